/*
 * Drives the battle screen as a player meets it: from a new campaign, through the screens that
 * lead into a battle, with taps on tiles and icons, to the screens that follow the result. The
 * helpers render frames until a condition holds, because assets load on other threads and turns
 * play out over animations. battle() takes an encounter from HLgame.generateEncounter, rewrites
 * its tiles and characters, and stores it as the current tactical state. open() then builds a
 * Tactical screen from that state and waits until the company can act. Taps are touch events fired
 * at stage coordinates on actors, and dialog text is collected from the screen's active DialogBox
 * entries.
 */
package com.obneza.beltalor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.obneza.beltalor.desktop.DesktopRequestHandler;
import org.junit.jupiter.api.Test;

import java.util.function.BooleanSupplier;

import static org.junit.jupiter.api.Assertions.*;
import static org.mockito.ArgumentMatchers.anyFloat;
import static org.mockito.Mockito.*;

/** The battle screen's jobs, each driven from the start as a new user meets it. */
class TacticalTest {
    /** Three men-at-arms on the bottom row, quickest on the left, and a wolf far up in the corner. */
    static final int[][] TRIO = {{2, 0, 0, 90}, {2, 2, 0, 80}, {2, 4, 0, 70}};
    /**
     * A single wolf far up on the map, at (6,7) with reflexes 1. It keeps a battle going without
     * coming near the company on its first turns.
     */
    static final int[][] FAR_WOLF = {{Character.CLASS_WOLF, 6, 7, 1}};

    // ---------- helpers: the program's own path into a battle ----------

    /** Starts the game, lets the main menu load, and founds a company through the Create screen. */
    static HLgame newCampaign() {
        // Each test starts from a fresh game and walks through the menu and the Create screen to a
        // founded company.
        HLgame game = GdxTestSupport.startGame();
        MainMenuScreen menu = (MainMenuScreen) game.getScreen();
        until(game, () -> menu.allLoaded);
        Create create = new Create(game);
        game.setScreen(create);
        create.showScreenGroup(Create.SECTION_PLAYERBACKSTORY);
        until(game, () -> create.showingBackstory >= 0);
        create.showScreenGroup(Create.SECTION_OTHERMEMBERS);
        // Two hirelings from the initial pool join the player character, which makes a company of
        // three, matching TRIO.
        create.selectedHirelings.addAll(create.initialHirelingPool.get(0), create.initialHirelingPool.get(1));
        create.generateStrategicState();
        // The world map loads, and the new company walks into the town it starts in.
        until(game, () -> game.getScreen() instanceof Location);
        return game;
    }

    /** Renders the current screen until the condition holds; assets load on other threads, so time bounds it. */
    static void until(HLgame game, BooleanSupplier done) {
        // Each wait is bounded by twenty seconds of wall-clock time.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) game.getScreen().render(0.016f);
        // Rechecking after the loop makes a timeout fail the test rather than let it carry on in
        // the wrong state.
        assertTrue(done.getAsBoolean());
    }

    /** Opens the battle screen as Location.initiateTactical does and renders until a member may act. */
    static Tactical open(HLgame game) {
        Tactical t = new Tactical(game);
        game.setScreen(t);
        load(t);
        // Mode 1 with the fade fully gone is taken as the point where a member may act.
        until(game, () -> t.gameMap.mode == 1 && t.blackFadeAlpha == 0f);
        return t;
    }

    static void load(Tactical t) {
        // The screen is given a size before waiting for its assets to load.
        t.resize(400, 640);
        until(t.game, () -> t.allLoaded);
    }

