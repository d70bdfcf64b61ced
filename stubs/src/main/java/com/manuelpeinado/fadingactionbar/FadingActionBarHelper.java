package com.manuelpeinado.fadingactionbar;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.UpdateAppearance;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import android.support.v7.app.AppCompatActivity;

import com.manuelpeinado.fadingactionbar.view.ObservableScrollView;

/**
 * Replacement for the fadingactionbar library's helper in the forked form the apps call (no
 * registry serves it), written from its callers. createView builds, in code, a frame holding a
 * scroll view (given the app's id {@code fab__scroll_view} when the app defines one) with the
 * header view on top of the content layout, and the plus-button layout laid over the frame.
 * initActionBar hands the action bar the background drawable; as the content scrolls, that
 * background and the title given to actionBarTitleView fade in from transparent over the header's
 * height (less the bar's) and back out when scrolled up again.
 */
public class FadingActionBarHelper {

    private static final String SCROLL_VIEW_ID_NAME = "fab__scroll_view";

    private int actionBarBackgroundResId;
    private View headerView;
    private CharSequence actionBarTitle;
    private int contentLayoutResId;
    private int plusButtonLayoutResId;

    private HeaderContainer headerContainer;
    private ObservableScrollView scrollView;
    private Drawable actionBarBackground;
    private android.support.v7.app.ActionBar supportActionBar;
    private android.app.ActionBar frameworkActionBar;
    private final TitleAlphaSpan titleAlphaSpan = new TitleAlphaSpan();

    public FadingActionBarHelper actionBarBackground(int drawableResId) {
        actionBarBackgroundResId = drawableResId;
        return this;
    }

    public FadingActionBarHelper headerView(View view) {
        headerView = view;
        return this;
    }

    /** The action bar title that fades in with the background. */
    public FadingActionBarHelper actionBarTitleView(CharSequence title) {
        actionBarTitle = title;
        return this;
    }

    public FadingActionBarHelper contentLayout(int layoutResId) {
        contentLayoutResId = layoutResId;
        return this;
    }

    /** A layout laid over the whole screen, above the scrolling content. */
    public FadingActionBarHelper plusButtonLayout(int layoutResId) {
        plusButtonLayoutResId = layoutResId;
        return this;
    }

    public View createView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);

        scrollView = new ObservableScrollView(context);
        int scrollViewId = context.getResources().getIdentifier(SCROLL_VIEW_ID_NAME, "id", context.getPackageName());
        if (scrollViewId != 0) {
            scrollView.setId(scrollViewId);
        }
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        headerContainer = new HeaderContainer(context);
        if (headerView != null) {
            headerContainer.addView(headerView);
        }
        column.addView(headerContainer, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (contentLayoutResId != 0) {
            inflater.inflate(contentLayoutResId, column, true);
        }
        scrollView.addView(column, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        scrollView.setOnScrollChangedCallback(new ObservableScrollView.OnScrollChangedCallback() {
            @Override
            public void onScroll(int left, int top) {
                updateActionBar(top);
            }
        });

        FrameLayout root = new FrameLayout(context);
        root.addView(scrollView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (plusButtonLayoutResId != 0) {
            inflater.inflate(plusButtonLayoutResId, root, true);
        }
        return root;
    }

    public void initActionBar(Activity activity) {
        if (activity instanceof AppCompatActivity) {
            supportActionBar = ((AppCompatActivity) activity).getSupportActionBar();
        } else {
            frameworkActionBar = activity.getActionBar();
        }
        if (actionBarBackgroundResId != 0) {
            actionBarBackground = activity.getResources().getDrawable(actionBarBackgroundResId).mutate();
            if (supportActionBar != null) {
                supportActionBar.setBackgroundDrawable(actionBarBackground);
            } else if (frameworkActionBar != null) {
                frameworkActionBar.setBackgroundDrawable(actionBarBackground);
            }
        }
        updateActionBar(scrollView == null ? 0 : scrollView.getScrollY());
    }

    private void updateActionBar(int scrollY) {
        int barHeight = supportActionBar != null ? supportActionBar.getHeight()
                : frameworkActionBar != null ? frameworkActionBar.getHeight() : 0;
        int fadeDistance = (headerContainer == null ? 0 : headerContainer.getHeight()) - barHeight;
        float ratio = fadeDistance <= 0 ? (scrollY > 0 ? 1f : 0f) : Math.min(1f, Math.max(0f, scrollY / (float) fadeDistance));
        int alpha = (int) (ratio * 255);
        if (actionBarBackground != null) {
            actionBarBackground.setAlpha(alpha);
        }
        if (actionBarTitle instanceof Spannable && titleAlphaSpan.alpha != alpha) {
            titleAlphaSpan.alpha = alpha;
            ((Spannable) actionBarTitle).removeSpan(titleAlphaSpan);
            ((Spannable) actionBarTitle).setSpan(titleAlphaSpan, 0, actionBarTitle.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            if (supportActionBar != null) {
                supportActionBar.setTitle(actionBarTitle);
            } else if (frameworkActionBar != null) {
                frameworkActionBar.setTitle(actionBarTitle);
            }
        }
    }

    /** Draws the title's text at the alpha of the bar's background. */
    private static final class TitleAlphaSpan extends CharacterStyle implements UpdateAppearance {
        int alpha = -1;

        @Override
        public void updateDrawState(TextPaint paint) {
            paint.setAlpha(Math.max(0, alpha) * paint.getAlpha() / 255);
        }
    }

    /**
     * Holds the header at the full width and its own height. It reads only the width and height
     * of a child's layout params, so a header given any kind of params (an activity sets list
     * params on it) still lays out.
     */
    private static final class HeaderContainer extends ViewGroup {

        HeaderContainer(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child.getVisibility() == GONE) {
                    continue;
                }
                int childHeight = child.getLayoutParams().height;
                child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                        childHeight >= 0 ? MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY)
                                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                height = Math.max(height, child.getMeasuredHeight());
            }
            setMeasuredDimension(width, height);
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
            }
        }
    }
}
