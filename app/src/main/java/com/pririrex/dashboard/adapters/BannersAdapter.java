/*
 * Turns two parallel resource arrays, banner drawables and their URLs, into a list of banner items
 * shown by a RecyclerView. The constructor builds the whole list once; onCreateViewHolder inflates
 * one banner layout and onBindViewHolder fills it with the item at that position. A tap on a
 * banner passes that item's URL to the listener given at construction, leaving what to do with it
 * to the caller.
 */
package com.pririrex.dashboard.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.pririrex.dashboard.R;

import java.util.ArrayList;

public class BannersAdapter extends RecyclerView.Adapter<BannersAdapter.MainViewHolder>
		implements View.OnClickListener {

	/**
	 * Callback Interface
	 */
	public interface BannersClickListener {
		void onBannerClick(String url);
	}
	/** Static Helper {@link BannerItem} class */
	public static class BannerItem {
		public final Drawable drawable;
		public final String url;

		public BannerItem(Drawable drawable, String url) {
			this.drawable = drawable;
			this.url = url;
		}
	}

	private final Context mContext;
	private final ArrayList<BannerItem> mItems;
	private final BannersClickListener mCb;

	public static class MainViewHolder extends RecyclerView.ViewHolder {
		private final BannersClickListener mCb;
		final View content;
		final ImageView image;

		public MainViewHolder(View itemView, BannersClickListener cb) {
			super(itemView);
			content = ButterKnife.findById(itemView, R.id.content);
			image = ButterKnife.findById(itemView, R.id.image__bgr);
			mCb = cb;
		}
	}

	@Override
	public void onClick(View v) {
		// A String tag is parsed as a URI and opened with ACTION_VIEW; failures, such as no app to
		// handle it, become a short toast.
		if (v.getTag() instanceof String) {
			try {
				mContext.startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse((String) v.getTag())));
			} catch (Exception e) {
				Toast.makeText(mContext, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
			}
		}
	}

	public BannersAdapter(Activity context, BannersClickListener cb) {
		mContext = context;
		Resources r = context.getResources();
		Drawable[] drawables;
		String[] urls;

		TypedArray array = r.obtainTypedArray(R.array.homepage_banners);
		// The try/finally recycles the typed array even if reading a drawable throws; an entry
		// with no value stays null, giving an item with no image.
		try {
			drawables = new Drawable[array.length()];
			for (int i = 0; i < drawables.length; i++) {
				if (array.hasValue(i)) {
					drawables[i] = array.getDrawable(i);
				}
			}
		} finally {
			array.recycle();
		}
		urls = r.getStringArray(R.array.homepage_urls);
		// Items are paired by index, so entry i of the URL array belongs to banner i; the drawable
		// array's length sets the item count.
		mItems = new ArrayList<>(drawables.length);
		for (int i = 0; i < drawables.length; i++) {
			mItems.add(new BannerItem(drawables[i], urls[i]));
		}
		mCb = cb;
	}

	@Override
	public int getItemViewType(int position) {
		// Returning the position makes each banner its own view type, so a holder is never reused
		// for a different position.
		return position;
	}

	@Override
	public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext())
				.inflate(getLayoutResourceForViewType(), parent, false);
		return new MainViewHolder(v, mCb);
	}

	@LayoutRes
	private int getLayoutResourceForViewType() {
		return R.layout.list_item_homepage_banner;
	}

	@Override
	public void onBindViewHolder(MainViewHolder holder, int position) {
		final BannerItem item = mItems.get(position);
		holder.content.setBackground(item.drawable);
		holder.image.setImageDrawable(item.drawable);
		holder.itemView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				mCb.onBannerClick(item.url);
			}
		});
	}

	@Override
	public int getItemCount() {
		return mItems.size();
	}
}
