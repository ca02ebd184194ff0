/*
 * Carries a phone number and a checksum over it plus the fixed suffix, computed into a local first
 * so a failed hash leaves checksum null.
 */
package com.evnevo.cdc.common.apiRequest;

import com.evnevo.cdc.common.Sha;

import java.security.NoSuchAlgorithmException;

public class SendOTPRequest extends BaseRequest {
    public String phone;
    public String checksum;

    public SendOTPRequest(String phone) {
        String str = phone + "CHECKSUM_SALT";
        String checksum = null;
        try {
            checksum = Sha.hash256(str);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        this.phone = phone;
        this.checksum = checksum;
    }
}
