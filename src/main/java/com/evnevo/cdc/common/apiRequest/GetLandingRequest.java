/*
 * Carries the current student code and session key and a Sha.hash256 checksum over both plus the
 * fixed suffix.
 */
package com.evnevo.cdc.common.apiRequest;

import com.evnevo.cdc.common.Sha;
import com.evnevo.cdc.main.MyApplication;

import java.security.NoSuchAlgorithmException;

public class GetLandingRequest extends BaseRequest {
    public String student_code;
    public String session_key;
    public String checksum;

    public GetLandingRequest() {
        if (MyApplication.userData != null) {
            this.student_code = MyApplication.userData.StudentCode;
            this.session_key = MyApplication.userData.session_key;
        }

        // This runs even without a user, so the hash is then taken over the text nullnull followed
        // by the suffix.
        String str = student_code + session_key + "CHECKSUM_SALT";
        try {
            this.checksum = Sha.hash256(str);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }
}
