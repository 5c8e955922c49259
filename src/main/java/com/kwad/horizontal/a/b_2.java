/*
 * Fragment showing a refreshable vertical list of AdTemplate items for a KsScene. The static
 * factory puts the scene into the arguments, and onCreate turns it into the SceneImpl e. That
 * SceneImpl goes both to the loader from g and to the b object built in d. d also creates and
 * starts helper f, which onPause and onDestroyView call into later. h builds the adapter with the
 * b object that d stored.
 */
package com.kwad.horizontal.a;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.kwad.horizontal.a.b.b;
import com.kwad.sdk.R;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.contentalliance.refreshview.RefreshLayout;
import com.kwad.sdk.core.i.a;
import com.kwad.sdk.core.response.model.AdResultData;
import com.kwad.sdk.core.response.model.AdTemplate;
import com.kwad.sdk.core.scene.URLPackage;
import com.kwad.sdk.internal.api.SceneImpl;
import com.kwad.sdk.lib.a.c;
import com.kwad.sdk.mvp.Presenter;

import java.io.Serializable;

public class b_2 extends c {

    private a f;

    private b a;

    private SceneImpl e;

    /**
     * Create the fragment through this method: without the "KEY_KS_SCENE" argument, j fails and
     * onCreate finishes the host activity.
     */
    public static b_2 a(KsScene KSScene) {
        b_2 feedFragment = new b_2();
        Bundle bundle = new Bundle();
        bundle.putSerializable("KEY_KS_SCENE", KSScene);
        feedFragment.setArguments(bundle);
        return feedFragment;
    }

    /**
     * Returns false when there are no arguments or the stored value is not a KsScene. On success
     * it sets e, whose URL package is keyed by this fragment's hashCode.
     */
    private boolean j() {
        Bundle bundle = getArguments();
        if (bundle == null) {
            return false;
        }
        Serializable serializable = bundle.getSerializable("KEY_KS_SCENE");
        if (!(serializable instanceof KsScene)) {
            return false;
        }
        KsScene ksScene = (KsScene) serializable;
        e = new SceneImpl(ksScene);
        e.setUrlPackage(new URLPackage(String.valueOf(hashCode()), 21));
        return true;
    }

    @Override
    protected int a() {
        return R.layout.ksad_horizontal_feed_home_layout;
    }

    @Override
    public RecyclerView.LayoutManager a(Object obj) {
        // The argument is cast to AdResultData, so any other type throws ClassCastException; b
        // ignores the data anyway.
        AdResultData adResultData = (AdResultData) obj;
        return b(adResultData);
    }

    @Override
    protected void a(Presenter presenter) {
        presenter.a(new com.kwad.horizontal.a.c.b());
        presenter.a(new com.kwad.horizontal.a.c.a());
    }

    public RecyclerView.LayoutManager b(AdResultData adResultData) {
        return new LinearLayoutManager(getContext());
    }

    @Override
    public RecyclerView.ItemDecoration b(Object obj) {
        AdResultData adResultData = (AdResultData) obj;
        return a(adResultData);
    }

    public RecyclerView.ItemDecoration a(AdResultData adResultData) {
        // Vertical divider that uses the feed divider drawable.
        com.kwad.horizontal.widget.a divider = new com.kwad.horizontal.widget.a(LinearLayoutManager.VERTICAL, true, false);
        Drawable drawable = getContext().getResources().getDrawable(R.drawable.ksad_horizontal_detail_video_feed_divider_bg);
        divider.a(drawable);
        return divider;
    }

    @Override
    protected int f() {
        return 6;
    }

    @Override
    protected boolean e() {
        return true;
    }

    @Override
    protected int b() {
        return R.id.ksad_recycler_view;
    }


    @Override
    protected com.kwad.sdk.lib.b.c<AdResultData, AdTemplate> g() {
        // e stays null until j succeeds during onCreate.
        return new c_2(e);
    }

    @Override
    protected RefreshLayout c() {
        return (RefreshLayout) b.findViewById(R.id.ksad_horizontal_feed_refresh_layout);
    }

    @Override
    protected com.kwad.sdk.lib.widget.recycler.c<AdTemplate, ?> h() {
        // Field a is null until d has run, so the adapter gets the b object only if d was called
        // first.
        return new a_2(this, c, a);
    }

    @Override
    protected com.kwad.sdk.lib.a.a.b<AdResultData, AdTemplate> d() {
        a = new b();
        a.a = e;
        // f is started with a() before it is stored in a.b.
        f = new a(this, b, 70);
        f.a();
        a.b = f;
        return a;
    }

    @Override
    public void onCreate(Bundle bundle) {
        // When the scene is missing, the activity is finished and super.onCreate is skipped. With
        // no activity attached, creation goes on with e still null.
        if (!j()) {
            Activity activity = getActivity();
            if (activity != null) {
                activity.finish();
                return;
            }
        }
        super.onCreate(bundle);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // f is null if d never ran, hence the checks here and in onPause.
        if (f != null) {
            f.f();
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        if (f != null) {
            f.d();
        }
    }
}
