/*
 * Checks in a typed ticket code. The click handler sends the trimmed code to the check-in API, and
 * the API's answer comes back through onResult into the result view.
 */
package com.lanvotec.miocheck;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.checkin.model.CheckinResult;
import app.checkin.remote.CheckInApi;
import callback.ApiCallback;

/**
 * Checks in the ticket whose code is typed in and shows the server's answer.
 */
public class TicketcodeActivity extends Activity implements ApiCallback {

    EditText codeBox;
    TextView resultText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticketcode);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        codeBox = (EditText) findViewById(R.id.edittext_ticketcode_code);
        resultText = (TextView) findViewById(R.id.textview_ticketcode_result);
    }

    public void clickCheckin(View view) {
        String code = codeBox.getText().toString().trim();
        // A blank or all-space entry shows the not-found message and makes no call.
        if (code.length() == 0) {
            resultText.setText(R.string.scan_ticket_not_found);
            return;
        }
        CheckInApi.getInstance(this).checkinByBarcode(this, code);
    }

    @Override
    public void onResult(String what, String result, Object obj) {
        // Only the message of the CheckinResult is shown; the call name and status text are
        // ignored.
        resultText.setText(((CheckinResult) obj).message);
    }
}
