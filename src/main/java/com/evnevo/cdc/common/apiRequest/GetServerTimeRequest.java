/*
 * Contains only a checksum, the Sha.hash256 result for the fixed suffix string, set to null if the
 * algorithm is unavailable.
 */
package com.evnevo.cdc.common.apiRequest;

import com.evnevo.cdc.common.Sha;

import java.security.NoSuchAlgorithmException;

public class GetServerTimeRequest extends BaseRequest {
    public String checksum;

    public GetServerTimeRequest() {
        try {
            this.checksum = Sha.hash256("CHECKSUM_SALT");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            this.checksum = null;
        }
    }
}
