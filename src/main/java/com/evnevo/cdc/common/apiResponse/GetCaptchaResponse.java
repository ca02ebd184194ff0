/*
 * Holds an image string and a code string alongside the inherited result.
 */
package com.evnevo.cdc.common.apiResponse;

public class GetCaptchaResponse extends BaseResponse {

    public Data data;

    public class Data {
        public String image;
        public String code;
    }
}
