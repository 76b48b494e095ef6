/*
 * Builds randomized game content: enemy parties from a party-type code and a strength tier, fixed
 * arena line-ups and rewards, character names, company names, backstories and new hirelings.
 * generateEnemy first fills a list of AllowedEnemy entries, each a character type with a min and
 * max count. It then rolls a count for each entry in list order and creates characters until the
 * party cap is reached. Every enemy, here and in generateArenaEnemies, takes its uniqueID from the
 * shared IDCounter in HLgame.currentWorldState, so that world state must exist before either is
 * called. Name generation draws from the name tables through getRandomString and avoids anything
 * already in usedNames, which this class reads but never adds to.
 */
package com.obneza.beltalor;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;

/**
 * Every member is static, so the class holds no per-instance state and callers use it without
 * creating one.
 */
public class Generator {

	/**
	 * Party-type codes for generateEnemy. They share one number space with the ENEMY_QUEST codes
	 * below and are not contiguous. Most branches in generateEnemy compare against the literal
	 * number rather than the constant, so changing a value here without changing the matching
	 * literal leaves that type with no enemies.
	 */
	static final int ENEMY_PARTY_BANDITS = 0;
	static final int ENEMY_PARTY_WOLVES = 1;
	static final int ENEMY_PARTY_BEAR = 2;
	static final int ENEMY_PARTY_CULTISTS = 5;
	static final int ENEMY_PARTY_DESERTERS = 6;
	static final int ENEMY_PARTY_SAVAGES = 7;
    /**
     * generateEnemy has no branch for 11, so this code yields an empty party there; arena
     * opponents come from generateArenaEnemies instead.
     */
    static final int ENEMY_PARTY_ARENA = 11;
    static final int ENEMY_PARTY_TIMBERWOLVES = 12;
    static final int ENEMY_PARTY_SAVAGES_RUIN = 13;
	static final int ENEMY_PARTY_DESERTERS_RUIN = 14;
	static final int ENEMY_PARTY_WOLVES_RUIN = 15;
	static final int ENEMY_PARTY_TIMBERWOLVES_RUIN = 16;
	/**
	 * No branch in generateEnemy matches -1, so this value yields an empty party if passed to it
	 * unchanged.
	 */
	static final int ENEMY_PARTY_RANDOM = -1;

	/**
	 * Quest codes 50 to 55 have fixed line-ups that ignore the strength argument; codes 3, 4 and 8
	 * to 10 scale with strength like the plain party types.
	 */
	static final int ENEMY_QUEST_BANDITS = 3;
	static final int ENEMY_QUEST_WOLVES = 4;
	static final int ENEMY_QUEST_CULTISTS = 10;
	static final int ENEMY_QUEST_DESERTERS = 9;
	static final int ENEMY_QUEST_SAVAGES = 8;
	static final int ENEMY_QUEST_ARTIFACT_THIEVES = 53;
    /**
     * This variant keeps only the two entries with a count of two and drops the three single
     * enemies added for code 53, giving 4 enemies instead of 7.
     */
    static final int ENEMY_QUEST_ARTIFACT_THIEVES_MINUS_THREE = 54;
	static final int ENEMY_QUEST_HIRTOMO = 51;
    /**
     * This variant leaves out the single type-40 enemy, so its party is one smaller than the
     * code-51 party in either screen mode.
     */
    static final int ENEMY_QUEST_HIRTOMO_MINUS_ONE = 52;
	static final int ENEMY_QUEST_MERCENARY_TRIO = 50;
	static final int ENEMY_QUEST_DIRE_WOLVES = 55;

	static final float QUEST_GENERATION_CHANCE = 0.66f;

	/**
	 * getRandomName checks gender only together with CULTURE_NATIVE; every other pairing,
	 * GENDER_FEMALE included, draws from the imperial male tables.
	 */
	static final int GENDER_MALE = 0;
	static final int GENDER_FEMALE = 1;

	/**
	 * CULTURE_ANY has no branch of its own in getRandomName, so it takes the imperial tables like
	 * CULTURE_IMPERIAL.
	 */
	static final int CULTURE_IMPERIAL = 0;
	static final int CULTURE_NATIVE = 1;
	static final int CULTURE_ANY = 3;

	/**
	 * Each scaled branch in generateEnemy sets min and max separately for levels 0 to 3.
	 */
	static final int ENEMY_STRENGTH_0 = 0; // poor
	static final int ENEMY_STRENGTH_1 = 1; // normal
	static final int ENEMY_STRENGTH_2 = 2; // good
	static final int ENEMY_STRENGTH_3 = 3; // great
    /**
     * No strength check matches -1 or any value outside 0 to 3, so each entry keeps the bounds
     * passed to its constructor, usually 0 to 1.
     */
    static final int ENEMY_STRENGTH_AUTO = -1;

    /**
     * Full names already taken. getRandomName compares whole names with equals (contains with
     * identity false) and compares first names case-insensitively through separateFirstName.
     */
    static Array<String> usedNames = new Array<String>();
	static Array<String> usedFirstNames = new Array<String>();

