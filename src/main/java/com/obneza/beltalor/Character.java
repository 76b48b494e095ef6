/*
 * Holds the state of one battlefield unit, whether party member, friendly or enemy, together with
 * the static tables that describe unit classes and player backstories. The constructor takes a
 * class id and a faction, rolls resolve and reflexes, then sets the sprite key, combat flags and
 * heart and shield limits through a run of per-class branches. As its last step it fills current
 * hearts and shields from those limits. getState and putState copy the persistent fields to and
 * from a CharacterState, carrying the backstory only as its id. generate_backgrounds_and_abilities
 * refills the shared PC_ABILITIES and PC_BACKSTORIES lists, and each class-keyed array puts class
 * id i at position i.
 */
package com.obneza.beltalor;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;

/**
 * Fields are package-private and mutable, so other code in the package reads and writes them
 * directly. In this class, current hearts and shields are set from maxHearts and maxShields only
 * at the end of the constructor. putState later overwrites both current values and limits with
 * saved numbers. Nothing here clamps hearts to maxHearts or shields to maxShields after that, so
 * any code that changes them keeps that relation itself.
 */
public class Character {
	/**
	 * The constructor leaves this null. putState is the only method here that assigns it, copying
	 * the saved name, so a freshly built unit has no name until something else sets one.
	 */
	String name;
	/**
	 * This default survives for any class id the constructor has no branch for, such as
	 * CLASS_PEASANT or CLASS_RANDOM. getState does not record the key, so after putState the key
	 * is whatever the constructor chose for that instance. For classes with a random 1 or 2
	 * suffix, that choice can differ from the saved unit's.
	 */
	String spriteName = "maa";
	/**
	 * A CLASS_ constant whose value is also the position in CLASS_NAME, CLASS_REWARD and the other
	 * class tables. Only 0..50 have slots, so CLASS_RANDOM (99) is no valid position. The value is
	 * saved and restored through CharacterState.charClass.
	 */
	int type;
	/**
	 * One of the STATUS_ constants. It starts at STATUS_ALIVE, and the constructor never changes
	 * it; putState restores the saved value.
	 */
	int status = STATUS_ALIVE;
	/**
	 * Starts as FACTION_ENEMY. The constructor replaces it only when given FACTION_FRIENDLY or
	 * FACTION_PARTY, so any other argument, valid or not, yields an enemy.
	 */
	int faction = FACTION_ENEMY;
	/**
	 * Grid position plus the previous position. All four values are written by getState and
	 * restored by putState, unlike the origin and attack squares below.
	 */
	int x, y, prevx, prevy;
	/**
	 * -1 marks "no square recorded". Neither this pair nor the attack pair is stored in
	 * CharacterState, so after putState they keep whatever the instance already had, which is -1
	 * on a fresh one.
	 */
	int originx = -1, originy = -1; // Squares last left so we can allow free movement between those two
	int attackx = -1, attacky = -1; // Last square unit attacked - don't mark this for death twice
	/**
	 * Fraction of the current move animation, starting at 0. It is not part of the saved state, so
	 * a restored unit starts with it at 0.
	 */
	float moveAnimCompletion = 0;
	/**
	 * Starts at 0 on a new unit; saved and restored with the rest of the combat state.
	 */
	int lastTurnMoved = 0;
	/**
	 * Starts null. The constructor only picks spriteName and builds no Sprite object, and the
	 * Sprite is not part of the saved state either.
	 */
	Sprite sprite;
	/**
	 * Set by the constructor for the fencer, savage, cultist, halberdiers, spearmen, war chiefs,
	 * both wolves, the staff friar, Hirtomo and the mercenary halberdiers. It is not saved, so
	 * after putState it reflects the class id the instance was constructed with, not the restored
	 * type.
	 */
	boolean canLunge = false;
	/**
	 * This count and hitsMade start at 0; both are saved and restored.
	 */
	int woundsTaken = 0;
	int hitsMade = 0;
	/**
	 * Only the CLASS_MAN_AT_ARMS branch turns this on. Like the other capability flags, it is not
	 * part of the saved state.
	 */
	boolean canBash = false;
	/**
	 * True by default. Every branch that sets it false also sets attackRange, to 3 or 4 for ranged
	 * units and to 0 for the civilian classes that neither attack nor defend.
	 */
	boolean canMelee = true;
	/**
	 * Defaults to 1. Ranged classes get 3, CLASS_ARENA_GUARD_ARCHER alone gets 4, and the civilian
	 * classes get 0. The value is not saved, so it follows the constructor's class branch.
	 */
	int attackRange = 1;
	/**
	 * The constructor overwrites the 0 default with MathUtils.random(1, 100), which includes both
	 * ends. The rolled value is saved and restored.
	 */
	int reflexes = 0; // 1..100
	/**
	 * Taken from the world state's IDCounter during construction. It stays 0 when there is no
	 * current world state, so every unit built then shares 0 until putState copies a saved id in.
	 */
	int uniqueID;
	/**
	 * Turned on for the fencer, both berserkers, both war chiefs, the bear, the arena pirate and
	 * Hirtomo. Not saved.
	 */
	boolean canSweep = false;
	/**
	 * Current shields. The constructor copies maxShields into it as its final step, so a new unit
	 * starts with a full set.
	 */
	int shields = 0;
	/**
	 * Stays 0 unless a class branch sets it. The man-at-arms and several enemy and armored
	 * mercenary classes get 1, and CLASS_ARENA_GUARD_MAA is the only class given 2.
	 */
	int maxShields = 0;
	/**
	 * The field starts at 2, but the constructor resets it to maxHearts, so a one-heart class such
	 * as CLASS_BANDIT starts with 1.
	 */
	int hearts = 2;	
	/**
	 * Set to 1, 2 or 3 by each class branch, and left at 2 for classes without one. CLASS_SAVAGE
	 * and CLASS_BEAR are the only classes given 3.
	 */
	int maxHearts = 2;
	/**
	 * Stays 0 until assigned elsewhere. getState writes it into the snapshot.
	 */
	int deadBy = 0; // When casualty, this is the char ID tht has killed this character
	/**
	 * The 50 here never reaches a constructed unit. The constructor replaces it with a roll
	 * between HEALTH_FROM and HEALTH_TO, which is 40 to 50 inclusive.
	 */
	int resolve = 50; // 0..100 how much the character trusts in his party members and the usefulness of continuing the quest.
	// 100 - will stick it out until the end even if all other party members get killed; 0 - will abandon the party after a single combat
	boolean abilityExplained = false;
	/**
	 * False on a new unit; saved and restored together with goalProgress.
	 */
	boolean goalAttained = false;
	/**
	 * Null for units without one. getState stores its id, or -1 when null, and putState looks the
	 * object up again with Backstory.getBackstoryByID, so only the id crosses a save.
	 */
	Backstory backstory;
	/**
	 * Starts at 0f; saved and restored alongside goalAttained.
	 */
	float goalProgress = 0f;
	/**
	 * Ability ids such as those in PC_ABILITIES, stored as boxed Integers; hasAbility therefore
	 * compares by value. getState and putState pass this same Array object across rather than a
	 * copy, so a change on either side shows on the other.
	 */
	Array<Integer> abilities = new Array<>();
	int guestQuestId = -1; // ID of the quest that involves rescuing this character. Only for rescued characters.
	boolean boughtUpgrade = false; // whether character has already been upgraded in a shop. Interpretation depends on character type e.g. hire=lost missions, newbie=armor.
	/**
	 * Shared by every Character. The final reference never changes, but
	 * generate_backgrounds_and_abilities clears and refills the contents, so an element taken out
	 * before a rebuild is a different object from the one at the same position afterwards.
	 */
	static final Array<Backstory> PC_BACKSTORIES = new Array<>();
	/**
	 * Filled with ids 0..12 in order, so an ability's id equals its position in this list for as
	 * long as the add order is kept.
	 */
	static final Array<Ability> PC_ABILITIES = new Array<>();
	

