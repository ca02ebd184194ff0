/*
 * Holds the profile fields of GetUserProfileResponse.Data plus a session_key.
 */
package com.evnevo.cdc.common.apiResponse;

import java.io.Serializable;

public class LoginResponse extends BaseResponse {

    public Data data;

    public static class Data extends GetUserProfileResponse.Data implements Serializable {
        public String session_key;
        /**
         * Copies profile fields through the parent constructor; session_key stays null until set
         * separately.
         */
        public Data(GetUserProfileResponse.Data data){
            super(data);
        }
    }
}
