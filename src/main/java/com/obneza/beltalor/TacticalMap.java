/*
 * Holds a hexagonal battle map whose tiles sit in offset columns, with odd columns drawn half a
 * tile lower, together with the characters standing on it. Tile adjacency, clock-face directions
 * and pixel centres all follow that column offset. Range, line-of-sight, pathfinding and attack
 * marking are all built on the neighbour scan in getAdjacentTo. A move goes through doMove, which
 * relocates the character, queues any sweep or lunge hits through doIncidentalAttacks and switches
 * to move animation. Queued attacks are then applied one at a time by finalizeAttackOnTarget. Tile
 * flags such as occupied, legalMove, legalAttack and targeted are shared state, and several
 * queries read occupied rather than the character list, so occupyTiles must run after characters
 * move or die.
 */
package com.obneza.beltalor;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;

class TacticalMap
{
	/**
	 * Tile counts that set the pixel size below; the tiles themselves live in allTiles and are
	 * found by their own x,y fields.
	 */
	int widthTiles,heightTiles;
	float totalWidth,totalHeight; //map size in pixels
	
	int environmentType = 1;
	/**
	 * Each column is 29 pixels wide, but the next column starts 22 pixels later, so neighbouring
	 * columns overlap by 7 pixels; each row step is 26 pixels.
	 */
	int tilePixelWidth = 29;
	int tilePixelHeight = 26;
	
	Array<TacticalTile> allTiles = new Array<TacticalTile>(); //every tile in the map
	Array<Character> allCharacters = new Array<Character>(); //every character in the map
	Character selectedCharacter;
	
	/**
	 * Written by showLegalMoves, which also flags this tile as selected.
	 */
	TacticalTile selectedTile; //tile of the character whose moves are shown

	Sprite selectionSprite,legalMoveSprite,markSprite;
	Sprite LOSSprite; int currentTurn = 0; int maxTurns = 50;

	  Image 
	  inputOverlay;
	
	/**
	 * Values for mode; a successful doMove switches to MODE_ANIMATEMOVES.
	 */
	public static final int MODE_MOVECHARACTER = 1;
	public static final int MODE_ANIMATEMOVES = 2;
	public static final int MODE_ANIMATEATTACKS = 3;
	int mode;
	Character movingCharacter;
	float startx,starty;
	/**
	 * Hint number to show once the current animation ends: the line-of-sight scan sets 9, a sweep
	 * on faction 1 sets 8 and a lunge on faction 1 sets 7.
	 */
	int showHintAfterAnimation = 0;

	public final static int ENV_GRASSLAND = 1;

	Array<TacticalTile> highlightPath = new Array<TacticalTile>(); //path to highlight
	boolean highlightPossibleMoves = false; //set this to determine if the map will highlight possible moves characters can do
	boolean highlightIncidentalAttacks = true; //set this to determine if the map will highlight places the player can attack enemies
	boolean highlightLoS = false; //set this to determine if the map will highlight Line of Sight or cover
	
	Sprite attackArrows[] = new Sprite[6];
	Sprite targetedSprite,legalAttackSprite,pathSprite,incidentalSprite, heartSpriteSmall, shieldSpriteSmall, arrowSprite;
	
	/**
	 * Kinds of incidental attack returned by markIncidentalAttacks, which reports MULTIPLE ahead
	 * of SWEEP and SWEEP ahead of LUNGE.
	 */
	public final static int INCIDENTAL_LUNGE = 1; public final static int INCIDENTAL_SWEEP = 2; public final static int INCIDENTAL_MULTIPLE = 3; 
	/**
	 * Attacks waiting to be applied: doAttackOnTarget appends and finalizeAttackOnTarget removes
	 * each one once its damage is done.
	 */
	Array<Attack> attackQueue = new Array<Attack>();
	
	TacticalMap (int _widthTiles, int _heightTiles)
	{
		widthTiles = _widthTiles;
		heightTiles = _heightTiles;
		//columns overlap: each one starts 22 pixels after the previous one
		totalWidth = widthTiles * 22 + (tilePixelWidth - 22);
		// Example: a 10 by 8 map is 10*22+7 = 227 pixels wide and 8.5*26 = 221 pixels tall; the
		// extra half tile leaves room for the lowered odd columns.
		totalHeight = (heightTiles+0.5f) * tilePixelHeight;
		
	}
	
	public
	float[] getTileCenter(TacticalTile tile)
	{
		// Centre x is the column times 22 plus 15; centre y is the row times 26 plus 13, plus 13
		// more for odd columns. Example: tile (1,2) is in an odd column, so its centre is (22+15,
		// 52+13+13) = (37, 78).
		float getTileCenter[] = new float[2];
		
		getTileCenter[0] = (float) ((tile.x * 22) + Math.ceil(tilePixelWidth*0.5f));
		float vBump = 0;
		//odd columns are shifted down by half a tile
		if (tile.x%2==1) vBump = (float) Math.floor(tilePixelHeight/2);
		getTileCenter[1] = (float) ((tile.y * (tilePixelHeight) + vBump + (Math.ceil(tilePixelHeight/2))));
		
		return getTileCenter;
	}
	
	public
	void unmarkAllTiles()
	{
		// Besides the marked, targeted and inLOS flags, this resets each tile's incidental flag
		// and direction array, which markIncidentalAttacks leaves untouched on tiles where it
		// finds no attack.
		for (TacticalTile tile: allTiles)
		{
			unmarkTile(tile);
			tile.attacksInDirections = new boolean[6];
			tile.incidentalAttacks = false;
		}
	}
	
