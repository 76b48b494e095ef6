/*
 * Mutable pair of int coordinates; the no-argument constructor gives (0, 0).
 */
package com.beltalor;

class Point {
    int x;
    int y;

    public Point(int x, int y) {
        this.x = x;
        this.y = y;
    }
    public Point() {
        this.x = 0;
        this.y = 0;
    }
}