    /**
     * "Bloody" is listed twice, so it is drawn twice as often as other adjectives. Long pairs are
     * rejected by getRandomCompanyName's 18-character limit.
     */
    static String[] company_adjective = {"Black", "White", "Bloody", "Merciful", "Jolly", "Happy", "Golden", "Silver", "Steel", "Stone", "Red", "Bloody", "Splendid", "Dark", "Silent", "Dirty", "Roaming", "Wandering", "Hungry", "Greedy", "Glorious", "Fancy", "Handsome", "Sneaky",  "Merciless", "Grim", "Sad", "Iron", "Grumbling", "Singing", "Naughty", "Flaming", "Fiery", "Wise", "Intrepid", "Brave", "Stalwart", "Stout", "Bold", "Merry", "Dancing", "Giggling", "Farting", "Belching", "Screaming", "Stinky", "Fat", "Penniless" };
    static String[] company_noun = {"Blades", "Axes", "Spears", "Bastards", "Band", "Drunkards", "Swords", "Dogs", "Devils", "Demons", "Dragons", "Knives", "Daggers", "Spiders", "Wolves", "Fangs", "Company", "Gang", "Brotherhood", "Vipers", "Fists", "Wraiths", "Ghosts", "Hammers", "Covenant", "Clique", "League", "Crew", "Troop", "Fellowship", "Butchers", "Bulls", "Snakes", "Irregulars", "Banners", "Vanguard", "Shields", "Cloaks", "Rogues", "Arrows", "Skulls", "Hawks", "Raptors", "Trio", "Dozen", "Gentlemen", "Eagles", "Foxes"};



