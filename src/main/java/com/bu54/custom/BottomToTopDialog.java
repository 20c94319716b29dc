/*
 * Builds a full-width menu dialog anchored at the bottom of the screen from the
 * message_chat_dialog_menu layout and forwards taps on its delete, copy and flag entries to
 * optional listeners. The constructors call init, which inflates the layout, wires the clickable
 * TextViews to this class, creates the CustomDialog and sizes its window. show(canCopy) then picks
 * the flag label from isHaveUnRead and decides whether copy or flag is displayed. isHaveUnRead and
 * isFollow are fixed at construction and are passed to the listeners on a tap.
 */
package com.bu54.custom;

import android.app.Activity;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.bu54.R;
import com.bu54.view.CustomDialog;

public class BottomToTopDialog implements View.OnClickListener {

	private CustomDialog dialog;

	private Activity mContext;
	private boolean isHaveUnRead;
	private TextView tvDelete, tvCancle, tvCopy, tvFlag;
	private TextView tvLine, tvLine1;
	
	private boolean isFollow;
	//标记已读未读 回调接口
	public interface FlagListener {
		void flag(boolean isHaveUnRead);
	}

	//删除 回调接口
	public interface DeleteListener {
		void delete(boolean isFollow);
	}

	//复制 回调接口
	public interface CopyListener {
		void copy();
	}

	private DeleteListener delListener;
	private CopyListener copyListener;
	private FlagListener flagListener;

	public FlagListener getFlagListener() {
		return flagListener;
	}

	/**
	 * Leaves isHaveUnRead and isFollow false, so the flag entry reads 标记未读 and delete reports
	 * false.
	 */
	public BottomToTopDialog(Activity context) {
		mContext = context;
		init();
	}
	
	public BottomToTopDialog(Activity context,boolean isHaveUnRead,boolean isFollow) {
		this.isHaveUnRead=isHaveUnRead;
		this.isFollow=isFollow;
		mContext = context;
		init();
	}

	private void init() {
		CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
		View contenView = View.inflate(mContext, R.layout.message_chat_dialog_menu, null);
		builder.setContentView(contenView);
		initViews(contenView);
		dialog = builder.create();
		Window window=dialog.getWindow();	    
	    window .setWindowAnimations(R.style.dialogWindowAnim);
		window.setGravity(Gravity.BOTTOM);
		//为获取屏幕宽、高     
	    Display display = mContext.getWindowManager().getDefaultDisplay();
	    WindowManager.LayoutParams p=window.getAttributes();   //获取对话框当前的参数值
	    // Setting the width to the display width and writing the attributes back makes the dialog
	    // span the whole screen.
	    p.width=display.getWidth();
	    window.setAttributes(p); 
	}

	private void initViews(View v) {
		tvDelete = (TextView) v.findViewById(R.id.tv_delete);
		tvLine= (TextView) v.findViewById(R.id.tv_line);
		tvLine1= (TextView) v.findViewById(R.id.tv_line1);
		tvFlag = (TextView) v.findViewById(R.id.tv_flag);
		tvCopy= (TextView) v.findViewById(R.id.tv_copy);
		tvCancle = (TextView) v.findViewById(R.id.tv_cancle);
		// Only these four views get a listener; tvLine and tvLine1 are dividers that show just
		// toggles.
		tvDelete.setOnClickListener(this);
		tvCopy.setOnClickListener(this);
		tvCancle.setOnClickListener(this);
		tvFlag.setOnClickListener(this);
	}

	public void cancle() {
		if (dialog != null) {
			// Does nothing unless the dialog is currently showing.
			if (dialog.isShowing()) {
				dialog.dismiss();
				dialog.cancel();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_delete:
			if (delListener != null) {
				delListener.delete(isFollow);
			}
			break;
		case R.id.tv_copy:
			if (copyListener != null) {
				copyListener.copy();
			}
			break;
		case R.id.tv_flag:
			if (flagListener != null) {
				flagListener.flag(isHaveUnRead);
			}
			break;
		}
		// Runs for every tap, including cancel, which has no case of its own: the listener is
		// called first, then the dialog closes.
		dialog.dismiss();
		dialog.cancel();
	}

	public void setCopyListener(CopyListener copyListener) {
		this.copyListener = copyListener;
	}

	public void setDelListener(DeleteListener delListener) {
		this.delListener = delListener;
	}

	public void setFlagListener(FlagListener flagListener) {
		this.flagListener = flagListener;
	}

	public void show(boolean canCopy) {
		if(isHaveUnRead){
			tvFlag.setText("标记已读");
		}else{
			tvFlag.setText("标记未读");
		}
		// When copy is allowed, the flag entry and its divider are hidden; otherwise copy and its
		// divider are. Nothing here makes a hidden view visible again, so a second show on the
		// same instance can only hide more.
		if(!canCopy){
			tvLine.setVisibility(View.GONE);
			tvCopy.setVisibility(View.GONE);
		}else{
			tvLine1.setVisibility(View.GONE);
			tvFlag.setVisibility(View.GONE);
		}
		dialog.show();
	}

}
