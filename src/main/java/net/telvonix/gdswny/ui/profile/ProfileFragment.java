/*
 * Builds the profile page from the stored user and organisation names. It turns a tap on the
 * logout button into a LoginOutEvent on the default EventBus, leaving the actual logout to
 * whichever subscriber receives the event.
 */
package net.telvonix.gdswny.ui.profile;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import net.telvonix.gdswny.R;
import net.telvonix.gdswny.util.Utils;

/**
 * 我的：当前用户信息与退出登录
 */
public class ProfileFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile, container, false);
        ((TextView) view.findViewById(R.id.profile_username)).setText(Utils.getUserName());
        ((TextView) view.findViewById(R.id.profile_orgname)).setText(Utils.getOrgName());
        view.findViewById(R.id.profile_logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fragment itself clears nothing; without a registered subscriber the tap has
                // no effect.
                EventBus.getDefault().post(new LoginOutEvent());
            }
        });
        return view;
    }
}
