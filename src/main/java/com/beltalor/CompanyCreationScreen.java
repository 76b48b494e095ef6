package com.beltalor;

/**
 * Besides the screen callbacks, this class also receives raw input. The constructor adds the stage
 * to the multiplexer before this object, so the stage gets each event first. Only the key callback
 * b(int) does any work; the other input callbacks return false.
 */
public class CompanyCreationScreen implements com.badlogic.gdx.b_2, com.badlogic.gdx.l, com.badlogic.gdx.p {

	/**
	 * Page most recently requested through showPage. shownPageIndex catches up to it in render
	 * once that page has finished fading in, and the page buttons act only while the two are
	 * equal.
	 */
	int currentPageIndex;
	/**
	 * Founder class picked with the class arrows or swipes, from 0 to 2. showPage(2) lists
	 * backstories for this class, and startNewGame builds the founder with it.
	 */
	int selectedFounderIndex;
	final Game game;
	com.badlogic.gdx.graphics.glutils.q batch;

	com.badlogic.gdx.graphics.j camera;
	com.badlogic.gdx.utils.c.b_2 viewport;
	com.badlogic.gdx.f.a.h stage;
	com.badlogic.gdx.f.a.a.c introLabel;
	com.badlogic.gdx.f.a.a.c founderPrompt;
	com.badlogic.gdx.f.a.a.c founderNameHint;
	com.badlogic.gdx.f.a.a.c backstoryPrompt;
	com.badlogic.gdx.f.a.a.c companyNamePrompt;
	com.badlogic.gdx.f.a.a.c companyNameHint;
	com.badlogic.gdx.f.a.a.c companionPrompt;
	com.badlogic.gdx.f.a.a.c creatingLabel;
	com.badlogic.gdx.f.a.a.g founderNameField;
	com.badlogic.gdx.f.a.a.g companyNameField;
	com.badlogic.gdx.f.a.a.b_2 nextPageButton;
	com.badlogic.gdx.f.a.a.b_2 previousPageButton;
	com.badlogic.gdx.f.a.a.b_2 backToMainButton;
	com.badlogic.gdx.f.a.a.b_2 logoNextButton;
	com.badlogic.gdx.f.a.a.b_2 logoPreviousButton;
	com.badlogic.gdx.f.a.a.b_2 shapePreviousButton;
	com.badlogic.gdx.f.a.a.b_2 shapeNextButton;
	com.badlogic.gdx.f.a.a.b_2 shapeColorBorder;
	com.badlogic.gdx.f.a.a.b_2 backgroundColorBorder;
	com.badlogic.gdx.f.a.a.b_2 logoColorBorder;
	com.badlogic.gdx.f.a.a.b_2 shieldColorBorder;
	com.badlogic.gdx.f.a.a.b_2 shapeColorSwatch;
	com.badlogic.gdx.f.a.a.b_2 backgroundColorSwatch;
	com.badlogic.gdx.f.a.a.b_2 logoColorSwatch;
	com.badlogic.gdx.f.a.a.b_2 shieldColorSwatch;
	com.badlogic.gdx.f.a.a.b_2 logoTintImage;

	com.badlogic.gdx.f.a.a.b_2 shapeOverlay;
	com.badlogic.gdx.f.a.a.b_2 coatOfArmsBackdrop;
	com.badlogic.gdx.graphics.b_2 shapeColor;
	com.badlogic.gdx.graphics.b_2 backgroundColor;
	com.badlogic.gdx.graphics.b_2 logoColor;
	com.badlogic.gdx.graphics.b_2 shieldColor;

	int shapeIndex;
	int shapeColorIndex;
	int backgroundColorIndex;
	int logoColorIndex;
	int shieldColorIndex;
	int logoIndex;
	int targetLogoIndex;
	com.badlogic.gdx.f.a.a.b_2 nextCompanionArrow;
	com.badlogic.gdx.f.a.a.b_2 previousCompanionArrow;
	com.badlogic.gdx.f.a.a.b_2 nextBackstoryArrow;
	com.badlogic.gdx.f.a.a.b_2 previousBackstoryArrow;
	com.badlogic.gdx.f.a.a.f backstoryList;

	/**
	 * Cleared by e() together with the stage when this screen is left.
	 */
	com.badlogic.gdx.a.e disposables = new com.badlogic.gdx.a.e();
	float pageAlphaPlaceholder = 0.0f;
	/**
	 * Set at the end of buildUi. layoutAll, updateScrollCards and the per-frame animation in
	 * render do nothing until then, because they all touch actors that buildUi creates.
	 */
	boolean uiBuilt = false;
	/**
	 * Alpha change per second for pages, founder panels, backstory slots, the shape overlay and
	 * the logo crossfade. At 2.0 a full fade takes half a second; for example, 30 frames of 1/60
	 * s, each moving 0.0333.
	 */
	float pageFadeSpeed = 2.0f;
	/**
	 * Time constant, in seconds, of the position easing in render. Each frame moves an actor by
	 * remaining gap × delta / 0.2, so with delta 1/60 a 60-unit gap shrinks by 5 on the first
	 * frame: about a twelfth of what is left.
	 */
	float fadeSpeedFactor = 0.2f;
	/**
	 * Latched by startNewGame so that it runs once, even though render calls it on every frame
	 * while the loading page is shown. Once set, the escape and back keys also do nothing.
	 */
	boolean companyCreated = false;
	float arrowSize = 24f;
	com.badlogic.gdx.f.a.a.d.a_2 backstoryScrollPane;
	com.badlogic.gdx.f.a.a.b_2 shipImage; // large picture of ship on intro page
	com.badlogic.gdx.f.a.a.b_2 shapeImage;
	com.badlogic.gdx.f.a.a.b_2 backgroundImage;
	com.badlogic.gdx.f.a.a.b_2 shieldFrame;
	com.badlogic.gdx.f.a.a.b_2 shieldShadow;
	com.badlogic.gdx.f.a.a.b_2 logoImage;
	int targetShapeIndex;
	/**
	 * Factor from atlas pixels to screen size for logos. It is taken from how much buildUi
	 * enlarged the shield frame art, so logos keep their proportion to the frame.
	 */
	float logoScale;
	float logoAlpha;
	/**
	 * Wanted alpha of the incoming logo. cycleLogo sets it to 1, and render raises logoAlpha
	 * toward it.
	 */
	float targetLogoAlpha;
	float logoTintAlpha;
	/**
	 * Wanted alpha of the outgoing logo copy. cycleLogo sets it to 0, so the copy fades away while
	 * the new logo fades in.
	 */
	float targetLogoTintAlpha;
	/**
	 * Resting y of the incoming logo during a logo change. logoTintTargetY is where the outgoing
	 * copy drifts to, one slideStep away from its old place.
	 */
	float logoTargetY;
	float logoTintTargetY;
	/**
	 * Alpha of the old shape, drawn over the new one during a shape change. It falls from 1 to 0
	 * in render, and only then does render copy targetShapeIndex into shapeIndex.
	 */
	float shapeOverlayAlpha;
	float targetShapeOverlayAlpha;
	float lastDelta;
	/**
	 * Read only by layoutAll; the four corner markers are shown only when this is true.
	 */
	boolean markersVisible = false;
	/**
	 * Full-screen black image, added to the stage after everything else so that it covers every
	 * page. render sets its alpha from fadeAlpha.
	 */
	com.badlogic.gdx.f.a.a.b_2 fadeOverlayImage = new com.badlogic.gdx.f.a.a.b_2();
	/**
	 * Current and wanted alpha of the black overlay. Both start at 0, so nothing is drawn until
	 * startNewGame sets fadeTarget to 1.
	 */
	float fadeAlpha = 0.0f;
	float fadeTarget = 0.0f;

	/**
	 * Set by startNewGame. Once the overlay alpha has reached fadeTarget, render disposes this
	 * screen and switches to CharacterStateLookup.
	 */
	boolean transitionDone = false;
	/**
	 * Overlay alpha per second, applied with a fixed 1/60 step rather than the frame delta. The
	 * black fade therefore always takes 30 frames, whatever the real frame time.
	 */
	float fadeSpeed = 2.0f;
	/**
	 * Page whose fade-in has finished. It is -1 until the intro page is fully shown, so the page
	 * buttons do nothing before that.
	 */
	int shownPageIndex = -1;
	/**
	 * Founder panel whose slide has finished. It starts at -1, and render sets it to 0 on the
	 * first frame because panel 0 starts at its target alpha. Until then selectFounder ignores
	 * every request.
	 */
	int shownFounderIndex = -1;
	/**
	 * Backstory slot requested by the arrows or swipes. shownBackstoryIndex follows it when the
	 * slot's fade ends; startNewGame reads shownBackstoryIndex, not this field.
	 */
	int selectedBackstoryIndex = 0;
	int shownBackstoryIndex = -1;
	com.badlogic.gdx.f.a.a.b_2 paperBackground;
	com.badlogic.gdx.f.a.a.b_2 decoration;
	com.badlogic.gdx.f.a.a.b_2 companyNameDecoration;
	/**
	 * How far off-centre a founder panel or backstory slot starts when it slides in, and where the
	 * outgoing ones head. For example, 60 units for a view width of 200.
	 */
	float slideDistance = 0.3f * Game.viewWidth;
	float slideSpeedBase = Game.viewHeight * 0.48f;

	// Corner markers for checking the layout
	com.badlogic.gdx.f.a.a.b_2 markerTopLeft;
	com.badlogic.gdx.f.a.a.b_2 markerTopRight;
	com.badlogic.gdx.f.a.a.b_2 markerBottomLeft;
	com.badlogic.gdx.f.a.a.b_2 markerBottomRight;
	float scrollPosition = 1.0f;
	/**
	 * One entry per backstory offered on page 2, rebuilt by populateBackstories.
	 * selectedBackstoryIndex and shownBackstoryIndex index into this list.
	 */
	com.badlogic.gdx.utils.a_2<BackstoryOption> backstoryOptions = new com.badlogic.gdx.utils.a_2<BackstoryOption>();
	// Page group actors
	com.badlogic.gdx.f.a.e[] pages = new com.badlogic.gdx.f.a.e[6]; // intro, founder, backstory, company name and coat of arms, companions, loading
	// Target alphas for fading between pages
	float[] pageAlphas = new float[6];

	/**
	 * Alpha each page is actually drawn with. render moves it toward pageAlphas by pageFadeSpeed ×
	 * delta per frame.
	 */
	float[] pageAlphaDisplay = new float[6];
	// Founder class panels
	com.badlogic.gdx.f.a.e[] companionSlots = new com.badlogic.gdx.f.a.e[3];
	com.badlogic.gdx.f.a.a.b_2[] companionIcons = new com.badlogic.gdx.f.a.a.b_2[3];
	com.badlogic.gdx.f.a.a.b_2[] companionIconFrames = new com.badlogic.gdx.f.a.a.b_2[3];
	com.badlogic.gdx.f.a.a.c[] companionClassLabels = new com.badlogic.gdx.f.a.a.c[3];
	com.badlogic.gdx.f.a.a.c[] companionDescriptionLabels = new com.badlogic.gdx.f.a.a.c[3];
	/**
	 * Per founder class panel, indexed by class: wanted alpha here, then wanted x offset and drawn
	 * alpha. selectFounder sets the two targets, and render eases the panel toward them.
	 */
	float[] companionTargetAlpha = new float[3];
	float[] companionTargetOffset = new float[3];
	float[] companionAlpha = new float[3];

	// Companion selection
	com.badlogic.gdx.utils.a_2<BattleUnit> selectedCompanions = new com.badlogic.gdx.utils.a_2<BattleUnit>();
	/**
	 * Rows currently built on page 4. refreshCardDimming dims them, and updateScrollCards sizes
	 * them.
	 */
	com.badlogic.gdx.utils.a_2<ItemRow> companionCards = new com.badlogic.gdx.utils.a_2<ItemRow>();
	/**
	 * Set by selectFounder and cleared by showPage(2) after it rebuilds the backstory list. The
	 * list is therefore rebuilt only when the class may have changed. It starts true so the first
	 * visit builds the list.
	 */
	boolean refreshBackstories = true;
	com.badlogic.gdx.utils.a_2<BackstoryOption> previewBackstories = new com.badlogic.gdx.utils.a_2<BackstoryOption>();
	/**
	 * Candidates rolled by rollCompanions each time page 4 is entered. Kept so that layoutAll can
	 * rebuild the cards after a resize without rolling again.
	 */
	com.badlogic.gdx.utils.a_2<BattleUnit> candidateCompanions = new com.badlogic.gdx.utils.a_2<BattleUnit>();

	float dimAlpha = 0.3f;
	float slideStep = 0.1f * Game.viewWidth;
	/**
	 * Silences the page-turn sound for the showPage(0) call made from buildUi; every later page
	 * change plays it.
	 */
	boolean firstPageVisit = true;

	/**
	 * One backstory's slot on page 2. Its group holds the title, the description and a transparent
	 * frame that takes swipes. displayAlpha, targetAlpha and targetOffset carry the same easing
	 * state that render uses for the founder panels.
	 */
	class BackstoryOption {
		com.badlogic.gdx.f.a.e slotGroup;
		Backstory backstory;
		com.badlogic.gdx.f.a.a.b_2 slotFrame;
		com.badlogic.gdx.f.a.a.c titleLabel;
		com.badlogic.gdx.f.a.a.c descriptionLabel;
		float displayAlpha;
		float targetAlpha;
		float targetOffset;
	}

	/**
	 * Sets up the camera, the viewport with fill scaling, and the stage. The stage and then this
	 * screen are added to a multiplexer, so the stage gets each event first. buildUi runs last
	 * because it adds everything to the stage created here.
	 */
	public CompanyCreationScreen(Game game) {
		this.game = game;
		batch = new com.badlogic.gdx.graphics.glutils.q();
		camera = new com.badlogic.gdx.graphics.j();
		camera.a(false, Game.viewWidth, Game.viewHeight);
		viewport = new com.badlogic.gdx.utils.c.a_2(com.badlogic.gdx.utils.aa.fill, Game.viewWidth, Game.viewHeight, camera);
		stage = new com.badlogic.gdx.f.a.h(viewport);

		com.badlogic.gdx.k multiplexer = new com.badlogic.gdx.k();
		multiplexer.a(stage);
		multiplexer.a(this);
		com.badlogic.gdx.g.d.a(multiplexer);

		com.badlogic.gdx.g.d.b(true);

		// Listener to hide keyboard if user clicks outside the field
		stage.l().b(new com.badlogic.gdx.f.a.g() {
			@Override
			public boolean a(com.badlogic.gdx.f.a.f event, float x, float y, int pointer, int button) {
				// Check if the actor under touch is the text field
				if (!(event.c() instanceof com.badlogic.gdx.f.a.a.g)) {
					stage.d(null); // Remove keyboard focus
					com.badlogic.gdx.g.d.a(false); // Hide keyboard
				}
				return false;
			}
		});
		buildUi();

	}

	/**
	 * Returns the backstories of the given class that are not taken and list 4
	 * among their allowed classes.
	 */
	public com.badlogic.gdx.utils.a_2<Backstory> getBackstoriesForClass(int charClass) {
		// Results keep the order of BattleUnit.backstories. When called from showPage(2), every
		// taken flag was just cleared, so the taken test removes nothing at that point.
		com.badlogic.gdx.utils.a_2<Backstory> backstories = new com.badlogic.gdx.utils.a_2<Backstory>();
		for (Backstory backstory : BattleUnit.backstories) {
			if (backstory.allowedClasses.a(Integer.valueOf(4), false)) {
				if (!backstory.taken && backstory.charClass == charClass) {
					backstories.a(backstory);
				}
			}
		}
		return backstories;
	}

	/**
	 * Rolls new candidates for page 4. The next button is switched off first because
	 * selectedCompanions is emptied; refreshCardDimming switches it on again once two are picked.
	 * Name tracking restarts from the founder's name alone, so no candidate can share it.
	 * Backstory taken flags restart from the founder's own choice.
	 */
	public void rollCompanions() {
		nextPageButton.a(false);
		selectedCompanions.d();
		PartyGenerator.usedNames.d();
		PartyGenerator.usedNameKeys.d();

		PartyGenerator.usedNames.a(founderNameField.J());
		PartyGenerator.usedNameKeys.a(PartyGenerator.nameKey(founderNameField.J()));

		// Unmark taken status on all backstories
		for (Backstory backstory : BattleUnit.backstories) {
			backstory.taken = false;
		}

		// Mark the founder's chosen backstory as taken
		if (shownBackstoryIndex >= 0 && backstoryOptions.b > shownBackstoryIndex) {
			backstoryOptions.a(shownBackstoryIndex).backstory.taken = true;
		}

		// Roll two candidates per class (0, 1, 2), leaving out one slot of the
		// founder's class. Each candidate gets a name that is not used yet.
		candidateCompanions = new com.badlogic.gdx.utils.a_2<BattleUnit>();
		boolean founderClassSkipped = false;
		// For classIdx 0 to 5 the classes come out as 0, 0, 1, 1, 2, 2: the first test gives 0 for
		// 0 and 1 and gives 1 otherwise, and the second test turns 4 and 5 into 2. Leaving out the
		// first slot of shownFounderIndex's class gives five candidates; for example, founder
		// class 1 yields classes 0, 0, 1, 2, 2.
		for (int classIdx = 0; classIdx < 6; classIdx++) {
			int charClass;
			if (classIdx <= 1) {
				charClass = 0;
			} else {
				charClass = 1;
			}
			if (classIdx > 3) {
				charClass = 2;
			}
			if (!founderClassSkipped && charClass == shownFounderIndex) {
				founderClassSkipped = true;
				continue; // one slot of the founder's class is left out
			}

			BattleUnit candidate = PartyGenerator.generateUnit(charClass, 0);
			// The backstory's presetName is used unless its text, or its PartyGenerator.nameKey,
			// is already registered. Otherwise randomName is called with the backstory's nameSeed
			// until a name passes both checks.
			if (PartyGenerator.usedNames.a(candidate.backstory.presetName, false)
					|| PartyGenerator.usedNameKeys.a(PartyGenerator.nameKey(candidate.backstory.presetName), false)) {
				String newName;
				while (true) {
					newName = PartyGenerator.randomName(candidate.backstory.nameSeed, 0);
					if (!PartyGenerator.usedNameKeys.a(PartyGenerator.nameKey(newName), false)
							&& !PartyGenerator.usedNames.a(newName, false))
						break;
				}
				candidate.name = newName;
			} else {
				candidate.name = candidate.backstory.presetName;
			}

			candidateCompanions.a(candidate);
			// Each name and key is registered as soon as it is picked, so that later candidates in
			// this loop cannot repeat it.
			PartyGenerator.usedNames.a(candidate.name);
			PartyGenerator.usedNameKeys.a(PartyGenerator.nameKey(candidate.name));
			if (candidate.backstory != null) {
				candidate.backstory.taken = true;
			}
		}
		candidateCompanions.e();

		// Builds the cards from the fresh list. selectedCompanions was cleared above, so no card
		// starts marked as chosen.
		populateCompanionCards(candidateCompanions);

	}

