// Stand-in for the networktools library's PingStats (small helper; small working replacement): the summary of a run of
// pings.
package com.stealthcopter.networktools.ping;

import java.net.InetAddress;

public class PingStats {

    private final InetAddress address;
    private final int noPings;
    private final int packetsLost;
    private final float averageTimeTaken;
    private final float minTimeTaken;
    private final float maxTimeTaken;

    public PingStats(InetAddress address, int noPings, int packetsLost, float averageTimeTaken,
            float minTimeTaken, float maxTimeTaken) {
        this.address = address;
        this.noPings = noPings;
        this.packetsLost = packetsLost;
        this.averageTimeTaken = averageTimeTaken;
        this.minTimeTaken = minTimeTaken;
        this.maxTimeTaken = maxTimeTaken;
    }

    /**
     * The stored values can be read only through this text in this stub, unlike networktools'
     * PingStats, which also has getters.
     */
    @Override
    public String toString() {
        return "PingStats{address=" + address + ", noPings=" + noPings + ", packetsLost=" + packetsLost
                + ", average=" + averageTimeTaken + "ms, min=" + minTimeTaken + "ms, max=" + maxTimeTaken + "ms}";
    }
}
