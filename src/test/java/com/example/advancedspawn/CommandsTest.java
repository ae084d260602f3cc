/*
 * Each test starts a server through start or startWithSteve, drives it with console lines and
 * checks the printed text with has. It often changes one option through set, which saves
 * config.yml and reloads the plugin before the next run. Expected strings are fragments, so has
 * only proves that each one appears somewhere in the joined output. A fragment that spans a
 * newline does pin two printed lines that follow each other.
 */
package com.example.advancedspawn;

import org.junit.Test;

/** Jobs 5 to 11: the commands and the teleport rules they share. */
public class CommandsTest extends ServerTest {

    /** Starts with these options and Steve, an operator, at world 0.5 64 0.5. */
    private String startWithSteve(String... config) throws Exception {
        // With no lines given, start writes no config.yml, so a bare startWithSteve() runs on the
        // bundled defaults.
        start(config);
        // Callers prepend the output of the join and op lines to later output, so one has call
        // searches both.
        return run("join Steve", "op Steve");
    }

    @Test
    public void setAndSpawnCommands() throws Exception {
        start(NO_DELAY);
        // Alex is not yet an operator when he tries /setspawn, hence the denial. Steve's /setspawn
        // world sets that world's own spawn, as "Spawn of world world set." shows, not the main
        // one.
        has(run("join Steve", "join Alex", "Alex /setspawn", "op Steve", "Steve /setspawn", "tab Steve /setspawn w",
                "Steve /setfirstspawn", "Steve /setlobby", "Steve /setspawn world", "move Alex world 4 64 4", "/spawn Alex",
                "where Alex", "/spawn Bob", "/spawn", "tab Steve /spawn A"),
                "[Alex] [Spawn] You do not have permission", "[Steve] [Spawn] Spawn set.", "[Steve tab] world", "First spawn set.",
                "Lobby set.", "Spawn of world world set.", "at world 0.5 64 0.5", "[Alex] [Spawn] CONSOLE teleported you",
                "[console] [Spawn] Alex teleported", "Bob is not online.", "[console] [Spawn] Only players", "[Steve tab] Alex");
    }

    @Test
    public void delayCountdownCancelsAndCooldown() throws Exception {
        startWithSteve("teleport:\n  delay-seconds: 2\n  cooldown-seconds: 30");
        // The second /spawn is refused while the 2 s countdown runs, and the moves cancel it. The
        // /spawn at 10 64 9 is then cancelled by LAVA damage. Cancelled countdowns leave no
        // cooldown, since each later /spawn starts a new countdown.
        has(run("Steve /setspawn", "move Steve world 9 64 9", "Steve /spawn", "Steve /spawn", "move Steve world 9.7 64 9.2",
                "move Steve world 10 64 9", "Steve /spawn", "damage Steve LAVA"),
                "in 2 s. Do not move.\n[Steve] [Spawn] You are already teleporting.\n[Steve] [Spawn] Teleport cancelled: you moved.",
                "cancelled: you took damage.");
        // After one second the countdown shows 1 s and Steve is still at 10 64 9. After the next
        // second he is at the main spawn, and only this completed teleport starts the 30 s
        // cooldown.
        has(run("Steve /spawn", "wait 1", "where Steve", "wait 1", "where Steve", "Steve /spawn"),
                "in 1 s. Do not move.\nSteve is at world 10 64 9\n", "Teleported.\nSteve is at world 0.5 64 0.5\n", "Wait 30 s");
    }

    @Test
    public void perWorldSpawns() throws Exception {
        startWithSteve(NO_DELAY, "per-world:\n  enabled: true");
        // With per-world spawns on, /spawn in world_nether goes to that world's spawn, set at 3 70
        // 3. world_the_end has none, so it falls back to the main spawn at 0.5 64 0.5.
        has(run("Steve /setspawn", "move Steve world_nether 3 70 3", "Steve /setspawn world", "move Steve world_nether 9 70 9",
                "Steve /spawn", "where Steve", "move Steve world_the_end 1 50 1", "Steve /spawn", "where Steve"),
                "at world_nether 3 70 3", "at world 0.5 64 0.5");
        // With fallback DENY, the same /spawn in world_the_end is refused instead.
        has(set("per-world.fallback", "DENY") + run("move Steve world_the_end 1 50 1", "Steve /spawn"), "spawn is not set.");
    }

    @Test
    public void firstSpawnAndLobbyModes() throws Exception {
        // The lobby is off by default and no first spawn has been set yet, so both commands are
        // refused.
        has(startWithSteve(NO_DELAY) + run("Steve /lobby", "Steve /firstspawn", "Steve /setspawn"),
                "The lobby is disabled.", "firstspawn is not set.");
        // With the lobby enabled and no mode set, /lobby sends a BungeeCord Connect message for
        // the lobby server instead of teleporting.
        has(set("lobby.enabled", true) + run("Steve /lobby"),
                "[Steve] [Spawn] Sending you to lobby...\n[Steve -> BungeeCord] Connect lobby");
        // LOCATION mode refuses until /setlobby stores 6 64 6. The /setfirstspawn made there also
        // fixes the first spawn checked in the next step.
        has(set("lobby.mode", "LOCATION") + run("Steve /lobby", "move Steve world 6 64 6", "Steve /setlobby",
                "Steve /setfirstspawn", "move Steve world 2 64 2", "Steve /lobby", "where Steve"),
                "lobby is not set.", "at world 6 64 6");
        // SPAWN mode sends /lobby to the main spawn, while /firstspawn still goes to 6 64 6.
        has(set("lobby.mode", "SPAWN") + run("Steve /lobby", "where Steve", "Steve /firstspawn", "where Steve"),
                "at world 0.5 64 0.5\n", "the first spawn.\nSteve is at world 6 64 6");
    }

    @Test
    public void backRules() throws Exception {
        // /back returns to where the last teleport started, here 7 64 7, and the 60 s back
        // cooldown then blocks the next use.
        has(startWithSteve(NO_DELAY, "back:\n  cooldown-seconds: 60") + run("Steve /back", "Steve /setspawn",
                "move Steve world 7 64 7", "Steve /spawn", "Steve /back", "where Steve", "Steve /back"),
                "Nowhere to go back to.", "Back where you were.\nSteve is at world 7 64 7", "Wait 60 s before using /back");
        set("back.cooldown-seconds", 0);
        // With the cooldown at 0 and single-use on, /back works once: it goes to 0.5 64 0.5, the
        // place the previous /back left, and the second /back finds nothing.
        has(set("back.single-use", true) + run("Steve /back", "where Steve", "Steve /back"),
                "Steve is at world 0.5 64 0.5\n[Steve] [Spawn] Nowhere to go back to.");
        has(set("back.enabled", false) + run("Steve /back"), "/back is disabled.");
    }

    @Test
    public void delSpawnAndAdminUsageAndCompletion() throws Exception {
        // home is not a known target, so /delspawn prints its usage. Completion offers firstspawn
        // for f and world_nether for the world prefix.
        has(startWithSteve() + run("Steve /delspawn home", "Steve /delspawn world", "tab Steve /delspawn f",
                "tab Steve /delspawn world world_n", "Steve /advancedspawn", "tab Steve /advancedspawn r"),
                "[Steve] /delspawn <spawn|firstspawn|lobby|world> [world]\n", "world:world is not set.",
                "[Steve tab] firstspawn\n[Steve tab] world_nether", "[Steve] Players: /spawn [player], /firstspawn",
                "[Steve tab] reload");
    }
}