	/**
	 * Search record for the static mapOpen: a tile state, its step count from the finish, and
	 * whether it has been expanded yet.
	 */
	static public class StateNode {
		boolean open = true;
		TacticalTileState tile;
		int counter;
		  public StateNode (TacticalTileState _tile, int _counter)
		  {
			  tile = _tile;
			  counter = _counter;
		  }
	}
	
	//checks if the first tile state of the map can be reached from the last one
	public static
	Boolean mapOpen(Array<TacticalTileState> map)
	{
		
		// Breadth-first search from the last state back to the first. Each outer pass expands only
		// the earliest open node in mainList, and new nodes are appended, so nodes are expanded in
		// order of step count. Reaching the first state ends the search. If the open nodes run out
		// first, later passes do nothing until totalCounter reaches 200000, and the check below
		// then returns false because the last listed node is not the start.
		long startTime = System.currentTimeMillis();
		boolean traversable = false;
	
		TacticalTileState start = map.first();
		TacticalTileState finish = map.get(map.size-1);
		
	    int totalCounter = 0; //to guard against infinite loop

		Array<StateNode> mainList = new Array<StateNode>();
		
		mainList.add(new StateNode(finish, 0));
		boolean reachedStart = false;
		
		main_loop:
		while(true)
		{
			
			totalCounter++;
		
			int mainListSize = mainList.size;
			sweep_through_nodes:
			for (int i=0;i<mainListSize;i++)
			{

				
				StateNode node = mainList.get(i);
				//skip closed nodes
				if (node.open == false) continue sweep_through_nodes;
				//mark as closed
				node.open = false;
				//get adjacent nodes
				
				Array<TacticalTileState> adjacent = getAdjacentToState(node.tile,map);

				// getAdjacentToState only returns states whose type is traversable, so the first
				// state is reached only if its own type is traversable; the last state's type is
				// never checked.
				sweep_through_adjacent:
				for (int j=0;j<adjacent.size;j++)
				{
					
					TacticalTileState adj = adjacent.get(j);
					
					// The fail-safe below returns false once a node more than 30 steps from the
					// finish is expanded and has a neighbour, so longer routes count as closed.
					boolean addTile = true;
					
					//fail-safe
					if (node.counter > 30) return false;
					
					//skip tiles already reached
					sweep_through_existing_nodes:
					for (int k=0;k<mainList.size;k++)
					{
						StateNode checkNode = mainList.get(k);
						// A neighbour already listed with a count no greater than the new one is
						// not listed again; with expansion in count order, each state keeps the
						// first count it was reached with.
						if (checkNode.tile == adj && checkNode.counter <= node.counter+1)
						{
							addTile = false;
							break sweep_through_existing_nodes;
						}
						
					}
					//add new node
					if (addTile == true)
					{
						StateNode newNode = new StateNode(adj,node.counter+1);
						mainList.add(newNode);

						//reached the start: stop searching
						if (adj == start) { reachedStart = true; break sweep_through_adjacent; }
					}
				}
				
				//expand only one open node per pass
				break sweep_through_nodes;
			}
			
			//the process is finished. weed out the dead ends and check
			//the route from start to finish.
			if (reachedStart==true || totalCounter>=200000)
			{
				// Reconstruction needs the start as the last node and the finish as the first;
				// anything else, including a search that gave up, means not traversable.
				if (mainList.size==0 || mainList.get(mainList.size-1).tile!=start || mainList.get(0).tile!=finish) return false;
				Array<TacticalTileState> path = new Array<TacticalTileState>();
				// Walks mainList backwards, keeping each node whose count is one below the last
				// kept node and which is adjacent to it, so branches that ended at the same count
				// are passed over. Example: start at count 3, then kept nodes at counts 2, 1 and
				// 0, the last being the finish.
				int finishedCounter = mainList.get(mainList.size-1).counter + 1;
				StateNode lastNode = null;
				for (int i=mainList.size-1;i>=0;i--)
				{
					StateNode node = mainList.get(i);
					if (node.counter == finishedCounter-1)
					{
					if (lastNode==null || areAdjacentState(node.tile, lastNode.tile, map))
					{
						path.add(node.tile);
						finishedCounter = node.counter;
						lastNode = node;
					}
					}
				}
				
				// The path is built start first, so a complete walk ends at the finish.
				if (path.first()==start && path.get(path.size-1)==finish) traversable = true;
				return traversable;
			}
			else continue main_loop;

		}
	}

