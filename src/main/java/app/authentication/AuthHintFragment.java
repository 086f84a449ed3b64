/*
 * Shows a hint screen with the login info text and a button that asks the hosting
 * AuthenticationActivity to switch to the login screen.
 */
package app.authentication;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.synetec.pix4dmapper.R;
import com.synetec.pix4dmapper.frontend.authentication.AuthenticationActivity;

public class AuthHintFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_auth_hint, container, false);
        TextView tv = v.findViewById(R.id.auth_hint_log_in_hint);
        tv.setText(getString(R.string.login_info_text));

        v.findViewById(R.id.auth_hint_log_in).setOnClickListener((View v1) -> {
            // The cast assumes the host is AuthenticationActivity; any other host throws
            // ClassCastException on click.
            AuthenticationActivity authActivity = (AuthenticationActivity) getActivity();
            authActivity.showLogin();
        });

        return v;
    }
}
