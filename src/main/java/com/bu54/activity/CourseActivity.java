/*
 * Shows the user's course menu with six entries. Each tap first checks the login through
 * requireLogin, which only looks at whether GlobalCache holds an account; without one, it opens
 * LoginActivity and the tap does nothing else. A logged-in tap opens either a native activity or
 * H5MainActivity. The H5 pages get a URL built from H5_ADDRESS, a page path, fromid=android and
 * the cached token as openid.
 */
package com.bu54.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bu54.R;
import com.bu54.net.HttpUtils_2;
import com.bu54.util.GlobalCache;
import com.bu54.util.Utils;
import com.bu54.view.CustomTitle;

public class CourseActivity extends BaseActivity {

    /**
     * Opens the course package page in H5MainActivity with the URL H5_ADDRESS +
     * "do/package/my2/?fromid=android&openid=" + token, the title "课程包" and isOneActivity set to
     * false.
     */
    private void openCoursePackagePage() {
        Intent intent = new Intent(CourseActivity.this, H5MainActivity.class);
        String url = HttpUtils_2.H5_ADDRESS + "do/package/my2/?fromid=android&openid="
                + GlobalCache.getInstance().getToken();
        intent.putExtra(H5MainActivity.FLAG_URL_FILED, url);
        intent.putExtra(H5MainActivity.FLAG_TITLE_FILED, "课程包");
        intent.putExtra("isOneActivity", false);
        startActivity(intent);
    }

    /**
     * Same as the course package page, but with the path do/ce/myce/ and the title "少儿英语".
     */
    private void openChildEnglishPage() {
        Intent intent = new Intent(CourseActivity.this, H5MainActivity.class);
        String url = HttpUtils_2.H5_ADDRESS + "do/ce/myce/?fromid=android&openid="
                + GlobalCache.getInstance().getToken();
        intent.putExtra(H5MainActivity.FLAG_URL_FILED, url);
        intent.putExtra(H5MainActivity.FLAG_TITLE_FILED, "少儿英语");
        intent.putExtra("isOneActivity", false);
        startActivity(intent);

    }

    // 一对一直播
    private void openOneToOneLivePage() {
        Intent intent = new Intent(CourseActivity.this, H5MainActivity.class);
        // Unlike the other H5 pages, this URL also carries sub_class=mobile and the app's local
        // version code as version.
        String url = HttpUtils_2.H5_ADDRESS + "do/oto/myOto/?fromid=android" + "&sub_class=mobile" + "&openid="
                + GlobalCache.getInstance().getToken() + "&version=" + Utils.getLocalVersionCode(this);
        intent.putExtra(H5MainActivity.FLAG_URL_FILED, url);
        intent.putExtra(H5MainActivity.FLAG_TITLE_FILED, "一对一直播");
        intent.putExtra("isOneActivity", false);
        startActivity(intent);

    }

    /**
     * Counts a user as logged in whenever GlobalCache holds a non-null account; no token check is
     * made here.
     */
    private boolean isLoggedIn() {
        return GlobalCache.getInstance().getAccount() != null;
    }

    /**
     * Returns false after starting LoginActivity, so the tapped entry is not opened; the user has
     * to tap again once logged in.
     */
    private boolean requireLogin() {
        if (!isLoggedIn()) {
            Intent i = new Intent(CourseActivity.this, LoginActivity.class);
            startActivity(i);
            return false;
        }

        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The content layout is set on the title bar before setContentView, so the findViewById
        // calls below can find the entry views.
        CustomTitle titleBar = new CustomTitle(this, 5);
        titleBar.setContentLayout(R.layout.activity_course);
        setContentView(titleBar.getMViewGroup());
        titleBar.setTitleText("我的课程");
        titleBar.getleftlay().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.layout_live).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (requireLogin()) {
                    Intent intent = new Intent(CourseActivity.this, MyHistoryLiveActivity.class);
                    // typePage 1 is passed to MyHistoryLiveActivity for the live course list.
                    intent.putExtra("typePage", 1);
                    startActivity(intent);
                }
            }
        });

        findViewById(R.id.layout_offline).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (requireLogin()) {
                    startActivity(new Intent(CourseActivity.this, CourseCardActivity.class));
                }
            }
        });

        findViewById(R.id.layout_page).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (requireLogin()) {
                    openCoursePackagePage();
                }
            }
        });

        findViewById(R.id.layout_en).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (requireLogin()) {
                    openChildEnglishPage();
                }
            }
        });

        findViewById(R.id.layout_one_class).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (requireLogin()) {
                    openOneToOneLivePage();
                }
            }
        });

        findViewById(R.id.layout_double_class).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (requireLogin()) {
                    Intent intent = new Intent(CourseActivity.this, MyDoubleClassActivity.class);
                    startActivity(intent);
                }
            }
        });
    }
}
