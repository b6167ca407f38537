/*
 * Shows one square image cell. It is a vertical layout that inflates the cell layout, sizes the
 * cell's image to imageSize pixels per side, and indents itself by layout_body_width unless
 * isReturn is set. Every constructor funnels into setup, which stores the context and size before
 * initView inflates the cell and sizes the image. setImage then fills the cell from a local file
 * path or a placeholder, and can show a "+N" text view.
 */
package com.branetec.vrclient.radar.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevik.lgplayer.R;
import com.nostra13.universalimageloader.core.ImageLoader;

public class PostImageLayout extends LinearLayout {

    private ImageView image;
    private LayoutParams params;
    private Context context;
    private View contentView;
    private TextView showMore;
    
    private int imageSize;

    @SuppressLint("NewApi")
    public PostImageLayout(Context context, AttributeSet attrs, int defStyle,
            boolean isReturn, int layout_body_width, int imageSize) {
        super(context, attrs, defStyle);
        setup(context, isReturn, layout_body_width, imageSize);
    }

    public PostImageLayout(Context context, AttributeSet attrs,
            boolean isReturn, int layout_body_width, int imageSize) {
        super(context, attrs);
        setup(context, isReturn, layout_body_width, imageSize);
    }

    public PostImageLayout(Context context, boolean isReturn,
            int layout_body_width, int imageSize) {
        super(context);
        setup(context, isReturn, layout_body_width, imageSize);
    }

    private void initView() {
        try {
            // The cell is inflated without a parent, so its root gets its size only from the
            // MATCH_PARENT params passed to addView below.
            contentView = LayoutInflater.from(context).inflate(
                    R.layout.post_image_item, null);
            addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT));
            image = (ImageView) contentView.findViewById(R.id.post_image);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            sizeView(image);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setup(Context context, boolean isReturn,
            int layout_body_width, int imageSize) {
        this.context = context;
        this.imageSize = imageSize;
        params = new LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        setOrientation(LinearLayout.VERTICAL);
        setLayoutParams(params);
        if (isReturn) {
            setPadding(0, 0, 0, 0);

        } else
            setPadding(layout_body_width, 0, 0, 0);
        initView();
    }

    /**
     * Changes the view's existing layout params in place and reapplies them, so the view must
     * already have params, as children of the inflated cell do; both sides become imageSize.
     */
    private void sizeView(View v) {
        ViewGroup.LayoutParams params = v.getLayoutParams();
        params.width = imageSize;
        params.height = imageSize;
        v.setLayoutParams(params);
    }

    public void setImage(String url, boolean isOverFive, int imageSize) {
        try {
            System.out.println("发帖用的已选择的图片路径： " + url );

            if (url == null || url.compareTo("") == 0) {
                image.setImageResource(R.drawable.post_add);
            } else {
                // The path is a local file, so it goes to the image loader as a file: URI.
                ImageLoader.getInstance().displayImage("file://" + url, image);
            }

            // The count text comes from the imageSize argument, not from the field that sized the
            // image, so an argument of 3 gives "+3". The text view is only looked up on this
            // branch, so if it never ran, the view keeps the visibility the inflated layout gives
            // it.
            if (isOverFive) {
                showMore = (TextView) contentView.findViewById(R.id.show_more);
                sizeView(showMore);
                showMore.setVisibility(View.VISIBLE);
                showMore.setText("+"+imageSize);
            } else if (showMore != null) {
                showMore.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
