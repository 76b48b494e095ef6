/*
 * Drives the Location screen the way a player would. newCompany builds a company through the
 * Create and World screens, open enters a place and renders until its pages exist, and choose taps
 * one choice per page. The tests then check the party in the static HLgame.currentWorldState, the
 * save files, the calls recorded on the mocked GL and the event log. Every test starts a new game
 * through startGame, so money assertions count from the founding purse of 140.
 */
package com.obneza.beltalor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import org.junit.jupiter.api.Test;
import org.mockito.Mockito;
import org.mockito.invocation.Invocation;

import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

/** The Location screen's pages and choices, driven as a player taps them (notes/jobs.md section 6). */
class LocationTest {

    // ---------------------------------------------------------------- driving helpers

    /** A new company made on the Create screen (class 0, its first backstory; an archer, then a class-2 companion), then the world map. */
    static HLgame newCompany(int companions) {
        // startGame has just deleted the saves, so the main menu starts a new game, not a
        // continued one.
        HLgame game = GdxTestSupport.startGame();
        MainMenuScreen menu = (MainMenuScreen) game.getScreen();
        // One 20-second deadline covers both this menu loop and the world-loading loop below; if
        // it runs out, the assertNotNull on worldMap at the end is what fails.
        long end = System.currentTimeMillis() + 20000;
        while (!menu.allLoaded && System.currentTimeMillis() < end) menu.render(0.016f);
        Create c = new Create(game);
        game.setScreen(c);
        // Create's loading is bounded by frame count rather than by time.
        for (int i = 0; i < 100 && !c.allLoaded; i++) c.render(0.016f);
        // Lists the backstories of the class Create currently shows, and index 0 then picks the
        // first of them.
        c.showBackstories(c.getAvailableBackstories(c.showClass));
        c.showingBackstory = 0;
        c.initHirelingList();
        // For each class from 1 up to companions, the first hireling of that class in the pool is
        // selected. With 0 the founder travels alone; with 2 member 1 is the archer and member 2
        // the class-2 companion.
        for (int cls = 1; cls <= companions; cls++)
            for (Character h : c.initialHirelingPool) if (h.type == cls) { c.selectedHirelings.add(h); break; }
        // Generating the state moves the game to the World screen, which the next line casts.
        c.generateStrategicState();
        World w = (World) game.getScreen();
        while (!w.finishedLoadingWorldState && System.currentTimeMillis() < end) w.render(0.016f);
        assertNotNull(HLgame.worldMap);
        return game;
    }

    static Party party() {
        return HLgame.currentWorldState.playerParty;
    }

    /** Enters a location afresh (leaving a place clears lastSublocation) and renders until its pages are built. */
    static Location open(HLgame game, LocationState state) {
        // Every test that enters a place starts from this reset, so the entry page is the first
        // one shown, even when the same town is opened twice.
        HLgame.currentWorldState.lastSublocation = null;
        Location l = new Location(game, state);
        game.setScreen(l);
        for (int i = 0; i < 100 && !l.allLoaded; i++) l.render(0.016f);
        return l;
    }

    static Location open(HLgame game, String locationId) {
        LocationState state = HLgame.currentWorldState.getLocationStateById(locationId);
        // Puts the party on the location's tile, as arriving there by the map would.
        party().x = state.x;
        party().y = state.y;
        return open(game, state);
    }

    /** An encounter of this type on the party's tile, as World makes it. */
    static Location encounter(HLgame game, int type) {
        // Kept in encounterLocation as World keeps it; fightingAnEncounterSavesAndStartsTheBattle
        // checks that a fight clears it again.
        HLgame.currentWorldState.encounterLocation = new LocationState(type, party().x, party().y, "random", "random", -1);
        return open(game, HLgame.currentWorldState.encounterLocation);
    }

    /** On each page in turn, taps the choice leading to the next id (touch down and up on its overlay) and renders a frame. */
    static void choose(Location l, String... actionIds) {
        for (String actionId : actionIds) {
            CourseOfAction choice = null;
            // Matches on the page a choice leads to; if several choices lead to the same id, the
            // last one wins.
            for (CourseOfAction a : l.showingSublocation.actions) if (a.goToSublocationId.equals(actionId)) choice = a;
            assertNotNull(choice, "no choice '" + actionId + "' on page " + l.showingSublocation.id);
            // A touch down followed by a touch up counts as one tap on the overlay.
            for (InputEvent.Type type : new InputEvent.Type[]{InputEvent.Type.touchDown, InputEvent.Type.touchUp}) {
                InputEvent e = new InputEvent();
                e.setType(type);
                e.setStage(l.stage);
                choice.overlay.fire(e);
            }
            // This frame lets the tap take effect, so the next id is looked up on the page it led
            // to.
            l.render(0.016f);
        }
    }

