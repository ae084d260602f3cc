/*
 * Handles /spawn in two forms. With a name it needs the others permission, works from the console
 * too, and moves an online player straight to their world's spawn. Without one it teleports the
 * sender by the manager's rules with the delay.
 */
package com.example.advancedspawn.commands;

import com.example.advancedspawn.AdvancedSpawn;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

/** /spawn: to the spawn of the player's world by the teleport rules; /spawn &lt;player&gt; sends another player at once. */
public class SpawnCommand extends BaseCommand implements TabCompleter {

    public SpawnCommand(AdvancedSpawn plugin) {
        super(plugin);
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (args.length > 0) {
            if (!permitted(sender, "advancedspawn.spawn.others")) {
                return true;
            }
            // Needs the exact name of an online player; a partial name is reported as not found.
            Player target = plugin.getServer().getPlayerExact(args[0]);
            if (target == null) {
                plugin.msg().send(sender, "player-not-found", "{player}", args[0]);
                return true;
            }
            Location spawn = plugin.getSpawnManager().getSpawn(target.getWorld());
            if (spawn == null) {
                plugin.msg().send(sender, "not-set", "{target}", "spawn");
                return true;
            }
            // arrive skips the pending, cooldown and delay checks and sets no cooldown, but it
            // still records the target's /back place and starts their fall protection. The
            // sender's name fills {player} in the target's message.
            plugin.getSpawnManager().arrive(target, spawn, "teleported-by-other", false, "{player}", sender.getName());
            plugin.msg().send(sender, "teleported-other", "{player}", target.getName());
            return true;
        }
        Player player = player(sender, "advancedspawn.spawn");
        if (player == null) {
            return true;
        }
        Location spawn = plugin.getSpawnManager().getSpawn(player.getWorld());
        if (spawn == null) {
            plugin.msg().send(player, "not-set", "{target}", "spawn");
            return true;
        }
        plugin.getSpawnManager().teleport(player, spawn, "teleported", true, false);
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        List<String> names = new ArrayList<String>();
        // Names are offered only for the first argument and only to senders who may move others;
        // otherwise the empty list comes back.
        if (args.length == 1 && sender.hasPermission("advancedspawn.spawn.others")) {
            for (Player online : plugin.getServer().getOnlinePlayers()) {
                names.add(online.getName());
            }
        }
        return matching(args.length == 1 ? args[0] : "", names);
    }
}
