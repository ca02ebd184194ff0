/*
 * Retrofit callback base that sorts outcomes by the server's result code. If the body is not a
 * BaseResponse, or there is no body or result, onNullRespose runs and onFinish is skipped.
 * Otherwise onResult receives the code, onSuccess runs only for "1000", and then onFinish runs. A
 * network failure calls only onFinish.
 */
package com.evnevo.cdc.common;

import com.evnevo.cdc.common.apiResponse.BaseResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class CustomCallBack<T> implements Callback<T>
{
    @Override
    public void onResponse (Call call, Response response)
    {
        BaseResponse baseResponse = null;
        try
        {
            baseResponse = (BaseResponse) response.body ();
        }
        catch (Exception ex)
        {
            onNullRespose ();
            return;
        }

        if(baseResponse == null || baseResponse.result == null)
        {
            onNullRespose();
            return;
        }
        onResult(baseResponse.result.code);
        if(baseResponse.result.code.equals ("1000"))
        {
            onSuccess ((T)baseResponse);
        }
        onFinish ();
    }

    @Override
    public void onFailure (Call call, Throwable t)
    {
        onFinish ();
    }

    public void onResult(String code)
    {

    }

    public abstract void onSuccess (T response);
    public void onNullRespose(){}
    public void onFinish(){}
}
