/*
 * Searches guests by name on the server, narrows several hits locally, shows one guest's first
 * ticket and checks that ticket in or out by its barcode. onCreate binds the views and starts in
 * search mode. Every server request passes this activity as the callback, and onResult dispatches
 * the answer by its "what" key. A single hit fetches details at once, while several hits switch to
 * filter mode, where typing narrows the list and tapping a row fetches details. showGuestDetails
 * stores the ticket barcode, which the check-in, check-out and QR actions use. currentLayoutMode,
 * searchResults and barcode are shared across these steps and decide what buttons, typing and back
 * presses do.
 */
package com.lanvotec.miocheck;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.util.Log;
import android.util.Pair;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NavUtils;
import androidx.core.content.ContextCompat;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.lanvotec.miocheck.utils.ImageDialog;

import java.util.ArrayList;

import qrcode.QrCodeEncoder;

import app.checkin.model.CheckinResult;
import app.checkin.model.Guest;
import app.checkin.model.Ticket;

import callback.ApiCallback;

import json.JsonParser;

import service.GuestAdapter;
import app.checkin.remote.CheckInApi;
import app.checkin.remote.AppHelper;

/**
 * Activity to search guests by name and check them in or out.
 */
public class SearchByTextActivity extends Activity implements View.OnClickListener,ApiCallback,
AdapterView.OnItemClickListener{

    Button searchButton;
    EditText searchBox;
    /**
     * Last guest list returned by a successful search. filterResults narrows it, and onBackPressed
     * checks whether it held exactly one guest. It stays null until the first successful search.
     */
    ArrayList<Guest> searchResults;

    TextView inputDescText;
    TextView noResultsText;
    LinearLayout searchResultsLayout;
    LinearLayout searchLayout;
    LinearLayout resultLayout;
    ListView resultsList;

    TextView resultNameText;
    TextView checkinPossibleText;
    Button checkinButton;
    Button checkoutButton;
    TextView guestCategoryText;
    TextView guestCategoryInternText;

    TextView ticketNameText;
    TextView ticketValidText;
    TextView ticketValidRangeText;

    /**
     * Summary panel shown after a successful check-in or check-out. setLayoutMode hides it on
     * every valid mode switch, and the timer from scheduleHideResult hides it after the configured
     * delay.
     */
    LinearLayout resultLayout2;
    TextView resultNameText2;
    TextView resultText2;

    TextView pushMessageText;

    /**
     * Obtained in onCreate. Every request made through it reports back to onResult on this
     * activity.
     */
    CheckInApi ticketService;

    /**
     * Reassigned from the return value of each showProgressDialog call. It is shown before each
     * request and dismissed at the start of every callback.
     */
    private ProgressDialog progressDialog;

    /**
     * Barcode of the ticket currently shown in result mode, set by showGuestDetails and cleared
     * there when the guest has no ticket. The check-in, check-out and QR actions all read it.
     */
    private String barcode;

    /**
     * Holds one of the three LAYOUT constants. It decides what the search button does, whether
     * typing filters, and where back navigation goes.
     */
    private int currentLayoutMode=LAYOUT_SEARCH;

    /**
     * Timer thread that hides the summary panel. Only the most recent one is kept, so a newer
     * result can cancel an older countdown.
     */
    private Thread notificationThread = null;

    /**
     * Check-in is possible only for a non-null ticket that is valid, currently valid and not
     * cancelled. A single failing flag makes the result false.
     */
    private boolean isCheckinPossible(Ticket ticket){
        return(
                (ticket!=null)
                &&(ticket.valid==true)
                &&(ticket.currentlyValid==true)
                &&(ticket.cancelled==false)
              );
    }
    
    /**
     * A null or empty barcode, for example after showing a guest without a ticket, only shows the
     * not-found message and sends nothing. Otherwise the answer arrives in onResult under
     * "checkinByBarcode".
     */
    private void checkinByBarcode(String barcode){

    	if ( (barcode==null) || (barcode.length()==0)){
    		AppHelper.showMessage(this, getResources().getString(R.string.scan_ticket_not_found));
    		return;
    	}
    	
        // show progress dialog
    	progressDialog = AppHelper.showProgressDialog(this, progressDialog, true);

    	ticketService.checkinByBarcode(this, barcode);    	    	

    }
    
    /**
     * Mirrors checkinByBarcode with the same empty-barcode guard. The answer arrives in onResult
     * under "checkoutByBarcode".
     */
    private void checkoutByBarcode(String barcode){

    	if ( (barcode==null) || (barcode.length()==0)){
    		AppHelper.showMessage(this, getResources().getString(R.string.scan_ticket_not_found));
    		return;
    	}
    	
        // show progress dialog
    	progressDialog = AppHelper.showProgressDialog(this, progressDialog, true);

    	ticketService.checkoutByBarcode(this, barcode);    	    	

    }

    /**
     * Narrows the server results without a new request, using a case-insensitive substring match
     * on each guest's long display string. For example, filter "ow 1" keeps "ROW 12", and an empty
     * filter keeps every guest. Nothing happens while searchResults is null.
     */
    @SuppressLint("DefaultLocale")
    private void filterResults(){

        // update adapter with selection
        if (searchResults!=null){
            // The filter text is read fresh on every call, because the text watcher calls this
            // after each keystroke in filter mode.
            String filterString = searchBox.getText().toString();
            ArrayList <Guest> results = new ArrayList <Guest> ();

            // do filter
            for (Guest guest : searchResults){


                if (guest.displayStringLong.toLowerCase().contains(filterString.toLowerCase())){
                    results.add(guest);
                }

            }

            // update list adapter
            if (results.size()==0){
                noResultsText.setVisibility(LinearLayout.VISIBLE);
                searchResultsLayout.setVisibility(LinearLayout.GONE);
            }else{
                noResultsText.setVisibility(LinearLayout.GONE);
                searchResultsLayout.setVisibility(LinearLayout.VISIBLE);

                // A new adapter over the filtered copy is built each time, so list positions in
                // onItemClick refer to the filtered list.
                GuestAdapter listAdapter = new GuestAdapter(this, R.layout.itemlistrow, results);
                resultsList.setAdapter(listAdapter);

            }



        }
    }

    /**
     * Sends the raw box text after JsonParser.encodeQuery. No empty check is made here, so an
     * empty box is still sent.
     */
    private void searchByText(){
        // send search string to server
        String filterString = searchBox.getText().toString();

        // show progress dialog
    	progressDialog = AppHelper.showProgressDialog(this, progressDialog, true);

        // The answer is handled in onResult under "searchByText".
        ticketService.searchByString(this, JsonParser.encodeQuery(filterString));
    }

    /**
     * Set up the {@link android.app.ActionBar}, if the API is available.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void setupActionBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            getActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }
    
    /**
     * Fills the result view for one guest and, when present, the ticket chosen in onResult. It
     * also decides which barcode the check-in, check-out and QR actions will use.
     */
    private void showGuestDetails(Guest guest, Ticket ticket){

        resultNameText.setText(guest.displayStringLong);

        guestCategoryText.setText(guest.guestCategory);
        guestCategoryInternText.setText(guest.internalGuestCategory);

        // get timestamps
        if (ticket != null){
            ticketNameText.setText(ticket.name);
            if (ticket.valid){
                ticketValidText.setText(getResources().getText(R.string.yes));
            }else{
                ticketValidText.setText(getResources().getText(R.string.no));
            }

            // start and end hold epoch seconds as decimal strings. They are scaled to
            // milliseconds for DateFormat, so "1700000000" becomes 1700000000000 ms. A non-numeric
            // or null value throws here, and the screen is never switched to the result view.
            long startMillis = 1000* Long.parseLong(ticket.start);
            long endMillis = 1000* Long.parseLong(ticket.end);

            String timeString = DateFormat.format("dd.MM.yyyy", startMillis).toString()+" - "+DateFormat.format("dd.MM.yyyy", endMillis).toString();
            ticketValidRangeText.setText(timeString);

        }else{
            // Clearing the barcode makes the check-in and check-out buttons show the not-found
            // message, and the QR action does nothing for a guest without a ticket.
            barcode = null;
            ticketNameText.setText("");
            ticketValidText.setText("");
            ticketValidRangeText.setText("");
        }

        // configure checkin button
        checkinButton.setVisibility(View.VISIBLE);
        
        // The check-in button is made visible again here because a successful check-in or
        // check-out sets it to INVISIBLE.
        if ((ticket != null) && (this.isCheckinPossible(ticket))){
            checkinPossibleText.setText(this.getResources().getString(R.string.guest_checkin_possible));
            checkinPossibleText.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_edges_green));
            // The badge is green only when isCheckinPossible holds; in every other case, including
            // a null ticket, it is red.
            barcode = ticket.barcode;

        }else{
            checkinPossibleText.setText(this.getResources().getString(R.string.guest_checkin_not_possible));
            checkinPossibleText.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_edges_red_halfround));
        }
        
        if (ticket !=null){
        	// This compares references, not string contents. It still always leaves barcode set to
        	// the shown ticket's barcode, even when check-in is not possible, so the check-out
        	// button acts on that ticket. With a null ticket no barcode is kept.
        	if (barcode!=ticket.barcode){
        		barcode = ticket.barcode;
        	}
        }

        // Result mode hides the keyboard and the summary panel.
        setLayoutMode(LAYOUT_RESULT);

    }

    /**
     * Hides the success summary and push message after a delay in seconds read from the
     * "status_notifications" preference. The default "3" gives a 3000 ms sleep, and a non-numeric
     * stored value makes parseInt throw.
     */
    private void scheduleHideResult(){

        int timeout = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(this).getString("status_notifications", "3"));

        // Interrupting the earlier timer makes its sleep end with InterruptedException, so it
        // returns without hiding the panel that a newer result just showed.
        if ((notificationThread!=null) && (notificationThread.isInterrupted()==false) ) {
            notificationThread.interrupt();
        }

        final Context context = this;
        notificationThread = new Thread(new Runnable() {

            @Override
            public void run() {

                try {

                    // The seconds are converted to milliseconds in int arithmetic before sleeping.
                    Thread.sleep(timeout*1000);
                } catch (InterruptedException e) {
                    // An interrupted timer exits here and leaves the views untouched.
                    return;
                }

                // hide fields after timeout
                if ((((Activity) context) != null) && (((Activity) context).isFinishing()==false)) {

                    ((Activity) context).runOnUiThread(new Runnable() {
                        // The views may only be changed on the UI thread, so the hide runs through
                        // runOnUiThread.
                        public void run() {

                            resultLayout2.setVisibility(LinearLayout.GONE);
                            pushMessageText.setVisibility(LinearLayout.GONE);

                        }
                    });
                }

            }
        });
        notificationThread.start();
        
    }
    
    /**
     * The numeric order matters: onBackPressed steps back by subtracting 1, from RESULT (2) to
     * FILTER (1) to SEARCH (0).
     */
    private static final int LAYOUT_SEARCH = 0;
    private static final int LAYOUT_FILTER = 1;
    private static final int LAYOUT_RESULT = 2;
    
    
    /**
     * Switches which sections are visible and resets the search box for the chosen mode. An
     * unknown mode returns early and leaves everything, including the summary panel, as it was.
     */
    private void setLayoutMode(int mode){

        // hide keyboard if layout has switched to result
        Log.v("app.example.guestscan", "Old layout: " + this.currentLayoutMode + ", new layout: " + mode );
        // The keyboard is hidden only when entering result mode from another mode.
        if((this.currentLayoutMode != mode)&&(mode==LAYOUT_RESULT)){
        	Log.v("app.example.guestscan", "removing keyboard..");
        	this.hideKeyboard(searchBox);
        }

        // The mode is stored before the box text is cleared below. The clear fires the text
        // watcher, which then sees the new mode: in search mode no filtering runs, and in filter
        // mode filterResults runs with an empty filter and lists every guest.
        this.currentLayoutMode =  mode;
        
        switch(mode){
            case LAYOUT_SEARCH:
                searchLayout.setVisibility(LinearLayout.VISIBLE);
                resultLayout.setVisibility(LinearLayout.GONE);
                inputDescText.setVisibility(LinearLayout.VISIBLE);
                searchResultsLayout.setVisibility(LinearLayout.GONE);
                noResultsText.setVisibility(LinearLayout.GONE);
                
                // change hint and button text
                searchBox.setHint(R.string.input_name);
                searchBox.setText("");
                searchButton.setText(R.string.search);
                searchButton.setVisibility(LinearLayout.VISIBLE);
                
                break;
                
            case LAYOUT_FILTER:
                searchLayout.setVisibility(LinearLayout.VISIBLE);
                resultLayout.setVisibility(LinearLayout.GONE);
                inputDescText.setVisibility(LinearLayout.GONE);
                // change hint and button text
                searchBox.setHint(R.string.filter);
                searchBox.setText("");
                searchButton.setVisibility(LinearLayout.GONE);
                
                break;
                
            // Result mode keeps the search box text, which is later reused as the query for
            // getGuestDetails.
            case LAYOUT_RESULT:
                searchLayout.setVisibility(LinearLayout.GONE);
                resultLayout.setVisibility(LinearLayout.VISIBLE);
                break;

            default:
                return;
        }
        
        // hide result
        resultLayout2.setVisibility(LinearLayout.GONE);
        
    }

    /**
     * API Callback
     */

    @Override
    public void onResult(String what, String result, Object obj) {

        // Runs for every answer before the dispatch below, so the request's progress dialog is
        // dismissed whatever the outcome.
        progressDialog = AppHelper.showProgressDialog(this, progressDialog, false);

        if (what.equals("searchByText")){

            // Success is recognised only by the result string starting with "returnCode = 200";
            // anything else takes the error branch.
            if (result.startsWith("returnCode = 200")==true){
                // get guests list from object
                searchResults = (ArrayList <Guest>) obj;

                // Exactly one hit skips the list and filter step and fetches that guest's details
                // directly, showing the progress dialog again.
                if ((searchResults.size()==1) ){

                    Guest guest = searchResults.get(0);
                    progressDialog = AppHelper.showProgressDialog(this, progressDialog, true);
                    ticketService.getGuestDetails(this, searchBox.getText().toString(), guest.guestId);

                }else if (searchResults.size()>1){
                    noResultsText.setVisibility(LinearLayout.GONE);
                    searchResultsLayout.setVisibility(LinearLayout.VISIBLE);

                    // draw results
                    GuestAdapter listAdapter = new GuestAdapter(this, R.layout.itemlistrow, searchResults);
                    // The following switch to filter mode clears the box. Through the text
                    // watcher, that rebuilds the list from all results via filterResults.
                    resultsList.setAdapter(listAdapter);
                    
                    // switch into filtering mode
                    setLayoutMode(LAYOUT_FILTER);


                }else{
                    // Zero hits stay in search mode, with only the no-results text shown.
                    noResultsText.setVisibility(LinearLayout.VISIBLE);
                    inputDescText.setVisibility(LinearLayout.GONE);
                    searchResultsLayout.setVisibility(LinearLayout.GONE);
                }

            }else{

                noResultsText.setVisibility(LinearLayout.VISIBLE);
                searchResultsLayout.setVisibility(LinearLayout.GONE);
                // The error result must contain a colon, and only the text between the first and
                // second colon is shown. For example, "returnCode = 404: not found" appends " not
                // found".
                AppHelper.showMessage(this, this.getResources().getString(R.string.error) + result.split(":")[1]);

            }

        }

        // Details arrive as a pair of the guest and their tickets.
        if (what.equals("getGuestDetails")){

            if (result.startsWith("returnCode = 200")==true){

                Pair<Guest, ArrayList<Ticket>> pair = (Pair<Guest, ArrayList<Ticket>>) obj;
                Guest guest = pair.first;
                Ticket selectedTicket = null;
                // Only the first ticket is used. With no tickets, null is passed and
                // showGuestDetails clears the ticket fields and the barcode.
                if ((pair.second != null)&&(pair.second.size()>0)){
                    selectedTicket = pair.second.get(0);
                }

                this.showGuestDetails(guest, selectedTicket);

            }else{

                AppHelper.showMessage(this, this.getResources().getString(R.string.error) + result.split(":")[1]);

            }
        }

        if (what.equals("checkinByBarcode")){

            // obj is cast before the status is checked. The error branch reads message from
            // it, so the callback must pass a CheckinResult on failure too.
            CheckinResult checkinResult = (CheckinResult) obj;
            if (result.startsWith("returnCode = 200")==true){

                // On success the screen returns to search mode and then shows the summary panel.
                // The panel must be made visible after setLayoutMode, because that call hides it.
                checkinPossibleText.setText(this.getResources().getString(R.string.guest_checked_in));
                AppHelper.showMessage(this, this.getResources().getString(R.string.guest_checked_in));
                checkinPossibleText.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_edges_green));

                // disable checkin button
                checkinButton.setVisibility(View.INVISIBLE);
                
                // switch to search view
                setLayoutMode(LAYOUT_SEARCH);
                
                // show replacement for old layout with success text
                resultLayout2.setVisibility(LinearLayout.VISIBLE);

                // set UI results
                if (checkinResult.guest!= null){
                    // When the result carries no guest, the summary keeps whatever name it showed
                    // before.
                    resultNameText2.setText(checkinResult.guest.displayStringLong);
                }
                
                resultText2.setText(this.getResources().getString(R.string.guest_checked_in));

                // set push notification message
                if ((checkinResult.pushMessage!=null) && (!checkinResult.pushMessage.equals("")) ){
                    // The push message is shown only when it is non-empty and is hidden otherwise,
                    // so an old message never lingers.
                    pushMessageText.setText(checkinResult.pushMessage);
                    pushMessageText.setVisibility(LinearLayout.VISIBLE);
                }else{
                    pushMessageText.setVisibility(LinearLayout.GONE);
                }

                // set status in shared preferences
                AppHelper.saveCheckinStatus(this, true);

                // Starts the countdown that hides the summary and push message again.
                this.scheduleHideResult();

            }else{

                // The server's message from the CheckinResult is shown under the localized error
                // text, both as a popup and in the status badge.
                String errorString = this.getResources().getString(R.string.guest_checked_in_error) + "\n" + checkinResult.message;
                AppHelper.showMessage(this, errorString);
                checkinPossibleText.setText(errorString);
                checkinPossibleText.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_edges_red_halfround));
                // The stored status is false after a failed check-in.
                AppHelper.saveCheckinStatus(this, false);

            }
        }

        // Follows the same steps as check-in, with check-out texts. A successful check-out also
        // stores a status of true.
        if (what.equals("checkoutByBarcode")){

            // As with check-in, obj is cast before the status check, because the error branch
            // reads its message.
            CheckinResult checkinResult = (CheckinResult) obj;
            if (result.startsWith("returnCode = 200")==true){

            	checkinPossibleText.setText(this.getResources().getString(R.string.guest_checked_out));
                AppHelper.showMessage(this, this.getResources().getString(R.string.guest_checked_out));
                checkinPossibleText.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_edges_green));

                // disable checkin button
                checkinButton.setVisibility(View.INVISIBLE);
                
                // switch to search view
                setLayoutMode(LAYOUT_SEARCH);
                
                // show replacement for old layout with success text
                resultLayout2.setVisibility(LinearLayout.VISIBLE);

                // set UI results
                if (checkinResult.guest!= null){
                    resultNameText2.setText(checkinResult.guest.displayStringLong);
                }
                
                resultText2.setText(this.getResources().getString(R.string.guest_checked_out));

                // set push notification message
                if ((checkinResult.pushMessage!=null) && (!checkinResult.pushMessage.equals("")) ){
                    pushMessageText.setText(checkinResult.pushMessage);
                    pushMessageText.setVisibility(LinearLayout.VISIBLE);
                }else{
                    pushMessageText.setVisibility(LinearLayout.GONE);
                }

                // set status in shared preferences
                AppHelper.saveCheckinStatus(this, true);

                this.scheduleHideResult();

            }else{

                String errorString = this.getResources().getString(R.string.guest_checked_out_error) + "\n" + checkinResult.message;
                AppHelper.showMessage(this, errorString);
                checkinPossibleText.setText(errorString);
                checkinPossibleText.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_edges_red_halfround));
                AppHelper.saveCheckinStatus(this, false);

            }
        }

    }


    /**
     * Navigation Menu Listener:
     */

    public void clickBottomMenuCode(View view){

        // Each bottom menu button except the name button opens another screen and finishes this
        // one.
        Intent i = new Intent(this, TicketcodeActivity.class);
        startActivity(i);
        finish();
    }



    public void clickBottomMenuEventInfo(View view){

        Intent i = new Intent(this, EventInfoActivity.class);
        startActivity(i);
        finish();
    }

    /**
     * The name button does nothing here, and onCreate highlights its card as the current screen.
     */
    public void clickBottomMenuName(View view){

        // dummy

    }

    public void clickBottomMenuScan(View view){

        // request camera permission
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // Without camera permission, only the request is made, with request code 42, and the
            // scanner is not opened on this tap.
            ActivityCompat.requestPermissions( this,
                    new String[] { Manifest.permission.CAMERA },
                    42);
            return;
        }

        Intent i = new Intent(this, ScanActivity.class);
        startActivity(i);
        finish();
    }

    /**
     * Hides the soft keyboard using the window token of the given field.
     */
    protected void hideKeyboard(EditText editText) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    @Override
    public void onBackPressed() {
    	
    	// with a single result the filter step was skipped, so switch back to search mode
    	int newMode = this.currentLayoutMode - 1;
    	// Example: one hit goes from SEARCH straight to RESULT, so back returns to search instead
    	// of to a filter list that was never shown. From FILTER (1) or RESULT with several hits,
    	// the else-if branch keeps the step of minus 1, and from SEARCH (0) the system default
    	// runs.
    	if ((this.currentLayoutMode==LAYOUT_RESULT)&&(searchResults!=null)&&(searchResults.size()==1)){
    		newMode = LAYOUT_SEARCH;
    	}else if(this.currentLayoutMode>0){
    		
    	}else{
    		super.onBackPressed();
    		return;
    	}
    	
    	// setLayoutMode also clears the search box and hides the summary panel.
    	setLayoutMode(newMode);
    }
    
    /**
     * Dispatches clicks from the three buttons that onCreate registers on this listener.
     */
    @Override
    public void onClick(View v) {

        // search button
        if (v == searchButton){

            // In result mode this button does nothing.
            if (this.currentLayoutMode==LAYOUT_SEARCH){
                // In result mode the search button does nothing.
                searchByText();

            } else if (this.currentLayoutMode==LAYOUT_FILTER){
                filterResults();

            }
        }

        // checkin button
        if (v == checkinButton){
            // Check-in and check-out act on the barcode that the last showGuestDetails call
            // stored.
            checkinByBarcode(barcode);
        }

        // checkout button
        if (v == checkoutButton){
            checkoutByBarcode(barcode);
        }

    }


    /**
     * Default Layout behaviour
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views looked up below must exist in this layout, because their fields are used
        // without null checks.
        setContentView(R.layout.activity_search_by_text);
        // In SDK versions >= 11, back navigation can be enabled through
        // the action bar
        setupActionBar();

        // Must be set before any request can be sent.
        ticketService = CheckInApi.getInstance(this);

        // get input elements
        this.searchBox = (EditText) this.findViewById(R.id.edittext_searchbytext_searchbox);
        this.searchButton = (Button) this.findViewById(R.id.button_searchbytext_searchboxbutton);
        this.searchButton.setOnClickListener(this);
        this.inputDescText = (TextView) this.findViewById(R.id.textview_searchbytext_input_desc);
        this.noResultsText = (TextView) this.findViewById(R.id.textview_searchbytext_no_search_results);
        this.searchResultsLayout = (LinearLayout) this.findViewById(R.id.linearlayout_searchbytext_searchresults);
        this.searchLayout = (LinearLayout) this.findViewById(R.id.linearlayout_searchbytext_search);
        this.resultLayout = (LinearLayout) this.findViewById(R.id.linearlayout_searchbytext_result);
        this.resultsList = (ListView) this.findViewById(R.id.listview_searchbytext_searchresults);

        this.resultNameText = (TextView) this.findViewById(R.id.textview_searchbytext_result_name);
        this.checkinPossibleText = (TextView) this.findViewById(R.id.textview_searchbytext_result_checkin_possible);
        this.checkinButton  = (Button) this.findViewById(R.id.button_searchbytext_result_checkin);
        this.checkoutButton  = (Button) this.findViewById(R.id.button_searchbytext_result_checkout);
        this.guestCategoryText = (TextView) this.findViewById(R.id.textview_searchbytext_result_guest_category);
        this.guestCategoryInternText = (TextView) this.findViewById(R.id.textview_searchbytext_result_guest_category_intern);
        this.ticketNameText = (TextView) this.findViewById(R.id.textview_searchbytext_result_ticket_name);
        this.ticketValidText = (TextView) this.findViewById(R.id.textview_searchbytext_result_ticket_valid);
        this.ticketValidRangeText = (TextView) this.findViewById(R.id.textview_searchbytext_result_ticket_valid_range);

        this.resultLayout2 = (LinearLayout) this.findViewById(R.id.linearlayout_searchbytext_result_2);
        this.resultNameText2 = (TextView) this.findViewById(R.id.textview_searchbytext_result_name_2);
        this.resultText2 = (TextView) this.findViewById(R.id.textview_searchbytext_result_2);
        this.pushMessageText = (TextView) this.findViewById(R.id.textview_searchbytext_result_pushMessage);

        // hide keyboard on page focus
        searchLayout.setFocusable(true);
        searchLayout.setFocusableInTouchMode(true);
        // Giving the container focus at start keeps the search box from taking focus and opening
        // the keyboard right away.
        searchLayout.requestFocus();

        resultLayout.setFocusable(true);
        resultLayout.setFocusableInTouchMode(true);


        // add listener to list button
        this.resultsList.setOnItemClickListener(this);

        // checkin button
        this.checkinButton.setOnClickListener(this);
        this.checkoutButton.setOnClickListener(this);
        
        // bottom layout
        CardView nameCard = (CardView) findViewById(R.id.buttonmenu_bottom_card_name);
        // Greys the name card in the bottom menu to mark this screen as the current one.
        nameCard.setCardBackgroundColor(Color.parseColor("#dddddd"));


        // filter input box
        this.searchBox.addTextChangedListener(new TextWatcher(){

            // Typing filters only in filter mode. In search mode the text is just the next query.
            public void afterTextChanged(Editable s) {

                if (currentLayoutMode==LAYOUT_FILTER){
                    // update informations
                    filterResults();
                }
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after){

            }
            public void onTextChanged(CharSequence s, int start, int before, int count){


            }
        });

        // The field already starts as LAYOUT_SEARCH, so this call shows the search section and
        // clears the box without hiding the keyboard.
        this.setLayoutMode(LAYOUT_SEARCH);
        
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.search_by_text, menu);
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> listview, View clickedView, int pos, long id) {

        // list item selected (fetch ticket data)
        Guest guest = (Guest) resultsList.getItemAtPosition(pos);

        // show progress dialog
    	progressDialog = AppHelper.showProgressDialog(this, progressDialog, true);

         // The guest comes from the currently filtered list. The current box text is sent along
         // with the guest id.
         ticketService.getGuestDetails(this, searchBox.getText().toString(), guest.guestId);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                // Home goes up to the parent activity, and settings opens the preferences screen.
                NavUtils.navigateUpFromSameTask(this);
                return true;

            case R.id.action_settings:
                Intent i = new Intent(this, PreferencesActivity.class);
                startActivity(i);
                return true;
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * onClick Listener for QR image
     * */

    public void showQrCode(View view) {

        // clear previously shown bitmap
        AppHelper.pendingBitmap = null;

        // The QR action works only when a ticket barcode is stored, which means result mode for a
        // guest who has a ticket.
        if(this.barcode != null && !this.barcode.isEmpty()) {

            String text = this.barcode; // text to encode in the QR code

            // Encodes the barcode text as a QR code.
            QrCodeEncoder qrCodeEncoder = new QrCodeEncoder(text, null, "TEXT_TYPE", BarcodeFormat.QR_CODE.toString(), 800);
            try {
                Bitmap bitmap = qrCodeEncoder.encode();

                // display image
                Intent intent = new Intent(this, ImageDialog.class);
                // The bitmap reaches the dialog through the shared AppHelper.pendingBitmap field.
                // It is set before starting the dialog, and it was cleared above, so an encoding
                // failure leaves it null and no dialog opens.
                AppHelper.pendingBitmap = bitmap;

                Log.v("app.example.guestscan", "Starting ImageDialog with bitmap " + bitmap);
                startActivity(intent);

            } catch (WriterException e) {
                e.printStackTrace();
            }
        }
    }
}
