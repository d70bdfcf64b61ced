/*
 * Builds a slide-down menu of event sections (trending, recommended, nearby and seven categories)
 * and swaps the activity's content frame to match the item tapped. onCreateView inflates the
 * layout, caches views and colors, loads the two slide animations and gives each item its own
 * click handler. Each handler clears the old highlight with deSelect, then highlights its own item
 * and stores a selection code. It then reports that code to the host activity through
 * OnHeadItemSelectedListener, closes the menu, and puts a new fragment in the frame through
 * switchContent. The static fields belong to the class rather than to any one instance, and
 * onDestroyView clears the three view and animation references among them. setMenuVisibility puts
 * the current fragment back in the frame whenever the fragment becomes visible with an activity
 * attached.
 */
package com.drarevex.brilatec.android.fragments;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.drarevex.brilatec.android.R;
import com.drarevex.brilatec.android.activities.MyMapActivity;
import com.drarevex.brilatec.android.data.Category;

public class EventsFragment extends TrackedFragment {

    /**
     * True while the menu is open. The title click toggles it and every item click sets it back to
     * false, so the next title tap opens the menu.
     */
    public static boolean mActive = false;

    View handle;
    /**
     * Static because the slideUp listener reads it to hide the menu when the animation ends.
     */
    public static ScrollView slideDownView;
    public static Animation slideUp;
    public static RelativeLayout menuTitle;

    /**
     * Drops the static view and animation references so they no longer point at the destroyed view
     * hierarchy. mActive and visable keep their values.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        slideDownView = null;
        slideUp = null;
        menuTitle = null;
    }
    TextView recommended, trending, nearby, trendingIcon, nearbyIcon, heart, artIcon,
            entrinmentIcon, musicIcon, businessIcon, communityIcon, technologyIcon, otherIcon;
    TextView art, entrinment, music, business, community, technology, other, title;
    LinearLayout recommendedLayout, trendingLayout, nearbyLayout, artLayout, entrinmentLayout, musicLayout,
            businessLayout, communityLayout, technologyLayout, OtherLayout;
    Typeface font;
    Animation slideDown;
    /**
     * Color ints are resolved once in onCreateView and stay 0 until then. deSelect uses them to
     * restore the unselected look.
     */
    int white;
    int gray;
    int grayMain;
    /**
     * Code of the highlighted item: 0 trending, 1 recommended, 2 nearby, and 4 to 10 for art
     * through other. No handler uses 3. It starts at 0 because the default content, like
     * trending's, is a DiscoverEventsFragment with no category.
     */
    int selected = 0;

    Resources res;
    /**
     * Fragment last placed, or to be placed, in the content frame. setMenuVisibility re-shows it
     * and updateNearby casts it.
     */
    android.support.v4.app.Fragment mFragment;
    /**
     * Last value passed to setMenuVisibility. onCreateView fills the content frame only when this
     * is true.
     */
    public static boolean visable = false;


    // Container Activity must implement this interface
    public interface OnHeadItemSelectedListener {
        /**
         * Receives the same selection code stored in selected, right after each item is
         * highlighted.
         */
        public void updateSelected(int position);

    }

    OnHeadItemSelectedListener mCallback;

