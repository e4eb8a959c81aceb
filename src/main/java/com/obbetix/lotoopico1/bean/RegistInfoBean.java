package com.obbetix.lotoopico1.bean;

/**
 * The Data object of a Login or ThirdLogin answer; only the token is read from it.
 */
public class RegistInfoBean {
    private String token;

    public String getToken() {
        return token;
    }
}
