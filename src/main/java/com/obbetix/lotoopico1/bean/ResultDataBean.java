/*
 * Holds a text message and an integer result code; until they are set, Message is null and Result
 * is 0.
 */
package com.obbetix.lotoopico1.bean;

public class ResultDataBean {

    private String Message;
    private int Result;

    public String getMessage() {
        return Message;
    }

    public void setMessage(String Message) {
        this.Message = Message;
    }

    public int getResult() {
        return Result;
    }

    public void setResult(int Result) {
        this.Result = Result;
    }

    @Override
    public String toString() {
        // Output starts with a comma, for example ResultDataBean{, Message='ok', Result=200}.
        return "ResultDataBean{" +
                ", Message='" + Message + '\'' +
                ", Result=" + Result +
                '}';
    }
}
