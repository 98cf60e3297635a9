/*
 * Feeds the bucket popup list from the dialog's buckets field, reading it through the dialog on
 * every call so that a notifyDataSetChanged after the list is swapped shows the new buckets. Each
 * row shows the bucket's cover image, its name with its image count, and a check mark when its
 * name equals the dialog's currentBucket.
 */
package com.netease.eplay;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.eplay.content.ImageBucket;
import com.netease.eplay.util.ResUtil;
import com.netease.eplay.view.RoundedImageView;

class BucketAdapter extends BaseAdapter
{
	final ImageSelectDialog dialog;
	
	public BucketAdapter(ImageSelectDialog dialog)
	{
		super();
		this.dialog = dialog;
	}
	
	@Override
	public int getCount()
	{
		// A null bucket list counts as empty, so the list can be drawn before any buckets are
		// loaded.
		return dialog.buckets == null ? 0 : dialog.buckets.size();
	}

	@Override
	public Object getItem(int position)
	{
		return dialog.buckets.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View itemView;
		BucketViewHolder holder;
		
		// Rows are recycled: a new row is inflated and its views are cached in a holder stored as
		// the row's tag, and a recycled row reuses that holder instead of looking its views up
		// again.
		if (convertView == null)
		{
			itemView = LayoutInflater.from(dialog.getContext()).inflate(
					R.layout.eplay_pop_image_bucket_select_item, parent, false);
			
			holder = new BucketViewHolder(this);
			holder.cover = (RoundedImageView) itemView.findViewById(R.id.firstImage);
			holder.cover.setCornerRadius(ResUtil.getDimension(R.dimen.image_bucket_select_corner_radius));
			
			holder.name = (TextView) itemView
					.findViewById(R.id.bucketName);
			
			holder.check = (ImageView) itemView.findViewById(R.id.imageView1);
			
			itemView.setTag(holder);
		}
		else
		{
			itemView = convertView;
			holder = (BucketViewHolder) itemView.getTag();
		}
		
		ImageBucket bucket = (ImageBucket) getItem(position);

		ImageLoader.display(16, bucket.coverPath, holder.cover);
		
		// For example, a bucket named Camera with count 12 is labelled "Camera (12)".
		holder.name.setText(bucket.name + " (" + bucket.count + ")");
		
		// The match is by name. INVISIBLE rather than GONE keeps the check mark's space, so row
		// layout does not shift.
		if (bucket.name.equals(dialog.currentBucket))
		{
			holder.check.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.check.setVisibility(View.INVISIBLE);
		}
		
		return itemView;
	}
}
