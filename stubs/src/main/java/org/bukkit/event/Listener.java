package org.bukkit.event;

/** Stand-in for the Bukkit API's Listener: a holder of {@link EventHandler} methods. */
public interface Listener {
}
