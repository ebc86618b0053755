package query;

/** A query run by SizeCalculator.queryAll (unused interface). */
public interface Query<T> {
}
