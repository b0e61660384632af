/*
 * Drives the AR layer's keyword search panel and result list under Robolectric as a user would:
 * clicks, typed text, Enter and Back key events, and stepwise finger drags. It then checks titles,
 * shown views and toasts. Each test gives Phone its places as places-file lines, starts it with a
 * fix, and waits 1500 ms so the first nearby search has answered. Every later search is followed
 * by the same wait before its results are read. The helpers at the end open the panels by their
 * top-bar buttons and read the visible texts out of lists and grids, skipping the list's pull
 * header and footer.
 */
package com.dalrira.ar.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.ar.followme.R;
import com.dalrira.ar.Phone;
import com.dalrira.ar.lib.ArLayerView;
import com.dalrira.ar.lib.mgr.downloader.AMapDownloadMgrImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Jobs 4-5 (keyword search panel, result list) and the paging, history and error-code rules. */
@RunWith(RobolectricTestRunner.class)
public class SearchAndListTest {

    /**
     * Five places, each a places-file line of ten fields: three 住宿 hotels and one park in 北京市, and
     * 上海公园 in 上海市, which the 公园 searches from the default fix leave out.
     */
    private static final String[] PLACES = {
        "H1|金台大酒店|住宿|39.9150|116.3978|南池子|010-1|北京市||",
        "H2|东华门酒店|住宿|39.9085|116.4080|东华门||北京市||",
        "H3|前门客栈酒店|住宿|39.8985|116.3968|前门||北京市||",
        "P1|景园公园|风景|39.9900|116.3975|景园||北京市||",
        "P2|上海公园|风景|31.2300|121.4700|人民||上海市||",
    };

    /** Job 4: hot words, city input tips, Enter/tip/hot word/history searches, history, cancel, Back. */
    @Test
    public void keywordSearchPanel() throws Exception {
        Phone phone = started(PLACES);
        ArLayerView layer = phone.layer();
        // Later steps keep reading this first SearchListView after each reopening, so they rely on
        // the panel being the same view every time it opens.
        SearchListView search = open(phone);
        AdapterView<?> hot = search.findViewById(R.id.hotword_grid_view);
        // Hot words come six at a time from a cycle of nine, and each getnext click moves the
        // start on by six, wrapping around: the pages start at index 0 (麦当劳), then 6 (医院), then 12
        // mod 9 = 3 (肯德基).
        assertEquals(List.of("麦当劳", "酒吧", "网吧", "肯德基", "学校", "药店"), texts(hot));
        search.findViewById(R.id.hotword_getnext).performClick();
        assertEquals(List.of("医院", "烧烤", "咖啡", "麦当劳", "酒吧", "网吧"), texts(phone, hot));
        search.findViewById(R.id.hotword_getnext).performClick();
        assertEquals(List.of("肯德基", "学校", "药店", "医院", "烧烤", "咖啡"), texts(phone, hot));
        // Before any search, the history shows only its empty placeholder.
        assertTrue(search.historyEmpty.isShown());

        search.searchInput.setText("公园");
        // The short wait lets the input tips answer; only the 北京市 park matches 公园, because tips
        // search the fix's city.
        phone.idle(100);
        assertEquals(List.of("景园公园"), texts(phone, search.tipsList));
        enter(search);
        phone.idle(1500);
        // Enter both closes the panel and replaces the nearby results with the keyword's matches.
        assertFalse(search.isShown());
        assertEquals("搜索：公园", title(layer));
        assertEquals(List.of("景园公园"), phone.titles());

        open(phone).searchInput.setText("景园");
        phone.idle(100);
        // Clicking a tip searches the tip's full name, 景园公园, not the typed 景园.
        search.tipsList.performItemClick(null, 0, 0);
        assertEquals("搜索：景园公园", title(layer));
        open(phone);
        // History is now [景园公园, 公园]; index 1 repeats 公园, which by the history rule stays where it
        // is.
        search.historyGrid.performItemClick(null, 1, 0);
        assertEquals("搜索：公园", title(layer));
        open(phone);
        // The hot grid is still on its third page, where index 0 is 肯德基.
        hot.performItemClick(null, 0, 0);
        assertEquals("搜索：肯德基", title(layer));
        open(phone);
        // Newest first: the 肯德基 search went to the front, while the repeated 公园 did not move up.
        assertEquals(List.of("肯德基", "景园公园", "公园"), texts(search.historyGrid));
        search.historyGrid.performItemClick(null, 2, 0);
        assertEquals("搜索：公园", title(layer));

        open(phone).findViewById(R.id.search_cancel).performClick();
        assertFalse(search.isShown());
        open(phone);
        // Back is consumed while the panel is open, and it only closes the panel.
        assertTrue(back(phone));
        assertFalse(search.isShown());

        // a city search whose word ends with the category's, then Back: the nearby search runs again
        open(phone).searchInput.setText("如家酒店");
        enter(search);
        phone.idle(1500);
        assertTrue(back(phone));
        phone.idle(1500);
        assertTrue(layer.findViewById(R.id.ar_layout_top_title_nomal).isShown());
        assertEquals(List.of("金台大酒店", "东华门酒店", "前门客栈酒店"), phone.titles());
        // Searching the category word itself still shows the search bar and title, not the normal
        // top bar.
        open(phone).searchInput.setText("酒店");
        enter(search);
        phone.idle(1500);
        assertTrue(layer.findViewById(R.id.ar_layout_top_title_search).isShown());
        assertEquals("搜索：酒店", title(layer));
    }

