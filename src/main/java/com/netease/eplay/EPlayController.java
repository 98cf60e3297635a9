/*
 * Turns SDK calls into server requests and turns every outcome into a JSON string for an SDK
 * listener. Each public request method first runs the state checks, which report their own errors.
 * It then hands a request to the connection manager with a ResponseCallback carrying that method's
 * op code, and replies come back through the builders here. Success responses carry OpCode,
 * ErrCode, ErrMsg and Content, while error responses omit Content. Three maps keyed by
 * caller-chosen strings hold the registered session, dialog-show and dialog-dismiss listeners so
 * they can be replaced or removed later.
 */
package com.netease.eplay;

import android.net.Uri;

import com.netease.eplay.content.Friend;
import com.netease.eplay.content.UserInfo;
import com.netease.eplay.content.UserProfile;
import com.netease.eplay.content.UserSex;
import com.netease.eplay.open.EPlaySDKListener;
import com.netease.eplay.util.ResUtil;
import com.netease.eplay.util.ImageFileUtil;
import com.netease.eplay.util.TextUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EPlayController {
    private static EPlayController instance = new EPlayController();

    /**
     * Session listeners by key; each value is registered with the connection manager for message
     * types 22 and 100.
     */
    private HashMap ongoingCallbacks = new HashMap();
    private HashMap dialogShowListeners = new HashMap();
    private HashMap dialogDismissListeners = new HashMap();

    private EPlayController() {}

    public static EPlayController getInstance()
    {
        return instance;
    }

    /**
     * The uploader's callback sends the profile request once the image is stored, which continues
     * submitUserProfile.
     */
    ImageUploader createUploader(UserProfile userProfile, EPlaySDKListener callback)
    {
        return new ImageUploader(ResUtil.getContext(), new ImageUploadCallback(this, userProfile, callback));
    }

    String buildEmptyResponse(int opCode) throws JSONException {
        return buildResponse(opCode, new JSONObject());
    }

    /**
     * Content holds only a Type number; ResponseCallback passes 1 for message type 22 and 2 for
     * type 100.
     */
    String buildTypedResponse(int opCode, int type) throws JSONException {
        JSONObject data = new JSONObject();
        data.put("Type", type);

        return buildResponse(opCode, data);
    }

    /**
     * path becomes PhotoPath; ResponseCallback passes an empty string when the user has no avatar
     * URL.
     */
    final String buildUserResponse(int opCode, UserInfo userInfo, String path) throws JSONException
    {
        JSONObject userObject = new JSONObject();
        userObject.put("ID", userInfo.userId);
        userObject.put("Photo", userInfo.avatarUrl);
        userObject.put("PhotoPath", path);
        userObject.put("Name", userInfo.nickname);
        userObject.put("Sex", userInfo.sex.getValue());
        userObject.put("PostCount", userInfo.discussCount);
        userObject.put("LikedCount", userInfo.likeCount);

        return buildResponse(opCode, userObject);
    }

    String buildUserSummaryResponse(int opCode, UserProfile userProfile) throws JSONException {
        JSONObject userDescription = new JSONObject();

        userDescription.put("Photo", userProfile.photo);
        userDescription.put("Name", userProfile.displayName);
        userDescription.put("Sex", userProfile.sex.getValue());

        return buildResponse(opCode, userDescription);
    }

    /**
     * Every success shares this envelope, with ErrCode fixed at 0 and an empty ErrMsg. Content may
     * be an object or, for friend lists, an array.
     */
    private String buildResponse(int opCode, Object content) throws JSONException {
        JSONObject object = new JSONObject();

        object.put("OpCode", opCode);
        object.put("ErrCode", 0);
        object.put("ErrMsg", "");
        object.put("Content", content);

        return object.toString();
    }

    /**
     * data must be the text of a JSON object; an array or malformed text throws JSONException to
     * the caller.
     */
    String buildResponseFromJson(int opCode, String data) throws JSONException {
        JSONObject content = new JSONObject(data);

        return buildResponse(opCode, content);
    }

    /**
     * Each Friend becomes an object with ID, Name and Account, in list order. An empty list gives
     * an empty Content array.
     */
    String buildFriendListResponse(int opCode, ArrayList friendList) throws JSONException {

        JSONArray content = new JSONArray();
        for(int i = 0; i < friendList.size(); i++) {

            JSONObject friend = new JSONObject();
            Friend friendInfo = (Friend) friendList.get(i);
            friend.put("ID", friendInfo.userId);
            friend.put("Name", friendInfo.nickname);
            friend.put("Account", friendInfo.account);
            content.put(friend);
        }

        return buildResponse(opCode, content);
    }

    /**
     * The error envelope has no Content key, and its message text comes from ErrorMessages for the
     * given code.
     */
    String buildErrorResponse(int opCode, int errCode) throws JSONException
    {
        String errMsg = ErrorMessages.getMessage(errCode);

        JSONObject object = new JSONObject();
        object.put("OpCode", opCode);
        object.put("ErrCode", errCode);
        object.put("ErrMsg", errMsg);

        return object.toString();
    }

    /**
     * Returns true only when the SDK is enabled, initialized and logged in, checked in that order.
     * The first failing check sends error 1, 2 or 3 and stops. With a null callback it returns
     * false without reporting, so the request methods then do nothing at all.
     */
    private boolean checkLoginState(int opCode, EPlaySDKListener callback) {
        boolean result = false;

        if(callback == null) {
            return result;
        }

        try {
            if (!EPlayManager.getInstance().isEnabled()) {
                callback.onGetMessage(buildErrorResponse(opCode, 1));
            } else if (!EPlayManager.getInstance().isInitialized()) {
                callback.onGetMessage(buildErrorResponse(opCode, 2));
            } else if (!EPlayManager.getInstance().isLoggedIn()) {
                callback.onGetMessage(buildErrorResponse(opCode, 3));
            } else {
                result = true;
            }
        }
        catch(Exception e) {
            callback.onGetMessage(buildFatalErrorResponse(opCode, e.getMessage()));
        }

        return result;
    }

    /**
     * A second gate used by every request method except sendPostsRequest and
     * sendUserDetailRequest. The account login must hold or error 5 is sent, and a null callback
     * again yields false.
     */
    private boolean checkAccountState(int opCode, EPlaySDKListener callback) {
        boolean result = false;

        if(callback == null) {
            return result;
        }

        try {
            if (!LoginManager.getInstance().isLoggedIn()) {
                callback.onGetMessage(buildErrorResponse(opCode, 5));
            } else {
                result = true;
            }
        }
        catch(Exception e) {
            callback.onGetMessage(buildFatalErrorResponse(opCode, e.getMessage()));
        }

        return result;
    }

    /**
     * Never throws. If the JSON cannot be built, it returns the plain text "Fatal exception"
     * instead of JSON, so catch blocks can always call it. Error code 1000 is paired with the
     * exception's message.
     */
    final String buildFatalErrorResponse(int opCode, String errorMsg)
    {
        String errMsg = ErrorMessages.getMessage(1000, errorMsg);

        JSONObject object = new JSONObject();
        String result = "Fatal exception";

        try {
            object.put("OpCode", opCode);
            object.put("ErrCode", 1000);
            object.put("ErrMsg", errMsg);

            result = object.toString();

        } catch (JSONException e) {}

        return result;
    }

    public void sendPostsRequest(int type, int category, int maxPostId, int count, EPlaySDKListener callback)
    {
        // Posts and user details need only the SDK login, not the account login.
        if(!checkLoginState(5, callback)) {
            return;
        }

        try {
            PostsRequest request = new PostsRequest(type, category, maxPostId, count);
            ConnectionManager.getInstance().sendRequest(request,
                    new ResponseCallback(this, 5, callback));
        }
        catch (Exception e) {
            // The state check has already returned false for a null callback, so callback is
            // non-null in this and the other request catch blocks.
            callback.onGetMessage(buildFatalErrorResponse(5, e.getMessage()));
        }
    }

    public void sendCommunityRequest(int category, int type, int maxCommunityPostId, EPlaySDKListener callback)
    {
        if(!checkLoginState(6, callback) ||
            !checkAccountState(6, callback)) {
            return;
        }

        try {
            CommunityRequest request = new CommunityRequest(category, type, maxCommunityPostId);
            ConnectionManager.getInstance().sendRequest(request,
                    new ResponseCallback(this, 6, callback));
        }
        catch (Exception e) {
            callback.onGetMessage(buildFatalErrorResponse(6, e.getMessage()));
        }
    }

    public void sendUserDetailRequest(int userId, EPlaySDKListener callback)
    {
        if(!checkLoginState(2, callback)) {
            return;
        }

        try {
            UserInfoRequest request = new UserInfoRequest(userId);
            ConnectionManager.getInstance().sendRequest(request,
                    new ResponseCallback(this, 2, callback));
        }
        catch (Exception e) {
            callback.onGetMessage(buildFatalErrorResponse(2, e.getMessage()));
        }
    }

    public void sendSelfInfoRequest(EPlaySDKListener callback)
    {
        if(!checkLoginState(1, callback) ||
            !checkAccountState(1, callback)) {
            return;
        }

        try {
            // Requests the current user's own record, using the id held in ConfigUtil's self info.
            UserInfoRequest request = new UserInfoRequest(ConfigUtil.getSelfInfo().userId);
            ConnectionManager.getInstance().sendRequest(request,
                    new ResponseCallback(this, 1, callback));
        }
        catch (Exception e) {
            callback.onGetMessage(buildFatalErrorResponse(1, e.getMessage()));
        }
    }

    /**
     * Registers at most one session listener per key. A second non-null call with the same key
     * keeps the first listener and ignores the new one, unlike the dialog setters, which replace.
     * A null callback unregisters the key's listener. Calls made before the SDK is enabled and
     * initialized, or with a null key, are ignored.
     */
    public void setSessionListener(String key, EPlaySDKListener callback)
    {
        if(!EPlayManager.getInstance().isEnabled() ||
                    !EPlayManager.getInstance().isInitialized() ||
                        key == null) {
            return;
        }

        if(callback != null) {

            ResponseCallback callbackEntry = (ResponseCallback) ongoingCallbacks.get(key);
            if (callbackEntry == null) {

                ResponseCallback pageShowListener = new ResponseCallback(this, 4, callback);
                // One ResponseCallback with op code 4 listens to both message types, so removing
                // it by key later ends both registrations' use of this entry.
                ConnectionManager.getInstance().addTypeListener(22, pageShowListener);
                ConnectionManager.getInstance().addTypeListener(100, pageShowListener);

                ongoingCallbacks.put(key, pageShowListener);
            }
        }
        else {

            ResponseCallback callbackEntry = (ResponseCallback) ongoingCallbacks.get(key);
            if (callbackEntry != null) {
                ConnectionManager.getInstance().removeTypeListener(callbackEntry);
                ongoingCallbacks.remove(key);
            }
        }
    }

    /**
     * Decides how much work a profile update needs. A photo path leads to loading or uploading, a
     * changed name or sex leads to a profile request, and otherwise the current summary is
     * returned at once. Every reply uses op code 3.
     */
    public void submitUserProfile(String name, String photoPath, int sex, EPlaySDKListener callback) {

        if (!checkLoginState(3, callback) ||
                !checkAccountState(3, callback)) {
            return;
        }

        try {

            // Null inputs become empty strings so the length checks below cannot throw.
            if (name == null) {
                name = "";
            }

            if (photoPath == null) {
                photoPath = "";
            }

            UserProfile userProfile = new UserProfile();

            userProfile.name = name;

            // A long name is shortened to MAX_LENGTH for displayName while name keeps the full
            // text. After a successful update, ResponseCallback saves the profile but answers
            // error 32 whenever the two differ.
            if(name.length() > NicknameTextWatcher.MAX_LENGTH) {
                userProfile.displayName = TextUtil.ellipsize(name, NicknameTextWatcher.MAX_LENGTH).toString();
            }
            else {
                userProfile.displayName = name;
            }

            userProfile.sex = new UserSex(sex);

            if(photoPath.length() != 0) {

                Uri uri = Uri.parse(photoPath);
                if (uri.getScheme() == null) {
                    uri = Uri.parse("file://" + photoPath);
                }

                String scheme = uri.getScheme();
                // Only file and http are handled; https or any other scheme falls through to error
                // 33.
                if (scheme.equals("file")) {

                    File avatarFile = new File(uri.getPath());
                    if (avatarFile.exists()) {

                        String path = ImageFileUtil.getPath(uri);
                        // photoKey is set before the change checks, the same order
                        // AvatarUploadListener follows.
                        userProfile.photoKey = ImageFileUtil.makeKey(path);

                        // When the photo changed, only the upload path runs; the uploader's
                        // callback later sends the profile request with the new photo URL.
                        if(userProfile.isPhotoChanged()) {

                            ImageUploader uploader = createUploader(userProfile, callback);
                            uploader.upload(uri);
                        }
                        else if(userProfile.isNameChanged() ||
                                userProfile.isSexChanged()) {

                            UserProfileRequest profileRequest = new UserProfileRequest(userProfile);
                            ConnectionManager.getInstance().sendRequest(profileRequest,
                                    new ResponseCallback(this, 3, callback, userProfile));
                        }
                        else {

                            callback.onGetMessage(buildUserSummaryResponse(3, userProfile));
                        }
                    }
                    else {
                        // Avatar file not exist
                        callback.onGetMessage(buildErrorResponse(3, 33));
                    }
                }
                else if (scheme.equals("http")) {
                    // A remote avatar is fetched first, and AvatarUploadListener finishes the
                    // update with the loaded bitmap.
                    ImageLoader.loadImage(15,
                            uri.toString(),
                            new AvatarUploadListener(this, userProfile, callback));
                }
                else {
                    // Unsupported scheme
                    callback.onGetMessage(buildErrorResponse(3, 33));
                }
            }
            else
            {
                // Without a photo path, only name and sex are compared.
                if(userProfile.isNameChanged() ||
                    userProfile.isSexChanged()) {

                    UserProfileRequest profileRequest = new UserProfileRequest(userProfile);
                    ConnectionManager.getInstance().sendRequest(profileRequest,
                            new ResponseCallback(this, 3, callback, userProfile));
                }
                else {

                    callback.onGetMessage(buildUserSummaryResponse(3, userProfile));
                }
            }
        }
        catch(Exception e) {

            callback.onGetMessage(buildFatalErrorResponse(3, e.getMessage()));
        }
    }

    public void sendPingRequest(EPlaySDKListener callback) {

        if(!checkLoginState(9, callback) ||
                !checkAccountState(9, callback)) {
            return;
        }

        try {
            PingRequest request = new PingRequest();
            ConnectionManager.getInstance().sendRequest(request,
                    new ResponseCallback(this, 9, callback));
        }
        catch(Exception e) {

            callback.onGetMessage(buildFatalErrorResponse(9, e.getMessage()));
        }
    }

    /**
     * Replaces any listener already stored under the key. The old one is detached from
     * EPlayManager before the new one is attached, so a key never has two active forwarders. A
     * null callback only detaches. Calls before the SDK is enabled and initialized, or with a null
     * key, are ignored.
     */
    public void setDialogShowListener(String key, EPlaySDKListener callback)
    {
        if(!EPlayManager.getInstance().isEnabled() ||
                !EPlayManager.getInstance().isInitialized() ||
                key == null) {
            return;
        }

        if(callback != null)
        {
            DialogShowListener oldCallback = (DialogShowListener) dialogShowListeners.get(key);
            if (oldCallback != null) {

                EPlayManager.getInstance().removeOnShowListener(oldCallback);
                dialogShowListeners.remove(key);
            }

            DialogShowListener showListener = new DialogShowListener(this, callback);
            EPlayManager.getInstance().addOnShowListener(showListener);

            dialogShowListeners.put(key, showListener);
        }
        else
        {
            DialogShowListener oldCallback = (DialogShowListener) dialogShowListeners.get(key);
            if (oldCallback != null) {

                EPlayManager.getInstance().removeOnShowListener(oldCallback);
                dialogShowListeners.remove(key);
            }
        }
    }

    /**
     * Uses the same replace-or-remove logic as setDialogShowListener, for dismiss events.
     */
    public void setDialogDismissListener(String key, EPlaySDKListener callback)
    {
        if(!EPlayManager.getInstance().isEnabled() ||
                !EPlayManager.getInstance().isInitialized() ||
                key == null) {
            return;
        }

        if(callback != null)
        {
            DialogDismissListener oldCallback = (DialogDismissListener) dialogDismissListeners.get(key);
            if (oldCallback != null) {

                EPlayManager.getInstance().removeOnDismissListener(oldCallback);
                dialogDismissListeners.remove(key);
            }

            DialogDismissListener dismissListener = new DialogDismissListener(this, callback);
            EPlayManager.getInstance().addOnDismissListener(dismissListener);

            dialogDismissListeners.put(key, dismissListener);
        }
        else
        {
            DialogDismissListener oldCallback = (DialogDismissListener) dialogDismissListeners.get(key);
            if (oldCallback != null) {

                EPlayManager.getInstance().removeOnDismissListener(oldCallback);
                dialogDismissListeners.remove(key);
            }
        }
    }

    public void sendFeedbackRequest(String feedbackText, EPlaySDKListener callback)
    {
        if(!checkLoginState(8, callback) ||
                !checkAccountState(8, callback)) {
            return;
        }

        try {
            // A null feedback text is sent as an empty string rather than rejected.
            if (feedbackText == null) {
                feedbackText = "";
            }

            FeedbackRequest request = new FeedbackRequest(feedbackText);
            ConnectionManager.getInstance().sendRequest(request,
                    new ResponseCallback(this, 8, callback));
        }
        catch(Exception e) {

            callback.onGetMessage(buildFatalErrorResponse(8, e.getMessage()));
        }
    }

    public void sendPlayRequest(int gameId, int playType, int flag, EPlaySDKListener callback) {

        if(!checkLoginState(7, callback) ||
                !checkAccountState(7, callback)) {
            return;
        }

        try {
            PlayRequest request = new PlayRequest(gameId, playType, flag);
            ConnectionManager.getInstance().sendRequest(request,
                    new ResponseCallback(this, 7, callback));
        }
        catch (Exception e) {
            callback.onGetMessage(buildFatalErrorResponse(7, e.getMessage()));
        }
    }
}