    /**
     * A field battle made by HLgame.generateEncounter, laid out on open grass. party[i] = {class, x, y, reflexes
     * [, ability, bought upgrade]} for the company's members in order; enemies[i] = {class, x, y, reflexes};
     * tiles[i] = {x, y, tile type}.
     */
    static Tactical battle(HLgame game, int[][] party, int[][] enemies, int[]... tiles) {
        // The generated encounter supplies the company's states and the map's size. Its tiles and
        // enemies are then replaced below.
        TacticalState ts = HLgame.generateEncounter(HLgame.currentWorldState, 1, 0, 0, 0);
        for (TacticalTileState tile : ts.tileStates) {
            tile.type = TacticalTile.TYPE_GRASS;
            // Every tile is reset to grass, then a later entry in tiles overrides an earlier one
            // for the same coordinates.
            for (int[] c : tiles) if (c[0] == tile.x && c[1] == tile.y) tile.type = c[2];
        }
        Array<CharacterState> states = new Array<>();
        for (int i = 0; i < party.length; i++) {
            // Party states reuse the encounter's states in order, so party may not be longer than
            // the generated list, or get(i) fails.
            CharacterState s = ts.characterStates.get(i);
            s.charClass = party[i][0];
            s.x = party[i][1];
            s.y = party[i][2];
            s.reflexes = party[i][3];
            // A fresh Character of the class supplies full hearts and shields, so members start
            // unhurt.
            Character proto = new Character(party[i][0], 1);
            s.hearts = s.maxHearts = proto.maxHearts;
            s.shields = s.maxShields = proto.maxShields;
            s.abilities = new Array<>();
            // An ability is added only when given and not negative, so -1 means none.
            if (party[i].length > 4 && party[i][4] >= 0) s.abilities.add(party[i][4]);
            // The upgrade is set only when the sixth entry is exactly 1.
            s.boughtUpgrade = party[i].length > 5 && party[i][5] == 1;
            states.add(s);
        }
        for (int[] e : enemies) {
            // Enemies come from faction 3 prototypes and keep the prototype's other values.
            CharacterState s = new Character(e[0], 3).getState();
            s.x = e[1];
            s.y = e[2];
            s.reflexes = e[3];
            states.add(s);
        }
        // Replacing the whole list drops the generated enemies and any company states beyond
        // party.length.
        ts.characterStates = states;
        HLgame.currentTacticalState = ts;
        return open(game);
    }

    /** Fires a touch down and up at a stage point on an actor, as a tap does. */
    static void tap(Actor a, float stageX, float stageY) {
        // A tap is a touchDown followed by a touchUp at the same point, both fired on the actor
        // itself.
        for (InputEvent.Type type : new InputEvent.Type[]{InputEvent.Type.touchDown, InputEvent.Type.touchUp}) {
            InputEvent e = new InputEvent();
            e.setType(type);
            e.setStageX(stageX);
            e.setStageY(stageY);
            a.fire(e);
        }
    }

    static void tap(Actor a) {
        // Taps the centre of the actor's bounds.
        tap(a, a.getX() + a.getWidth() / 2, a.getY() + a.getHeight() / 2);
    }

    static void tapTile(Tactical t, int x, int y) {
        float[] c = t.gameMap.getTileCenter(t.gameMap.getTileAtCoords(x, y));
        // Tile centres are relative to the map, so the map's start offset is added. The tap goes
        // to the input overlay, which receives map input, not to a tile actor.
        tap(t.gameMap.inputOverlay, t.gameMap.startx + c[0], t.gameMap.starty + c[1]);
    }

    /** Renders until animations are over and a party member is waiting for a tap, or the screen changes. */
    static void settle(HLgame game, Tactical t) {
        // At most 400 frames, each of 0.016 seconds. The loop also ends as soon as the screen
        // changes.
        for (int i = 0; i < 400 && game.getScreen() == t; i++) {
            t.render(0.016f);
            Character sel = t.gameMap.selectedCharacter;
            // Stops once nothing is queued, the selected member is also the moving one, and he has
            // not yet moved this turn. That is, the game waits for a tap.
            if (t.gameMap.mode == 1 && t.gameMap.attackQueue.size == 0 && sel != null && sel == t.gameMap.movingCharacter
                    && sel.lastTurnMoved < t.gameMap.currentTurn) return;
        }
    }

    static void leave(HLgame game, Tactical t) {
        // Renders until the battle screen has handed over to another.
        until(game, () -> game.getScreen() != t);
    }

