package com.brilatec.moneytalks.adapters;

import android.content.Context;
import android.view.View;
import android.widget.TabHost;

/**
 * Gives each tab of the TabHost an empty view: the pages themselves are the pager's fragments.
 */
final class TabFactory implements TabHost.TabContentFactory {
	private final Context context;

	TabFactory(Context context) {
		this.context = context;
	}

	@Override
	public View createTabContent(String tag) {
		View view = new View(context);
		view.setMinimumWidth(0);
		view.setMinimumHeight(0);
		return view;
	}
}
