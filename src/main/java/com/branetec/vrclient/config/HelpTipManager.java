/*
 * Shows a sequence of image tips one at a time in a full-width popup over an Activity, each placed
 * relative to an anchor view or pinned to a screen edge. Callers add TipItems and then call
 * show(), which builds the popup if needed, reads the status bar and screen size, and lays out the
 * first tip. Each tap on the popup content, or each Back key-up, calls showNext(). showNext() lays
 * out the following tip or, after the last one, dismisses the popup, empties the list and notifies
 * the finish listener. Every tip reuses the same inflated tipLayout, imageView and arrowView, so
 * laying out a tip means rewriting their layout params.
 */
package com.branetec.vrclient.config;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.pelvevik.lgplayer.R;

import java.util.ArrayList;
import java.util.List;

public class HelpTipManager {
    /**
     * Called once the tips run out, or straight away when show() finds no tips.
     */
    public interface TipFinishListener {
        void onFinished();
    }

    /**
     * Vertical position of a tip relative to its anchor view; it is ignored when the TipItem has
     * no anchor.
     */
    public enum TipPlacement {
        Above, Below, Mid
    }

    /**
     * One tip: which image to show and where. With an anchor view, placement sets the vertical
     * offset; without one, a non-zero screenTop pins the tip to the top, otherwise screenBottom
     * pins it to the bottom.
     */
    public static class TipItem {
        public int imageRes;
        /**
         * Offsets from the popup's top and bottom edges, used only when anchorView is null; a
         * screenTop of zero means the bottom offset is used instead.
         */
        public int screenTop;
        public int screenBottom;
        public View anchorView;
        public TipPlacement placement;
        /**
         * applyTipImage treats the margins as two either-or pairs: a non-zero left wins over
         * right, and a non-zero top wins over bottom.
         */
        public int marginLeft;
        public int marginRight;
        public int marginTop;
        public int marginBottom;
        /**
         * When true, the arrow image is shown next to the tip and marginBottom is ignored.
         */
        public boolean showArrow;

        /**
         * Placement defaults to Above. All margins and screen offsets start at zero, which centres
         * the image and, for a tip without an anchor, pins it to the bottom.
         */
        public TipItem(View anchorView, int imageRes, boolean showArrow) {
            this.anchorView = anchorView;
            this.imageRes = imageRes;
            this.placement = TipPlacement.Above;
            this.showArrow = showArrow;
        }

        /**
         * Each setter returns this, so a tip can be configured in one chained expression.
         */
        public TipItem setImageRes(int imageRes) {
            this.imageRes = imageRes;
            return this;
        }

        public TipItem setAnchorView(View anchorView) {
            this.anchorView = anchorView;
            return this;
        }

        public TipItem setPlacement(TipPlacement placement) {
            this.placement = placement;
            return this;
        }

        public TipItem setMarginLeft(int marginLeft) {
            this.marginLeft = marginLeft;
            return this;
        }

        public TipItem setMarginRight(int marginRight) {
            this.marginRight = marginRight;
            return this;
        }

        public TipItem setMarginTop(int marginTop) {
            this.marginTop = marginTop;
            return this;
        }

        public TipItem setMarginBottom(int marginBottom) {
            this.marginBottom = marginBottom;
            return this;
        }

        public void onDismiss() {
        }

        public TipItem setScreenTop(int screenTop) {
            this.screenTop = screenTop;
            return this;
        }

        public TipItem setScreenBottom(int screenBottom) {
            this.screenBottom = screenBottom;
            return this;
        }
    }

    private final String tag = HelpTipManager.class.getSimpleName();
    private Activity activity;
    private List<TipItem> tips;
    /**
     * All three start at zero and are filled in by initPopup; while any of them is non-positive,
     * the next initPopup measures them again.
     */
    private int statusBarHeight = 0;
    private int screenHeight = 0;
    private int screenWidth = 0;
    /**
     * Stays null until show() runs initPopup. dismiss() sets it back to null when it was showing,
     * so the next show() builds a new one.
     */
    private PopupWindow popupWindow = null;
    private View contentView;
    private LinearLayout tipLayout;
    private ImageView imageView;
    private ImageView arrowView;
    private TipFinishListener finishListener;
    /**
     * Index into tips of the tip now on screen; show() resets it to zero, and showNext()
     * increments it before checking it against the list size.
     */
    private int currentIndex = 0;

