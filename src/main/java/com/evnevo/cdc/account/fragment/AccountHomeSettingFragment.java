/*
 * Builds the settings section of the account page and turns taps on its rows into navigation.
 * onCreateView inflates the layout, and findById then looks up each row and registers this
 * fragment as its click listener. onClick switches on the tapped view's id: most rows open a
 * settings, FAQ, message or terms activity, the language row is started for a result, and the
 * logout row clears the logged-in user. After logout it sends the user to the login screen and
 * closes the host activity.
 */
package com.evnevo.cdc.account.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evnevo.cdc.R;
import com.evnevo.cdc.account.activity.AcceptDescriptActivity;
import com.evnevo.cdc.account.activity.FAQActivity;
import com.evnevo.cdc.account.activity.LanguageSettingActivity;
import com.evnevo.cdc.account.activity.MessageActivity;
import com.evnevo.cdc.account.activity.NotifcationSettingActivity;
import com.evnevo.cdc.login.activity.LoginActivity;
import com.evnevo.cdc.main.MyApplication;
import com.evnevo.cdc.main.activity.HomeActivity;

public class AccountHomeSettingFragment extends Fragment implements View.OnClickListener{

    private static final String TAG = "AccountSettingFragment";
    /*UI*/
    private View notifcationBtn, languageBtn, problemBtn,messageBtn,acceptBtn,logoutBtn;
    private TextView messageBadge;


    /*Flag*/
    private static final int SETTING_LANGUAGE_REQUEST = 4003;

    /*
    * Override*/

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.profile_page_home_setting_section, null, false);
        findById(view);
        return view;
    }


    /**
     * Every id looked up here must exist in the inflated layout, or the following
     * setOnClickListener call throws. The message badge is looked up but gets no listener, so only
     * the five rows react to taps.
     */
    private void findById(View view){
        notifcationBtn = view.findViewById(R.id.profile_page_home_setting_notifcation_btn);
        notifcationBtn.setOnClickListener(this);
        languageBtn = view.findViewById(R.id.profile_page_home_setting_language);
        languageBtn.setOnClickListener(this);
        problemBtn = view.findViewById(R.id.profile_page_home_setting_problem_button);
        problemBtn.setOnClickListener(this);
        messageBtn = view.findViewById(R.id.profile_page_home_setting_message_button);
        messageBtn.setOnClickListener(this);
        messageBadge = view.findViewById(R.id.profile_page_home_setting_message_badge);
        acceptBtn = view.findViewById(R.id.profile_page_home_setting_accept_button);
        acceptBtn.setOnClickListener(this);
        logoutBtn = view.findViewById(R.id.profile_page_home_setting_logout_button);
        logoutBtn.setOnClickListener(this);



    }

    /*
    * Action*/

    @Override
    public void onClick(View v) {
        // One Intent serves every branch: each case sets the target class before starting it, and
        // the logout and default cases never use it.
        Intent intent = new Intent();
        switch (v.getId()){
            case R.id.profile_page_home_setting_notifcation_btn:
                intent.setClass(getActivity(), NotifcationSettingActivity.class);
                startActivity(intent);
                break;
           case R.id.profile_page_home_setting_language:
                intent.setClass(getActivity(), LanguageSettingActivity.class);
                // Started through the fragment rather than the activity, so the result comes back
                // to this fragment's onActivityResult.
                startActivityForResult(intent, SETTING_LANGUAGE_REQUEST);
                break;
            case R.id.profile_page_home_setting_problem_button:
                intent.setClass(getActivity(), FAQActivity.class);
                startActivity(intent);
                break;
            case R.id.profile_page_home_setting_message_button:
                intent.setClass(getActivity(), MessageActivity.class);
                startActivity(intent);
                break;
            case R.id.profile_page_home_setting_accept_button:
                intent.setClass(getActivity(), AcceptDescriptActivity.class);
                startActivity(intent);
                break;
            case R.id.profile_page_home_setting_logout_button:
                logout();
                break;
            default:
                break;
        }

    }

    /**
     * Only acts when MyApplication reports a logged-in user; a tap while logged out does nothing.
     */
    private void logout (){
        if (MyApplication.isLogin()){
            reFresh();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Drops the cached user, opens the login screen and finishes the host activity. The user data
     * is cleared before the new screen starts, so the login screen never sees the old user.
     */
    private void reFresh(){
        MyApplication.userData = null;
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        // The extra carries the enum constant's name as a string ("ACCOUNT"), naming the page to
        // show after login.
        intent.putExtra("show_page", HomeActivity.Page.ACCOUNT.name());
        startActivity(intent);
        getActivity().finish();
    }
}
