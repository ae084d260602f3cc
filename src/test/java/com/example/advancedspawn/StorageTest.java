package com.example.advancedspawn;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import org.junit.Test;

/** Job 4 and the location migration of job 2: every storage type keeps the locations across a restart. */
public class StorageTest extends ServerTest {

    private static final String NO_DELAY = "teleport:\n  delay-seconds: 0";

    @Test
    public void yamlKeepsLocations() throws Exception {
        keepsLocations("storage:\n  type: yaml");
    }

    @Test
    public void sqliteKeepsLocations() throws Exception {
        keepsLocations("storage:\n  type: SQLITE");
        assertTrue(file("spawns.db").isFile());
    }

    /** Needs the MariaDB server at 127.0.0.1:3306 (root, empty password, database test). */
    @Test
    public void mysqlKeepsLocations() throws Exception {
        Connection db = DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/test", "root", "");
        try {
            boolean existed = db.getMetaData().getTables(null, null, "advancedspawn_locations", null).next();
            keepsLocations("storage:\n  type: MYSQL\n  mysql:\n    host: 127.0.0.1\n    database: test");
            assertFalse(file("spawns.yml").exists());
            if (!existed) {
                Statement statement = db.createStatement();
                statement.executeUpdate("DROP TABLE advancedspawn_locations");
                statement.close();
            }
        } finally {
            db.close();
        }
    }

    private void keepsLocations(String storage) throws Exception {
        start(storage, NO_DELAY);
        run("join Steve", "op Steve", "move Steve world_nether 5 70 5", "Steve /setspawn world",
                "move Steve world 1 64 1", "Steve /setspawn", "move Steve world 2 64 2", "Steve /setfirstspawn",
                "move Steve world 3 64 3", "Steve /setlobby", "Steve /delspawn lobby");
        restart();
        // A new server has not seen Steve, so he joins at the first spawn.
        String out = run("join Steve", "where Steve", "op Steve", "Steve /spawn", "where Steve", "/delspawn spawn",
                "/delspawn firstspawn", "/delspawn world world_nether", "/delspawn lobby");
        assertTrue(out, out.contains("Steve is at world 2 64 2\n"));
        assertTrue(out.contains("Steve is at world 1 64 1\n"));
        assertTrue(out.contains("[console] [Spawn] world:world_nether deleted."));
        assertTrue(out.contains("[console] [Spawn] firstspawn deleted."));
        assertTrue(out.contains("[console] [Spawn] lobby is not set."));
        restart();
        assertTrue(run("/delspawn spawn").contains("spawn is not set."));
    }

    @Test
    public void unreachableDatabaseFallsBackToYaml() throws Exception {
        start("storage:\n  type: MYSQL\n  mysql:\n    host: 127.0.0.1\n    port: 1", NO_DELAY);
        String out = run("join Steve", "op Steve", "Steve /setspawn", "move Steve world 8 64 8", "Steve /spawn", "where Steve");
        assertTrue(out.contains("Steve is at world 0.5 64 0.5"));
        assertTrue(read("spawns.yml").contains("spawn:"));
    }

    @Test
    public void legacyLocationsMoveToSpawnsFile() throws Exception {
        start("spawn:\n  world: world\n  x: 7\n  y: 64\n  z: 7",
                "worldspawns:\n  world_nether:\n    world: world_nether\n    x: 3\n    y: 80\n    z: 3", NO_DELAY);
        assertTrue(read("spawns.yml").contains("world_nether"));
        assertFalse(read("config.yml").contains("worldspawns"));
        assertTrue(run("join Steve", "move Steve world 1 64 1", "Steve /spawn", "where Steve").contains("at world 7 64 7"));
    }
}
