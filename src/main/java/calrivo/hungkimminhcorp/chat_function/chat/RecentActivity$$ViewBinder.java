/*
 * Binds the toolbar and its title TextView from the recent-chat-room layout into the target's
 * fields, and clears both in unbind.
 */
package calrivo.hungkimminhcorp.chat_function.chat;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import calrivo.hungkimminhcorp.R;

public class RecentActivity$$ViewBinder<T extends RecentActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.<Toolbar>castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'txtTitle'");
    target.txtTitle = finder.<TextView>castView(view, R.id.toolbar_title, "field 'txtTitle'");
  }

  @Override public void unbind(T target) {
    target.toolbar = null;
    target.txtTitle = null;
  }
}