    /**
     * Returns CharacterState snapshots rather than Character objects. The type picks which
     * AllowedEnemy entries are added, and the strength adjusts their ranges. An unknown type adds
     * no entries and returns an empty array. The party never exceeds maxPartySize, and entries
     * added earlier fill the party first.
     */
    public static Array<CharacterState> generateEnemy(int type, int strength) {

		// these are enemy cards we're allowed to use
		Array<AllowedEnemy> allowedEnemies = new Array<AllowedEnemy>();
        int maxPartySize;

        // In narrow mode the cap is 7 instead of 8. The fixed Hirtomo line-up below is sized to
        // fill exactly this cap in either mode.
        if (HLgame.narrowMode) maxPartySize = 7; else maxPartySize = 8;

		// Min equals max here, so the trio is always one type-41 enemy and two type-40 enemies,
		// whatever the strength.
		if (type == ENEMY_QUEST_MERCENARY_TRIO) {
			AllowedEnemy thisEnemy = new AllowedEnemy(41, 1, 1);
			allowedEnemies.add(thisEnemy);
			thisEnemy = new AllowedEnemy(40, 2, 2);
			allowedEnemies.add(thisEnemy);
		}

		// Strength is ignored; the roll is only 3 or 4 enemies of type 47.
		if (type == ENEMY_QUEST_DIRE_WOLVES) {
			AllowedEnemy thisEnemy = new AllowedEnemy(47, 3, 4);
			allowedEnemies.add(thisEnemy);
		}

		// In wide mode this adds 1+1+1+1+2+1+1 = 8 enemies, exactly the cap of 8. Narrow mode
		// drops the type-46 enemy, leaving 7, which matches that mode's cap of 7.
		if (type == ENEMY_QUEST_HIRTOMO || type == ENEMY_QUEST_HIRTOMO_MINUS_ONE) {
			AllowedEnemy thisEnemy = new AllowedEnemy(41, 1, 1);
			allowedEnemies.add(thisEnemy);
			thisEnemy = new AllowedEnemy(45, 1, 1);
			allowedEnemies.add(thisEnemy);
			thisEnemy = new AllowedEnemy(44, 1, 1);
			allowedEnemies.add(thisEnemy);
			if (type == ENEMY_QUEST_HIRTOMO) {
				thisEnemy = new AllowedEnemy(40, 1, 1);
				allowedEnemies.add(thisEnemy);
			}
			thisEnemy = new AllowedEnemy(42, 2, 2);
			allowedEnemies.add(thisEnemy);
			// Dropping this entry in narrow mode keeps the full line-up within the 7-enemy cap, so
			// the type-43 enemy after it is not cut off.
			if (!HLgame.narrowMode) {
				thisEnemy = new AllowedEnemy(46, 1, 1);
				allowedEnemies.add(thisEnemy);
			}

			thisEnemy = new AllowedEnemy(43, 1, 1);
			allowedEnemies.add(thisEnemy);

		}

		// Both thief codes start with two type-6 and two type-5 enemies; only code 53 adds one
		// each of types 6, 5 and 4.
		if (type == ENEMY_QUEST_ARTIFACT_THIEVES || type == ENEMY_QUEST_ARTIFACT_THIEVES_MINUS_THREE) {
			AllowedEnemy thisEnemy = new AllowedEnemy(6, 2, 2);
			allowedEnemies.add(thisEnemy);
			thisEnemy = new AllowedEnemy(5, 2, 2);
			allowedEnemies.add(thisEnemy);
			if (type == ENEMY_QUEST_ARTIFACT_THIEVES) {
				thisEnemy = new AllowedEnemy(6, 1, 1);
				allowedEnemies.add(thisEnemy);
				thisEnemy = new AllowedEnemy(5, 1, 1);
				allowedEnemies.add(thisEnemy);
				thisEnemy = new AllowedEnemy(4, 1, 1);
				allowedEnemies.add(thisEnemy);
			}
		}

		// Entries are added in the order 22, 20, 21, 19, and that order decides which ones are cut
		// at the cap. At strength 3 the ranges sum to 7 to 14 rolled enemies. With a cap of 8, a
		// roll of 2, 4 and 2 for the first three entries leaves room for no type-19 enemy at all.
		if (type == 8) { // savages quest

			AllowedEnemy thisEnemy = new AllowedEnemy(22, 0, 1);
			if (strength == ENEMY_STRENGTH_0) {thisEnemy.min = 0; thisEnemy.max = 0;}
			if (strength == ENEMY_STRENGTH_1) {thisEnemy.min = 0; thisEnemy.max = 1;}
			if (strength == ENEMY_STRENGTH_2) {thisEnemy.min = 0; thisEnemy.max = 1;}
			if (strength == ENEMY_STRENGTH_3) {thisEnemy.min = 1; thisEnemy.max = 2;}
			allowedEnemies.add(thisEnemy);

			thisEnemy = new AllowedEnemy(20, 0, 1);
			if (strength == ENEMY_STRENGTH_0) { thisEnemy.min = 0; thisEnemy.max = 1; }
			if (strength == ENEMY_STRENGTH_1) { thisEnemy.min = 1; thisEnemy.max = 2; }
			if (strength == ENEMY_STRENGTH_2) { thisEnemy.min = 2; thisEnemy.max = 3; }
			if (strength == ENEMY_STRENGTH_3) { thisEnemy.min = 2; thisEnemy.max = 4; }
			allowedEnemies.add(thisEnemy);

			thisEnemy = new AllowedEnemy(21, 0, 1);
			if (strength == ENEMY_STRENGTH_0) { thisEnemy.min = 1; thisEnemy.max = 2; }
			if (strength == ENEMY_STRENGTH_1) { thisEnemy.min = 2; thisEnemy.max = 3; }
			if (strength == ENEMY_STRENGTH_2) { thisEnemy.min = 2; thisEnemy.max = 4; }
			if (strength == ENEMY_STRENGTH_3) { thisEnemy.min = 2; thisEnemy.max = 4; }
			allowedEnemies.add(thisEnemy);

			thisEnemy = new AllowedEnemy(19, 0, 1);
			if (strength == ENEMY_STRENGTH_0) { thisEnemy.min = 1; thisEnemy.max = 2; }
			if (strength == ENEMY_STRENGTH_1) { thisEnemy.min = 2; thisEnemy.max = 3; }
			if (strength == ENEMY_STRENGTH_2) { thisEnemy.min = 2; thisEnemy.max = 4; }
			if (strength == ENEMY_STRENGTH_3) { thisEnemy.min = 2; thisEnemy.max = 4; }
			allowedEnemies.add(thisEnemy);



		}




		// Matches the savages quest ranges except for type 19, which rolls lower here at strengths
		// 0 to 2 (for example 1 to 1 instead of 1 to 2 at strength 0).
		if (type == 7) { // savages

			AllowedEnemy thisEnemy = new AllowedEnemy(22, 0, 1);
			if (strength == ENEMY_STRENGTH_0) {thisEnemy.min = 0; thisEnemy.max = 0;}
			if (strength == ENEMY_STRENGTH_1) {thisEnemy.min = 0; thisEnemy.max = 1;}
			if (strength == ENEMY_STRENGTH_2) {thisEnemy.min = 0; thisEnemy.max = 1;}
			if (strength == ENEMY_STRENGTH_3) {thisEnemy.min = 1; thisEnemy.max = 2;}
			allowedEnemies.add(thisEnemy);

			thisEnemy = new AllowedEnemy(20, 0, 1);
			if (strength == ENEMY_STRENGTH_0) { thisEnemy.min = 0; thisEnemy.max = 1; }
			if (strength == ENEMY_STRENGTH_1) { thisEnemy.min = 1; thisEnemy.max = 2; }
			if (strength == ENEMY_STRENGTH_2) { thisEnemy.min = 2; thisEnemy.max = 3; }
			if (strength == ENEMY_STRENGTH_3) { thisEnemy.min = 2; thisEnemy.max = 4; }
			allowedEnemies.add(thisEnemy);

			thisEnemy = new AllowedEnemy(21, 0, 1);
			if (strength == ENEMY_STRENGTH_0) { thisEnemy.min = 1; thisEnemy.max = 2; }
			if (strength == ENEMY_STRENGTH_1) { thisEnemy.min = 2; thisEnemy.max = 3; }
			if (strength == ENEMY_STRENGTH_2) { thisEnemy.min = 2; thisEnemy.max = 4; }
			if (strength == ENEMY_STRENGTH_3) { thisEnemy.min = 2; thisEnemy.max = 4; }
			allowedEnemies.add(thisEnemy);

			thisEnemy = new AllowedEnemy(19, 0, 1);
			if (strength == ENEMY_STRENGTH_0) { thisEnemy.min = 1; thisEnemy.max = 1; }
			if (strength == ENEMY_STRENGTH_1) { thisEnemy.min = 1; thisEnemy.max = 2; }
			if (strength == ENEMY_STRENGTH_2) { thisEnemy.min = 2; thisEnemy.max = 3; }
			if (strength == ENEMY_STRENGTH_3) { thisEnemy.min = 2; thisEnemy.max = 4; }
			allowedEnemies.add(thisEnemy);

		}

		// The constructor bounds are 1 to 1, so with an unmatched strength each of the four types
		// appears exactly once. Type 22 is fixed at one for every strength level.
		if (type == 13) { // savages ruin

			AllowedEnemy thisEnemy = new AllowedEnemy(22, 1, 1);
			if (strength == ENEMY_STRENGTH_0) {thisEnemy.min = 1; thisEnemy.max = 1;}
			if (strength == ENEMY_STRENGTH_1) {thisEnemy.min = 1; thisEnemy.max = 1;}
			if (strength == ENEMY_STRENGTH_2) {thisEnemy.min = 1; thisEnemy.max = 1;}
			if (strength == ENEMY_STRENGTH_3) {thisEnemy.min = 1; thisEnemy.max = 1;}
			allowedEnemies.add(thisEnemy);

			thisEnemy = new AllowedEnemy(20, 1, 1);
			if (strength == ENEMY_STRENGTH_0) { thisEnemy.min = 1; thisEnemy.max = 1; }
			if (strength == ENEMY_STRENGTH_1) { thisEnemy.min = 1; thisEnemy.max = 2; }
			if (strength == ENEMY_STRENGTH_2) { thisEnemy.min = 2; thisEnemy.max = 3; }
			if (strength == ENEMY_STRENGTH_3) { thisEnemy.min = 2; thisEnemy.max = 4; }
			allowedEnemies.add(thisEnemy);

			thisEnemy = new AllowedEnemy(21, 1, 1);
			if (strength == ENEMY_STRENGTH_0) { thisEnemy.min = 1; thisEnemy.max = 2; }
			if (strength == ENEMY_STRENGTH_1) { thisEnemy.min = 2; thisEnemy.max = 3; }
			if (strength == ENEMY_STRENGTH_2) { thisEnemy.min = 2; thisEnemy.max = 4; }
			if (strength == ENEMY_STRENGTH_3) { thisEnemy.min = 2; thisEnemy.max = 4; }
			allowedEnemies.add(thisEnemy);

			thisEnemy = new AllowedEnemy(19, 1, 1);
			if (strength == ENEMY_STRENGTH_0) { thisEnemy.min = 1; thisEnemy.max = 1; }
			if (strength == ENEMY_STRENGTH_1) { thisEnemy.min = 1; thisEnemy.max = 2; }
			if (strength == ENEMY_STRENGTH_2) { thisEnemy.min = 2; thisEnemy.max = 3; }
			if (strength == ENEMY_STRENGTH_3) { thisEnemy.min = 2; thisEnemy.max = 4; }
			allowedEnemies.add(thisEnemy);

		}

		// Differs from the plain deserters branch only for type 15 at strength 1, where it rolls 1
		// to 2 instead of 0 to 2.
		if (type == 9) { // deserters quest

			AllowedEnemy thisEnemy = new AllowedEnemy(15, 0, 1);
			if (strength == ENEMY_STRENGTH_0) {thisEnemy.min = 0; thisEnemy.max = 1;}
			if (strength == ENEMY_STRENGTH_1) {thisEnemy.min = 1; thisEnemy.max = 2;}
			if (strength == ENEMY_STRENGTH_2) {thisEnemy.min = 2; thisEnemy.max = 3;}
			if (strength == ENEMY_STRENGTH_3) {thisEnemy.min = 2; thisEnemy.max = 4;}
			allowedEnemies.add(thisEnemy);

			thisEnemy = new AllowedEnemy(14, 0, 1);
			if (strength == ENEMY_STRENGTH_0) {thisEnemy.min = 1; thisEnemy.max = 1;}
			if (strength == ENEMY_STRENGTH_1) {thisEnemy.min = 1; thisEnemy.max = 2;}
			if (strength == ENEMY_STRENGTH_2) {thisEnemy.min = 1; thisEnemy.max = 2;}
			if (strength == ENEMY_STRENGTH_3) {thisEnemy.min = 1; thisEnemy.max = 3;}
			allowedEnemies.add(thisEnemy);

			thisEnemy = new AllowedEnemy(13, 0, 1);
			if (strength == ENEMY_STRENGTH_0) {thisEnemy.min = 1; thisEnemy.max = 1;}
			if (strength == ENEMY_STRENGTH_1) {thisEnemy.min = 1; thisEnemy.max = 2;}
			if (strength == ENEMY_STRENGTH_2) {thisEnemy.min = 2; thisEnemy.max = 3;}
			if (strength == ENEMY_STRENGTH_3) {thisEnemy.min = 2; thisEnemy.max = 4;}
			allowedEnemies.add(thisEnemy);

		}

		// Types are added in the order 15, 14, 13. At strength 3 the ranges sum to 5 to 11, so
		// later type-13 enemies are the ones cut by the cap.
		if (type == 6) { // deserters

			AllowedEnemy thisEnemy = new AllowedEnemy(15, 0, 1);
			if (strength == ENEMY_STRENGTH_0) {thisEnemy.min = 0; thisEnemy.max = 1;}
			if (strength == ENEMY_STRENGTH_1) {thisEnemy.min = 0; thisEnemy.max = 2;}
			if (strength == ENEMY_STRENGTH_2) {thisEnemy.min = 2; thisEnemy.max = 3;}
			if (strength == ENEMY_STRENGTH_3) {thisEnemy.min = 2; thisEnemy.max = 4;}
			allowedEnemies.add(thisEnemy);

			thisEnemy = new AllowedEnemy(14, 0, 1);
			if (strength == ENEMY_STRENGTH_0) {thisEnemy.min = 1; thisEnemy.max = 1;}
			if (strength == ENEMY_STRENGTH_1) {thisEnemy.min = 1; thisEnemy.max = 2;}
			if (strength == ENEMY_STRENGTH_2) {thisEnemy.min = 1; thisEnemy.max = 2;}
			if (strength == ENEMY_STRENGTH_3) {thisEnemy.min = 1; thisEnemy.max = 3;}
			allowedEnemies.add(thisEnemy);

			thisEnemy = new AllowedEnemy(13, 0, 1);
			if (strength == ENEMY_STRENGTH_0) {thisEnemy.min = 1; thisEnemy.max = 1;}
			if (strength == ENEMY_STRENGTH_1) {thisEnemy.min = 1; thisEnemy.max = 2;}
			if (strength == ENEMY_STRENGTH_2) {thisEnemy.min = 2; thisEnemy.max = 3;}
			if (strength == ENEMY_STRENGTH_3) {thisEnemy.min = 2; thisEnemy.max = 4;}
			allowedEnemies.add(thisEnemy);

		}


        // Uses the same types and ranges as the plain cultists branch (type 5), so the quest and
        // non-quest cultist parties are drawn identically.
        if (type == 10) { // cultists quest

			AllowedEnemy thisEnemy = new AllowedEnemy(12, 0, 1);
			if (strength == ENEMY_STRENGTH_0) {thisEnemy.min = 0; thisEnemy.max = 0;}
			if (strength == ENEMY_STRENGTH_1) {thisEnemy.min = 0; thisEnemy.max = 1;}
			if (strength == ENEMY_STRENGTH_2) {thisEnemy.min = 1; thisEnemy.max = 2;}
			if (strength == ENEMY_STRENGTH_3) {thisEnemy.min = 2; thisEnemy.max = 3;}
			allowedEnemies.add(thisEnemy);

			thisEnemy = new AllowedEnemy(11, 0, 1);
			if (strength == ENEMY_STRENGTH_0) {thisEnemy.min = 0; thisEnemy.max = 1;}
			if (strength == ENEMY_STRENGTH_1) {thisEnemy.min = 0; thisEnemy.max = 2;}
			if (strength == ENEMY_STRENGTH_2) {thisEnemy.min = 1; thisEnemy.max = 3;}
			if (strength == ENEMY_STRENGTH_3) {thisEnemy.min = 2; thisEnemy.max = 3;}
			allowedEnemies.add(thisEnemy);

			thisEnemy = new AllowedEnemy(10, 0, 1);
			if (strength == ENEMY_STRENGTH_0) {thisEnemy.min = 2; thisEnemy.max = 3;}
			if (strength == ENEMY_STRENGTH_1) {thisEnemy.min = 2; thisEnemy.max = 4;}
			if (strength == ENEMY_STRENGTH_2) {thisEnemy.min = 3; thisEnemy.max = 4;}
			if (strength == ENEMY_STRENGTH_3) {thisEnemy.min = 3; thisEnemy.max = 5;}
			allowedEnemies.add(thisEnemy);
		}


        if (type == 5) { // cultists

			AllowedEnemy thisEnemy = new AllowedEnemy(12, 0, 1);
			if (strength == ENEMY_STRENGTH_0) {thisEnemy.min = 0; thisEnemy.max = 0;}
			if (strength == ENEMY_STRENGTH_1) {thisEnemy.min = 0; thisEnemy.max = 1;}
			if (strength == ENEMY_STRENGTH_2) {thisEnemy.min = 1; thisEnemy.max = 2;}
			if (strength == ENEMY_STRENGTH_3) {thisEnemy.min = 2; thisEnemy.max = 3;}
			allowedEnemies.add(thisEnemy);

			thisEnemy = new AllowedEnemy(11, 0, 1);
			if (strength == ENEMY_STRENGTH_0) {thisEnemy.min = 0; thisEnemy.max = 1;}
			if (strength == ENEMY_STRENGTH_1) {thisEnemy.min = 0; thisEnemy.max = 2;}
			if (strength == ENEMY_STRENGTH_2) {thisEnemy.min = 1; thisEnemy.max = 3;}
			if (strength == ENEMY_STRENGTH_3) {thisEnemy.min = 2; thisEnemy.max = 3;}
			allowedEnemies.add(thisEnemy);

			thisEnemy = new AllowedEnemy(10, 0, 1);
			if (strength == ENEMY_STRENGTH_0) {thisEnemy.min = 2; thisEnemy.max = 3;}
			if (strength == ENEMY_STRENGTH_1) {thisEnemy.min = 2; thisEnemy.max = 4;}
			if (strength == ENEMY_STRENGTH_2) {thisEnemy.min = 3; thisEnemy.max = 4;}
			if (strength == ENEMY_STRENGTH_3) {thisEnemy.min = 3; thisEnemy.max = 5;}
			allowedEnemies.add(thisEnemy);

		}


		// At strength 0 the totals are 0 + (0 to 1) + (2 to 3), so a bandit party has 2 to 4
		// members.
		if (type == 0) { // bandits

			AllowedEnemy thisEnemy;

			thisEnemy = new AllowedEnemy(6, 0, 1);
			if (strength == ENEMY_STRENGTH_0) { thisEnemy.min = 0; thisEnemy.max = 0; }
			if (strength == ENEMY_STRENGTH_1) { thisEnemy.min = 0; thisEnemy.max = 1; }
			if (strength == ENEMY_STRENGTH_2) { thisEnemy.min = 1; thisEnemy.max = 2; }
			if (strength == ENEMY_STRENGTH_3) { thisEnemy.min = 2; thisEnemy.max = 3; }
			allowedEnemies.add(thisEnemy);

			thisEnemy = new AllowedEnemy(5, 0, 1);
			if (strength == ENEMY_STRENGTH_0) { thisEnemy.min = 0; thisEnemy.max = 1; }
			if (strength == ENEMY_STRENGTH_1) { thisEnemy.min = 0; thisEnemy.max = 2; }
			if (strength == ENEMY_STRENGTH_2) { thisEnemy.min = 1; thisEnemy.max = 3; }
			if (strength == ENEMY_STRENGTH_3) { thisEnemy.min = 2; thisEnemy.max = 3; }
			allowedEnemies.add(thisEnemy);

			thisEnemy = new AllowedEnemy(4, 0, 1);
			if (strength == ENEMY_STRENGTH_0) { thisEnemy.min = 2; thisEnemy.max = 3; }
			if (strength == ENEMY_STRENGTH_1) { thisEnemy.min = 2; thisEnemy.max = 4; }
			if (strength == ENEMY_STRENGTH_2) { thisEnemy.min = 3; thisEnemy.max = 4; }
			if (strength == ENEMY_STRENGTH_3) { thisEnemy.min = 3; thisEnemy.max = 5; }
			allowedEnemies.add(thisEnemy);

		}

        // At strength 3 the ranges sum to 12 to 15, far above the cap. For example, 4 type-6 and 3
        // type-5 enemies leave room for only one type-4 enemy out of a rolled 6 or 7.
        if (type == 3) { // bandits quest

            AllowedEnemy thisEnemy;

            thisEnemy = new AllowedEnemy(6, 0, 1);
            if (strength == ENEMY_STRENGTH_0) { thisEnemy.min = 0; thisEnemy.max = 1; }
            if (strength == ENEMY_STRENGTH_1) { thisEnemy.min = 1; thisEnemy.max = 2; }
            if (strength == ENEMY_STRENGTH_2) { thisEnemy.min = 2; thisEnemy.max = 3; }
            if (strength == ENEMY_STRENGTH_3) { thisEnemy.min = 3; thisEnemy.max = 4; }
            allowedEnemies.add(thisEnemy);

            thisEnemy = new AllowedEnemy(5, 0, 1);
            if (strength == ENEMY_STRENGTH_0) { thisEnemy.min = 0; thisEnemy.max = 1; }
            if (strength == ENEMY_STRENGTH_1) { thisEnemy.min = 1; thisEnemy.max = 3; }
            if (strength == ENEMY_STRENGTH_2) { thisEnemy.min = 2; thisEnemy.max = 3; }
            if (strength == ENEMY_STRENGTH_3) { thisEnemy.min = 3; thisEnemy.max = 4; }
            allowedEnemies.add(thisEnemy);

            thisEnemy = new AllowedEnemy(4, 0, 1);
            if (strength == ENEMY_STRENGTH_0) { thisEnemy.min = 2; thisEnemy.max = 4; }
            if (strength == ENEMY_STRENGTH_1) { thisEnemy.min = 4; thisEnemy.max = 5; }
            if (strength == ENEMY_STRENGTH_2) { thisEnemy.min = 5; thisEnemy.max = 6; }
            if (strength == ENEMY_STRENGTH_3) { thisEnemy.min = 6; thisEnemy.max = 7; }
            allowedEnemies.add(thisEnemy);

        }

		// A single-type branch, so the cap only matters at strength 3: a roll of 8 is cut to 7 in
		// narrow mode.
		if (type == 1) { // wolves

			AllowedEnemy thisEnemy = new AllowedEnemy(7, 0, 1);
			if (strength == ENEMY_STRENGTH_0) { thisEnemy.min = 2; thisEnemy.max = 4; }
			if (strength == ENEMY_STRENGTH_1) { thisEnemy.min = 3; thisEnemy.max = 5; }
			if (strength == ENEMY_STRENGTH_2) { thisEnemy.min = 5; thisEnemy.max = 7; }
			if (strength == ENEMY_STRENGTH_3) { thisEnemy.min = 6; thisEnemy.max = 8; }
			allowedEnemies.add(thisEnemy);

		}

		// Uses type 47, the same type as the dire wolves quest, but with ranges scaled by
		// strength.
		if (type == 12) { // timber wolves

			AllowedEnemy thisEnemy = new AllowedEnemy(47, 0, 1);
            if (strength == ENEMY_STRENGTH_0) { thisEnemy.min = 2; thisEnemy.max = 2; }
            if (strength == ENEMY_STRENGTH_1) { thisEnemy.min = 2; thisEnemy.max = 3; }
            if (strength == ENEMY_STRENGTH_2) { thisEnemy.min = 2; thisEnemy.max = 4; }
            if (strength == ENEMY_STRENGTH_3) { thisEnemy.min = 3; thisEnemy.max = 5; }
			allowedEnemies.add(thisEnemy);

		}


        if (type == 15) { // wolves ruin

			AllowedEnemy thisEnemy = new AllowedEnemy(7, 0, 1);
			if (strength == ENEMY_STRENGTH_0) { thisEnemy.min = 2; thisEnemy.max = 4; }
			if (strength == ENEMY_STRENGTH_1) { thisEnemy.min = 3; thisEnemy.max = 5; }
			if (strength == ENEMY_STRENGTH_2) { thisEnemy.min = 5; thisEnemy.max = 7; }
			// Strength 3 rolls 7 or 8, and in narrow mode a roll of 8 is cut to 7.
			if (strength == ENEMY_STRENGTH_3) { thisEnemy.min = 7; thisEnemy.max = 8; }
			allowedEnemies.add(thisEnemy);

		}


        if (type == 16) { // timber wolves ruin

            AllowedEnemy thisEnemy = new AllowedEnemy(47, 0, 1);
            if (strength == ENEMY_STRENGTH_0) { thisEnemy.min = 2; thisEnemy.max = 2; }
            if (strength == ENEMY_STRENGTH_1) { thisEnemy.min = 2; thisEnemy.max = 3; }
            if (strength == ENEMY_STRENGTH_2) { thisEnemy.min = 2; thisEnemy.max = 4; }
            if (strength == ENEMY_STRENGTH_3) { thisEnemy.min = 3; thisEnemy.max = 4; }
            allowedEnemies.add(thisEnemy);

        }

        // Same ranges as plain wolves except at strength 0, where the upper bound is 3 instead of
        // 4.
        if (type == 4) { // wolves quest

			AllowedEnemy thisEnemy = new AllowedEnemy(7, 0, 1);
            if (strength == ENEMY_STRENGTH_0) { thisEnemy.min = 2; thisEnemy.max = 3; }
            if (strength == ENEMY_STRENGTH_1) { thisEnemy.min = 3; thisEnemy.max = 5; }
			if (strength == ENEMY_STRENGTH_2) {thisEnemy.min = 5; thisEnemy.max = 7; }
            if (strength == ENEMY_STRENGTH_3) { thisEnemy.min = 6; thisEnemy.max = 8; }
			allowedEnemies.add(thisEnemy);

		}

		// Always exactly one type-8 enemy, regardless of strength.
		if (type == 2) { // bear

			AllowedEnemy thisEnemy = new AllowedEnemy(8, 1, 1);
			allowedEnemies.add(thisEnemy);

		}

		Array<CharacterState> enemyParty = new Array<>();

		// based on the allowed enemies, we create the enemy party

		for (AllowedEnemy allowedEnemy : allowedEnemies) {
			// MathUtils.random(int, int) includes both ends, so a range of 0 to 1 can give none or
			// one. A range of 2 to 2 always gives 2.
			int numThisEnemy = MathUtils.random(allowedEnemy.min, allowedEnemy.max);
			// The cap is checked for each copy rather than once per entry. Once the party is full,
			// later entries still roll their counts but add nothing.
			for (int i=1;i<=numThisEnemy;i++)
				if (enemyParty.size < maxPartySize) {
					// Every generated enemy is built with the same second argument, 3, which
					// generateArenaEnemies also uses. Hirelings use 1 instead.
					Character newEnemy = new Character(allowedEnemy.type, 3);
					// Pre-increment hands out the next free ID and leaves the counter equal to the
					// last ID issued. For example, a counter of 10 gives a three-enemy party IDs
					// 11, 12 and 13 and ends at 13.
					newEnemy.uniqueID = ++HLgame.currentWorldState.IDCounter;
					CharacterState newEnemyState = newEnemy.getState();
					enemyParty.add(newEnemyState);
				}
		}

		return enemyParty;

	}

