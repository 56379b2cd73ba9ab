/*
 * Callback reporting either a failed interaction check or a found interaction with its sequence.
 */
package com.sybero.bsd.listeners;

/**
 * 描述：手势解析验证接口
 */
public interface InteractionManagerListener {
	
	public void onCheckInteractionError();
	
	public void onInteractionFound(String interactionId, String sequence);

}
