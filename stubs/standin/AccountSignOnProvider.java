package standin;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.UUID;

/**
 * Stand-in for the account app's sign-on provider (a sign-in service, not rebuilt): it keeps one
 * signed-in user in memory, answers the token queries (sortOrder "3" the user's token, "1" an
 * anonymous token) and, like the account app, broadcasts NEW_CUSTOMER on sign-in and LOGOUT on
 * sign-out. Only a test's own call signs a user in. Its authority is "com.hisense.hitv.hicloud.account".
 */
public class AccountSignOnProvider extends ContentProvider {
    /** The signed-in user, or null. */
    public static final class User {
        public final String token = UUID.randomUUID().toString();
        public final int customerId;
        public final int subscriberId;
        public final String name;
        public final String phone;

        User(int customerId, String name, String phone) {
            this.customerId = customerId;
            this.subscriberId = customerId + 1;
            this.name = name;
            this.phone = phone;
        }
    }

    private static final int VALID_TIME = 259200;
    private static volatile User user;
    private static int nextCustomerId = 100000;
    private static final String ANONYMOUS_TOKEN = UUID.randomUUID().toString();

    public static synchronized User signIn(Context context, String name, String phone) {
        user = new User(nextCustomerId += 10, name, phone);
        Intent intent = new Intent("com.hisense.hitv.hicloud.account.NEW_CUSTOMER");
        intent.putExtra("Token", user.token);
        intent.putExtra("CustomerId", user.customerId);
        intent.putExtra("SubscriberId", user.subscriberId);
        intent.putExtra("Name", name);
        intent.putExtra("ValidTime", VALID_TIME);
        context.sendBroadcast(intent);
        return user;
    }

    public static void signOut(Context context) {
        user = null;
        context.sendBroadcast(new Intent("com.hisense.hitv.hicloud.account.LOGOUT"));
    }

    /** The signed-in user holding this token, or null. */
    public static User userWithToken(String token) {
        User current = user;
        return current != null && current.token.equals(token) ? current : null;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{"Reply", "Token", "CustomerId", "SubscriberId",
                "ValidTime", "ErrCode", "ErrDesc", "Name"});
        User current = user;
        if ("1".equals(sortOrder)) {
            cursor.addRow(new Object[]{"2", ANONYMOUS_TOKEN, 0, 0, VALID_TIME, "", "", ""});
        } else if (current != null) {
            cursor.addRow(new Object[]{"0", current.token, current.customerId, current.subscriberId, VALID_TIME,
                    "", "", current.name});
        } else {
            cursor.addRow(new Object[]{"1", "", 0, 0, 0, "202010", "not signed in", ""});
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
