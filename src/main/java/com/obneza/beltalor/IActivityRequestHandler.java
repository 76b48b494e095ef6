/*
 * Hooks the game calls on its host: iabOperations, ads, event upload.
 */
package com.obneza.beltalor;

public interface IActivityRequestHandler {
	public void iabOperations(int _action, String _item);
	public void showAd(boolean show);
	public void sendToServer(String eventType, String payload, boolean compress);
}
