/*
 * Shows a metric/British unit choice, sends the chosen unit to the paired device through the
 * Bluetooth Parser, and on the device's acknowledgement saves it locally and reports it to the
 * server. A click only updates the images and isMetric, then calls parser.setUnit. The result
 * arrives later in bleOptionCallBack.receiveUnitCall, which reads isMetric to decide which value
 * to store. The stored "UnitSwitch" preference (0 metric, 1 British) is what onResume and a
 * rejected reply use to redraw the selection, and WeatherActivity reads the same key.
 */
package com.Galvavia.Dwear.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Galvavia.Dwear.R;
import com.Galvavia.Dwear.model.ReturnModel;
import com.Galvavia.Dwear.model.SaveCommandModel;
import com.Galvavia.Dwear.net.JsonCallback;
import com.Galvavia.Dwear.net.NetApi;
import com.peltera.bluetoothlibrary.callback.BleOptionCallBack;
import com.peltera.bluetoothlibrary.data.Parser;

import okhttp3.Call;

public class UnitActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = "UnitActivity";
	private Context context;
	
	private TextView main_title_center;
	private ImageView main_title_image_left;
	
	private RelativeLayout Metric_RelativeLayout;
	private ImageView Metric_Img;
	
	private RelativeLayout BritishSystem_RelativeLayout;
	private ImageView BritishSystem_Img;
	
	/**
	 * Request for the server log of this setting; MAC, key and description are fixed in onCreate,
	 * and only the value is filled in once the device confirms.
	 */
	private SaveCommandModel saveCommandModel;
	
	/**
	 * Pending choice between the click and the device reply; receiveUnitCall trusts this field
	 * rather than the reply to pick 0 or 1, so it must be set before parser.setUnit is called.
	 */
	private boolean isMetric = true; 
	
    private Parser parser;
    
    private SharedPreferences globalVariablesp;
    
    private ProgressDialog mProgressDialog;
    
    /**
     * Static, so it is created when the class loads and is bound to that thread's looper;
     * receiveUnitCall posts its toast through it.
     */
    private static Handler handler = new Handler();
	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.unit_view);
		context=this;
		globalVariablesp=this.getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
		// The callback field is already set here because field initialisers run before onCreate.
		parser = new Parser(context,bleOptionCallBack);
		
		saveCommandModel=new SaveCommandModel();
		// Holds an empty string when no device address was stored.
		saveCommandModel.setMac(globalVariablesp.getString("DeviceAddress",""));
		saveCommandModel.setCommandKey("CMD02");
		saveCommandModel.setCmdDesc(context.getResources().getString(R.string.Unit_Title));
		
		getView();
		
		setListener();
	}
	
	private void getView() {
		mProgressDialog=new ProgressDialog(context,ProgressDialog.THEME_HOLO_LIGHT);
		mProgressDialog.setTitle(getString(R.string.Unit_Title));

		main_title_center=(TextView)findViewById(R.id.main_title_center);
		main_title_center.setText(context.getResources().getString(R.string.Unit_Title));
		main_title_center.setVisibility(View.VISIBLE);
		main_title_image_left=(ImageView)findViewById(R.id.main_title_image_left);
		main_title_image_left.setImageResource(R.drawable.title_left);
		main_title_image_left.setVisibility(View.VISIBLE);
		
		
		Metric_RelativeLayout=(RelativeLayout)findViewById(R.id.Metric_RelativeLayout);
		Metric_Img=(ImageView)findViewById(R.id.Metric_Img);
		
		BritishSystem_RelativeLayout=(RelativeLayout)findViewById(R.id.BritishSystem_RelativeLayout);
		BritishSystem_Img=(ImageView)findViewById(R.id.BritishSystem_Img);
		
	}

	private void setListener() {
		main_title_image_left.setOnClickListener(this);
		
		Metric_RelativeLayout.setOnClickListener(this);
		BritishSystem_RelativeLayout.setOnClickListener(this);
	}
	
	/**
	 * Sends saveCommandModel to the server, so callers must set the command value first. Each
	 * dismiss in the callbacks is wrapped so a thrown exception is only printed.
	 */
	private void loadData() {
		NetApi.saveCommand(saveCommandModel, new JsonCallback<ReturnModel>() {
			@Override
			public void onFail(Call call, Exception e, int id) {
				try {
					mProgressDialog.dismiss();
				} catch (Exception e2) {
					e2.printStackTrace();
				}
				Toast.makeText(context, R.string.app_NetworkError, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onResponse(ReturnModel response, int id) {
				// State 0 counts as success; any other value shows the failure toast.
				if (response.getState()==0) {
					Toast.makeText(context, R.string.app_Success, Toast.LENGTH_SHORT).show();
				}else {
					Toast.makeText(context, R.string.app_Fail, Toast.LENGTH_SHORT).show();
				}
				try {
					mProgressDialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_title_image_left:
			this.finish();
			break;
		case R.id.Metric_RelativeLayout:
			// Closes any dialog still open from an earlier click before showing it again with the
			// saving message.
			try {
				mProgressDialog.dismiss();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			mProgressDialog.setMessage(context.getString(R.string.app_Save_Loading));
			mProgressDialog.show();
			isMetric = true;
			Metric_Img.setImageResource(R.drawable.sel_setup);
			BritishSystem_Img.setImageResource(R.drawable.nor_setup);
			
			// The first argument is 0 here and 1 in the British branch, the same values later
			// stored as UnitSwitch; the second argument is 1 in both branches.
			parser.setUnit(0,1);
			break;
		case R.id.BritishSystem_RelativeLayout:
			try {
				mProgressDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
			mProgressDialog.setMessage(context.getString(R.string.app_Save_Loading));
			mProgressDialog.show();
			isMetric = false;
			Metric_Img.setImageResource(R.drawable.nor_setup);
			BritishSystem_Img.setImageResource(R.drawable.sel_setup);
			parser.setUnit(1,1);
			break;
		default:
			break;
		}
	}
	
	BleOptionCallBack bleOptionCallBack = new BleOptionCallBack() {
		@Override
		public void receiveUnitCall(int data) {
			Log.i(TAG, "status="+data+",isMetric="+isMetric);
			// A reply of 1 is treated as accepted: the pending isMetric choice is saved with a
			// synchronous commit and sent to the server. Example: after a British click isMetric
			// is false, so UnitSwitch becomes 1 and the command value "1".
			if (data == 1) {
		    	if (isMetric) {
		    		saveCommandModel.setCmdValue("0");
					globalVariablesp.edit().putInt("UnitSwitch",0).commit();
				}else {
					saveCommandModel.setCmdValue("1");
					globalVariablesp.edit().putInt("UnitSwitch",1).commit();
				}
				loadData();
		    	// Closes the dialog without waiting for the server call started just above, whose
		    	// callbacks dismiss it again.
		    	try {
					mProgressDialog.dismiss();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
		    	// The worker thread only posts the toast to the handler, so the toast itself runs
		    	// on the handler's looper.
		    	new Thread(new Runnable() {
					@Override
					public void run() {
						handler.post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(context, R.string.app_Success, Toast.LENGTH_SHORT).show();
							}
						});
					}
				}).start();
			}else {
		    	// Any other reply rolls the images and isMetric back to the last saved unit,
		    	// defaulting to metric when nothing is saved.
		    	if (globalVariablesp.getInt("UnitSwitch", 0)==0) {
		    		isMetric = true;
					Metric_Img.setImageResource(R.drawable.sel_setup);
					BritishSystem_Img.setImageResource(R.drawable.nor_setup);
				}else {
					isMetric = false;
					Metric_Img.setImageResource(R.drawable.nor_setup);
					BritishSystem_Img.setImageResource(R.drawable.sel_setup);
				}
			}
		}
	};
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Redraws from the saved unit each time the screen returns, so a value changed elsewhere
		// is shown.
		if (globalVariablesp.getInt("UnitSwitch", 0)==0) {
    		isMetric = true;
			Metric_Img.setImageResource(R.drawable.sel_setup);
			BritishSystem_Img.setImageResource(R.drawable.nor_setup);
		}else {
			isMetric = false;
			Metric_Img.setImageResource(R.drawable.nor_setup);
			BritishSystem_Img.setImageResource(R.drawable.sel_setup);
		}
	}
	
}