    /**
     * The bounds are inclusive, so the upper bound is length - 1. The array must not be empty.
     */
    public static String getRandomString(String[] stringArray) { // feed any String array here and get a random entry from it

        int random = MathUtils.random(0, stringArray.length - 1);

        return stringArray[random];

    }

	/**
	 * Defaults to rejecting any first name that is already in use.
	 */
	public static String getRandomName(int culture, int gender) {

		return getRandomName(culture, gender, true);

	}

	/**
	 * Draws up to 100 names and returns the first one whose full name is not in usedNames and,
	 * when noSameFirstNames is set, whose first name matches no used name's first name. If all 100
	 * draws fail, the last draw is returned anyway, so a duplicate is possible.
	 */
	public static String getRandomName(int culture, int gender, boolean noSameFirstNames) {

		int attempts = 0;
		String randomName;

		do {

			attempts++;
			String firstName;
			String lastName;
			// Only native males get the native tables; every other culture and gender pair falls
			// through to the imperial male tables.
			if (culture == CULTURE_NATIVE && gender == GENDER_MALE) {
				firstName = getRandomString(first_names_male_native);
				lastName = getRandomString(last_names_native);
				randomName = firstName + " " + lastName;
			} else { // imperial
                firstName = getRandomString(first_names_male_imperial);
                lastName = getRandomString(last_names_imperial);
                randomName = firstName + " " + lastName;
			}

			if (!usedNames.contains(randomName, false)) { // we want to avoid duplicate names

				boolean nameOkay = true;

				if (noSameFirstNames) {
					// A used name that begins with a title is reduced to title plus word by
					// separateFirstName, so "Sir Corthus Everdic" yields "Sir Corthus". That does
					// not match a plain drawn first name such as "Corthus".
					for (String usedName : usedNames) {
						String usedFirstName = separateFirstName(usedName);
						if (usedFirstName.equalsIgnoreCase(firstName)) nameOkay = false;
					}
				}

				if (nameOkay) return randomName;

			}
		} while (attempts < 100);

		// Reached only after 100 rejected draws; holds the last name drawn.
		return randomName;

	}


