/*
 * Robolectric tests that set a device position in a system property, let the splash screen start
 * LocationService, and then check the service's static fix fields, the upload to the backend, the
 * poll thread ending on destroy, and the address list built around the fix. Each test first calls
 * startLocationService, which sets the property, grants permissions, launches the splash screen
 * and builds the service it started. Only after that are LocationService's static fields read. The
 * @After method clears the property, and the TestBackend and FreshApp rules supply the server
 * store and the app the helpers drive.
 */
package cn.weltanor.YouYibiling.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.baidu.Places;
import com.baidu.mapapi.search.core.PoiInfo;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.Map;

import backend.TestBackend;
import cn.weltanor.YouYibiling.FreshApp;
import cn.weltanor.YouYibiling.R;
import cn.weltanor.YouYibiling.adapter.AddressAdapter;
import cn.weltanor.base.yybl.utils.PreferenceManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The location service keeps the device's fix; the address list searches the places near it. */
@RunWith(RobolectricTestRunner.class)
public class LocationTest {

    @Rule
    public TestBackend backend = new TestBackend();
    @Rule
    public FreshApp app = new FreshApp();

    @After
    public void devicePosition() {
        // System properties are JVM-wide, so without this a later test that sets no position of
        // its own would still see this test's one.
        System.clearProperty(Places.POSITION_SETTING);
    }

    /** The app starts: the splash screen, once the permissions are granted, starts the location service. */
    private ServiceController<LocationService> startLocationService(String position) throws Exception {
        // The value is "latitude,longitude": "30.2600,120.1700" becomes latitude 30.26 and
        // longitude 120.17 in the first test's assertions.
        System.setProperty(Places.POSITION_SETTING, position);
        // Granted before the launch, so the splash screen reaches the point where it starts the
        // service.
        shadowOf(app.application()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        app.launch(SplashActivity.class, new Intent(app.application(), SplashActivity.class));
        // Robolectric only records the start intent and does not create the service, so the
        // service is built below from this same intent.
        Intent started = shadowOf(app.application()).getNextStartedService();
        assertEquals(LocationService.class.getName(), started.getComponent().getClassName());
        // create() and startCommand run the service's lifecycle by hand. The controller is
        // returned so a test can destroy this same instance and reach its poll thread.
        ServiceController<LocationService> service =
                Robolectric.buildService(LocationService.class, started).create().startCommand(0, 1);
        app.nextStartedActivity(5000); // the splash screen moves on (its routing ends within the test)
        // Runs pending main-looper work, so the fix is in the static fields before the caller
        // reads them.
        app.idle();
        return service;
    }

    private AddressListActivity openAddressList() {
        return app.launch(AddressListActivity.class, new Intent(app.application(), AddressListActivity.class));
    }

    @Test
    public void theServiceKeepsTheFixAndUploadsItForTheSignedInDoctor() throws Exception {
        startLocationService("30.2600,120.1700");
        // The fields are static on LocationService, so they are read without the controller.
        assertEquals(30.26, LocationService.latitude, 1e-9);
        assertEquals(120.17, LocationService.longitude, 1e-9);
        assertEquals("杭州市", LocationService.city);
        assertEquals("上城区", LocationService.district);

        // The backend store seeds this mobile's account; its id is saved as the current user so
        // that uploadPosition uploads for it.
        String doctorId = backend.server().store.userByMobile("13900000001").id();
        PreferenceManager.getInstance().setCurrentuserUsrid(doctorId);
        assertTrue(LocationService.uploadPosition().contains("\"success\":true"));
        Map<String, Object> doctor = backend.server().store.doctors.get(doctorId);
        // posX holds the longitude and posY the latitude: 120.17 and 30.26 from the
        // "30.2600,120.1700" fix.
        assertEquals(120.17, (Double) doctor.get("posX"), 1e-9);
        assertEquals(30.26, (Double) doctor.get("posY"), 1e-9);
    }

    @Test
    public void aDestroyedServiceStopsLocatingAndEndsItsPollThread() throws Exception {
        ServiceController<LocationService> service = startLocationService("30.2600,120.1700");
        // Taken before destroy so the thread can still be joined afterwards.
        LocationService.LocationPollThread poll = service.get().pollThread;
        service.destroy();
        // join waits at most 5 s, so isAlive being false shows the thread ended rather than the
        // wait running out.
        poll.join(5000);
        assertFalse(poll.isAlive());

        // The position moves and 3 s of main-looper time pass, yet the latitude stays 30.26, so no
        // fix reaches the static fields after destroy.
        System.setProperty(Places.POSITION_SETTING, "30.3500,120.1000");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(30.26, LocationService.latitude, 1e-9);
    }

    @Test
    public void theAddressListOffersThePlacesNearTheFixAndReturnsTheChosenOne() throws Exception {
        startLocationService("30.2750,120.1600");
        AddressListActivity activity = openAddressList();
        // The RecyclerView's adapter is an AddressAdapter holding the found places as PoiInfo
        // entries.
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.news_cycleview);
        AddressAdapter adapter = (AddressAdapter) list.getAdapter();
        assertEquals(5, adapter.getData().size());
        assertEquals("武林广场", ((PoiInfo) adapter.getData().get(0)).name);

        // A RecyclerView creates no child views until it is measured and laid out, so
        // getChildAt(0) needs this step.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(0).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The result joins the city and the place name with "·", as in "杭州·武林广场".
        assertEquals("杭州·武林广场", shadowOf(activity).getResultIntent().getStringExtra("address"));
    }

    @Test
    public void noListedPlaceWithinTwoKilometresShowsTheEmptyNotice() throws Exception {
        startLocationService("30.3500,120.1000");
        AddressListActivity activity = openAddressList();
        // No places means no adapter is ever set on the list, and the tv_news notice is shown
        // instead.
        assertEquals(null, ((RecyclerView) activity.findViewById(R.id.news_cycleview)).getAdapter());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_news).getVisibility());
    }
}
