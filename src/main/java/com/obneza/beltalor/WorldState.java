/*
 * Keeps one save's world data and answers map and story queries against the shared HLgame tables:
 * locations, tile states and the world map. Lookups scan HLgame.WorldLocations or
 * HLgame.worldTileStates in order, and most of them hide locations whose restriction level is
 * above the party's restrictedLevel. Store stock is a flat list of LocationRecord entries that the
 * generators add to and the removal methods take from. applyWorldChanges rewrites locations,
 * quests and map tiles from party flags, and it must clear road flags before calling
 * changeMapTile. Hex geometry (neighbours, virtual pixel centres, distances and angles) feeds the
 * range queries and the prose produced by describeTileLocation.
 */
package com.obneza.beltalor;

import com.badlogic.gdx.utils.Array;

import java.util.Iterator;

/**
 * Per-save world state: turn counters, store stock records, recent quest and encounter memory, and
 * the player party. Several methods read the party through HLgame.currentWorldState rather than this
 * object.
 */
public class WorldState
{
	/**
	 * Modes for describeTileLocation. FROM_PARTY measures from the party's tile and drops the
	 * terrain words. FROM_PARTY_DESCRIBE_TILE does the same but keeps the terrain, river and shore
	 * words. ONLY_LANDMARK only suppresses the party-relative suffix. NO_TILE_DESCRIPTION blanks
	 * the terrain text and also suppresses that suffix.
	 */
	public static final int TILE_LOCATION_DESCRIPTION_NORMAL = 0;
	public static final int TILE_LOCATION_DESCRIPTION_FROM_PARTY = 1;
	public static final int TILE_LOCATION_DESCRIPTION_ONLY_LANDMARK = 2;
	public static final int TILE_LOCATION_DESCRIPTION_FROM_PARTY_DESCRIBE_TILE = 3;
	public static final int TILE_LOCATION_DESCRIPTION_NO_TILE_DESCRIPTION = 4;
	
	
	
	int gameVersion = 0;
	
	boolean gameOver = false;
	
	boolean doUnretire = false;
	
	int IDCounter = 0;
	
	int currentTurn = 0;
	
	int lastExplanationOnTurn = 0;
	
	Array<DiscoveredTile> discoveredTiles = new Array<DiscoveredTile>();
	
	Array<Integer> shownHints = new Array<Integer>();
	
	/**
	 * Each record stands for one stocked item of typeID at locationID, and duplicates are allowed,
	 * so two equal records mean two units. The locationID "random" marks caravan stock, which
	 * generateCaravanStoreItems replaces as a block.
	 */
	Array<LocationRecord> worldStoreItems = new Array<LocationRecord>();
	
	String lastTacticalStateJson = "";
	
	Quest lastGeneratedTavernQuest = null;
	int lastTavernQuestGeneratedOnTurn = -10;
	String lastTavernQuestsGeneratedInLocationID = "";
	
	Quest lastGeneratedRulerQuest = null;
	int lastRulerQuestGeneratedOnTurn = -10;
	String lastRulerQuestGeneratedInLocationID = "";
	
	int lastPotentialHirelingGeneratedOnTurn = -10;
	CharacterState lastPotentialHireling = null;
	String lastPotentialHirelingGeneratedInLocationID = "";
	
	int lastRandomEncounterOnTurn = 0;
	
	int[] lastTavernQuests = new int[]{-1, -1, -1};
	int[] lastRulerQuests = new int[]{-1, -1, -1};
	int[] lastRandomEncounters = new int[]{-1, -1, -1};
	int[] lastRuinEncounters = new int[]{-1, -1, -1};
	int[] lastRandomEncounterQuests = new int[]{-1, -1, -1};
	
	public String lastRuinEncounterLocationId = "";
	public String lastLocationId = "";
			
	public String resolveBoost1LocationId = "";
	public int lastResolveBoost1OnTurn = 0;
		
	LocationState encounterLocation = null;
	
	LocationState furtherDevelopment = null;
	
	Array<LocationState> furtherDevelopments = new Array<LocationState>();
	
	String lastSublocation = null;
	
	Party playerParty = new Party();
	
	int worldMapWidth = 120;
	int worldMapHeight = 40;
	
		
	/**
	 * Returns the first location in list order at exactly (x, y). A location whose restricted
	 * value is above the party's restrictedLevel is skipped, so a hidden location on the tile
	 * gives null, as does an empty tile.
	 */
	public LocationState getLocationOnTile(int x, int y)
	{
		LocationState returnValue = null;
		
		for(LocationState locationState : HLgame.WorldLocations)
		{
			if(HLgame.currentWorldState.playerParty.restrictedLevel >= locationState.restricted)
			{
				if(locationState.x == x && locationState.y == y)
				{
					returnValue = locationState;
					break;
				}
			}
			
		}
		
		return returnValue;
	}
	
	
	/**
	 * Defaults to ignoring the restriction level, so unlike getLocationOnTile this also finds
	 * locations the party cannot yet see.
	 */
	public LocationState getLocationStateById(String id)
	{
		return getLocationStateById(id, true);
	}
	
	/**
	 * Linear search that returns the first location whose id matches, or null if none matches.
	 * Restricted locations are only filtered out when ignoreRestrictionLevel is false.
	 */
	public LocationState getLocationStateById(String id, boolean ignoreRestrictionLevel)
	{
		LocationState returnValue = null;
		
		for(LocationState locationState : HLgame.WorldLocations)
		{
			if(ignoreRestrictionLevel || HLgame.currentWorldState.playerParty.restrictedLevel >= locationState.restricted)
			{
				if(locationState.id.equals(id))
				{
					returnValue = locationState;
					break;
				}
			}
		}
		
		return returnValue;
	}
	
	
		