    /** A location screen as World opens it, rendered until its sublocations are built. */
    static Location location(HLgame game, LocationState state) {
        Location loc = new Location(game, state);
        game.setScreen(loc);
        // Five frames, enough here for the sublocations to be built.
        for (int i = 0; i < 5; i++) loc.render(0.016f);
        return loc;
    }

    static Character at(Tactical t, int x, int y) {
        return t.gameMap.getCharAtCoords(x, y);
    }

    static String dialogs(Array<? extends DialogBoxes> boxes) {
        StringBuilder sb = new StringBuilder();
        for (DialogBoxes d : boxes) {
            // Only DialogBox entries contribute, one "title: text" line each; other dialog kinds
            // are skipped.
            if (d instanceof DialogBox) sb.append(((DialogBox) d).title).append(": ").append(((DialogBox) d).text).append('\n');
        }
        return sb.toString();
    }

    static void renderScreen(HLgame game, int frames) {
        for (int i = 0; i < frames; i++) game.getScreen().render(0.016f);
    }

    // ---------- jobs ----------

    @Test
    void battleOpensFromAnEncounterOrAQuestStage() {
        HLgame game = newCampaign();
        Party party = HLgame.currentWorldState.playerParty;

        // A wolf encounter on the road: "fight" leads through the fade into the battle.
        Location wolves = location(game, new LocationState(LocationState.TYPE_WOLF_ENCOUNTER, party.x, party.y, "random", "random", -1));
        wolves.showingSublocation.selectedAction = "action_fight";
        // The action is set directly, then handed to the location, which starts the fade into the
        // battle.
        wolves.monitorSublocationAction();
        until(game, () -> game.getScreen() instanceof Tactical);
        Tactical t = (Tactical) game.getScreen();
        // The company stands on the bottom row, the pack on the top one.
        for (CharacterState c : HLgame.currentTacticalState.characterStates) {
            // The state is checked before the screen loads, so the placement comes from the
            // encounter itself.
            assertEquals(c.faction == 1 ? 0 : HLgame.currentTacticalState.mapHeight - 1, c.y);
        }
        load(t);
        int members = 0, foes = 0;
        for (Character c : t.gameMap.allCharacters) {
            if (c.faction == 1) members++;
            else { foes++; assertEquals(Character.CLASS_WOLF, c.type); }
        }
        assertEquals(party.members.size, members);
        assertTrue(foes > 0);
        // The map has one tile per cell of the state's width times height.
        assertEquals(HLgame.currentTacticalState.mapWidth * HLgame.currentTacticalState.mapHeight, t.gameMap.allTiles.size);
        assertTrue(Gdx.files.local(HLgame.currentTacticalStateFile).exists());
        // The screen is disposed so the second scenario starts without it.
        t.dispose();

        // A quest stage: the wolf pack of a hunt quest is fought for that quest.
        Quest hunt = new Quest(HLgame.currentWorldState.IDCounter++, 2, 0, "auherts_beacon");
        party.activeQuests.add(hunt);
        Location pack = location(game, new LocationState(hunt.getCurrentStage().locationType, party.x, party.y, Quest.questNames[2], "random", hunt.uniqueID));
        pack.showingSublocation.selectedAction = "action_fight";
        pack.monitorSublocationAction();
        // Choosing to fight at a quest location ties the tactical state to that quest.
        assertEquals(hunt.uniqueID, HLgame.currentTacticalState.questID);
        assertTrue(pack.doTactical);

    }

