/*
 * Wires two views of a DanhbaActivity from the given source: bind finds each required view by id
 * and casts it into the target field. unbind sets both fields back to null so the views are not
 * held after teardown.
 */
package calrivo.hungkimminhcorp.chat_function.chat;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import calrivo.hungkimminhcorp.R;

public class DanhbaActivity$$ViewBinder<T extends DanhbaActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted field name goes into the error ButterKnife raises when the id is missing from the
    // layout.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'txtTitle'");
    target.txtTitle = finder.castView(view, R.id.toolbar_title, "field 'txtTitle'");
  }

  @Override public void unbind(T target) {
    target.toolbar = null;
    target.txtTitle = null;
  }
}
