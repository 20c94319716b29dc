/*
 * Screen titled "资格认证信息" that, on creation, posts a getCertStatus JSON request carrying the
 * session token and reports the result through a Handler. The HTTP callback packs the raw response
 * into a Bundle under a key: "1002" for a non-200 status and "1003" when the body's status is
 * "ok". mHandler maps each key to an action, such as a toast, or parsing a "data" array of
 * certificate entries for key "1000".
 */
package com.bu54;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.bu54.handler.IHttpCallback;
import com.bu54.util.GlobalCache;
import com.bu54.net.HttpUtils_2;
import com.bu54.util.LogUtil;
import com.bu54.view.CustomActionbar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AttachQualificationActivity extends BaseActivity implements View.OnClickListener{
	private CustomActionbar mcustab = new CustomActionbar();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.attach_qualification);
		initView();
		initValue();
	}
	 
	private void initView() {
		
	}
	
	private void initValue(){
		// The left slot of the action bar acts as the back button handled in onClick.
		mcustab.init(this, getSupportActionBar(), 5);
		mcustab.setTitleText("资格认证信息");
		mcustab.getleftlay().setOnClickListener(this);
		
		// The request is sent once, from onCreate.
		requestHttpForAttach();
	}
	
	@Override
    protected void onResume() {
    	super.onResume();
    }
    
    @Override
    protected void onPause() {
    	super.onPause();
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    }


	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.ab_standard_leftlay:
			this.finish();
			break;
		}
	}
	
/**
 * A Handler created with no Looper binds to the thread that constructs the activity, the main
 * thread, so the toasts triggered from the HTTP callback run on the UI thread.
 */
private Handler mHandler = new Handler() {
        
        @Override
        public void handleMessage(Message msg) {
            Bundle b = msg.getData();
            String key = b.getString("key");
            String data = b.getString("data");
            // For "1000" the payload's "data" field is read as a string and parsed as a JSON
            // array; entries without cert_type are skipped, and parse errors are only logged.
            if("1000".equals(key)){
            	try {
					JSONObject jo = new JSONObject(data);
					JSONArray jo_array = new JSONArray(jo.getString("data"));
					for(int i=0;i<jo_array.length();i++){
						JSONObject jo2 =  jo_array.getJSONObject(i);
						if(jo2.has("cert_type")){
							if("teachercertpicpath".equals(jo2.getString("cert_type"))){
							}
							if("teachercertpicpath".equals(jo2.getString("cert_type"))){
							}
							if("teachercertpicpath".equals(jo2.getString("cert_type"))){
							}
							if("teachercertpicpath".equals(jo2.getString("cert_type"))){
							}
						}
					}
				} catch (JSONException e) {
					LogUtil.e(e.getMessage());
				}
            }else if("1001".equals(key)){
            	
            }else if("1002".equals(key)){
            	Toast.makeText(AttachQualificationActivity.this, "collect fail", Toast.LENGTH_LONG).show();
            }else if("1003".equals(key)){
            	Toast.makeText(AttachQualificationActivity.this, "collect success", Toast.LENGTH_LONG).show();
            }
            super.handleMessage(msg);
        }
    };
    
    public void requestHttpForAttach(){
    	try {
    		String httpUrl = "ubus/services/PerformJsonRequest";
    		JSONObject jo = new JSONObject();
			// On a fresh object accumulate acts like put, producing
			// {"method":"getCertStatus","token":...}.
			jo.accumulate("method", "getCertStatus");
			jo.accumulate("token", GlobalCache.getInstance().getToken());
			HttpUtils_2.postAndParse2(AttachQualificationActivity.this, httpUrl, jo.toString(), new IHttpCallback() {
				
				@Override
				public void httpCallback(int status, String data) {
					LogUtil.d("attachqualification====status:"+status+","+data);
					Bundle b = new Bundle();
					// obtainMessage ties the message to mHandler, so sendToTarget delivers it
					// there.
					Message m = mHandler.obtainMessage();
					// Any non-200 status reports key "1002" with the raw body.
					if(status != 200){
						b.putString("data", data);
						b.putString("key", "1002");
						m.setData(b);
						m.sendToTarget();
					}else{
						try {
							JSONObject re_jo = new JSONObject(data);
							// Only a body whose status equals "ok" sends a message; other bodies
							// or unparsable JSON send nothing, so the screen shows no feedback.
							if(re_jo.has("status") && re_jo.get("status").equals("ok")){
								b.putString("data", data);
								b.putString("key", "1003");
								m.setData(b);
								m.sendToTarget();
							}
						} catch (JSONException e) {
							LogUtil.e(e.getMessage());
						}
					}
				}
			});
		} catch (Exception e) {
			// Errors while building or sending the request are only logged.
			Log.i(getClass().getName(), e.getMessage());
		}
    }

}
