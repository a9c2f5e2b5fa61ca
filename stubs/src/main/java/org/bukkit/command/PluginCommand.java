// Stand-in for the Bukkit server API: a command that a plugin declares in its plugin.yml.
package org.bukkit.command;

import java.util.List;

public class PluginCommand extends Command {

    private TabExecutor executor;

    public void setExecutor(TabExecutor executor) {
        this.executor = executor;
    }

    public boolean execute(CommandSender sender, String label, String[] args) {
        // With no executor set this throws, whereas Bukkit falls back to the owning plugin.
        return executor.onCommand(sender, this, label, args);
    }

    public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
        return executor.onTabComplete(sender, this, alias, args);
    }
}
