package com.obneza.beltalor.desktop;

import com.badlogic.gdx.Gdx;
import com.obneza.beltalor.IActivityRequestHandler;

/**
 * Stand-in for the platform's billing, ads and game server on the desktop.
 * Purchases are never made (nothing is bought), ads show nothing, and each
 * server event is appended to the local file {@link #EVENT_FILE} instead of being sent.
 */
public class DesktopRequestHandler implements IActivityRequestHandler {
    public static final String EVENT_FILE = "serverEvents.log";

    @Override
    public void iabOperations(int _action, String _item) {
        // No store here: nothing is bought.
    }

    @Override
    public void showAd(boolean show) {
        // No ads here.
    }

    @Override
    public void sendToServer(String eventType, String payload, boolean compress) {
        Gdx.files.local(EVENT_FILE).writeString(eventType + "\t" + compress + "\t" + payload + "\n", true);
    }
}
