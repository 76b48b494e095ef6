/*
 * Keeps the Tiles of a hex grid with offset columns and answers queries on it: neighbour lookup,
 * breadth-first pathfinding, movement range, party moves, and conversion between grid and pixel
 * positions. Tile lookups scan the whole tile list. getNeighbours underlies the searches, and by
 * default it drops tiles that are not walkable or lie above the player party's restrictedLevel, so
 * paths, ranges and moves obey one rule. updateMoveRange and moveParty read Game.currentWorldState
 * and write the selection flags, the reachability flags and the party's position.
 */
package com.beltalor;

import com.badlogic.gdx.graphics.g2d.k;
import com.badlogic.gdx.graphics.g2d.n;
import com.badlogic.gdx.utils.a_2;

class WorldMap {
    com.badlogic.gdx.graphics.g2d.a_2<n> grassSprites, forestSprites, mountainSprites, waterSprites, roadSprites, hillSprites, desertSprites, bogSprites, riverSprites,
            ruinSprites, bridgeSprites, fogSprites;
    /**
     * updateMoveRange sets this to the tile under the player party.
     */
    Tile selectedTile;
    /**
     * moveParty sets this to 2 after a successful move.
     */
    int movementState;
    com.badlogic.gdx.graphics.g2d.a_2<n> highlightSprites;
    a_2<com.badlogic.gdx.graphics.g2d.m.a_2> overlaySprites;
    float offsetX, offsetY;
    com.badlogic.gdx.f.a.a.b_2 mapView;
    k partySprite, enemySprite, cursorSprite, hoverSprite;
    /**
     * Sprite size in pixels. tileCenter advances 39 − 8 = 31 pixels per column, so neighbouring
     * columns overlap, and 36 pixels per row.
     */
    final int tileSizeX = 39, tileSizeY = 36;
    a_2<Tile> tiles = new a_2<>();
    a_2<Location> locations = new a_2<>();
    k markerSprite = new k();
    k[] waterFrames = new k[6], fireFrames = new k[6], dustFrames = new k[6],
            shadowFrames = new k[3], flagFrames = new k[3];
    k shadowSprite = new k(), pathSprite = new k(), arrowSprite = new k(), attackSprite = new k(),
            ambushSprite = new k(), borderSprite = new k(), healthSprite = new k(), rangeSprite = new k(),
            corpseSprite = new k(), rangeOverlay = new k(), gateSprite = new k(), campSprite = new k(),
            reserveSprite = new k(), villageSprite = new k(), castleSprite = new k(), fortSprite = new k();
    k[] tileSprites = new k[64];
    boolean pathFound = false;
    boolean mapDirty = false;
    float noiseSeed = (float) Math.random();
    int width, height;

