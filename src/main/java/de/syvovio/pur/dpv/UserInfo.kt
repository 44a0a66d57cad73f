/*
 * Maps a user profile from JSON and carries the user's subscribed products under the JSON name
 * roles.
 */
package de.syvovio.pur.dpv

import com.google.gson.annotations.SerializedName as c_2

/**
 * Every parameter has a default, so fields absent from the JSON keep 0, false, an empty string or
 * an empty list.
 */
data class UserInfo(
    @c_2("id") val id: Long = 0,
    @c_2("name") val name: String = "",
    @c_2("given_name") val givenName: String = "",
    @c_2("family_name") val familyName: String = "",
    @c_2("gender") val gender: String = "",
    @c_2("updated_at") val updatedAt: Long = 0,
    @c_2("email") val email: String = "",
    @c_2("email_verified") val emailVerified: Boolean = false,
    @c_2("last_login_at") val lastLoginAt: Long = 0,
    @c_2("created_at") val createdAt: Long = 0,
    @c_2("created_from") val accountOrigin: String = "",
    @c_2("roles") val subscriptions: List<SubscriptionInfo> = emptyList(),
)
