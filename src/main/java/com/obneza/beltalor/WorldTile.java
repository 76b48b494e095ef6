/*
 * Describes one hex cell of the world map: its grid position, terrain type, per-type properties
 * and display flags. The TYPE_ constants 0 to 29 index the parallel static tables below, each with
 * 30 rows in the same order. The constructor copies supply use and traversability from those
 * tables, takes the display name from tile_names, and picks a sprite name and a description by
 * type. getState and putState convert to and from WorldTileState, carrying only position, type and
 * discovered.
 */
package com.obneza.beltalor;

public class WorldTile {

	public static final int TYPE_SAND = 0;
	public static final int TYPE_GRASS = 1;
	public static final int TYPE_WATER = 2;
	public static final int TYPE_RUIN = 3;
	public static final int TYPE_HILL = 4;
	public static final int TYPE_FOREST = 5;
	public static final int TYPE_MOUNTAIN = 6;
	public static final int TYPE_ROAD_GRASSLAND = 7;
	public static final int TYPE_SWAMP = 8;
	public static final int TYPE_FOREST_HILL = 9;
	public static final int TYPE_RIVER_GRASSLAND = 10;
	public static final int TYPE_BRIDGE = 11;
	public static final int TYPE_MOUNTAIN_STEPPE = 12;
	public static final int TYPE_MOUNTAIN_BADLANDS = 13;
	public static final int TYPE_HILL_STEPPE = 14;
	public static final int TYPE_HILL_BADLANDS = 15;
	public static final int TYPE_FOREST3 = 16;
	public static final int TYPE_SWAMP2 = 17;
	public static final int TYPE_SWAMP3 = 18;
	public static final int TYPE_FIRFOREST1 = 19;
	public static final int TYPE_FIRFOREST_HILL = 20;
	public static final int TYPE_FIRFOREST3 = 21;
	public static final int TYPE_STEPPE = 22;
	public static final int TYPE_BADLANDS = 23;
	public static final int TYPE_FARMLAND = 24;
	public static final int TYPE_ARENA1 = 25;
	public static final int TYPE_RIVER_STEPPE = 26;
	public static final int TYPE_RIVER_BADLANDS = 27;
	public static final int TYPE_ROAD_STEPPE = 28;
	public static final int TYPE_ROAD_BADLANDS = 29;

	/**
	 * Horizontal step in pixels between column origins, used by WorldMap.getTileCenter. It is
	 * smaller than the 39-pixel tile width, so neighbouring columns overlap.
	 */
	public final static int columnWidth = 31;
	
	/**
	 * One row per type. Column 0 is the short name the constructor copies into name, and column 1
	 * is a phrase that fits inside a sentence. Several types share the same text, for example the
	 * three mountain types.
	 */
	public static String[][] tile_names = {
			{"Desert","in the desert"},
			{"Grassland","on the plains"},
			{"Water","on the sea"},
			{"Ruin","in the ruins"},
			{"Hills","in the hills"},
			{"Forest","in the forest"},
			{"Mountain","in the mountains"},
			{"Road","on the road"},
			{"Bog","in the bog"},
			{"Forest","in the forest"},
			{"River","on the river"},
			{"Bridge","at the bridge"},
			{"Mountain","in the mountains"},
			{"Mountain","in the mountains"},
			{"Hill","in the hills"},
			{"Hill","in the hills"},
			{"Forest","in the forest"},
			{"Bog","in the bog"},
			{"Bog","in the bog"},
			{"Forest","in the forest"},
			{"Forest","in the forest"},
			{"Forest","in the forest"},
			{"Steppe","on the steppe"},
			{"Badlands","in the badlands"},
			{"Farmlands","in the fields"},
			{"Farmlands","in the arena"},
			{"River","on the river"},
			{"River","on the river"},
			{"Road","on the road"},
			{"Road","on the road"}
	};

		/**
		 * Per type, a list of integer codes. Rows are empty for types such as water, mountain and
		 * river, and some rows repeat a code; the forest row lists 30 and 29 twice each.
		 */
		public static int[][] allowed_enemy_types = {
			{},
			{31,35,30,29},
			{},
			{78,80,76,82,84},
			{31,30,29,32,35},
			{35,31,30,30,29,29,32},
			{},
			{31,33,34,35,40,36},
			{35,31},
			{35,30,30,29,29,32},
			{},
			{31,33,34,36},
			{},
			{},
			{35,31,29,30,32},
			{35,31},
			{35,31,29,29,30,30,32,36},
			{35,31},
			{35,31},
			{35,31,30,29,32},
			{35,31,30,29,32},
			{35,31,30,29,32},
			{31,35,30,29},
			{31,35},
			{33,31,29,30,32,34},
			{},
			{},
			{},
			{31,40,33,34,35,36},
			{31,33,34,35,36,40}
	};

