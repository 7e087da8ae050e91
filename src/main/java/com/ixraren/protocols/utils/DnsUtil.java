package com.ixraren.protocols.utils;

import java.net.InetAddress;
import java.net.URI;

public class DnsUtil {
    /**
     * Replaces the host of url with the address it resolves to, keeping the rest of the url.
     * A url with no host, an address already, or a host that does not resolve comes back unchanged.
     */
    public static String ChangeUrl_pplive_cn(String url) {
        try {
            URI uri = new URI(url);
            String host = uri.getHost();
            if (host == null || host.startsWith("[")) {
                return url;
            }
            String ip = InetAddress.getByName(host).getHostAddress();
            if (ip.contains(":")) {
                ip = "[" + ip + "]";
            }
            int start = url.indexOf(uri.getRawAuthority());
            start += uri.getRawAuthority().lastIndexOf('@') + 1;
            return url.substring(0, start) + ip + url.substring(start + host.length());
        } catch (Exception e) {
            return url;
        }
    }
}
