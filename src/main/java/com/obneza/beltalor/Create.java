/*
 * Runs the new-game setup as a libGDX screen made of six sections: intro text, main character name
 * and class, backstory, company name with a coat-of-arms editor, two companions, and a final wait
 * page. Each section is a scene2d group built once and cross-faded one at a time. Arrows, swipes
 * and the Escape/Back key change requested indices such as showGroup, showClass and showBackstory.
 * render() then animates alpha and x toward per-group targets, and it copies each requested index
 * into its matching showing field only once the animation settles; the arrow and swipe handlers
 * wait for that before starting another transition. resize() derives an integer pixel scale and
 * the visible screen edges, and repositionActors() lays everything out against them. When the
 * final section has faded in, render() calls generateStrategicState(), which builds and saves a
 * new WorldState from the choices, disposes this screen and switches to a new World screen.
 */
package com.obneza.beltalor;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TiledDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonWriter;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.viewport.ScalingViewport;
import com.badlogic.gdx.utils.viewport.Viewport;

/**
 * Implements Screen for the game's screen switching, InputProcessor so it can sit behind the stage
 * in the input multiplexer and see Escape/Back key releases, and ApplicationListener, whose
 * create() and no-argument render() are left empty here.
 */
public class Create implements 		Screen, InputProcessor, ApplicationListener {

	/**
	 * Owning game object; it supplies the shared SpriteBatch used in render() and the setScreen()
	 * call used to leave this screen.
	 */
	final HLgame game;
	
	AssetManager assetManager = new AssetManager();
	/**
	 * Set to true only at the end of getAssets(). Until then repositionActors() and
	 * resizeHireSlots() do nothing and render() skips all animation, because the actors they touch
	 * would still be null.
	 */
	float loadProgress = 0f;
	boolean allLoaded = false;
	/**
	 * Alpha units per second for every fade on this screen. At 2, a full fade from 1 to 0 takes
	 * half a second: at a delta of 1/60 each frame steps about 0.033, so it takes 30 frames.
	 */
	float fadeSpeed = 2f;
	/**
	 * Time constant for the eased slides in render(). Each frame moves distance * delta /
	 * slideSpeed, so at 0.2 and a delta of 1/60 a group covers one twelfth of its remaining
	 * distance per frame. It always moves at least delta units, so a slide always ends.
	 */
	float slideSpeed = 0.2f;
	/**
	 * Latched true by generateStrategicState(). It stops that method from running twice, and it
	 * makes keyUp() ignore Escape/Back while the world is being built.
	 */
	boolean generatingStrategicStateNow = false;
	/**
	 * Side length in world units of the small class and backstory arrows; the coat-of-arms arrows
	 * copy the class arrow's size.
	 */
	float arrowSize = 24f;
	
	int screenW;
	int screenH;
	
	/**
	 * The camera and ScalingViewport work at the fixed game resolution HLgame.gameW x
	 * HLgame.gameH. resize() scales the viewport and moves the camera so that the visible edges
	 * land in HLgame.screenLeft, screenRight, screenTop and screenBottom.
	 */
	OrthographicCamera camera;
	Viewport viewport;
	ShapeRenderer shapeRenderer;
	Stage stage;
	
	Image arrowNext;
	Image arrowPrev;
	/**
	 * When false, repositionActors() hides the four corner markers; when true, they outline the
	 * visible area computed by resize().
	 */
	boolean showMarkers = false;
	Image markerTopLeft;
	Image markerTopRight;
	Image markerBottomLeft;
	Image markerBottomRight;
	
	/**
	 * Index of the section whose fade has completed, or -1 until the first frame in which the
	 * intro section reaches its target alpha. It equals showGroup only when no section transition
	 * is running, and the next and previous arrows check that before acting.
	 */
	int showingGroup = -1;
	/**
	 * Index of the section most recently requested through showScreenGroup(); render() fades this
	 * one in and every other section out.
	 */
	int showGroup;
	/**
	 * Direction flags passed to changeShieldDesign() and changeLogo(). NEXT steps the index up
	 * with wraparound to 0, and PREV steps it down with wraparound to the last entry.
	 */
	static final int NEXT = 0;
	static final int PREV = 1;
	
	/**
	 * Class index whose group has finished fading to its target. It starts at -1, so class changes
	 * are refused until render() first sees group 0 settled and copies showClass into it.
	 */
	int showingClass = -1;
	/**
	 * Requested class index, defaulting to 0. It is also the class given to the player character
	 * in generateStrategicState() and the class whose backstories are listed.
	 */
	int showClass;
	
	/**
	 * Same pairing for backstory pages: showBackstory is the index in backstoryGroups that was
	 * asked for, and showingBackstory is the one render() has seen settle. showScreenGroup()
	 * resets them to 0 and -1 whenever it rebuilds the list.
	 */
	int showingBackstory = -1;
	int showBackstory = 0;

	/**
	 * Horizontal distance, 30% of the game width, from which an incoming class or backstory group
	 * starts, and to which the outgoing one slides, when one replaces another.
	 */
	float slideDisplacement = 0.3f * HLgame.gameW;
	
	Image nextClass;
	Image prevClass;
	Image shipDrawing;
	Image paperBackground;
	Image changeColor1;
	Image changeColor2;
	Image changeColor1Frame;
	Image changeColor2Frame;
	Image changeColorLogo;
	Image changeColorLogoFrame;
	Image changeColorFrame;
	Image changeColorFrameFrame;
	Image decoration1;
	Image decoration2;
	Image nextShape;
	Image prevShape;
	Image nextLogo;
	Image prevLogo;
	
	Image nextBackstory;
	Image prevBackstory;
	
	/**
	 * Table of hire slots, rebuilt by every showHirelingPool() call. It stays null until the
	 * companions section is first shown, and repositionActors() checks for that before rebuilding
	 * it.
	 */
	Table hirelingsGroup;
	
	ScrollPane hirelingsScrollPane;
	ScrollPane.ScrollPaneStyle scrollPaneStyle;
	
	/**
	 * Per-class arrays, each of length 3 and indexed by class id 0..2. The alpha, target alpha and
	 * target x arrays are animated by render() the same way as the section groups; all target x
	 * values start at 0, so nothing slides until showClassGroup() assigns targets.
	 */
	Group classGroup[] = new Group[3];
	Image classIcon[] = new Image[3];
	Image classGroupOverlay[] = new Image[3];
	Label className[] = new Label[3];
	Label classDescription[] = new Label[3];
	Label labelIntroText;
	Label labelChooseOtherMembers;
	Label labelNameYourCharacter;
	Label labelNameYourAdventuringCompany;
	Label labelSelectBackstory;
	Label labelInitializing;
	float classGroupAlphaTarget[] = new float[3];
	float classGroupTargetX[] = new float[3];
	float classGroupAlpha[] = new float[3];
	
	/**
	 * Its text becomes the player character's name. It is also registered in Generator's used-name
	 * lists, so that no companion shares the full name or the first name.
	 */
	TextField characterName;
	TextField companyName;
	
	Label labelSuggestName;
	Label labelSuggestNameCompany;

	Image coatOfArmsShadow;
	Image coatOfArmsBackground;
	Image coatOfArmsFrame;
	Image coatOfArms1;
	Image coatOfArms1New;
	Image coatOfArmsLogo;
	Image coatOfArmsLogoNew;
	/**
	 * Each ...ColorPosition field indexes CoatOfArms.COAT_OF_ARMS_COLORS, and the matching Color
	 * field caches that entry. The change...() methods advance the position with wraparound, and
	 * the six indices are what generateStrategicState() stores in the party's coat of arms.
	 */
	Color coatOfArms1Color;
	Color coatOfArms2Color;
	Color coatOfArmsFrameColor;
	Color coatOfArmsLogoColor;
	int coatOfArms1ColorPosition;
	int coatOfArms2ColorPosition;
	int coatOfArmsLogoColorPosition;
	int coatOfArmsFrameColorPosition;
	/**
	 * Current and target shape indices. They differ only while the outgoing shape is fading, and
	 * changeShieldDesign() does nothing until render() makes them equal again.
	 */
	int coatOfArmsShapePosition;
	int coatOfArmsShapePositionNew;
	/**
	 * Alpha of coatOfArms1New, the fading copy of the outgoing shape; changeShieldDesign() sets it
	 * to 1 with a target of 0.
	 */
	float coatOfArmsShapeAlpha;
	float coatOfArmsShapeTargetAlpha;
	/**
	 * Ratio of the frame's drawn width to its sprite width, which is 2 because the frame is drawn
	 * at double size. Logo sprites are multiplied by it so they match the frame.
	 */
	float coatOfArmsScaling;
	int coatOfArmsLogoPosition;
	int coatOfArmsLogoPositionNew;
	/**
	 * logoAlpha, logoTargetAlpha and logoTargetY drive coatOfArmsLogo, the incoming logo. The
	 * ...New fields drive coatOfArmsLogoNew, the outgoing logo that fades and slides away.
	 */
	float logoAlpha;
	float logoTargetAlpha;
	float logoNewAlpha;
	float logoNewTargetAlpha;
	float logoNewTargetY;
	float logoTargetY;
	/**
	 * Transparent area over the shield that receives fling gestures for changing the shape and the
	 * logo.
	 */
	Image coatOfArmsOverlay;
	
	/**
	 * Pages currently offered in the backstory section, in the order returned by
	 * getAvailableBackstories(); showBackstories() replaces the whole array.
	 */
	Array<BackstoryGroup> backstoryGroups = new Array<BackstoryGroup>();
	/**
	 * One backstory page: name and description labels plus a transparent swipe overlay, held in a
	 * group. render() fades and slides the group using alpha, alphaTarget and targetX, just like
	 * the class groups.
	 */
	class BackstoryGroup {
		Group group;
		Label name;
		Label description;
		Image overlay;
		float alpha;
		float alphaTarget;
		float targetX;
		Backstory backstory;
	}

	/**
	 * One group per section, indexed by the SECTION_ constants; render() moves screenGroupAlpha
	 * toward screenGroupAlphaTarget for each of them.
	 */
	Group screenGroup[] = new Group[6];
	float screenGroupAlphaTarget[] = new float[6];
	float screenGroupAlpha[] = new float[6];
	
	/**
	 * Section indices in the order the next arrow walks through them. showScreenGroup()
	 * special-cases the backstory, companions, intro and final sections.
	 */
	static final int SECTION_INTROTEXT = 0;
	static final int SECTION_PLAYERNAMECLASS = 1;
	static final int SECTION_PLAYERBACKSTORY = 2;
	static final int SECTION_ADVENTURINGCOMPANYNAME = 3;
	static final int SECTION_OTHERMEMBERS = 4;
	static final int SECTION_READYTOSTART = 5;
	
	/**
	 * Companions picked in the companions section, at most two, compared by identity.
	 * generateStrategicState() adds them to the party in this order.
	 */
	Array<Character> selectedHirelings = new Array<Character>();
	/**
	 * Slots currently on screen, cleared and refilled by showHirelingPool(); greyOutHirelings()
	 * and resizeHireSlots() iterate over it.
	 */
	Array<HireSlot> allHireSlots = new Array<HireSlot>();
	
	/**
	 * True until the backstory section has been built for the current class. showClassGroup() sets
	 * it again whenever a class change starts, so the backstory list is rebuilt on the next visit
	 * to that section.
	 */
	boolean reinitializeBackstories = true;
	
	/**
	 * Vertical position used for the class icons when they are first built; repositionActors()
	 * later places them relative to the class arrows instead.
	 */
	float classGroupCenterY = HLgame.gameH * 0.48f;
	
	float fontScale = 1f;
	
	Array<BackstoryGroup> backstories = new Array<BackstoryGroup>();
	/**
	 * Candidates generated by initHirelingList(). They are kept so that repositionActors() can
	 * rebuild the slots with the same characters after a resize.
	 */
	Array<Character> initialHirelingPool = new Array<Character>();
	
	/**
	 * Builds the camera, viewport and stage, routes input first to the stage and then to this
	 * screen, and creates every actor through getAssets(). The order matters: getAssets() needs
	 * the stage, and the repositionActors() call at its end needs the actors it has just made.
	 */
	public Create(HLgame in_game) {

		game = in_game;
		shapeRenderer = new ShapeRenderer();
		camera = new OrthographicCamera();
		camera.setToOrtho(false, HLgame.gameW, HLgame.gameH);
		viewport = new ScalingViewport(Scaling.fill, HLgame.gameW, HLgame.gameH, camera);
		stage = new Stage(viewport);

		// The stage is added first, so widgets get each event before this screen's InputProcessor
		// methods, which only act on key releases.
		InputMultiplexer im = new InputMultiplexer();
		im.addProcessor(stage);
		im.addProcessor(this);
		Gdx.input.setInputProcessor(im);
		// Catching the Android Back key keeps it from closing the app, so keyUp() can map it to
		// the previous section instead.
		Gdx.input.setCatchBackKey( true );
		// A capture listener on the root runs before the touched actor's own listeners. Touching
		// anything other than a TextField drops keyboard focus and hides the on-screen keyboard,
		// and returning false lets the event go on to be handled normally.
		stage.getRoot().addCaptureListener(new InputListener() {
		    public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
		        if (!(event.getTarget() instanceof TextField)) {
		            stage.setKeyboardFocus(null);
		            Gdx.input.setOnscreenKeyboardVisible(false);
		        }
		        return false;
		    }
		});

