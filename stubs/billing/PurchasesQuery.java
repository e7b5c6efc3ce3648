// Part of the stand-in for the store's billing library (not served here): which purchases to query.
// The stand-in store holds purchases of one type only, so the type is not kept.
package billing;

public class PurchasesQuery {

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {

        public Builder setProductType(String productType) {
            return this;
        }

        public PurchasesQuery build() {
            return new PurchasesQuery();
        }
    }
}
