package com.example.advancedspawn.storage;

import java.util.Map;

/**
 * Where the locations live between restarts. Keys: {@code spawn}, {@code firstspawn},
 * {@code lobby} and {@code world:<name>}.
 */
public interface SpawnStorage {

    /** Every stored location by key. */
    Map<String, StoredLocation> loadAll();

    /** Stores or replaces the location under this key. */
    void save(String key, StoredLocation location);

    /** Removes the location under this key, if any. */
    void delete(String key);

    /** Releases the backend; no call follows. */
    void close();

    /** Whether save and delete may run off the main thread. */
    boolean supportsAsync();
}
