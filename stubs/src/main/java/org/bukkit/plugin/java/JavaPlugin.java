// Stand-in for the Bukkit server API: the base of a plugin, with its commands, data folder and config.yml.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {

    private Server server;
    private File configFile;
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private FileConfiguration config;

    /** Called by the server that loads this plugin, before onEnable. */
    public final void init(Server server, File dataFolder, Collection<String> commandNames) {
        this.server = server;
        this.configFile = new File(dataFolder, "config.yml");
        for (String command : commandNames) {
            commands.put(command, new PluginCommand());
        }
    }

    public Server getServer() {
        return server;
    }

    public PluginCommand getCommand(String name) {
        return commands.get(name);
    }

    public void saveDefaultConfig() {
        if (configFile.exists()) {
            return;
        }
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("config.yml")) {
            if (in == null) {
                throw new IllegalArgumentException("The embedded resource 'config.yml' cannot be found");
            }
            configFile.getParentFile().mkdirs();
            Files.copy(in, configFile.toPath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public FileConfiguration getConfig() {
        // Unlike Bukkit, the embedded config.yml is not applied as defaults, so missing keys read
        // as empty.
        if (config == null) {
            config = new FileConfiguration(configFile);
        }
        return config;
    }

    @Override
    public void saveConfig() {
        // Bukkit logs a failed save, while this stub throws UncheckedIOException.
        getConfig().save(configFile);
    }

    public void onEnable() {
    }

    public void onDisable() {
    }
}
