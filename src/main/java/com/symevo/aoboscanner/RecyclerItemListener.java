package com.symevo.aoboscanner;

public interface RecyclerItemListener {
    /**
     * 短按Item(OnClick)
     * @param position
     */
    void itemClicked(int position);

    /**
     * 长按Item(OnLongClick)
     * @param position
     */
    void itemLongClicked(int position);
}
