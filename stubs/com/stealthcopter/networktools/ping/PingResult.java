// Stand-in for the networktools library's PingResult (small helper; small working replacement): the outcome of one ping
// of an address.
package com.stealthcopter.networktools.ping;

import java.net.InetAddress;

public class PingResult {

    private final InetAddress address;
    private final boolean reachable;
    private final String error;
    private final float timeTaken;

    public PingResult(InetAddress address, boolean reachable, String error, float timeTaken) {
        this.address = address;
        this.reachable = reachable;
        this.error = error;
        this.timeTaken = timeTaken;
    }

    public InetAddress getAddress() {
        return address;
    }

    public boolean isReachable() {
        return reachable;
    }

    public boolean hasError() {
        return error != null;
    }

    @Override
    public String toString() {
        return "PingResult{address=" + address + ", reachable=" + reachable + ", error=" + error
                + ", timeTaken=" + timeTaken + "ms}";
    }
}
