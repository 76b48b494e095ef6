package com.obneza.beltalor;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.Viewport;

public class Location implements Screen, InputProcessor, ApplicationListener {

	
	final HLgame game;
	AssetManager assetManager = new AssetManager();
	boolean allLoaded = false;
	boolean firstFrame = true;
	Image blackFade = new Image();
	float blackFadeAlpha;
	float blackFadeTargetAlpha;
	float blackFadeStep = 2;
	float lastDelta;
	
	boolean inTransition = false;
	
	
	Stage stage;

	
	LocationState loc;
	OrthographicCamera camera;
	Viewport viewport;
	
	
	boolean lockBlackFadeAlpha = false;
	boolean doExit = false;
	
	boolean doTactical = false;
	
	
	
	Array<Sublocation> sublocations = new Array<Sublocation>();
	
	float fadeSpeed = 2;
	int showGroup;
	int showingGroup = -1;
	Group[] screenGroup = new Group[6];
	float secondCounter;
	float[] screenGroupAlphaTarget = new float[6];
	float[] screenGroupAlpha = new float[6];
	
	

	// Replaces the placeholder location name with the name of the location on the party's map tile.
	public void replaceLocationNames() {
		if (loc != null && HLgame.worldMap != null && loc.name.equalsIgnoreCase(":maplocation_name")) {
			// The name is cleared first, so the placeholder never shows, even when no location is
			// on the party's tile.
			loc.name = "";
			LocationState thisMapLocation = HLgame.currentWorldState.getLocationOnTile(HLgame.currentWorldState.playerParty.x, HLgame.currentWorldState.playerParty.y);
			if (thisMapLocation != null) {
				loc.name = thisMapLocation.name;
			}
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
		
		secondCounter += delta;
		
		if (secondCounter >= 1f) {
			HLgame.currentWorldState.playerParty.secondsPlayed++;
			secondCounter = 0;
		}
		

		
		
		if (loc.rulerType != 0 || loc.tavernType != 0) {
			HLgame.smallFont.draw(game.batch,"Initializing location...", HLgame.screenLeft + HLgame.margin, HLgame.screenBottom + (8) + HLgame.margin);
		}
		
		
		// Loading starts only from the second frame, so at least one frame, including the
		// initializing text, is drawn before getAssets runs.
		if (!firstFrame && !allLoaded) {
			getAssets();
		}
			
		firstFrame = false;
		
		
		if (doExit){
			exitLocation();
		}
		
		if (doTactical) {
			initiateTactical();
		}
		
		
		if (allLoaded) {
			
			
			// While lockBlackFadeAlpha or HLgame.adLock is set, the fade freezes and inTransition
			// reads false.
			if (blackFadeAlpha != blackFadeTargetAlpha && !lockBlackFadeAlpha && !HLgame.adLock) {
				
				inTransition = true;
				
				blackFade.setVisible(true);
				
				// cap the step so a long frame does not skip the fade
				float realDelta = delta;
				
				if (delta > 1f/60f) {
					delta = 1f/60f;
				}
				
				if (blackFadeAlpha > blackFadeTargetAlpha) {
					// The clamps to 0 and 1 let alpha land exactly on 1, which initiateTactical
					// and exitLocation test with ==. With blackFadeStep 2 and delta capped at
					// 1/60, alpha moves at most 1/30 per frame, so a full fade takes at least 30
					// frames.
					blackFadeAlpha = Math.max(0f,  blackFadeAlpha - (blackFadeStep * delta));
				} else {
					blackFadeAlpha = Math.min(1f,  blackFadeAlpha + (blackFadeStep * delta));
				}
				
				delta = realDelta;
				
				
				blackFade.setColor(0, 0, 0, blackFadeAlpha);
			} else  {
				if (blackFadeAlpha == 1f) {
				}
				inTransition = false;
			}
			
			
			
			
			// Groups fade with the uncapped delta. Every group not yet at its target must have a
			// non-null entry in screenGroup.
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
					
					
					// Fading out starts at once, but fading in waits until every group other than
					// showGroup is at alpha 0.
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
					// showingGroup changes only once showGroup has reached its target alpha.
					if (i == showGroup) {
						showingGroup = showGroup;
					}
				}
				
			}
			
			
		}
		
		

			
		
