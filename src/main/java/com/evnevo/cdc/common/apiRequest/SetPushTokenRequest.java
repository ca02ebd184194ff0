/*
 * Registers a push token with token_type fixed at GCM for the current student and session, signed
 * over student code, session key, token and type.
 */
package com.evnevo.cdc.common.apiRequest;

import com.evnevo.cdc.common.Sha;
import com.evnevo.cdc.main.MyApplication;

import java.security.NoSuchAlgorithmException;

public class SetPushTokenRequest extends BaseRequest {
    /**
     * Field initializers read MyApplication.userData before the constructor body, so it must be
     * non-null.
     */
    public String student_code = MyApplication.userData.StudentCode;
    public String session_key = MyApplication.userData.session_key;
    public String push_token;
    public String token_type;
    public String checksum;

    public SetPushTokenRequest(String push_token) {
        this.push_token = push_token;
        this.token_type = "GCM";
        String str = student_code + session_key + this.push_token + token_type + "CHECKSUM_SALT";
        try {
            this.checksum = Sha.hash256(str);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            this.checksum = null;
        }
    }
}
