/*
 * Handles /lobby in one of three ways picked from the settings: server mode asks the proxy to move
 * the player, location mode teleports to the stored lobby, and otherwise the player goes to the
 * spawn of their current world. Both teleports follow the manager's rules with the lobby delay
 * setting.
 */
package com.example.advancedspawn.commands;

import com.example.advancedspawn.AdvancedSpawn;
import com.example.advancedspawn.Settings;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/** /lobby: to the lobby server through the BungeeCord proxy, the lobby location, or the spawn (lobby.mode). */
public class LobbyCommand extends BaseCommand {

    public LobbyCommand(AdvancedSpawn plugin) {
        super(plugin);
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        Player player = player(sender, "advancedspawn.lobby");
        if (player == null) {
            return true;
        }
        Settings s = plugin.settings();
        if (!s.lobbyEnabled) {
            plugin.msg().send(player, "lobby-disabled");
            return true;
        }
        // Server mode is checked first, so it wins even when location mode is also on.
        if (s.lobbyModeServer) {
            plugin.msg().send(player, "lobby-sending", "{server}", s.lobbyServerName);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            try {
                // The payload is the BungeeCord Connect subchannel followed by the server name,
                // each written as modified UTF-8 with a two-byte length.
                out.writeUTF("Connect");
                out.writeUTF(s.lobbyServerName);
            } catch (IOException impossible) {
                // Writing to memory does not fail.
            }
            player.sendPluginMessage(plugin, "BungeeCord", bytes.toByteArray());
            return true;
        }
        Location target = s.lobbyModeLocation
                ? plugin.getSpawnManager().get("lobby") : plugin.getSpawnManager().getSpawn(player.getWorld());
        if (target == null) {
            // The missing key named matches the mode that was tried.
            plugin.msg().send(player, "not-set", "{target}", s.lobbyModeLocation ? "lobby" : "spawn");
        } else {
            plugin.getSpawnManager().teleport(player, target, "teleported", s.lobbyUseDelay, false);
        }
        return true;
    }
}