    /** City rule: tips and Enter search the city of the fix, found by reverse geocoding, not the default city. */
    @Test
    public void keywordSearchUsesTheCityOfTheFix() throws Exception {
        Phone.places(PLACES);
        // The fix lies 0.001° of latitude, about 111 m, north of 上海公园, so reverse geocoding names
        // 上海市 and the 北京市 park drops out of both the tips and the results.
        Phone phone = new Phone().start().fix(31.2310, 121.4700).idle(1500);
        SearchListView search = open(phone);
        search.searchInput.setText("公园");
        phone.idle(100);
        assertEquals(List.of("上海公园"), texts(phone, search.tipsList));
        enter(search);
        phone.idle(1500);
        assertEquals(List.of("上海公园"), phone.titles());
    }

    /** Job 5: the list shows the places with distances; a row opens its panel; back arrow and Back close. */
    @Test
    public void resultList() throws Exception {
        Phone phone = started(PLACES);
        ArLayerView layer = phone.layer();
        MarkerListView list = openList(phone);
        assertTrue(list.isShown());
        assertEquals("搜索结果：酒店", text(list, R.id.ar_layout_marker_list_title_text));
        XListView rows = list.findViewById(R.id.marker_listview);
        // Each row gives a name, then its distance; the expected texts show whole metres below a
        // kilometre and kilometres with two decimals beyond it, as in 1.13km.
        assertEquals(List.of("金台大酒店", "700m", "东华门酒店", "898m", "前门客栈酒店", "1.13km"),
                texts(rows));

        // Position 2 picks the second place here, whereas the tips and history grids above count
        // from 0 for their first item.
        rows.performItemClick(null, 2, 0);
        assertFalse(list.isShown());
        // The row's place becomes the data handler's selected marker and fills the poi summary
        // panel.
        assertEquals("东华门酒店", layer.getArViewHelper().getDataHandler().getSelectedMarker().getTitle());
        assertTrue(layer.findViewById(R.id.ar_poi_info_root).isShown());
        assertEquals("东华门酒店", text(layer, R.id.ar_layout_poi_summary_poi_name));
        // the hidden list takes no Back: the activity's double press starts
        assertFalse(back(phone));

        SearchListView search = open(phone);
        search.searchInput.setText("公园");
        enter(search);
        phone.idle(1500);
        // After a keyword search, the list's back arrow hides the list without leaving search
        // mode; the next Back then returns to the normal top bar.
        openList(phone).findViewById(R.id.ar_layout_marker_list_title_back).performClick();
        assertFalse(list.isShown());
        assertTrue(back(phone));
        assertTrue(layer.findViewById(R.id.ar_layout_top_title_nomal).isShown());
        openList(phone);
        assertTrue(back(phone));
        // The list is checked for GONE only after a 500 ms wait, not right after Back.
        phone.idle(500);
        assertEquals(View.GONE, list.getVisibility());
    }

