// Stand-in for a Bukkit game server, which no registry serves: it loads plugins from their jars, or
// from any class loader, as a server does, plays the part of Vault and of an economy plugin, and runs
// the lines typed at its console.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class StandInServer {

    private final Server server = new Server();
    private final File pluginsFolder;
    private final Map<UUID, Double> balances = new HashMap<>();

    // The in-memory economy, the part an economy plugin plays through Vault.
    private final Economy economy = new Economy() {
        @Override
        public double getBalance(OfflinePlayer player) {
            return balances.getOrDefault(player.getUniqueId(), 0.0);
        }

        @Override
        public boolean withdrawPlayer(OfflinePlayer player, double amount) {
            if (getBalance(player) < amount) {
                return false;
            }
            balances.put(player.getUniqueId(), getBalance(player) - amount);
            return true;
        }
    };

    /** A server whose data lies in folder/plugins; with vault, the Vault entry and the economy come first. */
    public StandInServer(File folder, boolean vault) {
        Bukkit.setServer(server);
        pluginsFolder = new File(folder, "plugins");
        if (vault) {
            JavaPlugin entry = new JavaPlugin() { };
            entry.init(server, Map.of("name", "Vault"), pluginsFolder, getClass().getClassLoader());
            server.getPluginManager().enablePlugin(entry);
            server.getServicesManager().register(Economy.class, economy);
        }
    }

    public Server getServer() {
        return server;
    }

    /** Creates and enables the plugin that the loader's plugin.yml describes. */
    public JavaPlugin load(ClassLoader loader) throws IOException, ReflectiveOperationException {
        Map<String, Object> description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(Objects.requireNonNull(in, "no plugin.yml"));
        }
        JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main"))
                .getDeclaredConstructor().newInstance();
        plugin.init(server, description, pluginsFolder, loader);
        server.getPluginManager().enablePlugin(plugin);
        return plugin;
    }

    /** Runs one console line; false once it is stop. */
    public boolean run(String line) {
        String[] words = line.trim().split("\\s+");
        switch (words[0]) {
            case "":
                break;
            case "stop":
                server.getPluginManager().disablePlugins();
                return false;
            case "join":
                server.join(words[1]);
                break;
            case "quit":
                server.quit(words[1]);
                break;
            case "perm":
                server.getKnownPlayer(words[1]).addPermission(words[2]);
                break;
            case "money":
                balances.put(server.getKnownPlayer(words[1]).getUniqueId(), Double.parseDouble(words[2]));
                break;
            case "balance":
                System.out.println("[balance] " + words[1] + " " + economy.getBalance(server.getKnownPlayer(words[1])));
                break;
            default:
                CommandSender sender = words[0].equals("console") ? server.getConsoleSender() : server.getPlayer(words[0]);
                String command = String.join(" ", Arrays.copyOfRange(words, 1, words.length));
                if (sender == null || !command.startsWith("/")) {
                    throw new IllegalArgumentException("not an online player's command: " + line);
                }
                server.dispatchCommand(sender, command.substring(1));
        }
        return true;
    }

    /** Arguments: plugin jars, and --no-vault to start without Vault and the economy. */
    public static void main(String[] args) throws Exception {
        StandInServer standIn = new StandInServer(new File("."), !Arrays.asList(args).contains("--no-vault"));
        for (String arg : args) {
            if (!arg.startsWith("--")) {
                URL jar = new File(arg).toURI().toURL();
                standIn.load(new URLClassLoader(new URL[] {jar}, StandInServer.class.getClassLoader()));
            }
        }
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        boolean running = true;
        while (running) {
            String line = in.readLine();
            try {
                running = standIn.run(line == null ? "stop" : line);
            } catch (RuntimeException e) {
                System.out.println("[server] " + e);
            }
        }
    }
}
