/*
 * Lays out the my-page product list in rows of three: each list row shows up to three products
 * with a Glide-loaded thumbnail and a price, and tapping a product passes the goods base URL plus
 * its product_id to the owning fragment. setData captures that base URL from the application's
 * preload together with the response, then refreshes the list. Row p covers products 3p to 3p+2,
 * and rows are recycled through a ViewHolder kept in the view's tag. The constructor casts the
 * fragment to OnChildClick, so the fragment must implement it.
 */
package com.garmelin.dutyfreecn.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garmelin.dutyfreecn.DfsApplication;
import com.garmelin.dutyfreecn.R;
import com.garmelin.dutyfreecn.common.Constants;
import com.garmelin.dutyfreecn.data.ResMyPage;
import com.garmelin.dutyfreecn.fragment.MyPageFragment;
import com.garmelin.dutyfreecn.network.HttpUrl;

public class MyPageGoodsAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Response from setData; while it is null getCount returns zero.
	 */
	ResMyPage mRes;
	private OnChildClick mChildClickListener;
	/**
	 * Goods base URL resolved in setData; a later change to the preload is picked up only by the
	 * next setData.
	 */
	private String mGoodsUrl;

	public interface OnChildClick {
		void onChildClick(String url);
	}

	public MyPageGoodsAdapter(MyPageFragment frag) {
		mContext = frag.getActivity();
		mInflater = LayoutInflater.from(frag.getActivity());
		mChildClickListener = (OnChildClick) frag;
	}

	public void setData(ResMyPage res) {
		mGoodsUrl = HttpUrl.getPreloadUrl(Constants.URL_KEY_GOODS, DfsApplication.get().getDfsData().getResPreload());
		mRes = res;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Rows are the product count over three, rounded up, e.g. 7 products give ceil(2.33) = 3
		// rows; dividing by 3d keeps the fraction so the ceiling is not lost to integer division.
		return mRes != null ? (int) Math.ceil(mRes.data.productList.size() / 3d) : 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// A freshly inflated row looks up its nine child views once and caches them in a
		// ViewHolder set as the tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_mypage_goods, parent, false);

			holder = new ViewHolder();
			holder.llGood00 = convertView.findViewById(R.id.llGood00);
			holder.ivImage00 = (ImageView) convertView.findViewById(R.id.ivImage00);
			holder.tvPrice00 = (TextView) convertView.findViewById(R.id.tvPrice00);

			holder.llGood01 = convertView.findViewById(R.id.llGood01);
			holder.ivImage01 = (ImageView) convertView.findViewById(R.id.ivImage01);
			holder.tvPrice01 = (TextView) convertView.findViewById(R.id.tvPrice01);

			holder.llGood02 = convertView.findViewById(R.id.llGood02);
			holder.ivImage02 = (ImageView) convertView.findViewById(R.id.ivImage02);
			holder.tvPrice02 = (TextView) convertView.findViewById(R.id.tvPrice02);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}


		// With 7 products, row 2 has 3*2+1 = 7, which is not below 7, so only its first slot is
		// shown.
		int nRealSize = mRes.data.productList.size();
		//  position * 3 + 1 이 nRealSize보다 작아야 2번째 상품이 보임.
		boolean bExist01 = (position * 3) + 1 < nRealSize ? true : false;

		boolean bExist02 = (position * 3) + 2 < nRealSize ? true : false;

		// The first slot always has a product, since getCount adds a row only for a leftover
		// product.
		holder.tvPrice00.setText(mRes.data.productList.get(position * 3).price);
		Glide.with(mContext).load(mRes.data.productList.get(position * 3).thumbnail).into(holder.ivImage00);


		// Listeners are rebuilt on every bind so a recycled row opens the products at its current
		// position.
		holder.llGood00.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mChildClickListener.onChildClick(mGoodsUrl + mRes.data.productList.get(position * 3).product_id);
			}
		});

		// A reused row may come from a fuller one, so slots without a product are hidden.
		holder.llGood01.setVisibility(bExist01 ? View.VISIBLE : View.INVISIBLE);
		holder.llGood02.setVisibility(bExist02 ? View.VISIBLE : View.INVISIBLE);
		// Slot 2's check sits inside slot 1's branch: its index is one higher, so it can only
		// exist when slot 1 does.
		if (bExist01) {
			holder.tvPrice01.setText(mRes.data.productList.get(position * 3 + 1).price);
			Glide.with(mContext).load(mRes.data.productList.get(position * 3 + 1).thumbnail).into(holder.ivImage01);

			holder.llGood01.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mChildClickListener.onChildClick(mGoodsUrl + mRes.data.productList.get(position * 3 + 1).product_id);

				}
			});

			if (bExist02) {
				holder.tvPrice02.setText(mRes.data.productList.get(position * 3 + 2).price);
				Glide.with(mContext).load(mRes.data.productList.get(position * 3 + 2).thumbnail).into(holder.ivImage02);


				holder.llGood02.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mChildClickListener.onChildClick(mGoodsUrl + mRes.data.productList.get(position * 3 + 2).product_id);

					}
				});
			}
		}

		return convertView;
	}

	/**
	 * One row's three slots, suffixed 00, 01 and 02, each with a clickable container, a thumbnail
	 * and a price.
	 */
	private class ViewHolder {
		View llGood00;
		ImageView ivImage00;
		TextView tvPrice00;

		View llGood01;
		ImageView ivImage01;
		TextView tvPrice01;

		View llGood02;
		ImageView ivImage02;
		TextView tvPrice02;
	}
}
