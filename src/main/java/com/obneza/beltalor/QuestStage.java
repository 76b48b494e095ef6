/*
 * Holds the state of one step of a quest (its type code, target tile or location, completion and
 * guest flags) plus static tables indexed by type code. The tables STAGE_TRIGGERS_ENCOUNTER,
 * stageLocationType and stageDescription each have 35 rows, one per code from 0 to 34, where row 0
 * marks an invalid stage. The constants below name codes 1 to 34, so each constant's value must
 * stay aligned with its row in every table. stageLocationType rows hold one, three or four
 * location codes.
 */
package com.obneza.beltalor;

import com.badlogic.gdx.utils.Array;

public class QuestStage {	
	/**
	 * Stage type code, used as a row index into the static tables; 0 is the invalid stage.
	 */
	int type;
	/**
	 * Target tile coordinates default to -1, the same value the decoy fields use for none.
	 */
	int x = -1;
	int y = -1;
	String location_id = "";
	
	boolean completed = false;
	
	boolean exactMarker = true;
	boolean principalDone = false;
	/**
	 * The default of -1 matches the -1 entries of stageLocationType, which stand for no location
	 * type.
	 */
	int locationType = -1;
	int guestType = -1;
	
	// set by Quest for some stages
	Array<MapCoords> altObjectives = new Array<MapCoords>();	// other tiles that also reach the objective
	int decoyx = -1;	// tile marked on the map in place of the objective, -1 for none
	int decoyy = -1;
	boolean canLoseGuest = false;
	boolean retreatAllowed = false;
	boolean retreatChangesNothing = false;
	boolean showInLedger = true;
	
	/**
	 * Codes 3 to 15 cover hunts, deliveries and escorts. Each is a row index in the tables below,
	 * so adding a type means adding a row at that index in all three tables.
	 */
	static final int TYPE_HUNT_WOLVES = 3;
	static final int TYPE_HUNT_BEAR = 4;
	static final int TYPE_HUNT_BANDITS = 5;
	static final int TYPE_DELIVER_PARCEL = 6;
	static final int TYPE_ESCORT_MERCHANT = 7;
	static final int TYPE_ESCORT_OFFICIAL = 8;
	static final int TYPE_HUNT_SAVAGES = 9;
	static final int TYPE_DELIVER_DOCUMENTS = 10;
	static final int TYPE_ESCORT_TAX_COLLECTOR = 11;
	static final int TYPE_HUNT_DESERTERS = 12;
	static final int TYPE_DELIVER_MANUSCRIPTS = 13;
	static final int TYPE_ESCORT_MONK = 14;
	static final int TYPE_HUNT_CULTISTS = 15;
	
	/**
	 * Code 16 shares the reward wording of codes 1 and 2 in stageDescription.
	 */
	static final int FINISH_QUEST_IN_MAIN = 16;
	static final int TYPE_ESCORT_ENCOUNTER_MERCHANT = 17;
	static final int TYPE_ESCORT_ENCOUNTER_MONK = 18;
	static final int TYPE_ENCOUNTER_DELIVER_DOCUMENTS = 19;
	static final int TYPE_MERCENARY_CAPTAIN_QUEST_MERCENARY_TRIO_STAGE = 20;
	static final int ADVANCE_QUEST_IN_TAVERN = 21;
	static final int TYPE_MERCENARY_CAPTAIN_QUEST_FIND_MERCENARY_CAPTAIN_LOCATION = 22;	
	static final int TYPE_MERCENARY_CAPTAIN_QUEST_EXACT_REVENGE = 23;
	
	/**
	 * Codes 24 to 34 fill the last rows; 34 is the highest code, which matches the table length of
	 * 35.
	 */
	static final int TYPE_TAVERN_SMUGGLE_ARTIFACT = 24;
	static final int TYPE_TAVERN_ESCORT_ARCHAEOLOGUE = 25;
	static final int TYPE_BRING_ARTIFACT_TO_FACULTY = 26;
	static final int TYPE_RUIN_RESCUE_COURIER = 27;
	static final int TYPE_RUIN_RESCUE_SOLDIER = 28;
	static final int TYPE_LOOK_FOR_RESEARCH_NOTES = 29;
	static final int TYPE_OPERATE_ON_FRIEND = 30;
	static final int TYPE_TAKE_ARTIFACT_FROM_THIEVES = 31;
	static final int TYPE_BRING_STOLEN_ARTIFACT_TO_FACULTY = 32;
	static final int TYPE_HUNT_DIRE_WOLVES = 33;
	static final int TYPE_DELIVER_DIRE_WOLF_PELTS = 34;
	
	/**
	 * Codes 1 and 2 fill the rows right after the invalid row 0. Their descriptions are
	 * reward-claiming texts, and code 1's texts take one more %s than code 2's.
	 */
	static final int FINISH_QUEST_IN_TAVERN = 2;
	static final int FINISH_QUEST_AT_RULER = 1;
	
	/**
	 * True for codes 3, 4, 5, 9, 12, 15, 20, 23 and 31; every other code, including row 0, is
	 * false.
	 */
	static final boolean[] STAGE_TRIGGERS_ENCOUNTER = new boolean[] {false, false, false, true, true, true, false, false, false, true, false, false, true, false, false, true, false, false, false, false, true, false, false, true, false, false, false, false, false, false, false, true, false, false, false};
	
