/*
 * Callbacks for the stages of a version update; only onCheckVersionError returns a value, a
 * boolean.
 */
package com.sybero.bsd.listeners;

/**
 * 描述：版本更新相关接口
 */
public interface VersionManagerListener {
	
	public void onVersionFound(boolean isForce, boolean isDownloadCompleted);
	
	public boolean onCheckVersionError();
	
	public void onCancelUpdate();
	
	public void onAsyncDownloadStart();

	public void onUpdateError();

}
