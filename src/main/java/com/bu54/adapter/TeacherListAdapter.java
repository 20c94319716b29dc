/*
 * Fetches teachers page by page from a JSON search service and shows each one as a list row built
 * from a map of string fields. requestHttpForList builds the request from filter values in a
 * Bundle, appends the parsed rows to list and reports the outcome through the Handler as message
 * code 2000. In that message arg1 is 1 on success or 0 on failure, and arg2 is 1 for a load-more
 * call or 0 for a refresh. page and totalCount are shared between calls, so load-more does nothing
 * until a response has set totalCount above the number of rows held.
 */
package com.bu54.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bu54.R;
import com.bu54.handler.IHttpCallback;
import com.bu54.net.HttpUtils_2;
import com.bu54.util.LogUtil;
import com.bu54.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeacherListAdapter extends BaseAdapter {
    /**
     * Caches the row's child views once per inflated row and is stored as the row's tag, so
     * recycled rows skip findViewById.
     */
    private class ListItemHolder {

        ImageView firstImage;

        TextView aliasText;

        TextView adContentText;

        TextView levelText;

        TextView text4;

        TextView subjectText;

        ImageView secondImage;

    }

    public enum UPDATEMODE {
        REFRESH, LOADMORE
    }

    /**
     * Total matches reported by the server's count field; load-more only requests another page
     * while the list holds fewer rows than this.
     */
    private int totalCount;

    private Context context;

    private Handler handler;

    /**
     * Rows per page, sent as pagesize.
     */
    private final int pageSize = 20;

    /**
     * One map per teacher, holding every key of the server's JSON object as a string; the same
     * list object is handed out by getList and replaced by setList.
     */
    List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();

    /**
     * One-based page last requested; it is raised before a load-more request and lowered again if
     * that request fails, so a retry asks for the same page.
     */
    private int page = 1;

    public TeacherListAdapter(Context context, Handler handler) {
        super();
        this.totalCount = 0;
        this.handler = handler;
        this.context = context;
    }

    @Override
    public int getCount() {
        // Returns 0 when Util.isNullOrEmpty reports the list null or empty.
        if (!Util.isNullOrEmpty(list)) {
            return list.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (!Util.isNullOrEmpty(list)) {
            return list.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public List<HashMap<String, String>> getList() {
        return list;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListItemHolder holder;
        View view;
        // Inflates a new row only when there is no view to recycle; otherwise the holder comes
        // back from the tag set below.
        if (convertView == null) {
            holder = new ListItemHolder();
            view = LayoutInflater.from(context).inflate(R.layout.myteacher_list_item, null);

            holder.firstImage = (ImageView) view
                    .findViewById(R.id.myteacher_first_img);
            holder.aliasText = (TextView) view
                    .findViewById(R.id.myteacher_text1);

            holder.adContentText = (TextView) view
                    .findViewById(R.id.myteacher_text2);
            holder.levelText = (TextView) view
                    .findViewById(R.id.myteacher_text3);
            holder.text4 = (TextView) view
                    .findViewById(R.id.myteacher_text4);
            holder.subjectText = (TextView) view
                    .findViewById(R.id.myteacher_text5);
            holder.secondImage = (ImageView) view
                    .findViewById(R.id.myteacher_second_img);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ListItemHolder) convertView.getTag();
        }
        HashMap<String, String> map = list.get(position);
        // Each field is written only when the map has its key.
        if (map.containsKey("subject")) {
            holder.subjectText.setText(map.get("subject"));
        }
        if (map.containsKey("teacheralias")) {
            holder.aliasText.setText(map.get("teacheralias"));
        }
        if (map.containsKey("level")) {
            holder.levelText.setText(map.get("level"));
        }

        if (map.containsKey("adcontent")) {
            holder.adContentText.setText(map.get("adcontent"));
        }
        return view;
    }

    public void requestHttpForList(final UPDATEMODE mode, Bundle bundle) {
        // Example: with totalCount 45 and 40 rows loaded, page goes from 2 to 3; with 45 rows
        // loaded no request is sent and a failure message with arg2 1 is posted instead.
        if (mode == UPDATEMODE.LOADMORE) {
            if (this.list.size() < totalCount) {
                page++;
            } else {
                handler.obtainMessage(2000, 0, mode == UPDATEMODE.LOADMORE ? 1
                        : 0).sendToTarget();
                return;
            }
        } else {
            // A refresh starts over from page 1 and empties the list before the request, so
            // earlier rows are dropped even if this request fails.
            page = 1;
            this.list.clear();
        }
        try {
            JSONObject jo = new JSONObject();
            jo.accumulate("method", "seniorSearchTeacherWithFilter");
            // Each filter is read from the Bundle under the same key it is sent with.
            jo.accumulate("subject", bundle.getString("subject"));
            jo.accumulate("teacherage", bundle.getString("teacherage"));
            jo.accumulate("displayaddr", bundle.getString("displayaddr"));
            jo.accumulate("gender", bundle.getString("gender"));
            jo.accumulate("level", bundle.getString("level"));
            jo.accumulate("status", bundle.getString("status"));
            jo.accumulate("coachtype", bundle.getString("coachtype"));
            jo.accumulate("lectureprice", bundle.getString("lectureprice"));
            jo.accumulate("coursetime", bundle.getString("coursetime"));
            jo.accumulate("page", page);
            jo.accumulate("pagesize", pageSize);
            LogUtil.d("jo_str====" + jo.toString());

            // Passes jo to HttpUtils_2.fillJsonParams before it is serialized, so whatever that
            // call adds is posted too.
            HttpUtils_2.fillJsonParams(jo);
            HttpUtils_2.postAndParse2(context,
                    "ubus/services/PerformJsonRequest",
                    jo.toString(),
                    new IHttpCallback() {

                        @Override
                        public void httpCallback(int status, String result) {
                            LogUtil.d("seniorsearchTeacher====status:" + status + ","
                                    + result);
                            boolean bret = false;
                            // Rows are appended only for HTTP 200 with a JSON status of ok;
                            // anything else leaves bret false.
                            if (200 == status) {
                                try {

                                    JSONObject json = new JSONObject(result);
                                    if ((json != null)
                                            && (json.has("status"))
                                            && json.get("status").equals("ok")) {
                                        // count may arrive as a number or a string; toString
                                        // followed by parseInt handles both.
                                        String count = json.get("count").toString();
                                        totalCount = Integer.parseInt(count);
                                        JSONArray jsonArray = new JSONArray(json.get("data").toString());

                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject jtp = jsonArray.getJSONObject(i);

                                            HashMap<String, String> info = new HashMap<String, String>();

                                            // Copies every key of the teacher object, turning each
                                            // value into a string with getString.
                                            Iterator<String> subjectKeys = jtp.keys();
                                            while (subjectKeys.hasNext()) {
                                                String key = subjectKeys.next();
                                                info.put(key, jtp.getString(key));
                                            }
                                            list.add(info);

                                        }
                                        bret = true;
                                    }

                                } catch (JSONException e) {
                                    LogUtil.e(e.getMessage());
                                }
                            }
                            // Undoes the page increment made before a failed load-more.
                            if (!bret && mode == UPDATEMODE.LOADMORE) {
                                page--;
                            }
                            // Sent on success and on failure alike, so this message is the only
                            // signal that the list has changed.
                            handler.obtainMessage(2000, bret ? 1 : 0,
                                    mode == UPDATEMODE.LOADMORE ? 1 : 0)
                                    .sendToTarget();
                        }
                    });
        } catch (Exception e) {
            // Reached when building or posting the request throws; the page rollback and failure
            // message match the callback's failure path.
            Log.i(getClass().getName(), e.getMessage());
            if (mode == UPDATEMODE.LOADMORE) {
                page--;
            }
            handler.obtainMessage(2000, 0,
                    mode == UPDATEMODE.LOADMORE ? 1 : 0).sendToTarget();
        }
    }

    public void setList(List<HashMap<String, String>> list) {
        this.list = list;
    }
}
