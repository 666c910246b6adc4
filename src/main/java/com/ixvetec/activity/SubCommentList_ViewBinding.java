/*
 * Connects SubCommentList's three annotated view fields to views found by id under a root view,
 * and routes clicks on the top-bar button to onAddCommentClick. The single-argument constructor
 * uses the activity window's decor view as that root. unbind reverses every assignment, removes
 * the click listener, and may run only once.
 */
package com.ixvetec.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixvetec.R;

public class SubCommentList_ViewBinding implements Unbinder {
  private SubCommentList target;

  private View imageViewAddCommentView;

  @UiThread
  public SubCommentList_ViewBinding(SubCommentList target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SubCommentList_ViewBinding(final SubCommentList target, View source) {
    this.target = target;

    View view;
    // A required lookup fails, naming the quoted field, when the id is absent or the view has a
    // different type.
    target.textViewTitle = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'textViewTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.topbar_button, "field 'imageViewAddComment' and method 'onAddCommentClick'");
    target.imageViewAddComment = Utils.castView(view, R.id.topbar_button, "field 'imageViewAddComment'", ImageView.class);
    // Kept in its own field so unbind can still detach the listener after the target's field has
    // been set to null.
    imageViewAddCommentView = view;
    // A DebouncingOnClickListener drops repeat clicks that arrive in quick succession, so a double
    // tap calls onAddCommentClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddCommentClick();
      }
    });
    target.listView = Utils.findRequiredViewAsType(source, R.id.list_paginble, "field 'listView'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SubCommentList target = this.target;
    // Clearing target is the marker that bindings are gone, so a second unbind throws here instead
    // of touching nulled views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textViewTitle = null;
    target.imageViewAddComment = null;
    target.listView = null;

    imageViewAddCommentView.setOnClickListener(null);
    imageViewAddCommentView = null;
  }
}
