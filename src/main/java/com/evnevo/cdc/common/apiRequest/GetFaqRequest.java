/*
 * Carries only a checksum, computed by Sha.hash256 over the fixed suffix string with no request
 * data before it.
 */
package com.evnevo.cdc.common.apiRequest;

import com.evnevo.cdc.common.Sha;

import java.security.NoSuchAlgorithmException;

public class GetFaqRequest extends BaseRequest {
    public String checksum;

    public GetFaqRequest() {
        String str = "CHECKSUM_SALT";
        try {
            this.checksum = Sha.hash256(str);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            this.checksum = null;
        }
    }
}
