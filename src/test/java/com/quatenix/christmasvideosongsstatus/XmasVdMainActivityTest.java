/*
 * Starts the launcher and checks three things: that it asks for storage access, that it lists the
 * three videos of the test resource, and that tapping the second row starts the video screen with
 * that video's fields, its Serializable object and its list index.
 */
package com.quatenix.christmasvideosongsstatus;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.quatenix.christmasvideosongsstatus.Pojos.XmasVdVideolistPojo;

import org.junit.Test;

public class XmasVdMainActivityTest extends XmasVdScreenTest {

    @Test
    public void listsTheVideosAndATapOpensTheVideoScreen() {
        XmasVdMainActivity launcher = startLauncher();
        // Only write access to external storage is requested.
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, shadowOf(launcher).getLastRequestedPermission().requestedPermissions);

        RecyclerView list = launcher.findViewById(R.id.videoRecycler);
        // The test resource has three lines, each giving one row.
        assertEquals(3, list.getAdapter().getItemCount());
        tapRow(list, 1);

        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertEquals(XmasVdVideoActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("silentnight", started.getStringExtra("link"));
        assertEquals("Silent Night", started.getStringExtra("title"));
        assertEquals("Carols", started.getStringExtra("category"));
        assertEquals(SITE + "silentnight/thumb.jpg", started.getStringExtra("image"));
        assertEquals("silentnight", ((XmasVdVideolistPojo) started.getSerializableExtra("pojo_obj")).getVideoid());
        // pos is the tapped element's index in the shared list, so row 1 gives 1.
        assertEquals(1, started.getIntExtra("pos", -1));
    }
}
