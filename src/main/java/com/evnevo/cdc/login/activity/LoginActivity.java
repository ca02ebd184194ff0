/*
 * Hosts the login screen in a single fragment container. onCreate reads the saved system language,
 * maps it to a code in MyApplication.noLoginCode, applies that locale, and then shows
 * LoginFragment through BaseActivity.replaceFragment. Back presses reach the default handling only
 * when the current fragment implements OnFragmentInterface and does not block them.
 */
package com.evnevo.cdc.login.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.evnevo.cdc.R;
import com.evnevo.cdc.common.SharedPreferencesHelper;
import com.evnevo.cdc.common.Utils;
import com.evnevo.cdc.listener.OnFragmentInterface;
import com.evnevo.cdc.login.fragment.LoginFragment;
import com.evnevo.cdc.main.MyApplication;
import com.evnevo.cdc.main.activity.BaseActivity;

public class LoginActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        // language mapping
        String defLang  = SharedPreferencesHelper.get("sysDefLang", "");
        if(!Utils.isEmpty(defLang)){
            String lowerLang = defLang.toLowerCase();
            // "zh" maps to "tc". For "tc" this line first yields "en", and the next branch
            // overwrites it with "tc". Any other value, such as "en", stays "en".
            MyApplication.noLoginCode = "zh".contains(lowerLang) ? "tc" : "en";
            if("tc".equalsIgnoreCase(lowerLang)){
                MyApplication.noLoginCode = "tc".contains(lowerLang) ? "tc" : "en";
            }
        }
        Utils.setLocale(this, MyApplication.noLoginCode);
        replaceFragment(new LoginFragment());
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // A fragment that does not implement the interface swallows the back press, because
        // nothing runs in that case.
        if (fragment instanceof OnFragmentInterface){
            if (!((OnFragmentInterface) fragment).isBackBlock()){
                super.onBackPressed();
            }
        }
    }
}
