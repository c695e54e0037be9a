/*
 * Plays one chosen video from its resolved stream and lets the user download, share or favorite
 * it. onCreate reads the launch extras, binds views, builds helpers, shows a banner and the
 * similar-videos grid, then loadVideo creates the player, sets the local file path and starts
 * extraction. A format tag is picked in a fixed order and its URL checked; playback runs as one
 * stream or as merged video and audio, and a failed check drops that tag and picks again. Action
 * buttons store a code in pendingAction, run the interstitial chain, then share the saved file or
 * download it first.
 */
package com.quatenix.christmasvideosongsstatus;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import at.huber.youtubeExtractor.VideoMeta;
import at.huber.youtubeExtractor.YouTubeExtractor;
import at.huber.youtubeExtractor.YtFile;

import com.budiyev.android.circularprogressbar.CircularProgressBar;
import com.bumptech.glide.Glide;
import com.quatenix.christmasvideosongsstatus.Adapter.XmasVdSimilarAdapter;
import com.quatenix.christmasvideosongsstatus.Pojos.XmasVdSimilarPojo;
import com.quatenix.christmasvideosongsstatus.Pojos.XmasVdVideolistPojo;
import com.quatenix.christmasvideosongsstatus.Utils.XmasVdDownloadTask;
import com.quatenix.christmasvideosongsstatus.Utils.XmasVdFavorite;
import com.quatenix.christmasvideosongsstatus.Utils.XmasVdIsUrlValid;
import com.quatenix.christmasvideosongsstatus.Utils.XmasVdMuxVideoAudio;
import com.quatenix.christmasvideosongsstatus.Utils.XmasVdMyUtil;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MergingMediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.startapp.sdk.ads.banner.Banner;
import com.startapp.sdk.ads.banner.BannerListener;
import com.startapp.sdk.adsbase.Ad;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.adlisteners.AdDisplayListener;
import com.startapp.sdk.adsbase.adlisteners.AdEventListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import org.apache.commons.lang3.StringEscapeUtils;

public class XmasVdVideoActivity extends AppCompatActivity implements XmasVdSimilarAdapter.UriClickCallBack {

    /**
     * Refilled by getData with the plain names of the files in the download folder. The buttons
     * compare it with getVideoFileName to decide whether the current video is already on disk, so
     * a stale list would skip or repeat a download.
     */
    ArrayList<String> downloadedFiles = new ArrayList<>();
    /**
     * videoLink is appended to the native prefix for extraction, embedded in the saved file name
     * and used to drop the current video from the similar list. cleanTitle is videoTitle with
     * every "/" removed, so the title can be part of a file name.
     */
    String videoUrl, videoTitle, videoImage, videoLink, videoTime, videoCategory, cleanTitle;
    /**
     * Action code kept across the asynchronous ad flow: 1 download, 2 share chooser, 3 Facebook, 4
     * Instagram, 5 WhatsApp, 6 favorite. A button sets it before showInterstitialThenAct, and
     * performPendingAction reads it once the ad step ends.
     */
    int pendingAction = 0;
    float density;
    InterstitialAd interstitialAd;
    com.facebook.ads.InterstitialAd fbInterstitialAd;
    RelativeLayout rootLayout, similarLayout;
    RecyclerView similarRecycler;
    TextView toastText, currentTimeText, durationText;
    Toast toast;
    ImageButton whatsappButton, instagramButton, facebookButton, shareButton, downloadButton, favoriteButton, pauseButton;
    XmasVdMyApplication app;
    AdView adView;
    com.facebook.ads.AdView fbAdView;
    RelativeLayout.LayoutParams adLayoutParams;
    File videoFile;
    XmasVdFavorite favorite;
    XmasVdVideolistPojo videoPojo;
    XmasVdSimilarAdapter similarAdapter;
    /**
     * Shared source list for the similar grid and for finding the clicked video's entry in
     * onUrlClick. This class only reads and filters it; nothing here adds to it.
     */
    public static List<XmasVdSimilarPojo> similarPojos = new ArrayList<>();
    SharedPreferences prefs;
    /**
     * True while the current video is not in the favorites store. checkFavorite sets it from the
     * store, the favorite button and addToFavorites flip it, and onUrlClick resets it for the next
     * video.
     */
    boolean notFavorited = true;
    List<XmasVdSimilarPojo> similarList = new ArrayList<>();
    ProgressDialog progressDialog;
    AppBarLayout appBarLayout;
    CollapsingToolbarLayout collapsingToolbar;
    AppBarLayout.LayoutParams toolbarLayoutParams;
    /**
     * isPlaying follows the pause button's icon state rather than querying the player; isWindowed
     * records whether the fullscreen toggle is in its windowed state.
     */
    boolean isPlaying = true, isWindowed = true;
    CoordinatorLayout coordinatorLayout;
    LinearLayout controlsLayout;
    CardView bottomCard;
    TextView titleText, adText;
    private ImageView noVideoImage;
    RelativeLayout videoContainer, bannerLayout;
    private String logTag = "zzz";
    private boolean downloadComplete, bannerAdded;
    private PlayerView playerView;
    private SimpleExoPlayer player;
    private boolean videoPlayable;
    /**
     * Content position saved by pausePlayer and restored by onResume and the play button through
     * seekPlayer. STATE_ENDED sets it to 0, so resuming after the end starts from the beginning.
     */
    private long playbackPosition;
    SeekBar seekBar;
    MaterialProgressBar loadingBar;
    Runnable progressUpdater;
    Handler handler;
    private CircularProgressBar downloadSpinner;
    private String audioUrl, videoExt = ".mp4", audioExt;
    /**
     * Chosen by validateAndPlay for the stream that is playing; downloadVideo reads it to pick the
     * muxing task, which needs audioUrl and audioExt, over the plain download task.
     */
    private boolean isDashVideo = false;
    /**
     * Running tasks, each set to null when its download completes or fails; cancelDownloads uses
     * them to stop work when the screen closes.
     */
    private XmasVdMuxVideoAudio muxTask = null;
    private XmasVdDownloadTask downloadTask = null;
    /**
     * Entry for the video now on screen. onUrlClick hands it to the adapter's updateList and then
     * replaces it with the clicked video's entry from similarPojos.
     */
    private XmasVdSimilarPojo currentSimilarPojo;
    /**
     * Position from the "pos" extra; loadSimilarVideos uses it to choose between 26 and 24 similar
     * entries.
     */
    private int videoPosition = 1;

    static {
        // Runs once when the class loads, before any instance exists; stringPrelink throws
        // UnsatisfiedLinkError if this library is absent.
        System.loadLibrary("native-lib");
    }

    /**
     * Implemented in the native library; loadVideo concatenates its result with videoLink to form
     * the link handed to the extractor.
     */
    public native String stringPrelink();

    /**
     * Sends videoFile through a content URI from getShareUri; the read grant lets the receiving
     * app open the file, and the chooser lets the user pick the target.
     */
    private void shareVideo() {
        Uri uri = getShareUri();
        Intent waIntent = new Intent(Intent.ACTION_SEND);
        waIntent.setType("video/*");
        waIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        waIntent.putExtra(Intent.EXTRA_STREAM, uri);
        startActivity(Intent.createChooser(waIntent, "Share To"));
    }

