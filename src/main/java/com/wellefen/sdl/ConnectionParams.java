/*
 * Holds the settings for one connection and app registration. They are an IP address, app
 * identifiers and names, name synonyms, a text-to-speech name, a media flag, desired SDL and HMI
 * languages, a message version and two behaviour flags. Each value is set once in the constructor
 * and read through a getter. The class has no setters, though the two flag fields can be written
 * directly from the same package.
 */
package com.wellefen.sdl;

import com.velrario.proxy.rpc.SdlMsgVersion;
import com.velrario.proxy.rpc.TTSChunk;
import com.velrario.proxy.rpc.enums.Language;

import java.util.Vector;

public class ConnectionParams {

	private Language desiredSdlLanguage;
	private Language desiredHmiLanguage;
	private IpAddress ipAdress;
	private String appID;
	private String autoActivateID;
	private String appName;
	private String appMediaScreenName;
	private Vector<String> appNameSynonyms;
	private Vector<TTSChunk> ttsName;
	private boolean isMediaApp;
	private SdlMsgVersion sdlMsgVersion;
	/**
	 * These two flags are package-private, unlike the other fields, so classes in this package can
	 * read or change them without the getters.
	 */
	boolean callbackToUIThread;
	boolean preRegister;
	
	/**
	 * Stores each argument as given, with no null checks or copies. The two vectors are kept by
	 * reference, so later changes to them show through getAppNameSynonyms and getTtsName.
	 */
	public ConnectionParams(IpAddress ipAdress, String appID, String autoActivateID, String appName, String appMediaScreenName,
							Vector<String> appNameSynonyms, Vector<TTSChunk> ttsName, boolean isMediaApp, Language desiredSdlLanguage, Language desiredHmiLanguage, SdlMsgVersion sdlMsgVersion,
							boolean callbackToUIThread, boolean preRegister) {
		this.ipAdress = ipAdress;
		this.appID = appID;
		this.autoActivateID = autoActivateID;
		this.appName = appName;
		this.appMediaScreenName = appMediaScreenName;
		this.appNameSynonyms = appNameSynonyms;
		this.ttsName = ttsName;
		this.isMediaApp = isMediaApp;
		this.desiredSdlLanguage = desiredSdlLanguage;
		this.desiredHmiLanguage = desiredHmiLanguage;
		this.sdlMsgVersion = sdlMsgVersion;
		this.callbackToUIThread = callbackToUIThread;
		this.preRegister = preRegister;
	}
	
	public Language getDesiredSdlLanguage() {
		return desiredSdlLanguage;
	}

	public Language getDesiredHmiLanguage() {
		return desiredHmiLanguage;
	}

	public IpAddress getIpAdress() {
		return ipAdress;
	}

	public String getAppID() {
		return appID;
	}

	public String getAutoActivateID() {
		return autoActivateID;
	}

	public String getAppName() {
		return appName;
	}

	public String getAppMediaScreenName() {
		return appMediaScreenName;
	}
	
	public Vector<String> getAppNameSynonyms() {
		return appNameSynonyms;
	}

	public Vector<TTSChunk> getTtsName() {
		return ttsName;
	}

	public boolean isMediaApp() {
		return isMediaApp;
	}

	public SdlMsgVersion getSdlMsgVersion() {
		return sdlMsgVersion;
	}

	public boolean getCallbackToUIThread() {
		return callbackToUIThread;
	}
	
	public boolean getPreRegister() { return preRegister; }
}
