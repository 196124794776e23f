/*
 * Plays the game's side of both plug-ins, OTP then payment, with Robolectric answering for the
 * phone, Play services and the payment app. Started activities don't launch by themselves here:
 * each is built from the Intent its starter recorded, and each screen's answer is fed back by
 * receiveResult. Nothing is asserted, so the run fails only on an exception.
 */
package com.bramebex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;

import com.bramebex.autoreadotp.ReadOTPActivity;
import com.bramebex.phonepeupi.PhonePeHelper;
import com.bramebex.phonepeupi.PhonePeTransactionActivity;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The example: does the game's part with both plug-ins under Robolectric, which plays the phone,
 * and prints what reached Unity. Run it with: mvn -B test -Dtest=PluginExample
 */
@RunWith(RobolectricTestRunner.class)
public class PluginExample {
    @Test
    public void run() throws Exception {
        Application phone = RuntimeEnvironment.getApplication();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();

        // The game waits for an OTP; an SMS arrives and the user lets the game read it.
        game.startActivity(new Intent(game, ReadOTPActivity.class));
        // Built from the Intent the game asked to start, so the activity gets exactly what the
        // game sent.
        ReadOTPActivity otp = Robolectric.buildActivity(ReadOTPActivity.class, shadowOf(game).getNextStartedActivity())
                .setup().get();
        // The app sends the broadcast below itself, in Play services' place, so it is given the
        // sender permission that a receiver may demand.
        shadowOf(phone).grantPermissions(SmsRetriever.SEND_PERMISSION);
        phone.sendBroadcast(new Intent(SmsRetriever.SMS_RETRIEVED_ACTION)
                .putExtra(SmsRetriever.EXTRA_STATUS, new Status(CommonStatusCodes.SUCCESS))
                .putExtra(SmsRetriever.EXTRA_CONSENT_INTENT, new Intent("user consent")));
        // Delivers the queued broadcast; until the main looper is idled, nothing the activity
        // registered sees it.
        shadowOf(Looper.getMainLooper()).idle();
        // The next started Intent is the consent screen the activity opened; approving it returns
        // the SMS text.
        shadowOf(otp).receiveResult(shadowOf(otp).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, "482913 is your login code"));

        // The game pays; the app was installed with a signing certificate, and the payment app
        // answers that the payment was not made.
        shadowOf(phone.getPackageManager()).getInternalMutablePackageInfo(phone.getPackageName()).signatures =
                new Signature[] {new Signature("30820122")};
        // Comes after the certificate is planted above and before GetPackageSign, which needs
        // both.
        PhonePeHelper.initializePhonePe(game, "SANDBOX", "EXAMPLEAPP");
        String signature = PhonePeHelper.GetPackageSign();
        PhonePeHelper.startTransaction(game, "eyJhbW91bnQiOjEwMH0=", "checksum###1", "/pg/v1/pay");
        Activity transaction = Robolectric.buildActivity(PhonePeTransactionActivity.class,
                shadowOf(game).getNextStartedActivity()).setup().get();
        // Cancelled, with the payment app's status as JSON under key_txn_result.
        shadowOf(transaction).receiveResult(shadowOf(transaction).getNextStartedActivity(), Activity.RESULT_CANCELED,
                new Intent().putExtra("key_txn_result", "{\"statusCode\":\"PAYMENT_CANCELLED\"}"));

        // UnitySendMessage calls land under the Unity tag as object.method: message.
        ShadowLog.getLogsForTag("Unity").forEach(log -> System.out.println("Unity got " + log.msg));
        System.out.println("Package signature: " + signature);
    }
}
