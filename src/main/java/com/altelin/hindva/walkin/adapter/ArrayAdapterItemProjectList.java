/*
 * Binds a list of ProjectList items to list rows. getView reuses the recycled row or inflates the
 * layout given to the constructor, puts the item's title into textViewItem, and stores the item's
 * id, as a string, as that view's tag.
 */
package com.altelin.hindva.walkin.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.altelin.hindva.walkin.R;
import com.altelin.hindva.walkin.entities.ProjectList;

import java.util.ArrayList;

public class ArrayAdapterItemProjectList extends ArrayAdapter<ProjectList> {

    private Context context;
    private int resource;
    private ArrayList<ProjectList> projectList;

    public ArrayAdapterItemProjectList(Context context, int resource,ArrayList<ProjectList> projectList) {
        super(context, resource, projectList);

        this.context = context;
        this.resource = resource;
        this.projectList = projectList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            // Inflation goes through the Activity's inflater, so the context passed to the
            // constructor must be an Activity or this cast throws.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(resource, parent, false);
        }

        TextView txtTitle = (TextView) row.findViewById(R.id.textViewItem);
        txtTitle.setText(projectList.get(position).getTitle());
        txtTitle.setTag(""+projectList.get(position).getId());

        return row;
    }
}
