/*
 * Boundary tests for the Location pages. Each test builds a company with LocationTest's helpers
 * and puts money, reputation, abilities or supplies just on one side of a threshold. It then opens
 * a location and checks which choices the page offers, moves the value by one, and checks again.
 * party() reads HLgame's shared world state, so every test starts with newCompany, which rebuilds
 * it.
 */
package com.obneza.beltalor;

import org.junit.jupiter.api.Test;

import static com.obneza.beltalor.LocationTest.*;
import static org.junit.jupiter.api.Assertions.*;

/** The checks the Location pages rest on: money and reputation thresholds, abilities and capacity limits. */
class LocationRulesTest {

    @Test
    void hiringNeedsMoreThanHundredARoomAndATownTavern() {
        // The tests take the starting purse as 140, so adding -40 leaves exactly 100 and hiring is
        // still refused.
        HLgame game = newCompany(1);
        party().addMoney(-40, false);
        Location l = open(game, "auherts_beacon");
        choose(l, "visit_tavern", "find_new_member");
        assertFalse(offers(l, "accept_new_member"), "exactly 100$ is not enough");

        // At 101$ the town place refuses only because artahanna has nobody to hire, so the place
        // matters as well as the money.
        party().addMoney(1, false);
        l = open(game, "artahanna");
        choose(l, "visit_tavern", "find_new_member");
        assertFalse(offers(l, "accept_new_member"), "nobody to hire in a hamlet");

        // Two companions make a party of three, and then the tavern does not show find_new_member
        // at all.
        HLgame game3 = newCompany(2);
        l = open(game3, "auherts_beacon");
        choose(l, "visit_tavern");
        assertFalse(offers(l, "find_new_member"), "a party of three cannot recruit");
    }

    @Test
    void whenEveryoneIsFedUpTheCompanyDisbands() {
        HLgame game = newCompany(1);
        // With every member's resolve at 0, opening the location goes straight to the attrition
        // page and all members have already left.
        for (CharacterState m : party().members) m.resolve = 0;
        Location l = open(game, "artahanna");
        assertEquals("attrition", l.showingSublocation.id);
        assertEquals(0, party().members.size);
        choose(l, "company_disbanded");
        assertTrue(HLgame.currentWorldState.gameOver);
        assertTrue(game.getScreen() instanceof MainMenuScreen);
    }

    @Test
    void aCourtierHalvesTheReputationAnAudienceNeeds() {
        HLgame game = newCompany(1);
        CharacterState courtier = party().members.get(1);
        // Ability 4 on the second member makes him the courtier. The other test refuses an
        // audience at 119 and grants one at 120, and with a courtier 59 is refused and 60 granted.
        courtier.abilities.add(4);
        party().addReputation(59);
        Location l = open(game, "miningtown");
        choose(l, "visit_ruler");
        assertFalse(offers(l, "request_ruler_mission"));
        // Even a refused audience names the courtier in the page text.
        assertTrue(l.showingSublocation.description.contains(courtier.getFirstName()));

        party().addReputation(1);
        l = open(game, "miningtown");
        choose(l, "visit_ruler");
        assertTrue(offers(l, "request_ruler_mission"));
        assertTrue(courtier.abilityUsed);
    }

    @Test
    void thePermitNeeds150AndReputation220OrACourtier() {
        HLgame game = newCompany(1);
        // 140 + 9 = 149$ with reputation 220 only reaches the failing page, and so does 150$ with
        // 219.
        party().addMoney(9, false);
        party().addReputation(220);
        Location l = open(game, "auherts_beacon");
        choose(l, "visit_ruler");
        assertTrue(offers(l, "bridge_pass_fail"), "149$");

        party().addMoney(1, false);
        party().addReputation(-1);
        l = open(game, "auherts_beacon");
        choose(l, "visit_ruler");
        assertTrue(offers(l, "bridge_pass_fail"), "reputation 219");

        party().members.first().abilities.add(4);
        // This takes reputation from 219 down to 110, half of 220; with ability 4 on the leader
        // that now earns the permit.
        party().addReputation(110 - 219);
        l = open(game, "auherts_beacon");
        choose(l, "visit_ruler", "bridge_pass_success");
        assertEquals(1, party().restrictedLevel);
    }

    @Test
    void theBridgeBribeNeedsReputationMoneyAndAGuileMember() {
        // A company of only the leader, with 140 + 160 = 300$ and reputation 110, gets a single
        // choice: being turned back.
        HLgame game = newCompany(0);
        party().addMoney(160, false);
        party().addReputation(110);
        Location l = open(game, "restrictedbridgecenter");
        assertEquals(1, l.showingSublocation.actions.size, "turned back at reputation 110");

        // Reputation 111 and 299$ still show neither bribe page.
        party().addReputation(1);
        party().addMoney(-1, false);
        l = open(game, "restrictedbridgecenter");
        assertFalse(offers(l, "bridge_bribe_fail") || offers(l, "bridge_bribe_success"), "299$");

        party().addMoney(1, false);
        // With 300$ but neither ability 6 nor 7, only the failing bribe is offered, and it keeps
        // the money and leaves restrictedLevel at 0.
        party().members.first().abilities.removeValue(6, false);
        party().members.first().abilities.removeValue(7, false);
        l = open(game, "restrictedbridgecenter");
        choose(l, "bridge_bribe_fail");
        assertEquals(300, party().money);
        assertEquals(0, party().restrictedLevel);

        party().restrictedLevel = 1;
        l = open(game, "restrictedbridgecenter");
        assertEquals(1, l.showingSublocation.actions.size, "a permit holder just passes");
    }

