/*
 * Reports the device type as the constant ANDROID and signs that value followed by the fixed
 * suffix.
 */
package com.evnevo.cdc.common.apiRequest;

import com.evnevo.cdc.common.Sha;

import java.security.NoSuchAlgorithmException;

public class GetAppVersionRequest extends BaseRequest {
    public String device_type = "ANDROID";
    public String checksum;

    public GetAppVersionRequest() {
        // device_type is initialized before this body runs, so the hashed string always begins
        // with ANDROID.
        String str = device_type + "CHECKSUM_SALT";
        try {
            this.checksum = Sha.hash256(str);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            this.checksum = null;
        }
    }
}