	/**
	 * Replaces bracket tokens with party-dependent text. Text without "[" is returned untouched,
	 * which avoids every replace call.
	 */
	public String parse(String text)
	{
		//[firstPartyMember] [randomPartyMember] [partyName] [allPartyMembers]
		
		
		if(text.contains("["))
		{
			// Member-name tokens are only replaced when the party has members; in an empty party
			// they stay in the text, while [partyName] below is still replaced.
			if(playerParty.members.size > 0)
			{
				text = text.replace("[firstPartyMember]", (playerParty.members.first()).getFirstName());
				// random() is called once and String.replace swaps every occurrence for that one
				// value, so all [randomPartyMember] tokens in one string get the same name.
				text = text.replace("[randomPartyMember]", (playerParty.members.random()).getFirstName());
				
				text = text.replace("[allPartyMembers]", playerParty.allPartyMembersString());
			}
			
			
			text = text.replace("[partyName]", playerParty.name);
			
			// Plural choice counts members of HLgame.currentWorldState's party, not this object's
			// party.
			if(HLgame.currentWorldState.playerParty.members.size > 1)
			{
				text = text.replace("[yourself]", "yourselves");
			}
			else
			{
				text = text.replace("[yourself]", "yourself");
			}
			
			if(HLgame.currentWorldState.playerParty.members.size > 1)
			{
				text = text.replace("[s]", "s");
			}
			else
			{
				text = text.replace("[s]", "");
			}
			
			// [1/s] is the inverse of [s] and serves verb agreement: "walk[1/s]" becomes "walks"
			// for one member and "walk" for two or more.
			if(HLgame.currentWorldState.playerParty.members.size > 1)
			{
				text = text.replace("[1/s]", "");
			}
			else
			{
				text = text.replace("[1/s]", "s");
			}
			
		}
		
		return text;
		
	}
	
	
	/**
	 * Searches only playerParty.activeQuests and returns the first quest with this uniqueID, or
	 * null.
	 */
	public Quest getQuestById(int uniqueId)
	{
		Quest returnValue = null;
		
		for(Quest questInstance : playerParty.activeQuests)
		{
			if(questInstance.uniqueID == uniqueId)
			{
				returnValue = questInstance;
				break;
				
			}
		}
		
		return returnValue;
	}
	
	
	
	/**
	 * Only each quest's current stage counts, and quests whose getCurrentStage is null are
	 * skipped; returnLocationsWithoutObjectives, by contrast, looks at every open stage.
	 */
	public boolean isObjectiveOnTile(int x, int y)
	{
		boolean returnValue = false;
		
		for(Quest questInstance : HLgame.currentWorldState.playerParty.activeQuests)
		{
			QuestStage stage = questInstance.getCurrentStage();
			
			if(stage != null)
			{
				if(stage.x == x && stage.y == y)
				{
					returnValue = true;
					break;
				}
			}
		}
		
		
		
		return returnValue;
		
	}
	
	
	
	/**
	 * coord is {x, y} and must exist in HLgame.worldTileStates. The map WorldTile is patched in place
	 * instead of replaced. A throwaway WorldTile of the new type supplies only the values derived from
	 * that type. The existing object keeps its roadDirections and location sprite, which
	 * applyWorldChanges sets before calling this.
	 */
	public void changeMapTile(int[] coord, int newType)
	{
		//Load
		WorldTileState tile_state = HLgame.currentWorldState.getTileAtCoords(coord[0], coord[1]);
		// The state's type is set first so the throwaway WorldTile below is built from the new
		// type. A coord missing from worldTileStates makes getTileAtCoords return null and this
		// line throw.
		tile_state.t = newType;
		
		//Force update
		for(int a = 0; a < HLgame.worldMap.allTiles.size; a++)
		{
			// Linear scan of the rendered tiles to find the one at the same grid position as the
			// state.
			if(HLgame.worldMap.allTiles.get(a).x == tile_state.x && HLgame.worldMap.allTiles.get(a).y == tile_state.y)
			{
				WorldTile tile = HLgame.worldMap.allTiles.get(a);
				
				
				// Constructed only to read the fields derived from the type; its roadDirections
				// and sprite are never copied onto the map tile.
				WorldTile newTile = new WorldTile(tile_state.t, tile_state.x, tile_state.y, tile_state.d, tile_state.r);
				tile.type = tile_state.t;
				tile.consumesSupply = newTile.consumesSupply;
				tile.description = newTile.description;
				tile.name = newTile.name;
				tile.traversable = newTile.traversable;
				
				// tile is the object already stored at index a, so this set puts the same patched
				// object back.
				HLgame.worldMap.allTiles.set(a, tile);
				break;
			}
		}
	
	}
	
	
	
