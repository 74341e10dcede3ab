/*
 * Shows the fragment_request_service3 layout; onCreateView only inflates it and leaves attaching
 * it to the container to the fragment manager.
 */
package panorama.zmzm_user.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import panorama.zmzm_user.R;

public class RequestService3Fragment extends Fragment {


    public RequestService3Fragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_request_service3, container, false);
    }

}
