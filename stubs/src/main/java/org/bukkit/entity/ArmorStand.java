// Stand-in for the Bukkit server API: an armor stand, as the plugin's holograms use it.
package org.bukkit.entity;

import org.bukkit.Location;

public class ArmorStand extends Entity {

    private boolean visible = true;
    private boolean gravity = true;
    private boolean invulnerable;

    public ArmorStand(Location location) {
        super(EntityType.ARMOR_STAND, location);
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setGravity(boolean gravity) {
        this.gravity = gravity;
    }

    public void setInvulnerable(boolean invulnerable) {
        this.invulnerable = invulnerable;
    }
}