	/**
	 * Rebuilds story consequences only from persisted party flags (completed quest types and
	 * active conditions), not from a stored list of past edits. Each branch assigns fixed values,
	 * and the Capriss branch moves or fails the quests it touches, so a second run finds nothing
	 * left to move.
	 */
	public void applyWorldChanges()
	{
		if(HLgame.currentWorldState.playerParty.completedQuestTypes.contains(33, false))
		{
			// initQuestTypes is called after both renames, so anything it builds from
			// scientistName or CLASS_NAME[75] uses the new name.
			HLgame.scientistName = "Dr Morrino";
			Character.CLASS_NAME[75] = "Dr Morrino";
			HLgame.initQuestTypes();
		}
		
		if(playerParty.completedQuestTypes.contains(45, false))
		{
			// Uses the overload that ignores restriction, so the village is found even while
			// hidden; an id missing from WorldLocations would give null and throw on the next
			// line.
			LocationState location = getLocationStateById("hrokscrossing");
			
			location.ruler_picture = "sprites/village_ruler_axe.png";
			location.ruler_description = HLgame.ucFirst(location.ruler_name) + " welcomes you to his home and offers you his best wine. You note that Hrok's axe is being prominently displayed. " + HLgame.ucFirst(location.ruler_name) + " looks at it with pride and says \"Our village is indebted to " + playerParty.name + " for bringing us closer to our heritage. Now, what can I do for you?\"\nThankful that "+location.ruler_name+" apparently hadn't sought a second opinion from the archaeologues at Capriss regarding the axe, you...";
			
			location.tradingCoefficient = 1.0f;
			
			// The two %s markers stay in the stored text for a later format step, and [partyName]
			// is a token that parse resolves.
			location.market_description = "As you enter %s, the shopkeeper comes from behind the counter to shake hands. \"It's an honor to have [partyName] in my shop. I'm happy to offer you a discount in way of thanks for what you've done for our village.\"\n\nWhile the selection might not be as varied as at a town's market, "+location.market_name+" is stocked well enough with general supplies. After checking your purse and finding %s in it, you...";
			location.tavern_description = "As you enter the tavern, you are greeted warmly by both the barkeep and the patrons, no doubt due to what you've done for the people of "+location.name+". After being compelled to accept a round of free drinks, you...";
		}
		
		if(playerParty.activeConditions.contains(125, false))
		{
			long startTime = System.currentTimeMillis();
			
			LocationState location = getLocationStateById("riglamsredoubt");
			
			location.main_description = "Somebody at the Faculty in Capriss probably knew who Riglam was and what fate had befallen him, but it is now too late to ask. All you can see is crumbling masonry overgrown with vegetation. You check the area for squatters or large animals, but find neither.\n\nHaving looked around enough, you decide to...";
			
	
			
			location = getLocationStateById("fortbylakeside");
			
			// location still refers to the fort at this point, so ruler_name and main_name come
			// from the fort, not from the ruins set up below.
			location.main_description = "After a thorough search, you've been allowed inside %s. Looks like "+location.ruler_name+" is not taking any chances after the destruction of Capriss.\n\n"+HLgame.ucFirst(location.main_name)+" is a hive of activity and military discipline is evident everywhere, from the heavily armed soldiers on the battlements keeping watch on the surrounding countryside to the orderly traffic of men and equipment between various parts of the fort.\n\nNot wanting to outstay your welcome here, you...";
			
			//Lakeside town. Destroy the town here.
			location = getLocationStateById("lakesidetown");
			// This flag removes the ruins from returnLocationsInRangeOf results.
			location.blockedAsRandomDestination = true;
			location.name = "ruins of Capriss";
			location.pluralName = true;
			location.main_name = "Among the rubble";
			location.main_picture = "sprites/capriss_destroyed.png";
			
			// With armorerSize at 0, generateStoreItems never adds this location to its pool of
			// store locations, and it drops any record aimed at it.
			location.rulerType = 0;
			location.marketType = 0;
			location.tavernType = 0;
			location.armorerSize = 0;
			
			// Three text variants: conditions 126 and 127 together give the guilty wording, 127
			// alone gives the "could have prevented" wording, and any other case keeps these
			// defaults.
			String seemsResponsibleFor = "";
			String whatHappened = "something that was stored there";
			String nounChoice = " and wonder what had happened here";
			
			if(playerParty.activeConditions.contains(126, false) && playerParty.activeConditions.contains(127, false))
			{
				seemsResponsibleFor = "(and can't help feeling responsible for) ";
				whatHappened = "the artifact you brought in";
				nounChoice = " and try not to think about your role in what happened here";
			}
			else if(playerParty.activeConditions.contains(127, false))
			{
				whatHappened = "the Azon artifact they obtained";
				nounChoice = " and wonder if you could have prevented this disaster";
			}
			
			location.main_description = "Before you lie the ruins of Capriss. The explosion you witnessed "+seemsResponsibleFor+"has destroyed every standing building and pulverized every living thing in and around the ancient city.\n\nBased on the spread of destruction, the explosion seems to have originated where the Faculty building used to be. You can only assume it was caused by "+whatHappened+".\n\nYou conclude it would be futile to attempt any kind of search, so you...";
			location.leave_action = "leave the ruins behind"+nounChoice+".";
			
			
			location.mapIconSprite = "ruin";
			
			//Fail quests with open stages here, or move certain ones elsewhere.
			for(int i = 0; i < playerParty.activeQuests.size; i++)
			{
				Quest q = playerParty.activeQuests.get(i);
				
				for(int j = 0; j < q.questStages.size; j++)
				{
					QuestStage qs = q.questStages.get(j);
					
					// Every open stage still targeting the town is handled. Quest types 21, 25 and
					// 32 move to auherts_beacon with stage types 71, 72 and 73 respectively; any
					// other quest type gets status 1, which pruneFailedQuests acts on below.
					if(!qs.completed && qs.location_id.equals("lakesidetown"))
					{
						if(q.type == 21 || q.type == 25 || q.type == 32)
						{
							qs.location_id = "auherts_beacon";
							
							if(q.type == 21)
							{
								qs.type = 71;
							}
							
							if(q.type == 25)
							{
								qs.type = 72;
							}
							
							if(q.type == 32)
							{
								qs.type = 73;
							}
						}
						else
						{
							q.status = 1;
						}
					}
				}
			}
			
			
			WorldTile tile = HLgame.worldMap.getTileAtCoords(94, 23);
			// The icon is rebuilt from the new "ruin" name; 39 by 36 matches the cell size used in
			// getVirtualTileCenter.
			tile.locationHere.sprite = HLgame.tilesAtlas.createSprite(location.mapIconSprite);
			tile.locationHere.sprite.setSize(39.0f, 36.0f);
			
			//Cut the town tile off from all six neighbours.
			tile.roadDirections[0] = false;
			tile.roadDirections[1] = false;
			tile.roadDirections[2] = false;
			tile.roadDirections[3] = false;
			tile.roadDirections[4] = false;
			tile.roadDirections[5] = false;
			
			// One neighbour's flag pointing back at the town is also cleared; other neighbours
			// keep their flags as they are.
			HLgame.worldMap.getTileAtCoords(95, 23).roadDirections[4] = false;
			
			// Runs after the loop above so quests just given status 1 are included.
			playerParty.pruneFailedQuests();
			
			//Finally, change the terrain of the map tiles.
			changeMapTile(new int[]{94, 24}, 22);
			// Each coordinate must exist in worldTileStates. These calls come after the road flags
			// were cleared because changeMapTile patches the tile in place and leaves
			// roadDirections as they are.
			changeMapTile(new int[]{94, 23}, 15);
			changeMapTile(new int[]{95, 23}, 28);
			changeMapTile(new int[]{93, 23}, 22);
		}
		
	
	}
	
	
	
	/**
	 * Removes up to amount records, each picked at random from the records whose locationID names
	 * an existing location, restricted or not. Records whose location id matches no location are
	 * never chosen. When no eligible record remains, later iterations do nothing.
	 */
	public void removeStoreItems(int type, int amount)
	{
		if(amount > 0)
		{
			for(int i = 1; i <= amount; i++)
			{
				// Rebuilt on every pass because removeIndex shifts later indices, which would make
				// a list gathered once point at the wrong records.
				Array<Integer> avaliableLocationRecordIds = new Array<Integer>();
				
				for(int r = 0; r < HLgame.currentWorldState.worldStoreItems.size; r++)
				{
					LocationRecord locationRecord = HLgame.currentWorldState.worldStoreItems.get(r);
					
					if(locationRecord != null)
					{
						LocationState location = getLocationStateById(locationRecord.locationID, true);
						
						if(location != null)
						{
							avaliableLocationRecordIds.add(r);
						}
					}
					
				}
				
				if(avaliableLocationRecordIds.size > 0)
				{
					// The picked value is a position in worldStoreItems, so removeIndex deletes
					// exactly that record.
					int index = avaliableLocationRecordIds.random();
					LocationRecord locationRecord = HLgame.currentWorldState.worldStoreItems.get(index);
					Item itemType = Item.findItem(locationRecord.typeID);
					LocationState location = getLocationStateById(locationRecord.locationID);
					
					HLgame.currentWorldState.worldStoreItems.removeIndex(index);
				}
				
			}
			
		}
		
	}
	
	
	/**
	 * Removes only the first record matching both item type and location, so one unit goes per
	 * call and duplicates remain. Nothing changes if no record matches.
	 */
	public void removeStoreItem(String locationId, int itemTypeId)
	{
		Iterator<LocationRecord> iterator = worldStoreItems.iterator();
		
		
		while (iterator.hasNext())
		{
			LocationRecord locationRecord = iterator.next();
			boolean canBreak = false;
		       
		    if(locationRecord.typeID == itemTypeId)
		    {
		    	if(locationRecord.locationID.equals(locationId))
		    	{
		    		canBreak = true;
		    	}
		    }
		        
		    if(canBreak)
		    {
		    	iterator.remove();
		    	break;
		    }
		}
		
		
	}
	
	
	
