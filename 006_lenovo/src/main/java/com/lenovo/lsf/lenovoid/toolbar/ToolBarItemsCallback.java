/*
 * Builds the floating toolbar's entries when the toolbar asks for them: three game centre entries
 * (gift, forum, strategy), then an account entry and a close entry. Each entry takes its id and
 * icon from ToolBarRes and its title from a string resource, all through the controller's context.
 * Each entry also gets a click task built with this callback, so that the task can reach the
 * controller. The other callback hooks only return fixed values or do nothing.
 */
package com.lenovo.lsf.lenovoid.toolbar;

import android.graphics.drawable.Drawable;
import android.util.Log;

import com.lenovo.lsf.lenovoid.net.FloatViewInfo.GameCenterType;
import com.lenovo.lsf.lenovoid.userauth.method.FloatWindowCtrl;
import com.lenovo.lsf.lenovoid.utility.LogUtil;
import com.lenovo.lsf.lenovoid.utility.ResourceUtil;

class ToolBarItemsCallback implements ToolBar.CallBack {

    /**
     * Manager whose context resolves every resource used here; click tasks reach the manager
     * through this field, as VipItemClickTask does to report entry clicks.
     */
    final ToolBarManager controller;

    ToolBarItemsCallback(final ToolBarManager controller) {
        this.controller = controller;
    }

    @Override
    public boolean onCreateToolBar(final ToolBar toolbar) {
        Log.i("FloatWindowCtrl",
                "=onCreateToolBar \u521b\u5efatoolBar\u5e76\u6dfb\u52a0item \u8bbe\u7f6e\u70b9\u51fb\u4e8b\u4ef6");

        // An entry with an enabled menu item gets the "update" variant of its icon; otherwise it
        // gets the plain one. Each of the three game centre entries repeats
        // this choice.
        Drawable giftDrawable = null;
        if (FloatWindowCtrl.getInstance().hasItemUpdate(
                GameCenterType.GIFTPACKAGE)) {
            giftDrawable = ToolBarRes.getGiftUpdateIcon(controller.context);
        } else {
            giftDrawable = ToolBarRes.getGiftIcon(controller.context);
        }
        // The item id comes from ToolBarRes, so the id and the icon for an entry are both
        // resolved through the same controller context.
        final ITToolBarItem giftItem = new ITToolBarItem(
                controller.context);
        giftItem.setId(ToolBarRes.getGiftId(controller.context)).setIcon(giftDrawable)
                .setTitle(ResourceUtil
                        .getStringId(controller.context, "com_lenovo_toolbar_label_gift"))
                .setClickTask(new GiftItemClickTask(this));
        // Entries are added in call order: gift, forum, strategy, account, close.
        toolbar.addItem(giftItem);

        Drawable forumDrawable = null;
        if (FloatWindowCtrl.getInstance().hasItemUpdate(
                GameCenterType.FORUM)) {
            forumDrawable = ToolBarRes.getBBSUpdateIcon(controller.context);
        } else {
            forumDrawable = ToolBarRes.getBBSIcon(controller.context);
        }
        final ITToolBarItem forumItem = new ITToolBarItem(
                controller.context);
        forumItem.setId(ToolBarRes.getBBSId(controller.context)).setIcon(forumDrawable)
                .setTitle(ResourceUtil
                        .getStringId(controller.context, "com_lenovo_toolbar_label_forum"))
                .setClickTask(new ForumItemClickTask(this));
        toolbar.addItem(forumItem);

        Drawable strategyDrawable = null;
        if (FloatWindowCtrl.getInstance().hasItemUpdate(
                GameCenterType.STRATEGY)) {
            strategyDrawable = ToolBarRes.getStrategyUpdateIcon(controller.context);
            LogUtil.d("111111", "getStrategyUpdateIcon ");
        } else {
            strategyDrawable = ToolBarRes.getStrategyIcon(controller.context);
        }
        final ITToolBarItem strategyItem = new ITToolBarItem(
                controller.context);
        strategyItem.setId(ToolBarRes.getStrategyId(controller.context)).setIcon(strategyDrawable)
                .setTitle(ResourceUtil
                        .getStringId(controller.context, "com_lenovo_toolbar_label_strategy"))
                .setClickTask(new StrategyItemClickTask(this));
        toolbar.addItem(strategyItem);

        // The account and close entries have no update variant, so their icons never depend on
        // hasItemUpdate.
        final ITToolBarItem accountItem = new ITToolBarItem(
                controller.context);
        accountItem.setId(ToolBarRes.getAccountId(controller.context))
                .setIcon(ToolBarRes.getAccountIcon(controller.context))
                .setTitle(ResourceUtil
                        .getStringId(controller.context, "com_lenovo_toolbar_label_account"))
                .setClickTask(new MineItemClickTask(this));
        toolbar.addItem(accountItem);

        final ITToolBarItem closeItem = new ITToolBarItem(
                controller.context);
        closeItem.setId(ToolBarRes.getCloseId(controller.context))
                .setIcon(ToolBarRes.getCloseIcon(controller.context))
                .setTitle(ResourceUtil
                        .getStringId(controller.context, "com_lenovo_toolbar_id_close"))
                .setClickTask(new CloseItemClickTask(this));
        toolbar.addItem(closeItem);
        // Returns true once all five entries have been added.
        return true;
    }

    @Override
    public boolean onPrepareToolBar(final ToolBar toolbar) {
        // No preparation step: the entries built in onCreateToolBar are left unchanged.
        return true;
    }

    @Override
    public boolean onToolBarItemSelected(final ToolBarItem toolbarItem) {
        // Item clicks are not handled here; each item carries its own click task, set in
        // onCreateToolBar.
        return false;
    }

    /**
     * Nothing is released or reset when the toolbar closes.
     */
    @Override
    public void onToolBarClosed(final ToolBar toolbar) {

    }

}
