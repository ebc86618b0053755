/*
 * Picks one Definition from a list according to a DefinitionSelectStrategy. The list is copied
 * into a TreeSet, which orders entries by their natural ordering and keeps only one of any that
 * compare equal. Each strategy then takes the first, last or middle entry. The SPECIFIED_
 * strategies return the specified definition when the set holds it, and otherwise a neighbour or
 * an end of the set. A null or empty list gives null, and so does a null specified definition with
 * a SPECIFIED_ strategy.
 */
package dradelor.sdk.support.player.manager.definition;

import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

public class DefinitionSelector {

    public static Definition getDefinition(DefinitionSelectStrategy strategy, List<Definition> list, Definition specifiedDefinition) {
        Definition currentDef = null;
        if (list == null) {
            return currentDef;
        }

        if (list.size() <= 0) {
            return currentDef;
        }

        // Duplicates collapse here: a list of SD, HD, SD gives a set of two entries.
        SortedSet<Definition> treeSet = new TreeSet<Definition>();
        for (Definition def : list) {
            treeSet.add(def);
        }
        Object[] valSet;
        Definition temp;
        // A null strategy makes this switch throw NullPointerException, but only once the list has
        // passed the null and empty checks above.
        switch (strategy) {
            case HIGHEST_DEF:
                currentDef = treeSet.last();
                break;
            case LOWEST_DEF:
                currentDef = treeSet.first();
                break;
            case MEDIUM_DEF:
                // 取排序后中间位置的清晰度
                Object[] objects = treeSet.toArray();
                // The index is size / 2. Three entries give index 1, the middle one; four entries
                // give index 2, the upper of the two middle ones.
                currentDef = (Definition) objects[treeSet.size() / 2];
                break;
            case SPECIFIED_LOWER_DEF:
                if (specifiedDefinition == null) {
                    return currentDef;
                }

                if (treeSet.contains(specifiedDefinition)) {
                    return specifiedDefinition;
                }

                valSet = treeSet.toArray();

                // Scans from the last sorted entry downward and returns the first one whose
                // comparison with the specified definition gives exactly 1. If no entry does, it
                // falls back to the first sorted entry.
                for (int i = valSet.length - 1; i >= 0; i--) {
                    temp = (Definition) valSet[i];
                    if (specifiedDefinition.compareTo(temp) == 1) {
                        return temp;
                    }
                }
                return treeSet.first();
            case SPECIFIED_HIGHER_DEF:
                if (specifiedDefinition == null) {
                    return currentDef;
                }

                if (treeSet.contains(specifiedDefinition)) {
                    return specifiedDefinition;
                }

                // Unlike the lower case, this walks the caller's list in its given order rather
                // than the sorted set. It returns the first entry whose comparison gives exactly
                // -1.
                for (Definition definition : list) {
                    if (specifiedDefinition.compareTo(definition) == -1) {
                        return definition;
                    }
                }

                currentDef = treeSet.last();

                break;
            case SPECIFIED_LOWEST_DEF:
                if (specifiedDefinition == null) {
                    return currentDef;
                }

                if (treeSet.contains(specifiedDefinition)) {
                    return specifiedDefinition;
                }

                // There is no neighbour search here: an absent specified definition gives the
                // first sorted entry, and the highest case below gives the last.
                currentDef = treeSet.first();
                break;
            case SPECIFIED_HIGHEST_DEF:
                if (specifiedDefinition == null) {
                    return currentDef;
                }

                if (treeSet.contains(specifiedDefinition)) {
                    return specifiedDefinition;
                }

                currentDef = treeSet.last();
                break;
            default:
                currentDef = treeSet.first();
                break;
        }
        return currentDef;
    }
}
