/*
 * Click adapter whose View callback does nothing; subclasses supply the argument-less onClick().
 */
package com.evnevo.cdc.listener;

import android.view.View;

abstract public class GeneralOnClickListener implements View.OnClickListener {

    public abstract void onClick();

    @Override
    public void onClick(View view) {
    }
}
