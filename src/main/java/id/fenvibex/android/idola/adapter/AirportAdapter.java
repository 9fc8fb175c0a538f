/*
 * Lists airports held as JSON objects and narrows them by name through a Filter. refresh stores
 * the full array in source, but the list shows only listAirports, which is filled by a filter
 * pass, so new data appears once a filter has run. Names are compared against an upper-cased
 * query, so matches need names stored in upper case.
 */
package id.fenvibex.android.idola.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.fenvibex.android.log.Logger;
import com.fenvibex.android.utils.JsonUtils;

import id.fenvibex.android.idola.R;
import id.fenvibex.android.idola.entity.Airport;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AirportAdapter extends BaseAdapter implements Filterable {

	private Context context;
	private JSONArray source = new JSONArray();
	private JSONArray listAirports = new JSONArray();

	public AirportAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Returns the "field" value of the first entry in source whose "name" equals the upper-cased
	 * argument, or null when none matches. For example, "abc" matches only an entry named "ABC".
	 * Every entry of source must be a JSON object.
	 */
	public String getFieldByName(String name) {
		String sInsertField = null;
		for (int i = 0; i < source.length(); i++) {
			if (name.toUpperCase().equals(source.optJSONObject(i).optString("name"))) {
				sInsertField = source.optJSONObject(i).optString("field");
				break;
			}
		}
		return sInsertField;
	}

	/**
	 * Replaces only the base array, so the shown list keeps its old matches until the next filter
	 * pass.
	 */
	public void refresh(JSONArray listAirport) {
		source = listAirport;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return listAirports.length();
	}

	@Override
	public String getItem(int position) {
		// Stays empty when the entry has no name.
		String value = "";
		try {
			value = listAirports.optJSONObject(position).getString("name");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return value;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_list_airport, parent, false);
			vh = new ViewHolder();
			vh.textview1 = (TextView) convertView.findViewById(R.id.textView1);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		Airport airport = JsonUtils.parse(listAirports.optJSONObject(position), Airport.class);
		vh.textview1.setText(airport.getName());

		return convertView;
	}

	@Override
	public Filter getFilter() {
		return new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				Logger.log("constraint=>" + constraint);
				FilterResults oReturn = new FilterResults();
				// With a null constraint, the previous matches are kept: oReturn stays empty and
				// publishResults only notifies. Otherwise the matches reach listAirports there, on
				// the main thread.
				if (constraint != null) {
					JSONArray matches = new JSONArray();
					oReturn.values = matches;
					// Only the query is upper-cased and names are compared as stored, so "jak"
					// finds a name containing "JAK" but not one containing "Jak".
					String query = constraint.toString().toUpperCase();
					for (int i = 0; i < source.length(); i++) {
						JSONObject jObj = source.optJSONObject(i);
						Airport airport = JsonUtils.parse(jObj, Airport.class);
						if (airport.getName().contains(query)) {
							matches.put(jObj);
						}
					}
				}
				return oReturn;
			}

			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				if (results.values != null) listAirports = (JSONArray) results.values;
				notifyDataSetChanged();
			}
		};
	}

	private class ViewHolder {
		TextView textview1;
	}

}