    /**
     * Fails fast at attach time. A host activity that does not implement the listener gets a
     * ClassCastException that names the activity.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mCallback = (OnHeadItemSelectedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnHeadItemSelectedListener");
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container, final Bundle savedInstanceState) {

        res = getResources();
        white = res.getColor(R.color.white);
        gray = res.getColor(R.color.dark_gray);
        grayMain = res.getColor(R.color.gray_main);

        // initialize view
        View v = LayoutInflater.from(getActivity()).inflate(
                R.layout.content_frame, null);

        menuTitle = (RelativeLayout) v.findViewById(R.id.menu_title);
        slideDownView = (ScrollView) v.findViewById(R.id.menuLayout);
        recommended = (TextView) v.findViewById(R.id.recommended);

        title = (TextView) v.findViewById(R.id.title);
        trending = (TextView) v.findViewById(R.id.trending);
        nearby = (TextView) v.findViewById(R.id.nearby);
        heart = (TextView) v.findViewById(R.id.recommended_icon);
        trendingIcon = (TextView) v.findViewById(R.id.trending_icon);
        nearbyIcon = (TextView) v.findViewById(R.id.nearby_icon);

        // menu item layouts
        artLayout = (LinearLayout) v.findViewById(R.id.art_layout);
        entrinmentLayout = (LinearLayout) v.findViewById(R.id.entrinment_layout);
        musicLayout = (LinearLayout) v.findViewById(R.id.music_layout);
        businessLayout = (LinearLayout) v.findViewById(R.id.business_layout);
        communityLayout = (LinearLayout) v.findViewById(R.id.community_layout);
        technologyLayout = (LinearLayout) v.findViewById(R.id.technology_layout);
        OtherLayout = (LinearLayout) v.findViewById(R.id.other_layout);
        recommendedLayout = (LinearLayout) v.findViewById(R.id.recommended_layout);
        trendingLayout = (LinearLayout) v.findViewById(R.id.trending_layout);
        nearbyLayout = (LinearLayout) v.findViewById(R.id.nearby_layout);

        // icons
        artIcon = (TextView) v.findViewById(R.id.art);
        entrinmentIcon = (TextView) v.findViewById(R.id.entrinment);
        musicIcon = (TextView) v.findViewById(R.id.music);
        businessIcon = (TextView) v.findViewById(R.id.business);
        communityIcon = (TextView) v.findViewById(R.id.community);
        technologyIcon = (TextView) v.findViewById(R.id.technology);
        otherIcon = (TextView) v.findViewById(R.id.other);

        // TextViews
        art = (TextView) v.findViewById(R.id.art_txt);
        entrinment = (TextView) v.findViewById(R.id.entrinment_txt);
        music = (TextView) v.findViewById(R.id.music_txt);
        business = (TextView) v.findViewById(R.id.business_txt);
        community = (TextView) v.findViewById(R.id.community_txt);
        technology = (TextView) v.findViewById(R.id.technology_txt);
        other = (TextView) v.findViewById(R.id.other_txt);


        // The icon TextViews draw their text in this asset font, so their text is set to
        // characters of that font.
        font = Typeface.createFromAsset(getActivity().getAssets(),
                "fontawesome-webfont.ttf");


        artIcon.setTypeface(font);
        entrinmentIcon.setTypeface(font);
        musicIcon.setTypeface(font);
        businessIcon.setTypeface(font);
        communityIcon.setTypeface(font);
        technologyIcon.setTypeface(font);
        otherIcon.setTypeface(font);
        heart.setTypeface(font);
        trendingIcon.setTypeface(font);
        nearbyIcon.setTypeface(font);



        TextView arrow = (TextView) v.findViewById(R.id.arrow);
        arrow.setTypeface(font);

        // hide the menu once the slide up animation ends
        slideUp = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up);
        // During the slide-up the menu stays visible, and it only becomes GONE when the animation
        // ends. A second tap on the title before then starts slideDown from the still-visible
        // view.
        slideUp.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {

            }
            public void onAnimationRepeat(Animation animation) {
            }
            public void onAnimationEnd(Animation animation) {
                slideDownView.setVisibility(View.GONE);
            }
        });

        // show the menu once the slide down animation ends
        slideDown = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down);
        // The title handler has already made the view visible before this animation starts, so
        // this end step only confirms that state.
        slideDown.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {

            }

            public void onAnimationRepeat(Animation animation) {

            }

            // Kept visible once the slide-down animation has ended.
            public void onAnimationEnd(Animation animation) {
                slideDownView.setVisibility(View.VISIBLE);
            }
        });



        menuTitle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                // Open menu: animate it up and let the slideUp listener hide it. Closed menu: show
                // it first, since a GONE view is not drawn and the slide-down would not be seen.
                if (mActive) {
                    slideDownView.startAnimation(slideUp);
                    mActive = false;
                } else {

                    slideDownView.setVisibility(View.VISIBLE);
                    slideDownView.startAnimation(slideDown);
                    mActive = true;



                }

            }
        });

        // Every item handler follows the same pattern. Example: art is tapped while trending is
        // selected. deSelect(0) gives trending a white background and gray colors, and art turns
        // green with white text. selected becomes 4, the callback receives 4, the menu slides up,
        // and a category fragment replaces the content.
        recommendedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // This must run before selected is overwritten, because deSelect needs the
                // previous code to know which item to reset.
                deSelect(selected);
                title.setText("Recommended");
                recommendedLayout
                        .setBackgroundResource(R.drawable.rectanlge_solid_green);
                heart.setTextColor(white);
                recommended.setTextColor(white);
                selected = 1;
                mCallback.updateSelected(selected);
                // The menu closes on every pick. mActive is cleared at once rather than at the
                // animation's end, so a quick title tap reopens the menu.
                slideDownView.startAnimation(slideUp);
                mActive = false;
                // Each tap builds a new fragment, even when the same item is tapped twice, and
                // switchContent replaces whatever the frame held.
                mFragment = new RecommendedEventsFragment();
                switchContent(mFragment, getActivity());

            }
        });

        trendingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                deSelect(selected);
                title.setText("Trending");
                trendingLayout
                        .setBackgroundResource(R.drawable.rectanlge_solid_green);
                trendingIcon.setTextColor(white);
                trending.setTextColor(white);
                // Trending uses code 0 and a DiscoverEventsFragment with no category, the same
                // content the fragment starts with.
                selected = 0;
                mCallback.updateSelected(selected);

                slideDownView.startAnimation(slideUp);
                mActive = false;
                mFragment = new DiscoverEventsFragment();
                switchContent(mFragment, getActivity());

            }
        });
        // .............. near by onclick
        nearbyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                deSelect(selected);
                title.setText("Nearby");
                nearbyLayout
                        .setBackgroundResource(R.drawable.rectanlge_solid_green);
                nearbyIcon.setTextColor(white);
                nearby.setTextColor(white);
                selected = 2;
                mCallback.updateSelected(selected);

                slideDownView.startAnimation(slideUp);
                mActive = false;

                // Only this item puts a MapViewFragment into mFragment, which updateNearby relies
                // on.
                mFragment = new MapViewFragment();
                switchContent(mFragment, getActivity());


            }
        });

        artLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                deSelect(selected);
                title.setText("Art");
                artLayout.setBackgroundResource(R.drawable.rectanlge_solid_green);
                artIcon.setTextColor(white);
                art.setTextColor(white);
                selected = 4;
                mCallback.updateSelected(selected);
                slideDownView.startAnimation(slideUp);
                mActive = false;
                // The category id goes to the DiscoverEventsFragment constructor. The other
                // category handlers differ only in the category, the code and the views they
                // restyle.
                mFragment = new DiscoverEventsFragment(Category.ART.getId());
                switchContent(mFragment, getActivity());
            }
        });

        entrinmentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                deSelect(selected);

                title.setText("Entertainment");
                entrinmentLayout
                        .setBackgroundResource(R.drawable.rectanlge_solid_green);
                entrinmentIcon.setTextColor(white);
                entrinment.setTextColor(white);
                // Here the animation starts before selected is set. The order does not matter,
                // because slideUp only changes visibility when it ends.
                slideDownView.startAnimation(slideUp);
                selected = 5;
                mCallback.updateSelected(selected);
                mActive = false;
                mFragment = new DiscoverEventsFragment(Category.ENTERTAINMENT.getId());
                switchContent(mFragment, getActivity());
            }
        });
        musicLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                deSelect(selected);

                title.setText("Music");
                musicLayout.setBackgroundResource(R.drawable.rectanlge_solid_green);
                musicIcon.setTextColor(white);
                music.setTextColor(white);
                slideDownView.startAnimation(slideUp);
                selected = 6;
                mCallback.updateSelected(selected);
                mActive = false;

                mFragment = new DiscoverEventsFragment(Category.MUSIC.getId());
                switchContent(mFragment, getActivity());
            }
        });

        businessLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                deSelect(selected);

                title.setText("Business");
                businessLayout
                        .setBackgroundResource(R.drawable.rectanlge_solid_green);
                businessIcon.setTextColor(white);
                business.setTextColor(white);

                slideDownView.startAnimation(slideUp);

                selected = 7;
                mCallback.updateSelected(selected);
                mActive = false;
                mFragment = new DiscoverEventsFragment(Category.BUSINESS.getId());
                switchContent(mFragment, getActivity());
            }
        });

        communityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                deSelect(selected);

                title.setText("Community");
                communityLayout
                        .setBackgroundResource(R.drawable.rectanlge_solid_green);
                communityIcon.setTextColor(white);
                community.setTextColor(white);

                slideDownView.startAnimation(slideUp);
                selected = 8;
                mCallback.updateSelected(selected);
                mActive = false;
                mFragment = new DiscoverEventsFragment(Category.COMMUNITY.getId());
                switchContent(mFragment, getActivity());
            }
        });

        technologyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                deSelect(selected);
                title.setText("Technology");
                technologyLayout
                        .setBackgroundResource(R.drawable.rectanlge_solid_green);
                technologyIcon.setTextColor(white);
                technology.setTextColor(white);

                slideDownView.startAnimation(slideUp);
                selected = 9;
                mCallback.updateSelected(selected);
                mActive = false;
                mFragment = new DiscoverEventsFragment(Category.TECHNOLOGY.getId());
                switchContent(mFragment, getActivity());
            }
        });

        OtherLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                deSelect(selected);
                title.setText("Other");
                OtherLayout.setBackgroundResource(R.drawable.rectanlge_solid_green);
                otherIcon.setTextColor(white);
                other.setTextColor(white);

                slideDownView.startAnimation(slideUp);
                selected = 10;
                mCallback.updateSelected(selected);
                mActive = false;
                mFragment = new DiscoverEventsFragment(Category.OTHER.getId());
                switchContent(mFragment, getActivity());
            }
        });


        // On a fresh start the default discover fragment is used. On a restore, the fragment
        // already in content_frame is reused, and that lookup can return null.
        if (savedInstanceState == null) {
            mFragment = new DiscoverEventsFragment();
        } else {
            mFragment = getActivity()
                    .getSupportFragmentManager().findFragmentById(R.id.content_frame);
        }


        // The frame is filled only if the page is currently visible. A null mFragment from an
        // empty restored frame is skipped.
        if (visable && mFragment != null) {

            switchContent(mFragment, getActivity());
        }


        return v;
    }

    /**
     * Forwards a nearby refresh to the activity hosted by the map fragment. mFragment must be the
     * MapViewFragment set by the nearby handler or found on restore, or the cast throws
     * ClassCastException.
     */
    public void updateNearby() {


        MapViewFragment ft = (MapViewFragment) mFragment;
        MyMapActivity mFragment2;
        mFragment2 = (MyMapActivity) ft.getHostedActivity();


        mFragment2.updateNearby();


    }

