/*
 * Tile record with x and y coordinates plus fields d, t and r; r starts at zero.
 */
package com.obneza.beltalor;

class WorldTileState {
    boolean d;
    int t;
    int x;
    int y;
    int r = 0;

    WorldTileState() {
    }
}
