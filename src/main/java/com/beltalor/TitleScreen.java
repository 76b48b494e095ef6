/*
 * Runs the title menu as a state machine over the static integers state and nextState. Listeners
 * and the back key only write nextState; render fades a black overlay to full opacity before
 * copying it into state, then switches on the group or pane for that state. The constructor queues
 * assets, render polls the asset manager every frame, and buildScreen runs once loading completes:
 * it restores saved data, builds every widget and listener, and sets ready. updateLayout places
 * everything from the Game view bounds that resize computes. Until the privacy level reaches 2,
 * any committed state outside 16 to 18 is redirected to 16.
 */
package com.beltalor;

import java.util.Locale;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.viewport.ScalingViewport;
import com.badlogic.gdx.utils.viewport.Viewport;

public class TitleScreen implements Screen {
	//screen states: 0 main menu, 1 credits, 2 settings, 3 overwrite prompt, 4 company creation, 5 world map,
	//7 contribute, 8 start summary, 9 autosave prompt, 10 outdated save prompt, 11 company score,
	//12 previous parties, 15 loading autosave, 16 privacy policy, 17 ads settings, 18 analytics settings
	static int state;
	/**
	 * Pending target of the state machine. Writers only set it, and render copies it into state on
	 * the frame the overlay becomes fully opaque. A value changed again while the fade is still
	 * running is picked up by that same fade. Both fields are static, so they outlive this
	 * instance and are shared by every TitleScreen.
	 */
	static int nextState;
	
	/**
	 * Static styles filled by createStyles. The button listeners below switch a label between a
	 * base style and its hover counterpart while a press is held, so these must be set before any
	 * listener can fire.
	 */
	static LabelStyle buttonStyle;
	static LabelStyle buttonHoverStyle;
	static LabelStyle linkStyle;
	static LabelStyle linkHoverStyle;
	static LabelStyle headingStyle;
	static LabelStyle plainStyle;
	static LabelStyle faintStyle;
	static LabelStyle paragraphStyle;
	static LabelStyle titleStyle;
	static LabelStyle textStyle;
	static LabelStyle pressedButtonStyle;
	static LabelStyle secondaryStyle;
	
	/**
	 * Owner of the batch that render uses as game.stage for the loading texts. It also receives
	 * the new CompanyCreationScreen or WorldMapScreen created in states 4 and 5.
	 */
	final Game game;
	
	OrthographicCamera camera;
	Viewport viewport;
	Stage stage;
	
	int frameCounter = 0;
	
	Label summaryLabel;
	ScrollPane creditsPane, companyPane, contributePane, privacyPane, adsPane, analyticsPane;
	Image previousPartiesButton;
	Image topLeftMarker, topRightMarker, bottomLeftMarker, bottomRightMarker;
	boolean markersVisible = false;
	
	/**
	 * Opacity of fadeOverlay and the value it is moving toward, both kept within 0 to 1. render
	 * resets fadeTarget every frame: 1 while state differs from nextState, 0 otherwise.
	 */
	float fadeAlpha, fadeTarget;
	
	private Label musicCreditsHeader, musicCreditsNames, libgdxCredit, libgdxHeader, companyScoreLabel, companyScoreValue, artContributorsHeader, artContributorsNames, createdByHeader, createdByName, musicTracksHeader, musicTracksList, gameTitleLabel, contributeLabel, nopeLabel;
	
	CoatOfArmsWidget coatWidget;
	Image coatHighlight;
	HeroBookScreen partyPreview;
	Label continueLabel, partyNameLabel;
	Image partyPanel;
	
	private Label buyButton, privacyNoticeLabel, adsExplanationLabel, analyticsExplanationLabel, customizePrivacyButton, viewPrivacyPolicyButton, acceptButton, seePersonalizedAdsButton, seeNonPersonalizedAdsButton, allowAnalyticsButton, disableAnalyticsButton, turnSoundButton, turnMusicButton, resetPrivacyButton, warningLabel, showAdButton, playRandomTrackButton, versionLabel;
	
	Label[] menuButtons;
	Label yesButton, noButton, overwriteWarning, loadSavedWarning, yesRiskButton, newAdventureButton, loadAutosaveButton, startOverButton, existingGameWarning, whateverButton;
	
	String coatOfArmsAtlasPath = "sprites/coatofarms.pack";
	String worldTilesAtlasPath = "sprites/worldtiles" + Game.worldTilesVariant + ".pack";
	
	AssetManager assetManager = new AssetManager();
	float loadProgress = 0f;
	
	/**
	 * Set true only at the end of buildScreen. Until then render keeps polling the asset manager
	 * instead of running the state machine, and updateLayout skips its whole body.
	 */
	boolean ready = false;
	
	Image fadeOverlay = new Image();
	/**
	 * Opacity change per second of fadeOverlay. At 60 frames per second each frame moves fadeAlpha
	 * by 4/60 ≈ 0.067, so a full fade-out takes 15 frames (0.25 s) and the fade back in takes as
	 * long again.
	 */
	float fadeSpeed = 4;
	boolean fading = false;
	/**
	 * While this or Game.menuLocked is true, render stops stepping fadeAlpha and takes the commit
	 * branch instead. A pending change is then committed only if the overlay already happens to be
	 * at exactly 1.
	 */
	boolean fadeLocked = false;
	
	/**
	 * Gradient layer that render switches on in states 1, 11 and 7 and off in states 0, 15, 16, 17
	 * and 18. updateLayout places it relative to the seal and the credits pane.
	 */
	Image dimOverlay = new Image();
	
	/**
	 * State of the ten-tap gesture on the coat of arms. lastClickTime marks the start of the
	 * current ten-second window, not the time of the latest tap, so taps are counted from when the
	 * window opened.
	 */
	int clickCount = 0;
	long lastClickTime = 0;
	
	/**
	 * Party score as a whole percentage, e.g. calculateScore() of 0.734 gives Math.round(73.4) =
	 * 73 and the text "73%". It is set in buildScreen only when a world state exists and otherwise
	 * stays empty.
	 */
	String scoreText = "";
	
	Image backgroundImage = new Image();
	Image sealButton = new Image();
	
	/**
	 * Vertical step between main-menu rows in updateLayout, added once per row above the base
	 * height of viewBottom + tileSize * 2.
	 */
	int rowSpacing = 28;
	
	/**
	 * One container per prompt or page. Each is handed to the stage once in buildScreen, and
	 * render only flips which one is switched on. The pairing follows content, not the group
	 * names: autosaveGroup serves state 3, saveChoiceGroup state 9 and overwriteGroup state 10.
	 */
	private Group mainGroup = new Group();
	private Group overwriteGroup = new Group();
	private Group autosaveGroup = new Group();
	private Group saveChoiceGroup = new Group();
	private Group startSummaryGroup = new Group();
	private Group creditsGroup = new Group();
	private Group companyGroup = new Group();
	private Group settingsGroup = new Group();
	private Group contributeGroup = new Group();
	private Group privacyGroup = new Group();
	private Group adsGroup = new Group();
	private Group analyticsGroup = new Group();
	/**
	 * Holds the root of the HeroBookScreen built when the book button is released. render switches
	 * it on only in state 12 and off again in states 0 and 15.
	 */
	Group previousPartiesPanel = new Group();
	/**
	 * Header of the main menu: coat of arms, the continue line, the party name and the invisible
	 * partyPanel hit area, all placed together by updateLayout.
	 */
	Group headerGroup = new Group();
	
	/**
	 * Each path is queued in queueAssets and read back through the same field in buildScreen,
	 * which copies the sound into a Game field. The coins pair ends up in Game.soundEffect and
	 * Game.loopingSound.
	 */
	String paperFlipBigSoundPath = "sounds/paper_flip_big.mp3";
	String paperFlipSmallSoundPath = "sounds/paper_flip_small.mp3";
	String thumpSoundPath = "sounds/thump.mp3";
	String burnSoundPath = "sounds/burn.mp3";
	String coinsPickUpSoundPath = "sounds/coins_pick_up.mp3";
	String coinsSoundPath = "sounds/coins.mp3";
	
	boolean splashShown = false;
	
	/**
	 * Counts render frames spent in state 15. The autosave load runs when the count equals 1, the
	 * second such frame. The counter is never reset in this class, so that load can run at most
	 * once per TitleScreen instance.
	 */
	int loadFrames = 0;
	
	/**
	 * Sets up the camera, viewport and stage but builds no widgets. Those need the queued atlases
	 * and sounds, so buildScreen runs later from render once the asset manager reports that
	 * loading is finished.
	 */
	public TitleScreen(Game game) {
		this.game = game;

		splashShown = false;
		
		Game.lastViewWidth = 0;
		Game.lastViewHeight = 0;
		
		frameCounter = 0;
		queueAssets();
		
		nextState = 0;
		state = 0;
		
		// Both fields start at 16 when acceptance is below 2, so state already equals nextState.
		// The privacy pane is therefore shown without a fade-out, unless buildScreen later
		// requests the autosave prompt.
		if(Game.acceptedPrivacyPolicy < 2) {
			nextState = 16;
			state = 16;
		}
		
		camera = new OrthographicCamera();
		camera.a(false, Game.viewWidth, Game.viewHeight);
		// Scaling.fill stretches the fixed viewWidth × viewHeight area until it covers the whole
		// window, so part of it can fall outside the screen. resize derives the Game.view* bounds
		// that layout uses to stay inside what remains visible.
		viewport = new ScalingViewport(Scaling.fill, Game.viewWidth, Game.viewHeight, camera);
		stage = new Stage(viewport);
				
		Gdx.input.b(true);
		// Input goes to this stage. Every click listener and the back-key listener are attached
		// later, in buildScreen, so input before loading finishes reaches no widgets.
		Gdx.input.setInputProcessor(stage);
	}
	
	/**
	 * Builds the shared styles from Game's fonts. It must run before any Label that uses them is
	 * created, which is why buildScreen calls it right after the background. Each hover or pressed
	 * variant keeps its base font and changes only the colour, to red.
	 */
	public void createStyles() {
		textStyle = new LabelStyle(Game.smallFont, new Color(1,1,1,1));
		pressedButtonStyle = new LabelStyle(Game.smallFont, new Color(1,0,0,1));
		secondaryStyle = new LabelStyle(Game.smallFont, new Color(0,0.5f,1,1));
		
		titleStyle = new LabelStyle(Game.veniceFont, new Color(1,1,1,1));
		
		buttonStyle = new LabelStyle(Game.smallBoldFont, new Color(1,1,1,1));
		buttonHoverStyle = new LabelStyle(Game.smallBoldFont, new Color(1,0,0,1));
		
		linkStyle = new LabelStyle(Game.smallFont, new Color(0,0.5f,1,1));
		linkHoverStyle = new LabelStyle(Game.smallFont, new Color(1,0,0,1));
		
		// Alpha below 1 dims these styles: paragraphs and headings are drawn at 60 % opacity, and
		// the faint style used by the version label at 15 %.
		paragraphStyle = new LabelStyle(Game.smallBoldFont, new Color(1,1,1,0.6f));
		headingStyle = new LabelStyle(Game.oqFont, new Color(1,1,1,0.6f));
		faintStyle = new LabelStyle(Game.oqFont, new Color(1,1,1,0.15f));
		plainStyle = new LabelStyle(Game.oqFont, new Color(1,1,1,1f));
	}
	
	/**
	 * Only queues the assets; loading advances while render polls the manager each frame. The
	 * world tile path already contains Game.worldTilesVariant, read once when the field was
	 * initialised.
	 */
	public void queueAssets() {
		assetManager.b(coatOfArmsAtlasPath, TextureAtlas.class);
		assetManager.b(paperFlipBigSoundPath, Sound.class);
		assetManager.b(thumpSoundPath, Sound.class);
		assetManager.b(burnSoundPath, Sound.class);
		
		assetManager.b(worldTilesAtlasPath, TextureAtlas.class);
		
		assetManager.b(paperFlipSmallSoundPath, Sound.class);
		
		assetManager.b(coinsSoundPath, Sound.class);
		assetManager.b(coinsPickUpSoundPath, Sound.class);
	}
	
