/*
 * Drives Core through the org.bukkit Server. start() writes YAML text into a temporary data
 * folder, enables the plug-in and joins alice, bob and carol. Each test then types lines and
 * checks the last message a player received, or the files written back.
 */
package groupchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CoreTest {

    /**
     * The default group is flagged as default at level 1, and admin sits at level 5, whose red
     * colour shows as §c for its members below.
     */
    private static final String GROUPS = "default: {default: 'true', level: 1}\nadmin: {level: 5, general: {color: red}}\n";
    private static final String NO_WELCOME = "use: {player: {wellcome: {show: 'false'}}}\n";
    /**
     * Puts alice and carol in admin and leaves bob unlisted, so he resolves to the default group.
     */
    private static final String[] ADMINS = {"groups.yml", GROUPS, "config.yml", NO_WELCOME, "users.yml",
        "alice: {group: admin}\ncarol: {group: admin}\n"};

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Replaced in a test that starts twice, so the second plug-in does not share a server with the
     * first one's listeners.
     */
    private Server server = new Server();
    private final Player alice = new Player("alice"), bob = new Player("bob"), carol = new Player("carol");

    /** Writes the files (name, text, ...) into the data folder, starts the plug-in and joins alice, bob and carol. */
    private Core start(String... files) throws Exception {
        // Arguments are name and text pairs, and an odd count fails with an index error.
        for (int i = 0; i < files.length; i += 2) {
            Files.write(new File(folder.getRoot(), files[i]).toPath(), files[i + 1].getBytes("UTF-8"));
        }
        Core core = new Core();
        core.initialize(server, folder.getRoot());
        // The joins come after initialize so the plug-in's join listener sees all three players.
        server.join(alice);
        server.join(bob);
        server.join(carol);
        return core;
    }

    private String read(String name) throws Exception {
        return new String(Files.readAllBytes(new File(folder.getRoot(), name).toPath()), "UTF-8");
    }

    private static String last(Player player) {
        // Throws when the player got nothing, so tests that expect silence check isEmpty instead.
        return player.messages.get(player.messages.size() - 1);
    }

    @Test
    public void startWritesTheFilesAndReadsEditedGroups() throws Exception {
        // A bare start on the empty folder shows the defaults written back, with numbers stored as
        // quoted strings.
        Core core = new Core();
        core.initialize(server, folder.getRoot());
        assertTrue(read("config.yml").contains("show: 'true'"));
        assertTrue(read("groups.yml").startsWith("default:\n  default: 'true'\n  level: '1'\n"));
        assertEquals("{}\n", read("users.yml"));

        core = start("groups.yml", GROUPS);
        assertEquals(5, core.groups.get("admin").lvl);
        assertEquals("default", core.defaultGroup);
        // Setting a value saves groups.yml, which then ends with a suffix entry the file never
        // had.
        core.groups.get("default").set("level", "2");
        assertTrue(read("groups.yml").endsWith("suffix: ''\n"));
        Files.write(new File(folder.getRoot(), "groups.yml").toPath(), GROUPS.getBytes("UTF-8"));
        // Reloading admin alone is expected to bring default's level back to "1", so the groups
        // read one shared file.
        core.groups.get("admin").reload();
        assertEquals("1", core.groups.get("default").get("level"));
    }

    @Test
    public void joinWelcomesAndRecordsTheGroupUnlessTheWelcomeIsOff() throws Exception {
        start("config.yml", NO_WELCOME);
        assertTrue(alice.messages.isEmpty());

        server = new Server();
        start("config.yml", "use: {player: {wellcome: {show: 'true'}}}\n", "users.yml", "bob: {group: admin}\n");
        assertEquals("§eWelcome to the server!", last(alice));
        // bob keeps his place from the file, and alice is appended with the default group when she
        // joins.
        assertTrue(read("users.yml").startsWith("bob:\n  group: admin\nalice:\n  group: default\n"));
    }

    @Test
    public void chatReachesEveryone() throws Exception {
        start();
        server.type(alice, "hello");
        assertEquals("§7[default] §7alice: hello", last(alice));
        assertEquals("§7[default] §7alice: hello", last(bob));
    }

    @Test
    public void groupChatReachesOnlyTheGroup() throws Exception {
        start(ADMINS);
        // /g moves alice into her own group's chat, so bob, who is in the default group, hears
        // nothing.
        server.type(alice, "/g");
        assertEquals("§eYou have now enterd your group chat.", last(alice));
        server.type(alice, "hi team");
        assertEquals("§c[admin] §calice: hi team", last(carol));
        assertTrue(bob.messages.isEmpty());
    }

    @Test
    public void groupCommandChecksTheLevel() throws Exception {
        start(ADMINS);
        // bob's level 1 is below admin's 5, while alice at level 5 may enter the lower default
        // chat; her lines there carry default's colour with her own red.
        server.type(bob, "/admin");
        assertEquals("§cYou dont have permissions to enter this chat.", last(bob));
        server.type(alice, "/default");
        assertEquals("§dChat now changed to default.", last(alice));
        server.type(alice, "hi");
        assertEquals("§7[default] §calice: hi", last(bob));
    }

    @Test
    public void noneGoesBackToTheGeneralChat() throws Exception {
        start(ADMINS);
        server.type(alice, "/g");
        server.type(alice, "/none");
        assertEquals("§eYou have now entered the general chat(the one that all see).", last(alice));
        server.type(alice, "hi all");
        // Back in the general chat, the prefix names her own group again.
        assertEquals("§7[admin] §calice: hi all", last(bob));
    }

    @Test
    public void whisperReachesOnePlayerAndNeedsAMessage() throws Exception {
        start(ADMINS);
        server.type(alice, "/w bob psst");
        // The expectation keeps a trailing space after the last word of the whisper.
        assertEquals("§calice whispers: psst ", last(bob));
        assertTrue(carol.messages.isEmpty());
        server.type(alice, "/w bob");
        assertEquals("§cError: Not enough arguments, styntax: /w [player] [message]", last(alice));
    }

    @Test
    public void replyGoesToTheLastWhispererOnce() throws Exception {
        start();
        server.type(alice, "/w bob psst");
        server.type(bob, "/r");
        // /r without text is refused and keeps the target, and after one reply the target is gone.
        assertEquals("§cThere isnt enough arguments, syntax: /r [message]", last(bob));
        server.type(bob, "/r yes");
        assertEquals("§7bob whispers: yes ", last(alice));
        server.type(bob, "/r again");
        assertEquals("§cThere is no one to reply to!", last(bob));
    }

    @Test
    public void otherCommandsGoToTheServer() throws Exception {
        start();
        server.type(alice, "/help a/b");
        // A command the plug-in does not claim reaches the server unchanged, including the slash
        // in its arguments.
        assertEquals("Unknown command: help a/b", last(alice));
    }

    @Test
    public void chatWithoutColourHasNoCodesOrPlaceholders() throws Exception {
        start("config.yml", "use: {chat: {color: 'false'}}\n");
        server.type(alice, "hello");
        // With colour off, no codes appear and the colour placeholders leave no text.
        assertEquals("[default] alice: hello", last(alice));
    }

    @Test
    public void permissionImportTakesTheGroupFromTheNode() throws Exception {
        // The node is granted before start, so it is there when alice joins and her group is
        // looked up.
        alice.permissions.add("groupchat.admin");
        start("groups.yml", GROUPS, "config.yml", "use: {permissions: {import: 'true'}}\n");
        assertTrue(read("users.yml").startsWith("alice:\n  group: admin\n"));
    }
}