    static boolean offers(Location l, String actionId) {
        // Like choose, this matches goToSublocationId, not the choice's label.
        for (CourseOfAction a : l.showingSublocation.actions) if (a.goToSublocationId.equals(actionId)) return true;
        return false;
    }

    /** Renders until the game has left this location (the fade to black takes about 30 frames). */
    static void renderUntilLeft(HLgame game, Location l) {
        // Gives up after 200 frames, and the assertion reports the screen that never changed.
        for (int i = 0; i < 200 && game.getScreen() == l; i++) l.render(0.016f);
        assertNotSame(l, game.getScreen(), "still in the location");
    }

    static Quest give(int type, int giver, String at) {
        // The pre-increment gives the quest a new id. The reputation reward is copied from its
        // quest type so tests can compare the party's reputation against it.
        Quest q = new Quest(++HLgame.currentWorldState.IDCounter, type, giver, at);
        q.reputationReward = Quest.getQuestType(type).rewardReputation;
        party().activeQuests.add(q);
        return q;
    }

    /** Marks every stage but the last done, so the quest waits to be finished. */
    static QuestStage onLastStage(Quest q) {
        // Stops at size - 1, so the last stage stays open. Tests read its type and location_id to
        // know where to finish the quest.
        for (int i = 0; i < q.questStages.size - 1; i++) q.questStages.get(i).completed = true;
        return q.getCurrentStage();
    }

    static boolean local(String file) {
        return Gdx.files.local(file).exists();
    }

    // ---------------------------------------------------------------- leaving, hubs, back, pause

    @Test
    void leavingATownSavesAndReturnsToTheWorldMap() {
        HLgame game = newCompany(1);
        Location l = open(game, "auherts_beacon");
        // The save is deleted first, so its presence afterwards shows that leaving wrote it.
        Gdx.files.local(HLgame.currentWorldStateSaveFile).delete();
        choose(l, "exit_location");
        renderUntilLeft(game, l);
        assertTrue(game.getScreen() instanceof World);
        assertTrue(local(HLgame.currentWorldStateSaveFile));
        assertFalse(party().inLocation);
    }

    @Test
    void leavingOpensAQueuedFurtherDevelopment() {
        HLgame game = newCompany(1);
        Location l = open(game, "restrictedbridgecenter");
        LocationState next = new LocationState(37, party().x, party().y, "random", "random", -1);
        // A queued development is opened in place of the world map and taken off the queue.
        HLgame.currentWorldState.furtherDevelopment = next;
        choose(l, "exit_location");
        renderUntilLeft(game, l);
        assertSame(next, ((Location) game.getScreen()).loc);
        assertNull(HLgame.currentWorldState.furtherDevelopment);
    }

    @Test
    void mainStreetAndTavernHubsOfferTheirPlaces() {
        HLgame game = newCompany(1);
        Location l = open(game, "auherts_beacon");
        // A town opens on its main street, whose page id is exit_sublocation; leaving the tavern
        // leads back to it.
        assertEquals("exit_sublocation", l.showingSublocation.id);
        for (String id : new String[]{"visit_ruler", "visit_tavern", "visit_market", "visit_arena", "exit_location"})
            assertTrue(offers(l, id), id);
        choose(l, "visit_tavern");
        for (String id : new String[]{"request_tavern_mission", "select_member_to_retire", "find_new_member", "exit_sublocation"})
            assertTrue(offers(l, id), id);
        choose(l, "exit_sublocation");
        assertEquals("exit_sublocation", l.showingSublocation.id);
    }

