/*
 * Wires the empty-state text and the top layout of an MH21_Chat_Group_And_User_Activity from the
 * given source. bind looks up each required view by id and casts it into the target field. unbind
 * resets both fields to null.
 */
package calrivo.hungkimminhcorp.chat_function.chat;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import calrivo.hungkimminhcorp.R;
import calrivo.hungkimminhcorp.chat_function.font.RobotoTextView;

public class MH21_Chat_Group_And_User_Activity$$ViewBinder<T extends MH21_Chat_Group_And_User_Activity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.txtEmpty, "field 'txtEmpty'");
    target.txtEmpty = finder.castView(view, R.id.txtEmpty, "field 'txtEmpty'");
    // The layout id is relative, while the target field it fills is named relativeTop.
    view = finder.findRequiredView(source, R.id.relative, "field 'relativeTop'");
    target.relativeTop = finder.castView(view, R.id.relative, "field 'relativeTop'");
  }

  @Override public void unbind(T target) {
    target.txtEmpty = null;
    target.relativeTop = null;
  }
}