	//Finds a route between two traversable tiles, walking from the finish back to the start.
	//Returns null if there is no route.
	public
	Array<TacticalTile> pathFind(TacticalTile start, TacticalTile finish)
	{
		//can't pass some tiles. or start tile = end tile!
		if (start.traversable == false || finish.traversable == false || start==finish)
			return null;

		// The same breadth-first search as mapOpen, run over live tiles and returning the route.
		// Counts are steps from the finish, and the search stops as soon as the start is listed.
		// An unreachable start takes 200000 empty passes before null is returned.
		long startTime = System.currentTimeMillis();
	
	    int totalCounter = 0; //to guard against infinite loop

		Array<Node> mainList = new Array<Node>();
		
		mainList.add(new Node(finish, 0));
		boolean reachedStart = false;
		
		main_loop:
		while(true)
		{
			
			totalCounter++;
		
			int mainListSize = mainList.size;
			sweep_through_nodes:
			for (int i=0;i<mainListSize;i++)
			{

				
				Node node = mainList.get(i);
				//skip closed nodes
				if (node.open == false) continue sweep_through_nodes;
				//mark as closed
				node.open = false;
				//get adjacent nodes
				
				Array<TacticalTile> adjacent = getAdjacentTo(node.tile);

				// getAdjacentTo skips untraversable tiles but ignores occupancy, so a route may
				// pass through occupied tiles.
				sweep_through_adjacent:
				for (int j=0;j<adjacent.size;j++)
				{
					
					TacticalTile adj = adjacent.get(j);
					
					// The fail-safe below returns null once a node more than 30 steps out is
					// expanded, even if a longer route exists.
					boolean addTile = true;
					
					//fail-safe
					if (node.counter > 30) return null;
					
					//skip tiles already reached
					sweep_through_existing_nodes:
					for (int k=0;k<mainList.size;k++)
					{
						Node checkNode = mainList.get(k);
						if (checkNode.tile == adj && checkNode.counter <= node.counter+1)
						{
							addTile = false;
							break sweep_through_existing_nodes;
						}
						
					}
					//add new node
					if (addTile == true)
					{
						Node newNode = new Node(adj,node.counter+1);
						mainList.add(newNode);

						//reached the start: stop searching
						if (adj == start) { reachedStart = true; break sweep_through_adjacent; }
					}
				}
				
				//expand only one open node per pass
				break sweep_through_nodes;
			}
			
			//the process is finished. weed out the dead ends and return back
			//the route from start to finish.
			if (reachedStart==true || totalCounter>=200000)
			{
				// No route unless the start was listed last and the finish sits first.
				if (mainList.size==0 || mainList.get(mainList.size-1).tile!=start || mainList.get(0).tile!=finish) return null;
				Array<TacticalTile> path = new Array<TacticalTile>();
				int finishedCounter = mainList.get(mainList.size-1).counter + 1;
				Node lastNode = null;
				for (int i=mainList.size-1;i>=0;i--)
				{
					Node node = mainList.get(i);
					if (node.counter == finishedCounter-1)
					{
					if (lastNode==null || areAdjacent(node.tile, lastNode.tile))
					{
						path.add(node.tile);
						finishedCounter = node.counter;
						lastNode = node;
					}
					}
				}
				
				// Drops the start, so the route begins with the first step and ends at the finish.
				// Example: with start next to finish, the path is [start, finish] and [finish] is
				// returned.
				path.removeValue(path.first(),true);
				long endTime = System.currentTimeMillis();
				long runTime = endTime - startTime;
				return path;
			}
			else continue main_loop;

		}
	}
	
	/**
	 * Search record for pathFind; as an inner class each instance belongs to a TacticalMap.
	 */
	public class Node {
	  boolean open = true;
	  TacticalTile tile;
	  int counter;
	  public Node (TacticalTile _tile, int _counter)
	  {
	  	tile = _tile;
	  	counter = _counter;
	  }
	}
	
	/**
	 * True when otherTile is among tile's traversable neighbours, so an untraversable tile never
	 * counts as adjacent even when it touches tile.
	 */
	public
	boolean areAdjacent(TacticalTile tile, TacticalTile otherTile)
	{
		//find adjacent tiles
		Array<TacticalTile> adjacentTiles = getAdjacentTo(tile);
		
		//search adjacent tiles for otherTile and return true if you find it
		for (TacticalTile adjacentTile: adjacentTiles)
		if (adjacentTile==otherTile)
			return true;
		
		//otherwise not.
		return false;
	}
	
	/**
	 * Same test for tile states, with traversability taken from the state's type through
	 * TacticalTile.type_traversable.
	 */
	public static
	boolean areAdjacentState(TacticalTileState tile, TacticalTileState otherTile, Array<TacticalTileState> allTileStates)
	{
		//find adjacent tiles
		Array<TacticalTileState> adjacentTiles = getAdjacentToState(tile, allTileStates);
		
		//search adjacent tiles for otherTile and return true if you find it
		for (TacticalTileState adjacentTile: adjacentTiles)
		if (adjacentTile==otherTile)
			return true;
		
		//otherwise not.
		return false;
	}
	
	/**
	 * Neighbours of a state, found by scanning the whole list with the same geometry as
	 * getAdjacentTo; null input gives null.
	 */
	public static
	Array<TacticalTileState> getAdjacentToState(TacticalTileState tile, Array<TacticalTileState> allTileStates)
	{
		if (tile == null) return null;
		int range = 1;
		Array<TacticalTileState> adjacentTiles = new Array<TacticalTileState>();
		
		boolean evenRow;
		if (tile.x%2==0) evenRow = true;
		else evenRow = false;
		
		for (TacticalTileState thisTile: allTileStates)
		{
			boolean notInRange = false;
			if (thisTile!=tile && Math.abs(thisTile.x-tile.x)<=range && Math.abs(thisTile.y-tile.y)<=range)
			{
				//this is the vertex shift to the other row
				if (Math.abs(thisTile.x-tile.x)==range)
				{
					if (evenRow)
					{
						if (tile.y-thisTile.y==-range) notInRange = true;
					}
					else if (tile.y-thisTile.y==range) notInRange = true;
					
				}
				if (notInRange==false && TacticalTile.type_traversable[thisTile.type])
				{
					adjacentTiles.add(thisTile);
				}
			}
		}
		return adjacentTiles;

	}
	
	
	public
	Array<TacticalTile> getAdjacentTo(TacticalTile tile)
	{
		// Scans every tile within one column and one row, then drops one diagonal row by column
		// parity. An even column's side neighbours are in rows y-1 and y, and an odd column's are
		// in rows y and y+1. Example: (2,3) gives (2,2), (2,4), (1,2), (1,3), (3,2) and (3,3).
		// Only traversable tiles are returned, occupied or not. The cost grows with the tile
		// count, and callers run it in loops.
		if (tile == null) return null;
		int range = 1;
		Array<TacticalTile> adjacentTiles = new Array<TacticalTile>();
		
		boolean evenRow;
		if (tile.x%2==0) evenRow = true;
		else evenRow = false;
		
		for (TacticalTile thisTile: allTiles)
		{
			boolean notInRange = false;
			if (thisTile!=tile && Math.abs(thisTile.x-tile.x)<=range && Math.abs(thisTile.y-tile.y)<=range)
			{
				//this is the vertex shift to the other row
				if (Math.abs(thisTile.x-tile.x)==range)
				{
					if (evenRow)
					{
						if (tile.y-thisTile.y==-range) notInRange = true;
					}
					else if (tile.y-thisTile.y==range) notInRange = true;
					
				}
				if (notInRange==false && thisTile.traversable )
				{
					adjacentTiles.add(thisTile);
				}
			}
		}
		return adjacentTiles;
	}
	
