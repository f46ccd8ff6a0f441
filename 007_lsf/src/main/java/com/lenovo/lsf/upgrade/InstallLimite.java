/*
 * Groups the three completion callbacks used by LsfInstaller's installPassPort overloads; the
 * listener type a caller passes selects which overload runs.
 */
package com.lenovo.lsf.upgrade;

public interface InstallLimite {
	
	 interface onBackInstallFinishLisener{
		 /**
		 * InstallLimite install finish
		 * callback
		 */
			void onBackFinish(boolean result);
	}

	interface onInstallFinishLisener{
		 /**
		 * InstallLimite install finish
		 * callback
		 */
			void onFinish();

	}
	
	interface onIPCInstallFinishLisener{
		 /**
		 * InstallLimite install finish
		 * callback
		 */
			void onIPCFinish();

	}
}
