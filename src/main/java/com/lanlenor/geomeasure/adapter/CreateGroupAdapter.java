/*
 * Shows each string of the given list in its own row and reuses recycled rows through a ViewHolder
 * kept in the view's tag.
 */
package com.lanlenor.geomeasure.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lanlenor.geomeasure.R;

import java.util.List;

public class CreateGroupAdapter extends ArrayAdapter<String> {
    Context context;
    List<String> items;

    public CreateGroupAdapter(Context context,List<String> items) {
        super(context, 0, items);
        this.context = context;
        this.items = items;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater mInflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        ViewHolder viewHolder;
        if (view == null) {
            view = mInflater.inflate(R.layout.listview_item_creategroup, null);
            viewHolder = new ViewHolder();
            viewHolder.textView = view.findViewById(R.id.txtListCreateGroup);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        viewHolder.textView.setText(items.get(position));

        return view;
    }

    /**
     * Caches the row's single TextView so its lookup happens once per row.
     */
    private class ViewHolder {
        TextView textView;
    }
}
