/*
 * Common base: every subclass inherits a result holding code, message and sys_message strings.
 */
package com.evnevo.cdc.common.apiResponse;

abstract public class BaseResponse {

    public Result result;

    public static class Result {
        public String code;
        public String message;
        public String sys_message;
    }
}
