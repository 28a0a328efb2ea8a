/*
 * Keeps the chosen date in one Calendar that the wheels both read and write. A change to any wheel
 * rebuilds the date from all three wheel values. refresh then clamps the date to the maximum and
 * sets each wheel's range and value from it. setMaxDate and setDatePicker go through the same
 * refresh, so the wheels follow the stored date. Hidden wheels still hold values and take part in
 * every rebuild.
 */
package com.Galvavia.Dwear.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.NumberPicker;

import com.Galvavia.Dwear.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Date dialog with year, month and day wheels. The three flags of the constructor show or hide
 * each wheel. Confirm hands the chosen day (at the time of day of the starting date) to the
 * listener; no day after setMaxDate can be chosen.
 */
public class DateDialog extends Dialog {

    private static final int MIN_YEAR = 1900;
    private static final int MAX_YEAR = 2100;

    public interface MyOnDateSetListener {
        void onDateSet(Date date);
    }

    private final MyOnDateSetListener listener;
    private final NumberPicker Year_Np;
    private final NumberPicker Month_Np;
    private final NumberPicker Day_Np;
    private final Calendar selected = Calendar.getInstance();
    private Calendar maxDate;

    public DateDialog(Context context, MyOnDateSetListener listener, boolean showYear, boolean showMonth, boolean showDay) {
        super(context);
        this.listener = listener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.date_dialog);
        Year_Np = (NumberPicker) findViewById(R.id.DateDialog_Year_Np);
        Month_Np = (NumberPicker) findViewById(R.id.DateDialog_Month_Np);
        Day_Np = (NumberPicker) findViewById(R.id.DateDialog_Day_Np);
        Year_Np.setVisibility(showYear ? View.VISIBLE : View.GONE);
        Month_Np.setVisibility(showMonth ? View.VISIBLE : View.GONE);
        Day_Np.setVisibility(showDay ? View.VISIBLE : View.GONE);
        // The year wheel stops at its ends instead of wrapping round from the last year to 1900.
        Year_Np.setWrapSelectorWheel(false);

        NumberPicker.OnValueChangeListener onValueChange = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // The day is read before the month changes so it can be clamped to the new month's
                // length. Day 31 with the month moved to 4 becomes 30. Day 29 in February becomes
                // 28 when the year moves to a common year.
                int day = Day_Np.getValue();
                // Day 1 first keeps the lenient Calendar from rolling over while year and month
                // change. Setting month 4 directly on day 31 would come out as 1 May.
                selected.set(Calendar.DAY_OF_MONTH, 1);
                selected.set(Calendar.YEAR, Year_Np.getValue());
                selected.set(Calendar.MONTH, Month_Np.getValue() - 1);
                selected.set(Calendar.DAY_OF_MONTH, Math.min(day, selected.getActualMaximum(Calendar.DAY_OF_MONTH)));
                refresh();
            }
        };
        Year_Np.setOnValueChangedListener(onValueChange);
        Month_Np.setOnValueChangedListener(onValueChange);
        Day_Np.setOnValueChangedListener(onValueChange);

        ((Button) findViewById(R.id.DateDialog_Ok_Btn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the stored time, which keeps the starting date's time of day, or the
                // maximum's own time when the date was clamped.
                DateDialog.this.listener.onDateSet(selected.getTime());
                dismiss();
            }
        });
        ((Button) findViewById(R.id.DateDialog_Cancel_Btn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        refresh();
    }

    public void setMaxDate(long maxDate) {
        this.maxDate = Calendar.getInstance();
        this.maxDate.setTimeInMillis(maxDate);
        refresh();
    }

    /**
     * The text read with the format; text that does not parse gives today.
     */
    public Date StrToDate(String text, SimpleDateFormat format) {
        try {
            return format.parse(text);
        } catch (ParseException e) {
            e.printStackTrace();
            return new Date();
        }
    }

    /**
     * Puts the wheels on the date (kept within the maximum).
     */
    public void setDatePicker(Date date) {
        selected.setTime(date);
        refresh();
    }

    /**
     * Shows the dialog, or closes it when it is showing.
     */
    public void hideOrShow() {
        if (isShowing()) {
            dismiss();
        } else {
            show();
        }
    }

    /**
     * Keeps the chosen date within the maximum and sets each wheel's range and value from it.
     */
    private void refresh() {
        // A date past the maximum, for example after the year changed, becomes the maximum itself,
        // time of day included.
        if (maxDate != null && selected.after(maxDate)) {
            selected.setTimeInMillis(maxDate.getTimeInMillis());
        }
        int year = selected.get(Calendar.YEAR);
        int month = selected.get(Calendar.MONTH) + 1;
        // Without a maximum the wheels span 1900 to 2100 and all months. With a maximum on 15
        // June, the year wheel ends at that year, the months stop at 6 only in that year, and the
        // days stop at 15 only in that June.
        int maxYear = maxDate != null ? maxDate.get(Calendar.YEAR) : MAX_YEAR;
        int maxMonth = maxDate != null && year == maxYear ? maxDate.get(Calendar.MONTH) + 1 : 12;
        int maxDay = maxDate != null && year == maxYear && month == maxMonth
                ? maxDate.get(Calendar.DAY_OF_MONTH) : selected.getActualMaximum(Calendar.DAY_OF_MONTH);
        setRange(Year_Np, MIN_YEAR, maxYear, year);
        setRange(Month_Np, 1, maxMonth, month);
        setRange(Day_Np, 1, maxDay, selected.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Range before value, because NumberPicker clamps a value to its current minimum and maximum.
     */
    private void setRange(NumberPicker picker, int min, int max, int value) {
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(value);
    }
}