	/**
	 * Runs once, on the first render frame after loading completes. It copies loaded assets into
	 * Game's shared fields, restores world, tactical and hero-book data, builds every page with
	 * its listeners, sets ready, lays everything out and starts music. Most widget building sits
	 * inside the Game.paperUiAtlas check; the book button and header are built after it.
	 */
	public void buildScreen() {
		// The coat-of-arms atlas replaces Game.secondaryAtlas on every build. The tile atlas is
		// taken only while Game.tileTextures is still null, so one set earlier is kept; if the
		// check fails, only an error line is printed.
		if(assetManager.c(coatOfArmsAtlasPath)) Game.secondaryAtlas = (TextureAtlas) assetManager.a(coatOfArmsAtlasPath);
		
		if(Game.tileTextures == null) {
			if(assetManager.c(worldTilesAtlasPath)) Game.tileTextures = (TextureAtlas) assetManager.a(worldTilesAtlasPath);
			else System.out.println("ERROR LOADING " + worldTilesAtlasPath);
		}
		
		boolean gameLoaded;
		
		// Pending world changes are applied to the world state already in memory instead of
		// reloading it from storage; both paths count as a loaded game. The tactical state is
		// restored only for a loaded game.
		if(Game.worldChangesPending && Game.currentWorldState != null) {
			Game.currentWorldState.applyWorldChanges();
			gameLoaded = true;
		} else {
			gameLoaded = Game.loadCurrentState();
		}
		
		// The hero book is reloaded on every build and may be null. The book button and the
		// state-0 handling in render both check for null before reading previousParties.
		Game.bookOfHeroes = Game.loadBookOfHeroes2();
		
		if(Game.bookOfHeroes != null) {
		
		}
		
		if(gameLoaded) Game.loadTacticalState();
		
		Color markerColor = new Color(1,0,0,1);
		topLeftMarker = new Image();
		topLeftMarker.a(new TextureRegionDrawable(Game.paperUiAtlas.c("marker_topleft")));
		topLeftMarker.a(markerColor);
		topLeftMarker.b(16,16);
		bottomLeftMarker = new Image();
		bottomLeftMarker.a(new TextureRegionDrawable(Game.paperUiAtlas.c("marker_bottomleft")));
		bottomLeftMarker.a(markerColor);
		bottomLeftMarker.b(16,16);
		topRightMarker = new Image();
		topRightMarker.a(new TextureRegionDrawable(Game.paperUiAtlas.c("marker_topright")));
		topRightMarker.a(markerColor);
		topRightMarker.b(16,16);
		bottomRightMarker = new Image();
		bottomRightMarker.a(new TextureRegionDrawable(Game.paperUiAtlas.c("marker_bottomright")));
		bottomRightMarker.a(markerColor);
		bottomRightMarker.b(16,16);
		
		// Each sound is copied only if the asset manager's check for its path passes, so a sound
		// that failed to load leaves the earlier Game field in place.
		if(assetManager.c(paperFlipBigSoundPath)) Game.paperFlipBigSound = (Sound) assetManager.a(paperFlipBigSoundPath);
		if(assetManager.c(paperFlipSmallSoundPath)) Game.paperFlipSmallSound = (Sound) assetManager.a(paperFlipSmallSoundPath);
		if(assetManager.c(thumpSoundPath)) Game.thumpSound = (Sound) assetManager.a(thumpSoundPath);
		if(assetManager.c(burnSoundPath)) Game.burnSound = (Sound) assetManager.a(burnSoundPath);
		
		if(assetManager.c(coinsSoundPath)) Game.soundEffect = (Sound) assetManager.a(coinsSoundPath);
		if(assetManager.c(coinsPickUpSoundPath)) Game.loopingSound = (Sound) assetManager.a(coinsPickUpSoundPath);
		
		
		if(Game.paperUiAtlas != null) {
			
			backgroundImage.a(new TextureRegionDrawable(Game.paperUiAtlas.c("white")));
			backgroundImage.a(0,0);
			backgroundImage.b(0.1f,0.1f,0.1f,1);
			backgroundImage.b(Game.viewWidth, Game.viewHeight);
			backgroundImage.a(Touchable.disabled);
			stage.b(backgroundImage);
			
			createStyles();
			
			stage.b(settingsGroup);
			settingsGroup.a(false);
			
			// The label text follows the current Game.soundOn, so it always names the action a tap
			// will take.
			turnSoundButton = new Label("TURN SOUND OFF", buttonStyle);
			turnSoundButton.g(1);
			if(!Game.soundOn) turnSoundButton.a((CharSequence) "TURN SOUND ON");
			turnSoundButton.b(1);
			turnSoundButton.e(turnSoundButton.l() + 8);
			turnSoundButton.a(new ClickListener(){
				boolean pressed = false;
				boolean inside = false;
				// Returning true claims the touch, so this listener also receives touchUp for the
				// same pointer. pressed records that the press began on this label; enter and exit
				// only recolour while pressed, so a mouse just hovering over the label leaves its
				// style alone.
				@Override
				public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
					pressed = true;
					inside = true;
					turnSoundButton.a(buttonHoverStyle);
					return true;
				}
				@Override
				public void enter (InputEvent event, float x, float y, int pointer, Actor fromActor) {
					if(pressed) turnSoundButton.a(buttonHoverStyle);
					inside = true;
					super.enter(event, x, y, pointer, fromActor);
				}
				@Override
				public void exit (InputEvent event, float x, float y, int pointer, Actor toActor) {
					if(pressed) turnSoundButton.a(buttonStyle);
					inside = false;
					super.exit(event, x, y, pointer, toActor);
				}
				// touchUp arrives wherever the pointer is released. inside, kept up to date by
				// enter and exit, decides whether the release counts as a tap, so sliding off the
				// label before letting go cancels it. The style is restored either way. A tap
				// toggles Game.soundOn, relabels the button and saves preferences.
				@Override
				public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
					pressed = false;
					turnSoundButton.a(buttonStyle);
					if(inside) {
						if(Game.soundOn) {
							Game.soundOn = false;
							turnSoundButton.a((CharSequence) "TURN SOUND ON");
						} else {
							Game.soundOn = true;
							turnSoundButton.a((CharSequence) "TURN SOUND OFF");
						}
						Game.savePreferences();
					}
				}
			});
			settingsGroup.b(turnSoundButton);
			
