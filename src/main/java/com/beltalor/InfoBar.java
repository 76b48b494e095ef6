/*
 * Builds a top information bar as a scene2d Group of images and a supplies label taken from the
 * paper UI atlas, then keeps it in step with the player's party. The constructor creates every
 * actor and chooses the top edge art from infoBarType. It ends by calling refresh. refresh rereads
 * Globals.currentWorldState.playerParty and Globals.screenMode to update the map icon, the
 * supplies text and its style, and the back-button row.
 */
package com.beltalor;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

public class InfoBar{

	static boolean visible = false;
	Group root;
	Image background;
	Image topShadow;
	Image bookIcon;
	Image backButton;
	Image mapIcon;
	Image suppliesIcon;
	Label suppliesLabel;
	Image whiteBackground;
	/**
	 * Reads shared state fresh on each call, so Globals.currentWorldState and its playerParty must
	 * already be set.
	 */
	public void refresh(){
		topShadow.a(Globals.viewWidth / 2f - topShadow.k() / 2, 0f);
		
		// mapIcon is given false first and switched to true only when the party is in map area 0
		// and owns the region 0 map, so any other area resets it.
		mapIcon.a(false);
		if(Globals.currentWorldState.playerParty.currentMapArea == 0 && Globals.currentWorldState.playerParty.hasRegion0Map){
			mapIcon.a(true);
		}
		mapIcon.b(Math.round(Globals.viewWidth / 2 - mapIcon.k() / 2));
		bookIcon.b(Globals.viewWidth - bookIcon.k() - Globals.tileSize);
		suppliesLabel.a("" + Globals.currentWorldState.playerParty.supplies);
		// Style thresholds come from maxSupplies. With maxSupplies 100, supplies 20 is under 25
		// and gets the red style, 40 is under 50 and gets the warning style, and 60 keeps the
		// shadow style. The lowest threshold is tested first, so the red case wins when both hold.
		if(Globals.currentWorldState.playerParty.supplies < Globals.currentWorldState.playerParty.maxSupplies / 4){
			suppliesLabel.a(Globals.veniceRedTextStyle);
		}
		else if(Globals.currentWorldState.playerParty.supplies < Globals.currentWorldState.playerParty.maxSupplies / 2){
			suppliesLabel.a(Globals.warningTextStyle);
		}
		else{
			suppliesLabel.a(Globals.veniceShadowTextStyle);
		}
		whiteBackground.b(1f, 0f, 0f, 0f);
		
		// In screen mode 3 the back button leads the row, and the supplies icon, supplies label
		// and map icon are then recomputed from the actor set just before each one, so this order
		// must hold.
		if(Globals.screenMode == 3){
			backButton.b(Globals.tileSize);
			suppliesIcon.b(backButton.i() + backButton.k() + Globals.tileSize * 2);
			suppliesLabel.b(suppliesIcon.i() + suppliesIcon.k());
			mapIcon.b(bookIcon.i() - Globals.tileSize * 2 - mapIcon.k());
		}
		// whiteBackground is derived from the supplies icon and label after they may have moved
		// above, so it tracks them in both screen modes.
		whiteBackground.b(suppliesIcon.k() + suppliesLabel.b_(), Math.max(suppliesIcon.l(), suppliesLabel.l()));
		whiteBackground.a(suppliesIcon.i(), suppliesIcon.j());
	}
	public InfoBar(int infoBarType){
		//type 1 uses the dark top shadow, other types the paper edge
		root = new Group();
		root.a(Touchable.childrenOnly);
		
		background = new Image();
		NinePatch backgroundRegion = new NinePatch(Globals.paperUiAtlas.a("infobar_bgr"));
        NinePatchDrawable backgroundDrawable = new NinePatchDrawable(backgroundRegion);
		background.a(backgroundDrawable);
		background.b(Globals.viewWidth, backgroundRegion.s());
        
		String topShadowName = infoBarType == 1 ? "top_shadow_superdark" : "paperedge_top_short";
		topShadow = new Image();
		NinePatch topShadowRegion = new NinePatch(Globals.paperUiAtlas.a(topShadowName));
        NinePatchDrawable topShadowDrawable = new NinePatchDrawable(topShadowRegion);
		topShadow.a(topShadowDrawable);
		topShadow.b(topShadowRegion.r(), topShadowRegion.s());
		if(infoBarType == 1){
			topShadow.d(Globals.viewWidth);
		}
		
		bookIcon = new Image();
		bookIcon.a(new TextureRegionDrawable(Globals.paperUiAtlas.c("book_light")));
		bookIcon.b(20f, 20f);
		bookIcon.a(Globals.viewWidth - bookIcon.k() - Globals.tileSize, Globals.tileSize);
		
		backButton = new Image();
		backButton.a(new TextureRegionDrawable(Globals.paperUiAtlas.c("back_to_main")));
		backButton.b(20f, 20f);
		backButton.a(Globals.viewWidth - backButton.k() - Globals.tileSize, Globals.tileSize);
		
		mapIcon = new Image();
		mapIcon.a(new TextureRegionDrawable(Globals.paperUiAtlas.c("mapicon")));
		mapIcon.b(20f, 20f);
		mapIcon.a(Globals.viewWidth / 2 - mapIcon.k() / 2, Globals.tileSize);
		
		suppliesIcon = new Image();
		suppliesIcon.a(new TextureRegionDrawable(Globals.paperUiAtlas.c("supplies")));
		suppliesIcon.b(20f, 20f);
		suppliesIcon.a(Globals.tileSize, bookIcon.j());
		// The label starts with the current supplies count in the shadow style; refresh at the end
		// of the constructor may swap that style straight away.
		suppliesLabel = new Label("" + Globals.currentWorldState.playerParty.supplies, Globals.veniceShadowTextStyle);
		suppliesLabel.b(12);
		// Both coordinates are derived from the supplies icon; one is rounded and the other ceiled
		// and then offset by 1, so both end up on whole-number values.
		suppliesLabel.a(Math.round(suppliesIcon.i() + suppliesIcon.k()), (float)Math.ceil(suppliesIcon.j() + suppliesIcon.l() / 2 - suppliesLabel.C() / 2) + 1);
		
		whiteBackground = new Image();
		whiteBackground.a(new TextureRegionDrawable(Globals.paperUiAtlas.c("white")));
		whiteBackground.b(1f, 0f, 0f, 0f);
		// Only type 0 passes background and topShadow to root. The other actors go to root for
		// every type, and backButton is included only when screen mode is 3 at construction time.
		if(infoBarType == 0){
			root.b(background);
			root.b(topShadow);
		}
		
		if(Globals.screenMode == 3){
			root.b(backButton);
		}
		root.b(bookIcon);
		root.b(suppliesIcon);
		root.b(mapIcon);
		root.b(suppliesLabel);
		root.b(whiteBackground);
		root.e(bookIcon.l());
		
		// Runs last, so every field it touches already exists.
		refresh();
	}
}
