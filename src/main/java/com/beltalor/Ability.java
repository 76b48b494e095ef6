/*
 * Ability record of id, name, description and a flag that the three-argument constructor sets to
 * false. findById scans Combatant.abilities in order and returns the first entry with a matching
 * id, or null when none matches.
 */
package com.beltalor;

import java.util.Iterator;

public class Ability {
    String description;
    boolean flag;
    int id;
    String name;

    Ability(int id, String name, String description) {
        this(id, name, description, false);
    }

    Ability(int id, String name, String description, boolean flag) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.flag = flag;
    }

    static Ability findById(int id) {
        Iterator<Ability> it = Combatant.abilities.iterator();
        while (it.hasNext()) {
            Ability ability = it.next();
            if (ability.id == id) {
                return ability;
            }
        }
        return null;
    }
}
