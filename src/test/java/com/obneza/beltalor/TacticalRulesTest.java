/*
 * Checks the rules that battles rest on by asking the map and the battle screen directly, with few
 * taps. Each test founds a campaign with TacticalTest.newCampaign and lays out a battle with
 * TacticalTest.battle: a grass map with chosen tiles, the company's members and the enemies at
 * fixed coordinates. The tests then call the map's path, adjacency and sight queries, or change
 * positions and statuses by hand and call occupyTiles before asking the screen for retreat, turn
 * order or the result. The last test calls HLgame.generateEncounter directly and checks how it
 * places characters and tiles.
 */
package com.obneza.beltalor;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.utils.Array;
import org.junit.jupiter.api.Test;

import static com.obneza.beltalor.TacticalTest.*;
import static org.junit.jupiter.api.Assertions.*;
import static org.mockito.ArgumentMatchers.anyFloat;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;

/** The rules the battle jobs rest on: paths, sight, range, retreat, turn order and the outcome. */
class TacticalRulesTest {
    /**
     * Looks a tile up by grid coordinates, so assertions can compare the map's own tile objects.
     */
    static TacticalTile tile(Tactical t, int x, int y) {
        return t.gameMap.getTileAtCoords(x, y);
    }

    static boolean has(Array<TacticalTile> tiles, Tactical t, int x, int y) {
        // The identity flag true makes this match the very tile object the map holds, not merely
        // an equal one.
        return tiles.contains(tile(t, x, y), true);
    }

    @Test
    void pathsGoAroundBlockersAndSightStopsAtCoverAndOccupants() {
        HLgame game = newCampaign();
        // A boulder at (2,2), a tree at (5,2); a wolf at (4,3).
        Tactical t = battle(game, TRIO, new int[][]{{Character.CLASS_WOLF, 4, 3, 1}},
                new int[]{2, 2, TacticalTile.TYPE_BOULDER}, new int[]{5, 2, TacticalTile.TYPE_TREE});
        TacticalMap m = t.gameMap;

        // The boulder at (2,2) blocks the straight line from (2,1) to (2,3). The path leaves out
        // the start, ends on the goal, and has two detour tiles plus the goal.
        Array<TacticalTile> path = m.pathFind(tile(t, 2, 1), tile(t, 2, 3));
        assertEquals(3, path.size, "two steps around the boulder, then the goal");
        assertFalse(has(path, t, 2, 2));
        assertSame(tile(t, 2, 3), path.peek());
        assertTrue(m.areAdjacent(tile(t, 2, 1), path.first()));
        // A path whose goal is a blocking tile comes back null, not empty.
        assertNull(m.pathFind(tile(t, 2, 1), tile(t, 2, 2)), "no path onto a boulder");
        // Neighbouring tiles give a path of one tile, the goal alone, because the start is never
        // included.
        assertEquals(1, m.pathFind(tile(t, 3, 0), tile(t, 3, 1)).size);

        // Adjacency of the staggered columns: an even column touches y-1 and y beside it, an odd one y and y+1.
        assertTrue(m.areAdjacent(tile(t, 2, 1), tile(t, 3, 0)));
        // Column 2 is even, so from y=1 it touches column 3 at y=0 and y=1, and y=2 is out of
        // reach.
        assertFalse(m.areAdjacent(tile(t, 2, 1), tile(t, 3, 2)));
        // Column 3 is odd, so from y=1 it touches column 4 at y=1 and y=2 but not y=0.
        assertTrue(m.areAdjacent(tile(t, 3, 1), tile(t, 4, 2)));
        assertFalse(m.areAdjacent(tile(t, 3, 1), tile(t, 4, 0)));

        // Sight runs in the six directions up to the range; cover ends a line and is not in sight.
        Array<TacticalTile> sight = m.getTilesInLoS(tile(t, 2, 0), 3, 1, false);
        assertTrue(has(sight, t, 2, 1));
        // Straight up column 2: (2,1) is seen, the boulder at (2,2) is not, and (2,3) behind it is
        // hidden too.
        assertFalse(has(sight, t, 2, 2));
        assertFalse(has(sight, t, 2, 3));
        // The up-right line zigzags with the staggered columns: (3,0), then (4,1), then (5,1).
        assertTrue(has(sight, t, 3, 0) && has(sight, t, 4, 1) && has(sight, t, 5, 1));
        assertTrue(has(sight, t, 1, 0) && has(sight, t, 0, 1));
        // (6,2) would be a fourth step on that line, one more than range 3.
        assertFalse(has(sight, t, 6, 2), "beyond the range");
        // An occupant is seen but ends the line, unless only imagined away.
        Array<TacticalTile> fromCorner = m.getTilesInLoS(tile(t, 4, 1), 4, 1, false);
        // The wolf at (4,3) is in sight from (4,1), but (4,4) behind it is not.
        assertTrue(has(fromCorner, t, 4, 3));
        assertFalse(has(fromCorner, t, 4, 4));
        // With the last flag true, the wolf no longer ends the line, so (4,4) becomes visible.
        assertTrue(has(m.getTilesInLoS(tile(t, 4, 1), 4, 1, true), t, 4, 4));
        // Cover on a diagonal: the tree at (5,2) hides (6,3) from (4,2).
        Array<TacticalTile> diagonal = m.getTilesInLoS(tile(t, 4, 2), 3, 1, true);
        // Even with occupants ignored, cover still ends a line: from even column 4 the up-right
        // line runs (5,2), then (6,3), and the tree at (5,2) hides both.
        assertFalse(has(diagonal, t, 5, 2));
        assertFalse(has(diagonal, t, 6, 3));
    }

