/*
 * Holds the options from config.yml as plain public fields, each read with a default in load().
 * The constructor calls load immediately, so the fields are populated as soon as the object
 * exists. Each call to load copies values from plugin.getConfig() as it stands at that moment.
 * Changes to the file therefore show up only after the plugin's config has been reloaded and load
 * runs again. Two string options, per-world.fallback and lobby.mode, are not kept as text. Instead
 * they are reduced to boolean flags.
 */
package com.example.advancedspawn;

import java.util.Locale;

import org.bukkit.configuration.file.FileConfiguration;

/** Typed, cached accessors for the options in config.yml. Call load() to re-read them. */
public class Settings {

    /**
     * Kept only so that each load can fetch the plugin's current config object.
     */
    private final AdvancedSpawn plugin;

    // teleport
    public int delaySeconds, cooldownSeconds, particleCount, noFallDamageSeconds;
    public boolean countdownMessages, cancelOnMove, cancelOnDamage;
    public String sound, particles;
    /**
     * Stored as floats, since the config is read with getDouble and then narrowed.
     */
    public float soundVolume, soundPitch;

    // join
    public boolean joinFirst, joinAlways, firstJoinMessage, firstJoinBroadcast, joinBroadcast, hideDefaultJoinMessage;

    // respawn / void
    public boolean respawnAtSpawn, respectBedSpawn, voidEnabled;
    public int voidTriggerBelow;

    // per-world
    public boolean perWorldEnabled, perWorldDeny;

    // back
    public boolean backEnabled, backUseDelay, backSingleUse, backClearOnQuit;
    public int backCooldownSeconds;

    // lobby
    public boolean lobbyEnabled, lobbyModeServer, lobbyModeLocation, lobbyModeSpawn, lobbyUseDelay;
    public String lobbyServerName;

    public Settings(AdvancedSpawn plugin) { this.plugin = plugin; load(); }

    public void load() {
        FileConfiguration c = plugin.getConfig();

        delaySeconds = c.getInt("teleport.delay-seconds", 3);
        countdownMessages = c.getBoolean("teleport.countdown-messages", true);
        cancelOnMove = c.getBoolean("teleport.cancel-on-move", true);
        cancelOnDamage = c.getBoolean("teleport.cancel-on-damage", true);
        cooldownSeconds = c.getInt("teleport.cooldown-seconds", 0);
        sound = c.getString("teleport.sound", "ENTITY_ENDERMAN_TELEPORT");
        soundVolume = (float) c.getDouble("teleport.sound-volume", 1.0);
        soundPitch = (float) c.getDouble("teleport.sound-pitch", 1.0);
        particles = c.getString("teleport.particles", "PORTAL");
        particleCount = c.getInt("teleport.particle-count", 40);
        noFallDamageSeconds = c.getInt("teleport.no-fall-damage-seconds", 2);

        joinFirst = c.getBoolean("join.teleport-first-join", true);
        joinAlways = c.getBoolean("join.teleport-always", false);
        firstJoinMessage = c.getBoolean("join.send-first-join-message", true);
        firstJoinBroadcast = c.getBoolean("join.send-first-join-broadcast", true);
        joinBroadcast = c.getBoolean("join.send-join-broadcast", false);
        hideDefaultJoinMessage = c.getBoolean("join.hide-default-join-message", false);

        respawnAtSpawn = c.getBoolean("respawn.teleport-to-spawn", true);
        respectBedSpawn = c.getBoolean("respawn.respect-bed-spawn", true);
        voidEnabled = c.getBoolean("void.enabled", true);
        voidTriggerBelow = c.getInt("void.trigger-below", 4);

        perWorldEnabled = c.getBoolean("per-world.enabled", false);
        String fallback = c.getString("per-world.fallback", "GLOBAL");
        // Only "DENY" turns this on, trimmed and in any case, so " deny " gives true. A missing
        // value, GLOBAL or anything else leaves it false.
        perWorldDeny = fallback != null && fallback.trim().equalsIgnoreCase("DENY");

        backEnabled = c.getBoolean("back.enabled", true);
        backUseDelay = c.getBoolean("back.use-teleport-delay", true);
        backSingleUse = c.getBoolean("back.single-use", false);
        backClearOnQuit = c.getBoolean("back.clear-on-quit", false);
        backCooldownSeconds = c.getInt("back.cooldown-seconds", 0);

        lobbyEnabled = c.getBoolean("lobby.enabled", false);
        String mode = c.getString("lobby.mode", "SERVER");
        // A missing mode is treated as SERVER before upper-casing, so "location" becomes
        // "LOCATION".
        mode = mode == null ? "SERVER" : mode.trim().toUpperCase(Locale.ROOT);
        lobbyModeSpawn = mode.equals("SPAWN");
        lobbyModeLocation = mode.equals("LOCATION");
        // Exactly one of the three mode flags is true after this. SERVER is the catch-all, so an
        // unknown value such as "bungee" also selects server mode.
        lobbyModeServer = !lobbyModeSpawn && !lobbyModeLocation;
        lobbyServerName = c.getString("lobby.server-name", "lobby");
        lobbyUseDelay = c.getBoolean("lobby.use-teleport-delay", false);
    }
}
