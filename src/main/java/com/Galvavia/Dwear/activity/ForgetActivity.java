/*
 * Runs a password-reset screen: the user enters an email, requests a verification code, then types
 * a new password twice along with the code. onClick validates the fields and fills either
 * sendCodeRequestModel or recoverPasswordRequestModel before calling the matching NetApi request.
 * Both requests show the shared mProgressDialog and dismiss it in their callbacks. A successful
 * code request starts a countdown runnable on handler, which reads and rewrites the second field
 * until it reaches zero. A successful reset closes the activity.
 */
package com.Galvavia.Dwear.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Galvavia.Dwear.R;
import com.Galvavia.Dwear.model.RecoverPasswordRequestModel;
import com.Galvavia.Dwear.model.ReturnModel;
import com.Galvavia.Dwear.model.SendCodeRequestModel;
import com.Galvavia.Dwear.net.JsonCallback;
import com.Galvavia.Dwear.net.NetApi;
import com.Galvavia.Dwear.util.ValidateUtils;

import okhttp3.Call;

/**
 * 忘记密码
 */
public class ForgetActivity extends BaseActivity implements View.OnClickListener {
	private Context context;
	private TextView main_title_center;
	private ImageView main_title_image_left;
	private EditText UserName_Et;
	private EditText VerificationCode_Et;
	private TextView GetVerificationCode_Tv;
	private EditText Password_Et;
	private EditText ConfirmPassword_Et;
	private CheckBox Password_CheckBox;
	private CheckBox ConfirmPassword_CheckBox;
	private LinearLayout Forget_LinearLayout;
	private SharedPreferences globalVariablesp;
	/**
	 * Created once in onCreate and reused: each submit overwrites email, password and code before
	 * the request is sent.
	 */
	private RecoverPasswordRequestModel recoverPasswordRequestModel;
	private SendCodeRequestModel sendCodeRequestModel;
	private ProgressDialog mProgressDialog;
	private static final String TAG = "ForgetActivity";
	/**
	 * Delay in milliseconds between countdown ticks, and before the first tick.
	 */
	private int TIME =1000;
	/**
	 * Remaining countdown value, shared between the runnable and nothing else; reset to 60 when it
	 * reaches zero.
	 */
	private int second = 60;
	/**
	 * Created at field initialisation, so it posts to the thread that constructs the activity, the
	 * main thread, where the runnable can touch views.
	 */
	Handler handler = new Handler();
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget_view);
		// Toasts, dialogs and resource lookups in the callbacks below use this reference rather
		// than an outer "this".
		context = this;
		// The models must exist before setListener, since a click can fill them at any time
		// afterwards.
		recoverPasswordRequestModel = new RecoverPasswordRequestModel();
		sendCodeRequestModel = new SendCodeRequestModel();
		getView();
		setListener();
	}

	private void getView(){
		// The dialog is built here and reused by both requests; it must exist before either
		// request method runs.
		mProgressDialog = new ProgressDialog(context,ProgressDialog.THEME_HOLO_LIGHT);
		mProgressDialog.setTitle(getString(R.string.Forget_Title));
		mProgressDialog.setMessage(getString(R.string.app_loading));
		main_title_center = (TextView)findViewById(R.id.main_title_center);
		main_title_center.setText(context.getResources().getString(R.string.Forget_Title));
		main_title_center.setVisibility(View.VISIBLE);
		main_title_image_left = (ImageView)findViewById(R.id.main_title_image_left);
		main_title_image_left.setImageResource(R.drawable.title_left);
		main_title_image_left.setVisibility(View.VISIBLE);
		UserName_Et = (EditText)findViewById(R.id.UserName_Et);
		VerificationCode_Et = (EditText)findViewById(R.id.VerificationCode_Et);
		GetVerificationCode_Tv = (TextView)findViewById(R.id.GetVerificationCode_Tv);
		Password_Et = (EditText)findViewById(R.id.Password_Et);
		ConfirmPassword_Et = (EditText)findViewById(R.id.ConfirmPassword_Et);
		Password_CheckBox = (CheckBox)findViewById(R.id.Password_CheckBox);
		ConfirmPassword_CheckBox = (CheckBox)findViewById(R.id.ConfirmPassword_CheckBox);
		Forget_LinearLayout = (LinearLayout)findViewById(R.id.Forget_LinearLayout);
	}

	private void setListener(){
		main_title_image_left.setOnClickListener(this);
		GetVerificationCode_Tv.setOnClickListener(this);
		Forget_LinearLayout.setOnClickListener(this);
		// Checking the box shows the password as plain text, and unchecking it masks it again;
		// each box affects only its own field.
		Password_CheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
				if(isChecked){
					Password_Et.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				} else {
					Password_Et.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
			}
		});
		ConfirmPassword_CheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
				if(isChecked){
					ConfirmPassword_Et.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				} else {
					ConfirmPassword_Et.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
			}
		});
	}

	private void getRecoverPassword(){
		mProgressDialog.show();
		NetApi.getRecoverPassword(recoverPasswordRequestModel, new JsonCallback<ReturnModel>() {
			@Override
			public void onFail(Call call, Exception e, int id) {
				// Any exception from dismiss is only printed, so the network-error toast below
				// still appears.
				try {
					mProgressDialog.dismiss();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				Toast.makeText(context,R.string.app_NetworkError,Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onResponse(ReturnModel response, int id) {
				// A state of 0 is treated as success; any other state shows a generic failure
				// toast and leaves the form as entered so the user can retry.
				if(response.getState() == 0){
					Toast.makeText(context,context.getResources().getString(R.string.app_Success),Toast.LENGTH_SHORT).show();
					finish();
				} else{
					Toast.makeText(context,context.getResources().getString(R.string.app_Fail),Toast.LENGTH_SHORT).show();
				}
				try {
					mProgressDialog.dismiss();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		});
	}

	/**
	 * Caller must have set the email on sendCodeRequestModel first.
	 */
	private void getSendCode(){
		mProgressDialog.show();
		NetApi.getSendCode(sendCodeRequestModel, new JsonCallback<ReturnModel>() {
			@Override
			public void onFail(Call call, Exception e, int id) {
				try {
					mProgressDialog.dismiss();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				Toast.makeText(context,R.string.app_NetworkError,Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onResponse(ReturnModel response, int id) {
				if(response.getState() == 0){
					// The countdown starts only when the server reports state 0; its first tick
					// comes TIME ms later, and the button is disabled at once.
					GetVerificationCode_Tv.setClickable(false);
					handler.postDelayed(runnable,TIME);
					Toast.makeText(context,context.getResources().getString(R.string.Register_GetVerificationCode_Success),Toast.LENGTH_SHORT).show();
				} else{
					Toast.makeText(context,context.getResources().getString(R.string.Register_GetVerificationCode_Fail),Toast.LENGTH_SHORT).show();
				}
				try {
					mProgressDialog.dismiss();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()){
			case R.id.main_title_image_left:
				finish();
				break;
			case R.id.GetVerificationCode_Tv:
				// Only an exactly empty field is rejected here; the email is not format-checked
				// before the code is requested, and spaces alone pass.
				if("".equals(UserName_Et.getText().toString())){
					Toast.makeText(context,context.getString(R.string.Register_UserName_Hint), Toast.LENGTH_SHORT).show();
				} else {
					sendCodeRequestModel.setEmail(UserName_Et.getText().toString());
					getSendCode();
				}
				break;
			case R.id.Forget_LinearLayout:
				// These start at 0, so if reading the text throws, the length check below fails
				// and shows the password error.
				int PasswordLength = 0;
				int ConfirmPasswordLength = 0;
				try {
					// Counts bytes in the default charset (UTF-8 on Android), not characters:
					// "abcde" plus "é" is 6 characters but 7 bytes.
					PasswordLength = Password_Et.getText().toString().getBytes().length;
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					ConfirmPasswordLength = ConfirmPassword_Et.getText().toString().getBytes().length;
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Checks run in order and only the first failure is shown: empty fields, then
				// email format, then each length, then whether the two passwords match.
				if("".equals(UserName_Et.getText().toString()) || "".equals(Password_Et.getText().toString()) ||
						"".equals(VerificationCode_Et.getText().toString()) || "".equals(ConfirmPassword_Et.getText().toString())){
					Toast.makeText(context,context.getResources().getString(R.string.app_Edt_Null),Toast.LENGTH_SHORT).show();
				} else if(!ValidateUtils.checkEmail2(context,UserName_Et.getText().toString())){
					Toast.makeText(context,context.getResources().getString(R.string.valid_email),Toast.LENGTH_SHORT).show();
				} else if(PasswordLength<6 || PasswordLength>20){
					Toast.makeText(context,context.getResources().getString(R.string.Register_Password_Fail),Toast.LENGTH_SHORT).show();
				} else if(ConfirmPasswordLength<6 || ConfirmPasswordLength>20){
					Toast.makeText(context,context.getResources().getString(R.string.Register_Password_Fail),Toast.LENGTH_SHORT).show();
				} else if(!Password_Et.getText().toString().equals(ConfirmPassword_Et.getText().toString())){
					Toast.makeText(context,context.getResources().getString(R.string.Register_TwoPassword_Fail),Toast.LENGTH_SHORT).show();
				} else{
					// Only the first password is sent; the confirmation field is used only for the
					// match check above.
					recoverPasswordRequestModel.setEmail(UserName_Et.getText().toString());
					recoverPasswordRequestModel.setPassword(Password_Et.getText().toString());
					recoverPasswordRequestModel.setEmailCode(VerificationCode_Et.getText().toString());
					getRecoverPassword();
				}
				break;
		}
	}

	// Counts down the verification code resend delay once per TIME milliseconds
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			try {
				// The current value is shown before it is decremented. Starting from 60, ticks
				// display 60 down to 1, then 0 is shown and immediately replaced by the original
				// label, so the whole run takes 61 ticks.
				GetVerificationCode_Tv.setText(context.getString(R.string.Register_ValidedTime)+second+"S");
				// At zero the button becomes clickable again and second returns to 60, so a later
				// successful request starts a fresh countdown.
				if (second == 0) {
					GetVerificationCode_Tv.setText(context.getString(R.string.Register_GetVerificationCode));
					// No further post is made on this branch. This call also drops any other
					// pending copy, such as one queued by a second successful request.
					handler.removeCallbacks(runnable);
					GetVerificationCode_Tv.setClickable(true);
					second = 60;
				} else {
					// Decrement happens after display and before reposting, so each tick advances
					// exactly one step.
					second--;
					handler.postDelayed(this, TIME);
					GetVerificationCode_Tv.setClickable(false);
					Log.i(TAG,"Second = "+second);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes any pending tick so the runnable does not touch the views of a destroyed
		// activity.
		handler.removeCallbacks(runnable);
	}
}
