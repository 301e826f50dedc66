/*
 * Stand-in for SlideDateTimePicker (never published to a registry; its users built it from
 * source): a dialog with a date and a time picker, only the members this app calls.
 */
package com.github.jjobes.slidedatetimepicker;

import java.util.Date;

public abstract class SlideDateTimeListener {
    public abstract void onDateTimeSet(Date date);

    public void onDateTimeCancel() {
    }
}
