package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;

/** Stand-in for the Bukkit API's scheduler: timers run when the host ticks, async tasks on their own thread. */
public class BukkitScheduler {

    private final List<BukkitTask> timers = new ArrayList<BukkitTask>();
    private final List<Thread> threads = new ArrayList<Thread>();
    private long currentTick;

    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        BukkitTask timer = new BukkitTask(task, currentTick + Math.max(1, delay), Math.max(1, period));
        timers.add(timer);
        return timer;
    }

    public BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task) {
        Thread thread = new Thread(task);
        threads.add(thread);
        thread.start();
        return new BukkitTask(task, -1, 0);
    }

    /** Host side: one tick passes and every due timer runs. */
    public void tick() {
        currentTick++;
        for (BukkitTask timer : new ArrayList<BukkitTask>(timers)) {
            if (timer.cancelled) {
                timers.remove(timer);
            } else if (timer.nextTick <= currentTick) {
                timer.nextTick += timer.period;
                timer.runnable.run();
            }
        }
    }

    /** Host side: waits for the async tasks that run. */
    public void finishAsync() throws InterruptedException {
        for (Thread thread : threads) {
            thread.join();
        }
        threads.clear();
    }
}
