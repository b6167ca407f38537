/*
 * Shows a photo strip as one horizontal row of at most four PostImageLayout tiles of equal width.
 * The width is computed once from the screen width. setPhotos stores the activity and selected
 * photos, clears the old row and runs buildGrid, which gives each tile a click listener with its
 * path and index. openPreview starts the preview screen for a result.
 */
package com.branetec.vrclient.radar.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.radar.profile.AppConfig;
import com.photoselector.ui.PhotoPreviewActivity;

import java.util.ArrayList;
import java.util.List;

public class NewShowImageLayout extends LinearLayout {

    private PostImageLayout[] imageViews;

    /**
     * itemWidth divides the free width between this many tiles.
     */
    private int columns = 4;

    private int itemWidth, margin;

    private LayoutParams layoutParams;

    private List<com.photoselector.model.PhotoItem> photos;

    Activity activity;

    ArrayList<com.photoselector.model.PhotoItem> selectedPhotos;

    private Context context;

    public NewShowImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.setup(context);
    }

    public NewShowImageLayout(Context context) {
        super(context);
        this.setup(context);
    }

    /**
     * Packs selectedPhotos as both the photo list and the selection, plus the start position and
     * flags, and uses AppConfig.maxFileCount as the request code. activity is null until setPhotos
     * runs.
     */
    void openPreview(int position) {
        Bundle bundle = new Bundle();
        bundle.putString("album", "");
        bundle.putSerializable("photoslist", selectedPhotos);
        bundle.putSerializable("selects", selectedPhotos);
        bundle.putSerializable("position", position);
        bundle.putSerializable("isNewworkImg", false);
        bundle.putSerializable("isDeletePhoto", true);
        com.photoselector.util.PhotoNavigator.startActivityForResult(activity, PhotoPreviewActivity.class, bundle,
                AppConfig.maxFileCount);
    }

    private void setup(Context context) {
        try {
            this.context = context;
            layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            setOrientation(VERTICAL);
            setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT));
            this.setClipChildren(false);
            this.setClipToPadding(false);
            // Runs at construction, so AppConfig.screenWidth must already be set; later changes to
            // it are not picked up.
            computeItemWidth();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void computeItemWidth() {
        margin = getResources().getDimensionPixelSize(
                R.dimen.pic_item_horizontalSpacing);
        int horizontalSpacing = getResources().getDimensionPixelSize(
                R.dimen.left_item_horizontalSpacing);
        // Screen width minus the side spacing and three margins, split four ways with integer
        // division: width 720, spacing 40 and margin 10 give (720 - 40 - 30) / 4 = 162.
        itemWidth = (AppConfig.screenWidth - horizontalSpacing - (columns - 1)
                * margin)
                / columns;
    }

    @SuppressLint("NewApi")
    private void buildGrid() {
        try {
            System.out.println("list.size() : " + photos.size());
            if (photos != null && photos.size() > 0) {
                // Sized to the whole list, but at most four slots get filled.
                imageViews = new PostImageLayout[photos.size()];
                LinearLayout linearLayout = null;
                int i = 0;
                for (com.photoselector.model.PhotoItem obj : photos) {
                    // More than four photos stops the loop after the fourth; four or fewer are all
                    // shown.
                    if (photos.size() > 4) {
                        if (i == 4) {
                            break;
                        }
                    }
                    // Only this one row is ever created, so every tile goes into it.
                    if (i == 0) {
                        linearLayout = new LinearLayout(context);
                        linearLayout.setLayoutParams(new LayoutParams(
                                LayoutParams.WRAP_CONTENT,
                                LayoutParams.WRAP_CONTENT));
                        linearLayout.setOrientation(HORIZONTAL);
                        linearLayout.setClipChildren(false);
                        linearLayout.setClipToPadding(false);
                    }

                    PostImageLayout imageView;
                    if (i == 0) {
                        imageView = new PostImageLayout(context, true, margin,
                                itemWidth);
                    } else {
                        imageView = new PostImageLayout(context, false, margin,
                                itemWidth);
                    }
                    // When the selection holds exactly AppConfig.pageSize photos, the fourth tile
                    // gets true and the selection size minus 4. Every other tile gets false and
                    // the full size. The test uses selectedPhotos, not the displayed list.
                    if (selectedPhotos.size() == AppConfig.pageSize) {
                        if (i == 3) {
                            imageView.setImage(obj.getOriginalPath(), true,
                                    selectedPhotos.size() - 4);
                        } else {
                            imageView.setImage(obj.getOriginalPath(), false,
                                    selectedPhotos.size());
                        }
                    } else {
                        imageView.setImage(obj.getOriginalPath(), false,
                                selectedPhotos.size());
                    }

                    linearLayout.addView(imageView);

                    String imgPath = obj.getOriginalPath();
                    imageView
                            .setOnClickListener(new ImageClickListener(this, imgPath, i));

                    imageViews[i] = imageView;
                    i++;
                }

                // Added once after the loop; an empty list leaves the layout empty.
                if (linearLayout != null) {
                    addView(linearLayout);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void clearItems() {
        removeAllViews();
    }

    public void setPhotos(List<com.photoselector.model.PhotoItem> list,
                          ArrayList<com.photoselector.model.PhotoItem> selectedPhotos, Activity activity) {
        // activity and selectedPhotos are stored before buildGrid, which reads the selection size;
        // openPreview needs the activity.
        this.activity = activity;
        this.clearItems();
        this.photos = list;
        this.selectedPhotos = selectedPhotos;
        this.buildGrid();
    }

}
