package com.bramebex.autoreadotp;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.unity3d.player.UnityPlayer;

/**
 * Waits for one incoming SMS via the SMS User Consent API and hands the message text, or a failure
 * reason, to the Unity object "GetPhoneNumber_Helper". Passing null as the sender lets a message
 * from any number match.
 */
public class ReadOTPActivity extends Activity
{
    private Handler handler = new Handler();
    private Runnable timeoutRunnable;

    private static final int SMS_CONSENT_REQUEST = 2;  // Set to an unused request code
    private BroadcastReceiver smsVerificationReceiver;
    private TextView timerTextView;
    private CountDownTimer countDownTimer;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Logging for debugging purposes
        Log.d("ReadOTPActivity", "OnCreate: Activity Started");
        // Both this runnable and the countdown end in the same "Timeout" report to Unity.
        timeoutRunnable  =  new Runnable() {
            @Override
            public void run() {
          // This method will be executed when the timeout occurs
                finishActivityWithError("Timeout");
            }
        };



        try
        {
            // Set the layout for the activity
            setContentView(R.layout.spinner);

            // Initialize UI elements
            ProgressBar progressBar = findViewById(R.id.progressBar);

            // Start the spinner animation
            Animation rotateAnimation   =   AnimationUtils.loadAnimation(this, R.anim.rotate);
            progressBar.startAnimation(rotateAnimation);

            Log.d("ReadOTPActivity", "OnCreate: Starting SMS Retriever");

            timerTextView   =   findViewById(R.id.timerTextView);

            // The visible countdown runs 15 s, half of the 30 s handler timeout, so it normally
            // ends the wait first.
            int timeoutTimeMillis   =   15000;
            // Start the timer with the dynamic timeout value
            startTimer(timeoutTimeMillis);
            hideSystemUI();

            // Get an instance of SmsRetrieverClient, used to start listening for a matching SMS message.
            SmsRetrieverClient client = SmsRetriever.getClient(this);
            // Starts SmsRetriever, which waits for ONE matching SMS message until timeout.
            Task<Void> task = client.startSmsUserConsent(null);
            // Listen for failure
            task.addOnFailureListener(e -> finishActivityWithError("Feature Not Supported"));

            // Create a BroadcastReceiver to listen for the SMS message.
            smsVerificationReceiver = new BroadcastReceiver()
            {
                @Override
                public void onReceive(Context context, Intent intent)
                {
                    Log.d("ReadOTPActivity", "Broadcast Received : " + intent.getAction());
                    if (SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction()))
                    {
                        Bundle bundle = intent.getExtras();
                        Status smsRetrieverStatus = (Status) bundle.get(SmsRetriever.EXTRA_STATUS);

                        // Status codes other than SUCCESS and TIMEOUT are ignored, leaving the
                        // activity open until a timer ends it.
                        switch (smsRetrieverStatus.getStatusCode())
                        {
                            case CommonStatusCodes.SUCCESS :
                                // Success, the SMS message is retrieved.
                                Log.d("ReadOTPActivity", "SMS consent success");
                                // The consent intent opens the system dialog; its result comes
                                // back through onActivityResult under SMS_CONSENT_REQUEST.
                                Intent consentIntent = bundle.getParcelable(SmsRetriever.EXTRA_CONSENT_INTENT);
                                // The user answers the dialog in their own time, so neither timeout ends the wait now.
                                countDownTimer.cancel();
                                handler.removeCallbacks(timeoutRunnable);
                                try
                                {
                                    // Start activity to show consent dialog to the user, which listens for a specific code to start a callback.
                                    startActivityForResult(consentIntent, SMS_CONSENT_REQUEST);
                                }
                                catch (ActivityNotFoundException e)
                                {
                                    finishActivityWithError("Consent Activity Not Found");
                                }
                                break;
                            case CommonStatusCodes.TIMEOUT :
                                // Timeout, no SMS retrieved.
                                Log.d("ReadOTPActivity", "SMS consent timeout");
                                finishActivityWithError("Timeout");
                                break;
                        }
                    }
                }
            };