	/**
	 * Replaces backstoryOptions and the whole content of page 2. Every position is derived from
	 * backstoryPrompt and nextPageButton, so both must be placed before this runs. layoutAll
	 * repeats the same formulas after a resize.
	 */
	public void populateBackstories(com.badlogic.gdx.utils.a_2<Backstory> backstoryList) {
		backstoryOptions = new com.badlogic.gdx.utils.a_2<BackstoryOption>();
		for (Backstory backstory : backstoryList) {
			BackstoryOption backstoryOption = new BackstoryOption();
			backstoryOption.backstory = backstory;
			backstoryOption.slotGroup = new com.badlogic.gdx.f.a.e();
			backstoryOption.titleLabel = new com.badlogic.gdx.f.a.a.c(backstory.title, Game.veniceTextStyle);
			backstoryOption.titleLabel.b(4);
			backstoryOption.titleLabel.c(true);
			backstoryOption.slotGroup.b(backstoryOption.titleLabel);
			backstoryOption.descriptionLabel = new com.badlogic.gdx.f.a.a.c(Game.ligatureFi(backstory.description),
					Game.textStyleDefault);

			backstoryOption.descriptionLabel.b(4);

			backstoryOption.descriptionLabel.c(true);

			backstoryOption.slotGroup.b(backstoryOption.descriptionLabel);
			// The title is wrapped to the map width minus two tiles, centred on the view, and its
			// bottom placed two tiles below the prompt. The description is centred on the map and
			// sits two tiles below the title.
			backstoryOption.titleLabel.d(Game.mapRight - Game.mapLeft - Game.tileSize * 2);
			backstoryOption.titleLabel.a((float) Math.round(Game.viewWidth / 2.0f - backstoryOption.titleLabel.k() / 2),
					(float) (Math.round(backstoryPrompt.j() - backstoryOption.titleLabel.C()) - Game.tileSize * 2));
			backstoryOption.descriptionLabel.d(Game.mapRight - Game.mapLeft - Game.tileSize * 2);
			backstoryOption.descriptionLabel.a(
					(float) Math.round(Game.mapLeft + ((Game.mapRight - Game.mapLeft) / 2) - backstoryOption.descriptionLabel.k() / 2),
					(float) (Math.round(backstoryOption.titleLabel.j() - backstoryOption.descriptionLabel.C()) - Game.tileSize * 2));

			backstoryOption.slotFrame = new com.badlogic.gdx.f.a.a.b_2();
			backstoryOption.slotFrame
					.a(new com.badlogic.gdx.f.a.b.k(Game.paperUiAtlas.c("white")));
			backstoryOption.slotFrame.b(1.0f, 1.0f, 1.0f, 0.0f);
			// The frame spans the map width minus two tiles. Vertically it runs from two tiles
			// above the next button's top to two tiles below the prompt. For example, prompt y
			// 300, button top 40 and tile 10 give a frame 300 - 20 - 60 = 220 tall, starting at y
			// 60.
			backstoryOption.slotFrame.b(Game.mapRight - Game.mapLeft - Game.tileSize * 2,
					backstoryPrompt.j() - Game.tileSize * 2
							- (nextPageButton.j() + nextPageButton.l() + Game.tileSize * 2));
			backstoryOption.slotFrame.a(Game.viewWidth / 2.0f - backstoryOption.slotFrame.k() / 2,
					nextPageButton.j() + nextPageButton.l() + Game.tileSize * 2);
			// Swipe handler on the frame, active only with two or more options. A negative x moves
			// to the next option, wrapping from the last to 0; any other x moves to the previous
			// one, wrapping from 0 to the last. selectBackstory still drops swipes made while a
			// slide is running.
			backstoryOption.slotFrame.a(new com.badlogic.gdx.f.a.b.a_2() {
				@Override
				public void a(com.badlogic.gdx.f.a.f event, float x, float y, int pointer) {
					super.a(event, x, y, pointer);
					if (backstoryOptions.b >= 2) {
						if (x < 0.0f) {
							if (backstoryOptions.b > shownBackstoryIndex + 1) {
								selectBackstory(backstoryOptions.a(shownBackstoryIndex + 1), true);
							} else {
								selectBackstory(backstoryOptions.a(0), true);
							}
						} else {
							if (shownBackstoryIndex == 0) {
								selectBackstory(backstoryOptions.a(backstoryOptions.b - 1), false);
							} else {
								selectBackstory(backstoryOptions.a(shownBackstoryIndex - 1), false);
							}
						}
					}
				}
			});
			backstoryOption.slotGroup.b(backstoryOption.slotFrame);
			// Every slot starts hidden at alpha 0; only slot 0 is made visible further down.
			backstoryOption.slotGroup.a(false);
			backstoryOption.targetAlpha = 0.0f;
			backstoryOption.displayAlpha = 0.0f;
			backstoryOptions.a(backstoryOption);
		}
		// Page 2 is emptied and refilled, so option groups left over from an earlier founder class
		// are no longer on the page.
		if (pages[2] != null) {
			pages[2].d();
		}
		pages[2].b(backstoryPrompt);
		for (BackstoryOption backstoryOption : backstoryOptions) {
			pages[2].b(backstoryOption.slotGroup);
		}

		// The arrows are added only when there is another option to move to.
		if (backstoryOptions.b > 1) {
			pages[2].b(nextBackstoryArrow);
			pages[2].b(previousBackstoryArrow);
		}
		// Slot 0 starts fully shown, with its display alpha already at its target. render
		// therefore marks it as shown on the next frame, after showPage(2) has reset
		// shownBackstoryIndex to -1. An empty list leaves the page holding only its prompt.
		if (backstoryOptions.b != 0) {
			backstoryOptions.a(0).slotGroup.a(true);
			BackstoryOption option = backstoryOptions.a(0);
			backstoryOptions.a(0).targetAlpha = 1.0f;
			option.displayAlpha = 1.0f;
		}
	}

	/**
	 * Hides the shape when it has the background colour, and the logo too when it
	 * is colourable and has that colour as well.
	 */
	public void updateCoatOfArmsVisibility() {
		if (this.shapeColorIndex == this.backgroundColorIndex) {
			if (shapeImage != null) {
				shapeImage.a(false);
			}
			// The logo is hidden along with the shape only when the logo has that same colour and
			// its entry is colourable; a non-colourable logo stays visible. When the shape and
			// background colours differ, both the shape and the logo are shown, whatever the
			// logo's colour.
			if (logoColorIndex == shapeColorIndex && CoatOfArms.COAT_OF_ARMS_LOGOS[logoIndex].colorable) {
				if (logoImage != null) {
					logoImage.a(false);
				}
			} else {
				if (logoImage != null) {
					logoImage.a(true);
				}
			}
		} else {
			if (logoImage != null) {
				logoImage.a(true);
			}
			if (shapeImage != null) {
				shapeImage.a(true);
			}
		}
	}

	/**
	 * Steps to the next palette entry, wrapping from the last to 0; for example, with 16 entries
	 * index 15 goes to 0. The frame keeps its current alpha, so a page fade in progress is not
	 * disturbed. The swatch then shows the new colour.
	 */
	public void cycleShieldColor() {
		if (shieldColorIndex == CoatOfArms.COAT_OF_ARMS_COLORS.length - 1) {
			shieldColorIndex = 0;
		} else {
			shieldColorIndex++;
		}
		com.badlogic.gdx.graphics.b_2 newcolor = CoatOfArms.COAT_OF_ARMS_COLORS[shieldColorIndex];
		this.shieldColor = newcolor;
		float origAlpha = shieldFrame.u().L;
		shieldFrame.b(newcolor.I, newcolor.J, newcolor.K, origAlpha);
		shieldColorSwatch.a(newcolor);
		updateCoatOfArmsVisibility();
	}

	/**
	 * Recolours both the shape and the overlay copy used during shape changes, each keeping its
	 * own alpha. A crossfade that is already running carries on in the new colour.
	 */
	public void cycleShapeColor() {
		if (shapeColorIndex == CoatOfArms.COAT_OF_ARMS_COLORS.length - 1) {
			shapeColorIndex = 0;
		} else {
			shapeColorIndex++;
		}
		com.badlogic.gdx.graphics.b_2 newcolor = CoatOfArms.COAT_OF_ARMS_COLORS[shapeColorIndex];
		this.shapeColor = newcolor;
		float origAlpha = shapeImage.u().L;
		shapeImage.b(newcolor.I, newcolor.J, newcolor.K, origAlpha);
		origAlpha = shapeOverlay.u().L;
		shapeOverlay.b(newcolor.I, newcolor.J, newcolor.K, origAlpha);
		shapeColorSwatch.a(newcolor);
		updateCoatOfArmsVisibility();
	}

	/**
	 * Same wrap-around as the other colour cycles. Only the background layer and its swatch
	 * change, and the visibility check runs again because shape and background may now match.
	 */
	public void cycleBackgroundColor() {

		if (backgroundColorIndex == CoatOfArms.COAT_OF_ARMS_COLORS.length - 1) {
			backgroundColorIndex = 0;
		} else {
			backgroundColorIndex++;
		}
		com.badlogic.gdx.graphics.b_2 newcolor = CoatOfArms.COAT_OF_ARMS_COLORS[backgroundColorIndex];
		this.backgroundColor = newcolor;
		float origAlpha = backgroundImage.u().L;
		backgroundImage.b(newcolor.I, newcolor.J, newcolor.K, origAlpha);
		backgroundColorSwatch.a(newcolor);
		updateCoatOfArmsVisibility();
	}

	/**
	 * Recolours both the current logo and its outgoing copy, keeping their alphas, so a running
	 * logo change picks up the colour. The swatch that calls this is shown only while the incoming
	 * logo is colourable.
	 */
	public void cycleLogoColor() {
		if (logoColorIndex == CoatOfArms.COAT_OF_ARMS_COLORS.length - 1) {
			logoColorIndex = 0;
		} else {
			logoColorIndex++;
		}
		com.badlogic.gdx.graphics.b_2 newcolor = CoatOfArms.COAT_OF_ARMS_COLORS[logoColorIndex];
		this.logoColor = newcolor;

		float origAlpha = logoImage.u().L;
		logoImage.b(newcolor.I, newcolor.J, newcolor.K, origAlpha);
		origAlpha = logoTintImage.u().L;
		logoTintImage.b(newcolor.I, newcolor.J, newcolor.K, origAlpha);
		logoColorSwatch.a(newcolor);
		updateCoatOfArmsVisibility();
	}

	/**
	 * Starts the fade to the next (dir 0) or previous shape.
	 */
	public void cycleShape(int dir) {

		// Requests that arrive while a crossfade is still running, that is while shapeIndex
		// differs from targetShapeIndex, are ignored. dir 0 moves forward and wraps from the last
		// shape to 0; any other dir moves backward and wraps from 0 to the last.
		if (this.shapeIndex == this.targetShapeIndex) {
			if (dir == 0) {
				if (this.shapeIndex == CoatOfArms.COAT_OF_ARMS_SHAPES.length - 1) {
					targetShapeIndex = 0;
				} else {
					targetShapeIndex = shapeIndex + 1;
				}
			} else {
				if (this.shapeIndex == 0) {
					targetShapeIndex = CoatOfArms.COAT_OF_ARMS_SHAPES.length - 1;
				} else {
					targetShapeIndex = shapeIndex - 1;
				}
			}
			CoatOfArmsShape origShape = CoatOfArms.COAT_OF_ARMS_SHAPES[this.shapeIndex];
			CoatOfArmsShape targetShape = CoatOfArms.COAT_OF_ARMS_SHAPES[this.targetShapeIndex];
			// The overlay takes the old shape's art, at the frame's size and place, at full alpha.
			// shapeImage switches to the new art beneath it. render then lowers the overlay alpha
			// to 0 and only afterwards sets shapeIndex to the target, which lets this method
			// accept the next request.
			shapeOverlay.a(new com.badlogic.gdx.f.a.b.k(Game.secondaryAtlas.c(origShape.name)));
			shapeOverlay.b(shieldFrame.k(), shieldFrame.l());
			shapeOverlay.a(shieldFrame.i(), shieldFrame.j());
			shapeOverlay.a(shapeColor);
			this.shapeOverlayAlpha = 1.0f;
			this.targetShapeOverlayAlpha = 0.0f;
			shapeOverlay.b(shapeColor.I, shapeColor.J, shapeColor.K, shapeOverlayAlpha);
			shapeImage.a(new com.badlogic.gdx.f.a.b.k(Game.secondaryAtlas.c(targetShape.name)));
		}
	}

	/**
	 * Starts the slide to the next (dir 0) or previous logo.
	 * 
	 * @param dir 0 = next logo, non-zero = previous logo
	 */
	public void cycleLogo(int dir) {

		// Same guard as cycleShape: requests are ignored while logoIndex differs from
		// targetLogoIndex. render commits the target once the new logo's alpha has reached 1.
		if (this.logoIndex == this.targetLogoIndex) {
			if (dir == 0) {
				if (logoIndex == CoatOfArms.COAT_OF_ARMS_LOGOS.length - 1) {
					targetLogoIndex = 0;
				} else {
					targetLogoIndex = logoIndex + 1;
				}
			} else {
				if (this.logoIndex == 0) {
					targetLogoIndex = CoatOfArms.COAT_OF_ARMS_LOGOS.length - 1;
				} else {
					targetLogoIndex = logoIndex - 1;
				}
			}

			// The logo colour swatch and its border follow whether the incoming logo is
			// colourable, so the picker disappears for logos that keep their own colours.
			boolean nextColorable = CoatOfArms.COAT_OF_ARMS_LOGOS[targetLogoIndex].colorable;
			boolean currentColorable = CoatOfArms.COAT_OF_ARMS_LOGOS[logoIndex].colorable;
			if (nextColorable) {
				logoColorSwatch.a(true);
				logoColorBorder.a(true);
			} else {
				logoColorSwatch.a(false);
				logoColorBorder.a(false);
			}
			// logoTintImage becomes a copy of the outgoing logo at its resting place. Its vertical
			// centre sits at the logo's scale fraction of the frame height; for example, scale 0.5
			// on a frame 100 high at y 50 puts the centre at y 100.
			com.badlogic.gdx.graphics.g2d.k currentLogo = Game.secondaryAtlas.c(CoatOfArms.COAT_OF_ARMS_LOGOS[logoIndex].name);
			logoTintImage.a(new com.badlogic.gdx.f.a.b.k(currentLogo));
			logoTintImage.b(currentLogo.d() * logoScale, currentLogo.e() * logoScale);
			logoTintImage.a(shieldFrame.i() + shieldFrame.k() / 2 - logoTintImage.k() / 2,
					shieldFrame.j() + shieldFrame.l() * (CoatOfArms.COAT_OF_ARMS_LOGOS[logoIndex].scale)
							- logoTintImage.l() / 2);
			if (currentColorable) {
				logoTintImage.a(this.logoColor);
			} else {
				logoTintImage.b(1.0f, 1.0f, 1.0f, 1.0f);
			}
			// Crossfade targets: the outgoing copy goes from 1 to 0 while the incoming logo goes
			// from 0 to 1. Both move at pageFadeSpeed in render, so they finish on the same frame.
			logoTintAlpha = 1.0f;
			targetLogoTintAlpha = 0.0f;
			logoAlpha = 0.0f;
			targetLogoAlpha = 1.0f;
			com.badlogic.gdx.graphics.g2d.k nextLogo = Game.secondaryAtlas.c(CoatOfArms.COAT_OF_ARMS_LOGOS[targetLogoIndex].name);
			logoImage.a(new com.badlogic.gdx.f.a.b.k(nextLogo));
			logoImage.b(nextLogo.d() * logoScale, nextLogo.e() * logoScale);
			if (nextColorable) {
				logoImage.b(this.logoColor.I, this.logoColor.J, this.logoColor.K, 0.00f);
			} else {
				logoImage.b(1.0f, 1.0f, 1.0f, 0.00f);
			}
			float newx = shieldFrame.i() + shieldFrame.k() / 2 - logoImage.k() / 2;
			float newy = shieldFrame.j() + shieldFrame.l() * (CoatOfArms.COAT_OF_ARMS_LOGOS[targetLogoIndex].scale)
					- logoImage.l() / 2;
			// For dir 0 the new logo starts slideStep below its place, and the old copy heads
			// slideStep above its own place, so both move up; any other dir mirrors this downward.
			// For example, slideStep 20 and target y 100 start the new logo at 80 and ease it up
			// to 100.
			if (dir == 0) {
				logoImage.a(newx, newy - slideStep);
				logoTintTargetY = logoTintImage.j() + slideStep;
			} else {
				logoImage.a(newx, newy + slideStep);
				logoTintTargetY = logoTintImage.j() - slideStep;
			}
			logoTargetY = newy;
		}

	}

