/*
 * Bootstraps the plugin. On enable it writes the default config, moves legacy message and spawn
 * data out of config.yml, updates the config, and then builds the language, data, settings,
 * message and spawn-manager objects in that order. It then opens spawn storage, binds every
 * command executor and the player listener, and registers the outgoing BungeeCord channel. On
 * disable it cancels the spawn manager's pending work and closes storage. setupStorage can be
 * called again later to swap the backend, and it keeps the plugin's field and the spawn manager
 * pointing at the same storage instance.
 */
package com.example.advancedspawn;

import com.example.advancedspawn.commands.AdminCommand;
import com.example.advancedspawn.commands.BackCommand;
import com.example.advancedspawn.commands.DelSpawnCommand;
import com.example.advancedspawn.commands.FirstSpawnCommand;
import com.example.advancedspawn.commands.LobbyCommand;
import com.example.advancedspawn.commands.SetLobbyCommand;
import com.example.advancedspawn.commands.SetSpawnCommand;
import com.example.advancedspawn.commands.SpawnCommand;
import com.example.advancedspawn.listeners.PlayerListener;
import com.example.advancedspawn.storage.SpawnStorage;
import com.example.advancedspawn.storage.SqlStorage;
import com.example.advancedspawn.storage.YamlStorage;
import com.example.advancedspawn.util.ConfigUpdater;
import com.example.advancedspawn.util.LanguageManager;
import com.example.advancedspawn.util.Msg;
import com.example.advancedspawn.util.PluginData;

import java.util.Locale;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * AdvancedSpawn — spawn / teleport / join / respawn plugin.
 */
public final class AdvancedSpawn extends JavaPlugin {

    private Settings settings;
    private LanguageManager lang;
    private PluginData data;
    private Msg msg;
    private SpawnManager spawnManager;
    private SpawnStorage storage;

    @Override
    public void onEnable() {
        // Writes config.yml only if it is absent, so the migrations below always have a file to
        // read.
        saveDefaultConfig();
        // Migrate legacy data out of config.yml before the config is updated and loaded.
        lang = new LanguageManager(this);
        lang.migrateLegacyMessages();
        YamlStorage.migrateFromConfig(this);
        ConfigUpdater.update(this);
        lang.load();
        data = new PluginData(this);
        // Settings reads the config in its constructor, so it must come after ConfigUpdater.update
        // to see the updated keys.
        settings = new Settings(this);
        msg = new Msg(this);
        spawnManager = new SpawnManager(this);
        // Must run after the SpawnManager is created, because setupStorage hands the chosen
        // backend to it.
        setupStorage();

        SpawnCommand spawnCmd = new SpawnCommand(this);
        // Each command name here must be declared in plugin.yml, since Bukkit's getCommand returns
        // null for undeclared names.
        getCommand("spawn").setExecutor(spawnCmd);
        getCommand("spawn").setTabCompleter(spawnCmd);

        // The same class serves both /setspawn (false) and /setfirstspawn (true), and only the
        // normal variant gets a tab completer.
        SetSpawnCommand setSpawn = new SetSpawnCommand(this, false);
        getCommand("setspawn").setExecutor(setSpawn);
        getCommand("setspawn").setTabCompleter(setSpawn);

        getCommand("setfirstspawn").setExecutor(new SetSpawnCommand(this, true));
        getCommand("firstspawn").setExecutor(new FirstSpawnCommand(this));
        getCommand("lobby").setExecutor(new LobbyCommand(this));
        getCommand("back").setExecutor(new BackCommand(this));
        getCommand("setlobby").setExecutor(new SetLobbyCommand(this));

        DelSpawnCommand delSpawn = new DelSpawnCommand(this);
        getCommand("delspawn").setExecutor(delSpawn);
        getCommand("delspawn").setTabCompleter(delSpawn);

        AdminCommand adminCmd = new AdminCommand(this);
        getCommand("advancedspawn").setExecutor(adminCmd);
        getCommand("advancedspawn").setTabCompleter(adminCmd);

        getServer().getPluginManager().registerEvents(new PlayerListener(this), this);
        // Plugin messages on the BungeeCord channel can only be sent after this outgoing
        // registration.
        getServer().getMessenger().registerOutgoingPluginChannel(this, "BungeeCord");

        getLogger().info("AdvancedSpawn enabled. Compatible with 1.8.8+ (Java) and Bedrock via Geyser/Floodgate.");
    }

    @Override
    public void onDisable() {
        // The null checks cover a disable that happens before onEnable assigned these fields.
        if (spawnManager != null) spawnManager.cancelAll();
        if (storage != null) storage.close();
    }

    /**
     * Opens (or re-opens) the configured spawn storage backend.
     * Falls back to YAML if a database backend cannot be initialized.
     */
    public void setupStorage() {
        // Closes the current backend first, so a reopen does not leave the previous storage open
        // alongside the new one.
        if (storage != null) storage.close();
        String type = getConfig().getString("storage.type", "YAML");
        // Normalises the type, so " mysql " becomes "MYSQL". Any value other than SQLITE or MYSQL,
        // including typos, ends up on YAML.
        type = type == null ? "YAML" : type.trim().toUpperCase(Locale.ROOT);
        SpawnStorage chosen;
        if (type.equals("SQLITE") || type.equals("MYSQL")) {
            try {
                // The flag selects MySQL when true and SQLite when false.
                chosen = new SqlStorage(this, type.equals("MYSQL"));
                getLogger().info("Spawn storage: " + type);
            } catch (Exception e) {
                getLogger().severe("Could not initialize " + type
                        + " storage (" + e.getMessage() + "). Falling back to YAML (spawns.yml).");
                chosen = new YamlStorage(this);
            }
        } else {
            chosen = new YamlStorage(this);
        }
        storage = chosen;
        spawnManager.setStorage(chosen);
    }

    public SpawnManager getSpawnManager() { return spawnManager; }
    public PluginData data() { return data; }
    public LanguageManager lang() { return lang; }
    public Settings settings() { return settings; }
    public Msg msg() { return msg; }
}
