/*
 * Holds the game's shared static state and the routines that build, load, save and tear it down.
 * The overridden a() sizes the view from the reported screen, builds the item, combat-rule and
 * quest tables, reads preferences, loads fonts and styles, then hands a TitleScreen to the
 * inherited a(...). Campaign loading runs loadWorldTiles, initAdventureSites and buildWorldMap
 * before parsing and migrating the saved WorldState. generateTacticalState lays out a battle,
 * calls addQuestGuests, places enemies and ends in applyFactionBonuses. World, tactical and
 * book-of-heroes states each live in their own JSON file, and e() saves the first two when
 * present.
 */
package com.obneza.beltalor;

import com.badlogic.gdx.f_2;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * Almost every member is static, so screens and helpers reach shared state as Game.field without
 * holding an instance. The instance adds only the batch field and the inherited a(...), b() and
 * e() hooks, and the constructor stores its listener in the static platform field.
 */
public class Game extends f_2 {

	/**
	 * prefs stays null until a() assigns it just before loadPreferences, so loadPreferences,
	 * savePreferences and the event 1 path of reportWorldEvent can only run after that point.
	 */
	static com.badlogic.gdx.o prefs;
	static com.badlogic.gdx.f.a.a.d.a_2 scrollPaneStyle, scrollPaneStyleAlt;
	static com.badlogic.gdx.b.b_2 soundEffect, loopingSound;
	static float touchX, touchY, lastTouchX, lastTouchY;
	static GameListener platform;
	static com.badlogic.gdx.graphics.g2d.m paperUiAtlas, secondaryAtlas;
	static com.badlogic.gdx.b.b_2 auxSound1, auxSound2, auxSound3, auxSound4;
	static com.badlogic.gdx.f.a.a.c.a_2 textStyleDefault, smallTextStyle, smallBoldTextStyle, veniceTextStyle, veniceShadowTextStyle, veniceRedTextStyle, veniceYellowTextStyle, whiteTextStyle, oqTextStyle, oqBrownTextStyle, oqBlackTextStyle, darkRedTextStyle, redTextStyle;
	/**
	 * Read once in loadPreferences, with the current time as the second argument, and written back
	 * under FIRST_INSTALL_F by every savePreferences call, so the value carried between runs comes
	 * from the first run that stored it.
	 */
	private static long firstInstallTime;
	static com.badlogic.gdx.graphics.g2d.c veniceFont, veniceShadowFont, smallFont, smallBoldFont, oqFont;
	public static BehaviorControl behaviorControl;
	/**
	 * soundOn gates playSoundEffect and playLoopingSound. sentFirstExit is persisted, so
	 * reportWorldEvent sends its First exit message once per install rather than once per run.
	 */
	static boolean soundOn, sentFirstExit;
	/**
	 * Read or created in loadPreferences and written back under myUUID by savePreferences.
	 */
	static String myUuid;
	/**
	 * A millisecond timestamp; when the stored value is 0 it is initialised to five minutes
	 * (300000 ms) before the current time and saved at once.
	 */
	public static long lastAdShown;
	/**
	 * With musicOn false, playMusic returns early after clearing any current track. fontsFallback
	 * is reset to false in loadPreferences; when true it turns off the text substitutions in
	 * ligatureFi and collapseDoubleSpace.
	 */
	static boolean musicOn, fontsFallback;
	/**
	 * Formats a four-digit year, then month and day, separated by slashes. The locale is fixed to
	 * the US, so the output does not follow the device language.
	 */
	static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
	/**
	 * The view starts at 200 by 320; a() replaces these values for the specific screen dimension
	 * pairs it recognises and leaves them alone otherwise.
	 */
	static int viewWidth = 200;
	static int viewHeight = 320;
	static int screenScale = 0;
	static int scaleLevel = 0;
	static String statusMessage = "";
	/**
	 * Set by loadPreferences when savedPrefsVersion is 1 or 2. fetchAdBehavior reads it to decide
	 * the abe 410 case.
	 */
	public static boolean alreadyInstalled = false;
	public static boolean ratingsPrompted = false;
	/**
	 * 0 marks a run that loadPreferences judged to be a fresh install, and 1 marks an earlier
	 * install. getVersionTag appends X whenever this is above 0.
	 */
	public static int savedPrefsVersion = 0;
	public static boolean allowedAnalytics = false;
	public static boolean personalizedAds = false;
	/**
	 * fetchAdBehavior returns without requesting anything while this is empty.
	 */
	public static String controlFileUrl = "";
	/**
	 * Persisted through prefs and copied into the party before every report in writeFinalReport,
	 * writeRestartReport and reportWorldEvent.
	 */
	static int numInfoBarStateChanges = 0;
	/**
	 * Null whenever no campaign is loaded. loadSavedCampaignState sets it to null before reading,
	 * and e() saves it only when non-null. currentTacticalState follows the same pattern with
	 * loadTacticalState, deleteTacticalState and saveTacticalState.
	 */
	static WorldState currentWorldState = null;
	static TacticalState currentTacticalState = null;
	/**
	 * recordPartyInBook creates this on demand. loadBookOfHeroes returns a book without assigning
	 * this field.
	 */
	static BookOfHeroes bookOfHeroes = null;
	static String scoreNote = "Your score is affected by the number of party members who have parted with the company on good terms after having fulfilled their goals and earned enough money for a comfortable retirement.";
	static String statusLine = "";
	static com.badlogic.gdx.b.a_2 currentMusic = null;
	/**
	 * The user music volume, kept between 0 and 1 by setMusicVolume. The value actually applied to
	 * the track is a quarter of it times musicVolumeScale.
	 */
	static float musicVolume = 0;
	static boolean musicLoading = false;
	static String defaultName = "Dr Anthio";
	static com.badlogic.gdx.graphics.g2d.e spriteBatch = new com.badlogic.gdx.graphics.g2d.e();
	/**
	 * Evaluated once when the class loads, from the initial viewWidth of 200, giving 10. Later
	 * changes to viewWidth in a() do not update it, so getPanelWidth keeps seeing 10 unless code
	 * assigns tileSize itself.
	 */
	static int tileSize = viewWidth / 20;
	/**
	 * Stays at -1 until a() sets it to 10 in the two tall-screen branches.
	 */
	static int hudMargin = -1;
	static int menuState = 0;
	static int timeScale = 0;
	/**
	 * Null until loadWorldTiles parses worldMap.json. buildWorldMap iterates it, so it must be
	 * filled first.
	 */
	static com.badlogic.gdx.utils.a_2<WorldTileState> worldTileStates = null;
	static long sessionStartTime = 0;
	static long lastSaveTime = 0;
	static WorldMap worldMap = null;
	static boolean resetRequested = false;
	static com.badlogic.gdx.graphics.g2d.m tileTextures = null;
	/**
	 * paperColor is the text color for textStyleDefault, smallTextStyle and veniceTextStyle.
	 * Unlike the colors below it is not final, so reassigning it before the styles are built in
	 * a() changes what those styles receive.
	 */
	static com.badlogic.gdx.graphics.b_2 paperColor = new com.badlogic.gdx.graphics.b_2(0.2F, 0.15F, 0.1F, 1F);
	static com.badlogic.gdx.graphics.b_2 dimColor = new com.badlogic.gdx.graphics.b_2(0F, 0F, 0F, 0.6F);
	static com.badlogic.gdx.graphics.b_2 darkShadowColor = new com.badlogic.gdx.graphics.b_2(0F, 0F, 0F, 0.8F);
	final static com.badlogic.gdx.graphics.b_2 inkColor = new com.badlogic.gdx.graphics.b_2(0.2F, 0.1F, 0F, 1F);
	final static com.badlogic.gdx.graphics.b_2 inkShadowColor = new com.badlogic.gdx.graphics.b_2(0.1F, 0F, 0F, 0.5F);
	final static com.badlogic.gdx.graphics.b_2 whiteColor = new com.badlogic.gdx.graphics.b_2(1F, 1F, 1F, 1F);
	final static com.badlogic.gdx.graphics.b_2 whiteFadedColor = new com.badlogic.gdx.graphics.b_2(1F, 1F, 1F, 0.75F);
	final static com.badlogic.gdx.graphics.b_2 redColor = new com.badlogic.gdx.graphics.b_2(1F, 0F, 0F, 1F);
	public static String privacyPolicyUrl = "https://game.example/privacy2.html";
	/**
	 * A stored value of 2 or more makes loadPreferences call fetchAdBehavior during startup;
	 * savePreferences writes it back.
	 */
	public static int acceptedPrivacyPolicy = 0;
	/**
	 * a() sets this to false at startup. When true, a parse failure in loadSavedCampaignState
	 * sends the unreadable JSON and the exception message to the platform. lastSaveError keeps the
	 * most recent parse message either way.
	 */
	public static boolean reportSaveErrors = false;
	public static String lastSaveError = "";
	public static boolean analyticsStarted = false;
	static String pendingLogEntry = "";
	/**
	 * Filled only through addMessage in this class, which raises messageLogChanged on every call.
	 */
	static com.badlogic.gdx.utils.a_2<String> messageLog = new com.badlogic.gdx.utils.a_2<String>();
	static boolean messageLogChanged = true;
	static boolean shuttingDown = false;
	static int fontPage = 0;
	/**
	 * Replaced wholesale by initAdventureSites; buildWorldMap creates one LocationMarker per
	 * entry.
	 */
	static com.badlogic.gdx.utils.a_2<Location> worldSites = new com.badlogic.gdx.utils.a_2<Location>();
	/**
	 * Computed once at class load from the initial viewHeight of 320, giving 320 / 48 = 6.67.
	 * Because it is final, it ignores the height chosen in a().
	 */
	static final float hudTileSize = Game.viewHeight / 48.0F;
	static boolean loadingWorld = false;
	static boolean loadingTactical = false;
	static boolean storyModeOn = false;
	static boolean infoBarExpanded = false;
	static int lastSelectedSlot = -1;
	/**
	 * Initialised from storyModeOn while both still hold their declared defaults, so it starts
	 * false, and later changes to storyModeOn do not carry over. saveWorldStateWithAuto writes
	 * autoWorldState.json only when this is true.
	 */
	static boolean autosaveEnabled = storyModeOn;
	static String pendingWarning = "";
	static boolean soundTestPlayed = false;
	/**
	 * platformId 3 selects the alternate track 101 file in playMusic and the extra screen table in
	 * a(), which also calls platform.onStop().
	 */
	public static int platformId = 0;
	/**
	 * shortMapHeight and narrowMapWidth shrink generated battle maps from 8 by 9 to 7 wide or 8
	 * high; puzzles force both.
	 */
	static boolean shortMapHeight = false;
	static boolean screenInitialized = false;
	static boolean narrowMapWidth = false;
	static boolean debugOverlayOn = false;
	/**
	 * Set at the end of loadSavedCampaignState whether or not a state was loaded.
	 */
	static boolean worldLoaded = false;
	/**
	 * True once any HTTP response has arrived, even one with an empty or unparsable body; the
	 * failure callback leaves it unchanged.
	 */
	public static boolean behaviorFetched = false;
	/**
	 * Guards fetchAdBehavior against overlapping requests. It is set before sending and cleared in
	 * both callbacks.
	 */
	private static boolean adRequestInFlight = false;
	/**
	 * 100 is the one id playMusic never records. These fields therefore hold 100 and an empty path
	 * until a real track id is played with music on.
	 */
	public static int lastMusicTrack = 100;
	public static String lastMusicPath = "";
	/**
	 * A per-track loudness factor set by playMusic and multiplied into the applied volume by
	 * setMusicVolume. It keeps its last value when a track id matches nothing.
	 */
	static float musicVolumeScale = 1f;
	static boolean musicStarted = false;
	/**
	 * Filled by initArmorAndWeaponItems. armorTypes holds every CombatRules entry, including the
	 * weapon and shield rules, not only armors.
	 */
	static com.badlogic.gdx.utils.a_2<Item> weaponItems = new com.badlogic.gdx.utils.a_2<Item>();
	static com.badlogic.gdx.utils.a_2<Item> armorItems = new com.badlogic.gdx.utils.a_2<Item>();
	static com.badlogic.gdx.utils.a_2<Item> shieldItems = new com.badlogic.gdx.utils.a_2<Item>();
	static com.badlogic.gdx.utils.a_2<CombatRules> armorTypes = new com.badlogic.gdx.utils.a_2<CombatRules>();
	/**
	 * Stays 0 unless a() matches one of its screen dimension pairs.
	 */
	static int pixelScale = 0;
	/**
	 * Set in a() just before the title screen is created.
	 */
	public static long startTime = 0;
	/**
	 * The only instance field; it is created in a() and given its d() call in e().
	 */
	com.badlogic.gdx.graphics.g2d.l batch;

	/**
	 * 20 plus two tiles; with tileSize at its class-load value of 10 this returns 40.
	 */
	static float getPanelWidth() {
		return 20 + ((tileSize * 2));
	}

	/**
	 * When the count check reaches 100, the call on index 0 runs before the new message is
	 * appended. messageLogChanged is raised on every call either way.
	 */
	static void addMessage(String message)
	{
		if (messageLog.b >= 100) messageLog.b(0);
		messageLog.a(message);
		messageLogChanged = true;
	}

	/**
	 * The listener goes into the static platform field, so the most recently constructed Game
	 * decides where every static report and callback goes.
	 */
	public Game(GameListener platform)
	{
		super();
		Game.platform = platform;
	}

	/**
	 * Returns "" for an empty array and the only element of a one-element array, without calling
	 * the helper. Otherwise the index comes from the helper called with 0 and length - 1. A null
	 * array throws NullPointerException at the length check.
	 */
	static String pickRandom(String[] candidates) {

		if (candidates.length == 0) return "";
		if (candidates.length == 1) return candidates[0];

		int index = com.badlogic.gdx.math.e.a(0,candidates.length-1);
		return candidates[index];
	}

	/**
	 * Loads the main save, currentWorldState.json. Because loadAutosave is false, numReloads is
	 * not incremented, and gameVersion is left as saved.
	 */
	static boolean loadCurrentState()
	{
		return loadSavedCampaignState(false,false);
	}

	/**
	 * Deletes the autosave if present. An error thrown while deleting is caught and ignored, so
	 * callers proceed as though the deletion succeeded.
	 */
	static void deleteAutoSave()
	{
		com.badlogic.gdx.c.a_2 autoFile = com.badlogic.gdx.g.e.c("autoWorldState.json");
		if (autoFile.d()) {
			try {
				autoFile.q();
			} catch (com.badlogic.gdx.utils.i ex) {

			}
		}
	}

	/**
	 * Parses the whole autosave only to vet it. It returns true only when the file exists, reads
	 * and parses, is not gameOver, and has members.b above 0. Unlike loadSavedCampaignState it
	 * does no migration and no game-over override, so an autosave stored with gameOver set is
	 * rejected even when a member still has status 1.
	 */
	static boolean isValidAutoSave() {

		String WorldStateJsonString = null;
		WorldState autoWorldState = null;

		com.badlogic.gdx.c.a_2 autoFile = com.badlogic.gdx.g.e.c("autoWorldState.json");
		if (autoFile.d()) {
			try {
				WorldStateJsonString = autoFile.n();
			} catch (com.badlogic.gdx.utils.i ex) {
				com.badlogic.gdx.g.a.a("hl_","GdxRuntimeException while attempting to read autosave string: "+ex.getMessage());
			}

			if (WorldStateJsonString != null) {
				com.badlogic.gdx.utils.l json = new com.badlogic.gdx.utils.l();
				try {
					autoWorldState = json.a(WorldState.class, WorldStateJsonString);
				} catch (com.badlogic.gdx.utils.ab ex) {
					com.badlogic.gdx.g.a.a("hl_","SerializationException while attempting to parse autosave WorldStateString in isValidAutosaveState(): "+ex.getMessage());
				}
			} else {
				com.badlogic.gdx.g.a.a("hl_","Autosave WorldStateString was null in isValidAutosaveState()!");
			}
		}

		// The && chain stops at the first false test, so a missing or unparsable autosave returns
		// false before gameOver or playerParty are read.
		return (autoWorldState != null) && ! autoWorldState.gameOver && autoWorldState.playerParty.members.b > 0;
	}

	/**
	 * Sends a GET to controlFileUrl. When a body arrives, it is parsed into behaviorControl, and
	 * the code then calls either platform.setVisible(false) or platform.onStart(). In this class
	 * it is called only from loadPreferences, when acceptedPrivacyPolicy is 2 or more.
	 */
	public static void fetchAdBehavior() {

		// Only one request runs at a time: a call made while a request is pending returns here.
		if (adRequestInFlight) return;

		// An empty URL returns before the flag is set, so a later call made after the URL is
		// filled will proceed.
		if (controlFileUrl.equals("")) {
			com.badlogic.gdx.g.a.a("hl_","Can't get ad behavior because contorlFileURL is blank");
			return;
		}

		adRequestInFlight = true;

		com.badlogic.gdx.n.a_2 adHttpRequest = new com.badlogic.gdx.n.a_2("GET");
		adHttpRequest.a(controlFileUrl);

		// The listener's first a(...) receives the response and its second, a(Throwable), the
		// failure; both clear adRequestInFlight.
		com.badlogic.gdx.g.f.a(adHttpRequest, new com.badlogic.gdx.n.c() {
			@Override
			public void a(com.badlogic.gdx.n.b_2 httpResponse) {

				// Marked before the body is examined, so even an empty or unparsable reply counts
				// as fetched.
				behaviorFetched = true;

				String controlString = httpResponse.a();

				if ((controlString == null) || (controlString.equals(""))) {
					com.badlogic.gdx.g.a.a("hl_","controlString was null or empty");
				} else {
					com.badlogic.gdx.utils.l json = new com.badlogic.gdx.utils.l();
					try {
						// trim() drops surrounding whitespace, such as a trailing newline, before
						// parsing. On a parse error the previous behaviorControl, if any, is kept.
						behaviorControl = json.a(BehaviorControl.class, controlString.trim());
					} catch (com.badlogic.gdx.utils.ab e) {
						com.badlogic.gdx.g.a.a("hl_","SerializationException while attempting to parse controlString: " +  e.getLocalizedMessage() + " and response was:\n" + controlString);
					}
				}

				// Ensures behaviorControl is non-null before abe is read. A new one is created
				// only when nothing was parsed, now or earlier.
				if (behaviorControl == null) {
					behaviorControl = new BehaviorControl();
				}

				// abe 409 always, and abe 410 only on a fresh install (alreadyInstalled false),
				// lead to platform.setVisible(false). Every other value, including 410 on an
				// existing install, leads to platform.onStart().
				if ((behaviorControl.abe == 409) || (behaviorControl.abe == 410 && !alreadyInstalled) ) {
					platform.setVisible(false);
				} else {
					com.badlogic.gdx.g.a.a("hl_","Not initializing ads because of abe but will try to initialize analytics");
					platform.onStart();
				}

				adRequestInFlight = false;

			}

			@Override
			public void a(Throwable t) {
				com.badlogic.gdx.g.a.a("hl_","Failed getting response!");
				adRequestInFlight = false;
			}

		});

	}

	/**
	 * Clamps the requested volume to 0..1 and applies 0.25 * volume * musicVolumeScale to the
	 * current track, if there is one. Example: 1.4 clamps to 1, and with the combat scale of 0.8
	 * the applied value is 0.2.
	 */
	static void setMusicVolume(float volume) {

		musicVolume = Math.max(0,Math.min(1,volume));

		if (currentMusic != null) {
			currentMusic.a(0.25f * musicVolume * musicVolumeScale);
		}

	}

	/**
	 * Resolves a track id to a sound file and a scale, records it as the last track, and replaces
	 * currentMusic with a freshly opened file. Ids 101 to 113 are mapped, 99 picks one of them,
	 * and 100 and any unmapped id load nothing.
	 */
	static void playMusic(int trackId) {

		// When the current track answers true to c() or e(), it gets b() and d() and the reference
		// is cleared. Otherwise it stays referenced until the load step below.
		if (currentMusic != null) {
			if (currentMusic.c() || currentMusic.e()) {
				currentMusic.b();
				currentMusic.d();
				currentMusic = null;
			}
		}

		// With music off, the clearing above has already happened, and nothing is recorded or
		// loaded.
		if (!musicOn) return;

		String filename = "";

		// 99 is replaced by the helper's value for 101 and 113, the bounds of the table below,
		// before the table is consulted.
		if (trackId == 99) trackId = com.badlogic.gdx.math.e.a(101,113);

		// On platformId 3, track 101 uses a different file; both variants use scale 1.
		if (trackId == 101) {
			if (Game.platformId == 3) {
				filename = "sounds/music_alpinerun.mp3";
			} else {
				filename = "sounds/music_main.mp3";
			}
			musicVolumeScale = 1f;
		}

		// Each id sets its own musicVolumeScale: the combat tracks 0.8, the village, Grionti and
		// Capriss tracks 0.6, native 0.7, monastery 0.65, and the rest 1.
		if (trackId == 102) {
			filename = "sounds/music_auherts.mp3";
			musicVolumeScale = 1f;
		}

		if (trackId == 103) {
			filename = "sounds/music_combat.mp3";
			musicVolumeScale = 0.8f;
		}

		if (trackId == 111) {
			filename = "sounds/music_combat2.mp3";
			musicVolumeScale = 0.8f;
		}

		if (trackId == 113) {
			filename = "sounds/music_combat3.mp3";
			musicVolumeScale = 0.8f;
		}

		if (trackId == 104) {
			filename = "sounds/music_village_slow.mp3";
			musicVolumeScale = 0.6f;
		}

		if (trackId == 107) {
			filename = "sounds/music_village_fast.mp3";
			musicVolumeScale = 0.6f;
		}

		if (trackId == 105) {
			filename = "sounds/music_grionti.mp3";
			musicVolumeScale = 0.6f;
		}

		if (trackId == 106) {
			filename = "sounds/music_native.mp3";
			musicVolumeScale = 0.7f;
		}

		if (trackId == 108) {
			filename = "sounds/music_monastery.mp3";
			musicVolumeScale = 0.65f;
		}

		if (trackId == 109) {
			filename = "sounds/music_capriss.mp3";
			musicVolumeScale = 0.6f;
		}

		if (trackId == 112) {
			filename = "sounds/music_darkadventure.mp3";
			musicVolumeScale = 1f;
		}

		if (trackId == 110) {
			filename = "sounds/music_bessemburg.mp3";
			musicVolumeScale = 1f;
		}

		// Any id other than 100 is recorded, including ids that matched nothing and left filename
		// empty. The id is also copied into playerParty.lastMusicFile, so it is saved with the
		// world state.
		if (musicOn && (trackId != 100)) {
			if ((currentWorldState != null) && (currentWorldState.playerParty != null)) {
				currentWorldState.playerParty.lastMusicFile = trackId;
			}
			lastMusicTrack = trackId;
			lastMusicPath = filename;
		}

		// With an empty filename nothing is opened, and currentMusic keeps whatever the first step
		// left.
		if (!filename.equals("")) {

			try {
				// A track still referenced here, because it did not pass the state check at the
				// top, gets its d() call before the new file replaces it.
				if (currentMusic != null) currentMusic.d();
				currentMusic = com.badlogic.gdx.g.c.b(com.badlogic.gdx.g.e.b(filename));
			} catch (com.badlogic.gdx.utils.i e) {
				com.badlogic.gdx.g.a.a("hl_","Cannot open "+filename+"!");
			}

			if (currentMusic != null) {
				// Every new track starts from full user volume with its own scale applied.
				// Monastery music, for example, plays at 0.25 * 1 * 0.65 = 0.1625 regardless of
				// any earlier setMusicVolume call.
				setMusicVolume(1.0f);
				currentMusic.a(false);
				currentMusic.a();
			} else {
				com.badlogic.gdx.g.a.a("hl_", "Music was null for some reason");
			}

		}

	}

