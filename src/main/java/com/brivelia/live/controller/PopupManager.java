/*
 * Keeps one shared set of popup windows for the live-playback screen and places them over an
 * anchor view. Each popup follows the same cycle. An init method builds it once and returns the
 * manager or the popup. A show method calls showAtLocation only when the popup exists, is hidden
 * and the anchor is attached to a window. The matching dismiss goes through dismissPopup. The
 * program notice and the loading window each have two variants, chosen by isCmMode and by
 * ComponentContext.isCM respectively, and dismissAll closes every popup field at once.
 */
package com.brivelia.live.controller;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brivelia.live.base.AppConfig;
import com.brivelia.dev.common.base.ComponentContext;
import com.brivelia.dev.common.util.LogUtil;
import com.brivelia.dev.common.util.ScreenParameter;
import com.brivelia.dev.common.widget.LoadingPop;
import com.brivelia.dev.common.widget.LoadingPopCM;
import com.brivelia.dev.common.widget.NoticePop;
import com.brivelia.dev.common.widget.VstDigitalClock;
import com.brivelia.live.LiveControllerManager;
import com.brivelia.live.db.ChannelInfo;
import com.brivelia.live.db.ProgramInfo;
import com.brivelia.live.support.TextStyle;
import com.brivelia.live.widget.ProgramPop;
import com.brivelia.live.widget.TipsPop;
import com.brivelia.player.Media.VideoView;
import com.xw.app.main.R;

public class PopupManager {
	public static final String TAG = "a";
	
	private static PopupManager instance;
	
	private PopupManager() {}
	
	/**
	 * Lazily creates the single manager under the class lock; the inner null check stops two
	 * threads that both passed the outer check from each building one.
	 */
	public static PopupManager getInstance() {
		if (instance == null) {
			synchronized (PopupManager.class) {
				if (instance == null) {
					instance = new PopupManager();
				}
			}
		}
		return instance;
	}
	
	/**
	 * 回播提示--start
	 */
	private PopupWindow huiboPop = null;
	/**
	 * Only the first call's context is used; later calls reuse the existing popup. It is
	 * non-focusable so key events keep going to the window underneath, and the manager is returned
	 * so a show call can be chained.
	 */
	public PopupManager initHuiboPop(Context context) {
		if (huiboPop == null) {
			ImageView view = new ImageView(context);
			view.setImageResource(R.drawable.huibo_icon);
			huiboPop = new PopupWindow(view);
			huiboPop.setFocusable(false);
			huiboPop.setWidth(LayoutParams.WRAP_CONTENT);
			huiboPop.setHeight(LayoutParams.WRAP_CONTENT);
		}
		return instance;
	}
	
	public void showHuiboPop(Context context, View anchor) {
		// showAtLocation needs the anchor's window token; a detached anchor has none, so the call
		// is skipped rather than attempted. The isShowing check makes repeated calls harmless.
		if (huiboPop != null && !huiboPop.isShowing() && anchor != null && anchor.getWindowToken() != null) {
			// Pinned to the bottom-right corner, inset by 20 units scaled through
			// ScreenParameter.getFitSize.
			huiboPop.showAtLocation(anchor, Gravity.BOTTOM | Gravity.RIGHT, 
					ScreenParameter.getFitSize(context, 20), ScreenParameter.getFitSize(context, 20));
		}
	}
	
	public void dismissHuiboPop() {
		dismissPopup(huiboPop);
	}
	/**
	 * 回播提示--end
	 */
	
	/**
	 * 试看提示--start
	 */
	private PopupWindow shiyiPop = null;
	/**
	 * Same lazy, non-focusable construction as initHuiboPop, with a different image.
	 */
	public PopupManager initShiyiPop(Context context) {
		if (shiyiPop == null) {
			ImageView view = new ImageView(context);
			view.setImageResource(R.drawable.ic_shiyi);
			shiyiPop = new PopupWindow(view);
			shiyiPop.setFocusable(false);
			shiyiPop.setWidth(LayoutParams.WRAP_CONTENT);
			shiyiPop.setHeight(LayoutParams.WRAP_CONTENT);
		}
		return instance;
	}
	
