package com.bu54.chat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.bu54.activity.BaseActivity;
import com.bu54.view.CustomTitle;

/**
 * Picks the user's current location for a chat location message: it locates the device once,
 * shows the address, and "发送" returns "latitude", "longitude" and "address" with RESULT_OK.
 */
public class BaiduMapActivity extends BaseActivity implements View.OnClickListener {

    private CustomTitle titleBar;
    private TextView addressText;
    private LocationClient locationClient;
    private BDLocation lastLocation;

    private BDLocationListener locationListener = new BDLocationListener() {

        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null) {
                return;
            }
            locationClient.stop();
            lastLocation = location;
            addressText.setText(location.getAddrStr());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleBar = new CustomTitle(this, 7);
        titleBar.setTitleText("位置信息");
        titleBar.setRightText("发送");
        titleBar.getleftlay().setOnClickListener(this);
        titleBar.getrightlay().setOnClickListener(this);
        addressText = new TextView(this);
        addressText.setGravity(Gravity.CENTER);
        addressText.setText("正在定位…");
        titleBar.flContent.addView(addressText);
        setContentView(titleBar.getMViewGroup());

        locationClient = new LocationClient(getApplicationContext());
        locationClient.registerLocationListener(locationListener);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");
        option.setIsNeedAddress(true);
        locationClient.setLocOption(option);
        locationClient.start();
    }

    @Override
    public void onClick(View v) {
        if (v == titleBar.getleftlay()) {
            finish();
        } else if (v == titleBar.getrightlay()) {
            // Without a fix the chat screen gets no address and says it cannot find the location.
            Intent intent = new Intent();
            if (lastLocation != null) {
                intent.putExtra("latitude", lastLocation.getLatitude());
                intent.putExtra("longitude", lastLocation.getLongitude());
                intent.putExtra("address", lastLocation.getAddrStr());
            }
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        locationClient.unRegisterLocationListener(locationListener);
        locationClient.stop();
        super.onDestroy();
    }
}
