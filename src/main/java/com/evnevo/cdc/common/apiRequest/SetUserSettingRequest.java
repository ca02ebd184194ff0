/*
 * Copies the current student code and session key from MyApplication.userData and lang_code,
 * message_notice and bill_notice from MyApplication.userSetting, then signs all five in that
 * order.
 */
package com.evnevo.cdc.common.apiRequest;

import com.evnevo.cdc.common.Sha;
import com.evnevo.cdc.main.MyApplication;

import java.security.NoSuchAlgorithmException;

public class SetUserSettingRequest extends BaseRequest {
    public String student_code;
    public String session_key;
    public String lang_code;
    public String message_notice;
    public String bill_notice;
    public String checksum;

    public SetUserSettingRequest() {
        // Both userData and userSetting must be present; if either is null every field, checksum
        // included, stays null and nothing is hashed.
        if (MyApplication.userData != null && MyApplication.userSetting != null) {
            this.student_code = MyApplication.userData.StudentCode;
            this.session_key = MyApplication.userData.session_key;
            this.lang_code = MyApplication.userSetting.lang_code;
            this.message_notice = MyApplication.userSetting.message_notice;
            this.bill_notice = MyApplication.userSetting.bill_notice;
            String str = student_code + session_key + lang_code + message_notice + bill_notice + "CHECKSUM_SALT";
            try {
                this.checksum = Sha.hash256(str);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        }
    }
}