	/**
	 * Wraps the label to the map width minus two tiles and sets its x so that it is centred
	 * between mapLeft and mapRight; the caller sets y. For example, mapLeft 0, mapRight 200 and a
	 * label 180 wide give x = round(0 + 100 - 90) = 10.
	 */
	public void centerLabel(com.badlogic.gdx.f.a.a.c label) {
		// Center the label around the middle of the text area
		label.c(true);
		label.d(Game.mapRight - Game.mapLeft - Game.tileSize * 2);
		label.b(4);

		label.b((float) Math
				.round(Game.mapLeft + ((Game.mapRight - Game.mapLeft) / 2) - ((label.k()) / 2)));
	}

	/**
	 * Creates every actor once, in an order where later pieces read earlier ones. The page buttons
	 * come first because panel frames are sized from nextPageButton. decoration comes before
	 * companyNameDecoration, which copies its tint, size and place. The shield frame comes before
	 * every coat-of-arms layer, each of which takes its size and position. All pages start at
	 * alpha 0, showPage(0) picks the intro, and layoutAll finally places everything against the
	 * current map bounds.
	 */
	public void buildUi() {
		paperBackground = new com.badlogic.gdx.f.a.a.b_2();
		com.badlogic.gdx.graphics.g2d.k paperBgRegion = Game.paperUiAtlas.c("paperbgr");
		float paperBgRegionRatio = paperBgRegion.d() / paperBgRegion.e();
		paperBackground.a(new com.badlogic.gdx.f.a.b.m(paperBgRegion));

		paperBackground.b(Game.viewWidth, Game.viewHeight);

		paperBackground.a(0.0f, 0.0f);

		stage.b(paperBackground);

		// next page button
		nextPageButton = new com.badlogic.gdx.f.a.a.b_2();
		com.badlogic.gdx.graphics.g2d.k nextPageButtonRegion = Game.paperUiAtlas.c("dagger2");
		float daggerRatio = nextPageButtonRegion.d() / nextPageButtonRegion.e();
		nextPageButtonRegion.a(false, false);

		nextPageButton.a(new com.badlogic.gdx.f.a.b.k(nextPageButtonRegion));

		nextPageButton.a(Game.normalTint);

		nextPageButton.b(nextPageButtonRegion.d(), nextPageButtonRegion.e());

		// Press-and-release button. Touch-down tints it, leaving or re-entering while held
		// switches the tint back and forth, and the action fires on release only if the pointer is
		// still inside. The same pattern is used by each button on this screen.
		nextPageButton.a(new com.badlogic.gdx.f.a.b.d() {
			boolean pressed = false;
			boolean inside = false;

			public boolean a(com.badlogic.gdx.f.a.f event, float x, float y, int pointer, int button) {
				pressed = true;
				inside = true;
				nextPageButton.a(Game.pressedTint);
				return true;
			}

			public void a(com.badlogic.gdx.f.a.f event, float x, float y, int pointer, com.badlogic.gdx.f.a.b_2 fromActor) {
				inside = true;
				if (pressed) {
					nextPageButton.a(Game.pressedTint);
				}
				super.a(event, x, y, pointer, fromActor);
			}

			public void b(com.badlogic.gdx.f.a.f event, float x, float y, int pointer, com.badlogic.gdx.f.a.b_2 toActor) {
				if (pressed) {
					nextPageButton.a(Game.normalTint);
				}
				inside = false;
				super.b(event, x, y, pointer, toActor);
			};

			public void b(com.badlogic.gdx.f.a.f event, float x, float y, int pointer, int button) {
				pressed = false;
				nextPageButton.a(Game.normalTint);
				if (inside) {
					// Acts only when no page fade is running, that is when the requested page has
					// finished fading in, so rapid taps cannot skip pages. Page 5 is reached this
					// way from page 4.
					if (shownPageIndex == currentPageIndex) {
						int nextIndex = shownPageIndex + 1;
						if (nextIndex < pages.length) {
							if (pages[nextIndex] != null) {
								showPage(nextIndex);
							}
						}
					}
				}
			};
		});

		// previous page button
		previousPageButton = new com.badlogic.gdx.f.a.a.b_2();
		// A new region built from the same dagger art is mirrored horizontally for this button;
		// the next button's region is set unflipped above.
		com.badlogic.gdx.graphics.g2d.k previousPageButtonRegion = new com.badlogic.gdx.graphics.g2d.k(Game.paperUiAtlas.c("dagger2"));
		previousPageButtonRegion.a(true, false);
		previousPageButton
				.a(new com.badlogic.gdx.f.a.b.k(previousPageButtonRegion));

		previousPageButton.a(Game.normalTint);

		previousPageButton.b(nextPageButton.k(), nextPageButton.l());
		previousPageButton.a(Game.mapLeft + Game.tileSize * 2, nextPageButton.j());
		previousPageButton.a(new com.badlogic.gdx.f.a.b.d() {
			boolean pressed = false;
			boolean inside = false;

			public boolean a(com.badlogic.gdx.f.a.f event, float x, float y, int pointer, int button) {
				pressed = true;
				inside = true;
				previousPageButton.a(Game.pressedTint);
				return true;
			}

			public void a(com.badlogic.gdx.f.a.f event, float x, float y, int pointer, com.badlogic.gdx.f.a.b_2 fromActor) {
				inside = true;
				if (pressed) {
					previousPageButton.a(Game.pressedTint);
				}
				super.a(event, x, y, pointer, fromActor);
			}

			public void b(com.badlogic.gdx.f.a.f event, float x, float y, int pointer, com.badlogic.gdx.f.a.b_2 toActor) {
				if (pressed) {
					previousPageButton.a(Game.normalTint);
				}
				inside = false;
				super.b(event, x, y, pointer, toActor);
			};

			public void b(com.badlogic.gdx.f.a.f event, float x, float y, int pointer, int button) {
				pressed = false;
				previousPageButton.a(Game.normalTint);
				if (inside) {
					if (shownPageIndex == currentPageIndex) {
						int priorIndex = shownPageIndex - 1;
						// Stops at page 0. The previous button is hidden there and on page 5
						// anyway by showPage.
						if (priorIndex < pages.length && priorIndex >= 0) {
							if (pages[priorIndex] != null) {
								showPage(priorIndex);
							}
						}
					}
				}
			};
		});

		// back to main button (shown only on the intro page when displayMode is 3)
		backToMainButton = new com.badlogic.gdx.f.a.a.b_2();
		backToMainButton
				.a(new com.badlogic.gdx.f.a.b.k(Game.paperUiAtlas.c("back_to_main_paper")));
		backToMainButton.b(20.0f, 20.0f);
		backToMainButton.a(Game.normalTint);
		backToMainButton.a(Game.viewWidth - backToMainButton.k() - Game.tileSize, Game.tileSize);
		backToMainButton.a(new com.badlogic.gdx.f.a.b.d() {
			boolean pressed = false;
			boolean inside = false;

			public boolean a(com.badlogic.gdx.f.a.f event, float x, float y, int pointer, int button) {
				pressed = true;
				inside = true;
				backToMainButton.a(Game.pressedTint);
				return true;
			}

			public void a(com.badlogic.gdx.f.a.f event, float x, float y, int pointer, com.badlogic.gdx.f.a.b_2 fromActor) {
				if (pressed) {
					backToMainButton.a(Game.pressedTint);
				}
				inside = true;
				super.a(event, x, y, pointer, fromActor);
			}

			public void b(com.badlogic.gdx.f.a.f event, float x, float y, int pointer, com.badlogic.gdx.f.a.b_2 toActor) {
				if (pressed) {
					backToMainButton.a(Game.normalTint);
				}
				inside = false;
				super.b(event, x, y, pointer, toActor);
			};

			public void b(com.badlogic.gdx.f.a.f event, float x, float y, int pointer, int button) {
				pressed = false;
				backToMainButton.a(Game.normalTint);
				// On release inside, this screen is disposed through e() before the title screen
				// replaces it; the key handler does the same on the intro page.
				if (inside) {
					CompanyCreationScreen.this.e();
					game.a(new TitleScreen(game));
					super.b(event, x, y, pointer, button);
				}
			};
		});

		// BUILD INTRO PAGE
		// ship image
		shipImage = new com.badlogic.gdx.f.a.a.b_2();
		// The ship art is loaded from its own file, with nearest filtering for both minification
		// and magnification.
		com.badlogic.gdx.graphics.m tex = new com.badlogic.gdx.graphics.m(com.badlogic.gdx.g.e.b("sprites/ship.png"));
		tex.a(com.badlogic.gdx.graphics.m.a_2.Nearest, com.badlogic.gdx.graphics.m.a_2.Nearest);
		com.badlogic.gdx.graphics.g2d.k reg = new com.badlogic.gdx.graphics.g2d.k(tex);
		shipImage.a(new com.badlogic.gdx.f.a.b.k(reg));
		shipImage.b(reg.d(), reg.e());

		shipImage.a(Math.round(Game.viewWidth / 2.0f - shipImage.k() / 2), 170.0f);

		// Introduction to party creation
		introLabel = new com.badlogic.gdx.f.a.a.c(Game.ligatureFi("You are forming an adventuring company and taking a ship to the Occident to seek your fortune!"), Game.textStyleDefault);
		centerLabel(introLabel);

		// Page group
		pages[0] = new com.badlogic.gdx.f.a.e();
		pages[0].b(introLabel);
		pages[0].b(shipImage);

		stage.b(pages[0]);
		// BUILD FOUNDER PAGE
		// founder title prompt
		founderPrompt = new com.badlogic.gdx.f.a.a.c("Company founder:", Game.textStyleDefault);
		centerLabel(founderPrompt);
		// founder name text field

		founderNameHint = new com.badlogic.gdx.f.a.a.c("[suggest name]", Game.smallTextStyle);
		founderNameHint.b(1);
		founderNameHint.e(founderNameHint.l() + 6.0f);
		founderNameHint.a(new com.badlogic.gdx.f.a.b.d() {
			boolean pressed = false;
			boolean inside = false;

			public boolean a(com.badlogic.gdx.f.a.f event, float x, float y, int pointer, int button) {
				pressed = true;
				inside = true;
				founderNameHint.a(Game.smallBoldTextStyle);
				return true;
			}

			public void a(com.badlogic.gdx.f.a.f event, float x, float y, int pointer, com.badlogic.gdx.f.a.b_2 fromActor) {
				inside = true;
				if (pressed) {
					founderNameHint.a(Game.smallBoldTextStyle);
				}
				super.a(event, x, y, pointer, fromActor);
			}

			public void b(com.badlogic.gdx.f.a.f event, float x, float y, int pointer, com.badlogic.gdx.f.a.b_2 toActor) {
				if (pressed) {
					founderNameHint.a(Game.smallTextStyle);
				}
				inside = false;
				super.b(event, x, y, pointer, toActor);
			};

			public void b(com.badlogic.gdx.f.a.f event, float x, float y, int pointer, int button) {
				pressed = false;
				founderNameHint.a(Game.smallTextStyle);
				if (inside) {
					founderNameField.b(PartyGenerator.randomName(0, 0));
				}
			};
		});

		// Text field style shared by the founder and company name fields: the venice font in
		// opaque black, with atlas art for the underline, cursor and selection.
		com.badlogic.gdx.f.a.a.g.g_2 companyStyle = new com.badlogic.gdx.f.a.a.g.g_2();
		companyStyle.a = Game.veniceFont;
		companyStyle.b = new com.badlogic.gdx.graphics.b_2(0.0f, 0.0f, 0.0f, 1.0f);
		companyStyle.e = new com.badlogic.gdx.f.a.b.k(Game.paperUiAtlas.c("textfieldline"));
		companyStyle.h = new com.badlogic.gdx.f.a.b.k(
				Game.paperUiAtlas.c("textfieldcursor"));
		companyStyle.i = new com.badlogic.gdx.f.a.b.k(
				Game.paperUiAtlas.c("textfieldselection"));
		// Enter closes the on-screen keyboard
		com.badlogic.gdx.f.a.a.g.f founderNameListener = new com.badlogic.gdx.f.a.a.g.f() {
			@Override
			public void a(com.badlogic.gdx.f.a.a.g textField, char key) {
				if (key == '\n') {
					textField.M().a(false);
				}
			}
		};
		// Starts with a default name. rollCompanions reads it on each entry to page 4 to reserve
		// the name, populateCompanionCards skips candidates that share it, and startNewGame gives
		// it to the founder.
		founderNameField = new com.badlogic.gdx.f.a.a.g("Guy du Incognito", companyStyle);
		founderNameField.d(20);
		founderNameField.e(1);
		founderNameField.e(Game.veniceFont.g());
		founderNameField.f(false);
		founderNameField.a(founderNameListener);

		// decoration
		decoration = new com.badlogic.gdx.f.a.a.b_2();
		com.badlogic.gdx.graphics.g2d.k decorationRegion = Game.paperUiAtlas.c("decoration");
		float decorationRegionRatio = decorationRegion.d() / decorationRegion.e();
		decoration.a(new com.badlogic.gdx.f.a.b.k(decorationRegion));
		decoration.a(Game.decorationTint);
		decoration.b(decorationRegion.d(), decorationRegion.e());

		// founder page
		pages[1] = new com.badlogic.gdx.f.a.e();

		// founder class panels
		for (int i = 0; i < 3; i++) {
			companionSlots[i] = new com.badlogic.gdx.f.a.e();

			companionClassLabels[i] = new com.badlogic.gdx.f.a.a.c(Game.toHeading(BattleUnit.classNames[i]), Game.veniceTextStyle);
			companionClassLabels[i].b(4);
			companionClassLabels[i].a(Game.viewWidth / 2.0f - companionClassLabels[i].k() / 2, Game.viewHeight * 0.37f);
			companionSlots[i].b(companionClassLabels[i]);
			companionDescriptionLabels[i] = new com.badlogic.gdx.f.a.a.c(Game.ligatureFi(BattleUnit.classDescriptions[i]), Game.textStyleDefault);
			companionDescriptionLabels[i].c(true);
			companionDescriptionLabels[i].d(Game.viewWidth * 0.85f);
			companionDescriptionLabels[i].b(4);
			companionDescriptionLabels[i].a(
					(float) Math.round(Game.mapLeft + ((Game.mapRight - Game.mapLeft) / 2) - companionDescriptionLabels[i].k() / 2),
					Game.viewHeight * 0.32f - companionDescriptionLabels[i].C() / 2);
			companionSlots[i].b(companionDescriptionLabels[i]);

			if (BattleUnit.classIcons[i] != null) {
				companionIcons[i] = new com.badlogic.gdx.f.a.a.b_2();
				companionIcons[i].a(new com.badlogic.gdx.f.a.b.k(Game.paperUiAtlas.c(
						BattleUnit.classIcons[i])));
				companionIcons[i].b(39.0f, 32.0f);
				companionIcons[i].a((float) Math.round(Game.viewWidth / 2.0f - companionIcons[i].k() / 2), Math.round(Game.viewHeight * 0.48f));
				companionSlots[i].b(companionIcons[i]);
			}

			if (i > 0) {
				companionSlots[i].b(1.0f, 1.0f, 1.0f, 0.0f);
				companionAlpha[i] = 0.0f;
				companionTargetAlpha[i] = 0.0f;
				companionSlots[i].a(false);
			} else {
				companionSlots[i].b(1.0f, 1.0f, 1.0f, 1.0f);
				companionAlpha[i] = 1.0f;
				companionTargetAlpha[i] = 1.0f;
				companionSlots[i].a(true);
			}
			companionIconFrames[i] = new com.badlogic.gdx.f.a.a.b_2();
			companionIconFrames[i]
					.a(new com.badlogic.gdx.f.a.b.k(Game.paperUiAtlas.c("white")));
			companionIconFrames[i].b(1.0f, 1.0f, 1.0f, 0.0f);
			// The frame reaches from two tiles above the next button's top up to the icon's top
			// edge, so swipes anywhere over the panel's text are caught.
			companionIconFrames[i].b(Game.mapRight - Game.mapLeft - Game.tileSize * 2,
					companionIcons[i].j() + companionIcons[i].l()
							- (nextPageButton.j() + nextPageButton.l() + Game.tileSize * 2));
			companionIconFrames[i].a(Game.viewWidth / 2.0f - companionIconFrames[i].k() / 2,
					nextPageButton.j() + nextPageButton.l() + Game.tileSize * 2);
			companionSlots[i].b(companionIconFrames[i]);

			// Swipes on a panel: a negative x selects the next class, wrapping 2 to 0; any other x
			// selects the previous class, wrapping 0 to 2. Both go through selectFounder, which
			// ignores them while a slide is still running.
			companionSlots[i].a(new com.badlogic.gdx.f.a.b.a_2() {
				@Override
				public void a(com.badlogic.gdx.f.a.f event, float x, float y, int pointer) {
					super.a(event, x, y, pointer);
					if (x < 0) {
						int nextIndex;
						if (shownFounderIndex + 1 > companionSlots.length - 1) {
							nextIndex = 0;
						} else {
							nextIndex = shownFounderIndex + 1;
						}
						if (companionSlots[nextIndex] != null) {
							selectFounder(nextIndex, true);
						}
					} else {
						int priorIndex = shownFounderIndex - 1;
						if (priorIndex < 0) {
							priorIndex = companionSlots.length - 1;
						}
						if (companionSlots[priorIndex] != null) {
							selectFounder(priorIndex, false);
						}
					}
				}
			});
			pages[1].b(companionSlots[i]);
		}
		nextCompanionArrow = new com.badlogic.gdx.f.a.a.b_2();
		com.badlogic.gdx.graphics.g2d.k nextCompanionArrowRegion = Game.paperUiAtlas.c("arrow");
		nextCompanionArrowRegion.a(false, false);
		nextCompanionArrow
				.a(new com.badlogic.gdx.f.a.b.k(nextCompanionArrowRegion));

		// Arrow buttons rest at pressedTint and switch to normalTint while held, the reverse of
		// the page buttons.
		nextCompanionArrow.a(Game.pressedTint);

		nextCompanionArrow.b(arrowSize, arrowSize);
		pages[1].b(nextCompanionArrow);
		nextCompanionArrow.a(new com.badlogic.gdx.f.a.b.d() {
			boolean pressed = false;
			boolean inside = false;

			public boolean a(com.badlogic.gdx.f.a.f event, float x, float y, int pointer, int button) {
				pressed = true;
				inside = true;
				nextCompanionArrow.a(Game.normalTint);
				return true;
			}

			public void a(com.badlogic.gdx.f.a.f event, float x, float y, int pointer, com.badlogic.gdx.f.a.b_2 fromActor) {
				inside = true;
				if (pressed) {
					nextCompanionArrow.a(Game.normalTint);
				}
				super.a(event, x, y, pointer, fromActor);
			}

			public void b(com.badlogic.gdx.f.a.f event, float x, float y, int pointer, com.badlogic.gdx.f.a.b_2 toActor) {
				if (pressed) {
					nextCompanionArrow.a(Game.pressedTint);
				}
				inside = false;
				super.b(event, x, y, pointer, toActor);
			};

			// Same choice of class as a leftward swipe: one past shownFounderIndex, wrapping from
			// the last panel to 0.
			public void b(com.badlogic.gdx.f.a.f event, float x, float y, int pointer, int button) {
				pressed = false;
				nextCompanionArrow.a(Game.pressedTint);
				if (inside) {
					int nextIndex;
					if (shownFounderIndex + 1 > companionSlots.length - 1) {
						nextIndex = 0;
					} else {
						nextIndex = shownFounderIndex + 1;
					}
					if (companionSlots[nextIndex] != null) {
						selectFounder(nextIndex, true);
					}
				}
			};
		});

		previousCompanionArrow = new com.badlogic.gdx.f.a.a.b_2();
		com.badlogic.gdx.graphics.g2d.k previousCompanionArrowRegion = Game.paperUiAtlas.c("arrow");
		previousCompanionArrowRegion.a(true, false);
		previousCompanionArrow
				.a(new com.badlogic.gdx.f.a.b.k(previousCompanionArrowRegion));

		previousCompanionArrow.a(Game.pressedTint);

		previousCompanionArrow.b(nextCompanionArrow.k(), nextCompanionArrow.l());
		previousCompanionArrow.a(Game.viewWidth * 0.1f, nextCompanionArrow.j());
		pages[1].b(previousCompanionArrow);
		previousCompanionArrow.a(new com.badlogic.gdx.f.a.b.d() {
			boolean pressed = false;
			boolean inside = false;

			public boolean a(com.badlogic.gdx.f.a.f event, float x, float y, int pointer, int button) {
				pressed = true;
				inside = true;
				previousCompanionArrow.a(Game.normalTint);
				return true;
			}

			public void a(com.badlogic.gdx.f.a.f event, float x, float y, int pointer, com.badlogic.gdx.f.a.b_2 fromActor) {
				inside = true;
				if (pressed) {
					previousCompanionArrow.a(Game.normalTint);
				}
				super.a(event, x, y, pointer, fromActor);
			}

			public void b(com.badlogic.gdx.f.a.f event, float x, float y, int pointer, com.badlogic.gdx.f.a.b_2 toActor) {
				if (pressed) {
					previousCompanionArrow.a(Game.pressedTint);
				}
				inside = false;
				super.b(event, x, y, pointer, toActor);
			};

			public void b(com.badlogic.gdx.f.a.f event, float x, float y, int pointer, int button) {
				pressed = false;
				previousCompanionArrow.a(Game.pressedTint);
				if (inside) {
					int priorIndex = shownFounderIndex - 1;
					if (priorIndex < 0) {
						priorIndex = companionSlots.length - 1;
					}
					if (companionSlots[priorIndex] != null) {
						selectFounder(priorIndex, false);
					}
				}
			};
		});

		pages[1].b(founderPrompt);
		pages[1].b(founderNameField);
		pages[1].b(founderNameHint);
		pages[1].b(decoration);
		stage.b(pages[1]);
		// BUILD BACKSTORY PAGE
		// backstory selection page
		pages[2] = new com.badlogic.gdx.f.a.e();

		stage.b(pages[2]);
		// backstory selection prompt
		backstoryPrompt = new com.badlogic.gdx.f.a.a.c("Select the founder's backstory:", Game.textStyleDefault);
		centerLabel(backstoryPrompt);
		// Placed provisionally at 90% of the view height; layoutAll moves it one tile below the
		// map top, and populateBackstories measures from wherever it currently is.
		backstoryPrompt.c(Game.viewHeight * 0.9f);

		nextBackstoryArrow = new com.badlogic.gdx.f.a.a.b_2();
		com.badlogic.gdx.graphics.g2d.k nextBackstoryArrowRegion = Game.paperUiAtlas.c("arrow");
		nextBackstoryArrowRegion.a(false, false);
		nextBackstoryArrow
				.a(new com.badlogic.gdx.f.a.b.k(nextBackstoryArrowRegion));

		nextBackstoryArrow.a(Game.pressedTint);

		nextBackstoryArrow.b(arrowSize, arrowSize);

		pages[2].b(nextBackstoryArrow);
		nextBackstoryArrow.a(new com.badlogic.gdx.f.a.b.d() {
			boolean pressed = false;
			boolean inside = false;

			public boolean a(com.badlogic.gdx.f.a.f event, float x, float y, int pointer, int button) {
				pressed = true;
				inside = true;
				nextBackstoryArrow.a(Game.normalTint);
				return true;
			}

			public void a(com.badlogic.gdx.f.a.f event, float x, float y, int pointer, com.badlogic.gdx.f.a.b_2 fromActor) {
				inside = true;
				if (pressed) {
					nextBackstoryArrow.a(Game.normalTint);
				}
				super.a(event, x, y, pointer, fromActor);
			}

			public void b(com.badlogic.gdx.f.a.f event, float x, float y, int pointer, com.badlogic.gdx.f.a.b_2 toActor) {
				if (pressed) {
					nextBackstoryArrow.a(Game.pressedTint);
				}
				inside = false;
				super.b(event, x, y, pointer, toActor);
			};

			public void b(com.badlogic.gdx.f.a.f event, float x, float y, int pointer, int button) {
				pressed = false;
				nextBackstoryArrow.a(Game.pressedTint);
				if (inside) {
					// Moves to the next slot, wrapping from the last back to slot 0.
					if (backstoryOptions.b > shownBackstoryIndex + 1) {
						selectBackstory(backstoryOptions.a(shownBackstoryIndex + 1), true);
					} else {
						selectBackstory(backstoryOptions.a(0), true);
					}

				}
			};
		});

		previousBackstoryArrow = new com.badlogic.gdx.f.a.a.b_2();
		com.badlogic.gdx.graphics.g2d.k previousBackstoryArrowRegion = Game.paperUiAtlas.c("arrow");
		previousBackstoryArrowRegion.a(true, false);
		previousBackstoryArrow
				.a(new com.badlogic.gdx.f.a.b.k(previousBackstoryArrowRegion));

		previousBackstoryArrow.a(Game.pressedTint);

		previousBackstoryArrow.b(nextBackstoryArrow.k(), nextBackstoryArrow.l());
		pages[2].b(previousBackstoryArrow);
		previousBackstoryArrow.a(new com.badlogic.gdx.f.a.b.d() {
			boolean pressed = false;
			boolean inside = false;

			public boolean a(com.badlogic.gdx.f.a.f event, float x, float y, int pointer, int button) {
				pressed = true;
				inside = true;
				previousBackstoryArrow.a(Game.normalTint);
				return true;
			}

			public void a(com.badlogic.gdx.f.a.f event, float x, float y, int pointer, com.badlogic.gdx.f.a.b_2 fromActor) {
				inside = true;
				if (pressed) {
					previousBackstoryArrow.a(Game.normalTint);
				}
				super.a(event, x, y, pointer, fromActor);
			}

			public void b(com.badlogic.gdx.f.a.f event, float x, float y, int pointer, com.badlogic.gdx.f.a.b_2 toActor) {
				if (pressed) {
					previousBackstoryArrow.a(Game.pressedTint);
				}
				inside = false;
				super.b(event, x, y, pointer, toActor);
			};

			public void b(com.badlogic.gdx.f.a.f event, float x, float y, int pointer, int button) {
				pressed = false;
				previousBackstoryArrow.a(Game.pressedTint);
				if (inside) {
					// Moves to the previous slot, wrapping from slot 0 to the last.
					if (shownBackstoryIndex == 0) {
						selectBackstory(backstoryOptions.a(backstoryOptions.b - 1), false);
					} else {
						selectBackstory(backstoryOptions.a(shownBackstoryIndex - 1), false);
					}
				}
			};
		});

		// Coat of Arms Page
		pages[3] = new com.badlogic.gdx.f.a.e();
		stage.b(pages[3]);
		companyNameHint = new com.badlogic.gdx.f.a.a.c("[suggest name]", Game.smallTextStyle);
		companyNameHint.b(1);
		// Sized from the founder hint's height so both hints match.
		companyNameHint.e(founderNameHint.l() + 6.0f);
		companyNameHint.a(new com.badlogic.gdx.f.a.b.d() {
			boolean pressed = false;
			boolean inside = false;

			public boolean a(com.badlogic.gdx.f.a.f event, float x, float y, int pointer, int button) {
				pressed = true;
				inside = true;
				companyNameHint.a(Game.smallBoldTextStyle);
				return true;
			}

			public void a(com.badlogic.gdx.f.a.f event, float x, float y, int pointer, com.badlogic.gdx.f.a.b_2 fromActor) {
				inside = true;
				if (pressed) {
					companyNameHint.a(Game.smallBoldTextStyle);
				}
				super.a(event, x, y, pointer, fromActor);
			}

			public void b(com.badlogic.gdx.f.a.f event, float x, float y, int pointer, com.badlogic.gdx.f.a.b_2 toActor) {
				if (pressed) {
					companyNameHint.a(Game.smallTextStyle);
				}
				inside = false;
				super.b(event, x, y, pointer, toActor);
			};

			public void b(com.badlogic.gdx.f.a.f event, float x, float y, int pointer, int button) {
				pressed = false;
				companyNameHint.a(Game.smallTextStyle);
				if (inside) {
					// A release inside fills the company field with
					// PartyGenerator.randomCompanyName(); startNewGame later reads this field as
					// the party name.
					companyNameField.b(PartyGenerator.randomCompanyName());
				}
			};
		});
		companyNamePrompt = new com.badlogic.gdx.f.a.a.c("Name your adventuring company:", Game.textStyleDefault);
		companyNameField = new com.badlogic.gdx.f.a.a.g("A Few Good Men", companyStyle);
		companyNameField.d(26);
		companyNameField.e(1);
		companyNameField.f(false);
		companyNameField.e(Game.veniceFont.g());
		// Reuses the founder field's listener, so Enter closes the keyboard here too.
		companyNameField.a(founderNameListener);
		companyNameDecoration = new com.badlogic.gdx.f.a.a.b_2();
		companyNameDecoration.a(new com.badlogic.gdx.f.a.b.k(decorationRegion));
		// Copies the founder page decoration's tint, size and position; layoutAll later centres it
		// between the logo button and the company hint.
		companyNameDecoration.a(decoration.u());
		companyNameDecoration.b(decoration.k(), decoration.l());
		companyNameDecoration.a(decoration.i(), decoration.j());
		pages[3].b(companyNameHint);
		pages[3].b(companyNameField);
		pages[3].b(companyNameDecoration);
		pages[3].b(companyNamePrompt);
		shieldColorIndex = 12;

		shieldColor = CoatOfArms.COAT_OF_ARMS_COLORS[shieldColorIndex];

		shieldFrame = new com.badlogic.gdx.f.a.a.b_2();
		com.badlogic.gdx.graphics.g2d.k shieldFrameRegion = Game.secondaryAtlas.c("shield_frame");
		float shieldFrameRegionRatio = shieldFrameRegion.d() / shieldFrameRegion.e();
		shieldFrame.a(new com.badlogic.gdx.f.a.b.k(shieldFrameRegion));
		shieldFrame.a(shieldColor);
		shieldFrame.b(shieldFrameRegion.d() * 2, shieldFrameRegion.e() * 2);
		// The shield frame is shown at twice its atlas size, and this ratio is applied to every
		// logo so they scale with it.
		logoScale = shieldFrame.k() / shieldFrameRegion.d();
		shieldFrame.a(Math.round(Game.viewWidth / 2.0f - shieldFrame.k() / 2) - 1,
				Math.round(Game.viewHeight * 0.31f) + 1);

		// Same size as the frame, offset 2 units right and 2 down, drawn black at half alpha
		// behind the shield.
		shieldShadow = new com.badlogic.gdx.f.a.a.b_2();
		shieldShadow.a(new com.badlogic.gdx.f.a.b.k(Game.secondaryAtlas.c("shadow")));
		shieldShadow.b(shieldFrame.k(), shieldFrame.l());
		shieldShadow.b(0.0f, 0.0f, 0.0f, 0.5f);
		shieldShadow.a(shieldFrame.i() + 2f, shieldFrame.j() - 2f);
		
		shapeColorIndex = com.badlogic.gdx.math.e.a(0, CoatOfArms.COAT_OF_ARMS_COLORS.length - 1);
		shapeColorIndex = 5;
		shapeColor = CoatOfArms.COAT_OF_ARMS_COLORS[shapeColorIndex];
		shapeImage = new com.badlogic.gdx.f.a.a.b_2();
		
		targetShapeIndex = shapeIndex = com.badlogic.gdx.math.e.a(0, CoatOfArms.COAT_OF_ARMS_SHAPES.length - 1);
		targetShapeIndex = 0;
		shapeIndex = 0;
		// The shape art and, from the same shape entry, the background art are both sized and
		// placed exactly over the shield frame.
		CoatOfArmsShape shape = CoatOfArms.COAT_OF_ARMS_SHAPES[shapeIndex];
		com.badlogic.gdx.graphics.g2d.k shapeRegion = Game.secondaryAtlas.c(shape.name);
		shapeImage.a(new com.badlogic.gdx.f.a.b.k(shapeRegion));
		shapeImage.b(shieldFrame.k(), shieldFrame.l());
		shapeImage.a(shieldFrame.i(), shieldFrame.j());
		shapeImage.a(shapeColor);
		
		backgroundColorIndex = com.badlogic.gdx.math.e.a(0, CoatOfArms.COAT_OF_ARMS_COLORS.length - 1);
		backgroundColorIndex = 6;
		backgroundColor = CoatOfArms.COAT_OF_ARMS_COLORS[backgroundColorIndex];
		backgroundImage = new com.badlogic.gdx.f.a.a.b_2();
		com.badlogic.gdx.graphics.g2d.k backgroundRegion = Game.secondaryAtlas
				.c(shape.background);
		backgroundImage.a(new com.badlogic.gdx.f.a.b.k(backgroundRegion));
		backgroundImage.b(shieldFrame.k(), shieldFrame.l());
		backgroundImage.a(shieldFrame.i(), shieldFrame.j());
		backgroundImage.a(backgroundColor);
		
		// logoImage does not exist yet at this point. The null checks in
		// updateCoatOfArmsVisibility skip it, and only the shape's visibility is set.
		updateCoatOfArmsVisibility();
		// Picks a random logo colour that differs from both the shape and background colours. The
		// loop gives up after 100 tries, so a palette with no other colour cannot stall it; in
		// that case the last pick is kept.
		int attempts = 0;
		do {
			attempts++;
			logoColorIndex = com.badlogic.gdx.math.e.a(0, CoatOfArms.COAT_OF_ARMS_COLORS.length - 1);
		} while (attempts < 100 && (logoColorIndex == shapeColorIndex || logoColorIndex == backgroundColorIndex));
		logoColor = CoatOfArms.COAT_OF_ARMS_COLORS[logoColorIndex];
		logoIndex = targetLogoIndex = com.badlogic.gdx.math.e.a(0, CoatOfArms.COAT_OF_ARMS_LOGOS.length - 1);
		targetLogoIndex = 10;
		logoIndex = 10;
		logoImage = new com.badlogic.gdx.f.a.a.b_2();
		com.badlogic.gdx.graphics.g2d.k logoImageRegion = Game.secondaryAtlas
				.c(CoatOfArms.COAT_OF_ARMS_LOGOS[logoIndex].name);
		logoImage.a(new com.badlogic.gdx.f.a.b.k(logoImageRegion));
		// The logo is scaled by logoScale, centred horizontally on the frame, and its centre
		// placed at the logo entry's scale fraction of the frame height.
		logoImage.b(logoImageRegion.d() * logoScale, logoImageRegion.e() * logoScale);
		logoImage.a(shieldFrame.i() + shieldFrame.k() / 2 - logoImage.k() / 2,
				shieldFrame.j() + shieldFrame.l() * (CoatOfArms.COAT_OF_ARMS_LOGOS[logoIndex].scale)
						- logoImage.l() / 2);
		// Starts with no transition running: alphas equal their targets and both y targets equal
		// the logo's resting y. render neither fades nor moves anything until cycleLogo runs.
		logoAlpha = targetLogoAlpha = 1.0f;
		logoTintAlpha = targetLogoTintAlpha = 1.0f;
		logoTargetY = logoTintTargetY = logoImage.j();
		// Gets no drawable until the first cycleLogo call, which gives it the outgoing logo's art.
		logoTintImage = new com.badlogic.gdx.f.a.a.b_2();
		logoTintImage.b(logoImage.k(), logoImage.l());
		logoTintImage.a(logoImage.i(), logoImage.j());
		logoTintImage.a(logoColor);
		// Likewise empty until the first cycleShape call gives it the old shape's art.
		shapeOverlay = new com.badlogic.gdx.f.a.a.b_2();
		// Invisible area over the coat of arms that takes swipes to change shape and logo
		coatOfArmsBackdrop = new com.badlogic.gdx.f.a.a.b_2();
		coatOfArmsBackdrop
				.a(new com.badlogic.gdx.f.a.b.k(Game.paperUiAtlas.c("white")));
		coatOfArmsBackdrop.b(1.0f, 0.0f, 0.0f, 0.0f);
		coatOfArmsBackdrop.b(Game.viewWidth * 0.75f, Game.viewHeight * 0.43f);
		coatOfArmsBackdrop.a(Game.viewWidth / 2.0f - coatOfArmsBackdrop.k() / 2, Game.viewHeight * 0.19f);
		// A swipe that is mostly horizontal changes the shape, with a negative x going to the
		// previous shape (dir 1). Otherwise it changes the logo, with a negative y going to the
		// previous logo.
		coatOfArmsBackdrop.a(new com.badlogic.gdx.f.a.b.a_2() {
			@Override
			public void a(com.badlogic.gdx.f.a.f event, float x, float y, int pointer) {
				super.a(event, x, y, pointer);
				if (Math.abs(x) > Math.abs(y)) {
					if (x < 0.0f) {
						cycleShape(1);
					} else {
						cycleShape(0);
					}
				} else {
					if (y < 0.0f) {
						cycleLogo(1);
					} else {
						cycleLogo(0);
					}
				}
			}
		});

		// On release inside, this button calls cycleLogo(0), the next logo; logoPreviousButton
		// calls cycleLogo(1).
		shapePreviousButton = new com.badlogic.gdx.f.a.a.b_2();
		shapePreviousButton
				.a(new com.badlogic.gdx.f.a.b.k(nextCompanionArrowRegion));
		shapePreviousButton.a(Game.pressedTint);
		shapePreviousButton.f(-90f);
		shapePreviousButton.b(nextCompanionArrow.k(), nextCompanionArrow.l());
		shapePreviousButton.a(Game.viewWidth / 2.0f - shapePreviousButton.k() / 2, Game.viewHeight * 0.28f);
		shapePreviousButton.a(new com.badlogic.gdx.f.a.b.d() {
			boolean pressed = false;
			boolean inside = false;

			public boolean a(com.badlogic.gdx.f.a.f event, float x, float y, int pointer, int button) {
				pressed = true;
				inside = true;
				shapePreviousButton.a(Game.normalTint);
				return true;
			}

			public void a(com.badlogic.gdx.f.a.f event, float x, float y, int pointer, com.badlogic.gdx.f.a.b_2 fromActor) {
				inside = true;
				if (pressed) {
					shapePreviousButton.a(Game.normalTint);
				}
				super.a(event, x, y, pointer, fromActor);
			}

			public void b(com.badlogic.gdx.f.a.f event, float x, float y, int pointer, com.badlogic.gdx.f.a.b_2 toActor) {
				if (pressed) {
					shapePreviousButton.a(Game.pressedTint);
				}
				inside = false;
				super.b(event, x, y, pointer, toActor);
			};

			public void b(com.badlogic.gdx.f.a.f event, float x, float y, int pointer, int button) {
				pressed = false;
				shapePreviousButton.a(Game.pressedTint);
				if (inside) {
					cycleLogo(0);
				}
			};
		});

		logoPreviousButton = new com.badlogic.gdx.f.a.a.b_2();
		logoPreviousButton
				.a(new com.badlogic.gdx.f.a.b.k(nextCompanionArrowRegion));
		logoPreviousButton.a(Game.pressedTint);
		logoPreviousButton.f(90f);
		logoPreviousButton.b(nextCompanionArrow.k(), nextCompanionArrow.l());
		logoPreviousButton.a(Game.viewWidth / 2.0f + logoPreviousButton.k() / 2, Game.viewHeight * 0.535f);
		logoPreviousButton.a(new com.badlogic.gdx.f.a.b.d() {
			boolean pressed = false;
			boolean inside = false;

			public boolean a(com.badlogic.gdx.f.a.f event, float x, float y, int pointer, int button) {
				pressed = true;
				inside = true;
				logoPreviousButton.a(Game.normalTint);
				return true;
			}

			public void a(com.badlogic.gdx.f.a.f event, float x, float y, int pointer, com.badlogic.gdx.f.a.b_2 fromActor) {
				inside = true;
				if (pressed) {
					logoPreviousButton.a(Game.normalTint);
				}
				super.a(event, x, y, pointer, fromActor);
			}

			public void b(com.badlogic.gdx.f.a.f event, float x, float y, int pointer, com.badlogic.gdx.f.a.b_2 toActor) {
				if (pressed) {
					logoPreviousButton.a(Game.pressedTint);
				}
				inside = false;
				super.b(event, x, y, pointer, toActor);
			};

			public void b(com.badlogic.gdx.f.a.f event, float x, float y, int pointer, int button) {
				pressed = false;
				logoPreviousButton.a(Game.pressedTint);
				if (inside) {
					cycleLogo(1);
				}
			};
		});

		// Placed at 20% of the view width. On release inside it calls cycleShape(0), the next
		// shape, while shapeNextButton calls cycleShape(1).
		logoNextButton = new com.badlogic.gdx.f.a.a.b_2();
		logoNextButton
				.a(new com.badlogic.gdx.f.a.b.k(previousCompanionArrowRegion));
		logoNextButton.a(Game.pressedTint);
		logoNextButton.b(nextCompanionArrow.k(), nextCompanionArrow.l());
		logoNextButton.a(Game.viewWidth * 0.2f, Game.viewHeight * 0.38f);
		logoNextButton.a(new com.badlogic.gdx.f.a.b.d() {
			boolean pressed = false;
			boolean inside = false;

			public boolean a(com.badlogic.gdx.f.a.f event, float x, float y, int pointer, int button) {
				pressed = true;
				inside = true;
				logoNextButton.a(Game.normalTint);
				return true;
			}

			public void a(com.badlogic.gdx.f.a.f event, float x, float y, int pointer, com.badlogic.gdx.f.a.b_2 fromActor) {
				inside = true;
				if (pressed) {
					logoNextButton.a(Game.normalTint);
				}
				super.a(event, x, y, pointer, fromActor);
			}

			public void b(com.badlogic.gdx.f.a.f event, float x, float y, int pointer, com.badlogic.gdx.f.a.b_2 toActor) {
				if (pressed) {
					logoNextButton.a(Game.pressedTint);
				}
				inside = false;
				super.b(event, x, y, pointer, toActor);
			};

			public void b(com.badlogic.gdx.f.a.f event, float x, float y, int pointer, int button) {
				pressed = false;
				logoNextButton.a(Game.pressedTint);
				if (inside) {
					cycleShape(0);
				}
			};
		});

		shapeNextButton = new com.badlogic.gdx.f.a.a.b_2();
		shapeNextButton.a(new com.badlogic.gdx.f.a.b.k(
				nextCompanionArrowRegion));
		shapeNextButton.a(Game.pressedTint);
		shapeNextButton.b(previousCompanionArrow.k(), previousCompanionArrow.l());
		shapeNextButton.a(Game.viewWidth * 0.8f - shapeNextButton.k(), logoNextButton.j());
		shapeNextButton.a(new com.badlogic.gdx.f.a.b.d() {
			boolean pressed = false;
			boolean inside = false;

			public boolean a(com.badlogic.gdx.f.a.f event, float x, float y, int pointer, int button) {
				pressed = true;
				inside = true;
				shapeNextButton.a(Game.normalTint);
				return true;
			}

			public void a(com.badlogic.gdx.f.a.f event, float x, float y, int pointer, com.badlogic.gdx.f.a.b_2 fromActor) {
				inside = true;
				if (pressed) {
					shapeNextButton.a(Game.normalTint);
				}
				super.a(event, x, y, pointer, fromActor);
			}

			public void b(com.badlogic.gdx.f.a.f event, float x, float y, int pointer, com.badlogic.gdx.f.a.b_2 toActor) {
				if (pressed) {
					shapeNextButton.a(Game.pressedTint);
				}
				inside = false;
				super.b(event, x, y, pointer, toActor);
			};

			public void b(com.badlogic.gdx.f.a.f event, float x, float y, int pointer, int button) {
				pressed = false;
				shapeNextButton.a(Game.pressedTint);
				if (inside) {
					cycleShape(1);
				}
			};
		});

		// Each colour swatch is a white image tinted with its part's colour, over a border 1 unit
		// larger on every side. The border's tint changes while the swatch is held, and a release
		// inside cycles that part's colour.
		shapeColorSwatch = new com.badlogic.gdx.f.a.a.b_2();
		shapeColorSwatch.a(new com.badlogic.gdx.f.a.b.k(Game.paperUiAtlas.c("white")));
		shapeColorSwatch.b(logoNextButton.k(), logoNextButton.l());

		shapeColorSwatch.a(logoNextButton.i(), logoPreviousButton.j());
		shapeColorSwatch.a(shapeColor);
		shapeColorBorder = new com.badlogic.gdx.f.a.a.b_2();
		shapeColorBorder.a(new com.badlogic.gdx.f.a.b.k(Game.paperUiAtlas.c(
				"white")));
		shapeColorBorder.b(shapeColorSwatch.k() + 2f, shapeColorSwatch.l() + 2f);
		shapeColorBorder.a(shapeColorSwatch.i() - 1f, shapeColorSwatch.j() - 1f);
		shapeColorBorder.a(Game.pressedTint);
		shapeColorSwatch.a(new com.badlogic.gdx.f.a.b.d() {
			boolean pressed = false;
			boolean inside = false;

			public boolean a(com.badlogic.gdx.f.a.f event, float x, float y, int pointer, int button) {
				pressed = true;
				inside = true;
				shapeColorBorder.a(Game.normalTint);
				return true;
			}

			public void a(com.badlogic.gdx.f.a.f event, float x, float y, int pointer, com.badlogic.gdx.f.a.b_2 fromActor) {
				inside = true;
				if (pressed) {
					shapeColorBorder.a(Game.normalTint);
				}
				super.a(event, x, y, pointer, fromActor);
			}

			public void b(com.badlogic.gdx.f.a.f event, float x, float y, int pointer, com.badlogic.gdx.f.a.b_2 toActor) {
				inside = false;
				if (pressed) {
					shapeColorBorder.a(Game.pressedTint);
				}
				super.b(event, x, y, pointer, toActor);
			};

			public void b(com.badlogic.gdx.f.a.f event, float x, float y, int pointer, int button) {
				pressed = false;
				shapeColorBorder.a(Game.pressedTint);
				if (inside) {
					cycleShapeColor();
				}
			};
		});

		backgroundColorSwatch = new com.badlogic.gdx.f.a.a.b_2();
		backgroundColorSwatch.a(new com.badlogic.gdx.f.a.b.k(Game.paperUiAtlas.c("white")));
		backgroundColorSwatch.b(logoNextButton.k(), logoNextButton.l());
		backgroundColorSwatch.a(shapeNextButton.i(), shapePreviousButton.j() - shapePreviousButton.k());
		backgroundColorSwatch.a(backgroundColor);
		backgroundColorBorder = new com.badlogic.gdx.f.a.a.b_2();
		backgroundColorBorder.a(new com.badlogic.gdx.f.a.b.k(Game.paperUiAtlas.c("white")));
		backgroundColorBorder.b(backgroundColorSwatch.k() + 2f, backgroundColorSwatch.l() + 2f);
		backgroundColorBorder.a(backgroundColorSwatch.i() - 1f, backgroundColorSwatch.j() - 1f);
		backgroundColorBorder.a(Game.pressedTint);
		backgroundColorSwatch.a(new com.badlogic.gdx.f.a.b.d() {
			boolean pressed = false;
			boolean inside = false;

			public boolean a(com.badlogic.gdx.f.a.f event, float x, float y, int pointer, int button) {
				pressed = true;
				inside = true;
				backgroundColorBorder.a(Game.normalTint);
				return true;
			}

			public void a(com.badlogic.gdx.f.a.f event, float x, float y, int pointer, com.badlogic.gdx.f.a.b_2 fromActor) {
				inside = true;
				if (pressed) {
					backgroundColorBorder.a(Game.normalTint);
				}
				super.a(event, x, y, pointer, fromActor);
			}

			public void b(com.badlogic.gdx.f.a.f event, float x, float y, int pointer, com.badlogic.gdx.f.a.b_2 toActor) {
				inside = false;
				if (pressed) {
					backgroundColorBorder.a(Game.pressedTint);
				}
				super.b(event, x, y, pointer, toActor);
			};

			public void b(com.badlogic.gdx.f.a.f event, float x, float y, int pointer, int button) {
				pressed = false;
				backgroundColorBorder.a(Game.pressedTint);
				if (inside) {
					cycleBackgroundColor();
				}
			};
		});

		logoColorSwatch = new com.badlogic.gdx.f.a.a.b_2();
		logoColorSwatch.a(new com.badlogic.gdx.f.a.b.k(Game.paperUiAtlas.c("white")));
		logoColorSwatch.b(logoNextButton.k(), logoNextButton.l());
		logoColorSwatch.a(shapeNextButton.i(), logoPreviousButton.j());
		logoColorSwatch.a(logoColor);
		logoColorBorder = new com.badlogic.gdx.f.a.a.b_2();
		logoColorBorder.a(new com.badlogic.gdx.f.a.b.k(Game.paperUiAtlas.c("white")));
		logoColorBorder.b(logoColorSwatch.k() + 2f, logoColorSwatch.l() + 2f);
		logoColorBorder.a(logoColorSwatch.i() - 1f, logoColorSwatch.j() - 1f);
		logoColorBorder.a(Game.pressedTint);
		logoColorSwatch.a(new com.badlogic.gdx.f.a.b.d() {
			boolean pressed = false;
			boolean inside = false;

			public boolean a(com.badlogic.gdx.f.a.f event, float x, float y, int pointer, int button) {
				pressed = true;
				inside = true;
				logoColorBorder.a(Game.normalTint);
				return true;
			}

			public void a(com.badlogic.gdx.f.a.f event, float x, float y, int pointer, com.badlogic.gdx.f.a.b_2 fromActor) {
				inside = true;
				if (pressed) {
					logoColorBorder.a(Game.normalTint);
				}
				super.a(event, x, y, pointer, fromActor);
			}

			public void b(com.badlogic.gdx.f.a.f event, float x, float y, int pointer, com.badlogic.gdx.f.a.b_2 toActor) {
				inside = false;
				if (pressed) {
					logoColorBorder.a(Game.pressedTint);
				}
				super.b(event, x, y, pointer, toActor);
			};

			public void b(com.badlogic.gdx.f.a.f event, float x, float y, int pointer, int button) {
				pressed = false;
				logoColorBorder.a(Game.pressedTint);
				if (inside) {
					cycleLogoColor();
				}
			};
		});
		// The logo colour picker is only shown for colourable logos
		if (CoatOfArms.COAT_OF_ARMS_LOGOS[logoIndex].colorable) {
			logoImage.a(logoColor);
			logoColorSwatch.a(true);
			logoColorBorder.a(true);
		} else {
			logoImage.b(1.0f, 1.0f, 1.0f, 1.0f);
			logoColorSwatch.a(false);
			logoColorBorder.a(false);
		}

		shieldColorSwatch = new com.badlogic.gdx.f.a.a.b_2();
		shieldColorSwatch.a(new com.badlogic.gdx.f.a.b.k(Game.paperUiAtlas.c("white")));
		shieldColorSwatch.b(logoNextButton.k(), logoNextButton.l());
		shieldColorSwatch.a(logoNextButton.i(), shapePreviousButton.j() - shapePreviousButton.l());
		shieldColorSwatch.a(shieldColor);
		shieldColorBorder = new com.badlogic.gdx.f.a.a.b_2();
		shieldColorBorder.a(new com.badlogic.gdx.f.a.b.k(Game.paperUiAtlas.c("white")));
		shieldColorBorder.b(shieldColorSwatch.k() + 2f, shieldColorSwatch.l() + 2f);
		shieldColorBorder.a(shieldColorSwatch.i() - 1f, shieldColorSwatch.j() - 1f);
		shieldColorBorder.a(Game.pressedTint);
		shieldColorSwatch.a(new com.badlogic.gdx.f.a.b.d() {
			boolean pressed = false;
			boolean inside = false;

			public boolean a(com.badlogic.gdx.f.a.f event, float x, float y, int pointer, int button) {
				pressed = true;
				inside = true;
				shieldColorBorder.a(Game.normalTint);
				return true;
			}

			public void a(com.badlogic.gdx.f.a.f event, float x, float y, int pointer, com.badlogic.gdx.f.a.b_2 fromActor) {
				inside = true;
				if (pressed) {
					shieldColorBorder.a(Game.normalTint);
				}
				super.a(event, x, y, pointer, fromActor);
			}

			public void b(com.badlogic.gdx.f.a.f event, float x, float y, int pointer, com.badlogic.gdx.f.a.b_2 toActor) {
				inside = false;
				if (pressed) {
					shieldColorBorder.a(Game.pressedTint);
				}
				super.b(event, x, y, pointer, toActor);
			};

			public void b(com.badlogic.gdx.f.a.f event, float x, float y, int pointer, int button) {
				pressed = false;
				shieldColorBorder.a(Game.pressedTint);
				if (inside) {
					cycleShieldColor();
				}
			};
		});

		// Add order sets drawing order. The shadow, background, shape, old-shape overlay, new
		// logo, old-logo copy and frame are drawn upward in that order. The invisible swipe area
		// is added above the artwork, and the buttons and swatches come last.
		pages[3].b(shieldShadow);
		pages[3].b(backgroundImage);
		pages[3].b(shapeImage);
		pages[3].b(shapeOverlay);
		pages[3].b(logoImage);
		pages[3].b(logoTintImage);
		pages[3].b(shieldFrame);
		pages[3].b(coatOfArmsBackdrop);
		pages[3].b(shapePreviousButton);
		pages[3].b(logoPreviousButton);
		pages[3].b(logoNextButton);
		pages[3].b(shapeNextButton);
		pages[3].b(shapeColorBorder);
		pages[3].b(shapeColorSwatch);
		pages[3].b(backgroundColorBorder);
		pages[3].b(backgroundColorSwatch);
		pages[3].b(logoColorBorder);
		pages[3].b(logoColorSwatch);
		pages[3].b(shieldColorBorder);
		pages[3].b(shieldColorSwatch);

		// Companion selection page
		pages[4] = new com.badlogic.gdx.f.a.e();
		stage.b(pages[4]);
		companionPrompt = new com.badlogic.gdx.f.a.a.c("Choose two companions:", Game.textStyleDefault);
		centerLabel(companionPrompt);
		companionPrompt.c(Game.viewHeight * 0.9f);
		backstoryScrollPane = new com.badlogic.gdx.f.a.a.d.a_2();
		com.badlogic.gdx.graphics.g2d.k scroll = Game.paperUiAtlas.c("scrollknob");
		scroll.a(scroll.d() / scroll.e() * (Game.viewWidth * 0.125f), Game.viewWidth * 0.125f);
		scroll.a(Game.normalTint);
		scroll.f(90f);
		backstoryScrollPane.f = new com.badlogic.gdx.f.a.b.k(scroll);
		com.badlogic.gdx.graphics.g2d.k vscroll = Game.paperUiAtlas.c("vscroll");
		vscroll.a(scroll.d(), scroll.d());
		vscroll.b(0.0f, 0.0f, 0.0f, 0.25f);
		backstoryScrollPane.e = new com.badlogic.gdx.f.a.b.k(vscroll);
		pages[4].b(companionPrompt);

		// "Creating the Occident" loading page
		pages[5] = new com.badlogic.gdx.f.a.e();
		creatingLabel = new com.badlogic.gdx.f.a.a.c("Creating the Occident\nPlease wait", Game.textStyleDefault);
		centerLabel(creatingLabel);
		creatingLabel.c(Game.viewHeight / 2.0f - creatingLabel.C() / 2);
		pages[5].b(creatingLabel);
		stage.b(pages[5]);
		// Default all pages to invisible
		for (int i = 0; i < pages.length; i++) {
			if (pages[i] != null) {
				pages[i].a(false);
				pages[i].b(1.0f, 1.0f, 1.0f, 0.0f);
				pageAlphas[i] = 0.0f;
				pageAlphaDisplay[i] = 0.0f;
			}
		}

		// Go to first page
		showPage(0);

		// The page buttons are added after the pages so that they sit above them. The back-to-main
		// button is added only in display mode 3.
		stage.b(nextPageButton);
		stage.b(previousPageButton);
		if (Game.displayMode == 3) {
			stage.b(backToMainButton);
		}

		fadeOverlayImage.a(new com.badlogic.gdx.f.a.b.k(Game.paperUiAtlas.c("white")));
		fadeOverlayImage.a(0.0f, 0.0f);
		fadeOverlayImage.b(0.0f, 0.0f, 0.0f, 1.0f);
		fadeOverlayImage.a(false);
		fadeOverlayImage.b(Game.viewWidth, Game.viewHeight);
		// Set to disabled input so the overlay never takes taps, even while it covers the screen
		// during the final fade.
		fadeOverlayImage.a(com.badlogic.gdx.f.a.i.disabled);
		stage.b(fadeOverlayImage);

		// Corner markers are drawn in a dark blue tint at 16 by 16; layoutAll places them and
		// decides whether they are shown.
		com.badlogic.gdx.graphics.b_2 colorVector = new com.badlogic.gdx.graphics.b_2(0.000f, 0.000f, 0.50f, 1.00f);
		markerTopLeft = new com.badlogic.gdx.f.a.a.b_2();
		markerTopLeft.a(new com.badlogic.gdx.f.a.b.k(Game.paperUiAtlas.c("marker_topleft")));
		markerTopLeft.a(colorVector);
		markerTopLeft.b(16f, 16f);
		markerBottomLeft = new com.badlogic.gdx.f.a.a.b_2();
		markerBottomLeft.a(new com.badlogic.gdx.f.a.b.k(Game.paperUiAtlas.c("marker_bottomleft")));
		markerBottomLeft.a(colorVector);
		markerBottomLeft.b(16f, 16f);

		markerTopRight = new com.badlogic.gdx.f.a.a.b_2();
		markerTopRight
				.a(new com.badlogic.gdx.f.a.b.k(Game.paperUiAtlas.c("marker_topright")));
		markerTopRight.a(colorVector);
		markerTopRight.b(16f, 16f);
		markerBottomRight = new com.badlogic.gdx.f.a.a.b_2();
		markerBottomRight.a(new com.badlogic.gdx.f.a.b.k(
				Game.paperUiAtlas.c("marker_bottomright")));
		markerBottomRight.a(colorVector);
		markerBottomRight.b(16f, 16f);

		stage.b(markerTopLeft);
		stage.b(markerTopRight);
		stage.b(markerBottomLeft);
		stage.b(markerBottomRight);

		// Set before layoutAll is called, because layoutAll does nothing while this is false.
		uiBuilt = true;
		layoutAll();

		// Music is started only when none is loaded or Game.music.c() is false.
		if (Game.music == null || !Game.music.c()) {
			Game.playMusic(101);
		}
	}

