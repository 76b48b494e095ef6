/*
 * Checks the world map's rules one at a time by putting a freshly founded company into a chosen
 * state, then calling World directly or tapping the map through WorldTest's helpers. plainWorld
 * and standingOn give each test a company with no abilities, standing on a chosen hex. Many tests
 * then reopen the World so that it reads the changed party and any finished battle. The hex map
 * and some static tables are shared by every test in a run, so each change to them is undone in a
 * finally block or by showHiddenTiles after the test.
 */
package com.obneza.beltalor;

import com.badlogic.gdx.utils.Array;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import java.util.List;

import static com.obneza.beltalor.LocationTest.party;
import static com.obneza.beltalor.WorldTest.*;
import static org.junit.jupiter.api.Assertions.*;

/** The rules the world map's jobs rest on: moves, supplies, capacities, encounters, hints, battle results, descriptions. */
class WorldRulesTest {

    @AfterEach
    void showHidden() {
        showHiddenTiles();
    }

    /** A new company whose members have no abilities and no goals (the companions offered are random). */
    static World plainWorld() {
        World w = newWorld();
        // Only the party's own members are changed, which leaves the companions on offer random
        // without touching what these tests measure.
        for (CharacterState m : party().members) {
            m.abilities.clear();
            // Clearing both flags means no leftover ability explanation is waiting, so the dialog
            // counts in the hint tests start from nothing.
            m.abilityExplained = m.abilityUsed = false;
            // Every member gets the same backstory; a test that needs one member's goal sets that
            // member's backstory itself.
            m.backstory_id = 3;
        }
        return w;
    }

    static World standingOn(int x, int y) {
        World w = plainWorld();
        // The origin is set along with the position, and the World is reopened, so the new screen
        // places the party on this hex.
        party().x = party().originx = x;
        party().y = party().originy = y;
        return reopen(w);
    }

    /** Ends a turn as the render loop does once the party has moved. */
    static void endTurn(World w) {
        // Recording the current turn as the turn moved lets tryNextTurn go ahead with the turn
        // without any tap or animation.
        party().lastTurnMoved = HLgame.currentWorldState.currentTurn;
        w.tryNextTurn();
    }

    static CharacterState member(int i) {
        return party().members.get(i);
    }

    @Test
    void movesGoOnlyToAFreeAdjacentHexThePermitAllows() {
        World w = standingOn(102, 15); // the edge of the Hinterlands: x < 102 is restricted
        assertFalse(tile(101, 15).legalMove);
        assertTrue(tile(103, 15).legalMove);
        // A tap on a hex that is not a legal move leaves the party where it is, but it turns on
        // the highlighting of the possible moves.
        tapTile(w, tile(101, 15), 0);
        assertEquals(102, party().x, "no travel permit");
        assertTrue(HLgame.worldMap.highlightPossibleMoves);
        assertFalse(HLgame.worldMap.doMove(party(), tile(104, 15)), "two hexes away");
        // The map outlives this test, so the occupied and untraversable flags set here are undone
        // in the finally block even if an assertion fails.
        tile(103, 15).occupied = true;
        tile(103, 14).traversable = false;
        try {
            assertFalse(HLgame.worldMap.doMove(party(), tile(103, 15)));
            assertFalse(HLgame.worldMap.doMove(party(), tile(103, 14)));
        } finally {
            tile(103, 15).occupied = false;
            tile(103, 14).traversable = true;
        }
        // Once restrictedLevel is 1, showLegalMoves has to be called again before the restricted
        // hex counts as legal.
        party().restrictedLevel = 1;
        HLgame.worldMap.showLegalMoves();
        assertTrue(tile(101, 15).legalMove);
        tapTile(w, tile(101, 15), 0);
        assertEquals(101, party().x);
    }

