/*
 * Mutable holder for one DYK message with its priority, refresh time and expiry time. DYKUtils
 * fills it from JSON and writes it back under the keys text, priority, refreshTime and
 * expirtyTime.
 */
package com.amazon.csapp.acos.dyk;

public class DYKItem {

	private String dykMessage;
	private int priority;
	private long refreshTime;
	private long expiryTime;
	
	public DYKItem(String dykMessage,int priority,long refreshTime,long expiryTime)
	{
		this.dykMessage = dykMessage;
		this.priority = priority;
		this.refreshTime = refreshTime;
		this.expiryTime = expiryTime;
	}
	
	/**
	 * Leaves the message null and the numbers zero until the setters are called.
	 */
	public DYKItem() {
	}

	public String getDykMessage() {
		return dykMessage;
	}

	public void setDykMessage(String dykMessage) {
		this.dykMessage = dykMessage;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public long getRefreshTime() {
		return refreshTime;
	}

	public void setRefreshTime(long refreshTime) {
		this.refreshTime = refreshTime;
	}

	public long getExpiryTime() {
		return expiryTime;
	}

	public void setExpiryTime(long expiryTime) {
		this.expiryTime = expiryTime;
	}

}
