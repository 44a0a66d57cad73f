package tv.zenvotor.smartclientcore.vmap

import com.google.gson.annotations.SerializedName as c
import tv.zenvotor.smartclientcore.Generated

@Generated
enum class EVENT {
    @c("AdPlaylistLoaded")
    ON_AD_PLAYLIST_LOADED,

    @c("AdPlaylistLoadError")
    ON_AD_PLAYLIST_LOAD_ERROR,

    @c("AdPlaylistStart")
    ON_AD_PLAYLIST_START,

    @c("AdPlaylistStarted")
    ON_AD_PLAYLIST_STARTED,

    @c("AdPlaylistStopped")
    ON_AD_PLAYLIST_STOPPED,

    @c("AdPlaylistComplete")
    ON_AD_PLAYLIST_COMPLETE,
}
