/*
 * Answers movement questions for the player's party on a hex-tile world map: neighbour lookup,
 * range queries, path finding, legal-move highlighting, the move itself and picking a tile from a
 * pixel. Every query scans the flat allTiles list. Tiles are matched by their x/y fields or by
 * identity. getAdjacentTo is the core step: getTilesInRangeOf, pathFind and areAdjacent build on
 * it, and showLegalMoves and doMove build on getTilesInRangeOf. Whether a tile can be entered
 * depends on its traversable flag and on its restricted value compared with the player party's
 * restrictedLevel, read from HLgame.currentWorldState, so that state must exist before these
 * calls.
 */
package com.obneza.beltalor;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;

class WorldMap {
	
	int widthTiles;
	int heightTiles;

	/**
	 * Search record for pathFind: counter is the number of steps from the finish tile, and open
	 * stays true until this node's neighbours have been expanded.
	 */
	public class WorldNode {
		public WorldNode(WorldTile _tile, int _counter) {
			tile = _tile;
			counter = _counter;
		}
		WorldTile tile;
		int counter;
		boolean open = true;
	}

	public Array<WorldTile> getAdjacentTo(WorldTile tile) {
		return getAdjacentTo(tile,false);
	}
	
	/**
	 * Columns are offset by half a tile vertically, with odd columns lower as in getTileCenter, so
	 * only six cells of the 3x3 box around a tile touch it. Example for (2,5) in an even column:
	 * (2,4), (2,6), (1,4), (1,5), (3,4) and (3,5) are kept, and (1,6) and (3,6) are skipped. An
	 * odd column keeps y and y+1 in the side columns instead. Unless returnUntraversable is true,
	 * a tile is left out if it is untraversable or its restricted value exceeds the player party's
	 * level.
	 */
	public Array<WorldTile> getAdjacentTo(WorldTile tile,boolean returnUntraversable) {

		if (tile == null) return null;

		Array<WorldTile> adjacentTiles = new Array<WorldTile>();

		boolean evenRow;
		// Column parity (x) picks the offset, not row parity. For an odd negative x the remainder
		// is -1, which still counts as odd here.
		if (tile.x%2 == 0) evenRow = true; else evenRow = false;

		for (WorldTile thisTile : allTiles) {
			
			if (thisTile != tile && Math.abs(thisTile.x-tile.x) <= 1 && Math.abs(thisTile.y-tile.y) <= 1) {

				if (Math.abs(thisTile.x-tile.x) == 1) {
					if (evenRow) {
						if (tile.y-thisTile.y == -1) continue;
					}
					else {
						if (tile.y-thisTile.y == 1) continue;
					}
				} // don't include the 2 points at the end of the diamond if they're offset like this

				if ((thisTile.traversable && thisTile.restricted <= HLgame.currentWorldState.playerParty.restrictedLevel) || returnUntraversable) {
					adjacentTiles.add(thisTile);
					// A hex tile has at most six neighbours, so the scan of allTiles stops as soon
					// as six are found.
					if (adjacentTiles.size == 6) return adjacentTiles;
				}
			}
		} 
		return adjacentTiles;
	}

