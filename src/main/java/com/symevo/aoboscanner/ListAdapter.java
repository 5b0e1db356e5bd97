/*
 * Holds the row views for an applicant list and forwards taps on a row to a RecyclerItemListener
 * together with that row's item id. Each ApplicantViewHolder looks up its image and text views
 * once when it is created. It also registers itself as both the click and the long-click listener
 * on the whole row.
 */
package com.symevo.aoboscanner;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class ListAdapter extends RecyclerView.Adapter<ListAdapter.ApplicantViewHolder> {

    protected RecyclerItemListener recyclerItemListener;

    @NonNull
    @Override
    public ApplicantViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull ApplicantViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        return 0;
    }

    static class ApplicantViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        ImageView headImage;
        TextView passportNo;
        TextView name;
        TextView wechatID;
        TextView telephone;

        /**
         * itemID and itemListener must be assigned before the row is tapped. The click handlers
         * pass itemID on unchanged and call the listener without a null check.
         */
        int itemID;
        RecyclerItemListener itemListener;

        public ApplicantViewHolder (View v) {
            super(v);
            headImage = v.findViewById(R.id.item_head_image);
            name = v.findViewById(R.id.item_name);
            passportNo = v.findViewById(R.id.item_passport);
            wechatID = v.findViewById(R.id.item_we_chat);
            telephone = v.findViewById(R.id.item_telephoneNo);

            v.setOnClickListener(this);
            v.setOnLongClickListener(this);
        }

        public void setItemListener(RecyclerItemListener itemListener) {
            this.itemListener = itemListener;
        }

        @Override
        public void onClick(View v) {
            itemListener.itemClicked(itemID);
        }

        @Override
        public boolean onLongClick(View v) {
            itemListener.itemLongClicked(itemID);
            // Returning true marks the long press as handled, so Android does not also deliver a
            // normal click for it.
            return true;
        }
    }
}