	//location types per stage type, -1 where none applies
	static final int[][] stageLocationType = new int[][] {{-1}, //stage 0 = invalid stage
		{-1},
		{-1},
		{50, 150, 250},
		{52, 152, 252},
		{51, 151, 251},
		{-1},
		{-1, -1, 254},
		{-1, -1, 255},
		{53, 153, 253},
		{-1},
		{-1, -1, 256},
		{57, 157, 257},
		{-1},
		{-1, -1, 259},
		{58, 158, 258},
		{-1},
		{-1, -1, 260},
		{-1, -1, 261},
		{-1},
		{301, 302, 303, 304},
		{-1},
		{-1},
		{305, 306, 307, 308},
		{-1},
		{-1, -1, 262},
		{-1},
		{-1, -1, 263},
		{-1, -1, 264},
		{-1},
		{-1},
		{309, 310, 311},
		{-1},
		{-1},
		{-1},
		};
	
	/**
	 * Each row lists one to three alternative phrasings for one code. All variants within a row
	 * have the same number of %s slots; for example, every code 7 variant has three. Rows 0, 20,
	 * 21 and 33 have no slots at all.
	 */
	static final String[][] stageDescription = new String[][]{
		{"undefined quest stage type"}, //stage 0 = invalid stage
		{"To get your reward, you should go see %s in %s in %s%s.", "To claim the reward you were promised, you should go see %s in %s in %s%s."},
		{"To get your reward, you should visit %s in %s%s.", "To get your reward, go to %s in %s%s.", "To claim the reward you were promised, go to %s in %s%s."},
		{"You need to search for the wolf pack %s.", "The wolf pack you need to hunt down was last seen %s."},
		{"Search for the bear %s.", "The bear you need to kill was last seen %s."},
		{"The bandits you need to hunt down are %s.", "The bandit group you've been hired to hunt down was last seen %s."},
		{"You are tasked to deliver the parcel to %s in %s%s.", "The parcel needs to be delivered to %s in %s%s.", "Deliver the parcel to %s in %s%s."},
		{"Escort the merchant to %s in %s%s.", "You were hired to escort the merchant to %s in %s%s.", "To complete this job, escort the merchant to %s in %s%s."},
		{"Escort the official to %s in %s%s.", "You were hired to escort the official to %s in %s%s.", "To complete this job, take the official to %s in %s%s."},
		{"The Yagight raiding party you need to hunt down is %s.", "The Yagight band you were hired to hunt down is %s."},
		{"You are tasked to deliver the documents to %s in %s%s.", "The documents need to be delivered to %s in %s%s.", "Deliver the documents to %s in %s%s."},
		{"Escort the tax collector to %s in %s%s.", "You were hired to escort the tax collector to %s in %s%s.", "To complete this job, take the tax collector to %s in %s%s."},
		{"The band of deserters you were hired to hunt down is %s.", "The deserters you need to find are %s."},
		{"You are tasked to deliver the manuscripts to %s in %s%s.", "The manuscripts need to be delivered to %s in %s%s.", "Deliver the manuscripts to %s in %s%s."},
		{"Escort the monk to %s in %s%s.", "You were hired to escort the monk to %s in %s%s.", "To complete this job, take the monk to %s in %s%s."},
		{"The band of cultists you were hired to hunt down is %s.", "The cultists you need to find are %s."},
		{"To get your reward, you should go to %s%s.", "To claim the reward you were promised, visit %s%s."},
		{"You need to escort the merchant you rescued to %s%s.", "You have agreed to escort the merchant you rescued to %s%s."},
		{"You need to escort the monk you rescued to %s%s.", "You have agreed to escort the monk you rescued to %s%s."},
		{"You should deliver the documents you have found to %s in %s%s.", "The documents you have found should be delivered to %s in %s%s."},
		{"You need to catch up to the three mercenaries and find out from them the location of captain "+HLgame.NAME_HIRTOMO+"."},
		{"You need to visit the tavern in Grionti to find the mercenaries."},
		{"You should try to find other mercenaries from %s's former company at %s in %s%s."},
		{"Help %s exact his revenge against Captain "+HLgame.NAME_HIRTOMO+" and his lieutenants at %s%s."},
		
		{"You are tasked to hand over the smuggled artifact to %s in %s%s.", "The smuggled artifact needs to be delivered to a fence in %s in %s%s.", "Deliver the smuggled artifact to %s in %s%s."},
		{"Escort the archaeologue to %s in %s%s.", "You have agreed to escort the archaeologue to %s in %s%s.", "To complete this job, escort the archaeologue to %s in %s%s."},
		{"The artifact you found would probably be interesting to someone at %s in %s%s."},
		{"You need to escort the courier you rescued to %s in %s%s.", "You have agreed to escort the courier you rescued to %s in %s%s."},
		{"You need to escort the soldier you rescued to %s%s.", "You have agreed to escort the soldier you rescued to %s%s."},
		{"You should look for the lost research notes in %s%s."},
		{"%s needs to help his friend "+HLgame.NAME_ORPO+" in %s%s."},
		{"You can probably find the thieves who stole the artifact somewhere %s."},
		{"The artifact you recovered would probably be interesting to someone at %s in %s%s."},
		{"You should hunt for dire wolves in the forests to the far north of "+HLgame.NAME_CAPRISS+"."},
		{"You should deliver the dire wolf pelts to the furrier in %s in %s%s."},
	};
}
