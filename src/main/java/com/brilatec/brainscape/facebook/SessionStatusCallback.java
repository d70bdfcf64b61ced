/*
 * Reacts to state changes of the Session that FacebookLogin.login opens. On OPENED it copies the
 * access token and asks for the publish permissions with a friends audience; once that request
 * reports an open session it sends an asynchronous /me request, and a returned user yields the
 * user id, a success notification and a closed session. A null user, an OPENED state whose session
 * is not open, or CLOSED_LOGIN_FAILED shows the empty_credentials toast, notifies the error
 * listener and calls resetState. Other states do nothing.
 */
package com.brilatec.brainscape.facebook;

import android.widget.Toast;

import com.brilatec.moneytalks.R;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionDefaultAudience;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;

final class SessionStatusCallback implements Session.StatusCallback {
    final FacebookLogin facebookLogin;
    SessionStatusCallback(FacebookLogin facebookLogin) {
        this.facebookLogin = facebookLogin;
    }

    @Override
    public final void call(final Session session, SessionState state, Exception exception) {
    boolean test =session.isOpened();
        // No braces here: the else below pairs with the inner check, and the else-if pairs with
        // this state test.
        if (state.equals(SessionState.OPENED))
	        if (session != null && session.isOpened()) {
            // Removing the callback that login registered stops this session's later state changes
            // from arriving here.
            session.removeCallback(facebookLogin. sessionCallback );
            Session.NewPermissionsRequest publishRequest = new Session.NewPermissionsRequest(facebookLogin.activity, FacebookLogin. PUBLISH_PERMISSIONS );
            publishRequest	.setDefaultAudience( SessionDefaultAudience.FRIENDS);
            // The copy outlives the session, which a successful login later closes, clearing its
            // token.
            facebookLogin.accessToken = session.getAccessToken();
            publishRequest.setCallback(new Session.StatusCallback() {
                @Override
                public void call(final Session session, SessionState state, Exception exception) {
                    if (session != null && session.isOpened()) {
                        Request.newMeRequest(session, new Request.GraphUserCallback() {
                            @Override
                            public void onCompleted(GraphUser user, Response response) {
                                if (user != null) {
                                    facebookLogin. userId = user.getId();
                                    // userId is set before the notification so a listener can read
                                    // it through getUserId.
                                    facebookLogin.notifyLoginSuccess();
                                    session.closeAndClearTokenInformation();
                                }
                                else {
                                    Toast.makeText(facebookLogin.activity, R.string.empty_credentials, Toast.LENGTH_SHORT).show();
                                    facebookLogin.notifyError();
                                    facebookLogin.resetState();
                                }
                            }
                        }).executeAsync();
                    }

                }
            });
            session.requestNewPublishPermissions(publishRequest);
        }
	    else {
            Toast.makeText(facebookLogin.activity, R.string.empty_credentials, Toast.LENGTH_SHORT).show();
            facebookLogin.notifyError();
            facebookLogin.resetState();
        }
    else if (state.equals(SessionState.CLOSED_LOGIN_FAILED)){
        Toast.makeText(facebookLogin.activity, R.string.empty_credentials, Toast.LENGTH_SHORT).show();
        facebookLogin.notifyError();
        facebookLogin.resetState();
    }


    }

}
