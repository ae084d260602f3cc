package com.example.advancedspawn.util;

import com.example.advancedspawn.AdvancedSpawn;

import java.io.File;
import java.io.IOException;

import org.bukkit.configuration.file.YamlConfiguration;

/** What the plugin counts across restarts, kept in {@code data.yml}: the number of first joins. */
public class PluginData {

    private final AdvancedSpawn plugin;
    private final File file;
    private final YamlConfiguration data;

    public PluginData(AdvancedSpawn plugin) {
        this.plugin = plugin;
        this.file = new File(plugin.getDataFolder(), "data.yml");
        // A missing data.yml gives an empty configuration, so the count starts at 0.
        this.data = YamlConfiguration.loadConfiguration(file);
    }

    /** How many players have joined for the first time. */
    public int getFirstJoins() {
        return data.getInt("first-joins", 0);
    }

    /** Counts one more first join and saves the count at once. */
    public void addFirstJoin() {
        data.set("first-joins", getFirstJoins() + 1);
        try {
            // A failed save is only logged; the raised count stays in memory and goes out with the
            // next save.
            data.save(file);
        } catch (IOException e) {
            plugin.getLogger().severe("Could not save data.yml: " + e.getMessage());
        }
    }
}
