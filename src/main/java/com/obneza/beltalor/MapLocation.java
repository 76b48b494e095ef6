/*
 * Wraps a LocationState and copies its mapIconSprite name; sprite stays unset.
 */
package com.obneza.beltalor;

import com.badlogic.gdx.graphics.g2d.Sprite;

public class MapLocation {

	Sprite sprite;
	LocationState state;
	String spriteName;
	
	public MapLocation(LocationState _loc) {
		state = _loc;
		spriteName = state.mapIconSprite;
	}
	
}
