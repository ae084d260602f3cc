package org.bukkit;

/** Stand-in for the Bukkit API's World: a name, a floor and a spawn, printing the particles it is asked for. */
public class World {

    private final Server server;
    private final String name;
    private final int minHeight;

    public World(Server server, String name, int minHeight) {
        this.server = server;
        this.name = name;
        this.minHeight = minHeight;
    }

    public String getName() { return name; }
    public int getMinHeight() { return minHeight; }

    public Location getSpawnLocation() {
        // Fixed here; Bukkit returns each world's set spawn.
        return new Location(this, 0.5, 64, 0.5, 0, 0);
    }

    public void spawnParticle(Particle particle, Location location, int count,
                              double offsetX, double offsetY, double offsetZ, double extra) {
        server.print("[" + name + " particles] " + particle.name() + " x" + count);
    }
}
