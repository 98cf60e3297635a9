/*
 * Each click toggles one image's Uri in the dialog's selected list and then refreshes the dialog's
 * buttons, whatever the outcome.
 */
package com.netease.eplay;

import android.net.Uri;
import android.widget.Toast;

import com.netease.eplay.view.LocalImageGridView;

/**
 * An image's selection mark clicked in the image select grid: selects or unselects the image's
 * Uri, refusing with a toast once maxCount images are selected.
 */
class SelectorClickListener implements LocalImageGridView.OnImageSelectorClickListener {
	final ImageSelectDialog dialog;

	SelectorClickListener(ImageSelectDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onImageSelectorClick(int position) {
		// Parsing to a Uri lets contains and remove match by Uri equality with the entries already
		// selected.
		Uri uri = Uri.parse(dialog.images.get(position).toString());
		if (dialog.selectedImages.contains(uri)) {
			dialog.selectedImages.remove(uri);
		} else if (dialog.selectedImages.size() < dialog.maxCount) {
			dialog.selectedImages.add(uri);
		} else {
			Toast.makeText(dialog.getContext(),
					String.format(dialog.getContext().getString(R.string.etoast_image_select_exceed_num), dialog.maxCount),
					Toast.LENGTH_SHORT).show();
		}
		dialog.updateButtons();
	}
}
