/*
 * Binds a list of MyContent to RecyclerView rows inflated from item_content. Each row shows the
 * content's name and loads its picture with Picasso, after the image URL is passed through
 * CryptEditor.decrypt. Taps and long taps on a row go to the one OnItemClickListener set by
 * setOnItemClickListener, along with the row's adapter position. That position indexes the same
 * list the adapter was built with.
 */
package adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mineplex.pixelgun.cars.andvehicles.mods.R;
import com.mineplex.pixelgun.cars.andvehicles.mods.datamodel.MyContent;
import com.mineplex.pixelgun.cars.andvehicles.mods.ui.activity.MainActivity;
import com.squareup.picasso.Picasso;

import java.util.List;

import crypto.CryptEditor;

/**
 * The rows of the content list: each content's picture and name
 */
public class ContentAdapter extends RecyclerView.Adapter<ContentAdapter.ViewHolder> {

    /**
     * The position passed here indexes the list given to the constructor, so the receiver can read
     * the tapped content from that list.
     */
    public interface OnItemClickListener {
        void onItemClick(int position, View v);

        void onItemLongClick(int position, View v);
    }

    private final List<MyContent> contents;
    private final CryptEditor cryptEditor;
    /**
     * Stays null until setOnItemClickListener is called; taps before then are dropped by the null
     * checks in ViewHolder.
     */
    private OnItemClickListener listener;

    public ContentAdapter(List<MyContent> contents, MainActivity activity) {
        this.contents = contents;
        // The image URLs are stored encrypted, as DownloadFragment reads them.
        this.cryptEditor = new CryptEditor(activity.getString(R.string.unity_ads));
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; passing parent still
        // lets the row's layout params apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_content, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        MyContent content = contents.get(position);
        holder.nameTextView.setText(content.getName());
        // Picasso loads in the background into the recycled ImageView, and a new load for the same
        // view replaces its pending one, so a reused row does not keep an older row's picture.
        Picasso.get().load(cryptEditor.decrypt(content.getImageUrl())).into(holder.pictureImageView);
    }

    @Override
    public int getItemCount() {
        return contents.size();
    }

    /**
     * Inner rather than static, so the click handlers read the adapter's current listener,
     * including one set after the rows were created.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        final ImageView pictureImageView;
        final TextView nameTextView;

        ViewHolder(View itemView) {
            super(itemView);
            pictureImageView = itemView.findViewById(R.id.imageViewContent);
            nameTextView = itemView.findViewById(R.id.textViewContentName);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // getAdapterPosition gives RecyclerView.NO_POSITION (-1) when the row's data
                // changed and no layout has run since; the listener receives that value as is.
                listener.onItemClick(getAdapterPosition(), v);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (listener != null) {
                listener.onItemLongClick(getAdapterPosition(), v);
            }
            // Returning true consumes the long press, even when no listener is set, so no plain
            // click follows it.
            return true;
        }
    }
}
