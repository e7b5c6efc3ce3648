// Part of the stand-in for the store's billing library (not served here): a callback with nothing to call.
package billing;

public interface BillingCallback {
}
