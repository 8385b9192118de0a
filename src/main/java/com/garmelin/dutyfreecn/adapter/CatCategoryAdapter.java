/*
 * Builds an expandable category menu from the preload's left menu: groups are top categories,
 * styled and given icons by expand state, and children are subcategories whose taps send a link to
 * the owning fragment. setData keeps the whole preload because getLinkUrl later needs its category
 * URL template, and it takes the left menu out of it only when the preload and its data are
 * present. On a tap, getLinkUrl returns either a bare category number or a formatted URL, and that
 * goes to the listener. The constructor casts the fragment to OnChildClick, so the fragment must
 * implement it.
 */
package com.garmelin.dutyfreecn.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmelin.dutyfreecn.R;
import com.garmelin.dutyfreecn.common.Constants;
import com.garmelin.dutyfreecn.common.Logger;
import com.garmelin.dutyfreecn.data.ResPreload;
import com.garmelin.dutyfreecn.fragment.CatCategoryFragment;
import com.garmelin.dutyfreecn.network.HttpUrl;

public class CatCategoryAdapter extends BaseExpandableListAdapter {

	private OnChildClick mChildClickListener;

	public interface OnChildClick {
		void onChildClick(String goodsUrl);
	}


	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Left menu from the preload; it keeps its previous value when setData gets a preload without
	 * data.
	 */
	private ResPreload.LeftMenu mData;
	private ResPreload mResPreload;

	public CatCategoryAdapter(CatCategoryFragment frag) {
		mContext = frag.getActivity();
		mInflater = LayoutInflater.from(frag.getActivity());
		mChildClickListener = (OnChildClick) frag;
	}

	public void setData(ResPreload resPreload) {
		mResPreload = resPreload;
		if (mResPreload != null && mResPreload.data != null)
			mData = mResPreload.data.leftmenu;
		notifyDataSetChanged();
	}

	@Override
	public int getGroupCount() {
		return (mData != null && mData.category != null) ? mData.category.size() : 0;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Each category's subcategory list is read without a null check, so the menu data must
		// give one for every category.
		return (mData != null && mData.category != null) ? mData.category.get(groupPosition).subcategory.size() : 0;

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
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = mInflater.inflate(R.layout.item_cat_category_grp, parent, false);

		((TextView) convertView.findViewById(R.id.tvGrpCatName)).setText(mData.category.get(groupPosition).name);

		((TextView) convertView.findViewById(R.id.tvGrpCatName)).setTextColor(isExpanded == true ? Color.parseColor("#df3434") : Color.parseColor("#555555"));

		{
			// The icon is picked by drawable name: on_ or off_ plus the category number, e.g.
			// category 100 when expanded looks up on_100.
			String resId = (isExpanded == true ? "on_" : "off_") + mData.category.get(groupPosition).disp_ctg_no;

			// getIdentifier returns 0 when no drawable has that name; the icon is then left as it
			// was, which on a recycled row is the previous group's icon.
			int id = mContext.getResources().getIdentifier(resId, "drawable", mContext.getPackageName());

			if (id > 0) {
				((ImageView) convertView.findViewById(R.id.ivGrpIcon)).setImageResource(id);
			}
		}

		((ImageView) convertView.findViewById(R.id.ivGrpInd)).setImageResource(isExpanded == true ? R.drawable.galleria_icon_up : R.drawable.galleria_icon_down);
		
		{
			String ContentDescription; 
			// The spoken label gets one of two fixed suffixes depending on whether the group is
			// expanded.
			if(isExpanded == true){
				ContentDescription = mData.category.get(groupPosition).name+" ";
				ContentDescription = ContentDescription+"关闭 按钮";
			}
			else{
				ContentDescription = mData.category.get(groupPosition).name+" ";
				ContentDescription = ContentDescription+"打开浏览 按钮";
			}
			convertView.findViewById(R.id.tvGrpCatName).setContentDescription(ContentDescription);
			
		}
		
		return convertView;

	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_cat_category_sub, parent, false);
		}

		TextView tvName = (TextView) convertView.findViewById(R.id.tvSubCatName);
		tvName.setText(mData.category.get(groupPosition).subcategory.get(childPosition).name);
		// Rebuilt on every bind so a recycled row links to its current group and child positions.
		tvName.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String url = getLinkUrl(groupPosition, childPosition);

				mChildClickListener.onChildClick(url);
			}
		});

		{
			String ContentDescription;
			{
				// Accessibility label: the subcategory name, a space, then a fixed suffix.
				ContentDescription = mData.category.get(groupPosition).subcategory.get(childPosition).name+" ";
				ContentDescription = ContentDescription+"按钮";
				tvName.setContentDescription(ContentDescription);
			}
		}
		
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children report as not selectable; taps are handled by the name view's listener.
		return false;
	}

	/**
	 * 카테고리 링크생성
	 */
	private String getLinkUrl(int groupPos, int childPos) {
		// Both values come from the tapped subcategory; depth_no decides which of the two link
		// forms below is returned.
		String depth_no = mData.category.get(groupPos).subcategory.get(childPos).depth_no;
		String disp_ctg_no = mData.category.get(groupPos).subcategory.get(childPos).disp_ctg_no;

		String url;

		// depth_no 가 -1 이면 disp_ctg_no 만 넘김.
		if (TextUtils.equals(depth_no, "-1")) {
			url = disp_ctg_no;
		} else {
			String catUrl = HttpUrl.getPreloadUrl(Constants.URL_KEY_CATEGORY, mResPreload);
			// Each ## becomes %s, so String.format fills depth_no and then disp_ctg_no in order;
			// e.g. template a=##&b=## with depth 2 and number 500 gives a=2&b=500, and a template
			// with more than two ## makes String.format throw for a missing argument.
			catUrl = catUrl.replace("##", "%s");
			url = String.format(catUrl, depth_no, disp_ctg_no);
			Logger.d("catUrl: " + url);
		}

		return url;
	}
}
