package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

/** Stand-in for the Bukkit API's JavaPlugin: data folder, config.yml, resources, logger and commands. */
public abstract class JavaPlugin implements Plugin {

    private Server server;
    private String name;
    private File dataFolder;
    private FileConfiguration config;

    /** Host side: what the server gives the plugin before enabling it. */
    public final void init(Server server, String name, File dataFolder) {
        this.server = server;
        this.name = name;
        this.dataFolder = dataFolder;
    }

    public void onEnable() { }
    public void onDisable() { }

    public Server getServer() { return server; }
    public File getDataFolder() { return dataFolder; }
    /**
     * A plain logger named after the plugin, without the name prefix that Bukkit's plugin logger
     * adds.
     */
    public Logger getLogger() { return Logger.getLogger(name); }
    public PluginCommand getCommand(String command) { return server.getPluginCommand(command); }

    public InputStream getResource(String filename) {
        return getClass().getClassLoader().getResourceAsStream(filename);
    }

    public void saveDefaultConfig() {
        File file = new File(dataFolder, "config.yml");
        if (!file.exists()) {
            dataFolder.mkdirs();
            try {
                InputStream in = getResource("config.yml");
                try {
                    Files.copy(in, file.toPath());
                } finally {
                    in.close();
                }
            } catch (IOException e) {
                getLogger().severe("Could not save config.yml: " + e.getMessage());
            }
        }
    }

    public FileConfiguration getConfig() {
        if (config == null) {
            reloadConfig();
        }
        return config;
    }

    public void reloadConfig() {
        // Loads no defaults from the jar's config.yml, unlike Bukkit, so a missing key stays unset
        // instead of falling back to the bundled value.
        config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
    }

    public void saveConfig() {
        try {
            getConfig().save(new File(dataFolder, "config.yml"));
        } catch (IOException e) {
            getLogger().severe("Could not save config.yml: " + e.getMessage());
        }
    }
}
