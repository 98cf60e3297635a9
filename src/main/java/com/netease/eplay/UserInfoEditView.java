/*
 * Profile editing screen that fills nickname, email, phone, birthday, signature, sex and avatar
 * from stored self info and lets the user change the fields the configuration allows. Row click
 * listeners, the picker and preview dialogs and the keyboard listener call back into this view's
 * package-private fields and methods. A picked image flows through onImagePicked into imageSource
 * and photoTime. The save button copies the field values into editingUser, validates them, and
 * then either uploads the new photo first or sends a modify request directly. A type 11 reply with
 * result 0 applies editingUser to the stored config and reloads.
 */
package com.netease.eplay;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.netease.eplay.content.SelfInfo;
import com.netease.eplay.content.UserInfoChange;
import com.netease.eplay.content.UserSex;
import com.netease.eplay.util.DeviceUtil;
import com.netease.eplay.util.ImageUtil;
import com.netease.eplay.util.ScreenSizes;

public class UserInfoEditView extends StatefulFrameLayout implements View.OnClickListener {
	ImageView photoView;
	EditText nicknameInput;
	EditText emailInput;
	EditText phoneInput;
	private RadioGroup sexGroup;
	ScrollView scrollView;
	private FrameLayout contentFrame;
	private ViewGroup photoLayout, nicknameLayout, birthdayLayout, emailLayout, sexLayout,
			signatureLayout, phoneLayout;
	private View dividerView;
	private SelfInfo selfInfo;
	/**
	 * Photo timestamp in seconds: it starts from the stored profile value, is replaced with the
	 * current time when a small image is accepted directly, and is copied into editingUser on
	 * save.
	 */
	int photoTime;
	/**
	 * Decoder of the last image accepted directly; it is uploaded when a save finds a new photo.
	 */
	ImageSource imageSource;
	/**
	 * Scroll view bottom margin from before the keyboard adjustment; -1 means nothing has been
	 * saved, so hiding the keyboard leaves the margin alone.
	 */
	private int savedBottomMargin = -1;
	private KeyboardListener keyboardListener;
	private ImageUploader photoUploader;
	/**
	 * Pending changes. The object is reused across save attempts, so fields written before a
	 * failed validation stay set until the next save overwrites them.
	 */
	UserInfoChange editingUser;
	/**
	 * The dismiss listeners read this dialog's getResult.
	 */
	ImageSelectDialog imagePicker;
	/**
	 * Created the first time a large image is picked and reused after that.
	 */
	ImagePreviewDialog imagePreviewDialog;
	
	public UserInfoEditView(Context context, ActivityHost host) {
		super(context);
		listener = host;
		editingUser = new UserInfoChange();
		initViews(context);
	}

