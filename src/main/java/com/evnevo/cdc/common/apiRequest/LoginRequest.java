/*
 * Sends a student code and password together with a checksum hashing the code, then the password,
 * then the fixed suffix.
 */
package com.evnevo.cdc.common.apiRequest;

import com.evnevo.cdc.common.Sha;

import java.security.NoSuchAlgorithmException;

public class LoginRequest extends BaseRequest {
    public String student_code;
    public String password;
    public String checksum;

    public LoginRequest(String student_code, String password) {
        this.student_code = student_code;
        this.password = password;
        String str = student_code + password + "CHECKSUM_SALT";
        try {
            this.checksum = Sha.hash256(str);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            // On a missing algorithm checksum is null, but the credentials are still set.
            this.checksum = null;
        }
    }
}
