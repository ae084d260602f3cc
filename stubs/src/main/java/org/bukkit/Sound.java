package org.bukkit;

/** Stand-in for the Bukkit API's Sound enum: the modern names that the plugin's aliases reach. */
public enum Sound {
    ENTITY_ENDERMAN_TELEPORT, ENTITY_PLAYER_LEVELUP, ENTITY_EXPERIENCE_ORB_PICKUP, BLOCK_NOTE_BLOCK_PLING
}