	/**
	 * First clears every "random" record, then adds up to amount new ones. The candidate pool is
	 * each armor, weapon or shield item with id other than 0 and defenseBonus above 0, listed once
	 * each, so picks are unweighted, unlike generateStoreItems.
	 */
	public void generateCaravanStoreItems(int amount)
	{
		//remove ALL items with locationID "random" 
		Iterator<LocationRecord> iterator = worldStoreItems.iterator();
		
		while (iterator.hasNext())
		{
			LocationRecord locationRecord = iterator.next();
			boolean canBreak = false;
		       
		    if(locationRecord.locationID.equals("random"))
		    {
		    	 canBreak = true;
		    }
		        
		    if(canBreak)
		    {
		        iterator.remove();
		        
		    }
		    
		}
		
		//Generate caravan items
		Array<Item> itemTypes = new Array<Item>();
		
		// The same three gear lists that generateStoreItems draws from.
		itemTypes.addAll(HLgame.armorItems);
		itemTypes.addAll(HLgame.weaponItems);
		itemTypes.addAll(HLgame.shieldItems);
		
		
		Array<Integer> itemIds = new Array<Integer>();
		
		if(itemTypes.size > 0)
		{
			for(int i = 0; i < itemTypes.size; i++)
			{
				Item itemType = (Item)itemTypes.get(i);
				if(itemType.id == 0)
				{
					continue;
				}
				
				if(itemType.defenseBonus > 0)
				{
					itemIds.add(itemType.id);					
				}
			}
		}
		
		
		if(amount > 0)
		{
			if(itemTypes.size > 0)
			{
				for(int i = 1; i <= amount; i++)
				{
					LocationRecord locationRecord = new LocationRecord();
				
					int TypeID = 0;
					String locationID = "";
					
					Item itemType = null;
					
					boolean success = false;
					int failureCount = 0;
					
					while(!success)
					{
						failureCount++;
						
						TypeID = itemIds.random();
						locationID = "random";
						itemType = Item.findItem(TypeID);
						
						if(itemType != null)
						{
							// Only items without keywords are accepted, because caravan stock has
							// no real location for a keyword to match.
							if(itemType.keywords.size == 0)
								success = true;
						}
						else
						{
							System.out.println("ItemType spawn failed!");
						}
						
						
						// After 10 draws without an accepted item, the loop gives up and this
						// record is skipped, so fewer than amount records can be added.
						if(failureCount >= 10)
						{
							break;
						}
					}
					
				
					if(success && itemType != null)
					{
						locationRecord.typeID = TypeID;
						locationRecord.locationID = locationID;
					
					
						worldStoreItems.add(locationRecord);
					}
				}
			}
				
			
		}
	}
	
	
	//regionType is the restriction level of the stores that get stocked.
	public void generateStoreItems(int regionType, int itemsToGenerate)
	{
		Array<Item> itemTypes = new Array<Item>();
		
		// Builds a weighted pool: each item id is added once per point of the bonus field chosen
		// by regionType (0 defenseBonus, 1 speedBonus, 2 rangeBonus, 3 valueBonus). For example,
		// in region 1 an item with speedBonus 3 appears three times and is three times as likely
		// as one with speedBonus 1; items whose chosen bonus is 0 or less never appear.
		itemTypes.addAll(HLgame.armorItems);
		itemTypes.addAll(HLgame.weaponItems);
		itemTypes.addAll(HLgame.shieldItems);
		
		
		Array<Integer> itemIds = new Array<Integer>();
		Array<String> locationIds = new Array<String>();
		
		if(itemTypes.size > 0)
		{
			for(int i = 0; i < itemTypes.size; i++)
			{
				Item itemType = (Item)itemTypes.get(i);
				
				int probability = 0;
				
				if(regionType == 0)
				{
					probability = itemType.defenseBonus;
				}
				if(regionType == 1)
				{
					probability = itemType.speedBonus;
				}
				if(regionType == 2)
				{
					probability = itemType.rangeBonus;
				}
				if(regionType == 3)
				{
					probability = itemType.valueBonus;
				}
				
				if(probability > 0)
				{								
					for(int j = 1; j <= probability; j++)
					{
						itemIds.add(itemType.id);
					}
				}
				
			}
		}
		
		// Locations are weighted the same way, one entry per point of armorerSize, so a store with
		// armorerSize 2 is drawn twice as often. Only locations whose restricted value equals
		// regionType take part.
		for(int q=0;q<HLgame.WorldLocations.size;q++) 
		{
			LocationState location = HLgame.WorldLocations.get(q);
			
			if(location.restricted == regionType)
			{
				if(location.armorerSize > 0)
				{
					for(int l=1;l<=location.armorerSize;l++) 
					{
						locationIds.add(location.id);
					}
				}
			}
		}
		
		
		if(itemsToGenerate > 0)
		{
			
			for(int i = 1; i <= itemsToGenerate; i++)
			{
				LocationRecord locationRecord = new LocationRecord();
				
				int TypeID = 0;
				String locationID = "";
				
				Item itemType = null;
				LocationState location = null;
				
				boolean success = false;
				int failureCount = 0;
				
				while(!success)
				{
					failureCount++;
					
					// Both picks are random on each try. A pair is accepted when the item has no
					// keywords or lists the location's id, and the location either allows every
					// item (empty allowedItemTypeSpawns) or lists this one.
					TypeID = itemIds.random();
					locationID = locationIds.random();
					itemType = Item.findItem(TypeID);
					location = getLocationStateById(locationID);
					
					if(itemType != null && location != null)
					{
						if(itemType.keywords.size == 0 || itemType.keywords.contains(location.id, false))
						{
							if(location.allowedItemTypeSpawns.size == 0 || location.allowedItemTypeSpawns.contains(itemType.id, false))
							{
								success = true;
								
								if(location.id == "fortbylakeside")
								{
									if(itemType.id == 118)
									{
									}
								}
								
							}
						}
					}
					else
					{
						System.out.println("ItemType spawn failed!");
					}
					
					
					// At most 10 tries per record; if none succeeds, the record is dropped and the
					// store gets nothing this round.
					if(failureCount >= 10)
					{
						break;
					}
				}
				
			
				if(success && itemType != null && location != null)
				{
					locationRecord.typeID = TypeID;
					locationRecord.locationID = locationID;
				
					LocationState storeLocation = HLgame.currentWorldState.getLocationStateById(locationRecord.locationID);
					if(storeLocation.armorerSize > 0)
					{
					
						Array<LocationRecord> gear = new Array<LocationRecord>();
						
						for(int j = 0; j < worldStoreItems.size; j++)
						{
							if(worldStoreItems.get(j).locationID.equals(storeLocation.id))
							{
								gear.add(worldStoreItems.get(j));
							}
						}
						
						// Each store holds at most armorerSize times 4 records. For example,
						// armorerSize 2 caps it at 8: with 8 present, one random existing unit is
						// removed before the new one is added, keeping the count at 8.
						// removeStoreItem deletes the first record with that type and location,
						// which is equivalent to the one picked.
						if(gear.size >= storeLocation.armorerSize * 4)
						{
							LocationRecord randomStoreRecord = gear.random();
							removeStoreItem(randomStoreRecord.locationID, randomStoreRecord.typeID);
						}
						
						
						worldStoreItems.add(locationRecord);
					}
				}
			}
		}
	
	}
	
	
	/**
	 * Appends two units each of items 118, 206 and 304 to the fort's stock on every call, without
	 * checking what is already there. Each pair is one LocationRecord object added twice, so both
	 * entries share that object.
	 */
	public void ensureItemsInFortVenture()
	{
		
		LocationRecord locationRecord = new LocationRecord();
		locationRecord.typeID = 118;
		locationRecord.locationID = "fortbylakeside";
		HLgame.currentWorldState.worldStoreItems.add(locationRecord);
		HLgame.currentWorldState.worldStoreItems.add(locationRecord);
		
		locationRecord = new LocationRecord();
		locationRecord.typeID = 206;
		locationRecord.locationID = "fortbylakeside";
		HLgame.currentWorldState.worldStoreItems.add(locationRecord);
		HLgame.currentWorldState.worldStoreItems.add(locationRecord);
		
		locationRecord = new LocationRecord();
		locationRecord.typeID = 304;
		locationRecord.locationID = "fortbylakeside";
		HLgame.currentWorldState.worldStoreItems.add(locationRecord);
		HLgame.currentWorldState.worldStoreItems.add(locationRecord);
		
	
	}
	
