/*
 * The SanD adapter's click callback: a clicked item's id goes straight to the fragment, which
 * shows that type's page.
 */
package com.branetec.vrclient.fragment;

/**
 * A type chosen on the video recommend page opens that type's page of the video tab.
 */
class SanDTypeSelectListener implements SanDFragment.AdapterListener {
	final SanDFragment fragment;

	SanDTypeSelectListener(SanDFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(String id) {
		fragment.showType(id);
	}
}