    WorldMap(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public a_2<Tile> getNeighbours(Tile tile) {
        return getNeighbours(tile, false);
    }

    /**
     * With useTerrain true, every adjacent tile is returned. With false, only walkable tiles whose
     * level does not exceed the player party's restrictedLevel are kept. A null tile gives null,
     * not an empty list.
     */
    public a_2<Tile> getNeighbours(Tile tile, boolean useTerrain) {
        if (tile != null) {
            a_2<Tile> neighbours = new a_2<>();
            // Odd columns sit half a tile lower (see tileCenter). An even column therefore touches
            // side cells at rows y−1 and y, and an odd column at y and y+1; for (2,5) the side
            // neighbours are (1,4), (1,5), (3,4) and (3,5).
            boolean offset = tile.gridX % 2 == 0;
            for (Tile t : this.tiles) {
                if (t == tile || Math.abs(t.gridX - tile.gridX) > 1 || Math.abs(t.gridY - tile.gridY) > 1) continue;
                // in neighbouring columns only two of the three cells touch, depending on the column offset
                if (Math.abs(t.gridX - tile.gridX) == 1 && offset && tile.gridY - t.gridY == -1 || Math.abs(t.gridX - tile.gridX) == 1 && !offset && tile.gridY - t.gridY == 1)
                    continue;
                // With no world state there is no party to check levels against, so the filter is
                // dropped rather than dereferencing null.
                if (Game.currentWorldState == null) useTerrain = true;
                if (useTerrain || t.walkable && t.level <= Game.currentWorldState.playerParty.restrictedLevel) {
                    neighbours.a(t);
                    // A 3×3 block minus the cell itself and one corner per side column leaves at
                    // most 8 − 2 = 6 neighbours, so the scan stops at six.
                    if (neighbours.b == 6) break;
                }
            }
            return neighbours;
        }
        return null;
    }

    /**
     * Runs a breadth-first search and returns the tile sequence from startTile to endTile, both
     * ends included. It returns null when either end is unwalkable, both are the same tile, the
     * start tile's level is too high, a node lies more than 120 steps out, or the search does not
     * finish within 200 ms or 200000 passes.
     */
    public a_2<Tile> findPath(Tile endTile, Tile startTile, int pathLength) {
        if (!endTile.walkable || !startTile.walkable || endTile == startTile) return null;

        long startTime = System.currentTimeMillis();
        boolean finished = false;
        // mainList holds every discovered node in discovery order. Each node's steps is its
        // parent's plus one, and nodes are expanded first to last, so steps never decrease along
        // the list; the duplicate test and the walk-back rely on this.
        a_2<PathNode> mainList = new a_2<>();
        int iterations = 0;
        PathNode _n = new PathNode(startTile, 0);
        mainList.a(_n);

        // Each pass expands at most one node. Once none are left unexpanded, passes do nothing
        // until the time or pass limit ends the search with null.
        while (System.currentTimeMillis() - startTime <= 200) {
            iterations++;
            int i = 0;
            int len = mainList.b;
            // expand only the first node that has not been expanded yet
            while (i < len) {
                PathNode n = mainList.a(i);
                if (!n.unexpanded) {
                    i++;
                    continue;
                }
                n.unexpanded = false;
                // Neighbours are already level-filtered, so in practice only the start tile can
                // fail this test.
                if (n.tile.level > Game.currentWorldState.playerParty.restrictedLevel) return null;
                a_2<Tile> neighbours = this.getNeighbours(n.tile);
                for (int j = 0; j < neighbours.b; j++) {
                    Tile t = neighbours.a(j);
                    if (n.steps > 120) return null;
                    boolean put = true;
                    for (int a = 0; a < mainList.b; a++) {
                        PathNode p = mainList.a(a);
                        // Steps never decrease along mainList, so any existing node for t passes
                        // this test, and each tile enters the list once.
                        if (p.tile == t && p.steps <= n.steps + 1) {
                            put = false;
                            break;
                        }
                    }
                    if (put) {
                        _n = new PathNode(t, n.steps + 1);
                        mainList.a(_n);
                        // The search stops as soon as endTile is added, which leaves it as the
                        // last node, as the check below expects.
                        if (t == endTile) {
                            finished = true;
                            break;
                        }
                    }
                }
                break;
            }

            if (!finished && iterations < 200000) continue;

            // Reached when the search finished or after 200000 passes. In the latter case endTile
            // was never added, so null is returned.
            if (mainList.b == 0 || mainList.a(mainList.b - 1).tile != endTile || mainList.a(0).tile != startTile) {
                com.badlogic.gdx.g.a.a("hl_", "Returning null because last tile in mainList is not start or first tile in mainList is not finish");
                return null;
            }

            // walk back from the end tile, keeping nodes whose step count drops by one and that touch the previous one
            a_2<Tile> waypoints = new a_2<>();
            PathNode previous = null;
            // Starting one above the end node's steps makes the end node the first match. With the
            // end at step 3, the walk keeps the end, then the latest step-2 node adjacent to it,
            // then a step-1 node, then the start at 0: four tiles for three moves.
            int len2 = (mainList.a(mainList.b - 1)).steps + 1;
            for (int l = mainList.b - 1; l >= 0; l--) {
                PathNode temp = mainList.a(l);
                if (temp.steps != len2 - 1 || previous != null && !isNeighbour(temp.tile, previous.tile))
                    continue;
                waypoints.a(temp.tile);
                previous = temp;
                len2 = previous.steps;
            }
            waypoints.c(waypoints.c(), true);
            long endTime = System.currentTimeMillis();
            return waypoints;
        }
        return null;
    }

    /**
     * Uses the filtered getNeighbours, so an unwalkable or level-restricted tile2 never counts.
     * tile must not be null, because the loop would then run over a null list.
     */
    public boolean isNeighbour(Tile tile, Tile tile2) {
        for (Tile t : this.getNeighbours(tile)) {
            if (t == tile2) return true;
        }
        return false;
    }

    /**
     * Returns true if at least one neighbour was marked reachable. If no tile lies at the party's
     * position, every tile is still cleared, selectedTile keeps its old value and false is
     * returned.
     */
    public boolean updateMoveRange() {
        boolean moveable = false;
        Tile v = getTile(Game.currentWorldState.playerParty.x, Game.currentWorldState.playerParty.y);
        for (Tile t : tiles) {
            t.selected = false;
            t.reachable = false;
        }

        if (v != null) {
            selectedTile = v;
            v.selected = true;
            a_2<Tile> thisSelection = getTilesWithin(selectedTile, 1);
            for (Tile one : thisSelection) {
                if (one.level <= Game.currentWorldState.playerParty.restrictedLevel && !one.occupied) {
                    one.reachable = true;
                    moveable = true;
                }
            }
        }
        return moveable;
    }

    /**
     * Grows rings outward from start through the filtered getNeighbours, moveLimit rounds deep,
     * and returns every tile reached except start. A moveLimit of 1 gives start's free neighbours
     * (at most six); 0 gives an empty list.
     */
    public a_2<Tile> getTilesWithin(Tile start, int moveLimit) {
        int count = 0;
        a_2<Tile> returnTiles = new a_2<>();
        a_2<Tile> fringeTiles = new a_2<>();
        a_2<Tile> closedTiles = new a_2<>();
        returnTiles.a(start);
        for (int i = 0; i < moveLimit; i++) {
            a_2<Tile> newTiles = new a_2<>();
            for (Tile t : returnTiles) {
                // Tiles expanded in an earlier round are skipped, so each round expands only the
                // newest ring.
                if (closedTiles.a(t, true)) continue;
                closedTiles.a(t);
                a_2<Tile> neighbours = new a_2<>();
                neighbours = getNeighbours(t);
                count++;
                for (Tile s : neighbours) {
                    if (returnTiles.a(s, true)) continue;
                    if (fringeTiles.a(s, true)) continue;
                    if (newTiles.a(s, true)) continue;
                    newTiles.a(s);
                    fringeTiles.a(s);
                    fringeTiles.a(t);
                }
            }
            // New tiles join only after the pass, so a ring found in this round is expanded in the
            // next one.
            returnTiles.a(newTiles);
        }
        while (returnTiles.c(start, true)) {
        } // remove start
        return returnTiles;
    }

    /**
     * Moves party onto t only when t is unoccupied and within the filtered one-step range of its
     * current tile. The level test uses the player party's restrictedLevel whichever party is
     * passed. The party must stand on an existing tile; otherwise getTilesWithin ends up looping
     * over a null neighbour list.
     */
    public boolean moveParty(Party party, Tile t) {
        boolean moved = false, found = false;
        if (t.level <= Game.currentWorldState.playerParty.restrictedLevel) {
            a_2<Tile> movePath = getTilesWithin(getTile(party.x, party.y), 1);
            for (Tile tt : movePath) {
                if (tt == t) {
                    found = true;
                    break;
                }
            }
            if (found && !t.occupied) {
                // The previous position is saved before x and y are overwritten, and
                // movementCompletion restarts at 0 for the new move.
                party.originx = party.x;
                party.originy = party.y;
                party.movementCompletion = 0;
                party.x = t.gridX;
                party.y = t.gridY;
                party.lastTurnMoved = Game.currentWorldState.currentTurn;
                movementState = 2;
                moved = true;
            }
        }
        return moved;
    }

    /**
     * x = gridX·31 + 20 and y = gridY·36 + 18, with 18 more in odd columns; for example, tile
     * (3,2) centres at (113, 108).
     */
    public float[] tileCenter(Tile t) {
        return new float[]{(float) ((t.gridX * (tileSizeX - 8)) + Math.ceil(tileSizeX / 2.)),
                (float) (t.gridY * tileSizeY + (t.gridX % 2 == 1 ? tileSizeY / 2. : 0) + tileSizeY / 2.)};
    }

    public void clearHighlight(Tile t) {
        if (t != null) t.highlighted = false;
    }

    public void highlight(Tile t) {
        if (t != null) t.highlighted = true;
    }

    /**
     * Returns the first tile with a matching grid position, or null.
     */
    public Tile getTile(int i, int j) {
        for (Tile t : tiles) {
            if (t.gridX == i && t.gridY == j) return t;
        }
        return null;
    }

    /**
     * Keeps the tile with the smallest d, counting it only while d is below (39/2)² = 380.25; with
     * no such tile it returns null, and ties keep the tile listed first.
     */
    public Tile getTileAt(float i, float j) {
        Tile sorted = null;
        float min = (float) Math.pow(tileSizeX / 2., 2);
        for (Tile s : tiles) {
            float[] coords = tileCenter(s);
            float d = com.badlogic.gdx.math.k.b(i, j, coords[0], coords[1]);
            if (d < min) {
                min = d;
                sorted = s;
            }
        }
        return sorted;
    }

    /**
     * findPath's search entry: a tile, its step count from the start, and whether it still awaits
     * expansion.
     */
    public class PathNode {
        boolean unexpanded = true;
        int steps;
        Tile tile;

        public PathNode(Tile tile, int steps) {
            this.tile = tile;
            this.steps = steps;
        }
    }
}