    @Test
    void eachMemberButTheSurvivalistUsesSuppliesAndRunningOutCostsResolve() {
        World w = standingOn(113, 15); // grassland, 2 bundles a head
        // Ability 3 marks the survivalist. With three members on grassland at 2 bundles each, the
        // two who eat use 4, so 10 becomes 6.
        member(0).abilities.add(3);
        party().supplies = 10;
        w.processSupplyConsumption();
        assertEquals(6, party().supplies);
        assertTrue(member(0).abilityUsed);
        int resolve = member(1).resolve;
        // 4 supplies minus the 4 eaten lands on exactly 0, so no resolve is lost and nothing is
        // logged.
        party().supplies = 4;
        w.processSupplyConsumption();
        assertEquals(0, party().supplies);
        assertEquals(resolve, member(1).resolve, "landing on exactly nothing costs no resolve");
        assertTrue(HLgame.worldMessageLog.isEmpty());
        // At 0 supplies the next call costs resolve. Member 1 drops by one, while member 2,
        // already at 0, stays at 0 and does not go below it.
        member(2).resolve = 0;
        w.processSupplyConsumption();
        assertEquals(0, party().supplies);
        assertEquals(resolve - 1, member(1).resolve);
        assertEquals(0, member(2).resolve);
        assertEquals("Lack of supplies! Party members lose resolve!", HLgame.worldMessageLog.peek());
        // The message only reaches the label after a frame, and it is shown with a leading space.
        w.render(0.016f);
        assertEquals(" Lack of supplies! Party members lose resolve!", w.lastLogMessage.getText().toString());
    }

    @Test
    void theSpyglassRevealsASecondRingAndEveryNewHexFeedsAnExplorersGoal() {
        World w = standingOn(110, 20);
        party().spyglass = true;
        member(1).backstory_id = 5; // the naturalist, whose goal is to discover 350 hexes
        // Hiding a ring of 4 clears the discovered list. After the move, the spyglass reveals
        // every hex within 2 of (110, 21): 1 + 6 + 12 = 19. The naturalist's progress is then
        // 19/350.
        hide(HLgame.worldMap.getTilesInRangeOf(tile(110, 20), 4));
        hide(List.of(tile(110, 20)));
        travel(w, tile(110, 21));
        assertTrue(tile(110, 23).discovered, "two hexes beyond");
        assertFalse(tile(110, 24).discovered);
        assertEquals(19, HLgame.currentWorldState.discoveredTiles.size);
        assertEquals(19 / 350f, member(1).goalProgress, 1e-4);
    }

    @Test
    void capacitiesFollowTheMembersPackAnimalsAndTheOpportunist() {
        World w = plainWorld();
        party().packAnimals = true;
        party().supplies = 999;
        party().loot = 999;
        // The capacities are recalculated when the World opens. Three members carry 3×50 supplies
        // and 3×25 loot, and the pack animals add 120 and 70. The 999 of each is cut down to 270
        // and 145.
        w = reopen(w);
        assertEquals(150 + 120, party().maxSupplies);
        assertEquals(75 + 70, party().maxLoot);
        assertEquals(270, party().supplies, "what cannot be carried is left behind");
        assertEquals(145, party().loot);
        // With the opportunist (ability 6), each member's loot share doubles: 2×25×2 + 70 = 170.
        // The supplies stay at 2×50 + 120 = 220 after one member leaves.
        member(2).abilities.add(6);
        party().members.removeIndex(0);
        party().recalculateCapacities();
        assertEquals(2 * 50 + 120, party().maxSupplies);
        assertEquals(2 * 25 * 2 + 70, party().maxLoot);
        float shares = member(0).moneyShare + member(1).moneyShare;
        assertEquals((int) Math.ceil(shares), party().money, "the purse follows the members' shares");
    }

    @Test
    void aRouteThirtyStepsLongIsFoundWithinTheSearchBudget() {
        plainWorld();
        // Thirty hexes straight down one column, with a budget of 200. The returned path holds the
        // 30 steps, leaves out the start and ends on the target.
        Array<WorldTile> path = HLgame.worldMap.pathFind(tile(104, 5), tile(104, 35), 200);
        assertNotNull(path);
        assertEquals(30, path.size);
        assertSame(tile(104, 35), path.peek());
    }

