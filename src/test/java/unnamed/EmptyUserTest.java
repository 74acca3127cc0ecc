/*
 * With UNITYUSERID emptied in the JAD, the lookup carries an empty user, the server answers -40,
 * and Community ends on screen 46.
 */
package unnamed;

import static unnamed.Phone.DOWN;
import static unnamed.Phone.FIRE;
import static unnamed.Phone.press;
import static unnamed.Phone.waitFor;

import org.junit.Test;

public class EmptyUserTest {
    @Test
    public void theServerRefusesAnEmptyUserIdAndTheCommunityIsClosed() throws Exception {
        Phone.start("UNITYUSERID", "");
        press(DOWN, FIRE);
        waitFor(46);
    }
}
