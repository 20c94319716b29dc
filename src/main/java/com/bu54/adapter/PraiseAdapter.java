/*
 * Binds praise records into rows of one layout. Each row shows the praiser's avatar and name, a
 * level icon with colored level text, comma-separated labels as keyword chips, the content and a
 * time string. bindView does all the work and serves two entry points: getView for list rows, and
 * createView, which builds a single standalone row with no recycled view at position 0. Each row
 * also shows the logged-in account's head and name from GlobalCache. A delete text forwards its
 * position to the listener given through setViewClick. The two-argument constructor's flag hides
 * the delete button and the own-account views.
 */
package com.bu54.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bu54.R;
import com.bu54.bean.Account;
import com.bu54.net.vo.PraiseVO;
import com.bu54.util.GlobalCache;
import com.bu54.util.ImageLoader;
import com.bu54.util.ImageUtil;
import com.bu54.util.Util;
import com.bu54.view.HotkeysView;

import java.util.ArrayList;
import java.util.List;

/**
 * 赞的适配器
 */
public class PraiseAdapter extends BaseAdapter {
	private Context context;
	private List<PraiseVO> list;
	/**
	 * Used as a plain position callback: the delete click passes null for parent and view, and the
	 * position as both position and id.
	 */
	private AdapterView.OnItemClickListener viewClickListener;

	public PraiseAdapter(Context context) {
		this.context = context;
	}

	/** True where the praises are other users' (a teacher's page): no delete, no own header. */
	private boolean isTeacherDetail;

	public PraiseAdapter(Context context, boolean isTeacherDetail) {
		this(context);
		this.isTeacherDetail = isTeacherDetail;
	}
	/**
	 * Creates and tags a holder when convertView is null, otherwise reuses the tagged one, then
	 * rewrites the row's fields from vo.
	 */
	private View bindView(PraiseVO vo, View convertView, final int position) {
		final PraiseHolder holder;
		if (convertView == null) {
			holder = new PraiseHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_praise, null);
			holder.deleteButton = (TextView) convertView.findViewById(R.id.textview_delete);
			holder.avatar = (ImageView) convertView.findViewById(R.id.imageview_head);
			holder.name = (TextView) convertView.findViewById(R.id.textview_name);
			holder.levelName = (TextView) convertView.findViewById(R.id.textview_levelName);
			holder.levelIcon = (ImageView) convertView.findViewById(R.id.imageview_level);
			holder.keywords = (HotkeysView) convertView.findViewById(R.id.hotkeysview);
			// The chip view's width is the global UI height multiple times a fixed base, and the
			// view is also told to read its parent's width.
			holder.keywords.setmWidth((int) (GlobalCache.getInstance().getUiHeightMultiple()*330.0F));
			holder.keywords.setGetParentWidth(true);
			holder.keywords.setHaveColor(true);
			holder.keywords.setmPaddingLayout(0);
			holder.content = (TextView) convertView.findViewById(R.id.textview_content);
			holder.time = (TextView) convertView.findViewById(R.id.textview_time);
			
			holder.myHead = (ImageView)convertView.findViewById(R.id.iv_my_head);
			holder.myName = (TextView)convertView.findViewById(R.id.tv_my_name);
			
			convertView.setTag(holder);
		} else {
			holder = (PraiseHolder) convertView.getTag();
		}

