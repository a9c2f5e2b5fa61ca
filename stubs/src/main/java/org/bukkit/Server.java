// Stand-in for the Bukkit server API and a Minecraft server: four worlds (two overworlds), players who join
// on first use, the plugin loaded from its plugin.yml, and a console that reads typed lines from standard input.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server implements PluginManager {

    private final File folder;
    final Map<String, World> worlds = new LinkedHashMap<>();
    final List<Entity> entities = new ArrayList<>();
    private final Map<String, Player> players = new HashMap<>();
    private final Map<String, JavaPlugin> plugins = new LinkedHashMap<>();
    private final CommandSender console = message -> System.out.println("[console] " + message);

    public Server(File folder) {
        this.folder = folder;
        for (World.Environment environment : World.Environment.values()) {
            String name = environment == World.Environment.NORMAL ? "world" : "world_" + environment.name().toLowerCase();
            worlds.put(name, new World(this, name, environment));
        }
        worlds.put("world_flat", new World(this, "world_flat", World.Environment.NORMAL));
        Bukkit.server = this;
    }

    /** Loads the plugin that plugin.yml on the classpath names, registers its commands and enables it. */
    @SuppressWarnings("unchecked")
    public void start() throws ReflectiveOperationException {
        Map<String, Object> description = new Yaml().load(Server.class.getClassLoader().getResourceAsStream("plugin.yml"));
        String name = (String) description.get("name");
        JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(this, new File(folder, "plugins/" + name), ((Map<String, Object>) description.get("commands")).keySet());
        plugins.put(name, plugin);
        plugin.onEnable();
    }

    public void stop() {
        plugins.values().forEach(JavaPlugin::onDisable);
    }

    public World getWorld(String name) {
        return worlds.get(name);
    }

    @Override
    public Plugin getPlugin(String name) {
        return plugins.get(name);
    }

    /** One typed line: "NAME /LINE" for a player, "/LINE" for the console; a trailing tab asks for completions. */
    public void handle(String line) {
        int slash = line.indexOf('/');
        if (slash < 0) {
            return;
        }
        // Unlike a Bukkit server, any name before the slash becomes a player, who joins on first
        // use at 0.5, 64, 0.5 in world.
        CommandSender sender = slash == 0 ? console : players.computeIfAbsent(line.substring(0, slash).trim(), name -> {
            Player player = new Player(name, new Location(worlds.get("world"), 0.5, 64, 0.5));
            entities.add(player);
            return player;
        });
        boolean tab = line.endsWith("\t");
        String typed = line.substring(slash + 1, tab ? line.length() - 1 : line.length());
        String[] words = tab ? typed.split(" ", -1) : typed.split(" ");
        String[] args = Arrays.copyOfRange(words, 1, words.length);
        PluginCommand command = null;
        for (JavaPlugin plugin : plugins.values()) {
            command = command == null ? plugin.getCommand(words[0]) : command;
        }
        if (tab) {
            // When the completer returns null, Bukkit falls back to online player names, but this
            // stub prints an empty list.
            List<String> completions = command == null ? null : command.tabComplete(sender, words[0], args);
            sender.sendMessage("tab: " + (completions == null ? "" : String.join(" ", completions)));
        } else if (command != null) {
            // The boolean result is dropped, whereas Bukkit sends the command's usage message when
            // the executor returns false.
            command.execute(sender, words[0], args);
        } else if (words[0].equals("tp") && sender instanceof Player player && args.length == 4 && worlds.containsKey(args[0])) {
            player.teleport(new Location(worlds.get(args[0]), Double.parseDouble(args[1]), Double.parseDouble(args[2]), Double.parseDouble(args[3])));
            player.sendMessage("Teleported to " + String.join(" ", args));
        } else {
            sender.sendMessage("Unknown command");
        }
    }

    /** Starts the server in the working directory and reads lines until "stop" or the end of input. */
    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("."));
        server.start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null && !line.equals("stop"); ) {
            try {
                server.handle(line);
            } catch (RuntimeException e) {
                System.out.println("An internal error occurred: " + e);
            }
        }
        server.stop();
    }
}
