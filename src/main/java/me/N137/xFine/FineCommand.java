/*
 * Handles every /fine command sent by a player. The first argument picks accept, deny, help, set,
 * list or pending; any other word is taken as the name of a player to fine. Pending fines live in
 * the plugin's judgeMap (fined player to fining player) and fineMap (fined player to amount). This
 * class reads them, settles them through payFine and removePlayer, and creates them through
 * fineUser. Replies come from Messages templates whose placeholders are filled with
 * String.replace, and the fining player is told only while online.
 */
package me.N137.xFine;

import java.util.Objects;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class FineCommand implements CommandExecutor {

    // Reference of our current plugin
    private xFine plugin;

    // Constructor
    public FineCommand(xFine p) {
        this.plugin = p;
    }

    // Command Handling
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {

        // Check if our command sender is a player
        if (sender instanceof Player) {

            // Only the label "fine", in any case, is acted on; any other label ends with no reply.
            if (label.equalsIgnoreCase("fine")) { // /fine

                if (args.length > 0) { // /fine <args>+

                    if (args[0].equalsIgnoreCase("accept")) { // /fine accept

                        // The sender's UUID is the key into both maps; a player with no pending
                        // fine fails the containsKey check below and gets no reply.
                        UUID playerId = Objects.requireNonNull(((Player) sender).getPlayer()).getUniqueId();

                        if (plugin.judgeMap.containsKey(playerId)) {

                            // payFine withdraws only when the balance covers the whole amount. For
                            // example, a balance of 50 against a fine of 75 returns false and
                            // leads to the else branch.
                            if (plugin.payFine(playerId)) { // If player has enough cash

                                // The judge is looked up as an OfflinePlayer so the lookup works
                                // after the judge has logged off; the message is sent only if they
                                // are still online.
                                OfflinePlayer judge = Bukkit.getOfflinePlayer(plugin.judgeMap.get(playerId));

                                if (judge.isOnline()) {
                                    Objects.requireNonNull(judge.getPlayer()).sendMessage(
                                            Messages.user_has_payed_fine.replace("%victim%", sender.getName())
                                                    .replace("%fine%", String.valueOf(plugin.fineMap.get(playerId)))
                                    );
                                }

                                Objects.requireNonNull(plugin.getServer().getPlayer(playerId)).sendMessage(
                                        Messages.fine_payed.replace("%fine%", String.valueOf(plugin.fineMap.get(playerId)))
                                );

                                // Removal comes after both messages because they read the amount
                                // from fineMap; removing first would print "null" in place of the
                                // amount.
                                plugin.removePlayer(playerId);

                            } else { // Player does not have enough cash on them

                                sender.sendMessage(
                                        Messages.not_enough_money.replace("%fine%", String.valueOf(plugin.fineMap.get(playerId)))
                                );

                                OfflinePlayer judge = Bukkit.getOfflinePlayer(plugin.judgeMap.get(playerId));

                                if (judge.isOnline()) {
                                    // %bal% is the fined player's current Vault balance, read
                                    // after the failed payment, so nothing was withdrawn from it.
                                    Objects.requireNonNull(judge.getPlayer()).sendMessage(
                                            Messages.victim_not_enough_money.replace("%victim%", sender.getName()).replace(
                                                    "%bal%", String.valueOf(xFine.getEcon().getBalance(Bukkit.getOfflinePlayer(playerId)))
                                            )
                                    );
                                }

                                // The fine is cleared even though nothing was paid, so a later
                                // /fine accept finds no entry and does nothing.
                                plugin.removePlayer(playerId);
                            }
                        }

                    } else if (args[0].equalsIgnoreCase("deny")) { // /fine deny

                        UUID playerId = Objects.requireNonNull(((Player) sender).getPlayer()).getUniqueId();

                        if (plugin.judgeMap.containsKey(playerId)) {

                            OfflinePlayer judge = Bukkit.getOfflinePlayer(plugin.judgeMap.get(playerId));

                            if (judge.isOnline()) {
                                Objects.requireNonNull(judge.getPlayer()).sendMessage(
                                        Messages.user_refused_fine.replace("%victim%", sender.getName())
                                                .replace("%fine%", String.valueOf(plugin.fineMap.get(playerId)))
                                );
                            }

                            Objects.requireNonNull(plugin.getServer().getPlayer(playerId)).sendMessage(
                                    Messages.fine_refused.replace("%fine%", String.valueOf(plugin.fineMap.get(playerId)))
                            );

                            // Denying only clears the entry; no money moves.
                            plugin.removePlayer(playerId);

                        }

                    } else if (args[0].equalsIgnoreCase("help")) { // /fine help

                        plugin.sendHelp(Objects.requireNonNull(((Player) sender).getPlayer()));

                    } else if (args[0].equalsIgnoreCase("set")) { // /fine set*

                        // Without xfine.set the command ends with no reply, unlike list and
                        // pending, which send no_permission.
                        if (sender.hasPermission("xfine.set")) {

                            try {
                                // A missing amount (no args[1]) and a non-number both end in the
                                // catch and send no_integer. Decimals parse fine. NaN, infinite
                                // and negative caps are refused there too, as fineUser refuses such fines.
                                double max = Double.parseDouble(args[1]);
                                if (Double.isNaN(max) || Double.isInfinite(max) || max < 0) {
                                    throw new NumberFormatException(args[1]);
                                }
                                // The new cap takes effect at once for later fines and is written
                                // to "maxfine" so onEnable reads it on the next start. For
                                // example, "/fine set 150.5" stores 150.5 and replies "...changed
                                // to 150.5".
                                plugin.maxFine = max;
                                plugin.getConfig().set("maxfine", plugin.maxFine);
                                plugin.saveConfig();

                                sender.sendMessage(Messages.max_changed.replace("%fine%", String.valueOf(plugin.maxFine)));

                            } catch (Exception e) {
                                sender.sendMessage(Messages.no_integer);
                            }

                        }

                    } else if (args[0].equalsIgnoreCase("list")) { // /fine list

                        if (sender.hasPermission("xfine.list")) {

                            // Each pending fine gives one line: the fined player's name, green if
                            // online and red if offline, then the amount. A fine of 50 shows as
                            // "<name> - $50.0", because the Double is turned into text.
                            plugin.judgeMap.forEach(
                                    (key, value) -> {
                                        if (Bukkit.getOfflinePlayer(key).isOnline()) {
                                            sender.sendMessage(
                                                    "§a" + Bukkit.getOfflinePlayer(key).getName() + "§7 - §6$" +
                                                            plugin.fineMap.get(key)
                                            );
                                        } else {
                                            sender.sendMessage(
                                                    "§c" + Bukkit.getOfflinePlayer(key).getName() + "§7 - §6$" +
                                                            plugin.fineMap.get(key)
                                            );
                                        }
                                    }
                            );

                        } else {
                            sender.sendMessage(Messages.no_permission);
                        }

                    } else if (args[0].equalsIgnoreCase("pending")) { // /fine pending

                        if (sender.hasPermission("xfine.pending")) {

                            UUID playerId = Objects.requireNonNull(((Player) sender).getPlayer()).getUniqueId();

                            // A player with no pending fine gets no reply.
                            if (plugin.judgeMap.containsKey(playerId)) {

                                Objects.requireNonNull(plugin.getServer().getPlayer(playerId)).sendMessage(
                                        Messages.fine_pending.replace("%fine%", String.valueOf(plugin.fineMap.get(playerId)))
                                );

                            }

                        } else {
                            sender.sendMessage(Messages.no_permission);
                        }

                    } else { // Fine a player

                        if (sender.hasPermission("xfine.fine")) {

                            // Exactly a name and an amount are needed; any other argument count
                            // gets the usage message.
                            if (args.length == 2) { // /fine <user> <amt>

                                try {

                                    // If no online player matches args[0], getPlayer returns null
                                    // and requireNonNull throws. That exception, and a non-numeric
                                    // amount, both end in the catch below with cmd_error.
                                    UUID victim =
                                            Objects.requireNonNull(Bukkit.getPlayer(args[0])).getUniqueId();

                                    Double fine = Double.parseDouble(args[1]);

                                    // fineUser does the rest of the checks: a negative or
                                    // non-finite amount, an existing fine and the maxFine cap.
                                    plugin.fineUser(((Player) sender).getUniqueId(), victim, fine);

                                } catch (Exception e) {
                                    sender.sendMessage(Messages.cmd_error);
                                }

                            } else { // Show InCorrect Usage Message
                                sender.sendMessage(Messages.cmd_sue_usage);
                            }

                        } else {
                            sender.sendMessage(Messages.no_permission);
                        }

                    }

                } else { // /fine without arguments

                    plugin.sendHelp(Objects.requireNonNull(((Player) sender).getPlayer()));

                }

            }

        } else { // The sender was a console, show message
            sender.sendMessage(Messages.no_console_command);
        }

        // Returning true for every path means Bukkit never shows the command's usage text.
        return true;
    }
}
