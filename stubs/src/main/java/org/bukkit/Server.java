// Stand-in for the Bukkit API's org.bukkit.Server: the players, plugins, services and console of the
// stand-in server.
package org.bukkit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Server {

    // Every player who has joined, online or not, by lower-case name.
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final PluginManager pluginManager = new PluginManager();
    private final ServicesManager servicesManager = new ServicesManager();
    private final List<String> consoleMessages = new ArrayList<>();
    private final CommandSender console = new CommandSender() {
        @Override
        public void sendMessage(String message) {
            consoleMessages.add(message);
            print("console", message);
        }

        @Override
        public boolean hasPermission(String node) {
            return true;
        }

        @Override
        public String getName() {
            return "CONSOLE";
        }
    };

    /** Prints a message as its receiver sees it: colour codes removed, one line per \n part. */
    public static void print(String receiver, String message) {
        for (String line : message.split("\n", -1)) {
            System.out.println("[" + receiver + "] " + line.replaceAll("\u00a7.", ""));
        }
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public ServicesManager getServicesManager() {
        return servicesManager;
    }

    public CommandSender getConsoleSender() {
        return console;
    }

    public List<String> getConsoleMessages() {
        return consoleMessages;
    }

    /** A player who has joined, online or not, or null. */
    public OfflinePlayer getOfflinePlayer(UUID id) {
        return players.values().stream().filter(player -> player.getUniqueId().equals(id)).findFirst().orElse(null);
    }

    /** A player who has joined, online or not, or null. */
    public Player getKnownPlayer(String name) {
        return players.get(name.toLowerCase());
    }

    /** The online player, or null. */
    public Player getPlayer(UUID id) {
        OfflinePlayer player = getOfflinePlayer(id);
        return player == null ? null : player.getPlayer();
    }

    /** The online player of that name, or null. */
    public Player getPlayer(String name) {
        Player player = getKnownPlayer(name);
        return player == null ? null : player.getPlayer();
    }

    public Player join(String name) {
        Player player = players.computeIfAbsent(name.toLowerCase(), key -> new Player(name));
        player.setOnline(true);
        return player;
    }

    /** The listeners see the player still online, as on a server. */
    public void quit(String name) {
        Player player = getPlayer(name);
        pluginManager.callEvent(new PlayerQuitEvent(player));
        player.setOnline(false);
    }

    /** Hands "label args..." to the enabled plugin that declares the command. */
    public void dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.trim().split("\\s+");
        JavaPlugin plugin = pluginManager.getCommandPlugin(words[0]);
        if (plugin == null) {
            sender.sendMessage("Unknown command.");
        } else {
            plugin.onCommand(sender, new Command(words[0].toLowerCase()), words[0], Arrays.copyOfRange(words, 1, words.length));
        }
    }
}
