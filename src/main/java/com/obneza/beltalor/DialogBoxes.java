/*
 * Provides the shared frame for paper dialogs. The constructor builds all the actors into one
 * Group: a full-screen tinted underlay, a tiled paper background, four tiled edges, four rotated
 * copies of one corner sprite, a wax-seal confirm button and a deny button. Only the underlay
 * receives a size for the screen; the paper and buttons are sized to their textures, and
 * subclasses stretch and position them afterwards. Clicks are reported by setting the
 * close_confirm and close_dismiss flags rather than through callbacks, so the code that owns the
 * dialog has to read those flags. Because Java runs this constructor before a subclass
 * constructor's body, fields that a subclass sets are not yet set here.
 */
package com.obneza.beltalor;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TiledDrawable;

public class DialogBoxes {
    
    /**
     * The confirm listener compares type with these values to decide which flag to raise.
     */
    public static int TYPE_INFO = 0;
    public static int TYPE_CONFIRM = 1;
    public static int TYPE_JOURNAL = 2;
    public static int TYPE_MAP = 3;
    
    /**
     * DialogBox enables closing by a tap on the underlay for retreat, inventory and description.
     */
    public static int ACTION_NONE = 0;
    public static int ACTION_RETREAT = 1;
    public static int ACTION_INVENTORY = 2;
    public static int ACTION_DESCRIPTION = 3;
    
    int type;
    /**
     * Copied from HLgame.margin when the object is created.
     */
    float margin = HLgame.margin;
    int action;
    /**
     * Set to true by the listeners; nothing shown here resets them to false.
     */
    boolean close_confirm = false;
    boolean close_dismiss;
    boolean close_cancel = false;
    boolean underlay_closes = false;
    
    /**
     * Actors draw in the order they are added, so the underlay is drawn behind the paper and the
     * buttons on top.
     */
    Group group = new Group();
    Image underlay = new Image();
    
    Image background;
    Image edge_bottom;
    Image edge_left;
    Image edge_right;
    Image edge_top;
    Image corner_top_left;
    Image corner_top_right;
    Image corner_bottom_right;
    Image corner_bottom_left;
    
    Image confirm;
    Image deny;
    
    
    //---------------<LIFECYCLE>----------------
    
    public DialogBoxes() {
        
        underlay.setDrawable(new SpriteDrawable(HLgame.paperuiAtlas.createSprite("white")));
        // Stretches a single white sprite over the whole game area and tints it, so it dims the
        // scene and catches clicks around the paper.
        underlay.setSize(HLgame.gameW, HLgame.gameH);
        underlay.setColor(HLgame.underlayColor);
        underlay.addListener(new ClickListener() {
            boolean isDown = false;
            boolean isOver = false;
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    
                    isDown = true;
                    isOver = true;
                    // Returning true makes this listener receive the matching touchUp; scene2d
                    // sends touchUp only to listeners that accept touchDown.
                    return true;
                }
                @Override
                public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                    isOver = true;
                }
                @Override
                public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
                    isOver = false;
                    // Passes the event on so that ClickListener keeps its own hover state.
                    super.exit(event, x, y, pointer, toActor);
                }
                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    isDown = false;
                    