    public HelpTipManager(Activity activity, TipFinishListener listener) {
        super();
        this.activity = activity;
        this.finishListener = listener;
        this.tips = new ArrayList<HelpTipManager.TipItem>();
    }

    /**
     * With this constructor finishListener stays null until setFinishListener is called; until
     * then notifyFinished does nothing.
     */
    public HelpTipManager(Activity activity) {
        super();
        this.activity = activity;
        this.tips = new ArrayList<HelpTipManager.TipItem>();
    }

    /**
     * inJustDecodeBounds fills only outWidth and outHeight without allocating pixels; the height
     * is logged and returned.
     */
    private int getResourceHeight(final int res) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(activity.getResources(), res, options);
        int width = options.outWidth;
        int height = options.outHeight;
        Logger.debug(tag, "image bitmap :" + width + ',' + height);
        return height;
    }

    /**
     * Same bounds-only decode as getResourceHeight, returning the width instead.
     */
    private int getResourceWidth(final int res) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(activity.getResources(), res, options);
        int width = options.outWidth;
        int height = options.outHeight;
        Logger.debug(tag, "image bitmap :" + width + ',' + height);
        return width;
    }

    /**
     * The views are shared by every tip, so clearing margins and gravity stops one tip from
     * inheriting the previous tip's values.
     */
    private void resetMargins(FrameLayout.LayoutParams lp) {
        if (lp != null) {
            lp.topMargin = 0;
            lp.bottomMargin = 0;
            lp.leftMargin = 0;
            lp.rightMargin = 0;
            lp.gravity = Gravity.NO_GRAVITY;
        }
    }

    /**
     * Fully decodes the resource to get its scaled pixel width, then recycles the bitmap at once.
     * RGB_565 uses two bytes per pixel instead of four for ARGB_8888.
     */
    private int getDecodedWidth(int res) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), res, options);
        int width2 = bitmap.getWidth();
        int height2 = bitmap.getHeight();
        Logger.debug(tag, "image bitmap2 :" + width2 + ',' + height2);
        if (bitmap != null) {
            bitmap.recycle();
        }
        return width2;
    }

    /**
     * Height counterpart of getDecodedWidth. An Above tip is lifted by this height, and a Mid tip
     * is centred with it.
     */
    private int getDecodedHeight(int res) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), res, options);
        int width2 = bitmap.getWidth();
        int height2 = bitmap.getHeight();
        Logger.debug(tag, "image bitmap2 :" + width2 + ',' + height2);
        if (bitmap != null) {
            bitmap.recycle();
        }
        return height2;
    }

    /**
     * LinearLayout overload, used for the image and arrow that sit inside tipLayout.
     */
    private void resetMargins(LinearLayout.LayoutParams lp) {
        if (lp != null) {
            lp.topMargin = 0;
            lp.bottomMargin = 0;
            lp.leftMargin = 0;
            lp.rightMargin = 0;
            lp.gravity = Gravity.NO_GRAVITY;
        }
    }

    /**
     * With an anchor position, the arrow starts at the anchor's x and moves right by half the
     * difference between the anchor width and the arrow image width, which centres it on the
     * anchor. For example, an anchor at x=100 that is 80 wide, with a 20-pixel arrow, gives
     * leftMargin 100 + 30 = 130. A non-positive anchor width adds a fixed NetUtils.dip2px offset
     * instead, and with no anchor the arrow is centred.
     */
    private void layoutArrow(final TipItem item, int[] pos, int attachViewWidth) {
        if (item.showArrow) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) arrowView.getLayoutParams();
            resetMargins(lp);
            if (pos != null) {
                lp.gravity = Gravity.LEFT;
                lp.leftMargin = pos[0];
                if (attachViewWidth > 0) {
                    int imgWidth = getDecodedWidth(R.drawable.opt_help_arrow_image);
                    lp.leftMargin += (attachViewWidth - imgWidth) / 2;
                } else {
                    lp.leftMargin += NetUtils.dip2px(activity, 6);
                }
            } else {
                lp.gravity = Gravity.CENTER_HORIZONTAL;
            }
            arrowView.setLayoutParams(lp);
            arrowView.setVisibility(View.VISIBLE);
        } else {
            arrowView.setVisibility(View.GONE);
        }
    }

    /**
     * Horizontal gravity uses the left margin if it is non-zero, then the right margin, and
     * otherwise centres. Vertical gravity uses the top margin, then the bottom margin only when no
     * arrow is shown, and otherwise centres. A tip with an arrow and only marginBottom set
     * therefore gets no vertical gravity bit.
     */
    private void applyTipImage(TipItem item) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) this.imageView.getLayoutParams();
        resetMargins(lp);
        if (item.marginLeft != 0) {
            lp.gravity = Gravity.LEFT;
            lp.leftMargin = item.marginLeft;
        } else {
            if (item.marginRight != 0) {
                lp.gravity = Gravity.RIGHT;
                lp.rightMargin = item.marginRight;
            } else {
                lp.gravity = Gravity.CENTER_HORIZONTAL;
            }
        }
        if (item.marginTop != 0) {
            lp.gravity |= Gravity.TOP;
            lp.topMargin = item.marginTop;
        } else {
            if (item.marginBottom != 0) {
                if (!item.showArrow) {
                    lp.gravity |= Gravity.BOTTOM;
                    lp.bottomMargin = item.marginBottom;
                }
            } else lp.gravity |= Gravity.CENTER_VERTICAL;
        }
        imageView.setLayoutParams(lp);
        imageView.setImageResource(item.imageRes);
    }

    /**
     * Positions tipLayout within the popup for one tip, then places the image and the arrow inside
     * it.
     */
    private void buildTipLayoutParams(TipItem item) {
        Logger.debug(tag, "buildTipLayoutParams");
        Logger.debug(tag, "status height=" + getStatusBarHeight());
        int[] attachViewPos = null;
        int attachViewWidth = 0;
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) tipLayout.getLayoutParams();
        resetMargins(lp);
        if (item.anchorView != null) {
            // Anchored tips are placed by topMargin from the popup's top-left corner, so the
            // anchor's window y has to be turned into popup coordinates.
            lp.gravity = Gravity.TOP | Gravity.LEFT;
            attachViewPos = new int[2];
            // Gives the anchor's x and y in window pixels. The popup is shown at y =
            // statusBarHeight, so each branch below subtracts it.
            item.anchorView.getLocationInWindow(attachViewPos);
            Logger.debug(tag, "attachView pos=" + attachViewPos[0] + ',' + attachViewPos[1]);
            // UNSPECIFIED specs make the measured size the anchor's desired size rather than its
            // current laid-out bounds.
            int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            item.anchorView.measure(widthMeasureSpec, heightMeasureSpec);
            attachViewWidth = item.anchorView.getMeasuredWidth();
            int attachViewHeight = item.anchorView.getMeasuredHeight();
            Logger.debug(tag, "attachView size=" + attachViewWidth + ',' + attachViewHeight);

            // Above puts the tip's top one image height above the anchor's top: an anchor at y=500
            // with a 120-pixel image and a 60-pixel status bar gives 500 - 120 - 60 = 320.
            if (item.placement == TipPlacement.Above) {
                int height = getDecodedHeight(item.imageRes);
                lp.topMargin = attachViewPos[1] - height - statusBarHeight;
            } else {
                if (item.placement == TipPlacement.Below) {
                    // Below starts the tip right at the anchor's bottom edge, so no image height
                    // is needed.
                    lp.topMargin = attachViewPos[1] + attachViewHeight - statusBarHeight;
                } else { // mid
                    int height = getDecodedHeight(item.imageRes);
                    // Mid centres the image on the anchor: y=500, anchor height 80, image 120 and
                    // bar 60 give 500 + (80 - 120) / 2 - 60 = 420.
                    lp.topMargin = attachViewPos[1] + (attachViewHeight - height) / 2 - statusBarHeight;
                }
            }
        } else {
            // Without an anchor, a non-zero screenTop pins the tip to the top; otherwise it is
            // pinned to the bottom by screenBottom, which may be zero.
            if (item.screenTop != 0) {
                lp.gravity = Gravity.TOP;
                lp.topMargin = item.screenTop;
            } else {
                lp.gravity = Gravity.BOTTOM;
                lp.bottomMargin = item.screenBottom;
            }
        }
        tipLayout.setLayoutParams(lp);
        // The image and arrow are laid out after tipLayout, and the arrow uses the anchor x and
        // width gathered above.
        applyTipImage(item);
        layoutArrow(item, attachViewPos, attachViewWidth);
    }

    /**
     * get() throws IndexOutOfBoundsException for a bad index; show() and showNext() check the list
     * size before calling this.
     */
    private void showCurrentTip() {
        Logger.debug(tag, "showByOrder curShowIndex=" + this.currentIndex);
        TipItem item = this.tips.get(this.currentIndex);
        buildTipLayoutParams(item);
    }

    /**
     * Screen metrics are measured only while one of them is still non-positive, so later runs
     * reuse them.
     */
    private void initPopup() {
        try {
            if (statusBarHeight <= 0 || screenHeight <= 0 || screenWidth <= 0) {
                Rect frame = new Rect();
                View topView = this.activity.getWindow().getDecorView();
                topView.buildDrawingCache();
                // The top of the visible display frame equals the status bar height when a bar is
                // showing; if that reads as zero, the system dimen is tried instead.
                topView.getWindowVisibleDisplayFrame(frame);
                statusBarHeight = frame.top;
                if (statusBarHeight <= 0) {
                    statusBarHeight = getStatusBarHeight();
                }
                DisplayMetrics dm = new DisplayMetrics();
                activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
                screenHeight = dm.heightPixels;
                screenWidth = dm.widthPixels;

                Logger.debug(tag, "screenHeight=" + screenHeight + " ,screenWidth=" + screenWidth + ",statusBarHeights=" + statusBarHeight);
            }
            // The content view is inflated again on each call, because dismiss() drops the popup
            // that held the old one.
            contentView = LayoutInflater.from(activity).inflate(R.layout.layout_user_help_opt_tip, null);
            tipLayout = (LinearLayout) contentView.findViewById(R.id.optHelpLay);
            imageView = (ImageView) contentView.findViewById(R.id.imageView1);
            arrowView = (ImageView) contentView.findViewById(R.id.arrowImage);
            // A tap anywhere on the popup content moves to the next tip.
            contentView.setOnClickListener(new HelpTipNextListener(this));
            // Sizes the popup to the screen height minus the status bar, matching the y offset
            // used in show(); for example, 1920 - 60 = 1860. If the metrics are unavailable it
            // falls back to MATCH_PARENT.
            int height = screenHeight - statusBarHeight;
            if (height > 0) {
                popupWindow = new PopupWindow(contentView, WindowManager.LayoutParams.MATCH_PARENT, height);
            } else {
                popupWindow = new PopupWindow(contentView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            }
            // Focus lets the content view receive key events, so HelpTipKeyListener can catch
            // Back.
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(false);
            contentView.setFocusableInTouchMode(true);
            contentView.setOnKeyListener(new HelpTipKeyListener(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Package-private so the listeners in this package can call it. It increments before checking:
     * with 3 tips, the third call moves the index to 3, which equals the size, so it dismisses and
     * then notifies.
     */
    final void showNext() {
        try {
            currentIndex++;
            if (currentIndex < tips.size()) { //show next
                showCurrentTip();
            } else { // closed
                // dismiss() also clears the tip list, so a later show() with no new addTip calls
                // only reports finished.
                dismiss();
                notifyFinished();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void notifyFinished() {
        if (this.finishListener != null) finishListener.onFinished();
    }

    /**
     * With no tips it reports finished at once and shows nothing. Otherwise it places the popup
     * just below the status bar and starts again at the first tip.
     */
    public void show() {
        try {
            if (tips == null || tips.size() <= 0) {
                Logger.debug(tag, "没有设置帮助提示内容");
                notifyFinished();
                return;
            }
            if (this.popupWindow == null) initPopup();
            popupWindow.showAtLocation(contentView, Gravity.NO_GRAVITY, 0, this.statusBarHeight);
            currentIndex = 0;
            showCurrentTip();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Null items are skipped, so showCurrentTip can use every stored tip without a null check.
     */
    public void addTip(TipItem item) {
        if (item == null) return;
        this.tips.add(item);
    }

    public void setFinishListener(TipFinishListener listener) {
        this.finishListener = listener;
    }

    public void clearTips() {
        if (this.tips != null) this.tips.clear();
    }

    /**
     * Drops the popup only if it was showing, so the next show() inflates a new one; the tips are
     * cleared in either case.
     */
    public void dismiss() {
        if (this.popupWindow != null) {
            if (this.popupWindow.isShowing()) {
                popupWindow.dismiss();
                popupWindow = null;
            }
        }
        clearTips();
    }

    /**
     * Looks up the platform status_bar_height dimen by name and returns 0 when no such resource
     * exists.
     */
    public int getStatusBarHeight() {
        int i = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (i > 0) return activity.getResources().getDimensionPixelSize(i);
        else return 0;
    }

    public boolean isShowing() {
        if (this.popupWindow != null) {
            return (popupWindow.isShowing());
        }
        return false;
    }
}
