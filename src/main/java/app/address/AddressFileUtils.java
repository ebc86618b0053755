/*
 * Static helpers for the address store. decryptString turns a hex string into bytes with HexUtils,
 * decrypts them with AesCipher under a fixed key and IV, and returns UTF-8 text or null. readFile
 * and writeFile load and save a whole file as UTF-8 text, and they report errors by printing and
 * logging instead of throwing. AddressRepository uses the file helpers for its cache file, and
 * DynamicAddressManager applies decryptString to each parsed address.
 */
package app.address;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import app.log.Logger;

/**
 * Address file operation related tools
 *
 */

public class AddressFileUtils {

    /**
     * Key and IV are turned into bytes with UTF-8 in decryptString. AES/CBC needs a 16-byte IV and
     * a 16, 24 or 32-byte key; otherwise cipher init throws and decryptString returns null.
     */
    private static final String AES_KEY = "YOUR_AES_KEY_16B";
    private static final String AES_IV = "YOUR_AES_IV__16B";


    /**
     * Every failure is caught below, so callers get null rather than an exception. This covers a
     * non-hex character, a wrong key length, bad padding and a null input, which fails in
     * hexToBytes.
     */
    public static String decryptString(String encryptString) {
        AesCipher aesCipher = new AesCipher();
        String decryptStr = null;
        try {
            byte[] keyBytes = AES_KEY.getBytes("UTF-8");
            byte[] ivBytes = AES_IV.getBytes("UTF-8");

            byte[] encrypt = HexUtils.hexToBytes(encryptString);
            // A new AesCipher is built for each call, so no cipher object is shared between calls
            // or threads.
            aesCipher.init(keyBytes, ivBytes);
            byte[] decryptByte = aesCipher.doFinal(encrypt);
            decryptStr = new String(decryptByte, "UTF-8");

        } catch (Exception e) {
            // decryption failure yields null
        }
        return decryptStr;

    }

    // Detect whether the file exists or not
    public static boolean fileExists(String localPath) {

        File localFile = new File(localPath);
        return localFile.exists() == true;
    }


    // Read current content from a file
    public static String readFile(String localFilePath) {
        Logger.info("DynamicAddressTools", "readFromFile()  enter");
        long start = System.currentTimeMillis();
        String retString = null;
        FileInputStream fis = null;
        BufferedReader reader = null;
        try {
            fis = new FileInputStream(localFilePath);
            reader = new BufferedReader(new InputStreamReader(fis, "UTF-8"));

            StringBuilder sb = new StringBuilder();
            String line = null;

            // readLine strips line endings and they are not added back, so a multi-line file comes
            // back as one joined line. This is harmless for the single-line JSON that writeFile
            // stores.
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }

            // On a read error retString stays null, and loadFromFile treats that the same as an
            // empty file.
            retString = sb.toString();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {

                    e.printStackTrace();
                }
            }

            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        Logger.info("DynamicAddressTools", "readFromFile()  duration : ", System.currentTimeMillis() - start);
        return retString;

    }

    // Write the content to the file
    public static void writeFile(String content, String localFilePath) {
        long start = System.currentTimeMillis();
        FileOutputStream os = null;

        try {

            File file = new File(localFilePath);

            // Missing parent directories are created first so the file can be created and opened.
            // An existing file is truncated by FileOutputStream and fully replaced.
            if (!file.exists()) {
                File parentFile = file.getAbsoluteFile().getParentFile();
                parentFile.mkdirs();
                file.createNewFile();
            }

            os = new FileOutputStream(file);
            os.write(content.getBytes("UTF-8"));

            os.close();

        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("DynamicAddressTools", "saveObjectToFile()  exception : ", e);
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        Logger.info("DynamicAddressTools", "saveObjectToFile()  duration : ", System.currentTimeMillis() - start);
    }
}
