/*
 * Implements every callback of IProxyListenerALM with a default behaviour and no state beyond the
 * log tag. Most responses and notifications are passed whole to log(RPCMessage). A few callbacks
 * log only selected fields or custom text, and the callbacks at the end are left empty. Each
 * callback is handled on its own, so a subclass can override any of them and keep the logging of
 * the rest.
 */
package de.eldelio.ntv.ford.applink;

import com.velrario.proxy.RPCMessage;
import com.velrario.proxy.callbacks.OnServiceEnded;
import com.velrario.proxy.callbacks.OnServiceNACKed;
import com.velrario.proxy.interfaces.IProxyListenerALM;
import com.velrario.proxy.rpc.AddCommandResponse;
import com.velrario.proxy.rpc.AddSubMenuResponse;
import com.velrario.proxy.rpc.AlertManeuverResponse;
import com.velrario.proxy.rpc.AlertResponse;
import com.velrario.proxy.rpc.ButtonPressResponse;
import com.velrario.proxy.rpc.CancelInteractionResponse;
import com.velrario.proxy.rpc.ChangeRegistrationResponse;
import com.velrario.proxy.rpc.CloseApplicationResponse;
import com.velrario.proxy.rpc.CreateInteractionChoiceSetResponse;
import com.velrario.proxy.rpc.CreateWindowResponse;
import com.velrario.proxy.rpc.DeleteCommandResponse;
import com.velrario.proxy.rpc.DeleteFileResponse;
import com.velrario.proxy.rpc.DeleteInteractionChoiceSetResponse;
import com.velrario.proxy.rpc.DeleteSubMenuResponse;
import com.velrario.proxy.rpc.DeleteWindowResponse;
import com.velrario.proxy.rpc.DiagnosticMessageResponse;
import com.velrario.proxy.rpc.DialNumberResponse;
import com.velrario.proxy.rpc.EndAudioPassThruResponse;
import com.velrario.proxy.rpc.GenericResponse;
import com.velrario.proxy.rpc.GetAppServiceDataResponse;
import com.velrario.proxy.rpc.GetCloudAppPropertiesResponse;
import com.velrario.proxy.rpc.GetDTCsResponse;
import com.velrario.proxy.rpc.GetFileResponse;
import com.velrario.proxy.rpc.GetInteriorVehicleDataConsentResponse;
import com.velrario.proxy.rpc.GetInteriorVehicleDataResponse;
import com.velrario.proxy.rpc.GetSystemCapabilityResponse;
import com.velrario.proxy.rpc.GetVehicleDataResponse;
import com.velrario.proxy.rpc.GetWayPointsResponse;
import com.velrario.proxy.rpc.ListFilesResponse;
import com.velrario.proxy.rpc.OnAppServiceData;
import com.velrario.proxy.rpc.OnAudioPassThru;
import com.velrario.proxy.rpc.OnButtonEvent;
import com.velrario.proxy.rpc.OnButtonPress;
import com.velrario.proxy.rpc.OnCommand;
import com.velrario.proxy.rpc.OnDriverDistraction;
import com.velrario.proxy.rpc.OnHMIStatus;
import com.velrario.proxy.rpc.OnHashChange;
import com.velrario.proxy.rpc.OnInteriorVehicleData;
import com.velrario.proxy.rpc.OnKeyboardInput;
import com.velrario.proxy.rpc.OnLanguageChange;
import com.velrario.proxy.rpc.OnLockScreenStatus;
import com.velrario.proxy.rpc.OnPermissionsChange;
import com.velrario.proxy.rpc.OnRCStatus;
import com.velrario.proxy.rpc.OnStreamRPC;
import com.velrario.proxy.rpc.OnSystemCapabilityUpdated;
import com.velrario.proxy.rpc.OnSystemRequest;
import com.velrario.proxy.rpc.OnTBTClientState;
import com.velrario.proxy.rpc.OnTouchEvent;
import com.velrario.proxy.rpc.OnVehicleData;
import com.velrario.proxy.rpc.OnWayPointChange;
import com.velrario.proxy.rpc.PerformAppServiceInteractionResponse;
import com.velrario.proxy.rpc.PerformAudioPassThruResponse;
import com.velrario.proxy.rpc.PerformInteractionResponse;
import com.velrario.proxy.rpc.PermissionItem;
import com.velrario.proxy.rpc.PublishAppServiceResponse;
import com.velrario.proxy.rpc.PutFileResponse;
import com.velrario.proxy.rpc.ReadDIDResponse;
import com.velrario.proxy.rpc.ReleaseInteriorVehicleDataModuleResponse;
import com.velrario.proxy.rpc.ResetGlobalPropertiesResponse;
import com.velrario.proxy.rpc.ScrollableMessageResponse;
import com.velrario.proxy.rpc.SendHapticDataResponse;
import com.velrario.proxy.rpc.SendLocationResponse;
import com.velrario.proxy.rpc.SetAppIconResponse;
import com.velrario.proxy.rpc.SetCloudAppPropertiesResponse;
import com.velrario.proxy.rpc.SetDisplayLayoutResponse;
import com.velrario.proxy.rpc.SetGlobalPropertiesResponse;
import com.velrario.proxy.rpc.SetInteriorVehicleDataResponse;
import com.velrario.proxy.rpc.SetMediaClockTimerResponse;
import com.velrario.proxy.rpc.ShowAppMenuResponse;
import com.velrario.proxy.rpc.ShowConstantTbtResponse;
import com.velrario.proxy.rpc.ShowResponse;
import com.velrario.proxy.rpc.SliderResponse;
import com.velrario.proxy.rpc.SpeakResponse;
import com.velrario.proxy.rpc.StreamRPCResponse;
import com.velrario.proxy.rpc.SubscribeButtonResponse;
import com.velrario.proxy.rpc.SubscribeVehicleDataResponse;
import com.velrario.proxy.rpc.SubscribeWayPointsResponse;
import com.velrario.proxy.rpc.SystemRequestResponse;
import com.velrario.proxy.rpc.UnpublishAppServiceResponse;
import com.velrario.proxy.rpc.UnsubscribeButtonResponse;
import com.velrario.proxy.rpc.UnsubscribeVehicleDataResponse;
import com.velrario.proxy.rpc.UnsubscribeWayPointsResponse;
import com.velrario.proxy.rpc.UpdateTurnListResponse;
import com.velrario.proxy.rpc.enums.SdlDisconnectedReason;

