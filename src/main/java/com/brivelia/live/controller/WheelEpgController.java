/*
 * Shows the channel list as a cyclic scroll wheel with five visible rows, over a listener that
 * supplies the channels and performs the switch. onShow rebuilds the adapter only when the
 * listener's list changed, jumps to the current channel and, after the next layout, replays a
 * pending key into the wheel. Clicking or scrolling to an item posts a channel change 400 ms
 * later, and each new selection cancels the pending one. Remote keys, taps and vertical flings
 * hide the controller, open the main menu or move the wheel, and row colours mark the selected
 * channel.
 */
package com.brivelia.live.controller;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.brivelia.dev.common.util.ScreenParameter;
import com.brivelia.live.LiveControllerManager;
import com.brivelia.live.adapter.ChannelAdapter;
import com.brivelia.live.db.ChannelInfo;
import com.brivelia.live.widget.wheel.OnWheelChangedListener;
import com.brivelia.live.widget.wheel.OnWheelClickedListener;
import com.brivelia.live.widget.wheel.OnWheelScrollListener;
import com.brivelia.live.widget.wheel.WheelView;
import com.xw.app.main.R;
import com.ralravio.base.controller.Controller;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

/**
 * 轮盘式EPG
 */
public class WheelEpgController extends Controller {
	private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
	private WheelView wheelView;//轮盘控件
	private LiveChannelListener listener;//监听器
	private GestureDetector gestureDetector;
	private LiveControllerManager controllerManager;
	private ArrayList<ChannelInfo> channelList;
	private Context context;

	@NotNull
	@Override
	public Object getTag() {
		return super.getControllerTag();
	}

