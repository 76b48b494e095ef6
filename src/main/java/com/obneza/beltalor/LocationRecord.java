/*
 * Holds a location ID string and a type ID; the constructor sets neither.
 */
package com.obneza.beltalor;

class LocationRecord {
	String locationID;
	int typeID;

	public LocationRecord() {
	}
}
