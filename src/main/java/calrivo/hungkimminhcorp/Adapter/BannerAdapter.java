/*
 * Shows one full-size page per banner in a ViewPager, with each banner's image loaded by Glide. A
 * tap on a page starts a view activity for that banner's link. Pages are built on demand in
 * instantiateItem and removed again in destroyItem.
 */
package calrivo.hungkimminhcorp.Adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

import calrivo.hungkimminhcorp.Model.AppBannerModel;

/**
 * Pages of the banner header of the book grid: one image per banner (BannerUrl). A tap opens the
 * banner's Link, when it has one.
 */
public class BannerAdapter extends PagerAdapter {
    /**
     * Builds the image views, drives Glide and starts the link activity.
     */
    private final Context context;
    /**
     * The pager reads this list by position and asks getCount for its size, so a change to it must
     * be followed by notifyDataSetChanged.
     */
    private final ArrayList<AppBannerModel> arrBanner;

    public BannerAdapter(Context context, ArrayList<AppBannerModel> arrBanner) {
        this.context = context;
        this.arrBanner = arrBanner;
    }

    @Override
    public int getCount() {
        return arrBanner.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key, so comparing identity is
        // enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Final so the click listener below can read the same banner later.
        final AppBannerModel banner = arrBanner.get(position);
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setContentDescription(banner.getBannerName());
        // DiskCacheStrategy.ALL keeps both the downloaded source and the cropped result on disk,
        // so paging back to a banner does not fetch it again.
        Glide.with(context).load(banner.getBannerUrl()).diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().into(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TextUtils.isEmpty is also true for null, so a banner without a link does nothing
                // when tapped.
                if (!TextUtils.isEmpty(banner.getLink())) {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(banner.getLink())));
                }
            }
        });
        // The pager contract needs the view in the container before it is returned; destroyItem
        // later removes this same view.
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the ImageView that instantiateItem returned for this position.
        container.removeView((View) object);
    }
}
