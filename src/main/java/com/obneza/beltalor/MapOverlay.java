/*
 * A DialogBoxes dialog that shows one region map inside a scroll pane, with a marker placed from
 * the player party's x and y. The constructor builds the single MapSection and adds listeners that
 * set close_dismiss when a press on the background or the map is released while still over it. It
 * then calls repositionActors and showSection, but only when the world state, the party and its
 * members all exist. repositionActors sizes the inherited frame pieces around the map and places
 * the marker. showSection plays a page sound and makes only the section whose id matches visible.
 */
package com.obneza.beltalor;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.utils.Array;

public class MapOverlay extends DialogBoxes {
	
	int SECTION_REGION0 = 0;
	/**
	 * Lets the big flip sound play only on the first showSection call that actually plays it.
	 */
	boolean firstFlip = true;
	/**
	 * Set from the map sprite in the constructor; repositionActors sizes the whole frame from
	 * these two values.
	 */
	float mapWidth = 0f;
	float mapHeight = 0f;
	Array<MapSection> mapSections = new Array<MapSection>();
	Label debugText;
	
	public MapOverlay() {
		type = DialogBoxes.TYPE_MAP;
		underlay_closes = true;
		confirm.setVisible(true);
		
		//INITIALIZE SINGLE-USE MEMBERS:
		MapSection mapSection;
		
		//REGION MAP:
		mapSection = new MapSection();
		mapSection.id = SECTION_REGION0;
		// Stays hidden until showSection picks this section's id.
		mapSection.group.setVisible(false);
		mapSection.overlay.setDrawable(new SpriteDrawable(HLgame.paperuiAtlas.createSprite("white")));
		mapSection.overlay.setColor(1,0,0,.5f);
		// The map and the marker both go into scrollingGroup, so the marker scrolls along with the
		// map.
		mapSection.scrollPane = new ScrollPane(mapSection.scrollingGroup, HLgame.scrollPaneStyle);
		mapSection.scrollPane.setVariableSizeKnobs(false);
		mapSection.scrollPane.setScrollbarsOnTop(true);
		mapSection.scrollPane.setOverscroll(false, false);
		mapSection.scrollPane.setFadeScrollBars(true);
		mapSection.group.addActor(mapSection.scrollPane);
		mapSection.mapImageSprite = HLgame.paperuiAtlas.createSprite("map_region0");
		mapWidth = mapSection.mapImageSprite.getWidth();
		mapHeight = mapSection.mapImageSprite.getHeight();
		mapSection.mapImage.setDrawable(new SpriteDrawable(mapSection.mapImageSprite));
		mapSection.mapImage.setSize(mapWidth, mapHeight);
		mapSection.scrollingGroup.addActor(mapSection.mapImage);
		mapSection.mapMarkerSprite = HLgame.paperuiAtlas.createSprite("mapmarker");
		mapSection.mapMarker.setDrawable(new SpriteDrawable(mapSection.mapMarkerSprite));
		mapSection.mapMarker.setSize(mapSection.mapMarkerSprite.getWidth(), mapSection.mapMarkerSprite.getHeight());
		// Added after the map image, so the marker is drawn on top of it.
		mapSection.scrollingGroup.addActor(mapSection.mapMarker);
		
		//FINISH UP FOR SECTION: Add to overall group, and to section list:
		group.addActor(mapSection.group);
		mapSections.add(mapSection);

		//DEBUGGING:
		debugText = new Label("", HLgame.smallText);
		debugText.setFontScale(1f);
		debugText.setWrap(true);
		
		
		//FINISH UP
		confirm.setZIndex(90); //make sure confirm buttons are on top.
		
		//CLICK LISTENER:
		background.addListener(new ClickListener() {
			// touchDown returns true, so touchUp arrives; isOver follows enter and exit, so
			// pressing here, dragging off and releasing does not set close_dismiss.
			boolean isDown = false; //track if we are clicking/tapping down
			boolean isOver = false;
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				isDown = true;
				isOver = true;
				return true;
			}
			
			public void enter(InputEvent event, float x, float y, int pointer,
					Actor fromActor) {
				isOver = true;
			}
			
			public void exit(InputEvent event, float x, float y, int pointer,
					Actor toActor) {
				isOver = false;
				super.exit(event, x, y, pointer, toActor);
			}
			
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				isDown = false;
				if (isOver)  {
					close_dismiss = true;
				}
			}
		});
		
		//EVENT LISTENERS:
		mapSection.mapImage.addListener(new ClickListener() {
			boolean isDown = false; //track if we are clicking/tapping down
			boolean isOver = false;
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				isDown = true;
				isOver = true;
				return true;
			}
			public void enter(InputEvent event, float x, float y, int pointer,
					Actor fromActor) {
				isOver = true;
			}
			public void exit(InputEvent event, float x, float y, int pointer,
					Actor toActor) {
				isOver = false;
				super.exit(event, x, y, pointer, toActor);
			}
			
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				isDown = false;
				if (isOver)  {
					close_dismiss = true;
				}
			}
		});
		
		// Once removed, confirm is no longer drawn with the group, yet repositionActors still
		// reads its size and sets its position.
		group.removeActor(confirm);

		//MISC.:
		if (HLgame.currentWorldState != null && HLgame.currentWorldState.playerParty != null && HLgame.currentWorldState.playerParty.members != null) {
			repositionActors();
			showSection(SECTION_REGION0);
		}
	}
	
	@Override
	public void repositionActors() {
			
		//OVERALL SIZE/POSITION:
		background.setSize(mapWidth + HLgame.margin*2, mapHeight + HLgame.margin*2);
		background.setPosition(HLgame.gameW/2f - background.getWidth()/2, HLgame.gameH/2f - background.getHeight()/2 );
		// Each edge piece runs along one side of the background, just outside it.
		edge_top.setWidth(background.getWidth());
		edge_top.setPosition(background.getX(),  background.getY()+ background.getHeight());
		edge_bottom.setWidth(edge_top.getWidth());
		edge_bottom.setPosition(edge_top.getX(), background.getY() - edge_bottom.getHeight());
		edge_right.setHeight(background.getHeight());
		edge_right.setPosition(background.getX() + background.getWidth(), background.getY());
		edge_left.setHeight(edge_right.getHeight());
		edge_left.setPosition(background.getX() - edge_left.getWidth(), background.getY());
		corner_top_left.setPosition(background.getX() - corner_top_left.getWidth(),background.getY() + background.getHeight());
		corner_top_right.setPosition(background.getX() + background.getWidth(),background.getY()  + background.getHeight()+ corner_top_right.getHeight());
		corner_bottom_right.setPosition(background.getX() + background.getWidth() + corner_bottom_right.getWidth(),  background.getY());
		corner_bottom_left.setPosition(background.getX(),  background.getY() - corner_bottom_right.getHeight());
		debugText.setWidth(background.getWidth() - HLgame.margin * 2);
		debugText.setX(HLgame.gameW/2f - debugText.getWidth()/2);
		debugText.setY(background.getY() + background.getHeight() - debugText.getPrefHeight()/2 - HLgame.margin);
		
		//SUB-ITEMS:
		confirm.setPosition(background.getX() + background.getWidth() - HLgame.margin - confirm.getWidth(), background.getY() + HLgame.margin);
		
		float contentHeight; //used to track the height we want to fit into the scrolling group.
		
		for (MapSection section : mapSections) {
			
			// Kept only when the section's id matches no case below; for the region section it is
			// replaced by the map height.
			contentHeight = (0 + HLgame.fontBump/2f);
			
			if (section.group != null) {

				// The terms multiplied by zero drop out, so the group takes exactly the rounded
				// size and position of the background.
				section.group.setSize(Math.round(background.getWidth() - HLgame.margin * 2*0), Math.round(background.getHeight() - HLgame.margin*0 - confirm.getHeight() * 0f));
				section.group.setPosition(Math.round(background.getX() + HLgame.margin*(0)), Math.round(background.getY() + (confirm.getHeight() * 0f + HLgame.margin*0)));
				
				if (section.sectionTitle != null) {
					section.sectionTitle.setWidth(section.group.getWidth());
				}

				if (section.scrollPane != null) {
					
					//CALCULATE VARIOUS PIECE DIMENSIONS
					section.scrollPane.setSize(Math.round(background.getWidth() - HLgame.margin * 0 - 2), Math.round(background.getHeight() - HLgame.margin * 0 - confirm.getHeight() * 0f) - HLgame.margin*1);
					section.scrollPane.setPosition(0, HLgame.margin*0);
					float padding = HLgame.margin;
					float nextPlusWidth = 0;
					
					if (section.id == SECTION_REGION0) {
						section.mapImage.setY(0);
						// Centres the map across the pane: (318 - 300)/2 = 9.
						section.mapImage.setX((section.scrollPane.getWidth() - section.mapImage.getWidth())/2);
						contentHeight = section.mapImage.getHeight();
					}

					//center the scroll pane vertically within the group.
					section.scrollPane.setY((section.group.getHeight() - contentHeight)/2 );
					section.scrollPane.invalidate(); //recalculate it for centering

					//SIZE SCROLLING GROUP TO CONTENT:
					section.scrollingGroup.setSize(section.scrollPane.getWidth() - nextPlusWidth, contentHeight);
					
					if (section.scrollingGroup.getHeight() < section.scrollPane.getHeight() ) {
					}

						// Makes the overlay the same size as the scrolling group and puts it at
						// its origin.
						section.overlay.setSize(section.scrollingGroup.getWidth(), section.scrollingGroup.getHeight());
						section.overlay.setPosition(0, 0);
				}
				
				//MARKER LOCATION:
				float mapRelativeX = section.mapImage.getX() + ((HLgame.currentWorldState.playerParty.x - 88) / 27f) * mapWidth - section.mapMarkerSprite.getWidth()/1f;
				// The party's y over 40 gives a fraction of the map height, and the zero factor
				// leaves the marker's bottom on that point; y = 20 lands halfway up the map.
				float mapRelativeY = section.mapImage.getY() + (HLgame.currentWorldState.playerParty.y / 40f) * mapHeight - section.mapMarkerSprite.getHeight() * 0f;
				section.mapMarker.setPosition(mapRelativeX, mapRelativeY);

				// Only for sections without a scroll pane; the region section always has one.
				if (section.overlay != null && section.scrollPane == null) {
					section.overlay.setSize(section.group.getWidth()-2, section.group.getHeight()-2);
					section.overlay.setPosition(0, 0);
				}

				if (section.sectionTitle != null) {
					// Keeps the title at the top of the group, centred across it.
					float yPos = section.group.getHeight() - section.sectionTitle.getPrefHeight();
					section.sectionTitle.setPosition(Math.round(section.group.getWidth()/2 - section.sectionTitle.getWidth()/2), yPos);
				}
		}
		
		
		}
	}
	
	/**
	 * When sound is on, the big flip plays once if it is loaded; while it is null, firstFlip stays
	 * true and the small flip plays instead. A matching section is made visible and its id is
	 * stored in HLgame.journalSection, and every other section is hidden. With an unknown id all
	 * sections are hidden and journalSection is left unchanged.
	 */
	void showSection(int journalSectionId) {
		if (HLgame.soundOn) {
			if (firstFlip && HLgame.paperFlipBig != null) {
				HLgame.paperFlipBig.play();
				firstFlip = false;
			}
			else {
				if (HLgame.paperFlipSmall != null) HLgame.paperFlipSmall.play();
			}
		}
		for (MapSection current : mapSections) {
			if (current.id == journalSectionId) {
				current.group.setVisible(true);
				HLgame.journalSection = journalSectionId;
			}
			else {
				current.group.setVisible(false);

			}
		}
	}

	
	/**
	 * Actors for one map page: group holds scrollPane, which scrolls scrollingGroup, and
	 * scrollingGroup holds mapImage and mapMarker.
	 */
	class MapSection {
		int id;
		ScrollPane scrollPane;
		Label sectionText;
		Label sectionTitle;
		Group group = new Group();
		Group scrollingGroup = new Group(); //this is the group that we will scroll.
		Image overlay = new Image();
		Image mapImage = new Image();
		Image mapMarker = new Image();
		/**
		 * Both sprites are empty placeholders, and the constructor replaces them with atlas
		 * sprites.
		 */
		Sprite mapMarkerSprite = new Sprite();
		Sprite mapImageSprite = new Sprite();
		
	}




}
