package io.lanbevio.sdk.api.json;

import com.google.api.client.util.Key;

import io.lanbevio.sdk.Lanbevio;

/**
 * A stream stored as HLS on S3: where its files go, the credentials to put them there, and the
 * URLs they are played from.
 */
public class HlsStream extends Stream {

    @Key("awsS3Bucket")
    private String awsS3Bucket;

    @Key("awsS3Prefix")
    private String awsS3Prefix;

    @Key("thumbnailPathPrefix")
    private String thumbnailPathPrefix;

    @Key("thumbnailFileName")
    private String thumbnailFileName;

    @Key("fbThumbnailFileName")
    private String fbThumbnailFileName;

    @Key("awsKey")
    private String awsKey;

    @Key("awsSecret")
    private String awsSecret;

    @Key("region")
    private String region;

    public String getAwsS3Bucket() {
        return awsS3Bucket;
    }

    public String getAwsS3Prefix() {
        return awsS3Prefix;
    }

    public String getThumbnailPathPrefix() {
        return thumbnailPathPrefix;
    }

    public String getThumbnailFileName() {
        return thumbnailFileName;
    }

    public String getFBThumbnailFileName() {
        return fbThumbnailFileName;
    }

    public String getAwsKey() {
        return awsKey;
    }

    public String getAwsSecret() {
        return awsSecret;
    }

    public String getRegion() {
        return region;
    }

    /**
     * A replay (state 3) plays the VOD manifest; any other state the live one.
     */
    public String getFullVideoUrl() {
        return Lanbevio.S3_ENDPOINT + "/" + awsS3Bucket + "/" + awsS3Prefix + (getStreamState() == 3 ? "/vod.m3u8" : "/index.m3u8");
    }

    public String getFullThumbnailUrl() {
        return Lanbevio.S3_ENDPOINT + "/" + awsS3Bucket + "/" + thumbnailPathPrefix + "/" + thumbnailFileName;
    }

    public String getLanbevioUrl() {
        return getFullVideoUrl();
    }
}
