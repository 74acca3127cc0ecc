package unnamed;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.microemu.app.Headless;

import com.sun.net.httpserver.HttpServer;

import community.CommunityServer;

/**
 * The MIDlet in the headless emulator with the shipped JAD's properties, some replaced, against the
 * community stand-in on a free 127.0.0.1 port; keys are pressed on the GameCore canvas.
 */
final class Phone {
    static final int UP = -1, DOWN = -2, FIRE = -5, BACK = -7;
    static HttpServer server;
    static int port;

    static void start(String... properties) throws Exception {
        server = CommunityServer.start(0);
        port = server.getAddress().getPort();
        String jad = new String(Files.readAllBytes(Paths.get("FF42D.jad")), "UTF-8").replace(":8042/", ":" + port + "/");
        for (int i = 0; i < properties.length; i += 2)
            jad = jad.replaceAll("(?m)^" + properties[i] + ":.*$", properties[i] + ": " + properties[i + 1]);
        File file = File.createTempFile("ff42d", ".jad");
        file.deleteOnExit();
        Files.write(file.toPath(), jad.getBytes("UTF-8"));
        // by class name, so the MIDlet runs in the tests' class loader, with the JAD's properties
        new Thread(() -> Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system",
                "com.iplay.ff42d.FF42D", "--propertiesjad", file.getPath()})).start();
        waitFor(2);
    }

    static void serverDown() {
        server.stop(0);
    }

    static void serverUp() throws IOException {
        server = CommunityServer.start(port);
    }

    static void press(int... keys) throws InterruptedException {
        for (int key : keys) {
            GameCore.canvas.keyPressed(key);
            while (BaseScreen.keyPending)
                Thread.sleep(5);
            Thread.sleep(60);
        }
    }

    static void waitFor(int screen) throws InterruptedException {
        for (int i = 0; i < 400 && (GameCore.activeScreen == null || BaseScreen.getState() != screen); i++)
            Thread.sleep(25);
        assertEquals(screen, BaseScreen.getState());
    }

    /** The main menu, whatever was on show. */
    static void home() throws InterruptedException {
        GameCore.activeScreen.requestScreen(2);
        waitFor(2);
    }

    static void playGame(int fires) throws InterruptedException {
        home();
        press(FIRE);
        waitFor(3);
        for (int i = 0; i < fires; i++)
            press(FIRE);
        press(BACK);
        waitFor(2);
    }

    static String shown() {
        return GameCore.activeScreen.lines().toString();
    }
}
