// Stand-in for the UTDID library's com.ta.utdid2.android.utils.StringUtils (small helper; working replacement).
package com.ta.utdid2.android.utils;

public class StringUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
