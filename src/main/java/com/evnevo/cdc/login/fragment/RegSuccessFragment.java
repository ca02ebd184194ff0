/*
 * Shows the registration success screen with the result background and a success header, and its
 * login button adds a LoginFragment. apiLogin instead signs in directly with strudentCode and pwd,
 * which a caller must set before calling it; a successful login stores the response data through
 * MyApplication.hasSessionKey_Profile and opens HomeActivity.
 */
package com.evnevo.cdc.login.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.evnevo.cdc.R;
import com.evnevo.cdc.common.ApiManager;
import com.evnevo.cdc.common.LoadingUtils;
import com.evnevo.cdc.common.apiRequest.LoginRequest;
import com.evnevo.cdc.common.apiResponse.LoginResponse;
import com.evnevo.cdc.main.MyApplication;
import com.evnevo.cdc.main.activity.BaseActivity;
import com.evnevo.cdc.main.activity.HomeActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegSuccessFragment extends Fragment implements View.OnClickListener {
    Button btnLogin;
    /**
     * Student code and password sent by apiLogin; both must be assigned before it runs.
     */
    public String strudentCode;
    public String pwd;
    private LoadingUtils loadingUtils;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reg_success, null);
        loadingUtils=new LoadingUtils(getActivity());
        initUI(view);
        return view;
    }

    private void initUI(View view) {
        ImageView imageView = view.findViewById(R.id.img_background);
        Glide.with(getActivity()).load(R.drawable.result_page_background).into(imageView);

        ImageView ivHeader = view.findViewById(R.id.img_header);
        Glide.with(getActivity()).load(R.drawable.ac_setup_success).into(ivHeader);

        btnLogin = view.findViewById(R.id.btn_login);
        btnLogin.setOnClickListener(this);
    }

    public void onClick(View v) {
        if (v == btnLogin) {
            // Disabled before adding so repeated taps cannot add more than one LoginFragment.
            btnLogin.setEnabled(false);
            ((BaseActivity) getActivity()).addFragment(new LoginFragment());
        }
    }
    /**
     * Only result code "1000" with non-null result and data leads to HomeActivity, finishing the
     * current activity so back does not return to it. Every other outcome, including a failed
     * call, only dismisses the loading indicator, which this method never shows itself.
     */
    public void apiLogin(){
        ApiManager.login(new LoginRequest(strudentCode,pwd), new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                LoginResponse apiResponse = response.body();
                if (apiResponse != null &&
                        apiResponse.result != null &&
                        apiResponse.data != null ) {
                    if ("1000".equalsIgnoreCase(apiResponse.result.code)) {
                        MyApplication.hasSessionKey_Profile(apiResponse.data);
                        Activity activity = getActivity();
                        Intent intent = new Intent(activity, HomeActivity.class);
                        startActivity(intent);
                        activity.finish();
                    } else {
                        loadingUtils.dismiss();
                    }
                } else {
                    loadingUtils.dismiss();
                }
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                loadingUtils.dismiss();
            }
        });
    }
}
