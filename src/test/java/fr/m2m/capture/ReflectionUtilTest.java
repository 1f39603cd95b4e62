/*
 * Checks three reflective lookups in ReflectionUtil against a small fixture: a run-time
 * annotation, an interface that carries it, a sub-interface of that interface, and classes that
 * implement, carry or inherit the annotation. Each test calls one static lookup and compares the
 * result with an Optional or a list of method names.
 */
package fr.m2m.capture;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class ReflectionUtilTest {

	@Retention(RetentionPolicy.RUNTIME)
	@interface Mark {}

	@Mark
	interface Marked {}

	interface Child extends Marked {}

	static class Impl implements Runnable, Child {
		public void run() {}
		@Mark public Integer count() { return 0; }
		/**
		 * This method is annotated but not public, so the listing test expects only count back.
		 */
		@Mark void hidden() {}
	}

	@Mark
	static class Self {}

	static class Sub extends Impl {}

	@Test
	void findAnnotatedInterface() {
		assertEquals(Optional.of(Marked.class), ReflectionUtil.findAnnotatedInterface(Impl.class, Mark.class));
		assertEquals(Optional.of(Self.class), ReflectionUtil.findAnnotatedInterface(Self.class, Mark.class));
		// superclasses are not walked
		assertEquals(Optional.empty(), ReflectionUtil.findAnnotatedInterface(Sub.class, Mark.class));
	}

	@Test
	void listAnnotatedMethodsKeepsPublicOnes() {
		final List<String> names = ReflectionUtil.listAnnotatedMethods(Impl.class, Mark.class,
				Collectors.mapping(Method::getName, Collectors.toList()));
		assertEquals(List.of("count"), names);
	}

	@Test
	void findReturningMethodMatchesExactType() {
		assertEquals("count", ReflectionUtil.findReturnnigMethod(Impl.class, Integer.class).get().getName());
		// Integer is a Number, yet this lookup is expected to miss, because the return type must
		// equal the requested class exactly.
		assertEquals(Optional.empty(), ReflectionUtil.findReturnnigMethod(Impl.class, Number.class));
	}
}
