/*
 * Lists downloaded files in the platform's one-line row, setting each row's text to the item's
 * file name instead of its toString().
 */
package com.lanvano.creepy_pasta_enlgish.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lanvano.creepy_pasta_enlgish.model.DownloadedItem;

import java.util.ArrayList;

/**
 * Shows the file name of each downloaded episode. The list is the caller's own.
 */
public class DownloadedIListAdapter extends ArrayAdapter<DownloadedItem> {

    public DownloadedIListAdapter(Context context, ArrayList<DownloadedItem> items) {
        super(context, android.R.layout.simple_list_item_1, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The base adapter inflates or reuses the row, which is a TextView in this layout, so the
        // cast holds and only the text changes.
        TextView row = (TextView) super.getView(position, convertView, parent);
        row.setText(getItem(position).getFileName());
        return row;
    }
}
