/*
 * Shows each KmlBean's name in a one-TextView row, inflating the row layout only when no recycled
 * view is supplied and caching the TextView in a ViewHolder stored as the view's tag.
 */
package com.lanlenor.geomeasure.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lanlenor.geomeasure.R;
import com.lanlenor.geomeasure.bean.KmlBean;

import java.util.List;

public class KmlListAdpater extends ArrayAdapter<KmlBean> {
    Context context;
    List<KmlBean> kmlList;

    public KmlListAdpater(Context context, List<KmlBean> kmlList) {
        super(context, 0, kmlList);
        this.context = context;
        this.kmlList = kmlList;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null) {
            // Inflated with a null parent, so the root layout's params are not resolved against
            // the list.
            convertView = inflater.inflate(R.layout.listview_item_kmllist, null);
            holder = new ViewHolder();
            holder.nameView = convertView.findViewById(R.id.txtKmlList);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Any exception while reading the name is printed and the row is returned keeping whatever
        // text the recycled view last showed.
        try {
            holder.nameView.setText(kmlList.get(position).name);
        } catch (Exception ae) {
            ae.printStackTrace();
        }
        return convertView;
    }

    private class ViewHolder {
        TextView nameView;
    }

}
