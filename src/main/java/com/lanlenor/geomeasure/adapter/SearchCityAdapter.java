/*
 * Lists city names in a RecyclerView and reports a tapped name through ItemClickListener. Rows
 * come from the SearchCity list passed in until filterList replaces it with new SearchCity objects
 * built from plain strings and redraws the whole list. setonClick must be called before any row is
 * tapped, since the tap handler calls the listener without a null check.
 */
package com.lanlenor.geomeasure.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanlenor.geomeasure.Model.SearchCity;
import com.lanlenor.geomeasure.R;

import java.util.ArrayList;
import java.util.List;

public class SearchCityAdapter extends RecyclerView.Adapter<SearchCityAdapter.ViewHolder> {
    ItemClickListener itemClickListener;
    List<SearchCity> cities;

    public SearchCityAdapter(Context context, List<SearchCity> cities){
        this.cities = cities;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int type) {
        LayoutInflater inflter = LayoutInflater.from(parent.getContext());
        View view = inflter.inflate(R.layout.search_city_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // String concatenation renders a null city name as the text "null".
        holder.cityView.setText(""+cities.get(position).getCity_name());
        holder.cityView.setOnClickListener(v -> onCityClicked(holder, v));
    }

    private void onCityClicked(ViewHolder holder, View v){
        // Reports the text shown in the row rather than the model object.
        itemClickListener.onItemClick(holder.cityView.getText().toString());
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView cityView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            cityView = itemView.findViewById(R.id.txt_search_city);
        }
    }

    @Override
    public int getItemCount() {
        return cities.size();
    }

    public void setonClick(ItemClickListener itemClickListener){
        this.itemClickListener = itemClickListener;
    }

    /**
     * Shows only the given names.
     */
    public void filterList(ArrayList<String> filterdNames) {
        // Replaces the list reference instead of editing it, so the list passed to the constructor
        // is left unchanged; filterList with ["Pune"] leaves exactly one row.
        cities = new ArrayList<>();
        for (String name : filterdNames) {
            SearchCity city = new SearchCity();
            city.setCity_name(name);
            cities.add(city);
        }
        notifyDataSetChanged();
    }

    public interface ItemClickListener {
        void onItemClick(String cityName);
    }
}
