/*
 * Builds a registration body from the current student code, the email, phone and password read
 * from the map under keys email, phone and newPwd, and the caller's otp, signed by a checksum over
 * those five in that order.
 */
package com.evnevo.cdc.common.apiRequest;

import com.evnevo.cdc.common.Sha;
import com.evnevo.cdc.main.MyApplication;

import java.security.NoSuchAlgorithmException;
import java.util.Map;

public class RegisterRequest extends BaseRequest {
    public String student_code;
    public String email;
    public String phone;
    public String password;
    public String otp;
    public String checksum;

    public RegisterRequest(Map<String, String> map, String otp) {
        String student_code = MyApplication.userData.StudentCode;
        String email = map.get("email");
        String phone = map.get("phone");
        String password = map.get("newPwd");
        String str = student_code + email + phone + password + otp + "CHECKSUM_SALT";
        // Checksum stays null if hashing fails; a map key that is absent gives a null field.
        String checksum = null;
        try {
            checksum = Sha.hash256(str);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        this.student_code = student_code;
        this.email = email;
        this.phone = phone;
        this.password = password;
        this.otp = otp;
        this.checksum = checksum;
    }
}
