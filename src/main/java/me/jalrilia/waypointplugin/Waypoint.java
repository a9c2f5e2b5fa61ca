/*
 * Runs the player waypoint command: onCommand picks an action from the argument count and the
 * lowercased first argument, then calls the add, remove, list, info or teleport methods. All of
 * them share the static waypoints map, keyed by name, which WaypointPlugin fills from the config
 * at startup. Each change this class makes to the map is followed by updateWaypoints, which
 * rewrites the whole "points" config list and saves it, so the file mirrors memory. Adding a
 * waypoint, unless the colour is "none", also spawns a stack of invisible named armor stands as a
 * hologram, and removal finds those stands again by their displayed name. onTabComplete suggests
 * subcommands, existing names, default names and colour words.
 */
package me.jalrilia.waypointplugin;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabExecutor;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class Waypoint implements TabExecutor {

    /**
     * Shared by WaypointPlugin, which loads saved entries into it. Keys are matched exactly, so
     * "Home" and "home" are different waypoints. Being a HashMap, its iteration order is not
     * insertion order, which shapes the view output, the saved list order and the fallback in
     * teleportNearest.
     */
    public static HashMap<String, Location> waypoints = new HashMap<>();

    /**
     * Always returns true, so Bukkit never prints the command's usage text. With four or more
     * arguments no case matches and nothing is done.
     */
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (sender instanceof Player player) {
            // No arguments teleports to the nearest waypoint, one is a bare subcommand, two is a
            // subcommand plus a name, and three is add with a colour.
            switch (args.length) {
                case 0:

                    teleportNearest(player);
                    break;

                case 1:

                    // Only the subcommand is lowercased; names in the second argument are kept as
                    // typed.
                    String method = args[0].toLowerCase();

                    switch (method) {

                        case "add" -> addUnnamed(player, player.getLocation());
                        case "view" -> view(player);
                        case "help" -> help(player);

                        case "tp" -> teleportNearest(player);

                        case "removeall" -> {

                            // The keys are copied first so the map is not modified while its own
                            // key set is being iterated, which would throw
                            // ConcurrentModificationException.
                            ArrayList<String> toRemove = new ArrayList<>(waypoints.keySet());
                            for (String key : toRemove) {
                                waypoints.remove(key);
                            }
                            // With the map now empty this writes an empty "points" list to the
                            // config.
                            updateWaypoints();
                            // Every world is cleared, and every visible-named armor stand there is
                            // removed, including ones this plugin did not spawn.
                            for (World world : Bukkit.getWorlds()) {
                                for (Entity entity : world.getEntities()) {
                                    if (entity.getType() == EntityType.ARMOR_STAND && entity.isCustomNameVisible()) {
                                        entity.remove();
                                    }
                                }
                            }
                            player.sendMessage(WaypointPlugin.pluginName + "Removed all waypoints");
                        }

                        default -> player.sendMessage(WaypointPlugin.pluginName + ChatColor.RED + "Unknown command");
                    }
                    break;

                case 2:

                    String method2 = args[0].toLowerCase();
                    String name = args[1];

                    switch (method2) {
                        case "add" -> addNamed(player, player.getLocation(), name);
                        case "remove" -> remove(player, name);
                        case "tp" -> teleport(player, name);
                        case "viewinfo" -> viewInfo(player, name);
                        default -> player.sendMessage(WaypointPlugin.pluginName + ChatColor.RED + "Unknown command");
                    }
                    break;

                case 3:

                    String method3 = args[0].toLowerCase();
                    String name2 = args[1];
                    String color = args[2].toLowerCase();

                    // Only add takes a third argument; any other subcommand with three arguments
                    // gets the "Too many arguments" reply.
                    if ("add".equals(method3)) {
                        addColored(player, player.getLocation(), name2, color);
                    } else {
                        player.sendMessage(WaypointPlugin.pluginName + ChatColor.RED + "Too many arguments");
                    }
                    break;
            }
        } else {
            sender.sendMessage(WaypointPlugin.pluginName + ChatColor.RED + "Only players can use the waypoint command");
        }
        return true;
    }

    public void help(Player player) {

        player.sendMessage(WaypointPlugin.pluginName + "Waypointer Commands");
        player.sendMessage("-------------------------------------");
        player.sendMessage(ChatColor.DARK_AQUA + "/waypoint" + ChatColor.GRAY + " | Teleports you to the nearest waypoint");
        player.sendMessage(ChatColor.DARK_AQUA + "/waypoint add" + ChatColor.GRAY + " | Adds a waypoint");
        player.sendMessage(ChatColor.DARK_AQUA + "/waypoint tp" + ChatColor.GRAY + " | Teleports you to a waypoint");
        player.sendMessage(ChatColor.DARK_AQUA + "/waypoint removeall" + ChatColor.GRAY + " | Removes all waypoints");
        player.sendMessage(ChatColor.DARK_AQUA + "/waypoint remove" + ChatColor.GRAY + " | Removes a waypoint");
        player.sendMessage(ChatColor.DARK_AQUA + "/waypoint view" + ChatColor.GRAY + " | Shows all waypoints");
        player.sendMessage(ChatColor.DARK_AQUA + "/waypoint viewinfo" + ChatColor.GRAY + " | Shows a waypoint's info");
        player.sendMessage("-------------------------------------");
    }

    /**
     * Chooses by straight-line distance among waypoints in the player's current world. Example:
     * player at (0, 64, 0), A at (10, 64, 0) and B at (3, 64, 4) give distances 10 and 5, so B is
     * chosen.
     */
    public void teleportNearest(Player player) {

        // When no waypoint shares the player's world, min stays null and the first value in
        // hash order is used. That can be in another world and is not necessarily the nearest.
        if (waypoints.size() > 0) {

            Location min = null;
            for (Location loc : waypoints.values()) {
                // Distances are only compared within the same world, because
                // Location.distance throws across different worlds.
                if (Objects.requireNonNull(loc.getWorld()).equals(player.getWorld())) {
                    // The comparison is strict, so on equal distances the waypoint met first in
                    // iteration order is kept.
                    if (min == null || loc.distance(player.getLocation()) < min.distance(player.getLocation()))
                        min = loc;
                }
            }
            if (min == null) {
                player.teleport((Location) waypoints.values().toArray()[0]);
                for (Player p : player.getWorld().getPlayers()) {

                    p.sendMessage(WaypointPlugin.pluginName + player.getName() + " teleported to nearest waypoint");
                }
            } else {

                player.teleport(min);
                for (Player p : player.getWorld().getPlayers()) {

                    p.sendMessage(WaypointPlugin.pluginName + player.getName() + " teleported to nearest waypoint");
                }
            }
        } else {

            player.sendMessage(WaypointPlugin.pluginName + "You don't have any waypoints yet. Try " + ChatColor.YELLOW + "/waypoint help " + ChatColor.RESET + "to learn how to use the plugin!");
        }
    }

    /**
     * Shows names only; coordinates come from viewinfo.
     */
    public void view(Player player) {

        if (waypoints.keySet().size() == 0) {

            player.sendMessage(WaypointPlugin.pluginName + ChatColor.RED + "There are no waypoints");
        } else {

            // Comma separated list: the set's string form without its brackets.
            String points = waypoints.keySet().toString();
            // For example "[Home, Spawn]" becomes "Home, Spawn".
            points = points.substring(1, points.length() - 1);
            player.sendMessage(WaypointPlugin.pluginName + "Waypoints: " + ChatColor.YELLOW + points);
        }
    }

    /**
     * Needs an exact name match; coordinates, biome and dimension are all read from the stored
     * Location.
     */
    public void viewInfo(Player player, String name) {

        if (waypoints.containsKey(name)) {

            player.sendMessage(WaypointPlugin.pluginName + ChatColor.YELLOW + name + "'s" + ChatColor.WHITE + " Information");
            player.sendMessage("-------------------------------------");

            Location location = waypoints.get(name);

            // getBlockX and the others floor the value, so an x of -3.7 is shown as -4.
            player.sendMessage(ChatColor.GRAY + "Coordinates: " + ChatColor.WHITE + location.getBlockX() + ", " + location.getBlockY() + ", " + location.getBlockZ());
            player.sendMessage(ChatColor.GRAY + "Biome: " + ChatColor.WHITE + Objects.requireNonNull(location.getBlock().getBiome()));

            String dimension;

            // Any environment besides normal, nether and end, such as a custom one, is reported as
            // UNKNOWN.
            switch (Objects.requireNonNull(location.getWorld()).getEnvironment()) {

                case NORMAL -> dimension = ChatColor.DARK_GREEN + "OVERWORLD";
                case NETHER -> dimension = ChatColor.RED + "NETHER";
                case THE_END -> dimension = ChatColor.LIGHT_PURPLE + "END";
                default -> dimension = ChatColor.YELLOW + "UNKNOWN";
            }

            player.sendMessage(ChatColor.GRAY + "Dimension: " + ChatColor.BOLD + dimension);
            player.sendMessage("-------------------------------------");
        } else {

            player.sendMessage(WaypointPlugin.pluginName + ChatColor.RED + "Unknown waypoint");
        }
    }

    /**
     * The name is "Waypoint" plus a number starting at one more than the current count. Example:
     * with "Home" and "Waypoint3" stored the size is 2, so Waypoint3 is tried, found taken, and
     * Waypoint4 is used.
     */
    public void addUnnamed(Player player, Location location) {

        int number = waypoints.size() + 1;
        // Skip numbers already taken so an existing waypoint is not overwritten
        while (waypoints.containsKey("Waypoint" + number)) {
            number++;
        }
        String name = "Waypoint" + number;
        for (Player p : player.getWorld().getPlayers()) {
            p.sendMessage(WaypointPlugin.pluginName + player.getName() + " added a waypoint called " + ChatColor.YELLOW + name);
        }
        waypoints.put(name, location);
        updateWaypoints();
        // A null colour makes summonHologram pick a random one.
        summonHologram(location, name, null);
    }

    /**
     * A name already in the map is rejected and nothing is stored, saved or spawned.
     */
    public void addNamed(Player player, Location location, String name) {

        if (waypoints.containsKey(name)) {

            player.sendMessage(WaypointPlugin.pluginName + ChatColor.RED + "There is already a waypoint with that name!");
        } else {

            waypoints.put(name, location);
            updateWaypoints();
            summonHologram(location, name, null);
            for (Player p : player.getWorld().getPlayers()) {
                p.sendMessage(WaypointPlugin.pluginName + player.getName() + " added a waypoint called " + ChatColor.YELLOW + name);
            }
        }
    }

    /**
     * The caller has already lowercased the colour. A duplicate name is rejected before anything
     * changes.
     */
    public void addColored(Player player, Location location, String name, String color) {

        if (waypoints.containsKey(name)) {

            player.sendMessage(WaypointPlugin.pluginName + ChatColor.RED + "There is already a waypoint with that name!");
        } else {

            waypoints.put(name, location);
            updateWaypoints();
            // With "none" the waypoint is stored and saved but no hologram is spawned, so a later
            // remove finds no stands for it.
            if(!color.equals("none")) {

                ChatColor chatColor;

                // An unrecognised colour word does not stop the add: it falls back to white with a
                // warning, and the waypoint is still stored.
                switch (color) {

                    case "cyan" -> chatColor = ChatColor.AQUA;
                    case "darkcyan" -> chatColor = ChatColor.DARK_AQUA;
                    case "purple" -> chatColor = ChatColor.DARK_PURPLE;
                    case "pink" -> chatColor = ChatColor.LIGHT_PURPLE;
                    case "orange" -> chatColor = ChatColor.GOLD;
                    case "blue" -> chatColor = ChatColor.BLUE;
                    case "green" -> chatColor = ChatColor.GREEN;
                    case "darkgreen" -> chatColor = ChatColor.DARK_GREEN;
                    case "yellow" -> chatColor = ChatColor.YELLOW;
                    case "red" -> chatColor = ChatColor.RED;
                    case "darkred" -> chatColor = ChatColor.DARK_RED;
                    case "gray" -> chatColor = ChatColor.GRAY;
                    case "black" -> chatColor = ChatColor.BLACK;
                    case "darkblue" -> chatColor = ChatColor.DARK_BLUE;
                    default -> {
                        chatColor = ChatColor.WHITE;
                        player.sendMessage(WaypointPlugin.pluginName + ChatColor.RED + "Unknown color. Defaulting to white");
                    }
                }
                summonHologram(location, name, chatColor);
                for (Player p : player.getWorld().getPlayers()) {
                    // The announcement uses the chosen colour, matching the hologram name.
                    p.sendMessage(WaypointPlugin.pluginName + player.getName() + " added a waypoint called " + chatColor + name);
                }
            } else {
                for (Player p : player.getWorld().getPlayers()) {
                    p.sendMessage(WaypointPlugin.pluginName + player.getName() + " added a waypoint called " + ChatColor.YELLOW + name);
                }
            }
        }
    }

    public void remove(Player player, String name) {

        if(waypoints.containsKey(name)) {

            // The removed Location supplies the world that is searched for the hologram.
            Location location = waypoints.remove(name);
            updateWaypoints();
            for (Player p : player.getWorld().getPlayers()){
                p.sendMessage(WaypointPlugin.pluginName + player.getName() + " removed the waypoint named " + ChatColor.YELLOW + name);
            }
            // Holograms are found in the waypoint's world by their stripped name text, not by any
            // stored id. The four stands below the name sit within a 1.008 vertical range, so a
            // 1-block search radius catches them.
            for(Entity entity : Objects.requireNonNull(location.getWorld()).getEntities()) {
                // Every entity in that world whose visible name, with colour and bold codes
                // stripped, equals the waypoint name is removed, together with every armor stand
                // within one block of it.
                if (entity.isCustomNameVisible()) {
                    if (Objects.requireNonNull(ChatColor.stripColor(entity.getCustomName())).equals(name)) {
                        for (Entity stand : entity.getNearbyEntities(1, 1, 1)) {
                            if (stand.getType() == EntityType.ARMOR_STAND) {
                                stand.remove();
                            }
                        }
                        entity.remove();
                    }
                }
            }
        } else {

            player.sendMessage(WaypointPlugin.pluginName + ChatColor.RED + "There isn't a waypoint with that name!");
        }
    }

    /**
     * Each entry is "name:world,x,y,z"; for example "Home" at (10.5, 64.0, -3.25) in world "world"
     * becomes "Home:world,10.5,64.0,-3.25". WaypointPlugin.onEnable splits entries on ':' and ','
     * in that order.
     */
    public void updateWaypoints() {

        // The plugin is looked up by the name "Waypointer"; if none is registered under that name,
        // the requireNonNull below throws.
        Plugin plugin = Bukkit.getPluginManager().getPlugin("Waypointer");
        List<String> strings = new ArrayList<>();
        for(String waypointname : waypoints.keySet()) {

            Location location = waypoints.get(waypointname);
            String worldname = Objects.requireNonNull(location.getWorld()).getName();
            strings.add(waypointname + ":" + worldname + "," + location.getX() + "," + location.getY() + "," + location.getZ());
        }
        Objects.requireNonNull(plugin).getConfig().set("points", strings);
        // The config is written to disk on every change, not only at shutdown.
        plugin.saveConfig();
    }

    /**
     * Teleports to the exact stored Location, which may be in another world.
     */
    public void teleport(Player player, String name) {

        if (waypoints.containsKey(name)) {

            player.teleport(waypoints.get(name));
            for (Player p : player.getWorld().getPlayers()) {
                p.sendMessage(WaypointPlugin.pluginName + player.getName() + " teleported to " + ChatColor.YELLOW + name);
            }
        } else {

            player.sendMessage(WaypointPlugin.pluginName + ChatColor.RED + "There isn't a waypoint with that name!");
        }
    }

    /**
     * Spawns five stands 0.252 apart, the first 0.5 below the location: name, dashed rule, then
     * the X, Y and Z values.
     */
    public void summonHologram(Location location, String name, ChatColor color) {

        ArmorStand waypointName = (ArmorStand) Objects.requireNonNull(location.getWorld()).spawnEntity(new Location(location.getWorld(), location.getX(), location.getY() - 0.5, location.getZ()), EntityType.ARMOR_STAND);
        ArmorStand waypointLine = (ArmorStand) location.getWorld().spawnEntity(new Location(location.getWorld(), location.getX(), location.getY() - 0.752, location.getZ()), EntityType.ARMOR_STAND);
        ArmorStand waypointX = (ArmorStand) location.getWorld().spawnEntity(new Location(location.getWorld(), location.getX(), location.getY() - 1.004, location.getZ()), EntityType.ARMOR_STAND);
        ArmorStand waypointY = (ArmorStand) location.getWorld().spawnEntity(new Location(location.getWorld(), location.getX(), location.getY() - 1.256, location.getZ()), EntityType.ARMOR_STAND);
        ArmorStand waypointZ = (ArmorStand) location.getWorld().spawnEntity(new Location(location.getWorld(), location.getX(), location.getY() - 1.508, location.getZ()), EntityType.ARMOR_STAND);

        ArrayList<ArmorStand> stands = new ArrayList<>(Arrays.asList(waypointName, waypointLine, waypointX, waypointY, waypointZ));

        // Invisible bodies with visible names leave only the text showing; no gravity keeps them
        // at their set heights and invulnerable stops them being broken.
        for(ArmorStand armorStand : stands) {

            armorStand.setVisible(false);
            armorStand.setCustomNameVisible(true);
            armorStand.setGravity(false);
            armorStand.setInvulnerable(true);
        }

        // Coordinates are shown with two decimals, so 10.5 becomes "10.50".
        DecimalFormat format2 = new DecimalFormat("0.00");

        if (color == null) {

            // With no colour given, one of these eleven is picked at random for each hologram.
            ArrayList<ChatColor> colors = new ArrayList<>(Arrays.asList(ChatColor.DARK_AQUA, ChatColor.AQUA, ChatColor.DARK_PURPLE, ChatColor.LIGHT_PURPLE, ChatColor.GOLD, ChatColor.BLUE, ChatColor.GREEN, ChatColor.DARK_GREEN, ChatColor.YELLOW, ChatColor.RED, ChatColor.DARK_RED));
            Random random = new Random();
            waypointName.setCustomName(colors.get(random.nextInt(colors.size())) + "" + ChatColor.BOLD + name);
        } else {
            waypointName.setCustomName(color + "" + ChatColor.BOLD + name);
        }

        // The rule is six dashes longer than the name, so "Home" gets ten dashes.
        StringBuilder line = new StringBuilder("------");
        for(int i = 0; i < name.length(); i++) {
            line.append("-");
        }
        waypointLine.setCustomName(ChatColor.WHITE + "" + ChatColor.BOLD + line);
        // RESET drops the bold grey of the label so the number is shown plain.
        waypointX.setCustomName(ChatColor.GRAY + "" + ChatColor.BOLD + "X: " + ChatColor.RESET + format2.format(location.getX()));
        waypointY.setCustomName(ChatColor.GRAY + "" + ChatColor.BOLD + "Y: " + ChatColor.RESET + format2.format(location.getY()));
        waypointZ.setCustomName(ChatColor.GRAY + "" + ChatColor.BOLD + "Z: " + ChatColor.RESET + format2.format(location.getZ()));
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        switch (args.length) {
            case 1 -> {
                // First-argument suggestions, matching the subcommands onCommand accepts.
                return new ArrayList<>(Arrays.asList("add", "remove", "tp", "view","viewinfo", "removeall", "help"));
            }
            case 2 -> {
                // Lowercased as in onCommand, so "ADD" gets the same suggestions as "add".
                switch (args[0].toLowerCase()) {
                    case "remove", "viewinfo", "tp" -> {
                        // Names of existing waypoints, for the commands that need one.
                        return new ArrayList<>(waypoints.keySet());
                    }
                    case "add" -> {
                        // Fixed suggestions with names already taken filtered out, so add is not
                        // offered a duplicate.
                        ArrayList<String> defaultNames = new ArrayList<>(Arrays.asList("Spawn", "Home", "Dungeon", "Mineshaft", "Portal"));
                        ArrayList<String> names = new ArrayList<>();
                        for(String name : defaultNames) {
                            if(!waypoints.containsKey(name)) {
                                names.add(name);
                            }
                        }
                        return names;
                    }
                }
            }
            case 3 -> {
                if(args[0].toLowerCase().equals("add")) {
                    return new ArrayList<>(Arrays.asList("none", "cyan", "darkcyan", "purple", "pink", "orange", "blue", "green", "darkgreen", "yellow", "red", "darkred", "gray", "black", "darkblue"));
                }
            }
        }
        // Also reached for unmatched subcommands and deeper arguments; Bukkit treats null as no
        // custom list and falls back to its default completion of player names.
        return null;
    }
}
