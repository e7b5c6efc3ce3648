/*
 * Shows the activity's content entries in a grid and opens a screen chosen by the tapped entry's
 * format. onCreateView stores the hosting MainActivity and the RecyclerView and sets the column
 * count from the orientation. Only then does it call setupList, which reads both fields. A tap
 * stores the entry in the activity's selectedContent, the shared state that the opened screen
 * reads. When a native ad id is configured, the plain adapter on the list is replaced by one built
 * around it.
 */
package app.fragments;

import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mineplex.pixelgun.cars.andvehicles.mods.R;
import com.mineplex.pixelgun.cars.andvehicles.mods.ui.activity.MainActivity;

import adapters.ContentAdapter;

/**
 * A Fragment that displays the list of contents
 */
public class ContentListFragment extends Fragment {
    /**
     * Set in onCreateView before setupList runs; it supplies the content data, the shared
     * selection and the showFragment navigation.
     */
    private MainActivity activity;
    private RecyclerView recyclerView;
    private ContentAdapter adapter;


    /**
     * Builds the adapter from appData.getContents() and attaches it. If building or wiring it
     * throws, the trace is printed and the list may be left without an adapter.
     */
    private void setupList() {
        try {
            adapter = new ContentAdapter(activity.appData.getContents(), activity);

            adapter.notifyDataSetChanged();

            adapter.setOnItemClickListener(new ContentAdapter.OnItemClickListener() {


                @Override
                public void onItemClick(int position, View v) {

                    try {
                        // position indexes appData.getContents() directly.
                        activity.selectedContent = activity.appData.getContents().get(position);

                        // Four file formats share TutorialFragment, while ROBLOX and VIDEOCALL get
                        // their own screens; any other format is ignored and the list stays as it
                        // is.
                        switch (activity.selectedContent.getFormat()) {

                            case MCPACK:
                                activity.showFragment(new TutorialFragment(),true);
                                break;
                            case MCWORLD:
                                activity.showFragment(new TutorialFragment(),true);
                                break;
                            case MCADDON:
                                activity.showFragment(new TutorialFragment(),true);
                                break;
                            case SKIN:
                                activity.showFragment(new TutorialFragment(),true);
                                break;
                            case ROBLOX:
                                activity.showFragment(new RobloxFragment(),true);
                                break;
                            // The interstitial is requested before the call screen is shown, and
                            // this is the one branch that passes false to showFragment.
                            case VIDEOCALL:
                                activity.showInterstitial();
                                activity.showFragment(new VideoCallFragment(), false);
                                break;
                            default:
                                break;

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onItemLongClick(int position, View v) {

                }
            });

            recyclerView.setAdapter(adapter);


            // Has its own try, so a failure here only logs and leaves the plain adapter that was
            // set just above.
            try {
                // Runs only when an id is present and non-empty; otherwise the plain adapter stays
                // in place.
                if (activity.appData.getNativeAdId() != null && activity.appData.getNativeAdId().length() > 0) {

                    // wrap the list adapter so that native ads are placed between the items
                    p2.b_2 adLoader =
                            p2.b_2.d_2.c(activity.appData.getNativeAdId(), adapter, "medium").
                            a(2).b();
                    recyclerView.setAdapter(adLoader);
                }
            } catch(Exception e) {

                Log.e("NATIVE", "Error loading Admob Native: " + e.getMessage());
            }
        } catch(Exception e){
            e.printStackTrace();
        }


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_list_content, container, false);
        this.activity = ((MainActivity) getActivity());

        // Lookup the recyclerview in activity layout
        recyclerView = rootView.findViewById(R.id.recyclerViewMyContent);

        // Set layout manager to position the items
        recyclerView.setHasFixedSize(true);
        // Portrait gives one column; landscape, or any other orientation value, gives two.
        if(this.getResources().getConfiguration().orientation==
                Configuration.ORIENTATION_PORTRAIT) {

            recyclerView.setLayoutManager(new GridLayoutManager(activity, 1));

        } else {

            recyclerView.setLayoutManager(new GridLayoutManager(activity, 2));
        }

        // Must come after the activity and RecyclerView fields are set, because setupList
        // dereferences both.
        this.setupList();


        return rootView;

    }
}
