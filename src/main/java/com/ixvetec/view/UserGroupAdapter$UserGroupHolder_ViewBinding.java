/*
 * Attaches the title TextView of a UserGroupAdapter.UserGroupHolder: the constructor finds
 * tv_title in the source view and stores it on the holder, and unbind clears it again. unbind
 * works only once, because it nulls target, so a second call throws IllegalStateException.
 */
package com.ixvetec.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixvetec.R;

public class UserGroupAdapter$UserGroupHolder_ViewBinding implements Unbinder {
  private UserGroupAdapter.UserGroupHolder target;

  @UiThread
  public UserGroupAdapter$UserGroupHolder_ViewBinding(UserGroupAdapter.UserGroupHolder target, View source) {
    this.target = target;

    target.textViewTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'textViewTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserGroupAdapter.UserGroupHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textViewTitle = null;
  }
}
