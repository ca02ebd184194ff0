/*
 * Asks for the current student's history for a year and month; student code and session key come
 * from MyApplication.userData, and all four feed the checksum in that order.
 */
package com.evnevo.cdc.common.apiRequest;

import com.evnevo.cdc.common.Sha;
import com.evnevo.cdc.main.MyApplication;

import java.security.NoSuchAlgorithmException;

public class GetHistoryRequest extends BaseRequest {
    /**
     * Both initializers run before the constructor body, so MyApplication.userData must be
     * non-null when this is built.
     */
    public String student_code = MyApplication.userData.StudentCode;
    public String session_key = MyApplication.userData.session_key;
    public String year;
    public String month;
    public String checksum;

    public GetHistoryRequest(String year, String month) {
        this.year = year;
        this.month = month;
        String str = student_code + session_key + year + month + "CHECKSUM_SALT";
        try {
            this.checksum = Sha.hash256(str);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            this.checksum = null;
        }
    }
}