    @Test
    void randomEncountersWaitForTheCooldownAvoidObjectivesAndRecentFoes() {
        World w = standingOn(113, 15); // grassland: bandits (31) or wolves (30) here
        // The chance table is static and shared, so the grassland entry is forced to 1 only for
        // this test and restored in the finally block.
        float chance = WorldTile.random_encounter_chance[1];
        WorldTile.random_encounter_chance[1] = 1f;
        try {
            HLgame.currentWorldState.currentTurn = 10;
            HLgame.currentWorldState.lastRandomEncounterOnTurn = 5; // the cooldown is 5 for a new company
            // The three endTurn calls check turns 10, 11 and 12 against the encounter at turn 5.
            // Only the first is held back by the cooldown. The second is stopped by the objective
            // next door, and the third sets off an encounter at 12.
            endTurn(w);
            assertNull(HLgame.currentWorldState.encounterLocation, "5 turns is not more than the cooldown of 5");
            tile(113, 14).objective = true;
            endTurn(w);
            assertNull(HLgame.currentWorldState.encounterLocation, "no ambush next to an objective");
            tile(113, 14).objective = false;
            // The list of recent foes keeps the last three. The oldest (-1) is dropped and the new
            // type 30 is added at the end. Because bandits (31) are in the list, the wolves are
            // the ones chosen.
            HLgame.currentWorldState.lastRandomEncounters = new int[]{-1, 31, 37};
            endTurn(w);
            assertEquals(30, HLgame.currentWorldState.encounterLocation.type, "the bandits were met lately");
            assertArrayEquals(new int[]{31, 37, 30}, HLgame.currentWorldState.lastRandomEncounters);
            assertEquals(12, HLgame.currentWorldState.lastRandomEncounterOnTurn);
            assertEquals(World.SECTION_ENCOUNTER_LOCATION, w.pendingSection);
        } finally {
            WorldTile.random_encounter_chance[1] = chance;
        }
        HLgame.currentWorldState.encounterLocation = null;
        // The cooldown grows with battles won: 23 wins give 7 and 60 give 9, compared with 5 for a
        // new company. Each value is read when the World is reopened.
        party().battlesWon = 23;
        w = reopen(w);
        assertEquals(7, w.randomEncounterCooldown);
        party().battlesWon = 60;
        w = reopen(w);
        assertEquals(9, w.randomEncounterCooldown);
    }

    @Test
    void aRuinThatJustHostedAnEncounterIsEnteredPlainlyNextTimeEvenAfterALoad() {
        World w = standingOn(101, 15);
        // Restricted level 1 lets the party step west onto (100, 15), where the ancient
        // watchtower's ruin is.
        party().restrictedLevel = 1;
        LocationState watchtower = HLgame.currentWorldState.getLocationStateById("ancientwatchtower");
        float chance = watchtower.randomEncounterChance;
        watchtower.randomEncounterChance = 1f;
        try {
            travel(w, tile(100, 15));
            assertEquals(World.SECTION_ENCOUNTER_LOCATION, w.pendingSection);
            int type = HLgame.currentWorldState.encounterLocation.type;
            assertTrue(java.util.Arrays.stream(WorldTile.allowed_enemy_types[WorldTile.TYPE_RUIN]).anyMatch(t -> t == type), "a ruin's foes");
            HLgame.currentWorldState.encounterLocation = null; // the encounter is over
            // The party is put back beside the ruin and the game is saved and loaded. This proves
            // the rule of not ambushing twice in a row survives a load.
            party().x = party().originx = 101;
            w.pause();
            assertTrue(HLgame.loadSavedCampaignState());
            w = reopen(w);
            travel(w, tile(100, 15));
            assertEquals(World.SECTION_LOCATION, w.pendingSection, "the same ruin does not ambush twice in a row");
        } finally {
            watchtower.randomEncounterChance = chance;
        }
    }

    @Test
    void hintsComeOneATurnInOrderAndEachOnlyOnce() {
        World w = standingOn(113, 15);
        // With the last encounter set to turn 1000, no random encounter can come during these
        // turns to get in the way of the hints.
        HLgame.currentWorldState.lastRandomEncounterOnTurn = 1000;
        // Dropping to two members, with no supplies and resolve 5, sets up the states the expected
        // hints react to.
        party().members.removeIndex(2);
        party().supplies = 0;
        member(1).resolve = 5;
        StringBuilder titles = new StringBuilder();
        // The dialogs are cleared after every turn, so any hint that came twice, or two hints in
        // one turn, would show up in the joined titles.
        for (int turn = 0; turn < 12; turn++) {
            endTurn(w);
            for (DialogBoxes d : w.activeDialogBoxes) titles.append(((DialogBox) d).title).append('|');
            w.activeDialogBoxes.clear();
        }
        assertEquals("A hand short|Lack of supplies!|Dwindling supplies|Untested|Time to part ways|Idle hands|", titles.toString());
        assertTrue(w.dialogBoxesLayer.getChildren().size > 0);
        // (112, 15) is the town itself, so the party stands inside a location, and even empty
        // supplies raise no hint there.
        World inTown = standingOn(112, 15);
        party().supplies = 0;
        endTurn(inTown);
        assertTrue(inTown.activeDialogBoxes.isEmpty(), "no hints inside a location");
    }