    @Test
    void attackRangeComesFromClassAbilityAndUpgrade() {
        HLgame game = newCampaign();
        // Archers on row 0 in columns 0, 2 and 4; bandits three and four rows up their columns.
        int[][] enemies = {{Character.CLASS_BANDIT, 0, 4, 1}, {Character.CLASS_BANDIT, 2, 5, 2}, {Character.CLASS_BANDIT, 4, 4, 3}, {Character.CLASS_BANDIT, 3, 0, 4}};
        // Three archers (class 1) with reflexes 90, 80 and 70, and no ability or upgrade.
        Tactical plain = battle(game, new int[][]{{1, 0, 0, 90}, {1, 2, 0, 80}, {1, 4, 0, 70}}, enemies);
        Character archer = plain.gameMap.selectedCharacter;
        assertEquals(3, archer.attackRange);
        // (0,4) is four rows up from the archer at (0,0), one beyond range 3.
        assertFalse(tile(plain, 0, 4).legalAttack, "four rows away is out of a bow's reach");

        // First archer: ability 5 only. Second: no ability (-1) but the bought upgrade. Third:
        // both.
        Tactical coward = battle(game, new int[][]{{1, 0, 0, 90, 5}, {1, 2, 0, 80, -1, 1}, {1, 4, 0, 70, 5, 1}}, enemies);
        assertEquals(4, coward.gameMap.selectedCharacter.attackRange, "Cowardly bowman: +1");
        assertTrue(tile(coward, 0, 4).legalAttack);
        // Sound is switched on and the hit sound replaced by a mock, so the test can verify it was
        // played.
        HLgame.soundOn = true;
        coward.arrowHitSound = mock(Sound.class);
        tapTile(coward, 0, 4);
        settle(game, coward);
        verify(coward.arrowHitSound).play(anyFloat());
        assertFalse(tile(coward, 0, 4).occupied, "the shot bandit is down");

        // After the shot, the next archer by reflexes (80) is the one at (2,0).
        Character upgraded = coward.gameMap.selectedCharacter;
        assertSame(at(coward, 2, 0), upgraded);
        assertEquals(4, upgraded.attackRange, "the masterwork bow: +1");
        // The archer at (2,0) has a bandit right beside him at (3,0): archers cannot strike in melee.
        assertFalse(tile(coward, 3, 0).legalAttack);
        // Moving the second archer ends his turn and hands over to the third (reflexes 70), who
        // has both bonuses: 3 + 1 + 1 = 5.
        tapTile(coward, 2, 1);
        settle(game, coward);
        assertEquals(5, coward.gameMap.selectedCharacter.attackRange, "both bonuses stack");

        // The bonuses are added once per load, not once more for every resume.
        coward.updateTacticalState();
        Tactical resumed = open(game);
        for (Character c : resumed.gameMap.allCharacters) {
            if (c.faction == 1) assertEquals(c.x == 4 ? 5 : 4, c.attackRange);
        }
    }

