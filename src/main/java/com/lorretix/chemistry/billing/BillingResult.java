/*
 * Pairs a response code with a message and appends the code's description to the message. Example:
 * (-1005, "User canceled.") gives "User canceled. (response: -1005:User cancelled)". Only code 0
 * counts as success.
 */
package com.lorretix.chemistry.billing;

/**
 * The outcome of a billing operation: a response code of the store (0 is success) or of the
 * helper (negative), and a message that names it.
 */
public final class BillingResult {
    final int response;
    final String message;

    public BillingResult(int response, String message) {
        this.response = response;
        this.message = message + " (response: " + BillingHelper.getResponseDesc(response) + ")";
    }

    public boolean isSuccess() {
        return response == BillingHelper.BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "BillingResult: " + message;
    }
}
