/*
 * Drives the Create screen as a player would, firing taps, flings and typed keys straight at its
 * actors. It renders frames until the screen's fades and slides reach their targets. The shared
 * helpers open the Create screen from a fresh menu, walk every section with defaults, found the
 * company, then render the World screen until its background loading ends. AssetsTest and other
 * tests reuse found and loadWorld. The tests cover section navigation and the back keys, name
 * length limits, the class and backstory carousels, coat-of-arms controls and the choice of
 * exactly two companions. They also check that founding saves the state, writes the event log and
 * replaces an earlier save.
 */
package com.obneza.beltalor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Json;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/** Company creation, driven through the menu and the Create screen's own controls. */
class CreateTest {

    // ---- helpers shared with MainMenuTest ----

    /**
     * A tap on a: touchDown, then touchUp, fired at the actor as the stage would deliver them. Under the headless
     * backend the screen is 0x0, so the layout is not real and hit-testing by position would be meaningless; a tap
     * on an actor that is hidden (or inside a hidden group), untouchable or off the stage does nothing.
     */
    static void tap(Actor a) {
        Stage s = a.getStage();
        // Returning early here mirrors the stage, which would not deliver a touch to an actor that
        // cannot receive it.
        if (s == null || a.getTouchable() != Touchable.enabled) return;
        for (Actor up = a; up != null; up = up.getParent()) if (!up.isVisible()) return;
        // The event carries the actor's centre in stage coordinates, so listeners that read the
        // position see a point inside the actor.
        Vector2 p = a.localToStageCoordinates(new Vector2(a.getWidth() / 2, a.getHeight() / 2));
        for (InputEvent.Type type : new InputEvent.Type[]{InputEvent.Type.touchDown, InputEvent.Type.touchUp}) {
            InputEvent e = new InputEvent();
            e.setStage(s);
            e.setType(type);
            e.setStageX(p.x);
            e.setStageY(p.y);
            // Touch focus is turned off so that the fired touchDown does not register the actor
            // for later touches the way a real stage touch would.
            e.setTouchFocus(false);
            // fire runs the event through the actor's ancestors' capture listeners and then
            // bubbles it up, as the stage does for real input.
            a.fire(e);
        }
    }

    /** A swipe on an actor carrying an ActorGestureListener (velocities in stage units, y up). */
    static void fling(Actor a, float vx, float vy) {
        for (EventListener l : a.getListeners()) {
            // The callback is called directly with button 0. The bare InputEvent carries no stage
            // or coordinates, so only the velocities mean anything.
            if (l instanceof ActorGestureListener) ((ActorGestureListener) l).fling(new InputEvent(), vx, vy, 0);
        }
    }

    static void type(Stage s, Actor field, String text) {
        // Keyboard focus is set first so that keyTyped reaches the field. Typing one character at
        // a time lets the field's length limit act as it would on a keyboard.
        s.setKeyboardFocus(field);
        for (char ch : text.toCharArray()) s.keyTyped(ch);
    }

    /** Renders until every fade and slide of the Create screen has settled (or the screen changed). */
    static void settle(HLgame game, Create c) {
        // Renders at most 400 frames of 16 ms, about 6.4 seconds of game time. It returns early
        // once every shown value equals its target, and returns silently if they never do, leaving
        // the caller's assertions to catch it.
        for (int i = 0; i < 400 && game.getScreen() == c; i++) {
            c.render(0.016f);
            if (c.showingGroup == c.showGroup && c.showingClass == c.showClass && c.showingBackstory == c.showBackstory
                    && c.coatOfArmsShapePosition == c.coatOfArmsShapePositionNew
                    && c.coatOfArmsLogoPosition == c.coatOfArmsLogoPositionNew && c.logoAlpha == c.logoTargetAlpha) return;
        }
    }

    static void next(HLgame game, Create c) {
        tap(c.arrowNext);
        settle(game, c);
    }

