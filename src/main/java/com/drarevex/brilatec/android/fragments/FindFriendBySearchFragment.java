/*
 * Searches users by the text typed into a search field and lists the matches. Pressing the
 * keyboard's search action hides the keyboard and calls update, which starts a GetUsersService
 * request for the current text. Its callback fills the list with an adapter chosen by API level,
 * or shows an empty or error message. Only the most recently started request may change the views,
 * because each callback compares its own service with the searchService field. Progress is shown
 * by the swipe layout's spinner, with pull-to-refresh disabled.
 */
package com.drarevex.brilatec.android.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cuubonandroid.sugaredlistanimations.SpeedScrollListener;
import com.drarevex.brilatec.android.R;
import com.drarevex.brilatec.android.adapter.FindFriendsAdapter;
import com.drarevex.brilatec.android.adapterwithoutanimation.FindFriendsAdapterWithoutAnimation;
import com.drarevex.brilatec.android.asynctask.OnTaskFinishedListener;
import com.drarevex.brilatec.android.data.User;
import com.drarevex.brilatec.android.retrofitservices.GetUsersService;
import com.drarevex.brilatec.android.util.UtilFunctions;

import java.util.ArrayList;

public class FindFriendBySearchFragment extends TrackedFragment
{

    ListView friendsList;
    TextView emptyText;
    ArrayList<User> users;
    LayoutInflater mInflater;
    SwipeRefreshLayout swipeLayout;
    EditText search;
    View searchLayout;
    /**
     * Always points to the latest request; the callbacks of earlier requests compare against it
     * and stop.
     */
    GetUsersService searchService;
    FindFriendsAdapterWithoutAnimation adapterWithoutAnimation;
    FindFriendsAdapter adapter;
    private Button Btn;
    LayoutInflater inflater;
    protected ProgressDialog dialog;
    Typeface font;
    private SpeedScrollListener listener;




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        font = Typeface.createFromAsset(getActivity().getAssets(), "fontawesome-webfont.ttf");
        this.inflater = inflater;
        View v = init();

        return v;
    }

    private View init()
    {
        View v = inflater.inflate(R.layout.find_friend_list_layout, null);
        friendsList = (ListView) v.findViewById(R.id.events_list);
        emptyText = (TextView) v.findViewById(R.id.Text);
        swipeLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipeRefresh);
        swipeLayout.setColorSchemeResources(R.color.loader_green, R.color.loader_blue, R.color.loader_red, R.color.loader_orange);
        swipeLayout.setEnabled(false);
        // The layout is the same one used for the Facebook friend list, so its login button is
        // hidden here and the search row is shown.
        Btn = (Button) v.findViewById(R.id.fb_login);
        Btn.setVisibility(View.GONE);
        searchLayout = v.findViewById(R.id.search_layout);
        searchLayout.setVisibility(View.VISIBLE);
        search = (EditText) v.findViewById(R.id.search);

        search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                // Other editor actions return false so the EditText keeps its default handling of
                // them.
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH)
                {
                    closeKeyboard();
                    update();
                    handled = true;
                }
                return handled;
            }
        });

        if (Build.VERSION.SDK_INT >= 14)
        {
            listener = new SpeedScrollListener();
            friendsList.setOnScrollListener(listener);
        }

        return v;
    }

    /**
     * Hides the soft keyboard through the focused view's window token; it does nothing when the
     * fragment is detached or no view has focus.
     */
    private void closeKeyboard()
    {
        if (getActivity() != null)
        {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
            if (imm != null)
            {
                View focused = getActivity().getWindow().getCurrentFocus();
                if (focused != null)
                {
                    imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
                }
            }
        }
    }

    private void update()
    {
        // When the UtilFunctions check rejects the typed text, no request is made and the current
        // list stays as it is.
        if (UtilFunctions.stringIsNotEmpty(search.getEditableText().toString()))
        {
            if (isNetworkAvailable())
            {
                startLoading();
                // Kept in a final local so the callback can tell which request it belongs to.
                final GetUsersService service = new GetUsersService(getActivity(), search.getEditableText().toString());
                searchService = service;
                searchService.setOnTaskFinishedListener(new OnTaskFinishedListener() {
                    @Override
                    public void onTaskFinishedListener()
                    {
                        // A newer search has replaced this one, so this result is ignored.
                        if (service != searchService)
                        {
                            return;
                        }
                        // The spinner is stopped before the activity check, so it also stops when
                        // the fragment is detached.
                        stopLoading();
                        if (getActivity() != null)
                        {
                            if (searchService.getStatusErrorFlag() == 0)
                            {

                                users = searchService.getUsers();

                                if (users != null)
                                {
                                    if (users.size() > 0)
                                    {

                                        // The list is shown explicitly whenever there are results.
                                        friendsList.setVisibility(View.VISIBLE);
                                        if(Build.VERSION.SDK_INT < 14) {
                                            adapterWithoutAnimation = new FindFriendsAdapterWithoutAnimation(getActivity(),users);
                                            friendsList.setAdapter(adapterWithoutAnimation);

                                        }
                                        else {
                                            adapter = new FindFriendsAdapter(getActivity(),listener,users);
                                            friendsList.setAdapter(adapter);
                                        }
                                        emptyText.setVisibility(View.GONE);

                                    }
                                    else
                                    {
                                        emptyText.setVisibility(View.VISIBLE);
                                        // A successful search with no matches shows the resource
                                        // message.
                                        emptyText.setText(getActivity().getResources().getString(R.string.no_search_people_msg));
                                    }
                                }
                                else
                                {
                                    // A null list shows the empty text with whatever text it
                                    // already holds.
                                    emptyText.setVisibility(View.VISIBLE);

                                }
                            }
                            else
                            {

                                // notify the user about error
                                Toast.makeText(getActivity(), R.string.server_error_msg, Toast.LENGTH_SHORT).show();
                                emptyText.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
                // The finish listener is set before execute, so the result is not missed.
                searchService.execute();
            }
            else
            {
                noInternetMessage();
            }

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

    private void startLoading()
    {
        // Hides any earlier empty or error message so it does not stay under the spinner while the
        // new search runs.
        emptyText.setVisibility(View.GONE);
        swipeLayout.post(new Runnable() {
            @Override
            public void run()
            {
                // Posted so the spinner turns on after the current UI pass rather than during it.
                swipeLayout.setRefreshing(true);
            }
        });
    }

    public void stopLoading()
    {
        swipeLayout.setRefreshing(false);
    }

}
