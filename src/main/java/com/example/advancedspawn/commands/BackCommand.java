/*
 * Sends a player back to the place recorded before their last teleport, refusing when /back is
 * turned off or no place is recorded.
 */
package com.example.advancedspawn.commands;

import com.example.advancedspawn.AdvancedSpawn;

import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/** /back: to where the player was before the last teleport, by the teleport rules with the /back cooldown. */
public class BackCommand extends BaseCommand {

    public BackCommand(AdvancedSpawn plugin) {
        super(plugin);
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        Player player = player(sender, "advancedspawn.back");
        if (player == null) {
            return true;
        }
        if (!plugin.settings().backEnabled) {
            plugin.msg().send(player, "back-disabled");
            return true;
        }
        Location target = plugin.getSpawnManager().getBack(player);
        if (target == null) {
            plugin.msg().send(player, "back-none");
        } else {
            // back=true makes the manager check and stamp the /back cooldown instead of the shared
            // one. With backSingleUse set it also drops the place on arrival, so a second /back
            // finds none.
            plugin.getSpawnManager().teleport(player, target, "back-returned", plugin.settings().backUseDelay, true);
        }
        return true;
    }
}
