/*
 * Shows reminder records with a type icon, time, weekday text and an on/off switch, and lets the
 * user toggle a reminder in place. The adapter keeps the caller's list rather than a copy, so
 * toggling a switch changes the status on the caller's Reminders_Table objects. After each toggle,
 * the registered GetSelectPosion callback receives the row position. The isCheck flag separates
 * switch changes made while binding from changes made by the user.
 */
package com.Galvavia.Dwear.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.Galvavia.Dwear.R;
import com.Galvavia.Dwear.util.ToolsClass;
import com.peltera.bluetoothlibrary.model.Reminders_Table;

import java.util.ArrayList;
import java.util.List;

/*
提醒列表的适配器
 */
public class RemindersAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * The constructor replaces this with its argument; the empty list exists only until then.
     */
    private List<Reminders_Table> list = new ArrayList<Reminders_Table>();
    /**
     * Must be set through setOnGetSelectPosionListener before a user toggles a switch, because the
     * switch listener calls it without a null check.
     */
    public GetSelectPosion getSelectPosion;
    /**
     * Shared by all rows; true means a switch change came from the user and should be recorded.
     */
    public Boolean isCheck = true;

    public RemindersAdapter(Context mContext, List<Reminders_Table> list) {
        this.mContext = mContext;
        this.list = list;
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
        return position;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup viewGroup) {
        ChildView childView = null;
        // A recycled row keeps its ChildView in the tag, so findViewById runs only when a row is
        // first inflated.
        if (convertView == null) {
            LayoutInflater mLayoutInflater = (LayoutInflater) mContext.
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mLayoutInflater.inflate(R.layout.reminders_list_item_view, null);
            childView = new ChildView();
            childView.ReminderDelect_ImageView = (ImageView) convertView.findViewById(R.id.ReminderDelect_ImageView);
            childView.ReminderType_ImageView = (ImageView) convertView.findViewById(R.id.ReminderType_ImageView);
            childView.Next_Image = (ImageView) convertView.findViewById(R.id.Next_Image);
            childView.Time_TextView = (TextView) convertView.findViewById(R.id.Time_TextView);
            childView.Week_TextView = (TextView) convertView.findViewById(R.id.Week_TextView);
            childView.Switch_CheckBox = (CheckBox) convertView.findViewById(R.id.Switch_CheckBox);
            convertView.setTag(childView);

        } else {
            childView = (ChildView) convertView.getTag();
        }

        /**
         * 设置提醒类型图标
         */
        if (list.get(i).getRemind_type() == 1) {
            childView.ReminderType_ImageView.setImageResource(R.drawable.sel_clock);
        } else if (list.get(i).getRemind_type() == 2) {
            childView.ReminderType_ImageView.setImageResource(R.drawable.sel_dining);
        } else if (list.get(i).getRemind_type() == 3) {
            childView.ReminderType_ImageView.setImageResource(R.drawable.sel_medicine);
        } else if (list.get(i).getRemind_type() == 4) {
            childView.ReminderType_ImageView.setImageResource(R.drawable.sel_person);
        } else if (list.get(i).getRemind_type() == 5) {
            childView.ReminderType_ImageView.setImageResource(R.drawable.sel_drink);
        }
        childView.Time_TextView.setText(list.get(i).getRemind_date());
        childView.Week_TextView.setText(list.get(i).getDelay_time() + "");

        // The repeat value is passed to ToolsClass.intTo2BinStr with width 7 and the result to
        // getWeekStr; the text it returns is what the row shows.
        childView.Week_TextView.setText(new ToolsClass().getWeekStr(ToolsClass.intTo2BinStr(list.get(i).getRemind_repeat(), 7), mContext));

        // isCheck 为 false 时，程序设置开关状态不会触发监听
        if (list.get(i).getRemind_status() == 1) {
            isCheck = false;
            childView.Switch_CheckBox.setChecked(true);
            isCheck = true;
        } else {
            isCheck = false;
            childView.Switch_CheckBox.setChecked(false);
            isCheck = true;
        }
        // Attached after the state is set, so it captures this row's index i and replaces any
        // listener from an earlier binding.
        childView.Switch_CheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (isCheck) {
                    if (b) {
                        // Status 1 means on and 2 off, matching the binding above, where 1 shows
                        // the switch checked and any other value unchecked.
                        list.get(i).setRemind_status(1);
                    } else {
                        list.get(i).setRemind_status(2);
                    }
                    getSelectPosion.onGetSelectPosionListener(i);
                }
            }
        });
        return convertView;
    }

    public interface GetSelectPosion {
        void onGetSelectPosionListener(int Position);
    }

    public void setOnGetSelectPosionListener(GetSelectPosion getSelectPosion) {
        this.getSelectPosion = getSelectPosion;
    }

    static class ChildView {
        ImageView ReminderDelect_ImageView;
        ImageView ReminderType_ImageView;
        TextView Time_TextView;
        TextView Week_TextView;
        ImageView Next_Image;
        CheckBox Switch_CheckBox;
    }
}
