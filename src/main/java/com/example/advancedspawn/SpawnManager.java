package com.example.advancedspawn;

import com.example.advancedspawn.storage.SpawnStorage;
import com.example.advancedspawn.storage.StoredLocation;
import com.example.advancedspawn.util.Compat;

import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitTask;

/** The stored locations and the teleport rules that the commands and the listener share. */
public class SpawnManager {

    private final AdvancedSpawn plugin;
    private SpawnStorage storage;
    /**
     * Replaced whole by setStorage; every read goes through this map, never to the backend.
     */
    private Map<String, StoredLocation> locations = new HashMap<String, StoredLocation>();
    /**
     * At most one running countdown per player; an entry here blocks a second teleport until it
     * ends or is cancelled.
     */
    private final Map<UUID, BukkitTask> pending = new HashMap<UUID, BukkitTask>();
    private final Map<UUID, Long> lastTeleport = new HashMap<UUID, Long>();
    private final Map<UUID, Long> lastBack = new HashMap<UUID, Long>();
    private final Map<UUID, Location> backPlaces = new HashMap<UUID, Location>();
    /**
     * Time in milliseconds until which fall damage is cancelled.
     */
    private final Map<UUID, Long> noFallUntil = new HashMap<UUID, Long>();
    /**
     * Shared with the async drain tasks, so it must be a concurrent queue.
     */
    private final Queue<Runnable> writes = new ConcurrentLinkedQueue<Runnable>();

    public SpawnManager(AdvancedSpawn plugin) {
        this.plugin = plugin;
    }

    /** Uses this backend from now on and loads its locations. */
    public void setStorage(SpawnStorage storage) {
        this.storage = storage;
        // Copied into this manager's own map, so later puts and removes do not touch what the
        // backend returned.
        this.locations = new HashMap<String, StoredLocation>(storage.loadAll());
    }

    /** The location under this key, or null when unset or its world is not loaded. */
    public Location get(String key) {
        StoredLocation loc = locations.get(key);
        // The world is looked up by name on every call, so a location becomes usable as soon as
        // its world is loaded.
        World world = loc == null ? null : plugin.getServer().getWorld(loc.world);
        return world == null ? null : new Location(world, loc.x, loc.y, loc.z, loc.yaw, loc.pitch);
    }

    /** Stores the location under this key. */
    public void set(String key, Location loc) {
        StoredLocation stored = new StoredLocation(loc.getWorld().getName(),
                loc.getX(), loc.getY(), loc.getZ(), loc.getYaw(), loc.getPitch());
        locations.put(key, stored);
        // The map is updated before the write, so reads see the new value while the write is still
        // queued.
        write(key, stored);
    }

    /** Removes the location under this key; false when none was set. */
    public boolean delete(String key) {
        if (locations.remove(key) == null) {
            return false;
        }
        write(key, null);
        return true;
    }

    private void write(final String key, final StoredLocation loc) {
        Runnable task = new Runnable() {
            public void run() {
                if (loc == null) {
                    storage.delete(key);
                } else {
                    storage.save(key, loc);
                }
            }
        };
        // Backends without async support write on the calling thread.
        if (!storage.supportsAsync()) {
            task.run();
            return;
        }
        // Drained in order under one lock, so async writes cannot overtake each other.
        writes.add(task);
        // Each task drains everything queued, so a later task may find the queue already empty.
        plugin.getServer().getScheduler().runTaskAsynchronously(plugin, new Runnable() {
            public void run() {
                synchronized (writes) {
                    for (Runnable next = writes.poll(); next != null; next = writes.poll()) {
                        next.run();
                    }
                }
            }
        });
    }

    /** The world's own spawn when per-world spawns are on, else (unless DENY) the spawn; or null. */
    public Location getSpawn(World world) {
        Settings s = plugin.settings();
        if (s.perWorldEnabled) {
            Location own = get("world:" + world.getName());
            // With DENY, a world without its own spawn gets null rather than the spawn.
            if (own != null || s.perWorldDeny) {
                return own;
            }
        }
        return get("spawn");
    }

