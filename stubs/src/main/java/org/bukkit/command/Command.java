package org.bukkit.command;

/** Stand-in for the Bukkit API's Command: what a command executor is handed. */
public abstract class Command {
}
