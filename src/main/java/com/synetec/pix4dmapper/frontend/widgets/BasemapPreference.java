package com.synetec.pix4dmapper.frontend.widgets;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.util.AttributeSet;

import app.di.component.DaggerAppComponent;
import app.common.log.AppPreferences;
import app.basemap.dialog.BasemapDialogFragment;
import app.tiles.TileProviderDescriptor;
import app.tiles.TileProviderStore;

import com.synetec.pix4dmapper.CaptureApp;
import com.synetec.pix4dmapper.frontend.uistatetypes.MapType;

import java.util.List;

import javax.inject.Inject;

/**
 * Preference that opens a basemap picker for one map type and stores the choice under
 * "basemap_street" or "basemap_satellite".
 */
public class BasemapPreference extends EditTextPreference implements BasemapDialogFragment.BasemapSelectionListener {
    @Inject public AppPreferences basemapSettings;
    @Inject public TileProviderStore basemapRepository;

    public MapType mapType = MapType.STREET;

    public BasemapPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public BasemapPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    /**
     * Reads map type and takes the dependencies from the application component.
     *
     * @param context Context whose application holds the component
     * @param attrs Attributes of current preference
     */
    public final void readAttributes(Context context, AttributeSet attrs) {
        // Dependencies are pulled from the application component by hand because this preference
        // is built by the inflater, not injected; the application must be a CaptureApp.
        DaggerAppComponent component = (DaggerAppComponent) ((CaptureApp) context.getApplicationContext()).appComponent;
        basemapSettings = component.appSettingsProvider.get();
        basemapRepository = component.tileProviderStoreProvider.get();

        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            // Any value other than "STREET", case ignored, selects SATELLITE, so a typo silently
            // yields satellite.
            if (attrs.getAttributeName(i).equalsIgnoreCase("mapType")) {
                String mapTypeString = attrs.getAttributeValue(i);
                mapType = mapTypeString.equalsIgnoreCase("STREET") ? MapType.STREET : MapType.SATELLITE;
            }
        }
    }

    /**
     * Maps a basemap selection string to a summary text with the label and URL template of the matching basemap.
     *
     * @param selectedMap Selected map URL template
     * @return Summary text of the selected map
     */
    public String getSummaryForValue(String selectedMap) {
        // An empty selection means the default provider; selectedMap must not be null.
        if (selectedMap.length() == 0) {
            return "Default (MapBox)";
        }

        TileProviderDescriptor selected;

        List<TileProviderDescriptor> basemapProviders = basemapRepository.providerList.providers;
        //go over the different sources defined and find which one is selected
        if (selectedMap.length() == 0) {
            //use the first one
            selected = basemapProviders.get(0);
        } else {
            //entry 0 is the default one, so start from 1
            int sel = -1;
            // Index 0 is the default entry, so matching starts at 1 and a template equal to entry
            // 0 is reported as custom.
            for (int di = 1; di < basemapProviders.size(); di++) {
                if (selectedMap.equals(basemapProviders.get(di).urlTemplate)) {
                    sel = di;
                    break;
                }
            }
            if (sel < 0) {
                String label = "Custom";
                //unknown template: describe it as a custom entry
                selected = new TileProviderDescriptor(label, selectedMap);
            } else {
                //found the correct one
                selected = basemapProviders.get(sel);
            }
        }

        // Summary has two lines: the label, then the URL template.
        return String.format("%s\n%s", selected.label, selected.urlTemplate);
    }

    @Override
    public void showDialog(Bundle state) {
        // The preference context must be an Activity for the fragment manager.
        Activity context = (Activity) getContext();

        BasemapDialogFragment.newInstance(basemapRepository, mapType == MapType.STREET ?
                basemapSettings.getBasemapStreet() : basemapSettings.getBasemapSatellite(), this, mapType, basemapSettings)
                .show(context.getFragmentManager(), null);
    }

    @Override
    public void saveSelection(TileProviderDescriptor basemap, boolean isStreetMap, boolean isTerrainMap) {
        if (isStreetMap) {
            basemapSettings.mPreferences.edit().putString("basemap_street", basemap.urlTemplate).apply();
            getPreferenceManager().findPreference("basemap_street")
                    .setSummary(getSummaryForValue(basemap.urlTemplate));
        }

        if (isTerrainMap) {
            basemapSettings.mPreferences.edit().putString("basemap_satellite", basemap.urlTemplate).apply();
            getPreferenceManager().findPreference("basemap_satellite")
                    .setSummary(getSummaryForValue(basemap.urlTemplate));
        }
    }
}
