/*
 * Plugin entry point. onEnable creates the command handler and listener, binds a Vault Economy
 * provider (or disables the plugin if none is found), loads the fine cap from config and registers
 * the listener. It holds the shared fine state: judgeMap and fineMap are filled together in
 * fineUser and cleared together in removePlayer. FineCommand and FineListener read that state.
 * payFine moves money through Vault, and onCommand passes every command of this plugin to
 * FineCommand.
 */
package me.N137.xFine;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public class xFine extends JavaPlugin {

    private FineCommand commands = null;

    public FineCommand getCommands() { return commands; }

    private FineListener listener = null;

    public FineListener getListener() { return listener; }

    /**
     * Static so FineCommand can reach the provider through xFine.getEcon() without a plugin
     * reference.
     */
    private static Economy econ = null;

    /**
     * Both maps share keys: the fined player's UUID. judgeMap holds the fining player's UUID and
     * fineMap the amount, and one entry never exists without the other.
     */
    public Map<UUID, UUID> judgeMap = new HashMap<>();
    public Map<UUID, Double> fineMap = new HashMap<>();
    /**
     * Default cap of 200 until onEnable reads "maxfine" from config.yml; /fine set changes it and writes it there.
     */
    public double maxFine = 200;

    // When the plugin is enabled
    @Override
    public void onEnable() {

        // Create our command handler & listener
        commands = new FineCommand(this);
        listener = new FineListener(this);

        // Check if we can connect to the economy
        if (!setupEconomy()) {
            // Returning here skips config loading and listener registration, so a plugin without
            // an economy never handles quits.
            getServer().getPluginManager().disablePlugin(this);
            return;
        }

        // Copy the config from our Resource folder
        this.getConfig().options().copyDefaults(true);
        // copyDefaults plus saveConfig writes the bundled default keys into config.yml before
        // "maxfine" is read back into maxFine.
        saveConfig();
        maxFine = getConfig().getDouble("maxfine");

        this.getServer().getPluginManager().registerEvents(listener, this);

        super.onEnable();
    }

    /**
     * Returns false when the Vault plugin is absent or when no Economy service has been
     * registered.
     */
    private boolean setupEconomy() {
        if (getServer().getPluginManager().getPlugin("Vault") == null) {
            return false;
        }
        RegisteredServiceProvider<Economy> rsp = getServer().getServicesManager().getRegistration(Economy.class);
        if (rsp == null) {
            return false;
        }
        econ = rsp.getProvider();
        return econ != null;
    }

    public static Economy getEcon() {
        return econ;
    }

    // Fine a user
    public void fineUser(UUID caster, UUID victim, Double fine) {

        Player casterPlayer = getServer().getPlayer(caster);
        Player victimPlayer = getServer().getPlayer(victim);

        // Amounts that are null, NaN, infinite or below zero are refused with no_integer before
        // any state changes.
        if (fine == null || fine.isNaN() || fine.isInfinite() || fine < 0) {
            assert casterPlayer != null;
            casterPlayer.sendMessage(Messages.no_integer);
            return;
        }

        // A player can hold only one pending fine; a second one is refused until the first is
        // accepted, denied or dropped on quit.
        if(judgeMap.containsKey(victim)) {
            assert casterPlayer != null;
            casterPlayer.sendMessage(Messages.user_already_received_fine);
        } else {

            assert casterPlayer != null;
            // xfine.unlimited skips the cap. With maxFine 200, a fine of 250 is recorded for such
            // a caster, while others get fine_too_large; a fine of exactly 200 passes because the
            // check is a strict greater-than.
            if (casterPlayer.hasPermission("xfine.unlimited")) {
                judgeMap.put(victim, caster);
                fineMap.put(victim, fine);
                assert victimPlayer != null;
                casterPlayer.sendMessage(
                        Messages.user_has_been_fined.replace("%victim%", victimPlayer.getName())
                                .replace("%fine%", fine.toString())
                );
                victimPlayer.sendMessage(
                        Messages.received_fine.replace("%fine%", fine.toString()).replace("%caster%", casterPlayer.getName())
                );

            } else if (fine > maxFine) {

                assert victimPlayer != null;
                casterPlayer.sendMessage(
                        Messages.fine_too_large.replace("%victim%", victimPlayer.getName())
                                .replace("%fine%", fine.toString())
                                .replace("%max%", String.valueOf(maxFine))
                );

            } else {

                judgeMap.put(victim, caster);
                fineMap.put(victim, fine);
                assert victimPlayer != null;
                casterPlayer.sendMessage(
                        Messages.user_has_been_fined.replace("%victim%", victimPlayer.getName())
                                .replace("%fine%", fine.toString())
                );
                victimPlayer.sendMessage(
                        Messages.received_fine.replace("%fine%", fine.toString()).replace("%caster%", casterPlayer.getName())
                );

            }
        }
    }

    // Pay a fine
    public boolean payFine(UUID victim) {
        Player victimPlayer = getServer().getPlayer(victim);

        if (econ.getBalance(victimPlayer) < fineMap.get(victim)) {
            return false; // The player does not have enough money
        } else {
            // Remove the money from the player
            econ.withdrawPlayer(victimPlayer, fineMap.get(victim));
            return true;
        }
    }

    // Remove a player from the fine list
    public void removePlayer(UUID victim) {
        // Clears both maps together; a UUID with no entry leaves them unchanged.
        judgeMap.remove(victim);
        fineMap.remove(victim);
    }

    // Show the help for this plugin
    public void sendHelp(Player player) {
        player.sendMessage("");
        player.sendMessage("§2§n§lCommand Reference:");
        player.sendMessage("");
        if (player.hasPermission("xfine.fine")) {
            player.sendMessage("§7/fine <user> <amount> §8»§7 Fine <user> for $<amount>");
        }
        player.sendMessage("§7/fine accept §8»§7 Accept the fine given by the judge or a police officer");
        player.sendMessage("§7/fine deny §8»§7 Deny the fine given by the judge or a police officer");
        if (player.hasPermission("xfine.set")) {
            player.sendMessage("§7/fine set <amount> §8»§7 Change the maximum a police officer ");
        }
        if (player.hasPermission("xfine.list")) {
            player.sendMessage("§7/fine list §8»§7 Get a list of all pending fines");
        }
        if (player.hasPermission("xfine.pending")) {
            player.sendMessage("§7/fine pending §8»§7 Show your pending fines");
        }
        player.sendMessage("");
        player.sendMessage("§6xFine§7 developed by §6ExampleDev");
    }

    // Command handler
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Every command of this plugin reaches FineCommand through this override.
        return commands.onCommand(sender, command, label, args);
    }
}
