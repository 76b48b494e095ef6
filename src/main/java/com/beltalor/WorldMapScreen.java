/*
 * Runs the overland map: it settles the last battle into party changes and a report, draws the
 * tiles around the party, advances a turn after each move, rolls quest-driven and random
 * encounters, and builds the next screen when one is needed. Most state lives in static fields of
 * HeroesGame (currentWorldState, worldMap, currentTacticalState), which this class reads and
 * changes directly. The constructor settles any finished battle and may already queue a
 * transition; the layout is built on the first frame through initLayout and initMap. After that,
 * each frame of a(float) calls updateMovement, drawMap, updatePopups, processTurn and updateLog in
 * that order. Handlers only set nextScreenState, and the fade logic copies it into screenState
 * once the shade is fully opaque.
 */
package com.beltalor;

import java.util.Iterator;

/**
 * Instances are used once: every transition builds a new screen, including a fresh WorldMapScreen,
 * rather than reusing this one.
 */
public class WorldMapScreen implements com.badlogic.gdx.b_2, com.badlogic.gdx.l, com.badlogic.gdx.p {
	public static int SCROLL_SPEED = 60;

	com.badlogic.gdx.f.a.h stage;
	com.badlogic.gdx.graphics.j camera;
	com.badlogic.gdx.utils.c.b_2 viewport;
	com.badlogic.gdx.graphics.glutils.q shapeRenderer;
	/**
	 * Supplies the batch that drawMap and drawDebugInfo draw into, and it is the object each next
	 * screen is handed to.
	 */
	final HeroesGame game;

	/**
	 * Null until initMap runs; a_ can reach layoutWidgets before that, which is why layoutWidgets
	 * and processTurn check it for null.
	 */
	InfoBar menuBar;
	CoatOfArmsWidget coatOfArmsWidget;

	ScrollLayout scrollLayout;

	/**
	 * These widgets make up the message strip at the bottom of the map; layoutWidgets positions
	 * topShadow, logIcon, titleLabel, clickCatcher and paperEdgeTop from paperBackground's values,
	 * so paperBackground must be laid out first.
	 */
	com.badlogic.gdx.f.a.a.b_2 paperBackground;
	com.badlogic.gdx.f.a.a.b_2 logIcon;
	com.badlogic.gdx.f.a.a.b_2 topShadow;
	com.badlogic.gdx.f.a.a.b_2 paperEdgeTop;

	/**
	 * Hit area laid over the message strip; it is created with zero in the last of its four
	 * values, and its listener is what clears the message log on touch.
	 */
	com.badlogic.gdx.f.a.a.b_2 clickCatcher;
	com.badlogic.gdx.f.a.a.c titleLabel;

	float timer = 0.0f;
	/**
	 * Seconds since this screen started; drawMap adds worldMap.animOffset to it to pick frames for
	 * the water and road animations.
	 */
	float animTime = 0.0f;

	/**
	 * fps is the number of frames counted in the last window; fpsTimer restarts at zero instead of
	 * keeping the remainder, so each window runs slightly over one second.
	 */
	int frameCounter;
	int fps;
	float fpsTimer;

	/**
	 * False until the first frame calls initLayout; it is set before initMap runs, and
	 * layoutWidgets relies on that to place the corner markers at the end of initLayout.
	 */
	boolean layoutReady = false;

	/**
	 * Last frame time, kept so that updateMovement can advance the party without a parameter.
	 */
	float delta;

	/**
	 * Despite the names, zoom is the opacity of the black shade: 1 covers the map and 0 leaves it
	 * clear. f() starts at 1 with a target of 0 to fade in, and a pending transition sets the
	 * target back to 1.
	 */
	float zoom;
	float zoomTarget;

	/**
	 * Cleared by every branch that queues an encounter or location, so that hints and party
	 * reports are skipped for that turn; processTurn sets it back to true at its end.
	 */
	boolean rollEncounters = true; // roll random encounters

	/**
	 * Set by layoutWidgets after a layout change so that updatePopups relays out open dialogs;
	 * updatePopups clears it at the end of every pass, even when no popup was open.
	 */
	boolean resetPending = false;

	/**
	 * Coat-of-arms click counting: lastClickTime marks the start of a two-second window and
	 * clickCount holds the clicks inside it.
	 */
	int clickCount = 0;
	long lastClickTime = 0L;

	/**
	 * Handlers never switch screens themselves: they set nextScreenState, the frame method copies
	 * it into screenState only after the fade-out completes, and a non-zero screenState makes the
	 * next frame build the matching screen.
	 */
	int screenState = 0; // which screen to display
	int nextScreenState = 0; // which screen to display after fadeout
	// 0 world map, 1 tactical, 2 location, 3 title screen, 4 encounter

	com.badlogic.gdx.f.a.a.b_2 shade = new com.badlogic.gdx.f.a.a.b_2();

	/**
	 * Fade rate multiplier: each frame moves zoom by at most 2/60, so a full fade takes at least
	 * 30 frames, half a second at 60 frames per second.
	 */
	float maxZoom = 2.0f;

	/**
	 * Red corner markers at the map edges; layoutWidgets shows them only while markersVisible is
	 * true.
	 */
	com.badlogic.gdx.f.a.a.b_2 markerTopLeft;
	com.badlogic.gdx.f.a.a.b_2 markerTopRight;
	com.badlogic.gdx.f.a.a.b_2 markerBottomLeft;
	com.badlogic.gdx.f.a.a.b_2 markerBottomRight;

	boolean zooming = false;

	boolean paused = false;

	boolean markersVisible = false;

	/**
	 * Turn of the last hint popup. attainGoal and revokeGoal need at least one turn since then,
	 * explainAbility needs five, and processTurn's notices need one to three turns, which keeps
	 * hints spread out.
	 */
	int lastHintTurn = 0;

	/**
	 * initMap derives encounterInterval as min(battlesWon / 8 + 5, 10): 0 to 7 battles won give 5,
	 * 24 give 8, and 40 or more give 10. A random encounter needs more than that many turns since
	 * the last one.
	 */
	final int minEncounterInterval = 5;
	final int maxEncounterInterval = 10;
	int encounterInterval = 6;
	/**
	 * Multiplied by the terrain factor in Tile.encounterChances; with a factor of 0.5 the chance
	 * per turn is 0.33.
	 */
	final float encounterChance = 0.66f; // chance of someone attacking the party

	// store availability
	float storeChance = 0.5f;
	/**
	 * updateStores rolls these each turn: stock of kind 0 is added with probability storeChance
	 * and removed with 0.8 times that, and kind 1 works the same way with ruinChance.
	 */
	float ruinChance = 0.25f;

	/**
	 * Fraction of a step completed per second: at 4, one tile move takes a quarter of a second, or
	 * 15 frames at 60 frames per second.
	 */
	final float moveSpeed = 4.0f;

	/**
	 * Opening the book sets questMenuOpened and opening the map popup sets tavernMenuOpened; the
	 * back key then sets the matching backPressed flag, which updatePopups uses to close
	 * MODE_RETIRE or MODE_UPGRADE popups and reset both flags.
	 */
	boolean questMenuOpened = false;
	boolean backPressedInQuestMenu = false;
	boolean tavernMenuOpened = false;
	boolean backPressedInTavernMenu = false;

	/**
	 * drawMap rewrites these every frame; the tap listener adds them to stage coordinates to find
	 * the map tile under the pointer.
	 */
	float viewOffsetX = 0.0f, viewOffsetY = 0.0f; // to center on player party

	/**
	 * Count of explored tiles drawn by the last drawMap, shown by drawDebugInfo.
	 */
	int tilesDrawn;

	/**
	 * Open dialogs; each entry's root is handed to popupLayer2 when it opens, and updatePopups
	 * drops the entry once it closes.
	 */
	com.badlogic.gdx.utils.a_2<PopupDialog> popups = new com.badlogic.gdx.utils.a_2<PopupDialog>();

	com.badlogic.gdx.f.a.e popupLayer2 = new com.badlogic.gdx.f.a.e();

	com.badlogic.gdx.f.a.e mapLayer = new com.badlogic.gdx.f.a.e();

	/**
	 * Units per second at which mapLayer is moved toward logYTarget.
	 */
	float scrollSpeed = 120.0f;

	/**
	 * titleAlpha steps toward titleAlphaTarget at 4 per second; titleScrollTarget is either 0 or
	 * the negative overflow of a long message, and titleScrollWait counts the two-second pause at
	 * each end.
	 */
	float titleAlphaTarget = 0.0f;
	float titleAlpha = 0.0f;
	float titleScrollTarget = 0.0f;
	float titleScrollWait = 0.0f;
	/**
	 * Resting position of the message strip, chosen by updateLog: mapBottom when there is a
	 * message, below it otherwise.
	 */
	float logYTarget = 0.0f;

	boolean titleScrolls = false;

	/**
	 * Set at the end of initMap; c() and the transitions skip saving until then, so a screen that
	 * leaves before its layout exists does not save.
	 */
	boolean initialized = false;

	/**
	 * generateRandomEncounter forces an encounter roll right away; otherwise an unfinished
	 * tactical battle resumes, and otherwise quests without their principal are failed. The layout
	 * is not built here but on the first frame.
	 */
	public WorldMapScreen(HeroesGame game, boolean generateRandomEncounter) {
		this.game = game;
		shapeRenderer = new com.badlogic.gdx.graphics.glutils.q();

		camera = new com.badlogic.gdx.graphics.j();
		camera.a(false, HeroesGame.viewWidth, HeroesGame.viewHeight);

		viewport = new com.badlogic.gdx.utils.c.a_2(com.badlogic.gdx.utils.aa.fill, HeroesGame.viewWidth, HeroesGame.viewHeight, camera);

		stage = new com.badlogic.gdx.f.a.h(viewport);

		// messageLog.d() runs and the log is marked as changed, so updateLog refreshes the strip
		// on the first laid-out frame.
		HeroesGame.messageLog.d();
		HeroesGame.messageLogChanged = true;

		com.badlogic.gdx.k multiplexer = new com.badlogic.gdx.k();
		multiplexer.a(stage);
		multiplexer.a(this);

		com.badlogic.gdx.g.d.a(multiplexer);
		com.badlogic.gdx.g.d.b(true);

		// The battle is settled first so that dead members are already out of the party when
		// reportPartyChanges walks it; it can also set nextScreenState to 4, which initMap later
		// respects.
		processBattleResult();

		if (HeroesGame.currentWorldState == null) {
			System.out.println("currentWorldState is null!");
		}

		if (HeroesGame.currentWorldState.playerParty == null) {
			System.out.println("currentWorldState.playerParty is null!");
		}

		if (HeroesGame.currentWorldState.playerParty.members == null) {
			System.out.println("currentWorldState.playerParty.members is null!");
		}

		reportPartyChanges();

		if (generateRandomEncounter) {
			rollRandomEncounter();
		} else if (HeroesGame.currentTacticalState != null && !HeroesGame.currentTacticalState.over) {
			//combat in progress
			nextScreenState = 1;
			// Setting both states to 1 skips the fade, so the first frame goes straight back to
			// the TacticalScreen.
			screenState = 1;
		} else {
			//normal
			HeroesGame.smallFont.a(1.0F, 1.0F, 1.0F, 1.0F);

			// Runs only on a normal return to the map; it may show hints and clear rollEncounters.
			failOrphanedQuests();

			showIntro();
		}
	}

	/**
	 * Called from the first frame. The order matters: layoutReady is raised before initMap, the
	 * widgets exist before revealSurroundings and layoutWidgets, and layoutWidgets places the
	 * strip from paperBackground's values.
	 */
	public void initLayout() {
		if (!HeroesGame.musicStarted) {
			HeroesGame.playMusic(100);
		}

		// The shade's four-value call below ends in 1, the same slot that the fade loop later
		// fills with zoom, so the screen opens covered and fades in as f() arranged.
		shade.a(new com.badlogic.gdx.f.a.b.k(HeroesGame.paperUiAtlas.c("white")));
		shade.a(0.0F, 0.0F);
		shade.b(0.0F, 0.0F, 0.0F, 1.0F);
		shade.b(HeroesGame.viewWidth, HeroesGame.viewHeight);

		shade.a(com.badlogic.gdx.f.a.i.disabled);

		// Raised here, ahead of the rest of the layout, because layoutWidgets at the end of this
		// method positions the markers only when it is true; it also stops the frame method from
		// calling initLayout a second time.
		layoutReady = true;
		initMap();

		topShadow = new com.badlogic.gdx.f.a.a.b_2();
		com.badlogic.gdx.graphics.g2d.k sprite = new com.badlogic.gdx.graphics.g2d.k(HeroesGame.paperUiAtlas.c("top_shadow_dark"));
		topShadow.a(new com.badlogic.gdx.f.a.b.k(sprite));
		topShadow.e(sprite.e());
		mapLayer.b(topShadow);
		topShadow.b(1.0F, 1.0F, 1.0F, 0.0F);

		paperBackground = new com.badlogic.gdx.f.a.a.b_2();

		com.badlogic.gdx.f.a.b.m paperBgrDrawable = new com.badlogic.gdx.f.a.b.m(new com.badlogic.gdx.graphics.g2d.n(HeroesGame.paperUiAtlas.a("paperbgr")));
		paperBackground.a(paperBgrDrawable);
		paperBackground.e(HeroesGame.smallFont.g() * 2.0F);
		mapLayer.b(paperBackground);

		paperEdgeTop = new com.badlogic.gdx.f.a.a.b_2();

		com.badlogic.gdx.graphics.g2d.n paperEdge = new com.badlogic.gdx.graphics.g2d.n(HeroesGame.paperUiAtlas.a("paperedge_top_short"));
		com.badlogic.gdx.f.a.b.m paperEdgeDrawable = new com.badlogic.gdx.f.a.b.m(paperEdge);

		paperEdgeTop.a(paperEdgeDrawable);

		paperEdgeTop.b(paperEdge.r(), paperEdge.s());

		mapLayer.b(paperEdgeTop);

		titleLabel = new com.badlogic.gdx.f.a.a.c(" ", HeroesGame.textStyleDefault);
		titleLabel.b(12);
		titleLabel.c(false);

		mapLayer.b(titleLabel);

		logIcon = new com.badlogic.gdx.f.a.a.b_2();

		sprite = new com.badlogic.gdx.graphics.g2d.k(HeroesGame.paperUiAtlas.c("log"));
		logIcon.a(new com.badlogic.gdx.f.a.b.k(sprite));
		logIcon.b(sprite.d(), sprite.e());
		mapLayer.b(logIcon);

		clickCatcher = new com.badlogic.gdx.f.a.a.b_2();

		clickCatcher.a(new com.badlogic.gdx.f.a.b.k(new com.badlogic.gdx.graphics.g2d.k(HeroesGame.paperUiAtlas.c("white"))));

		clickCatcher.b(1.0F, 0.0F, 0.0F, 0.0F);
		clickCatcher.b(HeroesGame.viewWidth, paperBackground.l() + paperEdgeTop.l());
		// Touching the strip runs messageLog.d() and flags the log as changed, so updateLog
		// rereads it on the next frame.
		clickCatcher.a(new com.badlogic.gdx.f.a.b.d() {
			@Override
			public void b(com.badlogic.gdx.f.a.f event, float x, float y,
					int pointer, int button) {
				HeroesGame.messageLog.d();
				HeroesGame.messageLogChanged = true;
				super.b(event, x, y, pointer, button);
			}
		});

		mapLayer.b(clickCatcher);

		// The first target is below mapBottom by paperBackground.l() + topShadow.l(); updateLog
		// raises it to mapBottom once the log has a message, and the frame method then slides
		// mapLayer there at scrollSpeed.
		logYTarget = HeroesGame.mapBottom - (paperBackground.l() + topShadow.l());

		stage.b(mapLayer);

		stage.b(popupLayer2);

		stage.b(shade);

		// One colour object shared by all four markers.
		com.badlogic.gdx.graphics.b_2 markerColor = new com.badlogic.gdx.graphics.b_2(1.0F, 0.0F, 0.0F, 1.0F);

		markerTopLeft = new com.badlogic.gdx.f.a.a.b_2();

		markerTopLeft.a(new com.badlogic.gdx.f.a.b.k(HeroesGame.paperUiAtlas.c("marker_topleft")));
		markerTopLeft.a(markerColor);

		markerTopLeft.b(16.0F, 16.0F);

		markerBottomLeft = new com.badlogic.gdx.f.a.a.b_2();

		markerBottomLeft.a(new com.badlogic.gdx.f.a.b.k(HeroesGame.paperUiAtlas.c("marker_bottomleft")));
		markerBottomLeft.a(markerColor);
		markerBottomLeft.b(16.0F, 16.0F);

		markerTopRight = new com.badlogic.gdx.f.a.a.b_2();

		markerTopRight.a(new com.badlogic.gdx.f.a.b.k(HeroesGame.paperUiAtlas.c("marker_topright")));
		markerTopRight.a(markerColor);
		markerTopRight.b(16.0F, 16.0F);

		markerBottomRight = new com.badlogic.gdx.f.a.a.b_2();

		markerBottomRight.a(new com.badlogic.gdx.f.a.b.k(HeroesGame.paperUiAtlas.c("marker_bottomright")));
		markerBottomRight.a(markerColor);
		markerBottomRight.b(16.0F, 16.0F);

		stage.b(markerTopLeft);
		stage.b(markerTopRight);
		stage.b(markerBottomLeft);
		stage.b(markerBottomRight);

		// Runs after initMap so that the tiles around the current position are explored before the
		// first draw.
		revealSurroundings();

		layoutWidgets();

		// HeroesGame.platform is disabled for this session when skipPlatform is set.
		if (HeroesGame.skipPlatform) {
			HeroesGame.platform.setEnabled(false);
		}
	}

	/**
	 * Linear scan that matches the combatant's characterId against uniqueID; it returns null when
	 * the combatant is not a current party member, so callers must check.
	 */
	public static CharacterState findPartyMember(Combatant cb) {
		for (CharacterState cs : HeroesGame.currentWorldState.playerParty.members) {
			if (cb.characterId == cs.uniqueID) {
				return cs;
			}
		}

		return null;
	}

	/**
	 * Reverses attainGoal when progress has fallen below 1 after the goal was reached: the
	 * backstory's priority entry is taken out of cs.abilities, with the loop repeating until the
	 * membership test fails; goalAttained is cleared and a Restlessness popup is queued. Nothing
	 * happens within a turn of the last hint.
	 */
	public void revokeGoal(CharacterState cs) {
		if ((HeroesGame.currentWorldState.currentTurn - lastHintTurn) < 1) {
			return;
		}
		if (cs.goalAttained && !(cs.goalProgress >= 1.0f)) {
			Backstory bs = Backstory.getById(cs.backstory_id);
			while (cs.abilities.a(Integer.valueOf(bs.priority), false)) {
				cs.abilities.c(Integer.valueOf(bs.priority), false);
			}
			cs.goalAttained = false;
			// bs.icon serves as the format string, with the character's name filling it.
			TextPopup popup = new TextPopup("Restlessness", String.format(bs.icon, cs.name), null, TextPopup.MODE_NONE);
			// A popup without a root is not added to the list, so updatePopups never sees it.
			if (popup.root != null) {
				popups.a(popup);
				popupLayer2.b(popup.root);
			}
			lastHintTurn = HeroesGame.currentWorldState.currentTurn;
		}
	}

	/**
	 * Acts only when progress has reached 1, the goal is not yet marked, and a turn has passed
	 * since the last hint. The priority entry is added to cs.abilities only if absent, so repeated
	 * attain and revoke cycles do not stack it.
	 */
	public void attainGoal(CharacterState cs) {
		if ((HeroesGame.currentWorldState.currentTurn - lastHintTurn) < 1) {
			return;
		}
		if (cs.goalAttained || cs.goalProgress < 1.0f) {
			return;
		}
		Backstory bs = Backstory.getById(cs.backstory_id);
		if (!cs.abilities.a(Integer.valueOf(bs.priority), false)) {
			cs.abilities.a(Integer.valueOf(bs.priority));
		}
		cs.goalAttained = true;
		// The title comes from bs.portrait and the text from bs.caption, formatted with the full
		// name and then the first name.
		TextPopup popup = new TextPopup(bs.portrait, String.format(bs.caption, cs.name, cs.getFirstName()), null, TextPopup.MODE_NONE);
		if (popup.root != null) {
			popups.a(popup);
			popupLayer2.b(popup.root);
		}
		lastHintTurn = HeroesGame.currentWorldState.currentTurn;
	}

	/**
	 * Shows an ability description for the member with this uniqueID who has the ability, at most
	 * once every five turns. abilityExplained stops processTurn from asking again, and
	 * lastHintTurn moves so that other hints wait.
	 */
	public void explainAbility(int uniqueId, int abilityId) {
		if ((HeroesGame.currentWorldState.currentTurn - lastHintTurn) < 5) {
			return;
		}
		for (CharacterState cs : HeroesGame.currentWorldState.playerParty.members) {
			if (cs.uniqueID == uniqueId && cs.hasAbility(abilityId)) {
				Ability ability = Ability.findById(abilityId);
				// The description is parsed for this character and passed through ligatureFi, and
				// then the name is put in front of it.
				TextPopup popup = new TextPopup(ability.name, cs.name + HeroesGame.ligatureFi(cs.parseAbilityDescription(ability.description)), null, TextPopup.MODE_NONE);
				if (popup.root != null) {
					popups.a(popup);
					popupLayer2.b(popup.root);
				}
				lastHintTurn = HeroesGame.currentWorldState.currentTurn;
				cs.abilityExplained = true;
			}
		}
	}

	/**
	 * Returns false and shows nothing if this id is already in shownHints. An id of -1 is never
	 * recorded, so such hints can repeat; callers use -1 for one-off notices such as the
	 * retirement messages.
	 */
	public boolean showHint(String title, String text, int hintId) {
		if (HeroesGame.currentWorldState.shownHints.a(Integer.valueOf(hintId), false)) {
			return false;
		}
		TextPopup popup = new TextPopup(title, text, null, TextPopup.MODE_NONE);
		popups.a(popup);
		popupLayer2.a(0, popup.root);
		if (hintId > -1) {
			HeroesGame.currentWorldState.shownHints.a(Integer.valueOf(hintId));
		}
		// Every hint shown, recorded or not, restarts the hint spacing.
		lastHintTurn = HeroesGame.currentWorldState.currentTurn;
		return true;
	}