    @Test
    void escapeGoesToTheMainMenuAndReportsTheFirstExitOnce() {
        HLgame game = newCompany(1);
        party().lastTurnMoved = 2;
        // Cleared so the first exit may be reported in this game.
        HLgame.sentFirstExit = false;
        Location first = open(game, "auherts_beacon");
        Location second = open(game, "auherts_beacon");
        first.keyUp(Input.Keys.ESCAPE);
        assertTrue(game.getScreen() instanceof MainMenuScreen);
        second.keyUp(Input.Keys.BACK);
        // split gives two parts only when "First exit" appears once with text after it, so the
        // second escape, made with the Back key from a screen no longer shown, must not log it
        // again.
        assertEquals(2, GdxTestSupport.events().split("First exit").length);
    }

    @Test
    void pausingSavesTheWorld() {
        HLgame game = newCompany(1);
        Location l = open(game, "auherts_beacon");
        Gdx.files.local(HLgame.currentWorldStateSaveFile).delete();
        // pause alone writes the world save, without leaving the place.
        l.pause();
        assertTrue(local(HLgame.currentWorldStateSaveFile));
    }

    @Test
    void aLocationThatIsGoneLeadsBackToTheWorldMap() {
        HLgame game = newCompany(1);
        // With no location state the screen falls back to the world map.
        Location l = new Location(game, null);
        game.setScreen(l);
        renderUntilLeft(game, l);
        assertTrue(game.getScreen() instanceof World);
    }

    // ---------------------------------------------------------------- the company

    @Test
    void hiringAMemberCostsHundredAndAddsHim() {
        HLgame game = newCompany(1);
        // 140 + 60 = 200, so hiring for 100 leaves 100. The hireling is read before entering the
        // tavern so the test can check that the same object joins at index 2.
        party().addMoney(60, false);
        int maxSupplies = party().maxSupplies;
        Location l = open(game, "auherts_beacon");
        CharacterState hireling = l.potentialHireling;
        choose(l, "visit_tavern", "find_new_member", "accept_new_member");
        assertEquals(100, party().money);
        assertSame(hireling, party().members.get(2));
        // Each new member raises the supply capacity by 50.
        assertEquals(maxSupplies + 50, party().maxSupplies);
    }

    @Test
    void aTownFreesThePicturesOfItsPagesOnRebuildAndWhenLeft() {
        HLgame game = newCompany(1);
        party().addMoney(60, false);
        // Only textures created from here on are counted. The mock hands out handle 1 for every
        // texture, so the test compares counts of glGenTexture and glDeleteTexture, not handles.
        Mockito.clearInvocations(Gdx.gl);
        Location l = open(game, "auherts_beacon");
        choose(l, "visit_tavern", "find_new_member", "accept_new_member");
        l.dispose();
        int loaded = 0, freed = 0;
        for (Invocation i : Mockito.mockingDetails(Gdx.gl).getInvocations()) {
            if (i.getMethod().getName().equals("glGenTexture")) loaded++;
            if (i.getMethod().getName().equals("glDeleteTexture")) freed++;
        }
        assertTrue(loaded > 0);
        // Equal counts mean every texture made while opening the town, rebuilding its pages after
        // the hire and disposing the screen is deleted again.
        assertEquals(loaded, freed);
    }

    @Test
    void disbandingTheCompanyEndsTheGameWithAFinalReport() {
        HLgame game = newCompany(0);
        Location l = open(game, "auherts_beacon");
        // A company of one: retiring its only member leaves nobody, which leads to the
        // company_disbanded choice.
        choose(l, "visit_tavern", "select_member_to_retire", "retire_member_0", "confirm_retire_member_0");
        // Cleared so that only the calls made while disbanding are inspected.
        Mockito.clearInvocations(Gdx.gl);
        choose(l, "company_disbanded");
        List<String> calls = new ArrayList<>();
        for (Invocation i : Mockito.mockingDetails(Gdx.gl).getInvocations()) calls.add(i.getMethod().getName());
        // Takes the calls after the last glDeleteProgram; a glUseProgram among them would mean a
        // disposed shader was still used for drawing.
        assertFalse(calls.subList(calls.lastIndexOf("glDeleteProgram"), calls.size()).contains("glUseProgram"), "the disposed stage was drawn");
        assertTrue(HLgame.currentWorldState.gameOver);
        assertTrue(GdxTestSupport.events().contains("Final report"));
        assertTrue(game.getScreen() instanceof MainMenuScreen);
    }

