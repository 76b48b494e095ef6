/*
 * Exercises the main menu from start to finish. Each test starts the game with
 * GdxTestSupport.startGame and often writes a save with CreateTest.found. It then calls restart to
 * build a fresh HLgame that reads the saves from disk, and drives the menu by tapping its actors
 * and rendering through menu and settle until the section change and fade are done. The static
 * HLgame fields for the world and battle state are shared by the old and new game, and restart
 * clears them first. The tests check the current section, which groups show, which screen the game
 * moves to, and what the save files and preferences hold.
 */
package com.obneza.beltalor;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.backends.headless.HeadlessPreferences;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.utils.Json;
import com.obneza.beltalor.desktop.DesktopRequestHandler;
import org.junit.jupiter.api.Test;

import static com.obneza.beltalor.CreateTest.found;
import static com.obneza.beltalor.CreateTest.tap;
import static org.junit.jupiter.api.Assertions.*;
import static org.mockito.AdditionalAnswers.delegatesTo;
import static org.mockito.Mockito.doNothing;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;

/** The start and the main menu, driven through HLgame.create and the menu's own controls. */
class MainMenuTest {

    /** Renders the menu until its assets are loaded and the opening fade is over. */
    static MainMenuScreen menu(HLgame game) {
        // The cast relies on create leaving a MainMenuScreen as the current screen; any other
        // screen throws ClassCastException here.
        MainMenuScreen m = (MainMenuScreen) game.getScreen();
        // Capped at 2000 frames, each unloaded one followed by a sleep, so a load that never ends
        // is reported by the assert below instead of hanging the run.
        for (int i = 0; i < 2000 && !m.allLoaded; i++) {
            m.render(0.016f);
            if (!m.allLoaded) CreateTest.sleep(); // the asset manager loads in the background
        }
        assertTrue(m.allLoaded, "menu assets did not load");
        settle(game, m);
        return m;
    }

    /** Renders until the pending section is on screen and the fade is over, or the menu has left. */
    static void settle(HLgame game, MainMenuScreen m) {
        // At most 300 frames of 16 ms, about 4.8 seconds of game time; the loop also stops once
        // the menu hands over to another screen, so a tap that opens Create or World ends the wait
        // at once.
        for (int i = 0; i < 300 && game.getScreen() == m; i++) {
            m.render(0.016f);
            // Done only when the requested section has been applied and the black overlay is fully
            // gone; if that never happens the loop runs out silently and the caller's asserts
            // report it.
            if (m.currentSection == m.pendingSection && m.blackFadeAlpha == 0f) return;
        }
    }

    /** The next start of the program: the saves stay where they are. */
    static HLgame restart() {
        // Clearing the static states means whatever the new game holds after create was loaded
        // from the save files rather than left in memory by the previous game.
        HLgame.currentWorldState = null;
        HLgame.currentTacticalState = null;
        HLgame game = new HLgame(new DesktopRequestHandler());
        game.create();
        return game;
    }

    @Test
    void theStartShowsTheMenuAndContinueOnlyForARunningGame() {
        HLgame game = GdxTestSupport.startGame();
        MainMenuScreen m = menu(game);
        assertEquals(MainMenuScreen.SECTION_MAIN, m.currentSection);
        assertTrue(m.mainMenuGroup.isVisible());
        String[] texts = {"NEW ADVENTURE", "SETTINGS", "ACKNOWLEDGEMENTS", "EXIT"};
        // Index 0 is new adventure, 1 settings, 2 acknowledgements and 3 exit; the other tests tap
        // the buttons by these indexes.
        for (int i = 0; i < 4; i++) assertEquals(texts[i], m.menuButton[i].getText().toString());
        // With no save yet, the continue line stays hidden.
        assertFalse(m.labelContinueTheAdventuresOf.isVisible());

        // After found there is a saved running game, so the restarted menu offers to continue it
        // under the saved company name.
        found(game);
        m = menu(restart());
        assertTrue(m.labelContinueTheAdventuresOf.isVisible());
        assertEquals("Continue the adventures of", m.labelContinueTheAdventuresOf.getText().toString());
        assertEquals("A Few Good Men", m.labelCompanyName.getText().toString());
    }

    @Test
    void newAdventureWithoutASaveShowsTheNoticeThenCreation() {
        HLgame game = GdxTestSupport.startGame();
        MainMenuScreen m = menu(game);
        // Without a save, NEW ADVENTURE first shows the work-in-progress notice, and only
        // dismissing it opens Create.
        tap(m.menuButton[0]);
        settle(game, m);
        assertEquals(MainMenuScreen.SECTION_WORKINPROGRESS, m.currentSection);
        assertTrue(m.workInProgressGroup.isVisible());
        assertEquals("WHATEVER, NERD", m.labelGotIt.getText().toString());
        tap(m.labelGotIt);
        settle(game, m);
        assertTrue(game.getScreen() instanceof Create);
    }

