/*
 * Sends a student code and email with a checksum over the two, joined in that order, plus the
 * fixed suffix string.
 */
package com.evnevo.cdc.common.apiRequest;

import com.evnevo.cdc.common.Sha;

import java.security.NoSuchAlgorithmException;

public class ForgetPasswordRequest extends BaseRequest {
    public String student_code;
    public String email;
    public String checksum;

    public ForgetPasswordRequest(String student_code, String email) {
        this.student_code = student_code;
        this.email = email;
        String str = student_code + email + "CHECKSUM_SALT";
        try {
            this.checksum = Sha.hash256(str);
        } catch (NoSuchAlgorithmException e) {
            // If the hash algorithm is missing, checksum stays null.
            e.printStackTrace();
            this.checksum = null;
        }
    }
}
