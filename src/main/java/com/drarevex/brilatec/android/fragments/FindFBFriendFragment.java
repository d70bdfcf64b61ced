/*
 * Shows the user's Facebook friends fetched from the server, or a login button when the session
 * holds no Facebook account. onCreateView picks one of these two states. The button, or
 * facebookOnClick, runs connectFB, which authenticates through FBLogin, links the account with
 * LinkFbService, saves the id and then calls update to fetch and list the friends. The hosting
 * activity must pass its activity results to myCallBack so FBLogin can complete the login. A
 * ProgressDialog covers login and linking, while the swipe layout's spinner covers loading the
 * friends.
 */
package com.drarevex.brilatec.android.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cuubonandroid.sugaredlistanimations.SpeedScrollListener;
import com.drarevex.brilatec.android.R;
import com.drarevex.brilatec.android.adapter.FindFriendsAdapter;
import com.drarevex.brilatec.android.adapterwithoutanimation.FindFriendsAdapterWithoutAnimation;
import com.drarevex.brilatec.android.asynctask.OnTaskFinishedListener;
import com.drarevex.brilatec.android.data.FindFriendType;
import com.drarevex.brilatec.android.data.User;
import com.drarevex.brilatec.android.facebook.FBLogin;
import com.drarevex.brilatec.android.retrofitservices.FindFacebookFriendsService;
import com.drarevex.brilatec.android.retrofitservices.LinkFbService;
import com.drarevex.brilatec.android.util.UserSession;
import com.drarevex.brilatec.android.util.UtilFunctions;

import java.util.ArrayList;

public class FindFBFriendFragment extends TrackedFragment {

