/*
 * Fills student code and session key from the signed-in user and signs them with a checksum, but
 * only when MyApplication.isLogin() reports a login.
 */
package com.evnevo.cdc.common.apiRequest;

import com.evnevo.cdc.common.Sha;
import com.evnevo.cdc.main.MyApplication;

import java.security.NoSuchAlgorithmException;

public class GetUserSettingRequest extends BaseRequest {
    public String student_code;
    public String session_key;
    public String checksum;

    public GetUserSettingRequest() {
        // When isLogin() is false, every field, checksum included, stays null.
        if (MyApplication.isLogin()) {
            this.student_code = MyApplication.userData.StudentCode;
            this.session_key = MyApplication.userData.session_key;
            String str = student_code + session_key + "CHECKSUM_SALT";
            try {
                this.checksum = Sha.hash256(str);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        }
    }
}