	/**
	 * Returns the first word of a name, or the first two words when the first is a title. "Grigga
	 * Farseer" gives "Grigga", "Lord Manric Fumnald" gives "Lord Manric", and a single word is
	 * returned as is.
	 */
	public static String separateFirstName(String fullName) {

		// Null and empty input both give an empty string, which matches no real first name in
		// getRandomName's comparison.
		if (fullName == null || fullName.equals("")) return "";

		String[] preFixes = {"sir", "ser", "lord", "king", "lady", "duke", "duchess", "the", "a", "master", "mister", "ms", "miss", "mrs", "mistress",
				"count", "countess", "baron", "baroness", "doctor", "dr", "dr.", "professor", "ms.", "mr.", "mrs.", "sergeant", "captain", "lieutenant", "lt", "lt.", "brother"};

		String[] nameComponents = fullName.split(" ");
		// Java's split drops trailing empty strings, so an input made only of spaces, such as " ",
		// splits into zero parts and reaches this return.
		if (nameComponents.length == 0) return "the nameless man";
		if (nameComponents.length == 1) return nameComponents[0];

		for (int i=0;i<preFixes.length;i++) {
			// The match ignores case, so "SIR" and "sir" both count. Only the first word is
			// checked, so "Thak the Gazer" still yields "Thak".
			if (nameComponents[0].equalsIgnoreCase(preFixes[i])) return nameComponents[0] + " " + nameComponents[1];
		}

		return nameComponents[0];

	}


