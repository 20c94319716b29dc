/*
 * Shows a drop-down list of up to five recent search keywords, which are kept in shared
 * preferences under "search_history" as one string joined by ",,". getHistoryOfSearchKeyList
 * parses that string newest first into the in-memory keys list that KeyAdapter renders, and
 * showAsDropDown reloads the list before each display. storeKeyword appends new keywords,
 * removeKeyword rewrites storage from the remaining keys, and the info view clears all of it.
 * Choosing a row passes its keyword to the keySelectListenner and dismisses the popup.
 */
package com.bu54.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bu54.R;
import com.bu54.application.Bu54Application;
import com.bu54.util.UtilSharedPreference;

import java.util.ArrayList;

/**
 * 该类的作用：搜索按键，根据输入的关键字弹出的下提框
 *
 */
public class SearchKeyHistoryPopupWindow extends PopupWindow implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Receives the chosen keyword; when it is null, a selection only dismisses the popup.
     */
    private keySelectListenner listener;
    /**
     * The list the adapter reads; it stays the same instance so that reloadKeys changes what the
     * adapter shows.
     */
    private ArrayList<String> keys;
    private KeyAdapter adapter;
    private Context context;
    private int screenWidth, screenHeight;
    /**
     * Row padding in pixels, read from dimension resources in init and applied to each row's
     * views.
     */
    private int horizontalPadding;
    private int verticalPadding;
    private TextView infoView;

    private ListView listView;

    public SearchKeyHistoryPopupWindow() {
        super();
        init();
    }

    private void init() {
        // A non-focusable popup does not take input focus, so the window beneath it keeps
        // receiving key events while it is open.
        setFocusable(false);
        context = Bu54Application.getInstance().getApplicationContext();
        horizontalPadding = (int) context.getResources().getDimension(R.dimen.edge_distance_long);
        verticalPadding = (int) context.getResources().getDimension(R.dimen.edge_distance_normal);
        keys = getHistoryOfSearchKeyList();
        adapter = new KeyAdapter();
        WindowManager manager = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE));
        screenWidth = manager.getDefaultDisplay().getWidth();
        screenHeight = manager.getDefaultDisplay().getHeight();
        LayoutInflater inflater = (LayoutInflater) Bu54Application.getInstance().getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.layout_bu54_popwindow, null);

        setContentView(view);

        infoView = (TextView) view.findViewById(R.id.textview_info);
        listView = (ListView) view.findViewById(R.id.listview);
        setOutsideTouchable(true);
        update();
        // Outside touches, together with a non-null background drawable, let a tap outside the
        // popup dismiss it.
        setBackgroundDrawable(new BitmapDrawable());
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

        adapter = new KeyAdapter();

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        infoView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only the stored history is cleared; the in-memory keys are refreshed on the next
                // showAsDropDown.
                clearHistory();
                SearchKeyHistoryPopupWindow.this.dismiss();
            }
        });
    }

    /**
     * Rebuilds storage from the in-memory list: keys holds the newest first, so storing from the
     * last index back re-appends the oldest first. For example, keys [c, b, a] with b removed
     * stores a and then c, giving "a,,c", which reads back as [c, a]. Stored entries beyond the
     * five loaded ones are dropped.
     */
    private void removeKeyword(String keyword) {
        if (keys.contains(keyword)) {
            keys.remove(keyword);
            clearHistory();
            for (int i = keys.size() - 1; i >= 0; i--) {
                storeKeyword(keys.get(i));
            }
        }
    }

    /**
     * Clears and refills the list rather than replacing it, so the adapter keeps reading the same
     * list instance.
     */
    private void reloadKeys() {
        keys.clear();
        keys.addAll(getHistoryOfSearchKeyList());
    }

    /**
     * Only the five newest stored entries take part in this check, since it uses the parsed list.
     */
    private boolean containsKeyword(String keyword) {
        ArrayList<String> keys = getHistoryOfSearchKeyList();
        if (keys == null || keys.size() == 0) {
            return false;
        }
        return keys.contains(keyword);
    }

    private void clearHistory() {
        UtilSharedPreference.saveString(context, "search_history", "");
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Splits on ",," and walks from the end, so the newest keyword comes first, and stops after
     * five pieces. For example, "a,,b,,c,,d,,e,,f" yields [f, e, d, c, b]; an empty or null value
     * yields an empty list.
     */
    public ArrayList<String> getHistoryOfSearchKeyList() {
        ArrayList<String> list = null;
        String history = UtilSharedPreference.getStringValue(context, "search_history");
        if (TextUtils.isEmpty(history)) {
            return new ArrayList<String>();
        }
        String[] strings = history.split(",,");
        list = new ArrayList<String>();

        int count = 0;
        for (int i = strings.length - 1; i >= 0; i--) {
            count++;
            if (count > 5) {
                break;
            }
            // A piece equal to ",," is skipped but still counts toward the five.
            if (!",,".equalsIgnoreCase(strings[i]))
                list.add(strings[i]);
        }
        return list;
    }

    /**
     * Returns the live list, not a copy.
     */
    public ArrayList<String> getKeys() {
        return keys;
    }

    public keySelectListenner getonKeySelectListenner() {
        return listener;
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // Dismisses only for a click on the view with id ll.
        if (i == R.id.ll) {
            dismiss();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The keyword is forwarded only when a listener is set and the position is within keys;
        // the popup closes either way.
        if (null != listener) {
            if (keys != null && position < keys.size()) {
                listener.onKeySelect(keys.get(position));
            }
        }
        dismiss();
    }

    public void setOnKeySelectListenner(keySelectListenner listener) {
        this.listener = listener;
    }

    @Override
    public void showAsDropDown(View anchor) {
        // Reloading before showing picks up keywords stored since the last display.
        reloadKeys();
        super.showAsDropDown(anchor);
    }

    public void storeKeyword(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        // A keyword already among the five newest is not stored again, so repeating a search does
        // not move it to the front.
        if (containsKeyword(keyword)) {
            return;
        }

        String history = UtilSharedPreference.getStringValue(context, "search_history");
        // The first keyword is saved alone; later ones are appended after ",," so the newest sits
        // at the end of the string.
        if (TextUtils.isEmpty(history)) {
            UtilSharedPreference.saveString(context, "search_history", keyword);
        } else {
            UtilSharedPreference.saveString(context, "search_history", history + ",," + keyword);
        }
    }

    public class ViewHolder {
        public ImageView mButtonCancel;
        public TextView mTextViewkey;
    }

    /**
     * Callback for a chosen keyword, reached from either a row click or a list item click.
     */
    public interface keySelectListenner {
        void onKeySelect(String key);
    }

    /**
     * Renders keys directly; getItem returns null and getItemId returns 0, so callers must index
     * keys themselves.
     */
    public class KeyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return null == keys ? 0 : keys.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are built in code on first use: a RelativeLayout with the keyword text centered
            // vertically and a delete icon aligned right, both held in a ViewHolder tag for reuse.
            if (convertView == null) {
                ViewHolder holder = new ViewHolder();
                RelativeLayout layout = new RelativeLayout(context);
                layout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));

                TextView keyTextView = new TextView(context);
                keyTextView.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
                keyTextView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
                keyTextView.setTextColor(context.getResources().getColor(R.color.text_color_black));
                // The size is given in pixels because getDimension already returns pixels.
                keyTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.textsize_2));

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.CENTER_VERTICAL);
                keyTextView.setLayoutParams(params);
                layout.addView(keyTextView);

                ImageView deleteImageView = new ImageView(context);
                deleteImageView.setPadding(horizontalPadding, 0, horizontalPadding, 0);
                deleteImageView.setImageResource(R.drawable.icon_pop_cancel);
                RelativeLayout.LayoutParams deleteParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                deleteParams.addRule(RelativeLayout.CENTER_VERTICAL);
                deleteParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                deleteImageView.setLayoutParams(deleteParams);
                layout.addView(deleteImageView);

                holder.mButtonCancel = deleteImageView;
                holder.mTextViewkey = keyTextView;
                layout.setTag(holder);
                convertView = layout;
            }

            final String keyword = keys.get(position);
            ViewHolder holder = (ViewHolder) convertView.getTag();
            holder.mTextViewkey.setText(keyword);

            // Listeners are reattached on every bind so that a recycled row acts on its current
            // keyword, not the one it showed before.
            holder.mButtonCancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Deleting updates storage and keys, redraws the list, and closes the popup
                    // once no keyword remains.
                    removeKeyword(keyword);
                    adapter.notifyDataSetChanged();
                    if (keys.size() <= 0) {
                        dismiss();
                    }
                }
            });

            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (null != listener) {
                        listener.onKeySelect(keyword);
                    }
                    dismiss();
                }
            });
            return convertView;
        }
    }

}
