/*
 * Teleports a player to the stored firstspawn location, or reports it as not set.
 */
package com.example.advancedspawn.commands;

import com.example.advancedspawn.AdvancedSpawn;

import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/** /firstspawn: to the first spawn by the teleport rules. */
public class FirstSpawnCommand extends BaseCommand {

    public FirstSpawnCommand(AdvancedSpawn plugin) {
        super(plugin);
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        Player player = player(sender, "advancedspawn.firstspawn");
        if (player == null) {
            return true;
        }
        Location target = plugin.getSpawnManager().get("firstspawn");
        if (target == null) {
            plugin.msg().send(player, "not-set", "{target}", "firstspawn");
        } else {
            // Always asks for the delay, and back=false puts it under the same cooldown as /spawn,
            // so either one blocks the other until the cooldown runs out.
            plugin.getSpawnManager().teleport(player, target, "teleported-firstspawn", true, false);
        }
        return true;
    }
}
