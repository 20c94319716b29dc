/*
 * Shows a grid of virtual goods fetched from the server, lets the user tick any number of them,
 * and keeps a running price and xuedou total. Confirming posts the ticked goods as an order and
 * passes the returned order number to PayUtil. The activity and GoodAdapter share one list
 * instance, so refilling mGoodList in place is what the grid displays. The adapter's
 * position-keyed status map drives both the totals and the order contents. updateAmount writes
 * mTotalPrice and mTotalXuedou, and onClick reads them before ordering.
 */
package com.bu54.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.R;
import com.bu54.bean.PayInfo;
import com.bu54.net.BaseRequestCallback;
import com.bu54.net.HttpUtils_2;
import com.bu54.net.vo.TVirtualProductVO;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.util.ImageLoader;
import com.bu54.util.PayUtil;
import com.bu54.view.CustomActionbar;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 充值页面<br>
 *
 */
public class GetXuedouActivity extends BaseActivity implements View.OnClickListener {
    private CustomActionbar          mcustab      = new CustomActionbar();
    /**
     * The same instance is handed to GoodAdapter, so it must be cleared and refilled rather than
     * reassigned, or the adapter would keep showing the old list.
     */
    private ArrayList<TVirtualProductVO> mGoodList = new ArrayList<TVirtualProductVO>();
    
    private GridView                 mGridViewGoods;
    private GoodAdapter              mGoodAdapter;

    private TextView mTextViewTitlePay;
    private TextView mTextViewValuePay;
    private TextView mTextViewTitleXuedou;
    private TextView mTextViewValueXuedou;
    private View     mButtonOk;
    
