/*
 * Builds a bottom-docked dialog in which the user drills down a tree of GoodVO items fetched from
 * the server and confirms a leaf item to the MyDialogListener. The constructor inflates the views
 * and starts the request, and the dialog appears only once userGoodCallBack receives a list.
 * Tapping a list item replaces the list with that item's children and writes the item's name into
 * one of four level tabs. Clicking a tab or the rlTabChoose prompt reopens an earlier level.
 * currentShowTVid, subList and tag1 to tag4 are the shared state that ties the list, the tabs and
 * the confirm button together.
 */
package com.bu54.custom;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bu54.R;
import com.bu54.activity.BaseActivity;
import com.bu54.adapter.OnlineSelectAdapter;
import com.bu54.net.BaseRequestCallback;
import com.bu54.net.HttpUtils_2;
import com.bu54.net.vo.GoodVO;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.util.ToastUtils;
import com.bu54.util.Util;
import com.bu54.view.CustomDialog;

import java.util.ArrayList;
import java.util.List;

public class MyChooseSubjectDialog implements View.OnClickListener{

    BaseActivity mContext;
    private Object ojbect; 
    public MyDialogListener mDLListener;
    CustomDialog dialog;
    private TextView tvCancle,tvConfirm,tvBottomCancle,tvTitle;
    private LinearLayout view,llCustom;
    private RelativeLayout tvTopLayout;
    private String fromType;
    

    /**
     * Building the object also starts the network request, so creating an instance is enough to
     * have the dialog appear when the list arrives; no separate show call is made.
     */
    public MyChooseSubjectDialog(BaseActivity mContext, MyDialogListener listener,String fromType) {
        super();
        this.mContext = mContext;
        this.fromType=fromType;
        setMyDLListener(listener);
        initView();
    }
    
    public MyChooseSubjectDialog(BaseActivity mContext, MyDialogListener listener) {
        super();
        this.mContext = mContext;
        setMyDLListener(listener);
        initView();
    }
    