	/**
	 * Picks among backstories that are not marked used, belong to the given class and are not ID
	 * 99. This method does not set the used flag on the one it returns.
	 */
	public static Backstory getRandomBackstory(int characterClass) {


		Array<Backstory> availableBackstories = new Array<Backstory>();
		for (Backstory backstory : Character.PC_BACKSTORIES) {
			if (!backstory.used) {
				if (backstory.class_id == characterClass && backstory.id!= 99) availableBackstories.add(backstory);
			}
		}

		if (availableBackstories.size > 0) {
			return availableBackstories.random();
		} else {
			// ID 99 is kept out of the random pool and returned only when no other backstory for
			// the class is free.
			return Backstory.getBackstoryByID(99);
		}
	}


    /**
     * Redraws until the whole name, including "The " and the space, is at most 18 characters. "The
     * Black Blades" (16) passes, while "The Merciless Brotherhood" (25) is drawn again. Many short
     * pairs exist, so the loop ends quickly.
     */
    public static String getRandomCompanyName() {

        String companyName;

        do {
            companyName = "The " + getRandomString(company_adjective) + " " + getRandomString(company_noun);
        } while (companyName.length() > 18);

        return companyName;
    }



    /**
     * Hirelings are always named as males and built with second argument 1. This method neither
     * adds the name to usedNames nor marks the backstory used.
     */
    public static Character generateHireling(int charClass, int culture) {

		Character newHireling = new Character(charClass, 1);
		newHireling.name = getRandomName(culture, GENDER_MALE, true);
		newHireling.backstory = getRandomBackstory(charClass);

		return newHireling;

	}


