// Stand-in for the car head-unit (SDL) library, which no registry serves: the text fields of the head unit's screen (the app names none).
package com.velrario.proxy.rpc.enums;

public enum TextFieldName {
}