    @Test
    void fedUpMembersLeaveAndTheDeadAreBuried() {
        HLgame game = newCompany(2);
        CharacterState fedUp = party().members.get(1);
        // A resolve of 0 makes this member leave at the next attrition page.
        fedUp.resolve = 0;
        CharacterState dead = party().members.get(2);
        party().members.removeValue(dead, true);
        // Status 2 is the state of a member who died, status 4 the state after burial; the dead
        // man is placed among the former members by hand.
        dead.status = 2;
        party().ex_members.add(dead);
        Location l = open(game, "auherts_beacon");
        // Entering the town shows the burial page before anything else.
        assertEquals("bury_the_dead", l.showingSublocation.id);
        assertEquals(4, dead.status);
        choose(l, "attrition", "visit_tavern");
        assertEquals(1, party().members.size);
        // The fed-up member ends with status 3, the status a retired member also gets.
        assertEquals(3, fedUp.status);
        assertEquals("visit_tavern", l.showingSublocation.id);
    }

    // ---------------------------------------------------------------- jobs and quests

    @Test
    void takingATavernJob() {
        HLgame game = newCompany(1);
        Location l = open(game, "auherts_beacon");
        // Tavern jobs are random, so the town is reopened up to 40 times until one is offered.
        for (int i = 0; i < 40 && l.tavernQuest == null; i++) l = open(game, "auherts_beacon");
        Quest quest = l.tavernQuest;
        choose(l, "visit_tavern", "request_tavern_mission", "accept_tavern_mission");
        assertTrue(party().activeQuests.contains(quest, true));
        assertTrue(party().givenQuestTypes.contains(quest.type, false));
        // The accepted type is expected at index 2 of lastTavernQuests.
        assertEquals(quest.type, HLgame.currentWorldState.lastTavernQuests[2]);
    }

    /** Has the tavern offer this quest type (as generateQuests would) and opens the tavern. */
    static Quest offerAtTavern(Location l, int type) {
        // The giver is the town's tavern type, as generateQuests would set it;
        // invalidateSublocations makes the pages rebuild with the job on them.
        l.tavernQuest = new Quest(++HLgame.currentWorldState.IDCounter, type, l.loc.tavernType, l.loc.id);
        l.invalidateSublocations = true;
        choose(l, "visit_tavern");
        return l.tavernQuest;
    }

    @Test
    void aMercenaryJobIsTakenAtOnceAndLeavesTheTown() {
        HLgame game = newCompany(1);
        // Job type 18 is only taken with member 1 set to backstory 7.
        party().members.get(1).backstory_id = 7;
        Location l = open(game, "southerncoastcity");
        Quest quest = offerAtTavern(l, 18);
        choose(l, "request_tavern_mission");
        // The single choice is accepting, so the job cannot be refused.
        assertEquals(1, l.showingSublocation.actions.size, "no refusing");
        choose(l, "accept_tavern_mission");
        assertTrue(party().activeQuests.contains(quest, true));
        // Accepting this job also leaves the town without another tap.
        renderUntilLeft(game, l);
        assertTrue(game.getScreen() instanceof World);
    }

    @Test
    void theDireWolfJobCostsTheHuntersInformation() {
        HLgame game = newCompany(1);
        Location l = open(game, "auherts_beacon");
        Quest quest = offerAtTavern(l, 26);
        choose(l, "request_tavern_mission", "accept_tavern_mission");
        assertTrue(party().activeQuests.contains(quest, true));
        // The information costs 25 of the 140.
        assertEquals(140 - 25, party().money);
    }

    @Test
    void refusingTheSurgeonsJobIsFinal() {
        HLgame game = newCompany(1);
        party().members.get(1).backstory_id = 1;
        // The surgeon's job is set up with member 1 on backstory 1 and restrictedLevel 1.
        party().restrictedLevel = 1;
        Location l = open(game, "auherts_beacon");
        offerAtTavern(l, 25);
        choose(l, "request_tavern_mission", "reject_tavern_mission");
        assertEquals("visit_tavern", l.showingSublocation.id);
        assertNull(l.tavernQuest);
        // A refused type stays in givenQuestTypes while no quest stays active.
        assertTrue(party().givenQuestTypes.contains(25, false));
        assertEquals(0, party().activeQuests.size);
    }

