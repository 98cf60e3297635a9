/*
 * A dialog for choosing up to maxCount local images from a grid, with a popup list of image
 * buckets opened from the bucket button. The chosen images live in selectedImages, the same list
 * object that is handed to the grid, and updateButtons turns its size into the OK label and the
 * preview button's state. setSelectedImages keeps the caller's list as a backup and copies its
 * contents in, and cancel restores that backup. getResult returns the backup after a cancel and a
 * fresh copy of the selection otherwise; show clears the cancelled flag.
 */
package com.netease.eplay;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.PopupWindow;

import com.netease.eplay.content.ImageBucket;
import com.netease.eplay.util.ResUtil;
import com.netease.eplay.util.ScreenSizes;
import com.netease.eplay.view.LimitHeightListView;
import com.netease.eplay.view.LocalImageGridView;

import java.util.ArrayList;

public class ImageSelectDialog extends BaseDialog
{
	Context context;

	ArrayList buckets;
	ArrayList images;
	ArrayList selectedImages;
	String currentBucket;

	LocalImageGridView imageGrid;
	PopupWindow bucketPopup;

    private ImagePreviewDialog allImagePreview;
    private ImagePreviewDialog selectedImagePreview;
	private Button okButton;
	private Button previewButton;

	BucketAdapter bucketAdapter;
	int maxCount;

	private ArrayList selectedBackup;
	private boolean cancelled;

	public ImageSelectDialog(Context context, int theme, int maxCount)
	{
		super(context, theme);
		
		init(context, maxCount);
	}
	
	@SuppressLint("InflateParams")
	private void init(Context context, int maxCount)
	{
		this.context = context;
		this.maxCount = maxCount;
		this.selectedBackup = null;
		
		// Created once here; the grid holds this same list object, so later changes clear and
		// refill it rather than replace it.
		selectedImages = new ArrayList();

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCancelable(true);
		View contentView = LayoutInflater.from(context).inflate(
				R.layout.eplay_dialog_image_select, null);
		setContentView(contentView);

		ImageButton backButton = (ImageButton) contentView
				.findViewById(R.id.imageReturn);
		backButton.setOnClickListener(new BackClickListener(this));

		okButton = (Button) contentView.findViewById(R.id.ok_button);
		okButton.setOnClickListener(new OkClickListener(this)); 
		
		previewButton = (Button) contentView.findViewById(R.id.preview);
		previewButton.setOnClickListener(new PreviewClickListener(this));

		Button btnImageType = (Button) contentView
				.findViewById(R.id.btnImageType);
		btnImageType
				.setOnClickListener(new BucketButtonClickListener(this, btnImageType));

		// The album cache is refreshed before reading, so the grid and the bucket list start from
		// current data.
		ImageAlbumManager.getInstance().refreshIfStale();
		images = ImageAlbumManager.getInstance().getAllImages();
		buckets = ImageAlbumManager.getInstance().getRecentImages();
		// currentBucket is still unset on first init, so it takes the first bucket's name whenever
		// a bucket exists; BucketAdapter marks the bucket with that name.
		if (currentBucket == null && buckets != null && !buckets.isEmpty())
		{
			currentBucket = ((ImageBucket) buckets.get(0)).name;
		}
		
		View bucketSelectView = LayoutInflater.from(context).inflate(
				R.layout.eplay_pop_image_bucket_select, null);
		
		bucketSelectView.setOnClickListener(new BucketPopupClickListener(this));
		bucketPopup = new PopupWindow(bucketSelectView);
		
		bucketPopup.setWidth(LayoutParams.MATCH_PARENT);
		
		// The popup fills the screen below the header; for example, a screen height of 1920 minus
		// a 144-pixel header gives 1776.
		int height = ScreenSizes.getScreenSize().getHeight() - ResUtil.getDimensionPixelSize(R.dimen.image_selector_head_height);
		bucketPopup.setHeight(height);
		bucketPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		bucketPopup.setOutsideTouchable(true);

		// With a background, outside touches enabled and focus, a tap outside the popup or the
		// back key dismisses it, and PopupDismissListener then runs.
		bucketPopup.setFocusable(true);
		bucketPopup.setOnDismissListener(new PopupDismissListener(this, btnImageType));

		LimitHeightListView lv = (LimitHeightListView) bucketSelectView.findViewById(R.id.listView1);
		// The list stops growing at two thirds of the card height, for example 600 for a 900-pixel
		// card.
		lv.setMaxHeight(ScreenSizes.getCardSize().getHeight() * 2 / 3);

		bucketAdapter = new BucketAdapter(this);
		lv.setAdapter(bucketAdapter);

		lv.setOnItemClickListener(new BucketItemClickListener(this, btnImageType));	

		imageGrid = (LocalImageGridView) contentView.findViewById(R.id.myGrid);
		imageGrid.enableImageSelector(true);
		imageGrid.setSelectedImageList(selectedImages);
		imageGrid.setRatio(1.25);
		imageGrid.setOnImageClickListener(new ImageClickListener(this));
		imageGrid.setOnImageSelectorClickListener(new SelectorClickListener(this));

		imageGrid.setImageList(images);
	}
	
