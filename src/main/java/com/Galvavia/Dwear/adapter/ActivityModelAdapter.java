/*
 * Binds a list of ActivityDetails_Table records to rows of the activity_model_list_view layout,
 * with one row per record. getView picks an icon and a label by sport type. It then fills the
 * other fields in one of two layouts, chosen by the stored ActivityTab preference: a per-session
 * layout with date, duration, distance and calories, or a summary layout that shows per-type
 * values from the SportTypeModel set by refreshUI. The UnitSwitch preference, read on every bind,
 * picks metric or imperial units, and the two DecimalFormats are shared by all rows.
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
import com.Galvavia.Dwear.model.SportTypeModel;
import com.Galvavia.Dwear.util.ToolsClass;
import com.peltera.bluetoothlibrary.model.ActivityDetails_Table;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class ActivityModelAdapter extends BaseAdapter {
	/**
	 * Once the constructor runs, this holds the caller's list by reference, so the caller can
	 * change it and call notifyDataSetChanged to redraw the rows.
	 */
	private ArrayList<ActivityDetails_Table> list=new ArrayList<ActivityDetails_Table>();
	private SharedPreferences globalVariablesp;
	DecimalFormat minutesDecimalFormat = new DecimalFormat("0.0");/*分*/
	DecimalFormat distanceDecimalFormat = new DecimalFormat("0.00");/*公里*/
	/**
	 * Shared by both formats; the constructor forces '.' as the separator so output does not
	 * follow the device locale, giving 10.0 rather than 10,0.
	 */
	DecimalFormatSymbols dfs = new DecimalFormatSymbols(); 
	
	private Context mContext;
	/**
	 * Read only by the summary layout (ActivityTab other than 1); it starts empty and refreshUI
	 * replaces it.
	 */
	SportTypeModel sportTypeModel = new SportTypeModel();

	/**
	 * Preferences come from the private "globalvariable" file and are read again on each getView
	 * call, so a change to ActivityTab or UnitSwitch shows at the next redraw.
	 */
	public ActivityModelAdapter(Context mContext,ArrayList<ActivityDetails_Table> list) {
		this.mContext=mContext;
		globalVariablesp = mContext.getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
		this.list=list;
		dfs.setDecimalSeparator('.'); 
		minutesDecimalFormat.setDecimalFormatSymbols(dfs);
		distanceDecimalFormat.setDecimalFormatSymbols(dfs);
	}
	/**
	 * getView reads sportTypeModel only while binding, so the list must be told to rebind its
	 * visible rows after the swap.
	 */
	public void refreshUI(SportTypeModel sportTypeModel){
		this.sportTypeModel = sportTypeModel;
		this.notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	/**
	 * The position itself is used as the id, so an id does not follow its record when the list
	 * changes.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ChildView childview=null;
		// On first use a row is inflated, each child is looked up once and the results are stored
		// in a ChildView tag; a recycled row skips the lookups and reads the tag back.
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
		
		
		 // The formatters are created on every call and pinned to Locale.US, so digits and layout
		 // do not follow the device locale.
		 DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		 DateFormat sdf1 = new SimpleDateFormat("MM-dd HH:mm", Locale.US);
		 DateFormat sdf2 = new SimpleDateFormat("HH:mm", Locale.US);
		 try {

			// Calendar days are compared as yyyy-MM-dd strings: a start on the current day shows
			// the Today label plus hour and minute, and any other day shows month-day then
			// hour-minute. Any exception is swallowed, which leaves the date text as it was.
			if (sdf.format(list.get(position).getStart_DateTime()).equals(sdf.format(new Date()))) {
				childview.Date_TextView.setText(mContext.getResources().getString(R.string.MainTab_Today)+" "+sdf2.format(list.get(position).getStart_DateTime()));
				 
			}else {
				childview.Date_TextView.setText(sdf1.format(list.get(position).getStart_DateTime()));
			}
		} catch (Exception e) {
		}

		// ActivityTab 1, also the default when unset, gives the per-session layout; any other
		// value gives the summary layout, which hides the date and distance fields and reuses the
		// rest.
		if (globalVariablesp.getInt("ActivityTab", 1) == 1) {
			childview.Date_TextView.setVisibility(View.VISIBLE);
			childview.Distance_TextView.setVisibility(View.VISIBLE);
			childview.Average_TextView.setVisibility(View.GONE);
			// A zero or negative duration shows 00:00:00 and is not passed to ToolsClass.
			if ((list.get(position).getEnd_time() - list.get(position).getStart_time())>0) {
				childview.Time_TextView.setText(ToolsClass.getHourMinuteSecondStr( list.get(position).getEnd_time()-list.get(position).getStart_time()));
		
			}else {
				childview.Time_TextView.setText("00:00:00");
			}
			// Both checks skip the division when duration or distance is zero. Example: 5000 over
			// 1800 gives 2.78, times 3.6 is 10.0 km/h, or times 2.236936 is 6.2 mi/h; the text is
			// set even though this layout hides the field.
			if ((list.get(position).getDistance() != 0)&&(list.get(position).getEnd_time() - list.get(position).getStart_time() != 0)) {
				/* m/s to km/h or mi/h */
				if (globalVariablesp.getInt("UnitSwitch", 0) == 0) {
					childview.Average_TextView.setText(minutesDecimalFormat.format(list.get(position).getDistance()/(double)(list.get(position).getEnd_time() - list.get(position).getStart_time())*3.6)+mContext.getResources().getString(R.string.app_Unit_km_h));/*公里*/
				}else {
					childview.Average_TextView.setText(minutesDecimalFormat.format(list.get(position).getDistance()/(double)(list.get(position).getEnd_time() - list.get(position).getStart_time())*2.236936)+mContext.getResources().getString(R.string.app_Unit_mi_h));/*英里*/
				}
			}else{
				if (globalVariablesp.getInt("UnitSwitch", 0) == 0) {
					childview.Average_TextView.setText("0"+mContext.getResources().getString(R.string.app_Unit_km_h));/*公里*/
				}else {
					childview.Average_TextView.setText("0"+mContext.getResources().getString(R.string.app_Unit_mi_h));/*英里*/
				}
			}
			// Type 4 uses getLen times getFrequency as its distance instead of getDistance; 25
			// times 40 is 1000, shown as 1.00 km or, times 0.0006214, as 0.62 mi.
			if (list.get(position).getSporttype() == 4) {
				if (globalVariablesp.getInt("UnitSwitch", 0) == 0) {
					childview.Distance_TextView.setText(distanceDecimalFormat.format((double)(list.get(position).getLen()*list.get(position).getFrequency())/1000)+mContext.getResources().getString(R.string.app_Unit_km));/*公里*/
				}else {
					childview.Distance_TextView.setText(distanceDecimalFormat.format((list.get(position).getLen()*list.get(position).getFrequency())*0.0006214)+mContext.getResources().getString(R.string.app_mi));/*英里*/
				}					
			}else {
				// Other types divide getDistance by 1000 for kilometres: 5000 becomes 5.00 km, or
				// 5000 times 0.0006214 = 3.107, shown as 3.11 mi.
				if (globalVariablesp.getInt("UnitSwitch", 0) == 0) {
					childview.Distance_TextView.setText(distanceDecimalFormat.format((double)list.get(position).getDistance()/1000)+mContext.getResources().getString(R.string.app_Unit_km));/*公里*/
				}else {
					childview.Distance_TextView.setText(distanceDecimalFormat.format(list.get(position).getDistance()*0.0006214)+mContext.getResources().getString(R.string.app_mi));/*英里*/
				}
			}
			// Calories are appended as they are, with no number formatting.
			childview.Calories_TextView.setText(list.get(position).getCalories()+mContext.getResources().getString(R.string.app_Unit_kcal));
		}else {
			// INVISIBLE keeps the date's space in the row, while GONE collapses the distance
			// field.
			childview.Date_TextView.setVisibility(View.INVISIBLE);
			childview.Average_TextView.setVisibility(View.VISIBLE);
			childview.Distance_TextView.setVisibility(View.GONE);
			
			// The sport type picks which SportTypeModel field is shown, followed by the app_Times
			// string.
			if (list.get(position).getSporttype() == 1) {
				childview.Time_TextView.setText(sportTypeModel.type1+mContext.getResources().getString(R.string.app_Times));
			}else if (list.get(position).getSporttype() == 2) {
				childview.Time_TextView.setText(sportTypeModel.type2+mContext.getResources().getString(R.string.app_Times));
			}else if (list.get(position).getSporttype() == 3) {
				childview.Time_TextView.setText(sportTypeModel.type3+mContext.getResources().getString(R.string.app_Times));
			}else if (list.get(position).getSporttype() == 4) {
				childview.Time_TextView.setText(sportTypeModel.type4+mContext.getResources().getString(R.string.app_Times));
			}else if (list.get(position).getSporttype() == 5) {
				childview.Time_TextView.setText(sportTypeModel.type5+mContext.getResources().getString(R.string.app_Times));
			}else if (list.get(position).getSporttype() == 6) {
				childview.Time_TextView.setText(sportTypeModel.type6+mContext.getResources().getString(R.string.app_Times));
			}
			// getTimes is formatted as a duration; zero or less shows 00:00:00.
			if (list.get(position).getTimes()>0) {
				childview.Average_TextView.setText(ToolsClass.getHourMinuteSecondStr(list.get(position).getTimes()));
		
			}else {
				childview.Average_TextView.setText("00:00:00");
			}
			// In this layout the calories field carries the distance, computed the same way as in
			// the per-session branch.
			if (list.get(position).getSporttype() == 4) {
				if (globalVariablesp.getInt("UnitSwitch", 0) == 0) {
					childview.Calories_TextView.setText(distanceDecimalFormat.format((double)(list.get(position).getLen()*list.get(position).getFrequency())/1000)+mContext.getResources().getString(R.string.app_Unit_km));/*公里*/
				}else {
					childview.Calories_TextView.setText(distanceDecimalFormat.format((list.get(position).getLen()*list.get(position).getFrequency())*0.0006214)+mContext.getResources().getString(R.string.app_mi));/*英里*/
				}					
			}else {
				if (globalVariablesp.getInt("UnitSwitch", 0) == 0) {
					childview.Calories_TextView.setText(distanceDecimalFormat.format((double)list.get(position).getDistance()/1000)+mContext.getResources().getString(R.string.app_Unit_km));/*公里*/
				}else {
					childview.Calories_TextView.setText(distanceDecimalFormat.format(list.get(position).getDistance()*0.0006214)+mContext.getResources().getString(R.string.app_mi));/*英里*/
				}
			}
		}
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
