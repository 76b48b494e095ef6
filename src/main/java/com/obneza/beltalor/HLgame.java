/*
 * Holds the game's shared static state and the libGDX Game entry point that sets it up. create()
 * uses the screen size to choose layout width, asset resolution and tightness, then loads
 * preferences and builds the fonts, label styles and scroll pane style. It then restores a saved
 * campaign, plus the saved battle when that campaign is still running, fills the world location
 * list and quest type table, and opens MainMenuScreen. Campaign and battle progress live in
 * currentWorldState and currentTacticalState, which the JSON save and load helpers write to and
 * read from local files. generateEncounter builds a battle map, places both sides on opposite
 * edges and totals the rewards.
 */
package com.obneza.beltalor;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonWriter;
import com.badlogic.gdx.utils.SerializationException;

import java.util.UUID;

public class HLgame extends Game {
    static float screenTop;
    static float screenBottom;
    static float screenLeft;
    static float screenRight;
    static final float FADESTEP_SHORT = 4.0f;
    static final float FADESTEP_LONG = 2.0f;
    static final float SURGEON_REVIVE_CHANCE = 0.51f;
    /**
     * The LOC_ID_ strings are location ids shared by create(), which passes them to LocationState,
     * and initQuestTypes(), which lists them as quest destinations. The value of each constant,
     * not its name, is what must match, so LOC_ID_MININGCAMP holds the same "hettering" id that
     * create() gives Hettering as a literal.
     */
    static final String LOC_ID_CAPRISS = "lakesidetown";
    static final String LOC_ID_GRIONTI = "southerncoastcity";
    static final String LOC_ID_HILLFORTRUIN = "hillfortruin";
    static final String LOC_ID_AUHERTS_BEACON = "auherts_beacon";
    static final String LOC_ID_RIGLAMSREDOUBT = "riglamsredoubt";
    static final String LOC_ID_ANCIENTWATCHTOWER = "ancientwatchtower";
    static final String LOC_ID_THESORROWS = "thesorrowsruin";
    static final String LOC_ID_COLLAPSEDLIGHTHOUSE = "collapsedlighthouse";
    static final String LOC_ID_FORDRUIN = "fordruin";
    static final String LOC_ID_FORDRUIN2 = "fordruin2";
    static final String LOC_ID_MININGCAMP = "hettering";
    static final String LOC_ID_BESSEMBURG = "miningtown";

    /**
     * Store product ids for in-app purchases; "android.test.purchased" is Google Play's static
     * test id, which completes a purchase without a real charge.
     */
    public static final String SKU_TEST_PURCHASED = "android.test.purchased";
    public static final String SKU_FULL_GUNS = "full_guns";
    public static final String SKU_NO_ADS = "no_ads";

    // Reason code for sending the world state after ten taps
    public static final int TEN_TAPS = 0;

    // The game title
    public static final String gameTitle = "Occidental Heroes";

    // Game version currently running.
    public static final int gameVersion = 1;

    /**
     * Platform codes for the platform field below, which starts at 0 and holds none of these until
     * something assigns one.
     */
    public static final int PLATFORM_DESKTOP = 1;
    public static final int PLATFORM_ANDROID = 2;
    public static final int PLATFORM_IOS = 3;

    public static final float menuButtonFontScale = 1.0f;

    /**
     * These flags and firstInstall mirror entries in prefs: loadPreferences fills them, with
     * defaults on first run, and savePreferences writes them back, so a change made here is lost
     * unless savePreferences runs afterwards.
     */
    public static boolean soundOn;
    public static boolean musicOn;
    public static boolean altFontOn;
    public static long firstInstall;

    // Game window dimensions
    public static int gameW = 200;
    /**
     * gameH stays at 320, while create() widens gameW from 200 to 240 on screens wider than about
     * two thirds of their height.
     */
    public static int gameH = 320;
    /**
     * create() sets this suffix to an empty string on screens over 1100 pixels wide and at least
     * 700 high, and leaves "_lowres" otherwise.
     */
    public static String lowres = "_lowres";
    /**
     * 0 for roomy screens, 1 for medium ones and 2 for small ones, as chosen in create() from the
     * pixel size.
     */
    public static int tightness = 0;
    public SpriteBatch batch;

    // A bitmap font to use
    public static BitmapFont font;
    public static BitmapFont fontWithShadow;

    /**
     * Assigned only in create(), so loadPreferences and savePreferences must not run before it.
     */
    public static Preferences prefs;
    public static boolean seenIntro;
    public static boolean sentFirstExit;


    /**
     * The running campaign and battle. The loaders set each one to null before reading, so after a
     * failed load it stays null, and dispose() saves whichever of them is not null.
     */
    public static WorldState currentWorldState = null;
    public static TacticalState currentTacticalState = null;

    public static Label.LabelStyle smallText;
    public static Label.LabelStyle smallWhiteText;
    public static Label.LabelStyle courseOfActionText;
    public static Label.LabelStyle courseOfActionTextClicked;
    public static Label.LabelStyle smallTextBold;
    public static Label.LabelStyle smallTextBoldClicked;
    public static Label.LabelStyle titleText;
    public static Label.LabelStyle bigWhiteText;
    public static Label.LabelStyle bigRedText;
    public static Label.LabelStyle bigYellowText;

    /**
     * Read from prefs in loadPreferences; on first run a new random UUID is made, and it becomes
     * permanent only once savePreferences stores it.
     */
    public static String myUUID;
    /**
     * All four names are relative to Gdx.files.local, the app's private writable storage.
     */
    public static final String currentWorldStateSaveFile = "currentWorldState.json";
    public static final String currentTacticalStateFile = "currentTacticalState.json";
    public static final String autoWorldStateSaveFile = "autoWorldState.json";
    public static final String worldMapFile = "worldMap.json";

    public static final String CONTINENT_NAME = "the Occident";
    public static final String REGION0_NAME = "Occidalia";
    public static final String REGION1_NAME = "the Hinterlands";
    public static final String TRADING_COMPANY_NAME = "the Occidental Trading Company";
    public static final String ARCHAEOLOGISTS = "the Archéologie";

    public static String NAME_HIRTOMO = "Hirtomo";
    public static String NAME_ORPO = "Orpo";
    public static String NAME_STOLTAN = "Stoltan";
    public static String NAME_COSGRAVE_POINT = "Cosgrave Point";
    public static String NAME_CAPRISS = "Capriss";
    public static String NAME_AUHERTS_BEACON = "Auhert's Beacon";
    public static String NAME_GRIONTI = "Grionti";
    public static String NAME_BESSEMBURG = "Bessemburg";

    public static String NAME_WOLF_PELTS_QUEST = "Dire wolf pelts";

    /**
     * Evaluated once when the class loads, from the starting gameW of 200, giving 200 / 20 = 10;
     * the later widening of gameW in create() does not change it.
     */
    public static int margin = gameW / 20;

    /**
     * addToLog drops the oldest entry once the log holds this many.
     */
    public static final int MAX_LOG_LENGTH = 100;

    public static final boolean testMode = false;

    public static boolean paused = false;

    /**
     * Evaluated once from gameH: 320 / 48 gives about 6.67.
     */
    public static final float buttonPadding = gameH / 48.0f;

    /**
     * Set to true at the start of loadSavedTacticalState and back to false at its end.
     */
    public static boolean loadingTacticalStateLock = false;

    public static String nextStageDescription = "";

    public static int currentDay;

    /**
     * Replaced with a fresh list in create() and filled there, one LocationState per place on the
     * map.
     */
    public static Array<LocationState> WorldLocations = new Array<LocationState>();

    public static String scientistName = "Dr Anthio";

    public static boolean extendedQuestsEnabled = false; // nothing sets it, so QuestType.seen types are never offered

    public static Array<Item> weaponItems = new Array<Item>();
    public static Array<Item> armorItems = new Array<Item>();
    public static Array<Item> shieldItems = new Array<Item>();
    public static Array<Perk> armorTypes = new Array<Perk>();

    public static IActivityRequestHandler myRequestHandler;

    public static String iapStatusText = "";

    public static final int IAB_OP_QUERYINVENTORY = 0;
    public static final int IAB_OP_PURCHASE = 1;
    public static boolean iabSetUp = false;

    public static int platform = 0;

    public static boolean shortMode = false;

    public static boolean narrowMode = false;

    public static final int FIRST_EXIT = 1;

    /**
     * saveWorldState writes the autosave copy only when this is true.
     */
    public static final boolean autosaveEnabled = false;

    public static int journalSection = 0;
    public static int prevJournalSection = 0;

    ///////////////////////// World map ////////////////////////

    public static Array<WorldTileState> worldTileStates = null;
    public static long javaHeap = 0;
    public static long nativeHeap = 0;
    public static WorldMap worldMap = null;
    public static TextureAtlas tilesAtlas = null;
    public static TextureAtlas coatOfArmsAtlas;
    public static TextureAtlas paperuiAtlas;
    public static AssetManager worldAssetManager = null;
    public static ScrollPane.ScrollPaneStyle scrollPaneStyle;
    /**
     * Dark brown text colour shared by smallText, smallTextBold and titleText;
     * smallTextBoldClicked copies its green, blue and alpha parts.
     */
    public static Color colorOffBlack = new Color( 0.2f, 0.15f, 0.1f, 1 );
    public static Color underlayColor = new Color( 0.0f, 0.0f, 0.0f, 0.6f );
    /**
     * arrowOn tints the scroll knob that create() builds for scrollPaneStyle.
     */
    final static Color arrowOn = new Color( 0.2f, 0.1f, 0.0f, 1.0f );
    final static Color arrowOff = new Color( 0.1f, 0.0f, 0.0f, 0.5f );