	/**
	 * Rebuilds both static lists from scratch: 13 abilities with ids 0..12, then 15 backstories
	 * with ids 0..14. Each is added in id order, so get(id) returns the entry with that id. The
	 * method touches no instance state. Calling it again creates fresh Ability and Backstory
	 * objects and leaves no duplicates behind.
	 */
	public static void generate_backgrounds_and_abilities() {
		// Clearing first is what keeps a repeated call from appending a second copy of every
		// ability after the first.
		if(PC_ABILITIES != null) {
			PC_ABILITIES.clear();
		}
		// Each description reads as a sentence missing its subject, starting with a space or with
		// "'s". The backstories further down refer to these entries by id through their int
		// arrays.
		PC_ABILITIES.add(new Ability(0, "Patience", " has enough discipline and centeredness to skip turns and wait out the enemy."));
		// The only ability built with the extra true argument of the four-argument Ability
		// constructor; every other ability uses the three-argument form.
		PC_ABILITIES.add(new Ability(1, "Resolved to succeed", " is young, energetic and in the best of health, giving him the potential for a long career as an adventurer.", true));
		// Id 2 is the ability listed by the adventurous army surgeon backstory (id 1).
		PC_ABILITIES.add(new Ability(2, "Surgeon", "'s medical training and skill in surgery gives him a better than even chance of reviving a mortally wounded party member after a battle (excluding himself)"));
		// Id 3 is listed by two backstories, the wandering naturalist and the fugitive poacher.
		PC_ABILITIES.add(new Ability(3, "Survivalist", "'s experience in the wilderness allows him to live off the land and negates his share of food/supply use. Supplies are still divided equally among party members, though."));
		PC_ABILITIES.add(new Ability(4, "Courtier", "'s experience around nobility and high ranking officials allows him to navigate his way around bureaucratic red tape and grant you easier access to powerful people."));
		PC_ABILITIES.add(new Ability(5, "Cowardly bowman", "'s eagerness to stay as far away from the enemy as possible gives him a longer range of attack compared to other archers."));
		PC_ABILITIES.add(new Ability(6, "Opportunist", " seems to have extraordinary skill at finding hidden valuables, which increases the amount of loot and gold you find on defeated enemies and doubles the party's loot-carrying capacity."));
		PC_ABILITIES.add(new Ability(7, "Ex-criminal", " has had a lot of experience dealing with hardened criminals, which may aid you when dealing with them."));
		PC_ABILITIES.add(new Ability(8, "Native westerner", " is a native of the Occident, and can help the party in dealing with the native tribes."));
		PC_ABILITIES.add(new Ability(9, "Experienced soldier", " has spent a long time dealing with soldiers, which gives him special insight when talking to them. He will also provide additional information about potential party members you can hire."));
		PC_ABILITIES.add(new Ability(10, "Man of the cloth", " has experience dealing with holy men and can use his knowledge of religion to help the party in certain situations."));
		PC_ABILITIES.add(new Ability(11, "Cordial", " is a sociable, likable person and can easily gain the trust of others in informal situations."));
		// Last ability, id 12. The cowardly army bowman backstory lists it.
		PC_ABILITIES.add(new Ability(12, "Danger sense", " is acutely aware of enemies and will instinctively know which moves would be dangerous for him."));

		// Cleared for the same reason as the abilities, so the 15 backstories below keep their ids
		// equal to their positions after every rebuild.
		if(PC_BACKSTORIES != null) {
			PC_BACKSTORIES.clear();
		}
		// Every Backstory here takes the same 19 arguments. In order: the id, two small ints, a
		// key and an optional second key, a personal name, a title, the same title split by \n,
		// and the introduction. Next come an int array of PC_ABILITIES ids (here {1}, Resolved to
		// succeed), a Backstory goal constant with its float threshold, the goal's title, and the
		// %s-formatted text for reaching it. Then come another int, 0 in every entry, and the text
		// for losing the goal.
		PC_BACKSTORIES.add(new Backstory(0, 0, 0, "dashing_young_lieutenant", "dashing_young_lieutenant2", "Maerk Inulli",
				"A dashing young lieutenant", "Dashing\nyoung\nlieutenant",
				"Eager to prove himself outside the confines of army discipline and the training yard," +
						" the dashing young lieutenant is ready to leave the comforts of the capital behind him and" +
						" seek fame across the great western sea. " +
						"His youth, vigor and ego give him an unmatched drive and will to succeed as an adventurer.",
				new int[] {1}, Backstory.GOAL_REPUTATION_SHARE, 50f,
				"A fearless adventurer",
				"During his adventures, %s has gained an enormous reputation" +
						" and become famous for his deeds and his prowess in combat. When he returns home and rejoins the" +
						" army, he will be the object of admiration and envy for his peers and superiors alike. This feeling of" +
						" self satisfaction gives him the centeredness and patience to skip turns in combat.",
				0,
				"%s's reputation is no longer at a level he feels proud about. He has become restless and has lost the ability to skip turns in combat.",
				new ShareMoney("The %s he has earned while adventuring was insufficient to even send his body home.",
						"The %s he has earned while adventuring was a poor consolation for his parents and siblings.",
						"The %s he has earned while adventuring was sent to his parents. It didn't last them long.",
						"The %s he has earned while adventuring has helped his parents and siblings through tough times.",
						"The %s he has earned while adventuring ensured his parents and siblings very comfortable lives from then on."
				),
				new String[] {"%s did not become the hero he so passionately wanted to be. Instead, he rejoined the army and spent the rest of his career looking rather magnificient on parades.",
				"%s returned home as a hero and rejoined the army, his exploits making him the object of admiration and envy among his peers and superiors alike. He spent the rest of his career wooing beautiful women with his scars and stories, before finally settling down and starting a family. He retired from the army as a colonel and was a much sought after fencing instructor well into his old age."},
				new ShareMoney("The %s he has earned while adventuring was not enough to even pay for passage home.",
						"The %s he has earned while adventuring he quickly spent upon returning home.",
						"The %s he has earned while adventuring did not last him very long.",
						"The %s he has earned while adventuring allowed him to live comfortably through some lean times.",
						"The %s he has earned while adventuring allowed him a very comfortable life from then on."
				)));
		// The last three arguments follow. First is a ShareMoney whose five lines speak of the
		// character's death, ordered from the smallest sum to the largest. Second is a two-element
		// array of endings, the unfulfilled one first and the fulfilled one second, going by their
		// text. Third is a ShareMoney whose five lines speak of a living return, in the same
		// order. This backstory passes GOAL_REVIVE with 0.51f, an empty second key and an empty
		// loss text.
		PC_BACKSTORIES.add(new Backstory(1, 0, 0, "adventurous_army_surgeon", "", "Galin Ardanne",
				"An adventurous army surgeon", "Adventurous\narmy surgeon",
				"Even after having spent several years amputating limbs and ministering gruesome battle wounds," +
						" the adventurous army surgeon yearns for the thrill of danger. He has traded his saws and" +
						" surgical blades for heavier and more destructive cutting implements, and has supplemented his" +
						" medical training with months of swordsmanship lessons.",
				new int[] {2}, Backstory.GOAL_REVIVE, 0.51f,
				"Healing hands",
				"Saving lives of his comrades has given %s a deep sense of satisfaction" +
						" and purpose in life. His new state of mind allows him to skip turns in combat and wait out the enemy.",
				0, "",
				new ShareMoney("His share of the money was a meager %s, which was not enough to even ship his body home to his grieving family.",
						"His share of the money was a mere %s, which was no consolation for his grieving family.",
						"His share of the money was %s, which was dutifully sent to his grieving family.",
						"His share of the money was a substantial sum of %s, and it has helped his family through tough times.",
						"His share of the money was an impressive sum of %s, and it has helped his family enormously."
				),
				new String[] {"%s's adventuring days were not a particularly pleasant memory for him. He spent his remaining years lamenting all the lives lost and all the difference not made. ",
				"%s returned home with a deep and lasting sense of satisfaction, knowing he had saved lives of his friends and given them a second chance. He rejoined the army and was content spending the rest of his career trying to save the lives of others who had more courage than sense."},
				new ShareMoney("His share of the money was a meager %s, which was not enough to even pay for passage home.",
						"His share of the money was a mere %s, which he quickly spent on new surgeon's tools.",
						"His share of the money was %s, which did not last him very long.",
						"His share of the money was a substantial sum of %s, which afforded him an easy life for quite some time.",
						"His share of the money was an impressive sum of %s, which afforded him an comfortable existence for many years."
				)));
		// Lists ability 9, Experienced soldier, and uses GOAL_MONEY_SHARE with 1500f. Like the
		// other money- and reputation-share goals here, it supplies a text for losing the goal,
		// worded for a share that has fallen back.
		PC_BACKSTORIES.add(new Backstory(2, 2, 0, "grizzled_army_veteran", "grizzled_army_veteran2", "Vogl Hinnse",
				"A grizzled army veteran", "Grizzled\narmy veteran",
				"Disillusioned with the harsh and unrewarding military life, the grizzled army veteran has decided " +
						"that his first allegiance should be to himself. Just shipped home from a protracted campaign, " +
						"he has quit the army and is sailing west to secure himself a comfortable retirement and provide " +
						"for his wife and daughters before his health begins to fail.",
				new int[] {9}, Backstory.GOAL_MONEY_SHARE, 1500f,
				"Nest egg",
				"%s's share of the party's money is enough to provide for his family and" +
						" give him a comfortable retirement when he decides he's had enough adventuring. " +
						"Knowing he has accomplished his main goal gives him a sense of peace and centeredness " +
						"that he can use to control himself better in combat. He can now skip turns and wait for the enemy to come to him.",
				0,
				"%s's share of the party's money has fallen and he no longer feels secure about his nest egg. He has become restless and " +
						"has lost the ability to skip turns in combat.", new ShareMoney("He had earned a pitiful sum of %s during his time with the company, " +
						"which was insufficient to even pay for his funeral.",
				"He had earned a mere %s during his time with the company, " +
						"which was no comfort for his grieving wife and daughters.",
				"He had earned %s during his time with the company, " +
						"which was not enough to provide for his grieving wife and daughters.",
				"He had earned a hefty %s during his time with the company, " +
						"which provided a measure of comfort for his grieving wife and daughters.",
				"He had earned an extraordinary %s during his time with the company, " +
						"which provided for his wife and daughter for years to come."
		),
				new String[] {"%s struggled for most of his life. He rejoined the army and suffered a crippling wound in battle, " +
				"which forced him to retire for good and left him dependent on a small pension and whatever his wife and daughters could earn.",
				"%s was able to use his earnings to provide a comfortable life for his family. After marrying off his daughters, he bought " +
				"a small tavern right next to an army barracks and spent the rest of his days being quietly pleased with himself."},
				new ShareMoney("He had earned a pitiful sum of %s during his time with the company, " +
						"which was not enough to even pay for passage home.",
						"He had earned a mere %s during his time with the company, " +
							"which was less than he would have earned if he had simply stayed in the army.",
						"He had earned %s during his time with the company, " +
							"which was less than he had hoped for.",
						"He had earned a hefty %s during his time with the company, " +
								"which was as much as he'd dared to hope for.",
						"He had earned a hefty %s during his time with the company, " +
								"which was more than he'd dared to hope for."
				)));
		// The only backstory with two ability ids, 7 and 11 (Ex-criminal and Cordial). GOAL_NONE
		// comes with 0f and empty strings for the goal title, goal text and loss text.
		PC_BACKSTORIES.add(new Backstory(3, 0, 0, "flamboyant_brigand", "", "Grif the Hand",
				"A flamboyant brigand", "Flamboyant\nbrigand",
				"Not a mere criminal thug that is common around the capital," +
						" the flamboyant brigand is also good at using his wit and charm to get what he wants." +
						" Alas, one too many high profile caper has forced him to set sail to the west and start " +
						"anew, free from the persistent and often painful attention of the authorities.",
				new int[] {7, 11}, Backstory.GOAL_NONE,
				0f,"","",0, "",
				new ShareMoney("His take from the company purse was just %s, which could not even cover his funeral.",
						"His take from the company purse was only %s, which was sent to an orphanage on in the Imperial capital as stipulated in his will.",
						"His take from the company purse was %s, which was gratefully received by an orphanage in the Imperial capital as stipulated in his will.",
						"His take from the company purse was a sizable %s, which was gratefully received by an orphanage in Imperial capital as stipulated in his will.",
						"His take from the company purse was an enormous %s, which was gratefully received by an orphanage in the Imperial capital as stipulated in his will."
				),
				new String[] {"%s soon went back to a life of crime, realizing that was what he was born to do. The remainder of his life was interspersed with unpleasant encounters with the authorities and lenghty prison sentences.",
				"%s's adventures have made him a new man, determined to avoid the life of petty crime and all the indignities that came with it. Eventually he advanced himself to a sort of legitimacy by buying a small ship and a warehouse and starting a mostly legal and ultimately successful trading business."},
				new ShareMoney("His take from the company purse was just %s, which was not enough to even pay for passage home.",
						"His take from the company purse was only %s, which was promptly taken by the city watch in exchange for not arresting him on the spot when he returned home.",
						"His take from the company purse was %s, most of which he had to use to pay off the city watch for his past transgressions.",
						"His take from the company purse was a sizable %s, which allowed him to return home unmolested and in style.",
						"His take from the company purse was an enormous %s, which allowed him to return home as a rich man."
				)));
		// Lists ability 12, Danger sense, with GOAL_WON_BATTLES and 80f. The loss text is empty,
		// as it is for every goal type here that is not share-based.
		PC_BACKSTORIES.add(new Backstory(4, 1, 0, "cowardly_army_bowman", "cowardly_army_bowman2", "Tivoyn Sentieco",
				"A cowardly army bowman", "Cowardly\narmy\nbowman",
				"Desertion is such an ugly word. That is why this cowardly" +
						" army bowman prefers to use the term 'sabbattical' when explaining the circumstances of" +
						" his separation from the regiment he serves in. Ironically, this trip over the great" +
						" western sea may end up placing him in even more danger than he would have been with the army.",
				new int[] {12}, Backstory.GOAL_WON_BATTLES,
				80f, "An epiphany",
				"%s has by now been in many battles and has witnessed so many men rush bravely" +
						" into their deaths. What he has before seen as cowardice he now sees as prudence, and this gives him a" +
						" sense of confidence that steadies and centers him in battle. He can now skip turns and wait out the enemy.",
				0, "",new ShareMoney("The paltry sum of %s he has earned with the company was insufficient to even pay for his funeral.",
						"The modest sum of %s he has earned with the company was sent to his parents, aggravating the news of his death.",
						"The %s he has earned with the company was sent to his parents along with the news of his death.",
						"The hefty sum of %s he has earned with the company was sent to his parents, slightly easing the news of his death.",
						"The rather impressive sum of %s he has earned with the company was sent to his parents, somewhat easing the news of his death."
				),
				new String[] {"%s became even more convinced that he is not cut out for a violent profession. He spent the rest of his life resenting his cowardice and staying out of risky situations. In the end he managed to die safely in his bed while reflecting on all the opportunities he had missed.",
				"over the course of his adventures %s has come to see himself not as a coward but as a clever and competent fighter. Eventually he founded a mercenary company of his own where his levelheadedness and knowledge of battlefield tactics earned him a reputation of a prudent commander and a devious foe."},
				new ShareMoney("The paltry sum of %s he has earned with the company was insufficient to even pay for passage home.",
						"He quickly spent the %s he has earned with the company.",
						"The %s he has earned with the company was not nearly enough for him to retire on.",
						"He was rather proud of the %s he has earned with the company.",
						"He was very proud of the %s he has earned with the company."
				)));
		// Lists ability 3, Survivalist, with GOAL_DISCOVER_TILES and 350f. The first line of its
		// second ShareMoney contains no %s. If it is formatted with String.format, the amount
		// argument is ignored and that tier names no sum.
		PC_BACKSTORIES.add(new Backstory(5, 1, 0, "wandering_naturalist", "wandering_naturalist2", "Dr. Kirran Laviotti",
				"A wandering naturalist", "Wandering\nnaturalist",
				"A man of science, the curious wandering naturalist has never been content" +
						" to conduct his research in stuffy universities and libraries, preferring instead to venture out" +
						" and experience the natural world himself. While not a trained fighter, he is aware of potential" +
						" dangers and has made the effort to develop some skill with the bow.",
				new int[] {3}, Backstory.GOAL_DISCOVER_TILES,
				350f, "Wanderlust",
				"During his travels with the company, %s has seen many strange places and fascinating creatures," +
						" which was his main reason for embarking on this adventure. This has somewhat sated his restlessness" +
						" and made him a more patient fighter. He can now skip turns and wait out the enemy.",
				0, "", new ShareMoney("His earnings with the company amounted" +
						" to a meager %s, not even enough to ship his body home.",
						"His earnings with the company amounted" +
								" to a mere %s and this was donated to a school as stipulated in his will.",
						"His earnings with the company amounted" +
								" to %s and this was donated to a school as stipulated in his will.",
						"His earnings with the company amounted" +
								" to a tidy %s and this was donated to his university as stipulated" +
								" in his will.",
						"His earnings with the company amounted" +
								" to an impressive %s and this was donated to several universities as stipulated" +
								" in his will."
				),
				new String[] {"%s did not feel that his time spent as an adventurer was worthwhile. He wanted to see the world," +
				" experience the wonders of nature and discover new varieties of plants and animals, but the life of an a mercenary turned out to be quite different. He returned to his life at the university and spent the rest of his career learning about, cataloging and envying the discoveries of others.",
				"%s returned to university life invigorated and pleased with what he had accomplished. He was the object of envy and admiration of students and faculty alike, having actually traveled the world and discovered so many fascinating creatures. He spent the rest of his career writing a series of books about the plants and animals of the Occident, making him the most respected authority on the subject for decades to come."},
				new ShareMoney("Although he was in no way motivated by money, the pittance he has earned with the company was not even enough to pay for his voyage back home.",
						"Although he was in no way motivated by money, he was disappointed with the paltry sum of %s he has earned with the company.",
						"Although he was in no way motivated by money, he was somewhat disappointed by the modest sum of %s he has earned with the company.",
						"Although he was in no way motivated by money, he was somewhat surprised to have earned a considerable sum of %s during his time with the company.",
						"Although he was in no way motivated by money, he was delighted to have earned as much as %s during his time with the company."
				)));
		// Lists ability 6, Opportunist. GOAL_NONE comes with 0f and empty goal fields, the same
		// pattern as the flamboyant brigand.
		PC_BACKSTORIES.add(new Backstory(6, 2, 0, "unscrupulous_war_profiteer", "unscrupulous_war_profiteer2", "Simi the Boxman",
				"An unscrupulous war profiteer", "Unscrupulous\nwar profiteer",
				"Wherever there is strife and conflict, there is also ample opportunity to amass" +
						" wealth. The unscrupulous war profiteer has had a successful career of doing just that, but a recent" +
						" mix-up involving the poisoning of an army regiment's wine rations has convinced him a drastic change" +
						" of scenery would be very advisable.",
				new int[] {6}, Backstory.GOAL_NONE,0f,
				"","",0,"",
				new ShareMoney("His share of the loot was a pitiful %s, which meant an unmarked grave far away from home.",
						"His share of the loot was a meager %s, which was deposited to a numbered bank account specified in his will.",
						"His share of the loot was %s, which was deposited to a numbered bank account specified in his will.",
						"His share of the loot was a substantial %s, which was deposited to a numbered bank account specified in his will.",
						"His share of the loot was a considerable %s, which was deposited to a numbered bank account specified in his will."
				),
				new String[] {"%s found out nothing much had changed. Wars were still" +
						" being fought, soldiers still had loot to sell and he still had" +
						" contacts to accomodate them." +
						" It wasn't a virtuous life, but it turns out he wasn't a virtuous man, so that would just have to do.",
				"war profiteer goal aftermath"},
				new ShareMoney("His share of the loot was a pitiful %s, which was an insult to his talents.",
						"His share of the loot was a meager %s, so he had to borrow money to pay off the authorities and avoid arrest upon his return home.",
						"His share of the loot was %s, which he spent paying off the authorities in order to avoid arrest upon his return home.",
						"His share of the loot was a substantial %s, which was more than enough to pay off the authorities and avoid arrest upon his return home.",
						"His share of the loot was a considerable %s, which allowed him to sort out his legal troubles and restart his lucrative 'trading' business upon returning home."
				)));
		// Lists ability 9, shared with the grizzled army veteran. Its goal constant is GOAL_NONE
		// with 0f, yet it still fills in a goal title and goal text, unlike the other GOAL_NONE
		// backstories.
		PC_BACKSTORIES.add(new Backstory(7, 2, 0, "betrayed_mercenary_captain", "betrayed_mercenary_captain2", "Ryke Elliam",
				"A betrayed mercenary captain", "Betrayed\nmercenary\ncaptain",
				"Stabbed in the back (both figuratively and literally), robbed of everything and left for dead, " +
						"the betrayed mercenary captain is now out for revenge against his former lieutenants. " +
						"He knows they have a new employer on the western continent, so he is determined to follow and teach them a lesson in the proper use of stabbing weapons.",
				new int[] {9}, Backstory.GOAL_NONE, 0f,
				"Retribution",
				"By killing the men who had betrayed him, %s can finally put his past behind him and concentrate on the future." +
						" His newfound calmness will make him a more patient and more prudent fighter. He can now skip turns and wait out the enemy.",
				0,"",
				new ShareMoney("His cut of the company's money was just %s, which couldn't even cover the cost of his funeral.",
						"His cut of the company's money was only %s, which was sent to a former lieutenant that had remained loyal to him.",
						"His cut of the company's money was %s, which was sent to a former lieutenant that had remained loyal to him.",
						"His cut of the company's money was a tidy %s, which was divided and sent to several former lieutenants that had remained loyal to him.",
						"His cut of the company's money was a massive %s, which was divided and sent to the soldiers that had remained loyal to him."
				),
				new String[] {"%s did not get his revenge on the men who had betrayed him. He had taught them well after all, and they always remained one step ahead. The betrayed mercenary captain was finally caught and killed after he had, desperate for revenge, been recognized while trying to join his former company under an assumed name.",
				"%s succeeded in taking revenge against his former lieutenants and later went on to form a new mercenary company. However, his previous experiences had made him distrustful, so he was always on his guard for deceit and betrayal, which had a negative impact on his leadership abilities."},
				new ShareMoney("His cut of the company's money was just %s, which left him in a problematic position.",
						"His cut of the company's money was only %s, which forced him to scramble to find new work.",
						"His cut of the company's money was %s, which allayed his financial problems only for a short time.",
						"His cut of the company's money was %s, which allayed his financial problems for a time.",
						"His cut of the company's money was a massive %s, which allayed his financial problems for a long time."
				)));
		// size-1 refers to the entry just added, the betrayed mercenary captain (id 7). This
		// assignment therefore has to stay directly after that add and before the next one, or the
		// footnote would land on a different backstory.
		PC_BACKSTORIES.get(PC_BACKSTORIES.size-1).betrayedFootnote = "he was killed while trying to exact revenge on his former lieutenants." +
				" Unfortunately, his body and possessions could not be recovered.";
		// Repeats the lieutenant's (id 0) ability {1} and its GOAL_REPUTATION_SHARE threshold of
		// 50f. Its loss text likewise covers a reputation that has fallen.
		PC_BACKSTORIES.add(new Backstory(8, 2, 0, "lords_second_son", "lords_second_son2", "Vissnir du Cireon",
				"A lord's second son", "A lord's\nsecond son",
				"Having grown up in the shadow of his older sibling, the lord's second son feels a burning desire to" +
						" make his father proud. Not realizing what a clich\u00e9 he is (or knowing what the word means)," +
						" he is singleminded in his intent to sail to the Occident and perform a heroic feat that will earn him the respect of his family.",
				new int[] {1}, Backstory.GOAL_REPUTATION_SHARE, 50f, "A worthy son",
				"%s's exploits have earned him such a reputation that he has now become the most" +
						" famous member of his noble family. He has made his father proud and his brothers envious," +
						" and this gives him a deep sense of satisfaction that he can channel to be more levelheaded in combat." +
						" He can now skip turns and wait out the enemy.", 0,
				"%s's reputation is no longer at a level he feels his family " +
						"would be proud of. He has become restless and can no longer skip turns in combat.", new ShareMoney("His share of the money was %s" +
						" which was insufficient to to even ship his body home to his family.",
						"The %s he has earned while adventuring went unnoticed by his wealthy family as they grieved his loss.",
						"The %s he has earned with the party was sent to his family who gave it all to a charity.",
						"His share of the party's money was a sizable %s, but it was a poor consolation for his already wealthy family.",
						"While his grieving family did not need the money, the %s he has earned while adventuring was something they felt proud about nonetheless."
				),
				new String[] {"%s did not manage to outshine his older brother and gain the respect and" +
				" approval of his father. Soon after returning home, he was killed in a duel after foolishly" +
				" challenging the scion of a rival noble family.",
				"%s returned home as a famous hero adventurer and was for once treated" +
				" with more respect and admiration than his older brother. Even his formerly dismissive father had been impressed enough to start referring to him as his son now and again."},
				new ShareMoney("His share of the money was %s, which was not enough to even pay for passage home.",
						"He quickly spent the %s he has earned while adventuring.",
						"His share of the money did not last him very long.",
						"His share of the party's money was a sizable %s, which allowed him a measure of independence from his family.",
						"His share of the party's money was a princely sum of %s, which allowed him independence from his family."
				)));
		// Lists ability 4, Courtier. GOAL_WON_TOURNAMENT is paired with 0f and has no loss text.
		// The first line of its death ShareMoney carries no %s.
		PC_BACKSTORIES.add(new Backstory(9, 2, 0, "disgraced_palace_guard", "disgraced_palace_guard2", "Torun Sacanti",
				"A disgraced palace guard", "Disgraced\npalace guard",
				"Reprimanded for incompetence and dereliction of duty and subsequently stripped of his post, " +
						"the disgraced palace guard finds himself without employment for the first time in his adult life. " +
						"Realizing he will not live down his shame (or make a living) in the capital, he is leaving his old life" +
						" and old loyalties behind for whatever fate awaits across the western sea.",
				new int[] {4}, Backstory.GOAL_WON_TOURNAMENT ,0f,
				"Recognition","With his victory and championship status in the arena, " +
						"%s now looks back at his former career of a palace guard as a waste of his time and talents. " +
						"Why spend your best years as a glorified doorman when victories and glory are out there just waiting to be won by someone with" +
						" the drive and will? This new outlook gives him a sense of confidence and calm that he can use to skip turns in battle and wait out the enemy.",
				0, "", new ShareMoney("The pittance he has earned with the party" +
						" could not even cover the cost shipping his body home.",
						"His earnings in the amount of %s were sent to his father who unsuccessfully tried to use the paltry" +
						" sum to drink himself to death.",
						"His earnings in the amount of %s were sent to his father along with a letter describing the circumstances" +
						" of his death.",
						"His earnings in the amount of %s were sent to his father who used the money to buy a commission and" +
						" arrange a safer posting for his other son, lest he lose him as well.",
						"His earnings in the amount of %s were sent to his father who used the princely sum to entice his other" +
						" son to leave the military and take up a safer profession."
				),
				new String[] {"%s did not redeem himself as an adventurer, and spent the rest of his life avoiding positions" +
				" of responsibility and living with his disgrace.",
				"%s had stopped agonizing over the loss of his career as a palace guard and shifted his attention from past defeats to new triumphs, which he was sure were inevitable."},
				new ShareMoney("The pittance he has earned with the party" +
						" could not even pay for his trip back home.",
						"His earnings in the amount of %s were quickly gone.",
						"His earnings in the amount of %s did not last him long.",
						"His earnings in the amount of %s allowed him a comfortable life for a time.",
						"His earnings in the amount of %s allowed him a comfortable life for quite a long time."
				)));
		// Lists ability 10, Man of the cloth. It uses GOAL_MONEY_SHARE at 1500f, the same
		// threshold as the grizzled army veteran, and includes a loss text for a shrinking share.
		PC_BACKSTORIES.add(new Backstory(10, 0, 0, "devout_warrior_monk", "", "Brother Hiri",
				"A devout warrior monk", "Devout\nwarrior monk",
				"The militant order that had brought up the devout warrior monk is the only family he has ever known. " +
						"The cloistered life came to an abrupt end when the monastery was destroyed by a fire. Seeing this" +
						" as divine intervention, the monk has concluded he should venture out into the world and take a more active part in doing his god's work.",
				new int[] {10}, Backstory.GOAL_MONEY_SHARE, 1500f,
				"A new home",
				"%s's share of the party's money will allow his brothers to rebuild their home." +
						" The mere fact that he was able to achieve this gives him a sense of divine" +
				" purpose and inner peace. He now has the centeredness and the patience to skip turns in combat..",
				0, "%s share of the party's money is no longer large enough for his brothers to be able" +
				" to rebuild their monastery. This has made him restless, so he can no longer skip turns in combat.",
				new ShareMoney("His share of the money was %s, which was barely enough to pay for his funeral pyre.",
						"The paltry sum of %s he has earned while adventuring was dutifuly sent to his brothers in the monastery who used it to buy a few items they needed to rebuild their home.",
						"The %s he has earned while adventuring was dutifuly sent to his brothers in the monastery who used it to help rebuild their home.",
						"His share of the party's money was %s, and it was sent to his brothers in the monastery. It was a significant sum that helped them rebuild their home.",
						"The %s he has earned while adventuring helped his brothers at the monastery completely rebuild their home, and he was remembered fondly and honored for years to come."
				),
				new String[] {"%s did not succeed in helping his brothers rebuild their burnt out monastery. " +
				"He did try to help in any way he could, but he was always sad and disappointed in himself for not being able to do more.",
				"%s returned to his ruined home and used his skills, reputation and money he'd earned to help his brothers rebuild the monastery." +
				" For this he was honored for the rest of his life and remembered fondly for a long time after his death."},
				new ShareMoney("His share of the money was %s, which was not enough to even pay for passage home.",
						"His share of the party's purse was a modest %s.",
						"His share of the party's purse was a tidy sum of %s.",
						"The %s he has earned while adventuring was an impressive sum.",
						"He brought back a princely sum of %s from his adventures."
				)));
		// Lists ability 3, Survivalist. It uses GOAL_MONEY_SHARE at 1000f, the lowest of the four
		// money-share thresholds (1000, 1500, 1500, 2000).
		PC_BACKSTORIES.add(new Backstory(11, 1, 0, "fugitive_poacher", "fugitive_poacher2", "Mickan Loyko",
				"A fugitive poacher", "Fugitive\npoacher",
				"One would think a nobleman who owns vast tracts of land and hundreds of heads of cattle would" +
						" not miss a couple of scrawny deer, but as the fugitive poacher had discovered, the rich and powerful are often" +
						" shockingly miserly with their posessions. Not willing to spend his best years working off the alleged crime, " +
						"the poacher has decided to book a passage over the great western sea to a land not yet divvied up among the high and mighty.",
				new int[] {3}, Backstory.GOAL_MONEY_SHARE, 1000f,
				"The greedy arm of the law",
				"%s's share of the money is enough for him to get his legal troubles " +
						"sorted once he returns home. Knowing this has a calming effect on him, which allows him to be more" +
						" patient and centered during fights. He can now skip turns in combat and better exploit" +
						" the enemies' mistakes.", 0,
				"%s share of the money is no longer sufficient to sort out his legal troubles back home." +
				" This has an unnerving effect on him, so he can no longer skip turns in combat.", new ShareMoney(
						"His share of the money was a pittance of %s, which meant an unmarked grave by the side of the road.",
						"His share of the money was a mere %s, which was of little help to his impoverished family back home.",
						"His share of the money was a sum of %s, which was of some help to his impoverished family back home.",
						"His share of the money was a tidy sum of %s, which was a great help to his impoverished family back home.",
						"His share of the money was a sizable sum of %s, which got his family out of poverty and provided them a comfortable life."
				),
				new String[] {"%s eventually returned home hoping his crime had been forgotten. He was lucky in that he" +
				" was insignificant enough to escape attention, but he spent the rest of his life looking over his" +
				" shoulder for the bailiffs.",
				"%s returned home confident that he could use his" +
						" earnings to avoid any legal troubles. Surely enough, he was able to pay off his" +
				" sentence and buy a heard of cattle which meant he never had to poach to feed his family again."},
				new ShareMoney("His share of the money was a pittance of %s, which wasn't even" +
						" enough for passage home.",
						"His share of the money was a mere %s, which was not nearly enough for him to pay off" +
						" his sentence for poaching.",
						"His share of the money was a sum of %s, which was enough for him to pay off his" +
								" sentence for poaching.",
						"His share of the money was a tidy sum of %s that he felt quite good about.",
						"His share of the money was a sizable sum of %s that he knew would change his entire life for the better."
				)));
		// Lists ability 4, Courtier, with GOAL_MONEY_SHARE at 2000f, the highest money-share
		// threshold here. Some ShareMoney lines sit two to a source line; their order, poorest to
		// richest, is unchanged.
		PC_BACKSTORIES.add(new Backstory(12, 0, 0, "impoverished_nobleman", "", "Nerian du Leux",
				"An impoverished nobleman", "Impoverished\nnobleman",
				"When a noble family falls on hard times, its members often find their educations and talents " +
						"woefully inadequate for navigating the vicissitudes of their newly challenging daily lives. " +
						"Having taken up the gentleman's hobby of fencing at an early age, the impoverished nobleman has " +
						"gotten quite competent at it over the years, so he has decided to offer his swordmanship skills " +
						"to an adventuring company in return for a share of the loot and a chance to reverse his family's fallen fortunes.",
				new int[] {4}, Backstory.GOAL_MONEY_SHARE, 2000f,
				"A second chance",
				"With his share of the party's money, %s has a chance to begin to rebuild his" +
						" family's fortunes. This gives him a sense of satisfaction and accomplishment that makes him a more disciplined and cunning fighter." +
						" He can now skip turns and wait out the enemy.",
				0, "%s has become restless because his share of the party's money has been reduced and is no longer" +
				" enough to pay off his family's debts. He can no longer skip turns in combat.",
				new ShareMoney("The %s he has earned while adventuring wasn't even enough to send his body home to his family.", "The %s he has earned while adventuring was no consolation for his already unfortunate family.",
						"The %s he has earned while adventuring was sent to his family. It did not help them much.",
						"The %s he has earned while adventuring was sent to his family and it contributed towards getting them out of debt.",
						"While his family grieved his death, the %s he has earned while adventuring helped them rebuild their lost fortunes."
				),
				new String[] {"%s did not succeed in his goal to help his family get out of debt. He became increasingly despearte in his later years and finally died of alcoholism with his family scattered and their family name forgotten.", "%s returned home with enough money to help his family get out of debt. Although they never regained the level of wealth they had enjoyed previously, he was nevertheless proud of his achievement and valued it far more than any amount of riches he could have inherited."},
				new ShareMoney("The %s he has earned while adventuring wasn't even enough to get him back home.", "The %s he has earned while adventuring meant he had to scramble to find work as soon as he returned home.",
						"The %s he has collected while adventuring kept him fed for a time, but it was far less than he had hoped to earn.",
						"The %s he has earned while adventuring was not insignificant.",
						"The %s he has earned while adventuring was more than he had dared to expect."
				)));
		// Lists ability 8, Native westerner. It is the only backstory with 1 as its third
		// argument. GOAL_NONE comes with empty goal fields.
		PC_BACKSTORIES.add(new Backstory(13, 1, 1, "civilized_savage", "civilized_savage2", "Jeri Wind-sense",
				"A civilized savage", "Civilized\nsavage",
				"Taken from his homeland as a boy, the civilized savage was to be a curiosity in a traveling circus" +
						" before his aggressive nature forced his captors to sign him up with the army in an effort to be rid of" +
						" him. He had since served out his term of enlistment as a scout in an infantry regiment, before deciding to return to his native" +
				" homeland and to try to find a place among his people.",
				new int[] {8}, Backstory.GOAL_NONE ,0f,
				"", "", 0, "", new ShareMoney("His share of the money was %s, which was insufficient to even pay for his funeral pyre.",
						"The %s he has earned while adventuring was sent to a charity that helps orphaned natives.",
						"The %s he has earned with the party was sent to the remnants of his tribe. It didn't help them much.",
						"His share of the party's money was %s, and it was sent to the remnants of his tribe whom it helped through some hard times.",
						"The %s he has earned with the party was sent to the remnants of his tribe. The sum was a great help and it helped them establish themselves again by building a new village."
				),
						new String[] {"%s spent many years trying to find a place among the Yagight tribes," +
				" but the years he had spent in the Empire would always mark him as an outsider. He finally" +
				" settled in Auhert's Beacon and found work as a translator and guide.","" },
				new ShareMoney("He had earned almost no money during his time with the company.", "He had earned very little money during his time with the company.",
						"He had earned little money during his time with the company.",
						"He had earned a decent amount of money during his time with the company.",
						"He had earned a very large sum of money during his time with the company."
				)));
		// Starts with ability 0, Patience, the ability to skip turns that several other
		// backstories' goal texts describe as a reward. Its two ending texts are identical, so the
		// success and failure outcomes read the same.
		PC_BACKSTORIES.add(new Backstory(14, 1, 0, "mysterious_stranger", "mysterious_stranger2", "Hal Rigger",
				"A mysterious stranger", "Mysterious\nstranger",
				"The only information the mysterious stranger volunteered about himself was his name" +
						" and his desire to join a company and sail west. His stance and his familiarity with the bow suggest an" +
						" experienced marksman, but whether he was a soldier, a hunter, a criminal or something else entirely" +
						" remains unknown. One thing is certain, though - the past has a way of catching up with" +
						" you, and in the case of the mysterious stranger, it will not be in the form of pleasant reminiscences.",
				new int[] {0}, Backstory.GOAL_NONE,0f,
				"","", 0, "", new ShareMoney("His share of the money was %s, which was insufficient to even pay for his funeral.",
						"The %s he has earned while adventuring was given to a charity as no one in the party knew of any next of kin.",
						"The tidy sum of %s he has earned while adventuring was given to a charity as no one in the party knew of any next of kin.",
						"His share of the party's money was %s, and it given to a charity since there was no known next of kin.",
						"The %s he has earned while adventuring was given to several charities, as no one in the party knew of any next of kin."
				),
						new String[] {"%s simply disappeared after that and no one knows what happened to him.",
								"%s simply disappeared after that and no one knows what happened to him."},
						new ShareMoney("His share of the money was a pittance, which he accepted without comment.", "His share of the money was a trifling %s, which he accepted without comment.",
								"His share of the money was %s, which he accepted without comment.",
								"His share of the money was a tidy %s, which he accepted without comment.",
								"His share of the money was an impressive %s, which he accepted without comment."
						)));
	}

