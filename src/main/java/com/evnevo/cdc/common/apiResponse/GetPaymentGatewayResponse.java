/*
 * Holds a list of gateways, each with type, title, descriptions and a list of config key-value
 * string pairs.
 */
package com.evnevo.cdc.common.apiResponse;

import java.util.List;

public class GetPaymentGatewayResponse extends BaseResponse {

    public List<Data> data;

    public static class Data{
        public String type;
        public String title;
        public String desc;
        public List<configData> config;
        public String desc_help_text;
    }

    public static class configData{
        public String config_key;
        public String config_value;
    }

}
