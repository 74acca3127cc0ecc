package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A screen: its id says what it draws (a title, then the body lines) and what its keys do. The core
 * makes one for each screen it shows; the rating prompt (id 1) is one instance kept for the run.
 * selectionMode bit 1: FIRE chooses; bit 2: BACK leaves.
 */
public class BaseScreen {
    /** The action of the right soft key. */
    public static final int BACK = -7;
    public static int flags;
    public static boolean keyPending;
    static volatile int requested;

    public final int id;
    public int focusIndex;
    public int selectionMode;
    public int contentHeight;
    public boolean busy;
    public boolean done;
    public int eventType;
    int tickAt;
    private int offset = Font.getDefaultFont().getHeight();

    public BaseScreen(int id, boolean fireChooses, boolean backLeaves) {
        this.id = id;
        selectionMode = (fireChooses ? 1 : 0) | (backLeaves ? 2 : 0);
    }

    /**
     * The eleven options are the bits of flags, the first being 1.
     */
    public BaseScreen(boolean o1, boolean o2, boolean o3, boolean o4, boolean o5, boolean o6, boolean o7,
            boolean o8, boolean o9, boolean o10, boolean o11) {
        this(0, false, false);
        boolean[] options = {o1, o2, o3, o4, o5, o6, o7, o8, o9, o10, o11};
        flags = 0;
        for (int i = 0; i < options.length; i++)
            if (options[i])
                flags |= 1 << i;
    }

    public static int getState() {
        return GameCore.activeScreen.id;
    }

    /**
     * The core shows the screen last requested on its next pass; any thread may ask.
     */
    public void requestScreen(int id) {
        requested = id;
    }

    /**
     * Hands the active screen a key as if pressed.
     */
    public static void dispatchKey(int keyCode, int action) {
        GameCore.pressedKey = keyCode;
        GameCore.activeScreen.onAction(action);
        GameCore.pressedKey = GameCore.KEY_NONE;
    }

    /**
     * Every event a screen raises comes here; the rating prompt counts them.
     */
    public void handleScreenEvent(BaseScreen source) {
        GameCore.ratingPrompt.handleScreenEvent(source);
    }

    public void reset() {
        focusIndex = 0;
        done = false;
        if (id == 3)
            GameCore.score = 0;
        if (id == 49 || id == 51) // the rating's reply: its sending is over
            GameCore.ratingPrompt.busy = false;
    }

    public void refresh(boolean now) {
        GameCore.canvas.repaint();
        if (now)
            GameCore.canvas.serviceRepaints();
    }

    public void setOffset(int y) {
        offset = y;
    }

    public void scheduleTick(int ms) {
        tickAt = GameCore.getTick() + ms;
    }

    /**
     * The reply after its status: a count, that many (name, score) best first, then the player's
     * rank.
     */
    public int readHighScores(DataInputStream dis) throws IOException {
        Vector lines = new Vector();
        int count = dis.readInt();
        for (int i = 1; i <= count; i++)
            lines.addElement(i + ". " + dis.readUTF() + " " + dis.readInt());
        ServerTask.resultList = lines;
        return dis.readInt();
    }

    /**
     * The title, then the body lines; the focus indexes the body.
     */
    Vector lines() {
        String[] text = {""};
        Vector list = null;
        switch (id) {
        case 1:
            text = new String[] {"Rate this game"};
            list = new Vector();
            for (int r = ServerTask.operatorId != 2 ? 10 : 5; r > 0; r--)
                list.addElement(String.valueOf(r));
            break;
        case 2: text = new String[] {GameCore.appInfo, "Play", ServerTask.operatorId != 0 ? "Community" : null}; break;
        case 3: text = new String[] {"Play", "Score: " + GameCore.getScore(), "FIRE scores, BACK ends"}; break;
        case 44:
            text = new String[] {"High scores", "Your rank: " + ServerTask.rankResult};
            list = ServerTask.resultList;
            break;
        case 46: text = new String[] {"Community", "Not for this user"}; break;
        case 47:
            text = new String[] {"Hi " + ServerTask.savedNickname, "High scores", "Submit score",
                    "Recommended games", "Game lobby", "Change user"};
            break;
        case 49: text = new String[] {"Rating", "Thanks for rating"}; break;
        case 51: text = new String[] {"Community", "Server error"}; break;
        case 52: text = new String[] {"Community", "Connecting..."}; break;
        case 53: text = new String[] {"Register", "Registration failed"}; break;
        case 54: text = new String[] {"Register", "Nickname refused"}; break;
        case 57:
            text = new String[] {"Score sent", "Score: " + ServerTask.submittedScore, String.valueOf(ServerTask.resultNames)};
            break;
        case 58:
        case 62: text = new String[] {"Score not sent", "FIRE: try again", "BACK: keep for later"}; break;
        case 59:
            text = new String[] {"Recommended games"};
            list = ServerTask.resultList;
            break;
        case 60:
            text = new String[] {"Register", "Nickname: " + ServerTask.nicknameBuffer,
                    ServerTask.operatorId != 2 ? "User id: " + ServerTask.userIdBuffer : null};
            break;
        case 61: text = new String[] {"Registered", ServerTask.savedNickname}; break;
        }
        Vector lines = new Vector();
        for (int i = 0; i < text.length; i++)
            if (text[i] != null)
                lines.addElement(text[i]);
        for (int i = 0; list != null && i < list.size(); i++)
            lines.addElement(list.elementAt(i));
        return lines;
    }

