/*
 * Shows vouchers as single-choice rows and reports the chosen position to a VoucherSelectListener.
 * getView binds the price, condition, name and expiry, disables rows whose voucher is not usable,
 * and highlights either the row at selectedPosition or, before any click, a voucher flagged
 * chosen. Clicks go through VoucherClickListener2 into doItemClick, which clears the previously
 * highlighted views, toggles the selection and notifies the listener, with -1 meaning nothing is
 * selected.
 */
package com.branetec.vrclient.adapter;

import android.content.Context;
import android.util.TypedValue;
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
import com.branetec.vrclient.model.Voucher;

import java.util.List;

public class VoucherAdapter2 extends BaseAdapter {

	private Context context;
	private List<Voucher> vouchers;
	/**
	 * -1 means no row has been picked by a click. While it is -1, vouchers flagged chosen are
	 * highlighted as the default.
	 */
	private int selectedPosition = -1;// 选中的位置
	public VoucherSelectListener selectListener;
	/**
	 * References to the highlighted row's views, kept so clearSelectedState can unhighlight them
	 * without a rebind.
	 */
	private View selectedItemView, selectedCheckView;// 选中的对象
	private static String TAG = "com.branetec.vrclient.a.cg";

	public interface VoucherSelectListener {
		public void onItemSelected(int position);
	}

	static class VoucherHolder {
		RelativeLayout layout;
		TextView nameView, priceView, priceUnitView, priceDesView, timeView;
		ImageView chooseImage;
	}

	public VoucherAdapter2(Context c, List<Voucher> vouchers,
			VoucherSelectListener listener) {
		this.context = c;
		this.vouchers = vouchers;
		this.selectListener = listener;
	}

	@Override
	public int getCount() {
		return vouchers.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		try {
			VoucherHolder holder;
			if (vouchers.size() == 0) {
				return null;
			}
			if (convertView != null) {
				holder = (VoucherHolder) convertView.getTag();
			} else {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.voucher_package_item, null);
				holder = new VoucherHolder();
				holder.layout = (RelativeLayout) convertView
						.findViewById(R.id.lay_voucher_item);
				holder.priceView = (TextView) convertView
						.findViewById(R.id.voucher_item_price);
				holder.priceUnitView = (TextView) convertView
						.findViewById(R.id.voucher_item_priceunite);
				holder.priceDesView = (TextView) convertView
						.findViewById(R.id.voucher_item_pricedes);
				holder.nameView = (TextView) convertView
						.findViewById(R.id.voucher_item_name);
				holder.timeView = (TextView) convertView
						.findViewById(R.id.voucher_time);
				holder.chooseImage = (ImageView) convertView
						.findViewById(R.id.voucher_choose_img);
				
				convertView.setTag(holder);
			}
			if (holder != null) {
				Voucher voucher = vouchers.get(position);
				// When conditionMin equals conditionMax, the unit label is shown and the price
				// is large (22sp). Otherwise the unit is hidden and the price is small (13sp). A
				// null conditionMin throws here, and the rest of the row is left unbound.
				if (voucher.conditionMin.equals(voucher.conditionMax)) {
					// 上方书写面额,字体大
					holder.priceUnitView.setVisibility(View.VISIBLE);
					holder.priceView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);

				} else {
					// 下方书写面额,字体小
					holder.priceUnitView.setVisibility(View.GONE);
					holder.priceView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
				}
				holder.priceView.setText(voucher.content);
				holder.priceDesView.setText(voucher.condition);
				holder.nameView.setText(voucher.name);
				// expireTime holds seconds. Appending "000" as text turns it into milliseconds
				// before formatting; for example, "1500" becomes 1500000.
				holder.timeView.setText(context.getString(R.string.voucher_txt14)
						+ NetUtils.formatDate(Long
								.parseLong(voucher.expireTime + "000")));

				// While selectedPosition is still -1, every bind of a chosen voucher notifies the
				// listener again, so the callback can repeat as rows scroll back into view.
				if (position == selectedPosition
						|| (selectedPosition == -1 && voucher.chosen)) {// 默认选中
					holder.layout.setSelected(true);
					holder.chooseImage.setVisibility(View.VISIBLE);
					selectedItemView = holder.layout;
					selectedCheckView = holder.chooseImage;
					if (selectListener != null && selectedPosition == -1) {
						Logger.debug(TAG, "info pos " + position);
						selectListener.onItemSelected(position);
					}

				} else {
					holder.layout.setSelected(false);
					holder.chooseImage.setSelected(false);
				}
				// Here selected means the voucher is usable. This check runs after the highlight
				// step, so an unusable voucher hides its check icon even when highlighted, and all
				// of its text views are disabled.
				if (!voucher.selected) {
					// 不可用
					holder.chooseImage.setVisibility(View.GONE);
					holder.layout.setEnabled(false);
					holder.priceView.setEnabled(false);
					holder.priceUnitView.setEnabled(false);
					holder.priceDesView.setEnabled(false);
					holder.nameView.setEnabled(false);
					holder.timeView.setEnabled(false);
				} else {
					holder.chooseImage.setVisibility(View.VISIBLE);
					holder.layout.setEnabled(true);
					holder.priceView.setEnabled(true);
					holder.priceUnitView.setEnabled(true);
					holder.priceDesView.setEnabled(true);
					holder.nameView.setEnabled(true);
					holder.timeView.setEnabled(true);
				}
				// The listener is rebound on each bind with the current position and holder,
				// because rows are recycled.
				setClickListener(holder.layout, holder, position);
			} else {
				System.out.println("listview adapter getview = holder is null");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	private void setClickListener(View convertView, VoucherHolder holder,
			int position) {
		convertView.setOnClickListener(new VoucherClickListener2(this, position,
				holder));
	}

	/**
	 * Clearing runs first so the old highlight is removed in both branches. Clicking the
	 * already-selected position deselects it and reports -1. Any other position is highlighted and
	 * reported. selectListener must be set; if it is null, the exception is caught after the state
	 * has already changed.
	 */
	final synchronized void doItemClick(int position, VoucherHolder holder) {
		try {// 更改选中状态,关闭之间的状态
			clearSelectedState();

			if (position == selectedPosition) {
				selectedPosition = -1;
				selectListener.onItemSelected(selectedPosition);
				return;
			}
			// 设置当前状态为选中，并保持相关的对象员
			selectedPosition = 0;
			Logger.info("", "VoucherAdapter doItemClick: 1111 " + position);
			holder.layout.setSelected(true);
			holder.chooseImage.setVisibility(View.VISIBLE);
			holder.chooseImage.setSelected(true);
			selectedItemView = holder.layout;
			selectedCheckView = holder.chooseImage;
			selectedPosition = position;
			selectListener.onItemSelected(selectedPosition);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void clearSelectedState() {
		if (selectedItemView != null) {
			selectedItemView.setSelected(false);
		}
		if (selectedCheckView != null) {
			selectedCheckView.setSelected(false);
		}
	}

	/**
	 * Only the views are unhighlighted. selectedPosition is kept, so the next bind of that row
	 * highlights it again.
	 */
	public void clearSelection() {
		this.clearSelectedState();
		Logger.debug(TAG, "clearSlect postion: " + selectedPosition);
	}
	
}
