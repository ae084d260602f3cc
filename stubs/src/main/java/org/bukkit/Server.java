/*
 * Unlike Bukkit, where Server is an interface, this class holds three fixed worlds and adds
 * methods for online players, commands and default permissions. print records each line with its
 * colour codes removed.
 */
package org.bukkit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.messaging.Messenger;
import org.bukkit.scheduler.BukkitScheduler;

/** Stand-in for a Minecraft server: worlds, players, commands and services; what it shows is printed. */
public class Server {

    /** Every line printed so far. */
    public final List<String> output = new ArrayList<String>();
    private final Map<String, World> worlds = new LinkedHashMap<String, World>();
    private final Map<String, Player> players = new LinkedHashMap<String, Player>();
    private final Map<String, PluginCommand> commands = new LinkedHashMap<String, PluginCommand>();
    private final Set<String> defaultPermissions = new HashSet<String>();
    private final PluginManager pluginManager = new PluginManager();
    private final Messenger messenger = new Messenger();
    private final BukkitScheduler scheduler = new BukkitScheduler();

    public Server() {
        worlds.put("world", new World(this, "world", -64));
        worlds.put("world_nether", new World(this, "world_nether", 0));
        worlds.put("world_the_end", new World(this, "world_the_end", 0));
    }

    /** Prints a line without colour codes. */
    public synchronized void print(String line) {
        line = line.replaceAll("\u00A7.", "");
        System.out.println(line);
        output.add(line);
    }

    public PluginManager getPluginManager() { return pluginManager; }
    public Messenger getMessenger() { return messenger; }
    public BukkitScheduler getScheduler() { return scheduler; }
    public World getWorld(String name) { return worlds.get(name); }
    public List<World> getWorlds() { return new ArrayList<World>(worlds.values()); }
    public Collection<? extends Player> getOnlinePlayers() { return new ArrayList<Player>(players.values()); }
    public Player getPlayerExact(String name) { return players.get(name); }
    public PluginCommand getPluginCommand(String name) { return commands.get(name); }

    // Host side: players, commands and default permissions.

    public void setOnline(Player player, boolean online) {
        if (online) {
            players.put(player.getName(), player);
        } else {
            players.remove(player.getName());
        }
    }

    public void addCommand(PluginCommand command) { commands.put(command.getName(), command); }

    public void grantDefault(String permission) { defaultPermissions.add(permission); }

    public boolean isDefault(String permission) { return defaultPermissions.contains(permission); }
}
