/*
 * Builds a popup describing the item in one of a party member's three equipment slots, reusing
 * PopupDialog's root, paper, edge, corner, wax seal and deny button actors. The constructor
 * resolves the item for slot 901, 902 or 903. From it, it makes a heading from the member's name
 * and slot kind, the item title, the description with its bonus line, and the icon. It sums
 * contentHeight from each piece to size the paper, aligns the frame actors to the paper, then
 * stacks the content from the wax seal.
 */
package com.beltalor;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

public class ItemTooltip extends PopupDialog{
	String titleText;
	String descriptionText;
	Image iconImage;
	boolean visible = false;
	String itemName = "unknown_item";
	float contentHeight = 0f;
	int memberId;
	int slotId;
	Label bonusLabel;
	Label statLabel;
	Label titleLabel;
	ItemTooltip(int memberId, Party party, int slotId){
		super();
		// mode is set here and read again at the end of the constructor, where it picks between
		// the MODE_CONFIRM branch and the other one.
		mode = PopupDialog.MODE_TRAIN;
		alignment = ALIGN_LEFT;
		this.memberId = memberId;
		this.slotId = slotId;
		CharacterState member = party.getPartyMemberByUniqueID(memberId, true);
		Item item = null;
		String bonusName = member.name + "'s ";
		String bonusValue = "\n";
		String plusSign = "+";
		// Only ids 901, 902 and 903 resolve an item; any other slotId leaves item null, giving the
		// Error title and Item not found text.
		if(slotId == 901){
			item = member.resolveSlotItem(901);
			bonusName += "weapon";
			bonusValue += "Damage bonus: ";
		}
		else if(slotId == 902){
			item = member.resolveSlotItem(902);
			bonusName += "armor";
			bonusValue += "Defense bonus: ";
		}
		else if(slotId == 903){
			item = member.resolveSlotItem(903);
			bonusName += "shield";
			bonusValue += "Defense bonus: ";
		}
		// bonusText is empty when there is no item. For slot 901 with bonus 0.25 it is a new line,
		// then "Damage bonus: +25%". With bonus -0.1 the sign comes from the truncated -10.
		String bonusText = item == null ? "" : bonusValue + (item.bonus < 0f ? "" : plusSign) + (int)(item.bonus * 100) + "%";
		if(item == null){
			titleText = "Error";
			descriptionText = "Item not found";
		}
		else{
			titleText = item.title;
			descriptionText = item.description + bonusText;
			itemName = item.iconName;
		}

		// itemName keeps its unknown_item default when there is no item, and unknown_item is also
		// used if the atlas yields null for the item's icon name.
		TextureRegion iconRegion = Globals.paperUiAtlas.c(itemName);
        if(iconRegion == null){
        	iconRegion = Globals.paperUiAtlas.c("unknown_item");
        }
        iconImage = new Image();
        iconImage = new Image();
        iconImage.a(new TextureRegionDrawable(iconRegion));
        iconImage.b(iconRegion.d(), iconRegion.e());
        iconImage.b(Math.round(Globals.viewWidth / 2f - iconImage.k() / 2));
        root.b(iconImage);
        // contentHeight accumulates in construction order: iconImage.l() plus two margins, the
        // heading plus one margin, the description, the title plus half a margin, then the wax
        // seal plus one margin. Later, paper receives this sum plus two more margins, truncated to
        // int.
        contentHeight += iconImage.l() + margin * 2;
 
    	dismissible = true;
		backdrop.a(Globals.backdropColor);

		// The paper value is 85% of the screen span, rounded, so a span of 400 gives 340. The
		// heading and description are then given this value minus two margins, and the title 75%
		// of it minus two margins.
		paper.d(Math.round((Globals.screenRight - Globals.screenLeft) * 0.85f));
		
		// Globals.ligatureFi is applied to the heading and the description but not to the title.
		bonusLabel = new Label(Globals.ligatureFi(bonusName), Globals.textStyleDefault);
		bonusLabel.g(1f);
		bonusLabel.d(paper.k() - margin * 2);
		bonusLabel.c(true);
		bonusLabel.b(4);
		bonusLabel.b((float)Math.round(Globals.viewWidth / 2f - bonusLabel.k() / 2));
    	contentHeight += bonusLabel.C() + margin;
		root.b(bonusLabel);
		
		statLabel = new Label(Globals.ligatureFi(descriptionText), Globals.textStyleDefault);
		statLabel.g(1f);
		statLabel.d(paper.k() - margin * 2);
		statLabel.c(true);
		statLabel.b(4);
		statLabel.b((float)Math.round(Globals.viewWidth / 2f - statLabel.k() / 2));
    	contentHeight += statLabel.C();
		root.b(statLabel);
		
		titleLabel = new Label(titleText, Globals.smallTextStyle);
		titleLabel.g(1f);
		titleLabel.d(paper.k() * 0.75f - margin * 2);
		titleLabel.c(true);
		titleLabel.b(4);
		titleLabel.b((float)Math.round(Globals.viewWidth / 2f - titleLabel.k() / 2));
    	contentHeight += titleLabel.C() + margin / 2f;
		root.b(titleLabel);
		
		contentHeight += waxSeal.l() + margin;
		
		// Everything after this derives from paper, so paper must be set first. The edges and
		// corners read paper's values, and the content is then stacked from the wax seal.
		paper.e((int)(contentHeight + margin * 2));
		paper.a(Globals.viewWidth / 2 - paper.k() / 2, Globals.viewHeight / 2 - paper.l() / 2);
		topEdge.d(paper.k());
		topEdge.a(paper.i(), paper.j() + paper.l());
		bottomEdge.d(topEdge.k());
		bottomEdge.a(topEdge.i(), paper.j() - bottomEdge.l());
		rightEdge.e(paper.l());
		rightEdge.a(paper.i() + paper.k(), paper.j());
		leftEdge.e(rightEdge.l());
		leftEdge.a(paper.i() - leftEdge.k(), paper.j());
		cornerTopLeft.a(paper.i() - cornerTopLeft.k(), paper.j() + paper.l());
		cornerTopRight.a(paper.i() + paper.k(), paper.j() + paper.l() + cornerTopRight.l());
		cornerBottomRight.a(paper.i() + paper.k() + cornerBottomRight.k(), paper.j());
		cornerBottomLeft.a(paper.i(), paper.j() - cornerBottomRight.l());
		
		waxSeal.a(Globals.viewWidth / 2 - waxSeal.k() / 2, paper.j() + margin);
		//stack the content upwards from the wax seal
		statLabel.c(Math.round(waxSeal.j() + waxSeal.l() + margin * 1));
		// Each piece follows the previous one plus one margin, giving the order description,
		// title, icon, heading.
		titleLabel.c(statLabel.j() + statLabel.C() + margin * 1);
		iconImage.c(titleLabel.j() + titleLabel.C() + margin * 1);
		bonusLabel.c(iconImage.j() + iconImage.l() + margin * 1);
	
		// mode was set to MODE_TRAIN at the start of this constructor, so which branch runs
		// depends on how that constant compares with MODE_CONFIRM in PopupDialog.
		if(mode == PopupDialog.MODE_CONFIRM){
			waxSeal.b(paper.i() + Globals.tileSize);
			denyButton.a(true);
			denyButton.a(paper.i() + paper.k() - Globals.tileSize - denyButton.k(), waxSeal.j());
		}
		else{
			denyButton.a(false);
		}
	}
}
