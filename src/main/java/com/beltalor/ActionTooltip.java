/*
 * Builds a scrollable tooltip panel from a title, a description, date text, optional ';'-separated
 * header image files, an optional reward item and a list of MemberRow entries, and records which
 * row the user picks. The constructor creates every widget and row listener, then calls layout
 * with the Game screen bounds; layout only repositions existing widgets, so it can run again with
 * other bounds. Header images after the first start with a zero last color value, and each
 * updateImageFades call moves that value 0.05 toward 0 or 1 depending on the scroll amount.
 * Textures loaded for the images stay in imageTextures until dispose frees them.
 */
package com.beltalor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;

public class ActionTooltip
{
	String description;
	String iconName;
	String title;
	String dateText;
	String imageNames;
	/**
	 * Replaced by the constructor's items argument; the constructor gives each row a press
	 * listener and layout walks the rows from last to first.
	 */
	Array<MemberRow> items = new Array<MemberRow>();
	/**
	 * Zero means no reward: the shorter constructors pass 0, so no reward widgets are built and
	 * rewardIcon stays null, which layout checks.
	 */
	int rewardId = 0;
	/**
	 * Set together with selected on the first accepted release over a row; once selected is true,
	 * no later press or release changes either value.
	 */
	String selectedName = "";
	/**
	 * Replaced only when the constructor gets an array of exactly four values; any other length
	 * keeps these zeros.
	 */
	int[] padding = {0, 0, 0, 0};
	boolean compact = false;
	boolean selected = false;

	Group rootTable; //Root group holding all layers
	Group bottomTable; //Holds the date, the rows and the reward. Scrollable
	Label iconLabel;
	Label descriptionLabel;
	Label dateLabel;
	Image shadowImage;
	Image pictureBackground;
	Image rewardIcon;
	Label rewardName;
	Label rewardBonus;
	/**
	 * Holds one Image per header file that loaded, in file order; files that are missing or fail
	 * to load leave no entry.
	 */
	Array<Image> imageWidgets;
	Array<Texture> imageTextures = new Array<Texture>(); //Loaded for the header images; freed by dispose
	ScrollPane contentTable;

