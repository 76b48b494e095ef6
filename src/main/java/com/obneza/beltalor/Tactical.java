/*
 * Runs one turn-based battle on a grid of staggered tiles. It loads atlases and sounds through an
 * AssetManager and rebuilds the map and fighters from HLgame.currentTacticalState. Each frame,
 * render calls tryNextTurn, which picks the ready character with the highest reflexes and then
 * either waits for the player's taps on the map overlay or moves or attacks for that character
 * through autoMoveCharacter. drawTiles, drawCharacters and drawAttackArrows then paint the map and
 * animate moves and the attack queue, and gameMap.mode, set while drawing, pauses turn flow and
 * tile taps while an animation plays. finishTactical settles a result and fades in a label and
 * then black, after which render resolves quest consequences and switches screens, while pause and
 * dispose write the live map back through updateTacticalState.
 */
package com.obneza.beltalor;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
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
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.viewport.ScalingViewport;
import com.badlogic.gdx.utils.viewport.Viewport;

import java.util.Iterator;

/**
 * Acts as the libGDX Screen for a battle and also as a raw InputProcessor placed behind the Stage,
 * so only key events and touches that no actor consumes reach its handlers; the
 * ApplicationListener methods create and render() are empty.
 */
public class Tactical implements Screen, ApplicationListener, InputProcessor {
    /**
     * Built by loadTacticalState from the saved state; it stays null until assets have finished
     * loading, so the drawing and turn methods may only run once allLoaded is true.
     */
    TacticalMap gameMap;
    TextureAtlas tilesAtlas, charactersAtlas;
    Sound swordHitSound;
    Sound wolfBiteSound;
    Sound bearMaulSound;
    Sound swordHitArmorSound;
    Sound arrowHitSound;
    /**
     * Loads the atlases and sounds asynchronously: enqueueAssets queues them in the constructor,
     * render polls update() each frame, and getAssets pulls the results once update() reports
     * completion.
     */
    AssetManager assetManager = new AssetManager();
    float loadProgress = 0f;
    /**
     * Switched on at the end of getAssets; render uses it to stop polling the asset manager and to
     * start drawing and turn processing in that same frame.
     */
    boolean allLoaded = false;
    /**
     * Seconds one movement step and one melee attack last; at the fixed 1/60 s step used in
     * drawCharacters each takes 0.25 * 60 = 15 frames.
     */
    final float moveAnimSpeed = 0.25f;
    final float attackAnimSpeed = 0.25f;
    /**
     * Recomputed for each ranged attack from the shot distance, so longer shots take
     * proportionally longer.
     */
    float arrowShootingSpeed = 1f;
    /**
     * Grows by the real frame delta in render and is added to TacticalTile.animationPhase when
     * picking animation frames, so every animated tile shows the same frame.
     */
    float animationTimer = 0f;//used to make sure tiles stay in synch
    Color fullColor = new Color(1f, 1f, 1f, 1f);
    /**
     * Grey tint used to darken a tile beneath a legal-move or legal-attack frame; fullColor
     * restores the batch or sprite tint afterwards.
     */
    Color overlaidTileColor = new Color(0.75f, 0.75f, 0.75f, 1f);
    /**
     * finishSequenceStarted makes finishTactical run once and blocks the panel's info dialogs;
     * finishSequenceEnded is set by render once the screen has faded fully to black, and the next
     * render then leaves the battle.
     */
    boolean finishSequenceStarted = false;
    boolean finishSequenceEnded = false;
    /**
     * Controls whether repositionActors shows the four red corner markers at the visible screen
     * bounds.
     */
    boolean showMarkers = false;
    Label labelTacticalResult = null;
    Label labelTacticalResultQualifier = null;
    Label labelTacticalResultQualifierShadow = null;
    /**
     * Current and target opacity of the result labels; render steps the current value toward the
     * target by blackFadeStep/60 per frame.
     */
    float labelTacticalResultAlpha = 0f;
    float labelTacticalResultTargetAlpha = 0f;
    /**
     * Seconds the fully shown result has stayed on screen; when it reaches labelDisplayTotal the
     * fade to black begins.
     */
    float labelDisplayCounter = 0f;
    float labelDisplayTotal = 2f; //show game over dialog for at least this many seconds
    float mapBump = 32f;//how much to shift vertical alignment of map to make more room for game interface
    /**
     * Dialogs still open; processDialogBoxes removes each once it is dismissed or confirmed, and
     * showHint only opens a hint while this is empty.
     */
    Array<DialogBox> activeDialogBoxes = new Array<>();
    Group dialogBoxesLayer = new Group();//group to hold all current active dialog boxes
    Group characterPanelGroup = new Group();//group to hold character panel, so it can be updated cleanly
    Image hourglass = new Image();//button that skips current turn
    Image retreatIcon = new Image();//button that causes party to retreat
    Image blackFade = new Image();
    /**
     * Current and target opacity of blackFade; render moves the alpha toward the target by
     * blackFadeStep/60 per frame, so with a step of 2 a full fade from 1 to 0 takes 30 frames.
     */
    float blackFadeAlpha;
    float blackFadeTargetAlpha;
    float blackFadeStep = 2.0f;
    /**
     * True while a fade is in progress; render rewrites it each frame from the fade and label
     * states.
     */
    boolean inTransition = false;
    /**
     * When true, render leaves blackFadeAlpha where it is even if it differs from its target.
     */
    boolean lockBlackFadeAlpha = false;
    /**
     * Set at the end of loadTacticalState; pause and dispose only write the map back into the
     * tactical state once it is true.
     */
    boolean finishedLoadingTacticalState = false;

    /**
     * Asset paths; each key is used both to queue the file in enqueueAssets and to fetch it in
     * getAssets, so the two must match.
     */
    final String res_tilesAtlas = "sprites/tiles.pack";
    final String res_charactersAtlas = "sprites/characters.pack";
    final String res_swordHitSound = "sounds/sword_swing_hit.mp3";
    final String res_wolfBiteSound = "sounds/wolf_bite.mp3";
    final String res_bearMaulSound = "sounds/bear_maul.mp3";
    final String res_swordHitArmorSound = "sounds/sword_hit_armor.mp3";
    final String res_arrowHitSound = "sounds/arrow_hit.mp3";

    /**
     * Volume passed to every combat sound played in drawCharacters.
     */
    float sfxVolume = 0.3f;

    final HLgame game;
    ShapeRenderer shapeRenderer;
    OrthographicCamera camera;
    Viewport viewport;
    Stage stage;

    Image markerTopLeft;
    Image markerTopRight;
    Image markerBottomLeft;
    Image markerBottomRight;

    /**
     * Sets up a fixed world of HLgame.gameW by HLgame.gameH seen through a filling
     * ScalingViewport. Input goes to the Stage first and to this screen second, so UI actors get
     * touches before the raw handlers below. Catching the back key lets keyUp turn it into a
     * return to the main menu. Assets are only queued here; loading finishes later inside render.
     */
    public Tactical(final HLgame _game) {
        game = _game;
        shapeRenderer = new ShapeRenderer();
        camera = new OrthographicCamera();
        camera.setToOrtho(false, HLgame.gameW, HLgame.gameH);
        viewport = new ScalingViewport(Scaling.fill, HLgame.gameW, HLgame.gameH, camera);
        stage = new Stage(viewport);
        InputMultiplexer im = new InputMultiplexer();
        im.addProcessor(stage);
        im.addProcessor(this);
        Gdx.input.setInputProcessor(im);
        Gdx.input.setCatchBackKey(true);

        // Only queues the files; render calls assetManager.update() until loading completes and
        // then calls getAssets.
        enqueueAssets();
    }

