/*
 * Assembles a MissionDetails record from three parts: app and device information, the capture
 * device, and metadata holding a random UUID, the creation time and the data-model version. Each
 * part comes from an override if one was set through the chained setters. Otherwise it is
 * generated on each create call from the preferences, expert registry and package info passed to
 * the constructor.
 */
package com.synetec.pix4dmapper.common.data.missiondetails;

import android.content.pm.PackageInfo;
import android.os.Build;

import app.common.log.AppPreferences;
import app.flight.expert.ProductExpertRegistry;

import com.j256.ormlite.logger.Logger;
import com.j256.ormlite.logger.LoggerFactory;
import com.synetec.pix4dmapper.common.data.drone.CaptureDeviceBuilder;
import com.synetec.pix4dmapper.common.data.missiondetails.dto.AppInfo;
import com.synetec.pix4dmapper.common.data.missiondetails.dto.CaptureDevice;
import com.synetec.pix4dmapper.common.data.missiondetails.dto.MetaData;
import com.synetec.pix4dmapper.common.data.missiondetails.dto.MissionDetails;

import java.util.Date;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MissionDetailsBuilder
{
    public static Logger log = LoggerFactory.getLogger(MissionDetailsBuilder.class);
    // This sets the version identifier of the missiondetails data model
    public static final String FORMAT_VERSION = "1.0.0";

    // private fields for create methods
    public AppPreferences mPreferences;
    public ProductExpertRegistry mProductExpertDirectory;
    public PackageInfo mPackageInfo;

    // fields allow to override 'createX' methods
    public AppInfo mAppInfo;
    public CaptureDevice mCaptureDevice;
    public MetaData mMetaData;

    public MissionDetailsBuilder(AppPreferences preferences,
                                 ProductExpertRegistry expertRegistry,
                                 PackageInfo packageInfo)
    {
        this.mPreferences = preferences;
        this.mProductExpertDirectory = expertRegistry;
        this.mPackageInfo = packageInfo;
    }

    private AppInfo createAppInfo()
    {
        // Example: model X1 on release 10 with SDK 29 gives "Android X1 10 (29)". A versionName of
        // "2.3.1-beta" with versionCode 45 gives "Android-2.3.1(45)".
        String platform = String.format(Locale.US, "%s %s %s (%d)", "Android",
                Build.MODEL, android.os.Build.VERSION.RELEASE, Build.VERSION.SDK_INT);
        String version = String.format(Locale.US, "%s-%s(%d)", "Android",
                getVersionNumberOnly(mPackageInfo.versionName), mPackageInfo.versionCode);
        String country = Locale.getDefault().getCountry();
        // Country is the region code only and is stored lowercased, for example "us" for an en_US
        // locale. Language keeps the full locale string, such as "en_US".
        String language = Locale.getDefault().toString();

        AppInfo appInfo = new AppInfo();
        appInfo.setPlatform(platform);
        appInfo.setVersion(version);
        appInfo.setCountry(country.toLowerCase());
        appInfo.setLanguage(language);

        return appInfo;
    }

    private CaptureDevice createCaptureDevice()
    {
        // The drone type comes from the same preferences handed to this builder, so the capture
        // device follows the stored drone type.
        return new CaptureDeviceBuilder(mPreferences, mProductExpertDirectory)
                .setDroneType(mPreferences.getDroneType())
                .create();
    }

    private MetaData createMetadata()
    {
        MetaData metaData = new MetaData();
        // A new UUID and timestamp are produced every time this runs. Two create calls without a
        // metadata override therefore yield records with different identities and times.
        metaData.setUuid(UUID.randomUUID().toString());
        metaData.setCreatedAt(new Date());
        metaData.setVersion(FORMAT_VERSION);

        return metaData;
    }

    public static String getFormatVersion()
    {
        return FORMAT_VERSION;
    }

    /**
     * Overrides are placed as the same instances in every result, while parts left null are
     * regenerated on each call. mPackageInfo is read only when no AppInfo override is set.
     */
    public MissionDetails create()
    {

        MissionDetails missionDetails = new MissionDetails();
        missionDetails.setAppInfo(getAppInfo());
        missionDetails.setCaptureDevice(getCaptureDevice());
        missionDetails.setMetadata(getMetadata());

        return missionDetails;
    }

    private AppInfo getAppInfo()
    {
        return mAppInfo == null ? createAppInfo() : mAppInfo;
    }

    private CaptureDevice getCaptureDevice()
    {
        return mCaptureDevice == null ? createCaptureDevice() : mCaptureDevice;
    }

    private MetaData getMetadata()
    {
        return mMetaData == null ? createMetadata() : mMetaData;
    }


    /*****************************************************************************************
     * Setters that allow to override 'createX' methods
     ****************************************************************************************/
    public MissionDetailsBuilder setAppInfo(AppInfo appInfo)
    {
        this.mAppInfo = appInfo;
        return this;
    }

    public MissionDetailsBuilder setCaptureDevice(CaptureDevice captureDevice)
    {
        this.mCaptureDevice = captureDevice;
        return this;
    }

    public MissionDetailsBuilder setMetadata(MetaData metaData)
    {
        this.mMetaData = metaData;
        return this;
    }

    private String getVersionNumberOnly(String str)
    {
        // We only want the numbers, get rid of possible textual info like 'beta'
        Pattern p = Pattern.compile("(\\d+)\\.(\\d+)\\.(\\d+)");
        // find locates the first x.y.z run anywhere in the string, and group(0) returns the whole
        // match. For example, "v4.10.2rc1" gives "4.10.2", while "1.2" has no third part and falls
        // back to "0.0.0".
        Matcher m = p.matcher(str);
        if (m.find())
        {
            return m.group(0);
        }

        // there is something wrong with str, default to 0.0.0
        return "0.0.0";
    }
}