	public void showShiyiPop(Context context, View anchor) {
		if (shiyiPop != null && !shiyiPop.isShowing() && anchor != null && anchor.getWindowToken() != null) {
			shiyiPop.showAtLocation(anchor, Gravity.BOTTOM | Gravity.RIGHT, 
					ScreenParameter.getFitSize(context, 20), ScreenParameter.getFitSize(context, 20));
		}
	}
	
	public void dismissShiyiPop() {
		dismissPopup(shiyiPop);
	}
	/**
	 * 试看提示--end
	 */
	
	/**
	 * 时钟--start
	 */
	private PopupWindow clockPop;
	/**
	 * Builds a white 32sp digital clock with a dark drop shadow so it stays readable over video.
	 */
	public PopupManager initClockPop(Context context) {
		if (clockPop == null) {
			VstDigitalClock view = new VstDigitalClock(context);
			view.setTextSize(32);
			view.setTextColor(Color.WHITE);
			view.setShadowLayer(4, 2, 2, 0xb2000000);
			clockPop = new PopupWindow(view);
			clockPop.setFocusable(false);
			clockPop.setWidth(LayoutParams.WRAP_CONTENT);
			clockPop.setHeight(LayoutParams.WRAP_CONTENT);
		}
		return instance;
	}
	
	public void showClockPop(Context context, View anchor) {
		if (clockPop != null && !clockPop.isShowing() && anchor != null && anchor.getWindowToken() != null) {
			// Top-right corner with a scaled 32-unit inset on both axes.
			clockPop.showAtLocation(anchor, Gravity.TOP | Gravity.RIGHT, 
					ScreenParameter.getFitSize(context, 32), ScreenParameter.getFitSize(context, 32));
		}
	}
	
	public void dismissClockPop() {
		dismissPopup(clockPop);
	}	
	/**
	 * 时钟--end
	 */
	
	/**
	 * 节目单--start
	 */
	public ProgramPop programPop = null;
	
	public ProgramPop cmProgramPop = null;
	
	/**
	 * Builds both program notice variants with the same arguments, each only if still missing, and
	 * returns the normal one; isCmMode later decides which one is used.
	 */
	public ProgramPop initProgramPop(Context context, VideoView videoView, String adUrl, Handler controlHandler) {
		if (programPop == null) {
			programPop = new ProgramPop(context, videoView, adUrl, controlHandler);
		}
		if (cmProgramPop == null) {
			cmProgramPop = new ProgramPop(context, videoView, adUrl, controlHandler);
		}
		return programPop;
	}

	public void initCmProgramPop(Context context, VideoView videoView, String adUrl, Handler controlHandler) {
		if (cmProgramPop == null) {
			cmProgramPop = new ProgramPop(context, videoView, adUrl, controlHandler);
		}
	}

	/**
	 * mChannel must be non-null because it is read unconditionally. A missing current or next
	 * program falls back to the not-available string and the time "00:00".
	 */
	public void showProgramNotice(Context context, View anchor, ChannelInfo mChannel, ProgramInfo curProgramInfo, ProgramInfo nextProgramInfo) {
		String curProgramName;
		String curEpgTime;
		String nextProgramName;
		String nextEpgTime;
		if (curProgramInfo == null) {
			curProgramName = context.getString(R.string.not_available_program_info);
			curEpgTime = "00:00";
		} else {
			curProgramName = curProgramInfo.name;
			curEpgTime = LiveMainController.formatProgramTime(curProgramInfo, true);
		}
		if (nextProgramInfo != null) {
			nextProgramName = nextProgramInfo.name;
			nextEpgTime = LiveMainController.formatProgramTime(nextProgramInfo, true);
		} else {
			nextProgramName = context.getString(R.string.not_available_program_info);
			nextEpgTime = "00:00";
		}
		
		LogUtil.i(TAG, "EPG-->mChannel.mChannelNo = " + mChannel.channelNo + ",mChannel.mName = " + mChannel.name
				+ ",curProgram = " + curProgramName + ",curEpgTime =" + curEpgTime 
				+ ",nextProgram = " + nextProgramName + ",nextEpgTime = " + nextEpgTime);
		
		// The subscribe hint is set only when the feature flag is on, the channel has at least one
		// source URL and its playback URL is empty.
		boolean showSubscribeHint = false;
		if(AppConfig.isProgramNoticeEnabled) {
			if (mChannel.sourceUrls != null && mChannel.sourceUrls.length > 0 
					&& TextUtils.isEmpty(mChannel.playbackUrl)) {
				showSubscribeHint = true;
			}
		}
		// The message is rewritten even when the popup is already up, so a repeated call refreshes
		// its contents without reopening it. The CM variant sits bottom-left, the normal one
		// top-centre 532 scaled units down.
		if (isCmMode) {
			if (cmProgramPop != null ) {
				cmProgramPop.setNoticeFlag(ProgramPop.FLAG_PROGRAM_CURRENT_NEXT);
				cmProgramPop.setNoticeMessage("" + mChannel.channelNo, mChannel.name, curProgramName, curEpgTime, nextProgramName, nextEpgTime, showSubscribeHint);
				if (!cmProgramPop.isShowing() && anchor != null && anchor.getWindowToken() != null) {
					cmProgramPop.showAtLocation(anchor, Gravity.BOTTOM | Gravity.LEFT,
							ScreenParameter.getFitSize(context, 138), ScreenParameter.getFitSize(context, 40));
				}
			}
		} else {
			if (programPop != null) {
				programPop.setNoticeFlag(ProgramPop.FLAG_PROGRAM_CURRENT_NEXT);
				programPop.setNoticeMessage("" + mChannel.channelNo, mChannel.name, curProgramName, curEpgTime, nextProgramName, nextEpgTime, showSubscribeHint);
				if (!programPop.isShowing() && anchor != null && anchor.getWindowToken() != null) {
					programPop.showAtLocation(anchor, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 
							0, ScreenParameter.getFitSize(context, 532));
				}
			}
		}
	}
	