    /** From a fresh start (no save): NEW ADVENTURE, the notice, WHATEVER NERD, and the Create screen. */
    static Create openCreate(HLgame game) {
        MainMenuScreen m = MainMenuTest.menu(game);
        // menuButton[0] is NEW ADVENTURE. On a fresh start it leads to a notice, which labelGotIt
        // dismisses.
        tap(m.menuButton[0]);
        MainMenuTest.settle(game, m);
        tap(m.labelGotIt);
        MainMenuTest.settle(game, m);
        // This cast throws if the menu led anywhere other than the Create screen.
        Create c = (Create) game.getScreen();
        settle(game, c);
        return c;
    }

    /** Walks the whole creation with its defaults, picks the first two companions offered, and founds the company. */
    static World found(HLgame game) {
        Create c = openCreate(game);
        // Four steps lead from the intro through founder name and class, backstory and company
        // name to the companions section.
        for (int i = 0; i < 4; i++) next(game, c);
        tap(c.allHireSlots.get(0).hireSlotOverlay);
        tap(c.allHireSlots.get(1).hireSlotOverlay);
        next(game, c);
        // Founding switches screens while rendering, so frames run until the screen is no longer
        // Create, or 400 frames pass.
        for (int i = 0; i < 400 && game.getScreen() == c; i++) c.render(0.016f);
        return loadWorld((World) game.getScreen());
    }

    /** Renders the world screen until its assets and state are loaded (the asset manager loads in the background). */
    static World loadWorld(World w) {
        // Up to 2000 rounds with a 5 ms sleep between them give background loading roughly ten
        // seconds of real time before the assertion fails.
        for (int i = 0; i < 2000 && !w.finishedLoadingWorldState; i++) {
            w.render(0.016f);
            if (!w.finishedLoadingWorldState) sleep();
        }
        assertTrue(w.finishedLoadingWorldState, "the world map did not finish loading");
        return w;
    }

    static void sleep() {
        try {
            Thread.sleep(5);
        } catch (InterruptedException e) {
            // The interrupt flag is restored so that the interruption is not lost to callers.
            Thread.currentThread().interrupt();
        }
    }

    // ---- jobs ----

    @Test
    void introLeadsOnAndBackArrowOrBackKeyGoesOneSectionBackThenToTheMenu() {
        HLgame game = GdxTestSupport.startGame();
        Create c = openCreate(game);
        assertEquals(Create.SECTION_INTROTEXT, c.showingGroup);
        assertTrue(c.labelIntroText.getText().toString().contains("adventuring company"));
        assertFalse(c.arrowPrev.isVisible());
        // Three steps lead from the intro to the company name, one section each.
        for (int i = 0; i < 3; i++) next(game, c);
        assertEquals(Create.SECTION_ADVENTURINGCOMPANYNAME, c.showingGroup);
        tap(c.arrowPrev);
        settle(game, c);
        assertEquals(Create.SECTION_PLAYERBACKSTORY, c.showingGroup);
        // ESCAPE and BACK both step back one section, like the back arrow.
        c.keyUp(Input.Keys.ESCAPE);
        settle(game, c);
        assertEquals(Create.SECTION_PLAYERNAMECLASS, c.showingGroup);
        c.keyUp(Input.Keys.BACK);
        settle(game, c);
        assertEquals(Create.SECTION_INTROTEXT, c.showingGroup);
        assertSame(c, game.getScreen());
        // On the intro, BACK leaves at once for the main menu, so the screen is checked without
        // settling.
        c.keyUp(Input.Keys.BACK);
        assertTrue(game.getScreen() instanceof MainMenuScreen);
    }

    @Test
    void founderNameIsTypedOrSuggestedAndHeldToTwentyCharacters() {
        HLgame game = GdxTestSupport.startGame();
        Create c = openCreate(game);
        next(game, c);
        assertEquals("Guy du Incognito", c.characterName.getText());
        c.characterName.setText("");
        type(c.stage, c.characterName, "Aldo Raine");
        assertEquals("Aldo Raine", c.characterName.getText());
        c.characterName.setText("");
        type(c.stage, c.characterName, "abcdefghijklmnopqrstuvwxyz");
        // Typing 26 letters keeps only the first 20.
        assertEquals("abcdefghijklmnopqrst", c.characterName.getText());
        tap(c.labelSuggestName);
        String suggested = c.characterName.getText();
        assertNotEquals("abcdefghijklmnopqrst", suggested);
        assertTrue(suggested.length() > 0 && suggested.length() <= 20, suggested);
    }

