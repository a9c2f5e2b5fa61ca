// Stand-in for the Bukkit server API: an entity in a world; armor stands print a line when named or removed.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;

public class Entity {

    private final EntityType type;
    protected Location location;
    private String customName;
    private boolean customNameVisible;
    private boolean valid = true;

    protected Entity(EntityType type, Location location) {
        this.type = type;
        this.location = location;
    }

    public EntityType getType() {
        return type;
    }

    public Location getLocation() {
        return location;
    }

    public String getCustomName() {
        return customName;
    }

    public void setCustomName(String customName) {
        this.customName = customName;
        print("armor stand named");
    }

    public boolean isCustomNameVisible() {
        return customNameVisible;
    }

    public void setCustomNameVisible(boolean customNameVisible) {
        this.customNameVisible = customNameVisible;
    }

    public boolean isValid() {
        return valid;
    }

    public void remove() {
        valid = false;
        print("armor stand removed");
    }

    /** The other entities of this world whose box meets this entity's box grown by x, y and z on each side. */
    public List<Entity> getNearbyEntities(double x, double y, double z) {
        List<Entity> nearby = new ArrayList<>();
        for (Entity other : location.getWorld().getEntities()) {
            Location at = other.location;
            double reach = (type.width + other.type.width) / 2;
            if (other != this && Math.abs(at.getX() - location.getX()) <= reach + x && Math.abs(at.getZ() - location.getZ()) <= reach + z
                    && at.getY() <= location.getY() + type.height + y && at.getY() + other.type.height >= location.getY() - y) {
                nearby.add(other);
            }
        }
        return nearby;
    }

    private void print(String what) {
        if (type == EntityType.ARMOR_STAND) {
            System.out.printf("* %s in %s at %.3f, %.3f, %.3f: %s%n", what, location.getWorld().getName(), location.getX(), location.getY(), location.getZ(), customName);
        }
    }
}