	/**
	 * Builds the map's tap layer and toolbar, restores explored tiles, and decides whether to
	 * enter a location at once. It is called only from initLayout.
	 */
	public void initMap() {
		System.currentTimeMillis();

		// Explored flags live on the shared Tile objects; they are rebuilt from the saved
		// discoveredTiles list, and coordinates with no tile are skipped.
		for (int i = 0; i < HeroesGame.currentWorldState.discoveredTiles.b; i++) {
			Point ds = HeroesGame.currentWorldState.discoveredTiles.a(i);
			Tile t = HeroesGame.worldMap.getTileAt(ds.x, ds.y);
			if (t != null) {
				t.explored = true;
			}
		}

		HeroesGame.mapInteractive = true;

		// highlightGroup is a transparent widget the size of the view that receives map taps; tap
		// positions become map coordinates by adding viewOffsetX and viewOffsetY.
		HeroesGame.worldMap.highlightGroup = new com.badlogic.gdx.f.a.a.b_2();
		HeroesGame.worldMap.highlightGroup.a(new com.badlogic.gdx.f.a.b.k(HeroesGame.tileTextures.c("white")));
		HeroesGame.worldMap.highlightGroup.b(0.0F, 0.0F, 0.0F, 0.0F);
		HeroesGame.worldMap.highlightGroup.b(HeroesGame.viewWidth, HeroesGame.viewHeight);
		HeroesGame.worldMap.highlightGroup.a(0.0F, 0.0F);
		// The boolean callback stores the pressed tile and the time, selects the tile, and returns
		// true; the void callback with the same arguments later decides between a description
		// popup and doing nothing.
		HeroesGame.worldMap.highlightGroup.a(new com.badlogic.gdx.f.a.g() {

			Tile pressedTile;
			long pressTime;

			@Override
			public boolean a(com.badlogic.gdx.f.a.f event, float x, float y,
					int pointer, int button) {
				pressedTile = HeroesGame.worldMap.getTileAtScreen(viewOffsetX + x, viewOffsetY + y);

				pressTime = System.currentTimeMillis();

				HeroesGame.worldMap.selectTile(pressedTile);
				return true;
			}

			@Override
			public void b(com.badlogic.gdx.f.a.f event, float x, float y,
					int pointer, int button) {
				super.b(event, x, y, pointer, button);
				if (pressedTile != null) {
					HeroesGame.worldMap.clearTileFlags(pressedTile);
				}
				// Taps are ignored in any other interaction mode, and also while a screen change
				// is pending, that is while nextScreenState differs from screenState.
				if (HeroesGame.worldMap.interactionMode == 1 && nextScreenState == screenState) {
					Tile t = HeroesGame.worldMap.getTileAtScreen(viewOffsetX + x, viewOffsetY + y);
					// Only a release on the same tile as the press counts; dragging onto another
					// tile does nothing.
					if (pressedTile != null && t != null && pressedTile == t && HeroesGame.worldMap.interactionMode == 1) {
						// a long press shows the tile description instead of moving the party
						boolean tooltipsDisabled = ((System.currentTimeMillis() - pressTime) > 500L);
						// A short tap on a tile the party can reach leaves showHiddenEnemies false
						// and shows nothing. A long press, or any tap on an unreachable tile,
						// turns the overlay on and, on explored tiles, opens a description. A 700
						// ms press always gives the description, because reachability is then not
						// tested.
						boolean canPartyReach = false;
						if (!tooltipsDisabled) {
							canPartyReach = HeroesGame.worldMap.canPartyReach(HeroesGame.currentWorldState.playerParty, pressedTile);
						}
						if (canPartyReach) {
							// drawMap collects and draws reachable tiles with reachableSprites
							// only while showHiddenEnemies is true.
							HeroesGame.worldMap.showHiddenEnemies = false;
						} else {
							HeroesGame.worldMap.showHiddenEnemies = true;
							if (pressedTile.explored) {
								if (pressedTile.description.equalsIgnoreCase("")) {
								}

								String objective = "";
								if (pressedTile.objectiveMarker) {
									objective = "\nOne of your objectives is located here.";
								}

								// By default the title is the terrain label and the text is the
								// tile description; a town replaces both with its name and a built
								// sentence.
								String title = pressedTile.terrainLabel;
								String text = "" + pressedTile.description;

								if (pressedTile.town != null) {
									title = pressedTile.town.location.name;

									String prefix = "";

									// The prefix depends on the location type: 1 gives town, 2
									// gives hamlet (oasis when rulerType is 7), and 3 gives
									// monastery; type 6 and any other type use the bare name. For
									// example, a type 1 location with the singular name N gives
									// "The town of N is located here."
									if (pressedTile.town.location.type == 1) {
										prefix = "The town of ";
									}

									if (pressedTile.town.location.type == 2) {
										prefix = "The hamlet of ";
										if (pressedTile.town.location.rulerType == 7) {
											prefix = "The oasis of ";
										}
									}

									if (pressedTile.town.location.type == 3) {
										prefix = "The monastery of ";
									}

									if (pressedTile.town.location.type == 6) {
										prefix = "";
									}

									prefix += pressedTile.town.location.name;

									if (pressedTile.town.location.pluralName) {
										prefix += " are ";
									} else {
										prefix += " is ";
									}
									prefix += "located here";

									// When a town tile also holds an objective, the period is
									// dropped and the objective is joined as ", as is one of your
									// objectives."; otherwise the sentence is closed here.
									if (!objective.equals("")) {
										objective = ", as is one of your objectives.";
									} else {
										prefix += ".";
									}

									text = prefix;

									// Special case for the location id lakesidetown while
									// condition 125 is active: the text is replaced with the
									// decapitalized name and a plural verb.
									if (pressedTile.town.location.id.equals("lakesidetown") && HeroesGame.currentWorldState.playerParty.activeConditions.a(Integer.valueOf(125), false)) {
										text = "The " + HeroesGame.decapitalize(pressedTile.town.location.name) + " are located here.";
									}
								}

								TextPopup popup = new TextPopup(title, text + objective, null, TextPopup.MODE_NONE, TextPopup.ALIGN_LEFT);
								if (popup.root != null) {
									popups.a(popup);
									popupLayer2.b(popup.root);
								}
							}
						}
					}
					pressedTile = null;
				}
			}

		});

		stage.b(HeroesGame.worldMap.highlightGroup);

		menuBar = new InfoBar(1);

		stage.b(menuBar.root);

		coatOfArmsWidget = new CoatOfArmsWidget(HeroesGame.currentWorldState.playerParty.coatOfArms, 32.0F, new com.badlogic.gdx.graphics.b_2(0.0F, 0.0F, 0.0F, 1.0F), true);

		// Placed in the middle of the view: half the view size minus half the widget's k() and l()
		// values.
		coatOfArmsWidget.root.a(HeroesGame.viewWidth / 2.0F - coatOfArmsWidget.root.k() / 2.0F, HeroesGame.viewHeight / 2.0F - coatOfArmsWidget.root.l() / 2.0F);

		stage.b(coatOfArmsWidget.root);

		// clicking the coat of arms re-enters the current location; ten quick clicks run a debug command
		coatOfArmsWidget.root.a(new com.badlogic.gdx.f.a.b.d() {
			@Override
			public void b(com.badlogic.gdx.f.a.f event, float x, float y,
					int pointer, int button) {
				// The two-second window starts at the first click. That click enters the current
				// location with forced set and stamps lastClickTime, and later clicks only count.
				// Ten clicks within two seconds of the first run command 0; once the window has
				// passed, the next click enters the location again and restarts the count at 1.
				if ((System.currentTimeMillis() - lastClickTime) > 2000L) {
					clickCount = 0;
					enterLocation(true);
					lastClickTime = System.currentTimeMillis();
				}
				clickCount++;
				if (clickCount >= 10) {
					HeroesGame.runCommand(0);
					clickCount = 0;
				}
				super.b(event, x, y, pointer, button);
			}
		});

		// The map button gets hasRegion0Map; its release handler checks the same flag again before
		// opening anything.
		if (HeroesGame.currentWorldState.playerParty.hasRegion0Map) {
			menuBar.mapIcon.a(true);
		} else {
			menuBar.mapIcon.a(false);
		}

		// The button pattern repeated for the map, back, book and supplies buttons: a press shows
		// the hover texture, leaving while pressed restores the idle texture, re-entering restores
		// hover, and on release the action runs only if the pointer is still inside.
		menuBar.mapIcon.a(new com.badlogic.gdx.f.a.b.d() {
			boolean pressed = false;
			boolean inside = false;

			@Override
			public boolean a(com.badlogic.gdx.f.a.f event, float x, float y,
					int pointer, int button) {
				pressed = true;
				inside = true;
				menuBar.mapIcon.a(HeroesGame.hoverTexture);
				return true;
			}

			@Override
			public void a(com.badlogic.gdx.f.a.f event, float x, float y,
					int pointer, com.badlogic.gdx.f.a.b_2 fromActor) {
				if (pressed) {
					menuBar.mapIcon.a(HeroesGame.hoverTexture);
				}
				inside = true;
				super.a(event, x, y, pointer, fromActor);
			}

			@Override
			public void b(com.badlogic.gdx.f.a.f event, float x, float y,
					int pointer, com.badlogic.gdx.f.a.b_2 fromActor) {
				if (pressed) {
					menuBar.mapIcon.a(HeroesGame.idleTexture);
				}
				inside = false;
				super.b(event, x, y, pointer, fromActor);
			}

			@Override
			public void b(com.badlogic.gdx.f.a.f event, float x, float y,
					int pointer, int button) {
				pressed = false;
				menuBar.mapIcon.a(HeroesGame.idleTexture);
				if (inside) {
					if (HeroesGame.currentWorldState.playerParty.hasRegion0Map) {
						MapScreen mapScreen = new MapScreen();
						popups.a(mapScreen);
						popupLayer2.b(mapScreen.root);
						// Treats the map popup as the tavern menu, so the back key sets
						// backPressedInTavernMenu instead of leaving the map.
						tavernMenuOpened = true;
					}
					super.b(event, x, y, pointer, button);
				}
			}
		});

		menuBar.backButton.a(new com.badlogic.gdx.f.a.b.d() {
			boolean pressed = false;
			boolean inside = false;

			@Override
			public boolean a(com.badlogic.gdx.f.a.f event, float x, float y,
					int pointer, int button) {
				pressed = true;
				inside = true;
				menuBar.backButton.a(HeroesGame.hoverTexture);
				return true;
			}

			@Override
			public void a(com.badlogic.gdx.f.a.f event, float x, float y,
					int pointer, com.badlogic.gdx.f.a.b_2 fromActor) {
				if (pressed) {
					menuBar.backButton.a(HeroesGame.hoverTexture);
				}
				inside = true;
				super.a(event, x, y, pointer, fromActor);
			}

			@Override
			public void b(com.badlogic.gdx.f.a.f event, float x, float y,
					int pointer, com.badlogic.gdx.f.a.b_2 fromActor) {
				if (pressed) {
					menuBar.backButton.a(HeroesGame.idleTexture);
				}
				inside = false;
				super.b(event, x, y, pointer, fromActor);
			}

			@Override
			public void b(com.badlogic.gdx.f.a.f event, float x, float y,
					int pointer, int button) {
				pressed = false;
				menuBar.backButton.a(HeroesGame.idleTexture);
				if (inside) {
					// Requests the title screen; the switch happens after the fade, in the frame
					// method, which also saves.
					nextScreenState = 3;
					super.b(event, x, y, pointer, button);
				}
			}
		});

		menuBar.bookIcon.a(new com.badlogic.gdx.f.a.b.d() {
			boolean pressed = false;
			boolean inside = false;

			@Override
			public boolean a(com.badlogic.gdx.f.a.f event, float x, float y,
					int pointer, int button) {
				pressed = true;
				inside = true;
				menuBar.bookIcon.a(HeroesGame.hoverTexture);
				return true;
			}

			@Override
			public void a(com.badlogic.gdx.f.a.f event, float x, float y,
					int pointer, com.badlogic.gdx.f.a.b_2 fromActor) {
				if (pressed) {
					menuBar.bookIcon.a(HeroesGame.hoverTexture);
				}
				inside = true;
				super.a(event, x, y, pointer, fromActor);
			}

			@Override
			public void b(com.badlogic.gdx.f.a.f event, float x, float y,
					int pointer, com.badlogic.gdx.f.a.b_2 fromActor) {
				if (pressed) {
					menuBar.bookIcon.a(HeroesGame.idleTexture);
				}
				inside = false;
				super.b(event, x, y, pointer, fromActor);
			}

			@Override
			public void b(com.badlogic.gdx.f.a.f event, float x, float y,
					int pointer, int button) {
				pressed = false;
				menuBar.bookIcon.a(HeroesGame.idleTexture);
				if (inside) {
					BookOfHeroesScreen bookScreen = new BookOfHeroesScreen();
					popups.a(bookScreen);
					popupLayer2.b(bookScreen.root);
					// While this is set, the back key sets backPressedInQuestMenu, which lets
					// updatePopups close MODE_RETIRE popups.
					questMenuOpened = true;
					super.b(event, x, y, pointer, button);
				}
			}
		});

		menuBar.suppliesIcon.a(new com.badlogic.gdx.f.a.b.d() {
			boolean pressed = false;
			boolean inside = false;

			@Override
			public boolean a(com.badlogic.gdx.f.a.f event, float x, float y,
					int pointer, int button) {
				pressed = true;
				inside = true;
				menuBar.suppliesFrame.a(HeroesGame.hoverTexture);
				return true;
			}

			@Override
			public void a(com.badlogic.gdx.f.a.f event, float x, float y,
					int pointer, com.badlogic.gdx.f.a.b_2 fromActor) {
				if (pressed) {
					menuBar.suppliesFrame.a(HeroesGame.hoverTexture);
				}
				inside = true;
				super.a(event, x, y, pointer, fromActor);
			}

			@Override
			public void b(com.badlogic.gdx.f.a.f event, float x, float y,
					int pointer, com.badlogic.gdx.f.a.b_2 fromActor) {
				if (pressed) {
					menuBar.suppliesFrame.a(HeroesGame.idleTexture);
				}
				inside = false;
				super.b(event, x, y, pointer, fromActor);
			}

			@Override
			public void b(com.badlogic.gdx.f.a.f event, float x, float y,
					int pointer, int button) {
				pressed = false;
				menuBar.suppliesFrame.a(HeroesGame.idleTexture);
				if (inside) {
					// currentScreen reads 4 only while BookOfHeroesScreen is constructed and is
					// then restored from savedScreen, so the constructor sees screen 4 and the
					// value afterwards is unchanged.
					HeroesGame.savedScreen = HeroesGame.currentScreen;
					HeroesGame.currentScreen = 4;
					BookOfHeroesScreen bookScreen = new BookOfHeroesScreen();
					popups.a(bookScreen);
					popupLayer2.b(bookScreen.root);
					questMenuOpened = true;
					HeroesGame.currentScreen = HeroesGame.savedScreen;
					super.b(event, x, y, pointer, button);
				}
			}
		});

		// Bookkeeping before the checks at the end of this method; interactionMode 1 is the mode
		// that both the tap listener and processTurn require.
		HeroesGame.currentWorldState.tagUsedItems();
		HeroesGame.currentWorldState.playerParty.recalculateAbilities();
		HeroesGame.currentWorldState.playerParty.removeDuplicatesInQuestTypes();
		HeroesGame.worldMap.interactionMode = 1;
		HeroesGame.worldMap.updateTiles();

		// With battlesWon = 20: 20 / 8 = 2 in integer division, and 2 + 5 = 7, below the cap of
		// 10, so seven turns must pass between random encounters.
		encounterInterval = Math.min(HeroesGame.currentWorldState.playerParty.battlesWon / 8 + minEncounterInterval, maxEncounterInterval);
		markObjectives();

		// Set before the checks below, so that a transition they queue saves the game when it is
		// carried out.
		initialized = true;
		// Both checks are skipped when an encounter is already queued, for example by
		// processBattleResult or a roll in the constructor, so that encounter is not replaced; the
		// test is repeated because checkEncounterLocation may queue one itself.
		if (nextScreenState != 4) {
			checkEncounterLocation();
		}

		if (nextScreenState != 4) {
			// Forced when the party was inside a location at save time, so reloading returns it
			// there.
			enterLocation(HeroesGame.currentWorldState.playerParty.inLocation);
		}
	}

	/**
	 * Calls failQuestsWithoutPrincipal until it returns the #done# marker. Every other non-empty
	 * string is a message shown as a repeatable hint (unless the game is over), and empty strings
	 * are skipped. Any message cancels encounters for the rest of the turn. Nothing happens while
	 * rollEncounters is already false.
	 */
	public void failOrphanedQuests() {
		if (rollEncounters) {
			String content;
			do {
				content = HeroesGame.currentWorldState.playerParty.failQuestsWithoutPrincipal();
				if (!content.equals("") && !content.equals("#done#")) {
					if (!HeroesGame.currentWorldState.gameOver) {
						showHint("A moot point", content, -1);
					}
					rollEncounters = false;
				}
			} while (!content.equals("#done#"));
		}
	}