	/**
	 * Appends the current party, its calculateScore() result and the current time to bookOfHeroes
	 * as a PreviousParty, then rewrites bookOfHeroes.json with the whole book. When no book is in
	 * memory a new empty one is started, and saving it replaces the file's contents. Earlier
	 * entries therefore survive only if the book was loaded into this field first.
	 */
	static void recordPartyInBook()
	{
		if (currentWorldState == null) return;

		if (bookOfHeroes == null) {
			bookOfHeroes = new BookOfHeroes();
		}

		PreviousParty finishedParty = new PreviousParty();
		finishedParty.playerParty = currentWorldState.playerParty;
		finishedParty.finalScore = currentWorldState.playerParty.calculateScore();
		finishedParty.dateTime = System.currentTimeMillis();
		bookOfHeroes.previousParties.a(finishedParty);
		saveBookOfHeroes(bookOfHeroes);
	}

	/**
	 * Returns null when the file is missing, unreadable or unparsable. It fills only a local
	 * variable, so the caller must store the result in Game.bookOfHeroes itself.
	 */
	static BookOfHeroes loadBookOfHeroes()
	{
		String booksJsonString = null;
		BookOfHeroes bookOfHeroes = null;

		com.badlogic.gdx.c.a_2 saveFile = com.badlogic.gdx.g.e.c("bookOfHeroes.json");

		if (saveFile.d()) {
			try {
				booksJsonString = saveFile.n();
			} catch (com.badlogic.gdx.utils.i ex) {

			}
			if (booksJsonString != null) {
				com.badlogic.gdx.utils.l json = new com.badlogic.gdx.utils.l();
				try {
					bookOfHeroes = json.a(BookOfHeroes.class, booksJsonString);
				} catch (com.badlogic.gdx.utils.ab e) {
					com.badlogic.gdx.g.a.a("hl_","SerializationException while attempting to parse previousPartiesJsonString: "+e.getMessage());
					bookOfHeroes = null;
				}
			} else {
				com.badlogic.gdx.g.a.a("hl_","previousPartiesJsonString was null in loadBookOfHeroes() reading from bookOfHeroes.json!");
			}
		}

		return bookOfHeroes;
	}

	/**
	 * Rebuilds the world map, reads currentWorldState.json (or autoWorldState.json when
	 * loadAutosave is set) into currentWorldState, then migrates old fields. Returns true only
	 * when a state was parsed and, after the game-over override, is not over. Any read or parse
	 * failure leaves currentWorldState null.
	 */
	static boolean loadSavedCampaignState(boolean loadAutosave, boolean failPermanently) {

		long startTime = System.currentTimeMillis();

		boolean loaded = false;
		String WorldStateJsonString = null;
		// Cleared first, so that every failure path ends with currentWorldState null and a false
		// result.
		currentWorldState = null;

		// The order matters: buildWorldMap iterates worldTileStates from loadWorldTiles and
		// worldSites from initAdventureSites.
		loadWorldTiles();
		initAdventureSites();
		buildWorldMap();

		String filename = "currentWorldState.json";
		if (loadAutosave) filename = "autoWorldState.json";

		com.badlogic.gdx.c.a_2 stateOrAutosave = com.badlogic.gdx.g.e.c(filename);
		if (stateOrAutosave.d()) {
			try {
				WorldStateJsonString = stateOrAutosave.n();
			} catch (com.badlogic.gdx.utils.i ex) {
				com.badlogic.gdx.g.a.a("hl_","GdxRuntimeException while attempting to read WorldStateJsonString string from "+filename+": "+ex.getMessage());
			}
			if (WorldStateJsonString != null) {
				com.badlogic.gdx.utils.l json = new com.badlogic.gdx.utils.l();
				try {
					currentWorldState = json.a(WorldState.class, WorldStateJsonString);
				} catch (com.badlogic.gdx.utils.ab e) {
					com.badlogic.gdx.g.a.a("hl_","SerializationException while attempting to parse WorldStateJsonString: "+e.getMessage());
					// The parse message is kept in lastSaveError. With reportSaveErrors on, the
					// raw JSON and the message are also passed to the platform.
					lastSaveError = e.getMessage();
					if (reportSaveErrors) {
						platform.onMessage("Broken save report", WorldStateJsonString, true);
						platform.onSelect(103, lastSaveError);
					}
				}
			} else {
				com.badlogic.gdx.g.a.a("hl_","WorldStateJsonString was null in loadSavedCampaignState() reading from "+filename+"!");
			}
		}

		if (currentWorldState != null) {

			// move a single further development into the list of further developments
			if (currentWorldState.furtherDevelopment != null) {
				// The list is created on demand for saves that carry only the single field.
				// Nulling the single field afterwards means a re-save stores only the list form.
				if (currentWorldState.furtherDevelopments == null) {
					currentWorldState.furtherDevelopments = new com.badlogic.gdx.utils.a_2<>();
				}
				currentWorldState.furtherDevelopments.a(currentWorldState.furtherDevelopment);
				currentWorldState.furtherDevelopment = null;
			}
			// Runs after that migration, so it sees the merged furtherDevelopments.
			currentWorldState.applyWorldChanges();
		}

		// Set even when nothing was loaded.
		worldLoaded = true;

		// A game-over save is revived when any party member still has status 1; the first such
		// member is enough, and the loop stops there.
		if ((currentWorldState != null) && currentWorldState.gameOver) {
			com.badlogic.gdx.g.a.a("hl_","It's game over... checking for extant party members.");
			if ((currentWorldState.playerParty != null) && (currentWorldState.playerParty.members != null) && (currentWorldState.playerParty.members.b > 0)) {
				for (int i = 0; i < currentWorldState.playerParty.members.b; i++) {
					if (currentWorldState.playerParty.members.a(i).status == 1) {
						currentWorldState.gameOver = false;
						com.badlogic.gdx.g.a.a("hl_","Overridden game over!");
						break;
					}
				}
			}
		}

		// Only a state that exists and is not over counts as loaded, and the remaining migrations
		// run only for it.
		if ((currentWorldState != null) && !currentWorldState.gameOver) {
			loaded = true;

			if (loadAutosave && (currentWorldState.playerParty != null)) {
				// numReloads counts restores from the autosave; loading the main save does not add
				// to it.
				currentWorldState.playerParty.numReloads++;
			}

			// failPermanently sets gameVersion to 1 on the loaded state.
			if (failPermanently) {
				currentWorldState.gameVersion = 1;
			}

			if ((currentWorldState.playerParty != null) && (currentWorldState.playerParty.members != null) && (currentWorldState.playerParty.members.b > 0)) {
				for (int i = 0; i < currentWorldState.playerParty.members.b; i++) {
					CharacterState member = currentWorldState.playerParty.members.a(i);
					if (member != null) {
						// A maxHearts below 5 marks an older save. It is raised to 28 for
						// charClass 1, 36 for charClass 2 and 32 for any other class. Current
						// hearts are not rescaled here, unlike in the tactical conversion in
						// loadTacticalState.
						if (member.maxHearts < 5) {
							int maxHearts = 32;
							if (member.charClass == 2) maxHearts = 36;
							if (member.charClass == 1) maxHearts = 28;
							member.maxHearts = maxHearts;
						}
						// Members with won battles but no experience get experience back-filled as
						// 25 * wonBattles^1.125 times the helper's value for bounds 0.9 and 1.1,
						// truncated to int, and a level derived from it. Example: wonBattles 4
						// gives 4^1.125 = 4.757, times 25 = 118.9, so 107 at 0.9, 118 at 1.0 and
						// 130 at 1.1.
						if ((member.wonBattles > 0) && (member.experience == 0)) {
							member.experience = (int) (25 * Math.pow(member.wonBattles,1.125) * com.badlogic.gdx.math.e.b(0.9f,1.1f));
							member.level = BattleUnit.levelForExperience(member.experience);
						}
					}
				}
			}
		}

		return loaded;
	}

	/**
	 * Parses a tactical state from the given JSON. Returns null if parsing throws, and never
	 * touches currentTacticalState.
	 */
	static TacticalState parseTacticalState(String TacticalStateJsonString)
	{

		TacticalState tacticalState = null;

		com.badlogic.gdx.utils.l json = new com.badlogic.gdx.utils.l();
		try {
			tacticalState = json.a(TacticalState.class, TacticalStateJsonString);
		} catch (com.badlogic.gdx.utils.ab e) {
			com.badlogic.gdx.g.a.a("hl_","SerializationException while attempting to parse tacticalStateJsonString: "+e.getMessage());
		}

		return tacticalState;

	}

	/**
	 * Reads worldMap.json through g.e.b, while the saves use g.e.c. On success it replaces
	 * worldTileStates with a new list holding the parsed tiles. Every failure is logged and leaves
	 * worldTileStates as it was, which is still null if no earlier load succeeded.
	 */
	public static void loadWorldTiles()
	{
		String worldTileStatesJsonString = null;

		com.badlogic.gdx.c.a_2 defaultTileList = com.badlogic.gdx.g.e.b("worldMap.json");

		if (defaultTileList.d()) {

			try {
				worldTileStatesJsonString = defaultTileList.n();
			} catch (com.badlogic.gdx.utils.i ex) {
				com.badlogic.gdx.g.a.a("hl_","GdxRuntimeException while attempting to read worldTileStatesJsonString string: "+ex.getMessage());
			}

			if (worldTileStatesJsonString != null) {
				com.badlogic.gdx.utils.l json = new com.badlogic.gdx.utils.l();
				json.b((String) null);
				json.b(false);
				json.a(true);
				json.a(com.badlogic.gdx.utils.o.b_2.json);
				WorldTileStateArray tileArray = null;
				try {
					tileArray = json.a(WorldTileStateArray.class, worldTileStatesJsonString);
				} catch (com.badlogic.gdx.utils.ab e) {
					com.badlogic.gdx.g.a.a("hl_","SerializationException while attempting to parse worldTileStatesJsonString: "+e.getMessage());
					tileArray = null;
				}
				// A new list is created on every successful parse, so tiles from an earlier load
				// never accumulate.
				if (tileArray != null) {
					worldTileStates = new com.badlogic.gdx.utils.a_2<WorldTileState>();
					worldTileStates.a(tileArray.worldTileStateArray);
				}
			} else {
				com.badlogic.gdx.g.a.a("hl_","worldTileStatesJsonString was null in parseCurrentCampaignState()!");
			}
		} else {
			com.badlogic.gdx.g.a.a("hl_","worldTileStatesJsonString file does not exist");
		}

	}

	/**
	 * Repeats passes over adjacent pairs until a pass finds no pair whose left uniqueID is
	 * strictly greater; for each such pair it calls the pair method on i and i+1. The same array
	 * is returned. Equal ids never trigger the call, so their relative order is unchanged.
	 */
	static com.badlogic.gdx.utils.a_2<CharacterState> sortByUniqueId(com.badlogic.gdx.utils.a_2<CharacterState> array)
	{
		boolean didSomething = false;
		do {
			didSomething = false;
			for (int i = 0; i < array.b-1; i++) {
				if (array.a(i).uniqueID > array.a(i+1).uniqueID) {
					array.a(i,i+1);
					didSomething = true;
				}
			}
		} while (didSomething);
		return array;
	}

	/**
	 * Uses the same pass structure as sortByUniqueId, comparing leftOnTurn instead.
	 */
	static com.badlogic.gdx.utils.a_2<CharacterState> sortByLeftOnTurn(com.badlogic.gdx.utils.a_2<CharacterState> array)
	{
		boolean didSomething = false;
		do {
			didSomething = false;
			for (int i = 0; i < array.b-1; i++) {
				if (array.a(i).leftOnTurn > array.a(i+1).leftOnTurn) {
					array.a(i,i+1);
					didSomething = true;
				}
			}
		} while (didSomething);
		return array;
	}

	/**
	 * Reads currentTacticalState.json into currentTacticalState, with loadingTactical raised only
	 * during the read and parse. Returns true whenever a state was parsed, and old-format hearts
	 * are converted before returning.
	 */
	static boolean loadTacticalState()
	{
		String tacticalStateJsonString = null;
		boolean loaded = false;
		loadingTactical = true;
		currentTacticalState = null;

		com.badlogic.gdx.c.a_2 saveFile = com.badlogic.gdx.g.e.c("currentTacticalState.json");
		if (saveFile.d()) {
			try {
				tacticalStateJsonString = saveFile.n();
			} catch (com.badlogic.gdx.utils.i ex) {
				com.badlogic.gdx.g.a.a("hl_","GdxRuntimeException while attempting to read tacticalStateJsonString: "+ex.getMessage());
			}

			if (tacticalStateJsonString != null) {
				com.badlogic.gdx.utils.l json = new com.badlogic.gdx.utils.l();
				try {
					currentTacticalState = json.a(TacticalState.class, tacticalStateJsonString);
				} catch (com.badlogic.gdx.utils.ab e) {
					com.badlogic.gdx.g.a.a("hl_","SerializationException while attempting to parse tacticalStateJsonString: "+e.getMessage());
				}
			}
		}

		loadingTactical = false;

		// convert hearts stored in the old format
		if (currentTacticalState != null) {
			loaded = true;
			if (currentTacticalState.characterStates != null) {
				if (currentTacticalState.characterStates.b > 0) {
					for (int i = 0; i < currentTacticalState.characterStates.b; i++) {
						CharacterState member = currentTacticalState.characterStates.a(i);
						// A maxHearts below 5 marks the old format. Party members (faction 1) get
						// 28, 36 or 32 by charClass, with hearts multiplied by 16 and capped.
						// Everyone else gets 16, with hearts times 12, capped. Example: a
						// charClass 2 member with 2 hearts becomes 32 of 36; an enemy with 2
						// hearts becomes min(24, 16) = 16.
						if ((member != null) && (member.maxHearts < 5)) {
							if (member.faction == 1) {
								int maxHearts = 32;
								if (member.charClass == 2) maxHearts = 36;
								if (member.charClass == 1) maxHearts = 28;
								member.maxHearts = maxHearts;
								member.hearts = Math.min(member.hearts * 16, member.maxHearts);
							} else {
								member.maxHearts = 16;
								member.hearts = Math.min(member.hearts * 12, member.maxHearts);
							}
						}
					}
				}
			}
		}

		return loaded;
	}

	/**
	 * Writes only currentWorldState.json, never the autosave.
	 */
	static void saveWorldState()
	{
		saveWorldStateWithAuto(false);
	}

	/**
	 * Serializes currentWorldState once and writes it to currentWorldState.json, and also to
	 * autoWorldState.json when asked. On a serialization error nothing is written, and the old
	 * files stay as they were.
	 */
	static void saveWorldStateWithAuto(boolean alsoWriteAutoSave)
	{
		String WorldStateJsonString = null;

		com.badlogic.gdx.utils.l json = new com.badlogic.gdx.utils.l();

		try {
			WorldStateJsonString = json.c(currentWorldState);
		} catch (com.badlogic.gdx.utils.ab e) {
			com.badlogic.gdx.g.a.a("hl_","SerializationException while attempting to prettyPrint() WorldStateJsonString: "+e.getMessage());
			WorldStateJsonString = null;
		}

		if (WorldStateJsonString != null) {
			com.badlogic.gdx.g.e.c("currentWorldState.json").a(WorldStateJsonString, false);
			// The autosave is written only when requested, when the game is not over and when
			// autosaveEnabled is on, so a finished game never overwrites the last playable
			// autosave.
			if (alsoWriteAutoSave && !currentWorldState.gameOver && autosaveEnabled) {
				com.badlogic.gdx.g.e.c("autoWorldState.json").a(WorldStateJsonString, false);
			}
		} else {
			com.badlogic.gdx.g.a.a("hl_","WorldStateJsonString was null in saveWorldState()!");
		}

	}

	/**
	 * Rewrites bookOfHeroes.json with the whole given book; nothing is written if serialization
	 * throws.
	 */
	static void saveBookOfHeroes(BookOfHeroes bookOfHeroes)
	{
		String previousPartiesJsonString = null;
		com.badlogic.gdx.utils.l json = new com.badlogic.gdx.utils.l();

		try {
			previousPartiesJsonString = json.c(bookOfHeroes);
		} catch (com.badlogic.gdx.utils.ab e) {
			com.badlogic.gdx.g.a.a("hl_","SerializationException while attempting to prettyPrint() previousPartiesJsonString: "+e.getMessage());
		}

		if (previousPartiesJsonString != null) {
			com.badlogic.gdx.g.e.c("bookOfHeroes.json").a(previousPartiesJsonString, false);
		} else {
			com.badlogic.gdx.g.a.a("hl_","previousPartiesJsonString was null in saveBookOfHeroes()!");
		}

	}

	/**
	 * Deletes the tactical save if present and always clears currentTacticalState. Unlike in
	 * deleteAutoSave, an error thrown by the deletion is not caught here.
	 */
	static void deleteTacticalState()
	{
		com.badlogic.gdx.c.a_2 saveFile = com.badlogic.gdx.g.e.c("currentTacticalState.json");
		if (saveFile.d()) saveFile.q();
		currentTacticalState = null;
	}

	static void doNothing() {}

	/**
	 * Writes currentTacticalState to currentTacticalState.json. On a serialization error the file
	 * is left as it was.
	 */
	static void saveTacticalState()
	{
		String TacticalStateJsonString = null;
		com.badlogic.gdx.utils.l json = new com.badlogic.gdx.utils.l();
		try {
			TacticalStateJsonString = json.c(currentTacticalState);
		} catch (com.badlogic.gdx.utils.ab e) {
			com.badlogic.gdx.g.a.a("hl_","SerializationException while attempting to prettyPrint() tacticalStateJsonString: "+e.getMessage());
			TacticalStateJsonString = null;
		}

		if (TacticalStateJsonString != null) {
			com.badlogic.gdx.g.e.c("currentTacticalState.json").a(TacticalStateJsonString, false);
		} else {
			com.badlogic.gdx.g.a.a("hl_","tacticalStateJsonString was null in saveLevelState()!");
		}
	}

	/**
	 * Reads every stored setting into the static fields, decides whether this is a fresh install,
	 * may start fetchAdBehavior, and initialises lastAdShown. prefs must be assigned first.
	 */
	private static void loadPreferences()
	{
		// A new UUID is passed as the second argument. freshUuid is true only when the value read
		// back equals it, which a UUID stored by an earlier run would not.
		String newUuid = UUID.randomUUID().toString();
		myUuid = prefs.b("myUUID", newUuid);
		boolean freshUuid = myUuid.equals(newUuid);
		sentFirstExit = prefs.b("sentFirstExit", false);
		soundOn = prefs.b("soundOn", true);
		musicOn = prefs.b("musicOn", true);
		acceptedPrivacyPolicy = prefs.b("acceptedPrivacyPolicy", 0);
		personalizedAds = prefs.b("personalizedAds", false);
		allowedAnalytics = prefs.b("allowedAnalytics", false);
		numInfoBarStateChanges = prefs.b("numInfoBarStateChanges", 0);
		fontsFallback = false;
		firstInstallTime = prefs.b("FIRST_INSTALL_F", System.currentTimeMillis());
		boolean hasSavedWorld = com.badlogic.gdx.g.e.c("currentWorldState.json").d();

		// a brand new install has just written its install time and uuid and has no saved world
		if ((System.currentTimeMillis() - firstInstallTime < 2000L) && freshUuid && !hasSavedWorld) {
			// All three tests must hold: the install time read back is under 2000 ms old, the UUID
			// is the one just generated, and no world save exists. Then version 0 is stored, and
			// the install time is written so the next run reads the same value.
			savedPrefsVersion = 0;
			prefs.a("savedPrefs_F", savedPrefsVersion);
			prefs.a("FIRST_INSTALL_F", firstInstallTime);
			prefs.a();
		} else {
			// Otherwise the stored version is read with 2 as the second argument. 2 is rewritten
			// to 1 and marks alreadyInstalled, 1 marks alreadyInstalled, and 0 (stored on a fresh
			// install) leaves alreadyInstalled false on every later run.
			savedPrefsVersion = prefs.b("savedPrefs_F", 2);
			if (savedPrefsVersion == 2) {
				savedPrefsVersion = 1;
				alreadyInstalled = true;
				prefs.a("savedPrefs_F", savedPrefsVersion);
				prefs.a();
			} else if (savedPrefsVersion == 1) {
				alreadyInstalled = true;
			}
		}

		// Remote behavior is requested only once the privacy value has reached 2.
		if (acceptedPrivacyPolicy >= 2) {
			fetchAdBehavior();
		}

		lastAdShown = prefs.b("lastAdShown", 0L);
		// 0 means no ad time is stored yet. Starting five minutes in the past is saved
		// immediately, so the next run reads the same value.
		if (lastAdShown == 0L) {
			lastAdShown = System.currentTimeMillis() - 300000L;
			prefs.a("lastAdShown", lastAdShown);
			prefs.a();
		}

		InfoBar.isOpen = prefs.b("infoBarOpen", true);
	}