    public static boolean adLock = false;
    public static int adShownForDay = 1;
    public static long adShownAt = 0;
    public static int showAdsEvery = 1;

    /**
     * initFonts copies this into fontBump when the alternative font is on, and sets fontBump to 0
     * otherwise.
     */
    public static final int ALT_FONT_BUMP = 4;
    public static int fontBump = 0;

    public static BitmapFont smallFont;
    public static BitmapFont smallFontBold;

    public static String lastBattleResultDialogText = "";

    public static String scoreSummary = "";

    public static Sound thump;
    public static Sound coinsSound;
    public static Sound getCoinsSound;
    public static Sound paperFlipBig;
    public static Sound paperFlipSmall;

    /**
     * addToLog keeps at most MAX_LOG_LENGTH messages, oldest first, and sets logUpdated so that
     * whatever displays the log can tell that new text arrived; the flag starts true.
     */
    public static Array<String> worldMessageLog = new Array<String>();
    public static boolean logUpdated = true;
    /**
     * Example: with 100 entries, a new message first removes index 0, so the size stays at 100 and
     * only the oldest message is lost. Array is ordered by default, so removeIndex(0) shifts every
     * later entry down by one.
     */
    public static void addToLog(String message) {
        if (HLgame.worldMessageLog.size >= MAX_LOG_LENGTH) {
            HLgame.worldMessageLog.removeIndex(0);
        }
        HLgame.worldMessageLog.add(message);

        logUpdated = true;
    }
    public static boolean drawDebugInfo = false;
    
   /**
    * The handler is kept in a static field so that the static report methods can reach it;
    * sendFinalReport, sendRestartReport and sendWorldState call it without a null check.
    */
   public HLgame(IActivityRequestHandler handler) {
      super();
      myRequestHandler = handler;
   }

   /**
    * Returns one element chosen uniformly at random. MathUtils.random(int, int) includes both
    * bounds, so for three strings the index is 0, 1 or 2. The two early returns cover empty and
    * single-element arrays, and a null array throws when its length is read.
    */
   static String getRandomString(String [] randomString) {
      String result = "";

      if (randomString.length == 0) { return ""; }
      if (randomString.length == 1) { return randomString[0]; }

      int ranint = MathUtils.random( 0, randomString.length - 1 );
      result = randomString[ranint];
      return result;
   }

   /**
    * Floors x, then relies on integer division to drop the remainder: x = 37.6 with base = 10
    * gives 37 / 10 = 3, and 3 * 10 = 30. A base of 0 throws ArithmeticException.
    */
   static int roundDownFloatToMultiple(float x, int base) {
      return (MathUtils.floor(x) / base) * base;
   }

   /**
    * Loads the manual save file, not the autosave.
    */
   public static boolean loadSavedCampaignState() {
       return loadSavedCampaignState( false );
   }

   /**
    * Removes the autosave file if it exists. A GdxRuntimeException from the delete is swallowed,
    * so a failed delete leaves the file in place and reports nothing.
    */
   public static void deleteAutosaveState() {
       FileHandle file = Gdx.files.local(autoWorldStateSaveFile);

       if(file.exists()) {
           try {
               file.delete();
           } catch(GdxRuntimeException e) {

           }
       }
   }

   /**
    * Parses the autosave into a local WorldState without touching currentWorldState. It returns
    * true only when the file exists, reads, parses, is not game over and has at least one party
    * member; read and parse errors are printed and lead to false.
    */
   public static boolean isValidAutosaveState() {
       String WorldStateJsonString = null;
       WorldState autosaveWorldState = null;
       FileHandle file = Gdx.files.local(autoWorldStateSaveFile);

       if(file.exists()) {
           try {
               WorldStateJsonString = file.readString();
           } catch(GdxRuntimeException e) {
               System.out.println("GdxRuntimeException while attempting to read autosave string: " + e.getMessage());
           }

           if( WorldStateJsonString != null ) {
               Json json = new Json();

               try {
                   autosaveWorldState = json.fromJson(WorldState.class, WorldStateJsonString);
               } catch( SerializationException se ) {
                   System.out.println("SerializationException while attempting to parse autosave WorldStateString in isValidAutosaveState(): " + se.getMessage() );
               }
           } else {
               System.out.println( "Autosave WorldStateString was null in isValidAutosaveState()!" );
           }
       }

       return ( autosaveWorldState != null && autosaveWorldState.gameOver == false && autosaveWorldState.playerParty.members.size > 0 );
   }

   /**
    * Clears currentWorldState, then reads the manual or the autosave file and parses it with
    * libGDX Json. A game-over save is still loaded into currentWorldState, but the method returns
    * false, so callers see nothing to continue. A missing, unreadable or unparseable file leaves
    * currentWorldState null and also returns false.
    */
   public static boolean loadSavedCampaignState( boolean fromAutosave ) {

       currentWorldState = null;
       String WorldStateJsonString = null;
       String saveFile = currentWorldStateSaveFile;

       if( fromAutosave == true ) {
           saveFile = autoWorldStateSaveFile;
       }

       FileHandle file = Gdx.files.local( saveFile );

       if(file.exists()) {
          try {
              WorldStateJsonString = file.readString();
          } catch( GdxRuntimeException e ) {
              System.out.println("GdxRuntimeException while attempting to read WorldStateJsonString string from " + saveFile + ": " + e.getMessage() );
          }

          if( WorldStateJsonString != null ) {
              Json json = new Json();

              try {
                  currentWorldState = json.fromJson( WorldState.class, WorldStateJsonString );
              } catch( SerializationException se ) {
                  System.out.println("SerializationException while attempting to parse WorldStateJsonString: " + se.getMessage() );
              }
          } else {
              System.out.println( "WorldStateJsonString was null in loadSavedCampaignState() reading from " + saveFile + "!" );
          }
      }

      return ( currentWorldState != null && currentWorldState.gameOver == false );
   }

   /**
    * Follows the same pattern as the campaign loader, but for the battle file and between the two
    * changes to loadingTacticalStateLock. It returns true whenever a TacticalState parsed, with no
    * game-over check. Both caught failures fall through to the line that clears the lock.
    */
   public static boolean loadSavedTacticalState() {
      loadingTacticalStateLock = true;
      currentTacticalState = null;
      String tacticalStateJsonString = null;
      FileHandle file = Gdx.files.local(currentTacticalStateFile);

      if(file.exists()) {
          try {
              tacticalStateJsonString = file.readString();
          } catch( GdxRuntimeException e ) {
              System.out.println("GdxRuntimeException while attempting to read tacticalStateJsonString: " + e.getMessage() );
          }

          if( tacticalStateJsonString != null ) {
              Json json = new Json();

              try {
                  currentTacticalState = json.fromJson( TacticalState.class, tacticalStateJsonString );
              } catch( SerializationException se ) {
                  System.out.println("SerializationException while attempting to parse tacticalStateJsonString: " + se.getMessage() );
              }
          }
      }

      loadingTacticalStateLock = false;
      return ( currentTacticalState != null );
   }

   public static void saveWorldState() {
      saveWorldState( false );
   }

   /**
    * Serialises currentWorldState once and writes that text over the manual save file (append is
    * false). The same text goes to the autosave file only when autoSave is true, the game is not
    * over and autosaveEnabled is set. A serialization failure writes neither file.
    */
   public static void saveWorldState( boolean autoSave ) {
       Json json = new Json();
       String WorldStateJsonString = null;

       try {
           WorldStateJsonString = json.prettyPrint( currentWorldState );
       } catch( SerializationException se ) {
           System.out.println( "SerializationException while attempting to prettyPrint() WorldStateJsonString: " + se.getMessage() );
       }

       if( WorldStateJsonString != null ) {
           FileHandle file = Gdx.files.local( currentWorldStateSaveFile );
           file.writeString( WorldStateJsonString, false);

           if( autoSave == true && currentWorldState.gameOver == false ) {
               if( autosaveEnabled ) {
                   Gdx.files.local( autoWorldStateSaveFile ).writeString( WorldStateJsonString, false );
               }
           }
       } else {
           System.out.println( "WorldStateJsonString was null in saveWorldState()!" );
       }
   }

   /**
    * Writes currentTacticalState as pretty-printed JSON over the battle file, which
    * loadSavedTacticalState reads back. A serialization failure leaves the previous file
    * untouched.
    */
   public static void saveTacticalState() {
      Json json = new Json();
      String tacticalStateJsonString = null;

      try {
        tacticalStateJsonString = json.prettyPrint( currentTacticalState );
      } catch( SerializationException se ) {
          System.out.println( "SerializationException while attempting to prettyPrint() tacticalStateJsonString: " + se.getMessage() );
      }

      if( tacticalStateJsonString != null ) {
          FileHandle file = Gdx.files.local(currentTacticalStateFile);
          file.writeString(tacticalStateJsonString, false);
      } else {
          System.out.println( "tacticalStateJsonString was null in saveLevelState()!" );
      }
   }

   /**
    * Each getter takes a default that applies when the key is absent. For myUUID and firstInstall
    * the default is computed on every call, so until savePreferences stores them, each load yields
    * a fresh random id and the current time.
    */
   public static void loadPreferences() {

      myUUID = prefs.getString("myUUID", UUID.randomUUID().toString());
      seenIntro = prefs.getBoolean("seenIntro", false);
      sentFirstExit = prefs.getBoolean("sentFirstExit", false);
      soundOn = prefs.getBoolean("soundOn", true);
      musicOn = prefs.getBoolean("musicOn", true);
      altFontOn = prefs.getBoolean("altFontOn", false);
      firstInstall = prefs.getLong("firstInstall", System.currentTimeMillis());
   }

