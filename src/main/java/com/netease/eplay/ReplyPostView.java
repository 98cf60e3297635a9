/*
 * Edits and sends a reply to one post, with up to three images. initViews builds the editor, three
 * hidden image slots and an add button, sizes them for tablet or phone, and restores a saved draft
 * only when it belongs to this post id. onClick checks the send rate and the text length, then
 * either sends the text at once or uploads the images first. A success response (502) completes
 * pendingReply, records it and reloads. Detaching cancels any upload and saves a draft unless a
 * new reply is waiting.
 */
package com.netease.eplay;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.eplay.content.GlobalReplyContent;
import com.netease.eplay.content.ReplyDraft;
import com.netease.eplay.util.DeviceUtil;
import com.netease.eplay.util.ResUtil;
import com.netease.eplay.util.ScreenSizes;
import com.netease.eplay.view.AddImageBtn;

import java.util.ArrayList;

public class ReplyPostView extends StatefulFrameLayout implements View.OnClickListener {
	
	/**
	 * Set to 200 in initViews, the same limit as the editor's length filter, so the remaining
	 * count starts at 200.
	 */
	int textLimit = 0;
	/**
	 * Created here only for a text-only send. The 502 success branch fills it in and expects it to
	 * be non-null.
	 */
	GlobalReplyContent pendingReply;
	
	long postId;
	/**
	 * Passed unchanged into SendReplyRequest.
	 */
	int floorCount;
	
	private LinearLayout buttonLayout;
	private Button sendButton;
	private EditText contentEdit;
	TextView remainCountView;
	
	ImageSelectDialog imageSelectDialog;
	/**
	 * Three fixed slots; the first imageCount of them show images.
	 */
	AddImageBtn[] imageButtons;
	/**
	 * Capped at 3 when a draft is restored. updateImageCountText also has texts for values below 0
	 * and above 3.
	 */
	int imageCount;
	/**
	 * Either a new empty list or the draft's own photos list.
	 */
	ArrayList imageUris;
	String replyText;
	private TextView imageCountView;
	private ImageUploader uploader;
	private KeyboardListener keyboardListener;
	
	AddImageBtn addImageButton;

	public ReplyPostView(Context context, ActivityHost listener, long postId, 
			int floorCount) {
		super(context);
		this.listener = listener;
		this.postId = postId;
		this.floorCount = floorCount;
		
		initViews(context);
	}
	
	/**
	 * Must run from the constructor, because every view field is filled only here.
	 */
	@SuppressLint("InflateParams") 
	private void initViews(Context context) {
		final View view = LayoutInflater.from(context).inflate(
				R.layout.eplay_l_new_post_reply, this);
		this.remainCountView = (TextView) view.findViewById(R.id.textRemainCount);
		this.imageCountView = (TextView) view.findViewById(R.id.imageCountTextView);
		this.contentEdit = (EditText) view.findViewById(R.id.textContent);
		this.sendButton = (Button) view.findViewById(R.id.buttonSend);
		// The image slots start hidden and are added before the add button, so the add button ends
		// the row.
		this.imageButtons = new AddImageBtn[3];
		buttonLayout = (LinearLayout) view.findViewById(R.id.btnLayout);
		for (int idx = 0; idx < this.imageButtons.length; ++idx) {
			this.imageButtons[idx] = new AddImageBtn(context, false);
			this.imageButtons[idx].setVisibility(View.GONE);
			buttonLayout.addView(this.imageButtons[idx]);
		}
		addImageButton = new AddImageBtn(context, true);
		buttonLayout.addView(addImageButton);
		applyLayout(DeviceUtil.isTablet(context));
		// The keyboard listener is created only on tablets. Attach and detach check the same
		// condition before registering or removing it.
		if (DeviceUtil.isTablet(context)) {
			keyboardListener = new ReplyPostKeyboardListener(this);
		}
		for (int idx = 0; idx < imageButtons.length; idx++) {
			imageButtons[idx].setOnDelBtnClickListener(new ImageDeleteListener(this, idx));
		}
		addImageButton.setOnImageClickListener(new AddImageClickListener(this));
		sendButton.setOnClickListener(this);
		contentEdit.setFilters(new InputFilter[] {new InputFilter.LengthFilter(200)});
		contentEdit.addTextChangedListener(new ReplyTextWatcher(this));
		this.imageSelectDialog = new ImageSelectDialog(
				this.getContext(), R.style.dialog_image_preview, 3);
		this.imageSelectDialog.setOnDismissListener(new ImagePreviewDismissListener(this));
		if (DeviceUtil.isTablet(getContext())) {
			this.imageSelectDialog.setColumns(5);
		}
		this.textLimit = 200;
		this.remainCountView.setText(String.valueOf(this.textLimit));
		final ReplyDraft replyDraft = ReplyDraftStore.load();
		// A draft for another post is ignored, which leaves the editor empty and starts a new
		// image list.
		if (replyDraft == null || replyDraft.topicId != postId) {
			replyText = null;
			imageUris = new ArrayList();
		} else {
			replyText = replyDraft.replyContent;
			if (replyText != null && replyText.length() != 0) {
				this.contentEdit.setText(replyText);
				this.contentEdit.setSelection(replyText.length());
			}
			imageUris = replyDraft.photos;
			// For example, a draft with 5 images shows only the first 3, and the add button hides
			// once all three slots are filled.
			imageCount = imageUris.size() > 3? 3 : imageUris.size();
			for (int idx = 0; idx < imageCount; ++idx) {
				imageButtons[idx].setImage(((Uri) imageUris.get(idx)).toString());
			}
			if (imageCount == 3) {
				addImageButton.setVisibility(View.GONE);
			}
		}
		this.updateImageCountText();
		this.sendButton.setText(R.string.etext_send_reply_send);
	}
	
