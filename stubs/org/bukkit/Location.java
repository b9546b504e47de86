// Stand-in for Bukkit's Location.
package org.bukkit;

import org.bukkit.block.Block;

public class Location {
    private final World world;
    private double x, y, z;
    private float yaw, pitch;

    public Location(World world, double x, double y, double z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public World getWorld() { return world; }
    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public int getBlockX() { return (int) Math.floor(x); }
    public int getBlockY() { return (int) Math.floor(y); }
    public int getBlockZ() { return (int) Math.floor(z); }
    public float getYaw() { return yaw; }
    public void setYaw(float yaw) { this.yaw = yaw; }
    public float getPitch() { return pitch; }
    public void setPitch(float pitch) { this.pitch = pitch; }
    public Block getBlock() { return world.getBlockAt(getBlockX(), getBlockY(), getBlockZ()); }

    public Location add(double x, double y, double z) {
        this.x += x;
        this.y += y;
        this.z += z;
        return this;
    }

    public Location clone() {
        Location copy = new Location(world, x, y, z);
        copy.setYaw(yaw);
        copy.setPitch(pitch);
        return copy;
    }

    /**
     * Equal when world name and coordinates match, yaw and pitch aside; Bukkit's Location also
     * compares yaw and pitch.
     */
    public boolean equals(Object other) { return other instanceof Location that && toString().equals(that.toString()); }
    public int hashCode() { return toString().hashCode(); }

    public String toString() { return world.getName() + " " + x + " " + y + " " + z; }
}
