/*
 * Connects the eight view fields of CalendarViewAdapter.EventHolder to views inside a row and
 * later releases them. The constructor looks up each view by id in source and assigns it to the
 * holder, and unbind clears them again and may run only once per binding.
 */
package com.ixvetec.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixvetec.R;

public class CalendarViewAdapter$EventHolder_ViewBinding implements Unbinder {
  /**
   * Holder being bound. unbind sets it to null, which marks the binding as cleared.
   */
  private CalendarViewAdapter.EventHolder target;

  @UiThread
  public CalendarViewAdapter$EventHolder_ViewBinding(CalendarViewAdapter.EventHolder target,
      View source) {
    this.target = target;

    // Each lookup fails with an exception naming the field if the id is missing from source or the
    // view has another type, so the row layout must contain all eight views.
    target.textViewDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'textViewDate'", TextView.class);
    target.textViewEventName = Utils.findRequiredViewAsType(source, R.id.tv_event_name, "field 'textViewEventName'", TextView.class);
    target.textViewEvenTime = Utils.findRequiredViewAsType(source, R.id.tv_event_time, "field 'textViewEvenTime'", TextView.class);
    target.textViewLocation = Utils.findRequiredViewAsType(source, R.id.tv_event_location, "field 'textViewLocation'", TextView.class);
    target.imageViewSelection = Utils.findRequiredViewAsType(source, R.id.imv_selected, "field 'imageViewSelection'", ImageView.class);
    target.relativeLayoutHeader = Utils.findRequiredViewAsType(source, R.id.rlt_header, "field 'relativeLayoutHeader'", RelativeLayout.class);
    target.relativeLayoutEvent = Utils.findRequiredViewAsType(source, R.id.rlv_event, "field 'relativeLayoutEvent'", RelativeLayout.class);
    target.textViewYearSection = Utils.findRequiredViewAsType(source, R.id.tv_year_section, "field 'textViewYearSection'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CalendarViewAdapter.EventHolder target = this.target;
    // A second unbind call ends here because the first one already nulled the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field means the holder no longer refers to the row's views after unbinding.
    target.textViewDate = null;
    target.textViewEventName = null;
    target.textViewEvenTime = null;
    target.textViewLocation = null;
    target.imageViewSelection = null;
    target.relativeLayoutHeader = null;
    target.relativeLayoutEvent = null;
    target.textViewYearSection = null;
  }
}
