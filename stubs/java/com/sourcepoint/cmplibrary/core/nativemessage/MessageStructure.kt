// Stand-in for the Sourcepoint consent SDK (cmplibrary), which no registry serves: the native
// message's structure (the stand-in shows no native messages).
package com.sourcepoint.cmplibrary.core.nativemessage

class MessageStructure
