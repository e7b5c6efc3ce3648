// Part of the stand-in for the store's billing library (not served here): a listener of the store client.
package billing;

import com.android.billingclient.api.d_2;
import com.android.billingclient.api.e_2;

import java.util.List;

public interface ProductDetailsListener {
    void onProductDetails(d_2 billingResult, List<e_2> list);
}
