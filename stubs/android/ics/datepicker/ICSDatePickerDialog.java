/*
 * Stand-in for the ICS-style date picker library's ics.datepicker.ICSDatePickerDialog (not served
 * by any registry), built on the platform's DatePickerDialog: on confirm the listener gets the
 * picked date as a Calendar.
 */
package ics.datepicker;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Date;

public class ICSDatePickerDialog extends DatePickerDialog implements DatePickerDialog.OnDateSetListener {

	public interface DatePickerListener {
		void onPickDate(Calendar calendar);
	}

	private DatePickerListener datePickListener;

	public ICSDatePickerDialog(Context context) {
		super(context);
		setOnDateSetListener(this);
	}

	public void setDatePickListener(DatePickerListener listener) {
		datePickListener = listener;
	}

	public void updateDate(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
	}

	@Override
	public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
		if (datePickListener != null) {
			Calendar calendar = Calendar.getInstance();
			calendar.clear();
			calendar.set(year, month, dayOfMonth);
			datePickListener.onPickDate(calendar);
		}
	}
}