    @Test
    void tappingATileMovesTheSelectedMember() {
        HLgame game = newCampaign();
        // The member with the highest reflexes is selected first.
        Tactical t = battle(game, new int[][]{{0, 0, 0, 10}, {2, 2, 0, 90}, {1, 4, 0, 50}}, new int[][]{{4, 6, 7, 5}});
        Character first = t.gameMap.selectedCharacter;
        assertSame(at(t, 2, 0), first);

        // A tile out of reach only shows the path towards it, and the ground's description.
        tapTile(t, 2, 4);
        // Tapping a distant tile does not move the member; it only highlights the path and
        // describes the ground.
        assertSame(first, at(t, 2, 0));
        assertTrue(t.gameMap.highlightPath.size > 0);
        assertTrue(dialogs(t.activeDialogBoxes).contains("A patch of grass"));

        tapTile(t, 2, 1);
        // A tile in reach moves the member at once, before any frame is rendered.
        assertSame(first, at(t, 2, 1));
        settle(game, t);
        // The next by reflexes is the member with 50, at (4,0).
        assertSame(at(t, 4, 0), t.gameMap.selectedCharacter, "the next by reflexes follows");
    }

    @Test
    void attackingAMarkedTileHitsShieldThenHeartWithTheirSounds() {
        HLgame game = newCampaign();
        // A deserter sergeant (1 shield, 1 heart) stands next to two men-at-arms.
        Tactical t = battle(game, new int[][]{{2, 2, 0, 90}, {2, 1, 1, 80}, {2, 5, 0, 70}},
                new int[][]{{Character.CLASS_DESERTER_MAA, 2, 1, 1}, {Character.CLASS_WOLF, 6, 7, 2}});
        Character foe = at(t, 2, 1);
        assertTrue(t.gameMap.getTileAtCoords(2, 1).legalAttack);
        // The far wolf's tile is not marked, since nobody can reach it.
        assertFalse(t.gameMap.getTileAtCoords(6, 7).legalAttack);
        HLgame.soundOn = true;
        t.swordHitArmorSound = mock(Sound.class);
        t.swordHitSound = mock(Sound.class);

        // The first hit takes the shield and plays the armour sound; the heart stays.
        tapTile(t, 2, 1);
        settle(game, t);
        assertEquals(0, foe.shields);
        assertEquals(1, foe.hearts);
        verify(t.swordHitArmorSound).play(anyFloat());

        // The next member in line finishes it off through the same tap.
        assertSame(at(t, 1, 1), t.gameMap.selectedCharacter);
        tapTile(t, 2, 1);
        settle(game, t);
        // The second hit falls on a heart with no shield left, so the foe is killed.
        assertEquals(2, foe.status, "a hit without shield on the last heart kills");
        assertFalse(t.gameMap.getTileAtCoords(2, 1).occupied);
        verify(t.swordHitSound).play(anyFloat());
    }

    @Test
    void movingPastAnEnemyMakesTheIncidentalAttacks() {
        HLgame game = newCampaign();
        // Sweeps: the fencer steps from (2,1) to (2,2) past the bandits at (1,1) and (3,1), each next to
        // both tiles, and strikes both of them (multiple attacks, which the game points out).
        Tactical t = battle(game, new int[][]{{0, 2, 1, 90}, {2, 0, 0, 80}, {2, 5, 0, 70}},
                new int[][]{{Character.CLASS_BANDIT, 1, 1, 1}, {Character.CLASS_BANDIT, 3, 1, 2}, {Character.CLASS_WOLF, 6, 7, 3}});
        Character left = at(t, 1, 1), right = at(t, 3, 1);
        // The destination is marked, and the hint is shown, as soon as the battle opens.
        assertTrue(t.gameMap.getTileAtCoords(2, 2).incidentalAttacks);
        assertTrue(dialogs(t.activeDialogBoxes).contains("Multiple attacks"));
        tapTile(t, 2, 2);
        // Both strikes are queued by the tap itself, before any frame runs.
        assertEquals(2, t.gameMap.attackQueue.size);
        settle(game, t);
        assertEquals(2, left.status);
        assertEquals(2, right.status);

        // A lunge: stepping from (2,1) to (2,2) towards the bandit at (2,3) strikes it.
        Tactical u = battle(game, new int[][]{{0, 2, 1, 90}, {2, 0, 0, 80}, {2, 5, 0, 70}},
                new int[][]{{Character.CLASS_BANDIT, 2, 3, 1}, {Character.CLASS_WOLF, 6, 7, 2}});
        Character lungeTarget = at(u, 2, 3);
        tapTile(u, 2, 2);
        settle(game, u);
        assertEquals(2, lungeTarget.status);
        // After the fencer, the member with reflexes 80 at (0,0) is selected.
        assertSame(u.gameMap.selectedCharacter, at(u, 0, 0));
    }

