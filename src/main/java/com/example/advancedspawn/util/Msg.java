package com.example.advancedspawn.util;

import com.example.advancedspawn.AdvancedSpawn;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class Msg {

    private final AdvancedSpawn plugin;

    public Msg(AdvancedSpawn plugin) {
        this.plugin = plugin;
    }

    public void send(CommandSender sender, String path, String... replacements) {
        String msg = plugin.lang().get(sender, path);
        // A missing or empty template sends nothing, which lets a message be switched off by
        // blanking it.
        if (msg == null || msg.isEmpty()) {
            return;
        }
        msg = apply(msg, replacements);
        // Short user-facing messages (teleport outcomes etc.) can be shown as a
        // title instead of, or in addition to, a chat line when titles are
        // enabled. These keys are the candidates; everything else stays in chat.
        if (sender instanceof Player && TITLE_KEYS.contains(path)) {
            // Any mode other than TITLE or BOTH, including unknown values, stays in chat.
            String modeOpt = plugin.getConfig().getString("titles.mode", "CHAT");
            String mode = modeOpt == null ? "CHAT" : modeOpt.trim().toUpperCase(Locale.ROOT);
            if (mode.equals("TITLE") || mode.equals("BOTH")) {
                sendAsTitle((Player) sender, msg);
                if (mode.equals("TITLE")) {
                    return;
                }
            }
        }
        sender.sendMessage(Text.color(plugin.lang().prefix(sender) + msg));
    }

    /**
     * The message keys that may be shown as a title when titles are enabled in
     * {@code titles.mode}. Kept narrow on purpose: these are short event-style
     * messages; general output always goes to chat.
     */
    private static final Set<String> TITLE_KEYS = new HashSet<String>(
            Arrays.asList(
                    "teleporting", "teleported", "teleported-firstspawn", "teleported-by-other",
                    "teleport-cancelled-move", "teleport-cancelled-damage", "already-teleporting",
                    "cooldown", "void-teleport", "lobby-sending", "back-returned", "back-cooldown"));

    /**
     * Sends each line of a list template with placeholders applied and colours
     * translated; null or empty lines are skipped.
     */
    public void sendList(CommandSender sender, String path) {
        List<String> lines = plugin.lang().getList(sender, path);
        for (String line : lines) {
            if (line == null || line.isEmpty()) {
                continue;
            }
            // No replacement pairs are passed, so only the built-in firstjoins counter is
            // substituted.
            sender.sendMessage(Text.color(apply(line)));
        }
    }

    /**
     * Sends a raw colour-coded template with placeholders applied but no
     * prefix - the caller already composed the line.
     */
    public void sendRaw(CommandSender sender, String template, String... replacements) {
        if (template == null || template.isEmpty()) {
            return;
        }
        sender.sendMessage(Text.color(apply(template, replacements)));
    }

    /**
     * Shows a (short) message as a title, splitting an optional {@code \n}-joined
     * {@code title\nsubtitle} across the title and subtitle lines. Title text is
     * colour-coded but not prefixed.
     */
    private void sendAsTitle(Player player, String msg) {
        String coloured = Text.color(msg);
        String title = coloured;
        String subtitle = "";
        // Only the first newline splits; later ones remain inside the subtitle.
        int nl = coloured.indexOf('\n');
        if (nl >= 0) {
            title = coloured.substring(0, nl);
            subtitle = coloured.substring(nl + 1);
        }
        Compat.sendTitle(player, title, subtitle,
                plugin.getConfig().getInt("titles.fade-in-ticks", 5),
                plugin.getConfig().getInt("titles.stay-ticks", 40),
                plugin.getConfig().getInt("titles.fade-out-ticks", 10));
    }

    /**
     * Applies {@code key0,value0,key1,value1,...} replacements plus the built-in
     * {@code {firstjoins}} counter.
     */
    private String apply(String msg, String... replacements) {
        // Pairs are applied in order and an odd trailing key is ignored; an earlier replacement
        // can create text a later key then matches.
        for (int i = 0; i + 1 < replacements.length; i += 2) {
            msg = msg.replace(replacements[i], replacements[i + 1]);
        }
        // The counter is only fetched when the placeholder is present.
        if (msg.indexOf("{firstjoins}") >= 0) {
            msg = msg.replace("{firstjoins}",
                    String.valueOf(plugin.data().getFirstJoins()));
        }
        return msg;
    }

}
