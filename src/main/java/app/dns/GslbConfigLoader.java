/*
 * Turns GSLB HTTP-DNS JSON into DnsResult objects and keeps the client tuning block (timeout and
 * cool time) that can come with a response. parseResponse checks retCode, parses each host under
 * data through parseHost, then hands any dnsclient object to applyConfig, which validates it,
 * replaces the static currentConfig, notifies the listener and writes the file Config_GSLB in the
 * given directory. loadConfig reads that file back through the same applyConfig path but with no
 * directory, so nothing is rewritten. The two static configs are read and replaced only while
 * holding the class lock.
 */
package app.dns;

import android.os.SystemClock;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import logging.Logger;
import app.http.DnsResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GslbConfigLoader {

    public static boolean isIpv4(String ipAddress) {
        final Pattern IPV4_PATTERN = Pattern.compile("^(" + "(\\d|[1-9]\\d|1\\d\\d|2[0-4]\\d|25[0-5]|[*])\\.){3}"
                + "(\\d|[1-9]\\d|1\\d\\d|2[0-4]\\d|25[0-5]|[*])$");
        return IPV4_PATTERN.matcher(ipAddress).matches();
    }

    private static String toJson(DnsClientConfig config) throws JSONException {
        if (config == null) {
            return "";
        }
        JSONObject json = new JSONObject();
        // timeout is written as its string form while cooltime stays a number.
        json.put("timeout", String.valueOf(config.timeout));
        json.put("cooltime", config.coolTime);
        return json.toString();
    }

    private static DnsClientConfig currentConfig;
    private static DnsClientConfig savedConfig;
    
    /**
     * Tuning values in seconds; -1 in either field means the value was not given.
     */
    public static class DnsClientConfig {
        int coolTime = -1;
        double timeout = -1;

        /**
         * Both arguments are unboxed, so passing null throws NullPointerException.
         */
        public DnsClientConfig(Integer coolTime, Double timeout) {
            this.coolTime = coolTime;
            this.timeout = timeout;
        }

        /*
         默认值 timeout  = 1.2, coolTime = 180
         */
        public static DnsClientConfig validate(DnsClientConfig current) {
            double defaultTimeout = 1.2;
            int defaultCoolTime = 180;
            if (current == null) {
                return null;
            }
            // Returns null only when both fields are negative; otherwise fills the missing one and
            // returns the same, now mutated, instance, so coolTime 200 with timeout -1 comes back
            // as 200 and 1.2.
            if (current.coolTime >= 0 || current.timeout >= 0) {
                if (current.coolTime < 0) {
                    current.coolTime = defaultCoolTime;
                }
                if (current.timeout < 0) {
                    current.timeout = defaultTimeout;
                }
                return current;
            }
            return null;
        }

        public long getCoolTimeMillis() {
            return secondsToMillis(coolTime);
        }

        public long getTimeoutMillis() {
            return secondsToMillis(timeout);
        }

        /**
         * Exact comparison of both fields; applyConfig relies on it to skip repeated notifications
         * and file writes.
         */
        public boolean sameAs(DnsClientConfig config) {
            if (config == null) {
                return false;
            }
            if (this.coolTime != config.coolTime || this.timeout != config.timeout) {
                return false;
            }
            return true;
        }

        @Override
        public String toString() {
            return new StringBuffer()
                    .append("timeout = ").append(timeout)
                    .append(", coolTime = ").append(coolTime)
                    .toString();
        }
    }

    private static DnsClientConfig parseConfig(JSONObject ext) {
        int coolTime = -1;
        double timeout = -1;
        Iterator<String> keyIterator = ext.keys();
        while (keyIterator != null && keyIterator.hasNext()) {
            String key = keyIterator.next();
            // Any value present is clamped by GslbDefaults, so after this loop a field is either
            // -1 (key absent) or inside its allowed range; a timeout of 10 becomes 5.0.
            if ("timeout".equalsIgnoreCase((key))) {
                timeout = GslbDefaults.clampTimeout(ext.optDouble("timeout", 1.2));
            } else if ("cooltime".equalsIgnoreCase(key)) {
                coolTime = GslbDefaults.clampCoolTime(ext.optInt("cooltime", 180));
            }
        }
        // With neither key present there is nothing to apply; validate then fills in the default
        // for whichever one is missing.
        if (coolTime < 0 && timeout < 0) {
            Logger.d(LogTags.TAG, "ext is invalid");
            return null;
        }
        DnsClientConfig config = new DnsClientConfig(coolTime, timeout);
        Logger.d(LogTags.TAG, config.toString());
        return DnsClientConfig.validate(config);
    }

    public interface ConfigListener {
        void onConfigLoaded(DnsClientConfig config);
    }

    private static void applyConfig(File dir, JSONObject ext, ConfigListener listener) {
        DnsClientConfig config = parseConfig(ext);
        if (config == null) {
            return;
        }
        // The compare and the replacement happen under one lock, so two threads applying the same
        // config notify only once.
        synchronized (GslbConfigLoader.class) {
            if (config.sameAs(currentConfig)) {
                return;
            }
            currentConfig = config;
        }
        // The listener runs after the lock is released and only for a config that differs from the
        // current one.
        if (listener != null) {
            listener.onConfigLoaded(config);
        }
        // loadConfig passes a null directory, so a config just read from the file is not written
        // back.
        if (dir == null) {
            return;
        }
        // Persist only when it differs from the last saved config
        synchronized (GslbConfigLoader.class) {
            // savedConfig moves only when the write succeeds.
            if (!config.sameAs(savedConfig) && saveConfig(dir, config)) {
                savedConfig = config;
            }
        }
    }

    /**
     * A time of -1 makes parseHost take the stored "time" field, the counterpart of what
     * resultToJson writes.
     */
    public static DnsResult parseResult(String host, String json) throws JSONException {
        JSONObject result = new JSONObject(json);
        return parseHost(host, result, -1);
    }

    public static DnsResult parseHost(String host, JSONObject result, long time) throws JSONException {
        long ttl = result.optLong("ttl");
        // A missing or non-positive ttl, a missing or empty ips array, or no valid IPv4 entry all
        // give null rather than a partial result.
        if (ttl <= 0) {
            return null;
        }
        JSONArray array = result.optJSONArray("ips");
        if (array == null || array.length() <= 0) {
            return null;
        }
        // LinkedHashSet keeps response order and drops repeats; an ips array holding one IPv4
        // entry twice plus an IPv6 entry yields a single address.
        Set<String> ips = new LinkedHashSet<>(array.length());
        for (int i = 0; i < array.length(); i++) {
            String ip = array.getString(i);
            if (isIpv4(ip)) {
                ips.add(ip);
            }
        }
        if (ips.isEmpty()) {
            return null;
        }
        // Proxies are optional; invalid ones are skipped and the set may stay empty.
        Set<String> proxies = new LinkedHashSet<>(array.length());
        JSONArray proxyArray = result.optJSONArray("proxy");
        if (proxyArray != null && proxyArray.length() > 0) {
            for (int i = 0; i < proxyArray.length(); i++) {
                String ip = proxyArray.getString(i);
                if (isIpv4(ip)) {
                    proxies.add(ip);
                }
            }
        }
        // A positive time from the caller wins; otherwise the JSON "time" field; otherwise
        // SystemClock.elapsedRealtime(), milliseconds since boot.
        if (time <= 0) {
            time = result.optLong("time", time);
            if (time <= 0) {
                time = SystemClock.elapsedRealtime();
            }
        }
        return new DnsResult.Builder()
                .setHost(host)
                .setTtl(ttl)
                .setTime(time)
                .setIps(ips)
                .setProxies(proxies)
                .build();
    }

    public static List<DnsResult> parseResponse(File dir, String response, ConfigListener listener) throws JSONException {
        JSONObject httpDns = new JSONObject(response);

        // Any retCode other than the string "0" yields an empty list and the dnsclient block is
        // ignored; a missing retCode or data throws JSONException.
        if (!"0".equals(httpDns.getString("retCode"))) {
            return Collections.emptyList();
        }

        JSONObject data = httpDns.getJSONObject("data");
        Iterator<String> keyIterator = data.keys();

        List<DnsResult> results = new ArrayList<>();

        // One timestamp taken before the loop is shared by every host in the response.
        long time = SystemClock.elapsedRealtime();

        while (keyIterator.hasNext()) {
            String key = keyIterator.next();
            // Hosts that parseHost rejects are dropped, but a value that is not an object throws
            // and aborts the whole response, including the config step below.
            JSONObject value = data.getJSONObject(key);

            DnsResult result = parseHost(key, value, time);

            if (result != null) {
                results.add(result);
            }
        }

        JSONObject dnsclient = httpDns.has("dnsclient") ? httpDns.getJSONObject("dnsclient") : null;
        if (dnsclient != null) {
            applyConfig(dir, dnsclient, listener);
        }

        return results;
    }

    /**
     * The cast truncates toward zero: 2.5 seconds gives 2500, 180 gives 180000.
     */
    private static long secondsToMillis(double value) {
        return (long)(value * 1000);
    }

    public static void loadConfig(File dir, ConfigListener listener) {
        BufferedReader reader = null;
        // Same file name that saveConfig writes.
        File config = new File(dir, "Config_GSLB");
        try {
            if (!config.exists()) {
                Logger.d(LogTags.TAG, "GSLB config file doesn't exist");
                return;
            }
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(config), "UTF-8"));

            StringBuilder builder = new StringBuilder();
            String line;

            // Lines are joined without separators before being parsed as one JSON object.
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }

            JSONObject json = new JSONObject(builder.toString());
            applyConfig(null, json, listener);
        } catch (IOException e) {
            // Read and parse errors are only printed; the current config stays as it was.
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            if (null != reader) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Writes only ttl, time and ips; the host and the proxies are left out, so parseResult on this
     * text gives an empty proxy set.
     */
    public static String resultToJson(DnsResult result) throws JSONException {
        JSONObject object = new JSONObject();
        object.put("ttl", result.getTtl());
        object.put("time", result.getTime());
        List<String> ips = result.getIps();
        JSONArray array = new JSONArray();
        for (int i = 0; i < ips.size(); i++) {
            array.put(i, ips.get(i));
        }
        object.put("ips", array);
        return object.toString();
    }

    public static boolean saveConfig(File dir, DnsClientConfig config) {
        OutputStreamWriter writer = null;
        File configFile = new File(dir, "Config_GSLB");
        try {
            if (!configFile.exists()) {
                // Returns false when the file cannot be created, which leaves savedConfig
                // unchanged in applyConfig.
                boolean created = configFile.createNewFile();
                Logger.d(LogTags.TAG, "create GSLB config file : " + created);
                if (!created) {
                    return false;
                }
            }
            // FileOutputStream without append truncates, so the file holds only the newest config.
            writer = new OutputStreamWriter(new FileOutputStream(configFile), "UTF-8");
            writer.write(toJson(config));
            writer.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } finally {
            if (null != writer) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }
}
