/*
 * Builds one scene2d page of a location: a location title, an optional sublocation name and
 * picture, and a scroll pane that holds the description and a stacked list of clickable actions.
 * The constructor builds everything into a hidden group and then calls resizeToPixels, which can
 * be called again with new screen bounds. A completed click on an action's overlay stores that
 * action's goToSublocationId in selectedAction and sets chosenSomething, after which no later
 * click changes the choice. dispose releases the loaded picture texture.
 */
package com.obneza.beltalor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;

public class Sublocation {

	/**
	 * Replaced by the constructor argument. Its order is the on-screen order, because layout
	 * stacks the last action at the bottom and the first at the top.
	 */
	Array<CourseOfAction> actions = new Array<CourseOfAction>();
	
	String name;
	String parentName;
	String id;

	Label labelLocationName;
	Label labelSublocationName;
	Label labelDescription;
	String description;
	
	Image scroll_shadow;
	
	String pictureFile;
	Image picture;
	Texture pictureTexture;

	Group group;
	Group scrollingGroup;

	ScrollPane scrollPane;
	/**
	 * Stays empty until a click completes, then holds the chosen action's goToSublocationId.
	 */
	String selectedAction = "";
	/**
	 * Replaced only when the constructor gets exactly four entries; any other length leaves all
	 * four at zero.
	 */
	int[] amountsChanges = {0,0,0,0}; // money, supply, reputation, loot
	boolean doNotRestartLocation = false;

	// chosenSomething prevents any further actions from being selected
	boolean chosenSomething = false;