	/**
	 * Breadth-first search from finish outward until start is reached, then the path is read back.
	 * It returns the tiles to step through, without start and ending with finish. It returns null
	 * when either end is untraversable, start equals finish, 200 ms pass, a node more than 120
	 * steps from finish is expanded, or 200000 passes end without reaching start.
	 */
	public Array<WorldTile> pathFind(WorldTile start,WorldTile finish,int maxNodes) {

		if (start.traversable && finish.traversable) {

			if (start == finish) return null;

			long startTime = System.currentTimeMillis();

			Array<WorldNode> mainList = new Array<WorldNode>();
			mainList.add(new WorldNode(finish,0));
			boolean reachedStart = false;
			int counter = 0;

			while (true) {

				if (System.currentTimeMillis()-startTime > 200) return null;

				counter++;

				// Each pass expands the earliest open node, and new nodes get that node's counter
				// plus one. Counters therefore never decrease along the list, and tiles are
				// reached in order of distance from finish.
				int mainListSize = mainList.size;
				for (int i = 0; i < mainListSize; i++) {

					WorldNode node = mainList.get(i);
					if (!node.open) continue;
					node.open = false;

					Array<WorldTile> adjacent = getAdjacentTo(node.tile);

					for (int j = 0; j < adjacent.size; j++) {

						if (node.counter > 120) return null;

						WorldTile adj = adjacent.get(j);
						boolean addTile = true;
						// A neighbour is skipped if any existing node for that tile already has an
						// equal or smaller step count.
						for (int k = 0; k < mainList.size; k++) {
							WorldNode checkNode = mainList.get(k);
							if (checkNode.tile == adj) {
								if (checkNode.counter <= node.counter + 1) {
									addTile = false;
									break;
								}
							}
						}

						if (addTile) {
							mainList.add(new WorldNode(adj,node.counter+1));
							// Stopping here leaves the start node last in mainList, which the
							// check after the loop relies on.
							if (adj == start) {
								reachedStart = true;
								break;
							}
						}
					}

					// only the first open node is expanded per pass
					break;
				}

				// If no open node remains because start cannot be reached, each pass does nothing
				// until the time limit or the pass limit ends the search.
				if (reachedStart || counter >= 200000) break;
			}

			// Unless start is the last node and finish the first, no path was found.
			if (mainList.size == 0 || mainList.get(mainList.size-1).tile != start || mainList.get(0).tile != finish) return null;

			Array<WorldTile> path = new Array<WorldTile>();
			// Walking backwards from the start node, each pick must have a counter one lower than
			// the previous pick and be adjacent to it, so the path follows decreasing distance to
			// finish. Example: start at distance 3 gives picks with counters 3, 2, 1 and 0, that
			// is [start, a, b, finish].
			int finishedCounter = mainList.get(mainList.size-1).counter+1;
			WorldNode lastNode = null;
			for (int i = mainList.size-1; i >= 0; i--) {
				WorldNode node = mainList.get(i);
				if (node.counter == finishedCounter - 1) {
					if (lastNode == null || areAdjacent(node.tile,lastNode.tile)) {
						path.add(node.tile);
						finishedCounter = node.counter;
						lastNode = node;
					}
				}
			}
			
			path.removeValue(path.first(),true); // remove first since that's our current location

			long endTime = System.currentTimeMillis();

			return path;

		}
		else return null;
	}
	
	/**
	 * Uses the filtered neighbour list, so a touching tile that is untraversable or above the
	 * party's restricted level is never reported as adjacent.
	 */
	public boolean areAdjacent(WorldTile tile, WorldTile otherTile) {
		Array<WorldTile> adjacentTiles = getAdjacentTo(tile);
		for (WorldTile adjacentTile : adjacentTiles) {
			if (adjacentTile == otherTile) return true;
		}
		return false;
	}

	public static final int MODE_MOVECHARACTER = 1;
	public static final int MODE_ANIMATEMOVES = 2;
	int mode;

	/**
	 * Tile size in virtual pixels. Columns advance by only WorldTile.columnWidth (31), so
	 * neighbouring 39-pixel columns overlap.
	 */
	public static final int tileVirtualPixelWidth = 39;
	public static final int tileVirtualPixelHeight = 36;

	final int tilePixelWidth = 39;
	final int tilePixelHeight = 36;	

	Array<WorldTile> allTiles = new Array<WorldTile>();
	Array<MapLocation> allLocations = new Array<MapLocation>();

	WorldTile selectedTile;

	float startx;
	float starty;
	
	Animation<TextureRegion> waterTileAnimationCache;
	Array<TextureAtlas.AtlasRegion> waterTileAtlasRegion;	

