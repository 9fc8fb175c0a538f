/*
 * Feeds an expandable list in which each group is a key of the given map and its children are that
 * key's GatewayChildEntity list. The constructor copies the keys into idxSmu, and every group
 * position is an index into that array, so the map's keys must not change afterwards. Group rows
 * show the key, and child rows show one line built from four fields of the entity.
 */
package id.fenvibex.android.idola.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import id.fenvibex.android.idola.R;
import id.fenvibex.android.idola.entity.GatewayChildEntity;

import java.util.ArrayList;
import java.util.Map;

public class GatewayListAdapter extends BaseExpandableListAdapter {

	private Context gContext;
	private Map<String, ArrayList<GatewayChildEntity>> listGateway;
	private String[] idxSmu;

	public GatewayListAdapter(Context ctx, Map<String, ArrayList<GatewayChildEntity>> listGateway) {
		this.gContext = ctx;
		this.listGateway = listGateway;
		// Group positions follow the map's iteration order at this point, so group order depends
		// on the kind of map the caller passes.
		int i = 0;
		idxSmu = new String[listGateway.size()];
		for (Map.Entry<String, ArrayList<GatewayChildEntity>> item : listGateway.entrySet()) {
			idxSmu[i] = item.getKey();
			i++;
		}
	}

	@Override
	public Object getChild(int groupPos, int childPos) {
		String smu = idxSmu[groupPos];
		return this.listGateway.get(smu).get(childPos);
	}

	@Override
	public long getChildId(int groupPos, int childPos) {
		return childPos;
	}

	@Override
	public View getChildView(int groupPos, int childPos, boolean isLastChild, View convertView, ViewGroup groupParent) {
		GatewayChildEntity item = (GatewayChildEntity) getChild(groupPos, childPos);
		// The format is org-flight otherflight-labelbag; for example, org X, flight 1, otherflight
		// 2 and labelbag 3 give "X-1 2-3".
		String childTitle = item.getOrg()+"-"+item.getFlight()+" "+item.getOtherflight()+"-"+item.getLabelbag();
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) this.gContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Rows are inflated without a parent and reused when the list hands back a view.
			convertView = inflater.inflate(R.layout.item_gateway_child, null);
		}

		TextView tvChildTitle = (TextView) convertView
				.findViewById(R.id.gateway_item_subtitle);
		tvChildTitle.setText(childTitle);

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		String smu = idxSmu[groupPosition];
		// Each key must map to a non-null list, which may be empty for a group with no children.
		return this.listGateway.get(smu).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return this.idxSmu[groupPosition];
	}

	@Override
	public int getGroupCount() {
		return this.idxSmu.length;
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions, matching hasStableIds returning false.
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		String title = idxSmu[groupPosition];
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) this.gContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.item_gateway, null);
		}
		
		TextView tvTitle = (TextView) convertView.findViewById(R.id.gateway_item_title);
		tvTitle.setText(title);
		
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
