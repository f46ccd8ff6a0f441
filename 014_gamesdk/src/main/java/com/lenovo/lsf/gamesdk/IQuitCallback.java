/*
 * Quit callback type for doQuit; it adds nothing to OnQuitListener.
 */
package com.lenovo.lsf.gamesdk;

import com.lenovo.lsf.lenovoid.OnQuitListener;

public interface IQuitCallback extends OnQuitListener {

}
