package com.lanlenor.geomeasure.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lanlenor.geomeasure.R;
import com.lanlenor.geomeasure.bean.InfoWindowData;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

/**
 * Info window of the marker that carries an InfoWindowData as its tag: its four lines (decimal
 * latitude and longitude, then degrees). Markers tagged with anything else (a LatLng, an id
 * string, nothing) get the map's default window.
 */
public class CustomInfoWindowGoogleMapAdapter implements GoogleMap.InfoWindowAdapter {
    private final Context context;

    public CustomInfoWindowGoogleMapAdapter(Context context) {
        this.context = context;
    }

    /**
     * null keeps the map's own window frame; the contents come from getInfoContents.
     */
    @Override
    public View getInfoWindow(Marker marker) {
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        if (!(marker.getTag() instanceof InfoWindowData)) {
            return null;
        }
        InfoWindowData infoWindowData = (InfoWindowData) marker.getTag();
        View view = LayoutInflater.from(context).inflate(R.layout.custom_info_window, null);
        TextView txtLatitude = view.findViewById(R.id.txtInfoLatitude);
        TextView txtLongitude = view.findViewById(R.id.txtInfoLongitude);
        TextView txtDegreeLatitude = view.findViewById(R.id.txtInfoDegreeLatitude);
        TextView txtDegreeLongitude = view.findViewById(R.id.txtInfoDegreeLongitude);
        txtLatitude.setText(infoWindowData.getLatitude());
        txtLongitude.setText(infoWindowData.getLongitude());
        txtDegreeLatitude.setText(infoWindowData.getDegreelatitude());
        txtDegreeLongitude.setText(infoWindowData.getDegreelongitude());
        return view;
    }
}
