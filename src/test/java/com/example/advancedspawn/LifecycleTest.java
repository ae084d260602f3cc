/*
 * Starts the plugin and checks that config.yml and the four language files are on disk. It then
 * stops the server during a teleport countdown and waits past the 3 s delay, so the pending
 * teleport must never run.
 */
package com.example.advancedspawn;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 1: the server enables and stops the plugin. */
public class LifecycleTest extends ServerTest {

    @Test
    public void enableWritesFilesAndStopCancelsTeleports() throws Exception {
        start();
        for (String name : new String[] {"config.yml", "lang/en.yml", "lang/es.yml", "lang/ru.yml", "lang/fr.yml"}) {
            assertTrue(name, file(name).isFile());
        }
        String out = run("join Steve", "op Steve", "Steve /setspawn", "move Steve world 9 64 9", "Steve /spawn",
                "stop", "wait 3.5", "where Steve");
        has(out, "[Steve] [Spawn] Teleporting in 3 s. Do not move.", "Steve is at world 9 64 9");
        assertFalse(out.contains("Teleported."));
    }
}