    /**
     * Runs once, on the render frame in which the asset manager finishes. It copies each loaded
     * asset into its field, builds the hourglass, retreat and corner marker images with their
     * press handling, and finally builds the battle through loadTacticalState. A sound that failed
     * to load leaves its field null, and a missing atlas is only reported on the console.
     */
    public void getAssets() {
        if (assetManager.isLoaded(res_tilesAtlas)) {
            tilesAtlas = assetManager.get(res_tilesAtlas);
            if (HLgame.tightness > 0) {
                for (Texture texture : tilesAtlas.getTextures()) {
                }
            }
        } else {
            System.out.println("ERROR LOADING " + res_tilesAtlas);
        }
        if (assetManager.isLoaded(res_charactersAtlas)) {
            charactersAtlas = assetManager.get(res_charactersAtlas);
            if (HLgame.tightness > 0) {
                for (Texture texture : charactersAtlas.getTextures()) {
                }
            }
        } else {
            System.out.println("ERROR LOADING " + res_charactersAtlas);
        }

        if (assetManager.isLoaded(res_swordHitSound)) {
            swordHitSound = assetManager.get(res_swordHitSound);
        }
        if (assetManager.isLoaded(res_swordHitArmorSound)) {
            swordHitArmorSound = assetManager.get(res_swordHitArmorSound);
        }
        if (assetManager.isLoaded(res_wolfBiteSound)) {
            wolfBiteSound = assetManager.get(res_wolfBiteSound);
        }
        if (assetManager.isLoaded(res_bearMaulSound)) {
            bearMaulSound = assetManager.get(res_bearMaulSound);
        }
        if (assetManager.isLoaded(res_arrowHitSound)) {
            arrowHitSound = assetManager.get(res_arrowHitSound);
        }

        // Both buttons are recreated here from sprites in the shared paper UI atlas and sized to
        // match their sprites; the retreat icon starts grey, the same tint getNextMovableCharacter
        // uses when retreat is not allowed.
        hourglass = new Image();
        Sprite hourglassSprite = HLgame.paperuiAtlas.createSprite("hourglass");
        hourglass.setDrawable(new SpriteDrawable(hourglassSprite));
        hourglass.setSize(hourglassSprite.getWidth(), hourglassSprite.getHeight());

        retreatIcon = new Image();
        Sprite retreatIconSprite = HLgame.paperuiAtlas.createSprite("retreaticon");
        retreatIcon.setDrawable(new SpriteDrawable(retreatIconSprite));
        retreatIcon.setSize(retreatIconSprite.getWidth(), retreatIconSprite.getHeight());
        retreatIcon.setColor(0.33f, 0.33f, 0.33f, 1f);
        // The corner markers are 16 by 16 and tinted red; repositionActors places them at the
        // visible screen corners and shows them only when showMarkers is set.
        Color markerColor = new Color(1f, 0f, 0f, 1f);
        markerTopLeft = new Image();
        markerTopLeft.setDrawable(new SpriteDrawable(HLgame.paperuiAtlas.createSprite("marker_topleft")));
        markerTopLeft.setColor(markerColor);
        markerTopLeft.setSize(16f, 16f);
        markerBottomLeft = new Image();
        markerBottomLeft.setDrawable(new SpriteDrawable(HLgame.paperuiAtlas.createSprite("marker_bottomleft")));
        markerBottomLeft.setColor(markerColor);
        markerBottomLeft.setSize(16f, 16f);
        markerTopRight = new Image();
        markerTopRight.setDrawable(new SpriteDrawable(HLgame.paperuiAtlas.createSprite("marker_topright")));
        markerTopRight.setColor(markerColor);
        markerTopRight.setSize(16f, 16f);
        markerBottomRight = new Image();
        markerBottomRight.setDrawable(new SpriteDrawable(HLgame.paperuiAtlas.createSprite("marker_bottomright")));
        markerBottomRight.setColor(markerColor);
        markerBottomRight.setSize(16f, 16f);
        stage.addActor(markerTopLeft);
        stage.addActor(markerTopRight);
        stage.addActor(markerBottomLeft);
        stage.addActor(markerBottomRight);

        // Gives press feedback by lowering alpha to 0.8 on touch down and restoring it on release
        // or when the pointer leaves while held; the action fires only if the release happens with
        // the pointer still over the button.
        hourglass.addListener(new ClickListener() {
            boolean isDown = false;
            boolean isOver = false;
            // getColor returns the actor's own Color object, so this reference follows later tint
            // changes such as the dim or full white set by getNextMovableCharacter, and the
            // listener changes only alpha while keeping that tint.
            Color currentColor = hourglass.getColor();

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                isDown = true;
                isOver = true;
                hourglass.setColor(currentColor.r, currentColor.g, currentColor.b, .8f);
                return true;
            }

            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                isOver = true;
                if (isDown) {
                    hourglass.setColor(currentColor.r, currentColor.g, currentColor.b, .8f);
                }
                super.enter(event, x, y, pointer, fromActor);
            }

            @Override
            public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
                if (isDown) {
                    hourglass.setColor(currentColor.r, currentColor.g, currentColor.b, 1f);
                }
                isOver = false;
                super.exit(event, x, y, pointer, toActor);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                isDown = false;
                hourglass.setColor(currentColor.r, currentColor.g, currentColor.b, 1f);
                if (isOver) {
                    // skipTurnIfPossible checks the mode and the ability before it marks the turn
                    // as used.
                    skipTurnIfPossible();
                }
            }
        });
        // Uses the same press handling as the hourglass; a completed tap calls requestedRetreat,
        // which either opens a confirm dialog or explains why retreat is blocked.
        retreatIcon.addListener(new ClickListener() {
            boolean isDown = false;
            boolean isOver = false;
            Color currentColor = retreatIcon.getColor();

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                isDown = true;
                isOver = true;
                retreatIcon.setColor(currentColor.r, currentColor.g, currentColor.b, .8f);
                return true;
            }

            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                isOver = true;
                if (isDown) {
                    retreatIcon.setColor(currentColor.r, currentColor.g, currentColor.b, .8f);
                }
                super.enter(event, x, y, pointer, fromActor);
            }

            @Override
            public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
                if (isDown) {
                    retreatIcon.setColor(currentColor.r, currentColor.g, currentColor.b, 1f);
                }
                isOver = false;
                super.exit(event, x, y, pointer, toActor);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                isDown = false;
                retreatIcon.setColor(currentColor.r, currentColor.g, currentColor.b, 1f);
                if (isOver) {
                    requestedRetreat();
                }
            }
        });

        // allLoaded must be set before loadTacticalState, because that method calls
        // repositionActors, which does nothing until allLoaded is true.
        allLoaded = true;
        loadTacticalState();
    }

    /**
     * Returns false as soon as a living faction-1 character stands off row 0 (y above 0), or a
     * living faction-1 character on row 0 has a living non-faction-1 character on an adjacent
     * occupied tile; otherwise it returns true. Other factions and characters that are not alive
     * are skipped. Example: one party member at y 0 next to a living enemy makes the result false
     * even if every other member qualifies.
     */
    public boolean okForRetreat() {
        // result stays false and is only returned on an early exit; reaching the end of the loop
        // returns true.
        boolean result = false;
        for (int i = 0; i < gameMap.allCharacters.size; i++) {
            Character character = gameMap.allCharacters.get(i);
            if (character.status == 1) {
                if (character.faction == 1 && character.status == 1 && character.y > 0) {
                    return result;
                } else {
                    if (character.faction == 1) {
                        // Only reached for a living faction-1 character whose y is 0 or less,
                        // because the branch above has already returned for y above 0.
                        Array<TacticalTile> adjacentTiles = gameMap.getAdjacentTo(gameMap.getTileAtCoords(character.x, character.y));
                        for (TacticalTile adj : adjacentTiles) {
                            if (adj.occupied) {
                                Character adjacentCharacter = gameMap.getCharAtCoords(adj.x, adj.y);
                                if (adjacentCharacter != null && adjacentCharacter.status == 1 && adjacentCharacter.faction != 1) {
                                    return result;
                                }
                            }
                        }
                    }
                }
            }
        }
        return true;
    }

    /**
     * Ignored unless the map is in mode 1, the mode drawCharacters leaves when no move or attack
     * animation is running. Confirming the dialog is handled later by processDialogBoxes, which
     * checks okForRetreat again before finishing the battle.
     */
    public void requestedRetreat() {
        if (gameMap.mode == 1) {
            if (okForRetreat()) {
                String packAnimalsString = "";
                if (HLgame.currentWorldState.playerParty.packAnimals) {
                    packAnimalsString = ", as well as your pack animals";
                }
                // Arena fights, where arenaFightTier is above 0, replace the loot warning with a
                // lost-match warning; pack animals are only mentioned when the party has them.
                String retreatDialogString = "You will lose most of your loot and supplies" + packAnimalsString + ". Retreating will also damage your reputation";
                if (HLgame.currentTacticalState.arenaFightTier > 0) {
                    retreatDialogString = "You will lose the match.";
                }
                DialogBox db = new DialogBox("Are you sure you want to retreat?", retreatDialogString, null, DialogBox.TYPE_CONFIRM, DialogBox.ACTION_RETREAT);

                activeDialogBoxes.add(db);
                dialogBoxesLayer.addActor(db.group);
                if (HLgame.soundOn && HLgame.paperFlipSmall != null) {
                    HLgame.paperFlipSmall.play();
                }
            } else {
                DialogBox db = new DialogBox("Unable to retreat", "All surviving party members must be on the bottom edge of the map in order to retreat. Additionally, no party member may have an enemy adjacent to them.", null, DialogBox.TYPE_INFO);
                activeDialogBoxes.add(db);
                dialogBoxesLayer.addActor(db.group);
                if (HLgame.soundOn && HLgame.paperFlipSmall != null) {
                    HLgame.paperFlipSmall.play();
                }
            }
        }
    }

    /**
     * Only a selected faction-1 character in mode 1 can skip. Skipping sets lastTurnMoved to the
     * current turn, which removes the character from getNextMovableCharacter's candidates, so the
     * next frame's tryNextTurn picks another character or advances the turn. A character without
     * ability 0 gets an explanatory dialog instead.
     */
    public void skipTurnIfPossible() {
        Character skipper = gameMap.selectedCharacter;
        if (gameMap.mode == 1 && skipper != null && skipper.faction == 1) {
            if (skipper.hasAbility(0)) {
                skipper.lastTurnMoved = gameMap.currentTurn;
            } else {
                DialogBox db = new DialogBox("", "Not everyone can keep a cool head in a crisis. This party member doesn't have the discipline and patience needed to skip turns, so he must make a move.", null, DialogBox.TYPE_INFO);
                activeDialogBoxes.add(db);
                dialogBoxesLayer.addActor(db.group);
                if (HLgame.soundOn && HLgame.paperFlipSmall != null) {
                    HLgame.paperFlipSmall.play();
                }
            }


        }
    }

    /**
     * Finishes with the result worked out from who is still alive.
     */
    public void finishTactical() {
        finishTactical(0);
    }

    /**
     * Runs only once per battle, guarded by finishSequenceStarted. It disables the map overlay and
     * both buttons, marks the state over and decides the result: 1 by default, 2 when any
     * faction-3 character is alive, and 3 when in addition any faction-1 character is alive; a
     * non-zero argument overrides that. It then sets up the result labels at zero alpha with
     * target 1, leaving render to fade them in, wait and fade to black.
     */
    public void finishTactical(int result) {
        if (!finishSequenceStarted) {
            finishSequenceStarted = true;
            gameMap.inputOverlay.setTouchable(Touchable.disabled);//disable all input since tactical is finished
            hourglass.setTouchable(Touchable.disabled);
            retreatIcon.setTouchable(Touchable.disabled);
            HLgame.currentTacticalState.over = true;
            HLgame.currentTacticalState.result = 1;
            for(Character character : gameMap.allCharacters){//if any enemy is still alive, tactical result is defeat. Otherwise, it's a victory
                if(character.status == 1 && character.faction == 3){
                    HLgame.currentTacticalState.result = 2;
            }
            }
            for(Character character : gameMap.allCharacters){//if party members survive while enemies remain, tactical result is retreat
                // Depends on the first loop having finished, because it only turns a 2 into a 3:
                // living enemies plus living party members give 3, and living enemies with no
                // party left give 2.
                if(character.status == 1 && character.faction == 1 && HLgame.currentTacticalState.result == 2){
                    HLgame.currentTacticalState.result = 3;
                }
            }
            if (result != 0) HLgame.currentTacticalState.result = result;//an explicit result overrides calculation above

            String resultText = "VICTORY";
            if(HLgame.currentTacticalState.result == 3){
                resultText = "RETREAT";
            }
            if(HLgame.currentTacticalState.result == 2){
                resultText = "DEFEAT";
            }
            // The result labels are built at the end of loadTacticalState, so this method must not
            // run before that; loadTacticalState itself calls it last when a saved battle is
            // already over.
            labelTacticalResult.setText(resultText);
            labelTacticalResultAlpha = 0f;
            labelTacticalResult.setColor(1f, 1f, 1f, labelTacticalResultAlpha);
            labelTacticalResultTargetAlpha = 1f;
            String victoryQualifierText = "";
            // A qualifier is only shown for result 1. When both flags are set the second check
            // wins, so outside the arena the text is Phyrric; in the arena Phyrric is never shown.
            if(HLgame.currentTacticalState.result == 1){
                if(HLgame.currentTacticalState.flawless){
                    victoryQualifierText = "Flawless";
                }
                if(HLgame.currentTacticalState.phyrric && HLgame.currentTacticalState.arenaFightTier == 0){
                    victoryQualifierText = "Phyrric";
                }
            }
            labelTacticalResultQualifier.setText(victoryQualifierText);
            labelTacticalResultQualifierShadow.setText(labelTacticalResultQualifier.getText());
            labelTacticalResultQualifier.setColor(1f, 1f, 1f, labelTacticalResultAlpha);
            labelTacticalResultQualifierShadow.setColor(0f, 0f, 0f, labelTacticalResultAlpha);
            // The shadow sits 2 pixels right of the qualifier and is drawn in black beneath it,
            // because it was added to the stage first.
            labelTacticalResultQualifierShadow.setPosition(labelTacticalResultQualifier.getX() + 2f, labelTacticalResultQualifier.getY() - 0f);
            labelTacticalResult.setVisible(true);
            labelTacticalResultQualifier.setVisible(true);
            labelTacticalResultQualifierShadow.setVisible(true);
            inTransition = true;
        }
    }

    /**
     * Builds the live battle from HLgame.currentTacticalState: the TacticalMap and its tiles,
     * every overlay sprite, the tap overlay with its listener, and the characters with their
     * sprites. It then adds the result labels, buttons, dialog layer and black fade in stage
     * order. It relies on getAssets having fetched both atlases, and it ends by switching the map
     * to mode 1.
     */
    public void loadTacticalState() {
        TacticalState loadedTacticalState = HLgame.currentTacticalState;
        {
            if (loadedTacticalState != null) {
                gameMap = new TacticalMap(loadedTacticalState.mapWidth, loadedTacticalState.mapHeight);
                // startx and starty are each assigned twice, and the second value stands. The map
                // is centred between screenLeft and screenRight and placed a fixed margin-based
                // distance above screenBottom. Example: screenLeft -20, screenRight 419 and
                // totalWidth 200 give round(-20 + 219.5 - 100) = 100.
                gameMap.startx = Math.round(0.5f * HLgame.gameW - gameMap.totalWidth / 2f);
                gameMap.startx = Math.round( HLgame.screenLeft + (HLgame.screenRight - HLgame.screenLeft) / 2f - gameMap.totalWidth / 2f);
                gameMap.starty = Math.round(0.5f * HLgame.gameH - gameMap.totalHeight / 2f) + mapBump;
                gameMap.starty = HLgame.screenBottom + 22 + HLgame.margin/4 + 2*HLgame.margin;

                // Tiles are created column by column (x outer, y inner), so allTiles is ordered by
                // x then y, and autoMoveCharacter takes the first matching tile in this order. A
                // saved tile whose coordinates lie outside the map size gets no tile, and two
                // saved states with the same coordinates produce two tiles.
                for(int i = 0; i < gameMap.widthTiles; i++){
                    for(int j = 0; j < gameMap.heightTiles; j++){
                        for(TacticalTileState loadedTileState : loadedTacticalState.tileStates){
                            if(i == loadedTileState.x && j == loadedTileState.y){
                                TacticalTile loadedTile = new TacticalTile(loadedTileState.type);
                                loadedTile.x = i;
                                loadedTile.y = j;
                                gameMap.allTiles.add(loadedTile);
                            }
                        }
                    }
                }

                // Overlay sprites are shared by all tiles: drawTiles moves each one to a tile's
                // position before drawing it, so one sprite serves any number of tiles.
                gameMap.selectionSprite = new Sprite();
                gameMap.selectionSprite = tilesAtlas.createSprite("tileframe_thick");
                gameMap.selectionSprite.setSize(gameMap.tilePixelWidth, gameMap.tilePixelHeight);
                gameMap.selectionSprite.setColor(1f, 1f, 0f, 1f);

                gameMap.markSprite = new Sprite();
                gameMap.markSprite = tilesAtlas.createSprite("tileframe");
                gameMap.markSprite.setSize(gameMap.tilePixelWidth, gameMap.tilePixelHeight);
                gameMap.markSprite.setColor(1f, 1f, 1f, 1f);

                gameMap.incidentalSprite = new Sprite();
                gameMap.incidentalSprite = tilesAtlas.createSprite("tileframe");
                gameMap.incidentalSprite.setSize(gameMap.tilePixelWidth, gameMap.tilePixelHeight);
                gameMap.incidentalSprite.setColor(1f, 1f, 0f, 1f);

                // Six attack arrows, one per neighbour direction, come from two base images by
                // flipping. Arrows 0 and 3 are the up/down image unflipped and flipped vertically.
                // Arrows 1, 2, 4 and 5 are the side image unflipped, flipped vertically, flipped
                // both ways and flipped horizontally. drawAttackArrows places 0 above the tile and
                // 3 below it, 1 and 2 on the right at top and bottom, and 5 and 4 on the left at
                // top and bottom.
                gameMap.attackArrows[0] = new Sprite();
                gameMap.attackArrows[0] = tilesAtlas.createSprite("attackarrow_updown");
                gameMap.attackArrows[0].setColor(gameMap.incidentalSprite.getColor());
                gameMap.attackArrows[1] = new Sprite();
                gameMap.attackArrows[1] = tilesAtlas.createSprite("attackarrow_sides");
                gameMap.attackArrows[1].setColor(gameMap.incidentalSprite.getColor());
                gameMap.attackArrows[2] = new Sprite();
                gameMap.attackArrows[2] = tilesAtlas.createSprite("attackarrow_sides");
                gameMap.attackArrows[2].flip(false, true);
                gameMap.attackArrows[2].setColor(gameMap.incidentalSprite.getColor());
                gameMap.attackArrows[3] = new Sprite();
                gameMap.attackArrows[3] = tilesAtlas.createSprite("attackarrow_updown");
                gameMap.attackArrows[3].flip(false, true);
                gameMap.attackArrows[3].setColor(gameMap.incidentalSprite.getColor());
                gameMap.attackArrows[4] = new Sprite();
                gameMap.attackArrows[4] = tilesAtlas.createSprite("attackarrow_sides");
                gameMap.attackArrows[4].flip(true, true);
                gameMap.attackArrows[4].setColor(gameMap.incidentalSprite.getColor());
                gameMap.attackArrows[5] = new Sprite();
                gameMap.attackArrows[5] = tilesAtlas.createSprite("attackarrow_sides");
                gameMap.attackArrows[5].flip(true, false);
                gameMap.attackArrows[5].setColor(gameMap.incidentalSprite.getColor());

                gameMap.pathSprite = new Sprite();
                gameMap.pathSprite = tilesAtlas.createSprite("tile_white_trimmed");
                gameMap.pathSprite.setSize(gameMap.tilePixelWidth, gameMap.tilePixelHeight);
                gameMap.pathSprite.setColor(1f, 1f, 0f, 0.25f);

                gameMap.LOSSprite = new Sprite();
                gameMap.LOSSprite = tilesAtlas.createSprite("tile_white_trimmed");
                gameMap.LOSSprite.setSize(gameMap.tilePixelWidth, gameMap.tilePixelHeight);
                gameMap.LOSSprite.setColor(0f, 0f, 1f, 0.15f);

                gameMap.legalMoveSprite = new Sprite();
                gameMap.legalMoveSprite = tilesAtlas.createSprite("tileframe");
                gameMap.legalMoveSprite.setSize(gameMap.tilePixelWidth, gameMap.tilePixelHeight);
                gameMap.legalMoveSprite.setColor(1f, 1f, 0f, 1f);

                gameMap.targetedSprite = new Sprite();
                gameMap.targetedSprite = tilesAtlas.createSprite("tilenoframe_attention");
                gameMap.targetedSprite.setSize(gameMap.tilePixelWidth, gameMap.tilePixelHeight);
                gameMap.targetedSprite.setColor(1f, 0f, 0f, 1f);

                // The arrow's size scales with the game height, and its origin is the middle of
                // its left edge, so setRotation in drawCharacters turns it about that end.
                gameMap.arrowSprite = new Sprite();
                gameMap.arrowSprite = charactersAtlas.createSprite("arrow");
                gameMap.arrowSprite.setSize(0.04f * HLgame.gameH, 0.008f * HLgame.gameH);
                gameMap.arrowSprite.setOrigin(0f, gameMap.arrowSprite.getHeight() / 2f);
                gameMap.heartSpriteSmall = new Sprite();
                gameMap.heartSpriteSmall = charactersAtlas.createSprite("heart_small");
                gameMap.shieldSpriteSmall = new Sprite();
                gameMap.shieldSpriteSmall = charactersAtlas.createSprite("shield_small");

                gameMap.legalAttackSprite = new Sprite();
                gameMap.legalAttackSprite = tilesAtlas.createSprite("tileframe");
                gameMap.legalAttackSprite.setSize(gameMap.tilePixelWidth, gameMap.tilePixelHeight);
                gameMap.legalAttackSprite.setColor(1f, 0f, 0f, 1f);

                // Columns are 22 pixels apart and every odd column is raised by half a tile
                // height, which gives the staggered layout. Example: tile (3, 2) sits at startx +
                // 66 and starty + 2 * tilePixelHeight + floor(tilePixelHeight / 2).
                for (TacticalTile tile : gameMap.allTiles) {
                    tile.sprite = tilesAtlas.createSprite(tile.spriteName);
                    tile.sprite.setSize(gameMap.tilePixelWidth, gameMap.tilePixelHeight);
                    tile.sprite.setX(gameMap.startx + tile.x * 22);
                    float vBump = 0;
                    if (tile.x % 2 == 1) {
                        vBump = (float) Math.floor(gameMap.tilePixelHeight / 2f);
                    }
                    tile.sprite.setY(gameMap.starty + tile.y * gameMap.tilePixelHeight + vBump);
                    tile.sprite.setAlpha(1f);
                    // Only tiles of type 2 on maps of type 11 get an animation; drawTiles draws
                    // its current frame over the static sprite.
                    if(tile.type == 2 && loadedTacticalState.mapType == 11) {
                        TacticalTile.waterTileAtlasRegion = tilesAtlas.findRegions("water");
                        tile.animation = new Animation(tile.animationSpeed, TacticalTile.waterTileAtlasRegion);
                    }
                }

                // A transparent image over the map catches taps on it. It is added to the stage
                // before the buttons and labels, so actors added later sit above it and get their
                // touches first.
                gameMap.inputOverlay = new Image();
                gameMap.inputOverlay.setDrawable(new SpriteDrawable(tilesAtlas.createSprite("white")));
                gameMap.inputOverlay.setColor(0f, 0f, 0f, 0f);
                gameMap.inputOverlay.setSize(gameMap.totalWidth * HLgame.gameH, gameMap.totalHeight * HLgame.gameH);
                gameMap.inputOverlay.setPosition(gameMap.startx, gameMap.starty);
                gameMap.inputOverlay.addListener(new InputListener() {
                    // Tile under the pointer at touch down; a move, an attack or an info dialog
                    // needs the release to happen over the same tile.
                    TacticalTile lastTouchedTile;

                    @Override
                    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                        // x and y are local to the overlay, which starts at the map origin, so
                        // they convert to a tile directly; the tile stays marked while the finger
                        // is down.
                        lastTouchedTile = gameMap.getTileAtPixel(x, y);
                        gameMap.markTile(lastTouchedTile);
                        return true;
                    }

                    @Override
                    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                        super.touchUp(event, x, y, pointer, button);
                        // Releases only act in mode 1, so touches during move and attack
                        // animations (modes 2 and 3) do nothing, and the marked tile is not
                        // unmarked in that case either.
                        if (gameMap.mode == 1) {
                            //checks to see if its still down on the same tile
                            TacticalTile thisTouchedTile = gameMap.getTileAtPixel(x, y);
                            if (lastTouchedTile != null && thisTouchedTile != null && lastTouchedTile == thisTouchedTile && gameMap.mode == 1 && gameMap.selectedCharacter != null) {
                                // A tile flagged as a legal attack for the selected character is
                                // attacked instead of moved to.
                                if (lastTouchedTile.legalAttack) {
                                    gameMap.doAttackOnTile(gameMap.selectedCharacter, lastTouchedTile);
                                } else {
                                    Character charOnTouchedTile = gameMap.getCharAtCoords(thisTouchedTile.x, thisTouchedTile.y);
                                    // Tapping a different party member explains that selection
                                    // follows initiative and reports whether the current character
                                    // is able to skip.
                                    if (charOnTouchedTile != null && gameMap.selectedCharacter.faction == 1 && charOnTouchedTile.faction == 1 && charOnTouchedTile != gameMap.selectedCharacter) {
                                        String skippingTurns = "You cannot select which party member to move, they all react according to their initiative. You must either move the currently highlighted party member or skip this turn if this party member has that ability";
                                        if (gameMap.selectedCharacter.hasAbility(0)) {
                                            skippingTurns += " (he does).";
                                        } else {
                                            skippingTurns += " (he doesn't).";
                                        }
                                        DialogBox db = new DialogBox("", skippingTurns, null, DialogBox.TYPE_INFO);
                                        activeDialogBoxes.add(db);
                                        dialogBoxesLayer.addActor(db.group);
                                        if (HLgame.soundOn && HLgame.paperFlipSmall != null) {
                                            HLgame.paperFlipSmall.play();
                                        }
                                    } else if (charOnTouchedTile != null && gameMap.selectedCharacter.faction == 1 && charOnTouchedTile.faction == 3 && charOnTouchedTile.type < Character.CLASS_NAME.length && charOnTouchedTile.type < Character.CLASS_DESCRIPTION.length) {
                                        DialogBox db = new DialogBox(HLgame.ucFirst(Character.CLASS_NAME[charOnTouchedTile.type]), Character.CLASS_DESCRIPTION[charOnTouchedTile.type], null, DialogBox.TYPE_INFO, DialogBox.ACTION_DESCRIPTION);
                                        activeDialogBoxes.add(db);
                                        dialogBoxesLayer.addActor(db.group);
                                        if (HLgame.soundOn && HLgame.paperFlipSmall != null) {
                                            HLgame.paperFlipSmall.play();
                                        }
                                    }

                                    // The move is tried after any info dialog, so a tap on an
                                    // occupied tile both shows the dialog and makes a move
                                    // attempt, which doMove decides.
                                    boolean moveSuccessful = gameMap.doMove(gameMap.selectedCharacter, lastTouchedTile);
                                    // On success the move and incidental-attack highlights are
                                    // switched off; on failure the legal moves are shown again
                                    // together with the path from the character to the tapped
                                    // tile.
                                    if (moveSuccessful) {
                                        gameMap.highlightPossibleMoves = false;
                                        gameMap.highlightIncidentalAttacks = false;
                                    } else {
                                        // A terrain description is only offered for an empty tile
                                        // whose move failed.
                                        if (charOnTouchedTile == null && lastTouchedTile.description != "") {
                                            DialogBox db = new DialogBox("", lastTouchedTile.description, null, DialogBox.TYPE_INFO, DialogBox.ACTION_DESCRIPTION);
                                            activeDialogBoxes.add(db);
                                            dialogBoxesLayer.addActor(db.group);
                                            if (HLgame.soundOn && HLgame.paperFlipSmall != null) {
                                                HLgame.paperFlipSmall.play();
                                            }
                                        }
                                        gameMap.highlightPossibleMoves = true;
                                        gameMap.highlightPath = gameMap.pathFind(gameMap.getTileAtCoords(gameMap.selectedCharacter.x, gameMap.selectedCharacter.y), lastTouchedTile);
                                    }
                                }
                            }
                            if (lastTouchedTile != null) {
                                gameMap.unmarkTile(lastTouchedTile);
                                lastTouchedTile = null;
                            }
                            // Tile occupancy is refreshed after every handled release, so the next
                            // legality checks see where the characters now stand.
                            gameMap.occupyTiles();
                        }
                    }
                });

                stage.addActor(gameMap.inputOverlay);

                // Characters are rebuilt from their saved states in saved order, and that order
                // also decides initiative ties in getNextMovableCharacter.
                for (CharacterState loadedCharacterState : loadedTacticalState.characterStates) {
                    Character loadedCharacter = new Character(loadedCharacterState.charClass, loadedCharacterState.faction);
                    loadedCharacter.putState(loadedCharacterState);
                    // Range bonuses are applied after putState and they stack: a type-1 character
                    // with ability 5 and a bought upgrade gains 2 over its loaded range.
                    if (loadedCharacter.hasAbility(5)) {
                        loadedCharacter.attackRange += 1;
                    }
                    if (loadedCharacter.type == 1 && loadedCharacter.boughtUpgrade) {
                        loadedCharacter.attackRange += 1;
                    }
                    gameMap.allCharacters.add(loadedCharacter);
                }

                // The default sprite is replaced by the backstory's first sprite, and for upgraded
                // characters by the second one. Each replacement happens only when the atlas has a
                // region of that name, since createSprite returns null otherwise.
                for (Character character : gameMap.allCharacters) {
                    character.sprite = charactersAtlas.createSprite(character.spriteName);
                    if(character.backstory != null) {
                        if(!character.backstory.sprite1.equals("")){
                            Sprite customSprite = charactersAtlas.createSprite(character.backstory.sprite1);
                            if(customSprite != null){
                                character.sprite = customSprite;
                            }
                        }
                        if (character.boughtUpgrade && !character.backstory.sprite2.equals("")) {
                            Sprite customUpgradedSprite = charactersAtlas.createSprite(character.backstory.sprite2);
                            if(customUpgradedSprite != null){
                                character.sprite = customUpgradedSprite;
                            }
                        }
                    }
                    character.sprite.setSize(gameMap.tilePixelWidth, gameMap.tilePixelHeight);
                }
                // Marks which tiles hold characters before any move or attack check runs.
                gameMap.occupyTiles();

                // Places the buttons and markers now that they exist; this also runs on every
                // resize.
                repositionActors();

            }

            // Starting lastHint at the loaded turn makes explainAbility wait at least two turns
            // into the battle before its first explanation.
            lastHint = gameMap.currentTurn;


            // The result label is centred vertically across the full game width, and the qualifier
            // sits directly above it using the label's preferred height.
            labelTacticalResult = new Label("Victory", HLgame.bigWhiteText);
            labelTacticalResult.setVisible(false);
            labelTacticalResult.setFontScale(2f);
            labelTacticalResult.setAlignment(Align.bottom);
            labelTacticalResult.setWidth(HLgame.gameW);
            labelTacticalResult.setPosition(0f, Math.round(HLgame.gameH / 2f - labelTacticalResult.getHeight() / 2f));
            labelTacticalResultQualifier = new Label("", HLgame.smallWhiteText);
            labelTacticalResultQualifier.setVisible(false);
            labelTacticalResultQualifier.setFontScale(2f);
            labelTacticalResultQualifier.setAlignment(Align.bottom);
            labelTacticalResultQualifier.setWidth(HLgame.gameW);
            labelTacticalResultQualifier.setPosition(0f, labelTacticalResult.getY() + labelTacticalResult.getPrefHeight());
            labelTacticalResultQualifierShadow = new Label("", HLgame.smallText);
            labelTacticalResultQualifierShadow.setVisible(false);
            labelTacticalResultQualifierShadow.setFontScale(labelTacticalResultQualifier.getFontScaleX());
            labelTacticalResultQualifierShadow.setAlignment(Align.bottom);
            labelTacticalResultQualifierShadow.setWidth(labelTacticalResultQualifier.getWidth());
            labelTacticalResultQualifierShadow.setPosition(labelTacticalResultQualifier.getX() + 2f, labelTacticalResultQualifier.getY() - 0f);
            // Stage order sets both draw order and hit order: later actors draw on top and get
            // touches first.
            stage.addActor(labelTacticalResultQualifierShadow);
            stage.addActor(labelTacticalResult);
            stage.addActor(labelTacticalResultQualifier);

            stage.addActor(characterPanelGroup);
            stage.addActor(hourglass);
            stage.addActor(retreatIcon);
            // Adding the group a second time moves it to the end, so the character panel ends up
            // above the hourglass and retreat icon and below the dialogs.
            stage.addActor(characterPanelGroup);
            stage.addActor(dialogBoxesLayer);

            // The black fade covers the whole game area and is added last, so it draws above
            // everything. It cannot be touched, so it never blocks input even when opaque.
            blackFade.setDrawable(new SpriteDrawable(HLgame.paperuiAtlas.createSprite("white")));
            blackFade.setPosition(0f, 0f);
            blackFade.setColor(0f, 0f, 0f, 1f);
            blackFade.setSize(HLgame.gameW, HLgame.gameH);
            blackFade.setTouchable(Touchable.disabled);
            stage.addActor(blackFade);

            // Setting this flag lets pause and dispose save the battle; a saved battle that was
            // already over goes straight into the finish sequence.
            finishedLoadingTacticalState = true;
            gameMap.mode = 1;
            if(loadedTacticalState.over){
                finishTactical();
            }
        }

    }

    /**
     * Called each frame from render. For each dialog flagged as dismissed or confirmed, it removes
     * the dialog's group from the dialog layer, plays the thump sound and drops the dialog from
     * the list. A confirmed retreat dialog also finishes the battle if okForRetreat still holds at
     * that moment.
     */
    public void processDialogBoxes(){
        Iterator<DialogBox> iter = activeDialogBoxes.iterator();
        while (iter.hasNext()) {
            DialogBox dialogBox = iter.next();
            boolean remove = false;
            if (dialogBox.close_dismiss || dialogBox.close_confirm) {
                // The list entry is only removed when its group is still found in the layer; a
                // flagged dialog whose group is not there stays in the list.
                for (Actor oneChild : dialogBoxesLayer.getChildren()) {
                    if (oneChild instanceof Group) {
                        if (oneChild == dialogBox.group) {
                            dialogBox.group.remove();
                            remove = true;
                            if (HLgame.soundOn && HLgame.thump != null) {
                                HLgame.thump.play();
                            }
                        }
                    }
                }
                if (dialogBox.type == DialogBox.TYPE_CONFIRM && dialogBox.close_confirm && dialogBox.action == DialogBox.ACTION_RETREAT) {
                    if(okForRetreat()) {
                        finishTactical();
                    }
                }
            }
            // Removing through the iterator keeps the loop valid while entries are dropped.
            if (remove) iter.remove();
        }
    }

    /**
     * Replaces HLgame.currentTacticalState with a fresh TacticalState that holds the current
     * tiles, characters, turn and map size. It copies the result, reward, quest and map-type
     * fields across from the old state. Those fields are read into locals first because the
     * assignment below drops the old object. Runs only once the battle has been loaded.
     */
    public void updateTacticalState()
    {
        if(finishedLoadingTacticalState && HLgame.currentTacticalState != null) {
            boolean isOver = HLgame.currentTacticalState.over;
            int finalResult = HLgame.currentTacticalState.result;
            int moneyReward = HLgame.currentTacticalState.money_reward;
            int lootReward = HLgame.currentTacticalState.loot_reward;
            int suppliesReward = HLgame.currentTacticalState.supplies_reward;
            int reputationReward = HLgame.currentTacticalState.reputation_reward;
            boolean flawless = HLgame.currentTacticalState.flawless;
            boolean phyrric = HLgame.currentTacticalState.phyrric;
            int questID = HLgame.currentTacticalState.questID;
            int arenaFightTier = HLgame.currentTacticalState.arenaFightTier;
            int principalLostId = HLgame.currentTacticalState.principalLostId;
            int mapType = HLgame.currentTacticalState.mapType;
            int victoryLocationStateType = HLgame.currentTacticalState.victoryLocationStateType;

            // Any TacticalState field not copied here starts at its default in the new state.
            HLgame.currentTacticalState = new TacticalState();
            for (TacticalTile tile : gameMap.allTiles) {
                HLgame.currentTacticalState.tileStates.add(tile.getState());
            }
            for (Character character : gameMap.allCharacters) {
                HLgame.currentTacticalState.characterStates.add(character.getState());
            }

            HLgame.currentTacticalState.gameMapTurn = gameMap.currentTurn;
            HLgame.currentTacticalState.gameVersion = 1;
            HLgame.currentTacticalState.mapWidth = gameMap.widthTiles;
            HLgame.currentTacticalState.mapHeight = gameMap.heightTiles;
            HLgame.currentTacticalState.over = isOver;
            HLgame.currentTacticalState.result = finalResult;
            HLgame.currentTacticalState.loot_reward = lootReward;
            HLgame.currentTacticalState.money_reward = moneyReward;
            HLgame.currentTacticalState.supplies_reward = suppliesReward;
            HLgame.currentTacticalState.reputation_reward = reputationReward;
            HLgame.currentTacticalState.flawless = flawless;
            HLgame.currentTacticalState.phyrric = phyrric;
            HLgame.currentTacticalState.questID = questID;
            HLgame.currentTacticalState.arenaFightTier = arenaFightTier;
            HLgame.currentTacticalState.principalLostId = principalLostId;
            HLgame.currentTacticalState.mapType = mapType;
            HLgame.currentTacticalState.victoryLocationStateType = victoryLocationStateType;
        }
    }

    /**
     * Runs each frame from render while the map is in mode 1. The turn number only advances when
     * every character whose status is not 2 has moved in the current turn. Clearing
     * movingCharacter then lets the same character be chosen again in the new turn.
     * getNextMovableCharacter runs in both cases.
     */
    public void tryNextTurn() {
        boolean okForNextTurn = true;
        if (gameMap.mode == 1) {
            for (Character character : gameMap.allCharacters) {
                // Example: in turn 4, one character with status other than 2 and lastTurnMoved 3
                // keeps the turn at 4 until it has acted.
                if (character.status != 2 && character.lastTurnMoved < gameMap.currentTurn) {
                    okForNextTurn = false;
                    break;
                }
            }
            if (okForNextTurn) {
                gameMap.currentTurn++;
                gameMap.movingCharacter = null;
            }
            getNextMovableCharacter();
        }
    }

    /**
     * Queues every asset this screen uses; loading proceeds through render's update() calls, and
     * getAssets reads each key back with isLoaded and get.
     */
    public void enqueueAssets() {
        assetManager.load(res_arrowHitSound, com.badlogic.gdx.audio.Sound.class);
        assetManager.load(res_tilesAtlas, TextureAtlas.class);
        assetManager.load(res_swordHitSound, com.badlogic.gdx.audio.Sound.class);
        assetManager.load(res_charactersAtlas, TextureAtlas.class);
        assetManager.load(res_swordHitArmorSound, com.badlogic.gdx.audio.Sound.class);
        assetManager.load(res_wolfBiteSound, com.badlogic.gdx.audio.Sound.class);
        assetManager.load(res_bearMaulSound, com.badlogic.gdx.audio.Sound.class);
    }

    /**
     * Draws every character standing on a tile, animates moves and the head of the attack queue,
     * and sets gameMap.mode as a side effect: 1 by default, 2 if any character is between its
     * origin and its tile, and 3 while attacks are queued. Because render calls tryNextTurn before
     * drawing, the mode set here gates the next frame's turn flow and tap handling. Must run
     * between game.batch.begin and end.
     */
    public void drawCharacters(){
        gameMap.mode = 1;
        for (int j = 0; j < gameMap.allCharacters.size; j++) {
            Character character = gameMap.allCharacters.get(j);
            TacticalTile charTile = gameMap.getTileAtCoords(character.x, character.y);
            if (charTile != null) {
                float xsub = 0f;
                float ysub = 0f;
                float[] tileCenter = gameMap.getTileCenter(charTile);
                // A character is moving when a valid origin differs from its current tile; the
                // sprite is drawn offset back toward the origin by (1 - completion) of the gap.
                if (character.originx > -1 && character.originy > -1 && (character.originx != character.x || character.originy != character.y)) {
                    TacticalTile originTile = gameMap.getTileAtCoords(character.originx, character.originy);
                    float[] originTileCenter = gameMap.getTileCenter(originTile);
                    gameMap.mode = 2;
                    // The step is fixed at 1/60 s per frame and overrides the real delta that
                    // render stored, so animation length is counted in frames: one move step takes
                    // 0.25 / (1/60) = 15 frames.
                    lastDelta = (1f / 60f);
                    character.moveAnimCompletion += lastDelta / moveAnimSpeed;
                    // At completion the origin is set to the current tile, so on the next frame
                    // the character takes the not-moving branch, which resets moveAnimCompletion
                    // to 0 for its next move.
                    if (character.moveAnimCompletion >= 1f) {
                        character.originx = character.x;
                        character.originy = character.y;
                    } else {
                        xsub = (tileCenter[0] - originTileCenter[0]) * (1 - character.moveAnimCompletion);
                        ysub = (tileCenter[1] - originTileCenter[1]) * (1 - character.moveAnimCompletion);
                    }
                    character.sprite.setPosition(gameMap.startx + tileCenter[0] - xsub - character.sprite.getWidth() / 2f, gameMap.starty + tileCenter[1] - ysub - character.sprite.getHeight() / 2f);
                } else {
                    // Only the first queued attack animates; every other character in this branch
                    // is drawn on its own tile with no offset.
                    if (gameMap.attackQueue.size > 0) {
                        gameMap.mode = 3;
                        Attack firstInQueue = gameMap.attackQueue.get(0);
                        if (firstInQueue.attacker == character) {//character will move towards the enemy he is attacking during attack animation
                            character.attackx = firstInQueue.attackTarget.x;
                            character.attacky = firstInQueue.attackTarget.y;
                            TacticalTile attackTile = gameMap.getTileAtCoords(character.attackx, character.attacky);
                            float[] attackTileCenter = gameMap.getTileCenter(attackTile);
                            // The sound plays only on the first frame of an attack, while
                            // completion is still 0. Range above 1 plays the arrow sound;
                            // otherwise attacker type 7 or 8 picks its own sound, a target with
                            // shields gets the armour sound, and anything else gets the sword
                            // sound.
                            if (firstInQueue.attackAnimCompletion == 0) {
                                if (character.attackRange > 1) {
                                    if (HLgame.soundOn) {
                                        arrowHitSound.play(sfxVolume);
                                    }
                                } else {
                                    if (firstInQueue.attacker.type == 7) {
                                        if (HLgame.soundOn) {
                                            wolfBiteSound.play(sfxVolume);
                                        }
                                    } else if (firstInQueue.attacker.type == 8) {
                                        if (HLgame.soundOn) {
                                            bearMaulSound.play(sfxVolume);
                                        }
                                    } else if (firstInQueue.attackTarget.shields > 0) {
                                        if (HLgame.soundOn) {
                                            swordHitArmorSound.play(sfxVolume);
                                        }
                                    } else {
                                        if (HLgame.soundOn) {
                                            swordHitSound.play(sfxVolume);
                                        }
                                    }
                                }
                            }
                            if (character.attackRange > 1) {
                                // Ranged shots scale their duration with distance: a 300-pixel
                                // shot gets 0.25 * 300 / 150 = 0.5 s, or 30 frames, and a 75-pixel
                                // shot gets 0.125 s.
                                arrowShootingSpeed = moveAnimSpeed * (Vector2.dst(tileCenter[0], tileCenter[1], attackTileCenter[0], attackTileCenter[1]) / 150f);
                                firstInQueue.attackAnimCompletion += lastDelta / arrowShootingSpeed;
                            } else {
                                firstInQueue.attackAnimCompletion += lastDelta / moveAnimSpeed;
                            }
                            // When the animation completes, the attack is finalized on the head of
                            // the queue and completion is reset to 0, so the next queued attack
                            // starts again with its sound.
                            if (firstInQueue.attackAnimCompletion >= 1f) {
                                character.attackx = -1;
                                character.attacky = -1;
                                firstInQueue.attackAnimCompletion = 0f;
                                if (gameMap.attackQueue.size > 0) {
                                    gameMap.finalizeAttackOnTarget(gameMap.attackQueue.get(0));
                                }
                                // A pending hint id of 6, 7 or 8 is shown after the hit lands and
                                // then reset to -1 so it fires once; showHint itself skips hints
                                // already shown and hints requested while a dialog is open.
                                if (gameMap.showHintAfterAnimation == 6) {
                                    gameMap.showHintAfterAnimation = -1;
                                    Character targetCharacter = firstInQueue.attackTarget;
                                    if (targetCharacter != null) {
                                        showHint("Enemy ranged attack", targetCharacter.getState().getFirstName() + " was hit by an enemy's ranged attack. To see the description of an enemy and get an idea of their capabilities, simply tap on them.", 6);
                                    }
                                }
                                if (gameMap.showHintAfterAnimation == 7) {
                                    gameMap.showHintAfterAnimation = -1;
                                    Character targetCharacter = firstInQueue.attackTarget;
                                    if (targetCharacter != null) {
                                        showHint("Enemy lunge attack", targetCharacter.getState().getFirstName() + " was hit by an enemy's lunge attack. Some enemies can lunge at you from two spaces away. To see the description of an enemy and get an idea of their capabilities, simply tap on them.", 7);
                                    }
                                }
                                if (gameMap.showHintAfterAnimation == 8) {
                                    gameMap.showHintAfterAnimation = -1;
                                    Character targetCharacter = firstInQueue.attackTarget;
                                    if (targetCharacter != null) {
                                        showHint("Enemy sweep attack", targetCharacter.getState().getFirstName() + " was hit by an enemy's sweep attack. Some enemies can hit you by moving past you. To see the description of an enemy and get an idea of their capabilities, simply tap on them.", 8);
                                    }
                                }
                            } else {
                                // Melee attackers lunge toward the target and back: the offset is
                                // half the gap times sin(pi * completion), peaking at half the gap
                                // when completion is 0.5 and returning to 0 at 1.
                                if (character.attackRange == 1) {
                                    xsub = (float) ((tileCenter[0] - attackTileCenter[0]) * 0.5f * Math.sin(firstInQueue.attackAnimCompletion * MathUtils.PI));
                                    ysub = (float) ((tileCenter[1] - attackTileCenter[1]) * 0.5f * Math.sin(firstInQueue.attackAnimCompletion * MathUtils.PI));
                                } else {
                                    // The arrow moves linearly from the attacker's tile centre to
                                    // the target's as completion goes from 0 to 1, while the
                                    // attacker itself stays in place.
                                    float arrowPosX = gameMap.startx + tileCenter[0] - ((tileCenter[0] - attackTileCenter[0]) * (firstInQueue.attackAnimCompletion));
                                    float arrowPosY = gameMap.starty + tileCenter[1] - gameMap.arrowSprite.getHeight() / 2f - ((tileCenter[1] - attackTileCenter[1]) * (firstInQueue.attackAnimCompletion));
                                    // The angle is picked in fixed steps from the relative
                                    // position of the two centres; when the centres share a y
                                    // value but differ in x, no branch matches and the angle stays
                                    // 0.
                                    float arrowAngle = 0;
                                    if (tileCenter[0] > attackTileCenter[0]) {
                                        if (tileCenter[1] < attackTileCenter[1]) {
                                            arrowAngle = -30f;
                                        }
                                        if (tileCenter[1] > attackTileCenter[1]) {
                                            arrowAngle = 30f;
                                        }
                                    }
                                    if (tileCenter[0] < attackTileCenter[0]) {
                                        if (tileCenter[1] > attackTileCenter[1]) {
                                            arrowAngle = 150f;
                                        }
                                        if (tileCenter[1] < attackTileCenter[1]) {
                                            arrowAngle = 210f;
                                        }
                                    }
                                    if (tileCenter[0] == attackTileCenter[0]) {
                                        if (tileCenter[1] < attackTileCenter[1]) {
                                            arrowAngle = -90f;
                                        }
                                        if (tileCenter[1] > attackTileCenter[1]) {
                                            arrowAngle = 90f;
                                        }
                                    }
                                    gameMap.arrowSprite.setPosition(arrowPosX, arrowPosY);
                                    gameMap.arrowSprite.setRotation(arrowAngle);
                                    gameMap.arrowSprite.draw(game.batch);
                                }
                            }
                        }
                        character.sprite.setPosition(gameMap.startx + tileCenter[0] - xsub - character.sprite.getWidth() / 2f, gameMap.starty + tileCenter[1] - ysub - character.sprite.getHeight() / 2f);
                    }
                    else {
                        character.moveAnimCompletion = 0f;
                        character.sprite.setPosition(gameMap.startx + tileCenter[0] - character.sprite.getWidth() / 2f, gameMap.starty + tileCenter[1] - character.sprite.getHeight() / 2f);
                    }
                }
                // Characters with status 2 are drawn fully transparent rather than skipped, so
                // their hearts and shields still draw when their counts are above zero.
                if (character.status == 2) {
                    character.sprite.setAlpha(0f);
                } else {
                    character.sprite.setAlpha(	1f);
                }
                character.sprite.draw(game.batch);
                // Hearts stack downward from the tile's top edge, each one an icon height lower
                // and shifted half an icon width outward. Faction 3 shows them on the right side
                // and everyone else on the left, with shields on the opposite side.
                if (character.hearts > 0) {
                    for (int i = 0; i < character.hearts; i++) {
                        float heartx = gameMap.startx + tileCenter[0] - xsub - gameMap.tilePixelWidth * 0.225f - gameMap.heartSpriteSmall.getWidth() * 0.5f * i;
                        if (character.faction == 3) {
                            heartx = gameMap.startx + tileCenter[0] - xsub + gameMap.tilePixelWidth * 0.225f - gameMap.heartSpriteSmall.getWidth() + 1 + gameMap.heartSpriteSmall.getWidth() * 0.5f * i;
                        }
                        float hearty = gameMap.starty + tileCenter[1] - ysub + gameMap.tilePixelHeight / 2 - gameMap.heartSpriteSmall.getHeight() * (i + 1);
                        gameMap.heartSpriteSmall.setPosition(heartx, hearty);
                        gameMap.heartSpriteSmall.draw(game.batch);
                    }
                }
                if (character.shields > 0) {
                    for (int i = 0; i < character.shields; i++) {
                        float shieldx = gameMap.startx + tileCenter[0] - xsub + gameMap.tilePixelWidth * 0.225f - gameMap.shieldSpriteSmall.getWidth() + 1 + gameMap.shieldSpriteSmall.getWidth() * 0.5f * i;
                        if (character.faction == 3) {
                            shieldx = gameMap.startx + tileCenter[0] - xsub - gameMap.tilePixelWidth * 0.225f - gameMap.shieldSpriteSmall.getWidth() * 0.5f * i;
                        }
                        float shieldy = gameMap.starty + tileCenter[1] - ysub + gameMap.tilePixelHeight / 2 - gameMap.shieldSpriteSmall.getHeight() * (i + 1);
                        gameMap.shieldSpriteSmall.setPosition(shieldx, shieldy);
                        gameMap.shieldSpriteSmall.draw(game.batch);
                    }
                }
            }
        }
    }

    /**
     * Draws each tile and then its overlays in a fixed order: animation frame, selection, mark,
     * line of sight, legal move, planned path, targeted and legal attack. Later layers cover
     * earlier ones. The shared overlay sprites are repositioned for each tile before they are
     * drawn.
     */
    public void drawTiles(){
        for (TacticalTile tile : gameMap.allTiles) {
            tile.sprite.draw(game.batch);
            if(tile.animation != null){
                // Adding the shared TacticalTile.animationPhase to the common timer keeps every
                // animated tile on the same frame, and the frames loop.
                game.batch.draw(tile.animation.getKeyFrame(animationTimer + TacticalTile.animationPhase, true), tile.sprite.getX(), tile.sprite.getY());
            }
            if (tile.selected) {
                gameMap.selectionSprite.setPosition(tile.sprite.getX(), tile.sprite.getY());
                gameMap.selectionSprite.draw(game.batch);
            }
            if (tile.marked) {
                gameMap.markSprite.setPosition(tile.sprite.getX(), tile.sprite.getY());
                gameMap.markSprite.draw(game.batch);
            }
            if (tile.inLOS) {
                gameMap.LOSSprite.setPosition(tile.sprite.getX(), tile.sprite.getY());
                gameMap.LOSSprite.draw(game.batch);
            }
            // Legal moves are only shown while highlightPossibleMoves is on. The tile is drawn
            // again in grey under the frame. For animated tiles the batch tint is set instead and
            // then restored to white, because otherwise the tint would apply to everything drawn
            // later.
            if (gameMap.highlightPossibleMoves && tile.legalMove) {
                gameMap.legalMoveSprite.setPosition(tile.sprite.getX(), tile.sprite.getY());
                if(tile.animation != null) {
                    game.batch.setColor(overlaidTileColor);
                    game.batch.draw(tile.animation.getKeyFrame(animationTimer + TacticalTile.animationPhase, true), tile.sprite.getX(), tile.sprite.getY());
                    game.batch.setColor(fullColor);
                }else {
                    tile.sprite.setColor(overlaidTileColor);
                    tile.sprite.draw(game.batch);
                    tile.sprite.setColor(1f, 1f, 1f, 1f);
                }
                gameMap.legalMoveSprite.draw(game.batch);
            }
            // contains with identity comparison matches the exact tile objects that pathFind
            // returned.
            if (gameMap.highlightPath != null && gameMap.highlightPath.size > 0 && gameMap.highlightPath.contains(tile, true)) {
                gameMap.pathSprite.setPosition(tile.sprite.getX(), tile.sprite.getY());
                gameMap.pathSprite.draw(game.batch);
            }

            // The targeted marker appears only on tiles that are also legal moves, as flagged by
            // showTargetedTiles.
            if (tile.targeted && tile.legalMove) {
                gameMap.targetedSprite.setPosition(tile.sprite.getX(), tile.sprite.getY());
                gameMap.targetedSprite.draw(game.batch);
            }
            if (tile.legalAttack) {
                gameMap.legalAttackSprite.setPosition(tile.sprite.getX(), tile.sprite.getY());

                if(tile.animation != null) {
                    game.batch.setColor(overlaidTileColor);
                    game.batch.draw(tile.animation.getKeyFrame(animationTimer + TacticalTile.animationPhase, true), tile.sprite.getX(), tile.sprite.getY());
                    game.batch.setColor(fullColor);
                }else {
                    tile.sprite.setColor(overlaidTileColor);
                    tile.sprite.draw(game.batch);
                    tile.sprite.setColor(fullColor);
                }
                gameMap.legalAttackSprite.draw(game.batch);
            }
        }
    }

    /**
     * While highlightIncidentalAttacks is on, draws the incidental frame on every flagged tile,
     * plus one arrow for each direction set in attacksInDirections. The fixed offsets match the
     * arrow images built in loadTacticalState.
     */
    public void drawAttackArrows(){
        if (gameMap.highlightIncidentalAttacks) {
            for (TacticalTile tile : gameMap.allTiles) {
                if (tile.incidentalAttacks) {
                    gameMap.incidentalSprite.setPosition(tile.sprite.getX(), tile.sprite.getY());
                    gameMap.incidentalSprite.draw(game.batch);
                    if (tile.attacksInDirections[1]) {
                        gameMap.attackArrows[1].setPosition(tile.sprite.getX() + tile.sprite.getWidth() - gameMap.attackArrows[1].getWidth() + 2f, tile.sprite.getY() + tile.sprite.getHeight() - gameMap.attackArrows[1].getHeight() - 4f);
                        gameMap.attackArrows[1].draw(game.batch);
                    }
                    if (tile.attacksInDirections[2]) {
                        gameMap.attackArrows[2].setPosition(tile.sprite.getX() + tile.sprite.getWidth() - gameMap.attackArrows[2].getWidth() + 1f, tile.sprite.getY() + 4f);
                        gameMap.attackArrows[2].draw(game.batch);
                    }
                    if (tile.attacksInDirections[3]) {
                        gameMap.attackArrows[3].setPosition(tile.sprite.getX() + 12f, tile.sprite.getY() - gameMap.attackArrows[3].getHeight() + 1f);
                        gameMap.attackArrows[3].draw(game.batch);
                    }
                    if (tile.attacksInDirections[5]) {
                        gameMap.attackArrows[5].setPosition(tile.sprite.getX() - 1f, tile.sprite.getY() + tile.sprite.getHeight() - gameMap.attackArrows[5].getHeight() - 4f);
                        gameMap.attackArrows[5].draw(game.batch);
                    }
                    if (tile.attacksInDirections[4]) {
                        gameMap.attackArrows[4].setPosition(tile.sprite.getX() - 1f, tile.sprite.getY() + 5f);
                        gameMap.attackArrows[4].draw(game.batch);
                    }
                    if (tile.attacksInDirections[0]) {
                        gameMap.attackArrows[0].setPosition(tile.sprite.getX() + 12f, tile.sprite.getY() + tile.sprite.getHeight());
                        gameMap.attackArrows[0].draw(game.batch);
                    }
                }
            }
        }
    }

    /**
     * Writes debug lines down from the top-left corner, each 1/35 of the game height below the
     * previous one; lineIndex++ lets optional lines be skipped without leaving gaps.
     */
    public void drawDebugInfo(){
        int lineIndex = 0;
        int screenMargin = 10;
        // showfps is the number of frames counted in the last whole second, as published by
        // render.
        HLgame.smallFont.draw(game.batch, "FPS: " + showfps, screenMargin, HLgame.gameH - screenMargin - HLgame.gameH * lineIndex++ / 35f);
        HLgame.smallFont.draw(game.batch, "MODE: " + gameMap.mode, screenMargin, HLgame.gameH - screenMargin - HLgame.gameH * lineIndex++ / 35f);
        HLgame.smallFont.draw(game.batch, "blackFadeAlpha/blackFadeTargetAlpha: " + blackFadeAlpha + "/" + blackFadeTargetAlpha, screenMargin, HLgame.gameH - screenMargin - HLgame.gameH * lineIndex++ / 35f);
        HLgame.smallFont.draw(game.batch, "activeDialogBoxes : " + activeDialogBoxes.size, screenMargin, HLgame.gameH - screenMargin - HLgame.gameH * lineIndex++ / 35f);
        HLgame.smallFont.draw(game.batch, "Turn: " + gameMap.currentTurn + " / " + gameMap.maxTurns, screenMargin, HLgame.gameH - screenMargin - HLgame.gameH * lineIndex++ / 35f);
        if (gameMap.attackQueue != null) {
            HLgame.smallFont.draw(game.batch, "Attack queue size: " + gameMap.attackQueue.size, screenMargin, HLgame.gameH - screenMargin - HLgame.gameH * lineIndex++ / 35f);
        }
        if (gameMap.selectedCharacter != null) {
            HLgame.smallFont.draw(game.batch, "Character: #" + gameMap.selectedCharacter.uniqueID + " " + gameMap.selectedCharacter.name + "(" + gameMap.selectedCharacter.lastTurnMoved + "), ref:" + gameMap.selectedCharacter.reflexes + ", " + gameMap.selectedCharacter.x + "," + gameMap.selectedCharacter.y, screenMargin, HLgame.gameH - screenMargin - HLgame.gameH * lineIndex++ / 35f);
        }
    }

    /**
     * Does nothing unless at least two turns have passed since lastHint. It opens a dialog for
     * each party member who has the ability, with that member's name placed before the
     * description, and updates lastHint and the member state's flag. It then marks the tactical
     * character with the given uniqueID as explained, so getNextMovableCharacter stops asking for
     * it.
     */
    public void explainAbility(int character_id, int ability_id) {
        if(gameMap.currentTurn - lastHint >= 2) {
            for (CharacterState character : HLgame.currentWorldState.playerParty.members) {
                Backstory characterBackstory = Backstory.getBackstoryByID(character.backstory_id);
                if (character.hasAbility(ability_id)) {
                    Ability ability = Ability.getAbilityByID(ability_id);
                    DialogBox abilityExplanation = new DialogBox(ability.name, character.name + ability.description, null, DialogBox.TYPE_INFO);
                    if (abilityExplanation.group != null) {
                        activeDialogBoxes.add(abilityExplanation);
                        dialogBoxesLayer.addActor(abilityExplanation.group);
                    }
                    // Several members with the same ability each get their own dialog.
                    lastHint = gameMap.currentTurn;
                    character.abilityExplained = true;
                }
            }
            for (int i = 0; i < gameMap.allCharacters.size; i++) {
                Character thisChar = gameMap.allCharacters.get(i);
                if (thisChar.uniqueID == character_id) {
                    thisChar.abilityExplained = true;
                    thisChar.getState().abilityExplained = true;
                    break;
                }
            }
        }
    }

    /**
     * Returns null for a null tile. Otherwise it returns the length of the shortest path found
     * from the tile to any character of a different faction, alive or not, or 10000 when none is
     * reachable. Example: opponents reachable in 4 and 2 steps give 2.
     */
    public Integer closestEnemyMovesTo(TacticalTile tile, int friendlyFaction){
        Integer closestMoves;
        if(tile == null){
            closestMoves = null;
        }
        else {
            int closestDistance = 10000;
            for (int i = 0; i < gameMap.allCharacters.size; i++) {
                Character enemyChar = gameMap.allCharacters.get(i);
                if (enemyChar.faction != friendlyFaction) {
                    TacticalTile enemyTile = gameMap.getTileAtCoords(enemyChar.x, enemyChar.y);
                    if (enemyTile != null) {
                        Array<TacticalTile> thisPath = gameMap.pathFind(tile, enemyTile);
                        if (thisPath != null && thisPath.size > 0 && thisPath.size < closestDistance) {
                            closestDistance = thisPath.size;
                        }
                    }
                }
            }
            closestMoves = closestDistance;
        }
        return closestMoves;
    }

    /**
     * Chooses an action for a computer-controlled character after getNextMovableCharacter has
     * flagged its legal moves and attacks on the tiles. It moves to the first tile, in allTiles
     * order, that allows an incidental attack, or attacks the first legal attack tile. Ranged
     * characters next look for a shooting spot. Anyone else, or an archer with no usable spot,
     * steps toward the nearest living opponent. With no living opponent left, the battle is
     * finished.
     */
    public void autoMoveCharacter(Character character)
    {
        if(character != null) {
            TacticalTile thisTile = gameMap.getTileAtCoords(character.x, character.y);

            for(TacticalTile tile : gameMap.allTiles){
                if(tile.incidentalAttacks) {
                    gameMap.doMove(character, tile);
                    return;
                }else if(tile.legalAttack) {
                    gameMap.doAttackOnTile(character, tile);
                    // A non-melee attacker from another faction queues hint 6, which
                    // drawCharacters shows when the shot lands, unless the player has already seen
                    // it.
                    if (character.faction != 1 && !character.canMelee && !HLgame.currentWorldState.shownHints.contains(6, false)){
                        gameMap.showHintAfterAnimation = 6;
                    }
                    return;
                }
            }

            float[] thisTileCenter = gameMap.getTileCenter(thisTile);
            Character closestEnemy;
            float minDistance;
            if (character.attackRange > 1) {
                //collect free tiles the archer could move to
                long activateTimeNoon = System.currentTimeMillis();
                // Candidate spots are every free, traversable tile other than the archer's own.
                Array<TacticalTile> tilesSafeForArcher = new Array<>();
                for(TacticalTile candidateTile : gameMap.allTiles){
                    if(!candidateTile.occupied && candidateTile.traversable && candidateTile != thisTile){
                        tilesSafeForArcher.add(candidateTile);
                    }
                }
                int numClosestEnemyMovesToRuns = 0;
                Array<TacticalTile> idealCandidates = new Array<>();
                // A spot qualifies when it has line of sight to a living opponent that is not
                // adjacent to it, and no opponent can reach it in 2 steps or fewer. A spot is
                // added once for each such target, so it may appear several times.
                for(TacticalTile shootingTile : tilesSafeForArcher){
                    Array<TacticalTile> LOSTiles = gameMap.getTilesInLoS(shootingTile, character.attackRange, character.faction, true);
                    if(LOSTiles.size > 0){
                        for(int j = 0; j < LOSTiles.size; j++)
                        {
                            TacticalTile potentialTargetTile = LOSTiles.get(j);
                            Character potentialShootingTarget = gameMap.getCharAtCoords(potentialTargetTile.x, potentialTargetTile.y);
                            if(potentialShootingTarget != null) {
                                if (potentialShootingTarget.status == 1 && potentialShootingTarget.faction != character.faction && !gameMap.getAdjacentTo(potentialTargetTile).contains(shootingTile, true)) {
                                    int closestEnemyMoves = closestEnemyMovesTo(shootingTile, character.faction);
                                    numClosestEnemyMovesToRuns++;
                                    //tiles that keep a distance from every enemy are preferred shooting spots
                                    if(closestEnemyMoves > 2) {
                                        idealCandidates.add(shootingTile);
                                    }
                                }
                            }

                        }
                    }
                }
                    TacticalTile nextStep = null;
                    int leastMovesToShootingPoint = 99;
                    int pathFindRuns = 0;
                    if(idealCandidates.size > 0) {
                        for (TacticalTile idealTile : idealCandidates) {
                            // A qualifying spot next to the archer is taken at once. Otherwise the
                            // archer uses the first step of the shortest path to any spot, as long
                            // as that step is free and traversable.
                            if(gameMap.areAdjacent(thisTile, idealTile)){
                                gameMap.doMove(character, idealTile);
                                return;
                            }
                            Array<TacticalTile> pathToIdeal = gameMap.pathFind(thisTile, idealTile);
                            pathFindRuns++;
                            // Only paths shorter than 99 tiles count, and ties keep the earlier
                            // candidate.
                            if(pathToIdeal != null && pathToIdeal.size < leastMovesToShootingPoint) {
                                nextStep = pathToIdeal.first();
                                leastMovesToShootingPoint = pathToIdeal.size;
                                String pathToIdealString = "";
                                for(TacticalTile pathNode : pathToIdeal){
                                    pathToIdealString += pathNode.x + "," + pathNode.y + " -> ";
                                }
                            }
                        }
                    }
                    if(nextStep != null && nextStep.traversable && !nextStep.occupied){
                        gameMap.doMove(character, nextStep);
                        return;
                    }
            }

            // The nearest opponent is picked by squared straight-line distance between tile
            // centres, which gives the same order as the real distance without a square root.
            minDistance = 1000000000f;
            closestEnemy = null;
            for (Character enemyChar : gameMap.allCharacters) {
                if (enemyChar.status == 1 && enemyChar != character && enemyChar.faction != character.faction) {
                    float[] enemyTileCenter = gameMap.getTileCenter(gameMap.getTileAtCoords(enemyChar.x, enemyChar.y));
                    float thisDistance = Vector2.dst2(thisTileCenter[0], thisTileCenter[1], enemyTileCenter[0], enemyTileCenter[1]);
                    if (thisDistance < minDistance) {
                        minDistance = thisDistance;
                        closestEnemy = enemyChar;
                    }
                }
            }
            if (closestEnemy != null) {
                moveCloserTo(character, gameMap.getTileAtCoords(closestEnemy.x, closestEnemy.y));
            }
            else{
                finishTactical();
            }
        }
    }

    /**
     * Returns true as soon as a living character of another faction is found, and false otherwise;
     * getNextMovableCharacter ends the battle when the next character has no such opponent.
     */
    public boolean hasEnemies(Character character){
        boolean foundEnemy = true;
        for (Character enemyChar : gameMap.allCharacters) {
            if (enemyChar.status == 1 && enemyChar.faction != character.faction) {
                return foundEnemy;
            }
        }
        foundEnemy = false;
        return foundEnemy;
    }

    /**
     * Tries the first step of the path to the target tile. If there is no path or the move fails,
     * it falls back to the free adjacent tile whose centre is closest, by squared distance, to the
     * target's centre. If no adjacent tile is free, the character does not move.
     */
    public void moveCloserTo(Character character, TacticalTile tile){
        boolean moveSuccess = false;
        TacticalTile startTile = gameMap.getTileAtCoords(character.x, character.y);
        Array<TacticalTile> path = gameMap.pathFind(startTile, tile);
        if (path != null) {
            moveSuccess = gameMap.doMove(character, path.first());
        }
        if(!moveSuccess){
            float[] targetTileCenter = gameMap.getTileCenter(tile);
            Array<TacticalTile> validMoves = gameMap.getAdjacentTo(gameMap.getTileAtCoords(character.x, character.y));
            float minDistance = 1000000000f;
            TacticalTile nextMove = null;
            for(TacticalTile validMove : validMoves){
                if(!validMove.occupied) {
                    float[] moveTileCenter = gameMap.getTileCenter(validMove);
                    float thisDistance = Vector2.dst2(targetTileCenter[0], targetTileCenter[1], moveTileCenter[0], moveTileCenter[1]);
                    if (thisDistance < minDistance) {
                        minDistance = thisDistance;
                        nextMove = validMove;
                    }
                }
            }
            if (nextMove != null) {
                gameMap.doMove(character, nextMove);
            }
        }
    }

    /**
     * Picks the living character with the highest reflexes who has not moved this turn; ties go to
     * the earlier one in allCharacters, and reflexes of -1 or less are never picked. Because this
     * runs every frame, the setup below only runs when that character differs from
     * movingCharacter, so each character is prepared once per turn. Setup flags its moves, line of
     * sight and attacks and may show hints, then hands control to the player for faction 1 or to
     * autoMoveCharacter otherwise.
     */
    public void getNextMovableCharacter()
    {
        if(gameMap.mode == 1) {
            Character nextMovableCharacter = null;
            int highestReflexes = -1;
            for (Character character : gameMap.allCharacters) {
                if (character.status == 1 && character.lastTurnMoved < gameMap.currentTurn && character.reflexes > highestReflexes) {
                    nextMovableCharacter = character;
                    highestReflexes = character.reflexes;
                }
            }
            if (nextMovableCharacter != null && nextMovableCharacter != gameMap.movingCharacter) {
                characterPanelGroup.clear();
                // A character with no living opponent ends the battle here instead of acting.
                if (!hasEnemies(nextMovableCharacter)) {
                    finishTactical();
                } else {
                    if (nextMovableCharacter.faction == 1 && gameMap.movingCharacter != null) {

                    }
                    // Old flags are cleared before the new character's moves, line of sight and
                    // attacks are flagged on the tiles, which autoMoveCharacter and the tap
                    // handler then read.
                    gameMap.unmarkAllTiles();
                    gameMap.movingCharacter = nextMovableCharacter;
                    boolean hasLegalMoves = gameMap.showLegalMoves(nextMovableCharacter);
                    if (nextMovableCharacter.attackRange > 1) {
                        Array<TacticalTile> tilesInLoS = gameMap.getTilesInLoS(gameMap.getTileAtCoords(nextMovableCharacter.x, nextMovableCharacter.y), nextMovableCharacter.attackRange, nextMovableCharacter.faction, false);
                        for (TacticalTile tacTile : tilesInLoS) {
                            tacTile.inLOS = true;
                        }
                        if (nextMovableCharacter.faction == 1) {
                            // Abilities 5 and 12 get an explanation for party members that have
                            // not had one yet, and ability 12 only when at least one targeted tile
                            // is also a legal move.
                            if (nextMovableCharacter.hasAbility(5) && !nextMovableCharacter.abilityExplained) {
                                explainAbility(nextMovableCharacter.uniqueID, 5);
                            }
                        }
                    }
                    if (nextMovableCharacter.faction == 1) {
                        if(nextMovableCharacter.hasAbility(12)) {
                            gameMap.showTargetedTiles(nextMovableCharacter);
                            if (!nextMovableCharacter.abilityExplained) {
                                for (TacticalTile tacTile : gameMap.allTiles) {
                                    if (tacTile.targeted && tacTile.legalMove) {
                                        explainAbility(nextMovableCharacter.uniqueID, 12);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    boolean hasLegalAttacks = gameMap.showLegalAttacks(nextMovableCharacter, false);
                    // The return value selects which incidental-attack hint to offer: 3, 2 and 1
                    // pick the multiple, sweeping and lunge hints, and each also turns on the
                    // arrow overlay.
                    int incidentalHints = gameMap.markIncidentalAttacks(nextMovableCharacter);
                    if (nextMovableCharacter.faction == 1) {
                        if(HLgame.currentTacticalState.arenaFightTier == 0 && !HLgame.currentWorldState.shownHints.contains(10, false)) {
                            int numDangerous = 0;
                            int numEnemy = 0;
                            for (Character enemy : gameMap.allCharacters) {
                                if (enemy.faction == 3) {
                                    numEnemy++;
                                    if (enemy.hearts > 1 || enemy.shields > 0) {
                                        numDangerous++;
                                    }
                                }
                            }
                            // Outside the arena, the retreat hint appears when the enemies
                            // outnumber the party and more than one has extra hearts or shields,
                            // or when the enemies are at least twice the party's size. Example: a
                            // party of 3 facing 6 enemies, or facing 4 enemies of which 2 are
                            // dangerous, gets the hint. Enemies are counted whatever their status.
                            if ((numDangerous > 1 && numEnemy > HLgame.currentWorldState.playerParty.members.size) || numEnemy >= HLgame.currentWorldState.playerParty.members.size * 2) {
                                showHint("Retreat is an option", "Not all battles can be won or are worth fighting. Sometimes retreat is the wisest option. You will lose loot, supplies and reputation, but it's better than losing a party member.", 10);
                            }
                        }
                        if(incidentalHints == 3){
                            showHint("Multiple attacks", HLgame.ucFirst(Character.CLASS_NAME[nextMovableCharacter.type]) + " like " + nextMovableCharacter.getState().getFirstName() + " can combine multiple incidental attacks while moving past and/or towards enemies. The number and directions of these attacks are indicated by the yellow arrows.", 5);
                            gameMap.highlightIncidentalAttacks = true;
                        }else if(incidentalHints == 2) {
                            showHint("Sweeping attacks", HLgame.ucFirst(Character.CLASS_NAME[nextMovableCharacter.type]) + " like " + nextMovableCharacter.getState().getFirstName() + " can make sweeping attacks by moving past enemies. He will automatically attack any enemy he passes by. This can sometimes be used to put your party member into an advantageous position at no cost while attacking the enemy. The direction of this potentially useful attack is indicated by the yellow arrow. ", 4);
                            gameMap.highlightIncidentalAttacks = true;
                        }else if (incidentalHints == 1){
                            showHint("Lunge attacks", HLgame.ucFirst(Character.CLASS_NAME[nextMovableCharacter.type]) + " like " + nextMovableCharacter.getState().getFirstName() + " can make lunge attacks at enemies by moving towards them from two spaces away. The direction of this attack is indicated by yellow arrow.", 3);
                            gameMap.highlightIncidentalAttacks = true;
                        }
                        else if(gameMap.showHintAfterAnimation == 9){
                            gameMap.showHintAfterAnimation = -1;
                            if(nextMovableCharacter.attackRange > 1 && !nextMovableCharacter.canMelee && nextMovableCharacter.faction == 1){
                                showHint("Hiding behind friendlies", "Archers can shoot at enemies while hiding immediately behind other party members.", 9);
                            }
                            gameMap.showHintAfterAnimation = -1;
                        }
                    }
                    //if nothing can be done by this character
                    if (!hasLegalMoves && !hasLegalAttacks) {
                        //skip this character
                        nextMovableCharacter.lastTurnMoved = gameMap.currentTurn;
                    } else {
                        // A party member becomes the selected character: the panel is rebuilt, and
                        // the retreat and hourglass icons are tinted to show whether retreat and
                        // skipping are available now. The button listeners keep these tints during
                        // presses.
                        if (nextMovableCharacter.faction == 1) {
                            gameMap.selectedCharacter = nextMovableCharacter;
                            updateCharacterPanel();
                            if (okForRetreat()) {
                                retreatIcon.setColor(1f, 0f, 0f, 1f);
                            } else {
                                retreatIcon.setColor(0.33f, 0.33f, 0.33f, 1f);
                            }
                            if (gameMap.selectedCharacter.hasAbility(0)) {
                                hourglass.setColor(1f, 1f, 1f, 1f);
                            } else {
                                hourglass.setColor(0.33f, 0.33f, 0.33f, 1f);
                            }
                            // An empty path clears any path highlight left from the previous
                            // character.
                            gameMap.highlightPath = new Array<>();
                            gameMap.mode = 1;
                        } else {
                            // Computer-controlled characters act immediately, and their move or
                            // attack then plays out through drawCharacters.
                            autoMoveCharacter(nextMovableCharacter);
                        }
                    }
                }
            }
        }
    }

    /**
     * Turn of the last hint or explanation shown; explainAbility waits until two turns have passed
     * since it.
     */
    int lastHint;
    /**
     * Opens a hint only when no dialog is open and its id is not in the world state's shownHints.
     * The id is then recorded, so each hint shows at most once per world state, and the return
     * value reports whether it was shown.
     */
    public boolean showHint(String title, String text, int hint_id){
        boolean shown = false;
        if (activeDialogBoxes.size <= 0 && !HLgame.currentWorldState.shownHints.contains(hint_id, false)) {
            DialogBox db = new DialogBox(title, text, null, DialogBox.TYPE_INFO);
            activeDialogBoxes.add(db);
            dialogBoxesLayer.addActor(db.group);
            HLgame.currentWorldState.shownHints.add(hint_id);
            lastHint = gameMap.currentTurn;
            shown = true;
        }
        return shown;
    }

    /**
     * Rebuilds the bottom-left panel for the selected party member from scratch: class icon, the
     * name above it, a row of hearts and then a row of shields or armour. Each icon opens an
     * explanation when tapped. Nothing is shown when there is no selection, or the selection has
     * status 2 or is not faction 1.
     */
    void updateCharacterPanel() {
        characterPanelGroup.clear();
        if (gameMap.selectedCharacter != null && gameMap.selectedCharacter.status != 2 && gameMap.selectedCharacter.faction == 1) {
            float startShieldAt = 0f;
            final Color fullColor = new Color(1f, 1f, 1f, 1f);
            final Color emptyColor = new Color(0.3f, 0.3f, 0.3f, 1f);

            // Relies on type indexing CLASS_ICON; upgraded type-1 characters get the upgrade icon
            // instead.
            String classIconName = Character.CLASS_ICON[gameMap.selectedCharacter.type];
            Sprite classIconSprite = charactersAtlas.createSprite(classIconName);
            if(gameMap.selectedCharacter.type == 1 && gameMap.selectedCharacter.boughtUpgrade){
                classIconSprite = charactersAtlas.createSprite("icon_archer_upgrade");
            }

            Label characterName = new Label(gameMap.selectedCharacter.name, HLgame.smallWhiteText);
            characterName.setAlignment(Align.bottomLeft);
            // The name sits above the icon, raised by margin/4 plus fontBump.
            characterName.setPosition(0f, classIconSprite.getHeight() + HLgame.margin/4 + HLgame.fontBump);
            characterPanelGroup.addActor(characterName);

            final Image classIcon = new Image();
            if (classIconSprite != null) {
                classIcon.setDrawable(new SpriteDrawable(classIconSprite));
                classIcon.setSize(classIconSprite.getWidth(), classIconSprite.getHeight());
                classIcon.setPosition(0f, 0f);

                classIcon.addListener(new ClickListener() {
                    boolean isDown = false;
                    boolean isOver = false;

                    @Override
                    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                        isDown = true;
                        isOver = true;
                        classIcon.setColor(1f, 1f, 1f, 0.5f);
                        return true;
                    }

                    @Override
                    public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                        isOver = true;
                        if (isDown) {
                            classIcon.setColor(1f, 1f, 1f, 0.5f);
                        }
                        super.enter(event, x, y, pointer, fromActor);
                    }

                    @Override
                    public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
                        if (isDown) {
                            classIcon.setColor(1f, 1f, 1f, 1f);
                        }
                        isOver = false;
                        super.exit(event, x, y, pointer, toActor);
                    }

                    @Override
                    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                        isDown = false;
                        classIcon.setColor(1f, 1f, 1f, 1f);
                        // The moves description opens only for a release over the icon before the
                        // battle ends, and only when a non-empty text exists for the character's
                        // type.
                        if (isOver && !finishSequenceStarted && Character.MOVES_DESCRIPTION.length > gameMap.selectedCharacter.type && !Character.MOVES_DESCRIPTION[gameMap.selectedCharacter.type].equals("")) {
                            DialogBox db = new DialogBox(HLgame.ucFirst(Character.CLASS_NAME[gameMap.selectedCharacter.type]), Character.MOVES_DESCRIPTION[gameMap.selectedCharacter.type], null, DialogBox.TYPE_INFO, DialogBox.ACTION_DESCRIPTION);
                            activeDialogBoxes.add(db);
                            dialogBoxesLayer.addActor(db.group);
                            if(HLgame.soundOn && HLgame.paperFlipSmall != null){
                                HLgame.paperFlipSmall.play();
                            }
                        }
                    }
                });

                characterPanelGroup.addActor(classIcon);
            }

            final Sprite heartSprite = charactersAtlas.createSprite("heart");
            final Sprite heartEmptySprite = charactersAtlas.createSprite("heart_empty");

            // Hearts run from 1 to maxHearts, and slots above the current hearts use the grey
            // empty image. The row starts 4 pixels after the icon with 2 pixels between hearts.
            // Example: icon width 24 and heart width 10 put hearts at 28, 40 and 52, so
            // startShieldAt ends at 64. With maxHearts 0 the shields start at x 0.
            for (int i = 1; i <= gameMap.selectedCharacter.maxHearts; i++) {
                final Image heart = new Image();
                // isEmpty is final so the listener can restore the correct tint after a press.
                final boolean isEmpty;
                if (gameMap.selectedCharacter.hearts >= i) {
                    heart.setDrawable(new SpriteDrawable(heartSprite));
                    isEmpty = false;
                } else {
                    heart.setDrawable(new SpriteDrawable(heartEmptySprite));
                    heart.setColor(0.3f, 0.3f, 0.3f, 1f);   //empty
                    isEmpty = true;
                }
                heart.setSize(heartSprite.getWidth(), heartSprite.getHeight());
                heart.setPosition(classIcon.getWidth() + 4f + (i - 1) * (heartSprite.getWidth() + 2f), 0f);
                startShieldAt = heart.getX() + heart.getWidth() + 2f;
                characterPanelGroup.addActor(heart);

                heart.addListener(new ClickListener() {
                    boolean isDown = false;
                    boolean isOver = false;

                    @Override
                    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                        isDown = true;
                        isOver = true;
                        heart.setColor(1f, 1f, 1f, 0.5f);
                        return true;
                    }

                    @Override
                    public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                        isOver = true;
                        if (isDown) {
                            heart.setColor(1f, 1f, 1f, 0.5f);
                        }
                        super.enter(event, x, y, pointer, fromActor);
                    }

                    @Override
                    public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
                        if (isDown) {
                            if(isEmpty){
                                heart.setColor(emptyColor);
                            }
                            else{
                                heart.setColor(fullColor);
                            }
                        }
                        isOver = false;
                        super.exit(event, x, y, pointer, toActor);
                    }

                    @Override
                    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                        isDown = false;
                        if(isEmpty){
                            heart.setColor(emptyColor);
                        }
                        else{
                            heart.setColor(fullColor);
                        }
                        if (isOver && !finishSequenceStarted) {
                            String heartsString = "The number of hearts represents the number of hits it will take to kill this party member after any armor/shield has been broken. Each hit on an unarmored/unshielded party member will also result in them permanently losing resolve after the battle, assuming they survive.";
                            if(HLgame.currentTacticalState.arenaFightTier > 0){
                                heartsString += "\nIn the arena, party members will not lose resolve when hit but only when knocked out.";
                            }
                            DialogBox db = new DialogBox(HLgame.ucFirst("Hearts"), heartsString, null, DialogBox.TYPE_INFO, DialogBox.ACTION_DESCRIPTION);
                            activeDialogBoxes.add(db);
                            dialogBoxesLayer.addActor(db.group);
                            if(HLgame.soundOn && HLgame.paperFlipSmall != null){
                                HLgame.paperFlipSmall.play();
                            }
                        }
                    }
                });
            }
            final Sprite shieldSprite = charactersAtlas.createSprite("shield");
            final Sprite shieldEmptySprite = charactersAtlas.createSprite("shield_empty");
            final Sprite armorSprite = charactersAtlas.createSprite("armor");
            final Sprite armorEmptySprite = charactersAtlas.createSprite("armor_empty");

            for (int i = 1; i <= gameMap.selectedCharacter.maxShields; i++) {
                final Image shield = new Image();
                final boolean cuirassText;
                final boolean isEmpty;
                // The first slot of an upgraded type-2 character shows armour instead of a shield
                // and is explained as a cuirass.
                if (gameMap.selectedCharacter.boughtUpgrade && gameMap.selectedCharacter.type == 2 && i == 1) {
                    cuirassText = true;
                    if (gameMap.selectedCharacter.shields >= i) {
                        shield.setDrawable(new SpriteDrawable(armorSprite));
                        isEmpty = false;
                    } else {
                        shield.setDrawable(new SpriteDrawable(armorEmptySprite));
                        shield.setColor(emptyColor);   //empty
                        isEmpty = true;
                    }
                } else {
                    cuirassText = false;
                    if (gameMap.selectedCharacter.shields >= i) {
                        shield.setDrawable(new SpriteDrawable(shieldSprite));
                        isEmpty = false;
                    } else {
                        shield.setDrawable(new SpriteDrawable(shieldEmptySprite));
                        shield.setColor(emptyColor);   //empty
                        isEmpty = true;
                    }
                }
                shield.setSize(shieldSprite.getWidth(), shieldSprite.getHeight());
                // Shields continue the row from startShieldAt, sized like the shield image and
                // spaced 2 pixels apart.
                shield.setPosition(((i - 1) * (shieldSprite.getWidth() + 2f)) + startShieldAt, 0f);
                characterPanelGroup.addActor(shield);

                shield.addListener(new ClickListener() {
                    boolean isDown = false;
                    boolean isOver = false;

                    @Override
                    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                        isDown = true;
                        isOver = true;
                        shield.setColor(1f, 1f, 1f, 0.5f);
                        return true;
                    }

                    @Override
                    public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                        isOver = true;
                        if (isDown) {
                            shield.setColor(1f, 1f, 1f, 0.5f);
                        }
                        super.enter(event, x, y, pointer, fromActor);
                    }

                    @Override
                    public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
                        if (isDown) {
                            if(isEmpty){
                                shield.setColor(emptyColor);
                            }
                            else{
                                shield.setColor(fullColor);
                            }
                        }
                        isOver = false;
                        super.exit(event, x, y, pointer, toActor);
                    }

                    @Override
                    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                        isDown = false;
                        if(isEmpty){
                            shield.setColor(emptyColor);
                        }
                        else{
                            shield.setColor(fullColor);
                        }
                        String shieldTitle = "Shield";
                        String shieldText = "A shield allows the party member to absorb one hit without losing resolve after the battle. However, once hit, the party member will lose the shield for the duration of the battle.";
                        if (cuirassText) {
                            shieldTitle = "Cuirass";
                            shieldText = "A cuirass gives the party member additional protection and allows him to absorb one hit without losing resolve after the battle. However, once hit, the party member will lose the cuirass for the duration of the battle.";
                        }
                        if (isOver && !finishSequenceStarted) {
                            DialogBox db = new DialogBox(shieldTitle, shieldText, null, DialogBox.TYPE_INFO, DialogBox.ACTION_DESCRIPTION);
                            activeDialogBoxes.add(db);
                            dialogBoxesLayer.addActor(db.group);
                            if(HLgame.soundOn && HLgame.paperFlipSmall != null){
                                HLgame.paperFlipSmall.play();
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * secondCounter and fps count the frames within each second; showfps keeps the last full count
     * for the debug overlay.
     */
    float secondCounter;
    int fps;
    int showfps;
    /**
     * Real delta of the current frame as stored by render; drawCharacters overwrites it with a
     * fixed 1/60.
     */
    float lastDelta;

    /**
     * Each frame either leaves the battle, once the fade to black after finishing has completed,
     * or runs it. Running means polling asset loading, advancing the black fade and the result
     * label fades, advancing turns, and drawing the map, characters and arrows inside one batch.
     * It then handles dialogs and finally draws and updates the Stage on top.
     */
    @Override
    public void render(float delta) {
        lastDelta = delta;
        animationTimer = animationTimer + delta;
        secondCounter = secondCounter + delta;
        fps++;
        // Once a second of delta has built up, playtime grows by one second and the frame count is
        // published; the counter restarts at 0, dropping any excess.
        if(secondCounter >= 1f){
            HLgame.currentWorldState.playerParty.secondsPlayed++;
            secondCounter = 0f;
            showfps = fps;
            fps = 0;
        }
        boolean goToWorld = true;
        boolean guestLost = false;
        if (finishSequenceEnded) {
            // After an arena fight, the party's exit turn is set two turns behind the current
            // world turn.
            if(HLgame.currentTacticalState.arenaFightTier > 0){
                HLgame.currentWorldState.playerParty.exitedLocationOnTurn = HLgame.currentWorldState.currentTurn - 2;
            }
            if(HLgame.currentTacticalState.questID >= 0){
                Quest quest = HLgame.currentWorldState.getQuestById(HLgame.currentTacticalState.questID);
                if(quest != null){
                    QuestStage qs = quest.getCurrentStage();
                    QuestType thisQt = Quest.getQuestType(quest.type);
                    // Quest consequences only apply when the stage type indexes stageLocationType
                    // and its row has at least three entries. qsType picks the entry that gives
                    // the follow-up location: 1 on result 1, 2 on result 3, and 3 when the quest's
                    // backstory character is not alive, which becomes 2 for stage type 23 when the
                    // result is not 1.
                    if(qs.type < QuestStage.stageLocationType.length && QuestStage.stageLocationType[qs.type].length >= 3){
                        int qsType = 0;
                        if(HLgame.currentTacticalState.result == 1){
                            qsType = 1;
                            qs.completed = true;
                            // The stage description is wrapped in blank lines only when it is not
                            // empty.
                            HLgame.nextStageDescription = quest.describeCurrentStage();
                            if(HLgame.nextStageDescription.equals("")){//stage description not required, nothing to show
                            }
                            else{
                                HLgame.nextStageDescription = "\n\n" + HLgame.nextStageDescription + "\n\n";//show stage description
							}
                        }
                        if(HLgame.currentTacticalState.result == 3) {
                            // Example: a quest with reputationReward 5 costs 10 reputation on
                            // retreat and is dropped from the active quests.
                            HLgame.currentWorldState.playerParty.addReputation(-quest.reputationReward * 2);
                            HLgame.currentWorldState.playerParty.activeQuests.removeValue(quest, true);//failing a quest you're fighting for costs twice the normal reputation reward
                            qsType = 2;
                        }
                        // Only the first character with the quest's backstory is checked. If that
                        // character is not alive, the quest status is set to 1, the description is
                        // cleared and principalLostId records who was lost.
                        if(thisQt.backstoryPrerequisite > -1 && !qs.principalDone){
                            for(int i = 0; i < gameMap.allCharacters.size; i++){
                                Character charState = gameMap.allCharacters.get(i);
                                if(charState.backstory != null && thisQt.backstoryPrerequisite == charState.backstory.id){
                                    if(charState.status != 1){
                                        qsType = 3;
                                        if(qs.type == 23 && HLgame.currentTacticalState.result != 1) {
                                            qsType = 2;//failed!
                                        }
                                        HLgame.currentTacticalState.principalLostId = charState.uniqueID;
                                        quest.status = 1;
                                        HLgame.nextStageDescription = "";
                                    }
                                    break;
                                }
                            }
                        }
                        // A follow-up location is set only if the chosen entry exists and is not
                        // -1; the party then goes to that location instead of the world map.
                        if(qsType > 0 && QuestStage.stageLocationType[qs.type].length > qsType && QuestStage.stageLocationType[qs.type][qsType] > -1) {
                            HLgame.currentWorldState.encounterLocation = new LocationState(QuestStage.stageLocationType[qs.type][qsType], HLgame.currentWorldState.playerParty.x, HLgame.currentWorldState.playerParty.y, Quest.questNames[quest.type], "random", quest.uniqueID);
                            goToWorld = false;
                        }
                    }
                }
            }
            HLgame.currentWorldState.playerParty.pruneFailedQuests();
            for(int i = 0; i < gameMap.allCharacters.size; i++) {
                Character charState = gameMap.allCharacters.get(i);
                // For each guest character that is not alive at the end, the matching active quest
                // with a guest of that type is removed with a penalty of four times its reputation
                // reward, for example 20 for a reward of 5.
                if (charState.guestQuestId> -1) {
                    Iterator<Quest> iter = HLgame.currentWorldState.playerParty.activeQuests.iterator();
                    while (iter.hasNext()) {
                        Quest quest = iter.next();
                        QuestType qt = Quest.getQuestType(quest.type);
                        if (qt.hasGuest && quest.uniqueID == charState.guestQuestId) {
                            QuestStage qs = quest.getCurrentStage();
                            if (qs.guestType == charState.type && charState.status != 1) {
                                HLgame.currentWorldState.playerParty.addReputation(-quest.reputationReward * 4);//failing to rescue a guest costs 4 times the normal reputation reward
                                iter.remove();
                                // Unless the battle ended with result 2, a lost-guest location is
                                // built from entry 2 of the stage type chosen here; certain quest
                                // types replace that stage type with their own.
                                if (HLgame.currentTacticalState.result != 2) {
                                    //some quest types use a special stage for a lost guest
                                    int qsType = qs.type;
                                    if(quest.type == 4){
                                        qsType = 7;
                                    }
                                    if(quest.type == 6){
                                        qsType = 8;
                                    }
                                    if(quest.type == 12 || quest.type == 14) {
                                        qsType = 14;
                                    }
                                    if(quest.type == 9) {
                                        qsType = 11;
                                    }
                                    if(quest.type == 22) {
                                        qsType = 27;
                                    }
                                    if(quest.type == 23) {
                                        qsType = 28;
                                    }
                                    if(quest.type == 15) {
                                        qsType = 17;
                                    }
                                    if(quest.type == 20) {
                                        qsType = 25;
                                    }
                                    if(quest.type == 16) {
                                        qsType = 18;
                                    }
                                    LocationState guestLostLocationState = new LocationState(QuestStage.stageLocationType[qsType][2], HLgame.currentWorldState.playerParty.x, HLgame.currentWorldState.playerParty.y, Quest.questNames[quest.type], "random", quest.uniqueID);

                                    guestLost = true;
                                    // If a follow-up location was already set above, the
                                    // lost-guest location is kept for later as furtherDevelopment;
                                    // otherwise it becomes the next encounter.
                                    if(!goToWorld){
                                        HLgame.currentWorldState.furtherDevelopment = guestLostLocationState;
                                    }else {
                                        HLgame.currentWorldState.encounterLocation = guestLostLocationState;
                                    }
                                    // break leaves only the quest loop, so other guest characters
                                    // are still checked.
                                    break;
                                }
                            }
                        }
                    }
                }
            }
            // dispose writes the final map into the tactical state before the atlases and stage
            // are released, so it must come before the screen change, and this screen must not
            // draw again afterwards.
            dispose();
            // A lost guest or a pending follow-up location, also one that a failed quest fight
            // leads to, sends the party there; otherwise it returns to the world map.
            if(guestLost || !goToWorld){
                game.setScreen(new Location(game, HLgame.currentWorldState.encounterLocation));
            }else {
                game.setScreen(new World(game, false));
            }
        } else {
            // The whole battle frame is drawn inside one batch begin/end pair; the camera is
            // updated each frame so the position set in resize takes effect.
            game.batch.begin();
            Gdx.gl.glClearColor(0, 0, 0, 1);
            Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
            camera.update();
            game.batch.setProjectionMatrix(camera.combined);

            // getAssets runs on the frame in which loading finishes and sets allLoaded, so the
            // block below runs in that same frame; until then only a loading message is drawn.
            if (!allLoaded && assetManager.update()) {
                getAssets();
            } else if (!allLoaded) {
                loadProgress = assetManager.getProgress();
                HLgame.smallFont.draw(game.batch, "Initializing tactical map...", HLgame.screenLeft + HLgame.margin, HLgame.screenBottom + 8f + HLgame.margin);
            }
            if (allLoaded) {
                // Alpha moves by blackFadeStep / 60 per frame and is clamped at 0 and 1, so it
                // lands exactly on those targets and the equality tests end the fade.
                if(blackFadeAlpha != blackFadeTargetAlpha && !lockBlackFadeAlpha){
                    inTransition = true;
                    blackFade.setVisible(true);
                    if(blackFadeAlpha > blackFadeTargetAlpha){
                        blackFadeAlpha = Math.max(0f, blackFadeAlpha - blackFadeStep * (1f / 60f));
                    }
                    else{
                        blackFadeAlpha = Math.min(1f, blackFadeAlpha + blackFadeStep * (1f / 60f));
                    }
                    blackFade.setColor(0f, 0f, 0f, blackFadeAlpha);
                }
                else{
                    inTransition = false;
                    // The battle only ends once the fade to black, which starts after the result
                    // label has been shown, has reached full opacity.
                    if(finishSequenceStarted && blackFadeAlpha == 1f){
                        finishSequenceEnded = true;
                    }
                }
                // The result labels fade at the same rate as the black fade, and the shadow uses
                // half the label's opacity.
                if(labelTacticalResultAlpha != labelTacticalResultTargetAlpha){
                    inTransition = true;
                    labelTacticalResult.setVisible(true);
                    labelTacticalResultQualifier.setVisible(true);
                    labelTacticalResultQualifierShadow.setVisible(true);
                    if(labelTacticalResultAlpha > labelTacticalResultTargetAlpha){
                        labelTacticalResultAlpha = Math.max(0f, labelTacticalResultAlpha - blackFadeStep * (1f / 60f));
                    }
                    else{
                        labelTacticalResultAlpha = Math.min(1f, labelTacticalResultAlpha + blackFadeStep * (1f / 60f));
                    }
                    labelTacticalResult.setColor(1f, 1f, 1f, labelTacticalResultAlpha);
                    labelTacticalResultQualifier.setColor(1f, 1f, 1f, labelTacticalResultAlpha);
                    labelTacticalResultQualifierShadow.setColor(0f, 0f, 0f, labelTacticalResultAlpha/2f);
                }
                else if(labelTacticalResultAlpha == 1f){
                    labelDisplayCounter = labelDisplayCounter + delta;
                    if(labelDisplayCounter >= labelDisplayTotal){
                        blackFadeTargetAlpha = 1f;
                        if(blackFadeAlpha != blackFadeTargetAlpha){
                            inTransition = true;
                        }
                    }
                }


                // Turn flow runs before drawing, so it sees the mode left by the previous frame's
                // drawCharacters.
                tryNextTurn();

                drawTiles();
                drawCharacters();

                drawAttackArrows();

                processDialogBoxes();

                if(HLgame.drawDebugInfo){
                    drawDebugInfo();
	            }
            }
            game.batch.end();
            // The Stage is drawn after the batch ends, so the overlay, panel, dialogs and fade
            // appear over the map; act then runs the actor updates after drawing.
            stage.draw();
            stage.act();
        }
    }

    @Override
    public void create() {

    }

    /**
     * Does nothing; the Screen host calls render(float), which does all the drawing.
     */
    @Override
    public void render() {

    }

    /**
     * Key presses are ignored here; keyUp handles the leave keys.
     */
    @Override
    public boolean keyDown(int keycode) {
        return false;
    }

    /**
     * Escape or Back, once assets are loaded, saves through dispose and returns to the main menu,
     * first sending the world state unless HLgame.sentFirstExit is set. The key is reported as
     * handled so nothing else reacts to it.
     */
    @Override
    public boolean keyUp(int keycode) {
        boolean handled = false;
        if ((keycode == Input.Keys.ESCAPE || keycode == Input.Keys.BACK) && allLoaded) {
            handled = true;
            if(!HLgame.sentFirstExit) HLgame.sendWorldState(1);
            dispose();
            game.setScreen(new MainMenuScreen(game));
        }

        return handled;
    }

    @Override
    public boolean keyTyped(char character) {
        return false;
    }

    /**
     * Raw touch events return false; map taps and buttons are handled by actors on the Stage,
     * which comes first in the multiplexer.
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
     * Places the corner markers one pixel inside the visible screen bounds computed by resize, the
     * hourglass in the bottom-right corner with the retreat icon to its left, and the character
     * panel at the bottom left. It does nothing before allLoaded, since these actors are created
     * in getAssets.
     */
    public void repositionActors() {

        if (allLoaded) {
            markerTopLeft.setPosition(HLgame.screenLeft + 1f, HLgame.screenTop - markerTopLeft.getHeight() - 1f);
            markerTopRight.setPosition(HLgame.screenRight - markerTopRight.getWidth() - 1f, HLgame.screenTop - markerTopRight.getHeight() - 1f);
            markerBottomLeft.setPosition(HLgame.screenLeft + 1f, HLgame.screenBottom + 1f);
            markerBottomRight.setPosition(HLgame.screenRight - markerBottomRight.getWidth() - 1f, HLgame.screenBottom + 1f);
            if(!showMarkers){
                markerTopLeft.setVisible(false);
                markerTopRight.setVisible(false);
                markerBottomRight.setVisible(false);
                markerBottomLeft.setVisible(false);
            }
            else{
                markerTopLeft.setVisible(true);
                markerTopRight.setVisible(true);
                markerBottomRight.setVisible(true);
                markerBottomLeft.setVisible(true);
            }

            hourglass.setPosition(HLgame.screenRight - hourglass.getWidth() - HLgame.margin, HLgame.screenBottom + HLgame.margin);
            retreatIcon.setPosition(hourglass.getX() - retreatIcon.getWidth() - HLgame.margin, hourglass.getY());
            characterPanelGroup.setPosition(HLgame.screenLeft + HLgame.margin, HLgame.screenBottom + HLgame.margin);
        }
    }
    /**
     * Chooses an integer scale as the larger of window width and height over the game size,
     * rounded up. On platforms other than 1 with screen density under 1.5 it lowers the scale by
     * one, but not below 2. Example: a window 2.5 times the game width and 1.8 times its height
     * gives scales 3 and 2, so the scale is 3, or 2 on such a platform. It then updates the
     * viewport, shifts the camera and stores the screen bounds and margin in HLgame.
     */
    @Override
    public void resize(int width, int height) {
        int widthScale = (int) Math.ceil((float) width / HLgame.gameW);
        int heightScale = (int) Math.ceil((float) height / HLgame.gameH);
        int newScale = Math.max(widthScale, heightScale);
        if(HLgame.platform != 1 && Gdx.graphics.getDensity() < 1.5f) {
            newScale = Math.max(2, newScale - 1);
        }
        int multiplesWidth = newScale * HLgame.gameW;
        int multiplesHeight = newScale * HLgame.gameH;
        // The viewport gets at least newScale times the game size, or the real window size if that
        // is larger.
        stage.getViewport().update(Math.max(multiplesWidth, Gdx.graphics.getWidth()), Math.max(multiplesHeight, Gdx.graphics.getHeight()), true);

        // Large gutters relative to the scale switch on the narrow or short layout modes; this
        // method sets those flags but never clears them.
        if (Math.abs(viewport.getRightGutterWidth()) > newScale * 29) {
            HLgame.narrowMode = true;
        }
        if (Math.abs(viewport.getTopGutterHeight()) > newScale * 26) {
            HLgame.shortMode = true;
        }

        // The camera position overrides the centring done by update, offsetting it by gutter / (2
        // * newScale) on each axis.
        camera.position.set(viewport.getWorldWidth() / 2f - viewport.getRightGutterWidth() / (newScale * 2), viewport.getWorldHeight() / 2f - viewport.getTopGutterHeight() / (newScale * 2), 0f);

        // The screen bounds in world units reach past the game area by the same gutter / (2 *
        // newScale); right and top are floored and reduced by 1 so they name the last whole pixel
        // inside.
        HLgame.screenTop = (float) Math.floor(viewport.getWorldHeight() + viewport.getTopGutterHeight() / (newScale * 2)) - 1;
        HLgame.screenLeft = 0 - viewport.getRightGutterWidth() / (newScale * 2);
        HLgame.screenRight = (float) Math.floor(viewport.getWorldWidth() + viewport.getRightGutterWidth() / (newScale * 2)) - 1;
        HLgame.screenBottom = -viewport.getTopGutterHeight() / (newScale * 2);

        // The margin halves, from gameW/20 to gameW/40, when either gutter is more negative than a
        // fifth of the window width.
        if (viewport.getRightGutterWidth() < -(Gdx.graphics.getWidth() / 5) || viewport.getTopGutterHeight() < -(Gdx.graphics.getWidth() / 5)) {
            HLgame.margin = HLgame.gameW / 40;
        } else {
            HLgame.margin = HLgame.gameW / 20;
        }
        repositionActors();
    }

    /**
     * Starts fully black with a clear target, so render fades the battle in over 30 frames at the
     * default step.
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
     * Once the battle is loaded, writes the live map into the tactical state and saves it along
     * with the world state, so loadTacticalState can rebuild a paused battle.
     */
    @Override
    public void pause() {
        if(finishedLoadingTacticalState) {
            updateTacticalState();
            HLgame.saveTacticalState();
            HLgame.saveWorldState();
        }

    }

    @Override
    public void resume() {

    }

    /**
     * Updates the tactical state before releasing the atlases, the stage and the asset manager. It
     * is called both from render's finish branch and from keyUp; after it runs, this screen's
     * sprites and stage can no longer be drawn.
     */
    @Override
    public void dispose() {
        if(finishedLoadingTacticalState) {
            updateTacticalState();
        }
        if (tilesAtlas != null) {
            tilesAtlas.dispose();
        }
        if (charactersAtlas != null) {
            charactersAtlas.dispose();
        }
        if (stage != null) {
            stage.dispose();
        }
        assetManager.dispose();
    }
}