    @Test
    void newAdventureBranchesOnTheSavedState() {
        HLgame game = GdxTestSupport.startGame();
        found(game);
        // A running game: the overwrite prompt; NO goes back to the menu, YES to creation.
        HLgame g = restart();
        MainMenuScreen m = menu(g);
        tap(m.menuButton[0]);
        settle(g, m);
        assertEquals(MainMenuScreen.SECTION_OVERWRITECONFIRM, m.currentSection);
        tap(m.labelNo);
        settle(g, m);
        assertEquals(MainMenuScreen.SECTION_MAIN, m.currentSection);
        assertTrue(m.mainMenuGroup.isVisible());
        assertFalse(m.overwriteConfirmGroup.isVisible());
        tap(m.menuButton[0]);
        settle(g, m);
        tap(m.labelYes);
        settle(g, m);
        assertTrue(g.getScreen() instanceof Create);
        assertTrue(Gdx.files.local(HLgame.currentWorldStateSaveFile).exists(), "the old save goes only when the company is founded");

        // A finished game: no continue, and straight to creation.
        HLgame.currentWorldState.gameOver = true;
        // Saving with gameOver set makes the next start treat the game as finished.
        HLgame.saveWorldState();
        g = restart();
        m = menu(g);
        assertFalse(m.labelContinueTheAdventuresOf.isVisible());
        // Tapping the hidden continue overlay must do nothing, so the section stays MAIN.
        tap(m.continueGroupOverlay);
        settle(g, m);
        assertEquals(MainMenuScreen.SECTION_MAIN, m.currentSection);
        // For a finished game, NEW ADVENTURE skips the overwrite prompt and opens Create directly.
        tap(m.menuButton[0]);
        settle(g, m);
        assertTrue(g.getScreen() instanceof Create);
    }

    @Test
    void continueOpensTheWorldAsSaved() {
        HLgame game = GdxTestSupport.startGame();
        found(game);
        // Values unlike a freshly founded company, so the asserts below show the world was read
        // back from the save and not rebuilt.
        HLgame.currentWorldState.playerParty.money = 77;
        HLgame.currentWorldState.currentTurn = 5;
        HLgame.saveWorldState();
        HLgame g = restart();
        MainMenuScreen m = menu(g);
        tap(m.continueGroupOverlay);
        settle(g, m);
        assertTrue(g.getScreen() instanceof World);
        assertEquals(77, HLgame.currentWorldState.playerParty.money);
        assertEquals(5, HLgame.currentWorldState.currentTurn);
        assertEquals(3, HLgame.currentWorldState.playerParty.members.size);
        CreateTest.loadWorld((World) g.getScreen());
    }

    @Test
    void continueResumesARunningBattle() {
        HLgame game = GdxTestSupport.startGame();
        found(game);
        HLgame.currentTacticalState = HLgame.generateEncounter(HLgame.currentWorldState, 1, -1, 0, -1);
        HLgame.saveTacticalState();
        HLgame.saveWorldState();
        HLgame g = restart();
        // restart already loaded the battle from its file, before the menu is shown.
        assertNotNull(HLgame.currentTacticalState);
        MainMenuScreen m = menu(g);
        tap(m.continueGroupOverlay);
        settle(g, m);
        World w = (World) g.getScreen();
        // One World frame is needed before the game switches on to Tactical.
        w.render(0.016f);
        assertTrue(g.getScreen() instanceof Tactical);

        // A battle is taken up again only for a game that is still running.
        HLgame.currentWorldState.gameOver = true;
        HLgame.saveWorldState();
        HLgame.saveTacticalState();
        restart();
        // With gameOver saved, the next start leaves the tactical state null even though its file
        // was written again just before.
        assertNull(HLgame.currentTacticalState);
    }

