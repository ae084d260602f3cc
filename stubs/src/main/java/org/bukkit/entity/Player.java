/*
 * A class here that prints what it would send, not the interface that Bukkit defines.
 */
package org.bukkit.entity;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.Plugin;

/** Stand-in for the Bukkit API's Player: prints what the client, or the BungeeCord proxy, would get. */
public class Player implements CommandSender, Entity {

    private final Server server;
    private final String name;
    private final String locale;
    private final boolean playedBefore;
    private Location location;
    private boolean op;

    public Player(Server server, String name, String locale, boolean playedBefore, Location location) {
        this.server = server;
        this.name = name;
        this.locale = locale;
        this.playedBefore = playedBefore;
        this.location = location;
    }

    @Override
    public String getName() { return name; }
    /**
     * Derived from the name alone, while a real server returns the account's UUID.
     */
    public UUID getUniqueId() { return UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)); }
    public boolean hasPlayedBefore() { return playedBefore; }
    public String getLocale() { return locale; }
    public Location getLocation() { return location; }
    public World getWorld() { return location.getWorld(); }
    public void setOp(boolean op) { this.op = op; }

    public boolean teleport(Location target) {
        location = target.clone();
        return true;
    }

    @Override
    public boolean hasPermission(String permission) {
        // Any permission holds for an op here, while Bukkit denies an op a permission whose
        // default is false or not op.
        return op || server.isDefault(permission);
    }

    @Override
    public void sendMessage(String message) {
        server.print("[" + name + "] " + message);
    }

    public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        server.print("[" + name + " title] " + title + " | " + subtitle);
    }

    public void playSound(Location at, Sound sound, float volume, float pitch) {
        playSound(at, sound.name(), volume, pitch);
    }

    public void playSound(Location at, String sound, float volume, float pitch) {
        server.print("[" + name + " sound] " + sound + " " + volume + " " + pitch);
    }

    /** Refuses a channel that the plugin did not register, as a real server does. */
    public void sendPluginMessage(Plugin source, String channel, byte[] message) {
        if (!server.getMessenger().isOutgoingChannelRegistered(source, channel)) {
            throw new IllegalArgumentException("Channel not registered: " + channel);
        }
        // The proxy reads the subchannel and its argument, here Connect and a server name.
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(message));
        try {
            server.print("[" + name + " -> " + channel + "] " + in.readUTF() + " " + in.readUTF());
        } catch (IOException e) {
            throw new IllegalArgumentException("Unreadable plugin message", e);
        }
    }
}
