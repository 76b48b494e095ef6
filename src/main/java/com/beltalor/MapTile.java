/*
 * Describes one tactical-map tile by its numeric type. The constructor reads walkability from
 * walkableTable, then a chain of independent type checks picks a texture name (some with a random
 * numbered variant), an underlay value, cover, liquid and a description text. toTacticalState
 * copies the tile's position, type, underlay and overlay into a TacticalTileState. Several flags
 * and region fields keep their defaults in the constructor.
 */
package com.beltalor;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;

//A single tile of the tactical map
public class MapTile
{
	/**
	 * Indexed by tile type: the array holds 43 entries for the types 0 to 42 named in the comments
	 * inside it, e.g. index 2 (water) is false and index 19 (sandroad) is true. A type of 43 or
	 * more makes the constructor throw ArrayIndexOutOfBoundsException.
	 */
	public static boolean[] walkableTable = {
			true,
			true, 
			false,
			false,
			false,
			true,
			false,
			false,
			true,
			true,
			
			false,
			false,
			true,
			true,
			true,
			false,
			false,
			false,
			false,
			true,
			
			false,
			false,
			false,
			false,
			false,
			false,
			false,
			false,
			false,
			false,
			
			//0 sand, 1 grass, 2 water, 3 grass boulder, 4 tree, 5 stone, 6 desert boulder, 7 fir tree, 8 steppe; 9 badlands
			//10 steppe boulder, 11 badlands boulder, 12 farmland1, 13 farmland2, 14 farmland3
			//15 arena pit, 16 arena pillar, 17 ruin, 18 campfire, 19 sandroad
			//20 grass_crate, 21 road_crate, 22 deadtree_grass, 23 prisoner, 24 bandit prisoner
			//25 yopi, 26 artifact, 27 priest, 28 peasant girl, 29 beach campfire, 30 scorch mark
			
			true,
			true,
			true,
			true,
			true,
			false,
			false,
			true,
			true,
			false, 
			
			//31 puzzlegoal, 32 puzzle1, 33 puzzle2, 34 puzzle3
			//35 artifact (open), 36 merchandise, 37 left road, 38 right road, 39 burrow hole
			//40 palm tree, 41 puzzle wall, 42 merchandise3 (ore)
	
			false,
			false,
			false
	};
	
	boolean[] adjacentWalls = new boolean[6];
	boolean[] adjacentFlags = new boolean[6];
	boolean selectedFlag = false;
	static Array<com.badlogic.gdx.graphics.g2d.m.a_2> atlasRegions;
	/**
	 * Drawn once when the class loads, in [0, 1), and shared by every tile.
	 */
	static float randomOffset = (float)Math.random();
	com.badlogic.gdx.graphics.g2d.k baseRegion;
	com.badlogic.gdx.graphics.g2d.k variantRegion;
	com.badlogic.gdx.graphics.g2d.k overlayRegion;
	com.badlogic.gdx.graphics.g2d.a_2<com.badlogic.gdx.graphics.g2d.n> animationFrames;
	
	int x;
	int y;
	int type;
	/**
	 * Kept only by negative types, since each type from 0 to 42 has its own branch below.
	 */
	String textureName = "tile_white_trimmed";
	/**
	 * Defaults to -1; many overlay-like types set -2 and the palm tree (40) sets 1, and
	 * toTacticalState passes the value on as it is.
	 */
	int underlayType = -1;
	int overlayType = -1;
	String liquidName = null;
	float coverValue = 0.5f;
	boolean passable = true;
	boolean isWater = false;
	boolean isHole = false;
	boolean isCampfire = false;
	boolean isPrisoner = false;
	boolean isArtifact = false;
	boolean isPuzzle = false;
	boolean isMerchandise = false;
	boolean isFarmland = false;
	boolean isLowDensity = false;
	boolean providesCover = false;
	String description = "";

