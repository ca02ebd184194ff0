package com.evnevo.cdc.common.apiResponse;

/**
 * Declares its own result with code and messages instead of extending BaseResponse, so it cannot
 * be passed as one.
 */
public class SetUserSettingResponse {
    public Result result;

    public class Result{
        public String code;
        public String message;
        public String sys_message;
    }
}
