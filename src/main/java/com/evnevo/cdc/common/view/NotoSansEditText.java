/*
 * Subclasses AppCompatEditText with the three standard view constructors, each passing its
 * arguments unchanged to the superclass, so it behaves like the base widget and can be inflated
 * from layout XML.
 */
package com.evnevo.cdc.common.view;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

public class NotoSansEditText extends AppCompatEditText {
    public NotoSansEditText(Context context) {
        super(context);
    }

    public NotoSansEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NotoSansEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


}
