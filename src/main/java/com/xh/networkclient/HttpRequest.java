package com.xh.networkclient;

/**
 * HTTP request types; the method name is sent as the HTTP verb.
 */
public class HttpRequest {

    public enum RequestMethod {
        GET, POST, PUT, PATCH, DELETE
    }
}
