/*
 * Robolectric tests of the app's first three jobs and its network rule. Each test writes a places
 * file with Phone.places, starts a Phone, sends a fix at Phone.LAT and Phone.LON, and idles the
 * looper so the search can answer. It then checks dialogs, toasts, the views of the AR layer and
 * the titles the DataHandler holds. The network state comes from the shadow ConnectivityManager,
 * which network() sets before a Phone is started.
 */
package com.dalrira.ar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.ar.followme.R;
import com.dalrira.ar.lib.ArContext;
import com.dalrira.ar.lib.ArLayerView;
import com.dalrira.ar.lib.gui.PaintScreen;
import com.dalrira.ar.lib.render.Matrix;
import com.dalrira.ar.view.AugmentedView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

/** Jobs 1-3 (start, locate and search nearby, category search) and the network check. */
@RunWith(RobolectricTestRunner.class)
public class StartAndSearchTest {

    /**
     * Fields are split by |: id, title, category, latitude, longitude, then more text. From the
     * fix point, H1 lies about 700 m north, H2 about 900 m east, H3 about 1130 m south and H4
     * about 3.5 km north. F1, about 600 m away, is in another category.
     */
    private static final String[] PLACES = {
        "H1|金台大酒店|住宿|39.9150|116.3978|南池子|010-1|北京市||",
        "H2|东华门酒店|住宿|39.9085|116.4080|东华门||北京市||",
        "H3|前门客栈酒店|住宿|39.8985|116.3968|前门||北京市||",
        "H4|远郊酒店|住宿|39.9400|116.3975|远郊||北京市||",
        "F1|老北京美食城|餐饮|39.9120|116.4030|南河沿||北京市||",
    };

    /** Job 1: with a mobile or wifi network the AR layer lies over the camera preview; without, only a toast. */
    @Test
    public void startShowsArLayerOnlyWithNetwork() throws Exception {
        Phone.places(PLACES);
        Phone phone = new Phone().start();
        ViewGroup content = phone.activity.findViewById(android.R.id.content);
        // The camera's SurfaceView is child 0 and the AR layer is child 1, so the layer is drawn
        // over the preview.
        assertTrue(content.getChildAt(0) instanceof android.view.SurfaceView);
        assertTrue(content.getChildAt(1) instanceof ArLayerView);
        assertTrue(content.getChildAt(1).isShown());

        network(NetworkInfo.State.DISCONNECTED, NetworkInfo.State.DISCONNECTED);
        phone = new Phone().start();
        assertEquals("请检查是否已开启网络！", ShadowToast.getTextOfLatestToast());
        // Without network no ArLayerView is added, so phone.layer() would throw here.
        assertTrue(Phone.find(phone.root(), ArLayerView.class).isEmpty());
    }

    /** Job 2: scanning on resume; the first fix sets the declination and brings markers, radar dots, list. */
    @Test
    public void firstFixSearchesNearbyHotels() throws Exception {
        Phone.places(PLACES);
        Phone phone = new Phone().start();
        ArLayerView layer = phone.layer();
        View listButton = layer.findViewById(R.id.ar_layout_top_btn_showhide_resultslist);
        // Right after start, the latest dialog is the one shown on resume; the results-list button
        // stays disabled until places arrive.
        Dialog scanning = ShadowDialog.getLatestDialog();
        assertTrue(scanning.isShowing());
        assertFalse(listButton.isEnabled());

        phone.fix(Phone.LAT, Phone.LON).idle(1500);
        assertFalse(scanning.isShowing());
        // Nearest first: H1, H2, H3. The far H4 and the food place F1 are not among them.
        assertEquals(List.of("金台大酒店", "东华门酒店", "前门客栈酒店"), phone.titles());
        assertTrue(listButton.isEnabled());
        Matrix fifth = (Matrix) Phone.field(Phone.field(layer, "arViewDataHolder"), "fifthMatrix");
        // atan2(a3, a1) reads the turn about the vertical axis out of fifthMatrix; it must lie
        // strictly between 6 and 10 degrees.
        double angle = Math.toDegrees(Math.atan2(fifth.a3, fifth.a1));
        assertTrue("declination turn " + angle, angle > 6 && angle < 10);

        AugmentedView view = Phone.find(layer, AugmentedView.class).get(0);
        assertEquals(View.VISIBLE, view.getVisibility());
        Recorder recorder = new Recorder();
        // Swapping a Recorder in for paintScreen lets the next draw count radar dots, one per
        // hotel, so three.
        setField(view, "paintScreen", recorder);
        phone.draw();
        assertEquals(3, recorder.dots);
    }