		// The gender-based default head is set before the loader call, so the view holds it until
		// a loaded image replaces it.
		ImageUtil.setDefaultStudentHeader(holder.avatar, vo.getGender(), 1);
		ImageLoader.getInstance(context).DisplayHeadImage(true, vo.getAvatar_new(),holder.avatar);
		holder.name.setText(vo.getNickName());
		//点击删除评价
		holder.deleteButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The position is captured at bind time, so a row built by createView always
				// reports 0.
				if (viewClickListener != null) {
					viewClickListener.onItemClick(null, null, position, position);
				}				
			}
		});
		
		String label = vo.getPraiseLabels();
		if (!TextUtils.isEmpty(label)) {        
            // Each comma-separated piece becomes one chip, so "a,b,c" yields three keywords; an
            // empty label string hides the chip view instead.
            String[] arrays = label.split(",");
            ArrayList<String> keys = new ArrayList<String>();
            for (int i = 0; i < arrays.length; i++) {
            	keys.add(arrays[i]);
            }
            holder.keywords.setShowMultiLine();
            holder.keywords.setKeywords(keys);
            holder.keywords.setVisibility(View.VISIBLE);
		}else{
			holder.keywords.setVisibility(View.GONE);
		}
		holder.content.setText(vo.getPraiseContent());
		String time = vo.getPraiseTime();
		if(!TextUtils.isEmpty(time)){
			if(time.contains(".")){
				// replaceAll takes a regex, hence the escaped dot. Every dot becomes a dash, so
				// "a.b.c" shows as "a-b-c".
				time = time.replaceAll("\\.", "-");
			}
		}
		holder.time.setText(time);
		String levelName = vo.getLevelName();
		
		// The own-account head and name are read from the global account on every bind. If no
		// account is cached, these views keep whatever they showed before.
		Account myAccount = GlobalCache.getInstance().getAccount();
		if(myAccount != null){
			if(!TextUtils.isEmpty(myAccount.getAvatar())){
				ImageLoader.getInstance(context).DisplayHeadImage(true, myAccount.getAvatar(),holder.myHead);
			}else{
				ImageUtil.setDefaultStudentHeader(holder.myHead, myAccount.getGender(), 2);
			} 
			holder.myName.setText(TextUtils.isEmpty(myAccount.getNickName()) ? "": myAccount.getNickName());
		}
		
		// Only the three exact level names get an icon and colored HTML text. Any other value
		// clears the icon and shows the name unstyled.
		if("满意".equals(levelName)){
			holder.levelIcon.setImageResource(R.drawable.small_icon_manyi_new);
			holder.levelName.setText(Html.fromHtml("<font color=#fea000>"+levelName+"</font>"));
		}else if("非常满意".equals(levelName)){
			holder.levelIcon.setImageResource(R.drawable.small_icon_feichangmanyi_new);
			holder.levelName.setText(Html.fromHtml("<font color=#50D8C0>"+levelName+"</font>"));
		}else if("不满意".equals(levelName)){
			holder.levelIcon.setImageResource(R.drawable.small_icon_bumanyi_new);
			holder.levelName.setText(Html.fromHtml("<font color=#F16363>"+levelName+"</font>"));
		}else{
			holder.levelIcon.setImageDrawable(null);
			holder.levelName.setText(levelName);
		}
		// Applied after all other binding, so in this mode the three views are hidden on every row
		// this adapter binds.
		if (isTeacherDetail) {
			holder.deleteButton.setVisibility(View.GONE);
			holder.myHead.setVisibility(View.GONE);
			holder.myName.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	
	/**
	 * Builds one row outside any list and never touches list, so it works before setmList has been
	 * called.
	 */
	public View createView(PraiseVO item) {
		return bindView(item, null, 0);
	}
	
	public int getCount() {
		if(!Util.isNullOrEmpty(list))
			return list.size();
		else
			return 0;
	}

	public Object getItem(int position) {
		if(!Util.isNullOrEmpty(list))
			return list.get(position);
		else
			return null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// Reads through getmList, so getView must only run after setmList has supplied a list.
		return bindView(getmList().get(position), convertView, position);
	}
	
	public List<PraiseVO> getmList() {
		return list;
	}

	public void setViewClick(AdapterView.OnItemClickListener viewClick){
		viewClickListener = viewClick;
	}
	/**
	 * Replaces the list reference and asks attached views to redraw.
	 */
	public void setmList(List<PraiseVO> list) {
		this.list = list;
		notifyDataSetChanged();
	}
	
	private class PraiseHolder {
		ImageView avatar;
		TextView name;
		TextView levelName;
		ImageView levelIcon;
		HotkeysView keywords;
		TextView content;
		TextView time;
		TextView deleteButton;
		
		ImageView myHead;
		TextView myName;
	}
}
