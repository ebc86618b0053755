/*
 * Resolves host names for the HTTP stack through a resolve server, falling back to the system
 * resolver. A lookup tries the in-memory map, then the host's cache file, and keeps an answer only
 * while its ttl lasts. Otherwise it asks the server through its own Http2Stack and stores a good
 * answer with update. After a failure the host goes to the system resolver until the cool time
 * passes. The maps, the stack and the cool time are shared and guarded by this object's lock.
 */
package app.dns;

import android.os.SystemClock;

import app.http.DnsResult;
import app.http.HttpResponse;
import app.http.HttpStack;
import app.http.RequestHelper;

import hisense.net.Http2Stack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import logging.Logger;

/**
 * HTTP-DNS: asks the GSLB server (lbgs.vendor.example) for a host's addresses and keeps each answer
 * for its ttl, in memory and in a file of the cache folder ("DNS_" + host). The server's
 * "dnsclient" settings (timeout, cooltime) are applied and kept in Config_GSLB. After a failed
 * question the host is resolved by the system until the cool time has passed.
 */
public class HttpDnsService implements HttpStack.DnsCallback, GslbConfigLoader.ConfigListener {
    private static final String SERVER = "lbgs.vendor.example/gslb/resolve";

    private final File dir;
    private final String server;
    private final String deviceId;
    private final Map<String, DnsResult> cache = new HashMap<>();
    /**
     * Holds the elapsed-realtime millis of each host's last failed question; a successful update
     * clears the mark.
     */
    private final Map<String, Long> failures = new HashMap<>();
    private Http2Stack stack;
    private long coolTime = 180000L;

    public HttpDnsService(File dir, boolean https, String deviceId) {
        this.dir = dir;
        this.server = (https ? "https://" : "http://") + SERVER;
        this.deviceId = deviceId;
        // A 1200 ms timeout serves until the loader reports the server's settings.
        this.stack = GslbDefaults.buildStack(1200L, null);
        GslbConfigLoader.loadConfig(dir, this);
    }

    @Override
    public synchronized void onConfigLoaded(GslbConfigLoader.DnsClientConfig config) {
        // Replacing the stack under the lock that query also uses means a query picks up either
        // the old stack or the new one.
        stack = GslbDefaults.buildStack(config.getTimeoutMillis(), stack);
        coolTime = config.getCoolTimeMillis();
    }

    @Override
    public DnsResult lookup(String host) {
        if (GslbConfigLoader.isIpv4(host)) {
            return systemLookup(host);
        }
        DnsResult result = cached(host);
        if (result != null) {
            return result;
        }
        synchronized (this) {
            Long failed = failures.get(host);
            // With the default 180000 ms cool time, a host that failed at elapsed 10000 goes to
            // the system resolver before elapsed 190000.
            if (failed != null && SystemClock.elapsedRealtime() - failed < coolTime) {
                return systemLookup(host);
            }
        }
        // The server is asked outside the lock, so a slow answer doesn't hold up other lookups;
        // two threads may then ask about the same host.
        try {
            result = query(host);
        } catch (Exception e) {
            Logger.debug(LogTags.TAG, "lookup failed: ", host, ", ", e);
        }
        if (result == null) {
            synchronized (this) {
                failures.put(host, SystemClock.elapsedRealtime());
            }
            return systemLookup(host);
        }
        update(host, result);
        return result;
    }

    /**
     * A null result forgets the host in memory and on disk. Otherwise the result replaces the
     * stored answer, clears the failure mark and is written as JSON; a failed write is only
     * logged.
     */
    @Override
    public synchronized void update(String host, DnsResult result) {
        File file = new File(dir, "DNS_" + host);
        if (result == null) {
            cache.remove(host);
            file.delete();
            return;
        }
        cache.put(host, result);
        failures.remove(host);
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(GslbConfigLoader.resultToJson(result).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            Logger.debug(LogTags.TAG, "cache not written: ", e);
        }
    }

    private synchronized DnsResult cached(String host) {
        DnsResult result = cache.get(host);
        File file = new File(dir, "DNS_" + host);
        if (result == null && file.exists()) {
            try {
                result = GslbConfigLoader.parseResult(host, new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            } catch (Exception e) {
                Logger.debug(LogTags.TAG, "cache not read: ", e);
            }
        }
        // An answer is fresh while fewer than ttl seconds have passed since its time: ttl 300 with
        // time 50000 holds until elapsed 349999. A stale answer returns null but stays in the map
        // and the file until update replaces it.
        if (result == null || SystemClock.elapsedRealtime() - result.getTime() >= result.getTtl() * 1000L) {
            return null;
        }
        cache.put(host, result);
        return result;
    }

    private DnsResult query(String host) throws Exception {
        Http2Stack current;
        synchronized (this) {
            current = stack;
        }
        HttpResponse response = current.execute(new RequestHelper.Request().url(server)
                .addQuery("host", host).addQuery("deviceId", deviceId).get().build());
        if (!response.isSuccessful() || response.getBody() == null) {
            return null;
        }
        // The reply may hold several hosts; only the one asked about is taken.
        for (DnsResult result : GslbConfigLoader.parseResponse(dir, response.getBody().string(), this)) {
            if (host.equals(result.getHost())) {
                return result;
            }
        }
        return null;
    }

    private static DnsResult systemLookup(String host) {
        try {
            List<String> ips = new ArrayList<>();
            for (InetAddress address : InetAddress.getAllByName(host)) {
                ips.add(address.getHostAddress());
            }
            return new DnsResult.Builder().setHost(host).setTtl(60).setTime(SystemClock.elapsedRealtime()).setIps(ips).build();
        } catch (Exception e) {
            return null;
        }
    }
}
