package com.obneza.beltalor;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;

public class Location implements Screen, InputProcessor, ApplicationListener {

	boolean doExit = false;
	boolean doTactical = false;
	
	final HLgame game;
	LocationState loc;

	public void questEncounter() {
		questEncounter(-1, -1);
	}
	
	public void questEncounter(int passedMapType, int passedEnemyType) {
		// Any earlier saved battle is removed first, so a failed or early return never leaves an
		// old battle to be resumed.
		FileHandle f = Gdx.files.local("currentTacticalState.json");
		if (f.exists()) {
			f.delete();
		}

		// Without a world state there is nothing to fight from, so this screen is closed and play
		// returns to the main menu.
		if (HLgame.currentWorldState == null) {
			dispose();
			game.setScreen(new MainMenuScreen(game));
			return;
		}

		// Map type starts at 1 and takes the player's tile type when the tile exists; a location
		// of type 5 on that tile forces 3.
		int mapType = 1;
		if (HLgame.worldMap != null) {
			WorldTile t = HLgame.worldMap.getTileAtCoords(
					HLgame.currentWorldState.playerParty.x, HLgame.currentWorldState.playerParty.y);
			if (t != null) {
				mapType = t.type;
			}
		}
		LocationState locHere = HLgame.currentWorldState.getLocationOnTile(HLgame.currentWorldState.playerParty.x, HLgame.currentWorldState.playerParty.y);
		if (locHere != null && locHere.type == 5) {
			mapType = 3;
		}
		
		// Enemy type follows the location type unless one is passed in
		int enemyType = -1;
		if (passedEnemyType < 0) {
			if (loc.type == 53) {
				enemyType = 8;
			}
			if (loc.type == 51) {
				enemyType = 3;
			}
			if (loc.type == 57) {
				enemyType = 9;
			}
			if (loc.type == 50) {
				enemyType = 4;
			}
			if (loc.type == 52) {
				enemyType = 2;
			}
			if (loc.type == 58) {
				enemyType = 10;
			}
			if (loc.type == 301) {
				enemyType = 50;
			}
			if (loc.type == 305) {
				enemyType = 51;
			}
		} else {
			enemyType = passedEnemyType;
		}

		HLgame.currentTacticalState = HLgame.generateEncounter(HLgame.currentWorldState, mapType,
				enemyType, -1, loc.victory_location_state_type);
		// This needs loc.quest to be non-null; monitorSublocationAction only calls here when a
		// quest is set.
		HLgame.currentTacticalState.questID = loc.quest.uniqueID;

		// Both states are saved, tactical first, so the new battle and the world it came from are
		// stored together.
		HLgame.saveTacticalState();
		HLgame.saveWorldState();
	}
	
	public void randomSurpriseEncounter() {
		FileHandle f = Gdx.files.local("currentTacticalState.json");
		if (f.exists()) {
			f.delete();
		}

		if (HLgame.currentWorldState == null) {
			dispose();
			game.setScreen(new MainMenuScreen(game));
			return;
		}

		int mapType = 1;
		if (HLgame.worldMap != null) {
			WorldTile t = HLgame.worldMap.getTileAtCoords(
					HLgame.currentWorldState.playerParty.x, HLgame.currentWorldState.playerParty.y);
			if (t != null) {
				mapType = t.type;
				if (t.locationHere != null && t.locationHere.state.type == 5) {
					mapType = 3;
				}
			}
		}
		
		int victoryStateType = loc.victory_location_state_type;
		int enemyType = -1;
		if (loc.type == 34) {
			enemyType = 6;
		}
		if (loc.type == 33) {
			enemyType = 5;
		}
		if (loc.type == 31) {
			enemyType = 0;
		}
		if (loc.type == 30) {
			enemyType = 1;
		}
		if (loc.type == 29) {
			enemyType = 12;
		}
		if (loc.type == 32) {
			enemyType = 2;
		}
		if (loc.type == 82) {
			enemyType = 2;
		}
		if (loc.type == 84) {
			enemyType = 15;
		}
		if (loc.type == 86) {
			enemyType = 16;
		}
		if (loc.type == 35) {
			enemyType = 7;
		}
		if (loc.type == 78) {
			enemyType = 13;
		}
		if (loc.type == 76) {
			enemyType = 3;
		}
		if (loc.type == 80) {
			enemyType = 9;
		}
		// Special encounter inside the timberwolf region while quest stage 33 is active
		if ((loc.type == 29 
				|| loc.type == 30)
				&& HLgame.currentWorldState.playerParty.inRegionLimit(LocationState.timberwolfRegionLimit) 
				&& HLgame.currentWorldState.playerParty.isActiveQuestStage(33)) {
			enemyType = 55;
			victoryStateType = 312;
		}

		HLgame.currentTacticalState = HLgame.generateEncounter(HLgame.currentWorldState, mapType,
				enemyType, -1, victoryStateType);

		HLgame.saveTacticalState();
		HLgame.saveWorldState();
	}

