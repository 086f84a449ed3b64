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

	/**
	 * Selects the tab whose tag is the given name, the first tab when no tab has that name; the
	 * tab's fragment is shown even when the tab was already selected.
	 */
	public void selectTabByName(String name) {
		TabLayout.Tab selected = tabLayout.getTabCount() > 0 ? tabLayout.getTabAt(0) : null;
		for (int i = 0; i < tabLayout.getTabCount(); i++) {
			TabLayout.Tab tab = tabLayout.getTabAt(i);
			if (tab != null && name != null && name.equals(tab.getTag())) {
				selected = tab;
			}
		}
		if (selected == null) {
			return;
		}
		if (selected.isSelected() && currentFragment == null && tabSelectedListener != null) {
			tabSelectedListener.onTabSelected(selected);
		} else {
			selected.select();
		}
	}
}
