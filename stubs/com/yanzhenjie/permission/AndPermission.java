// Stand-in for com.yanzhenjie.permission.AndPermission, a runtime-permission request: start()
// checks each permission with the context (it asks the user nothing) and calls the onGranted
// action with all of them, or the onDenied action with those not granted.
package com.yanzhenjie.permission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AndPermission {

	private final Context context;
	private String[] permissions = new String[0];
	private Action granted;
	private Action denied;

	private AndPermission(Context context) {
		this.context = context;
	}

	public static AndPermission with(Context context) {
		return new AndPermission(context);
	}

	public AndPermission permission(String... permissions) {
		this.permissions = permissions;
		return this;
	}

	public AndPermission onGranted(Action action) {
		this.granted = action;
		return this;
	}

	public AndPermission onDenied(Action action) {
		this.denied = action;
		return this;
	}

	/** Calls the action at once, on the calling thread. */
	public void start() {
		List<String> deniedList = new ArrayList<String>();
		for (String permission : permissions) {
			// Any permission not already granted goes to onDenied at once; AndPermission would
			// first show the system dialog for it.
			if (context.checkPermission(permission, Process.myPid(), Process.myUid())
					!= PackageManager.PERMISSION_GRANTED) {
				deniedList.add(permission);
			}
		}
		if (deniedList.isEmpty()) {
			if (granted != null) {
				granted.onAction(new ArrayList<String>(Arrays.asList(permissions)));
			}
		} else if (denied != null) {
			denied.onAction(deniedList);
		}
	}
}