	/**
	 * Adds one record to miningtown, chosen from the items some party member is missing in the
	 * slots checked per class: class 2 checks 902 for 208 and 903 for 305, class 1 checks 902 for
	 * 207, and class 0 checks 902 for 207 and 901 for 123. Each id enters the list at most once
	 * however many members lack it, so the pick is unweighted. If nobody lacks anything, all four
	 * ids are candidates. For example, a party whose only gap is a class-0 member without 123
	 * always gets 123.
	 */
	public void addRandomKeeningItemToBessemburg()
	{
		Array<Integer> itemIds = new Array<Integer>();
		
		boolean addWandPommel = false;
		boolean addBraceletsHousing = false;
		boolean addSoulswordPommel = false;
		boolean addSoulswordHousing = false;
		
		for(int i = 0; i < HLgame.currentWorldState.playerParty.members.size; i++) 
		{
			CharacterState characterState = HLgame.currentWorldState.playerParty.members.get(i);
			
			if(characterState.charClass == 2)
			{
				Item housingSlot = characterState.resolveSlotItem(902);
				
				if(housingSlot.id != 208)
				{
					addSoulswordHousing = true;
				}
				
				Item pommelSlot = characterState.resolveSlotItem(903);
				
				if(pommelSlot.id != 305)
				{
					addSoulswordPommel = true;
				}
				
			}
			
			if(characterState.charClass == 1)
			{
				Item slot = characterState.resolveSlotItem(902);
				
				if(slot.id != 207)
				{
					addWandPommel = true;
				}
			}
			
			if(characterState.charClass == 0)
			{
				Item shieldSlot = characterState.resolveSlotItem(902);
				
				if(shieldSlot.id != 207)
				{
					addWandPommel = true;
				}
				
				Item braceletsSlot = characterState.resolveSlotItem(901);
				
				if(braceletsSlot.id != 123)
				{
					addBraceletsHousing = true;
				}
			}
		}
			
			
		if(addBraceletsHousing)
		{
			itemIds.add(123);
		}	
		
		if(addSoulswordHousing)
		{
			itemIds.add(208);
		}
		
		if(addWandPommel)
		{
			itemIds.add(207);
		}
		
		if(addSoulswordPommel)
		{
			itemIds.add(305);
		}
		
		if(itemIds.size == 0)
		{
			itemIds.addAll(new Integer[]{208, 123, 207, 305});
		}
		
		LocationRecord locationRecord = new LocationRecord();
		locationRecord.typeID = itemIds.random();
		locationRecord.locationID = "miningtown";
		HLgame.currentWorldState.worldStoreItems.add(locationRecord);
		
	
	}
	
	/**
	 * Appends two units each of items 119 and 117 at native_village_1 on every call, with each
	 * pair sharing one LocationRecord object, as in ensureItemsInFortVenture.
	 */
	public void ensureItemsInVorascombana()
	{
		LocationRecord locationRecord = new LocationRecord();
		locationRecord.typeID = 119;
		locationRecord.locationID = "native_village_1";
		HLgame.currentWorldState.worldStoreItems.add(locationRecord);
		HLgame.currentWorldState.worldStoreItems.add(locationRecord);
		
		
		locationRecord = new LocationRecord();
		locationRecord.typeID = 117;
		locationRecord.locationID = "native_village_1";
		HLgame.currentWorldState.worldStoreItems.add(locationRecord);
		HLgame.currentWorldState.worldStoreItems.add(locationRecord);
		
	}
	

