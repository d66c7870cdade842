/*
 * Sends one HTTP request built from a base address and name/value pairs, and keeps the body as a
 * string. addParam collects the pairs in order, and execute encodes and sends them. getResponse
 * returns the body of the last successful execute, or null before one.
 */
package com.king.arabic.translator;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * HTTP client of the translate and online dictionary calls. execute(0) sends a GET with the
 * parameters in the query string, execute(1) POSTs them as a form; an HTTP error status throws.
 */
public class RestClient {
    private final String url;
    /**
     * Order is kept, so pairs are sent as added, and a repeated name is sent twice.
     */
    private final ArrayList<String[]> params = new ArrayList<String[]>();
    private String response;

    public RestClient(String url) {
        this.url = url;
    }

    public void addParam(String name, String value) {
        params.add(new String[]{name, value});
    }

    public String getResponse() {
        return response;
    }

    public void execute(int method) throws Exception {
        StringBuilder query = new StringBuilder();
        for (String[] param : params) {
            if (query.length() > 0) query.append('&');
            // URLEncoder turns a space into '+': the pairs q="a b" and lang="ar" give
            // q=a+b&lang=ar.
            query.append(URLEncoder.encode(param[0], "UTF-8")).append('=').append(URLEncoder.encode(param[1], "UTF-8"));
        }
        String address = url;
        // Only method 0 puts the query in the address, joining it with '&' when the address
        // already has a query.
        if (method == 0 && query.length() > 0) address += (url.contains("?") ? "&" : "?") + query;
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        // Connecting and reading each give up after 15 seconds with an exception.
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        try {
            if (method == 1) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = connection.getOutputStream();
                out.write(query.toString().getBytes("UTF-8"));
                out.close();
            }
            // Reading the body also sends the request; a 4xx or 5xx status makes getInputStream
            // throw, so response keeps its earlier value.
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) body.write(buffer, 0, n);
            in.close();
            response = body.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
