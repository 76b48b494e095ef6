/*
 * Shows the game's main menu: it loads a few assets in the background, builds every menu section
 * as scene2d actors, and switches between sections behind a fade to black. The constructor only
 * queues assets. render() polls the AssetManager each frame, and when loading finishes it calls
 * getAssets() once, which builds the actors and sets allLoaded. Button listeners never switch
 * sections themselves; they only write pendingSection. render() fades to black, copies
 * pendingSection into currentSection, then fades back in. resize() computes the HLgame screen
 * bounds and margin that repositionActors() uses to place every actor.
 */
package com.obneza.beltalor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonWriter;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.SerializationException;
import com.badlogic.gdx.utils.viewport.ScalingViewport;
import com.badlogic.gdx.utils.viewport.Viewport;

/**
 * Implements the libGDX Screen lifecycle; the enclosing HLgame calls show, resize, render, pause
 * and dispose on it.
 */
public class MainMenuScreen implements Screen{

    int logoTouches = 0;
    /**
     * Read only by repositionActors: when false the four red corner markers are hidden, when true
     * they are shown.
     */
    boolean showMarkers = false;
    final HLgame game;
    OrthographicCamera camera;
    Viewport viewport;
    CoatOfArmsImage coatOfArmsImage;
    Stage stage;
    Image markerTopLeft;
    Image markerTopRight;
    Image markerBottomRight;
    Image markerBottomLeft;
    TextureAtlas buttonAtlas;
    TextButton.TextButtonStyle buttonStyle;
    Label.LabelStyle whiteTextStyle;
    Label.LabelStyle smallWhiteTextStyle;
    Label.LabelStyle smallRedTextStyle;
    Label.LabelStyle menuButtonStyle;
    Label.LabelStyle menuButtonStyle_pressed;
    Label.LabelStyle menuTextStyle;
    TextButton button;
    Label[] menuButton;
    Label labelCompanyName;
    Label labelContinueTheAdventuresOf;
    Image continueGroupOverlay;
    Label labelWorkInProgress;
    Label labelGotIt;
    Label labelOverwrite;
    Label labelLoadAutosave;
    Label labelYes;
    Label labelNo;
    Label labelDelete;
    Label labelLoad;
    Label labelLIBGDX;
    Label labelArt;
    Label labelArtCredits;
    Label labelMusic;
    Label labelMusicCredits;
    Label soundToggleLabel;
    Label musicToggleLabel;
    Label fontToggleLabel;
    Label fontToggleExplanation;
    /**
     * Queued as a TextureAtlas in enqueueAssets and handed to HLgame.coatOfArmsAtlas in getAssets
     * once loaded.
     */
    String res_coatOfArms = "sprites/coatofarms.pack";

    /**
     * Owned by this screen and fed by enqueueAssets; loading advances only when render() calls
     * update().
     */
    AssetManager assetManager = new AssetManager();
    float loadProgress = 0f;
    /**
     * Guards repositionActors and the section logic in render; it is set to true at the end of
     * getAssets, once every actor exists.
     */
    boolean allLoaded = false;
    Image blackFade = new Image();
    /**
     * Current opacity of the black overlay, from 0 (clear) to 1 (opaque); show() starts it at 1 so
     * the menu fades in.
     */
    float blackFadeAlpha;
    /**
     * Opacity the fade is heading for; render sets it to 1 while a section change is pending,
     * otherwise to 0.
     */
    float blackFadeTargetAlpha;
    /**
     * Opacity change per second. render multiplies it by the frame delta, so at 4 and 60 frames
     * per second each frame moves about 0.067, and a full fade takes a quarter of a second.
     */
    float blackFadeStep = 4f;
    /**
     * True while the overlay is still moving toward its target, false once it has arrived or is
     * frozen.
     */
    boolean inTransition = false;
    /**
     * When true, render stops moving the fade, so the overlay holds its current opacity.
     */
    boolean lockBlackFadeAlpha = false;
    /**
     * Counts taps on the coat of arms within the current ten-second window; see the listener in
     * getAssets.
     */
    int numTaps = 0;
    /**
     * Time in milliseconds when the current tap window began; the starting value of 0 makes the
     * first tap always open a new window.
     */
    long firstTap = 0;
    Image greyBgr = new Image();
    Image okButton = new Image();
    /**
     * Vertical distance in world units between neighbouring main-menu buttons.
     */
    int buttonMargin = 28;
    /**
     * Each section of the menu lives in one of these groups; render toggles their visibility
     * according to currentSection.
     */
    Group mainMenuGroup = new Group();
    Group overwriteConfirmGroup = new Group();
    Group loadAutosaveGroup = new Group();
    Group workInProgressGroup = new Group();
    Group acknowledgementsGroup = new Group();
    Group settingsGroup = new Group();
    Group continueGroup = new Group();
    String res_sound_paper_flip_big = "sounds/paper_flip_big.mp3";
    String res_sound_paper_flip_small = "sounds/paper_flip_small.mp3";
    String res_sound_thump = "sounds/thump.mp3";
    String res_sound_get_coins = "sounds/coins_pick_up.mp3";
    String res_sound_coins = "sounds/coins.mp3";
    static final float FADESTEP_LONG = 2f;

    /**
     * Section codes held in currentSection and pendingSection; render picks which group to show,
     * or which screen to open, by comparing against them.
     */
    public static final int SECTION_MAIN = 0;
    public static final int SECTION_ACKNOWLEDGEMENTS = 1;
    public static final int SECTION_SETTINGS = 2;
    public static final int SECTION_OVERWRITECONFIRM = 3;
    public static final int SECTION_STARTNEW = 4;
    public static final int SECTION_CONTINUE = 5;
    public static final int SECTION_EXIT = 6;
    public static final int SECTION_IAP = 7;
    public static final int SECTION_WORKINPROGRESS = 8;
    public static final int SECTION_LOAD_AUTOSAVE = 9;
    static final float FADESTEP_SHORT = 4f;
    /**
     * Section currently on display. It changes only in render, and only when the overlay is fully
     * black. Its default of 0 is SECTION_MAIN.
     */
    int currentSection;
    /**
     * Section requested by a listener, the back key or the constructor path in getAssets; any
     * difference from currentSection starts a fade.
     */
    int pendingSection;
    Vector3 touchPos;

    /**
     * Releases world-screen resources held in static HLgame fields, queues this screen's assets,
     * and sets up a camera, viewport and stage sized to the fixed virtual resolution. No actors
     * are created here; they wait until loading finishes.
     */
    public MainMenuScreen(final HLgame game){
        this.game = game;

        // Nulling the field after dispose keeps a later check from disposing the same atlas twice.
        if(HLgame.tilesAtlas != null){
            HLgame.tilesAtlas.dispose();
            HLgame.tilesAtlas = null;
        }

        HLgame.worldMap = null;

        // clear() unloads everything that asset manager holds, so world assets are freed while the
        // menu is shown.
        if(HLgame.worldAssetManager != null) HLgame.worldAssetManager.clear();

        logoTouches = 0;

        // Only queues the loads; the files are read across later frames by assetManager.update()
        // in render.
        enqueueAssets();

        camera = new OrthographicCamera();
        camera.setToOrtho(false, HLgame.gameW, HLgame.gameH);
        // Scaling.fill keeps the aspect ratio and scales until the window is covered, so part of
        // the world can extend past the window edge; resize() measures that overflow through the
        // gutter values.
        viewport = new ScalingViewport(Scaling.fill, HLgame.gameW, HLgame.gameH, camera);

        // The stage draws with its own batch, not game.batch, and its input is wired up right
        // after.
        stage = new Stage(viewport);

        //set up back key blocking
        Gdx.input.setCatchBackKey(true);

        //set up input
        Gdx.input.setInputProcessor(stage);
    }

