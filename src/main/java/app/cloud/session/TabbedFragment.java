package app.cloud.session;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;

import java.util.LinkedHashMap;

public class TabbedFragment extends CloudActivity {

	public TabLayout tabLayout;
	public TabLayout.OnTabSelectedListener tabSelectedListener;

	public LinkedHashMap<String, TabSpec> tabs = new LinkedHashMap<>();

	public Fragment currentFragment;
	public String currentTag;

	/**
	 * The tab bar is hidden while there are fewer than two tabs; a single tab needs no switcher.
	 */
	public void addTab(String tag, TabSpec spec, int icon) {
		// Reusing a tag replaces its spec but still adds a second tab.
		tabs.put(tag, spec);
		tabLayout.addTab(tabLayout.newTab().setIcon(icon).setTag(tag));
		if (tabs.size() < 2) {
			tabLayout.setVisibility(View.GONE);
		} else {
			tabLayout.setVisibility(View.VISIBLE);
		}
	}
}
