package com.zalrotec.rdc.utils;

import android.app.TimePickerDialog;
import android.content.Context;

/**
 * The time picker that SchedActualDetail opens for its times.
 */
public class RangeTimePickerDialog extends TimePickerDialog {

    /**
     * Adds nothing to TimePickerDialog; every argument is passed on unchanged.
     */
    public RangeTimePickerDialog(Context context, OnTimeSetListener callBack, int hourOfDay, int minute, boolean is24HourView) {
        super(context, callBack, hourOfDay, minute, is24HourView);
    }
}
