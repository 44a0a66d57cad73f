/*
 * Keeps one AuthState in memory, loads it lazily from preferences and writes it back on every
 * change. The read accessor caches the loaded state and pushes it into a wrapper flow. Each update
 * method changes that same cached instance and hands it to replace, which persists it, caches it
 * and emits it in that order. currentAuthStateFlow joins the emitted wrapper with a separate login
 * flag for observers. The companion hands out a weakly held shared instance.
 */
package de.syvovio.pur.dpv

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import androidx.annotation.AnyThread
import androidx.annotation.WorkerThread
import com.google.gson.GsonBuilder
import de.eldelio.ntv.appframe.NtvApplication
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update
import net.openid.appauth.AuthState
import net.openid.appauth.AuthorizationException
import net.openid.appauth.AuthorizationResponse
import net.openid.appauth.RegistrationResponse
import net.openid.appauth.TokenResponse
import org.json.JSONException
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicReference
import java.util.concurrent.locks.ReentrantLock

/**
 * Manages the storage and retrieval of the [AuthState] object into shared preferences
 * to preserve state between application use. With respect to threading, the class
 * guarantees that the underlying persistence will be consistent with operations performed,
 * but when multiple instances of this class exist across threads, the in-memory state
 * may diverge.
 */
class AuthStateManager private constructor(context: Context) {
  /**
   * Holds the serialized AuthState under KEY_STATE and raw user info JSON under KEY_USER_INFO.
   */
  private val mPrefs: SharedPreferences =
    DefaultAuthPreferenceStorageProvider().getPreferenceStore(context)
  /**
   * Guards reads and writes of KEY_STATE so that, within this instance, a read never runs while a
   * commit is in progress.
   */
  private val mPrefsLock: ReentrantLock = ReentrantLock()
  /**
   * Null until current first loads from preferences or replace sets a state.
   */
  private val mCurrentAuthState: AtomicReference<AuthState?> = AtomicReference()
  /**
   * Starts as an empty wrapper, so collectors see a null authState and a null isAuthorized before
   * the first load.
   */
  private val currentAuthStateWrapperMutableFlow = MutableStateFlow(AuthStateWrapper())
  private val isInLoginMutableStateFlow = MutableStateFlow(false)

  /**
   * Cold flow: each collector gets the latest login flag and wrapper together, and onEach logs
   * every combined value before it is delivered.
   */
  val currentAuthStateFlow = combine(isInLoginMutableStateFlow,
    currentAuthStateWrapperMutableFlow) { isInLogin, authStateWrapper ->
    OngoingAuthState(
      authStateWrapper, isInLogin
    )
  }.onEach {
    Log.d(TAG, it.toString())
  }

  var isInLogin: Boolean
    get() = isInLoginMutableStateFlow.value
    set(inLogin) {
      isInLoginMutableStateFlow.value = inLogin
    }

  /**
   * If two threads load at once, compareAndSet lets only the first loaded state be stored and
   * emitted, and the other caller returns that stored instance, so all callers end up with the
   * same object.
   */
  val current: AuthState
    get() {
      if (mCurrentAuthState.get() != null) {
        return mCurrentAuthState.get()!!
      }
      val state = readState()
      if (mCurrentAuthState.compareAndSet(null, state)) {
        updateAuthStateFlow(state)
      } else {
        return mCurrentAuthState.get()!!
      }
      return state
    }

  val rawUserInfo: String?
    get() = mPrefs.getString(KEY_USER_INFO, null)
  /**
   * A missing or blank string, or any Gson parse failure, gives null instead of an exception.
   */
  val userInfo: UserInfo?
    get() = rawUserInfo
    ?.takeIf { it.isNotBlank() }
    ?.let { raw ->
      try {
        GsonBuilder().create().fromJson<UserInfo>(raw, UserInfo::class.java)
      } catch (e: Exception) {
        null
      }
    }

