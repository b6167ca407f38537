/*
 * Shows VIP purchase packages as selectable rows, each with a price, a name and a description. The
 * selection lives in each package's selected flag, and selectedPosition mirrors it. getView
 * records the index of any selected package it draws. handleItemClick moves the flag from that
 * index to the tapped one and reports the new index to OnPackageSelectListener.
 */
package com.branetec.vrclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.config.NetUtils;
import com.branetec.vrclient.model.VipPackage;

import java.util.List;

public class VipPackageAdapter extends BaseAdapter {

    private Context context;
    /**
     * -1 means no selected package has been drawn yet.
     */
    private int selectedPosition = -1;
    private List<VipPackage> packages;
    private static String TAG = "com.branetec.vrclient.a.cd";
    public OnPackageSelectListener listener;
    static class ViewHolder {
        RelativeLayout layout;
        TextView price;
        TextView priceName;
        TextView desc;
        ImageView chooseImg;
        ImageView recommendImg;
    }
    
    public VipPackageAdapter(Context context, List<VipPackage> packages, OnPackageSelectListener l) {
        this.context = context;
        this.packages = packages;
        this.listener = l;
    }

    /**
     * Synchronized on the adapter, so two taps cannot interleave their flag updates.
     */
    final synchronized void handleItemClick(int position, ViewHolder viewHolder) {
        try {
            Logger.info(TAG, "doItemClick.postion: " + selectedPosition + " pos: " + position);
            // Tapping the package that is already selected does nothing.
            if (position == this.selectedPosition) {
                return;
            }
            // The selection moves only when a previous one is known; while selectedPosition is -1,
            // the tap changes nothing. Example: with package 1 selected, tapping 3 sets
            // packages[3] selected, clears packages[1], stores 3 and calls onSelected(3).
            if (selectedPosition != -1) {
                packages.get(position).selected = true;
                packages.get(selectedPosition).selected = false;
                selectedPosition = position;
                listener.onSelected(this.selectedPosition);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void bindClickListener(final View convertView, final ViewHolder viewHolder, final int pos) {
        convertView.setOnClickListener(new PackageClickListener(this, pos, viewHolder));
    }

    /**
     * Clears only the flag of the recorded package, and selectedPosition keeps its value. Any
     * exception here is ignored.
     */
    public void clearSelection() {
        try {
            if (selectedPosition != -1) {
                Logger.info(TAG, "clearBeforeset vippackList.get("+selectedPosition+").isSelect = "+packages.get(selectedPosition).selected);
                packages.get(selectedPosition).selected = false;
            }
        } catch (Exception e) {
        }
    }

    @Override
    public int getCount() {
        return packages.size();
    }

    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        try {
            // With no packages, null is returned instead of a row.
            if (packages.size() == 0 ) {
                return null;
            }
            // A recycled row is expected to carry the holder that was set when it was inflated.
            if (convertView != null) {
                viewHolder = (ViewHolder) convertView.getTag();
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.vip_package_item, null);
                viewHolder = new ViewHolder();
                viewHolder.layout = (RelativeLayout) convertView.findViewById(R.id.lay_vip_item);
                viewHolder.price = (TextView) convertView.findViewById(R.id.vip_item_price);
                viewHolder.priceName = (TextView) convertView.findViewById(R.id.vip_item_pricename);
                viewHolder.desc = (TextView) convertView.findViewById(R.id.vip_item_des);
                viewHolder.chooseImg = (ImageView) convertView.findViewById(R.id.vip_choose_img);
                viewHolder.recommendImg = (ImageView) convertView.findViewById(R.id.vip_recommend_img);
                convertView.setTag(viewHolder);
            }
            if (viewHolder != null) {
                // The price text comes from NetUtils.formatPrice, and the concatenation with ""
                // turns the result into a string.
                viewHolder.price.setText(""+NetUtils.formatPrice(packages.get(position).price));
                viewHolder.priceName.setText(context.getString(R.string.vip_txt7) + packages.get(position).name);//VIP类型
                viewHolder.desc.setText(""+packages.get(position).desc);
                // Drawing a selected package also records its index, which is how handleItemClick
                // learns the starting selection.
                if (packages.get(position).selected) {
                	viewHolder.layout.setSelected(true);
                	viewHolder.chooseImg.setVisibility(View.VISIBLE);
                	selectedPosition = position;
                    Logger.info(TAG, "vippackList.get(" + position +")" + ".isSelect: " + packages.get(position).selected);
                } else {
                	viewHolder.layout.setSelected(false);
                	viewHolder.chooseImg.setVisibility(View.INVISIBLE);
                    Logger.info(TAG, "vippackList.get(" + position +")" + ".isSelect: " + packages.get(position).selected);
                }
                
                // The click listener is rebound each time, so the captured position matches the
                // package the row now shows.
                bindClickListener(convertView, viewHolder, position);
            } else {
                System.out.println("listview adapter getview = holder is null");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }
    
    public interface OnPackageSelectListener {
       public void onSelected(int position);
       
    }
}