    @Test
    void classIsChosenByArrowsOrSwipeAndWraps() {
        HLgame game = GdxTestSupport.startGame();
        Create c = openCreate(game);
        next(game, c);
        assertEquals(0, c.showingClass);
        tap(c.nextClass);
        settle(game, c);
        assertEquals(1, c.showingClass);
        assertTrue(c.classGroup[1].isVisible());
        assertFalse(c.classGroup[0].isVisible());
        // A leftward fling (negative x) moves to the next class and a rightward one moves back.
        // With three classes, the next arrow wraps from 2 to 0.
        fling(c.classGroup[1], -500, 0);
        settle(game, c);
        assertEquals(2, c.showingClass);
        tap(c.nextClass);
        settle(game, c);
        assertEquals(0, c.showingClass);
        tap(c.prevClass);
        settle(game, c);
        assertEquals(2, c.showingClass);
        fling(c.classGroup[2], 500, 0);
        settle(game, c);
        assertEquals(1, c.showingClass);
    }

    @Test
    void backstoriesOfferedAreThoseOfTheChosenClass() {
        HLgame game = GdxTestSupport.startGame();
        Create c = openCreate(game);
        next(game, c);
        tap(c.nextClass);
        settle(game, c);
        next(game, c);
        assertEquals(Create.SECTION_PLAYERBACKSTORY, c.showingGroup);
        assertTrue(c.backstoryGroups.size >= 2);
        // Every backstory offered has the class id chosen on the previous section.
        for (Create.BackstoryGroup g : c.backstoryGroups) assertEquals(1, g.backstory.class_id);
        tap(c.nextBackstory);
        settle(game, c);
        assertEquals(1, c.showingBackstory);
        // The rightward fling steps back to the first backstory, so the previous arrow then wraps
        // to the last.
        fling(c.backstoryGroups.get(1).overlay, 500, 0);
        settle(game, c);
        tap(c.prevBackstory);
        settle(game, c);
        assertEquals(c.backstoryGroups.size - 1, c.showingBackstory);
        // Going back and changing the class gives that class's backstories, from the first.
        tap(c.arrowPrev);
        settle(game, c);
        tap(c.nextClass);
        settle(game, c);
        next(game, c);
        // Changing the class rebuilds the backstory list and starts it again at index 0.
        assertEquals(0, c.showingBackstory);
        for (Create.BackstoryGroup g : c.backstoryGroups) assertEquals(2, g.backstory.class_id);
    }

    @Test
    void companyNameIsTypedOrSuggestedAndHeldToTwentySixCharacters() {
        HLgame game = GdxTestSupport.startGame();
        Create c = openCreate(game);
        for (int i = 0; i < 3; i++) next(game, c);
        assertEquals("A Few Good Men", c.companyName.getText());
        c.companyName.setText("");
        type(c.stage, c.companyName, "The Quick Brown Fox Jumps Over");
        // A 30-character input is cut to 26, which keeps the trailing space.
        assertEquals("The Quick Brown Fox Jumps ", c.companyName.getText());
        tap(c.labelSuggestNameCompany);
        assertNotEquals("The Quick Brown Fox Jumps ", c.companyName.getText());
        assertTrue(c.companyName.getText().length() > 0);
    }