	public ActionTooltip(String title, String description, String iconName, String dateText, String imageNames, Array<MemberRow> items, Integer rewarditemid, int[] padding, boolean compact)
	{
		this.description = description;
		this.iconName = iconName;
		this.title = title;
		this.dateText = dateText;
		this.imageNames = imageNames;
		this.items = items;
		// The Integer is unboxed here, so the argument must not be null.
		this.rewardId = rewarditemid;
		this.selected = false;
		this.imageWidgets = new Array<Image>();
		this.compact = compact;

		if (padding.length == 4)
			this.padding = padding;

		rootTable = new Group();
		bottomTable = new Group();

		rootTable.a(false);

		iconLabel = new Label(Game.capitalize(iconName), Game.veniceTextStyle);
		iconLabel.c(true);
		iconLabel.b(4);

		descriptionLabel = new Label(Game.capitalize(description),Game.smallTextStyle); //Description label
		descriptionLabel.c(true);
		descriptionLabel.b(4);

		dateLabel = new Label(Game.collapseDoubleSpace(Game.ligatureFi(Game.currentWorldState.parse(dateText))), Game.textStyleDefault); //Date label
		dateLabel.c(true);
		dateLabel.b(12);

		shadowImage = new Image();
		com.badlogic.gdx.graphics.g2d.k bottomShadowRegion = new com.badlogic.gdx.graphics.g2d.k(Game.paperUiAtlas.c("bottom_shadow"));
		shadowImage.a(new com.badlogic.gdx.f.a.b.k(bottomShadowRegion));
		
		shadowImage.e(bottomShadowRegion.e());

		// A null or empty imageNames means no header images; otherwise "a.png;b.png" yields two
		// candidate files, and a file whose handle check fails is reported and skipped.
		if ((this.imageNames != null)&&(!this.imageNames.equalsIgnoreCase("")))
		{
			String[] filenames = this.imageNames.split(";");
			if (filenames.length > 0)
			for (int i=0; i < filenames.length; i++)
			{
				FileHandle fh = Gdx.files.b(filenames[i]);
				if (fh.d())
				{
					try
					{
						// A load failure throws GdxRuntimeException, which is caught so that one
						// bad file skips only its own image. Each texture that loads is recorded
						// before use so that dispose can free it.
						Texture tempTex = new Texture(fh);
						imageTextures.a(tempTex);
						Image image = new Image(tempTex);
						// Every image after the first starts with its last color value at 0;
						// updateImageFades raises it later.
						if (i > 0)
						{
							image.b(1.0f, 1.0f, 1.0f, 0.0f);
						}
						imageWidgets.a(image);
					}
					catch (GdxRuntimeException e)
					{
						System.out.println("Error while trying to load image "+e.getMessage());
					}
				}
				else
				{
					System.out.println("File does not exist!");
				}
			}
		}
		
		rootTable.b(iconLabel);
		rootTable.b(descriptionLabel);

		if (imageWidgets.b > 0)
		for (int i=0; i < imageWidgets.b; i++)
		{
			Image image = imageWidgets.a(i);
			if (image != null)
			{
				// Only the first image gets the patterned background, sized to the view width and
				// that image's height and passed to rootTable immediately before the image itself.
				if (i == 0)
				{
					pictureBackground = new Image();
					com.badlogic.gdx.graphics.g2d.n pattern = new com.badlogic.gdx.graphics.g2d.n(Game.paperUiAtlas.a("picbgr_pattern2"));
					com.badlogic.gdx.f.a.b.m patternDrawable = new com.badlogic.gdx.f.a.b.m(pattern);
					pictureBackground.a(patternDrawable);
					pictureBackground.b(Game.viewWidth, image.l());
					rootTable.b(pictureBackground);
				}

				rootTable.b(image);
			}
		}

		bottomTable.b(dateLabel);

		// Built only when a nonzero id maps to an Item; if the atlas has no region for the item's
		// icon, "unknown_item" is used.
		if (this.rewardId != 0)
		{
			Item r = Item.findById(rewardId);
			if (r != null)
			{
				com.badlogic.gdx.graphics.g2d.k iconRegion = Game.paperUiAtlas.c(r.iconName);
				if (iconRegion == null)
					iconRegion = Game.paperUiAtlas.c("unknown_item");
				rewardIcon = new Image();
				rewardIcon.a(new com.badlogic.gdx.f.a.b.k(iconRegion));
				rewardIcon.b(iconRegion.d(), iconRegion.e());
				rewardIcon.b(Math.round(Game.viewWidth/2.0f - rewardIcon.k()/2.0f));
				bottomTable.b(rewardIcon);
				rewardName = new Label(r.name, Game.smallTextStyle);
				rewardName.g(1.0f);
				rewardName.c(true);
				rewardName.b(12);
				bottomTable.b(rewardName);
				
				// The bonus is shown as a truncated whole percent with a plus for zero or positive
				// values: 0.157 gives "+15%", while -0.2 gives "-20%" because the minus comes from
				// the number itself.
				String bonusSign = "+";
				if (r.bonus < 0.0f)
					bonusSign = "";
				rewardBonus=new Label(bonusSign+(int)(r.bonus*100f)+"%",Game.oqBrownTextStyle);
				rewardBonus.b(12);
				bottomTable.b(rewardBonus);
			}
		}

		for (final MemberRow row: items)
		{
			//A press becomes a selection on release, unless the pointer was dragged away
			row.dateLabel.a(new com.badlogic.gdx.f.a.b.d() {
				// pressed marks a press that began while nothing was selected; armed decides
				// whether the release selects this row.
				boolean pressed = false;
				boolean armed = false;
				Vector2 downPoint = new Vector2();

				// Starts a press only while no row is selected, storing the press point and giving
				// the row's parts the pressed look; it returns true in every case.
				@Override
				public boolean a(InputEvent event, float x, float y, int pointer, int button) {
					if (!selected)
					{
						pressed = true;
						armed = true;
						downPoint = new Vector2(x,y);
						row.description.a(Game.pressedDrawable);
						row.bottomTable.a(Game.pressedDrawable);
						row.bottomTable.a(false);
						row.arrowButton.a(true);
					}
					return true;
				}

				// Restores the pressed look while a press is active and re-arms the release; the
				// next method does the reverse, so whichever of the two ran last decides whether a
				// release selects.
				@Override
				public void a(InputEvent event, float x, float y, int pointer, Actor toActor) {
					if (pressed)
					{
						row.description.a(Game.pressedDrawable);
						row.bottomTable.a(Game.pressedDrawable);
						row.bottomTable.a(false);
						row.arrowButton.a(true);
					}
					armed = true;
					super.a(event, x, y, pointer, toActor);
				}

				@Override
				public void b(InputEvent event, float x, float y, int pointer, Actor toActor) {
					if (pressed)
					{
						row.description.a(Game.normalDrawable);
						row.bottomTable.a(Game.normalDrawable);
						row.bottomTable.a(true);
						row.arrowButton.a(false);
					}
					armed = false;
					super.b(event, x, y, pointer, toActor);
				}

				@Override
				public void b(InputEvent event, float x, float y, int pointer, int button) {
					// The normal look is restored on every release, even after a cancelled press;
					// the row's name is taken only if the press is still armed and no row was
					// chosen before.
					pressed = false;
					downPoint = new Vector2();
					row.description.a(Game.normalDrawable);
					row.bottomTable.a(Game.normalDrawable);
					row.bottomTable.a(true);
					row.arrowButton.a(false);
					if ((armed)&&(!selected))
					{
						selectedName = row.name;
						selected = true;
					}
				}
				
				@Override
				public void a(InputEvent event, float x, float y, int pointer)
				{
					// Once the value computed from the current point and downPoint exceeds 10,
					// pressed and armed are both cleared, so the release does not select unless
					// re-arming happens first.
					Vector2 currentPoint = new Vector2(x,y);
					Vector2 distance = currentPoint.a().b(downPoint);
					if ((distance.b() > 10.0f))
					{
						pressed = false;
						armed = false;
					}
					super.a(event, x, y, pointer);
				}
			});
			
			bottomTable.b(row.bottomTable);
			bottomTable.b(row.description);
			// layout sizes each row's dateLabel across the bottomTable and description widths, and
			// that label carries the listener; the description is set to Touchable.disabled.
			row.description.a(Touchable.disabled);
			bottomTable.b(row.arrowButton);
			bottomTable.b(row.dateLabel);
			
			
		}

		contentTable = new ScrollPane(bottomTable, Game.scrollPaneStyle);
		contentTable.f(false);
		contentTable.e(true);
		contentTable.b(true,false);
		contentTable.c(false,false);
		contentTable.d(false);

		// shadowImage is passed to rootTable after the scroll pane, the last of rootTable's
		// children.
		rootTable.b(contentTable);
		rootTable.b(this.shadowImage);

		// Needs every widget built above, because layout reads sizes from all of them.
		this.layout(Game.screenTop, Game.screenLeft, Game.screenRight);
	}

