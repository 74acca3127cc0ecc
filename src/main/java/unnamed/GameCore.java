/*
 * Drives the game from one background thread that polls every 40 ms, so screen switches, key
 * handling and the prompt timer all run there, while keyPressed only records the key. The
 * constructor must run before any screen code, since it sets canvas, ratingPrompt and
 * activeScreen.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import com.iplay.ff42d.FF42D;

/**
 * The full-screen canvas and its loop: shows the screen last requested, hands the waiting key press
 * to it, ends a multi-tap character after its pause, opens the rating prompt when its tick falls
 * due with the prompt done, and repaints after a new screen or a key. Also holds the game state.
 */
public final class GameCore extends Canvas implements Runnable {
    /**
     * Keypad codes equal the characters' codes, as MIDP's KEY_NUM0 to KEY_NUM9 and KEY_STAR do;
     * KEY_NONE means no key is being handed on.
     */
    public static final int KEY_NONE = 0;
    public static final int KEY_DELETE = '*';
    public static final int KEY_ONE = '1';
    public static final int KEY_SPECIAL = '0';
    public static final int KEY_GROUP2 = '2';
    public static final int KEY_GROUP3 = '3';
    public static final int KEY_GROUP4 = '4';
    public static final int KEY_GROUP5 = '5';
    public static final int KEY_GROUP6 = '6';
    public static final int KEY_GROUP7 = '7';
    public static final int KEY_GROUP8 = '8';
    public static final int KEY_GROUP9 = '9';

    public static FF42D platform;
    public static String appInfo;
    public static BaseScreen activeScreen;
    public static RecordManager recordManager;
    public static RatingPrompt ratingPrompt;
    public static GameCore canvas;
    public static int screenSize = 176;
    public static int delayBase;
    public static int nextRetry;
    public static int pressedKey = KEY_NONE;
    static int score;
    /**
     * Holds only the latest press: a second press made before the loop takes the first replaces
     * it.
     */
    private static int waitingKey;
    private static long startTime = System.currentTimeMillis();

    public GameCore() {
        setFullScreenMode(true);
        canvas = this;
        ratingPrompt = new RatingPrompt();
        activeScreen = new BaseScreen(0, false, false);
        activeScreen.requestScreen(2);
    }

    public static int getTick() {
        return (int) (System.currentTimeMillis() - startTime);
    }

    public static int getScore() {
        return score;
    }

    protected void keyPressed(int keyCode) {
        waitingKey = keyCode;
        BaseScreen.keyPending = true;
    }

    protected void paint(Graphics g) {
        activeScreen.paint(g);
    }

    public void run() {
        while (true) {
            int id = BaseScreen.requested;
            // Asking for the id already on show does nothing, so that screen is neither rebuilt
            // nor reset.
            if (id != activeScreen.id) {
                // Only the rating prompt is reused; for example, id 44 gets fireChooses false and
                // backLeaves true, so selectionMode is 2.
                BaseScreen next = id == 1 ? ratingPrompt : new BaseScreen(id,
                        id == 2 || id == 3 || id == 47 || id == 60 || id == 58 || id == 62, id != 2 && id != 52);
                // Leaves one font row for the title and one for the soft-key labels: a 220-pixel
                // canvas with 20-pixel rows gives 180.
                next.contentHeight = getHeight() - 2 * Font.getDefaultFont().getHeight();
                next.reset();
                activeScreen = next;
                next.refresh(false);
            }
            if (BaseScreen.keyPending) {
                BaseScreen.keyPending = false;
                int key = waitingKey;
                // -7 and -6 map straight to BACK and FIRE; other codes go through getGameAction,
                // while dispatchKey leaves the raw code in pressedKey for typing.
                BaseScreen.dispatchKey(key, key == -7 ? BaseScreen.BACK : key == -6 ? FIRE : getGameAction(key));
                activeScreen.refresh(false);
            }
            // Once the multi-tap pause has passed, the next key starts a new character.
            if (getTick() > ServerTask.timeoutTick) {
                ServerTask.firstInput = true;
                ServerTask.cursorIndex = -1;
            }
            // A tickAt of 0 means nothing is scheduled; clearing it before the check makes the
            // check fire once.
            if (ratingPrompt.tickAt != 0 && getTick() >= ratingPrompt.tickAt) {
                ratingPrompt.tickAt = 0;
                if (ratingPrompt.done)
                    ratingPrompt.requestScreen(ratingPrompt.id);
            }
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
            }
        }
    }
}