    @Test
    void takingARulerJob() {
        HLgame game = newCompany(1);
        // The ruler at miningtown receives from 120 reputation on, as
        // theRulerRefusesAnAudienceBelowHisReputation shows; 130 clears that.
        party().addReputation(130);
        Location l = open(game, "miningtown");
        // Ruler jobs are random as well, so the town is reopened up to 40 times.
        for (int i = 0; i < 40 && l.rulerQuest == null; i++) l = open(game, "miningtown");
        Quest quest = l.rulerQuest;
        choose(l, "visit_ruler", "request_ruler_mission", "accept_ruler_mission");
        assertTrue(party().activeQuests.contains(quest, true));
        assertEquals(quest.type, HLgame.currentWorldState.lastRulerQuests[2]);
    }

    @Test
    void finishingAQuestAtTheRulerPaysTheReward() {
        HLgame game = newCompany(1);
        party().x = 108;
        party().y = 24;
        Quest quest = give(17, 5, "random_1");
        QuestStage stage = onLastStage(quest);
        // A last stage of type 1 is finished at the ruler.
        assertEquals(1, stage.type);
        Location l = open(game, stage.location_id);
        choose(l, "visit_ruler_to_finish_quest");
        assertEquals(140 + quest.moneyReward, party().money);
        assertEquals(quest.reputationReward, party().reputation);
        assertFalse(party().activeQuests.contains(quest, true));
    }

    @Test
    void finishingAQuestOnTheMainStreetPaysTheReward() {
        HLgame game = newCompany(1);
        party().x = 108;
        party().y = 24;
        Quest quest = give(15, 5, "random_1");
        QuestStage stage = onLastStage(quest);
        // A last stage of type 16 is finished on the main street, without a tap.
        assertEquals(16, stage.type);
        Location l = open(game, stage.location_id);
        // Entering the town already pays out, since the entry page is the finishing page.
        assertEquals("visit_main_to_finish_quest", l.showingSublocation.id);
        assertEquals(140 + quest.moneyReward, party().money);
        assertFalse(party().activeQuests.contains(quest, true));
    }

    @Test
    void mercenaryChainAdvancesInTheTavernAndEndsWhenDisengaging() {
        HLgame game = newCompany(2);
        // 140 + 200 = 340; afterwards 140 is left, so getting the mercenaries drunk costs 200.
        party().addMoney(200, false);
        CharacterState captain = party().members.get(1);
        captain.backstory_id = 7;
        party().members.get(2).backstory_id = 3;
        Quest quest = give(18, 1, "southerncoastcity");
        // If the chain opens with a stage of type 20, that stage is marked done so the tavern
        // offers the mingling choices.
        if (quest.questStages.first().type == 20) quest.questStages.first().completed = true;
        Location l = open(game, "southerncoastcity");
        choose(l, "visit_tavern");
        assertTrue(offers(l, "mercenary_quest_mingle"));
        choose(l, "mercenary_quest_get_them_drunk");
        // Stage type 23 follows once the drink has been paid.
        assertEquals(23, quest.getCurrentStage().type);
        assertEquals(140, party().money);
        choose(l, "exit_sublocation");
        assertEquals("exit_sublocation", l.showingSublocation.id);

        l = encounter(game, 305);
        choose(l, "action_confront_hirtomo", "action_disengage");
        // Confronting and then disengaging in encounter 305 costs the captain: status 4, betrayed,
        // out of the company, and the job is dropped.
        assertEquals(4, captain.status);
        assertTrue(captain.betrayed);
        assertFalse(party().members.contains(captain, true));
        assertFalse(party().activeQuests.contains(quest, true));
    }

    @Test
    void surgeonChainAdvancesAtTheTavern() {
        HLgame game = newCompany(2);
        party().restrictedLevel = 1;
        CharacterState surgeon = party().members.get(1);
        surgeon.backstory_id = 1;
        Quest quest = give(25, 1, "hettering");
        Location l = open(game, "hettering");
        // Four tavern pages in a row move the chain to stage type 31 and fill the surgeon's goal,
        // while the job stays active.
        choose(l, "visit_tavern", "perform_surgery", "talk_to_orpo", "go_after_stoltan");
        assertEquals(31, quest.getCurrentStage().type);
        assertEquals(1f, surgeon.goalProgress);
        assertTrue(party().activeQuests.contains(quest, true));
    }

