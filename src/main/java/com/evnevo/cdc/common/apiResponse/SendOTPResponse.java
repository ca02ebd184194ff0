/*
 * Holds a response id, a state and a description string next to the inherited result.
 */
package com.evnevo.cdc.common.apiResponse;

public class SendOTPResponse extends BaseResponse {

    public Data data;

    public class Data {
        public String response_id;
        public String state;
        public String desc;
    }
}
