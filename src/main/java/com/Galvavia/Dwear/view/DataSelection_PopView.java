/*
 * A popup that lets the user pick one setting value from a scrolling picker. The setting is chosen
 * by the type string passed to the constructor: sedentary remind time, steps, distance, calories,
 * reminder delay, sex, height or weight. Each picker's selection writes a pending "Current…" key
 * in the "globalvariable" shared preferences. The constructor blanks the chosen type's keys with
 * setNull, then fills and shows only that type's picker with setData. Confirm copies every pending
 * key to its committed key and dismisses, while Cancel blanks the type's keys again and dismisses.
 * The result lives only in those preferences; nothing is returned to the caller.
 */
package com.Galvavia.Dwear.view;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.Galvavia.Dwear.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The content is the inflated layout wrapped in a ViewFlipper. Every picker section lives in that
 * one layout, and setData sets only the section matching the type to VISIBLE.
 */
public class DataSelection_PopView extends PopupWindow {
    /**
     * The pickers, Confirm, Cancel and setNull talk to each other only through this store's keys.
     * Pending keys carry the "Current" prefix; committed keys are the same names without it.
     */
    private SharedPreferences globalVariablesp;
    private View mMenuView;
    private Activity mContext;
    private ViewFlipper viewfipper;

    /**
     * type picks the branch in setNull and setData through an exact, case-sensitive match. An
     * unknown type shows no section and blanks no key.
     */
    private String type = "";
    private String defaultValue = "";
    /**
     * These fallbacks are kept when the default string has no number. The units start as literal
     * strings, but the catch blocks in setData reset them from string resources instead.
     */
    private String distance_value = "100";
    private String distance_unit = "km";
    private String height_value = "170";
    private String height_unit = "cm";
    private String weight_value = "50";
    private String weight_unit = "kg";
    private boolean isFirst = true;


    private Button Confirm, Cancel;

    private LinearLayout SedentaryRemindTime_LinearLayout;
    private PickerView SedentaryRemindTime_Pv;
    private LinearLayout Steps_LinearLayout;
    private PickerView Steps_Pv;
    private LinearLayout Distance_LinearLayout;
    private PickerView Distance_Pv;
    private TextView Distance_Tv;
    private LinearLayout Calories_LinearLayout;
    private PickerView Calories_Pv;

    private LinearLayout ReminderDelay_LinearLayout;
    private PickerView ReminderDelay_Pv;
    private LinearLayout Sex_LinearLayout;
    private PickerView Sex_Pv;
    private LinearLayout Height_LinearLayout;
    private PickerView Height_Pv;
    private TextView Height_Tv;
    private LinearLayout Weight_LinearLayout;
    private PickerView Weight_Pv;
    private TextView Weight_Tv;

    /**
     * A null DefaultValue makes setData throw for the single-value types, because they call equals
     * on it. For Distance, Height and Weight the value is expected as "number,unit".
     */
    public DataSelection_PopView(Activity context, String Type, String DefaultValue) {
        mContext = context;
        globalVariablesp = mContext.getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
        type = Type;
        defaultValue = DefaultValue;
        Log.i("DataSelection_PopView", "defaultValue=" + defaultValue + ",Type=" + Type);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.data_selection_popview, null);