	/**
	 * True if either variant is visible, regardless of the current isCmMode.
	 */
	public boolean isProgramShowing() {
		if (programPop != null && programPop.isShowing()) {
			return true;
		}

		if (cmProgramPop != null && cmProgramPop.isShowing()) {
			return true;
		}
		return false;
	}
	
	/**
	 * Unlike showProgramNotice, a missing program leaves empty strings instead of the placeholder
	 * text. It expects the variant selected by isCmMode to have been created by an init call.
	 */
	public void updateProgramInfo(ProgramInfo curProgramInfo, ProgramInfo nextProgramInfo) {
		String curProgramName = "";
		String curEpgTime = "";
		String nextProgramName = "";
		String nextEpgTime = "";
		if (curProgramInfo != null) {
			curProgramName = curProgramInfo.name;
			curEpgTime = LiveMainController.formatProgramTime(curProgramInfo, true);
			LogUtil.i(TAG, "epgMsg--curProgramName = " + curProgramName);
		}
		if (nextProgramInfo != null) {
			nextProgramName = nextProgramInfo.name;
			nextEpgTime = LiveMainController.formatProgramTime(nextProgramInfo, true);
			LogUtil.i(TAG, "epgMsg--nextProgramName = " + nextProgramName);
		}
		LogUtil.i(TAG, "epgMsg--curProgramName = " + curProgramName 
				+ ",nextProgramName = " + nextProgramName
				+ ",curTime = " + curEpgTime + ",nextTime = " + nextEpgTime);
		if (isCmMode) {
			cmProgramPop.setProgramName(curProgramName, curEpgTime, nextProgramName, nextEpgTime);
		} else {
			programPop.setProgramName(curProgramName, curEpgTime, nextProgramName, nextEpgTime);
		}
	}

	/**
	 * Starts false, so the normal ProgramPop is used until setCmMode(true) is called.
	 */
	private boolean isCmMode = false;
	public void setCmMode(boolean cmMode) {
		isCmMode = cmMode;
	}

	public void dismissProgramPops() {
		dismissPopup(programPop);
		dismissPopup(cmProgramPop);
	}

	/**
	 * Prefers the CM variant only while it is showing; otherwise it returns the normal one, which
	 * may be hidden or null.
	 */
	public ProgramPop getActiveProgramPop() {
		if (cmProgramPop != null && cmProgramPop.isShowing()) {
			return cmProgramPop;
		}
		return programPop;
	}
	
	/**
	 * 节目单--end
	 */
	
