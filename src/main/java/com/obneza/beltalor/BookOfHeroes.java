/*
 * Keeps PreviousParty records in a libGDX Array that is empty on construction.
 */
package com.obneza.beltalor;

import com.badlogic.gdx.utils.Array;

public class BookOfHeroes {
    Array<PreviousParty> previousParties = new Array();
}
