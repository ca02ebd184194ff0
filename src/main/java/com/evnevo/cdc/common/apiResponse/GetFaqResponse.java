/*
 * Holds a list of question and answer string pairs next to the inherited result.
 */
package com.evnevo.cdc.common.apiResponse;

import java.util.List;

public class GetFaqResponse extends BaseResponse {

    public List<Data> data;

    public static class Data{
        public String question;
        public String answer;
    }
}