    @Test
    void abilitiesAreExplainedOnceUsedAndGoalsAreGainedAndLost() {
        World w = standingOn(113, 15);
        HLgame.currentWorldState.lastRandomEncounterOnTurn = 1000;
        // Marking these hints as already shown keeps them from taking the one dialog a turn that
        // this test watches.
        HLgame.currentWorldState.shownHints.addAll(11, 1, 2, 12, 13);
        HLgame.currentWorldState.currentTurn = 10;
        member(1).abilities.add(3);
        member(1).abilityUsed = true;
        // Backstory 0 with its goal at full progress gives ability 0 once the goal is attained.
        // Dropping the progress to 0.5 later takes the ability away again.
        member(0).backstory_id = 0;
        member(0).goalProgress = 1;
        // The dialogs are not cleared between the first two turns, so the second title is added
        // after the first.
        endTurn(w);
        assertEquals("Survivalist|", dialogTitles(w));
        assertTrue(member(1).abilityExplained);
        endTurn(w);
        assertEquals("Survivalist|A fearless adventurer|", dialogTitles(w), "one dialog a turn");
        assertTrue(member(0).goalAttained);
        assertTrue(member(0).abilities.contains(0, false), "patience is the reward");
        w.activeDialogBoxes.clear();
        member(0).goalProgress = 0.5f;
        endTurn(w);
        assertEquals("Restlessness|", dialogTitles(w));
        assertFalse(member(0).abilities.contains(0, false));
    }

    @Test
    void victoryRewardsAreCappedByCapacityAndReputation() {
        World w = plainWorld();
        party().loot = 70;
        party().supplies = 145;
        // The loot goes from 70 by 20 and is capped at 75. The supplies go from 145 by 10 and are
        // capped at 150. A reputation reward of 25 leaves reputation at 10, and the result text
        // explains what was left behind.
        battle(TacticalState.RESULT_VICTORY, 0, 20, 10, 25);
        w = reopen(w);
        assertEquals(75, party().loot);
        assertEquals(150, party().supplies);
        assertEquals(10, party().reputation);
        assertTrue(resultText(w).endsWith("found 20 bits of loot and 10 bundles of food and supplies. Unfortunately, you were unable to carry all the loot and supplies you've found, so you were forced to leave some behind."), resultText(w));
    }

    @Test
    void theOpportunistFindsHalfAgainAndAFallenMemberTakesHisShare() {
        World w = plainWorld();
        member(2).abilities.add(6);
        member(2).abilityExplained = true;
        CharacterState fallen = member(0);
        // Status 2 marks the member as fallen. After the battle he is moved to ex_members, with
        // his death placed at the party's x of 112.
        fallen.status = 2;
        int money = party().money;
        // The opportunist finds half again, so 40$ becomes 60. The purse loses the dead member's
        // share, and the delta of 1 allows for rounding the shares.
        battle(TacticalState.RESULT_VICTORY, 40, 0, 0, 0);
        w = reopen(w);
        assertTrue(party().ex_members.contains(fallen, true));
        assertEquals(112, fallen.deadX);
        assertEquals(money - (int) fallen.moneyShare + 60, party().money, 1);
        assertEquals(0, party().battlesWon, "a death spoils the victory");
        assertTrue(resultText(w).startsWith(fallen.getFirstName() + " has died from his wounds, so this seems like a hollow victory."), resultText(w));
        assertTrue(resultText(w).contains("find 60$."));
    }

