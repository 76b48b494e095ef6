/*
 * Describes one map cell whose terrain type is an index from 0 to 35. That index picks the same
 * row in each static table: name and locative phrase, connection list, spawn chance, movement cost
 * and passability. The constructor copies the cost and passability from those tables. A chain of
 * terrain checks then picks a sprite name and a description, and later checks override earlier
 * ones. Per-cell state lives on the instance: exploration, occupancy, level, and the selection
 * flags that WorldMap sets. toState copies the lasting part of that state out.
 */
package com.beltalor;

public class Tile {
    /**
     * Each row pairs a terrain name with a phrase placing something on that terrain. Several
     * indices share a name; for example 5, 9, 19, 20 and 21 are all Forest.
     */
    public static String[][] terrainNames = {{"Desert", "in the desert"}, {"Grassland", "on the plains"}, {"Water", "on the sea"}, {"Ruin", "in the ruins"}, {"Hills", "in the hills"},
            {"Forest", "in the forest"}, {"Mountain", "in the mountains"}, {"Road", "on the road"},
            {"Bog", "in the bog"}, {"Forest", "in the forest"}, {"River", "on the river"}, {"Bridge", "at the bridge"},
            {"Mountain", "in the mountains"}, {"Mountain", "in the mountains"},
            {"Hills", "in the hills"}, {"Hills", "in the hills"}, {"Ruin", "in the ruins"},
            {"Bog", "in the bog"}, {"Bog", "in the bog"}, {"Forest", "in the forest"},
            {"Forest", "in the forest"}, {"Forest", "in the forest"}, {"Steppe", "on the steppe"},
            {"Badlands", "in the badlands"}, {"Farmlands", "in the fields"}, {"Arena", "in the arena"},
            {"River", "on the river"}, {"River", "on the river"}, {"Road", "on the road"}, {"Road", "on the road"}, {"Desert", "in the desert"},
            {"Hills", "in the hills"}, {"Mountain", "in the mountains"}, {"Oasis", "in the oasis"}, {"Beach", "on the beach"}, {"Road", "on the road"}};
    /**
     * Holds one list per terrain type, in index order as the trailing comments number them. Empty
     * rows have no entries, and a value may appear more than once in a row, as 30 and 29 do in row
     * 5.
     */
    public static int[][] connections = {
            {}, // 0
            {31, 35, 30, 29}, // 1
            {}, // 2
            {78, 80, 76, 82, 84}, // 3
            {31, 30, 29, 32, 35}, // 4
            {35, 31, 30, 30, 29, 29, 32, 449, 449}, // 5
            {}, // 6
            {31, 33, 34, 35, 40, 36}, // 7
            {35, 31}, // 8
            {35, 30, 30, 29, 29, 32, 449, 449}, // 9
            {}, // 10
            {31, 33, 34, 36}, // 11
            {}, // 12
            {}, // 13
            {35, 31, 29, 30, 32}, // 14
            {35, 41}, // 15
            {}, // 16
            {35, 31}, // 17
            {35, 31}, // 18
            {35, 31, 30, 29, 32}, // 19
            {35, 31, 30, 29, 32}, // 20
            {35, 31, 30, 29, 32}, // 21
            {31, 35, 30, 29}, // 22
            {35, 41}, // 23
            {33, 31, 29, 30, 32, 34}, // 24
            {}, // 25
            {}, // 26
            {}, // 27
            {31, 40, 33, 34, 35, 36}, // 28
            {31, 33, 34, 35, 36, 41}, // 29
            {41, 43, 42}, // 30
            {41, 43, 42}, // 31
            {}, // 32
            {41, 43, 43, 42}, // 33
            {}, // 34
            {41, 43, 43, 42} // 35
    };
    /**
     * Holds one chance per terrain type in index order. Every impassable type and some others,
     * such as Ruin 3, have 0, and Bridge 11 has the highest value at 0.6.
     */
    public static float[] spawnChances = {
            0.05f, 0.08f, 0f, 0f, 0.06f, 0.2f, 0f, 0.1f,
            0.05f, 0.2f, 0f, 0.6f, 0f, 0f, 0.06f, 0.06f,
            0f, 0.05f, .05f, 0.2f, 0.2f, 0.2f, 0.08f, 0.07f,
            0.1f, 0f, 0f, 0f, .087f, .075f, 0.05f, .06f,
            0f, 0.1f, .06f, .07f
    };
    /**
     * Holds one cost per terrain type. The 99 entries fall on exactly the types marked false in
     * passable (2, 6, 10, 12, 13, 26, 27, 32), while types 16, 25 and 34 cost 0.
     */
    public static int[] movementCosts = {
            4, 2, 99, 2, 3, 2, 99, 1, 4,
            3, 99, 1, 99, 99, 3, 4, 0, 4,
            4, 2, 3, 2, 2, 3, 1, 0,
            99, 99, 1, 2, 3, 4, 99, 1,
            0, 2
    };
    /**
     * The constructor copies this into walkable. WorldMap's neighbour, path and range searches
     * skip tiles whose walkable is false.
     */
    public static boolean[] passable = {
            true, true, false, true, true, true, false, true, true,
            true, false, true, false, false, true, true, true, true,
            true, true, true, true, true, true, true, true,
            false, false, true, true, true, true, false, true,
            true, true
    };
    float screenX, screenY;
    /**
     * Both stay empty for types that no constructor check matches: 3, 16, 25 and 34. Hills 4 also
     * keeps an empty description.
     */
    String spriteName = "", terrainLabel = "";
    boolean explored = false;
    String description = "";
    /**
     * The constructor overwrites walkable from passable. While occupied is true,
     * WorldMap.updateMoveRange will not mark this tile reachable and moveParty will not move onto
     * it.
     */
    boolean walkable = true, occupied = false;
    Location town = null;
    /**
     * WorldMap compares this with the player party's restrictedLevel. A tile with a higher level
     * is left out of filtered neighbours, reachable marks and moves.
     */
    int level = 0;
    /**
     * Each array holds six flags, all false at start; nothing in this class reads or sets them.
     */
    boolean[] northFlags = {false, false, false, false, false, false}, eastFlags = {false, false, false, false, false, false},
            southFlags = {false, false, false, false, false, false}, westFlags = {false, false, false, false, false, false},
            diagFlags = {false, false, false, false, false, false}, hiddenFlags = {false, false, false, false, false, false};
    /**
     * WorldMap.updateMoveRange clears selected and reachable on every tile before marking the
     * party's tile and its free neighbours; WorldMap's highlight and clearHighlight set and clear
     * highlighted.
     */
    boolean selected = false, highlighted = false, hovered = false, reachable = false;
    int terrainType, gridX, gridY, movementCost;

