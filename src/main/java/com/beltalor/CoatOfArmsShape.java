/*
 * Pairs a region name with a background name for one entry of CoatOfArms.COAT_OF_ARMS_SHAPES.
 */
package com.beltalor;

public class CoatOfArmsShape {
    String name;
    String background;

    public CoatOfArmsShape(String name, String background) {
        this.name = name;
        this.background = background;
    }
}
