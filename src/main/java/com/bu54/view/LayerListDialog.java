/*
 * Shows a modal list by moving the activity's content view inside this layout and placing a dimmed
 * overlay, with a ListView of name/value pairs, on top of it. show() puts itself in as the decor
 * view's only child and tags itself; cancel() checks that tag, takes the content out and puts it
 * back as the decor view's child. Picking a row reports its pair to the listener and closes the
 * dialog, and tapping the dimmed area around the list also closes it. Both methods do nothing
 * unless the context is an Activity.
 */
package com.bu54.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.bu54.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class LayerListDialog extends FrameLayout {

	private List<BasicNameValuePair> items;

	private OnSelectedFinshListaner listener;

	private boolean selectionDone = false;
	private int layoutRes;

	/**
	 * layoutRes is the row layout; it must contain a view with id ll_content that SimpleAdapter
	 * can bind each pair's name to.
	 */
	public LayerListDialog(Context context,int layoutRes,List<BasicNameValuePair> items) {
		super(context);
		this.items = items;
		this.layoutRes=layoutRes;
	}

	public void cancel() {
		Context context = getContext();
		if (context instanceof Activity == false) {
			return;
		}
		Activity activity = (Activity) context;
		ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
		View content = decorView.getChildAt(0);
		FrameLayout mainlayout = null;
		// After show(), the decor view's first child is this dialog itself, so the checks below
		// pass only while it is displayed.
		if (content instanceof FrameLayout) {
			mainlayout = (FrameLayout) content;
		}

		if (mainlayout == null) {
			return;
		}
		if (mainlayout.getTag() == null) {
			return;
		}
		if ("layerlistDialog" != mainlayout.getTag().toString()) {
			return;
		}
		// Detaches the dialog from the window before restoring the content.
		decorView.removeAllViews();

		View oldContentView = mainlayout.getChildAt(0);
		// The content must leave this layout before it can be re-added to the decor view, because
		// a view that already has a parent cannot be added elsewhere.
		this.removeAllViews();
		decorView.addView(oldContentView, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT));

	}

	public void setOnSelectedFinshListener(OnSelectedFinshListaner listener) {
		this.listener = listener;
	}

	public void show() {

		Context context = getContext();
		if (context instanceof Activity == false) {
			return;
		}

		Activity activity = (Activity) context;

		this.setTag("layerlistDialog");

		ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
		View content = decorView.getChildAt(0);
		// The content is detached from the decor view before being added under this layout, since
		// a view can have only one parent.
		decorView.removeAllViews();
		decorView.addView(this, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT));
		this.addView(content, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT));

		LinearLayout rootLayout = new LinearLayout(getContext());
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		rootLayout.setBackgroundColor(Color.parseColor("#AA333333"));
		rootLayout.setGravity(Gravity.CENTER);
		// Padding is in pixels; it shrinks the list area and leaves a dimmed margin that closes
		// the dialog when tapped.
		rootLayout.setPadding(150, 300, 150, 250);
		this.addView(rootLayout, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT));
		rootLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				cancel();
			}
		});
		ListView listView = new ListView(getContext());
		rootLayout.addView(listView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
		List<Map<String,String>> data=new ArrayList<Map<String,String>>();
		// Each pair becomes a map with name and value keys, and only the name is shown in the row.
		for (BasicNameValuePair i: items){
	        Map<String,String> item=new HashMap<String,String>();
	        item.put("name", i.getName());
	        item.put("value", i.getValue());
	        data.add(item);
		}
		listView.setAdapter(new SimpleAdapter(getContext(),data,layoutRes,new String[]{"name"},new int[]{R.id.ll_content}));
		listView.setBackgroundColor(Color.WHITE);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				if (selectionDone)
					return;
				view.setBackgroundResource(R.drawable.draw_selectblock_btn_selected);

				if (listener != null) {
					// Reports the pair at the tapped position, then closes the dialog in the same
					// click.
					listener.onSelected(items.get(position));
				}
				cancel();
			}
		});
		
	}

	public interface OnSelectedFinshListaner {
		public void onSelected(NameValuePair item);
	}
}