	/**
	 * Called every frame, but the body runs only once the party's lastTurnMoved has reached
	 * currentTurn; because the body increments currentTurn, it runs once per recorded move. It
	 * tries scripted quest encounters in order, taking only the first that matches, then a random
	 * roll; then it advances the turn, refreshes stores, markers and exploration, and shows hints.
	 */
	public void processTurn() {
		// random encounter check
		if (HeroesGame.worldMap != null && HeroesGame.worldMap.interactionMode == 1 && (HeroesGame.currentWorldState.playerParty.lastTurnMoved >= HeroesGame.currentWorldState.currentTurn)) {
			// Every scripted and random branch below requires this to be null, so standing on a
			// location tile never triggers them.
			Location retaken = EncounterScreen.getLocationAt(HeroesGame.currentWorldState.playerParty.x, HeroesGame.currentWorldState.playerParty.y);

			Tile currentTile = HeroesGame.worldMap.getTileAt(HeroesGame.currentWorldState.playerParty.x, HeroesGame.currentWorldState.playerParty.y);

			// An objective on the party's tile cancels hints and reports for this turn.
			if (HeroesGame.currentWorldState.isObjectiveOnTile(HeroesGame.currentWorldState.playerParty.x, HeroesGame.currentWorldState.playerParty.y)) {
				rollEncounters = false;
			}

			// Drawn once per turn and used only by the random-encounter branch.
			double chance = Math.random();

			// Fires during quest stage 106 when the party is on one of four fixed coordinates.
			if (retaken == null && HeroesGame.currentWorldState.playerParty.isActiveQuestStage(106)
					&& ((HeroesGame.currentWorldState.playerParty.x == 93 && HeroesGame.currentWorldState.playerParty.y == 11) || (HeroesGame.currentWorldState.playerParty.x == 92 && HeroesGame.currentWorldState.playerParty.y == 11)
						|| (HeroesGame.currentWorldState.playerParty.x == 91 && HeroesGame.currentWorldState.playerParty.y == 10) || (HeroesGame.currentWorldState.playerParty.x == 90 && HeroesGame.currentWorldState.playerParty.y == 11))) {
				Quest quest = HeroesGame.currentWorldState.playerParty.getActiveQuestByQuestType(45);
				// Setting modifier 7 makes this test fail next time, so the encounter fires once
				// per quest, and a quest that carries modifier 8 never gets it.
				// getActiveQuestByQuestType(45) is expected to return a quest here.
				if (!quest.hasModifier(7) && !quest.hasModifier(8)) {
					quest.setModifier(7);
					quest.getCurrentStage().guestType = -1;

					HeroesGame.currentWorldState.encounterLocation = new Location(463, HeroesGame.currentWorldState.playerParty.x, HeroesGame.currentWorldState.playerParty.y, "", "random", -1);
					nextScreenState = 4;
					rollEncounters = false;
				}
			} else if (retaken == null && HeroesGame.currentWorldState.playerParty.activeConditions.a(Integer.valueOf(118), false) && HeroesGame.currentWorldState.playerParty.isActiveQuestStage(59)) {
				Location hettering = HeroesGame.currentWorldState.getLocationStateById("hettering");
				int px = HeroesGame.currentWorldState.playerParty.x;
				int py = HeroesGame.currentWorldState.playerParty.y;
				// The adjacency test used here and below: one coordinate differs by exactly 1 and
				// the other by at most 1. An offset of (1, 1) or (0, -1) passes; (0, 0) and (2, 0)
				// fail.
				if ((Math.abs(px - hettering.x) == 1 && (Math.abs(py - hettering.y) < 2))
						|| (Math.abs(py - hettering.y) == 1 && (Math.abs(px - hettering.x) < 2))) {
					// party is adjacent to Hettering
					HeroesGame.currentWorldState.encounterLocation = new Location(410, HeroesGame.currentWorldState.playerParty.x,
									HeroesGame.currentWorldState.playerParty.y, "random", "random", -1);
					// If several active quests have type 34, the last one in the list is attached.
					for (int i = 0; i < HeroesGame.currentWorldState.playerParty.activeQuests.b; i++) {
						Quest qq = HeroesGame.currentWorldState.playerParty.activeQuests.a(i);
						if (qq.type == 34) {
							HeroesGame.currentWorldState.encounterLocation.quest = qq;
						}
					}
					nextScreenState = 4;
					rollEncounters = false;
				}
			} else if (retaken == null && HeroesGame.currentWorldState.playerParty.isActiveQuestStage(54)
					&& HeroesGame.currentWorldState.playerParty.inRegionLimit(new RegionLimit(85, 82, 34, 31))
					&& !HeroesGame.currentWorldState.playerParty.hasCondition(136)) {

				HeroesGame.currentWorldState.encounterLocation = new Location(441, HeroesGame.currentWorldState.playerParty.x,
						HeroesGame.currentWorldState.playerParty.y, "", "random", -1);
				nextScreenState = 4;
				rollEncounters = false;
			} else if (retaken == null && HeroesGame.currentWorldState.playerParty.activeConditions.a(Integer.valueOf(121), false) && HeroesGame.currentWorldState.playerParty.isActiveQuest(36)) {
				HeroesGame.currentWorldState.encounterLocation = new Location(420, HeroesGame.currentWorldState.playerParty.x,
						HeroesGame.currentWorldState.playerParty.y, "", "random", -1);
				nextScreenState = 4;
				rollEncounters = false;
			} else if (retaken == null && !HeroesGame.currentWorldState.playerParty.givenQuestTypes.a(Integer.valueOf(31), false)
					 && !HeroesGame.currentWorldState.playerParty.activeConditions.a(Integer.valueOf(111), false)
					 && HeroesGame.currentWorldState.playerParty.activeConditions.a(Integer.valueOf(110), false)
					 && HeroesGame.currentWorldState.playerParty.completedQuestTypes.a(Integer.valueOf(29), false)
					 && HeroesGame.currentWorldState.lastLocationId.equals("native_village_1")) {
				Location vorLoc = HeroesGame.currentWorldState.getLocationStateById("native_village_1");
				int px = HeroesGame.currentWorldState.playerParty.x;
				int py = HeroesGame.currentWorldState.playerParty.y;
				if ((Math.abs(px - vorLoc.x) == 1 && (Math.abs(py - vorLoc.y) < 2))
							|| (Math.abs(py - vorLoc.y) == 1 && (Math.abs(px - vorLoc.x) < 2))) {
					// party is adjacent to the village
					HeroesGame.currentWorldState.encounterLocation = new Location(277, HeroesGame.currentWorldState.playerParty.x,
									HeroesGame.currentWorldState.playerParty.y, "Being watched", "random", -1);
					nextScreenState = 4;
					rollEncounters = false;
				} else {
					// Diagnostic output only; no encounter is queued when the party is not
					// adjacent.
					System.out.println("Satisfied conditions except right tile! px: " + px + " / py: " + py + " / vorLoc.x: " + vorLoc.x + " / vorLoc.y: " + vorLoc.y);
				}
			} else if (retaken == null && currentTile.terrainType == 24 && HeroesGame.currentWorldState.playerParty.inRegionLimit(new RegionLimit(120, 85, 40, 0)) && HeroesGame.currentWorldState.playerParty.hasBackstory(3)
						&& !HeroesGame.currentWorldState.playerParty.givenQuestTypes.a(Integer.valueOf(36), false)
						&& HeroesGame.currentWorldState.playerParty.members.b >= 2
						&& HeroesGame.currentWorldState.playerParty.getPartyMemberByBackstory(3, false) != null
						&& HeroesGame.currentWorldState.playerParty.getPartyMemberByBackstory(3, false).wonBattles > 2
						&& HeroesGame.currentWorldState.playerParty.battlesWon >= 5 && HeroesGame.currentWorldState.playerParty.getPartyStrength() >= 15
						&& (new RegionLimit(106, 103, 8, 7).containsParty() || new RegionLimit(97, 95, 4, 1).containsParty() || new RegionLimit(113, 109, 18, 13).containsParty()
							|| new RegionLimit(109, 107, 26, 22).containsParty() || new RegionLimit(111, 103, 37, 32).containsParty())) {

				// Reached only when many conditions hold at once: desert-type terrain 24 in the
				// region, a member with backstory 3 who has won more than two battles, at least
				// five party wins, party strength of 15 or more, and the party inside one of five
				// small regions.
				HeroesGame.currentWorldState.encounterLocation = new Location(36, HeroesGame.currentWorldState.playerParty.x,
									HeroesGame.currentWorldState.playerParty.y, "", "random", -1);

				nextScreenState = 4;
				rollEncounters = false;
			} else if (retaken == null && chance < encounterChance * Tile.encounterChances[HeroesGame.worldMap.getTileAt(HeroesGame.currentWorldState.playerParty.x,
				HeroesGame.currentWorldState.playerParty.y).terrainType] && (HeroesGame.currentWorldState.currentTurn - HeroesGame.currentWorldState.lastRandomEncounterOnTurn) > encounterInterval) {

				// no random encounters on or next to an objective
				Tile tile = HeroesGame.worldMap.getTileAt(HeroesGame.currentWorldState.playerParty.x, HeroesGame.currentWorldState.playerParty.y);
				// Random branch: the chance is encounterChance times the terrain's entry in
				// Tile.encounterChances, and more than encounterInterval turns must have passed.
				// With a factor of 0.5 and a roll of 0.3, 0.3 < 0.33, so it fires once the
				// interval has passed.
				com.badlogic.gdx.utils.a_2<Tile> neighbors = HeroesGame.worldMap.getAdjacentTiles(tile);

				// If the tile or a neighbour is an objective, the turn is not stamped, so the next
				// move can roll again.
				boolean nearObjective = tile.objectiveMarker;

				for (Tile t : neighbors) {
					if (t.objectiveMarker) {
						nearObjective = true;
					}
				}

				if (!nearObjective) {
					// Stamped before the roll, using the turn number from before this turn's
					// increment below.
					HeroesGame.currentWorldState.lastRandomEncounterOnTurn = HeroesGame.currentWorldState.currentTurn;

					rollRandomEncounter();

					rollEncounters = false;
				}
			}

			// Runs every turn so that quests whose principal is gone fail promptly; it can clear
			// rollEncounters.
			failOrphanedQuests();

			// The turn advances only after the encounter checks, so they see the turn in which the
			// move was made.
			HeroesGame.currentWorldState.currentTurn++;

			updateStores();

			if (menuBar != null) {
				menuBar.refresh();
			}
			HeroesGame.worldMap.interactionMode = 1;
			HeroesGame.worldMap.updateTiles();

			// Markers and exploration are refreshed after the turn advances, since the quest
			// stages or the position may have changed.
			markObjectives();

			revealSurroundings();

			// checkLocation queues a town or ruin screen when the party stands on one, and that
			// also suppresses the hints below.
			if (checkLocation()) {
				rollEncounters = false;
			}

			// Hints and notices appear only on quiet turns: nothing queued and the party not on a
			// location tile.
			if (rollEncounters && retaken == null) {
				reportPartyChanges();

				com.badlogic.gdx.utils.a_2<CharacterState> lowResolveMembers = new com.badlogic.gdx.utils.a_2<CharacterState>();
				com.badlogic.gdx.utils.a_2<CharacterState> goodToRetireMembers = new com.badlogic.gdx.utils.a_2<CharacterState>();

				// Fixed hints in priority order, at most one per turn, each shown once because its
				// id is recorded; members are scanned for resolve, retirement and abilities only
				// when none of these applies.
				if (HeroesGame.currentWorldState.playerParty.members.b < 3 && !HeroesGame.currentWorldState.shownHints.a(Integer.valueOf(11), false) && HeroesGame.currentWorldState.playerParty.money >= 55) {

					showHint("A hand short", "It is very dangerous to travel with less than three party members. You should go to a tavern in a town and hire someone.", 11);

				} else if (HeroesGame.currentWorldState.playerParty.supplies <= 0 && !HeroesGame.currentWorldState.shownHints.a(Integer.valueOf(1), false)) {

					showHint("Lack of supplies!", "Party members will lose resolve due to hardships, in this case lack of supplies. Once a party " +
						"member loses too much resolve, he will want to retire, taking his share of the loot and leaving you a hand short. You can " +
						"see the remaining amount of supplies in the top left corner, and you can buy supplies at markets and in stores.", 1);

				} else if (HeroesGame.currentWorldState.playerParty.activeConditions.a(Integer.valueOf(114), false) && (HeroesGame.currentWorldState.currentTurn - lastHintTurn) > 2 && !HeroesGame.currentWorldState.shownHints.a(Integer.valueOf(16), false)) {

					// Condition 114 is set by reportPartyChanges whenever someone levels up, and
					// that is what makes this hint possible.
					showHint("Leveled up!", "When company members reach a new threshold of experience and level up, their attack and defense abilities " +
						"will improve which will make them more capable in combat. Experience is gained in combat and by completing quests.", 16);

				} else if (HeroesGame.currentWorldState.playerParty.supplies < 30 && !HeroesGame.currentWorldState.shownHints.a(Integer.valueOf(2), false)) {

					showHint("Dwindling supplies", "Your party needs supplies in order to travel. You can see the amount of supplies remaining in the top left corner. " +
						"If your party runs out of supplies, party members will lose resolve which may cause them to want to retire. You can buy supplies " +
						"at markets in towns and in stores in villages, as well as take them from defeated foes.", 2);

				} else if (HeroesGame.currentWorldState.playerParty.arenaFightsTried < 1 && HeroesGame.currentWorldState.playerParty.battlesWon < 1 && (HeroesGame.currentWorldState.currentTurn - lastHintTurn) > 1 && !HeroesGame.currentWorldState.shownHints.a(Integer.valueOf(13), false)) {

					showHint("Untested", "Combat is dangerous and your party is untested, so it might be a good " +
						"idea to get some experience and earn some coin in the Fight Pits in Auhert's Beacon before venturing out into the world proper.", 13);

				} else if (HeroesGame.currentWorldState.playerParty.activeQuests.b < 1 && !HeroesGame.currentWorldState.shownHints.a(Integer.valueOf(12), false) && (HeroesGame.currentWorldState.currentTurn - lastHintTurn) > 3) {

					showHint("Idle hands", "It would be advantageous for your party to find a job to do in order to earn money and gain reputation. " +
						"They can get hired for a job by asking around in a tavern or (if their reputation is high enough) talking to a ruler of a village or a town.", 12);

				} else {

					// A member is listed for a low-resolve warning when resolve is below 9 and no
					// warning was given yet, and for the retirement notice when the goal is
					// reached, moneyShare is at least Ranking.experienceThresholds[4] and no
					// notice was given yet. At most one ability explanation is requested per
					// member, for the first matching branch of the chain below.
					for (int i = 0; i < HeroesGame.currentWorldState.playerParty.members.b; i++) {
						CharacterState cs = HeroesGame.currentWorldState.playerParty.members.a(i);
						if (cs.resolve < 9 && !cs.lowResolveWarning) {
							lowResolveMembers.a(cs);
						}
						if (cs.goalAttained && cs.moneyShare >= Ranking.experienceThresholds[4] && !cs.goodToRetireNotice) {
							goodToRetireMembers.a(cs);
						}
						if (cs.hasAbility(3) && cs.abilityUsed && !cs.abilityExplained) {
							explainAbility(cs.uniqueID, 3);
						} else if (cs.hasAbility(6) && cs.abilityUsed && !cs.abilityExplained) {
							explainAbility(cs.uniqueID, 6);
						} else if (cs.hasAbility(7) && cs.abilityUsed && !cs.abilityExplained) {
							explainAbility(cs.uniqueID, 7);
						} else if (cs.hasAbility(10) && cs.abilityUsed && !cs.abilityExplained) {
							explainAbility(cs.uniqueID, 10);
						} else if (cs.hasAbility(2) && cs.abilityUsed && !cs.abilityExplained) {
							explainAbility(cs.uniqueID, 3);
						}
					}
				}

				// Keeps goalAttained in line with goalProgress on every quiet turn; both helpers
				// wait at least a turn after any hint, so a change may take several turns to be
				// announced.
				for (int i = 0; i < HeroesGame.currentWorldState.playerParty.members.b; i++) {
					CharacterState cs = HeroesGame.currentWorldState.playerParty.members.a(i);
					if (!cs.goalAttained && cs.goalProgress >= 1.0F) {
						attainGoal(cs);
					} else if (cs.goalAttained && cs.goalProgress < 1.0F) {
						revokeGoal(cs);
					}
				}
				// Needs more than one turn since the last hint, so a hint shown earlier this turn
				// delays the notice; the listed members are flagged so that each is warned only
				// once.
				if ((HeroesGame.currentWorldState.currentTurn - lastHintTurn) > 1 && lowResolveMembers.b > 0) {
					// notify that members are running out of resolve

					String names = "";
					CharacterState cs = null;

					// Joins names as "A", "A and B" or "A, B and C": a comma goes before each
					// later name except the last, which gets "and".
					for (int i = 0; i < lowResolveMembers.b; i++) {
						cs = lowResolveMembers.a(i);
						cs.lowResolveWarning = true;
						if (i > 0) {
							if (i == lowResolveMembers.b - 1) {
								names += " and ";
							} else {
								names += ", ";
							}
						}
						names += cs.getFirstName();
					}

					String hisHer;
					String himHer;
					String heShe;

					// The pronouns come from the last listed member and are replaced with plural
					// forms when more than one name is listed.
					if (cs != null) {
						hisHer = cs.getHisHer();
						himHer = cs.getHimHer();
						heShe = cs.getHeShe();
					} else {
						heShe = "he";
						himHer = "him";
						hisHer = "his";
					}

					String hasHave;
					String leaving;
					String wantsWant;

					if (lowResolveMembers.b > 1) {
						hasHave = "have";
						hisHer = "their";
						himHer = "them";
						heShe = "they";
						leaving = "get fed up and leave on their own";
						wantsWant = "want";
					} else {
						leaving = "gets fed up and leaves";
						hasHave = "has";
						wantsWant = "wants";
					}

					showHint("Time to part ways",
						names + " " + hasHave + " lost a lot of " + hisHer + " resolve and now " + wantsWant
						+ " to retire from adventuring. If you go to a tavern and encourage " + himHer
						+ " to retire before " + heShe + " " + leaving + ", the company will retain " + hisHer
						+ " reputation share and get extra reputation from the stories " + heShe + " will tell of "
						+ hisHer + " adventures with " + HeroesGame.currentWorldState.playerParty.name + ".", -1);
				} else if ((HeroesGame.currentWorldState.currentTurn - lastHintTurn) > 1 && goodToRetireMembers.b > 0 && !HeroesGame.hardMode) {
					// Shown only when no low-resolve notice went out this turn and hard mode is
					// off; members not announced keep goodToRetireNotice false and are collected
					// again on the next turn.
					String names = "";
					CharacterState cs = null;

					for (int i = 0; i < goodToRetireMembers.b; i++) {
						cs = goodToRetireMembers.a(i);
						cs.goodToRetireNotice = true;
						if (i > 0) {
							if (i == goodToRetireMembers.b - 1) {
								names += " and ";
							} else {
								names += ", ";
							}
						}
						names += cs.getFirstName();
					}

					String hisHer;
					String himHer;
					String heShe;

					if (cs != null) {
						hisHer = cs.getHisHer();
						himHer = cs.getHimHer();
						heShe = cs.getHeShe();
					} else {
						heShe = "he";
						himHer = "him";
						hisHer = "his";
					}

					String hasHave;
					String goalGoals;
					String getGets;
					String leaving;

					if (goodToRetireMembers.b > 1) {
						hasHave = "have";
						hisHer = "their";
						himHer = "them";
						heShe = "they";
						goalGoals = "goals";
						getGets = "get";
						leaving = "get fed up and leave on their own";
					} else {
						goalGoals = "goal";
						leaving = "gets fed up and leaves";
						getGets = "gets";
						hasHave = "has";
					}

					showHint("A good run",
						names + " " + hasHave + " reached " + hisHer + " " + goalGoals
						+ " and earned enough money to retire. If you go to a tavern and encourage " + himHer
						+ " to retire, " + heShe
						+ " will contribute fully to your company's final score and will be able to come out of retirement to reform the company if all of its active members get killed. If however "
						+ heShe + " " + getGets + " killed or " + leaving + ", " + heShe
						+ " will contribute to your score only partially or not at all.", -1);
				}
			}

			if (menuBar != null) {
				menuBar.refresh();
			}

			// Re-armed for the next turn, whatever happened in this one.
			rollEncounters = true;
		}
	}

	/**
	 * Stock changes once per turn: items of kind 0 are generated with probability 0.5 and kind 1
	 * with 0.25, and removal is rolled with 0.4 and 0.2 respectively.
	 */
	public void updateStores() {
		if (Math.random() < storeChance) {
			HeroesGame.currentWorldState.generateStoreItems(0, 1);
		}
		if (Math.random() < ruinChance) {
			HeroesGame.currentWorldState.generateStoreItems(1, 1);
		}

		if (com.badlogic.gdx.math.e.a() < storeChance * 0.8f) {
			HeroesGame.currentWorldState.removeStoreItems(0, 1);
		}

		if (com.badlogic.gdx.math.e.a() < 0.8f * ruinChance) {
			HeroesGame.currentWorldState.removeStoreItems(1, 1);
		}
	}

	/**
	 * Builds one log line from per-member flags and clears them as it goes, so each level-up, hit
	 * point gain or resolve change is reported once. It is called from the constructor and on
	 * quiet turns in processTurn.
	 */
	public void reportPartyChanges() {
		// notify player that some party members leveled up, gained permanent hitpoints or changed resolve

		int healthGained = 0;
		com.badlogic.gdx.utils.a_2<String> levelUpNames = new com.badlogic.gdx.utils.a_2<String>();
		com.badlogic.gdx.utils.a_2<String> healthIncreaseNames = new com.badlogic.gdx.utils.a_2<String>();

		for (int i = 0; i < HeroesGame.currentWorldState.playerParty.members.b; i++) {
			CharacterState cs = HeroesGame.currentWorldState.playerParty.members.a(i);

			if (cs.leveledUp) {
				levelUpNames.a(cs.getFirstName());
				cs.leveledUp = false;
			}

			if (cs.hpChange > 0) {
				healthIncreaseNames.a(cs.getFirstName());
				healthGained = cs.hpChange;
				cs.hpChange = 0;
			}
		}
		String report = "";

		if (healthIncreaseNames.b > 0) {
			String verb = "has";
			if (healthIncreaseNames.b > 1) {
				verb = "have";
			}

			for (int i = 0; i < healthIncreaseNames.b; i++) {
				String s = healthIncreaseNames.a(i);
				if (i > 0) {
					if (i == healthIncreaseNames.b - 1) {
						report += " and ";
					} else {
						report += ", ";
					}
				}
				report += s;
			}

			// For example, two members gaining 2 give "A and B have permanently gained 2 hit
			// points each."
			report += " " + verb + " permanently gained " + healthGained + " hit point";

			if (healthGained > 1) {
				report += "s";
			}

			report += " each.";
		}

		if (levelUpNames.b > 0) {
			if (healthIncreaseNames.b > 0) {
				report += " ";
			}

			// Sets condition 114, which lets processTurn show the level-up hint.
			HeroesGame.currentWorldState.playerParty.setCondition(114);

			String verb = "has";
			if (levelUpNames.b > 1) {
				verb = "have";
			}

			for (int i = 0; i < levelUpNames.b; i++) {
				String s = levelUpNames.a(i);
				if (i > 0) {
					if (i == levelUpNames.b - 1) {
						report += " and ";
					} else {
						report += ", ";
					}
				}
				report += s;
			}

			report += " " + verb + " leveled up.";
		}

		com.badlogic.gdx.utils.a_2<String> lostNames = new com.badlogic.gdx.utils.a_2<String>();
		com.badlogic.gdx.utils.a_2<String> gainedNames = new com.badlogic.gdx.utils.a_2<String>();

		for (int i = 0; i < HeroesGame.currentWorldState.playerParty.members.b; i++) {
			CharacterState cs = HeroesGame.currentWorldState.playerParty.members.a(i);

			if (cs.resolveChange > 0) {
				gainedNames.a(cs.getFirstName());
			} else if (cs.resolveChange < 0) {
				lostNames.a(cs.getFirstName());
			}
			// Cleared for every member, including those with no change.
			cs.resolveChange = 0;
		}

		if (gainedNames.b > 0) {
			// Sentences are linked with " Additionally, " or " However, " when earlier parts
			// exist, giving for example "A has leveled up. However, B has lost some of his
			// resolve."
			if (levelUpNames.b > 0 || healthIncreaseNames.b > 0) {
				report += " Additionally, ";
			}

			String has;
			String his;

			if (gainedNames.b > 1) {
				has = "have";
				his = "their";
			} else {
				has = "has";
				his = "his";
			}

			for (int i = 0; i < gainedNames.b; i++) {
				String s = gainedNames.a(i);
				if (i > 0) {
					if (i == gainedNames.b - 1) {
						report += " and ";
					} else {
						report += ", ";
					}
				}
				report += s;
			}

			report += " " + has + " regained some of " + his + " resolve.";
		}

		if (lostNames.b > 0) {
			if (levelUpNames.b > 0 || gainedNames.b > 0) {
				report += " However, ";
			}

			String has;
			String his;

			if (lostNames.b > 1) {
				has = "have";
				his = "their";
			} else {
				has = "has";
				his = "his";
			}

			for (int i = 0; i < lostNames.b; i++) {
				String s = lostNames.a(i);
				if (i > 0) {
					if (i == lostNames.b - 1) {
						report += " and ";
					} else {
						report += ", ";
					}
				}
				report += s;
			}

			report += " " + has + " lost some of " + his + " resolve.";
		}

		// Nothing is logged when no member changed.
		if (!report.equals("")) {
			HeroesGame.addLogMessage(report);
		}
	}

	public void showIntro() {
	}

