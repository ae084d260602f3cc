package com.example.advancedspawn.util;

import org.bukkit.ChatColor;

/** Text helpers for messages. */
public final class Text {

    private Text() { }

    /** Translates {@code &} colour codes into the server's colour codes. */
    public static String color(String text) {
        // Null stays null rather than failing.
        return text == null ? null : ChatColor.translateAlternateColorCodes('&', text);
    }
}
