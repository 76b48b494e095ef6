/*
 * Runs one turn-based battle on a staggered tile board, from asset loading to the exit screen. The
 * constructor queues textures and sounds. The per-frame method a(float) polls the asset manager;
 * once assets.a() returns true, onAssetsLoaded builds the buttons and calls initBattle, which
 * rebuilds tiles and units from Game.tacticalState. Later frames advance turns, draw tiles, units
 * and arrows, and drop closed popups. Party units act through taps and buttons, all others through
 * runEnemyTurn, with turns handed out by initiative in selectNextUnit. finishBattle fixes the
 * result, the banner and overlay fades then set exitReady, and the next frame applies quest
 * consequences and switches screens.
 */
package com.beltalor;

import java.util.Iterator;

/*
* This is a battle - aka Tactical - Screen.
 */
public class TacticalScreen implements com.badlogic.gdx.b_2, com.badlogic.gdx.l, com.badlogic.gdx.p {
    /**
     * Asset manager filled by queueAssets in the constructor. The frame method polls assets.a()
     * every frame until it returns true, and then onAssetsLoaded reads each entry back by path
     * string, so the paths used in the two methods must match exactly.
     */
    com.badlogic.gdx.a.e assets = new com.badlogic.gdx.a.e();
    /**
     * Written from assets.c() on every frame while loading is still in progress; nothing in this
     * class reads it back.
     */
    float loadProgress = 0;
    /**
     * Set true only near the end of onAssetsLoaded, just before initBattle. Until then the frame
     * method draws only the loading text, the back button and the escape or back key do nothing,
     * and layoutControls returns without placing anything.
     */
    boolean assetsLoaded = false;
    //constants
    final float moveStep = 0.25f;
    /**
     * moveStep is the time one movement step animates: animateUnits adds deltaTime / moveStep to
     * animProgress with deltaTime pinned to 1/60, so 0.25 gives about 0.067 per frame and a step
     * takes 15 frames. moveSpeed is the time a melee attack animates, and it also scales the
     * duration of ranged group attacks.
     */
    final float moveSpeed = 0.25f;
    /**
     * Overwritten on every frame of a ranged group attack from k.a over the attacker and target
     * tile points, so the starting value of 1 is not what those attacks use.
     */
    float attackDuration = 1f;
    /**
     * Running sum of every frame's f since construction; drawTiles adds MapTile.animationOffset to
     * it to pick the water animation frame.
     */
    float elapsedTime = 0f;

    com.badlogic.gdx.graphics.glutils.q shapeRenderer;
    /**
     * Tints used by drawTiles: grayColor darkens reachable and attackable tiles for one extra
     * draw, and whiteColor restores the batch afterwards.
     */
    final com.badlogic.gdx.graphics.b_2 whiteColor = new com.badlogic.gdx.graphics.b_2(1, 1, 1, 1);
    final com.badlogic.gdx.graphics.b_2 grayColor = new com.badlogic.gdx.graphics.b_2(0.75f, 0.75f, 0.75f, 1);
    /**
     * redColor and yellowColor are applied again to the shared attack frame and arrow sprites
     * before every draw in drawTileArrows, because the same sprite objects serve both the red
     * attack markers and the yellow move markers.
     */
    final com.badlogic.gdx.graphics.b_2 redColor = new com.badlogic.gdx.graphics.b_2(1, 0, 0, 1);
    final com.badlogic.gdx.graphics.b_2 yellowColor = new com.badlogic.gdx.graphics.b_2(1, 1, 0, 1);

    /**
     * Latched by finishBattle on its first call, so the result is computed only once. It also
     * stops advanceTurnIfDone from picking another unit, and the stat frames and weapon slot of
     * the HUD open no popup once it is set.
     */
    boolean battleEnded = false;
    /**
     * Set by the frame method once the battle has ended and the overlay is fully opaque. On the
     * next frame the method runs the exit branch instead of drawing.
     */
    boolean exitReady = false;
    /**
     * Gap between HUD elements and buttons. The resize method a_ resets it to 10, or 8 when
     * Game.overflowWide is set, before it calls layoutControls.
     */
    int uiSpacing = Game.margin;

    /**
     * layoutControls places the four corner markers and passes a(true) to all of them when this
     * flag is true, and a(false) otherwise.
     */
    boolean markersVisible = false;
    com.badlogic.gdx.f.a.a.b_2 markerTopLeft;
    com.badlogic.gdx.f.a.a.b_2 markerBottomLeft;
    com.badlogic.gdx.f.a.a.b_2 markerTopRight;
    com.badlogic.gdx.f.a.a.b_2 markerBottomRight;

    com.badlogic.gdx.f.a.a.c titleLabel = null;//centered
    com.badlogic.gdx.f.a.a.c descriptionLabel = null;//under titleLabel
    /**
     * Drawn in black at half of labelFade while the other two labels use the full value. It is
     * kept 2 units to the right of descriptionLabel.
     */
    com.badlogic.gdx.f.a.a.c badgeLabel = null;//shadow of descriptionLabel

    /**
     * labelFade moves toward labelFadeTarget by fadeSpeed/60 per frame. labelFadeTarget stays 0
     * until finishBattle sets it to 1, so the banner fade starts only after the battle has ended.
     */
    float labelFade = 0f;
    float labelFadeTarget = 0f;
    /**
     * Counts real frame time once labelFade has reached 1. After labelHoldTime, 2 seconds, the
     * frame method sets fadeTarget to 1, which starts the fade to black that ends the screen.
     */
    float labelHoldTimer = 0f;
    float labelHoldTime = 2f;
    float mapTopOffset = 32f;

    /**
     * Popups waiting to be closed. While it holds any entry, advanceTurnIfDone neither starts a
     * new tick nor picks the next unit, and showHint and showReloadHint add nothing.
     * updateDialogQueue removes an entry once it is closed or confirmed and its root is found in
     * dialogGroup.
     */
    com.badlogic.gdx.utils.a_2<PopupDialog> dialogQueue = new com.badlogic.gdx.utils.a_2<>();
    /**
     * Holds the root actor of every queued popup; updateDialogQueue searches its children for a
     * popup's root before dropping the queue entry.
     */
    com.badlogic.gdx.f.a.e dialogGroup = new com.badlogic.gdx.f.a.e();

    com.badlogic.gdx.f.a.h stage;
    /**
     * Actor group for the active unit's HUD. showUnitInfo empties it with d() and fills it again,
     * and selectNextUnit empties it whenever a new unit is chosen.
     */
    com.badlogic.gdx.f.a.e infoGroup = new com.badlogic.gdx.f.a.e();
    com.badlogic.gdx.f.a.a.b_2 waitButton = new com.badlogic.gdx.f.a.a.b_2();
    com.badlogic.gdx.f.a.a.b_2 reloadButton = new com.badlogic.gdx.f.a.a.b_2();
    /**
     * Region drawn to the left of critical damage numbers in animateUnits.
     */
    com.badlogic.gdx.graphics.g2d.k criticalSkull;
    com.badlogic.gdx.f.a.a.b_2 retreatButton = new com.badlogic.gdx.f.a.a.b_2();
    com.badlogic.gdx.f.a.a.b_2 backToMainButton = new com.badlogic.gdx.f.a.a.b_2();
    /**
     * Full-screen black actor added to the stage as the last actor in initBattle; its alpha
     * follows fadeLevel.
     */
    com.badlogic.gdx.f.a.a.b_2 fadeOverlay = new com.badlogic.gdx.f.a.a.b_2();
    /**
     * fadeLevel moves toward fadeTarget by fadeSpeed/60 per frame, so with fadeSpeed 2 a full fade
     * takes 30 frames. f() starts it at 1 with target 0, and the banner hold timer later sets the
     * target back to 1.
     */
    float fadeLevel;
    float fadeTarget;
    float fadeSpeed = 2;
    boolean needsRedraw = false;
    boolean fading = false;
    /**
     * Set at the end of initBattle. syncBattleState, c() and e() skip the board while it is false,
     * so nothing is saved while assets are still loading.
     */
    boolean battleInitialized = false;

    /**
     * The tiles pack name carries Game.tilesPackSuffix, so queueAssets and onAssetsLoaded both
     * read this field rather than a literal path.
     */
    final String tilesPackPath = "sprites/tiles" + Game.tilesPackSuffix + ".pack";
    final String charactersPackPath = "sprites/characters.pack";
    final String swordSwingSoundPath = "sounds/sword_swing_hit.mp3";
    final String wolfBiteSoundPath = "sounds/wolf_bite.mp3";
    final String pounceSoundPath = "sounds/pounce.mp3";
    final String scorpionStingSoundPath = "sounds/scorpion_sting.mp3";
    final String bearMaulSoundPath = "sounds/bear_maul.mp3";
    final String boarSnortSoundPath = "sounds/boar_snort.mp3";
    final String swordArmorSoundPath = "sounds/sword_hit_armor.mp3";
    final String arrowHitSoundPath = "sounds/arrow_hit.mp3";
    final String stoneDragSoundPath = "sounds/stone_drag.mp3";
    final String fireballSoundPath = "sounds/fireball.mp3";

    /**
     * Volume passed to every battle sound effect played in this class.
     */
    float soundVolume = 0.3f;

    /**
     * Supplies the shared batch that all board drawing goes through, and setScreen for leaving
     * this screen.
     */
    final Game game;

    com.badlogic.gdx.graphics.j camera;

    com.badlogic.gdx.utils.c.b_2 viewport;

    /**
     * Set from f at the start of each frame, but animateUnits overwrites it with 1/60 when it
     * animates a move. That value then also drives attack progress and damage-number ageing for
     * the rest of the frame.
     */
    float deltaTime;

    /**
     * Tick of the last hint shown. explainAbility waits until two ticks have passed since it, and
     * initBattle seeds it with the starting tick.
     */
    int hintTurn;
    /**
     * frameCount and fpsTimer publish fps once per accumulated second; drawDebugOverlay prints
     * fps.
     */
    int frameCount;
    int fps;
    float fpsTimer;

    /**
     * Board built by initBattle; nearly every method reads its units, tiles, currentTick and
     * actionState.
     */
    BattleBoard map;

    com.badlogic.gdx.graphics.g2d.m tilesAtlas;   //tiles and some sprites
    com.badlogic.gdx.graphics.g2d.m charactersAtlas;    //main sprites - units and monsters

    //sounds
    com.badlogic.gdx.b.b_2 swordSwingSound;
    com.badlogic.gdx.b.b_2 swordArmorSound;
    com.badlogic.gdx.b.b_2 stoneDragSound;
    com.badlogic.gdx.b.b_2 arrowHitSound;
    com.badlogic.gdx.b.b_2 fireballSound;
    com.badlogic.gdx.b.b_2 wolfBiteSound;
    com.badlogic.gdx.b.b_2 bearMaulSound;
    com.badlogic.gdx.b.b_2 boarSnortSound;
    com.badlogic.gdx.b.b_2 pounceSound;
    com.badlogic.gdx.b.b_2 scorpionStingSound;


    /**
     * Clears the party's pending encounter and sublocation, builds the camera, viewport and stage
     * at the virtual resolution, registers input and queues assets. The board itself is built
     * later, from the frame method, once loading completes.
     */
    public TacticalScreen( Game game )
    {
        this.game = game;

        // Because encounterLocation starts null here, the exit branch of the frame method can make
        // the first location it creates the encounter and queue any later ones in
        // furtherDevelopments.
        Game.worldState.encounterLocation = null;
        Game.worldState.lastSublocation = null;

        shapeRenderer = new com.badlogic.gdx.graphics.glutils.q();
        camera = new com.badlogic.gdx.graphics.j();
        // Camera, viewport and stage all work in Game.virtualWidth by Game.virtualHeight units;
        // the resize method a_ later multiplies these by an integer scale.
        camera.a(false, Game.virtualWidth, Game.virtualHeight);
        viewport = new com.badlogic.gdx.utils.c.a_2(com.badlogic.gdx.utils.aa.fill, Game.virtualWidth, Game.virtualHeight, camera);
        stage = new com.badlogic.gdx.f.a.h(viewport);

        // The stage is registered with the multiplexer before this screen; this screen's own
        // b(int) handles the escape and back keys.
        com.badlogic.gdx.k multiplexer = new com.badlogic.gdx.k();
        multiplexer.a(stage);
        multiplexer.a(this);
        com.badlogic.gdx.g.d.a(multiplexer);
        com.badlogic.gdx.g.d.b( true );

        // Only queues the files; nothing can be read back until onAssetsLoaded runs.
        queueAssets();
    }

    /**
     * Called from the frame method on the first frame that assets.a() returns true. It reads the
     * two atlases and the sounds back by path, builds the wait, reload, retreat and back buttons
     * with their listeners, sets assetsLoaded, calls initBattle and starts music. When assets.c
     * rejects an atlas path the path is printed and the field stays null.
     */
    public void onAssetsLoaded()
    {
        if ( assets.c(tilesPackPath) )
        {
            tilesAtlas = assets.a(tilesPackPath);
        }else{
            System.out.println("ERROR LOADING " + tilesPackPath);
        }

        if ( assets.c("sprites/characters.pack") )
        {
            charactersAtlas = assets.a("sprites/characters.pack");
        }else{
            System.out.println("ERROR LOADING sprites/characters.pack");
        }

        // Each sound field is assigned only when assets.c accepts its path; e() null-checks these
        // fields before releasing them.
        if ( assets.c("sounds/sword_swing_hit.mp3") )
        {
            swordSwingSound = assets.a("sounds/sword_swing_hit.mp3");
        }

        if ( assets.c("sounds/sword_hit_armor.mp3") )
        {
            swordArmorSound = assets.a("sounds/sword_hit_armor.mp3");
        }

        if ( assets.c("sounds/wolf_bite.mp3") )
        {
            wolfBiteSound = assets.a("sounds/wolf_bite.mp3");
        }

        if ( assets.c("sounds/pounce.mp3") )
        {
            pounceSound = assets.a("sounds/pounce.mp3");
        }

        if ( assets.c("sounds/scorpion_sting.mp3") )
        {
            scorpionStingSound = assets.a("sounds/scorpion_sting.mp3");
        }

        if ( assets.c("sounds/bear_maul.mp3") )
        {
            bearMaulSound = assets.a("sounds/bear_maul.mp3");
        }

        if ( assets.c("sounds/boar_snort.mp3") )
        {
            boarSnortSound = assets.a("sounds/boar_snort.mp3");
        }

        if ( assets.c("sounds/arrow_hit.mp3") )
        {
            arrowHitSound = assets.a("sounds/arrow_hit.mp3");
        }

        if ( assets.c("sounds/stone_drag.mp3") )
        {
            stoneDragSound = assets.a("sounds/stone_drag.mp3");
        }

        if ( assets.c("sounds/fireball.mp3") )
        {
            fireballSound = assets.a("sounds/fireball.mp3");
        }

        // The buttons made by the field initializers are replaced here, so drawables and listeners
        // are attached only to these new instances.
        waitButton = new com.badlogic.gdx.f.a.a.b_2();
        com.badlogic.gdx.graphics.g2d.k waitSprite = Game.paperUiAtlas.c("hourglass");
        waitButton.a(new com.badlogic.gdx.f.a.b.k(waitSprite));
        waitButton.b(waitSprite.d(), waitSprite.e());

        reloadButton = new com.badlogic.gdx.f.a.a.b_2();
        com.badlogic.gdx.graphics.g2d.k reloadSprite = Game.paperUiAtlas.c("reload");
        reloadButton.a(new com.badlogic.gdx.f.a.b.k(reloadSprite));
        // The reload button starts with a(false) while the wait button keeps its default;
        // showUnitInfo later passes opposite flags to the two, depending on needsReload.
        reloadButton.a(false);
        reloadButton.b(reloadSprite.d(), reloadSprite.e());

        retreatButton = new com.badlogic.gdx.f.a.a.b_2();
        com.badlogic.gdx.graphics.g2d.k retreatSprite = Game.paperUiAtlas.c("retreaticon");
        retreatButton.a(new com.badlogic.gdx.f.a.b.k(retreatSprite));
        retreatButton.b(retreatSprite.d(), retreatSprite.e());
        // The retreat button starts gray at 0.33. selectNextUnit turns it red when canRetreat
        // holds at the start of a party unit's turn, and back to gray otherwise.
        retreatButton.b(0.33f, 0.33f, 0.33f, 1);

        criticalSkull = Game.paperUiAtlas.c("criticalskull");

        // One color instance shared by all four corner markers.
        com.badlogic.gdx.graphics.b_2 cornerColor = new com.badlogic.gdx.graphics.b_2(1, 0, 0, 1);//red

        markerTopLeft = new com.badlogic.gdx.f.a.a.b_2();
        markerTopLeft.a(new com.badlogic.gdx.f.a.b.k(Game.paperUiAtlas.c("marker_topleft")));
        markerTopLeft.a(cornerColor);
        markerTopLeft.b(16,16);

        markerBottomLeft = new com.badlogic.gdx.f.a.a.b_2();
        markerBottomLeft.a(new com.badlogic.gdx.f.a.b.k(Game.paperUiAtlas.c("marker_bottomleft")));
        markerBottomLeft.a(cornerColor);
        markerBottomLeft.b(16,16);

        markerTopRight = new com.badlogic.gdx.f.a.a.b_2();
        markerTopRight.a(new com.badlogic.gdx.f.a.b.k(Game.paperUiAtlas.c("marker_topright")));
        markerTopRight.a(cornerColor);
        markerTopRight.b(16,16);

        markerBottomRight = new com.badlogic.gdx.f.a.a.b_2();
        markerBottomRight.a(new com.badlogic.gdx.f.a.b.k(Game.paperUiAtlas.c("marker_bottomright")));
        markerBottomRight.a(cornerColor);
        markerBottomRight.b(16,16);

        stage.b(markerTopLeft);
        stage.b(markerTopRight);
        stage.b(markerBottomLeft);
        stage.b(markerBottomRight);

        // Tap handling shared by the button listeners in this class: the press sets pressed and
        // clicked and dims the button to alpha 0.8, the second fromActor overload clears clicked,
        // and the first sets it again. The release restores alpha 1 and calls reloadCurrentUnit
        // only when clicked is still true.
        reloadButton.a(new com.badlogic.gdx.f.a.b.d()
        {
            boolean pressed = false;
            boolean clicked = false;

            // Captured once when the listener is created; every tint afterwards reuses its RGB and
            // changes only alpha, so the color the button had at this point is the one it returns
            // to.
            com.badlogic.gdx.graphics.b_2 normalColor = reloadButton.u();

            @Override
            public boolean a (com.badlogic.gdx.f.a.f event, float x, float y, int pointer, int button)
            {
                pressed = true;
                clicked = true;
                reloadButton.b(normalColor.I, normalColor.J, normalColor.K, .8f);
                return true;
            }

            @Override
            public void a(com.badlogic.gdx.f.a.f event, float x, float y, int pointer, com.badlogic.gdx.f.a.b_2 fromActor)
            {
                clicked = true;
                if (pressed)
                {
                    reloadButton.b(normalColor.I, normalColor.J, normalColor.K, .8f);
                }
                super.a(event, x, y, pointer, fromActor);
            }

            @Override
            public void b(com.badlogic.gdx.f.a.f event, float x, float y, int pointer, com.badlogic.gdx.f.a.b_2 fromActor)
            {
                if (pressed)
                {
                    reloadButton.b(normalColor.I, normalColor.J, normalColor.K, 1.0f);
                }
                clicked = false;
                super.b(event, x, y, pointer, fromActor);
            }

            @Override
            public void b(com.badlogic.gdx.f.a.f event, float x, float y, int pointer, int button)
            {
                pressed = false;
                reloadButton.b(normalColor.I, normalColor.J, normalColor.K, 1.0f);
                if (clicked)
                {
                    // reloadCurrentUnit checks the action state and the active unit itself, so a
                    // tap at the wrong moment does nothing.
                    reloadCurrentUnit();
                }
            }
        });

        // Added to the stage only when Game.debugLevel is 3.
        backToMainButton = new com.badlogic.gdx.f.a.a.b_2();
        backToMainButton.a(new com.badlogic.gdx.f.a.b.k(Game.paperUiAtlas.c("back_to_main")));
        backToMainButton.b(20,20);

        // Initial place at the bottom right; layoutControls moves it to the top left in debug
        // level 3.
        backToMainButton.a(Game.virtualWidth - backToMainButton.k() - Game.margin, Game.margin);

        backToMainButton.a(new com.badlogic.gdx.f.a.b.d()
        {
            boolean pressed = false;
            boolean clicked = false;

            @Override
            public boolean a (com.badlogic.gdx.f.a.f event, float x, float y, int pointer, int button)
            {
                pressed = true;
                clicked = true;

                // This button swaps between Game.backPressedDrawable and Game.backDrawable instead
                // of changing its alpha.
                backToMainButton.a(Game.backPressedDrawable);

                return true;
            }

            @Override
            public void a(com.badlogic.gdx.f.a.f event, float x, float y, int pointer, com.badlogic.gdx.f.a.b_2 fromActor)
            {
                if (pressed)
                {
                    backToMainButton.a(Game.backPressedDrawable);
                }
                clicked = true;
                super.a(event, x, y, pointer, fromActor);
            }

            @Override
            public void b(com.badlogic.gdx.f.a.f event, float x, float y, int pointer, com.badlogic.gdx.f.a.b_2 fromActor)
            {
                if (pressed)
                {
                    backToMainButton.a(Game.backDrawable);
                }
                clicked = false;
                super.b(event, x, y, pointer, fromActor);
            }

            @Override
            public void b(com.badlogic.gdx.f.a.f event, float x, float y, int pointer, int button)
            {
                pressed = false;

                backToMainButton.a(Game.backDrawable);

                if (clicked)
                {
                    // Leaving works only after assets have loaded. The first exit is reported
                    // once, and e() saves the battle and releases resources before the title
                    // screen replaces this one.
                    if (assetsLoaded)
                    {
                        if ( !Game.sentFirstExit ) Game.reportWorldEvent(1);
                        TacticalScreen.this.e();
                        game.setScreen(new TitleScreen(game));
                    }

                    // Unlike the other listeners here, the base release handling runs only when
                    // the tap counted as a click.
                    super.b(event, x, y, pointer, button);
                }
            }
        });

        // Same tap handling as the reload button; a completed tap calls skipTurn, which decides
        // whether the unit may skip.
        waitButton.a(new com.badlogic.gdx.f.a.b.d()
        {
            boolean pressed = false;
            boolean clicked = false;

            com.badlogic.gdx.graphics.b_2 normalColor = waitButton.u();

            @Override
            public boolean a (com.badlogic.gdx.f.a.f event, float x, float y, int pointer, int button)
            {
                pressed = true;
                clicked = true;
                waitButton.b(normalColor.I, normalColor.J, normalColor.K, .8f);
                return true;
            }

            @Override
            public void a(com.badlogic.gdx.f.a.f event, float x, float y, int pointer, com.badlogic.gdx.f.a.b_2 fromActor)
            {
                clicked = true;
                if (pressed)
                {
                    waitButton.b(normalColor.I, normalColor.J, normalColor.K, .8f);
                }
                super.a(event, x, y, pointer, fromActor);
            }

            @Override
            public void b(com.badlogic.gdx.f.a.f event, float x, float y, int pointer, com.badlogic.gdx.f.a.b_2 fromActor)
            {
                if (pressed)
                {
                    waitButton.b(normalColor.I, normalColor.J, normalColor.K, 1.0f);
                }
                clicked = false;
                super.b(event, x, y, pointer, fromActor);
            }

            @Override
            public void b(com.badlogic.gdx.f.a.f event, float x, float y, int pointer, int button)
            {
                pressed = false;
                waitButton.b(normalColor.I, normalColor.J, normalColor.K, 1.0f);
                if (clicked)
                {
                    skipTurn();
                }
            }
        });

        // Same tap handling; a completed tap always reaches confirmRetreat, which shows either the
        // confirmation or an explanation of why retreat is blocked.
        retreatButton.a(new com.badlogic.gdx.f.a.b.d()
        {
            boolean pressed = false;
            boolean clicked = false;

            com.badlogic.gdx.graphics.b_2 normalColor = retreatButton.u();

            @Override
            public boolean a (com.badlogic.gdx.f.a.f event, float x, float y, int pointer, int button)
            {
                pressed = true;
                clicked = true;
                retreatButton.b(normalColor.I, normalColor.J, normalColor.K, .8f);
                return true;
            }

            @Override
            public void a(com.badlogic.gdx.f.a.f event, float x, float y, int pointer, com.badlogic.gdx.f.a.b_2 fromActor)
            {
                clicked = true;
                if (pressed)
                {
                    retreatButton.b(normalColor.I, normalColor.J, normalColor.K, .8f);
                }
                super.a(event, x, y, pointer, fromActor);
            }

            @Override
            public void b(com.badlogic.gdx.f.a.f event, float x, float y, int pointer, com.badlogic.gdx.f.a.b_2 fromActor)
            {
                if (pressed)
                {
                    retreatButton.b(normalColor.I, normalColor.J, normalColor.K, 1.0f);
                }
                clicked = false;
                super.b(event, x, y, pointer, fromActor);
            }

            @Override
            public void b(com.badlogic.gdx.f.a.f event, float x, float y, int pointer, int button)
            {
                pressed = false;
                retreatButton.b(normalColor.I, normalColor.J, normalColor.K, 1.0f);
                if (clicked)
                {
                    confirmRetreat();
                }
            }
        });

        // Must come before initBattle, because initBattle calls layoutControls, which does nothing
        // while assetsLoaded is false.
        assetsLoaded = true;

        initBattle();

        // Music is chosen only when Game.skipBattleMusic is false; when it is true the flag is
        // consumed, so the next battle plays music again. Half the time track 113 plays, otherwise
        // 111 in map area 2 and 103 elsewhere.
        if ( !Game.skipBattleMusic ) {
            int areaMusic = (Game.worldState.playerParty.currentMapArea == 2) ? 111 : 103;
            Game.playMusic( (Math.random() >= .5) ? 113 : areaMusic );
        }else{
            Game.skipBattleMusic = false;
        }
    }

