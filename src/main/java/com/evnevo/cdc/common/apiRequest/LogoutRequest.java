/*
 * Carries the current student code and session key and a checksum over both plus the fixed suffix.
 */
package com.evnevo.cdc.common.apiRequest;

import com.evnevo.cdc.common.Sha;
import com.evnevo.cdc.main.MyApplication;

import java.security.NoSuchAlgorithmException;

public class LogoutRequest extends BaseRequest {
    /**
     * Initialized before the constructor body from MyApplication.userData, which must be non-null.
     */
    public String student_code = MyApplication.userData.StudentCode;
    public String session_key = MyApplication.userData.session_key;
    public String checksum;

    public LogoutRequest() {
        String str = student_code + session_key + "CHECKSUM_SALT";

        try {
            this.checksum = Sha.hash256(str);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            this.checksum = null;
        }
    }
}