	/**
	 * Turns a finished non-arena battle into party changes and a report. Fallen members may be
	 * saved or are moved to ex_members; stats, experience, resolve and rewards are applied; and
	 * the report becomes a popup or the text of an aftermath encounter. It ends with finishBattle,
	 * and it returns early when there is no finished battle.
	 */
	public void processBattleResult() {
		if (HeroesGame.currentTacticalState == null || !HeroesGame.currentTacticalState.over) {
			return;
		}
		if (HeroesGame.currentTacticalState.arenaFightTier != 0) {
			// arena fights are excluded
			return;
		}

		com.badlogic.gdx.utils.a_2<String> woundedNames = new com.badlogic.gdx.utils.a_2<String>();
		com.badlogic.gdx.utils.a_2<String> deadNames = new com.badlogic.gdx.utils.a_2<String>();
		com.badlogic.gdx.utils.a_2<String> savedNames = new com.badlogic.gdx.utils.a_2<String>();

		// On a win, the medic is the last living member with ability 2, and the party as a whole
		// must also have that ability.
		CharacterState medic = null;
		if (HeroesGame.currentTacticalState.result == 1 && HeroesGame.currentWorldState.playerParty.hasAbility(2)) {
			for (int i = 0; i < HeroesGame.currentWorldState.playerParty.members.b; i++) {
				CharacterState cs = HeroesGame.currentWorldState.playerParty.members.a(i);
				if (cs.status == 1 && cs.hasAbility(2)) {
					medic = cs;
				}
			}
		}

		// allBeasts stays true only if every enemy (faction 3) with a known class role has role 2,
		// and beasts counts those enemies. A class 44 combatant sets hasSentinels and ends the
		// scan, and that rules out saving fallen members.
		boolean allBeasts = true;
		int beasts = 0;
		boolean hasSentinels = false;

		for (int i = 0; i < HeroesGame.currentTacticalState.characterStates.b; i++) {
			CharacterState cs = HeroesGame.currentTacticalState.characterStates.a(i);
			if (cs.faction == 3 && Combatant.classRoles.length > cs.charClass
							&& Combatant.classRoles[cs.charClass] != 2) {
				allBeasts = false;
			}

			if (cs.faction == 3 && Combatant.classRoles.length > cs.charClass
						&& Combatant.classRoles[cs.charClass] == 2) {
				beasts++;
			}

			if (cs.charClass == 44) {
				hasSentinels = true;
				break;
			}
		}

		if (HeroesGame.currentTacticalState.result == 1) {
			for (int i = 0; i < HeroesGame.currentWorldState.playerParty.members.b; i++) {
				CharacterState cs = HeroesGame.currentWorldState.playerParty.members.a(i);
				// A fallen member can be saved only on a win, before game over, without sentinels,
				// and not when it is the principal lost in a quest battle.
				if (cs.status == 2 && !HeroesGame.currentWorldState.gameOver && !hasSentinels
						&& (HeroesGame.currentTacticalState.principalLostId <= -1 || HeroesGame.currentTacticalState.questID <= -1
							|| cs.uniqueID != HeroesGame.currentTacticalState.principalLostId)) {
					// One roll per fallen member. With a medic the threshold is 0.66, without one
					// 0.25; the member with uniqueID 1 gets 0.8 and 0.5 instead. A roll of 0.7
					// saves uniqueID 1 with a medic, but no one else.
					double roll = Math.random();
					double medicChance = 0.66F;
					double survivalChance = 0.25;
					if (cs.uniqueID == 1) {
						medicChance = 0.8F;
						survivalChance = 0.5;
					}
					if (medic != null && HeroesGame.currentWorldState.playerParty.hasAbility(2)
								&& roll <= medicChance) {
						// A saved member whose backstory goal type is 1 gains that backstory's
						// scale; the medic gains 0.34 per save, so three saves lift the medic's
						// progress past 1.0, to 1.02.
						if (!cs.goalAttained && Backstory.getById(cs.backstory_id).goalType == 1) {
							cs.goalProgress += Backstory.getById(cs.backstory_id).scale;
						}
						medic.goalProgress += 0.34F;
						cs.status = 1;
						savedNames.a(cs.getFirstName());
					}
					if (medic == null && roll <= survivalChance) {
						cs.status = 1;
						savedNames.a(cs.getFirstName());
					}
					// The medic is marked as having used the ability for every fallen member
					// considered, whether or not the roll succeeded.
					if (medic != null) {
						medic.abilityUsed = true;
					}
				}
			}
		}

		Iterator<CharacterState> iter = HeroesGame.currentWorldState.playerParty.members.iterator();
		while (iter.hasNext()) {
			CharacterState cs = iter.next();
			// Members still fallen leave the party: their position, killer and turn are recorded,
			// they move to ex_members, and their money and reputation shares are taken from the
			// party.
			if (cs.status == 2) {
				cs.deadX = HeroesGame.currentWorldState.playerParty.x;
				cs.deadY = HeroesGame.currentWorldState.playerParty.y;

				// record killer
				for (int j = 0; j < HeroesGame.currentTacticalState.characterStates.b; j++) {
					CharacterState cs2 = HeroesGame.currentTacticalState.characterStates.a(j);
					// The killer is copied from the tactical copy with the same faction and
					// uniqueID.
					if (cs2.faction == cs.faction && cs2.uniqueID == cs.uniqueID) {
						cs.deadBy = cs2.deadBy;
					}
				}

				cs.leftOnTurn = HeroesGame.currentWorldState.currentTurn;
				HeroesGame.currentWorldState.playerParty.ex_members.a(cs);
				deadNames.a(cs.getFirstName());
				HeroesGame.currentWorldState.playerParty.money -= (int) cs.moneyShare;
				HeroesGame.currentWorldState.playerParty.reputation -= (int) cs.reputationShare;
				iter.remove();
			}
		}

		for (CharacterState cs : HeroesGame.currentWorldState.playerParty.members) {
			if (HeroesGame.currentTacticalState.result == 3) {
				cs.ranAway++;
			}
			if (HeroesGame.currentTacticalState.result == 1) {
				cs.wonBattles++;
			}

			// Goal type 5 completes once wonBattles reaches the backstory's scale.
			if (Backstory.getById(cs.backstory_id).goalType == 5 && cs.wonBattles >= Backstory.getById(cs.backstory_id).scale) {
				cs.goalProgress = 1.0f;
			}
		}

		// battlesWon counts only wins without deaths; it feeds encounterInterval and the hints in
		// processTurn.
		if (HeroesGame.currentTacticalState.result == 1 && deadNames.b == 0) {
			HeroesGame.currentWorldState.playerParty.battlesWon++;
		}

		HeroesGame.currentWorldState.playerParty.recalculateAbilities();

		// Hit and wound totals are merged from the tactical copies by uniqueID; only members still
		// in the party receive them.
		for (CharacterState cs2 : HeroesGame.currentTacticalState.characterStates) {
			CharacterState actual = HeroesGame.currentWorldState.playerParty.getPartyMemberByUniqueID(cs2.uniqueID);
			if (actual != null) {
				actual.hitsMade += cs2.hitsMade;
				actual.woundsTaken += cs2.woundsTaken;
				// heavily wounded survivors lose some resolve, except after epic battles
				if (cs2.faction == 1
						&& cs2.status == 1
						&& cs2.hearts <= cs2.maxHearts * 0.5f
						&& cs2.resolve <= 65536
						&& !HeroesGame.currentTacticalState.epic) {
					// For example, maxHearts 6 and hearts 3 give 3 ≤ 3.0, so the member is named
					// as wounded and loses 2 resolve.
					woundedNames.a(cs2.getFirstName());
					actual.resolve -= 2;
				}
			}
		}

		String looter = "";

		// a member with ability 6 increases the money and loot rewards
		for (CharacterState cs : HeroesGame.currentWorldState.playerParty.members) {
			// Only the first member with ability 6 counts. The rewards are raised by half and
			// truncated before they are reported and paid: 15 money becomes 22, and 3 loot becomes
			// 4.
			if (!cs.hasAbility(6)) {
				continue;
			}
			looter = cs.getFirstName();
			HeroesGame.currentTacticalState.money_reward = (int) (HeroesGame.currentTacticalState.money_reward * 1.5f);
			HeroesGame.currentTacticalState.loot_reward = (int) (HeroesGame.currentTacticalState.loot_reward * 1.5f);
			if (HeroesGame.currentTacticalState.money_reward > 0 || HeroesGame.currentTacticalState.loot_reward > 0) {
				cs.abilityUsed = true;
			}
			break;
		}

		int expGain = 0;
		for (CharacterState cs2 : HeroesGame.currentTacticalState.characterStates) {
			// Experience is the sum, over dead enemies, of the speed field of their class
			// StatBlock; classes outside classStats add nothing.
			if (cs2.faction == 3 && cs2.status == 2) {
				StatBlock sb;
				if (cs2.charClass < Combatant.classStats.length) {
					sb = Combatant.classStats[cs2.charClass];
				} else {
					sb = null;
				}

				if (sb != null) {
					expGain += sb.speed;
				}
			}
		}

		HeroesGame.currentWorldState.playerParty.addExperience(expGain);

		// enhance resolve based on whether performance was epic or flawless
		int resolveGain = 0;

		// Resolve gain is 7 for epic and flawless, 5 for epic, 2 for flawless, and 0 otherwise.
		if (HeroesGame.currentTacticalState.epic && HeroesGame.currentTacticalState.flawless) {
			resolveGain = 7;
		} else if (HeroesGame.currentTacticalState.epic) {
			resolveGain = 5;
		} else if (HeroesGame.currentTacticalState.flawless) {
			resolveGain = 2;
		}

		HeroesGame.currentWorldState.playerParty.addResolve(resolveGain);

		String report = "";

		String deadText = "";

		for (int i = 0; i < deadNames.b; i++) {
			String s = deadNames.a(i);
			if (i > 0) {
				if (i == deadNames.b - 1) {
					deadText += " and ";
				} else {
					deadText += ", ";
				}
			}
			deadText += s;
		}

		if (deadNames.b > 0) {
			// For example, "A and B have died from their wounds despite M's efforts. "; the medic
			// clause appears only when there is a medic.
			String text = (deadNames.b > 1 ? deadText + " have " : deadText + " has ") + "died from ";
			text = (deadNames.b > 1 ? text + "their" : text + "his") + " wounds";
			deadText = (medic != null && deadNames.b > 0 ? text + " despite " + medic.getFirstName() + "'s efforts" : text) + ". ";
		}

		String savedText;

		if (savedNames.b > 0) {
			// The conditional binds before the concatenation, so without a medic the text is just
			// "A miracle! " followed by the names.
			String text = medic != null ? "A miracle! " + medic.getFirstName() + "'s skill at surgery has saved "
					: "" + "A miracle! ";

			for (int i = 0; i < savedNames.b; i++) {
				String s = savedNames.a(i);
				if (i > 0) {
					if (i == savedNames.b - 1) {
						text += " and ";
					} else {
						text += ", ";
					}
				}
				text += s;
			}

			if (medic != null) {
				if (savedNames.b > 1) {
					savedText = text + " from mortal wounds. ";
				} else {
					savedText = text + " from a mortal wound. ";
				}
			} else {
				String survived = (savedNames.b > 1 ? text + " have" : text + " has")
						+ " survived despite receiving what seemed like ";
				if (savedNames.b > 1) {
					savedText = survived + "mortal wounds. ";
				} else {
					savedText = survived + "a mortal wound. ";
				}
			}

			// "Unfortunately, " leads into the death sentence that follows savedText.
			if (deadNames.b > 0) {
				savedText += "Unfortunately, ";
			}
		} else {
			savedText = "";
		}

		// "Furthermore, " is put in front only when the wounded list follows a death sentence.
		String wounded = deadNames.b > 0 && woundedNames.b > 0 ? "" + "Furthermore, " : "";

		for (int i = 0; i < woundedNames.b; i++) {
			String s = woundedNames.a(i);
			if (i > 0) {
				if (i == woundedNames.b - 1) {
					wounded += " and ";
				} else {
					wounded += ", ";
				}
			}
			wounded += s;
		}

		if (woundedNames.b > 0) {
			// The wounded sentence ends in ". "; later code cuts those two characters to append "
			// and lost some of ... resolve.", so "A has been wounded. " becomes "A has been
			// wounded and lost some of his resolve."
			wounded = (woundedNames.b > 1 ? wounded + " have " : wounded + " has ") + "been wounded. ";
		}

		String title;

		// Result 2, or an empty party, is a defeat; 3 is a flight, reported as a victory for
		// puzzle fights; 1 is a win; any other result leaves the report empty under a Victory!
		// title.
		if (HeroesGame.currentTacticalState.result != 2 && HeroesGame.currentWorldState.playerParty.members.b != 0) {
			if (HeroesGame.currentTacticalState.result == 3) {
				if (HeroesGame.currentTacticalState.isPuzzle) {
					String his = "his";
					if (woundedNames.b > 1) {
						his = "their";
					}
					if (deadNames.b == 0 && woundedNames.b > 0) {
						wounded = wounded.substring(0, wounded.length() - 2) + " and lost some of " + his + " resolve.";
					}
					String text = savedText + deadText + wounded;
					report = !savedText.equals("") || !deadText.equals("") || !wounded.equals("") ? text + "\n\n" : text;
					title = "Victory!";
				} else {
					// the party flees combat
					HeroesGame.currentWorldState.playerParty.removeCondition(103);
					// For example, reputation_reward 8 gives max(-5, -8) = -5, and a reward of 3
					// gives -3.
					HeroesGame.currentWorldState.playerParty.addReputation(Math.max(-5, -HeroesGame.currentTacticalState.reputation_reward)); // lose maximum 5 reputation in flight

					String text = savedText + deadText;

					// With no deaths, the wounded list is added further below together with the
					// resolve clause.
					if (deadNames.b > 0) {
						text += wounded;
					}

					String pa = "";

					// Pack animals are lost in the flight, and abilities are recalculated.
					if (HeroesGame.currentWorldState.playerParty.packAnimals) {
						HeroesGame.currentWorldState.playerParty.packAnimals = false;
						pa = ", as well as your pack animals";
						HeroesGame.currentWorldState.playerParty.recalculateAbilities();
					}

					String escaped;
					if (HeroesGame.currentWorldState.playerParty.members.b == 1) {
						escaped = text + HeroesGame.currentWorldState.playerParty.members.c().getFirstName()
							+ " has managed to escape, but was forced to leave behind most of the loot and supplies" + pa + ".";
					} else {
						escaped = text + "Your party has run away and was forced to leave behind most of your loot and supplies" + pa + ".";
					}

					String his = "his";

					if (woundedNames.b > 1) {
						his = "their";
					}

					report = deadNames.b == 0 && woundedNames.b > 0
							? escaped + " " + wounded.substring(0, wounded.length() - 2) + " and lost some of " + his + " resolve."
							: escaped;

					// Integer division: 10 supplies become 2, and 3 loot becomes 0.
					HeroesGame.currentWorldState.playerParty.supplies /= 4;
					HeroesGame.currentWorldState.playerParty.loot /= 4;

					title = "Retreat!";
				}
			} else if (HeroesGame.currentTacticalState.result == 1) {
				//win
				String moneyDropped = "";
				// Builds a reward phrase such as "15$, 3 bits of loot and 2 bundles of food and
				// supplies": money and loot are joined with ", " when supplies follow and with "
				// and " otherwise, and beast fights say cuts of meat.
				if (HeroesGame.currentTacticalState.money_reward > 0) {
					moneyDropped = HeroesGame.currentTacticalState.money_reward + "$";
				}

				String lootDropped = "";

				if (HeroesGame.currentTacticalState.loot_reward > 0) {
					if (!moneyDropped.equals("")) {
						if (HeroesGame.currentTacticalState.supplies_reward > 0) {
							lootDropped += ", ";
						} else {
							lootDropped += " and ";
						}
					}

					lootDropped += HeroesGame.currentTacticalState.loot_reward + " bit";

					if (HeroesGame.currentTacticalState.loot_reward > 1) {
						lootDropped += "s";
					}

					lootDropped += " of loot";
				}

				String suppliesDropped = "";

				if (HeroesGame.currentTacticalState.supplies_reward > 0) {

					if (!lootDropped.equals("") || !moneyDropped.equals("")) {
						suppliesDropped += " and ";
					}

					suppliesDropped += HeroesGame.currentTacticalState.supplies_reward;

					if (allBeasts) {
						suppliesDropped += " cut";
					} else {
						suppliesDropped += " bundle";
					}

					if (HeroesGame.currentTacticalState.supplies_reward > 1) {
						suppliesDropped += "s";
					}

					if (allBeasts) {
						suppliesDropped += " of meat";
					} else {
						suppliesDropped += " of food and supplies";
					}
				}

				// The rewards are paid after the phrase is built, and the reputation gain is
				// capped at 10.
				HeroesGame.currentWorldState.playerParty.addMoney(HeroesGame.currentTacticalState.money_reward);
				HeroesGame.currentWorldState.playerParty.supplies += HeroesGame.currentTacticalState.supplies_reward;
				HeroesGame.currentWorldState.playerParty.addReputation(Math.min(10, HeroesGame.currentTacticalState.reputation_reward));
				HeroesGame.currentWorldState.playerParty.loot += HeroesGame.currentTacticalState.loot_reward;

				int lootForced = 0;
				int suppliesForced = 0;

				// Anything above maxLoot or maxSupplies is discarded and mentioned in the forced
				// sentence.
				if (HeroesGame.currentWorldState.playerParty.loot > HeroesGame.currentWorldState.playerParty.maxLoot) {
					lootForced = HeroesGame.currentWorldState.playerParty.loot - HeroesGame.currentWorldState.playerParty.maxLoot;
					HeroesGame.currentWorldState.playerParty.loot = HeroesGame.currentWorldState.playerParty.maxLoot;
				}

				if (HeroesGame.currentWorldState.playerParty.supplies > HeroesGame.currentWorldState.playerParty.maxSupplies) {
					suppliesForced = HeroesGame.currentWorldState.playerParty.supplies - HeroesGame.currentWorldState.playerParty.maxSupplies;
					HeroesGame.currentWorldState.playerParty.supplies = HeroesGame.currentWorldState.playerParty.maxSupplies;
				}

				String forced = "";

				if (lootForced > 0 || suppliesForced > 0) {
					forced += " Unfortunately, you are unable to carry all the ";
					if (lootForced > 0) {
						forced += "loot";
					}

					if (suppliesForced > 0) {
						if (lootForced > 0) {
							forced += " and ";
						}

						if (allBeasts) {
							forced += "meat";
						} else {
							forced += "supplies";
						}
					}

					forced += " you've found, so you are forced to leave some behind.";
				}

				if (deadNames.b > 0) {
					String prefix;

					// Here the result is 1, so the prefix is a blank line only when
					// victoryLocationStateType is positive and not one of 429 to 434, and
					// retreatLocationStateType is neither 431 nor 434; otherwise it is empty.
					if (((HeroesGame.currentTacticalState.result == 1 && HeroesGame.currentTacticalState.victoryLocationStateType > 0)
							|| (HeroesGame.currentTacticalState.result == 3 && HeroesGame.currentTacticalState.retreatLocationStateType > 0))
							&& HeroesGame.currentTacticalState.victoryLocationStateType != 429
							&& HeroesGame.currentTacticalState.victoryLocationStateType != 430
							&& HeroesGame.currentTacticalState.retreatLocationStateType != 431) {
						if (HeroesGame.currentTacticalState.victoryLocationStateType == 431) {
							prefix = "";
						} else if (HeroesGame.currentTacticalState.victoryLocationStateType != 432
								&& HeroesGame.currentTacticalState.victoryLocationStateType != 433
								&& HeroesGame.currentTacticalState.retreatLocationStateType != 434) {
							prefix = HeroesGame.currentTacticalState.victoryLocationStateType == 434 ? "" : "" + "\n\n";
						} else {
							prefix = "";
						}
					} else {
						prefix = "";
					}

					String text = savedText + deadText + wounded;
					// The last two characters (". ") are cut so that ", so this feels like a
					// hollow victory" can follow.
					text = prefix + text.substring(0, text.length() - 2);

					String s2 = "";

					if (beasts > 1) {
						s2 = "s";
					}

					if (!HeroesGame.currentTacticalState.isPuzzle) {
						report = text + ", so this feels like a hollow victory. ";
						if (moneyDropped.equals("") && lootDropped.equals("") && suppliesDropped.equals("")) {
							if (!allBeasts) {
								report += "Even worse, the enemy has nothing to loot.";
							}
						} else if (allBeasts) {
							report += "You halfheartedly carve up the dead animal" + s2 + " and get " + moneyDropped + lootDropped
									+ suppliesDropped + " off of them." + forced;
						} else {
							report += "You halfheartedly search the defeated enemy and find " + moneyDropped + lootDropped + suppliesDropped + "."
									+ forced;
						}
					} else {
						report = text + ".";
						if (deadNames.b > 0 || woundedNames.b > 0 || savedNames.b > 0) {
							report += "\n\n";
						}
					}
					title = "Victory!";
				} else {

					// A leading blank line is added only when an aftermath location will follow
					// and someone was saved.
					if (((HeroesGame.currentTacticalState.result == 1 && HeroesGame.currentTacticalState.victoryLocationStateType > 0)
							|| (HeroesGame.currentTacticalState.result == 3 && HeroesGame.currentTacticalState.retreatLocationStateType > 0))
							&& !savedText.equals("") && !HeroesGame.currentTacticalState.isPuzzle) {
						report = "" + "\n\n";
					}

					report += savedText;

					// When an aftermath encounter follows, the epic or flawless remark is wrapped
					// in blank lines and no default sentence is added; otherwise the default is
					// "Your party is victorious in combat."
					if ((HeroesGame.currentTacticalState.result == 1 && HeroesGame.currentTacticalState.victoryLocationStateType > 0)
							|| (HeroesGame.currentTacticalState.result == 3 && HeroesGame.currentTacticalState.retreatLocationStateType > 0)) {
						if (!HeroesGame.currentTacticalState.isPuzzle) {
							if (HeroesGame.currentTacticalState.epic) {
								report += "\n\nThis was an epic victory and has renewed some of your party's resolve.\n\n";
							} else if (HeroesGame.currentTacticalState.flawless) {
								report += "\n\nThis was a flawless victory and has renewed a bit of your party's resolve.\n\n";
							}
						}
					} else if (HeroesGame.currentTacticalState.epic) {
						report += "This was an epic victory and has renewed some of your party's resolve. ";
					} else if (HeroesGame.currentTacticalState.flawless) {
						report += "This was a flawless victory and has renewed a bit of your party's resolve. ";
					} else {
						report += "Your party is victorious in combat. ";
					}

					if (moneyDropped.equals("") && lootDropped.equals("") && suppliesDropped.equals("")) {
						if (!HeroesGame.currentTacticalState.isPuzzle) {
							report += "The enemy had nothing to loot.";
						}
					} else {
						// The looter is credited only in non-beast fights that gave money or loot.
						if (!looter.equals("") && !allBeasts && (HeroesGame.currentTacticalState.loot_reward > 0 || HeroesGame.currentTacticalState.money_reward > 0)) {
							report += "Thanks to " + looter + "'s talent for finding hidden valuables, you expertly loot the defeated enemy,";
						} else if (allBeasts) {
							report += "You get";
						} else {
							report += "You loot the defeated enemy";
						}

						if (allBeasts) {
							report += " " + moneyDropped + lootDropped + suppliesDropped + " from the dead animal" + (beasts > 1 ? "s" : "") + "." + forced;
						} else {
							report += " and find " + moneyDropped + lootDropped + suppliesDropped + "." + forced;
						}
					}

					String his = "his";
					String verb = "loses";

					if (woundedNames.b > 1) {
						his = "their";
					}

					if (woundedNames.b > 1) {
						verb = "lose";
					}

					if (woundedNames.b > 0) {
						// Adds a separating space unless the report is empty or already ends in
						// one.
						if (!report.equals("") && !report.substring(report.length() - 1).equals(" ")) {
							report += " ";
						}
						report += wounded.substring(0, wounded.length() - 2) + " and " + verb + " some of " + his + " resolve.";
					}

					if (HeroesGame.currentTacticalState.isPuzzle && (deadNames.b > 0 || woundedNames.b > 0 || savedNames.b > 0)) {
						report += "\n\n";
						title = "Victory!";
					} else {
						title = "Victory!";
					}
				}
			} else {
				title = "Victory!";
			}
		} else {
			String text = "" + deadText;

			for (int i = 0; i < HeroesGame.currentWorldState.playerParty.ex_members.b; i++) {
				if (HeroesGame.currentWorldState.playerParty.ex_members.a(i).status == 2) {
					HeroesGame.currentWorldState.playerParty.ex_members.a(i).lostPossessions = true; // destroy fallen party member possessions in case they get unretired
				}
			}

			// If retired members can return and hard mode is off, the company continues: at most
			// the first two are named, doUnretire is set and gameOver cleared, and updatePopups
			// later sends the screen to state 2, where the frame method restores them.
			com.badlogic.gdx.utils.a_2<CharacterState> unRetirableMembers = HeroesGame.currentWorldState.playerParty.getUnretirableMembers();

			if (unRetirableMembers.b > 0 && !HeroesGame.hardMode) {
				// retired members return so that the company endures
				String upon = text + "Upon ";

				report = (unRetirableMembers.b > 1
						? upon + "hearing about this, " + unRetirableMembers.a(0).name + " and "
						+ unRetirableMembers.a(1).name + " decide "
						: upon + "hearing about this, " + unRetirableMembers.a(0).name
						+ " decides ")
						+ "to take up adventuring again, at least for a little while so that the company endures.";
				HeroesGame.currentWorldState.playerParty.recalculateAbilities();
				HeroesGame.currentWorldState.doUnretire = true;
				HeroesGame.currentWorldState.gameOver = false;
			} else {
				//lose
				report = text + HeroesGame.currentWorldState.playerParty.name + " are no more.";
				// Otherwise the game ends; the save is deleted unless a save exists and
				// archiveGame succeeds, and archiving is tried only when there is a save.
				HeroesGame.currentWorldState.gameOver = true;
				HeroesGame.endGame();
				if (!HeroesGame.hasSavedGame || !HeroesGame.archiveGame()) {
					HeroesGame.deleteSave();
				}
			}
			title = "Defeat!";
		}

		HeroesGame.battleReport = report;

		// After a flight into a scripted aftermath, the current encounter goes to
		// furtherDevelopments and is replaced by an aftermath location; types 430 and 433 carry
		// the quest along, and other types get the report formatted into main_description.
		if (HeroesGame.currentTacticalState.result == 3 && HeroesGame.currentTacticalState.retreatLocationStateType > 0) {
			if (HeroesGame.currentWorldState.encounterLocation != null) {
				HeroesGame.currentWorldState.furtherDevelopments.a(HeroesGame.currentWorldState.encounterLocation);
			}

			// overwrite the current encounter location with the aftermath of the retreat
			HeroesGame.currentWorldState.encounterLocation = new Location(HeroesGame.currentTacticalState.retreatLocationStateType,
				HeroesGame.currentWorldState.playerParty.x, HeroesGame.currentWorldState.playerParty.y, "Aftermath of battle", "random", -1);

			if (HeroesGame.currentTacticalState.retreatLocationStateType == 430) {
				HeroesGame.currentWorldState.encounterLocation.questID = HeroesGame.currentTacticalState.questID;
				HeroesGame.currentWorldState.encounterLocation.quest = HeroesGame.currentWorldState.getQuestById(HeroesGame.currentTacticalState.questID);
			} else if (HeroesGame.currentTacticalState.retreatLocationStateType == 433) {
				HeroesGame.currentWorldState.encounterLocation.questID = HeroesGame.currentTacticalState.questID;
				HeroesGame.currentWorldState.encounterLocation.quest = HeroesGame.currentWorldState.getQuestById(HeroesGame.currentTacticalState.questID);
			} else {
				HeroesGame.currentWorldState.encounterLocation.main_description = String.format(HeroesGame.currentWorldState.encounterLocation.main_description, report);
			}

			nextScreenState = 4; // display encounter screen
		} else if (HeroesGame.currentTacticalState.result == 1 && HeroesGame.currentTacticalState.victoryLocationStateType > 0) {
			// The same happens for a win with a scripted aftermath; the types below fill their
			// templates with extra values.
			if (HeroesGame.currentWorldState.encounterLocation != null) {
				HeroesGame.currentWorldState.furtherDevelopments.a(HeroesGame.currentWorldState.encounterLocation);
			}

			// overwrite the current encounter location with the aftermath of the victory
			HeroesGame.currentWorldState.encounterLocation = new Location(HeroesGame.currentTacticalState.victoryLocationStateType,
				HeroesGame.currentWorldState.playerParty.x, HeroesGame.currentWorldState.playerParty.y, "Aftermath of battle", "random", -1);

			if (HeroesGame.currentTacticalState.victoryLocationStateType == 452) {
				// Type 452 takes the report with blank lines turned into spaces, plus a
				// description of the party's tile.
				HeroesGame.currentWorldState.encounterLocation.main_description = String.format(HeroesGame.currentWorldState.encounterLocation.main_description_1,
					report.replace("\n\n", " "),
					HeroesGame.currentWorldState.describeTileLocation(HeroesGame.currentWorldState.playerParty.x, HeroesGame.currentWorldState.playerParty.y, 2));
			} else if (HeroesGame.currentTacticalState.victoryLocationStateType == 459) {
				String deadNamesstr = deadNames.b > 0
						? ".. other than your " + (deadNames.b > 1 ? "friends" : "friend")
						+ " getting killed, that is. I'm sorry it has come to that, but" : "";

				String str = HeroesGame.currentWorldState.encounterLocation.surrender_success;

				int size = HeroesGame.currentWorldState.playerParty.members.b + 1;

				// size counts the party plus one; 5, 4 and 3 are spelled out and any other value
				// gives "two". With three members the size is 4, spelled "four".
				String sizeS = size == 5 ? "five" : size == 4 ? "four" : size == 3 ? "three" : "two";

				HeroesGame.currentWorldState.encounterLocation.main_description = String.format(str,
					report.replace("\n\n", " "),
					deadNamesstr,
					sizeS);
			} else if (HeroesGame.currentTacticalState.victoryLocationStateType == 450) {
				boolean tusksTaken = false;

				// The tusks count as taken if any enemy of class 93 or 94 has deadBy 92.
				for (int i = 0; i < HeroesGame.currentTacticalState.characterStates.b; i++) {
					CharacterState cs2 = HeroesGame.currentTacticalState.characterStates.a(i);
					if (cs2.faction == 3 && Combatant.classRoles.length > cs2.charClass
							&& (cs2.charClass == 93 || cs2.charClass == 94) && cs2.deadBy == 92) {
						tusksTaken = true;
					}
				}

				String destination = "";

				Quest quest = HeroesGame.currentWorldState.playerParty.getActiveQuestByQuestType(41);
				QuestStage sss = quest.getCurrentStage();

				// Completing stage type 89 makes getCurrentStage return the next stage, whose
				// location name becomes the destination in the leave text.
				if (sss.type == 89 && tusksTaken) {
					sss.completed = true;
					QuestStage nextStage = quest.getCurrentStage();
					destination = HeroesGame.currentWorldState.getLocationStateById(nextStage.location_id).name;
				}

				// A member with backstory 11 switches the tusk-removal text to one that names that
				// member.
				CharacterState hunter = HeroesGame.currentWorldState.playerParty.getPartyMemberByBackstory(11, false);

				String str = HeroesGame.currentWorldState.encounterLocation.surrender_success;
				String leaveAction = String.format(HeroesGame.currentWorldState.encounterLocation.surrender_success_action, destination);

				String removingTusks = hunter != null
						? hunter.name + " is an experienced hunter, so it doesn't take him long to remove the the tusks. "
						+ HeroesGame.highlightName("du Grier") + " was just about to go into another one of his hunting stories when "
						+ hunter.getFirstName() + " announces he's done and that you can..."
						: "Removing the tusks isn't easy, but you somehow manage. Predictably, du Grier is of no help at all and instead prattles about another one of his hunting trips, oblivious of your lack of interest. Having collected the tusks, you can finally...";

				String condolences;

				if (deadNames.b > 0) {
					String names = "";

					for (int i = 0; i < deadNames.b; i++) {
						String s = deadNames.a(i);
						if (i > 0) {
							if (i == deadNames.b - 1) {
								names += " and ";
							} else {
								names += ", ";
							}
						}
						names += s;
					}

					String appl;
					String corpses;
					String sorry;

					if (deadNames.b > 1) {
						appl = "deaths";
						corpses = "the corpses of " + names;
						sorry = "companions";
					} else {
						corpses = deadNames.c() + "'s corpse";
						sorry = "companion";
						appl = "death";
					}

					condolences = "\nHe looks uneasily at " + corpses
							+ ".\n\"Of course, you have my sincerest condolences on the " + appl + " of our " + sorry
							+ ".\"";

					// Without the tusks, the condolence text begins with a closing quote and ends
					// in ", but", matching the failure template.
					if (!tusksTaken) {
						condolences = "\"\nHe looks uneasily at " + corpses
								+ ".\n\"Of course, you have my sincerest condolences on the " + appl + " of our "
								+ sorry + ", but";
					}
				} else {
					condolences = "";
				}

				// On failure, 449 is dropped from the recent encounter list and the last-encounter
				// turn is reset to 0, so the same encounter can be rolled again as soon as
				// possible; rollEncounter favours it while stage 89 is active in the boar region.
				if (!tusksTaken) {
					HeroesGame.currentWorldState.lastRandomEncounters.c(Integer.valueOf(449), false);
					HeroesGame.currentWorldState.lastRandomEncounterOnTurn = 0;
					str = HeroesGame.currentWorldState.encounterLocation.surrender_fail;
					leaveAction = HeroesGame.currentWorldState.encounterLocation.surrender_fail_action;
					HeroesGame.currentWorldState.encounterLocation.main_description = String.format(str, report, condolences);
				} else {
					HeroesGame.currentWorldState.encounterLocation.main_description = String.format(str, report, condolences, removingTusks);
				}

				HeroesGame.currentWorldState.encounterLocation.leave_action = leaveAction;
			} else if (HeroesGame.currentTacticalState.victoryLocationStateType == 312) {
				// Stage type 33 of a type-26 quest is completed, and the next stage's location
				// becomes the furnisher named in the text; the template also receives its market
				// name and relative position.
				Location furnisher = null;
				for (int i = 0; i < HeroesGame.currentWorldState.playerParty.activeQuests.b; i++) {
					Quest q = HeroesGame.currentWorldState.playerParty.activeQuests.a(i);
					if (q.type == 26) {
						QuestStage stage = q.getCurrentStage();
						if (stage.type == 33) {
							stage.completed = true;
							stage = q.getCurrentStage();
							furnisher = HeroesGame.currentWorldState.getLocationStateById(stage.location_id);
							break;
						}
					}
				}

				// Backstory 11 is preferred, with backstory 5 as the fallback.
				CharacterState hunter = HeroesGame.currentWorldState.playerParty.getPartyMemberByBackstory(11, false);
				if (hunter == null) {
					hunter = HeroesGame.currentWorldState.playerParty.getPartyMemberByBackstory(5, false);
				}

				String removingPelts = hunter != null
						? hunter.getFirstName() + " is an experienced hunter, so it doesn't take him long to remove the pelts."
						: "It takes you a long time to remove the pelts, but miraculously you don't make a mess of it.";

				HeroesGame.currentWorldState.encounterLocation.main_description = String.format(HeroesGame.currentWorldState.encounterLocation.main_description, report, removingPelts, furnisher.market_name, furnisher.name, furnisher.describeLocationRelativeToParty());
			} else if (HeroesGame.currentTacticalState.victoryLocationStateType == 432) {
				// The plural reflexive is used when the party has more than one member.
				String yourselves = HeroesGame.currentWorldState.playerParty.members.b > 1 ? "yourselves" : "yourself";

				HeroesGame.currentWorldState.encounterLocation.main_description = String.format(HeroesGame.currentWorldState.encounterLocation.main_description, report, yourselves);
			} else {
				HeroesGame.currentWorldState.encounterLocation.main_description = String.format(HeroesGame.currentWorldState.encounterLocation.main_description, report);
			}

			nextScreenState = 4; // display encounter screen
		} else {
			// Without an aftermath encounter, the report is shown as a MessageBox on the map.
			MessageBox popup = new MessageBox(title, report, null, TextPopup.MODE_NONE);
			popups.a(popup);
			popupLayer2.b(popup.root);
		}

		HeroesGame.finishBattle();
	}

