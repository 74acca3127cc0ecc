/*
 * Runs network requests for a game room on their own threads and routes each outcome to a screen
 * through GameCore.activeScreen.requestScreen. Each request starts with a common header written by
 * openPostStream. readResponse then skips a fixed reply header, and run's branch for the task id
 * reads the command-specific payload. Static fields hold the shared state: the operator, the user
 * and nickname buffers, the score waiting to be sent and results for other screens. A looked-up or
 * registered nickname is kept in record 1 of the GAMEROOM record store. The class also turns
 * keypad presses into multi-tap text for the two input buffers.
 */
package unnamed;

import com.iplay.ff42d.FF42D;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

public final class ServerTask extends Thread {
    /**
     * Multi-tap tables: repeated presses of one key cycle through a table in order, and the last
     * entry is the digit used for the user ID buffer.
     */
    private static final char[] charsSpecial = {'_', '0'};
    private static final char[] charsGroup2 = {'A', 'B', 'C', 'a', 'b', 'c', '2'};
    private static final char[] charsGroup3 = {'D', 'E', 'F', 'd', 'e', 'f', '3'};
    private static final char[] charsGroup4 = {'G', 'H', 'I', 'g', 'h', 'i', '4'};
    private static final char[] charsGroup5 = {'J', 'K', 'L', 'j', 'k', 'l', '5'};
    private static final char[] charsGroup6 = {'M', 'N', 'O', 'm', 'n', 'o', '6'};
    private static final char[] charsGroup7 = {'P', 'Q', 'R', 'S', 'p', 'q', 'r', 's', '7'};
    private static final char[] charsGroup8 = {'T', 'U', 'V', 't', 'u', 'v', '8'};
    private static final char[] charsGroup9 = {'W', 'X', 'Y', 'Z', 'w', 'x', 'y', 'z', '9'};

    /**
     * Opened on demand, then closed and set back to null after each use.
     */
    private static RecordStore recordStore;
    /**
     * Holds only the most recently started task; starting another does not wait for the earlier
     * one.
     */
    private static Thread worker;
    /**
     * Set by startRating and sent by task 6, which treats a reply equal to it as success.
     */
    private static int rating;

    public static int operatorId;
    public static MIDlet midlet;
    public static String appTag = "";
    public static boolean secureMode;
    public static boolean hasSavedUser;
    public static String savedNickname;
    public static StringBuffer userIdBuffer = new StringBuffer(10);
    public static StringBuffer nicknameBuffer = new StringBuffer(10);
    public static boolean isReady = true;
    public static int selectedIndex = -1;
    /**
     * Set 666 ticks ahead each time a multi-tap character is placed in the nickname.
     */
    public static int timeoutTick;
    /**
     * -1 means no character of the current cycle has been chosen yet.
     */
    public static int cursorIndex = -1;
    public static int lastKeyCode = -1;
    /**
     * When true, the next cycled character is appended; when false, it replaces the last one.
     */
    public static boolean firstInput = true;
    public static BaseScreen screen;
    public static int scoreToSubmit;
    /**
     * When true, tasks 2, 3 and 6 first resend localScore and stop if that fails.
     */
    public static boolean pendingSubmit;
    public static int submittedScore;
    public static int localScore;
    public static int rankResult;
    public static boolean hasOperator;
    public static int initialDelay = 3 + GameCore.delayBase;
    public static int maxLength = GameCore.screenSize * 2 / 3;
    public static Vector resultList;
    public static StringBuffer resultNames = null;
    public static StringBuffer nicknameResult;
    /**
     * Selects which branch of run executes, from 1 to 6.
     */
    private int taskId;

    /**
     * Each start method requests screen 52 and then starts a new thread whose id picks the run
     * branch; 3 fetches recommendations.
     */
    public static void startRecommendation() {
        GameCore.activeScreen.requestScreen(52);
        worker = new ServerTask(3);
        worker.start();
    }

    public static void startHighScoreFetch() {
        GameCore.activeScreen.requestScreen(52);
        worker = new ServerTask(2);
        worker.start();
    }

    public static void startRegisterUser() {
        GameCore.activeScreen.requestScreen(52);
        worker = new ServerTask(4);
        worker.start();
    }

    public static void startSubmitScore() {
        GameCore.activeScreen.requestScreen(52);
        worker = new ServerTask(5);
        worker.start();
    }

