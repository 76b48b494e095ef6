/*
 * Describes one cell of a tactical map. An integer type code picks whether the tile can be
 * crossed, from a shared table, along with a sprite name (a random variant for some types), a text
 * description, and whether the tile blocks view. Mutable flags hold per-turn status such as
 * selection, line of sight and legal moves or attacks. getState and putState save and restore only
 * the coordinates and the type.
 */
package com.obneza.beltalor;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;

public class TacticalTile {
	
	public final static int columnWidth = 22;
	public final static int TYPE_SAND = 0;
	public final static int TYPE_GRASS = 1;
	public final static int TYPE_WATER = 2;
	public final static int TYPE_BOULDER = 3;
	public final static int TYPE_TREE = 4;
	public final static int TYPE_ROAD= 5;
	public final static int TYPE_BOULDER_SAND = 6;
	public final static int TYPE_TREE_FIR= 7;
	public final static int TYPE_STEPPE = 8;
	public final static int TYPE_BADLANDS = 9;
	public final static int TYPE_BOULDER_STEPPE = 10;
	public final static int TYPE_BOULDER_BADLANDS = 11;
	public final static int TYPE_FARMLAND1 = 12;
	public final static int TYPE_FARMLAND2 = 13;
	public final static int TYPE_FARMLAND3 = 14;
	public final static int TYPE_ARENA_PIT = 15;
	public final static int TYPE_ARENA_PILLAR = 16;
	public final static int TYPE_GRASS_PILLAR = 17;
	public final static int TYPE_GRASS_CAMPFIRE = 18;
	public final static int TYPE_SAND_ROAD = 19;
	public final static int TYPE_GRASS_CRATE = 20;
	public final static int TYPE_ROAD_CRATE = 21;
	public final static int TYPE_DEAD_TREE_GRASS = 22;


	/**
	 * Indexed by type code, with one entry for each TYPE constant from 0 to 22. Adding a type
	 * needs an entry at the matching index, or the constructor's lookup throws.
	 */
	public static boolean[] type_traversable = {true,true,false,false,false,true,false,false,true,true,false,false,true,true,true,false,false,false,false,true,false,false,false};

	/**
	 * Shared by all tiles and drawn once from [0,1).
	 */
	static float animationPhase= (float) Math.random();
	
	// status		
	boolean traversable = true; // assume it's passable
	boolean occupied = false;
	boolean selected = false;
	boolean marked = false;
	boolean inLOS = false; // line of sight
	boolean legalMove = false;
	boolean targeted = false; // selected as a target
	boolean legalAttack = false;
	boolean blocksView = false;

	String description = "";
	
	/**
	 * Six entries, all false at first.
	 */
	boolean[] attacksInDirections = new boolean[6];
	boolean incidentalAttacks = false;

	/**
	 * Not set by the constructor; putState or outside code assigns them.
	 */
	int x,y;
	
	int type;
	
	String spriteName = "tile_white_trimmed";
	String animationName = null;
	float animationSpeed = 0.5f; // seconds per frame
	Sprite sprite;
	Animation<TextureRegion> animation;
	/**
	 * Shared by all tiles; nothing in this class assigns it.
	 */
	static Array<TextureAtlas.AtlasRegion> waterTileAtlasRegion;
	
