/*
 * Listener that receives added message text and added Result objects.
 */
package com.torberel.utilities.analyzer.interfaces;

import com.torberel.utilities.analyzer.Result;

import java.util.EventListener;

public interface IPluginListener extends EventListener {

	public void onMessageAdded(String message);
	public void onResultAdded(Result data);
}
