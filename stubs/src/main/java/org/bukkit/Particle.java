package org.bukkit;

/** Stand-in for the Bukkit API's Particle enum: the default and the modern names of the plugin's aliases. */
public enum Particle {
    PORTAL, HAPPY_VILLAGER, ENCHANT, WITCH, POOF
}
