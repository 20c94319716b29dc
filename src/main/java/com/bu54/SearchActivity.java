/*
 * Lets the user enter a teacher search term or choose one from the saved search history, then
 * opens TeacherListActivity with it. History is one comma-separated string kept per user by
 * MetaDbManager. getData splits that string into the list's entries and also keeps the raw string
 * in historyContent. historyContent is passed along as the "history" extra. The list is reloaded
 * in onResume, and the clear button deletes the stored history.
 */
package com.bu54;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.bu54.adapter.SearchAdapter;
import com.bu54.db.MetaDbManager;
import com.bu54.util.GlobalCache;

@SuppressWarnings("deprecation")
public class SearchActivity extends BaseActivity implements View.OnClickListener {

	private ListView mListView;
	private SearchAdapter mAdapter;
	private EditText mEditText;
	/**
	 * Set only from the launching Intent. It is forwarded only when the search text is empty.
	 */
	private String cityCode;
	private String historyContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getSupportActionBar().hide();
		setContentView(R.layout.activity_search);
		
		if (getIntent().hasExtra("cityCode")) {
			cityCode = getIntent().getStringExtra("cityCode");
		}
		enterLightsOutMode(getWindow());
		initViews();

		// Pre-fills a search term passed in by the caller and moves the cursor to the end of the
		// text.
		if (getIntent().hasExtra("search")) {
			String search = getIntent().getStringExtra("search");
			if (!TextUtils.isEmpty(search)) {
				mEditText.setText(search);
				Editable text = mEditText.getText();
				if (text instanceof Spannable) {
					Spannable spanText = (Spannable) mEditText.getText();
					Selection.setSelection(spanText, text.length());
				}
			}
		}

	}

	public static void enterLightsOutMode(Window window) {
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads history each time the screen comes back, so entries saved elsewhere appear. The
		// clear button and notice are shown only when at least one entry exists.
		final String[] strKeys = getData();
		mAdapter.setData(strKeys);
		if(strKeys != null && strKeys.length != 0) {
			(findViewById(R.id.buttoncear)).setVisibility(View.VISIBLE);
			(findViewById(R.id.text_notice)).setVisibility(View.VISIBLE);
		}
	}

	private void initViews() {
		mEditText = (EditText) findViewById(R.id.edittext_content);
		mListView = (ListView) findViewById(R.id.listview);

		mAdapter = new SearchAdapter(this, getData());
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(itemOnclik);
		findViewById(R.id.layout_back).setOnClickListener(this);
		findViewById(R.id.buttonsearch).setOnClickListener(this);
		findViewById(R.id.buttoncear).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_back:
			finish();
			break;

		case R.id.buttonsearch:
			String searchContent = mEditText.getText().toString();

			// Rejects text containing a quote, comma or percent sign. A comma would also be split
			// into separate entries when getData reads the history back.
			if(searchContent.contains("'") || searchContent.contains(",") || searchContent.contains("%")) {
				Toast.makeText(this, "检索条件包含非法字符", Toast.LENGTH_SHORT).show();
				return;
		    }

			// Closes any running TeacherListActivity first, so only the new result list stays open
			// after this screen finishes.
			if (TeacherListActivity.getInstance() != null) {
				TeacherListActivity.getInstance().finish();
			}
			Intent intent = new Intent(this, TeacherListActivity.class);
			intent.putExtra("search", searchContent);
			intent.putExtra("history", historyContent);

			// An empty search sends the city code instead, so the list is filtered by city rather
			// than by text.
			if(TextUtils.isEmpty(searchContent)) {
				intent.putExtra("cityCode",cityCode);
			}

			startActivity(intent);

			finish();
			break;

		case R.id.buttoncear:
			clear();
			mAdapter.setData(null);
			(findViewById(R.id.buttoncear)).setVisibility(View.GONE);
			(findViewById(R.id.text_notice)).setVisibility(View.GONE);

			break;
		default:
			break;
		}

	}

	/**
	 * Returns null when no one is logged in. MetaDbManager then receives null as the user key.
	 */
	private String getUserName() {
		return GlobalCache.getInstance().getAccount() == null ? null :GlobalCache.getInstance().getAccount().getUserAccount();
	}

	/**
	 * Example: a stored value of "math,physics" returns {"math","physics"}. An empty or null value
	 * returns null and leaves historyContent unchanged.
	 */
	private String[] getData() {
		String content = MetaDbManager.getInstance(this).getSearchTag(getUserName());
		String[] ss = null;
		if (!TextUtils.isEmpty(content)) {
			historyContent = content;
			ss = content.split(",");
		}
		return ss;
	}

	/**
	 * Clears both the stored tags and historyContent, so a later search sends an empty history
	 * extra.
	 */
	private void clear(){
		MetaDbManager.getInstance(this).deleteSearchTag(getUserName());
		historyContent = "";
	}
	
	private final AdapterView.OnItemClickListener itemOnclik = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {
			if (TeacherListActivity.getInstance() != null) {
				TeacherListActivity.getInstance().finish();
			}

			// Reads the history from the database again and picks the entry at the clicked
			// position. This relies on getData returning the same order the adapter was given.
			startActivity(new Intent(SearchActivity.this,
					TeacherListActivity.class).putExtra("search",
					(getData())[position]).putExtra("history", historyContent));
			finish();
		}

	};
	
}
