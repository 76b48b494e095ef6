/*
 * Wraps a libGDX Array of WorldTileState, which stays null until assigned.
 */
package com.obneza.beltalor;

import com.badlogic.gdx.utils.Array;

class WorldTileStateArray {

    Array<WorldTileState> worldTileStateArray = null;

    WorldTileStateArray() {
    }
}
