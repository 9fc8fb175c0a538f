/*
 * Shows either deliveries or pickups in one list, chosen by type, and filters them by text.
 * refresh picks the list for the type and copies it into all. getView and the filter both take
 * each row's name and address line from texts, so the shown text and the searched text match. The
 * filter always searches all, and publishResults swaps only sources, so each new query starts from
 * the full list.
 */
package id.fenvibex.android.idola.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import id.fenvibex.android.idola.R;
import id.fenvibex.android.idola.entity.PacketDelivery;
import id.fenvibex.android.idola.entity.PacketPickup;

import java.util.ArrayList;
import java.util.List;

/**
 * Type 1 lists deliveries, type 2 pickups, each shown as ProgressViewAdapter shows its kind. all
 * holds every row of the type, and sources the rows that the last filter kept.
 */
public class TaskViewAdapter extends BaseAdapter implements Filterable {
    private final Context context;
    private final int layoutResource;
    private int type;
    private List<Object> all = new ArrayList<Object>();
    /**
     * Starts as the same list as all, meaning no filter; it only becomes a separate list once a
     * filter result is published.
     */
    private List<Object> sources = all;

    public TaskViewAdapter(Context context, List<PacketDelivery> deliveries, List<PacketPickup> pickups,
                           int resource, int type) {
        this.context = context;
        this.layoutResource = resource;
        refresh(deliveries, pickups, type);
    }

    public void refresh(List<PacketDelivery> deliveries, List<PacketPickup> pickups, int type) {
        this.type = type;
        // Any type other than 1 shows pickups. The list is copied, so later changes to the
        // caller's list do not change the rows.
        all = new ArrayList<Object>(type == 1 ? deliveries : pickups);
        // A refresh drops any active filter and shows every row of the new type.
        sources = all;
        notifyDataSetChanged();
    }

    /**
     * The name and the address line that a row shows.
     */
    private String[] texts(Object item) {
        // Example: a pickup with account "A1", account name "Toko" and city "Bandung" gives "A1 -
        // Toko" and "Bandung".
        if (item instanceof PacketDelivery) {
            PacketDelivery delivery = (PacketDelivery) item;
            return new String[]{delivery.getNamapenerima(), delivery.getAlamatpenerima()};
        }
        // Anything that is not a PacketDelivery is read as a PacketPickup.
        PacketPickup pickup = (PacketPickup) item;
        return new String[]{pickup.getAccount() + " - " + pickup.getNamaaccount(), pickup.getCityname()};
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // New rows are inflated once and keep their views in a ViewHolder tag; recycled rows reuse
        // those views.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layoutResource, parent, false);
            holder = new ViewHolder();
            holder.imageView1 = (ImageView) convertView.findViewById(R.id.imageView1);
            holder.labelCompanyName = (TextView) convertView.findViewById(R.id.labelCompanyName);
            holder.labelCompanyAddress = (TextView) convertView.findViewById(R.id.labelCompanyAddress);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String[] texts = texts(sources.get(position));
        // The icon and colour follow the adapter's type, not each item's class: red delivery icon
        // for type 1, green pickup icon otherwise.
        boolean delivery = type == 1;
        holder.imageView1.setImageResource(delivery ? R.drawable.ico_delivery_simple : R.drawable.ico_pickup_simple);
        holder.labelCompanyName.setText(texts[0]);
        holder.labelCompanyName.setTextColor(context.getResources().getColor(
                delivery ? R.color.idola_item_red_color : R.color.idola_item_green_color));
        holder.labelCompanyAddress.setText(texts[1]);
        return convertView;
    }

    @Override
    public int getCount() {
        return sources.size();
    }

    @Override
    public Object getItem(int position) {
        return sources.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Keeps the rows whose shown texts hold the query, in any case; an empty query keeps all.
     */
    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Both sides are lowercased, so matching ignores case.
                String query = constraint.toString().toLowerCase();
                List<Object> found = new ArrayList<Object>();
                // Searches all rather than sources, so widening a query after narrowing it brings
                // rows back.
                for (Object item : all) {
                    String[] texts = texts(item);
                    // Name and address are joined with a space, so a query can span both. In the
                    // example above, "toko b" matches "a1 - toko bandung". An empty query matches
                    // every row.
                    if ((texts[0] + " " + texts[1]).toLowerCase().contains(query)) found.add(item);
                }
                FilterResults results = new FilterResults();
                results.values = found;
                results.count = found.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Replaces only the shown rows; all keeps every row for the next query.
                sources = (List<Object>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    private class ViewHolder {
        ImageView imageView1;
        TextView labelCompanyName;
        TextView labelCompanyAddress;
    }
}
