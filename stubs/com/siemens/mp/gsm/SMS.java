package com.siemens.mp.gsm;

import java.io.IOException;

/** Stand-in for the Siemens phone's GSM network (com.siemens.mp.gsm.SMS):
  * a message is handed on by printing its number and text on standard output.
  * A message without a number could not be sent and throws.
  */
public class SMS {
	public static void send(String number, String text) throws IOException {
	    if (number == null || number.trim().length() == 0) throw new IOException("SMS: no number");
	    System.out.println("SMS to " + number + ":\n" + text);
	}
}
