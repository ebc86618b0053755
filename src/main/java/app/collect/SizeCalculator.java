/*
 * Declares operations that size an object, measure a node, count a collection's elements and
 * collect every result of a query.
 */
package app.collect;

import java.util.ArrayList;
import java.util.Collection;

import query.Node;
import query.Query;

public interface SizeCalculator {
    long sizeOf(Object o);
    <T> ArrayList<T> queryAll(Query<T> request);
    int measure(Node node);
    <T> int countElements(Collection<T> coll);
}
