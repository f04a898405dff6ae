/*
 * Reply of the organisation service: success flag, message and data (a list of RespUrl for url/urls,
 * a RespAutCode for the authorisation calls), read with Gson.
 */
package com.selledex.director.bean;

public class ResponseBean {

    public boolean success;
    public String message;
    public Object data;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public Object getData() {
        return data;
    }

    public static class RespUrl {
        public String type;
        public String mode;
        public String url;

        public String getType() {
            return type;
        }

        public String getMode() {
            return mode;
        }

        public String getUrl() {
            return url;
        }
    }

    public static class RespAutCode {
        public String expireTime;
        public String[] authCodes;
    }
}
