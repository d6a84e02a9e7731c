/*
 * Stores a previous time and a failure count as a pair, where getTime and setTime read and write
 * prevTime; neither setter checks its input.
 */
package com.zenvabex.lamp.entity.request;

public class LoginStateInfo {
	private long prevTime;
	private int failCount;
	
	public long getTime() {
		return prevTime;
	}
	public int getFailCount() {
		return failCount;
	}
	public void setTime(long prevTime) {
		this.prevTime = prevTime;
	}
	public void setFailCount(int failCount) {
		this.failCount = failCount;
	}
}
