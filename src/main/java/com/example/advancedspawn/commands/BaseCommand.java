package com.example.advancedspawn.commands;

import com.example.advancedspawn.AdvancedSpawn;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/** What the commands share: the plugin, the sender checks and tab completion. */
abstract class BaseCommand implements CommandExecutor {

    protected final AdvancedSpawn plugin;

    BaseCommand(AdvancedSpawn plugin) {
        this.plugin = plugin;
    }

    /** Whether the sender has the permission; sends no-permission when not. */
    boolean permitted(CommandSender sender, String permission) {
        if (sender.hasPermission(permission)) {
            return true;
        }
        plugin.msg().send(sender, "no-permission");
        return false;
    }

    /** The sender as a player with the permission, or null after telling the sender why not. */
    Player player(CommandSender sender, String permission) {
        // Console and command blocks get player-only before any permission check.
        if (!(sender instanceof Player)) {
            plugin.msg().send(sender, "player-only");
            return null;
        }
        return permitted(sender, permission) ? (Player) sender : null;
    }

    /** The options that start with what was typed, ignoring case. */
    static List<String> matching(String typed, Iterable<String> options) {
        List<String> out = new ArrayList<String>();
        for (String option : options) {
            // Locale.ROOT keeps lowercasing independent of the server locale. An empty typed
            // prefix matches every option.
            if (option.toLowerCase(Locale.ROOT).startsWith(typed.toLowerCase(Locale.ROOT))) {
                out.add(option);
            }
        }
        return out;
    }
}
