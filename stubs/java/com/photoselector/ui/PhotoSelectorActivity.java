// Stand-in for the photo selector library (com.photoselector), which no registry serves: the picker answers at once with the selection it was given ("selectphotoslist", empty if none) as "photos", not from the camera.
package com.photoselector.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.photoselector.model.PhotoItem;

import java.io.Serializable;
import java.util.ArrayList;

public class PhotoSelectorActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Serializable given = getIntent().getSerializableExtra("selectphotoslist");
		Intent result = new Intent();
		result.putExtra("photos", given != null ? given : new ArrayList<PhotoItem>());
		result.putExtra("camera", 0);
		setResult(RESULT_OK, result);
		finish();
	}
}
