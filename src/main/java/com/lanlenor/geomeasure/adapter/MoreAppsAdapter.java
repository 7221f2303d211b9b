/*
 * Binds a RecyclerView of MoreAppBean entries. Each row loads its icon URL with Glide into a
 * rounded image, showing the logo drawable while loading, and shows the app name. A tap anywhere
 * on a row is forwarded as the row position to the onInstallClickListener given to the
 * constructor, which decides what installing means.
 */
package com.lanlenor.geomeasure.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanlenor.geomeasure.R;
import com.lanlenor.geomeasure.bean.MoreAppBean;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

public class MoreAppsAdapter extends RecyclerView.Adapter<MoreAppsAdapter.ViewHolder> {

    private Context context;

    private List<MoreAppBean> modelArrayList;
    /**
     * Required: each row tap calls it without a null check.
     */
    private onInstallClickListener listener;
    public MoreAppsAdapter(Context context, List<MoreAppBean> modelArrayList,onInstallClickListener listener) {
        this.context = context;
        this.modelArrayList = modelArrayList;
        this.listener = listener;
    }

    @NonNull
    @Override
    public MoreAppsAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_more_app_item,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, @SuppressLint("RecyclerView") int position) {

        String ImageUrl = modelArrayList.get(position).getImageUrl();
        // The placeholder appears until Glide finishes loading the URL.
        RequestOptions requestOptions=new RequestOptions();
        requestOptions.placeholder(R.drawable.logo);
        RequestOptions.circleCropTransform();

        // Rounds the icon corners with a 300-pixel radius.
        requestOptions.transforms(new RoundedCorners(300));

        Glide.with(context).load(ImageUrl)
                .apply(requestOptions).into(holder.ivIcon);
        holder.tvAppName.setText(modelArrayList.get(position).getName());
        // The position captured at bind time is what the listener receives for this row.
        holder.itemView.setOnClickListener(v -> onItemInstallClicked(position, v));
    }
    private void onItemInstallClicked(int position, View view) {
        listener.onInstallClick(position);
    }

    @Override
    public int getItemCount() {
        return modelArrayList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvInstall,tvAppName;
        private final ImageView ivIcon;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvInstall= itemView.findViewById(R.id.tvInstall);
            tvAppName= itemView.findViewById(R.id.tvAppName);
            ivIcon= itemView.findViewById(R.id.ivIcon);
        }
    }
    /**
     * Implemented by the host to act on a tapped entry by its index in the list given to the
     * adapter.
     */
    public interface onInstallClickListener {
        void onInstallClick(int position);
    }
}
