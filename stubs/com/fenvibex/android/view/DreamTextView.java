// Stand-in for the maker's com.fenvibex.android library, which can't be had: written from this app's calls.
package com.fenvibex.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class DreamTextView extends TextView {
    public DreamTextView(Context context) {
        super(context);
    }

    public DreamTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public DreamTextView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }
}
