/*
 * Lets the user pick a lesson location through Baidu address suggestions and returns it, with
 * coordinates and administrative area, to the calling activity. The address field starts from the
 * "adress" extra or from the current location in LocationUtil. Typing sends suggestion requests,
 * and the results fill the list. Tapping a row geocodes it to latitude and longitude, then reverse
 * geocodes those to province, city and district. All of these are asynchronous callbacks that
 * write to shared fields, and the OK button copies whatever those fields hold at that moment into
 * the result Intent.
 */
package com.bu54.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.bu54.R;
import com.bu54.util.LocationUtil;
import com.bu54.util.LogUtil;
import com.bu54.view.ClearEditText;
import com.bu54.view.CustomTitle;

import java.util.List;

/**
 * Handles both the title bar's back area and the OK button through onClick, switching on the view
 * id.
 */
public class BaiduAreaSearchActivity extends BaseActivity implements View.OnClickListener {

    private CustomTitle titleBar;


    private ClearEditText addressEditText;
    private ClearEditText detailEditText;
    /**
     * Last list from a suggestion callback. It is kept even after the adapter is cleared, so
     * selectedIndex can still index into it when OK is pressed.
     */
    private List<SuggestionResult.SuggestionInfo> suggestions;
    private SuggestionAdapter adapter;
    private ListView        listView;
    /**
     * Index into suggestions of the row the user tapped; -1 means nothing chosen. Each new
     * suggestion result resets it to -1.
     */
    private int             selectedIndex   = -1;
    private SuggestionSearch   suggestionSearch;
    private GeoCoder           geoCoder;
    private SuggestionResult.SuggestionInfo     selectedSuggestion;
    /**
     * Coordinates and the three area fields are overwritten by the geocoder callbacks and read by
     * onClick when it builds the result.
     */
    private double latitude;
    private double longitude;
    private String detailAddress;
    private String province;
    private String city;
    private String district;
    private  LinearLayout detailLayout;

    /**
     * Starts true so that afterTextChanged ignores the first edit, which is the initial address
     * being filled in.
     */
    private boolean skipNextChange     = true;

    private void initTitleBar() {

        // The title bar wraps the activity layout, so its view group becomes the content view, and
        // findViewById lookups only work after this call.
        titleBar = new CustomTitle(this, 17);
        titleBar.setTitleText("上课地点");
        titleBar.setFillStatusBar();
        titleBar.getleftlay().setOnClickListener(this);
        titleBar.setContentLayout(R.layout.activity_area_search);
        setContentView(titleBar.getMViewGroup());
    }

    private void initViews() {

        detailLayout = (LinearLayout)findViewById(R.id.layout_detail);
        addressEditText =  ((ClearEditText) findViewById(R.id.edittext_content));
        detailEditText =  ((ClearEditText) findViewById(R.id.edittext_content_detail));

        // The detail field stays hidden unless the caller passes visibleDetail=true.
        boolean b=getIntent().getBooleanExtra("visibleDetail",false);
        if(b){
            detailLayout.setVisibility(View.VISIBLE);
        }

        addressEditText.setmLeftNomalDrawable(getResources().getDrawable(R.drawable.icon_my_class_address_grey));
        addressEditText.setmLeftPressDrawable(getResources().getDrawable(R.drawable.icon_address_miaoshou_green));
        detailEditText.setmLeftNomalDrawable(getResources().getDrawable(R.drawable.icon_my_class_address_grey));
        detailEditText.setmLeftPressDrawable(getResources().getDrawable(R.drawable.icon_address_miaoshou_green));

        addressEditText.addTextChangedListener(textWatcher);
        adapter = new SuggestionAdapter(null);
        listView = (ListView) findViewById(R.id.listview);
        listView.setOnItemClickListener(itemClickListener);
        listView.setAdapter(adapter);
        findViewById(R.id.buttonok).setOnClickListener(this);

        // With no "adress" extra, the field is filled from the current location; otherwise it uses
        // the caller's address and, only when both coordinate extras exist, its coordinates. The 0
        // defaults are therefore never used.
        String adress = getIntent().getStringExtra("adress");
        if(TextUtils.isEmpty(adress)){
            if(LocationUtil.getCurrentLocation() != null){
                addressEditText.setText(LocationUtil.getCurrentLocation().getAddrStr());

                latitude = LocationUtil.getCurrentLocation().getLatitude();
                longitude = LocationUtil.getCurrentLocation().getLongitude();

                final ReverseGeoCodeOption reverseOpt = new ReverseGeoCodeOption();
                reverseOpt.location(new LatLng(latitude,longitude));
                // geoCoder is null when its creation threw in initSuggestionSearch. In that
                // case the starting position gets no province, city or district.
                if(geoCoder != null){
                    geoCoder.reverseGeoCode(reverseOpt);
                }
            }
        }else{
            addressEditText.setText(adress);
            Intent intent = getIntent();
            if (intent.hasExtra("latitude") && intent.hasExtra("longitude")) {
                latitude = intent
                        .getDoubleExtra("latitude", 0);
                longitude = intent
                        .getDoubleExtra("longitude", 0);

                final ReverseGeoCodeOption reverseOpt = new ReverseGeoCodeOption();
                reverseOpt.location(new LatLng(latitude,longitude));
                if(geoCoder != null){
                    geoCoder.reverseGeoCode(reverseOpt);
                }

            }
        }
        // Cleared here as well, because when neither branch set any text no watcher event consumed
        // the flag.
        skipNextChange = false;
        // Places the caret at the end of the prefilled text.
        Editable etext = addressEditText.getText();
        if (etext instanceof Spannable) {
            Spannable spanText = etext;
            Selection.setSelection(spanText, etext.length());
        }

        // Prefilled from the "adressDetail" extra, with the caret moved to the end.
        detailEditText.setText(getIntent().getStringExtra("adressDetail"));
        Editable etext1 = detailEditText.getText();
        if (etext1 instanceof Spannable) {
            Spannable spanText = etext1;
            Selection.setSelection(spanText, etext1.length());
        }
    }

