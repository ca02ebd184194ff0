/*
 * Keeps a local copy of the Firebase instance-ID token up to date. Whenever Firebase reports a
 * token refresh, onTokenRefresh reads the latest token and sendRegistrationToServer saves it under
 * the "DefToken" key through SharedPreferencesHelper, without any network call.
 */
package com.evnevo.cdc.common.firebase;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.evnevo.cdc.common.SharedPreferencesHelper;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    private static final String TAG = "Firebase";

    @Override
    public void onTokenRefresh() {
        //Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();

        sendRegistrationToServer(refreshedToken);
    }

    private void sendRegistrationToServer(String token) {
        //记录新token
        SharedPreferencesHelper.save("DefToken", token);
    }
}
