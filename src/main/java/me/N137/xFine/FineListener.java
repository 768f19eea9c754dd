/*
 * When a player with a pending fine quits, this tells the fining player (if online) and drops the
 * fine through removePlayer, so a fine does not outlast a logout. It is registered in
 * xFine.onEnable.
 */
package me.N137.xFine;

import java.util.Objects;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;

public class FineListener implements Listener {

    // Reference of our current plugin
    private xFine plugin;

    // Constructor
    FineListener(xFine p) {
        this.plugin = p;
    }

    @EventHandler
    public void onPlayerLeave(PlayerQuitEvent e) {

        if (plugin.judgeMap.containsKey(e.getPlayer().getUniqueId())) {

            OfflinePlayer judge = Bukkit.getOfflinePlayer(plugin.judgeMap.get(e.getPlayer().getUniqueId()));

            if (judge.isOnline()) {
                Objects.requireNonNull(judge.getPlayer()).sendMessage(
                        Messages.user_left.replace("%victim%", e.getPlayer().getName())
                                .replace("%fine%", String.valueOf(plugin.fineMap.get(e.getPlayer().getUniqueId())))
                );
            }

            // Removal follows the message because the message reads the amount from fineMap.
            plugin.removePlayer(e.getPlayer().getUniqueId());

        }
    }

}
