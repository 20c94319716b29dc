/*
 * Shows a list of live-room entries from a search result as cards, and routes a tap on a card into
 * playback, a direct join, or a password prompt. onCreateViewHolder inflates each card, and
 * onBindViewHolder hands it to bindItem. bindItem fills in the text, the cover and the city, then
 * calls bindStatusTag, which picks the tag and the price rule. Prices end in showPriceRange, which
 * prints "免费", "0元起" or a "￥" amount. The activity, the result and the refresh listener are fixed
 * in the constructor and shared by every bind.
 */
package com.bu54.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.R;
import com.bu54.activity.BaseActivity;
import com.bu54.live.utils.LiveUtil;
import com.bu54.net.vo.LiveOnlineVO;
import com.bu54.net.vo.SearchResultVO;
import com.bu54.util.GlobalCache;
import com.bu54.util.ImageLoader;
import com.bu54.view.CustomDialog;
import com.umeng.analytics.MobclickAgent;

public class SquareRecyclerAdapter extends RecyclerView.Adapter<SquareRecyclerAdapter.SquareViewHolder> {

    private BaseActivity activity;
    /**
     * Source of all rows. It may be null or hold a null list, and getItemCount then reports zero
     * rows. bindItem reads it by adapter position.
     */
    private SearchResultVO searchResult;
    /**
     * Only passed on to LiveUtil.judgeCanJoinLiveNew when a room is joined without a password.
     */
    private LiveUtil.LiveRefreshListener refreshListener;

    public SquareRecyclerAdapter(BaseActivity activity,SearchResultVO searchResult,LiveUtil.LiveRefreshListener refreshListener) {
        this.searchResult = searchResult;
        this.activity = activity;
        this.refreshListener = refreshListener;
    }

    class SquareViewHolder extends RecyclerView.ViewHolder{
        TextView titleView;
        ImageView coverImage;
        TextView countView;
        //话题所属者昵称
        private TextView nameView;
        //城市
        private TextView cityView;
        //年级
        private TextView gradeView;
        //学科
        private TextView subjectView;
        //状态标签（直播/预播/录播）
        TextView tagView;
        //价格提示和价格
        TextView priceView;
        RelativeLayout contentLayout;

        public SquareViewHolder(View view) {
            super(view);

            tagView = (TextView) view.findViewById(R.id.tv_tag);
            titleView = (TextView) view.findViewById(R.id.title);
            coverImage = (ImageView) view.findViewById(R.id.iv_bg);
            countView = (TextView)view.findViewById(R.id.tv_count);
            nameView = (TextView)view.findViewById(R.id.tv_name);
            cityView = (TextView)view.findViewById(R.id.tv_city);
            subjectView = (TextView)view.findViewById(R.id.tv_subject);
            gradeView = (TextView)view.findViewById(R.id.tv_grade);
            priceView = (TextView)view.findViewById(R.id.price);
            contentLayout = (RelativeLayout) view.findViewById(R.id.ll_content);
        }
    }

