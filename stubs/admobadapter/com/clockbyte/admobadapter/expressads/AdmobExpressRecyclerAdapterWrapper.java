// Stand-in for the AdmobAdapter library (com.clockbyte.admobadapter), which the package registries
// here do not serve. A small working replacement: it places ad rows among the rows of an inner
// RecyclerView adapter. The ad views come from the mobile-ads stand-in, so they stay empty.
package com.clockbyte.admobadapter.expressads;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;

/**
 * Shows the inner adapter's rows with ad rows among them: ad k (from 0) comes after
 * firstAdIndex + k * noOfDataBetweenAds data rows, when that many exist, and at most limitOfAds
 * ads are shown. Ad k so stands at position firstAdIndex + k * (noOfDataBetweenAds + 1).
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public abstract class AdmobExpressRecyclerAdapterWrapper extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /** View type of ad rows, apart from the inner adapter's types. */
    private static final int VIEW_TYPE_AD = Integer.MAX_VALUE - 1000;

    private final Context context;
    private RecyclerView.Adapter inner;
    private int firstAdIndex, noOfDataBetweenAds = 10, limitOfAds = 3;

    // adUnitId and adSize are ignored, unlike the library, which uses them to request its ads;
    // context is kept only to build empty NativeExpressAdView instances.
    public AdmobExpressRecyclerAdapterWrapper(Context context, String adUnitId, AdSize adSize) {
        this.context = context;
    }

    protected abstract ViewGroup getAdViewWrapper(ViewGroup parent);

    protected abstract void addAdViewToWrapper(ViewGroup wrapper, NativeExpressAdView adView);

    protected abstract void recycleAdViewWrapper(ViewGroup wrapper, NativeExpressAdView adView);

    /** Wraps the adapter and passes each change that it announces on to the RecyclerView. */
    public void setAdapter(RecyclerView.Adapter adapter) {
        inner = adapter;
        inner.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                // rows after the insert move, and ads may come with them
                notifyDataSetChanged();
            }
        });
    }

    public void setFirstAdIndex(int firstAdIndex) {
        this.firstAdIndex = firstAdIndex;
    }

    public void setNoOfDataBetweenAds(int noOfDataBetweenAds) {
        this.noOfDataBetweenAds = noOfDataBetweenAds;
    }

    public void setLimitOfAds(int limitOfAds) {
        this.limitOfAds = limitOfAds;
    }

    private int adCount() {
        int rows = inner.getItemCount();
        if (rows == 0 || rows < firstAdIndex) {
            return 0;
        }
        return Math.min(limitOfAds, (rows - firstAdIndex) / noOfDataBetweenAds + 1);
    }

    /** The number of ads before the position of a data row. */
    private int adsBefore(int position) {
        int offset = position - firstAdIndex;
        return offset < 0 ? 0 : Math.min(adCount(), offset / (noOfDataBetweenAds + 1) + 1);
    }

    private boolean isAd(int position) {
        int offset = position - firstAdIndex;
        return offset >= 0 && offset % (noOfDataBetweenAds + 1) == 0 && offset / (noOfDataBetweenAds + 1) < adCount();
    }

    private int dataPosition(int position) {
        return position - adsBefore(position);
    }

    @Override
    public int getItemCount() {
        return inner.getItemCount() + adCount();
    }

    @Override
    public int getItemViewType(int position) {
        return isAd(position) ? VIEW_TYPE_AD : inner.getItemViewType(dataPosition(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType != VIEW_TYPE_AD) {
            return inner.onCreateViewHolder(parent, viewType);
        }
        return new AdViewHolder(getAdViewWrapper(parent));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof AdViewHolder) {
            AdViewHolder ad = (AdViewHolder) holder;
            if (ad.adView == null) {
                ad.adView = new NativeExpressAdView(context);
                addAdViewToWrapper(ad.wrapper, ad.adView);
                ad.adView.loadAd(new AdRequest.Builder().build());
            }
        } else {
            inner.onBindViewHolder(holder, dataPosition(position));
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        if (!(holder instanceof AdViewHolder)) {
            inner.onViewRecycled(holder);
            return;
        }
        AdViewHolder ad = (AdViewHolder) holder;
        if (ad.adView != null) {
            recycleAdViewWrapper(ad.wrapper, ad.adView);
            ad.adView = null;
        }
    }

    private static final class AdViewHolder extends RecyclerView.ViewHolder {
        final ViewGroup wrapper;
        NativeExpressAdView adView;

        AdViewHolder(ViewGroup wrapper) {
            super(wrapper);
            this.wrapper = wrapper;
        }
    }
}
