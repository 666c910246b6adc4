/*
 * Butter Knife view binding for ProfileTab. The constructor looks up the title text and the right
 * menu image in a view tree and stores them in the target's fields, and unbind() sets those fields
 * back to null. Unbinding is allowed once per binding object.
 */
package com.ixvetec.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixvetec.R;

/**
 * Binds the title and menu views of ProfileTab (and MyProfileTab) to the ids in its layout.
 */
public class ProfileTab_ViewBinding implements Unbinder {
  private ProfileTab target;

  @UiThread
  public ProfileTab_ViewBinding(ProfileTab target) {
    // Given only the activity, the window's decor view is searched, so the activity's content view
    // must already be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ProfileTab_ViewBinding(ProfileTab target, View source) {
    this.target = target;
    // findRequiredViewAsType throws if the id is not in the tree or the view has another type; the
    // quoted field name goes into that error message.
    target.titleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'titleText'", TextView.class);
    target.imageViewRightMenu = Utils.findRequiredViewAsType(source, R.id.imv_menu, "field 'imageViewRightMenu'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfileTab target = this.target;
    // A second unbind finds target already null and throws, so callers must unbind exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleText = null;
    target.imageViewRightMenu = null;
  }
}
