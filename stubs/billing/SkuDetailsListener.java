// Part of the stand-in for the store's billing library (not served here): a listener of the store client.
package billing;

import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.d_2;

import java.util.List;

public interface SkuDetailsListener {
    void onSkuDetails(d_2 billingResult, List<SkuDetails> list);
}
