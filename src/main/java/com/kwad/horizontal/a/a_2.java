/*
 * RecyclerView adapter for a list of AdTemplate items that picks a view type per item, then builds
 * the matching view, presenter chain and holder. Items for which c.c holds are delegated to helper
 * d, with view types offset by 100. All other items share one video layout and six presenters.
 * Missing or null entries become a bare View.
 */
package com.kwad.horizontal.a;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.kwad.horizontal.a.a.a.a;
import com.kwad.horizontal.a.a.b.e;
import com.kwad.horizontal.a.a.b.f;
import com.kwad.horizontal.a.a.b.g;
import com.kwad.horizontal.a.b.b;
import com.kwad.sdk.R;
import com.kwad.sdk.api.core.fragment.KsFragment;
import com.kwad.sdk.core.response.model.AdTemplate;
import com.kwad.sdk.lib.widget.recycler.c;
import com.kwad.sdk.mvp.Presenter;
import com.kwad.sdk.utils.az;

public class a_2 extends c {

    /**
     * Handed to every bound holder as holder.a.
     */
    private b c_4;

    /**
     * Height for the video area: az.c(context) times 9/16 in integer math, e.g. 1080 gives 607. If
     * it is 0 or less, the layout keeps its own height.
     */
    private int e;

    private final com.kwad.sdk.feed.a_2 d;

    public a_2(KsFragment fragment, RecyclerView recyclerView, b l) {
        super(fragment, recyclerView);
        this.c_4 = l;
        e = az.c(recyclerView.getContext()) * 9 / 16;
        d = new com.kwad.sdk.feed.a_2(0);
    }

    @Override
    protected View a(ViewGroup parent, int viewType) {
        // Delegated types are passed back to d without the offset, e.g. 103 becomes 3. A null view
        // from d falls through to the branches below.
        if (b(viewType)) {
            View view = d.a(parent, viewType - 100);
            if (view != null) {
                return view;
            }
        }
        // Any type other than 1 that reaches this point, including 0 and failed delegated types,
        // gets an empty View.
        if (viewType != 1) {
            return new View(parent.getContext());
        }
        View view = az.a(parent, R.layout.ksad_horizontal_feed_item_video, false);

        // video area takes a 16:9 height of the list width
        if (e > 0) {
            View videoItem = view.findViewById(R.id.ksad_horizontal_feed_item_video_video);
            ViewGroup.LayoutParams layoutParams = videoItem.getLayoutParams();
            layoutParams.height = e;
            // -1 is MATCH_PARENT, so the video spans the whole item width.
            layoutParams.width = -1;
            videoItem.setLayoutParams(layoutParams);
        }
        return view;
    }

    /**
     * Each holder's c points back to this adapter; b() returns these holders.
     */
    protected a a() {
        a holder = new a();
        holder.c = this;
        return holder;
    }

    @Override
    protected Presenter a(int viewType) {
        Presenter presenter = new Presenter();
        // Delegated types are configured through d, and type 1 gets its six presenters in this
        // order. Any other type gets an empty Presenter.
        if (b(viewType)) {
            d.a(viewType - 100, presenter, new com.kwad.horizontal.a.a.b.a());
        } else if (viewType == 1) {
            presenter.a(new g());
            presenter.a(new com.kwad.horizontal.a.a.b.b());
            presenter.a(new com.kwad.horizontal.a.a.b.d());
            presenter.a(new e());
            presenter.a(new f());
            presenter.a(new com.kwad.horizontal.a.a.b.c());
        }
        return presenter;

    }

    protected void a(a holder, int position) {
        super.a(holder, position);
        AdTemplate adTemplate = a_4.get(position);
        if (com.kwad.sdk.core.response.b.c.c(adTemplate)
                && com.kwad.sdk.core.response.b.a.z(com.kwad.sdk.core.response.b.c.j(adTemplate))
        ) {
            // Reset to null in the else branch, because a recycled holder may still carry the
            // object from an earlier item.
            holder.b = new com.kwad.sdk.core.download.b.b(adTemplate);
        } else {
            holder.b = null;
        }
        holder.a = c_4;
    }

    @Override
    protected void a(com.kwad.sdk.lib.widget.recycler.b.a.a_2 holder, final int position) {
        a((a) holder, position);

    }

    @Override
    protected boolean a(boolean hasMore, boolean pending) {
        // More items may load only when more exist and no load is pending.
        return hasMore && !pending;
    }

    @Override
    protected com.kwad.sdk.lib.widget.recycler.b.a.a_2 b() {
        return a();
    }

    /**
     * True for 101 to 200, the range reserved for types that come from d; 100 itself is excluded.
     */
    public boolean b(int pos) {
        return pos <= 200 && pos > 100;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions past the list, and null entries, map to type 0, the empty-View type.
        if (a_4 == null || position >= a_4.size()) {
            return 0;
        }
        AdTemplate adTemplate = a_4.get(position);
        if (adTemplate == null) {
            return 0;
        }

        if (com.kwad.sdk.core.response.b.c.c(adTemplate)) {
            // e.g. d.a returning 5 gives type 105. Results outside 1 to 100 fall outside what b
            // accepts.
            return d.a(adTemplate) + 100;
        }
        return 1;
    }
}
