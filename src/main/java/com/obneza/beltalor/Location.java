/*
 * A libGDX screen that presents one place in the game world as a set of text pages
 * ("sublocations"), each with its own scene2d group and list of courses of action. The constructor
 * prepares the camera, viewport, stage and input. On the second rendered frame getAssets generates
 * quests and a hireling, then calls initSublocations until it stops invalidating, and shows the
 * saved or first page. Each frame, render advances the black fade and runs
 * monitorSublocationAction to act on the player's choice. showSublocation resolves page redirects,
 * applies the chosen page's effects to the shared HLgame.currentWorldState, and flags a rebuild;
 * exits and fights fade to black before exitLocation or initiateTactical switch screens.
 */
package com.obneza.beltalor;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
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

/**
 * A location screen. initSublocations fills sublocations and adds each entry's group to
 * sublocationsLayer, keeping the list and the layer in step.
 * A location screen that shows one sublocation at a time from the sublocations list.
 * showSublocation resolves redirects and applies game-state effects.
 */
public class Location implements Screen, InputProcessor, ApplicationListener {


	AssetManager assetManager;
	float loadProgress;
	/**
	 * Set by getAssets before it builds anything; render uses it to run getAssets exactly once and
	 * to gate all fade and group-alpha updates.
	 */
	boolean allLoaded;
	/**
	 * True only until the end of the first render call, so getAssets is deferred to the second
	 * frame and the first frame can show the "Initializing location..." text.
	 */
	boolean firstFrame;
	final HLgame game;
	Stage stage;
	Sublocation showSublocation;
	/**
	 * The page currently visible; showSublocation hides it before showing the next one, and
	 * monitorSublocationAction polls its selectedAction every frame. Null until the first
	 * showSublocation.
	 */
	Sublocation showingSublocation;
	/**
	 * Parent group for every sublocation's actor group; initSublocations adds each new page's
	 * group here and removes the old ones before clearing the list, so layer and list stay in
	 * step.
	 */
	Group sublocationsLayer;
	Image paperBackground;
	/**
	 * Alpha change per second of the black overlay; with the per-frame delta capped at 1/60, a
	 * full fade from 0 to 1 takes at least 30 frames.
	 */
	float blackFadeStep;
	/**
	 * Full-screen black image added to the stage last in getAssets, so it draws over the
	 * background and all pages; its alpha is blackFadeAlpha.
	 */
	Image blackFade;
	/**
	 * True while render is moving blackFadeAlpha toward its target, false once they match or the
	 * fade is locked.
	 */
	boolean inTransition;
	/**
	 * When true, render leaves blackFadeAlpha where it is, freezing any fade in progress.
	 */
	boolean lockBlackFadeAlpha;
	/**
	 * Request to leave the location; render calls exitLocation every frame while it is set, and
	 * the switch happens only once the fade to black completes.
	 */
	boolean doExit;
	/**
	 * Request to start a battle; render calls initiateTactical every frame while set, which
	 * switches screens once the overlay is fully black.
	 */
	boolean doTactical;
	/**
	 * Rebuild request: showSublocation rebuilds before looking up a page when it is set, and
	 * getAssets loops initSublocations while a random-encounter swap keeps setting it.
	 */
	boolean invalidateSublocations;
	/**
	 * All pages of this location, looked up by id in showSublocation; the page at index 0 is the
	 * fallback when an id is not found and the start page when nothing was saved.
	 */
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
	/**
	 * Current overlay alpha, stepped toward blackFadeTargetAlpha by render and clamped to 0..1, so
	 * exact comparison with 1f in exitLocation and initiateTactical can succeed.
	 */
	float blackFadeAlpha;
	/**
	 * Alpha the overlay is heading for: 0 after show or resume to fade in, 1 when exiting or
	 * starting a battle.
	 */
	float blackFadeTargetAlpha;
	float lastDelta;
	/**
	 * Accumulates frame time; each time it reaches one second the party's secondsPlayed goes up by
	 * one.
	 */
	float secondCounter;

	/**
	 * Per-second alpha change for the screenGroup fades in render; 2.0 means a group fades fully
	 * in or out in half a second.
	 */
	float fadeSpeed;
	float slideSpeed;
	final Color arrowOn = new Color(0,0,0,0.5f);
	final Color arrowOff = new Color(0,0,0,1);
	/**
	 * World-state record of the place being shown; replaced in initSublocations when a random
	 * encounter becomes a concrete encounter type, so later code reads the replacement.
	 */
	LocationState loc;
	/**
	 * Job offered by the ruler, produced by generateQuests; pages for it are built only when
	 * non-null, and accepting it moves it into the party's active quests and clears this field.
	 */
	Quest rulerQuest;
	/**
	 * Job offered in the tavern, produced by generateQuests; accepted or one-time-rejected offers
	 * set it back to null so the next rebuild shows the no-job page.
	 */
	Quest tavernQuest;
	
	boolean generatingStrategicStateNow;
	
	
	/**
	 * Index of the screen group that should be fading in; render lets it rise only after every
	 * other group's alpha reaches 0, and copies it to showingGroup once its fade ends.
	 */
	int showGroup;
	int showingGroup;
	int screenW;
	int screenH;
	float fontScale;
	/**
	 * screenGroup, screenGroupAlphaTarget and screenGroupAlpha are parallel arrays of six slots
	 * indexed by group; render moves each alpha toward its target and sets the group's color and
	 * visibility from it.
	 */
	Group[] screenGroup;
	float[] screenGroupAlphaTarget;
	float[] screenGroupAlpha;
	static final int SECTION_MAIN = 0;
	static final int SECTION_SHOPS = 1;
	static final int SECTION_GOVERNMENT = 2;
	static final int SECTION_EXIT = 3;
	float sfxVolume;

	/**
	 * Quest offered by a random encounter (location type 36); when null, initSublocations turns
	 * the encounter into one of the fixed encounter types instead.
	 */
	Quest randomEncounterQuest;
	
	/**
	 * Quest offered when exploring certain ruin location types; created during initSublocations
	 * and handed to the party when "accept_ruin_mission" is shown.
	 */
	Quest ruinQuest;

	/**
	 * Cached result of objectiveHere(): index 0 tavern, 1 ruler, 2 main, each 0 none, 1 finish, 2
	 * advance. Refreshed at the start of initSublocations and of showSublocation.
	 */
	int[] objectiveHere;

	//hireling:
	CharacterState potentialHireling;

	
	/**
	 * Sets up fields and rendering objects but builds no pages; page building waits for getAssets
	 * on the second frame, because it needs the stage and world state ready.
	 */
	public Location(final HLgame _game, LocationState _loc)
	{
		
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
		
		showingGroup = -1;
		
		fontScale = 1;
		
		
		
		// Six slots for the fading screen groups; the loops in render walk the full array length.
		screenGroup = new Group[6];
		screenGroupAlphaTarget = new float[6];
		screenGroupAlpha = new float[6];
		
		sfxVolume = 0.3f;
		
		
				
		game = _game;
		loc = _loc;
		
		// Without a location there is nothing to show, so the first rendered frames head straight
		// for exitLocation, which fades to black and returns to the world map.
		if (loc == null)
			doExit = true;

		
		// Resolves the placeholder name before any page text is formatted, since every page title
		// and many descriptions read loc.name.
		replaceLocationNames();
		
		shapeRenderer = new ShapeRenderer();
		camera = new OrthographicCamera();
		camera.setToOrtho(false, HLgame.gameW, HLgame.gameH);
		// Scaling.fill keeps the game's aspect ratio and crops rather than letterboxing; resize
		// later enlarges the viewport and works out the screen edges from its gutters.
		viewport = new ScalingViewport(Scaling.fill, HLgame.gameW, HLgame.gameH, camera);
		stage = new Stage(viewport);

		// The stage is added first so buttons and text fields get each event before this screen's
		// own InputProcessor methods, which all return false.
		InputMultiplexer im = new InputMultiplexer();
		im.addProcessor(stage);
		im.addProcessor(this);
		Gdx.input.setInputProcessor(im);
		
		// Keeps the Android back key from closing the app so it reaches keyUp, which returns to
		// the main menu.
		Gdx.input.setCatchBackKey(true);
			
		// tapping anywhere outside a text field hides the on-screen keyboard
		stage.getRoot().addCaptureListener(new InputListener() {

			// A capture listener on the root sees every touch before the target actor does;
			// returning false leaves the event free to reach buttons and other listeners.
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				if (!(event.getTarget() instanceof TextField)) {
			   stage.setKeyboardFocus(null);
			   Gdx.input.setOnscreenKeyboardVisible(false);
			}
			return false;
			}
			
		});
						
