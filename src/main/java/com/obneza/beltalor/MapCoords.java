/*
 * Mutable integer x/y pair; the no-argument constructor leaves both at zero.
 */
package com.obneza.beltalor;

public class MapCoords {
    int x = 0;
    int y = 0;

    MapCoords() {
    }

    MapCoords(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
