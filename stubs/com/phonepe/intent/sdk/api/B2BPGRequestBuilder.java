// Stand-in for the PhonePe SDK: builds the request for one payment.
package com.phonepe.intent.sdk.api;

public class B2BPGRequestBuilder {
    private final B2BPGRequest request = new B2BPGRequest();

    public B2BPGRequestBuilder setData(String data) {
        request.data = data;
        return this;
    }

    public B2BPGRequestBuilder setChecksum(String checksum) {
        request.checksum = checksum;
        return this;
    }

    public B2BPGRequestBuilder setUrl(String url) {
        request.url = url;
        return this;
    }

    public B2BPGRequest build() {
        return request;
    }
}
