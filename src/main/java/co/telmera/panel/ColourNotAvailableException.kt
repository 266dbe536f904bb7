/*
 * An exception whose message is always "Colour not available" and which carries no other data.
 */
package co.telmera.panel

class ColourNotAvailableException() : Exception("Colour not available")