    /**
     * Outside puzzles always true. In a puzzle it returns true as soon as one living, uncaptured
     * party unit (side 1, status 1) stands on the last row, tileY == mapHeight - 1, and false when
     * none does. finishBattle, runEnemyTurn and selectNextUnit use it to decide whether clearing
     * the opponents ends the battle.
     */
    private boolean isPartyAtExit()
    {
        boolean partyEscaped = false;

        if (Game.tacticalState.isPuzzle)
        {
            //check each party member to see if they have reached the exit
            for (int a = 0; a < map.units.b; ++a)
            {
                BattleUnit unit = map.units.a(a);
                if ( unit.side == 1 && unit.status == 1 && !unit.captured && unit.tileY == Game.tacticalState.mapHeight - 1 )
                {
                    return true;
                }
            }
            return partyEscaped;
        }

        //always true for battles without an exit
        return true;
    }

    /**
     * Retreat needs every living, uncaptured party unit on row 0 with no living neighbor whose
     * side is neither 1 nor 4. The first party unit off row 0, or next to such a neighbor, makes
     * it return false. Units of other sides are skipped, and with no qualifying party unit at all
     * the result is true.
     */
    private boolean canRetreat()
    {
        boolean can = false;
        for (int a = 0; a < map.units.b; ++a) {
            BattleUnit unit = map.units.a(a);

            // Captured and non-living units neither block nor allow a retreat.
            if ( unit.captured || unit.status != 1 ) continue;

            if ( unit.side == 1 && unit.tileY > 0 )
            {
                //party member not on the edge - cannot retreat
                return can;
            }

            if ( unit.side == 1 )
            {
                //check all tiles around for adjacent enemies
                com.badlogic.gdx.utils.a_2<MapTile> neighbors = map.getNeighbors(map.getTileAt(unit.tileX, unit.tileY));
                // When getNeighbors returns null, the unit's position and the tile count go to
                // Game.platform.reportError with code 106, and debug level 1 throws. Otherwise the
                // unit passes without the adjacency check.
                if (neighbors != null) {
                    for (MapTile neighbor : neighbors)
                    {
                        if (neighbor.occupied)
                        {
                            BattleUnit enemy = map.getUnitAt(neighbor.gridX, neighbor.gridY);
                            if ( enemy != null && enemy.status == 1 && enemy.side != 1 && enemy.side != 4)
                            {
                                //enemy around - can't retreat
                                return can;
                            }
                        }
                    }
                    continue;
                }

                // Message format is "x,y (tileCount)", for example "3,0 (96)", with "null" in
                // place of the count when the tile list is missing.
                String fmes = unit.tileX + "," + unit.tileY + " (";

                if (map.tiles != null)
                {
                    fmes += map.tiles.b;
                }else{
                    fmes += "null";
                }

                fmes += ")";

                Game.platform.reportError(106, fmes);

                if ( Game.debugLevel == 1 ) throw new RuntimeException("getTileAtCoords is null! " + fmes);
            }
        }

        return true;
    }

    /**
     * Acts only in action state 1, so taps during move or attack animations are ignored. Both
     * branches add a popup to dialogQueue and its root to dialogGroup. The retreat itself happens
     * later, in updateDialogQueue, when the confirmation popup is confirmed.
     */
    private void confirmRetreat()
    {
        if ( map.actionState == 1 )
        {
            //check if retreat can be performed
            if ( canRetreat() )
            {
                // Prisoners already recorded in the state plus every captured unit still on the
                // board, whatever its side.
                int numPrisoners = Game.tacticalState.numPrisoners;

                //run through battle units for any new prisoners taken
                for ( int a = 0; a < map.units.b; a++)
                {
                    if ( map.units.a(a).captured )
                    {
                        numPrisoners++;
                    }
                }

                String packAnimalsMessage = "";

                // Builds the clause that follows "loot and supplies". With two prisoners and pack
                // animals it reads ", as well as your prisoners and your pack animals"; with only
                // pack animals ", as well as your pack animals"; with neither it stays empty.
                if ( Game.worldState.playerParty.packAnimals || numPrisoners > 0)
                {
                    packAnimalsMessage += ", as well as your ";

                    if ( numPrisoners > 0 )
                    {
                        packAnimalsMessage += "prisoner";
                        if ( numPrisoners > 1 ) packAnimalsMessage += "s";
                        if ( Game.worldState.playerParty.packAnimals ) packAnimalsMessage += " and your ";
                    }

                    if ( Game.worldState.playerParty.packAnimals ) packAnimalsMessage += "pack animals";
                }

                com.badlogic.gdx.utils.a_2<String> leftBehind = new com.badlogic.gdx.utils.a_2<>();

                // Each active quest stage that carries a person or cargo adds one phrase. Stages
                // 54 and 76 add the same phrase, and only once when both are active.
                if ( Game.worldState.playerParty.isActiveQuestStage(54) ||
                        Game.worldState.playerParty.isActiveQuestStage(76) )
                {
                    leftBehind.a("the un-thubruan");
                }

                if ( Game.worldState.playerParty.isActiveQuestStage(83) )
                {
                    // The type 38 quest is looked up and its current stage checked again, so its
                    // phrase is added only when that quest's current stage is the type 83 stage.
                    QuestStage stage = Game.worldState.playerParty.getActiveQuestByQuestType(38).getCurrentStage();

                    if (stage.type == 83)
                    {
                        leftBehind.a("the merchandise you're taking to " + Game.worldState.getLocationStateById(stage.location_id).name);
                    }
                }

                if ( Game.worldState.playerParty.isActiveQuestStage(88) )
                {
                    QuestStage stage = Game.worldState.playerParty.getActiveQuestByQuestType(40).getCurrentStage();

                    if (stage.type == 88)
                    {
                        leftBehind.a("the ore you're transporting to " + Game.worldState.getLocationStateById(stage.location_id).name);
                    }
                }

                if (Game.worldState.playerParty.isActiveQuestStage(36))
                {
                    leftBehind.a("the gin you're taking to Fort Venture");
                }

                String leftBehindMessage = "";

                // Joins the phrases as an English list: one phrase stands alone, two are joined by
                // " and ", and three read "A, B and C". The sentence ends with ". ".
                if (leftBehind.b > 0)
                {
                    leftBehindMessage += "You will also have to leave behind ";
                    for (int a = 0; a < leftBehind.b; ++a)
                    {
                        String entity = leftBehind.a(a);
                        if (a > 0) {
                            if (a == leftBehind.b - 1)
                            {
                                leftBehindMessage += " and ";
                            }else{
                                leftBehindMessage += ", ";
                            }
                        }

                        leftBehindMessage += entity;
                    }
                    leftBehindMessage += ". ";
                }

                // "also" is inserted only when no left-behind sentence comes before it, for
                // example "...supplies. Retreating will also damage your reputation." versus
                // "...leave behind X. Retreating will damage your reputation."
                String confirmMessage = "You will lose most of your loot and supplies" + packAnimalsMessage + ". " +
                                            leftBehindMessage +
                                            "Retreating will " + ((!leftBehindMessage.equals("")) ? "":"also ") + "damage your reputation.";
                // Arena fights and puzzles replace the whole text. The puzzle check runs last, so
                // a puzzle arena would show the puzzle text.
                if ( Game.tacticalState.arenaFightTier > 0 ) confirmMessage = "You will lose the match.";
                if ( Game.tacticalState.isPuzzle ) confirmMessage = "You will lose only your dignity.";

                //Show retreat window
                TextPopup retreatPopup = new TextPopup("Are you sure you want to retreat?",
                        confirmMessage, null, TextPopup.MODE_CONFIRM, TextPopup.ALIGN_TOP);
                // MODE_CONFIRM together with ALIGN_TOP is how updateDialogQueue recognises this
                // popup as the retreat confirmation; changing either one means confirming no
                // longer ends the battle.
                dialogQueue.a(retreatPopup);
                dialogGroup.b(retreatPopup.root);

                // The popup sound plays only when sound is on and the sound exists; every popup in
                // this class repeats this guard.
                if (Game.soundOn && Game.popupSound != null) Game.popupSound.a();
            }else{
                // Plain notice with MODE_NONE, so closing it never triggers a retreat.
                TextPopup popup = new TextPopup("Unable to retreat", "All surviving party members must be on the bottom edge of the map in order to retreat. " +
                        "Additionally, no party member may have an enemy adjacent to them.", null, TextPopup.MODE_NONE);
                dialogQueue.a(popup);
                dialogGroup.b(popup.root);

                if (Game.soundOn && Game.popupSound != null) Game.popupSound.a();
            }
        }
    }

    /**
     * Reloading costs the turn: clearing needsReload and marking the unit as acted in this tick
     * lets advanceTurnIfDone move on. Only the active party unit, in action state 1 and with
     * needsReload set, is affected.
     */
    public void reloadCurrentUnit()
    {
        BattleUnit unit = map.activeUnit;

        if ( map.actionState == 1 && unit != null && unit.side == 1 && unit.needsReload )
        {
            unit.needsReload = false;
            unit.lastActedTurn = map.currentTick;
        }
    }

    /**
     * A party unit may skip only if it has ability 0 or hasOpposingUnits finds no opponent.
     * Otherwise a popup explains why and the turn stays open; a successful skip just marks the
     * unit as acted in the current tick.
     */
    public void skipTurn()
    {
        BattleUnit unit = map.activeUnit;

        if ( map.actionState == 1 && unit != null && unit.side == 1 )
        {
            //skipping requires ability 0 while there are opponents left
            if ( !unit.hasAbility(0) && hasOpposingUnits(unit) )
            {
                CharacterState member = Game.worldState.playerParty.getPartyMemberByUniqueID(unit.uniqueId, false);

                // Falls back to "they" and a generic name when the unit matches no party member.
                String pronoun = "they";
                String name = "This party member";
                if ( member != null )
                {
                    pronoun = member.getHeShe();
                    name = member.name;
                }

                TextPopup popup = new TextPopup("", "Not everyone can keep a cool head in a crisis. " + name +
                        " doesn't yet have the discipline and patience needed to skip turns, so " + pronoun +
                        " must make a move.", null, TextPopup.MODE_NONE);
                dialogQueue.a(popup);
                dialogGroup.b(popup.root);

                if (Game.soundOn && Game.popupSound != null) Game.popupSound.a();
            }else{
                unit.lastActedTurn = map.currentTick;
            }
        }
    }

    /**
     * Ends the battle with the result computed from the board, passing forceResult 0.
     */
    public void endBattle()
    {
        finishBattle(0);
    }

    /**
     * Does its work only on the first call. It saves the board into Game.tacticalState, disables
     * the board, wait and retreat controls, derives the result code (1 victory, 2 defeat, 3
     * retreat), sets the epic and flawless flags, fills the banner labels and stores a JSON
     * snapshot of the state in worldState.
     */
    public void finishBattle(int forceResult)
    {
        if (!battleEnded)
        {
            battleEnded = true;
            // Runs first so that the result fields below are written into the state rebuilt from
            // the current board, and so the JSON snapshot at the end holds both.
            syncBattleState();

            map.inputArea.a(com.badlogic.gdx.f.a.i.disabled);
            waitButton.a(com.badlogic.gdx.f.a.i.disabled);
            retreatButton.a(com.badlogic.gdx.f.a.i.disabled);

            Game.tacticalState.over = true;
            // The result starts as victory and is downgraded: any living side 3 unit makes it 2, a
            // puzzle party not at the exit makes it 3, no living counted party unit makes it 2,
            // and a defeat with any living side 1 unit becomes 3. Example: one enemy and one party
            // unit alive give 2, then 3.
            Game.tacticalState.result = 1;

            boolean partyAlive = false;
            int enemyStrength = 0;
            int playerStrength = 0;
            int enemyMaxHP = 0;
            int playerMaxHP = 0;
            // Levels and maximum hit points are summed over side 3 units except kinds 7 and 47,
            // and over side 1 units without a quest; dead units count too.
            for ( BattleUnit u : map.units )
            {
                if ( u.side == 3 )
                {
                    if ( u.kind != 7 && u.kind != 47 )
                    {
                        enemyStrength += u.level;
                        enemyMaxHP += u.maxHitPoints;
                    }
                }else if ( u.side == 1 )
                {
                    // The continue also skips the alive checks below, so a living quest guest
                    // never sets partyAlive.
                    if ( u.questId > 0 ) continue;

                    playerStrength += u.level;
                    playerMaxHP += u.maxHitPoints;
                }

                if (u.status == 1 && u.side == 3) Game.tacticalState.result = 2;
                if (u.status == 1 && u.side == 1) partyAlive = true;
            }

            if ( Game.tacticalState.isPuzzle && !isPartyAtExit() )
            {
                Game.tacticalState.result = 3;
            }

            if ( !partyAlive ) Game.tacticalState.result = 2;

            //surviving party members of a lost battle retreat
            for (BattleUnit unit : map.units)
            {
                // This loop does not skip quest guests, so when only a guest survives, the defeat
                // set above still turns into a retreat.
                if ( unit.status == 1 && unit.side == 1 && Game.tacticalState.result == 2 )
                {
                    Game.tacticalState.result = 3;
                }
            }

            // A nonzero forceResult overrides everything computed above.
            if ( forceResult != 0 ) Game.tacticalState.result = forceResult;

            String title = "VICTORY";
            // Flawless and epic survive only a victory.
            if ( Game.tacticalState.result != 1 )
            {
                Game.tacticalState.flawless = false;
                Game.tacticalState.epic = false;
            }
            if ( Game.tacticalState.result == 3 ) title = "RETREAT";
            if ( Game.tacticalState.result == 2 ) title = "DEFEAT";
            if ( Game.tacticalState.result == 1 && Game.tacticalState.isPuzzle ) title = "SUCCESS";

            titleLabel.a((CharSequence) title);

            labelFade = 0;
            titleLabel.b(1f,1f,1f, labelFade);
            labelFadeTarget = 1f;

            String epicAddition = "";
            if ( Game.tacticalState.result == 1 )
            {
                if ( Game.tacticalState.forceEpic )  Game.tacticalState.epic = true;
                // Epic is also earned by winning against the odds: (√playerLevels + √playerMaxHP)
                // × 1.25 must be below √enemyLevels + √enemyMaxHP. Example: party levels 9 and 64
                // HP give (3 + 8) × 1.25 = 13.75, enemies with levels 16 and 100 HP give 4 + 10 =
                // 14, so the win is epic. forceNotEpic or a Pyrrhic win skips this test.
                if ( !Game.tacticalState.forceNotEpic && !Game.tacticalState.phyrric
                        && ( Math.sqrt(playerStrength) + Math.sqrt(playerMaxHP)) * 1.25 < Math.sqrt(enemyStrength) + Math.sqrt(enemyMaxHP))
                {
                    Game.tacticalState.epic = true;
                }
                // Later assignments win: both flags give "Epic\nFlawless" on two lines, and a
                // Pyrrhic win outside the arena replaces any of them. Puzzles show no badge.
                if (Game.tacticalState.flawless) epicAddition = "Flawless";
                if (Game.tacticalState.epic) epicAddition = "Epic";
                if (Game.tacticalState.flawless && Game.tacticalState.epic) epicAddition = "Epic\nFlawless";
                if (Game.tacticalState.phyrric && Game.tacticalState.arenaFightTier == 0) epicAddition = "Pyrrhic";
            }
            if ( Game.tacticalState.isPuzzle ) epicAddition = "";
            descriptionLabel.a( (CharSequence) epicAddition );
            // badgeLabel takes the description text and is put back 2 units to the right of
            // descriptionLabel, so its black copy sits offset from the white one.
            badgeLabel.a( descriptionLabel.D());

            descriptionLabel.b(1f,1f,1f, labelFade);
            badgeLabel.b(0f,0f,0f, labelFade);

            badgeLabel.a(descriptionLabel.i() + 2, descriptionLabel.j() - 0);

            // All three labels start at labelFade 0 and are switched on with a(true); the frame
            // method then raises their alpha toward the target of 1.
            titleLabel.a(true);
            descriptionLabel.a(true);
            badgeLabel.a(true);

            needsRedraw = true;

            // Stores the state as JSON in worldState.lastTacticalStateJson. If serialization
            // throws, the message is printed and the previous snapshot stays.
            com.badlogic.gdx.utils.l json = new com.badlogic.gdx.utils.l();
            try {
                Game.worldState.lastTacticalStateJson = json.a(Game.tacticalState);
            } catch (com.badlogic.gdx.utils.ab ex) {
                System.out.println("SerializationException while attempting to prettyPrint() WorldStateJsonString: " + ex.getMessage());
            }
        }
    }	//end -- finishBattle