    @Test
    void autosavePromptLoadsOrDeletesTheAutosave() {
        HLgame game = GdxTestSupport.startGame();
        found(game);
        // Renaming the save to the autosave name leaves only an autosave, which makes the menu
        // open on the load-autosave prompt instead of MAIN.
        Gdx.files.local(HLgame.currentWorldStateSaveFile).moveTo(Gdx.files.local(HLgame.autoWorldStateSaveFile));
        HLgame g = restart();
        MainMenuScreen m = menu(g);
        assertEquals(MainMenuScreen.SECTION_LOAD_AUTOSAVE, m.currentSection);
        assertTrue(m.loadAutosaveGroup.isVisible());
        tap(m.labelLoad);
        settle(g, m);
        assertTrue(g.getScreen() instanceof World);
        // The loaded world holds the founded company, so LOAD read the autosave.
        assertEquals("A Few Good Men", HLgame.currentWorldState.playerParty.name);

        // Removing the regular save brings the prompt back at the next start, which shows that
        // loading left the autosave file in place.
        Gdx.files.local(HLgame.currentWorldStateSaveFile).delete();
        g = restart();
        m = menu(g);
        assertEquals(MainMenuScreen.SECTION_LOAD_AUTOSAVE, m.currentSection);
        tap(m.labelDelete);
        settle(g, m);
        assertEquals(MainMenuScreen.SECTION_MAIN, m.currentSection);
        assertFalse(Gdx.files.local(HLgame.autoWorldStateSaveFile).exists());
        // A third start, with the autosave deleted, opens on MAIN.
        assertEquals(MainMenuScreen.SECTION_MAIN, menu(restart()).currentSection);
    }

    @Test
    void autosaveCountsOnlyWhenItParsesIsNotOverAndHasMembers() {
        GdxTestSupport.startGame();
        // No autosave file at all counts as invalid.
        assertFalse(HLgame.isValidAutosaveState());
        Gdx.files.local(HLgame.autoWorldStateSaveFile).writeString("{ not json", false);
        // Unparsable text must give false rather than throw.
        assertFalse(HLgame.isValidAutosaveState());
        WorldState ws = new WorldState();
        // A default WorldState written with libGDX Json; its player party has an empty member
        // list.
        Gdx.files.local(HLgame.autoWorldStateSaveFile).writeString(new Json().toJson(ws), false);
        assertFalse(HLgame.isValidAutosaveState(), "no members");
        ws.playerParty.members.add(new CharacterState());
        Gdx.files.local(HLgame.autoWorldStateSaveFile).writeString(new Json().toJson(ws), false);
        assertTrue(HLgame.isValidAutosaveState());
        ws.gameOver = true;
        Gdx.files.local(HLgame.autoWorldStateSaveFile).writeString(new Json().toJson(ws), false);
        assertFalse(HLgame.isValidAutosaveState(), "over");
        // Removed so later tests on the same backend find no autosave.
        Gdx.files.local(HLgame.autoWorldStateSaveFile).delete();
    }

    @Test
    void settingsAreSavedAndHoldAtTheNextStart() {
        HLgame game = GdxTestSupport.startGame();
        MainMenuScreen m = menu(game);
        // Known starting values, saved first, so each toggle below flips a known state.
        HLgame.soundOn = true; HLgame.musicOn = true; HLgame.altFontOn = false;
        HLgame.savePreferences();
        HLgame g = restart();
        m = menu(g);
        tap(m.menuButton[1]);
        settle(g, m);
        assertEquals(MainMenuScreen.SECTION_SETTINGS, m.currentSection);
        assertTrue(m.settingsGroup.isVisible());
        // The label names the action, so with sound on it offers to turn it off.
        assertEquals("TURN SOUND OFF", m.soundToggleLabel.getText().toString());
        // Kept to compare with the font after the toggle.
        BitmapFont regular = HLgame.smallFont;
        tap(m.soundToggleLabel);
        tap(m.musicToggleLabel);
        tap(m.fontToggleLabel);
        assertFalse(HLgame.soundOn);
        assertFalse(HLgame.musicOn);
        assertTrue(HLgame.altFontOn);
        assertEquals("TURN SOUND ON", m.soundToggleLabel.getText().toString());
        assertEquals("TURN MUSIC ON", m.musicToggleLabel.getText().toString());
        assertEquals("USE REGULAR FONT", m.fontToggleLabel.getText().toString());
        // The fonts switch at once, and the menu's labels take the new one.
        assertNotSame(regular, HLgame.smallFont);
        assertSame(HLgame.smallFontBold, m.soundToggleLabel.getStyle().font);
        assertEquals(HLgame.ALT_FONT_BUMP, HLgame.fontBump);
        try {
            // Reads the stored preferences straight from the headless folder, showing the toggles
            // reached disk and not only the static fields.
            HeadlessPreferences onDisk = new HeadlessPreferences("Game Preferences", "target/test-prefs/");
            assertFalse(onDisk.getBoolean("soundOn", true));
            assertFalse(onDisk.getBoolean("musicOn", true));
            assertTrue(onDisk.getBoolean("altFontOn", false));
            // A new start reads the toggles back, together with the font bump they imply.
            m = menu(restart());
            assertFalse(HLgame.soundOn);
            assertFalse(HLgame.musicOn);
            assertTrue(HLgame.altFontOn);
            assertEquals(HLgame.ALT_FONT_BUMP, HLgame.fontBump);
            assertEquals("TURN SOUND ON", m.soundToggleLabel.getText().toString());
        } finally {
            // Restores the defaults on disk and rebuilds the fonts, so other tests sharing these
            // static fields start on the regular font.
            HLgame.soundOn = true; HLgame.musicOn = true; HLgame.altFontOn = false;
            HLgame.savePreferences();
            HLgame.initFonts();
        }
    }

