/*
 * Each constructor forwards its arguments unchanged to the same-named com.fenvibex parent class,
 * adding no behavior of its own.
 */
package id.fenvibex.android.view;

import android.content.Context;
import android.util.AttributeSet;

public class DreamTextView extends com.fenvibex.android.view.DreamTextView {
    /**
     * styleId goes to the parent as its third argument.
     */
    public DreamTextView(Context context, AttributeSet attributeSet, int styleId) {
        super(context, attributeSet, styleId);
    }

    public DreamTextView(Context context) {
        super(context);
    }

    public DreamTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }
}
