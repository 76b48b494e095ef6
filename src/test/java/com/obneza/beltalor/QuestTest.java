/*
 * Checks quests from offer to map. newCompany founds a company through the Create screen and ends
 * on the World screen, and open builds a Location screen for a town. The tests generate offers
 * there, accept them through the location's dialogue choices, then check the world map marks, the
 * save, the filters of Quest.getAvailableQuestTypes and the money reward. The quest types are
 * looked up through Quest's static registry, and the tests change their fields and the party
 * directly; renderUntil drives frames until a loading flag turns true.
 */
package com.obneza.beltalor;

import com.badlogic.gdx.utils.Array;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/** Quest offers in a town, their exclusions, accepting them onto the map, and the reward rules. */
class QuestTest {

    /** A new company founded on the Create screen (class 0, first backstory, two companions), standing in Auhert's Beacon. */
    static HLgame newCompany() {
        HLgame game = GdxTestSupport.startGame();
        MainMenuScreen menu = (MainMenuScreen) game.getScreen();
        // The menu finishes its background loading before Create replaces it.
        renderUntil(() -> menu.allLoaded, menu);
        Create c = new Create(game);
        game.setScreen(c);
        renderUntil(() -> c.allLoaded, c);
        c.showBackstories(c.getAvailableBackstories(c.showClass));
        // Picks the first backstory, and hireling pool entries 0 and 2 as the two companions.
        c.showingBackstory = 0;
        c.initHirelingList();
        c.selectedHirelings.add(c.initialHirelingPool.get(0));
        c.selectedHirelings.add(c.initialHirelingPool.get(2));
        // generateStrategicState switches the game to the World screen, which the cast on the next
        // line depends on.
        c.generateStrategicState();
        World w = (World) game.getScreen();
        // The world map exists only once World has finished loading, so the assert waits for that
        // flag.
        renderUntil(() -> w.finishedLoadingWorldState, w);
        assertNotNull(HLgame.worldMap, "the world screen builds the world map");
        return game;
    }

    /** Renders frames until done (assets load on a background thread), for at most 20 seconds. */
    static void renderUntil(java.util.function.BooleanSupplier done, com.badlogic.gdx.Screen screen) {
        // A wall-clock deadline rather than a frame count; on timeout the loop simply returns and
        // the caller's asserts report the failure.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) screen.render(0.016f);
    }

    static Location open(HLgame game, String locationId) {
        Location l = new Location(game, HLgame.currentWorldState.getLocationStateById(locationId));
        game.setScreen(l);
        renderUntil(() -> l.allLoaded, l);
        return l;
    }

    /** The tile World marks for a stage: its own x/y, or the tile of its location. */
    static WorldTile objectiveTile(QuestStage stage) {
        // A negative x or y means the stage has no tile of its own, so the tile of its location is
        // used instead, for example a stage with x = -1 naming Capriss is marked on Capriss's
        // tile.
        if (stage.x >= 0 && stage.y >= 0) return HLgame.worldMap.getTileAtCoords(stage.x, stage.y);
        LocationState target = HLgame.currentWorldState.getLocationStateById(stage.location_id);
        assertNotNull(target, "stage " + stage.type + " names an unknown location " + stage.location_id);
        return HLgame.worldMap.getTileAtCoords(target.x, target.y);
    }

