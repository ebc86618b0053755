package dbtype;

/** Stand-in for the ORM's (LiteOrm, not served) conflict action of a unique column. */
public enum ConflictAction {
    REPLACE
}
