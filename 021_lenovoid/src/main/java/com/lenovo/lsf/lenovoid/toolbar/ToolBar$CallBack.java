package com.lenovo.lsf.lenovoid.toolbar;

/**
 * Hooks for toolbar creation, preparation, item selection and closing.
 */
public interface ToolBar$CallBack {
    /**
     * 创建ToolBar时回调
     */
    boolean onCreateToolBar(ToolBar bar);

    boolean onPrepareToolBar(ToolBar bar);

    boolean onToolBarItemSelected(ToolBarItem item);

    void onToolBarClosed(ToolBar bar);
}
