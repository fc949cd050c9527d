/*
 * A dialog fragment with two number pickers, one for the month and one for the year, that reports
 * the chosen pair through a DatePickerDialog listener when OK is pressed. The host must call
 * setListener before showing it. An instance re-created without a listener closes itself in
 * onCreate, and Cancel closes without a callback.
 */
package quaretia.io.quaretia.Utils;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import androidx.fragment.app.DialogFragment;

import java.text.DateFormatSymbols;
import java.util.Arrays;
import java.util.Calendar;

/**
 * Picks a month and a year; the listener gets the month 1-based, and day 1.
 */
public class MonthYearPickerDialog extends DialogFragment {

    /**
     * Set only through setListener and not saved, so a re-created instance starts without it.
     */
    private DatePickerDialog.OnDateSetListener listener;

    public void setListener(DatePickerDialog.OnDateSetListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // recreated by the system (as on a rotation), it has lost the listener its host set: close it
        if (listener == null) dismiss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar cal = Calendar.getInstance();
        final NumberPicker monthPicker = new NumberPicker(getActivity());
        // Values 1 to 12 match the month handed to the listener, unlike Calendar's 0-based months.
        monthPicker.setMinValue(1);
        monthPicker.setMaxValue(12);
        // getShortMonths returns 13 entries, the 13th for UNDECIMBER; copyOf keeps the twelve
        // labels that match values 1 to 12.
        monthPicker.setDisplayedValues(Arrays.copyOf(new DateFormatSymbols().getShortMonths(), 12));
        // Starts on the current month: Calendar.MONTH is 0-based, so March (2) shows as 3.
        monthPicker.setValue(cal.get(Calendar.MONTH) + 1);

        final NumberPicker yearPicker = new NumberPicker(getActivity());
        // The range runs from five years before the current year to one year after; in year Y,
        // that is Y-5 to Y+1.
        yearPicker.setMinValue(cal.get(Calendar.YEAR) - 5);
        yearPicker.setMaxValue(cal.get(Calendar.YEAR) + 1);
        yearPicker.setValue(cal.get(Calendar.YEAR));

        LinearLayout layout = new LinearLayout(getActivity());
        layout.setGravity(Gravity.CENTER);
        layout.addView(monthPicker);
        layout.addView(yearPicker);

        return new AlertDialog.Builder(getActivity()).setTitle("Select Month").setView(layout)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The view argument is null because no DatePicker exists, so listeners
                        // must not use it.
                        listener.onDateSet(null, yearPicker.getValue(), monthPicker.getValue(), 1);
                    }
                })
                .setNegativeButton("Cancel", null).create();
    }
}
