/*
 * Lets the user pick the weather city either by typing it or through Baidu location. It then
 * fetches the current weather for that city over HTTP and pushes the city and readings to the
 * device through the Bluetooth Parser. The mode ("0" manual, "1" automatic) and the city name live
 * in the "globalvariable" preferences and are also sent to the server as bak1/bak2 of
 * updateUserInfoRequestModel. setView switches between modes and needs mLocationClient and the
 * views, so onCreate runs initLocation and getView first. The location listener supplies cityName
 * in automatic mode and the input dialog does in manual mode; both paths end in getDataAsync.
 */
package com.Galvavia.Dwear.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Galvavia.Dwear.R;
import com.Galvavia.Dwear.model.ReturnModel;
import com.Galvavia.Dwear.model.UpdateUserInfoRequestModel;
import com.Galvavia.Dwear.model.WeatherBean;
import com.Galvavia.Dwear.net.JsonCallback;
import com.Galvavia.Dwear.net.NetApi;
import com.Galvavia.Dwear.util.ScreenUtils;
import com.Galvavia.Dwear.util.ToolsClass;
import com.Galvavia.Dwear.util.ValidateUtils;
import com.Galvavia.Dwear.view.CustomInputDialog;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.Gson;
import com.peltera.bluetoothlibrary.callback.BleOptionCallBack;
import com.peltera.bluetoothlibrary.data.Parser;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class WeatherActivity extends BaseActivity implements View.OnClickListener{
	private static final String TAG = "WeatherActivity";
	private Context context;
	
	private TextView main_title_center;
	private ImageView main_title_image_left;
	
	private CustomInputDialog inputDialog;
	private EditText editText;
    
	private CheckBox Manually_CheckBox;
	private LinearLayout Weather_City_LinearLayout;
	private TextView Weather_City_Tv;
	private CheckBox Automatic_CheckBox;
	
    /**
     * While false, the checkbox listeners ignore changes, so setChecked calls made by code do not
     * re-enter setView.
     */
    private Boolean isChange = true;
    private Parser parser;
    private SharedPreferences globalVariablesp;
    private WeatherBean mWeatherBean;
	private UpdateUserInfoRequestModel updateUserInfoRequestModel;
	
    // 声明定位回调监听器
    public LocationClient mLocationClient = null;
    public BDLocationListener myListener = new MyLocationListener();

    /**
     * Shared by the location listener, the city dialog and getDataAsync; setCity sends this field
     * to the device, not the city name found in the weather reply.
     */
    private String cityName;
    /**
     * Rebuilt on every getDataAsync call.
     */
    private String ENDPOINT = "";
    
    private ProgressDialog progressDialog;
    
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weather_view);
		context=this;
		globalVariablesp=getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
        parser = new Parser(context,bleOptionCallBack);
		
		updateUserInfoRequestModel=new UpdateUserInfoRequestModel();
		updateUserInfoRequestModel.setUserID(globalVariablesp.getInt("UserId", 0));
		updateUserInfoRequestModel.setUserName(globalVariablesp.getString("NickName",""));
		updateUserInfoRequestModel.setBirthday(globalVariablesp.getString("Birthday",""));
		// Sex, height and weight are stored as strings; Integer.parseInt throws
		// NumberFormatException and aborts onCreate if any of them is not numeric.
		updateUserInfoRequestModel.setGender(Integer.parseInt(globalVariablesp.getString("Sex","1")));
		updateUserInfoRequestModel.setHeight(Integer.parseInt(globalVariablesp.getString("Height","170")));
		updateUserInfoRequestModel.setWeight(Integer.parseInt(globalVariablesp.getString("Weight","50")));
		
		initLocation();
		getView();
		setListener();
		// Restores the saved mode, defaulting to automatic; this also sends the profile to the
		// server and, in automatic mode, starts location.
		setView(globalVariablesp.getString("CityWeatherType", "1"));
	}
	
	private void getView() {
		progressDialog=new ProgressDialog(context);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(context.getResources().getString(R.string.app_loading));
		progressDialog.setCancelable(true);
		
		main_title_center=(TextView)findViewById(R.id.main_title_center);
		main_title_center.setText(context.getResources().getString(R.string.Weather_Title));
		main_title_center.setVisibility(View.VISIBLE);
		main_title_image_left=(ImageView)findViewById(R.id.main_title_image_left);
		main_title_image_left.setImageResource(R.drawable.title_left);
		main_title_image_left.setVisibility(View.VISIBLE);
		
		Manually_CheckBox=(CheckBox)findViewById(R.id.Manually_CheckBox);
		Manually_CheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		    	// Unchecking the box that is already selected is undone by checking it again with
		    	// isChange off, so a click on the selected option leaves it selected and the user
		    	// switches only by ticking the other box.
		    	if (isChange) {
					if (isChecked) {
						setView("0");
					}else {
						isChange=false;
						Manually_CheckBox.setChecked(true);
						isChange=true;
					}
				}
			}
		});
		
		Weather_City_LinearLayout=(LinearLayout)findViewById(R.id.Weather_City_LinearLayout);
		Weather_City_Tv=(TextView)findViewById(R.id.Weather_City_Tv);
		
		Automatic_CheckBox=(CheckBox)findViewById(R.id.Automatic_CheckBox);
		Automatic_CheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChange) {
					if (isChecked) {
						// The spinner shown here is closed by the location listener or by the
						// weather request, not by setView.
						progressDialog.show();
						setView("1");
					}else {
						isChange=false;
						Automatic_CheckBox.setChecked(true);
						isChange=true;
					}
				}
			}
		});
	}
	
	/**
	 * Both boxes are cleared first so that only the matching one ends up checked, and isChange
	 * stays off so none of these calls reach the listeners. An unknown value leaves both boxes
	 * unchecked but is still saved.
	 */
	public void setView(String data) {
		isChange=false;
    	Manually_CheckBox.setChecked(false);
    	Automatic_CheckBox.setChecked(false);
    	switch (data) {
		case "0":
			Manually_CheckBox.setChecked(true);
			Weather_City_LinearLayout.setVisibility(View.VISIBLE);
			Weather_City_Tv.setText(globalVariablesp.getString("CityWeatherName", ""));
			
			// Manual mode stops location updates so a later fix cannot overwrite the typed city.
			mLocationClient.unRegisterLocationListener(myListener);
			mLocationClient.stop();
			updateUserInfoRequestModel.setBak1("0");
			updateUserInfoRequestModel.setBak2(globalVariablesp.getString("CityWeatherName", ""));
			// The server is told about manual mode only once a city name has been stored.
			if (!"".equals(globalVariablesp.getString("CityWeatherName", ""))) {
				updateData();
			}
			
			break;
		case "1":
			Automatic_CheckBox.setChecked(true);
			Weather_City_LinearLayout.setVisibility(View.GONE);
			
			// Automatic mode reports mode 1 at once; the city arrives later through
			// MyLocationListener, which stops the client after its first non-null city.
			mLocationClient.registerLocationListener(myListener);
			mLocationClient.start();
			
			updateUserInfoRequestModel.setBak1("1");
			updateData();
			break;
		default:
			break;
		}
		isChange=true;
		// commit writes synchronously, so the mode is on disk before the method returns.
		globalVariablesp.edit().putString("CityWeatherType", data).commit();
	}
	
	private void setListener() {
		main_title_image_left.setOnClickListener(this);
		Weather_City_LinearLayout.setOnClickListener(this);
	}
	
	private void initLocation(){
		mLocationClient = new LocationClient(context);
	    //声明LocationClientOption对象
	    LocationClientOption option = new LocationClientOption();
	    // Requests repeat every 3600000 ms (one hour) and each times out after 10000 ms (ten
	    // seconds); address output is enabled because the listener reads the city and country.
	    option.setOpenGps(true);
	    //设置返回经纬度坐标类型
	    option.setCoorType("bd09ll");
	    //设置发起定位请求的间隔，单位ms
	    option.setScanSpan(3600000);
	    //设置定位请求超时时间，单位为毫秒
	    option.setTimeOut(10000);
	    option.setIsNeedAddress(true);
	    option.setOpenGps(true);
	    //设置是否当GPS有效时按照1S/1次频率输出GPS结果
	    option.setLocationNotify(false);
	    //设置是否需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到
	    option.setIsNeedLocationDescribe(false);
	    //设置是否需要POI结果，可以在BDLocation.getPoiList里得到
	    option.setIsNeedLocationPoiList(false);
	    option.setIgnoreKillProcess(false);
	    option.setNeedDeviceDirect(true);
	    //设置定位优先级
	    option.setPriority(1);
	    // The options take effect only through setLocOption; the client is not started until
	    // setView selects automatic mode.
	    mLocationClient.setLocOption(option);
	}
	
	/**
	 * Both callbacks are empty, so a failed profile update is neither retried nor shown.
	 */
	private void updateData() {
		NetApi.updateUserInfo(updateUserInfoRequestModel, new JsonCallback<ReturnModel>() {
			@Override
			public void onFail(Call call, Exception e, int id) {
			}

			@Override
			public void onResponse(ReturnModel response, int id) {
			}
			
		});
	}
	
	/**
	 * Builds the weather query for a city, fetches it asynchronously with OkHttp and, on success,
	 * sends the city and weather to the device; OkHttp runs these callbacks off the main thread.
	 */
	private void getDataAsync(String queryCity) {
		Gson gson=new Gson();
		 // The base URL can be overridden with the system property "dwear.weather"; otherwise the
		 // default host is used. Only spaces in the city are encoded, so "New York" becomes
		 // "New%20York".
		 ENDPOINT = System.getProperty("dwear.weather", "https://query.yahooapis.com") + "/v1/public/yql?q=select%20*%20from%20weather.forecast%20where%20woeid%20in%20(select%20woeid%20from%20geo.places(1)%20where%20text%3D%22{0}%2C%20cn%22)&format=json";
		// {0} is replaced by the city name with spaces encoded
		ENDPOINT = ENDPOINT.replace("{0}", queryCity.replace(" ", "%20"));
		Log.i(TAG, "ENDPOINT---" + ENDPOINT);
		OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(ENDPOINT).build();
        client.newCall(request).enqueue(new okhttp3.Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				progressDialog.dismiss();
				Log.i(TAG, "出错了="+e.getMessage());
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				if (response.isSuccessful()) {
					Log.i(TAG, "获取数据成功了");
					try {
						// A failure anywhere in the chain below, such as a missing node, an empty
						// forecast list or a non-integer temperature, is caught and only printed,
						// and the dialog is still closed afterwards.
						mWeatherBean=gson.fromJson(response.body().string(), WeatherBean.class);
				        if (mWeatherBean!=null) {
				        	if (mWeatherBean.getQuery().getResults()!=null) {
				                WeatherBean.QueryBean.ResultsBean resultsBean = mWeatherBean.getQuery().getResults();
				                // The first forecast entry supplies the low and high values.
				                WeatherBean.QueryBean.ResultsBean.ChannelBean.ItemBean.ForecastBean weatherDataBean = resultsBean.getChannel().getItem().getForecast().get(0);
				                final String city = resultsBean.getChannel().getLocation().getCity();
				                final String lastDate = resultsBean.getChannel().getLastBuildDate();
				                final int temp = Integer.parseInt(resultsBean.getChannel().getItem().getCondition().getTemp());
				                final int weatherCode = new ToolsClass().getWeatherCode(resultsBean.getChannel().getItem().getCondition().getText(),context);
				                final int low = Integer.parseInt(weatherDataBean.getLow());
				                final int high = Integer.parseInt(weatherDataBean.getHigh());
				                Log.i(TAG, "cityName="+cityName+",city="+city+",lastDate="+lastDate+",temp="+temp+",weatherCode="+weatherCode+",low="+low+",high="+high);
				                
    	                		// The city goes to the device first, and the weather follows 500
    	                		// ms later on a Timer thread.
    	                		parser.setCity(cityName);
				                
				                new Timer().schedule(new TimerTask() {
									@Override
									public void run() {
										Log.i(TAG, "UnitSwitch="+globalVariablesp.getInt("UnitSwitch", 0));
										// With UnitSwitch 0 (metric), each temperature passes
										// through ToolsClass.ConvertUnit with mode 0 and unit flag
										// 0 is sent; otherwise the raw values go out with flag 1.
										// In both branches the time from getCreateTime is divided
										// by 1000 before sending.
										if (globalVariablesp.getInt("UnitSwitch", 0)==0) {
											parser.setWeather(new ToolsClass().getCreateTime(lastDate,context)/1000, ToolsClass.ConvertUnit(temp, 0), ToolsClass.ConvertUnit(high, 0), ToolsClass.ConvertUnit(low, 0), 0, weatherCode);
										}else {
											parser.setWeather(new ToolsClass().getCreateTime(lastDate,context)/1000, temp, high, low, 1, weatherCode);
										}
									}
				                }, 500);
				        	}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						progressDialog.dismiss();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					// An unsuccessful HTTP status only closes the dialog.
					progressDialog.dismiss();
				}
			}
		});
	}
	
	/**
	 * Handles location fixes in automatic mode. A null city keeps the client running and only
	 * closes the spinner; the first non-null city is stored, used for a weather fetch, and ends
	 * location updates.
	 */
	public class MyLocationListener implements BDLocationListener {
	    @Override
	    public void onReceiveLocation(BDLocation location) {
	    	Log.i(TAG, "cityName="+location.getCity());
	    	cityName = location.getCity();
	    	if (cityName!=null) {
	    		// A country other than "中国" with a city code other than "0" marks the location as
	    		// outside China; every other case, including code "0", stores true.
	    		if (!"中国".equals(location.getCountry()) && !location.getCityCode().equals("0")) {
	    			globalVariablesp.edit().putBoolean("IsLocationChina", false).commit();
	    			
				}else {
					globalVariablesp.edit().putBoolean("IsLocationChina", true).commit();
				}
	    		cityName = location.getCity();
	    		if (cityName!=null) {
					globalVariablesp.edit().putString("CityWeatherName", cityName).commit();
					getDataAsync(cityName);
	    		}
	    		// Listening ends after one usable city; a new fix needs setView("1") again, either
	    		// from the checkbox or from the next onCreate.
	    		mLocationClient.unRegisterLocationListener(myListener);
	    		mLocationClient.stop();
			}else {
				progressDialog.dismiss();
			}
	    }
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_title_image_left:
			this.finish();
			break;
			
		// Opens a text dialog prefilled with the current city. Confirming stores the city,
		// switches the server record to manual mode and fetches weather for it.
		case R.id.Weather_City_LinearLayout:
			inputDialog = new CustomInputDialog(this);
		    inputDialog.setDialogTitle(getResources().getString(
			    R.string.Weather_CityName));
		    inputDialog.setUnit("");
		    inputDialog.getUnitView().setVisibility(View.GONE);
		    editText = inputDialog.getEditText();
		    editText.setHint(R.string.Weather_CityName);
		    editText.setInputType(InputType.TYPE_CLASS_TEXT
		    	| InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
		    if (!Weather_City_Tv.getText().toString().equals("")) {
		    	editText.setText(Weather_City_Tv.getText());
		    	editText.requestFocus();
			}else {
				editText.clearFocus();
			}
		    // The hint is removed once the field gains focus.
		    editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			    @Override
			    public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
				    editText.setHint("");
				}
			    }
		    });
		    inputDialog.setOnNegativeListener(new View.OnClickListener() {
			    @Override
			    public void onClick(View v) {
					inputDialog.dismiss();
			    }
		    });
		    inputDialog.setOnPositiveListener(new View.OnClickListener() {
			    @Override
			    public void onClick(View v) {
			    	cityName = editText.getText().toString();
					// Input rejected by ValidateUtils.compileExChar leaves the dialog open with
					// nothing saved.
					if (ValidateUtils.compileExChar(WeatherActivity.this,cityName)) {
					    Weather_City_Tv.setText(cityName);
					    globalVariablesp.edit().putString("CityWeatherName", cityName).commit();
					    updateUserInfoRequestModel.setBak1("0");
					    updateUserInfoRequestModel.setBak2(globalVariablesp.getString("CityWeatherName", ""));
					    updateData();
					    getDataAsync(cityName);
					    inputDialog.dismiss();
					}
			    }
		    });
		    inputDialog.show();
		    inputDialog.setCanceledOnTouchOutside(false);
		    if (inputDialog != null) {
				WindowManager.LayoutParams params = inputDialog
					.getWindow().getAttributes();
				// The dialog width is set to the screen width minus 80 after the dialog is shown.
				params.width = ScreenUtils.getScreenWidth(this) - 80;
				inputDialog.getWindow().setAttributes(params);
		    }
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * Overrides nothing, so device replies get no handling here beyond what BleOptionCallBack
	 * itself does.
	 */
	BleOptionCallBack bleOptionCallBack = new BleOptionCallBack() {
		
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Location may still be running in automatic mode when no fix has come yet.
		mLocationClient.unRegisterLocationListener(myListener);
		mLocationClient.stop();
	}
}
