/*
 * Saves the player's current position, including facing, as the lobby location, replacing any
 * earlier one, and confirms it.
 */
package com.example.advancedspawn.commands;

import com.example.advancedspawn.AdvancedSpawn;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/** /setlobby: stores the player's place as the lobby. */
public class SetLobbyCommand extends BaseCommand {

    public SetLobbyCommand(AdvancedSpawn plugin) {
        super(plugin);
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        Player player = player(sender, "advancedspawn.setlobby");
        if (player != null) {
            // Stored under the lobby key, which /lobby reads in location mode and /delspawn lobby
            // removes.
            plugin.getSpawnManager().set("lobby", player.getLocation());
            plugin.msg().send(player, "lobby-set");
        }
        return true;
    }
}
