/*
 * Looks up the five views of the add-contact screen by resource id and stores each one, cast to
 * its widget type, in the matching field of the target. The description string such as "field
 * 'txtEmail'" names the field in the error ButterKnife raises when a required view is absent.
 * Unbind sets the same five fields back to null.
 */
package calrivo.hungkimminhcorp.chat_function.chat;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.ButterKnife;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import calrivo.hungkimminhcorp.R;

public class MH26_Add_Contact$$ViewBinder<T extends MH26_Add_Contact> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.editText1, "field 'txtEmail'");
    target.txtEmail = finder.<EditText>castView(view, R.id.editText1, "field 'txtEmail'");
    view = finder.findRequiredView(source, R.id.button1, "field 'btnAdd'");
    target.btnAdd = finder.<Button>castView(view, R.id.button1, "field 'btnAdd'");
    view = finder.findRequiredView(source, R.id.imgBack, "field 'imgBack'");
    target.imgBack = finder.<ImageView>castView(view, R.id.imgBack, "field 'imgBack'");
    view = finder.findRequiredView(source, R.id.loading_progress, "field 'loading_progress'");
    target.loading_progress = finder.<SmoothProgressBar>castView(view, R.id.loading_progress, "field 'loading_progress'");
    view = finder.findRequiredView(source, R.id.frameLayoutTop, "field 'frameLayoutTop'");
    target.frameLayoutTop = finder.<FrameLayout>castView(view, R.id.frameLayoutTop, "field 'frameLayoutTop'");
  }

  /**
   * Clearing every bound field lets the activity drop its view references once it is unbound.
   */
  @Override public void unbind(T target) {
    target.txtEmail = null;
    target.btnAdd = null;
    target.imgBack = null;
    target.loading_progress = null;
    target.frameLayoutTop = null;
  }
}
