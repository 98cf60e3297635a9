/*
 * Shows image URI strings in a grid whose cells follow the column width and a width-to-height
 * ratio. The owner hands in both the image list and the selected list, and both are used as given,
 * not copied. Each setter calls notifyDataSetChanged so the cells redraw. Clicks go out as
 * positions in the image list through two listeners, and a selector click redraws every cell so
 * the marks follow whatever the owner changed.
 */
package com.netease.eplay.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.netease.eplay.ImageLoader;
import com.netease.eplay.R;

import java.util.ArrayList;

/**
 * Grid of the device's images (their URI strings). With the selector on, each cell has a mark
 * showing whether its image's Uri is in the selected list, which the grid shares with its owner.
 */
public class LocalImageGridView extends GridView {

	/** Told when an image is clicked, with its position in the image list. */
	public interface OnImageClickListener {
		void onImageClick(int position);
	}

	/** Told when an image's selection mark is clicked; the grid redraws the marks after it. */
	public interface OnImageSelectorClickListener {
		void onImageSelectorClick(int position);
	}

	/**
	 * Raw lists: image entries are read through toString, and selected entries are compared as Uri
	 * objects.
	 */
	private ArrayList imageList = new ArrayList();
	/**
	 * Shared with the owner, who adds and removes entries; the grid only reads it.
	 */
	private ArrayList selectedImageList = new ArrayList();
	private boolean selectorEnabled;
	private double ratio = 1;
	private OnImageClickListener imageClickListener;
	private OnImageSelectorClickListener selectorClickListener;
	private final ImageAdapter adapter = new ImageAdapter();

	public LocalImageGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setAdapter(adapter);
	}

	public void enableImageSelector(boolean enabled) {
		selectorEnabled = enabled;
		adapter.notifyDataSetChanged();
	}

	public void setSelectedImageList(ArrayList selected) {
		selectedImageList = selected;
		adapter.notifyDataSetChanged();
	}

	/** Cells are ratio times as wide as they are tall. */
	public void setRatio(double ratio) {
		this.ratio = ratio;
		adapter.notifyDataSetChanged();
	}

	public void setOnImageClickListener(OnImageClickListener listener) {
		imageClickListener = listener;
	}

	public void setOnImageSelectorClickListener(OnImageSelectorClickListener listener) {
		selectorClickListener = listener;
	}

	public void setImageList(ArrayList images) {
		imageList = images;
		adapter.notifyDataSetChanged();
	}

	private class ImageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// A null list counts as empty, so setImageList(null) clears the grid.
			return imageList == null ? 0 : imageList.size();
		}

		@Override
		public Object getItem(int position) {
			return imageList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View itemView = convertView;
			if (itemView == null) {
				itemView = LayoutInflater.from(getContext()).inflate(R.layout.eplay_item_in_local_grid_view,
						parent, false);
			}
			int columnWidth = getColumnWidth();
			if (columnWidth > 0) {
				// Example: a 200-pixel column with ratio 1.5 gives cells 133 pixels tall. Before
				// the grid has a column width, the cell keeps its inflated size.
				itemView.setLayoutParams(new AbsListView.LayoutParams(columnWidth, (int) (columnWidth / ratio)));
			}

			// Works only for entries whose toString is the image's URI string.
			String path = getItem(position).toString();
			ImageView imageView = (ImageView) itemView.findViewById(R.id.image_view);
			ImageLoader.display(16, path, imageView);
			// New listeners are set on every bind, so a recycled cell reports its current
			// position, not the one it was created for.
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (imageClickListener != null) {
						imageClickListener.onImageClick(position);
					}
				}
			});

			ImageView selector = (ImageView) itemView.findViewById(R.id.imageSelector);
			if (selectorEnabled) {
				selector.setVisibility(VISIBLE);
				// Uri equality compares the URI text, so an entry is marked only if its string is
				// exactly this path.
				selector.setImageResource(selectedImageList.contains(Uri.parse(path))
						? R.drawable.eplay_image_selected : R.drawable.eplay_image_not_select);
				selector.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (selectorClickListener != null) {
							selectorClickListener.onImageSelectorClick(position);
						}
						// Runs after the owner's listener has had its turn, so a selection it
						// added or removed shows at once.
						notifyDataSetChanged();
					}
				});
			} else {
				selector.setVisibility(GONE);
			}
			return itemView;
		}
	}
}