	/**
	 * Writes every persisted setting, with altFontOn always false, then makes the single
	 * no-argument call on prefs after all keys are set. savedPrefs_F is not written here; only
	 * loadPreferences handles it.
	 */
	public static void savePreferences()
	{
		prefs.a("myUUID", myUuid);
		prefs.a("sentFirstExit", sentFirstExit);
		prefs.a("soundOn", soundOn);
		prefs.a("musicOn", musicOn);
		prefs.a("altFontOn", false);
		prefs.a("personalizedAds", personalizedAds);
		prefs.a("allowedAnalytics", allowedAnalytics);
		prefs.a("FIRST_INSTALL_F", firstInstallTime);
		prefs.a("lastAdShown", lastAdShown);
		prefs.a("infoBarOpen", InfoBar.isOpen);
		prefs.a("numInfoBarStateChanges", numInfoBarStateChanges);
		prefs.a("acceptedPrivacyPolicy", acceptedPrivacyPolicy);
		prefs.a();
	}

	/**
	 * Returns the platform version name with X appended when savedPrefsVersion is above 0, so a
	 * name V becomes VX on an installation that was not judged fresh.
	 */
	public static String getVersionTag()
	{
		String version = platform.getVersionName();
		return savedPrefsVersion > 0 ? version + "X" : version;
	}

	/**
	 * Startup: picks the view size, builds the static tables, reads preferences, loads the atlas,
	 * fonts and styles, builds the quest types, and finally hands a new TitleScreen to the
	 * inherited a(...). Each step uses what earlier steps set up, so the order should stay.
	 */
	@Override
	public void a ()
	{
		// Parse-failure reports are off for the run unless something turns them on later.
		reportSaveErrors = false;

		com.badlogic.gdx.g.a.a(0);

		screenInitialized = true;

		// adapt to fixed resolutions or screen ratios

		if ((com.badlogic.gdx.g.b.b() == 600) && (com.badlogic.gdx.g.b.c() < 1024) && (com.badlogic.gdx.g.b.c() > 960)) {

			// These dimension checks all run in sequence, and later matches overwrite earlier
			// ones. A screen matching none keeps 200 by 320, with pixelScale 0 and hudMargin -1.
			viewWidth = 200;
			viewHeight = 360;
			pixelScale = 3;

		}

		// On platformId 3 the same pair matches again below, and viewHeight becomes 344 instead of
		// 360.
		if ((com.badlogic.gdx.g.b.b() == 768) && (com.badlogic.gdx.g.b.c() == 1024)) {

			viewWidth = 256;
			viewHeight = 360;
			pixelScale = 3;

		}

		if ((com.badlogic.gdx.g.b.b() == 810) && (com.badlogic.gdx.g.b.c() == 1440)) {

			viewWidth = 216;
			viewHeight = 384;

		}

		if ((com.badlogic.gdx.g.b.b() == 1440) && (com.badlogic.gdx.g.b.c() >= 2200) ) {

			viewWidth = 206;
			pixelScale = 7;
			// The height is derived from the second dimension as quotient plus remainder. Example
			// with 2400: 2400 / 7 = 342 and 2400 % 7 = 6, so viewHeight is 348.
			viewHeight = com.badlogic.gdx.g.b.c()/pixelScale + com.badlogic.gdx.g.b.c()%pixelScale;
			screenInitialized = true;
			hudMargin = 10;

		}

		if ((com.badlogic.gdx.g.b.b() == 1080) && (com.badlogic.gdx.g.b.c() >= 2000) ) {

			viewWidth = 180;
			pixelScale = 6;
			// Same rule with pixelScale 6: 2340 gives 390 + 0 = 390, and 2400 gives 400 + 0 = 400.
			viewHeight = com.badlogic.gdx.g.b.c()/pixelScale + com.badlogic.gdx.g.b.c()%pixelScale;
			screenInitialized = true;
			hudMargin = 10;

		}

		// An extra table for platformId 3. Its 640 by 1136 branch is empty, so that screen keeps
		// the earlier values, and platform.onStop() is called after the table.
		if (Game.platformId == 3) {

			if ((com.badlogic.gdx.g.b.b() == 640) && (com.badlogic.gdx.g.b.c() == 1136)) {
			}

			if ((com.badlogic.gdx.g.b.b() == 1536) && (com.badlogic.gdx.g.b.c() == 2048)) {

				com.badlogic.gdx.g.a.a("hl_","iPad 1536x2048 detected");

				pixelScale = 6;
				viewWidth = 256;
				viewHeight = 344;

			}

			if ((com.badlogic.gdx.g.b.b() == 750) && (com.badlogic.gdx.g.b.c() == 1624)) {

				com.badlogic.gdx.g.a.a("hl_","iPhone XR detected");

				pixelScale = 4;

				viewWidth = 200;
				viewHeight = 410;

			}

			if ((com.badlogic.gdx.g.b.b() == 2048) && (com.badlogic.gdx.g.b.c() == 2732)) {

				com.badlogic.gdx.g.a.a("hl_","iPad 2048x2732 detected");

				pixelScale = 8;

				viewWidth = 256;
				viewHeight = 344;

			}

			if ((com.badlogic.gdx.g.b.b() == 768) && (com.badlogic.gdx.g.b.c() == 1024)) {

				com.badlogic.gdx.g.a.a("hl_","iPad 768x1024 detected");

				pixelScale = 3;

				viewWidth = 256;
				viewHeight = 344;

			}

			if ((com.badlogic.gdx.g.b.b() == 750) && (com.badlogic.gdx.g.b.c() == 1334)) {

				com.badlogic.gdx.g.a.a("hl_","4.7inch iPhone detected");

				pixelScale = 4;

				viewWidth = 190;
				viewHeight = 340;

			}

			if ((com.badlogic.gdx.g.b.b() == 1125) && (com.badlogic.gdx.g.b.c() == 2436)) {

				com.badlogic.gdx.g.a.a("hl_","iPhone X detected");

				pixelScale = 6;

				viewWidth = 200;
				viewHeight = 410;

			}

			platform.onStop();

		}

		// The static tables are built before preferences, so nothing in them depends on stored
		// settings.
		initArmorAndWeaponItems();

		BattleUnit.initTables();

		// prefs must be assigned before loadPreferences reads from it. loadPreferences may start a
		// network request when the privacy value allows.
		prefs = com.badlogic.gdx.g.a.a("Game Preferences");
		loadPreferences();

		// The atlas is opened before the scroll styles because both styles take their regions from
		// it.
		paperUiAtlas = new com.badlogic.gdx.graphics.g2d.m(com.badlogic.gdx.g.e.b("sprites/paperui.pack"));

		scrollPaneStyleAlt = new com.badlogic.gdx.f.a.a.d.a_2();
		com.badlogic.gdx.graphics.g2d.k scrollBarKnob = paperUiAtlas.c("scrollknob");
		scrollBarKnob.a(17, 39);
		scrollBarKnob.b(1F, 1F, 1F, 0.5F);
		scrollBarKnob.f(90);

		com.badlogic.gdx.graphics.g2d.k vscroll = paperUiAtlas.c("vscroll");
		vscroll.a(scrollBarKnob.d(),scrollBarKnob.e());
		vscroll.b(1F, 1F, 1F, 0.25F);

		// scrollPaneStyle gets its fields f and e from fresh scrollknob and vscroll regions. The
		// knob is tinted with inkColor and given f(90); the track takes the knob's d() and e()
		// values and a 0.25 fourth color component.
		scrollPaneStyle = new com.badlogic.gdx.f.a.a.d.a_2();
		com.badlogic.gdx.graphics.g2d.k scrollBarKnob2 = paperUiAtlas.c("scrollknob");

		float barRatio  = scrollBarKnob2.d() / scrollBarKnob2.e();

		scrollBarKnob2.a(17, 39);
		scrollBarKnob2.a(inkColor);
		scrollBarKnob2.f(90);
		scrollPaneStyle.f = new com.badlogic.gdx.f.a.b.k(scrollBarKnob2);

		com.badlogic.gdx.graphics.g2d.k vscroll2 = paperUiAtlas.c("vscroll");
		vscroll2.a(scrollBarKnob2.d(),scrollBarKnob2.e());
		vscroll2.b(0F, 0F, 0F, 0.25F);
		scrollPaneStyle.e = new com.badlogic.gdx.f.a.b.k(vscroll2);

		batch = new com.badlogic.gdx.graphics.g2d.l();

		// Each font passes Nearest for both arguments of the call reached through e().k(), the
		// same setup loadFonts applies to the r7 fonts.
		veniceFont = new com.badlogic.gdx.graphics.g2d.c(com.badlogic.gdx.g.e.b("VeniceClassic.fnt"));
		veniceFont.e().k().a(com.badlogic.gdx.graphics.m.a_2.Nearest,com.badlogic.gdx.graphics.m.a_2.Nearest);
		veniceShadowFont = new com.badlogic.gdx.graphics.g2d.c(com.badlogic.gdx.g.e.b("VeniceClassicShadow.fnt"));
		veniceShadowFont.e().k().a(com.badlogic.gdx.graphics.m.a_2.Nearest,com.badlogic.gdx.graphics.m.a_2.Nearest);
		oqFont = new com.badlogic.gdx.graphics.g2d.c(com.badlogic.gdx.g.e.b("oq.fnt"));
		oqFont.e().k().a(com.badlogic.gdx.graphics.m.a_2.Nearest,com.badlogic.gdx.graphics.m.a_2.Nearest);

		// loadFonts creates the r7-based styles. The Venice and oq styles below rely only on the
		// fonts loaded just above.
		loadFonts();

		veniceTextStyle = new com.badlogic.gdx.f.a.a.c.a_2(veniceFont, paperColor);
		veniceShadowTextStyle = new com.badlogic.gdx.f.a.a.c.a_2(veniceShadowFont, new com.badlogic.gdx.graphics.b_2(1F, 1F, 1F, 1F));
		veniceRedTextStyle = new com.badlogic.gdx.f.a.a.c.a_2(veniceShadowFont, new com.badlogic.gdx.graphics.b_2(1F, 0F, 0F, 1F));
		veniceYellowTextStyle = new com.badlogic.gdx.f.a.a.c.a_2(veniceShadowFont, new com.badlogic.gdx.graphics.b_2(1F, 1F, 0F, 1F));
		oqTextStyle = new com.badlogic.gdx.f.a.a.c.a_2(oqFont, new com.badlogic.gdx.graphics.b_2(1F, 1F, 1F, 1F));
		oqBrownTextStyle = new com.badlogic.gdx.f.a.a.c.a_2(oqFont, new com.badlogic.gdx.graphics.b_2(0.3F, 0.2F, 0.1F, 0.5F));
		oqBlackTextStyle = new com.badlogic.gdx.f.a.a.c.a_2(oqFont, new com.badlogic.gdx.graphics.b_2(0F, 0F, 0F, 1F));

		// Quest types come after the items and fonts but before the title screen, so they exist
		// before any screen runs.
		initQuestTypes();

		startTime = System.currentTimeMillis();
		TitleScreen titleScreen = new TitleScreen(this);

		// Handing the title screen to the inherited a(...) is the last step.
		a(titleScreen);
	}

	/**
	 * Rebuilds Quest.questTypes from scratch with new objects, so calling it again does not
	 * compound the level scaling at the end. Types are appended in the order of their first
	 * constructor argument, one each for 0 through 46, so list position and that argument agree.
	 */
	static void initQuestTypes() {

		Quest.questTypes = new com.badlogic.gdx.utils.a_2<QuestType>();

		QuestType q_fetch_something_valuable = new QuestType(0, new int[] {1,0},0,9999, 60,90, 9,18, new Place(120 ,0,40,0), 2,8,false);
		q_fetch_something_valuable.timeLimit = 30;
		Quest.questTypes.a(q_fetch_something_valuable);

		QuestType q_fetch_something_secret = new QuestType(1, new int[] {1,0},0,9999, 40,60, 5,10, new Place(120 ,0,40,0), 1,5,false);
		q_fetch_something_secret.timeLimit = 26;
		Quest.questTypes.a(q_fetch_something_secret);

		QuestType q_recapture_coins = new QuestType(2, new int[] {1,0},0,9999, 35,48, 5,10, new Place(120 ,0,40,0), 1,5,false);
		q_recapture_coins.timeLimit = 22;
		Quest.questTypes.a(q_recapture_coins);

		QuestType q_recover_caravan_guards = new QuestType(3, new int[] {1,0},0,9999, 15,30, 4,8, new Place(120 ,0,40,0), 8,30,false);
		Quest.questTypes.a(q_recover_caravan_guards);

		QuestType q_retrieve_something_valuable = new QuestType(4, new int[] {1,0},0,9999, 25,50, 7,14, new Place(120 ,0,40,0), 8,30,true);
		Quest.questTypes.a(q_retrieve_something_valuable);

		QuestType q_investigate_enemy_plot = new QuestType(5, new int[] {3},0,9999, 25,50, 7,14, new Place(120 ,0,40,0), 8,30,false);
		Quest.questTypes.a(q_investigate_enemy_plot);

		QuestType q_deal_with_enemy_plot = new QuestType(6, new int[] {3},0,9999, 35,70, 10,20, new Place(120 ,0,40,0), 8,30,true);
		Quest.questTypes.a(q_deal_with_enemy_plot);

		QuestType q_collect_debt = new QuestType(7, new int[] {3},0,9999, 80,120, 12,24, new Place(120 ,25,40,0), 3,12,false);
		Quest.questTypes.a(q_collect_debt);

		QuestType q_pirates = new QuestType(8, new int[] {2},0,9999, 20,40, 5,10, new Place(120 ,0,40,0), 8,30,false);
		Quest.questTypes.a(q_pirates);

		QuestType q_pirate_fight = new QuestType(9, new int[] {2},0,9999, 25,50, 8,16, new Place(120 ,0,40,0), 8,30,true);
		Quest.questTypes.a(q_pirate_fight);

		QuestType q_pirate_loot = new QuestType(10, new int[] {2},0,9999, 80,120, 12,24, new Place(120 ,0,40,0), 2,8,false);
		Quest.questTypes.a(q_pirate_loot);

		QuestType q_fight_gladiators = new QuestType(11, new int[] {4},0,9999, 90,140, 15,25, new Place(120 ,0,40,0), 4,12,false);
		Quest.questTypes.a(q_fight_gladiators);

		QuestType q_kill_gladiators = new QuestType(12, new int[] {4},0,9999, 60,90, 10,20, new Place(120 ,0,40,0), 6,40,true);
		Quest.questTypes.a(q_kill_gladiators);

		QuestType q_gladiator_spy = new QuestType(13, new int[] {4},0,9999, 40,70, 8,16, new Place(120 ,0,40,0), 6,40,false);
		Quest.questTypes.a(q_gladiator_spy);

		QuestType q_latrine_duty = new QuestType(14, new int[] {1,0},0,9999, 50,70, 5,10, new Place(120 ,0,40,0), 6,40,true);
		Quest.questTypes.a(q_latrine_duty);

		QuestType q_trientier_spy = new QuestType(15, new int[] {5},0,9999, 45,90, 7,14, new Place(120 ,0,40,0), 8,30,true);
		q_trientier_spy.itemIds.a(7);
		q_trientier_spy.noteLog.a("lakesidetown");
		Quest.questTypes.a(q_trientier_spy);

		QuestType q_smuggler = new QuestType(16, new int[] {5},0,9999, 60,90, 7,14, new Place(120 ,0,40,0), 8,30,true);
		q_smuggler.itemIds.a(7);
		Quest.questTypes.a(q_smuggler);

		QuestType q_arrest = new QuestType(17, new int[] {5},0,9999, 40,80, 8,16, new Place(120 ,0,40,0), 8,30,false);
		q_arrest.itemIds.a(7);
		Quest.questTypes.a(q_arrest);

		// This type and several below override progress, stage, attempts, win and loss counts and
		// boolean flags right after construction. Its flagNames are site ids from
		// initAdventureSites.
		QuestType q_life_in_the_wild = new QuestType(18, new int[] {0,1},50,9999,0,0, 40,80, new Place(120 ,0,40,0), 0,0,false);
		q_life_in_the_wild.progress = 19;
		q_life_in_the_wild.failed = true;
		q_life_in_the_wild.stage = 7;
		q_life_in_the_wild.attempts = 20;
		q_life_in_the_wild.flagNames.a(new String[] {"artahanna", "auherts_beacon", "southerncoastcity", "eltevedt","miningtown","companydocks","hrokscrossing","deadlake"});
		q_life_in_the_wild.rewarded = true;
		q_life_in_the_wild.losses = 3;
		q_life_in_the_wild.wins = 4;
		q_life_in_the_wild.hasBonus = true;
		q_life_in_the_wild.visible = false;
		Quest.questTypes.a(q_life_in_the_wild);

		QuestType q_undead_fight = new QuestType(19, new int[] {6},0,9999, 100,150, 8,25, new Place(120 ,0,40,0), 12,40,false);
		q_undead_fight.bonusCount = 1;
		Quest.questTypes.a(q_undead_fight);

		QuestType q_verminfest = new QuestType(20, new int[] {1},0,9999, 70,100, 10,25, new Place(120 ,0,40,0), 12,40,true);
		q_verminfest.bonusCount = 1;
		q_verminfest.choiceLog.a("lakesidetown");
		q_verminfest.supplyIds.a(125);
		Quest.questTypes.a(q_verminfest);

		QuestType q_escort_vip = new QuestType(21, new int[0],0,9999, 90,130, 10,20, new Place(120 ,0,40,0), 12,40,false);
		q_escort_vip.choiceLog.a("lakesidetown");
		Quest.questTypes.a(q_escort_vip);

		QuestType q_escort_cargo = new QuestType(22, new int[0],0,9999, 80,120, 15,30, new Place(120 ,0,40,0), 2,30,true);
		q_escort_cargo.choiceLog.a(new String[] {"auherts_beacon", "miningtown","southerncoastcity"});
		Quest.questTypes.a(q_escort_cargo);

		QuestType q_escort_prisoner = new QuestType(23, new int[0],0,9999, 70,110, 20,40, new Place(120 ,0,40,0), 2,40,true);
		Quest.questTypes.a(q_escort_prisoner);

		QuestType q_gauntlet = new QuestType(24, new int[] {6},0,9999, 80,130, 10,20, new Place(120 ,0,40,0), 2,40,false);
		q_gauntlet.choiceLog.a(new String[] {"hillfortruin","ancientwatchtower","fordruin","riglamsredoubt"});
		Quest.questTypes.a(q_gauntlet);

		QuestType q_gank = new QuestType(25, new int[] {1},125,9999, 200,300, 20,60, new Place(120 ,0,40,0), 2,20,false);
		q_gank.failed = true;
		q_gank.attempts = 20;
		q_gank.checked = true;
		q_gank.losses = 3;
		q_gank.stage = 1;
		q_gank.wins = 4;
		q_gank.visible = false;
		Quest.questTypes.a(q_gank);

		QuestType q_reinforce_escort = new QuestType(26, new int[] {6},0,9999, 120,180, 20,30, new Place(120 ,0,40,0), 8,40,false);
		q_reinforce_escort.failed = true;
		q_reinforce_escort.bonusCount = 1;
		q_reinforce_escort.visible = false;
		Quest.questTypes.a(q_reinforce_escort);

		QuestType q_champions_duel = new QuestType(27, new int[] {8},0,9999, 60,90, 35,35, new Place(120 ,0,40,0), 30,50,false);
		q_champions_duel.attempts = 20;
		q_champions_duel.failed = true;
		q_champions_duel.seen = false;
		q_champions_duel.started = true;
		q_champions_duel.choiceLog.a("auherts_beacon");
		q_champions_duel.bonusCount = 1;
		Quest.questTypes.a(q_champions_duel);

		QuestType q_raid_beacon = new QuestType(28, new int[] {8},0,9999, 90,140, 40,55, new Place(120 ,0,40,0), 5,12,false);
		q_raid_beacon.attempts = 18;
		q_raid_beacon.failed = true;
		q_raid_beacon.started = true;
		q_raid_beacon.seen = true;
		q_raid_beacon.bonusCount = 1;
		q_raid_beacon.choiceLog.a(new String[] {"hillfortruin","ancientwatchtower","fordruin","riglamsredoubt"});
		Quest.questTypes.a(q_raid_beacon);

		QuestType q_captain_of_company = new QuestType(29, new int[] {8},0,9999, 180,180, 45,90, new Place(120 ,0,40,0), 5,12,true);
		q_captain_of_company.attempts = 17;
		q_captain_of_company.failed = true;
		q_captain_of_company.seen = true;
		q_captain_of_company.started = true;
		// requiredQuests refers to other types by their first constructor argument: 29 requires
		// 28, 31 requires 29, and 42 requires 41.
		q_captain_of_company.requiredQuests.a(28);
		q_captain_of_company.bonusCount = 1;
		Quest.questTypes.a(q_captain_of_company);

		QuestType q_slay_bandit_lord = new QuestType(30, new int[] {9},0,9999, 0,0, 45,50, new Place(120 ,0,40,0), 3,6,false);
		q_slay_bandit_lord.attempts = 1;
		q_slay_bandit_lord.failed = true;
		q_slay_bandit_lord.started = true;
		q_slay_bandit_lord.stage = 13;
		q_slay_bandit_lord.bonusCount = 1;
		Quest.questTypes.a(q_slay_bandit_lord);

		QuestType q_story_ending_promise = new QuestType(31, new int[] {8},0,9999, 300,300, 40,150, new Place(120 ,0,40,0), 5,12,true);
		q_story_ending_promise.failed = true;
		q_story_ending_promise.urgent = true;
		q_story_ending_promise.started = true;
		q_story_ending_promise.seen = true;
		q_story_ending_promise.requiredQuests.a(29);
		q_story_ending_promise.enemyIds.a(110);
		q_story_ending_promise.bonusCount = 1;
		Quest.questTypes.a(q_story_ending_promise);

		QuestType q_story_ending_destiny = new QuestType(32, new int[] {9},0,9999, 300,300, 25,90, new Place(120 ,0,40,0), 5,12,true);
		q_story_ending_destiny.failed = true;
		q_story_ending_destiny.seen = false;
		q_story_ending_destiny.started = true;
		q_story_ending_destiny.enemyIds.a(110);
		q_story_ending_destiny.visible = false;
		q_story_ending_destiny.bonusCount = 1;
		Quest.questTypes.a(q_story_ending_destiny);

		QuestType q_story_ending_debt = new QuestType(33, new int[] {7},0,9999, 250,250, 40,120, new Place(120 ,0,40,0), 2,40,true);
		q_story_ending_debt.choiceLog.a(new String[] {"riglamsredoubt","hillfortruin","ancientwatchtower","fordruin"});
		q_story_ending_debt.guardIds.a(new Integer[] {24,19});
		q_story_ending_debt.failed = true;
		q_story_ending_debt.seen = true;
		q_story_ending_debt.started = true;
		q_story_ending_debt.bonusCount = 1;
		Quest.questTypes.a(q_story_ending_debt);

		QuestType q_human_trafficking = new QuestType(34, new int[] {1},65,9999, 120,120, 40,50, new Place(120 ,0,40,0), 2,120,true);
		q_human_trafficking.failed = true;
		q_human_trafficking.bonusCount = 1;
		q_human_trafficking.losses = 2;
		q_human_trafficking.checked = true;
		q_human_trafficking.visible = false;
		q_human_trafficking.stage = 14;
		q_human_trafficking.wins = 2;
		q_human_trafficking.attempts = 25;
		Quest.questTypes.a(q_human_trafficking);

		QuestType q_fog_warning = new QuestType(35, new int[] {4},65,9999, 350,350, 40,90, new Place(120 ,0,40,0), 2,120,false);
		q_fog_warning.completed = true;
		q_fog_warning.urgent = true;
		q_fog_warning.failed = true;
		q_fog_warning.rewarded = true;
		q_fog_warning.bonusCount = 1;
		q_fog_warning.started = true;
		q_fog_warning.losses = 2;
		q_fog_warning.stage = 6;
		q_fog_warning.requiredQuests.a(new Integer[] {11});
		q_fog_warning.wins = 2;
		q_fog_warning.attempts = 10;
		Quest.questTypes.a(q_fog_warning);

		QuestType q_scorpion_infestation = new QuestType(36, new int[] {5},0,9999, 120,120, 30,60, new Place(120 ,85,40,0), 1,6,true);
		q_scorpion_infestation.failed = true;
		q_scorpion_infestation.attempts = 10;
		q_scorpion_infestation.urgent = true;
		q_scorpion_infestation.stage = 3;
		q_scorpion_infestation.started = true;
		q_scorpion_infestation.itemIds.a(24);
		q_scorpion_infestation.wins = 3;
		q_scorpion_infestation.losses = 2;
		q_scorpion_infestation.progress = 15;
		Quest.questTypes.a(q_scorpion_infestation);

		QuestType q_skeletons_guarding_debt = new QuestType(37, new int[] {7},0,9999, 600,600, 30,150, new Place(120 ,0,40,0), 1,6,true);
		q_skeletons_guarding_debt.failed = true;
		q_skeletons_guarding_debt.seen = true;
		q_skeletons_guarding_debt.guardIds.a(33);
		Quest.questTypes.a(q_skeletons_guarding_debt);

		QuestType q_beacon_spy = new QuestType(38, new int[] {1},150,9999, 50,100, 5,25, new Place(120 ,90,40,10), 5,20,false);
		q_beacon_spy.supplyIds.a(134);
		q_beacon_spy.losses = 2;
		q_beacon_spy.choiceLog.a("collapsedlighthouse");
		Quest.questTypes.a(q_beacon_spy);

		QuestType q_fairwell_ritual = new QuestType(39, new int[] {1},100,9999, 70,80, 15,35, new Place(112,112,15,15), 5,99,false);
		q_fairwell_ritual.failed = true;
		Quest.questTypes.a(q_fairwell_ritual);

		QuestType q_miner_financier = new QuestType(40, new int[] {2},80,9999, 80,120, 5,20, new Place(93,93,37,37), 5,20,false);
		q_miner_financier.supplyIds.a(new Integer[] {138});
		q_miner_financier.bonusCount = 1;
		q_miner_financier.losses = 2;
		q_miner_financier.choiceLog.a("miningtown");
		Quest.questTypes.a(q_miner_financier);

		QuestType q_farm_trouble = new QuestType(41, new int[] {1},120,9999, 100,100, 20,40, new Place(120 ,0,40,0), 5,20,true);
		q_farm_trouble.failed = true;
		q_farm_trouble.bonusCount = 1;
		q_farm_trouble.losses = 2;
		q_farm_trouble.requiredQuests.a(new Integer[] {2,1});
		Quest.questTypes.a(q_farm_trouble);

		QuestType q_ship_trouble = new QuestType(42, new int[] {1},160,9999, 250,250, 30,90, new Place(120 ,0,40,0), 8,20,true);
		q_ship_trouble.failed = true;
		q_ship_trouble.checked = true;
		q_ship_trouble.bonusCount = 1;
		q_ship_trouble.losses = 3;
		q_ship_trouble.visible = false;
		q_ship_trouble.flagged = true;
		q_ship_trouble.requiredQuests.a(new Integer[] {41});
		Quest.questTypes.a(q_ship_trouble);

		QuestType q_town_circuit = new QuestType(43, new int[] {1,0},50,9999, 30,30, 15,30, new Place(115,93,24,1), 0,4,false);
		q_town_circuit.bonusCount = 1;
		q_town_circuit.flagNames.a(new String[] {"artahanna", "auherts_beacon", "southerncoastcity", "eltevedt"});
		q_town_circuit.failed = true;
		q_town_circuit.checked = true;
		Quest.questTypes.a(q_town_circuit);

		QuestType q_lone_errand = new QuestType(44, new int[] {10},0,9999, 0,0, -30,50, new Place(120 ,0,40,0), 1,10,false);
		q_lone_errand.failed = true;
		Quest.questTypes.a(q_lone_errand);

		QuestType q_hrok_bridge = new QuestType(45, new int[] {2},0,9999, 450,450, 50,70, new Place(91,91,11,11), 1,10,false);
		q_hrok_bridge.attempts = 10;
		q_hrok_bridge.completed = true;
		q_hrok_bridge.bonusCount = 1;
		q_hrok_bridge.failed = true;
		Quest.questTypes.a(q_hrok_bridge);

		QuestType q_best_in_all_the_land = new QuestType(46, new int[] {8},0,9999, 300,300, 45,45, new Place(120 ,0,40,0), 30,50,false);
		q_best_in_all_the_land.attempts = 19;
		q_best_in_all_the_land.started = true;
		q_best_in_all_the_land.failed = true;
		q_best_in_all_the_land.bonusCount = 1;
		Quest.questTypes.a(q_best_in_all_the_land);

		// Raises every type's minLevel and maxLevel by a quarter, truncating: a stored 50 becomes
		// 62, and 125 becomes 156.
		for (int i = 0; i < Quest.questTypes.b; i++) {
			Quest.questTypes.a(i).minLevel = (int) (Quest.questTypes.a(i).minLevel * 1.25f);
			Quest.questTypes.a(i).maxLevel = (int) (Quest.questTypes.a(i).maxLevel * 1.25f);
		}

	}

