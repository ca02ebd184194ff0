/*
 * Holds a list of entries, each a category with a data_key and data_value string, next to the
 * inherited result.
 */
package com.evnevo.cdc.common.apiResponse;

import java.util.List;

public class GetAppStaticContentResponse extends BaseResponse {

    public List<Data> data;

    public static class Data {
        public String category;
        public String data_key;
        public String  data_value;
    }
}