		getAssets();
		
	}
	
	float sfxVolume = 0.3f;

	/**
	 * Returns, in the order of Character.PC_BACKSTORIES, the backstories whose class_id matches
	 * and whose used flag is clear. showScreenGroup() clears every used flag first, so there it
	 * yields all backstories of the class; a class id with no backstories gives an empty array.
	 */
	public Array<Backstory> getAvailableBackstories (int class_id) {
		
		Array<Backstory> backstories = new Array<Backstory>();
		
		for (Backstory backstory : Character.PC_BACKSTORIES) {
			
			if (!backstory.used && backstory.class_id == class_id) {
				
				backstories.add(backstory);
				
			}
			
		}

		return backstories;
		
	}
	
	/**
	 * Generates the companion candidates for the current choices and shows them. It resets
	 * Generator's used-name lists and seeds them with the player's full name and first name, then
	 * clears backstory use and marks the player's chosen backstory again. It creates two
	 * candidates per class, leaving out one of the player's class, de-duplicates each name before
	 * registering it, and shuffles the result for display.
	 */
	public void initHirelingList () {
		
		// The next arrow stays hidden until two companions are selected; greyOutHirelings() shows
		// it again.
		arrowNext.setVisible(false);
		// Earlier selections are dropped because the candidates are regenerated on every visit to
		// this section.
		selectedHirelings.clear();
		Generator.usedNames.clear();
		Generator.usedFirstNames.clear();
		Generator.usedNames.add(characterName.getText()); // making sure you won't get a hireling with the same name
		Generator.usedFirstNames.add(Generator.separateFirstName(characterName.getText()));

		for (Backstory backstory : Character.PC_BACKSTORIES) { //making sure that only one hireling with a given backstory is available
			backstory.used = false;
		}

		if (showingBackstory >= 0 && backstoryGroups.size > showingBackstory) { // which means you've already used a backstory
			backstoryGroups.get(showingBackstory).backstory.used = true;
		}

		initialHirelingPool = new Array<Character>();
		
		boolean leftOneOut = false;
		// The loop index maps to a class: indices 0-1 give class 0, 2-3 class 1 and 4-5 class 2.
		// The first index whose class equals showingClass is skipped, so with showingClass 1 the
		// classes generated are 0, 0, 1, 2, 2, five candidates in all; if showingClass matched
		// none of them, all six would be made.
		for (int i = 0; i < 6; i++) {
			int charClass = 0;
			if (i > 1) {
				charClass = 1;
			}
			if (i > 3) {
				charClass = 2;
			}
			if (!leftOneOut && charClass == showingClass				) {
				// discarding one
				leftOneOut = true;
			} else {
				Character newHireling = Generator.generateHireling(charClass, 0);
				// A candidate keeps its backstory's default name only if neither that full name
				// nor its first name is already taken. Otherwise names from the backstory's
				// culture are drawn until both the full name and the first name are free.
				if (Generator.usedNames.contains(newHireling.backstory.defaultName, false) || 
					Generator.usedFirstNames.contains(Generator.separateFirstName(newHireling.backstory.defaultName), false)) {
					
					String randomName;
					do {
						randomName = Generator.getRandomName(newHireling.backstory.culture, 0);
					} while (
						Generator.usedFirstNames.contains(Generator.separateFirstName(randomName), false) || 
						Generator.usedNames.contains(randomName, false)
					);
					newHireling.name = randomName;
				} else {
					newHireling.name = newHireling.backstory.defaultName;

				}
				// Registering the name right away keeps every later candidate in this loop
				// distinct from this one, just as the player's name was registered before the
				// loop.
				initialHirelingPool.add(newHireling);
				Generator.usedNames.add(newHireling.name);
				Generator.usedFirstNames.add(Generator.separateFirstName(newHireling.name));
				if (newHireling.backstory != null) {
					newHireling.backstory.used = true;
				}

			}
			
		}
		
		// Shuffling mixes the class order, so the displayed list is not grouped by class.
		initialHirelingPool.shuffle();
		showHirelingPool(initialHirelingPool);
		
	}
	
	/**
	 * Vertical distance, 10% of the game width, over which the old and new logos slide during a
	 * logo change.
	 */
	float logoDisplacement = 0.1f * HLgame.gameW;
	
	/**
	 * Rebuilds the backstory section from the given list, making one BackstoryGroup per backstory,
	 * stacked as heading, name and description. Each page gets a transparent overlay that turns
	 * horizontal flings into page changes. All pages start hidden at alpha 0, then the first is
	 * made fully visible at once, and the prev/next arrows are added only when there is more than
	 * one page. The layout reads labelSelectBackstory and arrowNext, so this must run after
	 * getAssets(); repositionActors() repeats the same placement after a resize.
	 */
	public void showBackstories (Array<Backstory> backstories) {
		
		backstoryGroups = new Array<BackstoryGroup>();
		
		for (Backstory backstory : backstories) {
			
			BackstoryGroup newBackstoryGroup = new BackstoryGroup();
			newBackstoryGroup.backstory = backstory;
			newBackstoryGroup.group = new Group();
			
			newBackstoryGroup.name = new Label(backstory.name_linebreaks, HLgame.titleText);
			newBackstoryGroup.name.setAlignment(Align.bottom);
			newBackstoryGroup.name.setWrap(true);
			newBackstoryGroup.group.addActor(newBackstoryGroup.name);
			
			newBackstoryGroup.description = new Label(HLgame.ligaturize(backstory.description), HLgame.smallText);
			newBackstoryGroup.description.setAlignment(Align.bottom);
			newBackstoryGroup.description.setWrap(true);
			newBackstoryGroup.group.addActor(newBackstoryGroup.description);
			
			newBackstoryGroup.name.setWidth(HLgame.screenRight - HLgame.screenLeft - HLgame.margin * 2);
			// The name sits two margins below the section heading, and the description is placed
			// two margins below the name; both use each label's wrapped preferred height.
			newBackstoryGroup.name.setPosition(Math.round(HLgame.gameW / 2f - newBackstoryGroup.name.getWidth() / 2), Math.round(labelSelectBackstory.getY() - newBackstoryGroup.name.getPrefHeight()) - HLgame.margin * 2);
			
			newBackstoryGroup.description.setWidth(HLgame.screenRight - HLgame.screenLeft - HLgame.margin * 2);
			newBackstoryGroup.description.setPosition(Math.round(HLgame.screenLeft + (HLgame.screenRight - HLgame.screenLeft)/2 - newBackstoryGroup.description.getWidth() / 2), 
					Math.round(newBackstoryGroup.name.getY() - newBackstoryGroup.description.getPrefHeight()) - HLgame.margin * 2);
			
			newBackstoryGroup.overlay = new Image();
			newBackstoryGroup.overlay.setDrawable(new SpriteDrawable(HLgame.paperuiAtlas.createSprite("white")));
			newBackstoryGroup.overlay.setColor(1f, 1f, 1f, 0f);
			// The overlay spans from two margins above the top of arrowNext up to two margins
			// below the heading, so it covers the text without covering the navigation arrows. Its
			// alpha of 0 makes it invisible, but it still receives touches.
			newBackstoryGroup.overlay.setSize(
				HLgame.screenRight - HLgame.screenLeft - HLgame.margin * 2,
				labelSelectBackstory.getY() - HLgame.margin * 2 - ((arrowNext.getY() + arrowNext.getHeight()) + HLgame.margin * 2)
			);
			newBackstoryGroup.overlay.setPosition(
				HLgame.gameW / 2f - newBackstoryGroup.overlay.getWidth() / 2,
				(arrowNext.getY() + arrowNext.getHeight()) + HLgame.margin * 2
			);
			newBackstoryGroup.overlay.addListener(new ActorGestureListener() {
				
				// A negative x velocity goes to the next page and anything else to the previous
				// one, wrapping at both ends. With fewer than two pages the fling is ignored, and
				// showBackstoryGroup() itself refuses while a page change is still settling.
				public void fling (InputEvent event, float velocityX, float velocityY, int button) {
					super.fling(event, velocityX, velocityY, button);
					
					if (backstoryGroups.size >= 2) {
						
						if (velocityX < 0) {
							
							
							if (backstoryGroups.size > showingBackstory + 1) {
							
								showBackstoryGroup(backstoryGroups.get(showingBackstory + 1), true);
								
							} else {
								
								showBackstoryGroup(backstoryGroups.get(0), true);
								
							}
							
						} else {
							
							if (showingBackstory == 0) {
								
								showBackstoryGroup(backstoryGroups.get(backstoryGroups.size - 1), false);
								
							} else {
								
								showBackstoryGroup(backstoryGroups.get(showingBackstory - 1), false);
								
							}
						
						}
						
					}
					
				}
				
			});
			newBackstoryGroup.group.addActor(newBackstoryGroup.overlay);
			
			
			newBackstoryGroup.group.setVisible(false);
			newBackstoryGroup.alphaTarget = 0f;
			newBackstoryGroup.alpha = 0f;
		
			
			backstoryGroups.add(newBackstoryGroup);
			
		}

		// The section group already exists from getAssets(), so it is emptied and refilled. The
		// heading is re-added because clear() removed it too.
		if (screenGroup[SECTION_PLAYERBACKSTORY] != null) {
			screenGroup[SECTION_PLAYERBACKSTORY].clear();
		}
		screenGroup[SECTION_PLAYERBACKSTORY].addActor(labelSelectBackstory);
		
		for (BackstoryGroup backstoryGroup : backstoryGroups) {
			screenGroup[SECTION_PLAYERBACKSTORY].addActor(backstoryGroup.group);
		}
		
		// The arrows are only added when there is more than one page, so a single backstory shows
		// no page navigation.
		if (backstoryGroups.size > 1) {
			screenGroup[SECTION_PLAYERBACKSTORY].addActor(nextBackstory);
			screenGroup[SECTION_PLAYERBACKSTORY].addActor(prevBackstory);			
		}

		// The first page appears at full alpha at once, with no fade. render() then sees its alpha
		// equal to its target and sets showingBackstory to showBackstory, which showScreenGroup()
		// has set to 0.
		if (backstoryGroups.size != 0) {
			backstoryGroups.get(0).group.setVisible(true);
			backstoryGroups.get(0).alphaTarget = 1f;
			backstoryGroups.get(0).alpha = 1f;
		}

	}
	
	/**
	 * Hides coatOfArms1 whenever its color index equals the background's, since it would blend
	 * into a background of the same color. In that case the logo is also hidden if it is
	 * colorizable and painted in that same color; in every other case both layers are made
	 * visible. The null checks let this run during getAssets() before the logo image exists.
	 */
	public void fixFade() {
		
		if(coatOfArms1ColorPosition == coatOfArms2ColorPosition) {
			if (coatOfArms1 != null) coatOfArms1.setVisible(false);
			if (coatOfArmsLogoColorPosition == coatOfArms1ColorPosition && CoatOfArms.COAT_OF_ARMS_LOGOS[coatOfArmsLogoPosition].colorizable) {
				if (coatOfArmsLogo != null) coatOfArmsLogo.setVisible(false);
				
			} else {
				
				if (coatOfArmsLogo != null) coatOfArmsLogo.setVisible(true);
				
			}
		} else {
			
			if (coatOfArmsLogo != null) coatOfArmsLogo.setVisible(true);
			if (coatOfArms1 != null) coatOfArms1.setVisible(true);
			
		}

	}
	
	/**
	 * Each change...() method advances its color index by one and wraps to 0 after the last color;
	 * with eight colors, for example, index 7 goes to 0. The layer keeps its current alpha so a
	 * running fade is not disturbed, the swatch shows the new color, and fixFade() re-checks which
	 * layers must hide.
	 */
	public void changeColorFrame() {

		if (coatOfArmsFrameColorPosition == CoatOfArms.COAT_OF_ARMS_COLORS.length - 1) {
			coatOfArmsFrameColorPosition = 0;
		} else {
			coatOfArmsFrameColorPosition++;
		}
		
		Color newColor = CoatOfArms.COAT_OF_ARMS_COLORS[coatOfArmsFrameColorPosition];
		
		coatOfArmsFrameColor = newColor;
		float alpha = coatOfArmsFrame.getColor().a;
		coatOfArmsFrame.setColor(newColor.r, newColor.g, newColor.b, alpha);
		changeColorFrame.setColor(newColor);
		fixFade();

		
	}
	
	/**
	 * Recolors both the main shape layer and its fading copy, so a shape change in progress also
	 * shows the outgoing shape in the new color.
	 */
	public void changeColor1() {
		
		if (coatOfArms1ColorPosition == CoatOfArms.COAT_OF_ARMS_COLORS.length - 1) {
			coatOfArms1ColorPosition = 0;
		} else {
			coatOfArms1ColorPosition++;
		}
		
		Color newColor = CoatOfArms.COAT_OF_ARMS_COLORS[coatOfArms1ColorPosition];
		coatOfArms1Color = newColor;
		float alpha = coatOfArms1.getColor().a;
		coatOfArms1.setColor(newColor.r, newColor.g, newColor.b, alpha);
		alpha = coatOfArms1New.getColor().a;
		coatOfArms1New.setColor(newColor.r, newColor.g, newColor.b, alpha);
		changeColor1.setColor(newColor);
		fixFade();
		
	}
	
	/**
	 * Colors the background layer, which draws the shape's second sprite.
	 */
	public void changeColor2() {
		
		if (coatOfArms2ColorPosition == CoatOfArms.COAT_OF_ARMS_COLORS.length - 1) {
			coatOfArms2ColorPosition = 0;
		} else {
			coatOfArms2ColorPosition++;
		}

		Color newColor = CoatOfArms.COAT_OF_ARMS_COLORS[coatOfArms2ColorPosition];
		coatOfArms2Color = newColor;
		float alpha = coatOfArmsBackground.getColor().a;
		coatOfArmsBackground.setColor(newColor.r, newColor.g, newColor.b, alpha);
		changeColor2.setColor(newColor);
		fixFade();

	}
	
	/**
	 * Applies the logo color to both the incoming and the outgoing logo images while keeping each
	 * one's alpha. render() keeps reapplying coatOfArmsLogoColor during fades, so the new color
	 * stays in effect.
	 */
	public void changeColorLogo() {
		
		if (coatOfArmsLogoColorPosition == CoatOfArms.COAT_OF_ARMS_COLORS.length - 1) {
			coatOfArmsLogoColorPosition = 0;
		} else {
			coatOfArmsLogoColorPosition++;
		}

		Color newColor = CoatOfArms.COAT_OF_ARMS_COLORS[coatOfArmsLogoColorPosition];
		coatOfArmsLogoColor = newColor;
		float alpha = coatOfArmsLogo.getColor().a;
		coatOfArmsLogo.setColor(newColor.r, newColor.g, newColor.b, alpha);
		alpha = coatOfArmsLogoNew.getColor().a;
		coatOfArmsLogoNew.setColor(newColor.r, newColor.g, newColor.b, alpha);
		changeColorLogo.setColor(newColor);
		fixFade();
		
	}

	/**
	 * Starts a shape change only when no other is fading, that is, when both shape indices are
	 * equal. The target index wraps: NEXT after the last shape goes to 0, and PREV from 0 goes to
	 * the last. The outgoing shape is copied into coatOfArms1New at alpha 1 and fades to 0 in
	 * render(), while coatOfArms1 switches to the new sprite at once, so the new shape shows
	 * through as the copy fades.
	 */
	public void changeShieldDesign(int direction) {
		
		if (coatOfArmsShapePosition == coatOfArmsShapePositionNew) {

			if (direction == NEXT) {
				if (coatOfArmsShapePosition == CoatOfArms.COAT_OF_ARMS_SHAPES.length - 1) {
					coatOfArmsShapePositionNew = 0;
				} else {
					coatOfArmsShapePositionNew = coatOfArmsShapePosition + 1;
				}
			} else {
				if (coatOfArmsShapePosition == 0) {
					coatOfArmsShapePositionNew = CoatOfArms.COAT_OF_ARMS_SHAPES.length - 1;
				} else {
					coatOfArmsShapePositionNew = coatOfArmsShapePosition - 1;
				}
			}
			
			// coatOfArmsShapeNew here is the shape at the current index, used for the fading copy,
			// and coatOfArmsShape is the one at the new index, used for coatOfArms1.
			CoatOfArmsShape coatOfArmsShapeNew = CoatOfArms.COAT_OF_ARMS_SHAPES[coatOfArmsShapePosition];
			CoatOfArmsShape coatOfArmsShape = CoatOfArms.COAT_OF_ARMS_SHAPES[coatOfArmsShapePositionNew];
			coatOfArms1New.setDrawable(new SpriteDrawable(HLgame.coatOfArmsAtlas.createSprite(coatOfArmsShapeNew.shape1)));
			coatOfArms1New.setSize(coatOfArmsFrame.getWidth(), coatOfArmsFrame.getHeight());
			coatOfArms1New.setPosition(coatOfArmsFrame.getX(), coatOfArmsFrame.getY());
			coatOfArms1New.setColor(coatOfArms1Color);
			// Setting the alpha above its target is what makes render() start the fade. Once the
			// alpha reaches 0, render() copies the new index into coatOfArmsShapePosition, which
			// lets this method run again.
			coatOfArmsShapeAlpha = 1f;
			coatOfArmsShapeTargetAlpha = 0f;
			coatOfArms1New.setColor(coatOfArms1Color.r, coatOfArms1Color.g, coatOfArms1Color.b, coatOfArmsShapeAlpha);

			coatOfArms1.setDrawable(new SpriteDrawable(HLgame.coatOfArmsAtlas.createSprite(coatOfArmsShape.shape1)));
			
		}
	
	}
	
	/**
	 * Starts a logo change when none is in progress; the index wraps like the shape index.
	 * coatOfArmsLogoNew takes the outgoing logo at alpha 1, fading to 0 while sliding
	 * logoDisplacement away. coatOfArmsLogo takes the incoming logo at alpha 0, starting
	 * logoDisplacement away from its resting Y and gliding back while it fades in. The logo color
	 * swatch is shown only if the incoming logo is colorizable.
	 */
	public void changeLogo(int direction) {

		if (coatOfArmsLogoPosition == coatOfArmsLogoPositionNew) {

			if (direction == NEXT) {
				if (coatOfArmsLogoPosition == CoatOfArms.COAT_OF_ARMS_LOGOS.length - 1) {
					coatOfArmsLogoPositionNew = 0;
				} else {
					coatOfArmsLogoPositionNew = coatOfArmsLogoPosition + 1;
				}
			} else {
				if (coatOfArmsLogoPosition == 0) {
					coatOfArmsLogoPositionNew = CoatOfArms.COAT_OF_ARMS_LOGOS.length - 1;
				} else {
					coatOfArmsLogoPositionNew = coatOfArmsLogoPosition - 1;
				}
			}

			boolean colorizable = false;
			boolean oldColorizable = false;
			
			if (CoatOfArms.COAT_OF_ARMS_LOGOS[coatOfArmsLogoPositionNew].colorizable) {
				colorizable = true;
			}
			if (CoatOfArms.COAT_OF_ARMS_LOGOS[coatOfArmsLogoPosition].colorizable) {
				oldColorizable = true;
			}
			
			if (colorizable) {
				changeColorLogo.setVisible(true);
				changeColorLogoFrame.setVisible(true);
			} else {
				changeColorLogo.setVisible(false);
				changeColorLogoFrame.setVisible(false);
			}
			
			// The outgoing logo is placed at its own resting spot: centered horizontally on the
			// frame, with its center at the frame's height times that logo's ypos.
			Sprite coatOfArmsLogoNewSprite = HLgame.coatOfArmsAtlas.createSprite(CoatOfArms.COAT_OF_ARMS_LOGOS[coatOfArmsLogoPosition].sprite);

			coatOfArmsLogoNew.setDrawable(new SpriteDrawable(coatOfArmsLogoNewSprite));
			coatOfArmsLogoNew.setSize(
					coatOfArmsLogoNewSprite.getWidth() * coatOfArmsScaling,
					coatOfArmsLogoNewSprite.getHeight() * coatOfArmsScaling
			);
			coatOfArmsLogoNew.setPosition(
					coatOfArmsFrame.getX() + coatOfArmsFrame.getWidth() / 2 - coatOfArmsLogoNew.getWidth() / 2,
					coatOfArmsFrame.getY() + coatOfArmsFrame.getHeight() * CoatOfArms.COAT_OF_ARMS_LOGOS[coatOfArmsLogoPosition].ypos - coatOfArmsLogoNew.getHeight() / 2
			);
			// The outgoing copy uses the logo color only if the old logo was colorizable; a
			// non-colorizable logo is drawn with a white, untinted color.
			if (oldColorizable) {
				coatOfArmsLogoNew.setColor(coatOfArmsLogoColor);
			} else {
				coatOfArmsLogoNew.setColor(1f, 1f, 1f, 1f);
			}

			logoNewAlpha = 1f;
			logoNewTargetAlpha = 0f;

			logoAlpha = 0f;
			logoTargetAlpha = 1f;
			
			Sprite coatOfArmsLogoSprite = HLgame.coatOfArmsAtlas.createSprite(CoatOfArms.COAT_OF_ARMS_LOGOS[coatOfArmsLogoPositionNew].sprite);
			coatOfArmsLogo.setDrawable(new SpriteDrawable(coatOfArmsLogoSprite));
			coatOfArmsLogo.setSize(
					coatOfArmsLogoSprite.getWidth() * coatOfArmsScaling,
					coatOfArmsLogoSprite.getHeight() * coatOfArmsScaling
			);
			// The incoming logo starts fully transparent; render() raises logoAlpha to 1 and
			// applies it with the matching tint.
			if (colorizable) {
				coatOfArmsLogo.setColor(coatOfArmsLogoColor.r, coatOfArmsLogoColor.g, coatOfArmsLogoColor.b, 0f);
			} else {
				coatOfArmsLogo.setColor(1f, 1f, 1f, 0f);
			}
			
			float coatOfArmsLogoX = coatOfArmsFrame.getX() + coatOfArmsFrame.getWidth() / 2 - coatOfArmsLogo.getWidth() / 2;
			float coatOfArmsLogoY = coatOfArmsFrame.getY() + coatOfArmsFrame.getHeight() * CoatOfArms.COAT_OF_ARMS_LOGOS[coatOfArmsLogoPositionNew].ypos - coatOfArmsLogo.getHeight() / 2;
			
			// For NEXT the new logo starts logoDisplacement below its resting Y and the old one
			// heads logoDisplacement up; PREV mirrors this, so both logos always move in the same
			// direction.
			if (direction == NEXT) {
				
				coatOfArmsLogo.setPosition(coatOfArmsLogoX, coatOfArmsLogoY - logoDisplacement);
				logoNewTargetY = coatOfArmsLogoNew.getY() + logoDisplacement;

			} else {
				
				coatOfArmsLogo.setPosition(coatOfArmsLogoX, logoDisplacement + coatOfArmsLogoY);
				logoNewTargetY = coatOfArmsLogoNew.getY() - logoDisplacement;

			}
			// logoTargetY is the new logo's resting Y, and render() eases coatOfArmsLogo toward
			// it.
			logoTargetY = coatOfArmsLogoY;
			

			
		}
		
	}
	
	/**
	 * Gives a label wrapping, bottom alignment and the full visible width less one margin per
	 * side, then centers it between screenLeft and screenRight. Only X is set, so callers set Y.
	 * The width depends on the screen edges, so repositionActors() applies this again after every
	 * resize.
	 */
	public void centerLabel(Label label) {
		label.setWrap(true);
		label.setWidth(HLgame.screenRight - HLgame.screenLeft - HLgame.margin * 2);
		label.setAlignment(Align.bottom);
		label.setX(Math.round(HLgame.screenLeft + (HLgame.screenRight - HLgame.screenLeft)/2 - label.getWidth() / 2));
	}
	
	/**
	 * Creates every actor of all six sections, plus the shared page arrows and the corner markers,
	 * and adds them to the stage. Stage order is draw order: the paper background goes first, the
	 * section groups next, and the arrows and markers last, so they stay on top of every section.
	 * All sections are then hidden at alpha 0 and the intro is requested, allLoaded is set, and
	 * repositionActors() does the real layout; most positions given here are overwritten there.
	 */
	public void getAssets () {
		
		
		
		/* 
		 * PAPER & OTHER GENERAL ASSETS
		 */
		
		paperBackground = new Image();
		Sprite paperSprite = HLgame.paperuiAtlas.createSprite("paperbgr");
		float paperAspect = (float) paperSprite.getWidth() / (float) paperSprite.getHeight();
		// TiledDrawable repeats the paper texture across the whole game area instead of stretching
		// one copy.
		paperBackground.setDrawable(new TiledDrawable(paperSprite));
		paperBackground.setSize(HLgame.gameW, HLgame.gameH);
		paperBackground.setPosition(0f, 0f);
		stage.addActor(paperBackground);
		
		
		arrowNext = new Image();
		Sprite daggerSprite = HLgame.paperuiAtlas.createSprite("dagger2");
		float daggerAspect = (float) daggerSprite.getWidth() / (float) daggerSprite.getHeight();
		daggerSprite.setFlip(false, false);
		arrowNext.setDrawable(new SpriteDrawable(daggerSprite));
		arrowNext.setColor(HLgame.arrowOn);
		arrowNext.setSize(daggerSprite.getWidth(), daggerSprite.getHeight());
		// This press-feedback pattern is used by every button on this screen. touchDown returns
		// true so this listener receives the matching touchUp, and the color shows the pressed
		// state while the pointer stays over the button. touchUp acts only if the pointer is still
		// over it, so dragging off cancels the press. For arrowNext the pressed color is arrowOff
		// and the resting color is arrowOn.
		arrowNext.addListener(new ClickListener() { 

		boolean isDown = false;
		boolean isOver = false;
		
        @Override
        public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
			isDown = true;
			isOver = true;
			arrowNext.setColor(HLgame.arrowOff);
            return true; 
        }
        
        @Override
        public void enter (InputEvent event, float x, float y, int pointer, Actor fromActor) {
			isOver = true;
			if (isDown) arrowNext.setColor(HLgame.arrowOff);
        	super.enter(event, x, y, pointer, fromActor);
        }
        
        @Override
        public void exit (InputEvent event, float x, float y, int pointer, Actor toActor) {
			if (isDown) arrowNext.setColor(HLgame.arrowOn);
			isOver = false;
        	super.exit(event, x, y, pointer, toActor);
        }
        
        @Override
        public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
			isDown = false;
			arrowNext.setColor(HLgame.arrowOn);
			if (isOver) {
				// Moves on only once the current section has finished fading in, so repeated taps
				// cannot skip sections mid-transition. The bound and null checks stop it at the
				// last section.
				if (showingGroup == showGroup) {
					int nextGroup = showingGroup + 1;
					if (nextGroup < screenGroup.length && screenGroup[nextGroup] != null) {
						showScreenGroup(nextGroup);
					}
				}
			}
		}
		});
		
		arrowPrev = new Image();
		Sprite daggerSpritePrev = HLgame.paperuiAtlas.createSprite("dagger2");
		daggerSpritePrev.setFlip(true, false);
		arrowPrev.setDrawable(new SpriteDrawable(daggerSpritePrev));
		arrowPrev.setColor(HLgame.arrowOn);
		arrowPrev.setSize(arrowNext.getWidth(), arrowNext.getHeight());
		// This is only an initial position; repositionActors() moves both page arrows to the
		// bottom corners of the visible area.
		arrowPrev.setPosition(HLgame.screenLeft + HLgame.margin*2, arrowNext.getY());
		arrowPrev.addListener(new ClickListener() { 

		boolean isDown = false;
		boolean isOver = false;
		
        @Override
        public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
			isDown = true;
			isOver = true;
			arrowPrev.setColor(HLgame.arrowOff);
            return true; 
        }
        
        @Override
        public void enter (InputEvent event, float x, float y, int pointer, Actor fromActor) {
			isOver = true;
			if (isDown) arrowPrev.setColor(HLgame.arrowOff);
        	super.enter(event, x, y, pointer, fromActor);
        }
        
        @Override
        public void exit (InputEvent event, float x, float y, int pointer, Actor toActor) {
			if (isDown) arrowPrev.setColor(HLgame.arrowOn);
			isOver = false;
        	super.exit(event, x, y, pointer, toActor);
        }
        
        @Override
        public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
			isDown = false;
			arrowPrev.setColor(HLgame.arrowOn);
			if (isOver) {
				if (showingGroup == showGroup) {
					int prevGroup = showingGroup - 1;
					// Goes back one section under the same settled-transition rule; the prevGroup
					// >= 0 check stops it at the intro.
					if (prevGroup < screenGroup.length && prevGroup >= 0 && screenGroup[prevGroup] != null) {
						showScreenGroup(prevGroup);
					}
				}
			}
		}
		});

		
		
		/* 
		 * INTROTEXT SCREENGROUP
		 */
	
		
		Image shipDrawing = new Image();
		// The ship is loaded straight from a file rather than from the atlas. Nearest filtering
		// keeps its pixels sharp when the viewport scales up by the whole-number factor chosen in
		// resize().
		Texture shipTexture = new Texture(Gdx.files.internal("sprites/ship.png"));
		shipTexture.setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest);
		Sprite shipDrawingSprite = new Sprite(shipTexture);
		shipDrawing.setDrawable(new SpriteDrawable(shipDrawingSprite));
		shipDrawing.setSize(shipDrawingSprite.getWidth(), shipDrawingSprite.getHeight());
		shipDrawing.setPosition(Math.round(HLgame.gameW / 2f - shipDrawing.getWidth() / 2), 170f);

		labelIntroText = new Label(HLgame.ligaturize("You are forming an adventuring company and taking a ship to the Occident to seek your fortune!"), HLgame.smallText);
		centerLabel(labelIntroText);
		
		screenGroup[SECTION_INTROTEXT] = new Group();
		screenGroup[SECTION_INTROTEXT].addActor(labelIntroText);
		screenGroup[SECTION_INTROTEXT].addActor(shipDrawing);

		stage.addActor(screenGroup[SECTION_INTROTEXT]);
		
		
		/*
		 * PLAYERNAMECLASS SCREENGROUP
		 */

		labelNameYourCharacter = new Label("Your main character:", HLgame.smallText);
		centerLabel(labelNameYourCharacter);
		
		// Works as a text button with the same press pattern as the arrows, switching between the
		// bold and bold-clicked styles. On release it fills the name field with
		// Generator.getRandomName(0, 0).
		labelSuggestName = new Label("[suggest name]", HLgame.smallTextBold);
		labelSuggestName.setAlignment(Align.center);
		// Six extra units of height enlarge the touch area beyond the text.
		labelSuggestName.setHeight(labelSuggestName.getHeight() + 6);
		labelSuggestName.addListener(new ClickListener() {

			boolean isDown = false;
			boolean isOver = false;
			
	        @Override
	        public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
				isDown = true;
				isOver = true;
		    	labelSuggestName.setStyle(HLgame.smallTextBoldClicked);
	            return true; 
	        }
	        
	        @Override
	        public void enter (InputEvent event, float x, float y, int pointer, Actor fromActor) {
				isOver = true;
				if (isDown) labelSuggestName.setStyle(HLgame.smallTextBoldClicked);
	        	super.enter(event, x, y, pointer, fromActor);
	        }
	        
	        @Override
	        public void exit (InputEvent event, float x, float y, int pointer, Actor toActor) {
				if (isDown) labelSuggestName.setStyle(HLgame.smallTextBold);
				isOver = false;
	        	super.exit(event, x, y, pointer, toActor);
	        }
	        
	        @Override
	        public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
				isDown = false;
				labelSuggestName.setStyle(HLgame.smallTextBold);
				if (isOver) {
					characterName.setText(Generator.getRandomName(0, 0));
				}

			}

	        
			});

		// One style shared by both name fields: black text in the default font, with atlas sprites
		// for the underline background, the cursor and the selection.
		TextField.TextFieldStyle tfs = new TextField.TextFieldStyle();
		tfs.font = HLgame.font;
		tfs.fontColor = new Color(0, 0, 0, 1);
		tfs.background = new SpriteDrawable(HLgame.paperuiAtlas.createSprite("textfieldline"));
		tfs.cursor = new SpriteDrawable(HLgame.paperuiAtlas.createSprite("textfieldcursor"));
		tfs.selection = new SpriteDrawable(HLgame.paperuiAtlas.createSprite("textfieldselection"));

		characterName = new TextField("Guy du Incognito", tfs);
		// Character names are capped at 20 characters; the company field allows 26.
		characterName.setMaxLength(20);
		characterName.setAlignment(Align.center);
		characterName.setHeight(HLgame.font.getLineHeight());
        // With focus traversal off, Tab or Enter does not move focus on to another text field.
        characterName.setFocusTraversal(false);
        
        // Shared by both fields: typing Enter hides the on-screen keyboard, so the player can
        // continue without tapping elsewhere.
        TextField.TextFieldListener textFieldListener = new TextField.TextFieldListener() {
            public void keyTyped (TextField textField, char c) {

                if (c == '\n') {
                	textField.getOnscreenKeyboard().show(false);
                }
                
            }
            
     	};
     	characterName.setTextFieldListener(textFieldListener);

        decoration1 = new Image();
        Sprite decoration1Sprite = HLgame.paperuiAtlas.createSprite("decoration");
		float decorationAspect = (float) decoration1Sprite.getWidth() / (float) decoration1Sprite.getHeight();
        decoration1.setDrawable(new SpriteDrawable(decoration1Sprite));
        decoration1.setColor(HLgame.colorOffBlack);
        decoration1.setSize(decoration1Sprite.getWidth(), decoration1Sprite.getHeight());
        
		screenGroup[SECTION_PLAYERNAMECLASS] = new Group();
        
		// Builds one group per class, holding its name, its description, an optional icon and a
		// transparent swipe overlay. Only class 0 starts visible at full alpha; the others start
		// hidden at alpha 0, which matches showClass's default of 0.
		for (int i = 0; i < 3; i++) {
        	
        	classGroup[i] = new Group();
        	
        	className[i] = new Label(HLgame.ucFirst(Character.CLASS_NAME[i]), HLgame.titleText);
        	className[i].setAlignment(Align.bottom);
        	className[i].setPosition(HLgame.gameW / 2f - className[i].getWidth() / 2, HLgame.gameH * 0.37f);
        	classGroup[i].addActor(className[i]);

        	classDescription[i] = new Label(HLgame.ligaturize(Character.CLASS_DESCRIPTION[i]), HLgame.smallText);
        	classDescription[i].setWrap(true);
        	classDescription[i].setWidth(HLgame.gameW * 0.85f);
        	classDescription[i].setAlignment(Align.bottom);
        	classDescription[i].setPosition(
            		Math.round(HLgame.screenLeft + (HLgame.screenRight - HLgame.screenLeft)/2 - classDescription[i].getWidth() / 2), 
        			HLgame.gameH * 0.32f - classDescription[i].getPrefHeight() / 2);
        	classGroup[i].addActor(classDescription[i]);
        	
        	if (Character.CLASS_ICON[i] != null) {
	        	classIcon[i] = new Image();
	    		classIcon[i].setDrawable(new SpriteDrawable(HLgame.paperuiAtlas.createSprite(Character.CLASS_ICON[i])));
	    		// Icons are sized 39 by 32 units whatever the sprite's own size.
	    		classIcon[i].setSize(39, 32);
	    		classIcon[i].setPosition(
	    				Math.round(HLgame.gameW / 2f - classIcon[i].getWidth() / 2), 
	    				Math.round(classGroupCenterY));
	        	classGroup[i].addActor(classIcon[i]);
        	}
        	
        	if (i > 0) {
            	classGroup[i].setColor(1f, 1f, 1f, 0f);
        		classGroupAlpha[i] = 0f;
        		classGroupAlphaTarget[i] = 0f;
                classGroup[i].setVisible(false);        		
        	} else {
            	classGroup[i].setColor(1f, 1f, 1f, 1f);
        		classGroupAlpha[i] = 1f;
        		classGroupAlphaTarget[i] = 1f;
                classGroup[i].setVisible(true);
        	}
        	
        	classGroupOverlay[i] = new Image();
        	classGroupOverlay[i].setDrawable(new SpriteDrawable(HLgame.paperuiAtlas.createSprite("white")));
        	classGroupOverlay[i].setColor(1f, 1f, 1f, 0f);
        	// The overlay covers the area from two margins above the page arrows up to the top of
        	// the class icon, which gives a large swipe area.
        	classGroupOverlay[i].setSize(HLgame.screenRight - HLgame.screenLeft - HLgame.margin * 2, (classIcon[i].getY() + classIcon[i].getHeight()) - ((arrowNext.getY() + arrowNext.getHeight()) + HLgame.margin * 2));
        	classGroupOverlay[i].setPosition(
    			HLgame.gameW / 2f - classGroupOverlay[i].getWidth() / 2, 
    			(arrowNext.getY() + arrowNext.getHeight()) + HLgame.margin * 2
			);
        	classGroup[i].addActor(classGroupOverlay[i]);
        	// A negative x velocity moves to the next class and anything else to the previous one,
        	// wrapping between 0 and 2. showClassGroup() ignores the request while a class change
        	// is still settling.
        	classGroup[i].addListener(new ActorGestureListener() {
        		
    			public void fling (InputEvent event, float velocityX, float velocityY, int button) {
    				super.fling(event, velocityX, velocityY, button);

					if (velocityX < 0) {
	        			
	        			int nextClass = showingClass + 1;
	        			if (nextClass > classGroup.length - 1) {
	        				nextClass = 0;
	        			}
	        			if (classGroup[nextClass] != null) {
	        				showClassGroup(nextClass, true);
	        			}
	        			
	        		} else {
	        			
	        			int prevClass = showingClass - 1;
	        			if (prevClass < 0) {
	        				prevClass = classGroup.length - 1;
	        			}
	        			if (classGroup[prevClass] != null) {
	        				showClassGroup(prevClass, false);	        				
	        			}
	        			
	        		}
    				
    			}
    			
    		});
 			screenGroup[SECTION_PLAYERNAMECLASS].addActor(classGroup[i]);
        	
		}
		
		nextClass = new Image();
		Sprite changeClassNext = HLgame.paperuiAtlas.createSprite("arrow");
		changeClassNext.setFlip(false, false);
		nextClass.setDrawable(new SpriteDrawable(changeClassNext));
		// The class and backstory arrows rest in arrowOff and show arrowOn while pressed, the
		// reverse of the page arrows.
		nextClass.setColor(HLgame.arrowOff);
		nextClass.setSize(arrowSize, arrowSize);
		screenGroup[SECTION_PLAYERNAMECLASS].addActor(nextClass);
		nextClass.addListener(new ClickListener() { 

		boolean isDown = false;
		boolean isOver = false;
		
        @Override
        public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
			isDown = true;
			isOver = true;
			nextClass.setColor(HLgame.arrowOn);
            return true; 
        }
        
        @Override
        public void enter (InputEvent event, float x, float y, int pointer, Actor fromActor) {
			isOver = true;
			if (isDown) nextClass.setColor(HLgame.arrowOn);
        	super.enter(event, x, y, pointer, fromActor);
        }
        
        @Override
        public void exit (InputEvent event, float x, float y, int pointer, Actor toActor) {
			if (isDown) nextClass.setColor(HLgame.arrowOff);
			isOver = false;
        	super.exit(event, x, y, pointer, toActor);
        }
        
        @Override
        public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
			isDown = false;
			nextClass.setColor(HLgame.arrowOff);
			if (isOver) {
    			// Same wraparound as the swipe: after class 2 comes class 0.
    			int nextClass = showingClass + 1;
    			if (nextClass > classGroup.length - 1) {
    				nextClass = 0;
    			}
    			if (classGroup[nextClass] != null) {
    				showClassGroup(nextClass, true);
    			}
			}
		}
		});
		
		prevClass = new Image();
		Sprite changeClassPrev = HLgame.paperuiAtlas.createSprite("arrow");
		changeClassPrev.setFlip(true, false);
		prevClass.setDrawable(new SpriteDrawable(changeClassPrev));
		prevClass.setColor(HLgame.arrowOff);
		prevClass.setSize(nextClass.getWidth(), nextClass.getHeight());
		// These are provisional positions; repositionActors() sets both class arrows from the
		// screen edges.
		prevClass.setPosition(HLgame.gameW * 0.1f, nextClass.getY());
		screenGroup[SECTION_PLAYERNAMECLASS].addActor(prevClass);
		prevClass.addListener(new ClickListener() { 

			boolean isDown = false;
			boolean isOver = false;
			
	        @Override
	        public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
				isDown = true;
				isOver = true;
				prevClass.setColor(HLgame.arrowOn);
	            return true; 
	        }
	        
	        @Override
	        public void enter (InputEvent event, float x, float y, int pointer, Actor fromActor) {
				isOver = true;
				if (isDown) prevClass.setColor(HLgame.arrowOn);
	        	super.enter(event, x, y, pointer, fromActor);
	        }
	        
	        @Override
	        public void exit (InputEvent event, float x, float y, int pointer, Actor toActor) {
				if (isDown) prevClass.setColor(HLgame.arrowOff);
				isOver = false;
	        	super.exit(event, x, y, pointer, toActor);
	        }
	        
	        @Override
	        public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
				isDown = false;
				prevClass.setColor(HLgame.arrowOff);
				if (isOver) {
	    			// Before class 0 comes class 2.
	    			int prevClass = showingClass - 1;
	    			if (prevClass < 0) {
	    				prevClass = classGroup.length - 1;
	    			}
	    			if (classGroup[prevClass] != null) {
	    				showClassGroup(prevClass, false);
	    			}
				}
			}
		});
		
		screenGroup[SECTION_PLAYERNAMECLASS].addActor(labelNameYourCharacter);
		screenGroup[SECTION_PLAYERNAMECLASS].addActor(characterName);
		screenGroup[SECTION_PLAYERNAMECLASS].addActor(labelSuggestName);
		screenGroup[SECTION_PLAYERNAMECLASS].addActor(decoration1);
		
		stage.addActor(screenGroup[SECTION_PLAYERNAMECLASS]);
		
		
		/*
		 * PLAYERBACKSTORY SCREENGROUP
		 */
		
		screenGroup[SECTION_PLAYERBACKSTORY] = new Group();		
		// The group is added to the stage empty; showBackstories() fills it when the section is
		// first shown.
		stage.addActor(screenGroup[SECTION_PLAYERBACKSTORY]);

		labelSelectBackstory = new Label("Select your character's backstory:", HLgame.smallText);
		centerLabel(labelSelectBackstory);
		labelSelectBackstory.setY(HLgame.gameH * 0.9f);

		nextBackstory = new Image();
		Sprite changeBackstoryNext = HLgame.paperuiAtlas.createSprite("arrow");
		changeBackstoryNext.setFlip(false, false);
		nextBackstory.setDrawable(new SpriteDrawable(changeBackstoryNext));
		nextBackstory.setColor(HLgame.arrowOff);
		nextBackstory.setSize(arrowSize, arrowSize);
		screenGroup[SECTION_PLAYERBACKSTORY].addActor(nextBackstory);
		nextBackstory.addListener(new ClickListener() { 

		boolean isDown = false;
		boolean isOver = false;
		
        @Override
        public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
			isDown = true;
			isOver = true;
			nextBackstory.setColor(HLgame.arrowOn);
            return true; 
        }
        
        @Override
        public void enter (InputEvent event, float x, float y, int pointer, Actor fromActor) {
			isOver = true;
			if (isDown) nextBackstory.setColor(HLgame.arrowOn);
        	super.enter(event, x, y, pointer, fromActor);
        }
        
        @Override
        public void exit (InputEvent event, float x, float y, int pointer, Actor toActor) {
			if (isDown) nextBackstory.setColor(HLgame.arrowOff);
			isOver = false;
        	super.exit(event, x, y, pointer, toActor);
        }
        
        @Override
        public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
			isDown = false;
			nextBackstory.setColor(HLgame.arrowOff);
			if (isOver) {
	        	// Wraps to the first page after the last one; the guard against running
	        	// transitions is inside showBackstoryGroup().
	        	if (backstoryGroups.size > showingBackstory + 1) {
					
					showBackstoryGroup(backstoryGroups.get(showingBackstory + 1), true);
					
				} else {
					
					showBackstoryGroup(backstoryGroups.get(0), true);
					
				}
			}
		}
		});
		
		prevBackstory = new Image();
		Sprite changeBackstoryPrev = HLgame.paperuiAtlas.createSprite("arrow");
		changeBackstoryPrev.setFlip(true, false);
		prevBackstory.setDrawable(new SpriteDrawable(changeBackstoryPrev));
		prevBackstory.setColor(HLgame.arrowOff);
		prevBackstory.setSize(nextBackstory.getWidth(), nextBackstory.getHeight());
		screenGroup[SECTION_PLAYERBACKSTORY].addActor(prevBackstory);
		prevBackstory.addListener(new ClickListener() { 

			boolean isDown = false;
			boolean isOver = false;
			
	        @Override
	        public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
				isDown = true;
				isOver = true;
				prevBackstory.setColor(HLgame.arrowOn);
	            return true; 
	        }
	        
	        @Override
	        public void enter (InputEvent event, float x, float y, int pointer, Actor fromActor) {
				isOver = true;
				if (isDown) prevBackstory.setColor(HLgame.arrowOn);
	        	super.enter(event, x, y, pointer, fromActor);
	        }
	        
	        @Override
	        public void exit (InputEvent event, float x, float y, int pointer, Actor toActor) {
				if (isDown) prevBackstory.setColor(HLgame.arrowOff);
				isOver = false;
	        	super.exit(event, x, y, pointer, toActor);
	        }
	        
	        @Override
	        public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
				isDown = false;
				prevBackstory.setColor(HLgame.arrowOff);
				if (isOver) {
		        	// From the first page, going back lands on the last one.
		        	if (showingBackstory == 0) {
						
						showBackstoryGroup(backstoryGroups.get(backstoryGroups.size - 1), false);
						
					} else {

						showBackstoryGroup(backstoryGroups.get(showingBackstory - 1), false);
						
					}
				}

			}
		});
		
		
		/*
		 * ADVENTURINGCOMPANYNAME SCREENGROUP
		 */
		
		
		screenGroup[SECTION_ADVENTURINGCOMPANYNAME] = new Group();
		stage.addActor(screenGroup[SECTION_ADVENTURINGCOMPANYNAME]);
		
		// Same text-button behavior as the character name suggestion, but it fills the company
		// field from Generator.getRandomCompanyName().
		labelSuggestNameCompany = new Label("[suggest name]", HLgame.smallTextBold);
		labelSuggestNameCompany.setAlignment(Align.center);
		// The height is taken from labelSuggestName, so both suggestion buttons have the same
		// touch height.
		labelSuggestNameCompany.setHeight(labelSuggestName.getHeight() + 6);
		labelSuggestNameCompany.addListener(new ClickListener() {

			boolean isDown = false;
			boolean isOver = false;
			
	        @Override
	        public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
				isDown = true;
				isOver = true;
		    	labelSuggestNameCompany.setStyle(HLgame.smallTextBoldClicked);
	            return true; 
	        }
	        
	        @Override
	        public void enter (InputEvent event, float x, float y, int pointer, Actor fromActor) {
				isOver = true;
				if (isDown) labelSuggestNameCompany.setStyle(HLgame.smallTextBoldClicked);
	        	super.enter(event, x, y, pointer, fromActor);
	        }
	        
	        @Override
	        public void exit (InputEvent event, float x, float y, int pointer, Actor toActor) {
				if (isDown) labelSuggestNameCompany.setStyle(HLgame.smallTextBold);
				isOver = false;
	        	super.exit(event, x, y, pointer, toActor);
	        }
	        
	        @Override
	        public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
				isDown = false;
				labelSuggestNameCompany.setStyle(HLgame.smallTextBold);
				if (isOver) {
					companyName.setText(Generator.getRandomCompanyName());
				}
			}
		});


		labelNameYourAdventuringCompany = new Label("Name your adventuring company:", HLgame.smallText);

		companyName = new TextField("A Few Good Men", tfs);
		companyName.setMaxLength(26);
		companyName.setAlignment(Align.center);
		companyName.setFocusTraversal(false);
		companyName.setHeight(HLgame.font.getLineHeight());
     	companyName.setTextFieldListener(textFieldListener);

		// Shares decoration1's sprite and color. repositionActors() centers it between the upper
		// logo arrow and the company suggestion label.
		decoration2 = new Image();
		decoration2.setDrawable(new SpriteDrawable(decoration1Sprite));
		decoration2.setColor(decoration1.getColor());
		decoration2.setSize(decoration1.getWidth(), decoration1.getHeight());
		decoration2.setPosition(decoration1.getX(), decoration1.getY());

		screenGroup[SECTION_ADVENTURINGCOMPANYNAME].addActor(labelSuggestNameCompany);
		screenGroup[SECTION_ADVENTURINGCOMPANYNAME].addActor(companyName);
		screenGroup[SECTION_ADVENTURINGCOMPANYNAME].addActor(decoration2);
		screenGroup[SECTION_ADVENTURINGCOMPANYNAME].addActor(labelNameYourAdventuringCompany);
        
        
        
        
		/*
		 * OTHERMEMBERS SCREENGROUP
		 */
		
		screenGroup[SECTION_OTHERMEMBERS] = new Group();
		stage.addActor(screenGroup[SECTION_OTHERMEMBERS]);


		labelChooseOtherMembers = new Label("Choose two companions:", HLgame.smallText);
		centerLabel(labelChooseOtherMembers);
		labelChooseOtherMembers.setY(HLgame.gameH * 0.9f);

		// The vertical knob is 12.5% of the game width along its length, with its other side set
		// from the sprite's aspect ratio; it is tinted arrowOn and rotated 90 degrees. The track
		// uses the knob's width for both sides and is drawn in black at 25% alpha.
		scrollPaneStyle = new ScrollPane.ScrollPaneStyle();
		Sprite vScrollKnobSprite = HLgame.paperuiAtlas.createSprite("scrollknob");
		float scrollKnobAR = vScrollKnobSprite.getWidth() / vScrollKnobSprite.getHeight();
		vScrollKnobSprite.setSize(HLgame.gameW * 0.125f * scrollKnobAR, HLgame.gameW * 0.125f);
		vScrollKnobSprite.setColor(HLgame.arrowOn);
		vScrollKnobSprite.setRotation(90);
		scrollPaneStyle.vScrollKnob = new SpriteDrawable(vScrollKnobSprite);
		Sprite vScrollSprite = HLgame.paperuiAtlas.createSprite("vscroll");
		vScrollSprite.setSize(vScrollKnobSprite.getWidth(), vScrollKnobSprite.getWidth());
		vScrollSprite.setColor(0f, 0f, 0f, 0.25f);
		scrollPaneStyle.vScroll = new SpriteDrawable(vScrollSprite);
        
		screenGroup[SECTION_OTHERMEMBERS].addActor(labelChooseOtherMembers);
		
		
		/* 
		 * READYTOSTART SCREENGROUP
		 */
		
		screenGroup[SECTION_READYTOSTART] = new Group();	
		

		// This is the only content of the final section. It is on screen while render() waits for
		// the section to finish fading in before building the world.
		labelInitializing = new Label("Initializing world map\nPlease wait", HLgame.smallText);
		centerLabel(labelInitializing);
		labelInitializing.setY(HLgame.gameH / 2f - labelInitializing.getPrefHeight()/2);
		
		screenGroup[SECTION_READYTOSTART].addActor(labelInitializing);
		
		stage.addActor(screenGroup[SECTION_READYTOSTART]);
		
		/*
		 * COAT OF ARMS
		 */
		
		coatOfArmsFrameColorPosition = 12;
		coatOfArmsFrameColor = CoatOfArms.COAT_OF_ARMS_COLORS[coatOfArmsFrameColorPosition];

		// The frame is drawn at twice its sprite size and positioned first, because every other
		// shield layer copies its size and position.
		coatOfArmsFrame = new Image();
		Sprite coatOfArmsFrameSprite = HLgame.coatOfArmsAtlas.createSprite("shield_frame");
		float shieldAspect = (float) coatOfArmsFrameSprite.getWidth() / (float) coatOfArmsFrameSprite.getHeight();
		coatOfArmsFrame.setDrawable(new SpriteDrawable(coatOfArmsFrameSprite));
		coatOfArmsFrame.setColor(coatOfArmsFrameColor);
		coatOfArmsFrame.setSize(coatOfArmsFrameSprite.getWidth() * 2, coatOfArmsFrameSprite.getHeight() * 2);
		coatOfArmsScaling = coatOfArmsFrame.getWidth() / coatOfArmsFrameSprite.getWidth();
		// Centered horizontally with a one-unit nudge to the left, and placed at 31% of the game
		// height.
		coatOfArmsFrame.setPosition(Math.round(HLgame.gameW / 2f - coatOfArmsFrame.getWidth() / 2) - 1, Math.round(HLgame.gameH * 0.31f + 1));
		
		coatOfArmsShadow = new Image();
		coatOfArmsShadow.setDrawable(new SpriteDrawable(HLgame.coatOfArmsAtlas.createSprite("shadow")));
		coatOfArmsShadow.setSize(coatOfArmsFrame.getWidth(), coatOfArmsFrame.getHeight());
		coatOfArmsShadow.setColor(0f, 0f, 0f, 0.5f);
		// A half-transparent black copy, offset two units right and two units down, that is added
		// behind the other shield layers.
		coatOfArmsShadow.setPosition(coatOfArmsFrame.getX() + 2f, coatOfArmsFrame.getY() - 2f);
		
		coatOfArms1ColorPosition = MathUtils.random(0, CoatOfArms.COAT_OF_ARMS_COLORS.length - 1);
		coatOfArms1ColorPosition = 5;
		coatOfArms1Color = CoatOfArms.COAT_OF_ARMS_COLORS[coatOfArms1ColorPosition];
		coatOfArms1 = new Image();
		coatOfArmsShapePositionNew = MathUtils.random(0, CoatOfArms.COAT_OF_ARMS_SHAPES.length - 1);
		coatOfArmsShapePosition = coatOfArmsShapePositionNew;
		coatOfArmsShapePositionNew = 0;
		coatOfArmsShapePosition = 0;
		CoatOfArmsShape coatOfArmsShape = CoatOfArms.COAT_OF_ARMS_SHAPES[coatOfArmsShapePosition];
		// shape1 is the main field, drawn by coatOfArms1 in color 1; shape2 below is the
		// background, drawn by coatOfArmsBackground in color 2.
		Sprite coatOfArms1Sprite = HLgame.coatOfArmsAtlas.createSprite(coatOfArmsShape.shape1);
		coatOfArms1.setDrawable(new SpriteDrawable(coatOfArms1Sprite));
		coatOfArms1.setSize(coatOfArmsFrame.getWidth(), coatOfArmsFrame.getHeight());
		coatOfArms1.setPosition(coatOfArmsFrame.getX(), coatOfArmsFrame.getY());
		coatOfArms1.setColor(coatOfArms1Color);
		
		coatOfArms2ColorPosition = MathUtils.random(0, CoatOfArms.COAT_OF_ARMS_COLORS.length - 1);
		coatOfArms2ColorPosition = 6;
		coatOfArms2Color = CoatOfArms.COAT_OF_ARMS_COLORS[coatOfArms2ColorPosition];
		coatOfArmsBackground = new Image();
		Sprite coatOfArms2Sprite = HLgame.coatOfArmsAtlas.createSprite(coatOfArmsShape.shape2);
		coatOfArmsBackground.setDrawable(new SpriteDrawable(coatOfArms2Sprite));
		coatOfArmsBackground.setSize(coatOfArmsFrame.getWidth(), coatOfArmsFrame.getHeight());
		coatOfArmsBackground.setPosition(coatOfArmsFrame.getX(), coatOfArmsFrame.getY());
		coatOfArmsBackground.setColor(coatOfArms2Color);

		// This runs before the logo image exists, so fixFade()'s null checks skip the logo here
		// and only coatOfArms1's visibility is settled.
		fixFade();
		
		// Draws a logo color that differs from both shield colors, giving up after 100 draws; if
		// no such color turns up, the last draw is kept even if it matches.
		int attempts = 0;
		do {
			attempts++;
			coatOfArmsLogoColorPosition = MathUtils.random(0, CoatOfArms.COAT_OF_ARMS_COLORS.length - 1);
		} while (
				attempts < 100 &&
				(coatOfArmsLogoColorPosition == coatOfArms1ColorPosition ||
				coatOfArmsLogoColorPosition == coatOfArms2ColorPosition)
			);
		coatOfArmsLogoColor = CoatOfArms.COAT_OF_ARMS_COLORS[coatOfArmsLogoColorPosition];
		
		coatOfArmsLogoPositionNew = MathUtils.random(0, CoatOfArms.COAT_OF_ARMS_LOGOS.length - 1);
		coatOfArmsLogoPosition = coatOfArmsLogoPositionNew;
		
		coatOfArmsLogoPositionNew = 10;
		coatOfArmsLogoPosition = 10;
		coatOfArmsLogo = new Image();
		// The logo is scaled by coatOfArmsScaling and centered on the frame, with its center ypos
		// times the frame height above the frame's bottom; with ypos 0.5 and a 100-unit frame, for
		// example, its center is 50 units up.
		Sprite coatOfArmsLogoSprite = HLgame.coatOfArmsAtlas.createSprite(CoatOfArms.COAT_OF_ARMS_LOGOS[coatOfArmsLogoPosition].sprite);
		coatOfArmsLogo.setDrawable(new SpriteDrawable(coatOfArmsLogoSprite));
		coatOfArmsLogo.setSize(
				coatOfArmsLogoSprite.getWidth() * coatOfArmsScaling,
				coatOfArmsLogoSprite.getHeight() * coatOfArmsScaling
		);
		coatOfArmsLogo.setPosition(
				coatOfArmsFrame.getX() + coatOfArmsFrame.getWidth() / 2 - coatOfArmsLogo.getWidth() / 2,
				coatOfArmsFrame.getY() + coatOfArmsFrame.getHeight() * CoatOfArms.COAT_OF_ARMS_LOGOS[coatOfArmsLogoPosition].ypos - coatOfArmsLogo.getHeight() / 2
		);
		
		// All alphas start at their targets, so no logo fade runs at first and render() at once
		// sets coatOfArmsLogoPosition to coatOfArmsLogoPositionNew.
		logoAlpha = logoTargetAlpha = 1f;
		logoNewAlpha = logoNewTargetAlpha = 1f;
		
		logoNewTargetY = logoTargetY = coatOfArmsLogo.getY();

		// coatOfArmsLogoNew has no drawable until the first changeLogo(), so nothing is drawn for
		// it despite its alpha of 1.
		coatOfArmsLogoNew = new Image();
		coatOfArmsLogoNew.setSize(coatOfArmsLogo.getWidth(), coatOfArmsLogo.getHeight());
		coatOfArmsLogoNew.setPosition(coatOfArmsLogo.getX(), coatOfArmsLogo.getY());
		coatOfArmsLogoNew.setColor(coatOfArmsLogoColor);
		
		// Gets its drawable, size and position from changeShieldDesign(); until then it draws
		// nothing.
		coatOfArms1New = new Image();
		
		coatOfArmsOverlay = new Image();
		coatOfArmsOverlay.setDrawable(new SpriteDrawable(HLgame.paperuiAtlas.createSprite("white")));
		// Red at alpha 0, so it is invisible but still receives touches.
		coatOfArmsOverlay.setColor(1f, 0f, 0f, 0f);
		coatOfArmsOverlay.setSize(HLgame.gameW * 0.75f, HLgame.gameH * 0.43f);
		coatOfArmsOverlay.setPosition(HLgame.gameW / 2f - coatOfArmsOverlay.getWidth() / 2, HLgame.gameH * 0.19f);
		coatOfArmsOverlay.addListener(new ActorGestureListener() {
    		
			public void fling (InputEvent event, float velocityX, float velocityY, int button) {
				super.fling(event, velocityX, velocityY, button);
				// The larger velocity component decides the gesture: a mostly horizontal fling
				// changes the shield shape, and a mostly vertical one changes the logo, with the
				// sign choosing PREV or NEXT. Both change methods ignore the fling while their
				// previous change is still fading.
				if (Math.abs(velocityX) > Math.abs(velocityY)) {

					if (velocityX < 0) {
	        			changeShieldDesign(PREV);
	        		} else {
	        			changeShieldDesign(NEXT);
	        		}
					
				} else {

					if (velocityY < 0) {
	        			changeLogo(PREV);
	        		} else {
	        			changeLogo(NEXT);
	        		}
					
				}
			}
    	});
		
		prevLogo = new Image();
		prevLogo.setDrawable(new SpriteDrawable(changeClassNext));
		prevLogo.setColor(HLgame.arrowOff);
		// Reuses the class arrow sprite turned a quarter turn to point vertically. The rotation is
		// about the image's origin, which defaults to its lower left corner.
		prevLogo.setRotation(-90);
		prevLogo.setSize(nextClass.getWidth(), nextClass.getHeight());
		prevLogo.setPosition(HLgame.gameW / 2f - prevLogo.getWidth() / 2, HLgame.gameH * 0.28f);
		prevLogo.addListener(new ClickListener() { 

			boolean isDown = false;
			boolean isOver = false;
			
	        @Override
	        public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
				isDown = true;
				isOver = true;
				prevLogo.setColor(HLgame.arrowOn);
	            return true; 
	        }
	        
	        @Override
	        public void enter (InputEvent event, float x, float y, int pointer, Actor fromActor) {
				isOver = true;
				if (isDown) prevLogo.setColor(HLgame.arrowOn);
	        	super.enter(event, x, y, pointer, fromActor);
	        }
	        
	        @Override
	        public void exit (InputEvent event, float x, float y, int pointer, Actor toActor) {
				if (isDown) prevLogo.setColor(HLgame.arrowOff);
				isOver = false;
	        	super.exit(event, x, y, pointer, toActor);
	        }
	        
	        @Override
	        public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
				isDown = false;
				prevLogo.setColor(HLgame.arrowOff);
				if (isOver) {
					changeLogo(NEXT);
				}
			}
		});

		nextLogo = new Image();
		nextLogo.setDrawable(new SpriteDrawable(changeClassNext));
		nextLogo.setColor(HLgame.arrowOff);
		nextLogo.setRotation(90);
		nextLogo.setSize(nextClass.getWidth(), nextClass.getHeight());
		nextLogo.setPosition(HLgame.gameW / 2f + nextLogo.getWidth() / 2, HLgame.gameH * 0.535f);
		nextLogo.addListener(new ClickListener() { 

		boolean isDown = false;
		boolean isOver = false;
		
        @Override
        public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
			isDown = true;
			isOver = true;
			nextLogo.setColor(HLgame.arrowOn);
            return true; 
        }
        
        @Override
        public void enter (InputEvent event, float x, float y, int pointer, Actor fromActor) {
			isOver = true;
			if (isDown) nextLogo.setColor(HLgame.arrowOn);
        	super.enter(event, x, y, pointer, fromActor);
        }
        
        @Override
        public void exit (InputEvent event, float x, float y, int pointer, Actor toActor) {
			if (isDown) nextLogo.setColor(HLgame.arrowOff);
			isOver = false;
        	super.exit(event, x, y, pointer, toActor);
        }
        
        @Override
        public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
			isDown = false;
			nextLogo.setColor(HLgame.arrowOff);
			if (isOver) {
				changeLogo(PREV);
			}
		}
		});
		
		
		// The shape arrows sit at 20% and 80% of the game width; releasing one calls
		// changeShieldDesign() with that arrow's direction.
		nextShape = new Image();
		nextShape.setDrawable(new SpriteDrawable(changeClassPrev));
		nextShape.setColor(HLgame.arrowOff);
		nextShape.setSize(nextClass.getWidth(), nextClass.getHeight());
		nextShape.setPosition(HLgame.gameW * 0.2f, HLgame.gameH * 0.38f);
		nextShape.addListener(new ClickListener() { 

		boolean isDown = false;
		boolean isOver = false;
		
        @Override
        public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
			isDown = true;
			isOver = true;
			nextShape.setColor(HLgame.arrowOn);
            return true; 
        }
        
        @Override
        public void enter (InputEvent event, float x, float y, int pointer, Actor fromActor) {
			isOver = true;
			if (isDown) nextShape.setColor(HLgame.arrowOn);
        	super.enter(event, x, y, pointer, fromActor);
        }
        
        @Override
        public void exit (InputEvent event, float x, float y, int pointer, Actor toActor) {
			if (isDown) nextShape.setColor(HLgame.arrowOff);
			isOver = false;
        	super.exit(event, x, y, pointer, toActor);
        }
        
        @Override
        public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
			isDown = false;
			nextShape.setColor(HLgame.arrowOff);
			if (isOver) {
				changeShieldDesign(NEXT);
			}
		}
		});

		prevShape = new Image();
		prevShape.setDrawable(new SpriteDrawable(changeClassNext));
		prevShape.setColor(HLgame.arrowOff);
		prevShape.setSize(prevClass.getWidth(), prevClass.getHeight());
		prevShape.setPosition(HLgame.gameW * 0.8f - prevShape.getWidth(), nextShape.getY());
		prevShape.addListener(new ClickListener() { 

		boolean isDown = false;
		boolean isOver = false;
		
        @Override
        public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
			isDown = true;
			isOver = true;
			prevShape.setColor(HLgame.arrowOn);
            return true; 
        }
        
        @Override
        public void enter (InputEvent event, float x, float y, int pointer, Actor fromActor) {
			isOver = true;
			if (isDown) prevShape.setColor(HLgame.arrowOn);
        	super.enter(event, x, y, pointer, fromActor);
        }
        
        @Override
        public void exit (InputEvent event, float x, float y, int pointer, Actor toActor) {
			if (isDown) prevShape.setColor(HLgame.arrowOff);
			isOver = false;
        	super.exit(event, x, y, pointer, toActor);
        }
        
        @Override
        public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
			isDown = false;
			prevShape.setColor(HLgame.arrowOff);
			if (isOver) {
				changeShieldDesign(PREV);
			}
		}
		});

		
        
        
        

		// Each color swatch is a white sprite tinted with its layer's color, drawn over a frame
		// image that is two units larger and offset by one unit, so a one-unit border shows around
		// it. The frame turns arrowOn while pressed, and releasing over the swatch cycles that
		// layer's color.
		changeColor1 = new Image();
		changeColor1.setDrawable(new SpriteDrawable(HLgame.paperuiAtlas.createSprite("white")));
		changeColor1.setSize(nextShape.getWidth(), nextShape.getHeight());
		changeColor1.setPosition(nextShape.getX(), nextLogo.getY());
		changeColor1.setColor(coatOfArms1Color);
		
		changeColor1Frame = new Image();
		changeColor1Frame.setDrawable(new SpriteDrawable(HLgame.paperuiAtlas.createSprite("white")));
		changeColor1Frame.setSize(changeColor1.getWidth() + 2, changeColor1.getHeight() + 2);
		changeColor1Frame.setPosition(changeColor1.getX() - 1, changeColor1.getY() - 1);
		changeColor1Frame.setColor(HLgame.arrowOff);
		changeColor1.addListener(new ClickListener() { 

			boolean isDown = false;
			boolean isOver = false;
			
	        @Override
	        public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
				isDown = true;
				isOver = true;
				changeColor1Frame.setColor(HLgame.arrowOn);
	            return true; 
	        }
	        
	        @Override
	        public void enter (InputEvent event, float x, float y, int pointer, Actor fromActor) {
				isOver = true;
				if (isDown) changeColor1Frame.setColor(HLgame.arrowOn);
	        	super.enter(event, x, y, pointer, fromActor);
	        }
	        
	        @Override
	        public void exit (InputEvent event, float x, float y, int pointer, Actor toActor) {
				isOver = false;
				if (isDown) changeColor1Frame.setColor(HLgame.arrowOff);
	        	super.exit(event, x, y, pointer, toActor);
	        }
	        
	        @Override
	        public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
				isDown = false;
				changeColor1Frame.setColor(HLgame.arrowOff);
				if (isOver) {
					changeColor1();
				}
			}
			});
        
		changeColor2 = new Image();
		changeColor2.setDrawable(new SpriteDrawable(HLgame.paperuiAtlas.createSprite("white")));
		changeColor2.setSize(nextShape.getWidth(), nextShape.getHeight());
		// Placed in the right-hand column, below prevLogo by the width of that arrow.
		changeColor2.setPosition(prevShape.getX(), prevLogo.getY() - prevLogo.getWidth());
		changeColor2.setColor(coatOfArms2Color);
		
		changeColor2Frame = new Image();
		changeColor2Frame.setDrawable(new SpriteDrawable(HLgame.paperuiAtlas.createSprite("white")));
		changeColor2Frame.setSize(changeColor2.getWidth() + 2, changeColor2.getHeight() + 2);
		changeColor2Frame.setPosition(changeColor2.getX() - 1, changeColor2.getY() - 1);
		changeColor2Frame.setColor(HLgame.arrowOff);
		changeColor2.addListener(new ClickListener() { 

			boolean isDown = false;
			boolean isOver = false;
			
	        @Override
	        public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
				isDown = true;
				isOver = true;
				changeColor2Frame.setColor(HLgame.arrowOn);
	            return true; 
	        }
	        
	        @Override
	        public void enter (InputEvent event, float x, float y, int pointer, Actor fromActor) {
				isOver = true;
				if (isDown) changeColor2Frame.setColor(HLgame.arrowOn);
	        	super.enter(event, x, y, pointer, fromActor);
	        }
	        
	        @Override
	        public void exit (InputEvent event, float x, float y, int pointer, Actor toActor) {
				isOver = false;
				if (isDown) changeColor2Frame.setColor(HLgame.arrowOff);
	        	super.exit(event, x, y, pointer, toActor);
	        }
	        
	        @Override
	        public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
				isDown = false;
				changeColor2Frame.setColor(HLgame.arrowOff);
				if (isOver) {
					changeColor2();
				}
			}
			});

		changeColorLogo = new Image();
		changeColorLogo.setDrawable(new SpriteDrawable(HLgame.paperuiAtlas.createSprite("white")));
		changeColorLogo.setSize(nextShape.getWidth(), nextShape.getHeight());
		changeColorLogo.setPosition(prevShape.getX(), nextLogo.getY());
		changeColorLogo.setColor(coatOfArmsLogoColor);
		
		changeColorLogoFrame = new Image();
		changeColorLogoFrame.setDrawable(new SpriteDrawable(HLgame.paperuiAtlas.createSprite("white")));
		changeColorLogoFrame.setSize(changeColorLogo.getWidth() + 2, changeColorLogo.getHeight() + 2);
		changeColorLogoFrame.setPosition(changeColorLogo.getX() - 1, changeColorLogo.getY() - 1);
		changeColorLogoFrame.setColor(HLgame.arrowOff);
		changeColorLogo.addListener(new ClickListener() { 

			boolean isDown = false;
			boolean isOver = false;
			
	        @Override
	        public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
				isDown = true;
				isOver = true;
				changeColorLogoFrame.setColor(HLgame.arrowOn);
	            return true; 
	        }
	        
	        @Override
	        public void enter (InputEvent event, float x, float y, int pointer, Actor fromActor) {
				isOver = true;
				if (isDown) changeColorLogoFrame.setColor(HLgame.arrowOn);
	        	super.enter(event, x, y, pointer, fromActor);
	        }
	        
	        @Override
	        public void exit (InputEvent event, float x, float y, int pointer, Actor toActor) {
				isOver = false;
				if (isDown) changeColorLogoFrame.setColor(HLgame.arrowOff);
	        	super.exit(event, x, y, pointer, toActor);
	        }
	        
	        @Override
	        public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
				isDown = false;
				changeColorLogoFrame.setColor(HLgame.arrowOff);
				if (isOver) {
					changeColorLogo();
				}
			}
			});

		// The logo swatch and its frame only appear for colorizable logos; a non-colorizable logo
		// is drawn untinted in white.
		if (CoatOfArms.COAT_OF_ARMS_LOGOS[coatOfArmsLogoPosition].colorizable) {
			coatOfArmsLogo.setColor(coatOfArmsLogoColor);
			changeColorLogo.setVisible(true);
			changeColorLogoFrame.setVisible(true);
		} else {
			coatOfArmsLogo.setColor(1f, 1f, 1f, 1f);
			changeColorLogo.setVisible(false);
			changeColorLogoFrame.setVisible(false);
		}
		
		changeColorFrame = new Image();
		changeColorFrame.setDrawable(new SpriteDrawable(HLgame.paperuiAtlas.createSprite("white")));
		changeColorFrame.setSize(nextShape.getWidth(), nextShape.getHeight());
		changeColorFrame.setPosition(nextShape.getX(), prevLogo.getY() - prevLogo.getHeight());
		changeColorFrame.setColor(coatOfArmsFrameColor);
		
		changeColorFrameFrame = new Image();
		changeColorFrameFrame.setDrawable(new SpriteDrawable(HLgame.paperuiAtlas.createSprite("white")));
		changeColorFrameFrame.setSize(changeColorFrame.getWidth() + 2, changeColorFrame.getHeight() + 2);
		changeColorFrameFrame.setPosition(changeColorFrame.getX() - 1, changeColorFrame.getY() - 1);
		changeColorFrameFrame.setColor(HLgame.arrowOff);
		changeColorFrame.addListener(new ClickListener() { 

			boolean isDown = false;
			boolean isOver = false;
			
	        @Override
	        public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
				isDown = true;
				isOver = true;
				changeColorFrameFrame.setColor(HLgame.arrowOn);
	            return true; 
	        }
	        
	        @Override
	        public void enter (InputEvent event, float x, float y, int pointer, Actor fromActor) {
				isOver = true;
				if (isDown) changeColorFrameFrame.setColor(HLgame.arrowOn);
	        	super.enter(event, x, y, pointer, fromActor);
	        }
	        
	        @Override
	        public void exit (InputEvent event, float x, float y, int pointer, Actor toActor) {
				isOver = false;
				if (isDown) changeColorFrameFrame.setColor(HLgame.arrowOff);
	        	super.exit(event, x, y, pointer, toActor);
	        }
	        
	        @Override
	        public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
				isDown = false;
				changeColorFrameFrame.setColor(HLgame.arrowOff);
				if (isOver) {
					changeColorFrame();
				}
			}
			});
        
		// Adding order sets the stacking of the shield: shadow, background, main shape, fading
		// copy of the old shape, new logo and fading old logo. The frame goes over them and the
		// transparent overlay above that, and the buttons go on top, so they get touches before
		// the overlay.
		screenGroup[SECTION_ADVENTURINGCOMPANYNAME].addActor(coatOfArmsShadow);
		screenGroup[SECTION_ADVENTURINGCOMPANYNAME].addActor(coatOfArmsBackground);
		screenGroup[SECTION_ADVENTURINGCOMPANYNAME].addActor(coatOfArms1);
		screenGroup[SECTION_ADVENTURINGCOMPANYNAME].addActor(coatOfArms1New);
		screenGroup[SECTION_ADVENTURINGCOMPANYNAME].addActor(coatOfArmsLogo);
		screenGroup[SECTION_ADVENTURINGCOMPANYNAME].addActor(coatOfArmsLogoNew);
		screenGroup[SECTION_ADVENTURINGCOMPANYNAME].addActor(coatOfArmsFrame);
		screenGroup[SECTION_ADVENTURINGCOMPANYNAME].addActor(coatOfArmsOverlay);
		screenGroup[SECTION_ADVENTURINGCOMPANYNAME].addActor(prevLogo);
		screenGroup[SECTION_ADVENTURINGCOMPANYNAME].addActor(nextLogo);
		screenGroup[SECTION_ADVENTURINGCOMPANYNAME].addActor(nextShape);
		screenGroup[SECTION_ADVENTURINGCOMPANYNAME].addActor(prevShape);
		screenGroup[SECTION_ADVENTURINGCOMPANYNAME].addActor(changeColor1Frame);
		screenGroup[SECTION_ADVENTURINGCOMPANYNAME].addActor(changeColor1);
		screenGroup[SECTION_ADVENTURINGCOMPANYNAME].addActor(changeColor2Frame);
		screenGroup[SECTION_ADVENTURINGCOMPANYNAME].addActor(changeColor2);
		screenGroup[SECTION_ADVENTURINGCOMPANYNAME].addActor(changeColorLogoFrame);
		screenGroup[SECTION_ADVENTURINGCOMPANYNAME].addActor(changeColorLogo);
		screenGroup[SECTION_ADVENTURINGCOMPANYNAME].addActor(changeColorFrameFrame);
		screenGroup[SECTION_ADVENTURINGCOMPANYNAME].addActor(changeColorFrame);
		

	
        
        
        /*
         * SHOW THE SCREENGROUPS
         */

		for (int i = 0; i < screenGroup.length; i++) {
			
			// Every section starts hidden at alpha 0 with a target of 0. showScreenGroup() then
			// gives the intro a target of 1, and render() fades it in.
			if (screenGroup[i] != null) {

				screenGroup[i].setVisible(false);
				screenGroup[i].setColor(1f, 1f, 1f, 0f);
	    		screenGroupAlphaTarget[i] = 0f;
	    		screenGroupAlpha[i] = 0f;

			}

		}

		// This first call plays no sound, because firstFlip is still true.
		showScreenGroup(SECTION_INTROTEXT);
		
		// The page arrows are added after all the sections, so they draw above any section content
		// and get touches before it.
		stage.addActor(arrowNext);
		stage.addActor(arrowPrev);
		

		// Corner markers in dark blue, 16 units square, which repositionActors() places at the
		// visible corners.
		Color markerColor = new Color(0f, 0f, 0.5f, 1f);
		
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

		/*
		 * FINISH LOADING
		 */
		
		allLoaded = true;
		// allLoaded is already set at this point, which this call needs, since repositionActors()
		// does nothing until it is true.
		repositionActors();
	
	}
	
	/**
	 * With two companions chosen, the next arrow appears and the unchosen slots drop to alpha
	 * 0.33. Below two, every slot is at full alpha and the arrow is hidden. The arrow is only
	 * touched while the companions section is the one shown.
	 */
	public void greyOutHirelings () {
		
		if (showGroup == SECTION_OTHERMEMBERS) {
			if (selectedHirelings.size > 1) {
				
				arrowNext.setVisible(true);
				
			} else {
				
				arrowNext.setVisible(false);
				
			}
		}
		
		for (HireSlot hireSlot : allHireSlots) {
			
			// contains(..., true) compares by identity, which matches how selectedHirelings is
			// filled from the same Character objects held by the slots.
			if (selectedHirelings.size > 1 && !selectedHirelings.contains(hireSlot.character, true)) {
				float alpha = 0.33f;
				hireSlot.classIcon.setColor(1f, 1f, 1f, alpha);
				hireSlot.labelName.setColor(1f, 1f, 1f, alpha);
				hireSlot.labelBackstory.setColor(1f, 1f, 1f, alpha);
			} else {
				hireSlot.classIcon.setColor(1f, 1f, 1f, 1f);
				hireSlot.labelName.setColor(1f, 1f, 1f, 1f);
				hireSlot.labelBackstory.setColor(1f, 1f, 1f, 1f);			
			}
			
		}
		
	}
	
	/**
	 * Builds a table with one HireSlot per candidate, skipping any candidate whose name equals the
	 * player's (ignoring case) or whose backstory is the player's chosen one. Slots for characters
	 * already in selectedHirelings show their contract mark, so a rebuild after a resize keeps the
	 * selection. The table replaces the section's previous content, and resizeHireSlots() then
	 * fits each slot to the visible width.
	 */
	public void showHirelingPool (Array<Character> hirelingPool) {
		
		hirelingsGroup = new Table();
		hirelingsGroup.defaults().expandX();
		
		boolean useSeparator = true;
		
		allHireSlots.clear();
		
		for (Character character : hirelingPool) {

			if (
				!character.name.equalsIgnoreCase(characterName.getText()) &&
				(showingBackstory < 0 || backstoryGroups.size <= showingBackstory || character.backstory != backstoryGroups.get(showingBackstory).backstory)
			) {

				// The pool's last entry gets no separator line below it.
				if (character == hirelingPool.get(hirelingPool.size - 1)) {
					
					useSeparator = false;
					
				}
				HireSlot hireSlot = new HireSlot(character, useSeparator);
				// Each slot row is 44 units tall.
				hireSlot.hireSlotGroup.setHeight(44);
				if (selectedHirelings.contains(character, true)) {
					hireSlot.contract.setVisible(true);
				}
				
				greyOutHirelings();
				
				hireSlot.hireSlotOverlay.addListener(new ClickListener() { 

					boolean isDown = false;
					boolean isOver = false;
					
			        @Override
			        public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
						isDown = true;
						isOver = true;
			            return true; 
			        }
			        
			        @Override
			        public void enter (InputEvent event, float x, float y, int pointer, Actor fromActor) {
						isOver = true;
			        	super.enter(event, x, y, pointer, fromActor);
			        }
			        
			        @Override
			        public void exit (InputEvent event, float x, float y, int pointer, Actor toActor) {
						isOver = false;
			        	super.exit(event, x, y, pointer, toActor);
			        }
			        
			        @Override
			        public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
						isDown = false;
						changeColorLogoFrame.setColor(HLgame.arrowOff);
						if (isOver) {
							// A tap toggles selection: a selected companion is removed, and an
							// unselected one is added only while fewer than two are chosen. So a
							// tap on a third slot does nothing until one is deselected, and the
							// thump sound plays only when a companion is added.
							if (selectedHirelings.contains(character, true)) {

								selectedHirelings.removeValue(character, true);
								hireSlot.contract.setVisible(false);
								
							} else {
								
								if (selectedHirelings.size < 2) {
									
									hireSlot.contract.setVisible(true);
									if (HLgame.soundOn && HLgame.thump != null) { HLgame.thump.play(); }
									selectedHirelings.add(character);
																		
								}
								
							}

							greyOutHirelings();
							
						}
					}
				});

				hirelingsGroup.row();
				hirelingsGroup.add(hireSlot.hireSlotGroup).expandX().fillX();
				
				allHireSlots.add(hireSlot);
				
			}
			
		}
		
		hirelingsGroup.setPosition((float) Math.floor(HLgame.gameW / 2f), (float) Math.floor(HLgame.gameH * 0.55f));
		
		// clear() also removes the heading, so it is re-added before the new table.
		screenGroup[SECTION_OTHERMEMBERS].clear();
		screenGroup[SECTION_OTHERMEMBERS].addActor(labelChooseOtherMembers);
		screenGroup[SECTION_OTHERMEMBERS].addActor(hirelingsGroup);
		
		resizeHireSlots();
		
	}

	public void enqueueAssets () {

	}
	
	/**
	 * Starts a class change when i is a valid, built group and the previous change has settled.
	 * Every group's target becomes alpha 0 and off to one side, left for next and right for
	 * previous. Group i then gets alpha 1 and x 0 and is moved to start on the opposite side, so
	 * it slides in while the old class slides out. It also flags the backstory list for a rebuild,
	 * since the backstories depend on the class.
	 */
	public void showClassGroup (int i, boolean next) {
		
		if (i >= 0 && i < classGroup.length && classGroup[i] != null) {
			
			if (showingClass == showClass) {
			
				reinitializeBackstories = true;
				
				showClass = i;
	        	for (int j = 0; j < classGroup.length; j++) {
	        		classGroupAlphaTarget[j] = 0f;
	        		if (next) {
	        			// With next true, the old group moves to x = -0.3 * gameW, while the new
	        			// one jumps to +0.3 * gameW and eases back to 0.
	        			classGroupTargetX[j] = -slideDisplacement;
	        		} else {
	        			classGroupTargetX[j] = slideDisplacement;
	        		}
	        	}
				classGroupAlphaTarget[i] = 1f;
    			classGroupTargetX[i] = 0f;
				if (next) {
	    			classGroup[i].setX(slideDisplacement);
				} else {
	    			classGroup[i].setX(-slideDisplacement);
				}
				if (HLgame.soundOn && HLgame.paperFlipSmall != null) {
					HLgame.paperFlipSmall.play();
				}

			}
			
		}

		
	}

	/**
	 * Suppresses the page sound for the very first showScreenGroup() call, which is made while the
	 * screen is being built.
	 */
	boolean firstFlip = true;
	
	/**
	 * Same slide-and-fade as showClassGroup(), but for backstory pages. It takes the page itself,
	 * looks up its index in backstoryGroups, and acts only when the previous page change has
	 * settled.
	 */
	public void showBackstoryGroup (BackstoryGroup backstoryGroup, boolean next) {
		
		if (backstoryGroup != null) {
			
			if (showingBackstory == showBackstory) {
			
				showBackstory = backstoryGroups.indexOf(backstoryGroup, true);
				
	        	for (BackstoryGroup otherBackstoryGroup : backstoryGroups) {
	        		if (otherBackstoryGroup != backstoryGroup) {
	        			otherBackstoryGroup.alphaTarget = 0f;
		        		if (next) {
		        			otherBackstoryGroup.targetX = -slideDisplacement;
		        		} else {
		        			otherBackstoryGroup.targetX = slideDisplacement;
		        		}
	        		}
	        	}
	        	backstoryGroup.alphaTarget = 1f;
	        	backstoryGroup.targetX = 0f;
				if (next) {
					backstoryGroup.group.setX(slideDisplacement);
				} else {
					backstoryGroup.group.setX(-slideDisplacement);
				}
				if (HLgame.soundOn && HLgame.paperFlipSmall != null) {
					HLgame.paperFlipSmall.play();
				}
			}
			
		}

		
	}
	
	/**
	 * Turns the choices into a new game, once. It clears the current world and tactical state in
	 * memory and on disk, then builds a WorldState whose party carries the company name,
	 * HLgame.myUUID, the coat of arms, the player character and the chosen companions. It passes
	 * the party JSON to sendToServer, saves through HLgame.saveWorldState(), disposes this screen
	 * and switches to a new World screen. It reads the backstory pages and text fields directly,
	 * so it must run before dispose().
	 */
	public void generateStrategicState() {
		
		// render() calls this on every frame while the final section is showing, so the flag stops
		// a second run before the screen is replaced.
		if (!generatingStrategicStateNow) {
			
			HLgame.sendRestartReport();
			
			generatingStrategicStateNow = true;
			
			// Both saved states are dropped from memory and removed from their local JSON files
			// before the new world is built.
			HLgame.currentWorldState = null;
			FileHandle strategicStateFile = Gdx.files.local("currentWorldState.json");
			if (strategicStateFile.exists()) {
				strategicStateFile.delete();
			}
	
			HLgame.currentTacticalState = null;
			FileHandle tacticalStateFile = Gdx.files.local("currentTacticalState.json");
			if (tacticalStateFile.exists()) {
				tacticalStateFile.delete();
			}
			
			HLgame.currentWorldState = new WorldState();
			HLgame.currentWorldState.playerParty.name = companyName.getText();
			HLgame.currentWorldState.playerParty.uuid = HLgame.myUUID;
			// The six indices are stored rather than the Color objects, in the order shape, logo,
			// color 1, color 2, logo color, frame color.
			HLgame.currentWorldState.playerParty.coatOfArms = new CoatOfArms(
				coatOfArmsShapePosition,
				coatOfArmsLogoPosition,
				coatOfArms1ColorPosition,
				coatOfArms2ColorPosition,
				coatOfArmsLogoColorPosition,
				coatOfArmsFrameColorPosition
			);
			
			Character playerCharacter = new Character(showClass, 1);
			
			CharacterState playerCharacterState = playerCharacter.getState();
			playerCharacterState.name = characterName.getText();
			// IDs come from the world's counter with post-increment: if IDCounter were 0, the
			// player would get 0 and the two companions 1 and 2, leaving the counter at 3.
			playerCharacterState.uniqueID = HLgame.currentWorldState.IDCounter++;
			playerCharacterState.charClass = showClass;
			playerCharacterState.status = 1;
			playerCharacterState.faction = 1;
			// MathUtils.random(int, int) includes both ends, so reflexes fall in 1..100 and
			// resolve in 40..50.
			playerCharacterState.reflexes = MathUtils.random(1, 100);
			playerCharacterState.resolve = MathUtils.random(40, 50);
			playerCharacterState.backstory_id = backstoryGroups.get(showingBackstory).backstory.id;
			// The backstory's abilities are copied onto the player's state, and the ability is
			// marked explained if any of them is auto-explained.
			for (int i = 0; i < backstoryGroups.get(showingBackstory).backstory.abilities.length; i++) {
				playerCharacterState.abilities.add(backstoryGroups.get(showingBackstory).backstory.abilities[i]);
				if (Ability.getAbilityByID(backstoryGroups.get(showingBackstory).backstory.abilities[i]).autoExplain) {
					playerCharacterState.abilityExplained = true;
				}
			}
			HLgame.currentWorldState.playerParty.members.add(playerCharacterState);
			// Each companion gets its ID before its state is taken and then receives its
			// backstory's abilities, as the player did.
			for (Character selectedHireling : selectedHirelings) {
				
				selectedHireling.uniqueID = HLgame.currentWorldState.IDCounter++;
				CharacterState hirelingState = selectedHireling.getState();
				for (int i = 0; i < selectedHireling.backstory.abilities.length; i++) {
					hirelingState.abilities.add(selectedHireling.backstory.abilities[i]);
				}

				HLgame.currentWorldState.playerParty.members.add(hirelingState);
				
			}
			
			// A second pass over the whole party: a member with ability 1 gets resolve 75,
			// replacing the 40..50 roll, and any auto-explained ability marks that member's
			// ability as both explained and used.
			for (CharacterState partyMember : HLgame.currentWorldState.playerParty.members) {
			
				if (partyMember.hasAbility(1)) {
					partyMember.resolve = 75;
				}
				
				for (int abilityId : partyMember.abilities) {
					Ability ability = Ability.getAbilityByID(abilityId);
					if (ability.autoExplain) {
						partyMember.abilityExplained = true;
						partyMember.abilityUsed = true;
					}
				}
				
			}

			HLgame.currentWorldState.playerParty.addMoney(World.STARTING_MONEY, false);
			
			HLgame.currentWorldState.playerParty.x = 112;
			HLgame.currentWorldState.playerParty.y = 15;
			HLgame.currentWorldState.playerParty.originx = HLgame.currentWorldState.playerParty.x;
			HLgame.currentWorldState.playerParty.originy = HLgame.currentWorldState.playerParty.y;
			// Capacities are recalculated before supplies are set, so supplies are half of the
			// current maximum, truncated: a maxSupplies of 45 gives 22.
			HLgame.currentWorldState.playerParty.recalculateCapacities();
			HLgame.currentWorldState.playerParty.supplies = (int)(HLgame.currentWorldState.playerParty.maxSupplies * 0.5f);

			// Going through JSON and back yields a separate Party object built from the serialized
			// data, and that object's JSON is what gets sent.
			Json json = new Json();
			json.setOutputType(JsonWriter.OutputType.json);
			Party initialParty = json.fromJson(Party.class, json.toJson(HLgame.currentWorldState.playerParty));
			HLgame.myRequestHandler.sendToServer("Initial party", json.toJson(initialParty), true);
			
			HLgame.saveWorldState();
			// dispose() releases the stage before the switch, so the caller must not draw with
			// this screen afterwards.
			dispose();
			game.setScreen(new World(game, false));
			return;
			
		}
		
	}
	
	/**
	 * Requests section i. It plays the page sound except on the very first call, prepares the
	 * section's content, sets showGroup, gives only that section an alpha target of 1, and then
	 * sets the page arrows. Entering the backstory section rebuilds its pages only on the first
	 * visit or after a class change, while entering the companions section regenerates the
	 * candidates every time. Invalid indices and missing groups are ignored.
	 */
	public void showScreenGroup (int i) {
		
		if (i >= 0 && i < screenGroup.length && screenGroup[i] != null) {
			
			if (firstFlip) {
				firstFlip = false;
			} else {
				if (HLgame.soundOn && HLgame.paperFlipBig != null) {
					HLgame.paperFlipBig.play();
				}
			}
			
			if (i == SECTION_PLAYERBACKSTORY) {
				if (reinitializeBackstories) {
					// The used flags are cleared so getAvailableBackstories() returns every
					// backstory of the chosen class. Setting showingBackstory to -1 keeps page
					// changes blocked until render() sees page 0 settle.
					for (Backstory backstory : Character.PC_BACKSTORIES) {
						backstory.used = false;
					}
					showBackstory = 0;
					showingBackstory = -1;
					showBackstories(getAvailableBackstories(showClass));
					reinitializeBackstories = false;
				}
			}
			
			if (i == SECTION_OTHERMEMBERS) {
				initHirelingList();
			}
			
			showGroup = i;
        	for (int j = 0; j < screenGroup.length; j++) {
        		screenGroupAlphaTarget[j] = 0f;
        	}
			screenGroupAlphaTarget[i] = 1f;
			
			// There is no back arrow on the intro or on the final page.
			if (i == SECTION_INTROTEXT || i == SECTION_READYTOSTART) {
				arrowPrev.setVisible(false);
			} else {
				arrowPrev.setVisible(true);
			}
	
			// The next arrow shows whenever a following section exists, except in the companions
			// section, where greyOutHirelings() shows it once two companions are chosen. On the
			// final section, length minus index is 1, so the arrow is hidden.
			if (screenGroup.length - i > 1 && screenGroup[i+1] != null) {
				if (i != SECTION_OTHERMEMBERS) {
					arrowNext.setVisible(true);
				}
			} else {
				arrowNext.setVisible(false);
			}

		}
		
	}

	float lastDelta;
	
	/**
	 * Each frame clears the screen, steps every fade and slide toward its target, records which
	 * requested indices have settled, and draws the stage. Fades change by fadeSpeed * delta, are
	 * clamped at their targets and kept within 0..1; slides use the eased step described at
	 * slideSpeed. Visibility follows alpha, so a fully faded group is neither drawn nor touched.
	 */
	@Override
	public void render (float delta) {

		lastDelta = delta;
		
		game.batch.begin();

		Gdx.gl.glClearColor(0f, 0f, 0f, 1f);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		
        camera.update();
        
        game.batch.setProjectionMatrix(camera.combined);
		
		
        if (allLoaded) {
        	
            for (int i = 0; i < screenGroup.length; i++) {
            	
            	// A section fades in only once every section other than showGroup is fully
            	// transparent, while fading out has no such wait. So a switch runs as a
            	// half-second fade-out followed by a half-second fade-in.
            	if (screenGroupAlpha[i] != screenGroupAlphaTarget[i]) {
            		
            		boolean allFadedOut = true;
            		for (int j = 0; j < screenGroup.length; j++) {
            			if (showGroup != j && screenGroupAlpha[j] > 0f) {
            				allFadedOut = false;
            			}
            		}
            		if (screenGroupAlphaTarget[i] > screenGroupAlpha[i] && allFadedOut) {
                		screenGroupAlpha[i] += (fadeSpeed * delta);
                    	if (screenGroupAlpha[i] > screenGroupAlphaTarget[i]) {
                    		screenGroupAlpha[i] = screenGroupAlphaTarget[i];
                    	}
            		}
            		if (screenGroupAlphaTarget[i] < screenGroupAlpha[i]) {
                		screenGroupAlpha[i] -= (fadeSpeed * delta);
                    	if (screenGroupAlpha[i] < screenGroupAlphaTarget[i]) {
                    		screenGroupAlpha[i] = screenGroupAlphaTarget[i];
                    	}
            		}
            		
            		if (screenGroupAlpha[i] < 0f) {
            			screenGroupAlpha[i] = 0f;
            		}
            		if (screenGroupAlpha[i] > 1f) {
            			screenGroupAlpha[i] = 1f;
            		}
            		if (screenGroupAlpha[i] > 0f) {
            			screenGroup[i].setVisible(true);
            		} else {
            			screenGroup[i].setVisible(false);
            		}
            		screenGroup[i].setColor(1f, 1f, 1f, screenGroupAlpha[i]);
            		
            	} else {
         			// Once the requested section's alpha matches its target, the transition is
         			// over and the page arrows may act again.
         			if (i == showGroup) {
         				showingGroup = showGroup;
         			}
            	}
            	
            }

            // The outgoing shape copy fades out. When its alpha reaches the target, the new shape
            // index becomes current, which lets changeShieldDesign() run again.
            if (coatOfArmsShapeAlpha > coatOfArmsShapeTargetAlpha) {
        		coatOfArmsShapeAlpha -= (fadeSpeed * delta);
            	if (coatOfArmsShapeAlpha < coatOfArmsShapeTargetAlpha) {
            		coatOfArmsShapeAlpha = coatOfArmsShapeTargetAlpha;
            	}
        		
                coatOfArms1New.setColor(coatOfArms1Color.r, coatOfArms1Color.g, coatOfArms1Color.b, coatOfArmsShapeAlpha);
            	
            } else {
            	
            	coatOfArmsShapePosition = coatOfArmsShapePositionNew;
            	
            }
            
            // The incoming logo fades in with the tint rule of the target logo; when it is done,
            // the target index becomes current, which reopens changeLogo(). The outgoing logo
            // below uses the tint rule of the index that is still current during the fade.
            if (logoTargetAlpha > logoAlpha) {
            	logoAlpha += (fadeSpeed * delta);
            	if (logoAlpha > logoTargetAlpha) {
            		logoAlpha = logoTargetAlpha;
            	}
				if (CoatOfArms.COAT_OF_ARMS_LOGOS[coatOfArmsLogoPositionNew].colorizable) {
					coatOfArmsLogo.setColor(coatOfArmsLogoColor.r, coatOfArmsLogoColor.g, coatOfArmsLogoColor.b, logoAlpha);
				} else {
					coatOfArmsLogo.setColor(1f, 1f, 1f, logoAlpha);
				}
            	
            } else {
            	
            	coatOfArmsLogoPosition = coatOfArmsLogoPositionNew;
            	
            }

            if (logoNewTargetAlpha < logoNewAlpha) {
            	logoNewAlpha -= (fadeSpeed * delta);
            	if (logoNewAlpha < logoNewTargetAlpha) {
            		logoNewAlpha = logoNewTargetAlpha;
            	}
				if (CoatOfArms.COAT_OF_ARMS_LOGOS[coatOfArmsLogoPosition].colorizable) {
					coatOfArmsLogoNew.setColor(coatOfArmsLogoColor.r, coatOfArmsLogoColor.g, coatOfArmsLogoColor.b, logoNewAlpha);
				} else {
					coatOfArmsLogoNew.setColor(1f, 1f, 1f, logoNewAlpha);
				}
            	
            }

            // Both logos ease toward their target Y with the same step as the group slides, at
            // least delta per frame, and are clamped so they stop exactly on target.
            if (coatOfArmsLogo.getY() != logoTargetY) {
            	
            	float thisFrameMovement;
            	
            	if (logoTargetY > coatOfArmsLogo.getY()) {

            		// With 30 units to go, a delta of 1/60 and a slideSpeed of 0.2, the step is
            		// 2.5 units. The max() with delta keeps the last fraction of a unit from
            		// shrinking toward zero.
            		thisFrameMovement = Math.max(delta * 1, ((logoTargetY - coatOfArmsLogo.getY()) * delta / slideSpeed));
            		coatOfArmsLogo.setY(coatOfArmsLogo.getY() + thisFrameMovement);
            		if (coatOfArmsLogo.getY() > logoTargetY) {
            			coatOfArmsLogo.setY(logoTargetY);
            		}
            		
            	}
            	
            	if (logoTargetY < coatOfArmsLogo.getY()) {

            		thisFrameMovement = Math.max(delta * 1, ((coatOfArmsLogo.getY() - logoTargetY) * delta / slideSpeed));
            		coatOfArmsLogo.setY(coatOfArmsLogo.getY() - thisFrameMovement);
            		if (coatOfArmsLogo.getY() < logoTargetY) {
            			coatOfArmsLogo.setY(logoTargetY);
            		}
            		
            	}
            	
            }
            
            if (coatOfArmsLogoNew.getY() != logoNewTargetY) {
            	
            	float thisFrameMovement;
            	
            	if (logoNewTargetY > coatOfArmsLogoNew.getY()) {

            		thisFrameMovement = Math.max(delta * 1, ((logoNewTargetY - coatOfArmsLogoNew.getY()) * delta / slideSpeed));
            		coatOfArmsLogoNew.setY(coatOfArmsLogoNew.getY() + thisFrameMovement);
            		if (coatOfArmsLogoNew.getY() > logoNewTargetY) {
            			coatOfArmsLogoNew.setY(logoNewTargetY);
            		}
            		
            	}
            	
            	if (logoNewTargetY < coatOfArmsLogoNew.getY()) {

            		thisFrameMovement = Math.max(delta * 1, ((coatOfArmsLogoNew.getY() - logoNewTargetY) * delta / slideSpeed));
            		coatOfArmsLogoNew.setY(coatOfArmsLogoNew.getY() - thisFrameMovement);
            		if (coatOfArmsLogoNew.getY() < logoNewTargetY) {
            			coatOfArmsLogoNew.setY(logoNewTargetY);
            		}
            		
            	}
            	
            }
            
        	// Class groups fade in and out at the same time, without waiting for each other, while
        	// they slide, so the old and new classes cross-fade.
        	for (int i = 0; i < classGroup.length; i++) {
            	
            	if (classGroupAlpha[i] != classGroupAlphaTarget[i]) {
            		
            		if (
            				classGroupAlphaTarget[i] > classGroupAlpha[i] 
            			) {
            			
                		classGroupAlpha[i] += (fadeSpeed * delta);
                    	if (classGroupAlpha[i] > classGroupAlphaTarget[i]) {
                    		classGroupAlpha[i] = classGroupAlphaTarget[i];
                    	}
            		}
            		if ( classGroupAlphaTarget[i] < classGroupAlpha[i]) {

                		classGroupAlpha[i] -= (fadeSpeed * delta);
                    	if (classGroupAlpha[i] < classGroupAlphaTarget[i]) {
                    		classGroupAlpha[i] = classGroupAlphaTarget[i];
                    	}
            		}
            		
            		if (classGroupAlpha[i] < 0f) {
            			classGroupAlpha[i] = 0f;
            		}
            		if (classGroupAlpha[i] > 1f) {
            			classGroupAlpha[i] = 1f;
            		}
            		if (classGroupAlpha[i] > 0f) {
                        classGroup[i].setVisible(true);
            		} else {
            			classGroup[i].setVisible(false);
            		}
            		classGroup[i].setColor(1f, 1f, 1f, classGroupAlpha[i]);
            		
            	} else {
            		
         			// showingClass follows showClass once that group's alpha has settled.
         			if (i == showClass) {
         				showingClass = showClass;
         			}
         			
            	}
            	
            	if (classGroup[i].getX() != classGroupTargetX[i]) {
                	
                	float thisFrameMovement;
                	
                	if (classGroupTargetX[i] > classGroup[i].getX()) {

                		thisFrameMovement = Math.max(delta * 1, ((classGroupTargetX[i] - classGroup[i].getX()) * delta / slideSpeed));
                		classGroup[i].setX(classGroup[i].getX() + thisFrameMovement);
                		if (classGroup[i].getX() > classGroupTargetX[i]) {
                			classGroup[i].setX(classGroupTargetX[i]);
                		}
                		
                	}
                	
                	if (classGroupTargetX[i] < classGroup[i].getX()) {

                		thisFrameMovement = Math.max(delta * 1, ((classGroup[i].getX() - classGroupTargetX[i]) * delta / slideSpeed));
                		classGroup[i].setX(classGroup[i].getX() - thisFrameMovement);
                		if (classGroup[i].getX() < classGroupTargetX[i]) {
                			classGroup[i].setX(classGroupTargetX[i]);
                		}
                		
                	}
                	
                }
            	
            }

            // Backstory pages follow the same fade and slide rules, and showingBackstory follows
            // showBackstory once that page has settled.
            if (backstoryGroups.size > 0) {

	        	for (int i = 0; i < backstoryGroups.size; i++) {
	            	
	            	if (backstoryGroups.get(i) != null) {
	            		
	            		BackstoryGroup backstoryGroup = backstoryGroups.get(i);
	            		
	                	if (backstoryGroup.alpha != backstoryGroup.alphaTarget) {
	                		
	                		if (backstoryGroup.alphaTarget > backstoryGroup.alpha) {
	                			
	                    		backstoryGroup.alpha += (fadeSpeed * delta);
	                        	if (backstoryGroup.alpha > backstoryGroup.alphaTarget) {
	                        		backstoryGroup.alpha = backstoryGroup.alphaTarget;
	                        	}
	                		}
	                		if (backstoryGroup.alphaTarget < backstoryGroup.alpha) {

	                    		backstoryGroup.alpha -= (fadeSpeed * delta);
	                        	if (backstoryGroup.alpha < backstoryGroup.alphaTarget) {
	                        		backstoryGroup.alpha = backstoryGroup.alphaTarget;
	                        	}
	                		}
	                		
	                		if (backstoryGroup.alpha < 0f) {
	                			backstoryGroup.alpha = 0f;
	                		}
	                		if (backstoryGroup.alpha > 1f) {
	                			backstoryGroup.alpha = 1f;
	                		}
	                		if (backstoryGroup.alpha > 0f) {
	                			backstoryGroup.group.setVisible(true);
	                		} else {
	                			backstoryGroup.group.setVisible(false);
	                		}
	                		backstoryGroup.group.setColor(1f, 1f, 1f, backstoryGroup.alpha);
	                		
	                	} else {
	                		
	             			if (i == showBackstory) {
	             				showingBackstory = showBackstory;
	             			}
	             			
	                	}

	                	if (backstoryGroup.group.getX() != backstoryGroup.targetX) {
	                    	
	                    	float thisFrameMovement;
	                    	
	                    	if (backstoryGroup.targetX > backstoryGroup.group.getX()) {
	
	                    		thisFrameMovement = Math.max(delta * 1, ((backstoryGroup.targetX - backstoryGroup.group.getX()) * delta / slideSpeed));
	                    		backstoryGroup.group.setX(backstoryGroup.group.getX() + thisFrameMovement);
	                    		if (backstoryGroup.group.getX() > backstoryGroup.targetX) {
	                    			backstoryGroup.group.setX(backstoryGroup.targetX);
	                    		}
	                    		
	                    	}
	                    	
	                    	if (backstoryGroup.targetX < backstoryGroup.group.getX()) {
	
	                    		thisFrameMovement = Math.max(delta * 1, ((backstoryGroup.group.getX() - backstoryGroup.targetX) * delta / slideSpeed));
	                    		backstoryGroup.group.setX(backstoryGroup.group.getX() - thisFrameMovement);
	                    		if (backstoryGroup.group.getX() < backstoryGroup.targetX) {
	                    			backstoryGroup.group.setX(backstoryGroup.targetX);
	                    		}
	                    		
	                    	}
	                    	
	                    }
	                	
	            	}
	            	
	            }
	            
            }

			// World generation starts only after the final section has fully faded in, so the
			// waiting text is on screen first.
			if (showingGroup == SECTION_READYTOSTART) {
				if (arrowPrev != null) arrowPrev.setVisible(false);
				generateStrategicState();
				// The stage has been disposed and the screen replaced, so nothing more is drawn.
				game.batch.end();
				return;
			}

        }

		game.batch.end();

		// The stage is drawn before act(), so changes made by actions in this frame show on the
		// next one.
		stage.draw();
		stage.act();
		
	}
	
	
	@Override
	public void create () {
		
	}

	
	@Override
	public void render () {
		
	}

	/**
	 * This processor never consumes key presses; navigation happens on release, in keyUp().
	 */
	@Override
	public boolean keyDown(int keycode) {
		return false;
	}

	/**
	 * Escape or Back goes to the previous section, or from the intro back to the main menu after
	 * disposing this screen. Nothing happens once world generation has started, and only the
	 * main-menu case reports the key as consumed.
	 */
	@Override
	public boolean keyUp(int keycode) {

		boolean consumed = false;

		if (keycode == Keys.ESCAPE || keycode == Keys.BACK) {
			
			if (!generatingStrategicStateNow) {
				
				if (showingGroup == 0) {
					dispose();
					game.setScreen(new MainMenuScreen(game));
		        	consumed = true;
				} else {
					// Unlike the page arrows, the back key does not wait for a running transition
					// to finish; showScreenGroup() takes the request directly.
					int prevGroup = showingGroup - 1;
					if (prevGroup >= 0 && prevGroup < screenGroup.length && screenGroup[prevGroup] != null) {
						showScreenGroup(prevGroup);
					}
				}
			}
		}
		
		return consumed;

	}

	/**
	 * The remaining InputProcessor methods pass every event on, leaving touch handling to the
	 * stage.
	 */
	@Override
	public boolean keyTyped(char character) {
		return false;
	}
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
	 * Lays out every actor against the visible edges HLgame.screenLeft, screenRight, screenTop and
	 * screenBottom, and against HLgame.margin, all set by resize(). Labels are placed top-down
	 * from the screen top, each relative to the one above, so the order of the statements matters.
	 * The class layout hangs off nextClass, and the backstory pages repeat the placement from
	 * showBackstories(). It runs only after getAssets() has finished.
	 */
	public void repositionActors () {
		
		if (allLoaded) {
			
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
			markerTopLeft.setPosition(HLgame.screenLeft + 1, HLgame.screenTop - markerTopLeft.getHeight() - 1);
			markerTopRight.setPosition(HLgame.screenRight - markerTopRight.getWidth() - 1, HLgame.screenTop - markerTopRight.getHeight() - 1);
			markerBottomLeft.setPosition(HLgame.screenLeft + 1, HLgame.screenBottom + 1);
			markerBottomRight.setPosition(HLgame.screenRight - markerBottomRight.getWidth() - 1, HLgame.screenBottom + 1);
			
			// The page arrows sit one margin in from the bottom corners. Many overlays below use
			// arrowNext's top edge as their lower bound, so the arrows are placed first.
			arrowNext.setPosition(HLgame.screenRight - arrowNext.getWidth() - HLgame.margin, HLgame.screenBottom + HLgame.margin);
			arrowPrev.setPosition(HLgame.screenLeft + HLgame.margin, arrowNext.getY());
			
			centerLabel(labelIntroText);
			// The intro text sits at 30% of the visible height.
			labelIntroText.setY(Math.round(HLgame.screenBottom + (HLgame.screenTop - HLgame.screenBottom) * 0.3f));            	

			centerLabel(labelNameYourCharacter);
			labelNameYourCharacter.setY((float) Math.floor(HLgame.screenTop - labelNameYourCharacter.getPrefHeight() - HLgame.margin));            	

			characterName.setWidth(HLgame.screenRight - HLgame.screenLeft - HLgame.margin * 2);
			characterName.setPosition(
		        		Math.round(HLgame.screenLeft + (HLgame.screenRight - HLgame.screenLeft)/2 - characterName.getWidth() / 2), 
		        		labelNameYourCharacter.getY() - characterName.getHeight() - 6);
			labelSuggestName.setPosition(
		        		Math.round(HLgame.screenLeft + (HLgame.screenRight - HLgame.screenLeft)/2 - labelSuggestName.getWidth() / 2), 
		        		characterName.getY() - labelSuggestName.getPrefHeight() - 10);
			
			// The class arrows are at 48% of the game height. The icons are centered vertically on
			// them, the names sit one margin below the icons, and the descriptions one margin
			// below the names.
			nextClass.setPosition(HLgame.screenRight - nextClass.getWidth() - HLgame.margin * 2, Math.round(HLgame.gameH * 0.48f));
			prevClass.setPosition(HLgame.screenLeft + HLgame.margin * 2, nextClass.getY());
			// Centered vertically halfway between the top of the class arrows and the name
			// suggestion label.
			decoration1.setPosition(
					Math.round(HLgame.screenLeft + (HLgame.screenRight - HLgame.screenLeft)/2 - decoration1.getWidth() / 2),
					Math.round((nextClass.getY() + nextClass.getHeight()) + (labelSuggestName.getY() - (nextClass.getY() + nextClass.getHeight()))/2) - decoration1.getHeight()/2
			);
			for (int i = 0; i < 3; i++) {            	
	                classIcon[i].setPosition(
		                		Math.round(HLgame.gameW / 2f - classIcon[i].getWidth() / 2),
		                		Math.round((nextClass.getY() + nextClass.getHeight()/2) - classIcon[i].getHeight()/2)
		                );
	                className[i].setPosition(
		                		Math.round(HLgame.gameW / 2f - className[i].getWidth() / 2),
		                		Math.round(classIcon[i].getY() - className[i].getPrefHeight()) - HLgame.margin
		                );
	            	classDescription[i].setWidth(HLgame.screenRight - HLgame.screenLeft - HLgame.margin * 2);
	            	classDescription[i].setPosition(
	                		Math.round(HLgame.screenLeft + (HLgame.screenRight - HLgame.screenLeft)/2 - classDescription[i].getWidth() / 2), 
	                		className[i].getY() - classDescription[i].getPrefHeight() - HLgame.margin
	                );
	            	
	            	classGroupOverlay[i].setSize(
	            			Math.round(HLgame.screenRight - HLgame.screenLeft - HLgame.margin * 2), 
	            			Math.round((classIcon[i].getY() + classIcon[i].getHeight()) - ((arrowNext.getY() + arrowNext.getHeight()) + HLgame.margin * 2))
            		);
	            	classGroupOverlay[i].setPosition(
	            			Math.round(HLgame.gameW / 2f - classGroupOverlay[i].getWidth() / 2), 
	            			Math.round((arrowNext.getY() + arrowNext.getHeight()) + HLgame.margin * 2)
	            	);

	            	
			}
			
			centerLabel(labelSelectBackstory);
			labelSelectBackstory.setY(Math.round(HLgame.screenTop - labelSelectBackstory.getPrefHeight() - HLgame.margin));            	
			
			centerLabel(labelNameYourAdventuringCompany);
			// The company heading shares the backstory heading's Y, so both sections start at the
			// same height.
			labelNameYourAdventuringCompany.setPosition(
		        		Math.round(HLgame.screenLeft + (HLgame.screenRight - HLgame.screenLeft)/2 - labelNameYourAdventuringCompany.getWidth() / 2), 
		        		labelSelectBackstory.getY());

			// The company field copies the character field's width and x.
			companyName.setWidth(characterName.getWidth());
			companyName.setPosition(
					characterName.getX(),
					labelNameYourAdventuringCompany.getY() - companyName.getHeight() - 6);
			labelSuggestNameCompany.setPosition(
					Math.round(HLgame.screenLeft + (HLgame.screenRight - HLgame.screenLeft)/2 - labelSuggestNameCompany.getWidth() / 2), 
					Math.round(companyName.getY() - labelSuggestNameCompany.getPrefHeight() - 13));
			decoration2.setPosition(
					Math.round(HLgame.screenLeft + (HLgame.screenRight - HLgame.screenLeft)/2 - decoration2.getWidth() / 2),
					Math.round((nextLogo.getY() + nextLogo.getHeight()) + (labelSuggestNameCompany.getY() - (nextLogo.getY() + nextLogo.getHeight()))/2) - decoration2.getHeight()/2
			);
			
			
            centerLabel(labelChooseOtherMembers);
            labelChooseOtherMembers.setPosition(
            		Math.round(HLgame.screenLeft + (HLgame.screenRight - HLgame.screenLeft)/2 - labelChooseOtherMembers.getWidth() / 2), 
            		Math.round(HLgame.screenTop - labelChooseOtherMembers.getPrefHeight() - HLgame.margin));
            
            
            nextBackstory.setPosition(
            		HLgame.screenRight - nextBackstory.getWidth() - HLgame.margin, 
					Math.round(labelSelectBackstory.getY() - nextBackstory.getHeight() - HLgame.margin * 2 - 5));
            
            prevBackstory.setPosition(HLgame.screenLeft + HLgame.margin, nextBackstory.getY());
            
            for (BackstoryGroup newBackstoryGroup : backstoryGroups) {
				newBackstoryGroup.name.setWidth(HLgame.screenRight - HLgame.screenLeft - HLgame.margin * 2);
				newBackstoryGroup.name.setPosition(Math.round(HLgame.gameW / 2f - newBackstoryGroup.name.getWidth() / 2), Math.round(labelSelectBackstory.getY() - newBackstoryGroup.name.getPrefHeight()) - HLgame.margin * 2);
				newBackstoryGroup.description.setWidth(HLgame.screenRight - HLgame.screenLeft - HLgame.margin * 2);
				newBackstoryGroup.description.setPosition(Math.round(HLgame.screenLeft + (HLgame.screenRight - HLgame.screenLeft)/2 - newBackstoryGroup.description.getWidth() / 2), 
						Math.round(newBackstoryGroup.name.getY() - newBackstoryGroup.description.getPrefHeight()) - HLgame.margin * 2);
	        	newBackstoryGroup.overlay.setSize(
	        			HLgame.screenRight - HLgame.screenLeft - HLgame.margin * 2,
	        			labelSelectBackstory.getY() - HLgame.margin * 2 - ((arrowNext.getY() + arrowNext.getHeight()) + HLgame.margin * 2)
	        	);
	        	newBackstoryGroup.overlay.setPosition(
	    			HLgame.gameW / 2f - newBackstoryGroup.overlay.getWidth() / 2,
	    			(arrowNext.getY() + arrowNext.getHeight()) + HLgame.margin * 2
				);
            }

            // After a resize the companion slots are rebuilt from the same candidates so their
            // widths follow the new screen; selections survive because they live in
            // selectedHirelings.
            if (hirelingsGroup != null && initialHirelingPool != null) {
            	showHirelingPool(initialHirelingPool);
        		hirelingsGroup.setPosition((float) Math.floor(HLgame.gameW / 2f), (float) Math.floor(HLgame.gameH * 0.55f));
            }
            
            
        	// labelInitializing is centered in the visible area, replacing the centering on the
        	// game area done in getAssets().
        	labelInitializing.setPosition(
        		Math.round(HLgame.screenLeft + (HLgame.screenRight - HLgame.screenLeft)/2 - labelInitializing.getWidth() / 2), 
        		Math.round(HLgame.screenBottom + (HLgame.screenTop - HLgame.screenBottom)/2 - labelInitializing.getHeight() / 2)
            );
            
		}
		
	}
	
	/**
	 * Sets each slot to the visible width minus one unit and one margin per side, and shifts it
	 * within the table by -screenLeft + margin. It does nothing before loading ends or when there
	 * are no slots.
	 */
	public void resizeHireSlots () {
		
		if (allLoaded && allHireSlots != null && allHireSlots.size > 0) {
			
 			for (HireSlot hireSlot : allHireSlots) {

 				hireSlot.resizeToPixels((int) (HLgame.screenRight - HLgame.screenLeft - 1 - HLgame.margin * 2));
                hireSlot.hireSlotGroup.setX(0 - HLgame.screenLeft + HLgame.margin);
 				
 			}
 			
		}
		
	}
	
	/**
	 * Picks a whole-number scale, updates the viewport, derives the visible world edges and the
	 * margin from the gutters, and then lays the screen out again. The scale is the larger of
	 * width/gameW and height/gameH, each rounded up; a 1000 x 600 window over a 300 x 200 game,
	 * for example, gives max(4, 3) = 4.
	 */
	@Override
	public void resize(int width, int height) {
		
		int widthScale = (int) Math.ceil((float) width / HLgame.gameW);
		int heightScale = (int) Math.ceil((float) height / HLgame.gameH);
		int newScale = Math.max(widthScale, heightScale);
		// Except when HLgame.platform is 1, a display with density under 1.5 uses one scale step
		// less, but never less than 2.
		if (HLgame.platform != 1 && Gdx.graphics.getDensity() < 1.5f) {
			newScale = Math.max(2, newScale - 1);
		}
		int multiplesWidth = newScale * HLgame.gameW;
		int multiplesHeight = newScale * HLgame.gameH;
		// The viewport is updated to at least the scale multiple of the game size, and the true
		// flag centers the camera.
		stage.getViewport().update(
			Math.max(multiplesWidth, Gdx.graphics.getWidth()),
			Math.max(multiplesHeight, Gdx.graphics.getHeight()),
			true
		);
		
		// Large gutters relative to the scale switch on HLgame.narrowMode and shortMode; this
		// method only ever sets them to true.
		if (Math.abs(viewport.getRightGutterWidth()) > (newScale) * 29) {
			HLgame.narrowMode = true;
		}
		if (Math.abs(viewport.getTopGutterHeight()) > (newScale)*26) {
			HLgame.shortMode = true;
		}
		
		// Gutters are in screen pixels. Dividing by the scale turns them into world units, and
		// halving that gives the amount by which the camera is shifted.
		camera.position.set(
			viewport.getWorldWidth() / 2 - viewport.getRightGutterWidth() / (newScale * 2), 
			viewport.getWorldHeight() / 2 - viewport.getTopGutterHeight() / (newScale * 2), 
			0
		);

		// These are the edges of the visible world area. Top and right are floored and pulled in
		// by one unit so they lie on the last visible whole unit, and left and bottom are
		// truncated to int.
		HLgame.screenTop = (float) Math.floor(viewport.getWorldHeight() + viewport.getTopGutterHeight() / (newScale * 2)) - 1f;
		HLgame.screenLeft = (int) (0 - viewport.getRightGutterWidth() / (newScale * 2));
		HLgame.screenRight = (float) Math.floor(viewport.getWorldWidth() + viewport.getRightGutterWidth() / (newScale * 2)) - 1f;
		HLgame.screenBottom = (int) (- viewport.getTopGutterHeight() / (newScale * 2));

		// The margin is a twentieth of the game width when neither gutter is more negative than a
		// fifth of the window width (-200 or more for a 1000-pixel window); otherwise it is a
		// fortieth.
		if (viewport.getRightGutterWidth() >= -(Gdx.graphics.getWidth()/5) && viewport.getTopGutterHeight() >= -(Gdx.graphics.getWidth()/5)) {
			HLgame.margin = HLgame.gameW / 20;
		} else {
			HLgame.margin = HLgame.gameW / 40;
		}
		
		// The layout depends on the edges just computed, so it runs last.
		repositionActors();
		
	}

	/**
	 * The Screen lifecycle hooks are left empty; all setup happens in the constructor.
	 */
	@Override
	public void show() {
		
	}

	@Override
	public void hide() {
		
	}

	@Override
	public void pause() {
		
	}

	@Override
	public void resume() {
		
	}

	/**
	 * Releases the stage, with its actors and listeners, and the asset manager. This class calls
	 * it itself before switching screens, in keyUp() and in generateStrategicState().
	 */
	@Override
	public void dispose () {

		if (stage != null) { stage.dispose(); }
		assetManager.dispose();
		
	}

}
