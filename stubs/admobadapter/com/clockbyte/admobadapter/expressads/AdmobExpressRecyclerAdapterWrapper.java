// Stand-in for the AdmobAdapter library (com.clockbyte.admobadapter), which the package registries
// here do not serve. A small working replacement: it places ad rows among the rows of an inner
// RecyclerView adapter. The ad views come from the mobile-ads stand-in, so they stay empty.
package com.clockbyte.admobadapter.expressads;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;

/**
 * Wraps an inner adapter and inserts ad rows between its data rows.
 *
 * <p>Placement, with n data rows: ad k (0-based) goes right after the first
 * {@code firstAdIndex + k * noOfDataBetweenAds} data rows. It is shown only when n > 0, that many
 * data rows exist, and k < limitOfAds. So ad k sits at wrapper position
 * {@code firstAdIndex + k * (noOfDataBetweenAds + 1)}, and getItemCount() is n plus the number of
 * ads shown. Example: firstAdIndex 3, between 10, n 25 gives ads at wrapper positions 3, 14 and
 * 25 (the last one after data row 22, i.e. after 23 rows), 28 rows in all.
 *
 * <p>Any change reported by the inner adapter is forwarded as notifyDataSetChanged(), because
 * positions shift once ads are placed between the rows.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class AdmobExpressRecyclerAdapterWrapper extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** View type of ad rows; chosen so that it does not clash with an inner adapter's types. */
    public static final int VIEW_TYPE_AD = Integer.MAX_VALUE - 1000;

    private final Context context;
    private final String adUnitId;
    private final AdSize adSize;

    private RecyclerView.Adapter inner;
    private int firstAdIndex = 0;
    private int noOfDataBetweenAds = 10;
    private int limitOfAds = 3;

    private final RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            notifyDataSetChanged();
        }
    };

    public AdmobExpressRecyclerAdapterWrapper(Context context, String adUnitId, AdSize adSize) {
        this.context = context;
        this.adUnitId = adUnitId;
        this.adSize = adSize;
    }

    /** Sets the inner adapter and follows its changes (the previous one is let go). */
    public void setAdapter(RecyclerView.Adapter adapter) {
        if (inner != null) {
            inner.unregisterAdapterDataObserver(observer);
        }
        inner = adapter;
        if (inner != null) {
            inner.registerAdapterDataObserver(observer);
        }
        notifyDataSetChanged();
    }

    public RecyclerView.Adapter getAdapter() {
        return inner;
    }

    /** Number of data rows before the first ad; negative values count as 0. */
    public void setFirstAdIndex(int firstAdIndex) {
        this.firstAdIndex = Math.max(0, firstAdIndex);
        notifyDataSetChanged();
    }

    /** Number of data rows between two ads; values below 1 count as 1. */
    public void setNoOfDataBetweenAds(int noOfDataBetweenAds) {
        this.noOfDataBetweenAds = Math.max(1, noOfDataBetweenAds);
        notifyDataSetChanged();
    }

    /** Most ads ever shown; negative values count as 0. */
    public void setLimitOfAds(int limitOfAds) {
        this.limitOfAds = Math.max(0, limitOfAds);
        notifyDataSetChanged();
    }

    // ---- Hooks the screens override ----

    /** Creates the view that holds one ad. */
    protected ViewGroup getAdViewWrapper(ViewGroup parent) {
        FrameLayout wrapper = new FrameLayout(parent.getContext());
        wrapper.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return wrapper;
    }

    /** Puts an ad view into a wrapper made by getAdViewWrapper. */
    protected void addAdViewToWrapper(ViewGroup wrapper, NativeExpressAdView adView) {
        wrapper.addView(adView);
    }

    /** Takes the ad view out of a wrapper before the wrapper is reused. */
    protected void recycleAdViewWrapper(ViewGroup wrapper, NativeExpressAdView adView) {
        wrapper.removeView(adView);
    }

    // ---- Position mapping ----

    private int dataCount() {
        return inner == null ? 0 : inner.getItemCount();
    }

    /** Number of ad rows shown for the current number of data rows. */
    public int getAdCount() {
        int n = dataCount();
        if (n <= 0 || n < firstAdIndex) {
            return 0;
        }
        int fit = (n - firstAdIndex) / noOfDataBetweenAds + 1;
        return Math.min(limitOfAds, fit);
    }

    /** Wrapper position of ad k (0-based), whether or not it is shown. */
    private int adPosition(int k) {
        return firstAdIndex + k * (noOfDataBetweenAds + 1);
    }

    /** True when the row at this wrapper position is an ad. */
    public boolean isAd(int position) {
        if (position < firstAdIndex) {
            return false;
        }
        int offset = position - firstAdIndex;
        int step = noOfDataBetweenAds + 1;
        return offset % step == 0 && offset / step < getAdCount();
    }

    /** Number of ad rows placed before this wrapper position. */
    private int adsBefore(int position) {
        int ads = getAdCount();
        int count = 0;
        while (count < ads && adPosition(count) < position) {
            count++;
        }
        return count;
    }

    /** Position in the inner adapter of the data row at this wrapper position. */
    public int getDataPosition(int position) {
        return position - adsBefore(position);
    }

    // ---- RecyclerView.Adapter ----

    @Override
    public int getItemCount() {
        return dataCount() + getAdCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (isAd(position)) {
            return VIEW_TYPE_AD;
        }
        return inner.getItemViewType(getDataPosition(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_AD) {
            AdViewHolder holder = new AdViewHolder(getAdViewWrapper(parent));
            attachAdView(holder);
            return holder;
        }
        return inner.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof AdViewHolder) {
            AdViewHolder adHolder = (AdViewHolder) holder;
            if (adHolder.adView == null) {
                attachAdView(adHolder);
            }
            return;
        }
        inner.onBindViewHolder(holder, getDataPosition(position));
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        if (holder instanceof AdViewHolder) {
            AdViewHolder adHolder = (AdViewHolder) holder;
            if (adHolder.adView != null) {
                recycleAdViewWrapper(adHolder.wrapper, adHolder.adView);
                adHolder.adView = null;
            }
            return;
        }
        if (inner != null) {
            inner.onViewRecycled(holder);
        }
    }

    /** Makes a fresh ad view, puts it in the holder's wrapper and asks it to load. */
    private void attachAdView(AdViewHolder holder) {
        NativeExpressAdView adView = new NativeExpressAdView(context);
        adView.setAdSize(adSize);
        adView.setAdUnitId(adUnitId);
        addAdViewToWrapper(holder.wrapper, adView);
        adView.loadAd(new AdRequest.Builder().build());
        holder.adView = adView;
    }

    /** Holder of an ad row: the wrapper and the ad view currently in it. */
    static final class AdViewHolder extends RecyclerView.ViewHolder {
        final ViewGroup wrapper;
        NativeExpressAdView adView;

        AdViewHolder(ViewGroup wrapper) {
            super(wrapper);
            this.wrapper = wrapper;
        }
    }
}
