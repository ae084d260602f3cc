/*
 * One class serves two commands. The constructor flag picks firstspawn; without it, the first
 * argument picks between the global spawn and the spawn of the player's current world. Each stores
 * the player's position and confirms.
 */
package com.example.advancedspawn.commands;

import com.example.advancedspawn.AdvancedSpawn;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

/** /setspawn [world] and /setfirstspawn: store the player's place as the spawn, a world's spawn or the first spawn. */
public class SetSpawnCommand extends BaseCommand implements TabCompleter {

    private final boolean firstSpawn;

    public SetSpawnCommand(AdvancedSpawn plugin, boolean firstSpawn) {
        super(plugin);
        this.firstSpawn = firstSpawn;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Both commands share the setspawn permission.
        Player player = player(sender, "advancedspawn.setspawn");
        if (player == null) {
            return true;
        }
        if (firstSpawn) {
            plugin.getSpawnManager().set("firstspawn", player.getLocation());
            plugin.msg().send(player, "firstspawn-set");
        } else if (args.length > 0 && args[0].equalsIgnoreCase("world")) {
            String world = player.getWorld().getName();
            plugin.getSpawnManager().set("world:" + world, player.getLocation());
            plugin.msg().send(player, "world-spawn-set", "{world}", world);
        } else {
            plugin.getSpawnManager().set("spawn", player.getLocation());
            plugin.msg().send(player, "spawn-set");
        }
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // Only /setspawn gets a suggestion, world, for its first argument.
        return args.length == 1 && !firstSpawn
                ? matching(args[0], Collections.singletonList("world")) : new ArrayList<String>();
    }
}
