/*
 * Shows each ImageAndText in the platform's one-line row layout, whose text view gets the item's
 * toString, that is its label.
 */
package org.vv.async;

import java.util.List;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * 在线目录列表，每行显示一项的文字
 */
public class ImageAndTextListAdapter extends ArrayAdapter<ImageAndText> {

	public ImageAndTextListAdapter(Context context, List<ImageAndText> list) {
		super(context, android.R.layout.simple_list_item_1, list);
	}
}
