/*
 * Binds the layout's two image views to the activity's img and close fields. unbind clears both
 * fields again.
 */
package calrivo.hungkimminhcorp.epapersmartAds;

import android.view.View;

import butterknife.ButterKnife;

import calrivo.hungkimminhcorp.R;

public class EpapersmartAdsActivity$$ViewBinder<T extends calrivo.hungkimminhcorp.epapersmartAds.EpapersmartAdsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is absent from the layout and quotes the field description
    // in the error message.
    view = finder.findRequiredView(source, R.id.imageView1, "field 'img'");
    target.img = finder.castView(view, R.id.imageView1, "field 'img'");
    view = finder.findRequiredView(source, R.id.imageView2, "field 'close'");
    target.close = finder.castView(view, R.id.imageView2, "field 'close'");
  }

  @Override public void unbind(T target) {
    target.img = null;
    target.close = null;
  }
}
