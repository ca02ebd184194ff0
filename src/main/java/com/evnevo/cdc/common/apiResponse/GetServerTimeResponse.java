/*
 * Holds a single server_time string alongside the inherited result.
 */
package com.evnevo.cdc.common.apiResponse;

public class GetServerTimeResponse extends BaseResponse {

    public Data data;

    public class Data{
        public String server_time;
    }
}
