package com.example.advancedspawn.commands;

import com.example.advancedspawn.AdvancedSpawn;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/** /setlobby: stores the player's place as the lobby. */
public class SetLobbyCommand implements CommandExecutor {

    private final AdvancedSpawn plugin;

    public SetLobbyCommand(AdvancedSpawn plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        Player player = Checks.player(plugin, sender, "advancedspawn.setlobby");
        if (player != null) {
            plugin.getSpawnManager().set("lobby", player.getLocation());
            plugin.msg().send(player, "lobby-set");
        }
        return true;
    }
}
