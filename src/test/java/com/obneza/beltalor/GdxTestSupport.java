/*
 * Starts libGDX's headless backend once per JVM and installs a Mockito GL20 whose create calls
 * return handle 1 and whose status queries report success, so screens can build shaders and
 * textures without a GPU. startGame calls boot, deletes the save, tactical and event files, clears
 * the static world and tactical state, and runs the game's create. events reads back what the
 * request handler logged.
 */
package com.obneza.beltalor;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.graphics.GL20;
import com.obneza.beltalor.desktop.DesktopRequestHandler;

import java.nio.IntBuffer;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

/** Starts libGDX's headless backend with a mocked GL20, and the game as the launcher builds it. */
final class GdxTestSupport {
    private GdxTestSupport() {
    }

    static synchronized void boot() {
        // Gdx.app is set by the first HeadlessApplication, so later calls keep the running backend
        // and mock; synchronized stops two threads from both seeing null.
        if (Gdx.app == null) {
            HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
            config.preferencesDirectory = "target/test-prefs/";
            new HeadlessApplication(new ApplicationAdapter() {
            }, config);
            GL20 gl = mock(GL20.class);
            when(gl.glCreateShader(anyInt())).thenReturn(1);
            when(gl.glCreateProgram()).thenReturn(1);
            when(gl.glGenTexture()).thenReturn(1);
            // Both query stubs answer through status: argument 1 is the queried parameter,
            // argument 2 the IntBuffer filled at index 0.
            doAnswer(inv -> status(inv.getArgument(1), inv.getArgument(2))).when(gl).glGetShaderiv(anyInt(), anyInt(), any());
            doAnswer(inv -> status(inv.getArgument(1), inv.getArgument(2))).when(gl).glGetProgramiv(anyInt(), anyInt(), any());
            Gdx.gl = gl;
            Gdx.gl20 = gl;
        }
    }

    private static Object status(int pname, IntBuffer out) {
        // Only compile and link status read 1; any other query, such as a log length, reads 0.
        out.put(0, pname == GL20.GL_COMPILE_STATUS || pname == GL20.GL_LINK_STATUS ? 1 : 0);
        return null;
    }

    /** Deletes the saves and the stand-in's event file, then starts a new game as the launcher does. */
    static HLgame startGame() {
        boot();
        for (String f : new String[]{HLgame.currentWorldStateSaveFile, HLgame.currentTacticalStateFile,
                HLgame.autoWorldStateSaveFile, DesktopRequestHandler.EVENT_FILE}) {
            Gdx.files.local(f).delete();
        }
        // Nulled so no world or battle from an earlier test stays in the statics the new game
        // reads.
        HLgame.currentWorldState = null;
        HLgame.currentTacticalState = null;
        HLgame game = new HLgame(new DesktopRequestHandler());
        game.create();
        return game;
    }

    static String events() {
        // An empty string when nothing has been logged yet.
        return Gdx.files.local(DesktopRequestHandler.EVENT_FILE).exists()
                ? Gdx.files.local(DesktopRequestHandler.EVENT_FILE).readString() : "";
    }
}
