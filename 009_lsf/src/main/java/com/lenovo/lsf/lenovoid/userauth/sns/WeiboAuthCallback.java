package com.lenovo.lsf.lenovoid.userauth.sns;

import com.weibo.sdk.android.WeiboAuthListener;

/**
 * Listener for Weibo authorisation results, tied to the WeiboLogin that started it.
 */
final class WeiboAuthCallback implements WeiboAuthListener {
   final WeiboLogin owner;

   WeiboAuthCallback(WeiboLogin owner) {
      this.owner = owner;
   }
}
