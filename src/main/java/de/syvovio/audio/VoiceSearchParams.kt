/*
 * Sorts a play-from-search request into one kind from its query and extras. The kinds are any,
 * unstructured, or a genre, artist, playlist, album or song focus, and the matching MediaStore
 * extras are copied. All flags and fields are set once in init. They are public vars, so callers
 * can change them later. The query is also split into word fragments longer than two characters.
 */
package de.syvovio.audio

import android.os.Bundle
import android.provider.MediaStore
import android.text.TextUtils
import java.util.Locale

/**
 * Parses the query and the focus extras of a play-from-search request.
 */
class VoiceSearchParams(
    query: String,
    extras: Bundle?
) {
    /**
     * The German locale keeps lowercasing the same whatever the device locale is.
     */
    val query = query.lowercase(Locale.GERMAN)
    /**
     * Splits on runs of non-letter characters and keeps pieces of three or more characters, so "ab
     * cde, f ghij" gives ["cde", "ghij"].
     */
    val queryWords = "\\P{IsAlphabetic}+".toRegex().split(query)
        .filter { it.length > 2 }

    var isAny = false
    var isUnstructured = false
    var isGenreFocus = false
    var genre: String? = null
    var isArtistFocus = false
    var artist: String? = null
    var isPlayListFocus = false
    var playList: String? = null
    var isAlbumFocus = false
    var album: String? = null
    var isSongFocus = false
    var song: String? = null

    init {
        // An empty query means play anything and wins over any extras.
        if (TextUtils.isEmpty(query)) {
            this.isAny = true
        } else if (extras == null) {
            this.isUnstructured = true
        } else {
            // The focus MIME type picks the branch; a missing or unknown focus ends in the
            // unstructured case.
            when (val focus = extras.getString(MediaStore.EXTRA_MEDIA_FOCUS)) {
                MediaStore.Audio.Genres.ENTRY_CONTENT_TYPE -> {
                    this.isGenreFocus = true
                    this.genre = extras.getString(MediaStore.EXTRA_MEDIA_GENRE)
                    // Only the genre focus falls back to the query; the other branches leave a
                    // missing extra as null.
                    if (TextUtils.isEmpty(genre)) {
                        genre = query
                    }
                }
                // Artist focus also copies the genre extra, but both may stay null.
                MediaStore.Audio.Artists.ENTRY_CONTENT_TYPE -> {
                    this.isArtistFocus = true
                    this.genre = extras.getString(MediaStore.EXTRA_MEDIA_GENRE)
                    this.artist = extras.getString(MediaStore.EXTRA_MEDIA_ARTIST)
                }
                MediaStore.Audio.Playlists.ENTRY_CONTENT_TYPE -> {
                    this.isPlayListFocus = true
                    this.playList = extras.getString(MediaStore.EXTRA_MEDIA_PLAYLIST)
                }
                MediaStore.Audio.Albums.ENTRY_CONTENT_TYPE -> {
                    this.isAlbumFocus = true
                    this.album = extras.getString(MediaStore.EXTRA_MEDIA_ALBUM)
                    this.genre = extras.getString(MediaStore.EXTRA_MEDIA_GENRE)
                    this.artist = extras.getString(MediaStore.EXTRA_MEDIA_ARTIST)
                }
                // Song focus copies title, album, genre and artist, each null when its extra is
                // absent.
                MediaStore.Audio.Media.ENTRY_CONTENT_TYPE -> {
                    this.isSongFocus = true
                    this.song = extras.getString(MediaStore.EXTRA_MEDIA_TITLE)
                    this.album = extras.getString(MediaStore.EXTRA_MEDIA_ALBUM)
                    this.genre = extras.getString(MediaStore.EXTRA_MEDIA_GENRE)
                    this.artist = extras.getString(MediaStore.EXTRA_MEDIA_ARTIST)
                }
                else -> {
                    isUnstructured = true
                }
            }
        }
    }

    override fun toString(): String {
        return "query=$query isAny=$isAny isUnstructured=$isUnstructured isGenreFocus=$isGenreFocus isArtistFocus=$isArtistFocus isAlbumFocus=$isAlbumFocus isSongFocus=$isSongFocus genre=$genre artist=$artist album=$album song=$song"
    }
}