    /**
     * The title on top, the body from the offset down to the end of the content, scrolled to keep
     * the focus in view, and the soft-key labels below.
     */
    public void paint(Graphics g) {
        Vector lines = lines();
        int height = g.getFont().getHeight();
        int width = GameCore.canvas.getWidth();
        int bottom = height + contentHeight;
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, width, bottom + height);
        g.setColor(0);
        g.drawString((String) lines.elementAt(0), 2, 0, Graphics.TOP | Graphics.LEFT);
        int rows = (bottom - offset) / height;
        int first = focusIndex < rows ? 0 : focusIndex - rows + 1;
        for (int i = first; i < first + rows && i + 1 < lines.size(); i++) {
            int y = offset + (i - first) * height;
            if (i == focusIndex && (selectionMode & 1) != 0) {
                g.fillRect(0, y, width, height);
                g.setColor(0xFFFFFF);
            }
            g.drawString((String) lines.elementAt(i + 1), 2, y, Graphics.TOP | Graphics.LEFT);
            g.setColor(0);
        }
        if ((selectionMode & 1) != 0)
            g.drawString("Select", 2, bottom, Graphics.TOP | Graphics.LEFT);
        if ((selectionMode & 2) != 0)
            g.drawString("Back", width - 2, bottom, Graphics.TOP | Graphics.RIGHT);
    }

    /**
     * UP and DOWN move the focus, FIRE chooses, BACK leaves (raising event 4 when it ends a game,
     * 5 otherwise); on the registration screen the other keys type into the focused field.
     */
    public void onAction(int action) {
        if (action == Canvas.UP && focusIndex > 0) {
            focusIndex--;
        } else if (action == Canvas.DOWN && focusIndex < lines().size() - 2) {
            focusIndex++;
        } else if (action == Canvas.FIRE && (selectionMode & 1) != 0) {
            choose();
        } else if (action == BACK && (selectionMode & 2) != 0) {
            eventType = id == 3 ? 4 : 5;
            handleScreenEvent(this);
            leave();
        } else if (id == 60) {
            ServerTask.handleKeyInput(focusIndex == 0 ? ServerTask.nicknameBuffer : ServerTask.userIdBuffer);
        }
    }

    private void choose() {
        switch (id) {
        case 1:
            busy = true;
            ServerTask.startRating(focusIndex);
            break;
        case 2:
            if (focusIndex == 0)
                requestScreen(3);
            else
                ServerTask.loadSavedUser();
            break;
        case 3:
            GameCore.score += 10;
            break;
        case 47:
            if (focusIndex == 0)
                ServerTask.startHighScoreFetch();
            else if (focusIndex == 1)
                ServerTask.startSubmitScore();
            else if (focusIndex == 2)
                ServerTask.startRecommendation();
            else if (focusIndex == 3)
                ServerTask.openLobbyUrl();
            else {
                ServerTask.deleteSavedUser();
                requestScreen(60);
            }
            break;
        case 60:
            ServerTask.startRegisterUser();
            break;
        default: // 58, 62: try again
            ServerTask.startSubmitScore();
        }
    }

    private void leave() {
        switch (id) {
        case 1:
            GameCore.ratingPrompt.suppressed = true;
            requestScreen(2);
            break;
        case 58:
        case 62:
            // keeps the score for the next request; a score already kept stays
            if (!ServerTask.pendingSubmit)
                ServerTask.localScore = ServerTask.scoreToSubmit;
            ServerTask.pendingSubmit = true;
            GameCore.recordManager.save();
            requestScreen(47);
            break;
        case 53:
        case 54:
            requestScreen(60);
            break;
        case 3:
        case 46:
        case 47:
        case 60:
            requestScreen(2);
            break;
        default:
            requestScreen(47);
        }
    }
}
