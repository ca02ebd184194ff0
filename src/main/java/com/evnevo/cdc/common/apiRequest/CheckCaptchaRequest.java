/*
 * Pairs the signed-in student's code, read from MyApplication.userData, with a captcha code and
 * signs both, in that order, with a Sha.hash256 checksum.
 */
package com.evnevo.cdc.common.apiRequest;

import com.evnevo.cdc.common.Sha;
import com.evnevo.cdc.main.MyApplication;

import java.security.NoSuchAlgorithmException;

public class CheckCaptchaRequest extends BaseRequest {
    public String student_code;
    public String captcha_code;
    public String checksum;

    public CheckCaptchaRequest(String captcha_code) {
        // With no signed-in user the constructor returns early, leaving all three fields null.
        if (MyApplication.userData == null) {
            return;
        }
        this.student_code = MyApplication.userData.StudentCode;
        this.captcha_code = captcha_code;
        String str = student_code + this.captcha_code + "CHECKSUM_SALT";
        try {
            this.checksum = Sha.hash256(str);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            this.checksum = null;
        }
    }
}
