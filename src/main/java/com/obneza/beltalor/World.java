/*
 * Runs the overworld screen of a hex map. It builds HLgame.worldMap once from stored tile and
 * location states, then each frame centres the view on the party, draws the discovered tiles,
 * turns taps into moves or tile descriptions, and advances turns with encounters, hints and goal
 * checks. The constructor settles a finished battle through resolveTactical and queues the tile
 * atlas; render polls the AssetManager and then calls getAssets once, which runs loadWorldState.
 * Map, atlas and world state sit in static HLgame fields, so they outlive each World instance. To
 * leave, a method sets pendingSection; render fades to black, copies it into currentSection, and
 * on the next frame disposes this screen and swaps to the target.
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
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TiledDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.viewport.ScalingViewport;
import com.badlogic.gdx.utils.viewport.Viewport;

import java.util.Iterator;

/**
 * Screen is what game.setScreen drives through render(float), show, pause and resume.
 * InputProcessor lets keyUp catch Escape and Back. The constructor puts the stage ahead of this
 * object in a multiplexer, so stage actors such as dialogs and the map overlay get touches first,
 * and the empty touch handlers here let them pass. The ApplicationListener methods create and
 * render() are empty, so all frame work happens in render(float).
 */
public class World implements Screen, InputProcessor, ApplicationListener {

	/**
	 * Static and non-final, so a change made anywhere applies to every World instance and to any
	 * other class that reads them.
	 */
	static float GLOBAL_MONEY_REWARD_MULTIPLIER = 1.0f;
	static float GLOBAL_LOOT_REWARD_MULTIPLIER = 1.0f;
	static float GLOBAL_SUPPLIES_REWARD_MULTIPLIER = 1.0f;
	
	/**
	 * Prices shared by all instances; the supplies and loot values are fractional while the others
	 * are whole sums.
	 */
	static float GLOBAL_UPGRADE_PRICE = 200;
	static float GLOBAL_PACK_ANIMALS_PRICE = 200;
	static float GLOBAL_MAP_PRICE = 30;
	static float GLOBAL_SPYGLASS_PRICE = 350;
	static float GLOBAL_SUPPLIES_PRICE = 0.22f;
	static float GLOBAL_LOOT_PRICE = 1.28f;
	
	static float GLOBAL_BRIDGE_PASS_PRICE = 150;
	static int GLOBAL_BRIDGE_PASS_REPUTATION = 220;
	
	static float HUNTER_INFORMATION_PRICE = 25;
	
	static int STARTING_MONEY = 140;
	
	static final int WORLD_MAP_WIDTH = 120;
	static final int WORLD_MAP_HEIGHT = 40;

	/**
	 * Chooses how randomEncounter builds its candidate list: FIELD uses the party's tile type and
	 * the lastRandomEncounters history, RUIN forces tile type 3 and uses the lastRuinEncounters
	 * history.
	 */
	public static final int RANDOM_ENCOUNTER_FIELD = 0;
	public static final int RANDOM_ENCOUNTER_RUIN = 1;
	
	/**
	 * loadProgress mirrors the AssetManager's progress while loading; allLoaded turns true inside
	 * getAssets and from then on gates all the map drawing and turn logic in render.
	 */
	float loadProgress = 0;
	boolean allLoaded = false;
	/**
	 * fps counts frames in the current second, secondCounter adds up the deltas, and when a full
	 * second is reached render copies fps into showfps for drawDebugInfo and starts both counters
	 * again. lastDelta keeps the frame delta for processPartyMovement, which takes no parameter.
	 */
	int fps = 0;
	float secondCounter = 0;
	int showfps = 0;
	float lastDelta;
	
	/**
	 * Cleared when an objective, a random encounter or a lost-principal message takes over the
	 * current turn, so tryNextTurn skips its tutorial hints and goal checks; tryNextTurn sets it
	 * true again after the turn counter advances.
	 */
	boolean okForHints = true;
	
	/**
	 * Set by repositionActors after a resize and read in processDialogBoxes, which asks dialogs to
	 * lay themselves out again.
	 */
	boolean repositionDialogs = false;
	
	/**
	 * The same path must be used to queue the atlas in enqueueAssets and to fetch it in getAssets,
	 * since the AssetManager keys loaded assets by this string.
	 */
	final String res_tilesAtlas = "sprites/worldtiles.pack";
	
	ShapeRenderer shapeRenderer;
	
	final HLgame game;
	
	/**
	 * Red corner markers placed just inside the visible screen edges by repositionActors; they
	 * show only when showMarkers is true.
	 */
	Image markerTopLeft;
	Image markerTopRight;
	Image markerBottomLeft;
	Image markerBottomRight;
	
	/**
	 * Tap counter for the coat-of-arms image; firstTap holds the time in milliseconds that opened
	 * the current two-second window.
	 */
	int numTaps = 0;
	long firstTap = 0;
	CoatOfArmsImage coatOfArmsImage;
	
	InfoBar infoBar;
	
	Image openLogIcon;
	Image logMessageBackground;
	Image logMessageShadow;
	Label lastLogMessage;
	
	/**
	 * The camera and viewport map the fixed game size onto the window; resize recomputes them and
	 * the HLgame screen edges. The stage uses this viewport, so stage actors share the world
	 * coordinates the tile drawing uses.
	 */
	OrthographicCamera camera;
	Viewport viewport;
	Stage stage;
	/**
	 * The Open flags record what is showing so keyUp knows what Back should close; the close flags
	 * are requests that processDialogBoxes carries out and then clears together with the matching
	 * Open flag.
	 */
	boolean ledgerOpen = false;
	boolean closeLedger = false;
	boolean mapOpen = false;
	boolean closeMap = false;
	
	/**
	 * Maps a tactical Character back to its persistent party record by comparing uniqueID along
	 * the member list. It returns null when no current member has that ID, for instance when the
	 * character has already been moved to ex_members.
	 */
	public static CharacterState getWorldCharacterFromTactical(Character character) {
		for (CharacterState state : HLgame.currentWorldState.playerParty.members) {
			if (character.uniqueID == state.uniqueID) {
				return state;
			}
		}
		return null;
	}
	
	/**
	 * Reverses attainGoal when a member's goalProgress has dropped below 1 after the goal was
	 * granted. It removes the backstory's reward ability, clears goalAttained and shows a note
	 * built from the backstory's goal_unattained template.
	 */
	public void unattainGoal(CharacterState character) {
		// A difference below 1 means a hint already went up this turn. The goal then stays
		// attained, and tryNextTurn calls again on a later turn because its condition still holds.
		if ((HLgame.currentWorldState.currentTurn - lastHint) < 1) { return; }
		
		if (!character.goalAttained || character.goalProgress >= 1) { return; }
		
		Backstory backstory = Backstory.getBackstoryByID(character.backstory_id);
		
		// removeValue with identity false compares with equals and drops one occurrence per call,
		// so the loop repeats until every copy of the reward ability is gone.
		while (character.abilities.contains(backstory.goal_reward_ability, false)) {
			character.abilities.removeValue(backstory.goal_reward_ability, false);
		}
		
		character.goalAttained = false;
		
		// goal_unattained is a format template; the member's name fills its placeholder.
		DialogBox goalNote = new DialogBox("Restlessness", String.format(backstory.goal_unattained, character.name), null, DialogBox.TYPE_INFO);

		// The box goes both into activeDialogBoxes, so processDialogBoxes can close and drop it,
		// and into dialogBoxesLayer, so the stage draws it. It is skipped when the box built no
		// group, but the goal change and lastHint below still apply.
		if (goalNote.group != null) { activeDialogBoxes.add(goalNote); dialogBoxesLayer.addActor(goalNote.group); }
		lastHint = HLgame.currentWorldState.currentTurn;
		
	}
	
	/**
	 * Grants a member's backstory reward when goalProgress has reached 1. The contains check keeps
	 * the ability from being added twice, goalAttained stops the grant from repeating, and
	 * lastHint holds back further hints until the next turn.
	 */
	public void attainGoal(CharacterState character) {
		if ((HLgame.currentWorldState.currentTurn - lastHint) < 1) { return; }
		
		if (character.goalAttained || character.goalProgress < 1) { return; }
		
		Backstory backstory = Backstory.getBackstoryByID(character.backstory_id);
		
		if (!character.abilities.contains(backstory.goal_reward_ability, false)) { character.abilities.add(backstory.goal_reward_ability); }
		character.goalAttained = true;
		
		DialogBox goalNote = new DialogBox(backstory.goal_title, String.format(backstory.goal_attained, character.name), null, DialogBox.TYPE_INFO);

		if (goalNote.group != null) { activeDialogBoxes.add(goalNote); dialogBoxesLayer.addActor(goalNote.group); }
		lastHint = HLgame.currentWorldState.currentTurn;
		
	}
	
	/**
	 * Shows a one-off explanation for an ability, at most once every five turns counted from
	 * lastHint. It walks every party member and gives a box to each one holding ability_id,
	 * marking each of them abilityExplained so tryNextTurn stops asking for it. Example: lastHint
	 * 12 and currentTurn 16 gives a difference of 4, so the call returns without showing anything.
	 */
	public void explainAbility(int character_id, int ability_id) {
		if ((HLgame.currentWorldState.currentTurn - lastHint) < 5) { return; }
		
		for (CharacterState character : HLgame.currentWorldState.playerParty.members) {
			Backstory.getBackstoryByID(character.backstory_id);
			
			if (character.hasAbility(ability_id)) {
				
				Ability ability = Ability.getAbilityByID(ability_id);
				
				// The description is appended straight after the member's name with no separator.
				DialogBox abilityExplanation = new DialogBox(ability.name, (character.name + ability.description), null, DialogBox.TYPE_INFO);
		
				if (abilityExplanation.group != null) { activeDialogBoxes.add(abilityExplanation); dialogBoxesLayer.addActor(abilityExplanation.group); }
				lastHint = HLgame.currentWorldState.currentTurn;
				
				character.abilityExplained = true;
				
			}
		}
	}
	
	/**
	 * Shows a hint once per hint_id. IDs already in the world state's shownHints list are refused
	 * and the method returns false. A negative ID is never recorded, so such hints can show again;
	 * failQuestsWithoutPrincipal and the low-resolve warning use -1 this way. Every shown hint
	 * also moves lastHint, which delays goal notes and ability explanations.
	 */
	public boolean showHint(String title, String text, int hint_id) {
		if (!HLgame.currentWorldState.shownHints.contains(hint_id, false)) {
			DialogBox db = new DialogBox(title, text, null, DialogBox.TYPE_INFO);
			activeDialogBoxes.add(db);
			
			// Index 0 puts the hint at the bottom of the dialog layer, so boxes already open draw
			// above it.
			dialogBoxesLayer.addActorAt(0, db.group);
			
			if (hint_id > -1) { HLgame.currentWorldState.shownHints.add(hint_id); }
			lastHint = HLgame.currentWorldState.currentTurn;
			return true;
		}
		
		return false;
	}
	
	/**
	 * Full-screen black image added to the stage last, apart from the markers, so it covers the
	 * map, log and dialogs during transitions. blackFadeAlpha moves toward blackFadeTargetAlpha by
	 * blackFadeStep per second of clamped delta. At 60 frames per second a full fade of 1.0 takes
	 * 30 frames, or half a second; slower frame rates take longer because delta is capped at 1/60.
	 */
	Image blackFade = new Image();
	float blackFadeAlpha;
	float blackFadeStep = 2.0f;
	float blackFadeTargetAlpha;

	/**
	 * Set only at the end of loadWorldState; render and pause call HLgame.saveWorldState only once
	 * this is true.
	 */
	boolean finishedLoadingWorldState = false;

	/**
	 * currentSection is what render acts on this frame; pendingSection is the requested target.
	 * They differ only while a change is under way, and render copies pending into current once
	 * the screen is fully black.
	 */
	int currentSection = 0;
	int pendingSection = 0;
	
	/**
	 * SECTION_MAIN keeps this screen running; every other value makes render dispose it and switch
	 * to another screen.
	 */
	public static final int 	SECTION_MAIN = 0;
	public static final int 	SECTION_START_TACTICAL = 1;
	public static final int 	SECTION_LOCATION = 2;
	public static final int	SECTION_BACK_TO_MAIN = 3;
	public static final int 	SECTION_ENCOUNTER_LOCATION = 4;
	
	/**
	 * inTransition is true while the black fade is moving; lockBlackFadeAlpha holds the fade still
	 * in render.
	 */
	boolean inTransition = false;
	boolean lockBlackFadeAlpha = false;
	
	boolean showMarkers = false;
	
	/**
	 * Units of movementCompletion per second, so one step from tile to tile takes 1/4 of a second.
	 */
	final float moveAnimSpeed = 4.0f;
	
	/**
	 * Turn number of the last hint or goal note; the cooldowns in attainGoal, unattainGoal,
	 * explainAbility and tryNextTurn subtract it from currentTurn.
	 */
	int lastHint = 0;
	
	/**
	 * Bounds for the random encounter cooldown that loadWorldState computes as min(COOLDOWN_MIN +
	 * battlesWon/10, COOLDOWN_MAX). With integer division, 23 battles won gives 5 + 2 = 7, and 50
	 * gives 10, which is capped to 9.
	 */
	final int COOLDOWN_MIN = 5;
	final int COOLDOWN_MAX = 9;
	
	int randomEncounterCooldown = 5;
	
	/**
	 * IDs kept in the world state's shownHints list to stop a hint from showing twice, so each
	 * value must stay unique.
	 */
	public static final int HINT_NO_SUPPLIES = 1;
	public static final int HINT_DWINDLING_SUPPLIES = 2;
	public static final int HINT_FENCER_MULTIATTACK = 5;
	public static final int HINT_FENCER_LUNGE = 3;
	public static final int HINT_FENCER_SWEEP = 4;
	public static final int HINT_HIT_BY_ARCHER = 6;
	public static final int HINT_HIT_BY_LUNGE = 7;
	public static final int HINT_HIT_BY_SWEEP = 8;
	public static final int HINT_ARCHER_HIDEBEHIND = 9;
	public static final int HINT_RETREAT = 10;
	public static final int HINT_HAND_SHORT = 11;
	public static final int HINT_GET_A_JOB = 12;
	public static final int HINT_TRY_ARENA = 13;

	public static final int HINT_LOW_RESOLVE = 14;
	
	/**
	 * Parent group for all dialog and overlay groups. It is added to the stage after the log bar
	 * and before blackFade, so dialogs cover the map and log but the fade covers them.
	 */
	Group dialogBoxesLayer = new Group();
	
	Array<DialogBoxes> activeDialogBoxes = new Array<DialogBoxes>();
	
	/**
	 * The log bar slides vertically toward logMessageGroupTargetY at logMessageGroupSlideSpeed
	 * pixels per second. The newest message fades toward lastLogMessageTargetAlpha and, when too
	 * wide, pans toward lastLogMessageTargetX after resting for lastLogMessageStationaryCounter
	 * seconds.
	 */
	Group logMessageGroup = new Group();
	float logMessageGroupSlideSpeed = 60.0f;
	float lastLogMessageTargetAlpha = 0;
	float lastLogMessageAlpha = 0;
	float lastLogMessageTargetX = 0;
	float lastLogMessageStationaryCounter = 0;
	float logMessageGroupTargetY = 0;
	
	boolean lastLogMessageScrolls = false;
	
	Label labelSupplies;
	Label labelSuppliesAmount;
	
	/**
	 * World-pixel offset of the bottom-left screen corner. drawTiles recomputes it every frame,
	 * and the map overlay's touch listener adds it to touch coordinates to find the tile under the
	 * finger.
	 */
	float scrollX = 0;
	float scrollY = 0;
	
	/**
	 * Running time in seconds fed to the water, river and delta animations, added to the map's
	 * animationPhase.
	 */
	float animationTimer = 0;

	/**
	 * randomEncounter true starts a field encounter at once and uses HLgame.worldMap, so the map
	 * must already exist from an earlier World. Otherwise the screen either resumes an unfinished
	 * battle or runs the normal path, which queues the atlas; loading then continues frame by
	 * frame in render.
	 */
	public World(HLgame _game, boolean randomEncounter) {
		game = _game;
		shapeRenderer = new ShapeRenderer();
		
		camera = new OrthographicCamera();
		camera.setToOrtho(false, HLgame.gameW, HLgame.gameH);
		viewport = new ScalingViewport(Scaling.fill, HLgame.gameW, HLgame.gameH, camera);
		stage = new Stage(viewport);
		
		// Each new World starts with an empty message log, and logUpdated makes updateLog refresh
		// the bar on its first call.
		HLgame.worldMessageLog.clear();
		HLgame.logUpdated = true;
		
		// The stage is added first, so its actors (map overlay, info bar, dialogs) see input
		// before this screen's own handlers.
		InputMultiplexer im = new InputMultiplexer();
		im.addProcessor(stage);
		im.addProcessor(this);
		
		// Catching the Back key routes it to keyUp instead of letting the platform close the app.
		Gdx.input.setInputProcessor(im);
		Gdx.input.setCatchBackKey(true);
		
		// Runs before the section is chosen because a victory that leads into an aftermath
		// location sets pendingSection to SECTION_ENCOUNTER_LOCATION.
		resolveTactical();
		
		if (randomEncounter) {
			randomEncounter();
		} else {
			// An unfinished battle sets both sections to SECTION_START_TACTICAL. render therefore
			// switches to the Tactical screen on its first frame, with no fade and no asset
			// loading.
			if (HLgame.currentTacticalState != null && !HLgame.currentTacticalState.over) {
				pendingSection = SECTION_START_TACTICAL;
				currentSection = SECTION_START_TACTICAL;
				
			} else {
				HLgame.smallFont.setColor(1, 1, 1, 1);
				
				failQuestsWithoutPrincipal();
				
				enqueueAssets();
				
			}
		}
		
	}