	// 1 - own player party
	// 2 - friendly
	// 3 - enemy
	static final int FACTION_PARTY = 1;
	/**
	 * Faction values run 1..3, and 0 is none of them. The constructor turns any argument other
	 * than FACTION_FRIENDLY or FACTION_PARTY into FACTION_ENEMY.
	 */
	static final int FACTION_FRIENDLY = 2;
	static final int FACTION_ENEMY = 3;
	/**
	 * Status values run 1..4. The constructor only ever leaves a unit at STATUS_ALIVE; other
	 * values arrive through direct assignment or putState.
	 */
	static final int STATUS_ALIVE = 1;
	static final int STATUS_DEAD = 2;
	static final int STATUS_RETIRED = 3;
	static final int STATUS_BURIED = 4;
	static final int LOOT_CAPACITY = 25;
	static final int SUPPLIES_CAPACITY = 50;
	/**
	 * On the same 0..100 scale as the resolve field.
	 */
	static final int RESOLVE_LOSS_FROM_WOUND = 3;
	
	/**
	 * The constructor uses this pair as the bounds of MathUtils.random(HEALTH_FROM, HEALTH_TO) for
	 * resolve. Despite the names, they set starting resolve, 40 to 50 inclusive.
	 */
	static final int HEALTH_FROM = 40; // Normal (random-generated) unit's health varies from 40%
	static final int HEALTH_TO = 50; // To 50% of max resolve
	/**
	 * Sits above 50, the top of the starting roll, so no newly constructed unit starts over this
	 * mark.
	 */
	static final int HEALTH_HIGH = 75; // Anything over 75% of resolve means the unit doesn't want to retire
	static final int BIG_ADVANCE = 100; // This should be more than the max potential number of split moves 