	MapTile(int tileType)
	{
		type = tileType;
		// Negative types skip the table lookup and stay passable. Apart from 37 and 38, which
		// share a block, each type matches exactly one of the checks below, so no branch overrides
		// another.
		if (type >= 0)
			passable = walkableTable[type];
		if ((type == 37)||(type == 38))
		{
			// MathUtils.random(int, int) includes both bounds, so this yields tile_road_left1 or
			// tile_road_left2; type 38 then replaces it with a right-road name.
			textureName = "tile_road_left"+MathUtils.random(1, 2);
			if (type == 38)
				textureName = "tile_road_right"+MathUtils.random(1, 2);
			underlayType = -2;
			description = "A road paved with cobblestones.";
		}

		if (type == 30)
		{
			// One of scorch_mark1 to scorch_mark3.
			textureName = "scorch_mark"+MathUtils.random(1, 3);
			description = "Looks like something burned here at an extremely high temperature.";
		}
		
		if (type == 39)
		{
			textureName = "burrow_hole";
			description = "An iftiiri was burrowed here.";
			underlayType = -2;
		}
		
		if (type == 31)
		{
			textureName = "tile_puzzle_goal";
			description = "Once you get here, you will have cleared the trapped chamber.";
		}
		
		if (type == 32)
		{
			textureName = "tile_puzzle1";
			description = "The intricately carved stone floor.";
		}
		
		if (type == 33)
		{
			textureName = "tile_puzzle2";
			description = "The intricately carved stone floor.";
		}
		
		if (type == 34)
		{
			textureName = "tile_puzzle3";
			description = "The intricately carved stone floor.";
		}
		
		if (type == 0)
		{
			textureName = "tile_sand_trimmed";
			description = "A stretch of sand you can walk over.";
		}

		if (type == 8)
		{
			textureName = "steppe";
			description = "A thin patch of grass you can walk over.";
		}
		if (type == 9)
		{
			textureName = "badlands";
			description = "Hard ground you can walk over.";
		}
		if (type == 12)
		{
			textureName = "farmland1";
			description = "Farmland.";
			description = "Some short crops you can move through.";
		}
		if (type == 13)
		{
			textureName = "farmland2";
			description = "Some short crops you can move through.";
		}
		if (type == 14)
		{
			textureName = "farmland3";
			description = "Plowed earth you can walk over.";
		}
		
		if (type == 1)
		{
			// The name kept is one of tile_grass1 to tile_grass3.
			textureName = "tile_grass"+MathUtils.random(1, 3);
			textureName = "tile_grass"+MathUtils.random(1, 3);
			description = "A patch of grass you can walk over.";
		}
		if (type == 5)
		{
			textureName = "tile_road"+MathUtils.random(1, 2);
			description = "A surface paved with cobblestones.";
		}
		if (type == 19)
		{
			textureName = "tile_sandroad";
			description = "A road paved with cobblestones.";
		}
		if (type == 2)
		{
			// Type 2 is the only type that sets liquidName.
			textureName = "tile_water_trimmed";
			liquidName = "water";
			description = "A deep puddle you can't walk over.";
		}
		// Types 3, 10 and 11 differ only in the texture prefix; each draws one of three variants
		// and provides cover.
		if (type == 3)
		{
			textureName = "grass_boulder"+MathUtils.random(1, 3);
			providesCover = true;
			description = "A boulder you can use for cover.";
		}
		if (type == 11)
		{
			textureName = "badlands_boulder"+MathUtils.random(1, 3);
			providesCover = true;
			description = "A boulder you can use for cover.";
		}
		if (type == 10)
		{
			textureName = "steppe_boulder"+MathUtils.random(1, 3);
			providesCover = true;
			description = "A boulder you can use for cover.";
		}
		if (type == 16)
		{
			textureName = "arena_pillar";
			providesCover = true;
			description = "A pillar you can use for cover.";
		}
		if (type == 17)
		{
			textureName = "ruin_grey"+MathUtils.random(1, 3);
			underlayType = -2;
			providesCover = true;
			description = "A ruined piece of stonework you can use for cover.";
		}
		if (type == 41)
		{
			textureName = "puzzle_wall";
			underlayType = -2;
			providesCover = true;
			description = "A ruined piece of stonework you can use for cover.";
		}
		if (type == 40)
		{
			textureName = "palmtree";
			underlayType = 1;
			providesCover = true;
			description = "A tree you can use for cover.";
		}
		// Types 18 and 29 are false in walkableTable, as their shared description says, and
		// neither provides cover.
		if (type == 18)
		{
			textureName = "grass_campfire";
			providesCover = false;
			description = "Remains of a campfire that you can't walk over.";
		}
		if (type == 29)
		{
			textureName = "beach_campfire";
			underlayType = -2;
			providesCover = false;
			description = "Remains of a campfire that you can't walk over.";
		}
		// Like the other prisoner, artifact and merchandise overlays below except 23, this sets
		// underlay -2 and provides cover.
		if (type == 24)
		{
			textureName = "bandit_prisoner_overlay";
			underlayType = -2;
			providesCover = true;
			description = "Your prisoner has decided to stay put and hope his would-be rescuers kill"
					+ " you or force you to retreat and leave him behind.";
		}
		if (type == 27)
		{
			textureName = "prisoner_priest_overlay";
			underlayType = -2;
			providesCover = true;
			description = "This priest has been bound and gagged. At least he won't be"
						+ " getting in the way.";
		}
		if (type == 26)
		{
			textureName = "active_artifact_overlay";
			underlayType = -2;
			providesCover = true;
			description = "A strange glowing cube of metal and glass. "
						+ "This must be the un-thubruan you were sent to retrieve.";
		}
		if (type == 25)
		{
			textureName = "yopi_tied_overlay";
			underlayType = -2;
			providesCover = true;
			description = "This boy is weak, delirious, dehydrated and securely tied to a tree. "
						+ "You will have to defeat the villagers before you can do anything for him.";
		}
		if (type == 28)
		{
			textureName = "prisoner_farmgirl_overlay";
			underlayType = -2;
			providesCover = true;
			description = "This terrified peasant girl is hogtied and gagged. "
						+ "She won't be getting in the way.";
		}
		if (type == 35)
		{
			textureName = "active_artifact_overlay";
			underlayType = -2;
			providesCover = true;
			description = "The un-thubruan is not in immediate danger, but you will have"
						+ " to leave it behind if you retreat.";
		}
		if (type == 36)
		{
			textureName = "merchandise_overlay";
			underlayType = -2;
			providesCover = true;
			description = "This is some merchandise you have been hired to deliver. "
						+ "If you retreat, you will have to leave it behind.";
		}
		if (type == 42)
		{
			textureName = "merchandise_overlay3";
			underlayType = -2;
			providesCover = true;
			description = "This is the ore you have been hired to deliver. "
						+ "If you retreat, you will have to leave it behind.";
		}
		// Unlike the other prisoner types, type 23 keeps the default underlay and gives no cover.
		if (type == 23)
		{
			textureName = "prisoner_stone";
			providesCover = false;
			description = "This scared looking man has been bound and gagged. "
						+ "At least he won't be getting in the way.";
		}
		if (type == 20)
		{
			textureName = "grass_crate";
			providesCover = true;
			description = "A crate. You can take cover behind it.";
		}
		if (type == 21)
		{
			textureName = "road_crate";
			providesCover = true;
			description = "A crate. You can take cover behind it.";
		}
		// Type 15 is false in walkableTable and gives no cover.
		if (type == 15)
		{
			textureName = "arena_pit";
			description = "A pit you can't jump over.";
		}

		if (type == 6)
		{
			textureName = "tile_boulder_sand";
			// This second assignment is the one kept, so type 6 gets desert_boulder1 to
			// desert_boulder3.
			textureName = "desert_boulder"+MathUtils.random(1, 3);
			providesCover = true;
			description = "A boulder you can use for cover.";
		}
		if (type == 22)
		{
			textureName = "deadtree_grass";
			providesCover = true;
			description = "A dead tree you can use for cover.";
		}
		if (type == 4)
		{
			textureName = "tile_tree"+MathUtils.random(1, 2);
			providesCover = true;
			description = "A tree you can use for cover.";
		}
		if (type == 7)
		{
			textureName = "firtree"+MathUtils.random(1, 2);
			providesCover = true;
			description = "A fir tree you can use for cover.";
		}
		
	}
	
	/**
	 * Copies only position, type, underlay and overlay; texture name, passability, cover and
	 * description are not copied.
	 */
	TacticalTileState toTacticalState()
	{
		TacticalTileState tts = new TacticalTileState();
		tts.x = x;
		tts.y = y;
		tts.type = type;
		tts.underlayType = underlayType;
		tts.overlayType = overlayType;
		return tts;
	}
}
