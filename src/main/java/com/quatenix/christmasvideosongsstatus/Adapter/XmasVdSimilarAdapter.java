/*
 * Lists video rows and ad rows over a list that it holds by reference. Each element's own type
 * picks the row: 2 builds a banner row in code, and any other value inflates a video row. Binding
 * loads the thumbnail through the given RequestManager and sets the unescaped title and the time.
 * A tap stores the row's adapter position and passes the element to the callback. A later
 * updateList call writes into that stored slot, so it only acts after at least one tap.
 */
package com.quatenix.christmasvideosongsstatus.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.quatenix.christmasvideosongsstatus.Pojos.XmasVdSimilarPojo;
import com.quatenix.christmasvideosongsstatus.R;
import com.quatenix.christmasvideosongsstatus.XmasVdMyApplication;

import org.apache.commons.lang3.StringEscapeUtils;

import java.util.List;

/**
 * Video rows show the thumbnail, title and time and call back on a tap. Ad rows hold a banner.
 * Every type but TYPE_AD is a video row; the video screen gives the playing video type 3.
 */
public class XmasVdSimilarAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int TYPE_VIDEO = 1;
    public static final int TYPE_AD = 2;

    /**
     * Receives the list element itself, so a receiver can find it again with indexOf.
     */
    public interface UriClickCallBack {
        void onUrlClick(XmasVdSimilarPojo xmasVdSimilarPojo);
    }

    private final Context context;
    private final List<XmasVdSimilarPojo> list;
    private final UriClickCallBack callBack;
    private final RequestManager glide;
    /**
     * Stays -1 until the first tap, then holds the adapter position of the last row tapped.
     * Changes made to the list elsewhere do not update it.
     */
    private int clickedPosition = -1;

    public XmasVdSimilarAdapter(Context context, List<XmasVdSimilarPojo> list, UriClickCallBack callBack, RequestManager glide) {
        this.context = context;
        this.list = list;
        this.callBack = callBack;
        this.glide = glide;
    }

    /**
     * Puts the video that was playing where the tapped one was.
     */
    public void updateList(XmasVdSimilarPojo previous) {
        // With no tap yet there is no slot to replace, and list.set(-1, ...) would throw.
        if (clickedPosition >= 0) {
            list.set(clickedPosition, previous);
            // Rebinds only that row, reading both its view type and its contents from the new
            // element.
            notifyItemChanged(clickedPosition);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Whatever int the element carries is the view type; nothing maps or validates it.
        return list.get(position).getType();
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // An ad row is a full-width frame holding an "advertisement" label and, when an id is
        // configured, a banner.
        if (viewType == TYPE_AD) {
            FrameLayout adRow = new FrameLayout(context);
            adRow.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            TextView adText = new TextView(context);
            adText.setText(R.string.advertisement);
            adRow.addView(adText);
            // The cast requires the app's Application class to be XmasVdMyApplication. A null id,
            // which comes from an empty resource, leaves the row with only the label.
            String bannerId = ((XmasVdMyApplication) context.getApplicationContext()).getBannerid();
            if (bannerId != null) {
                AdView adView = new AdView(context);
                adView.setAdUnitId(bannerId);
                adView.setAdSize(AdSize.BANNER);
                adRow.addView(adView);
                // The banner loads once, when the holder is created. onBindViewHolder skips ad
                // holders, so a recycled ad row keeps its banner.
                adView.loadAd(new AdRequest.Builder().build());
            }
            // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the ad
            // row.
            return new RecyclerView.ViewHolder(adRow) {
            };
        }
        return new VideoHolder(LayoutInflater.from(context).inflate(R.layout.xmasvdsimilar_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof VideoHolder) {
            VideoHolder videoHolder = (VideoHolder) holder;
            XmasVdSimilarPojo item = list.get(position);
            // A reused holder's image is replaced by this request, so a recycled row shows the new
            // thumbnail.
            glide.load(item.getPojo().getVidImage()).into(videoHolder.image);
            // Java-style escape sequences stored as text in the title, such as a backslash-u code,
            // become the characters they stand for.
            videoHolder.title.setText(StringEscapeUtils.unescapeJava(item.getPojo().getVideotitle()));
            videoHolder.time.setText(item.getPojo().getVideotime());
            // Each bind sets a new listener, replacing the one from the holder's previous row.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at tap time rather than captured at bind time, so it
                    // reflects any rows that moved since binding.
                    clickedPosition = holder.getAdapterPosition();
                    callBack.onUrlClick(list.get(clickedPosition));
                }
            });
        }
    }

    /**
     * Looks up the three views once per inflation, so binding does no findViewById calls.
     */
    static class VideoHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView title, time;

        VideoHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.similarImage);
            title = itemView.findViewById(R.id.similarTitle);
            time = itemView.findViewById(R.id.similarTime);
        }
    }
}
