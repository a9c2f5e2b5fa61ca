// Stand-in for the Bukkit server API: a player, whose messages are printed as "[NAME] message".
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;

public class Player extends Entity implements CommandSender {

    private final String name;

    public Player(String name, Location location) {
        super(EntityType.PLAYER, location);
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public World getWorld() {
        return location.getWorld();
    }

    public boolean teleport(Location location) {
        // Always succeeds and moves across worlds at once; Bukkit can refuse and return false.
        this.location = location;
        return true;
    }

    @Override
    public void sendMessage(String message) {
        System.out.println("[" + name + "] " + message);
    }
}
