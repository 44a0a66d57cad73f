// Stand-in for the car head-unit (SDL) library, which no registry serves: builds the requests that the app sends to the head unit.
package com.wellefen.sdl;

import com.velrario.protocol.enums.FunctionID;
import com.velrario.proxy.RPCRequest;
import com.velrario.proxy.TTSChunkFactory;
import com.velrario.proxy.rpc.Choice;
import com.velrario.proxy.rpc.Show;
import com.velrario.proxy.rpc.SoftButton;
import com.velrario.proxy.rpc.TTSChunk;
import com.velrario.proxy.rpc.enums.ButtonName;
import com.velrario.proxy.rpc.enums.FileType;
import com.velrario.proxy.rpc.enums.InteractionMode;
import com.velrario.proxy.rpc.enums.SpeechCapabilities;
import com.velrario.proxy.rpc.enums.TextAlignment;
import com.velrario.proxy.rpc.enums.UpdateMode;

import java.util.Collections;
import java.util.Vector;

/**
 * Builds each request as an RPCRequest named after its head-unit function (a Show for show, the
 * ADD_COMMAND name for both addCommand forms) and fills it through with, which reads its trailing
 * arguments as name, value pairs. Icon and graphic file names become uploaded-file images, or null
 * when no name is given. speak with a text wraps that one chunk in a Vector.
 */
public class RequestFactory {
	/** Sets the parameters given as name, value, name, value ... */
	private static RPCRequest with(RPCRequest request, Object... parameters) {
		for (int i = 0; i < parameters.length; i += 2)
			request.setParameter((String) parameters[i], parameters[i + 1]);
		return request;
	}

	public static RPCRequest putFile(String fileName, FileType fileType, boolean persistent, byte[] data) {
		return with(new RPCRequest("PutFile"), "fileName", fileName, "fileType", fileType, "persistentFile", persistent, "fileData", data);
	}

	public static RPCRequest setAppIcon(String fileName) {
		return with(new RPCRequest("SetAppIcon"), "fileName", fileName);
	}

	public static RPCRequest setMediaClockTimer(UpdateMode updateMode, int hours, int minutes, int seconds) {
		return with(new RPCRequest("SetMediaClockTimer"), "updateMode", updateMode, "hours", hours, "minutes", minutes, "seconds", seconds);
	}

	public static RPCRequest subscribeButton(ButtonName buttonName) {
		return with(new RPCRequest("SubscribeButton"), "buttonName", buttonName);
	}

	public static RPCRequest speak(Vector<TTSChunk> ttsChunks) {
		return with(new RPCRequest("Speak"), "ttsChunks", ttsChunks);
	}

	public static RPCRequest speak(String text, SpeechCapabilities type) {
		Vector<TTSChunk> ttsChunks = new Vector<>();
		ttsChunks.add(TTSChunkFactory.createChunk(type, text));
		return speak(ttsChunks);
	}

	public static RPCRequest alert(Vector<TTSChunk> ttsChunks, String alertText1, String alertText2, String alertText3, boolean playTone, int durationMillis, Vector<SoftButton> softButtons) {
		return with(new RPCRequest("Alert"), "ttsChunks", ttsChunks, "alertText1", alertText1, "alertText2", alertText2, "alertText3", alertText3,
				"playTone", playTone, "duration", durationMillis, "softButtons", softButtons);
	}

	public static RPCRequest show(String mainField1, String mainField2, String mainField3, String mainField4, String statusBar, String mediaTrack, TextAlignment alignment, String graphicFileName) {
		return with(new Show(), "mainField1", mainField1, "mainField2", mainField2, "mainField3", mainField3, "mainField4", mainField4,
				"statusBar", statusBar, "mediaTrack", mediaTrack, "alignment", alignment, "graphic", graphicFileName == null ? null : SdlImages.uploaded(graphicFileName));
	}

	/** A menu command that is also spoken as a voice command. */
	public static RPCRequest addCommand(String menuName, int commandID, int position, int parentID, String vrCommand, String iconFileName) {
		return with(new RPCRequest(FunctionID.ADD_COMMAND.toString()), "cmdID", commandID, "menuName", menuName, "position", position, "parentID", parentID,
				"vrCommands", new Vector<>(Collections.singletonList(vrCommand)), "cmdIcon", iconFileName == null ? null : SdlImages.uploaded(iconFileName));
	}

	/** A voice command only. */
	public static RPCRequest addCommand(int commandID, String vrCommand) {
		return with(new RPCRequest(FunctionID.ADD_COMMAND.toString()), "cmdID", commandID, "vrCommands", new Vector<>(Collections.singletonList(vrCommand)));
	}

	public static RPCRequest createInteractionChoiceSet(Vector<Choice> choices, int choiceSetID) {
		return with(new RPCRequest("CreateInteractionChoiceSet"), "interactionChoiceSetID", choiceSetID, "choiceSet", choices);
	}

	public static RPCRequest deleteInteractionChoiceSet(int choiceSetID) {
		return with(new RPCRequest("DeleteInteractionChoiceSet"), "interactionChoiceSetID", choiceSetID);
	}

	public static RPCRequest performInteraction(String initialPrompt, String initialText, int choiceSetID, InteractionMode interactionMode) {
		return with(new RPCRequest("PerformInteraction"), "initialPrompt", initialPrompt, "initialText", initialText, "interactionChoiceSetID", choiceSetID,
				"interactionMode", interactionMode);
	}
}
