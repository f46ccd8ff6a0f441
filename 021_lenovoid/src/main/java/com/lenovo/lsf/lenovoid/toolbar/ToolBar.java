/*
 * Abstract toolbar that accepts items, plus a callback interface for creation, preparation, item
 * selection and closing.
 */
package com.lenovo.lsf.lenovoid.toolbar;

public abstract class ToolBar {
    /**
     * 添加图标按钮到ToolBar
     */
    public abstract void addItem(ToolBarItem item);

    public interface CallBack {
        /**
         * 创建ToolBar时回调
         */
        boolean onCreateToolBar(ToolBar bar);

        boolean onPrepareToolBar(ToolBar bar);

        boolean onToolBarItemSelected(ToolBarItem item);

        void onToolBarClosed(ToolBar bar);
    }
}
