package com.obneza.beltalor;

import org.junit.jupiter.api.Test;

import java.util.Arrays;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

/** The share and goal arithmetic of the party's members, and their death and retirement texts. */
class CharacterStateTest {

    static final List<String> ADDITION = Arrays.asList("Unsurprisingly", "As one might expect", "Moreover", "Furthermore", "On top of that", "To boot");
    static final List<String> CONTRAST = Arrays.asList("Despite that", "Nonetheless", "However", "And yet", "Nevertheless", "Even so");

    /** A company of three whose members have backstories 0 (reputation goal 50), 6 (no goal) and 2 (money goal 1500). */
    static Party company() {
        QuestTest.newCompany();
        Party p = LocationTest.party();
        p.members.get(0).backstory_id = 0;
        p.members.get(1).backstory_id = 6;
        p.members.get(2).backstory_id = 2;
        return p;
    }

    static void shares(Party p, float... s) {
        for (int i = 0; i < s.length; i++) p.members.get(i).moneyShare = s[i];
    }

    static void assertShares(Party p, float... s) {
        for (int i = 0; i < s.length; i++) assertEquals(s[i], p.members.get(i).moneyShare, 0.001f, "share of member " + i);
    }

    @Test
    void aFinishedQuestsRewardIsSharedAmongTheMembers() {
        HLgame game = QuestTest.newCompany();
        Party p = LocationTest.party();
        // The founding purse of 140$ was split three ways and truncated to one decimal.
        assertShares(p, 46.6f, 46.6f, 46.6f);
        Quest q = new Quest(++HLgame.currentWorldState.IDCounter, 0, 1, HLgame.LOC_ID_AUHERTS_BEACON);
        q.questStages.first().completed = true; // the bandits are dealt with; the reward waits at the tavern
        q.moneyReward = 100;
        p.activeQuests.add(q);
        Location l = QuestTest.open(game, HLgame.LOC_ID_AUHERTS_BEACON);
        LocationTest.choose(l, "visit_tavern");
        assertEquals("visit_tavern_to_finish_quest", l.showingSublocation.id);
        assertEquals(240, p.money);
        assertShares(p, 79.9f, 79.9f, 79.9f);
        // Reputation 9 is added in full, half of it (4) is split among the members.
        assertEquals(9, p.reputation);
        for (CharacterState m : p.members) assertEquals(1.3f, m.reputationShare, 0.001f);
        assertEquals(0, p.activeQuests.size);
        assertTrue(p.completedQuestTypes.contains(0, false));
    }

    @Test
    void sharesAreTruncatedDeficitsSpreadAndShareGoalsFollowTheShares() {
        Party p = company();
        p.addMoney(10, false);
        assertShares(p, 49.9f, 49.9f, 49.9f);
        // A share pushed below zero is cleared and its deficit taken from those who still hold money.
        shares(p, 20, 5, 50);
        p.addMoney(-30, false);
        assertShares(p, 7.5f, 0, 37.5f);

        // Backstory 2's goal is a money share of 1500: progress follows the share both ways,
        // while goalAttained is left for the world screen to change.
        CharacterState veteran = p.members.get(2);
        shares(p, 0, 0, 1490);
        p.addMoney(30, false);
        assertEquals(1500f, veteran.moneyShare, 0.001f);
        assertEquals(1f, veteran.goalProgress);
        veteran.goalAttained = true;
        p.addMoney(-60, false);
        assertEquals(0f, veteran.goalProgress);
        assertTrue(veteran.goalAttained);
        assertEquals(0f, p.members.get(1).goalProgress, "a member without a share goal");

        // Reputation: the party's never drops below zero, and only half of a change is shared.
        p.reputation = 10;
        p.members.get(0).reputationShare = 2;
        p.members.get(1).reputationShare = 2;
        p.members.get(2).reputationShare = 6;
        p.addReputation(-25); // clamped to -10, of which -5 is shared: -1.6 each
        assertEquals(0, p.reputation);
        assertEquals(0.4f, p.members.get(0).reputationShare, 0.001f);
        assertEquals(4.4f, p.members.get(2).reputationShare, 0.001f);
        // Backstory 0's goal is a reputation share of 50.
        CharacterState lieutenant = p.members.get(0);
        lieutenant.reputationShare = 49.5f;
        p.addReputation(7); // 3 shared: 1.0 each
        assertEquals(7, p.reputation);
        assertEquals(50.5f, lieutenant.reputationShare, 0.001f);
        assertEquals(1f, lieutenant.goalProgress);
        assertEquals(0f, veteran.goalProgress, "a money goal ignores reputation");
    }