	/**
	 * Class ids 0..50 are contiguous and double as positions in CLASS_NAME, CLASS_REWARD,
	 * MOVES_DESCRIPTION and CLASS_ICON. CLASS_DESCRIPTION, HIRELING_DESCRIPTION and
	 * CLASS_ARMOR_ICON are shorter and cover only the first 49, 37 and 4 ids. Adding a class means
	 * appending a row at the same position in each table that covers it.
	 */
	static final int CLASS_FENCER = 0;
	static final int CLASS_ARCHER = 1;
	static final int CLASS_MAN_AT_ARMS = 2;
	static final int CLASS_SAVAGE = 3;
	static final int CLASS_BANDIT = 4;
	static final int CLASS_BANDIT_ARCHER = 5;
	static final int CLASS_BANDIT_CHIEF = 6;
	static final int CLASS_WOLF = 7;
	static final int CLASS_BEAR = 8;
	/**
	 * Has no branch in the constructor, so a peasant keeps every field default: sprite key "maa",
	 * 2 hearts, no shields, range 1 and melee allowed.
	 */
	static final int CLASS_PEASANT = 9;
	static final int CLASS_CULTIST = 10;
	static final int CLASS_CULTIST_ARCHER = 11;
	static final int CLASS_CULTIST_WARRIOR = 12;
	static final int CLASS_DESERTER_HALBERDIER = 13;
	static final int CLASS_DESERTER_ARCHER = 14;
	static final int CLASS_DESERTER_MAA = 15;
	static final int CLASS_MERCHANT = 16;
	static final int CLASS_MONK = 17;
	static final int CLASS_IMPERIAL_OFFICIAL = 18;
	static final int CLASS_SAVAGE_SPEARMAN = 19;	
	static final int CLASS_SAVAGE_SKIRMISHER = 20;
	static final int CLASS_SAVAGE_BERSERKER = 21;
	static final int CLASS_SAVAGE_WAR_CHIEF = 22;
	static final int CLASS_TAX_COLLECTOR = 23;
	/**
	 * Ids 24..39 are arena opponents. In the constructor, several reuse the sprite keys and stats
	 * of their field counterparts, for example the arena spearman matching CLASS_SAVAGE_SPEARMAN.
	 */
	static final int CLASS_ARENA_BANDIT = 24;
	static final int CLASS_ARENA_BRAWLER = 25;
	static final int CLASS_ARENA_BRAWLER_FAT = 26;
	static final int CLASS_ARENA_FRIAR = 27;
	static final int CLASS_ARENA_FRIAR_STAFF = 28;
	static final int CLASS_ARENA_PIRATE = 29;
	static final int CLASS_ARENA_PIRATE_ARCHER = 30;
	static final int CLASS_ARENA_SAVAGE_SKIRMISHER = 31;
	static final int CLASS_ARENA_SAVAGE_BERSERKER = 32;
	static final int CLASS_ARENA_SAVAGE_WAR_CHIEF = 33;
	static final int CLASS_ARENA_SAVAGE_SPEARMAN = 34;
	static final int CLASS_ARENA_MARAUDER = 35;
	static final int CLASS_ARENA_MARAUDER_ARCHER = 36;
	static final int CLASS_ARENA_GUARD_HALBERDIER = 37;
	static final int CLASS_ARENA_GUARD_ARCHER = 38;
	static final int CLASS_ARENA_GUARD_MAA = 39;
	/**
	 * Ids 40..46 are mercenaries. The NOARMOR variants get no maxShields in the constructor, while
	 * their armored pairs get 1.
	 */
	static final int CLASS_MERCENARY_MAA = 40;
	static final int CLASS_MERCENARY_ARCHER = 41;
	static final int CLASS_MERCENARY_MAA_NOARMOR = 42;
	static final int CLASS_MERCENARY_ARCHER_NOARMOR = 43;
	static final int CLASS_MERCENARY_HIRTOMO = 44;
	static final int CLASS_MERCENARY_HALBERD = 45;
	static final int CLASS_MERCENARY_HALBERD_NOARMOR = 46;
	static final int CLASS_TIMBERWOLF = 47;
	static final int CLASS_ARCHAEOLOGUE = 48;
	static final int CLASS_COURIER = 49;
	static final int CLASS_RESCUED_SOLDIER = 50;
	/**
	 * Lies outside 0..50, so it has no entry in any class table and no constructor branch. A unit
	 * built with it keeps all the defaults.
	 */
	static final int CLASS_RANDOM = 99;

