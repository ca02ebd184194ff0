/*
 * Holds the given student code plus a checksum, the Sha.hash256 digest of that code followed by
 * the fixed suffix string.
 */
package com.evnevo.cdc.common.apiRequest;

import com.evnevo.cdc.common.Sha;

import java.security.NoSuchAlgorithmException;

public class CheckAccountStatusRequest extends BaseRequest {
    public String student_code;
    public String checksum;

    public CheckAccountStatusRequest(String student_code) {
        this.student_code = student_code;
        String str = student_code + "CHECKSUM_SALT";
        try {
            this.checksum = Sha.hash256(str);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            // A missing hash algorithm leaves checksum null instead of throwing.
            this.checksum = null;
        }
    }
}
