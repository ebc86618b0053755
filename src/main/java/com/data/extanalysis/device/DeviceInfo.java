/*
 * Gathers device and network facts for reporting: model, manufacturer, country, OS release, screen
 * size, connectivity, and identifiers built from MAC addresses and the Android ID. The identifier
 * methods get addresses from DeviceMac and hash them with Md5Util. They also use SharedStore, so a
 * distinct id, once chosen, is read back on later calls instead of being recomputed. Most methods
 * catch exceptions and return a fixed fallback value rather than throwing.
 */
package com.data.extanalysis.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.data.extanalysis.bean.Constant;

import java.util.UUID;

public class DeviceInfo {
    public static String getModel(){
        // A non-empty Constant.ClientType overrides the build model; an empty or null override
        // falls back to Build.MODEL.
        return TextUtils.isEmpty(Constant.ClientType) ? Build.MODEL : Constant.ClientType;
    }

    public static String getCountry(Context context){
        // Reads the locale of the resource configuration, so the result follows the app's current
        // configuration and can be an empty string when the locale has no country.
        return context.getResources().getConfiguration().locale.getCountry();
    }

    public static String getWifiMacUpper(Context context){
        // Strips the colons and uppercases the rest, e.g. "aa:bb:cc:dd:ee:ff" becomes
        // "AABBCCDDEEFF".
        return DeviceMac.getWifiMac(context).replace(":", "").toUpperCase();
    }

    /**
     * Returns true as soon as any listed network reports CONNECTED; a null context, a missing
     * service, an empty array or any exception gives false.
     */
    public static boolean isNetworkConnected(Context context){
        if(context == null){
            return false;
        }
        try{
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if(cm == null){
                return false;
            }
            NetworkInfo[] networkInfos = cm.getAllNetworkInfo();
            if (networkInfos != null && networkInfos.length != 0) {
                int count = networkInfos.length;

                for(int i = 0; i < count; ++i) {
                    NetworkInfo networkInfo = networkInfos[i];
                    if (NetworkInfo.State.CONNECTED == networkInfo.getState()) {
                        return true;
                    }
                }
            }
        }
        catch(Exception e){}
        return false;
    }

    public static boolean isWifiConnected(Context context){
        // Only the active network is checked: no active network gives false, and so does any type
        // other than Wi-Fi, such as mobile data.
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE );
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        if (info == null)
            return false;
        return (info.getType() == ConnectivityManager.TYPE_WIFI);
    }

    /**
     * Concatenates the Android ID with the colon-free uppercase MAC, then MD5-hashes the result
     * into 32 lowercase hex digits. A random dash-free UUID is used only when the buffer is still
     * empty, and in that case each call returns a different id.
     */
    @SuppressLint("MissingPermission")
    public static String getDeviceId(Context context){
        StringBuffer buff = new StringBuffer();
        String aid = "";
        try{
            aid = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            buff.append(aid);
        }catch (Exception e){}

        try{
            String macUpper = getMacAddressUpper(context);
            // When no MAC is found, the Android ID is appended a second time, e.g. ID "abc" gives
            // the buffer "abcabc".
            macUpper = TextUtils.isEmpty(macUpper) ? aid : macUpper.replace(":", "");
            buff.append( macUpper );

        }catch (Exception e){}

        if (buff.length() <= 0)
        {
            String uuid = UUID.randomUUID().toString();
            uuid = uuid.replace("-", "");
            buff.append(uuid);
        }

        return Md5Util.md5(buff.toString());
    }

    public static String getOsVersion(){
        return Build.VERSION.RELEASE;
    }

    /**
     * Returns the stored "distinct_id" when there is one. Otherwise it takes the Android ID, or
     * the hashed getDeviceId value if that is empty, and persists it so later calls return the
     * same value. A null context or any exception gives "".
     */
    public static String getDistinctId(Context context){
        if(context == null){
            return "";
        }

        try{
            String distinctId = SharedStore.getInstance(context).getString("distinct_id", "");
            if(TextUtils.isEmpty(distinctId)){
                distinctId = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                if (TextUtils.isEmpty(distinctId)){
                    distinctId = getDeviceId(context);
                }
                SharedStore.getInstance(context).putString("distinct_id", distinctId);
            }
            return distinctId;
        }catch(Exception e){

        }
        return "";
    }

    public static String getManufacturer() {
        // Same override rule as getModel, using Constant.MANUFACTURER over Build.MANUFACTURER.
        return TextUtils.isEmpty(Constant.MANUFACTURER) ? Build.MANUFACTURER : Constant.MANUFACTURER;
    }

    /**
     * Reports the default display as "width*height" in pixels, e.g. "1080*1920". Build.DISPLAY is
     * only logged, and any exception falls back to "1920*1080".
     */
    public static String getScreenResolution(Context context){
        String display = Build.DISPLAY;
        Logger.logDebug("the display id="+display);
        try{
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);
            return String.valueOf(dm.widthPixels)+"*"+String.valueOf(dm.heightPixels);
        }
        catch(Exception e){

        }
        return "1920*1080";
    }

    /**
     * Same normalisation as getWifiMacUpper, but applied to the wired-first lookup of
     * DeviceMac.getMac.
     */
    public static String getMacAddressUpper(Context context){
        return DeviceMac.getMac(context).replace(":", "").toUpperCase();
    }
}
