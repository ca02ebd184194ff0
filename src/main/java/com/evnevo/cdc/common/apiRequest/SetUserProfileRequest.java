/*
 * Builds a profile update from the given student code, old and new passwords, email and phone plus
 * the signed-in user's session key, and signs all six in field order.
 */
package com.evnevo.cdc.common.apiRequest;

import com.evnevo.cdc.common.Sha;
import com.evnevo.cdc.main.MyApplication;

import java.security.NoSuchAlgorithmException;

public class SetUserProfileRequest extends BaseRequest {
    public String student_code;
    public String session_key;
    public String old_password;
    public String new_password;
    public String email;
    public String phone;
    public String checksum;

    public SetUserProfileRequest(String student_code, String old_password, String new_password, String email, String phone) {
        this.student_code = student_code;
        // With no signed-in user session_key becomes the empty string rather than null, so the
        // hash input adds nothing between student code and old password.
        this.session_key = MyApplication.userData != null ? MyApplication.userData.session_key : "";
        this.old_password = old_password;
        this.new_password = new_password;
        this.email = email;
        this.phone = phone;
        String str = student_code + session_key + old_password + new_password + email + phone + "CHECKSUM_SALT";
        try {
            this.checksum = Sha.hash256(str);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            this.checksum = null;
        }
    }
}
