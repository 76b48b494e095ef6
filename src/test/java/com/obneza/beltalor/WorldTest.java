/*
 * Drives the world map screen as a player would, starting from a company founded on the Create
 * screen and then walking out of its starting town. The static helpers build that company, open
 * and reopen World screens, and run frames until a condition holds, always with a frame limit.
 * They also send touch events to the map and to actors, hide hexes and fake a finished battle.
 * Other test classes reuse these helpers through static imports. A fake battle only takes effect
 * when the next World is opened, and hexes hidden here must be shown again after each test,
 * because the map is built once per run.
 */
package com.obneza.beltalor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static com.obneza.beltalor.LocationTest.party;
import static org.junit.jupiter.api.Assertions.*;

/** The jobs of the world map and its overlays, driven as a player would from a newly founded company. */
class WorldTest {

    /** A company founded on the Create screen that has just walked out of the town it starts in. */
    static World newWorld() {
        HLgame game = GdxTestSupport.startGame();
        MainMenuScreen menu = (MainMenuScreen) game.getScreen();
        // The menu loads its assets over several frames. The Create screen is only used once
        // allLoaded is set, or after 200 frames.
        for (int i = 0; i < 200 && !menu.allLoaded; i++) menu.render(0.016f);
        Create c = new Create(game);
        game.setScreen(c);
        // Backstory 0 and hirelings 0 and 2 give a company of three members, the size the tests
        // elsewhere count on.
        c.showBackstories(c.getAvailableBackstories(c.showClass));
        c.showingBackstory = 0;
        c.initHirelingList();
        c.selectedHirelings.addAll(c.initialHirelingPool.get(0), c.initialHirelingPool.get(2));
        c.generateStrategicState();
        World first = (World) game.getScreen();
        first.resize(400, 640);
        // generateStrategicState opens a World, which goes straight on into the starting town.
        // Waiting for it to leave confirms the company begins inside Auhert's Beacon.
        renderUntilLeft(first);
        assertEquals("auherts_beacon", ((Location) game.getScreen()).loc.id, "a new company starts in its town");
        party().inLocation = false; // leaving the town, as Location.exitLocation does
        // Setting exitedLocationOnTurn to the current turn stops the new World from entering the
        // town again on its own, as tappingTheCoatOfArmsOnALocationEntersIt checks.
        party().exitedLocationOnTurn = HLgame.currentWorldState.currentTurn;
        return open(game);
    }

    /** A new World screen, as the other screens open it (Location exit, Tactical end). */
    static World open(HLgame game) {
        World w = new World(game, false);
        game.setScreen(w);
        w.resize(400, 640);
        // The world state loads over several frames. The extra frame after
        // finishedLoadingWorldState lets the screen settle before a test acts on it.
        render(w, () -> w.finishedLoadingWorldState);
        w.render(0.016f);
        return w;
    }

    static World reopen(World old) {
        // The old screen is disposed before the new one is opened, so only one World at a time
        // holds the shared map and input.
        old.dispose();
        return open(old.game);
    }

    static void render(World w, BooleanSupplier until) {
        // The 300-frame limit makes an unmet condition fail the test's later assertions instead of
        // leaving it spinning forever.
        for (int i = 0; i < 300 && !until.getAsBoolean(); i++) w.render(0.016f);
    }

    /** Renders until the game has gone on to another screen (the fade takes about 30 frames). */
    static void renderUntilLeft(World w) {
        render(w, () -> w.game.getScreen() != w);
    }

    static WorldTile tile(int x, int y) {
        return HLgame.worldMap.getTileAtCoords(x, y);
    }

    static void fire(Actor a, InputEvent.Type type, float x, float y) {
        InputEvent e = new InputEvent();
        e.setType(type);
        // Without a stage, the event would not carry the stage coordinates that the listeners on a
        // scene2d actor read.
        e.setStage(a.getStage());
        e.setStageX(x);
        e.setStageY(y);
        a.fire(e);
    }

