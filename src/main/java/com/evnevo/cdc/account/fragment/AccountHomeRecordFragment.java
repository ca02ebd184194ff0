/*
 * Shows the record section of the account page by inflating one fixed layout; it wires no
 * listeners and fills in no values.
 */
package com.evnevo.cdc.account.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evnevo.cdc.R;

public class AccountHomeRecordFragment extends Fragment {

    /*
    * Override*/
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the inflater does not apply the layout root's layout
        // parameters.
        return inflater.inflate(R.layout.profile_page_home_record_section, null);
    }

}
