/*
 * Holds soft and hard version strings and a download URL, with isSuccess to check the response
 * before reading them.
 */
package com.evnevo.cdc.common.apiResponse;

public class GetAppVersionResponse extends BaseResponse {

    public Data data;

    /**
     * True only when result and data both exist and code equals "1000" ignoring case, so code
     * "1000" with null data gives false.
     */
    public boolean isSuccess() {
        return result != null && data != null && "1000".equalsIgnoreCase(result.code);
    }

    public class Data {
        public String soft_version;
        public String hard_version;
        public String download_url;
    }
}
