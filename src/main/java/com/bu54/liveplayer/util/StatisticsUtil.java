/*
 * Sends usage events to a remote statistics endpoint over HTTP GET. The singleton is set up by
 * init, which stores the context and app id and hashes a device identifier. report then builds a
 * semicolon-separated record, URL-encodes it into a query string and hands it to a background
 * ReportTask when a network is connected. A zero app id or a null context, including an app id
 * zeroed by a failed init, makes report only log an error. setNeedReport mutes or unmutes sending
 * without touching that state.
 */
package com.bu54.liveplayer.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Calendar;
import java.util.Random;

public class StatisticsUtil {
    private static StatisticsUtil instance;
    private long appId = 0;
    private Context context;
    private String deviceHash;
    private boolean needReport = true;

    private StatisticsUtil() {
    }

    /**
     * Lazily creates the single instance under the class lock, so concurrent first calls share one
     * object.
     */
    public static synchronized StatisticsUtil getInstance() {
        if (instance == null) {
            instance = new StatisticsUtil();
        }
        return instance;
    }

    /**
     * Must run before report; a null context leaves deviceHash unset but still stores the id, and
     * report then refuses because context is null.
     */
    public void init(Context context, long tcID) {
        this.context = context;
        this.appId = tcID;
        if (context != null) {
            try {
                byte[] bytesOfMessage;
                TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
                // ANDROID_ID is the default identifier, replaced below by the telephony device ID
                // when one is returned.
                String deviceId = Settings.Secure.getString(context.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
                // Telephony calls can throw, for example without phone-state permission; the empty
                // catch keeps the ANDROID_ID value in that case.
                try {
                    if (telephonyManager.getDeviceId() != null && !telephonyManager.getDeviceId().equals("")) {
                        deviceId = telephonyManager.getDeviceId();
                    } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1 && telephonyManager.getDeviceId(0) != null) {
                        deviceId = telephonyManager.getDeviceId(0);
                    }
                } catch (Exception e) {
                }
                MessageDigest md = MessageDigest.getInstance("MD5");
                bytesOfMessage = deviceId.getBytes("UTF-8");
                // The 16 digest bytes become a 32-character uppercase hex string.
                deviceHash = toHex(md.digest(bytesOfMessage));
            } catch (Exception e) {
                // Zeroing appId here is what disables report after any failure, including a null
                // identifier reaching getBytes.
                this.appId = 0;
                Log.e("StatisticsUtil", "md5 NoSuchAlgorithmException or imie error");
            }
        }
    }

    public void report(String action, int result) {
        //appId=0(error), context=null(error)
        if (appId != 0 && context != null) {
            if (needReport) {
                try {
                    Random randomno = new Random();
                    // Concatenates the app id, current milliseconds and a random value from 0 to
                    // 99999; for example id 7, time 1000 and random 42 give "7100042" before
                    // hashing.
                    String transactionId = "" + appId + Calendar.getInstance().getTimeInMillis() + randomno.nextInt(100000);
                    MessageDigest md = MessageDigest.getInstance("MD5");
                    String transactionIdHash = toHex(md.digest(transactionId.getBytes("UTF-8")));
                    // Any exception while building the record, such as an action with no '.',
                    // falls to the catch below, so nothing is sent.
                    String content = "['" + this.productId + "','" + 2 + ";" + appId + ";" + deviceHash + ";" + getEventPrefix(action) + ";"
                            + transactionIdHash + ";" + android.os.Build.MODEL + ";" + channel + ";" + version + ";" + "0" + ";"
                            + ";" + result + ";" + action + ";" + "0" + "']";
                    String urlParameter = "http://tudg.qq.com/dataimport/ImportService?m=dataImport&p=" + URLEncoder.encode(content, "UTF-8");

                    ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                    // getActiveNetworkInfo returns null when there is no default network, so the
                    // null check must come first.
                    boolean isConnected = activeNetwork != null &&
                            activeNetwork.isConnected();
                    if (isConnected) {
                        // The request runs off the main thread, where Android forbids network
                        // access.
                        new ReportTask().execute(urlParameter);
                    } else {
                        Log.d("StatisticsUtil", "No network connection available.");
                    }
                } catch (Exception e) {
                    Log.d("StatisticsUtil", "network access denied.");
                }
            }
        } else {
            Log.e("StatisticsUtil", "StatisticsUtil doesn't init");
        }
    }

    public void setNeedReport(boolean needReport) {
        this.needReport = needReport;
    }

    private class ReportTask extends AsyncTask<String, Void, String> {
        /**
         * Opens a GET with a 15 s connect and 10 s read timeout, logs the status and returns the
         * body; the finally block closes the stream even when reading fails.
         */
        private String fetchUrl(String myurl) throws IOException {
            InputStream is = null;

            try {
                URL url = new URL(myurl);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(10000 /* milliseconds */);
                conn.setConnectTimeout(15000 /* milliseconds */);
                conn.setRequestMethod("GET");
                conn.setDoInput(true);
                // Starts the query
                conn.connect();
                int response = conn.getResponseCode();
                Log.d("StatisticsUtil", "The response is: " + response);
                is = conn.getInputStream();

                // Convert the InputStream into a string
                return readIt(is);
            } finally {
                if (is != null) {
                    is.close();
                }
            }
        }

        @Override
        protected String doInBackground(String... urls) {
            try {
                // Only the first URL passed to execute is fetched.
                return fetchUrl(urls[0]);
            } catch (IOException e) {
                // This message is returned in place of a body, but onPostExecute ignores the
                // result anyway.
                return "Unable to retrieve web page. URL may be invalid.";
            }
        }

        @Override
        protected void onPostExecute(String result) {
        }

        /**
         * Reads UTF-8 text in 1000-character chunks until read returns -1.
         */
        public String readIt(InputStream stream) throws IOException {
            StringBuilder builder = new StringBuilder();
            InputStreamReader reader = null;
            reader = new InputStreamReader(stream, "UTF-8");
            char[] buffer = new char[1000];
            while (true) {
                int len = reader.read(buffer);
                if (len < 0) {
                    break;
                }
                builder.append(buffer, 0, len);
            }
            return builder.toString();
        }

    }

    private String toHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        // Each byte is masked to 0–255 and split into two nibbles; for example 0xA5 gives 165, so
        // 165 >>> 4 = 10 maps to 'A' and 165 & 0x0F = 5 maps to '5'.
        for ( int j = 0; j < bytes.length; j++ ) {
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }

    private String getEventPrefix(String name) {
        // Returns the text between the first character and the first '.'; "xplay.start" gives
        // "play". A name without '.' makes indexOf return -1 and substring throw.
        return name.substring(1, name.indexOf('.'));
    }

    /**
     * Version, channel and product id are embedded as fixed fields of every reported record.
     */
    private final String version = "1.4";

    private int channel = 0;

    private final int platform = 0;

    private final String productId = "100043";

    protected static final char[] hexArray = "0123456789ABCDEF".toCharArray();
}
