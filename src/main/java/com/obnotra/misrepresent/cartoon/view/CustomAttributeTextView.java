package com.obnotra.misrepresent.cartoon.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * The text view of the configured text_attribute in the super unlock dialog.
 */
public class CustomAttributeTextView extends AppCompatTextView {
    public CustomAttributeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
