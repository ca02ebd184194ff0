/*
 * Requests a captcha for the signed-in student, hashing the student code from
 * MyApplication.userData plus the fixed suffix into checksum.
 */
package com.evnevo.cdc.common.apiRequest;

import com.evnevo.cdc.common.Sha;
import com.evnevo.cdc.main.MyApplication;

import java.security.NoSuchAlgorithmException;

public class GetCaptchaRequest extends BaseRequest {
    public String student_code;
    public String checksum;

    public GetCaptchaRequest() {
        // No signed-in user means both fields stay null.
        if (MyApplication.userData == null) {
            return;
        }
        this.student_code = MyApplication.userData.StudentCode;

        String str = student_code + "CHECKSUM_SALT";
        try {
            this.checksum = Sha.hash256(str);
        } catch (NoSuchAlgorithmException e) {
            // On a missing algorithm checksum keeps its default null.
            e.printStackTrace();
        }
    }
}
