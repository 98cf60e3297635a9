/*
 * Runs the screen for replying to the topic topicId at floor floorNum, using the same layout as a
 * new post but with a 200-character limit and no type picker. initView builds the editor, three
 * hidden image slots and an add button, sizes them for tablet or phone, and restores a draft only
 * when it belongs to this topic. Pressing send checks the rate limit and text, then sends a
 * SendReplyRequest at once, or first uploads the photos and sends it from the upload callback.
 * Message 14 carries the result, which on success is recorded with its id and floor. On detach the
 * upload is cancelled and a draft tied to topicId is saved unless the store reports a new reply.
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

import com.netease.eplay.content.ReplyContent;
import com.netease.eplay.content.ReplyDraft;
import com.netease.eplay.util.ScreenSizes;
import com.netease.eplay.view.AddImageBtn;

import java.util.ArrayList;

public class NewReplyView extends StatefulFrameLayout implements View.OnClickListener {

	private EditText contentEditText;
	TextView remainCountText;
	/**
	 * Stays 0 until initView sets it to 200, the same limit as the editor's LengthFilter.
	 */
	int maxContentLength = 0;

	/**
	 * Both go into every SendReplyRequest, and topicId also keys the saved draft.
	 */
	long topicId;
	int floorNum;

	private LinearLayout buttonLayout;
	AddImageBtn[] imageButtons;
	AddImageBtn addImageButton;
	private Button sendButton;

	private TextView imageCountText;

	/**
	 * Stays at its default 0 when there is no draft for this topic.
	 */
	int imageCount;

	ArrayList photos;

	ImageSelectDialog imageSelectDialog;

	/**
	 * Created on the first send that has photos and reused for later sends; cancelled on detach.
	 */
	private ImageUploader imageUploader;

	String contentText;

	/**
	 * Assigned before every SendReplyRequest this view sends, then finished and recorded when
	 * message 14 reports success.
	 */
	ReplyContent replyContent;
	
	private KeyboardListener keyboardListener;

	public NewReplyView(Context context, ActivityHost listener, long topicId,
			int floorNum) {
		super(context);

		this.listener = listener;

		this.topicId = topicId;
		this.floorNum = floorNum;

		initView(context);
	}

	@SuppressLint("InflateParams")
	private void initView(Context context) {
		// Inflated into this view, so the lookups below resolve against the attached layout.
		View mainView = LayoutInflater.from(context).inflate(
				R.layout.eplay_l_new_post_reply, this);

		remainCountText = (TextView) mainView
				.findViewById(R.id.textRemainCount);
		imageCountText = (TextView) mainView
				.findViewById(R.id.imageCountTextView);
		contentEditText = (EditText) mainView
				.findViewById(R.id.textContent);
		sendButton = (Button) mainView
				.findViewById(R.id.buttonSend);

		// Slots are added before the add button so the add button stays last in the row.
		imageButtons = new AddImageBtn[3];
		buttonLayout = (LinearLayout) mainView
				.findViewById(R.id.btnLayout);
		
		for (int i = 0; i < 3; i++) {
			imageButtons[i] = new AddImageBtn(context, false);
			imageButtons[i].setVisibility(View.GONE);
			buttonLayout.addView(imageButtons[i]);
		}
		
		addImageButton = new AddImageBtn(context, true);
		buttonLayout.addView(addImageButton);

		// Has to follow the addView calls because it sets limits on the buttons it finds in
		// imageButtons.
		layoutImageButtons(com.netease.eplay.util.DeviceUtil.isTablet(context));

		if (com.netease.eplay.util.DeviceUtil.isTablet(context)) {
			keyboardListener = new NewReplyKeyboardListener(this);
		}

		for (int i = 0; i < imageButtons.length; i++) {
			imageButtons[i].setOnDelBtnClickListener(new ReplyDelImageClickListener(this, i));
		}

		addImageButton.setOnImageClickListener(new ReplyAddImageClickListener(this));

		sendButton.setOnClickListener(this);

		// This 200 must match maxContentLength below; nothing ties the two together.
		contentEditText
				.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
						200) });
		contentEditText.addTextChangedListener(new ReplyTextWatcher(this));

		// At most 3 images in the dialog; tablets show 5 columns.
		imageSelectDialog = new ImageSelectDialog(getContext(),
				R.style.dialog_image_preview, 3);
		imageSelectDialog.setOnDismissListener(new ReplyPreviewDismissListener(this));

		if (com.netease.eplay.util.DeviceUtil.isTablet(getContext())) {
			imageSelectDialog.setColumns(5);
		}

		maxContentLength = 200;
		remainCountText.setText(String.valueOf(maxContentLength));

		ReplyDraft draft = ReplyDraftStore.load();
		if(draft != null) {
			// A draft for another topic is ignored here, and the view starts empty.
			if(draft.topicId == topicId) {
				contentText = draft.replyContent;
				if(contentText != null && contentText.length() != 0) {
					contentEditText.setText(contentText);
					contentEditText.setSelection(contentText.length());
				}
				
				photos = draft.photos;
				// Shows at most three images. For example, 4 draft photos fill every slot, set
				// imageCount to 3 and hide the add button, while photos keeps all 4.
				imageCount = photos.size() > 3 ? 3 : photos.size();

				for (int i = 0; i < imageCount; i++) {
					imageButtons[i].setImage(((Uri)photos.get(i)).toString());
				}

				if (imageCount == 3) {
					addImageButton.setVisibility(View.GONE);
				}
			} else {
				contentText = null;
				photos = new ArrayList();
			}
		} else {
			contentText = null;
			photos = new ArrayList();
		}
		
		// Called once imageCount is settled for every branch above.
		updateImageCountText();

		sendButton.setText(R.string.etext_send_reply_send);
	}

	/**
	 * Tablets give the editor 43% of the height left after padding and the fixed rows, and the
	 * image row gets the rest. Phones share the card width among three buttons.
	 */
	private void layoutImageButtons(boolean isTablet) {
		if (isTablet) {
			int contentViewHeight = ScreenSizes.getBodySize().getHeight()
					- com.netease.eplay.util.ResUtil
							.getDimensionPixelSize(R.dimen.edimen_new_post_reply_layout_paddingTop)
					- com.netease.eplay.util.ResUtil
							.getDimensionPixelSize(R.dimen.edimen_new_post_reply_layout_paddingBottom)
					- com.netease.eplay.util.ResUtil
							.getDimensionPixelSize(R.dimen.edimen_new_post_reply_btn_marginTop)
					- com.netease.eplay.util.ResUtil
							.getDimensionPixelSize(R.dimen.edimen_new_post_reply_btn_height)
					- com.netease.eplay.util.ResUtil
							.getDimensionPixelSize(R.dimen.edimen_new_post_reply_divider_marginTop)
					- com.netease.eplay.util.ResUtil
							.getDimensionPixelSize(R.dimen.edimen_new_post_reply_divider_height)
					- com.netease.eplay.util.ResUtil
							.getDimensionPixelSize(R.dimen.edimen_new_post_reply_bottom_layout_marginTop)
					- com.netease.eplay.util.ResUtil
							.getDimensionPixelSize(R.dimen.edimen_new_post_reply_image_count_text_marginTop)
					- com.netease.eplay.util.ResUtil
							.getDimensionPixelSize(R.dimen.edimen_new_post_reply_image_count_text_reservedHeight);

			// For example, contentViewHeight 800 gives heightForText 344 and heightForImage 456.
			int heightForText = Math.round(0.43f * contentViewHeight);
			int heightForImage = contentViewHeight - heightForText;

			contentEditText.getLayoutParams().height = heightForText;

			int rightMargin = com.netease.eplay.util.ResUtil
					.getDimensionPixelSize(R.dimen.edimen_new_post_reply_add_image_marginRight);
			for (int i = 0; i < 3; i++) {
				imageButtons[i].setLimit(-1, heightForImage, rightMargin);
			}

			addImageButton.setLimit(-1, heightForImage, rightMargin);
		} else {
			int layoutWidth = ScreenSizes.getCardSize().getWidth();
			int leftWidth = com.netease.eplay.util.ResUtil
					.getDimensionPixelSize(R.dimen.edimen_new_post_reply_bottom_layout_paddingLeft);
			int rightWidth = com.netease.eplay.util.ResUtil
					.getDimensionPixelSize(R.dimen.edimen_new_post_reply_bottom_layout_paddingRight);
			int margin = com.netease.eplay.util.ResUtil
					.getDimensionPixelSize(R.dimen.edimen_new_post_reply_add_image_marginRight);
			// For example, a width of 600 with 15 padding on each side and a margin of 12 gives
			// (600-15-15-24)/3 = 182.
			int imageButtonWidth = (layoutWidth - leftWidth - rightWidth - 2
					* margin)
					/ 3;

			for (int i = 0; i < 3; i++) {
				// The third slot has no right margin, matching the two gaps subtracted above.
				if (i == 2) {
					imageButtons[i].setLimit(imageButtonWidth, -1, 0);
				} else {
					imageButtons[i].setLimit(imageButtonWidth, -1, margin);
				}
			}
		}
	}

	// Shrinks the editor and image buttons while the keyboard is shown and restores them when it hides.
	void relayoutForInput(boolean keyboardShowing, int offset) {
		if (keyboardShowing) {
			// For example, screen 1280, card 960, title 80, offset 500 and padding 20 give
			// hiddenHeight 160 and layoutHeight 520, so the editor gets 260 and the buttons 256.
			int screenHeight = ScreenSizes.getScreenSize().getHeight();
			int windowEmptyHeight = screenHeight
					- ScreenSizes.getCardSize().getHeight();
			int hiddenHeight = (windowEmptyHeight / 2);
			int layoutHeight = screenHeight
					- hiddenHeight
					- ScreenSizes.getTitleSize().getHeight()
					- offset
					- com.netease.eplay.util.ResUtil
							.getDimensionPixelSize(R.dimen.edimen_new_post_reply_layout_paddingTop);

			int contentHeight = layoutHeight / 2;
			int buttonHeight = layoutHeight - contentHeight - 4;

			// The earlier height and margins are saved in tags for the hide branch, which restores
			// only tags holding an Integer.
			contentEditText.setTag(contentEditText.getLayoutParams().height);
			contentEditText.getLayoutParams().height = contentHeight;

			for (int i = 0; i < 3; i++) {
				imageButtons[i].resize(buttonHeight, buttonHeight);
			}

			addImageButton.resize(buttonHeight, buttonHeight);
			
			RelativeLayout.LayoutParams buttonLayoutParams = (RelativeLayout.LayoutParams) buttonLayout
					.getLayoutParams();
			buttonLayout.setTag(buttonLayoutParams.topMargin);
			buttonLayoutParams.topMargin = 2;
			// The button row moves directly under the editor; hiding the keyboard anchors it below
			// R.id.view1 again.
			buttonLayoutParams.addRule(RelativeLayout.BELOW,
					contentEditText.getId());

			RelativeLayout.LayoutParams sendButtonLayoutParams = (RelativeLayout.LayoutParams) sendButton
					.getLayoutParams();
			sendButton.setTag(sendButtonLayoutParams.topMargin);
			// Depends on the send button's measured height, which is 0 before its first layout.
			sendButtonLayoutParams.topMargin = buttonHeight
					- sendButton.getHeight();
		} else {
			Object contentHeight = contentEditText.getTag();
			if (contentHeight instanceof Integer) {
				contentEditText.getLayoutParams().height = (Integer) contentHeight;
			}

			for (int i = 0; i < 3; i++) {
				imageButtons[i].restore();
			}
			
			addImageButton.restore();

			RelativeLayout.LayoutParams buttonLayoutParams = (RelativeLayout.LayoutParams) buttonLayout
					.getLayoutParams();
			Object buttonLayoutTopMargin = buttonLayout.getTag();
			if (buttonLayoutTopMargin instanceof Integer) {
				buttonLayoutParams.topMargin = (Integer) buttonLayoutTopMargin;
			}
			buttonLayoutParams.addRule(RelativeLayout.BELOW,
					R.id.view1);

			RelativeLayout.LayoutParams sendButtonLayoutParams = (RelativeLayout.LayoutParams) sendButton
					.getLayoutParams();

			Object sendButtonTopMargin = sendButton.getTag();
			if (sendButtonTopMargin instanceof Integer) {
				sendButtonLayoutParams.topMargin = (Integer) sendButtonTopMargin;
			}
		}
	}

	private String getViewContent() {
		// Trimmed text, so a reply of only spaces counts as empty.
		return contentEditText.getText().toString().trim();
	}

	final void updateImageCountText() {
		String strImageCount;
		// Picks among five texts. For example, 2 images give the partial text with 2 used and 1
		// remaining, 0 gives the none text, and counts above 3 give the exceeding text.
		if (imageCount < 0) {
			strImageCount = getText(R.string.etext_send_post_or_reply_image_select_count_error);
		} else if (imageCount == 0) {
			strImageCount = String.format(
					getText(R.string.etext_send_post_or_reply_image_select_none), 3);
		} else if (imageCount == 3) {
			strImageCount = String.format(
					getText(R.string.etext_send_post_or_reply_image_select_all), 3);
		} else if (imageCount > 0 && imageCount < 3) {
			int remain = 3 - imageCount;
			strImageCount = String
					.format(getText(R.string.etext_send_post_or_reply_image_select_partial),
							imageCount, remain);
		} else {
			strImageCount = getText(R.string.etext_send_post_or_reply_image_select_exceeding);
		}

		imageCountText.setText(strImageCount);
	}

	@Override
	public void OnMessageReceived(int messageId, IncomingMessage message) {
		super.OnMessageReceived(messageId, message);

		switch (messageId) {
		case 14:
			ReplyResultMessage replyResultMessage = (ReplyResultMessage) message;
			
			// Only result code 0 is handled; other codes get no handling beyond the superclass.
			if(replyResultMessage.resultCode == 0) {
				replyContent.finish();
				replyContent.id = replyResultMessage.replyId;
				replyContent.floor = replyResultMessage.floor;
				ReplyDraftStore.record(replyContent);
				
				showToastRes(R.string.etoast_send_reply_success);
				
				// Reloads the data after a successful reply.
				loadData();
			}
			break;
		}
	}

	@Override
	protected void onAttachedToWindow() {
		// On tablets the listener is added before super and removed on detach.
		if (com.netease.eplay.util.DeviceUtil.isTablet(getContext())) {
			EPlayManager.getInstance().addKeyboardListener(keyboardListener);
		}

		String title = com.netease.eplay.util.ResUtil.getString(R.string.etext_title_send_reply);
		// Title id 23 with the text read through ResUtil.
		listener.setTitle(23, title);

		super.onAttachedToWindow();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.buttonSend) {
			// The rate limit is checked before the content.
			if (!ReplyDraftStore.canSend()) {
				showToastRes(R.string.etoast_send_reply_send_too_fast);
				return;
			}

			// Stored in the field so the upload callback reads the same text later.
			contentText = getViewContent();
			// The length rules apply only when no photo is attached. For example, "hey" fails with
			// no photos but is accepted with one image.
			if (photos.size() == 0) {
				if (contentText == null || contentText.length() == 0) {
					showToastRes(R.string.etoast_send_reply_no_content);
					return;
				}

				if (contentText.length() < 4) {
					showToastRes(R.string.etoast_send_post_or_reply_insufficient_content);
					return;
				}
			}

			hideKeyboard();
			// The sending view stays up until the result arrives or, on upload failure,
			// clearStateViews removes it.
			showSendingView();
			if (photos.size() == 0) {
				replyContent = new ReplyContent(contentText, null, topicId);
				sendMessage(new SendReplyRequest(topicId, floorNum, contentText,
						null));
			} else {
				// The callback is bound once; later sends reuse this uploader and read the current
				// contentText field when they succeed.
				if (imageUploader == null) {
					imageUploader = new ImageUploader(getContext(),
							new UploadCallback() {
								@Override
								public void onError(UploadError error) {
									showError(
											error,
											getText(R.string.etoast_upload_image_failed));
									clearStateViews();
								}

								@Override
								public void onSuccess(ArrayList images) {
									replyContent = new ReplyContent(
											contentText, images, topicId);
									sendMessage(new SendReplyRequest(topicId,
											floorNum, contentText, images));
								}
							});
				}

				imageUploader.upload(photos);
			}

		}
	}

	@Override
	protected void onDetachedFromWindow() {
		if (com.netease.eplay.util.DeviceUtil.isTablet(getContext())) {
			EPlayManager.getInstance().removeKeyboardListener(
					keyboardListener);
		}

		// Stops any running upload so its callback does not send from a detached view.
		if (imageUploader != null) {
			imageUploader.cancel();
		}

		// Saves photos and trimmed text under topicId unless the store reports a new reply.
		if (!ReplyDraftStore.hasNewReply()) {
			ReplyDraftStore.save(new ReplyDraft(topicId, photos, getViewContent()));
		}

		super.onDetachedFromWindow();
	}
}
