package org.bukkit;

/** Stand-in for the Bukkit API's Sound enum: a few modern names. */
public enum Sound {
    ENTITY_ENDERMAN_TELEPORT, ENTITY_PLAYER_LEVELUP
}
