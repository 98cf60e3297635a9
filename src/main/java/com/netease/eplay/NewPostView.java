/*
 * Builds the new-post screen: a text editor capped at 500 characters, three image slots plus an
 * add button, and a send button that opens a post-type picker. Text and image URIs come from
 * PostDraftStore on creation and are saved back on detach when it reports no draft. The type list
 * comes from the constructor or from a message with id 506. Picking a type hands control to
 * SendPostListener, and a 501 result of 0 fills in and records pendingPost. In landscape a
 * keyboard listener shrinks the layout while the user types.
 */
package com.netease.eplay;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.eplay.content.GlobalPostContent;
import com.netease.eplay.content.PostDraft;
import com.netease.eplay.util.DeviceUtil;
import com.netease.eplay.util.ResUtil;
import com.netease.eplay.util.ScreenSizes;
import com.netease.eplay.view.AddImageBtn;

import java.util.ArrayList;

public class NewPostView extends StatefulFrameLayout implements View.OnClickListener {
	/**
	 * Three fixed preview slots: slot i shows imageUris element i, and unused slots are GONE.
	 */
	AddImageBtn[] imageButtons;
	private PostTypePicker typePicker;
	private TextView imageCountText;
	private EditText contentEdit;
	private LinearLayout imageButtonLayout;
	TextView remainCountText;
	private Button sendButton;
	/**
	 * Set to 500 in initViews to match the editor's LengthFilter, so the remaining-count label
	 * equals textLimit minus the current length.
	 */
	int textLimit = 0;
	private ArrayList typeList;
	ImageUploader uploader;
	AddImageBtn addImageButton;
	ImageSelectDialog imageSelectDialog;
	/**
	 * Kept in step with imageUris; it drives the count label and whether addImageButton is shown.
	 */
	int selectedImageCount;
	/**
	 * Set by SendPostListener or ImageUploadListener just before the post request; a successful
	 * result that finds it null is reported as a failure.
	 */
	GlobalPostContent pendingPost;
	/**
	 * The attached image URIs, shared by the select dialog, the delete handlers, the draft and the
	 * upload.
	 */
	ArrayList imageUris;
	private KeyboardListener keyboardListener;
	/**
	 * Holds the draft text at first, then the trimmed editor content at send time so the upload
	 * callback can reuse it.
	 */
	String savedText;

	public NewPostView(Context context, ActivityHost listener, ArrayList typeList) {
		super(context);

		// listener and typeList must be set before initViews, which reads typeList to decide
		// whether to request types.
		this.listener = listener;
		this.typeList = typeList;

		initViews(context);
	}

