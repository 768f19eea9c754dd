// Stand-in for the Bukkit API's org.bukkit.plugin.PluginManager: the stand-in server's plugins and
// their listeners.
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {

    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final Map<Listener, JavaPlugin> listeners = new LinkedHashMap<>();

    /** The plugin of that name, enabled or not, or null. */
    public Plugin getPlugin(String name) {
        return plugins.stream().filter(plugin -> plugin.getName().equals(name)).findFirst().orElse(null);
    }

    /** The enabled plugin whose plugin.yml declares the command, or null. */
    public JavaPlugin getCommandPlugin(String command) {
        return plugins.stream().filter(plugin -> plugin.isEnabled() && plugin.getDeclaredCommands().contains(command.toLowerCase()))
                .findFirst().orElse(null);
    }

    public void enablePlugin(JavaPlugin plugin) {
        plugins.add(plugin);
        System.out.println("[server] Enabling " + plugin.getName());
        plugin.setEnabled(true);
    }

    public void disablePlugin(Plugin plugin) {
        JavaPlugin javaPlugin = (JavaPlugin) plugin;
        if (javaPlugin.isEnabled()) {
            System.out.println("[server] Disabling " + plugin.getName());
            javaPlugin.setEnabled(false);
        }
    }

    public void disablePlugins() {
        plugins.forEach(this::disablePlugin);
    }

    public void registerEvents(Listener listener, Plugin plugin) {
        listeners.put(listener, (JavaPlugin) plugin);
    }

    /** Hands the event to each @EventHandler method, taking it, of an enabled plugin's listeners. */
    public void callEvent(Object event) {
        listeners.forEach((listener, plugin) -> {
            if (!plugin.isEnabled()) {
                return;
            }
            for (Method method : listener.getClass().getMethods()) {
                if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1 && method.getParameterTypes()[0].isInstance(event)) {
                    try {
                        method.invoke(listener, event);
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        });
    }
}
