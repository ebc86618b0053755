/*
 * Wraps the private SharedPreferences file "ext_data_analysis_share" behind a process-wide
 * singleton. Strings pass through JsonUtil.encode on write and JsonUtil.decode on read, while
 * ints, longs and booleans are stored as they are. Every method checks for missing prefs and
 * swallows exceptions: reads return the supplied default and writes do nothing. Writes use apply,
 * so they reach disk asynchronously.
 */
package com.data.extanalysis.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.data.extanalysis.device.util.JsonUtil;

import java.util.HashMap;

public class SharedStore {
    private SharedPreferences prefs;
    private static SharedStore instance;
    /**
     * A null context leaves prefs null; every later read then returns its default and every write
     * does nothing.
     */
    private SharedStore(Context context){
        if(context != null){
            prefs = context.getSharedPreferences("ext_data_analysis_share", Context.MODE_PRIVATE);
        }
    }

    /**
     * Only the context of the first call is used; later calls get the same instance whatever
     * context they pass.
     */
    public static SharedStore getInstance(Context context){
        if(instance == null){
            synchronized (SharedStore.class){
                if(instance == null){
                    instance = new SharedStore(context);
                }
            }
        }
        return instance;
    }

    public int getInt(String key, int defVal){
        try{
            if(prefs == null){
                return defVal;
            }

            if (TextUtils.isEmpty(key)){
                return defVal;
            }

            return prefs.getInt(key, defVal);
        }
        catch(Exception e){

        }
        return defVal;
    }

    public long getLong(String key, long defVal){
        try{
            if(prefs == null){
                return defVal;
            }

            if (TextUtils.isEmpty(key)){
                return defVal;
            }

            return prefs.getLong(key, defVal);
        }
        catch(Exception e){

        }
        return defVal;
    }

    public String getString(String key, String defVal){
        // A null default becomes "", so the fallback paths never return null.
        if (defVal == null)
            defVal = "";
        try{
            if(prefs == null){
                return defVal;
            }

            if (TextUtils.isEmpty(key)){
                return defVal;
            }

            // When the key is absent, the default itself is also passed through JsonUtil.decode.
            String value = prefs.getString(key, defVal);
            return JsonUtil.decode(value);
        }
        catch(Exception e){

        }
        return defVal;
    }

    /**
     * All entries share one editor and one apply, so they are written together. A null map throws
     * inside the try, and nothing is written.
     */
    public void putAll(HashMap<String, String> parameters){
        try{
            if (prefs == null){
                return;
            }
            SharedPreferences.Editor editor = prefs.edit();
            for(String key: parameters.keySet()){
                String value = parameters.get(key);
                editor.putString(key, JsonUtil.encode(value));
            }
            editor.apply();
        }
        catch(Exception e){

        }
    }

    public void putInts(String[] keys, int[] values){
        try{
            if (prefs == null){
                return;
            }
            if(keys == null || values == null){
                return;
            }
            // Arrays of different lengths write nothing at all, not even the matching prefix.
            if(keys.length != values.length){
                return;
            }
            SharedPreferences.Editor editor = prefs.edit();
            for(int i=0;i < keys.length; i++){
                editor.putInt(keys[i], values[i]);
            }
            editor.apply();
        }
        catch(Exception e){

        }
    }

    public boolean getBoolean(String key, boolean defVal){
        try{
            if(prefs == null){
                return defVal;
            }

            if (TextUtils.isEmpty(key)){
                return defVal;
            }

            return prefs.getBoolean(key, defVal);
        }
        catch(Exception e){

        }
        return defVal;
    }

    public void putInt(String key, int value){
        try{
            if (prefs == null){
                return;
            }
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt(key, value);
            editor.apply();
        }
        catch(Exception e){

        }
    }

    public void putLong(String key, long value){
        try{
            if (prefs == null){
                return;
            }
            SharedPreferences.Editor editor = prefs.edit();
            editor.putLong(key, value);
            editor.apply();
        }
        catch(Exception e){

        }
    }

    public void putString(String key, String value){
        try{
            if (prefs == null){
                return;
            }

            SharedPreferences.Editor editor = prefs.edit();
            // Values are encoded before storage, so they should be read back through getString,
            // which decodes them, rather than straight from the preferences file.
            editor.putString(key, JsonUtil.encode(value));
            editor.apply();
        }
        catch(Exception e){

        }
    }

    public void putBoolean(String key, boolean value){
        try{
            if (prefs == null){
                return;
            }
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(key, value);
            // Booleans are stored without encoding and are read back directly by getBoolean.
            editor.apply();
        }
        catch(Exception e){

        }
    }
}
