/*
 * A User built from local values rather than server data, used for the bot feed; it supplies a
 * display name, a background drawable and a ready-made stream.
 */
package com.galsatia.moments.android.backend.model;

public class DummyUserWithStream extends User implements IUser
{
    private String displayName;
    private int photoRes;
    private int bgImageRes;
    private HlsStream dummyStream;

    private String location;

    public DummyUserWithStream( String displayName, int photoRes, int bgImageRes, HlsStream dummyStream, String location )
    {
        this.displayName = displayName;
        this.photoRes = photoRes;
        this.bgImageRes = bgImageRes;
        this.dummyStream = dummyStream;
        this.location = location;
    }

    @Override
    public String getServerId()
    {
        // bogus
        return "";
    }

    @Override
    public String getFacebookID()
    {
        // bogus
        return "";
    }

    @Override
    public String getUserName()
    {
        return displayName;
    }

    @Override
    public String getPhotoUrl()
    {
        // There is no remote photo, so callers must handle null.
        return null;
    }

    @Override
    public int getBgImageRes()
    {
        // A nonzero value makes StreamFeed.displayThumbnailImage load a bundled drawable instead
        // of the stream's thumbnail URL.
        return bgImageRes;
    }

    @Override
    public HlsStream getStream() {
        return dummyStream;
    }

    @Override
    public void setStream(final io.lanbevio.sdk.api.json.HlsStream stream) {
        super.setStream(stream);
    }
}