    /**
     * Reads the saved nickname from record 1. Any failure, such as a missing store or record,
     * falls back to task 1, which looks the nickname up on the server.
     */
    public static void loadSavedUser() {
        boolean success = false;
        hasSavedUser = false;

        DataInputStream dis = null;
        try {
            // Passing false means a missing store throws instead of an empty one being created.
            if (recordStore == null)
                recordStore = RecordStore.openRecordStore("GAMEROOM", false);

            if (recordStore != null) {
                byte[] data = recordStore.getRecord(1);
                dis = new DataInputStream(new ByteArrayInputStream(data));
                savedNickname = dis.readUTF();
                dis.close();
                recordStore.closeRecordStore();
                recordStore = null;
                System.gc();
                success = true;
            }
        } catch (Exception e) {
        }

        if (!success) {
            GameCore.activeScreen.requestScreen(52);
            worker = new ServerTask(1);
            worker.start();
        } else {
            hasSavedUser = true;
            GameCore.activeScreen.requestScreen(47);
        }
    }

    /**
     * Writes savedNickname to record 1, creating the store if needed. Record 1 is overwritten when
     * the store already holds records; otherwise the record is added, and in a fresh store it gets
     * id 1. Errors are ignored.
     */
    private static void saveUser() {
        try {
            if (recordStore == null)
                recordStore = RecordStore.openRecordStore("GAMEROOM", true);

            if (recordStore != null) {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                DataOutputStream dos = new DataOutputStream(bos);
                dos.writeUTF(savedNickname);
                dos.flush();
                byte[] data = bos.toByteArray();
                dos.close();

                if (recordStore.getNumRecords() != 0)
                    recordStore.setRecord(1, data, 0, data.length);
                else
                    recordStore.addRecord(data, 0, data.length);
            }
            recordStore.closeRecordStore();
        } catch (Exception e) {
        }
        // Reset even after a failure, so the next use opens the store again.
        recordStore = null;
        System.gc();
    }

    /**
     * Header order: int 90001, the UTF user id from the property named by UNITYUSERTAG
     * (UNITYUSERID by default), int device id, int game id, UTF appTag, int 0, int cmd. The caller
     * then writes the command name and its arguments. A missing user id or device id property
     * makes trim or parseInt throw to the caller.
     */
    public static DataOutputStream openPostStream(HttpConnection conn, int cmd) throws IOException {
        conn.setRequestMethod("POST");

        String contentType = "*/*";
        String prop = midlet.getAppProperty("UNITYCONTENTTYPE");
        if (prop != null) {
            contentType = prop;
            if ("NONE".equals(contentType))
                contentType = null;
        }
        if (contentType != null)
            conn.setRequestProperty("content-type", contentType);
        conn.setRequestProperty("accept", "*/*");

        DataOutputStream dos = new DataOutputStream(conn.openOutputStream());
        String tag = "UNITYUSERID";
        if (midlet.getAppProperty("UNITYUSERTAG") != null)
            tag = midlet.getAppProperty("UNITYUSERTAG").trim();

        dos.writeInt(90001);
        String userId = midlet.getAppProperty(tag).trim();
        dos.writeUTF(userId);
        int deviceId = Integer.parseInt(midlet.getAppProperty("UNITYDEVICEID").trim());
        dos.writeInt(deviceId);

        // A missing or unparsable UNITYGAMEID is sent as -1.
        int gameId = -1;
        try {
            String gid = midlet.getAppProperty("UNITYGAMEID");
            if (gid != null) gameId = Integer.parseInt(gid.trim());
        } catch (Exception e) {
            gameId = -1;
        }

        dos.writeInt(gameId);
        dos.writeUTF(appTag);
        dos.writeInt(0);
        dos.writeInt(cmd);
        return dos;
    }

    /**
     * Closes output, then input, then the connection. It skips nulls and guards each close, so one
     * failure does not leave the others open.
     */
    public static void closeStreams(DataInputStream dis, DataOutputStream dos, HttpConnection conn) {
        try { if (dos != null) dos.close(); } catch (IOException e) {}
        try { if (dis != null) dis.close(); } catch (IOException e) {}
        try { if (conn != null) conn.close(); } catch (IOException e) {}
    }

