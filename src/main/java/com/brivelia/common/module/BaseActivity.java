/*
 * Base class for screens that adjusts the window, publishes itself to Blur and reports lifecycle
 * to MobclickAgent. onCreate changes window attributes and flags before calling super.onCreate,
 * records itself in Blur.sCurrentActivity and registers a KillProcessBroadcast bound to this
 * instance. onPause drops pending handler work, and onDestroy clears the decor view tree and
 * unregisters the receiver before super.onDestroy. finish clears the Blur reference only while it
 * still points here, so a newer screen's entry survives an older screen finishing.
 */
package com.brivelia.common.module;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.umeng.analytics.MobclickAgent;
import com.voice.baidu.VoiceHandleActivity;
import com.brivelia.dev.common.blur.Blur;
import com.brivelia.dev.common.util.ScreenParameter;
import com.brivelia.dev.common.util.Utils;

import java.lang.ref.WeakReference;
import java.util.Timer;

public abstract class BaseActivity extends VoiceHandleActivity {
	private long timestamp = Integer.MIN_VALUE;
	private Timer timer = null;
	/**
	 * Bound to the thread that creates the activity; everything posted here is dropped in onPause.
	 */
	private Handler handler = new Handler();

	/**
	 * Matches the lowercased model name by substring, so a model reported as "Redmi Note" gives
	 * true; stays false when the model is empty.
	 */
	public boolean isMiDevice = false;

	private KillProcessBroadcast killReceiver = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 控制窗口大小
		if (Math.abs(ScreenParameter.getRatioX(getApplicationContext()) - ScreenParameter.getRatioY(getApplicationContext())) >= 0.15f) {
			// Runs only when the X and Y screen ratios differ by at least 0.15, e.g. 1.0 and 0.8
			// differ by 0.2; the title feature has to be requested before any content is set,
			// which is why this comes before super.onCreate.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			WindowManager.LayoutParams p = getWindow().getAttributes();
			p.height = WindowManager.LayoutParams.MATCH_PARENT;
			p.width = WindowManager.LayoutParams.MATCH_PARENT;

			p.alpha = 1.0f; // 设置本身透明度
			p.gravity = Gravity.CENTER;
			p.dimAmount = 1.1f; // 黑暗度
			getWindow().setAttributes(p);
		}
		if (!TextUtils.isEmpty(Build.MODEL)) {
			isMiDevice = Build.MODEL.toLowerCase().contains("mi");
		}
		// Keeps the screen on while this window is visible, for every model except those matched
		// above.
		if (!isMiDevice) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		super.onCreate(savedInstanceState);
		// Held weakly so the shared static does not keep a destroyed screen in memory; the most
		// recently created screen replaces the previous one.
		Blur.sCurrentActivity = new WeakReference<>(this);
		// Registered once per instance and unregistered in onDestroy. A
		// com.brivelia.action.KILL_PROCESS broadcast from this app (the receiver is not exported; before
		// API 33, a signature permission does that) finishes every live activity built on this class.
		if (killReceiver == null) {
			killReceiver = new KillProcessBroadcast();
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("com.brivelia.action.KILL_PROCESS");
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				registerReceiver(killReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				registerReceiver(killReceiver, intentFilter, getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
			}
		}
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		// A null token removes every pending callback and message, so nothing posted here runs
		// while the screen is paused.
		handler.removeCallbacksAndMessages(null);
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		try {
			// Failures are ignored so that unregistering and super.onDestroy still run.
			Utils.clearViewData(getRootLayout());
		} catch (Exception e) {
		}
		try {
			if (killReceiver != null) {
				unregisterReceiver(killReceiver);
				// Nulled so a second pass does not unregister again, which would throw.
				killReceiver = null;
			}
		} catch (Exception e) {
		}
		super.onDestroy();
	}

	@Override
	public void finish() {
		// Clears the shared reference set in onCreate, only while it still points to this activity.
		if (Blur.sCurrentActivity != null && Blur.sCurrentActivity.get() == this) {
			Blur.sCurrentActivity.clear();
			Blur.sCurrentActivity = null;
		}
		super.finish();
	}

	/**
	 * 进程kill的广播接收器
	 */
	public class KillProcessBroadcast extends BroadcastReceiver {

		@Override
		public void onReceive(final Context context, final Intent intent) {
			try {
				// The receiver is an inner class, so each registered instance finishes only the
				// activity that created it.
				BaseActivity.this.finish();
			} catch (Exception e) {
				ThrowableExtension.printStackTrace(e);
			}
		}
	}


	/**
	 * The decor view is a FrameLayout subclass on the platform, which makes the cast hold;
	 * onDestroy clears this tree.
	 */
	public FrameLayout getRootLayout() {
		return (FrameLayout) getWindow().getDecorView();
	}
}
