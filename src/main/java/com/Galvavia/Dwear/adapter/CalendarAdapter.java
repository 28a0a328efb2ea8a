package com.Galvavia.Dwear.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.Galvavia.Dwear.R;
import com.Galvavia.Dwear.util.MonthPaurse;

import java.util.Calendar;

/**
 * Days of one month for a 7-column grid, weeks running Sunday to Saturday; cells before the 1st
 * and after the last day stay empty, and the given day is marked. Positions are counted as if a
 * row of seven weekday headers came first: the 1st is at getStartPositon() - 7 in the grid and the
 * last day at getEndPosition() - 7.
 */
public class CalendarAdapter extends BaseAdapter {

    private static final int HEADER_CELLS = 7;

    private final Context mContext;
    private final Resources res;
    private final int showYear;
    /**
     * 1 to 12.
     */
    private final int showMonth;
    private final int markDay;
    /**
     * Empty cells before the 1st.
     */
    private final int firstDayOffset;
    private final int daysInMonth;

    /**
     * Shows the month jumpMonth months (and jumpYear years) away from year_c/month_c (month 1 to
     * 12) and marks day_c in it.
     */
    public CalendarAdapter(Context context, Resources res, int jumpMonth, int jumpYear, int year_c, int month_c, int day_c) {
        this(context, res, shift(year_c + jumpYear, month_c, jumpMonth).get(Calendar.YEAR),
                shift(year_c + jumpYear, month_c, jumpMonth).get(Calendar.MONTH) + 1, day_c);
    }

    /**
     * Shows month (1 to 12) of year and marks day in it.
     */
    public CalendarAdapter(Context context, Resources res, int year, int month, int day) {
        this.mContext = context;
        this.res = res;
        this.showYear = year;
        this.showMonth = month;
        this.markDay = day;
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        firstDayOffset = calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        daysInMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    private static Calendar shift(int year, int month, int jumpMonth) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        calendar.add(Calendar.MONTH, jumpMonth);
        return calendar;
    }

    /**
     * Position of the 1st, counting the seven header cells.
     */
    public int getStartPositon() {
        return firstDayOffset + HEADER_CELLS;
    }

    /**
     * Position of the last day, counting the seven header cells.
     */
    public int getEndPosition() {
        return firstDayOffset + daysInMonth - 1 + HEADER_CELLS;
    }

    /**
     * "day.month" of the grid cell, for example "15.6"; "" for an empty cell.
     */
    public String getDateByClickItem(int position) {
        int day = position - firstDayOffset + 1;
        if (day < 1 || day > daysInMonth) {
            return "";
        }
        return day + "." + showMonth;
    }

    public String getShowYear() {
        return String.valueOf(showYear);
    }

    /**
     * Upper-case English abbreviation, "JAN" to "DEC", as MonthPaurse reads it.
     */
    public String getShowMonth() {
        return new MonthPaurse().getStringMonth(showMonth);
    }

    @Override
    public int getCount() {
        // whole weeks only
        return (firstDayOffset + daysInMonth + 6) / 7 * 7;
    }

    @Override
    public Object getItem(int position) {
        return getDateByClickItem(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.calendar_item, parent, false);
        }
        TextView day_Tv = (TextView) convertView.findViewById(R.id.Calendar_Day_Tv);
        String date = getDateByClickItem(position);
        day_Tv.setText(date.equals("") ? "" : date.split("\\.")[0]);
        if (!date.equals("") && Integer.parseInt(date.split("\\.")[0]) == markDay) {
            day_Tv.setBackgroundResource(R.drawable.circle_blue);
            day_Tv.setTextColor(res.getColor(R.color.white));
        } else {
            day_Tv.setBackgroundResource(0);
            day_Tv.setTextColor(res.getColor(R.color.black_text));
        }
        return convertView;
    }
}
