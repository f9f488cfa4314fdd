package power.rala.solarpowercalculator;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Computes an energy figure per day for each month at the location held in MainActivity's static
 * fields, then a yearly average.
 */
public class results extends AppCompatActivity {
    ArrayList<String> arrayList;
    ArrayAdapter arrayAdapter;
    ListView results;
    String month;
    int zone,days,e,n,standardMeridian;
    Double longitudeCorrection;
    ArrayList<Double> solarHours,GT;
    Double delta,costhetaz,r0,rk,r1,sum,yearTotal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_results);
        ActionBar bar = getSupportActionBar();
        bar.setDisplayShowCustomEnabled(true);
        bar.setCustomView(R.layout.myactionbar);
        TextView textview = findViewById(R.id.action_bar_title);
        textview.setText(Html.fromHtml("Average Solar Power in kW/m<sup>2</sup> per day"));
        final DecimalFormat df2 = new DecimalFormat("#.##");
        arrayList = new ArrayList<>();
        results = findViewById(R.id.results);
        solarHours = new ArrayList<Double>();
        GT = new ArrayList<Double>() ;
        // Day of year in mid-month: 15, 45, ... 345, stepped by 30 after each month.
        n=15;
        sum = 0.0;
        yearTotal = 0.0;
        // Rounds to the nearest multiple of 15 degrees. For example, longitude 31.2 gives zone 2,
        // meridian 30 and a correction of 4.8 minutes.
        zone=(int)Math.round((MainActivity.lon/15));
        standardMeridian=zone*15;
        // time correction in minutes relative to the standard meridian
        longitudeCorrection=4.0*(MainActivity.lon-standardMeridian);
        for (int j=0;j<12;j++){
            // Cleared each month so index i is the current hour.
            solarHours.clear();
            GT.clear();
            // Inside latitude ±23 one set of factors applies all year. Elsewhere May to October (j
            // 4 to 9) use different factors from the other months.
            // They take the summer factors in the north and the winter factors in the south.
            if(MainActivity.lat<23&&MainActivity.lat>-23){
                r0 = 0.95;
                r1 = 0.98;
                rk = 1.02;
            }else {
                if((j>=4&&j<=9)==(MainActivity.lat>0)) {
                    r0 = 0.97;
                    r1 = 0.99;
                    rk = 1.02;
                }else {
                    r0 = 1.03;
                    r1 = 1.01;
                    rk = 1.0;
                }
            }
        Double a0 = (0.4237 - 0.00821 * (Math.pow((6.0 - MainActivity.alt), 2)))*r0;
        Double a1 = (0.5055 + 0.00595 * (Math.pow((6.5 - MainActivity.alt), 2)))*r1;
        Double k = (0.2711 + 0.01858 * (Math.pow((2.5 - MainActivity.alt), 2)))*rk;
            delta=23.45*Math.sin((Math.PI*(((284+n)*360.0)/365))/180);
            if(j==0) {
                e = -8;
                month = "Jan";
                days=31;
            }else if(j==1) {
                e=-14;
                month="Feb";
                days=28;
            }else if(j==2) {
                e=-10;
                month="Mar";
                days=31;
            }else if(j==3) {
                e=-2;
                month="Apr";
                days=30;
            }else if(j==4) {
                e=4;
                month="May";
                days=31;
            }else if(j==5) {
                e=0;
                month="Jun";
                days=30;
            }else if(j==6) {
                e=-6;
                month="Jul";
                days=31;
            }else if(j==7) {
                e=-4;
                month="Aug";
                days=31;
            }else if(j==8) {
                e=5;
                month="Sep";
                days=30;
            }else if(j==9) {
                e=15;
                month="Oct";
                days=31;
            }else if(j==10) {
                e=15;
                month="Nov";
                days=30;
            }else if(j==11) {
                e=5;
                month="Dec";
                days=31;
            }
            for(int i=0;i<24;i++) {
                // Hour i shifted by the minute corrections longitudeCorrection and e, converted to hours.
                // For example, hour 14 with no correction gives omega 30.
                solarHours.add(i+((longitudeCorrection+e)/60));
                // hour angle in degrees
                Double omega = (solarHours.get(i)-12)*15.0;
                costhetaz = ((Math.sin((Math.PI*MainActivity.lat)/180))*(Math.sin((Math.PI*delta)/180)))+
                        ((Math.cos((Math.PI*MainActivity.lat)/180))*(Math.cos((Math.PI*delta)/180))
                                *(Math.cos((Math.PI*omega)/180)));
                // Below the horizon the value is clamped to 0. Then k/0.0 is Infinity and exp
                // gives 0, so that hour adds 0.
                if(costhetaz<0)
                    costhetaz=0.0;
                Double tawb = a0 + a1*Math.exp(-(k/costhetaz));
                Double Gbh = 1330*tawb*costhetaz;
                Double tawd = 0.271-0.294*tawb;
                Double Gd = tawd*1330*costhetaz;
                GT.add(Gbh+Gd);
                // Summing 24 hourly W/m² values gives Wh/m² for the day; the /1000 below turns it
                // into kWh.
                sum = sum + GT.get(i);
            }
            n = n + 30;
            arrayList.add("During " + month + " is " + df2.format((sum/1000)));
            yearTotal = yearTotal+sum;
            // Reset so the next month starts from zero, while yearTotal keeps the running total.
            sum = 0.0;
        }
        // Mean of the twelve monthly sums in kWh: yearTotal/12, then /1000.
        arrayList.add("All over the year is "+df2.format((yearTotal/12000)));
        arrayAdapter=new ArrayAdapter(this,R.layout.mytextview,arrayList);
        results.setAdapter(arrayAdapter);
    }
}
