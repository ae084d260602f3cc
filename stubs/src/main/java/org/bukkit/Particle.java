package org.bukkit;

/** Stand-in for the Bukkit API's Particle enum: a few modern names. */
public enum Particle {
    PORTAL, HAPPY_VILLAGER
}