	/**
	 * Rolls encounter type 0, the ordinary terrain encounter.
	 */
	public void rollRandomEncounter() {
		rollEncounter(0);
	}

	/**
	 * Collects candidate encounter ids for the party's terrain (terrain 3 for ruin rolls of type
	 * 1) and keeps those whose region limit contains the tile. Scripted quest encounters can
	 * pre-empt type 0 rolls. Recent ids are dropped, one id is chosen and queued through
	 * encounterLocation and nextScreenState 4. With no candidates on a town tile, the town screen
	 * opens instead.
	 */
	public void rollEncounter(int encounterType) {
		int i = 0;
		com.badlogic.gdx.utils.a_2<Integer> possibleLocations = new com.badlogic.gdx.utils.a_2<Integer>();
		Tile tile = HeroesGame.worldMap.getTileAt(HeroesGame.currentWorldState.playerParty.x, HeroesGame.currentWorldState.playerParty.y);

		// random encounters depend on terrain type and region; type 1 rolls ruin encounters
		int terr = tile.terrainType;

		if (encounterType == 1) {
			terr = 3;
		}

		if (Tile.terrainEncounters.length > terr) {
			int[] encs = Tile.terrainEncounters[terr];
			for (int e = 0; e < encs.length; e++) {
				int enc = encs[e];
				int correspondingEncounterId = -1;
				// The encounter id is mapped to its index in Location.encounterTypes, which
				// selects its region limit; ids without an index or without a limit are skipped.
				for (int j = 0; j < Location.encounterTypes.length; j++) {
					if (Location.encounterTypes[j] == enc) {
						correspondingEncounterId = j;
						break;
					}
				}
				// Ids 35 and 78 are allowed only while none of conditions 102, 119 and 110 is
				// active; every other id passes this test.
				if ((!HeroesGame.currentWorldState.playerParty.activeConditions.a(Integer.valueOf(102), false)
						&& !HeroesGame.currentWorldState.playerParty.activeConditions.a(Integer.valueOf(119), false)
						&& !HeroesGame.currentWorldState.playerParty.activeConditions.a(Integer.valueOf(110), false) || enc != 35 && enc != 78)
						&& correspondingEncounterId >= 0 && Location.encounterRegionLimits.length > correspondingEncounterId) {
					RegionLimit rl = Location.encounterRegionLimits[correspondingEncounterId];
					if (tile.gridX >= rl.minX && tile.gridX <= rl.maxX
								&& tile.gridY >= rl.minY && tile.gridY <= rl.maxY) {
						possibleLocations.a(Integer.valueOf(enc));
					}
				}
			}
		}

		if (encounterType == 0) {
			// Quest stage 88 triggers encounter 447 once; condition 139 is set so that it does not
			// repeat.
			if (!HeroesGame.currentWorldState.playerParty.activeConditions.a(Integer.valueOf(139), false) &&
					HeroesGame.currentWorldState.playerParty.isActiveQuestStage(88)) {
				HeroesGame.currentWorldState.encounterLocation = new Location(447,
								HeroesGame.currentWorldState.playerParty.x, HeroesGame.currentWorldState.playerParty.y, "", "random", -1);
				for (; i < HeroesGame.currentWorldState.playerParty.activeQuests.b; i++) {
					Quest qq = HeroesGame.currentWorldState.playerParty.activeQuests.a(i);
					if (qq.type == 40) {
						HeroesGame.currentWorldState.encounterLocation.quest = qq;
					}
				}
				HeroesGame.currentWorldState.playerParty.setCondition(139);

				nextScreenState = 4; // display encounter screen
				return;
			}
			// Condition 112 together with stage 46 gives encounter 279; no flag is set here, so it
			// comes back on every type 0 roll while both hold.
			if (HeroesGame.currentWorldState.playerParty.activeConditions.a(Integer.valueOf(112), false) && HeroesGame.currentWorldState.playerParty.isActiveQuestStage(46)) {
				HeroesGame.currentWorldState.encounterLocation = new Location(279,
					HeroesGame.currentWorldState.playerParty.x, HeroesGame.currentWorldState.playerParty.y, "random", "random", -1);
				for (; i < HeroesGame.currentWorldState.playerParty.activeQuests.b; i++) {
					Quest qq = HeroesGame.currentWorldState.playerParty.activeQuests.a(i);
					if (qq.type == 31) {
						HeroesGame.currentWorldState.encounterLocation.quest = qq;
					}
				}
				nextScreenState = 4; // display encounter screen
				return;
			}

			// avoid repeating recent encounters
			for (int j = 0; j < HeroesGame.currentWorldState.lastRandomEncounters.b; j++) {
				if (possibleLocations.a(HeroesGame.currentWorldState.lastRandomEncounters.a(j), false)) {
					while (possibleLocations.c(HeroesGame.currentWorldState.lastRandomEncounters.a(j), false)) {
					}
				}
			}
		} else if (encounterType == 1) {
			// Ruin rolls are filtered against their own history, lastRuinEncounters.
			for (int j = 0; j < HeroesGame.currentWorldState.lastRuinEncounters.b; j++) {
				if (possibleLocations.a(HeroesGame.currentWorldState.lastRuinEncounters.a(j), false)) {
					while (possibleLocations.c(HeroesGame.currentWorldState.lastRuinEncounters.a(j), false)) {
					}
				}
			}
		}

		if (possibleLocations.b > 0) {
			// chosenLoc starts from possibleLocations.f(); it is then replaced with 449 in the
			// boar region during stage 89, or with 29 in the timberwolf region during stage 33,
			// each only if that id survived the filtering.
			int chosenLoc = possibleLocations.f();
			// quest specific rules for random encounters
			if (HeroesGame.currentWorldState.playerParty.inRegionLimit(Location.boarRegionLimit) &&
						possibleLocations.a(Integer.valueOf(449), false) &&
						HeroesGame.currentWorldState.playerParty.isActiveQuestStage(89)) {
				chosenLoc = 449;
			}
			if (HeroesGame.currentWorldState.playerParty.inRegionLimit(Location.timberwolfRegionLimit) &&
						possibleLocations.a(Integer.valueOf(29), false) &&
						HeroesGame.currentWorldState.playerParty.isActiveQuestStage(33)) {
				chosenLoc = 29;
			}

			// The chosen id joins the history, which is trimmed from the front until three entries
			// remain, so the last three choices are filtered out next time.
			if (encounterType == 0) {
				HeroesGame.currentWorldState.lastRandomEncounters.a(Integer.valueOf(chosenLoc));

				while (HeroesGame.currentWorldState.lastRandomEncounters.b > 3) {
					HeroesGame.currentWorldState.lastRandomEncounters.b(0);
				}
			} else if (encounterType == 1) {
				HeroesGame.currentWorldState.lastRuinEncounters.a(Integer.valueOf(chosenLoc));

				while (HeroesGame.currentWorldState.lastRuinEncounters.b > 3) {
					HeroesGame.currentWorldState.lastRuinEncounters.b(0);
				}
			}

			// Encounter 40 generates caravan store stock before the location is created.
			if (chosenLoc == 40) {
				HeroesGame.currentWorldState.generateCaravanStoreItems(com.badlogic.gdx.math.e.a(2, 5));
			}

			HeroesGame.currentWorldState.encounterLocation = new Location(chosenLoc, HeroesGame.currentWorldState.playerParty.x, HeroesGame.currentWorldState.playerParty.y, "random", "random", -1);
			nextScreenState = 4; // display encounter screen
		} else if (tile.town != null) {
			// With no candidate, a town tile opens the town screen; elsewhere nothing is queued.
			nextScreenState = 2; // display town screen
		}
	}

	/**
	 * The unforced entry check run after each turn; it returns true when something was queued.
	 */
	public boolean checkLocation() {
		return enterLocation(false);
	}

	/**
	 * Unless forced, entry needs the move to be finished (origin equal to position) and the party
	 * not to have left a location this turn. Quest encounters come first. Next, a town tile opens
	 * the town screen or rolls a ruin encounter for type 5 locations, and a pending encounter on
	 * this tile reopens the encounter screen.
	 */
	public boolean enterLocation(boolean forced) {
		boolean location = false;

		if (!HeroesGame.currentWorldState.gameOver && !HeroesGame.currentWorldState.doUnretire
				&& (forced || HeroesGame.currentWorldState.playerParty.originx == HeroesGame.currentWorldState.playerParty.x
				&& HeroesGame.currentWorldState.playerParty.originy == HeroesGame.currentWorldState.playerParty.y
				&& HeroesGame.currentWorldState.playerParty.exitedLocationOnTurn != HeroesGame.currentWorldState.currentTurn)) {

			Tile tile = HeroesGame.worldMap.getTileAt(HeroesGame.currentWorldState.playerParty.x, HeroesGame.currentWorldState.playerParty.y);

			if (!triggerQuestEncounter(forced)) {
				if (tile != null && tile.town != null) {
					// A type 4 location can be entered only while numRegion1BridgeCrossings is at
					// most 1 or one of the listed quest stages or conditions applies; otherwise
					// nothing happens and false is returned.
					if (tile.town.location.type != 4
							|| HeroesGame.currentWorldState.playerParty.numRegion1BridgeCrossings <= 1
							|| HeroesGame.currentWorldState.playerParty.isActiveQuestStage(48)
								&& (tile.town.location.id.equals("restrictedbridgecenter") || tile.town.location.id.equals("restrictedbridgenorth"))
							|| HeroesGame.currentWorldState.playerParty.activeConditions.a(Integer.valueOf(125), false)
								&& !HeroesGame.currentWorldState.playerParty.activeConditions.a(Integer.valueOf(132), false)
							|| HeroesGame.currentWorldState.playerParty.isActiveQuestStage(61)) {

						// A type 5 location that holds the current stage of a type 24 quest always
						// gets a ruin encounter.
						if (tile.town.location.type == 5 && HeroesGame.currentWorldState.playerParty.isActiveQuest(24)) {
							Quest q = HeroesGame.currentWorldState.playerParty.getFirstQuestWithObjectiveAtLocation(tile.town.location.id);

							if (q != null && q.type == 24 && q.getCurrentStage().location_id.equals(tile.town.location.id)) {
								location = true;
							}
						}

						// Otherwise a ruin encounter fires with the location's
						// randomEncounterChance, but never twice in a row at the same ruin, which
						// lastRuinEncounterLocationId tracks. exitedLocationOnTurn is stamped so
						// the same turn does not enter again.
						if (tile.town.location.type == 5 && tile.town.location.randomEncounterChance > 0.0F && !HeroesGame.currentWorldState.lastRuinEncounterLocationId.equals(tile.town.location.id) && Math.random() < tile.town.location.randomEncounterChance || location) {
							HeroesGame.currentWorldState.playerParty.exitedLocationOnTurn = HeroesGame.currentWorldState.currentTurn;
							HeroesGame.currentWorldState.lastRuinEncounterLocationId = tile.town.location.id;
							rollEncounter(1);

							location = true;
						} else {
							nextScreenState = 2; // display town screen
							location = true;
						}
					}
				} else if (tile != null && HeroesGame.currentWorldState.encounterLocation != null &&
					HeroesGame.currentWorldState.encounterLocation.x == tile.gridX && HeroesGame.currentWorldState.encounterLocation.y == tile.gridY) {
					nextScreenState = 4; // display encounter screen
					location = true;
				}
			}
		}

		return location;
	}

