// Stand-in for the Bukkit server API: finds the server's plugins by name.
package org.bukkit.plugin;

public interface PluginManager {

    Plugin getPlugin(String name);
}