	/**
	 * Both preview dialogs are created on first use and then reused. This one shows every image
	 * starting at startIndex, while showSelectedPreview always starts at the first selected image.
	 */
	final void showPreview(int startIndex)
	{	
		if (allImagePreview == null)
		{
			allImagePreview = new ImagePreviewDialog(context, R.style.dialog_image_preview);
		}
		
		allImagePreview.setImageList(images);
		allImagePreview.showAt(startIndex);
	}

	final void showSelectedPreview()
	{
		if (selectedImagePreview == null)
		{
			selectedImagePreview = new ImagePreviewDialog(context, R.style.dialog_image_preview);
		}
		
		selectedImagePreview.setImageList(selectedImages);
		selectedImagePreview.showAt(0);
	}

	final void updateButtons()
	{
	    // With 2 of 9 chosen, for example, the label reads the complete text plus "(2/9)" in
	    // white. With none it reads "(0/9)", both buttons turn grey and preview cannot be clicked.
	    if (selectedImages.size() > 0)
	    {
	        okButton.setText(context.getString(R.string.etext_complete) + "(" + selectedImages.size() + "/" + maxCount + ")");
	        previewButton.setClickable(true);
	        okButton.setTextColor(Color.WHITE);
	        previewButton.setTextColor(Color.WHITE);
	    }
	    else
	    {
	        okButton.setText(context.getString(R.string.etext_complete) + "(0/" + maxCount + ")");
	        previewButton.setClickable(false);
	        okButton.setTextColor(Color.parseColor("#E1E0DE"));
	        previewButton.setTextColor(Color.parseColor("#E1E0DE"));
	    }
	}
	
	public void setColumns(int columnCount)
	{
		imageGrid.setNumColumns(columnCount);
	}
	
	public void setSelectedImages(ArrayList images)
	{
		// The caller's list is kept as it is for cancel and getResult, while selectedImages
		// receives a copy of its contents; null leaves the selection empty.
		selectedBackup = images;
		
		selectedImages.clear();
		if (images != null)
		{
			selectedImages.addAll(images);
		}

		imageGrid.setSelectedImageList(this.selectedImages);
		updateButtons();
	}
	
	@Override
	public void cancel()
	{
		// Restores the selection given to setSelectedImages, so changes made while the dialog was
		// open are dropped.
		selectedImages.clear();
		
		if (selectedBackup != null)
		{
			selectedImages.addAll(selectedBackup);
		}
		
		cancelled = true;
		super.cancel();
	}
	
	public ArrayList getResult()
	{
		// After a cancel this returns the caller's own backup list, which is null if none was
		// given. Otherwise it returns a new list, so later edits in the dialog do not change the
		// result.
		if (cancelled)
		{
			return selectedBackup;
		}
		else
		{
			ArrayList result = new ArrayList();
			result.addAll(selectedImages);
			
			return result;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

	}
	
	@Override
	public void show()
	{
		cancelled = false;
		super.show();
	}
}
