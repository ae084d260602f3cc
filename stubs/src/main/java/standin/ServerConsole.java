package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

/** Stand-in for a Minecraft server's console: runs the plugin that plugin.yml names and takes the README's lines. */
public class ServerConsole {

    private final Server server = new Server();
    private final PluginManager events = server.getPluginManager();
    private final JavaPlugin plugin;
    /** Where each player who ever joined was last. */
    private final Map<String, Location> known = new HashMap<String, Location>();
    private boolean stopped;
    private final CommandSender console = new CommandSender() {
        public String getName() { return "CONSOLE"; }
        public void sendMessage(String message) { server.print("[console] " + message); }
        public boolean hasPermission(String name) { return true; }
    };

    /** Loads and enables the plugin, its data folder under {@code folder}/plugins. */
    public ServerConsole(File folder) throws Exception {
        YamlConfiguration description = YamlConfiguration.loadConfiguration(new InputStreamReader(
                ServerConsole.class.getClassLoader().getResourceAsStream("plugin.yml"), StandardCharsets.UTF_8));
        ConfigurationSection commands = description.getConfigurationSection("commands");
        for (String name : commands.getKeys(false)) {
            server.addCommand(new PluginCommand(name, commands.getString(name + ".usage", "/" + name)));
        }
        // Permission names hold dots, so each one ends up as a path to its "default".
        for (String path : description.getConfigurationSection("permissions").getKeys(true)) {
            if (path.endsWith(".default") && "true".equals(description.getString("permissions." + path, ""))) {
                server.grantDefault(path.substring(0, path.length() - 8));
            }
        }
        plugin = (JavaPlugin) Class.forName(description.getString("main", null)).newInstance();
        String name = description.getString("name", null);
        plugin.init(server, name, new File(folder, "plugins/" + name));
        plugin.onEnable();
    }

    /** Runs one console line and returns what it printed. */
    public String handle(String line) {
        int start = server.output.size();
        try {
            run(line.trim().split("\\s+"));
        } catch (Exception e) {
            server.print("error: " + e);
        }
        return String.join("\n", server.output.subList(start, server.output.size()));
    }

    private void run(String[] w) throws Exception {
        String verb = w[0];
        // Steve /spawn, or where Steve.
        Player player = server.getPlayerExact(w.length > 1 && w[1].startsWith("/") ? verb : w[w.length > 1 ? 1 : 0]);
        if (verb.startsWith("/")) {
            command(console, w, 0, false);
        } else if (verb.equals("join")) {
            Location last = known.get(w[1]);
            player = new Player(server, w[1], w.length > 2 ? w[2] : "en_us", last != null,
                    last != null ? last : server.getWorld("world").getSpawnLocation());
            known.put(w[1], player.getLocation());
            server.setOnline(player, true);
            PlayerJoinEvent event = new PlayerJoinEvent(player, w[1] + " joined the game");
            events.callEvent(event);
            if (event.getJoinMessage() != null) {
                server.print("[join] " + event.getJoinMessage());
            }
        } else if (verb.equals("wait")) {
            server.getScheduler().finishAsync();
            for (long tick = Math.round(Double.parseDouble(w[1]) * 20); tick > 0; tick--) {
                Thread.sleep(50);
                server.getScheduler().tick();
            }
        } else if (verb.equals("stop")) {
            server.getScheduler().finishAsync();
            plugin.onDisable();
            stopped = true;
        } else if (player == null) {
            server.print("Unknown line, or the player is not online: " + String.join(" ", w));
        } else if (verb.equals("quit")) {
            events.callEvent(new PlayerQuitEvent(player));
            known.put(w[1], player.getLocation());
            server.setOnline(player, false);
        } else if (verb.equals("tab")) {
            command(player, w, 2, true);
        } else if (verb.equals("move")) {
            Location from = player.getLocation();
            PlayerMoveEvent event = new PlayerMoveEvent(player, from, new Location(server.getWorld(w[2]),
                    Double.parseDouble(w[3]), Double.parseDouble(w[4]), Double.parseDouble(w[5]), from.getYaw(), from.getPitch()));
            events.callEvent(event);
            // A plugin that teleported the player meanwhile decides where the player is.
            if (!event.isCancelled() && player.getLocation() == from) {
                player.teleport(event.getTo());
            }
        } else if (verb.equals("damage")) {
            EntityDamageEvent event = new EntityDamageEvent(player,
                    EntityDamageEvent.DamageCause.valueOf(w[2].toUpperCase(Locale.ROOT)));
            events.callEvent(event);
            server.print("[" + w[1] + " damage] " + event.getCause() + (event.isCancelled() ? " cancelled" : " taken"));
        } else if (verb.equals("respawn")) {
            boolean bed = w.length > 2 && w[2].equals("bed");
            boolean anchor = w.length > 2 && w[2].equals("anchor");
            World world = server.getWorld("world");
            // A bed or anchor respawn always lands on one fixed spot in world, not on the player's
            // own bed or anchor as on a real server.
            PlayerRespawnEvent event = new PlayerRespawnEvent(player,
                    bed || anchor ? new Location(world, 20.5, 65, 20.5, 0, 0) : world.getSpawnLocation(), bed, anchor);
            events.callEvent(event);
            player.teleport(event.getRespawnLocation());
        } else if (verb.equals("where")) {
            Location at = player.getLocation();
            server.print(w[1] + " is at " + at.getWorld().getName() + " " + number(at.getX()) + " "
                    + number(at.getY()) + " " + number(at.getZ()));
        } else if (verb.equals("op")) {
            player.setOp(true);
            server.print("Made " + w[1] + " a server operator");
        } else {
            command(player, w, 1, false);
        }
    }

    /** Runs, or tab-completes, the command that starts at {@code w[at]}. */
    private void command(CommandSender sender, String[] w, int at, boolean complete) {
        String label = w[at].substring(1).toLowerCase(Locale.ROOT);
        PluginCommand command = server.getPluginCommand(label);
        String[] args = Arrays.copyOfRange(w, at + 1, w.length);
        if (command == null) {
            sender.sendMessage("Unknown command.");
        } else if (complete) {
            server.print("[" + sender.getName() + " tab] " + String.join(", ", command.getTabCompleter()
                    .onTabComplete(sender, command, label, args.length == 0 ? new String[] {""} : args)));
        } else if (!command.getExecutor().onCommand(sender, command, label, args)) {
            sender.sendMessage(command.getUsage().replace("<command>", label));
        }
    }

    private static String number(double value) {
        return value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf(value);
    }

    /** Starts the server here; takes lines until stop. */
    public static void main(String[] args) throws Exception {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%3$s] %4$s: %5$s%n");
        ServerConsole console = new ServerConsole(new File("."));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null && !console.stopped; line = in.readLine()) {
            if (!line.trim().isEmpty()) {
                console.handle(line);
            }
        }
        if (!console.stopped) {
            console.handle("stop");
        }
    }
}