  /**
   * Persisting comes first, so a failed commit throws from check before the cache or flow changes.
   */
  fun replace(state: AuthState): AuthState {
    writeState(state)
    mCurrentAuthState.set(state)
    updateAuthStateFlow(state)
    return state
  }

  /**
   * If current was never read, the cache is null and writeState removes the stored state.
   */
  fun saveCurrent() = writeState(mCurrentAuthState.get())

  /**
   * Null removes the key; apply writes asynchronously, unlike the commit used for the auth state.
   */
  fun setUserInfo(userInfo: String?) {
    if (userInfo != null) {
      mPrefs.edit().putString(KEY_USER_INFO, userInfo).apply()
    } else {
      mPrefs.edit().remove(KEY_USER_INFO).apply()
    }
  }

  fun updateAfterAuthorization(
    response: AuthorizationResponse?,
    ex: AuthorizationException?
  ): AuthState {
    val current = current
    // The cached instance is changed in place and passed back, so the wrapper only emits again if
    // isAuthorized changed.
    current.update(response, ex)
    return replace(current)
  }

  fun updateAfterRegistration(
    response: RegistrationResponse?,
    ex: AuthorizationException?
  ): AuthState {
    val current = current
    // On a registration error the state is returned unchanged and not saved; the authorization and
    // token paths instead record the exception in the state.
    if (ex != null) {
      return current
    }
    current.update(response)
    return replace(current)
  }

  fun updateAfterTokenResponse(
    response: TokenResponse?,
    ex: AuthorizationException?
  ): AuthState {
    val current = current
    current.update(response, ex)
    return replace(current)
  }

  private fun writeState(state: AuthState?) {
    mPrefsLock.lock()
    try {
      val editor = mPrefs.edit()
      if (state == null) {
        editor.remove(KEY_STATE)
      } else {
        editor.putString(KEY_STATE, state.jsonSerializeString())
      }
      // check turns a false commit result into IllegalStateException, and finally still releases
      // the lock.
      check(editor.commit()) { "Failed to write state to shared prefs" }
    } finally {
      mPrefsLock.unlock()
    }
  }

  @WorkerThread
  private fun readState(): AuthState {
    mPrefsLock.lock()
    return try {
      // No stored string gives a fresh, empty AuthState; the early return still runs finally, so
      // the lock is released.
      val currentState = mPrefs.getString(KEY_STATE, null) ?: return AuthState()
      try {
        AuthState.jsonDeserialize(currentState)
      } catch (ex: JSONException) {
        // Corrupt JSON is not propagated, and the stored string stays until the next write
        // replaces it.
        Log.w(TAG, "Failed to deserialize stored auth state - discarding")
        AuthState()
      }
    } finally {
      mPrefsLock.unlock()
    }
  }

  private fun updateAuthStateFlow(currentAuthState: AuthState) {
    // eventuallyMutate returns the same wrapper when nothing changed, so the StateFlow skips
    // emitting a duplicate.
    currentAuthStateWrapperMutableFlow.update { currentAuthStateWrapper ->
      currentAuthStateWrapper.eventuallyMutate(
        currentAuthState
      )
    }
  }

  companion object {
    private const val TAG = "AuthStateManager"
    private const val KEY_STATE = "state"
    private const val KEY_USER_INFO = "userInfo"
    /**
     * Once no caller holds the manager it may be garbage collected, and the next getInstance
     * builds a new one that reloads from preferences.
     */
    private val INSTANCE_REF = AtomicReference(WeakReference<AuthStateManager?>(null))

    @AnyThread
    @JvmStatic
    fun getInstance(ntvApplication: NtvApplication): AuthStateManager {
      var manager = INSTANCE_REF.get().get()
      if (manager == null) {
        manager = AuthStateManager(ntvApplication)
        INSTANCE_REF.set(WeakReference(manager))
      }
      return manager
    }
  }

}