	/**
	 * Hex neighbours on a grid where odd columns sit half a row lower (see getVirtualTileCenter).
	 * Every tile state within one step in x and y is a candidate, the centre is excluded, and in
	 * the two side columns one row is dropped. For an even column the dropped row is y+1, so (4,5)
	 * gives (4,4), (4,6), (3,4), (3,5), (5,4) and (5,5). For an odd column it is y-1, so (5,5)
	 * gets side neighbours at rows 5 and 6. Edge tiles return fewer than six, and the coordinates
	 * must exist.
	 */
	public com.badlogic.gdx.utils.Array<WorldTileState> getAdjacentStatesTo(int x, int y)
	{
		com.badlogic.gdx.utils.Array<WorldTileState> adjacents = new com.badlogic.gdx.utils.Array<WorldTileState>();
		
		boolean mod = x % 2 == 0;
		
		WorldTileState central = getTileAtCoords(x, y);
					
		for(WorldTileState loopTileState : HLgame.worldTileStates)
		{
			if(loopTileState == central)
				continue;
						
			
			if(Math.abs(loopTileState.x - central.x) <= 1 &&
			   Math.abs(loopTileState.y - central.y) <= 1)
			{
				//skip one pair of diagonal neighbours, depending on whether the column is even or odd
				if(Math.abs(loopTileState.x - central.x) != 1 || 
						!((mod && (central.y-loopTileState.y == -1))
							||
						(!mod && (central.y-loopTileState.y == 1))))
				{
					adjacents.add(loopTileState);
					
					// A hex tile has at most six neighbours, so the scan of the whole tile list
					// can stop early.
					if(adjacents.size == 6)
						break;
				}
			
			}
		}
		
		return adjacents;
	}
	
	
	public WorldState()
	{
		if(HLgame.currentWorldState != null)
		{
			if(HLgame.currentWorldState.gameOver == false)
			{
		
			}
		}
	}
	
	/**
	 * Rebuilds Generator's used-name sets from scratch, so names of characters no longer in
	 * members or ex_members are released. Backstory used flags are only ever set here, never
	 * cleared.
	 */
	public void tagUsedItems()
	{
		Generator.usedNames.clear();
		Generator.usedFirstNames.clear();
		
		for(CharacterState characterState : playerParty.members)
		{
			Backstory backstory = Backstory.getBackstoryByID(characterState.backstory_id);
			
			if(backstory != null)
			{
				backstory.used = true;
			}
			
			//Locked in new names.
			Generator.usedNames.add(characterState.name);
			Generator.usedFirstNames.add(characterState.getFirstName());
		}
		
		for(CharacterState characterState : playerParty.ex_members)
		{
			Backstory backstory = Backstory.getBackstoryByID(characterState.backstory_id);
			
			if(backstory != null)
			{
				backstory.used = true;
			}
			
			Generator.usedNames.add(characterState.name);
			Generator.usedFirstNames.add(characterState.getFirstName());
		}
	}
	
	
	/**
	 * Linear scan of every tile state on each call. On a miss it logs and returns null, so callers
	 * must handle null or pass coordinates that exist.
	 */
	public WorldTileState getTileAtCoords(int x, int y)
	{

		WorldTileState returnValue = null;
		
		for(WorldTileState loopTileState : HLgame.worldTileStates)
		{
			if(loopTileState.x == x && loopTileState.y == y)
			{
				returnValue = loopTileState;
				break;
			}
		
		}
		
		if(returnValue == null)
		{
			com.badlogic.gdx.Gdx.app.log("hl_", "Tile at "+x+", "+y+" not found!");
		}
		
		
		return returnValue;
	}
	
	
	/**
	 * Converts grid coordinates to virtual pixel centres: columns are 31 apart, and the centre
	 * adds ceil(39 * 0.5) = 20; rows are 36 apart plus 18 to centre, and odd columns drop a
	 * further 18. For example, (3,2) gives x = 93 + 20 = 113 and y = 18 + 72 + 18 = 108.
	 */
	public float[] getVirtualTileCenter(WorldTileState tileState)
	{
		float[] location = new float[]{(float)((tileState.x * 31) + java.lang.Math.ceil(39 * .5f)), (float)(((tileState.x % 2 == 1) ? (36/ 2.0f) : 0) + (tileState.y * 36) + (0.5f * 36))};
		
		return location;
	}
	
	
	/**
	 * Euclidean distance between virtual centres divided by 37.5 and rounded. A vertical neighbour
	 * (36 apart) and a side neighbour (31 by 18, about 35.9 apart) both round to 1, and two rows
	 * apart (72) rounds to 2.
	 */
	public int getVirtualDistanceInTiles(WorldTileState tileState1, WorldTileState tileState2)
	{
		float[] state1CenterLoc = getVirtualTileCenter(tileState1);
		float[] state2CenterLoc = getVirtualTileCenter(tileState2);
			
		int distanceInTiles = Math.round(com.badlogic.gdx.math.Vector2.dst(state1CenterLoc[0], state1CenterLoc[1], state2CenterLoc[0], state2CenterLoc[1]) / 37.5f);
		
		return distanceInTiles;
	}
	
	
	
	
	/**
	 * Packs distance into x and angle in degrees into y; the result is not a direction vector.
	 * Arguments passed as (dx, dy), with dx = tile1 minus tile2, make 0 mean tileState1 lies at
	 * larger virtual y than tileState2 and 90 mean larger x. describeTileLocation reads these as
	 * north and east.
	 */
	public com.badlogic.gdx.math.Vector2 getVirtualTileVector(WorldTileState tileState1, WorldTileState tileState2)
	{
		float[] state1CenterLoc = getVirtualTileCenter(tileState1);
		float[] state2CenterLoc = getVirtualTileCenter(tileState2);
			
		float distance = com.badlogic.gdx.math.Vector2.dst(state1CenterLoc[0], state1CenterLoc[1], state2CenterLoc[0], state2CenterLoc[1]);
		float angle = com.badlogic.gdx.math.MathUtils.atan2(state1CenterLoc[0]-state2CenterLoc[0], state1CenterLoc[1]-state2CenterLoc[1]) * (180/3.1415927f);
		
		return new com.badlogic.gdx.math.Vector2(distance, angle);
	}
	

	
	/**
	 * Keeps locations, in input order, that are not the target of any uncompleted stage of any
	 * active quest; every open stage counts, not only the current one. Empty input gives an empty
	 * result.
	 */
	public com.badlogic.gdx.utils.Array<LocationState> returnLocationsWithoutObjectives(com.badlogic.gdx.utils.Array<LocationState> locations)
	{
		com.badlogic.gdx.utils.Array<LocationState> results = new com.badlogic.gdx.utils.Array<LocationState>();
		
		if(locations.size != 0)
		{
			for(int i = 0; i < locations.size; i++)
			{
				LocationState locationState = locations.get(i);
				
				boolean objectiveLocation = false;
				
				for(int q = 0; q < HLgame.currentWorldState.playerParty.activeQuests.size; q++)
				{
					Quest quest = HLgame.currentWorldState.playerParty.activeQuests.get(q);	
					
					for(int k = 0; k < quest.questStages.size; k++)
					{
						QuestStage qs = quest.questStages.get(k);
						
						if(!qs.completed && qs.location_id.equals(locationState.id))
						{
							objectiveLocation = true;
						}
					}
				}
				
				if(!objectiveLocation)
				{
					results.add(locationState);
				}
			}
		}
		
		return results;
	
	}
	
	
	