	// Shrinks the editor and the image buttons to fit above the soft keyboard, or restores them.
	void resizeViews(boolean keyboardShowing, int keyboardHeight) {
		if (keyboardShowing) {
			final int screenHeight = ScreenSizes.getScreenSize().getHeight();
			// For example, a 1000 px screen, an 800 px card, a 80 px title, a 400 px keyboard and
			// 20 px of padding give 1000-100-80-400-20 = 400 px. The editor gets 200 px, and each
			// image gets 400-200-4 = 196 px.
			final int availableHeight = screenHeight-(screenHeight-ScreenSizes.getCardSize().getHeight())/2-
					ScreenSizes.getTitleSize().getHeight()-keyboardHeight-ResUtil.getDimensionPixelSize(R.dimen.edimen_new_post_reply_layout_paddingTop);
			final int halfheight = availableHeight/2;
			final int remainHeight = availableHeight-halfheight-4;
			// The old height goes into the view's tag so the hide branch can restore it; the row
			// and button margins are saved the same way.
			this.contentEdit.setTag(this.contentEdit.getLayoutParams().height);
			this.contentEdit.getLayoutParams().height = halfheight;
			for (int idx = 0; idx < 3; idx++) {
				imageButtons[idx].resize(remainHeight, remainHeight);
			}
			this.addImageButton.resize(remainHeight, remainHeight);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.buttonLayout.getLayoutParams();
			this.buttonLayout.setTag(params.topMargin);
			params.topMargin = 2;
			params.addRule(RelativeLayout.BELOW, contentEdit.getId());
			params = (RelativeLayout.LayoutParams) this.sendButton.getLayoutParams();
			this.sendButton.setTag(params.topMargin);
			// Uses the button's measured height, which is 0 before the first layout.
			params.topMargin = remainHeight-this.sendButton.getHeight();
		} else {
			// Only values saved by an earlier show are restored. A hide with no show before it
			// leaves sizes as they are, though the BELOW rule is still reset.
			Object tag = this.contentEdit.getTag();
			if (tag instanceof Integer) {
				this.contentEdit.getLayoutParams().height = (Integer) tag;
			}
			for (int idx = 0; idx < 3; idx++) {
				this.imageButtons[idx].restore();
			}
			this.addImageButton.restore();
			RelativeLayout.LayoutParams lprms = (RelativeLayout.LayoutParams) buttonLayout.getLayoutParams();
			tag = this.buttonLayout.getTag();
			if (tag instanceof Integer) {
				lprms.topMargin = (Integer) tag;
			}
			// Puts the row back under R.id.view1, undoing the BELOW-editor rule set while the
			// keyboard is up.
			lprms.addRule(RelativeLayout.BELOW, R.id.view1);
			lprms = (RelativeLayout.LayoutParams) sendButton.getLayoutParams();
			tag = this.sendButton.getTag();
			if (tag instanceof Integer) {
				lprms.topMargin = (Integer) tag;
			}
		}
	}
	
