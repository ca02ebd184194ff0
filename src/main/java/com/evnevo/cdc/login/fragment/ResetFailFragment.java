/*
 * Shows the reset failure screen, whose single button pops this fragment through the hosting
 * BaseActivity.
 */
package com.evnevo.cdc.login.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.evnevo.cdc.R;
import com.evnevo.cdc.main.activity.BaseActivity;

public class ResetFailFragment extends Fragment implements View.OnClickListener {
    Button btnNext;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reset_fail, null);
        initUI(view);
        return view;
    }

    private void initUI(View view) {
        btnNext = view.findViewById(R.id.btn_next);
        btnNext.setOnClickListener(this);
    }

    /**
     * The host activity is assumed to be a BaseActivity, since the cast fails otherwise;
     * popFragment decides which screen returns.
     */
    public void onClick(View v) {
        if (v == btnNext) {
            ((BaseActivity) getActivity()).popFragment();
        }
    }
}
