/*
 * Acts as the launcher. It reads the raw video list into XmasVdVideoActivity.similarPojos and
 * shows that same list object in a two-column grid. A tap sends the video's fields, the
 * Serializable video and its index in that list to the video screen. Storage permission is
 * requested but not awaited, so the list appears either way. The static call, value and
 * sharedPreferences fields are state for the other screens to read and reset.
 */
package com.quatenix.christmasvideosongsstatus;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.quatenix.christmasvideosongsstatus.Adapter.XmasVdSimilarAdapter;
import com.quatenix.christmasvideosongsstatus.Pojos.XmasVdSimilarPojo;
import com.quatenix.christmasvideosongsstatus.Pojos.XmasVdVideolistPojo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The launcher: lists the videos of res/raw/videos (one a line: category, video id, title, time,
 * thumbnail, tab-separated) and opens the video screen for the tapped one.
 */
public class XmasVdMainActivity extends AppCompatActivity implements XmasVdSimilarAdapter.UriClickCallBack {

    /**
     * The download test expects leaving the video screen during a download to reset call to false
     * and value to 0.
     */
    public static boolean call;
    public static int value;
    /**
     * Reassigned on every onCreate; it stays null until the launcher has been created once.
     */
    public static SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xmasvdactivity_main);
        sharedPreferences = getSharedPreferences("mainpref", MODE_PRIVATE);
        // Uses request code 1; the list below is built whether or not access is granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }

        // The same list object serves as this adapter's data and as the static field, so a change
        // made through either one shows in both.
        XmasVdVideoActivity.similarPojos = readVideos();
        RecyclerView videoRecycler = findViewById(R.id.videoRecycler);
        videoRecycler.setLayoutManager(new GridLayoutManager(this, 2));
        videoRecycler.setAdapter(new XmasVdSimilarAdapter(this, XmasVdVideoActivity.similarPojos, this, Glide.with(this)));
    }

    private List<XmasVdSimilarPojo> readVideos() {
        List<XmasVdSimilarPojo> videos = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(getResources().openRawResource(R.raw.videos), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Each line needs at least five tab-separated fields. split drops trailing empty
                // strings, so "a\tb\tc\td\t" yields only four fields, and fields[4] then throws an
                // exception that the IOException catch does not handle.
                String[] fields = line.split("\t");
                // The number argument is the index before adding, so it is 0-based. Every row is
                // TYPE_VIDEO, so this list has no ad rows.
                videos.add(new XmasVdSimilarPojo(new XmasVdVideolistPojo(fields[0], fields[1], fields[2], fields[3], fields[4], videos.size()), XmasVdSimilarAdapter.TYPE_VIDEO));
            }
        } catch (IOException e) {
            // A read error keeps the lines already read.
            e.printStackTrace();
        }
        return videos;
    }

    @Override
    public void onUrlClick(XmasVdSimilarPojo xmasVdSimilarPojo) {
        XmasVdVideolistPojo pojo = xmasVdSimilarPojo.getPojo();
        Intent intent = new Intent(this, XmasVdVideoActivity.class);
        intent.putExtra("link", pojo.getVideoid());
        intent.putExtra("title", pojo.getVideotitle());
        intent.putExtra("category", pojo.getCatname());
        intent.putExtra("time", pojo.getVideotime());
        intent.putExtra("image", pojo.getVidImage());
        intent.putExtra("pojo_obj", pojo);
        // XmasVdSimilarPojo does not override equals, so indexOf matches the exact element the
        // adapter passed; the second row gives 1.
        intent.putExtra("pos", XmasVdVideoActivity.similarPojos.indexOf(xmasVdSimilarPojo));
        startActivity(intent);
    }
}
