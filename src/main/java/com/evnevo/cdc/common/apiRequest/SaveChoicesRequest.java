/*
 * Submits a map of choices for a year and month with the current student code and session key; the
 * checksum covers student, session, year and month but not the choices map.
 */
package com.evnevo.cdc.common.apiRequest;

import com.evnevo.cdc.common.Sha;
import com.evnevo.cdc.main.MyApplication;

import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

public class SaveChoicesRequest extends BaseRequest {
    /**
     * Set from MyApplication.userData before the constructor runs, so userData must be non-null.
     */
    public String student_code = MyApplication.userData.StudentCode;
    public String session_key = MyApplication.userData.session_key;
    public String year;
    public String month;
    public String checksum;
    public HashMap<String, String> choices;

    public SaveChoicesRequest(String year, String month, HashMap<String, String> choices) {
        this.year = year;
        this.month = month;
        String str = student_code + session_key + year + month + "CHECKSUM_SALT";
        try {
            this.checksum = Sha.hash256(str);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            this.checksum = null;
        }
        this.choices = choices;
    }
}
