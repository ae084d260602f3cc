package com.example.advancedspawn.util;

import com.example.advancedspawn.AdvancedSpawn;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.bukkit.command.CommandSender;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

/**
 * Loads language files from the {@code lang} folder so the plugin can show
 * messages in several languages (English, Russian, Spanish, French).
 *
 * <p>The default language is {@code language.default} from config.yml (en /
 * ru / es / fr ship in the jar and are copied out on first start). When
 * {@code language.per-player} is on (the default) each message is shown in
 * the player's own Minecraft client language, falling back to the default
 * language when the client's language has no file. Admins can edit any
 * file in {@code lang/} to change wording, or create a new one (e.g.
 * {@code de.yml}) - any file present in the folder is usable.
 */
public class LanguageManager {

    /** Languages bundled in the jar; copied to lang/ if missing. */
    private static final String[] BUNDLED = {"en", "es", "ru", "fr"};

    private final AdvancedSpawn plugin;
    private final Map<String, YamlConfiguration> languages = new HashMap<String, YamlConfiguration>();
    private String defaultCode = "en";
    private boolean perPlayer = true;

    public LanguageManager(AdvancedSpawn plugin) {
        this.plugin = plugin;
    }

    /** (Re)loads config.yml language settings and every file in the lang folder. */
    public void load() {
        // Cleared first so files deleted since the last load stop being served.
        languages.clear();
        File dir = new File(plugin.getDataFolder(), "lang");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        for (String code : BUNDLED) {
            File out = new File(dir, code + ".yml");
            // Existing files are never overwritten, so admin edits survive restarts and updates.
            if (!out.exists()) {
                copyResource("lang/" + code + ".yml", out);
            }
        }
        // Read as UTF-8 so non-ASCII messages (Russian, accents, symbols, etc.)
        // survive on systems where the default charset is not UTF-8. Without an
        // explicit reader the default platform charset would mangle every
        // non-ASCII character in the language files.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                String name = file.getName();
                if (!name.toLowerCase(Locale.ROOT).endsWith(".yml")) {
                    continue;
                }
                // The file name minus ".yml", lowercased, is the language code, e.g. "DE.yml"
                // gives "de".
                String code = name.substring(0, name.length() - 4).toLowerCase(Locale.ROOT);
                YamlConfiguration cfg = loadUtf8(file);
                if (cfg != null) {
                    languages.put(code, cfg);
                }
            }
        }
        String def = plugin.getConfig().getString("language.default", "en");
        defaultCode = def == null ? "en" : def.trim().toLowerCase(Locale.ROOT);
        perPlayer = plugin.getConfig().getBoolean("language.per-player", true);
        // The warning assumes en exists; if en.yml is also missing, lookups with the default code
        // return null.
        if (!languages.containsKey(defaultCode)) {
            plugin.getLogger().warning("Language '" + defaultCode
                    + "' not found in the lang folder; falling back to 'en'.");
            defaultCode = "en";
        }
        plugin.getLogger().info("Loaded " + languages.size() + " language file(s); default: "
                + defaultCode + (perPlayer ? " (per-player client language enabled)" : ""));
    }

    /**
     * Reads a language YAML as UTF-8. Using {@link YamlConfiguration#loadConfiguration(File)}
     * directly would use the JVM's default charset, which may not be UTF-8 and
     * would garble Russian/Spanish/etc. text. Returns {@code null} on error so a
     * single broken language file does not abort the whole load.
     */
    private YamlConfiguration loadUtf8(File file) {
        InputStreamReader reader = null;
        try {
            reader = new InputStreamReader(
                    new FileInputStream(file), StandardCharsets.UTF_8);
            return YamlConfiguration.loadConfiguration(reader);
        } catch (Throwable t) {
            plugin.getLogger().warning("Could not load language file " + file.getName()
                    + ": " + t.getMessage());
            return null;
        } finally {
            if (reader != null) {
                try { reader.close(); } catch (IOException ignored) { }
            }
        }
    }

    /** Copies a resource out of the jar into the given file; missing resources are skipped. */
    private void copyResource(String resource, File out) {
        InputStream in = plugin.getResource(resource);
        if (in == null) {
            return;
        }
        try {
            FileOutputStream fos = new FileOutputStream(out);
            try {
                // Copies the raw bytes, so the file keeps the resource's own encoding.
                byte[] buffer = new byte[4096];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                }
            } finally {
                fos.close();
            }
        } catch (IOException e) {
            plugin.getLogger().warning("Could not write " + out.getName() + ": " + e.getMessage());
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * The language code actually served to this sender: the client locale's
     * language when per-player mode is on and a matching file exists,
     * otherwise the configured default.
     */
    public String codeFor(CommandSender sender) {
        if (perPlayer && sender instanceof Player) {
            String locale = Compat.getLocale((Player) sender);
            if (locale != null && !locale.isEmpty()) {
                // A client locale "en-US" becomes "en_us"; an exact file for it is tried before
                // the plain language "en".
                String code = locale.trim().toLowerCase(Locale.ROOT).replace('-', '_');
                if (languages.containsKey(code)) {
                    return code;
                }
                int underscore = code.indexOf('_');
                // An underscore at position 0 leaves the whole code as the language.
                String language = underscore > 0 ? code.substring(0, underscore) : code;
                if (languages.containsKey(language)) {
                    return language;
                }
            }
        }
        return defaultCode;
    }

    /**
     * Looks up a message for this sender. A key missing from its language's
     * file falls back to the configured default and finally to English, so a
     * language with untranslated entries still reads sensibly. Returns the raw
     * colour-coded template (prefix/placeholders applied by
     * {@link com.example.advancedspawn.util.Msg}), or null when the key exists
     * in no file.
     */
    public String get(CommandSender sender, String path) {
        String template = lookup(codeFor(sender), path);
        if (template == null) {
            template = lookup(defaultCode, path);
        }
        if (template == null) {
            template = lookup("en", path);
        }
        return template;
    }

    private String lookup(String code, String path) {
        YamlConfiguration cfg = languages.get(code);
        return cfg == null ? null : cfg.getString(path, null);
    }

    /**
     * List-shaped counterpart to {@link #get}, with the same cascade: sender's
     * language, then the default, then English.
     */
    public List<String> getList(CommandSender sender, String path) {
        List<String> list = listFrom(codeFor(sender), path);
        // An empty list falls through the same cascade as get, so an explicitly empty list in one
        // language is replaced by another's.
        if (list.isEmpty()) {
            list = listFrom(defaultCode, path);
        }
        if (list.isEmpty()) {
            list = listFrom("en", path);
        }
        return list;
    }

    private List<String> listFrom(String code, String path) {
        YamlConfiguration cfg = languages.get(code);
        // Returns a new empty list rather than null when the language or key is absent.
        return cfg == null || !cfg.isSet(path)
                ? new ArrayList<String>() : cfg.getStringList(path);
    }

    /** The prefix for this sender's language, or empty when unset. */
    public String prefix(CommandSender sender) {
        String p = get(sender, "prefix");
        return p == null ? "" : p;
    }

    /**
     * Moves user-edited messages out of {@code config.yml} into
     * {@code lang/<default>.yml} for installs created by an older version (or a
     * manual edit). Only entries actually present in the old {@code messages:}
     * block, the old {@code prefix} and the old join messages are copied - never
     * the whole bundled file - so untouched messages keep following plugin
     * updates. The migrated values land under the same paths (e.g.
     * {@code teleported}), overriding the lang defaults; the old keys are then
     * removed from config.yml.
     */
    public void migrateLegacyMessages() {
        try {
            FileConfiguration config = plugin.getConfig();
            ConfigurationSection old = config.getConfigurationSection("messages");
            boolean hasOldPrefix = config.isSet("prefix");
            boolean hasJoinMessages = config.isSet("join.first-join-message")
                    || config.isSet("join.first-join-broadcast");
            if (old == null && !hasOldPrefix && !hasJoinMessages) {
                return;     // nothing to migrate
            }
            String def = config.getString("language.default", "en");
            String code = def == null ? "en" : def.trim().toLowerCase(Locale.ROOT);
            File dir = new File(plugin.getDataFolder(), "lang");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File out = new File(dir, code + ".yml");
            // Falls back to copying en.yml when no bundled file matches the configured code, so
            // migrated values land on top of full defaults.
            if (!out.exists()) {
                copyResource("lang/" + code + ".yml", out);
            }
            if (!out.exists()) {
                copyResource("lang/en.yml", out);
            }
            YamlConfiguration lang = loadUtf8(out);
            if (lang == null) {
                lang = new YamlConfiguration();
            }
            int migrated = 0;
            if (old != null) {
                // Deep keys give full paths such as "a.b"; only leaf values are copied, since
                // sections are rebuilt by their leaves.
                for (String path : old.getKeys(true)) {
                    Object value = old.get(path);
                    if (!(value instanceof ConfigurationSection)) {
                        // Overwrites the same path in the language file, so old config.yml wording
                        // takes precedence over the bundled text.
                        lang.set(path, value);
                        migrated++;
                    }
                }
                config.set("messages", null);
            }
            if (hasOldPrefix) {
                lang.set("prefix", config.get("prefix"));
                config.set("prefix", null);
                migrated++;
            }
            // These two were authored as join messages in config.yml before they
            // moved to the lang messages, so carry user edits across.
            if (config.isSet("join.first-join-message")) {
                lang.set("first-join-message", config.get("join.first-join-message"));
                config.set("join.first-join-message", null);
                migrated++;
            }
            if (config.isSet("join.first-join-broadcast")) {
                lang.set("first-join-broadcast", config.get("join.first-join-broadcast"));
                config.set("join.first-join-broadcast", null);
                migrated++;
            }
            // The language file is written before config.yml is cleared, so a failed write leaves
            // the old keys in place.
            saveUtf8(lang, out);
            plugin.saveConfig();
            // A reload is needed so later reads of the in-memory config no longer see the removed
            // keys.
            plugin.reloadConfig();
            plugin.getLogger().info("Migrated " + migrated + " message(s) from config.yml to "
                    + "lang/" + code + ".yml. Messages now live in the lang folder.");
        } catch (Throwable t) {
            plugin.getLogger().warning("Could not migrate messages to the lang folder: "
                    + t.getMessage());
        }
    }

    /** Writes a YAML configuration as UTF-8 so Unicode is preserved on any platform. */
    private void saveUtf8(YamlConfiguration cfg, File file) throws IOException {
        OutputStreamWriter writer = new OutputStreamWriter(
                new FileOutputStream(file), StandardCharsets.UTF_8);
        try {
            writer.write(cfg.saveToString());
        } finally {
            writer.close();
        }
    }
}
