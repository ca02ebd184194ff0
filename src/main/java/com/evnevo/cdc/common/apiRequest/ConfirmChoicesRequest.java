/*
 * Carries year and month for the current student and session, signed with a checksum over student
 * code, session key, year and month in that order.
 */
package com.evnevo.cdc.common.apiRequest;

import com.evnevo.cdc.common.Sha;
import com.evnevo.cdc.main.MyApplication;

import java.security.NoSuchAlgorithmException;

public class ConfirmChoicesRequest extends BaseRequest {
    /**
     * Field initializers run before the constructor body, so MyApplication.userData must already
     * be non-null when this is built.
     */
    public String student_code = MyApplication.userData.StudentCode;
    public String year;
    public String month;
    public String session_key;
    public String checksum;

    public ConfirmChoicesRequest(String year, String month) {
        this.year = year;
        this.month = month;
        this.session_key = MyApplication.userData.session_key;
        String str = student_code + session_key + year + month + "CHECKSUM_SALT";
        try {
            this.checksum = Sha.hash256(str);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            this.checksum = null;
        }
    }
}
