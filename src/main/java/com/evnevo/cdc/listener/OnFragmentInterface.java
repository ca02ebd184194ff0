/*
 * Lets a fragment tell its host activity whether a back press should be blocked.
 */
package com.evnevo.cdc.listener;

public interface OnFragmentInterface {

    abstract boolean isBackBlock();
}
