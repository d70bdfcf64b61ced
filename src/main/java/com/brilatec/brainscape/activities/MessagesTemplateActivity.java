/*
 * Builds three message texts from the current user's name and an optional event name, and returns
 * the tapped one to the caller through setResult.
 */
package com.brilatec.brainscape.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brilatec.brainscape.application.BrilatecApplication;
import com.brilatec.brainscape.util.CommonUtils;
import com.brilatec.moneytalks.R;

/**
 * Offers three ready message texts, signed with the user's name and naming the event ("event-name"
 * extra) when there is one. A tapped one goes back to the chat as the "template" extra.
 */
public class MessagesTemplateActivity extends TrackedActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.messages_template);
        String name = ((BrilatecApplication) getApplication()).getCurrentUser().getName();
        String eventName = getIntent().getStringExtra("event-name");
        String atEvent = CommonUtils.isBlank(eventName) ? "" : " at " + eventName;
        setTemplate(R.id.template1, "Hi,\nI'm " + name + ". I'd like to meet you" + atEvent + ".\nHope to see you soon.");
        setTemplate(R.id.template2, "Hi,\nI'm " + name + ". I think we have a lot in common and I'd like to meet you" + atEvent
                + " to chat more.\nHope to hear from you soon.");
        setTemplate(R.id.template3, "Hi,\nIt was very nice meeting you" + atEvent + ". Happy to connect with you.\n" + name);
    }

    private void setTemplate(int viewId, String text) {
        TextView view = (TextView) findViewById(viewId);
        view.setText(text);
        // The activity is the click listener for all three views, and onClick depends on each of
        // them being a TextView.
        view.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        Intent data = new Intent();
        // Returns the text exactly as shown, with the name and event included.
        data.putExtra("template", ((TextView) view).getText().toString());
        setResult(Activity.RESULT_OK, data);
        finish();
    }
}
