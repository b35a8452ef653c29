/*
 * Connects the fragment's annotated view fields to the views of an inflated layout, and clears
 * them again. bind looks up each of the ten ids in source through the finder, then casts each view
 * to the type of its field. unbind sets the same ten fields to null, so the target no longer holds
 * the views. The two methods must stay in step: every field that bind sets is cleared in unbind.
 */
package calrivo.hungkimminhcorp.chat_function.chat;

import android.view.View;

import butterknife.ButterKnife;

public class MH25_Fragment_2$$ViewBinder<T extends calrivo.hungkimminhcorp.chat_function.chat.MH25_Fragment_2> implements ButterKnife.ViewBinder<T> {
  /**
   * Each id is looked up with findRequiredView, so binding stops with an error at the first id the
   * layout lacks. The quoted field name is passed as the description used in that error. The
   * floating menu is bound before its two buttons.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, calrivo.hungkimminhcorp.R.id.listView1, "field 'lv'");
    target.lv = finder.castView(view, calrivo.hungkimminhcorp.R.id.listView1, "field 'lv'");
    view = finder.findRequiredView(source, calrivo.hungkimminhcorp.R.id.searchView, "field 'searchView'");
    target.searchView = finder.castView(view, calrivo.hungkimminhcorp.R.id.searchView, "field 'searchView'");
    view = finder.findRequiredView(source, calrivo.hungkimminhcorp.R.id.imageView1, "field 'imgBack'");
    target.imgBack = finder.castView(view, calrivo.hungkimminhcorp.R.id.imageView1, "field 'imgBack'");
    view = finder.findRequiredView(source, calrivo.hungkimminhcorp.R.id.swipe_container, "field 'swipeLayout'");
    target.swipeLayout = finder.castView(view, calrivo.hungkimminhcorp.R.id.swipe_container, "field 'swipeLayout'");
    view = finder.findRequiredView(source, calrivo.hungkimminhcorp.R.id.linearSearch, "field 'linearSearch'");
    target.linearSearch = finder.castView(view, calrivo.hungkimminhcorp.R.id.linearSearch, "field 'linearSearch'");
    view = finder.findRequiredView(source, calrivo.hungkimminhcorp.R.id.loading_progress, "field 'progress_loading'");
    target.progress_loading = finder.castView(view, calrivo.hungkimminhcorp.R.id.loading_progress, "field 'progress_loading'");
    view = finder.findRequiredView(source, calrivo.hungkimminhcorp.R.id.txtEmpty, "field 'txtEmpty'");
    target.txtEmpty = finder.castView(view, calrivo.hungkimminhcorp.R.id.txtEmpty, "field 'txtEmpty'");
    view = finder.findRequiredView(source, calrivo.hungkimminhcorp.R.id.floatingMenu, "field 'fMenu'");
    target.fMenu = finder.castView(view, calrivo.hungkimminhcorp.R.id.floatingMenu, "field 'fMenu'");
    view = finder.findRequiredView(source, calrivo.hungkimminhcorp.R.id.menu_item_1, "field 'btnAddMember'");
    target.btnAddMember = finder.castView(view, calrivo.hungkimminhcorp.R.id.menu_item_1, "field 'btnAddMember'");
    view = finder.findRequiredView(source, calrivo.hungkimminhcorp.R.id.menu_item_2, "field 'btnSearch'");
    target.btnSearch = finder.castView(view, calrivo.hungkimminhcorp.R.id.menu_item_2, "field 'btnSearch'");
  }

  /**
   * Only the target's references are cleared; the views themselves are not touched, and a later
   * bind can fill the same target again.
   */
  @Override public void unbind(T target) {
    target.lv = null;
    target.searchView = null;
    target.imgBack = null;
    target.swipeLayout = null;
    target.linearSearch = null;
    target.progress_loading = null;
    target.txtEmpty = null;
    target.fMenu = null;
    target.btnAddMember = null;
    target.btnSearch = null;
  }
}