    @Test
    void tavernAndRulerOfferTheirGiversTypesAndAcceptedQuestsAreMarkedOnTheMap() {
        HLgame game = newCompany();
        LocationTest.party().reputation = 200; // enough for an audience with the viceroy (160)
        Location l = open(game, HLgame.LOC_ID_AUHERTS_BEACON);
        // Each offer comes with a two-in-three chance; ask again until both stand.
        for (int i = 0; i < 60 && (l.tavernQuest == null || l.rulerQuest == null); i++) l.generateQuests();
        Quest tavern = l.tavernQuest, ruler = l.rulerQuest;
        assertNotNull(tavern);
        assertNotNull(ruler);

        // Auhert's Beacon has tavern type 1 (giver 1) and ruler type 1 (giver 3).
        assertEquals(1, tavern.giver);
        assertEquals(3, ruler.giver);
        for (Quest q : new Quest[]{tavern, ruler}) {
            QuestType qt = Quest.getQuestType(q.type);
            assertNotNull(qt, "type " + q.type + " is registered by HLgame.create");
            assertTrue(Quest.questTypes.contains(qt, true));
            // allowedGiver holds boxed Integers, so it is searched by equals rather than identity.
            assertTrue(qt.allowedGiver.contains(q.giver, false), "type " + q.type + " may be given by " + q.giver);
            assertTrue(q.questStages.size > 0);
            // The reputation reward is copied from the type, while the money reward is drawn and
            // only checked to be positive.
            assertEquals(qt.rewardReputation, q.reputationReward);
            assertTrue(q.moneyReward > 0);
        }

        l.initSublocations();
        l.showSublocation("exit_sublocation");
        // Each choose follows one dialogue option by id: visit the tavern, ask for and accept its
        // mission, go back out, then the same with the ruler.
        LocationTest.choose(l, "visit_tavern");
        LocationTest.choose(l, "request_tavern_mission");
        LocationTest.choose(l, "accept_tavern_mission");
        LocationTest.choose(l, "visit_tavern");
        LocationTest.choose(l, "exit_sublocation");
        LocationTest.choose(l, "visit_ruler");
        LocationTest.choose(l, "request_ruler_mission");
        LocationTest.choose(l, "accept_ruler_mission");

        assertTrue(LocationTest.party().activeQuests.contains(tavern, true));
        assertTrue(LocationTest.party().activeQuests.contains(ruler, true));
        assertTrue(LocationTest.party().givenQuestTypes.contains(tavern.type, false));
        assertTrue(LocationTest.party().givenQuestTypes.contains(ruler.type, false));
        assertEquals(tavern.type, HLgame.currentWorldState.lastTavernQuests[2]);
        assertEquals(ruler.type, HLgame.currentWorldState.lastRulerQuests[2]);
        // Accepting clears the standing tavern offer.
        assertNull(l.tavernQuest);
        // An accepted quest blocks further offers from the same giver in the same place.
        for (int i = 0; i < 20; i++) l.generateQuests();
        assertNull(l.tavernQuest);
        assertNull(l.rulerQuest);

        // Leave the town: the world screen marks the current stage of each quest on its tile.
        l.showSublocation("exit_sublocation");
        LocationTest.choose(l, "exit_location");
        // Up to 200 frames for the exit to hand over to World.
        for (int i = 0; i < 200 && game.getScreen() == l; i++) l.render(0.016f);
        World w = (World) game.getScreen();
        renderUntil(() -> w.finishedLoadingWorldState, w);
        for (Quest q : new Quest[]{tavern, ruler}) {
            QuestStage stage = q.getCurrentStage();
            WorldTile tile = objectiveTile(stage);
            assertNotNull(tile);
            assertTrue(tile.objective, "objective of type " + q.type + " stage " + stage.type + " is marked");
            // Only stages with their own coordinates are also checked against the world state's
            // objective lookup.
            if (stage.x >= 0) assertTrue(HLgame.currentWorldState.isObjectiveOnTile(stage.x, stage.y));
        }

        // The save written on leaving holds the quests with their stages.
        assertTrue(HLgame.loadSavedCampaignState());
        Array<Quest> loaded = LocationTest.party().activeQuests;
        assertEquals(2, loaded.size);
        for (int i = 0; i < 2; i++) {
            // The loaded list keeps acceptance order, tavern first and ruler second.
            Quest before = i == 0 ? tavern : ruler, after = loaded.get(i);
            assertEquals(before.type, after.type);
            assertEquals(before.questStages.size, after.questStages.size);
            assertEquals(before.getCurrentStage().x, after.getCurrentStage().x);
            assertEquals(before.getCurrentStage().location_id, after.getCurrentStage().location_id);
        }
    }

    @Test
    void typesThePartyMayNotTakeAreNotOffered() {
        HLgame game = newCompany();
        Party p = LocationTest.party();
        // Make one-time type 25 ("Destroy assassins", tavern giver 1, priority 20) available:
        // a member with backstory 1, three members, reputation 125+ and two quests given before.
        p.members.get(1).backstory_id = 1;
        p.reputation = 200;
        // addAll(0, 3) records types 0 and 3 as given, meeting the two-given-quests rule.
        p.givenQuestTypes.addAll(0, 3);
        Location l = open(game, HLgame.LOC_ID_AUHERTS_BEACON);
        for (int i = 0; i < 60 && l.tavernQuest == null; i++) l.generateQuests();
        // Several types are open to giver 1, yet the offer is always type 25.
        assertEquals(25, l.tavernQuest.type, "the highest priority type is the one offered");
        // While type 25 qualifies, it is the only type returned for giver 1.
        assertEquals(1, Quest.getAvailableQuestTypes(p, 1, true).size);

        // What giver 1 offers when no one-time type qualifies.
        Array<Integer> plain = new Array<>(new Integer[]{0, 1, 2, 3, 4, 14});
        p.givenQuestTypes.clear();
        // Only one quest given now, one short of the two needed.
        p.givenQuestTypes.add(0);
        assertEquals(plain, Quest.getAvailableQuestTypes(p, 1, true), "one-time types wait for two given quests");
        p.givenQuestTypes.addAll(3, 25);
        assertEquals(plain, Quest.getAvailableQuestTypes(p, 1, true), "a one-time type given before");
        p.givenQuestTypes.removeValue(25, false);
        p.completedQuestTypes.add(25);
        assertEquals(plain, Quest.getAvailableQuestTypes(p, 1, true), "a one-time type completed");
        p.completedQuestTypes.clear();
        // With 0 and 3 given again and nothing completed, type 25 qualifies again.
        assertEquals(25, (int) Quest.getAvailableQuestTypes(p, 1, true).first());

        // 124 is one below the minimum of 125.
        p.reputation = 124;
        assertEquals(plain, Quest.getAvailableQuestTypes(p, 1, true), "below the minimum reputation");
        p.reputation = 200;
        // Popping a member leaves two, below the three type 25 needs.
        CharacterState third = p.members.pop();
        assertEquals(plain, Quest.getAvailableQuestTypes(p, 1, true), "fewer members than minPartyMembers");
        p.members.add(third);
        p.bannedQuestTypes.add(25);
        assertEquals(plain, Quest.getAvailableQuestTypes(p, 1, true), "a banned type");
        p.bannedQuestTypes.clear();
        // seen is set on the shared registered type, so it is reset right after.
        Quest.getQuestType(25).seen = true;
        assertEquals(plain, Quest.getAvailableQuestTypes(p, 1, true), "seen types wait for extended quests");
        Quest.getQuestType(25).seen = false;
        // Completing type 25 keeps it out of the checks that follow.
        p.completedQuestTypes.add(25);

        // Type 20 ("Kill ghuls") needs the Hinterlands permit (restricted level 1).
        assertFalse(Quest.getAvailableQuestTypes(p, 1, true).contains(20, false));
        p.restrictedLevel = 1;
        assertTrue(Quest.getAvailableQuestTypes(p, 1, true).contains(20, false));
        p.restrictedLevel = 0;

        // A type already active, or a guest type while a guest travels along, is not offered again.
        p.activeQuests.add(new Quest(++HLgame.currentWorldState.IDCounter, 4, 1, HLgame.LOC_ID_AUHERTS_BEACON));
        assertEquals(new Array<>(new Integer[]{0, 1, 2, 3, 14}), Quest.getAvailableQuestTypes(p, 1, true));
        // An active quest of type 4 removes 4, and with the third argument false, 14 is dropped as
        // well.
        assertEquals(new Array<>(new Integer[]{0, 1, 2, 3}), Quest.getAvailableQuestTypes(p, 1, false));
        // Givers offer only their own types.
        assertEquals(new Array<>(new Integer[]{5, 6, 7}), Quest.getAvailableQuestTypes(p, 3, true));
    }

