package com.lenovo.lsf.lenovoid.userauth.sns;

/**
 * Payload of handler message 2000 sent when a one-key login finishes.
 */
public final class OneKeyMessage {

	// Service ticket, or null when none was requested
	public String result;

	public String userName;

	final OneKeyLogin owner;

	public OneKeyMessage(OneKeyLogin oneKeyLogin) {
		this.owner = oneKeyLogin;
	}
}
