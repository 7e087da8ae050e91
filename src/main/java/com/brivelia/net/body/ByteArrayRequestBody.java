/*
 * OkHttp request body over a byte array and a media type. The length is fixed at construction,
 * contentLength reports it, and writeTo writes exactly those bytes from offset 0. The array is
 * stored as given, so later changes to its contents appear in what is written.
 */
package com.brivelia.net.body;

import android.support.annotation.NonNull;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;

public class ByteArrayRequestBody extends RequestBody {
    private byte[] content;
    private MediaType mediaType;
    private int length;

    public ByteArrayRequestBody(@NonNull byte[] content, @NonNull MediaType mt) {
        this.content = content;
        this.mediaType = mt;
        this.length = this.content.length;
    }

    @Override
    public long contentLength() {
        return this.length;
    }

    @Override
    public MediaType contentType() {
        return this.mediaType;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        sink.write(this.content, 0, this.length);
    }
}