    /**
     * Builds the board from Game.tacticalState: tiles with their sprites and positions, the touch
     * area with its tap handler, units with sprites and equipment, the range overlays of area
     * attackers and the banner labels. It then adds the actors to the stage and enables input with
     * action state 1. Called from onAssetsLoaded after both atlases are assigned.
     */
    public void initBattle()
    {
        TacticalState d = Game.tacticalState;

        boolean alreadyOver = false;
        // A state saved after its battle ended is rebuilt normally and then ended again at the end
        // of this method, so the banner and exit run as usual.
        if (d != null && d.over)
        {
            alreadyOver = true;
        }

        if (d != null)
        {
            map = new BattleBoard(d.mapWidth, d.mapHeight);

            map.lastMouseX = Math.round(0.5f*Game.virtualWidth - map.originX/2);
            map.lastMouseX = Math.round(Game.screenLeft + (Game.screenRight - Game.screenLeft)/2 - map.originX/2);

            map.lastMouseY = Math.round((0.5f*Game.virtualHeight) - (map.originY/2))+mapTopOffset;
            map.lastMouseY = Game.screenBottom + 22 + Game.margin/4 + Game.margin*2;
            map.lastMouseY = Game.screenBottom + 32 + (Game.screenTop - Game.screenBottom - 32 - map.originY) / 2;

            // Scans all tile states for every grid cell, so tiles are added column by column, a
            // cell gets one tile per matching state, and states outside mapWidth by mapHeight are
            // ignored. The list order set here is the order drawTiles draws in.
            for (int a = 0; a < map.mapColumns; a++)
            {
                for (int b = 0; b < map.mapRows; b++)
                {
                    for(TacticalTileState tss : d.tileStates)
                    {
                        if ( a == tss.x && b == tss.y )
                        {
                            MapTile t = new MapTile(tss.type);
                            t.overlayType = tss.overlayType;

                            // The tile type's own underlay is kept only when the state holds -1
                            // and the type supplies one; otherwise the state wins. Example: state
                            // -1 with a type default of 5 keeps 5, while state 3 gives 3.
                            if ( (tss.underlayType != -1) || t.underlayType == -1)
                            {
                                t.underlayType = tss.underlayType;
                            }

                            t.gridX = a;
                            t.gridY = b;

                            map.tiles.a(t);
                        }
                    }
                }
            }

            // Marker sprites shared by all tiles: drawTiles and drawTileArrows move one instance
            // to each tile they mark, instead of holding a sprite per tile. Each marker receives
            // tileWidth and tileHeight.
            map.frameThickSprite = new com.badlogic.gdx.graphics.g2d.k();
            map.frameThickSprite = tilesAtlas.c("tileframe_thick");
            map.frameThickSprite.a(map.tileWidth,map.tileHeight);
            map.frameThickSprite.b(1.0f, 1.0f, 0.0f, 1.0f);

            map.frameSprite = new com.badlogic.gdx.graphics.g2d.k();
            map.frameSprite = tilesAtlas.c("tileframe");
            map.frameSprite.a(map.tileWidth,map.tileHeight);
            map.frameSprite.b(1.0f, 1.0f, 1.0f, 1.0f);

            map.attackFrameSprite = new com.badlogic.gdx.graphics.g2d.k();
            map.attackFrameSprite = tilesAtlas.c("tileframe");
            map.attackFrameSprite.a(map.tileWidth,map.tileHeight);
            map.attackFrameSprite.a(redColor);

            map.blockedFrameSprite = new com.badlogic.gdx.graphics.g2d.k();
            map.blockedFrameSprite = tilesAtlas.c("tileframe");
            map.blockedFrameSprite.a(map.tileWidth,map.tileHeight);
            map.blockedFrameSprite.b(1.0f, 0.0f, 1.0f, 1.0f);

            // Slots 0 and 1 hold the two arrow regions; slots 2 to 5 reuse those regions with
            // different boolean pairs passed to b(), giving the six direction variants that
            // drawTileArrows indexes.
            map.arrowSprites[0] = new com.badlogic.gdx.graphics.g2d.k();
            map.arrowSprites[0] = tilesAtlas.c("attackarrow_updown");
            map.arrowSprites[0].a(map.attackFrameSprite.h() );

            map.arrowSprites[1] = new com.badlogic.gdx.graphics.g2d.k();
            map.arrowSprites[1] = tilesAtlas.c("attackarrow_sides");
            map.arrowSprites[1].a(map.attackFrameSprite.h() );

            map.arrowSprites[2] = new com.badlogic.gdx.graphics.g2d.k();
            map.arrowSprites[2] = tilesAtlas.c("attackarrow_sides");
            map.arrowSprites[2].b(false, true);
            map.arrowSprites[2].a(map.attackFrameSprite.h() );

            map.arrowSprites[3] = new com.badlogic.gdx.graphics.g2d.k();
            map.arrowSprites[3] = tilesAtlas.c("attackarrow_updown");
            map.arrowSprites[3].b(false, true);
            map.arrowSprites[3].a(map.attackFrameSprite.h() );

            map.arrowSprites[4] = new com.badlogic.gdx.graphics.g2d.k();
            map.arrowSprites[4] = tilesAtlas.c("attackarrow_sides");
            map.arrowSprites[4].b(true, true);
            map.arrowSprites[4].a(map.attackFrameSprite.h() );

            map.arrowSprites[5] = new com.badlogic.gdx.graphics.g2d.k();
            map.arrowSprites[5] = tilesAtlas.c("attackarrow_sides");
            map.arrowSprites[5].b(true, false);
            map.arrowSprites[5].a(map.attackFrameSprite.h() );

            map.pathSprite = new com.badlogic.gdx.graphics.g2d.k();
            map.pathSprite = tilesAtlas.c("tile_white_trimmed");
            map.pathSprite.a(map.tileWidth,map.tileHeight);
            map.pathSprite.b(1.0f, 1.0f, 0.0f, 0.25f);

            map.rangeSprite = new com.badlogic.gdx.graphics.g2d.k();
            map.rangeSprite = tilesAtlas.c("tile_white_trimmed");
            map.rangeSprite.a(map.tileWidth,map.tileHeight);
            map.rangeSprite.b(0.0f, 0.0f, 1.0f, 0.15f);

            map.reachableFrameSprite = new com.badlogic.gdx.graphics.g2d.k();
            map.reachableFrameSprite = tilesAtlas.c("tileframe");
            map.reachableFrameSprite.a(map.tileWidth, map.tileHeight);
            map.reachableFrameSprite.b(1.0f, 1.0f, 0.0f, 1.0f);

            map.attentionSprite = new com.badlogic.gdx.graphics.g2d.k();
            map.attentionSprite = tilesAtlas.c("tilenoframe_attention");
            map.attentionSprite.a(map.tileWidth, map.tileHeight);
            map.attentionSprite.b(1.0f, 0.0f, 0.0f, 1.0f);

            // Projectile sprites come from charactersAtlas. The d() call of arrowStraightSprite
            // uses arrowSprite's measurements and that of fireballStraightSprite uses
            // fireballSprite's, so each straight variant shares values with its angled partner.
            map.arrowSprite = new com.badlogic.gdx.graphics.g2d.k();
            map.arrowSprite = charactersAtlas.c("arrow");
            map.arrowSprite.a(map.tileWidth, map.tileHeight);
            map.arrowSprite.d(map.arrowSprite.d()/2, map.arrowSprite.e()/2);

            map.arrowStraightSprite = new com.badlogic.gdx.graphics.g2d.k();
            map.arrowStraightSprite = charactersAtlas.c("arrow_straight");
            map.arrowStraightSprite.a(map.tileWidth, map.tileHeight);
            map.arrowStraightSprite.d(map.arrowSprite.d()/2, map.arrowSprite.e()/2);

            map.fireballSprite = new com.badlogic.gdx.graphics.g2d.k();
            map.fireballSprite = charactersAtlas.c("fireball");
            map.fireballSprite.a(map.tileWidth, map.tileHeight);
            map.fireballSprite.d(map.fireballSprite.d()/2, map.fireballSprite.e()/2);

            map.fireballStraightSprite = new com.badlogic.gdx.graphics.g2d.k();
            map.fireballStraightSprite = charactersAtlas.c("fireball_straight");
            map.fireballStraightSprite.a(map.tileWidth, map.tileHeight);
            map.fireballStraightSprite.d(map.fireballSprite.d()/2, map.fireballSprite.e()/2);

            map.heartSmallSprite = new com.badlogic.gdx.graphics.g2d.k();
            map.heartSmallSprite = charactersAtlas.c("heart_small");

            map.shieldSmallSprite = new com.badlogic.gdx.graphics.g2d.k();
            map.shieldSmallSprite = charactersAtlas.c("shield_small");

            map.attackableFrameSprite = new com.badlogic.gdx.graphics.g2d.k();
            map.attackableFrameSprite = tilesAtlas.c("tileframe");
            map.attackableFrameSprite.a(map.tileWidth, map.tileHeight);
            map.attackableFrameSprite.b(1.0f, 0.0f, 0.0f, 1.0f);

            // Tiles form staggered columns: each column is 22 units right of the previous one,
            // rows are tileHeight apart, and odd columns are offset by floor(tileHeight / 2).
            // Example with tileHeight 24: the tile in column 3, row 2 sits at lastMouseX + 66 and
            // lastMouseY + 12 + 48. lastMouseX and lastMouseY act as the board origin everywhere
            // in this class.
            for (MapTile t : map.tiles)
            {
                t.sprite = tilesAtlas.c(t.spriteName);
                t.sprite.a(map.tileWidth, map.tileHeight);
                t.sprite.a(map.lastMouseX + t.gridX*22);
                //odd columns are shifted by half a tile
                float rowStart = 0;
                if (t.gridX % 2 == 1) rowStart = (float)Math.floor(map.tileHeight / 2);
                t.sprite.b(rowStart + (map.lastMouseY + t.gridY * map.tileHeight));
                t.sprite.e(1.0f);

                // The underlay sprite comes from the sprite name of a temporary MapTile of the
                // underlay type and takes the base sprite's b() and c() values.
                if (t.underlayType != -1)
                {
                    MapTile t2 = new MapTile(t.underlayType);
                    t.underlaySprite = tilesAtlas.c(t2.spriteName);
                    t.underlaySprite.a(map.tileWidth, map.tileHeight);
                    t.underlaySprite.b(t.sprite.b(), t.sprite.c());
                }

                // Water animates only on map type 11. The frames go into the static
                // MapTile.waterFrames, which is assigned again for each such tile.
                if ( t.type == 2 && d.mapType == 11 )
                {
                    MapTile.waterFrames = tilesAtlas.b("water");
                    t.animation = new com.badlogic.gdx.graphics.g2d.a_2<>(t.frameDuration, MapTile.waterFrames);
                }
            }

            //invisible touch area over the map
            map.inputArea = new com.badlogic.gdx.f.a.a.b_2();
            map.inputArea.a(new com.badlogic.gdx.f.a.b.k(tilesAtlas.c("white")));
            // The touch area gets alpha 0 and is placed at the board origin.
            map.inputArea.b(0, 0, 0, 0);
            map.inputArea.b(map.originX * Game.virtualHeight, map.originY * Game.virtualHeight);
            map.inputArea.a(map.lastMouseX, map.lastMouseY);
            map.inputArea.a(new com.badlogic.gdx.f.a.g() {

                // Tile and time of the press; a release acts only when it lands on this same tile.
                MapTile pressedTile;

                long pressTime;

                @Override
                public boolean a(com.badlogic.gdx.f.a.f event, float x, float y, int pointer, int button) {

                    // getTileAtScreen may return null for a press outside any tile; the release
                    // checks below then do nothing.
                    pressedTile = map.getTileAtScreen(x, y);
                    pressTime = System.currentTimeMillis();

                    // selectTile runs on every press, even when the release later fails the
                    // checks.
                    map.selectTile(pressedTile);

                    return true;
                }

                @Override
                public void b(com.badlogic.gdx.f.a.f event, float x, float y, int pointer, int button) {
                    super.b(event, x, y, pointer, button);

                    // Releases are handled only in action state 1, so taps made while moves or
                    // attacks animate have no effect.
                    if (map.actionState == 1) {
                        boolean forceDialog = false;
                        // Presses held longer than 500 ms count as long presses, which may open
                        // the tile description further down.
                        boolean longPress = System.currentTimeMillis() - pressTime > 500L;

                        MapTile releasedTile = map.getTileAtScreen(x, y);

                        // Both ends of the tap must hit the same tile and a unit must be active.
                        // Priority then goes: a move target moves at once, an attackable tile
                        // attacks or asks for a reload, and anything else shows information and
                        // then tries a move or path preview.
                        if (pressedTile != null && releasedTile != null && pressedTile == releasedTile && map.actionState == 1 && map.activeUnit != null) {
                            if (pressedTile.moveTarget) {
                                //move unit to selected tile
                                if (map.activeUnit.lastActedTurn != map.currentTick) {
                                    // A unit that already acted in this tick cannot move again.
                                    map.moveUnit(map.activeUnit, pressedTile);
                                    if ( Game.soundOn ) stoneDragSound.a(soundVolume);
                                }
                            } else if (pressedTile.attackable) {
                                // A unit that needs reloading cannot attack; the reload hint
                                // appears instead, on every such tap.
                                if (map.activeUnit.needsReload)
                                {
                                    showReloadHint(map.activeUnit);
                                }else {
                                    map.queueAttackOnTile(map.activeUnit, pressedTile);
                                }
                            } else {
                                BattleUnit u = map.getUnitAt(releasedTile.gridX, releasedTile.gridY);
                                if (u != null && map.activeUnit.side == 1 && u.side == 1 && u != map.activeUnit) {
                                    // Puzzles let the player pick the mover. With currentTick 5
                                    // the tapped unit gets lastActedTurn 4 and every other party
                                    // unit 6. selectNextUnit wants lastActedTurn below
                                    // currentTick, so only the tapped unit can be picked in tick
                                    // 5, and the others stay marked as acted through tick 6 as
                                    // well.
                                    if (Game.tacticalState.isPuzzle) {
                                        //in puzzles the tapped party member moves next
                                        for (int c = 0; c < map.units.b; ++c) {
                                            BattleUnit other = map.units.a(c);

                                            if (other.side == 1) {
                                                if (other == u) {
                                                    other.lastActedTurn = map.currentTick - 1;
                                                } else {
                                                    other.lastActedTurn = map.currentTick + 1;
                                                }
                                            }
                                        }
                                        forceDialog = false;
                                    }else{
                                        // Outside puzzles turn order follows initiative, so
                                        // tapping another party member only explains this. The
                                        // text ends by saying whether the active unit has ability
                                        // 0 and so may skip.
                                        String message = "You cannot select which party member to move, they all react according to their initiative. You must either move the currently highlighted party member or skip this turn";

                                        if ( !Game.tacticalState.isPuzzle ) message += " if this party member has that ability";

                                        String pronoun = "he";

                                        // The pronoun defaults to "he", kind 69 gives "she", and a
                                        // unit with a hero record uses its party member's own
                                        // pronoun when one is found.
                                        if ( map.activeUnit.kind == 69 ) pronoun = "she";

                                        if ( map.activeUnit.hero != null )
                                        {
                                            CharacterState activeMember = Game.worldState.playerParty.getPartyMemberByUniqueID(map.activeUnit.uniqueId);

                                            if ( activeMember != null )
                                            {
                                                pronoun = activeMember.getHeShe();
                                            }
                                        }

                                        if ( map.activeUnit.hasAbility(0) )
                                            message += " (" + pronoun + " does)";
                                        else
                                            message += " (" + pronoun + " doesn't)";

                                        message += ".";

                                        String title = "";

                                        // A captured party unit shows its class name and class
                                        // description instead of the turn-order explanation.
                                        if ( u.captured )
                                        {
                                            title = Game.capitalize(BattleUnit.classNames[u.kind]);
                                            message = BattleUnit.descriptions[u.kind];
                                        }

                                        TextPopup popup = new TextPopup(title, message, null, TextPopup.MODE_NONE);
                                        dialogQueue.a(popup);
                                        dialogGroup.b(popup.root);

                                        if (Game.soundOn && Game.popupSound != null) Game.popupSound.a();
                                        forceDialog = false;
                                    }
                                }else if (u != null && map.activeUnit.side == 1 && u.side != 1 && u.kind < BattleUnit.classNames.length && u.kind < BattleUnit.enemyDescriptions.length) {
                                    String tacticalInformation = "";
                                    if ( map.activeUnit.hasAbility(13))
                                    {
                                        tacticalInformation = "\n" + map.activeUnit.getState().getFirstName() + " estimates that " + Game.formatName(BattleUnit.classNames[u.kind]) + " is level " + u.level + " and has " + u.hitPoints + " hit points.";
                                    }
                                    TextPopup popup = new TextPopup(Game.capitalize(BattleUnit.classNames[u.kind]), BattleUnit.enemyDescriptions[u.kind] + tacticalInformation, null, TextPopup.MODE_NONE, TextPopup.ALIGN_LEFT);
                                    dialogQueue.a(popup);
                                    dialogGroup.b(popup.root);

                                    if (Game.soundOn && Game.popupSound != null) Game.popupSound.a();
                                    forceDialog = false;
                                } else if (releasedTile.type != 23 && releasedTile.type != 35 && releasedTile.type != 28 && releasedTile.type != 24 && releasedTile.type != 36 && releasedTile.type != 27) {
                                    if ( releasedTile.type == 25 )
                                    {
                                        forceDialog = true;

                                        TextPopup popup = new TextPopup("Yopi", pressedTile.description, null, TextPopup.MODE_NONE, TextPopup.ALIGN_LEFT);
                                        dialogQueue.a(popup);
                                        dialogGroup.b(popup.root);

                                        if (Game.soundOn && Game.popupSound != null) Game.popupSound.a();
                                    }
                                } else {
                                    //prisoners and cargo
                                    String prisonerName = "A prisoner";

                                    // Prisoner and cargo tiles always show their description and
                                    // set forceDialog. Types 28, 35 and 36 get their own titles
                                    // only on row 0; everything else is "A prisoner".
                                    if ( releasedTile.type == 28 && releasedTile.gridY == 0 )
                                    {
                                        prisonerName = "Maite";
                                    }

                                    if ( releasedTile.type == 35 && releasedTile.gridY == 0 )
                                    {
                                        prisonerName = "The un-thubruan";
                                    }

                                    if ( releasedTile.type == 36 && releasedTile.gridY == 0 )
                                    {
                                        prisonerName = "A laden cart";
                                    }

                                    TextPopup popup = new TextPopup(prisonerName, pressedTile.description, null, TextPopup.MODE_NONE, TextPopup.ALIGN_LEFT);
                                    dialogQueue.a(popup);
                                    dialogGroup.b(popup.root);

                                    if (Game.soundOn && Game.popupSound != null) Game.popupSound.a();
                                    forceDialog = true;
                                }

                                // After the information step a move is still tried when the unit
                                // has not acted. A successful move unpauses the board and unlocks
                                // the arrows. A failed one pauses the board and stores the path to
                                // the tapped tile, which drawTiles then shows together with the
                                // reachable tiles.
                                boolean moved = false;
                                if (map.activeUnit.lastActedTurn != map.currentTick) moved = map.moveUnit(map.activeUnit, pressedTile);
                                if (moved) {
                                    map.isPaused = false;
                                    map.lockedArrows = false;
                                } else {
                                    // The plain description popup needs a long press on an empty
                                    // tile with a non-empty description that no other popup
                                    // already covered.
                                    if (longPress && u == null && !forceDialog && !"".equals(pressedTile.description)) {
                                        TextPopup popup = new TextPopup("", pressedTile.description, null, TextPopup.MODE_NONE, TextPopup.ALIGN_LEFT);
                                        dialogQueue.a(popup);
                                        dialogGroup.b(popup.root);

                                        if (Game.soundOn && Game.popupSound != null) Game.popupSound.a();
                                    }

                                    map.isPaused = true;
                                    map.pathTiles = map.findPath(map.getTileAt(map.activeUnit.tileX, map.activeUnit.tileY), pressedTile);
                                }
                            }
                        }

                        // Every handled release clears the pressed marker and resets the tile
                        // flags, whatever branch ran above.
                        if (pressedTile != null) {
                            pressedTile.pressed = false;

                            pressedTile = null;
                        }

                        map.resetTileFlags();
                    }
                }
            });

            stage.b( map.inputArea );

            // One unit per saved character state, in saved order. Missing equipment is filled with
            // defaults first, and the weapon in slot 901 then adjusts the unit.
            for(CharacterState hss : d.characterStates)
            {
                BattleUnit u = new BattleUnit(hss.charClass, hss.faction);

                CharacterState defaultGearedHss = Game.equipDefaultItems(hss);
                u.applyState(defaultGearedHss);
                Item hssWeapon = defaultGearedHss.resolveSlotItem(901);

                // Weapon tags 1001 or 1005 set needsReloadFlag. Tag 1004 lowers groupSize by 1 and
                // otherwise tag 1006 raises it by 1; groupSize is the range later passed to
                // getTilesInRange.
                if ( hssWeapon.tags.a(Integer.valueOf(1001), false) || hssWeapon.tags.a(Integer.valueOf(1005), false) )
                {
                    u.needsReloadFlag = true;
                }

                if ( hssWeapon.tags.a(Integer.valueOf(1004), false) )
                {
                    u.groupSize--;
                }else if ( hssWeapon.tags.a(Integer.valueOf(1006), false) )
                {
                    u.groupSize++;
                }

                map.units.a(u);
            }

            // Per-kind counters cycle through each kind's spriteNames, so units of the same kind
            // get different sprites in list order. Example: three units of a kind with two names
            // get names 0, 1, 0. Indexing assumes every kind is below classIds.length.
            int[] kindCounters = new int[BattleUnit.classIds.length];
            //create sprites for units and their health bars
            for (int a = 0; a < map.units.b; a++)
            {
                BattleUnit u = map.units.a(a);

                // Outline, back and fill of the health bar all come from the "white" region. The
                // back and fill take their values from the outline's d() and e(), so changing the
                // outline's 14 by 1 changes the whole bar.
                u.hpBarOutline = charactersAtlas.c("white");
                u.hpBarOutline.a(14,1);
                u.hpBarOutline.b(0f, 0f, 0f, 1f);

                u.hpBarBack = charactersAtlas.c("white");
                u.hpBarBack.a(u.hpBarOutline.d() - 2, u.hpBarOutline.e() + 2);
                u.hpBarBack.a(u.hpBarOutline.h());

                u.hpBarFill = charactersAtlas.c("white");
                u.hpBarFill.a( u.hpBarBack.d(),  u.hpBarOutline.e());

                String name = u.spriteNames[kindCounters[u.kind]++ % u.spriteNames.length];

                u.mainSprite = charactersAtlas.c(name);

                // A hero with a non-empty sprite name gets a portrait layer when the atlas has
                // that region; otherwise portraitSprite keeps whatever the unit already had.
                if ( u.hero != null && !u.hero.spriteName.equals("") )
                {
                    com.badlogic.gdx.graphics.g2d.k portraitSprite = charactersAtlas.c(u.hero.spriteName);

                    if ( portraitSprite != null )
                    {
                        u.portraitSprite = portraitSprite;
                    }
                }

                u.mainSprite.a(map.tileWidth,map.tileHeight);
                if ( u.portraitSprite != null)
                {
                    u.portraitSprite.a(map.tileWidth,map.tileHeight);
                }

                // Kinds 0, 1 and 2 get equipment layers; weapon, shield and armor each need a
                // found item with a non-empty sprite name. Armor whose sprite name starts with
                // "costume_" removes the portrait layer.
                if ( u.kind == 1 || u.kind == 0 || u.kind == 2 )
                {
                    Item weapon = Item.findWeapon(u.weaponId );

                    if (weapon != null && !weapon.spriteName.equals("")) {
                        u.weaponSprite = charactersAtlas.c(weapon.spriteName);
                    }

                    if ( u.weaponSprite != null) {
                        u.weaponSprite.a(map.tileWidth, map.tileHeight);
                    }

                    Item shield = Item.findShield(u.shieldId);

                    if (shield != null && !shield.spriteName.equals("")) {
                        u.shieldSprite = charactersAtlas.c(shield.spriteName);
                    }

                    if ( u.shieldSprite != null) {
                        u.shieldSprite.a(map.tileWidth, map.tileHeight);
                    }

                    Item armor = Item.findArmor(u.armorId);

                    if (armor != null && !armor.spriteName.equals("")) {
                        u.armorSprite = charactersAtlas.c(armor.spriteName);

                        if ( armor.spriteName.startsWith("costume_"))
                        {
                            u.portraitSprite = null;
                        }
                    }

                    if ( u.armorSprite != null) {
                        u.armorSprite.a(map.tileWidth, map.tileHeight);
                    }
                }
            }

            // Tile flags are cleared before the area ranges are marked and before any unit is
            // selected.
            map.resetTileFlags();

            //mark the attack range of area attackers
            for (int a = 0; a < map.units.b; a++)
            {
                BattleUnit u = map.units.a(a);

                // Area attackers mark every tile in their range with an overlay: type 30 for
                // weaponClass 402, otherwise -1. The overlay sprite comes from a MapTile of that
                // type and takes the base sprite's b() and c() values.
                if ( u.areaAttacker )
                {
                    int overlayId = -1;

                    Item weapon = Item.findWeapon(u.weaponId);

                    if (weapon != null && weapon.weaponClass == 402)
                    {
                        overlayId = 30;
                    }

                    com.badlogic.gdx.utils.a_2<MapTile> attackTiles = map.getTilesInRange(map.getTileAt(u.tileX, u.tileY), u.groupSize, u.side, true);

                    for (int b = 0; b < attackTiles.b; b++)
                    {
                        MapTile t = attackTiles.a(b);
                        t.overlayType = overlayId;

                        MapTile overlayTile = new MapTile(overlayId);
                        t.overlaySprite = tilesAtlas.c(overlayTile.spriteName);
                        t.overlaySprite.a(map.tileWidth, map.tileHeight);
                        t.overlaySprite.e(0.8f);
                        t.overlaySprite.b( t.sprite.b(),  t.sprite.c());
                    }
                }
            }

            // Needs assetsLoaded already true; it places the controls and builds the HUD, which
            // stays empty while no unit is active.
            layoutControls();
        }

        // Seeds hintTurn so explainAbility stays quiet for the first two ticks.
        hintTurn = map.currentTick;

        //labels
        titleLabel = new com.badlogic.gdx.f.a.a.c("Victory", Game.headerStyle);
        // The banner labels start with a(false) and placeholder text; finishBattle replaces the
        // text and passes a(true).
        titleLabel.a(false);
        titleLabel.g(2f);
        titleLabel.b(4);
        titleLabel.d(Game.virtualWidth);
        titleLabel.a(0, Math.round(Game.virtualHeight/2f - titleLabel.l()/2));

        descriptionLabel = new com.badlogic.gdx.f.a.a.c("", Game.subtitleStyle);
        descriptionLabel.a(false);
        descriptionLabel.g(2f);
        descriptionLabel.b(4);
        descriptionLabel.d(Game.virtualWidth);
        descriptionLabel.a(0,  titleLabel.j() + titleLabel.C());

        badgeLabel = new com.badlogic.gdx.f.a.a.c("",  Game.textStyleDefault);
        badgeLabel.a(false);
        badgeLabel.g( descriptionLabel.F() );
        badgeLabel.b(4);
        badgeLabel.d(descriptionLabel.k() );
        badgeLabel.a(descriptionLabel.i() + 2, descriptionLabel.j() - 0);

        stage.b(badgeLabel);
        stage.b(titleLabel);
        stage.b(descriptionLabel);
        stage.b(waitButton);
        // The back-to-title button is added only in debug level 3.
        if (Game.debugLevel == 3) stage.b(backToMainButton);
        stage.b(reloadButton);
        stage.b(retreatButton);
        stage.b(infoGroup);
        stage.b(dialogGroup);

        fadeOverlay.a(new com.badlogic.gdx.f.a.b.k(Game.paperUiAtlas.c("white")));
        fadeOverlay.a(0, 0);
        fadeOverlay.b(0f, 0f, 0f, 1);
        fadeOverlay.b(Game.virtualWidth, Game.virtualHeight );
        fadeOverlay.a(com.badlogic.gdx.f.a.i.disabled);
        // Added last, after the HUD and the popup group, and marked disabled.
        stage.b(fadeOverlay);

        battleInitialized = true;

        // Action state 1 lets the frame method advance turns and lets the touch area handle
        // releases.
        map.actionState = 1;

        if (alreadyOver) endBattle();
    }

