/*
 * Shows offline store data as a single expandable group: the header holds an underlined link that
 * passes the response's linkUrl to the owning fragment, and each child row shows one brand with
 * its name, joined phone number and location. setData replaces the response and refreshes the
 * list; until then the group exists but has no children. The constructor casts the fragment to
 * OnGroupClick, so the fragment must implement it.
 */
package com.garmelin.dutyfreecn.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.garmelin.dutyfreecn.R;
import com.garmelin.dutyfreecn.data.ResOffLine;
import com.garmelin.dutyfreecn.fragment.CatBrandFragment;

public class CatOffLineAdapter extends BaseExpandableListAdapter {

	/**
	 * Hosting fragment, cast to OnGroupClick in the constructor; it receives the header link's
	 * URL.
	 */
	private OnGroupClick mChildClickListener;

	public interface OnGroupClick {
		void OnGroupClick(String goodsUrl);
	}


	private Context mContext;
	private LayoutInflater mInflater;
	private ResOffLine mResOffLine;

	public CatOffLineAdapter(CatBrandFragment frag) {
		mContext = frag.getActivity();
		mInflater = LayoutInflater.from(frag.getActivity());
		mChildClickListener = (OnGroupClick) frag;
	}

	public void setData(ResOffLine resOffLine) {
		mResOffLine = resOffLine;
		notifyDataSetChanged();
	}

	@Override
	public int getGroupCount() {
		// Exactly one group, the header, is reported even before data arrives, so the link row is
		// always shown.
		return 1;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Zero children whenever the response, its data or the brand list is null.
		return (mResOffLine != null && mResOffLine.data != null && mResOffLine.data.offLineBrandList != null) ? mResOffLine.data.offLineBrandList.size() : 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return null;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_offline_header, parent, false);
		}

		((TextView) convertView.findViewById(R.id.tvOffLineStoreLink)).setPaintFlags(((TextView) convertView.findViewById(R.id.tvOffLineStoreLink)).getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

		// The listener reads mResOffLine at tap time, so a header bound before setData works once
		// data has arrived.
		convertView.findViewById(R.id.tvOffLineStoreLink).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Until data with a linkUrl has arrived, the tap does nothing.
				if (mResOffLine != null && mResOffLine.data != null && mResOffLine.data.linkUrl != null) {
					mChildClickListener.OnGroupClick(mResOffLine.data.linkUrl);
				}
			}
		});

		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_offline_body, parent, false);
		}

		// Children are only requested below getChildrenCount, which is zero unless the response
		// and its list are non-null.
		ResOffLine.offLineBrandList data = mResOffLine.data.offLineBrandList.get(childPosition);

		// Non-null phone parts are joined with hyphens, e.g. tel1 02, tel2 null and tel3 1234 give
		// 02-1234; when all are null the text is empty.
		String tel = "";
		if (data.tel1 != null)
			tel += data.tel1;
		if (data.tel2 != null) {
			if (tel.length() == 0)
				tel = data.tel2;
			else
				tel += "-" + data.tel2;
		}
		if (data.tel3 != null) {
			if (tel.length() == 0)
				tel = data.tel3;
			else
				tel += "-" + data.tel3;
		}

		((TextView) convertView.findViewById(R.id.tvOffLineStoreName)).setText(data.brand_nm);

		((TextView) convertView.findViewById(R.id.tvOffLineStoreTel)).setText(tel);

		((TextView) convertView.findViewById(R.id.tvOffLineStoreGF)).setText(data.shop_loca);

		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Rows report as not selectable; only the header link reacts to taps.
		return false;
	}
}