    /**
     * Stays zero until the first checkbox change calls updateAmount, so the confirm button refuses
     * to order before any selection is made.
     */
    private int mTotalXuedou;
    private float mTotalPrice;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_get_xuedou);
        
        mcustab.init(this, this.getSupportActionBar(), 5);
        mcustab.setTitleText("虚拟商品");
        // Routes the action bar's left area to onClick, where the ab_standard_leftlay case closes
        // the screen.
        mcustab.getleftlay().setOnClickListener(this);
        
        // initViews must come before requestGoodList, because the success callback calls
        // notifyDataSetChanged on mGoodAdapter, which initViews creates.
        initViews();
        initData();
        requestGoodList();
    }
    
    @Override
    protected void onStart() {
        super.onStart();
    }
    
    private void initData() {
        
    }
    
    private void initViews() {
        mGoodAdapter = new GoodAdapter(mGoodList);
        mGridViewGoods = (GridView) findViewById(R.id.gridview_goods);
        mGridViewGoods.setAdapter(mGoodAdapter);
        
        mTextViewTitlePay = (TextView) findViewById(R.id.textview_titlepay);
        mTextViewValuePay = (TextView) findViewById(R.id.textview_valuepay);
        mTextViewTitleXuedou = (TextView) findViewById(R.id.textview_titlexuedou);
        mTextViewValueXuedou = (TextView) findViewById(R.id.textview_valuexuedou);
        
        mButtonOk = findViewById(R.id.button_ok);
        mButtonOk.setOnClickListener(this);
    }
    
    private void requestGoodList() {
        showProgressDialog();
        
        ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
        // A null result leaves the current list untouched. The progress dialog is closed in
        // onFinshed rather than onSuccess.
        HttpUtils_2.httpPost(GetXuedouActivity.this, "/xuedou/product/list", zJsonRequest, new BaseRequestCallback() {
            
            @Override
            public void onSuccess(int status, Object object) {
                if(object!=null){
                    // Unchecked cast: the result for this path is assumed to be a list of
                    // TVirtualProductVO.
                    ArrayList<TVirtualProductVO> good = (ArrayList<TVirtualProductVO>) object;
                    mGoodList.clear();
                    mGoodList.addAll(good);
                    mGoodAdapter.notifyDataSetChanged();
                }
            }
            
            @Override
            public void onError(int status, String msg) {
                super.onError(status, msg);
            }
            
            @Override
            public void onFinshed(int status, Object object) {
                super.onFinshed(status, object);
                dismissProgressDialog();
            }
        });
        
    }
    
    /**
     * Builds the order from ticked positions only. For example, with four goods and status
     * {0:true, 2:false, 3:true}, goods 0 and 3 are sent. The success result is cast to String and
     * used as the order number for payment.
     */
    private void PlaceOrder() {
        showProgressDialog();
        
        ArrayList<TVirtualProductVO> tvps = new ArrayList<>();
        for (int i = 0 ;i < mGoodList.size(); i++) {
            // A null entry means the cell was never toggled, and it is treated as unticked.
            Boolean checked = mGoodAdapter.getStatus().get(i);
            if(checked!=null && checked){
                TVirtualProductVO vo = mGoodList.get(i);
                tvps.add(vo);
            }
        }
        
        ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
        zJsonRequest.setData(tvps);
        HttpUtils_2.httpPost(GetXuedouActivity.this, "/api/user/virtual/saveorder/", zJsonRequest, new BaseRequestCallback() {
            
            @Override
            public void onSuccess(int status, Object object) {
                if(object!=null){
                    String orderNum = (String) object;
                    PayUtil.pay(GetXuedouActivity.this, orderNum);
                }
            }
            
            @Override
            public void onError(int status, String msg) {
                super.onError(status, msg);
            }
            
            @Override
            public void onFinshed(int status, Object object) {
                super.onFinshed(status, object);
                dismissProgressDialog();
            }
        });
    }

    @Override
    protected void onPaySuccess(PayInfo payInfo) {
        // After a successful payment the screen closes. A failed payment is left to the base
        // class.
        finish();
    }
    
    @Override
    protected void onPayFail() {
        super.onPayFail();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ab_standard_leftlay :
                finish();
                
                break;
                
            case R.id.button_ok :
                // Both totals must be positive. A selection whose summed price or amount is zero
                // therefore gets the toast instead of an order.
                if(mTotalPrice>0 && mTotalXuedou>0){
                    PlaceOrder();
                }else{
                    Toast.makeText(GetXuedouActivity.this, "请选择要购买的商品", Toast.LENGTH_SHORT)
                    .show();
                }
                break;
            
            default :
                break;
        }
    }
    
    class GoodAdapter extends BaseAdapter {
        /**
         * Maps a grid position to its checked state. Unticking stores false rather than removing
         * the key, so every toggled position keeps an entry.
         */
        private HashMap<Integer, Boolean> status = new HashMap<Integer, Boolean>();
        private ArrayList<TVirtualProductVO>         data;
        
        public GoodAdapter(ArrayList<TVirtualProductVO> data) {
            this.data = data;
        }

        /**
         * Returns the live map, which PlaceOrder reads directly.
         */
        public HashMap<Integer, Boolean> getStatus(){
            return status;
        }
        

        @Override
        public int getCount() {
            return data == null ? 0 : data.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Holder holder;
            // Inflates and caches child views only for a new cell. A recycled cell reuses the
            // Holder stored in its tag.
            if (convertView == null) {
                holder = new Holder();
                
                convertView = getLayoutInflater().inflate(R.layout.item_gridview_virtual_good, null);
                holder.mCheckBox = (CheckBox) convertView.findViewById(R.id.checkbox);
                holder.mImageView = (ImageView) convertView.findViewById(R.id.imageview_good);
                holder.mTextViewName = (TextView) convertView.findViewById(R.id.textview_name);
                holder.mTextViewPrice = (TextView) convertView.findViewById(R.id.textview_price);
                holder.mTextViewXuedou = (TextView) convertView.findViewById(R.id.textview_xuedou);
                
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            
            TVirtualProductVO productVO = data.get(position);
            ImageLoader.getInstance(GetXuedouActivity.this).DisplayImage(productVO.getImg_url(), holder.mImageView);
            holder.mTextViewName.setText(productVO.getName());
            holder.mTextViewPrice.setText("￥"+productVO.getPrice());
            holder.mTextViewXuedou.setText(productVO.getRemark());
            
            final CheckBox checkBox = holder.mCheckBox;
            
            // Tapping anywhere in the cell flips the checkbox, which in turn fires the
            // checked-change listener below.
            convertView.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    checkBox.setChecked(!checkBox.isChecked());
                }
            });
            
            // a recycled view must show this position's selection, not the previous one's
            holder.mCheckBox.setOnCheckedChangeListener(null);
            // Boolean.TRUE.equals treats a missing or null entry as unticked. Because the listener
            // was just removed, this call neither writes to status nor recomputes the totals.
            holder.mCheckBox.setChecked(Boolean.TRUE.equals(status.get(position)));
            
            holder.mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // position is captured per bind, so the key written always matches the row
                    // this cell currently shows.
                    status.put(position, isChecked);
                    updateAmount();
                }
            });
            
            return convertView;
        }
        
        /**
         * Recomputes both totals from scratch over every row, instead of adjusting them by the
         * toggled item. Price and amount arrive as strings and are parsed on each call, so a
         * non-numeric value throws NumberFormatException here. For example, ticked items with
         * amounts "100" and "200" give a xuedou total of 300.
         */
        protected void updateAmount() {
            float totalAmount = 0.0f;
            int xuedou = 0;
            for(int i = 0 ;i<data.size(); i++){
                Boolean checked = status.get(i);
                if(checked != null && checked){
                    TVirtualProductVO vo = data.get(i);
                    String price = vo.getPrice();
                    String amount = vo.getAmount();
                    totalAmount += Float.valueOf(price);
                    xuedou += Integer.valueOf(amount);
                }
            }
            
            // The titles are only filled in on the first update, so the labels are blank until
            // something is toggled.
            mTextViewTitlePay.setText("需支付:");
            mTextViewTitleXuedou.setText("送学豆:");
            mTextViewValuePay.setText("￥"+totalAmount);
            mTextViewValueXuedou.setText(xuedou+"");
            
            // Publishes the totals to the activity, where the confirm button's check reads them.
            mTotalPrice = totalAmount;
            mTotalXuedou = xuedou;
            
            
        }

        /**
         * Holds the cell's child views so getView avoids a findViewById lookup on each rebind.
         */
        public class Holder{
            public CheckBox mCheckBox;
            public ImageView mImageView;
            public TextView mTextViewName;
            public TextView mTextViewPrice;
            public TextView mTextViewXuedou;
        }
    }
}
