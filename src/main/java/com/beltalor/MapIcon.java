/*
 * Map icon bound to a Location; the constructor copies the tile's mapIconSprite into iconName and
 * leaves sprite unset.
 */
package com.beltalor;

public class MapIcon {
    String iconName;
    com.badlogic.gdx.graphics.g2d.k sprite;
    Location tile;

    public MapIcon(Location tile) {
        this.tile = tile;
        this.iconName = this.tile.mapIconSprite;
    }
}
