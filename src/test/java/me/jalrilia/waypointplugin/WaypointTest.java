package me.jalrilia.waypointplugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Drives the stand-in server's line handler, as the start does, with the plugin loaded from plugin.yml. */
class WaypointTest {

    /**
     * JUnit gives each test its own empty folder, so no config.yml carries over from one test to
     * the next.
     */
    @TempDir
    File folder;
    /**
     * Collects everything printed: player and console messages, and the lines armor stands print
     * when they are named or removed.
     */
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    /**
     * The real standard output, kept so restore can put it back after each test.
     */
    private final PrintStream console = System.out;
    private Server server;

    @BeforeEach
    void start() throws Exception {
        // Autoflush makes each println reach the buffer at once, and UTF-8 on both ends keeps the
        // '§' colour sign intact when the buffer is read back.
        System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
        // A server must exist first because restart begins by stopping the current one.
        server = new Server(folder);
        restart();
    }

    @AfterEach
    void restore() {
        System.setOut(console);
    }

    private String restart() throws ReflectiveOperationException {
        server.stop();
        // The waypoint map is static and outlives any server, so it is cleared here to make the
        // points after a restart come only from config.yml.
        Waypoint.waypoints.clear();
        // Cleared before start so the returned text is only the startup output, such as the "Added
        // Waypoints" line.
        out.reset();
        // Constructing a Server also repoints Bukkit.server, so where and stands see this server's
        // worlds.
        server = new Server(folder);
        server.start();
        return out.toString(StandardCharsets.UTF_8);
    }

    /** Types each line and returns what the server printed for them. */
    private String type(String... lines) {
        // Earlier output is dropped so the result holds only what these lines printed.
        out.reset();
        for (String line : lines) {
            server.handle(line);
        }
        return out.toString(StandardCharsets.UTF_8);
    }

    private static int count(String text, String part) {
        // The limit of -1 keeps trailing empty pieces, so the piece count minus one is the number
        // of occurrences even when one ends the text: "a*b*" split on "*" gives three pieces, so
        // the count is 2. Pattern.quote makes characters such as "*" and "[" literal.
        return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }

    /**
     * Gives null for a name that has never typed a line, since players join only on their first
     * line.
     */
    private static Location where(String name) {
        for (World world : Bukkit.getWorlds()) {
            for (Player player : world.getPlayers()) {
                if (player.getName().equals(name)) {
                    return player.getLocation();
                }
            }
        }
        return null;
    }

    /**
     * Only live stands are counted, because getEntities first drops every entity that has been
     * removed.
     */
    private static int stands() {
        int stands = 0;
        for (World world : Bukkit.getWorlds()) {
            for (Entity entity : world.getEntities()) {
                stands += entity.getType() == EntityType.ARMOR_STAND ? 1 : 0;
            }
        }
        return stands;
    }

    @Test
    void enableReadsPointsFromConfig() throws Exception {
        // Each entry has the form name:world,x,y,z.
        Files.writeString(new File(folder, "plugins/Waypointer/config.yml").toPath(),
                "points:\n- Home:world,1.5,64.0,-2.5\n- Mine:world_nether,3.0,40.0,3.0\n");
        assertTrue(restart().contains("[Waypointer] Added Waypoints: [Home, Mine]"));
        assertTrue(type("Alex /waypoint viewinfo Mine").contains("Dimension: " + ChatColor.BOLD + ChatColor.RED + "NETHER"));
    }

