package dbtype;

/** Stand-in for the ORM's (LiteOrm, not served) primary key assignment. */
public enum AssignType {
    BY_MYSELF,
    AUTO_INCREMENT
}
