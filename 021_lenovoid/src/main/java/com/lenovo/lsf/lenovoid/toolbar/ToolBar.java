package com.lenovo.lsf.lenovoid.toolbar;

/**
 * Base type of toolbars that hold ToolBarItem buttons.
 */
public abstract class ToolBar {
    /**
     * 添加图标按钮到ToolBar
     */
    public abstract void addItem(ToolBarItem item);
}
