// Stand-in for Google Play services' SMS User Consent client. Play services takes the request and
// later sends SmsRetriever.SMS_RETRIEVED_ACTION; here the phone's side is played by whoever sends
// that broadcast.
package com.google.android.gms.auth.api.phone;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class SmsRetrieverClient {
    /** Completes as Play services does once it has taken the request. */
    public Task<Void> startSmsUserConsent(String senderPhoneNumber) {
        // Ignores senderPhoneNumber, which Play services uses to filter senders.
        return Tasks.forResult(null);
    }
}