	/**
	 * Frees the textures loaded for the header images. Call it when the tooltip is discarded.
	 */
	public void dispose()
	{
		for (Texture texture : imageTextures)
			texture.dispose();
	}

	public void updateImageFades()
	{
		// With fewer than two images there is nothing to fade, because image 0 is never changed.
		if ((imageWidgets != null)&&(imageWidgets.b < 2))
			return;

		float scrollAmount = contentTable.L();
		float maxScroll = dateLabel.C() - contentTable.l() + Game.tileSize;

		// Progress is scrollAmount over maxScroll, capped at 1. With three images, image 1 rises
		// once progress reaches 1/3 and image 2 once it reaches 2/3, and each falls while progress
		// is below its mark. Each call moves the value by 0.05, so a full change takes 20 calls.
		float scrollAlpha = Math.min(1.0f, scrollAmount/maxScroll);
		for (int i=1; i < imageWidgets.b; i++)
		{
			if (scrollAlpha >= ((float)i/(float)imageWidgets.b))
			{
				imageWidgets.a(i).b(1.0f, 1.0f, 1.0f, Math.min(1.0f, imageWidgets.a(i).u().L+0.05f));
			}
			else
			{
				imageWidgets.a(i).b(1.0f, 1.0f, 1.0f, Math.max(0.0f, imageWidgets.a(i).u().L-0.05f));
			}
		}
	}

