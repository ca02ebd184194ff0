/*
 * Static access to one private SharedPreferences file, reached through MyApplication's application
 * context. Booleans and strings are stored natively, and any other object is stored as Gson JSON
 * text. Every write uses commit(), so it is written synchronously before the call returns.
 */
package com.evnevo.cdc.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.evnevo.cdc.main.MyApplication;

public class SharedPreferencesHelper {
    private static final String PREFERENCES_NAME = "cdc_lbs_preference";

    public static SharedPreferences  getPreferences(){
        return MyApplication.getContext().getApplicationContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }
    public static void  save(String key,Boolean value){
        SharedPreferences sharedPreferences=getPreferences();
        sharedPreferences.edit().putBoolean(key,value).commit();
    }
    /**
     * The overload is chosen from the argument's static type. A value typed as Object is
     * serialized even if it holds a String, so a String passed as Object is stored with JSON
     * quotes and reads back that way through get(String, String).
     */
    public static void save(String key,Object value){
        Gson gson=new Gson();
        String data=gson.toJson(value);
        getPreferences().edit().putString(key,data).commit();
    }
    public static void save(String key,String value){
        SharedPreferences sharedPreferences=getPreferences();
        sharedPreferences.edit().putString(key,value).commit();
    }
    public static Boolean get(String key,Boolean defaultValue){
        return  getPreferences().getBoolean(key,defaultValue);

    }
    public static String get(String key,String defaultValue){
        return  getPreferences().getString(key,defaultValue);
    }

}