    @Test
    void sellingWolfPeltsFinishesTheQuest() {
        HLgame game = newCompany(1);
        Quest quest = give(26, 1, "auherts_beacon");
        QuestStage stage = onLastStage(quest);
        assertEquals(34, stage.type);
        Location l = open(game, stage.location_id);
        // Selling the pelts finishes a quest whose last stage is type 34.
        choose(l, "visit_market", "sell_pelts");
        assertEquals(140 + quest.moneyReward, party().money);
        assertEquals(quest.reputationReward, party().reputation);
        assertTrue(party().completedQuestTypes.contains(26, false));
        assertEquals(0, party().activeQuests.size);
    }

    // ---------------------------------------------------------------- the ruler

    @Test
    void theRulerRefusesAnAudienceBelowHisReputation() {
        HLgame game = newCompany(1);
        // With 119 the ruler turns the party away, and leaving is the only choice.
        party().addReputation(119);
        Location l = open(game, "miningtown");
        choose(l, "visit_ruler");
        assertEquals(1, l.showingSublocation.actions.size);
        choose(l, "exit_sublocation");
        // One more point makes 120, and after reopening the ruler offers a mission.
        party().addReputation(1);
        l = open(game, "miningtown");
        choose(l, "visit_ruler");
        assertTrue(offers(l, "request_ruler_mission"));
    }

    @Test
    void theTravelPermitCosts150AndLiftsTheRestriction() {
        HLgame game = newCompany(1);
        // 140 + 60 = 200; the permit's 150 leaves 50.
        party().addMoney(60, false);
        party().addReputation(220);
        Location l = open(game, "auherts_beacon");
        choose(l, "visit_ruler", "bridge_pass_success");
        assertEquals(50, party().money);
        assertEquals(1, party().restrictedLevel);
        choose(l, "visit_ruler");
        // Once restrictedLevel is 1 the permit is no longer offered.
        assertFalse(offers(l, "bridge_pass_success"));
    }

    @Test
    void reportingTheArtifactSmugglerPaysAndBansTheJob() {
        HLgame game = newCompany(1);
        party().restrictedLevel = 1;
        // Starting from 0, this sets the party's reputation to exactly 120.
        party().addReputation(120);
        Quest smuggling = give(19, 7, "lakesidetown");
        Location l = open(game, "lakesidetown");
        choose(l, "visit_ruler", "report_artifact_smuggler");
        assertEquals(140 + smuggling.moneyReward, party().money);
        // Reporting pays the quest's money and four times its reputation reward, drops the quest
        // and bans type 19.
        assertEquals(120 + 4 * smuggling.reputationReward, party().reputation);
        assertFalse(party().activeQuests.contains(smuggling, true));
        assertTrue(party().bannedQuestTypes.contains(19, false));
    }

    @Test
    void bribingTheBridgeSergeantCosts300AndLetsYouCross() {
        HLgame game = newCompany(1);
        // 140 + 200 = 340; the bribe's 300 leaves 40. The test also gives reputation 111 and
        // ability 7, the ability guile uses below.
        party().addMoney(200, false);
        party().addReputation(111);
        party().members.first().abilities.add(7);
        Location l = open(game, "restrictedbridgecenter");
        choose(l, "bridge_bribe_success");
        assertEquals(40, party().money);
        assertEquals(1, party().restrictedLevel);
        choose(l, "exit_location");
        renderUntilLeft(game, l);
    }

    // ---------------------------------------------------------------- the market

    @Test
    void sellingLootAtTheMarket() {
        HLgame game = newCompany(1);
        party().loot = 20;
        Location l = open(game, "auherts_beacon");
        choose(l, "visit_market", "sell_loot");
        // The loot sells at 20 × 1.28 / 1.02 ≈ 25.1, truncated to 25, so money reaches 165.
        assertEquals(140 + (int) (20 * 1.28f / 1.02f), party().money);
        assertEquals(0, party().loot);
    }

    @Test
    void buyingTenAndThenAllTheSuppliesYouCanCarry() {
        HLgame game = newCompany(1);
        party().supplies = 0;
        Location l = open(game, "auherts_beacon");
        // Ten supplies cost 3.
        choose(l, "visit_market", "buy_supplies", "buy_10_supplies");
        assertEquals(10, party().supplies);
        assertEquals(140 - 3, party().money);
        choose(l, "buy_supplies", "buy_max_supplies");
        assertEquals(party().maxSupplies, party().supplies);
        // Filling up from 10 assumes room for 90 more: ceil(90 × 0.22 × 1.02) = ceil(20.196) = 21,
        // so 137 − 21 = 116.
        assertEquals(137 - (int) Math.ceil(90 * 0.22f * 1.02f), party().money);
    }

