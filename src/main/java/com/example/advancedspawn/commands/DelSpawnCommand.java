/*
 * Deletes one stored location chosen by its first argument and reports deleted or not-set with the
 * key it used; tab completion offers the kinds and, after world, the loaded world names.
 */
package com.example.advancedspawn.commands;

import com.example.advancedspawn.AdvancedSpawn;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

/** /delspawn spawn|firstspawn|lobby|world [name]: deletes a stored location. */
public class DelSpawnCommand extends BaseCommand implements TabCompleter {

    /**
     * The accepted first arguments; each but world is used as the storage key as is.
     */
    private static final List<String> KINDS = Arrays.asList("spawn", "firstspawn", "lobby", "world");

    public DelSpawnCommand(AdvancedSpawn plugin) {
        super(plugin);
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!permitted(sender, "advancedspawn.delspawn")) {
            return true;
        }
        // Lowercased so SPAWN and Spawn match; a missing argument becomes the empty string, which
        // is not a kind, so Bukkit shows the usage.
        String kind = args.length > 0 ? args[0].toLowerCase(Locale.ROOT) : "";
        if (!KINDS.contains(kind)) {
            return false;
        }
        String key = kind;
        if (kind.equals("world")) {
            // Without a name the world is the sender's own, which the console does not have, so
            // only then is player-only sent. The name keeps its case: /delspawn WORLD nether
            // deletes world:nether.
            if (args.length < 2 && !(sender instanceof Player)) {
                plugin.msg().send(sender, "player-only");
                return true;
            }
            key = "world:" + (args.length > 1 ? args[1] : ((Player) sender).getWorld().getName());
        }
        plugin.msg().send(sender, plugin.getSpawnManager().delete(key) ? "deleted" : "not-set", "{target}", key);
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        if (args.length == 1) {
            return matching(args[0], KINDS);
        }
        List<String> worlds = new ArrayList<String>();
        if (args.length == 2 && args[0].equalsIgnoreCase("world")) {
            for (World world : plugin.getServer().getWorlds()) {
                worlds.add(world.getName());
            }
        }
        return matching(args[args.length - 1], worlds);
    }
}