    @Test
    void suppliesAreOfferedByWhatYouCanCarryAndAfford() {
        HLgame game = newCompany(0);
        // Nine free places: ten supplies no longer fit, but filling up to the maximum is still
        // offered.
        party().supplies = party().maxSupplies - 9;
        Location l = open(game, "auherts_beacon");
        choose(l, "visit_market", "buy_supplies");
        assertFalse(offers(l, "buy_10_supplies"), "only nine free");
        assertTrue(offers(l, "buy_max_supplies"));

        party().supplies = 0;
        // 140 - 130 = 10$; buying "some" spends all of it, and the test expects that to come to 44
        // supplies.
        party().addMoney(-130, false);
        l = open(game, "auherts_beacon");
        choose(l, "visit_market", "buy_supplies", "buy_some_supplies");
        assertEquals(44, party().supplies);
        assertEquals(0, party().money);

        l = open(game, "auherts_beacon");
        choose(l, "visit_market", "buy_supplies");
        // With 0$ the supplies page offers only the way back to the market.
        assertEquals(1, l.showingSublocation.actions.size, "cannot afford any supplies");
        assertTrue(offers(l, "visit_market"));

        // Full supplies hide buy_supplies from the market page itself.
        party().supplies = party().maxSupplies;
        l = open(game, "auherts_beacon");
        choose(l, "visit_market");
        assertFalse(offers(l, "buy_supplies"), "full");
    }

    @Test
    void shopsShowWhatYouCannotAffordAndHideTheMap() {
        HLgame game = newCompany(1);
        // 140 + 29 - 140 = 29$. Too little for the map; the admire_ choices are what the shops
        // show instead of a purchase.
        party().addMoney(29 - 140, false);
        Location l = open(game, "auherts_beacon");
        choose(l, "visit_market");
        assertFalse(offers(l, "buy_map"));
        choose(l, "admire_pack_animals");

        l = open(game, "southerncoastcity");
        choose(l, "visit_market", "admire_spyglass");

        l = open(game, "miningtown");
        choose(l, "visit_market", "visit_armorer", "admire_bow");
        // Looking at the bow buys nothing: no upgrade and the purse is still 29.
        assertFalse(party().members.get(1).boughtUpgrade);
        assertEquals(29, party().money);
    }

    @Test
    void guileNeedsTheAbilityOfTheEncounterType() {
        HLgame game = newCompany(0);
        // The encounter tests all place the party on this tile.
        party().x = 105;
        party().y = 20;
        CharacterState member = party().members.first();
        // Pairs of encounter type and the ability guile needs there. Without it, guile leads back
        // to action_fight; with it, to exit_location.
        int[][] typeAndAbility = {{33, 10}, {35, 8}, {34, 9}, {31, 7}, {30, 3}};
        for (int[] ta : typeAndAbility) {
            member.abilities.clear();
            Location l = encounter(game, ta[0]);
            choose(l, "action_guile");
            assertTrue(offers(l, "action_fight"), "type " + ta[0] + " without the ability");
            member.abilities.add(ta[1]);
            l = encounter(game, ta[0]);
            choose(l, "action_guile");
            assertTrue(offers(l, "exit_location"), "type " + ta[0] + " with ability " + ta[1]);
        }

        member.abilities.clear();
        member.abilities.add(6);
        // Type 38 with ability 6 pays 600 over the starting 140 when guile succeeds.
        Location l = encounter(game, 38);
        choose(l, "action_guile");
        assertEquals(140 + 600, party().money, "the wagon's money needs ability 6 or 7");
    }

    @Test
    void surrenderAndPayingNeedEnoughToHandOver() {
        HLgame game = newCompany(0);
        party().x = 105;
        party().y = 20;
        // 140 - 136 = 4$; the type-31 demand of 5$ cannot be paid, so surrendering ends in a
        // fight.
        party().addMoney(-136, false);
        Location l = encounter(game, 31);
        choose(l, "action_surrender");
        assertTrue(offers(l, "action_fight"), "5$ asked from 4$");

        // Now 20$ and 40 supplies, which the refugees' type-37 page judges too little to engage.
        party().addMoney(16, false);
        party().supplies = 40;
        l = encounter(game, 37);
        assertFalse(offers(l, "action_engage"), "refugees need more than twice the demand");
        assertTrue(offers(l, "action_disengage"));

        // Surrendering to type 35 halves loot (20 to 10) and supplies (40 to 20), while the money
        // stays at 20.
        party().loot = 20;
        l = encounter(game, 35);
        choose(l, "action_surrender");
        assertEquals(10, party().loot);
        assertEquals(20, party().supplies);
        assertEquals(20, party().money);
    }

    @Test
    void aLostArenaFightPaysNothingAndInjuriesCostResolve() {
        HLgame game = newCompany(0);
        // The fight is built already over, with result 2 and every faction-1 character at status
        // 2, so opening the town settles a lost arena fight rather than starting one.
        TacticalState fight = HLgame.generateEncounter(HLgame.currentWorldState, 25, 11, -1, 0);
        fight.arenaFightTier = 1;
        fight.over = true;
        fight.result = 2;
        for (CharacterState cs : fight.characterStates) if (cs.faction == 1) cs.status = 2;
        HLgame.currentTacticalState = fight;
        int resolve = party().members.first().resolve;
        Location l = open(game, "auherts_beacon");
        assertEquals("arena_fight_results", l.showingSublocation.id);
        assertEquals(0, party().arenaTier);
        assertEquals(140, party().money);
        // Lost: the tier stays 0, the purse stays 140, and the leader's injuries cost 3 resolve.
        assertEquals(resolve - 3, party().members.first().resolve);

        // At tier 5 the arena offers no further fight.
        party().arenaTier = 5;
        l = open(game, "auherts_beacon");
        choose(l, "visit_arena");
        assertFalse(offers(l, "request_arena_fight"), "champions have no one left to fight");
    }
}