    @Test
    void tpGoesToNearestInOwnWorldElseToAnother() {
        assertTrue(type("Alex /waypoint").contains("You don't have any waypoints yet"));
        // Alex stores Flat at 20 64 0 in world_flat, Far at x=100 and Near at x=10 in world, and
        // Hell in the nether. Bob joins, and Alex ends at x=20 in world. Near is 10 away and Far
        // is 80, so Near must win, even though Flat has the very same coordinates in another
        // overworld.
        type("Alex /tp world_flat 20 64 0", "Alex /waypoint add Flat none",
                "Alex /tp world 100 64 0", "Alex /waypoint add Far none", "Alex /tp world 10 64 0", "Alex /waypoint add Near none",
                "Alex /tp world_nether 0 40 0", "Alex /waypoint add Hell none", "Bob /waypoint view", "Alex /tp world 20 64 0");
        // The "[Bob]" prefix shows that the teleport notice also reaches other players.
        assertTrue(type("Alex /waypoint tp").contains("[Bob] " + WaypointPlugin.pluginName + "Alex teleported to nearest waypoint"));
        // The stub Location defines no equals, so this passes only when Alex now holds the stored
        // Location object itself.
        assertEquals(Waypoint.waypoints.get("Near"), where("Alex"));

        // Steve is in the end, which has no waypoints, so a bare /waypoint is expected to send him
        // to a point in another world.
        type("Steve /tp world_the_end 0 64 0", "Steve /waypoint");
        assertNotEquals("world_the_end", where("Steve").getWorld().getName());
        assertTrue(Waypoint.waypoints.containsValue(where("Steve")));
    }

    @Test
    void addUnnamedSkipsTakenNumbers() {
        type("Alex /waypoint add Waypoint2 none");
        String printed = type("Alex /waypoint add");
        // Waypoint2 is already taken, so the unnamed add is expected to pick Waypoint3.
        assertTrue(printed.contains("Alex added a waypoint called " + ChatColor.YELLOW + "Waypoint3"));
        // Each hologram is five armor stands, and each prints one "named" line.
        assertEquals(5, count(printed, "* armor stand named in world"));
        // (?s) lets . cross newlines, and the colour code may be any of the sixteen colours,
        // followed by bold and the name.
        assertTrue(printed.matches("(?s).*: §[0-9a-f]§lWaypoint3\n.*"));
    }

    @Test
    void addNamedRefusesAnExistingName() {
        String printed = type("Alex /waypoint add Home");
        assertEquals(5, count(printed, "* armor stand named in world"));
        assertTrue(printed.contains("§lHome\n"));
        assertTrue(type("Alex /waypoint add Home").contains("There is already a waypoint with that name!"));
        assertTrue(type("Alex /waypoint add Home red").contains("There is already a waypoint with that name!"));
        // Only the first add's five stands exist, so the two refused adds spawned nothing.
        assertEquals(5, stands());
    }

    @Test
    void addColoredTakesNoneAndFallsBackToWhite() {
        // The upper-case subcommand is accepted, and a named colour comes before bold, the reverse
        // of the unnamed case.
        assertTrue(type("Alex /waypoint ADD Home red").contains(": " + ChatColor.RED + ChatColor.BOLD + "Home\n"));
        // With none, no hologram is printed, yet the point is still stored.
        assertEquals(0, count(type("Alex /waypoint add Cave none"), "armor stand"));
        assertTrue(Waypoint.waypoints.containsKey("Cave"));
        String printed = type("Alex /waypoint add Odd mauve");
        assertTrue(printed.contains("Unknown color. Defaulting to white"));
        assertTrue(printed.contains(": " + ChatColor.WHITE + ChatColor.BOLD + "Odd\n"));
    }

    @Test
    void removeTakesThePointAndItsHologram() {
        type("Alex /waypoint add Home", "Alex /tp world 50 64 0", "Alex /waypoint add Spawn");
        String printed = type("Alex /waypoint remove Home");
        assertTrue(printed.contains("Alex removed the waypoint named " + ChatColor.YELLOW + "Home"));
        // Home was added at the spawn point 0.5, 64, 0.5, so all five removals are at its x and
        // none are at Spawn's x of 50.
        assertEquals(5, count(printed, "* armor stand removed in world at 0.500"));
        assertFalse(Waypoint.waypoints.containsKey("Home"));
        // Spawn's five stands remain.
        assertEquals(5, stands());
    }

    @Test
    void removeallClearsEveryWorld() {
        // Alex ends in the overworld, so the nether hologram being gone shows removeall reaches
        // other worlds too.
        type("Alex /waypoint add Home", "Alex /tp world_nether 0 40 0", "Alex /waypoint add Hell", "Alex /tp world 9 64 9");
        assertTrue(type("Alex /waypoint removeall").contains("Removed all waypoints"));
        assertTrue(Waypoint.waypoints.isEmpty());
        assertEquals(0, stands());
    }

