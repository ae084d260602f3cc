/*
 * Sets spawns with one storage type, restarts, and checks that they are read back and can be
 * deleted, for YAML, SQLite and MySQL. It also checks that an unreachable database falls back to
 * spawns.yml. Locations kept in config.yml must move to spawns.yml only once that file can be
 * written.
 */
package com.example.advancedspawn;

import static org.junit.Assert.assertFalse;

import java.sql.Connection;
import java.sql.DriverManager;

import org.junit.Test;

/** Job 4 and the location migration of job 2. */
public class StorageTest extends ServerTest {

    @Test
    public void yamlKeepsLocations() throws Exception {
        keepsLocations("storage:\n  type: yaml");
    }

    @Test
    public void sqliteKeepsLocations() throws Exception {
        keepsLocations("storage:\n  type: SQLITE");
        // SQLite must not also write spawns.yml.
        assertFalse(file("spawns.yml").exists());
    }

    /** Needs the MariaDB server at 127.0.0.1:3306 (root, empty password, database test). */
    @Test
    public void mysqlKeepsLocations() throws Exception {
        Connection db = DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/test", "root", "");
        try {
            // Notes whether the table existed beforehand, so that only a table this test created
            // is dropped.
            boolean existed = db.getMetaData().getTables(null, null, "advancedspawn_locations", null).next();
            keepsLocations("storage:\n  type: MYSQL\n  mysql:\n    host: 127.0.0.1\n    database: test");
            assertFalse(file("spawns.yml").exists());
            if (!existed) {
                db.createStatement().executeUpdate("DROP TABLE advancedspawn_locations");
            }
        } finally {
            db.close();
        }
    }

    private void keepsLocations(String storage) throws Exception {
        start(storage, NO_DELAY);
        // Four targets are set: world_nether's spawn at 5 70 5, the main spawn at 1 64 1, the
        // first spawn at 2 64 2 and the lobby at 3 64 3.
        run("join Steve", "op Steve", "move Steve world_nether 5 70 5", "Steve /setspawn world",
                "move Steve world 1 64 1", "Steve /setspawn", "move Steve world 2 64 2", "Steve /setfirstspawn",
                "move Steve world 3 64 3", "Steve /setlobby");
        restart();
        // The new server has not seen Steve, so he joins at the first spawn.
        has(run("join Steve", "where Steve", "op Steve", "Steve /spawn", "where Steve", "/delspawn spawn",
                "/delspawn firstspawn", "/delspawn world world_nether", "/delspawn lobby"),
                "at world 2 64 2\n", "at world 1 64 1\n", "] spawn deleted.", "world:world_nether deleted.",
                "firstspawn deleted.", "lobby deleted.");
        // A second restart proves that the deletions reached storage.
        restart();
        has(run("/delspawn spawn"), "spawn is not set.");
    }

    @Test
    public void unreachableDatabaseFallsBackToYaml() throws Exception {
        // Nothing is expected to answer on port 1, so the plugin must go on with spawns.yml.
        // /spawn from 8 64 8 still reaches the spawn set at 0.5 64 0.5.
        start("storage:\n  type: MYSQL\n  mysql:\n    host: 127.0.0.1\n    port: 1", NO_DELAY);
        has(run("join Steve", "op Steve", "Steve /setspawn", "move Steve world 8 64 8", "Steve /spawn", "where Steve"),
                "Steve is at world 0.5 64 0.5");
        has(read("spawns.yml"), "spawn:");
    }

    @Test
    public void legacyLocationsMoveToSpawnsFile() throws Exception {
        // A folder named spawns.yml blocks writing that file, so the migration cannot finish on
        // this start.
        file("spawns.yml").mkdirs();
        start("spawn:\n  world: world\n  x: 7\n  y: 64\n  z: 7",
                "worldspawns:\n  world_nether:\n    world: world_nether\n    x: 3\n    y: 80\n    z: 3", NO_DELAY);
        // config.yml keeps them while spawns.yml can't be written.
        has(read("config.yml"), "world_nether");
        // With the folder gone, the restart moves spawn and worldspawns into spawns.yml and drops
        // worldspawns from config.yml.
        file("spawns.yml").delete();
        restart();
        has(read("spawns.yml"), "world_nether");
        assertFalse(read("config.yml").contains("worldspawns"));
        // The old spawn at 7 64 7 now serves as the main spawn.
        has(run("join Steve", "move Steve world 1 64 1", "Steve /spawn", "where Steve"), "at world 7 64 7");
    }
}
