package calrivo.hungkimminhcorp.Adapter;

/**
 * Called by a list adapter when the user has scrolled near the end of the loaded items.
 */
public interface OnLoadMoreListener {
    void onLoadMore();
}