    public final void run() {
        // Task 1, nickname lookup: a positive status saves the returned nickname and shows 47,
        // zero shows 60, and -40 shows 46. Other negative values request no screen.
        if (taskId == 1) {
            HttpConnection conn = null;
            DataOutputStream dos = null;
            DataInputStream dis = null;
            StringBuffer nickBuf = new StringBuffer();
            int result = 0;
            try {
                conn = openConnection();
                dos = openPostStream(conn, 1);
                dos.writeUTF("LookupUserProp");
                dos.writeUTF("nickname");
                // A non-200 reply gives null here, so result stays 0 and screen 60 follows.
                dis = readResponse(conn);
                if (dis != null) {
                    result = dis.readInt();
                    nickBuf.append(dis.readUTF());
                }
            } catch (Exception e) {
                // the status read so far still decides the outcome
            } finally {
                closeStreams(dis, dos, conn);
            }

            if (result > 0) {
                hasSavedUser = true;
                savedNickname = nickBuf.toString();
                saveUser();
                GameCore.activeScreen.requestScreen(47);
            } else if (result == 0) {
                GameCore.activeScreen.requestScreen(60);
            } else if (result == -40) {
                GameCore.activeScreen.requestScreen(46);
            }
        }

        // Task 2, high scores: the top ten from position 0 are requested, and the reply stream
        // goes to the shared screen to read.
        if (taskId == 2) {
            boolean proceed = true;
            if (pendingSubmit)
                proceed = syncLocalScore();

            if (proceed) {
                boolean failed = false;
                try {
                    HttpConnection conn = null;
                    DataOutputStream dos = null;
                    DataInputStream dis = null;
                    try {
                        conn = openConnection();
                        dos = openPostStream(conn, 1);
                        dos.writeUTF("getHighScore");
                        dos.writeInt(0);
                        dos.writeInt(10);
                        dos.writeUTF("");
                        dis = readResponse(conn);
                        // A negative status closes the stream, and readHighScores then receives
                        // null.
                        if (dis != null && dis.readInt() < 0) {
                            dis.close();
                            dis = null;
                        }
                    } catch (Exception e) {
                        // Closes everything and clears the references, so the later close calls do
                        // nothing more.
                        closeStreams(dis, dos, conn);
                        dis = null;
                        dos = null;
                        conn = null;
                    } finally {
                        // the response stream and its connection stay open for the screen to read
                        closeStreams(null, dos, null);
                    }
                    try {
                        // Any exception from reading the scores ends in screen 51; the failed flag
                        // keeps the outer finally from also showing 44.
                        rankResult = screen.readHighScores(dis);
                    } finally {
                        closeStreams(dis, null, conn);
                    }
                } catch (Exception e) {
                    failed = true;
                    GameCore.activeScreen.requestScreen(51);
                } finally {
                    if (!failed)
                        GameCore.activeScreen.requestScreen(44);
                }
            }
        }

        // Task 3, recommendations: success needs a positive status and a complete list; for
        // example, status 1 and count 2 read two strings and show 59.
        if (taskId == 3) {
            boolean proceed = true;
            if (pendingSubmit)
                proceed = syncLocalScore();

            if (proceed) {
                int res = 0;
                HttpConnection conn = null;
                DataOutputStream dos = null;
                DataInputStream dis = null;
                try {
                    try {
                        conn = openConnection();
                        dos = openPostStream(conn, 1);
                        // The reply is a status, then, when positive, a count followed by that
                        // many UTF strings kept in resultList.
                        dos.writeUTF("M7RecommendGame");
                        dis = readResponse(conn);
                        if (dis != null) {
                            res = dis.readInt();
                            if (res > 0) {
                                int count = dis.readInt();
                                // A negative count is treated as a failure.
                                if (count < 0)
                                    throw new IOException("negative count");
                                resultList = new Vector();
                                for (int i = 0; i < count; i++)
                                    resultList.addElement(dis.readUTF());
                            }
                        }
                    } finally {
                        // closes what was opened, skipping what never was
                        closeStreams(dis, dos, conn);
                    }
                } catch (Exception e) {
                    // An exception after a positive status also counts as failure, so a
                    // part-filled resultList ends in screen 51.
                    res = 0;
                } finally {
                    if (res <= 0)
                        GameCore.activeScreen.requestScreen(51);
                    else
                        GameCore.activeScreen.requestScreen(59);
                }
            }
        }

        // Task 4, registration: sends nicknameBuffer, and also the user ID unless operatorId is 2.
        if (taskId == 4) {
            String userIdStr = null;
            if (operatorId != 2)
                userIdStr = userIdBuffer.toString();

            int result = 0;
            HttpConnection conn = null;
            DataOutputStream dos = null;
            DataInputStream dis = null;
            nicknameResult = new StringBuffer();
            String nickname = nicknameBuffer.toString();
            try {
                conn = openConnection();
                dos = openPostStream(conn, 1);
                dos.writeUTF("REGISTERUSER");
                dos.writeUTF(nickname);
                if (userIdStr != null)
                    dos.writeUTF(userIdStr);
                dis = readResponse(conn);
                if (dis != null) {
                    result = dis.readInt();
                    nicknameResult.append(dis.readUTF());
                }
            } catch (Exception e) {
                // the status read so far still decides the outcome
            } finally {
                closeStreams(dis, dos, conn);
            }

            // On success the saved nickname is taken from the local buffer, not from the string
            // the server returned in nicknameResult.
            hasSavedUser = false;
            if (result > 0) {
                hasSavedUser = true;
                savedNickname = nicknameBuffer.toString();
                saveUser();
                GameCore.activeScreen.requestScreen(61);
            } else if (result == 0) {
                GameCore.activeScreen.requestScreen(54);
            } else {
                GameCore.activeScreen.requestScreen(53);
            }
        }

        // Task 5 runs the synchronized score submission.
        if (taskId == 5)
            submitScore();

        // Task 6, rating: succeeds only when the server echoes the exact rating sent. For example,
        // sending 7 and getting 7 shows 49, while 0 or an error shows 51.
        if (taskId == 6) {
            boolean proceed = true;
            if (pendingSubmit)
                proceed = syncLocalScore();

            if (proceed) {
                int res = 0;
                HttpConnection conn = null;
                DataOutputStream dos = null;
                DataInputStream dis = null;
                try {
                    conn = openConnection();
                    dos = openPostStream(conn, 1);
                    dos.writeUTF("RATEGAME");
                    dos.writeInt(rating);
                    dis = readResponse(conn);
                    if (dis != null) {
                        res = dis.readInt();
                    }
                } catch (Exception e) {
                    res = 0;
                } finally {
                    closeStreams(dis, dos, conn);
                }

                if (res != rating)
                    GameCore.activeScreen.requestScreen(51);
                else
                    GameCore.activeScreen.requestScreen(49);
            }
        }
    }

