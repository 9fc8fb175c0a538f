/*
 * Shows PacketProgress items as delivery or pickup rows and filters them by free text. sources is
 * the list on screen and oldSources the unfiltered base. The constructor and refresh make them the
 * same list, and a filter pass replaces only sources. Filtering builds a lower-cased text from
 * eight fields of each item on the worker thread and swaps the result in on the main thread.
 */
package id.fenvibex.android.idola.adapter;

import android.annotation.SuppressLint;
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
import id.fenvibex.android.idola.entity.PacketProgress;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class ProgressViewAdapter extends BaseAdapter implements Filterable{

	private final Context context;
	
	private List<PacketProgress> sources = new ArrayList<PacketProgress>();
	private List<PacketProgress> oldSources = new ArrayList<PacketProgress>();
	
	private int layoutResource;
	private int boundary;
	
	public void refresh(List<PacketProgress> sourcesProgress, int boundary) {
		// A new list with the new data becomes the shown list and the unfiltered base, so a filter
		// still reading the old base on its worker thread is left as it was.
		this.sources = new ArrayList<PacketProgress>(sourcesProgress);
		this.boundary = boundary;
		this.notifyDataSetChanged();
		// The base list and the shown list are one object with the new content.
		oldSources = this.sources;
	}

	/**
	 * Copies the given items into its own list, so later changes to the caller's list do not reach
	 * the adapter. The layout resource must contain imageView1, labelCompanyName and
	 * labelCompanyAddress.
	 */
	public ProgressViewAdapter(Context context, List<PacketProgress> sourcesProgress, int resource, int boundary) {
		this.context = context;
		this.layoutResource = resource;
		this.sources.addAll(sourcesProgress);
		oldSources = this.sources;
		this.boundary = boundary;
	}

	@SuppressLint("UseValueOf")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(this.layoutResource, parent, false);
			holder.imageView1 = (ImageView) convertView.findViewById(R.id.imageView1);
			holder.labelCompanyName = (TextView) convertView.findViewById(R.id.labelCompanyName);
			holder.labelCompanyAddress = (TextView) convertView.findViewById(R.id.labelCompanyAddress);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PacketProgress packetProgress = this.sources.get(position);
		// A non-null delivery status marks a delivery row: delivery icon, with recipient name in
		// red and recipient address below. Otherwise the row is a pickup: pickup icon, with
		// "account - account name" in green and the city below.
		if (packetProgress.getStatusdelivery() != null) {
			holder.imageView1.setImageResource(R.drawable.ico_delivery_simple);
			int idResourcesColor = context.getResources().getColor(R.color.idola_item_red_color);
			holder.labelCompanyName.setText(packetProgress.getNamapenerima());
			holder.labelCompanyName.setTextColor(idResourcesColor);
			holder.labelCompanyAddress.setText(packetProgress.getAlamatpenerima());
		} else {
			String fileName = "ico_pickup_simple";
			// The pickup icon is looked up by name in the app's package at run time rather than
			// through R.drawable.
			int idResources = context.getResources().getIdentifier(fileName, "drawable", "id.fenvibex.android.idola");
			holder.imageView1.setImageResource(idResources);
			int idResourcesColor = context.getResources().getColor(R.color.idola_item_green_color);
			holder.labelCompanyName.setText(packetProgress.getAccount()+" - "+packetProgress.getNamaaccount());
			holder.labelCompanyName.setTextColor(idResourcesColor);
			holder.labelCompanyAddress.setText(packetProgress.getCityname());
		}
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

	@Override
	public Filter getFilter() {
		return new Filter() {
			
			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				// For an empty query, this is oldSources itself, which restores the full list. The
				// shown list changes only here, on the main thread.
				sources = (List<PacketProgress>) results.values;
				notifyDataSetChanged();
			}
			
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				List<PacketProgress> filteredResult = getFilterResult(constraint);
				FilterResults results = new FilterResults();
				results.values = filteredResult;
				// count mirrors the list size, but publishResults reads only values.
				results.count =  filteredResult.size();
				return results; 
			}
			
			private List<PacketProgress> getFilterResult(CharSequence constraint){
				List<PacketProgress> filterResult;
				// constraint must not be null here, since length() is called on it; filterTask in
				// TaskActivity passes an empty string instead of null.
				if (constraint.length() <= 0) {
					filterResult = oldSources; 
				} else {
					String query = constraint.toString().toLowerCase();
					filterResult = new ArrayList<PacketProgress>();
					for (PacketProgress p : oldSources) {
						// The eight fields are joined with single spaces, so a query may span
						// adjacent fields. Account A1 and address Jl X, for example, give "a1 jl x
						// ...", which "a1 jl" matches. A null field is appended as the text null.
						StringBuffer dt = new StringBuffer();
						dt.append(p.getAccount()).append(" ").append(p.getAlamatpenerima()).append(" ").append(p.getCityname()).append(" ").append(p.getHawb()).append(" ").append(p.getNamaaccount()).append(" ").append(p.getNamapenerima()).append(" ").append(p.getNo()).append(" ").append(p.getNumberbook());
						String dtLower = dt.toString().toLowerCase();
						if (dtLower.contains(query)){
							filterResult.add(p);
						}
					}
				}
				return filterResult;
			}
		};
	}
	private class ViewHolder {
		ImageView imageView1;
		TextView labelCompanyName;
		TextView labelCompanyAddress;
	}
}
