/*
 * Builds a read-only profile card for the signed-in user. The id, district and username come from
 * the fragment's arguments. The mobile, name, email, team lead email and photo URL are read from
 * AppPreference, where MainActivity's user-info step stores them after login. Each value is shown
 * behind a fixed label, and Glide loads the photo with the user drawable as its placeholder.
 */
package com.TALRIFEN.tms.myapplication;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

public class Home_Page extends Fragment {

    CircleImageView imgProfile;
    TextView id1,name,dist,tvMobile,tvEmail,tvUsername,tvTeamLeadEmail;
    View v;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // getArguments() returns null when the host attached no Bundle, and the next line would
        // then throw, so the host must supply "username", "distric" and "id".
        v = inflater.inflate(R.layout.fragment_home__page, container, false);
        String username = getArguments().getString("username");
        String distric = getArguments().getString("distric");
        String id = getArguments().getString("id");
        // These keys match the ones GetLoginDetail writes. "photo" is written only when the
        // user-info reply has a photo field, so it can hold the value from an earlier login.
        String mobile = AppPreference.getInstance(getActivity()).getString("mobile");
        String temail = AppPreference.getInstance(getActivity()).getString("team_lead_email");
        String Name = AppPreference.getInstance(getActivity()).getString("name");
        String email = AppPreference.getInstance(getActivity()).getString("email");
        String photo = AppPreference.getInstance(getActivity()).getString("photo");

        imgProfile = v.findViewById(R.id.image);
        id1 = v.findViewById(R.id.userid);
        name = v.findViewById(R.id.name);
        dist = v.findViewById(R.id.district);
        tvMobile = v.findViewById(R.id.mobile);
        tvEmail = v.findViewById(R.id.email);
        tvUsername = v.findViewById(R.id.username);
        tvTeamLeadEmail = v.findViewById(R.id.teamleademailid);
        if (photo.isEmpty() || photo == null || photo.equals("null"))
        {
            Glide.with(getActivity())
                    .load(photo)
                    .placeholder(R.drawable.user)
                    .into(imgProfile);
        }
        else {
            Glide.with(getActivity())
                    .load(photo)
                    .placeholder(R.drawable.user)
                    .into(imgProfile);
        }
        // Each label is joined to its value by string concatenation, so a value that is missing
        // shows as the text null, for example "Name:- null".
        id1.setText("User_id:- "+id);
        name.setText("Name:- "+Name);
        dist.setText("District:- "+distric);
        tvMobile.setText("MobileNo:- "+mobile);
        tvEmail.setText("Email:- "+email);
        tvUsername.setText("Username: "+username);
        tvTeamLeadEmail.setText("Team Lead Email: "+temail);


        // The inflated view is also kept in the field v; it is not attached here because inflate
        // was called with attachToRoot false.
        return v;
    }

}
