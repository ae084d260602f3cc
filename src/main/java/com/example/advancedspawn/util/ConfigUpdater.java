package com.example.advancedspawn.util;

import com.example.advancedspawn.AdvancedSpawn;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/** Brings an existing config.yml up to date with the options of the bundled one. */
public final class ConfigUpdater {

    private ConfigUpdater() { }

    /** Adds each option of the bundled config.yml that the user's file lacks; never changes one it has. */
    public static void update(AdvancedSpawn plugin) {
        InputStream in = plugin.getResource("config.yml");
        // Without a bundled config.yml the user's file is left as it is.
        if (in == null) {
            return;
        }
        YamlConfiguration defaults;
        try {
            defaults = YamlConfiguration.loadConfiguration(new InputStreamReader(in, StandardCharsets.UTF_8));
        } finally {
            // Closed even when reading fails; an error on close is dropped.
            try { in.close(); } catch (IOException ignored) { }
        }
        FileConfiguration config = plugin.getConfig();
        int added = 0;
        // Deep keys list sections and leaves alike, such as teleport and teleport.delay-seconds.
        for (String path : defaults.getKeys(true)) {
            // Only leaves are copied, so a section the user has keeps the options it holds.
            if (defaults.getConfigurationSection(path) == null && !config.isSet(path)) {
                config.set(path, defaults.get(path));
                added++;
            }
        }
        // The file is rewritten only when an option was added.
        if (added > 0) {
            plugin.saveConfig();
            plugin.reloadConfig();
            plugin.getLogger().info("Added " + added + " missing option(s) to config.yml.");
        }
    }
}
