/*
 * Throwable signalling an invalid token; it carries no message or cause.
 */
package com.elnevia.networkmodule

class TokenInvalidException : Throwable ()
