/*
 * Carries a year string and a checksum over that year followed by the fixed suffix; a missing hash
 * algorithm leaves checksum null.
 */
package com.evnevo.cdc.common.apiRequest;

import com.evnevo.cdc.common.Sha;

import java.security.NoSuchAlgorithmException;

public class GetPublicHolidayRequest extends BaseRequest {
    public String year;
    public String checksum;

    public GetPublicHolidayRequest(String year) {
        this.year = year;
        String str = year + "CHECKSUM_SALT";
        try {
            this.checksum = Sha.hash256(str);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            this.checksum = null;
        }
    }
}