    @Test
    void enemyTurnsArePlayedByTheAI() {
        HLgame game = newCampaign();
        // The wolf is the quickest: it closes in on its own; next turn it bites the man-at-arms.
        Tactical t = battle(game, new int[][]{{2, 2, 0, 50}, {2, 5, 0, 40}, {2, 6, 0, 30}},
                new int[][]{{Character.CLASS_WOLF, 2, 3, 99}});
        Character wolf = null;
        for (Character c : t.gameMap.allCharacters) if (c.faction == 3) wolf = c;
        assertTrue(wolf.y < 3 || wolf.x != 2, "the wolf should have moved");
        assertEquals(1, wolf.lastTurnMoved);

        // The wolf is set beside the member at (2,0).
        wolf.x = 2;
        wolf.y = 1;
        t.gameMap.occupyTiles();
        // Every member is marked as having moved, so the turn ends. The next one opens with the
        // wolf, whose attack happens before settle stops at the first member.
        for (Character c : t.gameMap.allCharacters) if (c.faction == 1) c.lastTurnMoved = t.gameMap.currentTurn;
        settle(game, t);
        Character maa = at(t, 2, 0);
        assertTrue(maa.shields < maa.maxShields || maa.hearts < maa.maxHearts, "the wolf should have attacked");
    }

    @Test
    void hourglassSkipsOnlyWithPatience() {
        HLgame game = newCampaign();
        Tactical t = battle(game, TRIO, FAR_WOLF);
        Character first = t.gameMap.selectedCharacter;

        // The first member has no ability yet, so the hourglass only explains why it cannot skip.
        tap(t.hourglass);
        assertTrue(dialogs(t.activeDialogBoxes).contains("Not everyone can keep a cool head"));
        assertEquals(0, first.x);
        settle(game, t);
        assertSame(first, t.gameMap.selectedCharacter);

        // Ability 0 is what allows skipping.
        first.abilities.add(0);
        tap(t.hourglass);
        settle(game, t);
        assertSame(at(t, 2, 0), t.gameMap.selectedCharacter);
        assertSame(first, at(t, 0, 0), "skipping does not move");
    }

    @Test
    void retreatIsConfirmedWithTheSeal() {
        HLgame game = newCampaign();
        Tactical u = battle(game, TRIO, FAR_WOLF);
        tap(u.retreatIcon);
        // The retreat icon only asks for confirmation; the battle goes on until confirm is tapped.
        assertTrue(dialogs(u.activeDialogBoxes).contains("Are you sure you want to retreat?"));
        DialogBox confirm = (DialogBox) u.activeDialogBoxes.peek();
        tap(confirm.confirm);
        // One frame is rendered so the confirmed retreat can start the finish sequence.
        u.render(0.016f);
        assertTrue(u.finishSequenceStarted);
        assertEquals(TacticalState.RESULT_RETREAT, HLgame.currentTacticalState.result);
        assertEquals("RETREAT", u.labelTacticalResult.getText().toString());
    }

    @Test
    void infoTapsExplainPanelEnemiesAndOtherMembers() {
        HLgame game = newCampaign();
        Tactical t = battle(game, TRIO, FAR_WOLF);
        Array<Image> icons = new Array<>();
        // Only Image children are counted, which leaves out labels and other actors.
        for (Actor a : t.characterPanelGroup.getChildren()) if (a instanceof Image) icons.add((Image) a);
        // The man-at-arms' panel: class icon, two hearts, one shield.
        assertEquals(4, icons.size);
        // Taps the class icon, a heart and the shield, then the far wolf's tile. Last comes (2,0),
        // another member who cannot be selected by tapping.
        tap(icons.get(0));
        tap(icons.get(1));
        tap(icons.get(3));
        tapTile(t, 6, 7);
        tapTile(t, 2, 0);
        String shown = dialogs(t.activeDialogBoxes);
        assertTrue(shown.contains(Character.MOVES_DESCRIPTION[Character.CLASS_MAN_AT_ARMS]), shown);
        assertTrue(shown.contains("Hearts: "), shown);
        assertTrue(shown.contains("Shield: "), shown);
        assertTrue(shown.contains(Character.CLASS_DESCRIPTION[Character.CLASS_WOLF]), shown);
        assertTrue(shown.contains("You cannot select which party member to move"), shown);
    }

