/*
 * Keeps locations in a JDBC database, SQLite or MySQL per the constructor flag, on one connection
 * opened at construction and held until close. Reads go through loadAll, which builds the map the
 * manager copies. Save and delete both go through one synchronized helper that binds parameters in
 * order, and close shares the same lock, so statements on the connection never overlap. Errors
 * after construction are logged rather than thrown.
 */
package com.example.advancedspawn.storage;

import com.example.advancedspawn.AdvancedSpawn;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.configuration.file.FileConfiguration;

/**
 * Keeps the locations in one table, {@code advancedspawn_locations}, of an SQLite file in the data
 * folder or a MySQL database. Methods are synchronized because writes arrive from async tasks.
 */
public class SqlStorage implements SpawnStorage {

    private final AdvancedSpawn plugin;
    private final Connection connection;

    /** Opens the database and creates the table if missing; throws when either fails. */
    public SqlStorage(AdvancedSpawn plugin, boolean mysql) throws SQLException {
        this.plugin = plugin;
        FileConfiguration c = plugin.getConfig();
        if (mysql) {
            connection = DriverManager.getConnection("jdbc:mysql://"
                    + c.getString("storage.mysql.host", "localhost") + ":" + c.getInt("storage.mysql.port", 3306)
                    + "/" + c.getString("storage.mysql.database", "minecraft"),
                    c.getString("storage.mysql.username", "root"), c.getString("storage.mysql.password", ""));
        } else {
            // Creates the data folder first so the SQLite file can be created in it; the file name
            // is read relative to that folder.
            plugin.getDataFolder().mkdirs();
            File file = new File(plugin.getDataFolder(), c.getString("storage.sqlite.file", "spawns.db"));
            connection = DriverManager.getConnection("jdbc:sqlite:" + file.getAbsolutePath());
        }
        Statement statement = connection.createStatement();
        try {
            statement.executeUpdate("CREATE TABLE IF NOT EXISTS advancedspawn_locations ("
                    + "name VARCHAR(64) PRIMARY KEY, world VARCHAR(64) NOT NULL, x DOUBLE, y DOUBLE, z DOUBLE, "
                    + "yaw FLOAT, pitch FLOAT)");
        } catch (SQLException e) {
            // Closing before rethrowing matters because a failed constructor leaves no object
            // whose close could release the connection.
            connection.close();
            throw e;
        } finally {
            statement.close();
        }
    }

    @Override
    public synchronized Map<String, StoredLocation> loadAll() {
        Map<String, StoredLocation> out = new HashMap<String, StoredLocation>();
        try {
            Statement statement = connection.createStatement();
            try {
                ResultSet rows = statement.executeQuery("SELECT name, world, x, y, z, yaw, pitch FROM advancedspawn_locations");
                // Columns are read by position, matching the SELECT list. On an error the rows
                // read so far are still returned, so a failure yields a partial or empty map.
                while (rows.next()) {
                    out.put(rows.getString(1), new StoredLocation(rows.getString(2), rows.getDouble(3),
                            rows.getDouble(4), rows.getDouble(5), rows.getFloat(6), rows.getFloat(7)));
                }
            } finally {
                statement.close();
            }
        } catch (SQLException e) {
            plugin.getLogger().severe("Could not read locations: " + e.getMessage());
        }
        return out;
    }

    @Override
    public void save(String key, StoredLocation loc) {
        // REPLACE INTO works on SQLite and MySQL alike.
        update("REPLACE INTO advancedspawn_locations (name, world, x, y, z, yaw, pitch) VALUES (?, ?, ?, ?, ?, ?, ?)",
                key, loc.world, loc.x, loc.y, loc.z, loc.yaw, loc.pitch);
    }

    @Override
    public void delete(String key) {
        update("DELETE FROM advancedspawn_locations WHERE name = ?", key);
    }

    private synchronized void update(String sql, Object... values) {
        try {
            PreparedStatement statement = connection.prepareStatement(sql);
            try {
                for (int i = 0; i < values.length; i++) {
                    // JDBC parameters count from 1; values go in the order of the question marks.
                    statement.setObject(i + 1, values[i]);
                }
                statement.executeUpdate();
            } finally {
                statement.close();
            }
        } catch (SQLException e) {
            // values[0] is the key in both callers.
            plugin.getLogger().severe("Could not write location " + values[0] + ": " + e.getMessage());
        }
    }

    @Override
    public synchronized void close() {
        try {
            connection.close();
        } catch (SQLException e) {
            plugin.getLogger().warning("Could not close the database: " + e.getMessage());
        }
    }

    @Override
    public boolean supportsAsync() {
        return true;
    }
}