    @Test
    void acknowledgementsAndBackWithTheSealOrEscape() {
        HLgame game = GdxTestSupport.startGame();
        MainMenuScreen m = menu(game);
        // The OK seal shows only in the acknowledgements section.
        assertFalse(m.okButton.isVisible());
        tap(m.menuButton[2]);
        settle(game, m);
        assertEquals(MainMenuScreen.SECTION_ACKNOWLEDGEMENTS, m.currentSection);
        assertTrue(m.acknowledgementsGroup.isVisible());
        assertTrue(m.labelLIBGDX.getText().toString().contains("LibGDX"));
        assertTrue(m.okButton.isVisible());
        tap(m.okButton);
        settle(game, m);
        assertEquals(MainMenuScreen.SECTION_MAIN, m.currentSection);
        assertFalse(m.acknowledgementsGroup.isVisible());
        tap(m.menuButton[1]);
        settle(game, m);
        assertEquals(MainMenuScreen.SECTION_SETTINGS, m.currentSection);
        // ESCAPE sent as a key release on the stage acts as going back from settings.
        m.stage.keyUp(Input.Keys.ESCAPE);
        settle(game, m);
        assertEquals(MainMenuScreen.SECTION_MAIN, m.currentSection);
        assertFalse(m.settingsGroup.isVisible());
        assertTrue(m.mainMenuGroup.isVisible());
    }

    @Test
    void exitSavesTheGameAndEndsTheProgram() {
        HLgame game = GdxTestSupport.startGame();
        found(game);
        HLgame g = restart();
        MainMenuScreen m = menu(g);
        // Changed after loading and never saved by the test, so finding 55 on disk proves that
        // exit or dispose wrote the save.
        HLgame.currentWorldState.playerParty.money = 55;
        Application app = Gdx.app;
        // A Mockito mock that forwards every call to the real Application, with only exit stubbed
        // out below.
        Application watched = mock(Application.class, delegatesTo(app));
        doNothing().when(watched).exit(); // the real exit would stop the shared headless backend
        Gdx.app = watched;
        try {
            tap(m.menuButton[3]);
            // EXIT must call Gdx.app.exit exactly once.
            verify(watched).exit();
            g.dispose(); // what the backend does once the program ends
        } finally {
            // Puts the real Application back for the other tests even when verify fails.
            Gdx.app = app;
        }
        // Read straight from the file with libGDX Json, apart from HLgame's own loading.
        WorldState saved = new Json().fromJson(WorldState.class, Gdx.files.local(HLgame.currentWorldStateSaveFile).readString());
        assertEquals(55, saved.playerParty.money);
    }

    @Test
    void tenTapsOnTheCoatOfArmsSendTheWorldState() {
        HLgame game = GdxTestSupport.startGame();
        found(game);
        HLgame g = restart();
        MainMenuScreen m = menu(g);
        // Nine taps must not yet send anything.
        for (int i = 0; i < 9; i++) tap(m.coatOfArmsImage.group);
        assertFalse(GdxTestSupport.events().contains("World State by 10 taps"));
        tap(m.coatOfArmsImage.group);
        String events = GdxTestSupport.events();
        // The event is recorded as a tab-separated line with false in the next field, and its text
        // includes the company name.
        assertTrue(events.contains("World State by 10 taps\tfalse\t"));
        assertTrue(events.contains("A Few Good Men"));
    }

    @Test
    void pausingSavesTheWorldAndTheBattle() {
        HLgame game = GdxTestSupport.startGame();
        found(game);
        HLgame.currentTacticalState = HLgame.generateEncounter(HLgame.currentWorldState, 1, -1, 0, -1);
        HLgame.currentWorldState.playerParty.money = 33;
        // Only pause is exercised, so the menu is set as the screen without rendering or loading
        // it.
        MainMenuScreen m = new MainMenuScreen(game);
        game.setScreen(m);
        // pause must write both the world and the battle while the menu is showing.
        game.pause();
        WorldState saved = new Json().fromJson(WorldState.class, Gdx.files.local(HLgame.currentWorldStateSaveFile).readString());
        assertEquals(33, saved.playerParty.money);
        assertTrue(Gdx.files.local(HLgame.currentTacticalStateFile).exists());
        // The battle file also loads back into a tactical state.
        assertTrue(HLgame.loadSavedTacticalState());
    }
}
