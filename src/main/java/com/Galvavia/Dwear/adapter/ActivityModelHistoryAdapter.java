/*
 * Binds ActivityDetails_Table records to rows of the activity_model_list_view layout and always
 * shows the per-session fields: icon and label by sport type, start day, duration, average speed,
 * distance and calories. There is no ActivityTab switch; only UnitSwitch from the "globalvariable"
 * preferences picks metric or imperial output. Each getView call reads the record at its position
 * and recomputes all text, so changing the held list and calling notifyDataSetChanged refreshes
 * the rows.
 */
package com.Galvavia.Dwear.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.Galvavia.Dwear.R;
import com.Galvavia.Dwear.util.ToolsClass;
import com.peltera.bluetoothlibrary.model.ActivityDetails_Table;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class ActivityModelHistoryAdapter extends BaseAdapter {
	/**
	 * The constructor replaces this with the caller's list, held by reference.
	 */
	private ArrayList<ActivityDetails_Table> list=new ArrayList<ActivityDetails_Table>();
	private SharedPreferences globalVariablesp;
	DecimalFormat minutesDecimalFormat = new DecimalFormat("0.0");/*分*/
	DecimalFormat distanceDecimalFormat = new DecimalFormat("0.00");/*公里*/
	DecimalFormatSymbols dfs = new DecimalFormatSymbols(); 
	
	private Context mContext;
	public ActivityModelHistoryAdapter(Context mContext,ArrayList<ActivityDetails_Table> list) {
		this.mContext=mContext;
		globalVariablesp = mContext.getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
		this.list=list;
		// Forces '.' as the decimal separator for both formats, so the numbers do not follow the
		// device locale.
		dfs.setDecimalSeparator('.'); 
		minutesDecimalFormat.setDecimalFormatSymbols(dfs);
		distanceDecimalFormat.setDecimalFormatSymbols(dfs);
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position itself is used as the id, so an id does not follow its record when the list
		// changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ChildView childview=null;
		// On first use a row is inflated and its children are looked up into a ChildView tag; a
		// recycled row reads the tag back.
		if (convertView==null) {
			convertView=((LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.activity_model_list_view, null);
			childview=new ChildView();
			childview.ActivityModel_ImageView = (ImageView) convertView.findViewById(R.id.ActivityModel_ImageView);
			childview.Type_TextView = (TextView) convertView.findViewById(R.id.Type_TextView);
			childview.Date_TextView = (TextView) convertView.findViewById(R.id.Date_TextView);
			childview.Time_TextView = (TextView) convertView.findViewById(R.id.Time_TextView);
			childview.Average_TextView = (TextView) convertView.findViewById(R.id.Average_TextView);
			childview.Distance_TextView = (TextView) convertView.findViewById(R.id.Distance_TextView);
			childview.Calories_TextView = (TextView) convertView.findViewById(R.id.Calories_TextView);
			convertView.setTag(childview);
		}else {
			childview=(ChildView) convertView.getTag();
		}	
		// Sport types 1 to 6 each map to their own label string and drawable; no other value sets
		// them.
		if (list.get(position).getSporttype() == 1) {
			childview.Type_TextView.setText(R.string.Activity_Sporttype1);
			childview.ActivityModel_ImageView.setImageResource(R.drawable.act_walk);
		}else if (list.get(position).getSporttype() == 2) {
			childview.Type_TextView.setText(R.string.Activity_Sporttype2);
			childview.ActivityModel_ImageView.setImageResource(R.drawable.act_indoor);
		}else if (list.get(position).getSporttype() == 3) {
			childview.Type_TextView.setText(R.string.Activity_Sporttype3);
			childview.ActivityModel_ImageView.setImageResource(R.drawable.act_run);
		}else if (list.get(position).getSporttype() == 4) {
			childview.Type_TextView.setText(R.string.Activity_Sporttype4);
			childview.ActivityModel_ImageView.setImageResource(R.drawable.act_swim);
		}else if (list.get(position).getSporttype() == 5) {
			childview.Type_TextView.setText(R.string.Activity_Sporttype5);
			childview.ActivityModel_ImageView.setImageResource(R.drawable.act_bike);
		}else if (list.get(position).getSporttype() == 6) {
			childview.Type_TextView.setText(R.string.Activity_Sporttype6);
			childview.ActivityModel_ImageView.setImageResource(R.drawable.act_climbing);
		}
		
		
		 // Calendar days are compared as yyyy-MM-dd strings: the current day shows only the Today
		 // label, and other days show month-day with no time. Exceptions are swallowed, which
		 // leaves the previous text.
		 DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		 DateFormat sdf1 = new SimpleDateFormat("MM-dd", Locale.US);
		 try {

			if (sdf.format(list.get(position).getStart_DateTime()).equals(sdf.format(new Date()))) {
				childview.Date_TextView.setText(mContext.getResources().getString(R.string.MainTab_Today));
			}else {
				childview.Date_TextView.setText(sdf1.format(list.get(position).getStart_DateTime()));
			}
		} catch (Exception e) {
		}
		// A zero or negative duration shows 00:00:00 and is not passed to ToolsClass.
		if ((list.get(position).getEnd_time() - list.get(position).getStart_time())>0) {
			childview.Time_TextView.setText(ToolsClass.getHourMinuteSecondStr(list.get(position).getEnd_time()-list.get(position).getStart_time()));
	
		}else {
			childview.Time_TextView.setText("00:00:00");
		}
		
		// Type 4 (the act_swim icon) uses getLen times getFrequency as its distance: 25 times 40 =
		// 1000 over 600 gives 1.67, times 3.6 is 6.0 km/h, or times 2.236936 is 3.7 mi/h. A zero
		// frequency or zero duration skips the division and shows 0 with the unit.
		if (list.get(position).getSporttype() == 4) {
			if ((list.get(position).getFrequency() != 0)&&(list.get(position).getEnd_time() - list.get(position).getStart_time() != 0)) {
				if (globalVariablesp.getInt("UnitSwitch", 0) == 0) {
					childview.Average_TextView.setText(minutesDecimalFormat.format((double)(list.get(position).getLen()*list.get(position).getFrequency())/(list.get(position).getEnd_time() - list.get(position).getStart_time())*3.6)+mContext.getResources().getString(R.string.app_Unit_km_h));/*公里*/
				}else {
					childview.Average_TextView.setText(minutesDecimalFormat.format((double)(list.get(position).getLen()*list.get(position).getFrequency())/(list.get(position).getEnd_time() - list.get(position).getStart_time())*2.236936)+mContext.getResources().getString(R.string.app_Unit_mi_h));/*英里*/
				}
			}else{
				if (globalVariablesp.getInt("UnitSwitch", 0) == 0) {
					childview.Average_TextView.setText("0"+mContext.getResources().getString(R.string.app_Unit_km_h));/*公里*/
				}else {
					childview.Average_TextView.setText("0"+mContext.getResources().getString(R.string.app_Unit_mi_h));/*英里*/
				}
			}
		}else {
			// Other types divide getDistance by the duration: 5000 over 1800 gives 10.0 km/h or
			// 6.2 mi/h, and zero distance or duration shows 0.
			if ((list.get(position).getDistance() != 0)&&(list.get(position).getEnd_time() - list.get(position).getStart_time() != 0)) {
				/* m/s to km/h or mi/h */
				if (globalVariablesp.getInt("UnitSwitch", 0) == 0) {
					childview.Average_TextView.setText(minutesDecimalFormat.format((double)list.get(position).getDistance()/(list.get(position).getEnd_time() - list.get(position).getStart_time())*3.6)+mContext.getResources().getString(R.string.app_Unit_km_h));/*公里*/
				}else {
					childview.Average_TextView.setText(minutesDecimalFormat.format((double)list.get(position).getDistance()/(list.get(position).getEnd_time() - list.get(position).getStart_time())*2.236936)+mContext.getResources().getString(R.string.app_Unit_mi_h));/*英里*/
				}
			}else{
				if (globalVariablesp.getInt("UnitSwitch", 0) == 0) {
					childview.Average_TextView.setText("0"+mContext.getResources().getString(R.string.app_Unit_km_h));/*公里*/
				}else {
					childview.Average_TextView.setText("0"+mContext.getResources().getString(R.string.app_Unit_mi_h));/*英里*/
				}
			}
		}
		
		
		// Distance uses the same per-type source as the speed above: 1000 shows as 1.00 km or 0.62
		// mi, and 5000 as 5.00 km or 3.11 mi.
		if (list.get(position).getSporttype() == 4) {
			if (globalVariablesp.getInt("UnitSwitch", 0) == 0) {
				childview.Distance_TextView.setText(distanceDecimalFormat.format((double)(list.get(position).getLen()*list.get(position).getFrequency())/1000)+mContext.getResources().getString(R.string.app_Unit_km));/*公里*/
			}else {
				childview.Distance_TextView.setText(distanceDecimalFormat.format((list.get(position).getLen()*list.get(position).getFrequency())*0.0006214)+mContext.getResources().getString(R.string.app_mi));/*英里*/
			}					
		}else {
			if (globalVariablesp.getInt("UnitSwitch", 0) == 0) {
				childview.Distance_TextView.setText(distanceDecimalFormat.format((double)list.get(position).getDistance()/1000)+mContext.getResources().getString(R.string.app_Unit_km));/*公里*/
			}else {
				childview.Distance_TextView.setText(distanceDecimalFormat.format(list.get(position).getDistance()*0.0006214)+mContext.getResources().getString(R.string.app_mi));/*英里*/
			}
		}
		// Calories are appended as they are, with no number formatting.
		childview.Calories_TextView.setText(list.get(position).getCalories()+mContext.getResources().getString(R.string.app_Unit_kcal));
		return convertView;
	}
	/**
	 * Caches one row's child views as the row's tag, so rebinding needs no findViewById calls.
	 */
	static class  ChildView{
		ImageView ActivityModel_ImageView;
		TextView Type_TextView;
		TextView Date_TextView;
		TextView Time_TextView;
		TextView Average_TextView;
		TextView Distance_TextView;
		TextView Calories_TextView;
	}

}
