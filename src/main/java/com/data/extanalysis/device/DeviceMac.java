/*
 * Resolves a MAC-style address for the wired eth0 and the Wi-Fi wlan0 interface through a chain of
 * fallbacks: live interface, sysfs address file, previously stored value, previously stored random
 * value, and finally a newly generated random one. Real addresses found in the first two steps are
 * saved under "macKey" or "wifiMacKey", and random ones under separate keys. A device without a
 * readable address therefore keeps reporting the same random value across calls. All persistent
 * state lives in SharedStore; the class itself holds only the two sysfs paths.
 */
package com.data.extanalysis.device;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Locale;

public class DeviceMac {
    /**
     * Sysfs files holding the kernel's address text for each interface; FileHelper.readFileText
     * returns "" when a file is missing.
     */
    private static String ethAddressPath = "/sys/class/net/eth0/address";
    private static String wlanAddressPath = "/sys/class/net/wlan0/address";

    private static String readEthMacFile(){
        return FileHelper.readFileText(ethAddressPath);
    }

    /**
     * Order matters: a live eth0 address wins over the file, and either one overwrites the stored
     * "macKey". The stored random value is consulted only when no real address has ever been
     * stored.
     */
    public static String getMac(Context context) {
        SharedStore store = SharedStore.getInstance(context);
        String mac = getEthInterfaceMac();
        if(!TextUtils.isEmpty(mac)){
            store.putString("macKey", mac);
            return mac;
        }
        mac = readEthMacFile();
        if (!TextUtils.isEmpty(mac)){
            store.putString("macKey", mac);
            return mac;
        }
        mac = getStoredMac(store);
        if(!TextUtils.isEmpty(mac)){
            return mac;
        }
        mac = getStoredRandomMac(store);
        if(!TextUtils.isEmpty(mac)){
            return mac;
        }
        // The new value is persisted, so the next call finds it at the stored-random step instead
        // of generating another one.
        mac = generateRandomMac();
        if(!TextUtils.isEmpty(mac)){
            store.putString("randomMacKey", mac);
        }
        return mac;
    }

    private static String getStoredRandomMac(SharedStore store){
        return store.getString("randomMacKey", "");
    }

    /**
     * Scans every interface for one named wlan0, ignoring case, and formats its hardware address
     * as lowercase hex pairs joined by colons, e.g. bytes 0A 1B give "0a:1b". Returns "" when no
     * such interface exists, it has no hardware address, or enumeration throws.
     */
    private static String getWlanInterfaceMac(){
        String mac = "";
        try {
            for(NetworkInterface itf: Collections.list(NetworkInterface.getNetworkInterfaces())){
                if(!itf.getName().equalsIgnoreCase("wlan0")){continue;}
                byte[] macBytes = itf.getHardwareAddress();
                if(macBytes == null){return "";}
                StringBuilder workMac = new StringBuilder();
                for (byte b: macBytes){
                    workMac.append(String.format("%02x:", b));
                }
                // Removes the trailing colon left by the "%02x:" format.
                if(workMac.length() > 0)
                    workMac.deleteCharAt(workMac.length() - 1);
                mac = workMac.toString();
                break;
            }
        } catch (Exception e) {

        }
        return mac;
    }

    /**
     * Produces six colon-separated uppercase hex pairs. Math.random()*256 truncated to int lies in
     * 0..255, so each pair is in 00..FF, e.g. "3F:A0:07:C1:5E:92".
     */
    private static String generateRandomMac() {
        final int items = 6;
        StringBuilder builder = new StringBuilder();
        for(int i=0; i < items; i++){
            builder.append(String.format("%02X", (int) (Math.random() * 256)));
            if (i < items - 1){builder.append(":");}
        }
        return builder.toString().toUpperCase(Locale.getDefault());
    }

    /**
     * Pre-M source for getWifiMac: returns what WifiInfo reports, and "" when the service or the
     * connection info is missing or anything throws.
     */
    private static String getWifiInfoMac(Context context){
        try {
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if(wifi != null) {
                WifiInfo info = wifi.getConnectionInfo();
                if(info != null) {
                    return info.getMacAddress();
                }
            }
        } catch(Throwable e) {

        }
        return "";
    }

    private static String getStoredRandomWifiMac(SharedStore store){
        return store.getString("randomWifiMacKey", "");
    }

    /**
     * Same as getWlanInterfaceMac but for eth0 with uppercase hex. The loop keeps scanning after a
     * match, so the last interface named eth0 is the one returned.
     */
    private static String getEthInterfaceMac()
    {
        String mac = "";
        try
        {
            for (NetworkInterface itf: Collections.list(NetworkInterface.getNetworkInterfaces()))
            {
                if(!itf.getName().equalsIgnoreCase("eth0"))continue;
                byte[] macBytes = itf.getHardwareAddress();
                if(macBytes == null)return"";
                StringBuilder workMac = new StringBuilder();
                for(int i = 0; i < macBytes.length; i++)
                    workMac.append(String.format("%02X:", macBytes[i]));
                if(workMac.length() > 0)
                    workMac.deleteCharAt(workMac.length() - 1);
                mac = workMac.toString();
            }
        }
        catch (Exception e)
        {

        }
        return mac;
    }

    /**
     *get wifimac with caching,
     *
     */
    public static String getWifiMac(Context context)
    {
        // From Android M on, the address comes from the wlan0 interface, and on earlier versions
        // from WifiManager. The remaining steps mirror getMac but use "wifiMacKey" and
        // "randomWifiMacKey", so the wired and Wi-Fi random values are independent.
        SharedStore store = SharedStore.getInstance(context);
        String workMac;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            workMac = getWlanInterfaceMac();
        }
        else{
            workMac = getWifiInfoMac(context);

        }
        if (!TextUtils.isEmpty(workMac)){
            store.putString("wifiMacKey", workMac);
            return workMac;
        }

        workMac = readWlanMacFile();
        if (!TextUtils.isEmpty(workMac)){
            store.putString("wifiMacKey", workMac);
            return workMac;
        }

        // A stored real Wi-Fi address outranks a stored random one.
        workMac = getStoredWifiMac(store);
        if(!TextUtils.isEmpty(workMac)){
            return workMac;
        }
        workMac = getStoredRandomWifiMac(store);
        if(!TextUtils.isEmpty(workMac)){
            return workMac;
        }

        workMac = generateRandomMac();
        if(!TextUtils.isEmpty(workMac)){
            store.putString("randomWifiMacKey", workMac);
        }
        return workMac;
    }

    private static String getStoredMac(SharedStore store){
        return store.getString("macKey", "");
    }

    private static String readWlanMacFile(){
        return FileHelper.readFileText(wlanAddressPath);
    }

    private static String getStoredWifiMac(SharedStore store)
    {
        return store.getString("wifiMacKey", "");
    }
}