	/**
	 * 51 entries, one per class id 0..50, with the trailing number comments tracking the
	 * positions. Several ids share a display name (25 and 26, 27 and 28, 20 and 31, for instance),
	 * so a name alone cannot identify a class. CLASS_BANDIT_CHIEF is shown as "a marauder".
	 */
	static final String[] CLASS_NAME = new String[] {
		"a fencer", // 0
		"an archer", // 1
		"a man-at-arms", // 2 
		"a savage", // 3
		"a bandit", // 4
		"a bandit archer", // 5
		"a marauder", // 6
		"a wolf", // 7
		"a bear", // 8
		"a peasant", // 9
		"a cultist disciple", // 10
		"a cultist archer", // 11		
		"a cultist warrior priest", // 12
		"a deserter", // 13
		"a deserter archer", // 14
		"a deserter sergeant", // 15
		"a merchant", // 16
		"a monk", // 17
		"a bureaucrat", // 18
		"a Yagight spearman", // 19
		"a Yagight spear thrower", // 20
		"a Yagight berserker", // 21
		"a Yagight war chief", // 22
		"a tax-collector", // 23
		"an ex-bandit", // 24
		"a drunk brawler", // 25
		"a drunk brawler", // 26
		"a fighting friar", // 27
		"a fighting friar", // 28
		"a pirate", // 29
		"a pirate archer", // 30
		"a Yagight spear thrower", // 31
		"a Yagight berserker", // 32
		"a Yagight war chief", // 33	
		"a Yagight spearman", // 34
		"a masked marauder", // 35
		"a marauder archer", // 36
		"a guardsman", // 37
		"a guardsman archer", // 38
		"a guardsman sergeant", // 39
		"a mercenary man-at-arms", // 40
		"a mercenary archer", // 41
		"a mercenary", // 42 
		"a mercenary archer", // 43 
		"Captain Hirtomo", // 44
		"a mercenary halberdier", // 45
		"a mercenary halberdier", // 46
		"a dire wolf", // 47
		"a scholar", // 48
		"a courier", // 49
		"a soldier", // 50
	};