    @Test
    void coatOfArmsChangesByArrowsSwipesAndSwatches() {
        HLgame game = GdxTestSupport.startGame();
        Create c = openCreate(game);
        for (int i = 0; i < 3; i++) next(game, c);
        int shapes = CoatOfArms.COAT_OF_ARMS_SHAPES.length, logos = CoatOfArms.COAT_OF_ARMS_LOGOS.length;
        int colours = CoatOfArms.COAT_OF_ARMS_COLORS.length;
        int shape = c.coatOfArmsShapePosition, logo = c.coatOfArmsLogoPosition;
        tap(c.nextShape);
        settle(game, c);
        assertEquals((shape + 1) % shapes, c.coatOfArmsShapePosition);
        tap(c.prevShape);
        settle(game, c);
        fling(c.coatOfArmsOverlay, -500, 0);
        settle(game, c);
        // The next arrow and the leftward fling cancel, so the net change is the one previous
        // step, wrapped with modulo.
        assertEquals((shape - 1 + shapes) % shapes, c.coatOfArmsShapePosition);
        tap(c.prevLogo);
        settle(game, c);
        // The logo arrows count opposite to the shape arrows: prevLogo adds one, while nextLogo
        // and a downward fling each subtract one.
        assertEquals((logo + 1) % logos, c.coatOfArmsLogoPosition);
        tap(c.nextLogo);
        settle(game, c);
        fling(c.coatOfArmsOverlay, 0, -500);
        settle(game, c);
        assertEquals((logo - 1 + logos) % logos, c.coatOfArmsLogoPosition);
        int c1 = c.coatOfArms1ColorPosition, c2 = c.coatOfArms2ColorPosition, cf = c.coatOfArmsFrameColorPosition;
        tap(c.changeColor1);
        tap(c.changeColor2);
        tap(c.changeColorFrame);
        // Colour swatches change at once with no animation, so no settle is needed. Each wraps
        // modulo the colour table's length.
        assertEquals((c1 + 1) % colours, c.coatOfArms1ColorPosition);
        assertEquals((c2 + 1) % colours, c.coatOfArms2ColorPosition);
        assertEquals((cf + 1) % colours, c.coatOfArmsFrameColorPosition);
        // The logo swatch is offered only for a logo that takes a colour (logo 1 does, logo 0 does not).
        while (c.coatOfArmsLogoPosition != 1) { tap(c.prevLogo); settle(game, c); }
        assertTrue(c.changeColorLogo.isVisible());
        int cl = c.coatOfArmsLogoColorPosition;
        tap(c.changeColorLogo);
        assertEquals((cl + 1) % colours, c.coatOfArmsLogoColorPosition);
        tap(c.nextLogo);
        settle(game, c);
        assertEquals(0, c.coatOfArmsLogoPosition);
        assertFalse(c.changeColorLogo.isVisible());
    }

    @Test
    void exactlyTwoCompanionsAndTheNextArrowOnlyWithTwo() {
        HLgame game = GdxTestSupport.startGame();
        Create c = openCreate(game);
        for (int i = 0; i < 4; i++) next(game, c);
        assertEquals(Create.SECTION_OTHERMEMBERS, c.showingGroup);
        assertEquals(5, c.allHireSlots.size);
        // The next arrow is hidden until exactly two companions are chosen, so tapping it does
        // nothing.
        assertFalse(c.arrowNext.isVisible());
        tap(c.arrowNext);
        settle(game, c);
        assertEquals(Create.SECTION_OTHERMEMBERS, c.showingGroup);
        tap(c.allHireSlots.get(0).hireSlotOverlay);
        assertEquals(1, c.selectedHirelings.size);
        assertFalse(c.arrowNext.isVisible());
        tap(c.allHireSlots.get(1).hireSlotOverlay);
        tap(c.allHireSlots.get(2).hireSlotOverlay);
        assertEquals(2, c.selectedHirelings.size);
        // A third choice is refused: the count stays at 2 and that slot's contract stays hidden.
        assertFalse(c.allHireSlots.get(2).contract.isVisible());
        assertTrue(c.arrowNext.isVisible());
        // A second tap on a chosen companion lets it go again.
        tap(c.allHireSlots.get(0).hireSlotOverlay);
        assertEquals(1, c.selectedHirelings.size);
        assertFalse(c.arrowNext.isVisible());
        // Back on the company's name, a resize rebuilds the companions but leaves that section's arrow.
        tap(c.arrowPrev);
        settle(game, c);
        // A resize on the company name section rebuilds the companions. The test expects the arrow
        // that section shows to remain visible afterwards.
        c.resize(400, 640);
        assertTrue(c.arrowNext.isVisible());
    }