	public Sublocation( String _id, String _name,  String _parentName, String _description,
				 String _pictureFile, Array<CourseOfAction> _actions,
				 int[] _money_supply_reputation_loot_change, boolean _do_not_restart_location  ){
		name = _name;
		parentName = _parentName; // i.e. location above this
		id = _id;
		description = _description;
		actions = _actions;
		pictureFile = _pictureFile;
		chosenSomething = false;
		doNotRestartLocation = _do_not_restart_location;
		
		// The caller's array is stored itself, not copied, so later writes to it show up here.
		if ( _money_supply_reputation_loot_change.length == 4 ) {
			amountsChanges = _money_supply_reputation_loot_change;
		}


		//region initialize group
		group = new Group();
		scrollingGroup = new Group();
		// The group starts hidden; showing it is left to whoever adds it to a stage.
		group.setVisible( false ); // hide whole thing
		//endregion

		//region initialize labels
		labelLocationName = new Label( parentName, HLgame.titleText );
		labelLocationName.setWrap(true);
		labelLocationName.setAlignment(Align.bottom);
		
		labelSublocationName = new Label( HLgame.ucFirst( name ), HLgame.smallTextBold );
		labelSublocationName.setWrap(true);
		labelSublocationName.setAlignment(Align.bottom);

		labelDescription = new Label( HLgame.ligaturize(description), HLgame.smallText );
		labelDescription.setWrap(true);
		labelDescription.setAlignment(Align.bottomLeft);
		//endregion
		
		//region picture
		scroll_shadow = new Image();
		Sprite scroll_shadow_sprite;
		scroll_shadow_sprite = new Sprite( HLgame.paperuiAtlas.createSprite("bottom_shadow") );
		scroll_shadow.setDrawable( new SpriteDrawable( scroll_shadow_sprite  ));
		scroll_shadow.setHeight( scroll_shadow_sprite.getHeight() );
		FileHandle file;

		// A null or empty path, a missing file or a failed load all leave picture null, and the
		// layout then skips the picture.
		if ( pictureFile != null && pictureFile.equalsIgnoreCase("") == false ) {
			file = Gdx.files.internal(pictureFile);
			if (file.exists() == true ) {
				try {
					pictureTexture = new Texture( file );
					picture = new Image( pictureTexture );
				} catch (GdxRuntimeException e) {
				    System.out.println("Error while trying to load image" + e.getMessage());
				}
			} else {
				System.out.println("File does not exist!");
			}
		}
		//endregion
		
		group.addActor(labelLocationName);
		group.addActor(labelSublocationName);
		
		// Added only when loading succeeded, so a failed image never places a null actor.
		if ( picture != null ) {
			group.addActor(picture);
		}

		//region actions and scrolling group
		scrollingGroup.addActor(labelDescription);
		
		// Each action gets its own listener with its own press state. The overlay is added after
		// its labels, so it sits on top and receives the touches.
		for ( final CourseOfAction action : actions ) {
			action.overlay.addListener( new ClickListener() {
				
				// isDown means a press began on this overlay and is still live; isOver means the
				// pointer is currently over it.
				boolean isDown = false;
				boolean isOver = false;
				Vector2 touchDownPoint = new Vector2();
				
				@Override
				public boolean touchDown(InputEvent event, float x,float y, int pointer, int button) {
					// After a choice has been made, the press is still accepted (true is returned)
					// but no highlight is shown.
					if ( chosenSomething == false ) {
						isDown = true;
						isOver = true;
						touchDownPoint = new Vector2(x,y);

						action.labelAction.setStyle( HLgame.courseOfActionTextClicked );
						action.labelEllipsis.setStyle( HLgame.courseOfActionTextClicked );
						action.labelEllipsis.setVisible(false);
						action.selectArrow.setVisible(true);
					}
					
					return true; // needs to return true for touchUp() to work
				}
	
				@Override
				public void enter( InputEvent event, float x, float y, int pointer, Actor fromActor) {
					// Restores the pressed look when the pointer slides back over the overlay
					// during a press.
					if ( isDown ) {
						action.labelAction.setStyle( HLgame.courseOfActionTextClicked );
						action.labelEllipsis.setStyle( HLgame.courseOfActionTextClicked );
						action.labelEllipsis.setVisible(false);
						action.selectArrow.setVisible(true);						
					}
					isOver = true;
					super.enter( event,  x,  y,  pointer, fromActor );
				}
				@Override
				public void exit( InputEvent event, float x, float y, int pointer, Actor toActor) {
					// Drops the pressed look while the pointer is off the overlay, and clears
					// isOver so that releasing there selects nothing.
					if ( isDown ) {
						action.labelAction.setStyle( HLgame.courseOfActionText );
						action.labelEllipsis.setStyle( HLgame.courseOfActionText );
						action.labelEllipsis.setVisible(true);
						action.selectArrow.setVisible(false);
					}
					isOver = false;
					super.exit( event,  x,  y,  pointer, toActor );
				}

				// Always clears the highlight. The action is chosen only if the pointer is still
				// over the overlay and nothing was chosen before.
				@Override
				public void touchUp( InputEvent event, float x,float y, int pointer, int button) {
					isDown = false;
					touchDownPoint = new Vector2();
					action.labelAction.setStyle( HLgame.courseOfActionText );
					action.labelEllipsis.setStyle( HLgame.courseOfActionText );
					action.labelEllipsis.setVisible(true);
					action.selectArrow.setVisible(false);
					
					if ( isOver == true ) {
						if ( chosenSomething == false ) {
							selectedAction = action.goToSublocationId;
							chosenSomething = true;
						}
					}
				}
				
				@Override
				public void touchDragged(InputEvent event, float x, float y, int pointer) {
					Vector2 dragTouch = new Vector2(x,y);
					Vector2 delta = dragTouch.cpy().sub(touchDownPoint); // force a copy so as not to modify the original variable

					if ( delta.len() > 10 )
					{
						isDown = false;
						isOver = false;							
					}
					super.touchDragged( event,  x, y,  pointer);
				}
			});
			
			scrollingGroup.addActor(action.labelEllipsis);
			scrollingGroup.addActor(action.labelAction);
			// The label ignores touches so that they reach the overlay beneath the pointer.
			action.labelAction.setTouchable(Touchable.disabled);
			scrollingGroup.addActor(action.selectArrow);
			scrollingGroup.addActor(action.overlay);
		}
		
		// Overscroll is off and the scroll bars stay visible at a fixed knob size.
		scrollPane = new ScrollPane( scrollingGroup, HLgame.scrollPaneStyle );
		scrollPane.setVariableSizeKnobs(false);
		scrollPane.setScrollbarsOnTop(true);
		scrollPane.setOverscroll(false, false);
		scrollPane.setFadeScrollBars(false);
		group.addActor( scrollPane );
		//endregion
		
		group.addActor( scroll_shadow );

		// The first layout uses HLgame's current screen bounds.
		resizeToPixels( HLgame.screenTop, HLgame.screenLeft, HLgame.screenRight );
	} // end constructor

