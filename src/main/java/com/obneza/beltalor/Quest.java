/*
 * Builds and tracks quests for the player's party. The static part filters the registered
 * QuestType list against the party's state to decide which types a giver may offer, and checks
 * whether a giver's location is already blocked by an active quest. Constructing a Quest looks up
 * its QuestType, draws a money reward, and appends a fixed or randomly placed sequence of
 * QuestStage objects chosen by the quest's type, often rescaling the reward by the distance to the
 * chosen destination and then rounding it. At run time the stages are used in list order:
 * getCurrentStage is the first open stage, completeStage closes one, and describeCurrentStage
 * formats text for it. Nearly all methods read shared global state through
 * HLgame.currentWorldState and HLgame.worldMap, so those must be set before any call.
 */
package com.obneza.beltalor;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;

/**
 * One active quest. type matches a QuestType's type, and questStages are worked through in list
 * order. The static part holds the quest type registry and decides which types a giver may offer.
 */
public class Quest
{
	final static String [] questNames = {"Bandit problem", "Bear hunt", "Wolf hunt", "Parcel delivery", "Escort merchant", "Courier", "Escort official", "Yagight raiders", "Courier", "Death or taxes", "Hunt down deserters", "Destroy cultists", "Escort monk", "Deliver manuscripts", "Escort monk", "Lost merchant", "Lost lamb", "Late delivery", "Back from the dead", "Artifact smuggler", "Escort archaeologue", "Freelance archaeology", "Unexpected rescue", "Unexpected rescue", "Lost knowledge", "A friend in need", "Dire wolf pelts", "Fort Mellow", "One man left behind", "Eyes and ears", "The mad hermit", "Mysterious prisoner", "Death by water", "Field research", "Commitment issues", "The errant priest", "Taken", "The deep delve", "The merchandise", "Provisioning", "Heavy load", "Hunting expedition", "Dangerous game", "The witch doctor", "The cartel", "Hrok's tomb", "Lost colours"};
	
	/**
	 * Registry of QuestType objects, searched linearly in list order. getQuestType returns the
	 * first entry whose type matches, so a later entry with a duplicate type id is never found by
	 * it, and getAvailableQuestTypes reports its surviving type ids in this same order.
	 */
	static Array <QuestType> questTypes = new Array <QuestType> ();
	private static boolean showQuestDebug = true;
	
	/**
	 * Names of goods for quest type 38. describeCurrentStage indexes this array with a seed modulo
	 * its length, so adding or removing entries changes which good an existing quest shows.
	 */
	final static String [] merchandiseNames = {"ten sacks of soma-spice", "fifty bottles of Nivean wine", "five crates of pipe leaf", "five crates of Albathiri tea", "thirty bottles of Trientierian brandy"};
	final static int [] merchandisePrices = {400, 600, 500, 400, 450};
	
	/**
	 * Id of this quest's QuestType. The constructor branches on it and resolves it with
	 * getQuestType, so it must match a registered type.
	 */
	int type;
	
	/**
	 * Returns the ids of quest types that giver charID may offer now. A type must pass every
	 * filter below, and of the survivors only those with the highest priority value are kept. Most
	 * checks read HLgame.currentWorldState.playerParty, while the position bounds and the reputation read the
	 * party argument.
	 */
	static Array <Integer> getAvailableQuestTypes(Party party, int charID, boolean anywhere)
	{
		// Starts false and, once set inside the loop, stays set for every later type checked in
		// this same call.
		boolean noReward = false;
		// This local list shadows the static questTypes registry, which is why the loop names
		// Quest.questTypes explicitly; renaming either one would change which list the loop reads.
		Array <Integer> questTypes = new Array <Integer> ();
		// Highest priority seen so far among types that passed every filter; it only grows during
		// the loop.
		int mostAttempts = 0;
		
		for (QuestType questType : Quest.questTypes)
		{
			// A type needs a restrictedLevel no higher than the player party's. Example: a type at
			// level 2 is skipped while the party's restrictedLevel is 1.
			if (questType.restrictedLevel > HLgame.currentWorldState.playerParty.restrictedLevel) { continue; }
			// Types in the player party's bannedQuestTypes are never offered.
			if (HLgame.currentWorldState.playerParty.bannedQuestTypes.contains(questType.type, false)) { continue; }
			// A oneTime type already in givenQuestTypes is not offered again.
			if (questType.oneTime && HLgame.currentWorldState.playerParty.givenQuestTypes.contains(questType.type, false)) { continue; }
			// A oneTime type that is not yet started also waits until at least two quest types
			// have been given. Example: with one entry in givenQuestTypes such a type is skipped,
			// while a started oneTime type passes this check at any count.
			if ((questType.oneTime && HLgame.currentWorldState.playerParty.givenQuestTypes.size < 2)  && !questType.started) { continue; }
			// Types marked seen are skipped unless HLgame.extendedQuestsEnabled is true.
			if (questType.seen && !HLgame.extendedQuestsEnabled) { continue; }

			// on records whether the player party already runs a quest of this type, so a type is
			// never offered while a quest of it is active.
			boolean on = false;
			for (Quest quest : HLgame.currentWorldState.playerParty.activeQuests)
			{
				if (quest.type == questType.type) { on = true; }
			}
			if (on) { continue; }
			// A type is offered only when charID appears in its allowedGiver, so an empty list
			// rules the type out for every giver.
			if (!questType.allowedGiver.contains(charID, false)) { continue; }
			
			// Both bounds are inclusive and read the party argument's position, not the player
			// party's. Example: minX 90 and maxX 100 accept x from 90 through 100.
			if (party.x > questType.regionLimit.maxX || party.x < questType.regionLimit.minX) { continue; }
			if (party.y > questType.regionLimit.maxY || party.y < questType.regionLimit.minY) { continue; }
			
			// Types that have a guest and are not hidden are offered only when anywhere is true.
			if (!anywhere && (questType.hasGuest && !questType.hidden)) { continue; }
			// Completed oneTime types are skipped too, on top of the given ones checked earlier.
			if (questType.oneTime && HLgame.currentWorldState.playerParty.completedQuestTypes.contains(questType.type, false)) { continue; }
			// The player party must have at least minPartyMembers members.
			if (questType.minPartyMembers > HLgame.currentWorldState.playerParty.members.size) { continue; }
			
			// Type of the world tile under the player party, used by the itemIds check that
			// follows.
			int tt = HLgame.worldMap.getTileAtCoords(HLgame.currentWorldState.playerParty.x, HLgame.currentWorldState.playerParty.y).type;

			// When itemIds has entries, the tile type under the player party must equal at least
			// one of them; an empty itemIds accepts any tile.
			if (questType.itemIds.size > 0)
			{
				boolean fail = true;
				for (int i = 0; i < questType.itemIds.size; i++)
				{
					if (tt == questType.itemIds.get(i)) { fail = false; }
				}
				if (fail) { continue; }
			}
			// any of these conditions being active rules the quest out
			if (questType.supplyIds.size > 0)
			{
				boolean fail = false;
				for (int i = 0; i < questType.supplyIds.size; i++)
				{
					if (HLgame.currentWorldState.playerParty.activeConditions.contains(questType.supplyIds.get(i), false)) { fail = true; }
				}
				if (fail) { continue; }
			}
			// all of these conditions have to be active
			if (questType.enemyIds.size > 0)
			{
				boolean fail = false;
				for (int i = 0; i < questType.enemyIds.size; i++)
				{
					int enemyId = questType.enemyIds.get(i);
					if (!HLgame.currentWorldState.playerParty.activeConditions.contains(enemyId, false)) { fail = true; }
				}
				if (fail) { continue; }
			}
			if (questType.requiredQuestsPrerequisite.size > 0)
			{
				boolean fail = false;
				for (int i = 0; i < questType.requiredQuestsPrerequisite.size; i++)
				{
					int itemId = questType.requiredQuestsPrerequisite.get(i);
					// Every id in requiredQuestsPrerequisite must be a completed quest type. For an urgent type,
					// none of them may also be the most recently completed one. get(size-1) cannot
					// fail here, because contains() has just found an entry.
					if (!HLgame.currentWorldState.playerParty.completedQuestTypes.contains(itemId, false)) { fail = true; }
					else if (questType.urgent && HLgame.currentWorldState.playerParty.completedQuestTypes.get(HLgame.currentWorldState.playerParty.completedQuestTypes.size-1) == itemId) { fail = true; }
				}
				if (fail) { continue; }
			}
			if (questType.guardIds.size > 0)
			{
				boolean fail = false;
				for (int i = 0; i < questType.guardIds.size; i++)
				{
					int guardId = questType.guardIds.get(i);
					// Same rule as for requiredQuestsPrerequisite, checked against givenQuestTypes. For an
					// urgent type, none of the ids may be the most recently given type.
					if (!HLgame.currentWorldState.playerParty.givenQuestTypes.contains(guardId, false)) { fail = true; }
					else if (questType.urgent && HLgame.currentWorldState.playerParty.givenQuestTypes.get(HLgame.currentWorldState.playerParty.givenQuestTypes.size-1) == guardId) { fail = true; }
				}
				if (fail) { continue; }
			}
			// A backstoryPrerequisite of 0 or more requires a member with that backstory, and minBattlesWon then counts
			// only that member's won battles. A negative one compares minBattlesWon with the whole
			// party's battlesWon.
			if (questType.backstoryPrerequisite >= 0)
			{
				if (!HLgame.currentWorldState.playerParty.hasBackstory(questType.backstoryPrerequisite)) { continue; }
				// getPartyMemberByBackstory finds a member here because hasBackstory has just
				// passed; a minBattlesWon of 0 or less skips the count entirely.
				if (questType.minBattlesWon > 0 && HLgame.currentWorldState.playerParty.getPartyMemberByBackstory(questType.backstoryPrerequisite).wonBattles < questType.minBattlesWon) { continue; }
			} else {
				if (questType.minBattlesWon > HLgame.currentWorldState.playerParty.battlesWon) { continue; }
			}
			// Party strength must lie between progress and timeLimit, both inclusive. Example:
			// progress 10 and timeLimit 40 accept strengths 10 to 40 and reject 41.
			int strength = HLgame.currentWorldState.playerParty.getPartyStrength();
			if (strength < questType.progress || strength > questType.timeLimit) { continue; }
			// Assigning noReward changes it for the rest of this loop. Once one type
			// with a maxReputation of 9999 or more sits below the party's reputation, every later
			// type in the list also skips the reputation check on the next line.
			if (questType.maxReputation >= 9999 && party.reputation > questType.maxReputation)
			{
				noReward = true;
			}
			
			// Unless noReward is set, reputation must lie between max(0, minReputation) and
			// maxReputation, both inclusive; a negative minReputation acts as 0.
			if (!noReward && (Math.max(0, questType.minReputation) > party.reputation || questType.maxReputation < party.reputation)) { continue; }
			// only the quest types with the highest priority are offered
			if (questType.priority > mostAttempts)
			{
				mostAttempts = questType.priority;
				questTypes.clear();
			}
			// Ties are all kept. Example: priorities of 0, 2, 1, 2 in list order leave the two types
			// with 2. Because mostAttempts starts at 0, a type with negative priority is never
			// returned. The result is empty when no type passes the filters.
			if (questType.priority == mostAttempts)
			{
				questTypes.add(questType.type);
			}
		}
		
		// Type ids come back in registry order; callers resolve them to QuestType objects with
		// getQuestType.
		return questTypes;
	}
	
