/*
 * Shows the current event's statistics. On creation it asks the check-in API for them, and the API
 * answers through onResult, which fills the one text view with either an error or the event
 * details.
 */
package com.lanvotec.miocheck;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import app.checkin.model.Event;
import app.checkin.model.TagCount;
import app.checkin.remote.CheckInApi;
import callback.ApiCallback;

/**
 * Shows the current event's name, date, guest counts and tag counts.
 */
public class EventInfoActivity extends Activity implements ApiCallback {

    TextView infoText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_info);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        infoText = (TextView) findViewById(R.id.textview_eventinfo);
        CheckInApi.getInstance(this).loadCurrentEventStats(this);
    }

    @Override
    public void onResult(String what, String result, Object obj) {
        // A status text that does not start with the 200 return code shows the error string plus
        // the part between its first and second colon, for example " not found" from "returnCode =
        // 404: not found".
        if (!result.startsWith("returnCode = 200")) {
            infoText.setText(getString(R.string.error) + result.split(":")[1]);
            return;
        }
        Event event = (Event) obj;
        StringBuilder text = new StringBuilder(getString(R.string.event_info, event.name,
                event.datum, event.presentGuests, event.expectedGuests, event.stillPresentGuests));
        for (TagCount count : event.categories) {
            text.append('\n').append(count.key).append(": ").append(count.value);
        }
        infoText.setText(text);
    }
}
