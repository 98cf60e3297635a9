/*
 * Runs the screen for writing a new post: a text editor capped at 500 characters, three hidden
 * image slots followed by an add button, and a send button that opens a post-type picker. initView
 * inflates the layout, sizes the image row for tablet or phone, wires listeners and restores text
 * and images from a saved draft. Pressing send checks the rate limit and the text, then shows the
 * picker, whose callback (SendClickListener) sends the post, uploading images first when there are
 * any. OnMessageReceived fills the picker from message 47 and handles the send result in message
 * 12. On detach the upload is cancelled and a draft is saved if none is stored. The
 * package-visible fields are the state shared with those listener classes.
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

import com.netease.eplay.content.PostContent;
import com.netease.eplay.content.PostDraft;
import com.netease.eplay.util.ScreenSizes;
import com.netease.eplay.view.AddImageBtn;

import java.util.ArrayList;

public class NewPostView2 extends StatefulFrameLayout implements View.OnClickListener {

	private EditText contentEditText;
	TextView remainCountText;
	/**
	 * Stays 0 until initView sets it to 500, the same limit as the editor's LengthFilter; the
	 * remaining-count label starts at this value.
	 */
	int maxContentLength = 0;

	/**
	 * Types offered by typePicker. Null means none are known yet; message 47 can replace the list.
	 */
	private ArrayList contentTypes;
	private PostTypePicker typePicker;

	private LinearLayout buttonLayout;
	AddImageBtn[] imageButtons;
	AddImageBtn addImageButton;
	private Button sendButton;

	private TextView imageCountText;

	/**
	 * Number of image slots in use. initView keeps it between 0 and 3, and updateImageCountText
	 * reports anything outside that range as an error.
	 */
	int imageCount;

	/**
	 * Images picked for the post; entries restored from a draft are cast to Uri to show them.
	 */
	ArrayList photos;

	ImageSelectDialog imageSelectDialog;

	ImageUploader imageUploader;

	String contentText;

	/**
	 * Built by SendClickListener just before the request goes out and read back when the result
	 * arrives as message 12.
	 */
	PostContent postContent;

	/**
	 * Created only on tablets; on phones it stays null and is never registered.
	 */
	private KeyboardListener keyboardListener;

	public NewPostView2(Context context, ActivityHost listener,
			ArrayList contentTypes) {
		super(context);

		this.listener = listener;
		this.contentTypes = contentTypes;

		initView(context);
	}

	@SuppressLint("InflateParams")
	private void initView(Context context) {
		// Passing this as the root attaches the inflated layout to this view, so the lookups below
		// find its children.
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

		// The three slots are added before the add button, so the add button always comes last in
		// buttonLayout.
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

		// Must run after the buttons exist, because layoutImageButtons calls setLimit on each of
		// them.
		layoutImageButtons(com.netease.eplay.util.DeviceUtil.isTablet(context));
		
		if(com.netease.eplay.util.DeviceUtil.isTablet(context)) {
			keyboardListener = new NewPostView2KeyboardListener(this);
		}

		for (int i = 0; i < imageButtons.length; i++) {
			imageButtons[i].setOnDelBtnClickListener(new PostDelImageClickListener(this, i));
		}

		addImageButton.setOnImageClickListener(new PostAddImageClickListener(this));

		sendButton.setOnClickListener(this);

		// Keep this 500 in step with maxContentLength below; the two are set separately.
		contentEditText
				.setFilters(new InputFilter[] { new InputFilter.LengthFilter(500) });
		contentEditText.addTextChangedListener(new PostTextWatcher(this));

		// The dialog allows 3 images; tablets show 5 columns instead of the default.
		imageSelectDialog = new ImageSelectDialog(getContext(),
				R.style.dialog_image_preview, 3);
		imageSelectDialog.setOnDismissListener(new PostPreviewDismissListener(
				this));

		if(com.netease.eplay.util.DeviceUtil.isTablet(getContext())) {
			imageSelectDialog.setColumns(5);
		}
		typePicker = new PostTypePicker(context);
		typePicker.setCallback(new SendClickListener(this));
		
		// With no types passed in, a request is sent and the picker stays empty until message 47
		// brings a list.
		if (contentTypes == null) {
			sendMessage(new EmptyContentRequest());
		} else {
			typePicker.setItems(contentTypes);
		}

		maxContentLength = 500;
		remainCountText.setText(String.valueOf(maxContentLength));

		// A draft puts its text in the editor with the cursor at the end and refills the image
		// slots.
		PostDraft draft = PostDraftStore.loadDraft();

		if (draft != null) {
			contentText = draft.text;
			if (contentText != null && contentText.length() != 0) {
				contentEditText.setText(contentText);
				contentEditText.setSelection(contentText.length());
			}

			// draft.images must be non-null and hold Uri entries, or size() and the cast below
			// fail.
			photos = draft.images;
			// Only the first three draft images are shown. For example, a draft with 5 images
			// fills all three slots and sets imageCount to 3, while photos still holds all 5.
			imageCount = photos.size() > 3 ? 3 : photos.size();

			for (int i = 0; i < imageCount; i++) {
				imageButtons[i].setImage(((Uri)photos.get(i)).toString());
			}

			// With every slot full, the add button is hidden.
			if (imageCount == 3) {
				addImageButton.setVisibility(View.GONE);
			}
		} else {
			contentText = null;
			photos = new ArrayList();
			imageCount = 0;
		}

		// Runs after imageCount has its final value for either branch.
		updateImageCountText();

		sendButton.setText(R.string.etext_send_post_send);
	}

	/**
	 * On tablets, the height left after padding and the fixed rows is split between the editor and
	 * the image row. On phones, the card width is split into three equal image widths.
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

			// The editor gets 43% and the images get the rest. For example, contentViewHeight 1000
			// gives heightForText 430 and heightForImage 570.
			int heightForText = Math.round(0.43f * contentViewHeight);
			int heightForImage = contentViewHeight - heightForText;

			contentEditText.getLayoutParams().height = heightForText;

			int rightMargin = com.netease.eplay.util.ResUtil
					.getDimensionPixelSize(R.dimen.edimen_new_post_reply_add_image_marginRight);

			for (int i = 0; i < 3; i++) {
				// Width -1 with a fixed height; on tablets the add button gets the same limit as
				// the slots.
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
			// Worked example: a card 720 wide, with padding of 20 on each side and a margin of 10,
			// gives (720-20-20-20)/3 = 220 per button.
			int imageButtonWidth = (layoutWidth - leftWidth - rightWidth - 2
					* margin)
					/ 3;

			for (int i = 0; i < 3; i++) {
				// The last slot gets no right margin, so the two margins counted above are the
				// only gaps in the row.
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
			// Half of the space outside the card is subtracted, along with the title, the keyboard
			// offset and the top padding. For example, screen 1600, card 1200, title 100, offset
			// 600 and padding 20 give layoutHeight 680, contentHeight 340 and buttonHeight 336.
			int screenHeight = ScreenSizes.getScreenSize().getHeight();
			int windowEmptyHeight = screenHeight
					- ScreenSizes.getCardSize().getHeight();
			int hiddenHeight = (windowEmptyHeight / 2);
			int layoutHeight = screenHeight - hiddenHeight
					- ScreenSizes.getTitleSize().getHeight() - offset
					- com.netease.eplay.util.ResUtil
							.getDimensionPixelSize(R.dimen.edimen_new_post_reply_layout_paddingTop);

			int contentHeight = layoutHeight / 2;
			int buttonHeight = layoutHeight - contentHeight - 4;

			// The old height and margins are kept in view tags so the hide branch can put them
			// back. A tag that is not an Integer is skipped, which leaves the current values in
			// place.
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
			// While typing, the button row sits directly under the editor; the hide branch anchors
			// it below R.id.view1 again.
			buttonLayoutParams.addRule(RelativeLayout.BELOW,
					contentEditText.getId());

			RelativeLayout.LayoutParams sendButtonLayoutParams = (RelativeLayout.LayoutParams) sendButton
					.getLayoutParams();
			sendButton.setTag(sendButtonLayoutParams.topMargin);
			// Uses the send button's current measured height, which is 0 if the button has not
			// been laid out yet.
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

	final String getViewContent() {
		// The text is trimmed, so onClick treats whitespace-only input as empty.
		return contentEditText.getText().toString().trim();
	}

	final void updateImageCountText() {
		String strImageCount;
		// Chooses one of five messages. For example, imageCount 1 formats the partial text with 1
		// used and 2 remaining, 3 gives the full text, and values above 3 fall through to the
		// exceeding text.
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
					.format(getText(
							R.string.etext_send_post_or_reply_image_select_partial),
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
		// A null type list leaves the current list and the picker unchanged.
		case 47:
			ImageListMessage imageListMessage = (ImageListMessage) message;
			ArrayList types = imageListMessage.types;

			if (types != null) {
				contentTypes = types;
				typePicker.setItems(contentTypes);
			}
			break;
		case 12:
			SendPostResultMessage postResult = (SendPostResultMessage) message;
			// A non-zero result code gets no handling here beyond the superclass.
			if(postResult.resultCode == 0) {
				if(postContent != null) {
					postContent.finish();
					// The post is stamped with its new id, and its last reply time is set to its
					// creation time before the draft is cleared and the post is recorded.
					postContent.lastReplyTime = postContent.createTime;
					postContent.id = postResult.postId;
					
					PostDraftStore.clear();
					PostDraftStore.recordPost(postContent);
					
					showToastRes(R.string.etoast_send_post_success);
					
					// The data is reloaded when the current page is a TitleActionPage; otherwise
					// the manager is asked to show page 2.
					if(PageManager.getCurrentView() instanceof TitleActionPage) {
						loadData();
					} else {
						EPlayManager.getInstance().showPage(2);
					}
				} else {
					showToastRes(R.string.etoast_send_post_failed);
				}
			}
			break;
		}
	}

	@Override
	protected void onAttachedToWindow() {
		// Registered before super on tablets and removed in onDetachedFromWindow.
		if(com.netease.eplay.util.DeviceUtil.isTablet(getContext())) {
			EPlayManager.getInstance().addKeyboardListener(keyboardListener);
		}
		
		String title = getText(R.string.etext_title_send_post);
		listener.setTitle(22, title);

		super.onAttachedToWindow();
	}

	@SuppressLint({ "NewApi", "InlinedApi", "RtlHardcoded" })
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.buttonSend) {
			// The rate check comes first, so a send that is too fast shows its message even when
			// the text is also invalid.
			if(!PostDraftStore.canSendNow()) {
				showToastRes(R.string.etoast_send_post_send_too_fast);
				return;
			}
			
			String content = getViewContent();
			// The text rules apply only without photos. With at least one image, any text, even
			// empty, passes.
			if (photos.size() == 0) {
				if (content.length() == 0) {
					showToastRes(R.string.etoast_send_post_no_content);
					return;
				}

				// For example, "abc" is rejected and "abcd" passes.
				if (content.length() < 4) {
					showToastRes(R.string.etoast_send_post_or_reply_insufficient_content);
					return;
				}
			}

			hideKeyboard();
			
			// Null and empty type lists show different messages, but both ask for the types again
			// instead of opening the picker.
			if (contentTypes == null) {
				showToastRes(R.string.etoast_send_post_null_type);
				sendMessage(new EmptyContentRequest());
			} else if (contentTypes.isEmpty()) {
				showToastRes(R.string.etoast_send_post_empty_type);
				sendMessage(new EmptyContentRequest());
			} else {
				typePicker.showAsDropDown(sendButton);
			}
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		if(com.netease.eplay.util.DeviceUtil.isTablet(getContext())) {
			EPlayManager.getInstance().removeKeyboardListener(keyboardListener);
		}
		
		// Cancels any upload still running so its callback does not act on a detached view.
		if (imageUploader != null) {
			imageUploader.cancel();
		}

		// A draft of the current images and trimmed text is saved only when the store does not
		// already hold one.
		if (!PostDraftStore.hasDraft()) {
			PostDraftStore.saveDraft(new PostDraft(photos, getViewContent()));
		}

		super.onDetachedFromWindow();
	}

}