	public
	TacticalTile getFirstTileInDirection(TacticalTile tile, int direction)
	{
		// Steps one tile in a clock direction: 12 is row y+1, 6 is y-1, 2 and 4 go to column x+1,
		// and 10 and 8 go to column x-1, with the row chosen by parity as in getAdjacentTo.
		// Example: from (2,3), 2 gives (3,3) and 4 gives (3,2); from (3,3), 2 gives (4,4) and 4
		// gives (4,3). Other direction values or off-map positions give null, and traversability
		// isn't checked.
		if (tile == null) return null;

		TacticalTile tileInDirection = null;
		
		if (direction==12) tileInDirection = getTileAtCoords(tile.x,tile.y + 1);
		else if (direction==6) tileInDirection = getTileAtCoords(tile.x,tile.y - 1);
		
		if (direction==4)
		{
			int yInc = 0;
			if (tile.x%2==0) yInc = -1;
			tileInDirection = getTileAtCoords(tile.x + 1,tile.y + yInc);
		}
		if (direction==10)
		{
			int yInc = 0;
			if (tile.x%2==1) yInc = 1;
			tileInDirection = getTileAtCoords(tile.x - 1,tile.y + yInc);
		}
		if (direction==2)
		{
			int yInc = 0;
			if (tile.x%2==1) yInc = 1;
			tileInDirection = getTileAtCoords(tile.x + 1,tile.y + yInc);
		}
		if (direction==8)
		{
			int yInc = 0;
			if (tile.x%2==0) yInc = -1;
			tileInDirection = getTileAtCoords(tile.x - 1,tile.y + yInc);
		}
		
		return tileInDirection;
	}
	
	//returns the tiles in Line-of-Sight (doesn't include view-blocking tiles; stops at occupants), up to length range
	
