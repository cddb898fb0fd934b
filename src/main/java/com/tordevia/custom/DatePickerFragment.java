package com.tordevia.custom;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;
import android.widget.EditText;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Date picker that starts at the date of its field, or today when the field is empty, and writes
 * the chosen date into the field as dd/MM/yyyy.
 */
public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

	private EditText editText;

	public void setEditText(EditText editText){
		this.editText = editText;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Calendar c = Calendar.getInstance();
		try {
			c.setTime(new SimpleDateFormat("dd/MM/yyyy", Locale.US).parse(editText.getText().toString()));
		} catch (ParseException e) {
			// An empty field starts at today.
		}
		return new DatePickerDialog(getActivity(), this, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
	}

	@Override
	public void onDateSet(DatePicker view, int year, int month, int day) {
		editText.setText(String.format(Locale.US, "%02d/%02d/%04d", day, month + 1, year));
	}
}
