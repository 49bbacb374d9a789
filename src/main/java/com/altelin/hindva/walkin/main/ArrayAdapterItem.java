/*
 * Adapts an array of project entries to list rows, filling each row's single text view with the
 * entry title. It keeps the same array it passes to the superclass, so a row position indexes that
 * array directly.
 */
package com.altelin.hindva.walkin.main;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.altelin.hindva.walkin.R;
import com.altelin.hindva.walkin.entities.ProjectList;

public class ArrayAdapterItem extends ArrayAdapter<ProjectList> {
    ProjectList[] projectLists;
    Context context;
    int resource;

    public ArrayAdapterItem(Context context, int resource, ProjectList[] objects) {
        super(context, resource, objects);
        this.context = context;
        this.resource = resource;
        projectLists = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get LayoutInflater object.
        if (convertView == null) {
            // The stored context is cast to Activity to reach its inflater, so the adapter must be
            // built with an Activity context or this cast throws.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            // "Inflate" the View for each row.
            convertView = inflater.inflate(resource, parent, false);
        }
        TextView textView = (TextView) convertView.findViewById(R.id.textViewItem);
        textView.setText(projectLists[position].getTitle());
        // The entry id is stored as the view tag so it travels with the row view without a lookup
        // by position.
        textView.setTag(projectLists[position].getId());
        return convertView;
    }
}