	/**
	 * Upper-cases the first character, so "the Calamity" becomes "The Calamity". Empty input is
	 * returned as is; null throws NullPointerException at length().
	 */
	static String capitalize(String s)
	{
		if ((s.length() == 0)) {
			return s;
		} else if (s.length() == 1) {
			return ""+Character.toUpperCase(s.charAt(0));
		}

		return Character.toUpperCase(s.charAt(0)) + s.substring(1);
	}

	/**
	 * Lower-cases the first character, with the same edge cases as capitalize: "The Sorrows"
	 * becomes "the Sorrows".
	 */
	static String decapitalize(String s)
	{
		if ((s.length() == 0)) {
			return s;
		} else if (s.length() == 1) {
			return ""+Character.toLowerCase(s.charAt(0));
		}

		return Character.toLowerCase(s.charAt(0)) + s.substring(1);
	}

	/**
	 * Loads the r7 and r7b fonts and builds the small text styles from them. The styles capture
	 * paperColor and the fixed colors as they are at this moment.
	 */
	private static void loadFonts()
	{

		smallFont = new com.badlogic.gdx.graphics.g2d.c(com.badlogic.gdx.g.e.b("r7.fnt"));
		smallBoldFont = new com.badlogic.gdx.graphics.g2d.c(com.badlogic.gdx.g.e.b("r7b.fnt"));

		fontPage = 0;

		smallFont.e().k().a(com.badlogic.gdx.graphics.m.a_2.Nearest,com.badlogic.gdx.graphics.m.a_2.Nearest);
		smallBoldFont.e().k().a(com.badlogic.gdx.graphics.m.a_2.Nearest,com.badlogic.gdx.graphics.m.a_2.Nearest);

		textStyleDefault = new com.badlogic.gdx.f.a.a.c.a_2(smallFont, paperColor);

		whiteTextStyle = new com.badlogic.gdx.f.a.a.c.a_2(smallFont, new com.badlogic.gdx.graphics.b_2(1F, 1F, 1F, 1F));
		darkRedTextStyle = new com.badlogic.gdx.f.a.a.c.a_2(smallFont, new com.badlogic.gdx.graphics.b_2(0.5F, 0F, 0F, 1F));
		redTextStyle = new com.badlogic.gdx.f.a.a.c.a_2(smallFont, new com.badlogic.gdx.graphics.b_2(0.75F, 0F, 0F, 1F));

		smallTextStyle = new com.badlogic.gdx.f.a.a.c.a_2(smallBoldFont, paperColor);
		smallBoldTextStyle = new com.badlogic.gdx.f.a.a.c.a_2(smallBoldFont, new com.badlogic.gdx.graphics.b_2(0.7F, paperColor.J, paperColor.K, paperColor.L));

	}

	/**
	 * Lower-cases only a leading article, matched case-insensitively and followed by a space. "A
	 * razed fortress" becomes "a razed fortress", while "Auhert's Beacon" is unchanged because "a
	 * " needs the space.
	 */
	static String lowerArticle(String text)
	{
		if ((text.toLowerCase().startsWith("an ")) || (text.toLowerCase().startsWith("a ")) || (text.toLowerCase().startsWith("the ")) ) {
			text = decapitalize(text);
		}
		return text;
	}

	/**
	 * Turns a leading a or an into the, case-insensitively; a leading the is left as it is.
	 * Example: "An ancient watchtower" becomes "the ancient watchtower".
	 */
	static String articleToThe(String text)
	{
		if ((text.toLowerCase().startsWith("an ")) || (text.toLowerCase().startsWith("a "))) {
			text = decapitalize(text.replaceFirst("(?i)^(a|an) ","the "));
		}
		return text;
	}

	/**
	 * Removes a leading article and lower-cases the word that follows: "The Sorrows" becomes
	 * "sorrows", and "A collapsed lighthouse" becomes "collapsed lighthouse".
	 */
	static String stripArticle(String text)
	{
		if ((text.toLowerCase().startsWith("an ")) || (text.toLowerCase().startsWith("a ")) || (text.toLowerCase().startsWith("the ")) ) {
			text = decapitalize(text.replaceFirst("(?i)^(a|an|the) ",""));
		}
		return text;
	}

	/**
	 * Unless fontsFallback is set, every fi pair becomes the single ligature character U+FB01, so
	 * "fight" shrinks from five characters to four.
	 */
	static String ligatureFi(String text)
	{
		if (!fontsFallback) {
			return text.replace("fi", "\ufb01");
		}

		return text;
	}

	/**
	 * Unless fontsFallback is set, each pair of spaces becomes one in a single left-to-right pass,
	 * so three spaces become two, not one.
	 */
	static String collapseDoubleSpace(String text)
	{
		if (!fontsFallback) {
			return text.replace("  ", " ");
		}

		return text;
	}

	/**
	 * Rebuilds armorTypes and the shield, armor and weapon item lists. Each list is replaced only
	 * when it is non-null. All four start non-null, so every call begins from fresh lists and
	 * repeated calls do not duplicate entries.
	 */
	static void initArmorAndWeaponItems() {

		if (armorTypes != null) armorTypes = new com.badlogic.gdx.utils.a_2<CombatRules>();

		// The third CombatRules argument groups the rules: 902 for armors, 901 for weapons, 903
		// for shields and 900 for none. equipDefaultItems resolves slots with the same three
		// numbers.
		CombatRules heavyArmors = new CombatRules(3, "Heavy armors", 902, 0,0,0,0,0,0,0.2F, 0.01f);
		heavyArmors.minLevel = 110;
		armorTypes.a(heavyArmors);

		CombatRules lightArmors = new CombatRules(8, "Light armors", 902, 0,0,0,0,0,0,0.13F, 0.01f);
		lightArmors.minLevel = 75;
		armorTypes.a(lightArmors);

		CombatRules enemyHeavyArmors = new CombatRules(11, "Enemy heavy armors", 902, 0,0,0,0,0,0,0.2F, 0.01f);
		armorTypes.a(enemyHeavyArmors);

		CombatRules enemyLightArmors = new CombatRules(12, "Enemy light armors", 902, 0,0,0,0,0,0,0.13F, 0.01f);
		armorTypes.a(enemyLightArmors);

		CombatRules noArmors = new CombatRules(0, "None", 900, 0,0,0,0,0,0,0,0);
		armorTypes.a(noArmors);

		CombatRules manAtArmsWeapons = new CombatRules(1, "Man-at-arms weapons", 901, 1F, 0.08e0F,0.035e0F, 6,9, 0.12F,0.04F,0.015e0F);
		manAtArmsWeapons.minLevel = 55;
		armorTypes.a(manAtArmsWeapons);

		CombatRules fencerWeapons = new CombatRules(15, "Fencer weapons", 901, 1, 0.08e0F,0.035e0F,7,11,0.1e0F,0.08e0F,0.015e0F);
		fencerWeapons.minLevel = 90;
		armorTypes.a(fencerWeapons);

		CombatRules shortswordWeapons = new CombatRules(4, "Fencer weapons", 901, 1, 0.08e0F,0.035e0F,7,11,0.1e0F,0.08e0F,0.015e0F);
		shortswordWeapons.minLevel = 80;
		armorTypes.a(shortswordWeapons);

		CombatRules archerWeapons = new CombatRules(5, "Archer weapons", 901, 1, 0.08e0F,0.035e0F,6,9, 0.08F,0,0);
		archerWeapons.minLevel = 55;
		armorTypes.a(archerWeapons);

		CombatRules enemyLightMeleeWeapons = new CombatRules(9, "Enemy light melee weapons", 901, 1, 0.06e0F,0.025e0F,5,7,0.09e0F,0.06e0F,0.012e0F);
		armorTypes.a(enemyLightMeleeWeapons);

		CombatRules enemyHeavyMeleeWeapons = new CombatRules(10, "Enemy heavy melee weapons", 901, 1, 0.06e0F,0.025e0F,6,9,0.09e0F,0.06e0F,0.012e0F);
		armorTypes.a(enemyHeavyMeleeWeapons);

		CombatRules enemyRangedWeapons = new CombatRules(14, "Enemy ranged weapons", 901, 1, 0.08e0F,0.035e0F,6,9, 0.08F,0,0);
		armorTypes.a(enemyRangedWeapons);

		CombatRules manAtArmsShields = new CombatRules(2, "Man-at-arms shields", 903,0,0,0,1,3, 0.1e0F,0.09e0F,0.025e0F);
		manAtArmsShields.minLevel = 45;
		armorTypes.a(manAtArmsShields);

		CombatRules enemyShields = new CombatRules(13, "Enemy shields", 903,0,0,0,1,3, 0.1e0F,0.08e0F,0.02e0F);
		armorTypes.a(enemyShields);

		CombatRules teeth = new CombatRules(6, "Teeth", 901, 1, 0.066e0F,0.035e0F,4,6, 0.05F,0.12e0F,0.015e0F);
		armorTypes.a(teeth);

		CombatRules claws = new CombatRules(7, "Claws", 901, 1F, 0.05e0F,0.035e0F,7,11,0.05e0F,0.18e0F,0.015e0F);
		armorTypes.a(claws);

		if (shieldItems != null) shieldItems = new com.badlogic.gdx.utils.a_2<Item>();

		// Each item list starts with an id 100 "not available" entry of category 0, shown for
		// members who cannot use that slot.
		Item i = new Item(); 	i.category = 0;	i.id = 100;	i.name = "not available"; 		i.description = "This party member cannot use a shield.";		i.quality = 0;	shieldItems.a(i);
		i = new Item(); 				i.category = 2;  	i.id = 301;    i.name = "Wooden round shield";      i.spriteName = "shield_round_wood"; i.description = "A cheap and simple shield made out of sturdy oak.";   i.quality = 0.1F; shieldItems.a(i);
		i = new Item(); 				i.category = 2;  	i.id = 302;    i.name = "Steel rimmed wooden round shield";      i.spriteName = "shield_steel_rimmed"; i.description = "This humble shield has been somewhat strengthened to provide greater protection while keeping a similar weight and size."; i.quality = 0.2F; i.rarity = 3; i.availability = 1;  shieldItems.a(i);
		i = new Item(); 				i.category = 2;  	i.id = 303;    i.name = "Steel rimmed heater shield";      i.spriteName = "shield_heater_wood"; i.description = "Heater shields are lighter and more manageable in combat than round shields, but how they got their name is a mystery. This one has been strengthened with a thick steel frame for added durability."; i.quality = 0.3F; i.rarity = 3; i.availability = 1;   shieldItems.a(i);
		// spawnLocations names a site id. Fort Venture (fortbylakeside) lists 304, 206 and 118 in
		// allowedItemTypeSpawns, matching the three items that name it.
		i = new Item(); 				i.category = 2;  	i.id = 304;    i.name = "Steel heater shield";      i.spriteName = "shield_heater_steel"; i.description = "Heater shields are lighter and more manageable in combat than round shields, but how they got their name is a mystery. This particular one was skilfully crafted out of high quality steel."; i.quality = 0.5F; i.spawnLocations.a("fortbylakeside");  i.availability = 4; shieldItems.a(i);
		i = new Item(); 				i.category = 2;  	i.id = 305;    i.name = capitalize("keening")+" steel shield";      i.spriteName = "shield_heater_keening_steel"; i.description = "Heater shields are lighter and more manageable in combat than round shields, but how they got their name is a mystery. This particular one was skilfully crafted out of the very rare and very tough keening steel alloy."; i.quality = 0.65F; i.bonus = 0.5F;   shieldItems.a(i);
		i = new Item(); 				i.category = 2;  	i.id = 308;    i.spriteName = "shield_reinforced_escutcheon";     i.name = "Reinforced escutcheon"; i.description = "Originally a ceremonial shield with the emblem of a noble house, this escutcheon has been reworked into battle-worthy condition while retaining the impressive heraldry on its face.";       i.quality = 0.43F; shieldItems.a(i);

		if (armorItems != null) armorItems = new com.badlogic.gdx.utils.a_2<Item>();

		i = new Item(); i.category = 0;	i.id = 100;	i.name = "not available";    i.description = "This party member cannot wear armor.";	i.quality = 0;	armorItems.a(i);
		i = new Item(); i.category = 3;		i.id = 201; 	  i.name = "Brigandine armor";      i.spriteName = "armor_brigandine"; i.description = "This unassuming garment is well padded and lined with splints of mild steel, offering a good degree of protection for fighters unable to afford heavier armor."; i.quality = 0.1F; armorItems.a(i);
		i = new Item(); i.category = 3;		i.id = 204; 	  i.name = "Heavy mail hauberk";      i.spriteName = "armor_heavy_mail"; i.description = "A padded heavy mail shirt made out of thick steel links, armor of this type is standard for auxiliaries in the imperial army, though front line fighters might want a higher degree of protection."; i.quality = 0.25F; i.rarity = 3; i.availability = 1; armorItems.a(i);
		i = new Item(); i.category = 3;		i.id = 206;    i.name = "Laminated steel armor";      i.spriteName = "armor_laminated"; i.description = "This armor is issued to front line troops in the imperial army. It is constructed out of flexible overlapping steel strips, allowing the wearer more freedom of movement than full plate while providing greater protection than heavy mail."; i.spawnLocations.a("fortbylakeside"); i.quality = 0.45F; i.rarity = 0; i.availability = 4; armorItems.a(i);
		i = new Item(); i.category = 3;		i.id = 208;    i.name = capitalize("keening")+" steel armor";      i.spriteName = "armor_keening_laminated"; i.description = "This type of armor is usually issued to the elite security personnel of the Occidental Trading Company. It is constructed out of flexible overlapping strips of keening steel alloy, offering the wearer greater protection than full steel plate while also allowing more freedom of movement."; i.quality = 0.55F; i.bonus = 0.35F; i.rarity = 0; i.availability = 0; armorItems.a(i);
		// The pilgrim costumes 209 and 210 are what generateTacticalState puts on party members in
		// arena tier 6: 210 for charClass 2 and 209 for everyone else.
		i = new Item(); i.category = 8;		i.id = 209; 	  i.name = "pilgrim costume";      i.spriteName = "costume_pilgrim"; i.description = "This is the costume of a pilgrim."; i.quality = -0.75F; i.bonus = 0F; i.rarity = 0; i.availability = 0; armorItems.a(i);
		i = new Item(); i.category = 3;		i.id = 210; 	  i.name = "pilgrim costume maa";      i.spriteName = "costume_pilgrim_maa"; i.description = "This is the costume of a pilgrim."; i.quality = -0.75F; i.bonus = 0F; i.rarity = 0; i.availability = 0; armorItems.a(i);

		i = new Item(); i.category = 8;		i.id = 202;	  i.name = "Gambeson";       i.spriteName = "armor_gambeson"; i.description = "Although this padded jacket is inferior to metal armor, it will protect the wearer far more than ordinary clothes would."; i.quality = 0.1F; armorItems.a(i);
		i = new Item(); i.category = 8;		i.id = 203;   i.name = "Haubergeon";       i.spriteName = "armor_haubergeon"; i.description = "A lightly padded mail shirt made out of fine steel links, the haubergeon is the standard armor for auxiliary troops in the imperial army."; i.quality = 0.2F; i.rarity = 3; i.availability = 1; armorItems.a(i);
		i = new Item(); i.category = 8;		i.id = 205;    i.name = "Custom fitted steel cuirass";     i.spriteName = "armor_steel_cuirass"; i.description = "Light and unobtrusive, this custom fitted cuirass provides excellent protection without impeding mobility."; i.quality = 0.3F; i.rarity = 2; i.availability = 1; armorItems.a(i);
		i = new Item(); i.category = 8;		i.id = 207;    i.name = capitalize("keening")+" steel cuirass";           i.spriteName = "armor_keening_steel_cuirass"; i.description = "Light and unobtrusive and made out of the rare keening steel alloy, this custom fitted cuirass provides unmatched protection without impeding mobility."; i.quality = 0.45F; i.bonus = 0.3F; i.rarity = 0; i.availability = 0; armorItems.a(i);

		if (weaponItems !=  null) weaponItems = new com.badlogic.gdx.utils.a_2<Item>();

		i = new Item(); 					i.category = 0;  	i.id = 100;    i.name = "not available";    i.description = "This party member cannot use a weapon.";	i.quality = 0; weaponItems.a(i);
		i = new Item(); 				i.category = 5;  	i.id = 101;    i.name = "Oak bow";      i.spriteName = "weapon_oak_bow"; i.description = "A serviceable if unexceptional weapon, the oak bow is cheap, very easy to make, and deadly enough in the hands of a competent archer."; i.projectile = 401; i.quality = 0.1F; weaponItems.a(i);
		i = new Item(); 				i.category = 5;  	i.id = 102;    i.name = "Yew longbow";      i.spriteName = "weapon_yew_longbow"; i.description = "A mainstay of archers in many armies, the yew longbow is an unassuming but powerful weapon that has turned the tide in more than a few pivotal battles."; i.projectile = 401; i.rarity = 3; i.availability = 1; i.quality = 0.2F;   weaponItems.a(i);
		// wieldNote contains a %s for the wielder's name. Items 117 and 119 name native_village_1,
		// whose allowedItemTypeSpawns lists both.
		i = new Item(); 				i.category = 5;  	i.id = 117;    i.name = "Composite bow";      i.spriteName = "weapon_composite_bow"; i.description = "Although less powerful than a longbow, the composite bow is more compact and manageable in combat thanks to its ingenious construction. With this bow the archer can shoot an arrow at an enemy at close range, in effect allowing him to attack adjacent enemies."; i.wieldNote = "However, %s is wielding a composite bow which is less powerful than a longbow, but its small size allows it to be drawn at close range."; i.projectile = 401; i.spawnLocations.a("native_village_1");  i.wielderTypes.a(new Integer[] {1001,1003}); i.rarity = 0; i.availability = 4; i.quality = -0.3F; i.bonus = 0.3F;  weaponItems.a(i);
		i = new Item(); 				i.category = 5;  	i.id = 119;    i.name = "Throwing spears";      i.pluralName = true; i.spriteName = "weapon_throwing_spears"; i.description = "The throwing spears compensate for their shorter range by doing more damage when they hit their mark. They can also be used in melee combat if the enemy manages to get close."; i.wieldNote = "However, %s is wielding throwing spears which have reduced range of only 2 tiles, but can be used in melee."; i.spawnLocations.a("native_village_1"); i.wielderTypes.a(new Integer[] {1005,1003,1004}); i.projectile = 401; i.quality = 0.5F; i.bonus = 0.3F; i.rarity = 0; i.availability = 4;  weaponItems.a(i);
		i = new Item(); 				i.category = 5;  	i.id = 126;    i.name = "Hunter's spears";      i.pluralName = true; i.spriteName = "weapon_throwing_spears"; i.description = "These throwing spears were made for the famous banker and hunting enthusiast Harland du Grier. They compensate for their shorter range by doing more damage, and can also be used in melee combat."; i.wieldNote = "However, %s is wielding throwing spears which have reduced range of only 2 tiles, but can be used in melee."; i.wielderTypes.a(new Integer[] {1005,1003,1004}); i.projectile = 401; i.quality = 0.55F; i.bonus = 0.3F;  weaponItems.a(i);
		// Two Fireball entries share the name and projectile 402 but differ in id and quality (2
		// and 10).
		i = new Item(); 				i.category = 5;  	i.id = 120;    i.projectile = 402; i.name = "Fireball";      i.description = "Great ball of fire."; i.quality = 2F;   weaponItems.a(i);
		i = new Item(); 				i.category = 5;  	i.id = 121;    i.projectile = 402; i.name = "Fireball";      i.description = "Great ball of fire."; i.quality = 10F;  weaponItems.a(i);
		i = new Item(); 				i.category = 15;  				i.id = 122;    i.projectile = 402; i.name = "Firepot";       i.description = "Creates a fire";        i.quality = 2F;   weaponItems.a(i);
		i = new Item(); 				i.category = 5; 	i.id = 118;    i.name = "Crossbow";      i.spriteName = "weapon_crossbow"; i.description = "The crossbow is compact, manageable and powerful, but takes time to load. With it the archer can shoot a powerful bolt at an enemy both at long and close range, but must take a turn to reload the device before he can shoot again."; i.wieldNote = "However, %s is wielding a crossbow which can be used at close range, but must be reloaded after each shot."; i.spawnLocations.a("fortbylakeside");  i.wielderTypes.a(new Integer[] {1001,1003,1002,1006}); i.projectile = 401; i.rarity = 0; i.availability = 4; i.quality = 0.9F; i.bonus = 0.65F; weaponItems.a(i);
		i = new Item(); 				i.category = 1;  	i.id = 103;    i.name = "Iron mace";      i.spriteName = "weapon_iron_mace"; i.description = "A simple but effective weapon that requires little skill to make and use, but a lot of padding to survive being hit by."; i.quality = 0.1F; weaponItems.a(i);
		i = new Item(); 				i.category = 1;  	i.id = 113;    i.name = "Morning star";      i.spriteName = "weapon_morning_star"; i.description = "Arguably more effective than an ordinary mace, the morning star's prominent spikes are nonetheless sure to intimidate an enemy."; i.quality = 0.2F; i.rarity = 3; i.availability = 1; weaponItems.a(i);
		i = new Item(); 				i.category = 1;  	i.id = 115;    i.name = "War hammer";      i.spriteName = "weapon_war_hammer"; i.description = "Deceptively unimpressive looking, the war hammer is a sophisticated and versatile weapon unmatched in causing blunt force trauma to armored and unarmored targets alike."; i.quality = 0.3F; i.rarity = 2; i.availability = 1; weaponItems.a(i);
		i = new Item(); 				i.category = 4;  	i.id = 104;    i.name = "Dueling steel blades";      i.pluralName = true; i.spriteName = "weapon_dueling_steel_blades"; i.description = "Imperial schools of fencing currently favor this versatile combination of a long and a short blade. This particular pair is made from high quality steel, and their strength lies in accuracy rather than brute force."; i.quality = 0.1F; weaponItems.a(i);
		i = new Item(); 				i.category = 4;  	i.id = 114;    i.name = "Heavy dueling blades";      i.pluralName = true; i.spriteName = "weapon_heavy_dueling_blades"; i.description = "Frowned upon as inelegant in the gentleman's sport of competitive fencing, the heavier blades are unquestionably better suited for actual combat."; i.quality = 0.2F; i.rarity = 3; i.availability = 1; weaponItems.a(i);
		i = new Item(); 				i.category = 4;  	i.id = 123;    i.name = capitalize("keening")+" steel blades";      i.pluralName = true; i.spriteName = "weapon_keening_dueling_blades"; i.description = "These dueling blades are made out of the rare keening steel alloy, making them sharper and deadlier than blades forged out of plain steel."; i.quality = 0.4F; i.bonus = 0.3F; weaponItems.a(i);
		i = new Item(); 				i.category = 4;  	i.id = 111;    i.name = "Sanctified steel blades";      i.pluralName = true; i.spriteName = "weapon_sanctified_steel_blades"; i.description = "This pair of blades has been blessed, marked with holy symbols, and imbued with sacramental oils of one kind or other. Whether the effect is physical, psychological or supernatural, these weapons are unquestionably more effective in combat."; i.quality = 0.34F; weaponItems.a(i);
		i = new Item(); 				i.category = 4;  	i.id = 116;    i.name = "Rogue's lucky daggers";      i.pluralName = true; i.spriteName = "weapon_rogues_lucky_daggers"; i.description = "This pair of long daggers has changed many hands in the criminal underworld of Trientier, but somehow still happened to earn a reputation for bringing luck to their owners."; i.quality = 0.32F; weaponItems.a(i);
		i = new Item(); 				i.category = 4;  	i.id = 112;    i.name = "Nobleman's dueling blades";      i.pluralName = true; i.spriteName = "weapon_noblemans_dueling_blades"; i.description = "The ornamental metalwork and expensive materials on these blades signify their wielder is a man of some means and importance, which can have an intimidating effect on his opponents."; i.quality = 0.24F; weaponItems.a(i);
		// Ids 901 to 909 are the generic enemy items. The enemy shield 904 and armors 905, 906 and
		// 908 are appended to their own lists even though they are written after the weapons.
		i = new Item(); i.category = 9; 	i.id = 901;    i.name = "Enemy base light melee weapon";      i.description = "For standard bandits and peasants"; i.quality = 0.1F; weaponItems.a(i);
		i = new Item(); i.category = 9; 	i.id = 124;    i.name = "Spade";      i.description = "Miner's spade"; i.spriteName = "weapon_spade"; i.quality = 0.1F; weaponItems.a(i);
		i = new Item(); i.category = 9; 	i.id = 125;    i.name = "Staff";      i.description = "Monk's staff"; i.spriteName = "weapon_staff"; i.quality = 0.1F; weaponItems.a(i);
		i = new Item(); i.category = 10; 	i.id = 902;    i.name = "Enemy base heavy melee weapon";      i.description = "Maces and the like"; i.quality = 0.1F; weaponItems.a(i);
		i = new Item(); i.category = 5; 	i.id = 903;    i.name = "Enemy base ranged weapon";      i.description = "Standard bow"; i.quality = 0.1F; i.projectile = 401; weaponItems.a(i);
		i = new Item(); i.category = 5; 	i.id = 907;    i.name = "Enemy throwing spear";      i.description = "What these spears lack in range, they more than make up with power."; i.quality = 0.45F; i.projectile = 401; weaponItems.a(i);
		i = new Item(); i.category = 5; 	i.id = 909;    i.name = "Enemy sling";      i.description = "This sling can be used with one free hand, leaving the other hand free to hold a small melee weapon."; i.quality = -0.2F; i.projectile = 403; weaponItems.a(i);
		i = new Item(); i.category = 13; 			i.id = 904;    i.name = "Enemy base shield";      i.description = "Enemy basic shield"; i.quality = 0.1F; shieldItems.a(i);

		i = new Item(); i.category = 11; 			i.id = 905;    i.name = "Enemy base heavy armor";      i.description = "Heavy armor for enemy"; i.quality = 0.1F; armorItems.a(i);
		i = new Item(); i.category = 11; 			i.id = 908;    i.name = "Scorpion carapace";      i.description = "Carapace for scorpions"; i.quality = 0.5F; armorItems.a(i);
		i = new Item(); i.category = 12; 			i.id = 906;    i.name = "Enemy base light armor";      i.description = "Light armor for enemy"; i.quality = 0.1F; armorItems.a(i);

		// Animal attacks use categories 6 and 7 and have empty descriptions.
		i = new Item(); i.category = 6; 		i.id = 105;    i.name = "Wolf bite";      i.description = ""; i.quality = 0.3F; weaponItems.a(i);
		i = new Item(); i.category = 7; 		i.id = 106;    i.name = "Bear maul";      i.description = ""; i.quality = 0.5F; weaponItems.a(i);
		i = new Item(); i.category = 6; 		i.id = 107;    i.name = "Puma pounce";      i.description = ""; i.quality = 0.6F; weaponItems.a(i);
		i = new Item(); i.category = 6; 		i.id = 108;    i.name = "Scorpion sting";      i.description = ""; i.quality = -0.2F; weaponItems.a(i);
		i = new Item(); i.category = 6; 		i.id = 109;    i.name = "Boar charge";      i.description = ""; i.quality = 0.6F; weaponItems.a(i);

	}

