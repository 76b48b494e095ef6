/*
 * Pairs an x, y grid position with a step count.
 */
package com.beltalor;

class Triple {
    int x, y;
    int steps;

    public Triple(int x, int y, int steps) {
        this.x = x;
        this.y = y;
        this.steps = steps;
    }
}
