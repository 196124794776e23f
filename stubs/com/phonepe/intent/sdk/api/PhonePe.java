// Stand-in for the PhonePe SDK, a payment service that no registry here serves. It keeps the context
// that init is given, reads the app's signing certificate and hands a payment to a UPI app by an
// Intent; it never reports a payment itself: the result is the payment app's.
package com.phonepe.intent.sdk.api;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Base64;

import com.phonepe.intent.sdk.api.models.PhonePeEnvironment;

import java.security.MessageDigest;

public final class PhonePe {
    private static Context context;

    private PhonePe() {
    }

    /**
     * Ignores environment, merchantId and appId, which the real SDK uses; only the context is
     * kept.
     */
    public static void init(Context context, PhonePeEnvironment environment, String merchantId, String appId) {
        PhonePe.context = context.getApplicationContext();
    }

    /** SHA-256 of the app's signing certificate, in Base64. */
    @SuppressWarnings("deprecation")
    public static String getPackageSignature() throws PhonePeInitException {
        checkInitialised();
        try {
            byte[] certificate = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures[0].toByteArray();
            return Base64.encodeToString(MessageDigest.getInstance("SHA-256").digest(certificate), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new PhonePeInitException("No signing certificate: " + e);
        }
    }

    /** An Intent for a UPI payment app, limited to appPackage unless that is empty. */
    public static Intent getImplicitIntent(Context context, B2BPGRequest request, String appPackage)
            throws PhonePeInitException {
        checkInitialised();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("upi://pay"))
                .putExtra("data", request.data)
                .putExtra("checksum", request.checksum)
                .putExtra("url", request.url);
        if (appPackage != null && !appPackage.isEmpty()) {
            intent.setPackage(appPackage);
        }
        return intent;
    }

    private static void checkInitialised() throws PhonePeInitException {
        if (context == null) {
            throw new PhonePeInitException("PhonePe.init has not been called");
        }
    }
}
