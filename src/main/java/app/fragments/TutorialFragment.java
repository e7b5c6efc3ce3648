/*
 * Shows install instructions for the content item selected in MainActivity and, on a button tap,
 * moves on to the next screen. SKIN items get the skin title, description and image, and the
 * second description is hidden; every other format gets the mod title, description and image. For
 * unsubscribed users the tap shows an ad and then waits 1500 ms. After that it opens
 * VideoCallFragment for VIDEOCALL items and DownloadFragment for all others.
 */
package app.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.mineplex.pixelgun.cars.andvehicles.mods.R;
import com.mineplex.pixelgun.cars.andvehicles.mods.datamodel.MyContentFormat;
import com.mineplex.pixelgun.cars.andvehicles.mods.ui.activity.MainActivity;

public class TutorialFragment extends Fragment {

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
        View view = inflater.inflate(R.layout.fragment_tutorial, container, false);

        Button btnGo = view.findViewById(R.id.button);

        // Kept in a field because the click listener and the delayed Runnable both read it.
        activity = (MainActivity) getActivity();

        btnGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // 0 ms for subscribers; 1500 ms after an ad has been shown otherwise.
                int delay = 0;
                if (!activity.subscribed) {
                    activity.showAd();
                    delay = 1500;
                }


                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // The format is read when the Runnable runs rather than at tap time, so
                        // the item selected at the end of the delay is the one used.
                        if (activity.selectedContent.getFormat().equals(MyContentFormat.VIDEOCALL)){
                            // The boolean passed to MainActivity.showFragment is false here and
                            // true for DownloadFragment.
                            activity.showFragment(new VideoCallFragment(), false);
                        }
                        else {
                            activity.showFragment(new DownloadFragment(), true);
                        }


                    }
                }, delay);

            }
        });

        TextView textViewTextureName = view.findViewById(R.id.textViewTextureName);
        TextView textViewHowInstall = view.findViewById(R.id.textViewHowInstall);
        TextView textViewDescription = view.findViewById(R.id.textViewDescription);
        TextView textViewDescription2 = view.findViewById(R.id.textViewDescription2);
        ImageView imageViewTexture = view.findViewById(R.id.imageViewTexture);

        // With no selected item, MainActivity is restarted, this one finished, and the view
        // returned unfilled; the button listener is already attached.
        if (activity == null || activity.selectedContent == null) {
            startActivity(new Intent(activity, MainActivity.class));
            activity.finish();
            return view;
        }

        textViewTextureName.setText(activity.selectedContent.getName());

        switch (activity.selectedContent.getFormat()) {

            case SKIN:
                textViewHowInstall.setText(activity.getString(R.string.install_skin_title));
                // Only the skin case hides the second description; in the default case it keeps
                // the visibility the layout gives it.
                textViewDescription2.setVisibility(View.GONE);

                textViewDescription.setText(activity.getString(R.string.install_skin_description));

                imageViewTexture.setImageResource(R.drawable.new_skin);
                break;
            default:
                textViewHowInstall.setText(activity.getString(R.string.install_mod_title));


                textViewDescription.setText(activity.getString(R.string.install_mod_description));

                imageViewTexture.setImageResource(R.drawable.import_file);
                break;
        }

        return view;
    }
}