	/**
	 * Returns visible locations of the given types whose rounded virtual distance from (x, y) lies
	 * in [minDistance, distance]. Blacklisted ids, locations blocked as random destinations and
	 * any location on the centre tile itself are left out. An unknown centre tile gives an empty
	 * result.
	 */
	public com.badlogic.gdx.utils.Array<LocationState> returnLocationsInRangeOf(int x, int y, int minDistance, int distance, com.badlogic.gdx.utils.Array<Integer> locationTypes, com.badlogic.gdx.utils.Array<String> blackList)
	{
		long startTime = System.currentTimeMillis(); 	

		com.badlogic.gdx.utils.Array<LocationState> returnValue = new com.badlogic.gdx.utils.Array<LocationState>();

		WorldTileState centralTile_state = getTileAtCoords(x, y);
		
		if(centralTile_state != null)
		{
			
			for(LocationState locationState : HLgame.WorldLocations)
			{
				if(!blackList.contains(locationState.id, false) && !locationState.blockedAsRandomDestination)
				{
					if(HLgame.currentWorldState.playerParty.restrictedLevel >= locationState.restricted)
					{
						if(locationTypes.contains(locationState.type, false))
						{
							if(locationState.x != x || locationState.y != y)   
							{
								// Cheap box test on raw grid offsets with a slack of 2 before the
								// exact distance is computed. For example, with distance 5 only
								// locations within 7 columns and 7 rows are measured.
								if(java.lang.Math.abs(locationState.x - x) <= distance + 2 &&
										java.lang.Math.abs(locationState.y - y) <= distance + 2)
								{
									// Skips locations whose column and row offsets are both under
									// minDistance - 2 without measuring them. For example, with
									// minDistance 6, a location 3 columns and 3 rows away is
									// skipped because 3 < 4 on both axes.
									if(!(java.lang.Math.abs(locationState.x-x) < minDistance-2 && java.lang.Math.abs(locationState.y-y) < minDistance-2))
									{
										WorldTileState tile_state = getTileAtCoords(locationState.x, locationState.y);
								
										
										int distanceInTiles = getVirtualDistanceInTiles(tile_state, centralTile_state);
										
										if(distanceInTiles <= distance && distanceInTiles >= minDistance)
										{
											returnValue.add(locationState);
										}
									}
								}
								
								
							}
						}
					}
				}
			}
			
			
		
		}
		
		
		return returnValue;
	}
	
	
	/**
	 * Same two box filters and distance band as returnLocationsInRangeOf, applied to tile states
	 * whose type is listed. The centre tile itself is included when its type matches and
	 * minDistance is 0 or less, since its distance is 0 and the inner box is then empty.
	 */
	public com.badlogic.gdx.utils.Array<WorldTileState> returnTilesInRangeOf(int x, int y, int minDistance, int distance, com.badlogic.gdx.utils.Array<Integer> tileTypes)
	{
		long startTime = System.currentTimeMillis(); 	
	
		com.badlogic.gdx.utils.Array<WorldTileState> returnValue = new com.badlogic.gdx.utils.Array<WorldTileState>();
	
		WorldTileState centralTile_state = getTileAtCoords(x, y);
		
		if(centralTile_state != null)
		{
			for(WorldTileState loopTileState : HLgame.worldTileStates)
			{
				if(tileTypes.contains(loopTileState.t, false) && (java.lang.Math.abs(loopTileState.x - x) <= distance + 2) &&
						java.lang.Math.abs(loopTileState.y - y) <= distance + 2)
				{
					if(!(java.lang.Math.abs(loopTileState.x-x) < minDistance-2 && java.lang.Math.abs(loopTileState.y-y) < minDistance-2))
					{				
						int distanceInTiles = getVirtualDistanceInTiles(loopTileState, centralTile_state);
						
						if(distanceInTiles <= distance && distanceInTiles >= minDistance)
						{
							returnValue.add(loopTileState);
						}
					}
				}
			}
			
		}
		
		return returnValue;
	}
	
	
	/**
	 * Uses mode 0, TILE_LOCATION_DESCRIPTION_NORMAL.
	 */
	public String describeTileLocation(int x, int y)
	{
		return describeTileLocation(x, y, 0);
	}

		
	
