package com.ixvetec.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text view that shows formatted message text; HtmlHelper renders HTML or BBCode into it.
 */
public class HtmlView extends TextView {

    public HtmlView(Context context) {
        super(context);
    }

    /**
     * This is the constructor used when the view is inflated from a layout.
     */
    public HtmlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
