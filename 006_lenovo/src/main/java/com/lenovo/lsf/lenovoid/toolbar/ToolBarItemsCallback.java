package com.lenovo.lsf.lenovoid.toolbar;

import android.graphics.drawable.Drawable;
import android.util.Log;

import com.lenovo.lsf.lenovoid.api.GameCenterEntry;
import com.lenovo.lsf.lenovoid.userauth.method.FloatWindowController;
import com.lenovo.lsf.lenovoid.utility.LogUtil;
import com.lenovo.lsf.lenovoid.utility.ResourceUtil;

/**
 * Builds the floating toolbar's entries and reacts to its lifecycle; each entry's click task
 * reaches the manager through this callback's controller field.
 */
class ToolBarItemsCallback implements ToolBar.CallBack {

    final ToolBarManager controller;

    ToolBarItemsCallback(final ToolBarManager controller) {
        this.controller = controller;
    }

    @Override
    public boolean onCreateToolBar(final ToolBar toolbar) {
        Log.i("FloatWindowCtrl",
                "=onCreateToolBar \u521b\u5efatoolBar\u5e76\u6dfb\u52a0item \u8bbe\u7f6e\u70b9\u51fb\u4e8b\u4ef6");

        // An entry with an enabled menu item gets the "update" variant of its icon; otherwise it
        // gets the plain one. Each of the five content entries repeats this choice.
        Drawable giftDrawable = null;
        if (FloatWindowController.getInstance().hasEnabledMenuItem(
                GameCenterEntry.GIFTPACKAGE)) {
            giftDrawable = ToolbarResources.getGiftUpdateIcon(controller.context);
        } else {
            giftDrawable = ToolbarResources.getGiftIcon(controller.context);
        }
        // The item id comes from ToolbarResources, so the id and the icon for an entry are both
        // resolved through the same controller context.
        final ToolBarItemBuilder giftItem = new ToolBarItemBuilder(
                controller.context);
        giftItem.setId(ToolbarResources.getGiftId(controller.context)).setIcon(giftDrawable)
                .setTitle(ResourceUtil
                        .getStringId(controller.context, "com_lenovo_toolbar_label_gift"))
                .setOnClickTask(new GiftItemClickTask(this));
        toolbar.addItem(giftItem);

        Drawable forumDrawable = null;
        if (FloatWindowController.getInstance().hasEnabledMenuItem(
                GameCenterEntry.FORUM)) {
            forumDrawable = ToolbarResources.getForumUpdateIcon(controller.context);
        } else {
            forumDrawable = ToolbarResources.getForumIcon(controller.context);
        }
        final ToolBarItemBuilder forumItem = new ToolBarItemBuilder(
                controller.context);
        forumItem.setId(ToolbarResources.getForumId(controller.context)).setIcon(forumDrawable)
                .setTitle(ResourceUtil
                        .getStringId(controller.context, "com_lenovo_toolbar_label_forum"))
                .setOnClickTask(new ForumItemClickTask(this));
        toolbar.addItem(forumItem);

        Drawable strategyDrawable = null;
        if (FloatWindowController.getInstance().hasEnabledMenuItem(
                GameCenterEntry.STRATEGY)) {
            strategyDrawable = ToolbarResources.getStrategyUpdateIcon(controller.context);
            LogUtil.d("111111", "getStrategyUpdateIcon ");
        } else {
            strategyDrawable = ToolbarResources.getStrategyIcon(controller.context);
        }
        final ToolBarItemBuilder strategyItem = new ToolBarItemBuilder(
                controller.context);
        strategyItem.setId(ToolbarResources.getStrategyId(controller.context)).setIcon(strategyDrawable)
                .setTitle(ResourceUtil
                        .getStringId(controller.context, "com_lenovo_toolbar_label_strategy"))
                .setOnClickTask(new StrategyItemClickTask(this));
        toolbar.addItem(strategyItem);

        Drawable vipDrawable = null;
        if (FloatWindowController.getInstance().hasEnabledMenuItem(
                GameCenterEntry.VIP)) {
            vipDrawable = ToolbarResources.getVipUpdateIcon(controller.context);
        } else {
            vipDrawable = ToolbarResources.getVipIcon(controller.context);
        }
        final ToolBarItemBuilder vipItem = new ToolBarItemBuilder(
                controller.context);
        vipItem.setId(ToolbarResources.getVipId(controller.context)).setIcon(vipDrawable)
                .setTitle(ResourceUtil
                        .getStringId(controller.context, "com_lenovo_toolbar_label_vip"))
                .setOnClickTask(new VipItemClickTask(this));
        toolbar.addItem(vipItem);

        Drawable mineDrawable = null;
        if (FloatWindowController.getInstance().hasEnabledMenuItem(
                GameCenterEntry.MINE)) {
            mineDrawable = ToolbarResources.getMineUpdateIcon(controller.context);
        } else {
            mineDrawable = ToolbarResources.getMineIcon(controller.context);
        }
        final ToolBarItemBuilder mineItem = new ToolBarItemBuilder(
                controller.context);
        mineItem.setId(ToolbarResources.getMineId(controller.context)).setIcon(mineDrawable)
                .setTitle(ResourceUtil
                        .getStringId(controller.context, "com_lenovo_toolbar_label_mine"))
                .setOnClickTask(new MineItemClickTask(this));
        toolbar.addItem(mineItem);

        // The close entry has no update variant, so it always shows the same icon whatever menu
        // items are enabled.
        final ToolBarItemBuilder closeItem = new ToolBarItemBuilder(
                controller.context);
        closeItem.setId(ToolbarResources.getCloseId(controller.context))
                .setIcon(ToolbarResources.getCloseIcon(controller.context))
                .setTitle(ResourceUtil
                        .getStringId(controller.context, "com_lenovo_toolbar_id_close"))
                .setOnClickTask(new CloseItemClickTask(this));
        toolbar.addItem(closeItem);
        // Returning true reports that the toolbar was populated.
        return true;
    }

    @Override
    public boolean onPrepareToolBar(final ToolBar toolbar) {
        return true;
    }

    @Override
    public boolean onToolBarItemSelected(final ToolBarItem toolbarItem) {
        return false;
    }

    @Override
    public void onToolBarClosed(final ToolBar toolbar) {

    }

}
