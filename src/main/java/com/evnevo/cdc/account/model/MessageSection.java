/*
 * Groups Message objects under one section title, keeping the list reference as passed.
 */
package com.evnevo.cdc.account.model;

import java.util.List;

public class MessageSection {
    public String title;
    public List<Message> messages;

    public MessageSection(String title, List<Message> messages) {
        this.title = title;
        this.messages = messages;
    }

    @Override
    public String toString() {
        return "MessageSection{" +
                "title='" + title + '\'' +
                ", messages=" + messages +
                '}';
    }
}