   /**
    * Writes every value that loadPreferences reads, under the same keys. flush() is what persists
    * them, since libGDX Preferences keep puts in memory until then.
    */
   public static void savePreferences() {

      prefs.putString("myUUID", myUUID);
      prefs.putBoolean("seenIntro", seenIntro);
      prefs.putBoolean("sentFirstExit", sentFirstExit);
      prefs.putBoolean("soundOn", soundOn);
      prefs.putBoolean("musicOn", musicOn);
      prefs.putBoolean("altFontOn", altFontOn);
      prefs.putLong("firstInstall", firstInstall);
      prefs.flush();
   }

   /**
    * Picks one of two pixel font pairs by altFontOn and rebuilds the small label styles from it,
    * so it must run again after altFontOn changes for new styles to use the other font. Nearest
    * filtering keeps the pixel glyphs sharp instead of blurred when scaled. fontBump records the
    * alternative font's size step (4) for other code to read.
    */
   public static void initFonts() {
       if( altFontOn ) {
           smallFont = new BitmapFont( Gdx.files.internal("grand9k.fnt") );
           smallFontBold = new BitmapFont( Gdx.files.internal("grand9k_bold.fnt") );
           fontBump = ALT_FONT_BUMP;
       } else {
           smallFont = new BitmapFont( Gdx.files.internal("r7.fnt") );
           smallFontBold = new BitmapFont( Gdx.files.internal("r7b.fnt") );
           fontBump = 0;
       }

       smallFont.getRegion().getTexture().setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest);
       smallFontBold.getRegion().getTexture().setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest);

        // Text labels & fonts
       smallText = new Label.LabelStyle( smallFont, colorOffBlack );
       smallWhiteText = new Label.LabelStyle( smallFont, new Color( 1.0f, 1.0f, 1.0f, 1.0f ) );
       courseOfActionText = new Label.LabelStyle( smallFont, new Color( 0.5f, 0.0f, 0.0f, 1.0f ) );
       courseOfActionTextClicked = new Label.LabelStyle( smallFont, new Color( 0.75f, 0.0f, 0.0f, 1.0f ) );
       smallTextBold = new Label.LabelStyle( smallFontBold, colorOffBlack );
       // Keeps the off-black's green, blue and alpha but raises red to 0.7, so the clicked bold
       // text turns reddish.
       smallTextBoldClicked = new Label.LabelStyle( smallFontBold, new Color( 0.7f, colorOffBlack.g, colorOffBlack.b, colorOffBlack.a ) );
   }

   /**
    * Swaps a leading indefinite article for "the", ignoring case, and leaves any other text alone:
    * "An ancient watchtower" becomes "the ancient watchtower". The regex tries "a" before "an",
    * but "a" must be followed by a space, so "An " still matches through the second alternative. A
    * null input throws.
    */
   public static String definitize( String input ) {
      String output = input;

      if( input.toLowerCase().startsWith( "an " ) || input.toLowerCase().startsWith( "a " ) ) {
          output = lcFirst( input.replaceFirst( "(?i)^(a|an) ", "the " ) );
      }

      return output;
   }

   /**
    * Lowercases the first letter only when the text starts with "a ", "an " or "the ", so "The
    * Sorrows" becomes "the Sorrows" and "Capriss" stays as it is.
    */
   public static String lowerArticle( String input ) {
      String output = input;

      if( input.toLowerCase().startsWith( "an " ) || input.toLowerCase().startsWith( "a " ) || input.toLowerCase().startsWith( "the " ) ) {
          output = lcFirst( input );
      }

      return output;
   }

   /**
    * With the default font, each "fi" becomes U+FB01, the single fi ligature character, so "fire"
    * is drawn with one glyph for "fi". With the alternative font the text comes back unchanged.
    * The result no longer equals the input, so use it only for display.
    */
   public static String ligaturize( String input ) {
      String output = null;

      if( altFontOn ) {
          output = input;
      } else {
          output = input;
          output = output.replace("fi", "\uFB01");
      }

      return output;
   }

    /**
     * Runs once at startup, and its order matters. prefs must exist before loadPreferences, and
     * altFontOn must be loaded before initFonts picks a font. Both big fonts must be loaded before
     * the label styles that use them are built.
     */
    public void create() {

        // Initialize backgrounds & abilities
       Character.generate_backgrounds_and_abilities();

       // A 1080 x 1920 portrait screen gives 0.5625 and keeps gameW at 200, while 768 x 1024 gives
       // 0.75 and switches to 240. The float cast keeps the division from becoming integer
       // division, which would give 0.
       if( (float) Gdx.graphics.getWidth() / Gdx.graphics.getHeight() > 0.66f ) {
           gameW = 240;
       }

       prefs = Gdx.app.getPreferences("Game Preferences");

       loadPreferences();

       // Scroll pane style from the paper UI atlas: the knob sprite is sized 17 x 39, tinted
       // arrowOn and rotated 90 degrees, and the track sprite takes the knob's size with a 25%
       // black tint.
       paperuiAtlas = new TextureAtlas( Gdx.files.internal("sprites/paperui.pack") );
       scrollPaneStyle = new ScrollPane.ScrollPaneStyle();
       Sprite vScrollKnobSprite = paperuiAtlas.createSprite( "scrollknob" );
       float fw = vScrollKnobSprite.getWidth();
       float fh = vScrollKnobSprite.getHeight();
       float fr = fw / fh;
       vScrollKnobSprite.setSize( 17.0f, 39.0f );
       vScrollKnobSprite.setColor( arrowOn );
       vScrollKnobSprite.setRotation( 90 );
       scrollPaneStyle.vScrollKnob = new SpriteDrawable( vScrollKnobSprite );
       Sprite vScrollSprite = paperuiAtlas.createSprite( "vscroll" );
       // The size is read from the knob after its setSize, so the track also becomes 17 x 39.
       vScrollSprite.setSize( vScrollKnobSprite.getWidth(), vScrollKnobSprite.getHeight() );
       vScrollSprite.setColor( 0.0f, 0.0f, 0.0f, 0.25f );
       scrollPaneStyle.vScroll = new SpriteDrawable( vScrollSprite );

       batch = new SpriteBatch();
       font = new BitmapFont();
       fontWithShadow = new BitmapFont();

        // Pick asset resolution & layout tightness from the screen size
       if( Gdx.graphics.getWidth() > 1100 && Gdx.graphics.getHeight() >= 700 ) {
           lowres = "";
        }
       if( Gdx.graphics.getWidth() >= 360 && Gdx.graphics.getHeight() >= 500 ) {
           if( Gdx.graphics.getWidth() < 500 || Gdx.graphics.getHeight() < 850 ) {
               tightness = 1;
           }
        } else {
           tightness = 2;
        }

      // The battle file is read only when the campaign loaded and is not over, so a leftover
      // battle from a finished campaign is not restored.
      boolean savedWorldState = HLgame.loadSavedCampaignState();
      if( savedWorldState == true ) {
          HLgame.loadSavedTacticalState();
      }

      // These replace the default BitmapFont objects assigned to font and fontWithShadow above.
      font = new BitmapFont( Gdx.files.internal("VeniceClassic.fnt") );
      font.getRegion().getTexture().setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest);

      fontWithShadow = new BitmapFont( Gdx.files.internal("VeniceClassicShadow.fnt") );
      fontWithShadow.getRegion().getTexture().setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest);

      // Runs after loadPreferences so that it sees the stored altFontOn.
      initFonts();

      titleText = new Label.LabelStyle( font, HLgame.colorOffBlack );
      bigWhiteText = new Label.LabelStyle( fontWithShadow, new Color( 1.0f, 1.0f, 1.0f, 1.0f ) );
      bigRedText = new Label.LabelStyle( fontWithShadow, new Color( 1.0f, 0.0f, 0.0f, 1.0f ) );
      bigYellowText = new Label.LabelStyle( fontWithShadow, new Color( 1.0f, 1.0f, 0.0f, 1.0f ) );


      ////////////////////// WORLD LOCATIONS ////////////////////

      WorldLocations = new Array<LocationState>();
      // Auhert's Beacon
      LocationState loc = new LocationState(1, 112, 15, NAME_AUHERTS_BEACON, LOC_ID_AUHERTS_BEACON, -1);
      // The %s markers in these location texts are placeholders left for later formatting. The
      // other variable parts are joined in now from constants and fields, so those fields must be
      // set before the text that uses them.
      loc.main_description = "%s is the Imperial capital of the western provinces, and the principal destination for shipping from the mainland. It is ruled by the viceroy Gantine, who nominally rules over all Imperial possessions on the continent.\n\n" +
                      "Like all ports, Auhert's Beacon attracts a variety of businesses and enterprising characters, which together with its relatively recent founding give it a feverish, boom-town atmosphere.\n\n" +
                      "Looking down the busy main street, you...";
      loc.main_picture = "sprites/town_auherts.png";
      loc.market_picture = "sprites/town_auherts_market.png";
      loc.ruler_noaudience_description = "The clerks in %s are clearly unimpressed with your reputation and credentials, and they seem rather amused that you would simply walk in and ask for an audience with %s.%s Realizing you have wasted your time, you...";
      loc.tavern_name = "the Rope Burn tavern";
      loc.ruler_name = "the viceroy";
      loc.ruler_sublocation = "the provincial palace";
      loc.ruler_minimum_reputation = 160;
      loc.tavern_description = "Rope Burn tavern's main clientele are the sailors from the town's harbor. The tavern is a rough and rowdy place, and landlubbers are viewed with scorn and suspicion. You...";
      loc.market_name = "the Harborside piazza";
      loc.arenaType = 1;
      loc.arena_name = "The Fight Pits";
      // arena_description takes arena_name as it stands at this point, so arena_name must be
      // assigned first; changing arena_name later does not change this text.
      loc.arena_description = loc.arena_name + " are famous throughout the western continent for staging exciting gladiatorial fights. " +
              "A number of fighters are training and sparring, but they mostly stick to their own teams. Although fights to the death are forbidden by law, the weapons being used can nevertheless cause serious damage, so you're not surprised to see some men with obvious injuries.%s\n\nAfter looking around, you...";

      loc.hasPackAnimals = true;
      loc.hasMapMaker = true;
      WorldLocations.add( loc );

      // The Sorrows
      LocationState loc1 = new LocationState(5, 92, 7, "The Sorrows", LOC_ID_THESORROWS, -1);
      loc1.pluralName = true;
      WorldLocations.add( loc1 );

      // Fortress ruin
      LocationState loc2 = new LocationState(5, 91, 25, "A razed fortress", LOC_ID_HILLFORTRUIN, -1);
      loc2.randomEncounterChance = 0.955f;
      loc2.restricted = 1;
      WorldLocations.add( loc2 );

      // Riglam's Redoubt
      LocationState loc3 = new LocationState(5, 89, 33, "Riglam's redoubt", LOC_ID_RIGLAMSREDOUBT, -1);
      loc3.main_description = "Somebody at the faculty in Capriss probably knows who Riglam was and what fate had befallen him, but all you can see is crumbling masonry overgrown with vegetation. You check the area for squatters or large animals, but find neither.\n\nHaving looked around enough, you decide to...";
      loc3.randomEncounterChance = 0.966f;
      loc3.restricted = 1;
      WorldLocations.add( loc3 );

      // The Calamity
      LocationState loc4 = new LocationState(5, 98, 26, "The Calamity", "calamity", -1);
      // Joins in loc4.name as it is at construction, and ucFirst turns "the Archéologie" into "The
      // Archéologie" so that it can open a sentence.
      loc4.main_description = "One of the enduring mysteries of the Hinterlands, " + loc4.name + " is notable not only for its apparent age and mysterious purpose, but also for the desolation that surrounds it. " + ucFirst(ARCHAEOLOGISTS) + " has been studying these ruins for years, but their efforts had been frustrated by unexplained illnesses, disappearances, sightings of mysterious creatures, and other, even more fanciful reports.\n\n" +
                 "Partly disappointed and partly relieved, you find only vast ruins and occasional signs of temporary habitation by archaeologues from " + NAME_CAPRISS +".\n\nWondering about how this place might have looked in its heyday, you...";
      loc4.randomEncounterChance = 0.0f;
      loc4.restricted = 1;
      WorldLocations.add( loc4 );

      // Ancient watchtower
      LocationState loc5 = new LocationState(5, 100, 15, "An ancient watchtower", LOC_ID_ANCIENTWATCHTOWER, -1);
      loc5.restricted = 1;
      loc5.randomEncounterChance = 0.960f;
      WorldLocations.add( loc5 );

      // Collapsed lighthouse
      WorldLocations.add( new LocationState(5, 112, 30, "A collapsed lighthouse", LOC_ID_COLLAPSEDLIGHTHOUSE, -1) );

      // Old Volinth
      LocationState loc7 = new LocationState(5, 85, 13, "Old Volinth", LOC_ID_FORDRUIN, -1);
      loc7.randomEncounterChance = 0.966f;
      loc7.restricted = 1;
      WorldLocations.add( loc7 );

      // Vorascombana
      LocationState loc8 = new LocationState(7, 83, 34, "Vorascombana", "native_village_1", -1);
      loc8.main_description = "You have cautiously entered %s, the only permanent Yagight settlement in the Hinterlands. Unlike the Yagight raiding parties you have encountered in your travels, the inhabitants here don't seem to mind your presence.\n\n" +
              "Careful not to test the limits of their tolerance of outsiders, you...";
      loc8.restricted = 1;
      WorldLocations.add( loc8 );

      // Ironpass Bridge (north bridge)
      WorldLocations.add( new LocationState(4, 102, 34, "Ironpass Bridge", "restrictedbridgenorth", -1) );

      // Auhert's Crossing (center bridge)
      WorldLocations.add( new LocationState(4, 102, 17, "Auhert's Crossing", "restrictedbridgecenter", -1) );

      // Long Bridge (south bridge)
      WorldLocations.add( new LocationState(4, 94, 13, "The Long Bridge", "restrictedbridgesouth", -1) );

      // St.Agar's
      WorldLocations.add( new LocationState(3, 108, 13, "St.Agar's", "stagars", -1) );

      // St.Cithia's
      WorldLocations.add( new LocationState(3, 81, 8, "St.Cithia's", "stcithias", -1) );

      // St.Gyle's
      WorldLocations.add( new LocationState(3, 103, 30, "St.Gyle's", "stgyles", -1) );

      // Eltevedt
      LocationState loc15 = new LocationState(2, 108, 23, "Eltevedt", "eltevedt", -1);
      loc15.main_description = "%s is a rather small fishing village on the eastern shore of the continent. The inhabitants make a living mostly by shipping their catch southward to Auhert's Beacon or to the various inland mining communities up north. Several small boats line the harbor, but it is clear even to landlubbers that these are not ocean going vessels.\n\n" +
              " Trying to ignore the tang of brine and fish guts, you...";
      loc15.tavern_name = "the Bait & Switch tavern";
      WorldLocations.add( loc15 );

      // Hettering ironworks
      LocationState loc16 = new LocationState(2, 93, 37, "Hettering", "hettering", -1);
      loc16.main_description = "%s is a small mining village at the base of the Glittering Band mountain range. Most of the inhabitants are hirelings brought in to work inside or in support of the iron mine, but "+ loc16.name + "'s isolated position has resulted in a more tightly knit community than one would usually see in a settlement of this type.\n\n" +
              "Feeling every bit the outsider here, you...";
      loc16.tavern_name = "the prospector's lodge";
      // ucFirst makes "the prospector's lodge" start the sentence as "The prospector's lodge";
      // tavern_name has to be set on the line above for this to work.
      loc16.tavern_description = ucFirst(loc16.tavern_name) + " serves as " + loc16.name + "'s communal inn, offering heavily subsidized prices to workers from the mine and apparently fleecing everyone else to compensate. Still, it's the settlement's only public house, so you grudgingly order drinks at an exorbitant price and...";
      loc16.mapIconSprite = "hamlet_nomill";
      loc16.ruler_name = "the claims commissioner";
      loc16.ruler_sublocation = "the administration building";
      loc16.market_name = "the general store";
      loc16.main_picture = "sprites/hettering.png";
      loc16.leave_action = "decide you have spent enough time here and head out of the village.";
      loc16.restricted = 1;
      loc16.tradingCoefficient = 1.72f;
      WorldLocations.add( loc16 );

      // Cosgrave Point
      LocationState loc17 = new LocationState(2, 112, 32, NAME_COSGRAVE_POINT, "companydocks", -1);
      loc17.main_description = "You are in " + NAME_COSGRAVE_POINT + ", the small but busy harbor owned by " + TRADING_COMPANY_NAME + ". This is the pricipal port for shipping out ore and shipping in mining supplies, so you are not surprised to see well armed security guards patrol the streets and keep watch on the surrounding countryside.\n\n" +
              " You...";
      loc17.tavern_name = "the Slim Margin";
      loc17.mapIconSprite = "hamlet_nomill";
      loc17.ruler_name = "the company harbormaster";
      loc17.ruler_sublocation = "the port administration";
      loc17.market_name = "the company commissary";
      loc17.leave_action = "decide your business here is concluded.";
      WorldLocations.add( loc17 );

      // Bessemburg
      LocationState loc18 = new LocationState(1, 104, 38, NAME_BESSEMBURG, LOC_ID_BESSEMBURG, -1);
      loc18.main_description = "%s is a mining town located at the foot of the Glittering Band mountain range. A permanent shroud of smoke from the smelters covers the lower parts of the town where coughing seems to be as common as breathing. To an outsider's eye it looks like a dreary place, but the inhabitants seem energetic and ebullient.\n\n" +
              "Trying not to inhale too much of the soot, you...";
      loc18.main_picture = "sprites/town_gloomy.png";
      loc18.tavern_name = "the Foreman's Daughter tavern";
      loc18.tavern_description = "The Foreman's Daughter tavern is the favorite drinking hole of the town's legion of miners and metalworkers. " +
              "The tavern keeper and the barmaids seem to be the only ones with faces even remotely clean, and your own appearance makes " +
              "you stand out from the rest of the clientele.\n\nChoosing to interpret the looks the miners are giving you as curiosity rather than suspicion, you...";
      loc18.hasArmorer = true;
      WorldLocations.add( loc18 );

      //Capriss
      LocationState loc19 = new LocationState(1, 94, 23, NAME_CAPRISS, LOC_ID_CAPRISS, -1);
      loc19.main_description = "According to " + ARCHAEOLOGISTS + ", %s was once a cultural and commercial capital of the empire that " +
              "had ruled the Hinterlands. That empire is long gone however, and the once great city is now mostly in ruins and overgrown " +
              "with vegetation. Several smaller buildings have been restored to house the faculty that is studying what remains of the ancient " +
              "metropolis.\n\nWhile scholars are the most prominent inhabitants of " + loc19.name + ", they are far outnumbered by laborers and craftsmen " +
              "hired by the faculty to do the actual work of digging, clearing rubble, and construction. This has in turn attracted commercial " +
              "activity in the form of merchants and a rowdy-sounding inn in one of the restored buildings.\n\nFeeling somewhat out of place here, you...";
      loc19.ruler_description = "You are granted a meeting with %s.%s You are ushered into %s's office where you...";
      loc19.main_picture = "sprites/capriss.png";
      loc19.ruler_sublocation = "the Faculty building";
      loc19.rulerType = 4;
      loc19.ruler_name = "the prorector";
      loc19.tavernType = 3;
      loc19.tavern_name = "The Department of Debauchery";
      loc19.market_name = loc19.name + "'s small market";
      // Concatenation copies ruler_sublocation and name at this moment, so both must be assigned
      // above, as they are; the two %s markers are left for later filling.
      loc19.market_description = "Several merchants have set up %s in the plaza between " +
              loc19.ruler_sublocation + " and Lake " + loc19.name + ". " +
              "As would be expected, the prices are a lot higher and the " +
              "selection is rather limited compared to markets in one of the " +
              "cities, but you will at least be able to buy traveling supplies " +
              "and sell the loot you have collected.\n\n" +
              "With %s in your purse, you decide to...";
      // Uses tavern_name, which is assigned above.
      loc19.tavern_description = "In stark contrast with its somber surroundings, " +
              "you see that " + loc19.tavern_name + " does its damnedest to live up " +
              "to its name. Sounds of singing and drunken hilarity reverberate " +
              "around the cavernous and sporadically lit interior of the ancient " +
              "stone building, giving it a surreal atmosphere.\n\n" +
              "Careful not to stumble into or step on a drunken patron, you...";
      loc19.leave_action = "leave the ancient crumbling city and continue your travels.";
      loc19.restricted = 1;
      loc19.tradingCoefficient = 1.41f;
      WorldLocations.add( loc19 );

      // Fort Venture
      LocationState loc20 = new LocationState(6, 95, 29, "Fort Venture", "fortbylakeside", -1);
      loc20.restricted = 1;
      WorldLocations.add( loc20 );

      // Deadlake
      LocationState loc21 = new LocationState(2, 99, 19, "Deadlake", "deadlake", -1);
      loc21.main_description = "You wonder how the village of " + loc21.name + " got its name, given that the lake in question is teeming with life, but the inhabitants you ask don't seem to know. That mystery aside, it seems an otherwise unremarkable place.\n\n" +
              "You decide to...";
      loc21.tavern_name = "The Red Rusalka";
      loc21.restricted = 1;
      WorldLocations.add( loc21 );

      // Grionti
      LocationState loc22 = new LocationState(1, 95, 2, NAME_GRIONTI, LOC_ID_GRIONTI, -1);
      loc22.tavern_name = "The Saints' March tavern";
      loc22.main_description = "%s is a coastal Imperial town with a relaxed but festive atmosphere. The streets are alive with music and bright colors, and even the beggars seem cleaner and cheerier than the ones you are used to seeing. You suspect the warm sunny weather does a lot for the disposition of the town's residents.\n\n" +
              "Trying to avoid distractions, you...";
      loc22.main_picture = "sprites/town_grionti.png";
      loc22.hasLensmaker = true;
      WorldLocations.add( loc22 );

      LocationState loc23 = new LocationState(2, 104, 7, "Artahanna", "artahanna", -1);
      loc23.main_description = "%s is a community of farmers, situated off the main road from " + NAME_AUHERTS_BEACON + " to " + NAME_GRIONTI + ". It seems peaceful and unremarkable, so you are naturally on alert for treachery. Encountering none, you decide to...";
      loc23.tavern_name = "Hanca's Head tavern";
      WorldLocations.add( loc23 );

      LocationState loc24 = new LocationState(2, 91, 11, "Hrok's Crossing", "hrokscrossing", -1);
      loc24.main_description = "According to a local legend, Hrok the Horrible was a warlord who had ages ago on this very spot built a bridge from the skulls of his fallen enemies. The inhabitants of %s seem very proud telling you this, so you decide not to speculate on the viability of such a structure nor inquire about its present whereabouts. Instead, you...";
      loc24.tavern_name = "The Black Cask";
      WorldLocations.add( loc24 );


      ////////////////////// QUEST TYPES ///////////////////////

      initQuestTypes();

      this.setScreen(new MainMenuScreen(this));
    }

    /**
     * Rebuilds Quest.questTypes in id order, so each id equals its list index.
     */
    static void initQuestTypes() {
      // A new Array replaces any earlier list, so calling this again does not duplicate entries.
      // Appending keeps each id equal to its index; inserting anywhere but the end would shift
      // every later id.
      Quest.questTypes = new Array<QuestType>();
      // 0 Destroy scientists
      QuestType qt = new QuestType( 0, new int[0], new int[]{1, 0}, 0, 9999, 60, 90, 9, new RegionLimit( 120, 0, 40, 0 ), 2, 8, false );
      Quest.questTypes.add( qt );
      // 1 Destroy cave
      QuestType qt1 = new QuestType( 1, new int[0], new int[]{1, 0}, 0, 9999, 40, 60, 5, new RegionLimit( 120, 0, 40, 0 ), 1, 5, false );
      Quest.questTypes.add( qt1 );
      // 2 Destroy mines
      QuestType qt2 = new QuestType( 2, new int[0], new int[]{1, 0}, 0, 9999, 35, 48, 5, new RegionLimit( 120, 0, 40, 0 ), 1, 5, false );
      Quest.questTypes.add( qt2 );
      // 3 Kill bandits
      QuestType qt3 = new QuestType( 3, new int[0], new int[]{1, 0}, 0, 9999, 15, 30, 4, new RegionLimit( 120, 0, 40, 0 ), 8, 30, false );
      Quest.questTypes.add( qt3 );
      // 4 Patrol
      QuestType qt4 = new QuestType( 4, new int[0], new int[]{1, 0}, 0, 9999, 25, 50, 7, new RegionLimit( 120, 0, 40, 0 ), 8, 30, true );
      Quest.questTypes.add( qt4 );
      // 5 Arena
      QuestType qt5 = new QuestType( 5, new int[0], new int[]{3}, 0, 9999, 25, 50, 7, new RegionLimit( 120, 0, 40, 0 ), 8, 30, false );
      Quest.questTypes.add( qt5 );
      // 6 Arena on foot
      QuestType qt6 = new QuestType( 6, new int[0], new int[]{3}, 0, 9999, 35, 70, 10, new RegionLimit( 120, 0, 40, 0 ), 8, 30, true );
      Quest.questTypes.add( qt6 );
      // 7 Gangs / Hinterland travels
      QuestType qt7 = new QuestType( 7, new int[0], new int[]{3}, 0, 9999, 80, 120, 12, new RegionLimit( 120, 25, 40, 0 ), 3, 12, false );
      Quest.questTypes.add( qt7 );
      // 8 Destroy ships
      QuestType qt8 = new QuestType( 8, new int[0], new int[]{2}, 0, 9999, 20, 40, 5, new RegionLimit( 120, 0, 40, 0 ), 8, 30, false );
      Quest.questTypes.add( qt8 );
      // 9 Patrol on foot
      QuestType qt9 = new QuestType( 9, new int[0], new int[]{2}, 0, 9999, 25, 50, 8, new RegionLimit( 120, 0, 40, 0 ), 8, 30, true );
      Quest.questTypes.add( qt9 );
      // 10 Purge pirates
      QuestType qt10 = new QuestType( 10, new int[0], new int[]{2}, 0, 9999, 80, 120, 12, new RegionLimit( 120, 0, 40, 0 ), 2, 8, false );
      Quest.questTypes.add( qt10 );
      // 11 Logging expedition
      QuestType qt11 = new QuestType( 11, new int[0], new int[]{4}, 0, 9999, 80, 120, 10, new RegionLimit( 120, 0, 40, 0 ), 6, 22, false );
      Quest.questTypes.add( qt11 );
      // 12 Patrol plantations
      QuestType qt12 = new QuestType( 12, new int[0], new int[]{4}, 0, 9999, 25, 50, 8, new RegionLimit( 120, 0, 40, 0 ), 6, 40, true );
      Quest.questTypes.add( qt12 );
      // 13 Patrol other settlements in Hinterlands
      QuestType qt13 = new QuestType( 13, new int[0], new int[]{4}, 0, 9999, 25, 50, 8, new RegionLimit( 120, 0, 40, 0 ), 6, 40, false );
      Quest.questTypes.add( qt13 );
      // 14 Patrol near mines and carriages
      QuestType qt14 = new QuestType( 14, new int[0], new int[]{1, 0}, 0, 9999, 20, 40, 5, new RegionLimit( 120, 0, 40, 0 ), 6, 40, true );
      Quest.questTypes.add( qt14 );
      // 15 Survey ancient watchtower
      QuestType qt15 = new QuestType( 15, new int[0], new int[]{5}, 0, 9999, 45, 90, 7, new RegionLimit( 120, 0, 40, 0 ), 8, 30, true );
      Quest.questTypes.add( qt15 );
      // 16 Survey fort venture
      QuestType qt16 = new QuestType( 16, new int[0], new int[]{5}, 0, 9999, 40, 80, 7, new RegionLimit( 120, 0, 40, 0 ), 8, 30, true );
      Quest.questTypes.add( qt16 );
      // 17 Survey riglam's redoubt ancient watchtower
      QuestType qt17 = new QuestType( 17, new int[0], new int[]{5}, 0, 9999, 40, 80, 8, new RegionLimit( 120, 0, 40, 0 ), 8, 30, false );
      Quest.questTypes.add( qt17 );
      // 18 Wolf pelts
      QuestType qt18 = new QuestType( 18, new int[0], new int[]{0, 1}, 50, 9999, 0, 0, 40, new RegionLimit( 120, 0, 40, 0 ), 0, 0, false );
      qt18.oneTime = true;
      qt18.backstoryPrerequisite = 7;
      qt18.priority = 20;
      qt18.autoAccept = true;
      qt18.minPartyMembers = 3;
      qt18.minBattlesWon = 4;
      qt18.autoExitLocation = true;
      qt18.blockFurtherQuestsFromSameGiverAndLocation = false;
      Quest.questTypes.add( qt18 );
      // 19 Ultimate arena
      QuestType qt19 = new QuestType( 19, new int[0], new int[]{6}, 0, 9999, 100, 150, 8, new RegionLimit( 120, 0, 40, 0 ), 12, 40, false );
      qt19.restrictedLevel = 1;
      Quest.questTypes.add( qt19 );
      // 20 Kill ghuls
      QuestType qt20 = new QuestType( 20, new int[0], new int[]{1}, 0, 9999, 70, 100, 10, new RegionLimit( 120, 0, 40, 0 ), 12, 40, true );
      qt20.restrictedLevel = 1;
      // predefinedDestinations takes LOC_ID_ values, which must equal the ids that create() gives
      // to locations.
      qt20.predefinedDestinations.add( LOC_ID_CAPRISS );
      Quest.questTypes.add( qt20 );
      // 21 Erans sable prize
      QuestType qt21 = new QuestType( 21, new int[0], new int[]{}, 0, 9999, 90, 130, 10, new RegionLimit( 120, 0, 40, 0 ), 12, 40, false );
      qt21.predefinedDestinations.add( LOC_ID_CAPRISS );
      Quest.questTypes.add( qt21 );
      // 22 Spider's nest
      QuestType qt22 = new QuestType( 22, new int[0], new int[]{}, 0, 9999, 80, 120, 15, new RegionLimit( 120, 0, 40, 0 ), 2, 30, true );
      qt22.predefinedDestinations.addAll( LOC_ID_AUHERTS_BEACON, LOC_ID_BESSEMBURG, LOC_ID_GRIONTI );
      Quest.questTypes.add( qt22 );
      // 23 Ambush
      QuestType qt23 = new QuestType( 23, new int[0], new int[]{}, 0, 9999, 70, 110, 20, new RegionLimit( 120, 0, 40, 0 ), 2, 40, true );
      Quest.questTypes.add( qt23 );
      // 24 Find Taran-Han
      QuestType qt24 = new QuestType( 24, new int[0], new int[]{6}, 0, 9999, 80, 130, 10, new RegionLimit( 120, 0, 40, 0 ), 2, 40, false );
      qt24.predefinedDestinations.addAll( LOC_ID_HILLFORTRUIN, LOC_ID_ANCIENTWATCHTOWER, LOC_ID_FORDRUIN, LOC_ID_RIGLAMSREDOUBT );
      Quest.questTypes.add( qt24 );
      // 25 Destroy assassins
      QuestType qt25 = new QuestType( 25, new int[0], new int[]{1}, 125, 9999, 200, 300, 20, new RegionLimit( 120, 0, 40, 0 ), 2, 20, false );
      qt25.oneTime = true;
      qt25.priority = 20;
      qt25.oneTimeQuestPitch = true;
      qt25.minPartyMembers = 3;
      qt25.backstoryPrerequisite = 1;
      qt25.blockFurtherQuestsFromSameGiverAndLocation = false;
      Quest.questTypes.add( qt25 );
      // 26 Fort Venture cluster ghouls
      QuestType qt26 = new QuestType( 26, new int[0], new int[]{6}, 0, 9999, 120, 180, 20, new RegionLimit( 120, 0, 40, 0 ), 8, 40, false );
      qt26.oneTime = true;
      qt26.restrictedLevel = 1;
      qt26.blockFurtherQuestsFromSameGiverAndLocation = false;
      Quest.questTypes.add( qt26 );
    }

    /**
     * Uppercases only the first character, so "the viceroy" becomes "The viceroy". An empty string
     * is returned unchanged, and a null input throws.
     */
    public static String ucFirst(String source) {
        if (source.length() == 0) {
        }else if (source.length() == 1) {
            source = "" + java.lang.Character.toUpperCase(source.charAt(0));
        } else {
            source = java.lang.Character.toUpperCase(source.charAt(0)) + source.substring(1);
        }

        return source;
    }

    /**
     * Mirror of ucFirst: "The Sorrows" becomes "the Sorrows", and an empty string is returned
     * unchanged.
     */
    public static String lcFirst(String source) {
        if (source.length() == 0) {
        }else if (source.length() == 1) {
            source = "" + java.lang.Character.toLowerCase(source.charAt(0));
        } else {
            source = java.lang.Character.toLowerCase(source.charAt(0)) + source.substring(1);
        }

        return source;
    }

    /**
     * Sends only the player party, not the whole world state. OutputType.json writes standard
     * quoted JSON instead of libGDX's default minimal form. Nothing is sent when no campaign is
     * loaded.
     */
    public static void sendFinalReport() {
        if( currentWorldState != null ) {
            Json json = new Json();
            json.setOutputType(JsonWriter.OutputType.json);
            myRequestHandler.sendToServer("Final report", json.toJson(currentWorldState.playerParty), true );
        }

    }

    /**
     * Sends the same party report as sendFinalReport under a different label, but only while the
     * loaded campaign is not over.
     */
    public static void sendRestartReport() {

        if( currentWorldState != null && currentWorldState.gameOver == false ) {
            Json json = new Json();
            json.setOutputType(JsonWriter.OutputType.json);
            myRequestHandler.sendToServer("Restart report", json.toJson(currentWorldState.playerParty), true );
        }
    }

    /**
     * why selects the report. TEN_TAPS (0) sends the full world state on every call. FIRST_EXIT
     * (1) sends it once, because sentFirstExit is set and saved to prefs right after. Any other
     * value sends nothing.
     */
    public static void sendWorldState( int why ) {

        if( currentWorldState != null ) {
            Json json = new Json();
            json.setOutputType(JsonWriter.OutputType.json);


            if( why == TEN_TAPS ) {
                myRequestHandler.sendToServer("World State by 10 taps", json.toJson(currentWorldState), false);
            }

            if( why == FIRST_EXIT && sentFirstExit == false ) {
                myRequestHandler.sendToServer("First exit", json.toJson(currentWorldState), true);
                sentFirstExit = true;
                savePreferences();
            }
        }

    }

    /**
     * Builds a fresh state for battle. Hearts and shields are filled to their maximums and
     * lastTurnMoved is reset to 0. Identity, class, stats and progress fields are carried over,
     * and fields not named here keep CharacterState's defaults.
     */
    public static CharacterState copyCharacterState( com.obneza.beltalor.CharacterState characterState) {
        CharacterState copy = new CharacterState();

        copy.backstory_id = characterState.backstory_id;
        copy.charClass = characterState.charClass;
        copy.faction = characterState.faction;
        copy.resolve = characterState.resolve;
        copy.hearts = characterState.maxHearts;
        copy.lastTurnMoved = 0;
        copy.maxHearts = characterState.maxHearts;
        copy.maxShields = characterState.maxShields;
        copy.name = characterState.name;
        copy.reflexes = characterState.reflexes;
        copy.status = characterState.status;
        copy.uniqueID = characterState.uniqueID;
        copy.abilityExplained = characterState.abilityExplained;
        copy.goalAttained = characterState.goalAttained;
        copy.goalProgress = characterState.goalProgress;
        copy.abilities = characterState.abilities;
        copy.boughtUpgrade = characterState.boughtUpgrade;
        // The extra shield for an upgraded class 2 character goes only on the copy, so the
        // world-state value is never raised and the bonus does not stack from battle to battle.
        if( copy.boughtUpgrade == true && copy.charClass == 2 ) {
            copy.maxShields += 1;
        }

        // Set after the bonus, so an upgraded copy starts with its extra shield full.
        copy.shields = copy.maxShields;

        return copy;
    }

    /**
     * Appends to tacticalState and returns the same object. With includeGuests, each active quest
     * whose current stage names a guestType that indexes Character.CLASS_NAME adds a new Character
     * of that class, named after it and tagged with the quest's uniqueID. Guests go in before
     * members. Members with status 2 are left out, and the rest are copied, so hearts and shields
     * spent in battle change only the copies.
     */
    public static TacticalState copyPartyToTacticalState(TacticalState tacticalState,  boolean includeGuests ) {
        if( currentWorldState != null ) {
            if( includeGuests == true ) {
                for( Quest activeQuest : currentWorldState.playerParty.activeQuests ) {
                    QuestStage qs = activeQuest.getCurrentStage();
                    if( qs != null && qs.guestType > -1 && Character.CLASS_NAME.length > qs.guestType ) {
                        Character tacticalGuest = new Character(qs.guestType, 1);
                        tacticalGuest.name = ucFirst( Character.CLASS_NAME[qs.guestType] );
                        tacticalGuest.guestQuestId = activeQuest.uniqueID;
                        tacticalState.characterStates.add(tacticalGuest.getState());
                    }
                }
            }
            for (CharacterState characterState : currentWorldState.playerParty.members) {
                if (characterState.status != 2) {
                    com.obneza.beltalor.CharacterState tacticalCopy = copyCharacterState( characterState );
                    tacticalState.characterStates.add(tacticalCopy);
                }
            }
        }

        return tacticalState;
    }

    /**
     * Builds a battle in steps: choose the base tile and obstacle counts by mapType, lay out the
     * grid, scatter obstacles until TacticalMap.mapOpen accepts the layout, place the party on row
     * 0 and the enemies on the last row, then add rewards. It reads the party's position and
     * record from currentWorldState, so a campaign must be loaded.
     */
    public static TacticalState generateEncounter(WorldState worldState, int mapType, int enemyPartyType, int enemyPartyStrength, int victoryLocationID ) {
        TacticalState newTacticalState = new TacticalState();
        // The default grid is 8 by 9; narrowMode removes a column and shortMode removes a row.
        newTacticalState.mapWidth = 8;
        newTacticalState.mapHeight = 9;
        if( narrowMode == true ) {
            newTacticalState.mapWidth = 7;
        }
        if( shortMode == true ) {
            newTacticalState.mapHeight = 8;
        }

        int mainTileType = 1;
        boolean funnel = false;

        class AllowedTile {
            int type;
            int quantity;
            public AllowedTile( int _type, int _quantity ) {
                type = _type;
                quantity = _quantity;
            }
        }

        // Each AllowedTile pairs a tile type with how many to scatter. The default mix depends on
        // party y: above 28 it adds type 7, otherwise types 4 and 22. Counts are drawn once here,
        // with both bounds inclusive.
        Array<AllowedTile> allowedTiles = new Array<>();
        allowedTiles.add(new AllowedTile(2, MathUtils.random(0,3)));
        if( currentWorldState.playerParty.y > 28 ) {
            allowedTiles.add(new AllowedTile(7, MathUtils.random(0,5)));
        } else {
            allowedTiles.add(new AllowedTile(4, MathUtils.random(0,4)));
            allowedTiles.add(new AllowedTile(22, MathUtils.random(0,2)));
        }

        // mapType 4 raises the type 3 count to between 3 and 12; other map types get 0 to 5.
        if( mapType == 4 ) {
            allowedTiles.add(new AllowedTile(3, MathUtils.random(3,12)));
        } else {
            allowedTiles.add(new AllowedTile(3, MathUtils.random(0,5)));
        }
        if( mapType == 3 ) {
            allowedTiles.clear();
            if( currentWorldState.playerParty.y > 28 ) {
                allowedTiles.add(new AllowedTile(7, MathUtils.random(0,3)));
            } else {
                allowedTiles.add(new AllowedTile(4, MathUtils.random(0,3)));
            }
            allowedTiles.add(new AllowedTile(17, MathUtils.random(5,10)));
            allowedTiles.add(new AllowedTile(18, MathUtils.random(1,2)));
            allowedTiles.add(new AllowedTile(5, MathUtils.random(3,8)));
        }
        // mapType 0 switches the base to type 0, with only type 6 scattered.
        if( mapType == 0 ) {
            mainTileType = 0;
            allowedTiles.clear();
            allowedTiles.add(new AllowedTile(6, MathUtils.random(0,5)));
        }
        if( mapType == 25 ) {
            mainTileType = 0;
            allowedTiles.clear();
            allowedTiles.add(new AllowedTile(19, MathUtils.random(12,18)));
            allowedTiles.add(new AllowedTile(16, MathUtils.random(3,8)));
            allowedTiles.add(new AllowedTile(15, MathUtils.random(3,8)));
        }
        // Types 23, 29 and 15 use base 9 with type 11 boulders, and 15 gets the most (8 to 22).
        // Types 22, 28 and 14 mirror this with base 8 and type 10.
        if( mapType == 23 || mapType == 29 || mapType == 15 ) {
            mainTileType = 9;
            allowedTiles.clear();
            // Boulders
            int minBoulders = 3;
            int maxBoulders = 12;
            if( mapType == 15 ) {
                minBoulders = 8;
                maxBoulders = 22;
            }
            allowedTiles.add(new AllowedTile(11, MathUtils.random(minBoulders,maxBoulders)));
        }
        if( mapType == 22 || mapType == 28 || mapType == 14 ) {
            mainTileType = 8;
            allowedTiles.clear();
            // Boulders
            int minBoulders = 1;
            int maxBoulders = 5;
            if( mapType == 14 ) {
                minBoulders = 6;
                maxBoulders = 16;
            }
            allowedTiles.add(new AllowedTile(10, MathUtils.random(minBoulders,maxBoulders)));
        }
        if( mapType == 5 || mapType == 9 || mapType == 16 ) {
            funnel = true;
            allowedTiles.clear();
            allowedTiles.add(new AllowedTile( 4, MathUtils.random(14,24)));
            allowedTiles.add(new AllowedTile( 22, MathUtils.random(0,6)));
            allowedTiles.add(new AllowedTile( 3, MathUtils.random(1,5)));
        }
        if( mapType == 19 || mapType == 20 || mapType == 21 ) {
            funnel = true;
            allowedTiles.clear();
            allowedTiles.add(new AllowedTile( 7, MathUtils.random(16,32)));
            allowedTiles.add(new AllowedTile( 3, MathUtils.random(1,5)));
        }
        // These blocks run in order and each clears the list, so where two blocks match, the later
        // one wins. mapType 9 is first set by the 5/9/16 block and then replaced here with more
        // type 3 tiles, and mapType 20 likewise ends with the block below.
        if( mapType == 9 ) {
            funnel = true;
            allowedTiles.clear();
            allowedTiles.add(new AllowedTile( 4, MathUtils.random(14,24)));
            allowedTiles.add(new AllowedTile( 22, MathUtils.random(0,6)));
            allowedTiles.add(new AllowedTile( 3, MathUtils.random(3,12)));
        }
        if( mapType == 20 ) {
            funnel = true;
            allowedTiles.clear();
            allowedTiles.add(new AllowedTile( 7, MathUtils.random(14,28)));
            allowedTiles.add(new AllowedTile( 3, MathUtils.random(3,12)));
        }
        if( mapType == 8 || mapType == 17 || mapType == 18 ) {
            allowedTiles.clear();
            allowedTiles.add(new AllowedTile( 4, MathUtils.random(2,6)));
            allowedTiles.add(new AllowedTile( 22, MathUtils.random(2,6)));
            allowedTiles.add(new AllowedTile( 2, MathUtils.random(8,16)));
        }
        // The main tile is one of 1, 12, 13 and 14, and a different one of the remaining three
        // fills the slope. removeValue with identity false compares by equals, so the boxed int
        // drawn above is found.
        if( mapType == 24 ) {
            Array<Integer> allowedFarmTiles = new Array<>();
            allowedFarmTiles.addAll(1, 12, 13, 14);

            mainTileType = allowedFarmTiles.random();
            allowedFarmTiles.removeValue(mainTileType, false);

            allowedTiles.clear();
            allowedTiles.add(new AllowedTile( allowedFarmTiles.random(), 18*2));
        }
        // Tiles are added column by column (x outer, y inner), so tileStates is ordered by x and
        // then y; the funnel step below walks row 1 from left to right because of this.
        for (int i = 0; i < newTacticalState.mapWidth; i++ ) {
            for (int j = 0; j < newTacticalState.mapHeight; j++) {
                int newTileType = mainTileType;

                TacticalTileState newTileState = new TacticalTileState();
                newTileState.x = i;
                newTileState.y = j;
                newTileState.type = newTileType;
                newTacticalState.tileStates.add(newTileState);
            }
        }
        // The road columns are picked once, before the loop, so every retry keeps the same road.
        // Width 8 gives 4 + (-2..1), a range of 2 to 5, so the two road columns run from 2-3 up to
        // 5-6; width 7 gives 1 to 4.
        int openMapTries = 0;
        int maxTries = 100;
        int roadXPos = (newTacticalState.mapWidth / 2) + MathUtils.random(-2,1);
        do {
            openMapTries += 1;
            // Each attempt first resets every tile to mainTileType, then reapplies the fixed
            // features. These are a type 20 tile on the last row for enemy party 53 (x 0) or 54 (x
            // 3), the mapType 3 rows, and the road or the mapType 11 band. Obstacles from a failed
            // attempt therefore do not build up.
            for (TacticalTileState tile : newTacticalState.tileStates) {
                tile.type = mainTileType;
                if( enemyPartyType == 53 ) {
                    if( tile.x == 0 && tile.y == newTacticalState.mapHeight - 1 ) {
                        tile.type = 20;
                    }
                } else if( enemyPartyType == 54 ) {
                    if( tile.x == 3 && tile.y == newTacticalState.mapHeight - 1 ) {
                        tile.type = 20;
                    }
                }
                // Row 8 is filled with type 5, and each tile of row 7 becomes type 5 with a 50%
                // chance, re-rolled on every attempt.
                if( mapType == 3 ) {
                    if( tile.y == 8 ) { tile.type = 5; }
                    if( tile.y == 7 && Math.random() < 0.5 ) { tile.type = 5; }
                }
                // On road map types 7, 11, 28 and 29, both road columns become type 5, except that
                // a type 20 tile becomes type 21 instead.
                if( tile.x == roadXPos || tile.x == roadXPos + 1 ) {
                    // Road columns
                    if( mapType == 7 || mapType == 28 || mapType == 29 || mapType == 11 ) {
                        if( tile.type == 20 ) {
                            tile.type = 21;
                        } else {
                            tile.type = 5;
                        }
                    }
                } else if( mapType == 11 ) {
                    // At height 9 this covers rows 2 to 6, leaving two unfilled rows at each edge.
                    if( tile.y > 1 && tile.y < newTacticalState.mapHeight - 2 ) {
                        tile.type = 2;
                    }
                }
            }
            for (AllowedTile allowedTile : allowedTiles) {
                if ( mapType == 24 ) {

                    // startAlt runs from 3 to mapHeight - 4 (3 to 5 at height 9). With incline the
                    // boundary row is x / 2 + startAlt using integer division; for startAlt 4 at x
                    // = 3 that is row 5, so rows above 5 take the second farm type and row 5
                    // becomes type 1. Without incline the boundary is startAlt - ceil(x / 2),
                    // which at x = 3 is 4 - 2 = 2.
                    int startAlt = MathUtils.random( 3, newTacticalState.mapHeight - 4 );
                    boolean incline;

                    if( Math.random() <= 0.5 ) {
                        incline = true;
                    } else {
                        incline = false;
                    }

                    for (TacticalTileState tile : newTacticalState.tileStates) {

                        boolean altTile = false;
                        boolean grassTile = false;
                        if( incline == true ) {
                            if (tile.y > (tile.x / 2) + startAlt) {
                                altTile = true;
                            } else if (tile.y == (tile.x / 2) + startAlt) {
                                grassTile = true;
                            }
                        }
                        if(incline == false ){
                            if (tile.y > startAlt - (Math.ceil(tile.x / 2.0f))) {
                                altTile = true;
                            } else if (tile.y == startAlt - (Math.ceil(tile.x / 2.0f))) {
                                grassTile = true;
                            }
                        }

                        if( altTile == true ) {
                            tile.type = allowedTile.type;
                        } else if ( grassTile == true ) {
                            tile.type = 1;
                        }
                    }
                } else {
                    // Each unit picks random tiles until one lies strictly between row 0 and the
                    // last row and still has mainTileType, with up to quantity * 10 picks per
                    // unit. If every pick fails, that unit is skipped, so fewer obstacles can
                    // appear than asked. Rows 0 and mapHeight - 1 stay free for the two sides.
                    int tries, startAfter;

                    for (int i = 0; i < allowedTile.quantity; i++) {
                        tries = 0;
                        startAfter = 0;
                        do {
                            tries = tries + 1;
                            TacticalTileState randomTile = newTacticalState.tileStates.random();
                            if (randomTile.y > startAfter && randomTile.y < newTacticalState.mapHeight - 1 && randomTile.type == mainTileType) {
                                randomTile.type = allowedTile.type;
                                break;
                            }
                        } while (tries < allowedTile.quantity * 10);
                    }
                }
            }
            // In row 1, read left to right, a non-traversable tile right after another
            // non-traversable one is reset to mainTileType, which breaks walls up with gaps.
            // Example: blocked, blocked, blocked, open becomes blocked, main, blocked, open when
            // mainTileType is traversable. Types past the end of type_traversable count as
            // traversable here.
            if( funnel == true ) {
                Array<TacticalTileState> row1TileStates = new Array<>();
                for(TacticalTileState tile : newTacticalState.tileStates ) {
                    if(tile.y == 1) {
                        row1TileStates.add( tile );
                    }
                }
                boolean makeNextTraversable = false;
                for(TacticalTileState tile : row1TileStates ) {
                    if (makeNextTraversable) {
                        if( tile.y < 2 && TacticalTile.type_traversable.length > tile.type && TacticalTile.type_traversable[tile.type] == false ) {
                            tile.type = mainTileType;
                        }
                        makeNextTraversable = false;
                    }
                    if( TacticalTile.type_traversable.length > tile.type && TacticalTile.type_traversable[tile.type] == false ) { makeNextTraversable = true; }
                }
            }
            // Integer division makes this true from the 51st attempt on (100 / 50 = 2, 100 / 51 =
            // 1). From then on, every quantity above 1 drops by one per attempt and stays lowered,
            // so later attempts scatter fewer obstacles. This goes on until mapOpen passes or the
            // 100th attempt ends the loop with the layout it made.
            if( (maxTries / openMapTries) < 2 ) {
                for(AllowedTile allowedTile : allowedTiles ) {
                    if( allowedTile.quantity > 1 ) {
                        allowedTile.quantity -= 1;
                    }
                }
            }
        } while( openMapTries < maxTries && TacticalMap.mapOpen( newTacticalState.tileStates ) == false );

        // Arena battles (enemy party 11) leave quest guests out.
        boolean includeGuests = true;
        if( enemyPartyType == 11 ) { includeGuests = false; }
        newTacticalState = copyPartyToTacticalState( newTacticalState, includeGuests );

        // Only faction 1 states are positioned here; they fill row 0 from x = 0 in the order they
        // were added.
        int initialX = 0;
        for( CharacterState partyCharacterState : newTacticalState.characterStates ) {
            if( partyCharacterState.faction == 1 ) {
                partyCharacterState.x = initialX++;
                partyCharacterState.y = 0;
            }
        }

        // A strength of -1 means it is derived from party x: 0 at x of 100 or more, 1 below 100, 2
        // below 80 and 3 below 40. The else belongs to the x < 40 test, so only parties at x of 40
        // or more get the record adjustment. Fewer than 6 wins lowers the strength by one, to no
        // less than 0; more than 10 raises it to at least 1. Examples: x 90 with 3 wins gives 0, x
        // 110 with 12 wins gives 1, and x 30 gives 3.
        int enemyStrength = enemyPartyStrength;
        if( enemyStrength == -1 ) {
            enemyStrength = 0;
            if( currentWorldState.playerParty.x < 100 ) { enemyStrength = 1; }
            if( currentWorldState.playerParty.x < 80 ) { enemyStrength = 2; }
            if( currentWorldState.playerParty.x < 40 ) { enemyStrength = 3; }
            else {
                if (currentWorldState.playerParty.battlesWon < 6) {
                    enemyStrength = Math.max(enemyStrength - 1, 0);
                }
                if (currentWorldState.playerParty.battlesWon > 10) {
                    enemyStrength = Math.max(enemyStrength, 1);
                }
            }
        }

        int enemyType = enemyPartyType;
        Array<CharacterState> enemyParty;
        // Party type 11 uses arena enemies at the party's arenaTier + 1. A type of -1 picks a
        // random entry of Generator.enemyPartyTypes, and any other value is passed through
        // unchanged.
        if( enemyPartyType == 11 ) {
            enemyParty = Generator.generateArenaEnemies( currentWorldState.playerParty.arenaTier + 1 );
        } else {
            if (enemyType == -1) {
                enemyType = Generator.enemyPartyTypes[MathUtils.random(0, Generator.enemyPartyTypes.length - 1)];
            }
            enemyParty = Generator.generateEnemy(enemyType, enemyStrength);

        }

        // Shuffling varies the order, then enemies fill the last row from the rightmost column
        // leftward, at x = mapWidth - 1 - i.
        enemyParty.shuffle();
        for( int i = 0; i < enemyParty.size; i++ ) {
            CharacterState enemy = enemyParty.get( i );
            enemy.x = newTacticalState.mapWidth - 1 - i;
            enemy.y = newTacticalState.mapHeight - 1;

            newTacticalState.characterStates.add(enemy);
        }

        newTacticalState.mapType = mapType;
        // A victoryLocationID of 0 or below leaves the TacticalState's own value in place.
        if( victoryLocationID > 0 ) {
            newTacticalState.victoryLocationStateType = victoryLocationID;
        }

        return insertRewards( newTacticalState );
    }

    /**
     * For every faction 3 character whose charClass has a non-null entry in
     * Character.CLASS_REWARD, adds a random amount from each reward range to the battle totals.
     * Money and loot are scaled by World's global multipliers and truncated to int; supplies are
     * not scaled, and reputation is fixed per class. If a money multiplier were 1.5, a draw of 15
     * would add 22. Totals use +=, so calling this twice on one state counts the enemies twice.
     */
    public static TacticalState insertRewards( TacticalState newTacticalState ) {
        for (CharacterState enemy : newTacticalState.characterStates) {
            if (enemy.faction == 3) {

                Reward reward = null;
                if( enemy.charClass < Character.CLASS_REWARD.length ) {
                    reward = Character.CLASS_REWARD[enemy.charClass];
                }

                if( reward != null ) {
                    int moneyReward = (int) (MathUtils.random(reward.min_money, reward.max_money) * World.GLOBAL_MONEY_REWARD_MULTIPLIER );
                    int lootReward = (int) (MathUtils.random(reward.min_loot, reward.max_loot) * World.GLOBAL_LOOT_REWARD_MULTIPLIER );
                    int suppliesReward = MathUtils.random(reward.min_supplies, reward.max_supplies);
                    int reputationReward = reward.reputation;

                    newTacticalState.loot_reward += lootReward;
                    newTacticalState.supplies_reward += suppliesReward;
                    newTacticalState.reputation_reward += reputationReward;
                    newTacticalState.money_reward += moneyReward;
                }
            }
        }

        return newTacticalState;
    }

    /**
     * Plays only when sound is on; the null check lets this be called before the sound is
     * assigned.
     */
    public static void playCoinsSound() {
        if( HLgame.soundOn == true && coinsSound != null ) {
           coinsSound.play();
        }
    }

    public static void playGetCoinsSound() {
        if( HLgame.soundOn == true && getCoinsSound != null ) {
            getCoinsSound.play();
        }
    }

    /**
     * Keeps the first occurrence of each value, in the original order: [3, 1, 3, 2, 1] gives [3,
     * 1, 2]. contains with identity false compares by equals, which matters for boxed Integers
     * outside the small cached range. The input is left as it is, and each lookup scans newArray,
     * so the time grows with the square of the size.
     */
    public static Array<Integer> removeDuplicates(Array<Integer> array) {
        Array<Integer> newArray = new Array<>();
        for (int i = 0; i < array.size; i++) {

            // loop through the array element and store
            // it in a current variable
            Integer element = array.get(i);
            if (!newArray.contains(element, false)) {

                newArray.add(element);
            }
        }
        return newArray;
    }

    /**
     * Delegates to Game.render, which renders the current screen.
     */
    public void render() {
      super.render();
    }

    /**
     * Saves any loaded campaign and battle before freeing resources, so closing the app keeps
     * progress. batch, font and fontWithShadow are created in create(), which must have run before
     * this.
     */
    @Override
    public void dispose() {
      if( currentWorldState != null ) {
         HLgame.saveWorldState();
      }

      if (currentTacticalState != null) {
         HLgame.saveTacticalState();
      }

      if( coinsSound != null ) {
         coinsSound.dispose();
      }

      if( getCoinsSound != null ) {
         getCoinsSound.dispose();
      }

      batch.dispose();
      font.dispose();
      fontWithShadow.dispose();
   }
}
