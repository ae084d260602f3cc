package com.example.advancedspawn.util;

import java.lang.reflect.Method;
import java.util.Locale;

import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerRespawnEvent;

/**
 * Cross-version helpers: resolves APIs that differ between supported
 * Minecraft versions once via reflection, caching the result in a static
 * {@link Method} reference.
 *
 * <p>Reflection lookups happen at class-init time and return null when
 * unavailable, so callers must null-check before invoking.
 *
 * <p>The strategy for Sound / Particle (renamed across versions) is:
 * <ol>
 *   <li>Try the name as authored (ENTITY_PLAYER_LEVELUP / VILLAGER_HAPPY).</li>
 *   <li>Try the matching modern or legacy equivalent via a small inline
 *       alias table (LEVEL_UP <-> ENTITY_PLAYER_LEVELUP, etc.).</li>
 *   <li>Skip the sound/particle entirely on versions that don't expose it.</li>
 * </ol>
 */
public final class Compat {

    private Compat() { }

    // Look up once, cache forever.
    private static final Method GET_MIN_HEIGHT =
            find(World.class, "getMinHeight");
    private static final Method IS_ANCHOR_SPAWN =
            find(PlayerRespawnEvent.class, "isAnchorSpawn");
    private static final Method SEND_TITLE_TIMES =
            find(Player.class, "sendTitle", String.class, String.class,
                    int.class, int.class, int.class);
    private static final Method SEND_TITLE_SIMPLE =
            find(Player.class, "sendTitle", String.class, String.class);
    private static final Method GET_LOCALE =
            find(Player.class, "getLocale");

    // Player.spigot(), used as a fallback source of the client locale.
    private static final Method SPIGOT =
            find(Player.class, "spigot");

    // Sound / Particle name resolution chains (legacy <-> modern).
    private static final String[][] SOUND_ALIASES = {
        {"ENTITY_ENDERMAN_TELEPORT", "ENTITY_ENDERMEN_TELEPORT", "ENDERMAN_TELEPORT"},
        {"ENTITY_PLAYER_LEVELUP", "LEVEL_UP"},
        {"ENTITY_EXPERIENCE_ORB_PICKUP", "ORB_PICKUP"},
        {"BLOCK_NOTE_BLOCK_PLING", "BLOCK_NOTE_PLING", "NOTE_PLING"}
    };

    private static final String[][] PARTICLE_ALIASES = {
        {"HAPPY_VILLAGER", "VILLAGER_HAPPY"},
        {"ENCHANT", "ENCHANTMENT_TABLE"},
        {"WITCH", "SPELL_WITCH"},
        {"POOF", "EXPLOSION_NORMAL"}
    };

    /**
     * Any lookup failure, not just a missing method, yields null so class initialisation never
     * fails.
     */
    private static Method find(Class<?> clazz, String name, Class<?>... params) {
        try {
            return clazz.getMethod(name, params);
        } catch (Throwable t) {
            return null;
        }
    }

    // -------------------------------------------------------------------
    // Reflection-cached APIs
    // -------------------------------------------------------------------

    public static int getMinHeight(World world) {
        if (GET_MIN_HEIGHT == null) {
            // Without getMinHeight the world's floor is taken as 0.
            return 0;
        }
        try {
            // A null result would fail unboxing; the catch then returns 0.
            return (Integer) GET_MIN_HEIGHT.invoke(world);
        } catch (Throwable t) {
            return 0;
        }
    }

