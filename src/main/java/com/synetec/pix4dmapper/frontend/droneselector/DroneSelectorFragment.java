package com.synetec.pix4dmapper.frontend.droneselector;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.synetec.pix4dmapper.Backend;
import com.synetec.pix4dmapper.CaptureApp;
import com.synetec.pix4dmapper.R;
import com.synetec.pix4dmapper.common.data.drone.Drone;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the drones the user can select, brand by brand, and hands the one tapped to the host,
 * which implements {@link SelectionListener}.
 */
public class DroneSelectorFragment extends Fragment {

    public interface SelectionListener {
        void onDroneSelected(Drone.Type drone);
    }

    /** Brand headings and drone types, in the order shown. */
    public final List<Object> rows = new ArrayList<>();
    public SelectionListener listener;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        listener = (SelectionListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_drone_selector, container, false);
        Backend backend = ((CaptureApp) requireActivity().getApplication()).backend;
        rows.clear();
        for (Drone.Brand brand : Drone.getBrands(backend)) {
            rows.add(brand);
            rows.addAll(Drone.getDroneTypesPerBrand(brand, backend));
        }

        ListView list = view.findViewById(R.id.drone_list);
        list.setAdapter(new ArrayAdapter<Object>(requireContext(), R.layout.item_drone_selector, R.id.drone_name, rows) {
            @Override
            public boolean isEnabled(int position) {
                return rows.get(position) instanceof Drone.Type;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView row = (TextView) super.getView(position, convertView, parent);
                // brand headings bold, drones indented below them
                boolean heading = !isEnabled(position);
                row.setTypeface(null, heading ? android.graphics.Typeface.BOLD : android.graphics.Typeface.NORMAL);
                row.setPadding(heading ? 16 : 48, row.getPaddingTop(), row.getPaddingRight(), row.getPaddingBottom());
                return row;
            }
        });
        list.setOnItemClickListener((parent, v, position, id) ->
                listener.onDroneSelected((Drone.Type) rows.get(position)));
        return view;
    }
}
