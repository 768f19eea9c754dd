/*
 * Tests the xFine plugin by typing console lines into a StandInServer and checking what each
 * player or the console was sent, balances read through the plugin's economy, and the saved
 * config.yml. Before each test, a fresh temporary folder holds a server with the Vault economy,
 * alice with xfine.fine and bob with 80 money. A player's messages pile up across a test, so each
 * expected list repeats earlier replies in order.
 */
package me.N137.xFine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

/**
 * Each job of the plugin, loaded by the stand-in server from target/classes as it loads the jar, and
 * driven with the lines of its console.
 */
class FineTest {

    /**
     * Replies to "alice /fine bob 50": alice gets FINED, and bob gets RECEIVED as one message
     * whose two lines are joined by \n.
     */
    private static final String FINED = "§7You have fined bob for $50.0";
    private static final String RECEIVED = "§7You have been fined §650.0 §7by alice\n§7Type §a/fine accept§7 or §c/fine deny";

    /**
     * JUnit gives each test its own folder, so a config.yml saved by one test never reaches
     * another.
     */
    @TempDir
    File folder;

    private StandInServer standIn;
    private xFine plugin;

    @BeforeEach
    void start() throws Exception {
        // With vault true, the constructor registers the economy before load enables the plugin.
        plugin = start(folder, true);
        // Bob's 80 sets up the worked numbers below: paying 50 leaves 30, and 40 is short of 50.
        run("join alice", "join bob", "perm alice xfine.fine", "money bob 80");
    }

    private xFine start(File folder, boolean vault) throws Exception {
        // Each call replaces standIn and, through the constructor, Bukkit's static server, so
        // later run, messages and balance calls reach only the newest server.
        standIn = new StandInServer(folder, vault);
        return (xFine) standIn.load(getClass().getClassLoader());
    }

    private void run(String... lines) {
        for (String line : lines) {
            standIn.run(line);
        }
    }

    private List<String> messages(String name) {
        return standIn.getServer().getKnownPlayer(name).getMessages();
    }

    private double balance(String name) {
        // Goes through the economy that xFine itself holds, so it also checks that the plugin
        // picked up the registered service.
        return xFine.getEcon().getBalance(standIn.getServer().getKnownPlayer(name));
    }

    private String config() throws Exception {
        return Files.readString(new File(folder, "plugins/xFine/config.yml").toPath());
    }

    @Test
    void startsWithVaultAndDisablesItselfWithout() throws Exception {
        assertTrue(plugin.isEnabled());
        assertEquals("maxfine: 200\n", config());

        // The new server without Vault becomes standIn, so alice joins it fresh; the disabled
        // plugin is skipped by getCommandPlugin, and dispatch answers Unknown command.
        assertFalse(start(new File(folder, "bare"), false).isEnabled());
        run("join alice", "alice /fine");
        assertEquals(List.of("Unknown command."), messages("alice"));
    }

    @Test
    void fineTellsBothSides() {
        run("alice /fine bob 50");
        assertEquals(List.of(FINED), messages("alice"));
        assertEquals(List.of(RECEIVED), messages("bob"));
    }

    @Test
    void acceptPaysTheFineOnce() {
        run("alice /fine bob 50", "bob /fine accept", "bob /fine accept");
        // 80 - 50 = 30, and the second accept adds no message, which shows the fine was cleared.
        assertEquals(30, balance("bob"));
        assertEquals(List.of(FINED, "§abob has payed the $50.0 fine."), messages("alice"));
        assertEquals(List.of(RECEIVED, "§aYou have payed the 50.0 fine."), messages("bob"));
    }

    @Test
    void acceptWithoutEnoughMoneyTellsBothAndClearsTheFine() {
        // Bob's balance drops to 40 before the fine; since 40 < 50, withdrawPlayer returns false
        // and takes nothing, and the second accept stays silent.
        run("money bob 40", "alice /fine bob 50", "bob /fine accept", "bob /fine accept");
        assertEquals(40, balance("bob"));
        assertEquals(List.of(FINED, "§cbob was unable to pay the fine as they do not have enough funds.\n§7Their balance: $40.0"),
                messages("alice"));
        assertEquals(List.of(RECEIVED, "§cYou do not have enough money to pay the $50.0 fine."), messages("bob"));
    }

