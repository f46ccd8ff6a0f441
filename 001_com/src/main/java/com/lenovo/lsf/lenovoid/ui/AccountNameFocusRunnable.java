/*
 * Moves input focus to the password field of the account-name update screen each time it runs, and
 * keeps no other state.
 */
package com.lenovo.lsf.lenovoid.ui;

public class AccountNameFocusRunnable implements Runnable {

	public final UpdateAccountNameActivityStepForth owner;

	public AccountNameFocusRunnable(UpdateAccountNameActivityStepForth updateAccountNameActivityStepForth)
	{
		owner = updateAccountNameActivityStepForth;
	}

	@Override
	public void run()
	{
		UpdateAccountNameActivityStepForth.getPasswordInput(owner)
				.requestFocus();
	}

}
