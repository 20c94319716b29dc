/*
 * Lets the user find a city by typing its pinyin and returns the chosen City to the caller. Each
 * non-empty edit queries CityDbHelper, hands the result to the adapter and stores it in the cities
 * field, which onItemClick indexes by position. The choice goes back through setResult under the
 * "city" extra. The soft keyboard for the search box is requested 300 ms after creation through a
 * post on the list view.
 */
package com.bu54.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.bu54.R;
import com.bu54.adapter.SortCityAdapter;
import com.bu54.bean.City;
import com.bu54.db.CityDbHelper;

import java.util.ArrayList;

public class SearchCityActivity extends BaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener {

    private EditText searchEditText;
    private ListView areaListView;
    private View cancelView;
    private SortCityAdapter cityAdapter;
    ArrayList<City> cities = new ArrayList<City>();

    private void initViews() {
        searchEditText = (EditText) findViewById(R.id.edittext_search);
        areaListView = (ListView) findViewById(R.id.listview_areas);
        cancelView = findViewById(R.id.textview_cancel);
        cancelView.setOnClickListener(this);
        searchEditText.addTextChangedListener(searchWatcher);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_city);
        initViews();
        cityAdapter = new SortCityAdapter(this, cities, null);
        areaListView.setAdapter(cityAdapter);
        areaListView.setOnItemClickListener(this);
        areaListView.postDelayed(new Runnable() {

            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getSystemService(
                        INPUT_METHOD_SERVICE);
                imm.showSoftInput(searchEditText, 0);
            }
        }, 300);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.textview_cancel:
            this.finish();
            break;
        }
    }

    private TextWatcher searchWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Clearing the box sends no query, so the last matches stay in the list.
            if (!TextUtils.isEmpty(s)) {

            	ArrayList<City> cities = CityDbHelper.getInstance()
            			.getAllCitysByPinyin(s.toString());

                cityAdapter.updateListView(cities);
                // The field is swapped for the list just passed to the adapter, so positions in
                // onItemClick refer to the same list.
                SearchCityActivity.this.cities = cities;
            }
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        City city = cities.get(position);
        Intent i = new Intent();
        i.putExtra("city", city);
        // The caller receives the City under the "city" key with RESULT_OK, and then this screen
        // closes.
        setResult(RESULT_OK, i);
        finish();
    }

}
