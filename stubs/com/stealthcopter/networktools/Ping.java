// Stand-in for the networktools library's Ping (small helper; small working replacement): pings an address with what
// Java has (InetAddress.isReachable, timed), a set number of times with a delay between, on its own thread.
package com.stealthcopter.networktools;

import com.stealthcopter.networktools.ping.PingResult;
import com.stealthcopter.networktools.ping.PingStats;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;

public class Ping {

    public interface PingListener {

        void onResult(PingResult pingResult);

        void onFinished(PingStats pingStats);
    }

    private final InetAddress address;
    private int delayMillis = 1000;
    private int timeOutMillis = 1000;
    private int times = 1;
    private volatile boolean cancelled;

    private Ping(InetAddress address) {
        this.address = address;
    }

    /**
     * Resolves the host name or address text.
     */
    public static Ping onAddress(String address) throws UnknownHostException {
        return new Ping(InetAddress.getByName(address));
    }

    public Ping setDelayMillis(int delayMillis) {
        this.delayMillis = delayMillis;
        return this;
    }

    public Ping setTimeOutMillis(int timeOutMillis) {
        this.timeOutMillis = timeOutMillis;
        return this;
    }

    public Ping setTimes(int times) {
        this.times = times;
        return this;
    }

    /**
     * Stops the run after the ping in progress.
     */
    public void cancel() {
        cancelled = true;
    }

    /**
     * Pings on a new thread; each result goes to onResult, the summary to onFinished (also after a cancel).
     */
    public Ping doPing(final PingListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int pings = 0;
                int lost = 0;
                float total = 0;
                float min = Float.MAX_VALUE;
                float max = 0;
                while (!cancelled && pings < times) {
                    long start = System.nanoTime();
                    boolean reachable = false;
                    String error = null;
                    try {
                        reachable = address.isReachable(timeOutMillis);
                    } catch (IOException e) {
                        error = e.getMessage() == null ? e.toString() : e.getMessage();
                    }
                    float timeTaken = (System.nanoTime() - start) / 1000000f;
                    pings++;
                    if (reachable) {
                        total += timeTaken;
                        min = Math.min(min, timeTaken);
                        max = Math.max(max, timeTaken);
                    } else {
                        lost++;
                    }
                    listener.onResult(new PingResult(address, reachable, error, timeTaken));
                    if (!cancelled && pings < times) {
                        try {
                            Thread.sleep(delayMillis);
                        } catch (InterruptedException e) {
                            break;
                        }
                    }
                }
                int answered = pings - lost;
                listener.onFinished(new PingStats(address, pings, lost, answered == 0 ? 0 : total / answered,
                        answered == 0 ? 0 : min, max));
            }
        }).start();
        return this;
    }
}