	@SuppressLint("InflateParams")
	private void initViews(Context context) {
		View view = LayoutInflater.from(context).inflate(R.layout.eplay_l_user_info_edit, this);
		nicknameInput = (EditText) view.findViewById(R.id.userName);
		phoneInput = (EditText) view.findViewById(R.id.userPhoneNumber);
		emailInput = (EditText) view.findViewById(R.id.userEmail);
		sexGroup = (RadioGroup) view.findViewById(R.id.radioGroup);
		photoView = (ImageView) view.findViewById(R.id.userPhoto);
		scrollView = (ScrollView) view.findViewById(R.id.scrollView1);
		contentFrame = (FrameLayout) view.findViewById(R.id.FrameLayout1);
		Button saveButton = (Button) view.findViewById(R.id.saveUserInfoBtn);
		photoLayout = (ViewGroup) view.findViewById(R.id.layout1);
		nicknameLayout = (ViewGroup) view.findViewById(R.id.layout2);
		birthdayLayout = (ViewGroup) view.findViewById(R.id.layout3);
		emailLayout = (ViewGroup) view.findViewById(R.id.layout4);
		sexLayout = (ViewGroup) view.findViewById(R.id.layout5);
		signatureLayout = (ViewGroup) view.findViewById(R.id.layout6);
		phoneLayout = (ViewGroup) view.findViewById(R.id.layout7);
		dividerView = view.findViewById(R.id.lastDivider);
		selfInfo = ConfigUtil.getSelfInfo();
		// Without stored self info the views are only looked up: no values are filled in and no
		// row, save or keyboard listeners are attached.
		if (selfInfo == null) {
			return;
		}
		// The watcher is added before setText, so it also sees the initial nickname.
		NicknameTextWatcher nicknameWatcher = new NicknameTextWatcher(this);
		nicknameInput.addTextChangedListener(nicknameWatcher);
		nicknameInput.setText(selfInfo.nickname);
		// Puts the cursor after the loaded nickname; an index error falls back to position 0, and
		// any other failure is only logged.
		try {
			nicknameInput.setSelection(nicknameInput.getText().length());
		} catch (IndexOutOfBoundsException ignored) {
			nicknameInput.setSelection(0);
		} catch (Exception e) {
			EPlayLog.logException(e);
		}
		// Both branches load the same text. Only an empty email on a platform older than Honeycomb
		// also left-aligns the email and phone fields.
		if (TextUtils.isEmpty(selfInfo.email)
				&& Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			emailInput.setGravity(Gravity.LEFT);
			emailInput.setText(selfInfo.email);
			phoneInput.setGravity(Gravity.LEFT);
			phoneInput.setText(selfInfo.phone);
		} else {
			emailInput.setText(selfInfo.email);
			phoneInput.setText(selfInfo.phone);
		}
		((TextView) view.findViewById(R.id.textView3)).setText(selfInfo.birthday);
		((TextView) view.findViewById(R.id.textView5)).setText(selfInfo.signature);
		// radio1 is checked for a female profile and radio0 for every other one; getSex reads this
		// choice back.
		if (selfInfo.sex.isFemale()) {
			sexGroup.check(R.id.radio1);
		} else {
			sexGroup.check(R.id.radio0);
		}
		ImageLoader.display(0, selfInfo.avatarUrl, photoView);
		// Each disable flag in the configuration locks its control, and the email and phone fields
		// also show the modify-forbidden hint.
		if (EPlayManager.getInstance().getConfiguration().disableUserNameModify) {
			nicknameInput.setEnabled(false);
		}
		if (EPlayManager.getInstance().getConfiguration().disableEmailModify) {
			emailInput.setEnabled(false);
			emailInput.setHint(R.string.etext_user_info_modify_forbid);
		}
		if (EPlayManager.getInstance().getConfiguration().disablePhoneModify) {
			phoneInput.setEnabled(false);
			phoneInput.setHint(R.string.etext_user_info_modify_forbid);
		}
		if (EPlayManager.getInstance().getConfiguration().disableSexModify) {
			RadioButton radio0 = (RadioButton) view.findViewById(R.id.radio0);
			RadioButton radio1 = (RadioButton) view.findViewById(R.id.radio1);
			radio0.setEnabled(false);
			radio1.setEnabled(false);
		} else {
			sexGroup.setOnCheckedChangeListener(new SexCheckedListener(this));
		}
		// With photo changes disabled, the imageView1 icon is hidden, no photo listener is set and
		// photoTime keeps its default of 0.
		if (EPlayManager.getInstance().getConfiguration().disablePhotoModify) {
			ImageView imageView = (ImageView) view.findViewById(R.id.imageView1);
			imageView.setVisibility(INVISIBLE);
		} else {
			photoTime = selfInfo.photoTime;
			photoLayout.setOnClickListener(new PhotoClickListener(this, context));
		}
		nicknameLayout.setOnClickListener(new NicknameClickListener(this));
		birthdayLayout.setOnClickListener(new BirthdayClickListener(this));
		emailLayout.setOnClickListener(new EmailClickListener(this));
		sexLayout.setOnClickListener(new SexClickListener(this));
		signatureLayout.setOnClickListener(new SignatureClickListener(this));
		phoneLayout.setOnClickListener(new PhoneClickListener(this));
		saveButton.setOnClickListener(this);
		// The listener is created here but registered only in onAttachedToWindow.
		keyboardListener = new UserInfoEditKeyboardListener(this);
	}

