/*
 * Runs the emulator with OPERATORCOMMUNITY set to IPC and checks two things that setting changes:
 * registration without a user-id field, and a rating list of five. The tests share one phone, so
 * each one resets what it relies on.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.Phone.BACK;
import static unnamed.Phone.DOWN;
import static unnamed.Phone.FIRE;
import static unnamed.Phone.home;
import static unnamed.Phone.press;
import static unnamed.Phone.shown;
import static unnamed.Phone.waitFor;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

import community.CommunityServer;

/** Operator IPC: registration without a user-id field, and the rating prompt (5..1). */
public class IpcTest {
    @BeforeClass
    public static void startPhone() throws Exception {
        Phone.start("OPERATORCOMMUNITY", "IPC");
    }

    @Test
    public void registrationSendsNoUserIdField() throws Exception {
        home();
        press(DOWN, FIRE);
        waitFor(60);
        // No User id line: lines() leaves it out for this operator.
        assertEquals("[Register, Nickname: ]", shown());
        press('4', FIRE); // an empty user-id field would be refused with 53
        waitFor(61);
        assertEquals("G", CommunityServer.nicknames.get("1001"));
    }

    @Test
    public void tenGamesOpenThePromptAndItsSecondLineSendsFour() throws Exception {
        // Clears the prompt's counts, so the ten games below are what open it.
        GameCore.ratingPrompt.reset();
        for (int i = 0; i < 10; i++)
            Phone.playGame(1);
        waitFor(1);
        assertEquals("[Rate this game, 5, 4, 3, 2, 1]", shown());
        press(DOWN, FIRE);
        waitFor(49);
        assertEquals(Arrays.asList(4), CommunityServer.ratings.get(42));
    }

    @Test
    public void countingStopsOnThePromptAndOnceDeclined() throws Exception {
        RatingPrompt prompt = GameCore.ratingPrompt;
        prompt.reset();
        // Leaving one game raises event 4 and counts 1.
        Phone.playGame(0);
        assertEquals(1, prompt.firstCounter);
        prompt.requestScreen(1);
        waitFor(1);
        assertEquals(0, prompt.firstCounter); // opening starts the count again
        press(BACK); // declines: an event of type 5 on screen 1
        waitFor(2);
        assertEquals(0, prompt.firstCounter);
        // Declining sets suppressed, and after that ended games are not counted.
        assertTrue(prompt.suppressed);
        Phone.playGame(0);
        assertEquals(0, prompt.firstCounter);
        home();
    }
}
