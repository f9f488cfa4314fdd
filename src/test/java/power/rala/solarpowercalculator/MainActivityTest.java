/*
 * Robolectric tests drive MainActivity's three input fields and two buttons, then check what it
 * starts, what toast it shows or what it writes back into the fields. Each helper call builds a
 * fresh activity, so every check starts from empty fields. calculate types values, clicks
 * Calculate and returns the next started intent, which rows then uses to build the results
 * activity and read its list. The location tests grant a permission on the application before
 * building the activity, then push a GPS fix through the shadow LocationManager.
 */
package power.rala.solarpowercalculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

/** Runs the app under Robolectric: `mvn test -Dtest=MainActivityTest` starts it here. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity main() {
        // setup() takes the activity through create, start and resume, so the layout is inflated
        // and, as the GPS test shows, a location request is already registered when permission is
        // held.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private String text(MainActivity activity, int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }

    /** Types the three fields, clicks Calculate and returns the activity it started, or null. */
    private Intent calculate(String longitude, String latitude, String altitude) {
        MainActivity activity = main();
        ((EditText) activity.findViewById(R.id.longitudeText)).setText(longitude);
        ((EditText) activity.findViewById(R.id.latitudeText)).setText(latitude);
        ((EditText) activity.findViewById(R.id.altitudeText)).setText(altitude);
        activity.findViewById(R.id.calculateButton).performClick();
        // Null when Calculate started nothing; the validation test relies on that.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Follows Calculate into results and returns its list's rows. */
    private ListAdapter rows(String longitude, String latitude, String altitude) {
        results activity = Robolectric.buildActivity(results.class,
                calculate(longitude, latitude, altitude)).setup().get();
        assertEquals("Average Solar Power in kW/m2 per day",
                ((TextView) activity.findViewById(R.id.action_bar_title)).getText().toString());
        return activity.results.getAdapter();
    }

    /** Robolectric's location manager, holding a GPS fix 180 m up. */
    private ShadowLocationManager gpsFix(MainActivity activity) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLongitude(31.2);
        fix.setLatitude(30.5);
        // 180 m here is expected back in the altitude field as 0.18, so the field holds kilometres
        // (180 / 1000).
        fix.setAltitude(180);
        ShadowLocationManager gps =
                shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE));
        // The fix goes to the listeners registered on the GPS provider, so it only reaches the
        // activity if it asked for updates.
        gps.simulateLocation(fix);
        return gps;
    }

    @Test
    public void calculateOpensResults() {
        assertEquals(results.class.getName(),
                calculate("31.2", "30", "0.1").getComponent().getClassName());
    }

    @Test
    public void resultsListMonthsAndYear() {
        ListAdapter rows = rows("31.2", "30", "0.1");
        // Twelve monthly rows at indexes 0 to 11, then the yearly row at index 12.
        assertEquals(13, rows.getCount());
        assertEquals("During Jan is 3.36", rows.getItem(0));
        assertEquals("During Jun is 7.69", rows.getItem(5));
        assertEquals("All over the year is 5.62", rows.getItem(12));
    }

    @Test
    public void resultsTakeTropicalFactorsAllYear() {
        // A western longitude with a negative sign gives the same row format and row count as the
        // first case.
        ListAdapter rows = rows("-74", "10", "2.5");
        assertEquals("During Jan is 6.28", rows.getItem(0));
        assertEquals("All over the year is 7.35", rows.getItem(12));
    }

    @Test
    public void getLocationFillsFieldsFromGpsFix() {
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        ShadowLocationManager gps = gpsFix(activity);
        // The activity registered exactly one GPS request during setup on its own, before any
        // button was clicked.
        assertEquals(1, gps.getLocationRequests(LocationManager.GPS_PROVIDER).size());
        activity.findViewById(R.id.getLocationButton).performClick();
        assertEquals("31.2", text(activity, R.id.longitudeText));
        assertEquals("30.5", text(activity, R.id.latitudeText));
        assertEquals("0.18", text(activity, R.id.altitudeText));
        // Destroying the activity must drop its GPS request; the next line checks that none is
        // left.
        controller.destroy();
        assertTrue(gps.getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
    }

    @Test
    public void checksShowTheirToastAndStartNothing() {
        assertNull(calculate("31.2", "", "0.1"));
        assertEquals("Some values are missing!", ShadowToast.getTextOfLatestToast());
        // A lone "-" or "." counts as missing, just like an empty field, and is not reported as an
        // out-of-range value.
        assertNull(calculate("-", "30", "."));
        assertEquals("Some values are missing!", ShadowToast.getTextOfLatestToast());
        // Each range check is tested with a value just past its limit: -180.5 for longitude, 90.5
        // for latitude and 3.01 km for altitude.
        assertNull(calculate("-180.5", "30", "0.1"));
        assertEquals("Longitude must be between -180 & 180 deg!", ShadowToast.getTextOfLatestToast());
        assertNull(calculate("31.2", "90.5", "0.1"));
        assertEquals("Latitude must be between -90 & 90 deg!", ShadowToast.getTextOfLatestToast());
        assertNull(calculate("31.2", "30", "3.01"));
        assertEquals("Altitude should be below 3 kM!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void boundsAreInclusive() {
        // The exact limits 180, -90 and 3 still start the results activity, so the comparisons are
        // inclusive.
        assertNotNull(calculate("180", "-90", "3"));
    }

    @Test
    public void getLocationWithoutFixShowsToast() {
        // Coarse permission is granted, but no fix is ever simulated, so the click finds no
        // location and only shows the toast.
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        MainActivity activity = main();
        activity.findViewById(R.id.getLocationButton).performClick();
        assertEquals("Could not get location! \n Make sure the GPS is turned on",
                ShadowToast.getTextOfLatestToast());
        assertEquals("", text(activity, R.id.longitudeText));
    }

    @Test
    public void getLocationWithoutPermissionDoesNothing() {
        MainActivity activity = main();
        // With no permission granted, no GPS request is registered, so the fix set here never
        // reaches the activity.
        assertTrue(gpsFix(activity).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
        activity.findViewById(R.id.getLocationButton).performClick();
        // Without permission the click shows no toast at all, unlike the case where there is no
        // fix.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals("", text(activity, R.id.longitudeText));
    }
}