    @Test
    void retreatNeedsEveryStandingMemberOnTheFirstRowWithNoEnemyBeside() {
        HLgame game = newCampaign();
        Tactical t = battle(game, TRIO, new int[][]{{Character.CLASS_WOLF, 2, 2, 1}, {Character.CLASS_WOLF, 6, 7, 2}});
        TacticalMap m = t.gameMap;
        Character member = at(t, 4, 0);
        // All three members start on row 0 and neither wolf is beside them.
        assertTrue(t.okForRetreat());
        member.y = 1;
        // occupyTiles is called after every hand-made change of position or status, so the map
        // sees it before the check.
        m.occupyTiles();
        assertFalse(t.okForRetreat(), "a member off the first row");
        // Status 2 is the fallen state throughout these tests.
        member.status = 2;
        assertTrue(t.okForRetreat(), "the fallen do not hold the retreat");
        Character wolf = at(t, 2, 2);
        // Moving the wolf to (2,1) puts it beside the member at (2,0).
        wolf.y = 1;
        m.occupyTiles();
        assertFalse(t.okForRetreat(), "an enemy beside a member");
        wolf.status = 2;
        m.occupyTiles();
        assertTrue(t.okForRetreat());
        // The wolf stands again, so the retreat request is refused and its dialog is queued, then
        // shown by processDialogBoxes.
        wolf.status = 1;
        m.occupyTiles();
        t.requestedRetreat();
        t.processDialogBoxes();
        assertTrue(dialogs(t.activeDialogBoxes).contains("Unable to retreat"));
    }

    @Test
    void turnsGoByReflexesThenANewTurnBegins() {
        HLgame game = newCampaign();
        // All members have ability 0, which lets them skip with the hourglass. Their reflexes of
        // 30, 90 and 60 give the order (2,0), (4,0), then (0,0).
        int[][] patient = {{2, 0, 0, 30, 0}, {2, 2, 0, 90, 0}, {2, 4, 0, 60, 0}};
        Tactical t = battle(game, patient, new int[][]{{Character.CLASS_WOLF, 6, 7, 45}, {Character.CLASS_WOLF, 5, 7, 45}});
        Character wolfA = at(t, 6, 7), wolfB = at(t, 5, 7);
        assertEquals(1, t.gameMap.currentTurn);
        assertSame(at(t, 2, 0), t.gameMap.selectedCharacter);
        t.skipTurnIfPossible();
        settle(game, t);
        assertSame(at(t, 4, 0), t.gameMap.selectedCharacter);
        t.skipTurnIfPossible();
        settle(game, t);
        // Both wolves (equal reflexes, the earlier one first) have moved before the slowest member.
        assertEquals(1, wolfA.lastTurnMoved);
        assertEquals(1, wolfB.lastTurnMoved);
        assertSame(at(t, 0, 0), t.gameMap.selectedCharacter);
        t.skipTurnIfPossible();
        settle(game, t);
        // When the slowest member skips, turn 2 begins and the order starts again with reflexes
        // 90.
        assertEquals(2, t.gameMap.currentTurn);
        assertSame(at(t, 2, 0), t.gameMap.selectedCharacter);
    }

