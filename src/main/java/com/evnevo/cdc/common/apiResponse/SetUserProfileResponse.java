/*
 * Carries only the inherited result code and messages.
 */
package com.evnevo.cdc.common.apiResponse;

public class SetUserProfileResponse extends BaseResponse {
}
