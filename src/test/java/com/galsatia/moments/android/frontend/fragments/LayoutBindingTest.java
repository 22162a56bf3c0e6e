/*
 * Robolectric checks that inflate layouts and hand them to the code that uses them, passing when
 * no step throws. The first test goes through the adapters' onCreateViewHolder for the listed view
 * types and through the watching-user factory. The second binds fragments and holders with
 * ButterKnife against layouts named through R, including one holder class loaded by name.
 */
package com.galsatia.moments.android.frontend.fragments;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.galsatia.moments.android.R;
import com.galsatia.moments.android.backend.model.User;
import com.galsatia.moments.android.frontend.adapters.MyFriendsAdapter;
import com.galsatia.moments.android.frontend.adapters.MyMomentsAdapter;
import com.galsatia.moments.android.frontend.adapters.StreamAdapter;
import com.galsatia.moments.android.frontend.adapters.WatchingUsersAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Constructor;

import butterknife.ButterKnife;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Every layout the code names inflates, and its holder or fragment binds to it: a missing view or
 * one of the wrong type makes ButterKnife throw.
 */
@RunWith(RobolectricTestRunner.class)
public class LayoutBindingTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * A detached parent shared by every inflation; it supplies layout params, while attachToRoot
     * false keeps the views out of it.
     */
    private final FrameLayout parent = new FrameLayout(context);

    private View inflate(int layout) {
        return LayoutInflater.from(context).inflate(layout, parent, false);
    }

    @Test
    public void numberedLayoutsBindTheirHolders() {
        MyMomentsAdapter moments = new MyMomentsAdapter(context, true);
        // Creating a holder inflates its layout and binds it, so a non-null holder means both
        // steps succeeded.
        assertNotNull(moments.onCreateViewHolder(parent, 1)); // header, 0x7f030040
        assertNotNull(moments.onCreateViewHolder(parent, 2)); // stream row, 0x7f030044
        assertNotNull(new StreamAdapter(context).onCreateViewHolder(parent, 0));
        assertNotNull(new MyFriendsAdapter(context).onCreateViewHolder(parent, 0)); // 0x7f030043

        User watcher = new User();
        View watcherView = WatchingUsersAdapter.createWatchingUserView(context, watcher); // 0x7f030068
        // The raw id must resolve to an ImageView in the factory's view.
        assertTrue(watcherView.findViewById(2131689793) instanceof ImageView);
    }

    @Test
    public void namedLayoutsBindTheirFragmentsAndHolders() throws Exception {
        LeaderBoardFragment leaderBoard = new LeaderBoardFragment();
        // ButterKnife.bind(target, view) needs only the view, so the fragment is bound without
        // being attached to an activity.
        ButterKnife.bind(leaderBoard, inflate(R.layout.fragment_leader_board));
        // UserHolder is an inner class, so it is made through an enclosing LeaderBoardFragment
        // with leaderBoard.new; its crown field must be bound.
        assertNotNull(leaderBoard.new UserHolder(inflate(R.layout.item_leader_board)).crown);
        ButterKnife.bind(new MyProfileFragment(), inflate(R.layout.fragment_my_moments));
        ButterKnife.bind(new NoFriendsFragment(), inflate(R.layout.fragment_no_friends));

        // The nested holder class is loaded by its binary name, where "$" marks the nested class,
        // and its View constructor is made accessible before it is called.
        Constructor<?> postHolder = Class.forName("io.lanbevio.sdk.av.Broadcaster$FacebookPostViewHolder").getDeclaredConstructor(View.class);
        postHolder.setAccessible(true);
        assertNotNull(postHolder.newInstance(inflate(R.layout.facebook_post)));

        // The main layout must hold the container that the screens' fragments are placed in.
        assertNotNull(inflate(R.layout.activity_main).findViewById(R.id.container));
    }
}
