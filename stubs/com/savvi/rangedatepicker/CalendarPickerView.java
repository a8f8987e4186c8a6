/*
 * Stand-in for the date picker library com.savvi.rangedatepicker: a list of day rows between two
 * bounds, where tapping a row picks that day. Only the members the app calls are here.
 */
package com.savvi.rangedatepicker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ListView;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * One row per day, from the day of min up to the day before max. The ListView's choice mode keeps
 * the picked rows, so performItemClick on a row position picks it as a tap would.
 */
public class CalendarPickerView extends ListView {

    /** How a tap acts: MULTIPLE toggles the day, SINGLE picks it alone. */
    public enum l { SINGLE, MULTIPLE }

    /** Days shown, each at local midnight, in date order. */
    private final List<Date> days = new ArrayList<>();
    private DateFormat format;

    public CalendarPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Fills the rows with the days in [min, max), clears any earlier picks and goes back to SINGLE
     * mode. The month label of each row comes from format.
     */
    public Initializer a(Date min, Date max, DateFormat format) {
        this.format = format;
        days.clear();
        Calendar cal = midnight(min);
        Date end = midnight(max).getTime();
        while (cal.getTime().before(end)) {
            days.add(cal.getTime());
            cal.add(Calendar.DAY_OF_MONTH, 1);
        }
        setChoiceMode(CHOICE_MODE_SINGLE);
        clearChoices();
        setAdapter(new DayAdapter());
        return new Initializer();
    }

    /** Scrolls so that date's row is at the top; a day outside the range is ignored. */
    public void a(Date date) {
        int position = indexOf(date);
        if (position >= 0) setSelection(position);
    }

    /** The picked days, at local midnight, in date order. */
    public List<Date> getSelectedDates() {
        List<Date> result = new ArrayList<>();
        SparseBooleanArray checked = getCheckedItemPositions();
        if (checked == null) return result;
        // SparseBooleanArray keeps its keys sorted, so the days come out in date order.
        for (int i = 0; i < checked.size(); i++) {
            if (checked.valueAt(i)) result.add(days.get(checked.keyAt(i)));
        }
        return result;
    }

    /** Sets the mode and the preselected days after a(min, max, format). */
    public class Initializer {

        public Initializer a(l mode) {
            setChoiceMode(mode == l.MULTIPLE ? CHOICE_MODE_MULTIPLE : CHOICE_MODE_SINGLE);
            return this;
        }

        /** Days outside the range are skipped. */
        public Initializer a(List<Date> dates) {
            for (Date date : dates) {
                int position = indexOf(date);
                if (position >= 0) setItemChecked(position, true);
            }
            return this;
        }
    }

    private int indexOf(Date date) {
        int position = Collections.binarySearch(days, midnight(date).getTime());
        return position >= 0 ? position : -1;
    }

    private static Calendar midnight(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal;
    }

    /** Rows are CheckedTextViews, tinted while checked. */
    private class DayAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return days.size();
        }

        @Override
        public Date getItem(int position) {
            return days.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CheckedTextView row = (CheckedTextView) convertView;
            if (row == null) {
                row = new CheckedTextView(getContext());
                int pad = (int) (12 * getResources().getDisplayMetrics().density);
                row.setPadding(pad, pad, pad, pad);
                StateListDrawable background = new StateListDrawable();
                background.addState(new int[]{android.R.attr.state_checked}, new ColorDrawable(Color.parseColor("#B3E5FC")));
                background.addState(new int[0], new ColorDrawable(Color.TRANSPARENT));
                row.setBackground(background);
            }
            Calendar cal = Calendar.getInstance();
            cal.setTime(days.get(position));
            row.setText(cal.get(Calendar.DAY_OF_MONTH) + "  " + format.format(cal.getTime()));
            return row;
        }
    }
}
