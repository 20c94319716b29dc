/*
 * Shows picked photos as a horizontal row of thumbnails, each with a delete icon. addDrawable
 * loads a sized image through UploadUtil and wraps it in its own RelativeLayout with a round image
 * and a delete icon. It tags that wrapper with the image path and appends it to the row.
 * getAllDrawablePath reads the tags back in child order, and tapping a delete icon removes its
 * wrapper, so that path disappears from the list. All sizes are multiples of uiScale from
 * GlobalCache.
 */
package com.bu54.view;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bu54.R;
import com.bu54.bean.UploadImageBean;
import com.bu54.util.GlobalCache;
import com.bu54.util.UploadUtil;

import java.util.ArrayList;

public class FeedBackImageLayout extends LinearLayout {
    /**
     * All sizes are base units times uiScale. For example, with uiScale 1.5 a thumbnail is 90 px
     * and an item is 105 px.
     */
    private float uiScale;
    private RelativeLayout.LayoutParams itemParams;
    private float screenHeight;

    public FeedBackImageLayout(Context context) {
        this(context, null);
    }

    public FeedBackImageLayout(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public FeedBackImageLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout();
    }

    private void initLayout(){
        this.setOrientation(HORIZONTAL);
        uiScale= GlobalCache.getInstance().getUiHeightMultiple();
        screenHeight=GlobalCache.getInstance().getScreenHeight();
    }

    public void addDrawable(Uri uri, Activity activity){
        final UploadImageBean photoSpecifySize = UploadUtil.getPhotoSpecifySize(uri, (int) screenHeight, activity);
        final RelativeLayout itemLayout=new RelativeLayout(getContext());

        RoundImageView imageView=new RoundImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageBitmap(photoSpecifySize.getBitmap());
        itemLayout.addView(imageView);
        // addView has just given the image default RelativeLayout params, so this cast holds. The
        // same itemParams field is reused for the delete icon below.
        itemParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        itemParams.height=(int)(60*uiScale);
        itemParams.width=(int)(60*uiScale);
        // Item geometry in base units: the item is 70 and the image is 60 with top and right
        // margins of 10, so the image fills x 0 to 60 and y 10 to 70. The 20-unit delete icon,
        // aligned to the parent's right, covers x 50 to 70 and y 0 to 20, overlapping the image's
        // top-right corner.
        itemParams.setMargins(0,(int)(10*uiScale), (int)(10*uiScale),0);
        imageView.setLayoutParams(itemParams);

        ImageView imageViewDelete=new ImageView(getContext());
        itemLayout.addView(imageViewDelete);
        imageViewDelete.setImageResource(R.drawable.feedback_drawable_delete);
        itemParams = (RelativeLayout.LayoutParams) imageViewDelete.getLayoutParams();
        itemParams.height=(int)(20*uiScale);
        itemParams.width=(int)(20*uiScale);
        itemParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        imageViewDelete.setLayoutParams(itemParams);
        imageViewDelete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing the wrapper also drops its path from what getAllDrawablePath returns.
                removeView(itemLayout);
                postInvalidate();
            }
        });

        // getAllDrawablePath casts every child's tag to String, which holds for children added by
        // this method.
        itemLayout.setTag(photoSpecifySize.getPath());
        addView(itemLayout);
        LinearLayout.LayoutParams itemLinearParams= (LinearLayout.LayoutParams) itemLayout.getLayoutParams();
        itemLinearParams.width=(int)(70*uiScale);
        itemLinearParams.height=(int)(70*uiScale);
        itemLayout.setLayoutParams(itemLinearParams);
        postInvalidate();
    }

    public ArrayList<String> getAllDrawablePath(){
        ArrayList<String> list=new ArrayList<>();
        int childCount = getChildCount();
        // With no children the result is an empty list, never null.
        if (childCount>0){
            for (int i=0;i<childCount;i++){
                View childAt=getChildAt(i);
                list.add((String) childAt.getTag());
            }
        }
        return list;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // Any height mode other than EXACTLY, such as wrap_content, is pinned to one 70-unit row.
        // An exact height from the parent passes through unchanged.
        if (heightMode != MeasureSpec.EXACTLY) {
            int lineMaxHeight = (int) (70 * uiScale);
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(lineMaxHeight,
                    MeasureSpec.EXACTLY));
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
