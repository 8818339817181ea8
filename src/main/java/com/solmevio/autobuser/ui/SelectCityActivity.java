/*
 * Either skips straight to the station tabs, when the shared preference key_database_filled is
 * true, or lets the user pick a city. The picker lists the names from CityManager's city code map,
 * plus a prompt entry placed last and preselected. CitySelectionListener gets the warning text and
 * the OK button to update. Pressing OK looks up the code for the chosen name, saves both and hands
 * over to DatabaseFillActivity, but only when the network is up. On both forward paths this
 * activity finishes, so back does not return to it.
 */
package com.solmevio.autobuser.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.solmevio.autobuser.manager.CityManager;
import com.solmevio.autobuser.free.R;
import com.solmevio.autobuser.util.DialogUtils;
import com.solmevio.autobuser.util.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class SelectCityActivity extends Activity {
    
    //================================Fields======================================
    
    private CityManager dataProvider;
    /**
     * Maps city display name to code; the spinner's items must be its keys for the lookup in
     * onButtonClick.
     */
    HashMap cities;
    private Spinner citySpinner;
    
    //==================================Methods========================================
    private ArrayList buildCityList() {
        Set keySet = cities.keySet();
        // Capacity is one more than the city count, to make room for the prompt. Example: 3 cities
        // give 4 items, with the prompt at index 3. City order follows HashMap iteration and is
        // not sorted.
        ArrayList cityList = new ArrayList(keySet.size() + 1);
        cityList.addAll(keySet);
        cityList.add(getString(R.string.txt_select_city));
        return cityList;
    }
    
    private void saveCityAndFill(String cityName, String cityCode) {
        dataProvider.saveCity(cityName, cityCode);
        Intent filler = new Intent(this, DatabaseFillActivity.class);
        startActivity(filler);
        finish();
    }
    
    private void openStationsTab() {
        Intent intent = new Intent(this, StationsTabActivity.class);
        startActivity(intent);
        finish();
    }
    
    public void onButtonClick(View view) {
         String cityName = (String) citySpinner.getSelectedItem();
         String code = (String) cities.get(cityName);
         boolean isConnected = NetworkUtils.isConnected(this);
         if (isConnected) {
             saveCityAndFill(cityName, code);
         } else {
             // With no listener the dialog just closes, and the user stays here to try again.
             DialogUtils.showNoConnection(this, null);
         }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.RGBA_8888);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER);
        // Read before any layout is set, so a filled database never shows the picker.
        boolean dbIsFilled = PreferenceManager.getDefaultSharedPreferences(this)
                .getBoolean("key_database_filled", false);
        if (dbIsFilled) {
            openStationsTab();
        } else {
            setContentView(R.layout.select_city);
            TextView warnText = (TextView) findViewById(R.id.warningText);
            String yes = getString(R.string.btn_yes);
            // The warning text embeds the label of the yes button.
            warnText.setText(String.format(getString(R.string.txt_warning), yes));
            Button button = (Button) findViewById(R.id.okButton);
            dataProvider = CityManager.getInstance(this);
            citySpinner = (Spinner) findViewById(R.id.spinner);
            cities = dataProvider.getCityCodes();
            ArrayList cityList = buildCityList();
            // Index of the prompt, selected first so no city is chosen by default.
            int lastItem = cityList.size() - 1;
            CityAdapter adapter =
                    new CityAdapter(this, this, R.layout.select_city_item, R.id.text, cityList);
            citySpinner.setAdapter(adapter);
            citySpinner.setSelection(lastItem);
            citySpinner.setOnItemSelectedListener(
                    new CitySelectionListener(this, warnText, button));
        }
    }
    
    @Override
    protected void onPause() {
        // Dismisses a no-connection dialog that would otherwise outlive the pause.
        DialogUtils.dismissDialogs();
        super.onPause();
    }

}
