/*
 * Holds the label strings for one outbound form in a list view, one line per label. addItem and
 * clearItem change the list and refresh the view. getSource gives callers the labels themselves.
 */
package id.fenvibex.android.idola.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The label bags scanned for one outbound form.
 */
public class LabelbagAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Filled only through addItem, in scan order; the same label added twice appears twice.
     */
    private final List<String> source = new ArrayList<String>();

    public LabelbagAdapter(Context context) {
        this.context = context;
    }

    public void addItem(String label) {
        source.add(label);
        notifyDataSetChanged();
    }

    public void clearItem() {
        source.clear();
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, not a copy. Changes made through it reach the rows but do not call
     * notifyDataSetChanged.
     */
    public List<String> getSource() {
        return source;
    }

    @Override
    public int getCount() {
        return source.size();
    }

    @Override
    public String getItem(int position) {
        return source.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // simple_list_item_1's root is a TextView, which is why the recycled view is cast
            // straight to TextView below.
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView).setText(source.get(position));
        return convertView;
    }
}
