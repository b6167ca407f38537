/*
 * Single-method callback; a null Bitmap is the only failure signal it carries.
 */
package com.zenvitra.sdk.bean;

import android.graphics.Bitmap;

/** Answer of GetVCodeTask: the code picture, or null; its key is GetVCodeTask.getVCodeKey(). */
public interface GetVCodeListener {

	void onComplete(Bitmap result);
}
