package com.example.advancedspawn.storage;

/** A saved location as the storages keep it: the world's name, the position and the facing. */
public class StoredLocation {

    public final String world;
    public final double x, y, z;
    public final float yaw, pitch;

    /**
     * The world is kept by name only; nothing here checks that such a world exists.
     */
    public StoredLocation(String world, double x, double y, double z, float yaw, float pitch) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
        this.yaw = yaw;
        this.pitch = pitch;
    }
}
