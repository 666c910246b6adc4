package com.ixvetec.view;

import java.util.Calendar;

/**
 * Callbacks for the date and time picker dialogs
 */
public interface DateTimePickerListener {
    /**
     * Called once on accept with the chosen value.
     */
    void onFinish(Calendar choice);
    /**
     * Called on every change while the dialog is open.
     */
    void onDateTimeChange(Calendar choice);
    /**
     * Called on decline, and only then.
     */
    void onCancel();
}