        // The flipper only wraps the inflated view so it can serve as the popup content. The view
        // is added to it after setData has filled it.
        viewfipper = new ViewFlipper(context);
        viewfipper.setLayoutParams(new ViewGroup.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        LinearLayout layout = (LinearLayout) mMenuView
                .findViewById(R.id.popview_LinearLayout);


        Confirm = (Button) mMenuView.findViewById(R.id.Ok_Btn);
        Cancel = (Button) mMenuView.findViewById(R.id.Cancel_Btn);

        SedentaryRemindTime_LinearLayout = (LinearLayout) mMenuView.findViewById(R.id.SedentaryRemindTime_LinearLayout);
        SedentaryRemindTime_Pv = (PickerView) mMenuView.findViewById(R.id.SedentaryRemindTime_Pv);
        // Each listener stores the picker's text as the pending value. Nothing becomes committed
        // until Confirm runs.
        SedentaryRemindTime_Pv.setOnSelectListener(new PickerView.onSelectListener() {

            @Override
            public void onSelect(String text) {
                globalVariablesp.edit().putString("CurrentSedentaryRemindTime_Pv", text).commit();
            }
        });
        Steps_LinearLayout = (LinearLayout) mMenuView.findViewById(R.id.Steps_LinearLayout);
        Steps_Pv = (PickerView) mMenuView.findViewById(R.id.Steps_Pv);
        Steps_Pv.setOnSelectListener(new PickerView.onSelectListener() {

            @Override
            public void onSelect(String text) {
                globalVariablesp.edit().putString("CurrentSteps_Pv", text).commit();
            }
        });
        Distance_LinearLayout = (LinearLayout) mMenuView.findViewById(R.id.Distance_LinearLayout);
        Distance_Pv = (PickerView) mMenuView.findViewById(R.id.Distance_Pv);
        Distance_Tv = (TextView) mMenuView.findViewById(R.id.Distance_Tv);
        Distance_Pv.setOnSelectListener(new PickerView.onSelectListener() {

            @Override
            public void onSelect(String text) {
                globalVariablesp.edit().putString("CurrentDistance_Pv", text).commit();
            }
        });
        Calories_LinearLayout = (LinearLayout) mMenuView.findViewById(R.id.Calories_LinearLayout);
        Calories_Pv = (PickerView) mMenuView.findViewById(R.id.Calories_Pv);
        Calories_Pv.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                globalVariablesp.edit().putString("CurrentCalories_Pv", text).commit();
            }
        });
        ReminderDelay_LinearLayout = (LinearLayout) mMenuView.findViewById(R.id.ReminderDelay_LinearLayout);
        ReminderDelay_Pv = (PickerView) mMenuView.findViewById(R.id.ReminderDelay_Pv);
        ReminderDelay_Pv.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                globalVariablesp.edit().putString("CurrentReminderDelay_Pv", text).commit();
            }
        });
        Sex_LinearLayout = (LinearLayout) mMenuView.findViewById(R.id.Sex_LinearLayout);
        Sex_Pv = (PickerView) mMenuView.findViewById(R.id.Sex_Pv);
        Sex_Pv.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                // Male is stored as "1", anything else as "0"
                if (text.equalsIgnoreCase(mContext.getResources().getString(R.string.app_male)))
                    globalVariablesp.edit().putString("CurrentSex_Pv", "1").commit();
                else
                    globalVariablesp.edit().putString("CurrentSex_Pv", "0").commit();
            }
        });
        Height_LinearLayout = (LinearLayout) mMenuView.findViewById(R.id.Height_LinearLayout);
        Height_Pv = (PickerView) mMenuView.findViewById(R.id.Height_Pv);
        Height_Tv = (TextView) mMenuView.findViewById(R.id.Height_Tv);
        Height_Pv.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                globalVariablesp.edit().putString("CurrentHeight_Pv", text).commit();
            }
        });
        Weight_LinearLayout = (LinearLayout) mMenuView.findViewById(R.id.Weight_LinearLayout);
        Weight_Pv = (PickerView) mMenuView.findViewById(R.id.Weight_Pv);
        Weight_Tv = (TextView) mMenuView.findViewById(R.id.Weight_Tv);
        Weight_Pv.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                globalVariablesp.edit().putString("CurrentWeight_Pv", text).commit();
            }
        });

        Confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies all eleven pending keys, not only the shown type's, to their committed
                // keys in a single commit. A pending key that was never written reads as "". So
                // the committed keys of other types also take whatever pending value the
                // preferences hold.
                globalVariablesp.edit().putString("SedentaryRemindTime_Pv", globalVariablesp.getString("CurrentSedentaryRemindTime_Pv", ""))
                        .putString("Steps_Pv", globalVariablesp.getString("CurrentSteps_Pv", ""))
                        .putString("Distance_Pv", globalVariablesp.getString("CurrentDistance_Pv", ""))
                        .putString("Distance_Unit_Pv", globalVariablesp.getString("CurrentDistance_Unit_Pv", ""))
                        .putString("Calories_Pv", globalVariablesp.getString("CurrentCalories_Pv", ""))
                        .putString("ReminderDelay_Pv", globalVariablesp.getString("CurrentReminderDelay_Pv", ""))
                        .putString("Sex_Pv", globalVariablesp.getString("CurrentSex_Pv", ""))
                        .putString("Height_Pv", globalVariablesp.getString("CurrentHeight_Pv", ""))
                        .putString("Height_Unit_Pv", globalVariablesp.getString("CurrentHeight_Unit_Pv", ""))
                        .putString("Weight_Pv", globalVariablesp.getString("CurrentWeight_Pv", ""))
                        .putString("Weight_Unit_Pv", globalVariablesp.getString("CurrentWeight_Unit_Pv", "")).commit();
                dismiss();
            }

        });
        Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blanks both the committed and the pending keys for this type. A cancelled popup
                // therefore leaves the setting empty rather than restoring the value it opened
                // with.
                setNull();
                dismiss();
            }
        });
        // Order matters here. setNull first blanks this type's keys, then setData writes the
        // starting pending value, so pressing Confirm without touching the picker commits the
        // value shown. The committed key stays blank unless Confirm runs, even if the popup closes
        // some other way.
        setNull();
        setData();
        viewfipper.addView(mMenuView);
        // 100 * 60000 ms is 6,000,000 ms, or 100 minutes between flips. The flipper holds only
        // mMenuView.
        viewfipper.setFlipInterval(100 * 60000);
        setContentView(viewfipper);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可获得焦点
        this.setFocusable(true);
        // 实例化一个ColorDrawable颜色为全透明
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);

        this.update();
    }

    /**
     * Flipping starts only after the window is shown through this method. Other show methods are
     * not overridden, so they do not start it.
     */
    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        viewfipper.startFlipping();
    }

    /**
     * Blanks the committed and pending keys of the current type, including the unit keys for
     * Distance, Height and Weight. Keys of other types are left untouched. It is called by the
     * constructor and by Cancel, and is public for outside use.
     */
    public void setNull() {
        if ("SedentaryRemindTime".equals(type)) {
            globalVariablesp.edit().putString("SedentaryRemindTime_Pv", "")
                    .putString("CurrentSedentaryRemindTime_Pv", "").commit();
        } else if ("Steps".equals(type)) {
            globalVariablesp.edit().putString("Steps_Pv", "")
                    .putString("CurrentSteps_Pv", "").commit();
        } else if ("Distance".equals(type)) {
            globalVariablesp.edit().putString("Distance_Pv", "").putString("Distance_Unit_Pv", "")
                    .putString("CurrentDistance_Pv", "").putString("CurrentDistance_Unit_Pv", "").commit();

        } else if ("Calories".equals(type)) {
            globalVariablesp.edit().putString("Calories_Pv", "")
                    .putString("CurrentCalories_Pv", "").commit();
        } else if ("ReminderDelay".equals(type)) {
            globalVariablesp.edit().putString("ReminderDelay_Pv", "")
                    .putString("CurrentReminderDelay_Pv", "").commit();
        } else if ("Sex".equals(type)) {
            globalVariablesp.edit().putString("Sex_Pv", "")
                    .putString("CurrentSex_Pv", "").commit();
        } else if ("Height".equals(type)) {
            globalVariablesp.edit().putString("Height_Pv", "").putString("Height_Unit_Pv", "")
                    .putString("CurrentHeight_Pv", "").putString("CurrentHeight_Unit_Pv", "").commit();
        } else if ("Weight".equals(type)) {
            globalVariablesp.edit().putString("Weight_Pv", "")
                    .putString("CurrentWeight_Pv", "").putString("Weight_Unit_Pv", "")
                    .putString("CurrentWeight_Unit_Pv", "").commit();
        }
    }

    /**
     * Shows the current type's section, fills its picker, selects the starting value and stores
     * that value as pending. The simple types use defaultValue as-is, or a fixed default when it
     * is empty. Distance, Height and Weight parse "value,unit" and fall back to fixed defaults on
     * any parse error.
     */
    private void setData() {
        Log.i("DataSelection_PopView", "setData,defaultValue=" + defaultValue);
        if ("SedentaryRemindTime".equals(type)) {
            SedentaryRemindTime_LinearLayout.setVisibility(View.VISIBLE);
            // The pending value is first set to defaultValue. It is replaced below only when
            // defaultValue is empty.
            globalVariablesp.edit().putString("CurrentSedentaryRemindTime_Pv", defaultValue).commit();
            List<String> time = new ArrayList<String>();
            // 30 to 120 in steps of 10 gives ten entries. A defaultValue outside this list is
            // still kept as the pending value stored above.
            for (int i = 30; i <= 120; i += 10) {
                time.add(i + "");
            }
            SedentaryRemindTime_Pv.setData(time);
            if (defaultValue.equals("")) {
                SedentaryRemindTime_Pv.setSelected("30");
                globalVariablesp.edit().putString("CurrentSedentaryRemindTime_Pv", "30").commit();
            } else {
                SedentaryRemindTime_Pv.setSelected(defaultValue);
            }
        } else if ("Steps".equals(type)) {
            Steps_LinearLayout.setVisibility(View.VISIBLE);
            globalVariablesp.edit().putString("CurrentSteps_Pv", defaultValue).commit();
            List<String> Steps = new ArrayList<String>();
            // 5000 to 50000 in steps of 1000 gives 46 entries. An empty default selects and stores
            // 10000.
            for (int i = 5000; i <= 50000; i += 1000) {
                Steps.add(i + "");
            }
            Steps_Pv.setData(Steps);
            if (defaultValue.equals("")) {
                Steps_Pv.setSelected("10000");
                globalVariablesp.edit().putString("CurrentSteps_Pv", "10000").commit();
            } else {
                Steps_Pv.setSelected(defaultValue);
            }
        } else if ("Distance".equals(type)) {

            Distance_LinearLayout.setVisibility(View.VISIBLE);
            try {
                // defaultValue is "value,unit"
                String[] distance = defaultValue.split(",");
                // split drops trailing empty strings, so "" or "100," yields a single element.
                // distance[1] then throws, and the catch resets to 100 km. ",x" keeps unit x but
                // leaves distance_value at its field default.
                if(!distance[1].equals(""))
                    distance_unit = distance[1];
                if(!distance[0].equals("")) {
                    // The number is read as km. For any other unit it is scaled by 0.6213712 and
                    // formatted to two decimals: "10,x" gives 6.213712, shown as "6.21", which
                    // matches the tenth entry built below. A non-integer number makes parseInt
                    // throw and lands in the catch.
                    if (distance_unit.equalsIgnoreCase(mContext.getString(R.string.app_km)))
                        distance_value = distance[0];
                    else
                        distance_value = String.format("%.2f", Integer.parseInt(distance[0]) * 0.6213712);
                }
                globalVariablesp.edit().putString("CurrentDistance_Pv", distance_value).putString("CurrentDistance_Unit_Pv", distance_unit).commit();
            } catch (Exception e) {
                distance_unit = mContext.getString(R.string.app_km);
                distance_value = "100";
                globalVariablesp.edit().putString("CurrentDistance_Pv", distance_value).putString("CurrentDistance_Unit_Pv", distance_unit).commit();
            }
            List<String> Distance = new ArrayList<String>();
            // Builds 100 entries: 1 to 100 km, or the same distances converted and formatted as
            // above. onSelect stores the text as shown, so in converted units the pending value is
            // a string like "6.21".
            for (int i = 1; i <= 100; i++) {
                if (distance_unit.equalsIgnoreCase(mContext.getString(R.string.app_km)))
                    Distance.add(i + "");
                else
                    Distance.add(String.format("%.2f", i * 0.6213712));
            }
            Distance_Pv.setData(Distance);
            Distance_Pv.setSelected(distance_value);
            Distance_Tv.setText(distance_unit);
        } else if ("Calories".equals(type)) {
            Calories_LinearLayout.setVisibility(View.VISIBLE);
            globalVariablesp.edit().putString("CurrentCalories_Pv", defaultValue).commit();
            List<String> calories = new ArrayList<String>();
            // 1000 to 50000 in steps of 1000 gives 50 entries. An empty default selects and stores
            // 1000.
            for (int i = 1000; i <= 50000; i += 1000) {
                calories.add(i + "");
            }
            Calories_Pv.setData(calories);
            if (defaultValue.equals("")) {
                Calories_Pv.setSelected("1000");
                globalVariablesp.edit().putString("CurrentCalories_Pv", "1000").commit();
            } else {
                Calories_Pv.setSelected(defaultValue);
            }
        } else if ("ReminderDelay".equals(type)) {
            ReminderDelay_LinearLayout.setVisibility(View.VISIBLE);
            globalVariablesp.edit().putString("CurrentReminderDelay_Pv", defaultValue).commit();
            List<String> ReminderDelay = new ArrayList<String>();
            // The entries are 1, 5, 10, 15, 20, 25 and 30, seven values in all. An empty default
            // selects and stores 1.
            ReminderDelay.add("1");
            for (int i = 5; i <= 30; i += 5) {
                ReminderDelay.add(i + "");
            }
            ReminderDelay_Pv.setData(ReminderDelay);
            if (defaultValue.equals("")) {
                ReminderDelay_Pv.setSelected("1");
                globalVariablesp.edit().putString("CurrentReminderDelay_Pv", "1").commit();
            } else {
                ReminderDelay_Pv.setSelected(defaultValue);
            }
        } else if ("Sex".equals(type)) {
            Sex_LinearLayout.setVisibility(View.VISIBLE);
            globalVariablesp.edit().putString("CurrentSex_Pv", defaultValue).commit();
            List<String> SexList = new ArrayList<String>();
            // Female is index 0 and male index 1. This matches the "0"/"1" that the Sex listener
            // stores, so a stored value serves directly as the index below.
            SexList.add(mContext.getResources().getString(R.string.app_female));
            SexList.add(mContext.getResources().getString(R.string.app_male));
            Sex_Pv.setData(SexList);
            if (defaultValue.equals("")) {
                // Shows male and makes it the pending value, so Confirm stores the male shown.
                Sex_Pv.setSelected(1);
                globalVariablesp.edit().putString("CurrentSex_Pv", "1").commit();
            } else
                Sex_Pv.setSelected(Integer.valueOf(defaultValue).intValue());
        } else if ("Height".equals(type)) {
            Height_LinearLayout.setVisibility(View.VISIBLE);
            try {
                // Parsing works as for Distance, with the number read as cm. Other units scale by
                // 0.3937008: "170,x" gives 66.929136, shown as "66.93".
                String[] height = defaultValue.split(",");
                if(!height[1].equals(""))
                    height_unit = height[1];
                if(!height[0].equals("")) {
                    if (height_unit.equalsIgnoreCase(mContext.getString(R.string.app_cm)))
                        height_value = height[0];
                    else
                        height_value = String.format("%.2f", Integer.parseInt(height[0]) * 0.3937008);
                }
                globalVariablesp.edit().putString("CurrentHeight_Pv", height_value).putString("CurrentHeight_Unit_Pv", height_unit).commit();
            } catch (Exception e) {
                // Any parse failure, including a missing comma, resets to 170 with the cm string
                // resource.
                height_unit = mContext.getString(R.string.app_cm);
                height_value = "170";
                globalVariablesp.edit().putString("CurrentHeight_Pv", height_value).putString("CurrentHeight_Unit_Pv", height_unit).commit();
            }
            List<String> Height = new ArrayList<String>();
            // Builds 201 entries, 50 to 250 cm or their converted, two-decimal values.
            for (int i = 50; i <= 250; i++) {
                if (height_unit.equalsIgnoreCase(mContext.getString(R.string.app_cm)))
                    Height.add(i + "");
                else
                    Height.add(String.format("%.2f", i * 0.3937008));
            }
            Height_Pv.setData(Height);
            Height_Pv.setSelected(height_value);
            Height_Tv.setText(height_unit);
        } else if ("Weight".equals(type)) {
            Weight_LinearLayout.setVisibility(View.VISIBLE);
            try {
                String[] weight = defaultValue.split(",");
                if(!weight[1].equals(""))
                    weight_unit = weight[1];
                if(!weight[0].equals("")) {
                    // The number is read as kg. Other units scale by 2.2046226: "50,x" gives
                    // 110.23113, shown as "110.23".
                    if (weight_unit.equalsIgnoreCase(mContext.getString(R.string.app_kg)))
                        weight_value = weight[0];
                    else
                        weight_value = String.format("%.2f", Integer.parseInt(weight[0]) * 2.2046226);
                }
                globalVariablesp.edit().putString("CurrentWeight_Pv", weight_value).putString("CurrentWeight_Unit_Pv", weight_unit).commit();
            } catch (Exception e) {
                // Any parse failure, including a missing comma, resets to 50 with the kg string
                // resource.
                weight_unit = mContext.getString(R.string.app_kg);
                weight_value = "50";
                globalVariablesp.edit().putString("CurrentWeight_Pv", weight_value).putString("CurrentWeight_Unit_Pv", weight_unit).commit();
            }
            List<String> Weight = new ArrayList<String>();
            // Builds 241 entries, 10 to 250 kg or their converted values. The fallback 50 falls
            // within this range.
            for (int i = 10; i <= 250; i++) {
                if (weight_unit.equalsIgnoreCase(mContext.getString(R.string.app_kg)))
                    Weight.add(i + "");
                else
                    Weight.add(String.format("%.2f", i * 2.2046226));
            }
            Weight_Pv.setData(Weight);
            Weight_Pv.setSelected(weight_value);
            Weight_Tv.setText(weight_unit);
        }
    }

}
