/*
 * Shows a list of vouchers, each row with a price, an optional unit, condition text, a name, an
 * expiry line and a use button. getView inflates a row or reuses one, keeps its views in a
 * VoucherHolder tag and fills them from the voucher at that position. A tap on the use button goes
 * through VoucherClickListener into selectVoucher, which records the position and reports it to
 * the OnVoucherSelectListener given at construction.
 */
package com.branetec.vrclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.config.NetUtils;
import com.branetec.vrclient.model.Voucher;

import java.util.List;

public class VoucherAdapter extends BaseAdapter {
    private Context context;
    private List<Voucher> vouchers;
    /**
     * Stays -1 until the first use tap, then holds the last tapped position.
     */
    private int selectedPosition = -1;
    /**
     * Public so it can be replaced after construction; selectVoucher reports every use tap to it.
     */
    public OnVoucherSelectListener listener;

    static class VoucherHolder {
        RelativeLayout containerLayout;
        TextView priceView;
        TextView priceUnitView;
        TextView descView;
        TextView nameView;
        TextView timeView;
        TextView useView;

        VoucherHolder() {
        }
    }

    public interface OnVoucherSelectListener {
        void onSelected(int position);
    }

    public VoucherAdapter(Context context, List<Voucher> list, OnVoucherSelectListener onVoucherSelectListener) {
        this.context = context;
        this.vouchers = list;
        this.listener = onVoucherSelectListener;
    }

    /**
     * synchronized makes the store and the callback one step, so the listener receives the
     * position this call just stored.
     */
    final synchronized void selectVoucher(int i, VoucherHolder voucherHolder) {
        try {
            this.selectedPosition = i;
            this.listener.onSelected(this.selectedPosition);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setUseClickListener(View view, VoucherHolder voucherHolder, int i) {
        view.setOnClickListener(new VoucherClickListener(this, i, voucherHolder));
    }

    @Override // android.widget.Adapter
    public int getCount() {
        // The list must not be null, since its size is read directly.
        return this.vouchers.size();
    }

    @Override // android.widget.Adapter
    public Object getItem(int i) {
        return null;
    }

    @Override // android.widget.Adapter
    public long getItemId(int i) {
        return 0L;
    }

    @Override // android.widget.Adapter
    public View getView(int i, View view, ViewGroup viewGroup) {
        VoucherHolder voucherHolder;
        try {
            if (this.vouchers.size() == 0) {
                return null;
            }
            if (view != null) {
                // Any non-null view is taken to carry a VoucherHolder tag from an earlier
                // inflation; the tag is not checked.
                voucherHolder = (VoucherHolder) view.getTag();
            } else {
                view = LayoutInflater.from(this.context).inflate(R.layout.myvoucher_package_item, null);
                voucherHolder = new VoucherHolder();
                voucherHolder.containerLayout = (RelativeLayout) view.findViewById(R.id.lay_voucher_item);
                voucherHolder.priceView = (TextView) view.findViewById(R.id.voucher_item_price);
                voucherHolder.priceUnitView = (TextView) view.findViewById(R.id.voucher_item_priceunite);
                voucherHolder.descView = (TextView) view.findViewById(R.id.voucher_item_pricedes);
                voucherHolder.nameView = (TextView) view.findViewById(R.id.voucher_item_name);
                voucherHolder.timeView = (TextView) view.findViewById(R.id.voucher_time);
                voucherHolder.useView = (TextView) view.findViewById(R.id.voucher_bt_use);
                view.setTag(voucherHolder);
            }
            if (voucherHolder != null) {
                Voucher voucher = this.vouchers.get(i);
                // If the value range is a single value, the unit label shows and the price is
                // drawn at 22sp. Otherwise the unit is GONE (8) and the price drops to 13sp. A
                // null conditionMin throws and is caught below.
                if (voucher.conditionMin.equals(voucher.conditionMax)) {
                    voucherHolder.priceUnitView.setVisibility(View.VISIBLE);
                    voucherHolder.priceView.setTextSize(2, 22.0f);
                } else {
                    voucherHolder.priceUnitView.setVisibility(View.GONE);
                    voucherHolder.priceView.setTextSize(2, 13.0f);
                }
                voucherHolder.priceView.setText(voucher.content);
                voucherHolder.descView.setText(voucher.condition);
                voucherHolder.nameView.setText(voucher.name);
                // Appending "000" to the seconds value scales it to milliseconds before parsing:
                // expireTime 1500 becomes "1500000", which parses to 1500000 ms. A non-numeric
                // value makes parseLong throw, and the catch below leaves the row partly filled.
                voucherHolder.timeView.setText(this.context.getString(R.string.voucher_txt14) + NetUtils.formatDate(Long.parseLong(voucher.expireTime + "000")));
                // The click listener is replaced on each bind, so a recycled row reports its
                // current position.
                setUseClickListener(voucherHolder.useView, voucherHolder, i);
            } else {
                System.out.println("listview adapter getview = holder is null");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }
}
