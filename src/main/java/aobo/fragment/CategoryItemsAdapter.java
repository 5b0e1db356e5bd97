/*
 * Adapts a list of CategoryItem to rows with a title, a second text and an optional icon. getView
 * reuses recycled rows through a ViewHolder kept as the view's tag. The single hasImageIcon flag
 * decides for every row whether the icon is shown.
 */
package aobo.fragment;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import aobo.comm.R;

import java.util.List;

public class CategoryItemsAdapter extends BaseAdapter {


    private Activity ctx;

    private boolean hasImageIcon;

    private List<CategoryItem> list;

    public final List<CategoryItem> getList() {
        return list;
    }

    public final boolean isHasImageIcon() {
        return hasImageIcon;
    }

    public final void setHasImageIcon(boolean hasImageIcon) {
        this.hasImageIcon = hasImageIcon;
    }


    public CategoryItemsAdapter(Activity _ctx, List<CategoryItem> _list) {
        this.ctx = _ctx;
        this.list = _list;
    }

    // How many data you want to display
    @Override
    public int getCount() {
        return this.list.size();
    }

    @Override
    public Object getItem(int pos) {
        return this.list.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        // The id is just the position, so ids change when the list is reordered or shortened.
        return pos;
    }

    @Override
    public View getView(int pos, View v, ViewGroup p) {
        // A null v means there is no row to recycle. The row is inflated, and its three child
        // views are cached in a holder so later calls skip findViewById.
        if(v == null){
            LayoutInflater inflater = ctx.getLayoutInflater();
            v = inflater.inflate(R.layout.category_item, null);
            ViewHolder vh = new ViewHolder();
            vh.title = v.findViewById(R.id.text_title);
            vh.titlePlus = v.findViewById(R.id.text_plus);
            vh.imgView = v.findViewById(R.id.img_icon);
            v.setTag(vh);
        }
        ViewHolder vh = (ViewHolder) v.getTag();
        CategoryItem item = this.list.get(pos);
        vh.title.setText(item.getTitle());
        vh.titlePlus.setText(item.getTitlePlus());
        // Both branches set visibility, because a recycled row keeps whatever state it had at its
        // previous position.
        if(this.hasImageIcon){
            vh.imgView.setVisibility(View.VISIBLE);
            vh.imgView.setImageResource(item.getImgResourceID());
        }else{
            // INVISIBLE keeps the icon's space in the layout, so titles stay at the same offset as
            // they would with icons.
            vh.imgView.setVisibility(View.INVISIBLE);
        }

        return v;
    }

    static class ViewHolder {
        protected TextView title;
        protected TextView titlePlus;
        protected ImageView imgView;
    }


}
