// Part of the stand-in for the store's billing library (not served here): a listener of the store client.
package billing;

import com.android.billingclient.api.d_2;

public interface SetupListener {
    void onSetupFinished(d_2 billingResult);

    void onBillingServiceDisconnected();
}
