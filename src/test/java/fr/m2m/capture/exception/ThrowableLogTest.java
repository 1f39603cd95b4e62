/*
 * Checks that ThrowableLog renders a throwable in the usual stack-trace layout, with this test's
 * frames and the cause chain, and that it renders null as an empty string.
 */
package fr.m2m.capture.exception;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class ThrowableLogTest {

	@Test
	void stackMessageHoldsTraceAndCause() {
		final String s = new ThrowableLog(new IllegalStateException("outer", new RuntimeException("inner"))).getStackMessage();
		assertTrue(s.startsWith("java.lang.IllegalStateException: outer"));
		assertTrue(s.contains("at fr.m2m.capture.exception.ThrowableLogTest.stackMessageHoldsTraceAndCause"));
		assertTrue(s.contains("Caused by: java.lang.RuntimeException: inner"));
	}

	@Test
	void nullThrowableGivesEmptyMessage() {
		assertEquals("", new ThrowableLog(null).getStackMessage());
	}
}
