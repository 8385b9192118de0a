/*
 * Feeds an expandable list with brand groups: each group row shows the group's Char value, and
 * each child row shows a brand name that hands a brand URL to the owning fragment when tapped.
 * setData stores the response and re-reads the preload data from the application, and the click
 * handler takes its base URL from that preload. The constructor casts the fragment to
 * OnChildClick, so a fragment that does not implement it fails with a ClassCastException at
 * construction. getGroup and getChild return null and all ids are zero, so every lookup goes by
 * position.
 */
package com.garmelin.dutyfreecn.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.garmelin.dutyfreecn.DfsApplication;
import com.garmelin.dutyfreecn.R;
import com.garmelin.dutyfreecn.common.Constants;
import com.garmelin.dutyfreecn.common.Logger;
import com.garmelin.dutyfreecn.data.ResCatBrand;
import com.garmelin.dutyfreecn.data.ResOffLine;
import com.garmelin.dutyfreecn.data.ResPreload;
import com.garmelin.dutyfreecn.fragment.CatBrandFragment;
import com.garmelin.dutyfreecn.network.HttpUrl;

public class CatBrandAdapter extends BaseExpandableListAdapter {
	/**
	 * Response from setData; while it is null getGroupCount reports zero groups, so no other
	 * method is asked about positions.
	 */
	private ResCatBrand mRes;
	private ResOffLine mOff;
	/**
	 * Preload captured in setData; its URL table supplies the brand base URL when a child is
	 * tapped.
	 */
	private ResPreload mResPreload;
	private LayoutInflater mInflater;
	private OnChildClick mChildClickListener;

	/**
	 * Implemented by the hosting fragment to receive the full URL of a tapped brand.
	 */
	public interface OnChildClick {
		void onChildClick(String goodsUrl);
	}


	public CatBrandAdapter(CatBrandFragment frag) {
		mInflater = LayoutInflater.from(frag.getActivity());
		mChildClickListener = (OnChildClick) frag;
	}

	/**
	 * The preload is read again on every call, so the brand base URL follows the preload present
	 * at the latest setData.
	 */
	public void setData(ResCatBrand res) {
		mResPreload = DfsApplication.get().getDfsData().getResPreload();
		mRes = res;
		notifyDataSetChanged();
	}


	@Override
	public int getGroupCount() {
		return mRes != null && mRes.data != null ? mRes.data.size() : 0;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A group whose items list is null counts as having no children.
		return mRes.data.get(groupPosition).items == null ? 0 : mRes.data.get(groupPosition).items.size();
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
			convertView = mInflater.inflate(R.layout.item_cat_brand_grp, parent, false);
		}

		((TextView) convertView.findViewById(R.id.tvGrpBrandIndex)).setText(mRes.data.get(groupPosition).Char);

		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_cat_brand_sub, parent, false);
		}
		
		TextView tvName =(TextView)convertView.findViewById(R.id.tvSubBrandName);
		tvName.setText(mRes.data.get(groupPosition).items.get(childPosition).brand_nm);
		// A new listener is set on every bind, so a recycled row opens the brand at its current
		// position, not the one it was created for.
		tvName.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The brand number is appended straight onto the preload's brand URL with no
				// separator.
				String url = HttpUrl.getPreloadUrl(Constants.URL_KEY_BRAND, mResPreload);
				String brand_no = mRes.data.get(groupPosition).items.get(childPosition).brand_no;
				Logger.d("brand url: " + url + brand_no);
				mChildClickListener.onChildClick(url + brand_no);
			}
		});

		// This is set on every bind because a recycled row may have been the last child of some
		// group before.
		convertView.findViewById(R.id.vSubBrandDivider).setVisibility(isLastChild == true ? View.GONE : View.VISIBLE);
		
		String ContentDescription; 
		{
			// Accessibility label: the brand name, a space, then a fixed suffix.
			ContentDescription =  mRes.data.get(groupPosition).items.get(childPosition).brand_nm+" ";
			ContentDescription = ContentDescription+"按钮";
			tvName.setContentDescription(ContentDescription);
		}
		
		
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children report as not selectable; taps reach the name view's own listener instead.
		return false;
	}
}
