/*
 * Builds a contact message from a title and content, takes student code, session key and email
 * from the current user, and signs them with a Sha.hash256 checksum.
 */
package com.evnevo.cdc.common.apiRequest;

import com.evnevo.cdc.common.Sha;
import com.evnevo.cdc.main.MyApplication;

import java.security.NoSuchAlgorithmException;

public class ContactUsRequest extends BaseRequest {
    public String student_code;
    public String session_key;
    public String email;
    public String title;
    public String content;
    public String checksum;

    public ContactUsRequest(String title, String content) {
        if (MyApplication.userData != null) {
            this.student_code = MyApplication.userData.StudentCode;
            this.session_key = MyApplication.userData.session_key;
            this.email = MyApplication.userData.Email;
        }
        this.title = title;
        this.content = content;
        // Email is hashed after title and content, not in field order; with no user the three user
        // fields stay null and join the string as the text null.
        String str = student_code + session_key + this.title + this.content + this.email + "CHECKSUM_SALT";
        try {
            this.checksum = Sha.hash256(str);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }
}
