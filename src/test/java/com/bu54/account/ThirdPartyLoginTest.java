/*
 * Robolectric test that the third-party login buttons on LoginActivity each end in a login-failure
 * toast, leave the screen open, log nobody in and call no bind/third endpoint. Two packages are
 * registered as installed before the screen opens, which makes the qq button visible.
 */
package com.bu54.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.bu54.AppDriver;
import com.bu54.R;
import com.bu54.activity.LoginActivity;
import com.bu54.util.GlobalCache;

@RunWith(RobolectricTestRunner.class)
public class ThirdPartyLoginTest extends AccountTestBase {

    @Test
    public void weiboQqAndWeixinAnswerCancelled() throws Exception {
        for (String pkg : new String[] {"com.tencent.mobileqq", "com.tencent.mm"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            // Adding the packages to the shadow package manager makes the app find them installed.
            shadowOf(AppDriver.context().getPackageManager()).installPackage(info);
        }
        LoginActivity login = AppDriver.open(LoginActivity.class, new Intent(AppDriver.context(), LoginActivity.class));
        assertEquals(View.VISIBLE, login.findViewById(R.id.button_qq).getVisibility());

        AppDriver.click(login, R.id.button_weibo);
        AppDriver.assertToast("登录失败");
        Thread.sleep(1100);
        AppDriver.click(login, R.id.button_qq);
        AppDriver.assertToast("登录失败");
        Thread.sleep(1100);
        AppDriver.click(login, R.id.button_weixin);
        assertTrue(ShadowToast.showedToast("微信未安装，请先安装微信"));
        AppDriver.assertToast("登录失败");

        assertFalse(login.isFinishing());
        assertFalse(GlobalCache.getInstance().isLogin());
        // The whole request log is searched, so any call whose path contains bind/third fails the
        // test.
        assertTrue(app.server.requests().toString(), app.server.requests().toString().indexOf("bind/third") < 0);
    }
}