	/**
	 * Shows the next page button once two companions are chosen, and then dims
	 * the cards of the companions that were not chosen.
	 */
	public void refreshCardDimming() {
		// Two picks is the maximum allowed by the card tap handler, so more than one means the
		// choice is complete.
		// The button is only touched while the companion page is the current page.
		if (currentPageIndex == 4) {
			if (selectedCompanions.b > 1) {
				nextPageButton.a(true);
			} else {
				nextPageButton.a(false);
			}
		}
		for (ItemRow row : companionCards) {
			// With two picks, each unchosen row's portrait, name and info drop to alpha 0.33. With
			// fewer than two, every row is at full alpha, so removing a pick undims the rest.
			if ((selectedCompanions.b > 1) && (!selectedCompanions.a(row.owner, true))) {
				row.portrait.b(1f, 1f, 1f, 0.33f);
				row.nameLabel.b(1f, 1f, 1f, 0.33f);
				row.infoLabel.b(1f, 1f, 1f, 0.33f);
			} else {
				row.portrait.b(1f, 1f, 1f, 1.00f);
				row.nameLabel.b(1f, 1f, 1f, 1.00f);
				row.infoLabel.b(1f, 1f, 1f, 1.00f);
			}
		}
	}

	/**
	 * Builds the companion card list from the given candidates. Tapping a card
	 * toggles the candidate in or out of the chosen companions (at most two).
	 *
	 * @param companionList the candidates rolled by rollCompanions
	 */
	public void populateCompanionCards(com.badlogic.gdx.utils.a_2<BattleUnit> companionList) {
		// A fresh table replaces the previous one on each call, so a rebuild after a resize drops
		// the old rows; companionCards is cleared to match.
		backstoryList = new com.badlogic.gdx.f.a.a.f();
		backstoryList.G().b();
		companionCards.d();
		boolean addSpacing = true;
		for (final BattleUnit current : companionList) {
			// Skip any companion with the same name as the founder
			if (current.name.equalsIgnoreCase(founderNameField.J())) {
				continue;
			}
			// Skip any companion with the same backstory as the currently selected backstory
			if ((shownBackstoryIndex >= 0) && (backstoryOptions.b > shownBackstoryIndex)) {
				if (current.backstory == backstoryOptions.a(shownBackstoryIndex).backstory) {
					continue;
				}
			}
			// Only the row built for the list's final element gets addSpacing false. If that
			// element is skipped above, every row that is built keeps its spacing.
			if (current == companionList.a(companionList.b - 1)) {
				// last candidate
				addSpacing = false;
			}
			final ItemRow row = new ItemRow(current, addSpacing);
			row.table.e(44.0f);

			// mark companions that are already chosen
			if (selectedCompanions.a(current, true)) {
				row.contractIcon.a(true);
			}

			// Re-applies the dimming and the next-button state to the rows added so far.
			refreshCardDimming();

			row.background.a(new com.badlogic.gdx.f.a.b.d() {
				boolean pressed = false;
				boolean inside = false;

				@Override
				public boolean a(com.badlogic.gdx.f.a.f event, float x, float y, int pointer, int button) {
					pressed = true;
					inside = true;
					return true;
				}

				@Override
				public void a(com.badlogic.gdx.f.a.f event, float x, float y, int pointer, com.badlogic.gdx.f.a.b_2 fromActor) {
					inside = true;
					super.a(event, x, y, pointer, fromActor);
				}

				@Override
				public void b(com.badlogic.gdx.f.a.f event, float x, float y, int pointer, com.badlogic.gdx.f.a.b_2 toActor) {
					inside = false;
					super.b(event, x, y, pointer, toActor);
				}

				// A release inside on a chosen card removes it. On an unchosen card it adds the
				// companion only while fewer than two are chosen, so a third pick is ignored. In
				// either case the dimming and the next button are then refreshed.
				@Override
				public void b(com.badlogic.gdx.f.a.f event, float x, float y, int pointer, int button) {
					pressed = false;
					logoColorBorder.a(Game.pressedTint);
					if (inside) {
						if (selectedCompanions.a(current, true)) {
							selectedCompanions.c(current, true);
							row.contractIcon.a(false);
						} else if (selectedCompanions.b < 2) {
							row.contractIcon.a(true);
							if (Game.soundOn && (Game.companionSound != null)) {
								Game.companionSound.a();
							}
							selectedCompanions.a(current);
						}
						refreshCardDimming();
					}
				}
			});
			backstoryList.F();
			backstoryList.d(row.table).b().a();
			companionCards.a(row);
		}
		// The table is placed at the middle of the view width and 55% of its height, rounded down.
		backstoryList.a((float) Math.floor(Game.viewWidth / 2.0f), (float) Math.floor(Game.viewHeight * 0.55f));

		// Page 4 is emptied and refilled with just the prompt and the new table.
		pages[4].d();
		pages[4].b(companionPrompt);
		pages[4].b(backstoryList);

		updateScrollCards();

	}

