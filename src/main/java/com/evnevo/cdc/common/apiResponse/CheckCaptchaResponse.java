/*
 * Carries only the inherited result and adds no fields of its own.
 */
package com.evnevo.cdc.common.apiResponse;

public class CheckCaptchaResponse extends BaseResponse {

}
