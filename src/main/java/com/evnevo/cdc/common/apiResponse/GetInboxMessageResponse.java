/*
 * Holds a list of messages, each with title, content, date, read flag, reference id and a nested
 * type giving icon and landing target strings.
 */
package com.evnevo.cdc.common.apiResponse;

import java.util.List;

public class GetInboxMessageResponse extends BaseResponse {

    public List<Data> data;

    /**
     * Checks only that result exists and its code is "1000", ignoring case; data may still be null
     * or empty when this returns true.
     */
    public boolean isSuccess() {
        return result != null && "1000".equalsIgnoreCase(result.code);
    }

    public static class Data{
        public String message_id;
        public String title;
        public String content;
        public String date;
        public type type;
        public String is_read;
        public String short_desc;
        public String ref_id;

    }

    public static class type{
        public String type_code;
        public String icon_url;
        public String landing_code;
        public String landing_detail_id;
    }
}