    @Test
    void denyTellsBothAndClearsTheFine() {
        run("alice /fine bob 50", "bob /fine deny", "bob /fine accept");
        assertEquals(80, balance("bob"));
        assertEquals(List.of(FINED, "§cbob refused to pay the $50.0 fine."), messages("alice"));
        assertEquals(List.of(RECEIVED, "§cYou refused to pay the 50.0 fine."), messages("bob"));
    }

    @Test
    void helpShowsTheLinesOfTheSendersPermissions() {
        run("perm alice xfine.set", "perm alice xfine.list", "perm alice xfine.pending", "alice /fine", "bob /fine help");
        // The list is copied because getMessages returns the player's live list.
        List<String> expected = new ArrayList<>(messages("bob"));
        assertEquals("§6xFine§7 developed by §6ExampleDev", expected.get(6));
        expected.add(3, "§7/fine <user> <amount> §8»§7 Fine <user> for $<amount>");
        // Inserting one line at index 3 and three at index 6 moves the credit line from bob's
        // index 6 to alice's index 10.
        expected.addAll(6, List.of("§7/fine set <amount> §8»§7 Change the maximum a police officer ",
                "§7/fine list §8»§7 Get a list of all pending fines", "§7/fine pending §8»§7 Show your pending fines"));
        assertEquals(expected, messages("alice"));
    }

    @Test
    void setChangesTheCapUntilTheNextStartAndAfter() throws Exception {
        run("perm alice xfine.set", "alice /fine set", "alice /fine set 300");
        assertEquals(List.of("§cPlease enter an whole number for the amount.",
                "§7The maximum a player is able to fine has been changed to 300.0"), messages("alice"));
        assertEquals("maxfine: 300.0\n", config());

        // Builds a new server over the same folder and rejoins the players; a fine of 250 passes
        // the default cap of 200 only because 300.0 was saved.
        start();
        run("alice /fine bob 250");
        assertEquals(List.of("§7You have fined bob for $250.0"), messages("alice"));
    }

    @Test
    void listShowsPendingFines() {
        run("perm alice xfine.list", "alice /fine bob 50", "alice /fine list");
        assertEquals(List.of(FINED, "§abob§7 - §6$50.0"), messages("alice"));
    }

    @Test
    void pendingShowsYourFine() {
        run("perm bob xfine.pending", "alice /fine bob 50", "bob /fine pending");
        assertEquals(List.of(RECEIVED, "§7You have a §a50.0§7 fine pending."), messages("bob"));
    }

    @Test
    void quitDropsTheFineAndTellsTheJudge() {
        // After bob quits and rejoins, the same fine succeeds again instead of drawing the
        // already-received reply.
        run("alice /fine bob 50", "quit bob", "join bob", "alice /fine bob 50");
        assertEquals(List.of(FINED, "§8(§c!§8) §7bob has left the server with a 50.0 pending!", FINED), messages("alice"));
    }

    @Test
    void consoleIsRefused() {
        run("console /fine bob 50");
        assertEquals(List.of("Console is unable to use commands from this plugin."),
                standIn.getServer().getConsoleMessages());
    }

    @Test
    void capHoldsUnlessUnlimited() {
        // 200.01 is over the cap and refused, exactly 200 passes, and xfine.unlimited lets 1000
        // through.
        run("join carol", "alice /fine bob 200.01", "alice /fine bob 200", "perm alice xfine.unlimited", "alice /fine carol 1000");
        assertEquals(List.of("§cYou are unable to fine bob for 200.01. You can only fine up to 200.0",
                "§7You have fined bob for $200.0", "§7You have fined carol for $1000.0"), messages("alice"));
    }

    @Test
    void badFinesAreRefused() {
        run("join carol", "alice /fine bob 50", "alice /fine bob 50", "alice /fine carol -5", "alice /fine nobody 5",
                "alice /fine carol five", "alice /fine carol");
        String error = "§7An unknown error occured whilst using this command.";
        assertEquals(List.of(FINED, "§7This player has already received a fine.", "§cPlease enter an whole number for the amount.",
                error, error, "§cIncorrect usage, try using /fine accept or /fine deny"), messages("alice"));
        // None of the refused fines reached carol.
        assertEquals(List.of(), messages("carol"));
    }

    @Test
    void withoutPermissionOnlySetIsSilent() {
        run("bob /fine alice 5", "bob /fine list", "bob /fine pending", "bob /fine set 5");
        // Four commands get three replies; the set command answers nothing.
        assertEquals(List.of("§cNo permission", "§cNo permission", "§cNo permission"), messages("bob"));
    }
}
