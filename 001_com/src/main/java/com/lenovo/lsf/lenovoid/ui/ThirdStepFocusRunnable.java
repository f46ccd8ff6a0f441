/*
 * Moves input focus to the password field of the third phone-registration step each time it runs.
 */
package com.lenovo.lsf.lenovoid.ui;

public class ThirdStepFocusRunnable implements Runnable {

	public final RegistByPhoneActivityThirdStep owner;

	public ThirdStepFocusRunnable(RegistByPhoneActivityThirdStep registByPhoneActivityThirdStep)
	{
		owner = registByPhoneActivityThirdStep;
	}

	@Override
	public void run()
	{
		RegistByPhoneActivityThirdStep.getPasswordInput(owner).requestFocus();
	}

}