    /**
     * Drops popups that were closed or confirmed. An entry leaves the queue only when its root is
     * found among dialogGroup's children; that root gets a(), and the dismiss sound plays. A
     * confirmed MODE_CONFIRM popup with ALIGN_TOP is the retreat confirmation and ends the battle
     * when canRetreat still holds.
     */
    public void updateDialogQueue()
    {
        for (Iterator<PopupDialog> iterator = dialogQueue.iterator(); iterator.hasNext(); ) {
            PopupDialog p = iterator.next();

            boolean remove = false;

            // Entries that are neither closed nor confirmed stay queued and keep turns from
            // advancing.
            if ( p.closeRequested || p.confirmed )
            {
                for (com.badlogic.gdx.f.a.b_2 actor : dialogGroup.B())
                {
                    if ( actor instanceof com.badlogic.gdx.f.a.e && actor == p.root )
                    {
                        p.root.a();
                        remove = true;

                        if (Game.soundOn && Game.dismissSound != null) Game.dismissSound.a();
                    }
                }

                // canRetreat is checked again at confirm time, so a board that no longer allows
                // retreat keeps the battle going even after the player confirms.
                if ( p.mode == PopupDialog.MODE_CONFIRM && p.confirmed && p.alignment == PopupDialog.ALIGN_TOP && canRetreat() )
                {
                    //confirmed "are you sure you want to retreat?"
                    endBattle();
                }
            }

            if ( remove )
            {
                // Removal goes through the iterator because the loop iterates this same queue.
                iterator.remove();
            }
        }
    }

    /**
     * Replaces Game.tacticalState with a new state built from the board: one tile state per tile,
     * one character state per unit, the current tick, the board size and gameVersion 1. The listed
     * result, reward, flag and location fields are carried over; any other field of the old state
     * falls back to the new object's default, so a new field must be copied here to survive saves.
     */
    public void syncBattleState()
    {
        // Does nothing before initBattle has finished or when no state exists.
        if (!battleInitialized || Game.tacticalState == null) return;

        boolean tmpBattleEnded = Game.tacticalState.over;
        int tmpVictoryType = Game.tacticalState.result;
        int tmpMoneyReward = Game.tacticalState.money_reward;
        int tmpLootReward = Game.tacticalState.loot_reward;
        int tmpSuppliesReward = Game.tacticalState.supplies_reward;
        int tmpReputationReward = Game.tacticalState.reputation_reward;
        boolean tmpFlawless = Game.tacticalState.flawless;
        boolean tmpEpic = Game.tacticalState.epic;
        boolean tmpPyrrhic = Game.tacticalState.phyrric;
        int tmpQuestID = Game.tacticalState.questID;
        int tmpArenaFightTier = Game.tacticalState.arenaFightTier;
        int tmpPrincipalLostId = Game.tacticalState.principalLostId;
        int tmpMapType = Game.tacticalState.mapType;
        int tmpVictoryLocationStateType = Game.tacticalState.victoryLocationStateType;
        int tmpRetreatLocationStateType = Game.tacticalState.retreatLocationStateType;
        int tmpNumPrisoners = Game.tacticalState.numPrisoners;
        int tmpNumCargo = Game.tacticalState.numCargo;
        boolean tmpIsPuzzle = Game.tacticalState.isPuzzle;
        boolean tmpForceEpic = Game.tacticalState.forceEpic;
        boolean tmpForceNotEpic = Game.tacticalState.forceNotEpic;

        // A new object: anything holding a reference to the old state keeps seeing the old values
        // after this point.
        Game.tacticalState = new TacticalState();

        for (MapTile t : map.tiles)
        {
            Game.tacticalState.tileStates.a(t.toState());
        }

        for (BattleUnit bu: map.units)
        {
            Game.tacticalState.characterStates.a(bu.getState());
        }

        Game.tacticalState.gameMapTurn = map.currentTick;

        Game.tacticalState.gameVersion = 1;

        Game.tacticalState.mapWidth = map.mapColumns;
        Game.tacticalState.mapHeight = map.mapRows;

        Game.tacticalState.over = tmpBattleEnded;
        Game.tacticalState.result = tmpVictoryType;
        Game.tacticalState.loot_reward = tmpLootReward;
        Game.tacticalState.money_reward = tmpMoneyReward;
        Game.tacticalState.supplies_reward = tmpSuppliesReward;
        Game.tacticalState.reputation_reward = tmpReputationReward;
        Game.tacticalState.flawless = tmpFlawless;
        Game.tacticalState.epic = tmpEpic;
        Game.tacticalState.phyrric = tmpPyrrhic;
        Game.tacticalState.questID = tmpQuestID;
        Game.tacticalState.arenaFightTier = tmpArenaFightTier;
        Game.tacticalState.principalLostId = tmpPrincipalLostId;
        Game.tacticalState.mapType = tmpMapType;
        Game.tacticalState.victoryLocationStateType = tmpVictoryLocationStateType;
        Game.tacticalState.retreatLocationStateType = tmpRetreatLocationStateType;
        Game.tacticalState.numPrisoners = tmpNumPrisoners;
        Game.tacticalState.numCargo = tmpNumCargo;
        Game.tacticalState.isPuzzle = tmpIsPuzzle;
        Game.tacticalState.forceEpic = tmpForceEpic;
        Game.tacticalState.forceNotEpic = tmpForceNotEpic;
    }  //end -- syncBattleState

    /**
     * Runs every frame in action state 1. A new tick starts only when the loop runs to its end,
     * which needs every unit that is not dead to have acted in the current tick and no popup to be
     * open. When no living party unit was seen in the loop, the battle ends instead.
     */
    public void advanceTurnIfDone()
    {
        if (map.actionState == 1) {
            boolean nextTurnReady = false;
            boolean aliveExists = false;
            Iterator<BattleUnit> iterator = map.units.iterator();
            while (true) {
                if (!iterator.hasNext()) {
                    nextTurnReady = true;
                    break;
                }
                BattleUnit unitCheck = iterator.next();
                // Dead units (status 2) count neither as pending nor as living party members.
                if (unitCheck.status == 2) continue;
                if (unitCheck.side == 1) aliveExists = true;
                if (unitCheck.lastActedTurn < map.currentTick || dialogQueue.b > 0) break;
            }

            if (!aliveExists) {
                endBattle();
                return;
            }

            //next turn
            if (nextTurnReady) {
                // Clearing currentUnit lets selectNextUnit pick any unit again, even the one that
                // was current.
                map.currentTick++;
                map.currentUnit = null;
            }

            // The next unit is picked only with no popup open and the battle still running.
            if ( dialogQueue.b == 0 && !battleEnded ) selectNextUnit();
        }
    }

    /**
     * Queues every file that onAssetsLoaded later reads back; each path here must equal the one
     * used there.
     */
    public void queueAssets()
    {
        assets.b("sounds/arrow_hit.mp3", com.badlogic.gdx.b.b_2.class);
        assets.b(tilesPackPath, com.badlogic.gdx.graphics.g2d.m.class);
        assets.b("sounds/sword_swing_hit.mp3",com.badlogic.gdx.b.b_2.class);
        assets.b("sounds/fireball.mp3",com.badlogic.gdx.b.b_2.class);
        assets.b("sprites/characters.pack",com.badlogic.gdx.graphics.g2d.m.class);
        assets.b("sounds/sword_hit_armor.mp3",com.badlogic.gdx.b.b_2.class);
        assets.b("sounds/stone_drag.mp3",com.badlogic.gdx.b.b_2.class);
        assets.b("sounds/wolf_bite.mp3",com.badlogic.gdx.b.b_2.class);
        assets.b("sounds/scorpion_sting.mp3",com.badlogic.gdx.b.b_2.class);
        assets.b("sounds/pounce.mp3",com.badlogic.gdx.b.b_2.class);
        assets.b("sounds/bear_maul.mp3",com.badlogic.gdx.b.b_2.class);
        assets.b("sounds/boar_snort.mp3",com.badlogic.gdx.b.b_2.class);
    }

    /**
     * Places and draws every unit each frame and advances running animations. It resets
     * actionState to 1 and raises it to 2 while any unit moves between tiles and to 3 while
     * attacks are queued, so turn advance and tap handling, which need state 1, wait for
     * animations to finish. Only the first queued action animates, and it is resolved once its
     * damage number has aged out.
     */
    public void animateUnits()
    {
        map.actionState = 1;
        for (int a = 0; a < map.units.b; a++)
        {
            BattleUnit u = map.units.a(a);
            // Units whose tile cannot be found are neither moved nor drawn.
            MapTile t = map.getTileAt(u.tileX, u.tileY);

            if (t != null)
            {
                float shakeX = 0, shakeY = 0;

                float[] tileCoords = map.getTileCoords(t);

                // A unit animates a move while animFromX and animFromY are above -1 and differ
                // from its tile.
                if ((u.animFromX > -1 && u.animFromY > -1) && (u.animFromX != u.tileX || u.animFromY != u.tileY)) {
                    //animate movement
                    MapTile fromTile = map.getTileAt(u.animFromX, u.animFromY);

                    float[] tileFromCoords = map.getTileCoords(fromTile);

                    map.actionState = 2;
                    // A fixed 1/60 step is used instead of the frame's time, so the animation
                    // speed follows the frame rate.
                    deltaTime = 0.016666668f;
                    u.animProgress += deltaTime / moveStep;
                    float offsetX;
                    float offsetY;
                    if (u.animProgress >= 1)
                    {
                        u.animFromX = u.tileX;
                        u.animFromY = u.tileY;
                        offsetY = 0;
                        offsetX = 0;
                    }else{
                        // The offset shrinks from the full step to zero. Example: a step 22 units
                        // to the right with animProgress 0.4 gives offsetX 13.2, so the sprite is
                        // 8.8 units past the start tile.
                        offsetX = (tileCoords[0] - tileFromCoords[0]) * (1 - u.animProgress);
                        offsetY = (tileCoords[1] - tileFromCoords[1]) * (1 - u.animProgress);
                    }
                    // The drawn position is the board origin plus the tile point, minus the
                    // remaining offset and half of mainSprite.d() and e().
                    u.mainSprite.b(map.lastMouseX + tileCoords[0] - offsetX - u.mainSprite.d() /2, map.lastMouseY + tileCoords[1] - offsetY - u.mainSprite.e() /2);
                }else if (map.pendingActions.b > 0)
                {
                    // While attacks are queued every unit that is not moving enters this branch,
                    // but only the attacker of the first queued action changes anything; the
                    // others keep zero shake.
                    map.actionState = 3;
                    // Only the front of map.pendingActions animates; later actions wait until
                    // resolveAttack has handled it.
                    CombatEvent combatAction = map.pendingActions.a(0);

                    if (combatAction.attacker == u)
                    {
                        u.targetX = combatAction.target.tileX;
                        u.targetY = combatAction.target.tileY;

                        MapTile targetTile = map.getTileAt(u.targetX, u.targetY);
                        float[] tileTargetCoords = map.getTileCoords(targetTile);

                        Item weapon = Item.findWeapon(combatAction.attacker.weaponId);

                        //play sound effect
                        if ( combatAction.progress == 0 )
                        {
                            // The sound is picked on the frame the action starts, at progress 0:
                            // weaponClass 402 first, then a ranged group attack (kind 3 with
                            // groupSize above 1), then weapon typeIds 105 to 109 with their own
                            // sounds, and the sword swing for anything else.
                            if (weapon != null && weapon.weaponClass == 402)
                            {
                                if ( Game.soundOn ) fireballSound.a(soundVolume);
                            }else if ( combatAction.kind == 3 && u.groupSize > 1)
                            {
                                if ( Game.soundOn ) arrowHitSound.a(soundVolume);
                            }else if ( weapon != null && weapon.typeId == 105)
                            {
                                if ( Game.soundOn ) wolfBiteSound.a(soundVolume);
                            }else if ( weapon != null && weapon.typeId == 107)
                            {
                                if ( Game.soundOn ) pounceSound.a(soundVolume);
                            }else if ( weapon != null && weapon.typeId == 108)
                            {
                                if ( Game.soundOn ) scorpionStingSound.a(soundVolume);
                            }else if ( weapon != null && weapon.typeId == 106)
                            {
                                if ( Game.soundOn ) bearMaulSound.a(soundVolume);
                            }else if ( weapon != null && weapon.typeId == 109)
                            {
                                if ( Game.soundOn ) boarSnortSound.a(soundVolume);
                            }else if ( Game.soundOn )
                            {
                                swordSwingSound.a(soundVolume);
                            }
                        }

                        // Ranged group attacks last k.a over the two tile points divided by
                        // attackDistance, times moveSpeed. Example: k.a of 50 with attackDistance
                        // 100 gives 0.125 seconds, about 7.5 frames at 1/60; weaponClass 402 uses
                        // 30, so the same shot takes about 0.42 seconds.
                        if ( combatAction.kind == 3 && u.groupSize > 1)
                        {
                            float attackDistance = 100;
                            if (weapon != null && weapon.weaponClass == 402) attackDistance = 30;
                            attackDuration = com.badlogic.gdx.math.k.a(tileCoords[0], tileCoords[1], tileTargetCoords[0], tileTargetCoords[1]) / attackDistance * moveSpeed;
                            combatAction.progress += deltaTime / attackDuration;
                        }else{
                            combatAction.progress += deltaTime / moveSpeed;
                        }

                        // The action holds at progress 1 or more until its damage number has aged
                        // to 1, so the number stays on screen before resolveAttack runs.
                        if (combatAction.progress >= 1)
                        {
                            //create damage label
                            if (combatAction.target.damageNumber == null)
                            {
                                // Created once per action. The text is only measured here, with
                                // "MISS" for a miss and "BLOCK" for a hit of 0, and the critical
                                // flag decides whether the skull is drawn.
                                DamageNumber dm = new DamageNumber();

                                String damageDescription = "-" + combatAction.damage;

                                if (!combatAction.hit)
                                {
                                    damageDescription = "MISS";
                                }else if (combatAction.damage == 0)
                                {
                                    damageDescription = "BLOCK";
                                }

                                Game.glyphLayout.a( Game.damageFont, damageDescription);
                                dm.width = Game.glyphLayout.b;
                                dm.height = Game.glyphLayout.c_3;
                                dm.hit = combatAction.critical;
                                if (dm.hit) {}
                                dm.amount = combatAction.damage;
                                combatAction.target.damageNumber = dm;
                            }

                            // Clearing targetX, targetY and progress before resolveAttack leaves
                            // the attacker ready for its next action.
                            if (combatAction.target.damageNumber != null && combatAction.target.damageNumber.age >= 1)
                            {
                                u.targetX = -1;
                                u.targetY = -1;
                                combatAction.progress = 0;

                                if (map.pendingActions.b > 0) map.resolveAttack(map.pendingActions.a(0));

                                // pendingEffectId works as a one-shot hint trigger: each of 17, 6,
                                // 7 and 8 goes through showHint and is reset to -1, so a hint that
                                // showHint refuses because a popup is open is not tried again.
                                if (map.pendingEffectId == 17)
                                {
                                    map.pendingEffectId = -1;

                                    BattleUnit target = combatAction.target;

                                    if (target != null) {
                                        showHint("Poisoned", Game.capitalize(Game.formatName(target.getState().getFirstName())) + " has been poisoned. " +
                                                Game.capitalize(target.getState().getHeShe()) + " will lose 2 hit point per turn for every poison attack " +
                                                target.getState().getHeShe() + " has taken. The enemy may avoid " +
                                                target.getState().getHimHer() + " and wait until " + target.getState().getHeShe() + " passes out.", 17);
                                    }
                                }

                                if (map.pendingEffectId == 6)
                                {
                                    map.pendingEffectId = -1;

                                    BattleUnit target = combatAction.target;

                                    if (target != null) {
                                        showHint("Enemy ranged attack", target.getState().getFirstName() + " was hit by an enemy's ranged attack. To see the description of an enemy " +
                                                "and get an idea of their capabilities, simply tap on them.", 6);
                                    }
                                }

                                if (map.pendingEffectId == 7)
                                {
                                    map.pendingEffectId = -1;

                                    BattleUnit target = combatAction.target;

                                    if (target != null) {
                                        showHint("Enemy lunge attack", target.getState().getFirstName() + " was hit by an enemy's lunge attack. Some enemies can lunge " +
                                                "at you from two spaces away, tripling the chance of a critical hit @. To see the description of an enemy " +
                                                "and get an idea of their capabilities, simply tap on them.", 7);
                                    }
                                }

                                if (map.pendingEffectId == 8)
                                {
                                    map.pendingEffectId = -1;

                                    BattleUnit target = combatAction.target;

                                    if (target != null) {
                                        showHint("Enemy sweep attack", target.getState().getFirstName() + " was hit by an enemy's sweep attack. Some enemies can hit you " +
                                                "by moving past you, doubling the chance of a critical hit @. To see the description of an enemy " +
                                                "and get an idea of their capabilities, simply tap on them.", 8);
                                    }
                                }
                            }
                        }else{
                            com.badlogic.gdx.graphics.g2d.k projectile = map.arrowStraightSprite;
                            boolean linear = true;

                            // Units that are neither ranged group attackers nor lunging shake
                            // instead of firing a projectile.
                            if (combatAction.kind != 3 && !u.lunging)
                            {
                                //melee - shake toward the target
                                shakeX = (float)((tileCoords[0] - tileTargetCoords[0]) * 0.5f * Math.sin(combatAction.progress * 3.1415927f));
                                // The shake peaks at half the distance to the target when progress
                                // is 0.5 and returns to zero at 1. It is subtracted from the
                                // position, so the sprite leans toward the target: a target 22
                                // units to the right gives shakeX -11 at the peak and moves the
                                // sprite 11 units right.
                                shakeY = (float)((tileCoords[1] - tileTargetCoords[1]) * 0.5f * Math.sin(combatAction.progress * 3.1415927f));
                            }else{
                                //ranged - fly a projectile toward the target
                                float linearCoordsX = map.lastMouseX - map.arrowSprite.d() / 2 + tileCoords[0] - (tileCoords[0] - tileTargetCoords[0]) * combatAction.progress;
                                // The projectile travels straight from the attacker's tile point
                                // to the target's as progress goes from 0 to 1, offset by half of
                                // arrowSprite.d() and e() whatever projectile is drawn.
                                float linearCoordsY = map.lastMouseY - map.arrowSprite.e() / 2 + tileCoords[1];
                                linearCoordsY -= combatAction.progress * (tileCoords[1] - tileTargetCoords[1]);

                                float rotation = 0;
                                float scaleX = 1, scaleY = 1;

                                // Diagonal shots use the angled sprite (linear false), with scaleX
                                // -1, rotation 180, scaleY -1 or rotation 0 picked by quadrant.
                                // Purely vertical shots keep the straight sprite turned 0 or 180,
                                // and shots along one row keep rotation 0.
                                if (tileCoords[0] > tileTargetCoords[0])
                                {
                                    if (tileCoords[1] < tileTargetCoords[1])
                                    {
                                        rotation = 0;
                                        scaleX = -1;
                                        linear = false;
                                    }

                                    if (tileCoords[1] > tileTargetCoords[1])
                                    {
                                        rotation = 180;
                                        linear = false;
                                    }
                                }

                                if (tileCoords[0] < tileTargetCoords[0])
                                {
                                    if (tileCoords[1] > tileTargetCoords[1])
                                    {
                                        rotation = 0;
                                        scaleY = -1;
                                        linear = false;
                                    }

                                    if (tileCoords[1] < tileTargetCoords[1])
                                    {
                                        rotation = 0;
                                        linear = false;
                                    }
                                }

                                if (tileCoords[0] == tileTargetCoords[0] )
                                {
                                    if (tileCoords[1] < tileTargetCoords[1])
                                    {
                                        rotation = 0;
                                    }

                                    if (tileCoords[1] > tileTargetCoords[1])
                                    {
                                        rotation = 180;
                                    }
                                }

                                // weaponClass 402 fires fireballs and 401 arrows; any other
                                // weapon, or none, keeps the straight arrow even for diagonals.
                                if ( weapon != null )
                                {
                                    if (weapon.weaponClass == 402)
                                    {
                                        if (linear) {
                                            projectile = map.fireballStraightSprite;
                                        } else {
                                            projectile = map.fireballSprite;
                                        }
                                    }

                                    if (weapon.weaponClass == 401)
                                    {
                                        if (linear)
                                        {
                                            projectile = map.arrowStraightSprite;
                                        }else{
                                            projectile = map.arrowSprite;
                                        }
                                    }
                                }

                                projectile.b(linearCoordsX, linearCoordsY);
                                projectile.f(rotation);
                                projectile.e(scaleX, scaleY);

                                // Drawn inside the unit loop, so units later in the list are drawn
                                // after the projectile.
                                projectile.a(game.batch);
                            }
                        }
                    }

                    // Non-attackers have zero shake here, so they simply sit on their tiles.
                    u.mainSprite.b(map.lastMouseX + tileCoords[0] - shakeX - u.mainSprite.d() /2, map.lastMouseY + tileCoords[1] - shakeY - u.mainSprite.e() /2);
                }else {
                    // Reset so the next move starts its animation from zero.
                    u.animProgress = 0;
                    u.mainSprite.b(map.lastMouseX + tileCoords[0] - u.mainSprite.d() /2, map.lastMouseY + tileCoords[1] - u.mainSprite.e() /2);
                }

                //dead units are invisible
                if ( u.status == 2 )
                {
                    u.mainSprite.e(0f);

                    if (u.shieldSprite != null)
                    {
                        u.shieldSprite.e(0f);
                    }

                    if (u.portraitSprite != null)
                    {
                        u.portraitSprite.e(0f);
                    }

                    if (u.armorSprite != null)
                    {
                        u.armorSprite.e(0f);
                    }

                    if (u.weaponSprite != null)
                    {
                        u.weaponSprite.e(0f);
                    }
                }else{
                    u.mainSprite.e(1f);

                    if (u.shieldSprite != null)
                    {
                        u.shieldSprite.e(1f);
                    }

                    if (u.portraitSprite != null)
                    {
                        u.portraitSprite.e(1f);
                    }

                    if (u.armorSprite != null)
                    {
                        u.armorSprite.e(1f);
                    }

                    if (u.weaponSprite != null)
                    {
                        u.weaponSprite.e(1f);
                    }
                }

                // Equipment and portrait layers copy mainSprite's b() and c(), so they follow
                // moves and shakes. Draw order is shield, body, portrait, armor, weapon.
                if (u.shieldSprite != null)
                {
                    u.shieldSprite.b(u.mainSprite.b(), u.mainSprite.c());
                }

                if (u.portraitSprite != null)
                {
                    u.portraitSprite.b(u.mainSprite.b(), u.mainSprite.c());
                }

                if (u.armorSprite != null)
                {
                    u.armorSprite.b(u.mainSprite.b(), u.mainSprite.c());
                }

                if (u.weaponSprite != null)
                {
                    u.weaponSprite.b(u.mainSprite.b(), u.mainSprite.c());
                }

                if (u.shieldSprite != null)
                {
                    u.shieldSprite.a(game.batch);
                }

                u.mainSprite.a(game.batch);

                if (u.portraitSprite != null)
                {
                    u.portraitSprite.a(game.batch);
                }

                if (u.armorSprite != null)
                {
                    u.armorSprite.a(game.batch);
                }

                if (u.weaponSprite != null)
                {
                    u.weaponSprite.a(game.batch);
                }

                //damage numbers above units
                if ( u.damageNumber != null && u.damageNumber.age < 1 )
                {
                    // The number is centered over the unit using the width and height measured
                    // when it was created.
                    float labelX = u.mainSprite.b() + u.mainSprite.d() / 2 - u.damageNumber.width / 2;
                    float labelY = u.mainSprite.c() + u.mainSprite.e() / 2;
                    float labelBaseline = u.damageNumber.height / 2 + labelY;
                    String labelText = "-" + u.damageNumber.amount;
                    if (u.damageNumber.amount == 0) labelText = "0";

                    // Critical hits with nonzero damage shift the text right by ceil(3.5) = 4 and
                    // draw the skull just left of it.
                    if (u.damageNumber.hit && u.damageNumber.amount != 0)
                    {
                        Game.damageFont.a(game.batch, labelText, (float)Math.ceil(3.5) + labelX, labelBaseline);
                        criticalSkull.b((float)Math.round(labelX) - (float)Math.ceil(3.5) - 1, Math.round(labelBaseline) - 7 + 1);
                        criticalSkull.a(game.batch);
                    }else{
                        Game.damageFont.a(game.batch, labelText, labelX, labelBaseline);
                    }

                    // Ages by 1.5 per second of deltaTime, so a number shows for about 0.67
                    // seconds and the queued action waits that long.
                    u.damageNumber.age += deltaTime * 1.5f;
                }

                //health bar
                if ( u.status != 2 && u.showBar )
                {
                    // Color runs from green through yellow to red: at 75 % health green is 1 and
                    // red 0.5, at 50 % both are 1, at 25 % green is 0.5 and red 1.
                    float healthRatio = (float)u.hitPoints / u.maxHitPoints;
                    float greenValue = 1.0f - Math.max(0, 0.5f - healthRatio) / 0.5f;
                    float redValue = 1.0f - Math.max(0, healthRatio - 0.5f) / 0.5f;

                    //animate the bar while the damage number is shown
                    if (u.damageNumber != null)
                    {
                        // While a damage number exists the bar shrinks from the current ratio
                        // toward the ratio after subtracting its amount, one ratio unit per unit
                        // of age. Example: 10 maximum, 6 current, 3 damage give 0.6 and 0.3; at
                        // age 0.15 the bar shows 0.45, and from age 0.3 on it stays at 0.3.
                        float leftRatio = (float)Math.max(0, u.hitPoints - u.damageNumber.amount) / u.maxHitPoints;
                        healthRatio = (healthRatio - leftRatio) * (1 - Math.min(1, u.damageNumber.age / (healthRatio - leftRatio))) + leftRatio;
                    }

                    // The bar sits centered near the top of the unit; the fill gets ceil(ratio ×
                    // back width), so 0.45 of a width of 12 gives 6.
                    u.hpBarBack.b(u.mainSprite.b() + u.mainSprite.d()/2 - u.hpBarBack.d()/2, u.mainSprite.c() + u.mainSprite.e() - u.hpBarBack.e() + 1);
                    u.hpBarOutline.b(u.hpBarBack.b() - 1, u.hpBarBack.c() + 1);

                    u.hpBarFill.a((float)Math.ceil(healthRatio * u.hpBarBack.d()), u.hpBarFill.e());
                    u.hpBarFill.b(u.hpBarBack.b(), u.hpBarOutline.c());
                    u.hpBarFill.b(redValue, greenValue, 0, 1);

                    u.hpBarOutline.a(game.batch);
                    u.hpBarBack.a(game.batch);
                    u.hpBarFill.a(game.batch);
                }
            }
        }
    }

