// Stand-in for the PhonePe SDK: one payment's base64 payload, checksum and API endpoint.
package com.phonepe.intent.sdk.api;

public class B2BPGRequest {
    String data;
    String checksum;
    String url;
}
