/*
 * Shows one event's posts and announcements in a pull-to-refresh list, and opens a detail screen
 * chosen by post type when a row is tapped. loadFirstPosts replaces the whole list; it runs on
 * view creation, on a tap of the message area, and after a detail screen returns a post_id.
 * loadMorePosts fetches only entries newer than the first item and prepends them; a swipe,
 * refresh() and showing the fragment again use it. Both loads store their request in loader. On
 * completion they fill the list, show an empty or error message when nothing is displayed, or keep
 * the existing list after a failure.
 */
package com.brilatec.moneytalks.fragments;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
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
import com.brilatec.moneytalks.activities.TimelineAnnouncementDetails;
import com.brilatec.moneytalks.activities.TimelinePostDetails;
import com.brilatec.moneytalks.adapters.TimelineAdapter;
import com.brilatec.moneytalks.api.EventTimelineRequest;
import com.brilatec.moneytalks.callback.Callback2;
import com.brilatec.moneytalks.model.Event;
import com.brilatec.moneytalks.model.Post;
import com.brilatec.moneytalks.model.PostType;
import com.brilatec.moneytalks.support.StringUtil;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class PostsTimelineFragment extends TrackedFragment implements SwipeRefreshLayout.OnRefreshListener {

    Event event;
    ArrayList<Post> items;
    TimelineAdapter adapter;
    View messageLayout;
    TextView emptyText, iconText;
    SwipeRefreshLayout swipeRefresh;
    ListView listView;
    /**
     * Holds the most recently started request; callbacks use their own captured request, so a
     * later load does not redirect an earlier callback.
     */
    EventTimelineRequest loader;//loads more stuff when needed

    /**
     * Goes through the incremental load, so an existing list is kept and extended; when offline
     * only a toast is shown.
     */
    public final void refresh(){
        if(StringUtil.isNetworkAvailable(getActivity()))
            loadMorePosts();
        else
            StringUtil.showNoInternetToast(getActivity());
    }

    /**
     * Fetches timeline entries newer than the head of items and prepends them. When items is null
     * or empty, the anchor stays empty and the response becomes the initial list.
     */
    private void loadMorePosts(){
        hideMessageAndRefresh();

        /**
         * latest post's id, we're loading data earlier to it (upwards).
         */
        String lastItemId="";
        if(items!=null && items.size()>0)
            lastItemId=items.get(0).getId();

        // This overload takes the head id and a boolean, distinct from the int overload that
        // loadFirstPosts uses.
        final EventTimelineRequest request=new EventTimelineRequest(getActivity(),event.getId(),lastItemId,true);
        loader=request;

        loader.setListener(new Callback2() {@Override public final void onComplete(){

                // Callbacks can arrive after the fragment is detached; without an activity,
                // getString and getResources would throw, so the result is dropped.
                if(getActivity()!=null){
                    stopRefreshing();

                    // Status 0 is treated as success; any other status shows the server-error
                    // toast.
                    if(request.getStatus()==0){
                        ArrayList<Post> newerItems=request.getTimeline();
                            /**
                             * no newest data items.
                             */
                        if(newerItems==null || newerItems.size()<=0){
                            // If there is nothing newer and no list yet, the empty message
                            // appears; if a list is shown, an empty response leaves it unchanged.
                            if(adapter==null) {
                                messageLayout.setVisibility(View.VISIBLE);
                                emptyText.setText(getString(R.string.no_event_timeline_msg));
                                iconText.setText(getResources().getString(R.string.icon_comments_alt));
                            }

                        }else{
                            //adapter exists. new data loaded, add to it.
                            if(adapter!=null){
                                // Prepending keeps the newest-first order: items [a5, a4] with
                                // newer [a7, a6] become [a7, a6, a5, a4]. Notifying the adapter
                                // instead of calling setAdapter avoids jumping back to the top.
                                items.addAll(0,newerItems);
                                adapter.notifyDataSetChanged();
                            }else{//no adapter, this is probably the first data.
                                items=newerItems;
                                // In "posts" mode the adapter takes the response's oldest status
                                // id and leaves the poll id empty.
                                adapter=new TimelineAdapter(getActivity(),items,event,"posts",
                                        request.getOldestStatusId(),"","");
                                listView.setAdapter(adapter);
                            }


                        }

                    }else{
                        // After a failure an existing list stays; only an empty screen gets the
                        // problem message and frown icon.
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


    }
    /**
     * Full reload: items and the adapter are replaced, or the adapter is cleared when the response
     * is empty.
     */
    private void loadFirstPosts(){
        hideMessageAndRefresh();
        final EventTimelineRequest request=new EventTimelineRequest(getActivity(),event.getId(),"",1);
        loader=request;

        loader.setListener(new Callback2() {@Override public final void onComplete(){

                if(getActivity()!=null){

                    stopRefreshing();

                    if(request.getStatus()==0){
                        items=request.getTimeline();
                        /**
                         * no older data items.
                         */
                        if(items==null || items.size()<=0){
                            // A null adapter marks the screen as empty for the error and
                            // empty-response branches of later loads.
                            adapter=null;
                            messageLayout.setVisibility(View.VISIBLE);
                            emptyText.setText(getString(R.string.no_event_timeline_msg));
                            iconText.setText(getResources().getString(R.string.icon_comments_alt));

                        }else{

                            adapter=new TimelineAdapter(getActivity(),items,event,"posts",
                                    request.getOldestStatusId(),"","");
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



    }
    /**
     * Becoming visible again fetches newer entries rather than reloading all; hiding only reaches
     * the superclass.
     */
    @Override
    public final void onHiddenChanged(boolean hide){

        if(!hide){
            if(StringUtil.isNetworkAvailable(getActivity()))
                loadMorePosts();
            else
                StringUtil.showNoInternetToast(getActivity());
        }

        super.onHiddenChanged(hide);
    }
    @Override
    public final View onCreateView(LayoutInflater mInflater, ViewGroup container,
                             Bundle savedInstanceState) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View view = inflater.inflate(R.layout.home_fragment, null);

        listView = (ListView) view.findViewById(R.id.list);

        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefresh);
        swipeRefresh.setColorSchemeResources(R.color.loader_green, R.color.loader_blue, R.color.loader_red, R.color.loader_orange);
        swipeRefresh.setOnRefreshListener(this);

        // Must come before loadPostsOrShowError below, because every request uses event's id.
        event = (Event) getActivity().getIntent().getSerializableExtra("event-basic");


        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public final void onScrollStateChanged(AbsListView absListView, int scrollState) {}

            @Override
            public final void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                //pull-to-refresh is only allowed while the list is scrolled to the top
                int firstVisibleRow = listView == null || listView.getChildCount() == 0 ? 0 : listView.getChildAt(0).getTop();
                // A negative top on the first child means the list is not at its very top: a top
                // of -25 disables the swipe, while an empty list gives 0 and keeps it enabled.
                if(firstVisibleRow>=0)
                    swipeRefresh.setEnabled(true);
                else{
                    swipeRefresh.setEnabled(false);
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(AdapterView<?> adapterView, View listitem, int i, long l) {
                // With one header, a tap on position 1 maps to items index 0. Header rows and
                // positions past the end of items fail the range check and open nothing.
                int index=i-listView.getHeaderViewsCount();//take the header in consideration
                if(index>=0 && index<items.size()) {
                    Intent intent;
                    // Announcements open TimelineAnnouncementDetails, and every other type opens
                    // TimelinePostDetails; getType() must not be null, or equals would throw.
                    if(items.get(index).getType().equals(PostType.ANNOUNCEMENT)){
                        intent=new Intent(getActivity(),TimelineAnnouncementDetails.class);
                    }else{
                        intent=new Intent(getActivity(),TimelinePostDetails.class);
                    }
                    intent.putExtra("post", items.get(index));
                    intent.putExtra("event-basic",event);
                    // Request code 2 is the code onActivityResult checks before reloading.
                    startActivityForResult(intent,2);
                }



            }
        });

        // These views must exist before loadPostsOrShowError runs, since hideMessageAndRefresh and
        // the message branches touch them.
        emptyText = (TextView) view.findViewById(R.id.Text);
        iconText = (TextView) view.findViewById(R.id.icon);
        messageLayout = view.findViewById(R.id.msg_layout);
        messageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
               // Tapping the empty, error or offline message retries the full first load.
               loadPostsOrShowError();

            }
        });
        // The icon strings only show as icons when drawn in this asset font.
        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "fontawesome-webfont.ttf");
        iconText.setTypeface(font);

        loadPostsOrShowError();

        // Analytics logging; any exception is swallowed so the view is still returned.
        try {
            Map<String, String> arguments2 = new HashMap<String, String>();
            arguments2.put("Event_Id", event.getId());

            FlurryAgent.logEvent("Timeline_Posts", arguments2);
        } catch (Exception ex) {
        }
        return view;
    }

    /**
     * When online this runs a full first load. When offline it shows a toast, and switches to the
     * no-internet message only while no list is displayed.
     */
    final void loadPostsOrShowError(){
        if(StringUtil.isNetworkAvailable(getActivity())) {
            loadFirstPosts();
        }else{
            StringUtil.showNoInternetToast(getActivity());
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
        // Only a result for code 2 whose extras hold post_id triggers a full reload; resultCode is
        // not checked.
        if(requestCode==2 && data!=null)
        {
            Bundle args=data.getExtras();
            if(args!=null && args.containsKey("post_id")){
                loadFirstPosts();
            }
        }
    }

    /**
     * hides the non-net message, and shows the spinner
     */
    private void hideMessageAndRefresh(){
        messageLayout.setVisibility(View.GONE);
        // setRefreshing(true) is posted, so it runs after the current call returns, for example
        // after onCreateView has finished.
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
     * When offline, the spinner that the swipe started is stopped here, because no request will
     * complete to stop it.
     */
    @Override
    public final void onRefresh() {///when the spinner is shown, this is called

        if(StringUtil.isNetworkAvailable(getActivity()))
            loadMorePosts();
        else{
            StringUtil.showNoInternetToast(getActivity());
            stopRefreshing();
        }
    }
}