    /**
     * Builds the label styles from whatever fonts HLgame holds now. Each style keeps a reference
     * to its font, so this must run again after HLgame.initFonts() replaces them. Pressed buttons
     * use the same bold font in red, and body text uses white at 60 percent opacity.
     */
    public void initLabelStyles(){
        //Label styles and text
        smallWhiteTextStyle = new Label.LabelStyle(HLgame.smallFont, new Color(1f,1f,1f,1f));
        smallRedTextStyle = new Label.LabelStyle(HLgame.smallFont, new Color(1f,0f,0f,1f));
        whiteTextStyle = new Label.LabelStyle(HLgame.font, new Color(1f,1f,1f,1f));

        menuButtonStyle = new Label.LabelStyle(HLgame.smallFontBold, new Color(1f,1f,1f,1f));
        menuButtonStyle_pressed = new Label.LabelStyle(HLgame.smallFontBold, new Color(1f,0f,0f,1f));
        menuTextStyle = new Label.LabelStyle(HLgame.smallFontBold, new Color(1f,1f,1f,0.6f));
    }

    /**
     * Gives every label built in getAssets the freshly built style objects, so it must run after
     * initLabelStyles and only once getAssets has created these labels. invalidate() makes each
     * label recompute its preferred size with the new font. Labels that use HLgame's big text
     * styles are not touched here.
     */
    public void updateLabelStyles(){
        //Invoked on change of font
        fontToggleLabel.setStyle(menuButtonStyle);
        fontToggleLabel.invalidate();
        musicToggleLabel.setStyle(menuButtonStyle);
        musicToggleLabel.invalidate();
        soundToggleLabel.setStyle(menuButtonStyle);
        soundToggleLabel.invalidate();
        fontToggleExplanation.setStyle(smallWhiteTextStyle);
        fontToggleExplanation.invalidate();


        labelContinueTheAdventuresOf.setStyle(smallWhiteTextStyle);
        labelContinueTheAdventuresOf.invalidate();

        // Indexes 0 to 3 are NEW ADVENTURE, SETTINGS, ACKNOWLEDGEMENTS and EXIT, as set in
        // getAssets.
        menuButton[0].setStyle(menuButtonStyle);
        menuButton[0].invalidate();
        menuButton[1].setStyle(menuButtonStyle);
        menuButton[1].invalidate();
        menuButton[2].setStyle(menuButtonStyle);
        menuButton[2].invalidate();
        menuButton[3].setStyle(menuButtonStyle);
        menuButton[3].invalidate();

        labelMusic.setStyle(menuButtonStyle);
        labelMusic.invalidate();
        labelMusicCredits.setStyle(smallWhiteTextStyle);
        labelMusicCredits.invalidate();

        labelLIBGDX.setStyle(smallWhiteTextStyle);
        labelLIBGDX.invalidate();

        labelArt.setStyle(menuButtonStyle);
        labelArt.invalidate();
        labelArtCredits.setStyle(smallWhiteTextStyle);
        labelArtCredits.invalidate();

        labelYes.setStyle(menuButtonStyle);
        labelYes.invalidate();
        labelNo.setStyle(menuButtonStyle);
        labelNo.invalidate();

        labelOverwrite.setStyle(menuTextStyle);
        labelOverwrite.invalidate();
        labelLoadAutosave.setStyle(menuTextStyle);
        labelLoadAutosave.invalidate();
        labelLoad.setStyle(menuTextStyle);
        labelLoad.invalidate();
        labelDelete.setStyle(menuTextStyle);
        labelDelete.invalidate();

        labelWorkInProgress.setStyle(menuTextStyle);
        labelWorkInProgress.invalidate();

        labelGotIt.setStyle(menuButtonStyle);
        labelGotIt.invalidate();

        // A new font changes label widths and heights, so every centred or stacked position has to
        // be worked out again.
        repositionActors();
    }

    /**
     * Queues one texture atlas and five sounds. getAssets takes each one only if isLoaded reports
     * it as ready.
     */
    public void enqueueAssets(){
        assetManager.load(res_coatOfArms, TextureAtlas.class);
        assetManager.load(res_sound_paper_flip_big, Sound.class);
        assetManager.load(res_sound_thump, Sound.class);
        assetManager.load(res_sound_paper_flip_small, Sound.class);
        assetManager.load(res_sound_coins, Sound.class);
        assetManager.load(res_sound_get_coins, Sound.class);
    }

