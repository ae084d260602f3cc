package com.example.advancedspawn.storage;

import com.example.advancedspawn.AdvancedSpawn;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Stores all locations in {@code spawns.yml} using a small in-memory cache of
 * the whole file. Each write rewrites the file on disk straight away.
 *
 * <p>{@link StoredLocation} keys ({@code "spawn"}, {@code "firstspawn"},
 * {@code "lobby"}, {@code "world:<name>"}) are translated to the file's
 * structure (top-level sections for the global spawns, a {@code worldspawns}
 * section for per-world spawns).
 */
public class YamlStorage implements SpawnStorage {

    private static final String FILE_NAME = "spawns.yml";
    private static final String WORLD_PREFIX = "world:";

    private final AdvancedSpawn plugin;
    private final File file;
    private YamlConfiguration data;

    public YamlStorage(AdvancedSpawn plugin) {
        this.plugin = plugin;
        this.file = new File(plugin.getDataFolder(), FILE_NAME);
        this.data = load(plugin, file);
    }

    /**
     * Maps a storage key to a YAML path, e.g. "world:nether" becomes "worldspawns.nether"; any
     * other key is used unchanged as a top-level section.
     */
    private static String toPath(String key) {
        if (key.startsWith(WORLD_PREFIX)) {
            return "worldspawns." + key.substring(WORLD_PREFIX.length());
        }
        return key;     // "spawn", "firstspawn", "lobby" are top-level sections
    }

    private static YamlConfiguration load(AdvancedSpawn plugin, File file) {
        if (!file.exists()) {
            return new YamlConfiguration();
        }
        // Read as UTF-8 so Unicode world names survive on non-UTF-8 default-charset systems.
        InputStreamReader reader = null;
        try {
            reader = new InputStreamReader(
                    new FileInputStream(file), StandardCharsets.UTF_8);
            return YamlConfiguration.loadConfiguration(reader);
        } catch (Throwable t) {
            plugin.getLogger().severe("Could not read " + FILE_NAME + ": " + t.getMessage());
            return new YamlConfiguration();
        } finally {
            if (reader != null) {
                try { reader.close(); } catch (IOException ignored) { }
            }
        }
    }

    /**
     * Rewrites the whole file from the in-memory cache; the header comment is written first
     * because saveToString does not emit it.
     */
    private void save() {
        try {
            File dir = plugin.getDataFolder();
            // The data folder may not exist yet on a fresh install; FileOutputStream would fail
            // without it.
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // Write as UTF-8 so Unicode world names are persisted correctly.
            OutputStreamWriter writer = new OutputStreamWriter(
                    new FileOutputStream(file), StandardCharsets.UTF_8);
            try {
                writer.write("# AdvancedSpawn - stored locations\n"
                        + "# Managed by the plugin: use /setspawn, /setfirstspawn,\n"
                        + "# /setspawn world, /setlobby and /delspawn instead of\n"
                        + "# editing this file while the server is running.\n");
                writer.write(data.saveToString());
            } finally {
                writer.close();
            }
        } catch (IOException e) {
            plugin.getLogger().severe("Could not save " + FILE_NAME + ": " + e.getMessage());
        }
    }

    @Override
    public Map<String, StoredLocation> loadAll() {
        Map<String, StoredLocation> out = new HashMap<String, StoredLocation>();
        // Only these three global keys are read from the top level; other top-level sections are
        // ignored.
        for (String key : new String[] { "spawn", "firstspawn", "lobby" }) {
            StoredLocation loc = read(data, key);
            if (loc != null) {
                out.put(key, loc);
            }
        }
        ConfigurationSection worlds = data.getConfigurationSection("worldspawns");
        if (worlds != null) {
            // Only direct children of worldspawns are world names; deeper keys belong to each
            // location.
            for (String world : worlds.getKeys(false)) {
                StoredLocation loc = read(data, "worldspawns." + world);
                if (loc != null) {
                    out.put(WORLD_PREFIX + world, loc);
                }
            }
        }
        return out;
    }

    /**
     * Returns null when the world entry is missing or empty, so a section without a world is
     * treated as unset; missing coordinates read as 0.
     */
    private static StoredLocation read(YamlConfiguration cfg, String path) {
        String world = cfg.getString(path + ".world", "");
        if (world == null || world.isEmpty()) {
            return null;
        }
        return new StoredLocation(world,
                cfg.getDouble(path + ".x"), cfg.getDouble(path + ".y"), cfg.getDouble(path + ".z"),
                (float) cfg.getDouble(path + ".yaw"), (float) cfg.getDouble(path + ".pitch"));
    }

    @Override
    public void save(String key, StoredLocation loc) {
        write(data, toPath(key), loc);
        save();
    }

