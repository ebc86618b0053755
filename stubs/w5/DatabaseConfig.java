package w5;

import android.content.Context;

/** Stand-in for the ORM's (LiteOrm, not served) database settings: context, file name, debug flag, version. */
public class DatabaseConfig {
    final Context context;
    final String dbName;
    /** Debug flag: when set, the ORM logs its SQL. */
    public boolean debugged;
    /** Database version. */
    public int dbVersion = 1;

    public DatabaseConfig(Context context, String dbName) {
        this.context = context;
        this.dbName = dbName;
    }

    public Context getContext() {
        return context;
    }

    public String getDbName() {
        return dbName;
    }
}
