package com.obneza.beltalor;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TiledDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.viewport.ScalingViewport;
import com.badlogic.gdx.utils.viewport.Viewport;

public class Location implements Screen, InputProcessor, ApplicationListener {


	AssetManager assetManager;
	float loadProgress;
	boolean allLoaded;
	boolean firstFrame;
	final HLgame game;
	Stage stage;
	Sublocation showSublocation;
	Sublocation showingSublocation;
	Group sublocationsLayer;
	Image paperBackground;
	float blackFadeStep;
	Image blackFade;
	boolean inTransition;
	boolean lockBlackFadeAlpha;
	boolean doExit;
	boolean doTactical;
	boolean invalidateSublocations;
	Array<Sublocation> sublocations;
	
	
	
	//icon helpers:
	Image decoration1;
	Image decoration2;

	static final int PREV = 1;
	static final int NEXT = 0;
	
	Image arrowNext;
	Image arrowPrev;
	
	//runtime
	Viewport viewport;
	OrthographicCamera camera;
	ShapeRenderer shapeRenderer;
	float blackFadeAlpha;
	float blackFadeTargetAlpha;
	float lastDelta;
	float secondCounter;

	float fadeSpeed;
	float slideSpeed;
	final Color arrowOn = new Color(0,0,0,0.5f);
	final Color arrowOff = new Color(0,0,0,1);
	LocationState loc;
	Quest rulerQuest;
	Quest tavernQuest;
	
	boolean generatingStrategicStateNow;
	
	
	int showGroup;
	int showingGroup;
	int screenW;
	int screenH;
	float fontScale;
	Group[] screenGroup;
	float[] screenGroupAlphaTarget;
	float[] screenGroupAlpha;
	static final int SECTION_MAIN = 0;
	static final int SECTION_SHOPS = 1;
	static final int SECTION_GOVERNMENT = 2;
	static final int SECTION_EXIT = 3;
	float sfxVolume;

	Quest randomEncounterQuest;
	
	Quest ruinQuest;

	int[] objectiveHere;

	//hireling:
	CharacterState potentialHireling;

	
	public Location(final HLgame _game, LocationState _loc)
	{
		
		// The screen starts unloaded; getAssets sets allLoaded once the stage is built.
		assetManager = new AssetManager();
		loadProgress = 0;	
		allLoaded = false;
		firstFrame = true;

		blackFade = new Image();
		blackFadeStep = 2.0f;

		inTransition = false;
		lockBlackFadeAlpha = false;
		doExit = false;
		doTactical = false;
		invalidateSublocations = false;
		sublocations = new Array<Sublocation>();
		sublocationsLayer = new Group();
		
		//runtime
		blackFadeAlpha = 0;
		blackFadeTargetAlpha = 0;

		fadeSpeed = 2.0f;
		slideSpeed = 0.2f;
		
		generatingStrategicStateNow = false;
		
		// -1 means no screen group is shown yet, so the first requested group always differs from
		// it.
		showingGroup = -1;
		
		fontScale = 1;
		
		
		
		// The three per-group arrays share one index and must stay the same length.
		screenGroup = new Group[6];
		screenGroupAlphaTarget = new float[6];
		screenGroupAlpha = new float[6];
		
		sfxVolume = 0.3f;
		
		
				
		game = _game;
		loc = _loc;
		
		// A null location marks the screen for exit, and getAssets then skips quests, hireling and
		// sublocations.
		if (loc == null)
			doExit = true;

		
		replaceLocationNames();
		
		shapeRenderer = new ShapeRenderer();
		camera = new OrthographicCamera();
		camera.setToOrtho(false, HLgame.gameW, HLgame.gameH);
		viewport = new ScalingViewport(Scaling.fill, HLgame.gameW, HLgame.gameH, camera);
		stage = new Stage(viewport);

		// The stage is added first so its widgets get input before this screen's own handlers.
		InputMultiplexer im = new InputMultiplexer();
		im.addProcessor(stage);
		im.addProcessor(this);
		Gdx.input.setInputProcessor(im);
		
		// The back key is kept from the system so the game can handle it itself.
		Gdx.input.setCatchBackKey(true);
			
		// tapping anywhere outside a text field hides the on-screen keyboard
		stage.getRoot().addCaptureListener(new InputListener() {

			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				if (!(event.getTarget() instanceof TextField)) {
			   stage.setKeyboardFocus(null);
			   Gdx.input.setOnscreenKeyboardVisible(false);
			}
			// Returning false lets the touch go on to its real target; this listener only clears
			// focus.
			return false;
			}
			
		});
						
