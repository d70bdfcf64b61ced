/*
 * Session status callback that turns an opened read session into a full login. It asks for publish
 * permissions, then fetches the user's Facebook profile and reports to FacebookLoginHelper. Each
 * failure branch shows the error toast and calls notifyError.
 */
package com.brilatec.moneytalks.facebook;

import android.widget.Toast;

import com.brilatec.moneytalks.R;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionDefaultAudience;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;

final class LoginSessionCallback implements Session.StatusCallback {
	final FacebookLoginHelper helper;

	LoginSessionCallback(FacebookLoginHelper helper) {
		this.helper = helper;
	}

	
	public final void call(final Session session, SessionState state, Exception exception) {
		session.isOpened();
		StringBuilder sb = new StringBuilder("state = ");
		sb.append(state);
		if (state.equals(SessionState.OPENED)) {
			if (session != null && session.isOpened()) {
				// Removed first so later state changes of this session, such as those caused by
				// the permission request below, do not re-enter this branch.
				session.removeCallback(helper.sessionCallback);
				Session.NewPermissionsRequest newPermissionsRequest = new Session.NewPermissionsRequest(helper.activity, FacebookLoginHelper.PUBLISH_PERMISSIONS);
				newPermissionsRequest.setDefaultAudience(SessionDefaultAudience.FRIENDS);
				// The token string is copied into the helper here, so closing the session later
				// does not clear the value the success listener reads.
				helper.accessToken = session.getAccessToken();
				newPermissionsRequest.setCallback(new Session.StatusCallback() {
					
					public final void call(final Session perSession, SessionState state, Exception exception) {
						StringBuilder sb = new StringBuilder("publishRequest: state = ");
						sb.append(state);

						if (perSession != null && perSession.isOpened()) {
							Request.newMeRequest(perSession, new Request.GraphUserCallback() {

								
								public final void onCompleted(GraphUser user, Response response) {
									if (user != null) {
										helper.facebookId = user.getId();
										// Success is notified before the session is closed and
										// cleared, so the listener runs with facebookId and
										// accessToken already set.
										helper.notifySuccess();
										perSession.closeAndClearTokenInformation();
									} else {
										Toast.makeText(helper.activity, R.string.error, Toast.LENGTH_SHORT).show();
										helper.notifyError();
										helper.onSessionStarted();
									}
								}
							}).executeAsync();
						}
					}
				});
				session.requestNewPublishPermissions(newPermissionsRequest);
			} else {
				Toast.makeText(helper.activity, R.string.error, Toast.LENGTH_SHORT).show();
				helper.notifyError();
				helper.onSessionStarted();
			}
		} else if (state.equals(SessionState.CLOSED_LOGIN_FAILED)) {
			Toast.makeText(helper.activity, R.string.error, Toast.LENGTH_SHORT).show();
			helper.notifyError();
			helper.onSessionStarted();
		}
	}

}
