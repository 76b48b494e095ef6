/*
 * Past-party record holding a Party, a final score and a long dateTime, all zero or null until
 * set.
 */
package com.obneza.beltalor;

public class PreviousParty {
    long dateTime = 0;
    float finalScore = 0.0f;
    Party playerParty = null;
}
