/*
 * Full-screen pager that previews a list of media entries, one per page. startActivity packs the
 * list and a start index into the intent, and onCreate reads them back. It builds a ViewPager2
 * whose adapter picks a VideoView or an ImageView for each entry's type. Each page is bound from
 * the entry's url, or from its local path when the url is null. The pager opens on the given index
 * without a scroll animation.
 */
package com.galvera.mobile.base.widget.qdc_image_scan;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * Shows the given images and videos one per page, starting at index.
 */
public class MMPreviewActivity extends AppCompatActivity {
    public static final String EXTRA_MEDIA = "media";
    public static final String EXTRA_INDEX = "index";

    /**
     * The list goes in as a Serializable extra, so every MediaEntry in it must serialize; index is
     * the page shown first.
     */
    public static void startActivity(Context context, ArrayList<MediaEntry> media, int index) {
        Intent intent = new Intent(context, MMPreviewActivity.class)
                .putExtra(EXTRA_MEDIA, media)
                .putExtra(EXTRA_INDEX, index);
        context.startActivity(intent);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        // Unchecked cast of the extra back to the list. It is null when the intent carries no such
        // extra, and getItemCount then reports an empty pager.
        final ArrayList<MediaEntry> media = (ArrayList<MediaEntry>) getIntent().getSerializableExtra(EXTRA_MEDIA);
        ViewPager2 pager = new ViewPager2(this);
        pager.setBackgroundColor(0xFF000000);
        pager.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public int getItemViewType(int position) {
                return media.get(position).getType();
            }

            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // Type 2 gets a VideoView; any other type, 0 included, gets an ImageView.
                // onBindViewHolder then tells the two apart by the view's class.
                View view = viewType == 2 ? new VideoView(parent.getContext()) : new ImageView(parent.getContext());
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                return new RecyclerView.ViewHolder(view) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                MediaEntry entry = media.get(position);
                // The url wins over the local path; if both are null the source is null.
                String source = entry.getMediaUrl() != null ? entry.getMediaUrl() : entry.getMediaLocalPath();
                if (holder.itemView instanceof VideoView) {
                    VideoView video = (VideoView) holder.itemView;
                    video.setMediaController(new MediaController(video.getContext()));
                    video.setVideoURI(Uri.parse(source));
                    // Playback starts as soon as the page is bound, with a fresh controller for
                    // play, pause and seeking.
                    video.start();
                } else {
                    Glide.with(holder.itemView).load(source).into((ImageView) holder.itemView);
                }
                holder.itemView.setContentDescription(source);
            }

            @Override
            public int getItemCount() {
                return media == null ? 0 : media.size();
            }
        });
        pager.setCurrentItem(getIntent().getIntExtra(EXTRA_INDEX, 0), false);
        setContentView(pager);
    }
}
