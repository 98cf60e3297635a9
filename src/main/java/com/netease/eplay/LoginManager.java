/*
 * Runs one login exchange through ConnectionManager and handles its callbacks. login stores a
 * LoginMessage and calls startLogin, which sets state 3 and dispatches it with this object as the
 * callback. The callbacks then set state 2 when a response carries self info, or 1 on a null
 * response or a send or receive failure of a type-10 request. On success the self info takes the
 * channel of the stored message and goes to ConfigUtil, follow-up requests are sent and a
 * LoginSuccessEvent is posted. Pushed notices and config messages arriving through the same
 * callback are handled too.
 */
package com.netease.eplay;

import android.text.TextUtils;
import android.util.Log;

public class LoginManager implements MessageCallback
{
    private static LoginManager instance = new LoginManager();
    private int state; // 0 idle, 1 failed, 2 success, 3 sending login message
    private LoginMessage loginMessage;
    /**
     * Set true only by a successful login response; login, reset and clear set it back to false.
     */
    private boolean loggedIn;

    private LoginManager()
    {
    }

    public static LoginManager getInstance()
    {
        return instance;
    }

    /**
     * Runs only after a successful login; replies come back to OnMessageReceived, where any type
     * without a case is ignored.
     */
    private void sendPostLoginRequests()
    {
        CommunityRankManager.getInstance().requestRanks();
        ConnectionManager.getInstance().dispatchRequest(new RequestInitData(1), this);
        ConnectionManager.getInstance().dispatchRequest(new QueryInfoRequest(), this);
    }

    @Override
    public void OnMessageReceived(int type, IncomingMessage message)
    {
        switch (type)
        {
            case 10:
                LoginResponse loginResponse = (LoginResponse) message;
                // A response without self info counts as a failure: state 1, and no follow-up
                // requests or event.
                if (loginResponse.selfInfo == null)
                {
                    state = 1;
                    EPlayLog.log(Log.ERROR, "Login failed: receive null message");
                    break;
                }
                // Takes the channel from the message that was sent, so loginMessage must still be
                // set when the response arrives.
                loginResponse.selfInfo.channel = loginMessage.channel;
                ConfigUtil.apply(loginResponse.selfInfo);
                if (!loggedIn)
                {
                    loggedIn = true;
                }
                state = 2;
                EPlayLog.log(Log.ERROR, "Login success");

                // send other requests after login
                sendPostLoginRequests();
                // Posted after state 2 and the follow-up dispatches, so subscribers see a
                // completed login.
                de.greenrobot.event.EventBus.getDefault().post(new LoginSuccessEvent());
                break;

            case 48:
                ServerPushMessage pushMessage = (ServerPushMessage) message;
                NoticeHandler.handle(pushMessage.notice);
                break;

            case 101:
                ServerNoticeMessage noticeMsg = (ServerNoticeMessage) message;
                ConfigUtil.apply(noticeMsg.config);
                break;

            default:
                break;
        }
    }

    @Override
    public void OnMessageRecvFailed(Request request, RecvErrorCode error)
    {
        // Only type-10 failures change state; failures of the follow-up requests leave it as it
        // is.
        switch (request.getType())
        {
            case 10:
                state = 1;
                EPlayLog.log(Log.ERROR, "Login recv failed: " + error.getCode());
                break;

            default:
                break;
        }
    }

    @Override
    public void OnMessageSendFailed(Request request, SendError sendError)
    {
        switch (request.getType())
        {
            case 10:
                state = 1;
                EPlayLog.log(Log.ERROR, "Login send failed: " + sendError.getReason());
                break;

            default:
                break;
        }
    }

    /**
     * An empty or null account returns before state is touched. Setting state 1 first means
     * startLogin's state-3 guard lets this new message through even if an earlier one is still in
     * flight.
     */
    void login(int appId, String appKey, String account)
    {
        EPlayLog.log(Log.ERROR, "Eplay login");
        if (TextUtils.isEmpty(account))
        {
            EPlayLog.log(Log.ERROR, "Login account is empty");
            return;
        }
        loggedIn = false;
        state = 1;
        loginMessage = new LoginMessage(appId, appKey, account, 131073);
        startLogin();
    }

    /**
     * After reset or clear, loginMessage is null, so startLogin only logs until login is called
     * again.
     */
    public void reset()
    {
        state = 0;
        loginMessage = null;
        loggedIn = false;
    }

    public void clear()
    {
        state = 0;
        loginMessage = null;
        loggedIn = false;
    }

    /**
     * The state-3 check and set run under the instance lock, so concurrent callers dispatch at
     * most one message.
     */
    public synchronized void startLogin()
    {
        EPlayLog.log(Log.ERROR, "Eplay inner login");
        if (loginMessage == null)
        {
            EPlayLog.log(Log.ERROR, "Login message is null");
            return;
        }
        // State 3 blocks duplicate dispatch. Only a response, a failure callback, reset, clear,
        // markFailed or login moves it back.
        if (state == 3)
        {
            EPlayLog.log(Log.ERROR, "Login procedure is running");
            return;
        }
        state = 3;
        ConnectionManager.getInstance().dispatchRequest(loginMessage, this);
    }

    public boolean isLoggedIn()
    {
        return loggedIn;
    }


    public int getState()
    {
        return state;
    }

    /**
     * Releases the state-3 guard so startLogin can resend the stored message.
     */
    public void markFailed()
    {
        state = 1;
    }
}
