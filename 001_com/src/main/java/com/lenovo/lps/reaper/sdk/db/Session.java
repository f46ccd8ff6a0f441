/*
 * Holds the timing of one visit session: a numeric session id, the first, previous and current
 * view times, and a visit count. Every field is public and also reachable through a getter and
 * setter. Id is a primitive long and the other fields are boxed, so those can hold null when set
 * through the boxed-type constructor or setters.
 */
package com.lenovo.lps.reaper.sdk.db;

public class Session {
	public long    Id;
	/**
	 * A new instance starts with zero times and one visit unless a constructor replaces these
	 * values.
	 */
	public Integer 	sessionId   = 0;
	public Long 	firstView   = 0L;
	public Long 	previousView= 0L;//the previous view time
	public Long 	currentView = 0L;//current view time
	public Integer 	visits  = 1;

	public Session() {
	}

	public Session(long id) {
		this.Id = id;
	}

	/**
	 * Id is taken from the current time in milliseconds, so two sessions built within the same
	 * millisecond get the same Id.
	 */
	public Session(int sessionId, long firstView, long previousView
			      ,long currentView, int visits) {
		this.Id = System.currentTimeMillis();
		this.sessionId = sessionId;
		this.firstView = firstView;
		this.previousView = previousView;
		this.currentView = currentView;
		this.visits = visits;
	}

	public Session(long id, int sessionId, long firstView, long previousView
    	      ,long currentView, int visits) {
		this.Id = id;
		this.sessionId = sessionId;
		this.firstView = firstView;
		this.previousView = previousView;
		this.currentView = currentView;
		this.visits = visits;
	}

	public Session(long id, Integer sessionId, Long firstView, Long previousView
    	      ,Long currentView, Integer visits) {
		this.Id = id;
		this.sessionId = sessionId;
		this.firstView = firstView;
		this.previousView = previousView;
		this.currentView = currentView;
		this.visits = visits;
	}

	public long getId() {
		return Id;
	}

	public void setId(long id) {
		this.Id = id;
	}

	/**
	 * The getters for the boxed fields unbox them, so after a field is set to null its getter
	 * throws a NullPointerException.
	 */
	public int getSessionId() {
		return sessionId;
	}

	public void setSessionId(int sessionid) {
		this.sessionId = sessionid;
	}

	public long getFirstView() {
		return firstView;
	}

	public void setFirstView(long view) {
		this.firstView = view;
	}

	public long getPreviousView() {
		return previousView;
	}

	public void setPreviousView(long view) {
		this.previousView = view;
	}

	public long getCurrentView() {
		return currentView;
	}

	public void setCurrentView(long view) {
		this.currentView = view;
	}

	public int getVisits() {
		return visits;
	}

	public void setVisits(int visits) {
		this.visits = visits;
	}
	
	/**
	 * Unboxing happens on assignment, so passing null throws a NullPointerException.
	 */
	public void setId(Long id) {
		this.Id = id;
	}

	public void setSessionId(Integer sessionid) {
		this.sessionId = sessionid;
	}

	public void setFirstView(Long view) {
		this.firstView = view;
	}

	public void setPreviousView(Long view) {
		this.previousView = view;
	}

	public void setCurrentView(Long view) {
		this.currentView = view;
	}

	public void setVisits(Integer visits) {
		this.visits = visits;
	}
}
