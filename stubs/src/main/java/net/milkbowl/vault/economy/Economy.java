// Stand-in for Vault's net.milkbowl.vault.economy.Economy, the service an economy plugin provides.
package net.milkbowl.vault.economy;

import org.bukkit.OfflinePlayer;

public interface Economy {

    double getBalance(OfflinePlayer player);

    /** Takes the amount from the balance; false, and nothing taken, when the balance is short. */
    boolean withdrawPlayer(OfflinePlayer player, double amount);
}
