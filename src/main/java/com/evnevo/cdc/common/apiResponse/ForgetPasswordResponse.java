/*
 * Carries the inherited result and declares a nested Result with the same three fields.
 */
package com.evnevo.cdc.common.apiResponse;

public class ForgetPasswordResponse extends BaseResponse {
    /**
     * The inherited result field still has type BaseResponse.Result, not this nested class.
     */
    public class Result{
        public String code;
        public String message;
        public String sys_message;
    }
}
