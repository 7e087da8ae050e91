/*
 * OkHttp request body for a JSON string, encoded as UTF-8 and delegated to a ByteArrayRequestBody
 * with a JSON UTF-8 media type. contentLength counts bytes, not characters, e.g. "é" reports 2.
 */
package com.brivelia.net.body;

import android.util.Log;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;

public class JsonRequestBody extends RequestBody {
    private ByteArrayRequestBody body;

    public JsonRequestBody(String content) {
        try {
            byte[] bytes = content.getBytes("utf-8");
            body = new ByteArrayRequestBody(bytes, MediaType.parse("application/json; charset=utf-8"));
        } catch (Exception e) {
            Log.e("JsonRequestBody", "编码错误");
            // The fallback encodes with the platform default charset while still declaring UTF-8.
            body = new ByteArrayRequestBody(content.getBytes(), MediaType.parse("application/json; charset=utf-8"));
        }
    }

    @Override
    public long contentLength() {
        return this.body.contentLength();
    }

    @Override
    public MediaType contentType() {
        return this.body.contentType();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        this.body.writeTo(sink);
    }
}
