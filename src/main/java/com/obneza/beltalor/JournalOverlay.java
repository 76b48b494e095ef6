/*
 * Builds a full-screen journal dialog from the current player party and lets the player page
 * between a menu page and four content pages: company overview, unfinished jobs, party members and
 * former members. The constructor builds each page as a JournalSection, fills it with text or slot
 * widgets, and registers it in journalSections. repositionActors then lays out the frame and every
 * page, and showSection shows exactly the page whose id matches. Menu labels and the back arrow
 * call showSection when released, and HLgame.journalSection remembers the last page shown so that
 * a new overlay reopens on it. Page contents are read from the party only at construction and are
 * not rebuilt by layout.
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
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

public class JournalOverlay extends DialogBoxes{

	/**
	 * Page ids, stored in JournalSection.id and in HLgame.journalSection; showSection matches
	 * pages by these values, so they must stay distinct.
	 */
	static final int SECTION_MENU = 0;
	static final int SECTION_PARTY = 1;
	static final int SECTION_JOBS = 2;
	static final int SECTION_FORMER_PARTY = 3;
	static final int SECTION_OVERVIEW = 4;

	/**
	 * Stays true until the big flip sound has actually been played once, so the first page turn of
	 * this overlay sounds different from later ones.
	 */
	boolean firstFlip = true;
	
	Label partyName;
	Label debugText;
	Image arrowPrev;
	/**
	 * Field initialisers run before the constructor body, so HLgame.currentWorldState and its
	 * playerParty must already be non-null when a JournalOverlay is created.
	 */
	CoatOfArmsImage coatOfArmsImage = new CoatOfArmsImage(HLgame.currentWorldState.playerParty.coatOfArms, 64, CoatOfArms.COAT_OF_ARMS_COLORS[0], false);
	
	/**
	 * Insertion order matters: repositionActors stacks these labels downward in this order on the
	 * menu page.
	 */
	Array<Label> menuItems = new Array<Label>();
	
	/**
	 * Slot lists kept apart from the scene graph so repositionActors can re-measure and restack
	 * each slot whenever the pane width changes.
	 */
	Array<PartyMemberSlot> partyMemberSlots = new Array<PartyMemberSlot>();
	Array<PartyMemberSlot> exPartyMemberSlots = new Array<PartyMemberSlot>();
	Array<QuestSlot> questSlots = new Array<QuestSlot>();
	
	/**
	 * Every page, menu included; both showSection and repositionActors walk this list, so a page
	 * not added here is never laid out or shown.
	 */
	Array<JournalSection> journalSections = new Array<JournalSection>();
	
	public JournalOverlay()
	{
		super();
		type = DialogBoxes.TYPE_JOURNAL;
		underlay_closes = true;
		
		confirm.setVisible(true);
		
		// back arrow leading to the menu page
		arrowPrev = new Image();
		Sprite daggerSpritePrev = HLgame.paperuiAtlas.createSprite("dagger2");
		// Mirrors the sprite horizontally so the arrow points the opposite way to the atlas image,
		// marking it as a back control.
		daggerSpritePrev.setFlip(true, false);
		arrowPrev.setDrawable(new SpriteDrawable(daggerSpritePrev));
		arrowPrev.setColor(HLgame.arrowOn);
		// The Image was created empty, so it has no size until it is set here from the sprite.
		arrowPrev.setSize(daggerSpritePrev.getWidth(), daggerSpritePrev.getHeight());
		// Hidden until showSection opens a page other than the menu.
		arrowPrev.setVisible(false);
		// Press-and-release button behaviour: pressing dims the arrow, dragging off restores its
		// colour, dragging back on dims it again, and releasing navigates only if the pointer is
		// still over the arrow.
		arrowPrev.addListener(new ClickListener() {
			boolean isDown = false;
			boolean isOver = false;
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
			{
				isDown = true;
				// isOver is set on press because the press starts over the actor, and enter may
				// not have fired for this pointer.
				isOver = true;
				arrowPrev.setColor(HLgame.arrowOff);
				return true;
			}
			@Override
			public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
				isOver = true;
				if (isDown)
				{
					arrowPrev.setColor(HLgame.arrowOff);
				}
				super.enter(event, x, y, pointer, fromActor);
			}
			@Override
			public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {	
				if (isDown)
				{
					arrowPrev.setColor(HLgame.arrowOn);
				}
				isOver = false;
				super.exit(event, x, y, pointer, toActor);
			}
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button)
			{
				isDown = false;
				// The colour is restored on every release, whether or not the release triggers
				// navigation.
				arrowPrev.setColor(HLgame.arrowOn);
				// Releasing outside the arrow cancels the navigation.
				if (isOver)
				{
					showSection(SECTION_MENU);
				}
			}
		});
		group.addActor(arrowPrev);
		// company overview page
		JournalSection overviewSection = new JournalSection();
		overviewSection.id = SECTION_OVERVIEW;
		overviewSection.group.setVisible(false);
		overviewSection.sectionTitle = new Label("Company overview", HLgame.titleText);
		overviewSection.sectionTitle.setWrap(true);
		overviewSection.sectionTitle.setAlignment(Align.bottom);
		overviewSection.group.addActor(overviewSection.sectionTitle);
		overviewSection.overlay.setDrawable(new SpriteDrawable(HLgame.paperuiAtlas.createSprite("white")));
		// Half-transparent tint; repositionActors sizes this overlay to the scrolling content or
		// to the whole page.
		overviewSection.overlay.setColor(1f, 0.0f, 0.0f, 0.50f);
		// A plain Group has no preferred size, so the pane scrolls over whatever width and height
		// repositionActors gives scrollingGroup.
		overviewSection.scrollPane = new ScrollPane(overviewSection.scrollingGroup, HLgame.scrollPaneStyle);
		// Fixed knob size, scrollbars beside the content rather than over it, no bounce past the
		// ends, and bars always visible; repositionActors reserves a 19-pixel strip for the bar
		// when content overflows.
		overviewSection.scrollPane.setVariableSizeKnobs(false);
		overviewSection.scrollPane.setScrollbarsOnTop(false);
		overviewSection.scrollPane.setOverscroll(false, false);
		overviewSection.scrollPane.setFadeScrollBars(false);
		overviewSection.group.addActor(overviewSection.scrollPane);
		// add all the overview text
		String reputationString = Party.reputationStrings[0];
		// Integer division maps reputation into bands of 70, clamped to the last string. For
		// example, 150 gives index 2, and 1000 with five strings gives 14, clamped to 4. Zero or
		// negative reputation keeps index 0 because only a positive index replaces the default.
		int reputationStringIndex = HLgame.currentWorldState.playerParty.reputation/70;
		if (reputationStringIndex > 0)
		{
			if (reputationStringIndex > Party.reputationStrings.length -1)
			{
				reputationStringIndex = Party.reputationStrings.length -1;
			}
			reputationString = Party.reputationStrings[reputationStringIndex];
		}
		String battlesString = "";
		// Builds the battle phrase: zero or a negative count gives "no skirmishes", 1 gives "1
		// skirmish", and 3 gives "3 skirmishes", since only an exact count of 1 drops the plural
		// ending.
		if (HLgame.currentWorldState.playerParty.battlesWon <= 0)
		{
			battlesString += "no";
		}
		else
		{
			battlesString += HLgame.currentWorldState.playerParty.battlesWon;
		}
		battlesString += " skirmish";
		if (HLgame.currentWorldState.playerParty.battlesWon != 1)
		{
			battlesString += "es";
		}
		// The raw reputation number follows its descriptive word in parentheses, and the inventory
		// listing is appended after a blank line.
		String companyOverviewText = String.format("%s have won %s and are %s (%s) in the Occident.\n\n", HLgame.currentWorldState.playerParty.name, battlesString, reputationString, HLgame.currentWorldState.playerParty.reputation);
		companyOverviewText += HLgame.currentWorldState.playerParty.printInventory();
		overviewSection.sectionText = new Label(HLgame.ligaturize(companyOverviewText), HLgame.smallText);
		overviewSection.sectionText.setWrap(true);
		// Wrapping needs a width, which repositionActors sets from the page or pane width before
		// reading the preferred height.
		overviewSection.sectionText.setAlignment(Align.bottomLeft);
		overviewSection.scrollingGroup.addActor(overviewSection.sectionText);
		// add overview
		group.addActor(overviewSection.group);
		journalSections.add(overviewSection);
		
		// set up Quests journal 
		JournalSection jobsSection = new JournalSection();
		jobsSection.id = SECTION_JOBS;
		jobsSection.group.setVisible(false);
		jobsSection.sectionTitle = new Label("Unfinished jobs", HLgame.titleText);
		jobsSection.sectionTitle.setWrap(true);
		jobsSection.sectionTitle.setAlignment(Align.bottom);
		jobsSection.group.addActor(jobsSection.sectionTitle);
		jobsSection.overlay.setDrawable(new SpriteDrawable(HLgame.paperuiAtlas.createSprite("white")));
		jobsSection.overlay.setColor(1f, 0.0f, 0.0f, 0.50f);
		jobsSection.scrollPane = new ScrollPane(jobsSection.scrollingGroup, HLgame.scrollPaneStyle);
		jobsSection.scrollPane.setVariableSizeKnobs(false);
		jobsSection.scrollPane.setScrollbarsOnTop(false);
		jobsSection.scrollPane.setOverscroll(false, false);
		jobsSection.scrollPane.setFadeScrollBars(false);
		jobsSection.group.addActor(jobsSection.scrollPane);
		group.addActor(jobsSection.group);
		// add quests
		boolean firstQuest = true;
		// The second slot argument is false only for the first quest and true for every later one.
		for (Quest quest : HLgame.currentWorldState.playerParty.activeQuests)
		{
			QuestSlot qSlot = new QuestSlot(quest, !firstQuest);
			firstQuest = false;
			jobsSection.scrollingGroup.addActor(qSlot.group);
			questSlots.add(qSlot);
		}
		journalSections.add(jobsSection);		
		
		// set up Party members journal 
		JournalSection partySection = new JournalSection();
		partySection.id = SECTION_PARTY;
		partySection.group.setVisible(false);
		partySection.sectionTitle = new Label("Party members", HLgame.titleText);
		partySection.sectionTitle.setWrap(true);
		partySection.sectionTitle.setAlignment(Align.bottom);
		partySection.group.addActor(partySection.sectionTitle);
		partySection.overlay.setDrawable(new SpriteDrawable(HLgame.paperuiAtlas.createSprite("white")));
		partySection.overlay.setColor(1f, 0.0f, 0.0f, 0.50f);
		partySection.scrollPane = new ScrollPane(partySection.scrollingGroup, HLgame.scrollPaneStyle);
		partySection.scrollPane.setVariableSizeKnobs(false);
		partySection.scrollPane.setScrollbarsOnTop(false);
		partySection.scrollPane.setOverscroll(false, false);
		partySection.scrollPane.setFadeScrollBars(false);
		partySection.group.addActor(partySection.scrollPane);
		group.addActor(partySection.group);
		// add party members
		boolean firstMember = true;
		for (CharacterState character : HLgame.currentWorldState.playerParty.members)
		{
			PartyMemberSlot pms = new PartyMemberSlot(character, !firstMember);
			firstMember = false;
			partySection.scrollingGroup.addActor(pms.group);
			partyMemberSlots.add(pms);
		}
		journalSections.add(partySection);
		
		// set up Previous members journal 
		JournalSection formerSection = new JournalSection();
		formerSection.id = SECTION_FORMER_PARTY;
		formerSection.group.setVisible(false);
		formerSection.sectionTitle = new Label("Former party members", HLgame.titleText);
		formerSection.sectionTitle.setWrap(true);
		formerSection.sectionTitle.setAlignment(Align.bottom);
		formerSection.group.addActor(formerSection.sectionTitle);
		formerSection.overlay.setDrawable(new SpriteDrawable(HLgame.paperuiAtlas.createSprite("white")));
		formerSection.overlay.setColor(1f, 0.0f, 0.0f, 0.50f);
		formerSection.scrollPane = new ScrollPane(formerSection.scrollingGroup, HLgame.scrollPaneStyle);
		formerSection.scrollPane.setVariableSizeKnobs(false);
		formerSection.scrollPane.setScrollbarsOnTop(false);
		formerSection.scrollPane.setOverscroll(false, false);
		formerSection.scrollPane.setFadeScrollBars(false);
		formerSection.group.addActor(formerSection.scrollPane);
		group.addActor(formerSection.group);
		// add former party members
		firstMember = true;
		for (CharacterState character : HLgame.currentWorldState.playerParty.ex_members)
		{
			PartyMemberSlot pms = new PartyMemberSlot(character, !firstMember);
			firstMember = false;
			formerSection.scrollingGroup.addActor(pms.group);
			exPartyMemberSlots.add(pms);
		}
		journalSections.add(formerSection);
		
		// the following section shows the main menu
		JournalSection ledgerSection = new JournalSection();
		ledgerSection.id = SECTION_MENU;
		ledgerSection.group.setVisible(false);
		// The coat of arms appears only on the menu page, and repositionActors positions it under
		// the party name.
		ledgerSection.group.addActor(coatOfArmsImage.group);
		ledgerSection.sectionTitle = new Label("The Ledger", HLgame.titleText);
		ledgerSection.sectionTitle.setWrap(true);
		ledgerSection.sectionTitle.setAlignment(Align.bottom);
		ledgerSection.group.addActor(ledgerSection.sectionTitle);
		ledgerSection.overlay.setDrawable(new SpriteDrawable(HLgame.paperuiAtlas.createSprite("white")));
		ledgerSection.overlay.setColor(1f, 0.0f, 0.0f, 0.50f);
		partyName = new Label(HLgame.ligaturize(HLgame.currentWorldState.playerParty.name), HLgame.smallText);
		partyName.setWrap(true);
		partyName.setAlignment(Align.bottom);
		ledgerSection.group.addActor(partyName);
		// ledger : party overview
		final Label partyOverviewLabel = new Label("Company overview", HLgame.smallTextBold);
		partyOverviewLabel.setAlignment(Align.bottom);
		partyOverviewLabel.setWrap(true);
		// Same press-and-release pattern as the back arrow, but it swaps label styles instead of
		// tinting.
		partyOverviewLabel.addListener(new ClickListener() {
			boolean isDown = false;
			boolean isOver = false;
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
			{
				isDown = true;
				isOver = true;
				partyOverviewLabel.setStyle(HLgame.smallTextBoldClicked);
				return true;
			}
			@Override
			public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
				isOver = true;
				if (isDown)
				{
					partyOverviewLabel.setStyle(HLgame.smallTextBoldClicked);
				}
				super.enter(event, x, y, pointer, fromActor);
			}
			@Override
			public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {	
				if (isDown)
				{
					partyOverviewLabel.setStyle(HLgame.smallTextBold);
				}
				isOver = false;
				super.exit(event, x, y, pointer, toActor);
			}
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button)
			{
				isDown = false;
				partyOverviewLabel.setStyle(HLgame.smallTextBold);
				if (isOver)
				{
					showSection(SECTION_OVERVIEW);
				}
			}
		});
		// Added before the jobs label, so it is the topmost menu entry.
		menuItems.add(partyOverviewLabel);
		ledgerSection.group.addActor(partyOverviewLabel);
		// ledger : jobs
		final Label jobsMenuLabel = new Label("Unfinished jobs (" + HLgame.currentWorldState.playerParty.activeQuests.size + ")", HLgame.smallTextBold);
		jobsMenuLabel.setAlignment(Align.bottom);
		jobsMenuLabel.setWrap(true);
		jobsMenuLabel.addListener(new ClickListener() {
			boolean isDown = false;
			boolean isOver = false;
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
			{
				isDown = true;
				isOver = true;
				jobsMenuLabel.setStyle(HLgame.smallTextBoldClicked);
				return true;
			}
			@Override
			public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
				isOver = true;
				if (isDown)
				{
					jobsMenuLabel.setStyle(HLgame.smallTextBoldClicked);
				}
				super.enter(event, x, y, pointer, fromActor);
			}
			@Override
			public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {	
				if (isDown)
				{
					jobsMenuLabel.setStyle(HLgame.smallTextBold);
				}
				isOver = false;
				super.exit(event, x, y, pointer, toActor);
			}
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button)
			{
				isDown = false;
				jobsMenuLabel.setStyle(HLgame.smallTextBold);
				if (isOver)
				{
					showSection(SECTION_JOBS);
				}
			}
		});
		menuItems.add(jobsMenuLabel);
		ledgerSection.group.addActor(jobsMenuLabel);
		// Ledger : party members
		final Label partyMembersLabel = new Label("Party members", HLgame.smallTextBold);
		partyMembersLabel.setAlignment(Align.bottom);
		partyMembersLabel.setWrap(true);
		partyMembersLabel.addListener(new ClickListener() {
			boolean isDown = false;
			boolean isOver = false;
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
			{
				isDown = true;
				isOver = true;
				partyMembersLabel.setStyle(HLgame.smallTextBoldClicked);
				return true;
			}
			@Override
			public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
				isOver = true;
				if (isDown)
				{
					partyMembersLabel.setStyle(HLgame.smallTextBoldClicked);
				}
				super.enter(event, x, y, pointer, fromActor);
			}
			@Override
			public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {	
				if (isDown)
				{
					partyMembersLabel.setStyle(HLgame.smallTextBold);
				}
				isOver = false;
				super.exit(event, x, y, pointer, toActor);
			}
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button)
			{
				isDown = false;
				partyMembersLabel.setStyle(HLgame.smallTextBold);
				if (isOver)
				{
					showSection(SECTION_PARTY);
				}
			}
		});
		menuItems.add(partyMembersLabel);
		ledgerSection.group.addActor(partyMembersLabel);
		// ledger : ex members
		final Label exPartyMenuLabel = new Label("Former party members", HLgame.smallTextBold);
		exPartyMenuLabel.setAlignment(Align.bottom);
		exPartyMenuLabel.setWrap(true);
		exPartyMenuLabel.addListener(new ClickListener() {
			boolean isDown = false;
			boolean isOver = false;
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
			{
				isDown = true;
				isOver = true;
				exPartyMenuLabel.setStyle(HLgame.smallTextBoldClicked);
				return true;
			}
			@Override
			public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
				isOver = true;
				if (isDown)
				{
					exPartyMenuLabel.setStyle(HLgame.smallTextBoldClicked);
				}
				super.enter(event, x, y, pointer, fromActor);
			}
			@Override
			public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {	
				if (isDown)
				{
					exPartyMenuLabel.setStyle(HLgame.smallTextBold);
				}
				isOver = false;
				super.exit(event, x, y, pointer, toActor);
			}
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button)
			{
				isDown = false;
				exPartyMenuLabel.setStyle(HLgame.smallTextBold);
				if (isOver)
				{
					showSection(SECTION_FORMER_PARTY);
				}
			}
		});
		menuItems.add(exPartyMenuLabel);
		ledgerSection.group.addActor(exPartyMenuLabel);
		// finish menu
		group.addActor(ledgerSection.group);
		journalSections.add(ledgerSection);
		
		// this is for placing debug text
		debugText = new Label("", HLgame.smallText);
		debugText.setFontScale(1f);
		debugText.setWrap(true);
		
		// Layout and the initial page run only when the party has a members list. showSection
		// reopens the page stored in HLgame.journalSection; if that id matches no page, every page
		// stays hidden.
		if (HLgame.currentWorldState != null && HLgame.currentWorldState.playerParty != null && HLgame.currentWorldState.playerParty.members != null)
		{
			repositionActors();
			showSection(HLgame.journalSection);
		}
	}
	/**
	 * Lays out the frame first, then each page inside it. Page sizes derive from the background
	 * and from the confirm button's height, so the background and confirm must be placed before
	 * the section loop reads them.
	 */
	@Override
	public void repositionActors() {
		// SIZE THE background
		background.setSize(HLgame.screenRight - HLgame.screenLeft - HLgame.margin*2, HLgame.screenTop - HLgame.screenBottom - HLgame.margin*2);
		background.setPosition(HLgame.gameW/2f - background.getWidth()/2, HLgame.gameH/2f - background.getHeight()/2);
		
		// PUT EDGES AROUND
		// TOP
		edge_top.setWidth(background.getWidth());
		// The top edge sits directly above the background, and the other edges and corners are
		// placed outside its opposite sides the same way.
		edge_top.setPosition(background.getX(), background.getY()+background.getHeight());
		// BOTTOM
		edge_bottom.setWidth(edge_top.getWidth());
		edge_bottom.setPosition(edge_top.getX(), background.getY() - edge_bottom.getHeight());
		// RIGHT
		edge_right.setHeight(background.getHeight());
		edge_right.setPosition(background.getX() + background.getWidth(), background.getY());
		// LEFT
		edge_left.setHeight(edge_right.getHeight());
		edge_left.setPosition(background.getX() - edge_left.getWidth(), background.getY());
		corner_top_left.setPosition(background.getX() - corner_top_left.getWidth(), background.getY() + background.getHeight());
		corner_top_right.setPosition(background.getX() + background.getWidth(), background.getY() + background.getHeight() + corner_top_right.getHeight());
		corner_bottom_right.setPosition(background.getX() + background.getWidth()+corner_bottom_right.getWidth(), background.getY());
		corner_bottom_left.setPosition(background.getX(), background.getY() - corner_bottom_right.getHeight());
		
		// The debug label spans the background minus two margins and is centred, so its wrapped
		// preferred height is known before its Y is computed.
		debugText.setWidth(background.getWidth() - HLgame.margin*2);
		debugText.setX(HLgame.gameW/2f - debugText.getWidth()/2);
		debugText.setY(background.getY() + background.getHeight() - debugText.getPrefHeight()/2 - HLgame.margin);
		
		// Confirm sits in the bottom-right corner inside the margin. The back arrow sits
		// bottom-left, vertically centred on confirm and rounded to whole pixels.
		confirm.setPosition(background.getX() + background.getWidth() - HLgame.margin - confirm.getWidth(), background.getY() + HLgame.margin);
		arrowPrev.setPosition(background.getX() + HLgame.margin, Math.round(confirm.getY() + (confirm.getHeight()/2) - (arrowPrev.getHeight()/2)));
		
		for (JournalSection section : journalSections)
		{
			float contentHeight = 0;
			// Slot stacking starts half a font bump above the bottom as padding; the overview page
			// overwrites this with its text height.
			contentHeight += HLgame.fontBump/2f;
			
			
			if (section.group!= null)
			{
				// Each page fills the background inside its margins, minus the confirm height at
				// the bottom, so the buttons stay below the page content.
				section.group.setSize(Math.round(background.getWidth()-HLgame.margin*2), Math.round(background.getHeight()-HLgame.margin*2 - confirm.getHeight()));
				section.group.setPosition(Math.round(background.getX()+HLgame.margin), Math.round(background.getY()+confirm.getHeight()+HLgame.margin));
				
				if (section.sectionTitle != null)
				{
					section.sectionTitle.setWidth(section.group.getWidth());
				}
				
				if (section.scrollPane!=null)
				{
					// Pane height is the page height minus the title's preferred height minus two
					// margins. For example, a 500-high page with a 40-high title and a margin of
					// 10 gives 440. This reads sectionTitle, so every page with a pane also needs
					// a title.
					section.scrollPane.setSize(Math.round(background.getWidth()-HLgame.margin - 2), Math.round(background.getHeight()-HLgame.margin*2 - confirm.getHeight() - section.sectionTitle.getPrefHeight()) - HLgame.margin*2);
					section.scrollPane.setPosition(0, HLgame.margin);
					
					// Right-hand inset of the content; it widens to 19 when the content is taller
					// than the pane, leaving room for the vertical scrollbar.
					float pullRight = HLgame.margin;
					// on group positioning the text label
					if (section.id == SECTION_OVERVIEW)
					{
						if (section.sectionText != null)
						{
							if (section.sectionText.getPrefHeight() > 0)
							{
								// Width is set first so that the preferred height reflects
								// wrapping at this width. If the text is then too tall, it is
								// narrowed for the scrollbar, and the height is read after
								// narrowing so it matches the final wrap.
								section.sectionText.setWidth(section.group.getWidth());
								if (section.sectionText.getPrefHeight() > section.scrollPane.getHeight())
								{
									// add some more space for sidebar
									pullRight = 19;
									section.sectionText.setWidth(section.scrollPane.getWidth()-pullRight);
								}								
								contentHeight = section.sectionText.getPrefHeight();
							}
						}
					}
					if (section.id == SECTION_PARTY)
					{
						if (partyMemberSlots != null && partyMemberSlots.size > 0)
						{
							int i;
							float testHeight = 0;
							// First pass: resize every slot at the default width and sum the
							// heights to decide whether a scrollbar is needed. Slot heights depend
							// on width, so measuring must come after resizing.
							for ( i = partyMemberSlots.size - 1; i>=0; i--)
							{
								PartyMemberSlot pms = partyMemberSlots.get(i);
								pms.resizeToPixels((int) (section.scrollPane.getWidth() - pullRight));
								testHeight += pms.group.getHeight();
							}
							if (testHeight > section.scrollPane.getHeight())
							{
								pullRight = 19;
							}
							
							// Second pass: resize at the final width and stack from the last slot
							// up, because Y grows upward and the first slot must end on top. With
							// heights 100, 80 and 60 and a start of 5, the slots land at y 145, 65
							// and 5, and contentHeight ends at 245.
							for ( i = partyMemberSlots.size - 1; i>=0; i--)
							{
								PartyMemberSlot pms = partyMemberSlots.get(i);
								pms.resizeToPixels((int) (section.scrollPane.getWidth() - pullRight));
								pms.group.setY(contentHeight);
								contentHeight += pms.group.getHeight();
							}
							
						}
					}
					if (section.id == SECTION_FORMER_PARTY)
					{
						if (exPartyMemberSlots != null && exPartyMemberSlots.size > 0)
						{
							int i;
							float testHeight = 0;
							for (i = exPartyMemberSlots.size - 1; i>=0; i--)
							{
								PartyMemberSlot pms = exPartyMemberSlots.get(i);
								pms.resizeToPixels((int) (section.scrollPane.getWidth() - pullRight));
								testHeight += pms.group.getHeight();
							}
							if (testHeight > section.scrollPane.getHeight())
							{
								pullRight = 19;
							}
							
							// Same two-pass measure-then-stack layout as the party list, applied
							// to former members.
							for (i = exPartyMemberSlots.size - 1; i>=0; i--)
							{
								PartyMemberSlot pms = exPartyMemberSlots.get(i);
								pms.resizeToPixels((int) (section.scrollPane.getWidth() - pullRight));
								pms.group.setY(contentHeight);
								contentHeight += pms.group.getHeight();
							}
							
						}
					}
					if (section.id == SECTION_JOBS)
					{
						if (questSlots != null && questSlots.size > 0)
						{
							int i;
							float testHeight = 0;
							// test height, increase pullRight if overflow
							for (i = questSlots.size - 1; i>=0; i--)
							{
								QuestSlot qSlot = questSlots.get(i);
								qSlot.resizeToPixels((int) (section.scrollPane.getWidth() - pullRight));
								testHeight += qSlot.group.getHeight();
							}
							if (testHeight > section.scrollPane.getHeight())
							{
								pullRight = 19;
							}
							// the actual process
							for (i = questSlots.size - 1; i>=0; i--)
							{
								QuestSlot qSlot = questSlots.get(i);
								qSlot.resizeToPixels((int) (section.scrollPane.getWidth() - pullRight));
								qSlot.group.setY(contentHeight);
								contentHeight += qSlot.group.getHeight();
							}
							
						}
					}
					// Marks the pane for relayout so it picks up its new size and the resized
					// content.
					section.scrollPane.invalidate();
					//set bounds
					section.scrollingGroup.setSize(section.scrollPane.getWidth() - pullRight, contentHeight);
					// Short content raises the pane by half the unused height. For example, a 440
					// pane with 240 of content and a margin of 10 gives y = 10 + 100 = 110.
					if (section.scrollingGroup.getHeight() < section.scrollPane.getHeight())
					{
						section.scrollPane.setY(Math.round(HLgame.margin + (section.scrollPane.getHeight() - section.scrollingGroup.getHeight())/2));
					}
					section.overlay.setSize(section.scrollingGroup.getWidth(), section.scrollingGroup.getHeight());
					section.overlay.setPosition(0, 0);
				}
				// positioning the partyName and coat of arms in the menu group
				if (section.id == SECTION_MENU)
				{
					// The party name is centred near the top of the menu page, and the coat of
					// arms hangs directly below it.
					partyName.setPosition(Math.round((section.group.getWidth()/2) - partyName.getWidth()/2), section.group.getHeight() - HLgame.margin - partyName.getPrefHeight());
					if (coatOfArmsImage.group != null)
					{
						coatOfArmsImage.group.setPosition(Math.round((section.group.getWidth()/2) - coatOfArmsImage.group.getWidth()/2), partyName.getY() - coatOfArmsImage.group.getHeight());
					}
				}
				
				// This branch applies only to pages without a pane (the menu); their overlay
				// covers the whole page inset by 2 pixels.
				if (section.overlay != null && section.scrollPane == null)
				{
					section.overlay.setSize(section.group.getWidth()-2, section.group.getHeight()-2);
					section.overlay.setPosition(0, 0);
				}
				
				if (section.sectionTitle != null)
				{
					// position title in group
					float yPos = section.group.getHeight() - section.sectionTitle.getPrefHeight();
					// on the menu page the title sits below the coat of arms
					if (section.id == SECTION_MENU)
					{
						if (coatOfArmsImage.group != null)
						{
							float headerGap = coatOfArmsImage.group.getY() - section.sectionTitle.getPrefHeight() - HLgame.margin;
							yPos = coatOfArmsImage.group.getY() - section.sectionTitle.getPrefHeight();
						}
						
					}
					section.sectionTitle.setPosition(Math.round((section.group.getWidth()/2) - section.sectionTitle.getWidth()/2), yPos);
					}
				
				// positioning menu Items in groups
				if (section.id == SECTION_MENU && menuItems != null && menuItems.size > 0)
				{
					// value for spacing for stacking items
					float menuItemSpacing = 1 * HLgame.smallFontBold.getLineHeight() + HLgame.fontBump/4; // line height plus a quarter of the font bump
					// Menu items start at 47% of the page height and stack downward, each placed
					// one spacing below the previous item's bottom. For example, with a 400-high
					// page, 20-high items and a spacing of 18, the items land at y 150 and 112.
					float menuItemPosition = section.group.getHeight() * 0.47f;
					float lastItemY = menuItemPosition;
					
					for ( Label menuItem :  menuItems)
					{
						// position them
						menuItem.setWidth(section.group.getWidth());
						// Height follows the preferred height at the new width, so the spacing
						// math uses the wrapped height rather than a stale one.
						menuItem.setHeight(menuItem.getPrefHeight());
						menuItem.setPosition(Math.round((section.group.getWidth()/2) - menuItem.getWidth()/2), Math.round(lastItemY - menuItem.getPrefHeight() - menuItemSpacing));
						lastItemY = menuItem.getY();
					}
				}
				}
		}
	}
	
	/**
	 * Plays a page-turn sound, shows only the matching page, records its id for reopening and
	 * toggles the back arrow. An unknown id hides every page and leaves HLgame.journalSection
	 * unchanged.
	 */
	void showSection (int journalSectionId)
	{
		// play a page flip sound, the big one on the first flip
		if (HLgame.soundOn)
		{
			// firstFlip is cleared only when the big sound actually plays. With sound off or the
			// big sound missing, it stays true, so the next flip with the big sound available
			// still uses it.
			if (firstFlip && HLgame.paperFlipBig!= null)
			{
				HLgame.paperFlipBig.play();
				firstFlip = false;
			}
			else
			{
				if (HLgame.paperFlipSmall!= null)
				{
					HLgame.paperFlipSmall.play();
				}
			}
		}

		for (JournalSection section : journalSections)
		{
			if (section.id == journalSectionId)
			{
				section.group.setVisible(true);
				HLgame.journalSection = journalSectionId;
			}
			else
			{
				section.group.setVisible(false);
			}
		}
		
		// arrow prev visibility
		if (arrowPrev != null)
		{
			// The menu is the root page, so it has no back arrow; every other id shows one.
			if (journalSectionId == SECTION_MENU)
			{
				arrowPrev.setVisible(false);
			}
			else
			{
				arrowPrev.setVisible(true);
			}
		}
	}

	/**
	 * One journal page. group is added to the dialog and toggled by showSection, and
	 * scrollingGroup is the pane's content. scrollPane is null on the menu page and sectionText is
	 * set only on the overview page, so layout checks both before use.
	 */
	class JournalSection
	{
		int id;
		ScrollPane scrollPane;
		Label sectionText;
		Label sectionTitle;
		Group group = new Group();
		Group scrollingGroup = new Group();
		Image overlay = new Image();
	}
}
