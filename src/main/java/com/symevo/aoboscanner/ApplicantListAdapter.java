/*
 * Binds ApplicantEntity rows into ApplicantViewHolder views for the applicant list, reading from a
 * list the fragment hands in. Each holder gets the listener from the base ListAdapter, the name,
 * passport, phone and WeChat text, the entity id, a gender image, and a red background while the
 * record is unsent.
 */
package com.symevo.aoboscanner;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.symevo.aoboscanner.entity.ApplicantEntity;
import com.symevo.camera.util.Passport;

import java.util.List;

public class ApplicantListAdapter extends ListAdapter{
    private List<ApplicantEntity> items;

    public List<ApplicantEntity> getItems() {
        return items;
    }

    public void setItems(List<ApplicantEntity> items) {
        // Stores the reference without copying; the caller must call notifyDataSetChanged
        // afterwards.
        this.items = items;
    }

    public ApplicantListAdapter(RecyclerItemListener listener) {
        super();
        recyclerItemListener = listener;
    }

    @NonNull
    @Override
    public ApplicantViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.applicant_item_layout, parent, false);
        ApplicantViewHolder vh = new ApplicantViewHolder(root);
        // Each holder gets the same listener, so every row's clicks reach the fragment.
        vh.setItemListener(recyclerItemListener);
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull ApplicantViewHolder holder, int position) {
        //Map data from entity to UI and assign the id
        ApplicantEntity item = items.get(position);
        // Surname then given name, joined with no separator.
        holder.name.setText(item.getSurname() + item.getName());
        holder.passportNo.setText(item.getPassportNo());
        holder.telephone.setText(item.getTelephone());
        holder.wechatID.setText(item.getWeChat());
        // The holder keeps the entity id rather than the position.
        holder.itemID = item.getId();
        if(Passport.isMale(item.getGender())){
            holder.headImage.setImageResource(R.drawable.man);
        }else{
            holder.headImage.setImageResource(R.drawable.woman);
        }

        // if this data send to server? red=No, White=Yes
        if(!item.isSendToServer()){
            holder.headImage.setBackgroundColor(Color.RED);
        }else{
            holder.headImage.setBackgroundColor(Color.WHITE);
        }
    }

    @Override
    public int getItemCount() {
        // items stays null until the fragment's first LiveData delivery, so the list shows empty.
        if(items == null){
            return 0;
        }
        return items.size();
    }
}
