/*
 * Scatters up to 14 user items over a frame and animates them in and out around its center.
 * Callers add users, then call show with a direction; show picks the enter and exit animations,
 * starts exit animations on the current children and calls showItems. showItems waits until
 * onGlobalLayout has recorded a non-zero size and show has set the ready flag. It then builds one
 * clickable item per user and places each at a random unused position from a scaled table. Each
 * item's enter animation starts from a point taken from a random grid slot. Item clicks and the
 * end of a layout round go to the Callback.
 */
package com.branetec.vrclient.radar.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.radar.model.RadarUser;
import com.branetec.vrclient.radar.profile.AppConfig;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;
import java.util.Vector;

public class RandomLinearLayoutView extends FrameLayout implements
        ViewTreeObserver.OnGlobalLayoutListener {

    private static final String TAG = RandomLinearLayoutView.class.getName();
    public static final int MODE_NONE = 0;
    public static final int MODE_FADE_IN = 1;
    public static final int MODE_FADE_OUT = 2;
    public static final int MODE_SCALE = 3;
    public static final int DIRECTION_UP = 1;
    public static final int DIRECTION_DOWN = 2;
    public static final int SIDE_LEFT = 1;
    public static final int SIDE_RIGHT = 2;
    public static final int SIDE_TOP = 3;
    public static final int SIDE_BOTTOM = 4;
    public static final long DEFAULT_DURATION = 800;
    /**
     * addUser stops taking users at MAX_ITEMS, and showItems draws one table position per user.
     * ITEM_COUNT entries exist, so ITEM_COUNT must not fall below MAX_ITEMS or the table runs out.
     */
    public static final int MAX_ITEMS = 14;
    /**
     * Also bounds the reads of the offset arrays in buildPositions, which hold 14 entries each.
     */
    public static final int ITEM_COUNT = 14;
    public static final int BASE_MARGIN = 25;
    public static final int MARGIN_STEP = 15;
    /**
     * These fields are static, so each instance's init replaces the shared animations for all
     * instances. createAnimation adds the same objects to every set it builds.
     */
    private static Interpolator interpolator;
    private static AlphaAnimation fadeIn;
    private static AlphaAnimation fadeOut;
    private static ScaleAnimation scaleUp;
    private static ScaleAnimation scaleDown;
    private static ScaleAnimation zoomIn;
    private static ScaleAnimation zoomOut;
    private Random random;

    private Vector<RadarUser> users;
    private int width;
    private int height;
    /**
     * Set by show and cleared by showItems, so the layout passes that call showItems build items
     * only once per show.
     */
    private boolean ready;

    /**
     * Items built by the latest showItems, in user order. Each carries an int[] tag of {left, top,
     * text width, vertical distance of top from the center row}.
     */
    public LinkedList<LinearLayout> layouts;

    Callback callback;
    
    /**
     * Time of the last showItems round; show ignores calls that come within duration of it.
     */
    private long lastShowTime;
    private long duration;
    
    /**
     * Both start at 0, which is MODE_NONE, and createAnimation turns that into an empty set until
     * show sets them from a known direction.
     */
    private int enterType ;
    private int exitType ;
    
    /**
     * Base item positions, paired by index, and scaled by AppConfig.scaleX and scaleY in
     * buildPositions.
     */
    private int[] xOffsets = new int[] { 277, 527, 79, 268, 289,307, 480, 30, 513, 32, 465, 99, 526, 116 };
    private int[] yOffsets = new int[] { 340, 492, 478, 739, 158, 936, 688, 708,293, 280, 93, 897, 878, 50 };
    
    public interface Callback {

        void onItemClick(int index);
        
        void onLayoutFinished();
    }

    public RandomLinearLayoutView(Context context) {
        super(context);
        init();
    }

    public RandomLinearLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RandomLinearLayoutView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        init();
    }
    
    /**
     * Builds ITEM_COUNT "x|y" strings from the offset tables, each scaled and truncated to int; a
     * scaleX of 0.5 turns 277 into 138.
     */
    private List<String> buildPositions(int x, int y){
        List<String> listXY = new ArrayList<String>();
        for (int i = 0; i < ITEM_COUNT; i++) {
            listXY.add(((int) (AppConfig.scaleX * xOffsets[i])) + "|" + ((int) (AppConfig.scaleY * yOffsets[i])));
        }
        
        for(int i=0;i<listXY.size();i++){
            System.out.println("listXY.get("+i+"): " + listXY.get(i));
        }
        
        return listXY;
    }
    
    /**
     * Attaches the item at the given left (margin) and top (index) margins and starts its enter
     * animation. The animation's start point comes from the rect in the item's tag, relative to
     * the center x and y, not from the margins used here.
     */
    private void placeItem(LinearLayout item, int i, int x, int y, int margin, int index){
        try {
            FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            flp.gravity = Gravity.LEFT| Gravity.TOP;
            flp.leftMargin = margin;
            flp.topMargin = index;
            // addView with these params replaces the MATCH_PARENT params that showItems set on the
            // item.
            addView(item, flp);

            AnimationSet animation = createAnimation(
                    (int[])item.getTag(), x,
                    y, enterType);
            item.startAnimation(animation);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Exchange-sorts the first n items in place by tag[3] ascending, so items nearest the center
     * row come first. If a tag cast or read fails, sorting stops and leaves a partial order.
     */
    private void sortByDistance(LinkedList<LinearLayout> layouts, int n) {
        for (int i = 0; i < n; i++) {
            for (int j = i + 1; j < n; j++) {
                try {
                    if (((int[])layouts.get(j)
                            .getTag())[3] < ((int[])layouts.get(i)
                            .getTag())[3]) {
                        LinearLayout temp = layouts.get(i);
                        layouts.set(i, layouts.get(j));
                        layouts.set(j, temp);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            }
        }
    }

    /**
     * True when the closed intervals [a,b] and [c,d] intersect, endpoints included: (0,10) and
     * (10,20) overlap, while (0,9) and (10,20) do not.
     */
    private boolean overlaps(int a, int b, int c, int d) {
        return ((c >= a && c <= b) || (d >= a && d <= b)
                || (a >= c && a <= d) || (b >= c && b <= d));
    }

    /**
     * Places items nearest the center first. Each item is pulled toward the center row y when it
     * is too far from the closest earlier item on its side whose horizontal span it shares. Items
     * use their tag rect as margins and animate in with enterType.
     */
    private void layoutItems(LinkedList<LinearLayout> layouts, int x, int y,
            int margin) {

        int number2 = layouts.size();
        sortByDistance(layouts, number2);
        
        for (int i = 0; i < number2; i++) {
            LinearLayout item = layouts.get(i);
            int[] rect = (int[])item.getTag();
            int dy = rect[1] - y;
            int step = Math.abs(dy);
            
            for (int j = i - 1; j >= 0; j--) {
                int[] rect1 = (int[])layouts.get(j).getTag();
                int left = rect1[0];
                int right = left + rect1[2];
                int t = rect1[1];
                // The product is positive only when the earlier item lies on the same side of y as
                // this one, so an item exactly on y never matches.
                if ((t - y) * dy > 0) {
                    if (overlaps(left, right, rect[0], rect[0] + rect[2])) {
                        step = Math.abs(rect[1] - t);
                        // A gap above margin keeps the pull. A gap from 1 to margin sets step to
                        // zero, which leaves the item where it is.
                        if (step > margin) {

                        } else if (step > 0) {
                            step = 0;
                        }
                        break;
                    }
                }
            }
            
            if (step > margin) { // 不符合间距要求
                step = step - margin;
                // Pulls by a random amount between half and all of the excess: step 100 with
                // margin 25 gives an excess of 75, nextInt gives 0 to 74, and the max with 37
                // yields 37 to 74. With a non-negative margin, dy is non-zero here, because an
                // item on y starts with step 0.
                step = Math.max(random.nextInt(step), step >> 1);
                rect[1] = rect[1]
                        - (step * dy / Math.abs(dy));      //改变top               
                rect[3] = Math.abs(rect[1] - y);
                // The moved item may now be nearer the center than earlier ones, so the placed
                // prefix is re-sorted using its new distance.
                this.sortByDistance(layouts, i + 1);
            }

            FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            flp.gravity = Gravity.LEFT | Gravity.TOP;
            flp.leftMargin = rect[0];
            flp.topMargin = rect[1];
            addView(item, flp);

            AnimationSet animation = createAnimation(rect, x,
                    y, enterType);
            item.startAnimation(animation);
        }
    }

    /**
     * Picks one x and one y independently and removes each from its list, so no two items share a
     * column start or a row start. Only rect[0] and rect[1] are filled. On an empty list the
     * exception is printed and any unfilled values stay 0.
     */
    private int[] randomSlot(Random random, LinkedList<Integer> xArray,
            LinkedList<Integer> yArray, int xItem) {
        int[] rect = new int[4];
       
        int index = 0;
        int index2 = 0;
        try {
            index = random.nextInt(xArray.size());
            rect[0] = xArray.remove(index);
            index2 = random.nextInt(yArray.size());
            rect[1] = yArray.remove(index2);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return rect;
    }
    
    /**
     * Removes one random "x|y" entry and parses it, so each position is used at most once per
     * list. nextInt needs a non-empty list, and an empty one throws.
     */
    private int[] randomPosition(Random mRandom, List<String> mPostions){
        int[] rect = new int[2];
        
        String str[] = mPostions.remove(mRandom.nextInt(mPostions.size())).split("\\|");
        rect[0] = Integer.parseInt(str[0]);
        rect[1] = Integer.parseInt(str[1]);
        
        return rect;
    }

    /**
     * Resets the throttle and registers for layout callbacks so that size changes reach showItems.
     * It also builds the shared animations. Any failure is swallowed, which can leave random or
     * users null.
     */
    private void init() {
    	
        try {
        	lastShowTime = 0;
        	duration = DEFAULT_DURATION;
            random = new Random();
            users = new Vector<RadarUser>(MAX_ITEMS);
            getViewTreeObserver().addOnGlobalLayoutListener(this);
            interpolator = AnimationUtils.loadInterpolator(getContext(),
                    android.R.anim.decelerate_interpolator);
            fadeIn = new AlphaAnimation(0, 1);
            fadeOut = new AlphaAnimation(1, 0);
            scaleUp = new ScaleAnimation(1, 2, 1, 2);
            scaleDown = new ScaleAnimation(2, 1, 2, 1);
            zoomIn = new ScaleAnimation(0, 1, 0, 1);
            zoomOut = new ScaleAnimation(1, 0, 1, 0);
        } catch (Exception e) {

        }
    }

    /**
     * Walks the children from last to first so that removals do not shift indices still to be
     * visited. Children already hidden by an earlier exit animation are removed. The rest get an
     * exit animation built from their margins and width, plus a listener that hides them when it
     * ends.
     */
    private void hideChildren() {
        try {
            for(int i=getChildCount()-1;i>=0;i--){
                LinearLayout child = (LinearLayout) getChildAt(i);
                if (child.getVisibility() == View.GONE) {
                    removeView(child);
                } else {

                    FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) child
                            .getLayoutParams();

                    // A three-element rect is enough, because createAnimation reads indices 0 to 2
                    // only.
                    AnimationSet animation = createAnimation(new int[] {
                            flp.leftMargin, flp.topMargin, child.getWidth() },
                            this.width >> 1, this.height >> 1, exitType);
                    child.startAnimation(animation);
                    animation.setAnimationListener(new ViewRemoveListener(this, child));
                }
            }
        } catch (Exception e) {
        }
    }
    
    /**
     * Lays out only when the size is known, users is non-empty and show has set ready. Clearing
     * ready stops a later layout pass from doing it again.
     */
    private void showItems(){
        try {
            Logger.info(TAG, "show() width: " + width + " height: " + height);
            if (width <= 0 || height <= 0 || users == null
                    || users.size() <= 0) {
                return;
            }
            if (!ready) {
                return;
            }
            // Cleared before the work, so a failure later in this method also leaves ready false
            // until the next show.
            ready = false;
           
            lastShowTime = System.currentTimeMillis();
            int width2 = this.width >> 1;
            int height2 = this.height >> 1;
            int number = this.users.size();
            // Splits the view into number equal columns and rows. A 1080 by 1920 view with 4 users
            // gives xItem 270 and yItem 480, so x starts are 0, 270, 540, 810 and y starts are
            // 120, 600, 1080, 1560, each row shifted by a quarter of yItem.
            int xItem = this.width / number;
            int yItem = this.height / number;
            Logger.info(TAG, "show() xItem: " + xItem + " xItem: " + yItem);
            LinkedList<Integer> xArray = new LinkedList<Integer>();
            LinkedList<Integer> yArray = new LinkedList<Integer>();

            for (int i = 0; i < number; i++){
                xArray.add(i * xItem);
                yArray.add(i * yItem + (yItem >> 2));
            }

            layouts = new LinkedList<LinearLayout>();
            List<String> mPostions = buildPositions(width2, height2);

            for (int i = 0; i < number; i++) {
                RadarUser user = this.users.get(i);
                String text = user.userNick;
                // Always opaque: the alpha byte is forced to 0xff, and the random value stays
                // below 0xffff00.
                int color = 0xff000000 | random.nextInt(0xffff00);
                int rect[] = randomSlot(random,xArray, yArray, xItem);
                // Text sizes run from 15 to 25.
                int textSize = 15 + random.nextInt(11);

                LinearLayout item = new LinearLayout(getContext());
                item.setOrientation(LinearLayout.VERTICAL);
                item.setGravity(Gravity.CENTER_VERTICAL);
                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
                
                item.setLayoutParams(lp);

                RadarUserItem tv = new RadarUserItem(getContext());
                tv.setData(users.get(i), textSize, color, users.get(i).iconResId);
                tv.setTag(text);
                // i is the user's index in users, and a click passes it back through
                // Callback.onItemClick.
                tv.setOnClickListener(new IndexClickListener(this, i));

                
                Paint paint = tv.getNamePaint();
                int width = 0;
                try {
                    // If measuring fails, the width stays 0.
                    width = (int) Math.ceil(paint.measureText(text));
                } catch (Exception e) {
                }

                rect[2] = width;
                // Keeps the text inside the right edge. With width 1080, xItem 270, a slot at 810
                // and text width 200, 1010 exceeds 945, so left becomes 610 plus 0 to 134. A slot
                // at 0 instead moves to between xItem/3 and xItem-1, which is 90 to 269 here.
                if (rect[0] + width > this.width - (xItem >> 1)) {
                    rect[0] = this.width - width - xItem
                            + random.nextInt(xItem >> 1);
                } else if (rect[0] == 0) {
                    rect[0] = Math.max(random.nextInt(xItem), xItem / 3);
                }
                // Vertical distance of the top from the center row, the key that sortByDistance
                // orders by.
                rect[3] = Math.abs(rect[1] - height2);
                item.setTag(rect);

                item.addView(tv);
                layouts.add(item);
               
                // The item's real position comes from the scaled table; the slot rect above only
                // sets where the enter animation starts.
                int rect1[] = randomPosition(random,mPostions);
                placeItem(item, i, width2, height2, rect1[0],rect1[1]);
            }
            
            // Reached only if every item was built; any exception ends the method silently without
            // calling the callback.
            if(callback != null){
                callback.onLayoutFinished();
            }
            
        } catch (Exception e) {
        }
    }

    public long getDuration() {
        return this.duration;
    }

    /**
     * Builds an animation set around the center (x, y) from a rect of {left, top, width}.
     * MODE_FADE_IN fades in and shrinks from double scale while sliding in from twice the offset
     * of the rect's top-center from the center. MODE_FADE_OUT reverses that. SIDE_BOTTOM fades out
     * and shrinks to nothing while moving the top-left corner to the center, and MODE_SCALE
     * reverses that. Any other mode gives an empty set.
     */
    public AnimationSet createAnimation(int[] rect, int x, int y, int mode) {

        // true makes the children share the set's interpolator.
        AnimationSet as = new AnimationSet(true);
        as.setInterpolator(interpolator);
        TranslateAnimation ta = null;
        if (mode == MODE_FADE_IN) {
            as.addAnimation(fadeIn);
            as.addAnimation(scaleDown);
            ta = new TranslateAnimation(
                    ((rect[0] + (rect[2]>>1) - x) << 1), 0, ((rect[1] - y) << 1), 0);
            as.addAnimation(ta);
        } else if (mode == MODE_FADE_OUT) {
            as.addAnimation(fadeOut);
            as.addAnimation(scaleUp);
            ta = new TranslateAnimation(0, ((rect[0] + (rect[2]>>1) - x) << 1), 0,
                    ((rect[1] - y) << 1));
            as.addAnimation(ta);
        } else if(mode == SIDE_BOTTOM){
            as.addAnimation(fadeOut);
            as.addAnimation(zoomOut);
            ta = new TranslateAnimation(0, -rect[0] + x, 0, -rect[1] + y);
            as.addAnimation(ta);
        } else if (mode == MODE_SCALE) {
            as.addAnimation(fadeIn);
            as.addAnimation(zoomIn);
            ta = new TranslateAnimation(-rect[0] + x, 0, -rect[1] + y, 0);
            as.addAnimation(ta);
        }
        // The set's duration is applied to every child, including the shared static animations.
        as.setDuration(this.duration);
        return as;
    }

    /**
     * Starts a new round: exit animations for the current children, then new items. Calls within
     * duration of the last built round are ignored. lastShowTime starts at 0, so the first call
     * passes. An unknown direction keeps the previous enter and exit types.
     */
    public void show(int direction) {
        try {
            if((System.currentTimeMillis()-lastShowTime)<=this.duration){
                return;
            }
            // Set before showItems. If the size is not known yet, showItems returns and leaves the
            // flag set, and the next size change in onGlobalLayout builds the items.
            ready = true;
            
            if(direction == DIRECTION_UP){
                enterType = MODE_FADE_IN;
                exitType = SIDE_BOTTOM;
            }else if(direction == DIRECTION_DOWN){
                enterType = MODE_SCALE;
                exitType = MODE_FADE_OUT;
            }
              
            hideChildren();
            showItems();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    
    public void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * Users beyond MAX_ITEMS are dropped without notice.
     */
    public void addUser(RadarUser user) {
        try {
            if (users.size() < MAX_ITEMS) {
                users.add(user);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Returns the live vector, so changes made through it affect later rounds.
     */
    public Vector<RadarUser> getUsers() {
        return users;
    }
    
    public void clearUsers(){
        try {
            if(users != null && users.size()>0){
                users.clear();
            }
        } catch (Exception e) {
           e.printStackTrace();
        }
    }
    
    /**
     * Detaches all children at once without exit animations; layouts keeps its items.
     */
    public void clearViews(){
        removeAllViews();
    }

    @Override
    public void onGlobalLayout() {

        try {
            int width = getWidth();
            int height = getHeight();

            if (this.width != width || this.height != height) {
                this.width = width;
                this.height = height;

                showItems();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
