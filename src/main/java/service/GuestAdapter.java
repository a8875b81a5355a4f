/*
 * Fills list rows with the guest's long display string, inflating the row layout only when no
 * recycled view is passed in.
 */
package service;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.checkin.model.Guest;

import java.util.ArrayList;

/**
 * List adapter showing each guest's name in a row layout whose root is a TextView.
 */
public class GuestAdapter extends ArrayAdapter<Guest> {
    private final int layout;

    public GuestAdapter(Context context, int layout, ArrayList<Guest> guests) {
        super(context, layout, guests);
        this.layout = layout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast assumes the layout's root is a TextView; any other root throws
        // ClassCastException here.
        TextView row = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(layout, parent, false));
        row.setText(getItem(position).displayStringLong);
        return row;
    }
}
