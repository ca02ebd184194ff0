/*
 * Holds one message's title, short contact, body, date, image URL and id as strings.
 */
package com.evnevo.cdc.account.model;

public class Message {
    public String title;
    public String shortContact;
    public String body;
    public String date;
    public String imageUrl;
    public String id;

    /**
     * shortContact is the last parameter, unlike its field position, so callers must pass it after
     * id.
     */
    public Message(String title, String body, String date, String imageUrl, String id, String shortContact) {
        this.title = title;
        this.shortContact = shortContact;
        this.body = body;
        this.date = date;
        this.imageUrl = imageUrl;
        this.id = id;
    }

    @Override
    public String toString() {
        return "Message{" +
                "title='" + title + '\'' +
                ", body='" + body + '\'' +
                ", data='" + date + '\'' +
                ", IconResId=" + imageUrl +
                '}';
    }
}