    @Test
    void theOutcomeFollowsWhoIsLeftStanding() {
        HLgame game = newCampaign();
        // Nobody hurt, no enemy left: a flawless victory.
        Tactical t = battle(game, TRIO, FAR_WOLF);
        // Faction 3 is the enemy side; marking every enemy fallen leaves nobody to fight.
        for (Character c : t.gameMap.allCharacters) if (c.faction == 3) c.status = 2;
        t.finishTactical();
        assertEquals(TacticalState.RESULT_VICTORY, HLgame.currentTacticalState.result);
        assertEquals("Flawless", t.labelTacticalResultQualifier.getText().toString());

        // A member fell: a Pyrrhic victory, outside the arena only.
        t = battle(game, TRIO, new int[][]{{Character.CLASS_BANDIT, 2, 1, 1}, {Character.CLASS_BANDIT, 6, 7, 2}});
        Character member = at(t, 2, 0);
        // One heart and no shield, so a single hit is fatal.
        member.hearts = 1;
        member.shields = 0;
        t.gameMap.doAttackOnTarget(at(t, 2, 1), member);
        // doAttackOnTarget only queues the attack; finalizing the first queued attack applies the
        // damage.
        t.gameMap.finalizeAttackOnTarget(t.gameMap.attackQueue.first());
        assertEquals(2, member.status);
        assertFalse(HLgame.currentTacticalState.flawless, "a wound spoils a flawless fight");
        assertEquals(2, World.getWorldCharacterFromTactical(member).status, "the death reaches the company");
        for (Character c : t.gameMap.allCharacters) if (c.faction == 3) c.status = 2;
        t.finishTactical();
        assertEquals(TacticalState.RESULT_VICTORY, HLgame.currentTacticalState.result);
        assertEquals("Phyrric", t.labelTacticalResultQualifier.getText().toString());
        // Restores the world character's status so this death does not carry into the battles
        // later in this test.
        World.getWorldCharacterFromTactical(member).status = 1;

        // Enemies left and the company still standing: a retreat; nobody standing: a defeat.
        t = battle(game, TRIO, FAR_WOLF);
        // Nobody on either side is down, so finishing counts as a retreat with no qualifier.
        t.finishTactical();
        assertEquals("RETREAT", t.labelTacticalResult.getText().toString());
        assertEquals("", t.labelTacticalResultQualifier.getText().toString());
        t = battle(game, TRIO, FAR_WOLF);
        // Faction 1 is the company; with all of it fallen the result is a defeat.
        for (Character c : t.gameMap.allCharacters) if (c.faction == 1) c.status = 2;
        t.finishTactical();
        assertEquals(TacticalState.RESULT_DEFEAT, HLgame.currentTacticalState.result);
        assertEquals("DEFEAT", t.labelTacticalResult.getText().toString());
    }

    @Test
    void encountersAreBuiltForTheTerrainWithPartyAndGuestsBelowAndEnemiesAbove() {
        HLgame game = newCampaign();
        Party party = HLgame.currentWorldState.playerParty;
        // An escort quest puts its guest into field battles, first in the line, but not into the arena.
        Quest escort = new Quest(HLgame.currentWorldState.IDCounter++, 6, 0, "auherts_beacon");
        party.activeQuests.add(escort);
        assertEquals(18, escort.getCurrentStage().guestType);

        TacticalState field = HLgame.generateEncounter(HLgame.currentWorldState, 0, Generator.ENEMY_PARTY_BANDITS, 3, 0);
        // The escort guest is the first state in the list and stands at x=0.
        CharacterState guest = field.characterStates.first();
        assertEquals(escort.uniqueID, guest.guestQuestId);
        assertEquals(0, guest.x);
        int members = 0, enemies = 0;
        for (CharacterState c : field.characterStates) {
            // Company members fill row 0 from x=0 rightwards in list order. Enemies fill the top
            // row from the right edge leftwards.
            if (c.faction == 1) { assertEquals(members++, c.x); assertEquals(0, c.y); }
            else { assertEquals(field.mapWidth - 1 - enemies++, c.x); assertEquals(field.mapHeight - 1, c.y); }
        }
        // The guest is counted with the members, hence one more than the party's size.
        assertEquals(party.members.size + 1, members);
        assertTrue(TacticalMap.mapOpen(field.tileStates), "the map can be crossed");
        int sand = 0;
        for (TacticalTileState tile : field.tileStates) if (tile.type == TacticalTile.TYPE_SAND) sand++;
        assertTrue(sand > field.tileStates.size / 2, "sand country gives a sand map");
        assertTrue(field.money_reward + field.loot_reward + field.supplies_reward > 0, "bandits carry something");

        // The arena floor: sand, paving, pillars and pits only, and no guest.
        TacticalState arena = HLgame.generateEncounter(HLgame.currentWorldState, 25, Generator.ENEMY_PARTY_ARENA, -1, 0);
        // Arena encounters give no character a guest quest ID.
        for (CharacterState c : arena.characterStates) assertEquals(-1, c.guestQuestId);
        for (TacticalTileState tile : arena.tileStates) {
            assertTrue(tile.type == 0 || tile.type == 15 || tile.type == 16 || tile.type == 19, "arena tile " + tile.type);
        }
    }
}