	/**
	 * Builds worldMap from worldTileStates and worldSites: one Terrain per stored tile, one
	 * LocationMarker per site linked to its tile, the shared UI and animation sprites, and a
	 * screen position for each tile. worldTileStates and worldSites must already be filled.
	 */
	static void buildWorldMap()
	{
		worldMap = new WorldMap(120,40);

		long startMillis = System.currentTimeMillis();

		// Terrain objects are appended in the order of worldMap.json. Iterating a null
		// worldTileStates throws NullPointerException.
		for (WorldTileState ts : worldTileStates) {
			worldMap.tiles.a(new Terrain(ts.t,ts.x,ts.y,ts.d,ts.r));
		}

		CharacterStateLookup.rebuildLookup();

		// When getTile returns null the marker is still added, but no tile is linked to it. When
		// two sites share a tile, the later one in worldSites becomes that tile's town.
		for (Location l : worldSites) {
			LocationMarker lm = new LocationMarker(l);
			lm.sprite = new com.badlogic.gdx.graphics.g2d.k();
			lm.sprite = Location.loadSprite(lm.spriteName);
			lm.sprite.a(worldMap.tileWidth,worldMap.tileHeight);
			worldMap.locations.a(lm);

			Terrain t = worldMap.getTile(lm.location.x, lm.location.y);
			if (t != null) {
				t.town = lm;
			}
		}

		worldMap.cursorSprite = new com.badlogic.gdx.graphics.g2d.k();
		worldMap.cursorSprite = Location.loadSprite("tileframe_thick");
		worldMap.cursorSprite.a(worldMap.tileWidth,worldMap.tileHeight);
		worldMap.cursorSprite.b(1F,1F,0F,1F);

		worldMap.enemySprite = new com.badlogic.gdx.graphics.g2d.k();
		worldMap.enemySprite = Location.loadSprite("tileframe");
		worldMap.enemySprite.a(worldMap.tileWidth,worldMap.tileHeight);
		worldMap.enemySprite.b(1F,1F,1F,1F);

		worldMap.partySprite = new com.badlogic.gdx.graphics.g2d.k();
		worldMap.partySprite = Location.loadSprite("tileframe_objective");
		worldMap.partySprite.a(worldMap.tileWidth,worldMap.tileHeight);
		worldMap.partySprite.b(1F,1F,0F,1F);

		worldMap.gateSprite = new com.badlogic.gdx.graphics.g2d.k();
		worldMap.gateSprite = Location.loadSprite("roadspecial02");
		worldMap.gateSprite.a(worldMap.tileWidth,worldMap.tileHeight);
		worldMap.gateSprite.d(worldMap.gateSprite.d()/2,worldMap.gateSprite.e()/2);

		worldMap.campSprite = new com.badlogic.gdx.graphics.g2d.k();
		worldMap.campSprite = Location.loadSprite("roadspecial04");
		worldMap.campSprite.a(worldMap.tileWidth,worldMap.tileHeight);
		worldMap.campSprite.d(worldMap.campSprite.d()/2,worldMap.campSprite.e()/2);

		worldMap.specialRoadSprite = new com.badlogic.gdx.graphics.g2d.k();
		worldMap.specialRoadSprite = Location.loadSprite("roadspecial13");
		worldMap.specialRoadSprite.a(worldMap.tileWidth,worldMap.tileHeight);
		worldMap.specialRoadSprite.d(worldMap.specialRoadSprite.d()/2,worldMap.specialRoadSprite.e()/2);

		worldMap.villageSprite = new com.badlogic.gdx.graphics.g2d.k();
		worldMap.villageSprite = Location.loadSprite("roadspecial15");
		worldMap.villageSprite.a(worldMap.tileWidth,worldMap.tileHeight);
		worldMap.villageSprite.d(worldMap.villageSprite.d()/2,worldMap.villageSprite.e()/2);

		worldMap.castleSprite = new com.badlogic.gdx.graphics.g2d.k();
		worldMap.castleSprite = Location.loadSprite("roadspecial24");
		worldMap.castleSprite.a(worldMap.tileWidth,worldMap.tileHeight);
		worldMap.castleSprite.d(worldMap.castleSprite.d()/2,worldMap.castleSprite.e()/2);

		worldMap.fortSprite = new com.badlogic.gdx.graphics.g2d.k();
		worldMap.fortSprite = Location.loadSprite("roadspecial35");
		worldMap.fortSprite.a(worldMap.tileWidth,worldMap.tileHeight);
		worldMap.fortSprite.d(worldMap.fortSprite.d()/2,worldMap.fortSprite.e()/2);

		// Frame sprites load names built from a prefix and the index, road0, road1 and so on, up
		// to the array's length.
		for (int i=0; i < worldMap.waterFrames.length; i++) {
			worldMap.waterFrames[i] = new com.badlogic.gdx.graphics.g2d.k();
			worldMap.waterFrames[i] = Location.loadSprite("road"+i);
			worldMap.waterFrames[i].a(worldMap.tileWidth,worldMap.tileHeight);
			worldMap.waterFrames[i].d(worldMap.waterFrames[i].d()/2,worldMap.waterFrames[i].e()/2);
		}

		worldMap.shadowSprite = new com.badlogic.gdx.graphics.g2d.k();
		worldMap.shadowSprite = Location.loadSprite("bridge03");
		worldMap.shadowSprite.a(worldMap.tileWidth,worldMap.tileHeight);
		worldMap.shadowSprite.d(worldMap.shadowSprite.d()/2,worldMap.shadowSprite.e()/2);

		worldMap.pathSprite = new com.badlogic.gdx.graphics.g2d.k();
		worldMap.pathSprite = Location.loadSprite("bridge14");
		worldMap.pathSprite.a(worldMap.tileWidth,worldMap.tileHeight);
		worldMap.pathSprite.d(worldMap.pathSprite.d()/2,worldMap.pathSprite.e()/2);

		worldMap.grassSprites =  new com.badlogic.gdx.graphics.g2d.a_2<>(0.5F,Location.loadFrames("delta25"));
		worldMap.forestSprites =  new com.badlogic.gdx.graphics.g2d.a_2<>(0.5F,Location.loadFrames("riverspecial02"));
		worldMap.bogSprites =  new com.badlogic.gdx.graphics.g2d.a_2<>(0.5F,Location.loadFrames("riverspecial024"));
		worldMap.mountainSprites =  new com.badlogic.gdx.graphics.g2d.a_2<>(0.5F,Location.loadFrames("riverspecial03"));
		worldMap.waterSprites =  new com.badlogic.gdx.graphics.g2d.a_2<>(0.5F,Location.loadFrames("riverspecial14"));
		worldMap.hillSprites =  new com.badlogic.gdx.graphics.g2d.a_2<>(0.5F,Location.loadFrames("riverspecial25"));
		worldMap.roadSprites =  new com.badlogic.gdx.graphics.g2d.a_2<>(0.5F,Location.loadFrames("riverspecial04"));
		worldMap.desertSprites =  new com.badlogic.gdx.graphics.g2d.a_2<>(0.5F,Location.loadFrames("riverspecial13"));
		worldMap.riverSprites =  new com.badlogic.gdx.graphics.g2d.a_2<>(0.5F,Location.loadFrames("riverspecial135"));
		worldMap.ruinSprites =  new com.badlogic.gdx.graphics.g2d.a_2<>(0.5F,Location.loadFrames("riverspecial15"));
		worldMap.bridgeSprites =  new com.badlogic.gdx.graphics.g2d.a_2<>(0.5F,Location.loadFrames("riverspecial24"));
		worldMap.fogSprites =  new com.badlogic.gdx.graphics.g2d.a_2<>(0.5F,Location.loadFrames("riverspecial35"));

		for (int i=0; i < worldMap.dustFrames.length; i++) {
			worldMap.dustFrames[i] = new com.badlogic.gdx.graphics.g2d.k();
			worldMap.dustFrames[i] = Location.loadSprite("waves"+i);
			worldMap.dustFrames[i].a(worldMap.tileWidth,worldMap.tileHeight);
			worldMap.dustFrames[i].d(worldMap.dustFrames[i].d()/2,worldMap.dustFrames[i].e()/2);
		}

		for (int i=0; i < worldMap.fireFrames.length; i++) {
			worldMap.fireFrames[i] = new com.badlogic.gdx.graphics.g2d.k();
			worldMap.fireFrames[i] = Location.loadSprite("beach"+i);
			worldMap.fireFrames[i].a(worldMap.tileWidth,worldMap.tileHeight);
			worldMap.fireFrames[i].d(worldMap.fireFrames[i].d()/2,worldMap.fireFrames[i].e()/2);
		}

		for (int i=0; i < worldMap.shadowFrames.length; i++) {
			worldMap.shadowFrames[i] = new com.badlogic.gdx.graphics.g2d.k();
			worldMap.shadowFrames[i] = Location.loadSprite("firforest1");
			worldMap.shadowFrames[i].a(worldMap.tileWidth,worldMap.tileHeight);
		}

		for (int i=0; i < worldMap.flagFrames.length; i++) {
			worldMap.flagFrames[i] = new com.badlogic.gdx.graphics.g2d.k();
			worldMap.flagFrames[i] = Location.loadSprite("tile_forest1");
			worldMap.flagFrames[i].a(worldMap.tileWidth,worldMap.tileHeight);
		}

		worldMap.highlightSprites = new com.badlogic.gdx.graphics.g2d.k();
		worldMap.highlightSprites = Location.loadSprite("swamp1");
		worldMap.highlightSprites.a(worldMap.tileWidth,worldMap.tileHeight);

		worldMap.markerSprite = new com.badlogic.gdx.graphics.g2d.k();
		worldMap.markerSprite = Location.loadSprite("tile_unexplored");
		worldMap.markerSprite.a(worldMap.markerSprite.d(),worldMap.markerSprite.e());

		worldMap.arrowSprite = new com.badlogic.gdx.graphics.g2d.k();
		worldMap.arrowSprite = Location.loadSprite("mountain1");
		worldMap.arrowSprite.a(worldMap.tileWidth,worldMap.tileHeight);

		worldMap.attackSprite = new com.badlogic.gdx.graphics.g2d.k();
		worldMap.attackSprite = Location.loadSprite("mountain2");
		worldMap.attackSprite.a(worldMap.tileWidth,worldMap.tileHeight);

		worldMap.ambushSprite = new com.badlogic.gdx.graphics.g2d.k();
		worldMap.ambushSprite = Location.loadSprite("mountain3");
		worldMap.ambushSprite.a(worldMap.tileWidth,worldMap.tileHeight);

		worldMap.healthSprite = new com.badlogic.gdx.graphics.g2d.k();
		worldMap.healthSprite = Location.loadSprite("hill");
		worldMap.healthSprite.a(worldMap.tileWidth,worldMap.tileHeight);

		worldMap.rangeSprite = new com.badlogic.gdx.graphics.g2d.k();
		worldMap.rangeSprite = Location.loadSprite("hill_steppe");
		worldMap.rangeSprite.a(worldMap.tileWidth,worldMap.tileHeight);

		worldMap.corpseSprite = new com.badlogic.gdx.graphics.g2d.k();
		worldMap.corpseSprite = Location.loadSprite("hill_badlands");
		worldMap.corpseSprite.a(worldMap.tileWidth,worldMap.tileHeight);

		worldMap.rangeOverlay = new com.badlogic.gdx.graphics.g2d.k();
		worldMap.rangeOverlay = Location.loadSprite("farmland");
		worldMap.rangeOverlay.a(worldMap.tileWidth,worldMap.tileHeight);

		worldMap.hoverSprite = new com.badlogic.gdx.graphics.g2d.k();
		worldMap.hoverSprite = Location.loadSprite("tileframe");
		worldMap.hoverSprite.a(worldMap.tileWidth,worldMap.tileHeight);
		worldMap.hoverSprite.b(1F,1F,0F,1F);

		// Starts with one false entry per terrain name and is set for each tile type seen in the
		// loop below.
		List<Boolean> terrainExists = new ArrayList<Boolean>();

		for (int i = 0; i < Terrain.terrainNames.length; i++) {
			terrainExists.add(false);
		}

		// Preloads a sprite for every terrain index that has a sprite name, skipping type 2 so
		// water is handled in the tile loop below. A null result leaves the slot empty, and that
		// loop retries it.
		for (int i = 0; i < Terrain.terrainNames.length; i++) {

			Terrain t = new Terrain(i,0,0,false,0);

			if (!t.spriteName.equals("") && (t.terrainType != 2)) {

				com.badlogic.gdx.graphics.g2d.k s = Location.loadSprite(t.spriteName);
				if (s != null) {
					worldMap.tileSprites[t.terrainType] = s;
				}

			}
		}

		for (Terrain t : worldMap.tiles) {

			if (t.terrainType == 3) {
				com.badlogic.gdx.g.a.a("hl_","A ruin is at "+t.gridX+" x "+t.gridY);
			}

			terrainExists.set(t.terrainType,true);

			// Types still without a sprite are loaded on their first tile. For water (type 2) the
			// frames and overlay are set up here as well; once the slot is filled, later water
			// tiles skip this block.
			if (worldMap.tileSprites[t.terrainType] == null) {
				worldMap.tileSprites[t.terrainType] = Location.loadSprite(t.spriteName);
				// terrain type 2 is animated water
				if (t.terrainType == 2) {
					if ((worldMap.waterTexture == null) || (worldMap.overlaySprites == null)) {
						worldMap.waterTexture = Location.loadFrames("water");
					}
					worldMap.overlaySprites = new com.badlogic.gdx.graphics.g2d.a_2<>(0.5F,worldMap.waterTexture);
				}
			}

			// Columns are 31 units apart, and odd columns sit half a tile lower, giving a
			// staggered layout. Example with zero offsets and tileHeight 24: gridX 3, gridY 2
			// gives screenX 93 and screenY 12 + 48 = 60.
			t.screenX = worldMap.offsetX + t.gridX * 31;
			float offX = 0;
			if (t.gridX % 2 == 1) offX = worldMap.tileHeight/2;
			t.screenY = offX + (worldMap.offsetY + t.gridY * worldMap.tileHeight);

		}

	}