    /**
     * visable is recorded even when no activity is attached. onCreateView can then fill the frame
     * once the view exists.
     */
    @Override
    public void setMenuVisibility(final boolean visible) {


        visable = visible;


        // Becoming visible re-shows the current fragment. Becoming hidden changes nothing in the
        // frame. The getActivity check skips the transaction while detached.
        if (visible && mFragment != null && getActivity() != null) {

            switchContent(mFragment, getActivity());
        } else if (visible && mFragment == null && getActivity() != null) {
            // Covers the case where a restore found no fragment in the frame, so the default
            // discover content is shown.
            mFragment = new DiscoverEventsFragment();
            switchContent(mFragment, getActivity());
        }


        super.setMenuVisibility(visible);
    }

    /**
     * Replaces the contents of content_frame in the given activity. commitAllowingStateLoss lets
     * this run even after the activity saved its state, but then the change may be missing when
     * that state is restored.
     */
    public void switchContent(android.support.v4.app.Fragment fragment,
                              FragmentActivity fragmentActivity) {

        fragmentActivity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_frame, fragment).commitAllowingStateLoss();

    }

    /**
     * Restore the unselected look of the given menu item.
     */

    private void deSelect(int selected) {

        // The parameter shadows the field, and callers pass the field's current value. A code with
        // no case here leaves every view unchanged. Category icons go back to their own color
        // rather than gray, and the other icon uses grayMain.
        switch (selected) {
            case 0:
                trendingLayout.setBackgroundResource(R.drawable.white);


                trendingIcon.setTextColor(gray);
                trending.setTextColor(grayMain);
                break;
            case 1:
                recommendedLayout.setBackgroundResource(R.drawable.white);
                heart.setTextColor(gray);
                recommended.setTextColor(grayMain);
                break;
            case 2:
                nearbyLayout.setBackgroundResource(R.drawable.white);
                nearbyIcon.setTextColor(gray);
                nearby.setTextColor(grayMain);

                break;
            // Code 3 has no case. No handler ever sets it.
            case 4:

                artLayout.setBackgroundResource(R.drawable.white);
                artIcon.setTextColor(res.getColor(R.color.orange));
                art.setTextColor(grayMain);
                break;
            case 5:
                entrinmentLayout.setBackgroundResource(R.drawable.white);
                entrinmentIcon.setTextColor(res.getColor(R.color.yellow));
                entrinment.setTextColor(grayMain);
                break;
            case 6:
                musicLayout.setBackgroundResource(R.drawable.white);
                musicIcon.setTextColor(res.getColor(R.color.red));
                music.setTextColor(grayMain);
                break;
            case 7:
                businessLayout.setBackgroundResource(R.drawable.white);
                businessIcon.setTextColor(res.getColor(R.color.vilote));
                business.setTextColor(grayMain);
                break;
            case 8:
                communityLayout.setBackgroundResource(R.drawable.white);
                communityIcon.setTextColor(res.getColor(R.color.green));
                community.setTextColor(grayMain);
                break;
            case 9:
                technologyLayout.setBackgroundResource(R.drawable.white);
                technologyIcon.setTextColor(res.getColor(R.color.btn_blue));
                technology.setTextColor(grayMain);
                break;
            case 10:

                OtherLayout.setBackgroundResource(R.drawable.white);
                otherIcon.setTextColor(grayMain);
                other.setTextColor(grayMain);
                break;

            default:

                break;
        }

    }

}