    @Test
    void buyingTheRegionMapAndPackAnimals() {
        HLgame game = newCompany(1);
        party().addMoney(100, false);
        int maxSupplies = party().maxSupplies;
        Location l = open(game, "auherts_beacon");
        // Each purchase is followed by visit_market to get back to the market page. The map costs
        // 30 and the pack animals 200 and add 120 to the capacity.
        choose(l, "visit_market", "buy_map", "visit_market", "buy_pack_animals", "visit_market");
        assertTrue(party().hasRegion0Map);
        assertTrue(party().packAnimals);
        assertEquals(maxSupplies + 120, party().maxSupplies);
        assertEquals(240 - 30 - 200, party().money);
        assertFalse(offers(l, "buy_map"));
        // Bought goods are no longer offered.
        assertFalse(offers(l, "buy_pack_animals"));
    }

    @Test
    void buyingTheSpyglass() {
        HLgame game = newCompany(1);
        // 140 + 210 = 350, exactly the spyglass's price.
        party().addMoney(210, false);
        Location l = open(game, "southerncoastcity");
        choose(l, "visit_market", "buy_spyglass");
        assertTrue(party().spyglass);
        assertEquals(0, party().money);
    }

    @Test
    void buyingAnArcherTheMasterworkBow() {
        HLgame game = newCompany(2);
        // 140 + 160 = 300; the masterwork bow for member 1, the archer, costs 200.
        party().addMoney(160, false);
        CharacterState archer = party().members.get(1);
        assertEquals(1, archer.charClass);
        Location l = open(game, "miningtown");
        choose(l, "visit_market", "visit_armorer", "upgrade_member_1");
        assertTrue(archer.boughtUpgrade);
        assertEquals(100, party().money);
        choose(l, "visit_armorer");
        // An upgrade can be bought once per member.
        assertFalse(offers(l, "upgrade_member_1"));
    }

    // ---------------------------------------------------------------- the arena

    @Test
    void signingUpForAnArenaFightStartsTheBattle() {
        HLgame game = newCompany(1);
        Location l = open(game, "auherts_beacon");
        // Signing up leaves for the Tactical screen at tier 1 and writes both the tactical and the
        // world save.
        choose(l, "visit_arena", "learn_about_arena", "request_arena_fight", "accept_arena_fight");
        renderUntilLeft(game, l);
        assertTrue(game.getScreen() instanceof Tactical);
        assertEquals(1, HLgame.currentTacticalState.arenaFightTier);
        assertEquals(1, party().arenaFightsTried);
        assertTrue(local(HLgame.currentTacticalStateFile));
        assertTrue(local(HLgame.currentWorldStateSaveFile));
    }

    @Test
    void winningAnArenaFightPaysAndRaisesTheTier() {
        HLgame game = newCompany(1);
        TacticalState fight = HLgame.generateEncounter(HLgame.currentWorldState, 25, 11, -1, 0);
        fight.arenaFightTier = 1;
        // A fight already over with result 1 is saved, so entering the town reads its outcome.
        fight.over = true;
        fight.result = 1;
        HLgame.currentTacticalState = fight;
        HLgame.saveTacticalState();
        Location l = open(game, "auherts_beacon");
        // The results page comes first; it raises arenaTier to 1, pays 31 and 6 reputation, and
        // deletes the tactical file.
        assertEquals("arena_fight_results", l.showingSublocation.id);
        assertEquals(1, party().arenaTier);
        assertEquals(140 + 31, party().money);
        assertEquals(6, party().reputation);
        assertFalse(local(HLgame.currentTacticalStateFile));
        choose(l, "finalize_arena_fight");
        assertEquals("visit_arena", l.showingSublocation.id);
        // Finalizing returns to the arena without paying again: money stays 171.
        assertEquals(171, party().money);
    }

    // ---------------------------------------------------------------- encounters