import de.eldelio.ntv.logging.Log;

import org.json.JSONException;

public class BaseSdlProxyListener implements IProxyListenerALM {
	private static final String TAG = BaseSdlProxyListener.class.getSimpleName();
	
	/**
	 * Every plain text message goes through Log.i, with the class's simple name as the tag.
	 */
	private static void log(String text) {
		Log.i(TAG, text);
	}
	
	/**
	 * Public, so other classes can log an RPC message the same way; the text comes from
	 * RPCMessages.toString.
	 */
	public static void log(RPCMessage rpc) {
		log(RPCMessages.toString(rpc));
	}

    @Override
    public void onListFilesResponse(ListFilesResponse response) {
        // Most callbacks work like this one: the message goes to log(RPCMessage) and nothing else
        // happens.
        log(response);
    }

    @Override
    public void onAddCommandResponse(AddCommandResponse response) {
    	log(response);
    }

    @Override
    public void onOnVehicleData(OnVehicleData notification) {
    	log(notification);
	}

    @Override
    public void onOnPermissionsChange(OnPermissionsChange notification) {
    	// Builds one entry per permission item, each starting with a newline, so the log shows the
    	// prefix followed by one line per RPC name with its HMI permissions as JSON.
    	StringBuilder builder = new StringBuilder();
    	for (PermissionItem permission : notification.getPermissionItem()) {
    		builder
    			.append("\n")
    			.append(permission.getRpcName())
    			.append(": ");
    		
    		try {
				// A JSONException for one item writes ERROR in place of that item's JSON, and the
				// loop goes on with the next item.
				builder.append(permission.getHMIPermissions().serializeJSON().toString());
			} catch (JSONException e) {
				builder.append("ERROR");
			}
    	}
    	// With an empty permission list, only the prefix is logged.
    	log("Permisions changed: " + builder.toString());
    }

    @Override
    public void onSubscribeVehicleDataResponse(SubscribeVehicleDataResponse response) {
    	log(response);
    }

    @Override
    public void onAddSubMenuResponse(AddSubMenuResponse response) {
    	log(response);
    }

    @Override
    public void onCreateInteractionChoiceSetResponse(
            CreateInteractionChoiceSetResponse response) {
    	log(response);
    }

    @Override
    public void onAlertResponse(AlertResponse response) {
    	log(response);
    }

    @Override
    public void onDeleteCommandResponse(DeleteCommandResponse response) {
    	log(response);
    }

    @Override
    public void onDeleteInteractionChoiceSetResponse(
            DeleteInteractionChoiceSetResponse response) {
    	log(response);
    }

    @Override
    public void onDeleteSubMenuResponse(DeleteSubMenuResponse response) {
    	log(response);
    }

    @Override
    public void onPerformInteractionResponse(
            PerformInteractionResponse response) {
    	log(response);
    }

