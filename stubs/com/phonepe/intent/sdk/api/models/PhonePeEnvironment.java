// Stand-in for the PhonePe SDK, a payment service that no registry here serves: its environments.
package com.phonepe.intent.sdk.api.models;

public enum PhonePeEnvironment {
    SANDBOX,
    RELEASE
}
