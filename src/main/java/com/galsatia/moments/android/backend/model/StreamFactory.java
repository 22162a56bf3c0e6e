/*
 * Builds the built-in bot feed entirely from app resources and recognises it later by its URI. The
 * bundled raw video's resource URI serves as the stream's video URL, thumbnail URL and stream id.
 * The stream is then wrapped in a StreamFeed together with a resource-backed user.
 */
package com.galsatia.moments.android.backend.model;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.galsatia.moments.android.R;

public class StreamFactory {

    private Context context;

    public StreamFactory(Context context) {
        this.context = context;
    }

    public IStreamFeed getBotFeed() {
        Uri uri = getBotStreamUri(context);

        String botName = context.getString(R.string.iboga_bot);
        String streamTitle = context.getString(R.string.spaceship);
        String location = context.getString(R.string.icebreaker);

        HlsStream dummyStream = new HlsStream(uri.toString(), uri.toString());
        dummyStream.setStreamId(uri.toString());
        dummyStream.setTitle(streamTitle);
        dummyStream.setLocationCachedString(location);

        User user = new DummyUserWithStream(
                botName,
                R.drawable.bot_thumbnail,
                R.drawable.spaceship_stream_replay,
                dummyStream,
                "Alpha Poseidus");

        return new StreamFeed(user, dummyStream);
    }

    private static Uri getBotStreamUri(Context context) {
        return Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getPackageName() + "/" + R.raw.viking_paragliding);
    }

    public static boolean isBotStream(Context context, String streamUri) {
        // TextUtils.equals would treat two nulls as equal, but the built URI is never null, so a
        // null streamUri gives false.
        return TextUtils.equals(getBotStreamUri(context).toString(), streamUri);
    }
}