	/**
	 * Stacks two running offsets: startY sums the header (last image, description, icon label),
	 * and startYb sums the content inside bottomTable, starting at one tile. The header height
	 * then shrinks the scroll pane and offsets rootTable.
	 */
	public void layout(float top, float left, float right)
	{
		float startY = 0.0f;
		// E.g. left 0, right 480 and tileSize 32 give 416; the centering expressions below then
		// use (416+64)/2 = 240, the middle of the full right-left span.
		float tableWidth = right-left-Game.tileSize*2;
		// Read only when hasImages is true; both are set together on the last image.
		float lastImageBottom = 500;
		boolean hasImages = false;

		if (this.imageNames != null)
		{
			String[] filenames = this.imageNames.split(";");
			if (this.imageWidgets.b > 0)
			for (int i=0; i < this.imageWidgets.b; i++)
			{
				Image image = imageWidgets.a(i);
				if (image != null)
				{
					image.a(Math.round((tableWidth+Game.tileSize*2)/2.0f-image.k()/2.0f), startY);
					if ((filenames.length > i)&&(filenames[i].endsWith("_alignleft.png")))
					{
						if ((right-left) < image.k())
							image.b(0.0f);
					}
					// startY does not change inside this loop, so every image gets the same y, and
					// only the last image adds its height to startY.
					if (i == this.imageWidgets.b-1)
					{
						hasImages = true;
						startY += image.l();
						lastImageBottom = image.j()-this.shadowImage.l();
					}
				}
			}
		}

		descriptionLabel.d(tableWidth);
		descriptionLabel.a(Math.round((tableWidth+Game.tileSize*2)/2.0f-descriptionLabel.k()/2.0f), Game.tileSize/2+startY);

		// An empty description adds no header height, so the icon label takes its offset directly
		// from the images.
		if (!this.description.equals(""))
			startY += descriptionLabel.C()+Game.tileSize/2+Game.lineGap;

		iconLabel.d(tableWidth);
		iconLabel.a(Game.tileSize, startY);
		startY += iconLabel.C();
		
		float startYb = 0.0f;
		startYb += Game.tileSize;

		// With tileSize 32 and rows whose description.C() values are 20 (last row) and 40 (first
		// row), startYb goes 32, 68, 124, so the rows get offsets 48 and 84, and the date label
		// gets 156.
		for (int i=items.b-1; i >= 0; i--)
		{ //Rows are laid out from the last one to the first, stacking their Y-offsets
			MemberRow row1 = items.a(i);
			row1.description.d(tableWidth-row1.bottomTable.k()-7.0f);
			row1.description.e(row1.description.C());
			
			row1.bottomTable.a(0, Game.tileSize/2+startYb + row1.description.C() - row1.bottomTable.l());
			row1.arrowButton.a(row1.bottomTable.i(), row1.bottomTable.j()+2-Game.lineGap/2);
			row1.description.a(row1.bottomTable.k()+1, Game.tileSize/2+startYb);
			row1.dateLabel.b(row1.description.k()+row1.bottomTable.k()+1, row1.description.l()+5);
			row1.dateLabel.a(row1.bottomTable.i(), row1.description.j()-3.0f);
			
			startYb += row1.description.C()+Game.tileSize/2;
		}
		
		dateLabel.d(tableWidth-7.0f);
		dateLabel.e(dateLabel.C());
		dateLabel.a(0,startYb+Game.tileSize);
		// Running total of the content height; the reward block adds its part below.
		float contentHeight = dateLabel.C()+Game.tileSize+startYb;
		
		
		// The branch depends on whether rewardName.C() exceeds 0.8 times rewardIcon.l(); in either
		// branch contentHeight grows by the taller of the two stacked columns plus one tile.
		if (rewardIcon != null)
		{
			rewardIcon.b(0.0f);
			rewardName.b(rewardIcon.i()+rewardIcon.k()+Game.tileSize);
			if (rewardName != null)
				rewardName.d(tableWidth-7.0f-rewardIcon.k()-Game.tileSize);

			if (rewardName.C() > rewardIcon.l()*0.8f)
			{
				rewardBonus.a(rewardIcon.i()+rewardIcon.k()/2.0f-rewardBonus.k()/2.0f,
								Game.tileSize+contentHeight);
				rewardIcon.c(rewardBonus.j()+rewardBonus.C());
				rewardName.c(rewardBonus.j()+(rewardBonus.l()+rewardIcon.l())/2.0f-rewardName.C()/2.0f);
				contentHeight += rewardIcon.l()+rewardBonus.C()+Game.tileSize;
			}
			else
			{
				rewardBonus.a(rewardName.i(),Game.tileSize+contentHeight);
				rewardName.c(rewardBonus.j()+rewardBonus.C());
				rewardIcon.c(rewardBonus.j()+(rewardBonus.C()+rewardName.C())/2.0f-rewardIcon.l()/2.0f);
				contentHeight += rewardName.C()+rewardBonus.C()+Game.tileSize;
				
			}
		}
		
		// One extra tile of margin beyond the content.
		bottomTable.e(contentHeight+Game.tileSize);
		float panel_width = 0.0f;
		// While the InfoBar is visible, the pane also loses Game.getPanelWidth().
		if (InfoBar.visible)
			panel_width = Game.getPanelWidth();
		
		// The pane gets what is left of top after subtracting Game.gap, the header height startY
		// and any info panel width.
		contentTable.b(tableWidth+Game.tileSize, top-Game.gap-startY-panel_width);
		// Computed as -pane + max(0, pane - content) from the l() values: pane 600 with content
		// 400 gives -600 + 200 = -400, while content 800 gives -600.
		contentTable.a(Game.tileSize, 0-contentTable.l()+Math.max(0,contentTable.l()-bottomTable.l()));
		contentTable.a(Touchable.childrenOnly);
		bottomTable.a(Touchable.childrenOnly);
		float shadowY = 0.0f;
		if (!hasImages) //No images: the shadow goes under the description or the icon label
		{
			if (this.description.equals(""))
				shadowY = iconLabel.j()-Game.tileSize/2-shadowImage.l();
			else
				shadowY = descriptionLabel.j()-Game.tileSize/2-shadowImage.l();
		}
		else //Under the last image
		{
			shadowY = lastImageBottom;
		}
		this.shadowImage.d(Game.viewWidth);
		this.shadowImage.a(0, shadowY);

		// Uses the same startY that was subtracted from the pane height.
		rootTable.a(left,top-startY);
	}

	/**
	 * Zero padding and compact false; the next constructor adds reward id 0, so no reward widgets
	 * are built.
	 */
	public ActionTooltip(String title, String description, String iconName, String dateText, String imageNames, Array<MemberRow> items) {
		this(title, description, iconName, dateText, imageNames, items, new int[]{0, 0, 0, 0}, false);
	}

	public ActionTooltip(String title, String description, String iconName, String dateText, String imageNames, Array<MemberRow> items, int[] padding, boolean compact) {
		this(title, description, iconName, dateText, imageNames, items, Integer.valueOf(0), padding, compact);
	}

}
