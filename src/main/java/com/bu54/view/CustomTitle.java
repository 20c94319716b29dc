/*
 * Inflates one title-bar layout whose root holds a top bar with left, title, right and
 * second-right areas plus a content frame, and keeps references to its views. The constructor runs
 * init right away, so every view field is set before any setter is used. The flag bits passed in
 * decide which areas start visible. The text and image setters fill an area and then force its
 * container visible even if its flag was off. Most of them return silently when a needed view was
 * not found.
 */
package com.bu54.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bu54.R;
import com.bu54.util.GlobalCache;

public class CustomTitle {
    /**
     * Bit flags that are OR-ed together for the constructor. For example, FLAG_LEFTBTN |
     * FLAG_TITLE = 5 shows the left area and the title and leaves both right areas INVISIBLE.
     */
    public static final int       FLAG_LEFTBTN     = 1;
    public static final int       FLAG_RIGHTBTN   = 2;
    public static final int       FLAG_TITLE          = 4;
    public static final int       FLAG_RIGHTSECBTN   = 8;
    /**
     * This bit works the other way from the rest: when it is set the underline is GONE, and when
     * it is clear the underline stays visible.
     */
    public static final int       FlAG_GONE_UNDER_LINE = 16;
    private TextView              rightText;
    TextView              titleText;
    ImageView            rightSecImage;
    TextView              rightSecText;
    private TextView              newCountText;
    LinearLayout          titleBarLayout;
    LinearLayout          leftLayout;
    RelativeLayout        rightLayout;

    LinearLayout          rightSecLayout;
    TextView            leftText;


    ImageView             rightImage;
    public FrameLayout flContent;
    private ImageView             leftCloseImage;
    private View underLine;
    public ImageView mImgLeft;
    public  ViewGroup mviewgroup;

    public RelativeLayout titleLayout;
    
    public ViewGroup getMViewGroup(){
    	return mviewgroup;
    }

    public RelativeLayout getTitleLayout() {
        return titleLayout;
    }

    public TextView getTvNewCount() {
        return newCountText;
    }

    public ImageView getleftlay() {
        return mImgLeft;
    }


    public LinearLayout getrightseclay() {
        return rightSecLayout;
    }

    public ImageView getmImgLeftClose() {
        return leftCloseImage;
    }

    public TextView getmTvRight() {
        return rightText;
    }

    public RelativeLayout getrightlay() {
        return rightLayout;
    }

    public LinearLayout gettitlelay() {
        return titleBarLayout;
    }

    /**
     * The activity is stored before init runs, and setContentLayout later uses it for its
     * inflater.
     */
    public CustomTitle(Activity act, int flag) {
        this.activity = act;
        init(act, flag);
    }

    private Activity activity;

    /**
     * The null check covers rightLayout too, although only rightImage is changed here. The right
     * area itself stays as it was.
     */
    public void hindeRightImg() {
        if (rightImage == null || rightLayout == null) {
            return;
        }
        rightImage.setVisibility(View.GONE);
    }

    public void init(Activity act, int flag) {
        LayoutInflater factory = LayoutInflater.from(act);
        // The root is inflated with a null parent, so the root's own XML layout params are not
        // applied until a caller attaches mviewgroup somewhere.
        mviewgroup = (ViewGroup) factory.inflate(R.layout.customtitle,
                null);
        leftLayout = (LinearLayout) mviewgroup.findViewById(R.id.ab_standard_leftlay_ll);
        rightLayout = (RelativeLayout)mviewgroup.findViewById(R.id.ab_standard_rightlay);
        titleBarLayout = (LinearLayout) mviewgroup.findViewById(R.id.ab_standard_title_lay);

        titleText = (TextView) mviewgroup.findViewById(R.id.ab_standard_title_tv);
        rightSecLayout = (LinearLayout)mviewgroup.findViewById(R.id.ab_standard_right_seclay);
        // The count view and the right text view are stored through their setters, not by direct
        // assignment, so the getters return exactly what was found here.
        setTvNewCount((TextView) mviewgroup.findViewById(R.id.tv_new_count));


        mImgLeft = (ImageView) mviewgroup.findViewById(R.id.ab_standard_leftlay);
        leftCloseImage = (ImageView) mviewgroup.findViewById(R.id.ab_standard_left_image2);
        leftText = (TextView) mviewgroup.findViewById(R.id.ab_standard_left_tv);

        rightImage = (ImageView) mviewgroup.findViewById(R.id.ab_standard_right_image);
        setmTvRight((TextView) mviewgroup.findViewById(R.id.ab_standard_right_tv));

        rightSecImage = (ImageView)mviewgroup.findViewById(R.id.ab_standard_rightsec_image);
        rightSecText = (TextView) mviewgroup.findViewById(R.id.ab_standard_rightsec_tv);
        flContent = (FrameLayout) mviewgroup.findViewById(R.id.flContent);
        titleLayout = (RelativeLayout) mviewgroup.findViewById(R.id.titleheight);
        underLine=mviewgroup.findViewById(R.id.under_line);
        // Areas whose bit is clear become INVISIBLE, not GONE, so they keep their space in the
        // bar. Only the underline is ever set to GONE.
        leftLayout.setVisibility((flag & FLAG_LEFTBTN) > 0 ? View.VISIBLE : View.INVISIBLE);
        rightLayout.setVisibility((flag & FLAG_RIGHTBTN) > 0 ? View.VISIBLE : View.INVISIBLE);
        titleBarLayout.setVisibility((flag & FLAG_TITLE) > 0 ? View.VISIBLE : View.INVISIBLE);
        rightSecLayout.setVisibility((flag&FLAG_RIGHTSECBTN)>0?View.VISIBLE:View.INVISIBLE);
        underLine.setVisibility((flag&FlAG_GONE_UNDER_LINE)>0? View.GONE: View.VISIBLE);

    }

