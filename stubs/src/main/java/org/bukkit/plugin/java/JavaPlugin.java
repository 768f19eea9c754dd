// Stand-in for the Bukkit API's org.bukkit.plugin.java.JavaPlugin: what the server gives a plugin's
// main class.
package org.bukkit.plugin.java;

import java.io.File;
import java.util.Map;
import java.util.Set;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {

    private Server server;
    private String name;
    private Set<String> commands;
    private File dataFolder;
    private ClassLoader loader;
    private FileConfiguration config;
    private boolean enabled;

    /** Called by the server once it has created the plugin that plugin.yml describes. */
    @SuppressWarnings("unchecked")
    public final void init(Server server, Map<String, Object> description, File pluginsFolder, ClassLoader loader) {
        this.server = server;
        this.name = (String) description.get("name");
        Object declared = description.get("commands");
        this.commands = declared instanceof Map ? ((Map<String, Object>) declared).keySet() : Set.of();
        this.dataFolder = new File(pluginsFolder, name);
        this.loader = loader;
    }

    public void onEnable() {
    }

    /** A command of the plugin's, when no other executor is set. */
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        return false;
    }

    @Override
    public String getName() {
        return name;
    }

    public Set<String> getDeclaredCommands() {
        return commands;
    }

    public Server getServer() {
        return server;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /** Enabling calls onEnable. */
    public final void setEnabled(boolean enabled) {
        boolean enabling = enabled && !this.enabled;
        this.enabled = enabled;
        if (enabling) {
            onEnable();
        }
    }

    /** The data folder's config.yml, over the defaults of the plugin's own config.yml. */
    public FileConfiguration getConfig() {
        if (config == null) {
            config = new FileConfiguration(new File(dataFolder, "config.yml"), loader.getResourceAsStream("config.yml"));
        }
        return config;
    }

    public void saveConfig() {
        getConfig().save(new File(dataFolder, "config.yml"));
    }
}