	/**
	 * Replaces worldSites with the fixed list of map locations, setting text, pictures and shop or
	 * service fields for each site. The %s markers in the descriptions are left for the display
	 * code to fill.
	 */
	public static void initAdventureSites()
	{

		worldSites = new com.badlogic.gdx.utils.a_2<Location>();

		Location site = new Location(1, 112, 15, "Auhert's Beacon", "auherts_beacon", -1);
		site.ruler_name = "the viceroy";
		site.main_description = "%s is the Imperial capital of the western provinces, and the principal destination for shipping from the mainland. It is ruled by "+site.ruler_name+" Gantine, who nominally rules over all Imperial possessions on the continent.\n\nLike all ports, Auhert's Beacon attracts a variety of businesses and enterprising characters, which together with its relatively recent founding give it a feverish, boom-town atmosphere.\n\nLooking down the busy main street, you...";
		site.main_picture = "sprites/town_auherts.png";
		site.main_name = "the High Street";
		// musicHere values are playMusic track ids: 102 here, 107 for Cosgrave Point, 110 for
		// Bessemburg, 109 for Capriss, 112 for Fort Venture and 105 for Grionti.
		site.musicHere = 102;
		site.market_picture = "sprites/town_auherts_market.png";
		site.ruler_picture = "sprites/ruler_auherts.png";
		site.ruler_noaudience_description = "The clerks in %s are clearly unimpressed with your reputation and credentials, and they seem rather amused that you would simply walk in and ask for an audience with %s.%s Realizing you have wasted your time, you...";
		site.tavern_name = "the Silky Siren";
		site.tavern_picture = "sprites/tavern_auherts.png";
		site.ruler_sublocation = "the provincial palace";
		site.ruler_minimum_reputation = 125;
		// Built from tavern_name, so the name must be assigned before this line.
		site.tavern_description = Game.capitalize(site.tavern_name)+"'s main clientele are the sailors from the town's harbor. The tavern is a rough and rowdy place, and landlubbers are viewed with scorn and suspicion. You...";
		site.market_name = "the Harborside market";
		site.arenaType = 1;
		site.arena_name = "The Fight Pits";
		site.arena_description = "The Fight Pits are famous throughout Occidania for staging exciting gladiatorial fights. You can see quite a few fighters training and sparring, but they mostly stick to their own teams. Although fights to the death are forbidden by law, the weapons being used can nevertheless cause serious damage, so you're not surprised to see some men with obvious injuries.%s\n\nAfter looking around, you...";
		site.hasPackAnimals = true;
		site.hasMapMaker = true;
		worldSites.a(site);

		site = new Location(5,92,7, "The Sorrows", "thesorrowsruin", -1);
		site.main_picture = "sprites/sorrows_new_empty.png";
		site.pluralName = true;
		worldSites.a(site);

		site = new Location(5,91,25, "A razed fortress", "hillfortruin", -1);
		site.randomEncounterChance = 0.955F;
		site.restricted = 1;
		site.main_picture = "sprites/razed_fortress_hilly.png";
		worldSites.a(site);

		site = new Location(5,89,33, "Riglam's redoubt", "riglamsredoubt", -1);
		site.main_description = "Somebody at the Faculty in Capriss probably knows who Riglam was and what fate had befallen him, but all you can see is crumbling masonry overgrown with vegetation. You check the area for squatters or large animals, but find neither.\n\nHaving looked around enough, you decide to...";
		site.randomEncounterChance = 0.966F;
		site.restricted = 1;
		worldSites.a(site);

		site = new Location(5, 98, 26, Game.capitalize("the Calamity"), "calamity", -1);
		site.main_description = "One of the enduring mysteries of the Hinterlands, " + decapitalize(site.name)+", once known as Soliscapuena is notable not only for its size and tall structures, but also for the desolation that surrounds it. "+Game.capitalize("the Arch\u00e9ologie")+" has been studying these ruins for years, but their efforts had been frustrated by unexplained illnesses, disappearances, strange sightings, and other even more fanciful reports.\n\nPartly disappointed and partly relieved, you find only vast ruins and occasional signs of temporary habitation by archaeologues from Capriss.\n\nWondering about what this place might have looked like in its heyday, you...";
		site.main_picture = "sprites/calamity.png";
		site.randomEncounterChance = 0.0F;
		site.restricted = 1;
		worldSites.a(site);

		site = new Location(5,100,15, "An ancient watchtower", "ancientwatchtower", -1);
		site.restricted = 1;
		site.randomEncounterChance = 0.960F;
		worldSites.a(site);

		site = new Location(5,112,30, "A collapsed lighthouse", "collapsedlighthouse", -1);
		site.main_picture = "sprites/collapsed_lighthouse.png";
		worldSites.a(site);

		site = new Location(5, 80, 5, "Pilgrim's sanctuary", "stcithiasmountainpass", -1);
		site.main_description = "The sanctuary is a sparse stone chamber with a small altar to the Inner Light, some moldy bedding and the most basic amenities for pilgrims. There are a few monks present and they nod in greeting. In the back of the chamber is a staircase down to the pilgrim's passage which leads to the monastery of St. Cithia's in Occidania.\n\nAfter your eyes have adapted to the darkness of the sanctuary, you...";
		site.main_name = "the Hadrach Desert";
		worldSites.a(site);

		site = new Location( 5, 84, 22, "Old Volinth", "fordruin", -1);
		site.randomEncounterChance = 0.966F;
		site.restricted = 1;
		worldSites.a(site);

		site = new Location( 7, 83, 34, "Vorascombana", "native_village_1", -1);
		site.main_description = "You have cautiously entered %s, the only permanent Yagight settlement in the Hinterlands. Unlike the Yagight raiding parties you have encountered in your travels, the inhabitants here don't seem to mind your presence to that degree.\n\nCareful not to test the limits of their tolerance of outsiders, you...";
		site.restricted = 1;
		site.armorerSize = 2;
		// Ids 117 and 119 are the composite bow and the throwing spears, the items whose
		// spawnLocations name native_village_1.
		site.allowedItemTypeSpawns.a(new Integer[] {117,119});
		site.marketType = 0;
		site.ruler_picture = "sprites/ruler_vorascombana.png";
		site.marketCondition = 110;
		site.tradingCoefficient = 0.55F;
		worldSites.a(site);

		site = new Location(4,102,34,"Ironpass Bridge", "restrictedbridgenorth", -1);
		worldSites.a(site);
		site = new Location(4,102,17,"Auhert's Crossing", "restrictedbridgecenter", -1);
		worldSites.a(site);
		site = new Location(4,94,13,"the Long Bridge", "restrictedbridgesouth", -1);
		worldSites.a(site);
		site = new Location(3,108,13,"St. Agar's", "stagars", -1);
		worldSites.a(site);
		site = new Location(3,84,7,"St. Cithia's", "stcithias", -1);
		worldSites.a(site);
		site = new Location(3,103,30,"St. Gyle's", "stgyles", -1);
		worldSites.a(site);

		site = new Location(2, 108, 23, "Eltevedt", "eltevedt", -1);
		site.main_description = "%s is a rather small fishing village on the eastern shore of the continent. The inhabitants make a living mostly by shipping their catch southward to Auhert's Beacon or to the various inland mining communities up north. Several small boats line the harbor, but it is clear even to landlubbers that these are not ocean going vessels.\n\nTrying to ignore the tang of brine and fish guts, you...";
		site.tavern_name = "the Bait & Switch tavern";
		site.main_picture = "sprites/eltevedt.png";
		worldSites.a(site);

		site = new Location( 2, 93, 37, "Hettering", "hettering", -1);
		site.main_description = "%s is a small mining village at the base of the Glittering Band mountain range. Most of the inhabitants are hirelings brought in to work inside or in support of the iron mine, but "+site.name+"'s isolated position has resulted in a more tightly knit community than one would usually see in a settlement of this type.\n\nFeeling every bit the outsider here, you...";
		site.tavern_name = "the prospectors' lodge";
		site.tavern_description = Game.capitalize(site.tavern_name)+" serves as "+site.name+"'s communal inn, offering heavily subsidized prices to workers from the mine and apparently fleecing everyone else to compensate. Still, it's the settlement's only public house, so you grudgingly order drinks at an exorbitant price and...";
		site.mapIconSprite = "hamlet_nomill";
		site.ruler_name = "the claims commissioner";
		site.ruler_sublocation = "the administration building";
		site.market_name = "the general store";
		site.main_picture = "sprites/hettering.png";
		site.ruler_picture = "sprites/ruler_hettering.png";
		site.leave_action = "decide you have spent enough time here and head out of the village.";
		site.restricted = 1;
		site.tradingCoefficient = 1.72F;
		worldSites.a(site);

		site = new Location(2, 112, 32, "Cosgrave Point", "companydocks", -1);
		site.main_description = "You are in Cosgrave Point, the small but busy harbor owned by the Occidental Trading Company. This is the principal port for shipping out ore and shipping in mining supplies, so you are not surprised to see well armed security guards patrolling the streets and keeping watch on the surrounding countryside.\n\nTrying to blend in by appearing purposeful, you...";
		site.tavern_name = "the Slim Margin";
		site.musicHere = 107;
		site.main_picture = "sprites/cosgrave_point.png";
		site.mapIconSprite = "hamlet_nomill";
		site.ruler_name = "the company harbormaster";
		site.ruler_picture = "sprites/ruler_cosgrave_point.png";
		site.ruler_sublocation = "the port administration";
		site.market_name = "the company commissary";
		site.leave_action = "decide your business here is concluded.";
		worldSites.a(site);

		site = new Location(1, 104, 37, "Bessemburg", "miningtown", -1);
		site.main_description = "%s is a mining town located at the foot of the Glittering Band mountain range. A permanent shroud of smoke from the smelters covers the lower parts of the town where coughing seems to be as common as breathing. To an outsider's eye it looks like a dreary place, but the inhabitants seem energetic and ebullient.\n\nTrying not to inhale too much of the soot, you...";
		site.main_picture = "sprites/town_gloomy.png";
		site.musicHere = 110;
		site.market_picture = "sprites/bessemburg_market.png";
		site.market_description = "You are at %s, trying to get your bearings among the stalls. The goods offered here are varied as in any town market but you notice an abundance of weapons and armor. Keeping in mind you have %s in your purse, you decide to...";
		site.ruler_picture = "sprites/ruler_town.png";
		site.tavern_picture = "sprites/tavern_bessemburg.png";
		site.tavern_name = "the Foreman's Daughter";
		site.tavern_description = Game.capitalize(site.tavern_name)+" is the favorite drinking hole of the town's legion of miners and metalworkers. The tavern keeper and the barmaids seem to be the only ones with faces even remotely clean, and your own appearance makes you stand out from the rest of the clientele.\n\nChoosing to interpret the looks the miners are giving you as curiosity rather than suspicion, you...";
		site.armorerSize = 4;
		site.armorer_sublocation_name = "the Ironworks";
		worldSites.a(site);

		site = new Location( 1, 94, 23, "Capriss", "lakesidetown", -1);
		site.main_description = "According to the Arch\u00e9ologie, %s was once a cultural and commercial capital of the Azon Dominion that had ruled the Hinterlands centuries ago. The Azon are long gone however, and the once great city is now in ruins and overgrown with vegetation. Several smaller buildings have been restored to house the Faculty that is studying what remains of the ancient metropolis.\n\nWhile scholars are the most prominent inhabitants of "+site.name+", they are far outnumbered by laborers and craftsmen hired by the Faculty to do the actual work of digging, clearing rubble and construction. This has in turn attracted commercial activity in the form of merchants and a rowdy-sounding inn in one of the restored buildings.\n\nFeeling entirely out of place here, you...";
		site.ruler_description = "You are granted a meeting with %s.%s You are ushered into %s's office where you...";
		site.mapIconSprite = "capriss_icon";
		site.musicHere = 109;
		site.main_name = "the pitted square";
		site.main_picture = "sprites/capriss.png";
		site.ruler_sublocation = "the Faculty building";
		site.rulerType = 4;
		site.ruler_name = "the prorector";
		site.ruler_picture = "sprites/ruler_capriss.png";
		site.tavernType = 3;
		site.tavern_picture = "sprites/tavern_capriss.png";
		site.tavern_name = "The Department of Debauchery";
		// site.name is read right after construction, so these strings depend on the constructor
		// having stored the display name.
		site.market_name = site.name+"'s small market";
		site.ruler_description = Game.capitalize(site.ruler_name)+"'s office is full of curiosities and you find it hard to concentrate your attention on the Faculty administrator. Even though "+site.ruler_name+" doesn't seem to mind your wandering gaze, you realize he's probably a very busy man, so you...";
		site.market_description = "Several merchants have set up %s in the plaza between " +site.ruler_sublocation+" and Lake "+site.name+". As would be expected, the prices are a lot higher and the selection is rather limited compared to markets in one of the cities, but you will at least be able to buy traveling supplies and sell the loot you have collected.\n\nWith %s in your purse, you decide to...";
		site.tavern_description = "In stark contrast with its somber surroundings, you see that "+site.tavern_name+" does its damnedest to live up to its name. Sounds of singing and drunken hilarity reverberate around the cavernous and sporadically lit interior of the ancient stone building, giving it a surreal atmosphere.\n\nCareful not to stumble into or step on a drunken patron, you...";
		site.leave_action = "leave the ancient crumbling city and continue your travels.";
		site.restricted = 1;
		site.tradingCoefficient = 1.91F;
		site.armorerSize = 0;
		worldSites.a(site);

		site = new Location( 6, 95, 29, "Fort Venture", "fortbylakeside", -1);
		site.restricted = 1;
		site.armorerSize = 3;
		site.musicHere = 112;
		site.allowedItemTypeSpawns.a(new Integer[] {118,206,304});
		site.marketType = 0;
		site.marketCondition = 144;
		// Copies main_picture as it stands now; this site never assigns main_picture itself.
		site.ruler_picture = site.main_picture;
		worldSites.a(site);

		site = new Location( 2, 99, 19, "Deadlake", "deadlake", -1);
		site.main_description = "You wonder how the village of "+site.name+" got its name, given that the lake in question is teeming with life, but the inhabitants you ask don't seem to know. That mystery aside, it seems an otherwise unremarkable place.\n\nYou decide to...";
		site.tavern_name = "The Red Rusalka";
		site.hasPackAnimals = true;
		site.tradingCoefficient = 1.65F;
		site.restricted = 1;
		worldSites.a(site);

		site = new Location( 1, 95, 3, "Grionti", "southerncoastcity", -1);
		site.tavern_name = "the Saints' March tavern";
		site.main_description = "%s is a coastal Imperial town with a relaxed but festive atmosphere. The streets are alive with music and bright colors, and even the beggars seem cleaner and cheerier than the ones you are used to seeing. You suspect the warm sunny weather does a lot for the disposition of the town's residents.\n\nTrying to avoid distractions, you...";
		site.main_picture = "sprites/town_grionti_new.png";
		site.ruler_picture = "sprites/ruler_town.png";
		site.tavern_picture = "sprites/tavern_grionti.png";
		site.market_name = "the Piazza";
		site.market_picture = "sprites/town_grionti_market.png";
		site.main_name = "the Promenade";
		site.musicHere = 105;
		site.hasLensmaker = true;
		site.armorerSize = 1;
		worldSites.a(site);

		site = new Location(2, 75, 4, "Ayanui", "desertvillage", -1);
		site.main_description = "%s is a desert village at an oasis. After refilling your water pouches, you decide to...";
		site.tavern_name = "The Mehanne";
		site.mapIconSprite = "desert_village";
		site.rulerType = 7;
		site.tavernType = 5;
		site.tavern_picture = "sprites/tavern_oasis.png";
		site.main_picture = "sprites/desert_village.png";
		site.market_picture = "sprites/store_desert.png";
		site.ruler_name = "old man Suyhan";
		site.restricted = 2;
		worldSites.a(site);

		site = new Location(1, 64, 3, "Enioch", "desertcity", -1);
		site.main_description = "%s is a coastal city. After refilling your water pouches, you decide to...";
		site.tavern_name = "The Big Calm";
		site.mapIconSprite = "desert_city";
		site.main_picture = "sprites/desert_city.png";
		site.market_picture = "sprites/desert_city_market.png";
		site.tavern_picture = "sprites/tavern_enioch.png";
		site.ruler_name = "the Nazi caliph";
		site.restricted = 2;
		worldSites.a(site);

		site = new Location(1, 60, 9, "Merembassa", "deserttown", -1);
		site.main_description = "%s is a coastal town. After refilling your water pouches, you decide to...";
		site.tavern_name = "The Wandering Company";
		site.mapIconSprite = "desert_town";
		site.tavern_picture = "sprites/tavern_oasis.png";
		site.main_picture = "sprites/desert_town.png";
		site.ruler_name = "the Commercial Council";
		site.restricted = 2;
		worldSites.a(site);

		site = new Location( 2, 104, 7, "Artahanna", "artahanna", -1);
		site.main_description = "%s is a community of farmers, situated off the main road from Auhert's Beacon to Grionti. It seems suspiciously peaceful and unremarkable, so you are naturally on alert for treachery. Encountering none, you decide to...";
		site.tavern_name = "Hanca's Head tavern";
		site.hasPackAnimals = true;
		worldSites.a(site);

		site = new Location( 2, 91, 11, "Hrok's Crossing", "hrokscrossing", -1);
		site.main_description = "According to a local legend, Hrok the Horrible was a warlord who had ages ago on this very spot built a bridge from the bones of his vanquished enemies. The inhabitants of %s seem very proud telling you this, so you decide not to speculate on the viability of such a structure nor inquire about its present whereabouts. Instead, you...";
		site.tavern_name = "The Black Cask";
		site.hasPackAnimals = true;
		site.tradingCoefficient = 1.52F;
		worldSites.a(site);

	}

	/**
	 * Copies the session settings into the party and sends the party, passed through the JSON
	 * helper, as "Final report". Runs even when the game is over, unlike writeRestartReport.
	 */
	static void writeFinalReport()
	{
		if (Game.currentWorldState != null) {
			Game.currentWorldState.playerParty.infobarOpen = InfoBar.isOpen;
			Game.currentWorldState.playerParty.musicOn = musicOn;
			Game.currentWorldState.playerParty.expanded = infoBarExpanded;
			Game.currentWorldState.playerParty.storyMode = storyModeOn;
			Game.currentWorldState.playerParty.gameVersion = Game.platform.getState();
			Game.currentWorldState.playerParty.numInfoBarStateChanges = Game.numInfoBarStateChanges;

			com.badlogic.gdx.utils.l json = new com.badlogic.gdx.utils.l();
			json.a(com.badlogic.gdx.utils.o.b_2.json);

			Game.platform.onMessage("Final report", json.a(Game.currentWorldState.playerParty),true);
		}
	}

	/**
	 * Performs the same settings copy as writeFinalReport, but only for a running game, and the
	 * party goes out as "Restart report".
	 */
	static void writeRestartReport()
	{
		if ((Game.currentWorldState != null) && !Game.currentWorldState.gameOver) {
			Game.currentWorldState.playerParty.infobarOpen = InfoBar.isOpen;
			Game.currentWorldState.playerParty.musicOn = musicOn;
			Game.currentWorldState.playerParty.expanded = infoBarExpanded;
			Game.currentWorldState.playerParty.storyMode = storyModeOn;
			Game.currentWorldState.playerParty.gameVersion = Game.platform.getState();
			Game.currentWorldState.playerParty.numInfoBarStateChanges = Game.numInfoBarStateChanges;

			com.badlogic.gdx.utils.l json = new com.badlogic.gdx.utils.l();
			json.a(com.badlogic.gdx.utils.o.b_2.json);

			Game.platform.onMessage("Restart report", json.a(Game.currentWorldState.playerParty),true);
		}
	}

	/**
	 * Integer division truncates toward zero, so this rounds down only for non-negative x: 17 with
	 * base 5 gives 15, but -7 gives -5. A base of 0 throws ArithmeticException.
	 */
	static int roundDownToMultiple(int x,int base)
	{
		return ((int) (x / base)) * base;
	}

