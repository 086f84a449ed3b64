/*
 * Entry screen whose login and sign-up buttons call into the hosting AuthenticationActivity;
 * sign-up is also reported to analytics. In developer builds, onResume shows a checkbox set from
 * the stored staging flag, and toggling it switches the CloudCommunicator and saves the choice
 * under "use_staging". Other builds hide that container. The injected fields are assigned in
 * onAttach, before any of this runs.
 */
package app.authentication;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import app.di.component.FragmentComponent;
import events.channel.ReportListener;
import events.channel.ReportListener.UiEventType;
import app.common.log.AppPreferences;
import app.cloud.session.CaptureFragment;
import app.cloud.CloudCommunicator;

import com.synetec.pix4dmapper.R;
import com.synetec.pix4dmapper.frontend.authentication.AuthenticationActivity;

import javax.inject.Inject;

import app.core.AppContext;

public class StagingSettingsFragment extends CaptureFragment {
    @Inject public ReportListener analytics;
    @Inject public AppPreferences settings;
    @Inject public CloudCommunicator environment;

    /**
     * The communicator and the preference receive the same value, so the switch applies at once
     * and is also stored.
     */
    public void onStagingToggled(CompoundButton button, boolean isChecked) {
        environment.setUseStaging(isChecked);
        settings.mPreferences
                .edit()
                .putBoolean("use_staging", isChecked)
                .apply();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getView is non-null here because onActivityCreated runs after onCreateView has returned
        // the layout. Both casts assume the host is AuthenticationActivity.
        getView().findViewById(R.id.buttonLogin).setOnClickListener(v -> ((AuthenticationActivity) getActivity()).showLogin());
        getView().findViewById(R.id.buttonSignUp).setOnClickListener(v -> {
            ((AuthenticationActivity) getActivity()).showSignUpWebview();
            // The event is reported after the web view has been requested.
            analytics.reportUiEvent(UiEventType.SIGN_UP_STARTED);
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fields marked @Inject are filled by hand from the fragment component.
        final FragmentComponent component = this.buildComponent();
        this.analytics = component.reportListener();
        this.settings = component.preferences();
        this.environment = component.cloudCommunicator();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings_staging, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The staging controls appear only in developer builds, and the listener is attached only
        // then.
        if (AppContext.isDeveloperBuild()) {
            getView().findViewById(R.id.stagingInfoContainer).setVisibility(View.VISIBLE);
            CheckBox stagingSwitch = getView().findViewById(R.id.stagingCheck);
            // On the first resume the listener is not yet attached, so restoring the stored state
            // does not call onStagingToggled. On later resumes the listener is attached and writes
            // the same value again.
            stagingSwitch.setChecked(settings.isUseStaging());
            stagingSwitch.setOnCheckedChangeListener(this::onStagingToggled);
        } else {
            getView().findViewById(R.id.stagingInfoContainer).setVisibility(View.GONE);
        }
    }
}
