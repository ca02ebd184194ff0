/*
 * Builds a request with the current student code and session key and a checksum hashing both plus
 * the fixed suffix.
 */
package com.evnevo.cdc.common.apiRequest;

import com.evnevo.cdc.common.Sha;
import com.evnevo.cdc.main.MyApplication;

import java.security.NoSuchAlgorithmException;

public class GetPopupMessageRequest extends BaseRequest {
    public String student_code;
    public String session_key;
    public String checksum;

    public GetPopupMessageRequest() {
        if (MyApplication.userData != null) {
            this.student_code = MyApplication.userData.StudentCode;
            this.session_key = MyApplication.userData.session_key;
        }
        // Runs whether or not a user is present; with none, the hash input starts with nullnull.
        String str = student_code + session_key + "CHECKSUM_SALT";
        try {
            this.checksum = Sha.hash256(str);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }
}
