/*
 * Drives the running MIDlet through Phone by pressing keys and waiting for screen ids, and checks
 * the replies against CommunityServer's maps. One emulator serves the whole class, so each test
 * starts from a deleted saved user, empty server maps, empty typing buffers and the main menu.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.Phone.BACK;
import static unnamed.Phone.DOWN;
import static unnamed.Phone.FIRE;
import static unnamed.Phone.home;
import static unnamed.Phone.press;
import static unnamed.Phone.shown;
import static unnamed.Phone.waitFor;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.log.Logger;

import community.CommunityServer;

/** The community jobs from the community menu, operator SPR, user id 1001. */
public class CommunityTest {
    @BeforeClass
    public static void startPhone() throws Exception {
        Phone.start();
        GameCore.ratingPrompt.suppressed = true; // IpcTest has the prompt
    }

    @Before
    public void freshUser() throws Exception {
        // Deletes the GAMEROOM store, so entering Community does a server lookup instead of using
        // a saved nickname.
        ServerTask.deleteSavedUser();
        CommunityServer.nicknames.clear();
        CommunityServer.scores.clear();
        ServerTask.nicknameBuffer.setLength(0);
        ServerTask.userIdBuffer.setLength(0);
        home();
    }

    /** From the main menu to the community menu, as a user the server knows. */
    private static void communityMenu() throws InterruptedException {
        // Set before entering, so the lookup finds Ann and leads to the community menu, 47.
        CommunityServer.nicknames.put("1001", "Ann");
        home();
        press(DOWN, FIRE);
        waitFor(47);
    }

    /** Keys pressed with the server down, and the screen they lead to. */
    private static void withoutServer(int screen, int... keys) throws Exception {
        Phone.serverDown();
        try {
            press(keys);
            waitFor(screen);
        } finally {
            // In finally, so the server is back on the same port even when waitFor fails.
            Phone.serverUp();
        }
    }

    @Test
    public void entryLooksTheUserUpAndThenUsesTheSavedNickname() throws Exception {
        press(DOWN, FIRE);
        waitFor(60); // unknown to the server

        communityMenu(); // known: the lookup saves the nickname
        assertTrue(shown().startsWith("[Hi Ann"));
        home();
        withoutServer(47, DOWN, FIRE); // from GAMEROOM, no request
    }

    @Test
    public void registrationTypesByMultiTapAndSavesTheUser() throws Exception {
        press(DOWN, FIRE);
        waitFor(60);
        press('2', '2', '2');
        assertEquals("C", ServerTask.nicknameBuffer.toString());
        Thread.sleep(800); // the pause ends the character: the same key starts a new one
        // Traced: '2' after the pause appends A, '*' deletes it, '0' adds '_', '1' adds '1', and
        // two quick '6' presses give M and then N, so C becomes C_1N.
        press('2', '*', '0', '1', '6', '6');
        assertEquals("C_1N", ServerTask.nicknameBuffer.toString());
        // The user-id field takes each press as its digit, so two quick '5' presses give 55, not a
        // cycled character.
        press(DOWN, '5', '5');
        assertEquals("55", ServerTask.userIdBuffer.toString());
        assertTrue(shown().contains("User id: 55"));
        press(FIRE);
        waitFor(61);
        // Stored under 1001, the user id the requests carry, not under the typed 55.
        assertEquals("C_1N", CommunityServer.nicknames.get("1001"));

        home();
        withoutServer(47, DOWN, FIRE);
        assertEquals("C_1N", ServerTask.savedNickname);
    }

    @Test
    public void registrationRefusesAnEmptyNicknameOrUserId() throws Exception {
        press(DOWN, FIRE);
        waitFor(60);
        // An empty nickname is answered with 0 and leads to 54; BACK from there returns to 60.
        press(DOWN, '5', FIRE);
        waitFor(54);
        press(BACK);
        waitFor(60);
        ServerTask.nicknameBuffer.append("Bo");
        ServerTask.userIdBuffer.setLength(0);
        // With a nickname but an empty user id, the server answers -1, the screen is 53 and
        // nothing is stored.
        press(FIRE);
        waitFor(53);
        assertFalse(CommunityServer.nicknames.containsKey("1001"));
    }