    /**
     * Draws the board in list order: underlay, base tile, overlay and water frame for each tile.
     * Selection markers appear only in action state 1 and only when no unit is current or the
     * current unit is a party member, so opponent turns and animations show a plain board.
     */
    private void drawTiles()
    {
        if ( Game.tacticalState != null )
        {
            for (int a = 0; a < map.tiles.b; a++)
            {
                MapTile t = map.tiles.a(a);

                if (t.underlaySprite != null)
                {
                    t.underlaySprite.a(game.batch);
                }

                t.sprite.a(game.batch);

                if (t.overlaySprite != null)
                {
                    t.overlaySprite.a(game.batch);
                }

                if (t.animation != null)
                {
                    game.batch.a(t.animation.a(elapsedTime + MapTile.animationOffset, true), t.sprite.b(), t.sprite.c());
                }

                // The markers below are drawn over the tile in this order: thick frame, pressed
                // frame, range shade, reachable frame, path shade, attention mark, attack frame.
                if ( ( map.currentUnit == null || map.currentUnit.side == 1 ) && map.actionState == 1 )
                {
                    if (t.highlighted)
                    {
                        map.frameThickSprite.b(t.sprite.b(), t.sprite.c());
                        map.frameThickSprite.a(game.batch);
                    }

                    if (t.pressed)
                    {
                        map.frameSprite.b(t.sprite.b(), t.sprite.c());
                        map.frameSprite.a(game.batch);
                    }

                    if (t.inRange)
                    {
                        map.rangeSprite.b(t.sprite.b(), t.sprite.c());
                        map.rangeSprite.a(game.batch);
                    }

                    // Reachable tiles are shown only while the board is paused after a failed move
                    // tap. Outside puzzles the tile is also grayed by drawing it again in
                    // grayColor and then restoring white.
                    if (map.isPaused && t.reachable)
                    {
                        map.reachableFrameSprite.b(t.sprite.b(), t.sprite.c());

                        if ( !Game.tacticalState.isPuzzle )
                        {
                            if (t.animation != null) {
                                game.batch.a(grayColor);
                                game.batch.a(t.animation.a(elapsedTime + MapTile.animationOffset, true), t.sprite.b(), t.sprite.c());
                                game.batch.a(whiteColor);
                            } else {
                                t.sprite.a(grayColor);
                                t.sprite.a(game.batch);
                                t.sprite.b(1, 1, 1, 1);
                            }
                        }

                        map.reachableFrameSprite.a(game.batch);
                    }

                    // Tiles on the stored path preview get the translucent path shade.
                    if (map.pathTiles != null && map.pathTiles.b > 0 && map.pathTiles.a(t, true))
                    {
                        map.pathSprite.b(t.sprite.b(), t.sprite.c());
                        map.pathSprite.a(game.batch);
                    }

                    // Lunge targets get the attention mark only when they are also reachable.
                    if (t.lungeTarget && t.reachable)
                    {
                        map.attentionSprite.b(t.sprite.b(), t.sprite.c());
                        map.attentionSprite.a(game.batch);
                    }

                    // Attackable tiles are always grayed before their red frame, in puzzles too.
                    if (t.attackable)
                    {
                        map.attackableFrameSprite.b(t.sprite.b(), t.sprite.c());

                        if (t.animation != null) {
                            game.batch.a(grayColor);
                            game.batch.a(t.animation.a(elapsedTime + MapTile.animationOffset, true), t.sprite.b(), t.sprite.c());
                            game.batch.a(whiteColor);
                        } else {
                            t.sprite.a(grayColor);
                            t.sprite.a(game.batch);
                            t.sprite.a(whiteColor);
                        }

                        map.attackableFrameSprite.a(game.batch);
                    }
                }
            }
        }
    }

    /**
     * Draws direction arrows only while lockedArrows is set. Attack targets get a red frame and
     * red arrows from the sprite with the same index; move targets get a yellow frame and arrows
     * with slots 0 and 3 swapped, so a move arrow uses the opposite vertical sprite of an attack
     * arrow in the same slot. Offsets like 12, 10 and 4 are fixed adjustments relative to the tile
     * sprite.
     */
    public void drawTileArrows()
    {
        if (map.lockedArrows)
        {
            for (MapTile t : map.tiles)
            {
                //red attack arrows
                if (t.attackMove)
                {
                    // attackFrameSprite and the arrow sprites serve both colors, so the color is
                    // set again before each draw.
                    map.attackFrameSprite.b(t.sprite.b(), t.sprite.c());
                    map.attackFrameSprite.a(redColor);
                    map.attackFrameSprite.a(game.batch);

                    if (t.attackArrows[1])
                    {
                        map.arrowSprites[1].b(t.sprite.b() + t.sprite.d() - map.arrowSprites[1].d() + 2, t.sprite.c() + t.sprite.e()  - map.arrowSprites[1].e() - 4);
                        map.arrowSprites[1].a(redColor);
                        map.arrowSprites[1].a(game.batch);
                    }

                    if (t.attackArrows[2])
                    {
                        map.arrowSprites[2].b(t.sprite.b() + t.sprite.d() - map.arrowSprites[2].d() + 1, t.sprite.c() + 4);
                        map.arrowSprites[2].a(redColor);
                        map.arrowSprites[2].a(game.batch);
                    }

                    if (t.attackArrows[3])
                    {
                        map.arrowSprites[3].b(t.sprite.b() + 12, t.sprite.c() - map.arrowSprites[3].e() + 1);
                        map.arrowSprites[3].a(redColor);
                        map.arrowSprites[3].a(game.batch);
                    }

                    if (t.attackArrows[5])
                    {
                        map.arrowSprites[5].b(t.sprite.b() - 1, t.sprite.c() + t.sprite.e()  - map.arrowSprites[5].e() - 4);
                        map.arrowSprites[5].a(redColor);
                        map.arrowSprites[5].a(game.batch);
                    }

                    if (t.attackArrows[4])
                    {
                        map.arrowSprites[4].b(t.sprite.b() - 1, t.sprite.c() + 5);
                        map.arrowSprites[4].a(redColor);
                        map.arrowSprites[4].a(game.batch);
                    }

                    if (t.attackArrows[0])
                    {
                        map.arrowSprites[0].b(t.sprite.b() + 12, t.sprite.c() + t.sprite.e());
                        map.arrowSprites[0].a(redColor);
                        map.arrowSprites[0].a(game.batch);
                    }
                }

                //yellow move arrows
                if (t.moveTarget)
                {
                    // Same frame sprite as the red marker, now in yellow.
                    map.attackFrameSprite.b(t.sprite.b(), t.sprite.c());
                    map.attackFrameSprite.a(yellowColor);
                    map.attackFrameSprite.a(game.batch);

                    if (t.moveArrows[1])
                    {
                        map.arrowSprites[1].b(t.sprite.b() + 10 - map.arrowSprites[1].d(), t.sprite.c() + t.sprite.e()*0 - map.arrowSprites[2].e() + 10);
                        map.arrowSprites[1].a(yellowColor);
                        map.arrowSprites[1].a(game.batch);
                    }

                    if (t.moveArrows[2])
                    {
                        map.arrowSprites[2].b(t.sprite.b() + 10 - map.arrowSprites[2].d(), t.sprite.c() + t.sprite.e()  - map.arrowSprites[2].e() - 4);
                        map.arrowSprites[2].a(yellowColor);
                        map.arrowSprites[2].a(game.batch);
                    }

                    if (t.moveArrows[3])
                    {
                        map.arrowSprites[0].b(t.sprite.b() + 12, t.sprite.c() - map.arrowSprites[0].e()*0 + 2);
                        map.arrowSprites[0].a(yellowColor);
                        map.arrowSprites[0].a(game.batch);
                    }

                    if (t.moveArrows[5])
                    {
                        map.arrowSprites[5].b(t.sprite.b() + t.sprite.d() - map.arrowSprites[4].d() - 3, t.sprite.c() + t.sprite.e()*0 - map.arrowSprites[2].e() + 10);
                        map.arrowSprites[5].a(yellowColor);
                        map.arrowSprites[5].a(game.batch);
                    }

                    if (t.moveArrows[4])
                    {
                        map.arrowSprites[4].b(t.sprite.b() + t.sprite.d() - map.arrowSprites[4].d() - 3, t.sprite.c() + t.sprite.e()  - map.arrowSprites[4].e() - 4);
                        map.arrowSprites[4].a(yellowColor);
                        map.arrowSprites[4].a(game.batch);
                    }

                    if (t.moveArrows[0])
                    {
                        map.arrowSprites[3].b(t.sprite.b() + 12, t.sprite.e() + t.sprite.c() - map.arrowSprites[3].e() - 1);
                        map.arrowSprites[3].a(yellowColor);
                        map.arrowSprites[3].a(game.batch);
                    }
                }
            }
        }
    }

    /**
     * Debug text in rows spaced virtualHeight/35 from the top; the active unit's row moves from
     * the fourth to the fifth slot when the attack queue row is printed.
     */
    public void drawDebugOverlay()
    {
        Game.smallFont.a(game.batch, "FPS: " + fps, 10, Game.virtualHeight - 10 - 0 * Game.virtualHeight / 35.0f);
        Game.smallFont.a(game.batch, "MODE: " + map.actionState, 10, Game.virtualHeight - 10 - Game.virtualHeight * 1 / 35.0f);

        int textY = 3;
        Game.smallFont.a(game.batch, "Turn: " + map.currentTick + " / " + map.turnLimit, 10, Game.virtualHeight - 10 - Game.virtualHeight * 2 / 35.0f);

        if (map.pendingActions != null)
        {
            textY = 4;
            Game.smallFont.a(game.batch, "Attack queue size: " + map.pendingActions.b, 10, Game.virtualHeight - 10 - Game.virtualHeight * 3 / 35.0f);
        }

        if (map.activeUnit != null)
        {
            Game.smallFont.a(game.batch, "Character: #" + map.activeUnit.uniqueId + " " + map.activeUnit.name + "(" + map.activeUnit.lastActedTurn + "), ref:" + map.activeUnit.initiative + ", " + map.activeUnit.tileX + "," + map.activeUnit.tileY, 10, Game.virtualHeight - 10 - textY * Game.virtualHeight / 35.0f);
        }
    }

    /**
     * Shows the description of abilityId for each party member that has it, at most once per two
     * ticks after the last hint. Every matching member gets a popup and abilityExplained, then the
     * unit with characterUniqueId is marked explained. If two ticks have not passed nothing is
     * marked, so selectNextUnit asks again on the unit's later turns.
     */
    public void explainAbility(int characterUniqueId, int abilityId)
    {
        if ( map.currentTick - hintTurn >= 2 )
        {
            for(CharacterState hss : Game.worldState.playerParty.members)
            {
                Backstory.getById(hss.backstory_id);

                if ( hss.hasAbility( abilityId) )
                {
                    Ability ability = Ability.getById(abilityId);

                    TextPopup hintPopup = new TextPopup(ability.name, hss.name + Game.formatText(hss.parseAbilityDescription(ability.description) ), null, TextPopup.MODE_NONE);

                    if (hintPopup.root != null) {
                        dialogQueue.a(hintPopup);
                        dialogGroup.b(hintPopup.root);
                    }

                    hintTurn = map.currentTick;

                    hss.abilityExplained = true;
                }
            }

            for (int a = 0; a < map.units.b; a++)
            {
                BattleUnit unit = map.units.a(a);
                if ( unit.uniqueId == characterUniqueId )
                {
                    unit.explained = true;
                    unit.getState().abilityExplained = true;
                    return;
                }
            }
        }
    }

    /**
     * Shortest findPath length from startTile to the tile of any unit whose side differs from
     * side. Returns null for a null start and 10000 when no path is found; paths of length 0 are
     * ignored.
     */
    public Integer nearestEnemyDistance(MapTile startTile, int side)
    {
        Integer dist = null;

        if ( startTile != null )
        {
            int minDist = 10000;

            for (int b = 0; b < map.units.b; ++b) {
                BattleUnit u = map.units.a(b);
                // Every unit of another side counts, not only side 1 or side 3.
                if (u.side != side) {
                    MapTile t = map.getTileAt(u.tileX, u.tileY);
                    if (t != null) {
                        //check path distance
                        com.badlogic.gdx.utils.a_2<MapTile> path = map.findPath(startTile, t);
                        if (path != null && path.b > 0 && path.b < minDist) {
                            minDist = path.b;
                        }
                    }
                }
            }

            dist = minDist;
        }

        return dist;
    }

