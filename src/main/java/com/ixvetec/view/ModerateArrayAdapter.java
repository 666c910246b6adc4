package com.ixvetec.view;

import android.content.Context;

import java.util.List;

/**
 * List adapter whose rows can be switched to moderation mode, where each row shows a check box
 * for inline moderation.
 */
public abstract class ModerateArrayAdapter<T> extends UpdatableArrayAdapter<T> {

    public ModerateArrayAdapter(Context context, int textViewResourceId, List<T> objects) {
        super(context, textViewResourceId, objects);
    }

    /**
     * Subclasses keep the mode themselves; this class stores nothing.
     */
    public abstract void setModerateMode(boolean moderateMode);

    public abstract boolean isModerateMode();
}
