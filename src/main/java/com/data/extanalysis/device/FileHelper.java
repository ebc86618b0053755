/*
 * Helpers for the app's internal files area: they create and return the "encrypt" and "ssl"
 * directories, find a .jar in the encrypt directory, derive a version string from its name, and
 * read a small text file into one string. Errors are swallowed, and "", "0.0" or null is returned
 * instead.
 */
package com.data.extanalysis.device;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

public class FileHelper {
    /**
     * Returns the name of the first .jar in listing order without its extension, e.g. "1.2.3.jar"
     * gives "1.2.3". A missing or empty directory, or one with no jar, gives "0.0". The listing
     * order is not fixed, so with several jars the choice can vary.
     */
    public static String getSdkVersion(Context context){
        try {
            String encryptDir = getEncryptDir(context);
            if(TextUtils.isEmpty(encryptDir))
                return "0.0";
            Logger.logDebug("the path-"+encryptDir);
            File dirFile = new File(encryptDir);
            if (dirFile.isDirectory()) {
                File[] files = dirFile.listFiles();
                if (files != null && files.length > 0) {
                    for (File file : files) {
                        if (file.getName().endsWith(".jar")) {
                            String fileName = file.getName();
                            if(!TextUtils.isEmpty(fileName)) {
                                // lastIndexOf finds the final dot, so only the ".jar" suffix is
                                // cut.
                                return fileName.substring(0, fileName.lastIndexOf("."));
                            }
                            else{
                                return "0.0";
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {

        }
        return "0.0";

    }

    /**
     * Lines are concatenated without their line breaks, so a file holding "ab" and "cd" on two
     * lines reads as "abcd". A missing file or any read error gives "".
     */
    public static String readFileText(String filePath){
        try{
            File file = new File(filePath);
            if(!file.exists())
                return "";
            InputStreamReader reader = new InputStreamReader(new FileInputStream(file));
            // Try-with-resources closes the whole reader chain, including the underlying file
            // stream.
            try (BufferedReader bufferedReader = new BufferedReader(reader)) {
                String lineTxt = null;
                StringBuffer result = new StringBuffer("");
                while ((lineTxt = bufferedReader.readLine()) != null) {
                    result.append(lineTxt);
                }
                return result.toString();
            }
        }
        catch(Exception e){

        }
        return "";
    }
    /**
     * Creates files/encrypt in internal storage when it is absent. The path is returned even if
     * mkdirs did not succeed; null is returned only when an exception is thrown.
     */
    public static String getEncryptDir(Context context) {
        try {
            File file = new File(context.getFilesDir() + "/encrypt");
            if(!file.exists()) {
                file.mkdirs();
            }

            return file.getAbsolutePath();
        } catch (Exception e) {
            Logger.logDebug("mkdirs error=" + e.toString());

            return null;
        }
    }

    /**
     * Same pattern as getEncryptDir for the files/ssl directory.
     */
    public static String getSslDir(Context context){
        try{
            File dir = new File(context.getFilesDir()+"/ssl");
            if(!dir.exists()){
                dir.mkdirs();
            }
            return  dir.getAbsolutePath();
        }
        catch(Exception e){
            Logger.logDebug("mkdirs error="+e.toString());

            return null;
        }
    }

    /**
     * Same jar search as getSdkVersion, but it returns the absolute path of the first .jar, and
     * null when there is none or on error.
     */
    public static String findSdkJarPath(Context context) {
        try {
            String encryptDir = getEncryptDir(context);
            if(TextUtils.isEmpty(encryptDir))
                return null;
            File dirFile = new File(encryptDir);
            if (dirFile.isDirectory()) {
                File[] files = dirFile.listFiles();
                if (files != null && files.length > 0) {
                    Logger.logDebug("the file name=" + files[0].getAbsolutePath());
                    for (File file : files) {
                        if (file.getName().endsWith(".jar")) {
                            return file.getAbsolutePath();
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.logDebug("get sdk error" + e.toString());
        }
        return null;
    }
}
