/*
 * Wraps any IMaster in a new ComboElement on every property read.
 */
package dev.ixbelio.utils.statemachine.conditionelements

val IMaster.combo: ComboElement
    get() {
        return ComboElement(this)
    }