    /**
     * Picks one action for a computer-controlled unit, in priority order: an attack move or attack
     * found on a shuffled tile list, a free neighbor for certain captured units, a move toward a
     * tile from which an opponent is in range but not adjacent, and finally a step toward the
     * nearest opponent. Each successful move returns at once; with no opponent left the battle may
     * end.
     */
    private void runEnemyTurn(BattleUnit unit)
    {
        if ( unit == null ) return;

        MapTile unitTile = map.getTileAt(unit.tileX, unit.tileY);

        // A missing tile is reported with error 106, and thrown in debug level 1, but the turn
        // carries on.
        if (unitTile == null)
        {
            String fmes = "";
            fmes += unit.tileX + "," + unit.tileY + " (";
            if (map.tiles != null) {
                fmes += map.tiles.b;
            } else {
                fmes += "null";
            }
            fmes += ")";
            Game.platform.reportError(106, fmes);
            if (Game.debugLevel == 1) throw new RuntimeException("getTileAtCoords is null! " + fmes);
        }

        com.badlogic.gdx.utils.a_2<MapTile> targets = new com.badlogic.gdx.utils.a_2<>(map.tiles);

        //shuffle target list
        targets.e();

        // Working on a shuffled copy makes the choice among equal targets random without
        // reordering map.tiles, which sets draw order.
        for (MapTile t : targets)
        {
            if (t.attackMove && unit.canMove)
            {
                map.moveUnit(unit, t);
                return;
            }
            // An area attacker keeps scanning and queues an attack on every attackable tile, then
            // continues into the movement steps below; any other unit stops after its first
            // attack.
            if (t.attackable)
            {
                map.queueAttackOnTile(unit, t);
                if (!unit.areaAttacker) return;
            }
        }

        float[] pos1 = map.getTileCoords(unitTile);

        // Only captured units with groupSize 0 and without needsReloadFlag take this step; when no
        // neighbor is free and walkable, or the unit cannot move, they fall through to the later
        // steps.
        if ( !unit.needsReloadFlag && unit.groupSize == 0 && unit.captured )
        {
            //captured units move to a random free neighbor
            com.badlogic.gdx.utils.a_2<MapTile> path = map.getNeighbors(unitTile);

            com.badlogic.gdx.utils.a_2<MapTile> openPath = new com.badlogic.gdx.utils.a_2<>();

            if ( path.b > 0 )
            {
                for(int a = 0; a < path.b; ++a)
                {
                    MapTile tt = path.a(a);

                    if (!tt.occupied && tt.walkable) openPath.a(tt);
                }
            }

            if ( openPath.b > 0 && unit.canMove )
            {
                map.moveUnit(unit, openPath.f());
                return;
            }
        }

        // Units flagged for reloading skip the positioning search and go straight to approaching
        // the nearest opponent.
        if (!unit.needsReloadFlag)
        {
            System.currentTimeMillis();

            //all free tiles
            com.badlogic.gdx.utils.a_2<MapTile> allPaths = new com.badlogic.gdx.utils.a_2<>();
            for(MapTile t : map.tiles)
            {
                if (!t.occupied && t.walkable && t != unitTile)
                {
                    allPaths.a(t);
                }
            }

            //free tiles from which an opponent can be attacked while keeping distance
            com.badlogic.gdx.utils.a_2<MapTile> good = new com.badlogic.gdx.utils.a_2<>();
            int total = 0;
            // A free tile is good when some living opponent stands within groupSize of it, that
            // opponent's tile is not a neighbor of it, and the nearest opponent by path is more
            // than 2 steps away; a tile is added once per opponent that meets this.
            for (MapTile t : allPaths)
            {
                com.badlogic.gdx.utils.a_2<MapTile> castAreaTiles = map.getTilesInRange(t, unit.groupSize, unit.side, true);

                if ( castAreaTiles.b > 0 )
                {
                    for (int d = 0; d < castAreaTiles.b; ++d) {
                        MapTile ct = castAreaTiles.a(d);
                        BattleUnit u = map.getUnitAt(ct.gridX, ct.gridY);
                        if (u != null && u.status == 1 && u.side != unit.side && !map.getNeighbors(ct).a(t, true))
                        {
                            int dist = nearestEnemyDistance(t, unit.side);
                            total++;
                            if ( dist > 2 )
                            {
                                good.a(t);
                            }
                        }
                    }
                }
            }

            MapTile bestTarget = null;
            int bestWeight = 99;
            // A good tile next to the unit is taken at once. Otherwise the good tile with the
            // shortest path wins and the unit moves to path.c() of that path, when that tile is
            // walkable and free. bestWeight starts at 99, so paths of 99 or more tiles are never
            // chosen.
            if ( good.b > 0 )
            {
                int choicesTotal = 0;
                for(MapTile t : good)
                {
                    if ( map.isAdjacent(unitTile, t) && unit.canMove)
                    {
                        map.moveUnit(unit, t);
                        return;
                    }

                    // findPath may return null for an unreachable tile; such tiles are skipped.
                    com.badlogic.gdx.utils.a_2<MapTile> path = map.findPath(unitTile, t);

                    choicesTotal++;

                    if ( path != null && path.b < bestWeight )
                    {
                        bestTarget = path.c();
                        bestWeight = path.b;
                        String destination="";
                        for(MapTile tt : path )
                        {
                            destination += tt.gridX + "," + tt.gridY + " -> ";
                        }
                    }
                }
            }

            if ( bestTarget != null && bestTarget.walkable && !bestTarget.occupied && unit.canMove )
            {
                map.moveUnit(unit, bestTarget);
                return;
            }
        }

        //move towards the closest opponent
        float bestDistance = 1.0E9f;
        BattleUnit bestUnit = null;

        // Fallback: the nearest living opponent by k.b over tile points. Units with avoidsPoisoned
        // skip opponents that carry ability id 11.
        for (BattleUnit u : map.units)
        {
            if ( u.status == 1 && u != unit && u.side != unit.side && (!unit.avoidsPoisoned || !u.abilityIds.a(Integer.valueOf(11), false)) )
            {
                float[] tmpPos = map.getTileCoords(map.getTileAt(u.tileX, u.tileY));

                float dist = com.badlogic.gdx.math.k.b(pos1[0], pos1[1], tmpPos[0], tmpPos[1]);

                if ( dist < bestDistance )
                {
                    bestDistance = dist;
                    bestUnit = u;
                }
            }
        }

        // With no opponent left the battle ends only if isPartyAtExit holds, which outside puzzles
        // it always does.
        if ( bestUnit == null )
        {
            //no opponents left
            if ( isPartyAtExit() )
            {
                endBattle();
            }
            return;
        }

        moveTowardTile(unit, map.getTileAt(bestUnit.tileX, bestUnit.tileY) );
    }