	/**
	 * Run from initMap: a pending encounter on the party's tile is reopened, unless a quest
	 * encounter takes its place.
	 */
	public void checkEncounterLocation() {
		if (HeroesGame.currentWorldState.encounterLocation != null) {
			Tile tile = HeroesGame.worldMap.getTileAt(HeroesGame.currentWorldState.playerParty.x, HeroesGame.currentWorldState.playerParty.y);

			if (!checkQuestEncounter() && tile != null && HeroesGame.currentWorldState.encounterLocation != null &&
				HeroesGame.currentWorldState.encounterLocation.x == tile.gridX && HeroesGame.currentWorldState.encounterLocation.y == tile.gridY) {
				nextScreenState = 4; // display encounter screen
			}
		}
	}

	public boolean checkQuestEncounter() {
		return triggerQuestEncounter(false);
	}

	/**
	 * Checks each active quest's current stage whose type is flagged in STAGE_TRIGGERS_ENCOUNTER.
	 * The party must stand on the stage coordinates, on an alternative objective, or on the
	 * location whose id equals stage.location_id. The first match builds an encounter from
	 * stage.locationType, named after the quest, and returns true; otherwise the method returns
	 * false.
	 */
	public boolean triggerQuestEncounter(boolean forced) {
		boolean location = false;

		// Leaving a location stamps exitedLocationOnTurn, which blocks quest encounters for the
		// rest of that turn unless forced.
		if (!HeroesGame.currentWorldState.gameOver
				&& (HeroesGame.currentWorldState.playerParty.exitedLocationOnTurn != HeroesGame.currentWorldState.currentTurn || forced)) {
			for (Quest q : HeroesGame.currentWorldState.playerParty.activeQuests) {
				QuestStage stage = q.getCurrentStage();
				if (stage != null && (QuestStage.STAGE_TRIGGERS_ENCOUNTER.length > stage.type) && QuestStage.STAGE_TRIGGERS_ENCOUNTER[stage.type]) {
					Location rescueLoc = EncounterScreen.getLocationAt(HeroesGame.currentWorldState.playerParty.x, HeroesGame.currentWorldState.playerParty.y);

					boolean trigger = false;

					if (stage.altObjectives.b > 0) {
						for (int i = 0; i < stage.altObjectives.b; i++) {
							MapCoords mc = stage.altObjectives.a(i);

							if (mc.x == HeroesGame.currentWorldState.playerParty.x && mc.y == HeroesGame.currentWorldState.playerParty.y) {
								trigger = true;
							}
						}
					}

					if (trigger || (stage.x == HeroesGame.currentWorldState.playerParty.x && stage.y == HeroesGame.currentWorldState.playerParty.y)
							|| (stage.altObjectives.b > 0 && stage.altObjectives.a(new MapCoords(HeroesGame.currentWorldState.playerParty.x,
								HeroesGame.currentWorldState.playerParty.y), false))
							|| (rescueLoc != null && stage.location_id.equals(rescueLoc.id))) {
						rollEncounters = false;
						HeroesGame.currentWorldState.encounterLocation = new Location(stage.locationType,
							HeroesGame.currentWorldState.playerParty.x, HeroesGame.currentWorldState.playerParty.y,
							Quest.questNames[q.type], "random", q.uniqueID);
						nextScreenState = 4; // display encounter screen
						return true;
					}
				}
			}
		}

		return location;
	}

	/**
	 * Marks a tile explored and records it once in discoveredTiles, the list initMap replays after
	 * loading; the duplicate check is linear in the number of discovered tiles.
	 */
	public void discoverTile(Tile t) {
		t.explored = true;

		boolean found = false;
		for (int i = 0; i < HeroesGame.currentWorldState.discoveredTiles.b; i++) {
			Point ds = HeroesGame.currentWorldState.discoveredTiles.a(i);
			if (ds.x == t.gridX && ds.y == t.gridY) {
				found = true;
				break;
			}
		}

		if (!found) {
			HeroesGame.currentWorldState.discoveredTiles.a(new Point(t.gridX, t.gridY));

			// some backstory goals progress with every newly discovered tile
			for (CharacterState cs : HeroesGame.currentWorldState.playerParty.members) {
				if (!cs.goalAttained) {
					Backstory backstory = Backstory.getById(cs.backstory_id);
					// Only first discoveries count. Goal type 4 gains 1/scale per tile, except on
					// the listed terrain types; a scale of 50 adds 0.02, so fifty qualifying tiles
					// complete the goal.
					if (backstory.goalType == 4 && t.terrainType != 11 && t.terrainType != 7 && t.terrainType != 28
							&& t.terrainType != 29 && t.terrainType != 35 && t.terrainType != 24 && t.terrainType != 3
							&& t.terrainType != 2 && t.terrainType != 27 && t.terrainType != 10 && t.terrainType != 26) {
						float goalProgress = cs.goalProgress;
						cs.goalProgress = 1.0F / backstory.scale + goalProgress;
					}
				}
			}
		}
	}

	/**
	 * Explores the party's tile and its neighbours; tiles already explored are skipped before
	 * discoverTile is called.
	 */
	public void revealSurroundings() {
		Tile mainTile = HeroesGame.worldMap.getTileAt(HeroesGame.currentWorldState.playerParty.x, HeroesGame.currentWorldState.playerParty.y);
		if (!mainTile.explored) {
			discoverTile(mainTile);
		}

		for (Tile t : HeroesGame.worldMap.getNeighbors(mainTile, true)) {
			if (!t.explored) {
				discoverTile(t);
			}

			// a spyglass reveals a second ring of tiles, except behind view-blocking terrain
			if (HeroesGame.currentWorldState.playerParty.spyglass && t.terrainType != 6 && t.terrainType != 13
					&& t.terrainType != 12 && t.terrainType != 32) {
				for (Tile t2 : HeroesGame.worldMap.getNeighbors(t, true)) {
					if (!t2.explored) {
						discoverTile(t2);
					}
				}
			}
		}
	}

	/**
	 * Advances the party's step animation. Each frame adds moveSpeed * delta to
	 * movementCompletion, clamped at 1. Once the step is complete, a real move consumes supplies
	 * and reveals tiles, and then the origin is synced to the position so later frames do nothing.
	 */
	public void updateMovement() {
		boolean updateTiles = false;

		if (HeroesGame.worldMap != null) {
			Party p = HeroesGame.currentWorldState.playerParty;
			// The exact comparison works because completion is clamped to exactly 1.0 below.
			if (p.movementCompletion == 1.0F) {
				if (p.originx != p.x || p.originy != p.y) {
					HeroesGame.currentWorldState.playerParty.processSupplyConsumption();
					updateTiles = true;
				}

				p.originx = p.x;
				p.originy = p.y;
				p.movementDisplacementX = 0.0F;
				p.movementDisplacementY = 0.0F;
				HeroesGame.worldMap.interactionMode = 1;

				if (updateTiles) {
					revealSurroundings();
				}
			} else {
				p.movementCompletion += moveSpeed * delta;

				if (p.movementCompletion > 1.0F) {
					p.movementCompletion = 1.0F;
				}

				// interpolate between the origin and destination tile centers
				float[] a = HeroesGame.worldMap.tileCenter(HeroesGame.worldMap.getTileAt(p.originx, p.originy));
				float[] b = HeroesGame.worldMap.tileCenter(HeroesGame.worldMap.getTileAt(p.x, p.y));

				// Displacement is the origin-minus-destination centre offset, scaled by what
				// remains of the step: at completion 0.25 with an offset of 40 it is 30, and at 1
				// it is 0. drawMap adds it to the view offset so that the map glides.
				p.movementDisplacementX = (a[0] - b[0]) * (1.0F - p.movementCompletion);
				p.movementDisplacementY = (a[1] - b[1]) * (1.0F - p.movementCompletion);
			}
		}
	}

	/**
	 * Draws the explored tiles inside the view, terrain first and then overlays chosen from the
	 * flag arrays that updateTerrainFlags fills. Border markers for unexplored tiles come next,
	 * then the selection, objective, highlight and reachable markers, so those end up on top.
	 */
	public void drawMap() {
		if (HeroesGame.worldMap == null || HeroesGame.currentWorldState == null) {
			return;
		}

		tilesDrawn = 0;

		viewOffsetX = 0.0F;
		viewOffsetY = 0.0F;

		Tile t = HeroesGame.worldMap.getTileAt(HeroesGame.currentWorldState.playerParty.x, HeroesGame.currentWorldState.playerParty.y);

		// The view is centred on the party's tile, and the movement displacement adds the
		// in-between offset during a step.
		float[] c = HeroesGame.worldMap.tileCenter(t);

		// centered on tile, plus offsets for smooth scrolling
		viewOffsetX = HeroesGame.currentWorldState.playerParty.movementDisplacementX + c[0] - HeroesGame.viewWidth / 2.0F;
		viewOffsetY = c[1] + HeroesGame.currentWorldState.playerParty.movementDisplacementY - HeroesGame.viewHeight / 2.0F;

		com.badlogic.gdx.utils.a_2<com.badlogic.gdx.math.k> unexploredPositions = new com.badlogic.gdx.utils.a_2<com.badlogic.gdx.math.k>();
		com.badlogic.gdx.utils.a_2<Tile> markedTiles = new com.badlogic.gdx.utils.a_2<Tile>();

		for (int i = 0; i < HeroesGame.worldMap.tiles.b; i++) {
			Tile k = HeroesGame.worldMap.tiles.a(i);

			// Tiles only partly visible at the left or bottom edge are kept, since the margin
			// comes from the terrain sprite's d() and e() values.
			if (k.screenX - viewOffsetX < 0.0F - HeroesGame.worldMap.terrainSprites[k.terrainType].d() || k.screenX - viewOffsetX > HeroesGame.viewWidth) {
				continue;
			}

			if (k.screenY - viewOffsetY < 0.0F - HeroesGame.worldMap.terrainSprites[k.terrainType].e() || k.screenY - viewOffsetY > HeroesGame.viewHeight) {
				continue;
			}

			// Unexplored tiles only store their position here; their markers are drawn after all
			// tiles.
			if (!k.explored) {
				unexploredPositions.a(new com.badlogic.gdx.math.k(k.screenX - viewOffsetX, k.screenY - viewOffsetY));
				continue;
			}

			HeroesGame.worldMap.terrainSprites[k.terrainType].b(k.screenX - viewOffsetX, k.screenY - viewOffsetY);
			HeroesGame.worldMap.terrainSprites[k.terrainType].a(game.batch);

			// Type 2 takes its animation frame from tileAnimation at animTime plus animOffset.
			if (k.terrainType == 2) {
				game.batch.a(HeroesGame.worldMap.tileAnimation.a(animTime + HeroesGame.worldMap.animOffset, true), k.screenX - viewOffsetX, k.screenY - viewOffsetY);
			}

			if (k.terrainType == 4 || k.terrainType == 9 || k.terrainType == 20) {
				HeroesGame.worldMap.forestSprites.b(k.screenX - viewOffsetX, k.screenY - viewOffsetY);
				HeroesGame.worldMap.forestSprites.a(game.batch);
			}

			if (k.terrainType == 8) {
				HeroesGame.worldMap.ruinSprites.b(k.screenX - viewOffsetX, k.screenY - viewOffsetY);
				HeroesGame.worldMap.ruinSprites.a(game.batch);
			}

			if (k.terrainType == 13) {
				HeroesGame.worldMap.rockSprites.b(k.screenX - viewOffsetX, k.screenY - viewOffsetY);
				HeroesGame.worldMap.rockSprites.a(game.batch);
			}

			if (k.terrainType == 12) {
				HeroesGame.worldMap.treeSprites.b(k.screenX - viewOffsetX, k.screenY - viewOffsetY);
				HeroesGame.worldMap.treeSprites.a(game.batch);
			}

			if (k.terrainType == 15) {
				HeroesGame.worldMap.ridgeSprites.b(k.screenX - viewOffsetX, k.screenY - viewOffsetY);
				HeroesGame.worldMap.ridgeSprites.a(game.batch);
			}

			if (k.terrainType == 14) {
				HeroesGame.worldMap.waterSprites.b(k.screenX - viewOffsetX, k.screenY - viewOffsetY);
				HeroesGame.worldMap.waterSprites.a(game.batch);
			}

			if (k.terrainType == 19 || k.terrainType == 20) {
				HeroesGame.worldMap.hillSprites[0].b(k.screenX - viewOffsetX, k.screenY - viewOffsetY);
				HeroesGame.worldMap.hillSprites[0].a(game.batch);
			}

			if (k.terrainType == 20) {
				HeroesGame.worldMap.hillSprites[1].b(k.screenX - viewOffsetX, k.screenY - viewOffsetY);
				HeroesGame.worldMap.hillSprites[1].a(game.batch);
			}

			if (k.terrainType == 5 || k.terrainType == 9) {
				HeroesGame.worldMap.roadSprites[0].b(k.screenX - viewOffsetX, k.screenY - viewOffsetY);
				HeroesGame.worldMap.roadSprites[0].a(game.batch);
			}

			if (k.terrainType == 6) {
				HeroesGame.worldMap.marshSprites.b(k.screenX - viewOffsetX, k.screenY - viewOffsetY);
				HeroesGame.worldMap.marshSprites.a(game.batch);
			}

			if (k.terrainType == 24) {
				HeroesGame.worldMap.dunesSprites.b(k.screenX - viewOffsetX, k.screenY - viewOffsetY);
				HeroesGame.worldMap.dunesSprites.a(game.batch);
			}

			// Tiles other than type 2 get hidden-edge overlays where hiddenFlags are set; type 2
			// tiles get diagonal overlays from diagFlags.
			if (k.terrainType != 2) {
				for (int j = 0; j < k.hiddenFlags.length; j++) {
					if (k.hiddenFlags[j]) {
						HeroesGame.worldMap.hiddenSprites[j].b(k.screenX - viewOffsetX, k.screenY - viewOffsetY);
						HeroesGame.worldMap.hiddenSprites[j].a(game.batch);
					}
				}
			}

			if (k.terrainType == 2) {
				for (int j = 0; j < k.diagFlags.length; j++) {
					if (k.diagFlags[j]) {
						HeroesGame.worldMap.diagonalSprites[j].b(k.screenX - viewOffsetX, k.screenY - viewOffsetY);
						HeroesGame.worldMap.diagonalSprites[j].a(game.batch);
					}
				}
			}

			if (k.terrainType == 7 || k.terrainType == 28 || k.terrainType == 29 || k.terrainType == 35) {
				// straight trail pieces have dedicated sprites, other shapes are assembled from edge pieces
				if (!k.northFlags[0] && k.northFlags[1] && !k.northFlags[2] && k.northFlags[3] && !k.northFlags[4] && !k.northFlags[5]) {
					HeroesGame.worldMap.trailA.b(k.screenX - viewOffsetX, k.screenY - viewOffsetY);
					HeroesGame.worldMap.trailA.a(game.batch);
				} else if (k.northFlags[0] && !k.northFlags[1] && k.northFlags[2] && !k.northFlags[3] && !k.northFlags[4] && !k.northFlags[5]) {
					HeroesGame.worldMap.trailB.b(k.screenX - viewOffsetX, k.screenY - viewOffsetY);
					HeroesGame.worldMap.trailB.a(game.batch);
				} else if (k.northFlags[0] && !k.northFlags[1] && !k.northFlags[2] && !k.northFlags[3] && k.northFlags[4] && !k.northFlags[5]) {
					HeroesGame.worldMap.trailC.b(k.screenX - viewOffsetX, k.screenY - viewOffsetY);
					HeroesGame.worldMap.trailC.a(game.batch);
				} else if (!k.northFlags[0] && k.northFlags[1] && !k.northFlags[2] && !k.northFlags[3] && !k.northFlags[4] && k.northFlags[5]) {
					HeroesGame.worldMap.trailD.b(k.screenX - viewOffsetX, k.screenY - viewOffsetY);
					HeroesGame.worldMap.trailD.a(game.batch);
				} else if (!k.northFlags[0] && !k.northFlags[1] && !k.northFlags[2] && k.northFlags[3] && !k.northFlags[4] && k.northFlags[5]) {
					HeroesGame.worldMap.trailE.b(k.screenX - viewOffsetX, k.screenY - viewOffsetY);
					HeroesGame.worldMap.trailE.a(game.batch);
				} else if (!k.northFlags[0] && !k.northFlags[1] && k.northFlags[2] && !k.northFlags[3] && k.northFlags[4] && !k.northFlags[5]) {
					HeroesGame.worldMap.trailF.b(k.screenX - viewOffsetX, k.screenY - viewOffsetY);
					HeroesGame.worldMap.trailF.a(game.batch);
				} else {
					// Any other combination draws one edge sprite per set direction.
					for (int j = 0; j < k.northFlags.length; j++) {
						if (k.northFlags[j]) {
							HeroesGame.worldMap.edgeSprites[j].b(k.screenX - viewOffsetX, k.screenY - viewOffsetY);
							HeroesGame.worldMap.edgeSprites[j].a(game.batch);
						}
					}

					if (!k.northFlags[0] && !k.northFlags[1] && !k.northFlags[2] && !k.northFlags[3] && !k.northFlags[4] && !k.northFlags[5]) {
						// isolated tile: draw all trail pieces
						HeroesGame.worldMap.trailA.b(k.screenX - viewOffsetX, k.screenY - viewOffsetY);
						HeroesGame.worldMap.trailA.a(game.batch);
						HeroesGame.worldMap.trailB.b(k.screenX - viewOffsetX, k.screenY - viewOffsetY);
						HeroesGame.worldMap.trailB.a(game.batch);
						HeroesGame.worldMap.trailC.b(k.screenX - viewOffsetX, k.screenY - viewOffsetY);
						HeroesGame.worldMap.trailC.a(game.batch);
						HeroesGame.worldMap.trailD.b(k.screenX - viewOffsetX, k.screenY - viewOffsetY);
						HeroesGame.worldMap.trailD.a(game.batch);
						HeroesGame.worldMap.trailE.b(k.screenX - viewOffsetX, k.screenY - viewOffsetY);
						HeroesGame.worldMap.trailE.a(game.batch);
						HeroesGame.worldMap.trailF.b(k.screenX - viewOffsetX, k.screenY - viewOffsetY);
						HeroesGame.worldMap.trailF.a(game.batch);
					}
				}
			}

			if (k.terrainType == 10 || k.terrainType == 27 || k.terrainType == 26 || k.terrainType == 11) {
				// Road tiles pick one animation from the southFlags pattern; westFlags[2] together
				// with southFlags[5] takes precedence, and patterns not listed get no road
				// overlay.
				if (k.westFlags[2] && k.southFlags[5]) {
					game.batch.a(HeroesGame.worldMap.roadCrossSprites.a(animTime + HeroesGame.worldMap.animOffset, true), k.screenX - viewOffsetX, k.screenY - viewOffsetY);
				} else if (!k.southFlags[0] && k.southFlags[1] && !k.southFlags[2] && !k.southFlags[3] && !k.southFlags[4] && k.southFlags[5]) {
					game.batch.a(HeroesGame.worldMap.roadStraightSprites.a(animTime + HeroesGame.worldMap.animOffset, true), k.screenX - viewOffsetX, k.screenY - viewOffsetY);
				} else if (!k.southFlags[0] && k.southFlags[1] && !k.southFlags[2] && !k.southFlags[3] && k.southFlags[4] && !k.southFlags[5]) {
					game.batch.a(HeroesGame.worldMap.roadCornerSprites.a(animTime + HeroesGame.worldMap.animOffset, true), k.screenX - viewOffsetX, k.screenY - viewOffsetY);
				} else if (k.southFlags[0] && !k.southFlags[1] && !k.southFlags[2] && k.southFlags[3] && !k.southFlags[4] && !k.southFlags[5]) {
					game.batch.a(HeroesGame.worldMap.roadTSprites.a(animTime + HeroesGame.worldMap.animOffset, true), k.screenX - viewOffsetX, k.screenY - viewOffsetY);
				} else if (k.southFlags[0] && !k.southFlags[1] && !k.southFlags[2] && !k.southFlags[3] && k.southFlags[4] && !k.southFlags[5]) {
					game.batch.a(HeroesGame.worldMap.roadBendSprites.a(animTime + HeroesGame.worldMap.animOffset, true), k.screenX - viewOffsetX, k.screenY - viewOffsetY);
				} else if (!k.southFlags[0] && !k.southFlags[1] && !k.southFlags[2] && k.southFlags[3] && !k.southFlags[4] && k.southFlags[5]) {
					game.batch.a(HeroesGame.worldMap.roadDeadEndSprites.a(animTime + HeroesGame.worldMap.animOffset, true), k.screenX - viewOffsetX, k.screenY - viewOffsetY);
				} else if (!k.southFlags[0] && !k.southFlags[1] && k.southFlags[2] && !k.southFlags[3] && !k.southFlags[4] && k.southFlags[5]) {
					game.batch.a(HeroesGame.worldMap.roadSideSprites.a(animTime + HeroesGame.worldMap.animOffset, true), k.screenX - viewOffsetX, k.screenY - viewOffsetY);
				} else if (k.southFlags[0] && !k.southFlags[1] && k.southFlags[2] && !k.southFlags[3] && !k.southFlags[4] && !k.southFlags[5]) {
					game.batch.a(HeroesGame.worldMap.roadTurnSprites.a(animTime + HeroesGame.worldMap.animOffset, true), k.screenX - viewOffsetX, k.screenY - viewOffsetY);
				} else if (k.southFlags[0] && !k.southFlags[1] && k.southFlags[2] && !k.southFlags[3] && k.southFlags[4] && !k.southFlags[5]) {
					game.batch.a(HeroesGame.worldMap.roadBridgeSprites.a(animTime + HeroesGame.worldMap.animOffset, true), k.screenX - viewOffsetX, k.screenY - viewOffsetY);
				} else if (!k.southFlags[0] && k.southFlags[1] && !k.southFlags[2] && k.southFlags[3] && !k.southFlags[4] && !k.southFlags[5]) {
					game.batch.a(HeroesGame.worldMap.roadLaneSprites.a(animTime + HeroesGame.worldMap.animOffset, true), k.screenX - viewOffsetX, k.screenY - viewOffsetY);
				} else if (!k.southFlags[0] && k.southFlags[1] && !k.southFlags[2] && k.southFlags[3] && !k.southFlags[4] && k.southFlags[5]) {
					game.batch.a(HeroesGame.worldMap.roadEdgeSprites.a(animTime + HeroesGame.worldMap.animOffset, true), k.screenX - viewOffsetX, k.screenY - viewOffsetY);
				} else if (!k.southFlags[0] && !k.southFlags[1] && k.southFlags[2] && !k.southFlags[3] && k.southFlags[4] && !k.southFlags[5]) {
					game.batch.a(HeroesGame.worldMap.roadCurveSprites.a(animTime + HeroesGame.worldMap.animOffset, true), k.screenX - viewOffsetX, k.screenY - viewOffsetY);
				}
			}

			// On type 11 tiles, directions 1 and 4 give bridgeSprites and directions 0 and 3 give
			// bridgeEndSprites, each with the two matching edge pieces.
			if (k.terrainType == 11) {
				if (!k.eastFlags[0] && k.eastFlags[1] && !k.eastFlags[2] && !k.eastFlags[3] && k.eastFlags[4] && !k.eastFlags[5]) {
					HeroesGame.worldMap.edgeSprites[1].b(k.screenX - viewOffsetX, k.screenY - viewOffsetY);
					HeroesGame.worldMap.edgeSprites[1].a(game.batch);
					HeroesGame.worldMap.edgeSprites[4].b(k.screenX - viewOffsetX, k.screenY - viewOffsetY);
					HeroesGame.worldMap.edgeSprites[4].a(game.batch);

					HeroesGame.worldMap.bridgeSprites.b(k.screenX - viewOffsetX, k.screenY - viewOffsetY);
					HeroesGame.worldMap.bridgeSprites.a(game.batch);
				} else if (k.eastFlags[0] && !k.eastFlags[1] && !k.eastFlags[2] && k.eastFlags[3] && !k.eastFlags[4] && !k.eastFlags[5]) {
					HeroesGame.worldMap.edgeSprites[0].b(k.screenX - viewOffsetX, k.screenY - viewOffsetY);
					HeroesGame.worldMap.edgeSprites[0].a(game.batch);
					HeroesGame.worldMap.edgeSprites[3].b(k.screenX - viewOffsetX, k.screenY - viewOffsetY);
					HeroesGame.worldMap.edgeSprites[3].a(game.batch);

					HeroesGame.worldMap.bridgeEndSprites.b(k.screenX - viewOffsetX, k.screenY - viewOffsetY);
					HeroesGame.worldMap.bridgeEndSprites.a(game.batch);
				}
			}

			if (k.town != null) {
				// The town sprite is placed using values read back from this tile's terrain sprite
				// after it was positioned above.
				k.town.sprite.b(HeroesGame.worldMap.terrainSprites[k.terrainType].b(), HeroesGame.worldMap.terrainSprites[k.terrainType].c());
				k.town.sprite.a(game.batch);
			}

			tilesDrawn++;

			// Tiles that need markers are collected, so the markers can be drawn after all
			// terrain.
			if (k.selected || k.objectiveMarker || k.highlighted || (k.reachable && HeroesGame.worldMap.showHiddenEnemies)) {
				markedTiles.a(k);
			}
		}

		if (unexploredPositions.b > 0) {
			// mark the border of the discovered area
			for (int i = 0; i < unexploredPositions.b; i++) {
				com.badlogic.gdx.math.k p = unexploredPositions.a(i);
				// Offsets the marker by half the difference between its size and 39 by 36,
				// truncated; a marker 45 wide moves 3 to the left.
				HeroesGame.worldMap.markerSprite.b(p.d - (int) ((HeroesGame.worldMap.markerSprite.d() - 39.0F) / 2.0F), p.e - (int) ((HeroesGame.worldMap.markerSprite.e() - 36.0F) / 2.0F));
				HeroesGame.worldMap.markerSprite.a(game.batch);
			}
		}

		if (markedTiles.b > 0) {
			for (int i = 0; i < markedTiles.b; i++) {
				Tile k = markedTiles.a(i);
				if (k.selected) {
					HeroesGame.worldMap.selectedSprites.b(k.screenX - viewOffsetX, k.screenY - viewOffsetY);
					HeroesGame.worldMap.selectedSprites.a(game.batch);
				}

				if (k.objectiveMarker) {
					HeroesGame.worldMap.hoveredSprites.b(k.screenX - viewOffsetX, k.screenY - viewOffsetY);
					HeroesGame.worldMap.hoveredSprites.a(game.batch);
				}

				if (k.highlighted) {
					HeroesGame.worldMap.highlightedSprites.b(k.screenX - viewOffsetX, k.screenY - viewOffsetY);
					HeroesGame.worldMap.highlightedSprites.a(game.batch);
				}

				if (HeroesGame.worldMap.showHiddenEnemies && k.reachable) {
					HeroesGame.worldMap.reachableSprites.b(k.screenX - viewOffsetX, k.screenY - viewOffsetY);
					HeroesGame.worldMap.reachableSprites.a(game.batch);
				}
			}
		}
	}