    @Test
    void fightingAnEncounterSavesAndStartsTheBattle() {
        HLgame game = newCompany(1);
        party().x = 105;
        party().y = 20;
        Location l = encounter(game, 31);
        // Deleted so the assertions below show that fighting writes a new save.
        Gdx.files.local(HLgame.currentWorldStateSaveFile).delete();
        choose(l, "action_fight");
        renderUntilLeft(game, l);
        assertTrue(game.getScreen() instanceof Tactical);
        assertTrue(local(HLgame.currentTacticalStateFile));
        assertTrue(local(HLgame.currentWorldStateSaveFile));
        // Starting the fight takes the encounter out of encounterLocation.
        assertNull(HLgame.currentWorldState.encounterLocation);
    }

    @Test
    void guileWithTheRightAbilityAvoidsTheFight() {
        HLgame game = newCompany(1);
        party().x = 105;
        party().y = 20;
        party().addReputation(10);
        // Ability 7 on the first member makes the guile choice work.
        party().members.first().abilities.add(7);
        Location l = encounter(game, 31);
        choose(l, "action_guile");
        assertTrue(offers(l, "exit_location"));
        // Guile adds 5 to the 10 reputation and marks the ability used.
        assertEquals(15, party().reputation);
        assertTrue(party().members.first().abilityUsed);
    }

    @Test
    void surrenderingHandsOverAQuarterOfTheMoney() {
        HLgame game = newCompany(1);
        party().x = 105;
        party().y = 20;
        party().addReputation(10);
        Location l = encounter(game, 31);
        choose(l, "action_surrender");
        // A quarter of 140 is 35; reputation falls from 10 to 5.
        assertEquals(140 - 35, party().money);
        assertEquals(5, party().reputation);
        choose(l, "exit_location");
        renderUntilLeft(game, l);
    }

    @Test
    void payingRefugeesCostsMoneyAndSuppliesAndEarnsReputation() {
        HLgame game = newCompany(1);
        party().x = 105;
        party().y = 20;
        party().supplies = 50;
        Location l = encounter(game, 37);
        choose(l, "action_engage");
        // Engaging the refugees costs 30 money and 12 supplies, and reputation rises from 0 to 10.
        assertEquals(140 - 30, party().money);
        assertEquals(50 - 12, party().supplies);
        assertEquals(10, party().reputation);
    }

    @Test
    void theTraderBuysYourLoot() {
        HLgame game = newCompany(1);
        party().x = 105;
        party().y = 20;
        party().loot = 18;
        Location l = encounter(game, 40);
        choose(l, "sell_loot");
        // The trader pays 18 × 1.28 / 1.8 = 12.8, truncated to 12, less than the market's rate.
        assertEquals(140 + (int) (18 * 1.28f / 1.8f), party().money);
        assertEquals(0, party().loot);
    }

    @Test
    void aStormCostsResolvePackAnimalsAndAThirdOfTheSupplies() {
        HLgame game = newCompany(0);
        party().x = 105;
        party().y = 20;
        party().packAnimals = true;
        // Recalculated after setting packAnimals so the capacity holds the 60 supplies set next.
        party().recalculateCapacities();
        party().supplies = 60;
        int resolve = party().members.first().resolve;
        // Ability 3 is taken from the lone member before the storm.
        party().members.first().abilities.removeValue(3, false);
        Location l = encounter(game, 39);
        choose(l, "storm_damage");
        // A third of 60 is lost, leaving 40; resolve drops by 3 and the pack animals are gone.
        assertEquals(40, party().supplies);
        assertEquals(resolve - 3, party().members.first().resolve);
        assertFalse(party().packAnimals);
    }

    @Test
    void acceptingAQuestFromARuinAndFromAnEncounter() {
        HLgame game = newCompany(1);
        // The ruin encounter (type 77) is set on tile 92,7, and the random encounter (type 36)
        // below on 105,20.
        party().x = 92;
        party().y = 7;
        Location l = encounter(game, 77);
        Quest ruinQuest = l.ruinQuest;
        choose(l, "accept_ruin_mission");
        assertTrue(party().activeQuests.contains(ruinQuest, true));
        party().x = 105;
        party().y = 20;
        l = encounter(game, 36);
        Quest encounterQuest = l.randomEncounterQuest;
        choose(l, "accept_random_encounter_mission");
        assertTrue(party().activeQuests.contains(encounterQuest, true));
        // An encounter job's type is expected at index 2 of lastRandomEncounterQuests.
        assertEquals(encounterQuest.type, HLgame.currentWorldState.lastRandomEncounterQuests[2]);
    }
}