    /**
     * False for a lunging unit; otherwise true as soon as any living, non-lunging unit of another
     * side exists. skipTurn and selectNextUnit use it to decide whether skipping is restricted and
     * whether the battle is over.
     */
    public boolean hasOpposingUnits(BattleUnit u)
    {
        if ( !u.lunging )
        {
            for (BattleUnit unit : map.units) {
                if (!unit.lunging && unit.status == 1 && unit.side != u.side) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Tries the next step of findPath toward dest. When there is no path or moveUnit refuses, it
     * steps to the unoccupied neighbor closest to dest by k.b, or stays put when none is free.
     * Units that cannot move do nothing.
     */
    public void moveTowardTile(BattleUnit u, MapTile dest)
    {
        if ( u.canMove )
        {
            MapTile t = map.getTileAt(u.tileX, u.tileY);
            com.badlogic.gdx.utils.a_2<MapTile> path = map.findPath(t, dest);

            //pathfind to the tile - if it fails, step to the neighbor closest to it
            boolean pathOK = path != null && map.moveUnit(u, path.c());

            if ( !pathOK )
            {
                float[] destCoords = map.getTileCoords(dest);

                com.badlogic.gdx.utils.a_2<MapTile> allAround = map.getNeighbors(map.getTileAt(u.tileX, u.tileY));
                float bestDistance = 1.0E9f;
                MapTile newWaypoint = null;

                for (MapTile z : allAround)
                {
                    if ( !z.occupied )
                    {
                        float[] tmpPos = map.getTileCoords(z);
                        float dist = com.badlogic.gdx.math.k.b(destCoords[0], destCoords[1], tmpPos[0], tmpPos[1] );

                        if ( dist < bestDistance )
                        {
                            bestDistance = dist;
                            newWaypoint = z;
                        }
                    }
                }

                if (newWaypoint != null) map.moveUnit(u,newWaypoint);
            }
        }
    }

    /**
     * Picks the living unit with the highest initiative that has not acted in the current tick and
     * sets up its turn. Nothing happens when that unit is already currentUnit, which keeps the
     * per-frame call from redoing the setup or running runEnemyTurn again.
     */
    public void selectNextUnit()
    {
        int a = 0;
        if (map.actionState == 1)
        {
            //pick the living unit with the highest initiative that hasn't acted this turn
            BattleUnit candidate = null;
            int bestInitiative = -1;

            for (BattleUnit u : map.units)
            {
                // Strictly greater initiative wins, so ties go to the unit listed first, and a
                // unit with an initiative below 0 is never picked.
                if ( u.status == 1 && u.lastActedTurn < map.currentTick && u.initiative > bestInitiative )
                {
                    bestInitiative = u.initiative;
                    candidate = u;
                }
            }

            if (candidate != null && candidate != map.currentUnit)
            {
                infoGroup.d();

                // With no opponent left for the candidate and the party at the exit, the battle
                // ends instead of starting a turn.
                if ( !hasOpposingUnits(candidate) && isPartyAtExit() )
                {
                    endBattle();
                }else{
                    if (candidate.side == 1 && map.currentUnit != null) {}

                    map.highlightsClear();
                    map.currentUnit = candidate;

                    // Units that cannot move get no move targets.
                    boolean unitHasMoves = candidate.canMove ? map.computeMoves(candidate) : false;

                    //mark attack area
                    if (candidate.groupSize > 1)
                    {
                        // Units with groupSize above 1 shade every tile in their range.
                        Iterator<MapTile> iterator = map.getTilesInRange(map.getTileAt(candidate.tileX, candidate.tileY), candidate.groupSize, candidate.side, false).iterator();
                        while (iterator.hasNext())
                        {
                            iterator.next().inRange = true;
                        }

                        // Ability 5 is explained the first time such a party unit shows its range,
                        // when explainAbility's two-tick wait allows it.
                        if (candidate.side == 1 && candidate.hasAbility(5) && !candidate.explained)
                        {
                            explainAbility(candidate.uniqueId, 5);
                        }
                    }

                    if (candidate.side == 1 && candidate.hasAbility(12) )
                    {
                        // Lunge targets are computed before attacks, and ability 12 is explained
                        // only when at least one lunge target is also reachable.
                        map.computeLunges(candidate);

                        if (!candidate.explained) {
                            for (MapTile t : map.tiles)
                            {
                                if (t.lungeTarget && t.reachable)
                                {
                                    explainAbility(candidate.uniqueId, 12);
                                    break;
                                }
                            }
                        }
                    }

                    boolean canAttack = map.computeAttacks(candidate, false);

                    int attackType = map.getAttackType(candidate);

                    // Sweep attacks count as moves, so a unit whose only option is a sweep is not
                    // passed over below, and its arrows stay drawn.
                    if (map.countSweepAttacks(candidate) > 0)
                    {
                        map.lockedArrows = true;
                        unitHasMoves = true;
                    }

                    //hints
                    if (candidate.side == 1)
                    {
                        // The retreat hint needs more than one healthy enemy and more enemies than
                        // party members, or at least twice as many enemies as members. Example:
                        // with 3 members, 4 enemies of which 2 have more than 1 hit point qualify,
                        // and so do 6 enemies whatever their health.
                        if ( Game.tacticalState.arenaFightTier == 0 && !Game.worldState.shownHints.a(Integer.valueOf(10), false) )
                        {
                            int enemyCount = 0;
                            int healthyEnemyCount = 0;
                            for (BattleUnit u : map.units)
                            {
                                if ( u.side == 3 )
                                {
                                    enemyCount++;
                                    if (u.hitPoints > 1) healthyEnemyCount++;
                                }
                            }

                            if ( healthyEnemyCount > 1 && enemyCount > Game.worldState.playerParty.members.b || enemyCount >= Game.worldState.playerParty.members.b * 2 )
                            {
                                showHint("Retreat is an option", "Not all battles can be won or are worth fighting. Sometimes retreat is the wisest option. You will lose loot, supplies and reputation, but it's better than losing a party member.", 10);
                            }
                        }

                        // The reload hint, like every showHint hint, appears only once per saved
                        // world.
                        if (candidate.needsReload)
                        {
                            showHint("Needs to reload", candidate.getState().getFirstName() + " needs to reload his weapon before he can shoot again. " +
                                    "Reloading will take one turn. To reload, close this hint and tap on the reload icon in the bottom right corner.", 15);
                        }

                        // At most one attack-type hint per turn: types 3, 2 and 1 show hints 5, 4
                        // and 3 and lock the arrows, and the archer hint for effect 9 is checked
                        // only when none of them applies.
                        if (attackType == 3 )
                        {
                            showHint("Multiple attacks", Game.capitalize(BattleUnit.classNames[candidate.kind]) + " like " + candidate.getState().getFirstName() + " can combine multiple incidental attacks " +
                                    "while moving past and/or towards enemies. The number and directions of these attacks are indicated by the red arrows.", 5);
                            map.lockedArrows = true;
                        }else if (attackType == 2)
                        {
                            showHint("Sweeping attacks", Game.capitalize(BattleUnit.classNames[candidate.kind]) + " like " + candidate.getState().getFirstName() + " can make sweeping attacks by moving past enemies. He will automatically attack any enemy " +
                                    "he passes by. This type of attack doubles the chance of a critical hit - @, and can sometimes be used to put your party member into an advantageous position. The direction of this potentially useful attack " +
                                    "is indicated by the red arrow. ", 4);
                            map.lockedArrows = true;
                        }else if (attackType == 1)
                        {
                            showHint("Lunge attacks", Game.capitalize(BattleUnit.classNames[candidate.kind]) + " like " + candidate.getState().getFirstName() + " can make lunge attacks " +
                                    "at enemies by moving towards them from two spaces away, tripling the chance of a critical hit - @. The direction of this attack is " +
                                    "indicated by red arrow.", 3);
                            map.lockedArrows = true;
                        }else if (map.pendingEffectId == 9)
                        {
                            map.pendingEffectId = -1;
                            if (candidate.groupSize > 1 && candidate.side == 1) {
                                showHint("Hiding behind friendlies", "Archers can shoot at enemies while hiding immediately behind other party members. Since they feel " +
                                        "protected, they can be more precise which doubles their chance of a critical hit - @.", 9);
                            }
                            map.pendingEffectId = -1;
                        }
                    }

                    // A unit with no move and no attack passes automatically; if it needed
                    // reloading, the reload happens as part of that pass.
                    if (!unitHasMoves && !canAttack)
                    {
                        if ( candidate.needsReload ) candidate.needsReload = false;
                        candidate.lastActedTurn = map.currentTick;
                    }else if ( candidate.side == 1 && !candidate.captured )
                    {
                        // Party units that are not captured wait for input: the HUD is rebuilt,
                        // retreat turns red only when allowed, and wait turns gray when the unit
                        // may not skip.
                        map.activeUnit = candidate;

                        showUnitInfo();

                        if ( canRetreat() )
                        {
                            retreatButton.b(1, 0, 0, 1);
                        }else{
                            retreatButton.b(0.33f, 0.33f, 0.33f, 1);
                        }

                        if ( !map.activeUnit.hasAbility(0) && hasOpposingUnits(map.activeUnit) )
                        {
                            waitButton.b(0.33f, 0.33f, 0.33f, 1);
                        }else{
                            waitButton.b(1, 1, 1, 1);
                        }

                        // An empty list clears any path preview left from the previous unit.
                        map.pathTiles = new com.badlogic.gdx.utils.a_2<>();
                        map.actionState = 1;
                    }else{
                        // Other units, including captured party units, act at once through
                        // runEnemyTurn.
                        runEnemyTurn(candidate);
                    }

                    //poison takes effect once per turn
                    if ( candidate.knownTurn < map.currentTick )
                    {
                        // Poison applies once per unit per tick: knownTurn records the tick,
                        // applyPoison runs for the first id 11 entry only, and action state 3
                        // holds turn advance until animateUnits resets it the next frame.
                        boolean poisoned = false;

                        for (; a < candidate.abilityIds.b; ++a) {
                            if ( candidate.abilityIds.a(a).intValue() == 11 && !poisoned )
                            {
                                map.applyPoison(candidate);
                                map.actionState = 3;
                                poisoned = true;
                            }

                            candidate.knownTurn = map.currentTick;
                        }
                    }
                }
            }
        }
    }

    /**
     * Shows a hint only when no popup is open and hintId is not yet in worldState.shownHints. The
     * id is recorded at once, so each hint appears at most once for the saved world. Returns
     * whether the popup was shown.
     */
    public boolean showHint(String hintTitle, String hintDescription, int hintId)
    {
        boolean success = false;

        if ( dialogQueue.b <= 0 && !Game.worldState.shownHints.a(Integer.valueOf(hintId), false))
        {
            TextPopup popup = new TextPopup(hintTitle, hintDescription, null, TextPopup.MODE_NONE);
            dialogQueue.a(popup);
            dialogGroup.b(popup.root);

            Game.worldState.shownHints.a(Integer.valueOf(hintId));

            hintTurn = map.currentTick;

            success = true;
        }

        return success;
    }

    /**
     * Unlike showHint this is not recorded, so it repeats on every refused attack, but only while
     * no popup is open.
     */
    void showReloadHint(BattleUnit unit)
    {
        if (unit != null && dialogQueue.b <= 0)
        {
            String hintTitle = "Needs to reload";
            String hintDescription = unit.getState().getFirstName() + " needs to reload his weapon before he can shoot again. " +
                    "Reloading will take one turn. To reload, close this hint and tap on the reload icon in the bottom right corner.";
            TextPopup popup = new TextPopup(hintTitle, hintDescription, null, TextPopup.MODE_NONE);
            dialogQueue.a(popup);
            dialogGroup.b(popup.root);

            if (Game.soundOn && Game.popupSound != null) Game.popupSound.a();
        }
    }

    /**
     * Rebuilds the active party unit's HUD in infoGroup: icon slots, level and name, then hit
     * points, attack range, defense and critical chance, each with an icon centered above its
     * number and a transparent frame that opens an explanation popup. Each number sits uiSpacing
     * to the right of the previous one. Dead, non-party or missing active units leave the group
     * empty.
     */
    void showUnitInfo()
    {
        infoGroup.d();

        if ( map.activeUnit != null && map.activeUnit.status != 2 && map.activeUnit.side == 1)
        {
            com.badlogic.gdx.graphics.b_2 colorWhite = new com.badlogic.gdx.graphics.b_2(1, 1, 1, 1);
            new com.badlogic.gdx.graphics.b_2(0.3f, 0.3f, 0.3f, 1);

            // iconNames is indexed by kind, so every kind needs an entry there.
            String unitIcon = BattleUnit.iconNames[map.activeUnit.kind];

            com.badlogic.gdx.graphics.g2d.k unitIconSprite = charactersAtlas.c(unitIcon);

            com.badlogic.gdx.graphics.g2d.k equippedWeaponIcon = null;

            Item equippedWeaponItem = Item.findWeapon(map.activeUnit.weaponId);
            if ( equippedWeaponItem != null && equippedWeaponItem.iconType != 0 )
            {
                equippedWeaponIcon = Game.paperUiAtlas.c(equippedWeaponItem.spriteName);
            }

            // The weapon's paper icon replaces the class icon unless the class icon is
            // "icon_civilian".
            if ( equippedWeaponIcon != null && !unitIcon.equals("icon_civilian") ) unitIconSprite = equippedWeaponIcon;

            com.badlogic.gdx.graphics.g2d.k equippedShieldIcon = null;

            Item shieldItem = Item.findShield(map.activeUnit.shieldId);
            if ( shieldItem != null && shieldItem.iconType != 0 )
            {
                equippedShieldIcon = Game.paperUiAtlas.c(shieldItem.spriteName);
            }

            // The wait and reload buttons get opposite flags depending on needsReload.
            if ( map.activeUnit.needsReload )
            {
                waitButton.a(false);
                reloadButton.a(true);
            }else{
                waitButton.a(true);
                reloadButton.a(false);
            }

            com.badlogic.gdx.f.a.a.c levelLabel = new com.badlogic.gdx.f.a.a.c("" + map.activeUnit.level, Game.statLabelStyle);
            levelLabel.a(0, 1);

            // The level number gets a(false) for civilians and for level 0.
            if ( unitIcon.equals("icon_civilian") || map.activeUnit.level == 0)
            {
                levelLabel.a(false);
            }

            com.badlogic.gdx.f.a.a.c nameLabel = new com.badlogic.gdx.f.a.a.c(map.activeUnit.name, Game.subtitleStyle);
            nameLabel.b(12);
            nameLabel.a(0, unitIconSprite.e() + 3 + Game.labelGap);
            infoGroup.b(nameLabel);

            com.badlogic.gdx.f.a.a.b_2 shieldSlot = new com.badlogic.gdx.f.a.a.b_2();
            com.badlogic.gdx.f.a.a.b_2 weaponSlot = new com.badlogic.gdx.f.a.a.b_2();

            if ( unitIconSprite != null )
            {
                if (equippedShieldIcon != null) {
                    shieldSlot.a(new com.badlogic.gdx.f.a.b.k(equippedShieldIcon));
                    shieldSlot.b(equippedShieldIcon.d(), equippedShieldIcon.e());
                    shieldSlot.a(3, 0);
                }

                weaponSlot.a(new com.badlogic.gdx.f.a.b.k(unitIconSprite));
                weaponSlot.b(unitIconSprite.d(), unitIconSprite.e());
                weaponSlot.a(0, 0);

                if ( equippedWeaponIcon != null )
                {
                    weaponSlot.b(-1);
                }

                // Same tap handling as the screen buttons; it dims the weapon slot and copies its
                // color to the shield slot. A completed tap shows the class description, if the
                // class has one, plus the weapon's descriptionFormat.
                weaponSlot.a(new com.badlogic.gdx.f.a.b.d()
                {
                    boolean pressed = false;
                    boolean clicked = false;

                    @Override
                    public boolean a (com.badlogic.gdx.f.a.f event, float x, float y, int pointer, int button)
                    {
                        pressed = true;
                        clicked = true;

                        weaponSlot.b(0.5f,0.5f,0.5f, 1);
                        if (shieldSlot != null) shieldSlot.a(weaponSlot.u());

                        return true;
                    }

                    @Override
                    public void a(com.badlogic.gdx.f.a.f event, float x, float y, int pointer, com.badlogic.gdx.f.a.b_2 fromActor)
                    {
                        clicked = true;
                        if (pressed)
                        {
                            weaponSlot.b(0.5f,0.5f,0.5f, 1);
                            if (shieldSlot != null) shieldSlot.a(weaponSlot.u());
                        }
                        super.a(event, x, y, pointer, fromActor);
                    }

                    @Override
                    public void b(com.badlogic.gdx.f.a.f event, float x, float y, int pointer, com.badlogic.gdx.f.a.b_2 fromActor)
                    {
                        if (pressed)
                        {
                            weaponSlot.b(1,1,1,1);
                            if (shieldSlot != null) shieldSlot.a(weaponSlot.u());
                        }
                        clicked = false;
                        super.b(event, x, y, pointer, fromActor);
                    }

                    @Override
                    public void b(com.badlogic.gdx.f.a.f event, float x, float y, int pointer, int button)
                    {
                        pressed = false;
                        weaponSlot.b(1,1,1,1);
                        if (shieldSlot != null) shieldSlot.a(weaponSlot.u());

                        if (clicked && !battleEnded && BattleUnit.descriptions.length > map.activeUnit.kind && !BattleUnit.descriptions[map.activeUnit.kind].equals(""))
                        {
                            String additionalInfo = "";
                            Item weaponItem = Item.findWeapon(map.activeUnit.weaponId);
                            if (weaponItem != null && !weaponItem.descriptionFormat.equals("")) {
                                String NL = "\n";

                                if (!NL.equals("\n")) additionalInfo += NL + " ";
                                else additionalInfo += NL;

                                // The format gets one argument, the unit's first name.
                                additionalInfo += String.format(weaponItem.descriptionFormat, map.activeUnit.getState().getFirstName());
                            }
                            // The text under the description always gets at least a line break.
                            if (additionalInfo.equals("")) additionalInfo = "\n";

                            TextPopup popup = new TextPopup(Game.capitalize(BattleUnit.classNames[map.activeUnit.kind]), BattleUnit.descriptions[map.activeUnit.kind] + additionalInfo, null, TextPopup.MODE_NONE, TextPopup.ALIGN_LEFT);
                            dialogQueue.a(popup);
                            dialogGroup.b(popup.root);

                            if (Game.soundOn && Game.popupSound != null) Game.popupSound.a();
                        }
                    }
                });

                if (equippedShieldIcon != null) infoGroup.b(shieldSlot);
                infoGroup.b(weaponSlot);
            }

            levelLabel.a(com.badlogic.gdx.f.a.i.disabled);
            infoGroup.b(levelLabel);

            com.badlogic.gdx.f.a.a.c hpLabel = new com.badlogic.gdx.f.a.a.c(String.valueOf(map.activeUnit.hitPoints), Game.statLabelStyle);
            hpLabel.b(12);

            // The hit point label follows the shield slot when there is one, otherwise the weapon
            // slot.
            float nextX = weaponSlot.i() + weaponSlot.k() + uiSpacing;

            if ( equippedShieldIcon != null ) nextX = shieldSlot.i() + shieldSlot.k() + uiSpacing;

            hpLabel.a(nextX, 1);
            infoGroup.b(hpLabel);

            //HIT POINTS HUD

            com.badlogic.gdx.graphics.g2d.k hpIconSprite = charactersAtlas.c("heart");

            com.badlogic.gdx.f.a.a.b_2 hpIcon = new com.badlogic.gdx.f.a.a.b_2();
            hpIcon.a(new com.badlogic.gdx.f.a.b.k(hpIconSprite));
            hpIcon.b(hpIconSprite.d(), hpIconSprite.e() );
            hpIcon.a(hpLabel.i() + hpLabel.k() / 2 - hpIcon.k() / 2, hpLabel.j() + hpLabel.l() + 1);
            infoGroup.b(hpIcon);

            //show poison effect for poisoned units
            if ( map.activeUnit.abilityIds.a(Integer.valueOf(11), false) )
            {
                com.badlogic.gdx.graphics.g2d.k poisonedIconSprite = charactersAtlas.c("poisoned");
                com.badlogic.gdx.f.a.a.b_2 poisonedIcon = new com.badlogic.gdx.f.a.a.b_2();
                poisonedIcon.a(new com.badlogic.gdx.f.a.b.k(poisonedIconSprite));
                poisonedIcon.b(poisonedIconSprite.d(), poisonedIconSprite.e() );
                poisonedIcon.a(hpIcon.i(), hpIcon.j());
                infoGroup.b(poisonedIcon);
            }

            com.badlogic.gdx.f.a.a.b_2 hpIconFrame = new com.badlogic.gdx.f.a.a.b_2();
            hpIconFrame.a(new com.badlogic.gdx.f.a.b.k(charactersAtlas.c("white")));
            hpIconFrame.b(1f, 0, 0, 0f);
            // The frame has alpha 0, covers label and icon with 2 units of padding on each side,
            // and carries the tap listener.
            hpIconFrame.b(Math.max(hpLabel.k(), hpIcon.k()) + 4, hpIcon.l() + hpLabel.l() + 4);
            hpIconFrame.a(Math.min(hpIcon.i(), hpLabel.i()) - 2, hpLabel.j() - 2);
            infoGroup.b(hpIconFrame);

            hpIconFrame.a(new com.badlogic.gdx.f.a.b.d()
            {
                boolean pressed = false;
                boolean clicked = false;

                @Override
                public boolean a (com.badlogic.gdx.f.a.f event, float x, float y, int pointer, int button)
                {
                    pressed = true;
                    clicked = true;

                    hpIcon.b(1f,1f,1f, 0.5f);

                    return true;
                }

                @Override
                public void a(com.badlogic.gdx.f.a.f event, float x, float y, int pointer, com.badlogic.gdx.f.a.b_2 fromActor)
                {
                    clicked = true;
                    if (pressed)
                    {
                        hpIcon.b(1f,1f,1f, 0.5f);
                    }
                    super.a(event, x, y, pointer, fromActor);
                }

                @Override
                public void b(com.badlogic.gdx.f.a.f event, float x, float y, int pointer, com.badlogic.gdx.f.a.b_2 fromActor)
                {
                    if (pressed)
                    {
                        hpIcon.a(colorWhite);
                    }
                    clicked = false;
                    super.b(event, x, y, pointer, fromActor);
                }

                @Override
                public void b(com.badlogic.gdx.f.a.f event, float x, float y, int pointer, int button)
                {
                    pressed = false;
                    hpIcon.a(colorWhite);

                    if (clicked && !battleEnded )
                    {
                        String s;

                        // Arena fights explain a knock-out instead of death.
                        if (Game.tacticalState.arenaFightTier > 0)
                            s = "This is the number of hit points the party member can absorb before being knocked out. This is an arena fight, so being knocked out will only result in loss of resolve. In a real battle, being knocked out would most likely result in death.";
                        else
                            s = "This is the number of hit points the party member can absorb before being killed. Losing more than half of hit points will cause the party member to lose some of his resolve after the battle, assuming he even survives.";

                        // Each ability id 11 entry adds 2 hit points of loss per turn, so two
                        // entries give 4. One entry already gives 2, so the plural wording is
                        // always used.
                        if ( map.activeUnit.abilityIds.a(Integer.valueOf(11), false)){
                            int hpLoss = 0;
                            int a = 0;
                            String lossWord = "hit point";
                            while ( a < map.activeUnit.abilityIds.b )
                            {
                                if ( map.activeUnit.abilityIds.a(a).intValue() == 11 )
                                {
                                    hpLoss += 2;
                                }
                                ++a;
                                if ( hpLoss > 1 ) lossWord = "hit points";
                            }

                            s += "\n" + map.activeUnit.getState().getFirstName() + " has been poisoned and will lose " + hpLoss + " " + lossWord + " per turn.";
                        }

                        TextPopup popup = new TextPopup(Game.capitalize("Hit points"), s, null, TextPopup.MODE_NONE, TextPopup.ALIGN_LEFT);
                        dialogQueue.a(popup);
                        dialogGroup.b(popup.root);

                        if (Game.soundOn && Game.popupSound != null) Game.popupSound.a();
                    }
                }
            });

            // getAttackStats supplies minimum and maximum damage at indices 0 and 1, truncated to
            // whole numbers here, and the critical chance at index 2.
            float[] unitDamage = map.activeUnit.getAttackStats();

            com.badlogic.gdx.f.a.a.c minMaxWeaponDamageLabel = new com.badlogic.gdx.f.a.a.c((int)unitDamage[0] + "-" + (int)unitDamage[1], Game.statLabelStyle);
            minMaxWeaponDamageLabel.b(12);
            minMaxWeaponDamageLabel.a(hpLabel.i() + hpLabel.k() + uiSpacing, hpLabel.j());
            infoGroup.b(minMaxWeaponDamageLabel);

            com.badlogic.gdx.graphics.g2d.k damageIconSprite = charactersAtlas.c("attack_fist");

            com.badlogic.gdx.f.a.a.b_2 damageIcon = new com.badlogic.gdx.f.a.a.b_2();
            damageIcon.a(new com.badlogic.gdx.f.a.b.k(damageIconSprite));
            damageIcon.b(damageIconSprite.d(), damageIconSprite.e() );
            damageIcon.a(minMaxWeaponDamageLabel.i() + minMaxWeaponDamageLabel.k()/2 - damageIcon.k()/2, hpIcon.j());
            infoGroup.b(damageIcon);

            com.badlogic.gdx.f.a.a.b_2 weaponFrame = new com.badlogic.gdx.f.a.a.b_2();
            weaponFrame.a(new com.badlogic.gdx.f.a.b.k(charactersAtlas.c("white")));
            weaponFrame.b(1f, 0, 0, 0f);
            weaponFrame.b(Math.max(minMaxWeaponDamageLabel.k(), damageIcon.k()) + 4, damageIcon.l() + minMaxWeaponDamageLabel.l() + 4);
            weaponFrame.a(Math.min(damageIcon.i(), minMaxWeaponDamageLabel.i()) - 2, minMaxWeaponDamageLabel.j() - 2);
            infoGroup.b(weaponFrame);

            weaponFrame.a(new com.badlogic.gdx.f.a.b.d()
            {
                boolean pressed = false;
                boolean clicked = false;

                @Override
                public boolean a (com.badlogic.gdx.f.a.f event, float x, float y, int pointer, int button)
                {
                    pressed = true;
                    clicked = true;

                    damageIcon.b(1f,1f,1f, 0.5f);

                    return true;
                }

                @Override
                public void a(com.badlogic.gdx.f.a.f event, float x, float y, int pointer, com.badlogic.gdx.f.a.b_2 fromActor)
                {
                    clicked = true;
                    if (pressed)
                    {
                        damageIcon.b(1f,1f,1f, 0.5f);
                    }
                    super.a(event, x, y, pointer, fromActor);
                }

                @Override
                public void b(com.badlogic.gdx.f.a.f event, float x, float y, int pointer, com.badlogic.gdx.f.a.b_2 fromActor)
                {
                    if (pressed)
                    {
                        damageIcon.a(colorWhite);
                    }
                    clicked = false;
                    super.b(event, x, y, pointer, fromActor);
                }

                @Override
                public void b(com.badlogic.gdx.f.a.f event, float x, float y, int pointer, int button)
                {
                    pressed = false;
                    damageIcon.a(colorWhite);

                    if (clicked && !battleEnded )
                    {
                        String s = "This represents the range of attack damage this party member's weapon can inflict on the enemy, not counting any critical attack bonus and not accounting for enemy's defenses.";

                        TextPopup popup = new TextPopup(Game.capitalize("Attack"), s, null, TextPopup.MODE_NONE, TextPopup.ALIGN_LEFT);
                        dialogQueue.a(popup);
                        dialogGroup.b(popup.root);

                        if (Game.soundOn && Game.popupSound != null) Game.popupSound.a();
                    }
                }
            });

            // The second defense modifier as a truncated percentage, so 0.257 shows 25 %.
            int defensePercent = (int)(map.activeUnit.getState().getDefenseModifiers()[1] * 100f);

            com.badlogic.gdx.f.a.a.c defenseLabel = new com.badlogic.gdx.f.a.a.c(defensePercent + "%", Game.statLabelStyle);
            defenseLabel.b(12);
            defenseLabel.a( minMaxWeaponDamageLabel.i() + minMaxWeaponDamageLabel.k() + uiSpacing, minMaxWeaponDamageLabel.j());
            infoGroup.b(defenseLabel);

            com.badlogic.gdx.graphics.g2d.k defenseIconSprite = charactersAtlas.c("shield");

            com.badlogic.gdx.f.a.a.b_2 defenseIcon = new com.badlogic.gdx.f.a.a.b_2();
            defenseIcon.a(new com.badlogic.gdx.f.a.b.k(defenseIconSprite));
            defenseIcon.b(defenseIconSprite.d(), defenseIconSprite.e() );
            defenseIcon.a(defenseLabel.i() + defenseLabel.k()/2 - defenseIcon.k()/2 - 1, hpIcon.j());
            infoGroup.b(defenseIcon);

            com.badlogic.gdx.f.a.a.b_2 defenseFrame = new com.badlogic.gdx.f.a.a.b_2();
            defenseFrame.a(new com.badlogic.gdx.f.a.b.k(charactersAtlas.c("white")));
            defenseFrame.b(1f, 0, 0, 0f);
            defenseFrame.b(Math.max(defenseLabel.k(), defenseIcon.k()) + 4, defenseIcon.l() + defenseLabel.l() + 4);
            defenseFrame.a(Math.min(defenseLabel.i(), defenseIcon.i()) - 2, defenseLabel.j() - 2);
            infoGroup.b(defenseFrame);

            defenseFrame.a(new com.badlogic.gdx.f.a.b.d()
            {
                boolean pressed = false;
                boolean clicked = false;

                @Override
                public boolean a (com.badlogic.gdx.f.a.f event, float x, float y, int pointer, int button)
                {
                    pressed = true;
                    clicked = true;

                    defenseIcon.b(1f,1f,1f, 0.5f);

                    return true;
                }

                @Override
                public void a(com.badlogic.gdx.f.a.f event, float x, float y, int pointer, com.badlogic.gdx.f.a.b_2 fromActor)
                {
                    clicked = true;
                    if (pressed)
                    {
                        defenseIcon.b(1f,1f,1f, 0.5f);
                    }
                    super.a(event, x, y, pointer, fromActor);
                }

                @Override
                public void b(com.badlogic.gdx.f.a.f event, float x, float y, int pointer, com.badlogic.gdx.f.a.b_2 fromActor)
                {
                    if (pressed)
                    {
                        defenseIcon.a(colorWhite);
                    }
                    clicked = false;
                    super.b(event, x, y, pointer, fromActor);
                }

                @Override
                public void b(com.badlogic.gdx.f.a.f event, float x, float y, int pointer, int button)
                {
                    pressed = false;
                    defenseIcon.a(colorWhite);

                    if (clicked && !battleEnded )
                    {
                        String s = "This number represents the percentage of damage the party member's armor, shield and/or parrying will deflect.";

                        TextPopup popup = new TextPopup(Game.capitalize("Defense"), s, null, TextPopup.MODE_NONE, TextPopup.ALIGN_LEFT);
                        dialogQueue.a(popup);
                        dialogGroup.b(popup.root);

                        if (Game.soundOn && Game.popupSound != null) Game.popupSound.a();
                    }
                }
            });

            // Same truncation: a critical chance of 0.129 shows 12 %.
            int criticalPercent = (int)(map.activeUnit.getAttackStats()[2]  * 100f);

            com.badlogic.gdx.f.a.a.c criticalLabel = new com.badlogic.gdx.f.a.a.c(criticalPercent + "%", Game.statLabelStyle);
            criticalLabel.b(12);
            criticalLabel.a( defenseLabel.i() + defenseLabel.k() + uiSpacing, defenseLabel.j());
            infoGroup.b(criticalLabel);

            com.badlogic.gdx.graphics.g2d.k criticalIconSprite = Game.paperUiAtlas.c("criticalskull");

            com.badlogic.gdx.f.a.a.b_2 criticalIcon = new com.badlogic.gdx.f.a.a.b_2();
            criticalIcon.a(new com.badlogic.gdx.f.a.b.k(criticalIconSprite));
            criticalIcon.b(criticalIconSprite.d(), criticalIconSprite.e() );
            criticalIcon.a(criticalLabel.i() + criticalLabel.k()/2 - criticalIcon.k()/2 - 1, hpIcon.j());
            infoGroup.b(criticalIcon);

            com.badlogic.gdx.f.a.a.b_2 criticalFrame = new com.badlogic.gdx.f.a.a.b_2();
            criticalFrame.a(new com.badlogic.gdx.f.a.b.k(charactersAtlas.c("white")));
            criticalFrame.b(1f, 0, 0, 0f);
            criticalFrame.b(Math.max(criticalLabel.k(), criticalIcon.k()) + 4, criticalIcon.l() + criticalLabel.l() + 4);
            criticalFrame.a(Math.min(criticalLabel.i(), criticalIcon.i()) - 2, criticalLabel.j() - 2);
            infoGroup.b(criticalFrame);

            criticalFrame.a(new com.badlogic.gdx.f.a.b.d()
            {
                boolean pressed = false;
                boolean clicked = false;

                @Override
                public boolean a (com.badlogic.gdx.f.a.f event, float x, float y, int pointer, int button)
                {
                    pressed = true;
                    clicked = true;

                    criticalIcon.b(1f,1f,1f, 0.5f);

                    return true;
                }

                @Override
                public void a(com.badlogic.gdx.f.a.f event, float x, float y, int pointer, com.badlogic.gdx.f.a.b_2 fromActor)
                {
                    clicked = true;
                    if (pressed)
                    {
                        criticalIcon.b(1f,1f,1f, 0.5f);
                    }
                    super.a(event, x, y, pointer, fromActor);
                }

                @Override
                public void b(com.badlogic.gdx.f.a.f event, float x, float y, int pointer, com.badlogic.gdx.f.a.b_2 fromActor)
                {
                    if (pressed)
                    {
                        criticalIcon.a(colorWhite);
                    }
                    clicked = false;
                    super.b(event, x, y, pointer, fromActor);
                }

                @Override
                public void b(com.badlogic.gdx.f.a.f event, float x, float y, int pointer, int button)
                {
                    pressed = false;
                    criticalIcon.a(colorWhite);

                    if (clicked && !battleEnded )
                    {
                        String s = "This number represents the chance of the party member's attacks scoring critical hits which deal more damage than ordinary attacks. Fencers' sweep and lunge attacks double and triple critical chance respectively.";

                        TextPopup popup = new TextPopup(Game.capitalize("Critical"), s, null, TextPopup.MODE_NONE, TextPopup.ALIGN_LEFT);
                        dialogQueue.a(popup);
                        dialogGroup.b(popup.root);

                        if (Game.soundOn && Game.popupSound != null) Game.popupSound.a();
                    }
                }
            });
        }
    }  //end -- showUnitInfo

    /**
     * Per-frame method: tracks time and fps, then either runs the exit branch once exitReady is
     * set or draws the battle. The exit branch applies the quest consequences of the result, saves
     * through e() and opens the encounter screen or the world map. The draw branch finishes asset
     * loading, runs both fades, advances turns and draws board, units, arrows and popups.
     */
    @Override
    public void a( float f ) {

        deltaTime = f;
        elapsedTime += f;
        fpsTimer += f;

        frameCount++;

        // Each accumulated second adds one to the party's played seconds; the timer resets to 0
        // and drops the remainder.
        if ( fpsTimer >= 1 )
        {
            Game.worldState.playerParty.secondsPlayed++;

            fpsTimer = 0;
            fps = frameCount;
            frameCount = 0;
        }

        if (exitReady)
        {
            boolean guestLocationCreated = false;
            boolean puzzleExitHandled = false;
            boolean noQuestLocation = true;
            boolean questFailed = false;
            boolean partyWiped = false;

            // Arena fights move exitedLocationOnTurn two turns back.
            if ( Game.tacticalState.arenaFightTier > 0 ) Game.worldState.playerParty.exitedLocationOnTurn = Game.worldState.currentTurn - 2;

            // Quest consequences below run for victory and retreat only; on a defeat this block is
            // skipped and partyWiped stays false.
            if ( Game.tacticalState.result != 2 )
            {
                if ( Game.tacticalState.questID >= 0 )
                {
                    // Skipped when questID is negative or the quest is not found.
                    Quest quest = Game.worldState.getQuestById( Game.tacticalState.questID );

                    if ( quest != null )
                    {
                        QuestStage questStage = quest.getCurrentStage();

                        QuestType questType = Quest.getQuestType(quest.type);

                        // The stage type must index QuestStage.stageLocationType and its row must
                        // have at least 3 entries before a follow-up location can be chosen.
                        if ( questStage.type < QuestStage.stageLocationType.length
                                && QuestStage.stageLocationType[questStage.type].length >= 3 )
                        {
                            //index into stageLocationType: 1 = victory, 2 = retreat, 3 = principal lost
                            int newLocation = 0;

                            if ( Game.tacticalState.result == 1 )
                            {
                                // Victory completes the stage, except for stage types 46, 88, 59,
                                // 79 and 74, which also get no follow-up location.
                                if ( questStage.type != 46 && questStage.type != 88 && questStage.type != 59 && questStage.type != 79
                                        && questStage.type != 74 )
                                {
                                    questStage.completed = true;
                                    newLocation = 1;
                                }
                            }else if ( Game.tacticalState.result == 3 )
                            {
                                // Retreat costs twice the quest's reputation reward, so a reward
                                // of 10 costs 20. A stage that allows retreat is completed, quest
                                // type 31 gets status 1, and any other quest is added to
                                // failedQuests.
                                if ( !questStage.retreatChangesNothing )
                                {
                                    Game.worldState.playerParty.addReputation(-quest.reputationReward * 2);

                                    if ( questStage.retreatAllowed )
                                    {
                                        questStage.completed = true;
                                    }else if ( quest.type == 31 )
                                    {
                                        quest.status = 1;
                                    }else{
                                        if (quest.type == 36)
                                        {
                                            Game.worldState.playerParty.removeCondition(123);
                                            Game.worldState.playerParty.removeCondition(122);
                                            Game.worldState.playerParty.removeCondition(121);
                                        }

                                        // failedQuests is capped: with 5 or more entries the first
                                        // one goes before the new one is added, so a list of 5
                                        // stays at 5.
                                        if (Game.worldState.playerParty.failedQuests.b > 4) Game.worldState.playerParty.failedQuests.b(0);
                                        Game.worldState.playerParty.failedQuests.a(quest);
                                        Game.worldState.playerParty.activeQuests.c(quest, true);
                                    }

                                    questFailed = true;
                                    newLocation = 2;
                                }
                            }

                            // If the quest's principal is on the board and not alive, the quest
                            // gets status 1 and location slot 3, or slot 2 for stage 23 when the
                            // battle was not won, and the unit's id is recorded.
                            if ( questType.principalId > -1 && !questStage.principalDone )
                            {
                                for (int b = 0; b < map.units.b; b++) {
                                    BattleUnit u = map.units.a(b);
                                    if (u.hero != null && questType.principalId == u.hero.id) {
                                        if ( u.status != 1 )
                                        {
                                            newLocation = 3;
                                            if ( questStage.type == 23 && Game.tacticalState.result != 1 ) newLocation = 2;
                                            Game.tacticalState.principalLostId = u.uniqueId;
                                            com.badlogic.gdx.g.a.a("hl_", "Tactical().render() - failing quest " + questType.title + " because the principal was lost!");
                                            quest.status = 1;
                                        }
                                        break;
                                    }
                                }
                            }

                            // A location is made only when the chosen slot exists in the row and
                            // holds a value above -1.
                            if ( newLocation > 0 && QuestStage.stageLocationType[questStage.type].length > newLocation
                                    && QuestStage.stageLocationType[questStage.type][newLocation] > -1 )
                            {
                                // The new location sits at the party's position and carries the
                                // quest's name and uniqueID.
                                Game.worldState.encounterLocation = new Location( QuestStage.stageLocationType[questStage.type][newLocation], Game.worldState.playerParty.x, Game.worldState.playerParty.y, Quest.questNames[quest.type], "random", quest.uniqueID);
                                noQuestLocation = false;
                            }
                        }
                    }
                }

                Game.worldState.playerParty.pruneFailedQuests();

                boolean aliveAlly = false;

                for (int a = 0; a < map.units.b; a++)
                {
                    BattleUnit u = map.units.a(a);

                    // aliveAlly counts only living side 1 units that are actual party members, so
                    // a living quest guest alone still leaves the party wiped.
                    if ( !aliveAlly && u.side == 1 && u.status == 1 && Game.worldState.playerParty.getPartyMemberByUniqueID(u.uniqueId, false) != null ) aliveAlly = true;

                    //guests belonging to quests
                    if ( u.questId > -1 )
                    {
                        // Units tied to a quest are matched by uniqueID to active quests that have
                        // a guest or a prisoner.
                        for (int b = 0; b < Game.worldState.playerParty.activeQuests.b; b++)
                        {
                            Quest guestQuest = Game.worldState.playerParty.activeQuests.a(b);
                            QuestType guestQuestType = Quest.getQuestType(guestQuest.type);

                            if ( (guestQuestType.hasGuest || guestQuestType.hasPrisoner) && guestQuest.uniqueID == u.questId )
                            {
                                // The guest counts as lost when it is dead, or captured after a
                                // battle that was not won; in puzzles only death counts. Example:
                                // a captured guest after a retreat is lost in a normal battle but
                                // not in a puzzle.
                                QuestStage guestQuestStage = guestQuest.getCurrentStage();

                                //the guest was lost
                                if ( guestQuestStage.guestType == u.kind
                                        && (u.status != 1 || u.captured && Game.tacticalState.result != 1)
                                        && (u.status != 1 || !Game.tacticalState.isPuzzle) )
                                {
                                    // 0 means the location comes from the stage table below.
                                    int overrideLocation = 0;

                                    if ( guestQuest.type == 29 && guestQuestStage.type == 42 )
                                    {
                                        Game.worldState.playerParty.removeCondition(105);
                                    }

                                    // Penalties by stage: a guest that may not be lost fails the
                                    // quest at twice the reputation reward, and stages other than
                                    // 59 and 60 cost half. For 59 and 60 the first loss sets
                                    // condition 115 or 116 by guest type, costs half and completes
                                    // the stage; a later loss fails the quest with location 409.
                                    if ( !guestQuestStage.canLoseGuest )
                                    {
                                        Game.worldState.playerParty.addReputation(-guestQuest.reputationReward * 2);
                                        guestQuest.status = 1;

                                        if ( guestQuestStage.type == 89 && Game.tacticalState.victoryLocationStateType == 450 )
                                        {
                                            Game.tacticalState.victoryLocationStateType = 0;
                                            Game.tacticalState.retreatLocationStateType = 0;
                                        }
                                    }else if ( guestQuestStage.type != 59 && guestQuestStage.type != 60 )
                                    {
                                        Game.worldState.playerParty.addReputation(-guestQuest.reputationReward / 2);
                                    }else if ( !Game.worldState.playerParty.activeConditions.a(Integer.valueOf(115), false)
                                            && !Game.worldState.playerParty.activeConditions.a(Integer.valueOf(116), false) )
                                    {
                                        if ( guestQuestStage.guestType == 60 )
                                        {
                                            Game.worldState.playerParty.setCondition(115);
                                        }
                                        if ( guestQuestStage.guestType == 61 )
                                        {
                                            Game.worldState.playerParty.setCondition(116);
                                        }
                                        Game.worldState.playerParty.addReputation(-guestQuest.reputationReward / 2);
                                        guestQuestStage.completed = true;
                                    }else{
                                        overrideLocation = 409;

                                        Game.worldState.playerParty.addReputation(-guestQuest.reputationReward * 2);
                                        Game.worldState.playerParty.removeCondition(115);
                                        Game.worldState.playerParty.removeCondition(116);

                                        guestQuest.status = 1;
                                    }

                                    if ( Game.tacticalState.result != 2 )
                                    {
                                        // Maps quest types to the stage row whose slot 2 supplies
                                        // the follow-up location. Quest 37 always uses row 74, and
                                        // its puzzle stages 74 and 79 set both location types
                                        // instead of creating a location.
                                        int tactType = guestQuestStage.type;

                                        if ( guestQuest.type == 4 ) tactType = 7;
                                        if ( guestQuest.type == 6 ) tactType = 8;
                                        if ( guestQuest.type == 36 ) tactType = 68;
                                        if ( guestQuest.type == 12 || guestQuest.type == 14 ) tactType = 14;
                                        if ( guestQuest.type == 9 ) tactType = 11;
                                        if ( guestQuest.type == 22 ) tactType = 27;
                                        if ( guestQuest.type == 23 ) tactType = 28;
                                        if ( guestQuest.type == 15 ) tactType = 17;
                                        if ( guestQuest.type == 20 ) tactType = 25;
                                        if ( guestQuest.type == 16 ) tactType = 18;
                                        if ( guestQuest.type == 29 ) tactType = 42;
                                        if ( guestQuest.type == 31 ) tactType = 46;

                                        boolean skipLocation = false;

                                        if ( guestQuest.type == 37 )
                                        {
                                            if ( guestQuestStage.type == 74 && Game.tacticalState.isPuzzle )
                                            {
                                                Game.tacticalState.retreatLocationStateType = Game.tacticalState.victoryLocationStateType = 431;
                                                skipLocation = true;
                                                puzzleExitHandled = true;
                                            }

                                            if ( guestQuestStage.type == 79 && Game.tacticalState.isPuzzle )
                                            {
                                                Game.tacticalState.retreatLocationStateType = Game.tacticalState.victoryLocationStateType = 434;
                                                skipLocation = true;
                                                puzzleExitHandled = true;
                                            }

                                            tactType = 74;
                                        }

                                        int locationType = QuestStage.stageLocationType[tactType][2];

                                        if ( overrideLocation != 0 ) locationType = overrideLocation;

                                        Location reassignLocation = new Location( locationType, Game.worldState.playerParty.x, Game.worldState.playerParty.y, Quest.questNames[guestQuest.type], "random", guestQuest.uniqueID);

                                        guestLocationCreated = true;

                                        if ( !skipLocation )
                                        {
                                            // When no quest failed and no quest location exists,
                                            // the guest location becomes the encounter if none is
                                            // set; otherwise it waits in furtherDevelopments.
                                            if ( !questFailed && noQuestLocation )
                                            {
                                                if (Game.worldState.encounterLocation != null)
                                                {
                                                    Game.worldState.furtherDevelopments.a(reassignLocation);
                                                }else{
                                                    Game.worldState.encounterLocation = reassignLocation;
                                                }
                                            }else{
                                                Game.worldState.furtherDevelopments.a(reassignLocation);
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        Game.worldState.playerParty.pruneFailedQuests();
                    }
                }

                // Only computed for victory and retreat; a wipe clears the encounter and sets
                // gameOver below.
                partyWiped = !aliveAlly;
            }

            // Retreating from a battle whose victory location type is 450 removes 449 from the
            // recent random encounters and resets their turn counter.
            if ( Game.tacticalState.result == 3 && !Game.tacticalState.isPuzzle && Game.tacticalState.victoryLocationStateType == 450 )
            {
                Game.worldState.lastRandomEncounters.c(Integer.valueOf(449), false);
                Game.worldState.lastRandomEncounterOnTurn = 0;
            }

            // Retreats during these quest stages fail the quest at four times its reputation
            // reward (twice for quest 36) and schedule a follow-up location, which becomes the
            // encounter when none is set and otherwise waits in furtherDevelopments.
            if ( Game.tacticalState.result == 3 && !Game.tacticalState.isPuzzle &&
                    Game.worldState.playerParty.isActiveQuest(40) &&
                    Game.worldState.playerParty.isActiveQuestStage(88) )
            {
                Quest oreQuest = Game.worldState.playerParty.getActiveQuestByQuestType(40);
                questFailed = true;
                oreQuest.status = 1;
                Game.worldState.playerParty.addReputation(-oreQuest.reputationReward * 4);
                Game.worldState.playerParty.setCondition(138);

                Location stageLocation = new Location( 446, Game.worldState.playerParty.x, Game.worldState.playerParty.y, Quest.questNames[40], "random", oreQuest.uniqueID);

                if ( Game.worldState.encounterLocation == null )
                {
                    Game.worldState.encounterLocation = stageLocation;
                }else{
                    Game.worldState.furtherDevelopments.a(stageLocation);
                }
            }

            if ( Game.tacticalState.result == 3 && !Game.tacticalState.isPuzzle &&
                    Game.worldState.playerParty.isActiveQuest(38) &&
                    Game.worldState.playerParty.isActiveQuestStage(83) )
            {
                Quest deliveryQuest = Game.worldState.playerParty.getActiveQuestByQuestType(38);
                questFailed = true;
                deliveryQuest.status = 1;
                Game.worldState.playerParty.addReputation(-deliveryQuest.reputationReward * 4);

                Location stageLocation = new Location(440, Game.worldState.playerParty.x, Game.worldState.playerParty.y, Quest.questNames[38], "random", deliveryQuest.uniqueID);

                if ( Game.worldState.encounterLocation == null )
                {
                    Game.worldState.encounterLocation = stageLocation;
                }else{
                    Game.worldState.furtherDevelopments.a(stageLocation);
                }
            }

            // A retreat during stage 76 of quest 37 completes that stage, in puzzles too.
            if ( Game.tacticalState.result == 3 && Game.worldState.playerParty.isActiveQuest(37) && Game.worldState.playerParty.isActiveQuestStage(76) )
            {
                QuestStage stage = Game.worldState.playerParty.getActiveQuestByQuestType(37).getCurrentStage();
                if ( stage.type == 76 )
                {
                    stage.completed = true;
                }
            }

            if ( Game.tacticalState.result == 3 &&
                    Game.worldState.playerParty.isActiveQuest(33) &&
                    Game.worldState.playerParty.isActiveQuestStage(54) )
            {
                Quest escortQuest = Game.worldState.playerParty.getActiveQuestByQuestType(33);
                questFailed = true;
                escortQuest.status = 1;
                // The party's position is stored as "x,y" under key "1" of miscData.
                Game.worldState.playerParty.miscData.a("1", Game.worldState.playerParty.x + "," + Game.worldState.playerParty.y);
                Game.worldState.playerParty.addReputation(-escortQuest.reputationReward * 4);

                Location stageLocation = new Location( 436, Game.worldState.playerParty.x, Game.worldState.playerParty.y, Quest.questNames[33], "random", escortQuest.uniqueID);

                if ( Game.worldState.encounterLocation == null )
                {
                    Game.worldState.encounterLocation = stageLocation;
                }else{
                    Game.worldState.furtherDevelopments.a(stageLocation);
                }
            }

            if ( Game.tacticalState.result == 3 && !Game.tacticalState.isPuzzle &&
                    Game.worldState.playerParty.isActiveQuest(36) &&
                    Game.worldState.playerParty.isActiveQuestStage(16) &&
                    ( Game.worldState.playerParty.activeConditions.a(Integer.valueOf(122), false) || Game.worldState.playerParty.activeConditions.a(Integer.valueOf(121), false) ))
            {
                Quest cartQuest = Game.worldState.playerParty.getActiveQuestByQuestType(36);
                questFailed = true;
                cartQuest.status = 1;
                Game.worldState.playerParty.removeCondition(123);
                Game.worldState.playerParty.removeCondition(122);
                Game.worldState.playerParty.removeCondition(121);
                Game.worldState.playerParty.addReputation(-cartQuest.reputationReward * 2);

                Location stageLocation = new Location( 422, Game.worldState.playerParty.x, Game.worldState.playerParty.y, Quest.questNames[36], "random", cartQuest.uniqueID);

                if ( Game.worldState.encounterLocation == null )
                {
                    Game.worldState.encounterLocation = stageLocation;
                }else{
                    Game.worldState.furtherDevelopments.a(stageLocation);
                }
            }

            Game.worldState.playerParty.pruneFailedQuests();
            // e() saves the state and releases resources before the next screen is created.
            e();

            // The encounter screen follows when a quest failed, a guest location was made or a
            // quest location exists, unless the party was wiped or a puzzle exit already set the
            // locations. A wipe clears the encounter and both location types and sets gameOver
            // before the world map opens.
            if ( !partyWiped && !puzzleExitHandled && ( questFailed || guestLocationCreated || !noQuestLocation ) ) {
                game.setScreen(new EncounterScreen(game, Game.worldState.encounterLocation));
            }else{
                if (partyWiped)
                {
                    Game.worldState.encounterLocation = null;
                    Game.tacticalState.victoryLocationStateType = 0;
                    Game.tacticalState.retreatLocationStateType = 0;
                    Game.worldState.gameOver = true;
                }
                game.setScreen(new WorldMapScreen(game, false));
            }
        }else{
            game.batch.a();

            com.badlogic.gdx.g.g.glClearColor(0, 0, 0, 1);
            // 16384 is the OpenGL color buffer bit, so only color is cleared.
            com.badlogic.gdx.g.g.glClear(16384);

            camera.a();

            game.batch.a(camera.f);

            // onAssetsLoaded runs on the first frame assets.a() returns true; until then only the
            // loading text is drawn.
            if (!assetsLoaded && assets.a())
            {
                onAssetsLoaded();
            }else if (!assetsLoaded)
            {
                loadProgress = assets.c();
                Game.smallFont.a(game.batch, "Weapons at the ready!", Game.screenLeft + Game.margin, Game.screenBottom + 8 + Game.margin);
            }

            if ( assetsLoaded )
            {
                //fade in/out
                if (fadeLevel != fadeTarget && !fading)
                {
                    // The overlay steps by fadeSpeed/60 per frame regardless of f, clamped to
                    // 0..1, and music volume follows 1 - fadeLevel, so the music fades together
                    // with the picture.
                    needsRedraw = true;

                    fadeOverlay.a(true);

                    if (fadeLevel > fadeTarget) {
                        fadeLevel = Math.max(0, fadeLevel - fadeSpeed * 0.016666668f);
                    } else {
                        fadeLevel = Math.min(1, fadeLevel + fadeSpeed * 0.016666668f);
                    }
                    fadeOverlay.b(0f, 0f, 0f, fadeLevel);

                    Game.setMusicVolume(1f - fadeLevel);
                }else{
                    needsRedraw = false;

                    // The exit starts only after the battle has ended and the overlay is fully
                    // opaque.
                    if ( battleEnded && fadeLevel == 1 )
                    {
                        exitReady = true;
                    }
                }

                if (labelFade != labelFadeTarget)
                {
                    needsRedraw = true;

                    titleLabel.a(true);
                    descriptionLabel.a(true);
                    badgeLabel.a(true);

                    if (labelFade > labelFadeTarget) {
                        labelFade = Math.max(0, labelFade - fadeSpeed * 0.016666668f);
                    } else {
                        labelFade = Math.min(1, labelFade + fadeSpeed * 0.016666668f);
                    }

                    titleLabel.b(1f, 1f, 1f, labelFade);
                    descriptionLabel.b(1f, 1f, 1f, labelFade);
                    badgeLabel.b(0f, 0f, 0f, labelFade/2);

                }else if (labelFade == 1) {
                    // The hold timer runs only while the banner is fully visible; after 2 seconds
                    // the fade to black begins.
                    labelHoldTimer += f;

                    if (labelHoldTimer >= labelHoldTime) {
                        fadeTarget = 1f;
                        if (fadeLevel != fadeTarget) needsRedraw = true;
                    }
                }

                // Turn advance runs before animateUnits, so it sees the action state left by the
                // previous frame; arrows are drawn after units so they sit on top of them.
                advanceTurnIfDone();
                drawTiles();
                animateUnits();
                drawTileArrows();
                updateDialogQueue();
                if (Game.showFps) drawDebugOverlay();
            }//end -- if ( assetsLoaded )
            game.batch.b();

            // The stage is handled after the batch has been closed.
            if ( stage != null )
            {
                stage.a();
                stage.b();
            }
        }
    }

    @Override
    public void a() {

    }

    @Override
    public void b() {

    }

    @Override
    public boolean a( int keycode ) {
        return false;
    }

    /**
     * Handles only keycodes 131 and 4, and only once assets are loaded; it saves through e(),
     * returns to the title screen and returns true.
     */
    @Override
    public boolean b( int keycode ) {
        boolean result = true;

        //escape or back key
        if ((keycode != 131 && keycode != 4) || !assetsLoaded)
        {
            result = false;
        }else{
            if (!Game.sentFirstExit) Game.reportWorldEvent(1);
            e();
            game.setScreen(new TitleScreen(game));
        }

        return result;
    }

    @Override
    public boolean a( char character ) {
        return false;
    }

    @Override
    public boolean a( int screenX, int screenY, int pointer, int button ) {
        return false;
    }

    @Override
    public boolean b( int screenX, int screenY, int pointer, int button ) {
        return false;
    }

    @Override
    public boolean a( int screenX, int screenY, int amount ) {
        return false;
    }

    @Override
    public boolean a( int screenX, int screenY ) {
        return false;
    }

    @Override
    public boolean c( int amount )
    {
        return false;
    }

    /**
     * Places the controls relative to Game.screenLeft, screenRight, screenTop and screenBottom:
     * markers 1 unit inside the corners, wait at the bottom right, reload left of the right edge
     * by the wait button's width plus uiSpacing, retreat left of wait, and the HUD at the bottom
     * left. Does nothing until assets are loaded.
     */
    public void layoutControls() {
        if ( assetsLoaded )
        {
            markerTopLeft.a(Game.screenLeft + 1, Game.screenTop - markerTopLeft.l() - 1);
            markerTopRight.a(Game.screenRight - markerTopRight.k() - 1, Game.screenTop - markerTopRight.l() - 1);
            markerBottomLeft.a(Game.screenLeft + 1, Game.screenBottom + 1);
            markerBottomRight.a(Game.screenRight - markerBottomRight.k() - 1, Game.screenBottom + 1);

            if ( !markersVisible )
            {
                markerTopLeft.a(false);
                markerTopRight.a(false);
                markerBottomRight.a(false);
                markerBottomLeft.a(false);
            }else{
                markerTopLeft.a(true);
                markerTopRight.a(true);
                markerBottomRight.a(true);
                markerBottomLeft.a(true);
            }

            if (Game.debugLevel == 3)
            {
                backToMainButton.a(Game.screenLeft + Game.margin, Game.screenTop - Game.margin - backToMainButton.l() + 1);
            }

            waitButton.a(Game.screenRight - waitButton.k() - Game.margin, Game.screenBottom + Game.margin);

            reloadButton.a(Game.screenRight - waitButton.k() - uiSpacing, Game.screenBottom + Game.margin);

            retreatButton.a(waitButton.i() - retreatButton.k() - uiSpacing, waitButton.j());

            infoGroup.a(Game.screenLeft + Game.margin, Game.screenBottom + Game.margin);

            // The HUD is rebuilt because its spacing depends on uiSpacing, which the resize method
            // may have changed.
            showUnitInfo();
        }
    }

    /**
     * Picks an integer scale so the virtual area covers the window: the larger of the rounded-up
     * width and height ratios, unless Game.pixelScale forces one. It then updates the stage, flags
     * overflow, places the camera, derives the four screen edges and the margin, and lays out the
     * controls.
     */
    @Override
    public void a_( int width, int height )
    {
        // Example: with a virtual size of 320 by 180 and a 1280 by 800 window, ceil(4.0) = 4 and
        // ceil(4.44) = 5, so the scale is 5.
        int scale = Math.max((int) Math.ceil((float) width / Game.virtualWidth), (int) Math.ceil((float) height / Game.virtualHeight) );

        if ( Game.debugLevel != 1 && com.badlogic.gdx.g.b.g() < 1.5f ) {}

        if (Game.pixelScale > 0) scale = Game.pixelScale;

        int vpw = Game.virtualWidth * scale;
        int vph = Game.virtualHeight * scale;

        if ( stage != null ) stage.i().a(vpw, vph, true);

        // Overflow is flagged when viewport.h() or i() exceeds 29 or 26 per scale unit;
        // keepOverflowWide and keepOverflowTall clear the flags again below.
        if (Math.abs(viewport.h()) > scale * 29)
        {
            Game.overflowWide = true;
        }

        if (Math.abs(viewport.i()) > scale * 26)
        {
            Game.overflowTall = true;
        }

        //position the camera
        camera.a.a( viewport.b() / 2.0f - viewport.h() / (scale * 2), viewport.c() / 2.0f - viewport.i() / (scale * 2), 0);

        // The edges divide the viewport values by twice the scale; the top adds a third of
        // Game.topInset and the bottom adds Game.bottomInset.
        Game.screenTop = (float)Math.floor(viewport.c() + viewport.i() / (scale * 2)) - 1 + Game.topInset / 3;

        Game.screenLeft = 0 - viewport.h() / (scale * 2);
        Game.screenRight = (float)Math.floor(viewport.b() + viewport.h() / (scale * 2)) - 1;
        Game.screenBottom = -viewport.i() / (scale * 2) + Game.bottomInset;

        if ( viewport.h() >= -(com.badlogic.gdx.g.b.b()/5) && viewport.i() >= -(com.badlogic.gdx.g.b.b()/5) )
        {
            // The margin is a twentieth of the virtual width, or a fortieth when either viewport
            // value is below -(g.b.b()/5); a tileSizeOverride of 0 or more replaces it.
            Game.margin = Game.virtualWidth/20;
        }else{
            Game.margin = Game.virtualWidth/40;
        }

        uiSpacing = 10;

        if ( Game.overflowWide ) uiSpacing = 8;

        if (Game.tileSizeOverride >= 0) Game.margin = Game.tileSizeOverride;

        if (Game.keepOverflowTall) Game.overflowTall = false;

        if (Game.keepOverflowWide) Game.overflowWide = false;

        layoutControls();
    }

    /**
     * Starts with the overlay fully opaque and target 0, so the frame method fades the battle in.
     */
    @Override
    public void f()
    {
        fadeTarget = 0f;
        fadeLevel = 1;
        fadeOverlay.a(true);
    }

    @Override
    public void g()
    {

    }

    /**
     * Saves battle and world state once the board exists.
     */
    @Override
    public void c()
    {
        if (battleInitialized)
        {
            syncBattleState();

            Game.saveTacticalState();
            Game.saveWorldState();
        }
    }

    @Override
    public void d()
    {

    }

    /**
     * Saves when the board exists, then releases the listed sounds, both atlases, the stage and
     * the asset manager. Released fields are set to null, so a second call skips them.
     */
    @Override
    public void e()
    {
        if (battleInitialized) {
            syncBattleState();

            Game.saveTacticalState();
            Game.saveWorldState();
        }

        if ( swordSwingSound != null )
        {
            swordSwingSound.d();
            swordSwingSound = null;
        }

        if ( swordArmorSound != null )
        {
            swordArmorSound.d();
            swordArmorSound = null;
        }

        if ( stoneDragSound != null )
        {
            stoneDragSound.d();
            stoneDragSound = null;
        }

        if ( fireballSound != null )
        {
            fireballSound.d();
            fireballSound = null;
        }

        if ( wolfBiteSound != null )
        {
            wolfBiteSound.d();
            wolfBiteSound = null;
        }

        if ( bearMaulSound != null )
        {
            bearMaulSound.d();
            bearMaulSound = null;
        }

        if ( boarSnortSound != null )
        {
            boarSnortSound.d();
            boarSnortSound = null;
        }

        if ( pounceSound != null )
        {
            pounceSound.d();
            pounceSound = null;
        }

        if ( scorpionStingSound != null )
        {
            scorpionStingSound.d();
            scorpionStingSound = null;
        }

        if ( tilesAtlas != null )
        {
            tilesAtlas.d();
            tilesAtlas = null;
        }

        if (charactersAtlas != null)
        {
            charactersAtlas.d();
            charactersAtlas = null;
        }

        if (stage != null)
        {
            stage.d();
            stage = null;
        }

        // The asset manager is released last and on every call.
        assets.d();
    }
}