    /** Teleports by the rules: one at a time, the cooldown ({@code back}: /back's), the delay if used. */
    public void teleport(final Player player, final Location target, final String messageKey,
                         boolean useDelay, final boolean back) {
        Settings s = plugin.settings();
        final UUID id = player.getUniqueId();
        if (pending.containsKey(id)) {
            plugin.msg().send(player, "already-teleporting");
            return;
        }
        // /back and other teleports keep separate timestamps, so one never delays the other.
        Long last = (back ? lastBack : lastTeleport).get(id);
        long cooldown = (back ? s.backCooldownSeconds : s.cooldownSeconds) * 1000L;
        // Example: last 10000, cooldown 5 s, now 12500 gives 2500 ms left, shown as (2500 + 999) /
        // 1000 = 3 seconds.
        long left = last == null ? 0 : last + cooldown - System.currentTimeMillis();
        if (left > 0) {
            plugin.msg().send(player, back ? "back-cooldown" : "cooldown", "{seconds}", String.valueOf((left + 999) / 1000));
            return;
        }
        final int delay = useDelay ? s.delaySeconds : 0;
        // A zero or negative delay teleports at once.
        if (delay <= 0) {
            complete(player, target, messageKey, back);
            return;
        }
        plugin.msg().send(player, "teleporting", "{seconds}", String.valueOf(delay));
        // First run after 20 ticks, then every 20. With delay 3 it shows 2, then 1, and teleports
        // on the third run.
        pending.put(id, plugin.getServer().getScheduler().runTaskTimer(plugin, new Runnable() {
            private int secondsLeft = delay;

            public void run() {
                secondsLeft--;
                if (secondsLeft > 0) {
                    if (plugin.settings().countdownMessages) {
                        plugin.msg().send(player, "teleporting", "{seconds}", String.valueOf(secondsLeft));
                    }
                    return;
                }
                // Removed before complete, so the player can start another teleport and the timer
                // does not repeat.
                pending.remove(id).cancel();
                complete(player, target, messageKey, back);
            }
        }, 20L, 20L));
    }

    /**
     * The cooldown starts only when a teleport completes; a cancelled one leaves it unchanged.
     */
    private void complete(Player player, Location target, String messageKey, boolean back) {
        arrive(player, target, messageKey, back);
        (back ? lastBack : lastTeleport).put(player.getUniqueId(), System.currentTimeMillis());
    }

    /** Moves the player at once, keeps the /back place, plays the effects and sends the message if any. */
    public void arrive(Player player, Location target, String messageKey, boolean back, String... replacements) {
        Settings s = plugin.settings();
        UUID id = player.getUniqueId();
        // Taken before the move; this becomes the /back place.
        Location left = player.getLocation();
        player.teleport(target);
        // Without single use, a /back stores the place it left, so repeated /back goes back and
        // forth.
        if (back && s.backSingleUse) {
            backPlaces.remove(id);
        } else {
            backPlaces.put(id, left);
        }
        Compat.playSound(player, s.sound, s.soundVolume, s.soundPitch);
        Compat.spawnParticles(target, s.particles, s.particleCount);
        // With noFallDamageSeconds 0 the deadline is now, and the strict check in isFallProtected
        // is already false.
        noFallUntil.put(id, System.currentTimeMillis() + s.noFallDamageSeconds * 1000L);
        if (messageKey != null) {
            plugin.msg().send(player, messageKey, replacements);
        }
    }

    /** Cancels the player's pending teleport, if any, with the message if any. */
    public void cancel(Player player, String messageKey) {
        BukkitTask task = pending.remove(player.getUniqueId());
        if (task != null) {
            task.cancel();
            if (messageKey != null) {
                plugin.msg().send(player, messageKey);
            }
        }
    }

    /** Cancels every pending teleport, silently. */
    public void cancelAll() {
        for (BukkitTask task : pending.values()) {
            task.cancel();
        }
        // Cleared after the loop, because removing entries while iterating over values would
        // throw.
        pending.clear();
    }

    /** Where /back returns the player, or null. */
    public Location getBack(Player player) {
        return backPlaces.get(player.getUniqueId());
    }

    /** Forgets the player's /back place. */
    public void clearBack(Player player) {
        backPlaces.remove(player.getUniqueId());
    }

    /** Whether the last teleport is recent enough to cancel fall damage. */
    public boolean isFallProtected(Player player) {
        Long until = noFallUntil.get(player.getUniqueId());
        return until != null && System.currentTimeMillis() < until;
    }
}