	/**
	 * Reports whether an active quest from this giver at this location has a quest type with blockFurtherQuestsFromSameGiverAndLocation.
	 * Every active quest's type must be registered in questTypes, because that flag is read from
	 * getQuestType without a null check.
	 */
	static boolean hasActiveQuestHere(int giver, String location)
	{
		// Goes through the player party's active quests in list order; the first quest matching
		// giver, location and the block flag decides the result.
		for (Quest quest : HLgame.currentWorldState.playerParty.activeQuests)
		{
			QuestType questType = getQuestType(quest.type);
			if (quest.giver == giver && quest.locationID.equals(location) && questType.blockFurtherQuestsFromSameGiverAndLocation)
			{
				// Special case for giver 7 at lakesidetown: while the player party reports stage
				// 70 as active, false is returned at once, without looking at later active quests.
				if (location.equals("lakesidetown") && giver == 7)
				{
					if (HLgame.currentWorldState.playerParty.isActiveQuestStage(70)) { return false; }
				}
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Linear lookup in the registry by type id. Returns the first QuestType with that id, or null
	 * when none has it; the constructor and hasActiveQuestHere read fields of the result directly.
	 */
	static QuestType getQuestType(int id)
	{
		for (QuestType questType : questTypes)
		{
			if (questType.type == id) { return questType; }
		}
		return null;
	}
	
	/**
	 * Character id of the giver. In the constructor, givers 0 and 1 get return stages of type 2,
	 * givers 2 to 4 get type 1, and giver 5 gets type 16 in the travel block; other givers keep
	 * the type a new QuestStage starts with.
	 */
	int giver;
	int reputationReward;
	int moneyReward;
	/**
	 * Unique id of this quest; describeCurrentStage mixes it into the merchandise seed for quest
	 * type 38.
	 */
	int uniqueID;
	/**
	 * Id of the location the quest was given at; many types send their last stage back here. For
	 * quest type 21 the constructor replaces it with the location on the party's tile.
	 */
	String locationID;
	/**
	 * Stages in the order they must be done. getCurrentStage, getFollowingStage and completeStage
	 * all scan this list from the start, so the order in which the constructor appends stages is
	 * the play order.
	 */
	Array <QuestStage> questStages = new Array <QuestStage> ();
	int status = 0;
	/**
	 * Modifier ids, kept free of duplicates as long as they are added through setModifier.
	 */
	Array <Integer> modifiers = new Array <Integer> ();
	
	/**
	 * Creates a quest with no stages and default field values; no QuestType is looked up and no
	 * reward is drawn.
	 */
	public Quest() {}
	
	/**
	 * Builds a new quest of the given type for giver at locationID. The QuestType for type must be
	 * registered, because its fields are read without a null check, and HLgame.currentWorldState
	 * must be loaded. The reward is first drawn at random; branches that find a destination then
	 * replace it with a distance-scaled value, and the final amount is rounded to a step that
	 * grows with its size. When no block matches or no target is found, the quest keeps an empty
	 * stage list.
	 */
	Quest (int uniqueID, int type, int giver, String locationID)
	{
		this.type = type;
		this.giver = giver;
		this.locationID = locationID;
		this.uniqueID = uniqueID;
		
		Array <Integer> tileTypes = new Array <Integer> ();
		Array <Integer> locationTypes = new Array <Integer> ();
		Array <Integer> requiredEntityIDs = new Array <Integer> ();
		
		// When origin is null, only the travel block runs before the early return; every later
		// block is skipped.
		LocationState origin = HLgame.currentWorldState.getLocationStateById(this.locationID);
		
		QuestType questType = getQuestType(this.type);
		// MathUtils.random(int, int) includes both ends. This draw stays as the reward for types
		// whose blocks do not rescale it by distance, such as the tile-target types 0, 1, 2, 7, 10
		// and 11.
		moneyReward = MathUtils.random(questType.minRewardMoney, questType.maxRewardMoney);
		// min and max are the type's search range in tiles for destinations and target tiles, and
		// also the two ends of the distance scale used for the reward.
		int min = questType.minDistance;
		int max = questType.maxDistance;

		// Travel block: these types search for a destination around the player party's current
		// position rather than around origin, so it also runs when origin is null.
		if (this.type == 15 || this.type == 16 || this.type == 17 || this.type == 21 || this.type == 22 || this.type == 23 || this.type == 36 || this.type == 44)
		{
			LocationState destination = null;
			// Default location types 1 and 2; the checks that follow replace them for types 16,
			// 17, 22, 23, 44 and 36, while 15 and 21 keep them.
			locationTypes.addAll(1, 2);
			
			if (this.type == 16)
			{
				locationTypes.clear();
				locationTypes.add(3);
			}
			if (this.type == 17 || this.type == 22)
			{
				locationTypes.clear();
				locationTypes.add(1);
			}
			if (this.type == 23)
			{
				locationTypes.clear();
				locationTypes.add(6);
			}
			if (this.type == 44)
			{
				locationTypes.clear();
				locationTypes.add(1);
			}

			// Type 36 picks its destination from hard-coded regions around the player party. Each
			// RegionLimit whose containsParty() is true sets the target tile and destination, and
			// a later match overwrites an earlier one, so list order settles overlapping regions.
			if (this.type == 36)
			{
				int ll2X = -1;
				int ll2Y = -1;
				RegionLimit limit = new RegionLimit(106, 103, 8, 7);
				if (limit.containsParty())
				{
					ll2X = 101;
					ll2Y = 4;
					destination = HLgame.currentWorldState.getLocationStateById("southerncoastcity");
				}
				limit = new RegionLimit(97, 95, 4, 1);
				if (limit.containsParty())
				{
					ll2X = 92;
					ll2Y = 5;
					destination = HLgame.currentWorldState.getLocationStateById("artahanna");
				}
				limit = new RegionLimit(113, 109, 18, 13);
				if (limit.containsParty())
				{
					ll2X = 112;
					ll2Y = 18;
					destination = HLgame.currentWorldState.getLocationStateById("eltevedt");
				}
				limit = new RegionLimit(109, 107, 26, 22);
				if (limit.containsParty())
				{
					ll2X = 112;
					ll2Y = 25;
					destination = HLgame.currentWorldState.getLocationStateById("auherts_beacon");
				}
				limit = new RegionLimit(111, 103, 37, 32);
				if (limit.containsParty())
				{
					ll2X = 109;
					ll2Y = 35;
					destination = HLgame.currentWorldState.getLocationStateById("miningtown");
				}
				
				// When no region matched, destination is still null and the constructor returns
				// here with no stages and the unrounded random reward; the tile check also stops
				// when the chosen coordinates give no map tile.
				WorldTile tile = HLgame.worldMap.getTileAtCoords(ll2X, ll2Y);
				if (tile == null || destination == null) { return; }
				
				// Two stages, 66 then 67, share the chosen tile; principalDone is set on both, and
				// each locationType comes from the first entry of stageLocationType for its stage
				// type.
				QuestStage questStage = new QuestStage();
				questStage.type = 66;
				questStage.locationType = questStage.stageLocationType[questStage.type][0];
				questStage.x = tile.x;
				questStage.y = tile.y;
				questStage.principalDone = true;
				this.questStages.add(questStage);

				questStage = new QuestStage();
				questStage.type = 67;
				questStage.locationType = questStage.stageLocationType[questStage.type][0];
				questStage.x = tile.x;
				questStage.y = tile.y;
				questStage.principalDone = true;
				this.questStages.add(questStage);

				// Clearing the types leaves the range search with an empty type list for type 36;
				// its destination stays the region pick, because the random choice that follows
				// skips type 36.
				locationTypes.clear();
			}
			
			Array <LocationState> locations = new Array <LocationState> ();
			// Search centred on the player party's position, using min and max, the location types
			// chosen above and questType.noteLog.
			locations = HLgame.currentWorldState.returnLocationsInRangeOf(HLgame.currentWorldState.playerParty.x, HLgame.currentWorldState.playerParty.y, min, max, locationTypes, questType.noteLog);
			
			// Type 44 must not send the party to lakesidetown, so that location is taken out of
			// the candidates before the random pick.
			if (this.type == 44)
			{
				LocationState dest = HLgame.currentWorldState.getLocationStateById("lakesidetown");
				locations.removeValue(dest, true);
			}

			// Every travel type except 36 takes a uniformly random candidate, which is null when
			// the search found nothing.
			if (this.type != 36) { destination = this.chooseRandomLocation(locations, origin, max); }
			
			// Type 44 falls back to auherts_beacon when no candidate remained after removing
			// lakesidetown.
			if (this.type == 44 && destination == null)
			{
				destination = HLgame.currentWorldState.getLocationStateById("auherts_beacon");
			}
			
			// content taken from quest type here: up to 50 random picks from its destination list
			if (questType.predefinedDestinations != null && questType.predefinedDestinations.size > 0)
			{
				// When predefinedDestinations has entries, it replaces any destination chosen above, including
				// the type 36 region pick and the type 44 fallback. If all 50 lookups return null,
				// destination ends up null and no stage is added.
				boolean onPlayer = false;
				// Only type 21 passes true as the second lookup argument.
				if (this.type == 21) { onPlayer = true; }
				int r = 0;
				do
				{
					r++;
					destination = HLgame.currentWorldState.getLocationStateById(questType.predefinedDestinations.random(), onPlayer);
				} while (destination == null && r < 50);
			}
			
			if (destination != null)
			{
				// The reward scales linearly with the virtual tile distance from the destination
				// to the player party. Example: min 5, max 15 and a distance of 10 give f = 0.5;
				// with rewards 100 to 300 that yields 0.5 * 200 + 100 = 200. f is not clamped, so
				// a distance outside min..max gives a reward outside the type's money range.
				float t = HLgame.currentWorldState.getVirtualDistanceInTiles(HLgame.currentWorldState.getTileAtCoords(destination.x, destination.y), HLgame.currentWorldState.getTileAtCoords(HLgame.currentWorldState.playerParty.x, HLgame.currentWorldState.playerParty.y));
				float f = (float) (t - min) / (max - min);
				moneyReward = (int) (f * (float) (questType.maxRewardMoney - questType.minRewardMoney) + questType.minRewardMoney);

				// The stage type starts as a new QuestStage has it and is set only for some givers
				// and quest types; later assignments win, so types 17, 21 and 22 get stage type 1
				// even when giver 5 set 16 first.
				QuestStage thisQuestStage = new QuestStage();
				
				if (this.giver == 5) { thisQuestStage.type = 16; }
				
				if (this.type == 17 || this.type == 21 || this.type == 22) { thisQuestStage.type = 1; }
				// Type 21 moves the quest's home to the location on the party's tile; the .id read
				// requires the party to stand on a location when this quest is built.
				if (this.type == 21) { this.locationID = HLgame.currentWorldState.getLocationOnTile(HLgame.currentWorldState.playerParty.x, HLgame.currentWorldState.playerParty.y).id; }
				
				thisQuestStage.location_id = destination.id;

				// With condition 125 active, type 21's stage becomes type 71 at auherts_beacon,
				// replacing the destination chosen earlier.
				if (this.type == 21 && HLgame.currentWorldState.playerParty.activeConditions.contains(125, false)) { thisQuestStage.type = 71; thisQuestStage.location_id = "auherts_beacon"; }
				
				// Guest types per quest type: 15 gets 16, 22 gets 49, 23 gets 50 and 16 gets 17;
				// types without an entry keep the stage's starting guest type.
				if (this.type == 15) { thisQuestStage.guestType = 16; }
				if (this.type == 22) { thisQuestStage.guestType = 49; }
				if (this.type == 23) { thisQuestStage.guestType = 50; }
				if (this.type == 16) { thisQuestStage.guestType = 17; }
				
				// Type 36 marks its travel stage principalDone and gives it guest type 69, like
				// the two region stages added before it.
				if (this.type == 36)
				{
					thisQuestStage.principalDone = true;
					thisQuestStage.guestType = 69;
				}
				
				// Type 44 gets three stages in this order: 98 at the destination, 99 at the
				// party's current tile, then 100 at that same tile. thisQuestStage is reassigned
				// to the type 100 stage, which the shared add that follows appends last.
				if (this.type == 44)
				{
					thisQuestStage.type = 98;
					this.questStages.add(thisQuestStage);
				
					QuestStage nextQuestStage = new QuestStage();
					nextQuestStage.type = 99;
					nextQuestStage.locationType = nextQuestStage.stageLocationType[nextQuestStage.type][0];
					nextQuestStage.x = HLgame.currentWorldState.playerParty.x;
					nextQuestStage.y = HLgame.currentWorldState.playerParty.y;
					this.questStages.add(nextQuestStage);
					
					thisQuestStage = new QuestStage();
					thisQuestStage.type = 100;
					thisQuestStage.x = HLgame.currentWorldState.playerParty.x;
					thisQuestStage.y = HLgame.currentWorldState.playerParty.y;
				}

				// Appends the single travel stage, or the final type 100 stage for type 44.
				this.questStages.add(thisQuestStage);
				
			}
		}

		// Without an origin the reward is rounded and the constructor ends here. Later blocks read
		// origin.x directly, so returning first keeps them from touching a null origin; quest
		// types handled only in those blocks get no stages in this case.
		if (origin == null)
		{
			// Rounding steps grow with the amount: above 500 the step is 100, above 300 it is 50,
			// above 70 it is 10, otherwise 5. The limits are strict, so exactly 500 uses step 50
			// and exactly 70 uses step 5.
			if (moneyReward*1.0f > 500.0f)
			{
				moneyReward = HLgame.roundDownFloatToMultiple(moneyReward*1.0f, 100);
			} else if (moneyReward*1.0f > 300.0f)
			{
				moneyReward = HLgame.roundDownFloatToMultiple(moneyReward*1.0f, 50);
			} else if (moneyReward*1.0f > 70.0f)
			{
				moneyReward = HLgame.roundDownFloatToMultiple(moneyReward*1.0f, 10);
			} else {
				moneyReward = HLgame.roundDownFloatToMultiple(moneyReward*1.0f, 5);
			}
			
			return;
		}
		
		// Type 46: a fixed chain of four stages, 108 and 109 at native_village_1, 110 on a map
		// tile, and 111 at fortbylakeside. The reward keeps its random draw.
		if (this.type == 46)
		{
			QuestStage thisQuestStage = new QuestStage();
			thisQuestStage.type = 108;
			thisQuestStage.location_id = "native_village_1";
			
			this.questStages.add(thisQuestStage);
			
			QuestStage nextQuestStage = new QuestStage();
			nextQuestStage.type = 109;
			nextQuestStage.location_id = "native_village_1";
			this.questStages.add(nextQuestStage);
			
			nextQuestStage = new QuestStage();
			nextQuestStage.type = 110;
			nextQuestStage.x = 95;
			nextQuestStage.y = 31;
			// Besides x and y, stage 110 carries eight more coordinates in altObjectives and a
			// decoy position, and exactMarker is off for it.
			nextQuestStage.altObjectives.addAll(new MapCoords [] {new MapCoords(93, 28), new MapCoords(94, 28), new MapCoords(94, 31), new MapCoords(95, 27), new MapCoords(96, 28), new MapCoords(97, 28), new MapCoords(97, 29), new MapCoords(97, 30)});
			nextQuestStage.decoyx = 95;
			nextQuestStage.decoyy = 29;
			nextQuestStage.locationType = nextQuestStage.stageLocationType[nextQuestStage.type][0];
			nextQuestStage.exactMarker = false;
			this.questStages.add(nextQuestStage);
			
			nextQuestStage = new QuestStage();
			nextQuestStage.type = 111;
			nextQuestStage.location_id = "fortbylakeside";
			this.questStages.add(nextQuestStage);
		}

		// Type 45: five stages, from lakesidetown to miningtown and hrokscrossing. Stages 105 and
		// 106 carry guest type 100 with canLoseGuest set; stage 104 carries one extra coordinate
		// pair in altObjectives.
		if (this.type == 45)
		{
			QuestStage thisQuestStage = new QuestStage();
			thisQuestStage.type = 103;
			thisQuestStage.location_id = "lakesidetown";
			
			this.questStages.add(thisQuestStage);
			
			QuestStage nextQuestStage = new QuestStage();
			nextQuestStage.type = 104;
			nextQuestStage.location_id = "lakesidetown";
			nextQuestStage.altObjectives.add(new MapCoords(91, 11));
			this.questStages.add(nextQuestStage);
			
			nextQuestStage = new QuestStage();
			nextQuestStage.type = 105;
			nextQuestStage.location_id = "miningtown";
			nextQuestStage.guestType = 100;
			nextQuestStage.canLoseGuest = true;
			this.questStages.add(nextQuestStage);
			
			nextQuestStage = new QuestStage();
			nextQuestStage.type = 106;
			nextQuestStage.location_id = "hrokscrossing";
			nextQuestStage.guestType = 100;
			nextQuestStage.canLoseGuest = true;
			this.questStages.add(nextQuestStage);

			nextQuestStage = new QuestStage();
			nextQuestStage.type = 107;
			nextQuestStage.location_id = "hrokscrossing";
			this.questStages.add(nextQuestStage);
		}
		
		// Type 42 picks one of eight fixed map tiles at random and uses it for both stage 91 and
		// stage 101. getState() is called on each lookup, so every one of those coordinates must
		// give a map tile.
		if (this.type == 42)
		{
			Array <WorldTileState> tiles = new Array <WorldTileState> ();
			tiles.addAll(new WorldTileState [] {HLgame.worldMap.getTileAtCoords(108, 6).getState(), HLgame.worldMap.getTileAtCoords(107, 5).getState(), HLgame.worldMap.getTileAtCoords(100, 13).getState(), HLgame.worldMap.getTileAtCoords(93, 27).getState(), HLgame.worldMap.getTileAtCoords(93, 28).getState(), HLgame.worldMap.getTileAtCoords(104, 15).getState(), HLgame.worldMap.getTileAtCoords(96, 33).getState(), HLgame.worldMap.getTileAtCoords(98, 36).getState()});
			
			WorldTileState tile = tiles.random();
			
			// Candidate cities for stages 92 and 93; one is removed after the first pick so the
			// two stages differ.
			Array <String> strings = new Array <String> ();
			strings.addAll(new String[] {"southerncoastcity", "miningtown", "auherts_beacon"});

			QuestStage thisQuestStage = new QuestStage();
			thisQuestStage.type = 91;
			thisQuestStage.guestType = 96;
			thisQuestStage.locationType = thisQuestStage.stageLocationType[thisQuestStage.type][0];
			thisQuestStage.x = tile.x;
			thisQuestStage.y = tile.y;
			
			this.questStages.add(thisQuestStage);
			
			QuestStage nextQuestStage = new QuestStage();
			nextQuestStage.type = 101;
			nextQuestStage.locationType = nextQuestStage.stageLocationType[nextQuestStage.type][0];
			nextQuestStage.x = tile.x;
			nextQuestStage.y = tile.y;
			this.questStages.add(nextQuestStage);
			
			nextQuestStage = new QuestStage();
			nextQuestStage.type = 92;
			nextQuestStage.exactMarker = false;
			// exactMarker is off for stage 92.
			nextQuestStage.location_id = strings.random();
			this.questStages.add(nextQuestStage);
			
			// the next stage has to pick a different location
			strings.removeValue(nextQuestStage.location_id, false);
			
			nextQuestStage = new QuestStage();
			nextQuestStage.type = 93;
			nextQuestStage.location_id = strings.random();
			this.questStages.add(nextQuestStage);
			
			nextQuestStage = new QuestStage();
			nextQuestStage.type = 102;
			// Stage 102 reuses the location of stage 93, the last stage appended, so both point at
			// the same city.
			nextQuestStage.location_id = this.questStages.get(this.questStages.size - 1).location_id;
			this.questStages.add(nextQuestStage);
		}
		
		// Type 43 searches tiles of tile type 8 within min..max of origin, drops tiles with an
		// objective, a location or a level above the party's restrictedLevel, and then picks a
		// reachable one.
		if (this.type == 43)
		{
			tileTypes.add(8);

			Array <WorldTileState> tiles = new Array <WorldTileState> ();
			tiles = HLgame.currentWorldState.returnTilesInRangeOf(origin.x, origin.y, min, max, tileTypes);
			tiles = this.removeFromAllowedTiles(tiles, true, true);
			
			WorldTileState tile = this.chooseRandomTargetTile(tiles, origin, max);
			
			if (tile != null)
			{
				QuestStage thisQuestStage = new QuestStage();
				thisQuestStage.type = 94;
				thisQuestStage.locationType = thisQuestStage.stageLocationType[thisQuestStage.type][0];
				thisQuestStage.x = tile.x;
				thisQuestStage.y = tile.y;
				this.questStages.add(thisQuestStage);
				
				QuestStage nextQuestStage = new QuestStage();
				nextQuestStage.type = 95;
				nextQuestStage.locationType = nextQuestStage.stageLocationType[nextQuestStage.type][0];
				// Stage 95's fixed coordinates depend on the giver's location: one pair for
				// southerncoastcity and artahanna, the other pair for every other location.
				if (this.locationID.equals("southerncoastcity") || this.locationID.equals("artahanna")) { nextQuestStage.x = 92; nextQuestStage.y = 9; } else { nextQuestStage.x = 109; nextQuestStage.y = 35; }
				this.questStages.add(nextQuestStage);
				
				nextQuestStage = new QuestStage();
				nextQuestStage.type = 96;
				nextQuestStage.locationType = nextQuestStage.stageLocationType[nextQuestStage.type][0];
				nextQuestStage.x = tile.x;
				nextQuestStage.y = tile.y;
				this.questStages.add(nextQuestStage);
				
				// The chain ends back at the giver's location with stage 97; no stages at all are
				// added when no tile was found.
				nextQuestStage = new QuestStage();
				nextQuestStage.type = 97;
				nextQuestStage.location_id = this.locationID;
				this.questStages.add(nextQuestStage);
			}
		}
		
		// Type 41: stage 89 at fixed coordinates with exactMarker off, then stage 90 back at the
		// giver's location; both carry guest type 92. The reward keeps its random draw.
		if (this.type == 41)
		{
			QuestStage thisQuestStage = new QuestStage();
			thisQuestStage.type = 89;
			thisQuestStage.guestType = 92;
			thisQuestStage.exactMarker = false;
			thisQuestStage.x = 120;
			thisQuestStage.y = 0;
			this.questStages.add(thisQuestStage);
			
			QuestStage nextQuestStage = new QuestStage();
			nextQuestStage.guestType = 92;
			nextQuestStage.type = 90;
			nextQuestStage.location_id = this.locationID;
			this.questStages.add(nextQuestStage);
		}
		
		// Type 40: one stage 88 at a random entry of predefinedDestinations, with the reward
		// scaled by that location's distance from the player party, as in the travel block.
		if (this.type == 40)
		{
			QuestStage thisQuestStage = new QuestStage();
			thisQuestStage.type = 88;
			// The same entry as before, since this.type is 40. dest is read without a null check,
			// so the predefinedDestinations entry picked must resolve to a location.
			questType = getQuestType(40);
			thisQuestStage.location_id = questType.predefinedDestinations.random();
			this.questStages.add(thisQuestStage);
			
			// set money reward
			LocationState dest = HLgame.currentWorldState.getLocationStateById(thisQuestStage.location_id);
			// Same formula as the travel block; the distance is measured to the player party, and
			// min and max are the type's range.
			float t = HLgame.currentWorldState.getVirtualDistanceInTiles(HLgame.currentWorldState.getTileAtCoords(dest.x, dest.y), HLgame.currentWorldState.getTileAtCoords(HLgame.currentWorldState.playerParty.x, HLgame.currentWorldState.playerParty.y));
			float f = (float) (t - min) / (max - min);
			moneyReward = (int) (f * (float) (questType.maxRewardMoney - questType.minRewardMoney) + questType.minRewardMoney);
		}
		
		// Type 39: stage 85 at southerncoastcity, stage 86 at fixed map coordinates with seven
		// extra altObjectives, and stage 87 back at the giver's location. describeCurrentStage
		// fills stage 86's text from the next open stage, which is this stage 87.
		if (this.type == 39)
		{
			QuestStage thisQuestStage = new QuestStage();
			thisQuestStage.type = 85;
			thisQuestStage.location_id = "southerncoastcity";
			this.questStages.add(thisQuestStage);
			
			QuestStage nextQuestStage = new QuestStage();
			nextQuestStage.type = 86;
			nextQuestStage.x = 97;
			nextQuestStage.y = 3;
			nextQuestStage.altObjectives.addAll(new MapCoords [] {new MapCoords(96, 4), new MapCoords(95, 4), new MapCoords(96, 5), new MapCoords(94, 5), new MapCoords(95, 5), new MapCoords(97, 4), new MapCoords(94, 4)});
			nextQuestStage.locationType = nextQuestStage.stageLocationType[nextQuestStage.type][0];
			nextQuestStage.exactMarker = false;
			this.questStages.add(nextQuestStage);
			
			nextQuestStage = new QuestStage();
			nextQuestStage.type = 87;
			nextQuestStage.location_id = this.locationID;
			this.questStages.add(nextQuestStage);
		}
		
		// Type 38: stage 82 at collapsedlighthouse, then stage 83 back at the giver's location,
		// with the reward scaled by the lighthouse's distance from the player party.
		if (this.type == 38)
		{
			QuestStage thisQuestStage = new QuestStage();
			thisQuestStage.type = 82;
			thisQuestStage.location_id = "collapsedlighthouse";
			thisQuestStage.locationType = thisQuestStage.stageLocationType[thisQuestStage.type][0];
			this.questStages.add(thisQuestStage);
			
			QuestStage nextQuestStage = new QuestStage();
			nextQuestStage.type = 83;
			nextQuestStage.location_id = this.locationID;
			this.questStages.add(nextQuestStage);
			
			// set money reward
			LocationState dest = HLgame.currentWorldState.getLocationStateById("collapsedlighthouse");
			float t = HLgame.currentWorldState.getVirtualDistanceInTiles(HLgame.currentWorldState.getTileAtCoords(dest.x, dest.y), HLgame.currentWorldState.getTileAtCoords(HLgame.currentWorldState.playerParty.x, HLgame.currentWorldState.playerParty.y));
			float f = (float) (t - min) / (max - min);
			moneyReward = (int) (f * (float) (questType.maxRewardMoney - questType.minRewardMoney) + questType.minRewardMoney);
		}
		
		// Type 37 builds nine stages in this order: 77, 78, 74, 75, 79, 76, 81, 70, 80. Guest type
		// 75 is set on 77 through 75; stages 74, 75 and 79 set retreatChangesNothing, and stage 70
		// has showInLedger false.
		if (this.type == 37)
		{
			QuestStage thisQuestStage = new QuestStage();
			thisQuestStage.type = 77;
			thisQuestStage.x = 96;
			thisQuestStage.y = 23;
			thisQuestStage.altObjectives.addAll(new MapCoords [] {new MapCoords(93, 23), new MapCoords(94, 24), new MapCoords(95, 23), new MapCoords(96, 24), new MapCoords(95, 24), new MapCoords(94, 25), new MapCoords(93, 24), new MapCoords(92, 24)});
			thisQuestStage.locationType = thisQuestStage.stageLocationType[thisQuestStage.type][0];
			thisQuestStage.guestType = 75;
			thisQuestStage.exactMarker = false;
			this.questStages.add(thisQuestStage);
			
			QuestStage nextQuestStage = new QuestStage();
			nextQuestStage.type = 78;
			nextQuestStage.locationType = nextQuestStage.stageLocationType[nextQuestStage.type][0];
			nextQuestStage.x = 91;
			nextQuestStage.y = 15;
			nextQuestStage.guestType = 75;
			nextQuestStage.exactMarker = false;
			this.questStages.add(nextQuestStage);
			
			nextQuestStage = new QuestStage();
			nextQuestStage.type = 74;
			nextQuestStage.locationType = nextQuestStage.stageLocationType[nextQuestStage.type][0];
			nextQuestStage.x = 91;
			nextQuestStage.y = 15;
			nextQuestStage.guestType = 75;
			nextQuestStage.retreatChangesNothing = true;
			this.questStages.add(nextQuestStage);
			
			nextQuestStage = new QuestStage();
			nextQuestStage.type = 75;
			nextQuestStage.locationType = nextQuestStage.stageLocationType[nextQuestStage.type][0];
			nextQuestStage.location_id = "calamity";
			nextQuestStage.retreatChangesNothing = true;
			nextQuestStage.guestType = 75;
			this.questStages.add(nextQuestStage);
			
			nextQuestStage = new QuestStage();
			nextQuestStage.type = 79;
			nextQuestStage.locationType = nextQuestStage.stageLocationType[nextQuestStage.type][0];
			nextQuestStage.location_id = "calamity";
			nextQuestStage.retreatChangesNothing = true;
			this.questStages.add(nextQuestStage);
			
			nextQuestStage = new QuestStage();
			nextQuestStage.type = 76;
			nextQuestStage.location_id = "lakesidetown";
			this.questStages.add(nextQuestStage);
			
			nextQuestStage = new QuestStage();
			nextQuestStage.type = 81;
			nextQuestStage.location_id = "lakesidetown";
			this.questStages.add(nextQuestStage);
			
			nextQuestStage = new QuestStage();
			nextQuestStage.type = 70;
			nextQuestStage.x = 96;
			nextQuestStage.y = 23;
			nextQuestStage.altObjectives.addAll(new MapCoords [] {new MapCoords(96, 24), new MapCoords(95, 24), new MapCoords(94, 25), new MapCoords(93, 24), new MapCoords(92, 24)});
			nextQuestStage.showInLedger = false;
			nextQuestStage.locationType = nextQuestStage.stageLocationType[nextQuestStage.type][0];
			nextQuestStage.exactMarker = false;
			this.questStages.add(nextQuestStage);
			
			nextQuestStage = new QuestStage();
			nextQuestStage.type = 80;
			nextQuestStage.x = 96;
			nextQuestStage.y = 23;
			nextQuestStage.altObjectives.addAll(new MapCoords [] {new MapCoords(96, 24), new MapCoords(95, 24), new MapCoords(94, 25), new MapCoords(93, 24), new MapCoords(92, 24)});
			nextQuestStage.decoyx = 94;
			nextQuestStage.decoyy = 23;
			nextQuestStage.locationType = nextQuestStage.stageLocationType[nextQuestStage.type][0];
			nextQuestStage.exactMarker = false;
			this.questStages.add(nextQuestStage);
		}
		
		// Type 33: five stages, 52 and 54 at native_village_1, 53 at a location chosen from
		// predefinedDestinations, 55 at lakesidetown with guest type 74, and 70 on fixed
		// coordinates last.
		if (this.type == 33)
		{
			QuestStage thisQuestStage = new QuestStage();
			thisQuestStage.type = 52;
			thisQuestStage.location_id = "native_village_1";
			
			this.questStages.add(thisQuestStage);
			
			Array <LocationState> ruins = new Array <LocationState> ();
			
			// Resolves each predefinedDestinations id to a location;
			// returnLocationsWithoutObjectives then filters the list.
			for (int i = 0; i < questType.predefinedDestinations.size; i++)
			{
				String id = questType.predefinedDestinations.get(i);
				LocationState location = HLgame.currentWorldState.getLocationStateById(id);
				ruins.add(location);
			}
			
			ruins = HLgame.currentWorldState.returnLocationsWithoutObjectives(ruins);
			LocationState choose = null;
			// The first predefinedDestinations entry without objectives is used, not a random one.
			// riglamsredoubt is the fallback when every entry has objectives.
			if (ruins.size > 0) { choose = ruins.get(0); }

			QuestStage secondQuestStage = new QuestStage();
			secondQuestStage.type = 53;
			if (choose != null) { secondQuestStage.location_id = choose.id; } else { secondQuestStage.location_id = "riglamsredoubt"; }
			secondQuestStage.locationType = secondQuestStage.stageLocationType[secondQuestStage.type][0];
			this.questStages.add(secondQuestStage);
			
			QuestStage thirdQuestStage = new QuestStage();
			thirdQuestStage.type = 54;
			thirdQuestStage.location_id = "native_village_1";
			
			this.questStages.add(thirdQuestStage);
			
			QuestStage fourthQuestStage = new QuestStage();
			fourthQuestStage.type = 55;
			fourthQuestStage.location_id = "lakesidetown";
			fourthQuestStage.guestType = 74;
			
			this.questStages.add(fourthQuestStage);
			
			QuestStage fifthStage = new QuestStage();
			fifthStage.type = 70;
			fifthStage.x = 96;
			fifthStage.y = 23;
			fifthStage.altObjectives.addAll(new MapCoords [] {new MapCoords(96, 24), new MapCoords(95, 24), new MapCoords(94, 25), new MapCoords(93, 24), new MapCoords(92, 24)});
			fifthStage.locationType = fifthStage.stageLocationType[fifthStage.type][0];
			fifthStage.exactMarker = false;
			this.questStages.add(fifthStage);
		}
		
		// Type 32: stages 47, 48, 49 and 50, then a final stage whose type and place depend on
		// condition 125. The reward keeps its random draw.
		if (this.type == 32)
		{
			QuestStage thisQuestStage = new QuestStage();
			thisQuestStage.type = 47;
			thisQuestStage.location_id = "auherts_beacon";
			
			this.questStages.add(thisQuestStage);
			
			QuestStage secondQuestStage = new QuestStage();
			secondQuestStage.type = 48;
			secondQuestStage.location_id = "deadlake";
			secondQuestStage.exactMarker = false;
			this.questStages.add(secondQuestStage);
			
			QuestStage thirdQuestStage = new QuestStage();
			thirdQuestStage.type = 49;
			// The tile list has one entry, so random() always returns the tile at 98, 21.
			Array <WorldTileState> tiles = new Array <WorldTileState> ();
			tiles.add(HLgame.currentWorldState.getTileAtCoords(98, 21));
			WorldTileState tile = tiles.random();
			thirdQuestStage.exactMarker = false;
			thirdQuestStage.x = tile.x;
			thirdQuestStage.y = tile.y;
			thirdQuestStage.locationType = thirdQuestStage.stageLocationType[thirdQuestStage.type][0];
			this.questStages.add(thirdQuestStage);
			
			QuestStage fourthQuestStage = new QuestStage();
			fourthQuestStage.type = 50;
			
			fourthQuestStage.location_id = "native_village_1";
			fourthQuestStage.guestType = 56;
			
			this.questStages.add(fourthQuestStage);
			
			QuestStage fifthQuestStage = new QuestStage();
			fifthQuestStage.type = 51;
			fifthQuestStage.location_id = "lakesidetown";
			// With condition 125 active, the final stage becomes type 73 at auherts_beacon instead
			// of type 51 at lakesidetown.
			if (HLgame.currentWorldState.playerParty.activeConditions.contains(125, false)) { fifthQuestStage.type = 73; fifthQuestStage.location_id = "auherts_beacon"; }
			this.questStages.add(fifthQuestStage);
		}
		
		// Type 31: stage 45 at native_village_1, then stage 46 with guest type 55 and stage 84,
		// both at the giver's location.
		if (this.type == 31)
		{
			QuestStage thisQuestStage = new QuestStage();
			thisQuestStage.type = 45;
			thisQuestStage.location_id = "native_village_1";
			
			this.questStages.add(thisQuestStage);
			
			QuestStage secondQuestStage = new QuestStage();
			secondQuestStage.type = 46;
			secondQuestStage.guestType = 55;
			secondQuestStage.location_id = this.locationID;
			
			this.questStages.add(secondQuestStage);
			
			QuestStage thirdStage = new QuestStage();
			thirdStage.type = 84;
			thirdStage.location_id = this.locationID;
			
			this.questStages.add(thirdStage);
		}
		
		// Type 30 searches origin's surroundings for tiles of the listed tile types, keeps a
		// reachable one without objectives or locations, and adds stage 43 there plus stage 44
		// back at the giver's location. When no tile is found, no stages are added.
		if (this.type == 30)
		{
			tileTypes.add(19);
			tileTypes.add(20);
			tileTypes.add(21);
			tileTypes.add(5);
			tileTypes.add(9);
			tileTypes.add(4);
			tileTypes.add(14);
			
			Array <WorldTileState> tiles = new Array <WorldTileState> ();
			tiles = HLgame.currentWorldState.returnTilesInRangeOf(origin.x, origin.y, min, max, tileTypes);
			tiles = this.removeFromAllowedTiles(tiles, true, true);
			
			WorldTileState tile = this.chooseRandomTargetTile(tiles, origin, max);
			
			if (tile != null)
			{
				QuestStage thisQuestStage = new QuestStage();
				thisQuestStage.type = 43;
				thisQuestStage.locationType = thisQuestStage.stageLocationType[thisQuestStage.type][0];
				thisQuestStage.x = tile.x;
				thisQuestStage.y = tile.y;
				this.questStages.add(thisQuestStage);
				
				QuestStage nextQuestStage = new QuestStage();
				nextQuestStage.type = 44;
				nextQuestStage.location_id = this.locationID;
				this.questStages.add(nextQuestStage);
			}
		}
		
		// Type 29: four stages, three on fixed coordinates and the last at the giver's location.
		// Stage 41 allows retreat, and stage 42 carries guest type 50 with canLoseGuest set.
		if (this.type == 29)
		{
			QuestStage thisQuestStage = new QuestStage();
			thisQuestStage.type = 39;
			thisQuestStage.locationType = thisQuestStage.stageLocationType[thisQuestStage.type][0];
			thisQuestStage.x = 81;
			thisQuestStage.y = 32;
			thisQuestStage.altObjectives.addAll(new MapCoords [] {new MapCoords(82, 32), new MapCoords(82, 31), new MapCoords(83, 31), new MapCoords(84, 31), new MapCoords(85, 30), new MapCoords(85, 29), new MapCoords(86, 29), new MapCoords(86, 28), new MapCoords(86, 27)});
			thisQuestStage.exactMarker = false;
			this.questStages.add(thisQuestStage);
			
			QuestStage nextQuestStage = new QuestStage();
			nextQuestStage.type = 40;
			nextQuestStage.x = 86;
			nextQuestStage.y = 26;
			nextQuestStage.locationType = nextQuestStage.stageLocationType[nextQuestStage.type][0];
			nextQuestStage.exactMarker = false;
			this.questStages.add(nextQuestStage);
			
			nextQuestStage = new QuestStage();
			nextQuestStage.type = 41;
			nextQuestStage.x = 88;
			nextQuestStage.y = 25;
			nextQuestStage.retreatAllowed = true;
			nextQuestStage.locationType = nextQuestStage.stageLocationType[nextQuestStage.type][0];
			this.questStages.add(nextQuestStage);
			
			nextQuestStage = new QuestStage();
			nextQuestStage.type = 42;
			nextQuestStage.location_id = this.locationID;
			nextQuestStage.guestType = 50;
			nextQuestStage.canLoseGuest = true;
			this.questStages.add(nextQuestStage);
		}
		
		// Type 28: a random predefinedDestinations location without objectives, a distance-scaled
		// reward, then stage 37 there with retreat allowed and stage 38 back at the giver's
		// location.
		if (this.type == 28)
		{
			locationTypes.add(5);
			
			Array <LocationState> locations = new Array <LocationState> ();
			
			for (int i = 0; i < questType.predefinedDestinations.size; i++)
			{
				String id = questType.predefinedDestinations.get(i);
				LocationState location = HLgame.currentWorldState.getLocationStateById(id);
				locations.add(location);
			}
			
			locations = HLgame.currentWorldState.returnLocationsWithoutObjectives(locations);
			
			// Picks at random among the predefinedDestinations locations that have no objectives yet. Returns
			// null when all of them have objectives, and no stages are added then.
			LocationState destination = this.chooseRandomLocation(locations, origin, max);
			if (destination != null)
			{
				float t = HLgame.currentWorldState.getVirtualDistanceInTiles(HLgame.currentWorldState.getTileAtCoords(destination.x, destination.y), HLgame.currentWorldState.getTileAtCoords(HLgame.currentWorldState.playerParty.x, HLgame.currentWorldState.playerParty.y));
				float f = (float) (t - min) / (max - min);
				moneyReward = (int) (f * (float) (questType.maxRewardMoney - questType.minRewardMoney) + questType.minRewardMoney);

				QuestStage thisQuestStage = new QuestStage();
				thisQuestStage.type = 37;
				thisQuestStage.locationType = thisQuestStage.stageLocationType[thisQuestStage.type][0];
				thisQuestStage.location_id = destination.id;
				thisQuestStage.retreatAllowed = true;
				this.questStages.add(thisQuestStage);
				
				QuestStage furtherQuestStage = new QuestStage();
				furtherQuestStage.type = 38;
				furtherQuestStage.location_id = this.locationID;
				this.questStages.add(furtherQuestStage);
			}
		}
		
		// Type 4: a destination of location type 1 or 2 within min..max of origin, a reward scaled
		// by its distance, and one stage carrying guest type 16 whose stage type depends on the
		// giver.
		if (this.type == 4)
		{
			locationTypes.add(1);
			locationTypes.add(2);
			LocationState destination;
			
			Array <LocationState> locations = new Array <LocationState> ();
			locations = HLgame.currentWorldState.returnLocationsInRangeOf(origin.x, origin.y, min, max, locationTypes, questType.noteLog);
			destination = this.chooseRandomLocation(locations, origin, max);
			
			if (destination != null)
			{
				// The search was centred on origin, but the reward distance is measured to the
				// player party; the two give different values when the party is not standing at
				// origin.
				float t = HLgame.currentWorldState.getVirtualDistanceInTiles(HLgame.currentWorldState.getTileAtCoords(destination.x, destination.y), HLgame.currentWorldState.getTileAtCoords(HLgame.currentWorldState.playerParty.x, HLgame.currentWorldState.playerParty.y));
				float f = (float) (t - min) / (max - min);
				moneyReward = (int) (f * (float) (questType.maxRewardMoney - questType.minRewardMoney) + questType.minRewardMoney);
				
				QuestStage thisQuestStage = new QuestStage();
				// Givers 0 and 1 get stage type 2, givers 2 to 4 get type 1; any other giver keeps
				// the stage's starting type. For stage type 2 of this quest type,
				// describeCurrentStage reads description slot 7.
				if (this.giver == 0 || this.giver == 1) { thisQuestStage.type = 2; }
				if (this.giver == 2 || this.giver == 3 || this.giver == 4) { thisQuestStage.type = 1; }
				thisQuestStage.location_id = destination.id;
				thisQuestStage.guestType = 16;
				this.questStages.add(thisQuestStage);
			}
		}
		
		// Type 26: stage 33 at fixed coordinates is always added; stage 34 at a random location of
		// type 1 near origin follows only when one is found. The reward keeps its random draw.
		if (this.type == 26)
		{
			QuestStage thisQuestStage = new QuestStage();
			thisQuestStage.type = 33;
			thisQuestStage.x = 120;
			thisQuestStage.y = 0;
			thisQuestStage.exactMarker = false;
			this.questStages.add(thisQuestStage);
			
			locationTypes.add(1);
			LocationState destination;
			
			Array <LocationState> locations = new Array <LocationState> ();
			locations = HLgame.currentWorldState.returnLocationsInRangeOf(origin.x, origin.y, min, max, locationTypes, questType.noteLog);
			destination = this.chooseRandomLocation(locations, origin, max);
			
			if (destination != null)
			{
				QuestStage secondQuestStage = new QuestStage();
				secondQuestStage.type = 34;
				secondQuestStage.location_id = destination.id;
				this.questStages.add(secondQuestStage);
			}
		}
		
		// Type 27: two fixed stages, 35 at auherts_beacon and 36 at fortbylakeside; the reward is
		// not scaled.
		if (this.type == 27)
		{
			QuestStage thisQuestStage = new QuestStage();
			thisQuestStage.type = 35;
			thisQuestStage.location_id = "auherts_beacon";
			this.questStages.add(thisQuestStage);
			
			QuestStage secondQuestStage = new QuestStage();
			secondQuestStage.type = 36;
			secondQuestStage.location_id = "fortbylakeside";
			this.questStages.add(secondQuestStage);
		}
		
		// Type 24: stage 29 at a destination, then a type 2 stage back at the giver's location,
		// with a distance-scaled reward.
		if (this.type == 24)
		{
			locationTypes.add(5);
			
			Array <LocationState> locations = new Array <LocationState> ();
			
			for (int i = 0; i < questType.predefinedDestinations.size; i++)
			{
				String id = questType.predefinedDestinations.get(i);
				LocationState location = HLgame.currentWorldState.getLocationStateById(id);
				locations.add(location);
			}
			
			locations = HLgame.currentWorldState.returnLocationsWithoutObjectives(locations);
			LocationState destination = null;
			
			// The random pick draws from every predefinedDestinations entry, not only from those
			// left by returnLocationsWithoutObjectives; the filtered list is used only in the else
			// branch.
			if (questType.predefinedDestinations != null && questType.predefinedDestinations.size > 0)
			{
				int r = 0;
				do
				{
					r++;
					destination = HLgame.currentWorldState.getLocationStateById(questType.predefinedDestinations.random());
				} while (destination == null && r < 50);
			} else {
				destination = this.chooseRandomLocation(locations, origin, max);
			}

			if (destination != null)
			{
				float t = HLgame.currentWorldState.getVirtualDistanceInTiles(HLgame.currentWorldState.getTileAtCoords(destination.x, destination.y), HLgame.currentWorldState.getTileAtCoords(HLgame.currentWorldState.playerParty.x, HLgame.currentWorldState.playerParty.y));
				float f = (float) (t - min) / (max - min);
				moneyReward = (int) (f * (float) (questType.maxRewardMoney - questType.minRewardMoney) + questType.minRewardMoney);

				QuestStage thisQuestStage = new QuestStage();
				thisQuestStage.type = 29;
				thisQuestStage.location_id = destination.id;
				this.questStages.add(thisQuestStage);
				
				QuestStage furtherQuestStage = new QuestStage();
				furtherQuestStage.type = 2;
				furtherQuestStage.location_id = this.locationID;
				this.questStages.add(furtherQuestStage);
			}
		}

		// Type 3 follows the same steps as type 4 but adds no guest type to its stage;
		// describeCurrentStage reads slot 6 for its type 2 stage.
		if (this.type == 3)
		{
			locationTypes.add(1);
			locationTypes.add(2);
			LocationState destination;
			
			Array <LocationState> locations = new Array <LocationState> ();
			locations = HLgame.currentWorldState.returnLocationsInRangeOf(origin.x, origin.y, min, max, locationTypes, questType.noteLog);
			destination = this.chooseRandomLocation(locations, origin, max);
			
			if (destination != null)
			{
				float t = HLgame.currentWorldState.getVirtualDistanceInTiles(HLgame.currentWorldState.getTileAtCoords(destination.x, destination.y), HLgame.currentWorldState.getTileAtCoords(HLgame.currentWorldState.playerParty.x, HLgame.currentWorldState.playerParty.y));
				float f = (float) (t - min) / (max - min);
				moneyReward = (int) (f * (float) (questType.maxRewardMoney - questType.minRewardMoney) + questType.minRewardMoney);

				QuestStage thisQuestStage = new QuestStage();
				if (this.giver == 0 || this.giver == 1) { thisQuestStage.type = 2; }
				if (this.giver == 2 || this.giver == 3 || this.giver == 4) { thisQuestStage.type = 1; }
				thisQuestStage.location_id = destination.id;
				this.questStages.add(thisQuestStage);
			}
		}

		// Type 19: one stage of type 2 at a random location of type 1 near origin, with a
		// distance-scaled reward; its text comes from description slot 24.
		if (this.type == 19)
		{
			locationTypes.add(1);
			LocationState destination;
			
			Array <LocationState> locations = new Array <LocationState> ();
			locations = HLgame.currentWorldState.returnLocationsInRangeOf(origin.x, origin.y, min, max, locationTypes, questType.noteLog);
			destination = this.chooseRandomLocation(locations, origin, max);
			
			if (destination != null)
			{
				float t = HLgame.currentWorldState.getVirtualDistanceInTiles(HLgame.currentWorldState.getTileAtCoords(destination.x, destination.y), HLgame.currentWorldState.getTileAtCoords(HLgame.currentWorldState.playerParty.x, HLgame.currentWorldState.playerParty.y));
				float f = (float) (t - min) / (max - min);
				moneyReward = (int) (f * (float) (questType.maxRewardMoney - questType.minRewardMoney) + questType.minRewardMoney);

				QuestStage thisQuestStage = new QuestStage();
				thisQuestStage.type = 2;
				thisQuestStage.location_id = destination.id;
				this.questStages.add(thisQuestStage);
			}
		}

		// Shared block for types 5, 6, 8, 9, 12, 13, 14 and 20: one stage of type 1 at a
		// destination, with location types and guest type chosen per quest type and a
		// distance-scaled reward.
		if (this.type == 5 || this.type == 6 || this.type == 12 || this.type == 13 || this.type == 8 || this.type == 20 || this.type == 14 || this.type == 9)
		{
			locationTypes.add(1);
			locationTypes.add(2);
			
			// Types 5, 6, 8 and 20 narrow the search to location type 1, types 12, 13 and 14 to
			// type 3, and type 9 keeps 1 and 2.
			if (this.type == 8 || this.type == 5 || this.type == 6)
			{
				locationTypes.clear();
				locationTypes.add(1);
			}
			
			if (this.type == 12 || this.type == 14 || this.type == 13)
			{
				locationTypes.clear();
				locationTypes.add(3);
			}
			
			if (this.type == 20)
			{
				locationTypes.clear();
				locationTypes.add(1);
			}
			
			LocationState destination = null;
			Array <LocationState> locations = new Array <LocationState> ();
			locations = HLgame.currentWorldState.returnLocationsInRangeOf(origin.x, origin.y, min, max, locationTypes, questType.noteLog);
			
			// A non-empty predefinedDestinations replaces the range search, and the location types chosen above
			// then have no effect on the destination.
			if (questType.predefinedDestinations != null && questType.predefinedDestinations.size > 0)
			{
				int r = 0;
				do
				{
					r++;
					destination = HLgame.currentWorldState.getLocationStateById(questType.predefinedDestinations.random());
				} while (destination == null && r < 50);
			} else {
				destination = this.chooseRandomLocation(locations, origin, max);
			}
			
			if (destination != null)
			{
				float t = HLgame.currentWorldState.getVirtualDistanceInTiles(HLgame.currentWorldState.getTileAtCoords(destination.x, destination.y), HLgame.currentWorldState.getTileAtCoords(HLgame.currentWorldState.playerParty.x, HLgame.currentWorldState.playerParty.y));
				float f = (float) (t - min) / (max - min);
				moneyReward = (int) (f * (float) (questType.maxRewardMoney - questType.minRewardMoney) + questType.minRewardMoney);
				
				QuestStage thisQuestStage = new QuestStage();
				thisQuestStage.type = 1;
				thisQuestStage.location_id = destination.id;
				// Type 6 gets guest type 18, 9 gets 23, 12 and 14 get 17, and 20 gets 48; types 5,
				// 8 and 13 get no guest type here.
				if (this.type == 6) { thisQuestStage.guestType = 18; }
				if (this.type == 9) { thisQuestStage.guestType = 23; }
				if (this.type == 12 || this.type == 14) { thisQuestStage.guestType = 17; }
				if (this.type == 20) { thisQuestStage.guestType = 48; }
				this.questStages.add(thisQuestStage);
			}
		}
		
		// Type 2: a target tile of the listed tile types near origin, stage 3 there, then a return
		// stage whose type follows the giver. The reward keeps its random draw.
		if (this.type == 2) 
		{
			tileTypes.add(19);
			tileTypes.add(20);
			tileTypes.add(21);
			tileTypes.add(5);
			tileTypes.add(9);
			
			Array <WorldTileState> tiles = new Array <WorldTileState> ();
			tiles = HLgame.currentWorldState.returnTilesInRangeOf(origin.x, origin.y, min, max, tileTypes);
			tiles = this.removeFromAllowedTiles(tiles, true, true);
			
			WorldTileState tile = this.chooseRandomTargetTile(tiles, origin, max);
			
			if (tile != null)
			{
				QuestStage thisQuestStage = new QuestStage();
				thisQuestStage.type = 3;
				thisQuestStage.locationType = thisQuestStage.stageLocationType[thisQuestStage.type][0];
				thisQuestStage.x = tile.x;
				thisQuestStage.y = tile.y;
				this.questStages.add(thisQuestStage);
				
				QuestStage nextQuestStage = new QuestStage();
				if (this.giver == 0 || this.giver == 1) { nextQuestStage.type = 2; }
				if (this.giver == 2 || this.giver == 3 || this.giver == 4) { nextQuestStage.type = 1; }
				nextQuestStage.location_id = this.locationID;
				this.questStages.add(nextQuestStage);
			}
		}

		// Type 1 follows the same steps as type 2 with a wider tile-type list and stage type 4 at
		// the target tile.
		if (this.type == 1)
		{
			tileTypes.add(19);
			tileTypes.add(20);
			tileTypes.add(21);
			tileTypes.add(5);
			tileTypes.add(9);
			tileTypes.add(4);
			tileTypes.add(14);
			tileTypes.add(15);

			Array <WorldTileState> tiles = new Array <WorldTileState> ();
			tiles = HLgame.currentWorldState.returnTilesInRangeOf(origin.x, origin.y, min, max, tileTypes);
			tiles = this.removeFromAllowedTiles(tiles, true, true);
			
			WorldTileState tile = this.chooseRandomTargetTile(tiles, origin, max);
			
			if (tile != null)
			{
				QuestStage thisQuestStage = new QuestStage();
				thisQuestStage.type = 4;
				thisQuestStage.locationType = thisQuestStage.stageLocationType[thisQuestStage.type][0];
				thisQuestStage.x = tile.x;
				thisQuestStage.y = tile.y;
				this.questStages.add(thisQuestStage);
				
				QuestStage nextQuestStage = new QuestStage();
				if (this.giver == 0 || this.giver == 1) { nextQuestStage.type = 2; }
				if (this.giver == 2 || this.giver == 3 || this.giver == 4) { nextQuestStage.type = 1; }
				nextQuestStage.location_id = this.locationID;
				this.questStages.add(nextQuestStage);
			}
		}
		
		// Type 0 follows the same steps with the widest tile-type list here and stage type 5 at
		// the target tile.
		if (this.type == 0)
		{
			tileTypes.add(19);
			tileTypes.add(20);
			tileTypes.add(21);
			tileTypes.add(5);
			tileTypes.add(9);
			tileTypes.add(7);
			tileTypes.add(28);
			tileTypes.add(29);
			tileTypes.add(4);
			tileTypes.add(14);
			tileTypes.add(15);
			tileTypes.add(11);
			tileTypes.add(1);

			Array <WorldTileState> tiles = new Array <WorldTileState> ();
			tiles = HLgame.currentWorldState.returnTilesInRangeOf(origin.x, origin.y, min, max, tileTypes);
			tiles = this.removeFromAllowedTiles(tiles, true, true);
			
			WorldTileState tile = this.chooseRandomTargetTile(tiles, origin, max);
			
			if (tile != null)
			{
				QuestStage thisQuestStage = new QuestStage();
				thisQuestStage.type = 5;
				thisQuestStage.locationType = thisQuestStage.stageLocationType[thisQuestStage.type][0];
				thisQuestStage.x = tile.x;
				thisQuestStage.y = tile.y;
				this.questStages.add(thisQuestStage);
				
				QuestStage nextQuestStage = new QuestStage();
				if (this.giver == 0 || this.giver == 1) { nextQuestStage.type = 2; }
				if (this.giver == 2 || this.giver == 3 || this.giver == 4) { nextQuestStage.type = 1; }
				nextQuestStage.location_id = this.locationID;
				this.questStages.add(nextQuestStage);
			}
		}
		
		// Type 7 follows the same steps with stage type 9 at the target tile.
		if (this.type == 7)
		{
			tileTypes.add(19);
			tileTypes.add(20);
			tileTypes.add(21);
			tileTypes.add(5);
			tileTypes.add(9);
			tileTypes.add(4);
			tileTypes.add(14);
			tileTypes.add(15);
			tileTypes.add(1);
			
			Array <WorldTileState> tiles = new Array <WorldTileState> ();
			tiles = HLgame.currentWorldState.returnTilesInRangeOf(origin.x, origin.y, min, max, tileTypes);
			tiles = this.removeFromAllowedTiles(tiles, true, true);
			
			WorldTileState tile = this.chooseRandomTargetTile(tiles, origin, max);
			
			if (tile != null)
			{
				QuestStage thisQuestStage = new QuestStage();
				thisQuestStage.type = 9;
				thisQuestStage.locationType = thisQuestStage.stageLocationType[thisQuestStage.type][0];
				thisQuestStage.x = tile.x;
				thisQuestStage.y = tile.y;
				this.questStages.add(thisQuestStage);
				
				QuestStage nextQuestStage = new QuestStage();
				if (this.giver == 0 || this.giver == 1) { nextQuestStage.type = 2; }
				if (this.giver == 2 || this.giver == 3 || this.giver == 4) { nextQuestStage.type = 1; }
				nextQuestStage.location_id = this.locationID;
				this.questStages.add(nextQuestStage);
			}
		}
		
		// Type 10 uses the same tile types as type 0 in a different order, so its candidates
		// match; the target stage has type 12.
		if (this.type == 10)
		{
			tileTypes.add(19);
			tileTypes.add(20);
			tileTypes.add(21);
			tileTypes.add(5);
			tileTypes.add(9);
			tileTypes.add(7);
			tileTypes.add(29);
			tileTypes.add(28);
			tileTypes.add(4);
			tileTypes.add(14);
			tileTypes.add(15);
			tileTypes.add(11);
			tileTypes.add(1);

			Array <WorldTileState> tiles = new Array <WorldTileState> ();
			tiles = HLgame.currentWorldState.returnTilesInRangeOf(origin.x, origin.y, min, max, tileTypes);
			tiles = this.removeFromAllowedTiles(tiles, true, true);
			
			WorldTileState tile = this.chooseRandomTargetTile(tiles, origin, max);
			
			if (tile != null)
			{
				QuestStage thisQuestStage = new QuestStage();
				thisQuestStage.type = 12;
				thisQuestStage.locationType = thisQuestStage.stageLocationType[thisQuestStage.type][0];
				thisQuestStage.x = tile.x;
				thisQuestStage.y = tile.y;
				this.questStages.add(thisQuestStage);
				
				QuestStage nextQuestStage = new QuestStage();
				if (this.giver == 0 || this.giver == 1) { nextQuestStage.type = 2; }
				if (this.giver == 2 || this.giver == 3 || this.giver == 4) { nextQuestStage.type = 1; }
				nextQuestStage.location_id = this.locationID;
				this.questStages.add(nextQuestStage);
			}
		}

		// Type 11 targets tile types 7, 28, 29, 11 or 24 with stage type 15.
		if (this.type == 11)
		{
			tileTypes.add(7);
			tileTypes.add(28);
			tileTypes.add(29);
			tileTypes.add(11);
			tileTypes.add(24);
			
			Array <WorldTileState> tiles = new Array <WorldTileState> ();
			tiles = HLgame.currentWorldState.returnTilesInRangeOf(origin.x, origin.y, min, max, tileTypes);
			tiles = this.removeFromAllowedTiles(tiles, true, true);
			
			WorldTileState tile = this.chooseRandomTargetTile(tiles, origin, max);

			if (tile != null)
			{
				QuestStage thisQuestStage = new QuestStage();
				thisQuestStage.type = 15;
				thisQuestStage.locationType = thisQuestStage.stageLocationType[thisQuestStage.type][0];
				thisQuestStage.x = tile.x;
				thisQuestStage.y = tile.y;
				this.questStages.add(thisQuestStage);
				
				QuestStage nextQuestStage = new QuestStage();
				if (this.giver == 0 || this.giver == 1) { nextQuestStage.type = 2; }
				if (this.giver == 2 || this.giver == 3 || this.giver == 4) { nextQuestStage.type = 1; }
				nextQuestStage.location_id = this.locationID;
				this.questStages.add(nextQuestStage);
			}
		}
		
		// Type 18 ignores the type's min and max and searches only 1 to 3 tiles from origin, with
		// 3 also as the path limit, so accepted paths have at most 5 entries. Stage 20 is added
		// only when a tile is found, while stages 21 and 23 are always added.
		if (this.type == 18)
		{
			tileTypes.add(7);
			tileTypes.add(29);
			tileTypes.add(28);
			
			Array <WorldTileState> tiles = new Array <WorldTileState> ();
			tiles = HLgame.currentWorldState.returnTilesInRangeOf(origin.x, origin.y, 1, 3, tileTypes);
			tiles = this.removeFromAllowedTiles(tiles, true, true);
			
			WorldTileState tile = this.chooseRandomTargetTile(tiles, origin, 3);
			
			if (tile != null)
			{
				QuestStage thisQuestStage = new QuestStage();
				thisQuestStage.type = 20;
				thisQuestStage.locationType = thisQuestStage.stageLocationType[thisQuestStage.type][0];
				thisQuestStage.x = tile.x;
				thisQuestStage.y = tile.y;
				this.questStages.add(thisQuestStage);
			}
			
			QuestStage nextQuestStage = new QuestStage();
			nextQuestStage.type = 21;
			nextQuestStage.locationType = nextQuestStage.stageLocationType[nextQuestStage.type][0];
			nextQuestStage.location_id = "southerncoastcity";
			this.questStages.add(nextQuestStage);
			
			QuestStage nextQuestStage2 = new QuestStage();
			nextQuestStage2.type = 23;
			nextQuestStage2.locationType = nextQuestStage2.stageLocationType[nextQuestStage2.type][0];
			nextQuestStage2.location_id = "thesorrowsruin";
			this.questStages.add(nextQuestStage2);
		}

		// Type 25: stage 30 at hettering, stage 31 on fixed coordinates, and a last stage whose
		// type and place follow condition 125, as in type 32.
		if (this.type == 25)
		{
			QuestStage thisQuestStage = new QuestStage();
			thisQuestStage.type = 30;
			thisQuestStage.location_id = "hettering";
			this.questStages.add(thisQuestStage);
			
			QuestStage nextQuestStage = new QuestStage();
			nextQuestStage.type = 31;
			nextQuestStage.locationType = nextQuestStage.stageLocationType[nextQuestStage.type][0];
			nextQuestStage.principalDone = true;
			nextQuestStage.exactMarker = false;
			nextQuestStage.x = 109;
			nextQuestStage.y = 31;
			this.questStages.add(nextQuestStage);
			
			nextQuestStage = new QuestStage();
			nextQuestStage.type = 32;
			nextQuestStage.location_id = "lakesidetown";
			nextQuestStage.principalDone = true;
			if (HLgame.currentWorldState.playerParty.activeConditions.contains(125, false)) { nextQuestStage.type = 72; nextQuestStage.location_id = "auherts_beacon"; }
			this.questStages.add(nextQuestStage);
		}

		// Type 34 moves between fortbylakeside and hettering over eight stages, each with
		// principalDone set. The three stages of types 59 and 60 carry guests with canLoseGuest,
		// and the two type 59 stages also allow retreat.
		if (this.type == 34)
		{
			QuestStage thisQuestStage = new QuestStage();
			thisQuestStage.type = 56;
			thisQuestStage.location_id = "fortbylakeside";
			thisQuestStage.principalDone = true;
			this.questStages.add(thisQuestStage);
			
			QuestStage nextQuestStage = new QuestStage();
			nextQuestStage.type = 57;
			nextQuestStage.location_id = "fortbylakeside";
			nextQuestStage.principalDone = true;
			this.questStages.add(nextQuestStage);
			
			nextQuestStage = new QuestStage();
			nextQuestStage.type = 58;
			nextQuestStage.location_id = "hettering";
			nextQuestStage.exactMarker = false;
			nextQuestStage.principalDone = true;
			this.questStages.add(nextQuestStage);
			
			nextQuestStage = new QuestStage();
			nextQuestStage.type = 59;
			nextQuestStage.guestType = 60;
			nextQuestStage.canLoseGuest = true;
			nextQuestStage.location_id = "fortbylakeside";
			nextQuestStage.principalDone = true;
			nextQuestStage.retreatAllowed = true;
			nextQuestStage.retreatChangesNothing = true;
			this.questStages.add(nextQuestStage);
			
			// Stage types 58 and 59 each appear more than once in this list. completeStage(58)
			// marks the first type 58 stage that is not yet completed.
			nextQuestStage = new QuestStage();
			nextQuestStage.type = 58;
			nextQuestStage.location_id = "hettering";
			nextQuestStage.exactMarker = false;
			nextQuestStage.principalDone = true;
			this.questStages.add(nextQuestStage);
			
			nextQuestStage = new QuestStage();
			nextQuestStage.type = 60;
			nextQuestStage.guestType = 61;
			nextQuestStage.canLoseGuest = true;
			nextQuestStage.location_id = "fortbylakeside";
			nextQuestStage.principalDone = true;
			this.questStages.add(nextQuestStage);
			
			nextQuestStage = new QuestStage();
			nextQuestStage.type = 58;
			nextQuestStage.location_id = "hettering";
			nextQuestStage.exactMarker = false;
			nextQuestStage.principalDone = true;
			this.questStages.add(nextQuestStage);
			
			nextQuestStage = new QuestStage();
			nextQuestStage.type = 59;
			nextQuestStage.guestType = 60;
			nextQuestStage.location_id = "fortbylakeside";
			nextQuestStage.canLoseGuest = true;
			nextQuestStage.principalDone = true;
			nextQuestStage.retreatAllowed = true;
			nextQuestStage.retreatChangesNothing = true;
			this.questStages.add(nextQuestStage);
		}

		// Type 35: six stages, each with principalDone set, from native_village_1 to fixed
		// coordinates and back to the giver's location, where stage 65 carries guest type 68.
		if (this.type == 35)
		{
			QuestStage thisQuestStage = new QuestStage();
			thisQuestStage.type = 61;
			thisQuestStage.location_id = "native_village_1";
			thisQuestStage.exactMarker = false;
			thisQuestStage.principalDone = true;
			this.questStages.add(thisQuestStage);
			
			QuestStage nextQuestStage = new QuestStage();
			nextQuestStage.type = 62;
			nextQuestStage.location_id = "native_village_1";
			nextQuestStage.principalDone = true;
			this.questStages.add(nextQuestStage);
			
			nextQuestStage = new QuestStage();
			nextQuestStage.type = 63;
			nextQuestStage.x = 82;
			nextQuestStage.y = 33;
			nextQuestStage.altObjectives.addAll(new MapCoords [] {new MapCoords(83, 32), new MapCoords(84, 32), new MapCoords(84, 33), new MapCoords(85, 32), new MapCoords(85, 33)});
			nextQuestStage.exactMarker = false;
			nextQuestStage.principalDone = true;
			nextQuestStage.locationType = nextQuestStage.stageLocationType[nextQuestStage.type][0];
			this.questStages.add(nextQuestStage);
			
			nextQuestStage = new QuestStage();
			nextQuestStage.type = 64;
			nextQuestStage.x = 82;
			nextQuestStage.y = 34;
			nextQuestStage.principalDone = true;
			nextQuestStage.locationType = nextQuestStage.stageLocationType[nextQuestStage.type][0];
			this.questStages.add(nextQuestStage);
			
			nextQuestStage = new QuestStage();
			nextQuestStage.type = 69;
			nextQuestStage.x = 82;
			nextQuestStage.y = 34;
			nextQuestStage.principalDone = true;
			nextQuestStage.locationType = nextQuestStage.stageLocationType[nextQuestStage.type][0];
			this.questStages.add(nextQuestStage);
			
			nextQuestStage = new QuestStage();
			nextQuestStage.type = 65;
			nextQuestStage.location_id = this.locationID;
			nextQuestStage.guestType = 68;
			nextQuestStage.principalDone = true;
			this.questStages.add(nextQuestStage);
		}

		// round the reward to a tidy amount
		if (moneyReward*1.0f > 500.0f)
		{
			moneyReward = HLgame.roundDownFloatToMultiple(moneyReward*1.0f, 100);
		} else if (moneyReward*1.0f > 300.0f)
		{
			moneyReward = HLgame.roundDownFloatToMultiple(moneyReward*1.0f, 50);
		} else if (moneyReward*1.0f > 70.0f)
		{
			moneyReward = HLgame.roundDownFloatToMultiple(moneyReward*1.0f, 10);
		} else {
			moneyReward = HLgame.roundDownFloatToMultiple(moneyReward*1.0f, 5);
		}
	};
	
	/**
	 * Adds value only when it is not present yet; contains with false compares by equals, so boxed
	 * Integers with the same value count as one entry.
	 */
	void setModifier(int value)
	{
		if (!this.modifiers.contains(value, false)) 
		{
			this.modifiers.add(value);
		}
	}
	
	boolean hasModifier(int value)
	{
		return this.modifiers.contains(value, false);
	}
	
	/**
	 * Returns the second open stage in list order, the one after getCurrentStage. Example: stages
	 * done, open A, open B give B; with fewer than two open stages the result is null.
	 */
	QuestStage getFollowingStage()
	{
		if (this.questStages.size > 0)
		{
			boolean takeNext = false;
			for (QuestStage stage : this.questStages)
			{
				if (!stage.completed && takeNext) { return stage; }
				if (!stage.completed) { takeNext = true; }
			}
		}
		return null;
	}
	
	/**
	 * Marks only the first stage of the given type in list order that is not yet completed. Later
	 * stages of the same type stay untouched, and nothing happens when no open stage has that
	 * type.
	 */
	void completeStage(int stageNo)
	{
		if (this.questStages.size > 0)
		{
			for (QuestStage stage : this.questStages)
			{
				if (stage.type == stageNo && !stage.completed) 
				{ 
					stage.completed = true;
					return;
				}
			}
		}
	}
	
	/**
	 * First stage in list order that is not completed, or null when the list is empty or every
	 * stage is done.
	 */
	QuestStage getCurrentStage()
	{
		if (this.questStages.size > 0)
		{
			for (QuestStage stage : this.questStages)
			{
				if (!stage.completed)	{ return stage; }
			}
		}
		return null;
	}
	
	/**
	 * Builds the text for the current stage. Each branch picks a template with
	 * HLgame.getRandomString from stageDescription, usually at the stage's own type, and fills it
	 * with String.format from location or tile details. Returns an empty string when no stage is
	 * open or a branch's checks fail. Branches are tested in order, so a stage type matched early
	 * never reaches the quest-type branches further down.
	 */
	String describeCurrentStage()
	{
		QuestStage stage = this.getCurrentStage();
		String text = "";
		
		if (stage != null)
		{
			// Stage 109 fills its template with two fixed values before the location name.
			if (stage.type == 109)
			{
				LocationState location = HLgame.currentWorldState.getLocationStateById(stage.location_id);
				text = String.format(HLgame.getRandomString(stage.stageDescription[stage.type]), 37, "Gruki", location.name);
			}
			else if (stage.type == 107)
			{
				LocationState location = HLgame.currentWorldState.getLocationStateById(stage.location_id);
				text = String.format(HLgame.getRandomString(stage.stageDescription[stage.type]), location.name);
			}
			else if (stage.type == 106)
			{
				LocationState location = HLgame.currentWorldState.getLocationStateById(stage.location_id);
				text = String.format(HLgame.getRandomString(stage.stageDescription[stage.type]), location.ruler_name, location.name);
			}
			else if (stage.type == 105)
			{
				LocationState location = HLgame.currentWorldState.getLocationStateById(stage.location_id);
				text = String.format(HLgame.getRandomString(stage.stageDescription[stage.type]), location.market_name, location.name);
			}
			else if (stage.type == 104)
			{
				LocationState location = HLgame.currentWorldState.getLocationStateById(stage.location_id);
				text = String.format(HLgame.getRandomString(stage.stageDescription[stage.type]), location.tavern_name);
			}
			else if (stage.type == 103 || stage.type == 108)
			{
				LocationState location = HLgame.currentWorldState.getLocationStateById(stage.location_id);
				text = String.format(HLgame.getRandomString(stage.stageDescription[stage.type]), location.name, location.describeLocationRelativeToParty());
			}
			else if (stage.type == 102)
			{
				// Stage 102 leaves the place out when the party already stands at that location;
				// otherwise it appends " in " and the location name.
				LocationState location = HLgame.currentWorldState.getLocationStateById(stage.location_id);
				LocationState currentLocation = HLgame.currentWorldState.getLocationOnTile(HLgame.currentWorldState.playerParty.x, HLgame.currentWorldState.playerParty.y);
				
				if (currentLocation != null && stage.location_id.equals(currentLocation.id))
				{
					text = String.format(HLgame.getRandomString(stage.stageDescription[stage.type]), "");
				} else {
					text = String.format(HLgame.getRandomString(stage.stageDescription[stage.type]), " in " + location.name);
				}
			}
			else if (stage.type == 93)
			{
				LocationState location = HLgame.currentWorldState.getLocationStateById(stage.location_id);
				text = String.format(HLgame.getRandomString(stage.stageDescription[stage.type]), location.main_name, location.name);
			}
			else if (stage.type == 91 || stage.type == 101)
			{
				text = String.format(HLgame.getRandomString(stage.stageDescription[stage.type]), HLgame.currentWorldState.describeTileLocation(stage.x, stage.y));
			}
			else if (stage.type == 99 || stage.type == 100)
			{
				text = String.format(HLgame.getRandomString(stage.stageDescription[stage.type]), HLgame.currentWorldState.describeTileLocation(stage.x, stage.y, 2));
			}
			else if (stage.type == 98)
			{
				LocationState location = HLgame.currentWorldState.getLocationStateById(stage.location_id);
				text = String.format(HLgame.getRandomString(stage.stageDescription[stage.type]), location.market_name, location.name);
			}
			else if (stage.type == 94)
			{
				text = String.format(HLgame.getRandomString(stage.stageDescription[stage.type]), HLgame.currentWorldState.describeTileLocation(stage.x, stage.y, 2));
			}
			else if (stage.type == 97)
			{
				LocationState location = HLgame.currentWorldState.getLocationStateById(stage.location_id);
				text = String.format(HLgame.getRandomString(stage.stageDescription[stage.type]), location.tavern_name, location.name);
			}
			else if (stage.type == 90)
			{
				LocationState location = HLgame.currentWorldState.getLocationStateById(stage.location_id);
				text = String.format(HLgame.getRandomString(stage.stageDescription[stage.type]), location.name);
			}
			else if (stage.type == 89)
			{
				text = HLgame.getRandomString(stage.stageDescription[stage.type]);
			}
			else if (stage.type == 88)
			{
				LocationState location = HLgame.currentWorldState.getLocationStateById(stage.location_id);
				text = String.format(HLgame.getRandomString(stage.stageDescription[stage.type]), location.market_name, location.name, location.describeLocationRelativeToParty());
			}
			else if (stage.type == 87)
			{
				LocationState location = HLgame.currentWorldState.getLocationStateById(stage.location_id);
				text = String.format(HLgame.getRandomString(stage.stageDescription[stage.type]), location.tavern_name, location.name, location.describeLocationRelativeToParty());
			}
			else if (stage.type == 86)
			{
				// Stage 86 names the tavern of the next open stage's location rather than its own;
				// in type 39 that is stage 87 at the giver's home.
				QuestStage stage2 = this.getFollowingStage();
				LocationState location = HLgame.currentWorldState.getLocationStateById(stage2.location_id);
				text = String.format(HLgame.getRandomString(stage.stageDescription[stage.type]), location.tavern_name, location.name, location.describeLocationRelativeToParty());
			}
			else if (stage.type == 85)
			{
				LocationState location = HLgame.currentWorldState.getLocationStateById(stage.location_id);
				text = String.format(HLgame.getRandomString(stage.stageDescription[stage.type]), location.name, location.describeLocationRelativeToParty());
			}
			else if (this.type == 38)
			{
				// the merchandise is picked from the party's coat of arms and the quest id
				int seed = (HLgame.currentWorldState.playerParty.coatOfArms.logoPosition + HLgame.currentWorldState.playerParty.coatOfArms.color1Position + (int) (this.uniqueID*1.5f));
				// Example: logoPosition 3, color1Position 4 and uniqueID 7 give 3 + 4 + (int) 10.5
				// = 17, and 17 % 5 picks the third merchandise name. Because this branch tests the
				// quest type, any stage of a type 38 quest not caught earlier lands here, and
				// stage types other than 82 and 83 get empty text.
				if (stage.type == 83)
				{
					LocationState location = HLgame.currentWorldState.getLocationStateById(stage.location_id);
					text = String.format(HLgame.getRandomString(stage.stageDescription[stage.type]), merchandiseNames[(seed) % merchandiseNames.length],  location.tavern_name, location.name, location.describeLocationRelativeToParty());
				} else if (stage.type == 82)
				{
					LocationState location = HLgame.currentWorldState.getLocationStateById(stage.location_id);
					text = String.format(HLgame.getRandomString(stage.stageDescription[stage.type]), merchandiseNames[(seed) % merchandiseNames.length], HLgame.definitize(location.name), location.describeLocationRelativeToParty());
				}
			}
			else if (stage.type == 81)
			{
				// Stages 81 and 77 both take HLgame.scientistName as their only argument.
				text = String.format(HLgame.getRandomString(stage.stageDescription[stage.type]), HLgame.scientistName);
			}
			else if (stage.type == 79)
			{
				text = HLgame.getRandomString(stage.stageDescription[stage.type]);
			}
			else if (stage.type == 75)
			{
				LocationState location = HLgame.currentWorldState.getLocationStateById(stage.location_id);
				// describeLocationRelativeToParty gets the extra argument 2 here.
				text = String.format(HLgame.getRandomString(stage.stageDescription[stage.type]), location.describeLocationRelativeToParty(2));
			}
			else if (stage.type == 77)
			{
				text = String.format(HLgame.getRandomString(stage.stageDescription[stage.type]), HLgame.scientistName);
			}
			else if (stage.type == 73 || stage.type == 71 || stage.type == 72)
			{
				LocationState location = HLgame.currentWorldState.getLocationStateById(stage.location_id);
				text = String.format(HLgame.getRandomString(stage.stageDescription[stage.type]), location.name, location.describeLocationRelativeToParty());
			}
			else if (stage.type == 67)
			{
				// Stages 66 and 67 pass 4 as the extra argument of describeTileLocation.
				text = String.format(HLgame.getRandomString(stage.stageDescription[stage.type]), HLgame.currentWorldState.describeTileLocation(stage.x, stage.y, 4));
			}
			else if (stage.type == 66)
			{
				text = String.format(HLgame.getRandomString(stage.stageDescription[stage.type]), HLgame.currentWorldState.describeTileLocation(stage.x, stage.y, 4));
			}
			else if (stage.type == 65)
			{
				LocationState location = HLgame.currentWorldState.getLocationStateById(stage.location_id);
				text = String.format(HLgame.getRandomString(stage.stageDescription[stage.type]), location.name, location.describeLocationRelativeToParty());
			}
			else if (stage.type == 63)
			{
				LocationState location = HLgame.currentWorldState.getLocationStateById(this.locationID);
				// Uses the first entry of the description directly, not through HLgame.getRandomString.
				// The location is the quest's own locationID, not the stage's.
				text = String.format(stage.stageDescription[stage.type][0], location.name);
			}
			else if (stage.type == 62)
			{
				LocationState location = HLgame.currentWorldState.getLocationStateById(stage.location_id);
				text = String.format(HLgame.getRandomString(stage.stageDescription[stage.type]), location.name, location.describeLocationRelativeToParty());
			}
			else if (stage.type == 61)
			{
				// Stage 61 names the quest's own location, not the stage's location_id.
				LocationState location = HLgame.currentWorldState.getLocationStateById(this.locationID);
				text = String.format(HLgame.getRandomString(stage.stageDescription[stage.type]), location.name);
			}
			else if (stage.type == 56)
			{
				LocationState location = HLgame.currentWorldState.getLocationStateById(stage.location_id);
				text = String.format(HLgame.getRandomString(stage.stageDescription[stage.type]), location.name, location.describeLocationRelativeToParty());
			}
			else if (stage.type == 59 || stage.type == 60)
			{
				LocationState location = HLgame.currentWorldState.getLocationStateById(stage.location_id);
				text = String.format(HLgame.getRandomString(stage.stageDescription[stage.type]), location.name);
			}
			else if (stage.type == 57)
			{
				LocationState location = HLgame.currentWorldState.getLocationStateById(stage.location_id);
				text = String.format(HLgame.getRandomString(stage.stageDescription[stage.type]), location.ruler_name, location.name);
			}
			else if (stage.type == 55)
			{
				LocationState location = HLgame.currentWorldState.getLocationStateById(stage.location_id);
				text = String.format(HLgame.getRandomString(stage.stageDescription[stage.type]), location.ruler_sublocation, location.name, location.describeLocationRelativeToParty());
			}
			else if (stage.type == 53)
			{
				LocationState location = HLgame.currentWorldState.getLocationStateById(stage.location_id);
				text = String.format(HLgame.getRandomString(stage.stageDescription[stage.type]), HLgame.definitize(location.name), location.describeLocationRelativeToParty());
			}
			else if (stage.type == 52 || stage.type == 54)
			{
				LocationState location = HLgame.currentWorldState.getLocationStateById(stage.location_id);
				text = String.format(HLgame.getRandomString(stage.stageDescription[stage.type]), location.name, location.describeLocationRelativeToParty());
			}
			else if (stage.type == 50)
			{
				LocationState location = HLgame.currentWorldState.getLocationStateById(stage.location_id);
				// Several branches from here on index stageDescription with a literal equal to
				// their own stage type, so they behave like the branches using stage.type.
				text = String.format(HLgame.getRandomString(stage.stageDescription[50]), location.name, location.describeLocationRelativeToParty());
			}
			else if (stage.type == 43)
			{
				text = String.format(HLgame.getRandomString(stage.stageDescription[43]), HLgame.currentWorldState.describeTileLocation(stage.x, stage.y));
			}
			else if (stage.type == 44)
			{
				LocationState location = HLgame.currentWorldState.getLocationStateById(stage.location_id);
				text = String.format(HLgame.getRandomString(stage.stageDescription[44]), location.name, location.describeLocationRelativeToParty());
			}
			else if (stage.type == 45 || stage.type == 46)
			{
				LocationState location = HLgame.currentWorldState.getLocationStateById(stage.location_id);
				text = String.format(HLgame.getRandomString(stage.stageDescription[stage.type]), HLgame.definitize(location.name), location.describeLocationRelativeToParty());
			}
			else if (stage.type == 84)
			{
				LocationState location = HLgame.currentWorldState.getLocationStateById(stage.location_id);
				text = String.format(HLgame.getRandomString(stage.stageDescription[84]), HLgame.definitize(location.name), location.describeLocationRelativeToParty());
			}
			else if (stage.type == 42)
			{
				LocationState location = HLgame.currentWorldState.getLocationStateById(stage.location_id);
				text = String.format(HLgame.getRandomString(stage.stageDescription[42]), HLgame.definitize(location.name), location.describeLocationRelativeToParty());
			}
			else if (stage.type == 47)
			{
				text = HLgame.getRandomString(stage.stageDescription[47]);
			}
			else if (stage.type == 38)
			{
				LocationState location = HLgame.currentWorldState.getLocationStateById(stage.location_id);
				text = String.format(HLgame.getRandomString(stage.stageDescription[38]), HLgame.definitize(location.name), location.describeLocationRelativeToParty());
			}
			else if (stage.type == 37)
			{
				LocationState location = HLgame.currentWorldState.getLocationStateById(stage.location_id);
				text = String.format(HLgame.getRandomString(stage.stageDescription[37]), HLgame.definitize(location.name), location.describeLocationRelativeToParty());
			}
			else if (stage.type == 36)
			{
				LocationState location = HLgame.currentWorldState.getLocationStateById(stage.location_id);
				text = String.format(HLgame.getRandomString(stage.stageDescription[36]), location.name, location.describeLocationRelativeToParty());
			}
			else if (stage.type == 35)
			{
				LocationState location = HLgame.currentWorldState.getLocationStateById(stage.location_id);
				text = String.format(HLgame.getRandomString(stage.stageDescription[35]), location.market_name, location.name, location.describeLocationRelativeToParty());
			}
			else if (stage.type == 31)
			{
				text = String.format(HLgame.getRandomString(stage.stageDescription[31]), HLgame.currentWorldState.describeTileLocation(stage.x, stage.y));
			}
			else if (stage.type == 34)
			{
				LocationState location = HLgame.currentWorldState.getLocationStateById(stage.location_id);
				text = String.format(HLgame.getRandomString(stage.stageDescription[34]), location.market_name, location.name, location.describeLocationRelativeToParty());
			}
			else if (stage.type == 32 || stage.type == 51)
			{
				LocationState location = HLgame.currentWorldState.getLocationStateById(stage.location_id);
				text = String.format(HLgame.getRandomString(stage.stageDescription[stage.type]), location.ruler_sublocation, location.name, location.describeLocationRelativeToParty());
			}
			else if (stage.type == 30)
			{
				LocationState location = HLgame.currentWorldState.getLocationStateById(stage.location_id);
				// Stage 30 names the party member with backstory 1 and stays empty when that
				// member or the location is missing.
				CharacterState hero = HLgame.currentWorldState.playerParty.getPartyMemberByBackstory(1);
				if (location != null && hero != null)
				{
					text = String.format(HLgame.getRandomString(stage.stageDescription[30]), hero.getFirstName(), location.name, location.describeLocationRelativeToParty());
				}
			}
			else if (stage.type == 23)
			{
				LocationState location = HLgame.currentWorldState.getLocationStateById(stage.location_id);
				// Stage 23 does the same with the member whose backstory is 7.
				CharacterState hero = HLgame.currentWorldState.playerParty.getPartyMemberByBackstory(7);
				if (location != null && hero != null)
				{
					text = String.format(HLgame.getRandomString(stage.stageDescription[23]), hero.getFirstName(), location.name, location.describeLocationRelativeToParty());
				}
			}
			else if (stage.type == 21)
			{
				// Stage 21 gets text only for quest type 18, and then from description slot 22
				// rather than 21.
				if (this.type == 18)
				{
					LocationState location = HLgame.currentWorldState.getLocationStateById(stage.location_id);
					CharacterState hero = HLgame.currentWorldState.playerParty.getPartyMemberByBackstory(7);
					if (location != null && hero != null)
					{
						text = String.format(HLgame.getRandomString(stage.stageDescription[22]), hero.getFirstName(), location.tavern_name, location.name, location.describeLocationRelativeToParty());
					}
				}
			} else if (stage.type == 2)
			{
				LocationState location = HLgame.currentWorldState.getLocationStateById(stage.location_id);
				// Stage 2 needs a location with a non-zero tavernType; otherwise the text stays
				// empty.
				if (location != null && location.tavernType != 0)
				{
					// some quest types use their own description for this stage
					int spot = stage.type;
					if (this.type == 19) { spot = 24; }
					if (this.type == 3) { spot = 6; }
					if (this.type == 4) { spot = 7; }
					// Example: quest type 4 reads slot 7, type 3 slot 6 and type 19 slot 24; any
					// other quest type reads slot 2.
					text = String.format(HLgame.getRandomString(stage.stageDescription[spot]), location.tavern_name, location.name, location.describeLocationRelativeToParty());
				}
			} else if (stage.type == 16)
			{
				LocationState location = HLgame.currentWorldState.getLocationStateById(stage.location_id);
				if (location != null)
				{
					// Stage 16 is the stage the travel block gives giver 5; slot 16 is replaced
					// for quest types 15, 16, 23 and 36.
					int spot = stage.type;
					if (this.type == 15) { spot = 17; }
					if (this.type == 16) { spot = 18; }
					if (this.type == 23) { spot = 28; }
					if (this.type == 36) { spot = 68; }
					text = String.format(HLgame.getRandomString(stage.stageDescription[spot]), location.name, location.describeLocationRelativeToParty());
				}
			} else if (stage.type == 29 && this.type == 24)
			{
				LocationState location = HLgame.currentWorldState.getLocationStateById(stage.location_id);
				text = String.format(HLgame.getRandomString(stage.stageDescription[29]), HLgame.definitize(location.name), location.describeLocationRelativeToParty());
			} else if (stage.type == 1)
			{
				// Stage 1 needs a location with a non-zero rulerType. The quest types listed
				// switch to their own slot and to a template without the ruler's name; any other
				// quest type uses slot 1 with ruler_name first.
				LocationState location = HLgame.currentWorldState.getLocationStateById(stage.location_id, true);
				if (location != null && location.rulerType != 0)
				{
					int spot = stage.type;
					boolean noplayer = false;
					if (this.type == 21) { spot = 26; noplayer = true; }
					if (this.type == 17) { spot = 19; noplayer = true; }
					if (this.type == 5) { spot = 6; noplayer = true; }
					if (this.type == 6) { spot = 8; noplayer = true; }
					if (this.type == 12) { spot = 14; noplayer = true; }
					if (this.type == 9) { spot = 11; noplayer = true; }
					if (this.type == 8) { spot = 10; noplayer = true; }
					if (this.type == 13) { spot = 13; noplayer = true; }
					if (this.type == 14) { spot = 14; noplayer = true; }
					if (this.type == 20) { spot = 25; noplayer = true; }
					if (this.type == 22) { spot = 27; noplayer = true; }
					if (noplayer)
					{
						text = String.format(HLgame.getRandomString(stage.stageDescription[spot]), location.ruler_sublocation, location.name, location.describeLocationRelativeToParty());
					} else {
						text = String.format(HLgame.getRandomString(stage.stageDescription[spot]), location.ruler_name, location.ruler_sublocation, location.name, location.describeLocationRelativeToParty());
					}
				}
			} else {
				// Any other stage type is described by its tile coordinates, using the template at
				// its own type.
				text = String.format(HLgame.getRandomString(stage.stageDescription[stage.type]), HLgame.currentWorldState.describeTileLocation(stage.x, stage.y));
			}
		}

		return text;
	}

	/**
	 * Returns a new array with the tiles that pass; allTiles itself is not changed. A tile is
	 * dropped when its r is above the player party's restrictedLevel, when removeQuestTiles is set
	 * and an objective lies on it, or when removeLocations is set and a location lies on it.
	 */
	Array <WorldTileState> removeFromAllowedTiles(Array <WorldTileState> allTiles, boolean removeQuestTiles, boolean removeLocations)
	{
		Array <WorldTileState> newTiles = new Array <WorldTileState> ();

		for (WorldTileState tile : allTiles)
		{
			boolean add = true;

			if (tile.r > HLgame.currentWorldState.playerParty.restrictedLevel) { add = false; }
			if (removeQuestTiles && HLgame.currentWorldState.isObjectiveOnTile(tile.x, tile.y))
			{
				add = false;
			}
			if (removeLocations && HLgame.currentWorldState.getLocationOnTile(tile.x, tile.y) != null)
			{
				add = false;
			}
			
			if (add)
			{
				newTiles.add(tile);
			}
		}

		return newTiles;
	}

	/**
	 * Shuffles the given array in place and removes every tile it rejects from it, so the caller's
	 * array ends up reordered and shorter. A tile is accepted when pathFind from the origin's tile
	 * returns a path with fewer than max*2 entries. The first accepted tile is returned. Null
	 * comes back when the array is empty or no tile passes. Example: max 6 accepts paths of up to
	 * 11 entries.
	 */
	WorldTileState chooseRandomTargetTile(Array <WorldTileState> tiles, LocationState origin, int max)
	{
		WorldTileState tile = null;
		int r = 0;
		if (tiles.size == 0) { return tile; } else {
			// Shuffling first makes the first accepted tile a random one rather than the first in
			// search order.
			tiles.shuffle();
			for (int i = 0; i < tiles.size; i++)
			{
				r++;
				tile = tiles.get(i);
				
				if (tile != null)
				{
					// the tile has to be reachable from the origin within twice the range
					Array path = HLgame.worldMap.pathFind
					(
						HLgame.worldMap.getTileAtCoords
						(
							origin.x, 
							origin.y
						), 
						HLgame.worldMap.getTileAtCoords
						(
							tile.x, 
							tile.y
						), 
						max*2
					);
					
					// removeValue shifts later entries down, so i-- makes the loop look next at
					// the entry that moved into this slot; null entries are skipped without being
					// removed.
					if (path == null || path.size >= max*2)
					{
						tiles.removeValue(tile, true);
						i--;
						tile = null;
						continue;
					} else {
						return tile;
					}
				}
			}
			// Reaching this point means no tile was accepted; tile is null here, since each
			// rejected tile resets it and a null entry leaves it null.
			return tile;
		}
	}
	
	/**
	 * Returns a uniformly random entry of locations, or null for an empty array. The pick does not
	 * look at distance, so range filtering happens in the searches made before the call.
	 */
	LocationState chooseRandomLocation(Array <LocationState> locations, LocationState origin, int max)
	{
		if (locations.size == 0) { return null; }
		LocationState location = null;
		location = locations.random();
		return location;
	}
}
