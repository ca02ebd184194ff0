/*
 * Shows the registration failure screen: it loads the result background and a failure header image
 * with Glide, and its only button pops the current fragment through the hosting BaseActivity.
 */
package com.evnevo.cdc.login.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.evnevo.cdc.R;
import com.evnevo.cdc.main.activity.BaseActivity;

public class RegFailFragment extends Fragment implements View.OnClickListener {
    Button btnNext;
    EditText etSMSCode;
    InputMethodManager imm;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reg_fail, null);
        initUI(view);
        return view;
    }

    private void initUI(View view) {
        ImageView imageView = view.findViewById(R.id.img_background);
        Glide.with(getActivity()).load(R.drawable.result_page_background).into(imageView);

        ImageView ivHeader = view.findViewById(R.id.img_header);
        Glide.with(getActivity()).load(R.drawable.failure).into(ivHeader);

        btnNext = view.findViewById(R.id.btn_next);
        btnNext.setOnClickListener(this);
    }

    /**
     * getActivity() is cast to BaseActivity, so this fragment must be hosted by one; popFragment
     * decides which screen appears next.
     */
    public void onClick(View v) {
        if (v == btnNext) {
            ((BaseActivity) getActivity()).popFragment();
        }
    }
}