    @Test
    void theSurgeonMayReviveTheFallenAfterAVictory() {
        World w = plainWorld();
        member(2).abilities.add(2);
        // Whether the surgeon saves anyone is random. So the test only checks that the counts
        // agree: each revival adds 0.34 to the surgeon's goal, and the fallen who are not revived
        // stay in ex_members.
        member(0).status = 2;
        member(1).status = 2;
        battle(TacticalState.RESULT_VICTORY, 0, 0, 0, 0);
        w = reopen(w);
        CharacterState surgeon = party().members.peek();
        assertTrue(surgeon.abilityUsed);
        int revived = party().members.size - 1;
        assertEquals(2 - revived, party().ex_members.size);
        assertEquals(0.34f * revived, surgeon.goalProgress, 1e-4);
        assertEquals(revived > 0, resultText(w).contains("A miracle! " + surgeon.getFirstName() + "'s skill at surgery has saved "), resultText(w));
    }

    @Test
    void aRetreatLeavesMostOfTheStockAndThePackAnimalsBehind() {
        World w = plainWorld();
        party().packAnimals = true;
        // The World is reopened so the pack animals raise maxSupplies before the stock is set.
        // After the retreat, the drop back to 150 shows they are gone.
        w = reopen(w);
        party().supplies = 23;
        party().loot = 9;
        party().reputation = 20;
        // A retreat leaves 5 of 23 supplies and 2 of 9 loot. Even with a reward of 8, reputation
        // falls from 20 to 15.
        battle(TacticalState.RESULT_RETREAT, 0, 0, 0, 8);
        w = reopen(w);
        assertEquals("Retreat!", ((BattleResultDialog) w.activeDialogBoxes.first()).title);
        assertEquals(5, party().supplies);
        assertEquals(2, party().loot);
        assertEquals(15, party().reputation, "at most 5 reputation is lost");
        assertFalse(party().packAnimals);
        assertEquals(150, party().maxSupplies);
        assertEquals("Your party has run away and was forced to leave behind most of your loot and supplies, as well as your pack animals.", resultText(w));
        assertEquals(1, member(0).ranAway);
    }

    @Test
    void tileDescriptionsNameTheLocationAndObjectiveAndNeedTheTileDiscovered() {
        World w = plainWorld();
        // The town hex is also made an objective, so the description has to name both.
        tile(112, 15).objective = true;
        tapTile(w, tile(112, 15), 0);
        assertEquals(HLgame.NAME_AUHERTS_BEACON, lastDialog(w).title);
        assertEquals("The town of Auhert's Beacon is located here, as is one of your objectives.", lastDialog(w).text);
        // Tapping the dim underlay closes the description, and one frame lets the World take the
        // dialog off its list.
        tap(lastDialog(w).underlay);
        w.render(0.016f);
        assertTrue(w.activeDialogBoxes.isEmpty(), "a description closes on the dim underlay");
        hide(List.of(tile(114, 15)));
        tapTile(w, tile(114, 15), 0);
        assertTrue(w.activeDialogBoxes.isEmpty(), "nothing is told of an undiscovered hex");
    }

    @Test
    void placesAreDescribedByTheNearestTownAndFromWhereThePartyStands() {
        // The party stands at x 102, far west of Auhert's Beacon at 112, so descriptions of places
        // near the town end with "far east of here".
        World w = standingOn(102, 15);
        wolfHuntAt(113, 15);
        // A dead member with a death place at (113, 15) fills the former-members page of the
        // ledger. Unlike the quest text, that page names the place without saying where it is from
        // the party.
        CharacterState fallen = party().members.pop();
        fallen.status = 2;
        fallen.deadX = 113;
        fallen.deadY = 15;
        party().ex_members.add(fallen);
        w = reopen(w);
        assertEquals(" in Auhert's Beacon, which is a town far east of here", HLgame.currentWorldState.describeTileLocation(112, 15));
        tap(w.infoBar.partyScreenLink);
        JournalOverlay j = (JournalOverlay) w.activeDialogBoxes.peek();
        assertTrue(j.questSlots.first().labelCurrentStageDescription.getText().toString()
                .endsWith("on the plains just northeast of Auhert's Beacon, which is a town far east of here."), j.questSlots.first().labelCurrentStageDescription.getText().toString());
        assertTrue(j.exPartyMemberSlots.first().labelDeath.getText().toString()
                .contains("on the plains just northeast of Auhert's Beacon."), j.exPartyMemberSlots.first().labelDeath.getText().toString());
    }
}
