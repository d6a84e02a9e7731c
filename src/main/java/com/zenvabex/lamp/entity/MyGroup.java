/*
 * Holds one group's state on top of GroupInfo: screen-position and size percentages, a stored
 * value, an auxiliary-light flag, fan level, wind direction, timer, gear, and a rolling counter
 * that callers read once per outgoing message. Every field is a plain get/set pair with no range
 * checks. The one exception is getCount, which advances the counter on each read.
 */
package com.zenvabex.lamp.entity;

public class MyGroup extends GroupInfo {
	private float mXPercent = 1.0f;//水平方向位置百分比
	private float mYPercent = 0f;//垂直方向位置百分比
	private float mLPercent = 0.3f;//各个组的屏幕尺寸百分比
	private int mValue = 100;//当标签存有数据时存在的数值，包含颜色，电扇的风速
	private boolean mAdiaStatus=false;//辅灯状态
	private int mCount=1;//标签发送消息数
	private int mFanLevel=0;//用来记录设备电风扇的数据 0-3 , 0为关闭、1为一级、2为二级、3为三级
	private int timer = 0;//定时时间
	private int mWindDirection=0;//风向

	private int gear = 1;//风力档位

	public int getGear() {
		return gear;
	}

	public void setGear(int gear) {
		this.gear = gear;
	}

	public int getWindDirection() {
		return mWindDirection;
	}

	public void setWindDirection(int mWindDirection) {
		this.mWindDirection = mWindDirection;
	}

	public int getFanLevel() {
		return mFanLevel;
	}

	public void setFanLevel(int mFanLevel) {
		this.mFanLevel = mFanLevel;
	}
	public int  getTimer() {
		return timer;
	}

	public void setTimer(int timer) {
		this.timer = timer;
	}

	//每次取值时递增，超过3856后回到1
	public int getCount() {
		// With the initial 1, the first read returns 2. A read from 3856 goes to 3857, which wraps
		// and returns 1, so results always stay in 1..3856 and a read made only to inspect the
		// count still uses up a value.
		mCount++;
		if(mCount>3856)
		{
			mCount=1;
		}
		return mCount;
	}
	public void setCount(int mCount) {
		// The next getCount returns this value plus one, or 1 if that would pass 3856.
		this.mCount = mCount;
	}

	public boolean isAdiaStatus() {
		return mAdiaStatus;
	}
	public void setAdiaStatus(boolean mAdiaStatus) {
		this.mAdiaStatus = mAdiaStatus;
	}
	public int getValue() {
		return mValue;
	}
	public void setValue(int value) {
		mValue = value;
	}
	
	public float getXPercent() {
		return mXPercent;
	}
	public void setXPercent(float xPercent) {
		mXPercent = xPercent;
	}
	public float getYPercent() {
		return mYPercent;
	}
	public void setYPercent(float yPercent) {
		mYPercent = yPercent;
	}
	public float getLPercent() {
		return mLPercent;
	}
	public void setLPercent(float lPercent) {
		mLPercent = lPercent;
	}
	
}
