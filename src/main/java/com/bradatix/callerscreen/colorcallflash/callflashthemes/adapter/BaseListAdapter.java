/*
 * Abstract RecyclerView adapter base that gives subclasses a typed item list and a LayoutInflater,
 * counts rows from that list, and lets callers append data, replace it or remove a row by index.
 */
package com.bradatix.callerscreen.colorcallflash.callflashthemes.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;

import java.util.ArrayList;

/*************************
 * <p>
 * Description: 基础的RecyclerView.Adapter类，方法的重用
 * <p>
 *************************/

public abstract class BaseListAdapter<T> extends RecyclerView.Adapter {

    protected LayoutInflater inflater;

    protected  ArrayList<T> items= new ArrayList<>();

    public BaseListAdapter(Context context){
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return (null != items)? items.size() : 0;
    }

    /**
     * Appends sources, first emptying the list when clear is true. A null sources leaves the list
     * untouched even with clear set, and no notify call is made here.
     */
    public void setData(ArrayList<T> sources, boolean clear) {
        if (sources != null) {
            if (clear) {
                items.clear();
            }
            items.addAll(sources);
        }
    }

    public ArrayList<T> getItems() {
        return items;
    }
    public void removeItem(int index) {
        if (null != items && items.size()>index)
            items.remove(index);
    }

}
