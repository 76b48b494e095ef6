/*
 * Builds the drawn form of a CoatOfArms into one root container: an optional shadow, the
 * background given the color2Position entry, the shape region given the color1Position entry, the
 * logo, the frame and, when label text is given, a banner with outline and label. All sizes derive
 * from size and the d()/e() ratio of the 'shield_background' region, and the logo's region is
 * multiplied by the same scale factor as the background's. Everything happens in the constructor,
 * and root receives shadow pieces first and banner pieces last.
 */
package com.beltalor;

import com.badlogic.gdx.f.a.a.b_2;
import com.badlogic.gdx.f.a.a.c;
import com.badlogic.gdx.f.a.b.k;
import com.badlogic.gdx.f.a.e;

public class CoatOfArmsWidget {

    e root;
    b_2 background;
    b_2 frame;
    b_2 shape;
    b_2 logo;
    b_2 banner;
    b_2 bannerOutline;
    c bannerLabel;
    b_2 shadow;
    b_2 bannerShadow;
    int bannerInset = 0;
    float size;
    float aspectRatio;
    float scale;
    float shadowOffset = 0;

    /**
     * labelText must not be null; an empty string means no banner, and the four-argument
     * constructor passes exactly that.
     */
    CoatOfArmsWidget(CoatOfArms coatOfArms, float size, com.badlogic.gdx.graphics.b_2 absoluteSize, boolean hasShadow, String labelText) {
        this.size = size;
        boolean hasText = !labelText.equals("");

        // The offset is multiplied by background.k() and background.l() below; with k() of 64 the
        // shadow shift is ceil(0.03125 * 64) = 2.
        if (hasShadow) shadowOffset = 0.03125f;

        root = new e();

        background = new b_2();

        com.badlogic.gdx.graphics.g2d.k region = Game.secondaryAtlas.c("shield_background");
        // background then gets size * aspectRatio by size, so size 64 with a ratio of 0.75 gives
        // 48 by 64.
        aspectRatio = region.d() / region.e();
        background.a(new k(region));
        background.b(this.size * aspectRatio, this.size);

        frame = new b_2();
        frame.a(new k(Game.secondaryAtlas.c("shield_frame")));
        // The frame takes the ceilings of what background reports before the floor applied just
        // below, so with size 50 and ratio 0.75 the product 37.5 becomes 38 for the frame but 37
        // for the background.
        frame.b((float) Math.ceil(background.k()), (float) Math.ceil(background.l()));
        frame.a(CoatOfArms.COAT_OF_ARMS_COLORS[coatOfArms.colorFramePosition]);

        background.b((float) Math.floor(this.size * aspectRatio), (float) Math.floor(this.size));
        background.a(0, 0);
        frame.a(background.i(), background.j());

        // The logo's size multiplies its region's d() and e() by this factor, so a logo keeps the
        // same proportion to the shield as the regions have in the atlas.
        scale = background.k() / region.d();
        background.a(CoatOfArms.COAT_OF_ARMS_COLORS[coatOfArms.color2Position]);


        //banner & text
        if (hasText) {
            banner = new b_2();
            com.badlogic.gdx.graphics.g2d.k bannerRegion = Game.secondaryAtlas.c("scorebanner");
            banner.a(new k(bannerRegion));

            // 1.5 times the background's k(); the other extent follows the scorebanner region's
            // e()/d() ratio.
            float bannerSize = background.k() * 1.5f;

            float bannerRatio = bannerRegion.e() / bannerRegion.d();
            float bannerSizeY = bannerSize * bannerRatio;

            bannerOutline = new b_2();
            bannerOutline.a(new k(Game.secondaryAtlas.c("scorebanner_outline")));
            banner.b(bannerSize, bannerSizeY);
            // Centres the banner across the background: with background.k() of 40 and bannerSize
            // 60 the first coordinate is (40 - 60) / 2 = -10, and the second is minus half of
            // bannerSizeY.
            banner.a((background.k() - bannerSize) / 2, -bannerSizeY / 2);
            bannerOutline.b(banner.k(), banner.l());
            bannerOutline.a(banner.i(), banner.j());
            bannerOutline.b(0.4f, 0.3f, 0.2f, 1);

            int textOffsetHack = 0;

            // Sizes of 64 and up use veniceTextStyle; smaller ones use oqBlackTextStyle and shift
            // the label by textOffsetHack = -1.
            if (this.size >= 64)
                bannerLabel = new c(labelText, Game.veniceTextStyle);
            else {
                bannerLabel = new c(labelText, Game.oqBlackTextStyle);
                textOffsetHack = -1;
            }
            bannerLabel.c(true);
            bannerLabel.b(4);
            bannerLabel.a(banner.i() + banner.k() / 2 - bannerLabel.k() / 2, textOffsetHack + (banner.j() + banner.l() - bannerLabel.C()));

            // ceil(size / 4): size 50 gives 13.
            bannerInset = (int) Math.ceil(this.size / 4);
        }


        //shadow
        if (hasShadow) {
            shadow = new b_2();
            shadow.a(new k(Game.secondaryAtlas.c("shadow")));
            shadow.b(background.k(), background.l());
            shadow.b(0, 0, 0, 0.5f);
            shadow.a((float) Math.ceil(shadowOffset * background.k()), (float) Math.ceil(-shadowOffset * background.l()));
            root.b(shadow);

            // Nested under hasShadow and hasText because bannerShadow reads banner, which exists
            // only when hasText is true.
            if (hasText) {
                bannerShadow = new b_2();
                bannerShadow.a(new k(Game.secondaryAtlas.c("scorebanner_outline")));
                bannerShadow.b(banner.k(), banner.l());
                bannerShadow.a(shadow.u());
                // The same shadow shift as the shield, added to the banner's own i() and j().
                bannerShadow.a((float) Math.ceil(shadowOffset * background.k() + banner.i()), (float) Math.ceil(-shadowOffset * background.l() + banner.j()));
                root.b(bannerShadow);
            }
        }

        //background
        root.b(background);
        root.b(background.k(), background.l());

        //shape
        shape = new b_2();
        shape.a(new k(Game.secondaryAtlas.c(CoatOfArms.COAT_OF_ARMS_SHAPES[coatOfArms.shapePosition].name)));
        shape.b(background.k(), background.l());
        shape.a(background.i(), background.j());
        shape.a(CoatOfArms.COAT_OF_ARMS_COLORS[coatOfArms.color1Position]);
        root.b(shape);

        //logo
        logo = new b_2();
        com.badlogic.gdx.graphics.g2d.k logoRegion = Game.secondaryAtlas.c(CoatOfArms.COAT_OF_ARMS_LOGOS[coatOfArms.logoPosition].name);
        logo.a(new k(logoRegion));
        logo.b(logoRegion.d() * scale, logoRegion.e() * scale);
        // Only colorable logos receive the colorLogoPosition entry; the rest are left as built.
        if (CoatOfArms.COAT_OF_ARMS_LOGOS[coatOfArms.logoPosition].colorable)
            logo.a(CoatOfArms.COAT_OF_ARMS_COLORS[coatOfArms.colorLogoPosition]);
        // Centred across the background; on the other axis the logo's midpoint sits background.l()
        // times the entry's scale from background.j(), so 0.50 with l() of 64 puts it 32 from j().
        logo.a(background.i() + background.k() / 2 - logo.k() / 2, background.j() + background.l() * CoatOfArms.COAT_OF_ARMS_LOGOS[coatOfArms.logoPosition].scale - logo.l() / 2);

        //frame
        root.b(logo);
        root.b(frame);


        // Banner, outline and label reach root after the frame, closing the fixed sequence.
        if (hasText) {
            root.b(banner);
            root.b(bannerOutline);
            root.b(bannerLabel);
        }

    }

    /**
     * Delegates with an empty label, so no banner, banner shadow or label is built.
     */
    CoatOfArmsWidget(CoatOfArms coatOfArms, float size, com.badlogic.gdx.graphics.b_2 absoluteSize, boolean hasShadow) {
        this(coatOfArms, size, absoluteSize, hasShadow, "");
    }

}