	public 
	Array<TacticalTile> getTilesInLoS(TacticalTile tile, int range, int investigator_faction, boolean hypothetical)
	{
		// Casts six rays in the order 12, 6, 4, 10, 2, 8 into one list. A ray stops at the map
		// edge, before a view-blocking tile or after range tiles. Because the body runs before the
		// range test, a range of 0 still adds up to one tile per ray.
		Array<TacticalTile> tilesInLoS = new Array<TacticalTile>();
		
		//north
		TacticalTile nextTile = tile;
		int rangeCount = 0;

		//set when an adjacent friendly doesn't block the line
		boolean losPastFriendly = false;
		
		do {
			nextTile = getFirstTileInDirection(nextTile,12);
			if (nextTile == null)
			{
				break;
			}
			if (nextTile.blocksView)
			{
				break;
			}
			rangeCount++;
			tilesInLoS.add(nextTile);
			// The occupant is looked up among living characters, the same ones occupyTiles counts.
			if (!hypothetical && nextTile.occupied)
			{
				Character charAtNextTile = getCharAtCoords(tile.x,tile.y);
				charAtNextTile = getCharAtCoords(nextTile.x,nextTile.y);
				if (investigator_faction==charAtNextTile.faction && rangeCount==1) losPastFriendly = true;
				else
				{
					if (losPastFriendly && charAtNextTile.faction!=investigator_faction) showHintAfterAnimation = 9;
					break;
				}
			}
		}
		while (nextTile!=null && rangeCount<range);
		
		//south
		nextTile = tile;
		rangeCount = 0;
		losPastFriendly = false;

		do {
			nextTile = getFirstTileInDirection(nextTile,6);
			if (nextTile == null)
			{
				break;
			}
			if (nextTile.blocksView)
			{
				break;
			}
			rangeCount++;
			tilesInLoS.add(nextTile);
			if (!hypothetical && nextTile.occupied)
			{
				Character charAtNextTile = getCharAtCoords(nextTile.x,nextTile.y);
				if (investigator_faction==charAtNextTile.faction && rangeCount==1) losPastFriendly = true;
				else
				{
					if (losPastFriendly && charAtNextTile.faction!=investigator_faction) showHintAfterAnimation = 9;
					break;
				}
			}
		}
		while (nextTile!=null && rangeCount<range);
		
		//southeast
		nextTile = tile;
		rangeCount = 0;
		losPastFriendly = false;

		do {
			nextTile = getFirstTileInDirection(nextTile,4);
			if (nextTile == null)
			{
				break;
			}
			if (nextTile.blocksView)
			{
				break;
			}
			rangeCount++;
			tilesInLoS.add(nextTile);
			if (!hypothetical && nextTile.occupied)
			{
				Character charAtNextTile = getCharAtCoords(nextTile.x,nextTile.y);
				if (investigator_faction==charAtNextTile.faction && rangeCount==1) losPastFriendly = true;
				else
				{
					if (losPastFriendly && charAtNextTile.faction!=investigator_faction) showHintAfterAnimation = 9;
					break;
				}
			}
		}
		while (nextTile!=null && rangeCount<range);
		
		//southwest
		nextTile = tile;
		rangeCount = 0;
		losPastFriendly = false;
		
		do {
			nextTile = getFirstTileInDirection(nextTile,10);
			if (nextTile == null)
			{
				break;
			}
			if (nextTile.blocksView)
			{
				break;
			}
			rangeCount++;
			tilesInLoS.add(nextTile);
			if (!hypothetical && nextTile.occupied)
			{
				Character charAtNextTile = getCharAtCoords(nextTile.x,nextTile.y);
				if (investigator_faction==charAtNextTile.faction && rangeCount==1) losPastFriendly = true;
				else
				{
					if (losPastFriendly && charAtNextTile.faction!=investigator_faction) showHintAfterAnimation = 9;
					break;
				}
			}
		}
		while (nextTile!=null && rangeCount<range);
		
		//northeast
		nextTile = tile;
		rangeCount = 0;
		losPastFriendly = false;

		do {
			nextTile = getFirstTileInDirection(nextTile,2);
			if (nextTile == null)
			{
				break;
			}
			if (nextTile.blocksView)
			{
				break;
			}
			rangeCount++;
			tilesInLoS.add(nextTile);
			if (!hypothetical && nextTile.occupied)
			{
				Character charAtNextTile = getCharAtCoords(nextTile.x,nextTile.y);
				if (investigator_faction==charAtNextTile.faction && rangeCount==1) losPastFriendly = true;
				else
				{
					if (losPastFriendly && charAtNextTile.faction!=investigator_faction) showHintAfterAnimation = 9;
					break;
				}
			}
		}
		while (nextTile!=null && rangeCount<range);
		
		//northwest
		nextTile = tile;
		rangeCount = 0;
		losPastFriendly = false;

		do {
			nextTile = getFirstTileInDirection(nextTile,8);
			if (nextTile == null)
			{
				break;
			}
			if (nextTile.blocksView)
			{
				// The last ray returns directly, which matches breaking out, since nothing else
				// follows.
				return tilesInLoS;
			}
			rangeCount++;
			tilesInLoS.add(nextTile);
			if (!hypothetical && nextTile.occupied)
			{
				Character charAtNextTile = getCharAtCoords(nextTile.x,nextTile.y);
				if (investigator_faction==charAtNextTile.faction && rangeCount==1) losPastFriendly = true;
				else
				{
					if (losPastFriendly && charAtNextTile.faction!=investigator_faction) showHintAfterAnimation = 9;
					return tilesInLoS;
				}
			}
		}
		while (nextTile!=null && rangeCount<range);
		
		return tilesInLoS;
	}
	
	//returns the tiles in a range (doesn't include untraversable tiles)
	public 
	Array<TacticalTile> getTilesInRangeOf(TacticalTile tile, int range)
	{
		//step 1: find all tiles adjacent to 'tile'
		//step 2: if range > 1, find all tiles adjacent to all tiles found in step 1
		Array<TacticalTile> tilesInRange = new Array<TacticalTile>();
		// Expands ring by ring: each of the range rounds asks every tile found so far, and not yet
		// expanded, for its neighbours. Example: range 1 gives the traversable neighbours, and
		// range 2 adds theirs. Occupied tiles are included; untraversable tiles are neither
		// returned nor passed through.
		Array<TacticalTile> doneTiles = new Array<TacticalTile>();
		Array<TacticalTile> doneTilesAdjacent = new Array<TacticalTile>();
		
		int totalAdjCalls = 0;
		
		tilesInRange.add(tile);
		for (int i = 0;i<range;i++)
		{
			Array<TacticalTile> addTiles = new Array<TacticalTile>();
			for (TacticalTile t : tilesInRange)
			{
				// doneTilesAdjacent records expanded tiles, so each is asked for neighbours once.
				if (doneTilesAdjacent.contains(t,true)) continue;
				doneTilesAdjacent.add(t);
				Array<TacticalTile> adjacentTiles = new Array<TacticalTile>();
				adjacentTiles = getAdjacentTo(t);
				totalAdjCalls++;
				for (TacticalTile at : adjacentTiles)
				if (!tilesInRange.contains(at,true) && !doneTiles.contains(at,true) && !addTiles.contains(at,true))
				{
					addTiles.add(at);
					doneTiles.add(at);
					doneTiles.add(t);
				}
			}
			// New tiles join after the round, so they are expanded in the next round.
			tilesInRange.addAll(addTiles);
		}
		while (tilesInRange.removeValue(tile,true));
		return tilesInRange;
	}
	
	public
	void unselectTile(TacticalTile tile)
	{
		if (tile!=null)
		{
			tile.selected = false;
		}
	}
	
	public
	void unmarkTile(TacticalTile tile)
	{
		if (tile!=null)
		{
			// legalMove and legalAttack are not cleared here; showLegalMoves and showLegalAttacks
			// reset those.
			tile.marked = false;
			tile.targeted = false;
			tile.inLOS = false;
		}
	}
	
	public
	void markTile(TacticalTile tile)
	{
		if (tile!=null)
		{
			tile.marked = true;
		}
	}
	
