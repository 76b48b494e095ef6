package com.beltalor;

/**
 * Contract for a driven component: start, stop and update hooks, state and name queries, selection
 * and message callbacks, plus title, visibility and enabled setters.
 */
public interface GameListener {
	public void onStart();
	public int getState();
    public String getName();
    public void onStop();
    public void onSelect(int code, String message);
    public void onMessage(String speakerName, String message, boolean showIcon);
    public void setTitle(String message);
    public void setVisible(boolean isVisible);
    public void setEnabled(boolean isActive);
    public void onUpdate();
}