                    // A release after the pointer has left the underlay counts as no click; even a
                    // full click does nothing unless underlay_closes is set.
                    if (isOver) {
                        if (underlay_closes) {
                            close_dismiss = true;
                        }
                    }
                }
        });
        group.addActor(underlay);
        
        background = new Image();
        TextureRegion backgroundTextureRegion = new TextureRegion(HLgame.paperuiAtlas.findRegion("paperbgr"));
        TiledDrawable backgroundTileDrawable = new TiledDrawable(backgroundTextureRegion);
        // TiledDrawable repeats the paper texture across any size instead of stretching it.
        background.setDrawable(backgroundTileDrawable);
        group.addActor(background);
        
        edge_bottom = new Image();
        TextureRegion edge_bottom_TextureRegion = new TextureRegion(HLgame.paperuiAtlas.findRegion("paperedge_bottom"));
        TiledDrawable edge_bottom_TileDrawable = new TiledDrawable(edge_bottom_TextureRegion);
        edge_bottom.setDrawable(edge_bottom_TileDrawable);
        // Starts at one tile; DialogBox stretches each edge's length to match the background.
        edge_bottom.setSize(edge_bottom_TextureRegion.getRegionWidth(), edge_bottom_TextureRegion.getRegionHeight());
        group.addActor(edge_bottom);
        
        edge_left = new Image();
        TextureRegion edge_left_TextureRegion = new TextureRegion(HLgame.paperuiAtlas.findRegion("paperedge_left"));
        TiledDrawable edge_left_TileDrawable = new TiledDrawable(edge_left_TextureRegion);
        edge_left.setDrawable(edge_left_TileDrawable);
        edge_left.setSize(edge_left_TextureRegion.getRegionWidth(), edge_left_TextureRegion.getRegionHeight());
        group.addActor(edge_left);
        
        edge_right = new Image();
        TextureRegion edge_right_TextureRegion = new TextureRegion(HLgame.paperuiAtlas.findRegion("paperedge_right"));
        TiledDrawable edge_right_TileDrawable = new TiledDrawable(edge_right_TextureRegion);
        edge_right.setDrawable(edge_right_TileDrawable);
        edge_right.setSize(edge_right_TextureRegion.getRegionWidth(), edge_right_TextureRegion.getRegionHeight());
        group.addActor(edge_right);
        
        edge_top = new Image();
        TextureRegion edge_top_TextureRegion = new TextureRegion(HLgame.paperuiAtlas.findRegion("paperedge_top"));
        TiledDrawable edge_top_TileDrawable = new TiledDrawable(edge_top_TextureRegion);
        edge_top.setDrawable(edge_top_TileDrawable);
        edge_top.setSize(edge_top_TextureRegion.getRegionWidth(), edge_top_TextureRegion.getRegionHeight());
        group.addActor(edge_top);
        
        // One corner sprite is shared by four drawables, and the rotations below turn the same art
        // to fit each corner.
        Sprite cornerSprite = HLgame.paperuiAtlas.createSprite("paperedge_corner");
        corner_top_left = new Image();
        corner_top_left.setDrawable(new SpriteDrawable(cornerSprite));
        corner_top_left.setSize(cornerSprite.getWidth(), cornerSprite.getHeight());
        group.addActor(corner_top_left);
        corner_top_right = new Image();
        corner_top_right.setDrawable(new SpriteDrawable(cornerSprite));
        corner_top_right.setSize(cornerSprite.getWidth(), cornerSprite.getHeight());
        corner_top_right.setRotation(-90.0f);
        group.addActor(corner_top_right);
        corner_bottom_right = new Image();
        corner_bottom_right.setDrawable(new SpriteDrawable(cornerSprite));
        corner_bottom_right.setSize(cornerSprite.getWidth(), cornerSprite.getHeight());
        corner_bottom_right.setRotation(-180.0f);
        group.addActor(corner_bottom_right);
        corner_bottom_left = new Image();
        corner_bottom_left.setDrawable(new SpriteDrawable(cornerSprite));
        corner_bottom_left.setSize(cornerSprite.getWidth(), cornerSprite.getHeight());
        corner_bottom_left.setRotation(-270.0f);
        group.addActor(corner_bottom_left);
        
        confirm = new Image();
        Sprite confirmSprite = HLgame.paperuiAtlas.createSprite("waxseal");
        confirm.setDrawable(new SpriteDrawable(confirmSprite));
        confirm.setSize(confirmSprite.getWidth(), confirmSprite.getHeight());
        confirm.addListener(new ClickListener() {
            boolean isDown = false;
            boolean isOver = false;
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    
                    isDown = true;
                    isOver = true;
                    return true;
                }
                @Override
                public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                    isOver = true;
                }
                @Override
                public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
                    isOver = false;
                    super.exit(event, x, y, pointer, toActor);
                }
                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    isDown = false;
                    
                    if (isOver) {
                        // The seal dismisses info, journal and map dialogs and confirms
                        // TYPE_CONFIRM dialogs; for any other type value it sets no flag.
                        if (type == TYPE_INFO || type == TYPE_JOURNAL || type == TYPE_MAP) {
                            close_dismiss = true;
                        }
                        if (type == TYPE_CONFIRM) {
                            close_confirm = true;
                        }
                    }
                }
        });
        group.addActor(confirm);
        
        deny = new Image();
        Sprite denySprite = HLgame.paperuiAtlas.createSprite("deny");
        deny.setDrawable(new SpriteDrawable(denySprite));
        deny.setSize(denySprite.getWidth(), denySprite.getHeight());
        deny.addListener(new ClickListener() {
            boolean isDown = false;
            boolean isOver = false;
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    
                    isDown = true;
                    isOver = true;
                    return true;
                }
                @Override
                public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                    isOver = true;
                }
                @Override
                public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
                    isOver = false;
                    super.exit(event, x, y, pointer, toActor);
                }
                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    isDown = false;
                    
                    if (isOver) {
                        // Deny dismisses whatever the dialog type is.
                        close_dismiss = true;
                    }
                }
        });
        group.addActor(deny);
        
        if (type != TYPE_CONFIRM) {
            deny.setVisible(false);
        }
    }
    
    
    // --------------------<UI ACTIONS>------------------------
    
    public void repositionActors() {
        
    }
    
    
    
}
