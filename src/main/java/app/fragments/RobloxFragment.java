package app.fragments;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.mineplex.pixelgun.cars.andvehicles.mods.R;
import com.mineplex.pixelgun.cars.andvehicles.mods.ui.activity.MainActivity;

import decoding.TextDecoder;

public class RobloxFragment extends Fragment {

    private MainActivity activity;

    /**
     * Returns true when getPackageInfo finds the package and false when it throws
     * NameNotFoundException; flags 0 asks for no extra package data.
     */
    private boolean isPackageInstalled(String packagename, PackageManager packageManager) {
        try {
            packageManager.getPackageInfo(packagename, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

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
        View view = inflater.inflate(R.layout.fragment_rbx, container, false);

        Button btnGo = view.findViewById(R.id.button);

        // Kept in a field because the click listener and the delayed Runnable both read it later;
        // the cast requires the host activity to be a MainActivity.
        activity = (MainActivity) getActivity();

        btnGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Delay in milliseconds before launching: 0 for subscribers, 1500 when an ad is
                // shown first.
                int delay = 0;
                if (!activity.subscribed) {
                    activity.showAd();
                    delay = 1500;
                }

                // new Handler() binds to the current thread's looper, so run() executes on that
                // same thread once the delay has passed.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            PackageManager packageManager = activity.getPackageManager();
                            if (isPackageInstalled("com.roblox.client", packageManager)) {
                                try {
                                    // Any failure from decoding or from startActivity is printed
                                    // and swallowed, so the tap then has no visible effect.
                                    String placeId = new TextDecoder(getString(R.string.unity_ads)).decode(activity.selectedContent.getEncodedId());

                                    Intent i = new Intent(Intent.ACTION_VIEW);
                                    i.setType("file/*");
                                    i.setData(Uri.parse("robloxmobile://placeID=" + placeId));
                                    i.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(i);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            } else {
                                Toast.makeText(activity, "You don't have RBX installed.", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception ex) {
                            // Catches anything thrown outside the inner block and logs only its
                            // message.
                            Log.e("RBXFRAG", "Fatal error executing RBX Fragment: " + ex.getMessage());
                        }
                    }
                }, delay);

            }
        });


        TextView textViewTextureName = view.findViewById(R.id.textViewTextureName);
        // With no selected item there is nothing to show, so a fresh MainActivity is started, the
        // current one finished, and the view returned without a name; the button listener is
        // already attached at this point.
        if (activity == null || activity.selectedContent == null) {
            startActivity(new Intent(activity, MainActivity.class));
            activity.finish();
            return view;
        }

        textViewTextureName.setText(activity.selectedContent.getName());

        return view;
    }
}
