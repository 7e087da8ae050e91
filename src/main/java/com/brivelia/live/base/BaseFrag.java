/*
 * Fragment base class that logs each overridden lifecycle callback, tagged with the concrete
 * subclass's simple name, then delegates to the support-library Fragment.
 */
package com.brivelia.live.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivelia.dev.common.util.LogUtil;

public class BaseFrag extends Fragment {
	private final static String TAG = "BaseFrag";
	private boolean created = false;
	private boolean visible = false;
	private boolean paused = false;
	private BaseListener listener = null;
	private View rootView = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		LogUtil.i(getClass().getSimpleName() + " onCreate");
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogUtil.i(getClass().getSimpleName() + " onCreateView");
		// Delegates to Fragment, which returns null, so a subclass that needs a view must override
		// this.
		return super.onCreateView(inflater, container, savedInstanceState);
	}


	@Override
	public void onStart() {
		LogUtil.i(getClass().getSimpleName() + " onStart");
		super.onStart();
	}
	@Override
	public void onPause() {
		LogUtil.i(getClass().getSimpleName() + " onPause");
		super.onPause();
	}

	@Override
	public void onResume() {
		LogUtil.i(getClass().getSimpleName() + " onResume");
		super.onResume();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		// Logs only that visibility changed; the hidden flag is passed on but is not logged.
		LogUtil.i(getClass().getSimpleName() + " onHiddenChanged");
		super.onHiddenChanged(hidden);
	}

	/**
	 * Marker interface with no methods.
	 */
	public interface BaseListener{

	}
}
