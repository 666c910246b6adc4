/*
 * Binds CalendarActivityList's title, list, moderate and save views by id and routes clicks on the
 * title, moderate and save views to mainMenuClicked, onModeateClicked and saveClicked through
 * ButterKnife's debouncing listener. It keeps the clickable views so unbind can detach their
 * listeners and clear the target's fields.
 */
package com.ixvetec.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixvetec.R;
import com.ixvetec.view.PaginableListView;

public class CalendarActivityList_ViewBinding implements Unbinder {
  private CalendarActivityList target;

  private View mainMenuView;

  private View moderateView;

  private View saveView;

  @UiThread
  public CalendarActivityList_ViewBinding(CalendarActivityList target) {
    // Uses the window's decor view as root, so setContentView must have run before binding, as
    // CalendarActivityList does.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CalendarActivityList_ViewBinding(final CalendarActivityList target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the id is absent from the layout, with a message naming the
    // field and method that need it.
    view = Utils.findRequiredView(source, R.id.title_text, "field 'textViewTitle' and method 'mainMenuClicked'");
    target.textViewTitle = Utils.castView(view, R.id.title_text, "field 'textViewTitle'", TextView.class);
    mainMenuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.mainMenuClicked();
      }
    });
    target.paginableListView = Utils.findRequiredViewAsType(source, R.id.list, "field 'paginableListView'", PaginableListView.class);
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
    CalendarActivityList target = this.target;
    // A second unbind throws, since the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textViewTitle = null;
    target.paginableListView = null;
    target.textViewModerate = null;
    target.textViewSave = null;

    // Listeners are detached before the references are dropped so the views no longer call back
    // into the activity.
    mainMenuView.setOnClickListener(null);
    mainMenuView = null;
    moderateView.setOnClickListener(null);
    moderateView = null;
    saveView.setOnClickListener(null);
    saveView = null;
  }
}
