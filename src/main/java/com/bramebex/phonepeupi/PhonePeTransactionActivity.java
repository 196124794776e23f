/*
 * Runs one PhonePe payment per launch. onCreate reads the extras set by
 * PhonePeHelper.startTransaction, builds a B2B PG request, and starts the payment app for a
 * result. onActivityResult takes statusCode from the returned JSON, sends it to the Unity object
 * PhonePeManager through OnTransactionResult, and then finishes. Unity receives UNKNOWN whenever
 * the launch fails or the reply has no readable statusCode.
 */
package com.bramebex.phonepeupi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.phonepe.intent.sdk.api.B2BPGRequestBuilder;
import com.phonepe.intent.sdk.api.PhonePe;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

public class PhonePeTransactionActivity extends Activity {
    private static final String TAG = "PhonePeAndroid";
    /**
     * Tags the payment app's reply so onActivityResult can tell it apart from other results.
     */
    private static final int PHONEPE_REQUEST_CODE = 777;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A recreated activity waits for the result of the request that the payment app already has.
        if (savedInstanceState != null) {
            return;
        }

        Intent intent = getIntent();
        String base64Payload = intent.getStringExtra("base64Payload");
        String checksum = intent.getStringExtra("checksum");
        String apiEndpoint = intent.getStringExtra("apiEndpoint");
        String appPackage = intent.getStringExtra("appPackage");

        try {
            B2BPGRequestBuilder b2bPgRequestBuilder = new B2BPGRequestBuilder()
                    .setData(base64Payload)
                    .setChecksum(checksum)
                    .setUrl(apiEndpoint) ;

            // Any failure building the request or intent reaches Unity as UNKNOWN, and the activity closes.
            Intent transactionIntent = PhonePe.getImplicitIntent(this, b2bPgRequestBuilder.build(), appPackage);
            startActivityForResult(transactionIntent, PHONEPE_REQUEST_CODE);
        } catch (Exception e) {
            Log.e(TAG, "Error initiating PhonePe transaction", e);
            UnityPlayer.UnitySendMessage("PhonePeManager", "OnTransactionResult", "UNKNOWN");
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A result with any other request code sends nothing to Unity, but the activity still
        // finishes below.
        if (requestCode == PHONEPE_REQUEST_CODE) {
            String statusCode = "UNKNOWN";

            if (data != null && data.getExtras() != null) {
                String resultJson = data.getExtras().getString("key_txn_result");
                // This substring check skips JSON parsing for replies that cannot hold the key.
                // For example, {"statusCode":"X"} yields X, while {} stays UNKNOWN.
                if (resultJson != null && resultJson.contains("statusCode")) {
                    try {
                        JSONObject jsonResponse = new JSONObject(resultJson);
                        // The substring can also match text outside a top-level key, such as in a
                        // nested object, so the UNKNOWN default still applies.
                        statusCode = jsonResponse.optString("statusCode", "UNKNOWN");
                    } catch (JSONException e) {
                        Log.e(TAG, "Error parsing transaction result JSON", e);
                    }
                }
            }

            // Send statusCode back to Unity
            UnityPlayer.UnitySendMessage("PhonePeManager", "OnTransactionResult", statusCode);
            Log.d(TAG, "Transaction status code sent to Unity: " + statusCode);
        }

        // This runs outside the request-code check, so any result closes the activity.
        finish(); // Close PhonePeTransactionActivity
    }
}
