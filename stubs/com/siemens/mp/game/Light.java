package com.siemens.mp.game;

/** Stand-in for the Siemens phone's backlight (com.siemens.mp.game.Light):
  * there is no light to switch here, so it says on standard output what it
  * would have switched.
  */
public class Light {
	public static void setLightOn() {
	    System.out.println("Light: on");
	}
	public static void setLightOff() {
	    System.out.println("Light: off");
	}
}
