/*
 * Requests the student's list for a year and month, passing selected_only through as given; the
 * checksum covers student code, session key, year, month and selected_only in that order.
 */
package com.evnevo.cdc.common.apiRequest;

import com.evnevo.cdc.common.Sha;
import com.evnevo.cdc.main.MyApplication;

import java.security.NoSuchAlgorithmException;

public class GetListRequest extends BaseRequest {
    /**
     * Initialized from MyApplication.userData before the constructor body, which requires a
     * non-null userData.
     */
    public String student_code = MyApplication.userData.StudentCode;
    public String session_key = MyApplication.userData.session_key;
    public String year;
    public String month;
    public String selected_only;
    public String checksum;

    public GetListRequest(String year, String month, String selected_only) {
        this.year = year;
        this.month = month;
        this.selected_only = selected_only;
        String str = student_code + session_key + year + month + selected_only + "CHECKSUM_SALT";
        try {
            this.checksum = Sha.hash256(str);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            this.checksum = null;
        }
    }
}
