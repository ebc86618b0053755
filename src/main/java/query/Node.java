package query;

/** A node measured by SizeCalculator (unused interface). */
public interface Node {
}