    /** Paging rule: pulls past the ends load the next/previous page or toast at the last/first page. */
    @Test
    @Config(qualifiers = "xxhdpi")
    public void pullingPastTheEndsPages() throws Exception {
        // The drags below are given in pixels, so this density qualifier fixes how far they reach
        // compared with the list's own sizes.
        String[] hotels = new String[40];
        for (int i = 0; i < hotels.length; i++) {
            // Hotel i lies 0.0005·(i+1)° of latitude, about 56 m a step, north of the fix, so
            // distance order is name order: 酒店0 at about 56 m, up to 酒店39 at about 2.2 km.
            hotels[i] = i + "|酒店" + i + "|住宿|" + (Phone.LAT + 0.0005 * (i + 1)) + "|" + Phone.LON + "|路||北京市||";
        }
        Phone phone = started(hotels);
        MarkerListView list = openList(phone);
        XListView rows = list.findViewById(R.id.marker_listview);
        assertEquals("酒店0", firstRow(phone, rows));

        // A downward drag past the top of the first page has no previous page to load, so it only
        // toasts.
        pull(phone, rows, 500, 1000);
        assertTrue(ShadowToast.showedToast("已经是第一页了"));
        // An upward drag past the bottom loads the next page, which starts at 酒店20, so a page
        // holds 20 of the 40 places.
        pull(phone, rows, 1500, 900);
        assertEquals("酒店20", firstRow(phone, rows));
        // the open list stays in front of the top bar that showDataViews raises
        phone.idle(1500);
        // After the page's results arrive, the list is still the layer's last child, drawn above
        // the other children.
        assertEquals(list, phone.layer().getChildAt(phone.layer().getChildCount() - 1));
        // Page two is the last page of 40 places, so pulling again only toasts.
        pull(phone, rows, 1500, 900);
        assertTrue(ShadowToast.showedToast("已经是最后一页了"));
        // A nextSearch call on the last page leaves the list on 酒店20, as the next assertion
        // checks.
        downloads(phone).nextSearch();
        phone.idle(1500);
        assertEquals("酒店20", firstRow(phone, rows));
        // Pulling down past the top goes back one page, to 酒店0.
        pull(phone, rows, 500, 1000);
        assertEquals("酒店0", firstRow(phone, rows));

        pull(phone, rows, 1500, 900);
        // A fresh nearby search made from page two starts again at the first page.
        phone.layer().doSearchNearby("酒");
        phone.idle(1500);
        assertEquals("酒店0", phone.titles().get(0));
    }

    /** History rule: newest first, a repeat keeps its place, at most six, clear empties it. */
    @Test
    public void historyKeepsSixNewestFirst() throws Exception {
        Phone phone = started(PLACES);
        SearchListView search = null;
        // Eight searches: seven distinct words and a repeat of 丁. Newest first they are 庚 己 戊 丁 丙
        // 乙 甲; the cap of six drops the oldest, 甲, and the repeated 丁 keeps its fourth place.
        for (String word : new String[] {"甲", "乙", "丙", "丁", "戊", "己", "庚", "丁"}) {
            search = open(phone);
            search.searchInput.setText(word);
            enter(search);
        }
        open(phone);
        assertEquals(List.of("庚", "己", "戊", "丁", "丙", "乙"), texts(search.historyGrid));

        // Clearing must also drop the stored record, which getHistoryRecord then reads as null.
        search.historyClear.performClick();
        assertTrue(search.historyEmpty.isShown());
        assertFalse(search.historyGrid.isShown() || search.historyClear.isShown());
        assertNull(SearchListView.getHistoryRecord(phone.activity));
    }

    /** Error-code rule: 27, 32 and other codes of the search, detail and geocode callbacks show their toasts. */
    @Test
    public void searchCallbacksShowErrorToasts() throws Exception {
        Phone phone = started(PLACES);
        AMapDownloadMgrImpl downloads = downloads(phone);
        String[] texts = {"网络错误，请检查网络连接", "密钥验证失败", "其他错误，错误码：7"};
        int[] codes = {27, 32, 7};
        for (int i = 0; i < codes.length; i++) {
            // Toasts are reset each round, so the count of four is per code: two from
            // onPoiSearched, one from onPoiItemDetailSearched and one from onRegeocodeSearched.
            ShadowToast.reset();
            // A null result with an error code shows the code's toast first, then the generic
            // failure toast, which becomes the latest.
            downloads.onPoiSearched(null, codes[i]);
            assertTrue(ShadowToast.showedToast(texts[i]));
            assertEquals("搜索失败，请稍后重试", ShadowToast.getTextOfLatestToast());
            downloads.onPoiItemDetailSearched(null, codes[i]);
            assertEquals(texts[i], ShadowToast.getTextOfLatestToast());
            phone.layer().onRegeocodeSearched(null, codes[i]);
            assertEquals(texts[i], ShadowToast.getTextOfLatestToast());
            assertEquals(4, ShadowToast.shownToastCount());
        }
    }