	/**
	 * Builds a phrase such as "<terrain> by the river far north of <landmark>" followed by an
	 * optional party-relative suffix. Terrain words come from tile_names and adjacent tiles.
	 * Direction and distance words come from the angle and pixel distance to the nearest landmark,
	 * or to the party in the FROM_PARTY modes.
	 */
	public String describeTileLocation(int x, int y, int mode)
	{
		
		
		long startTime = System.currentTimeMillis(); 
	
		String returnValue = "";
		
		WorldTileState tile_state = getTileAtCoords(x, y);
		
		boolean fromParty = (mode == TILE_LOCATION_DESCRIPTION_FROM_PARTY || mode == TILE_LOCATION_DESCRIPTION_FROM_PARTY_DESCRIBE_TILE);
		
		boolean noTileDescription = (mode == TILE_LOCATION_DESCRIPTION_NO_TILE_DESCRIPTION);
		
		
		
		
		
		String landDescription = "";
		String shortRelativeDirection = "";
		String locationDescription = "";
		
		
	
		
		// Coordinates that match no tile state end here; the text of this branch is returned as
		// is.
		if(tile_state == null)
		{
			returnValue = "at an unknown location";
		}
		else
		{
	
			// A terrain type outside WorldTile.tile_names gives an empty description.
			if(WorldTile.tile_names.length > tile_state.t)
			{
				if(!fromParty || mode == TILE_LOCATION_DESCRIPTION_FROM_PARTY_DESCRIBE_TILE)
				{
					landDescription = "" + WorldTile.tile_names[tile_state.t][1];
				}
				
				// Blanked here and again after the river and shore step, because mode 4 is not a
				// party mode and that step would add the words back.
				if(noTileDescription)
				{
					landDescription = "";
				}
				
				LocationState locationState = HLgame.currentWorldState.getLocationOnTile(tile_state.x, tile_state.y);
					
				
				if(locationState != null)
				{
					
				}
				else
				{
					
				}
				
				
				
				if(!fromParty || mode == TILE_LOCATION_DESCRIPTION_FROM_PARTY_DESCRIBE_TILE)
				{
					// Shore means any neighbour of type 2. River means a neighbour of type 10, 26
					// or 27 while this tile is none of 10, 11, 26 or 27.
					boolean isOnRiver = false;
					boolean isOnCoast = false;
					
					com.badlogic.gdx.utils.Array<WorldTileState> adjacentTileStates = getAdjacentStatesTo(x, y);
				
					for(WorldTileState loopTileState : adjacentTileStates)
					{
							if(loopTileState.t == 2)
							{
								isOnCoast = true;
							}
							
							if(loopTileState.t == 10 || loopTileState.t == 27 || loopTileState.t == 26)
							{
								if(!(tile_state.t == 11 || tile_state.t == 10 || tile_state.t == 27 || tile_state.t == 26))
								{
									isOnRiver = true;
								}
							}
					}
							
					
					
					
					if(isOnRiver)
					{
						landDescription += " by the river";
					}
					
					if(isOnCoast)
					{
						landDescription += " along the shore";
					}
				}
				
				if(noTileDescription)
				{
					landDescription = "";
				}
				
				
				float angle = 0;
				// Starts far above any map distance so the first eligible landmark always replaces
				// it. The strict < below keeps the earlier location in list order on ties.
				float distance = 1E11f;
				LocationState nearestLocationState = null;
				
				if(!fromParty)
				{
					for(LocationState loopLocationState : HLgame.WorldLocations)
					{
						// Only location types 1, 2 and 7 can be landmarks, and they must be
						// visible at the party's restriction level.
						boolean blacklisted = (loopLocationState.type != 2 && loopLocationState.type != 1 && loopLocationState.type != 7);
						
						if(HLgame.currentWorldState.playerParty.restrictedLevel >= loopLocationState.restricted)
						{
							//type 7 sites only count as landmarks once condition 104 is active
							if(loopLocationState.type == 7)
							{
								if(!HLgame.currentWorldState.playerParty.activeConditions.contains(104, false))
								{
									blacklisted = true;
								}
							}
							
							if(!blacklisted)
							{
								com.badlogic.gdx.math.Vector2 vector = getVirtualTileVector(tile_state, getTileAtCoords(loopLocationState.x, loopLocationState.y));
								
								if(vector.x < distance)
								{
									distance = vector.x;
									angle = vector.y;
									nearestLocationState = loopLocationState;
								}
							}
						}
					}
				}
				else
				{
					
					// In the party modes the angle gives the tile's direction as seen from the
					// party's tile, and no landmark name is used.
					WorldTileState ptileState = getTileAtCoords(HLgame.currentWorldState.playerParty.x, HLgame.currentWorldState.playerParty.y);
					
					com.badlogic.gdx.math.Vector2 vector = getVirtualTileVector(tile_state, ptileState);
					
					if(vector.x < 1E11f)
					{
						distance = vector.x;
						angle = vector.y;
						nearestLocationState = null;
					}
					
					
				}
				
				// Reached only when no location qualified as a landmark, so no direction or
				// distance is given.
				if(nearestLocationState == null && !fromParty)
				{
					locationDescription = landDescription + " somewhere on the continent";
				}
				else
				{
					String direction = " ";
					
					// 45-degree sectors centred on each compass point. For example, 100 falls in
					// (67.5, 112.5] and gives "east", and both ends near plus or minus 180 give
					// "south".
					if(angle > -22.5f && angle <= 22.5f)
					{
						direction += "north";
					}
					if(angle > 22.5f && angle <= 67.5f)
					{
						direction += "northeast";
					}
					if(angle > 67.5f && angle <= 112.5f)
					{
						direction += "east";
					}
					if(angle > 112.5f && angle <= 157.5f)
					{
						direction += "southeast";
					}
					if(angle > 157.5 && angle <= 180f)
					{
						direction += "south";
					}
					if(angle > -180f && angle <= -157.5f)
					{
						direction += "south";
					}
					if(angle > -157.5f && angle <= -112.5f)
					{
						direction += "southwest";
					}
					if(angle > -112.5f && angle <= -67.5f)
					{
						direction += "west";
					}
					if(angle > -67.5f && angle <= -22.5f)
					{
						direction += "northwest";
					}
					
					
					String distanceDescription = ""; 	
					
					// Bands are in virtual pixels and tested in order, so the last match wins.
					// Above 740 gives "a very long way", above 440 "a long way", above 290 "far",
					// 200 to 290 "some distance", 120 to 199 nothing, 80 to 119 "a short
					// distance", 30 to 79 "just", and under 30 "in". For example, 100 gives "a
					// short distance north of <landmark>".
					if(distance > 740f)
						distanceDescription = "a very long way";
					
					if(distance <= 740f)
						distanceDescription = "a long way";
					
					if(distance <= 440f)
						distanceDescription = "far";
					
					if(distance <= 290f)
						distanceDescription = "some distance";
					
				
							
					
					if(distance < 200)
					{
						distanceDescription = "";
					}
					
					if(distance < 120)
					{
						distanceDescription = "a short distance";
					}
						
					if(distance < 80)
					{
						distanceDescription = "just";
					}
					
					String ofStr = "of ";
					
					// Neighbouring centres are at least about 35.9 apart, so under 30 means the
					// same tile. The phrase then becomes " in <landmark>", with terrain and
					// direction dropped.
					if(distance < 30f)
					{
						distanceDescription = "in";
						direction = "";
						ofStr = "";
						landDescription = "";
					}
					
					
					// The suffix is added only for landmark descriptions when the party is more
					// than 30 pixels from that landmark, meaning it is not standing on it, and the
					// mode is neither 2 nor 4.
					if(!fromParty && nearestLocationState != null && getVirtualTileVector(getTileAtCoords(HLgame.currentWorldState.playerParty.x, HLgame.currentWorldState.playerParty.y), getTileAtCoords(nearestLocationState.x, nearestLocationState.y)).x > 30f && mode != TILE_LOCATION_DESCRIPTION_ONLY_LANDMARK && mode != TILE_LOCATION_DESCRIPTION_NO_TILE_DESCRIPTION)
						shortRelativeDirection = "" + nearestLocationState.describeLocationRelativeToParty();
					else
						shortRelativeDirection = "";
					
					if(!distanceDescription.equals(""))
					{
						landDescription += " " + distanceDescription;
					}
					
					// The landmark is known to be non-null here, because the branch above handled
					// a missing landmark outside the party modes.
					if(!fromParty)
						locationDescription = landDescription + direction + " " + ofStr + nearestLocationState.name;
					else
						locationDescription = landDescription + direction + " " + ofStr + "here";
				}
				
			}
			else
			{
				// A terrain type outside tile_names gives an empty result, and the suffix stays
				// empty too.
				locationDescription = "";
			}
			
			
			returnValue = locationDescription + shortRelativeDirection;
			
		}
		
		return returnValue;
	}

	
	

	
}
