package net.telvonix.gdswny.ui.view;

import android.app.DatePickerDialog;
import android.content.Context;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/** Date picking dialogs that start from the date a TextView shows. */
public class DateChooseView {
    public interface OnDatePickListener2 {
        void onDatePick(Calendar calendar);
    }

    /** Writes the picked date into the text view as yyyy-MM-dd. */
    public static void pickDate(Context context, TextView textView) {
        pickDate(context, textView, null);
    }

    /** As pickDate, then tells afterPick (with the text view) that the text is written. */
    public static void pickDate(Context context, final TextView textView, final View.OnClickListener afterPick) {
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        pickDate2(context, textView, format, new OnDatePickListener2() {
            @Override
            public void onDatePick(Calendar calendar) {
                textView.setText(format.format(calendar.getTime()));
                if (afterPick != null) afterPick.onClick(textView);
            }
        });
    }

    /** Starts from the text read with format; hands the picked date to the listener and writes nothing. */
    public static void pickDate2(Context context, TextView textView, SimpleDateFormat format,
                                 final OnDatePickListener2 listener) {
        final Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(format.parse(textView.getText().toString()));
        } catch (ParseException e) {
            // Not a date yet: start from today.
        }
        new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                calendar.set(year, month, dayOfMonth);
                listener.onDatePick(calendar);
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }
}