	Sprite[] roadSprite = new Sprite[6];
	Sprite[] beachSprite = new Sprite[6];
	Sprite[] waveSprite = new Sprite[6];
	Sprite[] firForestSprite = new Sprite[3];
	Sprite[] forestSprite = new Sprite[3];

	Sprite bridgeSprite03 = new Sprite();
	Sprite bridgeSprite14 = new Sprite();
	Sprite roadSprite02 = new Sprite();
	Sprite roadSprite04 = new Sprite();
	Sprite roadSprite13 = new Sprite();
	Sprite roadSprite15 = new Sprite();
	Sprite roadSprite24 = new Sprite();
	Sprite roadSprite35 = new Sprite();

	Sprite selectionSprite;
	Sprite markSprite;
	Sprite objectiveSprite;
	Sprite legalMoveSprite;

	Animation<TextureRegion> riverAnim14;
	Animation<TextureRegion> riverAnim13;
	Animation<TextureRegion> riverAnim04;
	Animation<TextureRegion> riverAnim03;
	Animation<TextureRegion> riverAnim02;
	Animation<TextureRegion> riverAnim25;
	Animation<TextureRegion> riverAnim15;
	Animation<TextureRegion> riverAnim135;
	Animation<TextureRegion> riverAnim024;
	Animation<TextureRegion> riverAnim35;
	Animation<TextureRegion> deltaAnim25;
	Animation<TextureRegion> riverAnim24;

	Sprite[] tileCache = new Sprite[32];

	boolean highlightPossibleMoves = false;
	boolean highlightLoS = false;

	Image inputOverlay;

	float animationPhase = (float) Math.random();

	WorldMap(int widthTiles,int heightTiles) {		
		this.widthTiles = widthTiles;
		this.heightTiles = heightTiles;
	}

	/**
	 * Example for tile (3,2): x = 3*31 + ceil(19.5) = 113. The odd column adds 36/2 = 18 by
	 * integer division, so y = 2*36 + 18 + 18 = 108.
	 */
	public float[] getTileCenter(WorldTile tile) {
		float[] tileCenter = new float[2];

		tileCenter[0] = (float)((tile.x) * WorldTile.columnWidth + Math.ceil(tileVirtualPixelWidth / 2.0));

		float vBump = 0;
		if (tile.x%2 == 1) vBump = tileVirtualPixelHeight/2;

		tileCenter[1] = (tile.y) * tileVirtualPixelHeight + vBump + (tileVirtualPixelHeight/2);

		return tileCenter;
	}

	public void unmarkTile(WorldTile tile) {
		if (tile != null) tile.marked = false;
	}

	public void markTile(WorldTile tile) {
		if (tile != null) tile.marked = true;
	}

	/**
	 * Grows outward ring by ring, range times, using the filtered getAdjacentTo. The result holds
	 * the reachable tiles within range steps, not every tile within that distance, and never
	 * includes the origin; range 0 returns an empty list. tile must be non-null when range is
	 * positive. doneTilesAdjacent keeps any tile from being expanded twice.
	 */
	public Array<WorldTile> getTilesInRangeOf(WorldTile tile,int range) {

		int getAdjacentToCalls = 0;

		Array<WorldTile> tilesInRange = new Array<WorldTile>();
		Array<WorldTile> doneTiles = new Array<WorldTile>();
		Array<WorldTile> doneTilesAdjacent = new Array<WorldTile>();

		tilesInRange.add(tile);

		for (int i = 0; i < range; i++) {
			Array<WorldTile> addTiles = new Array<WorldTile>();
			for (WorldTile t : tilesInRange) {				
				if (!doneTilesAdjacent.contains(t, true)) {
					doneTilesAdjacent.add(t);
					Array<WorldTile> adjacentTiles = new Array<WorldTile>();
					adjacentTiles = getAdjacentTo(t);
					getAdjacentToCalls++;
					for (WorldTile at : adjacentTiles) {
						if (!tilesInRange.contains(at, true) && !doneTiles.contains(at, true) && !addTiles.contains(at, true)) {
							addTiles.add(at);
							doneTiles.add(at);
							doneTiles.add(t);
						}
					}
				}
			}
			// New tiles are appended only after the pass, so the list being iterated does not
			// change and the new ring is expanded in the next round.
			tilesInRange.addAll(addTiles);
		}

		while (tilesInRange.removeValue(tile,true)) {}

		return tilesInRange;
	}

