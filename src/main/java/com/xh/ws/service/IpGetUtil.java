/*
 * Eagerly created singleton with a single lookup. The lookup walks the system's network interfaces
 * in enumeration order and returns the text form of the first IPv4 address on an interface that is
 * up and not loopback. Each call queries the interfaces again, with no cache, and a failure to
 * list them gives "".
 */
package com.xh.ws.service;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Enumeration;

/**
 * The device's own address on the local network.
 */
public class IpGetUtil {

    private static final IpGetUtil INSTANCE = new IpGetUtil();

    public static IpGetUtil getInstance() {
        return INSTANCE;
    }

    private IpGetUtil() {
    }

    /**
     * First IPv4 address of an active, non-loopback interface; "" when there is none.
     */
    public String getDefaultWsLocalIp() {
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            if (interfaces == null) {
                return "";
            }
            for (NetworkInterface networkInterface : Collections.list(interfaces)) {
                if (!networkInterface.isUp() || networkInterface.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    // IPv6 addresses are passed over, so an interface that has only IPv6 addresses
                    // yields nothing.
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            // no interface list: no address
        }
        return "";
    }
}
