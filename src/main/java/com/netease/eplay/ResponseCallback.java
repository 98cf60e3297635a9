/*
 * Passes connection-manager replies to an SDK listener as JSON strings built by the controller.
 * Each instance carries the op code of the call that created it. Received messages are dispatched
 * by type, and an optional tag carries the UserProfile for profile updates. Receive and send error
 * codes are mapped to SDK error codes, with 1001 for anything unmapped. A null listener makes
 * every handler return without doing anything.
 */
package com.netease.eplay;

import com.netease.eplay.content.UserInfo;
import com.netease.eplay.content.UserProfile;
import com.netease.eplay.open.EPlaySDKListener;

import java.util.ArrayList;

import org.json.JSONException;

class ResponseCallback implements MessageCallback {

    int opCode;
    EPlaySDKListener listener;
    /**
     * Read only for message type 11, where it must be the submitted UserProfile; the
     * three-argument constructor leaves it null.
     */
    private Object tag;
    final EPlayController owner;

    ResponseCallback(EPlayController controller, int code, EPlaySDKListener callback, Object payload)
    {
        owner = controller;
        opCode = code;
        listener = callback;
        tag = payload;
    }

    ResponseCallback(EPlayController controller, int code, EPlaySDKListener callback)
    {
        owner = controller;
        opCode = code;
        listener = callback;
    }

    /**
     * JSON failures from the builders are not caught here; they propagate to whoever invoked this
     * callback, and the listener gets no message.
     */
    @Override
    public void OnMessageReceived(int type, IncomingMessage message) throws JSONException
    {
        if(listener == null)
        {
            return;
        }

        switch(type)
        {
            case 11:
            {
                ModifyUserInfoResponse response = (ModifyUserInfoResponse) message;
                // A nonzero result, or a reply with no profile attached, sends nothing to the
                // listener.
                if (response.result == 0 && (tag instanceof UserProfile)) {

                    UserProfile userProfile = (UserProfile) tag;
                    // The profile is saved locally before answering, even when error 32 is sent
                    // below.
                    ConfigUtil.saveUserProfile(userProfile);

                    // displayName differs from name only when submitUserProfile shortened a long
                    // name, so that update is saved yet reported as error 32.
                    if(userProfile.displayName.equals(userProfile.name)) {
                        listener.onGetMessage(owner.buildUserSummaryResponse(opCode, userProfile));
                    }
                    else {
                        listener.onGetMessage(owner.buildErrorResponse(opCode, 32));
                    }
                }

                break;
            }

            case 18:
            {
                UserInfoResponse userInfoRes = (UserInfoResponse) message;
                if (userInfoRes.result == 0) {

                    UserInfo userInfo = userInfoRes.userInfo;
                    if (userInfo != null) {

                        // With an avatar, the reply is left to UserPhotoLoadListener, which gets
                        // this callback and the user. Without one, the user is reported at once
                        // with an empty PhotoPath.
                        if (userInfo.avatarUrl != null && !userInfo.avatarUrl.isEmpty()) {

                            ImageLoader.loadImage(1, userInfo.avatarUrl, new UserPhotoLoadListener(this, userInfo));
                        }
                        else
                        {
                            listener.onGetMessage(owner.buildUserResponse(opCode, userInfo, ""));
                        }
                    } else {
                        // A success result without user data is error 21; a nonzero result sends
                        // nothing.
                        listener.onGetMessage(owner.buildErrorResponse(opCode, 21));
                    }
                }

                break;
            }

            case 22:
            {
                // Session events are forwarded only while no SDK page is showing; type 22 becomes
                // Type 1.
                if(!EPlayManager.getInstance().isPageShowing()) {
                    listener.onGetMessage(owner.buildTypedResponse(opCode, 1));
                }
                break;
            }

            case 100:
            {
                // Type 100 system messages count only when their code is 1, and they are reported
                // as Type 2.
                if(!EPlayManager.getInstance().isPageShowing() &&
                        ((SysMessage) message).code == 1) {
                    listener.onGetMessage(owner.buildTypedResponse(opCode, 2));
                }
                break;
            }

            case 30:
            {
                // A null friend list is reported as error 1001, the same generic code used for
                // unmapped failures.
                ArrayList friends = ((FriendListResponse) message).friends;
                if(friends != null) {

                    listener. onGetMessage(owner.buildFriendListResponse(opCode, friends));
                }
                else {
                    listener. onGetMessage(owner.buildErrorResponse(opCode, 1001));
                }
                break;
            }

            case 98:
            {
                // Message types 98, 93, 94, 95 and 97 carry server JSON that is wrapped unchanged
                // as Content. Null content sends nothing, and text that is not a JSON object
                // throws JSONException.
                String data = ((InviteFriendResult) message).getContent();
                if(data != null) {
                    listener.onGetMessage(owner.buildResponseFromJson(opCode, data));
                }
                break;
            }

            case 93:
            {
                String data = ((LastScoreResult) message).getContent();
                if(data != null) {
                    listener. onGetMessage(owner.buildResponseFromJson(opCode, data));
                }
                break;
            }

            case 94:
            {
                String data = ((GainIntegralResult) message).getContent();
                if(data != null) {
                    listener. onGetMessage(owner.buildResponseFromJson(opCode, data));
                }
                break;
            }

            case 95:
            {
                String data = ((PlayedTodayResult) message).getContent();
                if(data != null) {
                    listener. onGetMessage(owner.buildResponseFromJson(opCode, data));
                }
                break;
            }

            case 97:
            {
                String data = ((ShareScoreResult) message).getContent();
                if(data != null) {
                    listener. onGetMessage(owner.buildResponseFromJson(opCode, data));
                }
                break;
            }
        }
    }

    @Override
    public void OnMessageRecvFailed(Request req, RecvErrorCode error) throws JSONException
    {
        if(listener == null)
        {
            return;
        }

        // Only the error code is inspected, not the request: 5 maps to 31, 19 to 20, 21 to 32, 26
        // to 30, and any other code to 1001.
        switch(error.getCode())
        {
            case 5:
            {
                listener.onGetMessage(owner.buildErrorResponse(opCode, 31));
                break;
            }

            case 19:
            {
                listener.onGetMessage(owner.buildErrorResponse(opCode, 20));
                break;
            }

            case 21:
            {
                listener.onGetMessage(owner.buildErrorResponse(opCode, 32));
                break;
            }

            case 26:
            {
                listener.onGetMessage(owner.buildErrorResponse(opCode, 30));
                break;
            }

            default:
            {
                listener.onGetMessage(owner.buildErrorResponse(opCode, 1001));
                break;
            }
        }
    }

    @Override
    public void OnMessageSendFailed(Request req, SendError error) throws JSONException
    {
        if(listener == null)
        {
            return;
        }

        // Send error codes map 3 to 10, 4 to 11 and 5 to 4. Codes 10 and 11 both map to 12, and
        // any other code maps to 1001.
        switch(error.getCode())
        {
            case 3:
            {
                listener.onGetMessage(owner.buildErrorResponse(opCode, 10));
                break;
            }

            case 4:
            {
                listener.onGetMessage(owner.buildErrorResponse(opCode, 11));
                break;
            }

            case 5:
            {
                listener.onGetMessage(owner.buildErrorResponse(opCode, 4));
                break;
            }

            case 10:
            case 11:
            {
                listener.onGetMessage(owner.buildErrorResponse(opCode, 12));
                break;
            }

            default:
            {
                listener.onGetMessage(owner.buildErrorResponse(opCode, 1001));
                break;
            }
        }
    }
}
