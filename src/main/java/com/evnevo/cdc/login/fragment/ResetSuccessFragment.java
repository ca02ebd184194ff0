/*
 * Shows the reset-success screen; tapping its next button calls popFragment on the hosting
 * BaseActivity twice, the second call 500 ms after the first.
 */
package com.evnevo.cdc.login.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.evnevo.cdc.R;
import com.evnevo.cdc.main.activity.BaseActivity;

public class ResetSuccessFragment extends Fragment implements View.OnClickListener {
	Button btnNext;

	public ResetSuccessFragment() {
		// Required empty public constructor
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.fragment_reset_success, null);
		initUI(view);
		return view;
	}


	private void initUI(View view) {
		ImageView ivBg = view.findViewById(R.id.img_background);
		Glide.with(getActivity()).load(R.drawable.result_page_background).into(ivBg);

		ImageView ivheader = view.findViewById(R.id.img_header);
		Glide.with(getActivity()).load(R.drawable.pw_reset_success).into(ivheader);

		btnNext = view.findViewById(R.id.btn_next);
		btnNext.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == btnNext) {
			// Captured in a final local because the delayed Runnable runs later, when getActivity
			// may return null once the fragment is detached.
			final BaseActivity activity = ((BaseActivity)getActivity());
			activity.popFragment();

			// The Handler binds to the looper of the current thread, the main thread during a
			// click, so the second pop also runs there after 500 ms.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					activity.popFragment();
				}
			}, 500);


		}
	}
}
