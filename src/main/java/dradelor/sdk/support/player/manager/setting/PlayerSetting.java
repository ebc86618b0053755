package dradelor.sdk.support.player.manager.setting;

import android.content.Context;
import android.content.SharedPreferences;

import dradelor.sdk.support.player.manager.manager.PlayerConfiguration;
import dradelor.sdk.support.player.manager.utils.Preconditions;

/**
 * Player settings kept in SharedPreferences of the configuration's context. The definition is
 * saved and read under one key.
 */
public class PlayerSetting {
    private static final String PREFERENCES = "player_setting";
    private static final String KEY_DEFINITION = "definition";
    private static PlayerSetting instance;
    private SharedPreferences preferences;

    private PlayerSetting() {
    }

    public static synchronized PlayerSetting getInstance() {
        if (instance == null) {
            instance = new PlayerSetting();
        }
        return instance;
    }

    public synchronized void init(PlayerConfiguration configuration) {
        Context context = Preconditions.checkNotNull(configuration).getContext();
        preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * Returns 0 when nothing is saved (DefinitionSettingMapper reads that as SD).
     */
    public int getDefinition() {
        return preferences.getInt(KEY_DEFINITION, 0);
    }

    public void setDefinitionSetting(int definition) {
        preferences.edit().putInt(KEY_DEFINITION, definition).apply();
    }

    public void release() {
        instance = null;
    }
}
