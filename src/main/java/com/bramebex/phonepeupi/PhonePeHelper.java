/*
 * Static entry points for the PhonePe SDK: one initializes it, one launches
 * PhonePeTransactionActivity to run a payment, and one returns the package signature.
 * GetPackageSign declares PhonePeInitException, so it depends on initializePhonePe having run
 * first.
 */
package com.bramebex.phonepeupi;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.phonepe.intent.sdk.api.PhonePe;
import com.phonepe.intent.sdk.api.PhonePeInitException;
import com.phonepe.intent.sdk.api.models.PhonePeEnvironment;

public class PhonePeHelper {
    private static final String TAG = "PhonePePlugin";

    // Initialize PhonePe SDK
    public static void initializePhonePe(Activity context, String environment, String appId) {
        try {
            // A null environment, or one whose uppercase form names no PhonePeEnvironment
            // constant, throws here. The catch below only logs it, so the caller gets no sign of
            // failure.
            PhonePeEnvironment phonePeEnv = PhonePeEnvironment.valueOf(environment.toUpperCase());
            PhonePe.init(context, phonePeEnv, appId,"");
            Log.d(TAG, "PhonePe initialized successfully.");
        } catch (Exception e) {
            Log.e(TAG, "Error initializing PhonePe", e);
        }
    }

    // Start PhonePe Transaction
    public static void startTransaction(Activity activity, String base64Payload, String checksum, String apiEndpoint) {
    // These extra keys must match the ones PhonePeTransactionActivity.onCreate reads.
    Intent intent = new Intent(activity, PhonePeTransactionActivity.class);
    intent.putExtra("base64Payload", base64Payload);
    intent.putExtra("checksum", checksum);
    intent.putExtra("apiEndpoint", apiEndpoint);
    intent.putExtra("appPackage", "");
    activity.startActivity(intent);
}
    public static String GetPackageSign() throws PhonePeInitException
    {
        // The signature is fetched twice: once to log it and once to return it.
        Log.d(TAG,PhonePe.getPackageSignature()); return PhonePe.getPackageSignature();
    }
}
