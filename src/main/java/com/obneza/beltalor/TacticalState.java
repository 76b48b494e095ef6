/*
 * Holds the state of one tactical encounter: its result code and end flags, its rewards, the map's
 * size and type, and the character and tile states on it, as plain fields with no methods.
 */
package com.obneza.beltalor;

import com.badlogic.gdx.utils.Array;

public class TacticalState {
    /**
     * result holds one of these four codes and starts as RESULT_ONGOING.
     */
    public static final int RESULT_DEFEAT = 2;
    public static final int RESULT_ONGOING = 0;
    public static final int RESULT_RETREAT = 3;
    public static final int RESULT_VICTORY = 1;
    int arenaFightTier = 0;
    public boolean epic = false;
    /**
     * flawless is the only boolean here that starts true.
     */
    public boolean flawless = true;
    public boolean forceEpic = false;
    public boolean forceNotEpic = false;
    public int gameMapTurn;
    public int gameVersion = 0;
    public int loot_reward = 0;
    /**
     * The map defaults to 8 tiles wide by 5 high.
     */
    public int mapHeight = 5;
    public int mapType = 0;
    public int mapWidth = 8;
    public int money_reward = 0;
    int numCargo = 0;
    int numPrisoners = 0;
    boolean isPuzzle = false;
    public boolean over = false;
    public boolean phyrric = false;
    int principalLostId = -1;
    public int questID = -1;
    public int reputation_reward = 0;
    int retreatLocationStateType = 0;
    public int result = 0;
    public int supplies_reward = 0;
    /**
     * Both lists start empty rather than null, so entries can be added without a null check.
     */
    Array<CharacterState> characterStates = new Array();
    Array<TacticalTileState> tileStates = new Array();
    int victoryLocationStateType = 0;
}
