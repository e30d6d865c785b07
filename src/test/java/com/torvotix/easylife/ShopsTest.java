/*
 * Signs in, opens the shop list from Main and reads the visible cards as "name category" strings
 * through rows, texts and search. The list test filters through the toolbar's SearchView. It then
 * seeds a second stub server with an extra shop, points the SOAP address at it and fires the
 * swipe-refresh listener by reflection so the list reloads. The details test opens cards by
 * position, compares many TextViews joined with '|', and checks the maps intent built for a shop
 * with coordinates. Card positions follow the list order, which the asserted rows show is by name.
 */
package com.torvotix.easylife;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torvotix.easylife.Activities.ShopDetailsActivity;
import com.torvotix.easylife.Activities.ShopListActivity;

import clubserver.ClubServer;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** Shop list and shop details, from Main's Shops button against the stub server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShopsTest {

    @Test
    public void shopListFiltersRefreshesAndOpensACard() throws Exception {
        final ShopListActivity shops = openShops();
        // Each entry is a card's name and category joined by a space.
        assertEquals("[City Pharmacy Pharmacy, Sharma Stores Grocery]", rows(shops).toString());

        // Each of these queries matches a different field: case-insensitive name, phone number and
        // address.
        assertEquals("[Sharma Stores Grocery]", search(shops, "SHARMA").toString());
        assertEquals("[City Pharmacy Pharmacy]", search(shops, "9000000019").toString());
        assertEquals("[City Pharmacy Pharmacy]", search(shops, "station road").toString());
        // A query that matches nothing leaves the list empty and shows the No details found toast.
        assertEquals("[]", search(shops, "bakery").toString());
        assertEquals("No details found", ShadowToast.getTextOfLatestToast());

        // The club's server now has a new shop: a server seeded with it takes over, a second later than
        // the app's last download. A swipe runs the refresh listener.
        List<String> seed = new ArrayList<>(Files.readAllLines(Paths.get("stubs/clubserver/seed.txt")));
        // The added line follows the seed file's backtick-separated shop format; its name is what
        // the refreshed list and the opened card must show.
        seed.add("shop`60`Green Bakery`9000000060`Hill Road, Pune`.jpg`0`0`Breads`-;-;-;-;-;-;-`1");
        File seedFile = File.createTempFile("seed", ".txt");
        Files.write(seedFile.toPath(), seed);
        Thread.sleep(1100);
        ClubServer server = ClubServer.start(0, seedFile.getPath());
        // This property moves the app's SOAP endpoint to the new server before the refresh runs.
        System.setProperty("easylife.soap.address", "http://127.0.0.1:" + server.getPort() + "/services/apiservice.asmx");
        final SwipeRefreshLayout refresh = shops.findViewById(R.id.srRefreshShop);
        // SwipeRefreshLayout keeps its listener in the private mListener field; reading it lets
        // the test call onRefresh as a swipe would, without faking the gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // Setting refreshing first means the wait below ends only when the app's refresh turns the
        // indicator off again.
        refresh.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() { return !refresh.isRefreshing(); }
        });
        server.stop();
        assertEquals("[City Pharmacy Pharmacy, Green Bakery Grocery, Sharma Stores Grocery]", rows(shops).toString());
        TestSupport.screenshot(shops, "shop_list");

        // After the refresh, Green Bakery sits at card 1, between the other two.
        assertEquals("Green Bakery", ((TextView) open(shops, 1).findViewById(R.id.tvShopName)).getText().toString());
    }

    @Test
    public void shopDetailsShowTheStoredShopAndItsMapLink() throws Exception {
        ShopListActivity shops = openShops();
        // Before any new shop is added, card 1 is Sharma Stores.
        ShopDetailsActivity details = open(shops, 1);
        TestSupport.screenshot(details, "shop_details");
        // texts joins the views' text with '|' in id order; each point-rate line ends in a
        // newline, hence "\n|" before the hours.
        assertEquals("Sharma Stores|Grocery|9000000018|Main Road, Pune|Raj Sharma|9000000018|raj@shop.example|Main Road, Pune"
                + "|2.0 point per 100Rs of Purchase for Grocery item.\n1.0 point per 100Rs of Purchase for Dairy item.\n"
                + "|9:00-21:00|9:00-21:00|Closed|Groceries and daily needs", texts(details.getWindow().getDecorView(), R.id.tvShopName, R.id.tvShopCategory,
                R.id.tvShopPhoneNo, R.id.tvShopAddress, R.id.tvOwnerName, R.id.tvOwnerPhoneNo, R.id.tvOwnerEmail,
                R.id.tvOwnerAddress, R.id.tvPointRates, R.id.tvSunday, R.id.tvFriday, R.id.tvSaturday, R.id.tvDescription));
        details.findViewById(R.id.tvFindUs).performClick();
        Intent map = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        // The URI holds the shop's latitude and longitude with its name in parentheses, and the
        // intent is bound to the maps app's package.
        assertEquals("http://maps.google.com/maps?q=loc:18.5204,73.8567 (Sharma Stores)", map.getDataString());
        assertEquals("com.google.android.apps.maps", map.getComponent().getPackageName());

        // City Pharmacy has no coordinates: no find-us link; closed on Sunday.
        details = open(shops, 0);
        // Card 0 is City Pharmacy; Sunday shows Closed while Monday shows hours.
        assertEquals("City Pharmacy|Meena Iyer|Closed|8:00-22:00", texts(details.getWindow().getDecorView(), R.id.tvShopName, R.id.tvOwnerName, R.id.tvSunday, R.id.tvMonday));
        // GONE removes the link from the layout entirely rather than leaving it empty.
        assertEquals(View.GONE, details.findViewById(R.id.tvFindUs).getVisibility());
    }

    private static ShopListActivity openShops() throws Exception {
        MainActivity main = TestSupport.signIn(TestSupport.startServer(), "9000000001");
        main.findViewById(R.id.btnShops).performClick();
        return TestSupport.next(main, ShopListActivity.class);
    }

    /** Name and category of each listed card. */
    private static List<String> rows(ShopListActivity shops) {
        // Idling first lets filter and adapter updates reach the RecyclerView before its children
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = shops.findViewById(R.id.rvShop);
        List<String> rows = new ArrayList<>();
        // getChildCount counts laid-out children only, so rows reflects what is on screen, not the
        // adapter's full data.
        for (int i = 0; i < list.getChildCount(); i++)
            rows.add(texts(list.getChildAt(i), R.id.tvShop, R.id.tvCategory).replace('|', ' '));
        return rows;
    }

    /** Types the query into the action bar's search view. */
    private static List<String> search(ShopListActivity shops, String query) {
        // The search view lives in the action bar's menu, reached through the toolbar with id
        // action_bar.
        Toolbar bar = shops.findViewById(R.id.action_bar);
        ((SearchView) bar.getMenu().findItem(R.id.action_search).getActionView()).setQuery(query, false);
        // setQuery with submit false filters as typing does, and rows then reads the filtered
        // list.
        return rows(shops);
    }

    private static ShopDetailsActivity open(ShopListActivity shops, int card) throws Exception {
        ((RecyclerView) shops.findViewById(R.id.rvShop)).getChildAt(card).findViewById(R.id.cvShop).performClick();
        // Clicking the card view starts the details activity, which next returns.
        return TestSupport.next(shops, ShopDetailsActivity.class);
    }

    private static String texts(View root, int... ids) {
        StringBuilder s = new StringBuilder();
        // The separator goes before every value but the first, so two ids give "a|b", which rows
        // turns into "a b".
        for (int id : ids) s.append(s.length() > 0 ? "|" : "").append(((TextView) root.findViewById(id)).getText());
        return s.toString();
    }
}
