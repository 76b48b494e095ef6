/*
 * Links a parent and child BattleUnit with a search depth, distance, cost, and visited and pending
 * flags.
 */
package com.beltalor;

class SearchNode {
    BattleUnit parent, child;
    boolean visited = false, pending = true;
    float cost;
    int depth, distance;

    SearchNode(BattleUnit parent, BattleUnit child, int depth) {
        this.parent = parent;
        this.child = child;
        this.depth = depth;
    }
}
