/*
 * Continues a profile update once a remote avatar has been loaded for the http branch of
 * submitUserProfile. A loaded bitmap is saved to a file and keyed. Then the same three-way choice
 * submitUserProfile makes for local files is repeated: upload the image when the photo changed,
 * send only a profile request when name or sex changed, or answer at once with a summary. Failed,
 * cancelled or empty loads are answered with an error for op code 3. If building that JSON itself
 * fails, the listener gets the fatal-error form instead.
 */
package com.netease.eplay;

import android.graphics.Bitmap;
import android.view.View;

import com.netease.eplay.content.UserProfile;
import com.netease.eplay.open.EPlaySDKListener;
import com.netease.eplay.util.ResUtil;
import com.netease.eplay.util.ImageFileUtil;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

class AvatarUploadListener implements ImageLoadingListener {

    final UserProfile userProfile;
    final EPlaySDKListener eplayListener;
    final EPlayController owner;

    AvatarUploadListener(EPlayController controller, UserProfile userInfo, EPlaySDKListener callback)
    {
        owner = controller;
        userProfile = userInfo;
        eplayListener = callback;
    }

    @Override
    public void onLoadingComplete(String s, View view, Bitmap result) {

        if(result != null) {

            String path = ImageFileUtil.saveBitmap(result);
            // photoKey is filled in before the change checks below, in the same order
            // submitUserProfile follows for local files.
            userProfile.photoKey = ImageFileUtil.makeKey(path);

            if(userProfile.isPhotoChanged()) {

                // The bitmap is already in memory, so it goes to the uploader through an
                // ImageSource rather than a URI.
                ImageSource imageSource = new ImageSource(ResUtil.getContext(), null);
                imageSource.setBitmap(result);

                // The uploader's callback sends the profile request after the upload, so nothing
                // more is sent from here.
                ImageUploader uploader = owner.createUploader(userProfile, eplayListener);
                uploader.upload(imageSource);
            }
            else if(userProfile.isNameChanged() ||
                    userProfile.isSexChanged()) {

                UserProfileRequest profileRequest = new UserProfileRequest(userProfile);
                ConnectionManager.getInstance().sendRequest(profileRequest,
                        new ResponseCallback(owner, 3, eplayListener, userProfile));
            }
            else {

                // Nothing changed, so the current summary is reported without any network call.
                try {
                    String response = owner.buildUserSummaryResponse(3, userProfile);
                    eplayListener.onGetMessage(response);
                }
                catch (Exception e)
                {
                    String error = owner.buildFatalErrorResponse(3, e.getMessage());
                    eplayListener.onGetMessage(error);
                }
            }
        }
        else {

            // A completed load that produced no bitmap is reported as error 33, the code
            // submitUserProfile uses for a missing file or an unsupported scheme.
            try {
                String error = owner.buildErrorResponse(3, 33);
                eplayListener.onGetMessage(error);
            }
            catch (Exception e)
            {
                String error = owner.buildFatalErrorResponse(3, e.getMessage());
                eplayListener.onGetMessage(error);
            }
        }
    }

    @Override
    public void onLoadingFailed(String s, View view, FailReason failReason) {

        try {
            // A failed load and a cancelled load are both reported as error 35.
            String error = owner.buildErrorResponse(3, 35);
            eplayListener.onGetMessage(error);
        }
        catch (Exception e)
        {
            String error = owner.buildFatalErrorResponse(3, e.getMessage());
            eplayListener.onGetMessage(error);
        }
    }

    @Override
    public void onLoadingStarted(String s, View view) {
    }

    @Override
    public void onLoadingCancelled(String s, View view) {

        try {
            String error = owner.buildErrorResponse(3, 35);
            eplayListener.onGetMessage(error);
        }
        catch (Exception e)
        {
            String error = owner.buildFatalErrorResponse(3, e.getMessage());
            eplayListener.onGetMessage(error);
        }
    }
}