	/**
	 * Starts the slide to the class panel at index. It is ignored while a previous slide is
	 * running, that is while shownFounderIndex differs from selectedFounderIndex. With slideright
	 * the new panel starts slideDistance to the right and the others head left; otherwise
	 * everything is mirrored. It also flags refreshBackstories so that page 2 is rebuilt for the
	 * new class.
	 */
	public void selectFounder(int index, boolean slideright) {
		if ((index >= 0) && (index < companionSlots.length)) {
			if (companionSlots[index] != null) {
				if (shownFounderIndex == selectedFounderIndex) {
					refreshBackstories = true;
					selectedFounderIndex = index;
					for (int i = 0; i < companionSlots.length; i++) {
						companionTargetAlpha[i] = 0.0f;
						if (slideright) {
							companionTargetOffset[i] = -slideDistance;
						} else {
							companionTargetOffset[i] = slideDistance;
						}
					}
					companionTargetAlpha[index] = 1.0f;
					companionTargetOffset[index] = 0.0f;
					if (slideright) {
						// The panel group's x acts as its offset from the centred layout; render
						// eases it back to 0 while the alpha rises.
						companionSlots[index].b(slideDistance);
					} else {
						companionSlots[index].b(-slideDistance);
					}
					if (Game.soundOn && (Game.selectSound != null)) {
						Game.selectSound.a();
					}
				}
			}
		}
	}

