/*
 * Builds a full-size vertical LinearLayout that inflates the radaruser_item layout and shows a
 * user's shortened nickname over an icon drawable. init sets the layout params, inflates and looks
 * up the child views, then builds image-loader display options that use the default head drawable
 * for stub, empty and failed images and cache in memory and on disc. setData fills the views, and
 * getNamePaint exposes the name view's Paint.
 */
package com.branetec.vrclient.radar.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.radar.model.RadarUser;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class RadarUserItem extends LinearLayout {
    private static String TAG = "com.branetec.vrclient.radar.view.RadarUserItem";
    private Context context;
    private LinearLayout.LayoutParams layoutParams;
    private View contentView;
    public ImageView iconImageView;
    private int itemWidth;
    private int itemHeight;
    private TextView nameTextView;
    private DisplayImageOptions displayOptions;

    public RadarUserItem(Context context) {
        super(context);
        this.init(context);
    }

    public RadarUserItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context);
    }

    @SuppressLint({"NewApi"})
    public RadarUserItem(Context context, AttributeSet attrs, int defaultStyle) {
        super(context, attrs, defaultStyle);
        this.init(context);
    }

    private void init(Context context) {
        this.context = context;
        // -1 is MATCH_PARENT for both width and height, and orientation 1 is
        // LinearLayout.VERTICAL.
        this.layoutParams = new LayoutParams(-1, -1);
        setOrientation(1);
        setLayoutParams(this.layoutParams);
        this.initViews();

        displayOptions = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.my_info_head_default)        // 设置图片下载期间显示的图片
                .showImageForEmptyUri(R.drawable.my_info_head_default)    // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.my_info_head_default)        // 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory()                                        // 设置下载的图片是否缓存在内存中
                .cacheOnDisc()                                        // 设置下载的图片是否缓存在SD卡中
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();                                                // 构建完成
    }

    private void initViews() {
        try {
            // Inflated with a null parent, so the item layout's root params are dropped and
            // replaced by the match-parent params given to addView.
            this.contentView = LayoutInflater.from(this.context).inflate(R.layout.radaruser_item, null);
            LayoutParams layoutParams = new LayoutParams(-1, -1);
            addView(this.contentView, layoutParams);
            iconImageView = (ImageView) this.contentView.findViewById(R.id.image_icon);
            nameTextView = (TextView) contentView.findViewById(R.id.game_name);

        } catch (Exception e) {
            // A failed inflate or lookup leaves the view fields null; the try blocks in
            // getNamePaint and setData then catch the resulting exceptions.
            e.printStackTrace();
        }
    }

    public Paint getNamePaint() {
        try {
            // Returns null when the name view could not be found.
            Paint paint = nameTextView.getPaint();
            return paint;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * width and height are not read; id is a drawable resource set as the icon's background, and a
     * null rd leaves the views unchanged.
     */
    public void setData(RadarUser rd, int width, int height, int id) {
        if (rd != null) {
            try {
                String str = rd.userNick;
                // Nicknames over six characters keep their first five plus two dots, so a
                // seven-character name becomes five characters and ".."; a null userNick throws
                // and is caught below.
                if (str.length() > 6) str = str.substring(0, 5) + "..";
                nameTextView.setText(str);
                iconImageView.setBackgroundResource(id);
                Logger.debug(TAG, "setData str: " + str);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the field as stored; nothing in this class assigns it, so it reads 0 unless set
     * elsewhere.
     */
    public int getItemWidth() {
        try {
            return this.itemWidth;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public int getItemHeight() {
        try {
            return this.itemHeight;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }
}