	@SuppressLint("InflateParams")
	private void initViews(Context context) {
		// Inflating with this as root attaches the layout, so the returned view is this layout
		// itself.
		View view = LayoutInflater.from(context).inflate(R.layout.eplay_l_new_post_reply, this);

		remainCountText = (TextView) view
				.findViewById(R.id.textRemainCount);
		imageCountText = (TextView) view
				.findViewById(R.id.imageCountTextView);
		contentEdit = (EditText) view.findViewById(R.id.textContent);
		sendButton = (Button) view.findViewById(R.id.buttonSend);
		// The slots are added hidden and before the add button, so the add button always follows
		// the last visible image.
		imageButtons = new AddImageBtn[3];
		imageButtonLayout = (LinearLayout) view
				.findViewById(R.id.btnLayout);
		for (int i = 0; i < imageButtons.length; i++) {
			imageButtons[i] = new AddImageBtn(context, false);
			imageButtons[i].setVisibility(GONE);
			imageButtonLayout.addView(imageButtons[i]);
		}
		addImageButton = new AddImageBtn(context, true);
		imageButtonLayout.addView(addImageButton);
		
		// Sizing needs contentEdit and every button to exist, so it runs after they are created.
		layoutImages(DeviceUtil.isLandscape(context));
		
		if (DeviceUtil.isLandscape(context)) {
			// Only landscape gets a keyboard listener; attach and detach register and remove it
			// under the same check, and in portrait it stays null.
			keyboardListener = new NewPostKeyboardListener(this);
		}

		setListeners();

		imageSelectDialog = new ImageSelectDialog(getContext(),
				R.style.dialog_image_preview, 3);
		// On dismiss the dialog's result replaces imageUris as a whole; slots past the count are
		// hidden, and the add button shows only while fewer than three images are chosen.
		imageSelectDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				ArrayList images = imageSelectDialog.getResult();
				imageUris = images;
				selectedImageCount = images.size();
				updateImageCountText();
				addImageButton.setVisibility(selectedImageCount < 3 ? VISIBLE : GONE);
				for (int i = 0; i < 3; i++) {
					if (i < selectedImageCount) {
						imageButtons[i]
								.setImage(images.get(i).toString());
					} else {
						imageButtons[i]
								.setVisibility(GONE);
					}
				}
			}
		});

		if (DeviceUtil.isLandscape(getContext())) {
			imageSelectDialog.setColumns(5);
		}

		typePicker = new PostTypePicker(context);
		
		typePicker.setCallback(new SendPostListener(this));
		// A null list means the caller had none, so types are requested and set on the picker when
		// message 506 arrives.
		if (typeList == null) {
			sendMessage(new PostTypesRequest());
		} else {
			typePicker.setItems(typeList);
		}

		textLimit = 500;
		remainCountText.setText(String.valueOf(textLimit));
		PostDraft draft = PostDraftStore.loadDraft();
		if (draft != null) {
			savedText = draft.text;
			if (savedText != null && savedText.length() != 0) {
				contentEdit.setText(savedText);
				contentEdit.setSelection(savedText.length());
			}
			imageUris = draft.images;
			// The count is capped at the three slots; for example, a draft with five URIs fills
			// slots 0 to 2.
			selectedImageCount = imageUris.size() > 3 ? 3
					: imageUris.size();
			for (int i = 0; i < selectedImageCount; i++) {
				imageButtons[i].setImage(imageUris.get(i).toString());
			}
			if (selectedImageCount == 3) {
				addImageButton.setVisibility(GONE);
			}
		} else {
			savedText = null;
			// Without a draft the list starts empty rather than null, because the send and delete
			// paths call size() and remove() on it.
			imageUris = new ArrayList();
			selectedImageCount = 0;
		}

		updateImageCountText();
		
		sendButton.setText(R.string.etext_send_post_send);

	}

	/**
	 * In landscape, one row height is found from the body height minus each fixed vertical
	 * padding, margin and reserved height, and then split between the editor and the buttons. In
	 * portrait, the card width is split into three equal button widths.
	 */
	private void layoutImages(boolean landScape) {
		int buttonWidth, buttonHeight, buttonMargin;
		if (landScape) {
			int totalHeight = ScreenSizes.getBodySize().getHeight()
					- ResUtil.getDimension(R.dimen.edimen_new_post_reply_layout_paddingTop)
					- ResUtil.getDimension(R.dimen.edimen_new_post_reply_layout_paddingBottom)
					- ResUtil.getDimension(R.dimen.edimen_new_post_reply_btn_marginTop)
					- ResUtil.getDimension(R.dimen.edimen_new_post_reply_btn_height) 
					- ResUtil.getDimension(R.dimen.edimen_new_post_reply_divider_marginTop)
					- ResUtil.getDimension(R.dimen.edimen_new_post_reply_divider_height)
					- ResUtil.getDimension(R.dimen.edimen_new_post_reply_bottom_layout_marginTop)
					- ResUtil.getDimension(R.dimen.edimen_new_post_reply_image_count_text_marginTop)
					- ResUtil.getDimension(R.dimen.edimen_new_post_reply_image_count_text_reservedHeight);
			// For example, a totalHeight of 300 gives editHeight round(129.0) = 129 and
			// buttonHeight 171.
			int editHeight = Math.round(totalHeight * 0.43f);
			buttonHeight = totalHeight - editHeight;
			contentEdit.getLayoutParams().height = editHeight;
			buttonMargin = ResUtil.getDimension(R.dimen.edimen_new_post_reply_add_image_marginRight);
			for (int i = 0; i < 3; i++) {
				imageButtons[i].setLimit(-1, buttonHeight, buttonMargin);
			}
			addImageButton.setLimit(-1, buttonHeight, buttonMargin);
		} else {
			int screenWidth = ScreenSizes.getCardSize().getWidth();
			int paddingLeft = ResUtil.getDimension(R.dimen.edimen_new_post_reply_bottom_layout_paddingLeft);
			int paddingRight = ResUtil.getDimension(R.dimen.edimen_new_post_reply_bottom_layout_paddingRight);
			buttonMargin = ResUtil.getDimension(R.dimen.edimen_new_post_reply_add_image_marginRight);
			// For example, a width of 720 with paddings of 20 and 20 and a margin of 10 gives
			// (720-40-20)/3 = 220 per button; integer division drops any remainder.
			buttonWidth = (screenWidth - paddingLeft - paddingRight - 
					buttonMargin * 2) / 3;
			for (int i = 0; i < 3; i++) {
				// The last slot gets no right margin, so three widths and two margins fill the
				// row.
				if (i == 2) {
					imageButtons[i].setLimit(buttonWidth, -1,  0);
				} else {
					imageButtons[i].setLimit(buttonWidth, -1, buttonMargin);
				}
			}
		}
	}

	private void setListeners() {
		for (int i = 0; i < imageButtons.length; i++) {
			// A final copy of i that the anonymous listener can capture.
			final int index = i;
			imageButtons[i].setOnDelBtnClickListener(new DelImageListener() {

				@Override
				public void delImage(View v) {
					// Each slot's tag is read as a URI string; a null tag means the slot holds
					// nothing, and the click is ignored.
					Object tag = imageButtons[index].getTag();
					if (tag != null) {
						String s = (String) tag;
						// The match is by Uri equality against the parsed tag string.
						imageUris.remove(android.net.Uri.parse(s));
						selectedImageCount--;
						updateImageCountText();
						// All tags are cleared and the remaining URIs are redrawn from slot 0,
						// which shifts later images left; for example, deleting slot 0 of three
						// moves slots 1 and 2 into 0 and 1 and hides slot 2.
						for (int j = 0; j < 3; j++) {
							imageButtons[j].setTag(null);
						}
						for (int j = 0; j < imageUris.size() && j < 3; j++) {
							imageButtons[j].setImage(imageUris
									.get(j).toString());
						}
						for (int j = imageUris.size(); j < 3; j++) {
							imageButtons[j].setTag(null);
							imageButtons[j].setVisibility(GONE);
						}
						// After any deletion there are fewer than three images, so the add button
						// is shown again.
						if (addImageButton.getVisibility() == GONE) {
							addImageButton.setVisibility(VISIBLE);
						}
					}
				}
			});
		}
		addImageButton.setOnImageClickListener(new AddImageListener() {

			@Override
			public void addImage(View v) {
				// The dialog opens on the current selection, and its result replaces imageUris on
				// dismiss.
				imageSelectDialog.setSelectedImages(imageUris);
				imageSelectDialog.show();
			}
		});

		sendButton.setOnClickListener(this);

		contentEdit
				.setFilters(new InputFilter[] { new InputFilter.LengthFilter(500) });
		contentEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// For example, 120 typed characters show 380 remaining; this counts the untrimmed
				// length, unlike getViewContent.
				int length = s.toString().length();
				remainCountText.setText(String.valueOf(textLimit - length));
			}
		});
	}

	/**
	 * Picks one of five messages by comparing the count with the three-slot maximum; for example,
	 * 1 selected formats the partial message with 1 and 2 left. Negative counts and counts above
	 * three each get their own error string.
	 */
	final void updateImageCountText() {
		String s;
		if (selectedImageCount < 0) {
			s = getText(R.string.etext_send_post_or_reply_image_select_count_error);
		} else if (selectedImageCount == 0) {
			s = String
					.format(getText(R.string.etext_send_post_or_reply_image_select_none),
							3);
		} else if (selectedImageCount == 3) {
			s = String
					.format(getText(R.string.etext_send_post_or_reply_image_select_all),
							3);
		} else if (selectedImageCount > 0
				&& selectedImageCount < 3) {
			int left = 3 - selectedImageCount;
			s = String
					.format(getText(R.string.etext_send_post_or_reply_image_select_partial),
							selectedImageCount, left);
		} else {
			s = getText(R.string.etext_send_post_or_reply_image_select_exceeding);
		}
		imageCountText.setText(s);
	}

	@Override
	public void OnMessageReceived(int messageId, IncomingMessage message) {
		// The superclass handles the message first; only ids 506 and 501 are handled here.
		super.OnMessageReceived(messageId, message);

		switch (messageId) {
		case 506:
			TypeListMessage typeMessage = (TypeListMessage) message;
			// A missing or empty list is ignored, so any earlier typeList stays in use.
			if (typeMessage.types == null || typeMessage.types.size() == 0) {
				return;
			}

			typeList = typeMessage.types;
			
			typePicker.setItems(typeList);
			break;
		case 501:
			PostResultMessage postResult = (PostResultMessage) message;
			// Only result 0 is acted on here; any other result reaches the break without changes.
			if (postResult.result == 0) {
				if (pendingPost != null) {
					pendingPost.finish();
					// A new post has no replies yet, so its last reply time is its creation time;
					// the id and author fields from the result are copied in before recording.
					pendingPost.lastReplyTime = pendingPost.createTime;
					pendingPost.id = postResult.postId;
					pendingPost.authorId = postResult.authorId;
					pendingPost.authorName = postResult.authorName;
					pendingPost.authorAvatar = postResult.authorAvatar;
					pendingPost.authorLevel = postResult.authorLevel;
					PostDraftStore.clear();
					PostDraftStore.recordPost(pendingPost);
					showToastRes(R.string.etoast_send_post_success);

					View currentPage = PageManager.getCurrentView();
					if (currentPage instanceof TitleActionPage
							|| currentPage instanceof GroupPostView) {
						loadData();
					} else {
						EPlayManager.getInstance().showPage(2);
					}

				} else {
					showToastRes(R.string.etoast_send_post_failed);
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onAttachedToWindow() {
		// Registers the landscape keyboard listener created in initViews.
		if (DeviceUtil.isLandscape(getContext())) {
			EPlayManager.getInstance().addKeyboardListener(keyboardListener);
		}
		
		String title = getText(R.string.etext_title_send_post);
		listener.setTitle(52, title);
		super.onAttachedToWindow();
	}

	@Override
	@SuppressLint({ "NewApi", "InlinedApi", "RtlHardcoded" })
	public void onClick(View v) {
		if (v.getId() == R.id.buttonSend) {
			// The checks run in order: rate limit, then text length, then the type list; any
			// failure shows a toast and stops.
			if (!PostDraftStore.canSendNow()) {
				showToastRes(R.string.etoast_send_post_send_too_fast);
				return;
			}
			String content = getViewContent();
			// Text is required only when there are no images: then an empty trimmed text or one
			// under four characters is rejected, so 'abc' fails and 'abcd' passes. With any image,
			// empty text is allowed.
			if (imageUris.size() == 0) {
				if (content.length() == 0) {
					showToastRes(R.string.etoast_send_post_no_content);
					return;
				}
				if (content.length() < 4) {
					showToastRes(R.string.etoast_send_post_or_reply_insufficient_content);
					return;
				}
			}
			hideKeyboard();
			// Without a usable type list the picker cannot open, so a new fetch is requested
			// instead. Picking a type calls SendPostListener.onSend.
			if (typeList == null) {
				showToastRes(R.string.etoast_send_post_null_type);
				sendMessage(new PostTypesRequest());
			} else if (typeList.isEmpty()) {
				showToastRes(R.string.etoast_send_post_empty_type);
				sendMessage(new PostTypesRequest());
			} else {
				typePicker.showAsDropDown(sendButton);
			}
		}
	}

	/**
	 * The text is trimmed, so whitespace-only input counts as empty in the checks and is also what
	 * gets sent and drafted.
	 */
	final String getViewContent() {
		return contentEdit.getText().toString().trim();
	}
	
	// Shrinks the editor and image row while the keyboard is shown; restores the saved sizes when it hides.
	void relayoutForInput(boolean shown, int reservedBottom) {
		if (shown) {
			int screenHeight = ScreenSizes.getScreenSize().getHeight();
			// offset is the height left for the form: the screen height minus half the space
			// outside the card, the title, the reserved bottom and the top padding. For example, a
			// screen of 1080, card 900, title 100, reserved 400 and padding 20 give
			// 1080-90-100-400-20 = 470.
			int offset = screenHeight
					- (screenHeight - ScreenSizes.getCardSize().getHeight()) / 2
					- ScreenSizes.getTitleSize().getHeight() - reservedBottom;
			offset -= ResUtil.getDimension(R.dimen.edimen_new_post_reply_layout_paddingTop);
			// For example, 470 gives editHeight 235 and secondRowHeight 470-235-4 = 231.
			int editHeight = offset / 2;

			int secondRowHeight = offset - editHeight - 4;
			
			// The old sizes are stored in each view's tag for the hidden branch to read back, so
			// shown and hidden calls are expected to alternate.
			contentEdit.setTag(contentEdit.getLayoutParams().height);
			contentEdit.getLayoutParams().height = editHeight;
			
			for (int i = 0; i < imageButtons.length; i++) {
				imageButtons[i].resize(secondRowHeight, secondRowHeight);
			}
			addImageButton.resize(secondRowHeight, secondRowHeight);
			
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)imageButtonLayout.getLayoutParams();
			imageButtonLayout.setTag(params.topMargin);
			params.topMargin = 2;
			// While the keyboard is up, the button row sits directly below the editor; on restore
			// it goes back below R.id.view1.
			params.addRule(RelativeLayout.BELOW, contentEdit.getId());
			
			params = (RelativeLayout.LayoutParams)sendButton.getLayoutParams();
			sendButton.setTag(params.topMargin);
			// Moves the send button down so its bottom lines up with the image row height, using
			// its current laid-out height.
			params.topMargin = secondRowHeight - sendButton.getHeight();
		} else {
			Object cache = contentEdit.getTag();
			// The instanceof checks skip any value that was never stored, for example when hide
			// comes before any show.
			if (cache instanceof Integer) {
				int height = (Integer)cache;
				contentEdit.getLayoutParams().height = height;
			}
			for (int i = 0; i < imageButtons.length; i++) {
				imageButtons[i].restore();
			}
			addImageButton.restore();
			
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)imageButtonLayout.getLayoutParams();
			cache = imageButtonLayout.getTag();
			if (cache instanceof Integer) {
				int topMargin = (Integer)cache;
				params.topMargin = topMargin;
			}
			params.addRule(RelativeLayout.BELOW, R.id.view1);
			
			params = (RelativeLayout.LayoutParams)sendButton.getLayoutParams();
			cache = sendButton.getTag();
			if (cache instanceof Integer) {
				int topMargin = (Integer)cache;
				params.topMargin = topMargin;
			}
		}
	}
	
	@Override
	protected void onDetachedFromWindow() {
		// Teardown removes the keyboard listener, cancels any upload, and saves the text and
		// images as a draft unless PostDraftStore already reports one.
		if (DeviceUtil.isLandscape(getContext())) {
			EPlayManager.getInstance().removeKeyboardListener(keyboardListener);
		}
		if (uploader != null) {
			uploader.cancel();
		}
		if (!PostDraftStore.hasDraft()) {
			PostDraftStore.saveDraft(new PostDraft(imageUris, getViewContent()));
		}
		super.onDetachedFromWindow();
	}
	
}
