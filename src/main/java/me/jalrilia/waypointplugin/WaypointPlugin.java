/*
 * Plugin entry point: on enable it registers a Waypoint instance as the waypoint command executor,
 * then loads each saved "points" entry into Waypoint.waypoints, writes the list back, saves and
 * logs the loaded names. pluginName is the chat prefix every Waypoint message starts with.
 */
package me.jalrilia.waypointplugin;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.java.JavaPlugin;

public final class WaypointPlugin extends JavaPlugin {

    public static String pluginName = ChatColor.AQUA + "[Waypointer] " + ChatColor.RESET;

    @Override
    public void onEnable() {
        System.out.println("[Waypointer] Enabled Plugin!");
        Objects.requireNonNull(getCommand("waypoint")).setExecutor(new Waypoint());

        // Retrieving Waypoints from Config
        saveDefaultConfig();
        List<String> strings = getConfig().getStringList("points");
        for(String point : strings) {

            // Entries use the "name:world,x,y,z" form written by updateWaypoints; the world is
            // looked up by its name.
            String name = point.split(":")[0];
            String[] coords = point.split(":")[1].split(","); // [world, num, num, num]
            String world = coords[0];
            Waypoint.waypoints.put(name, new Location(getServer().getWorld(world), Double.parseDouble(coords[1]), Double.parseDouble(coords[2]), Double.parseDouble(coords[3])));
        }
        getConfig().set("points", strings);
        saveConfig();
        List<String> names = new ArrayList<>();
        for(String waypoint : strings) {
            names.add(waypoint.split(":")[0]);
        }
        System.out.println("[Waypointer] Added Waypoints: " + names.toString());
    }

    @Override
    public void onDisable() {
    }
}