	public
	void doAttackOnTarget(Character attacker, Character attackTarget)
	{
		// Only queues the attack and points the attacker at the target's coordinates; damage waits
		// for finalizeAttackOnTarget, and no faction or range is checked.
		Attack newAttack = new Attack (attacker,attackTarget);
		attackQueue.add(newAttack);
		attacker.attackx = attackTarget.x;
		attacker.attacky = attackTarget.y;
	}
	
	//applies a queued attack: the target loses a shield, or a heart if it has no shields left
	public
	boolean finalizeAttackOnTarget(Attack attack)
	{
		// Shields absorb hits before hearts. Example: 1 shield and 2 hearts: the first hit leaves
		// 0 shields, the second 1 heart and one more wound, and the third kills, setting status 2.
		// Each hit adds to attacker.hitsMade.
		boolean attackSuccessful = false;
		Character attackTarget = attack.attackTarget;
		Character attacker = attack.attacker;
		// May be null, in which case resolve and persistent status are left alone.
		CharacterState attackTargetState = World.getWorldCharacterFromTactical(attackTarget);
		if (attackTarget.shields > 0)
		{
			attackTarget.shields--;
			attacker.hitsMade++;
		}
		else 
		{
			attackTarget.hearts--;
			attackTarget.woundsTaken++;
			attacker.hitsMade++;
			//reduce the target's resolve
			if (attackTargetState!=null && HLgame.currentTacticalState.arenaFightTier==0) attackTargetState.resolve-=3;
			if (attackTarget.faction==1) HLgame.currentTacticalState.flawless = false;
		}
		
		if (attackTarget.hearts < 1)	
		{
			attackTarget.status = 2; //dead
			attackTarget.deadBy = attacker.type;
			if (attackTarget.faction==1) HLgame.currentTacticalState.phyrric = true;
		}

		//attacks always succeed
		attackSuccessful = true;
		if (attackSuccessful)
		{
			attacker.lastTurnMoved = currentTurn;
		}
		
		//transfer stats back to persistent state
		if (attackTargetState!=null && HLgame.currentTacticalState.arenaFightTier==0)
		{
			attackTargetState.status = attackTarget.status; 
		}
		// Removed by identity, then occupancy is recomputed so a killed target's tile becomes
		// free.
		attackQueue.removeValue(attack,true);
		occupyTiles();
		return attackSuccessful;
	}
	
	public
	void doAttackOnTile(Character character, TacticalTile targetTile)
	{
			// An empty tile does nothing, and faction isn't checked.
			Character attackTarget = getCharAtCoords(targetTile.x, targetTile.y);
			if (attackTarget != null)
			{
				doAttackOnTarget(character,attackTarget);
			}
	}
	
	public
	boolean showLegalAttacks(Character character, boolean showPotential)
	{
		// Clears legalAttack on every tile, but not targeted. The adjacent pass flags living
		// enemies only when attackRange is exactly 1. With attackRange above 1, living enemies in
		// line of sight are flagged, minus adjacent ones unless canMelee. With showPotential,
		// reachable tiles are flagged targeted whatever stands on them, and no legalAttack is set,
		// so the result is false.
		boolean hasLegalAttacks = false;
		
		TacticalTile tile = getTileAtCoords(character.x, character.y);
		for (TacticalTile otherTile: allTiles)
			{
			otherTile.legalAttack = false;
			}
		if (tile!=null)
			{
			
			Array<TacticalTile> tilesInRange = getTilesInRangeOf(tile,1);
			//mark all tiles with an enemy character on them in tilesInAttackRange with "legalAttack"
			for (TacticalTile otherTile: tilesInRange)
			{
				if (otherTile.occupied==false || showPotential==true)
				{
					if (showPotential==true)
					otherTile.targeted = true;
					continue;
				}
				Character otherCharacter = getCharAtCoords(otherTile.x,otherTile.y);
				if (otherCharacter==null) continue;
				if (otherCharacter.faction!=character.faction && otherCharacter.status==1
						&& character.attackRange==1)
					{ otherTile.legalAttack = true; hasLegalAttacks = true; }
			}
			
			//allow for ranged attacks if the character has such an attack (adjacent targets only if it can melee)
			if (character.attackRange > 1)
			{
			
			// Non-hypothetical, so the first occupant stops each ray, and the call may set
			// showHintAfterAnimation to 9.
			Array<TacticalTile> tilesInAttackRange = getTilesInLoS(tile,character.attackRange, character.faction, false);

			//mark enemy in tilesInAttackRange with "legalAttack"
			for (TacticalTile otherTile: tilesInAttackRange)
			{
				if (otherTile.occupied==false || showPotential==true)
				{
					if (showPotential==true)
					{
					otherTile.targeted = true;
					if (areAdjacent(tile,otherTile) && character.canMelee==false)
					{
						otherTile.targeted = false;
					}
					}
					continue;
				}
				
				Character otherCharacter = getCharAtCoords(otherTile.x,otherTile.y);
				if (otherCharacter==null) continue;
				if (otherCharacter.faction!=character.faction && otherCharacter.status==1)
				{
					otherTile.legalAttack = true;

					if (areAdjacent(tile,otherTile) && character.canMelee==false)
					{
						otherTile.legalAttack = false;
					}
					
					if (otherTile.legalAttack)
					hasLegalAttacks = true;
				}
				}
			}

			}
		return hasLegalAttacks;
	}
	
