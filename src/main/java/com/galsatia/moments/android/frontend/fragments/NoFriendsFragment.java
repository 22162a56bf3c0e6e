/*
 * Presents a pre-broadcast screen with a camera preview, a Facebook-post switch, a private switch,
 * and close, invite-friends and go-live buttons. newInstance packs the text, an optional photo
 * file and the initial switch states into arguments. onCreateView reads them back and initButtons
 * applies them. Going live, or coming back from a Facebook app invite, hands the switch states,
 * text and file to the host's startBroadcasting.
 */
package com.galsatia.moments.android.frontend.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.internal.CallbackManagerImpl;
import com.kyleduo.switchbutton.SwitchButton;
import com.galsatia.moments.android.R;
import com.galsatia.moments.android.Util;
import com.galsatia.moments.android.frontend.interfaces.CallbackStartBroadcasting;
import com.galsatia.moments.android.frontend.widget.CameraPreview;
import com.galsatia.moments.android.util.FacebookUtils;

import java.io.File;

public class NoFriendsFragment extends Fragment implements CompoundButton.OnCheckedChangeListener {

    private static final String ARG_EXTRA_TEXT = "extra_text";
    private static final String ARG_EXTRA_FILE = "extra_file";
    private static final String ARG_EXTRA_FB = "extra_post_fb";
    private static final String ARG_EXTRA_PRIVATE = "extra_private";

    /**
     * text to be posted to FB. Can be empty string
     */
    private String text;

    /**
     * photo to be shared on FB. Can be null
     */
    private File file;

    /**
     * Set in onAttach, which fails unless the host activity implements CallbackStartBroadcasting.
     */
    private CallbackStartBroadcasting callbackStartBroadcasting;

    /**
     * view for surface for camera
     */
    @Bind(R.id.camera_view)
    CameraPreview mCameraPreview;

    /**
     * switch for post to facebook
     */
    @Bind(R.id.switch_post_to_fb)
    SwitchButton facebookSwitch;

    /**
     * switch for marking moment as private
     */
    @Bind(R.id.switch_make_private)
    SwitchButton privateSwitch;

    /**
     * view for button go live
     */
    @Bind(R.id.btn_take_picture_done)
    View btnTakePictureDone;

    /**
     * File is Serializable, so the photo can travel in the arguments Bundle, and a null file is
     * stored as null.
     */
    public static NoFriendsFragment newInstance(String text, File file, boolean moveToFbTimeline, boolean makePrivate) {
        NoFriendsFragment noFriendsFragment = new NoFriendsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_EXTRA_TEXT, text);
        args.putSerializable(ARG_EXTRA_FILE, file);
        args.putBoolean(ARG_EXTRA_FB, moveToFbTimeline);
        args.putBoolean(ARG_EXTRA_PRIVATE, makePrivate);
        noFriendsFragment.setArguments(args);
        return noFriendsFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            callbackStartBroadcasting = (CallbackStartBroadcasting) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement CallbackStartBroadcasting");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_no_friends, container, false);
        ButterKnife.bind(this, rootView);

        boolean postFb = false;
        boolean makePrivate = false;
        // Text and file are read only if present, so they stay null otherwise; both switches
        // default to off.
        if (getArguments() != null) {
            if (getArguments().containsKey(ARG_EXTRA_TEXT)) {
                text = getArguments().getString(ARG_EXTRA_TEXT);
            }
            if (getArguments().containsKey(ARG_EXTRA_FILE)) {
                file = (File) getArguments().getSerializable(ARG_EXTRA_FILE);
            }
            postFb = getArguments().getBoolean(ARG_EXTRA_FB, false);
            makePrivate = getArguments().getBoolean(ARG_EXTRA_PRIVATE, false);
        }
        initButtons(postFb, makePrivate);

        return rootView;
    }

    private void initButtons(boolean postFb, boolean makePrivate) {
        // The initial states are set before the listeners are attached. onCheckedChanged is then
        // called by hand with placeholder arguments so the go-live button matches those states
        // from the start.
        facebookSwitch.setCheckedImmediately(postFb);
        privateSwitch.setCheckedImmediately(makePrivate);
        facebookSwitch.setOnCheckedChangeListener(this);
        privateSwitch.setOnCheckedChangeListener(this);
        onCheckedChanged(null, false);
    }

    @OnClick(R.id.img_close)
    public void onCloseClicked() {
        getActivity().onBackPressed();
    }

    @OnClick(R.id.btn_invite_friends)
    public void onInviteFriendsClicked() {
        FacebookUtils.addFriends(this);
    }

    @OnClick(R.id.btn_take_picture_done)
    public void onGoLiveClicked() {
        // Facebook posting state is saved as true before the host is called, whatever the switch
        // shows.
        Util.saveFbPostingState(getActivity(), true);
        if (callbackStartBroadcasting != null) {
            callbackStartBroadcasting.startBroadcasting(facebookSwitch.isChecked(), privateSwitch.isChecked(), text, file);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The camera is held only while the fragment is resumed, and released again in onPause.
        mCameraPreview.acquireCamera();
    }

    @Override
    public void onPause() {
        super.onPause();
        mCameraPreview.releaseCamera();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result for the app-invite request code starts a broadcast with Facebook posting on,
        // whatever resultCode is. Other request codes go only to super.
        if (CallbackManagerImpl.RequestCodeOffset.AppInvite.toRequestCode() == requestCode) {
            if (callbackStartBroadcasting != null) {
                callbackStartBroadcasting.startBroadcasting(true, privateSwitch.isChecked(), text, file);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Both arguments are ignored and both switches are re-read, so either switch recomputes
        // the button. For example, Facebook on with private on gives a disabled button and the
        // btn_go_live_disabled background.
        btnTakePictureDone.setEnabled(facebookSwitch.isChecked() && !privateSwitch.isChecked());
        btnTakePictureDone.setBackgroundResource(btnTakePictureDone.isEnabled() ? R.drawable.btn_go_live : R.drawable.btn_go_live_disabled);
    }
}
