/*
 * Shows a list of "heji" category items in a ListView. onAttach stores the activity and creates
 * MovieHejiHandler. onCreateView reads the isMovie flag from the arguments, inflates the layout
 * and binds an AllVideoHejiActivity.HejiAdapter over movieList, then starts loading. loadData
 * shows the loading animation and runs MovieHejiLoader on a new thread, which has this fragment to
 * work with. parseMovies turns the response's "data" array into CategoryItem objects.
 */
package com.branetec.vrclient.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.AllVideoHejiActivity;
import com.branetec.vrclient.config.JsonUtils;
import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.model.CategoryItem;
import com.branetec.vrclient.view.CommonLoadAnimView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * description：视频合辑碎片
 */
public class MovieHejiFragment extends Fragment {
    /**
     * Key of a boolean in the arguments Bundle, read into isMovie.
     */
    public static final String TYPE_KEY = "type";
    static final String TAG = MovieHejiFragment.class.getSimpleName();
    private View rootView;
    private ListView listView;

    AllVideoHejiActivity.HejiAdapter adapter;
    List<CategoryItem> movieList = new ArrayList<CategoryItem>();
    CommonLoadAnimView loadAnimView;
    /**
     * Stays true only when there is no arguments Bundle, because the null access throws and is
     * caught. A Bundle without the key gives false, since Bundle.getBoolean defaults to false.
     */
    boolean isMovie = true;
    Handler handler;
    Activity activity;

	public MovieHejiFragment() {
    }

	private void createHandler() {
        // Created in onAttach, before onCreateView starts the loader thread.
        handler = new MovieHejiHandler(this);

    }

    final void loadData() {
        showLoading();
        // The loader thread gets this fragment, so it can call parseMovies and use the handler.
        new Thread(new MovieHejiLoader(this)).start();

    }

    public void showLoading() {
        if (loadAnimView != null) {
            loadAnimView.showLoading();
        }
    }

    public void hideLoading() {
        if (loadAnimView != null)
            loadAnimView.hideLoading();
    }

    /**
     * Does the same as hideLoading.
     */
    final void stopLoadingAnim() {
        if (loadAnimView != null) {
            loadAnimView.hideLoading();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        createHandler();

    }

    private void readArguments() {
        try {
            isMovie = getArguments().getBoolean(TYPE_KEY);
            Logger.debug(TAG, "isMovie=" + isMovie);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            Logger.debug(TAG, "onCreateView");
            // The arguments are read before initViews and loadData, so isMovie is set before
            // either uses it.
            readArguments();
            rootView = inflater.inflate(R.layout.fragment_movie_heji_layout, container, false);
            initViews();
            // Runs on every onCreateView, so a recreated view fetches the data again.
            loadData();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }

    private void initViews() {
        try {
            listView = (ListView) rootView.findViewById(R.id.listView);
            loadAnimView = (CommonLoadAnimView) rootView.findViewById(R.id.common_loadview);
            loadAnimView.setRetryListener(new MovieHejiClickListener(this));
            // The adapter is given movieList itself, with activity set earlier by onAttach.
            adapter = new AllVideoHejiActivity.HejiAdapter(activity, movieList);
            listView.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns null when obj has no "data" array or an exception occurs. Items for which
     * CategoryItem.parse returns null are skipped, so five entries with one failure give four
     * items.
     */
    final List<CategoryItem> parseMovies(JSONObject obj) {
        List<CategoryItem> list = null;
        try {
            JSONArray array = JsonUtils.optJSONArray("data", obj);
            if (array != null) {
                List<CategoryItem> parsed = new ArrayList<CategoryItem>();
                for (int i = 0, m = array.length(); i < m; i++) {
                    JSONObject game = (JSONObject) array.opt(i);
                    CategoryItem item = CategoryItem.parse(game);
                    if (item != null)
                        parsed.add(item);
                }
                list = parsed;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

}
