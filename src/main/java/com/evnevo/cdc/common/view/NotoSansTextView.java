/*
 * Subclasses AppCompatTextView with the three standard view constructors, each passing its
 * arguments unchanged to the superclass, so it behaves like the base widget and can be inflated
 * from layout XML.
 */
package com.evnevo.cdc.common.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class NotoSansTextView extends AppCompatTextView {
    public NotoSansTextView(Context context) {
        super(context);
    }

    public NotoSansTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NotoSansTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


}