	/**
	 * Per-type floats from 0 up to 0.87. They are zero for the water, ruin, mountain, river and
	 * arena rows.
	 */
	public static float[] random_encounter_chance = {
		0.05F, // desert
		0.08F, // grassland
		0.0F, // water
		0.0F, // ruin
		0.06F, // hills
		0.2F, // forest
		0.0F, // mountain
		0.1F, // road
		0.05F, // swamp
		0.2F, // forest
		0.0F, // river
		0.6F, // bridge
		0.0F, // mountain
		0.0F, // mountain
		0.06F, // hills
		0.06F, // hills
		0.2F, // forest
		0.5F, // swamp 2
		0.5F, // swamp 3
		0.2F, // forest
		0.2F, // forest
		0.2F, // forest
		0.08F, // steppe
		0.07F, // badlands
		0.1F, // farmlands
		0.0F, // arena
		0.0F, // river
		0.0F, // river
		0.87F, // road
		0.75F // road
	};
		
	/**
	 * Per-type integer copied into consumesSupply. The grassland and steppe road types, bridge and
	 * farmland use 1, badlands road uses 2, arena uses 0, and every untraversable type uses 99.
	 */
	public static int[] type_consumes_supply = {
		4, // desert
		2, // grassland
		99, // water
		2, // ruin
		3, // hills
		2, // forest
		99, // mountain
		1, // road
		4, // swamp
		3, // forest
		99, // river
		1, // bridge
		99, // mountain
		99, // mountain
		3, // hills
		4, // hills
		2, // forest
		4, // swamp 2
		4, // swamp 3
		2, // forest
		2, // forest
		2, // forest
		2, // steppe
		3, // badlands
		1, // farmlands
		0, // arena
		99, // river
		99, // river
		1, // road
		2 // road
};
	
	/**
	 * Per-type passability copied into traversable. It is false at exactly the seven types whose
	 * supply value is 99: water, the three mountain types and the three river types.
	 */
	public static boolean[] type_traversable = {true,true,false,true,true,true,false,true,true,true,false,true,false,false,true,true,true,true,true,true,true,true,true,true,true,true,false,false,true,true};

	float pixelx;
	float pixely;

	/**
	 * Kept only when no constructor branch sets a sprite, which is the case for TYPE_ARENA1.
	 */
	String spriteName = "tile_white_trimmed";

	int type;
	String name = "";
	int x;
	int y;
	boolean discovered = false;
	String description = "";
	int consumesSupply;
	boolean traversable = true;
	/**
	 * WorldMap.showLegalMoves and doMove never offer or accept an occupied tile as a move target.
	 */
	boolean occupied = false;
	MapLocation locationHere = null;
	/**
	 * The tile is passable in WorldMap only while this value does not exceed the player party's
	 * restrictedLevel.
	 */
	int restricted = 0;

	/**
	 * Six-entry flag arrays, all false by default and not set by the constructor.
	 */
	boolean[] roadDirections = {false,false,false,false,false,false};
	boolean[] bridgeDirections = {false,false,false,false,false,false};
	boolean[] riverDirections = {false,false,false,false,false,false};
	boolean[] deltaDirections = {false,false,false,false,false,false};
	boolean[] waveDirections = {false,false,false,false,false,false};
	boolean[] beachDirections = {false,false,false,false,false,false};

	/**
	 * selected and legalMove are cleared and set by WorldMap.showLegalMoves; marked is set by
	 * WorldMap.markTile and unmarkTile.
	 */
	boolean selected = false;
	boolean marked = false;
	boolean objective = false;
	boolean legalMove = false;

	WorldTileState getState() {
		WorldTileState tileState = new WorldTileState();
		tileState.x = x;
		tileState.y = y;
		tileState.t = type;
		tileState.d = discovered;
		return tileState;
	}
	
	/**
	 * Overwrites position, type and discovered only. name, consumesSupply, traversable,
	 * spriteName, description and restricted keep the values derived from the type given to the
	 * constructor.
	 */
	void putState(WorldTileState tileState) {
		x = tileState.x;
		y = tileState.y;
		type = tileState.t;
		discovered = tileState.d;
	}

