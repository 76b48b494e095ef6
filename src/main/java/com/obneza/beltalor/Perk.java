package com.obneza.beltalor;

/**
 * Perk with an id, a category, a level range that defaults to 0 to 4, and layout values.
 */
class Perk{
	String name;
	int id;
	int category;
	int minLevel = 0;
	int maxLevel = 4;
	float x;
	float y;
	float width;
	float height;
	float scale;
	float offsetX;
	float offsetY;
	float spacing;
	Perk(int id, String name, int category, float x, float y, float width, float height, float scale, float offsetX, float offsetY, float spacing){
		this.id = id;
		this.name = name;
		this.category = category;
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.scale = scale;
		this.offsetX = offsetX;
		this.offsetY = offsetY;
		this.spacing = spacing;
	}
	/**
	 * Scans HLgame.armorTypes by index and returns the first perk with a matching id, or null
	 * when none matches.
	 */
	static Perk findById(int searchID){
		for(int i = 0; i < HLgame.armorTypes.size; i++){
			Perk perk = HLgame.armorTypes.get(i);
			if(perk.id == searchID){
				return perk;
			}
		}
		return null;
	}
}
