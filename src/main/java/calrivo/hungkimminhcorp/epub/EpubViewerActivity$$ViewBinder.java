/*
 * Connects EpubViewerActivity's three toolbar view fields to views in its layout through
 * ButterKnife: bind looks up each id in the source, casts the view and stores it in the target,
 * and unbind sets the same fields back to null.
 */
package calrivo.hungkimminhcorp.epub;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import calrivo.hungkimminhcorp.R;

public class EpubViewerActivity$$ViewBinder<T extends EpubViewerActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with an error naming the quoted field when the id is absent, so a
        // layout lacking any of these ids stops binding here.
        view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
        target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
        view = finder.findRequiredView(source, R.id.toolbar_title, "field 'txtTitle'");
        target.txtTitle = finder.castView(view, R.id.toolbar_title, "field 'txtTitle'");
        view = finder.findRequiredView(source, R.id.toolbar_page, "field 'toolbar_page'");
        target.toolbar_page = finder.castView(view, R.id.toolbar_page, "field 'toolbar_page'");
    }

    @Override
    public void unbind(T target) {
        target.toolbar = null;
        target.txtTitle = null;
        target.toolbar_page = null;
    }
}
