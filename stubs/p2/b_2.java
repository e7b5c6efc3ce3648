// Stand-in for the native-ad network's list adapter (not part of this build): it shows the wrapped
// adapter's rows unchanged and places no ads.
package p2;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

@SuppressWarnings({"rawtypes", "unchecked"})
public class b_2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final RecyclerView.Adapter adapter;

    private b_2(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return adapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        adapter.onBindViewHolder(holder, position);
    }

    @Override
    public int getItemViewType(int position) {
        return adapter.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return adapter.getItemCount();
    }

    /** The builder: ad unit id, wrapped adapter and ad layout, then the ad interval. */
    public static class d_2 {
        private final RecyclerView.Adapter adapter;

        private d_2(RecyclerView.Adapter adapter) {
            this.adapter = adapter;
        }

        public static d_2 c(String adUnitId, RecyclerView.Adapter adapter, String layout) {
            return new d_2(adapter);
        }

        public d_2 a(int interval) {
            return this;
        }

        public b_2 b() {
            return new b_2(adapter);
        }
    }
}
