/*
 * Holds previous, this-order and grand totals plus a payment-required flag, URL and code, all as
 * strings that callers must parse.
 */
package com.evnevo.cdc.common.apiResponse;

import java.io.Serializable;

public class ConfirmChoicesResponse extends BaseResponse {

    public Data data;

    public class Data implements Serializable{
        public String previous_total;
        public String this_order_total;
        public String paymentRequired;
        public String paymentURL;
        public String paymentcode;
        public String grand_total;
    }
}