		monitorSublocationAction();
		game.batch.end();
		
		
		stage.draw();
		stage.act();
		
		
	}



	@Override
	public void create() {		
				
	}


	@Override
	public void render() {
		
	}



	@Override
	public boolean keyDown(int keycode) {
		
		return false;
	}
	
	/**
	 * This is called every frame while doTactical is set. The first call starts the fade to black,
	 * and the screen switches only once alpha is exactly 1.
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
	
	public void exitLocation() {
		
		blackFadeTargetAlpha = 1f;
		if (blackFadeAlpha == 1f) {
			HLgame.currentWorldState.playerParty.inLocation = false;
			HLgame.currentWorldState.playerParty.exitedLocationOnTurn = HLgame.currentWorldState.currentTurn;
			doNotRestartLocation();
			dispose();
			
			// furtherDevelopment is cleared before the new Location opens, so it is entered only
			// once.
			if (HLgame.currentWorldState.furtherDevelopment != null) {
				LocationState furtherDevelopment = HLgame.currentWorldState.furtherDevelopment;
				HLgame.currentWorldState.furtherDevelopment = null;

				game.setScreen(new Location(game, furtherDevelopment));
			} else {
				
				// The world state is saved only when leaving a type 1 location with no further
				// development queued.
				if (loc !=null && loc.type == 1) {
					HLgame.saveWorldState(true);
				}
				
				game.setScreen(new World(game, false));
			}
		}
		
		
	}

	@Override
	public boolean keyUp(int keycode) {
		// Escape and back go straight to the main menu without the black fade. The world state is
		// sent only if sentFirstExit is unset and the party has moved at least once.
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
	public boolean scrolled(int amount) {
		return false;
	}
	
	
	public void repositionActors() {
		for (Sublocation sublocation : sublocations) {
			sublocation.resizeToPixels(HLgame.screenTop, HLgame.screenLeft, HLgame.screenRight);
		}
		
	}
	
	@Override
	public void resize(int width, int height) {
		
		
		// The scale is a whole number: the larger rounded-up ratio of window to game size. For
		// example, ratios 3.2 and 2.5 give max(4, 3) = 4, or 3 on a low-density screen when
		// platform is not 1. It never goes below 2 there.
		int widthScale = (int) Math.ceil(((float)width/(float)HLgame.gameW));


		int heightScale = (int)Math.ceil(((float)height/(float)HLgame.gameH));

		int newScale = Math.max(widthScale, heightScale);

		if (HLgame.platform != 1 && Gdx.graphics.getDensity() < 1.5f) {
			newScale = Math.max(2, newScale-1);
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


		// Gutters are divided by newScale*2 to convert them into half-gutter world units, which
		// center the camera.
		camera.position.set(viewport.getWorldWidth()/2 - viewport.getRightGutterWidth() / (newScale*2), viewport.getWorldHeight()/2 - viewport.getTopGutterHeight() / (newScale*2), 0);

		// Floor then minus 1 keeps the edge on the last whole world pixel.
		HLgame.screenTop = (float) Math.floor(viewport.getWorldHeight() + viewport.getTopGutterHeight() / (newScale*2))-1f;
		HLgame.screenLeft = 0 - viewport.getRightGutterWidth() / (newScale*2);
		HLgame.screenRight = (float) Math.floor(viewport.getWorldWidth() + viewport.getRightGutterWidth() / (newScale*2)) - 1f;
		HLgame.screenBottom = - viewport.getTopGutterHeight() / (newScale*2);


		if (viewport.getRightGutterWidth() < -(Gdx.graphics.getWidth() / 5) ||  viewport.getTopGutterHeight() < -(Gdx.graphics.getWidth() / 5)) {
			HLgame.margin = HLgame.gameW/40;
		} else {
			HLgame.margin = HLgame.gameW/20;
		}

		repositionActors();
		
	}

	@Override
	public void show() {
		blackFadeTargetAlpha = 0f;
		blackFadeAlpha = 1f;
		blackFade.setVisible(true);
		
	}

	@Override
	public void hide() {

		
	}

	@Override
	public void pause() {
		// Saving is skipped until assets have loaded.
		if (allLoaded) {
			HLgame.saveWorldState();
		}
		
	}

	@Override
	public void resume() {
		// Resuming starts fully black and fades in, as show does.
		blackFadeTargetAlpha = 0f;
		blackFadeAlpha = 1f;
		blackFade.setVisible(true);
	}

	@Override
	public void dispose() {
		// The stage may not exist yet.
		if (stage != null) {
			stage.dispose();
		}
		assetManager.dispose();
	}
	
	

}