    ListView friendsList;
    TextView emptyText;
    ArrayList<User> users;
    LayoutInflater mInflater;
    SwipeRefreshLayout swipeLayout;
    FindFacebookFriendsService fbFriendsService;
    LinkFbService linkFbService;
    FindFriendsAdapterWithoutAnimation adapterWithoutAnimation;
    /**
     * Only one of the two adapters is used on a device: the plain one below API 14, the animated
     * one from API 14 up.
     */
    FindFriendsAdapter adapter;
    private Button fbBtn;
    protected ProgressDialog dialog;
    private FBLogin fbLogin;
    /**
     * Created in init only on API 14 and later, so it stays null on older devices; it is passed
     * only to the animated adapter, which is only built on those same versions.
     */
    private SpeedScrollListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.find_friend_list_layout, null);
        init(v);

        // Without a stored Facebook account the list is hidden and no friend request is sent until
        // login succeeds.
        if (!UserSession.isFacebookAvailable(getActivity().getApplicationContext())) {

            fbBtn.setVisibility(View.VISIBLE);
            friendsList.setVisibility(View.GONE);
        } else {
            fbBtn.setVisibility(View.GONE);
            friendsList.setVisibility(View.VISIBLE);
            update();

        }
        return v;
    }

    /**
     * Public entry to the login flow, the same path the button's click listener takes; connectFB
     * does its own network check.
     */
    public void facebookOnClick(){
        connectFB();
    }

    private void update() {
        if (isNetworkAvailable()) {
            startLoaderAnimation();
            fbFriendsService = new FindFacebookFriendsService(getActivity());
            fbFriendsService.setOnTaskFinishedListener(new OnTaskFinishedListener() {
                @Override
                public void onTaskFinishedListener() {
                    // The result is read and the spinner stopped before the activity check, so
                    // both happen even when the fragment has already left its activity.
                    users = fbFriendsService.getUsers();
                    stopLoaderAnimation();
                    // The request can finish after the fragment is detached; getActivity is then
                    // null and no view or toast is touched.
                    if (getActivity() != null) {
                        // A flag of 0 means the request succeeded; any other value shows the
                        // server error toast and the empty text.
                        if (fbFriendsService.getStatusErrorFlag() == 0) {

                            if (users != null) {
                                if (users.size() > 0) {
                                    if (Build.VERSION.SDK_INT < 14) {
                                        adapterWithoutAnimation = new FindFriendsAdapterWithoutAnimation(getActivity(), users);
                                        friendsList.setAdapter(adapterWithoutAnimation);

                                    } else {
                                        adapter = new FindFriendsAdapter(getActivity(), listener, users);
                                        friendsList.setAdapter(adapter);
                                    }
                                    emptyText.setVisibility(View.GONE);

                                } else {
                                    emptyText.setVisibility(View.VISIBLE);
                                    // The message is built from the Facebook friend type's display
                                    // name, lower-cased, between "No " and " available!".
                                    emptyText.setText("No " + FindFriendType.FACEBOOK.getDisplay().toLowerCase() + " available!");
                                }

                            } else {
                                // A null list shows the empty text with whatever text it already
                                // holds.
                                emptyText.setVisibility(View.VISIBLE);
                            }
                        } else {

                            // notify the user about error
                            Toast.makeText(getActivity(), R.string.server_error_msg, Toast.LENGTH_SHORT).show();
                            emptyText.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });

            // The finish listener is set before execute, so the result is not missed.
            fbFriendsService.execute();
        } else {
            noInternetMessage();
        }
    }


    private void connectFB() {
        if (isNetworkAvailable()) {
            startLoading();
            // FBLogin is built once and kept, so its listeners are attached only once; repeated
            // taps call Authenticate on the same instance.
            if (fbLogin == null) {
                fbLogin = new FBLogin(getActivity());
                addFbLoginListeners();

            }
            // The dialog shown by startLoading stays up until FBLogin's stop listener fires or
            // linking finishes.
            fbLogin.Authenticate();
        } else {
            noInternetMessage();
        }

    }

    private void addFbLoginListeners() {
        fbLogin.setOnStartLoadingListener(new FBLogin.OnStartLoadingListener() {
            @Override
            public void onStartLoading() {
                startLoading();
            }
        });
        fbLogin.setOnStopLoadingListener(new FBLogin.OnStopLoadingListener() {
            @Override
            public void onStopLoading() {
                stopLoading();
            }
        });
        fbLogin.setOnFinishListener(new FBLogin.OnFinishListener() {
            @Override
            public void onFinish() {
                // Token and id are read only after login has finished. The account is linked on
                // the server first; only once the server accepted it is the id saved locally and
                // the friend list loaded.
                linkFbService = new LinkFbService(getActivity(), fbLogin.getFbToken(), fbLogin.getFbId());
                linkFbService.setOnTaskFinishedListener(new OnTaskFinishedListener() {
                    @Override
                    public void onTaskFinishedListener() {
                        if (getActivity() != null) {
                            if (linkFbService.getStatusErrorFlag() == 0) {
                                // The friend list replaces the button only after the server
                                // accepts the link; on failure the button stays visible so the
                                // user can try again.
                                UserSession.saveUserFb(fbLogin.getFbId(), getActivity().getApplicationContext());
                                fbBtn.setVisibility(View.GONE);
                                friendsList.setVisibility(View.VISIBLE);

                                update();
                            } else {
                                Toast.makeText(getActivity(), R.string.server_error_msg, Toast.LENGTH_SHORT).show();
                            }
                        }
                        // Runs on success, on failure and when detached, so the dialog is
                        // dismissed in all three cases.
                        stopLoading();
                    }
                });
                linkFbService.execute();
            }
        });
    }

    /**
     * The dialog is created on first use and reused afterwards; each call only shows it again.
     */
    public void startLoading() {
        if (this != null) {
            if (dialog == null) {
                dialog = new ProgressDialog(getActivity());
                dialog.setMessage("Loading. Please wait...");
            }
            dialog.show();
        }
    }

    public void stopLoading() {
        if (dialog != null)
            dialog.dismiss();
    }

    @Override
    public void onDestroy() {
        // Dismissed here so the dialog window does not outlive the fragment.
        if (dialog != null)
            dialog.dismiss();
        super.onDestroy();
    }


    private void init(View v) {
        friendsList = (ListView) v.findViewById(R.id.events_list);
        swipeLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipeRefresh);
        swipeLayout.setColorSchemeResources(R.color.loader_green, R.color.loader_blue, R.color.loader_red, R.color.loader_orange);
        // Pull-to-refresh is disabled; the layout serves only as a loading spinner.
        swipeLayout.setEnabled(false);
        emptyText = (TextView) v.findViewById(R.id.Text);

        fbBtn = (Button) v.findViewById(R.id.fb_login);
        fbBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (isNetworkAvailable()) {
                    connectFB();

                } else {
                    noInternetMessage();
                }
            }
        });


        // The speed-tracking scroll listener is attached only where the animated adapter will be
        // used.
        if (Build.VERSION.SDK_INT >= 14) {
            listener = new SpeedScrollListener();
            friendsList.setOnScrollListener(listener);
        }


    }




    @Override
    protected boolean isNetworkAvailable()
    {
        return UtilFunctions.isNetworkAvailable(getActivity());
    }

    @Override
    protected void noInternetMessage()
    {
        UtilFunctions.noInternetMessage(getActivity());
    }

    private void startLoaderAnimation()
    {
        // Posted to the view's queue so the spinner is turned on after the current UI pass, for
        // example when update runs from onCreateView before the layout is on screen.
        swipeLayout.post(new Runnable() {
            @Override public void run() {
                swipeLayout.setRefreshing(true);
            }
        });
    }

    public void stopLoaderAnimation()
    {
        swipeLayout.setRefreshing(false);
    }

    /**
     * Passes the result of the login screen on to FBLogin; does nothing if login was never
     * started.
     */
    public void myCallBack(int requestCode, int resultCode, Intent data) // when
    // user
    // auth
    {
        if(fbLogin != null) {
            fbLogin.authorizeCallback(requestCode, resultCode, data);
        }
    }


}
