/*
 * Feeds a RecyclerView from one list that mixes a header entry (a LocalUser) with stream rows
 * (HlsStream objects), and picks each row's holder by the element's class. Stream rows show title,
 * view count, reaction badges, thumbnail, location and, at some positions, a banner ad, and pass
 * taps and deletion requests to a MyMomentsAdapterActionsListener. The header loads a Facebook
 * profile, caches it on its LocalUser, fills the shared user field and can share a decorated
 * profile photo through a temp file. The list mutators do not notify the RecyclerView, so callers
 * must do so after changing data.
 */
package com.galsatia.moments.android.frontend.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.design.R;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.galsatia.moments.android.Util;
import com.galsatia.moments.android.backend.ProfileManager;
import com.galsatia.moments.android.backend.model.StreamLike;
import com.galsatia.moments.android.backend.model.User;
import com.galsatia.moments.android.backend.model.response.IFacebookProfile;
import com.galsatia.moments.android.backend.model.response.SharePhotoResponse;
import com.galsatia.moments.android.backend.provider.BaseNetworkProvider;
import com.galsatia.moments.android.backend.provider.FacebookProviderFactory;
import com.galsatia.moments.android.backend.provider.IFacebookProvider;
import com.galsatia.moments.android.backend.provider.ISharingProvider;
import com.galsatia.moments.android.backend.provider.NetworkProviderFactory;
import com.galsatia.moments.android.util.BitmapOverlayFactory;
import com.galsatia.moments.android.util.CircleTransform;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import io.lanbevio.sdk.FileUtils;
import io.lanbevio.sdk.api.json.HlsStream;
import io.lanbevio.sdk.api.json.Stream;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MyMomentsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These view-type ids are returned by getItemViewType and switched on in both
     * onCreateViewHolder and onBindViewHolder.
     */
    private static final int VIEW_TYPE_HEADER = 1;
    private static final int VIEW_TYPE_ITEM = 2;

    /**
     * Holds LocalUser and HlsStream entries in display order. Stream rows subtract one from their
     * position, which assumes the header sits at index 0.
     */
    private final List<Object> data = new ArrayList<>();
    /**
     * Read once per ViewHolder construction to show or hide that row's options button.
     */
    private boolean shouldShowDeleteOption;
    private BitmapOverlayFactory bitmapOverlayFactory;
    private ISharingProvider sharingProvider;
    private IFacebookProvider facebookProvider;
    private MyMomentsAdapterActionsListener listener;
    /**
     * Written by onShareClicked and deleted by cleanTempFile. A new share replaces the reference,
     * so only the latest file is tracked.
     */
    private File imageTempFile;
    /**
     * Stays null until a header has filled a profile. Each call to fillProfile replaces it with a
     * new User.
     */
    private User user;

    /**
     * Each adapter gets its own sharing and Facebook providers from fresh factory instances, plus
     * the overlay factory used when sharing the profile photo.
     */
    public MyMomentsAdapter(Context context, boolean shouldShowDeleteOption) {
        this.shouldShowDeleteOption = shouldShowDeleteOption;

        this.sharingProvider = new NetworkProviderFactory().getSharingProvider();
        this.facebookProvider = new FacebookProviderFactory().getFacebookProvider();

        bitmapOverlayFactory = new BitmapOverlayFactory();
    }

    /**
     * Header back clicks read this field at tap time, while each ViewHolder keeps the value it was
     * given at construction. notifyDataSetChanged then rebinds every row.
     */
    public void setListener(MyMomentsAdapterActionsListener listener) {
        this.listener = listener;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // An entry of any other class throws, so only LocalUser and HlsStream objects may be
        // added. The message reports the position, not the class.
        Object object = data.get(position);

        if (object instanceof LocalUser) {
            return VIEW_TYPE_HEADER;
        }

        if (object instanceof HlsStream) {
            return VIEW_TYPE_ITEM;
        }

        throw new IllegalArgumentException("Unknown type: " + position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null only for an unknown view type, which this adapter cannot produce because
        // getItemViewType throws first.
        AbstractViewHolder holder = null;

        if (viewType == VIEW_TYPE_HEADER) {
            View headerView = LayoutInflater.from(parent.getContext()).inflate(2130903104, parent, false);
            holder = new HeaderHolder(headerView);
        } else if (viewType == VIEW_TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(2130903108, parent, false);
            // The holder stores the listener that is current when the holder is created.
            holder = new ViewHolder(view, listener);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is recomputed from the element at this position, so the casts below match the
        // data rather than assuming the holder's kind.
        final int type = getItemViewType(position);

        if (type == VIEW_TYPE_HEADER) {
            HeaderHolder headerHolder = (HeaderHolder) holder;
            LocalUser localUser = (LocalUser) data.get(position);
            headerHolder.bindItem(localUser, position);
        } else if (type == VIEW_TYPE_ITEM) {
            ViewHolder viewHolder = (ViewHolder) holder;
            HlsStream item = (HlsStream) data.get(position);
            viewHolder.bindItem(item, position);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Removes the first equal element. Like the other mutators, it does not notify observers.
     */
    public void remove(Object object) {
        data.remove(object);
    }

    public void addAll(List<?> objects) {
        data.addAll(objects);
    }

    /**
     * Appends a header entry. Stream rows compute their ad slot from position minus one, which
     * assumes this entry is at index 0.
     */
    public void addUser(boolean isCurrentUser, long facebookUserId, boolean allowBack) {
        data.add(new LocalUser(isCurrentUser, facebookUserId, allowBack));
    }

    public void listen() {
        sharingProvider.listen();
    }

    public void stopListening() {
        sharingProvider.stopListening();
    }

    /**
     * Deletes the temp file last written by onShareClicked, if there is one. The reference is
     * kept, so a repeat call simply attempts the delete again.
     */
    public void cleanTempFile() {
        if (imageTempFile != null) {
            imageTempFile.delete();
        }
    }

    public Object getItem(int position) {
        return data.get(position);
    }

    public void clear() {
        data.clear();
    }

    public void add(Object object) {
        data.add(object);
    }

    public User getUser() {
        return user;
    }

    /**
     * Receives the three actions the rows can raise: a stream tap, a deletion request from the
     * options menu, and the header's back button.
     */
    public interface MyMomentsAdapterActionsListener {
        void onStreamPlaybackRequested(HlsStream stream, int position);
        void onStreamDeletionRequested(HlsStream stream, int position);
        void onBackPressed();
    }

    /**
     * Row for one stream. Its views are bound in the constructor, and each bind resets ad, badge
     * and text state because holders are reused.
     */
    class ViewHolder extends AbstractViewHolder<HlsStream> {

        @Bind(2131689710)
        TextView tvTitle;

        @Bind(2131689713)
        TextView tvUserName;

        @Bind(2131689706)
        TextView tvLocation;

        @Bind(2131689708)
        TextView tvReplay;

        @Bind(2131689704)
        ImageView ivStreamCover;

        @Bind(2131689705)
        ImageView ivOverlay;

        @Bind(2131689714)
        TextView viewsCount;

        @Bind(2131689684)
        TextView btnLike;

        @Bind(2131689685)
        TextView btnSmile;

        @Bind(2131689686)
        TextView btnSurprise;

        @Bind(2131689687)
        TextView btnHeart;

        @Bind(2131689688)
        TextView btnKiss;

        @Bind(2131689689)
        TextView btnPuke;

        @Bind(2131689690)
        TextView btnHot;

        @Bind(2131689611)
        AdView adView;

        @Bind(2131689610)
        ImageView ivPlaceholder;

        @Bind(2131689707)
        View ibOptions;

        private MyMomentsAdapterActionsListener listener;

        public ViewHolder(View itemView, MyMomentsAdapterActionsListener listener) {
            super(itemView);
            // Binding must come first, because the visibility call below reads ibOptions.
            ButterKnife.bind(this, itemView);

            this.listener = listener;

            // Visibility is set once per holder from the adapter flag and is not re-evaluated when
            // the holder is bound again.
            ibOptions.setVisibility(shouldShowDeleteOption ? View.VISIBLE : View.GONE);
        }

        @Override
        public void bindItem(HlsStream item, int position) {
            super.bindItem(item, position);
            // Both ad views are hidden first, so a recycled row that showed an ad earlier does not
            // keep it.
            ivPlaceholder.setVisibility(View.GONE);
            adView.setVisibility(View.GONE);

            // Example: with the header at 0, adapter position 2 gives 1 and qualifies for an ad,
            // while position 1 gives 0 and does not.
            int positionWithoutHeader = position - 1;
            if (adShouldBeShown(positionWithoutHeader)) {
                ivPlaceholder.setVisibility(View.VISIBLE);
                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);
                // A new listener is attached on each bind. When the ad loads, the listener
                // re-reads the holder's current position, so an ad that arrives after the holder
                // was rebound to a non-ad slot stays hidden.
                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        int position = getAdapterPosition() - 1;
                        if(adShouldBeShown(position)){
                            adView.setVisibility(View.VISIBLE);
                            ivPlaceholder.setVisibility(View.GONE);
                        }
                    }
                });
            }

            tvTitle.setText(item.getTitle());
            viewsCount.setText(Util.formatNumber(item.getViewsCount()));

            // Counts are written only when likes exist. With null likes, updateEmojiVisibility
            // hides every badge, so stale text from a previous row is not visible.
            final StreamLike likes = item.getLikes();
            if(likes != null){
                btnLike.setText(Util.formatNumber(likes.likes()));
                btnSmile.setText(Util.formatNumber(likes.smiles()));
                btnSurprise.setText(Util.formatNumber(likes.surprises()));
                btnHeart.setText(Util.formatNumber(likes.hearts()));
                btnKiss.setText(Util.formatNumber(likes.kisses()));
                btnPuke.setText(Util.formatNumber(likes.pukes()));
                btnHot.setText(Util.formatNumber(likes.hots()));
            }
            updateEmojiVisibility(likes);

            // state 3: the stream is finished and available as a replay
            if (item.getStreamState() == 3) {
                tvReplay.setText(2131230897);
                tvReplay.setBackgroundResource(2130837587);
                ivOverlay.setImageResource(2130837765);
            } else {
                ivOverlay.setImageResource(2130837766);
                tvReplay.setText(2131230862);
                tvReplay.setBackgroundResource(2130837584);
            }

            // The user name is always hidden in this list.
            tvUserName.setVisibility(View.GONE);
            if(item.getThumbnailFileName() != null) {
                String streamThumbnailUrl = item.getFullThumbnailUrl();

                // fit waits until ivStreamCover has been measured, and centerCrop then fills it.
                Picasso.with(getContext()).load(streamThumbnailUrl).fit().placeholder(2130837785).centerCrop().into(ivStreamCover);
            } else {
                // no path: any pending load is cancelled and the placeholder shown
                Picasso.with(getContext()).load((String) null).placeholder(2130837785).into(ivStreamCover);
            }

            // The click reads getAdapterPosition at tap time rather than the bind-time position,
            // so it still matches the row after items shift.
            if (listener != null) {
                itemView.setOnClickListener(v -> listener.onStreamPlaybackRequested(getItem(), getAdapterPosition()));
            }
            updateLocation(item);
        }

        // ads are shown on the first item and on every fourth one after it
        private boolean adShouldBeShown(int positionWithoutHeader) {
            // Traced: 1, 5 and 9 qualify. 0 does not, because Java's remainder keeps the sign: (0
            // - 1) % 4 is -1.
            return positionWithoutHeader == 1 || (positionWithoutHeader - 1) % 4 == 0;
        }

        /**
         * A zero or missing count hides its badge; with null likes, all seven counts stay zero.
         */
        private void updateEmojiVisibility(StreamLike likes){
            int likesCount = 0;
            int smileCount = 0;
            int surprisesCount = 0;
            int heartsCount = 0;
            int kissesCount = 0;
            int pukesCount = 0;
            int hotsCount = 0;

            if(likes != null){
                likesCount = likes.likes();
                smileCount = likes.smiles();
                surprisesCount = likes.surprises();
                heartsCount = likes.hearts();
                kissesCount = likes.kisses();
                pukesCount = likes.pukes();
                hotsCount = likes.hots();
            }

            btnLike.setVisibility(likesCount == 0 ? View.GONE : View.VISIBLE);
            btnSmile.setVisibility(smileCount == 0 ? View.GONE : View.VISIBLE);
            btnSurprise.setVisibility(surprisesCount == 0 ? View.GONE : View.VISIBLE);
            btnHeart.setVisibility(heartsCount == 0 ? View.GONE : View.VISIBLE);
            btnKiss.setVisibility(kissesCount == 0 ? View.GONE : View.VISIBLE);
            btnPuke.setVisibility(pukesCount == 0 ? View.GONE : View.VISIBLE);
            btnHot.setVisibility(hotsCount == 0 ? View.GONE : View.VISIBLE);
        }

        /**
         * Three cases: with no cached name and a location whose latitude is nonzero, a geocoding
         * task starts; with no cached name otherwise, only the no-location text remains; with a
         * cached name, it is shown, plus a relative date for replays.
         */
        private void updateLocation(Stream item) {
            // Sets the no-location text until a place name is cached, which overwrites it below.
            if (item.getLocation() == null || item.getLocationCachedString() == null) {
                tvLocation.setText(2131230908);
            }
            if(item.getLocationCachedString() == null){
                // A latitude of exactly 0 counts as no usable location, so no task is started for
                // it.
                if(item.getLocation() != null && item.getLocation().getLatitude() != 0f){
                    new StreamLocationGeocoderTask(MyMomentsAdapter.this, getAdapterPosition(), item) //track position
                            .executeOnExecutor(BaseNetworkProvider.getExecutor());
                }
            }else{
                tvLocation.setText("x" + item.getLocationCachedString());

                if (item.getStreamState() == 3) {
                    // Uses minute resolution with a one-week transition, so recent streams read as
                    // a relative time and older ones as a date. The result is appended after the
                    // place name.
                    CharSequence dateLocationCharSequence = DateUtils.getRelativeDateTimeString(getContext(), item.getCreatedOn(),
                            DateUtils.MINUTE_IN_MILLIS, DateUtils.WEEK_IN_MILLIS, 0);

                    String dateLocation = dateLocationCharSequence.toString();
                    tvLocation.append(" - " + dateLocation);
                }
            }
        }
        @OnClick(2131689707)
        void onOptionsClicked() {
            // The popup is anchored to the options button, and its menu resource is inflated again
            // on every click.
            PopupMenu popup = new PopupMenu(getContext(), ibOptions);
            MenuInflater inflater = popup.getMenuInflater();
            inflater.inflate(2131755011, popup.getMenu());
            popup.setOnMenuItemClickListener(this::onMenuItemClick);

            popup.show();
        }

        /**
         * Every menu item requests deletion, because the clicked item is not inspected. Returning
         * true marks the click as handled.
         */
        public boolean onMenuItemClick(MenuItem item) {
            if (listener != null) {
                listener.onStreamDeletionRequested(getItem(), getAdapterPosition());
            }

            return true;
        }
    }

    /**
     * Header row for a LocalUser. Its click handlers and callbacks use the adapter's listener,
     * providers, temp file and user fields directly.
     */
    class HeaderHolder extends AbstractViewHolder<LocalUser> {
        @Bind(2131689694)
        ImageView ivPhoto;
        @Bind(2131689693)
        ImageView ivCoverPhoto;
        @Bind(2131689695)
        Button btnShare;
        @Bind(R.id.title)
        TextView title;
        @Bind(2131689652)
        TextView subtitle;
        @Bind(2131689691)
        View btnBack;
        @Bind(2131689692)
        View btnNext;

        public HeaderHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindItem(LocalUser item, int position) {
            super.bindItem(item, position);

            // Reset before any asynchronous fill, so a recycled header does not show the previous
            // profile.
            title.setText("");
            subtitle.setVisibility(View.GONE);
            btnBack.setVisibility(item.showBackButton ? View.VISIBLE : View.GONE);
            btnNext.setVisibility(View.INVISIBLE);

            // The adapter's listener is read on each tap, so a listener set after binding still
            // takes effect.
            btnBack.setOnClickListener(v -> {
                if(listener != null){
                    listener.onBackPressed();
                }
            });


            // A cached profile is reused. Otherwise it is fetched, stored on the LocalUser for
            // later binds and, for the current user, passed to ProfileManager; a fetch error only
            // shows a toast.
            if (item.facebookProfile != null) {
                fillProfile(item.facebookProfile);
            } else {
                facebookProvider.getUserProfile(item.facebookUserId,
                        iFacebookProfile -> {
                            item.facebookProfile = iFacebookProfile;
                            fillProfile(iFacebookProfile);

                            if (item.isCurrentUser) {
                                ProfileManager.getInstance().updateFacebookProfile(iFacebookProfile);
                            }
                        },
                        error -> Toast.makeText(getContext(), error.getErrorMessage(), Toast.LENGTH_SHORT).show());
            }

            // The share button is re-enabled once the photo load ends, whether it succeeds or
            // fails, because sharing reads the bitmap from ivPhoto's drawable.
            Picasso.with(getContext()).
                    load(Util.getFacebookPictureUrl(item.facebookUserId))
                    .placeholder(2130837783)
                    .error(2130837783)
                    .fit()
                    .centerCrop()
                    .transform(new CircleTransform())
                    .into(ivPhoto, new Callback() {
                        @Override
                        public void onSuccess() {
                            btnShare.setEnabled(true);
                        }

                        @Override
                        public void onError() {
                            btnShare.setEnabled(true);
                        }
                    });

            // Sharing is offered only on the current user's own header.
            btnShare.setVisibility(item.isCurrentUser ? View.VISIBLE : View.GONE);
        }

        /**
         * Rebuilds the adapter-wide user from the profile on every call. An empty location string
         * hides the subtitle.
         */
        private void fillProfile(IFacebookProfile iFacebookProfile) {
            user = new User();
            user.setFacebookID(String.valueOf(iFacebookProfile.getFacebookId()));
            user.setName(iFacebookProfile.getDisplayName());

            title.setText(iFacebookProfile.getDisplayName());
            subtitle.setText(iFacebookProfile.getLocationString());
            subtitle.setVisibility(TextUtils.isEmpty(subtitle.getText()) ? View.GONE : View.VISIBLE);
            Picasso.with(getContext())
                    .load(iFacebookProfile.getCoverUrl())
                    .fit()
                    .centerCrop()
                    .into(ivCoverPhoto);
        }

        @OnClick(2131689695)
        void onShareClicked() {
            try {
                // Any exception below, including a failed cast of ivPhoto's drawable, goes to the
                // catch block, which re-enables the button and shows an error toast.
                imageTempFile = FileUtils.createTempFileInRootAppStorage(getContext(), "profile.png");
                final BitmapDrawable drawable = (BitmapDrawable) ivPhoto.getDrawable();
                final Bitmap bitmap = drawable.getBitmap();
                final Bitmap modified = bitmapOverlayFactory.buildOverlayProfile(bitmap);

                FileUtils.storeBitmapToFile(modified, imageTempFile, 80);

                // The overlay may return its own input. The source bitmap still backs ivPhoto, so
                // only a distinct result is recycled, after it has been written out at quality 80.
                if (modified != bitmap) {
                    modified.recycle();
                }

                // Disabled until the upload and the wall post finish. Success and every error path
                // turn it back on, but the temp file is deleted only on success.
                btnShare.setEnabled(false);
                sharingProvider.postSharingImage(
                        imageTempFile,
                        result -> {
                            SharePhotoResponse content = (SharePhotoResponse) result;
                            // The upload response provides the page URL that is then posted to the
                            // user's wall.
                            facebookProvider.shareProfileToWall(content.getPageUrl(),
                                    resultFb -> {
                                        btnShare.setEnabled(true);
                                        cleanTempFile();

                                        Toast.makeText(getContext(), 2131230915, Toast.LENGTH_SHORT).show();
                                    },
                                    error -> onSharingError(error));
                        },
                        error -> onSharingError(error));

                // Logged once both calls have been issued without throwing, whatever their later
                // result.
                FlurryAgent.logEvent("Share profile");

            } catch (Exception e) {
                onSharingError(e);
            }
        }

        /**
         * Shared by the catch block and both asynchronous error callbacks, so every failure
         * restores the button and shows the same message.
         */
        final void onSharingError(Exception e) {
            e.printStackTrace();
            btnShare.setEnabled(true);
            Toast.makeText(getContext(), getContext().getString(2131230840), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Header state. facebookProfile starts null, is filled by the first successful fetch, and is
     * reused on later binds.
     */
    static class LocalUser {
        private boolean isCurrentUser;
        private long facebookUserId;
        private IFacebookProfile facebookProfile;
        private boolean showBackButton;

        public LocalUser(boolean isCurrentUser, long facebookUserId, boolean showBackButton) {
            this.isCurrentUser = isCurrentUser;
            this.facebookUserId = facebookUserId;
            this.showBackButton = showBackButton;
        }
    }
}
