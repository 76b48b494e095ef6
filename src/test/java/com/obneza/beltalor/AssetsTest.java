/*
 * Checks that the game's own loading code yields every texture region, animation, sound file,
 * location picture and font glyph the game asks for, and that the world map data fits the
 * locations. The first test drives the real screens (menu, Create, World, a tactical battle)
 * through helpers from other tests, so each asset manager loads what it would in play. It then
 * builds the expected region names from the text lists and from the game's own tables, and asserts
 * them against each atlas. The second test forces a fresh read of the world map. It checks that
 * every grid cell has a tile and that each location stands on a fitting tile.
 */
package com.obneza.beltalor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;
import javazoom.jl.decoder.Bitstream;
import org.junit.jupiter.api.Test;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

/** Every asset of the census, loaded through the program's own loading code, and the world map it reads. */
class AssetsTest {

    /** Region names; "x#n" stands for x1..xn (name + random(1, n)), "x@n" for x0..x(n-1) (name + i, i < n). */
    static final String PAPERUI = "white paperbgr paperedge_top paperedge_bottom paperedge_left paperedge_right paperedge_corner"
            + " waxseal deny scrollknob vscroll select_arrow marker_topleft marker_topright marker_bottomleft marker_bottomright"
            + " hourglass retreaticon log top_shadow_dark bottom_shadow book mapicon supplies contract separatorline"
            + " separatordecoration dagger2 arrow decoration textfieldline textfieldcursor textfieldselection map_region0"
            + " mapmarker icon_archer_small_upgrade heart heart_empty shield shield_empty armor";
    /**
     * The coat-of-arms shapes and logos are added from CoatOfArms' own tables in the test, so this
     * list holds only the fixed parts.
     */
    static final String COAT = "shield_background shield_frame shadow";
    static final String WORLD = "road@6 roadspecial02 roadspecial04 roadspecial13 roadspecial15 roadspecial24 roadspecial35"
            + " bridge03 bridge14 waves@6 beach@6 firforest1 tile_forest1 tileframe tileframe_thick tileframe_objective white";
    /**
     * These names are checked with findRegions rather than findRegion, because each is expected as
     * a set of animation frames.
     */
    static final String WORLD_ANIMS = "water delta25 riverspecial02 riverspecial024 riverspecial03 riverspecial04 riverspecial13"
            + " riverspecial135 riverspecial14 riverspecial15 riverspecial24 riverspecial25 riverspecial35";
    static final String TILES = "tile_sand_trimmed tile_grass#3 tile_water_trimmed tile_boulder#3 tile_tree#2 tile_road#2"
            + " tile_boulder_sand firtree#2 steppe badlands steppe_boulder#3 badlands_boulder#3 farmland1 farmland2 farmland3"
            + " arena_pit arena_pillar grass_pillar grass_campfire tile_sandroad grass_crate road_crate deadtree_grass"
            + " tile_white_trimmed tileframe_thick tileframe tilenoframe_attention attackarrow_updown attackarrow_sides white";
    static final String CHARACTERS = "fencer archer maa bandit#2 bandit_archer#2 bandit_chief#2 wolf bear timberwolf"
            + " cultist_halberd#2 cultist_archer#2 cultist_warrior#2 imperial_maa#2 imperial_archer#2 imperial_halberd#2"
            + " imperial_armored_archer savage_spearman#2 savage_skirmisher#2 savage_berserker#2 savage_warchief#1"
            + " arena_pirate arena_pirate_archer mercenary_maa#2 mercenary_armored_archer mercenary_maa_noarmor"
            + " mercenary_archer#2 mercenary_hirtomo mercenary_halberd#2 mercenary_halberd_noarmor merchant monk taxcollector"
            + " archaeologue courier rescued_soldier savage arena_brawler arena_brawler_fat arena_friar arena_friar_staff"
            + " arrow heart_small shield_small heart heart_empty shield shield_empty armor armor_empty icon_civilian"
            + " icon_archer_upgrade";