	// Sets the size limits of the image buttons for the pad or the phone layout.
	private void applyLayout(boolean isPad) {
		// On a pad, the body height minus every padding, margin and reserved height is split: 43%
		// goes to the editor and the rest to the images. For example, 700 px gives an editor of
		// 301 px and images 399 px high, with the width left free (-1).
		if (isPad) {
			int screenHeight = ScreenSizes.getBodySize().getHeight();
			int paddingTop = ResUtil.getDimensionPixelSize(R.dimen.edimen_new_post_reply_layout_paddingTop);
			int paddingBottom = ResUtil.getDimensionPixelSize(R.dimen.edimen_new_post_reply_layout_paddingBottom);
			int buttonMarginTop = ResUtil.getDimensionPixelSize(R.dimen.edimen_new_post_reply_btn_marginTop);
			int buttonHeight = ResUtil.getDimensionPixelSize(R.dimen.edimen_new_post_reply_btn_height);
			int dividerMarginTop = ResUtil.getDimensionPixelSize(R.dimen.edimen_new_post_reply_divider_marginTop);
			int dividerHeight = ResUtil.getDimensionPixelSize(R.dimen.edimen_new_post_reply_divider_height);
			int bottomMarginTop = ResUtil.getDimensionPixelSize(R.dimen.edimen_new_post_reply_bottom_layout_marginTop);
			int countMarginTop = ResUtil.getDimensionPixelSize(R.dimen.edimen_new_post_reply_image_count_text_marginTop);
			int countReservedHeight = ResUtil.getDimensionPixelSize(R.dimen.edimen_new_post_reply_image_count_text_reservedHeight);
			int height = screenHeight-paddingTop-paddingBottom-buttonMarginTop-buttonHeight-dividerMarginTop
					-dividerHeight-bottomMarginTop-countMarginTop-countReservedHeight;
			int editorHeight = Math.round(height*0.43F);
			int imageHeight = height-editorHeight;
			this.contentEdit.getLayoutParams().height = editorHeight;
			int imgMargin = ResUtil.getDimensionPixelSize(R.dimen.edimen_new_post_reply_add_image_marginRight);
			for (int idx = 0; idx < 3; idx++) {
				this.imageButtons[idx].setLimit(-1, imageHeight, imgMargin);
			}
			addImageButton.setLimit(-1, imageHeight, imgMargin);
		} else {
			// On a phone, three images share the card width less side paddings and two gaps; for
			// example, (720-20-20-2*10)/3 = 220 px. The last image has no right margin, and the
			// add button gets no limit here.
			int cardWidth = ScreenSizes.getCardSize().getWidth();
			int paddingLeft = ResUtil.getDimensionPixelSize(R.dimen.edimen_new_post_reply_bottom_layout_paddingLeft);
			int paddingRight = ResUtil.getDimensionPixelSize(R.dimen.edimen_new_post_reply_bottom_layout_paddingRight);
			int imgMargin = ResUtil.getDimensionPixelSize(R.dimen.edimen_new_post_reply_add_image_marginRight);
			int imgWidth = (cardWidth - paddingLeft - paddingRight - imgMargin*2)/3;
			for (int idx = 0; idx < 3; idx++) {
				if (idx == 2) {
					this.imageButtons[idx].setLimit(imgWidth, -1, 0);
				} else {
					this.imageButtons[idx].setLimit(imgWidth, -1, imgMargin);
				}
			}
		}
	}
	
	/**
	 * The text is trimmed, so whitespace alone counts as empty and is not saved into a draft.
	 */
	private String getViewContent() {
		return this.contentEdit.getText().toString().trim();
	}
	