    @Test
    public void highScoresShowTheBestFirstAndTheRank() throws Exception {
        communityMenu();
        CommunityServer.nicknames.put("7", "Bob");
        Map<String, Integer> table = new HashMap<>();
        table.put("1001", 30);
        table.put("7", 50);
        // 42 is the game id the requests carry; the server's GAMES list names it FF42D.
        CommunityServer.scores.put(42, table);
        press(FIRE);
        waitFor(44);
        assertEquals("[High scores, Your rank: 2, 1. Bob 50, 2. Ann 30]", shown());

        press(BACK);
        waitFor(47);
        withoutServer(51, FIRE);
    }

    @Test
    public void recommendationsListTheOtherGames() throws Exception {
        communityMenu();
        // Focus 2 is the recommendations; the list is GAMES without the requesting game, 42.
        press(DOWN, DOWN, FIRE);
        waitFor(59);
        assertEquals("[Recommended games, Block Drop, Kart Rally, Word Hunt]", shown());

        press(BACK);
        waitFor(47);
        withoutServer(51, DOWN, DOWN, FIRE);
    }

    @Test
    public void submitSendsTheLastGamesScore() throws Exception {
        // Three FIRE presses at 10 each give 30; communityMenu does not enter screen 3, so the
        // score is not reset.
        Phone.playGame(3);
        communityMenu();
        press(DOWN, FIRE);
        waitFor(57);
        assertEquals("[Score sent, Score: 30, Ann]", shown());
        assertEquals(Integer.valueOf(30), CommunityServer.scores.get(42).get("1001"));
    }

    /** From the main menu, with the user saved, to the submit; 62 for SPR. */
    private static void submitWithoutServer() throws Exception {
        home();
        press(DOWN, FIRE);
        waitFor(47);
        withoutServer(62, DOWN, FIRE);
    }

    @Test
    public void aScoreNotSentIsTriedAgainOrKeptAcrossARestartAndSentFirst() throws Exception {
        // A game of 40 fails to send; then FIRE on 62, with the server back, retries it.
        communityMenu();
        Phone.playGame(4);
        submitWithoutServer();
        press(FIRE); // try again
        waitFor(57);
        assertEquals(Integer.valueOf(40), CommunityServer.scores.get(42).get("1001"));

        Phone.playGame(5);
        submitWithoutServer();
        // BACK on 62 copies the score into localScore, sets pendingSubmit and saves the SCORES
        // store.
        press(BACK); // keep it for later
        waitFor(47);
        // a restart: the state in memory is gone, and the start loads it back
        ServerTask.localScore = 0;
        ServerTask.pendingSubmit = false;
        GameCore.recordManager.load();
        assertEquals(50, ServerTask.localScore);
        assertTrue(ServerTask.pendingSubmit);

        // The rebuilt community menu has focus 0, so FIRE fetches the high scores; the kept 50
        // replaces the 40 as Ann's best.
        press(FIRE); // the high scores send it first
        waitFor(44);
        assertFalse(ServerTask.pendingSubmit);
        assertEquals("[High scores, Your rank: 1, 1. Ann 50]", shown());
    }

    @Test
    public void lobbyHandsItsUrlToThePhone() throws Exception {
        List<String> log = new Vector<>();
        // The emulator's platformRequest is observed through its log; the URL carries the test
        // server's port because Phone rewrote the JAD.
        Logger.addAppender(event -> log.add(event.getMessage()));
        communityMenu();
        press(DOWN, DOWN, DOWN, FIRE);
        String url = "http://127.0.0.1:" + Phone.port + "/lobby/ff42d";
        for (int i = 0; i < 100 && !log.toString().contains(url); i++)
            Thread.sleep(20);
        assertTrue(log.toString(), log.toString().contains(url));
    }

    @Test
    public void changeUserDeletesTheSavedNicknameAndOpensRegistration() throws Exception {
        communityMenu();
        press(DOWN, DOWN, DOWN, DOWN, FIRE);
        waitFor(60);
        try {
            // Opening without create throws RecordStoreNotFoundException when the store is gone,
            // which is the passing case.
            RecordStore.openRecordStore("GAMEROOM", false);
            throw new AssertionError("GAMEROOM is still there");
        } catch (RecordStoreNotFoundException e) {
        }
    }
}
