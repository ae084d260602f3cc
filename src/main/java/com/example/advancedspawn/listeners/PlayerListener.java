package com.example.advancedspawn.listeners;

import com.example.advancedspawn.AdvancedSpawn;
import com.example.advancedspawn.Settings;
import com.example.advancedspawn.SpawnManager;
import com.example.advancedspawn.util.Compat;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;

/** Join, respawn, void, damage and quit handling, through the SpawnManager's rules. */
public class PlayerListener implements Listener {

    private final AdvancedSpawn plugin;

    public PlayerListener(AdvancedSpawn plugin) {
        this.plugin = plugin;
    }

    /** Counts first joins, sends players to the first spawn or the spawn, greets them. */
    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        Settings s = plugin.settings();
        SpawnManager manager = plugin.getSpawnManager();
        Player player = event.getPlayer();
        // False only on the player's first join to this server.
        boolean first = !player.hasPlayedBefore();
        if (s.hideDefaultJoinMessage) {
            event.setJoinMessage(null);
        }
        if (first) {
            plugin.data().addFirstJoin();
        }
        if (first ? s.joinFirst : s.joinAlways) {
            // Without a first spawn, a new player falls back to the spawn like anyone else.
            Location target = first ? manager.get("firstspawn") : null;
            target = target != null ? target : manager.getSpawn(player.getWorld());
            if (target != null) {
                // No message here; arrive still stores the join place for /back and gives fall
                // protection.
                manager.arrive(player, target, null, false);
            }
        }
        if (first && s.firstJoinMessage) {
            plugin.msg().send(player, "first-join-message", "{player}", player.getName());
        }
        if (first ? s.firstJoinBroadcast : s.joinBroadcast) {
            // Each online player gets the line in their own language, without the prefix.
            for (Player online : plugin.getServer().getOnlinePlayers()) {
                // The joining player is online too and gets the broadcast as well.
                plugin.msg().sendRaw(online, plugin.lang().get(online, first ? "first-join-broadcast" : "join-broadcast"),
                        "{player}", player.getName());
            }
        }
    }

    /** Respawns at the spawn, unless a bed or anchor spawn is respected. */
    @EventHandler
    public void onRespawn(PlayerRespawnEvent event) {
        Settings s = plugin.settings();
        // && binds before ||: skip when respawn-at-spawn is off, or when bed spawns are respected
        // and this is a bed or anchor spawn.
        if (!s.respawnAtSpawn || s.respectBedSpawn && (event.isBedSpawn() || Compat.isAnchorSpawn(event))) {
            return;
        }
        Location spawn = plugin.getSpawnManager().getSpawn(event.getPlayer().getWorld());
        if (spawn != null) {
            // With no spawn, the server's own respawn location stays.
            event.setRespawnLocation(spawn);
        }
    }

    /** A move to another block cancels a pending teleport; a fall below the world is rescued. */
    @EventHandler
    public void onMove(PlayerMoveEvent event) {
        Settings s = plugin.settings();
        Location from = event.getFrom();
        Location to = event.getTo();
        // The destination can be null; there is nothing to check then.
        if (to == null) {
            return;
        }
        SpawnManager manager = plugin.getSpawnManager();
        Player player = event.getPlayer();
        // Turning the head or moving inside the same block keeps the teleport.
        if (s.cancelOnMove && (from.getWorld() != to.getWorld() || from.getBlockX() != to.getBlockX()
                || from.getBlockY() != to.getBlockY() || from.getBlockZ() != to.getBlockZ())) {
            manager.cancel(player, "teleport-cancelled-move");
        }
        // Example: a minimum height of -64 and a trigger of 10 fire below y -74.
        if (s.voidEnabled && to.getY() < Compat.getMinHeight(to.getWorld()) - s.voidTriggerBelow) {
            Location spawn = manager.getSpawn(to.getWorld());
            if (spawn != null) {
                // No delay here; after the move the player is above the threshold, so it does not
                // fire again.
                manager.arrive(player, spawn, "void-teleport", false);
            }
        }
    }

    /** Cancels fall damage just after a teleport; other damage cancels a pending teleport. */
    @EventHandler
    public void onDamage(EntityDamageEvent event) {
        if (!(event.getEntity() instanceof Player)) {
            return;
        }
        Player player = (Player) event.getEntity();
        SpawnManager manager = plugin.getSpawnManager();
        // Protected fall damage is cancelled and does not cancel a pending teleport; any other
        // damage does when cancelOnDamage is on.
        if (event.getCause() == EntityDamageEvent.DamageCause.FALL && manager.isFallProtected(player)) {
            event.setCancelled(true);
        } else if (plugin.settings().cancelOnDamage) {
            manager.cancel(player, "teleport-cancelled-damage");
        }
    }

    /** Cancels a pending teleport silently and, with back.clear-on-quit, forgets the /back place. */
    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        // No message, because the player is leaving.
        plugin.getSpawnManager().cancel(event.getPlayer(), null);
        if (plugin.settings().backClearOnQuit) {
            // Without this the /back place survives a rejoin, though only in memory.
            plugin.getSpawnManager().clearBack(event.getPlayer());
        }
    }
}
