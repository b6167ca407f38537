/*
 * startSearch opens this screen with a search key extra. onCreate adds VideoSearchFragment to the
 * content container on first creation only.
 */
package com.branetec.vrclient;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.fragment.VideoSearchFragment;

/**
 * Video and game search screen; VideoSearchFragment fills it.
 */
public class VideoSearchActivity extends BaseSwipeBackActivity {

	/** Read by VideoSearchFragment, which shows it as the search box hint. */
	private static final String EXTRA_SEARCH_KEY = "search_key";

	/**
	 * Any failure to start the screen is printed, and the caller stays where it is.
	 */
	public static void startSearch(Activity context, String searchKey) {
		try {
			Intent intent = new Intent(context, VideoSearchActivity.class);
			intent.putExtra(EXTRA_SEARCH_KEY, searchKey);
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_search_main);
		// After a re-creation the fragment manager has put the old fragment back itself.
		if (savedInstanceState == null) {
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			// replace, not add, so the container never holds two search fragments.
			transaction.replace(R.id.video_search_content, new VideoSearchFragment());
			transaction.commit();
		}
	}
}