	/**
	 * Rebuilt from scratch on each call, from initMap and on every turn. All markers are cleared;
	 * then each active quest's current stage marks its exact tile or the world site with its
	 * location_id, plus its alternative objectives. A stage without exactMarker marks its decoy
	 * tile instead, when one is set.
	 */
	private void markObjectives() {
		// mark tiles of active quest objectives and unmark the rest
		for (Tile t : HeroesGame.worldMap.tiles) {
			t.objectiveMarker = false;
		}

		for (Quest q : HeroesGame.currentWorldState.playerParty.activeQuests) {
			QuestStage stage = q.getCurrentStage();
			if (stage != null && stage.exactMarker) {
				if (stage.x >= 0 && stage.y >= 0) {
					Tile t = HeroesGame.worldMap.getTileAt(stage.x, stage.y);

					if (t != null) {
						t.objectiveMarker = true;
					}
				} else if (!stage.location_id.equals("")) {
					for (Location site : HeroesGame.worldSites) {
						if (stage.location_id.equals(site.id)) {
							Tile t = HeroesGame.worldMap.getTileAt(site.x, site.y);

							if (t != null) {
								t.objectiveMarker = true;
							}
						}
					}
				}

				if (stage.altObjectives.b > 0) {
					for (int i = 0; i < stage.altObjectives.b; i++) {
						MapCoords mc = stage.altObjectives.a(i);

						Tile t = HeroesGame.worldMap.getTileAt(mc.x, mc.y);

						if (t != null) {
							t.objectiveMarker = true;
						}
					}
				}
			} else if (stage != null && stage.decoyx >= 0 && stage.decoyy >= 0) {
				Tile t = HeroesGame.worldMap.getTileAt(stage.decoyx, stage.decoyy);

				if (t != null) {
					t.objectiveMarker = true;
				}
			}
		}
	}

	/**
	 * Closes dialogs that asked to close, and MODE_RETIRE or MODE_UPGRADE dialogs after the back
	 * key in the matching menu, then removes them from the list. Closing plays a decline sound for
	 * upgrades and an accept sound for retire, and resets the menu flags. After a close, game over
	 * requests the title screen and doUnretire requests state 2.
	 */
	public void updatePopups() {
		for (Iterator<PopupDialog> iter = popups.iterator(); iter.hasNext();) {
			PopupDialog popup = iter.next();
			// MODE_RETIRE dialogs are updated every frame.
			if (popup.mode == PopupDialog.MODE_RETIRE) {
				popup.update();
			}
			boolean b = popup.closeRequested;
			boolean b4 = (b || (popup.mode == PopupDialog.MODE_RETIRE && backPressedInQuestMenu)
					|| (popup.mode == PopupDialog.MODE_UPGRADE && backPressedInTavernMenu));
			boolean b2 = false;

			if (b4) {
				// The dialog's root is looked up among popupLayer2's children, and only when found
				// is it closed and marked for removal.
				for (com.badlogic.gdx.f.a.b_2 a : popupLayer2.B()) {
					if (a instanceof com.badlogic.gdx.f.a.e && a == popup.root) {
						popup.root.a();
						b2 = true;
						if (popup.mode != PopupDialog.MODE_RETIRE && popup.mode != PopupDialog.MODE_UPGRADE) {
							continue;
						}

						if (HeroesGame.soundOn && HeroesGame.acceptSound != null && HeroesGame.declineSound != null) {
							if (popup.mode == PopupDialog.MODE_UPGRADE) {
								HeroesGame.declineSound.a();
							} else {
								HeroesGame.acceptSound.a();
							}
						}

						if (popup.mode == PopupDialog.MODE_RETIRE) {
							questMenuOpened = false;
							backPressedInQuestMenu = false;
						}
						if (popup.mode == PopupDialog.MODE_UPGRADE) {
							tavernMenuOpened = false;
							backPressedInTavernMenu = false;
						}
					}
				}
				if (HeroesGame.currentWorldState.gameOver) {
					nextScreenState = 3;
				}
				if (HeroesGame.currentWorldState.doUnretire) {
					nextScreenState = 2;
				}
			}

			if (resetPending) {
				popup.relayout();
				resetPending = false;
			}

			if (b2) {
				iter.remove();
			}
		}
		resetPending = false;
	}

	/**
	 * Entry point for each frame. With a non-zero screenState it builds the next screen and passes
	 * it to the game; otherwise it draws and advances the map.
	 */
	@Override
	public void a(float delta) {
		float step = 0.016666668F;
		this.delta = delta;
		fpsTimer += delta;
		animTime += delta;
		frameCounter++;

		// Once per window: play time is counted, fps is taken, and two memory figures divided by
		// 1024 are stored, which drawDebugInfo prints in K.
		if (fpsTimer >= 1.0F) {
			// one second passed
			HeroesGame.currentWorldState.playerParty.secondsPlayed++;

			fpsTimer = 0.0F;
			fps = frameCounter;
			frameCounter = 0;

			HeroesGame.waterTexture = com.badlogic.gdx.g.a.d() / 1024L;
			HeroesGame.lastSaveTime = com.badlogic.gdx.g.a.I_() / 1024L;
		}

		// State 4 saves if initialized, releases the stage with e(), and opens the encounter;
		// without an encounter location, a fresh map screen is built instead.
		if (screenState == 4) {
			if (HeroesGame.currentWorldState.encounterLocation != null) {
				if (initialized) {
					HeroesGame.saveGame();
				}

				e();

				game.a(new EncounterScreen(game, HeroesGame.currentWorldState.encounterLocation));
			} else {
				e();

				game.a(new WorldMapScreen(game, false));
			}
		} else if (screenState == 2) { // town screen

			// The unretire path gives the returning members status 1, moves them into the party
			// and out of ex_members, and places the party at the location with id auherts_beacon
			// in area 0.
			if (HeroesGame.currentWorldState.doUnretire) {
				com.badlogic.gdx.utils.a_2<CharacterState> unretire = HeroesGame.currentWorldState.playerParty.getUnretirableMembers();

				for (int i = 0; i < unretire.b; i++) {
					unretire.a(i).status = 1;
					unretire.a(i).leftOnTurn = HeroesGame.currentWorldState.currentTurn;
					HeroesGame.currentWorldState.playerParty.members.a(unretire.a(i));
					HeroesGame.currentWorldState.playerParty.ex_members.c(unretire.a(i), true);
				}

				Location beacon = HeroesGame.currentWorldState.getLocationStateById("auherts_beacon");

				HeroesGame.currentWorldState.playerParty.x = beacon.x;
				HeroesGame.currentWorldState.playerParty.y = beacon.y;
				HeroesGame.currentWorldState.playerParty.currentMapArea = 0;

				e();

				game.a(new EncounterScreen(game, beacon));
			} else {
				// Otherwise the location at the party's tile opens, or a fresh map screen if there
				// is none.
				Location location = EncounterScreen.getLocationAt(HeroesGame.currentWorldState.playerParty.x, HeroesGame.currentWorldState.playerParty.y);

				if (location != null) {
					if (initialized) {
						HeroesGame.saveGame();
					}

					e();

					game.a(new EncounterScreen(game, location));
				} else {
					e();

					game.a(new WorldMapScreen(game, false));
				}
			}

		} else if (screenState == 3) { // title screen
			// runCommand(1) runs first when normalSpeed is off; the game is then saved without
			// checking initialized.
			if (!HeroesGame.normalSpeed) {
				HeroesGame.runCommand(1);
			}
			HeroesGame.saveGame();
			e();

			game.a(new TitleScreen(game));
		} else if (screenState == 1) {
			e();

			game.a(new TacticalScreen(game));
		} else {
			game.batch.a();

			com.badlogic.gdx.g.g.glClearColor(0.0F, 0.0F, 0.0F, 1.0F);
			com.badlogic.gdx.g.g.glClear(16384);

			camera.a();

			game.batch.a(camera.f);

			// The layout is built on the first drawn frame.
			if (!layoutReady) {
				initLayout();
			} else if (!layoutReady) {
				HeroesGame.smallFont.a(game.batch, "Unrolling world map...", HeroesGame.mapLeft + HeroesGame.margin, HeroesGame.mapBottom + 8.0F + HeroesGame.margin);
			}

			if (layoutReady) {
				// A pending transition sets the fade target to opaque and passes the disabled
				// value to the tap layer, so no new moves start.
				if (screenState != nextScreenState) {
					zoomTarget = 1.0F;
					shade.a(true);
					HeroesGame.worldMap.highlightGroup.a(com.badlogic.gdx.f.a.i.disabled);
				}

				// At 4 per second the title goes from 0 to 1 in a quarter of a second.
				if (titleAlpha != titleAlphaTarget) {
					if (titleAlpha > titleAlphaTarget) {
						titleAlpha = Math.max(0.0F, titleAlpha - 4.0F * delta);
					} else {
						titleAlpha = Math.min(1.0F, titleAlpha + 4.0F * delta);
					}
					titleLabel.b(1.0F, 1.0F, 1.0F, titleAlpha);
				}

				// fade the shade in or out, never stepping more than one 60th of a second per frame
				if (zoom != zoomTarget && !paused && !HeroesGame.fadeDisabled) {
					zooming = true;
					shade.a(true);

					// step is delta capped at 1/60, and each frame changes zoom by step * maxZoom.
					// At 30 frames per second delta is 1/30, which is capped to 1/60, so the fade
					// still takes 30 frames, now a full second.
					if (!(delta > 0.016666668F)) {
						step = delta;
					}
					if (zoom > zoomTarget) {
						zoom = Math.max(0.0F, zoom - step * maxZoom);
					} else {
						zoom = Math.min(1.0F, step * maxZoom + zoom);
					}

					shade.b(0.0F, 0.0F, 0.0F, zoom);
				} else {
					// The pending state becomes current only once the shade is fully opaque; the
					// next frame then performs the switch.
					if (zoom == 1.0F && screenState != nextScreenState) {
						screenState = nextScreenState;
					}
					zooming = false;
				}

				// The message strip slides toward logYTarget at scrollSpeed and stops exactly on
				// it.
				if (mapLayer.j() != logYTarget) {
					if (mapLayer.j() > logYTarget) {
						mapLayer.c(Math.max(logYTarget, mapLayer.j() - scrollSpeed * delta));
					} else {
						mapLayer.c(Math.min(logYTarget, mapLayer.j() + scrollSpeed * delta));
					}
				}

				// long log entries scroll back and forth, pausing at each end
				if (titleScrolls) {
					float x = titleLabel.i();

					if (x == titleScrollTarget) {
						titleScrollWait += delta;
						if (titleScrollWait > 2.0F) {
							if (titleScrollTarget == 0.0F) {
								// The target is minus the label's overflow: with titleLabel.b_()
								// at 500 and paperBackground.k() at 400, it is -(500 - 397) =
								// -103.
								titleScrollTarget = 0.0F - (titleLabel.b_() - (paperBackground.k() - logIcon.k() * 0.0F - 3.0F));
							} else {
								titleScrollTarget = 0.0F;
							}
						}
					} else {
						titleScrollWait = 0.0F;

						if (titleScrollTarget > x) {
							// The label moves 60 units per second and stops on the target.
							titleLabel.b(Math.min(titleScrollTarget, 60.0F * delta + x));
						} else {
							titleLabel.b(Math.max(titleScrollTarget, x - 60.0F * delta));
						}
					}
				}

				// Order matters: movement updates the displacement before drawing, popups close
				// before processTurn, and processTurn may queue transitions that the fade acts on
				// in the next frame.
				updateMovement();
				drawMap();
				updatePopups();
				processTurn();
				updateLog();

				if (HeroesGame.showDebugInfo) {
					drawDebugInfo();
				}
			}

			game.batch.b();

			// stage is null after e(), hence the check.
			if (stage != null) {
				stage.a();
				stage.b();
			}
		}
	}

	/**
	 * Acts only when messageLogChanged is set. An empty log dims the label to half alpha and
	 * lowers the strip target. Otherwise the newest entry is shown with a leading space and fades
	 * in from 0, and the strip rises to mapBottom. Scrolling is enabled when the label is wider
	 * than the paper minus the icon.
	 */
	public void updateLog() {
		if (titleLabel != null && HeroesGame.messageLogChanged) {
			if (HeroesGame.messageLog.b == 0) {
				titleLabel.b(1.0F, 1.0F, 1.0F, 0.5F);
				titleAlphaTarget = 0.5f;
				titleAlpha = 0.5f;
				logYTarget = HeroesGame.mapBottom - (paperBackground.l() + topShadow.l());
			} else {
				titleLabel.b(0.0F);
				titleLabel.a((CharSequence) (" " + (String) HeroesGame.messageLog.a(HeroesGame.messageLog.b - 1)));
				titleLabel.b(1.0F, 1.0F, 1.0F, 1.0F);
				titleAlphaTarget = 1.0F;
				titleAlpha = 0.0F;
				logYTarget = HeroesGame.mapBottom;
			}
			titleScrollTarget = 0.0F;
			titleScrollWait = 0.0F;

			if (titleLabel.b_() > paperBackground.k() - logIcon.k()) {
				titleScrolls = true;
			} else {
				titleScrolls = false;
			}
			HeroesGame.messageLogChanged = false;
		}
	}

	/**
	 * Positions everything from the current map edges; it is called at the end of initLayout and
	 * from a_, and it requests a popup relayout.
	 */
	public void layoutWidgets() {
		if (layoutReady) {
			// Each marker sits 1 unit inside its corner of the map area.
			markerTopLeft.a(HeroesGame.mapLeft + 1.0F, HeroesGame.mapTop - markerTopLeft.l() - 1.0F);
			markerTopRight.a(HeroesGame.mapRight - markerTopRight.k() - 1.0F, HeroesGame.mapTop - markerTopRight.l() - 1.0F);
			markerBottomLeft.a(HeroesGame.mapLeft + 1.0F, HeroesGame.mapBottom + 1.0F);
			markerBottomRight.a(HeroesGame.mapRight - markerBottomRight.k() - 1.0F, HeroesGame.mapBottom + 1.0F);

			if (!markersVisible) {
				markerTopLeft.a(false);
				markerTopRight.a(false);
				markerBottomRight.a(false);
				markerBottomLeft.a(false);
			} else {
				markerTopLeft.a(true);
				markerTopRight.a(true);
				markerBottomRight.a(true);
				markerBottomLeft.a(true);
			}
		}

		if (menuBar != null) {
			// The menu bar runs along the top edge of the map and spans its width.
			menuBar.root.a(HeroesGame.mapLeft, HeroesGame.mapTop + 1.0F - HeroesGame.getMenuBarHeight());
			menuBar.root.d(HeroesGame.mapRight - HeroesGame.mapLeft);

			menuBar.centerPanel.a(HeroesGame.viewWidth / 2 - menuBar.centerPanel.k() / 2.0F, 0.0F);

			menuBar.refresh();
		}

		if (paperBackground != null) {
			// mapLayer is placed at logYTarget, and the frame method moves it from there.
			mapLayer.a(HeroesGame.mapLeft, logYTarget);
			paperBackground.d(HeroesGame.mapRight - HeroesGame.mapLeft + 1.0F);

			topShadow.d(paperBackground.k());
			// topShadow and paperEdgeTop are both placed at paperBackground's top.
			topShadow.a(paperBackground.i(), paperBackground.j() + paperBackground.l());

			logIcon.a(paperBackground.i() + paperBackground.k() - logIcon.k(), Math.round(paperBackground.j() + paperBackground.l() / 2.0F - logIcon.l() / 2.0F) - 1 + 1);
			logIcon.a(false);
			titleLabel.a(2.0F, Math.round(paperBackground.j() + paperBackground.l() / 2.0F - titleLabel.l() / 2.0F) + 1);

			clickCatcher.a(paperBackground.i(), paperBackground.j());

			paperEdgeTop.a(paperBackground.i(), paperBackground.j() + paperBackground.l());
		}

		resetPending = true;
	}

	/**
	 * Four lines from the top-left of the map, spaced viewHeight/35 apart.
	 */
	public void drawDebugInfo() {
		HeroesGame.smallFont.a(game.batch, "FPS: " + fps, HeroesGame.mapLeft + 10, HeroesGame.mapTop - 10 - 0 * HeroesGame.viewHeight / 35.0F);
		HeroesGame.smallFont.a(game.batch, "Tiles drawn / total: " + tilesDrawn + " / " + HeroesGame.worldMap.tiles.b, HeroesGame.mapLeft + 10, HeroesGame.mapTop - 10 - HeroesGame.viewHeight * 1 / 35.0F);
		HeroesGame.smallFont.a(game.batch, "Turn: " + HeroesGame.currentWorldState.currentTurn, HeroesGame.mapLeft + 10, HeroesGame.mapTop - 10 - HeroesGame.viewHeight * 2 / 35.0F);
		HeroesGame.smallFont.a(game.batch, "HEAP JAVA / NATIVE: " + HeroesGame.waterTexture + "K / " + HeroesGame.lastSaveTime + "K", HeroesGame.mapLeft + 10, HeroesGame.mapTop - 10 - HeroesGame.viewHeight * 3 / 35.0F);
	}