    @Test
    void victoryShowsTheResultThenTheWorldMapDialog() {
        HLgame game = newCampaign();
        Party party = HLgame.currentWorldState.playerParty;
        // The party is moved to coordinates with no location, so the battle must return to the
        // world map.
        party.x = party.originx = 110;
        party.y = party.originy = 17;
        assertNull(Location.getLocationAtCoordinates(party.x, party.y));
        Tactical t = battle(game, new int[][]{{2, 2, 0, 90}, {2, 0, 0, 80}, {2, 5, 0, 70}}, new int[][]{{Character.CLASS_BANDIT, 2, 1, 1}});
        // A reward is set so the test can see the payment.
        HLgame.currentTacticalState.money_reward = 7;
        int money = party.money;
        // A single heart, so the first strike ends the battle.
        assertEquals(1, at(t, 2, 1).hearts);
        tapTile(t, 2, 1);
        settle(game, t);
        assertTrue(t.finishSequenceStarted);
        assertEquals("VICTORY", t.labelTacticalResult.getText().toString());
        assertEquals("Flawless", t.labelTacticalResultQualifier.getText().toString());

        leave(game, t);
        assertTrue(game.getScreen() instanceof World);
        World w = (World) game.getScreen();
        // The world map is rendered long enough for the result dialog to appear.
        renderScreen(game, 300);
        assertSame(w, game.getScreen());
        assertTrue(w.activeDialogBoxes.size > 0 && w.activeDialogBoxes.get(0) instanceof BattleResultDialog);
        assertTrue(party.money > money, "the reward is paid");
        // Once the battle has been resolved, the tactical state is cleared and its save file
        // deleted.
        assertNull(HLgame.currentTacticalState);
        assertFalse(Gdx.files.local(HLgame.currentTacticalStateFile).exists());
    }

    @Test
    void aQuestFightDecidesItsStageThenOpensTheStageLocation() {
        HLgame game = newCampaign();
        Party party = HLgame.currentWorldState.playerParty;
        party.reputation = 50;
        // Won: the wolf-hunt stage is completed and its success location follows.
        Quest hunt = new Quest(HLgame.currentWorldState.IDCounter++, 2, 0, "auherts_beacon");
        party.activeQuests.add(hunt);
        QuestStage stage = hunt.getCurrentStage();
        Tactical t = battle(game, TRIO, new int[][]{{Character.CLASS_WOLF, 0, 1, 1}});
        // The quest ID is set after the battle opens, in the current state that the result is
        // resolved against.
        HLgame.currentTacticalState.questID = hunt.uniqueID;
        // The tap attacks the wolf beside (0,0), and the test then waits for the screen to change.
        tapTile(t, 0, 1);
        leave(game, t);
        assertTrue(stage.completed);
        assertEquals(QuestStage.stageLocationType[3][1], HLgame.currentWorldState.encounterLocation.type);
        assertTrue(game.getScreen() instanceof Location);
        renderScreen(game, 10);
        assertNotNull(((Location) game.getScreen()).showingSublocation);

        // Retreated: the quest is lost at twice its reputation, and its fail location follows.
        Quest other = new Quest(HLgame.currentWorldState.IDCounter++, 2, 0, "auherts_beacon");
        // 40 is the 50 set above less twice this reward of 5.
        other.reputationReward = 5;
        party.activeQuests.add(other);
        t = battle(game, TRIO, FAR_WOLF);
        HLgame.currentTacticalState.questID = other.uniqueID;
        tap(t.retreatIcon);
        tap(((DialogBox) t.activeDialogBoxes.peek()).confirm);
        leave(game, t);
        assertTrue(game.getScreen() instanceof Location);
        assertEquals(QuestStage.stageLocationType[3][2], HLgame.currentWorldState.encounterLocation.type);
        assertFalse(party.activeQuests.contains(other, true));
        assertEquals(40, party.reputation);
    }