	// lays out labels, actions, picture and scroll pane for the given screen bounds
	public void resizeToPixels( float screenTop, float screenLeft, float screenRight ) {
		float contentHeight = 0;
		float staticContentHeight = 0;
		// The usable width is the screen span minus a margin on each side.
		float contentWidth = ( (float) screenRight - (float) screenLeft - 2 * HLgame.margin );
		float scroll_shadow_y_position = 500f;
		
		if ( picture != null ) {
			// Centers the picture at margin + contentWidth/2. Static content is stacked upward
			// from y = 0 inside the group, with the picture lowest.
			picture.setPosition( Math.round( ( 2 * HLgame.margin + contentWidth ) / 2 - picture.getWidth() / 2 ), staticContentHeight );
			staticContentHeight += picture.getHeight();
			scroll_shadow_y_position = picture.getY() - scroll_shadow.getHeight();
		}

		labelSublocationName.setWidth( contentWidth );
		labelSublocationName.setPosition( Math.round( (2 * HLgame.margin + contentWidth)/2-labelSublocationName.getWidth()/2 ), HLgame.margin/2 + staticContentHeight );
		// An empty name still places the label but adds no height, so the location title sits
		// directly above whatever is below it.
		if ( name.equals("") == false ) {
			staticContentHeight += labelSublocationName.getPrefHeight() + HLgame.margin/2 + HLgame.fontBump;
		}

		labelLocationName.setWidth( contentWidth ); // this is only needed for a very, very long location name 
		labelLocationName.setPosition( HLgame.margin, staticContentHeight );
		staticContentHeight += labelLocationName.getPrefHeight();

		// bottom margin of the scrolling group
		contentHeight += HLgame.margin;

		// actions are stacked bottom-up, starting with the last one
		for ( int i = actions.size - 1; i >= 0; i-- ) {
			CourseOfAction action = actions.get(i);
			// Leaves room for the ellipsis, plus a 7-unit gap, so the action text wraps inside
			// contentWidth.
			action.labelAction.setWidth( contentWidth - action.labelEllipsis.getWidth() - 7 );
			action.labelAction.setHeight( action.labelAction.getPrefHeight() );

			// Aligns the ellipsis with the top of the possibly multi-line action label. With
			// margin 20 and two actions of height 30 and 40, the last action sits at y = 30 and
			// contentHeight becomes 70; the first sits at y = 80 and contentHeight becomes 110.
			action.labelEllipsis.setPosition( 0, HLgame.margin/2 + contentHeight + action.labelAction.getPrefHeight() - action.labelEllipsis.getHeight() );
			action.selectArrow.setPosition( action.labelEllipsis.getX(), action.labelEllipsis.getY() + 2 - HLgame.fontBump/2 );
			action.labelAction.setPosition( action.labelEllipsis.getWidth() + 1, HLgame.margin/2 + contentHeight );
			// The overlay covers the ellipsis and the label, extending 3 units below and 2 above,
			// so the whole row is clickable.
			action.overlay.setSize( action.labelAction.getWidth()+action.labelEllipsis.getWidth()+1, action.labelAction.getHeight()+5 );
			action.overlay.setPosition( action.labelEllipsis.getX(), action.labelAction.getY() - 3 );
			contentHeight += action.labelAction.getPrefHeight() + HLgame.margin/2;
		}

		labelDescription.setWidth( contentWidth - 7 ); // without this, wrap doesn't work
		labelDescription.setHeight( labelDescription.getPrefHeight() );
		// margin between the actions and the description
		labelDescription.setPosition( 0, HLgame.margin + contentHeight );
		contentHeight += labelDescription.getPrefHeight() + HLgame.margin;
		
		// Adds a top margin above the description to the accumulated height.
		scrollingGroup.setHeight( HLgame.margin + contentHeight );

		// The pane fills the space from the bottom of the static block down to the bottom of the
		// screen.
		scrollPane.setSize( HLgame.margin + contentWidth, screenTop - HLgame.screenBottom - staticContentHeight );
		// When the content is taller than the pane, the pane's top is at y = 0. When it is
		// shorter, the pane is raised by the difference; for example, a pane of 600 with content
		// of 400 gives y = -600 + 200 = -400.
		scrollPane.setPosition( HLgame.margin, 0 - scrollPane.getHeight() + Math.max( 0 , scrollPane.getHeight() - scrollingGroup.getHeight() ) );
		// Without a picture, the shadow goes just below the lowest name label that is shown.
		if ( picture == null ) {
			if ( name.equals("") == false ) {
				scroll_shadow_y_position = labelSublocationName.getY() - HLgame.margin/2 - scroll_shadow.getHeight();
			} else {
				scroll_shadow_y_position = labelLocationName.getY() - HLgame.margin/2 - scroll_shadow.getHeight();
			}
		}
		scroll_shadow.setWidth( HLgame.gameW );
		scroll_shadow.setPosition(0, scroll_shadow_y_position );
		
		// Puts the group's origin so that the top of the static block meets screenTop and the
		// scroll pane hangs below it.
		group.setPosition( screenLeft, screenTop-staticContentHeight );
	}

	public Sublocation( String _id, String _name,  String _parentName, String _description,
						String _pictureFile, Array<CourseOfAction> _actions ){
		// A three-element array fails the length check, so amountsChanges keeps its zero defaults.
		// doNotRestartLocation is false.
		this( _id, _name, _parentName, _description, _pictureFile, _actions, new int[]{0,0,0}, false );
	}

	// frees the picture's texture once this page is dropped
	public void dispose() {
		// Only the texture created in the constructor is released here; it is null when no picture
		// loaded.
		if ( pictureTexture != null ) {
			pictureTexture.dispose();
		}
	}

}