	/**
	 * 加载提示消息窗口--start
	 */
	public LoadingPop loadingPop;
	public LoadingPopCM loadingPopCM;
	/**
	 * The variant is picked by ComponentContext.isCM. In the non-CM branch setControl runs on
	 * every call, so the latest controller manager replaces any earlier one.
	 */
	public PopupManager initLoading(Context context, LiveControllerManager controllerManager) {
		if(ComponentContext.isCM) {
			if(loadingPopCM==null) {
				loadingPopCM = new LoadingPopCM(context);
			}
		}else {
			if (loadingPop == null) {
				loadingPop = new LoadingPop(context);
			}
			loadingPop.setControl(controllerManager);
		}
		return instance;
	}
	
	/**
	 * The CM window is centred on the anchor; the normal one sits top-right with scaled 40/30
	 * insets.
	 */
	public void showLoading(Context context, View anchor) {
		if(ComponentContext.isCM) {
			if(loadingPopCM!=null && !loadingPopCM.isShowing()
					&& anchor != null && anchor.getWindowToken() != null) {
				loadingPopCM.showAtLocation(anchor, Gravity.CENTER, 0, 0);
			}
		}else {
			if (loadingPop != null && !loadingPop.isShowing() 
					&& anchor != null && anchor.getWindowToken() != null) {
				LogUtil.i(TAG, "mLoadingWindow = " + loadingPop);
				loadingPop.showAtLocation(anchor, Gravity.TOP | Gravity.RIGHT, 
						ScreenParameter.getFitSize(context, 40), ScreenParameter.getFitSize(context, 30));
			}
		}
	}
	
	/**
	 * 显示加载窗口；没有预约切台时间或距预约切台不超过1600毫秒时宽度设为3，已显示时只刷新文字
	 */
	public void showLoadingIfNeeded(Context context, View anchor, long reserveChangeTime) {
		// The CM build skips the timing logic and just shows. Times are elapsedRealtime values.
		if(ComponentContext.isCM) {
			showLoading(context, anchor);
		}else{
			if (loadingPop != null && anchor != null && anchor.getWindowToken() != null) {
				if (!loadingPop.isShowing()) {
					if (reserveChangeTime > 0) {
						long now = SystemClock.elapsedRealtime();
						// With the reservation at 10000 ms, now = 11200 gives 1200 ≤ 1600, so the
						// width is set to 3. Now = 12000 gives 2000, so the width is left
						// unchanged.
						if (now-reserveChangeTime <= 1600) {
							loadingPop.setPopWidth(3);
						}
					} else {
						loadingPop.setPopWidth(3);
					}
					loadingPop.showAtLocation(anchor, Gravity.TOP | Gravity.RIGHT, 
							ScreenParameter.getFitSize(context, 40), ScreenParameter.getFitSize(context, 30));
				} else {
					loadingPop.refreshTextView();
				}
			}
		}
	}
	
	/**
	 * 隐藏加载窗口；距预约切台不超过1600毫秒时改为发送延迟隐藏消息
	 * @return 立即关闭并重置宽度时为0，否则为-1
	 */
	public long hideLoading(long reserveChangeTime, Handler controlHandler) {
		// A dismiss with no reservation time also returns -1, because the width is not reset on
		// that path.
		if(ComponentContext.isCM) {
			loadingPopCM.dismiss();
		}else {
			if (loadingPop != null && loadingPop.isShowing()) {
				LogUtil.i(TAG, "HIDE_LOADING-->mReserveChangeTime = " + reserveChangeTime);
				if (reserveChangeTime > 0) {
					long now = SystemClock.elapsedRealtime();
					LogUtil.i(TAG, "HIDE_LOADING-->time - mReserveChangeTime = " + (now-reserveChangeTime));
					if (now-reserveChangeTime <= 1600) {
						LogUtil.i(TAG, "HIDE_LOADING-->HIDE_LOADING");
						// Delay is 50 ms plus the time already elapsed: 1200 ms since the
						// reservation posts message 16 after 1250 ms. The window stays open here
						// and -1 is returned.
						controlHandler.sendEmptyMessageDelayed(16, 50 + (now-reserveChangeTime));
					} else {
						loadingPop.dismiss();
						loadingPop.setPopWidth(0);
						return 0;
					}
				} else {
					loadingPop.dismiss();
				}
			}
		}
		return -1;
	}
	
	/**
	 * Does nothing in the CM build or while the window is hidden.
	 */
	public void refreshLoadingText() {
		if(ComponentContext.isCM) {
		}else {
			if (loadingPop != null && loadingPop.isShowing()) {
				loadingPop.refreshTextView();
			}
		}
	}
	