	/**
	 * Starts the slide to the given backstory slot, with the same guard and slide directions as
	 * selectFounder. Outgoing slots fade to 0 while drifting to the opposite side.
	 */
	public void selectBackstory(BackstoryOption slot, boolean slideright) {
		if (slot != null) {
			if (shownBackstoryIndex == selectedBackstoryIndex) {
				// The new index comes from an identity search for slot in backstoryOptions.
				selectedBackstoryIndex = backstoryOptions.b(slot, true);
				for (BackstoryOption other : backstoryOptions) {
					if (other != slot) {
						other.targetAlpha = 0.0f;
						if (slideright) {
							other.targetOffset = -slideDistance;
						} else {
							other.targetOffset = slideDistance;
						}
					}
				}
				slot.targetAlpha = 1.0f;
				slot.targetOffset = 0.0f;
				if (slideright) {
					slot.slotGroup.b(slideDistance);
				} else {
					slot.slotGroup.b(-slideDistance);
				}
				if (Game.soundOn && (Game.selectSound != null)) {
					Game.selectSound.a();
				}
			}
		}
	}

	/**
	 * Creates the new world state and party from the choices made, then starts
	 * the fade out to the next screen.
	 */
	public void startNewGame() {
		if (!companyCreated) {
			Game.stopMusic();
			companyCreated = true;
			Game.currentWorldState = null;
			// Any saved world and tactical state files are deleted before the new world state is
			// created.
			com.badlogic.gdx.c.a_2 worldStateFileHandle = com.badlogic.gdx.g.e.c("currentWorldState.json");
			if (worldStateFileHandle.d()) {
				worldStateFileHandle.q();
			}
			Game.currentTacticalState = null;
			com.badlogic.gdx.c.a_2 fileHandle = com.badlogic.gdx.g.e.c("currentTacticalState.json");
			if (fileHandle.d()) {
				fileHandle.q();
			}
			Game.currentWorldState = new WorldState();
			Game.currentWorldState.gameVersion = 1;
			Game.currentWorldState.playerParty.name = companyNameField.J();
			Game.currentWorldState.playerParty.uuid = Game.myUuid;

			// The InfoBar shows unless the resize method flagged the viewport as
			// shiftedVertically; display mode 3 shows it anyway. The choice is stored both on the
			// party and in the preferences.
			if (!Game.shiftedVertically) {
				InfoBar.visible = true;
			} else {
				InfoBar.visible = false;
				if (Game.displayMode == 3) {
					InfoBar.visible = true;
				}
			}
			Game.currentWorldState.playerParty.infobarOpen = InfoBar.visible;
			Game.prefs.a("infoBarOpen", InfoBar.visible);
			Game.prefs.a();

			Game.campaignStarted = true;
			// Records the coat of arms from the current shape, logo and colour indices set on page
			// 3.
			Game.currentWorldState.playerParty.coatOfArms = new CoatOfArms(
					shapeIndex, logoIndex, shapeColorIndex, backgroundColorIndex, logoColorIndex, shieldColorIndex);
			CharacterState founder = null;
			// The founder's class comes from selectedFounderIndex, but the backstory comes from
			// shownBackstoryIndex, the slot last fully shown on page 2. IDs are taken with
			// IDCounter++, so the founder gets the counter's current value and each companion the
			// next ones; starting from 0, that is 0, then 1 and 2.
			founder = new BattleUnit(selectedFounderIndex, 1).toCharacterState();
			founder.name = founderNameField.J();
			founder.uniqueID = Game.currentWorldState.IDCounter++;
			founder.charClass = this.selectedFounderIndex;
			founder.status = 1;
			founder.faction = 1;
			founder.reflexes = com.badlogic.gdx.math.e.a(1, 100);
			founder.backstory_id = backstoryOptions.a(shownBackstoryIndex).backstory.id;
			
			// The backstory's abilities are copied onto the founder, and any explainable one sets
			// abilityExplained.
			for (int i = 0; i < backstoryOptions.a(shownBackstoryIndex).backstory.abilities.length; i++) {
				founder.abilities.a(Integer
						.valueOf(backstoryOptions.a(shownBackstoryIndex).backstory.abilities[i]));
				if (Ability.findById(backstoryOptions.a(shownBackstoryIndex).backstory.abilities[i]).explainable) {
					founder.abilityExplained = true;
				}
			}

			Game.currentWorldState.playerParty.members.a(founder);
			// report the founder's backstory
			Game.platform.onSelect(104, String.valueOf(founder.backstory_id));
			for (BattleUnit companion : selectedCompanions) {

				// convert companion to character state
				companion.uniqueId = Game.currentWorldState.IDCounter++;
				CharacterState companionCharacterState = companion.toCharacterState();

				for (int i = 0; i < companion.backstory.abilities.length; i++) {
					companionCharacterState.abilities
							.a(Integer.valueOf(companion.backstory.abilities[i]));
				}
				Game.currentWorldState.playerParty.members.a(companionCharacterState);
			}

			// Runs over the founder and both companions in the order they were added.
			for (CharacterState member : Game.currentWorldState.playerParty.members) {
				// ability 1 raises max hearts by a quarter
				if (member.hasAbility(1)) {
					// The cast truncates; for example, 10 hearts become 12, not 12.5.
					member.maxHearts = (int) (member.maxHearts * 1.25f);
				}

				// Apply starting level, experience, and equipment from the backstory
				Backstory originBackstory = Backstory.findById(member.backstory_id);
				if (originBackstory != null) {
					if (originBackstory.level > 0) {
						member.level = originBackstory.level;
						// Experience is the amount needed for that level plus a random 5 to 15.
						member.experience = BattleUnit.experienceForLevel(originBackstory.level) + com.badlogic.gdx.math.e.a(5, 15);
					}
					// An id of 0 means no item. An id that the lookup does not find leaves the
					// slot unchanged.
					if (originBackstory.weaponId != 0) {
						UnitRecord weapon = UnitRecord.findWeapon(originBackstory.weaponId);
						if (weapon != null) {
							member.equippedWeapon = weapon.id;
						}
					}
					if (originBackstory.armorId != 0) {
						UnitRecord armor = UnitRecord.findArmor(originBackstory.armorId);
						if (armor != null) {
							member.equippedArmor = armor.id;
						}
					}
					if (originBackstory.offhandId != 0) {
						UnitRecord offhand = UnitRecord.findOffhand(originBackstory.offhandId);
						if (offhand != null) {
							member.equippedOffhand = offhand.id;
						}
					}
				}
				// Mark explainable abilities as explained and used
				for (Integer abilityId : member.abilities) {
					if (Ability.findById(abilityId).explainable) {
						member.abilityExplained = true;
						member.abilityUsed = true;
					}
				}
			}

			// World tiles, adventure sites and the map are built before the reveal loop below,
			// which walks Game.worldTileStates.
			Game.loadWorldTiles();

			Game.initAdventureSites();

			Game.buildWorldMap();

			Game.currentWorldState.playerParty.addMoney(CharacterStateLookup.STARTING_GOLD, false);
			Game.currentWorldState.generateStoreItems(0, com.badlogic.gdx.math.e.a(7, 14));
			Game.currentWorldState.generateStoreItems(1, com.badlogic.gdx.math.e.a(2, 6));
			// reveal the tiles around the starting position
			for (WorldTileState tile : Game.worldTileStates) {
				// Each world tile whose coordinates appear in the list is added to
				// discoveredTiles; the party's start at (112, 15) is one of them.
				if (tile.x >= 110) {
					if (((tile.x == 111) && (tile.y == 14)) || ((tile.x == 111) && (tile.y == 15)) || ((tile.x == 111) && (tile.y == 16))
							|| ((tile.x == 112) && (tile.y == 14)) || ((tile.x == 112) && (tile.y == 15)) || ((tile.x == 112) && (tile.y == 16))
							|| ((tile.x == 112) && (tile.y == 17)) || ((tile.x == 113) && (tile.y == 14)) || ((tile.x == 113) && (tile.y == 15))
							|| ((tile.x == 113) && (tile.y == 16)) || ((tile.x == 113) && (tile.y == 17)) || ((tile.x == 114) && (tile.y == 16))
							|| ((tile.x == 114) && (tile.y == 17)) || ((tile.x == 114) && (tile.y == 18)) || ((tile.x == 115) && (tile.y == 16))
							|| ((tile.x == 115) && (tile.y == 17)) || ((tile.x == 115) && (tile.y == 18)) || ((tile.x == 116) && (tile.y == 17))
							|| ((tile.x == 116) && (tile.y == 18)) || ((tile.x == 116) && (tile.y == 19)) || ((tile.x == 117) && (tile.y == 17))
							|| ((tile.x == 117) && (tile.y == 18)) || ((tile.x == 117) && (tile.y == 19))) {
						Game.currentWorldState.discoveredTiles.a(new Point(tile.x, tile.y));
					}
				}
			}
			Game.currentWorldState.playerParty.x = 112;
			Game.currentWorldState.playerParty.y = 15;
			// The origin is set to the starting tile.
			Game.currentWorldState.playerParty.originx = Game.currentWorldState.playerParty.x;
			Game.currentWorldState.playerParty.originy = Game.currentWorldState.playerParty.y;
			Game.currentWorldState.lastTavernQuests.a(new Integer[] { 0, 4, 14 });
			Game.currentWorldState.lastRandomEncounters.a(new Integer[] { 34, 33, 39, 34 });

			// start with supplies at 75% of the maximum
			Game.currentWorldState.playerParty.recalculateAbilities();
			// recalculateAbilities runs first because maxSupplies is read right after it. For
			// example, a maximum of 30 gives (int) 22.5 = 22.
			Game.currentWorldState.playerParty.supplies = (int) (Game.currentWorldState.playerParty.maxSupplies * 0.75f);
			Game.refreshPartyState();

			// json builds party from the live player party. infobarOpen, musicOn and
			// numInfoBarStateChanges are set on party, while expanded, storyMode and gameVersion
			// are set on the live party before party is sent to Game.platform as the initial party
			// message.
			com.badlogic.gdx.utils.l json = new com.badlogic.gdx.utils.l();
			json.a(com.badlogic.gdx.utils.o.b_2.json);
			Party party = json.a(Party.class, json.a(Game.currentWorldState.playerParty));
			party.infobarOpen = InfoBar.visible;
			party.musicOn = Game.musicOn;
			Game.currentWorldState.playerParty.expanded = Game.partyExpanded;
			Game.currentWorldState.playerParty.storyMode = Game.partyStoryMode;
			Game.currentWorldState.playerParty.gameVersion = Game.platform.getState();
			party.numInfoBarStateChanges = Game.numInfoBarStateChanges;
			
			Game.platform.onMessage("Initial party", json.a(party), true);

			Game.saveGame();

			// render acts on these two: it fades the black overlay up to 1, then disposes this
			// screen and shows CharacterStateLookup.
			transitionDone = true;
			fadeTarget = 1.0f;
		}
	}

