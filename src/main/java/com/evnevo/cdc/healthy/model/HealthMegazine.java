/*
 * Serializable holder for four strings that are set once in the constructor and read back through
 * getters. No setters exist, and toString leaves out longtxt.
 */
package com.evnevo.cdc.healthy.model;

import java.io.Serializable;

public class HealthMegazine implements Serializable {

    private String title;
    private String lititle;
    private String imageUrl;
    private String longtxt;

    public HealthMegazine(String title, String lititle, String imageUrl, String longtxt) {
        this.title = title;
        this.lititle = lititle;
        this.imageUrl = imageUrl;
        this.longtxt = longtxt;
    }

    public String getTitle() {
        return title;
    }

    public String getLititle() {
        return lititle;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * Returns the longtxt field, although the getter name does not match the field name.
     */
    public String gettxt(){
        return longtxt;
    }

    @Override
    public String toString() {
        return "HealthMegazine{" +
                "title='" + title + '\'' +
                ", lititle='" + lititle + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                '}';
    }
}
