/*
 * Shows BookmarkEntity rows in the same row layout and ApplicantViewHolder as the applicant list,
 * reading from a list the fragment hands in. Rows get the same name, passport, phone, WeChat, id
 * and gender image, but the background is always white since no sent state is read.
 */
package com.symevo.aoboscanner;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.symevo.aoboscanner.entity.BookmarkEntity;
import com.symevo.camera.util.Passport;

import java.util.List;

public class BookmarkListAdapter extends ListAdapter{
    private List<BookmarkEntity> items;

    public List<BookmarkEntity> getItems() {
        return items;
    }

    public void setItems(List<BookmarkEntity> items) {
        // Stores the reference without copying; the fragment calls notifyDataSetChanged after it.
        this.items = items;
    }

    public BookmarkListAdapter(RecyclerItemListener listener) {
        super();
        recyclerItemListener = listener;
    }

    @NonNull
    @Override
    public ApplicantViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The base class result is not used; the holder returned is the one built below.
        super.onCreateViewHolder(parent, viewType);
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.applicant_item_layout, parent, false);
        ApplicantViewHolder vh = new ApplicantViewHolder(root);
        // Each holder gets the listener, so clicks reach BookmarkFragment.
        vh.setItemListener(recyclerItemListener);
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull ApplicantViewHolder holder, int position) {
        // The base bind runs first, and the fields set below replace whatever it set.
        super.onBindViewHolder(holder, position);
        //Map data from entity to UI and assign the id
        BookmarkEntity item = items.get(position);
        holder.name.setText(item.getSurname() + item.getName());
        holder.passportNo.setText(item.getPassportNo());
        holder.telephone.setText(item.getTelephone());
        holder.wechatID.setText(item.getWeChat());
        holder.itemID = item.getId();
        if(Passport.isMale(item.getGender())){
            holder.headImage.setImageResource(R.drawable.man);
        }else{
            holder.headImage.setImageResource(R.drawable.woman);
        }
        // Set on every bind so a recycled row never keeps another colour.
        holder.headImage.setBackgroundColor(Color.WHITE);
    }

    @Override
    public int getItemCount() {
        // items is null until the first LiveData delivery, which shows an empty list.
        if(items == null){
            return 0;
        }
        return items.size();
    }
}