	/**
	 * Requests a page change by setting pageAlphas to 1 for index and 0 for every other page;
	 * render does the fading, and shownPageIndex reaches index only when the fade ends. Indices
	 * out of range, or pages that were never built, are ignored.
	 */
	public void showPage(int index) {
		if ((index >= 0) && (index < pages.length)) {
			if (pages[index] != null) {
				if (firstPageVisit) {
					firstPageVisit = false;
				} else {
					if (Game.soundOn && (Game.pageTurnSound != null)) {
						Game.pageTurnSound.a();
					}
				}
				// Entering page 2 rebuilds it only after a founder class change. The rebuild
				// resets every backstory's taken flag and both backstory indices; coming back
				// without a change keeps the earlier pick.
				if (index == 2) {
					// Rebuild the backstory list after the founder class changed
					if (refreshBackstories) {
						for (Backstory backstory : BattleUnit.backstories) {
							backstory.taken = false;
						}
						selectedBackstoryIndex = 0;
						shownBackstoryIndex = -1;
						populateBackstories(getBackstoriesForClass(selectedFounderIndex));
						refreshBackstories = false;
					}
				} else if (index == 4) {
					rollCompanions();
				}

				currentPageIndex = index;

				for (int i = 0; i < pages.length; i++) {
					pageAlphas[i] = 0.0f;
				}
				pageAlphas[index] = 1.0f;

				if ((index == 0) || (index == 5)) {
					previousPageButton.a(false);
				} else {
					previousPageButton.a(true);
				}
				// back to main button only on the intro page
				if ((index == 0) && (Game.displayMode == 3)) {
					backToMainButton.a(true);
				} else {
					backToMainButton.a(false);
				}
				// The next button appears when a later page exists. On page 4 it is left as
				// rollCompanions set it, off until two picks are made. Page 5 is the last page, so
				// it never shows the button.
				if ((pages.length - index > 1) && (pages[index + 1] != null)) {
					if (index == 4) {
						// shown once two companions are chosen
					} else {
						nextPageButton.a(true);
					}
				} else {
					nextPageButton.a(false);
				}
			}
		}
	}

	/**
	 * Per-frame update and draw. First the black overlay fade and the screen switch. Then the
	 * page, shape, logo, founder panel and backstory slot animations, then the loading-page check.
	 * Finally the stage's a() and b(), guarded because e() sets stage to null when the screen
	 * switches away.
	 */
	public void a(float delta) {
		lastDelta = delta;
		game.stage.a();
		com.badlogic.gdx.g.g.glClearColor(0f, 0f, 0f, 1f);
		com.badlogic.gdx.g.g.glClear(16384); // colour buffer bit
		camera.a();
		game.stage.a(camera.f);

		if (uiBuilt) {
			// The overlay moves a fixed 2/60 of alpha per frame, whatever the delta, so it goes
			// from 0 to 1 in 30 frames. It is shown whenever it is still moving.
			if (fadeAlpha != fadeTarget) {
				fadeOverlayImage.a(true);
				if (fadeAlpha > fadeTarget) {
					fadeAlpha = Math.max(0.0f, fadeAlpha - fadeSpeed * (1 / 60f));
				} else {
					fadeAlpha = Math.min(1f, fadeAlpha + fadeSpeed * (1 / 60f));
				}

				fadeOverlayImage.b(0.0f, 0.0f, 0.0f, fadeAlpha);
			} else {
				// The hand-off happens only after the overlay has reached its target. e() runs
				// first and leaves stage null for the rest of this frame.
				if (transitionDone) {
					e();
					com.badlogic.gdx.b_2 nextScreen = new CharacterStateLookup(game, false);
					game.a(nextScreen);
				}
			}

			if (shownPageIndex == 5) {
			}
			// Fade pages in / out
			for (int i = 0; i < pages.length; i++) {
				if (pageAlphaDisplay[i] != pageAlphas[i]) {
					// Only fade a page in once all other pages are faded out
					boolean allOthersHidden = true;
					// The test skips only currentPageIndex, so a page fades in only after every
					// other page has fully faded out. For example, going from page 1 to page 2
					// with delta 1/60: page 1 loses 0.0333 per frame and reaches 0 after 30
					// frames, then page 2 gains the same and is marked shown about 30 frames
					// later.
					for (int j = 0; j < pages.length; j++) {
						if (currentPageIndex != j) {
							if (pageAlphaDisplay[j] > 0.0f) {
								allOthersHidden = false;
							}
						}
					}
					float pageFadeSpeed = this.pageFadeSpeed;
					if (pageAlphas[i] > pageAlphaDisplay[i]) {
						if (allOthersHidden) {
							pageAlphaDisplay[i] += pageFadeSpeed * lastDelta;
							if (pageAlphaDisplay[i] > pageAlphas[i]) {
								pageAlphaDisplay[i] = pageAlphas[i];
							}
						}
					}
					// Fading out does not wait for anything and starts on the first frame after
					// showPage.
					if (pageAlphas[i] < pageAlphaDisplay[i]) {
						pageAlphaDisplay[i] -= pageFadeSpeed * lastDelta;
						if (pageAlphaDisplay[i] < pageAlphas[i]) {
							pageAlphaDisplay[i] = pageAlphas[i];
						}
					}
					if (pageAlphaDisplay[i] < 0.0f) {
						pageAlphaDisplay[i] = 0.0f;
					}
					if (pageAlphaDisplay[i] > 1.0f) {
						pageAlphaDisplay[i] = 1.0f;
					}
					// A page is kept visible only while its alpha is above 0, so fully faded pages
					// take no taps.
					if (pageAlphaDisplay[i] > 0.0f) {
						pages[i].a(true);
					} else {
						pages[i].a(false);
					}
					pages[i].b(1.0f, 1.0f, 1.0f, pageAlphaDisplay[i]);
				} else {
					// This page's alpha already equals its target. For the current page that marks
					// it as shown, which lets the page buttons act again.
					if (i == currentPageIndex) {
						shownPageIndex = currentPageIndex;
					}
				}

			}
			// The old-shape overlay fades out. Once it is at its target, the new shape becomes the
			// committed shapeIndex, which lets cycleShape accept the next request.
			if (shapeOverlayAlpha > targetShapeOverlayAlpha) {

				shapeOverlayAlpha -= pageFadeSpeed * lastDelta;
				if (shapeOverlayAlpha < targetShapeOverlayAlpha) {
					shapeOverlayAlpha = targetShapeOverlayAlpha;
				}
				shapeOverlay.b(shapeColor.I, shapeColor.J, shapeColor.K, shapeOverlayAlpha);
			} else {
				shapeIndex = this.targetShapeIndex;
			}

			// The incoming logo fades in using the colourable flag of the incoming entry. When it
			// is done, logoIndex is set to targetLogoIndex.
			if (logoAlpha < targetLogoAlpha) {

				logoAlpha += pageFadeSpeed * lastDelta;
				if (logoAlpha > targetLogoAlpha) {
					logoAlpha = targetLogoAlpha;
				}
				if (CoatOfArms.COAT_OF_ARMS_LOGOS[targetLogoIndex].colorable) {
					logoImage.b(logoColor.I, logoColor.J, logoColor.K, logoAlpha);
				} else {
					logoImage.b(1.0f, 1.0f, 1.0f, logoAlpha);
				}
			} else {
				logoIndex = this.targetLogoIndex;
			}
			// The outgoing copy fades using logoIndex's flag. Until the commit above, that is
			// still the outgoing logo, whose colour the copy shows.
			if (logoTintAlpha > targetLogoTintAlpha) {

				logoTintAlpha -= pageFadeSpeed * lastDelta;
				if (logoTintAlpha < targetLogoTintAlpha) {
					logoTintAlpha = targetLogoTintAlpha;
				}
				if (CoatOfArms.COAT_OF_ARMS_LOGOS[logoIndex].colorable) {
					logoTintImage.b(logoColor.I, logoColor.J, logoColor.K, logoTintAlpha);
				} else {
					logoTintImage.b(1.0f, 1.0f, 1.0f, logoTintAlpha);
				}
			}
			
			
			// animate logo/y-position change
			if (logoImage.j() != logoTargetY) {
				if (logoTargetY > logoImage.j()) {
					float newY = Math.max(lastDelta * 1.0f, (logoTargetY - logoImage.j()) * lastDelta / fadeSpeedFactor);
					logoImage.c(logoImage.j() + newY);
					if (logoImage.j() > logoTargetY) {
						logoImage.c(logoTargetY);
					}
				}
				if (logoTargetY < logoImage.j()) {
					float newY = Math.max(lastDelta * 1.0f, (logoImage.j() - logoTargetY) * lastDelta / fadeSpeedFactor);
					logoImage.c(logoImage.j() - newY);
					if (logoImage.j() < logoTargetY) {
						logoImage.c(logoTargetY);
					}
				}
			}
			
			// Same easing for the outgoing copy toward logoTintTargetY.
			if (logoTintImage.j() != logoTintTargetY) {
				if (logoTintTargetY > logoTintImage.j()) {
					float newY = Math.max(lastDelta * 1.0f, (logoTintTargetY - logoTintImage.j()) * lastDelta / fadeSpeedFactor);
					logoTintImage.c(logoTintImage.j() + newY);
					if (logoTintImage.j() > logoTintTargetY) {
						logoTintImage.c(logoTintTargetY);
					}
				}
				if (logoTintTargetY < logoTintImage.j()) {
					float newY = Math.max(lastDelta * 1.0f, (logoTintImage.j() - logoTintTargetY) * lastDelta / fadeSpeedFactor);
					logoTintImage.c(logoTintImage.j() - newY);
					if (logoTintImage.j() < logoTintTargetY) {
						logoTintImage.c(logoTintTargetY);
					}
				}
			}
			
			// Founder panels use the same alpha and x easing as the pages, but without waiting for
			// other panels. When the selected panel's alpha reaches its target it becomes
			// shownFounderIndex, which lets selectFounder accept the next request.
			for (int i = 0; i < companionSlots.length; i++) {
				if (companionAlpha[i] != companionTargetAlpha[i]) {

					// animate alpha change
					if (companionTargetAlpha[i] > companionAlpha[i]) {
						companionAlpha[i] += pageFadeSpeed * lastDelta;
						if (companionAlpha[i] > companionTargetAlpha[i]) {
							companionAlpha[i] = companionTargetAlpha[i];
						}
					}
					if (companionTargetAlpha[i] < companionAlpha[i]) {
						companionAlpha[i] -= pageFadeSpeed * lastDelta;
						if (companionAlpha[i] < companionTargetAlpha[i]) {
							companionAlpha[i] = companionTargetAlpha[i];
						}
					}
					if (companionAlpha[i] < 0.0f) {
						companionAlpha[i] = 0.0f;
					}
					if (companionAlpha[i] > 1.0f) {
						companionAlpha[i] = 1.0f;
					}
					if (companionAlpha[i] > 0.0f) {
						companionSlots[i].a(true);
					} else {
						companionSlots[i].a(false);
					}
					companionSlots[i].b(1.0f, 1.0f, 1.0f, companionAlpha[i]);
				} else {
					if (i == selectedFounderIndex) {
						shownFounderIndex = selectedFounderIndex;
					}
				}
				// The group's x is its offset from the layout. Unselected panels ease toward plus
				// or minus slideDistance while they fade out.
				if (companionSlots[i].i() != companionTargetOffset[i]) {
					if (companionTargetOffset[i] > companionSlots[i].i()) {
						float newX = Math.max(lastDelta * 1.0f, (companionTargetOffset[i] - companionSlots[i].i()) * lastDelta / fadeSpeedFactor);
						companionSlots[i].b(companionSlots[i].i() + newX);
						if (companionSlots[i].i() > companionTargetOffset[i]) {
							companionSlots[i].b(companionTargetOffset[i]);
						}
					}
					if (companionTargetOffset[i] < companionSlots[i].i()) {
						float newX = Math.max(lastDelta * 1.0f, (companionSlots[i].i() - companionTargetOffset[i]) * lastDelta / fadeSpeedFactor);
						companionSlots[i].b(companionSlots[i].i() - newX);
						if (companionSlots[i].i() < companionTargetOffset[i]) {
							companionSlots[i].b(companionTargetOffset[i]);
						}
					}
				}
			}
			// Backstory slots follow the same alpha and offset easing. The requested slot becomes
			// shownBackstoryIndex once its alpha has settled.
			if (backstoryOptions.b > 0) {
				for (int i = 0; i < backstoryOptions.b; i++) {
					if (backstoryOptions.a(i) == null) {
					} else {
						BackstoryOption slot = backstoryOptions.a(i);
						if (slot.displayAlpha != slot.targetAlpha) {
							if (slot.targetAlpha > slot.displayAlpha) {
								slot.displayAlpha += pageFadeSpeed * lastDelta;
								if (slot.displayAlpha > slot.targetAlpha) {
									slot.displayAlpha = slot.targetAlpha;
								}
							}
							if (slot.targetAlpha < slot.displayAlpha) {
								slot.displayAlpha -= pageFadeSpeed * lastDelta;
								if (slot.displayAlpha < slot.targetAlpha) {
									slot.displayAlpha = slot.targetAlpha;
								}
							}
							if (slot.displayAlpha < 0.0f) {
								slot.displayAlpha = 0.0f;
							}
							if (slot.displayAlpha > 1.0f) {
								slot.displayAlpha = 1.0f;
							}
							if (slot.displayAlpha > 0.0f) {
								slot.slotGroup.a(true);
							} else {
								slot.slotGroup.a(false);
							}
							slot.slotGroup.b(1.0f, 1.0f, 1.0f, slot.displayAlpha);
						} else {
							if (i == selectedBackstoryIndex) {
								shownBackstoryIndex = selectedBackstoryIndex;
							}
						}
						if (slot.slotGroup.i() != slot.targetOffset) {
							if (slot.targetOffset > slot.slotGroup.i()) {
								float newX = Math.max(lastDelta * 1.0f, (slot.targetOffset - slot.slotGroup.i()) * lastDelta / fadeSpeedFactor);
								slot.slotGroup.b(slot.slotGroup.i() + newX);
								if (slot.slotGroup.i() > slot.targetOffset) {
									slot.slotGroup.b(slot.targetOffset);
								}
							}
							if (slot.targetOffset < slot.slotGroup.i()) {
								float newX = Math.max(lastDelta * 1.0f, (slot.slotGroup.i() - slot.targetOffset) * lastDelta / fadeSpeedFactor);
								slot.slotGroup.b(slot.slotGroup.i() - newX);
								if (slot.slotGroup.i() < slot.targetOffset) {
									slot.slotGroup.b(slot.targetOffset);
								}
							}
						}
					}
				}
			}
			// Once the loading page is fully shown, the next button is switched off and
			// startNewGame runs; its companyCreated latch makes later frames skip it.
			if (shownPageIndex == 5) {
				if (nextPageButton != null) {
					nextPageButton.a(false);
				}
				// Create the party once the loading page is shown
				startNewGame();
			}
		}
		game.stage.b();
		if (stage != null) {
			stage.a();
			stage.b();
		}
	}