		// smallFont is shared through HLgame, so this white colour also applies wherever else it
		// is drawn.
		HLgame.smallFont.setColor(1, 1, 1, 1);
		
		
	}
	
	public void generateHireling() {
		// A hireling is offered only while the party has fewer than three members and only at
		// tavern type 1.
		if (HLgame.currentWorldState.playerParty.members.size < 3) {
			//hireling:
			if (loc.tavernType != 0 && loc.tavernType == 1) {
				Array<Backstory> unusedBackstories = new Array<Backstory>();
				for (Backstory backstory: Character.PC_BACKSTORIES) {
					if (!backstory.used)
						unusedBackstories.add(backstory);
				}
				// When every backstory is used, no hireling is made and potentialHireling keeps
				// its old value.
				if (unusedBackstories.size > 0) {
					Backstory newHirelingBackstory = unusedBackstories.random();
					Character newHireling = new Character(newHirelingBackstory.class_id,1);	
					
					newHireling.backstory = newHirelingBackstory;
					
					newHireling.name = Generator.getRandomName(newHireling.backstory.culture, 0);
					
					// keep the backstory's default name unless it or its first name is already taken
					if (Generator.usedNames.contains(newHirelingBackstory.defaultName, false) == false && Generator.usedFirstNames.contains(Generator.separateFirstName(newHirelingBackstory.defaultName), false) == false)
					{
						newHireling.name = newHirelingBackstory.defaultName;
					}
					
					potentialHireling = newHireling.getState();
					
					if (potentialHireling.hasAbility(1))
						potentialHireling.resolve = 75;					
					
					// Any auto-explained ability marks the hireling's ability as already explained
					// and used.
					for (int abilityId:potentialHireling.abilities) {
						Ability ability = Ability.getAbilityByID(abilityId);
						if (ability.autoExplain) {
							potentialHireling.abilityExplained = true; 
							potentialHireling.abilityUsed = true; 
						}
						
					}
	
				}
				 
					
			}
		}
	
	}
	
	public void generateQuests() {

		// Only one quest with a guest may be active, so any such active quest rules out new guest
		// quests here.
		boolean canHaveGuest = true;
		for (Quest quest: HLgame.currentWorldState.playerParty.activeQuests) {
			QuestType qt = Quest.getQuestType(quest.type);
			if (qt.hasGuest == true) {
				canHaveGuest = false;
			}				
		}	

		//generate available quests here:
		
		
		if (loc.type == 36) {
			int randomEncounterGiver = 5;
			Array<Integer> randomEncounterQuestTypes = Quest.getAvailableQuestTypes(HLgame.currentWorldState.playerParty,randomEncounterGiver, canHaveGuest);

			// skip the most recently given quest types
			if (randomEncounterQuestTypes.contains(HLgame.currentWorldState.lastRandomEncounterQuests[0], false)) {
				randomEncounterQuestTypes.removeValue(HLgame.currentWorldState.lastRandomEncounterQuests[0], false);
			}			
			
			if (randomEncounterQuestTypes.contains(HLgame.currentWorldState.lastRandomEncounterQuests[1], false)) {
				randomEncounterQuestTypes.removeValue(HLgame.currentWorldState.lastRandomEncounterQuests[1], false);
			}			
			
			if (HLgame.currentWorldState.lastRandomEncounterQuests.length > 2) {
				if (randomEncounterQuestTypes.contains(HLgame.currentWorldState.lastRandomEncounterQuests[2], false)) {
					randomEncounterQuestTypes.removeValue(HLgame.currentWorldState.lastRandomEncounterQuests[2], false);
				}			
			}
			
			if (randomEncounterQuestTypes.size > 0) {
				// IDCounter is raised before use, so each new quest gets a fresh id; random
				// encounters are keyed to "random_" plus that id instead of a location.
				randomEncounterQuest = new Quest(++HLgame.currentWorldState.IDCounter, randomEncounterQuestTypes.random(), randomEncounterGiver, "random_"+HLgame.currentWorldState.IDCounter);

					QuestType qt = Quest.questTypes.get(randomEncounterQuest.type);
					randomEncounterQuest.reputationReward = qt.rewardReputation;
					
					// A quest that came out with no stages is dropped rather than offered.
					if (randomEncounterQuest.questStages.size == 0)
						randomEncounterQuest = null;
				
			}	
		}
		
		double getQuests = Math.random();
		
		// Each of the tavern and ruler quests is offered with about a two-in-three chance, drawn
		// separately.
		if (loc.tavernType != 0 && getQuests <= 0.66f)
		{
			int tavernGiver = 0;
			
			if (loc.tavernType == 1)
				tavernGiver = 1;
			
			if (loc.tavernType == 3)
				tavernGiver = 6;
			
			Array<Integer> tavernQuestTypes = Quest.getAvailableQuestTypes(HLgame.currentWorldState.playerParty,tavernGiver, canHaveGuest);
				
			if (tavernQuestTypes.contains(HLgame.currentWorldState.lastTavernQuests[0], false)) {
				tavernQuestTypes.removeValue(HLgame.currentWorldState.lastTavernQuests[0], false);
			}			
			
			if (tavernQuestTypes.contains(HLgame.currentWorldState.lastTavernQuests[1], false)) {
				tavernQuestTypes.removeValue(HLgame.currentWorldState.lastTavernQuests[1], false);
			}			
			
			if (HLgame.currentWorldState.lastTavernQuests.length > 2) {
				if (tavernQuestTypes.contains(HLgame.currentWorldState.lastTavernQuests[2], false)) {
					tavernQuestTypes.removeValue(HLgame.currentWorldState.lastTavernQuests[2], false);
				}			
			}	
		
			//check if quest is already taken:
			
					
			if (tavernQuestTypes.size > 0 && !Quest.hasActiveQuestHere(tavernGiver,loc.id)) {
				tavernQuest = new Quest(++HLgame.currentWorldState.IDCounter, tavernQuestTypes.random(), tavernGiver, loc.id);
				
				
				if (tavernQuest != null) {
					QuestType qt = Quest.questTypes.get(tavernQuest.type);
					tavernQuest.reputationReward = qt.rewardReputation;
					
					if (tavernQuest.questStages.size == 0)
						tavernQuest = null;
				}
				
				
				
			}	
		}
	
		
		
		if (loc.rulerType != 0 && Math.random() <= 0.66f)		
		{
			// Ruler types other than 1, 3 and 4 fall back to giver 2; tavern types other than 1
			// and 3 fall back to giver 0.
			int rulerGiver = 2;
			if (loc.rulerType == 1)
				rulerGiver = 3;
			if (loc.rulerType == 3)
				rulerGiver = 4;
			if (loc.rulerType == 4)
				rulerGiver = 7;
			
			
			Array<Integer> rulerQuestTypes = Quest.getAvailableQuestTypes(HLgame.currentWorldState.playerParty,rulerGiver, canHaveGuest);

			
			
			for (int i = 0; i< rulerQuestTypes.size; i++) {
				
			}
			
			if (rulerQuestTypes.contains(HLgame.currentWorldState.lastRulerQuests[0], false)) {
				rulerQuestTypes.removeValue(HLgame.currentWorldState.lastRulerQuests[0], false);
			}			
			
			if (rulerQuestTypes.contains(HLgame.currentWorldState.lastRulerQuests[1], false)) {
				rulerQuestTypes.removeValue(HLgame.currentWorldState.lastRulerQuests[1], false);
			}			
			
			if (HLgame.currentWorldState.lastRulerQuests.length > 2) {
				if (rulerQuestTypes.contains(HLgame.currentWorldState.lastRulerQuests[2], false)) {
					rulerQuestTypes.removeValue(HLgame.currentWorldState.lastRulerQuests[2], false);
				}			
			}
			//check if quest is already taken:
			
			if (rulerQuestTypes.size > 0 && !Quest.hasActiveQuestHere(rulerGiver, loc.id)) {
				rulerQuest = new Quest(++HLgame.currentWorldState.IDCounter, rulerQuestTypes.random(), rulerGiver, loc.id);

				
				if (rulerQuest != null) {
					QuestType qt = Quest.questTypes.get(rulerQuest.type);
					rulerQuest.reputationReward = qt.rewardReputation;
					
					if (rulerQuest.questStages.size == 0)
						rulerQuest = null;
				}
				
				
			}	
		}	
		
	}
	

	
	/**
	 * Returns the first location at these coordinates that the party's restrictedLevel allows, or
	 * null if none matches or the list is absent.
	 */
	static LocationState getLocationAtCoordinates(int x, int y) {
		
		if (HLgame.WorldLocations != null) {
			for (LocationState location : HLgame.WorldLocations) {
				
				if (HLgame.currentWorldState.playerParty.restrictedLevel >= location.restricted && location.x == x && location.y == y)
					return location; 
				
			}
		}
		
		return null;
	}
	
	public void centerLabel (Label label) {
		label.setWrap(true);
		label.setWidth(0.85f*HLgame.gameW);
		label.setAlignment(Align.center);
		// With the label at 85% of the width this leaves 7.5% each side; for a width of 800 the
		// label is 680 wide at x = 60.
		label.setX(0.5f*HLgame.gameW - label.getWidth()/2.0f);
		
	}
	


	public void getAssets() {
		allLoaded = true;
		

		paperBackground = new Image();
		Sprite paperSprite = HLgame.paperuiAtlas.createSprite("paperbgr");
		
		
		
		float f = ((float)paperSprite.getWidth())/(float)paperSprite.getHeight();

		paperBackground.setDrawable(new TiledDrawable(paperSprite));
		paperBackground.setSize(HLgame.gameW, HLgame.gameH);

		paperBackground.setPosition(0,0);
		
		stage.addActor(paperBackground);

		
		// Actor order sets drawing order: paper, then sublocations, with blackFade added last so
		// it covers everything.
		stage.addActor(sublocationsLayer);

		
		blackFade.setDrawable(new SpriteDrawable (HLgame.paperuiAtlas.createSprite("white")));
		blackFade.setPosition(0,0);
		// The fade starts fully black and does not take touches, so input still reaches the screen
		// beneath it.
		blackFade.setColor(0,0,0,1f);
		blackFade.setSize(HLgame.gameW, HLgame.gameH);
		blackFade.setTouchable(Touchable.disabled);
		
		
		if (loc != null) {
			HLgame.currentWorldState.playerParty.inLocation = true;
			
			generateQuests();
			generateHireling();
			// initSublocations is repeated for as long as it leaves invalidateSublocations set.
			do {
				initSublocations();
				
			} while (invalidateSublocations);
			
			// An "exit_sublocation" record is ignored and the first sublocation is shown, so
			// sublocations must not be empty here.
			if (HLgame.currentWorldState.lastSublocation != null && !HLgame.currentWorldState.lastSublocation.equals("exit_sublocation"))
				showSublocation(HLgame.currentWorldState.lastSublocation, false);
			else
			showSublocation(sublocations.first().id);
	
		}
				
		stage.addActor(blackFade);
		

	}

	public void enqueueAssets() {
	
	}
	
	/**
	 * Clears both values so re-entering does not return to this encounter or its last sublocation.
	 */
	public void doNotRestartLocation() {
		HLgame.currentWorldState.encounterLocation = null;
		
		

		HLgame.currentWorldState.lastSublocation = null;
	}
	
	
	public static final int OBJECTIVE_HERE_TYPE_NONE = 0;
	public static final int OBJECTIVE_HERE_TYPE_FINISH = 1;
	public static final int OBJECTIVE_HERE_TYPE_ADVANCE = 2;
	
	/**
	 * Returns {tavern, ruler, main}; only each quest's current stage at this location counts.
	 */
	public int[] objectiveHere() {
		int tavern = OBJECTIVE_HERE_TYPE_NONE;
		int ruler = OBJECTIVE_HERE_TYPE_NONE;
		int main = OBJECTIVE_HERE_TYPE_NONE;
		
		for (Quest quest : HLgame.currentWorldState.playerParty.activeQuests) {
			
			QuestStage qs = quest.getCurrentStage();
			if (qs != null) {
				if (qs.location_id.equals(loc.id)) {
					
					
					
					if (qs.type == 16) {
						main = OBJECTIVE_HERE_TYPE_FINISH;
					}
					
					if (qs.type == 2) {
						tavern = OBJECTIVE_HERE_TYPE_FINISH;
					}
					
					

					// FINISH outranks ADVANCE, so a later advancing stage never lowers a tavern
					// finish.
					if (tavern != OBJECTIVE_HERE_TYPE_FINISH) {
						if (qs.type == 21)
							tavern = OBJECTIVE_HERE_TYPE_ADVANCE;
							
						if (qs.type == 30)
							tavern = OBJECTIVE_HERE_TYPE_ADVANCE;
							
					}
					
					if (qs.type == 1) {
						ruler = OBJECTIVE_HERE_TYPE_FINISH;
					}
					
					if (qs.type == 32) {
						ruler = OBJECTIVE_HERE_TYPE_FINISH;
					}

					
					
					
				}
			
			}

		}

		return new int[] {tavern,ruler,main};
	}

	
}
