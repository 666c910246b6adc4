/*
 * Binds a CalendarActivityView's calendar, title, event list, moderate and save views to its
 * fields, and sends taps on the title, moderate and save views to mainMenuClicked,
 * onModeateClicked and saveClicked. The constructor finds each view by id under a root view and
 * keeps the clickable ones so that unbind can detach their listeners. unbind then clears the
 * target's fields and can succeed only once per binding.
 */
package com.ixvetec.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.ixvetec.R;

public class CalendarActivityView_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null means the binding was already released.
   */
  private CalendarActivityView target;

  private View titleTextView;

  private View moderateView;

  private View saveView;

  @UiThread
  public CalendarActivityView_ViewBinding(CalendarActivityView target) {
    // Uses the window's decor view as the root, so every id is searched across the whole activity
    // window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CalendarActivityView_ViewBinding(final CalendarActivityView target, View source) {
    this.target = target;

    View view;
    // Throws, naming the quoted field, when the id is absent or the view is not a
    // MaterialCalendarView, so a layout mismatch fails at bind time.
    target.calendarView = Utils.findRequiredViewAsType(source, R.id.calendarView, "field 'calendarView'", MaterialCalendarView.class);
    view = Utils.findRequiredView(source, R.id.title_text, "field 'textViewTitle' and method 'mainMenuClicked'");
    target.textViewTitle = Utils.castView(view, R.id.title_text, "field 'textViewTitle'", TextView.class);
    titleTextView = view;
    // The debouncing listener drops repeat clicks that arrive before it re-enables, so a quick
    // double tap calls mainMenuClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.mainMenuClicked();
      }
    });
    target.listViewEvent = Utils.findRequiredViewAsType(source, R.id.lv_event, "field 'listViewEvent'", ListView.class);
    view = Utils.findRequiredView(source, R.id.moderate, "field 'textViewModerate' and method 'onModeateClicked'");
    target.textViewModerate = Utils.castView(view, R.id.moderate, "field 'textViewModerate'", TextView.class);
    moderateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onModeateClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.save, "field 'textViewSave' and method 'saveClicked'");
    target.textViewSave = Utils.castView(view, R.id.save, "field 'textViewSave'", TextView.class);
    saveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.saveClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CalendarActivityView target = this.target;
    // The field is nulled before the views are cleared, so a second unbind call fails this check
    // and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.calendarView = null;
    target.textViewTitle = null;
    target.listViewEvent = null;
    target.textViewModerate = null;
    target.textViewSave = null;

    // Removing the listeners stops the anonymous classes, which hold the target, from calling into
    // it after release.
    titleTextView.setOnClickListener(null);
    titleTextView = null;
    moderateView.setOnClickListener(null);
    moderateView = null;
    saveView.setOnClickListener(null);
    saveView = null;
  }
}
