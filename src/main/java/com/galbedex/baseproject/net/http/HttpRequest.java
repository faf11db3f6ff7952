/*
 * Sends a blocking GET with HttpURLConnection and keeps only the status code, so a caller can
 * tell, for example, 200 from 404 without reading a body.
 */
package com.galbedex.baseproject.net.http;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 简单的同步http请求（子线程调用），用于探测页面是否存在
 */
public class HttpRequest {

    private final int code;

    private HttpRequest(int code) {
        this.code = code;
    }

    public static HttpRequest get(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            // getResponseCode sends the request and waits; an unreachable host throws IOException
            // instead of returning a code.
            return new HttpRequest(connection.getResponseCode());
        } finally {
            // Runs both on return and on exception, so the connection is released either way.
            connection.disconnect();
        }
    }

    /**
     * http状态码
     */
    public int code() {
        return code;
    }
}
