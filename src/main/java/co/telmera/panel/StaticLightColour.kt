/*
 * Pairs a red, green, blue test with a light colour value.
 */
package co.telmera.panel

class StaticLightColour (var colourCompare: (red: Int, green :Int, blue : Int) -> Boolean, val lightColor : Int) {

}
