package org.bukkit.plugin;

/** Stand-in for the Bukkit API's Plugin: what registrations and tasks belong to. */
public interface Plugin {
}