	/**
	 * Each value is truncated by the int cast. Tier 1 gives 4² + 15 = 31, 4 + 8 = 12, 3^1.66 ≈
	 * 6.19 → 6, and 2, so [31, 12, 6, 2]. Tier 5 gives [79, 16, 25, 6]. Unlike
	 * generateArenaEnemies, the tier is not clamped here.
	 */
	public static int[] getArenaRewardsForTier(int tier) {

		int[] rewards = new int[]{(int)Math.pow(tier + 3, 2) + 15, (int)Math.pow(tier + 3, 1) + 8, (int)Math.pow(tier + 2, 1.66), tier + 1};

		return rewards;

	}




    /**
     * Each tier has a fixed three-enemy line-up, so the party cap from generateEnemy is not
     * needed. IDs come from the same world-state counter.
     */
    public static Array<CharacterState> generateArenaEnemies(int tier) {

        Array<CharacterState> enemyParty = new Array<>();
		Array<Integer> enemies = new Array<>();

		// Out-of-range tiers are clamped: 0 becomes 1 and 9 becomes 5, so exactly one of the tier
		// lines below always runs.
		if (tier < 1) tier = 1;
		if (tier > 5) tier = 5;

    	if (tier == 1) enemies.addAll(24, 24, 24);
        if (tier == 2) enemies.addAll(29, 30, 30);
        if (tier == 3) enemies.addAll(35, 36, 36);
        if (tier == 4) enemies.addAll(33, 33, 31);
        if (tier == 5) enemies.addAll(38, 37, 39);

    for (Integer enemy : enemies) {
            Character newEnemy = new Character(enemy, 3);
            newEnemy.uniqueID = ++HLgame.currentWorldState.IDCounter;
            CharacterState newEnemyState = newEnemy.getState();
            enemyParty.add(newEnemyState);
        }

        return enemyParty;

    }


