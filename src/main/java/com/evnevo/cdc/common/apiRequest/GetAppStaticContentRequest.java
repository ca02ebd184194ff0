/*
 * Asks for static content by category and data key, signed with a Sha.hash256 checksum of
 * category, then data key, then the fixed suffix.
 */
package com.evnevo.cdc.common.apiRequest;

import com.evnevo.cdc.common.Sha;

import java.security.NoSuchAlgorithmException;

public class GetAppStaticContentRequest extends BaseRequest {
    public String category;
    public String data_key;
    public String checksum;

    public GetAppStaticContentRequest(String category, String data_key) {
        this.category = category;
        this.data_key = data_key;
        String str = category + data_key + "CHECKSUM_SALT";
        try {
            this.checksum = Sha.hash256(str);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            // A missing algorithm yields a null checksum instead of an exception.
            this.checksum = null;
        }
    }
}
