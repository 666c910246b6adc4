/*
 * Builds and shows title-less dialogs with a transparent background that hold either a date picker
 * or a time picker. Each change is reported through onDateTimeChange. The accept button closes the
 * dialog and calls onFinish, and the decline button closes it and calls onCancel. The date dialog
 * works on its own copy of calendarIn, while the time dialog writes hour and minute straight into
 * calendarIn.
 */
package com.ixvetec.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.ixvetec.R;

import java.util.Calendar;

public class DateTimePicker {

    public static Dialog createDatePicker(final Context context, final Calendar calendarIn, final DateTimePickerListener dateTimePickerListener) {
        final Dialog dialog = new Dialog(context);
        // calendarOut is the only calendar the date callbacks receive, and the same instance is
        // passed on every change and on accept.
        final Calendar calendarOut = Calendar.getInstance();
        // start from the shown date so accepting without changes returns it
        calendarOut.setTimeInMillis(calendarIn.getTimeInMillis());
        // Window features must be requested before setContentView, so this order is required.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.date_picker);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        DatePicker datePicker = (DatePicker) dialog.findViewById(R.id.dp);
        // Calendar.MONTH and DatePicker both count months from 0, so the value passes through
        // unchanged.
        datePicker.init(calendarIn.get(Calendar.YEAR),
                calendarIn.get(Calendar.MONTH),
                calendarIn.get(Calendar.DAY_OF_MONTH),
                new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // Only year, month and day change here, so the time of day copied from
                        // calendarIn stays as it was.
                        calendarOut.set(year, monthOfYear, dayOfMonth);
                        dateTimePickerListener.onDateTimeChange(calendarOut);
                    }
                });
        dialog.findViewById(R.id.tv_accept).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
                dateTimePickerListener.onFinish(calendarOut);
            }
        });
        dialog.findViewById(R.id.tv_decline).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                dateTimePickerListener.onCancel();
            }
        });
        dialog.show();

        return dialog;
    }

    public static Dialog createTimePicker(final Context context, final Calendar calendarIn, final DateTimePickerListener dateTimePickerListener) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.time_picker);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TimePicker timePicker = (TimePicker) dialog.findViewById(R.id.tp);
        // HOUR_OF_DAY runs from 0 to 23, the range setCurrentHour expects, so 2 PM is set as 14.
        timePicker.setCurrentHour(calendarIn.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(calendarIn.get(Calendar.MINUTE));
        timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker timePicker, int hour, int minute) {
                // The caller's calendar is changed here, so edits made before decline remain in
                // it, while its date fields are left untouched.
                calendarIn.set(Calendar.HOUR_OF_DAY, hour);
                calendarIn.set(Calendar.MINUTE, minute);
                dateTimePickerListener.onDateTimeChange(calendarIn);
            }
        });
        dialog.findViewById(R.id.tv_accept).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
                dateTimePickerListener.onFinish(calendarIn);
            }
        });
        dialog.findViewById(R.id.tv_decline).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                dateTimePickerListener.onCancel();
            }
        });
        dialog.show();

        return dialog;
    }
}
