/*
 * Starts the emulator from the JAD alone, without Phone, and checks that the MIDlet reaches the
 * main menu with the title from MIDlet-Name and a Community line. The MIDlet's classes live in the
 * emulator's class loader, so the test reaches them by reflection.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.lang.reflect.Method;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

public class StartTest {
    @Test
    public void theEmulatorStartsTheMidletFromTheJadOnTheMainMenu() throws Exception {
        String jad = "file:" + new File("FF42D.jad").getAbsolutePath();
        new Thread(() -> Headless.main(new String[] {"--rms", "memory", jad})).start();
        // the MIDlet's classes come from the JAD's jar, in a class loader of the emulator's
        Object state = null;
        // Polls at most 200 × 25 ms, five seconds; getState is called only once activeScreen is
        // set, since getState reads that field.
        for (int i = 0; i < 200 && !Integer.valueOf(2).equals(state); i++) {
            Thread.sleep(25);
            Object midlet = MIDletBridge.getCurrentMIDlet();
            if (midlet != null && midlet.getClass().getName().equals("com.iplay.ff42d.FF42D")) {
                Class<?> core = midlet.getClass().getClassLoader().loadClass("unnamed.GameCore");
                if (core.getField("activeScreen").get(null) != null)
                    state = core.getClassLoader().loadClass("unnamed.BaseScreen").getMethod("getState").invoke(null);
            }
        }
        assertEquals(2, state);
        Class<?> core = MIDletBridge.getCurrentMIDlet().getClass().getClassLoader().loadClass("unnamed.GameCore");
        Object menu = core.getField("activeScreen").get(null);
        Method lines = menu.getClass().getDeclaredMethod("lines");
        // lines() is package-private.
        lines.setAccessible(true);
        assertEquals("[FF42D, Play, Community]", lines.invoke(menu).toString());
    }
}
