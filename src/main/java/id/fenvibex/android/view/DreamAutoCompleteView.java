package id.fenvibex.android.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Adds nothing; every constructor passes its arguments unchanged to the com.fenvibex parent
 * class.
 */
public class DreamAutoCompleteView extends com.fenvibex.android.view.DreamAutoCompleteView {
    public DreamAutoCompleteView(Context context) {
        super(context);
    }

    public DreamAutoCompleteView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }

    public DreamAutoCompleteView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }
}