    /**
     * Each call inflates another layout and adds it to flContent without clearing it, so calling
     * twice stacks two views in the frame.
     */
    public void setContentLayout(int resid) {
        LayoutInflater factory = activity.getLayoutInflater();
        View v = factory.inflate(resid, null);
        flContent.addView(v);
    }

    /**
     * 沉浸式导航
     */
    public void setFillStatusBar() {
        // A ViewStub replaces itself when inflated, so only the first call finds it. The inflated
        // view gets full width and the status-bar height from GlobalCache.
        int statusbar = GlobalCache.getInstance().getStatusBarHeight();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, statusbar);
        ViewStub viewStub = (ViewStub) mviewgroup.findViewById(R.id.vs_statusbar);
        View view = viewStub.inflate();
        view.setLayoutParams(params);
    }
    
    public void setLeftImg(int resID) {
        if(mImgLeft == null) {
            return;
        }
        mImgLeft.setVisibility(View.VISIBLE);
        mImgLeft.setImageResource(resID);
    }

    public void setLeftText(String text) {
        if(leftText == null) {
            return;
        }
        leftText.setVisibility(View.VISIBLE);
        leftText.setText(text);
    }

    /**
     * Making rightLayout visible here overrides a constructor flag that left the right area
     * INVISIBLE.
     */
    public void setRighImg(int resID) {
        if (rightImage == null || rightLayout == null) {
			return;
		}
        rightImage.setVisibility(View.VISIBLE);
        rightImage.setImageResource(resID);
        rightLayout.setVisibility(View.VISIBLE);
    }

    public void setRighSecImg(int resID) {
        if(rightSecImage==null||rightSecLayout==null) {
            return;
        }
        rightSecImage.setVisibility(View.VISIBLE);
        rightSecImage.setImageResource(resID);
        rightSecLayout.setVisibility(View.VISIBLE);
    }
    /**
     * 设置右侧图片的显示样式
     * @param  l, t, r, b   margins values
     */
    public void setRightImageStyle(int l,int t,int r,int b){
    	// The -2 values are WRAP_CONTENT. These fresh params replace rightLayout's existing ones,
    	// so any RelativeLayout rules from the XML no longer apply to it.
    	RelativeLayout.LayoutParams relativePar = new RelativeLayout.LayoutParams(-2, -2);

    	relativePar.setMargins(l, t, r, b);
    	rightLayout.setLayoutParams(relativePar);
    }
    
    
    public void setRightImgClickListener(View.OnClickListener listener) {
        if(rightImage == null) {
            return;
        }
        rightImage.setOnClickListener(listener);
    }

    /**
     * Like the other text setters, this makes its whole container visible, whatever the
     * constructor flag said.
     */
    public void setRightSecText(String text){
        if(rightSecText == null || rightSecLayout == null) {
            return;
        }
        rightSecText.setVisibility(View.VISIBLE);
        rightSecText.setText(text);
        rightSecLayout.setVisibility(View.VISIBLE);
    }

    /**
     * It reads the right text view through getmTvRight, so a view swapped in by setmTvRight is the
     * one that gets updated.
     */
    public void setRightText(String text) {
    	if(getmTvRight() == null || rightLayout == null) {
            return;
    	}
    	getmTvRight().setVisibility(View.VISIBLE);
    	getmTvRight().setText(text);
    	rightLayout.setVisibility(View.VISIBLE);
    }

    public void setRightTextAndColor(String text,int color) {
        if(getmTvRight() == null || rightLayout == null) {
            return;
        }
        getmTvRight().setVisibility(View.VISIBLE);
        getmTvRight().setText(text);
        getmTvRight().setTextColor(color);
        rightLayout.setVisibility(View.VISIBLE);
    }
    
    public void setRightTextBackGround(int backGround) {
        if(getmTvRight() == null || rightLayout == null) {
            return;
        }
        getmTvRight().setVisibility(View.VISIBLE);
        getmTvRight().setBackgroundResource(backGround);
        rightLayout.setVisibility(View.VISIBLE);
    }
    
    /**
     * Unlike the setters above, this and setRightTextSize have no null check, so the right text
     * view must exist before either is called.
     */
    public void setRightTextColor(int resID) {
        getmTvRight().setTextColor(resID);
    }

    public void setRightTextSize(float size) {
    	getmTvRight().setTextSize(size);
    }

    /**
     * The title text is set without changing its own visibility, and only titleBarLayout is forced
     * visible.
     */
    public void setTitleText(String text) {
        if(titleText == null || titleBarLayout == null) {
            return;
        }
        titleText.setText(text);
        titleBarLayout.setVisibility(View.VISIBLE);
    }

    public void setTvNewCount(TextView newCountText) {
        this.newCountText = newCountText;
    }

    /**
     * Only the layout found as titleheight changes visibility, not the inflated root mviewgroup.
     */
    public void setVisibility(int visible) {
        titleLayout.setVisibility(visible);
    }

    public void setmImgLeftClose(ImageView leftCloseImage) {
        this.leftCloseImage = leftCloseImage;
    }

    public void setmTvRight(TextView mTvRight) {
        this.rightText = mTvRight;
    }

}
