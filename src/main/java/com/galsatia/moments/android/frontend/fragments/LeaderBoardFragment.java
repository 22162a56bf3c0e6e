/*
 * Shows a paged leaderboard of users for the reaction category checked in a radio group. Checking
 * a new category or pulling to refresh clears the list and loads page 0, and scrolling near the
 * end loads the next page of 30. Each load replaces the request held in requestFuture. A response
 * is only added to the list if its filter type still matches the checked button. Rows read the
 * same radio selection to pick which count to show, and tapping a row opens that user's profile.
 */
package com.galsatia.moments.android.frontend.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.galsatia.moments.android.R;
import com.galsatia.moments.android.backend.model.StreamLike;
import com.galsatia.moments.android.backend.model.User;
import com.galsatia.moments.android.backend.model.response.LeaderBoardResponse;
import com.galsatia.moments.android.backend.provider.IUserProvider;
import com.galsatia.moments.android.backend.provider.NetworkProviderFactory;
import com.galsatia.moments.android.frontend.DividerItemDecoration;
import com.galsatia.moments.android.frontend.ItemClickSupport;
import com.galsatia.moments.android.frontend.adapters.AbstractViewHolder;
import com.galsatia.moments.android.frontend.adapters.BaseRecyclerViewAdapter;
import com.galsatia.moments.android.util.CircleTransform;
import com.galsatia.moments.android.util.EndlessScrollListener;
import com.squareup.picasso.Picasso;

import java.util.concurrent.Future;

