/*
 * Offers two ways to build this request: one for an explicit student code with an empty session
 * key, and one from the signed-in user's code and session key.
 */
package com.evnevo.cdc.common.apiRequest;

import com.evnevo.cdc.common.Sha;
import com.evnevo.cdc.main.MyApplication;

import java.security.NoSuchAlgorithmException;

public class GetUserProfileRequest extends BaseRequest {
    public String student_code;
    public String session_key;
    public String checksum;

    /**
     * The session key is set empty and left out of the hash, so the checksum covers only the given
     * student code and the suffix.
     */
    public GetUserProfileRequest(String student_code) {
        this.student_code = student_code;
        this.session_key = "";
        String str = student_code + "CHECKSUM_SALT";
        try {
            this.checksum = Sha.hash256(str);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            this.checksum = null;
        }
    }

    public GetUserProfileRequest() {
        // Without a signed-in user this constructor leaves all fields null.
        if (MyApplication.userData != null) {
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
