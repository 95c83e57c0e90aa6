package net.telvonix.gdswny.ui.view;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Picks a date and then a time, starting from what the TextView shows, and writes
 * yyyy-MM-dd HH:mm:ss into it. The TextView's tag is left alone: the listener gets a view of its
 * own whose tag is the value.
 */
public class DateTimeChooseView {
    private static final DateTimeChooseView INSTANCE = new DateTimeChooseView();

    public static DateTimeChooseView getInstance() {
        return INSTANCE;
    }

    public void pickDate(Activity activity, TextView textView) {
        pickDate(activity, textView, null);
    }

    public void pickDate(final Activity activity, final TextView textView, final View.OnClickListener listener) {
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        final Calendar calendar = Calendar.getInstance();
        String text = textView.getText().toString().trim();
        try {
            calendar.setTime(new SimpleDateFormat(text.length() <= 16 ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(text));
        } catch (ParseException e) {
            // Not a time yet: start from now.
        }
        new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                calendar.set(year, month, dayOfMonth);
                new TimePickerDialog(activity, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        calendar.set(Calendar.MINUTE, minute);
                        calendar.set(Calendar.SECOND, 0);
                        String value = format.format(calendar.getTime());
                        textView.setText(value);
                        if (listener != null) {
                            View picked = new View(activity);
                            picked.setTag(value);
                            listener.onClick(picked);
                        }
                    }
                }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show();
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }
}
