package org.bukkit.entity;

/** Stand-in for the Bukkit API's Entity: what a damage event is about. */
public interface Entity {
}
