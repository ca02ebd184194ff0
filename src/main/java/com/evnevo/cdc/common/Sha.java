/*
 * Hashes a string with SHA-256 and returns the digest as lowercase hex. The string is turned into
 * bytes with the platform default charset.
 */
package com.evnevo.cdc.common;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Sha {
    public static String hash256(String value) throws NoSuchAlgorithmException {
        final MessageDigest md=MessageDigest.getInstance("SHA-256");
        md.update(value.getBytes());
        byte[] digest=md.digest();
        return bytesToHex(digest);
    }
    public static String bytesToHex(byte[] bytes){
        StringBuffer hex=new StringBuffer();
        int digital;
        for(int i=0;i<bytes.length;i++){
            // Java bytes are signed, so adding 256 maps them to 0..255; for example -1 becomes
            // 255, giving "ff". Values below 16 get a leading zero so each byte is two characters
            // (10 becomes "0a").
            digital=bytes[i];
            if(digital<0){
                digital+=256;
            }
            if(digital<16){
                hex.append("0");
            }
            hex.append(Integer.toHexString(digital));
        }
        return hex.toString();
    }
}
