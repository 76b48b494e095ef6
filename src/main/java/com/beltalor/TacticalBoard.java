/*
 * Models a hex-style tactical board made of MapTile objects and Combatant units. It provides
 * neighbour lookup, breadth-first path search, line and ring area queries, and the turn rules for
 * moving, pushing and attacking. Board state lives in per-tile flags: updateOccupancy sets isWater
 * on every tile under a status-1 unit, countPushTargets sets isFarmland, and getTilesInLines and
 * markAttackTargets set isLowDensity, isMerchandise and isPuzzle. moveUnit reads isFarmland, so
 * countPushTargets must run before a push can be accepted. Attacks are rolled up front and stored
 * as SearchNode objects in pendingActions by queueAttack and queueSelfEffect, then applyAttack
 * applies and removes them. Columns alternate their vertical offset, so every neighbour and push
 * calculation branches on whether x is even or odd.
 */
package com.beltalor;

import com.badlogic.gdx.graphics.g2d.k;
import com.badlogic.gdx.utils.Array;

class TacticalBoard {

	/**
	 * Set to 2 by moveUnit after any accepted move or push.
	 */
	int actionState;
	boolean boardLocked;
	float lastMouseX;
	float lastMouseY;
	/**
	 * Tick counter copied into Combatant.lastMoveTick and lastTickChecked; queueAttackOnTile
	 * compares against it so that each unit is checked at most once per tick.
	 */
	int currentTick;
	int turnLimit;
	Combatant hoveredUnit;
	Combatant activeUnit;
	/**
	 * A single slot that queueSelfEffect, queueAttack, getTilesInLines and resolveCombatAt
	 * overwrite with a code number; when several of them run in one step, the last write wins.
	 */
	int pendingEffectId;
	com.badlogic.gdx.f.a.a.b_2 boardStage;
	int mapColumns;
	int mapRows;
	float originX;
	float originY;
	int selectionMode;
	k selectionTexture;
	k moveTexture;
	/**
	 * Every board tile; all lookups scan this list linearly, so getTileAt, getNeighborTiles and
	 * updateOccupancy cost grows with the map size.
	 */
	Array<MapTile> tiles;
	/**
	 * Also holds dead units (status 2), so each query filters by status; getUnitAt and
	 * updateOccupancy count only status 1.
	 */
	Array<Combatant> units;
	k attackTexture;
	k cursorTexture;
	k hoverTexture;
	k pathTexture;
	k blockedTexture;
	/**
	 * Columns are placed 22 pixels apart, less than this 29-pixel width, so neighbouring columns
	 * overlap on screen.
	 */
	int tileWidth;
	int tileHeight;
	k targetTexture;
	k fogTexture;
	/**
	 * Set by highlightMoveRange to the candidate's own tile.
	 */
	MapTile selectedTile;
	Array<MapTile> movableTiles;
	k highlightTexture;
	k arrowTexture;
	k boundaryTexture;
	k shadowTexture;
	k markerTexture;
	k overlayTexture;
	k[] arrowTextures;
	boolean dragEnabled;
	/**
	 * Attacks and self effects waiting to be resolved; queueAttack and queueSelfEffect append to
	 * it, and applyAttack removes the node it resolves.
	 */
	Array<SearchNode> pendingActions;
	boolean isPaused;

	TacticalBoard(int columns, int rows) {
		tileWidth = 29;
		tileHeight = 26;
		selectionMode = 1; //init selection mode
		tiles = new Array<>();
		units = new Array<>();
		currentTick = 0;
		turnLimit = 50;
		pendingEffectId = 0;
		movableTiles = new Array<>();
		boardLocked = false;
		dragEnabled = true;
		isPaused = false;
		pendingActions = new Array<>();
		mapColumns = columns;
		mapRows = rows;
		// The width is the column spacing plus the extra width of the last tile, and the height is
		// the rows plus half a row for the offset of odd columns. Example: a 10 by 8 map gives
		// originX = 10 * 22 + 7 = 227 and originY = 8.5 * 26 = 221.
		originX = mapColumns * 22 + (tileWidth - 22);
		originY = (mapRows + 0.5f) * (tileHeight);
		arrowTextures = new k[6];

	}

	/**
	 * Returns the pixel centre of a tile: x is x * 22 + 15, and y is y * 26 + 13, plus another 13
	 * for odd columns, since tileHeight / 2 is integer division giving 13 and ceil(14.5) is 15.
	 * Example: tile (1, 2) maps to (37, 78) and tile (2, 2) maps to (59, 65).
	 */
	float[] tileToScreen(MapTile tile) {
		float screenParams[] = new float[2];
		screenParams[0] = (float) (tile.x * 22 + Math.ceil((0.5f * tileWidth)));
		screenParams[1] = (float) (tile.y * tileHeight + (tile.x % 2 == 1 ? (float) Math.floor(tileHeight / 2) : 0) + Math.ceil(tileHeight / 2));
		return screenParams;
	}

	/**
	 * Gives every tile fresh six-entry adjacency arrays and clears its selection and marking
	 * flags; adjacentFlags and adjacentWalls otherwise keep whatever the last resolveAttackType or
	 * countPushTargets call stored.
	 */
	void resetTileFlags() {

		for (MapTile tile : tiles) {
			clearTileFlags(tile);
			tile.adjacentFlags = new boolean[6];
			tile.selectedFlag = false;
			tile.isLowDensity = false;
			tile.isFarmland = false;
			tile.adjacentWalls = new boolean[6];
		}

	}