	/**
	 * Passes x through the helper e(...), then applies the same integer rounding as
	 * roundDownToMultiple.
	 */
	static int roundDownFloatToMultiple(float x,int base)
	{

		return (com.badlogic.gdx.math.e.e(x) / base)*base;

	}

	/**
	 * Copies the session settings into the party. It sends the whole world state for event 0, and
	 * for event 1 only the first time ever, marking sentFirstExit and saving preferences so later
	 * runs skip it. Other event numbers only refresh the party fields.
	 */
	static void reportWorldEvent(int event)
	{
		if (currentWorldState != null) {

			currentWorldState.playerParty.infobarOpen = InfoBar.isOpen;
			currentWorldState.playerParty.musicOn = musicOn;
			currentWorldState.playerParty.expanded = infoBarExpanded;
			currentWorldState.playerParty.storyMode = storyModeOn;
			currentWorldState.playerParty.gameVersion = Game.platform.getState();
			currentWorldState.playerParty.numInfoBarStateChanges = Game.numInfoBarStateChanges;

			com.badlogic.gdx.utils.l json = new com.badlogic.gdx.utils.l();
			json.a(com.badlogic.gdx.utils.o.b_2.json);

			if (event == 0) {
				Game.platform.onMessage("World State by 10 taps", json.a(currentWorldState),false);
			}

			if ((event == 1) && !sentFirstExit) {
				Game.platform.onMessage("First exit", json.a(currentWorldState),true);
				sentFirstExit = true;
				savePreferences();
			}

		}
	}

	/**
	 * Builds a fresh combat copy of a character: hearts refilled to maxHearts, turn counters at 0
	 * and an empty combatConditions list. Fields not listed, such as experience and wonBattles,
	 * keep CharacterState's initial values.
	 */
	static CharacterState copyCharacter(CharacterState c) {

		CharacterState copy = new CharacterState();

		copy.backstory_id = c.backstory_id;
		copy.charClass = c.charClass;
		copy.faction = c.faction;
		copy.resolve = c.resolve;
		copy.hearts = c.maxHearts;
		copy.processedCombatConditionsOnTurn = 0;
		copy.lastTurnMoved = 0;
		copy.maxHearts = c.maxHearts;
		copy.name = c.name;
		copy.reflexes = c.reflexes;
		copy.status = c.status;
		copy.uniqueID = c.uniqueID;
		copy.abilityExplained = c.abilityExplained;
		copy.goalAttained = c.goalAttained;
		copy.goalProgress = c.goalProgress;
		copy.abilities = c.abilities;
		copy.level = c.level;
		copy.equippedWeapon = c.equippedWeapon;
		copy.equippedArmor = c.equippedArmor;
		copy.equippedOffhand = c.equippedOffhand;
		copy.combatConditions = new com.badlogic.gdx.utils.a_2<>();

		return copy;
	}

	/**
	 * Adds quest guests (when addGuests is set) to ts.characterStates, then copies of every party
	 * member whose status is not 2, so guests precede the party copies. Returns ts unchanged when
	 * no campaign is loaded.
	 */
	static TacticalState addQuestGuests(TacticalState ts, boolean addGuests, int encounterNum) {

		if (currentWorldState != null) {

			if (addGuests) {

				for (Quest q : currentWorldState.playerParty.activeQuests) {

					QuestStage t = q.getCurrentStage();
					if (t == null) continue;
					// A guest is added only when guestType is non-negative and a valid index into
					// guestNames.
					if ((t.guestType > -1) && (BattleUnit.guestNames.length > t.guestType)) {

						// Three skips apply: guest 69 when the party's activeConditions check
						// succeeds for 121 or 122, guest 55 in encounter 59, and quest type 29 at
						// stage type 42 unless the check succeeds for 105.
						if ((t.guestType == 69) && (currentWorldState.playerParty.activeConditions.a(Integer.valueOf(121),false) || currentWorldState.playerParty.activeConditions.a(Integer.valueOf(122),false))) {
							continue;
						}

						if ((t.guestType == 55) && (encounterNum == 59)) continue;

						if ((q.type == 29) && (t.type == 42) && !currentWorldState.playerParty.activeConditions.a(Integer.valueOf(105),false)) continue;

						BattleUnit guest = new BattleUnit(t.guestType,1);
						guest.name = Game.capitalize(BattleUnit.guestNames[t.guestType]);
						guest.questUniqueId = q.uniqueID;
						// Guests start with initiative 0 and carry questUniqueId from their quest.
						guest.initiative = 0;

						ts.characterStates.a(guest.toCharacterState());
					}
				}

			}

			for (CharacterState c : currentWorldState.playerParty.members) {
				if (c.status != 2) {
					CharacterState copy = copyCharacter(c);
					// Each copy draws reflexes from the helper with 1 and 80 for charClass 1, and
					// with 1 and 99 otherwise. In a puzzle every copy gets 99.
					copy.reflexes = com.badlogic.gdx.math.e.a(1,copy.charClass == 1 ? 80 : 99);
					if (ts.isPuzzle) copy.reflexes = 99;
					ts.characterStates.a(copy);
				}
			}

		}

		return ts;

	}