    /** A finger put down on the middle of an actor and lifted. */
    static void tap(Actor a) {
        // The middle of the actor is turned into stage coordinates so the touch lands where a
        // finger would.
        Vector2 v = a.localToStageCoordinates(new Vector2(a.getWidth() / 2, a.getHeight() / 2));
        fire(a, InputEvent.Type.touchDown, v.x, v.y);
        fire(a, InputEvent.Type.touchUp, v.x, v.y);
    }

    /** A finger on a map tile, held for holdMs, then a frame. */
    static void tapTile(World w, WorldTile t, long holdMs) {
        float[] c = HLgame.worldMap.getTileCenter(t);
        // The map's input overlay works in screen space, so the centre of the hex is shifted by
        // the World's scroll offset.
        fire(HLgame.worldMap.inputOverlay, InputEvent.Type.touchDown, c[0] - w.scrollX, c[1] - w.scrollY);
        if (holdMs > 0) {
            // A real sleep is used because the press length is measured on the clock. 520 ms is
            // the hold used for a long press.
            try { Thread.sleep(holdMs); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        fire(HLgame.worldMap.inputOverlay, InputEvent.Type.touchUp, c[0] - w.scrollX, c[1] - w.scrollY);
        w.render(0.016f);
    }

    /** Taps a tile and renders until the party has arrived and the turn has ended. */
    static void travel(World w, WorldTile t) {
        int turn = HLgame.currentWorldState.currentTurn;
        tapTile(w, t, 0);
        // The wait also stops if the screen changes, since stepping onto a location or an
        // encounter leaves the World before any later turn.
        render(w, () -> HLgame.currentWorldState.currentTurn > turn || w.game.getScreen() != w);
    }

    static String dialogTitles(World w) {
        StringBuilder s = new StringBuilder();
        // Only DialogBox entries have titles. Other overlays, such as the journal or the map, are
        // skipped.
        for (DialogBoxes d : w.activeDialogBoxes) if (d instanceof DialogBox) s.append(((DialogBox) d).title).append('|');
        return s.toString();
    }

    /** The map is built once a run, so hexes hidden for a test are shown again after it. */
    static final List<WorldTile> hidden = new ArrayList<>();

    static void hide(Iterable<WorldTile> tiles) {
        // Only hexes that were discovered are recorded, so showHiddenTiles never reveals a hex
        // that was hidden before the test.
        for (WorldTile t : tiles) if (t.discovered) { t.discovered = false; hidden.add(t); }
        // The whole discovered list is emptied, so a count taken after a move includes only the
        // hexes revealed by that move.
        HLgame.currentWorldState.discoveredTiles.clear();
    }

    @AfterEach
    void showHidden() {
        showHiddenTiles();
    }

    static void showHiddenTiles() {
        for (WorldTile t : hidden) t.discovered = true;
        hidden.clear();
    }

    static DialogBox lastDialog(World w) {
        return (DialogBox) w.activeDialogBoxes.peek();
    }

    /** A wolf hunt whose pack is at (x, y), as a tavern hands it out. */
    static Quest wolfHuntAt(int x, int y) {
        Quest q = new Quest();
        // uniqueID 77 is the value that reachingAQuestObjectiveOpensTheQuestStagesEncounter
        // expects to find in encounterLocation.questID.
        q.type = 2;
        q.uniqueID = 77;
        QuestStage stage = new QuestStage();
        stage.type = QuestStage.TYPE_HUNT_WOLVES;
        // The stage's encounter location type is the first entry allowed for a wolf hunt.
        stage.locationType = QuestStage.stageLocationType[stage.type][0];
        stage.x = x;
        stage.y = y;
        // The quest goes straight into the party's active quests. A World has to be opened
        // afterwards before the objective shows on the map.
        q.questStages.add(stage);
        party().activeQuests.add(q);
        return q;
    }

    /** A battle that Tactical has just finished, with the party as it went in. */
    static void battle(int result, int money, int loot, int supplies, int reputation) {
        TacticalState t = new TacticalState();
        // The party is copied in as it stands. Whatever a test changes afterwards, such as a
        // member's status, affects what the World makes of the result.
        HLgame.copyPartyToTacticalState(t, false);
        t.over = true;
        t.result = result;
        t.money_reward = money;
        t.loot_reward = loot;
        t.supplies_reward = supplies;
        t.reputation_reward = reputation;
        // Nothing is resolved here. The next World that is opened finds the finished battle,
        // applies it and shows its result dialog first.
        HLgame.currentTacticalState = t;
    }

    static String resultText(World w) {
        return ((BattleResultDialog) w.activeDialogBoxes.first()).text;
    }

    @Test
    void tappingAnAdjacentHexTravelsThereUsesSuppliesAndRevealsTheLand() {
        World w = newWorld();
        Party p = party();
        WorldTile target = tile(113, 15);
        // The target and every hex within 2 of it are hidden, so exactly the hex and its six
        // neighbours can show up as newly discovered.
        hide(HLgame.worldMap.getTilesInRangeOf(target, 2));
        hide(List.of(target));
        int supplies = p.supplies, turn = HLgame.currentWorldState.currentTurn, eating = 0;
        // The count of members who eat is taken from the company as founded, since its random
        // companions may include a survivalist.
        for (CharacterState m : p.members) if (!m.hasAbility(3)) eating++; // a survivalist lives off the land
        tapTile(w, target, 0);
        assertEquals(113, p.x);
        assertEquals(WorldMap.MODE_ANIMATEMOVES, HLgame.worldMap.mode);
        // After a single frame, the party's x is already the target, while the animation is
        // partway through and still drawn offset.
        assertTrue(p.movementCompletion > 0 && p.movementCompletion < 1 && p.movementDisplacementX != 0, "shown on its way");
        render(w, () -> HLgame.currentWorldState.currentTurn > turn);
        assertEquals(0, p.movementDisplacementX);
        assertEquals(supplies - target.consumesSupply * eating, p.supplies);
        for (WorldTile t : HLgame.worldMap.getAdjacentTo(target, true)) assertTrue(t.discovered);
        assertEquals(7, HLgame.currentWorldState.discoveredTiles.size, "the hex and the six around it");
        assertFalse(tile(115, 15).discovered, "two hexes away stays hidden without a spyglass");
        assertTrue(tile(114, 15).legalMove, "the moves are worked out from the new hex");
    }

    @Test
    void aLongPressOnATileHighlightsTheMovesAndDescribesIt() {
        World w = newWorld();
        // A 520 ms hold counts as a long press. It describes the hex and highlights the moves, but
        // never travels.
        tapTile(w, tile(113, 15), 520);
        assertEquals(112, party().x, "a long press never moves");
        assertTrue(HLgame.worldMap.highlightPossibleMoves);
        assertEquals("Grassland", lastDialog(w).title);
        assertEquals(tile(113, 15).description, lastDialog(w).text);
        assertTrue(w.dialogBoxesLayer.getChildren().contains(lastDialog(w).group, true));
    }

    @Test
    void aHintAfterATurnIsShownOnlyOnce() {
        World w = newWorld();
        // Starting with 25 supplies, the first turn's meal leaves enough to warn of dwindling
        // supplies but not to run out.
        party().supplies = 25;
        travel(w, tile(113, 15));
        assertEquals("Dwindling supplies|", dialogTitles(w));
        tap(lastDialog(w).confirm);
        w.render(0.016f);
        assertEquals("", dialogTitles(w));
        travel(w, tile(114, 15));
        assertFalse(dialogTitles(w).contains("Dwindling supplies"));
    }

    @Test
    void aRandomEncounterOpensItsEncounterLocation() {
        World w = newWorld();
        float chance = WorldTile.random_encounter_chance[1];
        WorldTile.random_encounter_chance[1] = 1f;
        try {
            // Setting the turn, the exit turn and the last move all to 20 puts the party well past
            // leaving town when this step ends the turn.
            HLgame.currentWorldState.currentTurn = party().exitedLocationOnTurn = party().lastTurnMoved = 20;
            travel(w, tile(113, 15));
        } finally {
            WorldTile.random_encounter_chance[1] = chance;
        }
        assertEquals(113, HLgame.currentWorldState.encounterLocation.x);
        assertEquals(20, HLgame.currentWorldState.lastRandomEncounterOnTurn);
        renderUntilLeft(w);
        assertSame(HLgame.currentWorldState.encounterLocation, ((Location) w.game.getScreen()).loc);
        // The encounter is written into the world save, so it is not lost when the game switches
        // to the Location screen.
        assertTrue(Gdx.files.local(HLgame.currentWorldStateSaveFile).readString().contains("encounterLocation"));
    }

    @Test
    void steppingOntoALocationEntersIt() {
        World w = newWorld();
        // Standing on (108, 12), one step south puts the party on Stagars.
        party().x = party().originx = 108; party().y = party().originy = 12;
        w = reopen(w);
        travel(w, tile(108, 13));
        renderUntilLeft(w);
        assertEquals("stagars", ((Location) w.game.getScreen()).loc.id);
        // Loading the save shows it was written on the way in and keeps the party's position on
        // the location.
        assertTrue(HLgame.loadSavedCampaignState(), "saved on the way in");
        assertEquals(108, party().x);
    }

    @Test
    void tappingTheCoatOfArmsOnALocationEntersIt() {
        World w = newWorld();
        assertEquals(World.SECTION_MAIN, w.pendingSection, "the town just left is not entered again by itself");
        tap(w.coatOfArmsImage.group);
        renderUntilLeft(w);
        assertEquals("auherts_beacon", ((Location) w.game.getScreen()).loc.id);
    }

    @Test
    void reachingAQuestObjectiveOpensTheQuestStagesEncounter() {
        World w = newWorld();
        // The wolf hunt's objective is the hex just north of the next hex east of the town. The
        // reopen lets the new World mark it on the map.
        Quest q = wolfHuntAt(113, 14);
        w = reopen(w);
        assertTrue(tile(113, 14).objective, "the objective is marked on the map");
        travel(w, tile(113, 14));
        assertEquals(77, HLgame.currentWorldState.encounterLocation.questID);
        assertEquals(q.getCurrentStage().locationType, HLgame.currentWorldState.encounterLocation.type);
        renderUntilLeft(w);
        assertSame(HLgame.currentWorldState.encounterLocation, ((Location) w.game.getScreen()).loc);
    }

    @Test
    void afterAVictoryTheResultDialogTellsOfTheLoot() {
        World w = newWorld();
        // Without an opportunist, the 40$ reward arrives unchanged.
        for (CharacterState m : party().members) m.abilities.clear(); // no opportunist among the companions
        int money = party().money;
        battle(TacticalState.RESULT_VICTORY, 40, 3, 0, 0);
        // The tactical state is saved to disk so the test can check that resolving the battle
        // deletes the file.
        HLgame.saveTacticalState();
        w = reopen(w);
        assertEquals("Victory!", ((BattleResultDialog) w.activeDialogBoxes.first()).title);
        assertTrue(resultText(w).contains("40$ and 3 bits of loot"), resultText(w));
        // The money is shared out among the members, so the delta of 1 allows for rounding the
        // shares.
        assertEquals(money + 40, party().money, 1, "the reward is shared out among the members");
        assertEquals(3, party().loot);
        assertEquals(1, party().battlesWon);
        assertNull(HLgame.currentTacticalState);
        assertFalse(Gdx.files.local(HLgame.currentTacticalStateFile).exists(), "the same battle is never resolved twice");
    }

    @Test
    void aVictoryWithAnAftermathOpensIt() {
        World w = newWorld();
        for (CharacterState m : party().members) m.abilities.clear();
        battle(TacticalState.RESULT_VICTORY, 40, 0, 0, 0);
        // With a victory location type set, the World opens an aftermath location whose
        // description reports the money, instead of a result dialog.
        HLgame.currentTacticalState.victoryLocationStateType = LocationState.TYPE_RUIN_ENCOUNTER_WOLVES_VICTORY;
        w = reopen(w);
        assertTrue(w.activeDialogBoxes.isEmpty(), "the aftermath tells of the battle instead of a dialog");
        renderUntilLeft(w);
        Location l = (Location) w.game.getScreen();
        assertSame(HLgame.currentWorldState.encounterLocation, l.loc);
        assertEquals(LocationState.TYPE_RUIN_ENCOUNTER_WOLVES_VICTORY, l.loc.type);
        assertTrue(l.loc.main_description.contains("have found 40$."), l.loc.main_description);
    }

    @Test
    void aLostCompanyEndsTheGameAndReturnsToTheMenu() {
        World w = newWorld();
        battle(TacticalState.RESULT_DEFEAT, 0, 0, 0, 0);
        // Every member is marked fallen after the battle has copied the party. The World still
        // sees them as fallen and so ends the game.
        for (CharacterState m : party().members) m.status = 2;
        w = reopen(w);
        assertEquals("Defeat!", ((BattleResultDialog) w.activeDialogBoxes.first()).title);
        assertTrue(HLgame.currentWorldState.gameOver);
        // The game over sends a "Final report" event, which GdxTestSupport records.
        assertTrue(GdxTestSupport.events().contains("\nFinal report\t"));
        assertEquals(3, party().ex_members.size);
        tap(w.activeDialogBoxes.first().confirm);
        renderUntilLeft(w);
        assertInstanceOf(MainMenuScreen.class, w.game.getScreen());
    }

    static JournalOverlay.JournalSection section(JournalOverlay j, int id) {
        // Returns null when no section has the id, and an assertion on it then fails with a
        // NullPointerException.
        for (JournalOverlay.JournalSection s : j.journalSections) if (s.id == id) return s;
        return null;
    }

    @Test
    void theLedgerFromTheBookIconShowsEveryPage() {
        World w = newWorld();
        // The ledger opens on the page saved in HLgame.journalSection, so the test starts it on
        // the menu.
        HLgame.journalSection = JournalOverlay.SECTION_MENU;
        tap(w.infoBar.partyScreenLink);
        JournalOverlay j = (JournalOverlay) w.activeDialogBoxes.peek();
        assertTrue(w.ledgerOpen);
        assertTrue(section(j, JournalOverlay.SECTION_MENU).group.isVisible());
        // The menu entries in order are the overview, unfinished jobs, the party and former
        // members. arrowPrev goes back to the menu between pages.
        assertEquals("Unfinished jobs (0)", j.menuItems.get(1).getText().toString());
        tap(j.menuItems.get(0));
        assertTrue(section(j, JournalOverlay.SECTION_OVERVIEW).sectionText.getText().toString().startsWith(party().name + " have won no skirmishes"));
        assertTrue(section(j, JournalOverlay.SECTION_OVERVIEW).group.isVisible());
        tap(j.arrowPrev);
        tap(j.menuItems.get(2));
        assertTrue(section(j, JournalOverlay.SECTION_PARTY).group.isVisible());
        assertEquals(3, j.partyMemberSlots.size);
        tap(j.arrowPrev);
        tap(j.menuItems.get(3));
        assertTrue(section(j, JournalOverlay.SECTION_FORMER_PARTY).group.isVisible());
        tap(j.confirm);
        w.render(0.016f);
        assertFalse(w.ledgerOpen);
        assertFalse(w.dialogBoxesLayer.getChildren().contains(j.group, true));
        // The last page viewed is written back to HLgame.journalSection when the ledger closes.
        assertEquals(JournalOverlay.SECTION_FORMER_PARTY, HLgame.journalSection, "the ledger reopens on the last page");
    }

    @Test
    void theSuppliesIconOpensTheCompanyOverview() {
        World w = newWorld();
        HLgame.journalSection = JournalOverlay.SECTION_PARTY;
        // The supplies icon always opens the overview, and it does not overwrite the page the book
        // reopens on.
        tap(w.infoBar.inventoryLink);
        JournalOverlay j = (JournalOverlay) w.activeDialogBoxes.peek();
        assertTrue(section(j, JournalOverlay.SECTION_OVERVIEW).group.isVisible());
        assertTrue(section(j, JournalOverlay.SECTION_OVERVIEW).sectionText.getText().toString().contains(party().supplies + " bundles of food and supplies"));
        assertEquals(JournalOverlay.SECTION_PARTY, HLgame.journalSection, "the page the book reopens on is kept");
    }

    @Test
    void theRegionMapOpensOnlyOnceBought() {
        World w = newWorld();
        assertFalse(w.infoBar.mapLink.isVisible());
        // While the map is hidden, a tap on it opens nothing.
        tap(w.infoBar.mapLink);
        assertFalse(w.mapOpen);
        party().hasRegion0Map = true;
        w = reopen(w);
        assertTrue(w.infoBar.mapLink.isVisible());
        tap(w.infoBar.mapLink);
        MapOverlay m = (MapOverlay) w.activeDialogBoxes.peek();
        assertTrue(w.mapOpen);
        MapOverlay.MapSection s = m.mapSections.first();
        // The marker is placed by the party's x of 112 along a span of 27 columns starting at 88,
        // with its right edge on that point.
        assertEquals(s.mapImage.getX() + (112 - 88) / 27f * m.mapWidth - s.mapMarker.getWidth(), s.mapMarker.getX(), 0.01f);
        tap(s.mapImage);
        w.render(0.016f);
        assertFalse(w.mapOpen);
    }

    @Test
    void backClosesTheLedgerThenTheMapThenLeavesForTheMenuOnce() {
        World w = newWorld();
        party().hasRegion0Map = true;
        w = reopen(w);
        tap(w.infoBar.mapLink);
        tap(w.infoBar.partyScreenLink);
        // BACK closes the top overlay first, the ledger, and leaves the map underneath. ESCAPE
        // then closes the map.
        w.keyUp(Input.Keys.BACK);
        w.render(0.016f);
        assertFalse(w.ledgerOpen);
        assertTrue(w.mapOpen);
        w.keyUp(Input.Keys.ESCAPE);
        w.render(0.016f);
        assertFalse(w.mapOpen);
        assertEquals(World.SECTION_MAIN, w.pendingSection);
        // The first-exit flag is static and may already be set by an earlier test. Clearing it
        // makes this exit send the event.
        HLgame.sentFirstExit = false;
        w.keyUp(Input.Keys.BACK);
        renderUntilLeft(w);
        assertInstanceOf(MainMenuScreen.class, w.game.getScreen());
        assertTrue(GdxTestSupport.events().contains("\nFirst exit\t"));
        // A second call after the flag is set adds no second "First exit" event.
        HLgame.sendWorldState(HLgame.FIRST_EXIT);
        assertEquals(1, GdxTestSupport.events().split("First exit").length - 1, "sent once");
    }

    @Test
    void pausingSaves() {
        World w = newWorld();
        // The save is deleted first, so a successful load proves that pause wrote a new one.
        Gdx.files.local(HLgame.currentWorldStateSaveFile).delete();
        party().supplies = 33;
        w.pause();
        assertTrue(HLgame.loadSavedCampaignState());
        assertEquals(33, party().supplies);
    }

    @Test
    void theInfoBarColoursTheSuppliesByWhatIsLeft() {
        World w = newWorld();
        // Against a maximum of 100, 60 is shown in white, 49 in yellow and 24 in red. The style is
        // only updated on the next rendered frame.
        party().maxSupplies = 100;
        party().supplies = 60;
        w.render(0.016f);
        assertEquals("60", w.infoBar.labelSuppliesAmount.getText().toString());
        assertSame(HLgame.bigWhiteText, w.infoBar.labelSuppliesAmount.getStyle());
        party().supplies = 49;
        w.render(0.016f);
        assertSame(HLgame.bigYellowText, w.infoBar.labelSuppliesAmount.getStyle());
        party().supplies = 24;
        w.render(0.016f);
        assertSame(HLgame.bigRedText, w.infoBar.labelSuppliesAmount.getStyle());
    }
}