	void onImagePicked(Uri uri) {
		// A null Uri is ignored without a toast.
		if (uri == null) {
			return;
		}
		if (!ImageUtil.isValidImage(getContext(), uri)) {
			showToastRes(R.string.etoast_upload_image_failed_invalid_image);
			return;
		}
		final ImageSource imageDecoder = new ImageSource(getContext(), uri);

		try {
			Bitmap bitmap = imageDecoder.decode();
			if (bitmap == null) {
				showToastRes(R.string.etoast_upload_image_failed_invalid_image);
				return;
			}
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			// An image with either side at 300 pixels or more goes through the preview dialog, and
			// smaller ones are accepted at once: a 299x299 image is used directly, while a 300x10
			// image opens the preview.
			if (width >= 300 || height >= 300) {
				if (imagePreviewDialog == null) {
					imagePreviewDialog = new ImagePreviewDialog(getContext(), R.style.dialog_image_preview);
				}
				// A fresh dismiss listener is set each time so that it carries this call's
				// decoder.
				imagePreviewDialog.setOnDismissListener(new PreviewDismissListener(this, imageDecoder));
				imagePreviewDialog.setBitmap(bitmap);
				imagePreviewDialog.show();
			} else {
				imageDecoder.setBitmap(bitmap);
				imageSource = imageDecoder;
				// Milliseconds are truncated to whole seconds, so 12,345 ms becomes 12.
				photoTime = (int) (System.currentTimeMillis() / 1000);
				photoView.setImageBitmap(bitmap);
			}
		} catch (Exception e) {
			EPlayLog.logException(e);
		}
	}

