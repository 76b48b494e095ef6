/*
 * Builds an equipment slot widget for one party member: a tinted background, slot art, a frame,
 * the item's icon, a percentage label and an overlay that takes input. The item is resolved once,
 * at construction, through the member's unique ID, so the widget shows that snapshot. On release,
 * the overlay's listener creates an ItemTooltip for the same member, party and slot and stores it
 * in both LedgerScreen.session and HeroBookScreen.noticeDialog.
 */
package com.beltalor;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

class ItemSlotWidget{
	Group table = new Group();
	int memberId;
	int slotIndex;
	Image slotBackground;
	Image slotIcon;
	Image slotFrame;
	Image itemImage;
	Image hoverOverlay;
	Label percentLabel;
	
	ItemSlotWidget(int memberId, Party party, int slotIndex){
		this.memberId = memberId;
		this.slotIndex = slotIndex;
		// The lookup result is dereferenced at once, so memberId must name a member the party
		// returns. resolveSlotItem may give null, and the three later uses of item each check for
		// that.
		Item item = party.getPartyMemberByUniqueID(memberId, true).resolveSlotItem(slotIndex);
		// The plus sign is dropped only for negative bonuses, because the minus comes from the
		// number itself. Bonus 0.25 gives "+25%", -0.5 gives "-50%", and no item gives "+0%". The
		// int cast truncates toward zero.
		String plusSign = (item != null && item.bonus < 0f ? "" : "+");
		percentLabel = new Label(plusSign + (item == null ? 0 : (int)(item.bonus * 100)) + "%", Globals.oqBrownTextStyle);
		percentLabel.b(4);
		table.b(percentLabel);
		slotBackground = new Image();
		slotBackground.a(new TextureRegionDrawable(Globals.paperUiAtlas.c("white")));
		slotBackground.b(20f, 20f);
		slotBackground.b(0.3f, 0.2f, 0.1f, 0.2f);
		table.b(slotBackground);
		percentLabel.a(slotBackground.i() + slotBackground.k() / 2 - percentLabel.b_() / 2, 0f);
		slotBackground.c(percentLabel.j() + percentLabel.C());
		// The icon name falls back twice: to unknown_item when no item is equipped, and again at
		// the atlas lookup below if the item's iconName yields null.
		String newIconName = "unknown_item";
		if(item != null){
			newIconName = item.iconName;
		}
		TextureRegion slotIconRegion = new TextureRegion(Globals.paperUiAtlas.c("inventory_slot"));
		slotIcon = new Image();
		slotIcon.a(new TextureRegionDrawable(slotIconRegion));
		slotIcon.b(slotIconRegion.d(), slotIconRegion.e());
		slotIcon.c(slotBackground.j());
		slotIcon.b(0.3f, 0.2f, 0.1f, 1f);
		table.b(slotIcon);
		
		TextureRegion slotFrameRegion = new TextureRegion(Globals.paperUiAtlas.c("inventory_slot_frame"));
		this.slotFrame = new Image();
		slotFrame.a(new TextureRegionDrawable(slotFrameRegion));
		slotFrame.b(slotFrameRegion.d(), slotFrameRegion.e());
		slotFrame.c(slotBackground.j());
		slotFrame.b(0.3f, 0.2f, 0.1f, 0.5f);
		table.b(slotFrame);
	
		
		TextureRegion itemRegion = Globals.paperUiAtlas.c(newIconName);
		if(itemRegion == null){
			itemRegion = Globals.paperUiAtlas.c("unknown_item");
		}
		itemImage = new Image();
		itemImage.a(new TextureRegionDrawable(itemRegion));
		itemImage.b(itemRegion.d(), itemRegion.e());
		itemImage.a(slotBackground.i() + (slotBackground.k() - itemImage.k()) / 2f, slotBackground.j() + (slotBackground.l() - itemImage.k()) / 2f);
		table.b(itemImage);
	
		hoverOverlay = new Image();
		hoverOverlay.a(new TextureRegionDrawable(Globals.paperUiAtlas.c("white")));
		hoverOverlay.b(slotBackground.k(), slotBackground.l());
		hoverOverlay.b(1f, 0f, 0f, 0f);
		hoverOverlay.c(slotBackground.j());
		
		hoverOverlay.a(new ClickListener() {
			// touched is set on press and cleared on release. dragged is set on press and on the
			// fromActor event and cleared on the toActor event. Only dragged decides whether a
			// release creates the tooltip.
			boolean touched = false;
			boolean dragged = false;
			@Override
			public boolean a (InputEvent event, float x, float y, int pointer, int button) {
				touched = true;
				dragged = true;
				return true;
			}
			@Override
			public void a (InputEvent event, float x, float y, int pointer, Actor fromActor) {
				dragged = true;
				if(touched){
				}
				super.a(event, x, y, pointer, fromActor);
			}

			@Override
			public void b (InputEvent event, float x, float y, int pointer, Actor toActor) {
				if(touched){
				}
				dragged = false;
				super.b(event, x, y, pointer, toActor);
			}
			
			@Override
			public void b (InputEvent event, float x, float y, int pointer, int button) {
				touched = false;
				//releasing over the slot opens the item tooltip
				if(dragged){
					// The chained assignment gives both static fields the same instance; memberId,
					// party and slotIndex are the constructor's values captured when the listener
					// was made.
					LedgerScreen.session = HeroBookScreen.noticeDialog = new ItemTooltip(memberId, party, slotIndex);
				}
			}
		});
		table.b(hoverOverlay);
	}
}
