/*
 * Holds eight integer stats; the constructor's stat0 to stat7 map in order to strength, dexterity,
 * intelligence, charisma, wisdom, constitution, luck and speed.
 */
package com.beltalor;

public class StatBlock {
	int strength;
	int dexterity;
	int intelligence;
	int charisma;
	int wisdom;
	int constitution;
	int luck;
	int speed;

	public StatBlock(int stat0, int stat1, int stat2, int stat3,
									 int stat4, int stat5, int stat6, int stat7) {
		this.strength = stat0;
		this.dexterity = stat1;
		this.intelligence = stat2;
		this.charisma = stat3;
		this.wisdom = stat4;
		this.constitution = stat5;
		this.luck = stat6;
		this.speed = stat7;
	}
}
