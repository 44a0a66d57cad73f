package mf

/**
 * A function of two arguments, as the compiled suspend lambdas of the coroutine builders see
 * their callbacks: the second argument is the continuation.
 */
typealias p_2 = (Any?, Any?) -> Any?

/**
 * A function of three arguments, the last one being the continuation.
 */
typealias q_2 = (Any?, Any?, Any?) -> Any?
