/*
 * Reads the stored app list from CustomDB once the view exists and shows the names in the same
 * order. A tap opens the entry at the tapped position, so the adapter's rows and appList must stay
 * in step.
 */
package com.lanvano.creepy_pasta_enlgish.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.ListFragment;

import com.lanvano.creepy_pasta_enlgish.model.AppData;
import com.lanvano.creepy_pasta_enlgish.tinydb.CustomDB;

import java.util.ArrayList;
import java.util.List;

/**
 * "More apps": the names of the apps stored from the data file; a tap opens the app's link.
 */
public class MoreAppFragment extends ListFragment {
    private List<AppData> appList;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Empty when nothing has been stored, which leaves the list blank.
        appList = CustomDB.getAppList(getContext());
        List<String> names = new ArrayList<>();
        for (AppData appData : appList) {
            names.add(appData.getName());
        }
        setListAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, names));
    }

    @Override
    public void onListItemClick(ListView listView, View view, int position, long id) {
        // ACTION_VIEW lets the system choose the app that handles the link.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appList.get(position).getUrl())));
    }
}