    /**
     * These tables are read only through getRandomString, so each must keep at least one entry.
     */
    static String[] first_names_male_imperial = {"Corthus", "Gilus", "Canbras", "Manric", "Holris", "Orddas", "Crowris", "Garwine", "Cyndas", "Liam", "Cy", "Brimark", "Kimmac",
			"Casmac", "Menloc" ,"Phiedas","Gandar","Trias","Wilmark","Georly","Cuthmas","Trithas","Cassly","Gemond","Therrod","Orros","Dunris","Ormet", "Danther", "Garis", "Mandek",
			"Harbin", "Auhert", "Jona", "Basso", "Redd", "Crespin", "Lucan", "Morven", "Ewart", "Devyn", "Hasperio", "Clauyn", "Caleb", "Nison", "Wurgit", "Mische", "Guy", "Navon", "Oweyn", "Otto",
			"Karl", "Jorrach", "Adahn"};
	static String[] last_names_imperial = {"Joleemuel", "Fumnald", "Grimanric", "Thasacar", "Everdic", "Bandorion", "Nimolien", "Holfemar", "Chardanne", "Ethelson", "Fedliam", "Bersean", "Wiseven",
			"Doremai", "Seph-egar", "Theohildi", "Brasbando", "Forthson", "Hoffrio", "Carvilla", "Nesault", "Broliphe", "Gainni", "Marathori", "Perissem", "Etine", "Triormi",
			"Tremane", "Ballaron", "Igmanner", "Seph-allad", "Angatorri", "Beleforte", "Sacanti", "Pavullis", "Geferri", "Borhouli", "Mawritt", "du Soliton", "Balveda", "Corrugon", "Cathaldi"};
	static String[] first_names_male_native = {"Grigga", "Falu", "Suli", "Thak", "Eaka", "Ratu", "Drar", "Vor", "Gar-od", "Bep'r"};
	/**
	 * Several surnames start with "the". They follow the first name, so separateFirstName still
	 * returns just the first word.
	 */
	static String[] last_names_native = {"Shadeleaf", "Farseer", "the Gazer", "Catnose", "the Brave", "Sun-shy", "Daystar", "the Playful", "the Firstborn", "the Beautiful", "Oakside"};
	/**
	 * Lists codes 0 to 10 only, so it covers none of the codes from 11 upward.
	 */
	static final int[] enemyPartyTypes = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10};
    /**
     * Index 0 is a "nobody" placeholder, so indexes 1 to 5 line up with the five arena tiers that
     * generateArenaEnemies clamps to.
     */
    static String[] arenaTeams = { "nobody",
            "The Clumsy Convicts, ex-bandits who have elected to serve out their prison terms entertaining the audience in the arena",
            "The Pouncing Pirates, crew members of a feared privateer ship that anchors in Auhert's Beacon",
            "The Masked Marauders, a rough criminal gang from Auhert's Beacon who fight in the arena to bolster their fearsome reputation among their rivals",
            "The Screaming Savages, a band of native warriors who find that winning money in the arena is much easier than robbing settler caravans",
            "The Valiant Vanguard, members of the Viceroy's personal guard given special dispensation to hone their skills in the arena"};

}