	/**
	 * type must lie in 0..29. The tile_names lookup checks only the upper bound, and the supply
	 * and traversable lookups have no check, so any other value throws
	 * ArrayIndexOutOfBoundsException.
	 */
	WorldTile(int newTileType,int newx, int newy, boolean _discovered,int _restricted) {

		type = newTileType;
		x = newx;
		y = newy;
		discovered = _discovered;
		restricted = _restricted;
		
		if (tile_names.length > type) {
			name = tile_names[type][0];
		}		

		consumesSupply = type_consumes_supply[type];
		traversable = type_traversable[type];

		// The else-if chain covers the land types. Bridge, forest, fir forest and water are
		// handled by the separate ifs below, and each type matches only one branch. TYPE_ARENA1
		// matches none, so it keeps the default sprite name and an empty description.
		if (type == TYPE_SAND) {
			spriteName = "tile_sand_trimmed";
			description = "This is a stretch of sand.";
		}
		else if (type == TYPE_GRASS) {

			spriteName = "grass";
			description = "Mostly flat grassland with the occasional rock, shrub, pond or small tree. Good fighting ground for ranged weapons.";

		} else if (type == TYPE_RUIN) {
			spriteName = "grass";

			description = "An abandoned crumbling structure. No way of knowing what you will find here.";


		}
		else if (type == TYPE_FARMLAND) {
			spriteName = "farmland";

			description = "Cultivated land.";


		}
		else if (type == TYPE_STEPPE) {
			spriteName = "steppe";

			description = "Mostly flat sparse grassland with the occasional rock. Good fighting ground for ranged weapons.";

		}
		else if (type == TYPE_BADLANDS) {
			spriteName = "badlands";

			description = "Mostly flat barren rocky terrain.";

		}
		else if (type == TYPE_ROAD_GRASSLAND) {
			spriteName = "grass";

			description = "The road makes movement easier, effectively reducing supply use.";

		}
		else if (type == TYPE_ROAD_STEPPE) {
			spriteName = "steppe";

			description = "The road makes movement easier, effectively reducing supply use.";

		}
		else if (type == TYPE_ROAD_BADLANDS) {
			spriteName = "badlands";

			description = "The road makes movement easier, effectively reducing supply use.";

		}
		else if (type == TYPE_RIVER_GRASSLAND) {
			spriteName = "grass";

			description = "This is a river you are not able to cross. You will have to find a bridge.";

		}		
		else if (type == TYPE_RIVER_STEPPE) {
			spriteName = "steppe";

			description = "This is a river you are not able to cross. You will have to find a bridge.";

		}
		else if (type == TYPE_RIVER_BADLANDS) {
			spriteName = "badlands";

			description = "This is a river you are not able to cross. You will have to find a bridge.";

		}
		else if (type == TYPE_MOUNTAIN || type == TYPE_MOUNTAIN_STEPPE || type == TYPE_MOUNTAIN_BADLANDS) {
			spriteName = "mountain1";
			if (type == TYPE_MOUNTAIN_STEPPE) spriteName = "mountain2";
			if (type == TYPE_MOUNTAIN_BADLANDS) spriteName = "mountain3";

			description = "This is a mountain that you cannot climb. There's nothing up there anyway, so best just find a way around it.";
		}
		else if (type == TYPE_SWAMP || type == TYPE_SWAMP2 || type == TYPE_SWAMP3) {

			spriteName = "swamp1";

			description = "This is a bog. It is hard to navigate but the line of sight is generally unimpeded.";

		}
		else if (type == TYPE_HILL || type == TYPE_HILL_STEPPE || type == TYPE_HILL_BADLANDS) {

			spriteName = "hill1";		

			if (type == TYPE_HILL) spriteName = "hill";
			if (type == TYPE_HILL_STEPPE) spriteName = "hill_steppe";
			if (type == TYPE_HILL_BADLANDS) spriteName = "hill_badlands";

			description = "This is a hill that you can climb.";
		}		
		// Bridges use the grass sprite. Whether they can be crossed comes from the tables, where
		// the bridge row is traversable with a supply cost of 1.
		if (type == TYPE_BRIDGE) {
			spriteName = "grass";

			description = "This is a bridge.";
		}

		if (type == TYPE_FOREST || type == TYPE_FOREST_HILL || type == TYPE_FOREST3) {

			spriteName = "grass";

			description = "This forest is likely full of wild and dangerous animals. Trees will block lines of sight, so ranged weapons might not be as useful.";
			
			if (type == TYPE_FOREST_HILL) {
				spriteName = "hill_forest";
				spriteName = "hill";
			}
		}
		if (type == TYPE_FIRFOREST1 || type == TYPE_FIRFOREST_HILL || type == TYPE_FIRFOREST3) {

			spriteName = "grass";

			description = "This fir forest is likely full of wild and dangerous animals. Trees will block lines of sight, so ranged weapons might not be as useful.";

			if (type == TYPE_FIRFOREST_HILL) {
				spriteName = "hill_firforest";
				spriteName = "hill";
			}
		}
		// Water is untraversable through type_traversable, so WorldMap's neighbour and path
		// queries skip it.
		if (type == TYPE_WATER) {
			spriteName = "tile_water_trimmed";

			description = "This is a body of water.";
		}

	}

}
