/*
 * Marks one inbox message by id with is_read fixed at Y, using the current student code and
 * session key.
 */
package com.evnevo.cdc.common.apiRequest;

import com.evnevo.cdc.common.Sha;
import com.evnevo.cdc.main.MyApplication;

import java.security.NoSuchAlgorithmException;

public class SetInboxMessageStatusRequest extends BaseRequest {
    public String student_code;
    public String session_key;
    public String is_read;
    public String message_id;
    public String checksum;

    public SetInboxMessageStatusRequest(String message_id) {
        if (MyApplication.userData != null) {
            this.student_code = MyApplication.userData.StudentCode;
            this.session_key = MyApplication.userData.session_key;
        }
        this.is_read = "Y";

        this.message_id = message_id;
        // Hash order is student code, session key, message id, then is_read, so the id comes
        // before is_read though it is declared after it; without a user the first two enter as
        // null.
        String str = student_code + session_key + this.message_id + is_read + "CHECKSUM_SALT";
        try {
            this.checksum = Sha.hash256(str);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }
}