    @Test
    void anArenaFightReturnsToTheArena() {
        HLgame game = newCampaign();
        // The company had stepped out of town and back in this same turn.
        HLgame.currentWorldState.playerParty.exitedLocationOnTurn = HLgame.currentWorldState.currentTurn;
        Location town = location(game, Location.getLocationAtCoordinates(112, 15));
        town.showingSublocation.selectedAction = "accept_arena_fight";
        town.monitorSublocationAction();
        until(game, () -> game.getScreen() instanceof Tactical);
        Tactical t = (Tactical) game.getScreen();
        // The match is won as soon as it opens: every opponent is already down.
        for (CharacterState c : HLgame.currentTacticalState.characterStates) if (c.faction == 3) c.status = 2;
        load(t);
        leave(game, t);
        renderScreen(game, 300);
        assertTrue(game.getScreen() instanceof Location, "after the match the party is back in town");
        assertEquals("arena_fight_results", ((Location) game.getScreen()).showingSublocation.id);
        assertEquals(1, HLgame.currentWorldState.playerParty.arenaTier);
    }

    @Test
    void backLeavesToTheMenuAndContinueResumesTheBattle() {
        HLgame game = newCampaign();
        // Reset so the first-exit event can be counted from this test alone.
        HLgame.sentFirstExit = false;
        Tactical t = battle(game, TRIO, FAR_WOLF);
        // The member at (0,0) moves up to (0,1).
        tapTile(t, 0, 1);
        settle(game, t);

        t.keyUp(Input.Keys.ESCAPE);
        assertTrue(game.getScreen() instanceof MainMenuScreen);
        // Splitting with limit -1 keeps trailing empty strings, so the count of pieces minus one
        // equals the count of occurrences.
        assertEquals(1, GdxTestSupport.events().split("First exit", -1).length - 1);

        Tactical again = continueFromMenu(game);
        assertNotNull(at(again, 0, 1), "the member who moved is where he was");
        assertNull(at(again, 0, 0));

        // A second exit from a resumed battle must not send the event again.
        again.keyUp(Input.Keys.BACK);
        assertEquals(1, GdxTestSupport.events().split("First exit", -1).length - 1, "the first-exit event is sent once");
    }

    /** "Continue the adventures of …" on the main menu, followed to the battle that was left. */
    static Tactical continueFromMenu(HLgame game) {
        MainMenuScreen menu = (MainMenuScreen) game.getScreen();
        until(game, () -> menu.allLoaded);
        // Setting the pending section stands in for tapping the continue option.
        menu.pendingSection = MainMenuScreen.SECTION_CONTINUE;
        until(game, () -> game.getScreen() instanceof Tactical);
        Tactical t = (Tactical) game.getScreen();
        load(t);
        return t;
    }

    @Test
    void pausingSavesTheBattleAndANewStartResumesIt() {
        HLgame game = newCampaign();
        Tactical t = battle(game, TRIO, FAR_WOLF);
        tapTile(t, 0, 1);
        settle(game, t);
        // Pausing writes the battle to its save file.
        t.pause();

        // The app is started again from its saves, as the launcher does.
        HLgame.currentWorldState = null;
        HLgame.currentTacticalState = null;
        HLgame again = new HLgame(new DesktopRequestHandler());
        again.create();
        Tactical resumed = continueFromMenu(again);
        assertNotNull(at(resumed, 0, 1));
        assertNotNull(at(resumed, 2, 0));
        // The moved member keeps his position and the record that he moved on turn 1.
        assertEquals(1, at(resumed, 0, 1).lastTurnMoved);
    }
}