    private static void write(YamlConfiguration cfg, String path, StoredLocation loc) {
        cfg.set(path + ".world", loc.world);
        cfg.set(path + ".x", loc.x);
        cfg.set(path + ".y", loc.y);
        cfg.set(path + ".z", loc.z);
        // Yaw and pitch are widened to double so they are written in the same form as the
        // coordinates and read back with getDouble.
        cfg.set(path + ".yaw", (double) loc.yaw);
        cfg.set(path + ".pitch", (double) loc.pitch);
    }

    @Override
    public void delete(String key) {
        // Setting the path to null removes the whole section, including every coordinate under it.
        data.set(toPath(key), null);
        save();
    }

    @Override
    public void close() {
        // Nothing to release: every write is flushed immediately.
    }

    @Override
    public boolean supportsAsync() {
        return false;    // file I/O stays on the main thread
    }

    /**
     * One-time migration of locations that older versions kept in
     * {@code config.yml} (spawn, firstspawn, worldspawns) into {@code spawns.yml},
     * keeping every coordinate and world name.
     *
     * <p>Each location is only MOVED if it is not already set in {@code spawns.yml}
     * (the {@code .world} entry is the marker), so locations that were already saved
     * to the data file always take precedence over leftover config.yml entries. The
     * moved keys are then removed from {@code config.yml} (so the config file keeps
     * only actual settings) and any remaining config.yml content is preserved.
     */
    public static void migrateFromConfig(AdvancedSpawn plugin) {
        try {
            FileConfiguration config = plugin.getConfig();
            // A world entry that is set but empty counts as no location.
            boolean hasSpawn = config.isSet("spawn.world") && !"".equals(config.getString("spawn.world", ""));
            boolean hasFirstSpawn = config.isSet("firstspawn.world") && !"".equals(config.getString("firstspawn.world", ""));
            ConfigurationSection legacyWorlds = config.getConfigurationSection("worldspawns");
            boolean hasWorldSpawns = legacyWorlds != null && !legacyWorlds.getKeys(false).isEmpty();

            // Returns only when none of the legacy sections exist; if a section exists but holds
            // no usable location, it is still removed from config.yml below.
            if (!config.isSet("spawn") && !config.isSet("firstspawn") && !config.isSet("worldspawns")) {
                return;     // nothing to do - a clean spawns.yml is left alone
            }

            File dir = plugin.getDataFolder();
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File dataFile = new File(dir, FILE_NAME);
            YamlConfiguration data = load(plugin, dataFile);

            int migrated = 0;
            // Data already in spawns.yml wins; the config.yml copy is skipped but still deleted
            // below.
            if (hasSpawn && !data.isSet("spawn.world")) {
                copy(config, "spawn", data, "spawn");
                migrated++;
            }
            if (hasFirstSpawn && !data.isSet("firstspawn.world")) {
                copy(config, "firstspawn", data, "firstspawn");
                migrated++;
            }
            if (hasWorldSpawns) {
                for (String world : legacyWorlds.getKeys(false)) {
                    if (!data.isSet("worldspawns." + world + ".world")) {
                        copy(config, "worldspawns." + world, data, "worldspawns." + world);
                        migrated++;
                    }
                }
            }

            // spawns.yml is only rewritten when something was copied, so an existing file is not
            // touched otherwise.
            if (migrated > 0) {
                // Write the migrated spawns.yml as UTF-8 so Unicode world names are
                // persisted correctly.
                OutputStreamWriter out = new OutputStreamWriter(
                        new FileOutputStream(dataFile), StandardCharsets.UTF_8);
                try {
                    out.write("# AdvancedSpawn - stored locations\n");
                    out.write(data.saveToString());
                } finally {
                    out.close();
                }
                plugin.getLogger().info("Moved " + migrated + " location(s) from config.yml to "
                        + FILE_NAME + ".");
            }
            // Remove the leftover location keys only, once spawns.yml holds them.
            config.set("spawn", null);
            config.set("firstspawn", null);
            config.set("worldspawns", null);
            plugin.saveConfig();

            // Reloads so the in-memory config matches the file just saved without the location
            // keys.
            plugin.reloadConfig();
        } catch (Throwable t) {
            plugin.getLogger().warning("Could not move locations to " + FILE_NAME + ": " + t.getMessage());
        }
    }

    private static void copy(FileConfiguration from, String fromPath,
                             YamlConfiguration to, String toPath) {
        // An empty world is written when the source has none, and read() then treats that location
        // as unset.
        to.set(toPath + ".world", from.getString(fromPath + ".world", ""));
        to.set(toPath + ".x", from.getDouble(fromPath + ".x"));
        to.set(toPath + ".y", from.getDouble(fromPath + ".y"));
        to.set(toPath + ".z", from.getDouble(fromPath + ".z"));
        to.set(toPath + ".yaw", from.getDouble(fromPath + ".yaw"));
        to.set(toPath + ".pitch", from.getDouble(fromPath + ".pitch"));
    }
}
