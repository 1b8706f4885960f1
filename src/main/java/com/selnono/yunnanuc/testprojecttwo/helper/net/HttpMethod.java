/*
 * Lists the request kinds: GET, POST, PUT, DELETE, upload and raw-body variants.
 */
package com.selnono.yunnanuc.testprojecttwo.helper.net;

public enum HttpMethod {
    GET,
    POST,
    POST_RAW,
    PUT,
    PUT_RAW,
    DELETE,
    UPLOAD
}
