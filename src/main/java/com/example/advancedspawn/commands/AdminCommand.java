/*
 * Handles the admin command. After the permission check, no argument or help sends the help list,
 * reload rereads everything the plugin loads and confirms, and any other word returns false.
 */
package com.example.advancedspawn.commands;

import com.example.advancedspawn.AdvancedSpawn;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;

/** /advancedspawn reload|help: reloads config, languages and storage, or lists the commands. */
public class AdminCommand extends BaseCommand implements TabCompleter {

    public AdminCommand(AdvancedSpawn plugin) {
        super(plugin);
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!permitted(sender, "advancedspawn.admin")) {
            return true;
        }
        if (args.length == 0 || args[0].equalsIgnoreCase("help")) {
            plugin.msg().sendList(sender, "help");
            return true;
        }
        if (!args[0].equalsIgnoreCase("reload")) {
            // False makes Bukkit show the command's usage text.
            return false;
        }
        // Rereads config.yml from disk first, so the settings, languages and storage rebuilt below
        // see the new file; SqlStorage, for one, takes its connection details from
        // plugin.getConfig().
        plugin.reloadConfig();
        plugin.settings().load();
        plugin.lang().load();
        plugin.setupStorage();
        plugin.msg().send(sender, "reloaded");
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        return args.length == 1
                ? matching(args[0], Arrays.asList("reload", "help")) : new ArrayList<String>();
    }
}