    Tile(int terrainType, int gridX, int gridY, boolean explored, int level) {
        this.terrainType = terrainType;
        this.gridX = gridX;
        this.gridY = gridY;
        this.explored = explored;
        this.level = level;
        if(Tile.terrainNames.length>this.terrainType)this.terrainLabel = Tile.terrainNames[this.terrainType][0];
        // terrainType must lie in 0 to 35. movementCosts and passable are indexed without a length
        // check, so any other value throws ArrayIndexOutOfBoundsException here or earlier.
        this.movementCost=movementCosts[this.terrainType];
        this.walkable=passable[this.terrainType];

        // Only the first matching branch of this chain runs. Types the chain does not match (2, 3,
        // 5, 9, 11, 16, 19, 20, 21, 25, 34) leave it with an empty sprite and description, and the
        // separate checks below handle some of them.
        if (this.terrainType == 0) {
            this.spriteName = "tile_sand_trimmed";
            this.description = "This is a stretch of sand.";
        }
        else if (this.terrainType == 1) {
            this.spriteName = "grass";
            this.description = "Mostly flat grassland with the occasional rock, shrub, pond or small tree. Good fighting ground for ranged weapons.";
        }
        else if (this.terrainType == 24) {
            this.description = "Cultivated land.";
        }
        else if (this.terrainType == 33) {
            this.spriteName = "desert_oasis";
            this.description = "An oasis with fresh water and lush vegetation.";
        }
        else if (this.terrainType == 33) {
            this.spriteName = "sandstone";
            this.description = "Mostly flat barren rocky terrain.";
        }
        else if (this.terrainType == 30) {
            this.spriteName = "desert";
            this.description = "Mostly flat barren sandy terrain.";
        }
        else if (this.terrainType == 22) {
            this.spriteName = "steppe";
            this.description = "Mostly flat sparse grassland with the occasional rock. Good fighting ground for ranged weapons.";
        }
        else if (this.terrainType == 23) {
            this.spriteName = "badlands";
            this.description = "Mostly flat barren rocky terrain.";
        }
        else if (this.terrainType == 7) {
            this.spriteName = "grass";
            this.description = "The road makes movement easier, effectively reducing supply use.";
        }
        else if (this.terrainType == 28) {
            this.spriteName = "steppe";
            this.description = "The road makes movement easier, effectively reducing supply use.";
        }
        else if (this.terrainType == 35) {
            this.spriteName = "desert";
            this.description = "The road makes movement easier, effectively reducing supply use.";
        }
        else if (this.terrainType == 29) {
            this.spriteName = "badlands";
            this.description = "The road makes movement easier, effectively reducing supply use.";
        }
        else if (this.terrainType == 10) {
            this.spriteName = "grass";
            this.description = "This is a river you are not able to cross. You will have to find a bridge.";
        }
        else if (this.terrainType == 26) {
            this.spriteName = "steppe";
            this.description = "This is a river you are not able to cross. You will have to find a bridge.";
        }
        else if (this.terrainType == 27) {
            this.spriteName = "badlands";
            this.description = "This is a river you are not able to cross. You will have to find a bridge.";
        }
        else if (this.terrainType == 6 || this.terrainType == 12 || this.terrainType == 13 || this.terrainType == 32) {
            this.spriteName = "mountain1";
            if (this.terrainType == 6) this.spriteName = "grass";
            if (this.terrainType == 12) this.spriteName = "mountain2";
            if (this.terrainType == 13) this.spriteName = "mountain3";
            if (this.terrainType == 32) this.spriteName = "mountain_desert";
            this.description = "This is a mountain that you cannot climb. There's nothing up there anyway, so best just find a way around it.";
        }
        else if (this.terrainType == 8 || this.terrainType == 17 || this.terrainType == 18) {
            this.spriteName = "swamp1";
            this.description = "This is a bog. It is hard to navigate but the line of sight is generally unimpeded.";
        }
        else if (this.terrainType == 4) {
            this.spriteName = "grass";
        }
        else if (this.terrainType == 14 || this.terrainType == 15 || this.terrainType == 31) {
            this.spriteName = "hill1";
            this.spriteName = "hill";
            if (this.terrainType == 14) this.spriteName = "hill_steppe";
            if (this.terrainType == 15) this.spriteName = "hill_badlands";
            if (this.terrainType == 31) this.spriteName = "hill_desert";
            this.description = "This is a hill that you can climb.";
        }
        // From here the checks are independent ifs rather than part of the chain, and they match
        // only types the chain skipped.
        if (this.terrainType == 11) {
            this.spriteName = "grass";
            this.description = "This is a bridge.";
        }
        // Type 9 still ends with the grass sprite, because the final override list includes 9.
        if (this.terrainType == 5 || this.terrainType == 9) {
            this.spriteName = "grass";
            this.description = "This forest is likely full of wild and dangerous animals. Trees will block lines of sight, so ranged weapons might not be as useful.";
            if (this.terrainType == 9) {
                this.spriteName = "hill_forest";
                this.spriteName = "hill";
            }
        }
        // Types 19 and 21 keep grass; 20 is set to hill here and back to grass by the final
        // override.
        if (this.terrainType == 19 || this.terrainType == 20 || this.terrainType == 21) {
            this.spriteName = "grass";
            this.description = "This fir forest is likely full of wild and dangerous animals. Trees will block lines of sight, so ranged weapons might not be as useful.";
            if (this.terrainType == 20) {
                this.spriteName = "hill_firforest";
                this.spriteName = "hill";
            }
        }
        if (this.terrainType == 2) {
            this.spriteName = "tile_water_trimmed";
            this.description = "This is a body of water.";
        }

        // These last three checks run for every type and replace any sprite set above, grouping
        // types by ground: grass, then badlands, then steppe. Types not listed in any of them,
        // such as 31 or 32, keep their earlier sprite.
        if (this.terrainType == 1 || this.terrainType == 10 || this.terrainType == 8 || this.terrainType == 4 || this.terrainType == 9 || this.terrainType == 20 || this.terrainType == 6 || this.terrainType == 7 || this.terrainType == 24)
            this.spriteName = "grass";
        if (this.terrainType == 23 || this.terrainType == 27 || this.terrainType == 15 || this.terrainType == 13 || this.terrainType == 29) this.spriteName = "badlands";
        if (this.terrainType == 22 || this.terrainType == 26 || this.terrainType == 14 || this.terrainType == 12 || this.terrainType == 28) this.spriteName = "steppe";
    }

    /**
     * Copies the grid position, terrain type, explored flag and level into a new WorldTileState.
     * Sprite, description, occupancy and selection flags are not carried over.
     */
    WorldTileState toState() {
        WorldTileState t = new WorldTileState();
        t.x = this.gridX;
        t.y = this.gridY;
        t.t = this.terrainType;
        t.d = this.explored;
        t.r=this.level;
        return t;
    }
}