    /**
     * Splits on single spaces, so a double space in a list would produce an empty name that no
     * atlas holds, and the assertion would then fail.
     */
    static List<String> names(String list) {
        List<String> out = new ArrayList<>();
        for (String n : list.split(" ")) {
            // A name with neither marker splits into one piece and is kept as it is. With a
            // marker, the count is parsed by parseInt, so anything but digits after it throws and
            // fails the test.
            String[] p = n.split("[#@]");
            if (p.length == 1) out.add(n);
            else for (int i = 0, k = Integer.parseInt(p[1]); i < k; i++) out.add(p[0] + (n.contains("#") ? i + 1 : i));
        }
        return out;
    }

    /**
     * findRegion returns null for an absent name. The message names both the pack and the region,
     * so a failure points at the atlas and the entry.
     */
    static void assertRegions(TextureAtlas atlas, String pack, List<String> names) {
        for (String n : names) assertNotNull(atlas.findRegion(n), pack + " lacks " + n);
    }

    /**
     * Only names registered as Sound are taken. The same file may be gathered from both managers,
     * which is why the count below uses distinct().
     */
    static void addSounds(AssetManager m, List<String> out) {
        for (String n : m.getAssetNames()) if (m.getAssetType(n) == Sound.class) out.add(n);
    }

    @Test
    void everyListedAssetLoadsThroughTheProgramsLoading() throws Exception {
        HLgame game = GdxTestSupport.startGame();
        List<String> soundFiles = new ArrayList<>();
        // The menu's manager is read while the menu is the current screen, before founding moves
        // the game on.
        addSounds(MainMenuTest.menu(game).assetManager, soundFiles);
        CreateTest.found(game); // Create, then World's loading (found ends in CreateTest.loadWorld)
        // Opening a battle builds the tactical screen, whose own atlases and asset manager hold
        // the tactical assets checked below.
        Tactical t = TacticalTest.battle(game, TacticalTest.TRIO, TacticalTest.FAR_WOLF);

        List<String> paper = names(PAPERUI), coat = names(COAT), world = names(WORLD), chars = names(CHARACTERS);
        // The four class icons are expected in paperui both plain and with a "_small" suffix, and
        // plain in the characters atlas.
        for (int i = 0; i < 4; i++) {
            paper.add(Character.CLASS_ICON[i]);
            paper.add(Character.CLASS_ICON[i] + "_small");
            chars.add(Character.CLASS_ICON[i]);
        }
        for (CoatOfArmsShape s : CoatOfArms.COAT_OF_ARMS_SHAPES) coat.add(s.shape1);
        for (CoatOfArmsLogo l : CoatOfArms.COAT_OF_ARMS_LOGOS) coat.add(l.sprite);
        // A throwaway WorldTile for each type index yields the sprite name the tile constructor
        // picks for that type. A new tile type is therefore checked without editing the lists.
        for (int type = 0; type < WorldTile.type_traversable.length; type++) world.add(new WorldTile(type, 0, 0, false, 0).spriteName);
        for (LocationState loc : HLgame.WorldLocations) world.add(loc.mapIconSprite);
        // A backstory with an empty sprite field adds nothing for that field.
        for (Backstory b : Character.PC_BACKSTORIES) for (String s : new String[]{b.sprite1, b.sprite2}) if (!s.isEmpty()) chars.add(s);
        assertRegions(HLgame.paperuiAtlas, "paperui", paper);
        assertRegions(HLgame.coatOfArmsAtlas, "coatofarms", coat);
        assertRegions(HLgame.tilesAtlas, "worldtiles", world);
        // The tactical lists are checked against the tactical screen's own atlas instances, not
        // the HLgame ones.
        assertRegions(t.tilesAtlas, "tiles", names(TILES));
        assertRegions(t.charactersAtlas, "characters", chars);
        // findRegions gathers all regions sharing a name, so a size above zero means at least one
        // animation frame exists.
        for (String anim : names(WORLD_ANIMS)) assertTrue(HLgame.tilesAtlas.findRegions(anim).size > 0, "no frames for " + anim);
        assertTrue(t.tilesAtlas.findRegions("water").size > 0, "no tactical water frames");

        // The ten sounds: loaded by the two asset managers and each one a decodable mp3.
        addSounds(t.assetManager, soundFiles);
        // Exactly ten distinct sound files are expected across both managers. The full list goes
        // into the message so a wrong count shows which files were found.
        assertEquals(10, soundFiles.stream().distinct().count(), soundFiles.toString());
        for (Object s : new Object[]{HLgame.paperFlipBig, HLgame.paperFlipSmall, HLgame.thump, HLgame.coinsSound, HLgame.getCoinsSound,
                t.swordHitSound, t.wolfBiteSound, t.bearMaulSound, t.swordHitArmorSound, t.arrowHitSound}) assertNotNull(s);
        // JLayer's Bitstream reads the next MP3 frame header and gives null when none follows, so
        // null means the file holds no decodable MP3 frame.
        for (String f : soundFiles) assertNotNull(new Bitstream(Gdx.files.internal(f).read()).readFrame(), f + " has no mp3 frame");

        // The pictures the locations name, and the ship on the Create screen.
        Array<LocationState> locs = new Array<>(HLgame.WorldLocations);
        // A wolf-encounter location outside the fixed list is added, so its picture fields are
        // checked as well.
        locs.add(new LocationState(LocationState.TYPE_WOLF_ENCOUNTER, 100, 15, "random", "random", -1));
        assertTrue(Gdx.files.internal("sprites/ship.png").exists());
        // Reflection visits every declared field whose name ends in "_picture" and casts it to
        // String. Such a field must therefore be a non-null String or the test throws. Empty
        // values are skipped.
        for (LocationState loc : locs)
            for (Field f : LocationState.class.getDeclaredFields())
                if (f.getName().endsWith("_picture") && !((String) f.get(loc)).isEmpty())
                    assertTrue(Gdx.files.internal((String) f.get(loc)).exists(), loc.id + " " + f.get(loc));

        // Both font pairs (the settings toggle reruns initFonts): printable ASCII, 'é' and the fi ligature.
        boolean alt = HLgame.altFontOn;
        // The large pair is captured only once, from whatever fonts were loaded before this test.
        // Only the small pair is gathered under both settings.
        List<BitmapFont> fonts = new ArrayList<>(List.of(HLgame.font, HLgame.fontWithShadow));
        for (boolean on : new boolean[]{false, true, alt}) {
            HLgame.altFontOn = on; // the last round restores the setting
            HLgame.initFonts();
            // The list starts at 2 fonts. The first round brings it to 4 and the second to 6, so
            // the third, restoring round adds nothing.
            if (fonts.size() < 6) fonts.addAll(List.of(HLgame.smallFont, HLgame.smallFontBold));
        }
        for (BitmapFont f : fonts)
            for (char c = 31; c <= 127; c++) {
                // The loop's two ends are reused. At 31 it checks 'é' and at 127 it checks the fi
                // ligature, so 32 to 126 covers printable ASCII.
                char g = c == 31 ? '\u00e9' : c == 127 ? '\ufb01' : c;
                assertNotNull(f.getData().getGlyph(g), f.getData().fontFile + " lacks '" + g + "'");
            }
    }