	/**
	 * Picks the count text: an error below 0, "none" at 0 and "all" at 3. For 1 or 2 it shows the
	 * used and left counts (1 gives 1 and 2 left), and above 3 it shows the exceeding text.
	 */
	final void updateImageCountText() {
		CharSequence seq;
		if (imageCount < 0) {
			seq = getText(R.string.etext_send_post_or_reply_image_select_count_error);
		} else if (imageCount == 0) {
			seq = String.format(getText(R.string.etext_send_post_or_reply_image_select_none), 3);
		} else if (imageCount == 3) {
			seq = String.format(getText(R.string.etext_send_post_or_reply_image_select_all), 3);
		} else if (imageCount > 0 && imageCount < 3) {
			int left = 3-imageCount;
			seq = String.format(getText(R.string.etext_send_post_or_reply_image_select_partial), imageCount, left);
		} else {
			seq = getText(R.string.etext_send_post_or_reply_image_select_exceeding);
		}
		this.imageCountView.setText(seq);
	}
	
	@Override
	public void OnMessageReceived(int messageType, IncomingMessage response) {
		super.OnMessageReceived(messageType, response);
		switch (messageType) {
		case 502:
			ReplyResultMessage submitResponse = (ReplyResultMessage) response;
			// Only result code 0 completes the reply. Other codes show nothing here and leave the
			// view in its sending state as far as this method goes.
			if (submitResponse.resultCode == 0) {
				// The reply takes its server id, floor and author before it is recorded, because
				// the post view places it by id and floor.
				pendingReply.finish();
				pendingReply.id = submitResponse.replyId;
				pendingReply.floor = submitResponse.floor;
				pendingReply.authorId = submitResponse.authorId;
				pendingReply.authorName = submitResponse.authorName;
				pendingReply.authorAvatar = submitResponse.authorAvatar;
				ReplyDraftStore.record(pendingReply);
				showToastRes(R.string.etoast_send_reply_success);
				this.loadData();
			}
			break;
		}
	}
	
	@Override
	protected void onAttachedToWindow() {
		if (DeviceUtil.isTablet(this.getContext())) {
			EPlayManager.getInstance().addKeyboardListener(keyboardListener);
		}
		String title = ResUtil.getString(R.string.etext_title_send_reply);
		listener.setTitle(53, title);
		super.onAttachedToWindow();
	}
	
	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.buttonSend) {
			// The rate limit is checked first. With no images, the trimmed text must be non-empty
			// and at least 4 characters, so "ok" is refused; with images, any text, even empty, is
			// allowed.
			if (!ReplyDraftStore.canSend()) {
				showToastRes(R.string.etoast_send_reply_send_too_fast);
			} else {
				this.replyText = this.getViewContent();
				if (this.imageUris.size() == 0) {
					if (this.replyText == null || this.replyText.length() == 0) {
						showToastRes(R.string.etoast_send_reply_no_content);
						return;
					} else if (this.replyText.length() < 4) {
						showToastRes(R.string.etoast_send_post_or_reply_insufficient_content);
						return;
					}
				}
				this.hideKeyboard();
				this.showSendingView();
				// A text-only reply is sent at once. For images, the uploader is created on first
				// use and reused on later sends.
				if (this.imageUris.size() == 0) {
					this.pendingReply = new GlobalReplyContent(this.replyText, null, this.postId);
					sendMessage(new SendReplyRequest(postId, floorCount, this.replyText, null));
				} else {
					if (uploader == null) {
						uploader = new ImageUploader(this.getContext(), 
								new ReplyImageUploaderListener(this));
					}
					uploader.upload(imageUris);
				}
			}
		}
	}
	
	@Override
	protected void onDetachedFromWindow() {
		if (DeviceUtil.isTablet(this.getContext())) {
			EPlayManager.getInstance().removeKeyboardListener(keyboardListener);
		}
		// Cancelling stops an upload from finishing after the view has gone.
		if (this.uploader != null) {
			uploader.cancel();
		}
		// The draft is saved only when no new reply is waiting, so a reply already sent is not
		// stored again; its text is the trimmed content.
		if (!ReplyDraftStore.hasNewReply()) {
			ReplyDraftStore.save(new ReplyDraft(postId, imageUris, getViewContent()));
		}
		super.onDetachedFromWindow();
	}

}