    public static boolean isAnchorSpawn(PlayerRespawnEvent event) {
        if (IS_ANCHOR_SPAWN == null) {
            return false;
        }
        try {
            return (Boolean) IS_ANCHOR_SPAWN.invoke(event);
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * Sends a title if the API exists on this version, otherwise falls back to
     * the simpler sendTitle(String,String) overload. No-op if neither exists.
     */
    public static void sendTitle(Player player, String title, String subtitle,
                                 int fadeIn, int stay, int fadeOut) {
        try {
            // The five-argument overload is preferred so fade timings apply; the two-argument one
            // ignores them.
            if (SEND_TITLE_TIMES != null) {
                SEND_TITLE_TIMES.invoke(player, title, subtitle, fadeIn, stay, fadeOut);
            } else if (SEND_TITLE_SIMPLE != null) {
                SEND_TITLE_SIMPLE.invoke(player, title, subtitle);
            }
        } catch (Throwable ignored) {
            // Version mismatch on title API; skip silently.
        }
    }

    /**
     * Returns the player's client locale as reported by the server, or null if
     * it can't be read.
     *
     * <p>Tries {@code Player#getLocale()} first, then
     * {@code Player#spigot().getLocale()}, whichever the running version exposes.
     */
    public static String getLocale(Player player) {
        try {
            if (GET_LOCALE != null) {
                return (String) GET_LOCALE.invoke(player);
            }
            if (SPIGOT != null) {
                Object spigot = SPIGOT.invoke(player);
                if (spigot == null) {
                    return null;
                }
                // Looked up on the runtime class of the spigot() object, since its type is not
                // known at compile time.
                Method getLocale = spigot.getClass().getMethod("getLocale");
                // Needed when the runtime class is not public, otherwise invoke can throw an
                // access error.
                getLocale.setAccessible(true);
                return (String) getLocale.invoke(spigot);
            }
        } catch (Throwable ignored) {
            // Fall through to null - per-player locale detection is best-effort.
        }
        return null;
    }

    // -------------------------------------------------------------------
    // Name-resolved APIs (Sound / Particle): resolved through the alias
    // table so the same string works on any version that has the asset.
    // -------------------------------------------------------------------

    /**
     * Plays a sound at the player's location, accepting either an
     * enum-style name (modern or legacy) or a raw resource key. Names are
     * resolved against the {@link Sound} enum first; if not found there, the
     * legacy/modern alias table is consulted; if that also misses, the string
     * is forwarded to {@link Player#playSound(org.bukkit.Location, String, float, float)}.
     *
     * <p>Silently does nothing if the name is null/empty or resolves nowhere.
     */
    public static void playSound(Player player, String raw, float volume, float pitch) {
        if (isNone(raw)) {
            return;
        }
        Sound sound = resolveSound(normalize(raw));
        try {
            if (sound != null) {
                player.playSound(player.getLocation(), sound, volume, pitch);
            } else {
                // Falls back to a resource-key string, e.g. "ENTITY_PLAYER_LEVELUP" becomes
                // "entity.player.levelup"; a key holding ':' or '.' keeps its underscores.
                String key = raw.trim().toLowerCase(Locale.ROOT);
                player.playSound(player.getLocation(),
                        key.matches(".*[:.].*") ? key : key.replace('_', '.'),
                        volume, pitch);
            }
        } catch (Throwable ignored) {
            // Bad name or version mismatch - skip silently.
        }
    }

    private static Sound resolveSound(String normalised) {
        Sound direct = soundOf(normalised);
        if (direct != null) {
            return direct;
        }
        // If the name matches any alias in a group, the first name in that group the running Sound
        // enum has is returned, e.g. "LEVEL_UP" may resolve to ENTITY_PLAYER_LEVELUP.
        for (String[] group : SOUND_ALIASES) {
            for (String alias : group) {
                if (alias.equals(normalised)) {
                    for (String candidate : group) {
                        Sound s = soundOf(candidate);
                        if (s != null) {
                            return s;
                        }
                    }
                }
            }
        }
        return null;
    }

    private static Sound soundOf(String name) {
        try {
            return Sound.valueOf(name);
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * Spawns a short particle burst near the supplied location. Same
     * name-resolution strategy as {@link #playSound} - any miss on every
     * version silently no-ops. Particle positioning is approximate on purpose
     * (the spawn flash is a small visual cue, not a precision effect).
     */
    public static void spawnParticles(Location location, String raw, int count) {
        if (isNone(raw) || count <= 0 || location == null || location.getWorld() == null) {
            return;
        }
        Particle particle = resolveParticle(normalize(raw));
        if (particle == null) {
            return;
        }
        try {
            // Raised one block so particles centre on the body; offsets spread 0.4 sideways and
            // 0.8 vertically, with speed 0.05.
            location.getWorld().spawnParticle(particle, location.clone().add(0, 1, 0),
                    count, 0.4, 0.8, 0.4, 0.05);
        } catch (Throwable ignored) {
            // Particle API mismatch - skip.
        }
    }

    private static Particle resolveParticle(String normalised) {
        Particle direct = particleOf(normalised);
        if (direct != null) {
            return direct;
        }
        for (String[] group : PARTICLE_ALIASES) {
            for (String alias : group) {
                if (alias.equals(normalised)) {
                    for (String candidate : group) {
                        Particle p = particleOf(candidate);
                        if (p != null) {
                            return p;
                        }
                    }
                }
            }
        }
        return null;
    }

    private static Particle particleOf(String name) {
        try {
            return Particle.valueOf(name);
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * Normalisation pass: trim whitespace, uppercase, convert dots/spaces to
     * underscores - so "entity.player.levelup", "Entity Player Levelup" and
     * "ENTITY_PLAYER_LEVELUP" all end up at the same enum name.
     */
    private static String normalize(String raw) {
        return raw.trim().toUpperCase(Locale.ROOT).replace('.', '_').replace(' ', '_');
    }

    private static boolean isNone(String raw) {
        // "none" in any case disables the effect, as do null and blank values.
        return raw == null || raw.trim().isEmpty() || raw.trim().equalsIgnoreCase("none");
    }
}
