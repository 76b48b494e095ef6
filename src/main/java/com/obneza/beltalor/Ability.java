/*
 * Holds one ability record and finds a record by id among Character.PC_ABILITIES.
 */
package com.obneza.beltalor;

public class Ability {
	
	boolean autoExplain;
	int id;
	String name;
	String description;
	
	Ability (int _id, String _name, String _description) {
		this(_id, _name, _description, false);
	}
	
	Ability (int _id, String _name, String _description, boolean _autoExplain) {
		id = _id;
		name = _name;
		description = _description;
		autoExplain = _autoExplain;
	}
	
	/**
	 * Returns the first entry in list order whose id matches, or null when none does, so callers
	 * must check.
	 */
	static Ability getAbilityByID(int id) {
		for (Ability pcA : Character.PC_ABILITIES) {
			if (pcA.id == id) {
				return pcA;
			}
		}
		return null;
	}
}