    @Test
    void theWorldMapHoldsEveryTileTheCodeLooksUp() {
        HLgame.worldTileStates = null; // read only once per run, so the menu below reads it again
        HLgame game = GdxTestSupport.startGame();
        MainMenuTest.menu(game); // reads worldMap.json into HLgame.worldTileStates
        // One flag per cell of a 120 by 40 grid. A tile outside that range throws
        // ArrayIndexOutOfBoundsException, and a repeated coordinate simply sets its flag again.
        boolean[][] seen = new boolean[120][40];
        for (WorldTileState s : HLgame.worldTileStates) seen[s.x][s.y] = true;
        for (int x = 0; x < 120; x++) for (int y = 0; y < 40; y++) assertTrue(seen[x][y], "no tile at " + x + "," + y);

        // Founding builds the World screen, which supplies HLgame.worldMap for the coordinate
        // lookups below.
        CreateTest.found(game);
        for (LocationState loc : HLgame.WorldLocations) {
            WorldTile tile = HLgame.worldMap.getTileAtCoords(loc.x, loc.y);
            assertTrue(tile.traversable, loc.id + " stands on an untraversable tile");
            // A location's restricted value must match exactly the value of the tile it stands on.
            assertEquals(loc.restricted, tile.restricted, loc.id + " restricted");
        }
        // 112,15 is where a new party starts (CreateTest asserts it), so that tile must be
        // walkable and unrestricted.
        WorldTile start = HLgame.worldMap.getTileAtCoords(112, 15);
        assertTrue(start.traversable && start.restricted == 0);
    }
}