	/**
	 * 51 rows aligned with CLASS_NAME, whose text is repeated in each trailing comment to keep
	 * positions straight. Each Reward takes seven ints. The arena classes and the civilians after
	 * the mercenaries have all-zero rows. Several mercenary rows repeat deserter rows exactly; for
	 * example, id 40 matches id 13 and id 41 matches id 15.
	 */
	static final Reward[] CLASS_REWARD = {
		new Reward(1, 3, 0, 10, 0, 2, 1), //		"a fencer", // 0
		new Reward(1, 3, 0, 10, 0, 2, 1), //		"an archer", // 1
		new Reward(1, 3, 0, 10, 0, 2, 1), //		"a man-at-arms", // 2
		new Reward(1, 3, 0, 10, 0, 2, 1), //		"a savage", // 3
		new Reward(0, 2, 0, 2, 0, 4, 0), //		"a bandit", // 4
		new Reward(0, 3, 0, 3, 0, 5, 1), //		"a bandit archer", // 5
		new Reward(1, 5, 0, 5, 2, 6, 2), //		"a marauder", // 6
		new Reward(0, 0, 0, 0, 0, 2, 0), //		"a wolf", // 7
		new Reward(0, 0, 0, 0, 1, 4, 0), //		"a bear", // 8
		new Reward(0, 0, 0, 0, 0, 0, 0), //		"a peasant", // 9
		new Reward(0, 3, 0, 1, 1, 5, 1), //		"a cultist disciple", // 10
		new Reward(0, 3, 0, 1, 1, 4, 1), //		"a cultist archer", // 11
		new Reward(1, 6, 0, 3, 2, 6, 1), //		"a cultist warrior priest", // 12
		new Reward(1, 4, 0, 3, 2, 5, 1), //		"a deserter", // 13
		new Reward(1, 4, 0, 3, 2, 5, 1), //		"a deserter archer", // 14
		new Reward(1, 6, 0, 6, 3, 6, 2), //		"a deserter sergeant", // 15
		new Reward(3, 8, 5, 15, 3, 7, 1), //		"a merchant", // 16
		new Reward(1, 3, 0, 3, 2, 5, 1), //		"a monk", // 17
		new Reward(3, 8, 5, 15, 3, 7, 1), //		"a bureaucrat", // 18
		new Reward(0, 3, 0, 0, 0, 5, 0), //		"a Yagight spearman", // 19
		new Reward(0, 3, 0, 0, 2, 5, 0), //		"a Yagight spear thrower", // 20
		new Reward(0, 3, 0, 0, 2, 5, 0), //		"a Yagight berserker", // 21
		new Reward(0, 8, 0, 0, 3, 6, 1), //		"a Yagight war chief", // 22
		new Reward(3, 8, 5, 15, 3, 6, 1), //		"a tax-collector", // 23
		new Reward(0, 0, 0, 0, 0, 0, 0), //		"an ex-bandit", // 24
		new Reward(0, 0, 0, 0, 0, 0, 0), //		"a drunk brawler", // 25
		new Reward(0, 0, 0, 0, 0, 0, 0), //		"a drunk brawler", // 26
		new Reward(0, 0, 0, 0, 0, 0, 0), //		"a fighting friar", // 27
		new Reward(0, 0, 0, 0, 0, 0, 0), //		"a fighting friar", // 28
		new Reward(0, 0, 0, 0, 0, 0, 0), //		"a pirate", // 29
		new Reward(0, 0, 0, 0, 0, 0, 0), //		"a pirate archer", // 30
		new Reward(0, 0, 0, 0, 0, 0, 0), //		"a Yagight spear thrower", // 31
		new Reward(0, 0, 0, 0, 0, 0, 0), //		"a Yagight berserker", // 32
		new Reward(0, 0, 0, 0, 0, 0, 0), //		"a Yagight war chief", // 33	
		new Reward(0, 0, 0, 0, 0, 0, 0), //		"a Yagight spearman", // 34
		new Reward(0, 0, 0, 0, 0, 0, 0), //		"a masked marauder", // 35
		new Reward(0, 0, 0, 0, 0, 0, 0), //		"a marauder archer", // 36
		new Reward(0, 0, 0, 0, 0, 0, 0), //		"a guardsman", // 37
		new Reward(0, 0, 0, 0, 0, 0, 0), //		"a guardsman archer", // 38
		new Reward(0, 0, 0, 0, 0, 0, 0), //		"a guardsman sergeant", // 39
		new Reward(1, 4, 0, 3, 2, 5, 1), //		"a mercenary man-at-arms", // 40
		new Reward(1, 6, 0, 6, 3, 6, 2), //		"a mercenary archer", // 41
		new Reward(1, 4, 0, 3, 2, 5, 1), //		"a mercenary", // 42 
		new Reward(1, 6, 0, 6, 3, 6, 2), //		"a mercenary archer", // 43 
		new Reward(10, 60, 100, 300, 10, 30, 30), //		"Captain Hirtomo", // 44
		new Reward(1, 4, 0, 3, 2, 5, 1), //		"a mercenary halberdier", // 45
		new Reward(1, 6, 0, 6, 3, 6, 2), //		"a mercenary halberdier", // 46
		new Reward(0, 0, 0, 0, 0, 1, 0), //		"a dire wolf", // 47
		new Reward(0, 0, 0, 0, 0, 0, 0), //		"a scholar", // 48
			new Reward(0, 0, 0, 0, 0, 0, 0), //		"a courier", // 49
			new Reward(0, 0, 0, 0, 0, 0, 0), //		"a soldier", // 50
	};

	 /**
	  * 37 entries, covering ids 0..36 only. Just positions 0, 1, 2, 3 and 9 hold text. Apart from
	  * position 3, each is a lowercase fragment with no final period that continues a sentence,
	  * while every other position is an empty string.
	  */
	 static final String[] HIRELING_DESCRIPTION = {
			"a capable swordsman, and shows you his two well balanced and well used swords",
			"handy with a bow, just as long as he stays well away from the enemy",
			"good with the shield and sword, pointing to his battered but sturdy looking shield resting against a table leg",
			"A hardy native warrior trained and tested in battle from a young age",
			"",
			"",
			"",
			"",
			"",
			"a pointless peasant whose only qualification is that he has two arms and two legs",
			"",
			"",
			"",
			"",
			"",
			"",
			"",
			"",
			"",
			"",
			"",
			"",
			"",
			"",
			"",
			"",
			"",
			"",
			"",
			"",
			"",
			"",
			"",
			"",
			"",
			"",
			"",
	};
	
	/**
	 * 49 entries, ids 0..48, so CLASS_COURIER (49) and CLASS_RESCUED_SOLDIER (50) fall past the
	 * end. The civilian ids 16, 17, 18, 23 and 48 hold empty strings here; their text lives in
	 * MOVES_DESCRIPTION instead.
	 */
	static final String[] CLASS_DESCRIPTION = new String[] {
		"A nimble but vulnerable swordsman that can make multiple simultaneous attacks.", // CLASS_FENCER
		"A ranged weapon specialist incapable of hand-to-hand combat.", // CLASS_ARCHER
		"A well protected front line fighter with a simple fighting technique.", // CLASS_MAN_AT_ARMS
		"A hardy native warrior trained and tested in battle from a young age.", //	CLASS_SAVAGE
		"A common thug that preys on travelers and merchants.", //	CLASS_BANDIT
		"A common thug that prefers to keep his distance from his victims.", //	CLASS_BANDIT_ARCHER
		"A bigger, smarter and better equipped thug that calls the shots.", // a Scharrig brigand chieftain 	CLASS_BANDIT_CHIEF
		"A large and vicious wolf. It can lunge at you from a distance.", //	CLASS_WOLF
		"A huge black bear. It is very resilient and will take multiple hits to take down. Its huge claws allow it to make sweep attacks simply by moving past your party members.", //	CLASS_BEAR
		"a pointless peasant whose only qualification is that he has two arms and two legs.", //		CLASS_PEASANT
		"A polearm wielding fanatic who can lunge at you from a distance.", //	CLASS_CULTIST
		"An acolyte with a cooler head who prefers to stay well away from unbelievers.", //	CLASS_CULTIST_ARCHER
		"Most likely a former professional soldier, this zealot now uses his martial skills to smite infidels.", //	CLASS_CULTIST_WARRIOR
		"This deserter has had it with the army and now he kills and robs for his own benefit for a change.", //	"a deserter", // CLASS_DESERTER_HALBERDIER
		"This bowman has had enough of the army but not enough of killing and pillaging, which he now does of his own volition.", //	"a deserter archer", // CLASS_DESERTER_ARCHER
		"This former soldier loved the killing and looting but not the discipline, so he abandoned the army to be able to enjoy the former without suffering the latter.", //	 "a deserter sergeant", // CLASS_DESERTER_MAA
		"", // CLASS_MERCHANT
		"", // CLASS_MONK
		"",  // CLASS_IMPERIAL_OFFICIAL
		"This spear wielding native doesn't look kindly at those tresspassing on Yagight lands. He can lunge at you from a distance.",	// CLASS_SAVAGE_SPEARMAN
		"This spear throwing native takes violent offense at you trespassing on Yagight lands.",	// CLASS_SAVAGE_SKIRMISHER		
		"This native uses his rage and two hatchets to hack enemies around him. He can attack multiple enemies as he passes by them.", // CLASS_SAVAGE_BERSERKER
		"This native warrior earned his leadership position by demonstrating skill and ferocity in battle. He can lunge at you from a distance and make sweep attacks simply by passing by you.", // a Yagight savage CLASS_SAVAGE_WAR_CHIEF
		"", // CLASS_TAX_COLLECTOR
		"This convict prefers arena to prison, so he is paying off his crime by entertaining the crowds.", // CLASS_ARENA_BANDIT - ex-bandit
		"This drunken ruffian doesn't care if he wins or loses, as long as he gets to bash some heads.", // CLASS_ARENA_BRAWLER
		"A drunken ruffian who doesn't care whether he wins or loses, as long as he gets to bash some heads.", // CLASS_ARENA_BRAWLER_FAT
		"This friar doesn't let his piety stand in the way of a good fight.", // CLASS_ARENA_FRIAR
		"This friar wields a long quarterstaff with admirable skill. He can lunge at you from a distance.", // CLASS_ARENA_FRIAR_STAFF
		"A pirate whose shore leave went on for a bit too long.", // CLASS_ARENA_PIRATE
		"A bow-wielding pirate whose shore leave went on for a bit too long.", // CLASS_ARENA_PIRATE_ARCHER
		"This spear-throwing native warrior prefers fighting in the arena to harassing travellers and robbing caravans.", // CLASS_ARENA_SAVAGE_SKIRMISHER
		"This native uses his rage and two hatchets to hack enemies around him. He can attack multiple enemies as he passes by them.", // CLASS_ARENA_SAVAGE_BERSERKER
		"This native warrior can lunge at you from a distance and make sweep attacks simply by passing by you.", // CLASS_ARENA_SAVAGE_WAR_CHIEF
		"This spear wielding native can lunge at you from a distance.", // CLASS_ARENA_SAVAGE_SPEARMAN
		"A dangerous criminal who is skilled at using a shield.", // CLASS_ARENA_MARAUDER - a masked marauder
		"A dangerous criminal who is skilled at using a bow.", // CLASS_ARENA_MARAUDER_ARCHER
		"This member of the Viceroy's personal guard wields a halberd and can lunge at you from a distance.", // CLASS_ARENA_GUARD_HALBERDIER
		"This member of the Viceroy's personal guard is skilled at using a bow while wearing armor.", // CLASS_ARENA_GUARD_ARCHER
		"This sergeant in the Viceroy's personal guard is skilled at using a shield.", // CLASS_ARENA_GUARD_MAA
		"This mercenary will lend his sword and shield to the highest bidder. Unfortunately, it is too late for you to hire him.", // CLASS_MERCENARY_MAA
		"This mercenary will lend his bow to whoever pays the most. What he lacks in loyalty he more than makes up with skill and ruthlessness.", // CLASS_MERCENARY_ARCHER
		"This mercenary will lend his sword and shield to the highest bidder. He didn't have enough time to put on armor, so he's fighting at a disadvantage.", // CLASS_MERCENARY_MAA_NOARMOR
		"This mercenary will lend his bow to whoever pays the most. He didn't have enough time to put on armor, so he's fighting at a disadvantage.", // CLASS_MERCENARY_ARCHER_NOARMOR
		"Captain Hirtomo is a formidable fighter when he's sober and wearing armor. Unfortunately for him, neither is the case at the moment, so you have him at a disadvantage. ", // CLASS_MERCENARY_HIRTOMO
		"This mercenary wields a halberd and can lunge at you from a distance.", // CLASS_MERCENARY_HALBERD
		"This mercenary wields a halberd and can lunge at you from a distance, but he has no armor on, so he's fighting at a disadvantage.", // CLASS_MERCENARY_HALBERD_NOARMOR
		"A larger and hardier variety of wolf, the dire wolf can lunge at you from a distance.", // a dire wolf CLASS_TIMBERWOLF
		""}; // CLASS_ARCHAEOLOGUE
	