    @Test
    void tpNamedMovesAcrossWorlds() {
        type("Alex /tp world_nether 0 40 0", "Alex /waypoint add Hell none", "Alex /tp world 9 64 9");
        assertTrue(type("Alex /waypoint tp Hell").contains("Alex teleported to " + ChatColor.YELLOW + "Hell"));
        assertEquals(Waypoint.waypoints.get("Hell"), where("Alex"));
    }

    @Test
    void viewListsNamesOrNone() {
        assertTrue(type("Alex /waypoint view").contains("There are no waypoints"));
        type("Alex /waypoint add Home none");
        assertTrue(type("Alex /waypoint view").contains("Waypoints: " + ChatColor.YELLOW + "Home\n"));
    }

    @Test
    void viewinfoShowsBlockCoordinatesBiomeAndDimension() {
        String printed = type("Alex /tp world -3.7 64.2 0.5", "Alex /waypoint add Neg none", "Alex /waypoint viewinfo Neg");
        // getBlockX and getBlockY floor their values, so -3.7 gives -4, not the -3 that truncation
        // would give, and 64.2 gives 64.
        assertTrue(printed.contains("Coordinates: " + ChatColor.WHITE + "-4, 64, 0\n"));
        assertTrue(printed.contains("Biome: " + ChatColor.WHITE + "PLAINS"));
        assertTrue(printed.contains("Dimension: " + ChatColor.BOLD + ChatColor.DARK_GREEN + "OVERWORLD"));
    }

    @Test
    void helpListsTheCommands() {
        String printed = type("Alex /waypoint help");
        // The help text is ten messages to Alex.
        assertEquals(10, count(printed, "[Alex] "));
        assertTrue(printed.contains("/waypoint viewinfo" + ChatColor.GRAY + " | Shows a waypoint's info"));
    }

    @Test
    void tabCompletesSubcommandsNamesAndColours() {
        type("Alex /waypoint add Home none");
        // The trailing tab keeps a final empty word, so the plugin gets an empty last argument to
        // complete.
        assertTrue(type("Alex /waypoint \t").contains("tab: add remove tp view viewinfo removeall help\n"));
        assertTrue(type("Alex /waypoint ADD \t").contains("tab: Spawn Dungeon Mineshaft Portal\n"));
        // Remove completes with the stored names, here only Home.
        assertTrue(type("Alex /waypoint Remove \t").contains("tab: Home\n"));
        assertTrue(type("Alex /waypoint Add Cave \t").contains("tab: none cyan darkcyan"));
    }

    @Test
    void refusals() {
        // A line with nothing before the slash comes from the console.
        assertTrue(type("/waypoint view").contains("[console] " + WaypointPlugin.pluginName + ChatColor.RED + "Only players"));
        assertTrue(type("Alex /waypoint fly").contains("Unknown command"));
        assertTrue(type("Alex /waypoint fly Home").contains("Unknown command"));
        assertTrue(type("Alex /waypoint tp Home red").contains("Too many arguments"));
        // Both tp and remove refuse a name that does not exist.
        assertEquals(2, count(type("Alex /waypoint tp Home", "Alex /waypoint remove Home"), "There isn't a waypoint with that name!"));
        assertTrue(type("Alex /waypoint viewinfo Home").contains("Unknown waypoint"));
    }

    @Test
    void everyChangeIsSavedAndReadBack() throws Exception {
        type("Alex /waypoint add Home none", "Alex /tp world_nether 1 40 1", "Alex /waypoint add Hell none", "Alex /waypoint remove Hell");
        File config = new File(folder, "plugins/Waypointer/config.yml");
        // After Hell is removed, only Home is written, at the spawn point where new players start,
        // in block-style YAML.
        assertEquals("points:\n- Home:world,0.5,64.0,0.5\n", Files.readString(config.toPath()));
        restart();
        // After a restart the point is a new Location object, and the stub compares by identity,
        // so it is checked by a distance of zero instead. distance also needs the very same World
        // object, which this server's getWorld supplies.
        assertEquals(new Location(server.getWorld("world"), 0.5, 64, 0.5).distance(Waypoint.waypoints.get("Home")), 0);
    }
}