    /**
     * Creates each search client once, guarded by a null check, and registers the listeners that
     * receive its asynchronous results. The two try blocks are separate, so if one creation
     * throws, the other client can still be created.
     */
    private void initSuggestionSearch() {
        try {
            if (checkPermission()) {
                if (suggestionSearch == null) {
                    suggestionSearch = SuggestionSearch.newInstance();
                    suggestionSearch.setOnGetSuggestionResultListener(suggestionListener);
                }
            }
        } catch (Exception e) {
            Log.i("ringtoon",e.toString());
            Toast.makeText(this, "获取权限失败，正常功能受到影响", Toast.LENGTH_LONG).show();
        }


        try {
            if (checkPermission()) {
                if (geoCoder == null) {
                    geoCoder = GeoCoder.newInstance();
                    geoCoder.setOnGetGeoCodeResultListener(geoCodeListener);
                }
            }
        } catch (Exception e) {
            Log.i("ringtoon",e.toString());
            Toast.makeText(this, "获取权限失败，正常功能受到影响", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Every path returns true, so the search objects are created either way. The search needs no
     * write-settings grant, so the system settings screen is not opened for it.
     */
    private boolean checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.System.canWrite(this)) {
                return true;
            }
        } else {
            return true;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ab_standard_leftlay:
                finish();
                break;
            case R.id.buttonok:
                // The address is accepted only when it matches one of three known sources: the
                // caller's original address, the current location's address, or the selected
                // suggestion's combined text. Any other text leads to a prompt instead of a
                // result.
                String str = addressEditText.getText().toString().trim();
                detailAddress = detailEditText.getText().toString().trim();
                if(TextUtils.isEmpty(str)) {
                    Toast.makeText(this,"请填写小区或街道大厦名称",Toast.LENGTH_SHORT).show();
                    return;
                }else if (str.equals(getIntent().getStringExtra("adress"))){
                    Intent data = new Intent();
                    data.putExtra("adress", addressEditText.getText().toString().trim());
                    data.putExtra("adressDetail", detailAddress);
                    data.putExtra("latitude", latitude);
                    data.putExtra("longitude", longitude);
                    data.putExtra("province",province);
                    data.putExtra("city", city);
                    data.putExtra("district", district);

                    setResult(RESULT_OK, data);
                    finish();
                    return;
                }else if(LocationUtil.getCurrentLocation() != null && str.equals(LocationUtil.getCurrentLocation().getAddrStr())){
                    Intent data = new Intent();
                    data.putExtra("adress", addressEditText.getText().toString().trim());
                    data.putExtra("adressDetail", detailAddress);
                    data.putExtra("latitude", latitude);
                    data.putExtra("longitude", longitude);
                    data.putExtra("province",province);
                    data.putExtra("city", city);
                    data.putExtra("district", district);
                    setResult(RESULT_OK, data);
                    finish();
                    return;
                }else if(selectedIndex > -1 && selectedIndex < suggestions.size()){
                    selectedSuggestion = suggestions.get(selectedIndex);
                    if(str.equals(selectedSuggestion.city+selectedSuggestion.district+selectedSuggestion.key)){
                        Intent data = new Intent();
                        data.putExtra("adress", addressEditText.getText().toString().trim());
                        data.putExtra("adressDetail", detailAddress);
                        data.putExtra("latitude", latitude);
                        data.putExtra("longitude", longitude);
                        data.putExtra("province",province);
                        data.putExtra("city", city);
                        data.putExtra("district", district);
                        setResult(RESULT_OK, data);
                        finish();
                        return;
                    }
                }
                // Fallback prompts: with no suggestions the user is asked for a proper name, and
                // with suggestions but no matching selection the user is asked to choose one.
                if(suggestions == null || suggestions.size() == 0) {
                    Toast.makeText(this,"请输入正确的小区或街道大厦名称",Toast.LENGTH_SHORT).show();
                }else{
                    if(selectedIndex == -1){
                        Toast.makeText(this,"请选择地址",Toast.LENGTH_SHORT).show();
                    }else if(selectedIndex >= 0 && selectedIndex < suggestions.size()){
                        SuggestionResult.SuggestionInfo info = suggestions.get(selectedIndex);
                        if(!str.equals(info.city+info.district+info.key)){
                            Toast.makeText(this,"请选择地址",Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // fullScreen runs before super.onCreate, so it takes effect before the base class sets up
        // the window.
        fullScreen();
        super.onCreate(savedInstanceState);
        // Order matters: initTitleBar sets the content view that
        // initViews looks up by id, and initSuggestionSearch creates geoCoder before
        // initViews asks it for a reverse geocode of the starting position.
        initTitleBar();
        initSuggestionSearch();
        initViews();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each client is destroyed only if it was created, which releases the search services held
        // by this screen.
        if(suggestionSearch != null){
            suggestionSearch.destroy();
        }
        if(geoCoder != null){
            geoCoder.destroy();
        }
    }

    private TextWatcher textWatcher     = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // the first change comes from filling in the initial address
            if (skipNextChange) {
                skipNextChange = false;
                return;
            }
            // Blank or whitespace-only input sends no request and leaves the list as it was.
            String str = s.toString().trim();
            if (!TextUtils.isEmpty(str)) {
                // Setting the field from a tapped row fires this watcher too. When the text equals
                // that row's combined text, no request is sent, so the list the tap just cleared
                // is not filled again.
                if(suggestions != null && suggestions.size() != 0 && selectedIndex != -1 && selectedIndex < suggestions.size()){
                    SuggestionResult.SuggestionInfo info = suggestions.get(selectedIndex);
                    if(str.equals(info.city+info.district+info.key)){
                        return;
                    }
                }
                // The suggestion city is read from the current location, so this request is sent
                // only when LocationUtil holds one.
                if (LocationUtil.getCurrentLocation() != null) {
                    // The keyword is the raw, untrimmed field text, and the search is scoped to
                    // the located city.
                    suggestionSearch
                            .requestSuggestion((new SuggestionSearchOption())
                                    .city(LocationUtil.getCurrentLocation()
                                            .getCity()).keyword(addressEditText.getText().toString()));
                }
            }
        }
    };

    /**
     * Turns a tapped row into the chosen address and starts the geocode chain that fills the
     * coordinates and, after that, the area fields.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // Tapping the row that is already selected does nothing, so a second tap sends no
            // second geocode.
            if (selectedIndex != position) {
                selectedIndex = position;
                SuggestionResult.SuggestionInfo i = suggestions.get(selectedIndex);
                addressEditText.setText(i.city+i.district+i.key);
                Editable etext = addressEditText.getText();
                if (etext instanceof Spannable) {
                    Spannable spanText = (Spannable) etext;
                    Selection.setSelection(spanText, etext.length());
                }

                boolean b=getIntent().getBooleanExtra("visibleDetail",false);
                if(b){
                    detailLayout.setVisibility(View.VISIBLE);
                }
                // Hides the list by giving the adapter no items. The suggestions field keeps the
                // data for onClick.
                adapter.setmList(null);

                final GeoCodeOption geoCodeOpt = new GeoCodeOption();
                // Geocodes using the row's city and key only; the district is left out of the
                // request.
                geoCodeOpt.city(i.city).address((i.key));
                geoCoder.geocode(geoCodeOpt);

            }
        }
    };

    /**
     * Shows suggestion rows with the key as the name and city+district as the address line. A null
     * or empty list shows zero rows.
     */
    class SuggestionAdapter extends BaseAdapter {

        private List<SuggestionResult.SuggestionInfo> items;

        public SuggestionAdapter(List<SuggestionResult.SuggestionInfo> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            if (items != null && items.size() > 0) {
                return items.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            if (items != null && items.size() > 0) {
                return items.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Reuses recycled rows through the ViewHolder stored in the view tag, so findViewById runs
         * only when a row is first inflated.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = null;
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                v = View.inflate(BaiduAreaSearchActivity.this,
                        R.layout.item_baidu_search, null);
                holder.mTextViewName = (TextView) v.findViewById(R.id.text_name);
                holder.mTextViewAdress = (TextView) v.findViewById(R.id.text_adress);
                v.setTag(holder);
            } else {
                v = convertView;
                holder = (ViewHolder) v.getTag();
            }

            SuggestionResult.SuggestionInfo info = items.get(position);
            holder.mTextViewName.setText(info.key);
            holder.mTextViewAdress.setText(info.city + info.district);
            return v;
        }

        /**
         * Replaces the backing list and refreshes the ListView. Passing null empties it.
         */
        public void setmList(List<SuggestionResult.SuggestionInfo> items){
            this.items = items;
            notifyDataSetChanged();
        }
    }

    /**
     * Holds a row's two text views so that recycled rows can be bound without looking them up
     * again.
     */
    public class ViewHolder {
        public TextView    mTextViewName;
        public TextView    mTextViewAdress;
    }


    /**
     * Geocode and reverse geocode results both arrive here, and they form a chain: a successful
     * forward result stores the coordinates and then requests a reverse geocode for the same
     * point.
     */
    OnGetGeoCoderResultListener geoCodeListener = new OnGetGeoCoderResultListener() {
        @Override
        public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
            // Failed or null results leave the previous coordinates in place.
            if (geoCodeResult != null && geoCodeResult.error == SearchResult.ERRORNO.NO_ERROR){
                LatLng latLng = geoCodeResult.getLocation();
                if (latLng != null) {
                    latitude = latLng.latitude;
                    longitude = latLng.longitude;
                    final ReverseGeoCodeOption reverseOpt = new ReverseGeoCodeOption();
                    reverseOpt.location(new LatLng(latitude,longitude));
                    geoCoder.reverseGeoCode(reverseOpt);
                    LogUtil.d("latitude =="+latitude);
                    LogUtil.d("longitude =="+longitude);
                }
            }
        }

        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
            // Area fields change only when an address detail is present, so a failed lookup keeps
            // the earlier province, city and district.
            if(reverseGeoCodeResult != null && reverseGeoCodeResult.getAddressDetail() != null){
                ReverseGeoCodeResult.AddressComponent com = reverseGeoCodeResult.getAddressDetail();
                province = com.province;
                city = com.city;
                district = com.district;
                LogUtil.d("province =="+province);
                LogUtil.d("city =="+city);
                LogUtil.d("district =="+district);
            }
        }
    };

    /**
     * Receives each suggestion response triggered by typing and replaces the current list.
     */
    OnGetSuggestionResultListener suggestionListener = new OnGetSuggestionResultListener() {
        @Override
        public void onGetSuggestionResult(SuggestionResult suggestionResult) {
            if(suggestionResult != null && suggestionResult.getAllSuggestions() != null){
                suggestions = suggestionResult.getAllSuggestions();
                // The old index could point into a different list, so the selection is cleared
                // whenever new results arrive.
                selectedIndex = -1;
                if(suggestions != null && suggestions.size() > 0){
                    // The detail section is hidden while results are shown and comes back only
                    // after a row is tapped. An empty result leaves both the old adapter rows and
                    // the layout unchanged.
                    detailLayout.setVisibility(View.GONE);
                    adapter.setmList(suggestions);
                }
            }
        }
    };
}