			turnMusicButton = new Label("TURN MUSIC OFF", buttonStyle);
			turnMusicButton.g(1);
			if(!Game.musicOn) turnMusicButton.a((CharSequence) "TURN MUSIC ON");
			turnMusicButton.b(1);
			turnMusicButton.e(turnMusicButton.l() + 8);
			turnMusicButton.a(new ClickListener(){
				boolean pressed = false;
				boolean inside = false;
				@Override
				public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
					pressed = true;
					inside = true;
					turnMusicButton.a(buttonHoverStyle);
					return true;
				}
				@Override
				public void enter (InputEvent event, float x, float y, int pointer, Actor fromActor) {
					if(pressed) turnMusicButton.a(buttonHoverStyle);
					inside = true;
					super.enter(event, x, y, pointer, fromActor);
				}
				@Override
				public void exit (InputEvent event, float x, float y, int pointer, Actor toActor) {
					if(pressed) turnMusicButton.a(buttonStyle);
					inside = false;
					super.exit(event, x, y, pointer, toActor);
				}
				// Turning music off also calls b on Game.currentMusic when it is non-null and
				// sends platform event 102. Turning it back on only flips the flag and the label,
				// so nothing in this listener restarts a track.
				@Override
				public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
					pressed = false;
					turnMusicButton.a(buttonStyle);
					if(inside) {
						if(Game.musicOn) {
							Game.musicOn = false;
							if(Game.currentMusic != null) Game.currentMusic.b();
							Game.platform.sendEvent(102, Game.platformEventArg);
							turnMusicButton.a((CharSequence) "TURN MUSIC ON");
						} else {
							Game.musicOn = true;
							turnMusicButton.a((CharSequence) "TURN MUSIC OFF");
						}
						Game.savePreferences();
					}
				}
			});
			settingsGroup.b(turnMusicButton);
			
			
			resetPrivacyButton = new Label("RESET PRIVACY SETTINGS", buttonStyle);
			resetPrivacyButton.g(1);
			resetPrivacyButton.b(1);
			resetPrivacyButton.c(true);
			resetPrivacyButton.a(new ClickListener(){
				boolean pressed = false;
				boolean inside = false;
				@Override
				public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
					pressed = true;
					inside = true;
					resetPrivacyButton.a(buttonHoverStyle);
					return true;
				}
				@Override
				public void enter (InputEvent event, float x, float y, int pointer, Actor fromActor) {
					if(pressed) resetPrivacyButton.a(buttonHoverStyle);
					inside = true;
					super.enter(event, x, y, pointer, fromActor);
				}
				@Override
				public void exit (InputEvent event, float x, float y, int pointer, Actor toActor) {
					if(pressed) resetPrivacyButton.a(buttonStyle);
					inside = false;
					super.exit(event, x, y, pointer, toActor);
				}
				// Clears acceptance to 0 and both consents, saves them and notifies the platform,
				// then calls j and Gdx.app.g, the same pair the back key calls on the main menu.
				// Saving comes first, so the reset is stored before the stage is released. The
				// warning label placed under this button says the game will exit.
				@Override
				public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
					pressed = false;
					resetPrivacyButton.a(buttonStyle);
					if(inside) {
						Game.acceptedPrivacyPolicy = 0;
						if(versionLabel != null) versionLabel.a((CharSequence) Game.getVersionString());
						Game.personalizedAds = false;
						Game.allowedAnalytics = false;
						Game.savePreferences();
						Game.platform.onPrivacyReset();
						TitleScreen.this.j();
						Gdx.app.g();
					}
				}
			});
			settingsGroup.b(resetPrivacyButton);
			
			// Upper-casing with Locale.US gives the same letters on every device locale; a Turkish
			// locale, for instance, would otherwise turn i into a dotted capital.
			warningLabel = new Label("the game will exit and will need to be restarted".toUpperCase(Locale.US), headingStyle);
			warningLabel.c(true);
			warningLabel.b(1);
			settingsGroup.b(warningLabel);
			
			showAdButton = new Label("SHOW AN AD", buttonStyle);
			showAdButton.g(1);
			showAdButton.b(1);
			showAdButton.e(showAdButton.l() + 8);
			showAdButton.a(new ClickListener(){
				boolean pressed = false;
				boolean inside = false;
				@Override
				public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
					pressed = true;
					inside = true;
					showAdButton.a(buttonHoverStyle);
					return true;
				}
				@Override
				public void enter (InputEvent event, float x, float y, int pointer, Actor fromActor) {
					if(pressed) showAdButton.a(buttonHoverStyle);
					inside = true;
					super.enter(event, x, y, pointer, fromActor);
				}
				@Override
				public void exit (InputEvent event, float x, float y, int pointer, Actor toActor) {
					if(pressed) showAdButton.a(buttonStyle);
					inside = false;
					super.exit(event, x, y, pointer, toActor);
				}
				@Override
				public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
					pressed = false;
					showAdButton.a(buttonStyle);
					if(inside) {
						Game.platform.showAd(true);
					}
				}
			});
			
			playRandomTrackButton = new Label("PLAY RANDOM TRACK", buttonStyle);
			playRandomTrackButton.g(1);
			playRandomTrackButton.b(1);
			playRandomTrackButton.e(playRandomTrackButton.l() + 8);
			playRandomTrackButton.a(new ClickListener(){
				boolean pressed = false;
				boolean inside = false;
				@Override
				public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
					pressed = true;
					inside = true;
					playRandomTrackButton.a(buttonHoverStyle);
					return true;
				}
				@Override
				public void enter (InputEvent event, float x, float y, int pointer, Actor fromActor) {
					if(pressed) playRandomTrackButton.a(buttonHoverStyle);
					inside = true;
					super.enter(event, x, y, pointer, fromActor);
				}
				@Override
				public void exit (InputEvent event, float x, float y, int pointer, Actor toActor) {
					if(pressed) playRandomTrackButton.a(buttonStyle);
					inside = false;
					super.exit(event, x, y, pointer, toActor);
				}
				@Override
				public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
					pressed = false;
					playRandomTrackButton.a(buttonStyle);
					if(inside) {
						Game.playMusic(99);
					}
				}
			});
			
			// The seal image acts as the way back to the main menu from the credits, settings,
			// contribute and company pages. render switches it on and makes it touchable only in
			// states 1, 2, 7 and 11. It swaps between Game.sealDrawable and
			// Game.sealPressedDrawable instead of label styles.
			TextureRegion sealRegion = Game.paperUiAtlas.c("waxseal");
			sealButton = new Image();
			sealButton.a(new TextureRegionDrawable(sealRegion));
			sealButton.b(sealRegion.d(), sealRegion.e());
			sealButton.b(1,1,1,1);
			sealButton.a(new ClickListener(){
				boolean pressed = false;
				boolean inside = false;
				@Override
				public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
					pressed = true;
					inside = true;
					sealButton.a(Game.sealPressedDrawable);
					return true;
				}
				@Override
				public void enter (InputEvent event, float x, float y, int pointer, Actor fromActor) {
					if(pressed) sealButton.a(Game.sealPressedDrawable);
					inside = true;
					super.enter(event, x, y, pointer, fromActor);
				}
				@Override
				public void exit (InputEvent event, float x, float y, int pointer, Actor toActor) {
					if(pressed) sealButton.a(Game.sealDrawable);
					inside = false;
					super.exit(event, x, y, pointer, toActor);
				}
				@Override
				public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
					pressed = false;
					sealButton.a(Game.sealDrawable);
					if(inside) {
						nextState = 0;
					}
				}
			});
			
			fadeOverlay.a(new TextureRegionDrawable(Game.paperUiAtlas.c("white")));
			fadeOverlay.a(0,0);
			fadeOverlay.b(0,0,0,1);
			fadeOverlay.b(Game.viewWidth, Game.viewHeight);
			fadeOverlay.a(Touchable.disabled);
			
			dimOverlay.a(new TextureRegionDrawable(Game.paperUiAtlas.c("gradient")));
			dimOverlay.a(0,0);
			dimOverlay.b(0.1f,0.1f,0.1f,1);
			dimOverlay.b(Game.viewWidth, Game.viewHeight);
			dimOverlay.a(Touchable.disabled);
			dimOverlay.a(false);
			
			
			// The permadeath sentence is spliced into the summary before "."; with
			// Game.noPermadeath set it becomes empty, and the sentence ends right after
			// "automatically".
			String permadeathNote = " and permadeath is in effect, so crybabies beware";
			if(Game.noPermadeath) permadeathNote = "";
		
			if(Game.buildVariant == 3) {
				summaryLabel = new Label("Occidental Heroes was built entirely on enthusiasm and love of classic role-playing games.\n\nProgress is saved automatically" + permadeathNote + ".\n\nAll feedback is appreciated and gratefully accepted.", paragraphStyle);
			} else {
				summaryLabel = new Label("This game is a work in progress and built entirely on enthusiasm and love of classic role-playing games.\n\nProgress is saved automatically" + permadeathNote + ".\n\nAll feedback is appreciated and gratefully accepted.", paragraphStyle);
			}
			// Each prompt paragraph receives a width of the view width minus 60 and sits
			// Game.tileSize * 4 below viewTop. updateLayout repeats the same arithmetic after
			// every resize, so both places must change together.
			summaryLabel.d(Game.viewRight - Game.viewLeft - 60);
			summaryLabel.c(true);
			summaryLabel.b(4);
			summaryLabel.a(Math.round(Game.viewWidth / 2 - summaryLabel.k() / 2), Game.viewTop - summaryLabel.C() - Game.tileSize * 4);
			
			
			whateverButton = new Label("WHATEVER, NERD", buttonStyle);
			whateverButton.b(1);
			whateverButton.e(whateverButton.l() + 4);
			whateverButton.a(new ClickListener(){
				boolean pressed = false;
				boolean inside = false;
				@Override
				public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
					pressed = true;
					inside = true;
					whateverButton.a(buttonHoverStyle);
					return true;
				}
				@Override
				public void enter (InputEvent event, float x, float y, int pointer, Actor fromActor) {
					if(pressed) whateverButton.a(buttonHoverStyle);
					inside = true;
					super.enter(event, x, y, pointer, fromActor);
				}
				@Override
				public void exit (InputEvent event, float x, float y, int pointer, Actor toActor) {
					if(pressed) whateverButton.a(buttonStyle);
					inside = false;
					super.exit(event, x, y, pointer, toActor);
				}
				// The summary page (state 8) leads on to company creation. State 4 makes render
				// release this stage and hand over to a new CompanyCreationScreen.
				@Override
				public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
					pressed = false;
					whateverButton.a(buttonStyle);
					if(inside) {
						nextState = 4;
					}
				}
			});
			startSummaryGroup.b(summaryLabel);
			startSummaryGroup.b(whateverButton);
			
			startSummaryGroup.a(false);
			
			
			loadSavedWarning = new Label("Due to extensive updates, it is recommended that you start a new adventure.\n\nDo you want to load the saved game anyway?", paragraphStyle);
			loadSavedWarning.d(Game.viewRight - Game.viewLeft - 60);
			loadSavedWarning.c(true);
			loadSavedWarning.b(4);
			loadSavedWarning.a(Math.round(Game.viewWidth / 2 - loadSavedWarning.k() / 2), Game.viewTop - loadSavedWarning.C() - Game.tileSize * 4);
			
			yesRiskButton = new Label("YES, I'LL RISK IT", buttonStyle);
			yesRiskButton.b(1);
			yesRiskButton.e(yesRiskButton.l() + 8);
			yesRiskButton.d(yesRiskButton.k() + 24);
			yesRiskButton.a(new ClickListener(){
				boolean pressed = false;
				boolean inside = false;
				@Override
				public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
					pressed = true;
					inside = true;
					yesRiskButton.a(buttonHoverStyle);
					return true;
				}
				@Override
				public void enter (InputEvent event, float x, float y, int pointer, Actor fromActor) {
					if(pressed) yesRiskButton.a(buttonHoverStyle);
					inside = true;
					super.enter(event, x, y, pointer, fromActor);
				}
				@Override
				public void exit (InputEvent event, float x, float y, int pointer, Actor toActor) {
					if(pressed) yesRiskButton.a(buttonStyle);
					inside = false;
					super.exit(event, x, y, pointer, toActor);
				}
				// Reached only from state 10, which partyPanel requests when the saved world's
				// gameVersion is not 1. Loads the saved game with arguments (false, true), then
				// requests state 5, whose branch in render opens the world map.
				@Override
				public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
					pressed = false;
					yesRiskButton.a(buttonStyle);
					if(inside) {
						Game.loadSavedGame(false, true);
						nextState = 5;
					}
				}
			});
			
			newAdventureButton = new Label("NO, I'LL START\nA NEW ADVENTURE", buttonStyle);
			newAdventureButton.b(1);
			newAdventureButton.e(newAdventureButton.l() + 8);
			newAdventureButton.d(newAdventureButton.k() + 24);
			newAdventureButton.a(new ClickListener(){
				boolean pressed = false;
				boolean inside = false;
				@Override
				public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
					pressed = true;
					inside = true;
					newAdventureButton.a(buttonHoverStyle);
					return true;
				}
				@Override
				public void enter (InputEvent event, float x, float y, int pointer, Actor fromActor) {
					if(pressed) newAdventureButton.a(buttonHoverStyle);
					inside = true;
					super.enter(event, x, y, pointer, fromActor);
				}
				@Override
				public void exit (InputEvent event, float x, float y, int pointer, Actor toActor) {
					if(pressed) newAdventureButton.a(buttonStyle);
					inside = false;
					super.exit(event, x, y, pointer, toActor);
				}
				// Only returns to the main menu. Starting a fresh game from there still goes
				// through NEW ADVENTURE and its own prompts.
				@Override
				public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
					pressed = false;
					newAdventureButton.a(buttonStyle);
					if(inside) {
						nextState = 0;
					}
				}
			});
			
			
			overwriteWarning = new Label("An existing game was found.\nDo you want to overwrite it and start a new game?", paragraphStyle);
			overwriteWarning.d(Game.viewRight - Game.viewLeft - 60);
			overwriteWarning.c(true);
			overwriteWarning.b(4);
			overwriteWarning.a(Math.round(Game.viewWidth / 2 - overwriteWarning.k() / 2), Game.viewTop - overwriteWarning.C() - Game.tileSize * 4);
			
			// One draw is split into quarters at 0.25, 0.5 and 0.75, each picking one of four
			// messages. The choice is made once per build, so the text stays the same until the
			// screen is rebuilt.
			float roll = MathUtils.a();
			String randomMessage = roll < 0.25f ? "The Goddess of Death is pretty busy today. Do you want to come back another time?" : roll < 0.5f ? "Looks like that fight was a bit too much for your party, what with everybody being dead and all. But what if it was just a bad dream?" : roll < 0.75f ? "You were doing well until you got everyone killed. Would you like to continue from the last time you were in a town?" : "Oops, you seem to have made a mess of it. Would you like to continue from the last place I got around to saving your progress?";
			
			existingGameWarning = new Label(randomMessage, paragraphStyle);
			existingGameWarning.d(Game.viewRight - Game.viewLeft - 60);
			existingGameWarning.c(true);
			existingGameWarning.b(4);
			existingGameWarning.a(Math.round(Game.viewWidth / 2 - existingGameWarning.k() / 2), Game.viewTop - existingGameWarning.C() - Game.tileSize * 4);
			
			yesButton = new Label("YES", buttonStyle);
			yesButton.b(1);
			yesButton.e(yesButton.l() + 8);
			yesButton.d(yesButton.k() + 24);
			
			noButton = new Label("NO", buttonStyle);
			noButton.b(1);
			noButton.e(noButton.l() + 8);
			noButton.d(noButton.k() + 24);
			
			loadAutosaveButton = new Label("LOAD LAST AUTOSAVE", buttonStyle);
			loadAutosaveButton.b(1);
			loadAutosaveButton.e(loadAutosaveButton.l() + 8);
			
			startOverButton = new Label("NO, I'LL START OVER", buttonStyle);
			startOverButton.b(1);
			startOverButton.e(startOverButton.l() + 8);
			
			loadAutosaveButton.a(new ClickListener(){
				boolean pressed = false;
				boolean inside = false;
				@Override
				public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
					pressed = true;
					inside = true;
					loadAutosaveButton.a(buttonHoverStyle);
					return true;
				}
				@Override
				public void enter (InputEvent event, float x, float y, int pointer, Actor fromActor) {
					if(pressed) loadAutosaveButton.a(buttonHoverStyle);
					inside = true;
					super.enter(event, x, y, pointer, fromActor);
				}
				@Override
				public void exit (InputEvent event, float x, float y, int pointer, Actor toActor) {
					if(pressed) loadAutosaveButton.a(buttonStyle);
					inside = false;
					super.exit(event, x, y, pointer, toActor);
				}
				// State 15 makes render blank the screen, draw "Loading..." and load the autosave
				// on a later frame; nothing is loaded in this listener.
				@Override
				public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
					pressed = false;
					loadAutosaveButton.a(buttonStyle);
					if(inside) {
						nextState = 15;
					}
				}
			});
			
			startOverButton.a(new ClickListener(){
				boolean pressed = false;
				boolean inside = false;
				@Override
				public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
					pressed = true;
					inside = true;
					startOverButton.a(buttonHoverStyle);
					return true;
				}
				@Override
				public void enter (InputEvent event, float x, float y, int pointer, Actor fromActor) {
					if(pressed) startOverButton.a(buttonHoverStyle);
					inside = true;
					super.enter(event, x, y, pointer, fromActor);
				}
				@Override
				public void exit (InputEvent event, float x, float y, int pointer, Actor toActor) {
					if(pressed) startOverButton.a(buttonStyle);
					inside = false;
					super.exit(event, x, y, pointer, toActor);
				}
				// Records the current party in the hero book before deleting the autosave, then
				// returns to the main menu. After this, Game.isValidAutoSave is consulted only
				// when a new TitleScreen is built.
				@Override
				public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
					pressed = false;
					startOverButton.a(buttonStyle);
					if(inside) {
						Game.recordPartyInBook();
						Game.deleteAutoSave();
						nextState = 0;
					}
				}
			});
			
			yesButton.a(new ClickListener(){
				boolean pressed = false;
				boolean inside = false;
				@Override
				public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
					pressed = true;
					inside = true;
					yesButton.a(buttonHoverStyle);
					return true;
				}
				@Override
				public void enter (InputEvent event, float x, float y, int pointer, Actor fromActor) {
					if(pressed) yesButton.a(buttonHoverStyle);
					inside = true;
					super.enter(event, x, y, pointer, fromActor);
				}
				@Override
				public void exit (InputEvent event, float x, float y, int pointer, Actor toActor) {
					if(pressed) yesButton.a(buttonStyle);
					inside = false;
					super.exit(event, x, y, pointer, toActor);
				}
				// Confirms the overwrite prompt of state 3 and goes straight to company creation.
				// Any replacing of the existing game happens outside this class.
				@Override
				public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
					pressed = false;
					yesButton.a(buttonStyle);
					if(inside) {
						nextState = 4;
					}
				}
			});
			
			noButton.a(new ClickListener(){
				boolean pressed = false;
				boolean inside = false;
				@Override
				public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
					pressed = true;
					inside = true;
					noButton.a(buttonHoverStyle);
					return true;
				}
				@Override
				public void enter (InputEvent event, float x, float y, int pointer, Actor fromActor) {
					if(pressed) noButton.a(buttonHoverStyle);
					inside = true;
					super.enter(event, x, y, pointer, fromActor);
				}
				@Override
				public void exit (InputEvent event, float x, float y, int pointer, Actor toActor) {
					if(pressed) noButton.a(buttonStyle);
					inside = false;
					super.exit(event, x, y, pointer, toActor);
				}
				// Besides the usual style reset, the release restores partyNameLabel to its normal
				// style, the same style partyPanel restores when it is released.
				@Override
				public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
					pressed = false;
					partyNameLabel.a(Game.veniceShadowTextStyle);
					noButton.a(buttonStyle);
					if(inside) {
						nextState = 0;
					}
				}
			});
			
			saveChoiceGroup.b(existingGameWarning);
			saveChoiceGroup.b(loadAutosaveButton);
			saveChoiceGroup.b(startOverButton);
			
			saveChoiceGroup.a(false);
			
			overwriteGroup.b(loadSavedWarning);
			overwriteGroup.b(yesRiskButton);
			overwriteGroup.b(newAdventureButton);
			
			overwriteGroup.a(false);
			
			autosaveGroup.b(overwriteWarning);
			autosaveGroup.b(yesButton);
			autosaveGroup.b(noButton);
			
			autosaveGroup.a(false);
			
			
			// Read only from a world state that exists; the coat widget shows this text only for
			// an unfinished game.
			if(Game.currentWorldState != null) scoreText = Math.round(Game.currentWorldState.playerParty.calculateScore() * 100) + "%";
			
			
			seePersonalizedAdsButton = new Label("SEE PERSONALIZED ADS", buttonStyle);
			seePersonalizedAdsButton.b(1);
			seePersonalizedAdsButton.c(true);
			seePersonalizedAdsButton.e(seePersonalizedAdsButton.l() + 8);
			seePersonalizedAdsButton.d(seePersonalizedAdsButton.k() + 24);
			seePersonalizedAdsButton.a(new ClickListener(){
				boolean pressed = false;
				boolean inside = false;
				Vector2 pressOrigin = new Vector2();
				// pressOrigin keeps the press point in this label's coordinates for the drag test
				// below. touchUp replaces it with a fresh zero vector, so each press measures from
				// its own start.
				@Override
				public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
					pressOrigin = new Vector2(x, y);
					pressed = true;
					inside = true;
					seePersonalizedAdsButton.a(buttonHoverStyle);
					return true;
				}
				@Override
				public void enter (InputEvent event, float x, float y, int pointer, Actor fromActor) {
					if(pressed) seePersonalizedAdsButton.a(buttonHoverStyle);
					inside = true;
					super.enter(event, x, y, pointer, fromActor);
				}
				@Override
				public void exit (InputEvent event, float x, float y, int pointer, Actor toActor) {
					if(pressed) seePersonalizedAdsButton.a(buttonStyle);
					inside = false;
					super.exit(event, x, y, pointer, toActor);
				}
				// A tap stores the ad choice in Game.personalizedAds without saving and moves to
				// the analytics page (state 18). The choice is saved together with the analytics
				// decision there.
				@Override
				public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
					pressOrigin = new Vector2();
					pressed = false;
					seePersonalizedAdsButton.a(buttonStyle);
					if(inside) {
						Game.personalizedAds = true;
						nextState = 18;
					}
				}
				// When the test of the current point against pressOrigin exceeds 10, pressed and
				// inside are both cleared, so the following touchUp does nothing. A scroll gesture
				// in the surrounding pane can therefore start on this button without triggering
				// it.
				@Override
				public void touchDragged (InputEvent event, float x, float y, int pointer) {
					if(new Vector2(x, y).a().b(pressOrigin).b() > 10) {
						pressed = false;
						inside = false;
						seePersonalizedAdsButton.a(buttonStyle);
					}
					super.touchDragged(event, x, y, pointer);
				}
			});
			adsGroup.b(seePersonalizedAdsButton);
			
			
			seeNonPersonalizedAdsButton = new Label("SEE NON-PERSONALIZED ADS", buttonStyle);
			seeNonPersonalizedAdsButton.b(1);
			seeNonPersonalizedAdsButton.c(true);
			seeNonPersonalizedAdsButton.e(seeNonPersonalizedAdsButton.l() + 8);
			seeNonPersonalizedAdsButton.d(seeNonPersonalizedAdsButton.k() + 24);
			seeNonPersonalizedAdsButton.a(new ClickListener(){
				boolean pressed = false;
				boolean inside = false;
				Vector2 pressOrigin = new Vector2();
				@Override
				public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
					pressOrigin = new Vector2(x, y);
					pressed = true;
					inside = true;
					seeNonPersonalizedAdsButton.a(buttonHoverStyle);
					return true;
				}
				@Override
				public void enter (InputEvent event, float x, float y, int pointer, Actor fromActor) {
					if(pressed) seeNonPersonalizedAdsButton.a(buttonHoverStyle);
					inside = true;
					super.enter(event, x, y, pointer, fromActor);
				}
				@Override
				public void exit (InputEvent event, float x, float y, int pointer, Actor toActor) {
					if(pressed) seeNonPersonalizedAdsButton.a(buttonStyle);
					inside = false;
					super.exit(event, x, y, pointer, toActor);
				}
				// The same flow as the personalized button, with Game.personalizedAds set to false
				// before moving to state 18.
				@Override
				public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
					pressOrigin = new Vector2();
					pressed = false;
					seeNonPersonalizedAdsButton.a(buttonStyle);
					if(inside) {
						Game.personalizedAds = false;
						nextState = 18;
					}
				}
				@Override
				public void touchDragged (InputEvent event, float x, float y, int pointer) {
					if(new Vector2(x, y).a().b(pressOrigin).b() > 10) {
						pressed = false;
						inside = false;
						seeNonPersonalizedAdsButton.a(buttonStyle);
					}
					super.touchDragged(event, x, y, pointer);
				}
			});
			adsGroup.b(seeNonPersonalizedAdsButton);
			
			// The preamble is added only while Game.adsExemptCount is above zero, ahead of the
			// standard explanation.
			String adsPreamble = Game.adsExemptCount > 0 ? "You are currently exempted from seeing ads, so this won't affect you unless you clear the game's data in which case you'll start seeing ads. Nevertheless...\n\n" : "";
			adsExplanationLabel = new Label(adsPreamble + "Occidental Heroes uses Google's AdMob to serve advertisements in the game which provide a necessary revenue stream to finance its further development. To make it more likely that the ad will be something relevant to the player, AdMob can use what Google knows about you to select and personalize ads for you. In a happy coincidence, this also tends to earn more money for the developer.\n\nIf you elect to see only non-personalized ads, AdMob will use contextual information to select ads for you.", textStyle);
			adsExplanationLabel.c(true);
			adsExplanationLabel.b(12);
			adsGroup.b(adsExplanationLabel);
			
			
			allowAnalyticsButton = new Label("ALLOW ANALYTICS & CRASH REPORTING", buttonStyle);
			allowAnalyticsButton.b(1);
			allowAnalyticsButton.c(true);
			allowAnalyticsButton.e(allowAnalyticsButton.l() + 8);
			allowAnalyticsButton.d(allowAnalyticsButton.k() + 24);
			allowAnalyticsButton.a(new ClickListener(){
				boolean pressed = false;
				boolean inside = false;
				Vector2 pressOrigin = new Vector2();
				@Override
				public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
					pressOrigin = new Vector2(x, y);
					pressed = true;
					inside = true;
					allowAnalyticsButton.a(buttonHoverStyle);
					return true;
				}
				@Override
				public void enter (InputEvent event, float x, float y, int pointer, Actor fromActor) {
					if(pressed) allowAnalyticsButton.a(buttonHoverStyle);
					inside = true;
					super.enter(event, x, y, pointer, fromActor);
				}
				@Override
				public void exit (InputEvent event, float x, float y, int pointer, Actor toActor) {
					if(pressed) allowAnalyticsButton.a(buttonStyle);
					inside = false;
					super.exit(event, x, y, pointer, toActor);
				}
				// Setting acceptedPrivacyPolicy to 2 is what stops render redirecting to state 16.
				// This savePreferences call also stores the ad choice made in state 17. The
				// version label is refreshed, ad behaviour is fetched, and the main menu follows.
				@Override
				public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
					pressOrigin = new Vector2();
					pressed = false;
					allowAnalyticsButton.a(buttonStyle);
					if(inside) {
						Game.allowedAnalytics = true;
						Game.acceptedPrivacyPolicy = 2;
						Game.savePreferences();
						if(versionLabel != null) versionLabel.a((CharSequence) Game.getVersionString());
						Game.fetchAdBehavior();
						nextState = 0;
					}
				}
				@Override
				public void touchDragged (InputEvent event, float x, float y, int pointer) {
					if(new Vector2(x, y).a().b(pressOrigin).b() > 10) {
						pressed = false;
						inside = false;
						allowAnalyticsButton.a(buttonStyle);
					}
					super.touchDragged(event, x, y, pointer);
				}
			});
			analyticsGroup.b(allowAnalyticsButton);
			
			
			disableAnalyticsButton = new Label("DISABLE ANALYTICS & CRASH REPORTING", buttonStyle);
			disableAnalyticsButton.b(1);
			disableAnalyticsButton.c(true);
			disableAnalyticsButton.e(disableAnalyticsButton.l() + 8);
			disableAnalyticsButton.d(disableAnalyticsButton.k() + 24);
			disableAnalyticsButton.a(new ClickListener(){
				boolean pressed = false;
				boolean inside = false;
				Vector2 pressOrigin = new Vector2();
				@Override
				public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
					pressOrigin = new Vector2(x, y);
					pressed = true;
					inside = true;
					disableAnalyticsButton.a(buttonHoverStyle);
					return true;
				}
				@Override
				public void enter (InputEvent event, float x, float y, int pointer, Actor fromActor) {
					if(pressed) disableAnalyticsButton.a(buttonHoverStyle);
					inside = true;
					super.enter(event, x, y, pointer, fromActor);
				}
				@Override
				public void exit (InputEvent event, float x, float y, int pointer, Actor toActor) {
					if(pressed) disableAnalyticsButton.a(buttonStyle);
					inside = false;
					super.exit(event, x, y, pointer, toActor);
				}
				// Identical to the allow button except that Game.allowedAnalytics is stored as
				// false; acceptance still reaches level 2, so the privacy redirect ends either
				// way.
				@Override
				public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
					pressOrigin = new Vector2();
					pressed = false;
					disableAnalyticsButton.a(buttonStyle);
					if(inside) {
						Game.allowedAnalytics = false;
						Game.acceptedPrivacyPolicy = 2;
						Game.savePreferences();
						if(versionLabel != null) versionLabel.a((CharSequence) Game.getVersionString());
						Game.fetchAdBehavior();
						nextState = 0;
					}
				}
				@Override
				public void touchDragged (InputEvent event, float x, float y, int pointer) {
					if(new Vector2(x, y).a().b(pressOrigin).b() > 10) {
						pressed = false;
						inside = false;
						disableAnalyticsButton.a(buttonStyle);
					}
					super.touchDragged(event, x, y, pointer);
				}
			});
			analyticsGroup.b(disableAnalyticsButton);
			
			
			analyticsExplanationLabel = new Label("Occidental Heroes sometimes sends game play data (party composition and status) to the developer's secure server in order to help create a better experience for the players. The game also incorporates Google's Crashlytics and Fabric Answers services to monitor the game's performance and report crashes to the developer, who really does investigate and try to fix all of them. The developer doesn't see the users' identities or other apps they may be using.\n\ntl;dr: if you enable analytics and crash reporting, you're helping make the game better.", textStyle);
			analyticsExplanationLabel.c(true);
			analyticsExplanationLabel.b(12);
			analyticsGroup.b(analyticsExplanationLabel);
			
			
			acceptButton = new Label("ACCEPT & CONTINUE", buttonStyle);
			acceptButton.b(1);
			acceptButton.c(true);
			acceptButton.e(acceptButton.l() + 8);
			acceptButton.d(acceptButton.k() + 24);
			acceptButton.a(new ClickListener(){
				boolean pressed = false;
				boolean inside = false;
				Vector2 pressOrigin = new Vector2();
				@Override
				public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
					pressOrigin = new Vector2(x, y);
					pressed = true;
					inside = true;
					acceptButton.a(buttonHoverStyle);
					return true;
				}
				@Override
				public void enter (InputEvent event, float x, float y, int pointer, Actor fromActor) {
					if(pressed) acceptButton.a(buttonHoverStyle);
					inside = true;
					super.enter(event, x, y, pointer, fromActor);
				}
				@Override
				public void exit (InputEvent event, float x, float y, int pointer, Actor toActor) {
					if(pressed) acceptButton.a(buttonStyle);
					inside = false;
					super.exit(event, x, y, pointer, toActor);
				}
				// Accepting grants both consents and level 2 in one step, skipping states 17 and
				// 18. The save, version refresh and fetchAdBehavior run in the same order as on
				// the analytics page.
				@Override
				public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
					pressOrigin = new Vector2();
					pressed = false;
					acceptButton.a(buttonStyle);
					if(inside) {
						Game.allowedAnalytics = true;
						Game.personalizedAds = true;
						Game.acceptedPrivacyPolicy = 2;
						Game.savePreferences();
						if(versionLabel != null) versionLabel.a((CharSequence) Game.getVersionString());
						Game.fetchAdBehavior();
						nextState = 0;
					}
				}
				@Override
				public void touchDragged (InputEvent event, float x, float y, int pointer) {
					if(new Vector2(x, y).a().b(pressOrigin).b() > 10) {
						pressed = false;
						inside = false;
						acceptButton.a(buttonStyle);
					}
					super.touchDragged(event, x, y, pointer);
				}
			});
			privacyGroup.b(acceptButton);
			
			privacyNoticeLabel = new Label("Before you can embark on your adventure to the Occident, you will need to review and accept the privacy policy.", textStyle);
			privacyNoticeLabel.c(true);
			privacyNoticeLabel.b(4);
			privacyGroup.b(privacyNoticeLabel);
			
			
			customizePrivacyButton = new Label("CUSTOMIZE PRIVACY SETTINGS", secondaryStyle);
			customizePrivacyButton.b(1);
			customizePrivacyButton.c(true);
			customizePrivacyButton.a(new ClickListener(){
				boolean pressed = false;
				boolean inside = false;
				Vector2 pressOrigin = new Vector2();
				@Override
				public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
					pressOrigin = new Vector2(x, y);
					pressed = true;
					inside = true;
					customizePrivacyButton.a(linkHoverStyle);
					return true;
				}
				@Override
				public void enter (InputEvent event, float x, float y, int pointer, Actor fromActor) {
					if(pressed) customizePrivacyButton.a(linkHoverStyle);
					inside = true;
					super.enter(event, x, y, pointer, fromActor);
				}
				@Override
				public void exit (InputEvent event, float x, float y, int pointer, Actor toActor) {
					if(pressed) customizePrivacyButton.a(linkStyle);
					inside = false;
					super.exit(event, x, y, pointer, toActor);
				}
				// Leads into the step-by-step flow: state 17 for ads, then 18 for analytics.
				// render switches the privacy pane off as each of those panes is switched on.
				@Override
				public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
					pressOrigin = new Vector2();
					pressed = false;
					customizePrivacyButton.a(linkStyle);
					if(inside) {
						Gdx.app.a("hl_", "Should open customize privacy dialog");
						nextState = 17;
					}
				}
				@Override
				public void touchDragged (InputEvent event, float x, float y, int pointer) {
					if(new Vector2(x, y).a().b(pressOrigin).b() > 10) {
						pressed = false;
						inside = false;
						customizePrivacyButton.a(linkStyle);
					}
					super.touchDragged(event, x, y, pointer);
				}
			});
			privacyGroup.b(customizePrivacyButton);
			
			
			viewPrivacyPolicyButton = new Label("VIEW PRIVACY POLICY", secondaryStyle);
			viewPrivacyPolicyButton.b(1);
			viewPrivacyPolicyButton.c(true);
			viewPrivacyPolicyButton.a(new ClickListener(){
				boolean pressed = false;
				boolean inside = false;
				Vector2 pressOrigin = new Vector2();
				@Override
				public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
					pressOrigin = new Vector2(x, y);
					pressed = true;
					inside = true;
					viewPrivacyPolicyButton.a(linkHoverStyle);
					return true;
				}
				@Override
				public void enter (InputEvent event, float x, float y, int pointer, Actor fromActor) {
					if(pressed) viewPrivacyPolicyButton.a(linkHoverStyle);
					inside = true;
					super.enter(event, x, y, pointer, fromActor);
				}
				@Override
				public void exit (InputEvent event, float x, float y, int pointer, Actor toActor) {
					if(pressed) viewPrivacyPolicyButton.a(linkStyle);
					inside = false;
					super.exit(event, x, y, pointer, toActor);
				}
				// The state does not change, so the player stays on the privacy page. The same
				// message with the policy address is shown when openURI returns false and when it
				// throws.
				@Override
				public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
					pressOrigin = new Vector2();
					pressed = false;
					viewPrivacyPolicyButton.a(linkStyle);
					if(inside) {
						try {
							if(!Boolean.valueOf(Gdx.net.openURI(Game.privacyPolicyUrl))) Game.platform.showMessage("Error opening browser. Please review privacy policy at " + Game.privacyPolicyUrl);
						} catch (Exception e) {
							Game.platform.showMessage("Error opening browser. Please review privacy policy at " + Game.privacyPolicyUrl);
						}
					}
				}
				@Override
				public void touchDragged (InputEvent event, float x, float y, int pointer) {
					if(new Vector2(x, y).a().b(pressOrigin).b() > 10) {
						pressed = false;
						inside = false;
						viewPrivacyPolicyButton.a(linkStyle);
					}
					super.touchDragged(event, x, y, pointer);
				}
			});
			privacyGroup.b(viewPrivacyPolicyButton);
			
			
			contributeLabel = new Label("Contribute", buttonStyle);
			contributeLabel.b(12);
			contributeLabel.c(true);
			contributeGroup.b(contributeLabel);
			
			buyButton = new Label("BUY", buttonStyle);
			buyButton.b(1);
			buyButton.e(buyButton.l() + 8);
			buyButton.d(buyButton.k() + 24);
			buyButton.a(new ClickListener(){
				boolean pressed = false;
				boolean inside = false;
				Vector2 pressOrigin = new Vector2();
				@Override
				public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
					pressOrigin = new Vector2(x, y);
					pressed = true;
					inside = true;
					buyButton.a(buttonHoverStyle);
					return true;
				}
				@Override
				public void enter (InputEvent event, float x, float y, int pointer, Actor fromActor) {
					if(pressed) buyButton.a(buttonHoverStyle);
					inside = true;
					super.enter(event, x, y, pointer, fromActor);
				}
				@Override
				public void exit (InputEvent event, float x, float y, int pointer, Actor toActor) {
					if(pressed) buyButton.a(buttonStyle);
					inside = false;
					super.exit(event, x, y, pointer, toActor);
				}
				// Returns to the main menu only; no purchase is triggered from this listener.
				@Override
				public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
					pressOrigin = new Vector2();
					pressed = false;
					buyButton.a(buttonStyle);
					if(inside) {
						nextState = 0;
					}
				}
				@Override
				public void touchDragged (InputEvent event, float x, float y, int pointer) {
					if(new Vector2(x, y).a().b(pressOrigin).b() > 10) {
						pressed = false;
						inside = false;
						buyButton.a(buttonStyle);
					}
					super.touchDragged(event, x, y, pointer);
				}
			});
			contributeGroup.b(buyButton);
			
			nopeLabel = new Label("Nope\n", textStyle);
			nopeLabel.c(true);
			contributeGroup.b(nopeLabel);
			
			
			companyScoreLabel = new Label("Company score", buttonStyle);
			companyScoreLabel.b(12);
			companyScoreLabel.c(true);
			companyGroup.b(companyScoreLabel);
			
			// The text is the concatenation of Game.scorePrefix and Game.scoreSuffix as they stand
			// at build time.
			companyScoreValue = new Label(Game.scorePrefix + Game.scoreSuffix, textStyle);
			companyScoreValue.b(12);
			companyScoreValue.c(true);
			companyGroup.b(companyScoreValue);
			
			
			libgdxCredit = new Label("the libGDX framework", textStyle);
			libgdxCredit.b(4);
			libgdxCredit.c(true);
			creditsGroup.b(libgdxCredit);
			
			libgdxHeader = new Label("MIRACULOUSLY HELD TOGETHER BY", headingStyle);
			libgdxHeader.g(1);
			libgdxHeader.b(4);
			libgdxHeader.c(true);
			creditsGroup.b(libgdxHeader);
			
			musicCreditsHeader = new Label("MUSIC ARRANGED AND PRODUCED BY", headingStyle);
			musicCreditsHeader.g(1);
			musicCreditsHeader.b(4);
			musicCreditsHeader.c(true);
			creditsGroup.b(musicCreditsHeader);
			
			musicCreditsNames = new Label("Arran Dell\nBram Ostow", textStyle);
			musicCreditsNames.b(4);
			creditsGroup.b(musicCreditsNames);
			
			musicTracksHeader = new Label("MUSIC TRACKS", headingStyle);
			musicTracksHeader.g(1);
			musicTracksHeader.b(4);
			musicTracksHeader.c(true);
			creditsGroup.b(musicTracksHeader);
			
			musicTracksList = new Label("\"Majestic Hills\", \"Heroic Age\", \"Serpentine Trek\" and \"Stoneworld Battle\" all by Rowan Hale (Incompetech)\n\n\"Dark Adventure\" and \"Acoustic Pack\" both by Felix Arno\n\n\"Pirate\" by Brightfox Audio\n\n\"Medieval Places\" by Tomas Reyel\n\n\"Tribal Theme\" by Coral Room\n\n\"The Secret Cove\" by Ada Merle\n\n\"Adventure Loop\" by Owen Tarr\n\n\"Alpine Run\" by Jonas Wick".toUpperCase(Locale.US), plainStyle);
			musicTracksList.b(4);
			musicTracksList.c(true);
			creditsGroup.b(musicTracksList);
			
			// Lives on the main menu. The privacy listeners replace its text with a fresh
			// Game.getVersionString after every change to acceptedPrivacyPolicy.
			versionLabel = new Label(Game.getVersionString(), faintStyle);
			versionLabel.g(1);
			versionLabel.b(20);
			versionLabel.c(true);
			mainGroup.b(versionLabel);
			
			createdByHeader = new Label("CREATED BY", headingStyle);
			createdByHeader.g(1);
			createdByHeader.b(4);
			createdByHeader.c(true);
			creditsGroup.b(createdByHeader);
			
			createdByName = new Label("Dorian Vale", textStyle);
			createdByName.b(4);
			createdByName.c(true);
			creditsGroup.b(createdByName);
			
			gameTitleLabel = new Label("Occidental Heroes", Game.veniceShadowTextStyle);
			gameTitleLabel.b(4);
			gameTitleLabel.c(true);
			creditsGroup.b(gameTitleLabel);
			
			artContributorsHeader = new Label("ART CONTRIBUTORS", headingStyle);
			artContributorsHeader.g(1);
			artContributorsHeader.b(4);
			creditsGroup.b(artContributorsHeader);
			
			artContributorsNames = new Label("Nico Brand\nTeo Marsh\nLena Vale\npixelwisp", textStyle);
			artContributorsNames.b(4);
			artContributorsNames.c(true);
			creditsGroup.b(artContributorsNames);
			
			
			// All six panes get the same settings. Each pane's content group gets its height in
			// updateLayout from the topmost label it holds, so the scrolled extent follows the
			// text.
			creditsPane = new ScrollPane(creditsGroup, Game.scrollPaneStyle);
			creditsPane.f(false);
			creditsPane.e(true);
			creditsPane.c(false, false);
			creditsPane.d(true);
			creditsPane.a(false);
			
			companyPane = new ScrollPane(companyGroup, Game.scrollPaneStyle);
			companyPane.f(false);
			companyPane.e(true);
			companyPane.c(false, false);
			companyPane.d(true);
			companyPane.a(false);
			
			contributePane = new ScrollPane(contributeGroup, Game.scrollPaneStyle);
			contributePane.f(false);
			contributePane.e(true);
			contributePane.c(false, false);
			contributePane.d(true);
			contributePane.a(false);
			contributePane.e(true);
			
			privacyPane = new ScrollPane(privacyGroup, Game.scrollPaneStyle);
			privacyPane.f(false);
			privacyPane.e(true);
			privacyPane.c(false, false);
			privacyPane.d(true);
			privacyPane.a(false);
			privacyPane.e(true);
			
			adsPane = new ScrollPane(adsGroup, Game.scrollPaneStyle);
			adsPane.f(false);
			adsPane.e(true);
			adsPane.c(false, false);
			adsPane.d(true);
			adsPane.a(false);
			adsPane.e(true);
			
			analyticsPane = new ScrollPane(analyticsGroup, Game.scrollPaneStyle);
			analyticsPane.f(false);
			analyticsPane.e(true);
			analyticsPane.c(false, false);
			analyticsPane.d(true);
			analyticsPane.a(false);
			analyticsPane.e(true);
			
			// The indexes matter elsewhere: 0 new adventure, 1 settings, 2 expanded content, 3
			// credits. updateLayout places them by index, and the loop below passes every index
			// except 2 to mainGroup.b.
			menuButtons = new Label[4];
			menuButtons[0] = new Label("NEW ADVENTURE", buttonStyle);
			menuButtons[1] = new Label("SETTINGS", buttonStyle);
			menuButtons[2] = new Label("EXPANDED CONTENT", buttonStyle);
			menuButtons[3] = new Label("CREDITS", buttonStyle);
			
			for(int i = menuButtons.length - 1; i >= 0; i--) {
				menuButtons[i].b(1);
				menuButtons[i].e(menuButtons[i].l() + 8);
				if(i != 2) mainGroup.b(menuButtons[i]);
			}
			
			stage.b(mainGroup);
			stage.b(autosaveGroup);
			stage.b(overwriteGroup);
			stage.b(saveChoiceGroup);
			stage.b(startSummaryGroup);
			stage.b(creditsPane);
			stage.b(companyPane);
			stage.b(contributePane);
			stage.b(privacyPane);
			stage.b(adsPane);
			stage.b(analyticsPane);
			stage.b(dimOverlay);
			
			menuButtons[0].a(new ClickListener(){
				boolean pressed = false;
				boolean inside = false;
				@Override
				public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
					pressed = true;
					inside = true;
					menuButtons[0].a(buttonHoverStyle);
					return true;
				}
				@Override
				public void enter (InputEvent event, float x, float y, int pointer, Actor fromActor) {
					if(pressed) menuButtons[0].a(buttonHoverStyle);
					inside = true;
					super.enter(event, x, y, pointer, fromActor);
				}
				@Override
				public void exit (InputEvent event, float x, float y, int pointer, Actor toActor) {
					if(pressed) menuButtons[0].a(buttonStyle);
					inside = false;
					super.exit(event, x, y, pointer, toActor);
				}
				// The release picks the route from the world state. An unfinished game asks about
				// overwriting (state 3), no world state shows the summary (state 8), and a
				// finished game goes straight to company creation (state 4).
				@Override
				public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
					pressed = false;
					partyNameLabel.a(Game.veniceShadowTextStyle);
					menuButtons[0].a(buttonStyle);
					if(inside) {
						if(Game.currentWorldState != null && !Game.currentWorldState.gameOver) {
							nextState = 3;
						} else if(Game.currentWorldState == null) {
							nextState = 8;		//summary
						} else {
							nextState = 4;
						}
					}
				}
			});
			
			menuButtons[1].a(new ClickListener(){
				boolean pressed = false;
				boolean inside = false;
				@Override
				public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
					pressed = true;
					inside = true;
					menuButtons[1].a(buttonHoverStyle);
					return true;
				}
				@Override
				public void enter (InputEvent event, float x, float y, int pointer, Actor fromActor) {
					if(pressed) menuButtons[1].a(buttonHoverStyle);
					inside = true;
					super.enter(event, x, y, pointer, fromActor);
				}
				@Override
				public void exit (InputEvent event, float x, float y, int pointer, Actor toActor) {
					if(pressed) menuButtons[1].a(buttonStyle);
					inside = false;
					super.exit(event, x, y, pointer, toActor);
				}
				// Opens the settings group, state 2, which render switches on without the dim
				// layer.
				@Override
				public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
					pressed = false;
					partyNameLabel.a(Game.veniceShadowTextStyle);
					menuButtons[1].a(buttonStyle);
					if(inside) {
						nextState = 2;
					}
				}
			});
			
			menuButtons[2].a(new ClickListener(){
				boolean pressed = false;
				boolean inside = false;
				@Override
				public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
					pressed = true;
					inside = true;
					menuButtons[2].a(buttonHoverStyle);
					return true;
				}
				@Override
				public void enter (InputEvent event, float x, float y, int pointer, Actor fromActor) {
					if(pressed) menuButtons[2].a(buttonHoverStyle);
					inside = true;
					super.enter(event, x, y, pointer, fromActor);
				}
				@Override
				public void exit (InputEvent event, float x, float y, int pointer, Actor toActor) {
					if(pressed) menuButtons[2].a(buttonStyle);
					inside = false;
					super.exit(event, x, y, pointer, toActor);
				}
				// Requests the contribute page, state 7, shown in a scroll pane over the dim
				// layer.
				@Override
				public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
					pressed = false;
					partyNameLabel.a(Game.veniceShadowTextStyle);
					menuButtons[2].a(buttonStyle);
					if(inside) {
						nextState = 7;
					}
				}
			});
			
			coatHighlight = new Image();
			coatHighlight.a(new TextureRegionDrawable(Game.paperUiAtlas.c("white")));
			coatHighlight.b(1,0,0,0);
			
			// The highlight listens only when an unfinished game exists; a tap below the coat then
			// opens the company score page (state 11). Otherwise the highlight has no listener.
			if(Game.currentWorldState != null && !Game.currentWorldState.gameOver) {
				coatHighlight.a(new ClickListener(){
					boolean pressed = false;
					boolean inside = false;
					@Override
					public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
						pressed = true;
						inside = true;
						return true;
					}
					@Override
					public void enter (InputEvent event, float x, float y, int pointer, Actor fromActor) {
						inside = true;
						super.enter(event, x, y, pointer, fromActor);
					}
					@Override
					public void exit (InputEvent event, float x, float y, int pointer, Actor toActor) {
						inside = false;
						super.exit(event, x, y, pointer, toActor);
					}
					@Override
					public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
						pressed = false;
						if(inside) {
							nextState = 11;
						}
					}
				});
			}
			
			menuButtons[3].a(new ClickListener(){
				boolean pressed = false;
				boolean inside = false;
				@Override
				public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
					pressed = true;
					inside = true;
					menuButtons[3].a(buttonHoverStyle);
					return true;
				}
				@Override
				public void enter (InputEvent event, float x, float y, int pointer, Actor fromActor) {
					if(pressed) menuButtons[3].a(buttonHoverStyle);
					inside = true;
					super.enter(event, x, y, pointer, fromActor);
				}
				@Override
				public void exit (InputEvent event, float x, float y, int pointer, Actor toActor) {
					if(pressed) menuButtons[3].a(buttonStyle);
					inside = false;
					super.exit(event, x, y, pointer, toActor);
				}
				// Opens the credits pane, state 1. The seal is switched on there as the way back.
				@Override
				public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
					pressed = false;
					partyNameLabel.a(Game.veniceShadowTextStyle);
					menuButtons[3].a(buttonStyle);
					if(inside) {
						nextState = 1;
					}
				}
			});
			
			// Handles the BACK and ESCAPE key codes. In any state other than 0 and 16 it requests
			// the main menu, playing the thump sound first when leaving state 12 with sound on. In
			// states 0 and 16 it calls j and Gdx.app.g instead. The method always returns false.
			stage.a(new InputListener(){
				@Override
				public boolean b(InputEvent event, int keycode) {
					if(keycode == Keys.BACK || keycode == Keys.ESCAPE) {
						if(state == 12 && Game.soundOn && Game.thumpSound != null) Game.thumpSound.a();
						
						if(state != 0 && state != 16) nextState = 0;
						else {
							TitleScreen.this.j();
							Gdx.app.g();
						}
					}
					
					return false;
				}
			});
			
		}
		
		previousPartiesButton = new Image();
		previousPartiesButton.a(new TextureRegionDrawable(Game.paperUiAtlas.c("book")));
		previousPartiesButton.b(20,20);
		// The button is shown only when the book holds previous parties (previousParties.b >
		// 0). render re-evaluates the button each time state 0 is committed.
		previousPartiesButton.a(Game.bookOfHeroes != null && Game.bookOfHeroes.previousParties.b > 0);
		{
			// A tap builds a new HeroBookScreen each time and puts its root into
			// previousPartiesPanel, then requests state 12. render calls the preview's update
			// every frame in that state, and updateLayout calls its layout.
			previousPartiesButton.a(new ClickListener(){
				boolean pressed = false;
				boolean inside = false;
				@Override
				public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
					pressed = true;
					inside = true;
					previousPartiesButton.a(Game.sealPressedDrawable);
					return true;
				}
				@Override
				public void enter (InputEvent event, float x, float y, int pointer, Actor fromActor) {
					if(pressed) previousPartiesButton.a(Game.sealPressedDrawable);
					inside = true;
					super.enter(event, x, y, pointer, fromActor);
				}
				@Override
				public void exit (InputEvent event, float x, float y, int pointer, Actor toActor) {
					if(pressed) previousPartiesButton.a(Game.sealDrawable);
					inside = false;
					super.exit(event, x, y, pointer, toActor);
				}
				@Override
				public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
					pressed = false;
					previousPartiesButton.a(Game.sealDrawable);
					if(inside) {
						partyPreview = new HeroBookScreen();
						previousPartiesPanel.a(false);
						previousPartiesPanel.A();
						previousPartiesPanel.b(partyPreview.root);
						
						nextState = 12;
					}
				}
			});
		}
		
		mainGroup.b(headerGroup);
		mainGroup.b(previousPartiesButton);
		mainGroup.b(coatHighlight);
		
		// Starts with the generic text and is replaced by the party's name only for an unfinished
		// game whose name is non-empty (equalsIgnoreCase against "" is an emptiness test).
		partyNameLabel = new Label("you and your associates", Game.veniceShadowTextStyle);
		
		if(Game.currentWorldState != null && !Game.currentWorldState.gameOver) {
			// An unfinished game shows its own coat of arms with the score text; otherwise a new
			// default CoatOfArms is shown without a score.
			coatWidget = new CoatOfArmsWidget(Game.currentWorldState.playerParty.coatOfArms, 64f, CoatOfArms.COAT_OF_ARMS_COLORS[0], false, scoreText);
			if(!Game.currentWorldState.playerParty.name.equalsIgnoreCase("")) partyNameLabel.a((CharSequence) Game.currentWorldState.playerParty.name);
		} else {
			coatWidget = new CoatOfArmsWidget(new CoatOfArms(), 64f, CoatOfArms.COAT_OF_ARMS_COLORS[0], false);
		}
		
		headerGroup.b(coatWidget.root);
		
		//ten taps within ten seconds report the current world
		coatWidget.root.a(new ClickListener(){
			@Override
			public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
				// A tap more than 10 000 ms after the window start opens a new window. For
				// example, taps at 0 s and 9.9 s share a window, but a tap at 10.1 s resets the
				// count to 0 and then counts itself as 1. Because lastClickTime starts at 0, the
				// first tap always opens a window.
				if(System.currentTimeMillis() - lastClickTime > 10000L) {
					clickCount = 0;
					lastClickTime = System.currentTimeMillis();
				}
				
				clickCount++;
				// The count is cleared on the tenth tap even when no world state exists, so the
				// report needs ten fresh taps each time.
				if(clickCount >= 10) {
					if(Game.currentWorldState != null) {
						Game.reportWorldEvent(0);
					}
					clickCount = 0;
				}
				
				super.touchUp(event, x, y, pointer, button);
			}
		});
		
		continueLabel = new Label("Continue the adventures of", textStyle);
		continueLabel.b(4);
		headerGroup.b(continueLabel);
		
		partyNameLabel.b(4);
		partyNameLabel.d(Game.viewWidth - 2);
		partyNameLabel.c(true);
		headerGroup.b(partyNameLabel);
		
		partyPanel = new Image();
		partyPanel.a(new TextureRegionDrawable(Game.paperUiAtlas.c("white")));
		partyPanel.b(0,0,0,0);
		// partyPanel is an invisible hit area behind the party-name lines, so a press anywhere on
		// the continue text recolours both labels together.
		partyPanel.a(new ClickListener(){
			boolean pressed = false;
			boolean inside = false;
			@Override
			public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
				pressed = true;
				inside = true;
				partyNameLabel.a(Game.secondaryStyle2);
				continueLabel.a(pressedButtonStyle);
				return true;
			}
			@Override
			public void enter (InputEvent event, float x, float y, int pointer, Actor fromActor) {
				if(pressed) {
					continueLabel.a(pressedButtonStyle);
					partyNameLabel.a(Game.secondaryStyle2);
				}
				inside = true;
				super.enter(event, x, y, pointer, fromActor);
			}
			@Override
			public void exit (InputEvent event, float x, float y, int pointer, Actor toActor) {
				if(pressed) {
					continueLabel.a(textStyle);
					partyNameLabel.a(Game.veniceShadowTextStyle);
				}
				inside = false;
				super.exit(event, x, y, pointer, toActor);
			}
			// A release counts only for an unfinished game. A save whose gameVersion is 1 opens
			// the world map (state 5); any other version shows the outdated-save prompt (state
			// 10).
			@Override
			public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
				pressed = false;
				partyNameLabel.a(Game.veniceShadowTextStyle);
				continueLabel.a(textStyle);
				if(inside && Game.currentWorldState != null && !Game.currentWorldState.gameOver) {
					if(Game.currentWorldState.gameVersion == 1) {
						nextState = 5;
					} else {
						nextState = 10;
					}
				}
			}
		});
		
		// Without an unfinished game the header lines are switched off, and a valid autosave
		// requests state 9. If the privacy level is below 2, state 16 differs from 9: render
		// fades, commits 9, and then redirects straight back to 16. The autosave prompt is
		// therefore not shown until a new TitleScreen is built.
		if(Game.currentWorldState == null || Game.currentWorldState.gameOver) {
			if(Game.isValidAutoSave()) nextState = 9;
			partyNameLabel.a(false);
			continueLabel.a(false);
			partyPanel.a(false);
		}
		
		headerGroup.b(partyPanel);
		
		stage.b(previousPartiesPanel);
		
		stage.b(topLeftMarker);
		stage.b(topRightMarker);
		stage.b(bottomLeftMarker);
		stage.b(bottomRightMarker);
		stage.b(fadeOverlay);
		stage.b(sealButton);
		
		// ready must be set before updateLayout, which skips its whole body while ready is false.
		ready = true;
		
		updateLayout();
		
		// The track number depends only on whether a world state exists, not on whether that game
		// is finished.
		if(Game.currentWorldState == null) {
			Game.playMusic(101);
		} else {
			Game.playMusic(100);
		}
	}
	
	/**
	 * Recomputes every position from Game.viewLeft, viewRight, viewTop, viewBottom and tileSize,
	 * which resize sets just before calling it. Many widgets are placed relative to one placed
	 * earlier in this method, so the order of statements matters when moving anything.
	 */
	public void updateLayout() {
		int count = 0;
		if(ready) {
			// The four corner markers sit one unit inside the view bounds. Their visibility is
			// reapplied from markersVisible on every layout pass.
			topLeftMarker.a(Game.viewLeft + 1, Game.viewTop - topLeftMarker.l() - 1);
			topRightMarker.a(Game.viewRight - topRightMarker.k() - 1, Game.viewTop - topRightMarker.l() - 1);
			bottomLeftMarker.a(Game.viewLeft + 1, Game.viewBottom + 1);
			bottomRightMarker.a(Game.viewRight - bottomRightMarker.k() - 1, Game.viewBottom + 1);
			if(!markersVisible) {
				topLeftMarker.a(false);
				topRightMarker.a(false);
				bottomRightMarker.a(false);
				bottomLeftMarker.a(false);
			} else {
				topLeftMarker.a(true);
				topRightMarker.a(true);
				bottomRightMarker.a(true);
				bottomLeftMarker.a(true);
			}
			
			// The header is chained downward: the coat widget from viewTop minus tileSize * 2,
			// continueLabel from the coat, partyNameLabel from continueLabel, and partyPanel from
			// partyNameLabel. Moving the coat moves the whole header.
			coatWidget.root.a(Math.round(Game.viewWidth / 2f - coatWidget.root.k() / 2), Math.round(Game.viewTop - Game.tileSize * 2 - coatWidget.root.l()));
			continueLabel.a((float) Math.round(Game.viewWidth / 2f - continueLabel.k() / 2), (float) Math.round(coatWidget.root.j() - coatWidget.root.l() / 4 - Game.tileSize * 2 - continueLabel.C() + 8f));
			partyNameLabel.d(Game.viewRight - Game.viewLeft - 2);
			partyNameLabel.a((float) Math.round(Game.viewWidth / 2f - partyNameLabel.k() / 2), (float) Math.round(continueLabel.j() - partyNameLabel.C()));
			partyPanel.a(0, partyNameLabel.j() - 1);
			partyPanel.b(Game.viewWidth, partyNameLabel.C() + continueLabel.C());
			
			// The book button's horizontal anchor is the midpoint between viewLeft and the coat
			// widget's i() value. For example, with viewLeft 0 and i() 128 the anchor is 64,
			// before subtracting half its k() value.
			if(previousPartiesButton != null && coatWidget != null && coatWidget.root != null) previousPartiesButton.a(Game.viewLeft + (coatWidget.root.i() - Game.viewLeft) / 2 - previousPartiesButton.k() / 2, coatWidget.root.j() + coatWidget.background.l() / 2 - previousPartiesButton.l() / 2);
			
			coatHighlight.b(coatWidget.root.k() / 2, coatWidget.root.l() / 4);
			coatHighlight.a(coatWidget.root.i() + coatWidget.root.k() / 2 - coatHighlight.k() / 2, coatWidget.root.j() - coatWidget.root.l() / 16);
			
			// Rows count upward from viewBottom + tileSize * 2 in steps of rowSpacing. Index 3 is
			// first (count 1) but is raised to row 1; index 2 is also on row 1, index 1 on row 2
			// and index 0 on row 3. With tileSize 16 and viewBottom 0, CREDITS sits at 60,
			// SETTINGS at 88 and NEW ADVENTURE at 116.
			int i = menuButtons.length - 1;
			menuButtons[i].a(true);
			for(; i >= 0; i--) {
				count++;
				menuButtons[i].a((float) Math.round(Game.viewWidth / 2f - menuButtons[i].k() / 2), (float) Math.round(Game.viewBottom + Game.tileSize * 2 + (count - 1) * rowSpacing));
				if(i == 3) {
					menuButtons[i].a((float) Math.round(Game.viewWidth / 2f - menuButtons[i].k() / 2), (float) Math.round(Game.viewBottom + Game.tileSize * 2 + (count + 0) * rowSpacing));
				}
			}
			
			// The version label is anchored at the bottom-right corner of the view, viewRight and
			// viewBottom.
			versionLabel.d(versionLabel.b_());
			versionLabel.a(Game.viewRight, Game.viewBottom);
			
			// Each two-button prompt puts its lower button at viewBottom + tileSize * 8 and the
			// upper one 48 units above the lower button's j() value. With tileSize 16 the lower
			// button sits 128 units above viewBottom.
			loadSavedWarning.d(Game.viewRight - Game.viewLeft - 60);
			loadSavedWarning.a(Math.round(Game.viewWidth / 2 - loadSavedWarning.k() / 2), Game.viewTop - loadSavedWarning.C() - Game.tileSize * 4);
			newAdventureButton.a(Math.round(Game.viewWidth / 2f - newAdventureButton.k() / 2), Game.viewBottom + Game.tileSize * 8);
			yesRiskButton.a(Math.round(Game.viewWidth / 2f - yesRiskButton.k() / 2), newAdventureButton.j() + 48);
			
			existingGameWarning.d(Game.viewRight - Game.viewLeft - 60);
			existingGameWarning.a(Math.round(Game.viewWidth / 2 - existingGameWarning.k() / 2), Game.viewTop - existingGameWarning.C() - Game.tileSize * 4);
			startOverButton.a(Math.round(Game.viewWidth / 2f - startOverButton.k() / 2), Game.viewBottom + Game.tileSize * 8);
			loadAutosaveButton.a(Math.round(Game.viewWidth / 2f - loadAutosaveButton.k() / 2), startOverButton.j() + 48);
			
			overwriteWarning.d(Game.viewRight - Game.viewLeft - 60);
			overwriteWarning.a(Math.round(Game.viewWidth / 2 - overwriteWarning.k() / 2), Game.viewTop - overwriteWarning.C() - Game.tileSize * 4);
			noButton.a(Math.round(Game.viewWidth / 2f - noButton.k() / 2), Game.viewBottom + Game.tileSize * 8);
			yesButton.a(Math.round(Game.viewWidth / 2f - yesButton.k() / 2), noButton.j() + 48);
			
			summaryLabel.d(Game.viewRight - Game.viewLeft - 60);
			summaryLabel.a(Math.round(Game.viewWidth / 2 - summaryLabel.k() / 2), Game.viewTop - summaryLabel.C() - Game.tileSize * 4);
			
			whateverButton.a(Math.round(Game.viewWidth / 2f - whateverButton.k() / 2), Game.viewBottom + Game.tileSize * 4);
			
			// In compact layout the WHATEVER button is lowered by a further 7.5 % of viewHeight
			// from the height set above, e.g. 36 units for a 480-unit view.
			if(Game.compactLayout) {
				whateverButton.c(whateverButton.j() - Game.viewHeight * 0.075f);
			}
			
			// The seal sits tileSize * 3 above viewBottom. The credits, company and contribute
			// stacks start just above it, so they do not overlap it.
			sealButton.a(Math.round(Game.viewWidth / 2f - sealButton.k() / 2), Math.round(Game.viewBottom + Game.tileSize * 3));
			
			// Text width inside one tile of margin on each side, e.g. viewLeft 0, viewRight 319
			// and tileSize 16 give 319 - 0 - 32 = 287.
			float contentWidth = Game.viewRight - Game.viewLeft - Game.tileSize * 2;
			
			// The credits are stacked upward from above the seal. Each label is offset from the
			// previous one's j() + C() by 4 within a section and by 20 between sections, so the
			// last label placed, the title, ends up on top.
			musicTracksList.d(contentWidth);
			musicTracksList.a(Game.tileSize, Game.tileSize * 3 + sealButton.l() + 20);
			
			musicTracksHeader.d(contentWidth);
			musicTracksHeader.a(Game.tileSize, musicTracksList.j() + musicTracksList.C() + 4);
			
			musicCreditsNames.d(contentWidth);
			musicCreditsNames.a(Game.tileSize, musicTracksHeader.j() + musicTracksHeader.C() + 20);
			
			musicCreditsHeader.d(contentWidth);
			musicCreditsHeader.a(Game.tileSize, musicCreditsNames.j() + musicCreditsNames.C() + 4);
			
			artContributorsNames.d(contentWidth);
			artContributorsNames.a(Game.tileSize, musicCreditsHeader.j() + musicCreditsHeader.C() + 20);
			
			artContributorsHeader.d(contentWidth);
			artContributorsHeader.a(Game.tileSize, artContributorsNames.j() + artContributorsNames.C() + 4);
			
			libgdxCredit.d(contentWidth);
			libgdxCredit.a(Game.tileSize, artContributorsHeader.j() + artContributorsHeader.C() + 20);
			
			libgdxHeader.d(contentWidth);
			libgdxHeader.a(Game.tileSize, libgdxCredit.j() + libgdxCredit.C() + 4);
			
			createdByName.d(contentWidth);
			createdByName.a(Game.tileSize, libgdxHeader.j() + libgdxHeader.C() + 20);
			
			createdByHeader.d(contentWidth);
			createdByHeader.a(Game.tileSize, 4 + (createdByName.j() + createdByName.C()));
			
			gameTitleLabel.d(contentWidth);
			gameTitleLabel.a(Game.tileSize, createdByHeader.j() + createdByHeader.C() + 20);
			
			// The content height is the title's top plus a 16-unit margin. Scrolling in
			// creditsPane depends on this value, so a new credits line must be chained in above
			// and the height taken from the new topmost label.
			float creditsHeight = gameTitleLabel.j() + gameTitleLabel.C() + 16;
			
			creditsGroup.b(Game.viewRight - Game.viewLeft, creditsHeight);
			
			creditsPane.b(Game.viewRight - Game.viewLeft, Game.viewTop - Game.viewBottom);
			creditsPane.a(Game.viewLeft, Game.viewBottom);
			creditsPane.E();
			
			// The company and contribute pages use the same upward chaining from above the seal.
			// Each content group's height is the top of its highest label plus 12.
			companyScoreValue.d(contentWidth - 7);
			companyScoreValue.e(companyScoreValue.C());
			companyScoreValue.a(Game.tileSize, Game.tileSize * 3 + sealButton.l() + 20);
			
			companyScoreLabel.d(contentWidth);
			companyScoreLabel.a(Game.tileSize, companyScoreValue.j() + companyScoreValue.C() + 12);
			
			companyGroup.b(Game.viewRight - Game.viewLeft, companyScoreLabel.j() + companyScoreLabel.C() + 12);
			
			companyPane.b(Game.viewRight - Game.viewLeft, Game.viewTop - Game.viewBottom);
			companyPane.a(Game.viewLeft, Game.viewBottom);
			companyPane.E();
			
			buyButton.a(Game.tileSize + contentWidth / 2 - buyButton.k() / 2, Game.tileSize * 3 + sealButton.l() + 20);
			nopeLabel.d(contentWidth);
			nopeLabel.e(nopeLabel.C());
			nopeLabel.a(Game.tileSize, buyButton.j() + buyButton.C() + 24);
			
			contributeLabel.d(contentWidth);
			contributeLabel.a(Game.tileSize, nopeLabel.j() + nopeLabel.C() + 12);
			
			contributeGroup.b(Game.viewRight - Game.viewLeft, contributeLabel.j() + contributeLabel.C() + 12);
			
			contributePane.b(Game.viewRight - Game.viewLeft, Game.viewTop - Game.viewBottom);
			contributePane.a(Game.viewLeft, Game.viewBottom);
			contributePane.E();
			
			// The privacy page stacks upward from tileSize * 5 + 20: accept, customize, view
			// policy, then the notice 40 units higher. The group height adds a further 40 above
			// the notice.
			acceptButton.d(contentWidth);
			acceptButton.e(acceptButton.C() + 8);
			acceptButton.a((float) Game.tileSize, (float) (Game.tileSize * 5 + 20));
			
			customizePrivacyButton.d(contentWidth);
			customizePrivacyButton.e(customizePrivacyButton.C() + 8);
			customizePrivacyButton.a(Game.tileSize, acceptButton.j() + acceptButton.C() + Game.tileSize * 0 + 20);
			
			viewPrivacyPolicyButton.d(contentWidth);
			viewPrivacyPolicyButton.e(viewPrivacyPolicyButton.C() + 8);
			viewPrivacyPolicyButton.a(Game.tileSize, customizePrivacyButton.j() + customizePrivacyButton.C() + Game.tileSize * 0 + 20);
			
			privacyNoticeLabel.d(contentWidth);
			privacyNoticeLabel.e(privacyNoticeLabel.C());
			privacyNoticeLabel.a(Game.tileSize, viewPrivacyPolicyButton.j() + viewPrivacyPolicyButton.C() + Game.tileSize * 0 + 40);
			
			privacyGroup.b(Game.viewRight - Game.viewLeft, privacyNoticeLabel.j() + privacyNoticeLabel.C() + 40);
			
			privacyPane.b(Game.viewRight - Game.viewLeft, Game.viewTop - Game.viewBottom);
			privacyPane.a(Game.viewLeft, Game.viewBottom);
			privacyPane.E();
			
			// The ads and analytics pages start 20 units above their pane's bottom, with the
			// non-personalized or disable button lowest. Each later item is offset by the previous
			// one's j() + l() plus 20.
			seeNonPersonalizedAdsButton.d(contentWidth);
			seeNonPersonalizedAdsButton.e(seeNonPersonalizedAdsButton.C() + 8);
			seeNonPersonalizedAdsButton.a((float) Game.tileSize, (float) (Game.tileSize * 0 + 20));
			
			seePersonalizedAdsButton.d(contentWidth);
			seePersonalizedAdsButton.e(seePersonalizedAdsButton.C() + 8);
			seePersonalizedAdsButton.a(Game.tileSize, seeNonPersonalizedAdsButton.j() + seeNonPersonalizedAdsButton.l() + 20);
			
			adsExplanationLabel.d(contentWidth);
			adsExplanationLabel.e(adsExplanationLabel.C());
			adsExplanationLabel.a(Game.tileSize, seePersonalizedAdsButton.j() + seePersonalizedAdsButton.l() + 20);
			
			disableAnalyticsButton.d(contentWidth);
			disableAnalyticsButton.e(disableAnalyticsButton.C() + 8);
			disableAnalyticsButton.a((float) Game.tileSize, (float) (Game.tileSize * 0 + 20));
			
			allowAnalyticsButton.d(contentWidth);
			allowAnalyticsButton.e(allowAnalyticsButton.C() + 8);
			allowAnalyticsButton.a(Game.tileSize, disableAnalyticsButton.j() + disableAnalyticsButton.l() + 20);
			
			analyticsExplanationLabel.d(contentWidth);
			analyticsExplanationLabel.e(analyticsExplanationLabel.C());
			analyticsExplanationLabel.a(Game.tileSize, allowAnalyticsButton.j() + allowAnalyticsButton.l() + 20);
			
			adsGroup.b(Game.viewRight - Game.viewLeft, adsExplanationLabel.j() + adsExplanationLabel.C() + 20);
			
			adsPane.b(Game.viewRight - Game.viewLeft, Game.viewTop - Game.viewBottom);
			adsPane.a(Game.viewLeft, Game.viewBottom);
			adsPane.E();
			
			analyticsGroup.b(Game.viewRight - Game.viewLeft, analyticsExplanationLabel.j() + analyticsExplanationLabel.C() + 20);
			
			analyticsPane.b(Game.viewRight - Game.viewLeft, Game.viewTop - Game.viewBottom);
			analyticsPane.a(Game.viewLeft, Game.viewBottom);
			analyticsPane.E();
			
			// The dim gradient's extent is set from the seal's position plus one and a half times
			// its l() value and anchored at the credits pane.
			dimOverlay.e(sealButton.j() + sealButton.l() * 1.5f);
			dimOverlay.a(creditsPane.i(), creditsPane.j());
		
			// The settings column is centred vertically at viewBottom plus half the view height.
			// The reset button sits at that height, the warning just under it, music and sound
			// above it tileSize * 2 apart, and the ad and track buttons below the warning.
			resetPrivacyButton.d(contentWidth);
			resetPrivacyButton.e(resetPrivacyButton.C() + 8);
			resetPrivacyButton.a(Game.viewWidth / 2 - resetPrivacyButton.k() / 2, Game.viewBottom + (Game.viewTop - Game.viewBottom) * 0.5f);
			
			warningLabel.d(contentWidth);
			warningLabel.e(warningLabel.C());
			warningLabel.a(Game.viewWidth / 2f - warningLabel.k() / 2, resetPrivacyButton.j() - warningLabel.l() + 2);
			
			turnMusicButton.a(Game.viewWidth / 2 - turnMusicButton.k() / 2, resetPrivacyButton.j() + resetPrivacyButton.l() + Game.tileSize * 2);
			turnSoundButton.a(Game.viewWidth / 2 - turnSoundButton.k() / 2, turnMusicButton.j() + turnMusicButton.l() + Game.tileSize * 2);
		
			showAdButton.a(Game.viewWidth / 2 - showAdButton.k() / 2, warningLabel.j() - showAdButton.l() - Game.tileSize * 2);
			playRandomTrackButton.a(Game.viewWidth / 2 - playRandomTrackButton.k() / 2, showAdButton.j() - playRandomTrackButton.l() - Game.tileSize * 2);
			
			// The party preview exists only after the book button was tapped; its own layout
			// follows each resize.
			if(partyPreview != null) {
				partyPreview.layout();
			}
		}
	}
	
	/**
	 * Each frame clears the screen, draws the stage and then uses game.stage for loading texts.
	 * Before ready it only polls loading: the first frame on which assetManager.a() returns true
	 * runs buildScreen, and earlier frames draw "One moment...". After that it runs the fade and
	 * commit logic, then switches groups for the current state.
	 */
	@Override
	public void render(float delta) {
		Gdx.gl.glClearColor(0f, 0f, 0f, 1f);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		
		camera.a();
		game.stage.a(camera.f);
		
		if(stage != null) {
			stage.a();
			stage.b();
		}
		
		game.stage.a();
		
		if(!ready && assetManager.a()) {
			buildScreen();
		} else if(!ready) {
			loadProgress = assetManager.c();
			
			Game.smallFont.a(game.stage, "One moment...", Game.viewLeft + Game.tileSize, Game.viewBottom + 8f + Game.tileSize);
		}
		
		//Fade out if state was changed
		if(ready){
			// A pending change sets fadeTarget to 1 and switches the overlay on. Once committed,
			// state equals nextState, the target drops back to 0, and the same overlay fades out
			// to reveal the new page.
			fadeTarget = 0;
			if(state != nextState) {
				fadeTarget = 1;
				
				fadeOverlay.a(true);
			}
			if(fadeAlpha == 0 && !splashShown) splashShown = true;
			
			// Stepping clamps with Math.max and Math.min, so fadeAlpha lands exactly on 0 or 1.
			// The exact equality tests here and in the commit branch rely on that clamping.
			if(fadeAlpha != fadeTarget && !fadeLocked && !Game.menuLocked) {
				fading = true;
				fadeOverlay.a(true);
				
				if(fadeAlpha > fadeTarget) {
					fadeAlpha = Math.max(0, fadeAlpha - fadeSpeed * delta);
				} else {
					fadeAlpha = Math.min(1, fadeAlpha + fadeSpeed * delta);
				}
				fadeOverlay.b(0,0,0,fadeAlpha);
				
			} else {
				// The commit happens only on a frame where no stepping happened and the overlay is
				// fully opaque. The page switch is therefore always hidden behind solid black.
				if(fadeAlpha == 1 && state != nextState) {
					state = nextState;
					
					// The privacy gate: without level 2, any committed state other than 16, 17 or
					// 18 is replaced by 16 in both fields, so no further fade starts.
					if(Game.acceptedPrivacyPolicy < 2 && state != 16 && state != 17 && state != 18) {
						nextState = 16;
						state = 16;
					}
					
					// Returning to the main menu rechecks the hero book, so the book button
					// appears once a party has been recorded during this screen's life.
					if(state == 0) {		//back to main
						if(previousPartiesButton != null && Game.bookOfHeroes != null && Game.bookOfHeroes.previousParties.b > 0) {
							previousPartiesButton.a(true);
						} else if(previousPartiesButton != null) {
							previousPartiesButton.a(false);
						}
					}
				}
				fading = false;
			}
			
			// The seal is both switched on and made touchable only on the credits, settings,
			// contribute and company pages; elsewhere it ignores touches.
			if(state != 1 && state != 2 && state != 11 && state != 7) {
				sealButton.a(false);
				sealButton.a(Touchable.disabled);
			} else {
				sealButton.a(true);
				sealButton.a(Touchable.enabled);
			}
			
			// Entering a prompt or page switches its container on and the main group off. The
			// other containers are switched off only in the state 0 and 15 branch, except among
			// the privacy panes, which switch each other off because the flow moves 16, 17, 18
			// without passing through 0.
			if(state == 8) {
				startSummaryGroup.a(true);
				mainGroup.a(false);
			} else if(state == 3) {
				autosaveGroup.a(true);
				mainGroup.a(false);
			} else if(state == 9) {
				saveChoiceGroup.a(true);
				mainGroup.a(false);
			} else if(state == 10) {
				overwriteGroup.a(true);
				mainGroup.a(false);
			} else if(state == 4) {
				// States 4 and 5 call j, which nulls the stage, and then pass a new screen to
				// game.a. render's own stage draw is guarded by the null check.
				j();
				game.a(new CompanyCreationScreen(game));
			} else if(state == 5) {
				j();
				game.a(new WorldMapScreen(game, false));
			} else if(state != 0 && state != 15) {
				// The privacy panes (16 to 18) are shown without the dim layer; the credits,
				// company and contribute panes (1, 11, 7) are shown over it.
				if(state == 18) {
					analyticsPane.a(true);
					dimOverlay.a(false);
					mainGroup.a(false);
					privacyPane.a(false);
					adsPane.a(false);
				} else if(state == 17) {
					adsPane.a(true);
					dimOverlay.a(false);
					mainGroup.a(false);
					privacyPane.a(false);
					analyticsPane.a(false);
				} else if(state == 16) {
					privacyPane.a(true);
					dimOverlay.a(false);
					mainGroup.a(false);
					adsPane.a(false);
					analyticsPane.a(false);
				} else if(state == 7) {
					contributePane.a(true);
					dimOverlay.a(true);
					mainGroup.a(false);
				} else if(state == 11) {
					companyPane.a(true);
					dimOverlay.a(true);
					mainGroup.a(false);
				} else if(state == 1) {
					creditsPane.a(true);
					dimOverlay.a(true);
					mainGroup.a(false);
				} else if(state == 12) {
					previousPartiesPanel.a(true);
					mainGroup.a(false);
				} else if(state == 2) {
					settingsGroup.a(true);
					mainGroup.a(false);
				}
			} else {
				overwriteGroup.a(false);
				creditsPane.a(false);
				companyPane.a(false);
				contributePane.a(false);
				privacyPane.a(false);
				adsPane.a(false);
				analyticsPane.a(false);
				dimOverlay.a(false);
				autosaveGroup.a(false);
				startSummaryGroup.a(false);
				settingsGroup.a(false);
				saveChoiceGroup.a(false);
				previousPartiesPanel.a(false);
				
				if(state == 0) {
					mainGroup.a(true);
				} else {
					mainGroup.a(false);
					
					// Forcing full opacity keeps the screen black during the autosave load even
					// though fadeTarget is 0 here, which would otherwise start fading the overlay
					// out.
					fadeOverlay.b(0,0,0,1);
					
					Game.smallFont.a(game.stage, "Loading...", Game.viewLeft + Game.tileSize, Game.viewBottom + 8f + Game.tileSize);
					
					//the loading text is drawn for a frame before the autosave is loaded
					if(loadFrames == 1) {
						Game.loadSavedGame(true, false);
						nextState = 5;
					}
					
					loadFrames++;
				}
			}
			
			// Runs every ready frame; updatePartyPreview does work only in state 12.
			updatePartyPreview();
		}
		
		game.stage.b();
	}
	
	/**
	 * Updates the hero-book preview only while its page is the committed state and both the
	 * preview and its root exist.
	 */
	void updatePartyPreview() {
		if(state == 12 && partyPreview != null && partyPreview.root != null) {
			partyPreview.update();
		}
	}
	
	/**
	 * Picks an integer pixel scale, derives the visible view bounds and tile size into Game's
	 * shared fields, and then calls updateLayout so every widget follows the new bounds.
	 */
	@Override
	public void resize(int width, int height) {
		// The scale is the larger ceiling of the two size ratios. For example, if viewWidth were
		// 360 and viewHeight 640, a 1080 × 1920 window gives 3 and 3, so 3; a 1100 × 1920 window
		// gives ceil(3.06) = 4 and 3, so 4. A positive Game.pixelScale replaces this value.
		int scale = Math.max((int) Math.ceil((float) width / Game.viewWidth), (int) Math.ceil((float) height / Game.viewHeight));
		
		if(Game.pixelScale > 0) scale = Game.pixelScale;
		
		if(Game.buildVariant != 1 && Gdx.graphics.g() < 1.5f) {
			
		}
		int scaledViewWidth = Game.viewWidth * scale;
		int scaledViewHeight = Game.viewHeight * scale;
		
		if(stage != null) stage.i().a(scaledViewWidth, scaledViewHeight, true);

		// The overflow flags are set only when the viewport's h() or i() magnitude exceeds 29 or
		// 26 times the scale and the matching axis is not locked. They are never cleared here,
		// except by the lock checks below.
		if(Math.abs(viewport.h()) > scale * 29 && !Game.scrollXLocked) Game.scrollOverflowX = true;
		if(Math.abs(viewport.i()) > scale * 26 && !Game.scrollYLocked) Game.scrollOverflowY = true;
		
		camera.a.a(viewport.b() / 2f - viewport.h() / (scale * 2), viewport.c() / 2f - viewport.i() / (scale * 2), 0);
		Game.viewTop = (float) Math.floor(viewport.c() + viewport.i() / (scale * 2)) - 1 + Game.topInset;
		Game.viewLeft = 0 - viewport.h() / (scale * 2);
		Game.viewRight = (float) Math.floor(viewport.b() + viewport.h() / (scale * 2)) - 1;
		Game.viewBottom = -viewport.i() / (scale * 2) + Game.bottomInset;
		
		// Tile size is viewWidth / 20 unless either viewport offset is below minus one fifth of
		// Gdx.graphics.b(), in which case it is viewWidth / 40; a 320-wide view gives 16 or 8. An
		// override of 0 or more always wins.
		if(viewport.h() >= -(Gdx.graphics.b() / 5) && viewport.i() >= -(Gdx.graphics.b() / 5)) {
			Game.tileSize = Game.viewWidth / 20;
		} else {
			Game.tileSize = Game.viewWidth / 40;
		}
		
		if(Game.tileSizeOverride >= 0) Game.tileSize = Game.tileSizeOverride;
		
		// A locked axis forces its overflow flag off even if an earlier resize had set it.
		if(Game.scrollYLocked) Game.scrollOverflowY = false;
		if(Game.scrollXLocked) Game.scrollOverflowX = false;
			
		updateLayout();
	}

	/**
	 * Starts the screen fully black, with fadeAlpha 1 and fadeTarget 0, so once ready render fades
	 * the overlay out to reveal the first page.
	 */
	@Override
	public void f() {
		fadeTarget = 0;
		fadeAlpha = 1;
		fadeOverlay.a(true);
	}
	
	@Override
	public void g() {
		
	}
	@Override
	public void c() {
		
	}
	@Override
	public void d() {
		
	}
	/**
	 * Calls d on the stage and drops the reference. Later code in this class checks stage for null
	 * before using it.
	 */
	public void j() {
		if(stage != null) {
			stage.d();
			stage = null;
		}
	}
}
