/*
 * Hosts an inflated layout with a GIF-capable image view, a progress wheel and a progress label,
 * and shows one image at a fixed square size. Construction inflates the layout and hides the
 * progress widgets. setData then sizes the image view. It sends URLs ending in ".gif" to GifLoader
 * with visible progress widgets and anything else to the universal ImageLoader with them hidden.
 */
package com.branetec.vrclient.radar.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.radar.loader.GifLoader;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pnikosis.materialishprogress.ProgressWheel;

import pl.droidsonroids.gif.GifImageView;

public class GifItemView extends LinearLayout {

    private LinearLayout.LayoutParams layoutParams;
    private Context context;
    private View rootView;

    private GifImageView gifView;

    private ProgressWheel progressWheel;
    private TextView progressText;
    private int imageSize;

    @SuppressLint("NewApi")
    public GifItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.setup(context);
    }

    public GifItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setup(context);
    }

    public GifItemView(Context context) {
        super(context);
        this.setup(context);
    }

    private void initView() {
        try {
            int canvasW, canvasH;
            // Inflated without a parent, then added with MATCH_PARENT params so it fills this
            // layout. If a lookup fails the exception is only printed, and the widget fields may
            // stay null.
            rootView = LayoutInflater.from(context).inflate(
                    R.layout.gifview_item, null);
            canvasW = LayoutParams.MATCH_PARENT;
            canvasH = LayoutParams.MATCH_PARENT;
            addView(rootView, new LinearLayout.LayoutParams(canvasW, canvasH));
            gifView = (GifImageView) rootView.findViewById(R.id.gif_photo_view);
            progressText = (TextView) rootView.findViewById(R.id.tv_progress);
            progressWheel = (ProgressWheel) rootView
                    .findViewById(R.id.progress_wheel);
            progressText.setVisibility(View.GONE);
            progressWheel.setVisibility(View.GONE);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setup(Context context) {
        this.context = context;
        layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        setOrientation(VERTICAL);
        setLayoutParams(layoutParams);
        initView();
    }

    /**
     * Forces an imageSize by imageSize square through both the layout params and the max width and
     * height. The params come from the inflated layout, so this needs initView to have run.
     */
    private void applyImageSize(GifImageView imageView) {
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.width = imageSize;
        layoutParams.height = imageSize;
        imageView.setLayoutParams(layoutParams);
        imageView.setMaxWidth(imageSize);
        imageView.setMaxHeight(imageSize);
    }

    /**
     * Goes through GifLoader without touching imageSize or the progress widgets, so their current
     * state stays.
     */
    public void showImage(String uri) {
        GifLoader.display(uri, gifView);
    }

    /**
     * The size is applied before the URL is inspected. A null item then throws on endsWith, and
     * the exception is caught and printed.
     */
    public void setData(String item, int size, boolean isLoadListImg) {
        try {
            imageSize = size;
            applyImageSize(gifView);
            System.out.println("GifItemView setData url: " + item);
            // The check is case-sensitive and literal: "a.gif" takes the progress path, while
            // "a.GIF" or a URL with a query after ".gif" goes to ImageLoader.
            if (item.endsWith(".gif")) {
                progressText.setVisibility(View.VISIBLE);
                progressWheel.setVisibility(View.VISIBLE);
                GifLoader.displayWithProgress(item, gifView, progressWheel, progressText, size,
                        isLoadListImg);
            } else {
                progressText.setVisibility(View.GONE);
                progressWheel.setVisibility(View.GONE);
                ImageLoader.getInstance().displayImage(item, gifView);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