    /**
     * Sends the score with two empty strings. It returns -1 if no status was read because of a
     * non-200 reply or an error; otherwise it returns the server status. When resultOut is given,
     * the returned string is appended to it.
     */
    public static int sendAddHighScore(int score, String name, String extra, StringBuffer resultOut) {
        HttpConnection conn = null;
        DataOutputStream dos = null;
        DataInputStream dis = null;
        int res = -1;
        try {
            conn = openConnection();
            dos = openPostStream(conn, 1);
            dos.writeUTF("addHighScore");
            dos.writeInt(score);
            dos.writeUTF("");
            dos.writeUTF("");
            dis = readResponse(conn);
            if (dis != null) {
                // a failed name read still reports the status
                res = dis.readInt();
                if (resultOut != null)
                    resultOut.append(dis.readUTF());
            }
        } catch (Exception e) {
            // the status read so far is returned
        } finally {
            closeStreams(dis, dos, conn);
        }
        return res;
    }

    /**
     * Resends localScore. On failure it keeps pendingSubmit set, resets GameCore.nextRetry, shows
     * 62 for operator 1 or 58 otherwise, and returns false so the caller skips its own request. On
     * success it records the score and saves.
     */
    private static boolean syncLocalScore() {
        resultNames = null;
        int res = sendAddHighScore(localScore, null, null, null);
        if (res < 0) {
            GameCore.nextRetry = 0;
            pendingSubmit = true;
            GameCore.activeScreen.requestScreen(operatorId == 1 ? 62 : 58);
            return false;
        } else {
            submittedScore = localScore;
            pendingSubmit = false;
            GameCore.recordManager.save();
            return true;
        }
    }

