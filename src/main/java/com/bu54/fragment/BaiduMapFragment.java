/*
 * Shows a Baidu map that centres on the device location and marks nearby teachers. The first
 * location fix centres the map at zoom 13, drops a red dot and, when pickMode is 0, posts the
 * centre to the map-search endpoint; each returned teacher becomes a marker carrying its data.
 * Tapping a marker highlights it and opens an info window that leads to the teacher detail screen.
 * Every finished map move reverse-geocodes the new centre to update the address text. In pickMode
 * 1, a geocode result instead returns latitude, longitude and address to the calling activity and
 * finishes it. Map-status callbacks hide the search bar when a drag starts and slide it back in
 * after later moves.
 */
package com.bu54.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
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
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.bu54.R;
import com.bu54.activity.TeacherDetailNew2Activity;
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
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.ArrayList;

public class BaiduMapFragment extends BaseFragment implements View.OnClickListener, BaiduMap.OnMapStatusChangeListener,
	OnGetGeoCoderResultListener {

    /**
     * Stops the client on each non-null fix, so only one fix is handled per
     * locationClient.start(), even though initLocation asks for a 1000 ms scan span.
     */
    public class MyLocationListener implements BDLocationListener {

	@Override
	public void onReceiveLocation(BDLocation location) {
	    if (location == null) {
		return;
	    }
	    locationClient.stop();
	    String addrStr = location.getAddrStr();
	    LogUtil.d("receive location :" + addrStr);
	    locationText.setText(addrStr);
	    MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius()).direction(100)
		    .latitude(location.getLatitude()).longitude(location.getLongitude()).build();
	    baiduMap.setMyLocationData(locData);
	    // Only the first handled fix adds the red dot and starts a teacher search; later fixes
	    // just re-centre the map.
	    if (initialLocate) {
		initialLocate = false;
		LatLng cenpt = new LatLng(location.getLatitude(), location.getLongitude());
		MapStatus mMapStatus = new MapStatus.Builder().target(cenpt).zoom(13).build();
		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
		baiduMap.animateMapStatus(mMapStatusUpdate);

		View markerView = new ImageView(activity);
		((ImageView) markerView).setImageResource(R.drawable.shape_little_dot_red);
		BitmapDescriptor iconDescriptor = BitmapDescriptorFactory.fromView(markerView);
		MarkerOptions markerOptions = new MarkerOptions().position(cenpt).icon(iconDescriptor).zIndex(9);
		if (null == baiduMap || null == markerOptions) {
		    return;
		}
		Overlay overlay = baiduMap.addOverlay(markerOptions);
		if (overlay == null) {
		    return;
		}
		Marker marker = (Marker) overlay;
		// The centre coordinates are written only here.
		centerLongitude = cenpt.longitude;
		centerLatitude = cenpt.latitude;
		if (pickMode == 0) {
		    searchNearby(cenpt.latitude, cenpt.longitude);
		}
	    } else {
		LatLng cenpt = new LatLng(location.getLatitude(), location.getLongitude());
		MapStatus mMapStatus = new MapStatus.Builder().target(cenpt).zoom(13).build();
		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
		baiduMap.animateMapStatus(mMapStatusUpdate);
	    }
	}
    }

    /**
     * In the branches shown, 0 means browse-and-search for teachers and 1 means pick a location to
     * hand back.
     */
    private int pickMode;
    private Activity activity;
    private View rootView;
    private MapView mapView;
    private BaiduMap baiduMap;
    private double centerLongitude;// 地图中心点的经度
    private double centerLatitude;// 地图中心点的纬度
    private TextView locationText;
    private TextView searchText;
    private ImageView myLocationButton;
    private GeoCoder geoCoder = null;

    /**
     * Stays true until the first fix is handled; until then, finished map moves never bring back
     * the search bar.
     */
    private boolean initialLocate = true;
    private LocationClient locationClient;
    private MyLocationListener myLocationListener;
    private Marker selectedMarker;
    private TextView addressText;
    private LinearLayout searchLayout;
    private int searchLayoutWidth;
    private ImageButton confirmButton;
    /**
     * Reset in onResume, so the first detected move after resume only arms it and the search bar
     * slides in from the second move on.
     */
    private boolean animationPending;
    /**
     * The status seen at the last change start or finish; isMapMoved compares against it.
     */
    private MapStatus lastMapStatus;
    private View infoWindowView;

    private BaseRequestCallback nearbyCallback = new BaseRequestCallback() {

	@Override
	public void onSuccess(int method, Object data) {
	    // Data is cast to a list of SearchMapResponse; null data leads showTeachersOnMap to return
	    // at once.
	    ArrayList<SearchMapResponse> teachers = (ArrayList<SearchMapResponse>) data;
	    showTeachersOnMap(teachers);
	}
    };

    private void initViews() {
	mapView = (MapView) rootView.findViewById(R.id.bmapView);
	baiduMap = mapView.getMap();

	locationText = (TextView) rootView.findViewById(R.id.textview_location);
	myLocationButton = (ImageView) rootView.findViewById(R.id.imageview_my_location);
	searchLayout = (LinearLayout) rootView.findViewById(R.id.layout_search);
	searchText = (TextView) rootView.findViewById(R.id.textview_search);
	addressText = (TextView) rootView.findViewById(R.id.text_adress);
	confirmButton = (ImageButton) rootView.findViewById(R.id.button_confirm);

	rootView.findViewById(R.id.actionbar_backbtn).setVisibility(View.GONE);

	confirmButton.setOnClickListener(BaiduMapFragment.this);
	searchText.setOnClickListener(BaiduMapFragment.this);
    }

    /**
     * Markers from an earlier search stay on the map unless the caller clears it first, as the
     * search-text click does.
     */
    private void searchNearby(double lat, double lon) {
	SearchMapRequest searchMapRequest = new SearchMapRequest();
	searchMapRequest.setLon(lon);
	searchMapRequest.setLat(lat);
	ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
	zJsonRequest.setData(searchMapRequest);
	HttpUtils_2.httpPost(activity, "api/search/map", zJsonRequest, nearbyCallback);
    }

    /**
     * 展示地图上搜索到的老师.
     */
    private void showTeachersOnMap(ArrayList<SearchMapResponse> teacherList) {
	if (teacherList == null || teacherList.size() <= 0)
	    return;

	int size = teacherList.size();
	for (int i = 0; i < size; i++) {
	    SearchMapResponse teacher = teacherList.get(i);
	    // Teachers missing either coordinate are skipped; the coordinates are strings parsed with
	    // Double.valueOf, so a non-numeric value throws.
	    if (teacher.getLat() == null || teacher.getLon() == null) {
		continue;
	    }
	    double lat = Double.valueOf(teacher.getLat());
	    double lng = Double.valueOf(teacher.getLon());

	    View markerView = new ImageView(activity);
	    ((ImageView) markerView).setImageResource(R.drawable.map_point_default);
	    BitmapDescriptor iconDescriptor = BitmapDescriptorFactory.fromView(markerView);
	    LatLng point = new LatLng(lat, lng);
	    MarkerOptions markerOptions = new MarkerOptions().position(point).icon(iconDescriptor).zIndex(9);
	    if (null == baiduMap || null == markerOptions) {
		return;
	    }
	    Overlay overlay = baiduMap.addOverlay(markerOptions);
	    if (overlay == null) {
		return;
	    }
	    Marker marker = (Marker) overlay;
	    Bundle bundle = new Bundle();
	    bundle.putSerializable("teacher", teacher);
	    // The teacher is stored under "teacher" for the click handler; markers without extra info,
	    // such as the red location dot, are ignored by that handler.
	    marker.setExtraInfo(bundle);
	}

	// Registered again after every batch of results, replacing the previous listener.
	baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

	    @Override
	    public boolean onMarkerClick(final Marker marker) {
		final Bundle bundle = marker.getExtraInfo();
		if (bundle == null) {
		    return false;
		}

		View markerView = new ImageView(activity);
		((ImageView) markerView).setImageResource(R.drawable.map_point_pressed);
		BitmapDescriptor iconDescriptor = BitmapDescriptorFactory.fromView(markerView);
		// The tapped marker gets the pressed icon and the previous selection reverts to default;
		// tapping the already selected marker therefore ends with it showing the default icon.
		marker.setIcon(iconDescriptor);
		if (selectedMarker != null) {
		    markerView = new ImageView(activity);
		    ((ImageView) markerView).setImageResource(R.drawable.map_point_default);
		    iconDescriptor = BitmapDescriptorFactory.fromView(markerView);
		    selectedMarker.setIcon(iconDescriptor);
		}
		selectedMarker = marker;
		final SearchMapResponse teacher = (SearchMapResponse) bundle.getSerializable("teacher");
		double lat = Double.valueOf(teacher.getLat());
		double lng = Double.valueOf(teacher.getLon());
		LatLng point = new LatLng(lat, lng);

		View infoView = View.inflate(activity, R.layout.map_item_teacherinfo_, null);
		ImageView headImg = (ImageView) infoView.findViewById(R.id.imageview_head);
		TextView nameText = (TextView) infoView.findViewById(R.id.textview_name);
		TextView subjectText = (TextView) infoView.findViewById(R.id.textview_subject);
		RatingBar ratingBar = (RatingBar) infoView.findViewById(R.id.ratingbar_evaluation);

		// The server score is halved for the rating bar, so "7" gives 3.5; a missing score, or one
		// that halves to 0, shows as 5.
		float avg_score = 5;
		if (teacher.getAvg_score() != null && Float.parseFloat(teacher.getAvg_score()) / 2 != 0) {
		    avg_score = Float.parseFloat(teacher.getAvg_score()) / 2;
		}
		ratingBar.setRating(avg_score);
		// Shows the alias alone when there is no nickname, otherwise "alias(nickname)".
		String name = teacher.getNickname() == null ? teacher.getTeacher_alias() : teacher
			.getTeacher_alias() + "(" + teacher.getNickname() + ")";
		nameText.setText(name);

		String sujectAndGrade = com.bu54.util.Util.getTeacherGradeString(teacher.getGrade())
			+ com.bu54.util.Util.getTeacherSubjectString(teacher.getSubject());
		subjectText.setText(sujectAndGrade);
		ImageUtil.setDefaultStudentHeader(headImg, teacher.getGender(), 2);

		// When the avatar arrives, the window is rebuilt from the infoWindowView field and its
		// tags as they are at that moment, so it shows the most recently tapped teacher's view.
		if (teacher.getAvatar() != null) {
		    ImageLoaderCallback.getInstance(activity).DisplayImage(true, teacher.getAvatar(), headImg,
			    new ImageLoadCompleteListener() {

				@Override
				public void imageLoadComplete(Bitmap bitmap) {
				    InfoWindow mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(infoWindowView),
					    (LatLng) infoWindowView.getTag(R.id.tag_second), -infoWindowView.getHeight()
						    / 3 - 3, new InfoWindow.OnInfoWindowClickListener() {

						@Override
						public void onInfoWindowClick() {
						    Intent intent = new Intent(activity, TeacherDetailNew2Activity.class);
						    intent.putExtra("teacherId",
							    (String) infoWindowView.getTag(R.id.tag_first));
						    activity.startActivity(intent);
						}
					    });
				    baiduMap.showInfoWindow(mInfoWindow);
				}
			    }, 150);
		}

		// infoView has just been inflated and not laid out, so its height is 0 and the vertical
		// offset works out to -3.
		InfoWindow mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(infoView), point,
			-infoView.getHeight() / 3 - 3, new InfoWindow.OnInfoWindowClickListener() {

			    @Override
			    public void onInfoWindowClick() {
				Intent intent = new Intent(activity, TeacherDetailNew2Activity.class);
				intent.putExtra("teacherId", teacher.getUser_id());
				activity.startActivity(intent);
			    }
			});
		// The user id in tag_first and the point in tag_second are what the avatar callback reads
		// back from infoWindowView.
		infoView.setTag(mInfoWindow);
		infoView.setTag(R.id.tag_first, teacher.getUser_id());
		infoView.setTag(R.id.tag_second, point);
		infoWindowView = infoView;
		baiduMap.showInfoWindow(mInfoWindow);

		return false;
	    }
	});

    }

    /**
     * Only the centre is compared, exactly, so a zoom-only change with the same target counts as
     * not moved; a missing previous status counts as moved.
     */
    private boolean isMapMoved(MapStatus mapStatus, MapStatus mapStatus2) {
	if (mapStatus2 == null && mapStatus != null) {
	    return true;
	} else if (mapStatus.target.latitude != mapStatus2.target.latitude
		|| mapStatus.target.longitude != mapStatus2.target.longitude) {
	    return true;
	} else {
	    return false;
	}
    }

    private void initGeoCoder() {
	searchText.setText("搜索附近老师");
	geoCoder = GeoCoder.newInstance();
	geoCoder.setOnGetGeoCodeResultListener(this);
    }

    /**
     * Requests high accuracy, bd09ll coordinates and an address (the listener reads getAddrStr);
     * the client is started in onStart.
     */
    private void initLocation() {
	locationClient = new LocationClient(activity.getApplicationContext());
	myLocationListener = new MyLocationListener();
	locationClient.registerLocationListener(myLocationListener);
	LocationClientOption option = new LocationClientOption();
	option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
	option.setCoorType("bd09ll");
	option.setScanSpan(1000);
	option.setIsNeedAddress(true);
	locationClient.setLocOption(option);
    }

    /**
     * The geocode result arrives later in onGetReverseGeoCodeResult; the returned centre is
     * available at once.
     */
    private LatLng reverseGeocodeCenter() {
	MapStatus mapStatus = baiduMap.getMapStatus();
	LatLng latLng = mapStatus.target;
	geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));
	return latLng;
    }

    private void showSearchLayout() {
	// The location button bounces up 50 px and back down over 200 ms each, then the search layout
	// slides from -searchLayoutWidth to 0 over 250 ms.
	ObjectAnimator.ofFloat(myLocationButton, "translationY", 0, 90);
	ObjectAnimator animator2 = ObjectAnimator.ofFloat(myLocationButton, "translationY", 0, -50);
	animator2.setDuration(200);
	ObjectAnimator animator3 = ObjectAnimator.ofFloat(myLocationButton, "translationY", -50, 0);
	animator3.setDuration(200);
	AnimatorSet animatorSet = new AnimatorSet();
	measureSearchLayout();
	searchLayout.setVisibility(View.VISIBLE);
	ObjectAnimator animator = ObjectAnimator.ofFloat(searchLayout, "translationY", -searchLayoutWidth, 0);
	animator.setDuration(250);
	animatorSet.playSequentially(animator2, animator3, animator);
	animatorSet.start();
    }

    private void measureSearchLayout() {
	// The width is cached once it is positive; before the layout has been measured it stays 0, and
	// the slide distance is then 0.
	if (searchLayoutWidth <= 0) {
	    searchLayoutWidth = searchLayout.getMeasuredWidth();
	}
    }

    private void hideSearchLayout() {
	LogUtil.d("animationSearchButtonIn");
	measureSearchLayout();
	ObjectAnimator animator = ObjectAnimator.ofFloat(searchLayout, "translationY", 0, -searchLayoutWidth);
	animator.setDuration(150);
	animator.start();
    }

    @Override
    public void onAttach(Activity activity) {
	this.activity = activity;
	super.onAttach(activity);
    }

    @Override
    public void onClick(View v) {
	switch (v.getId()) {
	case R.id.ab_standard_leftlay:

	    break;
	case R.id.button_confirm:
	    // The centre is geocoded, and in pickMode 1 that result is returned to the caller from
	    // onGetReverseGeoCodeResult.
	    LatLng latLng = reverseGeocodeCenter();

	    break;
	case R.id.textview_search:
	    hideSearchLayout();
	    latLng = reverseGeocodeCenter();
	    // clear removes every overlay, including the red dot and teacher markers, so the selection
	    // is dropped before searching around the current centre.
	    baiduMap.clear();
	    selectedMarker = null;
	    if (pickMode == 0) {
		searchNearby(latLng.latitude, latLng.longitude);
	    }
	    break;

	}
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

	// Views, geocoder and location client are set up only once; later calls reuse rootView after
	// detaching it from its previous parent.
	if (rootView == null) {
	    rootView = inflater.inflate(R.layout.fragment_baidumap, container, false);

	    initViews();
	    initGeoCoder();
	    initLocation();
	} else {
	    ViewGroup parent = (ViewGroup) rootView.getParent();
	    if (rootView != null && rootView.getParent() != null) {
		parent.removeView(rootView);
	    }
	}

	return rootView;
    }

    @Override
    public void onDestroyView() {
	super.onDestroyView();
	hideSearchLayout();
	// Detaching here lets the cached rootView be added to a new container in the next
	// onCreateView.
	if (rootView != null && rootView.getParent() != null) {
	    ViewGroup parent = (ViewGroup) rootView.getParent();
	    parent.removeView(rootView);
	}
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult arg0) {

    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
	// On a failed geocode an empty toast is shown and the address texts are left unchanged.
	if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
	    Toast.makeText(activity, "", Toast.LENGTH_LONG).show();
	    return;
	}
	LatLng latLng = result.getLocation();
	locationText.setText(result.getAddress());
	addressText.setText(result.getAddress());
	if (pickMode == 1) {
	    Intent intent = new Intent();
	    intent.putExtra("latitude", latLng.latitude);
	    intent.putExtra("longitude", latLng.longitude);
	    intent.putExtra("address", result.getAddress());
	    // Result code 40002 carries latitude, longitude and address extras back to the activity
	    // that started this screen.
	    activity.setResult(40002, intent);
	    activity.finish();
	}
    }

    @Override
    public void onMapStatusChange(MapStatus arg0) {
	LogUtil.d("onMapStatusChange");
    }

    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {
	LogUtil.d("onMapStatusChangeFinish");
	// Re-geocoding after every finished move keeps the address text in step with the map centre.
	reverseGeocodeCenter();
	boolean moved = isMapMoved(mapStatus, lastMapStatus);
	// Example: after resume the first drag only sets animationPending, and the second drag slides
	// the bar in; each drag start hides it again.
	if (!initialLocate && moved) {
	    LogUtil.d("DragMap");
	    if (animationPending == false) {
		animationPending = true;
	    } else {
		showSearchLayout();
	    }
	}
	lastMapStatus = mapStatus;
    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus) {
	LogUtil.d("onMapStatusChangeStart");
	boolean moved = isMapMoved(mapStatus, lastMapStatus);
	hideSearchLayout();

	lastMapStatus = mapStatus;
    }

    @Override
    public void onMapStatusChangeStart(MapStatus arg0, int arg1) {
    }

    @Override
    public void onPause() {
	super.onPause();
	// The MapView's pause and resume follow the fragment's own.
	mapView.onPause();
    }

    @Override
    public void onResume() {
	super.onResume();
	mapView.onResume();
	// Each resume re-arms the search-bar logic and searches teachers around the current map
	// centre.
	animationPending = false;
	LatLng latLng = reverseGeocodeCenter();
	if (latLng != null)
	    searchNearby(latLng.latitude, latLng.longitude);
    }

    @Override
    public void onStart() {
	super.onStart();
	// baiduMap exists here because onCreateView runs before onStart; restarting the client yields
	// one more handled fix, since the listener stops it after each.
	baiduMap.setOnMapStatusChangeListener(this);
	locationClient.start();
    }

}