	/**
	 * 51 entries, ids 0..50. The first three explain the player classes' mechanics, and the
	 * civilian entries describe units that must be protected. The last entry repeats the archer
	 * text, matching the constructor giving CLASS_RESCUED_SOLDIER archer-style range and no melee.
	 */
	static final String[] MOVES_DESCRIPTION = new String[] {
		"The fencer can lunge at an enemy by moving towards them from two spaces away. He will also" +
		" strike any enemies he passes by. These moves give him the potential for up to three attacks per move.", // CLASS_FENCER
		"The archer can shoot at enemies from several spaces away, but only in straight lines (six directions)." +
		" He can also shoot at enemies over any friendlies that are adjacent to the archer." +
		" However the archer cannot make melee attacks, so he is helpless when the enemy closes in.", // CLASS_ARCHER
		"When fencers and archers take hits, it will damage their resolve and over time cause them to " +
		"want to retire from adventuring. The man-at-arms has a shield that allows him to take one hit in every battle without it damaging his resolve.", // CLASS_MAN_AT_ARMS
		"", //	CLASS_SAVAGE
		"", //	CLASS_BANDIT
		"", //	CLASS_BANDIT_ARCHER
		"", // a Scharrig brigand chieftain 	CLASS_BANDIT_CHIEF
		"", //	CLASS_WOLF
		"", //	CLASS_BEAR
		"", //		CLASS_PEASANT
		"", //	CLASS_CULTIST
		"", //	CLASS_CULTIST_ARCHER
		"", //	CLASS_CULTIST_WARRIOR
		"", //	"a deserter", // CLASS_DESERTER_HALBERDIER
		"", //	"a deserter archer", // CLASS_DESERTER_ARCHER
		"", //	 "a deserter sergeant", // CLASS_DESERTER_MAA
		"This merchant cannot attack or defend himself, so it's up to the other party members to protect him.", // CLASS_MERCHANT
		"This monk cannot attack or defend himself, and his god is inconveniently absent, so it's up to the other party members to protect him.", // CLASS_MONK
		"This pencil pusher cannot attack or defend himself, and what he lacks in fighting prowess he also lacks in likability, so it's up to the other party members to protect him.",  // CLASS_IMPERIAL_OFFICIAL
		"",	// CLASS_SAVAGE_SPEARMAN
		"",	// "CLASS_SAVAGE_SKIRMISHER
		"",	// "CLASS_SAVAGE_BERSERKER
		"",	// a Yagight savage CLASS_SAVAGE_WAR_CHIEF
		"This bean counter cannot attack or defend himself, so it's up to the other party members to protect him. Not that too many people would mind if he didn't survive.", // CLASS_TAX_COLLECTOR
		"", // CLASS_ARENA_BANDIT - ex-bandit
		"", // CLASS_ARENA_BRAWLER
		"", // CLASS_ARENA_BRAWLER_FAT
		"", // CLASS_ARENA_FRIAR
		"", // CLASS_ARENA_FRIAR_STAFF
		"", // CLASS_ARENA_PIRATE
		"", // CLASS_ARENA_PIRATE_ARCHER
		"",	// CLASS_ARENA_SAVAGE_SKIRMISHER
		"", // CLASS_ARENA_SAVAGE_BERSERKER
		"", // a Yagight savage CLASS_ARENA_SAVAGE_WAR_CHIEF
		"", // CLASS_ARENA_SAVAGE_SPEARMAN
		"", // CLASS_ARENA_MARAUDER - a masked marauder
		"", // CLASS_ARENA_MARAUDER_ARCHER
		"", // CLASS_ARENA_GUARD_HALBERDIER
		"", // CLASS_ARENA_GUARD_ARCHER
		"", // CLASS_ARENA_GUARD_MAA
		"", // CLASS_MERCENARY_MAA
		"", // CLASS_MERCENARY_ARCHER
		"", // CLASS_MERCENARY_MAA_NOARMOR
		"", // CLASS_MERCENARY_ARCHER_NOARMOR
		"", // CLASS_MERCENARY_HIRTOMO
		"", // CLASS_MERCENARY_HALBERD
		"", // CLASS_MERCENARY_HALBERD_NOARMOR
		"", // a dire wolf CLASS_TIMBERWOLF
		"This bookworm can barely wield a pen and cannot defend himself," +
				" so it's up to the other party members to protect him.", // CLASS_ARCHAEOLOGUE
		"This errand boy can barely carry a stack of papers, so it's up to the other party members to protect him.", // a courier CLASS_COURIER
		"The archer can shoot at enemies from several spaces away, but only" +
				" in straight lines (six directions). He can also shoot at enemies over any friendlies that are adjacent to the archer." +
		" However the archer cannot make melee attacks, so he is helpless when the enemy closes in."}; // CLASS_RESCUED_SOLDIER
	
	/**
	 * Only four entries, for ids 0..3 (fencer, archer, man-at-arms, savage). Any higher class id
	 * has no armor icon here.
	 */
	static final String[] CLASS_ARMOR_ICON = new String[] {
		"fencer_armor",
		"archer_armor",
		"maa_armor",
		"savage_armor"
	};
	
	/**
	 * One slot per class id, with null for most enemy classes. Any lookup must allow for a missing
	 * icon. The non-null slots are the four player classes, the civilians, and the final entries,
	 * the last of which reuses the archer icon.
	 */
	static final String[] CLASS_ICON = new String[] {
		"icon_fencer",
		"icon_archer",
		"icon_maa",
		"icon_savage",
		null,
		null,
		null,
		null,
		null,
		null,
		null,
		null,
		null,
		null,
		null,
		null,
		"icon_civilian",
		"icon_civilian",
		"icon_civilian",// 18
		null,
		null,
		null,
		null,
		"icon_civilian", // 23
		null,
		null,
		null,
		null,
		null,
		null,
		null,
		null,
		null,
		null,
		null,
		null,
		null,
		null,
		null,
		null,
		null,
		null,
		null,
		null,
		null,
		null,
		null,
		null,
		"icon_civilian",
		"icon_civilian",
		"icon_archer"
	};
	
	/**
	 * Default item ids per class for slots 901 (weapon), 902 (armor) and 903 (offhand), read by
	 * CharacterState. Empty, since the main version has no item tables: every class falls back to
	 * item 100.
	 */
	static final int[] defaultWeapons = {};
	/**
	 * Length 0, so any read from this array or the other two must first check the length.
	 */
	static final int[] defaultArmors = {};
	static final int[] defaultOffhands = {};
	
	/**
	 * Level for an experience total, using Party's levelingConstant, levelingExponent and levelCap:
	 * levelingConstant * experience^(1/levelingExponent), truncated and capped. 0 gives level 0,
	 * 25 gives 1 and 1600 gives 9.
	 */
	static int levelForExperience(int experience) {
		// 1.0f / Party.levelingExponent gives a float reciprocal that Math.pow widens to double.
		// Experience is therefore raised to that fractional power before being scaled by the
		// constant. The (int) cast truncates toward zero, so a product of 8.9 yields level 8.
		int level = (int) (Party.levelingConstant * Math.pow(experience, 1.0f / Party.levelingExponent));
		// Math.min applies the cap. A product beyond int range has already been saturated to
		// Integer.MAX_VALUE by the cast, so it is capped too. A negative experience makes Math.pow
		// return NaN for a non-integer power, and NaN casts to 0.
		return Math.min(level, Party.levelCap);
	}
	
