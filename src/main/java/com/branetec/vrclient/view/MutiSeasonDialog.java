/*
 * Shared single instance that shows a bottom-anchored, full-width dialog listing seasons in a
 * grid, highlighting the cell whose key matches the current season name. Callers use getInstance
 * and then show, which stores context, name and listener first and builds the dialog only for a
 * non-null context. The adapter, item listener and close listener all reach back into this
 * instance for its context, listener and dismiss. Those fields must therefore be set before
 * showSeasons runs. Picking a cell opens the detail screen, reports the position and dismisses;
 * the close button only dismisses.
 */
package com.branetec.vrclient.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.model.NameValue;

import java.util.List;

public class MutiSeasonDialog
{
	private static final String TAG = "com.branetec.vrclient.view.e";
	/**
	 * Created lazily by getInstance and never cleared, so every caller shares one set of context,
	 * name and listener.
	 */
	private static MutiSeasonDialog instance;
	/**
	 * Set by showSeasons and nulled by dismiss, so a second dismiss does nothing.
	 */
	private AlertDialog dialog;
	private Handler handler;
	Context context;
	/**
	 * Key of the season to highlight, compared against each NameValue key in applyHighlight.
	 */
	private String seasonName;

	OnSeasonSelectedListener listener = null;

	public class SeasonAdapter extends BaseAdapter
	{
	  private Context context;
	  List<NameValue> seasons;

	  public SeasonAdapter(Context context, List<NameValue> seasons)
	  {
			this.context = context;
			this.seasons = seasons;
		}

	  // gives the item click listener access to the owning dialog
	  MutiSeasonDialog getDialog()
	  {
			return MutiSeasonDialog.this;
		}

		private void setItemClick(View paramView, ViewHolder paramViewHolder,
				int paramInt) {
			try {
				paramView
						.setOnClickListener(new ItemClickListener(this, paramInt));
			} catch (Exception localException) {
				localException.printStackTrace();
			}
		}

	  private void applyHighlight(ViewHolder viewHolder, int index)
	  {
			try {
				
				// A matching cell gets the pressed background and white text. Other cells get back
				// the defaults captured at inflation, which matters because a recycled cell may
				// still carry an earlier highlight.
				if (seasons.get(index).key.equals(MutiSeasonDialog.this.seasonName)) {
					viewHolder.layout.setBackgroundResource(R.drawable.xuanji_item_bg_press);
					viewHolder.label.setTextColor(MutiSeasonDialog.this.context.getResources().getColor(R.color.white));
				} else {
					viewHolder.layout.setBackgroundDrawable(viewHolder.defaultBackground);
					viewHolder.label.setTextColor(viewHolder.defaultTextColors);
				}
			} catch (Exception localException) {
				localException.printStackTrace();
			}
		}

		public int getCount() {
			if (this.seasons == null)
				return 0;
			return this.seasons.size();
		}

		public Object getItem(int paramInt) {
			return null;
		}

		public long getItemId(int paramInt) {
			return 0L;
		}

		public View getView(int paramInt, View paramView,
				ViewGroup paramViewGroup) {
			ViewHolder localViewHolder;
			try {
				// A view without a holder tag is treated as new and inflated, so only cells built
				// here are reused.
				if ((paramView == null) || (paramView.getTag() == null)) {
					localViewHolder = new ViewHolder();
					paramView = LayoutInflater.from(this.context).inflate(
							R.layout.mutiseason_gridview_item, paramViewGroup,
							false);
					localViewHolder.layout = ((RelativeLayout) paramView
							.findViewById(R.id.lay_mutiseasonitem));
					localViewHolder.label = ((TextView) paramView
							.findViewById(R.id.textView));
					// Defaults are captured once per cell, before any highlight is applied, so
					// applyHighlight can restore them on reuse.
					localViewHolder.defaultBackground = localViewHolder.layout.getBackground();
					localViewHolder.defaultTextColors = localViewHolder.label.getTextColors();
					paramView.setTag(localViewHolder);
				} else {
					localViewHolder = (ViewHolder) paramView.getTag();
				}
				applyHighlight(localViewHolder, paramInt);
				localViewHolder.label
						.setText(this.seasons.get(paramInt).value);
				// The listener is replaced on every bind, so a recycled cell reports its current
				// position rather than an old one.
				setItemClick(paramView, localViewHolder, paramInt);
			} catch (Exception localException) {
				localException.printStackTrace();
			}
			return paramView;
		}