	/**
	 * Message 0 carries the ChannelInfo to switch to and is forwarded to the listener when it
	 * fires.
	 */
	Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				ChannelInfo channelInfo = (ChannelInfo) msg.obj;
				if (listener != null) {
					listener.onChangeLiveChannel(channelInfo);
				}
			}
		};
	};
	/**
	 * The gesture detector is built here, so touch handling works before createView runs.
	 */
	public WheelEpgController(Context context,LiveControllerManager controllerManager) {
		super(context);
		this.setTag("wheelEpgController");
		this.context = context;
		this.controllerManager = controllerManager;
		gestureDetector = new GestureDetector(this.context, new FlingListener());
	}

	public void setControl(LiveChannelListener listener) {
		this.listener = listener;
	}

	@Override
	protected View createView(ViewGroup container) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.ly_wheel_epg, null);
		wheelView = (WheelView) view.findViewById(R.id.wheelEpg);
		// Cyclic wrapping lets the wheel scroll past the last channel back to the first.
		wheelView.setCyclic(true);
		wheelView.setBackgroundResource(R.drawable.bg_wheel_epg);
		wheelView.setVisibleItems(5);
		wheelView.setFocusable(true);
		wheelView.addClickingListener(new OnWheelClickedListener() {

			@Override
			public void onItemClicked(WheelView wheel, int itemIndex) {
				// The index comes from the wheel's adapter but is looked up in the listener's
				// current list, so it is checked against that list's size first.
				if (listener != null && listener.getLiveChannels() != null) {
					ArrayList<ChannelInfo> infos = listener.getLiveChannels();
					if(itemIndex < infos.size()){
						ChannelInfo channelInfo = infos.get(itemIndex);
						if(channelInfo != null){
							// Removing the pending message first debounces selection. A click at
							// t=0 and another selection at t=200 switch only to the second
							// channel, at t=600.
							handler.removeMessages(0);
							handler.sendMessageDelayed(handler.obtainMessage(0,channelInfo), 400);
						}
					}
				}
				// The controller hides even if no channel was queued.
				getControllerManager().hide();
			}
		});
		wheelView.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// The same 400 ms debounce as clicks, so scrolling through several channels
				// switches only to the last one. Row colours are then updated immediately.
				if (listener != null && listener.getLiveChannels() != null) {
					ArrayList<ChannelInfo> infos = listener.getLiveChannels();
					if(newValue<infos.size()){
						ChannelInfo channelInfo = infos.get(newValue);
						if(channelInfo != null){
							handler.removeMessages(0);
							handler.sendMessageDelayed(handler.obtainMessage(0,channelInfo), 400);
						}
					}
				}
				updateItemColors(wheel, oldValue, newValue);
			}
		});
		wheelView.addScrollingListener(new OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(WheelView wheel) {}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				// Recolours once scrolling settles, for rows the per-change update may have
				// missed.
				highlightSelectedItem(wheel);
			}
		});
		return view;
	}

	@Override
	public void onAttach() {

	}

	@Override
	public void onDetach() {

	}

	@Override
	public void onHide() {
	}

	@Override
	public void onShow() {
		// Does nothing unless a listener, a current channel and a non-empty list are all
		// available.
		if (listener != null && listener.getLiveChannel() != null && listener.getLiveChannels() != null && listener.getLiveChannels().size() > 0) {
			ChannelInfo channel = listener.getLiveChannel();
			ArrayList<ChannelInfo> tmpList = listener.getLiveChannels();
			// ArrayList.equals compares elements, so the adapter is rebuilt only when the contents
			// differ; the listener's list object is kept for later lookups.
			if(!tmpList.equals(channelList)) {
				channelList = tmpList;
				ChannelInfo[] channels = channelList.toArray(new ChannelInfo[channelList.size()]);
				ChannelAdapter channelAdapter = new ChannelAdapter(context, channels);
				channelAdapter.setControllerManager(controllerManager);
				wheelView.setViewAdapter(channelAdapter);
			}
			// Falls back to index 0 when the current channel is not in the list.
			int index = indexOfChannel(channel);
			wheelView.setCurrentItem(index);
			// The listener removes itself first so it runs once. The key is replayed only after
			// layout, so it moves the wheel from the newly set current item.
			wheelView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

				@Override
				public void onGlobalLayout() {
					wheelView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					// -1 表示没有需要转发给轮盘的按键
					if(listener.getKeyCode() != -1){
						long now = SystemClock.uptimeMillis();
						KeyEvent event = new KeyEvent(now, now, KeyEvent.ACTION_DOWN,listener.getKeyCode(), 0);
						wheelView.dispatchKeyEvent(event);
					}
				}
			});
		}
	}
	/**
	 * Matches rows by channel name text, so every visible row whose name equals the selected one
	 * turns white and the rest grey. Each row's first child must be a layout whose children 0 and
	 * 1 are the channel and program TextViews.
	 */
	private void highlightSelectedItem(WheelView wheel) {
		if(this.channelList == null)
			return;
		if(channelList.size() == 0)
			return;
		ViewGroup viewGroup = (ViewGroup) wheel.getItemParent();
		int index = wheel.getCurrentItem();
		String name = channelList.get(index).name;
		if (viewGroup != null && viewGroup.getChildCount() > 0) {
			for (int i = 0; i < viewGroup.getChildCount(); i++) {
				ViewGroup item = (ViewGroup) viewGroup.getChildAt(i);
				ViewGroup linearLayout = (ViewGroup) item.getChildAt(0);
				TextView channelName = (TextView) linearLayout.getChildAt(0);
				TextView programName = (TextView) linearLayout.getChildAt(1);
				if(name.equals(channelName.getText().toString())){
					channelName.setTextColor(Color.WHITE);
					programName.setTextColor(Color.WHITE);
				}else{
					channelName.setTextColor(0xff999999);
					programName.setTextColor(0xff999999);
				}
			}
		}
	}

	/**
	 * Matches rows by the ChannelInfo stored as the channel-name view's tag and skips untagged
	 * rows. Only the old and new rows change colour, and the old-row check runs first. An index
	 * outside the list leaves that side null, so no row matches it.
	 */
	private void updateItemColors(WheelView wheel, int oldValue, int newValue) {
		if(this.channelList == null)
			return;
		int size = channelList.size();
		if(size == 0)
			return;
		ChannelInfo oldInfo = null, newInfo = null;
		if (oldValue >= 0 && oldValue < size) {
			oldInfo = channelList.get(oldValue);
		}
		if (newValue >= 0 && newValue < size) {
			newInfo = channelList.get(newValue);
		}
		ViewGroup viewGroup = (ViewGroup) wheel.getItemParent();
		if (viewGroup != null && viewGroup.getChildCount() > 0) {
			for (int i = 0; i < viewGroup.getChildCount(); i++) {
				ViewGroup item = (ViewGroup) viewGroup.getChildAt(i);
				ViewGroup linearLayout = (ViewGroup) item.getChildAt(0);
				TextView channelName = (TextView) linearLayout.getChildAt(0);
				TextView programName = (TextView) linearLayout.getChildAt(1);
				Object tag = channelName.getTag();
				if (tag == null || !(tag instanceof ChannelInfo)) {
					continue;
				}
				ChannelInfo info = (ChannelInfo) tag;
				if (info != null) {
					if (info.equals(oldInfo)) {
						channelName.setTextColor(0xff999999);
						programName.setTextColor(0xff999999);
					} else if (info.equals(newInfo)) {
						channelName.setTextColor(Color.WHITE);
						programName.setTextColor(Color.WHITE);
					}
				}
			}
		}
	}

	/**
	 * Linear search using ChannelInfo.equals; channel must be non-null. Returns 0 when there is no
	 * listener, no list or no match.
	 */
	private int indexOfChannel(ChannelInfo channel) {
		if (listener == null || listener.getLiveChannels() == null) {
			return 0;
		}
		ArrayList<ChannelInfo> tmpList = listener.getLiveChannels();
		for (int i = 0; i < tmpList.size(); i++) {
			ChannelInfo info = tmpList.get(i);
			if (channel.equals(info)) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * Only key-down events are handled here; key-up events go straight to super. Left consumes the
	 * key only when a listener exists; otherwise it falls through to super after hiding. Up and
	 * down pass to super, and any other key hides the controller and is consumed.
	 */
	public boolean dispatchKeyEvent(KeyEvent event) {
		int keyCode = event.getKeyCode();
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			//响应左键，显示主菜单
			switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_LEFT:
				getControllerManager().hide();
				if (listener != null) {
					listener.showMainController();
					return true;
				}
				break;
			case KeyEvent.KEYCODE_DPAD_UP://上键-上一台节目
			case KeyEvent.KEYCODE_DPAD_DOWN://下键-下一台节目
				break;
			default:
				getControllerManager().hide();
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Every touch is fed to the gesture detector and consumed, so nothing beneath receives it.
		gestureDetector.onTouchEvent(event);
		return true;
	}

	/**
	 * Sends a synthetic key-down to the wheel so a fling moves it like a remote key. That fires
	 * onChanged, and with it the debounced channel switch.
	 */
	private void switchChannel(boolean up) {
		long now = SystemClock.uptimeMillis();
		KeyEvent event = new KeyEvent(now, now, KeyEvent.ACTION_DOWN,
				up ? KeyEvent.KEYCODE_DPAD_UP : KeyEvent.KEYCODE_DPAD_DOWN, 0);
		wheelView.dispatchKeyEvent(event);
	}

	private class FlingListener extends GestureDetector.SimpleOnGestureListener {

		/**
		 * Minimum vertical fling distance, 70 units scaled to the screen.
		 */
		int flingThreshold = ScreenParameter.getFitSize(context, 70);

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return super.onSingleTapUp(e);
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			// A confirmed single tap, not part of a double tap, closes the wheel.
			getControllerManager().hide();
			return super.onSingleTapConfirmed(e);
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			// A positive diffY means the finger moved down. With a threshold of 70, a drag from
			// y=100 to y=200 (diff 100) sends an up key; movement within ±70 does nothing. Both
			// directions log the same analytics event.
			float diffY = e2.getY()-e1.getY();
			if(diffY > flingThreshold){//切换上一个节目
				MobclickAgent.onEvent(context, "30param_live_count", "上下键换台");
				switchChannel(true);
			}else if(diffY < -flingThreshold){//切换下一个节目
				MobclickAgent.onEvent(context, "30param_live_count", "上下键换台");
				switchChannel(false);
			}
			return super.onFling(e1, e2, velocityX, velocityY);
		}

	}

	/**
	 * Supplies the channels and current channel, performs switches and opens the main controller.
	 * getKeyCode returns the key to replay after onShow, or -1 for none.
	 */
	public interface LiveChannelListener{

		void onChangeLiveChannel(ChannelInfo channelInfo);

		void showMainController();

		ChannelInfo getLiveChannel();

		ArrayList<ChannelInfo> getLiveChannels();

		int getKeyCode();
	}
}
