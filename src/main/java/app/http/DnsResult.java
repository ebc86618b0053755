package app.http;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Addresses of one host from HTTP-DNS: its IPs, the proxy IPs that may stand in for them, and
 * when the answer was had (elapsed-realtime millis) and for how long it holds (seconds).
 */
public final class DnsResult {
    private final String host;
    private final long ttl;
    private final long time;
    private final List<String> ips;
    private final List<String> proxies;

    private DnsResult(Builder builder) {
        this.host = builder.host;
        this.ttl = builder.ttl;
        this.time = builder.time;
        this.ips = builder.ips;
        this.proxies = builder.proxies;
    }

    public String getHost() {
        return host;
    }

    public long getTtl() {
        return ttl;
    }

    public long getTime() {
        return time;
    }

    public List<String> getIps() {
        return ips;
    }

    /** A new list of the host's own addresses. */
    public List<InetAddress> primaryAddresses() {
        return toAddresses(ips);
    }

    /** A new list of the proxy addresses. */
    public List<InetAddress> extraAddresses() {
        return toAddresses(proxies);
    }

    private List<InetAddress> toAddresses(List<String> literals) {
        List<InetAddress> addresses = new ArrayList<>();
        for (String ip : literals) {
            try {
                addresses.add(InetAddress.getByAddress(host, InetAddress.getByName(ip).getAddress()));
            } catch (UnknownHostException ignored) {
                // not an address literal
            }
        }
        return addresses;
    }

    public static final class Builder {
        private String host;
        private long ttl;
        private long time;
        private List<String> ips = new ArrayList<>();
        private List<String> proxies = new ArrayList<>();

        public Builder setHost(String host) {
            this.host = host;
            return this;
        }

        public Builder setTtl(long ttl) {
            this.ttl = ttl;
            return this;
        }

        public Builder setTime(long time) {
            this.time = time;
            return this;
        }

        public Builder setIps(Collection<String> ips) {
            this.ips = new ArrayList<>(ips);
            return this;
        }

        public Builder setProxies(Collection<String> proxies) {
            this.proxies = new ArrayList<>(proxies);
            return this;
        }

        public DnsResult build() {
            return new DnsResult(this);
        }
    }
}
