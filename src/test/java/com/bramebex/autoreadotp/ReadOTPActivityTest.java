/*
 * Drives ReadOTPActivity as the game and phone would: Play services is played by broadcasting
 * SMS_RETRIEVED_ACTION, and the user by answering the consent Intent or the back dialog. What
 * reached Unity is read from the Unity log tag. Each test starts a fresh activity with the sender
 * permission granted. The main looper runs queued work and timers only when a test idles it, which
 * is how time passes here.
 */
package com.bramebex.autoreadotp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class ReadOTPActivityTest {
    /**
     * Kept so a test can destroy this activity and start a second one.
     */
    private ActivityController<ReadOTPActivity> controller;
    private ReadOTPActivity activity;

    /**
     * Also called again mid-test, after the first activity is destroyed, to replace controller and
     * activity.
     */
    @Before
    public void startAsTheGameDoes() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(SmsRetriever.SEND_PERMISSION);
        controller = Robolectric.buildActivity(ReadOTPActivity.class).setup();
        activity = controller.get();
    }

    private static List<String> unityMessages() {
        return ShadowLog.getLogsForTag("Unity").stream().map(log -> log.msg).collect(Collectors.toList());
    }

    /**
     * The consent Intent carries the action consent so consentAnswers can recognise it; idling
     * delivers the broadcast.
     */
    private void smsRetrieved(int statusCode) {
        Intent consent = new Intent("consent");
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(SmsRetriever.SMS_RETRIEVED_ACTION)
                .putExtra(SmsRetriever.EXTRA_STATUS, new Status(statusCode))
                .putExtra(SmsRetriever.EXTRA_CONSENT_INTENT, consent));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void consentAnswers(int resultCode, Intent data) {
        // Takes the Intent the activity started for result after the broadcast; the action check
        // proves it is the one sent in the extra.
        ShadowActivity.IntentForResult consent = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("consent", consent.intent.getAction());
        shadowOf(activity).receiveResult(consent.intent, resultCode, data);
    }

    @Test
    public void consentedSmsReachesUnity() {
        smsRetrieved(CommonStatusCodes.SUCCESS);
        // The single expected message below shows that once the SMS broadcast has arrived, the 15
        // second countdown no longer reports Timeout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31)); // the user is slow to answer
        consentAnswers(Activity.RESULT_OK, new Intent().putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, "Your OTP is 123456"));

        // Unity gets the whole SMS text, not just the digits.
        assertEquals(List.of("GetPhoneNumber_Helper.onOTP: Your OTP is 123456"), unityMessages());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void refusedConsentOrRetrieverTimeoutIsReportedAsFailure() {
        smsRetrieved(CommonStatusCodes.SUCCESS);
        consentAnswers(Activity.RESULT_CANCELED, null);
        assertEquals(List.of("GetPhoneNumber_Helper.onFailure: Permission Denied"), unityMessages());

        controller.destroy();
        ShadowLog.clear();
        startAsTheGameDoes();
        // A TIMEOUT status fails without any consent screen being answered.
        smsRetrieved(CommonStatusCodes.TIMEOUT);
        assertEquals(List.of("GetPhoneNumber_Helper.onFailure: Timeout"), unityMessages());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void countdownShowsSecondsLeftThenTimesOut() {
        TextView timer = activity.findViewById(R.id.timerTextView);
        // Worked numbers: 14 is shown at start; after 10 s nothing has been reported; by 15 s the
        // text reads 0 and Timeout has gone to Unity.
        assertEquals("14", timer.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(unityMessages().isEmpty());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("0", timer.getText().toString());
        assertEquals(List.of("GetPhoneNumber_Helper.onFailure: Timeout"), unityMessages());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backAsksBeforeAborting() {
        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Do you want to cancel?", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The positive button keeps waiting rather than cancelling; only the negative one aborts.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the dismissal and click handling run before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
        assertTrue(unityMessages().isEmpty());

        activity.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("GetPhoneNumber_Helper.onFailure: Aborted"), unityMessages());
        assertTrue(activity.isFinishing());
    }
}