    @Test
    void retiringAMemberPaysOutHisShareAndTheLedgerTellsHisRetirement() {
        HLgame game = QuestTest.newCompany();
        Party p = LocationTest.party();
        shares(p, 100, 60.7f, 100);
        p.money = 260;
        p.reputation = 50;
        CharacterState retiree = p.members.get(1);
        retiree.reputationShare = 20.5f;
        retiree.wonBattles = 2;
        retiree.ranAway = 1;
        retiree.resolve = 50;
        Location l = QuestTest.open(game, HLgame.LOC_ID_AUHERTS_BEACON);
        LocationTest.choose(l, "visit_tavern");
        LocationTest.choose(l, "select_member_to_retire");
        LocationTest.choose(l, CourseOfAction.RETIRE_MEMBER[1]);
        LocationTest.choose(l, CourseOfAction.CONFIRM_RETIRE_MEMBER[1]);

        assertEquals(200, p.money, "he takes his share of the purse");
        assertEquals(30, p.reputation, "and his share of the fame");
        assertEquals(3, retiree.status);
        assertFalse(p.members.contains(retiree, true));
        assertTrue(p.ex_members.contains(retiree, true));

        // The former members' page of the ledger tells how he retired.
        String text = new PartyMemberSlot(retiree, false).labelRetirement.getText().toString();
        Backstory b = Backstory.getBackstoryByID(retiree.backstory_id);
        assertTrue(text.startsWith(HLgame.ligaturize(retiree.getFirstName() + " had fought in 3 skirmishes before")), text);
        assertTrue(text.contains(HLgame.ligaturize(String.format(b.retirement_money.descriptions[1], "60$"))), text);
        assertTrue(text.endsWith(HLgame.ligaturize(String.format(b.retirement_goal[retiree.goalAttained ? 1 : 0], retiree.getFirstName()))), text);
    }

    @Test
    void deathTextNamesKillerPlaceAndShare() {
        Party p = company();
        CharacterState m = p.members.get(2);
        String first = m.getFirstName();
        Backstory b = Backstory.getBackstoryByID(2);
        m.status = 2;
        m.wonBattles = 3;
        m.deadBy = 7;
        m.deadX = 112;
        m.deadY = 15;
        m.moneyShare = 250.7f;
        assertEquals(first + " had fought in 3 skirmishes before he was killed by a wolf at Auhert's Beacon. "
                + String.format(b.death_money.descriptions[2], "250$"), m.getDeathDescription());

        m.wonBattles = 0;
        m.deadBy = 4;
        m.deadX = 110;
        m.deadY = 20;
        m.moneyShare = 5000;
        assertNull(HLgame.currentWorldState.getLocationOnTile(110, 20));
        assertEquals(first + " was fighting in his first skirmish when he was killed by a bandit "
                + HLgame.currentWorldState.describeTileLocation(110, 20, 2) + ". "
                + String.format(b.death_money.descriptions[4], "5000$"), m.getDeathDescription());

        m.wonBattles = 1;
        m.deadBy = 76;
        m.deadX = 91;
        m.deadY = 15;
        m.lostPossessions = true;
        assertEquals(first + " had fought in only one skirmish before he was killed by a trap at the hidden archive.", m.getDeathDescription());
        m.deadBy = 999;
        assertTrue(m.getDeathDescription().contains(" was killed by an enemy "));

        // The betrayed mercenary captain (backstory 7) gets his own ending.
        m.backstory_id = 7;
        m.betrayed = true;
        assertEquals(first + " had fought in only one skirmish before " + Backstory.getBackstoryByID(7).betrayedFootnote, m.getDeathDescription());
    }

    @Test
    void retirementTextFollowsFightsResolveShareAndGoal() {
        Party p = company();
        CharacterState m = p.members.get(2);
        String first = m.getFirstName();
        Backstory b = Backstory.getBackstoryByID(2);
        m.status = 3;
        // {moneyShare, goal attained (1/0), expected money line, expected goal line, connective: 1 addition, 0 contrast}
        float[][] cases = {{1200, 1, 3, 1, 1}, {100, 1, 1, 1, 0}, {1200, 0, 3, 0, 0}, {100, 0, 1, 0, 1}};
        for (float[] c : cases) {
            m.moneyShare = c[0];
            m.goalAttained = c[1] == 1;
            String text = m.getRetirementDescription();
            String money = String.format(b.retirement_money.descriptions[(int) c[2]], (int) c[0] + "$");
            String goal = String.format(b.retirement_goal[(int) c[3]], first);
            assertTrue(text.contains(". " + money + " "), text);
            assertTrue(text.endsWith(", " + goal), text);
            String word = text.substring(text.indexOf(money) + money.length() + 1, text.length() - goal.length() - 2);
            assertTrue((c[4] == 1 ? ADDITION : CONTRAST).contains(word), "connective '" + word + "' for " + Arrays.toString(c));
        }

        // Fights count won battles and retreats; low resolve tells of quitting.
        m.wonBattles = 0;
        m.ranAway = 0;
        m.resolve = 5;
        String text = m.getRetirementDescription();
        assertTrue(text.startsWith(first + " has fought in no battles before "), text);
        String phrase = text.substring((first + " has fought in no battles ").length(), text.indexOf('.', first.length()));
        assertTrue(Arrays.asList("before quitting the company", "before he got fed up with adventuring", "before abandoning the company",
                "before deciding he's had enough").contains(phrase), phrase);
        m.ranAway = 1;
        assertTrue(m.getRetirementDescription().startsWith(first + " had fought in only one skirmish before "));
    }
}
