/*
 * A screen that counts qualifying screen events. On each one it first sends a pending key as
 * action 324, then moves three counters up in turn, each from 0 to 3, and marks itself done once
 * all three are full. Every counted event also schedules a tick. reset sets the counters back to
 * zero.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class RatingPrompt extends BaseScreen {
    public int firstCounter;
    public int secondCounter;
    public int thirdCounter;
    public boolean suppressed;

    public final void paint(Graphics g) {
        super.paint(g);
    }

    public final void onAction(int action) {
        super.onAction(action);
        refresh(true);
    }

    public RatingPrompt() {
        super(1, true, true);
        focusIndex = 0;
    }

    public final void reset() {
        super.reset();
        firstCounter = 0;
        secondCounter = 0;
        thirdCounter = 0;
        selectionMode = 3;
        suppressed = false;
        // Unless bit 128 of the shared flags is set, the offset starts at 80% of contentHeight,
        // for example 250 becomes 200.
        if ((BaseScreen.flags & 128) == 0)
            setOffset(contentHeight * 80 / 100);
    }

    public final void handleScreenEvent(BaseScreen source) {
        int state = BaseScreen.getState();
        // Type 4 always counts; type 5 counts only outside states 1, 3 and 11.
        if (source.eventType == 4 || (source.eventType == 5 && state != 3 && state != 11 && state != 1)) {
            if (BaseScreen.keyPending) {
                BaseScreen.dispatchKey(324, -1);
                BaseScreen.keyPending = false;
            }

            if (!busy && !suppressed) {
                // Counters fill in order, so after nine counted events all are 3 and the tenth
                // sets done.
                if (firstCounter < 3) {
                    ++firstCounter;
                } else if (secondCounter < 3) {
                    ++secondCounter;
                } else if (thirdCounter < 3) {
                    ++thirdCounter;
                } else {
                    done = true;
                }
                scheduleTick(1000);
            }
        }
    }
}
