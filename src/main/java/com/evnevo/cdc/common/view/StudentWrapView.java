/*
 * Defines a LinearLayout-based view that, when inflated from XML, reads its optional mainTitle and
 * subTitle attributes and passes them to its title setters, then runs init. It also declares a
 * Listener callback interface with four click actions, which callers register through setListener.
 */
package com.evnevo.cdc.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.evnevo.cdc.R;

public class StudentWrapView extends LinearLayout {


    Listener listener;
    NotoSansEditText loginname;
    NotoSansEditText loginpw;
    NotoSansEditText login;
    NotoSansEditText forgotpw;
    NotoSansTextView loginlittitle;
    NotoSansTextView logintitle;
    NotoSansTextView seemore;

    public StudentWrapView(@NonNull Context context) {
        super(context);
        init();
    }

    public StudentWrapView(@NonNull Context context, @NonNull AttributeSet attrs) {
        super(context, attrs);
        // The mainTitle value is passed to both setMainTitle and setSmallHeader, and only non-null
        // attribute values reach the setters. All of these calls happen before init() runs.
        TypedArray a = getContext().obtainStyledAttributes(attrs,
                R.styleable.StudentWrapView);
        if (a != null) {
            if (a.getString(R.styleable.StudentWrapView_mainTitle) != null) {
                setMainTitle(a.getString(R.styleable.StudentWrapView_mainTitle));
                setSmallHeader(a.getString(R.styleable.StudentWrapView_mainTitle));
            }
            if (a.getString(R.styleable.StudentWrapView_subTitle) != null) {
                setSubTitle(a.getString(R.styleable.StudentWrapView_subTitle));
            }
        }
        init();
    }


    /**
     * Unlike the two-argument constructor, this one does not read the StudentWrapView attributes.
     */
    public StudentWrapView(@NonNull Context context, @NonNull AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();

    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    private void init() {
    }

    public void setMainTitle(String title) {
    }

    public void setSmallHeader(String header) {
    }

    public void setSubTitle(String header) {
    }


    public interface Listener {
        void onClickSed();

        void onClickSorting();

        void onClickSetting();

        void onClickScan();
    }
}
