package com.galbedex.sm.ui.views.information;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.support.v4.app.Fragment;

import com.galbedex.baseproject.views.base.BaseActivity;
import com.galbedex.sm.StandIn;

import org.robolectric.RuntimeEnvironment;



import static org.robolectric.Shadows.shadowOf;

/** Small steps shared by the information tests: find and tap what is shown, ask the stand-in server. */
final class InfoSteps {
    private InfoSteps() {
    }

    /**
     * Stands in for the screens that would hold a list whose host nothing in the app starts (the
     * relax tabs' video information and social pages, the comic cards): a plain app screen.
     */
    public static class Host extends BaseActivity {
        @Override
        public int getLayoutId() {
            return com.galbedex.sm.R.layout.activity_base_list;
        }

        @Override
        protected void initViewsAndEvents() {
        }

        /** Shows the fragment over the whole screen, made visible as a pager would. */
        <F extends Fragment> F show(F fragment) {
            fragment.setUserVisibleHint(true);
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
            StandIn.settle();
            return fragment;
        }
    }

    /** The shown TextView whose text is exactly {@code text}, or null. */
    static View byText(View v, String text) {
        if (v == null || v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString().trim())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View r = byText(((ViewGroup) v).getChildAt(i), text);
                if (r != null) {
                    return r;
                }
            }
        }
        return null;
    }

    static View byText(Activity a, String text) {
        return byText(a.getWindow().getDecorView(), text);
    }

    /** Taps the text: the nearest view with a click listener, from the text up, takes the tap. */
    static void tap(View v) {
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
        StandIn.settle();
    }

    static void tap(Activity a, String text) {
        View v = byText(a, text);
        if (v == null) {
            throw new AssertionError("not shown: " + text + " in " + StandIn.texts(a));
        }
        tap(v);
    }

    static boolean shows(Activity a, String text) {
        return StandIn.texts(a).contains(text);
    }

    static InformationDetailActivity openArticle(int id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InformationDetailActivity.class).putExtra("smAskQuestionId", id);
        InformationDetailActivity detail = StandIn.start(InformationDetailActivity.class, intent);
        StandIn.waitFor(() -> byText(detail, "转发") != null && detail.findViewById(com.galbedex.sm.R.id.cb_favorite).isShown());
        return detail;
    }

    /** Hands the result of the screen {@code child} back to {@code parent}, which started it for a result. */
    static void returnResult(Activity parent, Activity child) {
        Intent started;
        do { // permission requests the parent made are passed over
            started = shadowOf(parent).getNextStartedActivityForResult().intent;
        } while (started.getComponent() == null || !started.getComponent().getClassName().equals(child.getClass().getName()));
        shadowOf(parent).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        StandIn.settle();
    }

    /** Posts a form to the stand-in server under /sm/ and returns the raw answer. */
    static String ask(String path, String... keyValues) {
        return StandIn.call(path, keyValues);
    }
}
