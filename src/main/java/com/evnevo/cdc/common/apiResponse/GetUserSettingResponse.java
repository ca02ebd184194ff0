/*
 * Holds a language code and two notice settings as strings next to the inherited result.
 */
package com.evnevo.cdc.common.apiResponse;

public class GetUserSettingResponse extends BaseResponse {

    public Data data;

    public static class Data{
        public String lang_code;
        public String bill_notice;
        public String message_notice;
    }
}
