package com.evnevo.cdc.common;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Sha {
    /**
     * Hex SHA-256 of value, encoded with the platform default charset. A null value throws
     * NullPointerException.
     */
    public static String hash256(String value) throws NoSuchAlgorithmException {
        String str;
        final MessageDigest md=MessageDigest.getInstance("SHA-256");
        md.update(value.getBytes());
        byte[] digest=md.digest();
        str=bytesToHex(digest);
        return str;
    }
    /**
     * Produces lowercase hex, two characters per byte: -1 becomes 255 and gives "ff", 10 gives
     * "0a". A 32-byte digest yields 64 characters.
     */
    public static String bytesToHex(byte[] bytes){
        StringBuffer md5str=new StringBuffer();
        int digital;
        for(int i=0;i<bytes.length;i++){
            digital=bytes[i];
            if(digital<0){
                digital+=256;
            }
            if(digital<16){
                md5str.append("0");
            }
            md5str.append(Integer.toHexString(digital));
        }
        return md5str.toString();
    }
}