	/**
	 * Called once by render when the AssetManager reports that loading is done. It takes the tile
	 * atlas into HLgame.tilesAtlas unless a previous World already did, then loadWorldState adds
	 * the map overlay, info bar and coat of arms to the stage. After that it adds the log bar,
	 * dialog layer, black fade and markers. Stage draw order follows add order, so the fade covers
	 * everything except the markers.
	 */
	public void getAssets() {
		if (HLgame.tilesAtlas == null) {
			if (HLgame.worldAssetManager.isLoaded(res_tilesAtlas)) {
				HLgame.tilesAtlas = HLgame.worldAssetManager.get(res_tilesAtlas, TextureAtlas.class);	
			} else {
				System.out.println("ERROR LOADING " + res_tilesAtlas);
			}
		}
		
		// A white sprite tinted black lets the fade change only the alpha channel. Touches pass
		// through it because it is not touchable.
		blackFade.setDrawable(new SpriteDrawable(HLgame.paperuiAtlas.createSprite("white")));
		blackFade.setPosition(0, 0);
		blackFade.setColor(0f, 0f, 0f, 1f);
		blackFade.setSize(HLgame.gameW, HLgame.gameH);
		blackFade.setTouchable(Touchable.disabled);
		
		allLoaded = true;
		loadWorldState();
		
		
		logMessageShadow = new Image();
		Sprite shadow_sprite = new Sprite(HLgame.paperuiAtlas.createSprite("top_shadow_dark"));
		logMessageShadow.setDrawable(new SpriteDrawable(shadow_sprite));
		logMessageShadow.setHeight(shadow_sprite.getHeight());
		logMessageGroup.addActor(logMessageShadow);
		
		logMessageBackground = new Image();
		logMessageBackground.setDrawable(new TiledDrawable(new TextureRegion((TextureRegion) HLgame.paperuiAtlas.findRegion("paperbgr"))));
		
		// Two lines of the small font tall, so one message line fits with room above and below.
		logMessageBackground.setHeight(HLgame.smallFont.getLineHeight() * 2);
		logMessageGroup.addActor(logMessageBackground);
		
		
		lastLogMessage = new Label(" ", HLgame.smallText);
		lastLogMessage.setAlignment(Align.bottomLeft);
		lastLogMessage.setWrap(false);
		
		logMessageGroup.addActor(lastLogMessage);
		
		openLogIcon = new Image();
		
		Sprite openLogIconSprite = new Sprite(HLgame.paperuiAtlas.createSprite("log"));
		openLogIcon.setDrawable(new SpriteDrawable(openLogIconSprite));
		openLogIcon.setSize(openLogIconSprite.getWidth(), openLogIconSprite.getHeight());
		logMessageGroup.addActor(openLogIcon);
		
		// Places the whole bar, background plus shadow, just below the visible bottom edge, so it
		// stays hidden until updateLog has a message and raises the target to screenBottom.
		logMessageGroupTargetY = HLgame.screenBottom - (logMessageBackground.getHeight() + logMessageShadow.getHeight());
		
		stage.addActor(logMessageGroup);
		
		stage.addActor(dialogBoxesLayer);
		
		stage.addActor(blackFade);
		
		
		Color markerColor = new Color(1.0f, 0.0f, 0.0f, 1);
		
		markerTopLeft = new Image();
		markerTopLeft.setDrawable(new SpriteDrawable(HLgame.paperuiAtlas.createSprite("marker_topleft")));
		markerTopLeft.setColor(markerColor);
		markerTopLeft.setSize(16, 16);
		
		markerBottomLeft = new Image();
		markerBottomLeft.setDrawable(new SpriteDrawable(HLgame.paperuiAtlas.createSprite("marker_bottomleft")));
		markerBottomLeft.setColor(markerColor);
		markerBottomLeft.setSize(16, 16);
		
		markerTopRight = new Image();
		markerTopRight.setDrawable(new SpriteDrawable(HLgame.paperuiAtlas.createSprite("marker_topright")));
		markerTopRight.setColor(markerColor);
		markerTopRight.setSize(16, 16);
		
		markerBottomRight = new Image();
		markerBottomRight.setDrawable(new SpriteDrawable(HLgame.paperuiAtlas.createSprite("marker_bottomright")));
		markerBottomRight.setColor(markerColor);
		markerBottomRight.setSize(16, 16);
		
		stage.addActor(markerTopLeft);
		stage.addActor(markerTopRight);
		stage.addActor(markerBottomLeft);
		stage.addActor(markerBottomRight);
		
		// Places every actor against the current screen edges; resize calls the same method
		// whenever the window changes.
		repositionActors();
		
	}
	