public class LeaderBoardFragment extends Fragment implements
    SwipeRefreshLayout.OnRefreshListener, 
    RadioGroup.OnCheckedChangeListener {

    /**
     * Created in onCreate; listen() in onViewCreated is paired with stopListening() in
     * onDestroyView.
     */
    private IUserProvider userProvider;
    private LeaderBoardAdapter leaderBoardAdapter;
    /**
     * Most recent leaderboard request, cancelled before another one is started.
     */
    private Future requestFuture;
    /**
     * Page index sent with each request: reset to 0 on a new category or refresh, raised by
     * endless scroll, and lowered on failure.
     */
    private int page;
    /**
     * Radio button id of the loaded category; it starts at 0, so the first real check always
     * counts as a change.
     */
    private int selectedCategory;

    @Bind(R.id.radioGroup)
    RadioGroup radioGroup;

    @Bind(R.id.leaderBoardList)
    RecyclerView leaderBoardList;

    @Bind(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userProvider = new NetworkProviderFactory().getUserProvider();
        // Built once per fragment instance, so the same adapter and its items are attached to each
        // new RecyclerView in onViewCreated.
        leaderBoardAdapter = new LeaderBoardAdapter(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_leader_board, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        userProvider.listen();

        leaderBoardList.setHasFixedSize(true);
        leaderBoardList.setLayoutManager(new LinearLayoutManager(getContext()));
        leaderBoardList.addItemDecoration(new DividerItemDecoration(getContext()));
        leaderBoardList.setAdapter(leaderBoardAdapter);

        // Opens the tapped user's profile in place of the container and adds it to the back stack.
        // Long.parseLong throws if the Facebook ID is null or not numeric.
        ItemClickSupport.addTo(leaderBoardList).setOnItemClickListener((parent, itemView, position, id) -> {
            User friend = leaderBoardAdapter.getItem(position);
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(2130968594, 2130968598, 2130968600, 2130968597);
            transaction.replace(R.id.container, MyProfileFragment.newInstance(friend.getServerId(), Long.parseLong(friend.getFacebookID()), true));
            transaction.addToBackStack(null);
            transaction.commit();
        });

        swipeRefreshLayout.setOnRefreshListener(this);
        // This listener is set before the check below, so checking like fires onCheckedChanged and
        // with it the first load.
        radioGroup.setOnCheckedChangeListener(this);

        if (savedInstanceState == null) {
            radioGroup.check(R.id.like);
        }

        EndlessScrollListener
                .create(leaderBoardList, 5)
                .onLoadMoreListener(() -> {
                    page += 1;
                    loadLeaderBoard();
                });
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // RadioGroup reports -1 when its check is cleared, and reselecting the same id is ignored.
        // Example: switching from like to smile stores the smile id, empties the list and loads
        // page 0.
        if (checkedId != -1 && selectedCategory != checkedId) {
            selectedCategory = checkedId;

            resetAdapter();

            loadLeaderBoard();
        }
    }

    private void resetAdapter() {
        // The count is taken before clear() so the removal notice covers the old rows; for
        // example, 60 rows give a range of 0 to 59.
        int count = leaderBoardAdapter.getItemCount();
        leaderBoardAdapter.clear();
        leaderBoardAdapter.notifyItemRangeRemoved(0, count);
        page = 0;
    }

    private void loadLeaderBoard() {

        if (requestFuture != null) {
            requestFuture.cancel(true);
        }

        // Asks for 30 users at the current page for the category string from getFilterType().
        requestFuture = userProvider.getLeaderBoard(30, page, getFilterType(), response -> {
            LeaderBoardResponse result = (LeaderBoardResponse) response;
            // ignore responses for a category that is no longer selected
            if (TextUtils.equals(result.getFilterType(), getFilterType())) {
                // New users are appended, so the old size is the insert position; for example, 30
                // existing rows plus 30 new ones are inserted at 30 with a count of 30.
                int count = leaderBoardAdapter.getItemCount();
                leaderBoardAdapter.addAll(result.getUsers());
                leaderBoardAdapter.notifyItemRangeInserted(count, result.getUsers().size());
                // The refresh spinner is stopped only when a response is applied; a discarded
                // response leaves it running.
                swipeRefreshLayout.setRefreshing(false);
            }
        }, error -> {
            error.printStackTrace();
            // the failed page is asked for again by the next load
            if (page > 0) {
                // Example: a failed load of page 3 sets page to 2, so the next scroll asks for 3
                // again. Page 0 stays at 0.
                page -= 1;
            }
            swipeRefreshLayout.setRefreshing(false);
        });
    }

    @Override
    public void onDestroyView() {
        // Stops the provider before the views go away, matching listen() in onViewCreated.
        userProvider.stopListening();
        super.onDestroyView();
    }

    /**
     * Maps the checked radio button id to the category string sent to the server and compared with
     * each response. Returns null when the id matches none of the seven cases, including when
     * nothing is checked.
     */
    public String getFilterType() {

        String reactionType = null;

        if (radioGroup.getCheckedRadioButtonId() != 0) {
            switch (radioGroup.getCheckedRadioButtonId()) {
                case R.id.like:
                    reactionType = "like";
                    break;
                case R.id.smile:
                    reactionType = "smile";
                    break;
                case R.id.surprise:
                    reactionType = "surprise";
                    break;
                case R.id.heart:
                    reactionType = "heart";
                    break;
                case R.id.kiss:
                    reactionType = "kiss";
                    break;
                case R.id.puke:
                    reactionType = "puke";
                    break;
                case R.id.hot:
                    reactionType = "hot";
                    break;
            }
        }

        return reactionType;
    }

    @Override
    public void onRefresh() {
        // A pull to refresh empties the list and reloads page 0 of the category that is still
        // checked.
        resetAdapter();
        loadLeaderBoard();
    }

    /**
     * Builds each leaderboard row from item_leader_board as a UserHolder.
     */
    private class LeaderBoardAdapter extends BaseRecyclerViewAdapter<User> {
        public LeaderBoardAdapter(Context context) {
            super(context);
        }

        @Override
        public AbstractViewHolder<User> onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_leader_board, parent, false);
            return new UserHolder(view);
        }
    }

    /**
     * Inner rather than static, because bindItem reads the fragment's radioGroup.
     */
    class UserHolder extends AbstractViewHolder<User> {
        @Bind(R.id.avatar)
        ImageView avatar;

        @Bind(R.id.username)
        TextView username;

        @Bind(R.id.counter)
        TextView counter;

        @Bind(R.id.crown)
        View crown;

        public UserHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        @Override
        public void bindItem(User item, int position) {
            super.bindItem(item, position);
            username.setText(item.getUserName());

            // Stays 0 when the user has no likes object or the checked id matches none of the
            // cases.
            int counterValue = 0;

            StreamLike likes = item.getLikes();
            if (likes != null) {
                // Uses the selection at bind time, so the number shown is the count for the
                // category the list was loaded for.
                switch (radioGroup.getCheckedRadioButtonId()) {
                    case  R.id.like:
                        counterValue = likes.likes();
                        break;
                    case R.id.smile:
                        counterValue = likes.smiles();
                        break;
                    case R.id.surprise:
                        counterValue = likes.surprises();
                        break;
                    case R.id.heart:
                        counterValue = likes.hearts();
                        break;
                    case R.id.kiss:
                        counterValue = likes.kisses();
                        break;
                    case R.id.puke:
                        counterValue = likes.pukes();
                        break;
                    case R.id.hot:
                        counterValue = likes.hots();
                        break;
                }
            }

            counter.setText(String.valueOf(counterValue));
            // Only the top-ranked row at position 0 shows the crown; recycled holders hide it
            // again.
            crown.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
            // Loads the photo cropped to a circle, showing ic_user while it loads and if it fails.
            Picasso.with(getContext()).load(item.getPhotoUrl()).transform(new CircleTransform()).placeholder(R.drawable.ic_user).error(R.drawable.ic_user).fit().centerCrop().into(avatar);
        }
    }
}
