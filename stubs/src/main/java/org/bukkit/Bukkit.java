// Stand-in for the Bukkit server API: static access to the running stand-in server.
package org.bukkit;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.PluginManager;

public final class Bukkit {

    /**
     * Each new Server replaces this; Bukkit's setServer allows only one.
     */
    static Server server;

    public static PluginManager getPluginManager() {
        return server;
    }

    public static List<World> getWorlds() {
        return new ArrayList<>(server.worlds.values());
    }
}
