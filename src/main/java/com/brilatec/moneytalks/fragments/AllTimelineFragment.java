/*
 * Shows one event's combined timeline in a pull-to-refresh list, reading the event from the
 * hosting activity's "event-basic" intent extra. loadFirstPage runs when the view is created, when
 * the message area is tapped, and after a result that carries a post_id. loadEvents runs on a
 * swipe, on refresh() and whenever the fragment is shown again. Both build an EventTimelineRequest
 * and keep it in loader. On completion they either replace items and the adapter, show an empty or
 * error message over the list, or keep an existing list after a server error. The network state is
 * checked first; when offline, the code shows a toast, plus a message if nothing is on screen yet.
 */
package com.brilatec.moneytalks.fragments;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brilatec.moneytalks.R;
import com.brilatec.moneytalks.adapters.TimelineAdapter;
import com.brilatec.moneytalks.api.EventTimelineRequest;
import com.brilatec.moneytalks.callback.Callback2;
import com.brilatec.moneytalks.model.Event;
import com.brilatec.moneytalks.model.Post;
import com.brilatec.moneytalks.support.StringUtil;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class AllTimelineFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Set in onCreateView from the intent; every request takes its id, so no load may start before
     * it is assigned.
     */
    Event event;
    ArrayList<Post> items;
    TimelineAdapter adapter;
    View messageLayout;
    TextView emptyText, iconText;
    SwipeRefreshLayout swipeRefresh;
    ListView listView;
    /**
     * Holds the most recently started request and is replaced by each load; each callback reads
     * its own captured request, so a newer load cannot change which result an older callback sees.
     */
    EventTimelineRequest loader;//loads more stuff when needed
    /**
     * Passed into every loadEvents request; nothing in this class assigns these after
     * initialisation.
     */
    String lastItemId="";
    String sortOrder="";
    /**
     * Set true when loadFirstPage starts a request and back to false when its callback runs on an
     * attached fragment.
     */
    boolean loadingMore=false;

    /**
     * Public reload entry that goes through loadEvents, so when offline it only toasts and leaves
     * the current list or message untouched.
     */
    public final void refresh(){
        if(isOnline()){
            loadEvents();
        }else{
            showOfflineMessage();
        }
    }

    private void loadEvents(){
        hideMessageAndRefresh();
        // Paging fields and the trailing flag go to this overload, while loadFirstPage uses the
        // two-argument constructor.
        final EventTimelineRequest request=new EventTimelineRequest(getActivity(),event.getId(),lastItemId,sortOrder,true);
        loader=request;

        loader.setListener(new Callback2() {@Override public final void onComplete(){

                // The request can finish after the fragment has been detached, and getString and
                // getResources would then throw, so results that arrive without an activity are
                // dropped.
                if(getActivity()!=null){
                    stopRefreshing();

                    // Status 0 is treated as success; any other value goes to the server-error
                    // branch.
                    if(request.getStatus()==0){
                        items=request.getTimeline();
                        /**
                         * no older data items.
                         */
                        if(items==null || items.size()<=0){
                            // Clearing adapter marks the screen as empty, so later error branches
                            // show the full-screen message instead of relying on a list.
                            adapter=null;
                            messageLayout.setVisibility(View.VISIBLE);
                            emptyText.setText(getString(R.string.no_event_timeline_msg));
                            iconText.setText(getResources().getString(R.string.icon_comments_alt));

                        }else{
                            // The adapter gets the "all" mode plus the oldest status and poll ids
                            // from the response; setAdapter replaces the whole list and scrolls it
                            // back to the top.
                            adapter=new TimelineAdapter(getActivity(),items,event,"all",request.getOldestStatusId(),request.getOldestPollId(),"");
                            listView.setAdapter(adapter);
                        }
                    }else{
                        Toast.makeText(getActivity(),R.string.server_error_msg,Toast.LENGTH_SHORT).show();

                        // If a list is already on screen the toast is enough; the message layout
                        // is only shown when there is nothing else to look at.
                        if(adapter==null) {
                            messageLayout.setVisibility(View.VISIBLE);
                            iconText.setText(getResources().getString(R.string.icon_frown));
                            emptyText.setText(getString(R.string.problem_msg));
                        }
                    }
                }
            }
        });
        loader.fetch();



    }
    /**
     * Runs when a fragment transaction hides or shows this fragment; becoming visible (hide false)
     * starts a fresh load, while hiding only reaches the superclass.
     */
    @Override
    public final void onHiddenChanged(boolean hide){

        if(!hide){
            if(isOnline()){
                loadEvents();
            }else{
                showOfflineMessage();
            }
        }

        super.onHiddenChanged(hide);
    }
    @Override
    public final View onCreateView(LayoutInflater mInflater, ViewGroup container,
                                   Bundle savedInstanceState) {
        // The passed inflater is ignored and a new one is taken from the activity, and inflating
        // with a null parent means the container is not used for the root's layout params.
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View view = inflater.inflate(R.layout.home_fragment, null);

        listView = (ListView) view.findViewById(R.id.list);

        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefresh);
        swipeRefresh.setColorSchemeResources(R.color.loader_green, R.color.loader_blue, R.color.loader_red, R.color.loader_orange);
        swipeRefresh.setOnRefreshListener(this);

        // Must come before loadFirstPage below, which dereferences event.
        event = (Event) getActivity().getIntent().getSerializableExtra("event-basic");


        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public final void onScrollStateChanged(AbsListView absListView, int scrollState) {}

            @Override
            public final void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                //pull-to-refresh is only allowed while the list is scrolled to the top
                int firstVisibleRow = listView == null || listView.getChildCount() == 0 ? 0 : listView.getChildAt(0).getTop();
                // A negative top means the first child row is partly scrolled off the screen: a
                // top of -40 disables the swipe, while an empty list yields 0 and keeps the swipe
                // enabled.
                if(firstVisibleRow>=0)
                    swipeRefresh.setEnabled(true);
                else{
                    swipeRefresh.setEnabled(false);
                }
            }
        });

        // Rows in the combined timeline do nothing when tapped.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(AdapterView<?> adapterView, View listitem, int i, long l) {
            }
        });

        // These lookups must happen before loadFirstPage, because hideMessageAndRefresh and the
        // message branches use these views.
        emptyText = (TextView) view.findViewById(R.id.Text);
        iconText = (TextView) view.findViewById(R.id.icon);
        messageLayout = view.findViewById(R.id.msg_layout);
        // Tapping the empty, error or offline message retries from the first page.
        messageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
               loadFirstPage();
            }
        });
        // The icon strings are glyph characters that only render as icons in this asset font.
        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "fontawesome-webfont.ttf");
        iconText.setTypeface(font);

        loadFirstPage();

        // Analytics logging; any exception is swallowed so view creation still returns the view.
        try {
            Map<String, String> arguments2 = new HashMap<String, String>();
            arguments2.put("Event_Id", event.getId());

            FlurryAgent.logEvent("Timeline_All", arguments2);
        } catch (Exception ex) {
        }
        return view;
    }

    /**
     * Unlike loadEvents, this uses the two-argument request. When offline it also fills the
     * message area with the no-internet text, but only if no list is shown.
     */
    final void loadFirstPage(){
        if(isOnline()) {
            hideMessageAndRefresh();
            loadingMore = true;
            final EventTimelineRequest request = new EventTimelineRequest(getActivity(), event.getId());
            loader = request;
            loader.setListener(new Callback2() {@Override public final void onComplete(){

                    if(getActivity()!=null)
                    {
                    loadingMore=false;
                        stopRefreshing();

                        if(request.getStatus()==0){
                            items=request.getTimeline();

                            /**
                             * no data items.
                             */
                            if(items==null || items.size()<=0){
                                adapter=null;
                                messageLayout.setVisibility(View.VISIBLE);
                                emptyText.setText(getString(R.string.no_event_timeline_msg));
                                iconText.setText(getResources().getString(R.string.icon_comments_alt));
                            }else{
                                adapter=new TimelineAdapter(getActivity(),items,event,"all",request.getOldestStatusId(),request.getOldestPollId(),"");
                                listView.setAdapter(adapter);
                            }
                        }else{
                            Toast.makeText(getActivity(),R.string.server_error_msg,Toast.LENGTH_SHORT).show();

                            if(adapter==null) {
                                messageLayout.setVisibility(View.VISIBLE);
                                iconText.setText(getResources().getString(R.string.icon_frown));
                                emptyText.setText(getString(R.string.problem_msg));
                            }

                        }
                    }
                }
            });
            loader.fetch();
        }else{
            showOfflineMessage();
            if(adapter==null) {
                messageLayout.setVisibility(View.VISIBLE);
                emptyText.setText(getString(R.string.no_internet_msg));
                iconText.setText(getResources().getString(R.string.icon_cloud));
            }
        }
    }



    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result for request code 2 whose extras hold post_id reloads the first page;
        // resultCode is not consulted.
        if(requestCode==2 && data!=null)
        {
            Bundle args=data.getExtras();
            if(args!=null && args.containsKey("post_id")){
                loadFirstPage();
            }
        }
    }

    private boolean isOnline(){
        // When the fragment is detached there is no context to query, so it reports online instead
        // of passing null to the network check.
        return getActivity()!=null?StringUtil.isNetworkAvailable(getActivity()):true;
    }


    private void showOfflineMessage(){
        if(getActivity()!=null)
            StringUtil.showNoInternetToast(getActivity());
    }

    /**
     * hides the non-net message, and shows the spinner
     */
    private void hideMessageAndRefresh(){
        messageLayout.setVisibility(View.GONE);
        // setRefreshing(true) is posted to the view's queue, so it runs after the current call
        // returns, for example after onCreateView has finished.
        swipeRefresh.post(new Runnable() {
            @Override
            public final void run() {
                swipeRefresh.setRefreshing(true);
            }
        });
    }
    public final void stopRefreshing(){
        swipeRefresh.setRefreshing(false);
    }


    /**
     * When offline, the spinner started by the gesture is stopped here, because no request
     * callback will run to stop it.
     */
    @Override
    public final void onRefresh() {///when the spinner is shown, this is called

        if(isOnline()){
            loadEvents();
        }else{
            showOfflineMessage();
            stopRefreshing();
        }
    }
}
