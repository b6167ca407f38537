// Stand-in for the photo selector library (com.photoselector), which no registry serves: the preview closes at once and answers with the selection it was given ("selects") as "photos", nothing deleted.
package com.photoselector.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.photoselector.model.PhotoItem;

import java.io.Serializable;
import java.util.ArrayList;

public class PhotoPreviewActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Serializable selects = getIntent().getSerializableExtra("selects");
		Intent result = new Intent();
		result.putExtra("photos", selects != null ? selects : new ArrayList<PhotoItem>());
		setResult(RESULT_OK, result);
		finish();
	}
}