		// The shared small font is set to white because render draws the loading message with it
		// over a black clear color.
		HLgame.smallFont.setColor(1, 1, 1, 1);
		
		
	}
	
	/**
	 * Offers a recruit only when the party has fewer than three members and the tavern type is 1.
	 * The recruit is built from a random backstory not yet used; if all are used,
	 * potentialHireling stays as it was. The actual hiring happens later in showSublocation on
	 * "accept_new_member".
	 */
	public void generateHireling() {
		if (HLgame.currentWorldState.playerParty.members.size < 3) {
			//hireling:
			if (loc.tavernType != 0 && loc.tavernType == 1) {
				Array<Backstory> unusedBackstories = new Array<Backstory>();
				for (Backstory backstory: Character.PC_BACKSTORIES) {
					if (!backstory.used)
						unusedBackstories.add(backstory);
				}
				if (unusedBackstories.size > 0) {
					Backstory newHirelingBackstory = unusedBackstories.random();
					// New level-1 character of the class that the chosen backstory names.
					Character newHireling = new Character(newHirelingBackstory.class_id,1);	
					
					newHireling.backstory = newHirelingBackstory;
					
					// A random name from the backstory's culture is the fallback; the default name
					// replaces it only when neither the full default name nor its first name is
					// already in the used-name lists.
					newHireling.name = Generator.getRandomName(newHireling.backstory.culture, 0);
					
					// keep the backstory's default name unless it or its first name is already taken
					if (Generator.usedNames.contains(newHirelingBackstory.defaultName, false) == false && Generator.usedFirstNames.contains(Generator.separateFirstName(newHirelingBackstory.defaultName), false) == false)
					{
						newHireling.name = newHirelingBackstory.defaultName;
					}
					
					// Stored as a CharacterState so the tavern pages can show its name and class
					// and showSublocation can add it straight to the party's members.
					potentialHireling = newHireling.getState();
					
					// Ability 1 gives a starting resolve of 75; showSublocation applies the same
					// rule again when the recruit is hired.
					if (potentialHireling.hasAbility(1))
						potentialHireling.resolve = 75;					
					
					// Abilities flagged autoExplain mark the recruit's ability as already
					// explained and used, so the party sees it from the start.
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
	
	/**
	 * Fills randomEncounterQuest, tavernQuest and rulerQuest for this location. Each pool comes
	 * from Quest.getAvailableQuestTypes for a giver id, minus the types recorded in the matching
	 * recent-history array, and one type is picked at random. Tavern and ruler offers each appear
	 * about two times in three. Quests built with no stages are discarded. A field whose roll
	 * fails keeps the value it had, which matters when showSublocation calls this again after a
	 * quest is finished.
	 */
	public void generateQuests() {

		// A guest-carrying quest already running blocks any new quest whose type also has a guest,
		// so at most one such quest runs at a time.
		boolean canHaveGuest = true;
		for (Quest quest: HLgame.currentWorldState.playerParty.activeQuests) {
			QuestType qt = Quest.getQuestType(quest.type);
			if (qt.hasGuest == true) {
				canHaveGuest = false;
			}				
		}	

		//generate available quests here:
		
		
		if (loc.type == 36) {
			// Random-encounter quests all come from giver 5.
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
				// The pre-increment reserves a fresh world-wide id, and the same incremented value
				// is reused in the location string. For example, with IDCounter 41 the quest gets
				// id 42 and location "random_42".
				randomEncounterQuest = new Quest(++HLgame.currentWorldState.IDCounter, randomEncounterQuestTypes.random(), randomEncounterGiver, "random_"+HLgame.currentWorldState.IDCounter);

					QuestType qt = Quest.questTypes.get(randomEncounterQuest.type);
					randomEncounterQuest.reputationReward = qt.rewardReputation;
					
					// A quest type that could not produce any stage leaves no quest, so the random
					// encounter falls back to the fixed encounter types in initSublocations.
					if (randomEncounterQuest.questStages.size == 0)
						randomEncounterQuest = null;
				
			}	
		}
		
		// One roll decides the tavern offer; the ruler offer below rolls again on its own, so the
		// two are independent, each passing at 0.66 or less.
		double getQuests = Math.random();
		
		if (loc.tavernType != 0 && getQuests <= 0.66f)
		{
			// Giver id follows tavern type: type 1 is giver 1, type 3 is giver 6, any other
			// non-zero type is giver 0.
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
			// Giver id follows ruler type: 1 is giver 3, 3 is giver 4, 4 is giver 7, and any other
			// non-zero type is giver 2.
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
	 * Returns the first world location at the given tile that the party's restrictedLevel allows,
	 * so locations with a higher restricted value stay hidden. Returns null when nothing matches
	 * or the location list is not loaded.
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
	
	/**
	 * Wraps and centers a label across 85% of the game width. For a game width of 400 the label
	 * becomes 340 wide and is placed at x = 200 - 170 = 30.
	 */
	public void centerLabel (Label label) {
		label.setWrap(true);
		label.setWidth(0.85f*HLgame.gameW);
		label.setAlignment(Align.center);
		label.setX(0.5f*HLgame.gameW - label.getWidth()/2.0f);
		
	}
	


	/**
	 * Runs once, from render on the second frame. It builds the fixed actors, then the pages, and
	 * finally shows a page. Setting allLoaded first keeps render from calling it again.
	 */
	public void getAssets() {
		allLoaded = true;
		

		paperBackground = new Image();
		Sprite paperSprite = HLgame.paperuiAtlas.createSprite("paperbgr");
		
		
		
		float f = ((float)paperSprite.getWidth())/(float)paperSprite.getHeight();

		// TiledDrawable repeats the paper sprite over the whole game area instead of stretching
		// it.
		paperBackground.setDrawable(new TiledDrawable(paperSprite));
		paperBackground.setSize(HLgame.gameW, HLgame.gameH);

		paperBackground.setPosition(0,0);
		
		// Stage draw order follows add order: paper background, then the page layer, and blackFade
		// last so it covers everything.
		stage.addActor(paperBackground);

		
		stage.addActor(sublocationsLayer);

		
		blackFade.setDrawable(new SpriteDrawable (HLgame.paperuiAtlas.createSprite("white")));
		blackFade.setPosition(0,0);
		blackFade.setColor(0,0,0,1f);
		blackFade.setSize(HLgame.gameW, HLgame.gameH);
		// The overlay must not catch touches, or it would block the page buttons even when fully
		// transparent.
		blackFade.setTouchable(Touchable.disabled);
		
		
		if (loc != null) {
			// Marks the party as inside a location for as long as this screen lives; exitLocation
			// and initiateTactical clear it.
			HLgame.currentWorldState.playerParty.inLocation = true;
			
			// Quests and the hireling must exist before initSublocations, which reads tavernQuest,
			// rulerQuest, randomEncounterQuest and potentialHireling to decide which pages to
			// build.
			generateQuests();
			generateHireling();
			// A random encounter without a quest makes initSublocations replace loc with a
			// concrete encounter and ask for another pass; the second pass builds pages for that
			// replacement and leaves the flag false, ending the loop.
			do {
				initSublocations();
				
			} while (invalidateSublocations);
			
			// A saved page id reopens that page after a reload, with processChanges false so its
			// effects are not applied twice. Otherwise the first page in the list is shown, which
			// is whichever was inserted at index 0 last: arena results, then burial, then
			// attrition, then the main page.
			if (HLgame.currentWorldState.lastSublocation != null && !HLgame.currentWorldState.lastSublocation.equals("exit_sublocation"))
				showSublocation(HLgame.currentWorldState.lastSublocation, false);
			else
			showSublocation(sublocations.first().id);
	
		}
				
		// Added after the pages so it stays on top; show and resume start it fully black, and
		// render fades it out.
		stage.addActor(blackFade);
		

	}

	public void enqueueAssets() {
	
	}
	
	/**
	 * Clears the saved encounter location and saved page id in the world state. Every
	 * effect-applying branch of showSublocation calls it, so a later getAssets starts from the
	 * first page instead of reopening a page whose effects were already applied.
	 */
	public void doNotRestartLocation() {
		HLgame.currentWorldState.encounterLocation = null;
		
		

		HLgame.currentWorldState.lastSublocation = null;
	}
	
	
	public static final int OBJECTIVE_HERE_TYPE_NONE = 0;
	public static final int OBJECTIVE_HERE_TYPE_FINISH = 1;
	public static final int OBJECTIVE_HERE_TYPE_ADVANCE = 2;
	
	/**
	 * Scans each active quest's current stage at this location and returns {tavern, ruler, main},
	 * each one of the OBJECTIVE_HERE_TYPE values. Stage 16 sets main to finish, stage 2 sets
	 * tavern to finish, stages 21 and 30 set tavern to advance, and stages 1 and 32 set ruler to
	 * finish.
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
					
					

					// Finish outranks advance whatever the quest order. Stage 2 seen first blocks
					// a later 21 or 30; a 21 seen first is overwritten to finish by a later stage
					// 2.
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

	

	// Replaces the placeholder location name with the name of the location on the party's map tile.
	public void replaceLocationNames() {
		// The name is emptied before the lookup, so a placeholder name stays empty when no
		// location lies on the party's tile. Nothing changes while the world map is not loaded.
		if (loc != null && HLgame.worldMap != null && loc.name.equalsIgnoreCase(":maplocation_name")) {
			loc.name = "";
			LocationState thisMapLocation = HLgame.currentWorldState.getLocationOnTile(HLgame.currentWorldState.playerParty.x, HLgame.currentWorldState.playerParty.y);
			if (thisMapLocation != null) {
				loc.name = thisMapLocation.name;
			}
		}
	}

    /**
     * Rebuilds the sublocations and their courses of action for the current location.
     */
    public void initSublocations()
    {
        System.currentTimeMillis();
        // Cleared at the start so only the random-encounter swap later in this pass can set it
        // again, which is what ends or continues the loop in getAssets.
        invalidateSublocations = false;

        // Old groups are detached from the layer and their pictures freed before the list is
        // emptied, so no stale actors stay on the layer after the rebuild.
        for (Sublocation sublocation : sublocations) {
            // Old groups must leave the layer before the list is cleared, or stale pages would
            // keep drawing over the rebuilt ones.
            sublocationsLayer.removeActor(sublocation.group);
            sublocation.dispose();
        }
        sublocations.clear();

        // Refreshed here because every branch below that picks finish or advance pages reads this
        // array.
        objectiveHere = objectiveHere();

        String mainDescription = "";

        // Location types 1 through 6 keep the main_name they already have; every other type gets a
        // name from the terrain of its map tile.
        if (loc.type != 2 &&
                loc.type != 1 &&
                loc.type != 3 &&
                loc.type != 4 &&
                loc.type != 5 &&
                loc.type != 6)
        {
            String locMainName = "The wilderness";
            WorldTile locTile = null;

            // Without a world map there is no tile to inspect, so the name falls back to
            // "Aftermath of battle" and the tile checks below are skipped.
            if (HLgame.worldMap == null)
            {
                locMainName = "Aftermath of battle";
            }
            else
            {
                locTile = HLgame.worldMap.getTileAtCoords(loc.x, loc.y);
            }

            if (locTile != null)
            {
                // The checks run in order and later matches overwrite earlier ones. A tile of type
                // 3, or one holding a location of state type 5, always ends as "Among the ruins".
                int locType = locTile.type;
                if (locType == 11) locMainName = "The bridge";
                if (locType == 5 || locType == 9 || locType == 16 ||
                        locType == 19 || locType == 20 || locType == 21) locMainName = "The forest";
                if (locType == 4 || locType == 14 || locType == 15) locMainName = "The hills";
                if (locType == 24) locMainName = "The farmland";
                if (locType == 22) locMainName = "The steppe";
                if (locType == 23) locMainName = "The badlands";
                if (locType == 8 || locType == 17 || locType == 18) locMainName = "The swamp";
                if (locType == 7 || locType == 28 || locType == 29) locMainName = "The road";
                if (locType == 0) locMainName = "The desert";
                if (locType == 1) locMainName = "The plains";
                if (locType == 11) locMainName = "The bridge";
                if (locType == 3 || (locTile.locationHere != null && locTile.locationHere.state.type == 5)) locMainName = "Among the ruins";
            }

            loc.main_name = locMainName;
        }

        // Actions for the main page ("exit_sublocation"), appended to by the town sections.
        // Several encounter branches below replace it with a new array, dropping anything added
        // before; the last branch to assign it decides the main page's choices.
        Array<CourseOfAction> coa = new Array<>();

        if (loc.rulerType != 0)
        {
            // A ruler job ready to hand in changes the ruler choice to a completion action;
            // redirects in showSublocation then send "visit_ruler" to the finish page.
            if (objectiveHere[1] == 1)
            {
                String rulerCompleteString = "go to %s to complete your job and get your reward.";

                // For ruler type 4 with quest type 21 or 25 active, the first current stage here
                // of type 32 or 1 picks the wording and stops the scan; stage 1 changes it only
                // for quest type 21.
                if (loc.rulerType == 4 &&
                        (HLgame.currentWorldState.playerParty.isActiveQuest(21) ||
                                HLgame.currentWorldState.playerParty.isActiveQuest(25)))
                {
                    for (Quest quest : HLgame.currentWorldState.playerParty.activeQuests)
                    {
                        QuestStage qs = quest.getCurrentStage();
                        if (qs != null && qs.location_id.equals(loc.id))
                        {
                            if (qs.type == 32)
                            {
                                rulerCompleteString = "try to find someone to buy the artifact you've recovered.";
                                break;
                            }
                            if (qs.type == 1)
                            {
                                if (quest.type == 21)
                                {
                                    rulerCompleteString = "try to find someone to buy the artifact you've found.";
                                }
                                break;
                            }
                        }
                    }
                }

                // String.format ignores extra arguments, so a template with one %s uses only the
                // ruler's sublocation name.
                coa.add( new CourseOfAction(String.format(rulerCompleteString, loc.ruler_sublocation),"visit_ruler_to_finish_quest") );
            }
            else
            {
                // The visit template takes the ruler's sublocation name first and the ruler's name
                // second.
                coa.add( new CourseOfAction(String.format(loc.ruler_visit_action, loc.ruler_sublocation, loc.ruler_name),"visit_ruler") );
            }
        }

        if (loc.tavernType != 0)
        {
            // Three wordings for the tavern choice: 1 reward waiting, 2 business to conduct,
            // otherwise the plain visit; all three lead to "visit_tavern", which showSublocation
            // redirects by objective.
            if (objectiveHere[0] == 1)
            {
                coa.add( new CourseOfAction(String.format("visit %s to claim your reward.", loc.tavern_name),"visit_tavern") );
            }
            else if (objectiveHere[0] == 2)
            {
                String businessInTavern = "visit %s where you have business to conduct";

                // No break here, so when several quests have business at this location, the last
                // one matched sets the wording.
                for (Quest quest : HLgame.currentWorldState.playerParty.activeQuests)
                {
                    QuestStage qs = quest.getCurrentStage();
                    if (qs != null && qs.location_id.equals(loc.id))
                    {
                        if (qs.type == 21)
                        {
                            if (quest.type == 18)
                            {
                                CharacterState mercenaryCaptain = HLgame.currentWorldState.playerParty.getPartyMemberByBackstory(7);
                                if (mercenaryCaptain != null)
                                {
                                    businessInTavern = "visit %s to look for mercenaries from " + mercenaryCaptain.getFirstName() + "'s former company.";
                                }
                            }
                        }
                        else if (quest.type == 25 && qs.type == 30)
                        {
                            CharacterState surgeon = HLgame.currentWorldState.playerParty.getPartyMemberByBackstory(1);
                            if (surgeon != null)
                            {
                                businessInTavern = "visit %s where " + surgeon.getFirstName() + "'s friend " + HLgame.NAME_ORPO + " is lying gravely wounded.";
                            }
                        }
                    }
                }

                coa.add( new CourseOfAction(String.format(businessInTavern, loc.tavern_name),"visit_tavern") );
            }
            else
            {
                coa.add( new CourseOfAction(String.format("visit %s for some food, drink and possibly information.", loc.tavern_name),"visit_tavern") );
            }
        }

        if (loc.marketType != 0)
        {
            coa.add(new CourseOfAction(String.format(loc.market_action_description, loc.market_name), "visit_market") );
        }

        if (loc.arenaType != 0)
        {
            coa.add(new CourseOfAction(String.format("go to %s where you can fight as gladiators for fame and money.", loc.arena_name), "visit_arena") );
        }

        // An empty leave text means the location offers no plain exit from the main page.
        if (!loc.leave_action.equals("")) coa.add( new CourseOfAction(loc.leave_action, "exit_location") );

        // These encounter types offer fight, guile and surrender, each only when its text is set.
        // Surrender costs a quarter of the money, at least 5; for types 35 and 78 it costs half
        // the loot, at least 5, and half the supplies, at least 10. With 30 money the choice reads
        // "7$"; with 10 money it reads "5$".
        if (loc.type == 30 ||
                loc.type == 29 ||
                loc.type == 34 ||
                loc.type == 33 ||
                loc.type == 31 ||
                loc.type == 35 ||
                loc.type == 32 ||
                loc.type == 76 ||
                loc.type == 80 ||
                loc.type == 78 ||
                loc.type == 82 ||
                loc.type == 84 ||
                loc.type == 86)
        {
            if (!loc.fight_action.equals("")) coa.add( new CourseOfAction(loc.fight_action, "action_fight") );
            if (!loc.guile_action.equals("")) coa.add( new CourseOfAction(loc.guile_action, "action_guile") );
            if (!loc.surrender_action.equals(""))
            {
                String surrenderActionString = Integer.toString(Math.max(5, HLgame.currentWorldState.playerParty.money / 4)) + "$";
                if (loc.type == 35 || loc.type == 78)
                    surrenderActionString = Integer.toString(Math.max(5, HLgame.currentWorldState.playerParty.loot / 2)) + " bits of loot and " +
                        Integer.toString(Math.max(10, HLgame.currentWorldState.playerParty.supplies / 2)) + " bundles of supplies";
                coa.add( new CourseOfAction(String.format(loc.surrender_action, surrenderActionString), "action_surrender") );
            }
        }

        // Set by the type 30x branches below to the party member with backstory 7, whose names
        // fill those templates.
        CharacterState questPartyMember = null;

        if (loc.type == 305)
        {
            // Type 305 builds a confrontation page, surrender and disengage outcomes, a guile
            // page, and the main page, all worded around the backstory-7 member.
            questPartyMember = HLgame.currentWorldState.playerParty.getPartyMemberByBackstory(7);
            loc.main_name = "Mercenary camp";

            Array<String> otherPartyMembers = new Array<>();
            CharacterState firstOtherPartyMember = null;
            for (CharacterState partyMember : HLgame.currentWorldState.playerParty.members)
            {
                if (partyMember.backstory_id != 7)
                {
                    if (firstOtherPartyMember == null) firstOtherPartyMember = partyMember;
                    otherPartyMembers.add(partyMember.getFirstName());
                }
            }

            String yourselves = "yourself";
            String thralls = "thrall";
            String puppets = "puppet";
            String looksAt = "";
            String party_backs_away = "";
            String party_starts_running = "";

            // Builds "A", "A and B" or "A, B and C" from the other members' first names; with
            // three names, i=0 adds "A", i=1 adds ", B", i=2 adds " and C". Pronoun words switch
            // to plural once there is a second name.
            for (int i = 0; i < otherPartyMembers.size; i++)
            {
                if (i > 0)
                {
                    yourselves = "yourselves";
                    thralls = "thralls";
                    puppets = "puppets";
                    if (i == otherPartyMembers.size - 1)
                    {
                        looksAt += " and ";
                        party_backs_away += " and ";
                        party_starts_running += " and ";
                    }
                    else
                    {
                        looksAt += ", ";
                        party_backs_away += ", ";
                        party_starts_running += ", ";
                    }
                }
                looksAt += otherPartyMembers.get(i);
                party_backs_away += otherPartyMembers.get(i);
                party_starts_running += otherPartyMembers.get(i);
            }

            // " in turn" is appended only when two or more other members are listed.
            if (otherPartyMembers.size > 1) looksAt += " in turn";

            party_backs_away += " exchange looks and in unspoken agreement back away from the confrontation";
            party_starts_running += " start running and do not stop until they are well away from the mercenary camp and certain that they are not being pursued.\n\nRealizing they are lucky to be alive, the remaining party members vow";

            Array<CourseOfAction> coa1 = new Array<>();
            coa1.add(new CourseOfAction(String.format(loc.fight_action, questPartyMember.getFirstName()), "action_fight"));
            coa1.add(new CourseOfAction(String.format(loc.disengage_action, questPartyMember.getFirstName()), "action_disengage"));

            // The engage template takes twelve arguments in a fixed order, so the template text
            // must use its placeholders in that same order.
            String engageDescription = String.format(loc.engage_description, questPartyMember.getFirstName(), questPartyMember.getFirstName(),
                    looksAt, thralls, puppets, yourselves, questPartyMember.getFirstName(), questPartyMember.name, questPartyMember.getFirstName(),
                    questPartyMember.getFirstName(), questPartyMember.getFirstName(), questPartyMember.getFirstName());

            Sublocation sub = new Sublocation("action_confront_hirtomo", loc.main_name, loc.name, engageDescription, loc.main_picture, coa1);
            sublocations.add(sub);
            sublocationsLayer.addActor(sub.group);

            Array<CourseOfAction> coa2 = new Array<>();
            coa2.add(new CourseOfAction(loc.surrender_success_action, "exit_location"));
            sub = new Sublocation("action_surrender", loc.main_name, loc.name, loc.surrender_success, loc.main_picture, coa2);
            sublocations.add(sub);
            sublocationsLayer.addActor(sub.group);

            String disengage_description = String.format(loc.disengage_description, questPartyMember.getFirstName(),
                    questPartyMember.getFirstName(), party_backs_away, questPartyMember.getFirstName(), party_starts_running);
            Array<CourseOfAction> coa3 = new Array<>();
            coa3.add(new CourseOfAction(loc.surrender_success_action, "exit_location"));
            sub = new Sublocation("action_disengage", loc.main_name, loc.name, disengage_description, loc.main_picture, coa3);
            sublocations.add(sub);
            sublocationsLayer.addActor(sub.group);

            coa = new Array<>();
            CharacterState guileCharacter = null;
            for (CharacterState partyMember : HLgame.currentWorldState.playerParty.members)
            {
                // The first member with ability 5, or with ability 0 and class 1, does the guile;
                // without one the guile page describes failure.
                if (partyMember.hasAbility(5) ||
                    (partyMember.hasAbility(0) && partyMember.charClass == 1))
                {
                    guileCharacter = partyMember;
                    break;
                }
            }

            if (guileCharacter == null)
            {
                coa.add(new CourseOfAction(loc.engage_action, "action_confront_hirtomo"));
                coa.add(new CourseOfAction(loc.postpone_action, "exit_location"));

                sub = new Sublocation("action_guile", loc.main_name, loc.name, loc.guile_fail, loc.main_picture, coa);
            }
            else
            {
                String guileSuccessDescription = String.format(loc.guile_success, guileCharacter.getFirstName(), questPartyMember.getFirstName(),
                        guileCharacter.getFirstName(), questPartyMember.getFirstName(), guileCharacter.getFirstName(), questPartyMember.getFirstName());

                // This action id makes monitorSublocationAction start the alternative battle, with
                // enemy type 52 for location type 305.
                coa.add(new CourseOfAction(loc.guile_success_action, "action_fight_alt1"));

                sub = new Sublocation("action_guile", loc.main_name, loc.name, guileSuccessDescription, loc.main_picture, coa);
            }

            sublocations.add(sub);
            sublocationsLayer.addActor(sub.group);

            // The confrontation is offered only with more than two members; smaller parties get
            // the can't-engage text and a single exit.
            if (HLgame.currentWorldState.playerParty.members.size > 2)
            {
                mainDescription = String.format(loc.main_description, questPartyMember.getFirstName(), questPartyMember.name,
                        questPartyMember.getFirstName(), questPartyMember.getFirstName() );

                coa = new Array<>();
                coa.add(new CourseOfAction(loc.engage_action, "action_confront_hirtomo"));
                coa.add(new CourseOfAction(loc.guile_action, "action_guile"));
                coa.add(new CourseOfAction(loc.postpone_action, "exit_location"));
            }
            else
            {
                mainDescription = loc.cant_engage_description;
                coa = new Array<>();
                coa.add(new CourseOfAction(loc.cant_engage_action, "exit_location"));
            }
        }

        // Type 307 writes the retreat outcome. Only living members (status 1) other than the
        // backstory-7 member are listed, and the name list starts with a space so it can follow
        // "but" directly.
        if (loc.type == 307)
        {
            loc.main_name = "Mercenary camp";
            questPartyMember = HLgame.currentWorldState.playerParty.getPartyMemberByBackstory(7);

            String hirtomo_retreat_cases = "";

            Array<String> otherPartyMembers = new Array<>();
            for (CharacterState partyMember : HLgame.currentWorldState.playerParty.members)
            {
                if (partyMember.backstory_id != 7 && partyMember.status == 1)
                {
                    otherPartyMembers.add(partyMember.getFirstName());
                }
            }

            String rest_of_party_names = " ";

            for (int i = 0; i < otherPartyMembers.size; i++)
            {
                if (i > 0)
                {
                    if (i == otherPartyMembers.size - 1)
                    {
                        rest_of_party_names += " and ";
                    }
                    else
                    {
                        rest_of_party_names += ", ";
                    }
                }
                rest_of_party_names += otherPartyMembers.get(i);
            }

            // Building this page marks the backstory-7 member as status 2, so any later rebuild of
            // this location takes the else branch below.
            if (questPartyMember.status == 1)
            {
                hirtomo_retreat_cases = "\n\nUnfortunately, " + questPartyMember.getFirstName() + " is overcome with desire for revenge, and rather than retreat he charges the enemy, with predictable result - he is cut down immediately.";
                questPartyMember.status = 2;

                // Text depends on how many others survive: several, one, or none. With none, the
                // main page's actions are replaced by a single exit saying the company has ceased
                // to exist.
                if (otherPartyMembers.size > 1)
                {
                    hirtomo_retreat_cases += rest_of_party_names + " start running until they are well away from the mercenary camp and certain that they are not being followed.\n\n";
                    hirtomo_retreat_cases += "Realizing they are lucky to be alive, they exchange guilty looks for abandoning " + questPartyMember.getFirstName() + " and...";
                }
                else if (otherPartyMembers.size > 0)
                {
                    hirtomo_retreat_cases += " " + otherPartyMembers.first() + " starts running until he is well away from the mercenary camp and certain that he is not being followed.\n\n";
                    hirtomo_retreat_cases += "Lucky to be alive, " + otherPartyMembers.first() + " suppresses feelings of guilt for abandoning his comrades and forces himself to...";
                }
                else
                {
                    hirtomo_retreat_cases += "\n\nWith the other party members dead...";
                    coa.clear();
                    coa.add(new CourseOfAction(HLgame.currentWorldState.playerParty.name + " have ceased to exist.", "exit_location"));
                }
            }
            else
            {
                if (otherPartyMembers.size > 0)
                {
                    hirtomo_retreat_cases = "With " + questPartyMember.getFirstName() + " dead, the enemy is emboldened and sets off in pursuit, ";
                    if (otherPartyMembers.size > 1)
                    {
                        hirtomo_retreat_cases += "but" + rest_of_party_names + " are faster and manage to get away.\n\n";
                        hirtomo_retreat_cases += "Realizing they are lucky to be alive, they exchange guilty looks for abandoning " + questPartyMember.getFirstName() + " and...";
                    }
                    else
                    {
                        hirtomo_retreat_cases += "but " + otherPartyMembers.first() + " is faster and manages to get away.\n\n";
                        hirtomo_retreat_cases += "Lucky to be alive, " + otherPartyMembers.first() + " suppresses feelings of guilt for abandoning his comrades and forces himself to...";
                    }
                }
            }

            // Set on every build of this page, whichever branch was taken.
            questPartyMember.betrayed = true;
            mainDescription = String.format(loc.main_description, hirtomo_retreat_cases);
        }

        if (loc.type == 308)
        {
            loc.main_name = "Mercenary camp";

            questPartyMember = HLgame.currentWorldState.playerParty.getPartyMemberByBackstory(7);
            mainDescription = String.format(loc.main_description, questPartyMember.getFirstName(), questPartyMember.getFirstName());
        }

        if (loc.type == 301)
        {
            questPartyMember = HLgame.currentWorldState.playerParty.getPartyMemberByBackstory(7);
            mainDescription = String.format(loc.main_description, questPartyMember.getFirstName(), questPartyMember.name, questPartyMember.getFirstName(), questPartyMember.getFirstName());

            coa.add(new CourseOfAction(loc.fight_action, "action_fight"));
        }

        if (loc.type == 303)
        {
            questPartyMember = HLgame.currentWorldState.playerParty.getPartyMemberByBackstory(7);
            mainDescription = String.format(loc.main_description, questPartyMember.getFirstName(), questPartyMember.getFirstName());
        }

        if (loc.type == 304)
        {
            questPartyMember = HLgame.currentWorldState.playerParty.getPartyMemberByBackstory(7);
            mainDescription = String.format(loc.main_description, questPartyMember.getFirstName());
        }

        // Type 38 gives 600 money through the guile page when a member has ability 6 or 7, and 0
        // with the fail text otherwise. The change array is in the order money, supplies,
        // reputation, loot, and showSublocation applies it when the page is shown with
        // processChanges true.
        if (loc.type == 38)
        {
            CharacterState guileCharacter = null;
            for (CharacterState partyMember : HLgame.currentWorldState.playerParty.members)
            {
                if (partyMember.hasAbility(6) ||
                    partyMember.hasAbility(7))
                {
                    guileCharacter = partyMember;
                    break;
                }
            }

            Array<CourseOfAction> coa1 = new Array<>();

            int moneyAmount = 0;
            String guileString = loc.guile_fail;
            if (guileCharacter != null)
            {
                moneyAmount = 600;
                guileString = String.format(loc.guile_success, guileCharacter.getFirstName(), Integer.toString(moneyAmount) + "$");
            }

            coa1.add(new CourseOfAction(loc.exit_action,"exit_location") );

            Sublocation sub = new Sublocation("action_guile", loc.main_name, loc.name, String.format(loc.engage_description, guileString), loc.main_picture,
                    coa1, new int[] {moneyAmount, 9999, -20, 9999}, true);
            sublocations.add(sub);
            sublocationsLayer.addActor(sub.group);

            coa = new Array<>();

            coa.add(new CourseOfAction(loc.engage_action,"action_guile") );
            coa.add(new CourseOfAction(loc.disengage_action,"exit_location") );
        }

        // Type 39: with a member who has ability 3, loot and supplies of 6 or more each lose a
        // sixth; without one, amounts of 3 or more lose a third. Both use integer division, so 30
        // supplies lose 5 and 10 supplies lose 3 (with a third) or 1 (with a sixth).
        if (loc.type == 39)
        {
            CharacterState thiefCharacter = null;
            for (CharacterState partyMember : HLgame.currentWorldState.playerParty.members)
            {
                if (partyMember.hasAbility(3))
                {
                    thiefCharacter = partyMember;
                    break;
                }
            }

            coa = new Array<>();

            String lootSuppliesLoss = "";

            String hasPackAnimals = "";
            if (HLgame.currentWorldState.playerParty.packAnimals) hasPackAnimals = " and your pack animals";

            boolean losesSupplies = false;
            boolean losesLoot = false;

            Sublocation sub;

            if (thiefCharacter != null)
            {
                if (HLgame.currentWorldState.playerParty.supplies >= 6)
                {
                    losesSupplies = true;
                }

                if (HLgame.currentWorldState.playerParty.loot >= 6)
                {
                    losesLoot = true;
                }

                // The loss clause lists only what is actually lost, e.g. " and the loss of some of
                // your loot and supplies" when both are at least 6.
                if (losesLoot || losesSupplies)
                {
                    lootSuppliesLoss += " and the loss of some of your ";
                    if (losesLoot) lootSuppliesLoss += "loot";
                    if (losesSupplies)
                    {
                        if (losesLoot) lootSuppliesLoss += " and ";
                        lootSuppliesLoss += "supplies";
                    }
                }

                coa.add(new CourseOfAction(loc.guile_success_action, "exit_location"));

                // The guile_success template takes the thief's first name, the pack-animal phrase
                // and the loss phrase, in that order.
                sub = new Sublocation("action_guile", loc.main_name, loc.name, String.format(loc.guile_success, thiefCharacter.getFirstName(), hasPackAnimals, lootSuppliesLoss),
                        loc.main_picture, coa, new int[]{0, -(HLgame.currentWorldState.playerParty.supplies / 6), 0, -(HLgame.currentWorldState.playerParty.loot / 6)}, true);

                coa = new Array<>();
                coa.add(new CourseOfAction(loc.guile_action, "action_guile"));
            }
            else
            {
                if (HLgame.currentWorldState.playerParty.supplies >= 3)
                {
                    losesSupplies = true;
                }

                if (HLgame.currentWorldState.playerParty.loot >= 3)
                {
                    losesLoot = true;
                }

                if (losesLoot || losesSupplies)
                {
                    lootSuppliesLoss = ". As if that weren't enough, you also lose some of your ";
                    if (HLgame.currentWorldState.playerParty.packAnimals) lootSuppliesLoss = ". As if that weren't enough, your pack animals panicked and ran away, taking with them some of your ";

                    if (losesLoot) lootSuppliesLoss += "loot";
                    if (losesSupplies)
                    {
                        if (losesLoot) lootSuppliesLoss += " and ";
                        lootSuppliesLoss += "supplies";
                    }
                }

                coa.add(new CourseOfAction(loc.guile_fail_action, "exit_location"));

                // The failure page id is "storm_damage"; showing it lowers every member's resolve
                // by 3 and clears pack animals, besides the supply and loot losses in the change
                // array.
                sub = new Sublocation("storm_damage", loc.main_name, loc.name, String.format(loc.guile_fail, lootSuppliesLoss),
                        loc.main_picture, coa, new int[]{0, -(HLgame.currentWorldState.playerParty.supplies / 3), 0, -(HLgame.currentWorldState.playerParty.loot / 3)}, true);

                coa = new Array<>();
                // The main page then offers only the path that applies: guile when a thief is
                // present, storm damage when not.
                coa.add(new CourseOfAction(loc.guile_action, "storm_damage"));
            }

            sublocations.add(sub);
            sublocationsLayer.addActor(sub.group);
        }

        String locName = loc.name;

        // The location on the party's tile can differ from loc, for example when loc is an
        // encounter placed on a ruin; both are checked below.
        LocationState locHere = HLgame.currentWorldState.getLocationOnTile(HLgame.currentWorldState.playerParty.x, HLgame.currentWorldState.playerParty.y);

        Quest advanceQuestInRuin = null;

        if (locHere != null)
        {
            advanceQuestInRuin = HLgame.currentWorldState.playerParty.getFirstQuestWithObjectiveAtLocation(locHere.id);
        }

        // The research-notes search appears only at type 5 (loc or the tile's location), while a
        // quest of type 24 has its objective here, and for the listed ruin encounter types.
        if ((   (loc.type == 5)
                || (locHere != null && locHere.type == 5))
                && advanceQuestInRuin != null && advanceQuestInRuin.type == 24 &&
                (loc.type == 81 ||
                        loc.type == 77 ||
                        loc.type == 79 ||
                        loc.type == 83 ||
                        loc.type == 85))
        {
            QuestStage qs = advanceQuestInRuin.getCurrentStage();
            QuestType qt = Quest.getQuestType(advanceQuestInRuin.type);

            // Only current stage 29 of that quest gets the search page; showSublocation marks that
            // stage completed when the page is shown.
            if (qs != null && qt != null && qs.type == 29)
            {
                String destinationName = "the town";
                String employerSublocation = "the tavern";
                String describedLocationRelativeToParty = "";

                LocationState destinationLocationState = HLgame.currentWorldState.getLocationStateById(advanceQuestInRuin.locationID);
                if (destinationLocationState != null)
                {
                    destinationName = destinationLocationState.name;
                    employerSublocation = destinationLocationState.tavern_name;
                    describedLocationRelativeToParty = destinationLocationState.describeLocationRelativeToParty();
                }

                Array<CourseOfAction> coa1 = new Array<>();
                coa1.add(new CourseOfAction(qt.questAction2,"exit_location") );

                // The description template receives the employer's tavern, the destination name
                // and the destination's position relative to the party.
                Sublocation sub = new Sublocation("search_for_research_notes", loc.main_name, loc.name, String.format(qt.questDescription1, employerSublocation,
                        destinationName, describedLocationRelativeToParty), loc.main_picture, coa1, new int[] {0, 0, 0, 0}, true);

                sublocations.add(sub);
                sublocationsLayer.addActor(sub.group);

                coa = new Array<>();
                coa.add(new CourseOfAction(qt.questAction1, "search_for_research_notes"));
                coa.add(new CourseOfAction( loc.leave_action,"exit_location") );
            }
        }

        // Type 77 offers a ruin job (quest type 22, giver 5) only when no guests travel with the
        // party and no quest already has its objective at this tile. Each build of this branch
        // takes a new id from IDCounter.
        if (loc.type == 77
                && !HLgame.currentWorldState.playerParty.hasGuests()
                && advanceQuestInRuin == null)
        {
            ruinQuest = new Quest(++HLgame.currentWorldState.IDCounter, 22, 5, "random_"+String.valueOf(HLgame.currentWorldState.IDCounter));
            if (ruinQuest != null)
            {
                String destinationName = "the town";
                String employerName = "the mayor";
                String employerSublocation = "the town hall";
                String describedLocationRelativeToParty = "";

                QuestStage qs = ruinQuest.getCurrentStage();
                // A stage with no location id keeps the generic "the town" wording.
                if (!qs.location_id.equals(""))
                {
                    LocationState ruinQuestDestination = HLgame.currentWorldState.getLocationStateById(qs.location_id, true);
                    if (ruinQuestDestination != null)
                    {
                        destinationName = ruinQuestDestination.name;
                        employerName = ruinQuestDestination.ruler_name;
                        employerSublocation = ruinQuestDestination.ruler_sublocation;
                        describedLocationRelativeToParty = ruinQuestDestination.describeLocationRelativeToParty();
                    }
                }

                QuestType qt = Quest.getQuestType(ruinQuest.type);

                Array<CourseOfAction> coa1 = new Array<>();
                coa1.add(new CourseOfAction(qt.questRejectLeaveAction,"exit_location") );

                Sublocation sub = new Sublocation("reject_ruin_mission", loc.main_name, qt.questName, qt.questRejectDescription,
                        loc.main_picture, coa1);
                sublocations.add(sub);
                sublocationsLayer.addActor(sub.group);

                Array<CourseOfAction> coa2 = new Array<>();
                coa2.add(new CourseOfAction(qt.questStartAction,"exit_location") );

                sub = new Sublocation("accept_ruin_mission", loc.main_name, qt.questName, String.format(qt.questInstructions,
                        employerSublocation, destinationName, describedLocationRelativeToParty),
                        loc.main_picture, coa2);
                sublocations.add(sub);
                sublocationsLayer.addActor(sub.group);

                coa = new Array<>();
                coa.add(new CourseOfAction(String.format(qt.questAcceptAction, destinationName), "accept_ruin_mission"));
                coa.add(new CourseOfAction(qt.questRejectAction, "reject_ruin_mission"));

                // The page title becomes the quest's name instead of the location's name.
                locName = qt.questName;

                String thisDialogText = HLgame.lastBattleResultDialogText;
                // The first two characters of the last battle text are dropped when it has at
                // least three, so a 10-character text contributes its last 8; shorter texts are
                // used whole.
                if (thisDialogText.length() >= 3) thisDialogText = thisDialogText.substring(2);

                // The pitch template receives the trimmed battle text, employer name and
                // destination name twice.
                mainDescription = String.format(qt.questPitch, thisDialogText, employerName, destinationName, destinationName);
            }
        }

        // Type 81 repeats the ruin-job pattern with quest type 23 and a destination-only wording,
        // so its templates take fewer arguments.
        if (loc.type == 81
                && !HLgame.currentWorldState.playerParty.hasGuests()
                && advanceQuestInRuin == null)
        {
            ruinQuest = new Quest(++HLgame.currentWorldState.IDCounter, 23, 5, "random_"+String.valueOf(HLgame.currentWorldState.IDCounter));
            if (ruinQuest != null)
            {
                String destinationName = "the fort";
                String describedLocationRelativeToParty = "";

                QuestStage qs = ruinQuest.getCurrentStage();
                if (!qs.location_id.equals(""))
                {
                    LocationState ruinQuestDestination = HLgame.currentWorldState.getLocationStateById(qs.location_id, true);
                    if (ruinQuestDestination != null)
                    {
                        destinationName = ruinQuestDestination.name;
                        describedLocationRelativeToParty = ruinQuestDestination.describeLocationRelativeToParty();
                    }
                }

                QuestType qt = Quest.getQuestType(ruinQuest.type);

                Array<CourseOfAction> coa1 = new Array<>();
                coa1.add(new CourseOfAction(qt.questRejectLeaveAction,"exit_location") );

                Sublocation sub = new Sublocation("reject_ruin_mission", loc.main_name, qt.questName, qt.questRejectDescription,
                        loc.main_picture, coa1);
                sublocations.add(sub);
                sublocationsLayer.addActor(sub.group);

                Array<CourseOfAction> coa2 = new Array<>();
                coa2.add(new CourseOfAction(qt.questStartAction,"exit_location") );

                sub = new Sublocation("accept_ruin_mission", loc.main_name, qt.questName, String.format(qt.questInstructions,
                        destinationName, describedLocationRelativeToParty),
                        loc.main_picture, coa2);
                sublocations.add(sub);
                sublocationsLayer.addActor(sub.group);

                coa = new Array<>();
                coa.add(new CourseOfAction(String.format(qt.questAcceptAction, destinationName), "accept_ruin_mission"));
                coa.add(new CourseOfAction(qt.questRejectAction, "reject_ruin_mission"));

                locName = qt.questName;

                String thisDialogText = HLgame.lastBattleResultDialogText;
                if (thisDialogText.length() >= 3) thisDialogText = thisDialogText.substring(2);

                mainDescription = String.format(qt.questPitch, thisDialogText, destinationName, destinationName);
            }
        }

        // Type 79 offers quest type 21 unless one is already active; there is no guest check, and
        // rejecting leaves the location directly.
        if (loc.type == 79
                && advanceQuestInRuin == null
                && !HLgame.currentWorldState.playerParty.isActiveQuest(21))
        {
            ruinQuest = new Quest(++HLgame.currentWorldState.IDCounter, 21, 5, "random_"+String.valueOf(HLgame.currentWorldState.IDCounter));
            if (ruinQuest != null)
            {
                ruinQuest.getCurrentStage();
                QuestType qt = Quest.getQuestType(ruinQuest.type);

                Array<CourseOfAction> coa1 = new Array<>();
                coa1.add(new CourseOfAction(qt.questStartAction,"exit_location") );

                Sublocation sub = new Sublocation("accept_ruin_mission", loc.main_name, qt.questName, qt.questInstructions,
                        loc.main_picture, coa1);
                sublocations.add(sub);
                sublocationsLayer.addActor(sub.group);

                coa = new Array<>();
                coa.add(new CourseOfAction(qt.questAcceptAction, "accept_ruin_mission"));
                coa.add(new CourseOfAction(qt.questRejectAction, "exit_location"));

                locName = qt.questName;

                String thisDialogText = HLgame.lastBattleResultDialogText;
                if (thisDialogText.length() >= 3) thisDialogText = thisDialogText.substring(2);

                mainDescription = String.format(qt.questPitch, thisDialogText);
            }
        }

        // Type 40 lets the party trade on the road. For an illustration with a per-bundle price of
        // 2 and a trading coefficient of 1.5, each bundle costs 3; ten cost 30; with 50 money the
        // party can afford floor(50/3) = 16 bundles for ceil(48) = 48.
        if (loc.type == 40)
        {
            boolean somethingToDo = false;

            int buyableSupplies = HLgame.currentWorldState.playerParty.maxSupplies - HLgame.currentWorldState.playerParty.supplies;
            int buyableSuppliesPrice = (int)Math.ceil(buyableSupplies * World.GLOBAL_SUPPLIES_PRICE * loc.tradingCoefficient);
            int tenSuppliesPrice = (int)Math.ceil(10*World.GLOBAL_SUPPLIES_PRICE * loc.tradingCoefficient);
            int affordableSupplies = (int)Math.floor(HLgame.currentWorldState.playerParty.money / (World.GLOBAL_SUPPLIES_PRICE * loc.tradingCoefficient));
            int affordableSuppliesPrice = (int)Math.ceil(affordableSupplies * World.GLOBAL_SUPPLIES_PRICE * loc.tradingCoefficient);

            Array<CourseOfAction> coa1 = new Array<>();
            coa1.add(new CourseOfAction(String.format(loc.market_back_action_description, loc.main_name),"exit_sublocation") );
            coa1.add(new CourseOfAction(loc.leave_action,"exit_location") );
            // All four outcome pages are built whatever the party holds; the main page below
            // offers only the actions that apply.
            Sublocation sub = new Sublocation("buy_10_supplies", loc.main_name, loc.name, "You buy ten bundles of supplies for " + tenSuppliesPrice + "$ and then...",
                    loc.main_picture, coa1);
            sublocations.add(sub);
            sublocationsLayer.addActor(sub.group);

            Array<CourseOfAction> coa2 = new Array<>();
            coa2.add(new CourseOfAction(String.format(loc.market_back_action_description, loc.market_name),"exit_sublocation") );
            coa2.add(new CourseOfAction(loc.leave_action,"exit_location") );
            sub = new Sublocation("buy_some_supplies", loc.main_name, loc.name, "You buy all the food and supplies you can afford (" + affordableSupplies + "), hoping it will be enough, and then....",
                    loc.main_picture, coa2);
            sublocations.add(sub);
            sublocationsLayer.addActor(sub.group);

            Array<CourseOfAction> coa3 = new Array<>();
            coa3.add(new CourseOfAction(String.format(loc.market_back_action_description, loc.market_name),"exit_sublocation") );
            coa3.add(new CourseOfAction(loc.leave_action,"exit_location") );
            sub = new Sublocation("buy_max_supplies", loc.main_name, loc.name, "You buy all the food and supplies you can carry (" + buyableSupplies + ") for " + buyableSuppliesPrice + "$ and then...",
                    loc.main_picture, coa3);
            sublocations.add(sub);
            sublocationsLayer.addActor(sub.group);

            Array<CourseOfAction> coa4 = new Array<>();
            coa4.add(new CourseOfAction(String.format(loc.market_back_action_description, loc.market_name),"exit_sublocation") );
            coa4.add(new CourseOfAction(loc.leave_action,"exit_location") );
            // Loot is sold at the loot price divided by the trading coefficient, truncated: for
            // illustration, 7 items at price 5 with coefficient 1.25 give 7 x 5 x 0.8 = 28.
            sub = new Sublocation("sell_loot", loc.main_name, loc.name, "You sell all of your loot for " + (int)(HLgame.currentWorldState.playerParty.loot * World.GLOBAL_LOOT_PRICE * (1.0f / loc.tradingCoefficient)) + "$ and then...",
                    loc.main_picture, coa4);
            sublocations.add(sub);
            sublocationsLayer.addActor(sub.group);

            coa = new Array<>();

            if (HLgame.currentWorldState.playerParty.loot > 0)
            {
                coa.add(new CourseOfAction("offer to sell all of your loot (" + HLgame.currentWorldState.playerParty.loot + " items) for " + (int)(HLgame.currentWorldState.playerParty.loot * World.GLOBAL_LOOT_PRICE * (1.0f / loc.tradingCoefficient)) + "$.","sell_loot") );
            }

            // Ten bundles are offered only when there is room for at least ten, the party can pay
            // for them, and the price differs from both other quantities compared here.
            if (HLgame.currentWorldState.playerParty.maxSupplies - HLgame.currentWorldState.playerParty.supplies >= 10 &&
                    HLgame.currentWorldState.playerParty.money >= tenSuppliesPrice &&
                    affordableSuppliesPrice != tenSuppliesPrice &&
                    buyableSupplies != tenSuppliesPrice)
            {
                coa.add(new CourseOfAction("buy ten bundles of supplies for " + (tenSuppliesPrice) + "$.","buy_10_supplies") );
                somethingToDo = true;
            }

            // Only one bulk option appears: "all you can carry" when money covers filling up,
            // otherwise "all you can afford" when at least one bundle is affordable.
            if (HLgame.currentWorldState.playerParty.money >= buyableSuppliesPrice)
            {
                if (buyableSupplies > 0)
                {
                    coa.add(new CourseOfAction("buy all the supplies you can carry (" + buyableSupplies + ") for " + buyableSuppliesPrice + "$.", "buy_max_supplies"));
                    somethingToDo = true;
                }
            }
            else
            {
                if (affordableSupplies > 0)
                {
                    coa.add(new CourseOfAction("buy all the supplies you can afford (" + affordableSupplies + ") for " + affordableSuppliesPrice + "$.", "buy_some_supplies"));
                    somethingToDo = true;
                }
            }

            if (!somethingToDo)
            {
                // The closing wording depends on whether a single bundle is affordable at this
                // location's price.
                if (HLgame.currentWorldState.playerParty.money >= World.GLOBAL_SUPPLIES_PRICE * loc.tradingCoefficient)
                {
                    coa.add(new CourseOfAction("realize you have nothing to sell and don't need any supplies, so you each go your own way.", "exit_location") );
                }
                else
                {
                    coa.add(new CourseOfAction("realize you have nothing to sell and can't afford to buy anything, so you each go your own way.", "exit_location") );
                }
            }
            else
            {
                coa.add(new CourseOfAction(loc.leave_action, "exit_location") );
            }

            // The main description's single placeholder receives the party's money, e.g. "120$".
            mainDescription = String.format(loc.main_description, HLgame.currentWorldState.playerParty.money + "$");
        }

        // Type 37 asks for a quarter of money and of supplies, each clamped to 10..30. Paying is
        // offered only when the party keeps more than double each amount: money 100 and supplies
        // 60 give 25 and 15, which is allowed; money 20 gives 10, and 20 >= 20 blocks it.
        if (loc.type == 37)
        {
            boolean canPay = true;
            int payAmount = Math.min(Math.max(10, HLgame.currentWorldState.playerParty.money / 4), 30);
            int paySuppliesAmount = Math.min(Math.max(10, HLgame.currentWorldState.playerParty.supplies / 4), 30);

            if (payAmount > HLgame.currentWorldState.playerParty.money) canPay = false;
            if (paySuppliesAmount > HLgame.currentWorldState.playerParty.supplies) canPay = false;
            if (payAmount*2 >= HLgame.currentWorldState.playerParty.money) canPay = false;
            if (paySuppliesAmount*2 >= HLgame.currentWorldState.playerParty.supplies) canPay = false;

            if (canPay)
            {
                Array<CourseOfAction> coa1 = new Array<>();

                coa1.add(new CourseOfAction(loc.leave_action,"exit_location") );
                Sublocation sub = new Sublocation("action_engage", loc.main_name, loc.name, loc.engage_description, loc.main_picture, coa1,
                        new int[] {-payAmount, - paySuppliesAmount, 10, 0}, true);
                sublocations.add(sub);
                sublocationsLayer.addActor(sub.group);
            }

            Array<CourseOfAction> coa1 = new Array<>();
            coa1.add(new CourseOfAction(loc.leave_action,"exit_location") );
            Sublocation sub = new Sublocation("action_disengage", loc.main_name, loc.name, loc.disengage_description, loc.main_picture, coa1);
            sublocations.add(sub);
            sublocationsLayer.addActor(sub.group);

            coa = new Array<>();
            if (canPay)
            {
                coa.add(new CourseOfAction(String.format(loc.engage_action, payAmount + "$ and " + paySuppliesAmount + " bundles of supplies"), "action_engage"));
                coa.add(new CourseOfAction(loc.disengage_action, "action_disengage"));
            }
            else
            {
                coa.add(new CourseOfAction(loc.cant_engage_action, "action_disengage"));
            }
        }

        // These encounter types append fight, guile and postpone choices, each only if its text is
        // set.
        if (loc.type == 50 ||
                loc.type == 51 ||
                loc.type == 52 ||
                loc.type == 53 ||
                loc.type == 57 ||
                loc.type == 58)
        {
            if (!loc.fight_action.equals("")) coa.add(new CourseOfAction(loc.fight_action, "action_fight"));
            if (!loc.guile_action.equals("")) coa.add(new CourseOfAction(loc.guile_action, "action_guile"));
            if (!loc.postpone_action.equals("")) coa.add(new CourseOfAction(loc.postpone_action, "exit_location"));
        }

        String nextStageDescription = HLgame.nextStageDescription;
        // The staged description is taken once and cleared at once, so only this build uses it;
        // when present it fills the main description.
        HLgame.nextStageDescription = "";

        if (!nextStageDescription.equals(""))
        {
            mainDescription = String.format(loc.main_description, nextStageDescription);
        }

        // Type 306 closes the mercenary story: goalProgress of the backstory-7 member becomes 1,
        // and active quests of type 18 are recorded as completed and removed.
        if (loc.type == 306)
        {
            loc.main_name = "Mercenary camp";

            questPartyMember = HLgame.currentWorldState.playerParty.getPartyMemberByBackstory(7);

            Array<String> otherPartyMembers = new Array<>();
            for (CharacterState partyMember : HLgame.currentWorldState.playerParty.members)
            {
                if (partyMember.backstory_id != 7 && partyMember.status == 1 )
                {
                    otherPartyMembers.add(partyMember.getFirstName());
                }
            }

            String otherPartyMembersReaction = "";
            // The aftermath text depends on how many living members remain besides the backstory-7
            // member: several, one, or none.
            if (otherPartyMembers.size > 1)
            {
                String exchangeLooks = "";
                for (int i = 0; i < otherPartyMembers.size; i++)
                {
                    if (i > 0)
                    {
                        if (i == otherPartyMembers.size - 1)
                        {
                            exchangeLooks += " and ";
                        }
                        else
                        {
                            exchangeLooks += ", ";
                        }
                    }
                    exchangeLooks += otherPartyMembers.get(i);
                }
                exchangeLooks += " exchange concerned looks, but then start ransacking the camp themselves. Loot is loot.\n\n" +
                        "Finally, they drag the dead mercenaries to the latrine pit and toss them in without ceremony. If " + questPartyMember.getFirstName() + " had any feelings about the matter, he kept them to himself, instead saying\n" +
                        "\"Right, time to go. Others may show up.\"\n\n" +
                        "With that, you all set off and...";
                otherPartyMembersReaction += exchangeLooks;
            }
            else if (otherPartyMembers.size == 1)
            {
                otherPartyMembersReaction += otherPartyMembers.first() + " is at first unsure what to do, but then starts ransacking the camp himself. Loot is loot.\n\n" +
                        "When they are finished, he and " + questPartyMember.getFirstName() + " drag the dead mercenaries to the latrine pit and toss them in without ceremony. If " + questPartyMember.getFirstName() + " had any feelings about the matter, he kept them to himself, instead saying\n" +
                        "\"Right, time to go. Others may show up.\"\n\n" +
                        "With that, you set off and...";
            }
            else
            {
                otherPartyMembersReaction += "When he is finished , he drags the dead mercenaries to the latrine pit and tosses them in without ceremony. As for his fallen comrades, " + questPartyMember.getFirstName() + " takes his time to build them a funeral pyre and then for a long time just stands watching the flames as they consume the bodies.\n\n" +
                        "Finally, suppressing feelings of guilt the best he can, " + questPartyMember.getFirstName() + " picks up what he can carry and gets ready to...";
            }

            questPartyMember.goalProgress = 1.0f;

            for (int i = 0; i < HLgame.currentWorldState.playerParty.activeQuests.size; i ++)
            {
                Quest mercQuest = HLgame.currentWorldState.playerParty.activeQuests.get(i);
                if (mercQuest.type == 18)
                {
                    HLgame.currentWorldState.playerParty.completedQuestTypes.add(mercQuest.type);
                    HLgame.currentWorldState.playerParty.activeQuests.removeValue(mercQuest,true);
                }
            }

            mainDescription = String.format(loc.main_description, questPartyMember.getFirstName(), otherPartyMembersReaction);
        }

        if (loc.type == 302)
        {
            questPartyMember = HLgame.currentWorldState.playerParty.getPartyMemberByBackstory(7);
            mainDescription = String.format(loc.main_description, questPartyMember.getFirstName());
        }

        if (loc.type == 312)
        {
        }

        if (loc.type == 36)
        {
            // With no quest for this random encounter, one of types 37 to 40 is chosen, skipping
            // any in the recent encounter history (three entries when the array is longer than
            // two, otherwise two). When all four are excluded, type 39 is used.
            if (randomEncounterQuest == null)
            {
                Array<Integer> allowedRandomEncounters = new Array<>();
                int thisEnc;

                if (HLgame.currentWorldState.lastRandomEncounters.length > 2)
                {
                    if (HLgame.currentWorldState.lastRandomEncounters[0] != 37 &&
                            HLgame.currentWorldState.lastRandomEncounters[1] != 37 &&
                            HLgame.currentWorldState.lastRandomEncounters[2] != 37)
                    {
                        allowedRandomEncounters.add(37);
                    }

                    if (HLgame.currentWorldState.lastRandomEncounters[0] != 38 &&
                            HLgame.currentWorldState.lastRandomEncounters[1] != 38 &&
                            HLgame.currentWorldState.lastRandomEncounters[2] != 38)
                    {
                        allowedRandomEncounters.add(38);
                    }

                    if (HLgame.currentWorldState.lastRandomEncounters[0] != 39 &&
                            HLgame.currentWorldState.lastRandomEncounters[1] != 39 &&
                            HLgame.currentWorldState.lastRandomEncounters[2] != 39)
                    {
                        allowedRandomEncounters.add(39);
                    }

                    if (HLgame.currentWorldState.lastRandomEncounters[0] != 40 &&
                            HLgame.currentWorldState.lastRandomEncounters[1] != 40 &&
                            HLgame.currentWorldState.lastRandomEncounters[2] != 40)
                    {
                        allowedRandomEncounters.add(40);
                    }
                }
                else
                {
                    if (HLgame.currentWorldState.lastRandomEncounters[0] != 37 &&
                            HLgame.currentWorldState.lastRandomEncounters[1] != 37)
                    {
                        allowedRandomEncounters.add(37);
                    }

                    if (HLgame.currentWorldState.lastRandomEncounters[0] != 38 &&
                            HLgame.currentWorldState.lastRandomEncounters[1] != 38)
                    {
                        allowedRandomEncounters.add(38);
                    }

                    if (HLgame.currentWorldState.lastRandomEncounters[0] != 39 &&
                            HLgame.currentWorldState.lastRandomEncounters[1] != 39)
                    {
                        allowedRandomEncounters.add(39);
                    }

                    if (HLgame.currentWorldState.lastRandomEncounters[0] != 40 &&
                            HLgame.currentWorldState.lastRandomEncounters[1] != 40)
                    {
                        allowedRandomEncounters.add(40);
                    }
                }

                thisEnc = 39;

                if (allowedRandomEncounters.size > 0)
                {
                    thisEnc = allowedRandomEncounters.random();
                }

                // Swap in a concrete encounter and rebuild the sublocations for it
                HLgame.currentWorldState.encounterLocation = new LocationState(thisEnc, loc.x, loc.y, loc.name, loc.id, -1);
                loc = HLgame.currentWorldState.encounterLocation;

                invalidateSublocations = true;
                return;
            }

            System.out.println("Random encounter quest is not null so it's not going to be a storm or whatever.");

            QuestType qt = Quest.getQuestType(randomEncounterQuest.type);
            locName = qt.questName;

            // The quest's target location comes from its current stage and fills most of the text
            // below.
            LocationState targetLoc = HLgame.currentWorldState.getLocationStateById(randomEncounterQuest.getCurrentStage().location_id);

            // Quest type 17 points to the target's ruler; its texts take the ruler sublocation and
            // the target's name.
            if (qt.type == 17)
            {
                mainDescription = String.format(qt.questPitch, targetLoc.ruler_sublocation, targetLoc.name);

                Array<CourseOfAction> coa1 = new Array<>();
                coa1.add(new CourseOfAction(qt.questRejectLeaveAction,"exit_location") );

                Sublocation sub = new Sublocation("reject_random_encounter_mission", loc.main_name, locName, String.format(qt.questRejectDescription, targetLoc.ruler_sublocation, targetLoc.name), loc.main_picture, coa1, new int[] {0, 0, 0, 0}, true);
                sublocations.add(sub);
                sublocationsLayer.addActor(sub.group);

                Array<CourseOfAction> coa2 = new Array<>();
                coa2.add(new CourseOfAction(qt.questStartAction,"exit_location") );

                sub = new Sublocation("accept_random_encounter_mission", loc.main_name, locName, String.format(qt.questInstructions, targetLoc.ruler_sublocation, targetLoc.name, targetLoc.describeLocationRelativeToParty()),
                        loc.main_picture, coa2, new int[] {0, 0, 0, 0}, true);
                sublocations.add(sub);
                sublocationsLayer.addActor(sub.group);

                coa = new Array<>();
                coa.add(new CourseOfAction(String.format(qt.questAcceptAction, targetLoc.name), "accept_random_encounter_mission"));
                coa.add(new CourseOfAction(qt.questRejectAction, "reject_random_encounter_mission"));
            }
            else
            {
                mainDescription = String.format(qt.questPitch, targetLoc.name, targetLoc.name);

                // Supplies given away: 15 when the party has 75 or more, otherwise a fifth, and
                // nothing when that fifth is under 5. Supplies 80 give 15, 40 give 8, 20 give 4
                // which becomes 0.
                int giveSupplies = 15;
                if (75 > HLgame.currentWorldState.playerParty.supplies)
                {
                    // Give 1/5 of what you have
                    giveSupplies = HLgame.currentWorldState.playerParty.supplies / 5;
                }
                if (giveSupplies < 5) giveSupplies = 0;

                String rejectSupplies = "";
                String acceptSupplies = "";

                // Quest types 15 and 16 have their own wording, which changes when nothing can be
                // shared.
                if (qt.type == 15)
                {
                    rejectSupplies = "You take pity on the man, so you give him some of your food and supplies and then you";
                    acceptSupplies = "You give him something to eat and some spare clothes to wear, and then consider how to get to ";
                    if (giveSupplies == 0)
                    {
                        rejectSupplies = "You feel sorry for the man, but you explain you cannot even afford to share any of your food and supplies with him. All you can do is";
                        acceptSupplies = "You tell him he should probably save his thanks until you get him to ";
                    }
                }

                if (qt.type == 16)
                {
                    rejectSupplies = "You take pity on the beaten monk, so you give him some of your food and supplies and then you";
                    acceptSupplies = "You give him something to eat and then consider how to get to ";
                    if (giveSupplies == 0)
                    {
                        rejectSupplies = "You feel sorry for the monk, but you explain you cannot even afford to share any of your food and supplies with him. All you can do is";
                        acceptSupplies = "You tell him he should probably save his thanks until you get him to ";
                    }
                }

                Array<CourseOfAction> coa1 = new Array<>();
                coa1.add(new CourseOfAction(qt.questRejectLeaveAction,"exit_location") );

                Sublocation sub = new Sublocation("reject_random_encounter_mission", loc.main_name, locName,
                        String.format(qt.questRejectDescription, rejectSupplies), loc.main_picture, coa1, new int[] {0, -giveSupplies, -15, 0}, true);
                sublocations.add(sub);
                sublocationsLayer.addActor(sub.group);

                Array<CourseOfAction> coa2 = new Array<>();
                coa2.add(new CourseOfAction(qt.questStartAction,"exit_location") );

                sub = new Sublocation("accept_random_encounter_mission", loc.main_name, locName, String.format(qt.questInstructions,
                        acceptSupplies, targetLoc.name, targetLoc.describeLocationRelativeToParty()),
                        loc.main_picture, coa2, new int[] {0, -giveSupplies, 0, 0}, true);
                sublocations.add(sub);
                sublocationsLayer.addActor(sub.group);

                coa = new Array<>();
                coa.add(new CourseOfAction(String.format(qt.questAcceptAction, targetLoc.name), "accept_random_encounter_mission"));
                coa.add(new CourseOfAction(qt.questRejectAction, "reject_random_encounter_mission"));
            }
        }

        // Type 4: a party already allowed through (restrictedLevel above 0) sees the second
        // description; one above half the bridge-pass reputation may try a bribe; any other party
        // is turned away.
        if (loc.type == 4)
        {
            if (HLgame.currentWorldState.playerParty.restrictedLevel > 0)
            {
                mainDescription = String.format(loc.main_description_2, loc.name);
                coa.add(new CourseOfAction(loc.leave_action_2, "exit_location"));
            }
            else if (HLgame.currentWorldState.playerParty.reputation > World.GLOBAL_BRIDGE_PASS_REPUTATION / 2)
            {
                CharacterState guileCharacter = null;
                for (CharacterState partyMember : HLgame.currentWorldState.playerParty.members)
                {
                    if (partyMember.hasAbility(6) || partyMember.hasAbility(7))
                    {
                        guileCharacter = partyMember;
                        break;
                    }
                }

                // Holds the page the bribe action leads to: the success page when a member has
                // ability 6 or 7, else the fail page.
                String BRIDGE_BRIBE_OUTCOME = "bridge_bribe_fail";
                Sublocation sub;

                if (guileCharacter != null)
                {
                    coa.add(new CourseOfAction(loc.guile_success_action, "exit_location"));
                    sub = new Sublocation("bridge_bribe_success", loc.main_name, loc.name,
                            String.format(loc.guile_success, Backstory.getBackstoryByID(guileCharacter.backstory_id).name, guileCharacter.getFirstName(),
                                    loc.name, guileCharacter.getFirstName(), (int)(World.GLOBAL_BRIDGE_PASS_PRICE * 2.0f) + "$"), loc.main_picture, coa);
                    BRIDGE_BRIBE_OUTCOME = "bridge_bribe_success";
                }
                else
                {
                    coa.add(new CourseOfAction(loc.guile_fail_action, "exit_location"));
                    String idiotIdiots = "idiot";
                    if (HLgame.currentWorldState.playerParty.members.size > 1) idiotIdiots += "s";
                    sub = new Sublocation("bridge_bribe_fail", loc.main_name, loc.name, String.format(loc.guile_fail, idiotIdiots), loc.main_picture, coa);
                }

                sublocations.add(sub);
                sublocationsLayer.addActor(sub.group);

                coa = new Array<>();

                // Descriptions refer to the ruler of the location with id "auherts_beacon", where
                // the permit itself is sold.
                LocationState auherts = HLgame.currentWorldState.getLocationStateById("auherts_beacon");
                mainDescription = String.format(loc.main_description_1, loc.name, auherts.ruler_name, auherts.ruler_sublocation, auherts.name);

                // The bribe costs twice the pass price and is offered only when the party can pay
                // it; showSublocation charges it and sets restrictedLevel to 1.
                if (HLgame.currentWorldState.playerParty.money >= World.GLOBAL_BRIDGE_PASS_PRICE * 2.0f)
                {
                    coa.add(new CourseOfAction(String.format(loc.guile_action, (int)(World.GLOBAL_BRIDGE_PASS_PRICE * 2.0f) + "$"), BRIDGE_BRIBE_OUTCOME));
                }
                coa.add(new CourseOfAction(loc.leave_action_1, "exit_location"));
            }
            else
            {
                mainDescription = String.format(loc.main_description, loc.name);
                coa.add(new CourseOfAction(loc.disengage_action, "exit_location"));
            }
        }

        // Type 309: the first member with ability 6 or 7 handles it, but only ability 6 is marked
        // as used and explained.
        if (loc.type == 309)
        {
            CharacterState guileCharacter = null;
            for (CharacterState partyMember : HLgame.currentWorldState.playerParty.members)
            {
                if (!partyMember.hasAbility(6) && !partyMember.hasAbility(7)) continue;

                guileCharacter = partyMember;
                if (partyMember.hasAbility(6))
                {
                    partyMember.abilityUsed = true;
                    partyMember.abilityExplained = true;
                }
                break;
            }

            coa = new Array<>();
            Sublocation sub;

            if (guileCharacter != null)
            {
                coa.add(new CourseOfAction(loc.guile_success_action, "action_fight_alt1"));
                // The guile success adds 5 reputation and leads to the alternative battle, enemy
                // type 54 in monitorSublocationAction.
                sub = new Sublocation("got_artifact_without_a_fight", loc.main_name, loc.name,
                        String.format(loc.guile_success, guileCharacter.getFirstName(), guileCharacter.getFirstName(), guileCharacter.getFirstName()),
                        loc.main_picture, coa, new int[] {0, 0, 5, 0}, true);
            }
            else
            {
                coa.add(new CourseOfAction(loc.guile_fail_action, "action_fight"));
                sub = new Sublocation("action_guile", loc.main_name, loc.name, loc.guile_fail, loc.main_picture, coa);
            }

            sublocations.add(sub);
            sublocationsLayer.addActor(sub.group);

            Array<CourseOfAction> coa1 = new Array<>();
            coa1.add(new CourseOfAction(loc.surrender_success_action, "exit_location"));
            // Surrendering costs 5 reputation; showSublocation then removes the quest of type 25
            // whose stage 31 is on the party's tile.
            sub = new Sublocation("action_surrender", loc.main_name, loc.name, loc.surrender_success, loc.main_picture, coa1, new int[] {0, 0, -5, 0}, true);
            sublocations.add(sub);
            sublocationsLayer.addActor(sub.group);

            coa = new Array<>();
            coa.add(new CourseOfAction(loc.fight_action, "action_fight"));
            if (guileCharacter != null)
            {
                coa.add(new CourseOfAction(loc.guile_action, "got_artifact_without_a_fight"));
            }
            else
            {
                coa.add(new CourseOfAction(loc.guile_action, "action_guile"));
            }
            coa.add(new CourseOfAction(loc.surrender_action, "action_surrender"));
        }

        // Any location that set no description above uses its main template with the location
        // name.
        if (mainDescription.equals(""))
        {
            mainDescription = String.format(loc.main_description, loc.name);
        }

        Sublocation sub = new Sublocation("exit_sublocation", loc.main_name, locName, mainDescription, loc.main_picture, coa);
        // Inserted at index 0 so it is the first page, unless attrition, burial or arena results
        // are inserted in front of it later.
        sublocations.insert(0, sub);
        sublocationsLayer.addActor(sub.group);

        // Tavern pages for quests finishing or advancing here. A stage-2 quest wins and stops the
        // scan; otherwise the last quest here at stage 21 or 30 is the one advanced.
        if (objectiveHere[0] != 0)
        {
            Quest finishQuestHere = null;
            Quest advanceQuestHere = null;

            for (Quest quest : HLgame.currentWorldState.playerParty.activeQuests)
            {
                QuestStage qs = quest.getCurrentStage();
                if (!qs.location_id.equals(loc.id)) continue;

                if (qs.type == 2)
                {
                    finishQuestHere = quest;
                    advanceQuestHere = null;
                    break;
                }
                if (qs.type == 21) advanceQuestHere = quest;
                if (qs.type == 30) advanceQuestHere = quest;
            }

            if (finishQuestHere != null)
            {
                Array<CourseOfAction> coa2 = new Array<>();
                coa2.add(new CourseOfAction(String.format(Quest.questTypes.get(finishQuestHere.type).questRewardDoneAction, loc.tavern_name), "visit_tavern"));

                String rewardDescription = String.format(Quest.questTypes.get(finishQuestHere.type).questRewardDescription, finishQuestHere.moneyReward + "$");

                // Showing the finish page pays the quest's money reward and reputation;
                // showSublocation then removes the quest and generates new ones.
                sub = new Sublocation("visit_tavern_to_finish_quest", loc.tavern_name, loc.name, rewardDescription, loc.tavern_picture, coa2,
                        new int[] {finishQuestHere.moneyReward, 0, Quest.questTypes.get(finishQuestHere.type).rewardReputation, 0}, true);
                sublocations.add(sub);
                sublocationsLayer.addActor(sub.group);
            }
            else if (advanceQuestHere != null)
            {
                // Quest type 25 builds a chain of tavern pages: "visit_tavern_to_advance_quest"
                // leads to "perform_surgery", then "talk_to_orpo", which branches to
                // "go_after_stoltan" or "do_not_go_after_stoltan"; both return to "visit_tavern".
                if (advanceQuestHere.type == 25)
                {
                    String surgeonName = HLgame.currentWorldState.playerParty.getPartyMemberByBackstory(1).getFirstName();
                    QuestType qt = Quest.getQuestType(advanceQuestHere.type);

                    Array<CourseOfAction> coa2 = new Array<>();
                    coa2.add(new CourseOfAction(String.format(qt.questAction4, loc.tavern_name), "visit_tavern"));
                    sub = new Sublocation("do_not_go_after_stoltan", loc.tavern_name, loc.name,
                            String.format(qt.questAbortDescription, surgeonName, loc.name, loc.ruler_name), loc.tavern_picture, coa2);
                    sublocations.add(sub);
                    sublocationsLayer.addActor(sub.group);

                    Array<CourseOfAction> coa3 = new Array<>();
                    coa3.add(new CourseOfAction(String.format(qt.questAction4, loc.tavern_name), "visit_tavern"));
                    sub = new Sublocation("go_after_stoltan", loc.tavern_name, loc.name, qt.questDescription4, loc.tavern_picture, coa3);
                    sublocations.add(sub);
                    sublocationsLayer.addActor(sub.group);

                    Array<CourseOfAction> coa4 = new Array<>();
                    coa4.add(new CourseOfAction(qt.questAction3, "go_after_stoltan"));
                    coa4.add(new CourseOfAction(qt.questAbortAction, "do_not_go_after_stoltan"));
                    sub = new Sublocation("talk_to_orpo", loc.tavern_name, loc.name,
                            String.format(qt.questDescription3, surgeonName, surgeonName, surgeonName, surgeonName), loc.tavern_picture, coa4);
                    sublocations.add(sub);
                    sublocationsLayer.addActor(sub.group);

                    Array<CourseOfAction> coa5 = new Array<>();
                    coa5.add(new CourseOfAction(qt.questAction2, "talk_to_orpo"));
                    sub = new Sublocation("perform_surgery", loc.tavern_name, loc.name,
                            String.format(qt.questDescription2, surgeonName, surgeonName, loc.tavern_name), loc.tavern_picture, coa5);
                    sublocations.add(sub);
                    sublocationsLayer.addActor(sub.group);

                    Array<CourseOfAction> coa6 = new Array<>();
                    coa6.add(new CourseOfAction(String.format(qt.questAction1), "perform_surgery"));
                    sub = new Sublocation("visit_tavern_to_advance_quest", loc.tavern_name, loc.name,
                            String.format(qt.questDescription1, surgeonName, surgeonName, surgeonName, surgeonName, surgeonName), loc.tavern_picture, coa6);
                    sublocations.add(sub);
                    sublocationsLayer.addActor(sub.group);
                }

                if (advanceQuestHere.type == 18)
                {
                    QuestStage qs = advanceQuestHere.getCurrentStage();
                    if (qs.type == 21)
                    {
                        Array<CourseOfAction> coa1 = new Array<>();
                        // At stage 21 of quest type 18, each member except the backstory-7 one may
                        // add an approach: backstory 3 mingles, backstory 2 asks to join, and the
                        // first other member (when the party has at least 200 money) buys drinks.
                        // Each approach has its own page.
                        CharacterState principal = HLgame.currentWorldState.playerParty.getPartyMemberByBackstory(7);

                        if (principal != null)
                        {
                            boolean cantDoNothin = true;
                            boolean foundSomeoneToGetThemDrunk = false;
                            int buyDrinksAmount = 200;
                            Array<CourseOfAction> subcoa = new Array<>();

                            for (int i = 0; i < HLgame.currentWorldState.playerParty.members.size; i++)
                            {
                                CharacterState partyMember = HLgame.currentWorldState.playerParty.members.get(i);
                                if (principal.uniqueID == partyMember.uniqueID) continue;

                                if (partyMember.backstory_id == 3)
                                {
                                    coa1.add(new CourseOfAction(String.format("have %s try to befriend the mercenaries and finesse the information you need out of them.",
                                            partyMember.getFirstName()), "mercenary_quest_mingle"));
                                    cantDoNothin = false;

                                    subcoa = new Array<>();
                                    subcoa.add(new CourseOfAction(String.format("say farewell to Limm and leave %s before %s gets recognized.",
                                            loc.tavern_name, principal.getFirstName()), "exit_sublocation"));

                                    sub = new Sublocation("mercenary_quest_mingle", loc.tavern_name, loc.name,
                                            String.format("Ever charming, but also used to dealing with men of dubious moral fiber, it doesn't take %s long to find someone willing to talk. The helpful mercenary goes by the name of Limm and he turns out to be ill-disposed towards his current employer.\n\"The lying bastards haven't paid us in months. I have a wife and daughter back home to take care of, I can't have "
                                                    + HLgame.NAME_HIRTOMO
                                                    + " and his lapdogs stringing me along while my family goes hungry. Captain %s was a bloody minded lunatic, but at least he paid us on time.\"\n%s makes the appropriate sympathetic noises and Limm, encouraged, continues\n\"This lot feels the same way.\" he says, gesturing towards his comrades-in-arms. \"So if "
                                                    + HLgame.NAME_HIRTOMO
                                                    + " needs latrines dug or his armor polished, he can damn well do it himself. We ain't going back up to the Sorrows until he sends someone with our money.\"\n%s goes on to find out that the Sorrows are a ruin not far northwest of Grionti and that captain "
                                                    + HLgame.NAME_HIRTOMO
                                                    + " and his top lieutenants are encamped there.\n\nHaving found out what you needed to know, you...",
                                                    partyMember.getFirstName(), principal.getFirstName(),
                                                    partyMember.getFirstName(), partyMember.getFirstName()),
                                            loc.tavern_picture, subcoa, new int[] {0, 0, 0, 0}, true);
                                    sublocations.add(sub);
                                    sublocationsLayer.addActor(sub.group);
                                }
                                else if (partyMember.backstory_id == 2)
                                {
                                    coa1.add(new CourseOfAction(String.format("get %s to pretend he wants to join their company.",
                                            partyMember.getFirstName()), "mercenary_quest_ask_to_join"));
                                    cantDoNothin = false;

                                    subcoa = new Array<>();
                                    subcoa.add(new CourseOfAction(String.format("say farewell to Limm and leave %s before %s gets recognized.",
                                            loc.tavern_name, principal.getFirstName()), "exit_sublocation"));

                                    sub = new Sublocation("mercenary_quest_ask_to_join", loc.tavern_name, loc.name,
                                            String.format("Striking just the right combination of military bearing and bitterness. %s engages the mercenaries in conversation and quickly convinces them he is looking for a job in their company.\n\"I'll be honest with you friend.\" a mercenary named Limm says. \"Things don't stand well in our little band at the present. They ain't paid us in months and I doubt "
                                                    + HLgame.NAME_HIRTOMO
                                                    + " is looking to hire anybody. Of course, you could just go up to the Sorrows and ask him yourself, but you'd just be wasting your time.\"\nIn further conversation %s finds out that the Sorrows are a ruin not far northwest of Grionti and that captain "
                                                    + HLgame.NAME_HIRTOMO
                                                    + " and his top lieutenants are encamped there.\n\nHaving found out what you needed to know, you...",
                                                    partyMember.getFirstName(), partyMember.getFirstName()),
                                            loc.tavern_picture, subcoa, new int[] {0, 0, 0, 0}, true);
                                    sublocations.add(sub);
                                    sublocationsLayer.addActor(sub.group);
                                }
                                else if (HLgame.currentWorldState.playerParty.money >= buyDrinksAmount && !foundSomeoneToGetThemDrunk)
                                {
                                    coa1.add(new CourseOfAction(String.format("spend " + String.valueOf(buyDrinksAmount)
                                            + "$ to try to get the mercenaries drunk and loosen their tongues."), "mercenary_quest_get_them_drunk"));
                                    foundSomeoneToGetThemDrunk = true;
                                    cantDoNothin = false;

                                    subcoa = new Array<>();
                                    subcoa.add(new CourseOfAction(String.format("say farewell to Limm and leave %s before drunken hilarity starts giving way to drunken brawls.",
                                            loc.tavern_name), "exit_sublocation"));

                                    sub = new Sublocation("mercenary_quest_get_them_drunk", loc.tavern_name, loc.name,
                                            String.format("%s counts out " + String.valueOf(buyDrinksAmount)
                                                    + "$ and tells the tavern keeper to pour each man present a pitcher of one of his cheaper ales. The customers are not very discriminating and soon the atmosphere in the tavern turns towards merriment. Drinking and laughing along, %s engages one the mercenaries in conversation.\n\nThe man goes by the name of Limm, and while the ale has mellowed his disposition, he has nothing good to say about his employer.\n\"The lying bastards haven't paid us in months. I have a wife and daughter back home to take care of, I can't have "
                                                    + HLgame.NAME_HIRTOMO
                                                    + " and his lapdogs stringing me along while my family goes hungry. Captain %s was a bloody minded lunatic, but at least he paid us on time.\"\n%s makes the appropriate sympathetic noises and Limm, encouraged, continues\n\"This lot feels the same way.\" he says, gesturing towards his inebriated comrades-in-arms. \"So if "
                                                    + HLgame.NAME_HIRTOMO
                                                    + " needs latrines dug or his armor polished, he can damn well do it himself. We ain't going back up to the Sorrows until he sends someone with our money.\"\n%s goes on to find out that the Sorrows are a ruin not far northwest of Grionti and that captain "
                                                    + HLgame.NAME_HIRTOMO
                                                    + " and his top lieutenants are encamped there.\n\nHaving found out what you needed to know, you...",
                                                    partyMember.getFirstName(), partyMember.getFirstName(),
                                                    principal.getFirstName(), partyMember.getFirstName(),
                                                    partyMember.getFirstName()),
                                            loc.tavern_picture, subcoa, new int[] {-buyDrinksAmount, 0, 0, 0}, true);
                                    sublocations.add(sub);
                                    sublocationsLayer.addActor(sub.group);
                                }
                            }

                            // The leave wording tells whether any approach was possible.
                            if (cantDoNothin)
                            {
                                coa1.add(new CourseOfAction(String.format("realize there is nothing you can do at the moment, so you leave %s.",
                                        loc.tavern_name), "exit_sublocation"));
                            }
                            else
                            {
                                coa1.add(new CourseOfAction(String.format("decide to leave %s and come back later.",
                                        loc.tavern_name), "exit_sublocation"));
                            }

                            String mercenariesInTavernDescription = "As you look around the tavern, you notice a group of heavily armed town guards at the entrance and more guards standing and keeping watch along the walls of the establishment. Then your attention is drawn to a rather large and unruly band of armed men. Despite their laughter and their singing, there is a sense of bad temper emanating from them, which is probably why the other patrons are steering clear.\nThese must be the members of the mercenary company which %s used to command, so it would be best if he kept his distance to avoid being recognized.\n\nAfter thinking about how to find out the whereabouts of their captain, you...";

                            // This page is what the tavern visit redirects to while objectiveHere
                            // reports an objective to advance.
                            sub = new Sublocation("visit_tavern_to_advance_quest", loc.tavern_name, loc.name,
                                    String.format(mercenariesInTavernDescription, principal.getFirstName()), loc.tavern_picture, coa1);
                            sublocations.add(sub);
                            sublocationsLayer.addActor(sub.group);
                        }
                    }
                }
            }
        }

        // Ruler finish page: the first quest here at stage 1 or 32 is the one handed in.
        if (objectiveHere[1] != 0)
        {
            Quest finishQuestHere = null;

            for (Quest quest : HLgame.currentWorldState.playerParty.activeQuests)
            {
                QuestStage qs = quest.getCurrentStage();
                if (!qs.location_id.equals(loc.id)) continue;

                if (qs.type == 1)
                {
                    finishQuestHere = quest;
                    break;
                }
                if (qs.type == 32)
                {
                    finishQuestHere = quest;
                    break;
                }
            }

            if (finishQuestHere != null)
            {
                Array<CourseOfAction> coa2 = new Array<>();

                String rewardDoneAction = String.format(Quest.questTypes.get(finishQuestHere.type).questRewardDoneAction, loc.ruler_name);
                // Quest types 17 and 22 format the done-action with the ruler's sublocation
                // instead of the ruler's name; types 14 and 20 leave the ruler's name out of the
                // reward text.
                if (finishQuestHere.type == 17 || finishQuestHere.type == 22)
                {
                    rewardDoneAction = String.format(Quest.questTypes.get(finishQuestHere.type).questRewardDoneAction, loc.ruler_sublocation);
                }
                coa2.add(new CourseOfAction(rewardDoneAction, "visit_ruler_to_finish_quest"));

                String rewardDescription = String.format(Quest.questTypes.get(finishQuestHere.type).questRewardDescription, loc.ruler_name, finishQuestHere.moneyReward + "$");
                if (finishQuestHere.type == 14 || finishQuestHere.type == 20)
                {
                    rewardDescription = String.format(Quest.questTypes.get(finishQuestHere.type).questRewardDescription, finishQuestHere.moneyReward + "$");
                }

                sub = new Sublocation("visit_ruler_to_finish_quest", loc.ruler_sublocation, loc.name, rewardDescription, loc.ruler_picture, coa2,
                        new int[] {finishQuestHere.moneyReward, 0, Quest.questTypes.get(finishQuestHere.type).rewardReputation, 0}, true);
                sublocations.add(sub);
                sublocationsLayer.addActor(sub.group);
            }
        }

        // Main-area finish page for a quest at stage 16 here; its reward is applied through the
        // change array when shown.
        if (objectiveHere[2] != 0)
        {
            Quest finishQuestHere = null;

            for (Quest quest : HLgame.currentWorldState.playerParty.activeQuests)
            {
                QuestStage qs = quest.getCurrentStage();
                if (qs.location_id.equals(loc.id) && qs.type == 16)
                {
                    finishQuestHere = quest;
                    break;
                }
            }

            if (finishQuestHere != null)
            {
                Array<CourseOfAction> coa2 = new Array<>();
                coa2.add(new CourseOfAction(String.format(Quest.questTypes.get(finishQuestHere.type).questRewardDoneAction, loc.tavern_name), "exit_sublocation"));

                String rewardDescription = String.format(Quest.questTypes.get(finishQuestHere.type).questRewardDescription, finishQuestHere.moneyReward + "$", loc.name);

                sub = new Sublocation("visit_main_to_finish_quest", Quest.questTypes.get(finishQuestHere.type).questRewardSublocationName, loc.name,
                        rewardDescription, loc.main_picture, coa2,
                        new int[] {finishQuestHere.moneyReward, 0, Quest.questTypes.get(finishQuestHere.type).rewardReputation, 0}, true);
                sublocations.add(sub);
                sublocationsLayer.addActor(sub.group);
            }
        }

        // Guile page for these encounter types: a member with ability 3 escapes to the exit,
        // otherwise the guile ends in a fight.
        if (loc.type == 30 || loc.type == 29 || loc.type == 32 || loc.type == 82 || loc.type == 84 || loc.type == 86)
        {
            Array<CourseOfAction> coa1 = new Array<>();
            CharacterState guileCharacter = null;
            for (CharacterState partyMember : HLgame.currentWorldState.playerParty.members)
            {
                if (partyMember.hasAbility(3))
                {
                    guileCharacter = partyMember;
                    break;
                }
            }

            if (guileCharacter != null)
            {
                coa1.add(new CourseOfAction(loc.guile_success_action, "exit_location"));

                String guileSpecial = "";
                // Types 82, 84 and 86 add a sentence naming the other members; for any other type
                // guileSpecial stays empty and the template gets "".
                if (loc.type == 82 || loc.type == 84 || loc.type == 86)
                {
                    if (HLgame.currentWorldState.playerParty.members.size > 1)
                    {
                        guileSpecial += "He yells at ";

                        Array<String> otherPartyMembers = new Array<>();
                        for (int i = 0; i < HLgame.currentWorldState.playerParty.members.size; i++)
                        {
                            CharacterState thisPartyMember = HLgame.currentWorldState.playerParty.members.get(i);
                            if (thisPartyMember.uniqueID != guileCharacter.uniqueID)
                            {
                                otherPartyMembers.add(thisPartyMember.getFirstName());
                            }
                        }

                        for (int i = 0; i < otherPartyMembers.size; i++)
                        {
                            if (i > 0)
                            {
                                if (i == otherPartyMembers.size - 1)
                                {
                                    guileSpecial += " and ";
                                }
                                else
                                {
                                    guileSpecial += ", ";
                                }
                            }
                            guileSpecial += otherPartyMembers.get(i);
                        }

                        if (loc.type == 82)
                        {
                            guileSpecial += " to find something to hide behind and start throwing whatever objects are at hand towards the other part of the ruin.";
                        }
                        else
                        {
                            guileSpecial += " to get closer to him and assume a defensive position. Not being able to find an isolated target to converge on, the wolves keep growling as you...";
                        }
                    }
                    else if (loc.type == 82)
                    {
                        guileSpecial += "He quickly hides behind a fallen pillar and starts throwing whatever objects are at hand towards the other part of the ruin.";
                    }
                    else
                    {
                        guileSpecial += "He quickly hides behind a fallen pillar and starts throwing whatever objects are at hand towards the other part of the ruin.The animal are confused and start moving in the opposite direction, unsure about the source of the noise. You use this moment to...";
                    }

                    guileSpecial += " ";
                }

                sub = new Sublocation("action_guile", loc.main_name, loc.name,
                        String.format(loc.guile_success, guileCharacter.getFirstName(), guileSpecial), loc.main_picture, coa1);
            }
            else
            {
                coa1.add(new CourseOfAction(loc.guile_fail_action, "action_fight"));
                sub = new Sublocation("action_guile", loc.main_name, loc.name, loc.guile_fail, loc.main_picture, coa1);
            }

            sublocations.add(sub);
            sublocationsLayer.addActor(sub.group);
        }

        // Guile for these encounter types needs a type-specific ability: 7 by default, 8 for 35
        // and 78, 10 for 33, 9 for 34 and 80. The first member with it is marked as having used
        // it.
        if (loc.type == 31 || loc.type == 80 || loc.type == 76 || loc.type == 33 || loc.type == 34 || loc.type == 35 || loc.type == 78)
        {
            Array<CourseOfAction> coa1 = new Array<>();
            CharacterState guileCharacter = null;

            int guileAbility = 7;
            if (loc.type == 35 || loc.type == 78) guileAbility = 8;
            if (loc.type == 33) guileAbility = 10;
            if (loc.type == 34 || loc.type == 80) guileAbility = 9;

            for (CharacterState partyMember : HLgame.currentWorldState.playerParty.members)
            {
                if (partyMember.hasAbility(guileAbility))
                {
                    guileCharacter = partyMember;
                    partyMember.abilityUsed = true;
                    partyMember.abilityExplained = true;
                    break;
                }
            }

            if (guileCharacter != null)
            {
                coa1.add(new CourseOfAction(loc.guile_success_action, "exit_location"));
                sub = new Sublocation("action_guile", loc.main_name, loc.name,
                        String.format(loc.guile_success, guileCharacter.getFirstName()), loc.main_picture, coa1, new int[] {0, 0, 5, 0}, true);
            }
            else
            {
                coa1.add(new CourseOfAction(loc.guile_fail_action, "action_fight"));
                sub = new Sublocation("action_guile", loc.main_name, loc.name, loc.guile_fail, loc.main_picture, coa1);
            }

            sublocations.add(sub);
            sublocationsLayer.addActor(sub.group);

            coa1 = new Array<>();

            boolean canPay = true;
            int payAmount = 0;
            int payLootAmount = 0;
            int paySuppliesAmount = 0;

            // Surrender costs a quarter of money (at least 5), or for types 35 and 78 half the
            // loot (at least 5) and half the supplies (at least 10). If the minimum exceeds what
            // the party holds, surrender fails and leads to a fight: with 3 money the demand of 5
            // cannot be met.
            if (loc.type != 35 && loc.type != 78)
            {
                payAmount = Math.max(5, HLgame.currentWorldState.playerParty.money / 4);
            }
            else
            {
                payLootAmount = Math.max(5, HLgame.currentWorldState.playerParty.loot / 2);
                paySuppliesAmount = Math.max(10, HLgame.currentWorldState.playerParty.supplies / 2);
            }

            if (payAmount > HLgame.currentWorldState.playerParty.money ||
                    payLootAmount > HLgame.currentWorldState.playerParty.loot ||
                    paySuppliesAmount > HLgame.currentWorldState.playerParty.supplies)
            {
                canPay = false;
            }

            String surrenderDescriptionAmountsString = payAmount + "$";
            if (loc.type == 35 || loc.type == 78)
            {
                surrenderDescriptionAmountsString = payLootAmount + " bits of loot and " + paySuppliesAmount + " bundles of supplies";
            }

            if (canPay)
            {
                // Types 34 and 80 also take all the loot on surrender; the change array below
                // applies it along with 5 lost reputation.
                if (loc.type == 34 || loc.type == 80) payLootAmount = HLgame.currentWorldState.playerParty.loot;

                coa1.add(new CourseOfAction(loc.surrender_success_action, "exit_location"));
                sub = new Sublocation("action_surrender", loc.main_name, loc.name,
                        String.format(loc.surrender_success, surrenderDescriptionAmountsString), loc.main_picture, coa1,
                        new int[] {-payAmount, -paySuppliesAmount, -5, -payLootAmount}, true);
            }
            else
            {
                coa1.add(new CourseOfAction(loc.surrender_fail_action, "action_fight"));
                sub = new Sublocation("action_surrender", loc.main_name, loc.name,
                        String.format(loc.surrender_fail, surrenderDescriptionAmountsString), loc.main_picture, coa1);
            }

            sublocations.add(sub);
            sublocationsLayer.addActor(sub.group);
        }

        // Attrition and burial pages, only in locations with tavern types 1 to 3. Ex-members with
        // status 2 are buried, and members whose resolve is 0 or less leave.
        if (loc.tavernType == 2 || loc.tavernType == 1 || loc.tavernType == 3)
        {
            Array<CharacterState> deadMembers = new Array<>();
            for (CharacterState deadMember : HLgame.currentWorldState.playerParty.ex_members)
            {
                if (deadMember.status == 2)
                {
                    deadMembers.add(deadMember);
                }
            }

            Array<CharacterState> fedUpMembers = new Array<>();
            String fedUpString = "";
            int num = 0;
            int fedUpMoney = 0;

            for (CharacterState partyMember : HLgame.currentWorldState.playerParty.members)
            {
                if (partyMember.resolve <=0)
                {
                    fedUpMembers.add(partyMember);
                }
            }

            // Leaving members' names are joined as "A", "A and B" or "A, B and C", and their money
            // shares are summed, each truncated to int.
            for (CharacterState fedUpMember : fedUpMembers)
            {
                if (num>0)
                {
                    if (num == fedUpMembers.size - 1)
                    {
                        fedUpString += " and ";
                    }
                    else
                    {
                        fedUpString += ", ";
                    }
                }

                fedUpString += fedUpMember.getFirstName();
                fedUpMoney += (int)fedUpMember.moneyShare;
                num++;
            }

            if (fedUpMembers.size > 0 && loc.tavernType != 0)
            {
                String fedUpStringSingular = " has decided to leave the company and retire from adventuring because of all the hardship he has been through and the wounds he has collected. He will be taking his share of the party's money which amounts to " + fedUpMoney + "$.";
                String fedUpStringPlural = " have decided to leave the company and retire from adventuring because of all the hardship they have been through and the wounds they have collected. They will be taking their share of the party's money which totals to to " + fedUpMoney + "$.";

                String afterFedUpAction;
                String afterFedUpCOA;
                String noHardFeelingsSingular;
                String noHardFeelingsPlural;

                // If every member leaves, the attrition page leads to a "company_disbanded" page,
                // which ends the game when shown.
                if (fedUpMembers.size < HLgame.currentWorldState.playerParty.members.size)
                {
                    noHardFeelingsSingular = "\n\nHe informs you he holds no grudges, but simply doesn't see the point of going on, so you wish him well and say good bye. Afterwards you...";
                    noHardFeelingsPlural = "\n\nThey inform you they hold no grudges, but simply don't see the point of going on, so you wish them well and say good bye. Afterwards you...";

                    afterFedUpAction = "go to " + loc.tavern_name + " to consider your next steps.";
                    afterFedUpCOA = "visit_tavern";
                }
                else
                {
                    noHardFeelingsSingular = "\n\nSince he is the last member of the company, " + HLgame.currentWorldState.playerParty.name + " will cease to exist. There is nothing else to do but to...";
                    noHardFeelingsPlural = "\n\nSince they comprise the entirety of the company, " + HLgame.currentWorldState.playerParty.name + " will cease to exist. There is nothing else to do but to...";

                    afterFedUpAction = "return to the main menu.";
                    afterFedUpCOA = "company_disbanded";

                    Array<CourseOfAction> coa2 = new Array<>();
                    coa2.add(new CourseOfAction("return to the main menu", "company_disbanded") );
                    sub = new Sublocation("company_disbanded", "Company disbanded", loc.name, "The company has been disbanded" , null, coa2);
                    sublocations.add(sub);
                    sublocationsLayer.addActor(sub.group);
                }

                if (fedUpMembers.size == 1)
                {
                    fedUpString += fedUpStringSingular + noHardFeelingsSingular;
                }
                else
                {
                    fedUpString += fedUpStringPlural + noHardFeelingsPlural;
                }

                Array<CourseOfAction> coa2 = new Array<>();
                coa2.add(new CourseOfAction(afterFedUpAction, afterFedUpCOA) );

                sub = new Sublocation("attrition", "Attrition", loc.name, fedUpString, null, coa2);
                // Inserted at index 0 so the party sees it before the main page.
                sublocations.insert(0, sub);
                sublocationsLayer.addActor(sub.group);

                // These departures take effect while building, not when the page is shown: money
                // and reputation drop by each share, status becomes 3, and the member moves to
                // ex_members. A rebuild therefore does not repeat them.
                for (CharacterState fedUpMember : fedUpMembers)
                {
                    HLgame.currentWorldState.playerParty.money -= (int)fedUpMember.moneyShare;
                    HLgame.currentWorldState.playerParty.reputation -= (int)fedUpMember.reputationShare;
                    fedUpMember.status = 3;
                    HLgame.currentWorldState.playerParty.ex_members.add(fedUpMember);
                    HLgame.currentWorldState.playerParty.members.removeValue(fedUpMember, true);
                    HLgame.currentWorldState.playerParty.recalculateCapacities();
                }
            }

            if (deadMembers.size > 0 && HLgame.currentWorldState.playerParty.members.size > 0)
            {
                String burialDescription = "";
                num = 0;
                for (CharacterState deadMember : deadMembers)
                {
                    if (num>0) burialDescription += " and ";
                    burialDescription += deadMember.getFirstName();
                    // Status 4 marks the dead as buried, so the next rebuild no longer lists them.
                    deadMember.status = 4;
                    num++;
                }

                if (deadMembers.size>1)
                {
                    burialDescription += " have ";
                }
                else
                {
                    burialDescription += " has ";
                }

                String hisTheir = "his";
                String hisEachMans = "his";
                String hisDeath = "his death";
                String drinker = "you have";
                String hisMemory = "your fallen comrade";

                if (deadMembers.size>1)
                {
                    hisTheir = "their";
                    hisEachMans = "each man's";
                    hisDeath = "their deaths";
                    drinker = "has";
                    hisMemory = "his fallen comrades";
                }

                burialDescription += "fallen in battle, so you honor the party agreement and send on " + hisTheir + " share of the money as stipulated in " + hisEachMans + " last will and testament.\n\n";
                burialDescription += HLgame.currentWorldState.playerParty.members.first().getFirstName() + " records the details of " + hisDeath + " in the party's ledger and then...";

                Array<CourseOfAction> coa2 = new Array<>();

                String coaAfterBurial = "visit_tavern";
                String actionAfterBurial = drinker + " a drink to the memory of " + hisMemory + " at " + loc.tavern_name + ".";

                // When members also left, the burial page hands over to the attrition page; burial
                // is inserted at index 0 after attrition, so it is shown first.
                if (fedUpMembers.size > 0)
                {
                    coaAfterBurial = "attrition";
                    actionAfterBurial = "consider the rest of the company.";
                }

                coa2.add(new CourseOfAction(actionAfterBurial, coaAfterBurial) );

                sub = new Sublocation("bury_the_dead", "Honoring the agreement", loc.name, burialDescription, null, coa2);
                sublocations.insert(0, sub);
                sublocationsLayer.addActor(sub.group);
            }
        }

        // Audience rules: reputation at or above ruler_minimum_reputation suffices. A member with
        // ability 4 halves the minimum (integer division) when reputation falls short. With
        // minimum 40 and reputation 25 that member secures the audience at 20; with reputation 15
        // the refusal mentions that member.
        if (loc.rulerType != 0)
        {
            boolean canGetAudience = false;
            boolean audienceByCourtier = false;
            boolean failureDespiteCourtier = false;
            String courtierName = "";
            int minimumForAudience = loc.ruler_minimum_reputation;

            if (HLgame.currentWorldState.playerParty.reputation >= minimumForAudience) canGetAudience = true;

            // The first member with ability 4 is marked used whenever the party has one, even if
            // reputation alone already wins the audience.
            if (HLgame.currentWorldState.playerParty.hasAbility(4))
            {
                for (CharacterState courtier : HLgame.currentWorldState.playerParty.members)
                {
                    if (courtier.hasAbility(4))
                    {
                        courtierName = courtier.getFirstName();
                        courtier.abilityUsed = true;
                        courtier.abilityExplained = true;
                        break;
                    }
                }
            }

            if (!canGetAudience && HLgame.currentWorldState.playerParty.hasAbility(4)) minimumForAudience /= 2;

            if (HLgame.currentWorldState.playerParty.reputation >= minimumForAudience)
            {
                if (!canGetAudience)
                {
                    audienceByCourtier = true;
                }
                canGetAudience = true;
            }
            else
            {
                if (!courtierName.equals("")) failureDespiteCourtier = true;
            }

            if (!canGetAudience)
            {
                Array<CourseOfAction> coa2 = new Array<>();
                coa2.add(new CourseOfAction("go back out to " + loc.main_name + ".","exit_sublocation") );

                String noAudienceDespiteCourtier = "";
                if (failureDespiteCourtier) noAudienceDespiteCourtier = String.format(loc.ruler_noaudience_despitecourtier, courtierName);

                sub = new Sublocation("visit_ruler", loc.ruler_sublocation, loc.name,
                    String.format(loc.ruler_noaudience_description, loc.ruler_sublocation, loc.ruler_name, noAudienceDespiteCourtier), loc.ruler_picture, coa2);
                sublocations.add(sub);
                sublocationsLayer.addActor(sub.group);
            }
            else
            {
                Array<CourseOfAction> coa2 = new Array<>();
                coa2.add(new CourseOfAction(loc.ruler_mission_action,"request_ruler_mission") );

                // With quest type 19 active at ruler type 4, the audience offers to report the
                // smuggling; its text uses that quest's reward and destination, or 60 when none is
                // found.
                if (loc.rulerType == 4 && HLgame.currentWorldState.playerParty.isActiveQuest(19))
                {
                    coa2.add(new CourseOfAction("return the stolen artifact and report the man who hired you.","report_artifact_smuggler") );

                    String smuggleDestinationString = "";
                    String smuggleReward = "";
                    int smuggleRewardAmount = 60;

                    for (int i = 0; i < HLgame.currentWorldState.playerParty.activeQuests.size; i ++)
                    {
                        Quest q = HLgame.currentWorldState.playerParty.activeQuests.get(i);
                        if (q.type == 19)
                        {
                            smuggleReward = " for " + q.moneyReward + "$";
                            smuggleRewardAmount = q.moneyReward;

                            QuestStage qs = q.getCurrentStage();
                            if (qs != null)
                            {
                                LocationState smuggleDestination = HLgame.currentWorldState.getLocationStateById(qs.location_id);
                                if (smuggleDestination != null)
                                {
                                    smuggleDestinationString = " to " + smuggleDestination.name;
                                }
                            }
                            break;
                        }
                    }

                    Array coaTattle = new Array<>();
                    coaTattle.add(new CourseOfAction("leave " + loc.ruler_sublocation + ".","exit_sublocation") );
                    String reportArtifactSmugglerDescription = "You explain about being hired by one of the guards to smuggle an artifact" + smuggleDestinationString + smuggleReward + ", and " + loc.ruler_name + " is not surprised.\n" +
                            "\"Unfortunately, this is nothing new for us. The ancillary staff we hire has little appreciation for the work we do here other than how they could profit from it. With the guards it's even more complicated as we depend on them to curtail this sort of thing in the first place.\"\n\n" +
                            HLgame.ucFirst(loc.ruler_name) + " takes the artifact to a store room and returns with a purse of coins.\n" +
                            "\"Thank you for bringing this to my attention. I will deal with the guard in question, so I doubt there will be more smuggling attempts in the immediate future. As reward, here is the money you were going to get for your part in this scheme.\"\n\n" +
                            "You thank " + loc.ruler_name + ", pocket the " + smuggleRewardAmount + "$ and...";
                    sub = new Sublocation("report_artifact_smuggler", loc.ruler_sublocation, loc.name, reportArtifactSmugglerDescription, loc.ruler_picture, coaTattle);
                    sublocations.add(sub);
                    sublocationsLayer.addActor(sub.group);
                }

                // At "auherts_beacon", while restrictedLevel is below 1, the audience offers a
                // permit. A member with ability 4 halves the reputation needed; granting requires
                // both that reputation and money for the fee.
                if (loc.id.equals("auherts_beacon") && HLgame.currentWorldState.playerParty.restrictedLevel < 1)
                {
                    Array coaPermit = new Array<>();
                    int neededPassReputation = World.GLOBAL_BRIDGE_PASS_REPUTATION;
                    CharacterState bridgePassCourtier = null;

                    if (HLgame.currentWorldState.playerParty.hasAbility(4))
                    {
                        for (CharacterState courtier : HLgame.currentWorldState.playerParty.members)
                        {
                            if (courtier.hasAbility(4))
                            {
                                bridgePassCourtier = courtier;
                                neededPassReputation /= 2;
                                courtier.abilityUsed = true;
                                courtier.abilityExplained = true;
                                break;
                            }
                        }
                    }

                    String bridgePassResultDescription = "";

                    if (HLgame.currentWorldState.playerParty.money >= World.GLOBAL_BRIDGE_PASS_PRICE &&
                            HLgame.currentWorldState.playerParty.reputation >= neededPassReputation)
                    {
                        // Grant permit
                        coa2.add(new CourseOfAction("petition for a permit to travel to the Hinterlands for a fee of " + (int)World.GLOBAL_BRIDGE_PASS_PRICE + "$.","bridge_pass_success") );
                        coaPermit.add(new CourseOfAction("make small talk about places worth visiting in the Hinterlands.","visit_ruler") );
                        bridgePassResultDescription += "You politely ask " + loc.ruler_name + "'s secretary about getting a permit to cross the bridges to the Hinterlands and he is happy to help";

                        // Credit goes to the ability-4 member only when reputation alone is below
                        // the full requirement.
                        if (HLgame.currentWorldState.playerParty.reputation < World.GLOBAL_BRIDGE_PASS_REPUTATION && bridgePassCourtier != null)
                        {
                           bridgePassResultDescription += ", no doubt thanks to " + bridgePassCourtier.getFirstName() + "'s bureaucratic finesse";
                        }
                        else
                        {
                            bridgePassResultDescription += ", no doubt thanks to your good reputation in " + loc.name;
                        }

                        bridgePassResultDescription += ".\n\n\"I believe we can arrange a travel permit. His excellency " + loc.ruler_name +
                         " is appreciative of your efforts and does not doubt your good intentions. There is just the matter of a " + (int)World.GLOBAL_BRIDGE_PASS_PRICE + "$ fee, and I am sorry to say it cannot be waived, not even for you.\"";

                        bridgePassResultDescription += "\n\nYou assure the secretary that the fee will not be a problem, and he summons a clerk to write your permit. Once the document is stamped and signed, you hand over the " + (int)World.GLOBAL_BRIDGE_PASS_PRICE + "$, take your new travel permit and...";

                        sub = new Sublocation("bridge_pass_success", loc.ruler_sublocation, loc.name, bridgePassResultDescription,
                                loc.ruler_picture, coaPermit);
                    }
                    else
                    {
                        // Deny permit
                        coa2.add(new CourseOfAction("inquire about obtaining a permit to travel to the Hinterlands.","bridge_pass_fail") );
                        coaPermit.add(new CourseOfAction("thank " + loc.ruler_name + "'s secretary for the information.","visit_ruler") );
                        // Refusal text distinguishes reputation shortfall (also saying whether the
                        // fee was affordable) from a party with enough reputation but not enough
                        // money.
                        if (HLgame.currentWorldState.playerParty.reputation < neededPassReputation)
                        {
                            bridgePassResultDescription += "You politely ask " + loc.ruler_name + "'s secretary about getting a permit to cross the bridges to the Hinterlands, but are told in no uncertain terms that you are wasting your time.\n\n";
                            if (HLgame.currentWorldState.playerParty.money < World.GLOBAL_BRIDGE_PASS_PRICE)
                            {
                                bridgePassResultDescription += "Even if you could afford the " + (int)World.GLOBAL_BRIDGE_PASS_PRICE + "$ fee,";
                            }
                            else
                            {
                                bridgePassResultDescription += "Although you can pay the " + (int)World.GLOBAL_BRIDGE_PASS_PRICE + "$ fee,";
                            }
                            bridgePassResultDescription += " the secretary informs you that travel permits to the Hinterlands are being granted only in special circumstances. You take this to mean that your reputation is not good enough to be granted a travel permit.";
                            if (bridgePassCourtier != null)
                            {
                                bridgePassResultDescription += " Apparently, even " + bridgePassCourtier.getFirstName() + "'s bureaucratic finesse is not enough to overcome " + loc.ruler_name + "'s secretary's reservations.";
                            }
                            bridgePassResultDescription += "\n\nDisappointed, you...";
                        }
                        else
                        {
                            bridgePassResultDescription += "You politely ask " + loc.ruler_name + "'s secretary about getting a permit to cross the bridges to the Hinterlands and he seems inclined to help you";
                            if (HLgame.currentWorldState.playerParty.reputation < World.GLOBAL_BRIDGE_PASS_REPUTATION && bridgePassCourtier != null)
                            {
                                bridgePassResultDescription += ", no doubt thanks to " + bridgePassCourtier.getFirstName() + "'s bureaucratic finesse";
                            }
                            else
                            {
                                bridgePassResultDescription += ", no doubt thanks to your good reputation in " + loc.name;
                            }

                            bridgePassResultDescription += ".\n\n\"I believe we can arrange a travel permit. His excellency " + loc.ruler_name +
                                    " is appreciative of your efforts and does not doubt your good intentions. However, there is the matter of a " + (int)World.GLOBAL_BRIDGE_PASS_PRICE + "$ fee, and I am sorry to say it cannot be waived, not even for you.\"";

                            bridgePassResultDescription += "\n\nRealizing you cannot afford to pay the " + (int)World.GLOBAL_BRIDGE_PASS_PRICE + "$, you...";
                        }

                        sub = new Sublocation("bridge_pass_fail", loc.ruler_sublocation, loc.name, bridgePassResultDescription,
                                loc.ruler_picture, coaPermit);
                    }

                    sublocations.add(sub);
                    sublocationsLayer.addActor(sub.group);
                }

                // Exit
                coa2.add(new CourseOfAction(String.format("thank %s for his time and leave %s, going back out to " + loc.main_name + ".", loc.ruler_name, loc.ruler_sublocation), "exit_sublocation") );

                String audienceEarnedBy;

                // Audience wording: thanks to the courtier, by reputation, or the "over" version
                // when reputation reaches twice the minimum. With minimum 40, reputation 85 gives
                // the "over" wording.
                if (audienceByCourtier)
                {
                    audienceEarnedBy = String.format(loc.ruler_audiencebycourtier, courtierName);
                }
                else
                {
                    audienceEarnedBy = String.format(loc.ruler_audiencebyreputation, "");
                    if (HLgame.currentWorldState.playerParty.reputation >= minimumForAudience * 2)
                    {
                        audienceEarnedBy = String.format(loc.ruler_audienceoverreputation, "");
                    }
                }

                sub = new Sublocation("visit_ruler", loc.ruler_sublocation, loc.name,
                        String.format(loc.ruler_description, loc.ruler_name, audienceEarnedBy, loc.ruler_name), loc.ruler_picture, coa2);
                sublocations.add(sub);
                sublocationsLayer.addActor(sub.group);

                if (rulerQuest != null)
                {
                    QuestType qt = Quest.getQuestType(rulerQuest.type);

                    coa2 = new Array<>();

                    // Ruler quest types 5, 6, 8, 9, 12 and 13 involve a target location, so their
                    // pitch and actions also take the target's name.
                    if (qt.type != 5 &&
                            qt.type != 6 &&
                            qt.type != 8 &&
                            qt.type != 9 &&
                            qt.type != 13 &&
                            qt.type != 12)
                    {
                        coa2.add(new CourseOfAction(qt.questAcceptAction, "accept_ruler_mission"));
                        coa2.add(new CourseOfAction(qt.questRejectAction, "visit_ruler"));
                        sub = new Sublocation("request_ruler_mission", loc.ruler_sublocation, loc.name,
                                String.format(qt.questPitch, loc.ruler_name, rulerQuest.moneyReward + "$"), loc.ruler_picture, coa2);
                    }
                    else
                    {
                        LocationState targetLoc = HLgame.currentWorldState.getLocationStateById(rulerQuest.getCurrentStage().location_id);
                        rulerQuest.getCurrentStage();
                        coa2.add(new CourseOfAction(String.format(qt.questAcceptAction, targetLoc.name), "accept_ruler_mission"));
                        coa2.add(new CourseOfAction(String.format(qt.questRejectAction, targetLoc.name), "visit_ruler"));
                        sub = new Sublocation("request_ruler_mission", loc.ruler_sublocation, loc.name,
                                String.format(qt.questPitch, HLgame.ucFirst(loc.ruler_name), targetLoc.name, targetLoc.name, rulerQuest.moneyReward + "$"), loc.ruler_picture, coa2);
                    }

                    sublocations.add(sub);
                    sublocationsLayer.addActor(sub.group);

                    QuestStage qs = rulerQuest.getCurrentStage();

                    coa2 = new Array<>();
                    coa2.add(new CourseOfAction(String.format("say your thanks and leave %s, thinking about the best way to do this new job.", loc.ruler_sublocation), "accept_ruler_mission") );

                    String questInstructionsString;
                    // A stage without a location id points to map coordinates, described with
                    // describeTileLocation.
                    if (qs.location_id.equals(""))
                    {
                        questInstructionsString = String.format(qt.questInstructions, HLgame.currentWorldState.describeTileLocation(qs.x, qs.y));
                    }
                    else
                    {
                        LocationState targetLoc = HLgame.currentWorldState.getLocationStateById(qs.location_id);

                        if (rulerQuest.type != 5 &&
                                rulerQuest.type != 6 &&
                                rulerQuest.type != 13 &&
                                rulerQuest.type != 12 &&
                                rulerQuest.type != 8 &&
                                rulerQuest.type != 9)
                        {
                            questInstructionsString = String.format(qt.questInstructions, HLgame.currentWorldState.describeTileLocation(targetLoc.x, targetLoc.y));
                        }
                        else if (targetLoc.type == 3)
                        {
                            questInstructionsString = String.format(qt.questInstructions, targetLoc.ruler_sublocation, targetLoc.name, targetLoc.describeLocationRelativeToParty());
                        }
                        else
                        {
                            questInstructionsString = String.format(qt.questInstructions, targetLoc.ruler_sublocation, HLgame.currentWorldState.describeTileLocation(targetLoc.x, targetLoc.y));
                        }
                    }

                    sub = new Sublocation("accept_ruler_mission", loc.ruler_sublocation, loc.name, questInstructionsString, loc.ruler_picture, coa2);
                    sublocations.add(sub);
                    sublocationsLayer.addActor(sub.group);
                }
                else
                {
                    int rulerGiver = 2;
                    if (loc.rulerType == 1)
                    {
                        rulerGiver = 3;
                    }
                    if (loc.rulerType == 3)
                    {
                        rulerGiver = 4;
                    }

                    String noQuestsAvailable = String.format("%s does not have a task for you at the moment, so you...", HLgame.ucFirst(loc.ruler_name));
                    String noQuestsAvailableAction = "decide to look for a job someplace else.";

                    // The no-job page says whether a job from this ruler is already running here.
                    if (Quest.hasActiveQuestHere(rulerGiver, loc.id))
                    {
                        noQuestsAvailable = "You were already hired for a job here, so you...";
                        noQuestsAvailableAction = "instead think about how to complete the current job before asking for another.";
                    }

                    Array<CourseOfAction> coa3 = new Array<>();
                    coa3.add(new CourseOfAction(noQuestsAvailableAction, "visit_ruler") );
                    sub = new Sublocation("request_ruler_mission", loc.ruler_sublocation, loc.name, noQuestsAvailable, loc.ruler_picture, coa3);
                    sublocations.add(sub);
                    sublocationsLayer.addActor(sub.group);
                }
            }
        }

        if (loc.arenaType != 0) {

            // A finished arena battle produces a result page once: the saved battle file is
            // deleted and currentTacticalState nulled below, so a rebuild does not repeat the
            // results.
            if (HLgame.currentTacticalState != null &&
                    HLgame.currentTacticalState.over &&
                    HLgame.currentTacticalState.arenaFightTier > 0)
            {
                Array<CourseOfAction> coa3 = new Array<>();
                // An empty helper page; choosing "finalize_arena_fight" makes showSublocation
                // rebuild and redirect to "visit_arena".
                sub = new Sublocation("finalize_arena_fight", loc.arena_name, loc.name, "", loc.arena_picture, coa3);
                sublocations.add(sub);
                sublocationsLayer.addActor(sub.group);

                Array<String> arenaWoundedCharacters = new Array<>();
                String arenaWoundedString = "";
                String arenaFightResults = "";

                for (int i = 0; i < HLgame.currentTacticalState.characterStates.size; i ++)
                {
                    CharacterState charState = HLgame.currentTacticalState.characterStates.get(i);
                    // Each player-faction fighter left at status 2 costs 3 resolve on the matching
                    // party member, found by uniqueID.
                    if (charState.faction == 1)
                    {
                        CharacterState realCharacterState = HLgame.currentWorldState.playerParty.getPartyMemberByUniqueID(charState.uniqueID);
                        if (charState.status == 2)
                        {
                            realCharacterState.resolve -= 3;
                            arenaWoundedCharacters.add(realCharacterState.getFirstName());
                        }
                    }
                }

                if (arenaWoundedCharacters.size>0)
                {
                    String haveHas = " has ";
                    String hisTheir = " his ";
                    if (arenaWoundedCharacters.size>1)
                    {
                        haveHas = " have ";
                        hisTheir = " their ";
                    }

                    int numWounded = 0;
                    // Joins wounded names: with three names the loop yields "A, B and C"; the
                    // separator is ", " while two or more names remain and " and " before the
                    // last.
                    for (String woundedCharacter : arenaWoundedCharacters)
                    {
                        numWounded++;
                        arenaWoundedString += woundedCharacter;
                        if (numWounded < arenaWoundedCharacters.size)
                        {
                            if (arenaWoundedCharacters.size - numWounded > 1)
                            {
                                arenaWoundedString += ", ";
                            }
                            else
                            {
                                arenaWoundedString += " and ";
                            }
                        }
                    }

                    arenaWoundedString += haveHas + "suffered injuries, permanently damaging" + hisTheir + "resolve.";
                }

                Array<CourseOfAction> coa2 = new Array<>();
                // Result 1 is a win: wins and tier go up, and the reward for the new tier from
                // getArenaRewardsForTier pays money from index 0 and reputation from index 2.
                if (HLgame.currentTacticalState.result == 1)
                {
                    coa2.add(new CourseOfAction("pocket the reward money and mingle with fans for a while.", "finalize_arena_fight"));
                    HLgame.currentWorldState.playerParty.arenaFightsWon++;
                    HLgame.currentWorldState.playerParty.arenaTier++;

                    int[] arenaDoneRewards = Generator.getArenaRewardsForTier(HLgame.currentWorldState.playerParty.arenaTier);
                    HLgame.currentWorldState.playerParty.addMoney(arenaDoneRewards[0]);
                    HLgame.currentWorldState.playerParty.addReputation(arenaDoneRewards[2]);

                    arenaFightResults += "You have won the match and have advanced to tier " + HLgame.currentWorldState.playerParty.arenaTier;
                    if (arenaWoundedString.equals(""))
                    {
                        arenaFightResults += ".";
                    }
                    else
                    {
                        arenaFightResults += ", but ";
                    }
                    arenaFightResults += arenaWoundedString;

                    arenaFightResults += "\n\nYou go to the fighting promoter's office for your reward and find him in good spirits.\n";
                    // The promoter's line alternates between odd and even tiers.
                    if (HLgame.currentWorldState.playerParty.arenaTier % 2 == 1)
                    {
                        arenaFightResults += "\"That was quite a fight! Did you hear that crowd? They were going wild.\"\n";
                    }
                    else
                    {
                        arenaFightResults += "\"Well well, looks like " + HLgame.currentWorldState.playerParty.name + " get another victory. The crowd loved it!\"\n";
                    }

                    arenaFightResults += "He counts out your reward of " + arenaDoneRewards[0] + "$ and has you sign a receipt.\n";

                    // Reaching tier 5 fulfils the goal of members with backstory 9 who have not
                    // attained it yet.
                    if (HLgame.currentWorldState.playerParty.arenaTier == 5)
                    {
                        for (CharacterState partyMember : HLgame.currentWorldState.playerParty.members)
                        {
                            if (Backstory.getBackstoryByID(partyMember.backstory_id).id == 9)
                            {
                                if (!partyMember.goalAttained)
                                {
                                    partyMember.goalProgress = 1.0f;
                                }
                            }
                        }

                        arenaFightResults += "\"Well, I'm afraid that's it for now as far as fights in this arena go. If a worthy challenger emerges, I'll let you know, but it could be a while. I suggest you take that reward money and have a bit of fun that doesn't involve getting bashed over the head.\"";
                    }
                    else if (HLgame.currentWorldState.playerParty.arenaTier < 2)
                    {
                        arenaFightResults += "\"It's not much but you are just getting started. You'll have to advance to higher tiers if you want bigger rewards.\"";
                    }
                    else
                    {
                        arenaFightResults += "\"Don't spend it all on drinks, you'll need your wits about you if you want to keep winning fights! Rest up and let me know when you are ready for another one.\"";
                    }

                    arenaFightResults += "\n\nYour business in the fighting promoter's office concluded, you...";
                }
                else
                {
                    coa2.add(new CourseOfAction("leave and try not to think about your defeat.", "finalize_arena_fight"));

                    arenaFightResults += "You have lost the match and have failed to advance from tier " + HLgame.currentWorldState.playerParty.arenaTier;
                    if (arenaWoundedString.equals(""))
                    {
                        arenaFightResults += ".";
                    }
                    else
                    {
                        arenaFightResults += ". Furthermore, ";
                    }
                    arenaFightResults += arenaWoundedString;

                    arenaFightResults += "\n\nYou go to the fighting promoter's office and find him going over some figures in his ledger.\n";

                    if (HLgame.currentWorldState.playerParty.arenaTier % 2 == 1)
                    {
                        arenaFightResults += "\"Shame that you lost, but the crowd was entertained nonetheless, wouldn't you say? Unfortunately, you only get paid if you win.\"\n";
                    }
                    else
                    {
                        arenaFightResults += "\"So... you lost. Well one can't win every time, it's what makes fights exciting, is it not?\"\n";
                    }

                    arenaFightResults += "He closes the ledger and gives you a pitying smile.\n";
                    if (HLgame.currentWorldState.playerParty.arenaTier < 1)
                    {
                        arenaFightResults += "\"Look, I have to be honest. Perhaps you should reconsider if this fighting business is right for you after all. " +
                                "This was a rather easy match against what is essentially a comedy act and you still got clobbered. Just something for you to think about...\"";
                    }
                    else
                    {
                        arenaFightResults += "\"I do hope you will try again soon. People love to root for the underdog.\"";
                    }

                    arenaFightResults += "\n\nYour business in the fighting promoter's office concluded, you...";
                }

                sub = new Sublocation("arena_fight_results", loc.arena_name, loc.name, arenaFightResults, loc.arena_picture, coa2);
                // Placed first so it is the page shown right after returning from the arena
                // battle.
                sublocations.insert(0, sub);
                sublocationsLayer.addActor(sub.group);

                FileHandle tacticalStateFile = Gdx.files.local("currentTacticalState.json");
                if (tacticalStateFile.exists())
                {
                    tacticalStateFile.delete();
                }

                HLgame.currentTacticalState = null;
            }

            String championsString = "";

            Array<CourseOfAction> coa3 = new Array<>();
            coa3.add(new CourseOfAction("try to learn more about fighting in " + loc.arena_name + ".","learn_about_arena") );
            // Sign-up is offered up to tier 4; at tier 5 the party are champions and the
            // description says so.
            if (HLgame.currentWorldState.playerParty.arenaTier<5)
            {
                coa3.add(new CourseOfAction(String.format("sign up %s for a tier %s fight.", HLgame.currentWorldState.playerParty.name, HLgame.currentWorldState.playerParty.arenaTier + 1),"request_arena_fight"));
            }
            else
            {
                championsString = "\n\n" + HLgame.currentWorldState.playerParty.name + " are champions here, so there is no one left to fight you at the moment.";
            }
            coa3.add(new CourseOfAction("return to " + loc.main_name + ".","exit_sublocation") );
            sub = new Sublocation("visit_arena", loc.arena_name, loc.name, String.format(loc.arena_description, championsString), loc.arena_picture, coa3);
            sublocations.add(sub);
            sublocationsLayer.addActor(sub.group);

            Array<CourseOfAction> coa4 = new Array<>();
            if (HLgame.currentWorldState.playerParty.arenaTier<5)
            {
                coa4.add(new CourseOfAction(String.format("sign up %s for a tier %s match.", HLgame.currentWorldState.playerParty.name, HLgame.currentWorldState.playerParty.arenaTier + 1),"request_arena_fight"));
            }
            coa4.add(new CourseOfAction("return to " + loc.main_name + ".","exit_sublocation") );
            sub = new Sublocation("learn_about_arena", loc.arena_name, loc.name, String.format(loc.arena_fighting_description, loc.arena_name, championsString), loc.arena_picture, coa4);
            sublocations.add(sub);
            sublocationsLayer.addActor(sub.group);

            if (HLgame.currentWorldState.playerParty.arenaTier < 5)
            {
                // Match terms are for the next tier: the money reward and the team from
                // Generator.arenaTeams at that tier.
                int[] arenaRewards = Generator.getArenaRewardsForTier(HLgame.currentWorldState.playerParty.arenaTier + 1);
                int rewardMoneyWin = arenaRewards[0];
                int i = arenaRewards[1];

                String firstNext = "first";
                // "first" until the party has tried any arena fight, then "next".
                if (HLgame.currentWorldState.playerParty.arenaFightsTried > 0) firstNext = "next";

                Array<CourseOfAction> coa5 = new Array<>();
                coa5.add(new CourseOfAction("you accept the terms and want to begin the match.","accept_arena_fight") );
                coa5.add(new CourseOfAction("you will think about it and let him know.","visit_arena") );
                sub = new Sublocation("request_arena_fight", loc.arena_name, loc.name, String.format(loc.arena_match_description, firstNext,
                        (HLgame.currentWorldState.playerParty.arenaTier + 1), Generator.arenaTeams[HLgame.currentWorldState.playerParty.arenaTier + 1],
                        rewardMoneyWin + "$", loc.arena_name),
                        loc.arena_picture, coa5);
                sublocations.add(sub);
                sublocationsLayer.addActor(sub.group);
            }
        }

        if (loc.tavernType != 0)
        {
            Array<CourseOfAction> coa3 = new Array<>();
            coa3.add(new CourseOfAction(loc.tavern_mission_action,"request_tavern_mission") );
            coa3.add(new CourseOfAction("ask a member of your company to leave.","select_member_to_retire") );
            // Recruiting is offered only while the party has fewer than three members.
            if (HLgame.currentWorldState.playerParty.members.size < 3)
            {
                coa3.add(new CourseOfAction("look for someone to join your company.","find_new_member") );
            }
            coa3.add(new CourseOfAction("go back out to " + loc.main_name + ".","exit_sublocation") );
            sub = new Sublocation("visit_tavern", loc.tavern_name, loc.name, loc.tavern_description, loc.tavern_picture, coa3);
            sublocations.add(sub);
            sublocationsLayer.addActor(sub.group);

            Array<CourseOfAction> coa4;

            // With a recruit from generateHireling, the tavern gets recruit and hire pages;
            // otherwise a page explains why nobody is available.
            if (potentialHireling != null && HLgame.currentWorldState.playerParty.members.size > 0)
            {
                Array<CourseOfAction> coa5 = new Array<>();
                String acceptNewMemberDescription = "You tell " + potentialHireling.getFirstName() + " that you'd be glad to have him as a member of " +
                        HLgame.currentWorldState.playerParty.name + ". " + HLgame.currentWorldState.playerParty.members.first().getFirstName() + " draws up the contract " +
                        "and then you go to " + loc.ruler_sublocation + " to sign it in the presence of a notary public. " + potentialHireling.getFirstName() + " pays the administrative " +
                        "fees from his 100$ retainer and once all the formalities have been completed, you come back to " + loc.tavern_name + " to...";

                coa5.add(new CourseOfAction("celebrate with drinks and discuss your next steps.", "visit_tavern"));
                sub = new Sublocation("accept_new_member", loc.tavern_name, loc.name, acceptNewMemberDescription, loc.tavern_picture, coa5);

                sublocations.add(sub);
                sublocationsLayer.addActor(sub.group);

                Array<CourseOfAction> coa2 = new Array<>();

                // A member with ability 9 reveals the recruit's backstory name in the description.
                CharacterState hrManager = null;
                for (CharacterState hr : HLgame.currentWorldState.playerParty.members)
                {
                    if (hr.hasAbility(9))
                    {
                        hrManager = hr;
                        break;
                    }
                }

                String findNewMemberDescription = HLgame.currentWorldState.playerParty.members.first().getFirstName() + " starts a conversation with " +
                        "a man who tells you his name is " + potentialHireling.name + ". He claims he is " + Character.HIRELING_DESCRIPTION[potentialHireling.charClass] + ".";

                if (hrManager != null)
                {
                    findNewMemberDescription += " " + hrManager.getFirstName() + " has a lot of experience assessing soldiers and after a short conversation he determines " + potentialHireling.name + " is something of " + HLgame.lcFirst(Backstory.getBackstoryByID(potentialHireling.backstory_id).name) + ".";
                }

                findNewMemberDescription += " He is willing to join your company for a full share, and a 100$ in advance.";

                findNewMemberDescription += " Considering this, you...";

                // Hiring is offered only with more than 100 money; showSublocation pays the 100 on
                // "accept_new_member".
                if (HLgame.currentWorldState.playerParty.money > 100)
                {
                    coa2.add(new CourseOfAction("decide to take on " + potentialHireling.getFirstName() + " then and there, making him a full member of " +
                            HLgame.currentWorldState.playerParty.name + ".", "accept_new_member"));
                    coa2.add(new CourseOfAction("tell him you'll think about it and go back to your drinks.", "visit_tavern"));
                }
                else
                {
                    coa2.add(new CourseOfAction("realize you can't afford to take on " + potentialHireling.getFirstName() + ", so you thank him for his time and go back to your drinks.", "visit_tavern"));
                }

                sub = new Sublocation("find_new_member", loc.tavern_name, loc.name, findNewMemberDescription, loc.tavern_picture, coa2);
                sublocations.add(sub);
                sublocationsLayer.addActor(sub.group);
            }
            else
            {
                if (loc.tavernType == 1)
                {
                    Array<CourseOfAction> coa5 = new Array<>();

                    // Tavern type 1 explains the absence of recruits differently once every
                    // backstory has been used.
                    boolean outOfBackstories = true;
                    for (Backstory backstory : Character.PC_BACKSTORIES)
                    {
                        if (!backstory.used) outOfBackstories = false;
                    }

                    if (outOfBackstories)
                    {
                        coa5.add(new CourseOfAction("go back to your drinks and think about the implications of this.", "visit_tavern"));
                        sub = new Sublocation("find_new_member", loc.tavern_name, loc.name,"You cannot find anyone willing to join " +
                                HLgame.currentWorldState.playerParty.name + ". You suspect it might be because your company has had too many members " +
                                "and no one sees any point of joining only to be expelled, killed or put through excessive hardship. You...", loc.tavern_picture, coa5);
                    }
                    else
                    {
                        coa5.add(new CourseOfAction("go back to your drinks and resolve to try at a later time.", "visit_tavern"));
                        sub = new Sublocation("find_new_member", loc.tavern_name, loc.name,"You cannot find anyone willing to join " +
                                HLgame.currentWorldState.playerParty.name + " here. You...", loc.tavern_picture, coa5);
                    }

                    sublocations.add(sub);
                    sublocationsLayer.addActor(sub.group);
                }
                else
                {
                    coa4 = new Array<>();
                    coa4.add(new CourseOfAction("go back to your drinks and resolve to try finding someone in a town instead.", "visit_tavern"));
                    sub = new Sublocation("find_new_member", loc.tavern_name, loc.name, "You cannot find anyone willing to join " +
                            HLgame.currentWorldState.playerParty.name + " here. You suspect it might be because " + loc.name + " is rather small " +
                            "and not the kind of place where unemployed adventurers would be waiting around at. You...",
                            loc.tavern_picture, coa4);

                    sublocations.add(sub);
                    sublocationsLayer.addActor(sub.group);
                }
            }

            coa4 = new Array<>();
            String retireDescription = "With the understanding that he will not be able to rejoin " + HLgame.currentWorldState.playerParty.name + ", you...";

            // A lone member can only disband the company; otherwise each member index gets a
            // RETIRE_MEMBER and CONFIRM_RETIRE_MEMBER page pair. showSublocation maps indices 0 to
            // 3 back to members by position.
            if (HLgame.currentWorldState.playerParty.members.size == 1)
            {
                retireDescription = "Realizing that by retiring the last party member, " + HLgame.currentWorldState.playerParty.name + " will " +
                        "cease to exist, you...";

                CharacterState partyMember = HLgame.currentWorldState.playerParty.members.get(0);
                coa4.add(new CourseOfAction("have " + partyMember.getFirstName() + " (" + Character.CLASS_NAME[partyMember.charClass] + ")" +
                        " leave and disband the company.", CourseOfAction.RETIRE_MEMBER[0]));
                coa4.add(new CourseOfAction("decide against disbanding the company and go back to your drink.", "visit_tavern"));
            }
            else
            {
                for (int i = 0; i < HLgame.currentWorldState.playerParty.members.size; i++)
                {
                    CharacterState partyMember = HLgame.currentWorldState.playerParty.members.get(i);
                    coa4.add(new CourseOfAction("ask " + partyMember.getFirstName() + " (" + Character.CLASS_NAME[partyMember.charClass] + ")" +
                            " to leave the company.", CourseOfAction.RETIRE_MEMBER[i]) );
                }

                coa4.add(new CourseOfAction("decide against retiring anybody and go back to your drinks.", "visit_tavern"));
            }
            sub = new Sublocation("select_member_to_retire", loc.tavern_name, loc.name, retireDescription, loc.tavern_picture, coa4);
            sublocations.add(sub);
            sublocationsLayer.addActor(sub.group);

            Array<CourseOfAction> coa5;

            if (HLgame.currentWorldState.playerParty.members.size == 1)
            {
                CharacterState partyMember = HLgame.currentWorldState.playerParty.members.get(0);

                Array<CourseOfAction> coa6 = new Array<>();
                // The lone member's confirm page leads to "company_disbanded", which ends the game
                // in showSublocation.
                coa6.add(new CourseOfAction("disband the company and retire from adventuring.", CourseOfAction.CONFIRM_RETIRE_MEMBER[0]));
                coa6.add(new CourseOfAction("decide against disbanding the company and go back to your drink.", "visit_tavern"));
                sub = new Sublocation(CourseOfAction.RETIRE_MEMBER[0], loc.tavern_name, loc.name, "After some thinking you decide that " + partyMember.name + " should leave and disband " + HLgame.currentWorldState.playerParty.name + ".\n\n" +
                        "Taking a final moment to reconsider, you...", loc.tavern_picture, coa6);
                sublocations.add(sub);
                sublocationsLayer.addActor(sub.group);

                Array<CourseOfAction> coa7 = new Array<>();
                coa7.add(new CourseOfAction("go back to main menu.", "company_disbanded"));
                sub = new Sublocation(CourseOfAction.CONFIRM_RETIRE_MEMBER[0], loc.tavern_name, loc.name, partyMember.name + " writes the final entry " +
                        "in the company ledger, closes it and leaves it on the scarred oak table. He walks out of " + loc.tavern_name + ", not looking back.\n\n" +
                        partyMember.getRetirementDescription() + "\n\n" +
                        "There is nothing else to do but...", loc.tavern_picture, coa7);
                sublocations.add(sub);
                sublocationsLayer.addActor(sub.group);

                Array<CourseOfAction> coa8 = new Array<>();
                coa8.add(new CourseOfAction("go back to main menu.", "company_disbanded"));
                sub = new Sublocation("company_disbanded", loc.tavern_name, loc.name, partyMember.name + " writes the final entry " +
                        "in the company ledger, closes it and leaves it on the scarred oak table. He walks out of " + loc.tavern_name + ", not looking back. " +
                        "There is nothing else to do but...", loc.tavern_picture, coa8);
                sublocations.add(sub);
                sublocationsLayer.addActor(sub.group);
            }
            else
            {
                for (int i = 0; i < HLgame.currentWorldState.playerParty.members.size; i++)
                {
                    CharacterState partyMember = HLgame.currentWorldState.playerParty.members.get(i);

                    Array<CourseOfAction> coa6 = new Array<>();
                    coa6.add(new CourseOfAction("say goodbye and part ways with " + partyMember.getFirstName() + ".", CourseOfAction.CONFIRM_RETIRE_MEMBER[i]));
                    coa6.add(new CourseOfAction("instead ask another party member to retire.", "select_member_to_retire"));
                    coa6.add(new CourseOfAction("decide against retiring anybody and go back to your drinks.", "visit_tavern"));
                    sub = new Sublocation(CourseOfAction.RETIRE_MEMBER[i], loc.tavern_name, loc.name, "After a brief discussion you decide that " + partyMember.name + " should leave " +
                            "the company. He is " + Character.CLASS_NAME[partyMember.charClass] + " and his share of the company purse is " + (int)partyMember.moneyShare + "$.\n\n" +
                            "Taking a final moment to reconsider, you...", loc.tavern_picture, coa6);
                    sublocations.add(sub);
                    sublocationsLayer.addActor(sub.group);

                    coa5 = new Array<>();
                    coa5.add(new CourseOfAction("go back to your drinks.", "visit_tavern"));
                    sub = new Sublocation(CourseOfAction.CONFIRM_RETIRE_MEMBER[i], loc.tavern_name, loc.name, "You shake hands, say goodbye " +
                            "and watch " + partyMember.name + " leave " + loc.tavern_name + ". Finally, you note his departure in the company " +
                            "ledger and then...", loc.tavern_picture, coa5);
                    sublocations.add(sub);
                    sublocationsLayer.addActor(sub.group);
                }
            }

            // Local quests
            if (tavernQuest != null)
            {
                QuestType qt = Quest.getQuestType(tavernQuest.type);
                coa5 = new Array<>();
                String questPitch;

                if (qt.type != 3 &&
                        qt.type != 19 &&
                        qt.type != 20 &&
                        qt.type != 14 &&
                        qt.type != 4 &&
                        qt.type != 24)
                {
                    coa5.add(new CourseOfAction(qt.questAcceptAction, "accept_tavern_mission"));
                    // Auto-accepted quest types get no reject choice.
                    if (!qt.autoAccept) coa5.add(new CourseOfAction(qt.questRejectAction, "visit_tavern"));

                    // Type 25 needs the backstory-1 member and the destination name; its reject
                    // choice goes to "reject_tavern_mission", which showSublocation redirects to
                    // "visit_tavern", dropping the offer if it is a one-time pitch.
                    if (qt.type == 25)
                    {
                        QuestStage qs = tavernQuest.getCurrentStage();

                        String partyMemberName = HLgame.currentWorldState.playerParty.getPartyMemberByBackstory(1).getFirstName();

                        String destinationName = HLgame.currentWorldState.getLocationStateById(qs.location_id, true).name;

                        questPitch = String.format(qt.questPitch, partyMemberName, partyMemberName, partyMemberName, destinationName, partyMemberName, partyMemberName, partyMemberName, partyMemberName);

                        coa5 = new Array<>();
                        sub = new Sublocation("reject_tavern_mission", loc.tavern_name, loc.name, "", "", coa5);

                        coa5.add(new CourseOfAction(String.format(qt.questAcceptAction, destinationName), "accept_tavern_mission"));
                        coa5.add(new CourseOfAction(qt.questRejectAction, "reject_tavern_mission"));
                        sublocations.add(sub);
                    }
                    else if (qt.type == 26)
                    {
                        // Type 26 states both the reward and the information price, which is
                        // charged when the job is accepted.
                        questPitch = String.format(qt.questPitch, tavernQuest.moneyReward + "$", (int)World.HUNTER_INFORMATION_PRICE + "$");

                        coa5 = new Array<>();
                        coa5.add(new CourseOfAction(String.format(qt.questAcceptAction, (int)World.HUNTER_INFORMATION_PRICE + "$"), "accept_tavern_mission"));
                        coa5.add(new CourseOfAction(qt.questRejectAction, "visit_tavern"));
                    }
                    else if (qt.type == 18)
                    {
                        String partyMemberName = HLgame.currentWorldState.playerParty.getPartyMemberByBackstory(7).getFirstName();

                        questPitch = String.format(qt.questPitch, loc.tavern_name, partyMemberName, partyMemberName, partyMemberName, loc.tavern_name);
                    }
                    else
                    {
                        questPitch = String.format(qt.questPitch, loc.name, tavernQuest.moneyReward + "$");
                    }
                }
                else
                {
                    LocationState targetLoc = HLgame.currentWorldState.getLocationStateById(tavernQuest.getCurrentStage().location_id);
                    tavernQuest.getCurrentStage();

                    String targetLocName = targetLoc.name;
                    // Type 24 uses the definitized form of the target's name.
                    if (qt.type == 24) targetLocName = HLgame.definitize(targetLocName);

                    coa5.add(new CourseOfAction(String.format(qt.questAcceptAction, targetLocName, loc.name), "accept_tavern_mission"));
                    coa5.add(new CourseOfAction(String.format(qt.questRejectAction, targetLocName), "visit_tavern"));

                    if (qt.type == 24)
                    {
                        questPitch = String.format(qt.questPitch, loc.name, HLgame.definitize(targetLoc.name), tavernQuest.moneyReward + "$");
                    }
                    else if (qt.type != 14 && qt.type != 20)
                    {
                        questPitch = String.format(qt.questPitch, loc.name, targetLoc.name, tavernQuest.moneyReward + "$");
                    }
                    else
                    {
                        questPitch = String.format(qt.questPitch, targetLoc.name, tavernQuest.moneyReward + "$");
                    }
                }

                sub = new Sublocation("request_tavern_mission", loc.tavern_name, loc.name, questPitch, loc.tavern_picture, coa5);
                sublocations.add(sub);
                sublocationsLayer.addActor(sub.group);

                // Quest types without instructions get an empty accept page, so choosing accept
                // only triggers the accept effects in showSublocation.
                if (qt.questInstructions.equals(""))
                {
                    // Take quest automatically
                    Array<CourseOfAction> coa6 = new Array<>();
                    sub = new Sublocation("accept_tavern_mission", loc.tavern_name, loc.name, "", loc.tavern_picture, coa6);
                    sublocations.add(sub);
                    sublocationsLayer.addActor(sub.group);
                }
                else
                {
                    QuestStage qs = tavernQuest.getCurrentStage();

                    Array<CourseOfAction> coa6 = new Array<>();
                    coa6.add(new CourseOfAction("go back to your drinks and discuss the new job.","visit_tavern") );

                    String questInstructionsString;

                    LocationState furrierLoc = null;

                    if (qs.location_id.equals(""))
                    {
                        // Type 26 names the market of the location given by its first stage of
                        // type 34 (the pelt buyer) in the instructions.
                        if (qt.type == 26)
                        {
                            String furrierSublocationName = "";
                            String furrierLocationName = "";

                            for (QuestStage qslast : tavernQuest.questStages)
                            {
                                if (qslast.type == 34)
                                {
                                    furrierLoc = HLgame.currentWorldState.getLocationStateById(qslast.location_id);
                                    if (furrierLoc != null)
                                    {
                                        furrierLocationName = furrierLoc.name;
                                        furrierSublocationName = furrierLoc.market_name;
                                    }
                                    break;
                                }
                            }

                            questInstructionsString = String.format(qt.questInstructions, (int)World.HUNTER_INFORMATION_PRICE + "$", furrierSublocationName, furrierLocationName, furrierLoc.describeLocationRelativeToParty(), tavernQuest.moneyReward + "$");
                        }
                        else
                        {
                            questInstructionsString = String.format(qt.questInstructions, HLgame.currentWorldState.describeTileLocation(qs.x, qs.y));
                        }
                    }
                    else
                    {
                        LocationState targetLoc = HLgame.currentWorldState.getLocationStateById(qs.location_id, true);
                        String subLocation = targetLoc.tavern_name;

                        if (qt.type == 24)
                        {
                            questInstructionsString = String.format(qt.questInstructions, HLgame.definitize(targetLoc.name), targetLoc.describeLocationRelativeToParty(), loc.name);
                        }
                        else if (qt.type == 25)
                        {
                            String surgeonName = HLgame.currentWorldState.playerParty.getPartyMemberByBackstory(1).getFirstName();
                            coa6 = new Array<>();
                            coa6.add(new CourseOfAction(String.format(qt.questStartAction, targetLoc.name),"visit_tavern") );

                            questInstructionsString = String.format(qt.questInstructions, targetLoc.name, targetLoc.describeLocationRelativeToParty(), surgeonName);
                        }
                        else if (targetLoc.type == 3)
                        {
                            subLocation = targetLoc.ruler_sublocation;
                            questInstructionsString = String.format(qt.questInstructions, subLocation, targetLoc.name, targetLoc.describeLocationRelativeToParty());
                        }
                        else
                        {
                            if (qt.type == 20)
                            {
                                subLocation = targetLoc.ruler_sublocation;
                            }

                            questInstructionsString = String.format(qt.questInstructions, subLocation, HLgame.currentWorldState.describeTileLocation(targetLoc.x, targetLoc.y));
                        }
                    }

                    sub = new Sublocation("accept_tavern_mission", loc.tavern_name, loc.name, questInstructionsString, loc.tavern_picture, coa6);

                    sublocations.add(sub);
                    sublocationsLayer.addActor(sub.group);
                }
            }
            else
            {
                // No tavern job: the page says whether one from this tavern's giver is already
                // running here; giver ids follow the same mapping as in generateQuests.
                int tavernGiver = 0;
                if (loc.tavernType == 1) tavernGiver = 1;
                if (loc.tavernType == 3) tavernGiver = 6;

                String noQuestsAvailable = "There is no one here willing to give you a job, so you...";
                String noQuestsAvailableAction = "give up and go back to your drinks.";

                if (Quest.hasActiveQuestHere(tavernGiver, loc.id))
                {
                    noQuestsAvailable = "You were already hired for a job by someone here and no one else seems to have anything they want you to do, so you...";
                    noQuestsAvailableAction = "have a drink and think about how to complete the current job before looking for another.";
                }

                Array<CourseOfAction> coa2 = new Array<>();
                coa2.add(new CourseOfAction(noQuestsAvailableAction, "visit_tavern") );
                sub = new Sublocation("request_tavern_mission", loc.tavern_name, loc.name, noQuestsAvailable, loc.tavern_picture, coa2);
                sublocations.add(sub);
                sublocationsLayer.addActor(sub.group);
            }
        }

        if (loc.rulerType != 0)
        {
        }

        if (loc.marketType != 0)
        {
            Array<CourseOfAction> coa2 = new Array<>();

            // Loot value at this market, truncated to int; the sale is offered only when that
            // value is above 0.
            int loot = (int)(HLgame.currentWorldState.playerParty.loot * World.GLOBAL_LOOT_PRICE * (1.0f / loc.tradingCoefficient));

            if (loot > 0)
            {
                coa2.add(new CourseOfAction("sell all of your loot (" + HLgame.currentWorldState.playerParty.loot + " items) for " + (int)(HLgame.currentWorldState.playerParty.loot * World.GLOBAL_LOOT_PRICE * (1.0f / loc.tradingCoefficient)) + "$.","sell_loot") );
            }

            if (loc.marketType == 1 && loc.hasArmorer)
            {
                coa2.add(new CourseOfAction("browse the armorers' stalls for special weapons and armor.","visit_armorer") );
            }

            // An active quest of type 26 whose current stage 34 is at this location adds a
            // "sell_pelts" page that pays its reward; showSublocation completes the quest.
            for (int i = 0; i < HLgame.currentWorldState.playerParty.activeQuests.size; i ++)
            {
                Quest q = HLgame.currentWorldState.playerParty.activeQuests.get(i);
                if (q != null && q.type == 26)
                {
                    QuestStage qs = q.getCurrentStage();
                    if (qs != null && qs.type == 34 && qs.location_id.equals(loc.id))
                    {
                        QuestType qt = Quest.getQuestType(q.type);

                        Array<CourseOfAction> coaQ = new Array<>();
                        coaQ.add(new CourseOfAction(String.format(qt.questRewardDoneAction, loc.market_name), "visit_market"));

                        sub = new Sublocation("sell_pelts", loc.market_name, loc.name,
                                String.format(qt.questRewardDescription, q.moneyReward + "$"), loc.market_picture, coaQ,
                                new int[] {q.moneyReward, 0, q.reputationReward, 0}, true);
                        sublocations.add(sub);
                        sublocationsLayer.addActor(sub.group);

                        coa2.add(new CourseOfAction(qt.questAction1, "sell_pelts"));
                    }
                }
            }

            // The regional map is sold only at markets of type 1 with a map maker, when the party
            // lacks it and can pay.
            if (!HLgame.currentWorldState.playerParty.hasRegion0Map &&
                    loc.marketType == 1 && loc.hasMapMaker &&
                    HLgame.currentWorldState.playerParty.money >= World.GLOBAL_MAP_PRICE)
            {
                coa2.add(new CourseOfAction("buy a map of the region for " + (int)World.GLOBAL_MAP_PRICE + "$.","buy_map") );
            }

            // Pack animals and the spyglass appear as purchases when affordable and as "admire"
            // pages when not.
            if (!HLgame.currentWorldState.playerParty.packAnimals &&
                    loc.marketType == 1 && loc.hasPackAnimals)
            {
                if (HLgame.currentWorldState.playerParty.money >= World.GLOBAL_PACK_ANIMALS_PRICE)
                {
                    coa2.add(new CourseOfAction("buy pack animals for " + (int)World.GLOBAL_PACK_ANIMALS_PRICE + "$ to increase your party's carrying capacity.","buy_pack_animals") );
                }
                else
                {
                    coa2.add(new CourseOfAction("examine the pack animals that you could buy if you could afford " + (int)World.GLOBAL_PACK_ANIMALS_PRICE + "$.","admire_pack_animals") );
                }
            }

            if (!HLgame.currentWorldState.playerParty.spyglass && loc.marketType == 1 && loc.hasLensmaker)
            {
                if (HLgame.currentWorldState.playerParty.money >= World.GLOBAL_SPYGLASS_PRICE)
                {
                    coa2.add(new CourseOfAction("visit the lens maker and purchase an exquisite spyglass for " + (int)World.GLOBAL_SPYGLASS_PRICE + "$ to increase your scouting range.","buy_spyglass") );
                }
                else
                {
                    coa2.add(new CourseOfAction("visit the lens maker and admire the exquisite spyglasses he sells for " + (int)World.GLOBAL_SPYGLASS_PRICE + "$.","admire_spyglass") );
                }
            }

            // Restocking is offered only below maximum supplies.
            if (HLgame.currentWorldState.playerParty.supplies < HLgame.currentWorldState.playerParty.maxSupplies)
            {
                coa2.add(new CourseOfAction("restock on food and supplies you need for traveling.","buy_supplies"));
            }

            coa2.add(new CourseOfAction("leave " + loc.market_name + " and go back out to " + loc.main_name + ".","exit_sublocation") );
            sub = new Sublocation("visit_market", loc.market_name, loc.name,
                                                  String.format(loc.market_description, loc.market_name, HLgame.currentWorldState.playerParty.money + "$"),
                                                  loc.market_picture, coa2);
            sublocations.add(sub);
            sublocationsLayer.addActor(sub.group);

            if (loc.marketType == 1)
            {
                boolean admireArmor = false;
                boolean admireBow = false;
                Array<String> armorAdmirers = new Array<>();
                Array<String> bowAdmirers = new Array<>();

                // Market sublocations: armorer
                coa2 = new Array<>();

                // When the party can pay, each class-1 or class-2 member without an upgrade gets a
                // purchase at UPGRADE_MEMBER[i], i being the member's index, which showSublocation
                // uses to charge and mark that member.
                if (HLgame.currentWorldState.playerParty.money >= World.GLOBAL_UPGRADE_PRICE)
                {
                    for (int i = 0; i < HLgame.currentWorldState.playerParty.members.size; i++)
                    {
                        CharacterState partyMember = HLgame.currentWorldState.playerParty.members.get(i);
                        if (partyMember.charClass == 2 || partyMember.charClass == 1)
                        {
                            if (!partyMember.boughtUpgrade)
                            {
                                if (partyMember.charClass == 1)
                                {
                                    coa2.add(new CourseOfAction("have " + partyMember.getFirstName() + " buy the masterwork composite bow " + (int)World.GLOBAL_UPGRADE_PRICE + "$.", CourseOfAction.UPGRADE_MEMBER[i]));
                                    Array<CourseOfAction> subcoa = new Array<>();
                                    subcoa.add(new CourseOfAction("look around the armorers' stalls some more.","visit_armorer") );
                                    subcoa.add(new CourseOfAction(String.format(loc.market_back_action_description, loc.market_name),"visit_market") );

                                    String buyArmorDescription = partyMember.getFirstName() + " counts out the " + (int)World.GLOBAL_UPGRADE_PRICE + "$ and tells the fletcher he would like to try out the composite bows. " +
                                            "The fletcher brings " + partyMember.getFirstName() + " out into the back and points out several brightly colored targets mounted high on the side of the building " +
                                            "some fifty paces away. After a dozen or so shots with several bows, " + partyMember.getFirstName() + " chooses the one most suited to him and is confident that once in " +
                                            "combat, he will be able to hit targets farther away.\n\n" +
                                            "Satisfied with the purchase, you...";

                                    sub = new Sublocation(CourseOfAction.UPGRADE_MEMBER[i], loc.market_name, loc.name, buyArmorDescription, loc.market_picture, subcoa);
                                    sublocations.add(sub);
                                    sublocationsLayer.addActor(sub.group);
                                }

                                if (partyMember.charClass == 2)
                                {
                                    coa2.add(new CourseOfAction("buy " + partyMember.getFirstName() + " a custom-fitted cuirass for " + (int)World.GLOBAL_UPGRADE_PRICE + "$.", CourseOfAction.UPGRADE_MEMBER[i]));
                                    Array<CourseOfAction> subcoa = new Array<>();
                                    subcoa.add(new CourseOfAction("look around the armorers' stalls some more.","visit_armorer") );
                                    subcoa.add(new CourseOfAction(String.format(loc.market_back_action_description, loc.market_name),"visit_market") );

                                    String buyArmorDescription = partyMember.getFirstName() + " counts out the " + (int)World.GLOBAL_UPGRADE_PRICE + "$ and tells the armorer he would like to buy a lightweight cuirass. " +
                                            "The armorer chooses one that fits " + partyMember.getFirstName() + " most closely and then calls in his assistant to help with the fitting. " +
                                            "After an hour or so, the work is finished and " + partyMember.getFirstName() + " is confident he can fight in his new armor unimpeded.\n\n" +
                                            "Satisfied with the purchase, you...";

                                    sub = new Sublocation(CourseOfAction.UPGRADE_MEMBER[i], loc.market_name, loc.name, buyArmorDescription, loc.market_picture, subcoa);
                                    sublocations.add(sub);
                                    sublocationsLayer.addActor(sub.group);
                                }
                            }
                        }
                    }
                }
                else
                {
                    // When the party cannot pay, the same members are listed in "admire" pages
                    // instead.
                    for (CharacterState partyMember : HLgame.currentWorldState.playerParty.members)
                    {
                        if ((partyMember.charClass == 2 || partyMember.charClass == 1))
                        {
                            if (!partyMember.boughtUpgrade)
                            {
                                if (partyMember.charClass == 2)
                                {
                                    admireArmor = true;
                                    armorAdmirers.add(partyMember.getFirstName());
                                }

                                if (partyMember.charClass == 1)
                                {
                                    admireBow = true;
                                    bowAdmirers.add(partyMember.getFirstName());
                                }
                            }
                        }
                    }

                    if (admireArmor)
                    {
                        coa2.add(new CourseOfAction("admire the intricate armor you could buy if you could afford " + (int)World.GLOBAL_UPGRADE_PRICE + "$.","admire_armor") );
                    }

                    if (admireBow)
                    {
                        coa2.add(new CourseOfAction("admire the masterwork composite bow you could buy if you had " + (int)World.GLOBAL_UPGRADE_PRICE + "$.","admire_bow") );
                    }
                }

                coa2.add(new CourseOfAction(String.format(loc.market_back_action_description, loc.market_name),"visit_market") );
                sub = new Sublocation("visit_armorer", loc.market_name, loc.name, "Although your arms and armor are perfectly adequate, master smiths have always had tricks of the trade " +
                    "that they saved for favored customers, or simply those willing to spend more. While some of the premium craftsmanship is purely ornamental, in " +
                    "some items the practical benefits are clearly evident and arguably well worth the price.\n\n" +
                    "Ignoring the unexceptional items inferior to what you already have, you...",loc.market_picture, coa2);
                sublocations.add(sub);
                sublocationsLayer.addActor(sub.group);

                if (admireArmor)
                {
                    String admireArmorDescription = "This lightweight cuirass would allow a man-at-arms ";
                    if (armorAdmirers.size>0)
                    {
                        admireArmorDescription += "like ";
                        int numNames = 0;
                        // Joins with " or " before the last name: three names give "A, B or C";
                        // numNames counts from 1, so the separator comes before every name but the
                        // first.
                        for (String name : armorAdmirers)
                        {
                            numNames++;
                            if (numNames>1 && numNames<=armorAdmirers.size)
                            {
                                if (armorAdmirers.size - numNames >= 1)
                                {
                                    admireArmorDescription += ", ";
                                }
                                else
                                {
                                    admireArmorDescription += " or ";
                                }
                            }

                            admireArmorDescription += name;
                        }
                    }

                    admireArmorDescription += " an additional level of protection without impeding mobility. The quality of its workmanship is very apparent, " +
                            "and it would also have to be custom fitted for the wearer, so you are not surprised at the steep price the armorer demands for it. Unfortunately, " +
                            "you cannot afford " + (int)World.GLOBAL_UPGRADE_PRICE + "$ at the moment, so you...";

                    Array<CourseOfAction> coa3 = new Array<>();
                    coa3.add(new CourseOfAction(String.format("browse the armorers' stalls for some other items.", loc.market_name),"visit_armorer") );
                    sub = new Sublocation("admire_armor", loc.market_name, loc.name, admireArmorDescription, loc.market_picture, coa3);
                    sublocations.add(sub);
                    sublocationsLayer.addActor(sub.group);
                }

                if (admireBow)
                {
                    String admireBowDescription = "Armed with this exquisite composite bow, an archer ";
                    if (bowAdmirers.size>0)
                    {
                        admireBowDescription += "like ";
                        int numNames = 0;
                        for (String name : bowAdmirers)
                        {
                            numNames++;
                            if (numNames>1 && numNames<=bowAdmirers.size)
                            {
                                if (bowAdmirers.size - numNames >= 1)
                                {
                                    admireBowDescription += ", ";
                                }
                                else
                                {
                                    admireBowDescription += " or ";
                                }
                            }

                            admireBowDescription += name;
                        }
                    }

                    admireBowDescription += " would be able to shoot farther with undiminished accuracy. Due to the " +
                            "materials, skill, and time required to craft such a weapon, it comes at a price of " + (int)World.GLOBAL_UPGRADE_PRICE + "$ that you cannot afford " +
                            "at the moment.\n\nDisappointed, you...";

                    Array<CourseOfAction> coa3 = new Array<>();
                    coa3.add(new CourseOfAction(String.format("browse the Bowers' stalls for some other items.", loc.market_name),"visit_armorer") );
                    sub = new Sublocation("admire_bow", loc.market_name, loc.name, admireBowDescription, loc.market_picture, coa3);
                    sublocations.add(sub);
                    sublocationsLayer.addActor(sub.group);
                }

                // Market sublocations: buy_pack_animals
                Array<CourseOfAction> coa3 = new Array<>();
                coa3.add(new CourseOfAction(String.format(loc.market_back_action_description, loc.market_name),"visit_market") );
                sub = new Sublocation("buy_pack_animals", loc.market_name, loc.name, "After some hard bargaining with a dirty looking cattle driver, you agree on the price of " +
                        (int)World.GLOBAL_PACK_ANIMALS_PRICE + "$ for several hardy pack animals. They are well trained and docile and will increase your party's carrying " +
                        "capacity, but you will lose them if for some reason you have to retreat from combat.\n\nThinking about whether and what to name " +
                        "them, you...", loc.market_picture, coa3);
                sublocations.add(sub);
                sublocationsLayer.addActor(sub.group);

                // Market sublocations: buy_map
                Array<CourseOfAction> coa4 = new Array<>();
                coa4.add(new CourseOfAction(String.format(loc.market_back_action_description, loc.market_name),"visit_market") );

                sub = new Sublocation("buy_map", loc.market_name, loc.name, "You visit the map maker's shop and unnecessarily inform the proprietor that you are interested in " +
                        "buying a map. Passing over large, beautifully drawn maps more suited for a merchant's office than travelling, you choose a small, reasonably priced " +
                        "one that comes with its own protective case. \n\nConfident in your choice, you pay the map maker and...", loc.market_picture, coa4);
                sublocations.add(sub);
                sublocationsLayer.addActor(sub.group);

                // Market sublocations: admire_pack_animals
                Array<CourseOfAction> coa5 = new Array<>();
                coa5.add(new CourseOfAction(String.format(loc.market_back_action_description, loc.market_name),"visit_market") );
                sub = new Sublocation("admire_pack_animals", loc.market_name, loc.name, "The animals are hardy, well trained and docile. They would be very useful to have as they " +
                        "would significantly increase your party's carrying capacity, but you would lose them if you were to retreat from combat.\n\n" +
                        "Unfortunately, you cannot afford " + (int)World.GLOBAL_PACK_ANIMALS_PRICE + "$, so for now you will have to depend on your own strength to carry all of your loot and supplies.\n\n" +
                        "Disappointed, you...", loc.market_picture, coa5);
                sublocations.add(sub);
                sublocationsLayer.addActor(sub.group);

                // Spyglass pages name the first member, or "A party member" when there are none.
                String aPartyMember = "A party member";
                if (HLgame.currentWorldState.playerParty.members != null &&
                        HLgame.currentWorldState.playerParty.members.size > 0)
                {
                    aPartyMember = HLgame.currentWorldState.playerParty.members.first().getFirstName();
                }

                // Market sublocations: buy_spyglass
                Array<CourseOfAction> coa6 = new Array<>();
                coa6.add(new CourseOfAction(String.format(loc.market_back_action_description, loc.market_name),"visit_market") );
                sub = new Sublocation("buy_spyglass", loc.market_name, loc.name, "You visit the " +
                        "lens maker's shop and he shows you several spyglasses to choose from. You look them over and look through several, finally settling " +
                        "on a compact and rugged model well suited to traveling. After some haggling, the lens maker agrees to throw in a sturdy case which " +
                        "should protect the expensive device from scratches and dents, as well as the elements. " + aPartyMember + " counts out the " + (int)World.GLOBAL_SPYGLASS_PRICE +
                        "$ and puts your new possession in his pack, looking forward to trying it out in open countryside."+
                        "\n\nSatisfied with your purchase, you leave the lens maker's shop and...", loc.market_picture, coa6);
                sublocations.add(sub);
                sublocationsLayer.addActor(sub.group);

                // Market sublocations: admire_spyglass
                Array<CourseOfAction> coa7 = new Array<>();
                coa7.add(new CourseOfAction(String.format(loc.market_back_action_description, loc.market_name),"visit_market") );
                sub = new Sublocation("admire_spyglass", loc.market_name, loc.name, "You visit the " +
                        "lens maker's shop and look at the displayed spyglasses. A recent invention, these devices allow users to see much farther than " +
                        "an unaided person could, even if they had the keenest eyesight. One model is mounted on a stand and conveniently placed in front of " +
                        "an open window, so " + aPartyMember + " steps up to it and looks through the eyepiece. He is not surprised that the device functions " +
                        "as advertised, but is still amazed at how clearly he can see distant objects. Having one of these spyglasses while traveling would prove " +
                        "invaluable for scouting terrain features, but unfortunately you cannot afford to pay the " + (int)World.GLOBAL_SPYGLASS_PRICE +
                        "$ the lens maker is asking for it.\n\n" +
                        "Not having any further business in the lens maker's shop, you...", loc.market_picture, coa7);
                sublocations.add(sub);
                sublocationsLayer.addActor(sub.group);
            }

            // Market sublocations: buy_supplies
            boolean exitProvided = false;
            Array<CourseOfAction> coa3 = new Array<>();

            // Same supply arithmetic as the type-40 trader, recomputed here for the market's
            // "buy_supplies" page.
            int buyableSupplies = HLgame.currentWorldState.playerParty.maxSupplies - HLgame.currentWorldState.playerParty.supplies;
            int buyableSuppliesPrice = (int)Math.ceil(buyableSupplies * World.GLOBAL_SUPPLIES_PRICE * loc.tradingCoefficient);
            int tenSuppliesPrice = (int)Math.ceil(10*World.GLOBAL_SUPPLIES_PRICE * loc.tradingCoefficient);
            int affordableSupplies = (int)Math.floor(HLgame.currentWorldState.playerParty.money / (World.GLOBAL_SUPPLIES_PRICE * loc.tradingCoefficient));
            int affordableSuppliesPrice = (int)Math.ceil(affordableSupplies * World.GLOBAL_SUPPLIES_PRICE * loc.tradingCoefficient);

            if (HLgame.currentWorldState.playerParty.maxSupplies - HLgame.currentWorldState.playerParty.supplies >= 10 &&
                    HLgame.currentWorldState.playerParty.money >= tenSuppliesPrice &&
                    affordableSuppliesPrice != tenSuppliesPrice &&
                    buyableSupplies != tenSuppliesPrice)
            {
                coa3.add(new CourseOfAction("buy ten bundles of supplies for " + (tenSuppliesPrice) + "$.","buy_10_supplies") );
            }

            if (HLgame.currentWorldState.playerParty.money >= buyableSuppliesPrice)
            {
                if (buyableSupplies > 0)
                {
                    coa3.add(new CourseOfAction("buy all the supplies you can carry (" + buyableSupplies + ") for " + buyableSuppliesPrice + "$.", "buy_max_supplies"));
                }
            }
            else
            {
                if (affordableSupplies > 0)
                {
                    coa3.add(new CourseOfAction("buy all the supplies you can afford (" + affordableSupplies + ") for " + affordableSuppliesPrice + "$.", "buy_some_supplies"));
                }
                else
                {
                    // When not even one bundle is affordable, this choice doubles as the way back,
                    // so exitProvided stops a second back action.
                    coa3.add(new CourseOfAction("realize you cannot afford any supplies, so you " + String.format(loc.market_back_action_description, loc.market_name), "visit_market"));
                    exitProvided = true;
                }
            }

            if (!exitProvided) coa3.add(new CourseOfAction(String.format(loc.market_back_action_description, loc.market_name),"visit_market") );
            sub = new Sublocation("buy_supplies", loc.market_name, loc.name, String.format(loc.supplies_description, HLgame.currentWorldState.playerParty.money + "$"), loc.market_picture, coa3);
            sublocations.add(sub);
            sublocationsLayer.addActor(sub.group);

            Array<CourseOfAction> coa4 = new Array<>();
            // The ten-bundle page returns to the supply page; the other purchase pages return to
            // the market.
            coa4.add(new CourseOfAction(String.format(loc.market_back_action_description, loc.market_name),"buy_supplies") );
            sub = new Sublocation("buy_10_supplies", loc.market_name, loc.name, "You buy ten bundles of supplies for " + tenSuppliesPrice + "$, then...", loc.market_picture, coa4);
            sublocations.add(sub);
            sublocationsLayer.addActor(sub.group);

            Array<CourseOfAction> coa5 = new Array<>();
            coa5.add(new CourseOfAction(String.format(loc.market_back_action_description, loc.market_name),"visit_market") );
            sub = new Sublocation("buy_some_supplies", loc.market_name, loc.name, "You buy all the food and supplies you can afford (" + affordableSupplies+ "), hoping it will be enough, then...", loc.market_picture, coa5);
            sublocations.add(sub);
            sublocationsLayer.addActor(sub.group);

            Array<CourseOfAction> coa6 = new Array<>();
            coa6.add(new CourseOfAction(String.format(loc.market_back_action_description, loc.market_name),"visit_market") );
            sub = new Sublocation("buy_max_supplies", loc.market_name, loc.name, "You buy all the food and supplies you can carry (" + buyableSupplies + ") for " + buyableSuppliesPrice + "$, then...", loc.market_picture, coa6);
            sublocations.add(sub);
            sublocationsLayer.addActor(sub.group);

            coa3 = new Array<>();
            coa3.add(new CourseOfAction(String.format(loc.market_back_action_description, loc.market_name),"visit_market") );
            sub = new Sublocation("sell_loot", loc.market_name, loc.name, "You sell all of your loot for " + (int)(HLgame.currentWorldState.playerParty.loot * World.GLOBAL_LOOT_PRICE * (1.0f / loc.tradingCoefficient)) + "$, then...", loc.market_picture, coa3);
            sublocations.add(sub);
            sublocationsLayer.addActor(sub.group);
        }
    }

    /**
     * Shows a page by id and applies its effects. Order matters: disbanding first, then redirects,
     * a rebuild if one is pending, the lookup, then effects. Effects that change state set
     * invalidateSublocations, so the next call rebuilds the list before its lookup. With
     * processChanges false, as on resume from getAssets, the purchase, quest and amount effects
     * are skipped.
     */
    public void showSublocation(String sublocation_id, boolean processChanges) {
        // Recomputed because the previous call may have completed quests since the last rebuild.
        objectiveHere = objectiveHere();

        // Disbanding ends the game: the report is sent, this screen disposed and the main menu
        // set. Returning at once stops any use of the disposed stage.
        if (sublocation_id.equals("company_disbanded")) {
            HLgame.currentWorldState.gameOver = true;

            HLgame.sendFinalReport();
            dispose();
            game.setScreen(new MainMenuScreen(game));
            return;
        }

        // Rejecting a one-time pitch records its type as given and drops the offer, so the rebuilt
        // tavern shows the no-job page; the id always becomes "visit_tavern".
        if(sublocation_id.equals("reject_tavern_mission")) {
            if(tavernQuest != null) {
                QuestType qt = Quest.getQuestType(tavernQuest.type);
                if(qt != null && qt.oneTimeQuestPitch) {
                    HLgame.currentWorldState.playerParty.givenQuestTypes.add(tavernQuest.type);
                    tavernQuest = null;
                    invalidateSublocations = true;
                    doNotRestartLocation();
                }
            }
            sublocation_id = "visit_tavern";
        }

        // Leaving the arena results triggers a rebuild without the results page and shows the
        // arena.
        if(sublocation_id.equals("finalize_arena_fight")) {
            invalidateSublocations = true;
            doNotRestartLocation();
            sublocation_id = "visit_arena";
        }

        // Rebuilding before the lookup means the id is searched for in a fresh list that reflects
        // the last effects.
        if(invalidateSublocations) {
            initSublocations();
        }

        // An attrition page, when present, takes the place of the arena visit.
        if(sublocation_id.equals("visit_arena")) {
            for (Sublocation sub : sublocations) {
                if (sub.id.equalsIgnoreCase("attrition")) {
                    sublocation_id = "attrition";
                    break;
                }
            }
        }

        // Plain visits become finish or advance pages when objectiveHere reports something at the
        // tavern, the main area or the ruler.
        if(sublocation_id.equals("visit_tavern") && objectiveHere[0] != 0) {
            if(objectiveHere[0] == 1) {
                sublocation_id = "visit_tavern_to_finish_quest";
            } else if(objectiveHere[0] == 2) {
                sublocation_id = "visit_tavern_to_advance_quest";
            }
        }

        if(sublocation_id.equals("exit_sublocation") && objectiveHere[2] != 0) {
            sublocation_id = "visit_main_to_finish_quest";
        }

        if(sublocation_id.equals("visit_ruler") && objectiveHere[1] != 0) {
            sublocation_id = "visit_ruler_to_finish_quest";
        }

        Sublocation sublocation = null;
        // Ids are matched case-insensitively, and the first match wins. The id is saved so a
        // reload can reopen it; member-confirm and upgrade pages are saved as "visit_tavern" and
        // "visit_armorer" instead.
        for (Sublocation sub : sublocations) {
            if (sub.id.equalsIgnoreCase(sublocation_id)) {
                sublocation = sub;
                HLgame.currentWorldState.lastSublocation = sublocation_id;

                if (sublocation_id == CourseOfAction.CONFIRM_RETIRE_MEMBER[0] || sublocation_id == CourseOfAction.CONFIRM_RETIRE_MEMBER[1] || sublocation_id == CourseOfAction.CONFIRM_RETIRE_MEMBER[2] || sublocation_id == CourseOfAction.CONFIRM_RETIRE_MEMBER[3]) {
                    HLgame.currentWorldState.lastSublocation = "visit_tavern";
                }
                if (sublocation_id == CourseOfAction.UPGRADE_MEMBER[0] || sublocation_id == CourseOfAction.UPGRADE_MEMBER[1] || sublocation_id == CourseOfAction.UPGRADE_MEMBER[2] || sublocation_id == CourseOfAction.UPGRADE_MEMBER[3]) {
                    HLgame.currentWorldState.lastSublocation = "visit_armorer";
                }
                break;
            }
        }

        // An unknown id falls back to the first page.
        if(sublocation == null) {
            sublocation = sublocations.first();
        }

        sublocation.chosenSomething = false;

        // The previous page is hidden and scrolled back to the top, so returning to it later
        // starts at its beginning.
        if(showingSublocation != null) {
            showingSublocation.group.setVisible(false);
            showingSublocation.scrollPane.setScrollY(0);
            showingSublocation = null;
        }

        // Pages built with this flag clear the saved resume point as soon as they are shown.
        if(sublocation.doNotRestartLocation) {
            doNotRestartLocation();
        }

        // An upgrade page id gives the member index 0 to 3. The size check guards against a stale
        // index after members have left; the upgrade is charged and marked even when
        // processChanges is false.
        int upgradeMember = -1;
        if (sublocation.id.equals(CourseOfAction.UPGRADE_MEMBER[0])) upgradeMember = 0;
        if (sublocation.id.equals(CourseOfAction.UPGRADE_MEMBER[1])) upgradeMember = 1;
        if (sublocation.id.equals(CourseOfAction.UPGRADE_MEMBER[2])) upgradeMember = 2;
        if (sublocation.id.equals(CourseOfAction.UPGRADE_MEMBER[3])) upgradeMember = 3;
        if(upgradeMember >= 0 && HLgame.currentWorldState.playerParty.members.size > upgradeMember) {
            invalidateSublocations = true;
            CharacterState upgradee = HLgame.currentWorldState.playerParty.members.get(upgradeMember);
            upgradee.boughtUpgrade = true;
            HLgame.currentWorldState.playerParty.addMoney((int)-World.GLOBAL_UPGRADE_PRICE);
            doNotRestartLocation();
        }

        // Confirming a retirement removes the member at that index and takes away their money and
        // reputation shares, then recalculates capacities.
        int retireMember = -1;
        if (sublocation.id.equals(CourseOfAction.CONFIRM_RETIRE_MEMBER[0])) retireMember = 0;
        if (sublocation.id.equals(CourseOfAction.CONFIRM_RETIRE_MEMBER[1])) retireMember = 1;
        if (sublocation.id.equals(CourseOfAction.CONFIRM_RETIRE_MEMBER[2])) retireMember = 2;
        if (sublocation.id.equals(CourseOfAction.CONFIRM_RETIRE_MEMBER[3])) retireMember = 3;
        if(retireMember >= 0 && HLgame.currentWorldState.playerParty.members.size > retireMember) {
            invalidateSublocations = true;
            CharacterState retiree = HLgame.currentWorldState.playerParty.members.get(retireMember);
            retiree.status = 3;

            HLgame.currentWorldState.playerParty.money -= (int)retiree.moneyShare;
            HLgame.currentWorldState.playerParty.reputation -= (int)retiree.reputationShare;

            HLgame.currentWorldState.playerParty.ex_members.add(retiree);
            HLgame.currentWorldState.playerParty.members.removeValue(retiree, true);

            HLgame.currentWorldState.playerParty.recalculateCapacities();
            doNotRestartLocation();
        }

        // A party with no members left ends the game.
        if (HLgame.currentWorldState.playerParty.members.size == 0) {
            HLgame.currentWorldState.gameOver = true;
        }


        if(sublocation.id.equals("find_new_member")) {

            for(CharacterState partyMember : HLgame.currentWorldState.playerParty.members) {
                if(partyMember.hasAbility(9)) {
                    partyMember.abilityExplained = true;
                    partyMember.abilityUsed = true;
                }
            }
        }

        // Hiring requires room (under three members) and 100 money. The recruit gains the
        // abilities listed in their backstory, and the resolve rule and autoExplain flags are
        // applied again before potentialHireling is cleared.
        if(sublocation.id.equals("accept_new_member") && potentialHireling!= null && HLgame.currentWorldState.playerParty.members.size < 3 && HLgame.currentWorldState.playerParty.money >= 100 ) {
            HLgame.currentWorldState.playerParty.addMoney(-100);
            HLgame.currentWorldState.playerParty.members.add(potentialHireling);

            if(potentialHireling.hasAbility(1)) {
                potentialHireling.resolve = 75;
            }

            for(int i = 0; i < Backstory.getBackstoryByID(potentialHireling.backstory_id).abilities.length; i++) {
                potentialHireling.abilities.add(Backstory.getBackstoryByID(potentialHireling.backstory_id).abilities[i]);
            }
            for(int ability_id : potentialHireling.abilities) {
                Ability ability = Ability.getAbilityByID(ability_id);
                if(ability.autoExplain) {
                    potentialHireling.abilityExplained = true;
                    potentialHireling.abilityUsed = true;
                }
            }
            HLgame.currentWorldState.playerParty.recalculateCapacities();
            potentialHireling = null;
            doNotRestartLocation();
            invalidateSublocations = true;
        }

        // Backing away or surrendering at type 305 removes the backstory-7 member for good (status
        // 4, betrayed), deducts their reputation share, and marks quest type 18 as status 1 before
        // pruneFailedQuests.
        if(loc.type == 305 && (sublocation.id.equals("action_disengage") || sublocation.id.equals("action_surrender"))) {
            CharacterState questPartyMember = HLgame.currentWorldState.playerParty.getPartyMemberByBackstory(7);
            invalidateSublocations = true;
            questPartyMember.status = 4;
            questPartyMember.betrayed = true;

            int stolenMoney = (int)questPartyMember.moneyShare;
            HLgame.currentWorldState.playerParty.money = HLgame.currentWorldState.playerParty.money - (int)questPartyMember.moneyShare;
            questPartyMember.moneyShare = 0;
            HLgame.currentWorldState.playerParty.reputation -= (int)questPartyMember.reputationShare;
            HLgame.currentWorldState.playerParty.ex_members.add(questPartyMember);

            HLgame.currentWorldState.playerParty.members.removeValue(questPartyMember, true);
            for(Quest quest : HLgame.currentWorldState.playerParty.activeQuests) {
                if(quest.type == 18) {
                    quest.status = 1;
                }
            }

            HLgame.currentWorldState.playerParty.pruneFailedQuests();
            HLgame.currentWorldState.playerParty.addMoney(stolenMoney, false);
            HLgame.currentWorldState.playerParty.recalculateCapacities();
            doNotRestartLocation();
        }

        // Everything in this block applies only when processChanges is true, so a page reopened on
        // resume does not charge or reward again.
        if(processChanges) {
            // Finding the notes completes stage 29 of the type-24 quest whose objective is on the
            // party's tile.
            if(sublocation.id.equals("search_for_research_notes")) {
                LocationState locHere = HLgame.currentWorldState.getLocationOnTile(HLgame.currentWorldState.playerParty.x, HLgame.currentWorldState.playerParty.y);
                Quest questToAdvance = null;
                if(locHere != null) {
                    questToAdvance = HLgame.currentWorldState.playerParty.getFirstQuestWithObjectiveAtLocation(locHere.id);
                }
                if(questToAdvance != null && questToAdvance.type == 24) {
                    QuestStage qs = questToAdvance.getCurrentStage();
                    if(qs != null && qs.type == 29) {
                        if(qs.location_id.equals(locHere.id)) {
                            qs.completed = true;
                        }
                    }
                }
            }

            // At type 309, a quest of type 25 at stage 31 on this tile is handled here: the
            // fight-free success only rebuilds, while surrendering records the type as completed
            // (with its reputation once) and removes the quest.
            if(loc.type == 309 && (sublocation.id.equals("action_surrender") || sublocation.id.equals("got_artifact_without_a_fight"))) {
                for(Quest quest : HLgame.currentWorldState.playerParty.activeQuests) {
                    if(quest.type == 25) {
                        QuestStage qs = quest.getCurrentStage();
                        if(qs != null && qs.type == 31) {
                            if(qs.x == HLgame.currentWorldState.playerParty.x && qs.y == HLgame.currentWorldState.playerParty.y) {
                                if(sublocation.id.equals("got_artifact_without_a_fight")) {
                                    invalidateSublocations = true;
                                    doNotRestartLocation();
                                }
                                if(sublocation.id.equals("action_surrender")) {
                                    if(!HLgame.currentWorldState.playerParty.completedQuestTypes.contains(quest.type, false)) {
                                        HLgame.currentWorldState.playerParty.completedQuestTypes.add(quest.type);
                                        HLgame.currentWorldState.playerParty.addReputation(quest.reputationReward);
                                    }
                                    HLgame.currentWorldState.playerParty.activeQuests.removeValue(quest, true);
                                }
                                break;
                            }
                        }
                    }
                }
            }

            // Either choice completes stage 30 here and raises the surgeon's goalProgress.
            // "go_after_stoltan" keeps the quest active; "do_not_go_after_stoltan" records it as
            // completed and removes it.
            if(sublocation.id.equals("go_after_stoltan") || sublocation.id.equals("do_not_go_after_stoltan")) {
                for(Quest quest : HLgame.currentWorldState.playerParty.activeQuests) {
                    if(quest.type == 25) {
                        QuestStage qs = quest.getCurrentStage();
                        if(qs != null && qs.type == 30) {
                            if(qs.location_id.equals(loc.id)) {
                                qs.completed = true;
                                invalidateSublocations = true;
                                CharacterState surgeon = HLgame.currentWorldState.playerParty.getPartyMemberByBackstory(1);
                                if(surgeon != null) {
                                    surgeon.goalProgress++;
                                }
                                doNotRestartLocation();
                                if(sublocation.id.equals("go_after_stoltan")) {
                                    break;
                                }
                                if(!HLgame.currentWorldState.playerParty.completedQuestTypes.contains(quest.type, false)) {
                                    HLgame.currentWorldState.playerParty.completedQuestTypes.add(quest.type);
                                    HLgame.currentWorldState.playerParty.addReputation(quest.reputationReward);
                                }
                                HLgame.currentWorldState.playerParty.activeQuests.removeValue(quest, true);
                                break;
                            }
                        }
                    }
                }
            }
            // Selling pelts completes stage 34 of the type-26 quest and records it as completed;
            // the money comes from the page's change array below.
            if(sublocation_id.equals("sell_pelts")) {
                for(Quest quest : HLgame.currentWorldState.playerParty.activeQuests) {
                    if(quest.type == 26) {
                        QuestStage qs = quest.getCurrentStage();
                        if(qs != null && qs.type == 34) {
                            qs.completed = true;
                            invalidateSublocations = true;
                            doNotRestartLocation();

                            if (! HLgame.currentWorldState.playerParty.completedQuestTypes.contains(quest.type, false)) {
                                HLgame.currentWorldState.playerParty.completedQuestTypes.add(quest.type);
                            }
                            HLgame.currentWorldState.playerParty.activeQuests.removeValue(quest, true);
                        }
                    }
                }
            }

            // Any of the three information pages completes stage 21 of quest type 18 at this
            // location.
            if (sublocation.id.equals("mercenary_quest_ask_to_join") || sublocation.id.equals("mercenary_quest_get_them_drunk") || sublocation.id.equals("mercenary_quest_mingle")) {
                for(Quest quest : HLgame.currentWorldState.playerParty.activeQuests) {
                    if(quest.type == 18) {
                        QuestStage qs = quest.getCurrentStage();
                        if(qs != null && qs.type == 21) {
                            if(qs.location_id.equals(loc.id)) {
                                qs.completed = true;
                                invalidateSublocations = true;
                                doNotRestartLocation();
                                break;
                            }
                        }
                    }
                }
            }

            // The bribe charges twice the pass price, the amount shown in the choice, and lifts
            // restrictedLevel to 1.
            if (loc.type == 4 && sublocation.id.equals("bridge_bribe_success")) {
                HLgame.currentWorldState.playerParty.addMoney((int)-World.GLOBAL_BRIDGE_PASS_PRICE * 2);
                HLgame.currentWorldState.playerParty.restrictedLevel = 1;
                invalidateSublocations = true;
                doNotRestartLocation();
            }
            // Reporting pays the type-19 quest's money reward and four times its reputation reward
            // (60 and 30 without that quest), fails the quest and bans the type from being offered
            // again.
            if(sublocation.id.equals("report_artifact_smuggler")) {
                int tattleReward = 60;
                int reputationReward = 30;
                Quest q = null;
                for(int i = 0; i < HLgame.currentWorldState.playerParty.activeQuests.size; i++) {
                    Quest candidate = HLgame.currentWorldState.playerParty.activeQuests.get(i);
                    if(candidate.type == 19) {
                        q = candidate;
                        tattleReward = q.moneyReward;
                        reputationReward = q.reputationReward * 4;
                        break;
                    }
                }
                HLgame.currentWorldState.playerParty.addMoney(tattleReward);
                HLgame.currentWorldState.playerParty.addReputation(reputationReward);
                if(q != null) {
                    q.status = 1;
                }
                if(!HLgame.currentWorldState.playerParty.bannedQuestTypes.contains(19, false)) {
                    HLgame.currentWorldState.playerParty.bannedQuestTypes.add(19);
                }
                HLgame.currentWorldState.playerParty.pruneFailedQuests();
                invalidateSublocations = true;
                doNotRestartLocation();
            }

            if(sublocation.id.equals("bridge_pass_success")) {
                HLgame.currentWorldState.playerParty.addMoney((int)-World.GLOBAL_BRIDGE_PASS_PRICE);
                HLgame.currentWorldState.playerParty.restrictedLevel = 1;
                invalidateSublocations = true;
                doNotRestartLocation();
            }

            // Handing in at the tavern completes the current stage, records the type, removes the
            // quest and calls generateQuests again so a new job can appear; the rebuild shows it.
            if(sublocation.id.equals("visit_tavern_to_finish_quest")) {
                Quest finishQuestHere = null;
                for(Quest quest : HLgame.currentWorldState.playerParty.activeQuests) {
                    QuestStage qs = quest.getCurrentStage();
                    if(qs != null && qs.location_id.equals(loc.id)) {
                        if(qs.type == 2) {
                            finishQuestHere = quest;
                            break;
                        }
                    }
                }
                if(finishQuestHere != null) {
                    finishQuestHere.getCurrentStage().completed = true;
                    if(!HLgame.currentWorldState.playerParty.completedQuestTypes.contains(finishQuestHere.type, false)) {
                        HLgame.currentWorldState.playerParty.completedQuestTypes.add(finishQuestHere.type);
                    }
                    HLgame.currentWorldState.playerParty.activeQuests.removeValue(finishQuestHere, true);
                    generateQuests();
                    invalidateSublocations = true;
                    doNotRestartLocation();
                }
            }

            if(sublocation.id.equals("visit_main_to_finish_quest")) {
                Quest finishQuestHere = null;
                for(Quest quest : HLgame.currentWorldState.playerParty.activeQuests) {
                    QuestStage qs = quest.getCurrentStage();
                    if(qs != null && qs.location_id.equals(loc.id)) {
                        if(qs.type == 16) {
                            finishQuestHere = quest;
                            break;
                        }
                    }
                }
                if(finishQuestHere != null) {
                    finishQuestHere.getCurrentStage().completed = true;
                    if(!HLgame.currentWorldState.playerParty.completedQuestTypes.contains(finishQuestHere.type, false)) {
                        HLgame.currentWorldState.playerParty.completedQuestTypes.add(finishQuestHere.type);
                    }
                    HLgame.currentWorldState.playerParty.activeQuests.removeValue(finishQuestHere, true);
                    generateQuests();
                    invalidateSublocations = true;
                    doNotRestartLocation();
                }
            }

            if(sublocation.id.equals("visit_ruler_to_finish_quest")) {
                Quest finishQuestHere = null;
                for(Quest quest : HLgame.currentWorldState.playerParty.activeQuests) {
                    QuestStage qs = quest.getCurrentStage();
                    if(qs != null && qs.location_id.equals(loc.id)) {
                        if(qs.type == 1) {
                            finishQuestHere = quest;
                            break;
                        }
                        if(qs.type == 32) {
                            finishQuestHere = quest;
                            break;
                        }
                    }
                }
                if(finishQuestHere != null) {
                    finishQuestHere.getCurrentStage().completed = true;
                    if(!HLgame.currentWorldState.playerParty.completedQuestTypes.contains(finishQuestHere.type, false)) {
                        HLgame.currentWorldState.playerParty.completedQuestTypes.add(finishQuestHere.type);
                    }
                    HLgame.currentWorldState.playerParty.activeQuests.removeValue(finishQuestHere, true);
                    generateQuests();
                    invalidateSublocations = true;
                    doNotRestartLocation();
                }
            }

            // Engaging at type 79 adds a new quest of type 21 and records the type as given.
            if(loc.type == 79 && sublocation.id.equals("action_engage")) {
                Quest freelanceArchaeologyQuest = new Quest(++HLgame.currentWorldState.IDCounter, 21, 5, "random_" + HLgame.currentWorldState.IDCounter);
                if(freelanceArchaeologyQuest != null ) {
                    HLgame.currentWorldState.playerParty.activeQuests.add(freelanceArchaeologyQuest);
                    HLgame.currentWorldState.playerParty.givenQuestTypes.add(freelanceArchaeologyQuest.type);
                }                doNotRestartLocation();
            }

            // Accepting hands ruinQuest to the party; the field is cleared so the rebuild does not
            // offer it again.
            if(sublocation.id.equals("accept_ruin_mission")) {
                HLgame.currentWorldState.playerParty.activeQuests.add(ruinQuest);
                HLgame.currentWorldState.playerParty.givenQuestTypes.add(ruinQuest.type);
                ruinQuest = null;
                invalidateSublocations = true;
                doNotRestartLocation();
            }
            // Accepting shifts the encounter-quest history and appends this type: [a, b, c]
            // becomes [b, c, d], and on a two-slot array [a, b] becomes [b, d].
            if(sublocation.id.equals("accept_random_encounter_mission")) {
                HLgame.currentWorldState.playerParty.activeQuests.add(randomEncounterQuest);
                HLgame.currentWorldState.playerParty.givenQuestTypes.add(randomEncounterQuest.type);

                HLgame.currentWorldState.lastRandomEncounterQuests[0] = HLgame.currentWorldState.lastRandomEncounterQuests[1];
                if(HLgame.currentWorldState.lastRandomEncounterQuests.length > 2) {
                    HLgame.currentWorldState.lastRandomEncounterQuests[1] = HLgame.currentWorldState.lastRandomEncounterQuests[2];
                    HLgame.currentWorldState.lastRandomEncounterQuests[2] = randomEncounterQuest.type;
                } else {
                    HLgame.currentWorldState.lastRandomEncounterQuests[1] = randomEncounterQuest.type;
                }

                randomEncounterQuest = null;
                invalidateSublocations = true;
                doNotRestartLocation();
            }
            // Tavern acceptance charges the information price for type 26, updates the tavern
            // history the same way, and leaves the location at once for quest types flagged
            // autoExitLocation.
            if(sublocation.id.equals("accept_tavern_mission")) {
                if(tavernQuest.type == 26) {
                    HLgame.currentWorldState.playerParty.addMoney(-(int)World.HUNTER_INFORMATION_PRICE);
                }
                HLgame.currentWorldState.playerParty.activeQuests.add(tavernQuest);
                HLgame.currentWorldState.playerParty.givenQuestTypes.add(tavernQuest.type);

                HLgame.currentWorldState.lastTavernQuests[0] = HLgame.currentWorldState.lastTavernQuests[1];
                if(HLgame.currentWorldState.lastTavernQuests.length > 2) {
                    HLgame.currentWorldState.lastTavernQuests[1] = HLgame.currentWorldState.lastTavernQuests[2];
                    HLgame.currentWorldState.lastTavernQuests[2] = tavernQuest.type;
                } else {
                    HLgame.currentWorldState.lastTavernQuests[1] = tavernQuest.type;
                }
                if(Quest.getQuestType(tavernQuest.type).autoExitLocation) {
                    doExit = true;
                }
                tavernQuest = null;
                invalidateSublocations = true;
                doNotRestartLocation();
            }
            // Ruler acceptance updates the ruler history the same way and clears rulerQuest.
            if(sublocation.id.equals("accept_ruler_mission")) {
                HLgame.currentWorldState.playerParty.activeQuests.add(rulerQuest);
                HLgame.currentWorldState.playerParty.givenQuestTypes.add(rulerQuest.type);
                HLgame.currentWorldState.lastRulerQuests[0] = HLgame.currentWorldState.lastRulerQuests[1];
                if(HLgame.currentWorldState.lastRulerQuests.length > 2) {
                    HLgame.currentWorldState.lastRulerQuests[1] = HLgame.currentWorldState.lastRulerQuests[2];
                    HLgame.currentWorldState.lastRulerQuests[2] = rulerQuest.type;
                } else {
                    HLgame.currentWorldState.lastRulerQuests[1] = rulerQuest.type;
                }
                rulerQuest = null;
                invalidateSublocations = true;
                doNotRestartLocation();
            }

            // Purchases charge the listed price and set the party flag; pack animals also change
            // carrying capacity, hence recalculateCapacities.
            if(sublocation.id.equals("buy_pack_animals")) {
                HLgame.currentWorldState.playerParty.addMoney((int)-World.GLOBAL_PACK_ANIMALS_PRICE);
                HLgame.currentWorldState.playerParty.packAnimals = true;
                HLgame.currentWorldState.playerParty.recalculateCapacities();
                invalidateSublocations = true;
                doNotRestartLocation();
            }

            if(sublocation.id.equals("buy_map")) {
                HLgame.currentWorldState.playerParty.addMoney((int)-World.GLOBAL_MAP_PRICE);
                HLgame.currentWorldState.playerParty.hasRegion0Map = true;
                invalidateSublocations = true;
                doNotRestartLocation();
            }
            if(sublocation.id.equals("buy_spyglass")) {
                HLgame.currentWorldState.playerParty.addMoney((int)-World.GLOBAL_SPYGLASS_PRICE);
                HLgame.currentWorldState.playerParty.spyglass = true;
                invalidateSublocations = true;
                doNotRestartLocation();
            }

            // Prices are recomputed with the same formulas as when the choice was offered, so the
            // charge matches the shown price while money and supplies are unchanged.
            if(sublocation.id.equals("buy_10_supplies")) {
                int tenSuppliesPrice = (int)Math.ceil(10 * World.GLOBAL_SUPPLIES_PRICE * loc.tradingCoefficient);
                HLgame.currentWorldState.playerParty.addMoney(-tenSuppliesPrice);
                HLgame.currentWorldState.playerParty.supplies += 10;
                invalidateSublocations = true;
                doNotRestartLocation();
            }

            if(sublocation.id.equals("buy_some_supplies")) {
                int affordableSupplies = (int) Math.floor(HLgame.currentWorldState.playerParty.money / (World.GLOBAL_SUPPLIES_PRICE * loc.tradingCoefficient));
                int affordableSuppliesPrice = (int)Math.ceil(affordableSupplies * World.GLOBAL_SUPPLIES_PRICE * loc.tradingCoefficient);
                HLgame.currentWorldState.playerParty.addMoney(-affordableSuppliesPrice);
                HLgame.currentWorldState.playerParty.supplies += affordableSupplies;
                invalidateSublocations = true;
                doNotRestartLocation();
            }

            if(sublocation.id.equals("buy_max_supplies")) {
                int buyableSupplies = HLgame.currentWorldState.playerParty.maxSupplies - HLgame.currentWorldState.playerParty.supplies;
                int buyableSuppliesPrice = (int)Math.ceil(buyableSupplies * World.GLOBAL_SUPPLIES_PRICE * loc.tradingCoefficient);
                HLgame.currentWorldState.playerParty.addMoney(-buyableSuppliesPrice);
                HLgame.currentWorldState.playerParty.supplies += buyableSupplies;
                invalidateSublocations = true;
                doNotRestartLocation();
            }

            if(sublocation.id.equals("sell_loot")) {
                HLgame.currentWorldState.playerParty.addMoney((int) (World.GLOBAL_LOOT_PRICE * (1.0f/loc.tradingCoefficient) * HLgame.currentWorldState.playerParty.loot));
                HLgame.currentWorldState.playerParty.loot = 0;
                invalidateSublocations = true;
                doNotRestartLocation();
            }

            // Storm damage costs each member 3 resolve and the pack animals, on top of the losses
            // in the change array.
            if(sublocation.id.equals("storm_damage")) {
                for(CharacterState partyMember : HLgame.currentWorldState.playerParty.members) {
                    partyMember.resolve -= 3;
                }
                HLgame.currentWorldState.playerParty.packAnimals = false;
                invalidateSublocations = true;
                doNotRestartLocation();
            }

            // Runs after all the additions above so repeated quest types are collapsed once per
            // call.
            HLgame.currentWorldState.playerParty.removeDuplicatesInQuestTypes();

            // amountsChanges: money, supplies, reputation, loot
            if (sublocation.amountsChanges[0] != 0) {
                // Money and reputation go through the party's add methods, while supplies and loot
                // are changed directly. A type-39 page with 30 supplies and a loss of 10 leaves
                // 20.
                HLgame.currentWorldState.playerParty.addMoney(sublocation.amountsChanges[0]);
            }
            if (sublocation.amountsChanges[1] != 0) {
                HLgame.currentWorldState.playerParty.supplies += sublocation.amountsChanges[1];
            }
            if (sublocation.amountsChanges[2] != 0) {
                HLgame.currentWorldState.playerParty.addReputation(sublocation.amountsChanges[2]);
            }
            if (sublocation.amountsChanges[3] != 0) {
                HLgame.currentWorldState.playerParty.loot += sublocation.amountsChanges[3];
            }
        }

        // Attrition was applied while building, so the page only triggers a rebuild and clears the
        // resume point, whatever processChanges is.
        if(sublocation.id.equals("attrition")) {
            invalidateSublocations = true;
            doNotRestartLocation();
        }

        // The new page becomes visible and is recorded for monitorSublocationAction to poll.
        sublocation.group.setVisible(true);
        showingSublocation = sublocation;
    }

	/**
	 * Normal navigation applies the page's effects; only getAssets' resume path passes false.
	 */
	public void showSublocation(String sublocation_id) {
		showSublocation(sublocation_id, true);
	}

	public void questEncounter() {
		questEncounter(-1, -1);
	}
	
	/**
	 * Starts a quest battle. A stale saved battle file is removed, then the map type comes from
	 * the party's tile (1 without a map, 3 at a location of type 5) and the enemy type from the
	 * location type unless one is passed. The quest id links the battle to loc.quest, and both
	 * states are saved before initiateTactical switches screens.
	 */
	public void questEncounter(int passedMapType, int passedEnemyType) {
		FileHandle f = Gdx.files.local("currentTacticalState.json");
		if (f.exists()) {
			f.delete();
		}

		// Without world state there is nothing to fight in, so the screen returns to the main
		// menu.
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
		HLgame.currentTacticalState.questID = loc.quest.uniqueID;

		HLgame.saveTacticalState();
		HLgame.saveWorldState();
	}
	
	/**
	 * Starts an encounter battle with the enemy type chosen by location type. Types 29 and 30
	 * inside the timberwolf region limit, while stage 33 is active, switch to enemy 55 and victory
	 * state 312.
	 */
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

	/**
	 * Arena battles use map type 25 and enemy type 11 and remember the tier being fought, which
	 * initSublocations reads to build the results; the attempt is counted right away.
	 */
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

		HLgame.currentTacticalState = HLgame.generateEncounter(HLgame.currentWorldState, 25, enemyType, -1,
				loc.victory_location_state_type);
		HLgame.currentTacticalState.arenaFightTier = HLgame.currentWorldState.playerParty.arenaTier + 1;
		HLgame.currentWorldState.playerParty.arenaFightsTried++;

		HLgame.saveTacticalState();
		HLgame.saveWorldState();
	}

	public void ruinEncounter() {
		
	}

	/**
	 * Polled every frame. A non-empty selectedAction on the showing page is handled:
	 * "exit_location" requests leaving, fight actions create a battle and request the switch,
	 * "accept_arena_fight" starts an arena battle, and any id matching a page shows that page.
	 */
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
				// Locations with a quest use questEncounter, with special enemy types for 305 (51,
				// or 52 for the alternative) and 309 (53, or 54); all others use
				// randomSurpriseEncounter.
				if (loc.quest != null) {
					int passMapType = -1;
					int passEnemyType = -1;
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
				// The resume point is cleared so returning from the arena does not reopen this
				// sign-up page.
				HLgame.currentWorldState.lastSublocation = null;
				arenaEncounter();
				this.doTactical = true;
			}
			
			
			for (Sublocation s : sublocations) {
				if (s.id.equalsIgnoreCase(this.showingSublocation.selectedAction)) {
					showSublocation(s.id);
					break;
				}
			}
			this.showingSublocation.selectedAction = "";
		}
	}


	@Override
	public void render(float delta) {
		
		lastDelta = delta;
		game.batch.begin();
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		camera.update();
		game.batch.setProjectionMatrix(camera.combined);
		
		// Counts play time in whole seconds; the fraction over one second is dropped when the
		// counter resets to 0.
		secondCounter += delta;
		
		if (secondCounter >= 1f) {
			HLgame.currentWorldState.playerParty.secondsPlayed++;
			secondCounter = 0;
		}
		

		
		
		// Once getAssets has added the full-screen paper background, stage.draw paints over this
		// text, so it shows only before loading.
		if (loc != null && (loc.rulerType != 0 || loc.tavernType != 0)) {
			HLgame.smallFont.draw(game.batch,"Initializing location...", HLgame.screenLeft + HLgame.margin, HLgame.screenBottom + (8) + HLgame.margin);
		}
		
		
		// Loading waits for the second frame, so the first frame with the loading text is shown
		// before the pages are built.
		if (!firstFrame && !allLoaded) {
			getAssets();
		}
			
		firstFrame = false;
		
		
		// Both checks run every frame while set; the screen switch itself waits for the overlay to
		// become fully black.
		if (doExit){
			exitLocation();
		}
		
		if (doTactical) {
			initiateTactical();
		}
		
		// Leaving disposed this screen and set the next one, so nothing more is drawn.
		if (game.getScreen() != this) {
			game.batch.end();
			return;
		}
		
		
		if (allLoaded) {
			
			
			// The overlay fades only when not locked and while HLgame.adLock is off. The step uses
			// delta capped at 1/60, so a 0.1-second frame still moves alpha by only 2 x 1/60,
			// about 0.033.
			if (blackFadeAlpha != blackFadeTargetAlpha && !lockBlackFadeAlpha && !HLgame.adLock) {
				
				inTransition = true;
				
				blackFade.setVisible(true);
				
				// cap the step so a long frame does not skip the fade
				float realDelta = delta;
				
				if (delta > 1f/60f) {
					delta = 1f/60f;
				}
				
				if (blackFadeAlpha > blackFadeTargetAlpha) {
					blackFadeAlpha = Math.max(0f,  blackFadeAlpha - (blackFadeStep * delta));
				} else {
					blackFadeAlpha = Math.min(1f,  blackFadeAlpha + (blackFadeStep * delta));
				}
				
				// The real delta is restored so the group fades below use the actual frame time.
				delta = realDelta;
				
				
				blackFade.setColor(0, 0, 0, blackFadeAlpha);
			} else  {
				if (blackFadeAlpha == 1f) {
				}
				inTransition = false;
			}
			
			
			
			
			// A group whose alpha differs from its target fades out freely, but fades in only when
			// every group other than showGroup is fully transparent, so two screens never show at
			// once.
			for (int i = 0; i < screenGroup.length; i++) {
				if (screenGroupAlpha[i] != screenGroupAlphaTarget[i]){
					
					// a group only fades in once every other group has faded out
					boolean allFadedOut = true;
					for (int j = 0; j < screenGroup.length; j++) {
						if (showGroup != j) {
							if (screenGroupAlpha[j] > 0) {
								allFadedOut = false;
							}
						}
					}
					
					
					if (screenGroupAlphaTarget[i] > screenGroupAlpha[i] && allFadedOut) {
						screenGroupAlpha[i] += fadeSpeed * delta;
						
						if (screenGroupAlpha[i] > screenGroupAlphaTarget[i]) {
							screenGroupAlpha[i] = screenGroupAlphaTarget[i];
						}
					}
					
					if (screenGroupAlphaTarget[i] < screenGroupAlpha[i]) {
						screenGroupAlpha[i] -= fadeSpeed * delta;
						if (screenGroupAlpha[i] < screenGroupAlphaTarget[i]) {
							screenGroupAlpha[i] = screenGroupAlphaTarget[i];
						}
					}
					
					if (screenGroupAlpha[i] < 0) {
						screenGroupAlpha[i] = 0;
					}
					if (screenGroupAlpha[i] > 1) {
						screenGroupAlpha[i] = 1;
					}
					
					if (screenGroupAlpha[i] > 0) {
						screenGroup[i].setVisible(true);
					} else {
						screenGroup[i].setVisible(false);
					}
					
					screenGroup[i].setColor(1,  1, 1, screenGroupAlpha[i]);
					
				} else {
					// A settled group that is the requested one becomes showingGroup.
					if (i == showGroup) {
						showingGroup = showGroup;
					}
				}
				
			}
			
			
		}
		
		

			
		
		// Handled after the fade update, so a choice made this frame can start a fade that first
		// advances next frame.
		monitorSublocationAction();
		game.batch.end();
		
		// Disbanding the company disposed this screen and set the main menu.
		if (game.getScreen() != this) {
			return;
		}
		
		// Drawn before act, so actions triggered this frame show up on the next one.
		stage.draw();
		stage.act();
		
		
	}



	/**
	 * Part of ApplicationListener; setup happens in the constructor and getAssets.
	 */
	@Override
	public void create() {		
				
	}


	/**
	 * Part of ApplicationListener; the frame work is in render(float), which the Screen interface
	 * calls.
	 */
	@Override
	public void render() {
		
	}



	@Override
	public boolean keyDown(int keycode) {
		
		return false;
	}
	
	/**
	 * Raises the fade target and waits, called every frame, until the overlay is fully black. Then
	 * it disposes this screen, clears the resume point and the in-location flag, and opens the
	 * battle, or the world map when no battle state exists.
	 */
	public void initiateTactical(){
		
		blackFadeTargetAlpha = 1f;
		if (blackFadeAlpha == 1f) {
			
			// start Tactical
			dispose();
			doNotRestartLocation();
			if (HLgame.currentTacticalState != null) {
				HLgame.currentWorldState.playerParty.inLocation = false;
				game.setScreen(new Tactical(game));
			} else {
				//do world.
				HLgame.currentWorldState.playerParty.inLocation = false;
				game.setScreen(new World(game, false));

			}				
		}
	}
	
	/**
	 * Fades to black like initiateTactical, then records the turn of leaving and either opens a
	 * follow-up location stored in furtherDevelopment (clearing it first so it opens once) or
	 * returns to the world map. Leaving a location of type 1 saves the world state with true.
	 */
	public void exitLocation() {
		
		blackFadeTargetAlpha = 1f;
		if (blackFadeAlpha == 1f) {
			HLgame.currentWorldState.playerParty.inLocation = false;
			HLgame.currentWorldState.playerParty.exitedLocationOnTurn = HLgame.currentWorldState.currentTurn;
			doNotRestartLocation();
			dispose();
			
			if (HLgame.currentWorldState.furtherDevelopment != null) {
				LocationState furtherDevelopment = HLgame.currentWorldState.furtherDevelopment;
				HLgame.currentWorldState.furtherDevelopment = null;

				game.setScreen(new Location(game, furtherDevelopment));
			} else {
				
				if (loc !=null && loc.type == 1) {
					HLgame.saveWorldState(true);
				}
				
				game.setScreen(new World(game, false));
			}
		}
		
		
	}

	@Override
	public boolean keyUp(int keycode) {
		// Escape or Android back returns to the main menu; world state is sent once if it has not
		// been sent and the party has moved.
		if (keycode == Input.Keys.ESCAPE || keycode == Input.Keys.BACK) {
			if (!HLgame.sentFirstExit && HLgame.currentWorldState.playerParty.lastTurnMoved > 0) {
				HLgame.sendWorldState(1);
			}
			dispose();
			game.setScreen(new MainMenuScreen(game));
		}
		return false;
	}

	@Override
	public boolean keyTyped(char character) {
		return false;
	}

	/**
	 * Touch handling is left to the stage, which comes before this processor in the multiplexer,
	 * so every handler here returns false.
	 */
	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		return false;
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		return false;
	}

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		return false;
	}

	@Override
	public boolean mouseMoved(int screenX, int screenY) {
		return false;
	}

	@Override
	public boolean scrolled(float amountX, float amountY) {
		return false;
	}
	
	
	/**
	 * Passes the current screen edges to each page so its layout follows the visible area computed
	 * in resize.
	 */
	public void repositionActors() {
		for (Sublocation sublocation : sublocations) {
			sublocation.resizeToPixels(HLgame.screenTop, HLgame.screenLeft, HLgame.screenRight);
		}
		
	}
	
	@Override
	public void resize(int width, int height) {
		
		
		// Integer scale factors that cover the window: for a 480x270 game size, a 1920x1080 window
		// gives 4 in both directions.
		int widthScale = (int) Math.ceil(((float)width/(float)HLgame.gameW));


		int heightScale = (int)Math.ceil(((float)height/(float)HLgame.gameH));

		int newScale = Math.max(widthScale, heightScale);

		// On platforms other than 1 with low screen density the scale drops by one, but never
		// below 2.
		if (HLgame.platform != 1 && Gdx.graphics.getDensity() < 1.5f) {
			newScale = Math.max(2, newScale-1);
		}
		
		int multiplesWidth = newScale * HLgame.gameW;
		int multiplesHeight = newScale * HLgame.gameH;

		
		// The viewport is at least scale times the game size, so the scene is drawn at a
		// whole-number scale and cropped by the gutters.
		stage.getViewport().update(Math.max(multiplesWidth, Gdx.graphics.getWidth()), Math.max(multiplesHeight, Gdx.graphics.getHeight()), true);

		
		// Wide side or top gutters switch HLgame into narrow or short layout; these flags are only
		// ever set to true here.
		if (Math.abs(viewport.getRightGutterWidth()) > newScale * 29) {
			HLgame.narrowMode = true;
		}
		if (Math.abs(viewport.getTopGutterHeight()) > newScale * 26) {
			HLgame.shortMode = true;
		}


		// The camera shifts by half the gutter converted to game units, so the game area stays
		// centered.
		camera.position.set(viewport.getWorldWidth()/2 - viewport.getRightGutterWidth() / (newScale*2), viewport.getWorldHeight()/2 - viewport.getTopGutterHeight() / (newScale*2), 0);

		// Visible edges in game units, including the gutters; pages and the loading text are
		// placed against them.
		HLgame.screenTop = (float) Math.floor(viewport.getWorldHeight() + viewport.getTopGutterHeight() / (newScale*2))-1f;
		HLgame.screenLeft = 0 - viewport.getRightGutterWidth() / (newScale*2);
		HLgame.screenRight = (float) Math.floor(viewport.getWorldWidth() + viewport.getRightGutterWidth() / (newScale*2)) - 1f;
		HLgame.screenBottom = - viewport.getTopGutterHeight() / (newScale*2);


		// Large negative gutters (cropping more than a fifth of the width) halve the margin to
		// gameW/40.
		if (viewport.getRightGutterWidth() < -(Gdx.graphics.getWidth() / 5) ||  viewport.getTopGutterHeight() < -(Gdx.graphics.getWidth() / 5)) {
			HLgame.margin = HLgame.gameW/40;
		} else {
			HLgame.margin = HLgame.gameW/20;
		}

		repositionActors();
		
	}

	@Override
	public void show() {
		// Each time the screen is shown it starts fully black and fades in.
		blackFadeTargetAlpha = 0f;
		blackFadeAlpha = 1f;
		blackFade.setVisible(true);
		
	}

	@Override
	public void hide() {

		
	}

	@Override
	public void pause() {
		// World state is saved on pause only after loading, since before getAssets nothing in it
		// has been changed by this screen.
		if (allLoaded) {
			HLgame.saveWorldState();
		}
		
	}

	@Override
	public void resume() {
		// Resuming starts again from black and fades in.
		blackFadeTargetAlpha = 0f;
		blackFadeAlpha = 1f;
		blackFade.setVisible(true);
	}

	@Override
	public void dispose() {
		// Frees the stage and all page resources; screen switches call this first, so the screen
		// must not draw afterwards.
		if (stage != null) {
			stage.dispose();
		}
		assetManager.dispose();
		for (Sublocation sublocation : sublocations)
			sublocation.dispose();
	}
}