    /**
     * Loads the places, starts Phone with a fix at Phone.LAT, Phone.LON, and waits 1500 ms for the
     * first nearby search.
     */
    private static Phone started(String... places) throws Exception {
        Phone.places(places);
        return new Phone().start().fix(Phone.LAT, Phone.LON).idle(1500);
    }

    /**
     * Sends only a KEY_DOWN straight to the activity's onKeyDown and returns its result: true when
     * Back was taken, as by an open panel or by search mode.
     */
    private static boolean back(Phone phone) {
        KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        return phone.activity.onKeyDown(KeyEvent.KEYCODE_BACK, event);
    }

    /**
     * Casts the layer's download manager, because the error-code and nextSearch steps need the
     * concrete AMapDownloadMgrImpl; any other manager would throw ClassCastException.
     */
    private static AMapDownloadMgrImpl downloads(Phone phone) {
        return (AMapDownloadMgrImpl) phone.layer().getArViewHelper().getContext().getDownloadManager();
    }

    /**
     * Clicks the top-bar search button, then waits 500 ms and lays out so that isShown and the
     * grids' children are current. It returns the first SearchListView under the layer.
     */
    private static SearchListView open(Phone phone) {
        phone.layer().findViewById(R.id.ar_layout_top_btn_search).performClick();
        phone.idle(500).layout();
        return Phone.find(phone.layer(), SearchListView.class).get(0);
    }

    /**
     * Only a key-up Enter is sent; the tests rely on that event alone starting the search.
     */
    private static void enter(SearchListView search) {
        search.searchInput.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    /**
     * Works like open, but for the result-list button and with a 300 ms wait.
     */
    private static MarkerListView openList(Phone phone) {
        phone.layer().findViewById(R.id.ar_layout_top_btn_showhide_resultslist).performClick();
        phone.idle(300).layout();
        return Phone.find(phone.layer(), MarkerListView.class).get(0);
    }

    /** A finger drag on the list in steps, laid out between them as frames are. */
    private static void pull(Phone phone, XListView rows, float fromY, float toY) {
        // Scrolls to the end the drag pulls past, so the drag overshoots it: the last row for an
        // upward drag, the first row for a downward one.
        rows.setSelection(toY < fromY ? rows.getCount() - 1 : 0);
        phone.layout();
        long t = SystemClock.uptimeMillis();
        rows.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten evenly spaced moves 20 ms apart, with a layout after each so the list sees
            // frames between them; a drag from 1500 to 900 moves 60 px a step, from 1440 down to
            // 900.
            float y = fromY + (toY - fromY) * i / 10;
            rows.onTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 500, y, 0));
            phone.layout();
        }
        rows.onTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 500, toY, 0));
        // Waits a second after the finger lifts so any page load can answer, then draws and lays
        // out the new rows.
        phone.idle(1000).draw();
        phone.layout();
    }

    private static String firstRow(Phone phone, XListView rows) {
        // Scrolls back to the top first, so the first text is the list's first row rather than the
        // first row visible after a pull.
        rows.setSelection(0);
        phone.layout();
        return texts(rows).get(0);
    }

    private static String title(ArLayerView layer) {
        return text(layer, R.id.ar_layout_top_tv_search_title);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static List<String> texts(Phone phone, View view) {
        // Lays out first, so the rows of a just-changed adapter exist as children.
        phone.layout();
        return texts(view);
    }

    /** The texts shown in the rows of a list or grid, row by row. */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // Only shown TextViews with text count, so hidden and empty labels drop out; a row with
        // several labels gives several entries, such as name then distance in the result list.
        if (view instanceof TextView && view.isShown() && ((TextView) view).length() > 0) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup && !(view instanceof XListViewHeader || view instanceof XListViewFooter)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

}
