/*
 * Holds previous, this-order and grand totals as strings that callers must parse.
 */
package com.evnevo.cdc.common.apiResponse;

public class SaveChoicesResponse extends BaseResponse {

    public Data data;

    public static class Data{
        public String previous_total;
        public String this_order_total;
        public String grand_total;
    }
}