		private class ViewHolder {
			RelativeLayout layout;
			TextView label;
			Drawable defaultBackground;
			ColorStateList defaultTextColors;

			private ViewHolder() {
			}
		}
	}
	
	public static abstract interface OnSeasonSelectedListener {
	    public abstract void onSeasonSelected(int position);
	}

	public static MutiSeasonDialog getInstance()
	{
		if (instance == null) {
			instance = new MutiSeasonDialog();
		}
		return instance;
	}

	private void setParams(Context context, String seasonName,
	 OnSeasonSelectedListener listener) {
	  try {
	   this.context = context;
	   this.listener = listener;
	   this.seasonName = seasonName;
	  } catch (Exception e) {
	   e.printStackTrace();
	  }
	 }

	 private void showSeasons(List<NameValue> seasons) {
	  try {
	   RelativeLayout dlgView = (RelativeLayout) LayoutInflater.from(context).inflate(
	     R.layout.dlg_mutiseason, null);
	   TextView titleView=(TextView) dlgView.findViewById(R.id.title);

	   RelativeLayout closeButton = (RelativeLayout) dlgView
	     .findViewById(R.id.lay_close);
	   GridView seasonGridView = (GridView) dlgView
	     .findViewById(R.id.mutiseason_gridview);
	   seasonGridView.setAdapter(new SeasonAdapter(context, seasons));
	   // The content view, full width, transparent background and bottom gravity are all applied
	   // to the window after show. Setting the content view there replaces the alert's own layout.
	   dialog = new AlertDialog.Builder(context).create();
	   dialog.show();
	   Window window = dialog.getWindow();
	   WindowManager.LayoutParams lp = window.getAttributes();
	   lp.width = WindowManager.LayoutParams.MATCH_PARENT;
	   window.setAttributes(lp);
	   window.setBackgroundDrawableResource(android.R.color.transparent);

	   window.setGravity(Gravity.BOTTOM);
	   window.setContentView(dlgView);
	   // The title joins two string resources around the count: a null list counts as 0, and a
	   // list of 5 yields txt1 + "5" + txt2.
	   int num=seasons!=null?seasons.size():0;
	   String titleText=context.getString(R.string.mutiseason_txt1)+num+context.getString(R.string.mutiseason_txt2);
	   titleView.setText(titleText);

	   closeButton.setOnClickListener(new CloseClickListener(this));
	  } catch (Exception EX) {
	   EX.printStackTrace();
	  }
	 }

	private void initHandler() {
		this.handler = new DialogHandler(this);
	}

	final void dismiss() {
		// Only a showing dialog is dismissed and cleared; otherwise the reference is left as it
		// is.
		if ((this.dialog != null) && (this.dialog.isShowing())) {
			this.dialog.dismiss();
			this.dialog = null;
		}
	}

	public void show(Context context, String seasonName, List<NameValue> list, OnSeasonSelectedListener listener) {
	  // The fields are stored even when context is null, so the name and listener change although
	  // nothing is shown.
	  setParams(context, seasonName, listener);
	  if (context == null) {
	   return;
	  }
	  showSeasons(list);
	 }
	
	/**
	 * Being private, this constructor leaves getInstance as the only way in; the handler is built
	 * here on the current thread's looper.
	 */
	private MutiSeasonDialog() {
		initHandler();
	}

}