    /**
     * Synchronized on the class, so two submissions cannot run at once. Unlike syncLocalScore, a
     * failure leaves pendingSubmit unchanged.
     */
    private static synchronized void submitScore() {
        resultNames = new StringBuffer();
        scoreToSubmit = GameCore.getScore();

        int res = sendAddHighScore(scoreToSubmit, null, null, resultNames);
        if (res < 0) {
            GameCore.activeScreen.requestScreen(operatorId == 1 ? 62 : 58);
        } else {
            submittedScore = scoreToSubmit;
            pendingSubmit = false;
            GameCore.recordManager.save();
            GameCore.activeScreen.requestScreen(57);
        }
    }

    /**
     * For the nickname, the first press appends while the length is under 10, and later presses
     * replace the last character. For example, three presses on charsGroup2 give 'A', then 'B',
     * then 'C' in one position. For the user ID, each press appends the table's last character, a
     * digit, and the cycle restarts.
     */
    private static void appendCycledChar(char[] chars, StringBuffer buf) {
        cursorIndex++;
        if (cursorIndex >= chars.length)
            cursorIndex = 0;

        if (buf != userIdBuffer) {
            if (firstInput) {
                if (buf.length() < 10)
                    buf.append(chars[cursorIndex]);
            } else {
                // The index comes from nicknameBuffer's length, which matches buf only when buf is
                // the nickname buffer.
                buf.setCharAt(nicknameBuffer.length() - 1, chars[cursorIndex]);
            }
            timeoutTick = GameCore.getTick() + 666;
            firstInput = false;
        } else {
            if (userIdBuffer.length() < 10)
                userIdBuffer.append(chars[chars.length - 1]);
            cursorIndex = -1;
        }
    }

    /**
     * Reads GameCore.pressedKey once and applies it to buf. Delete drops the last character and
     * restarts the cycle. Key one appends '1' while the buffer is under 10 characters. Other keys
     * feed their multi-tap table.
     */
    public static void handleKeyInput(StringBuffer buf) {
        int key = GameCore.pressedKey;
        if (key == GameCore.KEY_NONE)
            return;

        if (key == GameCore.KEY_DELETE) {
            if (buf.length() > 0) {
                buf.setLength(buf.length() - 1);
                firstInput = true;
                cursorIndex = -1;
            }
            return;
        }
        if (key == GameCore.KEY_ONE) {
            if ((buf == userIdBuffer && buf.length() < 10) || (buf == nicknameBuffer && buf.length() < 10))
                buf.append('1');
            lastKeyCode = GameCore.KEY_ONE;
            firstInput = true;
            return;
        }

        if (key == GameCore.KEY_SPECIAL) {
            // Pressing a different key than last time ends the current cycle, so its first
            // character is appended instead of replacing the previous one.
            if (cursorIndex != -1 && lastKeyCode != GameCore.KEY_SPECIAL) {
                firstInput = true;
                cursorIndex = -1;
            }
            appendCycledChar(charsSpecial, buf);
            lastKeyCode = GameCore.KEY_SPECIAL;
        } else if (key == GameCore.KEY_GROUP2) {
            if (cursorIndex != -1 && lastKeyCode != GameCore.KEY_GROUP2) {
                firstInput = true;
                cursorIndex = -1;
            }
            appendCycledChar(charsGroup2, buf);
            lastKeyCode = GameCore.KEY_GROUP2;
        } else if (key == GameCore.KEY_GROUP3) {
            if (cursorIndex != -1 && lastKeyCode != GameCore.KEY_GROUP3) {
                firstInput = true;
                cursorIndex = -1;
            }
            appendCycledChar(charsGroup3, buf);
            lastKeyCode = GameCore.KEY_GROUP3;
        } else if (key == GameCore.KEY_GROUP4) {
            if (cursorIndex != -1 && lastKeyCode != GameCore.KEY_GROUP4) {
                firstInput = true;
                cursorIndex = -1;
            }
            appendCycledChar(charsGroup4, buf);
            lastKeyCode = GameCore.KEY_GROUP4;
        } else if (key == GameCore.KEY_GROUP5) {
            if (cursorIndex != -1 && lastKeyCode != GameCore.KEY_GROUP5) {
                firstInput = true;
                cursorIndex = -1;
            }
            appendCycledChar(charsGroup5, buf);
            lastKeyCode = GameCore.KEY_GROUP5;
        } else if (key == GameCore.KEY_GROUP6) {
            if (cursorIndex != -1 && lastKeyCode != GameCore.KEY_GROUP6) {
                firstInput = true;
                cursorIndex = -1;
            }
            appendCycledChar(charsGroup6, buf);
            lastKeyCode = GameCore.KEY_GROUP6;
        } else if (key == GameCore.KEY_GROUP7) {
            if (cursorIndex != -1 && lastKeyCode != GameCore.KEY_GROUP7) {
                firstInput = true;
                cursorIndex = -1;
            }
            appendCycledChar(charsGroup7, buf);
            lastKeyCode = GameCore.KEY_GROUP7;
        } else if (key == GameCore.KEY_GROUP8) {
            if (cursorIndex != -1 && lastKeyCode != GameCore.KEY_GROUP8) {
                firstInput = true;
                cursorIndex = -1;
            }
            appendCycledChar(charsGroup8, buf);
            lastKeyCode = GameCore.KEY_GROUP8;
        } else if (key == GameCore.KEY_GROUP9) {
            if (cursorIndex != -1 && lastKeyCode != GameCore.KEY_GROUP9) {
                firstInput = true;
                cursorIndex = -1;
            }
            appendCycledChar(charsGroup9, buf);
            lastKeyCode = GameCore.KEY_GROUP9;
        }
    }

