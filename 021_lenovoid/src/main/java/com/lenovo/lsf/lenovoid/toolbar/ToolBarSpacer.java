/*
 * Declares an empty package-private class with no members.
 */
package com.lenovo.lsf.lenovoid.toolbar;

class ToolBarSpacer {

}