    /**
     * Closes the dialog and drops the reference; the null check makes a second call, such as a
     * cancel after confirm, do nothing.
     */
    private void cancleD(){
        if(dialog!=null){
            dialog.cancel();
            dialog.dismiss();
            dialog=null;
        }
    }
    
    
    private RelativeLayout rlTabChoose;
    TextView tv1;
    private TextView tv2,tv3,tv4,tvChoose;
    ArrayList<GoodVO> subList = new ArrayList<GoodVO>();
    ListView myListView;
    GoodVO mGood;
    private ArrayList<TextView> tList = new ArrayList<TextView>();
    /**
     * Index into tList of the tab that the next chosen item is written to. It advances only when
     * the chosen item has children, so picking leaves one after another keeps overwriting the same
     * tab.
     */
    private int currentShowTVid=0;
    /**
     * True while the goods request is in flight; requestUserGood skips a second request until
     * onFinshed clears the flag.
     */
    boolean isLoding=false;
    private AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            // position indexes subList, which is always the list last handed to the adapter, so
            // the item matches the row tapped.
            mGood = subList.get(position);
            initListViewData(mGood,true); 
        }
    };
    
    /**
     * Lists mGood's children and shows rlTabChoose when it has children; for a leaf it sets
     * rlTabChoose INVISIBLE, the state onClick requires before confirming. flag is true only for
     * list taps, which also rewrite the tabs; tab clicks pass false to redisplay a level without
     * touching the tab row. Example: tapping leaf B at level 1 leaves the list on B's siblings,
     * hides rlTabChoose and writes B into tab index 1.
     */
    final void initListViewData(GoodVO mGood ,boolean flag) {
        if(mGood.getChildren() !=null){
            subList =(ArrayList<GoodVO>) mGood.getChildren(); 
            updateTabUi=true;
            if(flag)rlTabChoose.setVisibility(View.VISIBLE);
            mAdapter.setList(subList);
            myListView.setSelection(0);
        }
        else{
            updateTabUi=false;
            rlTabChoose.setVisibility(View.INVISIBLE);
        }
        
        if(flag)showGoneTextView(currentShowTVid,mGood,updateTabUi);
    }

    /**
     * Docks the dialog at the bottom of the screen at full display width, with the fade animation,
     * and lets an outside touch close it. initVolue runs before create, so the level tabs and list
     * are already inside the content view.
     */
    private void initView(){
      CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
      view = (LinearLayout) View.inflate(mContext,R.layout.activity_common_selectdialog, null);
      tvTitle = (TextView) view.findViewById(R.id.tvTitle);
      tvCancle = (TextView) view.findViewById(R.id.tvCancle);
      tvConfirm = (TextView) view.findViewById(R.id.tvConfirm);
      tvBottomCancle = (TextView) view.findViewById(R.id.tvBottomCancle);
      tvTopLayout = (RelativeLayout) view.findViewById(R.id.tvTopLayout);
      llCustom = (LinearLayout) view.findViewById(R.id.llCustom);
      tvCancle.setOnClickListener(this);
      tvConfirm.setOnClickListener(this);
      tvBottomCancle.setOnClickListener(this);
      initVolue();
      builder.setContentView(view);
      dialog = builder.create();
      Window dialogWindow = dialog.getWindow();
      dialogWindow.setWindowAnimations(R.style.dialog_anim_fade);
      dialogWindow.setGravity(Gravity.BOTTOM);
      Display display = mContext.getWindowManager().getDefaultDisplay();
      WindowManager.LayoutParams lp = dialogWindow.getAttributes();  //获取对话框当前的参数值//
      lp.width = display.getWidth(); //宽度//
      dialogWindow.setAttributes(lp);
      dialog.setCanceledOnTouchOutside(true);
    }
    
    
    @SuppressLint("ResourceAsColor") 
    private void initVolue() {
        tvTopLayout.setVisibility(View.VISIBLE);
        tvBottomCancle.setVisibility(View.GONE);
        LinearLayout mTopLayout = (LinearLayout) View.inflate(mContext,R.layout.custom_selectdialog, null);
        tv1=(TextView) mTopLayout.findViewById(R.id.tv1);
        tv2=(TextView) mTopLayout.findViewById(R.id.tv2);
        tv3=(TextView) mTopLayout.findViewById(R.id.tv3);
        tv4=(TextView) mTopLayout.findViewById(R.id.tv4);   
        rlTabChoose =   (RelativeLayout) mTopLayout.findViewById(R.id.rlTabChoose);
        tvChoose=(TextView) mTopLayout.findViewById(R.id.tvChoose);   
        requestUserGood();     
        setLineWidth(mTopLayout.findViewById(R.id.view));
        tv1.setOnClickListener(this);
        tv2.setOnClickListener(this);
        tv3.setOnClickListener(this);
        tv4.setOnClickListener(this);   
        rlTabChoose.setOnClickListener(this); 
        tList.add(tv1);
        tList.add(tv2);
        tList.add(tv3);
        tList.add(tv4);
        myListView = (ListView) mTopLayout.findViewById(R.id.listView);    
        tvTitle.setText("请选择类型");
        myListView.setOnItemClickListener(itemListener);
        llCustom.addView(mTopLayout);
    }
   
    OnlineSelectAdapter mAdapter;
    /**
     * The top-level list is kept twice: as tv1's tag, so a tv1 click can restore it, and copied
     * into subList for the adapter. A result that isn't a List leaves the dialog unshown, while
     * onFinshed still dismisses the progress dialog and clears isLoding.
     */
    private final BaseRequestCallback userGoodCallBack = new BaseRequestCallback() {
        @SuppressWarnings("unchecked")
        @Override
        public void onSuccess(int requestId, Object result) {
            if (result != null && result instanceof List) {
                ArrayList<GoodVO> myList = (ArrayList<GoodVO>) result;
                tv1.setTag(myList);
                subList.addAll(myList); 
                mAdapter = new OnlineSelectAdapter(mContext, subList);
                myListView.setAdapter(mAdapter);
                dialog.show();
            } 
        }

        @Override
        public void onFinshed(int requestId, Object result) {
            super.onFinshed(requestId, result);
            mContext.dismissProgressDialog();
            isLoding=false;
        }
    };
    
    /**
     * Posts a default ZJsonRequest to auth/good/list on the CMS server with userGoodCallBack as
     * the receiver, showing the activity's progress dialog in the meantime.
     */
    private void requestUserGood(){
        if(!isLoding){
            isLoding=true;
            mContext.showProgressDialog();
            ZJsonRequest request = ZJsonRequest.getDefault();
            request.setObjId("String");
            HttpUtils_2.httpPost(mContext,"auth/good/list", HttpUtils_2.SERVER_ADDRESS_CMS, request, userGoodCallBack);
        }
    }
    
    /**
     * Sizes the underline view to the measured width of the prompt string as drawn with tvChoose's
     * paint. The width is rounded by adding 0.5 before truncating, so 41.6 px gives 42. The line
     * is 1 dp high, sits 10 dp from the left and is pinned to the parent's bottom.
     */
    private void setLineWidth(View view){
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(0, Util.dip2px(mContext, 1)); 
        params.width = (int)(getTextWidth(tvChoose,"请选择")+ 0.5);
        params.setMargins(Util.dip2px(mContext, 10), 0, 0, 0);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        view.setLayoutParams(params); 
    }
    
    // remembers the chosen item of each level; choosing a level clears the deeper ones
    private GoodVO tag1,tag2,tag3,tag4;
    /**
     * An index outside 0 to 3 changes nothing.
     */
    private void setTagArra(int index,GoodVO mGoodVO){
        switch (index) {
        case 0:
            tag1=mGoodVO;
            tag2=tag3=tag4=null;
            break;
        case 1:
            tag2=mGoodVO;
            tag3=tag4=null;
            break;
        case 2:
            tag3=mGoodVO;
            tag4=null;
            break;
        case 3:
            tag4=mGoodVO;
            break;
        default:
            break;
        }
    }
     
    private boolean updateTabUi=true;
    /**
     * Hides the tab at index and every deeper tab, then shows index with good's name, so the row
     * always ends at the newest choice. Example: with four tabs shown, choosing at index 1 leaves
     * tabs 0 and 1. The rlTabChoose tag keeps good so that a click there can list its children
     * again.
     */
    private void showGoneTextView(int index, GoodVO good,boolean flag) { 
        for (int i = index; i < tList.size(); i++) {
            tList.get(i).setVisibility(View.GONE);
        }
        TextView mText = tList.get(index);
        mText.setText(good.getGoodName()); 
        mText.setVisibility(View.VISIBLE); 
        setTagArra(index,good);
        if(flag){
            currentShowTVid++;
        }
        rlTabChoose.setTag(good);
        }
    
    /**
     * Returns the pixel width of the string's bounding box as the view's current Paint would draw
     * it.
     */
    public float getTextWidth(TextView mView,String mString) {
        Rect bounds = new Rect();   
        mView.getPaint().getTextBounds(mString, 0, mString.length(), bounds);    
        return bounds.width();
    }
    
    
    @Override
    public void onClick(View v) {  
        switch (v.getId()) {
        case R.id.tvCancle:
        case R.id.tvBottomCancle:
            cancleD();
            break;
        case R.id.tvConfirm: 
        // only an item without children may be confirmed
        if(4!=rlTabChoose.getVisibility()){
            ToastUtils.show(mContext, "请继续选择");
            return;
        }
          // The tags are checked from shallow to deep so that the deepest set level wins; because
          // setTagArra clears deeper levels, that is the item picked last.
          GoodVO mGoodVO=null; 
          if(null!=tag1){
              mGoodVO=tag1;
          }     
          if(null!=tag2){
              mGoodVO=tag2;
          }
          if(null!=tag3){
              mGoodVO=tag3;
          } 
          if(null!=tag4){
              mGoodVO=tag4;
          }
         
          mDLListener.changeSubject(mGoodVO);
          
          cancleD();
            break; 
        case R.id.tv1:
            // tv1's tag holds the top-level list from the response. Resetting currentShowTVid to 0
            // makes the next tap rewrite the first tab and hide the rest.
            currentShowTVid = 0;
            subList=(ArrayList<GoodVO>) tv1.getTag(); 
            mAdapter.setList(subList); 
            break;
        case R.id.tv2:
            // tv2 to tv4 reopen the children of the item chosen one level up. With flag false the
            // tab row stays as it is until a new item is tapped.
            currentShowTVid = 1;
            initListViewData(tag1,false); 
            break;
        case R.id.tv3:
            currentShowTVid = 2;
            initListViewData(tag2,false); 
            break;    
        case R.id.tv4:
            currentShowTVid = 3;
            initListViewData(tag3,false); 
            break;
        case R.id.rlTabChoose:  
            // Points currentShowTVid at the tab after the highest one that is still visible.
            for(int i=0;i<tList.size();i++){
                if(tList.get(i).getVisibility()==View.VISIBLE){
                    currentShowTVid = i+1;
                }
            }
            // Example: with tabs 0 and 1 visible, currentShowTVid becomes 2, and the list shows
            // the children of the item in rlTabChoose's tag, which is the last one chosen.
            initListViewData((GoodVO) rlTabChoose.getTag(),false); 
            break;
        default:
            break;
        }     
    }
    
    public void setData(Object mObject) {
        this.ojbect = mObject;
    }
    
    public void setMyDLListener(MyDialogListener mDLListener) {
        this.mDLListener = mDLListener;
    }
     
}
