/*
 * Checks the content list's adapter class, its six rows, and its column count: one in portrait and
 * two in landscape. It also checks that tapping a row selects that content and opens the screen
 * for its format, with an ADS log entry only for the video call.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mineplex.pixelgun.cars.andvehicles.mods.R;
import com.mineplex.pixelgun.cars.andvehicles.mods.datamodel.MyContent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import app.fragments.ContentListFragment;
import app.fragments.RobloxFragment;
import app.fragments.TutorialFragment;
import app.fragments.VideoCallFragment;

public class ContentListTest extends AppTest {

    private RecyclerView showList() {
        activity.showFragment(new ContentListFragment(), true);
        shown();
        return activity.findViewById(R.id.recyclerViewMyContent);
    }

    @Test
    public void listsEveryContentAndATapOpensItsScreen() {
        RecyclerView list = showList();
        assertTrue(list.getAdapter() instanceof p2.b_2);
        assertEquals(6, list.getAdapter().getItemCount());
        assertEquals(1, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());

        // Positions 2 to 5 of the bundled contents lead, in order, to two tutorials, the place
        // screen and the video call; positions 0 and 1 are not tapped.
        int[] positions = {2, 3, 4, 5};
        Class<?>[] screens = {TutorialFragment.class, TutorialFragment.class, RobloxFragment.class, VideoCallFragment.class};
        for (int i = 0; i < positions.length; i++) {
            // Each tap replaces the list with another screen, so every round shows a fresh list
            // first.
            list = showList();
            // Scrolling and then idling lays the row out, so findViewHolderForAdapterPosition
            // finds its holder instead of returning null.
            list.scrollToPosition(positions[i]);
            idle(100);
            // Clearing the log first means any ADS entry can only come from this tap.
            ShadowLog.clear();
            list.findViewHolderForAdapterPosition(positions[i]).itemView.performClick();
            MyContent tapped = activity.appData.getContents().get(positions[i]);
            assertSame(tapped, activity.selectedContent);
            assertEquals(screens[i], shown().getClass());
            assertEquals(screens[i] == VideoCallFragment.class, !ShadowLog.getLogsForTag("ADS").isEmpty());
        }
    }

    @Test
    public void landscapeShowsTwoColumns() {
        // The landscape qualifier is added before the list is shown, so the fragment reads
        // landscape resources.
        RuntimeEnvironment.setQualifiers("+land");
        RecyclerView list = showList();
        assertEquals(2, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
    }
}
