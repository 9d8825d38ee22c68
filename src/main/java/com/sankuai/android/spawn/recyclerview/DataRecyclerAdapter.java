/*
 * Keeps the item list behind a RecyclerView adapter. Single inserts notify their exact position,
 * while setData replaces the whole list and notifies a full change. Subclasses that show rows
 * ahead of the items override getHeaderCount so that insert notifications land on the right
 * adapter position.
 */
package com.sankuai.android.spawn.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Base adapter holding the item list, a LayoutInflater and a Picasso instance taken from the context.
 */
public abstract class DataRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected LayoutInflater inflater;
    protected Picasso picasso;
    /**
     * Held by reference: setData adopts the caller's list, and insertItem and clearItems change
     * that list in place.
     */
    private List<T> data;
    protected Context context;

    public DataRecyclerAdapter(Context context) {
        this(context, new ArrayList<T>());
    }

    public DataRecyclerAdapter(Context context, List<T> data) {
        this.context = context;
        this.data = data;
        picasso =roboguice.RoboGuice.getInjector(context).getInstance(Picasso.class);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public void addItem(T item) {
        insertItem(item, data.size());
    }

    public void insertItem(T item, int position) {
        data.add(position, item);
        // Rows shown ahead of the items shift the adapter position of the new one.
        notifyItemInserted(position + getHeaderCount());
    }

    public int getHeaderCount() {
        return 0;
    }

    public T getItem(int position) {
        return data.get(position);
    }

    /**
     * Sends no change notification; onDataLoaded follows it with setData, which notifies.
     */
    public void clearItems() {
        data.clear();
    }

    public void setData(List<T> data) {
        this.data = data;
        notifyDataSetChanged();
    }


    /**
     * The id is just the position, so an item's id changes whenever items are inserted before it.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
}