    /**
     * Runs once, from render, in the frame where assetManager.update() first reports that all
     * queued assets are done. It parses the world tile states if no earlier run has done so,
     * publishes the loaded assets to HLgame, builds every section's actors and listeners, adds
     * them to the stage in drawing order, then sets allLoaded and lays everything out. The markers
     * and the continue overlay take sprites from HLgame.paperuiAtlas, so that atlas must already
     * be loaded.
     */
    public void getAssets() {

        //Load world map tile states
        if (HLgame.worldTileStates == null) {
            String worldTileStatesJsonString = null;
            // Internal files are read-only and ship with the application.
            FileHandle file = Gdx.files.internal("worldMap.json");
            if (file.exists()) {
                try {
                    worldTileStatesJsonString = file.readString();
                } catch (GdxRuntimeException e) {
                    System.out.println("GdxRuntimeException while attempting to read worldTileStatesJsonString string: " + e.getMessage());
                }
                if (worldTileStatesJsonString != null) {
                    Json json = new Json();
                    // No class-name tags are expected in the JSON. Fields the classes don't
                    // declare are skipped instead of raising SerializationException.
                    json.setTypeName(null);
                    json.setUsePrototypes(false);
                    json.setIgnoreUnknownFields(true);
                    json.setOutputType(JsonWriter.OutputType.json);
                    WorldTileStateArray loadedMap = null;
                    try {
                        loadedMap = json.fromJson(com.obneza.beltalor.WorldTileStateArray.class, worldTileStatesJsonString);
                    } catch (SerializationException se) {
                        System.out.println("SerializationException while attempting to parse WorldStateJsonString: " + se.getMessage());
                    }
                    if (loadedMap != null) {
                        HLgame.worldTileStates = new Array<WorldTileState>();
                        for (WorldTileState state : loadedMap.worldTileStateArray) {
                        }
                        // The tile states go into a new libGDX Array, so HLgame keeps its own list
                        // rather than the parsed holder object.
                        HLgame.worldTileStates.addAll(loadedMap.worldTileStateArray);
                    }
                } else System.out.println("WorldStateJsonString was null in parseCurrentCampaignState()!");
            } else System.out.println("WorldState file does not exist");
        }

        // If the atlas failed to load, HLgame.coatOfArmsAtlas keeps whatever value it already had.
        if(assetManager.isLoaded(res_coatOfArms)) HLgame.coatOfArmsAtlas = assetManager.get(res_coatOfArms);

        // Four red 16x16 corner markers. repositionActors puts them one unit inside each screen
        // corner and hides them unless showMarkers is set.
        Color markerColor = new Color(1f,0f,0f,1f);
        markerTopLeft = new Image();
        markerTopLeft.setDrawable(new SpriteDrawable(HLgame.paperuiAtlas.createSprite("marker_topleft")));
        markerTopLeft.setColor(markerColor);
        markerTopLeft.setSize(16,16);
        markerBottomLeft = new Image();
        markerBottomLeft.setDrawable(new SpriteDrawable(HLgame.paperuiAtlas.createSprite("marker_bottomleft")));
        markerBottomLeft.setColor(markerColor);
        markerBottomLeft.setSize(16,16);
        markerTopRight = new Image();
        markerTopRight.setDrawable(new SpriteDrawable(HLgame.paperuiAtlas.createSprite("marker_topright")));
        markerTopRight.setColor(markerColor);
        markerTopRight.setSize(16,16);
        markerBottomRight = new Image();
        markerBottomRight.setDrawable(new SpriteDrawable(HLgame.paperuiAtlas.createSprite("marker_bottomright")));
        markerBottomRight.setColor(markerColor);
        markerBottomRight.setSize(16,16);

        // Each sound goes into a static HLgame field only if it loaded; a missing sound leaves
        // that field unchanged.
        if(assetManager.isLoaded(res_sound_paper_flip_big)) HLgame.paperFlipBig = assetManager.get(res_sound_paper_flip_big);
        if(assetManager.isLoaded(res_sound_paper_flip_small)) HLgame.paperFlipSmall = assetManager.get(res_sound_paper_flip_small);
        if(assetManager.isLoaded(res_sound_thump)) HLgame.thump = assetManager.get(res_sound_thump);
        if(assetManager.isLoaded(res_sound_coins)) HLgame.coinsSound = assetManager.get(res_sound_coins);
        if(assetManager.isLoaded(res_sound_get_coins)) HLgame.getCoinsSound = assetManager.get(res_sound_get_coins);

        // The grey background, all section groups, the OK seal, the fade overlay and the back-key
        // handling are built only when the paper UI atlas is present.
        if(HLgame.paperuiAtlas != null){

            //Grey background
            greyBgr.setDrawable(new SpriteDrawable(HLgame.paperuiAtlas.createSprite("white")));
            greyBgr.setPosition(0, 0);
            greyBgr.setColor(0.1f,0.1f,0.1f,1f);
            greyBgr.setSize(HLgame.gameW, HLgame.gameH);
            greyBgr.setTouchable(Touchable.disabled);
            stage.addActor(greyBgr);

            // The labels below are built with these styles, so the styles must exist first.
            initLabelStyles();

            // Added right after the background, so the settings toggles are drawn under every
            // later group. The group stays hidden until render selects SECTION_SETTINGS.
            stage.addActor(settingsGroup);
            settingsGroup.setVisible(false);

            // The text names the action a tap will take, so it starts from the current
            // HLgame.soundOn value.
            soundToggleLabel = new Label("TURN SOUND OFF", menuButtonStyle);
            soundToggleLabel.setFontScale(1f);
            if(!HLgame.soundOn) soundToggleLabel.setText("TURN SOUND ON");
            soundToggleLabel.setAlignment(Align.center);
            // The extra 8 units make the label easier to hit with a finger.
            soundToggleLabel.setHeight(soundToggleLabel.getHeight() + 8);
            // Every button in this screen uses the same press pattern. touchDown returns true so
            // this listener also receives touchUp. isDown records that the press began on the
            // label, and isOver records whether the pointer is still over it. enter and exit
            // switch between the pressed and normal styles only while the press lasts. touchUp
            // always restores the normal style but acts only if the pointer is released over the
            // label, so dragging off cancels the tap.
            soundToggleLabel.addListener(new ClickListener() {
                boolean isDown = false;
                boolean isOver = false;
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    isDown = true;
                    isOver = true;
                    soundToggleLabel.setStyle(menuButtonStyle_pressed);
                    return true;
                }
                @Override
                public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                    if (isDown) soundToggleLabel.setStyle(menuButtonStyle_pressed);
                    isOver = true;
                    super.enter(event, x, y, pointer, fromActor);
                }
                @Override
                public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
                    if (isDown) soundToggleLabel.setStyle(menuButtonStyle);
                    isOver = false;
                    super.exit(event, x, y, pointer, toActor);
                }
                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    isDown = false;
                    soundToggleLabel.setStyle(menuButtonStyle);
                    // Flips the setting and relabels the button with the opposite action, then
                    // saves the preferences right away so the choice survives a restart.
                    if (isOver) {
                        if(HLgame.soundOn){
                            HLgame.soundOn = false;
                            soundToggleLabel.setText("TURN SOUND ON");
                        }
                        else {
                            HLgame.soundOn = true;
                            soundToggleLabel.setText("TURN SOUND OFF");
                        }
                        HLgame.savePreferences();
                    }
                }
            });
            settingsGroup.addActor(soundToggleLabel);

            // Same toggle pattern as the sound button, driving HLgame.musicOn; this screen only
            // stores and saves the flag.
            musicToggleLabel = new Label("TURN MUSIC OFF", menuButtonStyle);
            musicToggleLabel.setFontScale(1f);
            if(!HLgame.musicOn) musicToggleLabel.setText("TURN MUSIC ON");
            musicToggleLabel.setAlignment(Align.center);
            musicToggleLabel.setHeight(musicToggleLabel.getHeight() + 8);
            musicToggleLabel.addListener(new ClickListener() {
                boolean isDown = false;
                boolean isOver = false;
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    isDown = true;
                    isOver = true;
                    musicToggleLabel.setStyle(menuButtonStyle_pressed);
                    return true;
                }
                @Override
                public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                    if (isDown) musicToggleLabel.setStyle(menuButtonStyle_pressed);
                    isOver = true;
                    super.enter(event, x, y, pointer, fromActor);
                }
                @Override
                public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
                    if (isDown) musicToggleLabel.setStyle(menuButtonStyle);
                    isOver = false;
                    super.exit(event, x, y, pointer, toActor);
                }
                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    isDown = false;
                    musicToggleLabel.setStyle(menuButtonStyle);
                    if (isOver) {
                        if(HLgame.musicOn){
                            HLgame.musicOn = false;
                            musicToggleLabel.setText("TURN MUSIC ON");
                        }
                        else {
                            HLgame.musicOn = true;
                            musicToggleLabel.setText("TURN MUSIC OFF");
                        }
                        HLgame.savePreferences();
                    }
                }
            });
            settingsGroup.addActor(musicToggleLabel);

            // The text names the font a tap switches to: "USE REGULAR FONT" when the alternative
            // font is on, and "USE ALTERNATIVE FONT" otherwise.
            fontToggleLabel = new Label("USE REGULAR FONT", menuButtonStyle);
            fontToggleLabel.setFontScale(1f);
            if(!HLgame.altFontOn) fontToggleLabel.setText("USE ALTERNATIVE FONT");
            fontToggleLabel.setAlignment(Align.center);
            fontToggleLabel.setHeight(fontToggleLabel.getHeight() + 8);
            fontToggleLabel.addListener(new ClickListener() {
                boolean isDown = false;
                boolean isOver = false;
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    isDown = true;
                    isOver = true;
                    fontToggleLabel.setStyle(menuButtonStyle_pressed);
                    return true;
                }
                @Override
                public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                    if (isDown) fontToggleLabel.setStyle(menuButtonStyle_pressed);
                    isOver = true;
                    super.enter(event, x, y, pointer, fromActor);
                }
                @Override
                public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
                    if (isDown) fontToggleLabel.setStyle(menuButtonStyle);
                    isOver = false;
                    super.exit(event, x, y, pointer, toActor);
                }
                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    isDown = false;
                    fontToggleLabel.setStyle(menuButtonStyle);
                    if (isOver) {
                        if(HLgame.altFontOn){
                            HLgame.altFontOn = false;
                            fontToggleLabel.setText("USE ALTERNATIVE FONT");
                        }
                        else {
                            HLgame.altFontOn = true;
                            fontToggleLabel.setText("USE REGULAR FONT");
                        }
                        // The order matters: save the flag, rebuild the fonts from it, rebuild the
                        // styles from the new fonts, then restyle and re-lay-out the labels.
                        // Rebuilding the styles before initFonts would leave them pointing at the
                        // old fonts.
                        HLgame.savePreferences();
                        HLgame.initFonts();
                        initLabelStyles();
                        updateLabelStyles();
                    }
                }
            });
            settingsGroup.addActor(fontToggleLabel);

            // repositionActors places this caption 9 units below the font toggle.
            fontToggleExplanation = new Label("(this is the current font)", smallWhiteTextStyle);
            settingsGroup.addActor(fontToggleExplanation);



            // The wax-seal OK image takes its size from the sprite. render shows it and lets it
            // take touches only in the settings and acknowledgements sections.
            Sprite okButtonSprite = HLgame.paperuiAtlas.createSprite("waxseal");
            // This replaces the Image made in the field initializer; the listener and the later
            // stage.addActor use this new instance.
            okButton = new Image();
            okButton.setDrawable(new SpriteDrawable(okButtonSprite));
            okButton.setSize(okButtonSprite.getWidth(), okButtonSprite.getHeight());
            okButton.setColor(1f,1f,1f,1f);
            okButton.addListener(new ClickListener() {
                boolean isDown = false;
                boolean isOver = false;
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    isDown = true;
                    isOver = true;
                    // The seal has no pressed style, so dropping its alpha to 0.8 serves as the
                    // press feedback.
                    okButton.setColor(1f,1f,1f,0.8f);
                    return true;
                }
                @Override
                public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                    if (isDown) okButton.setColor(1f,1f,1f,0.8f);
                    isOver = true;
                    super.enter(event, x, y, pointer, fromActor);
                }
                @Override
                public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
                    if (isDown) okButton.setColor(1f,1f,1f,1f);
                    isOver = false;
                    super.exit(event, x, y, pointer, toActor);
                }
                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    isDown = false;
                    okButton.setColor(1f,1f,1f,1f);
                    if (isOver) {
                        // Returning to the main section goes through the normal fade driven by
                        // render.
                        pendingSection = SECTION_MAIN;
                    }
                }
            });

            // Full-screen black overlay whose alpha render animates. It is added to the stage
            // after the groups and markers, so it covers them. Touchable.disabled means it never
            // blocks taps, even while it is opaque.
            blackFade.setDrawable(new SpriteDrawable(HLgame.paperuiAtlas.createSprite("white")));
            blackFade.setPosition(0, 0);
            blackFade.setColor(0f,0f,0f,1f);
            blackFade.setSize(HLgame.gameW, HLgame.gameH);
            blackFade.setTouchable(Touchable.disabled);

            labelWorkInProgress = new Label("This game is a work in progress and built entirely on enthusiasm and love of classic role-playing games.\n\nProgress is saved automatically and permadeath is in effect, so crybabies beware.\n\nAll feedback is appreciated and gratefully accepted.", menuTextStyle);
            // Wraps inside the visible width less 60 units. The first placement uses the bounds
            // known now, and repositionActors recomputes it on every resize.
            labelWorkInProgress.setWidth(HLgame.screenRight - HLgame.screenLeft - 60);
            labelWorkInProgress.setWrap(true);
            labelWorkInProgress.setAlignment(Align.bottom);
            // Centred horizontally, with its top edge sitting four margins below the top of the
            // screen: y = screenTop - prefHeight - 4 * margin.
            labelWorkInProgress.setPosition(Math.round(HLgame.gameW / 2 - labelWorkInProgress.getWidth() / 2), HLgame.screenTop - labelWorkInProgress.getPrefHeight() - HLgame.margin * 4);

            // The only button of the work-in-progress notice; releasing it over the label requests
            // SECTION_STARTNEW.
            labelGotIt = new Label("WHATEVER, NERD", menuButtonStyle);
            labelGotIt.setAlignment(Align.center);
            labelGotIt.setHeight(labelGotIt.getHeight() + 4);
            labelGotIt.addListener(new ClickListener() {
                boolean isDown = false;
                boolean isOver = false;
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    isDown = true;
                    isOver = true;
                    labelGotIt.setStyle(menuButtonStyle_pressed);
                    return true;
                }
                @Override
                public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                    if (isDown) labelGotIt.setStyle(menuButtonStyle_pressed);
                    isOver = true;
                    super.enter(event, x, y, pointer, fromActor);
                }
                @Override
                public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
                    if (isDown) labelGotIt.setStyle(menuButtonStyle);
                    isOver = false;
                    super.exit(event, x, y, pointer, toActor);
                }
                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    isDown = false;
                    labelGotIt.setStyle(menuButtonStyle);
                    if (isOver) {
                        pendingSection = SECTION_STARTNEW;
                    }
                }
            });

            workInProgressGroup.addActor(labelWorkInProgress);
            workInProgressGroup.addActor(labelGotIt);
            workInProgressGroup.setVisible(false);

            // Prompt shown when a new adventure is chosen while an unfinished game exists; YES and
            // NO below it answer it.
            labelOverwrite = new Label("An existing game was found.\nDo you want to overwrite it and start a new game?", menuTextStyle);
            labelOverwrite.setWidth(HLgame.screenRight - HLgame.screenLeft - 60);
            labelOverwrite.setWrap(true);
            labelOverwrite.setAlignment(Align.bottom);
            labelOverwrite.setPosition(Math.round(HLgame.gameW / 2 - labelOverwrite.getWidth() / 2), HLgame.screenTop - labelOverwrite.getPrefHeight() - HLgame.margin*4);

            // Prompt shown when getAssets finds no active game but a valid autosave; the load and
            // delete buttons below answer it.
            labelLoadAutosave = new Label("Oops, you seem to have made a mess of it. Would you like to continue from the last place I got around to saving your progress?", menuTextStyle);
            labelLoadAutosave.setWidth(HLgame.screenRight - HLgame.screenLeft - 60);
            labelLoadAutosave.setWrap(true);
            labelLoadAutosave.setAlignment(Align.bottom);
            labelLoadAutosave.setPosition(Math.round(HLgame.gameW / 2 - labelLoadAutosave.getWidth() / 2), HLgame.screenTop - labelLoadAutosave.getPrefHeight() - HLgame.margin*4);

            // YES and NO are widened by 24 and heightened by 8 units to give larger tap targets.
            labelYes = new Label("YES", menuButtonStyle);
            labelYes.setAlignment(Align.center);
            labelYes.setHeight(labelYes.getHeight() + 8);
            labelYes.setWidth(labelYes.getWidth() + 24);

            labelNo = new Label("NO", menuButtonStyle);
            labelNo.setAlignment(Align.center);
            labelNo.setHeight(labelNo.getHeight() + 8);
            labelNo.setWidth(labelNo.getWidth() + 24);

            labelLoad = new Label("LOAD LAST AUTOSAVE", menuButtonStyle);
            labelLoad.setAlignment(Align.center);
            labelLoad.setHeight(labelLoad.getHeight() + 8);

            labelDelete = new Label("NO, I'LL START OVER", menuButtonStyle);
            labelDelete.setAlignment(Align.center);
            labelDelete.setHeight(labelDelete.getHeight() + 8);

            labelLoad.addListener(new ClickListener() {
                boolean isDown = false;
                boolean isOver = false;
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    isDown = true;
                    isOver = true;
                    labelLoad.setStyle(menuButtonStyle_pressed);
                    return true;
                }
                @Override
                public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                    if (isDown) labelLoad.setStyle(menuButtonStyle_pressed);
                    isOver = true;
                    super.enter(event, x, y, pointer, fromActor);
                }
                @Override
                public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
                    if (isDown) labelLoad.setStyle(menuButtonStyle);
                    isOver = false;
                    super.exit(event, x, y, pointer, toActor);
                }
                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    isDown = false;
                    labelLoad.setStyle(menuButtonStyle);
                    if (isOver) {
                        // Loads the autosave into HLgame before asking for SECTION_CONTINUE, so
                        // the world screen opened by render finds the restored state.
                        HLgame.loadSavedCampaignState(true);
                        pendingSection = SECTION_CONTINUE;
                    }
                }
            });

            labelDelete.addListener(new ClickListener() {
                boolean isDown = false;
                boolean isOver = false;
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    isDown = true;
                    isOver = true;
                    labelDelete.setStyle(menuButtonStyle_pressed);
                    return true;
                }
                @Override
                public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                    if (isDown) labelDelete.setStyle(menuButtonStyle_pressed);
                    isOver = true;
                    super.enter(event, x, y, pointer, fromActor);
                }
                @Override
                public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
                    if (isDown) labelDelete.setStyle(menuButtonStyle);
                    isOver = false;
                    super.exit(event, x, y, pointer, toActor);
                }
                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    isDown = false;
                    labelDelete.setStyle(menuButtonStyle);
                    if (isOver) {
                        // Deletes the autosave, then goes back to the main section instead of
                        // starting a game.
                        HLgame.deleteAutosaveState();
                        pendingSection = SECTION_MAIN;
                    }
                }
            });

            labelYes.addListener(new ClickListener() {
                boolean isDown = false;
                boolean isOver = false;
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    isDown = true;
                    isOver = true;
                    labelYes.setStyle(menuButtonStyle_pressed);
                    return true;
                }
                @Override
                public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                    if (isDown) labelYes.setStyle(menuButtonStyle_pressed);
                    isOver = true;
                    super.enter(event, x, y, pointer, fromActor);
                }
                @Override
                public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
                    if (isDown) labelYes.setStyle(menuButtonStyle);
                    isOver = false;
                    super.exit(event, x, y, pointer, toActor);
                }
                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    isDown = false;
                    labelYes.setStyle(menuButtonStyle);
                    if (isOver) {
                        // SECTION_STARTNEW makes render dispose this screen and open the Create
                        // screen once the fade reaches black.
                        pendingSection = SECTION_STARTNEW;
                    }
                }
            });

            labelNo.addListener(new ClickListener() {
                boolean isDown = false;
                boolean isOver = false;
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    isDown = true;
                    isOver = true;
                    labelNo.setStyle(menuButtonStyle_pressed);
                    return true;
                }
                @Override
                public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                    if (isDown) labelNo.setStyle(menuButtonStyle_pressed);
                    isOver = true;
                    super.enter(event, x, y, pointer, fromActor);
                }
                @Override
                public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
                    if (isDown) labelNo.setStyle(menuButtonStyle);
                    isOver = false;
                    super.exit(event, x, y, pointer, toActor);
                }
                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    isDown = false;
                    labelCompanyName.setStyle(HLgame.bigWhiteText);
                    labelNo.setStyle(menuButtonStyle);
                    if (isOver) {
                        pendingSection = SECTION_MAIN;
                    }
                }
            });

            // Both prompt groups start hidden; render makes one visible when its section becomes
            // current.
            loadAutosaveGroup.addActor(labelLoadAutosave);
            loadAutosaveGroup.addActor(labelLoad);
            loadAutosaveGroup.addActor(labelDelete);
            loadAutosaveGroup.setVisible(false);

            overwriteConfirmGroup.addActor(labelOverwrite);
            overwriteConfirmGroup.addActor(labelYes);
            overwriteConfirmGroup.addActor(labelNo);
            overwriteConfirmGroup.setVisible(false);

            // The acknowledgements texts go in their own group. repositionActors overrides the
            // positions given here and stacks the headings and credits at fixed fractions of the
            // game height.
            labelLIBGDX = new Label("Made using the LibGDX framework\n\n", smallWhiteTextStyle);
            labelLIBGDX.setAlignment(Align.center);
            labelLIBGDX.setWidth(HLgame.screenRight - HLgame.screenLeft - HLgame.margin * 2);
            labelLIBGDX.setWrap(true);
            labelLIBGDX.setPosition(0, HLgame.gameH * 0.8f);
            acknowledgementsGroup.addActor(labelLIBGDX);
            labelMusic = new Label("MUSIC", menuButtonStyle);
            labelMusic.setFontScale(1f);
            labelMusic.setAlignment(Align.center);
            acknowledgementsGroup.addActor(labelMusic);
            acknowledgementsGroup.setVisible(false);
            labelMusicCredits = new Label("No music yet", smallWhiteTextStyle);
            labelMusicCredits.setAlignment(Align.center);
            acknowledgementsGroup.addActor(labelMusicCredits);
            labelArt = new Label("GRAPHICS", menuButtonStyle);
            labelArt.setFontScale(1f);
            labelArt.setAlignment(Align.center);
            acknowledgementsGroup.addActor(labelArt);
            labelArtCredits = new Label("Alex Sample", smallWhiteTextStyle);
            labelArtCredits.setAlignment(Align.center);
            acknowledgementsGroup.addActor(labelArtCredits);
            // The four main-menu entries, index 0 at the top of the stack and index 3 at the
            // bottom.
            menuButton = new Label[4];
            menuButton[0] = new Label("NEW ADVENTURE", menuButtonStyle);
            menuButton[1] = new Label("SETTINGS", menuButtonStyle);
            menuButton[2] = new Label("ACKNOWLEDGEMENTS", menuButtonStyle);
            menuButton[3] = new Label("EXIT", menuButtonStyle);
            // Runs from the last index to the first, so EXIT is added to the group first and NEW
            // ADVENTURE last. The extra 8 units of height enlarge each tap target.
            for(int i = menuButton.length-1; i >= 0; i--) {
                menuButton[i].setAlignment(Align.center);
                menuButton[i].setHeight(menuButton[i].getHeight() + 8);
                mainMenuGroup.addActor(menuButton[i]);
            }
            // Children are drawn in the order they are added. After the settings group come the
            // main menu, the two prompts, the work-in-progress notice and the acknowledgements.
            stage.addActor(mainMenuGroup);
            stage.addActor(overwriteConfirmGroup);
            stage.addActor(loadAutosaveGroup);
            stage.addActor(workInProgressGroup);
            stage.addActor(acknowledgementsGroup);
            menuButton[0].addListener(new ClickListener() {
                boolean isDown = false;
                boolean isOver = false;
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    isDown = true;
                    isOver = true;
                    menuButton[0].setStyle(menuButtonStyle_pressed);
                    return true;
                }
                @Override
                public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                    if (isDown) menuButton[0].setStyle(menuButtonStyle_pressed);
                    isOver = true;
                    super.enter(event, x, y, pointer, fromActor);
                }
                @Override
                public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
                    if (isDown) menuButton[0].setStyle(menuButtonStyle);
                    isOver = false;
                    super.exit(event, x, y, pointer, toActor);
                }
                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    isDown = false;
                    labelCompanyName.setStyle(HLgame.bigWhiteText);
                    menuButton[0].setStyle(menuButtonStyle);
                    if (isOver) {
                        // Three cases. An existing game that is not over goes to the overwrite
                        // prompt. No world state at all shows the work-in-progress notice, whose
                        // button then starts a new game. A finished game starts a new one straight
                        // away.
                        if(HLgame.currentWorldState != null && !HLgame.currentWorldState.gameOver) pendingSection = SECTION_OVERWRITECONFIRM;
                        else if(HLgame.currentWorldState == null) pendingSection = SECTION_WORKINPROGRESS;
                        else pendingSection = SECTION_STARTNEW;
                    }
                }
            });
            menuButton[1].addListener(new ClickListener() {
                boolean isDown = false;
                boolean isOver = false;
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    isDown = true;
                    isOver = true;
                    menuButton[1].setStyle(menuButtonStyle_pressed);
                    return true;
                }
                @Override
                public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                    if (isDown) menuButton[1].setStyle(menuButtonStyle_pressed);
                    isOver = true;
                    super.enter(event, x, y, pointer, fromActor);
                }
                @Override
                public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
                    if (isDown) menuButton[1].setStyle(menuButtonStyle);
                    isOver = false;
                    super.exit(event, x, y, pointer, toActor);
                }
                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    isDown = false;
                    labelCompanyName.setStyle(HLgame.bigWhiteText);
                    menuButton[1].setStyle(menuButtonStyle);
                    if (isOver) {
                        pendingSection = SECTION_SETTINGS;
                    }
                }
            });
            menuButton[2].addListener(new ClickListener() {
                boolean isDown = false;
                boolean isOver = false;
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    isDown = true;
                    isOver = true;
                    menuButton[2].setStyle(menuButtonStyle_pressed);
                    return true;
                }
                @Override
                public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                    if (isDown) menuButton[2].setStyle(menuButtonStyle_pressed);
                    isOver = true;
                    super.enter(event, x, y, pointer, fromActor);
                }
                @Override
                public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
                    if (isDown) menuButton[2].setStyle(menuButtonStyle);
                    isOver = false;
                    super.exit(event, x, y, pointer, toActor);
                }
                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    isDown = false;
                    labelCompanyName.setStyle(HLgame.bigWhiteText);
                    menuButton[2].setStyle(menuButtonStyle);
                    if (isOver) {
                        pendingSection = SECTION_ACKNOWLEDGEMENTS;
                    }
                }
            });
            menuButton[3].addListener(new ClickListener() {
                boolean isDown = false;
                boolean isOver = false;
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    isDown = true;
                    isOver = true;
                    menuButton[3].setStyle(menuButtonStyle_pressed);
                    return true;
                }
                @Override
                public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                    if (isDown) menuButton[3].setStyle(menuButtonStyle_pressed);
                    isOver = true;
                    super.enter(event, x, y, pointer, fromActor);
                }
                @Override
                public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
                    if (isDown) menuButton[3].setStyle(menuButtonStyle);
                    isOver = false;
                    super.exit(event, x, y, pointer, toActor);
                }
                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    isDown = false;
                    labelCompanyName.setStyle(HLgame.bigWhiteText);
                    menuButton[3].setStyle(menuButtonStyle);
                    if (isOver) {
                        // Exiting disposes the stage before asking the application to quit.
                        dispose();
                        Gdx.app.exit();
                    }
                }
            });
            // Handles the Android back key and Escape. On the main section they quit; in any other
            // section they request SECTION_MAIN, which fades back to the menu. Returning false
            // leaves the event unhandled for other listeners.
            stage.addListener(new InputListener() {
                @Override
                public boolean keyUp(InputEvent event, int keycode) {
                    if (keycode == Input.Keys.BACK || keycode == Input.Keys.ESCAPE) {
                        if (currentSection == SECTION_MAIN) {
                            dispose();
                            Gdx.app.exit();
                        } else pendingSection = SECTION_MAIN;
                    }
                    return false;
                }
            });

        }

        // Nested inside mainMenuGroup, so the continue block is shown and hidden together with the
        // main menu.
        mainMenuGroup.addActor(continueGroup);

        // Placeholder name kept when there is no active game or the party name is empty.
        labelCompanyName = new Label("you and your associates", HLgame.bigWhiteText);

        if(HLgame.currentWorldState != null && !HLgame.currentWorldState.gameOver) {
            // An active, unfinished game shows the party's own coat of arms; otherwise a new
            // default CoatOfArms is drawn. Both use size 64 and the first colour in
            // COAT_OF_ARMS_COLORS.
            coatOfArmsImage = new CoatOfArmsImage(HLgame.currentWorldState.playerParty.coatOfArms, 64, CoatOfArms.COAT_OF_ARMS_COLORS[0], false);
            if(!HLgame.currentWorldState.playerParty.name.equalsIgnoreCase("")) labelCompanyName.setText(HLgame.currentWorldState.playerParty.name);
        }
        else {
            coatOfArmsImage = new CoatOfArmsImage(new CoatOfArms(), 64, CoatOfArms.COAT_OF_ARMS_COLORS[0], false);
        }

        continueGroup.addActor(coatOfArmsImage.group);
        // Hidden gesture: ten taps on the coat of arms within one ten-second window call
        // HLgame.sendWorldState(0) when a world state exists. The window begins on the first tap
        // that comes more than 10000 ms after the previous window began.
        coatOfArmsImage.group.addListener(new ClickListener(){
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // Example: the first tap opens a window and numTaps becomes 1. If taps 2 to 10
                // land within 10000 ms, the tenth reaches 10, the state is sent and the count
                // resets. A tap 10001 ms after the window opened resets the count and starts a new
                // window.
                if (System.currentTimeMillis() - firstTap > 10000) {
                    numTaps = 0;
                    firstTap = System.currentTimeMillis();
                }

                numTaps++;

                if (numTaps >= 10){
                    if(HLgame.currentWorldState != null){
                        HLgame.sendWorldState(0);
                    }
                    numTaps = 0;
                }

                super.touchUp(event, x, y, pointer, button);
            }
        });

        // Heading drawn between the coat of arms and the party name; repositionActors stacks the
        // three vertically.
        labelContinueTheAdventuresOf = new Label("Continue the adventures of", smallWhiteTextStyle);
        labelContinueTheAdventuresOf.setAlignment(Align.bottom);
        continueGroup.addActor(labelContinueTheAdventuresOf);

        labelCompanyName.setAlignment(Align.bottom);
        // repositionActors later replaces this width with the width of the visible screen less 2.
        labelCompanyName.setWidth(HLgame.gameW - 2);
        labelCompanyName.setWrap(true);
        continueGroup.addActor(labelCompanyName);

        // A fully transparent image laid over both continue labels so a tap anywhere on the
        // full-width band counts. repositionActors sizes it to the two labels' combined preferred
        // height.
        continueGroupOverlay = new Image();
        continueGroupOverlay.setDrawable(new SpriteDrawable(HLgame.paperuiAtlas.createSprite("white")));
        continueGroupOverlay.setColor(0,0,0,0);
        continueGroupOverlay.addListener(new ClickListener(){
            boolean isDown = false;
            boolean isOver = false;
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                isDown = true;
                isOver = true;
                // While pressed, the name and the heading turn red together as the pressed
                // feedback for the whole band.
                labelCompanyName.setStyle(HLgame.bigRedText);
                labelContinueTheAdventuresOf.setStyle(smallRedTextStyle);
                return true;
            }
            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                if (isDown) {
                    labelContinueTheAdventuresOf.setStyle(smallRedTextStyle);
                    labelCompanyName.setStyle(HLgame.bigRedText);
                }
                isOver = true;
                super.enter(event, x, y, pointer, fromActor);
            }
            @Override
            public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
                if (isDown) {
                    labelContinueTheAdventuresOf.setStyle(smallWhiteTextStyle);
                    labelCompanyName.setStyle(HLgame.bigWhiteText);
                }
                isOver = false;
                super.exit(event, x, y, pointer, toActor);
            }
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                isDown = false;
                labelCompanyName.setStyle(HLgame.bigWhiteText);
                labelContinueTheAdventuresOf.setStyle(smallWhiteTextStyle);
                if (isOver) {
                    // Continuing is allowed only with an active, unfinished game; otherwise the
                    // tap just restores the white styles.
                    if(HLgame.currentWorldState != null && !HLgame.currentWorldState.gameOver) pendingSection = SECTION_CONTINUE;
                }
            }
        });

        // Without an active game, both continue labels and the overlay are hidden, leaving only
        // the coat of arms. If a valid autosave exists, pendingSection is set so the first fade
        // leads to the autosave prompt instead of the menu.
        if(HLgame.currentWorldState == null || HLgame.currentWorldState.gameOver){
            if(HLgame.isValidAutosaveState()) pendingSection = SECTION_LOAD_AUTOSAVE;
            labelCompanyName.setVisible(false);
            labelContinueTheAdventuresOf.setVisible(false);
            continueGroupOverlay.setVisible(false);
        }

        // Added after the labels, so the overlay is topmost in the continue group and receives
        // taps before them.
        continueGroup.addActor(continueGroupOverlay);

        stage.addActor(markerTopLeft);
        stage.addActor(markerTopRight);
        stage.addActor(markerBottomLeft);
        stage.addActor(markerBottomRight);

        // Added after every menu actor so it covers them all during a fade. The OK seal, added
        // next, stays above it.
        stage.addActor(blackFade);

        stage.addActor(okButton);

        // Must be set before repositionActors, which does nothing while allLoaded is false.
        allLoaded = true;

        repositionActors();


    }

    /**
     * Places every actor from the HLgame screen bounds and margin that resize() computes. It is
     * called from resize, from getAssets and after a font change. Before getAssets finishes, the
     * actors don't exist yet, so the allLoaded guard skips all the work.
     */
    public void repositionActors(){

        if(allLoaded) {
            // Each marker is inset one unit from its corner of the visible area.
            markerTopLeft.setPosition(HLgame.screenLeft + 1, HLgame.screenTop - markerTopLeft.getHeight() - 1);
            markerTopRight.setPosition(HLgame.screenRight - markerTopRight.getWidth() - 1, HLgame.screenTop - markerTopRight.getHeight() - 1);
            markerBottomLeft.setPosition(HLgame.screenLeft + 1, HLgame.screenBottom + 1);
            markerBottomRight.setPosition(HLgame.screenRight - markerBottomRight.getWidth() - 1, HLgame.screenBottom + 1);
            if(!showMarkers) {
                markerTopLeft.setVisible(false);
                markerTopRight.setVisible(false);
                markerBottomRight.setVisible(false);
                markerBottomLeft.setVisible(false);
            }
            else {
                markerTopLeft.setVisible(true);
                markerTopRight.setVisible(true);
                markerBottomRight.setVisible(true);
                markerBottomLeft.setVisible(true);
            }

            // Centred horizontally, with its top two margins below the top of the screen; the
            // position is rounded to whole units.
            coatOfArmsImage.group.setPosition(Math.round(HLgame.gameW / 2f - coatOfArmsImage.group.getWidth()/2), Math.round(HLgame.screenTop - HLgame.margin *2 - coatOfArmsImage.group.getHeight()));

            // The heading sits two margins below the coat of arms, raised by 8 units; the party
            // name hangs directly beneath it.
            labelContinueTheAdventuresOf.setPosition(Math.round(HLgame.gameW / 2f - labelContinueTheAdventuresOf.getWidth() / 2), Math.round(coatOfArmsImage.group.getY() - HLgame.margin * 2 - labelContinueTheAdventuresOf.getPrefHeight() + 8));
            labelCompanyName.setWidth(HLgame.screenRight - HLgame.screenLeft - 2);
            labelCompanyName.setPosition(Math.round(HLgame.gameW / 2f - labelCompanyName.getWidth() / 2), Math.round(labelContinueTheAdventuresOf.getY() - labelCompanyName.getPrefHeight()));

            // The overlay spans the full game width, starting one unit below the name, and covers
            // the heading too.
            continueGroupOverlay.setPosition(0, labelCompanyName.getY() - 1);
            continueGroupOverlay.setSize(HLgame.gameW, labelCompanyName.getPrefHeight() + labelContinueTheAdventuresOf.getPrefHeight());

            int lastMenuItem = menuButton.length-1;
            menuButton[lastMenuItem].setVisible(true);
            int numItems = 0;
            // Stacks the buttons upward from the bottom. numItems counts 1 to 4 for indexes 3 down
            // to 0, and y = screenBottom + 2 * margin + (numItems - 1) * 28. With screenBottom 0
            // and margin 16, EXIT is at 32, ACKNOWLEDGEMENTS at 60, SETTINGS at 88 and NEW
            // ADVENTURE at 116.
            for(int i=lastMenuItem; i>=0; i--){
                numItems++;
                menuButton[i].setPosition(Math.round(HLgame.gameW / 2f - menuButton[i].getWidth() / 2), Math.round(HLgame.screenBottom + HLgame.margin * 2 + (numItems-1) * buttonMargin));
            }

            labelLoadAutosave.setWidth(HLgame.screenRight - HLgame.screenLeft - 60);
            labelLoadAutosave.setPosition(Math.round(HLgame.gameW / 2 - labelLoadAutosave.getWidth() / 2), HLgame.screenTop - labelLoadAutosave.getPrefHeight() - HLgame.margin * 4);

            // In both prompts the negative answer sits eight margins above the bottom, and the
            // positive answer sits 48 units above it.
            labelDelete.setPosition(Math.round(HLgame.gameW / 2f - labelDelete.getWidth() / 2), HLgame.screenBottom + HLgame.margin * 8);
            labelLoad.setPosition(Math.round(HLgame.gameW / 2f - labelLoad.getWidth() / 2), labelDelete.getY() + 48);

            labelOverwrite.setWidth(HLgame.screenRight - HLgame.screenLeft - 60);
            labelOverwrite.setPosition(Math.round(HLgame.gameW / 2 - labelOverwrite.getWidth() / 2), HLgame.screenTop - labelOverwrite.getPrefHeight() - HLgame.margin*4);

            labelNo.setPosition(Math.round(HLgame.gameW / 2f - labelNo.getWidth() / 2), HLgame.screenBottom + HLgame.margin *8);
            labelYes.setPosition(Math.round(HLgame.gameW / 2f - labelYes.getWidth() / 2), labelNo.getY() + 48);

            labelWorkInProgress.setWidth(HLgame.screenRight - HLgame.screenLeft - 60);
            labelWorkInProgress.setPosition(Math.round(HLgame.gameW / 2 - labelWorkInProgress.getWidth() / 2), HLgame.screenTop - labelWorkInProgress.getPrefHeight() - HLgame.margin*4);

            labelGotIt.setPosition(Math.round(HLgame.gameW / 2f - labelGotIt.getWidth() / 2), HLgame.screenBottom + HLgame.margin *4);

            // With the alternative font, the notice's button is moved down by 7.5 percent of the
            // game height.
            if(HLgame.altFontOn) labelGotIt.setY(labelGotIt.getY() - HLgame.gameH * 0.075f);

            labelLIBGDX.setWidth(HLgame.screenRight - HLgame.screenLeft - HLgame.margin * 2);
            labelLIBGDX.setPosition(Math.round(HLgame.gameW / 2 - labelLIBGDX.getWidth() / 2), HLgame.screenTop - 60);
            labelArt.setWidth(HLgame.gameW);
            labelArt.setPosition(0, HLgame.gameH * 0.7f);
            labelArtCredits.setWidth(HLgame.gameW);
            labelArtCredits.setPosition(0, HLgame.gameH * 0.65f);
            labelMusic.setWidth(HLgame.gameW);
            labelMusic.setPosition(0, HLgame.gameH * 0.5f);
            labelMusicCredits.setWidth(HLgame.gameW);
            labelMusicCredits.setPosition(0, HLgame.gameH * 0.45f);

            // The settings toggles sit at fixed fractions of the game height: sound at 0.75, music
            // at 0.65 and font at 0.55, with the caption 9 units under the font toggle.
            fontToggleLabel.setPosition(HLgame.gameW / 2 - fontToggleLabel.getWidth() / 2,  0.55f * HLgame.gameH);
            fontToggleExplanation.setPosition(HLgame.gameW / 2f - fontToggleExplanation.getWidth() / 2,  fontToggleLabel.getY() - 9);
            soundToggleLabel.setPosition(HLgame.gameW / 2 - soundToggleLabel.getWidth() / 2, 0.75f * HLgame.gameH);
            musicToggleLabel.setPosition(HLgame.gameW / 2 - musicToggleLabel.getWidth() / 2,  0.65f * HLgame.gameH);

            // The OK seal sits three margins above the bottom of the screen, centred.
            okButton.setPosition(Math.round(HLgame.gameW / 2f - okButton.getWidth() / 2), Math.round(HLgame.screenBottom + HLgame.margin * 3));
        }
    }

    /**
     * Clears the screen, draws the stage, then advances its actions, so each frame shows actor
     * state from the previous act. The same frame then drives asset loading and, once loaded, the
     * fade and section logic.
     */
    @Override
    public void render (float delta) {
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        camera.update();
        // game.batch draws only the loading text; the stage renders through its own batch.
        game.batch.setProjectionMatrix(camera.combined);
        stage.draw();
        stage.act();

        game.batch.begin();

        // update() loads a little more each frame and returns true once everything queued is done.
        // getAssets then runs, and because it sets allLoaded it runs only once.
        if (!allLoaded && assetManager.update()){
            getAssets();
        }
        else if (!allLoaded) {
            // Progress is stored, but the text drawn is a fixed "Loading..." in the bottom-left
            // corner.
            loadProgress = assetManager.getProgress();

            HLgame.smallFont.draw(game.batch, "Loading...", HLgame.screenLeft + HLgame.margin, HLgame.screenBottom + 8 + HLgame.margin);

        }

        if (allLoaded){
            //Fade to black when transitioning into a new scene
            blackFadeTargetAlpha = 0f;

            // Any pending section change drives the overlay toward full black.
            if(currentSection != pendingSection) { blackFadeTargetAlpha = 1f; blackFade.setVisible(true); }

            // Moves alpha toward its target by step * delta, clamped to 0..1, so it lands exactly
            // on 0 or 1 and the equality checks can end the fade. Setting lockBlackFadeAlpha or
            // HLgame.adLock freezes the overlay where it is.
            if (blackFadeAlpha != blackFadeTargetAlpha && !lockBlackFadeAlpha && !HLgame.adLock) {
                inTransition = true;
                blackFade.setVisible(true);
                if (blackFadeAlpha > blackFadeTargetAlpha) {
                    blackFadeAlpha = Math.max(0, blackFadeAlpha - (blackFadeStep * delta));
                } else {
                    blackFadeAlpha = Math.min(1, blackFadeAlpha + (blackFadeStep * delta));
                }
                blackFade.setColor(0f, 0f, 0f, blackFadeAlpha);
            } else {
                // The section switches only at full black, so the change is hidden. On the next
                // frame currentSection equals pendingSection, the target drops to 0 and the new
                // section fades in.
                if(blackFadeAlpha == 1f && currentSection != pendingSection) currentSection = pendingSection;
                inTransition = false;
            }

            // The OK seal is visible and touchable only in the acknowledgements and settings
            // sections.
            if(currentSection != SECTION_ACKNOWLEDGEMENTS && currentSection != SECTION_SETTINGS) { okButton.setVisible(false); okButton.setTouchable(Touchable.disabled); }
            else { okButton.setVisible(true); okButton.setTouchable(Touchable.enabled); }

            // Each branch shows its own group and hides the main menu. Only the MAIN and
            // LOAD_AUTOSAVE branches hide the other groups, so returning to the main section
            // clears any group left visible.
            if(currentSection == SECTION_WORKINPROGRESS){
                workInProgressGroup.setVisible(true);
                mainMenuGroup.setVisible(false);
            }
            else if(currentSection == SECTION_OVERWRITECONFIRM){
                overwriteConfirmGroup.setVisible(true);
                mainMenuGroup.setVisible(false);
            }
            else if(currentSection == SECTION_LOAD_AUTOSAVE){
                loadAutosaveGroup.setVisible(true);
                acknowledgementsGroup.setVisible(false);
                overwriteConfirmGroup.setVisible(false);
                workInProgressGroup.setVisible(false);
                settingsGroup.setVisible(false);
                mainMenuGroup.setVisible(false);
            }
            else if(currentSection == SECTION_STARTNEW){
                // Starting a new game or continuing disposes this screen's stage and hands control
                // to another screen. This happens in the frame the section is committed, while the
                // overlay is fully black.
                dispose();
                game.setScreen(new com.obneza.beltalor.Create(game));
            }
            else if(currentSection == SECTION_CONTINUE){
                dispose();
                game.setScreen(new com.obneza.beltalor.World(game, false));
            }
            else if(currentSection == SECTION_MAIN){
                acknowledgementsGroup.setVisible(false);
                overwriteConfirmGroup.setVisible(false);
                workInProgressGroup.setVisible(false);
                settingsGroup.setVisible(false);
                loadAutosaveGroup.setVisible(false);
                mainMenuGroup.setVisible(true);
            }
            else if(currentSection == SECTION_ACKNOWLEDGEMENTS){
                acknowledgementsGroup.setVisible(true);
                mainMenuGroup.setVisible(false);
            }
            else if(currentSection == SECTION_SETTINGS){
                settingsGroup.setVisible(true);
                mainMenuGroup.setVisible(false);
            }
            else if(currentSection == SECTION_IAP){
                // This section only hides the main menu and shows nothing else.
                mainMenuGroup.setVisible(false);
            }
        }

        game.batch.end();

    }

    /**
     * Picks an integer scale from the larger of the two ratios ceil(width / gameW) and ceil(height
     * / gameH). For example, a 1080x1920 window over a 180x320 game gives 6 and 6, so the scale is
     * 6. The viewport is then updated to at least that multiple of the game size, and the gutters
     * it reports set HLgame's visible-area bounds and margin.
     */
    @Override
    public void resize(int width, int height) {
        int scale = (int) Math.ceil((float)width / (float)HLgame.gameW);
        int scaleH = (int) Math.ceil((float)height / (float)HLgame.gameH);

        scale = Math.max(scale, scaleH);

        // Outside platform 1, a density below 1.5 lowers the scale by one, but never below 2.
        if (HLgame.platform != 1 && Gdx.graphics.getDensity() < 1.5f) scale = Math.max(2, scale-1);
        int multiplesWidth = scale * HLgame.gameW;
        int multiplesHeight = scale * HLgame.gameH;

        // Passing true re-centres the camera; the manual camera position set below then overrides
        // that.
        stage.getViewport().update(Math.max(multiplesWidth, Gdx.graphics.getWidth()), Math.max(multiplesHeight, Gdx.graphics.getHeight()), true);

        //Detect narrow aspect ratio
        if(Math.abs(viewport.getRightGutterWidth()) > scale * 29) HLgame.narrowMode = true;

        //Detect short aspect ratio
        if(Math.abs(viewport.getTopGutterHeight()) > scale * 26) HLgame.shortMode = true;

        // Shifts the camera by half the gutter, converted to world units through the scale, so the
        // visible area stays centred on the world.
        camera.position.set(viewport.getWorldWidth() / 2 - viewport.getRightGutterWidth() / (scale * 2), viewport.getWorldHeight() / 2 - viewport.getTopGutterHeight()/(scale*2), 0);

        // The visible world rectangle. Top and right are floored and less 1, while left and bottom
        // go negative by the overflow on each side. Everything placed in repositionActors is
        // measured against these four values.
        HLgame.screenTop = (float) Math.floor(viewport.getWorldHeight() + viewport.getTopGutterHeight() / (scale * 2)) - 1;
        HLgame.screenLeft = 0 - viewport.getRightGutterWidth()/(scale * 2);
        HLgame.screenRight = (float) Math.floor(viewport.getWorldWidth() + viewport.getRightGutterWidth()/(scale * 2)) - 1;
        HLgame.screenBottom = 0 - viewport.getTopGutterHeight()/(scale * 2);

        // When neither gutter overflows by more than a fifth of the window width, the margin is a
        // twentieth of the game width; otherwise it is a fortieth.
        if (viewport.getRightGutterWidth() >= -(Gdx.graphics.getWidth() / 5) && viewport.getTopGutterHeight() >= -(Gdx.graphics.getWidth() / 5))
            HLgame.margin = HLgame.gameW / 20;
        else
            HLgame.margin = HLgame.gameW / 40;

        // The bounds and margin have changed, so every actor is placed again.
        repositionActors();
    }

    /**
     * Starts fully black with a target of 0, so render fades the menu in, or first fades to the
     * autosave prompt if one is pending.
     */
    @Override
    public void show() {
        blackFadeTargetAlpha = 0f;
        blackFadeAlpha = 1f;
        blackFade.setVisible(true);
    }

    @Override
    public void hide() {
    }

    /**
     * Saves both the tactical and the world state through HLgame when the application goes to the
     * background.
     */
    @Override
    public void pause() {
        //Save state of game when being sent to background

        HLgame.saveTacticalState();
        HLgame.saveWorldState();

    }

    @Override
    public void resume() {

    }

    @Override
    public void dispose () {
        // Disposing the stage also disposes the batch it created. It is called before quitting and
        // before render switches to another screen.
        stage.dispose();
    }
}