	@Override
	public void a() {

	}

	@Override
	public void b() {

	}

	public boolean a(int keyCode) {
		return false;
	}

	/**
	 * Escape and back: on the intro page they dispose this screen, return to the title screen and
	 * report the key as handled. On other pages they request the page before shownPageIndex, which
	 * during a fade is the last fully shown page, and return false. Once companyCreated is set
	 * they do nothing.
	 */
	public boolean b(int keyCode) {
		boolean handled = false;
		// 131 = escape, 4 = back
		if (((keyCode == 131) || (keyCode == 4))) {
			// do nothing once the company is being created
			if (!companyCreated) {
				// Intro page: return to the title screen
				if (shownPageIndex == 0) {
					e();
					game.a(new TitleScreen(game));
					handled = true;
				} else {
					int priorIndex = shownPageIndex - 1;
					if (priorIndex < pages.length && priorIndex >= 0) {
						if (pages[priorIndex] != null) {
							showPage(priorIndex);
						}
					}
				}
			}
		}
		return handled;
	}

	public boolean a(char character) {
		return false;
	}

	public boolean a(int screenX, int screenY, int pointer, int button) {
		return false;
	}

	public boolean b(int screenX, int screenY, int pointer, int button) {
		return false;
	}

	public boolean a(int screenX, int screenY, int pointer) {
		return false;
	}

	public boolean a(int screenX, int screenY) {
		return false;
	}

	@Override
	public boolean c(int amount) {
		return false;
	}

	/**
	 * Places every actor that depends on the map bounds and tile size set in Game by the resize
	 * method. Each block reads actors placed earlier in this method, so nextPageButton,
	 * founderPrompt, founderNameField, nextCompanionArrow and backstoryPrompt must be placed
	 * before the actors that follow them. The coat-of-arms layers and their buttons are not moved
	 * here and keep the view-based places set in buildUi.
	 */
	public void layoutAll() {
		if (uiBuilt) {
			// BEGIN MARKER LAYOUT
			if (!markersVisible) {
				markerTopLeft.a(false);
				markerTopRight.a(false);
				markerBottomRight.a(false);
				markerBottomLeft.a(false);
			} else {
				markerTopLeft.a(true);
				markerTopRight.a(true);
				markerBottomRight.a(true);
				markerBottomLeft.a(true);
			}
			// Each marker sits 1 unit inside a corner of the map area.
			markerTopLeft.a(Game.mapLeft + 1, Game.mapTop - markerTopLeft.l() - 1);
			markerTopRight.a(Game.mapRight - markerTopRight.k() - 1, Game.mapTop - markerTopRight.l() - 1);
			markerBottomLeft.a(Game.mapLeft + 1, Game.mapBottom + 1);
			markerBottomRight.a(Game.mapRight - markerBottomRight.k() - 1, Game.mapBottom + 1);
			// END MARKERS LAYOUT

			nextPageButton.a(Game.mapRight - nextPageButton.k() - Game.tileSize, Game.mapBottom + Game.tileSize);
			// The page buttons sit one tile in from the bottom corners of the map, with the
			// previous button at the next button's y.
			previousPageButton.a(Game.mapLeft + Game.tileSize, nextPageButton.j());
			if (Game.displayMode == 3) {
				backToMainButton.a(Game.mapLeft + Game.tileSize, Game.mapTop - Game.tileSize - backToMainButton.l() + 1);
			}
			// Position intro label in the lower part of the page
			centerLabel(introLabel);
			// The intro text goes at 30% of the map height; for example, mapBottom 0 and mapTop
			// 300 give y 90. The ship sits two tiles above the text's top edge.
			introLabel.c(Math.round(Game.mapBottom + (Game.mapTop - Game.mapBottom) * 0.3f));
			// Position ship image above intro text
			shipImage.a(Math.round(Game.viewWidth / 2.0f - shipImage.k() / 2), introLabel.j() + introLabel.C() + Game.tileSize * 2);

			// Founder prompt at the top, name field and hint below it, class
			// selector with arrows in the middle
			centerLabel(founderPrompt);
			// The founder prompt goes one tile below the map top, the name field 6 units below it,
			// and the hint 10 units below the field.
			founderPrompt.c((float) Math.floor(Game.mapTop - founderPrompt.C() - Game.tileSize));
			founderNameField.d(Game.mapRight - Game.mapLeft - Game.tileSize * 2);
			founderNameField.a(
					Math.round(Game.mapLeft + ((Game.mapRight - Game.mapLeft) / 2) - founderNameField.k() / 2),
					founderPrompt.j() - founderNameField.l() - (6));
			founderNameHint.a(
					Math.round(Game.mapLeft + ((Game.mapRight - Game.mapLeft) / 2) - founderNameHint.k() / 2),
					founderNameField.j() - founderNameHint.C() - (10));

			// The class arrows sit two tiles in from the map edges at 48% of the view height.
			nextCompanionArrow.a(Game.mapRight - nextCompanionArrow.k() - Game.tileSize * 2, Math.round(Game.viewHeight * 0.48f));
			previousCompanionArrow.a(Game.mapLeft + Game.tileSize * 2, nextCompanionArrow.j());

			// The decoration is centred midway between the arrows' top edge and the hint's bottom;
			// for example, an arrow top of 160 and a hint at 200 give a centre of 180.
			decoration.a(Math.round(Game.mapLeft + ((Game.mapRight - Game.mapLeft) / 2) - decoration.k() / 2),
					Math.round(nextCompanionArrow.j() + nextCompanionArrow.l()
							+ (founderNameHint.j() - (nextCompanionArrow.j() + nextCompanionArrow.l())) / 2.0f) - decoration.l() / 2);

			for (int compIndex = 0; compIndex < 3; compIndex++) {
				// Each class icon is centred on the arrows' vertical middle. The class name goes
				// one tile below the icon, and the description one tile below the name.
				companionIcons[compIndex].a(Math.round(Game.viewWidth / 2.0f - companionIcons[compIndex].k() / 2),
						Math.round(
								nextCompanionArrow.j() + nextCompanionArrow.l() / 2 - companionIcons[compIndex].l() / 2));

				companionClassLabels[compIndex].a((float) Math.round(Game.viewWidth / 2.0f - companionClassLabels[compIndex].k() / 2),
						(float) (Math.round(companionIcons[compIndex].j() - companionClassLabels[compIndex].C()) - Game.tileSize));

				companionDescriptionLabels[compIndex].d(Game.mapRight - Game.mapLeft - Game.tileSize * 2);
				companionDescriptionLabels[compIndex].a(
						Math.round(Game.mapLeft + ((Game.mapRight - Game.mapLeft) / 2)
								- companionDescriptionLabels[compIndex].k() / 2),
						companionClassLabels[compIndex].j() - companionDescriptionLabels[compIndex].C() - (Game.tileSize));

				// The swipe frame again spans from two tiles above the next button up to the
				// icon's top, rounded to whole units.
				companionIconFrames[compIndex].b(Math.round(Game.mapRight - Game.mapLeft - Game.tileSize * 2),
						Math.round(companionIcons[compIndex].j() + companionIcons[compIndex].l()
								- (nextPageButton.j() + nextPageButton.l() + Game.tileSize * 2)));
				companionIconFrames[compIndex].a(Math.round(Game.viewWidth / 2.0f - companionIconFrames[compIndex].k() / 2),
						Math.round(nextPageButton.j() + nextPageButton.l() + Game.tileSize * 2));
			}
			// backstory prompt
			centerLabel(backstoryPrompt);
			backstoryPrompt.c(Math.round(Game.mapTop - backstoryPrompt.C() - Game.tileSize));

			// Company name text field
			centerLabel(companyNamePrompt);
			// The company prompt takes backstoryPrompt's y, one tile below the map top; the two
			// never show together because they are on different pages.
			companyNamePrompt.a(
					Math.round(Game.mapLeft + ((Game.mapRight - Game.mapLeft) / 2) - companyNamePrompt.k() / 2),
					backstoryPrompt.j());
			companyNameField.d(founderNameField.k()); // same width as the founder name field
			companyNameField.a(founderNameField.i(),
					companyNamePrompt.j() - companyNameField.l() - (6));
			companyNameHint.a(
					(float) Math.round(Game.mapLeft + ((Game.mapRight - Game.mapLeft) / 2) - companyNameHint.k() / 2),
					(float) Math.round(companyNameField.j() - companyNameHint.C() - (13)));

			// Centred midway between the top of logoPreviousButton and the company hint.
			companyNameDecoration.a(Math.round(Game.mapLeft + ((Game.mapRight - Game.mapLeft) / 2) - companyNameDecoration.k() / 2),
					Math.round(logoPreviousButton.j() + logoPreviousButton.l()
							+ (companyNameHint.j() - (logoPreviousButton.j() + logoPreviousButton.l())) / 2.0f) - companyNameDecoration.l() / 2);

			// Companion page
			centerLabel(companionPrompt);
			companionPrompt.a((float) Math.round(Game.mapLeft + ((Game.mapRight - Game.mapLeft) / 2) - companionPrompt.k() / 2),
					(float) Math.round(Game.mapTop - companionPrompt.C() - Game.tileSize));

			// The backstory arrows sit one tile in from the map edges, two tiles and 5 units below
			// the prompt.
			nextBackstoryArrow.a(Game.mapRight - nextBackstoryArrow.k() - Game.tileSize,
					Math.round(backstoryPrompt.j() - nextBackstoryArrow.l() - Game.tileSize * 2 - 5f));
			previousBackstoryArrow.a(Game.mapLeft + Game.tileSize, nextBackstoryArrow.j());
			for (BackstoryOption backstoryOption : backstoryOptions) {
				// Same formulas as populateBackstories, applied again to every existing slot.
				backstoryOption.titleLabel.d(Game.mapRight - Game.mapLeft - Game.tileSize * 2);

				backstoryOption.titleLabel.a((float) Math.round(Game.viewWidth / 2.0f - backstoryOption.titleLabel.k() / 2),
						(float) (Math.round(backstoryPrompt.j() - backstoryOption.titleLabel.C()) - Game.tileSize * 2));

				backstoryOption.descriptionLabel.d(Game.mapRight - Game.mapLeft - Game.tileSize * 2);

				backstoryOption.descriptionLabel
						.a(
								(float) Math.round(Game.mapLeft + ((Game.mapRight - Game.mapLeft) / 2) - backstoryOption.descriptionLabel.k() / 2),
								(float) (Math.round(backstoryOption.titleLabel.j() - backstoryOption.descriptionLabel.C()) - (Game.tileSize * 2)));
				backstoryOption.slotFrame.b(Game.mapRight - Game.mapLeft - Game.tileSize * 2,
						backstoryPrompt.j() - Game.tileSize * 2
								- (nextPageButton.j() + nextPageButton.l() + Game.tileSize * 2));
				backstoryOption.slotFrame.a(Game.viewWidth / 2.0f - backstoryOption.slotFrame.k() / 2,
						nextPageButton.j() + nextPageButton.l() + Game.tileSize * 2);

			}

			// Rebuilds the cards from the existing candidates. selectedCompanions is untouched, so
			// picks survive a resize.
			if ((backstoryList != null) && (candidateCompanions != null)) {
				// Rebuild the companion cards for the new size
				populateCompanionCards(candidateCompanions);
				backstoryList.a((float) Math.floor(Game.viewWidth / 2.0f), (float) Math.floor(Game.viewHeight * 0.55f));
			}
			// The loading text is centred both ways within the map area.
			creatingLabel.a((float) Math.round(Game.mapLeft + ((Game.mapRight - Game.mapLeft) / 2) - creatingLabel.k() / 2),
					(float) Math.round(Game.mapBottom + ((Game.mapTop - Game.mapBottom) / 2) - creatingLabel.l() / 2));

		}
	}

	/**
	 * Sizes each companion row to the map width less one unit and two tiles; for example, mapLeft
	 * 0, mapRight 300 and tileSize 15 give 269. It also passes 0 - mapLeft + tileSize to each row
	 * table's b.
	 */
	public void updateScrollCards() {
		if (uiBuilt) {
			if ((companionCards != null) && (companionCards.b > 0)) {
				for (ItemRow row : companionCards) {
					row.setRowWidth((int) (Game.mapRight - Game.mapLeft - 1 - Game.tileSize * 2));
					row.table.b(0 - Game.mapLeft + Game.tileSize);
				}
			}
		}
	}

	/**
	 * Recomputes everything that depends on the window size: the zoom factor, the stage viewport
	 * size, the shift flags, the camera position, and the map bounds and tileSize in Game. It then
	 * re-runs layoutAll, which reads all of them.
	 */
	@Override
	public void a_(int width, int height) {
		// Scale from real pixels to virtual pixels
		int xScale = (int) (Math.ceil((float) width / Game.viewWidth));
		int yScale = (int) (Math.ceil((float) height / Game.viewHeight));
		int zoomFactor = Math.max(xScale, yScale);
		if (Game.displayMode != 1) {
			if (com.badlogic.gdx.g.b.g() < 1.5f) {
			}
		}
		if (Game.pixelScale > 0) {
			zoomFactor = Game.pixelScale;
		}

		// The virtual view multiplied by the zoom, in real pixels, is passed to the stage's
		// viewport update.
		int newCamX = Game.viewWidth * zoomFactor;
		int newCamY = Game.viewHeight * zoomFactor;

		// Resize stage to match new camera size
		if (stage != null) {
			stage.i().a(newCamX, newCamY, true);
		}

		// Flag a large horizontal offset of the viewport
		if (Math.abs(viewport.h()) > zoomFactor * 29) {
			// The flags are only ever raised here; only the lock settings below clear them.
			// startNewGame reads shiftedVertically to choose the InfoBar default.
			Game.shiftedHorizontally = true;
		}

		// Flag a large vertical offset of the viewport
		if (Math.abs(viewport.i()) > zoomFactor * 26) {
			Game.shiftedVertically = true;
		}

		// Centre the camera, shifted by the viewport origin
		camera.a.a(viewport.b() / 2.0f - (viewport.h() / (2 * zoomFactor)), viewport.c() / 2.0f - (viewport.i() / (2 * zoomFactor)), 0.0f);

		// Set visible bounds in virtual pixels
		Game.mapTop = (float) Math.floor(viewport.c() + viewport.i() / (2 * zoomFactor)) - 1 + Game.topInset;
		// Offsets are divided by 2 × zoomFactor to turn half the real-pixel offset into virtual
		// units. For example, h() 60 at zoom 3 gives mapLeft -10 and, with b() 360, mapRight 369.
		Game.mapLeft = 0 - viewport.h() / (2 * zoomFactor);
		Game.mapRight = (float) Math.floor(viewport.b() + viewport.h() / (2 * zoomFactor)) - 1;
		Game.mapBottom = -viewport.i() / (2 * zoomFactor) + Game.bottomInset;

		// Determine tile size based on whether viewport can fit on screen
		if (viewport.h() >= -(com.badlogic.gdx.g.b.b() / 5) && viewport.i() >= -(com.badlogic.gdx.g.b.b() / 5)) {
			// Uses a twentieth of the view width when both offsets pass the check, and a fortieth
			// otherwise; tileSizeOverride, when 0 or more, wins.
			Game.tileSize = Game.viewWidth / 20;
		} else {
			Game.tileSize = Game.viewWidth / 40;
		}

		// Fixed tile size if set
		if (Game.tileSizeOverride >= 0) {
			Game.tileSize = Game.tileSizeOverride;
		}

		// Settings that clear the shift flags
		if (Game.lockVerticalPan)
			Game.shiftedVertically = false;

		if (Game.lockHorizontalPan)
			Game.shiftedHorizontally = false;

		// Runs last because layoutAll reads the bounds and tileSize just set.
		layoutAll();
	}

	public void f() {

	}

	public void g() {

	}

	public void c() {

	}

	public void d() {

	}

	/**
	 * Releases the stage and sets it to null, which render and the resize method check before
	 * using it, then empties disposables. Called before each switch to another screen.
	 */
	public void e() {
		if (stage != null) {
			stage.d();
			stage = null;
		}
		disposables.d();
	}
}
