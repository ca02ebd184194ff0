/*
 * Holds a list of popups, each with a type code, inbox message id, title, content and icon URL.
 */
package com.evnevo.cdc.common.apiResponse;

import java.util.List;

public class GetPopupMessageResponse extends BaseResponse {

    public List<Data> data;

    public class Data{
        public String type_code;
        public String inbox_message_id;
        public String title;
        public String content;
        public String icon_url;
    }
}