    /**
     * Checks for a launch intent of the package first, so the "not installed" toast shows without
     * trying to start anything; the catch covers a package that is present but has no activity
     * accepting this send.
     */
    private void shareToFacebook() {
        Uri uri = getShareUri();
        try {
            if (getPackageManager().getLaunchIntentForPackage("com.facebook.katana") != null) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("video/*");
                intent.setPackage("com.facebook.katana");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                startActivity(intent);
            } else {
                toastText.setText(R.string.fbnotinstall);
                toast.show();
            }
        } catch (android.content.ActivityNotFoundException ex) {
            toastText.setText(R.string.fbnotinstall);
            toast.show();
        }
    }

    /**
     * Same flow as shareToFacebook, aimed at the Instagram package with its own "not installed"
     * text.
     */
    private void shareToInstagram() {
        Uri uri = getShareUri();
        try {
            if (getPackageManager().getLaunchIntentForPackage("com.instagram.android") != null) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("video/*");
                intent.setPackage("com.instagram.android");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                startActivity(intent);
            } else {
                toastText.setText(R.string.instanotinstall);
                toast.show();
            }
        } catch (android.content.ActivityNotFoundException ex) {
            toastText.setText(R.string.instanotinstall);
            toast.show();
        }
    }

    /**
     * Same flow as shareToFacebook, aimed at the WhatsApp package with its own "not installed"
     * text.
     */
    private void shareToWhatsapp() {
        Uri uri = getShareUri();
        try {
            if (getPackageManager().getLaunchIntentForPackage("com.whatsapp") != null) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("video/*");
                intent.setPackage("com.whatsapp");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                startActivity(intent);
            } else {
                toastText.setText(R.string.whatsappnotinstall);
                toast.show();
            }
        } catch (android.content.ActivityNotFoundException ex) {
            toastText.setText(R.string.whatsappnotinstall);
            toast.show();
        }
    }

    /**
     * Only the Google banner is started here; the Facebook and StartApp banners are reached solely
     * through the failure callbacks that follow it.
     */
    private void loadBannerIfConfigured() {
        if (app.getBannerid() != null) {
            loadGoogleBanner();
        }
    }

    /**
     * Last banner fallback, started when the Facebook banner reports an error. On receipt the new
     * view is appended to bannerLayout and its first child is hidden.
     */
    private void loadStartAppBanner() {
        Banner banner = new Banner(XmasVdVideoActivity.this, new BannerListener() {
            @Override
            public void onReceiveAd(View view) {
                bannerLayout.addView(view, XmasVdMyUtil.bannerParams());
                bannerLayout.getChildAt(0).setVisibility(View.GONE);
            }

            @Override
            public void onFailedToReceiveAd(View view) {

            }

            @Override
            public void onImpression(View view) {

            }

            @Override
            public void onClick(View view) {

            }
        });
        // Call to load an ad
        banner.loadAd();
    }

    /**
     * Last interstitial fallback, started when the Facebook interstitial fails. The progress
     * dialog is closed on receipt or failure, and the pending action runs after the ad is hidden
     * or at once when no ad arrives.
     */
    private void loadStartAppInterstitial() {
        final StartAppAd startAppAd = new StartAppAd(XmasVdVideoActivity.this);
        startAppAd.loadAd(new AdEventListener() {
            @Override
            public void onReceiveAd(Ad ad) {
                dismissProgress();
                startAppAd.showAd(new AdDisplayListener() {
                    @Override
                    public void adHidden(Ad ad) {
                        performPendingAction();
                    }

                    @Override
                    public void adDisplayed(Ad ad) {

                    }

                    @Override
                    public void adClicked(Ad ad) {

                    }

                    @Override
                    public void adNotDisplayed(Ad ad) {

                    }
                });
            }

            @Override
            public void onFailedToReceiveAd(Ad ad) {
                dismissProgress();
                performPendingAction();
            }
        });
    }

    /**
     * Must follow bindViews, since it reads collapsingToolbar's layout params and the banner
     * label. The custom toast is built once and reused; every message changes only toastText
     * before show. density is cached for the bottom padding set on orientation changes.
     */
    private void initHelpers() {
        this.app = (XmasVdMyApplication) getApplicationContext();
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please Wait...");
        progressDialog.setCancelable(false);
        prefs = getSharedPreferences("buttonpref", MODE_PRIVATE);

        LayoutInflater toastInflater = getLayoutInflater();
        View toastView = toastInflater.inflate(R.layout.xmasvdcustom_toast, findViewById(R.id.toast_container));
        adText = findViewById(R.id.tv_adTxt_banner);
        toastText = toastView.findViewById(R.id.toast_text);
        toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.BOTTOM, 0, 100);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(toastView);

        // Used to turn the 53 dp bottom padding into pixels in onResume and
        // onConfigurationChanged.
        density = getResources().getDisplayMetrics().density;
        toolbarLayoutParams = (AppBarLayout.LayoutParams) collapsingToolbar.getLayoutParams();
    }

    private void showToast(String message) {
        toastText.setText(message);
        toast.show();
    }

    /**
     * Runs before initHelpers and every other setup step, because those steps read the fields
     * filled here.
     */
    private void bindViews() {
        coordinatorLayout = findViewById(R.id.videocoordinator);
        appBarLayout = findViewById(R.id.appbarlayout);
        collapsingToolbar = findViewById(R.id.collpseCollapse);
        similarLayout = findViewById(R.id.similarlayout);
        loadingBar = findViewById(R.id.numberProgressbar);
        currentTimeText = findViewById(R.id.bottom_time_current);
        durationText = findViewById(R.id.bottom_time);
        seekBar = findViewById(R.id.bottom_seekbar);
        pauseButton = findViewById(R.id.bottom_pause);
        bottomCard = findViewById(R.id.layout_bottom);
        controlsLayout = findViewById(R.id.linearlayout);
        downloadSpinner = findViewById(R.id.spinner);
        rootLayout = findViewById(R.id.rootView);
        noVideoImage = findViewById(R.id.ivNoVideo);
        titleText = findViewById(R.id.videotitle);
        whatsappButton = findViewById(R.id.btnwhatsapp);
        instagramButton = findViewById(R.id.btninsta);
        facebookButton = findViewById(R.id.btnFb);
        shareButton = findViewById(R.id.btnshare);
        downloadButton = findViewById(R.id.fab_download);
        favoriteButton = findViewById(R.id.fab_favorite);
        fullscreenButton = findViewById(R.id.bottom_fullscreen);
        videoContainer = findViewById(R.id.vidprog);
        bannerLayout = findViewById(R.id.videobannerlayout);
        similarRecycler = findViewById(R.id.similarRecycler);
        playerView = findViewById(R.id.exoPlayerView);
    }

    /**
     * The serialized "pojo_obj" extra becomes currentSimilarPojo, and "pos" falls back to 0 when
     * it is missing.
     */
    private void readIntentExtras() {
        this.videoLink = getIntent().getStringExtra("link");
        this.videoTitle = getIntent().getStringExtra("title");
        this.videoCategory = getIntent().getStringExtra("category");
        this.videoTime = getIntent().getStringExtra("time");
        this.videoImage = getIntent().getStringExtra("image");
        XmasVdVideolistPojo current = (XmasVdVideolistPojo) getIntent().getSerializableExtra("pojo_obj");
        currentSimilarPojo = new XmasVdSimilarPojo(current, 3);
        videoPosition = getIntent().getIntExtra("pos", 0);
    }

    /**
     * Joins the unescaped title, link and category with "**" and a fixed ".mp4", whatever videoExt
     * holds. Example: title "Bells", link "abc", category "Kids" gives "Bells**abc**Kids**.mp4".
     * The same string names the file on disk and is matched against downloadedFiles, and
     * cleanTitle must already be set when this is called.
     */
    private String getVideoFileName() {
        return StringEscapeUtils.unescapeJava(this.cleanTitle) + "**" + this.videoLink + "**" + videoCategory + "**" + ".mp4";
    }

    /**
     * The position is read before playback stops so that resumePlayer and the play button can seek
     * back to it.
     */
    private void pausePlayer() {
        if (this.player != null) {
            this.playbackPosition = this.player.getContentPosition();
            this.player.setPlayWhenReady(false);
        }
    }

    private void resumePlayer() {
        if (this.player != null) {
            this.player.setPlayWhenReady(true);
        }
    }

    /**
     * Order matters: the source must be set and prepared before playback starts, and the progress
     * loop starts last; progressUpdater and handler come from setupListeners, which loadVideo runs
     * before extraction begins.
     */
    private void playSingleSource(Uri url) {
        MediaSource mediaSource = createProgressiveSource(url);
        player.setMediaSource(mediaSource);
        player.prepare();
        player.setPlayWhenReady(true);
        startProgressUpdates();
    }

    /**
     * Same sequence as playSingleSource, but over a source that plays the video and audio streams
     * together.
     */
    private void playMergedSource(Uri videoUri, Uri audioUri) {
        MediaSource mediaSource = createMergedSource(videoUri, audioUri);
        player.setMediaSource(mediaSource);
        player.prepare();
        player.setPlayWhenReady(true);
        startProgressUpdates();
    }

    /**
     * Checks the chosen URL and answers in onComplete. Each failure or missing audio stream
     * removes the tag from ytFiles and calls pickFormatAndPlay, which takes the next tag in order;
     * because the map shrinks every round, the retries end once none of the listed tags is left.
     */
    @SuppressLint("StaticFieldLeak")
    private void validateAndPlay(final SparseArray<YtFile> ytFiles, final String url, final int tag) {

        new XmasVdIsUrlValid(url) {
            @Override
            public void onComplete(boolean result) {



                if (result) {

                    // DASH-container formats hold video only, so a separate audio stream is
                    // fetched and both play merged. isDashVideo sends this video's downloads
                    // through the muxing task instead of the plain download task; a plain stream
                    // sets it back.
                    if (ytFiles.get(tag).getFormat().isDashContainer()) {
                        Log.e(logTag, "Playing Audio And Video File");
                        isDashVideo = true;


                        // Audio tag 140 is preferred and 141 is the fallback. If neither is
                        // present, this format gives way to the next one, as after a failed
                        // check; when none is left, the "not available" toast shows.
                        if (ytFiles.get(140) != null) {
                            audioUrl = ytFiles.get(140).getUrl();
                            audioExt = "." + ytFiles.get(140).getFormat().getExt();
                        } else if (ytFiles.get(141) != null) {
                            audioUrl = ytFiles.get(141).getUrl();
                            audioExt = "." + ytFiles.get(141).getFormat().getExt();

                        } else {
                            ytFiles.remove(tag);
                            pickFormatAndPlay(ytFiles);
                            return;
                        }

                        // url is the same value already stored in videoUrl, which the later
                        // download reuses together with audioUrl.
                        playMergedSource(Uri.parse(url), Uri.parse(audioUrl));
                    } else {
                        isDashVideo = false;
                        playSingleSource(Uri.parse(url));
                    }

                } else {
                    // The rejected tag is removed before retrying, so pickFormatAndPlay cannot
                    // pick it again.
                    Log.e(logTag, "onComplete: IsUrlValid false url :: " + url + " tag :: " + tag);
                    ytFiles.remove(tag);
                    pickFormatAndPlay(ytFiles);
                }

            }
        };
    }

    /**
     * Shows the loading bar and sets the title before extraction, which reports back
     * asynchronously. All three failure outcomes (null map, no listed tag, exception) show the
     * "not available" toast, release the player and build a fresh one, so a later similar-video
     * click has a live player to use.
     */
    @SuppressLint("StaticFieldLeak")
    private void extractVideoUrl(final String link) {

        loadingBar.setVisibility(View.VISIBLE);
        cleanTitle = videoTitle.replaceAll("/", "");
        titleText.setText(StringEscapeUtils.unescapeJava(cleanTitle));


        new YouTubeExtractor(this) {
            @Override
            protected void onExtractionComplete(SparseArray<YtFile> ytFiles, VideoMeta videoMeta) {

                try {
                    Log.e(logTag, "extractUriData: link :: " + link);

                    // Besides the toast, this branch disables the action buttons and shows the
                    // no-video image.
                    if (ytFiles == null) {
                        hideLoading();
                        disableActionButtons();
                        noVideoImage.setVisibility(View.VISIBLE);
                        toastText.setText(R.string.videonotavailable);
                        toast.show();
                        videoPlayable = false;
                        releasePlayer();
                        playerView.setVisibility(View.INVISIBLE);
                        playerView.setVisibility(View.VISIBLE);
                        initPlayer();
                        return;
                    }


                    // Tags are tried in the order 266, 264, 137, 136, 22, 135, 18 and the first
                    // present one wins; videoExt takes that format's extension. pickFormatAndPlay
                    // repeats the same order, so both lists must stay in step.
                    if (ytFiles.get(266) != null) {
                        videoUrl = ytFiles.get(266).getUrl();
                        videoExt = "." + ytFiles.get(266).getFormat().getExt();
                        Log.e("VideoPlayer", "videoUrl :: " + videoUrl);
                        validateAndPlay(ytFiles, videoUrl, 266);
                    } else if (ytFiles.get(264) != null) {
                        videoUrl = ytFiles.get(264).getUrl();
                        videoExt = "." + ytFiles.get(264).getFormat().getExt();
                        Log.e("VideoPlayer", "videoUrl :: " + videoUrl);
                        validateAndPlay(ytFiles, videoUrl, 264);
                    } else if (ytFiles.get(137) != null) {
                        videoUrl = ytFiles.get(137).getUrl();
                        videoExt = "." + ytFiles.get(137).getFormat().getExt();
                        Log.e("VideoPlayer", "videoUrl :: " + videoUrl);
                        validateAndPlay(ytFiles, videoUrl, 137);
                    } else if (ytFiles.get(136) != null) {
                        videoUrl = ytFiles.get(136).getUrl();
                        videoExt = "." + ytFiles.get(136).getFormat().getExt();
                        Log.e("VideoPlayer", "videoUrl :: " + videoUrl);
                        validateAndPlay(ytFiles, videoUrl, 136);
                    } else if (ytFiles.get(22) != null) {
                        videoUrl = ytFiles.get(22).getUrl();
                        videoExt = "." + ytFiles.get(22).getFormat().getExt();
                        Log.e("VideoPlayer", "videoUrl :: " + videoUrl);
                        validateAndPlay(ytFiles, videoUrl, 22);
                    } else if (ytFiles.get(135) != null) {
                        videoUrl = ytFiles.get(135).getUrl();
                        videoExt = "." + ytFiles.get(135).getFormat().getExt();
                        Log.e("VideoPlayer", "videoUrl :: " + videoUrl);
                        validateAndPlay(ytFiles, videoUrl, 135);
                    } else if (ytFiles.get(18) != null) {
                        videoUrl = ytFiles.get(18).getUrl();
                        videoExt = "." + ytFiles.get(18).getFormat().getExt();
                        Log.e("VideoPlayer", "videoUrl :: " + videoUrl);
                        validateAndPlay(ytFiles, videoUrl, 18);
                    } else {
                        hideLoading();
                        disableActionButtons();
                        noVideoImage.setVisibility(View.VISIBLE);
                        toastText.setText(R.string.videonotavailable);
                        toast.show();
                        videoPlayable = false;
                        releasePlayer();
                        playerView.setVisibility(View.INVISIBLE);
                        playerView.setVisibility(View.VISIBLE);
                        initPlayer();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    videoUrl = "";
                    toastText.setText(R.string.videonotavailable);
                    toast.show();
                    videoPlayable = false;
                    hideLoading();
                    releasePlayer();
                    playerView.setVisibility(View.INVISIBLE);
                    playerView.setVisibility(View.VISIBLE);
                    initPlayer();
                }
            }
        }.extract(link, true, true);
    }

    /**
     * Re-entry point for the retries in validateAndPlay, using the same tag order as
     * extractVideoUrl. When no listed tag remains it only hides the loading bar and shows the
     * toast, leaving the buttons and the player as they are.
     */
    private void pickFormatAndPlay(SparseArray<YtFile> ytFiles) {
        try {
            if (ytFiles == null) {
                toastText.setText(R.string.videonotavailable);
                toast.show();
                return;
            }


            if (ytFiles.get(266) != null) {
                videoUrl = ytFiles.get(266).getUrl();
                videoExt = "." + ytFiles.get(266).getFormat().getExt();
                Log.e("VideoPlayer", "videoUrl :: " + videoUrl);
                validateAndPlay(ytFiles, videoUrl, 266);
            } else if (ytFiles.get(264) != null) {
                videoUrl = ytFiles.get(264).getUrl();
                videoExt = "." + ytFiles.get(264).getFormat().getExt();
                Log.e("VideoPlayer", "videoUrl :: " + videoUrl);
                validateAndPlay(ytFiles, videoUrl, 264);
            } else if (ytFiles.get(137) != null) {
                videoUrl = ytFiles.get(137).getUrl();
                videoExt = "." + ytFiles.get(137).getFormat().getExt();
                Log.e("VideoPlayer", "videoUrl :: " + videoUrl);
                validateAndPlay(ytFiles, videoUrl, 137);
            } else if (ytFiles.get(136) != null) {
                videoUrl = ytFiles.get(136).getUrl();
                videoExt = "." + ytFiles.get(136).getFormat().getExt();
                Log.e("VideoPlayer", "videoUrl :: " + videoUrl);
                validateAndPlay(ytFiles, videoUrl, 136);
            } else if (ytFiles.get(22) != null) {
                videoUrl = ytFiles.get(22).getUrl();
                videoExt = "." + ytFiles.get(22).getFormat().getExt();
                Log.e("VideoPlayer", "videoUrl :: " + videoUrl);
                validateAndPlay(ytFiles, videoUrl, 22);
            } else if (ytFiles.get(135) != null) {
                videoUrl = ytFiles.get(135).getUrl();
                videoExt = "." + ytFiles.get(135).getFormat().getExt();
                Log.e("VideoPlayer", "videoUrl :: " + videoUrl);
                validateAndPlay(ytFiles, videoUrl, 135);
            } else if (ytFiles.get(18) != null) {
                videoUrl = ytFiles.get(18).getUrl();
                videoExt = "." + ytFiles.get(18).getFormat().getExt();
                Log.e("VideoPlayer", "videoUrl :: " + videoUrl);
                validateAndPlay(ytFiles, videoUrl, 18);
            } else {
                hideLoading();
                toastText.setText(R.string.videonotavailable);
                toast.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            toastText.setText(R.string.videonotavailable);
            toast.show();
            releasePlayer();
            playerView.setVisibility(View.INVISIBLE);
            playerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Second banner in the chain, started when the Google banner fails to load. It reuses
     * adLayoutParams, which loadGoogleBanner builds, so it only works after that method ran. It is
     * added only in portrait; its error goes on to the StartApp banner.
     */
    @SuppressLint("NewApi")
    private void loadFbBanner() {

        fbAdView = new com.facebook.ads.AdView(this, app.getFbbanner(), AdSize.BANNER_HEIGHT_50);
        fbAdView.setLayoutParams(adLayoutParams);

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            bannerLayout.addView(fbAdView);
            bannerAdded = true;
        }

        com.facebook.ads.AdView.AdViewLoadConfigBuilder adViewLoadConfigBuilder = fbAdView.buildLoadAdConfig();

        adViewLoadConfigBuilder.withAdListener(new AdListener() {
            @Override
            public void onError(com.facebook.ads.Ad ad, AdError adError) {
                loadStartAppBanner();
            }

            @Override
            public void onAdLoaded(com.facebook.ads.Ad ad) {
                // The placeholder label is hidden once a real ad is loaded.
                adText.setVisibility(View.GONE);
            }

            @Override
            public void onAdClicked(com.facebook.ads.Ad ad) {

            }

            @Override
            public void onLoggingImpression(com.facebook.ads.Ad ad) {

            }
        });
        fbAdView.loadAd(adViewLoadConfigBuilder.build());
    }

    /**
     * Converts the screen width to dp for the adaptive size; the cast truncates. Example: 1080 px
     * at density 3.0 gives 360 dp, and a 1.5 remainder would drop to 1.
     */
    private com.google.android.gms.ads.AdSize getAdaptiveBannerSize() {

        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);
        return com.google.android.gms.ads.AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Builds a full-width, bottom-aligned banner. The view is added only in portrait and then sets
     * bannerAdded, which onResume checks before reshowing a banner. On a load failure, when a
     * Facebook id exists, the view is removed and the Facebook banner is tried in its place.
     */
    @SuppressLint("NewApi")
    private void loadGoogleBanner() {

        adView = new AdView(this);
        // These params are kept in a field because loadFbBanner applies the same placement to its
        // own view.
        adLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        adLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        adLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

        adView.setLayoutParams(adLayoutParams);
        adView.setAdUnitId(app.getBannerid());
        com.google.android.gms.ads.AdSize size = getAdaptiveBannerSize();
        adView.setAdSize(size);

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            bannerLayout.addView(adView);
            bannerAdded = true;
        }

        try {
            if (adView.getAdUnitId() != null) {

                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);

                adView.setAdListener(new com.google.android.gms.ads.AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        if (app.getFbbanner() != null) {
                            bannerLayout.removeView(adView);
                            loadFbBanner();
                        }
                    }

                    @Override
                    public void onAdLoaded() {
                        adText.setVisibility(View.GONE);
                    }
                });

            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

    }

    /**
     * Ad chain in front of every queued action: Google interstitial when its id exists, otherwise
     * the action runs at once. A Google failure moves on to Facebook when that id exists,
     * otherwise the action runs; a Facebook error moves on to StartApp. A shown ad runs the action
     * when it closes.
     */
    private void showInterstitialThenAct() {
        progressDialog.show();

        if (this.app.getInterstitialId() != null) {

            // A new interstitial is built on each call, so every action click loads a fresh ad.
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(app.getInterstitialId());
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);

            interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                    if (app.getFbFull() != null) {

                        // The Facebook ad is kept in a field so its dismissal or error can destroy
                        // it and onDestroy can release it.
                        fbInterstitialAd = new com.facebook.ads.InterstitialAd(XmasVdVideoActivity.this, app.getFbFull());
                        com.facebook.ads.InterstitialAd.InterstitialAdLoadConfigBuilder interstitialAdLoadConfigBuilder = fbInterstitialAd.buildLoadAdConfig();

                        interstitialAdLoadConfigBuilder.withAdListener(new InterstitialAdListener() {
                            @Override
                            public void onInterstitialDisplayed(com.facebook.ads.Ad ad) {
                                dismissProgress();

                            }

                            @Override
                            public void onInterstitialDismissed(com.facebook.ads.Ad ad) {
                                try {
                                    if (fbInterstitialAd != null) {
                                        fbInterstitialAd.destroy();
                                    }
                                    performPendingAction();
                                } catch (IllegalArgumentException e) {
                                    e.printStackTrace();
                                }

                            }

                            @Override
                            public void onError(com.facebook.ads.Ad ad, AdError adError) {

                                try {
                                    loadStartAppInterstitial();
                                    if (fbInterstitialAd != null) {
                                        fbInterstitialAd.destroy();
                                    }
                                } catch (IllegalArgumentException e) {
                                    e.printStackTrace();
                                }

                            }

                            @Override
                            public void onAdLoaded(com.facebook.ads.Ad ad) {

                                // Shown as soon as it loads; the progress dialog closes in
                                // onInterstitialDisplayed and the action waits for
                                // onInterstitialDismissed.
                                fbInterstitialAd.show();
                            }

                            @Override
                            public void onAdClicked(com.facebook.ads.Ad ad) {

                            }

                            @Override
                            public void onLoggingImpression(com.facebook.ads.Ad ad) {

                            }
                        });
                        fbInterstitialAd.loadAd(interstitialAdLoadConfigBuilder.build());
                    } else {
                        try {
                            dismissProgress();
                            performPendingAction();
                        } catch (IllegalArgumentException e) {
                            e.getStackTrace();
                        }
                    }
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();

                    // The dialog is closed before show so that it does not sit above the ad.
                    dismissProgress();

                    interstitialAd.show();
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    performPendingAction();
                }

            });
        } else {

            progressDialog.dismiss();
            performPendingAction();
        }
    }

    /**
     * Sets the pause icon and starts the progress loop after 100 ms; the runnable reposts itself,
     * so callers that may already have a loop running remove it first, as onStopTrackingTouch and
     * releasePlayer do.
     */
    private void startProgressUpdates() {
        pauseButton.setImageResource(R.drawable.ic_media_pause);
        handler.postDelayed(progressUpdater, 100);
    }

    /**
     * Runs after a download started for code 6 completes. It adds videoPojo to the store without
     * checking its current state, then marks the button as favorited.
     */
    private void addToFavorites(boolean addTOFavIfNotFav) {
        favoriteButton.setBackgroundResource(R.drawable.videofavse);
        favorite.addData(videoPojo);
        notFavorited = false;
        showToast(getString(R.string.addedtofavorite));
    }

    /**
     * Ad callbacks land here and pass on the code stored when the button was pressed.
     */
    private void performPendingAction() {

        dispatchAction(pendingAction);
    }

    /**
     * The muxing task is checked first; the plain task is examined only when no muxing task
     * exists. A task is told to stop only while it reports itself running.
     */
    private void cancelDownloads() {
        if (muxTask != null || downloadTask != null) {
            if (muxTask != null) {

                if (muxTask.isRunning()) {
                    muxTask.setStopTask(true);
                }
            } else {

                if (downloadTask.isRunning()) {
                    downloadTask.setStopTask(true);
                }
            }
        }
    }

    /**
     * If dismiss throws IllegalArgumentException, cancel is tried on the same dialog instead.
     */
    private void dismissProgress() {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        } catch (IllegalArgumentException e) {
            progressDialog.cancel();
        }
    }

    @SuppressLint("StaticFieldLeak")
    private void disableActionButtons() {
        whatsappButton.setAlpha(.25f);
        whatsappButton.setEnabled(false);

        instagramButton.setAlpha(.25f);
        instagramButton.setEnabled(false);

        facebookButton.setAlpha(.25f);
        facebookButton.setEnabled(false);

        shareButton.setAlpha(.25f);
        shareButton.setEnabled(false);

        downloadButton.setAlpha(.25f);
        downloadButton.setEnabled(false);

        favoriteButton.setAlpha(.25f);
        favoriteButton.setEnabled(false);

        loadingBar.setVisibility(View.GONE);
    }

    /**
     * Code 6 goes straight to a download, skipping the permission, URL and file checks. Other
     * codes need WRITE_EXTERNAL_STORAGE already granted; no request is made here, so without it
     * nothing happens. With a saved file, codes 2 to 5 share it at once; otherwise the download
     * runs first and the same code acts on completion.
     */
    private void dispatchAction(int pendingAction) {
        //favorites
        if (pendingAction == 6) {
            downloadVideo(pendingAction);
        } else {
            //check permission
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                if (!videoUrl.isEmpty()) {

                    if (videoFile.exists()) {
                        switch (pendingAction) {
                            case 2:
                                shareVideo();
                                break;
                            case 3:
                                shareToFacebook();
                                break;
                            case 4:
                                shareToInstagram();
                                break;
                            case 5:
                                shareToWhatsapp();
                                break;
                        }
                    } else {
                        // Example: code 4 with no saved file calls downloadVideo(4), and its
                        // completion callback then calls shareToInstagram.
                        downloadVideo(pendingAction);
                    }

                } else {
                    toastText.setText(R.string.videonotavailable);
                    Log.e("VideoActivity", "Url Empty..");
                }
            }
        }

    }

    /**
     * Reverses disableActionButtons; the loading bar is left as it is.
     */
    private void enableActionButtons() {
        whatsappButton.setAlpha(1f);
        whatsappButton.setEnabled(true);

        instagramButton.setAlpha(1f);
        instagramButton.setEnabled(true);

        facebookButton.setAlpha(1f);
        facebookButton.setEnabled(true);

        shareButton.setAlpha(1f);
        shareButton.setEnabled(true);

        downloadButton.setAlpha(1f);
        downloadButton.setEnabled(true);
        favoriteButton.setAlpha(1f);
        favoriteButton.setEnabled(true);
    }

    /**
     * Copies similar entries, skipping the current link, up to 26 when videoPosition is below 25,
     * otherwise 24. Then an ad row goes at index 0 when the list is not empty, and one more at
     * each multiple of 11. Example: 26 videos plus the header make 27; floor(27/11) is 2, so ads
     * go in at 11 and 22, giving 29 rows.
     */
    private void loadSimilarVideos() {
        similarList.clear();
        if (similarPojos != null) {
            try {
                int size = videoPosition < 25 ? 26 : 24;

                // Placeholder data carried by every ad row; only its TYPE_AD view type matters.
                XmasVdVideolistPojo pojo = new XmasVdVideolistPojo("", "", "", "", "", -1);

                for (int i = 0; i < similarPojos.size(); i++) {
                    if (!videoLink.equals(similarPojos.get(i).getPojo().getVideoid())) {
                        similarList.add(similarPojos.get(i));
                        if (similarList.size() == size) {
                            break;
                        }
                    }
                }

                if (similarList.size() > 0) {
                    similarList.add(0, new XmasVdSimilarPojo(pojo, XmasVdSimilarAdapter.TYPE_AD));
                }

                // The count is taken before the inserts, and each insert index stays within the
                // list: a second insert at 22 needs at least 22 rows, which floor of 2 guarantees.
                int numbOfAd = (int) Math.floor(similarList.size() / 11f);
                for (int i = 1; i <= numbOfAd; i++) {
                    similarList.add(i * 11, new XmasVdSimilarPojo(pojo, XmasVdSimilarAdapter.TYPE_AD));
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }


            similarAdapter = new XmasVdSimilarAdapter(this, similarList, this, Glide.with(this));
            GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);

            // Ad rows span both grid columns, while video rows take one column each.
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return similarAdapter.getItemViewType(position) == XmasVdSimilarAdapter.TYPE_AD ? 2 : 1;
                }
            });

            similarRecycler.setLayoutManager(gridLayoutManager);
            // The view cache holds as many views as there are rows, so scrolled-off rows keep
            // their bound views.
            similarRecycler.setItemViewCacheSize(similarAdapter.getItemCount());
            similarRecycler.setAdapter(similarAdapter);
        }
    }

    /**
     * Rewrites the launch intent's extras with the clicked video so they match the new state, then
     * reads them back into the fields. The "pos" and "pojo_obj" extras stay as they were. The
     * player is released first because loadVideo builds a new one, and the previous entry goes to
     * the adapter before currentSimilarPojo is replaced.
     */
    @Override
    public void onUrlClick(XmasVdSimilarPojo xmasVdSimilarPojo) {

        releasePlayer();

        noVideoImage.setVisibility(View.VISIBLE);

        getIntent().putExtra("link", xmasVdSimilarPojo.getPojo().getVideoid());
        getIntent().putExtra("time", xmasVdSimilarPojo.getPojo().getVideotime());
        getIntent().putExtra("image", xmasVdSimilarPojo.getPojo().getVidImage());
        getIntent().putExtra("title", xmasVdSimilarPojo.getPojo().getVideotitle());
        getIntent().putExtra("category", xmasVdSimilarPojo.getPojo().getCatname());

        videoLink = getIntent().getStringExtra("link");
        videoTitle = getIntent().getStringExtra("title");
        videoCategory = getIntent().getStringExtra("category");
        videoTime = getIntent().getStringExtra("time");
        videoImage = getIntent().getStringExtra("image");

        loadingBar.setVisibility(View.VISIBLE);
        appBarLayout.setExpanded(true);
        similarRecycler.smoothScrollToPosition(0);

        noVideoImage.setVisibility(View.GONE);
        downloadButton.setBackgroundResource(R.drawable.download);
        favoriteButton.setBackgroundResource(R.drawable.videofav);
        notFavorited = true;
        // Hands the outgoing entry to the adapter before the lookup below replaces
        // currentSimilarPojo with the clicked video's entry.
        similarAdapter.updateList(currentSimilarPojo);

        for (int i = 0; i < similarPojos.size(); i++) {
            if (videoLink.equals(similarPojos.get(i).getPojo().getVideoid())) {
                currentSimilarPojo = similarPojos.get(i);
                break;
            }
        }
        // Rebuilds the player, the file path, the favorite state and the listeners for the new
        // video, then starts extraction.
        loadVideo();
    }

    /**
     * The authority is the package name plus ".provider"; FileProvider throws
     * IllegalArgumentException when no provider with that authority covers the file's folder.
     * videoFile must already be set by loadVideo.
     */
    private Uri getShareUri() {
        return FileProvider.getUriForFile(this, getPackageName() + ".provider", videoFile);
    }

    /**
     * Hides the download overlay and resets the spinner to 0 so the next download starts from an
     * empty ring.
     */
    private void hideDownloadProgress() {
        rootLayout.setVisibility(View.GONE);
        downloadSpinner.setProgress(0f);
        downloadSpinner.setVisibility(View.GONE);
    }

    /**
     * DASH streams are fetched as separate video and audio and muxed, and plain streams are
     * downloaded directly; both write under videoFile's name. Code 89 skips the start toast.
     * Progress example: 2.5 of 10 gives 25; a total of 0 gives NaN or Infinity, which the int cast
     * turns into 0 or Integer.MAX_VALUE.
     */
    private void downloadVideo(final int pendingAction) {

        if (isDashVideo) {

            if (pendingAction != 89) {
                showToast("Video Downloading In Progress...");
            }
            disableActionButtons();


            muxTask = new XmasVdMuxVideoAudio(this, videoUrl, videoExt, audioUrl, audioExt, videoFile.getName(), new XmasVdDownloadTask.DownloadListener() {
                @Override
                public void onDownloadStarted() {
                    showDownloadProgress();
                }

                @Override
                public void onDownloadComplete(String filePath) {
                    muxTask = null;
                    downloadComplete = true;
                    downloadButton.setBackgroundResource(R.drawable.done);
                    enableActionButtons();
                    hideDownloadProgress();

                    // The ready toast is skipped for WhatsApp (code 5), as in the non-DASH branch
                    // below.
                    if (pendingAction != 5) {
                        showToast("Video Status Ready For Share...");
                    }


                    switch (pendingAction) {

                        case 2:
                            shareVideo();
                            break;
                        case 3:
                            shareToFacebook();
                            break;
                        case 4:
                            shareToInstagram();
                            break;
                        case 5:
                            shareToWhatsapp();
                            break;
                        case 6:
                            addToFavorites(true);
                            break;
                    }
                }

                @Override
                public void onDownloadFail() {
                    // While the activity is finishing, failure leaves the task field and the
                    // overlay untouched and shows no toast.
                    if (!isFinishing()) {
                        muxTask = null;
                        downloadComplete = false;
                        showToast("Video Download Fail");
                        hideDownloadProgress();
                    }
                }

                @Override
                public void onDownloadProgressUpdate(Float currentFileSize, Float totalFileSize) {
                    downloadSpinner.setProgress((int) ((currentFileSize / totalFileSize) * 100));
                }
            });

        } else {

            // Same flow as the DASH branch, with a single stream URL and no audio.
            if (pendingAction != 89) {
                showToast("Video Downloading In Progress...");
            }
            disableActionButtons();

            downloadTask = new XmasVdDownloadTask(XmasVdVideoActivity.this, videoUrl, videoFile.getName(), new XmasVdDownloadTask.DownloadListener() {
                @Override
                public void onDownloadStarted() {
                    showDownloadProgress();
                }

                @Override
                public void onDownloadComplete(String filePath) {
                    downloadTask = null;
                    downloadComplete = true;
                    hideDownloadProgress();
                    downloadButton.setBackgroundResource(R.drawable.done);
                    enableActionButtons();
                    if (pendingAction != 5) {
                        XmasVdVideoActivity.this.showToast("Video Status Ready For Share.");
                    }

                    switch (pendingAction) {

                        case 2:
                            shareVideo();
                            break;
                        case 3:
                            shareToFacebook();
                            break;
                        case 4:
                            shareToInstagram();
                            break;
                        case 5:
                            shareToWhatsapp();
                            break;
                        case 6:
                            addToFavorites(true);
                            break;


                    }
                }

                @Override
                public void onDownloadFail() {
                    if (!isFinishing()) {
                        downloadTask = null;
                        downloadComplete = false;
                        XmasVdVideoActivity.this.showToast("Video Download Fail");
                        hideDownloadProgress();
                    }
                }

                @Override
                public void onDownloadProgressUpdate(Float currentFileSize, Float totalFileSize) {
                    downloadSpinner.setProgress((int) ((currentFileSize / totalFileSize) * 100));
                }
            });
        }
    }

    private void hideLoading() {
        loadingBar.setVisibility(View.GONE);
    }

    /**
     * Builds an HTTP progressive source for one URL, using "exoplayer-codelab" as the user agent
     * string.
     */
    private MediaSource createProgressiveSource(Uri uri) {

        DefaultHttpDataSourceFactory ds = new DefaultHttpDataSourceFactory("exoplayer-codelab");
        return new ProgressiveMediaSource.Factory(ds)
                .createMediaSource(MediaItem.fromUri(uri));

    }

    /**
     * The two streams are wrapped in a MergingMediaSource so that ExoPlayer plays their tracks
     * together as a single item. Each gets its own data-source factory, and audio is passed first.
     */
    private MediaSource createMergedSource(Uri videoUri, Uri audioUri) {

        DefaultHttpDataSourceFactory ds = new DefaultHttpDataSourceFactory("exoplayer-codelab");
        ProgressiveMediaSource videoSource = new ProgressiveMediaSource.Factory(ds)
                .createMediaSource(MediaItem.fromUri(videoUri));

        ds = new DefaultHttpDataSourceFactory("exoplayer-codelab");
        ProgressiveMediaSource audiosource = new ProgressiveMediaSource.Factory(ds)
                .createMediaSource(MediaItem.fromUri(audioUri));

        return new MergingMediaSource(audiosource, videoSource);

    }

    /**
     * Builds a new SimpleExoPlayer on every call, so the previous one must be released first, as
     * onUrlClick and the failure paths do. STATE_READY is what re-enables the buttons that
     * loadVideo disabled. A touch on the view shows the control card for 3 s, and returning false
     * still lets PlayerView handle the touch.
     */
    private void initPlayer() {

        player = new SimpleExoPlayer.Builder(this).build();
        player.addListener(new Player.EventListener() {

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
            }

            @Override
            public void onPlaybackStateChanged(int state) {
                switch (state) {
                    case Player.STATE_READY:
                        showDuration();
                        loadingBar.setVisibility(View.INVISIBLE);
                        enableActionButtons();
                        break;
                    case Player.STATE_ENDED:
                        // Reset so that onResume or the play button seeks to the start instead of
                        // the end.
                        playbackPosition = 0;
                        break;
                    case Player.STATE_BUFFERING:
                        loadingBar.setVisibility(View.VISIBLE);
                        break;

                }
            }

            @Override
            public void onPositionDiscontinuity(int reason) {

            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {

            }

            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

            }

            @Override
            public void onPlayerError(@NonNull ExoPlaybackException error) {
                error.printStackTrace();

            }

        });
        playerView.setPlayer(player);
        player.setPlayWhenReady(true);

        playerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                bottomCard.setVisibility(View.VISIBLE);
                // A new Handler is made for each touch, so every touch schedules its own hide 3 s
                // later.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        bottomCard.setVisibility(View.INVISIBLE);
                    }
                }, 3000);

                return false;
            }
        });

    }

    private void showDuration() {

        // getDuration is read only once the player is ready, so the value is the real length.
        durationText.setText(XmasVdMyUtil.milliSecondsToTimer(player.getDuration()));
    }

    /**
     * The progress loop is removed before the player stops, because the runnable reads from the
     * player. The field keeps the released instance until initPlayer replaces it.
     */
    private void releasePlayer() {
        if (handler != null) {
            handler.removeCallbacks(progressUpdater);
        }
        if (player != null) {
            player.stop();
            player.release();
        }
    }

    private void seekPlayer(long seekTo) {
        if (player != null) {
            player.seekTo(seekTo);
        }

    }

    /**
     * Runs on every loadVideo, so the listeners are set again and a new handler and
     * progressUpdater replace the old ones; releasePlayer has already removed the old runnable
     * from the old handler.
     */
    private void setupListeners() {

        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (isPlaying) {
                    isPlaying = false;
                    pauseButton.setImageResource(R.drawable.ic_media_play);
                    pausePlayer();
                } else {
                    // Resuming seeks to the saved position, then the control card hides after 1.5
                    // s.
                    isPlaying = true;

                    if (player != null) {
                        player.setPlayWhenReady(true);
                        seekPlayer(playbackPosition);
                    }

                    pauseButton.setImageResource(R.drawable.ic_media_pause);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            bottomCard.setVisibility(View.INVISIBLE);
                        }
                    }, 1500);

                }
            }
        });

        //play progress
        seekBar.setProgress(0);
        seekBar.setMax(100);
        handler = new Handler();
        // Every 100 ms this updates the elapsed-time label and the seek bar, then posts itself
        // again. Example: 125,400 ms leaves 125,400 in the hour, which gives minutes 2 and seconds
        // 5, shown as "2:05". Hours drop out, so 1 h 2 min 5 s also shows "2:05".
        progressUpdater = new Runnable() {
            @Override
            public void run() {
                long totalDuration = player.getDuration();
                long currentDuration = player.getCurrentPosition();

                int currentSeconds = (int) (currentDuration / 1000);
                int totalSeconds = (int) (totalDuration / 1000);

                // Removes whole hours, so the label only shows minutes and seconds within the
                // current hour.
                long millisInHour = currentDuration % (1000 * 60 * 60);

                //time
                long minutes = (millisInHour % (1000 * 60 * 60)) / (1000 * 60);
                long seconds = ((millisInHour % (1000 * 60 * 60)) % (1000 * 60) / 1000);
                String currentTime = minutes + ":" + String.format("%02d", seconds);
                currentTimeText.setText(currentTime);

                //progress
                seekBar.setProgress((int) ((((double) currentSeconds) / totalSeconds) * 100));

                handler.postDelayed(this, 100);
            }
        };

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Reaching 100 percent sets the play icon and clears isPlaying, so the next tap
                // takes the resume branch.
                if (progress == 100) {
                    pauseButton.setImageResource(R.drawable.ic_media_play);
                    isPlaying = false;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // The loop is stopped while dragging so that it does not overwrite the user's
                // thumb position.
                handler.removeCallbacks(progressUpdater);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                handler.removeCallbacks(progressUpdater);
                // Seeks in whole seconds: progress 40 with a 250 s duration gives 100 s, sent as
                // 100,000 ms. The loop restarts afterwards through startProgressUpdates, which
                // sets the pause icon again.
                long playerDuration = player.getDuration() / 1000;
                player.seekTo(((int) ((((double) seekBar.getProgress()) / 100) * playerDuration)) * 1000);

                if (player.getPlayWhenReady()) {
                    pauseButton.setImageResource(R.drawable.ic_media_pause);
                } else {
                    pauseButton.setImageResource(R.drawable.ic_media_play);
                }
                startProgressUpdates();
            }
        });

        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The folder is re-read on each click so that files added or deleted since the
                // last check are seen.
                getData();
                if (downloadedFiles.contains(getVideoFileName())) {
                    downloadButton.setBackgroundResource(R.drawable.done);
                    toastText.setText(R.string.videoalreadydownloaded);
                    toast.show();
                } else {
                    pendingAction = 1;
                    showInterstitialThenAct();
                }
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getData();
                if (downloadedFiles.contains(getVideoFileName())) {
                    shareVideo();
                } else {
                    pendingAction = 2;
                    showInterstitialThenAct();
                }
            }
        });

        facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getData();
                if (downloadedFiles.contains(getVideoFileName())) {
                    shareToFacebook();
                } else {
                    pendingAction = 3;
                    // This button shows the progress dialog before calling
                    // showInterstitialThenAct, which shows it again.
                    progressDialog.show();
                    showInterstitialThenAct();
                }
            }
        });

        favoriteButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View view) {
                getData();
                // Favorites can only be toggled directly once the file is saved; otherwise code 6
                // runs the ad chain, downloads, and adds the favorite on completion.
                if (downloadedFiles.contains(getVideoFileName())) {
                    if (notFavorited) {
                        favoriteButton.setBackgroundResource(R.drawable.videofavse);
                        favorite.addData(videoPojo);
                        notFavorited = false;
                        toastText.setText(R.string.addedtofavorite);
                        toast.show();
                    } else {
                        favorite.deleteData(videoPojo);
                        favoriteButton.setBackgroundResource(R.drawable.videofav);
                        notFavorited = true;
                        toastText.setText(R.string.removedfromfavorite);
                        toast.show();
                    }
                } else {
                    pendingAction = 6;
                    showInterstitialThenAct();
                }
            }
        });

        instagramButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getData();
                if (downloadedFiles.contains(getVideoFileName())) {
                    shareToInstagram();
                } else {
                    pendingAction = 4;
                    showInterstitialThenAct();
                }
            }
        });
        whatsappButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getData();
                if (downloadedFiles.contains(getVideoFileName())) {
                    shareToWhatsapp();
                } else {
                    pendingAction = 5;
                    showInterstitialThenAct();
                }
            }
        });
        // Toggles between a container sized to the full display in landscape with the fullscreen
        // flag, and one of full width by 200 dp in portrait without it. isWindowed records which
        // state the next click leaves.
        fullscreenButton.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View view) {
                RelativeLayout.LayoutParams layoutParams;
                DisplayMetrics metrics;

                if (isWindowed) {
                    isWindowed = false;
                    metrics = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(metrics);
                    layoutParams = (RelativeLayout.LayoutParams) videoContainer.getLayoutParams();
                    layoutParams.width = metrics.widthPixels;
                    layoutParams.height = metrics.heightPixels;

                    fullscreenButton.setBackground(getDrawable(R.drawable.fullscreen_exit));
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    videoContainer.setLayoutParams(layoutParams);

                } else {
                    isWindowed = true;
                    fullscreenButton.setBackground(getDrawable(R.drawable.fullscreenvideo));
                    metrics = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(metrics);
                    layoutParams = (RelativeLayout.LayoutParams) videoContainer.getLayoutParams();
                    layoutParams.width = metrics.widthPixels;
                    layoutParams.height = dpToPx(200);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    videoContainer.setLayoutParams(layoutParams);
                }
            }
        });

    }

    /**
     * Order matters: the buttons are disabled until the player is ready, cleanTitle is set before
     * getVideoFileName builds the path, videoPojo exists before checkFavorite, and the listeners
     * exist before extraction can start playback and the progress loop.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void loadVideo() {

        disableActionButtons();
        initPlayer();
        downloadSpinner.setProgress(0f);
        getData();
        cleanTitle = videoTitle.replaceAll("/", "");
        titleText.setText(StringEscapeUtils.unescapeJava(cleanTitle));
        // The same folder getData lists, so a finished download is found by name on the next
        // check.
        videoFile = new File(Environment.getExternalStorageDirectory().getPath() + "/XmasVideoSongsStatus/" + getVideoFileName());
        if (videoFile.exists()) {
            downloadButton.setBackgroundResource(R.drawable.done);
        }
        videoPojo = new XmasVdVideolistPojo(videoCategory, videoLink, StringEscapeUtils.unescapeJava(cleanTitle), videoTime, videoImage, 1);
        favorite = new XmasVdFavorite(this);
        checkFavorite();
        setupListeners();
        // The link passed to the extractor is the native prefix followed by videoLink.
        extractVideoUrl(stringPrelink().concat(videoLink));


    }

    /**
     * The button shows the favorited state only when the store already holds this video. Otherwise
     * the default drawable set in the layout or in onUrlClick is kept.
     */
    private void checkFavorite() {
        // Only turns the flag off when the store holds this video; onUrlClick has already reset it
        // to true for a new video.
        if (this.favorite.contains(this.videoPojo)) {
            this.notFavorited = false;
        }
        if (!this.notFavorited) {
            this.favoriteButton.setBackgroundResource(R.drawable.videofavse);
        }
    }

    /**
     * Set in bindViews together with the other controls.
     */
    ImageButton fullscreenButton;

    /**
     * Shows the overlay and an empty spinner when a task reports that it has started.
     */
    private void showDownloadProgress() {
        rootLayout.setVisibility(View.VISIBLE);
        downloadSpinner.setVisibility(View.VISIBLE);
        downloadSpinner.setProgress(0f);
    }

    /**
     * The translucent flag is cleared and system-bar drawing is enabled, because Android only
     * applies setStatusBarColor when the window draws the system bar backgrounds.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void setStatusBarTransparent() {
        Window window = this.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(this.getResources().getColor(R.color.colorPrimaryDark));
    }

    /**
     * Scales by densityDpi over the 160 dpi baseline and rounds. Example: 200 dp at 480 dpi gives
     * 200 × 3 = 600 px.
     */
    public int dpToPx(int dp) {
        return Math.round(dp * ((float) getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT));
    }

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before the try block, because every setup step reads views from it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xmasvdactivity_video);
        try {
            // The order is required: extras before the views that show them, views before the
            // helpers, and the helpers before the banner, the grid and loadVideo. Any exception
            // shows a toast and leaves the screen.
            readIntentExtras();
            bindViews();
            initHelpers();
            setStatusBarTransparent();
            loadBannerIfConfigured();
            loadSimilarVideos();
            loadVideo();

        } catch (Exception ex) {
            Toast.makeText(this, R.string.something_went_wrong_please_try_again, Toast.LENGTH_SHORT).show();
            onBackPressed();
        }

    }

    /**
     * Rebuilds downloadedFiles from scratch on each call. The folder is created at one level with
     * mkdir when missing; a null or empty listing leaves the list empty.
     */
    public void getData() {
        downloadedFiles.clear();
        File downloadFolder = new File(Environment.getExternalStorageDirectory().getPath(), "XmasVideoSongsStatus");
        if (!downloadFolder.exists()) {
            downloadFolder.mkdir();
        }
        if (downloadFolder.isDirectory()) {
            File[] files = downloadFolder.listFiles();

            if (files != null && files.length > 0) {
                for (File videoName : files) {
                    downloadedFiles.add(videoName.getName());
                }
            }
        }
    }

    @Override
    @SuppressLint("NewApi")
    public void onBackPressed() {
        // super.onBackPressed runs first; the cleanup that follows still stops downloads and the
        // player, stores the "enable" flag and calls finish.
        super.onBackPressed();
        try {
            cancelDownloads();
            releasePlayer();
            prefs.edit().putBoolean("enable", true).apply();
            finish();
        } catch (IllegalStateException | NullPointerException | IllegalArgumentException e) {
            this.finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Resets static state kept on the main activity and the shared "enable" preference on
        // every exit path, then stops downloads and the player before the ad views are destroyed.
        XmasVdMainActivity.call = false;
        XmasVdMainActivity.value = 0;
        this.prefs.edit().putBoolean("enable", true).apply();
        cancelDownloads();
        releasePlayer();
        if (this.adView != null) {
            this.adView.removeAllViews();
            this.adView.destroy();
        }
        if (this.fbAdView != null) {
            this.fbAdView.destroy();
        }
        if (this.fbInterstitialAd != null) {
            this.fbInterstitialAd.destroy();
        }
        super.onDestroy();
        // Asks the VM for a collection after the player and ads are released; the VM may ignore
        // the request.
        System.gc();
    }

    @Override
    protected void onPause() {
        // The banner is paused together with playback; the position saved by pausePlayer is used
        // when onResume seeks back.
        if (this.adView != null) {
            this.adView.pause();
        }
        pausePlayer();
        pauseButton.setImageResource(R.drawable.ic_media_play);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        XmasVdMainActivity.call = false;
        XmasVdMainActivity.value = 0;
        // Playback restarts at the position saved in onPause, then the layout is reapplied for the
        // current orientation.
        resumePlayer();
        seekPlayer(playbackPosition);
        pauseButton.setImageResource(R.drawable.ic_media_pause);

        if (adView != null) {
            adView.resume();
        }

        RelativeLayout.LayoutParams layoutParams;
        DisplayMetrics metrics;

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

            metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            layoutParams = (RelativeLayout.LayoutParams) videoContainer.getLayoutParams();
            layoutParams.width = metrics.widthPixels;
            layoutParams.height = dpToPx(200);

            titleText.setVisibility(View.VISIBLE);
            similarLayout.setVisibility(View.VISIBLE);
            controlsLayout.setVisibility(View.VISIBLE);
            bannerLayout.setVisibility(View.VISIBLE);

            // "adpos" holds the index the landscape loop last stored for an ad view inside
            // bannerLayout; that child is shown again only if a banner was added and the index
            // still exists.
            if (bannerAdded && bannerLayout.getChildAt(XmasVdMainActivity.sharedPreferences.getInt("adpos", 0)) != null) {
                bannerLayout.getChildAt(XmasVdMainActivity.sharedPreferences.getInt("adpos", 0)).setVisibility(View.VISIBLE);
            }

            toolbarLayoutParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL
                    | AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED);

            // Leaves 53 dp at the bottom for the banner: at density 3.0, 53 × 3 + 0.5 = 159.5,
            // cast to 159 px.
            coordinatorLayout.setPadding(coordinatorLayout.getPaddingLeft(), coordinatorLayout.getPaddingTop(), coordinatorLayout.getPaddingRight(), (int) (53 * density + 0.5f));

            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            videoContainer.setLayoutParams(layoutParams);

        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

            metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            layoutParams = (RelativeLayout.LayoutParams) videoContainer.getLayoutParams();
            layoutParams.width = metrics.widthPixels;
            layoutParams.height = metrics.heightPixels;

            titleText.setVisibility(View.GONE);

            similarLayout.setVisibility(View.GONE);
            controlsLayout.setVisibility(View.GONE);
            bannerLayout.setVisibility(View.GONE);

            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            appBarLayout.setExpanded(true);
            // Clearing the scroll flags keeps the expanded app bar from collapsing while the video
            // fills the screen.
            toolbarLayoutParams.setScrollFlags(0);
            coordinatorLayout.setPadding(coordinatorLayout.getPaddingLeft(), coordinatorLayout.getPaddingTop(), coordinatorLayout.getPaddingRight(), 0);
            collapsingToolbar.setLayoutParams(toolbarLayoutParams);


            // Hides every Google or Facebook banner child and stores its index; with several such
            // children the last index found is the one kept.
            for (int i = 0; i < bannerLayout.getChildCount(); i++) {

                if (bannerLayout.getChildAt(i) instanceof AdView || bannerLayout.getChildAt(i) instanceof com.facebook.ads.AdView) {
                    bannerLayout.getChildAt(i).setVisibility(View.GONE);
                    XmasVdMainActivity.sharedPreferences.edit().putInt("adpos", i).apply();
                }
            }

            videoContainer.setLayoutParams(layoutParams);

        }
    }

    /**
     * Applies the same portrait and landscape layouts as onResume when the orientation changes
     * while the screen is running, and also gives playerView the container's params. Any exception
     * is caught and only printed.
     */
    @Override
    @SuppressLint("NewApi")
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                DisplayMetrics metrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metrics);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) videoContainer.getLayoutParams();
                layoutParams.width = metrics.widthPixels;
                layoutParams.height = dpToPx(200);

                titleText.setVisibility(View.VISIBLE);
                similarLayout.setVisibility(View.VISIBLE);
                controlsLayout.setVisibility(View.VISIBLE);
                bannerLayout.setVisibility(View.VISIBLE);
                coordinatorLayout.setPadding(coordinatorLayout.getPaddingLeft(), coordinatorLayout.getPaddingTop(), coordinatorLayout.getPaddingRight(), (int) (53 * density + 0.5f));

                // In portrait the stored "adpos" child is shown without checking bannerAdded or
                // whether that child exists.
                bannerLayout.getChildAt(XmasVdMainActivity.sharedPreferences.getInt("adpos", 0)).setVisibility(View.VISIBLE);

                toolbarLayoutParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL
                        | AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED);

                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                videoContainer.setLayoutParams(layoutParams);
                playerView.setLayoutParams(layoutParams);


            } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                DisplayMetrics metrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metrics);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) videoContainer.getLayoutParams();
                layoutParams.width = metrics.widthPixels;
                layoutParams.height = metrics.heightPixels;

                titleText.setVisibility(View.GONE);

                similarLayout.setVisibility(View.GONE);
                controlsLayout.setVisibility(View.GONE);
                bannerLayout.setVisibility(View.GONE);

                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                appBarLayout.setExpanded(true);
                toolbarLayoutParams.setScrollFlags(0);
                coordinatorLayout.setPadding(coordinatorLayout.getPaddingLeft(), coordinatorLayout.getPaddingTop(), coordinatorLayout.getPaddingRight(), 0);
                collapsingToolbar.setLayoutParams(toolbarLayoutParams);

                // Same index recording as in onResume, so returning to portrait reshows the banner
                // hidden here.
                for (int i = 0; i < bannerLayout.getChildCount(); i++) {
                    if (bannerLayout.getChildAt(i) instanceof AdView || bannerLayout.getChildAt(i) instanceof com.facebook.ads.AdView) {
                        bannerLayout.getChildAt(i).setVisibility(View.GONE);
                        XmasVdMainActivity.sharedPreferences.edit().putInt("adpos", i).apply();
                    }
                }
                videoContainer.setLayoutParams(layoutParams);
                playerView.setLayoutParams(layoutParams);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
