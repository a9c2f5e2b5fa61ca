// Stand-in for the Bukkit server API: a world with no terrain, holding its share of the server's entities.
package org.bukkit;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;

public class World {

    public enum Environment { NORMAL, NETHER, THE_END }

    private final Server server;
    private final String name;
    private final Environment environment;

    World(Server server, String name, Environment environment) {
        this.server = server;
        this.name = name;
        this.environment = environment;
    }

    public String getName() {
        return name;
    }

    public Environment getEnvironment() {
        return environment;
    }

    public List<Entity> getEntities() {
        server.entities.removeIf(entity -> !entity.isValid());
        List<Entity> entities = new ArrayList<>();
        for (Entity entity : server.entities) {
            if (entity.getLocation().getWorld() == this) {
                entities.add(entity);
            }
        }
        return entities;
    }

    public List<Player> getPlayers() {
        List<Player> players = new ArrayList<>();
        for (Entity entity : getEntities()) {
            if (entity instanceof Player player) {
                players.add(player);
            }
        }
        return players;
    }

    /** Only armor stands are spawned by the plugin, so every type gives one. */
    public Entity spawnEntity(Location location, EntityType type) {
        Entity entity = new ArmorStand(location);
        server.entities.add(entity);
        return entity;
    }
}
