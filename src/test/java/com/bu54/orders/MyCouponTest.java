/*
 * Checks the voucher screen. Three vouchers, one for each type value, are listed with the unusable
 * ones stamped, and a redeem code is sent only when it is not blank. The test logs in, opens
 * MyCouponActivity directly by intent, and reads adapter rows, toasts and request bodies through
 * AppDriver.
 */
package com.bu54.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.bu54.AppDriver;
import com.bu54.R;
import com.bu54.activity.MyCouponActivity;

@RunWith(RobolectricTestRunner.class)
public class MyCouponTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        // Only the login reply is shared; the test answers the list and save paths itself.
        app = AppDriver.start(folder.getRoot());
        app.answerLogin("1001", "Xiaoming", "13800000001");
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /**
     * Builds one voucher's JSON with voucher_type 1, money 30 and the expiry fixed; only id, title
     * and type vary. Type 0, 1 and 2 are the usable, expired and used cases listed here.
     */
    static String coupon(String id, String title, String type) {
        return "{\"id\":\"" + id + "\",\"title\":\"" + title + "\",\"voucher_type\":\"1\",\"money\":\"30\",\"type\":\"" + type
                + "\",\"yxday\":\"2026-12-31\"}";
    }

    @Test
    public void myVouchersByStateAndRedeemACode() throws Exception {
        app.answer("api/api/user/coupon/list", "{\"code\":2001,\"objId\":\"UserCouponVO\",\"data\":[" + coupon("C1", "Usable", "0")
                + "," + coupon("C2", "Expired", "1") + "," + coupon("C3", "Used", "2") + "]}");
        app.answer("api/api/user/coupon/save", "{\"code\":2001,\"objId\":\"String\",\"data\":\"兑换成功\"}");
        app.launch();
        AppDriver.login("13800000001", "secret1");
        // opened as the Mine tab's "mycoupon" function item does (DynamicUIManager)
        MyCouponActivity screen = AppDriver.open(MyCouponActivity.class, new Intent(AppDriver.context(), MyCouponActivity.class));
        ListView list = (ListView) screen.findViewById(R.id.listview);
        // Three vouchers make five adapter entries, so reaching that count is the sign that the
        // reply has been applied.
        AppDriver.idleUntil(() -> list.getAdapter().getCount() == 5);
        String shown = AppDriver.texts(screen);
        assertTrue(shown, shown.contains("[Usable]") && shown.contains("[30]") && shown.contains("[2026-12-31]"));
        // rows 1..3 (after the list's header): the expired and used vouchers carry their stamp, the usable one none
        View usable = list.getAdapter().getView(1, null, list);
        View expired = list.getAdapter().getView(2, null, list);
        View used = list.getAdapter().getView(3, null, list);
        assertTrue(AppDriver.texts(expired).contains("[Expired]") && AppDriver.texts(used).contains("[Used]"));
        // img_nouseful is the stamp: hidden for type 0 and shown for types 1 and 2.
        assertEquals(View.GONE, usable.findViewById(R.id.img_nouseful).getVisibility());
        assertEquals(View.VISIBLE, expired.findViewById(R.id.img_nouseful).getVisibility());
        assertEquals(View.VISIBLE, used.findViewById(R.id.img_nouseful).getVisibility());

        // Two spaces count as no code: only a toast appears, and no save request is sent.
        AppDriver.type(screen, R.id.edittext_couponcode, "  ");
        AppDriver.click(screen, R.id.button_exchange);
        AppDriver.assertToast("输入兑换码");
        assertNull(app.lastBody("api/api/user/coupon/save"));
        AppDriver.type(screen, R.id.edittext_couponcode, "CODE42");
        AppDriver.click(screen, R.id.button_exchange);
        // The success toast shows the save reply's data text, and the typed code travels as
        // coupon_id.
        AppDriver.idleUntil(() -> "兑换成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(app.lastBody("api/api/user/coupon/save").contains("\"coupon_id\":\"CODE42\""));
    }
}
