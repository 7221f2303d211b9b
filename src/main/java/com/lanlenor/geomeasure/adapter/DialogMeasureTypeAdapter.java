package com.lanlenor.geomeasure.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanlenor.geomeasure.R;

/**
 * Rows of the unit picker, one per unit name in the given order, so a row's position is the unit
 * index that Utils.measureArea and Utils.getLineDistance take. Each row has the unit's name and
 * an image (imgDialog_mesureType) that the screens tick when the row is tapped.
 */
public class DialogMeasureTypeAdapter extends BaseAdapter {
    private final String[] measureTypes;
    private final LayoutInflater layoutInflater;

    public DialogMeasureTypeAdapter(Context context, String[] measureTypes) {
        this.measureTypes = measureTypes;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return measureTypes.length;
    }

    @Override
    public Object getItem(int position) {
        return measureTypes[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.list_item_mesure_type, parent, false);
        }
        TextView txtMeasureType = convertView.findViewById(R.id.txtDialog_mesureType);
        txtMeasureType.setText(measureTypes[position]);
        return convertView;
    }
}
