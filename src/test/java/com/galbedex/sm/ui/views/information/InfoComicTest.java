/*
 * Loads comic entries through the app's network layer and shows them with RelaxComicAdapter in the
 * host activity's list. It then checks one card's praise and read counts against the server.
 * Praising updates the label at once and disables it, and tapping the card raises the read count
 * and opens the detail with the comic's pages. onServer re-reads one comic's current values, so
 * each change is compared with the count taken before.
 */
package com.galbedex.sm.ui.views.information;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galbedex.baseproject.dao.entity.ReturnJson;
import com.galbedex.baseproject.dao.entity.SmCartoon;
import com.galbedex.baseproject.net.ManagerRegistry;
import com.galbedex.baseproject.net.retrofit.callback.ResultListUICallback;
import com.galbedex.baseproject.util.GsonSingleton;
import com.galbedex.sm.R;
import com.galbedex.sm.StandIn;
import com.galbedex.sm.ui.adapter.RelaxComicAdapter;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static com.galbedex.sm.ui.views.information.InfoSteps.ask;
import static com.galbedex.sm.ui.views.information.InfoSteps.byText;
import static com.galbedex.sm.ui.views.information.InfoSteps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * J-COMIC: the comic cards (nothing in the app creates their list; they are shown here as the relax
 * tab would) count praise and reads, and a card opens its pages.
 */
@RunWith(RobolectricTestRunner.class)
public class InfoComicTest {

    /**
     * Asks the server for its list with size 10 and returns the comic with this id, or null if it
     * is not in that list.
     */
    private static SmCartoon onServer(int id) {
        ReturnJson answer = GsonSingleton.getInstance().fromJson(ask("cartoon/list", "size", "10"), ReturnJson.class);
        List<SmCartoon> all = GsonSingleton.getInstance().fromJson(answer.getContent(), new TypeToken<List<SmCartoon>>() {}.getType());
        for (SmCartoon c : all) {
            if (c.getCartoonid() == id) {
                return c;
            }
        }
        return null;
    }

    @Test
    public void aCardCountsPraiseAndReadsAndOpensThePages() {
        StandIn.signIn("13955504001");
        InfoSteps.Host host = StandIn.start(InfoSteps.Host.class);
        List<SmCartoon> cartoons = new ArrayList<>();
        // onNext only collects the list; the wait below holds the test until at least one comic
        // has arrived.
        ManagerRegistry.getModeImpl().getMainRelaxCartoon(10, new ResultListUICallback<List<SmCartoon>>() {
            @Override
            public void onNext(List<SmCartoon> list) {
                cartoons.addAll(list);
            }
        });
        StandIn.waitFor(() -> !cartoons.isEmpty());
        RecyclerView list = host.findViewById(R.id.recycler_view);
        // The layout manager is set before the adapter, since a RecyclerView without one lays out
        // no rows.
        list.setLayoutManager(new LinearLayoutManager(host));
        RelaxComicAdapter adapter = new RelaxComicAdapter(host);
        list.setAdapter(adapter);
        adapter.addDataList(cartoons);
        StandIn.settle();

        SmCartoon before = onServer(1);
        View card = byText(list, "十二星座的日常");
        // Climbs from the title text to the list's direct child, the whole card, so the count
        // views are searched inside that card.
        while (card.getParent() != list) {
            card = (View) card.getParent();
        }
        TextView praise = card.findViewById(R.id.relax_comic_zan);
        assertEquals(String.valueOf(before.getPraisesum()), praise.getText().toString());
        // The read count is shown in the view with the share id.
        assertEquals(String.valueOf(before.getHotsum()), ((TextView) card.findViewById(R.id.relax_comic_share)).getText().toString());
        tap(praise);
        // Example: a server praise sum of 5 must read 6 right after the tap, before the server is
        // asked again, and the label is disabled so it cannot be praised twice.
        assertEquals(String.valueOf(before.getPraisesum() + 1), praise.getText().toString());
        assertFalse(praise.isEnabled());
        // The server copy is polled until it shows the increment, then asserted, so a wait that
        // runs out still fails.
        StandIn.waitFor(() -> onServer(1).getPraisesum() == before.getPraisesum() + 1);
        assertEquals(before.getPraisesum() + 1, onServer(1).getPraisesum());

        tap(card);
        StandIn.waitFor(() -> onServer(1).getHotsum() == before.getHotsum() + 1);
        assertEquals(before.getHotsum() + 1, onServer(1).getHotsum());
        // The activity launched by the card tap must be the comic detail titled with the comic's
        // name.
        Activity pages = StandIn.follow(host);
        assertTrue(pages instanceof ComicDetailActivity);
        assertEquals("十二星座的日常", ((TextView) pages.findViewById(R.id.tv_topbar_title)).getText().toString());
        RecyclerView shown = pages.findViewById(R.id.recycler_view);
        // The detail fills its list later, so the wait is for an adapter holding the comic's 3
        // pages.
        StandIn.waitFor(() -> shown.getAdapter() != null && shown.getAdapter().getItemCount() == 3);
        assertEquals(3, shown.getAdapter().getItemCount());
    }
}