	/**
	 * Returns the manager for chaining; the width is ignored in the CM build.
	 */
	public PopupManager setLoadingWidth(int width) {
		if(ComponentContext.isCM) {
		}else {
			loadingPop.setPopWidth(width);
		}
		return instance;
	}
	/**
	 * 加载提示消息窗口--end
	 */
	
	/**
	 * 数字输入显示窗口--start
	 */
	private PopupWindow textPop = null;
	/**
	 * Returns the popup itself rather than the manager. The wrap-content layout mode lets the
	 * window grow as digits are appended.
	 */
	public PopupWindow initTextPop(final Context context) {
		if (textPop == null) {
			TextView view = new TextView(context);
			TextStyle.applyStyle(view);
			view.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenParameter.getFitSize(context, 50));
			view.setTextColor(0xffff9c00);
			textPop = new PopupWindow(view);
			textPop.setWindowLayoutMode(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			textPop.setFocusable(false);
		}
		return textPop;
	}
	
	public void showTextPop(View anchor) {
		if (textPop != null && !textPop.isShowing() && anchor != null && anchor.getWindowToken() != null) {
			// Offsets 40/40 are raw pixels, not passed through getFitSize.
			textPop.showAtLocation(anchor, Gravity.LEFT | Gravity.TOP, 40, 40);
		}
	}
	
	/**
	 * Appends the digit keyCode - KEYCODE_0 to the shown text: KEYCODE_5 with "12" showing becomes
	 * "125". The key code is not range-checked, and nothing happens while the popup is hidden.
	 */
	public void updateTextNumber(int keyCode) {
		if (textPop != null && textPop.isShowing()) {
			TextView view = (TextView) textPop.getContentView();
			String oldNumber = view.getText().toString();
			view.setText(oldNumber + String.valueOf(keyCode-KeyEvent.KEYCODE_0));
		}
	}
	
	/**
	 * Replaces the text and sets fake bold; initTextPop must have run first.
	 */
	public PopupManager setTextPopText(String text) {
		TextView textView = (TextView) textPop.getContentView();
		textView.setText(text);
		textView.getPaint().setFakeBoldText(true);
		return instance;
	}
	
	public void dismissTextPop() {
		dismissPopup(textPop);
	}
	/**
	 * 数字输入显示窗口--end
	 */
	
	/**
	 * 消息提示窗口--start
	 */
	private NoticePop noticePop = null;
	/**
	 * Wires the controller manager only when the popup is first created.
	 */
	public NoticePop initNoticePop(Context context, LiveControllerManager controllerManager) {
		if (noticePop == null) {
			noticePop = new NoticePop(context);
			noticePop.setControl(controllerManager);
		}
		return noticePop;
	}

	public void showNoticePop(Context context, View anchor) {
		if (noticePop != null && !noticePop.isShowing() 
				&& anchor != null && anchor.getWindowToken() != null) {
			noticePop.showAtLocation(anchor, Gravity.BOTTOM | Gravity.LEFT, 
					ScreenParameter.getFitSize(context, 40), ScreenParameter.getFitSize(context, 30));
		}
	}
	
	public void dismissNoticePop() {
		dismissPopup(noticePop);
	}
	/**
	 * 消息提示窗口--end
	 */
	
	public void dismissPopup(PopupWindow popup) {
		// Null-safe and only acts on visible popups, so calling it for a popup never created or
		// already hidden does nothing.
		if (popup != null && popup.isShowing()) {
			popup.dismiss();
		}
	}
	
	public void dismissPopups(PopupWindow...popups) {
		// Guards a null varargs array; null elements are handled by dismissPopup.
		if((popups != null ? popups.length : 0) > 0) {
			for (PopupWindow popup : popups) {
				dismissPopup(popup);
			}
		}
	}
	
	/**
	 * 关闭所有提示窗口
	 */
	public void dismissAll() {
		dismissPopups(huiboPop, shiyiPop, textPop, clockPop, noticePop, programPop, tipsPop, loadingPop, loadingPopCM, cmProgramPop);
	}

	/**
	 * Only the CM program notice supplies an ad container; null until it is created.
	 */
	public ViewGroup getAdContainer() {
		if(cmProgramPop!=null) {
			return cmProgramPop.getAdContainer();
		} else {
			return null;
		}
	}
	
	private TipsPop tipsPop;
}
