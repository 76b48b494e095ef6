/*
 * A text field that halves the text offset the stock TextField computes, each time the offsets are
 * recalculated.
 */
package com.obneza.beltalor;

import com.badlogic.gdx.scenes.scene2d.ui.TextField;

public class TextFieldExt extends TextField {

    public TextFieldExt(String text, TextFieldStyle style) {

        super(text, style);

    }

    @Override
    protected void calculateOffsets() {

        super.calculateOffsets();

        textOffset /= 2.0f;

    }

}