    @Test
    void rewardFollowsTheDistanceAndIsRoundedToTidySteps() {
        newCompany();
        // Type 25 has fixed places, so its reward is the drawn value, rounded down: above 500 in
        // steps of 100, above 300 in steps of 50, above 70 in steps of 10, else in steps of 5.
        QuestType assassins = Quest.getQuestType(25);
        // Each pair is the drawn value and the expected reward, with min and max set equal so the
        // draw is fixed; 437 is above 300 but not above 500, so it rounds down in steps of 50 to
        // 400, while 500 itself also falls in the steps of 50 and stays 500.
        int[][] cases = {{587, 500}, {500, 500}, {437, 400}, {300, 300}, {143, 140}, {70, 70}, {68, 65}};
        for (int[] c : cases) {
            assassins.minRewardMoney = c[0];
            assassins.maxRewardMoney = c[0];
            Quest q = new Quest(++HLgame.currentWorldState.IDCounter, 25, 1, HLgame.LOC_ID_AUHERTS_BEACON);
            assertEquals(c[1], q.moneyReward, "reward drawn as " + c[0]);
        }

        // Type 20 goes to Capriss; its reward runs from the minimum at minDistance to the
        // maximum at maxDistance, measured from the party's tile.
        QuestType ghuls = Quest.getQuestType(20);
        LocationState capriss = HLgame.currentWorldState.getLocationStateById(HLgame.LOC_ID_CAPRISS);
        // Tile distance from Capriss to the party's tile, which the reward scales with.
        int d = HLgame.currentWorldState.getVirtualDistanceInTiles(HLgame.currentWorldState.getTileAtCoords(capriss.x, capriss.y),
                HLgame.currentWorldState.getTileAtCoords(LocationTest.party().x, LocationTest.party().y));
        assertTrue(d > 2);
        ghuls.minRewardMoney = 100;
        ghuls.maxRewardMoney = 300;
        ghuls.minDistance = 0;
        // With the range 0 to 2d, Capriss sits halfway, so the reward is 100 + (300 - 100) / 2 =
        // 200.
        ghuls.maxDistance = 2 * d;
        Quest half = new Quest(++HLgame.currentWorldState.IDCounter, 20, 1, HLgame.LOC_ID_AUHERTS_BEACON);
        assertEquals(HLgame.LOC_ID_CAPRISS, half.getCurrentStage().location_id);
        assertEquals(200, half.moneyReward);
        // At exactly maxDistance the reward is the maximum, 300.
        ghuls.maxDistance = d;
        assertEquals(300, new Quest(++HLgame.currentWorldState.IDCounter, 20, 1, HLgame.LOC_ID_AUHERTS_BEACON).moneyReward);
        // At exactly minDistance it is the minimum, 100.
        ghuls.minDistance = d;
        ghuls.maxDistance = d + 4;
        assertEquals(100, new Quest(++HLgame.currentWorldState.IDCounter, 20, 1, HLgame.LOC_ID_AUHERTS_BEACON).moneyReward);
    }
}
