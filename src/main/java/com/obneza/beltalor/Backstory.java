/*
 * Describes one character backstory: class and culture ids, two sprite names, display texts,
 * ability ids, a goal (type, amount, texts, reward ability) and money shares on death and on
 * retirement. Instances are found by id in Character.PC_BACKSTORIES, and hasAbility checks an
 * ability id against the backstory's own list. Two static helpers each return a random connective
 * phrase for joining sentences of generated text.
 */
package com.obneza.beltalor;

import com.badlogic.gdx.math.MathUtils;

public class Backstory {
	static public int GOAL_NONE = 0;
	static public int GOAL_REVIVE = 1;
	static public int GOAL_MONEY_SHARE = 2;
	static public int GOAL_REPUTATION_SHARE = 3;
	static public int GOAL_DISCOVER_TILES = 4;
	static public int GOAL_WON_BATTLES = 5;
	static public int GOAL_WON_TOURNAMENT = 6;

	boolean used = false;
	String[] retirement_goal = new String[2];
	String specialFootnote;
	String betrayedFootnote;
	String sprite1 = "";
	String sprite2 = "";

	int id;
	int class_id;
	String name_linebreaks;
	String name;
	String description;
	int[] abilities;
	int goal_type;
	float goal_amount;
	String goal_title;
	String goal_attained;
	String goal_unattained;
	int goal_reward_ability;
	ShareMoney death_money;
	ShareMoney retirement_money;
	int culture;
	String defaultName;
	/**
	 * Generator.GENDER_MALE or GENDER_FEMALE; CharacterState picks pronouns by it. The constructor
	 * leaves it male.
	 */
	int gender = Generator.GENDER_MALE;

	/**
	 * Parameter order differs from field order (goal_reward_ability comes before goal_unattained),
	 * so check positions when adding entries. The arrays are stored by reference, not copied, and
	 * gender and used keep their defaults.
	 */
	Backstory(int _id, int _class_id, int _culture_id, String _sprite1, String _sprite2,
			String _defaultName, String _name, String _name_linebreaks, String _description,
			int[] _abilities, int _goal_type,
			float _goal_amount, String _goal_title, String _goal_attained, int _goal_reward_ability,
			String _goal_unattained, ShareMoney _death_money,  String[] _retirement_goal, ShareMoney _retirement_money) {
		id = _id;
		class_id = _class_id;
		name_linebreaks = _name_linebreaks;
		name = _name;
		description = _description;
		abilities = _abilities;
		goal_type = _goal_type;
		goal_amount = _goal_amount;
		goal_title = _goal_title;
		goal_attained = _goal_attained;
		goal_unattained = _goal_unattained;
		goal_reward_ability = _goal_reward_ability;
		death_money = _death_money;
		retirement_money = _retirement_money;
		retirement_goal = _retirement_goal;
		culture = _culture_id;
		defaultName = _defaultName;
		sprite1 = _sprite1;
		sprite2 = _sprite2;
	}

	/**
	 * Linear scan in list order; the first backstory with a matching id wins, and null comes back
	 * when none matches.
	 */
	static Backstory getBackstoryByID(int id) {
		for (Backstory b : Character.PC_BACKSTORIES) {
			if (b.id == id) {
				return b;
			}
		}
		return null;
	}

	/**
	 * Compares against each stored ability id and returns true on the first equal one; an empty
	 * array gives false.
	 */
	boolean hasAbility(int someAbility) {
		for (int i = 0; i < this.abilities.length; i++) {
			if (someAbility == this.abilities[i]) {
				return true;
			}
		}
		return false;
	}

	static String getContrastWord() {
		String[] contrastWords = {"Despite that", "Nonetheless", "However", "And yet", "Nevertheless", "Even so"};
		// MathUtils.random(int, int) includes both ends, hence length-1, so each of the six
		// phrases can be picked.
		return contrastWords[MathUtils.random(0, contrastWords.length-1)];
	}

	static String getAdditionWord() {
		String[] additionWords = {"Unsurprisingly", "As one might expect", "Moreover", "Furthermore", "On top of that", "To boot"};
		// Same inclusive range as getContrastWord, over six addition phrases.
		return additionWords[MathUtils.random(0, additionWords.length-1)];

	}


}