	/**
	 * Selection and legal-move flags are cleared on every tile first, so earlier highlights never
	 * linger. The party's tile then becomes selectedTile, and each free, permitted neighbour is
	 * flagged. Returns true when at least one neighbour was flagged. If the party's coordinates
	 * match no tile, selectedTile keeps its old value and false is returned.
	 */
	public boolean showLegalMoves() {

		boolean legalMoves = false;

		WorldTile tile = getTileAtCoords(HLgame.currentWorldState.playerParty.x,HLgame.currentWorldState.playerParty.y);

		for (WorldTile t : allTiles) {
			t.selected = false;
			t.legalMove = false;
		}

		if (tile != null) {
			selectedTile = tile;
			tile.selected = true;
			for (WorldTile t : getTilesInRangeOf(selectedTile,1)) {
				if (t.restricted <= HLgame.currentWorldState.playerParty.restrictedLevel && !t.occupied) {
					t.legalMove = true;
					legalMoves = true;
				}
			}
		}

		return legalMoves;
	}

	/**
	 * Succeeds only if targetTile is an unoccupied neighbour of the party's current tile and its
	 * restricted value does not exceed the player party's level. The old position is saved in
	 * originx/originy and movementCompletion is reset to 0 before x and y change. The turn is then
	 * recorded and mode switches to MODE_ANIMATEMOVES.
	 */
	public boolean doMove(Party party,WorldTile targetTile) {

		boolean moveSuccessful = false;

		if (targetTile.restricted <= HLgame.currentWorldState.playerParty.restrictedLevel) {

			WorldTile currentTile = getTileAtCoords(party.x,party.y);
			Array<WorldTile> adjacentTiles = getTilesInRangeOf(currentTile,1);
			for (WorldTile tile : adjacentTiles) {
				if (tile == targetTile && !targetTile.occupied) {

					party.originx = party.x;
					party.originy = party.y;
					party.movementCompletion = 0f;
					party.x = tile.x;
					party.y = tile.y;

					moveSuccessful = true;

					party.lastTurnMoved = HLgame.currentWorldState.currentTurn;

					mode = MODE_ANIMATEMOVES;
					
					break;
				}
			}
		}
		else {
			return false;
		}

		return moveSuccessful;
	}

	/**
	 * Linear scan that returns the first tile with matching coordinates, or null if none matches.
	 */
	public WorldTile getTileAtCoords(int x,int y) {
		for (WorldTile tile : allTiles) {
			if (tile.x == x && tile.y == y) {
				return tile;
			}
		}
		return null;
	}
	
	/**
	 * Picks the tile whose centre is nearest the point, comparing squared distances to avoid
	 * square roots. The starting bound is 19.5² = 380.25, so a point farther than half a tile
	 * width from every centre returns null. Example: a point 10 px from a centre gives 100, which
	 * is inside the bound.
	 */
	public WorldTile getTileAtPixel(float x, float y) {
		WorldTile clickedTile = null;
		float shortestDistance = (float) Math.pow(tileVirtualPixelWidth / 2.0,2);
		for (WorldTile tile : allTiles) {
			float[] thisTileCoords = getTileCenter(tile);
			float thisDistance = Vector2.dst2(x, y, thisTileCoords[0], thisTileCoords[1]);
			if (thisDistance < shortestDistance) {
				shortestDistance = thisDistance;
				clickedTile = tile;
			}
		}
		return clickedTile;
	}
}
