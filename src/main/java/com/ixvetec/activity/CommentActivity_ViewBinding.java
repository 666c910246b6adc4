/*
 * Butter Knife view binding for CommentActivity: the constructor finds the delete, edit and report
 * buttons in a view tree and stores them in the activity's fields, and unbind() clears those
 * fields. Unbinding a second time throws.
 */
package com.ixvetec.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixvetec.R;

/**
 * Binds the delete, edit and report buttons of CommentActivity to the ids in its layout.
 */
public class CommentActivity_ViewBinding implements Unbinder {
  private CommentActivity target;

  @UiThread
  public CommentActivity_ViewBinding(CommentActivity target) {
    // With no root given, the window's decor view is searched, so the whole activity layout is
    // covered.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CommentActivity_ViewBinding(CommentActivity target, View source) {
    this.target = target;
    // findRequiredViewAsType throws if the id is missing or the view is not a Button; the quoted
    // field name is used in that message.
    target.buttonDelete = Utils.findRequiredViewAsType(source, R.id.delete, "field 'buttonDelete'", Button.class);
    target.buttonEdit = Utils.findRequiredViewAsType(source, R.id.edit, "field 'buttonEdit'", Button.class);
    target.buttonReport = Utils.findRequiredViewAsType(source, R.id.report, "field 'buttonReport'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommentActivity target = this.target;
    // The target is cleared below, so a second unbind() fails here instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.buttonDelete = null;
    target.buttonEdit = null;
    target.buttonReport = null;
  }
}
