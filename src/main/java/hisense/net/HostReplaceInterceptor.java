/*
 * Interceptors that send requests to a configured domain extend this class. intercept passes a
 * request straight through when the domain is empty. Otherwise it hands the chain to the
 * subclass's proceed, which can use rewriteHost and the trusted-host and service-host checks to
 * decide what to change.
 */
package hisense.net;

import android.text.TextUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;
import okhttp3.Interceptor;
import util.Logger;

public abstract class HostReplaceInterceptor extends BaseInterceptor {

    /**
     * Filled once by the static block with one host in lower case and in upper case, and shared by
     * every instance.
     */
    private static List<String> trustedHosts;
    /**
     * Set once by the constructor. When it is empty, intercept never calls proceed.
     */
    private final String domain;

    public HostReplaceInterceptor(String domain) {
        this.domain = domain;
        Logger.debug(getLogTag(), "HostReplaceInterceptor(), systemSettingsHost = ", domain);
    }

    /**
     * Prefixes the first label and swaps the last two labels of the host for the configured domain.
     */
    protected String rewriteHost(String host) {
        if (host == null) {
            return null;
        }
        // The host is split on literal dots, e.g. api.cdn.vendor.example with domain other.net
        // gives the labels api, cdn, vendor, example and the result vendor-api.cdn.other.net.
        String[] split = host.split("[.]");
        // Hosts with fewer than three labels have no middle part to keep, so they are returned
        // unchanged.
        if (split.length < 3) {
            return host;
        }
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("vendor-");
        stringBuffer.append(split[0]);
        int i = 1;
        // Copies every middle label and drops the last two, which the configured domain replaces.
        while (i < split.length - 2) {
            stringBuffer.append(".");
            stringBuffer.append(split[i]);
            i++;
        }
        stringBuffer.append(".");
        stringBuffer.append(this.domain);
        return stringBuffer.toString();
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        // An empty or null domain means nothing is configured, so the request goes on untouched.
        if (TextUtils.isEmpty(this.domain)) {
            return chain.proceed(chain.request());
        }
        return proceed(chain);
    }

    protected abstract Response proceed(Interceptor.Chain chain) throws IOException;

    protected abstract String getLogTag();

    /**
     * Exact, case-sensitive list lookup, so a host in mixed case does not match.
     */
    protected boolean isTrustedHost(String host) {
        return trustedHosts.contains(host);
    }

    /**
     * Case-sensitive suffix test that accepts only the all-lower or all-upper form of the suffix.
     */
    protected boolean isServiceHost(String host) {
        return host.endsWith(".vendor.example") || host.endsWith(".vendor.example".toUpperCase());
    }

    static {
        trustedHosts = new ArrayList<>();
        trustedHosts.add("lbgs.vendor.example");
        trustedHosts.add("lbgs.vendor.example".toUpperCase());
    }
}