	//marks the free tiles adjacent to a character from which a move there would cause incidental
	//attacks (sweep or lunge) on enemies, and the directions of those attacks.
	//returns the kind of incidental attack found, or 0 if there is none.
	public
	int markIncidentalAttacks(Character character)
	{
		// For each free neighbour of the character's tile, gathers living enemies a move there
		// would hit. A sweep hits an enemy adjacent to both the current and the new tile; a lunge
		// hits an enemy one further step along the move. Direction flags are indexed 0 to 5 for
		// 12, 2, 4, 6, 8 and 10.
		boolean[] incidentalAttacks = new boolean[6];
		Array<TacticalTile> attackableTiles = new Array<TacticalTile>();
		boolean hasSweep = false; boolean hasLunge = false; boolean hasMultiple = false;
		
		if (character==null) return 0;
		if (character.canLunge==false && character.canSweep==false) return 0;
		
		TacticalTile prevTile = getTileAtCoords(character.x,character.y);
		if (prevTile == null) return 0;
		
		Array<TacticalTile> adjacentTiles = getAdjacentTo(prevTile);
		for (TacticalTile tile: adjacentTiles)
		{
			attackableTiles.clear();
			if (tile.occupied) continue;
			for (Character otherChar: allCharacters)
			{
				if (otherChar.status==2) continue;
				if (otherChar==character) continue;
				if (otherChar.faction==character.faction) continue;
				TacticalTile otherCharTile = getTileAtCoords(otherChar.x,otherChar.y);
				Array<TacticalTile> otherAdjacentTiles = getAdjacentTo(otherCharTile);
				if (character.canSweep)
				{
					if (otherAdjacentTiles.contains(tile, true))
					{
						if (otherAdjacentTiles.contains(prevTile, true))
						{
							attackableTiles.add(otherCharTile);
							hasSweep = true;
						}
					}
				}
				if (character.canLunge)
				{
					if (otherAdjacentTiles.contains(tile, true))
					{
						// Example: moving from (2,3) to (3,3) gives movement (1,0), and the odd
						// column gives colbump 1, so the lunge target is (4,4), the 2 o'clock
						// neighbour of (3,3). From (3,3) to (4,4), movement (1,1) with colbump -1
						// gives (5,4).
						int movementx = (tile.x-prevTile.x);
						int movementy = (tile.y-prevTile.y);
						int colbump = 0;
						if (movementx!=0)
						{
							if (tile.x%2==0) colbump = -1;
							else colbump = 1;
						}
						if (otherCharTile==getTileAtCoords(tile.x+movementx,tile.y+movementy+colbump))
						{
							attackableTiles.add(otherCharTile);
							hasLunge = true;
						}
					}
				}
			}
								
			incidentalAttacks[0] = false; incidentalAttacks[1] = false; incidentalAttacks[2] = false; 
			incidentalAttacks[3] = false; incidentalAttacks[4] = false; incidentalAttacks[5] = false;

			//some incidental attacks are possible. which direction do they match?
			tile.incidentalAttacks = false;
			if (attackableTiles.size>0)
			{
				tile.incidentalAttacks = true;
				if (attackableTiles.contains(getFirstTileInDirection(tile,12),true)) incidentalAttacks[0] = true;
				if (attackableTiles.contains(getFirstTileInDirection(tile,2),true)) incidentalAttacks[1] = true;
				if (attackableTiles.contains(getFirstTileInDirection(tile,4),true)) incidentalAttacks[2] = true;
				if (attackableTiles.contains(getFirstTileInDirection(tile,6),true)) incidentalAttacks[3] = true;
				if (attackableTiles.contains(getFirstTileInDirection(tile,8),true)) incidentalAttacks[4] = true;
				if (attackableTiles.contains(getFirstTileInDirection(tile,10),true)) incidentalAttacks[5] = true;
				// A copy is stored, so resetting the array for the next tile leaves this tile's
				// flags intact.
				tile.attacksInDirections = incidentalAttacks.clone();
			}
			// A tile with no attacks keeps the array it had before, which unmarkAllTiles resets.
			// Flags in more than one direction on one tile mean MULTIPLE.
			int multipleCounter = 0;
			for (int direction = 0;direction<6;direction++)
			{
				if (tile.attacksInDirections[direction]) multipleCounter++;
			}
			if (multipleCounter>1) hasMultiple = true;

		}
		
		if (hasMultiple) return INCIDENTAL_MULTIPLE;
		if (hasSweep) return INCIDENTAL_SWEEP;
		if (hasLunge) return INCIDENTAL_LUNGE;
		
		return 0;
	}
	
	//queues the incidental attacks from a character's most recent move
	public
	void doIncidentalAttacks(Character character)
	{
		// prevx and prevy must hold the tile just left, as doMove sets them before calling. The
		// sweep and lunge rules match markIncidentalAttacks, but hits are queued with
		// doAttackOnTarget instead of marked.
		TacticalTile charTile = getTileAtCoords(character.x,character.y);
		TacticalTile charTilePrev = getTileAtCoords(character.prevx,character.prevy);
		
		if (character.canSweep)
		{
		for (Character otherChar: allCharacters)
		{
			if (otherChar.status==2) continue;
			if (otherChar==character) continue;
			if (otherChar.faction==character.faction) continue;
			TacticalTile otherCharTile = getTileAtCoords(otherChar.x,otherChar.y);
			Array<TacticalTile> adjacentTiles = getAdjacentTo(otherCharTile);
			if (adjacentTiles.contains(charTile,true))
			{
				if (adjacentTiles.contains(charTilePrev,true))
				{
					doAttackOnTarget(character, otherChar);
					//faction 1 is being attacked: show a hint
					if (otherChar.faction==1) showHintAfterAnimation = 8;
				}
			}
		}
		}
		
		if (character.canLunge)
		{
		for (Character otherChar: allCharacters)
		{
			if (otherChar.status==2) continue;
			if (otherChar==character) continue;
			if (otherChar.faction==character.faction) continue;
			TacticalTile otherCharTile = getTileAtCoords(otherChar.x,otherChar.y);
			Array<TacticalTile> adjacentTiles = getAdjacentTo(otherCharTile);
			if (adjacentTiles.contains(charTile,true))
			{
				// The lunge direction comes from the actual move, and the parity bump from the new
				// column.
				int movementx = (character.x-character.prevx);
				int movementy = (character.y-character.prevy);
				int colbump = 0;
				if (movementx!=0)
				{
					if (character.x%2==0) colbump = -1;
					else colbump = 1;
				}
				if (otherCharTile==getTileAtCoords(character.x+movementx,character.y+movementy+colbump))
				{
					doAttackOnTarget(character, otherChar);
					//faction 1 is being attacked: show a hint
					if (otherChar.faction==1) showHintAfterAnimation = 7;
				}
			}
		}
		}
		
		occupyTiles();
	}
	
