package com.iplay.ff42d;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameCore;
import unnamed.RecordManager;
import unnamed.ServerTask;

/**
 * The MIDlet. The first startApp sets up the core, the saved score state and the community client,
 * then starts the loop; later calls show the canvas again.
 */
public class FF42D extends MIDlet {
    private GameCore core;

    protected void startApp() {
        if (core == null) {
            GameCore.platform = this;
            GameCore.appInfo = getAppProperty("MIDlet-Name");
            GameCore.recordManager = new RecordManager();
            GameCore.recordManager.load();
            ServerTask.initialize(this);
            core = new GameCore();
            new Thread(core).start();
        }
        Display.getDisplay(this).setCurrent(core);
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }

    public void openUrl(String url) {
        try {
            platformRequest(url);
        } catch (Exception e) {
        }
    }
}
