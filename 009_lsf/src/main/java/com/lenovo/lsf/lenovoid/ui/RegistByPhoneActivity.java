/*
 * Runs phone sign-up as a stack of fragments that the activity drives itself. Instead of a
 * FragmentManager, pushFragment calls each fragment's lifecycle methods directly and adds its view
 * to the base container. The back button and back key both pop the top fragment, slide it out, and
 * show and re-initialize the one below. Once only one fragment remains, they fall back to the base
 * behavior. A RESULT_OK from a started activity is passed up and closes this screen.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.lenovo.lsf.lenovoid.util.ResourceUtil;

import java.util.ArrayList;

public class RegistByPhoneActivity extends BaseActivity {

    /**
     * Holds fragments in push order, with the visible one last. Its size decides whether back pops
     * a fragment or leaves the screen.
     */
    private ArrayList fragmentStack = new ArrayList();
    String resendText = null;
    String agreementText;
    String legalText;

    String requestId;
    String appPackageName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isLoggedIn()) {
            finish();
        }

        // These strings are set before the first fragment's lifecycle calls run inside
        // pushFragment.
        agreementText = getString(getStringRes("regist_read_access"));
        legalText = getString(getStringRes("lenovouser_userinfo_registerlegalt"));
        resendText = getString(ResourceUtil.getResourceIdRaw(this, "string", "com_lenovo_lsf_string_resend"));

        pushFragment(new RegistPhoneFragment(this));
        // requestId and appPackageName are read after the first push, so both are still null
        // during that fragment's onCreate and onCreateView.
        requestId = getIntent().getStringExtra("rid");
        appPackageName = getIntent().getStringExtra("appPackageName");
    }


    private void pushFragment(Fragment fragment) {
        // Calls the lifecycle steps in the usual order (attach, create, create view, activity
        // created) so that getView() returns the new view afterwards.
        fragment.onAttach(this);
        fragment.onCreate(null);
        ViewGroup container = getContainer();
        fragment.onCreateView(getLayoutInflater(), container, null);
        fragment.onActivityCreated(null);
        View fragmentView = fragment.getView();

        // Only pushes after the first one animate. RELATIVE_TO_SELF 1.0 to 0.0 starts one
        // view-width to the right and slides into place over 30 ms.
        if (fragmentStack.size() > 0) {
            Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
            animation.setDuration(30);
            fragmentView.startAnimation(animation);
        }
        // Hides the view at index 0 of the container, so the new view is the one shown.
        if (container.getChildCount() > 0) {
            container.getChildAt(0).setVisibility(View.GONE);
        }

        container.addView(fragmentView);
        fragmentStack.add(fragment);
    }

    @Override
    public final void onBackClicked(View view) {
        // The popped fragment gets onDestroy and a slide-out animation. The new top view is made
        // visible again and its onActivityCreated runs again to refresh it.
        if (fragmentStack.size() > 1) {
            Fragment removeFragment = (Fragment) fragmentStack.remove(fragmentStack.size() - 1);
            removeFragment.onDestroy();
            removeFragment.getView().startAnimation(updateTitle());
            Fragment topFragment = (Fragment) fragmentStack.get(fragmentStack.size() - 1);
            topFragment.getView().setVisibility(View.VISIBLE);
            topFragment.onActivityCreated(null);
        } else {
            super.onBackClicked(view);
        }
    }

    @Override
    public void onBackPressed() {
        // Uses the same pop steps as onBackClicked, so the hardware back key and the title-bar
        // back button behave alike.
        if (fragmentStack.size() > 1) {
            Fragment removeFragment = (Fragment) fragmentStack.remove(fragmentStack.size() - 1);
            removeFragment.onDestroy();
            removeFragment.getView().startAnimation(updateTitle());
            Fragment topFragment = (Fragment) fragmentStack.get(fragmentStack.size() - 1);
            topFragment.getView().setVisibility(View.VISIBLE);
            topFragment.onActivityCreated(null);
        } else {
            super.onBackPressed();
        }
    }

    private Animation updateTitle() {
        // Moves the view from its place to one view-width right over 30 ms. AnimationEndListener
        // is attached to react when the slide ends.
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setAnimationListener(new AnimationEndListener(this));
        animation.setDuration(30);
        return animation;
    }

    @Override
    public final String getActivityTitle() {
        return getString(getStringRes("string_title_regist_by_phone"));
    }

    @Override
    protected void onDestroy() {
        // Every fragment still on the stack gets onDestroy, since the activity, not a manager,
        // owns them.
        for (int i = 0; i < fragmentStack.size(); i++) {
            Fragment fragment = (Fragment) fragmentStack.get(i);
            fragment.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other result codes are ignored, and the screen stays open.
        if (resultCode == Activity.RESULT_OK) {
            setResult(resultCode, data);
            finish();
        }
    }

    String getPhoneAreaCode() {
        return getString(getStringRes("phone_area_code"));
    }
}
