/*
 * Tile record with coordinates plus type, overlay and underlay ints; type starts at -2 and the
 * other two at -1.
 */
package com.obneza.beltalor;

class TacticalTileState {
    int overlayType = -1;
    int type = -2;
    int underlayType = -1;
    int x;
    int y;

    TacticalTileState() {
    }
}
