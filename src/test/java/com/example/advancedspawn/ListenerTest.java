/*
 * Tests joins, respawns, the void and fall damage by driving the server with console lines and
 * matching printed fragments. firstAndReturningJoins restarts in the same folder, so the
 * first-join count and stored spawns carry over.
 */
package com.example.advancedspawn;

import static org.junit.Assert.assertFalse;

import org.junit.Test;

/** Jobs 12 to 14: join, respawn, void, fall damage and quit. */
public class ListenerTest extends ServerTest {

    @Test
    public void firstAndReturningJoins() throws Exception {
        start();
        // Admin is the first player to join, so Steve's first join counts as #2 and lands at the
        // first spawn set at 5 64 5.
        run("join Admin", "op Admin", "Admin /setspawn", "move Admin world 5 64 5", "Admin /setfirstspawn");
        has(run("join Steve", "where Steve"), "[Steve] [Spawn] Welcome, Steve!", "[Admin] Steve joined for the first time (#2).",
                "[Steve] Steve joined", "[join] Steve", "Steve is at world 5 64 5");
        // restart keeps the folder, so the count goes on to #3 for Alex.
        restart();
        has(run("join Alex"), "[Alex] Alex joined for the first time (#3).");
        run("stop");
        // Starting again after stop writes these options as config.yml. With teleport-always on,
        // the returning Alex is sent from 9 64 9 to the main spawn, and the default join line no
        // longer appears.
        start("join:\n  teleport-always: true\n  send-join-broadcast: true\n  hide-default-join-message: true");
        String out = run("join Alex", "move Alex world 9 64 9", "quit Alex", "join Alex", "where Alex");
        has(out, "[Alex] Alex is back.", "Alex is at world 0.5 64 0.5");
        assertFalse(out.contains("[join]"));
    }

    @Test
    public void respawnAtSpawnUnlessBedOrAnchor() throws Exception {
        start();
        // A plain respawn lands at the spawn set at 7 64 7. Bed and anchor respawns keep the 20.5
        // 65 20.5 point instead.
        has(run("join Steve", "op Steve", "move Steve world 7 64 7", "Steve /setspawn", "respawn Steve", "where Steve",
                "respawn Steve bed", "where Steve", "respawn Steve anchor", "where Steve"),
                "at world 7 64 7\nSteve is at world 20.5 65 20.5\nSteve is at world 20.5 65 20.5");
        // Once bed spawns are not respected, a bed respawn also goes to 7 64 7.
        has(set("respawn.respect-bed-spawn", false) + run("respawn Steve bed", "where Steve"), "at world 7 64 7");
    }

    @Test
    public void voidRescue() throws Exception {
        start();
        // The floor of world is -64. At -67 Steve is only expected to hear a sound and stay put,
        // while at -69 he is rescued to spawn.
        has(run("join Steve", "op Steve", "Steve /setspawn", "move Steve world 3 -67 3", "where Steve",
                "move Steve world 3 -69 3", "where Steve"), "at world 3 -67 3\n[Steve sound]",
                "[Steve] [Spawn] Saved from the void.\nSteve is at world 0.5 64 0.5");
    }

    @Test
    public void fallDamageAfterTeleportAndClearOnQuit() throws Exception {
        // Fall damage is blocked for 1 s after a teleport, so the hit right after /spawn is
        // cancelled and the one after 1.1 s is taken. clear-on-quit empties the /back place.
        start("teleport:\n  delay-seconds: 0\n  no-fall-damage-seconds: 1\nback:\n  clear-on-quit: true");
        has(run("join Steve", "op Steve", "Steve /setspawn", "Steve /spawn", "damage Steve FALL", "wait 1.1",
                "damage Steve FALL", "quit Steve", "join Steve", "Steve /back"),
                "[Steve damage] FALL cancelled\n[Steve damage] FALL taken", "Nowhere to go back to.");
    }
}
