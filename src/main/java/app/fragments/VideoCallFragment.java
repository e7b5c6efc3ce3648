/*
 * Builds the video-call screen from the hosting MainActivity's selectedContent: the caller's name,
 * and a picture loaded with Picasso after its URL goes through CryptEditor. When nothing is
 * selected, it starts a fresh MainActivity and finishes the current one instead of filling the
 * views. The end-call button replaces this screen with ContentListFragment on the back stack.
 */
package app.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.mineplex.pixelgun.cars.andvehicles.mods.R;
import com.mineplex.pixelgun.cars.andvehicles.mods.ui.activity.MainActivity;
import com.squareup.picasso.Picasso;

import crypto.CryptEditor;

/**
 * Shows the selected content as a video call: its name and picture, and a button that ends the call
 */
public class VideoCallFragment extends Fragment {

    /**
     * Kept as a field so the end-call click handler can still reach showFragment after
     * onCreateView has returned.
     */
    private MainActivity activity;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_video_call, container, false);

        activity = (MainActivity) getActivity();

        // With no selected content there is nothing to show, so the app starts over. The inflated
        // view is still returned, because onCreateView must hand back a view; its widgets stay
        // unfilled.
        if (activity == null || activity.selectedContent == null) {
            if (activity != null) {
                startActivity(new Intent(activity, MainActivity.class));
                activity.finish();
            }
            return view;
        }

        TextView textViewCallerName = view.findViewById(R.id.textViewCallerName);
        ImageView imageViewCaller = view.findViewById(R.id.imageViewCaller);
        Button buttonEndCall = view.findViewById(R.id.buttonEndCall);

        textViewCallerName.setText(activity.selectedContent.getName());

        CryptEditor cryptEditor = new CryptEditor(activity.getString(R.string.unity_ads));
        Picasso.get()
                .load(cryptEditor.decrypt(activity.selectedContent.getImageUrl()))
                .into(imageViewCaller);

        buttonEndCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Added to the back stack, so Back from the list returns to this call screen.
                activity.showFragment(new ContentListFragment(), true);
            }
        });

        return view;
    }
}