	// 键盘弹出时调整ScrollView的底边距，让获得焦点的输入框可见
	void adjustForKeyboard(boolean shown, int keyboardHeight) {
		if (shown) {
			boolean fullScreen = DeviceUtil.isFullScreen(getContext());
			// Half the difference between the screen height and the card height.
			int statusBarHeight = (ScreenSizes.getScreenSize().getHeight() - ScreenSizes.getCardSize().getHeight()) / 2;
			int buttonBarHeight = fullScreen ? 0 : ScreenSizes.getLabelSize().getHeight();
			ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) contentFrame.getLayoutParams();
			int contentFrameBottomMargin = params.bottomMargin;
			int contentFrameHeight = contentFrame.getHeight();
			params = (ViewGroup.MarginLayoutParams) scrollView.getLayoutParams();
			int scrollViewBottomMargin = params.bottomMargin;
			Rect r = new Rect();
			contentFrame.getGlobalVisibleRect(r);
			Rect r2 = new Rect();
			scrollView.getGlobalVisibleRect(r2);
			int controlHeight;
			int screenHeight = keyboardHeight;
			int bottomMargin = 0;
			// controlHeight is the height counted for the focused field: five rows and five
			// dividers for the nickname, the phone row and one divider for the phone, and nothing
			// for the email. With none of these focused the method returns without changes.
			if (nicknameInput.hasFocus()) {
				controlHeight = birthdayLayout.getHeight() + emailLayout.getHeight()
						+ sexLayout.getHeight() + signatureLayout.getHeight()
						+ phoneLayout.getHeight() + (dividerView.getHeight() * 5);
			} else if (phoneInput.hasFocus()) {
				controlHeight = phoneLayout.getHeight() + dividerView.getHeight();
			} else if (emailInput.hasFocus()) {
				controlHeight = 0;
			} else {
				return;
			}

			// The heights of all seven rows plus seven dividers are used when there is room;
			// otherwise only the photo row height is passed.
			final int cFrameLayoutHeight = photoLayout.getHeight() + nicknameLayout.getHeight()
					+ birthdayLayout.getHeight() + emailLayout.getHeight() + sexLayout.getHeight()
					+ signatureLayout.getHeight() + phoneLayout.getHeight()
					+ (dividerView.getHeight() * 7);
			final int headLayoutHeight = photoLayout.getHeight();
			// Example: keyboard height 1600, status bar 40, button bar 60, both bottom margins 0,
			// frame height 600, frame top 100, scroll bottom 700 and controlHeight 100 give
			// 1600-40-60-600+100-700-100 = 200, so the scroll view's bottom margin becomes 200.
			bottomMargin = screenHeight - statusBarHeight - buttonBarHeight
					- contentFrameBottomMargin - contentFrameHeight
					- scrollViewBottomMargin
					+ r.top
					- r2.bottom
					- controlHeight;
			if (bottomMargin > 0) {
				RelativeLayout.LayoutParams newParams = (RelativeLayout.LayoutParams) scrollView.getLayoutParams();
				// The current margin is saved before it is overwritten so that hiding the keyboard
				// can restore it.
				savedBottomMargin = newParams.bottomMargin;
				newParams.bottomMargin = bottomMargin;
				scrollView.setLayoutParams(newParams);
				// Queued with post, so the runnable runs later on the UI thread, after this layout
				// change has been requested.
				this.post(new ExpandLayoutRunnable(this, cFrameLayoutHeight));
			} else {
				this.post(new ExpandLayoutRunnable(this, headLayoutHeight));
			}
		} else {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) scrollView.getLayoutParams();
			// Only a margin saved when the keyboard showed is restored.
			if (savedBottomMargin >= 0) {
				params.bottomMargin = savedBottomMargin;
				scrollView.setLayoutParams(params);
			}
		}
	}

	private String getEmail() {
		return emailInput.getText().toString().trim();
	}

	private String getNickname() {
		return nicknameInput.getText().toString().trim();
	}

	private String getPhone() {
		return phoneInput.getText().toString().trim();
	}

	private UserSex getSex() {
		// radio1 maps to 0, and any other selection, including none, maps to 1.
		int sex = sexGroup.getCheckedRadioButtonId() == R.id.radio1 ? 0 : 1;
		return new UserSex(sex);
	}

	@Override
	public void OnMessageReceived(int type, IncomingMessage message) {
		// The superclass handles the message first; only type 11 gets extra handling here.
		super.OnMessageReceived(type, message);
		switch (type) {
		case 11: {
			ModifyUserInfoResponse msg = (ModifyUserInfoResponse) message;
			// Only result 0 applies editingUser to the stored config, shows a toast and reloads;
			// any other result gets no handling here.
			if (msg.result == 0) {
				ConfigUtil.applyUpdate(editingUser);
				showToastRes(R.string.etoast_user_info_revise_success);
				loadData();
			}
			break;
		}
		}
	}

	@Override
	protected void onAttachedToWindow() {
		String title = getText(R.string.etext_title_info_edit);
		listener.setTitle(44, title);
		// Registration here is paired with removal in onDetachedFromWindow, so keyboard changes
		// reach this view only while it is attached.
		EPlayManager.getInstance().addKeyboardListener(keyboardListener);
		super.onAttachedToWindow();
	}

	@Override
	public void onClick(View view) {
		// Fields are checked in the order nickname, phone, email; the first invalid one shows its
		// toast and stops the save.
		if (view.getId() == R.id.saveUserInfoBtn) {
			// A disabled field is sent as null, sex as a default UserSex and photoTime as 0.
			if (EPlayManager.getInstance().getConfiguration().disableUserNameModify) {
				editingUser.nickname = null;
			} else {
				String nickname = getNickname();
				if (!SelfInfo.isNotEmpty(nickname)) {
					showToastRes(R.string.etoast_user_info_invalid_name);
					return;
				}
				editingUser.nickname = nickname;
			}
			if (EPlayManager.getInstance().getConfiguration().disablePhoneModify) {
				editingUser.phone = null;
			} else {
				String phone = getPhone();
				if (!SelfInfo.isValidPhone(phone)) {
					showToastRes(R.string.etoast_user_info_invalid_phone);
					return;
				}
				editingUser.phone = phone;
			}
			if (EPlayManager.getInstance().getConfiguration().disableEmailModify) {
				editingUser.email = null;
			} else {
				String email = getEmail();
				if (!SelfInfo.isValidEmail(email)) {
					showToastRes(R.string.etoast_user_info_invalid_email);
					return;
				}
				editingUser.email = email;
			}
			if (EPlayManager.getInstance().getConfiguration().disableSexModify) {
				editingUser.sex = new UserSex();
			} else {
				editingUser.sex = getSex();
			}
			if (EPlayManager.getInstance().getConfiguration().disablePhotoModify) {
				editingUser.photoTime = 0;
			} else {
				editingUser.photoTime = photoTime;
			}
			// With nothing changed, the screen goes back without sending a request.
			if (!editingUser.hasChanges()) {
				PageManager.goBack();
			} else {
				showSendingView();
				// With a new photo the image is uploaded first, through an uploader created once
				// and reused, and UserInfoUploadCallback receives the outcome.
				if (editingUser.hasNewPhoto()) {
					if (photoUploader == null) {
						photoUploader = new ImageUploader(getContext(), new UserInfoUploadCallback(this));
					}
					photoUploader.upload(imageSource);
				} else {
					// Without a new photo the avatar URL is cleared before the request is sent.
					editingUser.avatarUrl = null;
					sendMessage(new ModifyUserInfoRequest(editingUser));
				}
			}
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Cancels any upload in progress and stops keyboard callbacks once the view leaves the
		// window.
		if (photoUploader != null) {
			photoUploader.cancel();
		}
		EPlayManager.getInstance().removeKeyboardListener(keyboardListener);
		super.onDetachedFromWindow();
	}
}