	//Returns whether there is an open path from the start tile to the last tile of the map
	public static Boolean isPathOpen(Array<TacticalTileState> map, TacticalTileState start) {
		// Searches from the last tile of map back towards the start, so node distances count from
		// the end. When start is null or matches no tile by x and y, the first tile of the map is
		// used as the start.
		System.currentTimeMillis();
		TacticalTileState determinedStart = map.first();
		if (start != null) {
			for (TacticalTileState state : map) {
				if (start.x == state.x && start.y == state.y) {
					determinedStart = state;
					break;
				}
			}
		}
		// The end is the final element of the list, so list order decides the goal; the list must
		// not be empty.
		TacticalTileState determinedEnd = map.get((map.size - 1));
		com.badlogic.gdx.g.a.a("hl_", "Will run mapOpen() for start: " + determinedStart.x + ", " + determinedStart.y + " to finish: " + determinedEnd.x + ", " + determinedEnd.y);
		Array<TacticalSearchNode> searchList = new Array<>();
		searchList.add(new TacticalSearchNode(determinedEnd, 0));
		int loopCount = 0;
		boolean foundNode = false;
		// Each pass expands only the first node that is still open and then stops, so nodes are
		// processed in the order they were appended and list distances never decrease, giving
		// breadth-first order. The loop ends when the start is appended, when a node beyond
		// distance 30 is expanded (returning false at once), or after 200000 passes.
		do {
			loopCount++;
			int listLength = searchList.size;
			for (int i = 0; i < listLength; i++) {
				TacticalSearchNode currentNode = searchList.get(i);
				if (!currentNode.isOpen) continue;
				currentNode.isOpen = false;
				Array<TacticalTileState> neighborList = getNeighborStates(currentNode.tile, map);
				for (int j = 0; j < neighborList.size; j++) {
					boolean shouldAdd = true;
					TacticalTileState neighborTile = neighborList.get(j);
					//to prevent long searches on no path, limit search distance
					if (currentNode.distance > 30) {
						return false;
					}
					// A neighbour already listed at the same or a smaller distance is not appended
					// again; in breadth-first order this skips any tile already reached.
					for (int k = 0; k < searchList.size; k++) {
						TacticalSearchNode searchNode = searchList.get(k);
						if (searchNode.tile == neighborTile) {
							if (searchNode.distance <= currentNode.distance + 1) {
								shouldAdd = false;
								break;
							}
						}
					}
					if (shouldAdd) {
						searchList.add(new TacticalSearchNode(neighborTile, currentNode.distance + 1));
						if (neighborTile == determinedStart) {
							foundNode = true;
							break;
						}
					}
				}
				//only one open node is expanded per pass
				break;
			}
		} while (!foundNode && loopCount < 200000);

		// The search succeeded only if the start was the last node appended and the end is still
		// the root.
		if (searchList.size > 0 && searchList.get(searchList.size - 1).tile == determinedStart && searchList.get(0).tile == determinedEnd) {
			Array<TacticalTileState> pathList = new Array<>();
			// Walks the list backwards, keeping the latest node whose distance is one less than
			// the last kept node and that neighbours it. Example: with the start at distance 3,
			// the kept distances are 3, 2, 1 and 0, ending on the root.
			int pathTarget = (searchList.get(searchList.size - 1).distance + 1);
			TacticalSearchNode lastAdded = null;
			for (int i = searchList.size - 1; i >= 0; i--) {
				TacticalSearchNode listNode = searchList.get(i);
				if (listNode.distance != pathTarget - 1 || (lastAdded != null && !areNeighborStates(listNode.tile, lastAdded.tile, map)))
					continue;
				pathList.add(listNode.tile);
				lastAdded = listNode;
				pathTarget = listNode.distance;
			}
			// Succeeds only when the chain reaches the root; a broken chain leaves the list ending
			// short of it.
			if (pathList.first() == determinedStart && pathList.get(pathList.size - 1) == determinedEnd) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Runs the same breadth-first search as isPathOpen over this board's tiles, rooted at end and
	 * stopping once start is appended. Returns null when either tile is impassable, when start
	 * equals end, when a node beyond distance 30 is expanded, or when no path is found within
	 * 200000 passes.
	 */
	public Array<MapTile> findPath(MapTile start, MapTile end) {
		if (start.passable && end.passable && start != end) {
			System.currentTimeMillis();
			Array<TileSearchNode> searchList = new Array<>();
			searchList.add(new TileSearchNode(end, 0));
			int loopCount = 0;
			boolean foundNode = false;
			do {
				loopCount++;
				int listLength = searchList.size;
				for (int i = 0; i < listLength; i++) {
					TileSearchNode currentNode = searchList.get(i);
					if (!currentNode.isOpen) continue;
					currentNode.isOpen = false;
					Array<MapTile> neighborList = getNeighborTiles(currentNode.tile);
					for (int j = 0; j < neighborList.size; j++) {
						boolean shouldAdd = true;
						MapTile neighborTile = neighborList.get(j);
						//to prevent long searches on no path, limit search distance
						if (currentNode.distance > 30) {
							return null;
						}
						for (int k = 0; k < searchList.size; k++) {
							TileSearchNode searchNode = searchList.get(k);
							if (searchNode.tile == neighborTile) {
								if (searchNode.distance <= currentNode.distance + 1) {
									shouldAdd = false;
									break;
								}
							}
						}
						if (shouldAdd) {
							searchList.add(new TileSearchNode(neighborTile, currentNode.distance + 1));
							if (neighborTile == start) {
								foundNode = true;
								break;
							}
						}
					}
					//only one open node is expanded per pass
					break;
				}
			} while (!foundNode && loopCount < 200000);

			if (searchList.size > 0 && searchList.get(searchList.size - 1).tile == start && searchList.get(0).tile == end) {
				Array<MapTile> pathList = new Array<>();
				int pathTarget = (searchList.get(searchList.size - 1).distance + 1);
				TileSearchNode lastAdded = null;
				for (int i = searchList.size - 1; i >= 0; i--) {
					TileSearchNode listNode = searchList.get(i);
					if (listNode.distance != pathTarget - 1 || (lastAdded != null && !isNeighbor(listNode.tile, lastAdded.tile)))
						continue;
					pathList.add(listNode.tile);
					lastAdded = listNode;
					pathTarget = listNode.distance;
				}
				// The rebuilt list runs from start to end, so dropping its first element removes
				// start; the result begins with the first step and ends on end. Example: a start
				// three steps from end yields three tiles.
				pathList.removeValue(pathList.first(), true);
				System.currentTimeMillis();
				return pathList;
			}
		}
		return null;
	}

	/**
	 * True only when neighbor is among the passable neighbours of sourceTile, so an impassable
	 * tile lying next to it counts as not adjacent.
	 */
	public boolean isNeighbor(MapTile sourceTile, MapTile neighbor) {
		Array<MapTile> neighborList = getNeighborTiles(sourceTile);
		for (MapTile item : neighborList) {
			if (item == neighbor) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Static counterpart of isNeighbor for TacticalTileState lists; walkability comes from
	 * MapTile.walkableTypes instead of passable.
	 */
	public static boolean areNeighborStates(TacticalTileState sourceTile, TacticalTileState neighbor, Array<TacticalTileState> tileList) {
		Array<TacticalTileState> neighborList = getNeighborStates(sourceTile, tileList);
		for (TacticalTileState item : neighborList) {
			if (item == neighbor) {
				return true;
			}
		}
		return false;
	}

	public static Array<TacticalTileState> getNeighborStates(TacticalTileState sourceTile, Array<TacticalTileState> tileList) {
		if (sourceTile == null)
			return null;
		// Keeps tiles within one column and one row, then drops one sideways diagonal by parity:
		// even columns link sideways to rows y and y - 1, odd columns to rows y and y + 1, giving
		// at most six neighbours. Example: for (2, 3) the candidates are (2, 2), (2, 4), (1, 2),
		// (1, 3), (3, 2) and (3, 3).
		int shapeMod = (sourceTile.x % 2 == 0 ? 1 : -1);
		Array<TacticalTileState> neighborList = new Array<>();
		for (TacticalTileState listTile : tileList) {
			if (listTile == sourceTile || Math.abs(listTile.x - sourceTile.x) > 1 || Math.abs(listTile.y - sourceTile.y) > 1)
				continue;
			boolean excludeFlag = (Math.abs(listTile.x - sourceTile.x) == 1 && (shapeMod < 0 ? sourceTile.y - listTile.y == 1 : sourceTile.y - listTile.y == -1));
			if (excludeFlag || !MapTile.walkableTypes[listTile.type]) continue;
			neighborList.add(listTile);
		}
		return neighborList;
	}

	/**
	 * Uses the same shape rule as getNeighborStates but filters by passable; occupied tiles are
	 * kept, so the methods here that need free tiles test isWater themselves.
	 */
	public Array<MapTile> getNeighborTiles(MapTile sourceTile) {
		if (sourceTile == null)
			return null;
		int shapeMod = (sourceTile.x % 2 == 0 ? 1 : -1);
		Array<MapTile> neighborList = new Array<>();
		for (MapTile listTile : tiles) {
			if (listTile == sourceTile || Math.abs(listTile.x - sourceTile.x) > 1 || Math.abs(listTile.y - sourceTile.y) > 1)
				continue;
			boolean excludeFlag = (Math.abs(listTile.x - sourceTile.x) == 1 && (shapeMod < 0 ? sourceTile.y - listTile.y == 1 : sourceTile.y - listTile.y == -1));
			if (excludeFlag || !listTile.passable) continue;
			neighborList.add(listTile);
		}
		return neighborList;
	}

	/**
	 * Direction 12 is y + 1 and 6 is y - 1 in the same column; 2 and 4 step to x + 1, and 8 and 10
	 * step to x - 1, with the row chosen by parity, so 12/6, 2/8 and 4/10 are opposite pairs.
	 * Example from (2, 3): 4 gives (3, 2), 2 gives (3, 3), 10 gives (1, 3) and 8 gives (1, 2).
	 * Other numbers, and steps off the map, return null.
	 */
	public MapTile getNeighborTile(MapTile sourceTile, int direction) {
		MapTile target = null;
		if (sourceTile == null)
			return null;
		if (direction == 12) {
			target = getTileAt(sourceTile.x, sourceTile.y + 1);
		} else if (direction == 6) {
			target = getTileAt(sourceTile.x, sourceTile.y - 1);
		}
		if (direction == 4)
			target = getTileAt(sourceTile.x + 1, sourceTile.y + (sourceTile.x % 2 == 0 ? -1 : 0));
		if (direction == 10)
			target = getTileAt(sourceTile.x - 1, sourceTile.y + (sourceTile.x % 2 == 1 ? 1 : 0));
		if (direction == 2)
			target = getTileAt(sourceTile.x + 1, sourceTile.y + (sourceTile.x % 2 == 1 ? 1 : 0));
		if (direction == 8)
			target = getTileAt(sourceTile.x - 1, sourceTile.y + (sourceTile.x % 2 == 0 ? -1 : 0));

		return target;
	}

	/**
	 * Casts six straight rays from sourceTile, one per direction, each up to range tiles long. A
	 * ray stops before a providesCover tile or at the map edge, and sourceTile itself is never
	 * returned.
	 */
	public Array<MapTile> getTilesInLines(MapTile sourceTile, int range, int faction, boolean ignoreUnits) {
		MapTile tile = sourceTile;
		Array<MapTile> neighborList = new Array<>();
		boolean unitFlag = false;
		int count = 0;
		do {
			tile = getNeighborTile(tile, 12);
			// In a do-while, continue jumps to the loop test, so a null tile ends the ray because
			// tile != null fails.
			if (tile == null) continue;
			if (tile.providesCover) break;
			count++;
			neighborList.add(tile);
			// When units count, a ray ends on the first occupied tile, which is still included.
			// The one exception is an active same-faction unit on the very first step: the ray
			// passes it, and an enemy reached after it gets isLowDensity and sets pendingEffectId
			// to 9. Example: with range 3, an ally at step 1 and an enemy at step 2, both tiles
			// are returned and the enemy's tile is flagged.
			if (ignoreUnits || !tile.isWater) continue;
			getUnitAt(sourceTile.x, sourceTile.y);
			if (getUnitAt(tile.x, tile.y).isActive){
				if(faction == getUnitAt(tile.x, tile.y).factionIndex && count <= 1){
					unitFlag = true;
					continue;
				}
				if(unitFlag && getUnitAt(tile.x, tile.y).factionIndex != faction){
					tile.isLowDensity = true;
					pendingEffectId = 9;
				}
				break;
			}
			break;
		} while (tile != null && count < range);
		tile = sourceTile;
		unitFlag = false;
		count = 0;
		do {
			tile = getNeighborTile(tile, 6);
			if (tile == null) continue;
			if (tile.providesCover) break;
			count++;
			neighborList.add(tile);
			if (ignoreUnits || !tile.isWater) continue;
			if (!getUnitAt(tile.x, tile.y).isActive)
				break;
			if(faction == getUnitAt(tile.x, tile.y).factionIndex && count <= 1){
				unitFlag = true;
				continue;
			}
			if(unitFlag && getUnitAt(tile.x, tile.y).factionIndex != faction){
				tile.isLowDensity = true;
				pendingEffectId = 9;
			}
			break;
		} while (tile != null && count < range);
		tile = sourceTile;
		unitFlag = false;
		count = 0;
		do {
			tile = getNeighborTile(tile, 4);
			if (tile == null) continue;
			if (tile.providesCover) break;
			count++;
			neighborList.add(tile);
			if (ignoreUnits || !tile.isWater) continue;
			if (!getUnitAt(tile.x, tile.y).isActive)
				break;
			if(faction == getUnitAt(tile.x, tile.y).factionIndex && count <= 1){
				unitFlag = true;
				continue;
			}
			if(unitFlag && getUnitAt(tile.x, tile.y).factionIndex != faction){
				tile.isLowDensity = true;
				pendingEffectId = 9;
			}
			break;
		} while (tile != null && count < range);
		tile = sourceTile;
		unitFlag = false;
		count = 0;
		do {
			tile = getNeighborTile(tile, 10);
			if (tile == null) continue;
			if (tile.providesCover) break;
			count++;
			neighborList.add(tile);
			if (ignoreUnits || !tile.isWater) continue;
			if (!getUnitAt(tile.x, tile.y).isActive)
				break;
			if(faction == getUnitAt(tile.x, tile.y).factionIndex && count <= 1){
				unitFlag = true;
				continue;
			}
			if(unitFlag && getUnitAt(tile.x, tile.y).factionIndex != faction){
				tile.isLowDensity = true;
				pendingEffectId = 9;
			}
			break;
		} while (tile != null && count < range);
		tile = sourceTile;
		unitFlag = false;
		count = 0;
		do {
			tile = getNeighborTile(tile, 2);
			if (tile == null) continue;
			if (tile.providesCover) break;
			count++;
			neighborList.add(tile);
			if (ignoreUnits || !tile.isWater) continue;
			if (!getUnitAt(tile.x, tile.y).isActive)
				break;
			if(faction == getUnitAt(tile.x, tile.y).factionIndex && count <= 1){
				unitFlag = true;
				continue;
			}
			if(unitFlag && getUnitAt(tile.x, tile.y).factionIndex != faction){
				tile.isLowDensity = true;
				pendingEffectId = 9;
			}
			break;
		} while (tile != null && count < range);
		tile = sourceTile;
		unitFlag = false;
		count = 0;
		do {
			tile = getNeighborTile(tile, 8);
			if (tile == null) continue;
			if (tile.providesCover) break;
			count++;
			neighborList.add(tile);
			if (ignoreUnits || !tile.isWater) continue;
			if (!getUnitAt(tile.x, tile.y).isActive)
				break;
			if(faction == getUnitAt(tile.x, tile.y).factionIndex && count <= 1){
				unitFlag = true;
				continue;
			}
			if(unitFlag && getUnitAt(tile.x, tile.y).factionIndex != faction){
				tile.isLowDensity = true;
				pendingEffectId = 9;
			}
			break;
		} while (tile != null && count < range);
		return neighborList;
	}

	/**
	 * Grows rings outward from sourceTile through passable neighbours, steps times, and returns
	 * every tile reached except sourceTile. Occupied tiles are included and expanded through, and
	 * steps of 0 or less gives an empty list. Example: steps 1 returns the passable neighbours of
	 * sourceTile.
	 */
	public Array<MapTile> getTilesWithinSteps(MapTile sourceTile, int steps) {
		int loopCount = 0;
		Array<MapTile> borderList = new Array<>();
		Array<MapTile> searchList = new Array<>();
		Array<MapTile> visitedList = new Array<>();
		borderList.add(sourceTile);
		for (int i = 0; i < steps; i++) {
			Array<MapTile> tempList = new Array<>();
			for (MapTile listTile : borderList) {
				if (visitedList.contains(listTile, true)) continue; //added to prevent using same tile twice
				visitedList.add(listTile);
				Array<MapTile> neighborList = new Array<>();
				neighborList = getNeighborTiles(listTile);
				loopCount++;
				for (MapTile neighborTile : neighborList) {
					if (borderList.contains(neighborTile, true) || searchList.contains(neighborTile, true) || tempList.contains(neighborTile, true))
						continue;
					tempList.add(neighborTile);
					searchList.add(neighborTile);
					searchList.add(listTile);
				}
			}
			// New tiles are appended only after the ring loop, so they are not expanded in the
			// same step and each step adds exactly one ring.
			borderList.addAll(tempList);
		}
		while (borderList.removeValue(sourceTile, true)) {
		} //removes the source tile from the result
		return borderList;
	}

	/**
	 * Clears isCampfire, which selectTile sets, isPuzzle, which markAttackTargets sets, and
	 * isMarked; a null tile is ignored.
	 */
	public void clearTileFlags(MapTile tile) {
		if (tile != null) {
			tile.isCampfire = false;
			tile.isPuzzle = false;
			tile.isMarked = false;
		}
	}

	public void selectTile(MapTile tile) {
		if (tile != null) {
			tile.isCampfire = true;
		}
	}

	/**
	 * Queues an action with unit in both participant slots, already marked as hit with progress 1.
	 * Its damage is 2 when unit carries status flag 11, the flag queueAttack gives a defender
	 * whose attacker has hasCritBonus, and 0 otherwise.
	 */
	public void queueSelfEffect(Combatant unit) {
		SearchNode searchNode = new SearchNode(unit, unit, 4);
		int effectId = 0;
		for (int i = 0; i < unit.statusFlags.size; i++) {
			if (unit.statusFlags.get(i) == 11)
				effectId = 2;
		}
		searchNode.damage = effectId;
		searchNode.progress = 1.f;
		searchNode.hit = true;
		pendingActions.add(searchNode);
		pendingEffectId = 17;
	}

	/**
	 * Rolls hit, critical and damage at once and appends them to pendingActions as a SearchNode,
	 * which applyAttack later applies. A missed roll is still queued, with hit left false and
	 * damage not set by this method.
	 */
	public void queueAttack(Combatant sourceUnit, Combatant targetUnit, int attackType, boolean lowDensity) {
		SearchNode searchNode = new SearchNode(sourceUnit, targetUnit, attackType);
		sourceUnit.facingTileX = targetUnit.tileX;
		sourceUnit.facingTileY = targetUnit.tileY;
		Item item = Item.forId(sourceUnit.itemId);
		Perk action = Perk.findById(item.rulesKey);
		float[] basicStats = sourceUnit.getDamageStats();
		// The hit chance is the x field of the Perk found from the weapon item's rulesKey;
		// Math.random() is in [0, 1), so a value of 1 or more always hits and 0 never does.
		if (Math.random() < action.x)
			searchNode.hit = true;
		if (searchNode.hit) {
			if (searchNode.attacker.hasCritBonus)
				searchNode.defender.statusFlags.add(11);
			// Critical chance starts at damage stat index 2. It is tripled for type 2, doubled for
			// type 1, and doubled again for a low-density shot by faction 1. It is then scaled by
			// 0.75 for a faction 3 attacker, or 0.5 if that attacker faces armorType 1. Example:
			// 0.1 with type 1 gives 0.2; the same roll by faction 3 against armorType 1 gives 0.1.
			float hitPercent = basicStats[2];
			if (attackType == 2) hitPercent = hitPercent * 3;
			if (attackType == 1) hitPercent = hitPercent * 2;
			if (lowDensity && sourceUnit.factionIndex == 1) hitPercent = hitPercent * 2;
			double factionPercent = 1;
			if (searchNode.attacker.factionIndex == 3) {
				factionPercent = .75f;
				if (searchNode.defender.armorType == 1)
					factionPercent = .5f;
			}
			hitPercent *= factionPercent;
			if (Math.random() < hitPercent)
				searchNode.critical = true;
			float rawDam1 = basicStats[0];
			float rawDam2 = basicStats[1];
			searchNode.damage = (int) com.badlogic.gdx.math.e.b(rawDam1, rawDam2);
			float defenseMod = targetUnit.getStats().getDefenseModifiers()[1];
			// damage is an int, so the compound assignment truncates: 10 with a defense modifier
			// of 0.25 becomes 7.
			searchNode.damage *= (1 - defenseMod);
			if (searchNode.critical) {
				// The critical bonus comes from a second call with the same two raw values,
				// reduced by the defense modifier and by a further 0.75 for faction 3 attackers.
				int critDam = (int) ((searchNode.attacker.factionIndex == 3 ? .75f : 1f) * (com.badlogic.gdx.math.e.b(rawDam1, rawDam2) * (1 - defenseMod)));
				searchNode.damage += critDam;
				// Against a faction 1 target, the bonus is dropped when it alone would turn a
				// survivable hit into a lethal one. Example: 6 base plus 5 bonus against 8 hit
				// points stays at 6.
				if (targetUnit.factionIndex == 1) {
					if (searchNode.damage >= targetUnit.hitPoints && (searchNode.damage - critDam) < targetUnit.hitPoints) {
						searchNode.damage -= critDam;
					}
				}
			}
			if (item.flags.contains(1002, false)) {
				sourceUnit.isShielded = true;
			}
			// A landed hit always deals at least 1, even when the defense modifier is 1 or more.
			searchNode.damage = Math.max(1, searchNode.damage);
		}
		pendingActions.add(searchNode);
		// Sets code 6 for type 3 attacks by units outside faction 1, but only while
		// Game.profile.shownHints lacks 6.
		if (sourceUnit.factionIndex != 1 && attackType == 3) {
			if(!Game.profile.shownHints.contains(6,false))
				pendingEffectId = 6;
		}
	}

	/**
	 * Applies a queued node's stored damage to its defender, updates the hit and attack counters
	 * and the battle records, and removes the node from pendingActions. It returns true in every
	 * case.
	 */
	public boolean applyAttack(SearchNode searchNode) {
		Combatant targetUnit = searchNode.defender;
		Combatant sourceUnit = searchNode.attacker;
		CharacterState partyMember = WorldMapScreen.findPartyMember(targetUnit);
		targetUnit.pendingAttack = null;
		targetUnit.hitPoints -= searchNode.damage;
		targetUnit.timesHit++;
		sourceUnit.attacksMade++;
		if (targetUnit.factionIndex == 1)
			Game.battle.flawless = false;
		// At 0 hit points or less, the defender gets status 2, which getUnitAt and updateOccupancy
		// skip, so its tile is freed by the updateOccupancy call below.
		if (targetUnit.hitPoints < 1) {
			targetUnit.status = 2;
			targetUnit.deathCause = sourceUnit.unitClass;
			// For a type 4 action where attacker and defender share a class, the death cause
			// becomes 84 when any battle character state has faction 3 and class 84.
			if (sourceUnit.unitClass == targetUnit.unitClass && searchNode.actionType == 4) {
				for (int i = 0; i < Game.battle.characterStates.size; i++) {
					if (Game.battle.characterStates.get(i).faction == 3 && Game.battle.characterStates.get(i).charClass == 84)
						targetUnit.deathCause = 84;
				}
			}
			if ((targetUnit.factionIndex == 1))
				Game.battle.phyrric = true;
		}
		// Type 4 actions leave lastMoveTick alone; every other resolved action stamps the attacker
		// with currentTick.
		if (searchNode.actionType != 4)
			sourceUnit.lastMoveTick = currentTick;
		if (partyMember != null && Game.battle.arenaFightTier == 0) //Syncs the party member's status with the combatant
			partyMember.status = targetUnit.status;
		pendingActions.removeValue(searchNode, true);
		updateOccupancy();
		return true;
	}

	//Queues an attack on the unit standing on the given tile
	public void queueAttackOnTile(Combatant tarUnit, MapTile tar) {
		// tarUnit is the attacker and tar is the tile whose occupant is attacked. The type starts
		// at 3. An adjacent target with canMelee gives 0, unless the unit has attackRange above 1
		// and an item with flag 1001, which keeps 3. A non-adjacent target gives 0 when
		// attackRange is 1 or less.
		int attackType = 3;
		boolean lowDensity = false;
		if (tarUnit.isShielded || tarUnit.lastTickChecked == currentTick)
			return;
		// The tick is stamped before checking for an occupant, so a unit gets at most one attempt
		// per tick even when tar is empty.
		tarUnit.lastTickChecked = currentTick;
		Combatant teamMember = getUnitAt(tar.x, tar.y);
		if(getNeighborTiles(getTileAt(tarUnit.tileX,tarUnit.tileY)).contains(tar, true)
				&& tarUnit.canMelee){
			attackType = 0;
			Item item = Item.forId(tarUnit.itemId);
			if(item != null){
				if(tarUnit.attackRange > 1 && item.flags.contains(1001,false))
					attackType = 3;
			}
		}else if(tarUnit.attackRange <= 1)
			attackType = 0;
		// isLowDensity on the target tile comes from getTilesInLines, which markAttackTargets runs
		// for units with attackRange above 1.
		if (tar.isLowDensity)
			lowDensity = true;
		if (teamMember != null) {
			queueAttack(tarUnit, teamMember, attackType, lowDensity);
		}
	}

	//Flags throw / melee targets on board
	//Returns true if a unit can be attacked
	public boolean markAttackTargets(Combatant tarUnit, boolean populationMode) {
		// Clears isLowDensity and isMerchandise on every tile, then marks tiles from the unit's
		// own tile. In normal mode, tiles holding a live, active enemy that the unit can reach by
		// melee or along its lines get isMerchandise, and the method returns true if any do. In
		// populationMode it instead sets isPuzzle on free tiles within melee, line or push reach
		// and returns false. isPuzzle is not cleared here, so repeated calls accumulate.
		boolean tileActive = false;
		MapTile targetSquare = getTileAt(tarUnit.tileX, tarUnit.tileY);
		for (MapTile tile : tiles) {
			tile.isLowDensity = false;
			tile.isMerchandise = false;
		}
		if (targetSquare != null) {
			if (tarUnit.canMelee) {
				tileActive = false;
				// With 1 step this returns the passable neighbours, whether occupied or not.
				Array<MapTile> neighborList = getTilesWithinSteps(targetSquare, 1);
				for (MapTile neighbor : neighborList) {
					if (neighbor.isWater && !populationMode) {
						Combatant teamMember = getUnitAt(neighbor.x, neighbor.y);
						if (teamMember != null && teamMember.factionIndex != tarUnit.factionIndex && teamMember.status == 1 && teamMember.isActive && tarUnit.canMelee) {
							neighbor.isMerchandise = true;
							tileActive = true;
						}
					} else if (populationMode && !neighbor.isWater) {
						neighbor.isPuzzle = true;
					}
				}
			}
			if (tarUnit.attackRange > 1) {
				// getTilesInLines may set isLowDensity here after the clearing above, so only this
				// call's marks remain.
				Array<MapTile> tileList = getTilesInLines(targetSquare, tarUnit.attackRange, tarUnit.factionIndex, false);
				for (MapTile tile : tileList) {
					if (tile.isWater && !populationMode) {
						Combatant teamMember = getUnitAt(tile.x, tile.y);
						if (teamMember != null && teamMember.factionIndex != tarUnit.factionIndex && teamMember.status == 1 && teamMember.isActive) {
							tile.isMerchandise = true;
							//Adjacent targets can't be hit at range by units that can't melee
							if (isNeighbor(targetSquare, tile) && !tarUnit.canMelee)
								tile.isMerchandise = false;
							if (tile.isMerchandise)
								tileActive = true;
						}
					} else if (populationMode && tile.passable && !tile.isWater) {
						if (!isNeighbor(targetSquare, tile) || tarUnit.canMelee)
							tile.isPuzzle = true;
					}
				}
			}
			// A unit that can push also marks, in populationMode, the tile two steps away in each
			// of the six directions, when both the near and the far tile are passable and
			// unoccupied.
			if (tarUnit.canPush && populationMode) {
				MapTile neighborTile = getNeighborTile(targetSquare, 12);
				if (neighborTile != null && neighborTile.passable && !neighborTile.isWater) {
					neighborTile = getNeighborTile(neighborTile, 12);
					if (neighborTile != null && neighborTile.passable && !neighborTile.isWater) {
						neighborTile.isPuzzle = true;
					}
				}
				neighborTile = getNeighborTile(targetSquare, 2);
				if (neighborTile != null && neighborTile.passable && !neighborTile.isWater) {
					neighborTile = getNeighborTile(neighborTile, 2);
					if (neighborTile != null && neighborTile.passable && !neighborTile.isWater) {
						neighborTile.isPuzzle = true;
					}
				}
				neighborTile = getNeighborTile(targetSquare, 4);
				if (neighborTile != null && neighborTile.passable && !neighborTile.isWater) {
					neighborTile = getNeighborTile(neighborTile, 4);
					if (neighborTile != null && neighborTile.passable && !neighborTile.isWater) {
						neighborTile.isPuzzle = true;
					}
				}
				neighborTile = getNeighborTile(targetSquare, 6);
				if (neighborTile != null && neighborTile.passable && !neighborTile.isWater) {
					neighborTile = getNeighborTile(neighborTile, 6);
					if (neighborTile != null && neighborTile.passable && !neighborTile.isWater) {
						neighborTile.isPuzzle = true;
					}
				}
				neighborTile = getNeighborTile(targetSquare, 8);
				if (neighborTile != null && neighborTile.passable && !neighborTile.isWater) {
					neighborTile = getNeighborTile(neighborTile, 8);
					if (neighborTile != null && neighborTile.passable && !neighborTile.isWater) {
						neighborTile.isPuzzle = true;
					}
				}
				neighborTile = getNeighborTile(targetSquare, 10);
				if (neighborTile != null && neighborTile.passable && !neighborTile.isWater) {
					neighborTile = getNeighborTile(neighborTile, 10);
					if (neighborTile != null && neighborTile.passable && !neighborTile.isWater) {
						neighborTile.isPuzzle = true;
					}
				}
			}

		}
		return tileActive;
	}

	//Counts neighboring units the player unit can push into a free tile
	public int countPushTargets(Combatant tarUnit) {
		// Works only for faction 1 units. For each occupied neighbour holding a pushable unit, it
		// finds the tile straight beyond that neighbour, away from this unit. If that tile exists,
		// is passable and is unoccupied, the neighbour gets isFarmland, which moveUnit needs in
		// order to push, and adjacentWalls records its direction; the count of such neighbours is
		// returned.
		int targetCount = 0;
		boolean[] neighborFlags = new boolean[6];
		Array<MapTile> wallTiles = new Array<>();
		MapTile targetSquare = getTileAt(tarUnit.tileX, tarUnit.tileY);
		if (tarUnit.factionIndex != 1) return 0;
		if (targetSquare == null) return 0;
		Array<MapTile> neighborList = getNeighborTiles(targetSquare);
		for (MapTile neighbor : neighborList) {
			wallTiles.clear();
			if (neighbor.isWater) {
				if (getUnitAt(neighbor.x, neighbor.y).pushable) {
					int pushX = -1;
					int pushY = -1;
					//North
					if (targetSquare.x == neighbor.x) {
						pushX = neighbor.x;
						if (targetSquare.y + 1 == neighbor.y)
							pushY = neighbor.y + 1;
						if (targetSquare.y == neighbor.y + 1)
							pushY = neighbor.y - 1;
					}
					//Southwest
					if (targetSquare.x == neighbor.x + 1) {
						// Example: for a unit at (3, 3) with the neighbour at (2, 3), pushX is 1,
						// and since column 2 is even, pushY is 2. So (1, 2) must be free; it is
						// the next tile in direction 8 after (2, 3).
						pushX = neighbor.x - 1;
						if (targetSquare.y == neighbor.y)
							pushY = neighbor.x % 2 == 1 ? neighbor.y + 1 : neighbor.y - 1;
						if (targetSquare.y == neighbor.y + 1)
							pushY = neighbor.x % 2 == 1 ? neighbor.y : neighbor.y - 1;
						if (targetSquare.y + 1 == neighbor.y)
							pushY = neighbor.x % 2 == 1 ? neighbor.y - 1 : neighbor.y;
					}
					//Northwest
					if (targetSquare.x + 1 == neighbor.x) {
						pushX = neighbor.x + 1;
						if (targetSquare.y == neighbor.y)
							pushY = neighbor.x % 2 == 1 ? neighbor.y + 1 : neighbor.y - 1;
						if (targetSquare.y == neighbor.y + 1)
							pushY = neighbor.x % 2 == 1 ? neighbor.y : neighbor.y - 1;
						if (targetSquare.y + 1 == neighbor.y)
							pushY = neighbor.x % 2 == 1 ? neighbor.y + 1 : neighbor.y;
					}
					com.badlogic.gdx.g.a.a("hl_", "pushx: " + pushX + " / pushy: " + pushY);
					MapTile pushDest = getTileAt(pushX, pushY);
					if (pushDest != null && !pushDest.isWater && pushDest.passable)
						wallTiles.add(neighbor);
				}
				// The flags are reset for every occupied neighbour, and wallTiles holds only that
				// neighbour, so each adjacentWalls copy has at most one true entry: index 0 for
				// direction 6, 1 for 2, 2 for 4, 3 for 12, 4 for 8 and 5 for 10.
				neighborFlags[0] = false;
				neighborFlags[1] = false;
				neighborFlags[2] = false;
				neighborFlags[3] = false;
				neighborFlags[4] = false;
				neighborFlags[5] = false;
				neighbor.isFarmland = false;
				if (wallTiles.size > 0) {
					neighbor.isFarmland = true;
					targetCount++;
					if (wallTiles.contains(getNeighborTile(targetSquare, 6), true))
						neighborFlags[0] = true;
					if (wallTiles.contains(getNeighborTile(targetSquare, 12), true))
						neighborFlags[3] = true;
					if (wallTiles.contains(getNeighborTile(targetSquare, 4), true))
						neighborFlags[2] = true;
					if (wallTiles.contains(getNeighborTile(targetSquare, 2), true))
						neighborFlags[1] = true;
					if (wallTiles.contains(getNeighborTile(targetSquare, 8), true))
						neighborFlags[4] = true;
					if (wallTiles.contains(getNeighborTile(targetSquare, 10), true))
						neighborFlags[5] = true;
					// clone gives each tile its own array, since neighborFlags is reused for the
					// next neighbour.
					neighbor.adjacentWalls = neighborFlags.clone();
				}
			}
		}
		return targetCount;
	}

	//Returns 3 if a free neighboring tile offers more than one attack, 2 for a melee attack, 1 for a push, else 0
	public int resolveAttackType(Combatant tarUnit) {
		// Looks at each free neighbouring tile the unit could step to and collects the enemies it
		// would hit from there. A melee hit needs an enemy touching both the current and the new
		// tile; a push needs an enemy directly beyond the new tile in the direction of the step.
		// Matching tiles get selectedFlag, and adjacentFlags records the enemy directions seen
		// from that tile.
		boolean[] neighborFlags = new boolean[6];
		Array<MapTile> targetTiles = new Array<>();
		if (tarUnit == null) return 0;
		if (!tarUnit.hasTurn)
			return 0;
		if (!tarUnit.canPush && !tarUnit.canAttack)
			return 0;
		boolean tileActive = false;
		boolean pelletTileActive = false;
		boolean wallTileActive = false;
		MapTile targetTile = getTileAt(tarUnit.tileX, tarUnit.tileY);
		if (targetTile == null) return 0;
		//Check for direct melee attacks
		Array<MapTile> neighborList = getNeighborTiles(targetTile);
		for (MapTile neighbor : neighborList) {
			targetTiles.clear();
			if (neighbor.isWater) continue;
			for (Combatant teamMember : units) {
				if (teamMember.status == 2 || teamMember == tarUnit || teamMember.factionIndex == tarUnit.factionIndex || !teamMember.isActive)
					continue;
				MapTile teamTile = getTileAt(teamMember.tileX, teamMember.tileY);
				Array<MapTile> enemyNeighborList = getNeighborTiles(teamTile);
				if (tarUnit.canAttack && enemyNeighborList.contains(neighbor, true) && enemyNeighborList.contains(targetTile, true)) {
					targetTiles.add(teamTile);
					tileActive = true;
				}
				if (!tarUnit.canPush || !enemyNeighborList.contains(neighbor, true))
					continue;
				//Calculate push logic, determine success or reject
				int pushX = neighbor.x - targetTile.x;
				int pushY = neighbor.y - targetTile.y;
				int pushShape = 0; //y push mod based on hex width pattern
				if (pushX != 0)
					pushShape = (neighbor.x % 2 == 0 ? -1 : 1);
				// Example: stepping from (2, 3) to the neighbour (3, 3) gives pushX 1, pushY 0 and
				// pushShape 1, since column 3 is odd, so an enemy on (4, 4), the next tile in
				// direction 2, can be pushed.
				if (teamTile == getTileAt(neighbor.x + pushX, neighbor.y + pushY + pushShape)) {
					targetTiles.add(teamTile);
					pelletTileActive = true;
				}
			}
			// Here adjacentFlags indexes directions in the order 12, 2, 4, 6, 8, 10, which differs
			// from the order countPushTargets uses for adjacentWalls.
			neighborFlags[0] = false;
			neighborFlags[1] = false;
			neighborFlags[2] = false;
			neighborFlags[3] = false;
			neighborFlags[4] = false;
			neighborFlags[5] = false;
			neighbor.selectedFlag = false;
			if (targetTiles.size > 0) {
				neighbor.selectedFlag = true;
				if (targetTiles.contains(getNeighborTile(neighbor, 12), true))
					neighborFlags[0] = true;
				if (targetTiles.contains(getNeighborTile(neighbor, 2), true))
					neighborFlags[1] = true;
				if (targetTiles.contains(getNeighborTile(neighbor, 4), true))
					neighborFlags[2] = true;
				if (targetTiles.contains(getNeighborTile(neighbor, 6), true))
					neighborFlags[3] = true;
				if (targetTiles.contains(getNeighborTile(neighbor, 8), true))
					neighborFlags[4] = true;
				if (targetTiles.contains(getNeighborTile(neighbor, 10), true))
					neighborFlags[5] = true;
				neighbor.adjacentFlags = neighborFlags.clone();
			}
			//Calculates available melee and push spaces for this terrain tile
			int tileFlag = 0;
			// Counts the tile's current adjacentFlags whether or not this pass set them; two or
			// more true directions on any tile give the result 3.
			for (boolean item : neighbor.adjacentFlags) {
				if (item)
					tileFlag++;
			}
			if (tileFlag > 1)
				wallTileActive = true;
		}
		if (wallTileActive) return 3;
		if (tileActive) return 2;
		if (pelletTileActive) return 1;
		return 0;
	}

	//Resolves attacks and pushes triggered by a unit's move
	public void resolveCombatAt(Combatant teamUnit) {
		Array<MapTile> neighborList;
		Combatant neighborUnit;
		// Needs prevTileX and prevTileY to still hold the tile the unit left; moveUnit ensures
		// this by calling before it overwrites them. Attacks go through queueAttack, so they land
		// in pendingActions rather than being applied here.
		MapTile targetTile = getTileAt(teamUnit.tileX, teamUnit.tileY);
		MapTile originTile = getTileAt(teamUnit.prevTileX, teamUnit.prevTileY);
		if (teamUnit.canAttack) {
			for (Combatant potentialEnemy : units) {
				if (potentialEnemy.status == 2 || potentialEnemy == teamUnit || potentialEnemy.factionIndex == teamUnit.factionIndex || !potentialEnemy.isActive)
					continue;
				neighborList = getNeighborTiles(getTileAt(potentialEnemy.tileX, potentialEnemy.tileY));
				// An enemy touching both the old and the new tile is passed by the move and gets a
				// type 1 attack.
				if (neighborList.contains(targetTile, true) && neighborList.contains(originTile, true)) {
					queueAttack(teamUnit, potentialEnemy, 1, false);
					if (potentialEnemy.factionIndex == 1)
						pendingEffectId = 8;
				}
			}
		}

		if (teamUnit.canPush) {
			for (Combatant potentialEnemy : units) {
				if (potentialEnemy.status == 2 || potentialEnemy == teamUnit || !potentialEnemy.isActive || potentialEnemy.factionIndex == teamUnit.factionIndex)
					continue;
				neighborUnit = potentialEnemy;
				MapTile neighborTile = getTileAt(neighborUnit.tileX, neighborUnit.tileY);
				if (getNeighborTiles(neighborTile).contains(targetTile, true)) {
					// Projects the move one step further. Example: moving from (2, 3) to (3, 3)
					// gives pushX 1, pushY 0 and pushShape 1, so an enemy on (4, 4) gets a type 2
					// attack.
					int pushX = teamUnit.tileX - teamUnit.prevTileX;
					int pushY = teamUnit.tileY - teamUnit.prevTileY;
					int pushShape = 0; //y push mod based on hex width pattern
					if (pushX != 0)
						pushShape = (teamUnit.tileX % 2 == 0 ? -1 : 1);
					if (neighborTile == getTileAt(teamUnit.tileX + pushX, teamUnit.tileY + pushY + pushShape)) {
						queueAttack(teamUnit, potentialEnemy, 2, false);
						if (potentialEnemy.factionIndex == 1)
							pendingEffectId = 7;
					}
				}
			}
		}

		updateOccupancy();
	}

	//Returns true if the unit itself moved, false if it pushed another unit or could not move
	public boolean moveUnit(Combatant movedUnit, MapTile newSquare) {
		// newSquare must be a passable neighbour of the unit's tile; any other tile returns false
		// with no change. A free tile moves the unit and then resolves passing attacks and pushes.
		// An occupied tile is accepted only if its unit is pushable and has isFarmland; that unit
		// then moves one tile further and the mover stays where it is.
		boolean playerMoved = false;
		int targetX = -1;
		int targetY = -1;
		MapTile currentTile = getTileAt(movedUnit.tileX, movedUnit.tileY);
		Array<MapTile> neighborList = getTilesWithinSteps(currentTile, 1);
		for (MapTile neighbor : neighborList) {
			if (neighbor != newSquare) continue;
			Combatant occupyingUnit = getUnitAt(newSquare.x, newSquare.y);
			if (newSquare.isWater && (occupyingUnit == null || !occupyingUnit.pushable || !newSquare.isFarmland))
				continue;
			if (occupyingUnit != null && occupyingUnit.pushable && newSquare.isFarmland) {
				//If pushing detected, note push target
				//North
				if (movedUnit.tileX == newSquare.x) {
					targetX = newSquare.x;
					// A vertical push keeps the column and continues one row further in the same
					// direction.
					targetY = movedUnit.tileY + 1 == newSquare.y ? newSquare.y + 1 : -1;
					if (movedUnit.tileY == newSquare.y + 1)
						targetY = newSquare.y - 1;
				}
				//Southwest
				if (movedUnit.tileX == newSquare.x + 1) {
					targetX = newSquare.x - 1;
					if (movedUnit.tileY == newSquare.y)
						targetY =  newSquare.x % 2 == 1 ? newSquare.y + 1 : newSquare.y - 1;
					if (movedUnit.tileY == newSquare.y + 1)
						targetY =  newSquare.x % 2 == 1 ? newSquare.y : newSquare.y - 1;
					if (movedUnit.tileY + 1 == newSquare.y)
						targetY =  newSquare.x % 2 == 1 ? newSquare.y - 1 : newSquare.y;
				}
				//Northwest
				if (movedUnit.tileX + 1 == newSquare.x) {
					targetX = newSquare.x + 1;
					if (movedUnit.tileY == newSquare.y)
						targetY =  newSquare.x % 2 == 1 ? newSquare.y + 1 : newSquare.y - 1;
					if (movedUnit.tileY == newSquare.y + 1)
						targetY =  newSquare.x % 2 == 1 ? newSquare.y : newSquare.y - 1;
					if (movedUnit.tileY + 1 == newSquare.y)
						targetY =  newSquare.x % 2 == 1 ? newSquare.y + 1 : newSquare.y;
				}
				// The pushed unit's prevTile records where it came from; resolveCombatAt is not
				// run for it.
				movedUnit.lastMoveTick = currentTick;
				occupyingUnit.lastTileX = occupyingUnit.prevTileX = occupyingUnit.tileX;
				occupyingUnit.lastTileY = occupyingUnit.prevTileY = occupyingUnit.tileY;
				occupyingUnit.tileX = targetX;
				occupyingUnit.tileY = targetY;
				com.badlogic.gdx.g.a.a("hl_", "Pushing from " + occupyingUnit.prevTileX + ", " + occupyingUnit.prevTileY + " to " + occupyingUnit.tileX + ", " + occupyingUnit.tileY);
				actionState = 2;
				playerMoved = false;
			} else {
				movedUnit.lastTileX = movedUnit.prevTileX = movedUnit.tileX;
				movedUnit.lastTileY = movedUnit.prevTileY = movedUnit.tileY;
				movedUnit.tileX = newSquare.x;
				movedUnit.tileY = newSquare.y;
				movedUnit.lastMoveTick = currentTick;
				// resolveCombatAt runs while prevTileX and prevTileY still hold the old position;
				// the next two lines then align them with the new one.
				resolveCombatAt(movedUnit);
				movedUnit.prevTileX = movedUnit.tileX;
				movedUnit.prevTileY = movedUnit.tileY;
				actionState = 2;
				playerMoved = true;
			}
			//In puzzle stages, the other player units get their last move tick set ahead
			if(Game.battle.isPuzzle){
				if(movedUnit.factionIndex == 1){
					for(int i = 0; i < units.size; i++){
						Combatant item = units.get(i);
						if(item != movedUnit && item.factionIndex == 1)
							item.lastMoveTick = currentTick+1;
					}
				}
			}
			// Refreshes isWater so the next neighbour and target queries see the new positions.
			updateOccupancy();
			return playerMoved;
		}
		return false;
	}

	/**
	 * Runs markAttackTargets in populationMode for every living unit of another faction, so
	 * isPuzzle ends up as the union of their threatened tiles; only clearTileFlags and
	 * resetTileFlags clear isPuzzle. Returns false in every case.
	 */
	public boolean activateEnemiesNear(Combatant candidate) {
		boolean activeFlag = false;
		for (Combatant enemy : units) {
			if (enemy.status != 2 && enemy != candidate && enemy.factionIndex != candidate.factionIndex)
				markAttackTargets(enemy, true);
		}
		return activeFlag;
	}

	/**
	 * Marks the unit's tile as isOrigin and selectedTile, and marks as inMoveRange every passable
	 * neighbour that is free or holds a pushable unit. The pushable case does not check
	 * isFarmland, which moveUnit also requires. Returns true if any tile was marked, and false
	 * when the unit stands off the map.
	 */
	public boolean highlightMoveRange(Combatant candidate) {
		boolean tileActive = false;
		MapTile sourceTile = getTileAt(candidate.tileX, candidate.tileY);
		for (MapTile tile : tiles) {
			tile.isOrigin = false;
			tile.inMoveRange = false;
		}

		if (sourceTile != null) {
			selectedTile = sourceTile;
			selectedTile.isOrigin = true;
			Array<MapTile> neighborList = getTilesWithinSteps(selectedTile, 1);
			for (MapTile neighbor : neighborList) {
				if (!neighbor.isWater) {
					neighbor.inMoveRange = true;
					tileActive = true;
				}
				if (neighbor.isWater && getUnitAt(neighbor.x, neighbor.y).pushable) {
					neighbor.inMoveRange = true;
					tileActive = true;
				}
			}
		}
		return tileActive;
	}

	//Resolves if any tiles are blocked due to unit occupants
	public void updateOccupancy() {
		// Rebuilds isWater from scratch so it is true exactly where a status-1 unit stands;
		// moveUnit, resolveCombatAt and applyAttack call this so the flag follows moves and
		// deaths.
		for (MapTile tile : tiles) {
			tile.isWater = false;
			for (Combatant unit : units) {
				if (unit.status == 1) {
					if (unit.tileX == tile.x && unit.tileY == tile.y)
						tile.isWater = true;
				}
			}
		}
	}

	/**
	 * Returns the first status-1 unit on the coordinates, or null; units with any other status
	 * never match.
	 */
	public Combatant getUnitAt(int x, int y) {
		for (int i = 0; i < units.size; i++) {
			Combatant occupyingUnit = units.get(i);
			if (occupyingUnit.status == 1) {
				if (occupyingUnit.tileX == x && occupyingUnit.tileY == y)
					return occupyingUnit;
			}
		}
		return null;
	}

	/**
	 * Linear scan that returns null for coordinates outside the map; getNeighborTile relies on
	 * this to stop at the edge.
	 */
	public MapTile getTileAt(int mapX, int mapY) {
		for (MapTile tile : tiles) {
			if (tile.x == mapX && tile.y == mapY)
				return tile;
		}
		return null;
	}

	/**
	 * Picks the tile whose tileToScreen centre gives the smallest value from
	 * com.badlogic.gdx.math.k.b with the given point, counting only values below the starting
	 * bound, round(14.5) squared, which is 225. If every tile gives 225 or more, the method
	 * returns null.
	 */
	public MapTile getTileAtScreen(float destX, float destY) {
		MapTile returnTile = null;
		float distanceFactor = (float) Math.pow(Math.round((tileWidth * 0.5f)), 2);
		for (MapTile tile : tiles) {
			float[] screenPos = tileToScreen(tile);
			float diffX = screenPos[0];
			float diffY = screenPos[1];
			float distX = com.badlogic.gdx.math.k.b(destX, destY, diffX, diffY);
			if (distX < distanceFactor) {
				distanceFactor = distX;
				returnTile = tile;
			}
		}
		return returnTile;
	}

	/**
	 * Search record for findPath, holding the distance from the search root and isOpen until the
	 * node is expanded. TacticalSearchNode is the static counterpart, because the static
	 * isPathOpen has no TacticalBoard instance with which to create this inner class.
	 */
	public class TileSearchNode {
		boolean isOpen = true;
		MapTile tile;
		int distance;

		public TileSearchNode(MapTile tile, int distance) {
			this.tile = tile;
			this.distance = distance;
		}
	}

	public static class TacticalSearchNode {
		boolean isOpen = true;
		TacticalTileState tile;
		int distance;

		public TacticalSearchNode(TacticalTileState tile, int distance) {
			this.tile = tile;
			this.distance = distance;
		}
	}



}
