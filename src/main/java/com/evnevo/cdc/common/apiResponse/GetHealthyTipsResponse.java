/*
 * Holds a list of title strings and a list of tip details, each with id, title, type, subtitle,
 * image URL, content and a featured flag as strings.
 */
package com.evnevo.cdc.common.apiResponse;

import java.io.Serializable;
import java.util.ArrayList;

public class GetHealthyTipsResponse extends BaseResponse {
    public Data data;
    public static class Data{
        public ArrayList<String> titles;
        public ArrayList<DataDetail> data;
    }
    /**
     * Static and Serializable, so it stands without an enclosing instance and is reused by
     * GetLandingResponse.healthyData.
     */
    public static class DataDetail implements Serializable {
        public String id;
        public String title;
        public String type;
        public String subtitle;
        public String image_url;
        public String content;
        public String is_featured;
    }
}
