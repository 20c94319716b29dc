package com.bu54.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.bu54.R;

/** The host, the resource APK and the class paths together: the app's preferences keep what the screens store in them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UtilSharedPreferenceTest {

    @Test
    public void keepsFlagsAndSavedObjects() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("bu54", context.getString(R.string.app_name));

        // a first-open flag reads true until it is saved as false
        assertTrue(UtilSharedPreference.getBooleanValueDefaultTrue(context, UtilSharedPreference.ISFIRST_OPEN_INDEX));
        UtilSharedPreference.saveBoolean(context, UtilSharedPreference.ISFIRST_OPEN_INDEX, false);
        assertFalse(UtilSharedPreference.getBooleanValueDefaultTrue(context, UtilSharedPreference.ISFIRST_OPEN_INDEX));

        // saveOBj stores each kind under its own type
        UtilSharedPreference.saveOBj(context, UtilSharedPreference.BJY_TOKEN, "token-1");
        UtilSharedPreference.saveOBj(context, UtilSharedPreference.PAY_TYPE0, 2);
        UtilSharedPreference.saveOBj(context, "last_time", 1700000000000L);
        assertEquals("token-1", UtilSharedPreference.getStringValue(context, UtilSharedPreference.BJY_TOKEN));
        assertEquals(2, UtilSharedPreference.getIntValue(context, UtilSharedPreference.PAY_TYPE0));
        assertEquals(1700000000000L, UtilSharedPreference.getLongValue(context, "last_time"));

        // cleared keys read as absent again; empty keys are skipped
        UtilSharedPreference.clearDataByKey(context, "", UtilSharedPreference.BJY_TOKEN, UtilSharedPreference.PAY_TYPE0);
        assertNull(UtilSharedPreference.getStringValue(context, UtilSharedPreference.BJY_TOKEN));
        assertEquals(-1, UtilSharedPreference.getIntValue(context, UtilSharedPreference.PAY_TYPE0));
        assertEquals(1700000000000L, UtilSharedPreference.getLongValue(context, "last_time"));
    }
}