    /**
     * The rating counts down from the top: base 10, or 5 when operatorId is 2. For example, idx 3
     * sends 7, or 2.
     */
    public static void startRating(int idx) {
        rating = (operatorId != 2 ? 10 : 5) - idx;
        GameCore.activeScreen.requestScreen(52);
        worker = new ServerTask(6);
        worker.start();
    }

    /**
     * Returns null when the code is not 200 or cannot be read. On 200 it skips a long, an int, a
     * UTF string and an int, leaving the stream at the payload; errors in that header reach the
     * caller.
     */
    public static DataInputStream readResponse(HttpConnection conn) throws IOException {
        int code = 0;
        try {
            code = conn.getResponseCode();
        } catch (IOException e) {
            code = 0;
        }

        if (code == 200) {
            DataInputStream dis = conn.openDataInputStream();
            dis.readLong();
            dis.readInt();
            dis.readUTF();
            dis.readInt();
            return dis;
        }
        return null;
    }

    /**
     * Builds the shared screen used by task 2 and maps OPERATORCOMMUNITY: SPR gives operator 1,
     * not secure; IPC gives 2, secure; CNG gives 3, secure. Any other value sets hasOperator but
     * leaves operatorId at 0. The properties are read from the midlet parameter, while setAppInfo
     * stores GameCore.platform.
     */
    public static void initialize(FF42D midlet) {
        String op;
        screen = new BaseScreen(false, false, false, false, false, false, false, false, false, false, false);

        op = midlet.getAppProperty("OPERATORCOMMUNITY");
        if (op != null) {
            hasOperator = true;
            if (op.equals("SPR")) {
                operatorId = 1;
                secureMode = false;
            }
            if (op.equals("CNG")) {
                operatorId = 3;
                secureMode = true;
            }
            if (op.equals("IPC")) {
                operatorId = 2;
                secureMode = true;
            }
        }

        // midlet and appTag are stored only for a nonzero operatorId.
        if (operatorId != 0)
            setAppInfo(GameCore.platform, GameCore.appInfo);
    }

    /**
     * The lobby address is the PCS-Game-Lobby-URI property followed by PCS-Game-Main.
     */
    public static void openLobbyUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(GameCore.platform.getAppProperty("PCS-Game-Lobby-URI"));
        sb.append(GameCore.platform.getAppProperty("PCS-Game-Main"));
        GameCore.platform.openUrl(sb.toString());
    }

    public static void setAppInfo(MIDlet m, String tag) {
        midlet = m;
        appTag = tag;
    }

    private ServerTask(int id) {
        taskId = id;
    }

    /**
     * The endpoint URL comes from UNITYENTRYPOINT; a missing property or an open failure escapes to
     * the caller.
     */
    public static HttpConnection openConnection() throws IOException {
        return (HttpConnection) Connector.open(midlet.getAppProperty("UNITYENTRYPOINT").trim());
    }

    /**
     * Removes the whole store; any failure, including a missing store, is ignored.
     */
    public static void deleteSavedUser() {
        try {
            RecordStore.deleteRecordStore("GAMEROOM");
        } catch (Throwable t) {
        }
    }
}