    /**
     * Builds and shows a dialog with a password field. The "进入" button keeps the dialog open and
     * shows a toast while the field is empty. Otherwise it dismisses the dialog and passes the
     * typed password to LiveUtil.judgeCanJoinLiveNew.
     */
    private void showPasswordDialog(){
        final CustomDialog.Builder builder = new CustomDialog.Builder(activity);
        View contentView = activity.getLayoutInflater().inflate(R.layout.dialog_password_room, null);
        builder.setContentView(contentView);
        builder.setTitle("提示");
        builder.setShowXX(true);
        final EditText editText = (EditText) contentView.findViewById(R.id.et_password);
        // Focus is requested before the dialog is shown, so the keyboard forced open below types
        // into this field.
        editText.requestFocus();
        builder.setPositiveButton("进入", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                String password = editText.getText().toString();
                if (TextUtils.isEmpty(password)) {
                    Toast.makeText(activity,"请输入房间密码", Toast.LENGTH_SHORT).show();
                } else {
                    dialog.dismiss();
                    LiveUtil.judgeCanJoinLiveNew(activity,password,true);
                }
            }
        });
        builder.create().show();
        // Forces the soft keyboard open 100 ms after show(), once the dialog window exists. The
        // Handler is bound to the calling thread's Looper, so this must run on a thread that has
        // one, such as the UI thread of a click.
        new Handler().postDelayed(new Runnable() {
            public void run() {

                InputMethodManager inputManager =
                        (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
            }
        }, 100);
    }

    private void bindItem(final SquareViewHolder holder,int position){
        final LiveOnlineVO vo = searchResult.getResultList().get(position);
        holder.titleView.setText(vo.getO_title());
        holder.countView.setText(vo.getViews_num());

        bindCity(holder.cityView,vo);
        String nickName = "";
        // Nicknames over six characters are cut to their first six, plus "...". For example, an
        // eight-character name becomes six characters followed by "...". Shorter or empty names
        // are set unchanged.
        if(!TextUtils.isEmpty(vo.getUser_nickname()) && vo.getUser_nickname().length()>6){
            nickName = vo.getUser_nickname().substring(0,6) +"...";
            holder.nameView.setText(nickName);
        }else{
            holder.nameView.setText(vo.getUser_nickname());
        }
        // Grade and subject are hidden with GONE when empty, so a recycled card does not keep the
        // previous item's values.
        if (!TextUtils.isEmpty(vo.getTopic_grade())){
            holder.gradeView.setVisibility(View.VISIBLE);
            holder.gradeView.setText(vo.getTopic_grade());
        }else {
            holder.gradeView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(vo.getTopic_subject())){
            holder.subjectView.setVisibility(View.VISIBLE);
            holder.subjectView.setText(vo.getTopic_subject());
        }else {
            holder.subjectView.setVisibility(View.GONE);
        }

        // Resets the cover to the placeholder first. A recycled holder would otherwise keep the
        // previous item's cover while the new one loads, or when this item has none.
        holder.coverImage.setImageResource(R.drawable.bg_friend_circle_item);
        if(!TextUtils.isEmpty(vo.getLive_cover())){
            // The requested size is 180 scaled by the UI height multiple. For example, a multiple
            // of 1.5 gives 270.
            ImageLoader.getInstance(activity).DisplayImage(true, vo.getLive_cover(), holder.coverImage, (int) (180 * GlobalCache.getInstance().getUiHeightMultiple()));
        }
        bindStatusTag(holder.priceView,holder.tagView,vo);
        // The listener captures this bind's vo, and each rebind replaces it, so a tap always opens
        // the item shown.
        holder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enterLive(vo);
            }
        });
    }

    private void enterLive(LiveOnlineVO liveVO) {
        MobclickAgent.onEvent(activity, "shouye_zhiboshi_click");
        // Status "3" goes straight to the player. Any other status checks the room type before
        // joining.
        if ("3".equals(liveVO.getStatus())) {//回放
            LiveUtil.startLivePlayer(activity,liveVO);
        } else if(null != liveVO){
            // A direct join happens when is_try_see is "1" or room_type is anything but "2". The
            // password dialog appears only for room_type "2" without try-see.
            if ("1".equals(liveVO.getIs_try_see()) || !"2".equals(liveVO.getRoom_type())) {//试听
                LiveUtil.judgeCanJoinLiveNew(activity,liveVO.getRoom_id(),false,refreshListener);
            } else {
                showPasswordDialog();
            }
        }
    }

    private void showPrice(Double price,TextView textView) {
       showPriceRange(price,textView,false);
    }
    /**
     * A price at or below zero prints "0元起" in range mode and "免费" otherwise. A positive price
     * prints "￥" plus Double's text, with "起" in range mode. For example, 9.9 in range mode gives
     * "￥9.9起", and 10 gives "￥10.0".
     */
    private void showPriceRange(Double price,TextView textView , boolean isStart) {
        try {
            if (price.doubleValue() <= 0) {
                if (isStart) {
                    textView.setText("0元起");
                } else {
                    textView.setText("免费");
                }
            } else {
                textView.setText("￥" + price + (isStart ? "起" : ""));
            }

        }catch (Exception e){
            textView.setText( "￥" + price + (isStart ? "起" : ""));
        }

    }
    //绑定城市名，去掉末尾的“市”
    private void bindCity(TextView cityView,LiveOnlineVO vo) {
        String geoHash = vo.getCity_name();
        if (TextUtils.isEmpty(vo.getCity_name())){
            cityView.setText("");
        }else {
            // A name that is longer than one character and contains "市" loses its last character,
            // so "北京市" shows "北京". Single-character names and names without "市" are shown as they
            // are.
            if (geoHash.length()>1 && geoHash.contains("市")) {
                cityView.setText(vo.getCity_name().substring(0,geoHash.length()-1));
            }else {
                cityView.setText(vo.getCity_name());
            }
        }
    }

    /**
     * Status "2" and status "1" show the visible tag with different backgrounds and use bindPrice.
     * Every other status hides the tag and shows the record price instead.
     */
    private void bindStatusTag(TextView priceView,TextView tagView,LiveOnlineVO vo) {
        if ("2".equals(vo.getStatus())){
            tagView.setVisibility(View.VISIBLE);
            tagView.setBackgroundResource(R.drawable.shape_square_tag_left_background);
            tagView.setText("直播");
            bindPrice(priceView,vo);
        }else if ("1".equals(vo.getStatus())){
            tagView.setText("预播");
            tagView.setVisibility(View.VISIBLE);
            tagView.setBackgroundResource(R.drawable.shape_square_tag_left_background2);
            bindPrice(priceView,vo);
        }else {
            tagView.setVisibility(View.GONE);
            tagView.setText("录播");
            double price_record;
            // A missing or unparsable record price counts as 0 and so shows "免费".
            try {
                price_record = Double.parseDouble(vo.getPrice_record());
            } catch (Exception e) {
                e.printStackTrace();
                price_record = 0;
            }
            showPrice(price_record, priceView);
        }
    }

    /**
     * Each numeric field parses to 0 on failure. Without interactions (interact_num of 0 or less),
     * the plain online price is shown. With interactions, the interaction money and online price
     * decide the text.
     */
    private void bindPrice(TextView priceView,LiveOnlineVO vo) {
        int interact_num;//互动条数

        try {
            interact_num = Integer.parseInt(vo.getInteract_num());
        } catch (Exception e) {
            e.printStackTrace();
            interact_num = 0;
        }
        double price_online;
        try {
            price_online = Double.parseDouble(vo.getPrice_online());
        } catch (Exception e) {
            e.printStackTrace();
            price_online = 0;
        }

        if (interact_num > 0) {
            //有互动条数，需要判断
            double max_interact_money;
            try {
                max_interact_money = Double.parseDouble(vo.getInteract_money());
            } catch (Exception e) {
                e.printStackTrace();
                max_interact_money = 0;
            }

            // When is_observe is "0", only the interaction money is shown, whatever the online
            // price.
            if ("0".equals(vo.getIs_observe())) {
                // 显示互动价格
                showPrice(max_interact_money, priceView);
            } else {
                // Otherwise the lower of the two prices is shown with "起". For example, an online
                // price of 20 and interaction money of 5 give "￥5.0起", while equal prices print
                // once without "起".
                if (price_online > max_interact_money) {
                    // 互动价格较低，显示为起价
                    showPriceRange(max_interact_money, priceView,true);
                } else if (price_online == max_interact_money) {
                    showPrice(price_online, priceView);
                } else {
                    showPriceRange(price_online, priceView,true);
                }
            }
        } else {
            showPrice(price_online, priceView);
        }
    }

    @Override
    public int getItemCount() {
        // Null-safe count, so a missing result or list yields an empty list instead of a crash.
        return searchResult==null || searchResult.getResultList() == null?0:searchResult.getResultList().size();
    }

    @Override
    public void onBindViewHolder(SquareViewHolder holder, final int position) {
        bindItem(holder,position);
    }

    @Override
    public SquareViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent but does not attach, so RecyclerView adds the view itself and
        // the layout params come from the parent.
        return new SquareViewHolder(LayoutInflater.from(activity).inflate(R.layout.square_list_item_new, parent, false));
    }
}
