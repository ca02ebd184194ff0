/*
 * Holds totals, payment URL and code, a barcode in raw and formatted form, and a payment-required
 * flag, all as strings.
 */
package com.evnevo.cdc.common.apiResponse;

public class GetPaymentInfoResponse extends BaseResponse {

    public Data data;

    public static class Data{
        public String previous_total;
        public String this_order_total;
        public String payment_url;
        public String payment_code;
        public String grand_total;
        public String barcode;
        public String barcode_formatted;
        public String payment_required;
    }
}
