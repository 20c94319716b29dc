/*
 * Tests the address list screen and the map search that adds an address to it. The list reaches
 * the screen through GlobalCache. Tapping the right action bar button and then a row sends a
 * delete by that row's id, and the list is fetched again. Tapping the button again and then a row
 * returns that row's text as the screen's result. The second test opens the search from the list
 * and checks two refusals: a blank name and an unknown place name. The current location's address
 * is accepted, and it travels back to the list through two results, marked as new.
 */
package com.bu54.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.bu54.AppDriver;
import com.bu54.R;
import com.bu54.activity.BaiduAreaSearchActivity;
import com.bu54.activity.MyAdressActivity;
import com.bu54.net.vo.TAddressVO;
import com.bu54.util.GlobalCache;

@RunWith(RobolectricTestRunner.class)
public class AddressTest extends AccountTestBase {
    private static final String LIST = "api/api/taddress/findListByUserId";
    private static final String DELETE = "api/api/taddress/deleteById";

    /**
     * Only id and description vary between entries; the coordinates are fixed.
     */
    private static TAddressVO address(String id, String desc) {
        TAddressVO vo = new TAddressVO();
        vo.setId(id);
        vo.setAddress_desc(desc);
        vo.setLatitude("39.9");
        vo.setLongitude("116.3");
        return vo;
    }

    /** Opens the address list as the teacher search does: the list is handed over through GlobalCache. */
    private MyAdressActivity openList() throws Exception {
        app.answerLogin("1001", "Xiaoming", "13800000001");
        AppDriver.login("13800000001", "secret1");
        List<TAddressVO> list = new ArrayList<TAddressVO>();
        list.add(address("11", "海淀区中关村大街1号"));
        list.add(address("12", "朝阳区建国路2号"));
        // Two entries, ids 11 and 12.
        GlobalCache.getInstance().setMyAdressList(list);
        MyAdressActivity screen = AppDriver.open(MyAdressActivity.class,
                new Intent(AppDriver.context(), MyAdressActivity.class).putExtra("adressid", "12"));
        // Under Robolectric a ListView makes no row views until populateItems runs; without it the
        // row texts would be missing.
        shadowOf((ListView) screen.findViewById(R.id.listview)).populateItems();
        return screen;
    }

    @Test
    public void listPickAndDelete() throws Exception {
        app.answer(DELETE, ok("String", "\"ok\""));
        // The refreshed list holds only id 12, so once the delete is done the first address must
        // disappear.
        app.answer(LIST, ok("TAddressVO", "[{\"id\":\"12\",\"address_desc\":\"朝阳区建国路2号\"}]"));
        MyAdressActivity screen = openList();
        String texts = AppDriver.texts(screen);
        assertTrue(texts, texts.contains("海淀区中关村大街1号") && texts.contains("朝阳区建国路2号"));

        AppDriver.click(screen, R.id.ab_standard_rightlay);
        ListView list = (ListView) screen.findViewById(R.id.listview);
        // Row 0 is id 11.
        list.performItemClick(list.getChildAt(0), 0, 0);
        // Waits until the list is requested again, then idles once more so its answer is applied
        // before the delete body is checked.
        AppDriver.idleUntil(() -> app.lastBody(LIST) != null);
        AppDriver.idle();
        assertTrue(sent(DELETE), sent(DELETE).contains("\"11\""));
        // The adapter's data has changed, so the rows are laid out again.
        shadowOf(list).populateItems();
        texts = AppDriver.texts(screen);
        assertTrue(texts, !texts.contains("海淀区中关村大街1号") && texts.contains("朝阳区建国路2号"));

        // Tapping the right button and then row 0, which is now id 12, picks it instead of
        // deleting: the screen finishes with its text as "adress".
        AppDriver.click(screen, R.id.ab_standard_rightlay);
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertTrue(screen.isFinishing());
        assertEquals("朝阳区建国路2号", shadowOf(screen).getResultIntent().getStringExtra("adress"));
    }

    @Test
    public void addAnAddressThroughTheMapSearch() throws Exception {
        MyAdressActivity screen = openList();
        // the app may not write system settings, which the search does not need: it asks for no such grant
        shadowOf((AppOpsManager) AppDriver.context().getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), AppDriver.context().getPackageName(), AppOpsManager.MODE_ERRORED);
        AppDriver.click(screen, R.id.buttonok);
        BaiduAreaSearchActivity search = AppDriver.follow(screen);
        assertNull(shadowOf(search).getNextStartedActivity());
        // The search field starts filled with the current location's address.
        String here = com.bu54.util.LocationUtil.getCurrentLocation().getAddrStr();
        assertEquals(here, FindPasswordTest.text(search, R.id.edittext_content));
        // An empty name gets the prompt to fill one in; the next step tries a name that matches no
        // place.
        AppDriver.type(search, R.id.edittext_content, "");
        AppDriver.click(search, R.id.buttonok);
        AppDriver.assertToast("请填写小区或街道大厦名称");
        AppDriver.type(search, R.id.edittext_content, "不存在的地方");
        // Idling lets any work started by the typing finish before the tap.
        AppDriver.idle();
        AppDriver.click(search, R.id.buttonok);
        AppDriver.assertToast("请输入正确的小区或街道大厦名称");

        AppDriver.type(search, R.id.edittext_content, here);
        AppDriver.idle();
        AppDriver.click(search, R.id.buttonok);
        assertTrue(search.isFinishing());
        // The search result is passed to the list screen by hand, which then finishes with the
        // address and new=true.
        FindPasswordTest.giveBack(search, screen);
        assertTrue(screen.isFinishing());
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals(here, result.getStringExtra("adress"));
        assertTrue(result.getBooleanExtra("new", false));
    }
}
