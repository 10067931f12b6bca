/*
 * Lets the user pick one of two play-bar styles from a grid and applies the choice. The adapter
 * renders two items, and each one marks whether it matches the style saved in AppSettings. Tapping
 * an unselected item calls setStyle, which saves the style, refreshes the grid and posts a
 * PlayBarStyleEvent. Style 1 needs the overlay permission when it is required. Without it, a
 * dialog offers to request it with code 2000, and onActivityResult applies style 1 only if the
 * permission was then granted.
 */
package com.zenlelor.library.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlelor.library.activity.base.BaseActivity;
import com.zenlelor.library.model.event.PlayBarStyleEvent;
import app.util.OverlayPermission;
import com.zenlelor.library.view.CustomToolbarLayout;
import app.util.ScreenUtil;
import app.util.ToastUtils;
import app.util2.AppSettings;
import app.util2.ColorUtils;
import dialog.ThreeButtonDialog;

import org.greenrobot.eventbus.EventBus;

import music.amplifier.volume.booster.equalizer.R;

public class ActivityControlStyle extends BaseActivity {

	/**
	 * 自定义适配器类
	 */
	private class PlayBarAdapter extends BaseAdapter {
		
		/**
		 * The holder is stored as the row view's tag so a recycled view reuses it, together with
		 * its single click listener.
		 */
		private class ItemHolder implements View.OnClickListener {
			
			// 通过findViewById来实例化对象
			ImageView image;
			TextView name;
			ImageView check;
			/**
			 * Reassigned in getView on every bind, so a recycled view handles clicks for the row
			 * it currently shows.
			 */
			int position;
			
			ItemHolder(View view) {
				image = (ImageView) view.findViewById(R.id.playbar_item_image);
				check = (ImageView) view.findViewById(R.id.playbar_item_check);
				name = (TextView) view.findViewById(R.id.playbar_item_name);
				view.setOnClickListener(this);
				view.setTag(this);
			}

			// 更新item的样式
			void updateView() {
				if (position == 0) {
					image.setImageResource(R.drawable.play_bar_default);
					name.setText(R.string.play_bar_default);
				} else {
					image.setImageResource(R.drawable.play_bar_name);
					name.setText(R.string.play_bar_name);
				}
				// The check mark shows only on the row whose index equals the saved style; with
				// saved style 1 it appears on the second item.
				check.setVisibility(AppSettings.getInstance().getPlayBarStyle() == position ? View.VISIBLE : View.GONE);
			}

			@Override
			public void onClick(View view) {
				// A visible check means this style is already active, so tapping it does nothing.
				if (check.getVisibility() == View.VISIBLE) {
					return;
				}
				// Only index 1 is gated by the overlay permission; index 0 always goes straight to
				// setStyle.
				if (position == 1 && OverlayPermission.isPermissionRequired(ActivityControlStyle.this) && !OverlayPermission.isPermissionGranted((Context) ActivityControlStyle.this)) { // 如果是第二个元素 并且 需要权限 并且 权限没有开启
					showPermissionDialog();
					return;
				}
				setStyle(position); // 设置风格
			}
		}

		private LayoutInflater inflater;

		// 有参构造
		public PlayBarAdapter(LayoutInflater inflater) {
			this.inflater = inflater;
		}

		@Override
		public int getCount() {
			// Fixed at two items: index 0 is the default style and index 1 the named style.
			return 2;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			ItemHolder itemHolder;
			if (view == null) {
				view = inflater.inflate(R.layout.activity_playbar_item, null);
				itemHolder = new ItemHolder(view);
			} else {
				itemHolder = (ItemHolder) view.getTag();
			}
			// Position is set before updateView so a reused holder draws and handles this row, not
			// the one it last showed.
			itemHolder.position = position;
			itemHolder.updateView(); // 更新item的样式
			return view;
		}
	}

	private PlayBarAdapter adapter;

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_playbar;
	}

	@Override
	protected void initView(View view, Bundle savedInstanceState) {
		((CustomToolbarLayout) findViewById(R.id.custom_toolbar_layout)).initToolbar(this, getString(R.string.play_bar));
		GridView gridView = (GridView) findViewById(R.id.playbar_grid);
		// Three columns in landscape and two in portrait; with only two items, the third landscape
		// column stays empty.
		gridView.setNumColumns(ScreenUtil.isLandscape(this) ? 3 : 2);
		adapter = new PlayBarAdapter(getLayoutInflater());
		gridView.setAdapter(adapter);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 2000 matches the request code that the dialog's OK button passes when requesting the
		// permission.
		if (requestCode == 2000) {
			if (OverlayPermission.isPermissionGranted((Context) this)) {
				// Style 1 is applied here rather than on the click, because the permission was
				// missing at that time.
				setStyle(1); // 设置某个栏目的样式
			} else {
				ToastUtils.showShort(this, R.string.play_bar_permission_error);
			}
		}
	}

	private void setStyle(int style) {
		AppSettings.getInstance().setPlayBarStyle(style); // 设置某个栏目的样式
		// Rebinding every row moves the check mark to the new style.
		adapter.notifyDataSetChanged(); // 通知刷新
		EventBus.getDefault().post(new PlayBarStyleEvent(style));
	}

	public void showPermissionDialog() {
		ThreeButtonDialog.ThreeButtonParams params = ColorUtils.createDialogParams(this);
		params.title = getString(R.string.play_bar_permission_title);
		params.message = getString(R.string.play_bar_permission_message);
		params.secondButtonText = getString(R.string.cancel);
		params.firstButtonText = getString(R.string.ok);
		params.secondButtonListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				dialogInterface.dismiss();
			}
		};
		params.firstButtonListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				dialogInterface.dismiss();
				// The outcome comes back through onActivityResult under the same code 2000.
				OverlayPermission.requestPermission(ActivityControlStyle.this, 2000);
			}
		};
		ThreeButtonDialog.showDialog(this, params);
	}
}