    /** Job 2: a fix that cannot come (GPS off) shows the location error. */
    @Test
    public void failedFixShowsToast() throws Exception {
        Phone.places(PLACES);
        Phone phone = new Phone();
        // GPS is switched off after the constructor switched it on and before start, so the first
        // request can get no fix.
        shadowOf(Phone.locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        phone.start().idle(100);
        assertEquals("定位失败，请稍后重试", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Job 2: a search that fails (places unreadable, code 27) shows the network error, then search failed. */
    @Test
    public void failedSearchShowsToasts() {
        System.setProperty("amap.places", "/nonexistent/places.txt");
        Phone phone = new Phone().start();
        phone.fix(Phone.LAT, Phone.LON).idle(1500);
        // showedToast looks at every toast so far, and the latest toast is the later one, which
        // fixes their order.
        assertTrue(ShadowToast.showedToast("网络错误，请检查网络连接"));
        assertEquals("搜索失败，请稍后重试", ShadowToast.getTextOfLatestToast());
        assertFalse(phone.layer().findViewById(R.id.ar_layout_top_btn_showhide_resultslist).isEnabled());
    }

    /** Job 3: the category popup (arrow up), a pick relabels, marks the row, searches it, arrow down. */
    @Test
    public void categoryPickSearchesNearby() throws Exception {
        Phone.places(PLACES);
        Phone phone = new Phone().start();
        phone.fix(Phone.LAT, Phone.LON).idle(1500);
        ArLayerView layer = phone.layer();
        View flag = layer.findViewById(R.id.ar_layout_top_tv_search_category_flag);
        layer.findViewById(R.id.ar_layout_top_btn_search_category).performClick();
        PopupWindow popup = (PopupWindow) Phone.field(layer, "categoryPopup");
        assertTrue(popup.isShowing());
        // While the popup is open the flag shows the up arrow; after a pick it shows the down
        // arrow.
        assertEquals(R.drawable.ar_menu_up, shadowOf(flag.getBackground()).getCreatedFromResId());

        ListView list = (ListView) popup.getContentView();
        assertEquals(phone.activity.getResources().getStringArray(R.array.ar_array_categorys).length,
                list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        phone.idle(1500);
        assertFalse(popup.isShowing());
        assertEquals(R.drawable.ar_menu_down, shadowOf(flag.getBackground()).getCreatedFromResId());
        assertEquals("美食", ((TextView) layer.findViewById(R.id.ar_layout_top_tv_search_category)).getText());
        // Row 0 gets the highlight colour rgb(255, 144, 0) while row 6 stays white, so the array
        // must hold at least seven entries.
        assertEquals(Color.rgb(255, 144, 0), row(list, 0).getCurrentTextColor());
        assertEquals(Color.WHITE, row(list, 6).getCurrentTextColor());
        // Only F1 answers the new category.
        assertEquals(List.of("老北京美食城"), phone.titles());
        // A position one past the last row changes nothing: the label keeps the earlier pick.
        list.performItemClick(null, list.getAdapter().getCount(), 0);
        assertEquals("美食", ((TextView) layer.findViewById(R.id.ar_layout_top_tv_search_category)).getText());
    }

    /** Network rule: mobile or wifi, CONNECTING counts; locating and searching need a connected network. */
    @Test
    public void networkCheck() throws Exception {
        Phone.places(PLACES);
        // network() makes the disconnected mobile network the active one, yet the layer appears
        // because wifi is connected, so both radios are checked.
        network(NetworkInfo.State.DISCONNECTED, NetworkInfo.State.CONNECTED);
        assertEquals(1, Phone.find(new Phone().start().root(), ArLayerView.class).size());

        network(NetworkInfo.State.CONNECTING, null);
        Phone phone = new Phone().start();
        ArLayerView layer = phone.layer();
        // CONNECTING is enough to add the layer, but no scanning dialog opens and a search is
        // refused with the network toast.
        assertNull(ShadowDialog.getLatestDialog());
        layer.doSearchNearby("美食");
        assertEquals("请检查是否已开启网络！", ShadowToast.getTextOfLatestToast());

        ArContext context = layer.getArViewHelper().getContext();
        assertTrue(context.checkNetworkInfo());
        network(null, NetworkInfo.State.CONNECTING);
        // checkNetworkInfo is true for a CONNECTING mobile or wifi network, and false for
        // SUSPENDED, DISCONNECTED or no radio at all.
        assertTrue(context.checkNetworkInfo());
        network(NetworkInfo.State.SUSPENDED, NetworkInfo.State.DISCONNECTED);
        assertFalse(context.checkNetworkInfo());
        network(null, null);
        assertFalse(context.checkNetworkInfo());
    }

    /** Sets the mobile and wifi networks (null: no such radio); the active one is the first given. */
    private static void network(NetworkInfo.State mobile, NetworkInfo.State wifi) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobileInfo = info(ConnectivityManager.TYPE_MOBILE, mobile);
        NetworkInfo wifiInfo = info(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobileInfo);
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifiInfo);
        // The active network is mobile whenever it exists, even if disconnected, else wifi, else
        // null.
        shadowOf(manager).setActiveNetworkInfo(mobileInfo != null ? mobileInfo : wifiInfo);
    }

    private static NetworkInfo info(int type, NetworkInfo.State state) {
        // A null state gives no NetworkInfo at all; otherwise the info is available, with subtype
        // 0 and a null detailed state.
        return state == null ? null : ShadowNetworkInfo.newInstance(null, type, 0, true, state);
    }

    private static TextView row(ListView list, int position) {
        // Asks the adapter for a fresh view of that row rather than reading a child of the list.
        return (TextView) list.getAdapter().getView(position, null, list);
    }


    private static void setField(Object owner, String name, Object value) throws Exception {
        // Writes a field declared on the owner's runtime class; inherited fields are not found.
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        f.set(owner, value);
    }

    /** Counts the radar's marker dots, the only circles of 1 px. */
    private static final class Recorder extends PaintScreen {
        int dots;

        @Override
        public void paintCircle(float x, float y, float radius) {
            dots += radius == 1 ? 1 : 0;
            super.paintCircle(x, y, radius);
        }
    }
}