	public void arenaEncounter() {
		FileHandle f = Gdx.files.local("currentTacticalState.json");
		if (f.exists()) {
			f.delete();
		}

		if (HLgame.currentWorldState == null) {
			dispose();
			game.setScreen(new MainMenuScreen(game));
			return;
		}

		int enemyType = 11;

		// Arena fights always use map type 25 and enemy type 11, one tier above the party's
		// current arena tier.
		HLgame.currentTacticalState = HLgame.generateEncounter(HLgame.currentWorldState, 25, enemyType, -1,
				loc.victory_location_state_type);
		HLgame.currentTacticalState.arenaFightTier = HLgame.currentWorldState.playerParty.arenaTier + 1;
		// The attempt is counted before saving, so it persists whether or not the fight is won.
		HLgame.currentWorldState.playerParty.arenaFightsTried++;

		HLgame.saveTacticalState();
		HLgame.saveWorldState();
	}

	public void ruinEncounter() {
		
	}

	public void monitorSublocationAction() {
		if (this.showingSublocation == null) { return; }
		if (this.showingSublocation.selectedAction.equalsIgnoreCase("")) {
			return;
		} else {

			if (this.showingSublocation.selectedAction.equals("exit_location")) {
				doExit  = true;
			} else if (this.showingSublocation.selectedAction.equals("action_fight")
					|| this.showingSublocation.selectedAction.equals("action_fight_alt1")
					|| this.showingSublocation.selectedAction.equals("action_fight_alt2")) {
				if (loc.quest != null) {
					int passMapType = -1;
					int passEnemyType = -1;
					// Only types 305 and 309 pick enemies by action; "alt1" takes the second
					// enemy, others the first. Map type stays -1.
					if (loc.type == 305) {
						passEnemyType = 51;
						if (this.showingSublocation.selectedAction.equals("action_fight_alt1")) {
							passEnemyType = 52;
						}
					}
					if (loc.type == 309) {
						passEnemyType = 53;
						if (this.showingSublocation.selectedAction.equals("action_fight_alt1")) {
							passEnemyType = 54;
						}
					}
					questEncounter(passMapType, passEnemyType);
				} else {
					randomSurpriseEncounter();
				}
				this.doTactical = true;
			}
			
			if (this.showingSublocation.selectedAction.equals("accept_arena_fight")) {
				HLgame.currentWorldState.lastSublocation = null;
				arenaEncounter();
				this.doTactical = true;
			}
			
			
			// An action equal to a sublocation id opens that sublocation. This check also runs
			// after exit or fight actions.
			for (Sublocation s : sublocations) {
				if (s.id.equalsIgnoreCase(this.showingSublocation.selectedAction)) {
					showSublocation(s.id);
					break;
				}
			}
			// Clearing the action makes each selection run once rather than on every poll.
			this.showingSublocation.selectedAction = "";
		}
	}
	
	Array<Sublocation> sublocations = new Array<Sublocation>();
	Sublocation showingSublocation;
	Sublocation showSublocation;

	public void showSublocation(String sublocation_id) {
		showSublocation(sublocation_id, true);
	}
}
