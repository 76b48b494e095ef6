/*
 * Configures a 400 by 640 portrait window and starts the game on the LWJGL3 desktop backend.
 */
package com.obneza.beltalor.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.obneza.beltalor.HLgame;

/**
 * Starts the game in a portrait desktop window.
 */
public class DesktopLauncher {
    public static void main(String[] args) {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle(HLgame.gameTitle);
        config.setWindowedMode(400, 640);
        // The platform flag is set before HLgame is constructed, so it already holds the desktop
        // value when the game object is built and started.
        HLgame.platform = HLgame.PLATFORM_DESKTOP;
        new Lwjgl3Application(new HLgame(new DesktopRequestHandler()), config);
    }
}
