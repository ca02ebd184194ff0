/*
 * Holds a list of target_date strings alongside the inherited result.
 */
package com.evnevo.cdc.common.apiResponse;

import java.util.List;

public class GetPublicHolidayResponse extends BaseResponse{

    public List<Data> data;

    public class Data{
        public String target_date;
    }
}