	/**
	 * Initialises a unit from a class id and faction. The order is: type and uniqueID, then the
	 * resolve and reflexes rolls, then the faction override, then a series of independent if
	 * blocks, one per class id, that set sprite key, flags, range and limits. The blocks test
	 * distinct ids, so at most one runs. Only at the very end are current shields and hearts
	 * filled from the limits.
	 */
	Character(int newCharacterType, int newCharacterFaction) {
		type = newCharacterType;
		// The world state may be absent, for example when units are built before one exists. The
		// id is then left at 0.
		if(HLgame.currentWorldState != null) {
			// Post-increment: this unit takes the counter's current value and the shared counter
			// moves on. A counter at 7 gives id 7 and leaves 8, so consecutive units get
			// consecutive ids.
			uniqueID = HLgame.currentWorldState.IDCounter++;
		}
		// Inclusive roll, so starting resolve is one of the eleven values 40..50. It replaces the
		// field's default of 50.
		resolve = MathUtils.random(HEALTH_FROM, HEALTH_TO);
		reflexes = MathUtils.random(1, 100);
		// Only FRIENDLY and PARTY are matched. Passing FACTION_ENEMY, or any unknown number, falls
		// through both checks and leaves the default enemy faction.
		if(newCharacterFaction == FACTION_FRIENDLY) {
			faction = FACTION_FRIENDLY;
		}
		if(newCharacterFaction == FACTION_PARTY) {
			faction = FACTION_PARTY;
		}
		// The only class that can bash, with one shield on top of the default two hearts.
		if(type == CLASS_MAN_AT_ARMS){
			spriteName = "maa";
			canBash = true;
			maxShields = 1;
			maxHearts = 2;
		}
		// Lunge plus sweep, which MOVES_DESCRIPTION credits with up to three attacks per move.
		if(type == CLASS_FENCER){
			spriteName = "fencer";
			canLunge = true;
			canSweep = true;
			maxHearts = 2;
		}		
		// One of only two classes with three hearts, and it can lunge.
		if(type == CLASS_SAVAGE){
			spriteName = "savage";
			canLunge = true;
			maxHearts = 3;
		}
		// Range 3 with no melee. The player archer keeps two hearts, while most enemy archers get
		// one.
		if(type == CLASS_ARCHER){
			spriteName = "archer";
			attackRange = 3;
			canMelee = false;	
			maxHearts = 2;
		}
		// Matches the archer's range and lack of melee but has a single heart, and it uses its own
		// sprite key without a random suffix.
		if(type == CLASS_RESCUED_SOLDIER){
			spriteName = "rescued_soldier";
			attackRange = 3;
			canMelee = false;	
			maxHearts = 1;
		}
		// The civilian classes (merchant, monk, archaeologue, courier, official, tax collector)
		// all get range 0, no melee and one heart. Range 0 pairs with the MOVES_DESCRIPTION texts
		// saying they cannot attack.
		if(type == CLASS_MERCHANT){
			spriteName = "merchant";
			attackRange = 0;
			canMelee = false;	
			maxHearts = 1;
		}
		if(type == CLASS_MONK){
			spriteName = "monk";
			attackRange = 0;
			canMelee = false;	
			maxHearts = 1;
		}
		if(type == CLASS_ARCHAEOLOGUE){
			spriteName = "archaeologue";
			attackRange = 0;
			canMelee = false;	
			maxHearts = 1;
		}
		if(type == CLASS_COURIER){
			spriteName = "courier";
			attackRange = 0;
			canMelee = false;	
			maxHearts = 1;
		}
		// Two class ids share one branch and therefore one sprite key.
		if(type == CLASS_IMPERIAL_OFFICIAL  || type == CLASS_TAX_COLLECTOR){
			spriteName = "taxcollector";
			attackRange = 0;
			canMelee = false;	
			maxHearts = 1;
		}
		if(type == CLASS_CULTIST){
			// MathUtils.random(1, 2) is inclusive, so the key ends in 1 or 2, for example
			// "cultist_halberd2". The same suffix pattern is used by the other variant enemies
			// below.
			spriteName = "cultist_halberd"+ MathUtils.random(1, 2);
			maxHearts = 1;
			canLunge = true;
		}
		if(type == CLASS_CULTIST_ARCHER){
			spriteName = "cultist_archer"+ MathUtils.random(1, 2);
			attackRange = 3;
			canMelee = false;
			maxHearts = 1;
		}
		if(type == CLASS_CULTIST_WARRIOR){
			spriteName = "cultist_warrior"+ MathUtils.random(1, 2);
			maxHearts = 1;
			maxShields = 1;
		}
		if(type == CLASS_DESERTER_MAA) {
			spriteName = "imperial_maa" + MathUtils.random(1, 2);
			maxHearts = 1;
			maxShields = 1;
		}
		if(type == CLASS_DESERTER_ARCHER){
			spriteName = "imperial_archer"+ MathUtils.random(1, 2);
			attackRange = 3;
			canMelee = false;
			maxHearts = 1;
		}
		if(type == CLASS_DESERTER_HALBERDIER){
			spriteName = "imperial_halberd"+ MathUtils.random(1, 2);
			maxHearts = 1;
			maxShields = 1;
			canLunge = true;
		}
		if(type == CLASS_BANDIT){
			spriteName = "bandit"+ MathUtils.random(1, 2);
			maxHearts = 1;
		}
		if(type == CLASS_BANDIT_ARCHER){
			spriteName = "bandit_archer"+ MathUtils.random(1, 2);
			attackRange = 3;
			canMelee = false;
			maxHearts = 1;
		}
		if(type == CLASS_BANDIT_CHIEF){
			spriteName = "bandit_chief"+ MathUtils.random(1, 2);
			maxHearts = 1;
			maxShields = 1;
		}
		if(type == CLASS_SAVAGE_SKIRMISHER){
			spriteName = "savage_skirmisher"+ MathUtils.random(1, 2);
			attackRange = 3;
			canMelee = false;
			maxHearts = 1;
		}
		if(type == CLASS_SAVAGE_BERSERKER){
			spriteName = "savage_berserker"+ MathUtils.random(1, 2);
			canSweep = true;
			maxHearts = 1;
		}
		if(type == CLASS_SAVAGE_SPEARMAN){
			spriteName = "savage_spearman"+ MathUtils.random(1, 2);
			canLunge = true;
			maxHearts = 1;
		}
		if(type == CLASS_SAVAGE_WAR_CHIEF){
			// The suffix is a fixed 1, so unlike the other savage types, the war chief always gets
			// variant 1. The arena war chief does the same.
			spriteName = "savage_warchief"+ 1;
			canLunge = true;
			canSweep = true;
			maxHearts = 2;
		}
		if(type == CLASS_WOLF){
			spriteName = "wolf";
			canLunge = true;
			maxHearts = 1;
		}
		if(type == CLASS_TIMBERWOLF){
			spriteName = "timberwolf";
			canLunge = true;
			maxHearts = 2;
		}
		// One of the two three-heart classes. canSweep matches the bear's description of sweeping
		// past party members.
		if(type == CLASS_BEAR){
			spriteName = "bear";
			canSweep = true;
			maxHearts = 3;
		}
		// Arena stuff
		if(type == CLASS_ARENA_BANDIT){
			// Shares the field bandit's sprite keys and its single heart.
			spriteName = "bandit"+ MathUtils.random(1, 2);
			maxHearts = 1;
		}
		if(type == CLASS_ARENA_SAVAGE_SKIRMISHER){
			spriteName = "savage_skirmisher"+ MathUtils.random(1, 2);
			attackRange = 3;
			canMelee = false;
			maxHearts = 1;
		}
		if(type == CLASS_ARENA_SAVAGE_SPEARMAN){
			spriteName = "savage_spearman"+ MathUtils.random(1, 2);
			canLunge = true;
			maxHearts = 1;
		}
		if(type == CLASS_ARENA_SAVAGE_BERSERKER){
			spriteName = "savage_berserker"+ MathUtils.random(1, 2);
			canSweep = true;
			maxHearts = 1;
		}
		if(type == CLASS_ARENA_SAVAGE_WAR_CHIEF){
			spriteName = "savage_warchief"+ 1;
			canLunge = true;
			canSweep = true;
			maxHearts = 2;
		}
		// The only class given two shields, paired with two hearts.
		if(type == CLASS_ARENA_GUARD_MAA) {
			spriteName = "imperial_maa" + MathUtils.random(1, 2);
			maxHearts = 2;
			maxShields = 2;
		}
		// The only class with range 4, and the only enemy archer here with a shield. It uses a
		// single fixed sprite key.
		if(type == CLASS_ARENA_GUARD_ARCHER){
			spriteName = "imperial_armored_archer";
			attackRange = 4;
			canMelee = false;
			maxHearts = 2;
			maxShields = 1;
		}
		if(type == CLASS_ARENA_GUARD_HALBERDIER){
			spriteName = "imperial_halberd"+ MathUtils.random(1, 2);
			maxHearts = 2;								
			maxShields = 1;
			canLunge = true;
		}
		// Reuses the bandit chief's sprite keys and stats under the name "a masked marauder".
		if(type == CLASS_ARENA_MARAUDER){
			spriteName = "bandit_chief"+ MathUtils.random(1, 2);
			maxHearts = 1;
			maxShields = 1;
		}
		if(type == CLASS_ARENA_MARAUDER_ARCHER){
			spriteName = "bandit_archer"+ MathUtils.random(1, 2);
			attackRange = 3;
			canMelee = false;	
			maxHearts = 1;
		}
		if(type == CLASS_ARENA_FRIAR){
			spriteName = "arena_friar";
			maxHearts = 1;
		}
		if(type == CLASS_ARENA_FRIAR_STAFF){
			spriteName = "arena_friar_staff";
			maxHearts = 1;
			canLunge = true;
		}
		if(type == CLASS_ARENA_BRAWLER){
			spriteName = "arena_brawler";
			maxHearts = 1;
		}
		if(type == CLASS_ARENA_BRAWLER_FAT){
			spriteName = "arena_brawler_fat";
			maxHearts = 1;
		}
		if(type == CLASS_ARENA_PIRATE){
			spriteName = "arena_pirate";
			maxHearts = 1;
			canSweep = true;
		}
		if(type == CLASS_ARENA_PIRATE_ARCHER){
			spriteName = "arena_pirate_archer";
			attackRange = 3;
			canMelee = false;
			maxHearts = 1;
		}
		// Mercenary
		if(type == CLASS_MERCENARY_MAA){
			// Armored mercenary: one heart plus one shield. Its NOARMOR counterpart below drops
			// the shield.
			spriteName = "mercenary_maa" + MathUtils.random(1, 2);
			maxHearts = 1;
			maxShields = 1;
		}
		if(type == CLASS_MERCENARY_ARCHER){
			spriteName = "mercenary_armored_archer";
			attackRange = 3;
			canMelee = false;
			maxHearts = 1;
			maxShields = 1;
		}
		if(type == CLASS_MERCENARY_MAA_NOARMOR){
			spriteName = "mercenary_maa_noarmor";
			maxHearts = 1;
		}
		if(type == CLASS_MERCENARY_ARCHER_NOARMOR){
			spriteName = "mercenary_archer" + MathUtils.random(1, 2);
			attackRange = 3;
			canMelee = false;
			maxHearts = 1;
		}
		// The only mercenary with two hearts, and it has both lunge and sweep but no shield.
		if(type == CLASS_MERCENARY_HIRTOMO){
			spriteName = "mercenary_hirtomo";
			maxHearts = 2;
			canLunge = true;
			canSweep = true;
		}
		if(type == CLASS_MERCENARY_HALBERD){
			spriteName = "mercenary_halberd" + MathUtils.random(1, 2);
			maxHearts = 1;
			maxShields = 1;
			canLunge = true;
		}
		if(type == CLASS_MERCENARY_HALBERD_NOARMOR){
			spriteName = "mercenary_halberd_noarmor";
			maxHearts = 1;
			canLunge = true;
		}
		// This must stay after every class branch. If it ran earlier, the copies would take the
		// field defaults (0 shields, 2 hearts) instead of the class limits, for example leaving a
		// bandit with 2 hearts against a maximum of 1.
		shields = maxShields;
		hearts = maxHearts;
	}
	
	/**
	 * Overwrites this unit's persistent fields with a saved snapshot. Capability flags,
	 * attackRange, spriteName, sprite, the origin and attack squares, and deadBy are not touched.
	 * They keep what this instance's constructor set, so the instance should be built with the
	 * saved class id before this is called.
	 */
	void putState(CharacterState thisCharacterState) {
		uniqueID = thisCharacterState.uniqueID;
		name = thisCharacterState.name;
		status = thisCharacterState.status;
		// type changes here, but the flags derived from it in the constructor do not. A unit
		// constructed as one class and restored as another keeps the first class's flags.
		type = thisCharacterState.charClass;
		faction = thisCharacterState.faction;
		x = thisCharacterState.x;
		y = thisCharacterState.y;
		prevx = thisCharacterState.prevx;
		prevy = thisCharacterState.prevy;
		lastTurnMoved = thisCharacterState.lastTurnMoved;
		// Current values and limits are copied as saved, with no clamping, so a snapshot with
		// hearts above maxHearts is taken as is.
		shields = thisCharacterState.shields;
		hearts = thisCharacterState.hearts;
		maxShields = thisCharacterState.maxShields;
		maxHearts = thisCharacterState.maxHearts;
		reflexes = thisCharacterState.reflexes;
		resolve = thisCharacterState.resolve;
		woundsTaken = thisCharacterState.woundsTaken;
		hitsMade = thisCharacterState.hitsMade;
		abilityExplained = thisCharacterState.abilityExplained;
		goalAttained = thisCharacterState.goalAttained;
		goalProgress = thisCharacterState.goalProgress;
		// A stored -1 means the unit had no backstory when saved, as written by getState. The
		// lookup then resolves the id back to an object.
		backstory = Backstory.getBackstoryByID(thisCharacterState.backstory_id);
		// Assigns the snapshot's Array object itself, so the unit and the CharacterState share one
		// abilities list afterwards.
		abilities = thisCharacterState.abilities;
		guestQuestId = thisCharacterState.guestQuestId;
		boughtUpgrade = thisCharacterState.boughtUpgrade;
	}
	
	/**
	 * Builds a fresh CharacterState and copies the persistent fields into it, the mirror of
	 * putState. Capability flags, sprite data and the origin and attack squares are left out. Each
	 * call returns a new snapshot object, although the abilities list inside it is shared with
	 * this unit.
	 */
	CharacterState getState() {
		CharacterState thisCharacterState = new CharacterState();
		thisCharacterState.uniqueID = uniqueID;
		thisCharacterState.name = name;
		thisCharacterState.status = status;
		thisCharacterState.charClass = type;
		thisCharacterState.faction = faction;
		thisCharacterState.x = x;
		thisCharacterState.y = y;
		thisCharacterState.prevx = prevx;
		thisCharacterState.prevy = prevy;
		thisCharacterState.lastTurnMoved = lastTurnMoved;
		thisCharacterState.shields = shields;
		thisCharacterState.hearts = hearts;
		thisCharacterState.maxShields = maxShields;
		thisCharacterState.maxHearts = maxHearts;
		thisCharacterState.reflexes = reflexes;
		// Set to -1 first, so the snapshot records "no backstory" unless the check below finds
		// one.
		thisCharacterState.backstory_id = -1;
		thisCharacterState.resolve = resolve;
		thisCharacterState.woundsTaken = woundsTaken;
		thisCharacterState.hitsMade = hitsMade;
		thisCharacterState.abilityExplained = abilityExplained;
		thisCharacterState.goalAttained = goalAttained;
		thisCharacterState.goalProgress = goalProgress;
		// Only a non-null backstory replaces the -1 with its id, which putState later resolves
		// with Backstory.getBackstoryByID.
		if(backstory != null) {
			thisCharacterState.backstory_id = backstory.id;
		}
		// The same Array object, not a copy, so later changes to this unit's abilities also appear
		// in the snapshot.
		thisCharacterState.abilities = abilities;
		// Written into the snapshot, although putState does not read it back.
		thisCharacterState.deadBy = deadBy;
		thisCharacterState.guestQuestId = guestQuestId;
		thisCharacterState.boughtUpgrade = boughtUpgrade;
		return thisCharacterState;
	}

	/**
	 * Checks the unit's ability ids for a match, returning false for an empty list.
	 */
	public boolean hasAbility(int ability) {
		// The false argument makes libGDX's Array.contains compare with equals rather than ==. The
		// int is autoboxed, so a match holds by value even for ids outside the small Integer
		// cache, where two boxes of the same number can be different objects.
		return abilities.contains(ability, false);
	}
}
