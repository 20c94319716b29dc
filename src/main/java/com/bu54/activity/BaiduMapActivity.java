/*
 * Shows a map, locates the device once and, depending on the launch mode, either marks nearby
 * teachers (mode 0) or lets the user pick a class address (mode 1). After the first location fix
 * the map animates to the device position, drops a red dot and, in mode 0, posts a teacher search
 * for that point. Every finished pan or zoom reverse-geocodes the map centre through mSearch, and
 * the result overwrites the shared address, latitude and longitude fields. Those fields are what
 * mode 1 returns to the caller. onCreate must call initTitleBar, initViews, initMapMode and
 * initLocation in that order, and onStart then starts location updates and map-status callbacks.
 */
package com.bu54.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.bu54.R;
import com.bu54.net.BaseRequestCallback;
import com.bu54.net.HttpUtils_2;
import com.bu54.net.vo.SearchMapRequest;
import com.bu54.net.vo.SearchMapResponse;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.util.ImageLoadCompleteListener;
import com.bu54.util.ImageLoaderCallback;
import com.bu54.util.ImageUtil;
import com.bu54.util.LogUtil;
import com.bu54.util.Util;
import com.bu54.view.CustomTitle;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.ArrayList;

public class BaiduMapActivity extends BaseActivity implements View.OnClickListener, BaiduMap.OnMapStatusChangeListener,
        OnGetGeoCoderResultListener {

    /**
     * Created in initLocation and started in onStart; onReceiveLocation stops it after each fix,
     * so every start yields one delivered location.
     */
    LocationClient locationClient;
    /**
     * Stays null unless initMapMode has write-settings access on API 23+; while null,
     * reverseGeocodeCenter only reads the map centre and no address lookup happens.
     */
    GeoCoder mSearch = null; // 搜索模块
    private ImageView myLocationButton;
    private ImageButton confirmButton;
    private CustomTitle titleBar;
    private MapView mapView;
    private TextView locationText;
    private BaiduMap baiduMap;
    private MyLocationListener myListener;
    /**
     * Cleared by the first location fix; until then the one-time centring and marker logic runs
     * and the pin/search animation in onMapStatusChangeFinish is suppressed.
     */
    private boolean firstFix = true;
    /**
     * Holds the status recorded at the last change start or finish, so a finish is compared with
     * the start of the same gesture.
     */
    private MapStatus lastMapStatus;
    private TextView searchText;
    /**
     * The teacher marker currently drawn with the pressed icon; it is reset to the default icon
     * when another marker is tapped and nulled when the map is cleared.
     */
    private Marker selectedMarker;
    /**
     * address, longitude and latitude describe the currently picked place, set by the first fix
     * and by each successful reverse geocode, and returned to the caller in mode 1.
     */
    private String address;
    private double longitude;
    private double latitude;
    private RelativeLayout searchLayout;
    private View infoWindowView;
    /**
     * 0 searches for nearby teachers and 1 picks a class address; it is read from the launch
     * intent with 0 as default.
     */
    private int mapMode;
    /**
     * The response data is cast straight to a list of SearchMapResponse and handed to
     * showTeacherMarkers, which ignores null or empty lists.
     */
    private BaseRequestCallback searchCallback = new BaseRequestCallback() {

        @Override
        public void onSuccess(int method, Object data) {
            ArrayList<SearchMapResponse> list = (ArrayList<SearchMapResponse>) data;
            showTeacherMarkers(list);
        }

    };
    /**
     * Cached measured width of searchText, used as the slide distance for the search button; it
     * stays 0 until a positive measurement is read.
     */
    private int searchButtonWidth;
    private boolean skipAddressUpdate;

    /**
     * 查询老师的接口
     */
    private void searchNearbyTeachers(double lat, double lon) {
        // Posts the centre coordinates to the map search endpoint; the reply reaches
        // searchCallback, which draws the markers.
        SearchMapRequest vo = new SearchMapRequest();
        vo.setLon(lon);
        vo.setLat(lat);
        ZJsonRequest request = ZJsonRequest.getDefault();
        request.setData(vo);
        HttpUtils_2.httpPost(this, "api/search/map", request, searchCallback);
    }

    /**
     * 显示老师标记
     */
    private void showTeacherMarkers(ArrayList<SearchMapResponse> list) {
        if (list == null || list.size() <= 0)
            return;

        int size = list.size();
        for (int i = 0; i < size; i++) {
            SearchMapResponse vo = list.get(i);
            // Teachers without both coordinates are skipped rather than drawn.
            if (vo.getLat() == null || vo.getLon() == null)
                continue;

            // Coordinates arrive as strings and are parsed here; a non-numeric value would throw
            // out of the loop.
            double lat = Double.valueOf(vo.getLat());
            double lon = Double.valueOf(vo.getLon());
            ImageView img = new ImageView(this);
            img.setImageResource(R.drawable.map_point_default);
            // Builds the marker bitmap from an ImageView holding the default pin drawable.
            BitmapDescriptor bdA = BitmapDescriptorFactory.fromView(img);
            LatLng point = new LatLng(lat, lon);
            OverlayOptions option = new MarkerOptions()
                    .position(point).icon(bdA)
                    .zIndex(9);

            // A null map or a null overlay ends the whole method, so the remaining teachers and
            // the click listener below are skipped.
            if (baiduMap == null || option == null)
                return;
            Overlay addOverlay = baiduMap.addOverlay(option);

            if (addOverlay == null)
                return;
            Marker marker = (Marker) addOverlay;

            Bundle bundle = new Bundle();
            // The whole response object travels with the marker, so the click handler can read it
            // back without another lookup.
            bundle.putSerializable("teacher", vo);
            marker.setExtraInfo(bundle);
        }

        // Registered again on every search, each time replacing the previous listener on the map.
        baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

            @Override
            public boolean onMarkerClick(Marker marker) {
                Bundle extraInfo = marker.getExtraInfo();
                // Markers without a bundle, such as the red location dot, are not handled here.
                if (extraInfo == null)
                    return false;
                // 显示老师详情
                // generate pop window
                // 设置当前标记为选中图标
                ImageView img = new ImageView(BaiduMapActivity.this);
                img.setImageResource(R.drawable.map_point_pressed);
                // Highlights the tapped marker before restoring the previously selected one, so
                // tapping the same marker twice sets it back to the default icon.
                marker.setIcon(BitmapDescriptorFactory.fromView(img));
                // 恢复前一个标记状态
                if (selectedMarker != null) {
                    ImageView imgd = new ImageView(BaiduMapActivity.this);
                    imgd.setImageResource(R.drawable.map_point_default);
                    BitmapDescriptor bdA = BitmapDescriptorFactory.fromView(imgd);
                    selectedMarker.setIcon(bdA);
                }

                selectedMarker = marker;

                final SearchMapResponse teacher = (SearchMapResponse) extraInfo.getSerializable("teacher");
                double lat = Double.valueOf(teacher.getLat());
                double lon = Double.valueOf(teacher.getLon());
                LatLng ll = new LatLng(lat, lon);
                LayoutInflater layoutInflater = getLayoutInflater();
                View view = layoutInflater.inflate(R.layout.map_item_teacherinfo_, null);
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                view.setLayoutParams(layoutParams);
                ImageView headImage = (ImageView) view.findViewById(R.id.imageview_head);
                TextView textName = (TextView) view.findViewById(R.id.textview_name);
                TextView textSubject = (TextView) view.findViewById(R.id.textview_subject);
                RatingBar evaluationBar = (RatingBar) view.findViewById(R.id.ratingbar_evaluation);

                // avg_score appears to be on a scale twice the bar's: "8.4" gives 4.2 stars, while
                // a null score or one that halves to 0 shows the full 5 stars.
                float star = 5f;
                if (teacher.getAvg_score() != null && Float.parseFloat(teacher.getAvg_score()) / 2 != 0.0)
                    star = Float.parseFloat(teacher.getAvg_score()) / 2;

                evaluationBar.setRating(star);

                // Falls back to the teacher alias when there is no nickname.
                textName.setText(teacher.getNickname() == null ? teacher.getTeacher_alias() : teacher.getNickname());

                String grade = Util.getTeacherGradeString(teacher.getGrade());
                String subject = Util.getTeacherSubjectString(teacher.getSubject());
                String str = grade + "   " + subject;
                textSubject.setText(str);

                // A gender-based default head is shown first and is replaced only if an avatar URL
                // exists.
                ImageUtil.setDefaultStudentHeader(headImage, teacher.getGender(), 2);

                // When the avatar finishes loading, the popup is rebuilt from infoWindowView as it
                // is at that moment, so the shown bitmap includes the picture; teacher id and
                // position come from that view's tags.
                if (teacher.getAvatar() != null) {
                    com.bu54.util.ImageLoaderCallback.getInstance(BaiduMapActivity.this)
                            .DisplayImage(true, teacher.getAvatar(), headImage, new ImageLoadCompleteListener() {

                                @Override
                                public void imageLoadComplete(Bitmap resource) {
                                    InfoWindow infoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(infoWindowView),
                                            (LatLng) infoWindowView.getTag(R.id.tag_second), (-1) * infoWindowView.getHeight() / 2,
                                            new InfoWindow.OnInfoWindowClickListener() {

                                                @Override
                                                public void onInfoWindowClick() {
                                                    // 跳到老师详情
                                                    Intent intent = new Intent(BaiduMapActivity.this, TeacherDetailNew2Activity.class);
                                                    intent.putExtra("teacherId", (String) infoWindowView.getTag(R.id.tag_first));
                                                    startActivity(intent);
                                                }
                                            });

                                    baiduMap.showInfoWindow(infoWindow);
                                }
                            }, 150);
                }

                LatLng ll2 = new LatLng(lat, lon);
                // The popup is anchored at the teacher's position and shifted by minus half the
                // view's height; tapping it opens the teacher detail screen with the teacher's
                // user id.
                final InfoWindow infoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(view), ll2, (-1) * view.getHeight() / 2,
                        new InfoWindow.OnInfoWindowClickListener() {

                            @Override
                            public void onInfoWindowClick() {
                                // 跳到老师详情
                                Intent intent = new Intent(BaiduMapActivity.this, TeacherDetailNew2Activity.class);
                                intent.putExtra("teacherId", teacher.getUser_id());
                                startActivity(intent);
                            }
                        });
                // 将infoWindow 存放到view中
                view.setTag(infoWindow);
                view.setTag(R.id.tag_first, teacher.getUser_id());
                view.setTag(R.id.tag_second, ll2);
                infoWindowView = view;
                // 显示InfoWindow
                baiduMap.showInfoWindow(infoWindow);

                return false;
            }
        });

    }

    /**
     * Compares the two centre targets by exact double equality, so any pan counts as movement
     * while a zoom with an unchanged centre does not; a missing old status counts as moved.
     */
    private boolean hasMapMoved(MapStatus newMapStatus, MapStatus oldMapStatus) {
        if (oldMapStatus == null && newMapStatus != null)
            return true;
        return !(newMapStatus.target.latitude == oldMapStatus.target.latitude && newMapStatus.target.longitude == oldMapStatus.target.longitude);
    }

    /**
     * Builds the title bar and sets the content view. This must run before initViews,
     * whose findViewById calls depend on it.
     */
    private void initTitleBar() {
        // Must run before initViews: setContentView here is what makes the layout's views
        // findable.
        titleBar = new CustomTitle(this, 5);
        titleBar.setTitleText("地图");
        titleBar.getleftlay().setOnClickListener(this);
        titleBar.setContentLayout(R.layout.map_layout);
        this.setContentView(titleBar.getMViewGroup());
    }

    /**
     * Binds the map and controls. It needs the content view from initTitleBar.
     */
    private void initViews() {
        mapView = (MapView) findViewById(R.id.bmapView);
        baiduMap = mapView.getMap();
        locationText = (TextView) findViewById(R.id.textview_location);
        myLocationButton = (ImageView) findViewById(R.id.imageview_my_location);
        searchLayout = (RelativeLayout) findViewById(R.id.layout_search);
        searchText = (TextView) findViewById(R.id.textview_search);
        confirmButton = (ImageButton) findViewById(R.id.button_confirm);
        confirmButton.setOnClickListener(this);
        searchText.setOnClickListener(this);
    }

    /**
     * Reads the map mode and labels the search text to match. mSearch is created only on API 23+
     * with write-settings access granted, and reverseGeocodeCenter uses it when present.
     */
    private void initMapMode() {
        // Only modes 1 and 0 set a label; any other value leaves the layout's default text.
        mapMode = getIntent().getIntExtra("INTENT_TYPE_MAP_MODE", 0);
        if (mapMode == 1) {
            searchText.setText("设为上课地址");
        } else if (mapMode == 0) {
            searchText.setText("搜索附近老师");
        }

        // The geocoder is created at most once, and only when checkWriteSettingsPermission returns
        // true; any exception is logged and reported with a toast.
        try {
            // 获得WRITE_SETTINGS权限
            if (checkWriteSettingsPermission()) {
                if (mSearch == null) {
                    mSearch = GeoCoder.newInstance();
                    mSearch.setOnGetGeoCodeResultListener(this);// 设置地理编码及反地理编码结果的监听
                }
            } else
                Toast.makeText(this, "获取权限成功，执行正常操作", Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            Log.i("ringtoon", e.toString());
            Toast.makeText(this, "获取权限失败，正常功能受到影响", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Below API 23 it returns false, so no geocoder is created there; on 23+ without permission it
     * opens the system settings screen and also returns false.
     */
    private boolean checkWriteSettingsPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.System.canWrite(this)) {
                requestWriteSettingsPermission();
                return false;
            } else
                return true;
        } else
            return false;
    }

    private void requestWriteSettingsPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
            intent.setData(Uri.parse("package:" + getPackageName()));
            // Opens the write-settings page for this package with request code 2.
            startActivityForResult(intent, 2);
        }
    }

    private void initLocation() {
        locationClient = new LocationClient(getApplicationContext());
        myListener = new MyLocationListener();
        locationClient.registerLocationListener(myListener); // 注册监听函数
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
        option.setCoorType("bd09ll"); // 百度经纬度坐标
        // Requests a fix every 1000 ms, but the listener stops the client after the first fix it
        // receives.
        option.setScanSpan(1000);// 定位请求间隔1000ms
        option.setIsNeedAddress(true);// 需要地址信息
        locationClient.setLocOption(option);
    }

    /**
     * 定位SDK监听函数
     */
    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null)
                return;

            // Stopping here means one fix per start; onStart restarts the client when the activity
            // returns to the foreground.
            locationClient.stop();

            String addressStr = location.getAddrStr();
            // The fix's street address becomes the picked address until a reverse geocode replaces
            // it.
            address = addressStr;
            LogUtil.d("receive location :" + addressStr);

            locationText.setText(addressStr);

            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    .direction(100).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            baiduMap.setMyLocationData(locData);

            // Only the first fix moves the camera to zoom 13, drops the red dot, records
            // coordinates and, in mode 0, searches for teachers.
            if (firstFix) {
                firstFix = false;
                LatLng ll = new LatLng(location.getLatitude(),
                        location.getLongitude());
                MapStatusUpdate u = MapStatusUpdateFactory
                        .newMapStatus(new MapStatus.Builder().target(ll).zoom(13).build());
                baiduMap.animateMapStatus(u);

                ImageView img = new ImageView(BaiduMapActivity.this);
                img.setImageResource(R.drawable.shape_little_dot_red);
                BitmapDescriptor bdA = BitmapDescriptorFactory.fromView(img);
                LatLng point = ll;
                OverlayOptions option = new MarkerOptions()
                        .position(point).icon(bdA)
                        .zIndex(9);
                if (baiduMap == null || option == null)
                    return;
                Overlay addOverlay = baiduMap.addOverlay(option);

                if (addOverlay == null)
                    return;
                Marker marker = (Marker) addOverlay;

                longitude = ll.longitude;
                latitude = ll.latitude;

                if (mapMode == 0) {
                    searchNearbyTeachers(ll.latitude, ll.longitude);
                }
            }
        }
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        // On a null result or any error code the previous address and coordinates are kept.
        if (result == null
                || result.error != SearchResult.ERRORNO.NO_ERROR) {
            // 详情见error code
            Toast.makeText(BaiduMapActivity.this, "", Toast.LENGTH_LONG).show();
            return;
        }
        // A successful lookup overwrites the shown text and the picked coordinates and address
        // with the geocoded values.
        LatLng l = result.getLocation();
        locationText.setText(result.getAddress());
        latitude = l.latitude;
        longitude = l.longitude;
        address = result.getAddress();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initTitleBar();
        initViews();
        initMapMode();

        initLocation();

        // In mode 0 this searches around the map's initial centre before any fix arrives; the
        // first fix then runs a second search at the device position.
        if (mapMode == 0) {
            LatLng center = reverseGeocodeCenter();
            if (center != null)
                searchNearbyTeachers(center.latitude, center.longitude);
        }
    }

    @Override
    protected void onDestroy() {
        // Location updates are detached and stopped, and the geocoder released, before the map
        // view is destroyed.
        locationClient.unRegisterLocationListener(myListener);
        locationClient.stop();
        if (mSearch != null)
            mSearch.destroy();
        mapView.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Map-status callbacks are attached here rather than in onCreate, and location updates
        // begin at the same time.
        baiduMap.setOnMapStatusChangeListener(this);
        locationClient.start();
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.ab_standard_leftlay:
                finish();
                break;

            case R.id.textview_search:
                // Slides the search button away, starts a lookup for the centre and removes every
                // overlay, including the red dot and any teacher markers.
                skipAddressUpdate = true;
                hideSearchButton();
                LatLng center = reverseGeocodeCenter();
                // 清除老师标注
                baiduMap.clear();
                selectedMarker = null;
                if (mapMode == 0) {
                    // Mode 0 searches around the centre just read from the map.
                    searchNearbyTeachers(center.latitude, center.longitude);
                }
                // Mode 1 returns the fields as they stand now with result code 40002; the lookup
                // just started reports later through onGetReverseGeoCodeResult.
                if (mapMode == 1) {
                    Intent intent = new Intent();
                    intent.putExtra("latitude", latitude);
                    intent.putExtra("longitude", longitude);
                    intent.putExtra("address", address);
                    setResult(40002, intent);
                    finish();
                }
                break;
            case R.id.button_confirm:
                skipAddressUpdate = true;
                // The confirm button only asks for the centre's address; the result updates the
                // text and picked location when it arrives.
                reverseGeocodeCenter();
                break;

            default:
                break;
        }
    }

    /**
     * Returns the map's current centre whether or not a geocoder exists, and starts an
     * asynchronous address lookup for it only when mSearch is set.
     */
    private LatLng reverseGeocodeCenter() {
        LatLng center = baiduMap.getMapStatus().target;
        if (mSearch != null)
            mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(center));
        return center;
    }

    /**
     * Bounces the location pin up 50 px and back down in 200 ms each, then slides searchText down
     * from minus its width to 0 in 250 ms, all in sequence.
     */
    private void animatePinAndShowSearch() {

        ObjectAnimator animationPin1 = ObjectAnimator.ofFloat(myLocationButton,
                "translationY", 0f, 90f);
        ObjectAnimator animationPin2 = ObjectAnimator.ofFloat(myLocationButton,
                "translationY", 0f, -50f);
        animationPin2.setDuration(200);
        ObjectAnimator animationPin3 = ObjectAnimator.ofFloat(myLocationButton,
                "translationY", -50f, 0f);
        animationPin3.setDuration(200);

        AnimatorSet animatorSet = new AnimatorSet();
        measureSearchButtonWidth();

        searchLayout.setVisibility(View.VISIBLE);
        ObjectAnimator animationPinStart = ObjectAnimator.ofFloat(searchText,
                "translationY", -searchButtonWidth, 0f);
        animationPinStart.setDuration(250);

        animatorSet.playSequentially(animationPin2, animationPin3,
                animationPinStart);
        animatorSet.start();

    }

    /**
     * Keeps the first positive width; while the view is unmeasured the value stays 0 and is read
     * again on the next call.
     */
    private void measureSearchButtonWidth() {
        if (searchButtonWidth <= 0) {
            searchButtonWidth = searchText.getMeasuredWidth();
        }
    }

    /**
     * Reverses the show animation, sliding searchText up by its width in 150 ms.
     */
    private void hideSearchButton() {
        LogUtil.d("animationSearchButtonIn");
        measureSearchButtonWidth();
        ObjectAnimator animationPinStart = ObjectAnimator.ofFloat(searchText,
                "translationY", 0f, -searchButtonWidth);
        animationPinStart.setDuration(150);
        animationPinStart.start();
    }

    @Override
    public void onMapStatusChange(MapStatus status) {
        LogUtil.d("onMapStatusChange");
    }

    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {
        LogUtil.d("onMapStatusChangeFinish");
        skipAddressUpdate = false;
        // Each finished map change triggers a reverse geocode of the new centre, even one caused
        // by the first-fix camera animation.
        reverseGeocodeCenter();

        // The stored status comes from onMapStatusChangeStart, so this checks whether the centre
        // moved during this gesture; the animation runs only after the first fix.
        boolean hasMoved = hasMapMoved(mapStatus, lastMapStatus);
        if (!firstFix && hasMoved) {
            LogUtil.d("DragMap");
            animatePinAndShowSearch();
        }
        lastMapStatus = mapStatus;
    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus) {
        LogUtil.d("onMapStatusChangeStart");
        boolean hasMoved = hasMapMoved(mapStatus, lastMapStatus);
        // The search button slides away whenever a map change begins, and the start status is
        // stored for the finish comparison.
        hideSearchButton();
        lastMapStatus = mapStatus;
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The map view's lifecycle is forwarded so it pauses and resumes with the activity.
        mapView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onMapStatusChangeStart(MapStatus status, int reason) {
    }
}
