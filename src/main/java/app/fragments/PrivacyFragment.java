/*
 * Shows the ads personalization consent panel after a delay and records the user's choice through
 * AppUtils. The buttons get their listeners only when the panel becomes visible, and a tap removes
 * both listeners, so one choice is recorded. After the choice, non-subscribers see an
 * interstitial. After the matching delay, the activity moves on to the subscription screen or the
 * content list.
 */
package app.fragments;

import utils.AppUtils;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.mineplex.pixelgun.cars.andvehicles.mods.R;
import com.mineplex.pixelgun.cars.andvehicles.mods.ui.activity.MainActivity;

//Shows the ads personalization consent panel. If the user accepts then personalized ads are enabled,
//if the user refuses then personalized ads are disabled.

public class PrivacyFragment extends Fragment implements View.OnClickListener{
    private View rootView;
    private MainActivity activity;

    /**
     * The fade-in animation is attached at once, but the panel is made visible and its buttons are
     * wired only after 1500 ms, on a Handler for the calling thread.
     */
    private void showPrivacyPanel(){

        final RelativeLayout layout = rootView.findViewById(R.id.layoutPrivacy);

        Handler handler = new Handler();

        Runnable r = new Runnable() {
            @Override
            public void run() {
                Button acceptButton = rootView.findViewById(R.id.buttonAccept);
                Button noAcceptButton = rootView.findViewById(R.id.buttonNoAccept);


                acceptButton.setOnClickListener(PrivacyFragment.this);
                noAcceptButton.setOnClickListener(PrivacyFragment.this);

                layout.setVisibility(View.VISIBLE);

            }
        };

        handler.postDelayed(r, 1500);
        layout.setAnimation( AnimationUtils.loadAnimation( this.activity, R.anim.fade_in));
    }
    @Override
    public void onClick(View view) {

        // One choice per panel: further taps do nothing.
        rootView.findViewById(R.id.buttonAccept).setOnClickListener(null);
        rootView.findViewById(R.id.buttonNoAccept).setOnClickListener(null);
        try {

            // Only the two buttons use this listener, so the default branch, which enables
            // personalization, is reached only for some other view id.
            switch (view.getId()) {
                case R.id.buttonAccept:
                    AppUtils.setAdsPersonalization(this.activity, true);
                    break;
                case R.id.buttonNoAccept:
                    AppUtils.setAdsPersonalization(this.activity, false);
                    break;
                default:
                    AppUtils.setAdsPersonalization(this.activity, true);


            }
        } catch(Exception e) {
            Log.e("PRIVACY",  "error setting the ads personalization... " + e.getMessage());
        }


        // Subscribers navigate with no delay. Non-subscribers get the interstitial and then wait
        // 1500 ms before navigation.
        int time = 0;

        if( !this.activity.subscribed){

            this.activity.showInterstitial();
            time = 1500;

        }


        Handler handler = new Handler();

        Runnable r = new Runnable() {
            @Override
            public void run() {


                // The subscription screen opens only when subscriptions are enabled and the user
                // is not subscribed; every other case opens the content list.
                if (activity.appData.isSubscriptionEnabled()) {

                    if( !activity.subscribed) {
                        activity.showFragment(new SubscriptionFragment(), false);
                    } else {
                        activity.showFragment(new ContentListFragment(), true);
                    }

                } else {

                    activity.showFragment(new ContentListFragment(), true);
                }


            }
        };

        handler.postDelayed(r, time);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_privacy, container, false);


        this.activity = ((MainActivity)getActivity());

        // Called after activity is set, because loading the animation uses it.
        this.showPrivacyPanel();


        return rootView;
    }


}
