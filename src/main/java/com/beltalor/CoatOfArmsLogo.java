/*
 * Holds one entry of CoatOfArms.COAT_OF_ARMS_LOGOS: the region name, the placement fraction and
 * whether the widget applies a color to it.
 */
package com.beltalor;

public class CoatOfArmsLogo {
    String name;
    float scale;
    boolean colorable;

    public CoatOfArmsLogo(String name, float scale, boolean colorable) {
        this.name = name;
        this.scale = scale;
        this.colorable = colorable;
    }

}
