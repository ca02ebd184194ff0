/*
 * Sends just a checksum made by hashing the fixed suffix string; the request has no other
 * parameters.
 */
package com.evnevo.cdc.common.apiRequest;

import com.evnevo.cdc.common.Sha;

import java.security.NoSuchAlgorithmException;

public class GetHealthyTipsRequest extends BaseRequest {
    public String checksum;

    public GetHealthyTipsRequest() {
        try {
            this.checksum = Sha.hash256("CHECKSUM_SALT");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            this.checksum = null;
        }
    }
}
