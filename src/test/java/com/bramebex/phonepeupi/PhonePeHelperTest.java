/*
 * Tests PhonePeHelper against the PhonePe SDK classes. It covers init from an environment string,
 * GetPackageSign, and startTransaction, which starts PhonePeTransactionActivity. That activity
 * asks the payment app with request code 777 and passes the answer's statusCode on to Unity, or
 * UNKNOWN. Under NAME_ASCENDING, initWith... sorts before signature... and transaction..., so it
 * sees the SDK before any init.
 */
package com.bramebex.phonepeupi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Bundle;

import com.phonepe.intent.sdk.api.PhonePeInitException;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

/** The SDK keeps its init for the whole run, as in the game, so the tests before init run first. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PhonePeHelperTest {
    /**
     * JUnit makes a new instance per test, so each test has its own game activity and
     * started-Intent queue.
     */
    private final Activity game = Robolectric.buildActivity(Activity.class).setup().get();

    private static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(Collectors.toList());
    }

    @Test
    public void initWithUnknownEnvironmentIsOnlyLoggedAndSignatureAndPaymentNeedInit() {
        // staging is no known environment: the helper only logs an error, and GetPackageSign then
        // throws PhonePeInitException rather than returning.
        PhonePeHelper.initializePhonePe(game, "staging", "APP-ID");
        assertEquals(List.of("Error initializing PhonePe"), logs("PhonePePlugin"));
        assertThrows(PhonePeInitException.class, PhonePeHelper::GetPackageSign);

        // Even then a transaction starts the activity, which reports UNKNOWN to Unity with no
        // payment app answering.
        PhonePeHelper.startTransaction(game, "eyJhbW91bnQiOjEwMH0=", "checksum###1", "/pg/v1/pay");
        Robolectric.buildActivity(PhonePeTransactionActivity.class, shadowOf(game).getNextStartedActivity()).setup();
        assertEquals(List.of("PhonePeManager.OnTransactionResult: UNKNOWN"), logs("Unity"));
    }

    @Test
    public void signatureAfterInit() throws Exception {
        shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName()).signatures =
                new Signature[] {new Signature("30820122")};
        // Lower-case sandbox is accepted here, and SANDBOX below, while staging above is not.
        PhonePeHelper.initializePhonePe(game, "sandbox", "APP-ID");
        String signature = PhonePeHelper.GetPackageSign();
        assertFalse(signature.isEmpty());
        // After the success line, the signature itself is logged under the same tag.
        assertEquals(List.of("PhonePe initialized successfully.", signature), logs("PhonePePlugin"));
    }

    private PhonePeTransactionActivity paymentAppAsked() {
        PhonePeHelper.initializePhonePe(game, "SANDBOX", "APP-ID");
        PhonePeHelper.startTransaction(game, "eyJhbW91bnQiOjEwMH0=", "checksum###1", "/pg/v1/pay");
        Intent started = shadowOf(game).getNextStartedActivityForResult().intent;
        assertEquals(PhonePeTransactionActivity.class.getName(), started.getComponent().getClassName());
        // The helper asks for no particular payment app.
        assertEquals("", started.getStringExtra("appPackage"));
        return Robolectric.buildActivity(PhonePeTransactionActivity.class, started).setup().get();
    }

    private static void paymentAppAnswers(PhonePeTransactionActivity transaction, Intent data) {
        ShadowActivity.IntentForResult payment = shadowOf(transaction).getNextStartedActivityForResult();
        // The three extras must arrive unchanged from startTransaction's arguments.
        assertEquals(777, payment.requestCode);
        assertEquals("eyJhbW91bnQiOjEwMH0=", payment.intent.getStringExtra("data"));
        assertEquals("checksum###1", payment.intent.getStringExtra("checksum"));
        assertEquals("/pg/v1/pay", payment.intent.getStringExtra("url"));
        shadowOf(transaction).receiveResult(payment.intent, Activity.RESULT_OK, data);
        assertTrue(transaction.isFinishing());
    }

    @Test
    public void transactionStatusReachesUnityAfterRecreation() {
        // The recreated activity gets the same Intent and an empty saved state; it still starts
        // the payment app, once, and its answer is what reaches Unity.
        Intent started = paymentAppAsked().getIntent();
        PhonePeTransactionActivity recreated =
                Robolectric.buildActivity(PhonePeTransactionActivity.class, started).setup(new Bundle()).get();
        paymentAppAnswers(recreated, new Intent().putExtra("key_txn_result", "{\"statusCode\":\"PAYMENT_SUCCESS\"}"));
        assertNull(shadowOf(recreated).getNextStartedActivityForResult());
        assertEquals(List.of("PhonePeManager.OnTransactionResult: PAYMENT_SUCCESS"), logs("Unity"));
    }

    @Test
    public void transactionWithoutJsonResultIsUnknown() {
        // No result data and a result that is not JSON both come out as UNKNOWN; each call inits
        // and starts a fresh transaction.
        paymentAppAnswers(paymentAppAsked(), null);
        paymentAppAnswers(paymentAppAsked(), new Intent().putExtra("key_txn_result", "statusCode: PAYMENT_ERROR"));
        assertEquals(List.of("PhonePeManager.OnTransactionResult: UNKNOWN", "PhonePeManager.OnTransactionResult: UNKNOWN"),
                logs("Unity"));
    }
}