	@Override
	public void a() {}

	@Override
	public void b() {}

	@Override
	public boolean a(int keycode) {
		return false;
	}

	/**
	 * The back keys first close the quest menu, then the tavern menu, and only otherwise leave for
	 * the title screen; true is returned only in that last case.
	 */
	@Override
	public boolean b(int keycode) {
		if (keycode == 131 || keycode == 4) {
			// escape or back button
			if (questMenuOpened) {
				backPressedInQuestMenu = true;
			} else if (tavernMenuOpened) {
				backPressedInTavernMenu = true;
			} else {
				nextScreenState = 3; // go to title screen
				return true;
			}
		}

		return false;
	}

	@Override
	public boolean a(char character) {
		return false;
	}

	@Override
	public boolean a(int screenX, int screenY, int pointer, int button) {
		return false;
	}

	@Override
	public boolean b(int screenX, int screenY, int pointer, int button) {
		return false;
	}

	@Override
	public boolean a(int screenX, int screenY, int pointer) {
		return false;
	}

	@Override
	public boolean a(int screenX, int screenY) {
		return false;
	}

	@Override
	public boolean c(int amount) {
		return false;
	}

	/**
	 * Chooses an integer scale, resizes the stage, recomputes the map edges and margin, and then
	 * re-lays out the widgets.
	 */
	@Override
	public void a_(int width, int height) {
		// integer magnification of the virtual screen
		int magnification = Math.max((int) Math.ceil((float) width / HeroesGame.viewWidth), (int) Math.ceil((float) height / HeroesGame.viewHeight));

		// For example, a 1000×600 window with a 480×270 view gives max(ceil(2.08), ceil(2.22)) =
		// 3; a pixelScale above 0 replaces that value.
		if (HeroesGame.pixelScale > 0) {
			magnification = HeroesGame.pixelScale;
		}

		if (HeroesGame.displayMode != 1 && com.badlogic.gdx.g.b.g() < 1.5F) {
		}

		int zoomedWidth = HeroesGame.viewWidth * magnification;
		int zoomedHeight = HeroesGame.viewHeight * magnification;

		if (stage != null) {
			stage.i().a(zoomedWidth, zoomedHeight, true);
		}

		if (Math.abs(viewport.h()) > magnification * 29) {
			HeroesGame.lockHorizontal = true;
		}

		if (Math.abs(viewport.i()) > magnification * 26) {
			HeroesGame.lockVertical = true;
		}

		camera.a.a(viewport.b() / 2.0F - viewport.h() / (magnification * 2), viewport.c() / 2.0F - viewport.i() / (magnification * 2), 0.0F);

		HeroesGame.mapTop = (float) Math.floor(viewport.c() + viewport.i() / (magnification * 2)) - 1.0F + HeroesGame.topPadding / 3;
		HeroesGame.mapLeft = 0 - viewport.h() / (magnification * 2);
		HeroesGame.mapRight = (float) Math.floor(viewport.b() + viewport.h() / (magnification * 2)) - 1.0F;
		HeroesGame.mapBottom = -viewport.i() / (magnification * 2) + HeroesGame.bottomPadding * 0;

		// The margin is viewWidth/20 or viewWidth/40 depending on this test, at most 32, unless
		// marginOverride is 0 or more. viewWidth 480 gives 24 or 12; 800 gives 40, capped to 32.
		if (viewport.h() >= -(com.badlogic.gdx.g.b.b() / 5) && viewport.i() >= -(com.badlogic.gdx.g.b.b() / 5)) {
			HeroesGame.margin = HeroesGame.viewWidth / 20;
		} else {
			HeroesGame.margin = HeroesGame.viewWidth / 40;
		}

		if (HeroesGame.margin > 32) {
			HeroesGame.margin = 32;
		}

		if (HeroesGame.marginOverride >= 0) {
			HeroesGame.margin = HeroesGame.marginOverride;
		}

		// freeVertical and freeHorizontal undo the locks set above.
		if (HeroesGame.freeVertical) {
			HeroesGame.lockVertical = false;
		}

		if (HeroesGame.freeHorizontal) {
			HeroesGame.lockHorizontal = false;
		}

		layoutWidgets();

		if (scrollLayout != null) {
			scrollLayout.relayout();
		}
	}

	/**
	 * Starts the fade-in: fully covered, with a target of clear.
	 */
	@Override
	public void f() {
		zoomTarget = 0.0F;
		zoom = 1.0F;
		shade.a(true);
	}

	@Override
	public void g() {}

	/**
	 * Saves only after initMap has finished.
	 */
	@Override
	public void c() {
		if (initialized) {
			HeroesGame.saveGame();
		}
	}

	@Override
	public void d() {}

	/**
	 * Releases the stage once and clears the field; later frames and resizes then skip it.
	 */
	@Override
	public void e() {
		if (stage != null) {
			stage.d();
			stage = null;
		}
	}

	/**
	 * Static pass over all tiles that recomputes six-entry direction flags from each tile's
	 * neighbours; drawMap reads them to choose shoreline, trail, road and bridge overlays. Every
	 * array is cleared first, so the result depends only on the current terrain.
	 */
	public static void updateTerrainFlags() {
		for (int i = 0; i < HeroesGame.worldMap.tiles.b; i++) {
			Tile tile = HeroesGame.worldMap.tiles.a(i);

			tile.diagFlags[0] = false;
			tile.diagFlags[1] = false;
			tile.diagFlags[2] = false;
			tile.diagFlags[3] = false;
			tile.diagFlags[4] = false;
			tile.diagFlags[5] = false;

			tile.northFlags[0] = false;
			tile.northFlags[1] = false;
			tile.northFlags[2] = false;
			tile.northFlags[3] = false;
			tile.northFlags[4] = false;
			tile.northFlags[5] = false;

			tile.eastFlags[0] = false;
			tile.eastFlags[1] = false;
			tile.eastFlags[2] = false;
			tile.eastFlags[3] = false;
			tile.eastFlags[4] = false;
			tile.eastFlags[5] = false;

			tile.hiddenFlags[0] = false;
			tile.hiddenFlags[1] = false;
			tile.hiddenFlags[2] = false;
			tile.hiddenFlags[3] = false;
			tile.hiddenFlags[4] = false;
			tile.hiddenFlags[5] = false;

			tile.southFlags[0] = false;
			tile.southFlags[1] = false;
			tile.southFlags[2] = false;
			tile.southFlags[3] = false;
			tile.southFlags[4] = false;
			tile.southFlags[5] = false;

			tile.westFlags[0] = false;
			tile.westFlags[1] = false;
			tile.westFlags[2] = false;
			tile.westFlags[3] = false;
			tile.westFlags[4] = false;
			tile.westFlags[5] = false;

			// each flag array holds one entry per hex direction
			if (tile.terrainType == 1 || tile.terrainType == 3 || tile.terrainType == 24 || tile.terrainType == 22
					|| tile.terrainType == 23 || tile.terrainType == 35 || tile.terrainType == 7 || tile.terrainType == 28
					|| tile.terrainType == 29 || tile.terrainType == 30 || tile.terrainType == 31 || tile.terrainType == 32
					|| tile.terrainType == 33 || tile.terrainType == 2 || tile.terrainType == 10 || tile.terrainType == 27
					|| tile.terrainType == 26 || tile.terrainType == 11 || tile.terrainType == 19 || tile.terrainType == 20
					|| tile.terrainType == 21 || tile.terrainType == 5 || tile.terrainType == 9 || tile.terrainType == 4
					|| tile.terrainType == 14 || tile.terrainType == 15 || tile.terrainType == 6 || tile.terrainType == 12
					|| tile.terrainType == 13 || tile.terrainType == 8 || tile.terrainType == 17 || tile.terrainType == 18) {

				// Direction indices depend on column parity. 0 is (x, y+1) and 3 is (x, y-1)
				// everywhere. In even columns 1 is (x+1, y), 2 is (x+1, y-1), 4 is (x-1, y-1) and
				// 5 is (x-1, y); in odd columns 1 is (x+1, y+1), 2 is (x+1, y), 4 is (x-1, y) and
				// 5 is (x-1, y+1). Tiles of types not listed above keep all flags false.
				for (Tile t : HeroesGame.worldMap.getNeighbors(tile, true)) {
					// Type 2 tiles set diagFlags toward neighbours that are neither type 2 nor
					// road types 10, 26 and 27.
					if (tile.terrainType == 2 && t.terrainType != 2 && t.terrainType != 10 && t.terrainType != 26 && t.terrainType != 27) {

						if (t.gridX == tile.gridX && t.gridY == tile.gridY - 1) {
							tile.diagFlags[3] = true;
						}

						if (t.gridX == tile.gridX && t.gridY == tile.gridY + 1) {
							tile.diagFlags[0] = true;
						}

						if (tile.gridX % 2 == 0 && t.gridX == tile.gridX + 1 && t.gridY == tile.gridY) {
							tile.diagFlags[1] = true;
						}

						if (tile.gridX % 2 == 1 && t.gridX == tile.gridX + 1 && t.gridY == tile.gridY) {
							tile.diagFlags[2] = true;
						}

						if (tile.gridX % 2 == 1 && t.gridX == tile.gridX - 1 && t.gridY == tile.gridY) {
							tile.diagFlags[4] = true;
						}

						if (tile.gridX % 2 == 0 && t.gridX == tile.gridX - 1 && t.gridY == tile.gridY) {
							tile.diagFlags[5] = true;
						}

						if (tile.gridX % 2 == 1 && t.gridX == tile.gridX - 1 && t.gridY == tile.gridY + 1) {
							tile.diagFlags[5] = true;
						}

						if (tile.gridX % 2 == 0 && t.gridX == tile.gridX + 1 && t.gridY == tile.gridY - 1) {
							tile.diagFlags[2] = true;
						}

						if (tile.gridX % 2 == 0 && t.gridX == tile.gridX - 1 && t.gridY == tile.gridY - 1) {
							tile.diagFlags[4] = true;
						}

						if (tile.gridX % 2 == 1 && t.gridX == tile.gridX + 1 && t.gridY == tile.gridY + 1) {
							tile.diagFlags[1] = true;
						}

					} else if (tile.terrainType != 7 && tile.terrainType != 28 && tile.terrainType != 29 && tile.terrainType != 35
							|| t.terrainType != 7 && t.terrainType != 35 && t.terrainType != 28 && t.terrainType != 29 && t.terrainType != 11) {

						// A type 11 tile records road neighbours (10, 26, 27) in southFlags and
						// trail neighbours (7, 28, 29, 35) in eastFlags.
						if (tile.terrainType == 11 && (t.terrainType == 7 || t.terrainType == 35 || t.terrainType == 28 || t.terrainType == 29
								|| t.terrainType == 10 || t.terrainType == 27 || t.terrainType == 26)) {
							if (t.terrainType != 7 && t.terrainType != 35 && t.terrainType != 28 && t.terrainType != 29) {
								if (t.gridX == tile.gridX && t.gridY == tile.gridY - 1) {
									tile.southFlags[3] = true;
								}

								if (t.gridX == tile.gridX && t.gridY == tile.gridY + 1) {
									tile.southFlags[0] = true;
								}

								if (tile.gridX % 2 == 0 && t.gridX == tile.gridX + 1 && t.gridY == tile.gridY) {
									tile.southFlags[1] = true;
								}

								if (tile.gridX % 2 == 1 && t.gridX == tile.gridX + 1 && t.gridY == tile.gridY) {
									tile.southFlags[2] = true;
								}

								if (tile.gridX % 2 == 1 && t.gridX == tile.gridX - 1 && t.gridY == tile.gridY) {
									tile.southFlags[4] = true;
								}

								if (tile.gridX % 2 == 0 && t.gridX == tile.gridX - 1 && t.gridY == tile.gridY) {
									tile.southFlags[5] = true;
								}

								if (tile.gridX % 2 == 1 && t.gridX == tile.gridX - 1 && t.gridY == tile.gridY + 1) {
									tile.southFlags[5] = true;
								}

								if (tile.gridX % 2 == 0 && t.gridX == tile.gridX + 1 && t.gridY == tile.gridY - 1) {
									tile.southFlags[2] = true;
								}

								if (tile.gridX % 2 == 0 && t.gridX == tile.gridX - 1 && t.gridY == tile.gridY - 1) {
									tile.southFlags[4] = true;
								}

								if (tile.gridX % 2 == 1 && t.gridX == tile.gridX + 1 && t.gridY == tile.gridY + 1) {
									tile.southFlags[1] = true;
								}
							} else {
								if (t.gridX == tile.gridX && t.gridY == tile.gridY - 1) {
									tile.eastFlags[3] = true;
								}

								if (t.gridX == tile.gridX && t.gridY == tile.gridY + 1) {
									tile.eastFlags[0] = true;
								}

								if (tile.gridX % 2 == 0 && t.gridX == tile.gridX + 1 && t.gridY == tile.gridY) {
									tile.eastFlags[1] = true;
								}

								if (tile.gridX % 2 == 1 && t.gridX == tile.gridX + 1 && t.gridY == tile.gridY) {
									tile.eastFlags[2] = true;
								}

								if (tile.gridX % 2 == 1 && t.gridX == tile.gridX - 1 && t.gridY == tile.gridY) {
									tile.eastFlags[4] = true;
								}

								if (tile.gridX % 2 == 0 && t.gridX == tile.gridX - 1 && t.gridY == tile.gridY) {
									tile.eastFlags[5] = true;
								}

								if (tile.gridX % 2 == 1 && t.gridX == tile.gridX - 1 && t.gridY == tile.gridY + 1) {
									tile.eastFlags[5] = true;
								}

								if (tile.gridX % 2 == 0 && t.gridX == tile.gridX + 1 && t.gridY == tile.gridY - 1) {
									tile.eastFlags[2] = true;
								}

								if (tile.gridX % 2 == 0 && t.gridX == tile.gridX - 1 && t.gridY == tile.gridY - 1) {
									tile.eastFlags[4] = true;
								}

								if (tile.gridX % 2 == 1 && t.gridX == tile.gridX + 1 && t.gridY == tile.gridY + 1) {
									tile.eastFlags[1] = true;
								}
							}
						}
					} else {
						// A trail tile next to another trail or a type 11 tile records that
						// neighbour in northFlags.
						if (t.gridX == tile.gridX && t.gridY == tile.gridY - 1) {
							tile.northFlags[3] = true;
						}

						if (t.gridX == tile.gridX && t.gridY == tile.gridY + 1) {
							tile.northFlags[0] = true;
						}

						if (tile.gridX % 2 == 0 && t.gridX == tile.gridX + 1 && t.gridY == tile.gridY) {
							tile.northFlags[1] = true;
						}

						if (tile.gridX % 2 == 1 && t.gridX == tile.gridX + 1 && t.gridY == tile.gridY) {
							tile.northFlags[2] = true;
						}

						if (tile.gridX % 2 == 1 && t.gridX == tile.gridX - 1 && t.gridY == tile.gridY) {
							tile.northFlags[4] = true;
						}

						if (tile.gridX % 2 == 0 && t.gridX == tile.gridX - 1 && t.gridY == tile.gridY) {
							tile.northFlags[5] = true;
						}

						if (tile.gridX % 2 == 1 && t.gridX == tile.gridX - 1 && t.gridY == tile.gridY + 1) {
							tile.northFlags[5] = true;
						}

						if (tile.gridX % 2 == 0 && t.gridX == tile.gridX + 1 && t.gridY == tile.gridY - 1) {
							tile.northFlags[2] = true;
						}

						if (tile.gridX % 2 == 0 && t.gridX == tile.gridX - 1 && t.gridY == tile.gridY - 1) {
							tile.northFlags[4] = true;
						}

						if (tile.gridX % 2 == 1 && t.gridX == tile.gridX + 1 && t.gridY == tile.gridY + 1) {
							tile.northFlags[1] = true;
						}
					}

					// Unless this is a road tile facing a road, a type 11 or a type 2 neighbour,
					// only hiddenFlags can be set here: tiles that are not type 2 mark their type
					// 2 neighbours, and the loop moves to the next neighbour.
					if (tile.terrainType != 10 && tile.terrainType != 27 && tile.terrainType != 26
							|| t.terrainType != 11 && t.terrainType != 10 && t.terrainType != 27 && t.terrainType != 26 && t.terrainType != 2) {
						if (tile.terrainType != 2 && t.terrainType == 2) {
							if (t.gridX == tile.gridX && t.gridY == tile.gridY - 1) {
								tile.hiddenFlags[3] = true;
							}

							if (t.gridX == tile.gridX && t.gridY == tile.gridY + 1) {
								tile.hiddenFlags[0] = true;
							}

							if (tile.gridX % 2 == 0 && t.gridX == tile.gridX + 1 && t.gridY == tile.gridY) {
								tile.hiddenFlags[1] = true;
							}

							if (tile.gridX % 2 == 1 && t.gridX == tile.gridX + 1 && t.gridY == tile.gridY) {
								tile.hiddenFlags[2] = true;
							}

							if (tile.gridX % 2 == 1 && t.gridX == tile.gridX - 1 && t.gridY == tile.gridY) {
								tile.hiddenFlags[4] = true;
							}

							if (tile.gridX % 2 == 0 && t.gridX == tile.gridX - 1 && t.gridY == tile.gridY) {
								tile.hiddenFlags[5] = true;
							}

							if (tile.gridX % 2 == 1 && t.gridX == tile.gridX - 1 && t.gridY == tile.gridY + 1) {
								tile.hiddenFlags[5] = true;
							}

							if (tile.gridX % 2 == 0 && t.gridX == tile.gridX + 1 && t.gridY == tile.gridY - 1) {
								tile.hiddenFlags[2] = true;
							}

							if (tile.gridX % 2 == 0 && t.gridX == tile.gridX - 1 && t.gridY == tile.gridY - 1) {
								tile.hiddenFlags[4] = true;
							}

							if (tile.gridX % 2 == 1 && t.gridX == tile.gridX + 1 && t.gridY == tile.gridY + 1) {
								tile.hiddenFlags[1] = true;
							}
						}
						continue;
					}

					// A road tile facing type 2 sets both westFlags and hiddenFlags; facing
					// another road or a type 11 tile, it sets southFlags.
					if (t.terrainType == 2) {
						if (t.gridX == tile.gridX && t.gridY == tile.gridY - 1) {
							tile.westFlags[3] = true;
							tile.hiddenFlags[3] = true;
						}

						if (t.gridX == tile.gridX && t.gridY == tile.gridY + 1) {
							tile.westFlags[0] = true;
							tile.hiddenFlags[0] = true;
						}

						if (tile.gridX % 2 == 0 && t.gridX == tile.gridX + 1 && t.gridY == tile.gridY) {
							tile.westFlags[1] = true;
							tile.hiddenFlags[1] = true;
						}

						if (tile.gridX % 2 == 1 && t.gridX == tile.gridX + 1 && t.gridY == tile.gridY) {
							tile.westFlags[2] = true;
							tile.hiddenFlags[2] = true;
						}

						if (tile.gridX % 2 == 1 && t.gridX == tile.gridX - 1 && t.gridY == tile.gridY) {
							tile.westFlags[4] = true;
							tile.hiddenFlags[4] = true;
						}

						if (tile.gridX % 2 == 0 && t.gridX == tile.gridX - 1 && t.gridY == tile.gridY) {
							tile.westFlags[5] = true;
							tile.hiddenFlags[5] = true;
						}

						if (tile.gridX % 2 == 1 && t.gridX == tile.gridX - 1 && t.gridY == tile.gridY + 1) {
							tile.westFlags[5] = true;
							tile.hiddenFlags[5] = true;
						}

						if (tile.gridX % 2 == 0 && t.gridX == tile.gridX + 1 && t.gridY == tile.gridY - 1) {
							tile.westFlags[2] = true;
							tile.hiddenFlags[2] = true;
						}

						if (tile.gridX % 2 == 0 && t.gridX == tile.gridX - 1 && t.gridY == tile.gridY - 1) {
							tile.westFlags[4] = true;
							tile.hiddenFlags[4] = true;
						}

						if (tile.gridX % 2 == 1 && t.gridX == tile.gridX + 1 && t.gridY == tile.gridY + 1) {
							tile.westFlags[1] = true;
							tile.hiddenFlags[1] = true;
						}
						continue;
					}

					if (t.gridX == tile.gridX && t.gridY == tile.gridY - 1) {
						tile.southFlags[3] = true;
					}

					if (t.gridX == tile.gridX && t.gridY == tile.gridY + 1) {
						tile.southFlags[0] = true;
					}

					if (tile.gridX % 2 == 0 && t.gridX == tile.gridX + 1 && t.gridY == tile.gridY) {
						tile.southFlags[1] = true;
					}

					if (tile.gridX % 2 == 1 && t.gridX == tile.gridX + 1 && t.gridY == tile.gridY) {
						tile.southFlags[2] = true;
					}

					if (tile.gridX % 2 == 1 && t.gridX == tile.gridX - 1 && t.gridY == tile.gridY) {
						tile.southFlags[4] = true;
					}

					if (tile.gridX % 2 == 0 && t.gridX == tile.gridX - 1 && t.gridY == tile.gridY) {
						tile.southFlags[5] = true;
					}

					if (tile.gridX % 2 == 1 && t.gridX == tile.gridX - 1 && t.gridY == tile.gridY + 1) {
						tile.southFlags[5] = true;
					}

					if (tile.gridX % 2 == 0 && t.gridX == tile.gridX + 1 && t.gridY == tile.gridY - 1) {
						tile.southFlags[2] = true;
					}

					if (tile.gridX % 2 == 0 && t.gridX == tile.gridX - 1 && t.gridY == tile.gridY - 1) {
						tile.southFlags[4] = true;
					}

					if (tile.gridX % 2 == 1 && t.gridX == tile.gridX + 1 && t.gridY == tile.gridY + 1) {
						tile.southFlags[1] = true;
					}
				}
			}
		}
	}
}
