/*
 * A plain holder for one integer x and y pair.
 */
package com.obneza.beltalor;

class DiscoveredTile {
    int x;
    int y;
    
    public DiscoveredTile(int _x, int _y) {
        x = _x;
        y = _y;
    }
    
    public DiscoveredTile() {
        
    }
    
}
