/*
 * Drives a two-list settings menu that is operated with D-pad keys. One RecyclerView lists setting
 * categories from the Player, the other lists the values of the focused category, and picking a
 * value applies it through the Player. Each show runs loadMenu, which rebuilds both adapters,
 * fills the category list and posts message 2 to focus its first row; focusing a category row
 * records it and posts message 1, whose handler calls selectIndex to load that category's values.
 * currentIndex holds the category type id last loaded and is shared by the value adapter, the
 * click listeners and the report calls. Some categories run an action on click instead, and
 * category 11 opens LogUploadDialog with the chosen problem label.
 */
package com.brivelia.player.controller;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.analytics.Reporter;
import com.brivelia.autofitviews.TextView;
import com.brivelia.dev.common.base.ComponentContext;
import com.brivelia.dev.common.http.HttpTaskExecutor;
import com.brivelia.dev.common.update.UpgradeTask;
import com.brivelia.dev.common.util.LogUtil;
import com.brivelia.dev.common.util.ThreadUtil;
import com.brivelia.dev.common.util.Utils;
import com.brivelia.dev.common.widget.RecyclerView;
import com.brivelia.dev.common.widget.Toast;
import com.brivelia.live.LiveControllerManager;
import com.brivelia.live.setting.OptimizationView;
import com.brivelia.live.support.LogUploader;
import com.brivelia.player.api.Player;
import com.brivelia.player.parse.ChannelParser;
import com.brivelia.player.setting.SettingInfo;
import com.brivelia.player.view.ChannelFilterDialog;
import com.brivelia.player.view.WifiSourceDialog;
import com.xw.app.main.R;
import com.ralravio.base.controller.Controller;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.jetbrains.annotations.NotNull;

public class MenuCMController extends Controller {

	/**
	 * Used both as the log tag and, through setTag in the public constructor, as this controller's
	 * tag.
	 */
	private static final String TAG = MenuCMController.class.getSimpleName();
	/**
	 * Supplies categories, value lists, current values and value labels, and receives changes made
	 * in the value list.
	 */
	private Player settingsProvider;
	private TextView versionText;
	/**
	 * Maps category type id to SettingInfo for the categories marked isAdd; loadMenu rebuilds it,
	 * and selectIndex and the value click handler read the current category's title from it.
	 */
	private SparseArray<SettingInfo> itemsByType = new SparseArray<SettingInfo>();
	private RecyclerView menuList;
	private RecyclerView settingList;

	/**
	 * Callback base with no-op defaults, so each listener overrides only the events it needs; pos
	 * is the adapter position and can be RecyclerView.NO_POSITION (-1) for a row without one.
	 */
	public static class ItemListener {
		void onItemClick(RecyclerView.ViewHolder vh, int pos) {
			
		}

		void onItemFocusChange(RecyclerView.ViewHolder vh, int pos, boolean hasFocus) {
			
		}
		
		boolean onItemKey(RecyclerView.ViewHolder holder, int pos, KeyEvent key) {
			return false;
		}

	}

	/**
	 * Category list whose rows follow typeOrder rather than key order; typeIds maps each row
	 * position to its category type id.
	 */
	class MenuAdapter extends RecyclerView.Adapter {

		/**
		 * Display order of category type ids; a type id not listed here never becomes a row. For
		 * example, with categories 1, 4 and 17 available the rows are 4, 1, 17.
		 */
		int[] typeOrder = new int[] {18, 4, 1, 0, 2, 12,13, 14,15, 16, 19, 17};
		ArrayList<Integer> typeIds = new ArrayList<Integer>();

		int layoutRes = R.layout.item_m_cm;
		SparseArray<SettingInfo> items = new SparseArray<SettingInfo>();
		int selectedPos = -1;

		@Override
		public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

			bindHolder((ItemHolder) holder, position);

		}