	// constructor
	TacticalTile( int newTileType ) {
		type = newTileType;
		traversable = type_traversable[ type ];

		if ( type == TacticalTile.TYPE_SAND ) {
			spriteName = "tile_sand_trimmed";
			description = "A stretch of sand you can walk over.";
		}
		if ( type == TacticalTile.TYPE_STEPPE ) {
			spriteName = "steppe";
			description = "A thin patch of grass you can walk over.";
		}
		if ( type == TacticalTile.TYPE_BADLANDS ) {
			spriteName = "badlands";
			description = "Hhard ground you can walk over.";
		}

		if ( type == TacticalTile.TYPE_FARMLAND1 ) {
			spriteName = "farmland1";
			description = "Farmland.";
			description = "Some short crops you can move through.";
		}

		if ( type == TacticalTile.TYPE_FARMLAND2 ) {
			spriteName = "farmland2";
			description = "Some short crops you can move through.";
		}

		if ( type == TacticalTile.TYPE_FARMLAND3 ) {
			spriteName = "farmland3";
			description = "Plowed earth you can walk over.";
		}

		if ( type == TacticalTile.TYPE_GRASS ) {
			// MathUtils.random(1, 3) is inclusive, so each tile picks one of "tile_grass1" to
			// "tile_grass3" on its own, which lets neighboring tiles look different.
			spriteName = "tile_grass" + MathUtils.random( 1, 3 );
			description = "A patch of grass you can walk over.";
		}
		if ( type == TacticalTile.TYPE_ROAD ) {
			spriteName = "tile_road" + MathUtils.random( 1, 2 );
			description = "A road paved with cobblestones.";
		}
		if ( type == TacticalTile.TYPE_SAND_ROAD ) {
			spriteName = "tile_sandroad";
			description = "A road paved with cobblestones.";
		}
		if ( type == TacticalTile.TYPE_WATER ) {
			spriteName = "tile_water_trimmed";
			// Water is the only type shown that sets an animation name as well as a still sprite.
			animationName = "water";
			description = "A deep puddle you can't walk over.";
		}
		if ( type == TacticalTile.TYPE_BOULDER ) {
			spriteName = "tile_boulder" + MathUtils.random( 1, 3 );
			blocksView = true;
			description = "A boulder you can use for cover.";
		}
		if ( type == TacticalTile.TYPE_BOULDER_BADLANDS ) {
			spriteName = "badlands_boulder" + MathUtils.random( 1, 3 );
			blocksView = true;
			description = "A boulder you can use for cover.";
		}
		if ( type == TacticalTile.TYPE_BOULDER_STEPPE ) {
			spriteName = "steppe_boulder" + MathUtils.random( 1, 3 );
			blocksView = true;
			description = "A boulder you can use for cover.";
		}
		if ( type == TacticalTile.TYPE_ARENA_PILLAR ){
			spriteName = "arena_pillar";
			blocksView = true;
			description = "A pillar you can use for cover.";
		}
		if ( type == TacticalTile.TYPE_GRASS_PILLAR ){
			spriteName = "grass_pillar";
			blocksView = true;
			description = "A pillar you can use for cover.";
		}
		if ( type == TacticalTile.TYPE_GRASS_CAMPFIRE ){
			spriteName = "grass_campfire";
			// The campfire cannot be crossed (its table entry is false) yet does not block view.
			blocksView = false;
			description = "Remains of a campfire that you can't walk over.";
		}
		if ( type == TacticalTile.TYPE_GRASS_CRATE ){
			spriteName = "grass_crate";
			blocksView = true;
			description = "A crate. You can take cover behind it.";
		}

		if ( type == TacticalTile.TYPE_ROAD_CRATE ){
			spriteName = "road_crate";
			blocksView = true;
			description = "A crate. You can take cover behind it.";
		}

		// The pit cannot be crossed but leaves blocksView false, so it does not block sight.
		if ( type == TacticalTile.TYPE_ARENA_PIT ){
			spriteName = "arena_pit";
			description = "A pit you can't jump over.";
		}
		if ( type == TacticalTile.TYPE_BOULDER_SAND ) {
			spriteName = "tile_boulder_sand";
			blocksView = true;
			description = "A boulder you can use for cover.";
		}
		if ( type == TacticalTile.TYPE_DEAD_TREE_GRASS ) {
			spriteName = "deadtree_grass";
			blocksView = true;
			description = "A dead tree you can use for cover.";
		}
		if ( type == TacticalTile.TYPE_TREE ) {
			spriteName = "tile_tree" + MathUtils.random( 1, 2 );
			blocksView = true;
			description = "A tree you can use for cover.";
		}
		if ( type == TacticalTile.TYPE_TREE_FIR ) {
			spriteName = "firtree" + MathUtils.random( 1, 2 );
			blocksView = true;
			description = "A fir tree you can use for cover.";
		}

	} // end constructor

	// for saving/restoring state
	TacticalTileState getState(){

		TacticalTileState ts = new TacticalTileState();

		ts.x = x;
		ts.y = y;
		ts.type = type;

		return ts;
	}

	/**
	 * Overwrites the position and the type without rerunning the constructor's lookups, so
	 * traversable, spriteName, description and blocksView keep their values from construction.
	 */
	void putState( TacticalTileState ts ){

		x = ts.x;
		y = ts.y;

		type = ts.type;
	}

}
