/*
 * Builds a DatePicker configured for this app, with the calendar view turned off, optional min and
 * max dates, an initial date and an optional hidden day column. The overloads all funnel into the
 * five-argument version, which defaults to showing the day. On API 11 and above, the limits go to
 * setMinDate and setMaxDate. Below that, an OnDateChangedListener snaps any out-of-range pick back
 * to the nearest bound. The day column is hidden through reflection on private fields, and any
 * failure there is swallowed, so the day may stay visible.
 */
package com.dorratra.modules.controls.basic;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.DatePicker;

import java.lang.reflect.Field;
import java.util.Calendar;

/**
 * DatePicker Compatible V11
 *
 */
public class DatePickerUtils
{
    public static DatePicker createDatePicker(Context context) {
        // No limits, the current time as the start date, and the day shown.
        return createDatePicker(context, null, null, null, true);
    }


    public static DatePicker createDatePicker(Context context, Calendar minCalendar, Calendar maxCalendar,
                                              Calendar initCalendar) {
        return createDatePicker(context, minCalendar, maxCalendar, initCalendar, true);
    }


    public static DatePicker createDatePicker(Context context, final Calendar minCalendar, final Calendar maxCalendar,
                                              Calendar initCalendar, boolean isShowDay) {
        // On API 11 and above the side calendar view is hidden, so only the spinners show.
        DatePicker datePicker= new DatePicker(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            datePicker.setCalendarViewShown(false);
        }
        // Hiding the day works first through DatePicker's own declared fields, matching either of
        // two private field names. isDayGone records whether either of them was found and hidden.
        if (!isShowDay) {
            boolean isDayGone = false;
            try {
                Field[] fields = datePicker.getClass().getDeclaredFields();
                for (Field f : fields) {
                    if ("mDaySpinner".equals(f.getName()) || "mDayPicker".equals(f.getName())) {
                        f.setAccessible(true);
                        ((View) f.get(datePicker)).setVisibility(View.GONE);
                        isDayGone = true;
                    }
                }
            } catch (Exception e) {}
            // If neither field exists on the picker itself, the spinner is looked for one level
            // down, inside the object held in its mDelegate field. Every reflection error at
            // either level is caught and ignored.
            if (!isDayGone) {
                try {
                    Field[] fields = datePicker.getClass().getDeclaredFields();
                    for (Field f : fields) {
                        if ("mDelegate".equals(f.getName())) {
                            f.setAccessible(true);
                            Object mDelegate = f.get(datePicker);
                            try {
                                Field[] delegateFields = mDelegate.getClass().getDeclaredFields();
                                for (Field delegateField : delegateFields) {
                                    if ("mDaySpinner".equals(delegateField.getName())) {
                                        delegateField.setAccessible(true);
                                        ((View) delegateField.get(mDelegate)).setVisibility(View.GONE);
                                    }
                                }
                            } catch (Exception delegateException) {

                            }
                        }
                    }
                } catch (Exception e) {}
            }
        }
        // With no initial date, the current time is used.
        if (initCalendar == null) {
            initCalendar = Calendar.getInstance();
        }
        // The addition changes the Calendar passed in by the caller, before its year, month and
        // day are read.
        initCalendar.add(Calendar.MILLISECOND, 500);
        // The caller's minCalendar is moved to the start of its day in place, with milliseconds
        // left as they are. For example, 14:35:20 on 3 March becomes 00:00:20's start, that is
        // 00:00:00 on 3 March, so the whole first day stays selectable.
        if (minCalendar != null) {
            minCalendar.set(Calendar.HOUR_OF_DAY, 0);
            minCalendar.set(Calendar.MINUTE, 0);
            minCalendar.set(Calendar.SECOND, 0);
        }
        // On newer platforms the picker enforces the limits itself, so no listener is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            if (minCalendar != null) {
                datePicker.setMinDate(minCalendar.getTimeInMillis());
            }
            if (maxCalendar != null) {
                datePicker.setMaxDate(maxCalendar.getTimeInMillis());
            }
            datePicker.init(initCalendar.get(Calendar.YEAR), initCalendar.get(Calendar.MONTH),
            initCalendar.get(Calendar.DAY_OF_MONTH), null);
        } else {
            // On older platforms nothing enforces the limits, so the listener checks each change
            // and re-initialises the picker at the violated bound. It passes itself again so that
            // later changes are still checked.
            datePicker.init(initCalendar.get(Calendar.YEAR), initCalendar.get(Calendar.MONTH),
            initCalendar.get(Calendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener() {
                @Override
                public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    Calendar newDate = Calendar.getInstance();
                    // set() leaves the time of day at the current time. A pick on the min date
                    // therefore compares as after the midnight-truncated minCalendar and is not
                    // clamped.
                    newDate.set(year, monthOfYear, dayOfMonth);
                    if (minCalendar != null && minCalendar.after(newDate)) {
                        view.init(minCalendar.get(Calendar.YEAR), minCalendar.get(Calendar.MONTH),
                        minCalendar.get(Calendar.DAY_OF_MONTH), this);
                    }
                    if (maxCalendar != null && newDate.after(maxCalendar)) {
                        view.init(maxCalendar.get(Calendar.YEAR), maxCalendar.get(Calendar.MONTH),
                        maxCalendar.get(Calendar.DAY_OF_MONTH), this);
                    }
                }
            });
        }
        return datePicker;
    }

}
