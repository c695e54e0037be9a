/*
 * Checks the similar-videos grid and the ad calls on the video screen. The first test puts a
 * 30-row list into the static XmasVdVideoActivity.similarPojos before opening its first row. It
 * then checks row types and span sizes, and that tapping a grid row swaps the playing video with
 * that row in the same screen. The second test counts the messages logged under the tag
 * "AdStandIn" to show each ad request is made once and the download still completes.
 */
package com.quatenix.christmasvideosongsstatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quatenix.christmasvideosongsstatus.Adapter.XmasVdSimilarAdapter;
import com.quatenix.christmasvideosongsstatus.Pojos.XmasVdSimilarPojo;
import com.quatenix.christmasvideosongsstatus.Pojos.XmasVdVideolistPojo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

public class XmasVdSimilarTest extends XmasVdScreenTest {

    @Test
    public void theGridListsOtherVideosWithAdRowsAndATapSwitchesInPlace() {
        XmasVdMainActivity launcher = startLauncher();
        // The launcher's rows after startLauncher; rows 0 and 2 are reused so that the played and
        // tapped videos exist on the site.
        List<XmasVdSimilarPojo> listed = XmasVdVideoActivity.similarPojos;
        List<XmasVdSimilarPojo> thirty = new ArrayList<>();
        // Rows v0 to v29 with empty thumbnails; the last argument is i as it stands.
        for (int i = 0; i < 30; i++) {
            thirty.add(new XmasVdSimilarPojo(new XmasVdVideolistPojo("Carols", "v" + i, "Video " + i, "0:10", "", i), XmasVdSimilarAdapter.TYPE_VIDEO));
        }
        thirty.set(0, listed.get(0));
        thirty.set(3, listed.get(2));
        // Set before onUrlClick so that the screen builds its grid from these thirty rows.
        XmasVdVideoActivity.similarPojos = thirty;
        launcher.onUrlClick(thirty.get(0));
        final XmasVdVideoActivity screen = Robolectric.buildActivity(XmasVdVideoActivity.class, shadowOf(launcher).getNextStartedActivity()).setup().get();

        RecyclerView grid = screen.similarRecycler;
        GridLayoutManager.SpanSizeLookup spans = ((GridLayoutManager) grid.getLayoutManager()).getSpanSizeLookup();
        // 30 list rows give 29 adapter rows, the ad rows included.
        assertEquals(29, grid.getAdapter().getItemCount());
        for (int row = 0; row < 29; row++) {
            // Ad rows fall at 0, 11 and 22, eleven apart, and take span 2; video rows take span 1.
            boolean ad = row == 0 || row == 11 || row == 22;
            assertEquals(ad ? XmasVdSimilarAdapter.TYPE_AD : XmasVdSimilarAdapter.TYPE_VIDEO, grid.getAdapter().getItemViewType(row));
            assertEquals(ad ? 2 : 1, spans.getSpanSize(row));
        }
        // similarList keeps list positions: entry 1 is still v1, from thirty[1].
        assertEquals("v1", screen.similarList.get(1).getPojo().getVideoid());

        // Row 3 holds thirty[3], the launcher's third row, which the test expects to be Deck the
        // Halls with id deckthehalls.
        tapRow(grid, 3);
        waitUntil(() -> screen.downloadButton.isEnabled());
        // The same screen now plays the tapped video, and row 3 holds jinglebells, the video that
        // was playing, so the swap happens in place.
        assertEquals("Deck the Halls", screen.titleText.getText().toString());
        assertEquals("deckthehalls", screen.videoLink);
        assertEquals("jinglebells", screen.similarList.get(3).getPojo().getVideoid());
    }

    @Test
    public void everyAdChainRunsToItsEndAndTheActionStillHappens() {
        // Opening the screen requests one Facebook banner and one StartApp banner.
        final XmasVdVideoActivity screen = play("jinglebells");
        assertEquals(1, countAdRequests("facebook banner"));
        assertEquals(1, countAdRequests("startapp banner"));

        // A download requests one Google, one Facebook and one StartApp interstitial, and still
        // ends with the ready toast and the progress dialog closed; since the Facebook loads
        // always answer no fill, the flow must carry on after an ad fails.
        screen.downloadButton.performClick();
        waitUntil(() -> toast(screen).equals("Video Status Ready For Share."));
        assertEquals(1, countAdRequests("google interstitial"));
        assertEquals(1, countAdRequests("facebook interstitial"));
        assertEquals(1, countAdRequests("startapp interstitial"));
        assertFalse(screen.progressDialog.isShowing());
    }

    /**
     * Counts log items under the tag AdStandIn whose message equals the text exactly.
     */
    private static int countAdRequests(String what) {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AdStandIn")) {
            count += item.msg.equals(what) ? 1 : 0;
        }
        return count;
    }
}
