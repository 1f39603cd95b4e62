/*
 * Wraps a possibly null Throwable and renders its full printed stack trace as a String.
 */
package fr.m2m.capture.exception;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Optional;

public class ThrowableLog {

	private final Optional<Throwable> elementOpt;
	
	public ThrowableLog(Throwable throwable){
		this.elementOpt = Optional.ofNullable(throwable);
	}

	public String getStackMessage(){
		StringWriter errors = new StringWriter();
		// With a null throwable nothing is written, so the result is an empty string.
		elementOpt.ifPresent(elem -> elem.printStackTrace(new PrintWriter(errors)));
		return errors.toString();
	}

}
