/*
 * Fires on the owner's Timer thread after limitTime and just sets the volatile timedOut flag,
 * which the polling loop sees within about a second.
 */
package com.lenovo.lsf.lenovoid.userauth.sns;

import com.lenovo.lsf.lenovoid.util.Logger;

import java.util.TimerTask;

final class OneKeyTimeoutTask extends TimerTask {
   final OneKeyRegisterTask owner;

   OneKeyTimeoutTask(OneKeyRegisterTask owner) {
      super();
      this.owner = owner;
   }

   @Override
   public final void run() {
      Logger.debug("Onekey", "timer out");
      this.owner.owner.timedOut = true;
   }
}
