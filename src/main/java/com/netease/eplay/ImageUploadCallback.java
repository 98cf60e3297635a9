/*
 * Finishes a profile update after the avatar upload. On success, the first uploaded file's URL
 * becomes the profile photo and a profile request is sent; its reply reaches the listener through
 * a ResponseCallback with op code 3 that carries the profile. On failure the listener gets error
 * 34, or the fatal-error form if that JSON cannot be built.
 */
package com.netease.eplay;

import com.netease.eplay.content.ImageInfo;
import com.netease.eplay.content.UserProfile;
import com.netease.eplay.open.EPlaySDKListener;

import java.util.ArrayList;

class ImageUploadCallback implements UploadCallback {

    final EPlaySDKListener eplayListener;
    final UserProfile userProfile;
    final EPlayController owner;

    ImageUploadCallback(EPlayController controller, UserProfile userInfo, EPlaySDKListener callback)
    {
        owner = controller;
        userProfile = userInfo;
        eplayListener = callback;
    }

    @Override
    public void onError(UploadError error) {

        try {
            String result = owner.buildErrorResponse(3, 34);
            eplayListener.onGetMessage(result);
        }
        catch (Exception e)
        {
            String fatal = owner.buildFatalErrorResponse(3, e.getMessage());
            eplayListener.onGetMessage(fatal);
        }
    }

    @Override
    public void onSuccess(ArrayList uploadFiles) {

        // Only the first uploaded file is used as the photo.
        ImageInfo uploadedInfo = (ImageInfo) uploadFiles.get(0);
        userProfile.photo = uploadedInfo.url;

        // The request is built after photo is set, so it carries the uploaded URL.
        UserProfileRequest photoRequest = new UserProfileRequest(userProfile);

        ConnectionManager.getInstance().sendRequest(photoRequest,
                new ResponseCallback(owner, 3,
                        eplayListener, userProfile));
    }
}
