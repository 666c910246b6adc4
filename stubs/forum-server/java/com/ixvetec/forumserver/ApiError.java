package com.ixvetec.forumserver;

/** Thrown by a handler: answered as {"response":{"errormessage":["code"]}}. */
public class ApiError extends Exception {
    private final String code;

    public ApiError(String code) {
        super(code);
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
