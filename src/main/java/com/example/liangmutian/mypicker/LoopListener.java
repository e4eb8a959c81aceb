package com.example.liangmutian.mypicker;

/**
 * Called when the user has scrolled a LoopView to a new item.
 */
public interface LoopListener {
    /**
     * @param item 选中项的位置
     */
    void onItemSelect(int item);
}