		@NonNull
		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			return createHolder(parent, viewType);

		}

		/**
		 * Redraws only the old and new rows, and nothing when the position is unchanged; -1 means
		 * no row is selected.
		 */
		public void setSelectedPos(int pos) {

			int lastPos = selectedPos;
			this.selectedPos = pos;
			if (lastPos == pos) {
				return;
			}
			if (lastPos != -1)
				notifyItemChanged(lastPos);
			if (pos >= 0) {
				notifyItemChanged(pos);
			}
		}
		
		public int getSelectedPos() {
			return selectedPos;
		}

		/**
		 * Walks typeOrder and keeps each entry present and marked isAdd. The row id comes from
		 * getSettingIndex while the map is keyed by the typeOrder key, and getItem reads the map
		 * with the row id, so the two must be equal, as they are for maps built by loadMenu.
		 * Selects row 0 without notifying; callers follow with notifyDataSetChanged. A null map
		 * leaves the list empty.
		 */
		public void setItems(SparseArray<SettingInfo> items) {
			this.items.clear();
			this.selectedPos = 0;
			this.typeIds.clear();
			if (items != null) {
				for (int key : typeOrder) {
					SettingInfo info = items.get(key);
					if(info != null && info.isAdd()) {
						typeIds.add(info.getSettingIndex());
						this.items.append(key, info);
					}
				}

			}
		}

		/**
		 * A position outside typeIds, such as -1, throws IndexOutOfBoundsException.
		 */
		public SettingInfo getItem(int pos) {

			return items.get(typeIds.get(pos));
		}

		public int getTypeId(int pos) {
			return typeIds.get(pos);
		}

		public void setListener(ItemListener itemListener) {
			this.listener = itemListener;
		}

		ItemListener listener;

		@NonNull
		public ItemHolder createHolder(@NonNull ViewGroup parent, int viewType) {

			return new ItemHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_m_cm, parent, false));
		}

		/**
		 * Looks up the title string resource of the row's SettingInfo, marks the label selected on
		 * the current row only, and gives the holder the adapter's listener on every bind because
		 * holders are reused.
		 */
		public void bindHolder(@NonNull ItemHolder holder, int position) {

			String name = "";
			if (layoutRes == R.layout.item_m_cm) {
				SettingInfo item = getItem(position);
				if (item != null) {
					name = ComponentContext.getApplication().getResources().getString(item.getSettingTitle());
				}
			}

			holder.label.setText(name);
			holder.label.setSelected(position == selectedPos);
			holder.setListener(listener);
		}

		@Override
		public int getItemCount() {

			return typeIds != null ? typeIds.size() : 0;
		}

	}

	/**
	 * Row holder for both lists; it forwards focus, click and key events, with its adapter
	 * position, to whatever listener the last bind set.
	 */
	class ItemHolder extends RecyclerView.ViewHolder {

		TextView label;

		public ItemHolder(View itemView) {
			super(itemView);
			label = (TextView) itemView.findViewById(R.id.m_cm_txt);
			itemView.setOnFocusChangeListener(new OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					// getAdapterPosition is read when the event fires, so a recycled holder
					// reports the row it now shows.
					listener.onItemFocusChange(ItemHolder.this, getAdapterPosition(), hasFocus);

				}
			});
			itemView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					listener.onItemClick(ItemHolder.this, getAdapterPosition());
				}
			});

			itemView.setOnKeyListener(new OnKeyListener() {

				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {

					// Returning the listener's result lets that listener consume the key.
					return listener.onItemKey(ItemHolder.this, getAdapterPosition(), event);
				}
			});
		}

		private ItemListener listener;

		public void setListener(ItemListener listener) {
			this.listener = listener;
		}

	}

	/**
	 * Value list for the category in currentIndex; entries are the raw setting objects from the
	 * Player, and their label text comes from parseName.
	 */
	class SettingAdapter extends RecyclerView.Adapter {

		ArrayList<Object> settingValues = new ArrayList<Object>();
		int selectedPos = -1;

		@Override
		public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
			bindHolder((ItemHolder) holder, position);

		}

		@NonNull
		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			return createHolder(parent, viewType);

		}

		/**
		 * 某个菜单按动就刷新,具体选择由自身刷新
		 * @param pos
		 */
		public void setSelectedPos(int pos) {
			// Only records the position; selectIndex calls notifyDataSetChanged afterwards, which
			// redraws every row with the new selection.
			this.selectedPos = pos;
		}

		/**
		 * 点击选择的时候
		 * @param pos
		 */
		public void updateSelection(int pos) {
			// Used after a click applies a value: redraws only the previous and new rows, and does
			// nothing when the same row is clicked again.
			int lastPos = selectedPos;
			this.selectedPos = pos;
			if (lastPos == pos) {
				return;
			}
			LogUtil.i(TAG,"    lsatPost :  " + lastPos);
			LogUtil.i(TAG,"    selectPos : "+ pos);
			if (lastPos != -1) {
				notifyItemChanged(lastPos);
			}
			if (pos >= 0) {
				notifyItemChanged(pos);
			}
		}

		public int  getSelectedPos() {
			return selectedPos;
		}

		/**
		 * Resets the selection to none and copies the entries, so later changes to the caller's
		 * list do not reach the adapter.
		 */
		public void setItems(ArrayList<Object> items) {
			this.selectedPos = -1;
			this.settingValues.clear();

			this.settingValues.addAll(items);

		}

		public Object getItem(int pos) {

			return settingValues != null ? settingValues.get(pos) : null;
		}

		public void setListener(ItemListener itemListener) {
			this.listener = itemListener;
		}

		ItemListener listener;

		@NonNull
		public ItemHolder createHolder(@NonNull ViewGroup parent, int viewType) {

			return new ItemHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_m_s_cm, parent, false));
		}

		public void bindHolder(@NonNull ItemHolder holder, int position) {


			// parseName reads currentIndex, so rows must be bound while it still names the
			// category whose values are loaded; selectIndex sets it before loading the list.
			Object item = settingValues.get(position);

			String name = settingsProvider.parseName(currentIndex, item);

			holder.label.setText(name);
			holder.label.setSelected(position == selectedPos);
			// Wraps the adapter listener so that a row's label is focusable only while the row
			// holds focus.
			holder.setListener(new ItemListener() {

				@Override
				void onItemClick(RecyclerView.ViewHolder vh, int pos) {
					listener.onItemClick(vh, pos);

				}

				@Override
				void onItemFocusChange(RecyclerView.ViewHolder vh, int pos, boolean hasFocus) {

					listener.onItemFocusChange(vh, pos, hasFocus);
					((ItemHolder) vh).label.setFocusable(hasFocus);
				}

				@Override
				boolean onItemKey(RecyclerView.ViewHolder holder, int pos, KeyEvent key) {
					return listener.onItemKey(holder, pos, key);
				}
			});
		}

		@Override
		public int getItemCount() {
			return settingValues != null ? settingValues.size() : 0;
		}

	}

	/**
	 * Category type id last loaded into the value list; -1 until loadMenu sets it to 0, after
	 * which selectIndex keeps it in step with the selected row.
	 */
	private int currentIndex = -1;
	private ItemListener menuListener;
	private ItemListener settingListener;
	MenuAdapter menuAdapter;
	SettingAdapter settingAdapter;

	private FrameLayout settingView;

	/**
	 * Built by createUpdateDialog on first need and reused by later update checks.
	 */
	private Dialog updateDialog;

	/**
	 * Created on the first click of its category and reused on later clicks.
	 */
	private WifiSourceDialog wifiDialog;

	private ChannelFilterDialog channelDialog;

	@NotNull
	@Override
	public Object getTag() {

		return super.getControllerTag();
	}

	/**
	 * Reachable only through the public constructor, which also sets the Player and the tag.
	 */
	private MenuCMController(Context context) {

		super(context);
	}

	public MenuCMController(Context context, Player player) {

		this(context);
		this.settingsProvider = player;
		setTag(TAG);
	}
	
	/**
	 * Starts a log upload as soon as it is built and shows progress, then the ticket or the error.
	 * canDismiss starts true and either callback sets it false; the action button dismisses only
	 * once it is false, so that button cannot close the dialog while the upload runs.
	 */
	private class LogUploadDialog extends Dialog implements OnClickListener{


		private View loadingLayout = null;
		private View uploadingLayout = null;
		private View afterUploadLayout = null;

		private boolean canDismiss = true;
		private ImageView loadingIcon;
		private TextView tv_failhint;
		private TextView ticketText;
		private TextView titleText;
		private String problem = "";
		private TextView postlogTxt;
		private TextView tv_numhint;
		private ImageView runImg;
		private TextView uptimeText;
		
		/**
		 * requestWindowFeature has to run before setContentView, which initViews calls, or Android
		 * throws; the upload starts here, before show is called.
		 */
		public LogUploadDialog(Context context,String problem) {
			super(context);			
			this.problem = problem;
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			initViews();
			uploadLog();
		}
		
		private void initViews() {
			setContentView(R.layout.dialog_log_file);
			loadingLayout = findViewById(R.id.rlayout_load);
			uploadingLayout = findViewById(R.id.llyout_uploading);
			afterUploadLayout = findViewById(R.id.llyout_after_upload);
			tv_failhint = (TextView) findViewById(R.id.txt_upload_fail_hint);
			titleText = (TextView) findViewById(R.id.txt_title);
			ticketText = (TextView) findViewById(R.id.txt_ticket_number);
			tv_numhint = (TextView) findViewById(R.id.txt_number_hint);
			uptimeText = (TextView) findViewById(R.id.txt_upload_time);
			runImg = (ImageView) findViewById(R.id.img_run);
			loadingAnimation = (AnimationDrawable) runImg.getDrawable();
			loadingIcon = (ImageView) findViewById(R.id.img_loading);
			// Spins the loading icon counterclockwise around its centre, one turn every 500 ms, at
			// constant speed and without end.
			RotateAnimation anim = new RotateAnimation(0, -359, Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			anim.setDuration(500);
			anim.setInterpolator(new LinearInterpolator());
			anim.setRepeatCount(Animation.INFINITE);
			loadingIcon.setAnimation(anim);
			anim.start();
			// 加载动画
			runImg.postDelayed(new Runnable() {
				@Override
				public void run() {
					// The image's frame animation starts from the view's queue 100 ms after
					// initViews posts it, not directly inside initViews.
					loadingAnimation.start();
				}
			}, 100);
			// The title uses problem as it was passed in; uploadLog applies the default label for
			// an empty problem only after this.
			titleText.setText("亲爱的用户，感谢您反馈 " + problem);
			postlogTxt = (TextView) findViewById(R.id.txt_postlog);
			postlogTxt.setOnClickListener(this);
			// The action button takes focus so that the D-pad OK key reaches onClick.
			postlogTxt.requestFocus();
			postlogTxt.setText("正在上传日志...");
		}
		
		/**
		 * A null or empty problem is replaced by a default label before uploading;
		 * LogUploaderCallback receives the outcome.
		 */
		private void uploadLog() {
			if ( TextUtils.isEmpty(problem) )
			{
				problem = "其它问题";
			}
			LogUploader.getInstance(getContext()).upload( problem , new LogUploaderCallback());
		}
		
		@Override
		public void show() {
			// After super.show, the window gets a transparent background and dimAmount 0, so the
			// screen behind the dialog is not darkened.
			super.show();
			getWindow().setBackgroundDrawableResource(android.R.color.transparent);
			final WindowManager.LayoutParams params = getWindow().getAttributes();
			params.dimAmount = 0.0f;
			getWindow().setAttributes(params);
		}

		@Override
		public void onClick(View v) {
			LogUtil.i(TAG, "onClick-->");
			if (v.getId() == R.id.txt_postlog)
			{
				// Dismisses only after a callback has cleared canDismiss; clicks while the upload
				// runs are ignored.
				if ( !canDismiss )
				{
					dismiss();
				}
			}
		}
		
		/**
		 * 日志上传成功或失败回调
		 */
		class LogUploaderCallback implements LogUploader.LogUploadCallback
		{

			@Override
			public void onUploadSuccess(final String ticket) {
				// View changes are posted to the UI thread. On success the dialog shows the
				// ticket, the app version and the upload time as month-day hour:minute, swaps the
				// uploading panel for the result panel and enables dismissal.
				HttpTaskExecutor.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						Log.d("dev", "日志上传成功");
						
						postlogTxt.setText("日志上传成功!");
						postlogTxt.setBackgroundResource(R.drawable.bg_exit_btn_sel);
						
						String sysDate = new SimpleDateFormat("MM-dd HH:mm").format(new Date(System.currentTimeMillis()));
						String version = Utils.getVesionName(getContext());
						uptimeText.setText("版本号："+version+" 上传时间："+sysDate);
						ticketText.setText(ticket);
						tv_numhint.setVisibility(View.VISIBLE);
						uploadingLayout.setVisibility(View.GONE);
						afterUploadLayout.setVisibility(View.VISIBLE);
						canDismiss = false;
					}
				});
			}

			@Override
			public void onUploadFailed(final String error) {
				 try {
					// The failure display is held back 5 seconds by sleeping on the thread that
					// delivers the callback, before the update is posted.
					Thread.sleep(5000);
				} catch (Exception e) {
					e.printStackTrace();
				}
				 
				 HttpTaskExecutor.runOnUiThread(new Runnable() {
										
					@Override
					public void run() {
						// Failure hides the loading panel, shows the error text and turns the
						// button into an exit that now dismisses.
						canDismiss = false;
						loadingLayout.setVisibility(View.GONE);
						tv_failhint.setText("上传失败："+error);
						tv_failhint.setVisibility(View.VISIBLE);
						postlogTxt.setText("退出");
						postlogTxt.setBackgroundResource(R.drawable.bg_exit_btn_sel);
						Log.d("dev", "日志上传失败");
					}
				});
				
			}
			
		}
		
	}


	@Override
	protected View createView(ViewGroup container) {

		// Inflated without a parent, so no container's layout parameters apply to the root.
		ViewGroup menuForm = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.layout_control_menu_cm,
				null);
		// A click that lands on the form root itself hides the whole menu.
		menuForm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {

				getControllerManager().hide();
			}

		});

		menuList = (RecyclerView) menuForm.findViewById(R.id.menu_cm_list);
		settingList = (RecyclerView) menuForm.findViewById(R.id.menu_cm_setting_list);
		settingView = (FrameLayout) menuForm.findViewById(R.id.menu_cm_setting_view);
		versionText = (TextView) menuForm.findViewById(R.id.menu_cm_version);

		((DefaultItemAnimator) menuList.getItemAnimator()).setSupportsChangeAnimations(false);
		((DefaultItemAnimator) settingList.getItemAnimator()).setSupportsChangeAnimations(false);

		// Change animations are turned off just above, so the notifyItemChanged calls made when
		// the selection moves redraw rows in place instead of cross-fading.
		menuList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
		settingList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
		menuList.setFocuseManager(new RecyclerView.LinearVerticalFocuseManager());
		settingList.setFocuseManager(new RecyclerView.LinearVerticalFocuseManager());

		// A click on a category row acts on currentIndex, the category loaded by the last
		// selectIndex, and not on pos.
		menuListener = new ItemListener() {

			@Override
			void onItemClick(RecyclerView.ViewHolder vh, int pos) {
				switch (currentIndex) {
					case 14:
						LogUtil.i("WIFI传源");
						// The Wi-Fi source dialog is built once and reused, and the menu hides
						// after it shows.
						if (wifiDialog == null) {
							wifiDialog = new WifiSourceDialog(getContext());
						}
						wifiDialog.show();
						getControllerManager().hide();
						break;
					case 15:
						LogUtil.i("隐藏频道");
						if (channelDialog == null) {
							// The channel types under the channel root are copied before the
							// favourite, hot and all types are removed, so the manager's own list
							// is left untouched; a null list passes null to the dialog.
							ArrayList channelTypes = ((LiveControllerManager)getControllerManager()).getTypesByRoot("频道");
							ArrayList types = null;
							if (channelTypes != null) {
								types = new ArrayList<>(channelTypes);
								types.remove(LiveControllerManager.FAV_TYPE);
								types.remove(LiveControllerManager.HOT_TYPE);
								types.remove(LiveControllerManager.ALL_TYPE);
							}
							channelDialog = new ChannelFilterDialog(getContext(),types);
							// The dialog's refresh callback reloads favourites in the live
							// manager.
							channelDialog.setRefreshCallback(new Runnable() {
								@Override
								public void run() {
									((LiveControllerManager) getControllerManager()).refreshMyFav();
								}
							});
						}
						channelDialog.show();
						getControllerManager().hide();
						break;
					case 16:
						LogUtil.i("清除自建");
						// Clears custom channels both in the parser and in the live manager, then
						// confirms with a toast; the menu stays open.
						ChannelParser.clearCustomChannels();
						((LiveControllerManager) getControllerManager()).clearCustomChannel();
						Toast.makeText(getContext(),"自建频道已清空").show();
						break;
					case 17: {
						LogUtil.i("检查更新");
						// The upgrade check runs on a worker thread through ThreadUtil. The
						// runnable it is given posts the up-to-date popup to the UI thread, skips
						// it if one is already showing, and closes it after 2000 ms.
						UpgradeTask upgradeTask = new UpgradeTask(getContext());
						upgradeTask.setRunnable(new Runnable() {
							@Override
							public void run() {
								HttpTaskExecutor.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										if (updateDialog == null) {
											createUpdateDialog();
										}
										if (updateDialog.isShowing()) {
											return;
										}
										updateDialog.show();
										HttpTaskExecutor.runOnUiThreadDelayed(new Runnable() {
											@Override
											public void run() {
												updateDialog.dismiss();
											}
										}, 2000);

									}

								});

							}

						});
						ThreadUtil.execute(upgradeTask);
						break;
					}
					case 19: {
						LogUtil.i("一键优化");
						// Inflated with settingView as parent for its layout params but added by
						// hand, then started; each click adds another such view.
						OptimizationView view = (OptimizationView) LayoutInflater.from(getContext()).inflate(R.layout.layout_optimization, settingView, false);
						settingView.addView(view);
						view.startOptimization();
						break;
					}
					default:
						break;
				}

			}

			@Override
			boolean onItemKey(RecyclerView.ViewHolder holder, int pos, KeyEvent key) {

				// Left on key-down moves focus to the selected value row when the category has
				// values. The event is consumed even when it has none, so focus stays on the
				// category list; key-up and other keys fall through.
				if (key.getAction() == KeyEvent.ACTION_DOWN && key.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
					if (settingsProvider.getSettings(currentIndex) != null)
						focusItem(settingList, settingAdapter.getSelectedPos());
					return true;
				}

				return false;

			}

			@Override
			void onItemFocusChange(RecyclerView.ViewHolder vh, int pos, boolean hasFocus) {

				LogUtil.i(TAG," pos ->" + pos + "  --- hasFocus-> " + hasFocus);
				// pos is -1 for a row without an adapter position. Loading values waits 20 ms
				// through message 1, and each message reads the selected row when it is handled,
				// so quick focus moves all load the latest row.
				if (hasFocus && pos >= 0) {
					menuAdapter.setSelectedPos(pos);
					handler.sendEmptyMessageDelayed(1, 20);
				}
			}
		};
		settingListener = new ItemListener() {

			@Override
			boolean onItemKey(RecyclerView.ViewHolder holder, int pos, KeyEvent key) {

				// Right on key-down returns focus to the selected category row and consumes the
				// event.
				if (key.getAction() == KeyEvent.ACTION_DOWN && key.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
					focusItem(menuList, menuAdapter.getSelectedPos());
					return true;
				}

				return false;

			}

			@Override
			public void onItemClick(RecyclerView.ViewHolder vh, int pos) {
				LogUtil.i(TAG, "onItemClick-->onClick");
				// The shown label, not the value object, is checked to find the hardware and
				// software decode entries.
				String item = ((ItemHolder) vh).label.getText().toString();

				if("硬解".equals(item) || "软解".equals(item))
				{
					LogUtil.i(TAG, "视频解码方式切换");
					// Only a LiveControllerManager provider is asked whether decoding may switch
					// now; a refused switch shows a toast and applies nothing.
					if(settingsProvider instanceof LiveControllerManager)
					{
						if(!((LiveControllerManager)settingsProvider).canChangeDecode())
						{
							LogUtil.i(TAG, "不可以切换");
							Toast.makeText(getContext(), "切换解码方式过快，请稍后再试").show();
							return;
						}else
						{
							LogUtil.i(TAG, "可以切换");
						}
					}
				}
				
				// Reports the label with the current category's title, so itemsByType must hold
				// currentIndex.
				Reporter.reportSettingClick(getContext(),item,itemsByType.get(currentIndex).getSettingTitle());
				int selectIndex = currentIndex;

				Object currentSet = settingsProvider.getSetting(selectIndex);

				Object changeSet = settingAdapter.getItem(pos);

				LogUtil.i("set", "currentSet = " + currentSet + ",changeSet = " + changeSet);
				// Categories 4, 5, 6, 7 and 8 are applied again even when the chosen value equals
				// the current one; others apply only on a change. For example, clicking the
				// current value in category 5 calls changeSetting again, while in category 1 it
				// does nothing. getSetting must not return null here.
				boolean needRefresh = selectIndex == 6 || selectIndex == 8 || selectIndex == 4  || selectIndex == 5 || selectIndex == 7;
				if (!currentSet.equals(changeSet) || needRefresh){
					settingsProvider.changeSetting(selectIndex, changeSet);
					settingAdapter.updateSelection(pos);
				}

				// For category 11 the chosen value is the problem label given to LogUploadDialog,
				// which starts its upload at once, and the menu then hides.
				if (11 == selectIndex)
				{
					LogUploadDialog dialog = new LogUploadDialog(getContext(),(String)changeSet);
					dialog.show();
					getControllerManager().hide();
				}
			}

		};

		// Built without a Looper argument, so the handler binds to the thread that runs
		// createView.
		handler = new Handler(new Callback() {

			@Override
			public boolean handleMessage(Message message) {

				if (message.what == 1) {

					LogUtil.i(" ---  post --- ");
					// Converts the selected row position to its type id through typeIds before
					// loading values.
					selectIndex(menuAdapter.getTypeId(menuAdapter.getSelectedPos()));
				} else if (message.what == 2) {
					LogUtil.i(" ----  2222222----- ");
					// Focusing row 0 fires its focus listener, which posts message 1 and so loads
					// the first category's values.
					focusItem(menuList, 0);
				} else if (message.what == 3) {
					settingAdapter.setItems(null);
					settingAdapter.notifyDataSetChanged();
					settingList.removeAllViews();
				}

				return false;
			}
		});

		// Shows "V" plus the app version name, then the device model on a second line.
		String version = "V"+Utils.getVesionName(getContext()) + "\n"+Build.MODEL;
		versionText.setText(version);
		return menuForm;
	}

	/**
	 * Works only on attached rows. findViewByPosition returns null for a row that is scrolled away
	 * or not yet laid out, and then focus does not move and null is returned. The layout manager
	 * must be a LinearLayoutManager.
	 */
	private View focusItem (RecyclerView view,int pos) {

		if (view != null && view.getChildCount() > 0) {

			final LinearLayoutManager layoutManager = (LinearLayoutManager) view.getLayoutManager();
			View holderView = layoutManager.findViewByPosition(pos);
			if (holderView != null) {

				holderView.requestFocus();

				return holderView;
			}
		}
		return null;
	}

	private void createUpdateDialog() {

		// A single text view, sized to its content and centred, in a dialog styled by
		// control_dialog.
		updateDialog = new Dialog(getContext(), R.style.control_dialog);
		TextView text = new TextView(getContext());
		text.setTextSize(24);
		text.setTextColor(0xffffffff);
		text.setText("已是最新版本!");
		text.setBackgroundResource(R.drawable.bg_update_dialog);
		text.setPadding(24, 12, 24, 12);
		updateDialog.setContentView(text);
		Window dialogWindow = updateDialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.gravity = Gravity.CENTER;
		dialogWindow.setAttributes(lp);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Every BACK event, both key-down and key-up, hides the menu; the event still goes on to
		// the base class.
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK) {

			getControllerManager().hide();
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Fresh adapters on each call drop earlier rows and selections; menuList, menuListener and
	 * settingListener come from createView, which must have run first.
	 */
	public void bindAdapters() {
		menuAdapter = new MenuAdapter();
		menuList.setAdapter(menuAdapter);
		settingAdapter = new SettingAdapter();
		settingList.setAdapter(settingAdapter);
		menuAdapter.setListener(menuListener);
		settingAdapter.setListener(settingListener);
	}

	public void loadMenu() {

		bindAdapters();
		// A null result leaves both lists empty and posts no focus message.
		SparseArray<SettingInfo> allSettings = settingsProvider.supportSetting();

		SparseArray<SettingInfo> result = new SparseArray<SettingInfo>();

		if (allSettings == null) {

			return;
		}

		// Keeps only settings marked isAdd, keyed by getSettingIndex, which MenuAdapter.setItems
		// then looks up in typeOrder order.
		for (int i = 0; i < allSettings.size(); i++) {
			SettingInfo info = allSettings.get(allSettings.keyAt(i));
			
			if (info.isAdd()) {
				result.put(info.getSettingIndex(), info);
			}
		}

		itemsByType = result.clone();

		// Set to 0 before any row has focus; the focus step posted below then sets it to the first
		// row's type id.
		currentIndex = 0;

		menuAdapter.setItems(itemsByType);

		menuAdapter.notifyDataSetChanged();

		// Focus waits 50 ms through message 2; until the list has attached rows, focusItem does
		// nothing.
		handler.sendEmptyMessageDelayed(2, 50);

	}
	
	private AnimationDrawable loadingAnimation;

	/**
	 * typeId is a setting type id, not a row position; itemsByType must contain it.
	 */
	private void selectIndex(final int typeId) {
		LogUtil.i(TAG,"index = " + typeId);
		// Set first, because the report, the value lookups and parseName during binding all read
		// currentIndex.
		this.currentIndex = typeId;

		Reporter.reportMenuSelect(getContext(),itemsByType.get(currentIndex).getSettingTitle());
		if (settingsProvider != null) {
			ArrayList settingsItem = settingsProvider.getSettings(currentIndex);
			LogUtil.i(TAG,"settingsItem = " + settingsItem);
			if (settingsItem != null) {

					int pos = 0;

					Object currentSettings = settingsProvider.getSetting(currentIndex);

					// Finds the row of the current value. If several match, the last one wins, and
					// row 0 is used when none matches or the current value is null; for example,
					// values [A, B, C] with current B give row 1.
					for (int i = 0; i < settingsItem.size(); i++) {
					Object object = settingsItem.get(i);
					if (currentSettings != null && currentSettings.equals(object)) {
						pos = i;
					}
				}


				settingAdapter.setItems(settingsItem);

				// setSelectedPos does not notify; notifyDataSetChanged below redraws the rows with
				// the new list and selection.
				settingAdapter.setSelectedPos(pos);
				settingList.setVisibility(View.VISIBLE);

				// scroll the current value into view once the list has been laid out
				settingList.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						// Runs once: it removes itself and scrolls the selected value into view
						// after the next layout pass. The second listener only removes itself on
						// the pass after that.
						settingList.getViewTreeObserver().removeGlobalOnLayoutListener(this);
						LogUtil.i(" pos -> "+ settingAdapter.getSelectedPos());
						settingList.getLayoutManager().scrollToPosition(settingAdapter.getSelectedPos());
						settingList.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
							@Override
							public void onGlobalLayout() {
								settingList.getViewTreeObserver().removeGlobalOnLayoutListener(this);
							}
						});
					}
				});
				LogUtil.i(" --------- mMSList.isComputingLayout()  "+settingList.isComputingLayout());
				settingAdapter.notifyDataSetChanged();
			} else {
				// INVISIBLE rather than GONE keeps the list's space in the layout for a category
				// without values.
				settingList.setVisibility(View.INVISIBLE);
			}
		}

	}

	private Handler handler;

	@Override
	public void onShow() {

		// Rebuilds the menu on every show, so categories and values match the Player's state at
		// that moment.
		loadMenu();
	}

	@Override
	public void onHide() {

	}

	@Override
	public void onRelease() {

	}
}
