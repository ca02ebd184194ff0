// Stand-in for Firebase's instance id service: a plain Service whose onTokenRefresh the app
// overrides. Whoever plays Firebase calls it when FirebaseInstanceId issues a new token.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
