/*
 * Shows an about screen with a back arrow, the app's own icon and its version text, all filled in
 * once from onCreate. getView must run before setListener, because setListener attaches this
 * activity as click listener to the back arrow that getView looked up. Tapping that arrow finishes
 * the screen.
 */
package com.Galvavia.Dwear.activity;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.Galvavia.Dwear.R;
import com.Galvavia.Dwear.util.ToolsClass;

public class AboutActivity extends BaseActivity implements
		View.OnClickListener{
	private Context context;
	private TextView main_title_center;
	private ImageView main_title_image_left,About_Img;//app图标
	private TextView About_Tv;//app版本信息
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.about_view);
		context=this;
		getView();
		setListener();
	}
	private void getView(){
		main_title_center=(TextView)findViewById(R.id.main_title_center);
		main_title_center.setText(context.getResources().getString(R.string.About_Title));
		main_title_center.setVisibility(View.VISIBLE);
		main_title_image_left=(ImageView)findViewById(R.id.main_title_image_left);
		main_title_image_left.setImageResource(R.drawable.title_left);
		main_title_image_left.setVisibility(View.VISIBLE);
		About_Img=(ImageView)findViewById(R.id.About_Img);
		// The icon comes from the installed package's own application info, not from a drawable
		// fixed in the layout.
		About_Img.setImageDrawable(getAppIcon());//应用图标
		About_Tv=(TextView)findViewById(R.id.About_Tv);
		About_Tv.setText(ToolsClass.getVersionName(context));//应用版本
	}
	private void setListener(){
		main_title_image_left.setOnClickListener(this);
	}
	//获得当前app图标
	public Drawable getAppIcon() {
		PackageManager pm = null;
		ApplicationInfo ai = null;
		try {
			pm = getPackageManager();
			ai = pm.getApplicationInfo(getPackageName(), 0);
		} catch (Exception e) {

		}
		return ai.loadIcon(pm);
	}
	@Override
	public void onClick(View v) {
		// Only the back arrow id is handled; any other view id falls through with no action.
		switch (v.getId()) {
			case R.id.main_title_image_left:
				finish();
				break;

		}

	}
}
