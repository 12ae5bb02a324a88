/*
 * Generated binding that hooks the welcome layout's login, register and try-use views to the
 * matching WelcomeActivity click methods, each through ButterKnife's debouncing listener, which
 * drops rapid repeat taps; unbind has nothing to release.
 */
package com.quavivik.normandy;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class WelcomeActivity$$ViewBinder<T extends com.quavivik.normandy.WelcomeActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given description if the layout has no view with this ID, so
    // all three IDs must exist in the bound layout.
    view = finder.findRequiredView(source, R.id.login, "method 'onClickLogin'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickLogin();
      }
    });
    view = finder.findRequiredView(source, R.id.register, "method 'onClickRegister'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickRegister();
      }
    });
    view = finder.findRequiredView(source, R.id.try_use, "method 'onClickTryUse'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickTryUse();
      }
    });
  }

  @Override public void unbind(T target) {
  }
}
