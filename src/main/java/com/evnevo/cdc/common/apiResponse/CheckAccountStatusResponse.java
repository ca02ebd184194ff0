/*
 * Adds account status, a description and an is_logged_in flag, all held as strings, to the
 * inherited result.
 */
package com.evnevo.cdc.common.apiResponse;

public class CheckAccountStatusResponse extends BaseResponse {

    public Data data;

    public class Data {
        public String status;
        public String description;
        public String is_logged_in;
    }
}
