/*
 * Holds one FAQ question and answer, with isHideAnswer set to TRUE on creation.
 */
package com.evnevo.cdc.account.model;

public class FaqModel {

    public String question;
    public String answer;
    public Boolean isHideAnswer;

    public FaqModel(String question,String answer){
        this.question = question;
        this.answer = answer;
        this.isHideAnswer = Boolean.TRUE;
    }
}
