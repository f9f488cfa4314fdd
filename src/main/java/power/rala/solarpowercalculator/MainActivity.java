/*
 * Collects a latitude, longitude and altitude in km, either typed or filled from the last GPS fix,
 * and checks their ranges. Valid values go into static fields, and then the results activity
 * starts and reads them. onCreate registers GPS updates when location permission is already held,
 * and onDestroy removes them.
 */
package power.rala.solarpowercalculator;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

public class MainActivity extends AppCompatActivity {
/**
 * Static so the results activity can read them as MainActivity.lat, lon and alt. They stay null
 * until the first calculate call that passes every check.
 */
static Double lat,lon,alt;
    EditText longitudeText,latitudeText,altitudeText;
    Location location;
    LocationManager lm;
    /**
     * Does nothing when neither location permission is held. Otherwise it fills the three fields
     * from the GPS provider's last fix, converting metres to km, so 250 m shows as 0.25.
     */
    public void getlongandlat(View view){
        if (ActivityCompat.checkSelfPermission(this,
                        Manifest.permission.ACCESS_FINE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED ||
                        ActivityCompat.checkSelfPermission(this,
                                Manifest.permission.ACCESS_COARSE_LOCATION)
                                == PackageManager.PERMISSION_GRANTED) {

            // Returns null when the GPS provider has no fix yet, for example just after it is
            // turned on.
            location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);

            if(location!=null) {
                longitudeText.setText(String.valueOf(location.getLongitude()));
                latitudeText.setText(String.valueOf(location.getLatitude()));
                // altitude is entered in km
                altitudeText.setText(String.valueOf(location.getAltitude()/1000));
            }else {
                Toast.makeText(getApplicationContext(),"Could not get location!" +" \n"+ " " +
                        "Make sure the GPS is turned on",Toast.LENGTH_LONG).show();
            }

        }
    }
    /**
     * Checks run in a fixed order: empty fields, then longitude, then latitude, then altitude.
     * Only the first failing check shows its message, so longitude 200 with latitude 100 reports
     * longitude only. Altitude has only an upper limit, so zero or negative values pass.
     */
    public void calculate(View view){
        if(latitudeText.getText().toString().isEmpty()||
                longitudeText.getText().toString().isEmpty()||
                altitudeText.getText().toString().isEmpty()){
            Toast.makeText(getApplicationContext(),"Some values are missing!",
                    Toast.LENGTH_LONG).show();
        }else {
            try {
                // Any non-numeric text, such as "12abc", makes Double.valueOf throw. The catch
                // below handles that.
                if(Double.valueOf(longitudeText.getText().toString())>180||
                        Double.valueOf(longitudeText.getText().toString())<-180){
                    Toast.makeText(getApplicationContext(),"Longitude must be between -180 & 180 deg!",
                            Toast.LENGTH_LONG).show();
                }else {
                    if(Double.valueOf(latitudeText.getText().toString())>90||
                            Double.valueOf(latitudeText.getText().toString())<-90){
                        Toast.makeText(getApplicationContext(),"Latitude must be between -90 & 90 deg!",
                                Toast.LENGTH_LONG).show();
                    }else {
                        if(Double.valueOf(altitudeText.getText().toString())>3){
                            Toast.makeText(getApplicationContext(),"Altitude should be below 3 kM!"
                                    ,Toast.LENGTH_LONG).show();
                        }else{
                            // The fields are set only after every check passes and before
                            // startActivity, because the results activity reads them as it is
                            // created.
                            lat = Double.valueOf(latitudeText.getText().toString());
                            lon = Double.valueOf(longitudeText.getText().toString());
                            alt = Double.valueOf(altitudeText.getText().toString());
                            Intent i = new Intent(getApplicationContext(),results.class);
                            startActivity(i);
                        }
                    }
                }
            } catch (NumberFormatException ex) {
                // A lone sign or point is not a number either.
                Toast.makeText(getApplicationContext(),"Some values are missing!",
                        Toast.LENGTH_LONG).show();
            }
        }

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        longitudeText=findViewById(R.id.longitudeText);
        latitudeText=findViewById(R.id.latitudeText);
        altitudeText=findViewById(R.id.altitudeText);
        lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // If neither permission is held at creation, no updates are registered here.
        if (ActivityCompat.checkSelfPermission(this,
                        Manifest.permission.ACCESS_FINE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED ||
                        ActivityCompat.checkSelfPermission(this,
                                Manifest.permission.ACCESS_COARSE_LOCATION)
                                == PackageManager.PERMISSION_GRANTED) {
            // Asks for fixes at most every 1000 ms and only after moving at least 1 m. These fixes
            // keep the provider's last known location current for getlongandlat.
            lm.requestLocationUpdates(
                    LocationManager.GPS_PROVIDER,
                    1000,
                    1, locationListener);
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the GPS updates registered in onCreate, which would otherwise keep this activity.
        lm.removeUpdates(locationListener);
        super.onDestroy();
    }

    /**
     * Its registration keeps the GPS producing fixes. onLocationChanged re-reads the last known
     * location but does not store it, and the other callbacks are empty.
     */
    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (ActivityCompat.checkSelfPermission(getApplicationContext(),
                            Manifest.permission.ACCESS_FINE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED ||
                            ActivityCompat.checkSelfPermission(getApplicationContext(),
                                    Manifest.permission.ACCESS_COARSE_LOCATION)
                                    == PackageManager.PERMISSION_GRANTED){
                    lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);}}
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }
    };

}