    @Test
    void foundingTheCompanyBuildsThePartySavesItAndOpensTheWorld() {
        HLgame game = GdxTestSupport.startGame();
        Create c = openCreate(game);
        next(game, c);
        c.characterName.setText("Aldo Raine");
        tap(c.nextClass);
        settle(game, c);
        next(game, c);
        tap(c.nextBackstory);
        settle(game, c);
        Backstory backstory = c.backstoryGroups.get(c.showingBackstory).backstory;
        next(game, c);
        c.companyName.setText("The Basterds");
        tap(c.changeColor1);
        int colour1 = c.coatOfArms1ColorPosition;
        next(game, c);
        tap(c.allHireSlots.get(0).hireSlotOverlay);
        tap(c.allHireSlots.get(3).hireSlotOverlay);
        // Names are read from the slots before founding, because the party's members are compared
        // with them afterwards.
        String mate1 = c.allHireSlots.get(0).character.name, mate2 = c.allHireSlots.get(3).character.name;
        next(game, c);
        for (int i = 0; i < 400 && game.getScreen() == c; i++) c.render(0.016f);
        assertTrue(game.getScreen() instanceof World);

        Party p = HLgame.currentWorldState.playerParty;
        assertEquals("The Basterds", p.name);
        assertEquals(3, p.members.size);
        CharacterState founder = p.members.get(0);
        assertEquals("Aldo Raine", founder.name);
        assertEquals(1, founder.charClass);
        assertEquals(backstory.id, founder.backstory_id);
        assertEquals(mate1, p.members.get(1).name);
        assertEquals(mate2, p.members.get(2).name);
        assertEquals(colour1, p.coatOfArms.color1Position);
        assertEquals(World.STARTING_MONEY, p.money);
        assertEquals(112, p.x);
        assertEquals(15, p.y);
        assertTrue(p.supplies > 0);
        // The event log is expected to begin with the "Initial party" record and to include the
        // company name.
        assertTrue(GdxTestSupport.events().startsWith("Initial party\t"));
        assertTrue(GdxTestSupport.events().contains("The Basterds"));
        // The save is read back with libGDX Json from the local file, which shows the party was
        // written to disk and not only kept in memory.
        WorldState saved = new Json().fromJson(WorldState.class, Gdx.files.local(HLgame.currentWorldStateSaveFile).readString());
        assertEquals("The Basterds", saved.playerParty.name);
        assertEquals(3, saved.playerParty.members.size);
        // Waits for the world's background loading to end before the test returns.
        loadWorld((World) game.getScreen());
    }

    @Test
    void foundingAgainDeletesTheOldSaveAndReportsTheRestart() {
        HLgame game = GdxTestSupport.startGame();
        found(game);
        Gdx.files.local(HLgame.currentTacticalStateFile).writeString("{}", false);
        HLgame again = MainMenuTest.restart();
        MainMenuScreen m = MainMenuTest.menu(again);
        tap(m.menuButton[0]);
        MainMenuTest.settle(again, m);
        // With a save present, NEW ADVENTURE asks for confirmation, and labelYes gives it.
        tap(m.labelYes);
        MainMenuTest.settle(again, m);
        Create c = (Create) again.getScreen();
        settle(again, c);
        for (int i = 0; i < 4; i++) next(again, c);
        tap(c.allHireSlots.get(0).hireSlotOverlay);
        tap(c.allHireSlots.get(1).hireSlotOverlay);
        // The arrow is tapped without settling, and the loop below renders until founding has
        // switched to the World screen.
        tap(c.arrowNext);
        for (int i = 0; i < 400 && again.getScreen() == c; i++) c.render(0.016f);
        assertTrue(again.getScreen() instanceof World);
        assertFalse(Gdx.files.local(HLgame.currentTacticalStateFile).exists());
        assertNull(HLgame.currentTacticalState);
        assertTrue(GdxTestSupport.events().contains("Restart report\t"));
    }
}
