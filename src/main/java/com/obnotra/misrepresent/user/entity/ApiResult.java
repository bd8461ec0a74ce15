package com.obnotra.misrepresent.user.entity;

/**
 * Reply of an unlock report.
 */
public class ApiResult {
    public String message;

    public String getMessage() {
        return message;
    }
}
