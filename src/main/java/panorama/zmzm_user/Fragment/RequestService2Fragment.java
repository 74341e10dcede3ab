/*
 * Shows the fragment_request layout and nothing more: onCreateView only inflates it, without
 * attaching it to the container, and leaves that to the fragment manager.
 */
package panorama.zmzm_user.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import panorama.zmzm_user.R;

public class RequestService2Fragment extends Fragment {


    public RequestService2Fragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_request, container, false);
    }

}