            // Register the broadcast receiver with an intent filter to catch SMS_RETRIEVED intent.
            IntentFilter intentFilter = new IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION);
            Log.d("ReadOTPActivity", "Registering reciever");

            // From API 31 this branch passes RECEIVER_EXPORTED because the broadcast comes from
            // Google Play services, another app. SEND_PERMISSION limits delivery to senders
            // holding that permission.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
            {
                Log.d("ReadOTPActivity", "Reciever Registered for API 31+");
                registerReceiver(smsVerificationReceiver, intentFilter, SmsRetriever.SEND_PERMISSION, null, Context.RECEIVER_EXPORTED);
            }
            else
            {

                Log.d("ReadOTPActivity", "Reciever registered");
                registerReceiver(smsVerificationReceiver, intentFilter, SmsRetriever.SEND_PERMISSION, null);

            }

            // Second timeout at 30 s in case the countdown never finishes; onDestroy removes it
            // once the activity is gone.
            handler.postDelayed(timeoutRunnable, 30000);
        }
        catch (Exception e)
        {
            Log.e("ReadOTPActivity", "Error in onCreate : ", e);
            finishActivityWithError("Error in onCreate");
        }

    }

    private void startTimer(int timeoutMillis)
    {
        // Ticks once a second. Integer division shows whole seconds, e.g. 14999 ms left displays
        // "14".
        countDownTimer  =   new CountDownTimer(timeoutMillis, 1000)
        {
            @Override
            public void onTick(long millisUntilFinished)
            {
                // Update the TextView with the remaining time
                timerTextView.setText(String.valueOf(millisUntilFinished / 1000));
            }

            @Override
            public void onFinish()
            {
                // Timer finished, update TextView
                timerTextView.setText("0");
                // Handle timeout
                finishActivityWithError("Timeout");
            }
        }.start();
    }

    @Override
    public void onBackPressed()
    {
        // Override the behavior of the back button
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogDark); // Apply the custom alert dialog style
        builder.setTitle("ALERT");

        builder.setMessage("Do you want to cancel?");


        // The positive slot is labelled "No" and does nothing, so the dialog just closes and the
        // wait goes on.
        builder.setPositiveButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Behaviour for "Cancel"
            }
        });

        // "Yes" reports "Aborted" to Unity and closes the activity.
        builder.setNegativeButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Code for "Confirmed"
                finishActivityWithError("Aborted");
                finish();
            }
        });

        AlertDialog dialog = builder.create();


        dialog.show();
    }


    @Override
    protected void onDestroy() {
            // Cancelling the pending callbacks keeps a late timeout from reporting to Unity after
            // the activity has closed.
            super.onDestroy();
            // Remove the timeout callback to prevent memory leaks
            handler.removeCallbacks(timeoutRunnable);

            // Unregister the broadcast receiver when the activity is destroyed to avoid memory leaks
            unregisterReceiver(smsVerificationReceiver);

            if(countDownTimer!=null)
            {
                countDownTimer.cancel();
            }
        }

    /**
     * Every failure path ends here. The Unity object and method names must match the scene, or the
     * message is dropped.
     */
    private void finishActivityWithError(String errorMessage) {
            // Send the error message to Unity before finishing the activity
            UnityPlayer.UnitySendMessage("GetPhoneNumber_Helper", "onFailure", errorMessage);
            finish();
        }

    // Obtain the SMS message from the consent result
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
            super.onActivityResult(requestCode, resultCode, data);
            switch (requestCode)
            {
                case SMS_CONSENT_REQUEST:
                    // The extra holds the whole SMS body, not just the code, so the Unity side has
                    // to pick out the OTP.
                    if (resultCode == RESULT_OK)
                    {
                        // Get SMS message content
                        String message = data.getStringExtra(SmsRetriever.EXTRA_SMS_MESSAGE);
                        // Call Unity method with the OTP message
                        UnityPlayer.UnitySendMessage("GetPhoneNumber_Helper", "onOTP", message);
                        finish();
                    }
                    else
                    {
                        // Consent denied. User can type OTP manually.
                        finishActivityWithError("Permission Denied");
                        finish();
                    }
                    break;
            }
        }


    /**
     * Immersive mode keeps the bars hidden while the user interacts. An edge swipe shows them for
     * a moment.
     */
    private void hideSystemUI() {
        // Hide the system UI
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // Hide navigation bar
                | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

}
