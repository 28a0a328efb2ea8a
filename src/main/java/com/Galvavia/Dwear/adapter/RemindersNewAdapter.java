/*
 * Shows reminder records read-only, with a type icon, time and weekday text but no switch or
 * delete control. Rows use the reminders_list_item_new_view layout and hold their views in
 * RemindersAdapter.ChildView, of which only the type icon, time and week fields are filled. The
 * list passed to the constructor is kept by reference, so the caller's changes appear once the
 * list is refreshed.
 */
package com.Galvavia.Dwear.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.Galvavia.Dwear.R;
import com.Galvavia.Dwear.util.ToolsClass;
import com.peltera.bluetoothlibrary.model.Reminders_Table;

import java.util.ArrayList;
import java.util.List;

/**
 * 提醒列表NEW的适配器
 */
public class RemindersNewAdapter extends BaseAdapter {

    private Context mContext;
    private List<Reminders_Table> list = new ArrayList<Reminders_Table>();

    public RemindersNewAdapter(Context mContext, List<Reminders_Table> list) {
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
        // The row id is the position itself, so ids shift when reminders are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RemindersAdapter.ChildView childView = null;
        // View lookups run only for a newly inflated row; a recycled row returns its holder from
        // the tag.
        if (convertView == null) {
            LayoutInflater mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mLayoutInflater.inflate(R.layout.reminders_list_item_new_view, null);
            childView = new RemindersAdapter.ChildView();
            childView.ReminderType_ImageView = (ImageView) convertView.findViewById(R.id.ReminderType_ImageView);
            childView.Time_TextView = (TextView) convertView.findViewById(R.id.Time_TextView);
            childView.Week_TextView = (TextView) convertView.findViewById(R.id.Week_TextView);
            convertView.setTag(childView);

        } else {
            childView = (RemindersAdapter.ChildView) convertView.getTag();
        }


        /**
         * 设置提醒类型图标
         */
        if (list.get(position).getRemind_type() == 1) {
            childView.ReminderType_ImageView.setImageResource(R.drawable.remind_clock);
        } else if (list.get(position).getRemind_type() == 2) {
            childView.ReminderType_ImageView.setImageResource(R.drawable.remind_eat);
        } else if (list.get(position).getRemind_type() == 3) {
            childView.ReminderType_ImageView.setImageResource(R.drawable.remind_medicine);
        } else if (list.get(position).getRemind_type() == 4) {
            childView.ReminderType_ImageView.setImageResource(R.drawable.remind_sport);
        } else if (list.get(position).getRemind_type() == 5) {
            childView.ReminderType_ImageView.setImageResource(R.drawable.remind_water);
        } else if (list.get(position).getRemind_type() == 6) {
            childView.ReminderType_ImageView.setImageResource(R.drawable.remind_meeting);
        } else if (list.get(position).getRemind_type() == 7) {
            childView.ReminderType_ImageView.setImageResource(R.drawable.remind_bill);
        }
        childView.Time_TextView.setText(list.get(position).getRemind_date());
        childView.Week_TextView.setText(list.get(position).getDelay_time() + "");

        // Weekday text comes from the repeat value, converted by ToolsClass.intTo2BinStr at width
        // 7 and then by getWeekStr; it replaces the text set on the line above.
        childView.Week_TextView.setText(new ToolsClass().getWeekStr(ToolsClass.intTo2BinStr(list.get(position).getRemind_repeat(), 7), mContext));

        return convertView;
    }

    static class ChildView {
        ImageView ReminderType_ImageView;
        TextView Time_TextView;
        TextView Week_TextView;

    }
}
