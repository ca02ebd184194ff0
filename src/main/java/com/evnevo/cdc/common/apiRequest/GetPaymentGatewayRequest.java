/*
 * Holds only a checksum computed by Sha.hash256 from the fixed suffix string; there are no other
 * request fields.
 */
package com.evnevo.cdc.common.apiRequest;

import com.evnevo.cdc.common.Sha;

import java.security.NoSuchAlgorithmException;

public class GetPaymentGatewayRequest extends BaseRequest {
    public String checksum;

    public GetPaymentGatewayRequest() {
        try {
            this.checksum = Sha.hash256("CHECKSUM_SALT");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            this.checksum = null;
        }
    }
}