	/**
	 * Creates a battle. It sizes the grid, chooses terrain slots by mapType, then, up to 100
	 * times, lays out tiles and quest props until TacticalBoard.isPathOpen accepts the layout from
	 * the first free top-row tile. It then adds guests and the party, lines the party up on row 0,
	 * picks or generates the enemy party, places it by encounter rules and applies faction
	 * rewards. It needs currentWorldState with a playerParty.
	 */
	static TacticalState generateTacticalState(int mapType, int encounterType, int difficultyLevel,int victoryLocationId,int retreatLocationId)
	{

		TacticalState ts = new TacticalState();

		// The default grid is 8 wide by 9 high. narrowMapWidth, shortMapHeight and puzzles
		// (mapType 16) take off a column, a row or both.
		ts.mapWidth = 8;
		ts.mapHeight = 9;

		boolean isPuzzle = (mapType == 16);

		if (narrowMapWidth || isPuzzle) ts.mapWidth = 7;
		if (shortMapHeight || isPuzzle) ts.mapHeight = 8;

		int defaultTile = 1;

		// A terrain type and how many tiles of it to scatter; counts can drop during later
		// attempts.
		class TerrainSlot {
			int type;
			int count;
			public TerrainSlot(int t, int c) {
				type = t; count = c;
			}
		}

		com.badlogic.gdx.utils.a_2<TerrainSlot> tileAdds = new com.badlogic.gdx.utils.a_2<TerrainSlot>();

		// The default slots are some type 2, then type 7 when the party's world y is above 28 or
		// types 4 and 22 otherwise, then type 3, with more type 3 on mapType 4.
		tileAdds.a(new TerrainSlot(2,com.badlogic.gdx.math.e.a(0,3)));

		if (currentWorldState.playerParty.y > 28) {
			tileAdds.a(new TerrainSlot(7,com.badlogic.gdx.math.e.a(0,5)));
		} else {
			tileAdds.a(new TerrainSlot(4,com.badlogic.gdx.math.e.a(0,4)));
			tileAdds.a(new TerrainSlot(22,com.badlogic.gdx.math.e.a(0,2)));
		}

		if (mapType == 4) {
			tileAdds.a(new TerrainSlot(3,com.badlogic.gdx.math.e.a(3,12)));
		} else {
			tileAdds.a(new TerrainSlot(3,com.badlogic.gdx.math.e.a(0,5)));
		}

		// Puzzles start from base tile 34 with no slots; their bottom row is set to 31 inside the
		// attempt loop.
		if (isPuzzle) {
			tileAdds.d();
			defaultTile = 34;
		}

		// mapType 3 replaces the default slots with its own set; its bottom rows are turned into
		// type 5 in the attempt loop.
		if (mapType == 3) {
			tileAdds.d();
			if (currentWorldState.playerParty.y > 28) {
				tileAdds.a(new TerrainSlot(7,com.badlogic.gdx.math.e.a(0,3)));
			} else {
				tileAdds.a(new TerrainSlot(4,com.badlogic.gdx.math.e.a(0,3)));
			}

			tileAdds.a(new TerrainSlot(17,com.badlogic.gdx.math.e.a(5,10)));
			tileAdds.a(new TerrainSlot(18,com.badlogic.gdx.math.e.a(1,2)));
			tileAdds.a(new TerrainSlot(5,com.badlogic.gdx.math.e.a(3,8)));
		}

		// mapTypes 0, 34 and 25 and the 30, 31, 33, 35 group switch the base tile to 0 and use
		// their own slots.
		if (mapType == 0) {

			defaultTile = 0;
			tileAdds.d();
			tileAdds.a(new TerrainSlot(6,com.badlogic.gdx.math.e.a(0,5)));

		}

		if (mapType == 34) {

			defaultTile = 0;
			tileAdds.d();
			tileAdds.a(new TerrainSlot(6,com.badlogic.gdx.math.e.a(1,5)));
			tileAdds.a(new TerrainSlot(29,com.badlogic.gdx.math.e.a(2,2)));

		}

		if (mapType == 25) {

			defaultTile = 0;
			tileAdds.d();
			tileAdds.a(new TerrainSlot(19,com.badlogic.gdx.math.e.a(12,18)));
			tileAdds.a(new TerrainSlot(16,com.badlogic.gdx.math.e.a(3,8)));
			tileAdds.a(new TerrainSlot(15,com.badlogic.gdx.math.e.a(3,8)));

		}

		if ((mapType == 30) || (mapType == 33) || (mapType == 31) || (mapType == 35)) {

			defaultTile = 0;
			tileAdds.d();
			tileAdds.a(new TerrainSlot(6,com.badlogic.gdx.math.e.a(2,4)));
			tileAdds.a(new TerrainSlot(40,com.badlogic.gdx.math.e.a(3,6)));
			tileAdds.a(new TerrainSlot(1,com.badlogic.gdx.math.e.a(4,8)));

		}

		// These two groups use a different base tile (9 or 8) with one scattered type. The third
		// id of each group scatters far more: 8 to 22 or 6 to 16.
		if ((mapType == 23) || (mapType == 29) || (mapType == 15)) {

			tileAdds.d();
			int lower = 3;
			int upper = 12;

			if (mapType == 15) {
				lower = 8;
				upper = 22;
			}

			tileAdds.a(new TerrainSlot(11,com.badlogic.gdx.math.e.a(lower,upper)));
			defaultTile = 9;

		}

		if ((mapType == 22) || (mapType == 28) || (mapType == 14)) {

			tileAdds.d();
			int lower = 1;
			int upper = 5;

			if (mapType == 14) {
				lower = 6;
				upper = 16;
			}

			tileAdds.a(new TerrainSlot(10,com.badlogic.gdx.math.e.a(lower,upper)));
			defaultTile = 8;

		}

		// break up adjacent blocking tiles in the second row on these maps
		boolean breakUpWalls = false;

		// Maps with breakUpWalls get a pass after scattering that thins out blocking tiles in row
		// 1. mapTypes 9 and 20 match two branches; the later branch calls d() on tileAdds again
		// and adds its own counts, which are the ones in effect.
		if ((mapType == 5) || (mapType == 9)) {

			breakUpWalls = true;
			tileAdds.d();
			tileAdds.a(new TerrainSlot(4,com.badlogic.gdx.math.e.a(10,16)));
			tileAdds.a(new TerrainSlot(22,com.badlogic.gdx.math.e.a(0,4)));
			tileAdds.a(new TerrainSlot(3,com.badlogic.gdx.math.e.a(1,4)));

		}

		if ((mapType == 19) || (mapType == 20) || (mapType == 21)) {

			breakUpWalls = true;
			tileAdds.d();
			tileAdds.a(new TerrainSlot(7,com.badlogic.gdx.math.e.a(10,20)));
			tileAdds.a(new TerrainSlot(3,com.badlogic.gdx.math.e.a(1,4)));

		}

		if (mapType == 9) {

			breakUpWalls = true;
			tileAdds.d();
			tileAdds.a(new TerrainSlot(4,com.badlogic.gdx.math.e.a(10,14)));
			tileAdds.a(new TerrainSlot(22,com.badlogic.gdx.math.e.a(0,4)));
			tileAdds.a(new TerrainSlot(3,com.badlogic.gdx.math.e.a(3,12)));

		}

		if (mapType == 20) {

			breakUpWalls = true;
			tileAdds.d();
			tileAdds.a(new TerrainSlot(7,com.badlogic.gdx.math.e.a(8,18)));
			tileAdds.a(new TerrainSlot(3,com.badlogic.gdx.math.e.a(3,12)));

		}

		if ((mapType == 8) || (mapType == 17) || (mapType == 18)) {

			breakUpWalls = true;
			tileAdds.d();
			tileAdds.a(new TerrainSlot(4,com.badlogic.gdx.math.e.a(2,6)));
			tileAdds.a(new TerrainSlot(22,com.badlogic.gdx.math.e.a(2,6)));
			tileAdds.a(new TerrainSlot(2,com.badlogic.gdx.math.e.a(8,16)));

		}

		if (mapType == 24) {

			// The base tile and the slot type come from f() calls on a list of types 1, 12, 13 and
			// 14, with a c(...) call on the chosen base in between. The single slot has count 36
			// and is laid out by the diagonal rule in the attempt loop rather than by scattering.
			com.badlogic.gdx.utils.a_2<Integer> marketTiles = new com.badlogic.gdx.utils.a_2<Integer>();
			marketTiles.a(new Integer[] {1, 12, 13, 14});
			defaultTile = marketTiles.f();
			marketTiles.c(defaultTile,false);
			tileAdds.d();
			tileAdds.a(new TerrainSlot(marketTiles.f(),36));

		}

		// Tiles are created column by column, x outer and y inner. The attempt loop below resets
		// each tile's type, so this step only creates the objects.
		for (int x = 0; x < ts.mapWidth; x++) {
			for (int y = 0; y < ts.mapHeight; y++) {
				TacticalTileState tile = new TacticalTileState();
				tile.x = x;
				tile.y = y;
				tile.type = defaultTile;
				ts.tileStates.a(tile);
			}
		}

		// Encounters 75 and 76 and the arena (11) force a non-epic battle; 51 and 58 force an epic
		// one.
		if ((encounterType == 75) || (encounterType == 76)) ts.forceNotEpic = true;

		if (encounterType == 51) ts.forceEpic = true;
		if (encounterType == 58) ts.forceEpic = true;

		boolean addQuestGuests = true;
		boolean addQuestProps = true;

		// The arena gets neither quest guests nor quest props.
		if (encounterType == 11) {
			addQuestGuests = false;
			addQuestProps = false;
			ts.forceNotEpic = true;
		}

		int cnt = 0;
		// The two path columns are midCol and midCol + 1, with midCol taken once from width / 2
		// plus the helper's value for -2 and 1. Example: width 8 with -1 gives columns 3 and 4.
		int midCol = (ts.mapWidth / 2)+com.badlogic.gdx.math.e.a(-2,1);

		TacticalTileState start = null;

		do {

			// Each attempt rebuilds the layout from scratch; cnt also drives the slot shrinking
			// below.
			cnt++;

			for (TacticalTileState tile : ts.tileStates) {

				tile.type = defaultTile;

				if (isPuzzle && (tile.y == (ts.mapHeight - 1))) {
					tile.type = 31;
				}

				// Encounters 57, 53 and 54 mark a single tile on the bottom row: the left corner
				// for 57 and 53 (types 23 and 20), or the column five from the right for 54.
				if (encounterType == 57) {
					if ((tile.x == 0) && (tile.y == (ts.mapHeight - 1))) tile.type = 23;
				} else if (encounterType == 53) {
					if ((tile.x == 0) && (tile.y == (ts.mapHeight - 1))) tile.type = 20;
				} else if (encounterType == 54) {
					if ((tile.x == (ts.mapWidth - 5)) && (tile.y == (ts.mapHeight - 1))) tile.type = 20;
				}

				if (mapType == 3) {
					// Encounter 56 fills the top row with type 5 and about half of the second row
					// (each tile where Math.random() < 0.5). Other mapType 3 battles do the same
					// to the bottom two rows, sparing a bottom tile already set to 23.
					if (encounterType == 56) {

						if (tile.y == 0) {
							tile.type = 5;
						}

						if ((tile.y == 1) && (Math.random() < 0.5)) {
							tile.type = 5;
						}

					} else {

						if ((tile.y == (ts.mapHeight - 1)) && (tile.type != 23)) {
							tile.type = 5;
						}

						if ((tile.y == (ts.mapHeight - 2)) && (Math.random() < 0.5)) {
							tile.type = 5;
						}
					}
				}

				// Off the path columns only mapType 11 changes anything: rows 2 through height - 3
				// become type 2, and the rest of the loop body is skipped.
				if ((tile.x != midCol) && (tile.x != midCol + 1)) {
					if ((mapType == 11) && (tile.y > 1) && (tile.y < ts.mapHeight - 2)) {
						tile.type = 2;
					}
					continue;
				}

				// the two middle columns form a path through the map
				if ((mapType == 7) || (mapType == 28) || (mapType == 29)) {
					// On these maps the path is 37 on the left column and 38 on the right, while a
					// marker of type 20 becomes 21 instead.
					if (tile.type == 20) {
						tile.type = 21;
					} else {
						tile.type = 37;
						if (tile.x == (midCol + 1)) tile.type = 38;
					}
				}
				// mapType 11 paves the path with type 5, again turning a 20 marker into 21;
				// mapType 35 makes the path type 19.
				if (mapType == 11) {
					if (tile.type == 20) {
						tile.type = 21;
					} else {
						tile.type = 5;
					}
				}

				if (mapType == 35) {
					tile.type = 19;
				}

			}

			for (TerrainSlot slot : tileAdds) {

				if (mapType == 24) {

					// split the map diagonally
					int diagOrigin = com.badlogic.gdx.math.e.a(3,ts.mapHeight - 4);

					// Each slot draws its own diagOrigin and side. On the left side, a tile with y
					// above diagOrigin + x / 2 (integer division) takes the slot type, and a tile
					// exactly on the line becomes 1. Example: diagOrigin 4 and x 3 give a line at
					// 5, so y 6 and up change. The right side uses diagOrigin - ceil(x / 2), so x
					// 3 gives a line at 2.
					boolean leftSide = false;
					if (Math.random() <= 0.5) {
						leftSide = true;
					}

					for (TacticalTileState tile : ts.tileStates) {

						boolean add = false;
						boolean diag = false;

						if (leftSide) {
							if (tile.y > diagOrigin + (tile.x/2)) {
								add = true;
							} else if (tile.y == diagOrigin + (tile.x/2)) {
								diag = true;
							}
						}

						if (!leftSide) {
							if (tile.y > diagOrigin - Math.ceil(tile.x / 2.0F)) {
								add = true;
							} else if (tile.y == diagOrigin - Math.ceil(tile.x / 2.0F)) {
								diag = true;
							}
						}

						if (add) {
							tile.type = slot.type;
						} else if (diag) {
							tile.type = 1;
						}
					}

				} else {

					// Each placement keeps trying tiles from the f() call on tileStates until one
					// is on an interior row (neither first nor last) and still the base tile.
					int placed = 0;

					while (placed < slot.count) {

						int tries = 0;
						while (true) {
							tries++;
							TacticalTileState tile = ts.tileStates.f();
							if ((tile.y > 0) && (tile.y < ts.mapHeight - 1) && (tile.type == defaultTile)) {
								tile.type = slot.type;
							} else {
								// After slot.count * 10 tries the placement is counted without
								// changing a tile, so crowded maps end up with fewer tiles of that
								// type than count. A count of 3 allows up to 30 tries per
								// placement.
								if (tries < slot.count * 10) {
									continue;
								}
							}
							placed++;
							break;
						}
					}

				}

			}

			// Walks row 1 in x order, the order in which the tiles were created. A blocking tile
			// right after another blocking tile reverts to the base tile, and the check restarts
			// from the reverted tile, so three blocking tiles in a row become blocking, base,
			// blocking. Types past the end of walkableTable count as not blocking.
			if (breakUpWalls) {

				com.badlogic.gdx.utils.a_2<TacticalTileState> hasBlock = new com.badlogic.gdx.utils.a_2<TacticalTileState>();
				for (TacticalTileState tile : ts.tileStates) {
					if (tile.y == 1) hasBlock.a(tile);
				}
				boolean blocked = false;

				for (TacticalTileState tile : hasBlock) {
					if (blocked) {
						if ((tile.y < 2) && (BoardTile.walkableTable.length > tile.type) && !BoardTile.walkableTable[tile.type]) {
							tile.type = defaultTile;
						}
						blocked = false;
					}
					blocked = ((BoardTile.walkableTable.length > tile.type) && !BoardTile.walkableTable[tile.type]);
				}
			}

			// 100 / cnt drops below 2 from attempt 51 on (100 / 51 = 1). After that, every slot
			// count above 1 loses one per attempt, making an open path more likely as attempts run
			// out.
			int diff = 100 / cnt;

			if (diff < 2) {

				for (TerrainSlot slot : tileAdds) {

					if (slot.count > 1) slot.count--;

				}

			}

			// Encounter 68 puts six type 41 tiles at fixed coordinates; its enemies are placed at
			// fixed cells further down as well.
			if (encounterType == 68) {
				for (TacticalTileState tile : ts.tileStates) {
					if (((tile.x == 0) && (tile.y == 3))
							|| ((tile.x == 6) && (tile.y == 4))
							|| ((tile.x == 6) && (tile.y == 6))
							|| ((tile.x == 0) && (tile.y == 5))
							|| ((tile.x == 2) && (tile.y == 7))
							|| ((tile.x == 4) && (tile.y == 7))) {
						tile.type = 41;
					}
				}
			}

			// These encounters build a right-hand edge of type 2: the last column over rows 0 to
			// height - 2, and the next column over rows 0 to height - 3. mapType 33 first resets a
			// right-side block to type 1 (keeping type 40) and then turns any type 2 on row 0 back
			// to 1; encounters 65 and 66 add a third partial column.
			if ((encounterType == 60) || (mapType == 33) || (encounterType == 65) || (encounterType == 66)) {
				for (TacticalTileState tile : ts.tileStates) {
					if ((mapType == 33) && ( (tile.x >= ts.mapWidth-3) || ( (tile.y > 0) && (tile.y < (ts.mapHeight-1)) && (tile.x >= ts.mapWidth-4)) ) && (tile.type != 40)) {
						tile.type = 1;
					}
					if (((tile.x == ts.mapWidth - 1) && (tile.y > -1) && (tile.y < (ts.mapHeight-1))) || ((tile.x == ts.mapWidth - 2) && (tile.y > -1) && (tile.y < (ts.mapHeight-2)))) {
						tile.type = 2;
					}
					if (((encounterType == 65) || (encounterType == 66)) && ((tile.x == ts.mapWidth - 3) && (tile.y > 1) && (tile.y < (ts.mapHeight-3)))) {
						tile.type = 2;
					}
					if ((mapType == 33) && (tile.y == 0) && (tile.type == 2)) {
						tile.type = 1;
					}
				}
			}

			// The prop counters restart each attempt because the props are placed again on the
			// freshly reset tiles.
			ts.numCargo = 0;
			ts.numPrisoners = 0;

			// quest props are placed on the first row next to each other
			if (addQuestProps) {

				boolean addCart = false;
				// A cart (type 35) is added for quest 33 at stage 54 or for quest 37 at stage 76.
				if (currentWorldState.playerParty.isActiveQuest(33) && currentWorldState.playerParty.isActiveQuestStage(54)) addCart = true;
				if (currentWorldState.playerParty.isActiveQuest(37) && currentWorldState.playerParty.isActiveQuestStage(76)) addCart = true;

				if (addCart && addQuestProps) {
					for (TacticalTileState tile : ts.tileStates) {
						// Each top-row prop takes column numCargo + numPrisoners, so props fill
						// row 0 from the left: a cart at x 0, then a captive at x 1. The underlay
						// keeps the base tile beneath the prop.
						if ((tile.x == (ts.numCargo + ts.numPrisoners)) && (tile.y == 0)) {
							tile.type = 35;
							ts.numCargo++;
							tile.underlayType = defaultTile;
							break;
						}
					}
				}

				// Quest 38 at stage type 83 and quest 40 at stage type 88 add carts of type 36 and
				// 42; puzzles skip both.
				if (currentWorldState.playerParty.isActiveQuest(38) && !isPuzzle && (currentWorldState.playerParty.getActiveQuestByQuestType(38).getCurrentStage().type == 83)) {
					for (TacticalTileState tile : ts.tileStates) {
						if ((tile.x == (ts.numCargo + ts.numPrisoners)) && (tile.y == 0)) {
							tile.type = 36;
							ts.numCargo++;
							tile.underlayType = defaultTile;
							com.badlogic.gdx.g.a.a("hl_","Cart with smuggled merchandise will be on tile "+tile.x+", "+tile.y);
							break;
						}
					}
				}

				if (currentWorldState.playerParty.isActiveQuest(40) && !isPuzzle && (currentWorldState.playerParty.getActiveQuestByQuestType(40).getCurrentStage().type == 88)) {
					for (TacticalTileState tile : ts.tileStates) {
						if ((tile.x == (ts.numCargo + ts.numPrisoners)) && (tile.y == 0)) {
							tile.type = 42;
							ts.numCargo++;
							tile.underlayType = defaultTile;
							break;
						}
					}
				}

				boolean addCaptive = false;
				// Quest 36 at stage 16 adds a captive (type 28) when the activeConditions check
				// succeeds for 121 or 122. Encounter 59 adds a prisoner of type 24 to the prop row
				// the same way.
				if (currentWorldState.playerParty.isActiveQuest(36) && currentWorldState.playerParty.isActiveQuestStage(16) && ( (currentWorldState.playerParty.activeConditions.a(Integer.valueOf(122),false)) || (currentWorldState.playerParty.activeConditions.a(Integer.valueOf(121),false)) )) addCaptive = true;
				if (addCaptive) {
					for (TacticalTileState tile : ts.tileStates) {
						if ((tile.x == (ts.numCargo + ts.numPrisoners)) && (tile.y == 0)) {
							tile.type = 28;
							ts.numPrisoners++;
							tile.underlayType = defaultTile;
							break;
						}
					}
				}

				// These encounters put one marker at a fixed cell instead of on the prop row, so
				// they do not move the start column.
				if (encounterType == 64) {
					for (TacticalTileState tile : ts.tileStates) {
						if ((tile.x == 0) && (tile.y == ts.mapHeight-1)) {
							tile.type = 27;
							tile.underlayType = defaultTile;
							break;
						}
					}
				}

				if (encounterType == 59) {
					for (TacticalTileState tile : ts.tileStates) {
						if ((tile.x == (ts.numCargo + ts.numPrisoners)) && (tile.y == 0)) {
							tile.type = 24;
							ts.numPrisoners++;
							tile.underlayType = defaultTile;
							break;
						}
					}
				}

				if (encounterType == 60) {
					for (TacticalTileState tile : ts.tileStates) {
						if ((tile.x == ts.mapWidth - 2) && (tile.y == 1)) {
							tile.type = 25;
							tile.underlayType = defaultTile;
							break;
						}
					}
				}

				if ((encounterType == 65) || (encounterType == 66)) {
					for (TacticalTileState tile : ts.tileStates) {
						if ((tile.x == ts.mapWidth - 4) && (tile.y == 6)) {
							tile.type = 28;
							tile.underlayType = defaultTile;
							break;
						}
					}
				}

				// Encounters 61 and 62 use underlay 5 instead of the base tile. This loop has no
				// break, although only one cell matches.
				if ((encounterType == 61) || (encounterType == 62)) {
					for (TacticalTileState tile : ts.tileStates) {
						if ((tile.x == ts.mapWidth - 4) && (tile.y == ts.mapHeight-3)) {
							tile.type = 26;
							tile.underlayType = 5;
						}
					}
				}
			}

			// The path check starts from the first row-0 column after the props; start is null if
			// the props fill the whole row.
			start = null;
			for (TacticalTileState tile : ts.tileStates) {
				if ((tile.x == ts.numCargo + ts.numPrisoners)
						&& (tile.y == 0)) {
					start = tile;
					break;
				}
			}

		} while ((cnt < 100) && !TacticalBoard.isPathOpen(ts.tileStates, start));

		// Reached when a layout passes the path check, or after 100 attempts, in which case the
		// last layout is kept anyway. Tiles whose BoardTile reports underlayMode -2 get the base
		// tile as their underlay.
		for (TacticalTileState underlay : ts.tileStates) {
			BoardTile b = new BoardTile(underlay.type);
			if (b.underlayMode == -2) {
				underlay.underlayType = defaultTile;
			}
		}

		// Guests and the party are added only now, after the tile layout is final.
		ts = addQuestGuests(ts,addQuestGuests,encounterType);

		if (encounterType == 11) {

			for (int ch = 0; ch < ts.characterStates.b; ch++) {
				// Arena tier 6 dresses every party member in a pilgrim costume: 210 for charClass
				// 2 and 209 for the rest.
				if ((ts.characterStates.a(ch).faction == 1) && (currentWorldState.playerParty.arenaTier == 6)) {
					CharacterState c = ts.characterStates.a(ch);
					if (c.charClass == 2) {
						c.equippedArmor = 210;
					} else {
						c.equippedArmor = 209;
					}
				}
			}

		}

		int nextX = ts.numPrisoners + ts.numCargo;

		// line up the party on the first row, ordered by class
		for (int i = 0; i <= 3; i++) {
			// Party members go on row 0 from the first column after the props, grouped by class in
			// four passes: other classes first, then charClass 1, 2 and 0. Example with two props
			// and members of classes 0, 1 and 2: class 1 at x 2, class 2 at x 3, class 0 at x 4.
			for (CharacterState c : ts.characterStates) {
				if ((c.faction == 1) && (
					((c.charClass == 1) && (i == 1))
					|| ((c.charClass == 2) && (i == 2))
					|| ((c.charClass == 0) && (i == 3))
					|| ((i == 0) && (c.charClass != 1) && (c.charClass != 0) && (c.charClass != 2))
				)) {
					c.x = nextX++;
					c.y = 0;
				}
			}
		}

		// Difficulty -1 means the level is derived from party strength. Each lower threshold also
		// passes the higher ones, giving 4 at 60 or more, 3 for 40 to 59, 2 for 20 to 39 and 1
		// below 20. Example: strength 35 goes from 0 to 3 and then to 2.
		if (difficultyLevel == -1) {
			difficultyLevel = 0;
			int strength = currentWorldState.playerParty.getPartyStrength();

			if (strength >= 60) difficultyLevel = Math.max(-1, 4);
			if (strength < 60) difficultyLevel = Math.max(difficultyLevel - 1, 3);
			if (strength < 40) difficultyLevel = Math.max(difficultyLevel - 1, 2);
			if (strength < 20) difficultyLevel = Math.max(difficultyLevel - 1, 1);

		}

		com.badlogic.gdx.utils.a_2<CharacterState> enemyParty;

		// The arena draws an enemy party for one tier above the party's arenaTier. Other battles
		// use createEncounter, with an encounterType of -1 replaced by the entry of
		// PartyGenerator.unitTypeIds at the helper's index.
		if (encounterType == 11) {
			int maxArenaTier = currentWorldState.playerParty.arenaTier + 1;
			enemyParty = PartyGenerator.createEnemyParty(maxArenaTier);
		} else {
			enemyParty = PartyGenerator.createEncounter(encounterType == -1 ? PartyGenerator.unitTypeIds[com.badlogic.gdx.math.e.a(0,PartyGenerator.unitTypeIds.length-1)] : encounterType, difficultyLevel);
		}

		if (encounterType == 11) {

			// Arena tier 8 replaces old 15 and 16 tiles with 0, then turns the three middle rows
			// into 15 except the middle three columns, which become 0 or, half the time, 19. On
			// the 8 by 9 grid these are rows 3 to 5 and columns 3 to 5.
			if (currentWorldState.playerParty.arenaTier == 8) {

				for (int i = 0; i < ts.tileStates.b; i++) {
					TacticalTileState t = ts.tileStates.a(i);

					if ((t.type == 15) || (t.type == 16)) {
						t.type = 0;
					}

					if ((t.y == (ts.mapHeight / 2) - 1)
							|| (t.y == ts.mapHeight / 2)
							|| (t.y == (ts.mapHeight / 2) + 1)) {
						t.type = 15;

						if (
							(t.x == (ts.mapWidth / 2))
							|| (t.x == (ts.mapWidth / 2) - 1)
							|| (t.x == (ts.mapWidth / 2) + 1)
						) {
							t.type = 0;
							if (Math.random() < 0.5) {
								t.type = 19;
							}
						}
					}

				}
			}

			// Arena tier 9 moves the second half of the enemy party onto row 0 from x 0 and marks
			// them alreadyPlaced; with 6 enemies, indices 3 to 5 go to x 0, 1 and 2. It also moves
			// the party to the middle row starting at width / 2 - 1 and makes the middle three
			// rows 0 or 19.
			if (currentWorldState.playerParty.arenaTier == 9) {

				int x = 0;

				for (int i = enemyParty.b / 2; i < enemyParty.b; i++) {
					CharacterState c = enemyParty.a(i);
					c.y = 0;
					c.x = x;
					c.alreadyPlaced = true;
					x++;
				}

				x = (ts.mapWidth / 2)-1;
				for (int ch = 0; ch < ts.characterStates.b; ch++) {
					if (ts.characterStates.a(ch).faction == 1) {
						CharacterState c = ts.characterStates.a(ch);
						c.y = ts.mapHeight / 2;
						c.x = x;
						x++;
					}
				}

				for (int i = 0; i < ts.tileStates.b; i++) {
					TacticalTileState t = ts.tileStates.a(i);

					if (
						(t.y == (ts.mapHeight / 2) - 1)
						|| (t.y == ts.mapHeight / 2)
						|| (t.y == (ts.mapHeight / 2) + 1)
					) {
						t.type = 0;
						if (Math.random() < 0.5) {
							t.type = 19;
						}
					}
				}

			}

		}

		if (encounterType == 68) {

			// Encounter 68 places up to five enemies at fixed cells; any beyond the fifth are not
			// added to the battle.
			for (int ch = 0; ch < enemyParty.b; ch++) {
				if (ch == 0) {
					CharacterState c = enemyParty.a(ch);
					c.x = 0;
					c.y = 4;
					ts.characterStates.a(c);
				}

				if (ch == 1) {
					CharacterState c = enemyParty.a(ch);
					c.x = 4;
					c.y = 2;
					ts.characterStates.a(c);
				}

				if (ch == 2) {
					CharacterState c = enemyParty.a(ch);
					c.x = 6;
					c.y = 5;
					ts.characterStates.a(c);
				}

				if (ch == 3) {
					CharacterState c = enemyParty.a(ch);
					c.x = 3;
					c.y = 1;
					ts.characterStates.a(c);
				}

				if (ch == 4) {
					CharacterState c = enemyParty.a(ch);
					c.x = 3;
					c.y = 7;
					ts.characterStates.a(c);
				}
			}

		} else if (encounterType == 67) {

			// Encounter 67 does the same with four fixed cells.
			for (int ch = 0; ch < enemyParty.b; ch++) {
				if (ch == 0) {
					CharacterState c = enemyParty.a(ch);
					c.x = 3;
					c.y = 4;
					ts.characterStates.a(c);
				}

				if (ch == 1) {
					CharacterState c = enemyParty.a(ch);
					c.x = 2;
					c.y = 2;
					ts.characterStates.a(c);
				}

				if (ch == 2) {
					CharacterState c = enemyParty.a(ch);
					c.x = 4;
					c.y = 2;
					ts.characterStates.a(c);
				}

				if (ch == 3) {
					CharacterState c = enemyParty.a(ch);
					c.x = 5;
					c.y = 1;
					ts.characterStates.a(c);
				}
			}

		} else if (encounterType == 71) {

			// Encounter 71 scatters enemies. Blocked tiles are collected first; then each enemy
			// gets up to 20 draws, x from the helper with 2 and width - 1 and y with 3 and height
			// - 2, until a draw avoids every taken cell.
			com.badlogic.gdx.utils.a_2<MapCoords> solidTiles = new com.badlogic.gdx.utils.a_2<MapCoords>();

			for (TacticalTileState t : ts.tileStates) {
				if (!BoardTile.walkableTable[t.type]) {
					solidTiles.a(new MapCoords(t.x,t.y));
				}
			}

			// scatter the enemies on free tiles
			for (int ch = 0; ch < enemyParty.b; ch++) {

				CharacterState c = enemyParty.a(ch);

				int tx = 0;
				int ty = 0;
				boolean allClear = false;
				int tries = 0;

				while (!allClear && (tries < 20)) {
					tries++;
					tx = com.badlogic.gdx.math.e.a(2,(ts.mapWidth-1));
					ty = com.badlogic.gdx.math.e.a(3,(ts.mapHeight-2));
					if (solidTiles.b > 0) {
						allClear = true;
						for (int i = 0; i < solidTiles.b; i++) {
							MapCoords coords = solidTiles.a(i);
							if ((coords.x == tx) && (coords.y == ty)) allClear = false;
						}
					} else {
						allClear = true;
					}
				}

				// An enemy whose 20 draws all hit taken cells is left out of the battle. Each
				// placed enemy marks its cell as taken for the enemies after it.
				if (allClear) {
					solidTiles.a(new MapCoords(tx,ty));
					c.x = tx;
					c.y = ty;
					ts.characterStates.a(c);
				}
			}

			// Tiles under any charClass 84 unit become type 39, with the base tile as underlay.
			for (int i = 0; i < ts.tileStates.b; i++) {
				TacticalTileState t = ts.tileStates.a(i);
				for (int ii = 0; ii < ts.characterStates.b; ii++) {
					CharacterState c = ts.characterStates.a(ii);
					if ((c.charClass == 84) && ((c.x == t.x) && (c.y == t.y))) {
						t.type = 39;
						t.underlayType = defaultTile;
					}
				}
			}

		} else {

			// place the enemies on the last row
			enemyParty.e();

			// After the e() call on enemyParty, default placement fills the bottom row from the
			// right corner leftward, skipping alreadyPlaced enemies, and every enemy is added to
			// the battle. With width 8 and 10 enemies, indices 0 to 7 take x 7 down to 0, and
			// indices 8 and 9 get x -1 and -2.
			for (int e = 0; e < enemyParty.b; e++) {
				CharacterState c = enemyParty.a(e);
				if (!c.alreadyPlaced) {
					c.x = ts.mapWidth - 1 - e;
					c.y = ts.mapHeight - 1;
				}

				ts.characterStates.a(c);
			}

			long tm = System.currentTimeMillis();

			// enemies that did not fit on the last row take the free walkable tile closest to the far corner
			for (int e = 0; e < enemyParty.b; e++) {

				CharacterState c = enemyParty.a(e);
				boolean placed = false;

				// An x beyond the grid is pulled back to the last column. A negative x marks an
				// enemy that did not fit; it is moved to the first walkable free tile, scanning
				// rows upward from the bottom and columns from right to left.
				if (c.x > (ts.mapWidth - 1)) c.x = ts.mapWidth - 1;

				if (c.x < 0) {
					for (int y = ts.mapHeight - 1; y >= 0; y--) {
						for (int x = ts.mapWidth - 1; x >= 0; x--) {

							for (int i = 0; i < ts.tileStates.b; i++) {
								TacticalTileState tile = ts.tileStates.a(i);

								if ((tile.x != x) || (tile.y != y) || (tile.type >= BoardTile.walkableTable.length) || !BoardTile.walkableTable[tile.type]) {
									continue;
								}

								boolean occupied = false;
								for (int e2 = 0; e2 < ts.characterStates.b; e2++) {
									if ((ts.characterStates.a(e2).x == tile.x) && (ts.characterStates.a(e2).y == tile.y)) {
										occupied = true;
									}
								}

								if (!occupied) {
									c.x = tile.x;
									c.y = tile.y;
									placed = true;
								}

								// For each cell the scan stops at the first walkable tile with
								// those coordinates, free or not, and moves on to the next column.
								// An enemy that finds nothing keeps its negative x.
								break;
							}

							if (placed) break;
						}

						if (placed) break;
					}
				}

			}

		}

		ts.mapType = mapType;
		ts.isPuzzle = isPuzzle;

		// Victory and retreat location types are stored only when positive; otherwise
		// TacticalState's own values stay.
		if (victoryLocationId > 0) {
			ts.victoryLocationStateType = victoryLocationId;
		}

		if (retreatLocationId > 0) {
			ts.retreatLocationStateType = retreatLocationId;
		}

		return applyFactionBonuses(ts);

	}

	/**
	 * Each faction 3 unit with a stat block adds to the battle rewards: money from the helper over
	 * intelligence and charisma, loot over strength and dexterity, supplies over wisdom and
	 * constitution, and reputation equal to luck. Loot and money are then scaled by 1.75 and
	 * supplies by 1.25, while reputation is not scaled. Example: a loot total of 20 becomes 35.
	 */
	static TacticalState applyFactionBonuses(TacticalState ts)
	{

		StatBlock stats = null;

		// enemies add their rewards to the battle
		for (CharacterState c : ts.characterStates) {
			if (c.faction == 3) {

				stats = null;
				// charClass indexes BattleUnit.statBlocks; classes past its end contribute
				// nothing.
				if (c.charClass < BattleUnit.statBlocks.length) {
					stats = BattleUnit.statBlocks[c.charClass];
				}

				if (stats != null) {
					int money_reward_points_bad = com.badlogic.gdx.math.e.a(stats.intelligence,stats.charisma);
					int loot_reward_points_bad = com.badlogic.gdx.math.e.a(stats.strength,stats.dexterity);
					int supplies_reward_points_bad = com.badlogic.gdx.math.e.a(stats.wisdom,stats.constitution);
					int reputation_reward_points_bad = stats.luck;

					ts.loot_reward = loot_reward_points_bad + ts.loot_reward;
					ts.supplies_reward = supplies_reward_points_bad + ts.supplies_reward;
					ts.reputation_reward = reputation_reward_points_bad + ts.reputation_reward;
					ts.money_reward = money_reward_points_bad + ts.money_reward;
				}
			}
		}

		ts.loot_reward *= 1.75f;
		ts.money_reward *= 1.75f;
		ts.supplies_reward *= 1.25f;

		return ts;

	}

	/**
	 * Fills all three slots from resolveSlotItem using the CombatRules group numbers 901 for the
	 * weapon, 902 for armor and 903 for the shield, and returns the same character.
	 */
	static CharacterState equipDefaultItems(CharacterState c)
	{
		c.equippedWeapon = c.resolveSlotItem(901).id;
		c.equippedArmor = c.resolveSlotItem(902).id;
		c.equippedOffhand = c.resolveSlotItem(903).id;
		return c;
	}

	/**
	 * Plays only when sound is on and soundEffect is non-null.
	 */
	static void playSoundEffect() {
		if (soundOn) {
			if (soundEffect != null) soundEffect.a();
		}
	}

	/**
	 * Applies the same gate as playSoundEffect, to loopingSound.
	 */
	static void playLoopingSound() {
		if (soundOn) {
			if (loopingSound != null) loopingSound.a();
		}
	}

	/**
	 * Returns null instead of throwing for any text that Integer.parseInt rejects, including null,
	 * surrounding spaces and values beyond the int range such as 3000000000; "+12" parses to 12.
	 */
	static Integer parseIntOrNull(String number) {
		Integer myNum = null;
		try {
			myNum = Integer.parseInt(number);
		} catch(NumberFormatException nfe) {
		}
		return myNum;
	}

	/**
	 * Builds a new list and appends each element only when the lookup a(n, false) on the new list
	 * fails. The input is left untouched, and first occurrences keep their order.
	 */
	static com.badlogic.gdx.utils.a_2<Integer> dedupeIntegers(com.badlogic.gdx.utils.a_2<Integer> array)
	{
		com.badlogic.gdx.utils.a_2<Integer> newArray = new com.badlogic.gdx.utils.a_2<Integer>();

		for (int i = 0; i < array.b; i++) {
			Integer n = array.a(i);
			if (!newArray.a(n,false)) {
				newArray.a(n);
			}
		}

		return newArray;

	}

	/**
	 * Only delegates to the superclass.
	 */
	@Override
	public void b()
	{

		super.b();

	}

	/**
	 * Saves whichever of the world and tactical states is present, then makes the d() call on the
	 * two sounds, the music track, batch and the two Venice fonts. The sounds and music are
	 * null-checked, but batch and the fonts are not, so a() must have run first.
	 */
	@Override
	public void e() {

		if (currentWorldState != null) saveWorldState();

		if (currentTacticalState != null) saveTacticalState();

		if (soundEffect != null) soundEffect.d();
		if (loopingSound != null) loopingSound.d();

		if (currentMusic != null) currentMusic.d();

		batch.d();
		veniceFont.d();
		veniceShadowFont.d();

	}

}
