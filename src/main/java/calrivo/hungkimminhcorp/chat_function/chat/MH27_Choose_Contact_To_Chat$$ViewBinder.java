/*
 * Binds the seven layout views of MH27_Choose_Contact_To_Chat into its package-visible fields and
 * clears them again. bind looks each id up with findRequiredView, then castView converts it to the
 * field's declared type. unbind nulls the same seven fields, so views are not held after teardown.
 */
package calrivo.hungkimminhcorp.chat_function.chat;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.ns.developer.tagview.widget.TagCloudLinkView;

import calrivo.hungkimminhcorp.R;
import calrivo.hungkimminhcorp.chat_function.font.RobotoEditText;
import calrivo.hungkimminhcorp.chat_function.font.RobotoTextView;

public class MH27_Choose_Contact_To_Chat$$ViewBinder<T extends MH27_Choose_Contact_To_Chat> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The string passed with each lookup names the target field and is used in the finder's
        // error text. listView1 goes to lv and editText1 goes to txtSearch, so the field names do
        // not follow the ids.
        view = finder.findRequiredView(source, R.id.txtOK, "field 'txtOK'");
        target.txtOK = finder.castView(view, R.id.txtOK, "field 'txtOK'");
        view = finder.findRequiredView(source, R.id.imgBack, "field 'imgBack'");
        target.imgBack = finder.castView(view, R.id.imgBack, "field 'imgBack'");
        view = finder.findRequiredView(source, R.id.txtTitle, "field 'txtTitle'");
        target.txtTitle = finder.castView(view, R.id.txtTitle, "field 'txtTitle'");
        view = finder.findRequiredView(source, R.id.tagView, "field 'tagView'");
        target.tagView = finder.castView(view, R.id.tagView, "field 'tagView'");
        view = finder.findRequiredView(source, R.id.listView1, "field 'lv'");
        target.lv = finder.castView(view, R.id.listView1, "field 'lv'");
        view = finder.findRequiredView(source, R.id.editText1, "field 'txtSearch'");
        target.txtSearch = finder.castView(view, R.id.editText1, "field 'txtSearch'");
        view = finder.findRequiredView(source, R.id.linearTop, "field 'linearTop'");
        target.linearTop = finder.castView(view, R.id.linearTop, "field 'linearTop'");
    }

    /**
     * Resets exactly the fields that bind set; the two lists must change together when a view is
     * added.
     */
    @Override public void unbind(T target) {
        target.txtOK = null;
        target.imgBack = null;
        target.txtTitle = null;
        target.tagView = null;
        target.lv = null;
        target.txtSearch = null;
        target.linearTop = null;
    }
}