	/**
	 * Builds the map and sprites only when HLgame.worldMap is null, so later World instances reuse
	 * the built map with its discovered flags. It then does the work needed for every instance,
	 * because each has a new stage: the input overlay, info bar, coat of arms and their listeners.
	 * At the end it restores the turn state and may request entry into a location or an encounter.
	 */
	public void loadWorldState() {
		long time1 = System.currentTimeMillis();
		if (HLgame.worldMap == null) {
			HLgame.worldMap = new WorldMap(HLgame.currentWorldState.worldMapWidth, HLgame.currentWorldState.worldMapHeight);
			
			long time1a = System.currentTimeMillis();
			
			for (WorldTileState worldTileState : HLgame.worldTileStates) {
				// One WorldTile per stored state, in the same order, so allTiles indices follow
				// HLgame.worldTileStates.
				HLgame.worldMap.allTiles.add(new WorldTile(worldTileState.t, worldTileState.x, worldTileState.y, worldTileState.d, worldTileState.r));
			}
			
			long time1b = System.currentTimeMillis();
			
			// work out which neighbours each tile connects to (waves, roads, bridges, rivers, beaches, deltas)
			for (int i=0; i<HLgame.worldMap.allTiles.size; i++) {
				WorldTile t = HLgame.worldMap.allTiles.get(i);
				
				// Only tiles of the listed types get direction flags; tiles of any other type keep
				// all their flags false and draw without wave, road, river, bridge, delta or beach
				// overlays.
				if (t.type == 1 || t.type == 3 || t.type == 24 || t.type == 22 || t.type == 23 || t.type == 7 || t.type == 28 ||
						t.type == 29 || t.type == 2 || t.type == 10 || t.type == 27 || t.type == 26 || t.type == 11 || t.type == 19 ||
						t.type == 20 || t.type == 21 || t.type == 5 || t.type == 9 || t.type == 16 || t.type == 4 || t.type == 14 ||
						t.type == 15 || t.type == 6 || t.type == 12 || t.type == 13 || t.type == 8 || t.type == 17 || t.type == 18) {
					
					Array<WorldTile> adjacentTiles = HLgame.worldMap.getAdjacentTo(t, true);
					
					for (WorldTile adj : adjacentTiles) {
						// The six flag indices follow the layout in which odd columns sit half a
						// tile higher: 0 is the tile above, 1 upper right, 2 lower right, 3 below,
						// 4 lower left, 5 upper left. Example: for even x, neighbour (x+1, y) lies
						// in a raised odd column, so it is upper right and sets index 1. For odd x
						// the same neighbour sits lower and sets index 2. A water tile (type 2)
						// gets a wave flag toward each neighbour not of types 2, 10, 26 or 27.
						if (t.type == 2 && adj.type != 2 && adj.type != 10 && adj.type != 26 && adj.type != 27) {
							
							if (adj.x == t.x && adj.y == t.y-1) { t.waveDirections[3] = true; }
							if (adj.x == t.x && adj.y == t.y+1) { t.waveDirections[0] = true; }
							if (t.x % 2 == 0 && adj.x == t.x+1 && adj.y == t.y) { t.waveDirections[1] = true; }
							if (t.x % 2 == 1 && adj.x == t.x+1 && adj.y == t.y) { t.waveDirections[2] = true; }
							if (t.x % 2 == 1 && adj.x == t.x-1 && adj.y == t.y) { t.waveDirections[4] = true; }
							if (t.x % 2 == 0 && adj.x == t.x-1 && adj.y == t.y) { t.waveDirections[5] = true; }
							if (t.x % 2 == 1 && adj.x == t.x-1 && adj.y == t.y+1) { t.waveDirections[5] = true; }
							if (t.x % 2 == 0 && adj.x == t.x+1 && adj.y == t.y-1) { t.waveDirections[2] = true; }
							if (t.x % 2 == 0 && adj.x == t.x-1 && adj.y == t.y-1) { t.waveDirections[4] = true; }
							if (t.x % 2 == 1 && adj.x == t.x+1 && adj.y == t.y+1) { t.waveDirections[1] = true; }
							
						} else if ((t.type == 7 || t.type == 28 || t.type == 29)
								&& (adj.type == 7 || adj.type == 28 || adj.type == 29 || adj.type == 11)) {
							
							if (adj.x == t.x && adj.y == t.y-1) { t.roadDirections[3] = true; }
							if (adj.x == t.x && adj.y == t.y+1) { t.roadDirections[0] = true; }
							if (t.x % 2 == 0 && adj.x == t.x+1 && adj.y == t.y) { t.roadDirections[1] = true; }
							if (t.x % 2 == 1 && adj.x == t.x+1 && adj.y == t.y) { t.roadDirections[2] = true; }
							if (t.x % 2 == 1 && adj.x == t.x-1 && adj.y == t.y) { t.roadDirections[4] = true; }
							if (t.x % 2 == 0 && adj.x == t.x-1 && adj.y == t.y) { t.roadDirections[5] = true; }
							if (t.x % 2 == 1 && adj.x == t.x-1 && adj.y == t.y+1) { t.roadDirections[5] = true; }
							if (t.x % 2 == 0 && adj.x == t.x+1 && adj.y == t.y-1) { t.roadDirections[2] = true; }
							if (t.x % 2 == 0 && adj.x == t.x-1 && adj.y == t.y-1) { t.roadDirections[4] = true; }
							if (t.x % 2 == 1 && adj.x == t.x+1 && adj.y == t.y+1) { t.roadDirections[1] = true; }
							
						} else if (t.type == 11 && (adj.type == 7 || adj.type == 28 || adj.type == 29 || adj.type == 10 || adj.type == 27 || adj.type == 26)) {
							
							if (adj.type != 7 && adj.type != 28 && adj.type != 29) {
								if (adj.x == t.x && adj.y == t.y-1) { t.riverDirections[3] = true; }
								if (adj.x == t.x && adj.y == t.y+1) { t.riverDirections[0] = true; }
								if (t.x % 2 == 0 && adj.x == t.x+1 && adj.y == t.y) { t.riverDirections[1] = true; }
								if (t.x % 2 == 1 && adj.x == t.x+1 && adj.y == t.y) { t.riverDirections[2] = true; }
								if (t.x % 2 == 1 && adj.x == t.x-1 && adj.y == t.y) { t.riverDirections[4] = true; }
								if (t.x % 2 == 0 && adj.x == t.x-1 && adj.y == t.y) { t.riverDirections[5] = true; }
								if (t.x % 2 == 1 && adj.x == t.x-1 && adj.y == t.y+1) { t.riverDirections[5] = true; }
								if (t.x % 2 == 0 && adj.x == t.x+1 && adj.y == t.y-1) { t.riverDirections[2] = true; }
								if (t.x % 2 == 0 && adj.x == t.x-1 && adj.y == t.y-1) { t.riverDirections[4] = true; }
								if (t.x % 2 == 1 && adj.x == t.x+1 && adj.y == t.y+1) { t.riverDirections[1] = true; }
							} else {
								if (adj.x == t.x && adj.y == t.y-1) { t.bridgeDirections[3] = true; }
								if (adj.x == t.x && adj.y == t.y+1) { t.bridgeDirections[0] = true; }
								if (t.x % 2 == 0 && adj.x == t.x+1 && adj.y == t.y) { t.bridgeDirections[1] = true; }
								if (t.x % 2 == 1 && adj.x == t.x+1 && adj.y == t.y) { t.bridgeDirections[2] = true; }
								if (t.x % 2 == 1 && adj.x == t.x-1 && adj.y == t.y) { t.bridgeDirections[4] = true; }
								if (t.x % 2 == 0 && adj.x == t.x-1 && adj.y == t.y) { t.bridgeDirections[5] = true; }
								if (t.x % 2 == 1 && adj.x == t.x-1 && adj.y == t.y+1) { t.bridgeDirections[5] = true; }
								if (t.x % 2 == 0 && adj.x == t.x+1 && adj.y == t.y-1) { t.bridgeDirections[2] = true; }
								if (t.x % 2 == 0 && adj.x == t.x-1 && adj.y == t.y-1) { t.bridgeDirections[4] = true; }
								if (t.x % 2 == 1 && adj.x == t.x+1 && adj.y == t.y+1) { t.bridgeDirections[1] = true; }
							}
							
						}
						
						// This is a separate if rather than part of the chain above, so a type 10,
						// 26 or 27 tile can set river or delta flags here as well. Toward water it
						// sets both delta and beach flags; toward types 11, 10, 26 and 27 it sets
						// river flags.
						if ((t.type == 10 || t.type == 27 || t.type == 26)
								&& (adj.type == 11 || adj.type == 10 || adj.type == 27 || adj.type == 26 || adj.type == 2)) {
							
							if (adj.type == 2) {
								if (adj.x == t.x && adj.y == t.y-1) { t.deltaDirections[3] = true; t.beachDirections[3] = true; }
								if (adj.x == t.x && adj.y == t.y+1) { t.deltaDirections[0] = true; t.beachDirections[0] = true; }
								if (t.x % 2 == 0 && adj.x == t.x+1 && adj.y == t.y) { t.deltaDirections[1] = true; t.beachDirections[1] = true; }
								if (t.x % 2 == 1 && adj.x == t.x+1 && adj.y == t.y) { t.deltaDirections[2] = true; t.beachDirections[2] = true; }
								if (t.x % 2 == 1 && adj.x == t.x-1 && adj.y == t.y) { t.deltaDirections[4] = true; t.beachDirections[4] = true; }
								if (t.x % 2 == 0 && adj.x == t.x-1 && adj.y == t.y) { t.deltaDirections[5] = true; t.beachDirections[5] = true; }
								if (t.x % 2 == 1 && adj.x == t.x-1 && adj.y == t.y+1) { t.deltaDirections[5] = true; t.beachDirections[5] = true; }
								if (t.x % 2 == 0 && adj.x == t.x+1 && adj.y == t.y-1) { t.deltaDirections[2] = true; t.beachDirections[2] = true; }
								if (t.x % 2 == 0 && adj.x == t.x-1 && adj.y == t.y-1) { t.deltaDirections[4] = true; t.beachDirections[4] = true; }
								if (t.x % 2 == 1 && adj.x == t.x+1 && adj.y == t.y+1) { t.deltaDirections[1] = true; t.beachDirections[1] = true; }
							} else {
								if (adj.x == t.x && adj.y == t.y-1) { t.riverDirections[3] = true; }
								if (adj.x == t.x && adj.y == t.y+1) { t.riverDirections[0] = true; }
								if (t.x % 2 == 0 && adj.x == t.x+1 && adj.y == t.y) { t.riverDirections[1] = true; }
								if (t.x % 2 == 1 && adj.x == t.x+1 && adj.y == t.y) { t.riverDirections[2] = true; }
								if (t.x % 2 == 1 && adj.x == t.x-1 && adj.y == t.y) { t.riverDirections[4] = true; }
								if (t.x % 2 == 0 && adj.x == t.x-1 && adj.y == t.y) { t.riverDirections[5] = true; }
								if (t.x % 2 == 1 && adj.x == t.x-1 && adj.y == t.y+1) { t.riverDirections[5] = true; }
								if (t.x % 2 == 0 && adj.x == t.x+1 && adj.y == t.y-1) { t.riverDirections[2] = true; }
								if (t.x % 2 == 0 && adj.x == t.x-1 && adj.y == t.y-1) { t.riverDirections[4] = true; }
								if (t.x % 2 == 1 && adj.x == t.x+1 && adj.y == t.y+1) { t.riverDirections[1] = true; }
							}
							
						} else if (t.type != 2 && adj.type == 2) {
							if (adj.x == t.x && adj.y == t.y-1) { t.beachDirections[3] = true; }
							if (adj.x == t.x && adj.y == t.y+1) { t.beachDirections[0] = true; }
							if (t.x % 2 == 0 && adj.x == t.x+1 && adj.y == t.y) { t.beachDirections[1] = true; }
							if (t.x % 2 == 1 && adj.x == t.x+1 && adj.y == t.y) { t.beachDirections[2] = true; }
							if (t.x % 2 == 1 && adj.x == t.x-1 && adj.y == t.y) { t.beachDirections[4] = true; }
							if (t.x % 2 == 0 && adj.x == t.x-1 && adj.y == t.y) { t.beachDirections[5] = true; }
							if (t.x % 2 == 1 && adj.x == t.x-1 && adj.y == t.y+1) { t.beachDirections[5] = true; }
							if (t.x % 2 == 0 && adj.x == t.x+1 && adj.y == t.y-1) { t.beachDirections[2] = true; }
							if (t.x % 2 == 0 && adj.x == t.x-1 && adj.y == t.y-1) { t.beachDirections[4] = true; }
							if (t.x % 2 == 1 && adj.x == t.x+1 && adj.y == t.y+1) { t.beachDirections[1] = true; }
						}
					}
				}
			}
			
			// Each location gets an atlas sprite sized like a tile and is linked to its tile
			// through locationHere, which drawTiles and the touch listener read. A location whose
			// coordinates match no tile is still listed in allLocations but has no tile link.
			for (LocationState locationState : HLgame.WorldLocations) {
				MapLocation loc = new MapLocation(locationState);
				
				loc.sprite = new Sprite();
				loc.sprite = HLgame.tilesAtlas.createSprite(loc.spriteName);
				loc.sprite.setSize(39, 36);
				
				HLgame.worldMap.allLocations.add(loc);
				
				WorldTile locTile = HLgame.worldMap.getTileAtCoords(loc.state.x, loc.state.y);
				if (locTile != null) { locTile.locationHere = loc; }
			}
			
			HLgame.worldMap.selectionSprite = new Sprite();
			HLgame.worldMap.selectionSprite = HLgame.tilesAtlas.createSprite("tileframe_thick");
			HLgame.worldMap.selectionSprite.setSize(39, 36);
			HLgame.worldMap.selectionSprite.setColor(1, 1, 0, 1);
			
			HLgame.worldMap.markSprite = new Sprite();
			HLgame.worldMap.markSprite = HLgame.tilesAtlas.createSprite("tileframe");
			HLgame.worldMap.markSprite.setSize(39, 36);
			HLgame.worldMap.markSprite.setColor(1, 1, 1, 1);
			
			HLgame.worldMap.objectiveSprite = new Sprite();
			HLgame.worldMap.objectiveSprite = HLgame.tilesAtlas.createSprite("tileframe_objective");
			HLgame.worldMap.objectiveSprite.setSize(39, 36);
			HLgame.worldMap.objectiveSprite.setColor(1, 1, 0, 1);
			
			HLgame.worldMap.roadSprite02 = new Sprite();
			HLgame.worldMap.roadSprite02 = HLgame.tilesAtlas.createSprite("roadspecial02");
			HLgame.worldMap.roadSprite02.setSize(39, 36);
			HLgame.worldMap.roadSprite02.setOrigin(HLgame.worldMap.roadSprite02.getWidth()/2, HLgame.worldMap.roadSprite02.getHeight()/2);
			HLgame.worldMap.roadSprite04 = new Sprite();
			HLgame.worldMap.roadSprite04 = HLgame.tilesAtlas.createSprite("roadspecial04");
			HLgame.worldMap.roadSprite04.setSize(39, 36);
			HLgame.worldMap.roadSprite04.setOrigin(HLgame.worldMap.roadSprite04.getWidth()/2, HLgame.worldMap.roadSprite04.getHeight()/2);
			HLgame.worldMap.roadSprite13 = new Sprite();
			HLgame.worldMap.roadSprite13 = HLgame.tilesAtlas.createSprite("roadspecial13");
			HLgame.worldMap.roadSprite13.setSize(39, 36);
			HLgame.worldMap.roadSprite13.setOrigin(HLgame.worldMap.roadSprite13.getWidth()/2, HLgame.worldMap.roadSprite13.getHeight()/2);
			HLgame.worldMap.roadSprite15 = new Sprite();
			HLgame.worldMap.roadSprite15 = HLgame.tilesAtlas.createSprite("roadspecial15");
			HLgame.worldMap.roadSprite15.setSize(39, 36);
			HLgame.worldMap.roadSprite15.setOrigin(HLgame.worldMap.roadSprite15.getWidth()/2, HLgame.worldMap.roadSprite15.getHeight()/2);
			HLgame.worldMap.roadSprite24 = new Sprite();
			HLgame.worldMap.roadSprite24 = HLgame.tilesAtlas.createSprite("roadspecial24");
			HLgame.worldMap.roadSprite24.setSize(39, 36);
			HLgame.worldMap.roadSprite24.setOrigin(HLgame.worldMap.roadSprite24.getWidth()/2, HLgame.worldMap.roadSprite24.getHeight()/2);
			HLgame.worldMap.roadSprite35 = new Sprite();
			HLgame.worldMap.roadSprite35 = HLgame.tilesAtlas.createSprite("roadspecial35");
			HLgame.worldMap.roadSprite35.setSize(39, 36);
			HLgame.worldMap.roadSprite35.setOrigin(HLgame.worldMap.roadSprite35.getWidth()/2, HLgame.worldMap.roadSprite35.getHeight()/2);
			
			// Filled with the atlas regions road0, road1 and so on, in flag order: drawTiles draws
			// roadSprite[rd] for each set roadDirections[rd], so index i must show a spoke toward
			// direction i.
			for (int i=0; i<HLgame.worldMap.roadSprite.length; i++) {
				HLgame.worldMap.roadSprite[i] = new Sprite();
				HLgame.worldMap.roadSprite[i] = HLgame.tilesAtlas.createSprite("road"+i);
				HLgame.worldMap.roadSprite[i].setSize(39, 36);
				HLgame.worldMap.roadSprite[i].setOrigin(HLgame.worldMap.roadSprite[i].getWidth()/2, HLgame.worldMap.roadSprite[i].getHeight()/2);
			}
			
			HLgame.worldMap.bridgeSprite03 = new Sprite();
			HLgame.worldMap.bridgeSprite03 = HLgame.tilesAtlas.createSprite("bridge03");
			HLgame.worldMap.bridgeSprite03.setSize(39, 36);
			HLgame.worldMap.bridgeSprite03.setOrigin(HLgame.worldMap.bridgeSprite03.getWidth()/2, HLgame.worldMap.bridgeSprite03.getHeight()/2);
			
			HLgame.worldMap.bridgeSprite14 = new Sprite();
			HLgame.worldMap.bridgeSprite14 = HLgame.tilesAtlas.createSprite("bridge14");
			HLgame.worldMap.bridgeSprite14.setSize(39, 36);
			HLgame.worldMap.bridgeSprite14.setOrigin(HLgame.worldMap.bridgeSprite14.getWidth()/2, HLgame.worldMap.bridgeSprite14.getHeight()/2);
			
			// Each animation shows every region with the given name, half a second per frame;
			// drawTiles loops them with animationTimer.
			HLgame.worldMap.deltaAnim25 = new Animation(0.5f, HLgame.tilesAtlas.findRegions("delta25"));
			HLgame.worldMap.riverAnim02 = new Animation(0.5f, HLgame.tilesAtlas.findRegions("riverspecial02"));
			HLgame.worldMap.riverAnim024 = new Animation(0.5f, HLgame.tilesAtlas.findRegions("riverspecial024"));
			HLgame.worldMap.riverAnim03 = new Animation(0.5f, HLgame.tilesAtlas.findRegions("riverspecial03"));
			HLgame.worldMap.riverAnim14 = new Animation(0.5f, HLgame.tilesAtlas.findRegions("riverspecial14"));
			HLgame.worldMap.riverAnim25 = new Animation(0.5f, HLgame.tilesAtlas.findRegions("riverspecial25"));
			HLgame.worldMap.riverAnim04 = new Animation(0.5f, HLgame.tilesAtlas.findRegions("riverspecial04"));
			HLgame.worldMap.riverAnim13 = new Animation(0.5f, HLgame.tilesAtlas.findRegions("riverspecial13"));
			HLgame.worldMap.riverAnim135 = new Animation(0.5f, HLgame.tilesAtlas.findRegions("riverspecial135"));
			HLgame.worldMap.riverAnim15 = new Animation(0.5f, HLgame.tilesAtlas.findRegions("riverspecial15"));
			HLgame.worldMap.riverAnim24 = new Animation(0.5f, HLgame.tilesAtlas.findRegions("riverspecial24"));
			HLgame.worldMap.riverAnim35 = new Animation(0.5f, HLgame.tilesAtlas.findRegions("riverspecial35"));
			
			// waveSprite and beachSprite are indexed like the direction flags, so index i is drawn
			// for a set flag i.
			for (int i=0; i<HLgame.worldMap.waveSprite.length; i++) {
				HLgame.worldMap.waveSprite[i] = new Sprite();
				HLgame.worldMap.waveSprite[i] = HLgame.tilesAtlas.createSprite("waves"+i);
				HLgame.worldMap.waveSprite[i].setSize(39, 36);
				HLgame.worldMap.waveSprite[i].setOrigin(HLgame.worldMap.waveSprite[i].getWidth()/2, HLgame.worldMap.waveSprite[i].getHeight()/2);
			}
			
			for (int i=0; i<HLgame.worldMap.beachSprite.length; i++) {
				HLgame.worldMap.beachSprite[i] = new Sprite();
				HLgame.worldMap.beachSprite[i] = HLgame.tilesAtlas.createSprite("beach"+i);
				HLgame.worldMap.beachSprite[i].setSize(39, 36);
				HLgame.worldMap.beachSprite[i].setOrigin(HLgame.worldMap.beachSprite[i].getWidth()/2, HLgame.worldMap.beachSprite[i].getHeight()/2);
			}
			
			// Every entry gets the same firforest1 region; drawTiles only reads entry 0.
			for (int i=0; i<HLgame.worldMap.firForestSprite.length; i++) {
				HLgame.worldMap.firForestSprite[i] = new Sprite();
				HLgame.worldMap.firForestSprite[i] = HLgame.tilesAtlas.createSprite("firforest1");
				HLgame.worldMap.firForestSprite[i].setSize(39, 36);
			}

			for (int i=0; i<HLgame.worldMap.forestSprite.length; i++) {
				HLgame.worldMap.forestSprite[i] = new Sprite();
				HLgame.worldMap.forestSprite[i] = HLgame.tilesAtlas.createSprite("tile_forest1");
				HLgame.worldMap.forestSprite[i].setSize(39, 36);
			}
	
			HLgame.worldMap.legalMoveSprite = new Sprite();
			HLgame.worldMap.legalMoveSprite = HLgame.tilesAtlas.createSprite("tileframe");
			HLgame.worldMap.legalMoveSprite.setSize(39, 36);
			HLgame.worldMap.legalMoveSprite.setColor(1, 1, 0, 1);
			
			// tileCache holds one sprite per tile type, shared by all tiles of that type;
			// drawTiles moves it to each tile before drawing. The water animation is built when
			// the first type 2 tile fills its cache slot.
			for (WorldTile tile : HLgame.worldMap.allTiles) {
				if (HLgame.worldMap.tileCache[tile.type] == null) {
					HLgame.worldMap.tileCache[tile.type] = HLgame.tilesAtlas.createSprite(tile.spriteName);
					
					if (tile.type == 2) {
						if (HLgame.worldMap.waterTileAtlasRegion == null || HLgame.worldMap.waterTileAnimationCache == null) {
							HLgame.worldMap.waterTileAtlasRegion = HLgame.tilesAtlas.findRegions("water");
						}
						HLgame.worldMap.waterTileAnimationCache = new Animation(0.5f, HLgame.worldMap.waterTileAtlasRegion);
					}
					
					
				}
				
				// Columns are 31 px apart while sprites are 39 px wide, so neighbouring columns
				// overlap by 8 px; rows are 36 px apart and odd columns rise by 18 px. Example:
				// tile (3, 2) sits at startx + 93 and starty + 72 + 18 = starty + 90.
				tile.pixelx = HLgame.worldMap.startx + tile.x*31;
				float vBump = 0;
				// odd columns are shifted by half a tile
				if (tile.x % 2 == 1) { vBump = 36/2.0f; }
				tile.pixely = HLgame.worldMap.starty + tile.y*36 + vBump;
			}
			
			long sysTime = System.currentTimeMillis();
			
			// Restores the discovered flag from the saved coordinate list; entries that match no
			// tile are ignored.
			for (int i=0; i<HLgame.currentWorldState.discoveredTiles.size; i++) {
				DiscoveredTile dt = HLgame.currentWorldState.discoveredTiles.get(i);
				
				WorldTile tile = HLgame.worldMap.getTileAtCoords(dt.x, dt.y);
				
				if (tile != null) { tile.discovered = true; }
			}
		}

		// Transparent full-screen image that takes map touches. It is added to the stage before
		// the info bar and coat of arms, and scene2d hit-tests later children first, so those
		// widgets get their own taps ahead of the map.
		HLgame.worldMap.inputOverlay = new Image();
		HLgame.worldMap.inputOverlay.setDrawable(new SpriteDrawable(HLgame.tilesAtlas.createSprite("white")));
		HLgame.worldMap.inputOverlay.setColor(0, 0, 0, 0);
		HLgame.worldMap.inputOverlay.setSize(HLgame.gameW, HLgame.gameH);
		HLgame.worldMap.inputOverlay.setPosition(0, 0);
		HLgame.worldMap.inputOverlay.addListener(new InputListener() {
			
			// State kept between touchDown and touchUp of one gesture: the tile under the finger
			// at press time and the time of the press.
			WorldTile lastTouchedTile;
			long touchDownTime;
			
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				
				// Touch coordinates are screen-local, so adding the scroll offset turns them into
				// map pixels for getTileAtPixel.
				lastTouchedTile = HLgame.worldMap.getTileAtPixel(scrollX + x, scrollY + y);
				touchDownTime = System.currentTimeMillis();
				
				HLgame.worldMap.markTile(lastTouchedTile);

				// Returning true claims the gesture so scene2d sends the matching touchUp to this
				// listener.
				return true;
			}
			
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				super.touchUp(event, x, y, pointer, button);
				
				if (lastTouchedTile != null) {
					HLgame.worldMap.unmarkTile(lastTouchedTile);
				}
				// Taps act only while the map is in mode 1 and no section change is pending, so
				// input during movement or a fade only clears the mark.
				if (HLgame.worldMap.mode == 1 && pendingSection == currentSection) {
					WorldTile thisTouchedTile = HLgame.worldMap.getTileAtPixel(scrollX + x, scrollY + y);
					
					if (lastTouchedTile != null && thisTouchedTile != null) {
						// The press and release must land on the same tile; a drag that ends on
						// another tile does nothing.
						if (lastTouchedTile == thisTouchedTile && HLgame.worldMap.mode == 1) {
							
							boolean moveSuccessful = false;
							boolean longTouch = false;
								
							// A press held longer than 500 ms skips the move attempt and goes
							// straight to the description. A 600 ms press on a reachable tile
							// therefore shows its description instead of moving the party.
							if (System.currentTimeMillis() - touchDownTime > 500) {
								longTouch = true;
							}
								
							if (!longTouch) {
								moveSuccessful = HLgame.worldMap.doMove(HLgame.currentWorldState.playerParty, lastTouchedTile);
							}
								
							// A failed move or a long press turns on the legal-move frames in
							// drawTiles and, for a discovered tile, shows its description;
							// undiscovered tiles give no dialog.
							if (moveSuccessful) {
								HLgame.worldMap.highlightPossibleMoves = false;
							} else {
								HLgame.worldMap.highlightPossibleMoves = true;
								
								if (lastTouchedTile.discovered) {
									if (lastTouchedTile.description.equalsIgnoreCase("")) {
									}
									String objectiveHere = "";
									if (lastTouchedTile.objective) {
										objectiveHere="\nOne of your objectives is located here.";
									}
									
									String tileDescriptionTitle = lastTouchedTile.name;
									String tileDescriptionText = lastTouchedTile.description;
									
									// A location replaces the tile's name and text. Location types
									// 1, 2 and 3 add a prefix and any other type adds none.
									// Example: a type 2 location with a singular name and no
									// objective reads "The hamlet of " + name + " is located
									// here.".
									if (lastTouchedTile.locationHere != null) {
										tileDescriptionTitle = lastTouchedTile.locationHere.state.name;
										tileDescriptionText = "";
										
										if (lastTouchedTile.locationHere.state.type == 1) {
											tileDescriptionText = "The town of ";
										}
										
										if (lastTouchedTile.locationHere.state.type == 2) {
											tileDescriptionText = "The hamlet of ";
										}
										
										if (lastTouchedTile.locationHere.state.type == 3) {
											tileDescriptionText = "The monastery of ";
										}
										
										if (lastTouchedTile.locationHere.state.type == 6) {
											tileDescriptionText = "";
										}
										
										tileDescriptionText += lastTouchedTile.locationHere.state.name;
										
										if (lastTouchedTile.locationHere.state.pluralName) {
											tileDescriptionText += " are ";
										} else {
											tileDescriptionText += " is ";
										}
										
										tileDescriptionText += "located here";
										
										// With an objective present, the sentence ends in ", as is
										// one of your objectives." instead of a period, replacing
										// the newline version built above.
										if (!objectiveHere.equals("")) { objectiveHere = ", as is one of your objectives."; }
										else { tileDescriptionText += "."; }
									}
									
									DialogBox tileDescription = new DialogBox(tileDescriptionTitle, tileDescriptionText + objectiveHere, null, DialogBox.TYPE_INFO, DialogBox.ACTION_DESCRIPTION);

									if (tileDescription.group != null) { activeDialogBoxes.add(tileDescription); dialogBoxesLayer.addActor(tileDescription.group); }
									
								}
								
							} // if not move successful
							
						} // if the same tile on up as down
					}
					
					lastTouchedTile = null;
				} // if in wait mode and no section change pending
			} // touch up
		});
		
		
		stage.addActor(HLgame.worldMap.inputOverlay);
		
		
		// Placed at the top of the game area here; repositionActors later stretches it across the
		// real screen width.
		infoBar = new InfoBar();
		infoBar.group.setPosition(0, HLgame.gameH - infoBar.group.getHeight());
		
		stage.addActor(infoBar.group);
		
		
		// Placed at the centre of the game area, where drawTiles puts the party's tile, so the
		// emblem marks the party.
		coatOfArmsImage = new CoatOfArmsImage(HLgame.currentWorldState.playerParty.coatOfArms, 32, new Color(0, 0, 0, 1), true);
		coatOfArmsImage.group.setPosition((HLgame.gameW/2.0f - coatOfArmsImage.group.getWidth()/2), (HLgame.gameH/2.0f - coatOfArmsImage.group.getHeight()/2));
		stage.addActor(coatOfArmsImage.group);
		
		// The first tap after the two-second window has run out resets the count, forces entry
		// into the location under the party and opens a new window. Ten taps within one window
		// call HLgame.sendWorldState(0). Example: with firstTap still 0 the first tap always opens
		// a window, and nine more taps inside two seconds reach 10.
		coatOfArmsImage.group.addListener(new ClickListener() {
			
			
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				
				if (System.currentTimeMillis() - firstTap > 2000) {
					numTaps = 0;
					enterIfAtLocation(true);
					firstTap = System.currentTimeMillis();
				}
				
				numTaps += 1;
				
				if (numTaps >= 10) {
					HLgame.sendWorldState(0);
					numTaps = 0;
				}  
				
				super.touchUp(event,  x,  y,  pointer,  button);
			}
		});
		
		// The link's visibility is set from hasRegion0Map only here, so the click handler checks
		// the flag again before opening the map.
		if (HLgame.currentWorldState.playerParty.hasRegion0Map) {
			infoBar.mapLink.setVisible(true);
		} else {
			infoBar.mapLink.setVisible(false);
		}
		
		// mapOpen tells keyUp that Back should close the map instead of leaving the screen.
		infoBar.mapLink.addListener(new ClickListener() {
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				if (HLgame.currentWorldState.playerParty.hasRegion0Map) {
					MapOverlay mapOverlay = new MapOverlay();
					activeDialogBoxes.add(mapOverlay);
					dialogBoxesLayer.addActor(mapOverlay.group);
					mapOpen = true;
				}
				super.touchUp(event,  x,  y,  pointer,  button);
			}
		});
		
		infoBar.partyScreenLink.addListener(new ClickListener() {
			
			
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				
				JournalOverlay journalOverlay = new JournalOverlay();
				activeDialogBoxes.add(journalOverlay);
				dialogBoxesLayer.addActor(journalOverlay.group);
				ledgerOpen = true;
				
				super.touchUp(event,  x,  y,  pointer,  button);
			}
		});
		// The journal is built while journalSection is 4, and the previous value is put back right
		// after, so the inventory link opens that page without changing the section the plain
		// journal link opens.
		infoBar.inventoryLink.addListener(new ClickListener() {
			
			
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				
				HLgame.prevJournalSection = HLgame.journalSection;
				HLgame.journalSection = 4;
				
				JournalOverlay journalOverlay = new JournalOverlay();
				activeDialogBoxes.add(journalOverlay);
				dialogBoxesLayer.addActor(journalOverlay.group);
				ledgerOpen = true;
				
				HLgame.journalSection = HLgame.prevJournalSection;
				
				super.touchUp(event,  x,  y,  pointer,  button);
			}
		});
		
			
		HLgame.currentWorldState.tagUsedItems();
		HLgame.currentWorldState.playerParty.recalculateCapacities();
		HLgame.currentWorldState.playerParty.removeDuplicatesInQuestTypes();
		
		HLgame.worldMap.mode = 1;
		HLgame.worldMap.showLegalMoves();
		
		// Recomputed on every load, so the cooldown grows with battlesWon: 5 turns at first and 9
		// at most.
		randomEncounterCooldown = Math.min((COOLDOWN_MIN + HLgame.currentWorldState.playerParty.battlesWon/10), COOLDOWN_MAX);
		
		// Objectives must be flagged before the entry checks below, which compare quest stages
		// with the party's tile.
		markObjectives();
		
		// Set before the entry checks so a section change they request can save the world state in
		// render.
		finishedLoadingWorldState = true;
		
		// An encounter location on the party's tile comes first. If it claimed the pending
		// section, the location check is skipped so its result is not overwritten. inLocation
		// forces re-entry into a location the party was inside when the state was saved.
		enterIfHasEncounterLocation();
		
		if (pendingSection != SECTION_ENCOUNTER_LOCATION) {
			enterIfAtLocation(HLgame.currentWorldState.playerParty.inLocation);
		}
		
	}
	
	
	/**
	 * Calls the party method repeatedly until it returns "#done#". Each other non-empty string
	 * goes up as a repeatable hint with ID -1 and clears okForHints. The loop keeps running after
	 * the first message, so every failed quest is reported in one call. Example: returns of "A",
	 * "" and "#done#" show one hint. When okForHints is already false nothing runs.
	 */
	public void failQuestsWithoutPrincipal() {
		if (okForHints) {
			String principalLostString;
			
			do {
				principalLostString = HLgame.currentWorldState.playerParty.failQuestsWithoutPrincipal();
				
				if (!principalLostString.equals("") && !principalLostString.equals("#done#")) {
					showHint("A moot point", principalLostString, -1);
					okForHints = false;
				}
			} while (!principalLostString.equals("#done#"));
			
		}
	}
	
	/**
	 * Called every frame from render, but it advances the turn only in mode 1 once the party has
	 * moved on the current turn, that is when lastTurnMoved is at least currentTurn. Because the
	 * turn number then goes up by one, the next frame fails that check until another move is
	 * recorded, so each move yields exactly one turn. Example: turn 7 with lastTurnMoved 7
	 * advances to turn 8 and then waits.
	 */
	public void tryNextTurn() {
		if (HLgame.worldMap.mode == 1) { 
			boolean okForNextTurn = true;	
			

			if (HLgame.currentWorldState.playerParty.lastTurnMoved < HLgame.currentWorldState.currentTurn) {
				okForNextTurn = false;
			}
			
			if (okForNextTurn) {
				LocationState thisLoc = Location.getLocationAtCoordinates(HLgame.currentWorldState.playerParty.x, HLgame.currentWorldState.playerParty.y);
				
				// Standing on an objective suppresses hints for this turn.
				if (HLgame.currentWorldState.isObjectiveOnTile(HLgame.currentWorldState.playerParty.x, HLgame.currentWorldState.playerParty.y)) {
					okForHints = false;
				}
				
				double randomEncounterRoll = Math.random();
				
				// A random encounter needs no location on the tile, a roll below the chance for
				// the tile's type, and more turns since the last encounter than the cooldown.
				// Example: with cooldown 5 and an encounter on turn 10, a roll on turn 15 gives 5,
				// which is not above 5; turn 16 can trigger.
				if (thisLoc == null && randomEncounterRoll < WorldTile.random_encounter_chance[(HLgame.worldMap.getTileAtCoords(HLgame.currentWorldState.playerParty.x, HLgame.currentWorldState.playerParty.y)).type]) {
					if (HLgame.currentWorldState.currentTurn - HLgame.currentWorldState.lastRandomEncounterOnTurn > randomEncounterCooldown) {
						
						WorldTile tile = HLgame.worldMap.getTileAtCoords(HLgame.currentWorldState.playerParty.x, HLgame.currentWorldState.playerParty.y);
						Array<WorldTile> adj = HLgame.worldMap.getAdjacentTo(tile);
						
						// if the current tile or any adjacent one has a quest objective on it, don't trigger
						
						boolean adjacentObjective = false;
						
						// An objective on the party's tile or any adjacent tile blocks the
						// encounter, so quest encounters are not pre-empted by a random fight.
						if (tile.objective) { adjacentObjective = true; }
						
						for (WorldTile oneAdj : adj) {
							if (oneAdj.objective) { adjacentObjective = true; }
						}
						
						if (!adjacentObjective) {
							// The turn is recorded before randomEncounter runs, so the cooldown
							// restarts even when no encounter type fits this tile.
							HLgame.currentWorldState.lastRandomEncounterOnTurn = HLgame.currentWorldState.currentTurn;
							randomEncounter();
							okForHints = false;
						}
						
						
					}
				}
				
				
				
				failQuestsWithoutPrincipal();
				
				
				// Hints run only when nothing else claimed the turn and the party is outside
				// locations. The else-if chain shows at most one tutorial hint per turn, in order
				// of priority: too few members, no supplies, low supplies, untested party, no job.
				// The final else collects low-resolve members and asks for ability explanations.
				if (okForHints && thisLoc == null) {
					Array<CharacterState> lowResolveMembers = new Array<CharacterState>();

					// Shown when fewer than three members travel and the party has at least 100
					// money.
					if (HLgame.currentWorldState.playerParty.members.size < 3 && !HLgame.currentWorldState.shownHints.contains(HINT_HAND_SHORT, false) && HLgame.currentWorldState.playerParty.money >= 100) {
						
						showHint("A hand short", "It is very dangerous to travel with less than three party members. You should go to a tavern in a town and hire someone.", HINT_HAND_SHORT);
						
					} else if (HLgame.currentWorldState.playerParty.supplies <= 0 && !HLgame.currentWorldState.shownHints.contains(HINT_NO_SUPPLIES, false)) {
						
						showHint("Lack of supplies!", "Party members will permanenty lose resolve due to hardships, in this case lack of supplies. Once a party member loses too much resolve, he will want to retire, taking his share of the loot and leaving you a hand short. You can see the remaining amount of supplies in the top left corner, and you can buy supplies at markets and in stores.", HINT_NO_SUPPLIES);
						
					} else if (HLgame.currentWorldState.playerParty.supplies < 30 && !HLgame.currentWorldState.shownHints.contains(HINT_DWINDLING_SUPPLIES, false)) {
						
						showHint("Dwindling supplies", "Your party needs supplies in order to travel. You can see the amount of supplies remaining in the top left corner. If your party runs out of supplies, party members will permanently lose resolve which may cause them to want to retire. You can buy supplies at markets in towns and in stores in villages, as well as take them from defeated foes.", HINT_DWINDLING_SUPPLIES);
						
					} else if (HLgame.currentWorldState.playerParty.arenaFightsTried < 1 && HLgame.currentWorldState.playerParty.battlesWon < 1 && HLgame.currentWorldState.currentTurn - lastHint > 1 && !HLgame.currentWorldState.shownHints.contains(HINT_TRY_ARENA, false)) {
						
						showHint("Untested", "Combat is dangerous and your party is untested, so it might be a good idea to get some experience and earn some coin in the Fight Pits in " + HLgame.NAME_AUHERTS_BEACON + " before venturing out into the world proper.", HINT_TRY_ARENA);
						
					} else if (HLgame.currentWorldState.playerParty.activeQuests.size < 1 && !HLgame.currentWorldState.shownHints.contains(HINT_GET_A_JOB, false) && HLgame.currentWorldState.currentTurn - lastHint > 3) {
						
						showHint("Idle hands", "It would be advantageous for your party to find a job to do in order to earn money and gain reputation. They can get hired for a job by asking around in a tavern or (if their reputation is high enough) talking to a ruler of a village or a town.", HINT_GET_A_JOB);
						
					} else {
						for (int i=0; i<HLgame.currentWorldState.playerParty.members.size; i++) {
							CharacterState partyMember = HLgame.currentWorldState.playerParty.members.get(i);
							
							// Resolve below 9 collects a member once; lowResolveWarning is set
							// when the warning is written, so a member is warned only once.
							if (partyMember.resolve < 9 && !partyMember.lowResolveWarning) {
								lowResolveMembers.add(partyMember);
							}
							
							// Only the first matching ability per member is explained, in the
							// order 3, 6, 7, 10, 2; explainAbility's own five-turn cooldown spaces
							// these out.
							if (partyMember.hasAbility(3) && partyMember.abilityUsed && !partyMember.abilityExplained) {
								explainAbility(partyMember.uniqueID, 3);
							} else if (partyMember.hasAbility(6) && partyMember.abilityUsed && !partyMember.abilityExplained) {
								explainAbility(partyMember.uniqueID, 6);
							} else if (partyMember.hasAbility(7) && partyMember.abilityUsed && !partyMember.abilityExplained) {
								explainAbility(partyMember.uniqueID, 7);
							} else if (partyMember.hasAbility(10) && partyMember.abilityUsed && !partyMember.abilityExplained) {
								explainAbility(partyMember.uniqueID, 10);
							} else if (partyMember.hasAbility(2) && partyMember.abilityUsed && !partyMember.abilityExplained) {
								explainAbility(partyMember.uniqueID, 2);
							}
							
						}
					}
					
					// Runs after the hints, so a hint shown this turn moves lastHint and makes
					// attainGoal and unattainGoal wait for a later turn.
					for (int i=0; i<HLgame.currentWorldState.playerParty.members.size; i++) {
						CharacterState partyMember = HLgame.currentWorldState.playerParty.members.get(i);
						
						if (!partyMember.goalAttained && partyMember.goalProgress >= 1) {
							attainGoal(partyMember);
						} else if (partyMember.goalAttained && partyMember.goalProgress < 1) {
							unattainGoal(partyMember);
						}
					}
					
					// Needs more than one turn since the last hint. The names join as "A", "A and
					// B" or "A, B and C", and the pronoun set switches to plural for two or more
					// members.
					if (HLgame.currentWorldState.currentTurn - lastHint > 1 && lowResolveMembers.size > 0) {
						
						String lowResolveHint = "";
						
						for (int i=0; i<lowResolveMembers.size; i++) {
							CharacterState lowResolveMember = lowResolveMembers.get(i);
							
							lowResolveMember.lowResolveWarning = true;
							
							if (i > 0) {
								if (i == lowResolveMembers.size - 1) {
									lowResolveHint += " and ";
								} else {
									lowResolveHint += ", ";
								}
							}
							
							lowResolveHint += lowResolveMember.getFirstName();
							
						}
						
						String haveHas = "has";
						String hisTheir = "his";
						String himThem = "him";
						String heThey = "he";
						String getsFedUp = "gets fed up and leaves";
						String wantWants = "wants";
						
						if (lowResolveMembers.size > 1) {
							haveHas = "have";
							hisTheir = "their";
							himThem = "them";
							heThey = "they";
							getsFedUp = "get fed up and leave";
							wantWants = "want";
						}
						
						lowResolveHint += " " + haveHas + " lost a lot of " + hisTheir + " resolve and now " + wantWants + " to retire from adventuring. If you go to a tavern and let " +
								himThem + " retire before " + heThey + " " + getsFedUp + ", the company will retain " + hisTheir + " reputation share and get extra reputation from the stories " +
								heThey + " will tell of " + hisTheir + " adventures with " + HLgame.currentWorldState.playerParty.name + ".";
						
						showHint("Time to part ways", lowResolveHint, -1);
					}
					
				}
				
				// The turn counter goes up only after all checks. The map returns to mode 1 with
				// fresh legal moves, objectives are marked again because quest stages may have
				// changed, and entry into a location is tried without forcing.
				HLgame.currentWorldState.currentTurn += 1;
				
				okForHints = true;
				HLgame.worldMap.mode = 1;
				HLgame.worldMap.showLegalMoves();
				
				markObjectives();
				
				enterIfAtLocation();
				
			}
        }
	}
	
	/**
	 * Creates the shared AssetManager on first use. It queues the atlas only while the map is
	 * unbuilt, because a built map means HLgame.tilesAtlas was already filled; clear first drops
	 * whatever the manager held.
	 */
	public void enqueueAssets() {
		if (HLgame.worldAssetManager == null) { HLgame.worldAssetManager = new AssetManager(); }
		
		if (HLgame.worldMap == null) {
			HLgame.worldAssetManager.clear();
			
			HLgame.worldAssetManager.load(res_tilesAtlas, TextureAtlas.class);
		}
	}
	
	/**
	 * Settles a finished battle that is not an arena fight (arenaFightTier 0). In order it may
	 * revive members at status 2 through a surgeon, moves the members still at status 2 to
	 * ex_members, updates counters and statistics, applies the opportunist bonus, builds the
	 * result text and applies the outcome. It then either opens an aftermath location or shows a
	 * result dialog, deletes the saved battle file and clears currentTacticalState so the battle
	 * is not settled twice.
	 */
	public void resolveTactical() {
		if (HLgame.currentTacticalState != null && HLgame.currentTacticalState.over && HLgame.currentTacticalState.arenaFightTier == 0) {
			Array<String> woundedChars = new Array<String>();
			String woundedCharsString = "";
			Array<String> deadChars = new Array<String>();
			Array<String> healedChars = new Array<String>();
			String deadCharsString = "";
			String healedCharsString = "";
			
			CharacterState surgeonChar = null;
			
			// Only result 1, the branch that writes the victory text, looks for a surgeon: a
			// member at status 1 with ability 2. If several qualify, the last one in the list is
			// used.
			if (HLgame.currentTacticalState.result == 1) {
				if (HLgame.currentWorldState.playerParty.hasAbility(2)) {
					for (int i=0; i<HLgame.currentWorldState.playerParty.members.size; i++) {
						CharacterState partyMember = HLgame.currentWorldState.playerParty.members.get(i);
						if (partyMember.status == 1) {
							if (partyMember.hasAbility(2)) {
								surgeonChar = partyMember;
							}
						}
					}
				}
				
			}
			
			for (int i=0; i<HLgame.currentWorldState.playerParty.members.size; i++) {
				CharacterState partyMember = HLgame.currentWorldState.playerParty.members.get(i);
				
				if (partyMember.status == 2) {
					// A member is eligible unless a valid principal ID and quest ID are both set
					// and this member is that lost principal.
					if (HLgame.currentTacticalState.principalLostId <= -1 || HLgame.currentTacticalState.questID <= -1 || partyMember.uniqueID != HLgame.currentTacticalState.principalLostId) {
						
						if (surgeonChar != null) {
							if (HLgame.currentWorldState.playerParty.hasAbility(2)) {
								// Each eligible member gets its own roll, about a 51% chance of
								// revival.
								if (Math.random() <= 0.51f) {
									// A revived member with a revive goal gains goal_amount toward
									// it, and the surgeon gains 0.34 each time. Three revivals
									// give 1.02, past the threshold of 1 that tryNextTurn checks.
									if (!partyMember.goalAttained && Backstory.getBackstoryByID(partyMember.backstory_id).goal_type == Backstory.GOAL_REVIVE) {
										partyMember.goalProgress += Backstory.getBackstoryByID(partyMember.backstory_id).goal_amount;
									}
									
									surgeonChar.goalProgress += 0.34f;
									
									partyMember.status = 1;
									healedChars.add(partyMember.getFirstName());
								}
							}
						}
						
						// abilityUsed is set whenever a surgeon was present for an eligible
						// member, whether or not the roll succeeded.
						if (surgeonChar != null) {
							surgeonChar.abilityUsed = true;
						}
					}
					
				}
			}
			
			// The iterator's remove deletes members during the walk. Each one still at status 2
			// keeps where and by whom it died, moves to ex_members, and takes its money and
			// reputation shares with it, cut to int. Example: a moneyShare of 12.7 removes 12.
			for (Iterator<CharacterState> iter = HLgame.currentWorldState.playerParty.members.iterator(); iter.hasNext();) {
				CharacterState maybeDead = iter.next();
				
				if (maybeDead.status == 2) {
					
					maybeDead.deadX = HLgame.currentWorldState.playerParty.x;
					maybeDead.deadY = HLgame.currentWorldState.playerParty.y;
					
					for (int i=0; i<HLgame.currentTacticalState.characterStates.size; i++) {
						CharacterState tacChar = HLgame.currentTacticalState.characterStates.get(i);
						if (tacChar.faction == maybeDead.faction && tacChar.uniqueID == maybeDead.uniqueID) {
							maybeDead.deadBy = tacChar.deadBy;
						}
					}
					
					HLgame.currentWorldState.playerParty.ex_members.add(maybeDead);
					deadChars.add(maybeDead.getFirstName());
					HLgame.currentWorldState.playerParty.money -= (int)(maybeDead.moneyShare);
					HLgame.currentWorldState.playerParty.reputation -= (int)(maybeDead.reputationShare);
					iter.remove();
				}
			}
			
			// Counters are updated for the survivors only, since the dead were removed above. A
			// won-battles goal jumps straight to progress 1 once wonBattles reaches goal_amount.
			for (CharacterState partyMember : HLgame.currentWorldState.playerParty.members) {
				if (HLgame.currentTacticalState.result == 3) {
					partyMember.ranAway++;
				}
				
				if (HLgame.currentTacticalState.result == 1) {
					partyMember.wonBattles++;
				}
				
				if (Backstory.getBackstoryByID(partyMember.backstory_id).goal_type == Backstory.GOAL_WON_BATTLES) {
					if (partyMember.wonBattles >= Backstory.getBackstoryByID(partyMember.backstory_id).goal_amount) {
						partyMember.goalProgress = 1;
					}
				}
				
			}
			
			// Only a victory with no deaths counts toward battlesWon, which also lengthens the
			// random encounter cooldown.
			if (HLgame.currentTacticalState.result == 1 && deadChars.size == 0) {
				HLgame.currentWorldState.playerParty.battlesWon++;
			}
			
			HLgame.currentWorldState.playerParty.recalculateCapacities();
			
			// calc statistics
			
			for (CharacterState partyMember : HLgame.currentTacticalState.characterStates) {
				CharacterState worldPartyMember = HLgame.currentWorldState.playerParty.getPartyMemberByUniqueID(partyMember.uniqueID);
				
				if (worldPartyMember != null) {
					worldPartyMember.hitsMade += partyMember.hitsMade;
					worldPartyMember.woundsTaken += partyMember.woundsTaken;
				}
				
				if (partyMember.faction == 1 && partyMember.status == 1 && partyMember.hearts < partyMember.maxHearts) {
					woundedChars.add(partyMember.getFirstName());
				}
			}
			
			String opportunist = "";
				
			// The first member with ability 6 scales the money and loot rewards by 1.5 once, so 30
			// money becomes 45. The ability counts as used only when there was something to take.
			for (CharacterState partyMember : HLgame.currentWorldState.playerParty.members) {
				if (partyMember.hasAbility(6)) {
					opportunist = partyMember.getFirstName();
					
					HLgame.currentTacticalState.money_reward *= 1.5f;
					HLgame.currentTacticalState.loot_reward *= 1.5f;
					
					if (HLgame.currentTacticalState.money_reward > 0 || HLgame.currentTacticalState.loot_reward > 0) {
						partyMember.abilityUsed = true;
					}
					
					break;
				}
			}
			
			String dialogText = "";
			String dialogTitle = "Victory!";
			
			// Joins names as "A", "A and B" or "A, B and C": each name after the first is preceded
			// by ", ", except the last, which gets " and ".
			for (int i=0; i<deadChars.size; i++) {
				String deadChar = deadChars.get(i);
				
				if (i > 0) {
					if (i == deadChars.size - 1 ) {
						deadCharsString += " and ";
					} else {
						deadCharsString += ", ";
					}
				}
				
				deadCharsString += deadChar;
			}
			
			// The death sentence ends in ". ", which the victory text later cuts off with
			// substring(length - 2) so another clause can follow.
			if (deadChars.size > 0) {
				if (deadChars.size > 1) {
					deadCharsString += " have ";
				} else {
					deadCharsString += " has ";
				}
				
				deadCharsString += "died from ";
				
				if (deadChars.size > 1) {
					deadCharsString += "their";
				} else {
					deadCharsString += "his";
				}
				
				deadCharsString += " wounds";
				
				if (surgeonChar != null && deadChars.size > 0) {
					deadCharsString += " despite " + surgeonChar.getFirstName() + "'s efforts";
				}
				
				
				deadCharsString += ". ";
			}
			
			// The healed sentence comes before the deaths, and "Unfortunately, " leads into the
			// death sentence when someone still died.
			if (healedChars.size > 0) {
				if (surgeonChar != null) { healedCharsString += "A miracle! " + surgeonChar.getFirstName() + "'s skill at surgery has saved "; }
				
				for (int i=0; i<healedChars.size; i++) {
					String healedChar = healedChars.get(i);
					
					if (i > 0) {
						if (i == healedChars.size - 1) {
							healedCharsString += " and ";
						} else {
							healedCharsString += ", ";
						}
					}
					
					healedCharsString += healedChar;
				}
				
				healedCharsString += " from certain death. ";
				
				if (deadChars.size > 0) { healedCharsString += "Unfortunately, "; }
				
			}
			
			// "Furthermore, " links the wounded sentence to a death sentence and is added only
			// when both exist.
			if (deadChars.size > 0 && woundedChars.size > 0) {
				woundedCharsString += "Furthermore, ";
			}
			
			for (int i=0; i<woundedChars.size; i++) {
				String woundedChar = woundedChars.get(i);
				if (i > 0) {
					if (i == woundedChars.size - 1) {
						woundedCharsString += " and ";
					} else {
						woundedCharsString += ", ";
					}
				}
				
				woundedCharsString += woundedChar;
			}
			
			// Ends in "been wounded. " so later code can drop the last two characters and
			// continue. Example: "Ann has been wounded. " becomes "Ann has been wounded,
			// permanently damaging his resolve.".
			if (woundedChars.size > 0) {
				if (woundedChars.size > 1) {
					woundedCharsString += " have ";
				} else {
					woundedCharsString += " has ";
				}
				
				woundedCharsString += "been wounded. ";
			}
			
			// Result 2, or a party with no members left after a win, counts as defeat: the game
			// ends and the final report is sent.
			if (HLgame.currentTacticalState.result == 2 || HLgame.currentWorldState.playerParty.members.size == 0) {
				dialogTitle = "Defeat!";
				dialogText += deadCharsString;
				dialogText += HLgame.currentWorldState.playerParty.name + " are no more.";
				HLgame.currentWorldState.gameOver = true;
				
				HLgame.sendFinalReport();
			} else if (HLgame.currentTacticalState.result == 3) {
				// A retreat costs the reputation reward as a penalty, but at most 5: a reward of 8
				// gives -5, a reward of 3 gives -3.
				HLgame.currentWorldState.playerParty.addReputation(Math.max(-5, -HLgame.currentTacticalState.reputation_reward));
				
				dialogTitle = "Retreat!";
				
				dialogText += healedCharsString + deadCharsString;
				if (deadChars.size > 0) { dialogText += woundedCharsString; }
				
				String packAnimalsString = "";
				
				// Losing the pack animals lowers the carrying limits, so recalculateCapacities
				// runs again.
				if (HLgame.currentWorldState.playerParty.packAnimals) {
					HLgame.currentWorldState.playerParty.packAnimals = false;
					
					packAnimalsString += ", as well as your pack animals";
					HLgame.currentWorldState.playerParty.recalculateCapacities();
				}
				
				if (HLgame.currentWorldState.playerParty.members.size == 1) {
					dialogText += HLgame.currentWorldState.playerParty.members.first().getFirstName() + " has managed to escape, but was forced to leave behind most of the loot and supplies" + packAnimalsString + ".";
				} else {
					dialogText += "Your party has run away and was forced to leave behind most of your loot and supplies" + packAnimalsString + ".";
				}
				
				
				
				String hisOrTheir = "his";
				if (woundedChars.size > 1) {
					hisOrTheir = "their";
				}
				
				// With deaths the wounded sentence was already appended above, so it is added here
				// only when nobody died.
				if (deadChars.size == 0 && woundedChars.size > 0) {
					dialogText += " " + woundedCharsString.substring(0, woundedCharsString.length() - 2) + ", permanently damaging " + hisOrTheir + " resolve.";
				}
				
				// Integer division floors the result: 10 supplies leave 2 and 3 loot leave 0.
				HLgame.currentWorldState.playerParty.supplies /= 4;
				HLgame.currentWorldState.playerParty.loot /= 4;
				
			} else if (HLgame.currentTacticalState.result == 1) {
				
				// Builds the reward phrase from its non-zero parts. Loot after money gets ", "
				// when supplies follow and " and " otherwise. Example: 20 money, 3 loot and 5
				// supplies read "20$, 3 bits of loot and 5 bundles of food and supplies".
				String moneyString = "";
				
				if (HLgame.currentTacticalState.money_reward > 0) {
					moneyString += HLgame.currentTacticalState.money_reward + "$";
				}
				
				String lootString = "";
				if (HLgame.currentTacticalState.loot_reward > 0) {
					if (!moneyString.equals("")) {
						if (HLgame.currentTacticalState.supplies_reward > 0) {
							lootString += ", ";
						} else {
							lootString += " and ";
						}
					}
					
					lootString += HLgame.currentTacticalState.loot_reward + " bit";
					
					if (HLgame.currentTacticalState.loot_reward > 1) {
						lootString += "s";
					}
					
					lootString += " of loot";
				}
				
				String supplyString = "";
				if (HLgame.currentTacticalState.supplies_reward > 0) {
					if (!lootString.equals("") || !moneyString.equals("")) { supplyString += " and "; }
					
					supplyString += HLgame.currentTacticalState.supplies_reward + " bundle";
					
					if (HLgame.currentTacticalState.supplies_reward > 1) {
						supplyString += "s";
					}
					
					supplyString += " of food and supplies";
				}
				
				String leftBehindStuffString = "";
				
				// Money goes through addMoney and the reputation gain is capped at 10; supplies
				// and loot are added raw and then trimmed to capacity below.
				HLgame.currentWorldState.playerParty.addMoney(HLgame.currentTacticalState.money_reward);
				
				HLgame.currentWorldState.playerParty.supplies += HLgame.currentTacticalState.supplies_reward;
				
				HLgame.currentWorldState.playerParty.addReputation(Math.min(10, HLgame.currentTacticalState.reputation_reward));
				
				HLgame.currentWorldState.playerParty.loot += HLgame.currentTacticalState.loot_reward;
		    		
				int leftLoot = 0;
				int leftSupplies = 0;
				
				// The amount above capacity is dropped and reported. Example: 40 loot with maxLoot
				// 30 keeps 30 and reports 10 left behind.
				if (HLgame.currentWorldState.playerParty.loot > HLgame.currentWorldState.playerParty.maxLoot) {
					leftLoot = HLgame.currentWorldState.playerParty.loot - HLgame.currentWorldState.playerParty.maxLoot;
					HLgame.currentWorldState.playerParty.loot = HLgame.currentWorldState.playerParty.maxLoot;
				}
				
				if (HLgame.currentWorldState.playerParty.supplies > HLgame.currentWorldState.playerParty.maxSupplies) {
					leftSupplies = HLgame.currentWorldState.playerParty.supplies - HLgame.currentWorldState.playerParty.maxSupplies;
					HLgame.currentWorldState.playerParty.supplies = HLgame.currentWorldState.playerParty.maxSupplies;
				}
				
				if (leftLoot > 0 || leftSupplies > 0) {
					leftBehindStuffString += " Unfortunately, you were unable to carry all the ";
					
					if (leftLoot > 0) { leftBehindStuffString += "loot"; }
					if (leftSupplies > 0) {
						if (leftLoot > 0) { leftBehindStuffString += " and "; }
						leftBehindStuffString += "supplies";
					}
					
					leftBehindStuffString += " you've found, so you were forced to leave some behind.";
				}
				
				// The healed, dead and wounded sentences are joined and the trailing ". " is cut
				// off so ", so this seems like a hollow victory" can follow.
				if (deadChars.size > 0) {
					// When the victory opens an aftermath location, this text is formatted into
					// that location's description below, and the blank lines set it apart.
					if (HLgame.currentTacticalState.result == 1 && HLgame.currentTacticalState.victoryLocationStateType > 0) {
						dialogText += "\n\n";
					}
					
					deadCharsString = healedCharsString + deadCharsString;
					deadCharsString += woundedCharsString;
					
					dialogText += deadCharsString.substring(0, deadCharsString.length() - 2) + ", so this seems like a hollow victory. ";
					
					if (moneyString.equals("") && lootString.equals("") && supplyString.equals("")) {
						dialogText += "Even worse, the enemy had nothing to loot.";
					} else {
						dialogText += "You halfheartedly search the defeated enemy and find " + moneyString + lootString + supplyString + "." + leftBehindStuffString;
					}
					
				} else {
					if (HLgame.currentTacticalState.result == 1 && HLgame.currentTacticalState.victoryLocationStateType > 0 && !healedCharsString.equals("")) {
						dialogText += "\n\n";
					}
					
					dialogText += healedCharsString;
					
					// In the aftermath case the usual opening sentence is replaced by blank lines.
					if (HLgame.currentTacticalState.result == 1 && HLgame.currentTacticalState.victoryLocationStateType > 0) {
						dialogText += "\n\n";
					} else {
						dialogText += "Your party is victorious in combat. ";
					}
					
					
					
					if (moneyString.equals("") && lootString.equals("") && supplyString.equals("")) {
						dialogText += "The enemy had nothing to loot.";
					} else {
						
						if (!opportunist.equals("")) {
							dialogText += "Thanks to " + opportunist + "'s talent for finding hidden valuables, you have expertly looted the defeated enemy,";
						} else {
							dialogText += "You have looted the defeated enemy,";
						}
						
						dialogText += " and have found " + moneyString + lootString + supplyString + "." + leftBehindStuffString;
					}
					
					String hisOrTheir = "his";
					if (woundedChars.size > 1) {
						hisOrTheir = "their";
					}
					
					if (woundedChars.size > 0) {
						dialogText += " " + woundedCharsString.substring(0, woundedCharsString.length() - 2) + ", permanently damaging " + hisOrTheir + " resolve.";
					}
				}
				
				
			}
			
			// Kept in HLgame after the tactical state is cleared below.
			HLgame.lastBattleResultDialogText = dialogText;
			
			// A victory with a location type creates the aftermath location on the party's tile,
			// with the battle text formatted into its description template, and requests entry.
			// Type 312 also completes a matching quest stage and fills five placeholders; any
			// other type fills one. Without a location type, a dialog shows the result instead.
			if (HLgame.currentTacticalState.result == 1 && HLgame.currentTacticalState.victoryLocationStateType > 0) {
				HLgame.currentWorldState.encounterLocation = new LocationState(HLgame.currentTacticalState.victoryLocationStateType, HLgame.currentWorldState.playerParty.x, HLgame.currentWorldState.playerParty.y, "Aftermath of battle", "random", -1);
				
				if (HLgame.currentTacticalState.victoryLocationStateType == 312) {
					
					// complete the matching quest stage and find the location of the next one
					
					LocationState furrierLocation = null;
					
					for (int i=0; i<HLgame.currentWorldState.playerParty.activeQuests.size; i++) {
						Quest q = HLgame.currentWorldState.playerParty.activeQuests.get(i);
						
						if (q.type == 26) {
							QuestStage qs = q.getCurrentStage();
							
							// Of the active quests of type 26, the first whose current stage has
							// type 33 has that stage completed; the stage fetched afterwards gives
							// the location_id used for the description.
							if (qs.type == 33) {
								qs.completed = true;
								qs = q.getCurrentStage();
								
								furrierLocation = HLgame.currentWorldState.getLocationStateById(qs.location_id);
								break;
							}
						}
					}
					
					
					
					// A member with backstory 11, or else one with backstory 5, changes the pelt
					// sentence.
					CharacterState questPartyMember = HLgame.currentWorldState.playerParty.getPartyMemberByBackstory(11, false);
					
					if (questPartyMember == null) { questPartyMember = HLgame.currentWorldState.playerParty.getPartyMemberByBackstory(5, false); }
					
					String peltRemoveString = "It takes you a long time to remove the pelts, but miraculously you don't make a mess of it.";
					if (questPartyMember != null) {
						peltRemoveString = questPartyMember.getFirstName() + " is an experienced hunter, so it doesn't take him long to remove the pelts.";
					}
					
					HLgame.currentWorldState.encounterLocation.main_description = String.format(HLgame.currentWorldState.encounterLocation.main_description, dialogText, peltRemoveString, furrierLocation.market_name, furrierLocation.name, furrierLocation.describeLocationRelativeToParty());
				} else {
					HLgame.currentWorldState.encounterLocation.main_description = String.format(HLgame.currentWorldState.encounterLocation.main_description, dialogText);
				}
				
				
				pendingSection = SECTION_ENCOUNTER_LOCATION;
				
			} else {
				BattleResultDialog battleResultDialog = new BattleResultDialog(dialogTitle, dialogText, null, DialogBox.TYPE_INFO);
				activeDialogBoxes.add(battleResultDialog);
				dialogBoxesLayer.addActor(battleResultDialog.group);
			}
			
			// Deleting the saved battle and clearing currentTacticalState keeps a later World from
			// resuming or settling this battle again.
			FileHandle tacticalStateFile = Gdx.files.local("currentTacticalState.json");
			if (tacticalStateFile.exists()) { tacticalStateFile.delete(); }
			
			HLgame.currentTacticalState = null;
		}
	}
	
	public void randomEncounter() {
		randomEncounter(RANDOM_ENCOUNTER_FIELD);
	}
	
	/**
	 * Lists the encounter types allowed for the tile type (type 3 for ruins), keeps those whose
	 * region limit contains the party's tile (bounds inclusive), drops recent picks, and picks one
	 * at random. encounterTypes and encounterRegionLimits are parallel arrays matched by index.
	 * The pick becomes encounterLocation and a pending section. With no candidate left it falls
	 * back to entering a location on the tile, or does nothing.
	 */
	public void randomEncounter(int randomEncounterLocationType) {
		Array<Integer> allowedEncounterTypes = new Array<Integer>();
		
		WorldTile currentTile = HLgame.worldMap.getTileAtCoords(HLgame.currentWorldState.playerParty.x, HLgame.currentWorldState.playerParty.y);
		
		int currentTileType = currentTile.type;
		
		if (randomEncounterLocationType == RANDOM_ENCOUNTER_RUIN) {
			currentTileType = 3;
		}
		
		// Tile types beyond the allowed_enemy_types table give no candidates.
		if (WorldTile.allowed_enemy_types.length > currentTileType) {
			int[] enemy_types = WorldTile.allowed_enemy_types[currentTileType];
			
			for (int j=0; j<enemy_types.length; j++) {
				int one_enemy_type = enemy_types[j];
				
				int regionLimitIndex = -1;
				
				for (int k=0; k<LocationState.encounterTypes.length; k++) {
					if (LocationState.encounterTypes[k] == one_enemy_type) {
						regionLimitIndex = k;
						break;
					}
				}
				
				if (regionLimitIndex >= 0 && LocationState.encounterRegionLimits.length > regionLimitIndex) {
					RegionLimit regionLimit = LocationState.encounterRegionLimits[regionLimitIndex];
					
					if ((currentTile.x >= regionLimit.minX && currentTile.x <= regionLimit.maxX) && (currentTile.y >= regionLimit.minY && currentTile.y <= regionLimit.maxY)) {
						allowedEncounterTypes.add(one_enemy_type);
					}
				}
			}
		}
		
		
		// removeValue drops one match per call, so each while loop removes all copies of a recent
		// type. Field encounters avoid the last two or three picks, depending on the history
		// length; ruins avoid the last three.
		if (randomEncounterLocationType == RANDOM_ENCOUNTER_FIELD) {
			if (allowedEncounterTypes.contains(HLgame.currentWorldState.lastRandomEncounters[0], false)) {
				while (allowedEncounterTypes.removeValue(HLgame.currentWorldState.lastRandomEncounters[0], false));
			}
			if (allowedEncounterTypes.contains(HLgame.currentWorldState.lastRandomEncounters[1], false)) {
				while (allowedEncounterTypes.removeValue(HLgame.currentWorldState.lastRandomEncounters[1], false));
			}
			if (HLgame.currentWorldState.lastRandomEncounters.length > 2 && allowedEncounterTypes.contains(HLgame.currentWorldState.lastRandomEncounters[2], false)) {
				while (allowedEncounterTypes.removeValue(HLgame.currentWorldState.lastRandomEncounters[2], false));
			}
		} else if (randomEncounterLocationType == RANDOM_ENCOUNTER_RUIN) {
			if (allowedEncounterTypes.contains(HLgame.currentWorldState.lastRuinEncounters[0], false)) {
				while (allowedEncounterTypes.removeValue(HLgame.currentWorldState.lastRuinEncounters[0], false));
			}
			if (allowedEncounterTypes.contains(HLgame.currentWorldState.lastRuinEncounters[1], false)) {
				while (allowedEncounterTypes.removeValue(HLgame.currentWorldState.lastRuinEncounters[1], false));
			}
			if (allowedEncounterTypes.contains(HLgame.currentWorldState.lastRuinEncounters[2], false)) {
				while (allowedEncounterTypes.removeValue(HLgame.currentWorldState.lastRuinEncounters[2], false));
			}
		}
		
		
		
		if (allowedEncounterTypes.size > 0) {
			// Inside the timberwolf region, encounter type 29 replaces the random pick whenever it
			// is allowed and quest stage 33 is active.
			int randomEncounterType = allowedEncounterTypes.random();
			
			// inside the timberwolf region, encounter 29 is forced while quest stage 33 is active
			if (HLgame.currentWorldState.playerParty.inRegionLimit(LocationState.timberwolfRegionLimit) && allowedEncounterTypes.contains(29, false) && HLgame.currentWorldState.playerParty.isActiveQuestStage(33)) {
				randomEncounterType = 29;
			}
			
			// The history shifts left and the new pick fills the last slot. Example: [4, 9, 12]
			// picking 7 becomes [9, 12, 7].
			if (randomEncounterLocationType == RANDOM_ENCOUNTER_FIELD) {
				HLgame.currentWorldState.lastRandomEncounters[0] = HLgame.currentWorldState.lastRandomEncounters[1];
				if (HLgame.currentWorldState.lastRandomEncounters.length > 2) {
					HLgame.currentWorldState.lastRandomEncounters[1] = HLgame.currentWorldState.lastRandomEncounters[2];
					HLgame.currentWorldState.lastRandomEncounters[2] = randomEncounterType;
				} else {
					HLgame.currentWorldState.lastRandomEncounters[1] = randomEncounterType;
				}
			} else if (randomEncounterLocationType == RANDOM_ENCOUNTER_RUIN) {
				HLgame.currentWorldState.lastRuinEncounters[0] = HLgame.currentWorldState.lastRuinEncounters[1];
				HLgame.currentWorldState.lastRuinEncounters[1] = HLgame.currentWorldState.lastRuinEncounters[2];
				
				HLgame.currentWorldState.lastRuinEncounters[2] = randomEncounterType;
			}
			
			
			HLgame.currentWorldState.encounterLocation = new LocationState(randomEncounterType, HLgame.currentWorldState.playerParty.x, HLgame.currentWorldState.playerParty.y, "random", "random", -1);
			pendingSection = SECTION_ENCOUNTER_LOCATION;
			
		} else {
			if (currentTile.locationHere != null) {
				pendingSection = SECTION_LOCATION;
			}
		}
	}
	
	public void enterIfAtLocation() {
		enterIfAtLocation(false);
	}
	
	/**
	 * Requests entry unless the game is over. It needs noMatterWhat, or a party standing still
	 * (origin equals position) that has not left a location this turn. A quest objective takes
	 * precedence; then a location on the tile; then a stored encounter location on the same tile.
	 */
	public void enterIfAtLocation(boolean noMatterWhat) {
		
        if (!HLgame.currentWorldState.gameOver && (noMatterWhat || (HLgame.currentWorldState.playerParty.originx == HLgame.currentWorldState.playerParty.x && HLgame.currentWorldState.playerParty.originy == HLgame.currentWorldState.playerParty.y && HLgame.currentWorldState.playerParty.exitedLocationOnTurn != HLgame.currentWorldState.currentTurn))) {
	        	
        		WorldTile currentTile = HLgame.worldMap.getTileAtCoords(HLgame.currentWorldState.playerParty.x, HLgame.currentWorldState.playerParty.y);
	        	
	        	if (!triggerObjectiveOnTile(noMatterWhat)) {
	        		if (currentTile != null && currentTile.locationHere != null) {
	        		
	        			// check if any circumstance mandates specific encounter
	        		
	        			boolean questRequiresEncounter = false;
	        			
	        			if (currentTile.locationHere.state.type == 5) {
	        				if (HLgame.currentWorldState.playerParty.isActiveQuest(24)) {
	        					Quest researchNotesQuest = HLgame.currentWorldState.playerParty.getFirstQuestWithObjectiveAtLocation(currentTile.locationHere.state.id);
	        					
	        					if (researchNotesQuest != null && researchNotesQuest.type == 24 && researchNotesQuest.getCurrentStage().location_id.equals(currentTile.locationHere.state.id)) {
	        						questRequiresEncounter = true;
	        					}
	        				}
	        			}
	        			
	        			// && binds tighter than ||, so questRequiresEncounter forces the ruin
	        			// encounter regardless of the chance check. Otherwise a type 5 location
	        			// with a positive chance rolls against it, unless the last ruin encounter
	        			// happened at this same location.
	        			if (currentTile.locationHere.state.type == 5 && currentTile.locationHere.state.randomEncounterChance > 0
	        						&& !HLgame.currentWorldState.lastRuinEncounterLocationId.equals(currentTile.locationHere.state.id) && Math.random() < currentTile.locationHere.state.randomEncounterChance
	        					 || questRequiresEncounter) {
	        				
	        				// Recording the exit turn stops enterIfAtLocation and
	        				// triggerObjectiveOnTile from firing again this turn unless forced.
	        				HLgame.currentWorldState.playerParty.exitedLocationOnTurn = HLgame.currentWorldState.currentTurn;
	        				
	        				HLgame.currentWorldState.lastRuinEncounterLocationId = currentTile.locationHere.state.id;
	        				
	        				randomEncounter(RANDOM_ENCOUNTER_RUIN);
	        			} else {
	        				pendingSection = SECTION_LOCATION;
	        			}
	        			
	        		} else if (currentTile != null && HLgame.currentWorldState.encounterLocation != null) {
	        			if (HLgame.currentWorldState.encounterLocation.x == currentTile.x && HLgame.currentWorldState.encounterLocation.y == currentTile.y) {
	        				pendingSection = SECTION_ENCOUNTER_LOCATION;
	        			}
	        		}
	        	}
        }
	}
	
	/**
	 * Used when the screen loads: an objective on the tile wins, otherwise a stored encounter
	 * location on the party's tile is entered.
	 */
	public void enterIfHasEncounterLocation() {
		if (HLgame.currentWorldState.encounterLocation != null) {
			WorldTile currentTile = HLgame.worldMap.getTileAtCoords(HLgame.currentWorldState.playerParty.x, HLgame.currentWorldState.playerParty.y);
			
			if (!triggerObjectiveOnTile()) {
				if (currentTile != null && HLgame.currentWorldState.encounterLocation != null) {
					if (HLgame.currentWorldState.encounterLocation.x == currentTile.x && HLgame.currentWorldState.encounterLocation.y == currentTile.y) {
						pendingSection = SECTION_ENCOUNTER_LOCATION;
					}
				}
			}
			
		}
	}
	
	public boolean triggerObjectiveOnTile() {
        return triggerObjectiveOnTile(false);
    }
	
	/**
	 * Returns false when the game is over, or when the party left a location this turn and
	 * atAllCosts is false. Otherwise the first active quest whose current stage triggers an
	 * encounter, and lies on the party's coordinates or at the location there, becomes
	 * encounterLocation. The method then returns true and suppresses hints for the turn.
	 */
	public boolean triggerObjectiveOnTile(boolean atAllCosts) {
		if (HLgame.currentWorldState.gameOver ||
        		(HLgame.currentWorldState.playerParty.exitedLocationOnTurn == HLgame.currentWorldState.currentTurn && !atAllCosts)) {
        	return false;
		}
		
		
		for (Quest quest : HLgame.currentWorldState.playerParty.activeQuests) {
        	QuestStage qs = quest.getCurrentStage();
        	
        	// The length check keeps stage types beyond the STAGE_TRIGGERS_ENCOUNTER table from
        	// being read.
        	if (qs != null && QuestStage.STAGE_TRIGGERS_ENCOUNTER.length > qs.type && QuestStage.STAGE_TRIGGERS_ENCOUNTER[qs.type]) {
        		
        		LocationState thisLoc = Location.getLocationAtCoordinates(HLgame.currentWorldState.playerParty.x, HLgame.currentWorldState.playerParty.y);
        		if ((qs.x == HLgame.currentWorldState.playerParty.x && qs.y == HLgame.currentWorldState.playerParty.y) || (thisLoc != null && qs.location_id.equals(thisLoc.id))) {
        			
        			okForHints = false;
        			
        			HLgame.currentWorldState.encounterLocation = new LocationState(qs.locationType, HLgame.currentWorldState.playerParty.x, HLgame.currentWorldState.playerParty.y, Quest.questNames[quest.type], "random", quest.uniqueID);
        			pendingSection = SECTION_ENCOUNTER_LOCATION;
        			
        			return true;
        			
        		}
        		
        	}
        }
		return false;
	}

	/**
	 * Called by processPartyMovement when the party arrives on a new tile. The party uses the
	 * tile's consumesSupply once per member who lacks ability 3; members with it count as using
	 * their ability. Example: consumesSupply 2 and four members, one with ability 3, costs 6.
	 */
	public void processSupplyConsumption() {
		// members with ability 3 don't consume supplies
		
		int membersConsumingSupplies = 0;
		
		for (int i=0; i<HLgame.currentWorldState.playerParty.members.size; i++) {
			CharacterState partyMember = HLgame.currentWorldState.playerParty.members.get(i);
			Backstory.getBackstoryByID(partyMember.backstory_id);
			
			
			if (!partyMember.hasAbility(3)) {
				membersConsumingSupplies++;
			} else {
				partyMember.abilityUsed = true;
			}
		}
		
		WorldTile currentTile = HLgame.worldMap.getTileAtCoords(HLgame.currentWorldState.playerParty.x, HLgame.currentWorldState.playerParty.y);
		
		if (currentTile != null) {
			int consumedSupplies = currentTile.consumesSupply * membersConsumingSupplies;
			
			HLgame.currentWorldState.playerParty.supplies -= consumedSupplies;
			
			// Going below zero clamps supplies to 0 and takes 1 resolve from every member, with
			// resolve floored at 0. A party left at exactly 0 pays again on the next tile that
			// costs anything.
			if (HLgame.currentWorldState.playerParty.supplies < 0) {
				HLgame.addToLog("Lack of supplies! Party members lose resolve!");
				
				HLgame.currentWorldState.playerParty.supplies = 0;
				
				for (int i=0; i<HLgame.currentWorldState.playerParty.members.size; i++) {
					CharacterState partyMember = HLgame.currentWorldState.playerParty.members.get(i);
					partyMember.resolve -= 1;
					if (partyMember.resolve < 0) { partyMember.resolve = 0; }
				}
			}
		}
		
	}
	
	/**
	 * Marks the tile discovered and adds its coordinates to the saved list unless already present.
	 * Only a new entry advances discover-tiles goals, by 1/goal_amount each. Example: goal_amount
	 * 50 adds 0.02 per new tile toward the threshold of 1.
	 */
	public void discoverTile(WorldTile tile) {
		tile.discovered = true;
		
		boolean inDiscoveredList = false;
		
		for (int i=0; i<HLgame.currentWorldState.discoveredTiles.size; i++) {
			DiscoveredTile dt = HLgame.currentWorldState.discoveredTiles.get(i);
			
			if (dt.x == tile.x && dt.y == tile.y) {
				inDiscoveredList = true;
				break;
			}
		}
		
		if (!inDiscoveredList) {
			HLgame.currentWorldState.discoveredTiles.add(new DiscoveredTile(tile.x, tile.y));
			
			for (CharacterState partyMember : HLgame.currentWorldState.playerParty.members) {
				if (!partyMember.goalAttained) {
					Backstory backstory = Backstory.getBackstoryByID(partyMember.backstory_id);
					
					if (backstory.goal_type == Backstory.GOAL_DISCOVER_TILES) {
						partyMember.goalProgress += (1.0f/backstory.goal_amount);
					}
					
					
				}
			}
			
			
		}
	}
	
	/**
	 * Runs every frame. While movementCompletion is below 1 it advances the step animation and
	 * sets the display offset. Once it equals 1 (the clamp makes it exactly 1) the arrival is
	 * handled, and the later frames at 1 find origin equal to position, so supplies and discovery
	 * run once per step.
	 */
	public void processPartyMovement() {
		if (HLgame.worldMap != null) {
			Party party = HLgame.currentWorldState.playerParty;
			boolean newTile = false;
			
			if (party.movementCompletion == 1) {
				if (party.originx != party.x || party.originy != party.y) {
					newTile = true;
					
					processSupplyConsumption();
				}
				
				party.originx = party.x;
				party.originy = party.y;
				party.movementDisplacementX = 0;
				party.movementDisplacementY = 0;
				HLgame.worldMap.mode = 1;
				
				
				
				if (newTile) {
					WorldTile currentTile = HLgame.worldMap.getTileAtCoords(party.x, party.y);
					
					if (!currentTile.discovered) {
						discoverTile(currentTile);
					}
					
					// Arrival reveals the ring of neighbours. With a spyglass each neighbour not
					// of types 6, 13 or 12 also reveals its own neighbours, giving a second ring.
					Array<WorldTile> newDiscoveries = HLgame.worldMap.getAdjacentTo(currentTile, true);
					
					for (WorldTile discovery : newDiscoveries) {
						if (!discovery.discovered) {
							discoverTile(discovery);
						}
						
						// the spyglass also reveals the ring beyond, except past tiles of type 6, 13 and 12
						if (HLgame.currentWorldState.playerParty.spyglass && discovery.type != 6 && discovery.type != 13
							&& discovery.type != 12) {
							Array<WorldTile> spyglassDiscoveries = HLgame.worldMap.getAdjacentTo(discovery, true);

							for (WorldTile spyglassDiscovery : spyglassDiscoveries) {
								if (!spyglassDiscovery.discovered) {
									discoverTile(spyglassDiscovery);
								}
							}
						}
					}
				}
			} else {
				// The offset shrinks from the full origin-to-destination distance to zero.
				// Example: completion 0.25 leaves 75% of it, and drawTiles adds it to the scroll
				// so the view glides onto the new tile.
				party.movementCompletion += moveAnimSpeed * lastDelta;
				if (party.movementCompletion > 1) { party.movementCompletion = 1; }
				
				float[] origin = HLgame.worldMap.getTileCenter(HLgame.worldMap.getTileAtCoords(party.originx, party.originy));
				float[] destination = HLgame.worldMap.getTileCenter(HLgame.worldMap.getTileAtCoords(party.x, party.y));
				
				party.movementDisplacementX = (origin[0] - destination[0]) * (1 - party.movementCompletion);
				party.movementDisplacementY = (origin[1] - destination[1]) * (1 - party.movementCompletion);
			}
			
			
		}
	}
	
	/**
	 * maxSupplies/2 and maxSupplies/4 are integer divisions. Example: with 90 max, 21 or less is
	 * red, 22 to 44 is yellow, and 45 and up is white.
	 */
	public void updateSupplyIndicator() {
		infoBar.labelSuppliesAmount.setText(String.valueOf(HLgame.currentWorldState.playerParty.supplies));
		
		if (HLgame.currentWorldState.playerParty.supplies < HLgame.currentWorldState.playerParty.maxSupplies/4) {
			infoBar.labelSuppliesAmount.setStyle(HLgame.bigRedText);
		} else if (HLgame.currentWorldState.playerParty.supplies < HLgame.currentWorldState.playerParty.maxSupplies/2) {
			infoBar.labelSuppliesAmount.setStyle(HLgame.bigYellowText);
		} else {
			infoBar.labelSuppliesAmount.setStyle(HLgame.bigWhiteText);
		}
		
	}
	
	/**
	 * Count of tiles drawn in the last frame, shown by drawDebugInfo.
	 */
	int numTilesDrawn;
	
	/**
	 * Draws the map inside render's open batch. Tiles off screen are skipped and undiscovered ones
	 * are not drawn. Layers go in order: base tile, water animation, beaches or waves, roads or
	 * forest, rivers and deltas, bridges, location icon, then the selection, objective, mark and
	 * legal-move frames.
	 */
	public void drawTiles() {
		if (HLgame.worldMap != null && HLgame.currentWorldState != null) {

			numTilesDrawn = 0;
			
			scrollX = 0;
			scrollY = 0;
			
			WorldTile centerTile = HLgame.worldMap.getTileAtCoords(HLgame.currentWorldState.playerParty.x, HLgame.currentWorldState.playerParty.y);

			// center the view on the party's tile, offset by the running move animation
			
			float[] scrollDisplace = HLgame.worldMap.getTileCenter(centerTile);
			
			// Puts the party tile's centre at the screen centre, shifted by the move animation.
			// Example: a centre at (620, 380) on a 400 by 240 game area with no move under way
			// gives a scroll of (420, 260).
			scrollX = HLgame.currentWorldState.playerParty.movementDisplacementX + scrollDisplace[0] - HLgame.gameW/2.0f;
			scrollY = HLgame.currentWorldState.playerParty.movementDisplacementY + scrollDisplace[1] - HLgame.gameH/2.0f;
			
			Array<Integer> tilesToDraw = new Array<Integer>();
			
			for (int it=0; it < HLgame.worldMap.allTiles.size; it++) {
				WorldTile tile = HLgame.worldMap.allTiles.get(it);
				
				// A tile is culled when it lies a full sprite width left of the screen or below
				// it, or starts beyond its right or top edge.
				if (tile.pixelx - scrollX < 0 - HLgame.worldMap.tileCache[tile.type].getWidth()) { continue; }
				else if (tile.pixelx - scrollX > HLgame.gameW) { continue; }
				else if (tile.pixely - scrollY < 0 - HLgame.worldMap.tileCache[tile.type].getHeight()) { continue; }
				else if (tile.pixely - scrollY > HLgame.gameH) { continue; }
				
				if (tile.discovered) {
					
					HLgame.worldMap.tileCache[tile.type].setPosition(tile.pixelx - scrollX, tile.pixely - scrollY);
					HLgame.worldMap.tileCache[tile.type].draw(game.batch);
					
					if (tile.type == 2) {
						game.batch.draw(HLgame.worldMap.waterTileAnimationCache.getKeyFrame(animationTimer + HLgame.worldMap.animationPhase, true), tile.pixelx - scrollX, tile.pixely - scrollY);
					}
					
					if (tile.type != 2) {
					
						for (int be=0; be < tile.beachDirections.length; be++) {
							if (tile.beachDirections[be]) {
								HLgame.worldMap.beachSprite[be].setPosition(tile.pixelx - scrollX, tile.pixely - scrollY);
								HLgame.worldMap.beachSprite[be].draw(game.batch);
							}
						}
						
					}
					
					if (tile.type == 2) {
					
						for (int be=0; be < tile.waveDirections.length; be++) {
							if (tile.waveDirections[be]) {
								HLgame.worldMap.waveSprite[be].setPosition(tile.pixelx - scrollX, tile.pixely - scrollY);
								HLgame.worldMap.waveSprite[be].draw(game.batch);
							}
						}
		
					}
					
					// === DRAW ROADS OR VEGETATION ===
					
					if (tile.type == 7 || tile.type == 28 || tile.type == 29) {
						
						// Six exact two-way patterns (1-3, 0-2, 0-4, 1-5, 3-5, 2-4) use one joined
						// sprite; any other pattern overlays one spoke per set direction.
						if (!tile.roadDirections[0] && tile.roadDirections[1] && !tile.roadDirections[2] && tile.roadDirections[3] && !tile.roadDirections[4] && !tile.roadDirections[5]) {
							HLgame.worldMap.roadSprite13.setPosition(tile.pixelx - scrollX, tile.pixely - scrollY);
							HLgame.worldMap.roadSprite13.draw(game.batch);
						} else if (tile.roadDirections[0] && !tile.roadDirections[1] && tile.roadDirections[2] && !tile.roadDirections[3] && !tile.roadDirections[4] && !tile.roadDirections[5]) {
							HLgame.worldMap.roadSprite02.setPosition(tile.pixelx - scrollX, tile.pixely - scrollY);
							HLgame.worldMap.roadSprite02.draw(game.batch);
						} else if (tile.roadDirections[0] && !tile.roadDirections[1] && !tile.roadDirections[2] && !tile.roadDirections[3] && tile.roadDirections[4] && !tile.roadDirections[5]) {
							HLgame.worldMap.roadSprite04.setPosition(tile.pixelx - scrollX, tile.pixely - scrollY);
							HLgame.worldMap.roadSprite04.draw(game.batch);
						} else if (!tile.roadDirections[0] && tile.roadDirections[1] && !tile.roadDirections[2] && !tile.roadDirections[3] && !tile.roadDirections[4] && tile.roadDirections[5]) {
							HLgame.worldMap.roadSprite15.setPosition(tile.pixelx - scrollX, tile.pixely - scrollY);
							HLgame.worldMap.roadSprite15.draw(game.batch);
						} else if (!tile.roadDirections[0] && !tile.roadDirections[1] && !tile.roadDirections[2] && tile.roadDirections[3] && !tile.roadDirections[4] && tile.roadDirections[5]) {
							HLgame.worldMap.roadSprite35.setPosition(tile.pixelx - scrollX, tile.pixely - scrollY);
							HLgame.worldMap.roadSprite35.draw(game.batch);
						} else if (!tile.roadDirections[0] && !tile.roadDirections[1] && tile.roadDirections[2] && !tile.roadDirections[3] && tile.roadDirections[4] && !tile.roadDirections[5]) {
							HLgame.worldMap.roadSprite24.setPosition(tile.pixelx - scrollX, tile.pixely - scrollY);
							HLgame.worldMap.roadSprite24.draw(game.batch);
						} else {
							for (int rd=0; rd < tile.roadDirections.length; rd++) {
								if (tile.roadDirections[rd]) {
									HLgame.worldMap.roadSprite[rd].setPosition(tile.pixelx - scrollX, tile.pixely - scrollY);
									HLgame.worldMap.roadSprite[rd].draw(game.batch);
								}
							}
						}
						
					} else if (tile.type == 19 || tile.type == 20) {
						HLgame.worldMap.firForestSprite[0].setPosition(tile.pixelx - scrollX, tile.pixely - scrollY);
						HLgame.worldMap.firForestSprite[0].draw(game.batch);
					} else if (tile.type == 20) {
						HLgame.worldMap.firForestSprite[1].setPosition(tile.pixelx - scrollX, tile.pixely - scrollY);
						HLgame.worldMap.firForestSprite[1].draw(game.batch);
					} else if (tile.type == 5 || tile.type == 9) {
						HLgame.worldMap.forestSprite[0].setPosition(tile.pixelx - scrollX, tile.pixely - scrollY);
						HLgame.worldMap.forestSprite[0].draw(game.batch);
					}
					
					
					// === DRAW DELTA and RIVER SPRITES ===
					
					if (tile.type == 10 || tile.type == 27 || tile.type == 26 || tile.type == 11) {
						if (tile.deltaDirections[2] && tile.riverDirections[5]) {
							
							game.batch.draw(HLgame.worldMap.deltaAnim25.getKeyFrame(animationTimer + HLgame.worldMap.animationPhase, true), tile.pixelx - scrollX, tile.pixely - scrollY);
							
						} else if (!tile.riverDirections[0] && tile.riverDirections[1] && !tile.riverDirections[2] && !tile.riverDirections[3] && !tile.riverDirections[4] && tile.riverDirections[5]) {
							
							game.batch.draw(HLgame.worldMap.riverAnim15.getKeyFrame(animationTimer + HLgame.worldMap.animationPhase, true), tile.pixelx - scrollX, tile.pixely - scrollY);
							
						} else if (!tile.riverDirections[0] && tile.riverDirections[1] && !tile.riverDirections[2] && !tile.riverDirections[3] && tile.riverDirections[4] && !tile.riverDirections[5]) {
							
							game.batch.draw(HLgame.worldMap.riverAnim14.getKeyFrame(animationTimer + HLgame.worldMap.animationPhase, true), tile.pixelx - scrollX, tile.pixely - scrollY);
							
						} else if (tile.riverDirections[0] && !tile.riverDirections[1] && !tile.riverDirections[2] && tile.riverDirections[3] && !tile.riverDirections[4] && !tile.riverDirections[5]) {
							
							game.batch.draw(HLgame.worldMap.riverAnim03.getKeyFrame(animationTimer + HLgame.worldMap.animationPhase, true), tile.pixelx - scrollX, tile.pixely - scrollY);
							
						} else if (tile.riverDirections[0] && !tile.riverDirections[1] && !tile.riverDirections[2] && !tile.riverDirections[3] && tile.riverDirections[4] && !tile.riverDirections[5]) {
							
							game.batch.draw(HLgame.worldMap.riverAnim04.getKeyFrame(animationTimer + HLgame.worldMap.animationPhase, true), tile.pixelx - scrollX, tile.pixely - scrollY);
							
						} else if (!tile.riverDirections[0] && !tile.riverDirections[1] && !tile.riverDirections[2] && tile.riverDirections[3] && !tile.riverDirections[4] && tile.riverDirections[5]) {
							
							game.batch.draw(HLgame.worldMap.riverAnim35.getKeyFrame(animationTimer + HLgame.worldMap.animationPhase, true), tile.pixelx - scrollX, tile.pixely - scrollY);
							
						} else if (!tile.riverDirections[0] && !tile.riverDirections[1] && tile.riverDirections[2] && !tile.riverDirections[3] && !tile.riverDirections[4] && tile.riverDirections[5]) {
							
							game.batch.draw(HLgame.worldMap.riverAnim25.getKeyFrame(animationTimer + HLgame.worldMap.animationPhase, true), tile.pixelx - scrollX, tile.pixely - scrollY);
							
						} else if (tile.riverDirections[0] && !tile.riverDirections[1] && tile.riverDirections[2] && !tile.riverDirections[3] && !tile.riverDirections[4] && !tile.riverDirections[5]) {
							
							game.batch.draw(HLgame.worldMap.riverAnim02.getKeyFrame(animationTimer + HLgame.worldMap.animationPhase, true), tile.pixelx - scrollX, tile.pixely - scrollY);
							
						} else if (tile.riverDirections[0] && !tile.riverDirections[1] && tile.riverDirections[2] && !tile.riverDirections[3] && tile.riverDirections[4] && !tile.riverDirections[5]) {
							
							game.batch.draw(HLgame.worldMap.riverAnim024.getKeyFrame(animationTimer + HLgame.worldMap.animationPhase, true), tile.pixelx - scrollX, tile.pixely - scrollY);
							
						} else if (!tile.riverDirections[0] && tile.riverDirections[1] && !tile.riverDirections[2] && tile.riverDirections[3] && !tile.riverDirections[4] && !tile.riverDirections[5]) {
							
							game.batch.draw(HLgame.worldMap.riverAnim13.getKeyFrame(animationTimer + HLgame.worldMap.animationPhase, true), tile.pixelx - scrollX, tile.pixely - scrollY);
							
						} else if (!tile.riverDirections[0] && tile.riverDirections[1] && !tile.riverDirections[2] && tile.riverDirections[3] && !tile.riverDirections[4] && tile.riverDirections[5]) {
							
							game.batch.draw(HLgame.worldMap.riverAnim135.getKeyFrame(animationTimer + HLgame.worldMap.animationPhase, true), tile.pixelx - scrollX, tile.pixely - scrollY);
							
						} else if (!tile.riverDirections[0] && !tile.riverDirections[1] && tile.riverDirections[2] && !tile.riverDirections[3] && tile.riverDirections[4] && !tile.riverDirections[5]) {
							
							game.batch.draw(HLgame.worldMap.riverAnim24.getKeyFrame(animationTimer + HLgame.worldMap.animationPhase, true), tile.pixelx - scrollX, tile.pixely - scrollY);
							
						}
					}
					
					// === DRAW ROADS ON BRIDGES AND BRIDGES ===
					
					if (tile.type == 11) {
						
						// Only straight crossings get a bridge: directions 1 and 4, or 0 and 3.
						// Road spokes go underneath and the bridge sprite on top.
						if (!tile.bridgeDirections[0] && tile.bridgeDirections[1] && !tile.bridgeDirections[2] && !tile.bridgeDirections[3] && tile.bridgeDirections[4] && !tile.bridgeDirections[5]) {
							
							HLgame.worldMap.roadSprite[1].setPosition(tile.pixelx - scrollX, tile.pixely - scrollY);
							HLgame.worldMap.roadSprite[1].draw(game.batch);
							HLgame.worldMap.roadSprite[4].setPosition(tile.pixelx - scrollX, tile.pixely - scrollY);
							HLgame.worldMap.roadSprite[4].draw(game.batch);
							HLgame.worldMap.bridgeSprite14.setPosition(tile.pixelx - scrollX, tile.pixely - scrollY);
							HLgame.worldMap.bridgeSprite14.draw(game.batch);
							
						} else if (tile.bridgeDirections[0] && !tile.bridgeDirections[1] && !tile.bridgeDirections[2] && tile.bridgeDirections[3] && !tile.bridgeDirections[4] && !tile.bridgeDirections[5]) {
							
							HLgame.worldMap.roadSprite[0].setPosition(tile.pixelx - scrollX, tile.pixely - scrollY);
							HLgame.worldMap.roadSprite[0].draw(game.batch);
							HLgame.worldMap.roadSprite[3].setPosition(tile.pixelx - scrollX, tile.pixely - scrollY);
							HLgame.worldMap.roadSprite[3].draw(game.batch);
							HLgame.worldMap.bridgeSprite03.setPosition(tile.pixelx - scrollX, tile.pixely - scrollY);
							HLgame.worldMap.bridgeSprite03.draw(game.batch);
							
						}
					}
					
					// LOCATION ICON
					
					if (tile.locationHere != null) {
						// The tile's cache sprite was moved to this tile earlier in the same
						// iteration, so its position is this tile's screen position.
						tile.locationHere.sprite.setPosition(HLgame.worldMap.tileCache[tile.type].getX(), HLgame.worldMap.tileCache[tile.type].getY());
						tile.locationHere.sprite.draw(game.batch);	
					}
					
					numTilesDrawn++;
					
					if (tile.selected) {
						HLgame.worldMap.selectionSprite.setPosition(HLgame.worldMap.tileCache[tile.type].getX(), HLgame.worldMap.tileCache[tile.type].getY());
						HLgame.worldMap.selectionSprite.draw(game.batch);
					}
					
					if (tile.objective) {
						HLgame.worldMap.objectiveSprite.setPosition(HLgame.worldMap.tileCache[tile.type].getX(), HLgame.worldMap.tileCache[tile.type].getY());
						HLgame.worldMap.objectiveSprite.draw(game.batch);
					}
					
					if (tile.marked) {
						HLgame.worldMap.markSprite.setPosition(HLgame.worldMap.tileCache[tile.type].getX(), HLgame.worldMap.tileCache[tile.type].getY());
						HLgame.worldMap.markSprite.draw(game.batch);
					}
					
					// Legal-move frames show only after a failed move or long press turned
					// highlightPossibleMoves on.
					if (HLgame.worldMap.highlightPossibleMoves && tile.legalMove) {
						
						HLgame.worldMap.legalMoveSprite.setPosition(HLgame.worldMap.tileCache[tile.type].getX(), HLgame.worldMap.tileCache[tile.type].getY());
						
						HLgame.worldMap.tileCache[tile.type].setColor(0.75f, 0.75f, 0.75f, 1);
						HLgame.worldMap.legalMoveSprite.draw(game.batch);
						HLgame.worldMap.tileCache[tile.type].setColor(1, 1, 1, 1);
						
					}
				}
				
				
			} // for all tiles
		}
	}

	/**
	 * Clears every objective flag, then flags the tile of each active quest's current stage: by
	 * its coordinates when both are zero or more, otherwise by looking up its location_id in
	 * HLgame.WorldLocations. Quests with no current stage are skipped.
	 */
	public void markObjectives() {
		for (WorldTile tile : HLgame.worldMap.allTiles) {
			tile.objective = false;
		}
		
		for (Quest quest : HLgame.currentWorldState.playerParty.activeQuests) {
			QuestStage qs = quest.getCurrentStage();
			
			if (qs != null) {
				if (qs.x >= 0 && qs.y >= 0) {
					WorldTile objectiveTile = HLgame.worldMap.getTileAtCoords(qs.x, qs.y);
					if (objectiveTile != null) { objectiveTile.objective = true; }
				} else {
					if (!qs.location_id.equals("")) {
						
						for (LocationState objLoc : HLgame.WorldLocations) {
							if (qs.location_id.equals(objLoc.id)) {
								WorldTile objectiveTile = HLgame.worldMap.getTileAtCoords(objLoc.x, objLoc.y);
								if (objectiveTile != null) { objectiveTile.objective = true; }
							}
						}
					}
				}
				
			}
		}
	}
	
	/**
	 * Removes dialogs that asked to close, and journal or map overlays whose close was requested
	 * by keyUp. A closed journal plays the thump and a closed map the paper flip, when sound is on
	 * and both sounds exist. The matching Open and close flags are then reset. Closing any dialog
	 * after the game ended requests the main menu.
	 */
	public void processDialogBoxes() {
		for (Iterator<DialogBoxes> iter = activeDialogBoxes.iterator(); iter.hasNext();) {
			DialogBoxes dialogBox = iter.next();
			boolean remove = false;
			
			if (dialogBox.close_dismiss || (dialogBox.type == DialogBoxes.TYPE_JOURNAL && this.closeLedger) || (dialogBox.type == DialogBoxes.TYPE_MAP && this.closeMap)) {
				for (Actor oneChild : dialogBoxesLayer.getChildren()) {
					if (oneChild instanceof Group) {
						if (oneChild == dialogBox.group) {
							dialogBox.group.remove();
							
							remove = true;
							
							if (dialogBox.type == DialogBoxes.TYPE_JOURNAL || dialogBox.type == DialogBoxes.TYPE_MAP) {
								if (HLgame.soundOn && HLgame.thump != null && HLgame.paperFlipSmall != null) {
									if (dialogBox.type == DialogBoxes.TYPE_MAP) {
										HLgame.paperFlipSmall.play();
									} else {
										HLgame.thump.play();
									}
								}
								
								if (dialogBox.type == DialogBoxes.TYPE_JOURNAL) {
									this.ledgerOpen = false;
									this.closeLedger = false;
								}
								
								if (dialogBox.type == DialogBoxes.TYPE_MAP) {
									this.mapOpen = false;
									this.closeMap = false;
								}
							}
						}
					}
				}
				
				if (HLgame.currentWorldState.gameOver) {
					pendingSection = SECTION_BACK_TO_MAIN;
				}
				
			}
			
			// reposition after a resize
			if (repositionDialogs) {
				dialogBox.repositionActors();
				repositionDialogs = false;
			}
			

			// Removal goes through the iterator because the list is being walked.
			if (remove) {
				iter.remove();
			}
		}

		repositionDialogs = false;
		
	}
	
	/**
	 * Each frame it first updates the timers, then acts on currentSection. Any section other than
	 * SECTION_MAIN disposes this screen and sets the next one. SECTION_MAIN loads assets, runs the
	 * fade and log animations, and calls the per-frame logic.
	 */
	@Override
	public void render(float delta) {
		lastDelta = delta;
		
		secondCounter += delta;
		animationTimer += delta;
		
		fps++;
		
		// Once a second it adds to the play time, publishes the frame count and samples heap sizes
		// in KB.
		if (secondCounter >= 1) {
			HLgame.currentWorldState.playerParty.secondsPlayed++;
			secondCounter = 0;
			showfps = fps;
			fps = 0;
			
			HLgame.javaHeap = Gdx.app.getJavaHeap()/1024L;
			HLgame.nativeHeap = Gdx.app.getNativeHeap()/1024L;
			
		}
		
		// Entering the encounter saves first when loading has finished. If encounterLocation is
		// null, a fresh World is shown instead.
		if (currentSection == SECTION_ENCOUNTER_LOCATION) {
			if (HLgame.currentWorldState.encounterLocation != null) {
				if (finishedLoadingWorldState) { HLgame.saveWorldState(); }
				
				// dispose releases the stage before the next screen takes over; this World is not
				// used again.
				dispose();
				game.setScreen(new Location(game, HLgame.currentWorldState.encounterLocation));
			} else {
				dispose();
				game.setScreen(new World(game, false));
			}
			
		} else if (currentSection == SECTION_LOCATION) {
			LocationState thisLoc = Location.getLocationAtCoordinates(HLgame.currentWorldState.playerParty.x, HLgame.currentWorldState.playerParty.y);
			if (thisLoc != null) {
				if (finishedLoadingWorldState) { HLgame.saveWorldState(); }
				
				dispose();
				game.setScreen(new Location(game, thisLoc));
			} else {
				dispose();
				game.setScreen(new World(game, false));
			}
		} else if (currentSection == SECTION_BACK_TO_MAIN) {
			if (!HLgame.sentFirstExit) { HLgame.sendWorldState(1); }
			dispose();
			game.setScreen(new MainMenuScreen(game));
		} else if (currentSection == SECTION_START_TACTICAL) {
			dispose();
			game.setScreen(new Tactical(game));
		} else { // main
	    	game.batch.begin();
	        Gdx.gl.glClearColor(0, 0, 0, 1);
	        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
	        camera.update();
	        game.batch.setProjectionMatrix(camera.combined);
	        
	        // update() loads a little more each frame and returns true once done; getAssets then
	        // sets allLoaded, so it runs once.
	        if (!allLoaded && HLgame.worldAssetManager.update()) { 
	        	getAssets();
	        } else {
			  	if (!allLoaded) {
			  		loadProgress = HLgame.worldAssetManager.getProgress();
			  		HLgame.smallFont.draw(game.batch, "Initializing world map...", HLgame.screenLeft + HLgame.margin, HLgame.screenBottom + 8 + HLgame.margin);
			  	}
	        	
			  	if (!allLoaded) {
	        	}
	        }
	        
	        if (allLoaded) {
	        	
	        	// A pending change sets the fade target to full black and disables the map overlay
	        	// so taps stop during the fade.
	        	if (currentSection != pendingSection) {
	        		blackFadeTargetAlpha = 1;
	        		blackFade.setVisible(true);
	        	
	        		HLgame.worldMap.inputOverlay.setTouchable(Touchable.disabled);
	        	}
	        	
	        	
	        	
	        	if (lastLogMessageAlpha != lastLogMessageTargetAlpha) {
	        		if (lastLogMessageAlpha > lastLogMessageTargetAlpha) {
	        			lastLogMessageAlpha = Math.max(0, lastLogMessageAlpha - 4*delta);
	        		} else {
	        			lastLogMessageAlpha = Math.min(1, lastLogMessageAlpha + 4*delta);
	        		}
	        		
	        		lastLogMessage.setColor(1, 1, 1, lastLogMessageAlpha);
	        	}
	        	
	        	
	        	// The delta is capped at 1/60 only for this step, so a long frame cannot jump past
	        	// the fade; adLock and lockBlackFadeAlpha hold it still. Once alpha is 1 with a
	        	// change pending, currentSection takes the pending value, and the next frame's
	        	// dispatch leaves the screen.
	        	if (blackFadeAlpha != blackFadeTargetAlpha && !lockBlackFadeAlpha && !HLgame.adLock) {
	        		inTransition = true;
	        		
	        		blackFade.setVisible(true);
	        	
	        		float realDelta = delta;
	        		
	        		if (delta > (1.0f/60.0f)) { delta = (1.0f/60.0f); }

	        		if (blackFadeAlpha > blackFadeTargetAlpha) {
	        			blackFadeAlpha = Math.max(0, blackFadeAlpha - blackFadeStep*delta);
	        		} else {
	        			blackFadeAlpha = Math.min(1, blackFadeAlpha + blackFadeStep*delta);
	        		}
	        	
	        		delta = realDelta;
	        	
	        		blackFade.setColor(0, 0, 0, blackFadeAlpha);
	        	} else {
	        		// we are at the 'switch point' of fade in and fade out
	        		if (blackFadeAlpha == 1 && (currentSection != pendingSection)) {
	        			currentSection = pendingSection;
	        		}
	        		inTransition = false;
	        		
	        	}
	        	
	            // The bar slides at 60 px per second and stops exactly on the target.
	            if (logMessageGroup.getY() != logMessageGroupTargetY) {
	            	if (logMessageGroup.getY() > logMessageGroupTargetY) {
	            		logMessageGroup.setY(Math.max(logMessageGroupTargetY, logMessageGroup.getY() - (logMessageGroupSlideSpeed * delta)));
	            	} else {
	            		logMessageGroup.setY(Math.min(logMessageGroupTargetY, logMessageGroup.getY() + (logMessageGroupSlideSpeed * delta)));
	            	}
	            }
	            
	            
	            // A message wider than the bar rests 2 seconds at each end, then pans at 60 px per
	            // second. The left target puts the text's end against the log icon. Example: text
	            // 500 wide, bar 400 and icon 20 gives a target of -120.
	            if (lastLogMessageScrolls) {
	            	
	            	float scrollSpeed = 60.0f;
	            	
	            	float lastLogMessageX = lastLogMessage.getX();
	            	
	            	if (lastLogMessageX == lastLogMessageTargetX) {
	            		lastLogMessageStationaryCounter += delta;
	            		
	            		if (lastLogMessageStationaryCounter > 2.0f) {
	            			
	            			if (lastLogMessageTargetX == 0) {
	            				lastLogMessageTargetX = 0 - (lastLogMessage.getPrefWidth() - (logMessageBackground.getWidth() - openLogIcon.getWidth()));
	            			} else {
	            				lastLogMessageTargetX = 0;
	            			}
	            		}
	            		
	            	} else {
	            		lastLogMessageStationaryCounter = 0;
	            		
		            	if (lastLogMessageTargetX > lastLogMessageX) {
		            		
		            		lastLogMessage.setX(Math.min(lastLogMessageTargetX, lastLogMessageX + scrollSpeed * delta));
		            	
		            	} else {
		            		lastLogMessage.setX(Math.max(lastLogMessageTargetX, lastLogMessageX - scrollSpeed * delta));
		            	}
	            	} 
	            	
	            }
	        	
		    	// Movement runs before drawing so the scroll uses this frame's offset; dialogs are
		    	// processed before the turn check.
		    	processPartyMovement();
		    	updateSupplyIndicator();
		    	
		    	drawTiles();
		    	
		    	processDialogBoxes();
			    tryNextTurn();
		    	
		    	updateLog();
		    	
		    	if (HLgame.drawDebugInfo) { drawDebugInfo(); } // show java / native heap and FPS
		    	
	        } // all loaded
	        
	        // The batch is closed before the stage draws with its own batch, so UI actors appear
	        // over the tiles.
	        game.batch.end();
	        
	        stage.draw();
	        stage.act();
    	}
	}
	
	/**
	 * Puts the markers just inside the current screen corners, stretches the info bar and the log
	 * bar across the screen width, centres the map link, and asks dialogs to reposition on their
	 * next pass.
	 */
	public void repositionActors() {
		if (allLoaded) {
			markerTopLeft.setPosition(HLgame.screenLeft + 1, HLgame.screenTop - markerTopLeft.getHeight() - 1);
			markerTopRight.setPosition(HLgame.screenRight - markerTopRight.getWidth() - 1, HLgame.screenTop - markerTopRight.getHeight() - 1);
			markerBottomLeft.setPosition(HLgame.screenLeft + 1, HLgame.screenBottom + 1);
			markerBottomRight.setPosition(HLgame.screenRight - markerBottomRight.getWidth() - 1, HLgame.screenBottom + 1);
			
			if (!showMarkers) {
				markerTopLeft.setVisible(false);
				markerTopRight.setVisible(false);
				markerBottomRight.setVisible(false);
				markerBottomLeft.setVisible(false);
			} else {
				markerTopLeft.setVisible(true);
				markerTopRight.setVisible(true);
				markerBottomRight.setVisible(true);
				markerBottomLeft.setVisible(true);
			}
		}
		
		if (infoBar != null) {
			infoBar.group.setPosition(HLgame.screenLeft, HLgame.screenTop - infoBar.group.getHeight());
			infoBar.group.setWidth(HLgame.screenRight - HLgame.screenLeft);
			infoBar.partyScreenLink.setPosition(infoBar.group.getWidth() - infoBar.partyScreenLink.getWidth() - HLgame.margin, - HLgame.margin);
			infoBar.mapLink.setPosition(infoBar.group.getWidth()/2.0f - infoBar.mapLink.getWidth()/2.0f, - HLgame.margin);
		}
		
		if (logMessageBackground != null) {
			logMessageGroup.setPosition(HLgame.screenLeft, logMessageGroupTargetY);
			
			logMessageBackground.setWidth(HLgame.screenRight - HLgame.screenLeft + 1);
			logMessageShadow.setWidth(logMessageBackground.getWidth());
			
			logMessageShadow.setPosition(logMessageBackground.getX(), logMessageBackground.getY() + logMessageBackground.getHeight());
			
			openLogIcon.setPosition(logMessageBackground.getX() + logMessageBackground.getWidth() - openLogIcon.getWidth(), Math.round(logMessageBackground.getY() + logMessageBackground.getHeight()/2 - openLogIcon.getHeight()/2) - 1);
			
			lastLogMessage.setPosition(2, Math.round(logMessageBackground.getY() + logMessageBackground.getHeight()/2 - lastLogMessage.getHeight()/2));
		}
		
		repositionDialogs = true;
		
	}
	
	/**
	 * Refreshes the bar only when HLgame.logUpdated is set. An empty log shows a half-transparent
	 * placeholder and slides the bar out of view. Otherwise the newest message fades in from alpha
	 * 0 and the bar rises to screenBottom. Scrolling turns on when the text is wider than the bar
	 * minus the icon.
	 */
	public void updateLog() {

			if (lastLogMessage != null) {
	 
				if (HLgame.logUpdated) {
				
					if (HLgame.worldMessageLog.size == 0) {
						lastLogMessage.setText(" <no messages>");
						lastLogMessage.setColor(1, 1, 1, 0.5f);
						lastLogMessageTargetAlpha = 0.5f;
						lastLogMessageAlpha = 0.5f;
						
						logMessageGroupTargetY = HLgame.screenBottom - (logMessageBackground.getHeight() + logMessageShadow.getHeight());
						
					} else {
						lastLogMessage.setText(" " + HLgame.worldMessageLog.get(HLgame.worldMessageLog.size-1));
						lastLogMessage.setColor(1, 1, 1, 1);
						lastLogMessageTargetAlpha = 1f;
						lastLogMessageAlpha = 0f;
						
						logMessageGroupTargetY = HLgame.screenBottom;
						
					}
					
					lastLogMessage.setX(0);
					lastLogMessageTargetX = 0;
					lastLogMessageStationaryCounter = 0.0f;
					
					if (lastLogMessage.getPrefWidth() > logMessageBackground.getWidth() - openLogIcon.getWidth()) {
						lastLogMessageScrolls = true;
					} else {
						lastLogMessageScrolls = false;
					}
					
					HLgame.logUpdated = false;
					
				}
					
			}
		
	}
	
	/**
	 * Lines step down by gameH/35 each from the top-left margin.
	 */
	public void drawDebugInfo() {
		int line = 0;
		int screenMargin = 10;
		
		HLgame.smallFont.draw(game.batch, "FPS: " + showfps, HLgame.screenLeft + screenMargin, HLgame.screenTop - screenMargin - HLgame.gameH*(line++)/35f);
		HLgame.smallFont.draw(game.batch, "Tiles drawn / total: " + numTilesDrawn + " / " + HLgame.worldMap.allTiles.size, HLgame.screenLeft + screenMargin, HLgame.screenTop - screenMargin - HLgame.gameH*(line++)/35f);
		
		HLgame.smallFont.draw(game.batch, "Turn: " + HLgame.currentWorldState.currentTurn, HLgame.screenLeft + screenMargin, HLgame.screenTop - screenMargin - HLgame.gameH*(line++)/35f);
		
		HLgame.smallFont.draw(game.batch, "HEAP JAVA / NATIVE: " + HLgame.javaHeap + "K / " + HLgame.nativeHeap + "K", HLgame.screenLeft + screenMargin, HLgame.screenTop - screenMargin - HLgame.gameH*(line++)/35f);
	}
	
	@Override
	public void create() {}

	@Override
	public void render() {}

	/**
	 * Returning false lets other processors see the key; Escape and Back are handled on release in
	 * keyUp.
	 */
	@Override
	public boolean keyDown(int keycode) {
		return false;
	}

	/**
	 * Back or Escape closes the open journal first, then the open map, and otherwise requests the
	 * main menu. It returns true only for that last case. The close itself happens later in
	 * processDialogBoxes.
	 */
	@Override
	public boolean keyUp(int keycode) {
		if (keycode == Input.Keys.ESCAPE || keycode == Input.Keys.BACK) {
			if (ledgerOpen) {
				closeLedger = true;
				System.out.println("Ledger was open!");
			} else if (mapOpen) {
				System.out.println("Map was open!");
				closeMap = true;
			} else {
				pendingSection = SECTION_BACK_TO_MAIN; 
				return true;
			}
		}
		
		return false;
	}

	@Override
	public boolean keyTyped(char character) {
		return false;
	}

	/**
	 * Map touches are handled by the input overlay on the stage, so these handlers pass everything
	 * on.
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
	 * Picks an integer scale: the larger of the rounded-up ratios of window to game size. Off
	 * platform 1 it drops one step on low-density screens but stays at least 2. Example: a 1000 by
	 * 700 window with a 480 by 320 game gives 3, or 2 on a low-density screen. Large gutters set
	 * narrowMode or shortMode, which are never cleared here. The screen edges become world
	 * coordinates that include half the gutter.
	 */
	@Override
	public void resize(int width, int height) {
		int widthScale = (int) Math.ceil((float)width/(float)HLgame.gameW);
        int heightScale = (int) Math.ceil((float)height/(float)HLgame.gameH);
        
        int newScale = Math.max(widthScale, heightScale);
        if (HLgame.platform != 1) {
        	if (Gdx.graphics.getDensity() < 1.5f) {
        		newScale = Math.max(2, newScale-1);
        	}
        }
        
        int multiplesWidth = newScale * HLgame.gameW;
        int multiplesHeight = newScale * HLgame.gameH;
        
        stage.getViewport().update(Math.max(multiplesWidth, Gdx.graphics.getWidth()), Math.max(multiplesHeight, Gdx.graphics.getHeight()), true);
        
        if (Math.abs(viewport.getRightGutterWidth()) > newScale * 29) {
        	HLgame.narrowMode = true;
        }
        
        if (Math.abs(viewport.getTopGutterHeight()) > newScale * 26) {
        	HLgame.shortMode = true;
        }
        
        camera.position.set(viewport.getWorldWidth()/2 - viewport.getRightGutterWidth()/(newScale*2), viewport.getWorldHeight()/2 - viewport.getTopGutterHeight()/(newScale*2), 0);
        
        HLgame.screenTop = (float)Math.floor((float)(viewport.getWorldHeight() + viewport.getTopGutterHeight()/(newScale*2))) - 1f;
        HLgame.screenLeft = 0 - (viewport.getRightGutterWidth()/(newScale*2));
        HLgame.screenRight = (float)Math.floor((float)viewport.getWorldWidth() + (float)(viewport.getRightGutterWidth()/(newScale*2))) - 1f;
        
        HLgame.screenBottom = -viewport.getTopGutterHeight()/(newScale*2);
        
        // if the gutters are big, margin should be bigger too
        if (viewport.getRightGutterWidth() >= -(Gdx.graphics.getWidth()/5) && viewport.getTopGutterHeight() >= -((Gdx.graphics.getWidth()/5))) {
        	// Example: a gameW of 480 gives a margin of 24 in the first case and 12 in the second.
        	HLgame.margin = HLgame.gameW/20;
        } else {
        	HLgame.margin = HLgame.gameW/40;
        }
        
        repositionActors();
        
		
	}

	/**
	 * Starts fully black and fades in, so the new screen appears through the same fade used to
	 * leave.
	 */
	@Override
	public void show() {
		blackFadeTargetAlpha = 0;
		blackFadeAlpha = 1;
		blackFade.setVisible(true);
	}

	@Override
	public void hide() {}

	/**
	 * Saves only after loading has finished, so an unbuilt map is never written over the saved
	 * state.
	 */
	@Override
	public void pause() {
		if (finishedLoadingWorldState) { HLgame.saveWorldState(); }
	}

	/**
	 * Resuming fades in from black, as show does.
	 */
	@Override
	public void resume() {
		blackFadeTargetAlpha = 0;
		blackFadeAlpha = 1;
		blackFade.setVisible(true);
	}

	/**
	 * Disposes the stage that this instance created; the map and atlas in HLgame stay for the next
	 * World.
	 */
	@Override
	public void dispose() {
		if (stage != null) { stage.dispose(); }
	}
}