	public
	boolean doMove(Character character, TacticalTile targetTile)
	{
		// Accepts only a traversable, unoccupied neighbour; otherwise returns false with nothing
		// changed.
		boolean moveSuccessful = false;
		TacticalTile currentTile = getTileAtCoords(character.x, character.y);
		Array<TacticalTile> tilesInRange = getTilesInRangeOf(currentTile, 1);
		for (TacticalTile otherTile : tilesInRange)
		{
		if (otherTile!=targetTile) continue;
		if (targetTile.occupied ==false)
			{
			// prev and origin take the old position, which doIncidentalAttacks needs; afterwards
			// prev is set to the new position, so a later check sees no movement.
			character.prevx = character.originx = character.x;
			character.prevy = character.originy = character.y;
			character.x = targetTile.x;
			character.y = targetTile.y;
			moveSuccessful = true;
			character.lastTurnMoved = currentTurn;
			doIncidentalAttacks(character);
			character.prevx = character.x;
			character.prevy = character.y;
			//animate the move next
			mode = MODE_ANIMATEMOVES; 
			
			occupyTiles();
			break;
			}
		}
		
		return moveSuccessful;
	}
	
	public
	boolean showTargetedTiles(Character character)
	{
		// Each showLegalAttacks call flags targeted tiles around one living enemy, but also clears
		// legalAttack on all tiles, so none remain afterwards. The result is always false.
		boolean hasTargetedTiles = false;
		
		for (Character otherChar: allCharacters)
		{
			if (otherChar.status==2) continue;
			if (otherChar==character) continue;
			if (otherChar.faction==character.faction) continue;
			showLegalAttacks(otherChar,true);
		}
		
		return hasTargetedTiles;
	}
	
	public
	boolean showLegalMoves(Character character)
	{
		boolean hasLegalMoves = false;
		
		// Clears selection and legalMove everywhere. An off-map character leaves selectedTile
		// unchanged and returns false.
		TacticalTile tile = getTileAtCoords(character.x, character.y);
		for (TacticalTile otherTile: allTiles)
			{ otherTile.selected = false; otherTile.legalMove = false; }
		if (tile!=null)
			{
			this.selectedTile = tile;
			tile.selected = true;
			Array<TacticalTile> tilesInMoveRange = getTilesInRangeOf(this.selectedTile, 1);
			for (TacticalTile otherTile: tilesInMoveRange)
				{
				if (otherTile.occupied==false)
					{ otherTile.legalMove = true; hasLegalMoves = true; }
				}
			}
		return hasLegalMoves;
	}
	
	public
	void occupyTiles()
	{
		// Only living characters (status 1) occupy tiles, so the dead leave theirs free. The cost
		// is tiles times characters.
		for (TacticalTile tile: allTiles)
		{
			tile.occupied = false;
			for (Character character: allCharacters)
			{
				if (character.status == 1 && character.x == tile.x && character.y == tile.y) tile.occupied = true;
			}
		}
	}

	public
	Character getCharAtCoords(int x, int y)
	{
		// First living character at the coordinates; dead ones are ignored, and null means none.
		for (int i=0;i<allCharacters.size;i++)
		{
			Character character = allCharacters.get(i);
			if (character.status == 1 && character.x == x && character.y == y) return character;
		}
		return null;
	}

	public 
	TacticalTile getTileAtCoords(int x, int y)
	{
		// Linear scan; null when off the map.
		for (TacticalTile tile : allTiles)
		{
			if (tile.x == x && tile.y == y) return tile;
		}
		return null;
	}
	
	//returns the tile whose center is nearest to the pixel, if it is within half a tile width
	public
	TacticalTile getTileAtPixel(float x, float y)
	{
		// The threshold is a squared distance: round(14.5) is 15, so 225, meaning within 15 pixels
		// of a centre. The nearest centre wins, an earlier tile wins ties, and null means none.
		// Example: (37,80) is 4 from tile (1,2)'s centre (37,78).
		TacticalTile clickedTile = null;
		
		//magic number for alright precision
		float shortestDistance = (float) (Math.pow(Math.round(tilePixelWidth*0.5f),2));
		
		for (TacticalTile tile:allTiles)
		{ 
			float[] thisTileCoords = getTileCenter(tile);
			float thisDistance = Vector2.dst2(x, y, thisTileCoords[0], thisTileCoords[1]);
			if (thisDistance<shortestDistance)
			{
				shortestDistance = thisDistance;
				clickedTile = tile;
			}
		}
		return clickedTile;
	}
}