    @Override
    public void onResetGlobalPropertiesResponse(
            ResetGlobalPropertiesResponse response) {
    	log(response);
    }

    @Override
    public void onSetGlobalPropertiesResponse(
            SetGlobalPropertiesResponse response) {
    	log(response);
    }

    @Override
    public void onSetMediaClockTimerResponse(
            SetMediaClockTimerResponse response) {
    	log(response);
    }

    @Override
    public void onShowResponse(ShowResponse response) {
    	log(response);
    }

    @Override
    public void onSpeakResponse(SpeakResponse response) {
    	log(response);
    }

    @Override
    public void onOnButtonEvent(OnButtonEvent notification) {
    	log(notification);
    }

    @Override
    public void onOnButtonPress(OnButtonPress notification) {
    	log(notification);
    }

    @Override
    public void onSubscribeButtonResponse(SubscribeButtonResponse response) {
    	log(response);
    }

    @Override
    public void onUnsubscribeButtonResponse(
            UnsubscribeButtonResponse response) {
    	log(response);
    }

    @Override
    public void onOnTBTClientState(OnTBTClientState notification) {
    	log(notification);
    }

    @Override
    public void onOnSystemRequest(OnSystemRequest notification) {
    	log(notification);
    }

    @Override
    public void onUnsubscribeVehicleDataResponse(
            UnsubscribeVehicleDataResponse response) {
    	log(response);
    }

    @Override
    public void onGetVehicleDataResponse(GetVehicleDataResponse response) {
    	log(response);
    }

    @Override
    public void onReadDIDResponse(ReadDIDResponse response) {
    	log(response);
    }

    @Override
    public void onGetDTCsResponse(GetDTCsResponse response) {
    	log(response);
    }

    @Override
    public void onOnLockScreenNotification(OnLockScreenStatus notification) {
    	log(notification);
    }

    @Override
    public void onPerformAudioPassThruResponse(
            PerformAudioPassThruResponse response) {
    	log(response);
    }

    @Override
    public void onEndAudioPassThruResponse(EndAudioPassThruResponse response) {
    	log(response);
    }

    @Override
    public void onOnAudioPassThru(OnAudioPassThru notification) {
    	log(notification);
    }

    @Override
    public void onPutFileResponse(PutFileResponse response) {
    	log(response);
    }

    @Override
    public void onDeleteFileResponse(DeleteFileResponse response) {
    	log(response);
    }

    @Override
    public void onScrollableMessageResponse(ScrollableMessageResponse response) {
    	log(response);
    }

    @Override
    public void onChangeRegistrationResponse(
            ChangeRegistrationResponse response) {
    	log(response);
    }

    @Override
    public void onSetDisplayLayoutResponse(SetDisplayLayoutResponse response) {
    	log(response);
    }

    @Override
    public void onOnLanguageChange(OnLanguageChange notification) {
    	log(notification);
    }

    @Override
    public void onSliderResponse(SliderResponse response) {
    	log(response);
    }

    @Override
    public void onOnDriverDistraction(OnDriverDistraction notification) {
    	log(notification);
    }

    @Override
    public void onOnHashChange(OnHashChange notification) {
    	log(notification);
    }

    @Override
    public void onSystemRequestResponse(SystemRequestResponse response) {
    	log(response);
    }

    @Override
    public void onOnKeyboardInput(OnKeyboardInput notification) {
    	log(notification);
    }

    @Override
    public void onOnTouchEvent(OnTouchEvent notification) {
    	log(notification);
    }
    
    @Override
    public void onDiagnosticMessageResponse(DiagnosticMessageResponse msg) {
    	log(msg);
    }

    @Override
    public void onOnHMIStatus(final OnHMIStatus notification) {
    	// HMI status changes are logged only, so a subclass that wants to react to them must
    	// override this method.
    	log(notification);
    }
    
    @Override
    public void onProxyClosed(String info, Exception e, SdlDisconnectedReason reason) {
    	// Uses Log.i directly instead of the helper so that the exception can be passed along with
    	// the text; reason.name() needs a non-null reason.
    	Log.i(TAG, "Proxy closed (" + info + "): " + reason.name(), e);
    }
    
    @Override
    public void onServiceEnded(final OnServiceEnded serviceEnded) {
    	// Only the function name of the ended service is logged, not the whole object.
    	log("Service ended: " + serviceEnded.getFunctionName());
    }
    
    @Override
    public void onServiceNACKed(final OnServiceNACKed serviceNACKed) {
    	// Like onServiceEnded, only the function name is logged.
    	log("Service not acknowledged: " + serviceNACKed.getFunctionName());
    }
    
    @Override
    public void onOnStreamRPC(OnStreamRPC notification) {
    	log(notification);
    }

