/*
 * Base class for toolbar entries: subclasses supply an id and a view, and may override runAction
 * or getIntent to decide what activate does.
 */
package com.lenovo.lsf.lenovoid.toolbar;

import android.app.PendingIntent;
import android.app.PendingIntent.CanceledException;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/***
 * 用来加入菜单项
 * 
 * 各菜单项继承此类
 */
public abstract class ToolBarItem {

    private Context context;

    public ToolBarItem(Context context) {
        this.context = context;
    }

    /**
     * 返回此图标的ID
     */
    public abstract int getId();

    protected Context getContext() {
        return this.context;
    }

    public PendingIntent getIntent() {
        return null;
    }

    protected boolean runAction() {
        return false;
    }

    public void activate() {
        // runAction is tried first, and the PendingIntent is sent only when it returns false. A
        // null intent does nothing, and a cancelled one is rethrown as an unchecked
        // RuntimeException.
        if (!runAction()) {
            PendingIntent intent = getIntent();
            if (null != intent) {
                try {
                    intent.send();
                } catch (CanceledException e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }

    /**
     * 创建显示视图
     */
    public abstract View createView(ViewGroup parent);

}
