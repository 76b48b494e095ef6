package com.obneza.beltalor;

public class RegionLimit { //bounds of a rectangular map region
	int maxX;
	int minX;
	
	int maxY;
	int minY;

	/**
	 * Arguments come max before min on each axis: maxX, minX, maxY, minY.
	 */
	public RegionLimit(int _maxX, int _minX, int _maxY, int _minY) {
		maxX = _maxX;
		minX = _minX;
		maxY = _maxY;
		minY = _minY;
	}

	/**
	 * Bounds are inclusive.
	 */
	boolean containsParty() {
		Party party = HLgame.currentWorldState.playerParty;
		return party.x <= maxX && party.x >= minX && party.y <= maxY && party.y >= minY;
	}
}
