package com.example.advancedspawn.commands;

import com.example.advancedspawn.AdvancedSpawn;

import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/** /firstspawn: to the first spawn by the teleport rules. */
public class FirstSpawnCommand implements CommandExecutor {

    private final AdvancedSpawn plugin;

    public FirstSpawnCommand(AdvancedSpawn plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        Player player = Checks.player(plugin, sender, "advancedspawn.firstspawn");
        if (player == null) {
            return true;
        }
        Location target = plugin.getSpawnManager().get("firstspawn");
        if (target == null) {
            plugin.msg().send(player, "not-set", "{target}", "firstspawn");
        } else {
            plugin.getSpawnManager().teleport(player, target, "teleported-firstspawn", true, false);
        }
        return true;
    }
}