    @Override
    public void onStreamRPCResponse(StreamRPCResponse response) {
    	log(response);
    }
    
    @Override
    public void onError(String info, Exception e) {
    	// Errors go through Log.w with the exception attached, unlike the other callbacks, which
    	// log through Log.i.
    	Log.w(TAG, info, e);
    }
    
	@Override
	public void onDialNumberResponse(DialNumberResponse dialNum) {
		log(dialNum);
	}

	@Override
	public void onSendLocationResponse(SendLocationResponse response) {
		log(response);
	}
	
	@Override
	public void onShowConstantTbtResponse(ShowConstantTbtResponse rsp) {
		log(rsp);
	}

	@Override
	public void onAlertManeuverResponse(AlertManeuverResponse rsp) {
		log(rsp);
	}

	@Override
	public void onUpdateTurnListResponse(UpdateTurnListResponse rsp) {
		log(rsp);
	}
	
	@Override
	public void onServiceDataACK(int dataSize) {
		// Logs only the size, e.g. a value of 512 gives "Service data acknowledged. Size: 512".
		log("Service data acknowledged. Size: " + dataSize);
	}
	
	@Override
	public void onGetWayPointsResponse(GetWayPointsResponse response) {
		log(response);
	}

	@Override
	public void onSubscribeWayPointsResponse(SubscribeWayPointsResponse response) {
		log(response);
	}

	@Override
	public void onUnsubscribeWayPointsResponse(UnsubscribeWayPointsResponse response) {
		log(response);
	}

	@Override
	public void onOnWayPointChange(OnWayPointChange notification) {
		log(notification);
	}

	@Override
	public void onGenericResponse(GenericResponse response) {
		log(response);
	}

	@Override
	public void onOnCommand(final OnCommand command) {
		// Menu command notifications are logged only; handling a selected command is left to
		// subclasses.
		log(command);
	}

	@Override
	public void onButtonPressResponse(final ButtonPressResponse response) {
	}

	@Override
	public void onCancelInteractionResponse(CancelInteractionResponse response) {
	}

	@Override
	public void onCloseApplicationResponse(CloseApplicationResponse response) {
	}

	@Override
	public void onCreateWindowResponse(CreateWindowResponse response) {
	}

	@Override
	public void onDeleteWindowResponse(DeleteWindowResponse response) {
	}

	/**
	 * App service data responses and notifications are also left empty.
	 */
	@Override
	public void onGetAppServiceDataResponse(GetAppServiceDataResponse response) {
	}

	@Override
	public void onGetCloudAppProperties(GetCloudAppPropertiesResponse response) {
	}

	@Override
	public void onGetFileResponse(GetFileResponse response) {
	}

	@Override
	public void onGetInteriorVehicleDataConsentResponse(GetInteriorVehicleDataConsentResponse response) {
	}

	/**
	 * Interior vehicle data and remote control callbacks are left empty as well, with no log
	 * output.
	 */
	@Override
	public void onGetInteriorVehicleDataResponse(final GetInteriorVehicleDataResponse response) {
	}

	@Override
	public void onGetSystemCapabilityResponse(final GetSystemCapabilityResponse response) {
	}

	@Override
	public void onOnAppServiceData(OnAppServiceData notification) {
	}

	@Override
	public void onOnInteriorVehicleData(final OnInteriorVehicleData notification) {
	}

	@Override
	public void onOnRCStatus(final OnRCStatus notification) {
	}

	@Override
	public void onOnSystemCapabilityUpdated(OnSystemCapabilityUpdated notification) {
	}

	@Override
	public void onPerformAppServiceInteractionResponse(PerformAppServiceInteractionResponse response) {
	}

	@Override
	public void onPublishAppServiceResponse(PublishAppServiceResponse response) {
	}

	@Override
	public void onReleaseInteriorVehicleDataModuleResponse(ReleaseInteriorVehicleDataModuleResponse response) {
	}

	/**
	 * Haptic data, app icon, cloud property and app menu responses are left empty, like the rest
	 * of this group.
	 */
	@Override
	public void onSendHapticDataResponse(final SendHapticDataResponse response) {
	}

	@Override
	public void onSetAppIconResponse(SetAppIconResponse response) {
	}

	@Override
	public void onSetCloudAppProperties(SetCloudAppPropertiesResponse response) {
	}

	@Override
	public void onSetInteriorVehicleDataResponse(final SetInteriorVehicleDataResponse response) {
	}

	@Override
	public void onShowAppMenuResponse(ShowAppMenuResponse response) {
	}

	@Override
	public void onUnpublishAppServiceResponse(UnpublishAppServiceResponse response) {
	}
}
